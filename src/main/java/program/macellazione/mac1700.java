/*
 * Builds a Swing parameter form that selects animal records from the anacap table, checks the
 * choices and prints or exports them with cost and sales totals. The constructor opens the company
 * connection, then calls initialize to build the panels and register every field, button and combo
 * in the keyed maps, then settaeventi to attach listeners, then settaPredef to fill in default
 * values. Lookup buttons call setta_filtri with a list of filter keys, so each pick list is
 * narrowed by the filters already entered. Printing goes stampa, then checkDati, then a
 * SwingWorker that calls setta_filtri(null), runs the query on its own thread and walks the rows.
 * During that walk it emits per-record, per-animal and final layouts while it keeps running
 * totals.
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
import program.globs.Popup_Filter;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import program.db.aziendali.Anacap;
import program.globs.ListParams;
import program.globs.componenti.MyCheckBox;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import program.globs.componenti.MyPanel;
import program.vari.Main;

/**
 * Lista di Riferimento
 *
 * Parameter form for slaughter selections. checkDati enforces required fields, ordered from/to
 * ranges and the reference-date limits before the form is accepted.
 *
 * Form for mac1700; toolbar actions are routed through TBListener, and every button except
 * btntb_progext goes to the shared toolbar handler.
 *
 * Swing form that wires the lookup buttons, range pickers and the owner table to their handlers.
 * The lookups read through conn, and every lookup handler reads the shared txt_vett, btn_vett and
 * cmb_vett maps by string key.
 */
public class mac1700 extends Application {

	// aggiorna le descrizioni quando un campo perde il fuoco
	class MyFocusListener implements FocusListener {
		/**
		 * Nothing happens when a field gains focus; descriptions are refreshed only when the user
		 * leaves a field, so typing is never interrupted by database lookups.
		 */
		@Override
		public void focusGained(FocusEvent e) {}

		/**
		 * This single instance is handed to the form through baseform.setDatiFocus in settaeventi,
		 * so the same handler serves every field the form wires it to.
		 */
		@Override
		public void focusLost(FocusEvent e) {
			// On focus loss only the component that lost focus is refreshed; passing null to
			// settaText would refresh every description.
			// event.getComponent() is the field that lost focus, so a single listener instance
			// serves every registered field.
			mac1700.this.settaText(e.getComponent());
		}
	}

	private static final long serialVersionUID = 1L;

	/* variabili generali di classe */
	private String progname = "mac1700";
	
	/**
	 * Company database connection opened in the constructor. Every lookup, every description
	 * refresh and the print query use it, and finalize releases it through Globs.DB.disconnetti.
	 * It stays null when the connection fails, and the constructor then stops before any component
	 * is built.
	 */
	public Connection conn = null;
	

	/**
	 * Created once when the instance is built, so it exists before settaeventi passes it to
	 * baseform.setDatiFocus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	

	// where da fare come stringa nel form
	private String WHERE = null;
	// specie dell'azienda predefinita
	private static String MACDEF_SPECIE = "";
	// estremi del mattatoio dell'azienda predefinita
	private static String MACDEF_MATMAC = "";
	// data macellazione di inizio
	private static String VAL_DTMACINIZ = "";
	// data macellazione di fine
	private static String VAL_DTMACFINE = "";
	// data ingresso stabulario di inizio
	private static String VAL_DTINGSTAINIZ = "";
	// data ingresso stabulario di fine
	private static String VAL_DTINGSTAFINE = "";
	// data uscita stabulario di inizio
	private static String VAL_DTUSCSTAINIZ = "";
	// data uscita stabulario di fine
	private static String VAL_DTUSCSTAFINE = "";
	// data riferimento
	private static String VAL_DTRIFER = "";

	
	/* labels */
	private MyLabel lbl_allevnasc_des = null;
	/**
	 * The description labels beside each lookup field are filled by settaText, and setta_dati
	 * copies their text into the printed selection parameters. Whatever they show at print time
	 * therefore appears in the report header.
	 */
	private MyLabel lbl_allevingr_des = null;
	private MyLabel lbl_propr_des = null;
	private MyLabel lbl_fiera_des = null;
	private MyLabel lbl_clivivo_des = null;
	private MyLabel lbl_catspec_des = null;
	private MyLabel lbl_locstaz_des = null;
	private MyLabel lbl_capoiniz_des = null;
	private MyLabel lbl_capofine_des = null;
	private MyLabel lbl_macell_des = null;
	private MyLabel lbl_matmac_des = null;

	// Panel gestione colonne estratte
	private DefaultTableModel colsModel = null;
	/**
	 * Owner list shown in the Selezione Proprietari panel. Column 0 holds the supplier code, which
	 * setta_filtri turns into OR'ed anacap_propr conditions, and column 1 holds the company name,
	 * which is only displayed.
	 */
	private MyTable colsTable = null;
	/**
	 * Remove, add, up and down buttons for the owner list. The allprops checkbox listener enables
	 * them only while Seleziona Tutti is unchecked.
	 */
	private MyButton btn_del = null;
	private MyButton btn_add = null;
	private MyButton btn_up = null;
	private MyButton btn_dw = null;
	
	// elenco dei valori ammissibili per l'ordinamento
	private String[] ORDERBY_ITEMS = new String[] {
    		"Nessun Ordinamento"
    		,"Specie"
    		,"Codice Capo"
    		,"Macellatore"
    		,"Proprietario"
    		,"Data di Macellazione"
    		,"Numero di Macellazione"
    };

	/**
	 * Shared list-form frame created in initialize. Its stato_dati flag drives settaStato, its
	 * toolbar supplies coordi_code for the print layout, and its progress dialog shows print
	 * progress and cancellation. finalize sets it back to null.
	 */
	public Lis_Form baseform = null;
	/* variabili di comodo */
	private Print_Export export = null;

	/**
	 * @param gl
	 *            gestore lanci
	 * @param args
	 *            argomenti di lancio
	 */
	public mac1700(Gest_Lancio gl, String args) {
		// The connection must exist before anything else, because initialize passes conn to
		// Lis_Form and to the multi-select filter buttons.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On failure the constructor only shows the error and returns, so gl, gc and baseform stay
		// unset and settacampi returns immediately if it is called later.
		if (conn==null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl is assigned before initialize, because initialize reads gl.applic and passes gl to
		// Lis_Form and to setFilterQuery.
		this.gl = gl;
		//colori grafici base e attivi
		gc = new Gest_Color(gl.applic);
		// The call order is required. initialize fills txt_vett, btn_vett, cmb_vett and the other
		// maps, settaeventi then looks components up by key and attaches listeners, and
		// settaPredef finally writes default values into them. Swapping any two of these steps
		// would make map lookups return null.
		initialize();
		gc.setComponents(this);
		//inizializza e ordina eventi
		settaeventi();

		//pre-setta i dati predefiniti 
		settaPredef();

	}


	
	/**
	 * pre setting valori predefiniti proposti
	 */
	@Override
	public void settaPredef( ) {

		// Macdef.findpredef supplies the company defaults, or null. When it is null, every default
		// assignment below is skipped and the date fields are left untouched. The VAL_ and MACDEF_
		// fields are static, so they keep whatever an earlier instance of this form stored in
		// them.
		ResultSet macdef = Macdef.findpredef(conn);
		if (macdef != null) {
			try {
				// The default species and the default slaughterhouse code come straight from the
				// predefined record. They are written into the species combo and the matmac field
				// just below.
				MACDEF_SPECIE = macdef.getString("macdef_defspecie");
				MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
				// Today's date in display format seeds every date range. A first print with no
				// edits therefore covers only today on every visible date filter, and the age and
				// stall filters count back from today through dtrifer.
				VAL_DTMACINIZ = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
				VAL_DTMACFINE = VAL_DTMACINIZ;
				VAL_DTINGSTAINIZ = VAL_DTMACINIZ;
				VAL_DTINGSTAFINE = VAL_DTMACINIZ;
				VAL_DTUSCSTAINIZ = VAL_DTMACINIZ;
				VAL_DTUSCSTAFINE = VAL_DTMACINIZ;
				VAL_DTRIFER = VAL_DTMACINIZ;
				
				// Each default is written only into visible fields. Hidden fields stay empty, and
				// setta_filtri also skips invisible fields, so a hidden field never adds a
				// condition to the query.
				if (cmb_vett.get("anacap_specie").isVisible()) cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
				if (txt_vett.get("anacap_matmac").isVisible()) txt_vett.get("anacap_matmac").setMyText(MACDEF_MATMAC);
				if (txt_vett.get("dtmaciniz").isVisible()) txt_vett.get("dtmaciniz").setMyText(VAL_DTMACINIZ);
				if (txt_vett.get("dtmacfine").isVisible()) txt_vett.get("dtmacfine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtnasciniz").isVisible()) txt_vett.get("dtnasciniz").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtnascfine").isVisible()) txt_vett.get("dtnascfine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtmorteiniz").isVisible()) txt_vett.get("dtmorteiniz").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtmortefine").isVisible()) txt_vett.get("dtmortefine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtingstainiz").isVisible()) txt_vett.get("dtingstainiz").setMyText(VAL_DTMACINIZ);
				if (txt_vett.get("dtingstafine").isVisible()) txt_vett.get("dtingstafine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtuscstainiz").isVisible()) txt_vett.get("dtuscstainiz").setMyText(VAL_DTMACINIZ);
				if (txt_vett.get("dtuscstafine").isVisible()) txt_vett.get("dtuscstafine").setMyText(VAL_DTMACFINE);
				if (txt_vett.get("dtrifer").isVisible()) txt_vett.get("dtrifer").setMyText(VAL_DTRIFER);

				// The predefined record is closed only after every read succeeded. If an
				// SQLException is thrown, control jumps to gest_errore and the remaining defaults
				// are not applied.
				macdef.close();
			} catch ( SQLException e ) {
				Globs.gest_errore(context, e, true, false);
			}
		}

		// setta la combo delle specie
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		// Index 0 of the species combo is the translated all-species entry added just above, and
		// setta_filtri reads index 0 as no species filter. That entry must therefore stay first,
		// ahead of the species that GlobsMac.setComboSpecie appends.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context, "Attenzione","Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
			// Without the species table the form opens in MODE_VIS_NULL with values not set, and
			// the user is warned.
			settacampi(Globs.MODE_VIS_NULL, false);
		} else {
			// With species loaded, the form opens in MODE_NOPRINT, and the true flag asks
			// baseform.setOpenMode to set values. settacampi then refreshes the enabled state and
			// every description.
			settacampi(Globs.MODE_NOPRINT, true);
		}


		// Every component map is handed to the launch manager after the defaults are in place, so
		// it receives the filled-in fields.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);


	}

	/**
	 * ordinamento di stampa scelto nella combo
	 * @return colonna di ordinamento, vuota se nessun ordinamento
	 */
	public String getOrderByCol() {
		// The returned column is passed by the print task as the ORDER BY column to
		// Coordi.getQuery. An empty string means the query gets no ordering column from this form.
		String col = "";
		// The combo index follows ORDERBY_ITEMS position by position. For example, index 5 "Data
		// di Macellazione" gives anacap_dtmac and index 6 gives anacap_macnum. Adding an item to
		// ORDERBY_ITEMS needs a matching branch here.
		if (cmb_vett.get("printorder").getSelectedIndex()==0) {
			col = "";
		} else 	if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "anacap_specie";
		} else 	if (cmb_vett.get("printorder").getSelectedIndex()==2) {
			col = "anacap_codcapo";
		} else 	if (cmb_vett.get("printorder").getSelectedIndex()==3) {
			col = "anacap_macell";
		} else 	if (cmb_vett.get("printorder").getSelectedIndex()==4) {
			col = "anacap_propr";
		} else 	if (cmb_vett.get("printorder").getSelectedIndex()==5) {
			col = "anacap_dtmac";
		} else 	if (cmb_vett.get("printorder").getSelectedIndex()==6) {
			col = "anacap_macnum";
		}
		// Any index not matched above, including -1 when nothing is selected, keeps the initial
		// empty string.
		return col;
	}


	/**
	 * @see program.globs.Application#settaStato()
	 */
	@Override
	public void settaStato() {

		// Every text field, button and combo follows baseform.stato_dati, so the whole form is
		// enabled or disabled as one block.
		for (Map.Entry<String, MyTextField> txt : txt_vett.entrySet()) {
			txt.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyButton> btn : btn_vett.entrySet()) {
			btn.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyComboBox> cmb : cmb_vett.entrySet()) {
			cmb.getValue().setEnabled(baseform.stato_dati);
		}

		// The slaughter sub-panel is enabled only when Capi Macellati is at index 2. setta_filtri
		// emits slaughter conditions only for that same index, so disabled fields never filter.
		// This runs after the loops above, because those loops have just enabled the panel's
		// fields.
		if (cmb_vett.get("abilmac").getSelectedIndex()==2) {
			Globs.setPanelCompEnabled(pnl_vett.get("datimacell2"), true);
		} else {
			Globs.setPanelCompEnabled(pnl_vett.get("datimacell2"), false);
		}

	}


	/**
	 * @see program.globs.Application#settaText(java.awt.Component)
	 */
	@Override
	public void settaText(Component comp) {
		// With comp null, each description block runs. The condition reads as comp==null OR (comp
		// matches AND text changed), because && binds tighter than ||. A null call therefore
		// refreshes every label whether or not its text changed, while a component call refreshes
		// only that field and only if its text changed.
		try {
			ResultSet clifor = null;
			ResultSet tabmat = null;
			ResultSet maclocstaz = null;
			ResultSet maccatspe = null;
			// allevamento di nascita
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_allevnasc"))) && txt_vett.get("anacap_allevnasc").isTextChanged()) {
				// Each supplier label goes through up to three states: the all-items default, then
				// Globs.STR_NODATA once a code is entered, then the company name once the record
				// is found. An unknown code therefore leaves STR_NODATA visible. A value equal to
				// Globs.DEF_INT counts as no code.
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					// Birth farms are looked up as suppliers, Clifor.TYPE_FOR, by the numeric code
					// in the field.
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
					if (clifor!=null) {
						// When clifor_macazi is filled, the label shows it before the company
						// name, for example "IT123 - Rossi"; otherwise it shows the company name
						// alone.
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevnasc_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else 
							lbl_allevnasc_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// ultimo allevamento
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_allevingr"))) && txt_vett.get("anacap_allevingr").isTextChanged()) {
				// The fattening farm follows the same default, no-data and lookup steps as the
				// birth farm, also among suppliers.
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR, txt_vett.get("anacap_allevingr").getInt());
					if (clifor!=null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_allevingr_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else 
							lbl_allevingr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}


			// proprietario
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_propr"))) && txt_vett.get("anacap_propr").isTextChanged()) {
				// The owner follows the same three steps, also among suppliers.
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
					lbl_propr_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR, txt_vett.get("anacap_propr").getInt());
					if (clifor!=null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_propr_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else 
							lbl_propr_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// fiera
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_fiera"))) && txt_vett.get("anacap_fiera").isTextChanged()) {
				// Fairs and markets also follow the three steps and are looked up among suppliers.
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
					lbl_fiera_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR, txt_vett.get("anacap_fiera").getInt());
					if (clifor!=null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_fiera_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else 
							lbl_fiera_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			// cliente del capo vivo
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_clivivo"))) && txt_vett.get("anacap_clivivo").isTextChanged()) {
				// The live-sale customer is looked up among customers, Clifor.TYPE_CLI. There is
				// no STR_NODATA step here, so an unknown code leaves the label at "Tutti".
				lbl_clivivo_des.setText(Lang.traduci("Tutti"));
				if (!txt_vett.get("anacap_clivivo").getInt().equals(Globs.DEF_INT)) {
					clifor = Clifor.findrecord(conn,Clifor.TYPE_CLI, txt_vett.get("anacap_clivivo").getInt());
					if (clifor!=null) {
						if (!Globs.checkNullEmpty(clifor.getString("clifor_macazi")))
							lbl_clivivo_des.setText(clifor.getString("clifor_macazi")+" - "+clifor.getString("clifor_ragsoc"));
						else 
							lbl_clivivo_des.setText(clifor.getString("clifor_ragsoc"));
					}
				}
			}

			//categoria speciale
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_catspec"))) && txt_vett.get("anacap_catspec").isTextChanged()) {
				// The category lookup is empty-checked on text rather than on a numeric default,
				// because category codes are text.
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					// Categories are keyed by species and code, so the text of the species combo's
					// current item is part of the lookup.
					maccatspe = Maccatspe.findrecord(conn,cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
					if (maccatspe!=null) {
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					} else {
						// An unknown category code is erased, so setta_filtri adds no category
						// condition for it, and the label keeps "Tutte le categorie".
						txt_vett.get("anacap_catspec").setText("");
					}
				}
			}

			//località
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_locstaz"))) && txt_vett.get("anacap_locstaz").isTextChanged()) {
				// Stabling locations follow the same text-code pattern: show the default, look the
				// code up, and clear the field if the code is not found.
				lbl_locstaz_des.setText(Lang.traduci("Tutte le localit\u00e0"));
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
					if (maclocstaz!=null) {
						lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
					} else {
						// Clearing an unknown location code keeps a mistyped value from reaching
						// the query as an equality condition.
						txt_vett.get("anacap_locstaz").setText("");
					}
				}
			}



			//mattatoio
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_matmac"))) && txt_vett.get("anacap_matmac").isTextChanged()) {
				// Slaughterhouse codes are looked up in Tabmat. The label shows the
				// slaughterhouse's company name, and an unknown code is cleared.
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
					if (tabmat!=null) {
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
					} else {
						// After clearing, the default label is written again, so the label and the
						// empty field agree.
						txt_vett.get("anacap_matmac").setText("");
						lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));;
					}
				}
			}

			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_macell")))&& txt_vett.get("anacap_macell").isTextChanged()) {
				// The slaughterer description is delegated to Clifor.findrecord_obj, which
				// receives the field, the label and the default text to show.
				Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_macell"), lbl_macell_des, "Tutti i macellatori");
			}

			// capo iniziale
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && 
					txt_vett.get("numintiniz").getText().isEmpty()) {
				// The two animal-code labels are rebuilt on every settaText call, whichever
				// component triggered it. With all three parts empty, the label shows the generic
				// start-of-range text.
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			} else {
				// The three parts are joined as code - year/number. For example, "ABC", "0021" and
				// "15" show as "ABC - 0021/15". The same label text is printed for the CODCAPOINIZ
				// parameter.
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText()+" - "+
						txt_vett.get("annoiniz").getText()+"/"+
						txt_vett.get("numintiniz").getText());
			}
			// capo finale
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && 
					txt_vett.get("numintfine").getText().isEmpty()) {
				// The end-of-range label mirrors the start label, using the generic end-of-range
				// text when the three end parts are empty.
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			} else {
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText()+" - "+
						txt_vett.get("annofine").getText()+"/"+
						txt_vett.get("numintfine").getText());
			}


			// The result sets are closed only on the normal path. An SQLException from any lookup
			// skips these closes and goes straight to gest_errore.
			if (clifor!=null) clifor.close();
			if (tabmat!=null) tabmat.close();
			if (maclocstaz!=null) maclocstaz.close();
			if (maccatspe!=null) maccatspe.close();

		} catch (SQLException e) {
			// SQL errors are reported through Globs.gest_errore, and every label not yet refreshed
			// keeps its previous text.
			Globs.gest_errore(context, e, true, false);
		}
	}
    
    @Override
    public void settacampi(int openmode, boolean settaval) {
        // baseform is still null when the constructor stopped on a failed connection, so nothing
        // can be set.
        if (baseform == null) return;
        // The open mode and the value flag are forwarded to the shared form, and its boolean
        // result decides whether descriptions are refreshed.
        boolean ret = baseform.setOpenMode(openmode,settaval);
        if (!ret) {
            // When setOpenMode reports false, only the enabled state is updated and the
            // description labels are left as they are.
            settaStato();
            return;
        }
        
        // On success the enabled state is set first, then settaText(null) refreshes every
        // description label from the current field values.
        settaStato();
        settaText(null);
    }
        
    @Override
    public Boolean checkChiavi() {
        
        // This form has no key fields, so the key check always passes.
        return true;
    }

    @Override
    public Boolean checkDati() {
        
        // Required text fields are checked first. The first empty required field found in the
        // map's iteration order gets the warning and the focus, and the remaining checks do not
        // run.
        for (Map.Entry<String, program.globs.componenti.MyTextField> entry : txt_vett.entrySet()) {
            if (entry.getValue().isObblig())
                if (entry.getValue().getMyText().isEmpty()) {
                    Globs.mexbox(context,"Attenzione", "Campo obbligatorio!", JOptionPane.WARNING_MESSAGE);
                    // Focus moves through baseform.setFocus here, while the range checks below
                    // call requestFocusInWindow on the field directly.
                    baseform.setFocus(entry.getValue());
                    return false;
                }
                    
        }
        
        // Only the codcapo parts of the two animal codes are compared here; the year and
        // internal-number parts are not. The check runs only when both codes are filled.
        if ((!txt_vett.get("codcapoiniz").getText().isEmpty()) && (!txt_vett.get("codcapofine").getText().isEmpty())) {
            // The comparison ignores case. For example, "b10" against "A20" compares as "b10"
            // after "a20", so the pair is rejected.
            if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
                Globs.mexbox(context,"Attenzione","Il codice capo iniziale non può essere maggiore di quello finale!",JOptionPane.WARNING_MESSAGE);
                txt_vett.get("codcapoiniz").requestFocusInWindow();
                return false;
            }
        }
        
        // The owner list is checked only when its panel is visible and Seleziona Tutti is
        // unchecked. Those are the same conditions under which setta_filtri builds the OR'ed owner
        // group.
        if (pnl_vett.get("allevlista").isVisible()) {
            if (!chk_vett.get("allprops").isSelected()) {
                // An empty list in that state is refused, because it would print as if every owner
                // had been chosen.
                if (colsTable.getRowCount() == 0) {
                    Globs.mexbox(context,"Attenzione","E' obbligatorio almeno un allevamento!",JOptionPane.WARNING_MESSAGE);
                    colsTable.requestFocusInWindow();
                    return false;
                }
            }
        }

        // Each date range is checked only when its end field is visible and both ends are filled.
        // An open-ended range always passes.
        if (txt_vett.get("dtmacfine").isVisible()) {
            if (!txt_vett.get("dtmaciniz").getText().isEmpty() && 
                !txt_vett.get("dtmacfine").getText().isEmpty() ) {
                // Both dates are parsed from display format with Globs.chartocalendar and compared
                // as calendars. For example, a start on the 10th and an end on the 3rd of the same
                // month gives compareTo > 0 and is rejected.
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
                // Equal dates give compareTo 0 and are accepted, so a single-day range is valid.
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Macellazione", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtmaciniz").requestFocusInWindow();
                    return false;                    
                }
            }
        }
        
        // For slaughter numbers, zero counts as unset on either side, so the order check applies
        // only when both are non-zero.
        if (txt_vett.get("macnuminiz").isVisible()) {
            // For example, a start of 120 and an end of 80 is rejected, while 0 to 80 or 120 to 0
            // passes untouched.
            if (!txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0)) {
                if  (txt_vett.get("macnuminiz").getInt().intValue() > txt_vett.get("macnumfine").getInt().intValue()) {
                    Globs.mexbox(context,"Numero Macellazione", "Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("macnuminiz").requestFocusInWindow();
                    return false;                    
                }
            }
        }
        
        // The birth-date range uses the same rule as the slaughter-date range: visible end field,
        // both ends filled, start not after end.
        if (txt_vett.get("dtnascfine").isVisible()) {
            if (!txt_vett.get("dtnasciniz").getText().isEmpty() && 
                !txt_vett.get("dtnascfine").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data di Nascita", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtnasciniz").requestFocusInWindow();
                    return false;                    
                }
            }
        }
        
        // The death-date range uses the same start-not-after-end rule.
        if (txt_vett.get("dtmortefine").isVisible()) {
            if (!txt_vett.get("dtmorteiniz").getText().isEmpty() && 
                !txt_vett.get("dtmortefine").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data di Morte", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtmorteiniz").requestFocusInWindow();
                    return false;                    
                }
            }
        }

        // The stable-entry range uses the same start-not-after-end rule.
        if (txt_vett.get("dtingstafine").isVisible()) {
            if (!txt_vett.get("dtingstainiz").getText().isEmpty() && 
                !txt_vett.get("dtingstafine").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Ingresso in Stalla", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtingstainiz").requestFocusInWindow();
                    return false;                    
                }
            }
        }

        // The stable-exit range uses the same start-not-after-end rule.
        if (txt_vett.get("dtuscstafine").isVisible()) {
            if (!txt_vett.get("dtuscstainiz").getText().isEmpty() && 
                !txt_vett.get("dtuscstafine").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Uscita da Stalla", "Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtuscstainiz").requestFocusInWindow();
                    return false;                    
                }
            }
        }
        
        // The reference date must not come before the latest date the slaughter range allows. The
        // end date is used when it is visible and filled; otherwise the start date is used.
        if (txt_vett.get("dtmaciniz").isVisible() &&
            !txt_vett.get("dtmaciniz").getText().isEmpty() ) {
            if (txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
                // For example, a range from the 1st to the 20th with a reference on the 15th
                // compares the 20th with the 15th and is rejected. With no end date, the 1st is
                // compared and the 15th passes.
                if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty() ) {
                    data1 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());                    
                }
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
                // Only a reference date strictly before the chosen bound is refused. A reference
                // equal to that bound is accepted.
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Macellazione!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtrifer").requestFocusInWindow();
                    return false;                    
                }
            }            
        }
        
        // The reference date is held against the birth range the same way, using the end date when
        // it is present and the start date otherwise.
        if (txt_vett.get("dtnasciniz").isVisible() &&
            !txt_vett.get("dtnasciniz").getText().isEmpty() ) {
            if (txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
                if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty() ) {
                    data1 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());                    
                }
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Nascita!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtrifer").requestFocusInWindow();
                    return false;                    
                }
            }            
        }

        // The reference date is held against the death range the same way.
        if (txt_vett.get("dtmorteiniz").isVisible() &&
            !txt_vett.get("dtmorteiniz").getText().isEmpty() ) {
            if (txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
                if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty() ) {
                    data1 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());                    
                }
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data di Morte!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtrifer").requestFocusInWindow();
                    return false;                    
                }
            }            
        }

        // The reference date is held against the stable-entry range the same way.
        if (txt_vett.get("dtingstainiz").isVisible() &&
            !txt_vett.get("dtingstainiz").getText().isEmpty() ) {
            if (txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
                if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty() ) {
                    data1 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());                    
                }
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data Ingresso in Stalla!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtrifer").requestFocusInWindow();
                    return false;                    
                }
            }            
        }

        // The reference date is held against the stable-exit range the same way.
        if (txt_vett.get("dtuscstainiz").isVisible() &&
            !txt_vett.get("dtuscstainiz").getText().isEmpty() ) {
            if (txt_vett.get("dtrifer").isVisible() &&
                !txt_vett.get("dtrifer").getText().isEmpty() ) {
                Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
                if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty() ) {
                    data1 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());                    
                }
                Calendar data2 = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
                if (data1.compareTo(data2) > 0) {
                    Globs.mexbox(context,"Data Riferimento", "Data di Riferimento non può essere inferiore a Data Uscita da Stalla!",JOptionPane.WARNING_MESSAGE);
                    txt_vett.get("dtrifer").requestFocusInWindow();
                    return false;                    
                }
            }            
        }
        

        // Reaching this line means every visible check passed, and stampa may go on to build the
        // export.
        return true;
    }

  private static String sqlText(String value) {
    // Doubles backslashes, then doubles single quotes, so the text can sit inside a quoted SQL
    // literal. For example, O'Neil becomes O''Neil and a\b becomes a\\b. value must not be null,
    // or replace throws.
    return value.replace("\\", "\\\\").replace("'", "''");
  }


  public String setta_filtri (ArrayList<String> sel_filters) {
    String	tmp_where = "";
    String	ret_filters = "";
    String popfilter = null;

    // WHERE is reset on each call, so conditions never pile up across lookups and prints. If no
    // condition applies, WHERE ends up as an empty string.
    WHERE = "";

    // The age and stall-month limits are read once up front. A value of 0 later means that limit
    // is unused.
    Integer etamin = txt_vett.get("etamin").getInt();
    Integer etamax = txt_vett.get("etamax").getInt();
    Integer mesistallamin = txt_vett.get("mesistallamin").getInt();
    Integer mesistallamax = txt_vett.get("mesistallamax").getInt();

    //Categoria specie
    if ( txt_vett.get("anacap_catspec").isVisible() && ! txt_vett.get("anacap_catspec").getText().isEmpty() ) {
      // Every text condition goes through sqlText before it is wrapped in quotes. Each condition
      // starts with " @AND ", to be rewritten at the end.
      tmp_where = " @AND anacap_catspec = '" + sqlText(txt_vett.get("anacap_catspec").getText()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_catspec"))
        ret_filters += tmp_where;
    }

    //Località di stazionamento
    if ( txt_vett.get("anacap_locstaz").isVisible() && ! txt_vett.get("anacap_locstaz").getText().isEmpty() ) {
      tmp_where = " @AND anacap_locstaz = '" + sqlText(txt_vett.get("anacap_locstaz").getText()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_locstaz"))
        ret_filters += tmp_where;
    }

    //Specie
    if ( cmb_vett.get("anacap_specie").getSelectedIndex() != 0 ) {
      // The species condition uses the combo's item text. Index 0, the all-species entry, adds
      // nothing.
      tmp_where = " @AND anacap_specie = '" + sqlText(cmb_vett.get("anacap_specie").getSelectedItem().toString()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_specie"))
        ret_filters += tmp_where;
    }

    //Sesso
    if ( cmb_vett.get("anacap_sesso").getSelectedIndex() != 0 ) {
      // The stored sex code is the combo index minus one, because index 0 means all. For example,
      // index 2 gives anacap_sesso = 1.
      tmp_where = " @AND anacap_sesso = " + (cmb_vett.get("anacap_sesso").getSelectedIndex() - 1);
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_sesso"))
        ret_filters += tmp_where;
    }

    //Codice capo
    if ( ! txt_vett.get("codcapoiniz").getText().isEmpty() ||
         ! txt_vett.get("annoiniz").getText().isEmpty() ||
         ! txt_vett.get("numintiniz").getText().isEmpty()
       ) {
      // Empty parts simply drop out of the concatenated start key. For example, "AB", "0021" and
      // "15" give "AB002115", compared as text against CONCAT(anacap_codcapo, anacap_anno,
      // anacap_numint).
      String tmpkey = txt_vett.get("codcapoiniz").getText() + txt_vett.get("annoiniz").getText() + txt_vett.get("numintiniz").getText();
      // The >= bound is added as soon as any one of the three start parts is filled.
      tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '" + sqlText(tmpkey) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("codcapoiniz"))
        ret_filters += tmp_where;
    }
    if ( ! txt_vett.get("codcapofine").getText().isEmpty() ||
         ! txt_vett.get("annofine").getText().isEmpty() ||
         ! txt_vett.get("numintfine").getText().isEmpty()
       ) {
      String tmpkey = txt_vett.get("codcapofine").getText() + txt_vett.get("annofine").getText() + txt_vett.get("numintfine").getText();
      // The end key is built from the three end parts in the same order and compared with <=. The
      // same concatenated column expression is used, so both bounds are compared lexically on the
      // same string.
      tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '" + sqlText(tmpkey) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("codcapofine"))
        ret_filters += tmp_where;
    }

    
    //Premio
    if ( cmb_vett.get("anacap_premio").getSelectedIndex() != 0 ) {
      // Prize uses the same index-minus-one coding as sex, with index 0 meaning no prize filter.
      tmp_where = " @AND anacap_premio = "+(cmb_vett.get("anacap_premio").getSelectedIndex() - 1);
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_premio"))
        ret_filters += tmp_where;
    }

    //Allevatore di nascita
    if ( txt_vett.get("anacap_allevnasc").isVisible() && ! txt_vett.get("anacap_allevnasc").getInt().equals(0) ) {
      // Numeric supplier codes are written without quotes, and 0 means no filter. The condition is
      // added only while the field is visible.
      tmp_where = " @AND anacap_allevnasc = " + txt_vett.get("anacap_allevnasc").getInt();
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_allevnasc"))
        ret_filters += tmp_where;
    }
    // The multi-selection button next to the birth-farm field supplies its own condition text for
    // anacap_allevnasc, built on clifor_code as an integer column. A null or empty result adds
    // nothing to WHERE.
    popfilter = btn_vett.get("anacap_allevnasc_lis").getFilterWhere("clifor_code", "anacap_allevnasc", Popup_Filter.TYPECOL_INT);
    if ( ! Globs.checkNullEmpty(popfilter) ) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    //Allevatore d'ingrasso
    if ( txt_vett.get("anacap_allevingr").isVisible() && ! txt_vett.get("anacap_allevingr").getInt().equals(0) ) {
      tmp_where = " @AND anacap_allevingr = " + txt_vett.get("anacap_allevingr").getInt();
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_allevingr"))
        ret_filters += tmp_where;
    }
    // The fattening farm has a matching multi-selection button, and its condition text is added to
    // WHERE the same way.
    popfilter = btn_vett.get("anacap_allevingr_lis").getFilterWhere("clifor_code", "anacap_allevingr", Popup_Filter.TYPECOL_INT);
    if ( ! Globs.checkNullEmpty(popfilter) ) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    //Proprietario
    if ( txt_vett.get("anacap_propr").isVisible() && ! txt_vett.get("anacap_propr").getInt().equals(0) ) {
      tmp_where = " @AND anacap_propr = " + txt_vett.get("anacap_propr").getInt();
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_propr"))
        ret_filters += tmp_where;
    }
    // The owner's multi-selection condition is added to WHERE the same way.
    popfilter = btn_vett.get("anacap_propr_lis").getFilterWhere("clifor_code", "anacap_propr", Popup_Filter.TYPECOL_INT);
    if ( ! Globs.checkNullEmpty(popfilter) ) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    //Fiera
    if ( txt_vett.get("anacap_fiera").isVisible() && ! txt_vett.get("anacap_fiera").getInt().equals(0) ) {
      tmp_where = " @AND anacap_fiera = " + txt_vett.get("anacap_fiera").getInt();
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_fiera"))
        ret_filters += tmp_where;
    }
    // The fair or market multi-selection condition is added to WHERE the same way.
    popfilter = btn_vett.get("anacap_fiera_lis").getFilterWhere("clifor_code", "anacap_fiera", Popup_Filter.TYPECOL_INT);
    if ( ! Globs.checkNullEmpty(popfilter) ) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    //Cliente sul vivo
    if ( txt_vett.get("anacap_clivivo").isVisible() && ! txt_vett.get("anacap_clivivo").getInt().equals(0) ) {
      tmp_where = " @AND anacap_clivivo = " + txt_vett.get("anacap_clivivo").getInt();
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("anacap_clivivo"))
        ret_filters += tmp_where;
    }
    // The live-sale customer's multi-selection condition is added to WHERE the same way.
    popfilter = btn_vett.get("anacap_clivivo_lis").getFilterWhere("clifor_code", "anacap_clivivo", Popup_Filter.TYPECOL_INT);
    if ( ! Globs.checkNullEmpty(popfilter) ) {
      tmp_where = tmp_where.concat(popfilter);
      WHERE += tmp_where;
    }

    //Lista allevamenti
    if ( pnl_vett.get("allevlista").isVisible() ){
      // The owner list filters only when Seleziona Tutti is unchecked. With it checked, or with an
      // empty list, no owner-list condition is added.
      if ( ! chk_vett.get("allprops").isSelected() ) {  //solo allevamenti scelti
        if ( colsTable.getRowCount() != 0 ) {          //controllo se c'è almeno un allevamento nella lista
          // tmp_where is reset here so the group holds only the list entries. Each row adds " @AND
          // anacap_propr = 'code'", and the last row also adds the closing parenthesis.
          tmp_where = "";
          for (int x=0; x<colsTable.getRowCount(); x++) {
            // Only the last row gets the ")", so the group closes exactly once, however many rows
            // there are.
            if (x == colsTable.getRowCount()-1) {  //se ultimo elemento deve avere la chiusura della condizione
              tmp_where += " @AND "+"anacap_propr"+" = '"+sqlText(colsTable.getValueAt(x, 0).toString())+"')";  //0 cod allevatore 
            }else{
              tmp_where += " @AND "+"anacap_propr"+" = '"+sqlText(colsTable.getValueAt(x, 0).toString())+"'";  //0 cod allevatore
            }
          }
          //le condizioni sugli allevamenti vanno in OR, racchiuse tra parentesi
          tmp_where = tmp_where.replaceAll("@AND", "OR");
          // The marker swaps turn the run of ANDs into one bracketed OR group. For example, codes
          // 5 and 9 give " @AND anacap_propr = '5' @AND anacap_propr = '9')". replaceAll turns
          // that into " OR anacap_propr = '5' OR anacap_propr = '9')", and replaceFirst into "
          // @AND ( anacap_propr = '5' OR anacap_propr = '9')".
          tmp_where = tmp_where.replaceFirst("OR", "@AND (");
          // The group is joined to the other filters by its leading @AND, which becomes WHERE or
          // AND at the end.
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("allevlista"))
            ret_filters += tmp_where;
        }
      }
    }

    
    
    //Data di nascita iniziale
    if ( txt_vett.get("dtnasciniz").isVisible() && ! txt_vett.get("dtnasciniz").getText().isEmpty() ) {
      // Date conditions use getDateDB, the field's database-format date, rather than the displayed
      // text. Each bound is added only while its field is visible and filled.
      tmp_where = " @AND anacap_dtnasc >= '" + txt_vett.get("dtnasciniz").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtnasciniz"))
        ret_filters += tmp_where;
    }
    //Data di nascita finale
    if ( txt_vett.get("dtnascfine").isVisible() && ! txt_vett.get("dtnascfine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtnasc <= '" + txt_vett.get("dtnascfine").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtnascfine"))
        ret_filters += tmp_where;
    }
    //Data di morte iniziale
    if ( txt_vett.get("dtmorteiniz").isVisible() && ! txt_vett.get("dtmorteiniz").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtmorte >= '" + txt_vett.get("dtmorteiniz").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtmorteiniz"))
        ret_filters += tmp_where;
    }
    //Data di morte finale
    if ( txt_vett.get("dtmortefine").isVisible() && ! txt_vett.get("dtmortefine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtmorte <= '" + txt_vett.get("dtmortefine").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtmortefine"))
        ret_filters += tmp_where;
    }

    //Data ingresso stalla iniziale
    if ( txt_vett.get("dtingstainiz").isVisible() && ! txt_vett.get("dtingstainiz").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtingsta >= '" + txt_vett.get("dtingstainiz").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtingstainiz"))
        ret_filters += tmp_where;
    }
    //Data ingresso stalla finale
    if ( txt_vett.get("dtingstafine").isVisible() && ! txt_vett.get("dtingstafine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtingsta <= '" + txt_vett.get("dtingstafine").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtingstafine"))
        ret_filters += tmp_where;
    }
    //Data uscita stalla iniziale
    if ( txt_vett.get("dtuscstainiz").isVisible() && ! txt_vett.get("dtuscstainiz").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtuscsta >= '" + txt_vett.get("dtuscstainiz").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtuscstainiz"))
        ret_filters += tmp_where;
    }
    //Data uscita stalla finale
    if ( txt_vett.get("dtuscstafine").isVisible() && ! txt_vett.get("dtuscstafine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_dtuscsta <= '" + txt_vett.get("dtuscstafine").getDateDB() +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("dtuscstafine"))
        ret_filters += tmp_where;
    }

    //Posizione registro iniziale
    if ( txt_vett.get("posreginiz").isVisible() && ! txt_vett.get("posreginiz").getText().isEmpty() ) {
      // Register positions are compared as quoted text, so ordering is lexical. For example, '100'
      // sorts before '20'.
      tmp_where = " @AND anacap_posreg >= '" + sqlText(txt_vett.get("posreginiz").getText()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("posreginiz"))
        ret_filters += tmp_where;
    }
    //Posizione registro finale
    if ( txt_vett.get("posregfine").isVisible() && ! txt_vett.get("posregfine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_posreg <= '" + sqlText(txt_vett.get("posregfine").getText()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("posregfine"))
        ret_filters += tmp_where;
    }

    //Modello 4 iniziale (uguaglianza se il campo finale non è visibile)
    if ( txt_vett.get("mod4cariniz").isVisible() && ! txt_vett.get("mod4cariniz").getText().isEmpty() ) {
      // A Model 4 start value becomes a lower bound when the end field is visible. When the end
      // field is hidden, it becomes an exact match.
      if ( txt_vett.get("mod4carfine").isVisible()  )
        tmp_where = " @AND anacap_mod4car >= '" + sqlText(txt_vett.get("mod4cariniz").getText()) +"'";
      else
        tmp_where = " @AND anacap_mod4car = '" + sqlText(txt_vett.get("mod4cariniz").getText()) +"'";

      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("mod4cariniz"))
        ret_filters += tmp_where;
    }
    //Modello 4 finale
    if ( txt_vett.get("mod4carfine").isVisible() && ! txt_vett.get("mod4carfine").getText().isEmpty() ) {
      tmp_where = " @AND anacap_mod4car <= '" + sqlText(txt_vett.get("mod4carfine").getText()) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("mod4carfine"))
        ret_filters += tmp_where;
    }

    //Abilitata a la macellazione NO
    if ( Globs.checkvisible(cmb_vett.get("abilmac"))){
      // Capi Macellati: index 1 keeps animals whose slaughter date equals Globs.DEF_DATE, index 2
      // keeps those whose date differs, and index 0 adds nothing. These two conditions go into the
      // return value whatever sel_filters holds.
      if ( cmb_vett.get("abilmac").getSelectedIndex() == 1 ){
        // Globs.DEF_DATE is compared as a quoted literal, matching how it is stored for animals
        // without a slaughter date.
        tmp_where = " @AND anacap_dtmac = "+"'"+Globs.DEF_DATE+"'";
        WHERE += tmp_where;
        ret_filters += tmp_where;
  
      //Abilitata a la macellazione SI
      } else if ( cmb_vett.get("abilmac").getSelectedIndex() == 2 ){
        // All slaughter sub-filters sit inside this index-2 branch, so slaughterhouse,
        // slaughterer, dates, numbers and lots filter only while settaStato has their panel
        // enabled.
        tmp_where = " @AND anacap_dtmac <> "+"'"+Globs.DEF_DATE+"'";
        WHERE += tmp_where;
        ret_filters += tmp_where;
  
        //matricola del/dei macello/macelli
        if ( txt_vett.get("anacap_matmac").isVisible() && ! txt_vett.get("anacap_matmac").getText().isEmpty() ) {
          // Because this branch lives inside index 2, lookups that list anacap_matmac in
          // sel_filters get the slaughterhouse condition only when Capi Macellati is at index 2.
          tmp_where = " @AND anacap_matmac = '" + sqlText(txt_vett.get("anacap_matmac").getText()) +"'";
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("anacap_matmac"))
            ret_filters += tmp_where;
        }
  
        //Macello
        if ( txt_vett.get("anacap_macell").isVisible() && ! txt_vett.get("anacap_macell").getInt().equals(0) ) {
          tmp_where = " @AND anacap_macell = " + txt_vett.get("anacap_macell").getInt();
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("anacap_macell"))
            ret_filters += tmp_where;
        }
  
        //Data macellazione iniziale
        if ( txt_vett.get("dtmaciniz").isVisible() && ! txt_vett.get("dtmaciniz").getText().isEmpty() ) {
          tmp_where = " @AND anacap_dtmac >= '" + txt_vett.get("dtmaciniz").getDateDB() +"'";
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("dtmaciniz"))
            ret_filters += tmp_where;
        }
        //Data macellazione finale
        if ( txt_vett.get("dtmacfine").isVisible() && ! txt_vett.get("dtmacfine").getText().isEmpty() ) {
          tmp_where = " @AND anacap_dtmac <= '" + txt_vett.get("dtmacfine").getDateDB() +"'";
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("dtmacfine"))
            ret_filters += tmp_where;
        }
  
        //Numero macellazione iniziale
        if ( txt_vett.get("macnuminiz").isVisible() && ! txt_vett.get("macnuminiz").getText().isEmpty() ) {
          // Slaughter numbers are tested for empty text here, and the value is then written
          // unquoted from getInt.
          tmp_where = " @AND anacap_macnum >= " + txt_vett.get("macnuminiz").getInt();
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("macnuminiz"))
            ret_filters += tmp_where;
        }
        //Numero macellazione finale
        if ( txt_vett.get("macnumfine").isVisible() && ! txt_vett.get("macnumfine").getText().isEmpty() ) {
          // The end number is written unquoted with <=, so an equal number is included.
          tmp_where = " @AND anacap_macnum <= " + txt_vett.get("macnumfine").getInt();
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("macnumfine"))
            ret_filters += tmp_where;
        }
  
        //Lotto macellazione iniziale
        if ( txt_vett.get("lotmaciniz").isVisible() && ! txt_vett.get("lotmaciniz").getText().isEmpty() ) {
          tmp_where = tmp_where.concat(" @AND anacap_lotmac >= '" + sqlText(txt_vett.get("lotmaciniz").getText()) +"'");
          WHERE += tmp_where;
          if (sel_filters!=null && sel_filters.contains("lotmaciniz"))
            ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
        }
        //Lotto macellazione finale
        if ( txt_vett.get("lotmacfine").isVisible() && ! txt_vett.get("lotmacfine").getText().isEmpty() ) {
          tmp_where = " @AND anacap_lotmac <= '" + sqlText(txt_vett.get("lotmacfine").getText()) +"'";
          WHERE += tmp_where;
          // When a lookup asks for a lot bound, its returned filter also excludes records with an
          // empty lot, so the lot pick list shows no blank entry.
          if (sel_filters!=null && sel_filters.contains("lotmacfine"))
            ret_filters += tmp_where + " @AND " + "anacap_lotmac" + " <> ''";
        }
      }
    }
    //filtro età minima e massima in mesi rispetto alla data di riferimento
    if ( txt_vett.get("etamin").isVisible() && ! etamin.equals(0) && ! txt_vett.get("dtrifer").getText().isEmpty()) {
      // Minimum age: the cutoff is the reference date moved back etamin months, and anacap_dtnasc
      // must be on or before it. For example, 6 months from 15 June gives 15 December of the
      // previous year.
      Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      // Calendar.add clamps the day to the target month's length. For example, 31 March minus 1
      // month gives the last day of February.
      dtrifer_min.add(Calendar.MONTH,(-etamin));
      // The cutoff is written in database date format with calendartochar, so it compares with the
      // stored column like the other date bounds.
      tmp_where = " @AND anacap_dtnasc <= '" + Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("etamin"))
        ret_filters += tmp_where;
    }
    // Maximum age: the birth date must be on or after the reference date minus etamax months.
    // Together with etamin this gives an age window. A zero limit, or an empty reference date,
    // skips the condition.
    if ( txt_vett.get("etamax").isVisible() && ! etamax.equals(0) && ! txt_vett.get("dtrifer").getText().isEmpty()) {
      Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      dtrifer_max.add(Calendar.MONTH,(-etamax));
      // The >= here is the mirror of the minimum-age <=. An animal born exactly on the cutoff is
      // still included.
      tmp_where = " @AND anacap_dtnasc >= '" + Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("etamax"))
        ret_filters += tmp_where;
    }

    //filtro mesi di stalla minimo
    if ( txt_vett.get("mesistallamin").isVisible() && ! mesistallamin.equals(0) && ! txt_vett.get("dtrifer").getText().isEmpty() ) {
      // Minimum months in the stable: the entry date must be on or before the reference date minus
      // mesistallamin months.
      Calendar dtrifer_min = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      dtrifer_min.add(Calendar.MONTH,(-mesistallamin));
      tmp_where = " @AND anacap_dtingsta <= '" + Globs.calendartochar(dtrifer_min, Globs.DATE_DBS, Globs.TYPE_DATE) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("mesistallamin"))
        ret_filters += tmp_where;
    }

    //filtro mesi di stalla massimo
    if ( txt_vett.get("mesistallamax").isVisible() && ! mesistallamax.equals(0) && ! txt_vett.get("dtrifer").getText().isEmpty()) {
      Calendar dtrifer_max = Globs.chartocalendar(txt_vett.get("dtrifer").getText());
      dtrifer_max.add(Calendar.MONTH,(-mesistallamax));
      // Maximum months in the stable: the entry date must be on or after the reference date minus
      // mesistallamax months.
      tmp_where = " @AND anacap_dtingsta >= '" + Globs.calendartochar(dtrifer_max, Globs.DATE_DBS, Globs.TYPE_DATE) +"'";
      WHERE += tmp_where;
      if (sel_filters!=null && sel_filters.contains("mesistallamax"))
        ret_filters += tmp_where;
    }

    //aggiungo i fixed keys
    if ( gl.fixkeys != null) {
      // Fixed keys from the launch manager map a column name to a list of string pairs read by
      // Gest_Lancio.PAR_OPER and PAR_VALUE. These go into WHERE only, never into the return value,
      // so they apply to the print query.
      for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
        // The cast assumes each map value is an ArrayList of String arrays; any other value type
        // throws ClassCastException when it is used.
        ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
        for(int x=0; x<tmp_vett.size();x++) {
          // Each entry becomes " @AND column operator 'value'", so every fixed value is compared
          // as a quoted literal.
          WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] +"'");
        }
      }
    }

    // The first marker opens the clause and the rest join it. For example, " @AND a = 1 @AND b =
    // 2" becomes " WHERE a = 1 AND b = 2". The OR group keeps its bracket because its marker is
    // rewritten like any other.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");

    // Callers that only need WHERE, such as the print task, ignore this value. Lookups put it into
    // lp.WHERE with its @AND markers still in place.
    return ret_filters;
  }

   /**
    * The annotation applies to settaeventi. This method looks up every component by key, so it
    * must run after initialize has filled the maps, or each get returns null.
    */
   @SuppressWarnings("unchecked")

	@Override
	public void settaeventi() {
		// The shared focus listener is handed to the form here, which is what makes leaving a
		// field refresh its description.
		baseform.setDatiFocus(focusListener);
		
		// intercetta l'evento CheckBox en/disable allProps 
		chk_vett.get("allprops").addActionListener(new ActionListener() { 
          // Checking Seleziona Tutti disables the owner table and its four buttons, and unchecking
          // enables them. The checkbox starts unchecked, so the table starts enabled.
          public void actionPerformed(ActionEvent evt) {
        	  boolean abil = false;
				if ( !chk_vett.get("allprops").isSelected() )
					abil = true;	  
            // Only the table and its buttons are toggled here. The rows stay in place and come
            // back into effect when the box is unchecked.
            colsTable.setEnabled(abil);
            btn_del.setEnabled(abil);
            btn_add.setEnabled(abil);
            btn_up.setEnabled(abil);
            btn_dw.setEnabled(abil);
         }
      });
      
      btn_up.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {

            // Single selection is set on the table in initialize, so getSelectedRow gives the one
            // row to move, or -1.
            int selrow = colsTable.getSelectedRow();

            // Row 0 cannot move up, and -1 (no selection) fails this test too, so both cases only
            // return focus to the table.
            if ( selrow > 0 ) {
               // The selection follows the moved row. For example, moving row 3 up puts the row at
               // 2 and selects 2.
               colsModel.moveRow(selrow,selrow,selrow-1);
               colsTable.setRowSelectionInterval(selrow-1, selrow-1);
            }
   
            colsTable.requestFocusInWindow();
         }
      });   
      btn_dw.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {

            int selrow = colsTable.getSelectedRow();

            // A row moves down only when something is selected and it is not the last row. For
            // example, in a 4-row table only rows 0 to 2 can move.
            if( selrow != -1 && selrow < colsModel.getRowCount() - 1 ) {
               colsModel.moveRow(selrow,selrow,selrow+1);
               colsTable.setRowSelectionInterval(selrow+1, selrow+1);
            }

            colsTable.requestFocusInWindow();
         }
      });   
      btn_add.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {

          	// The supplier chooser returns the chosen record's columns as a map. An empty map
          	// means the user closed it without choosing.
          	HashMap<String,String>valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);

       		// Only a non-empty choice adds a row, and the new last row is then selected.
       		if( valoresel.size() != 0 ) {

               Object val[] = new Object[2];
               val[0] = valoresel.get("clifor_code");
               val[1] = valoresel.get("clifor_ragsoc");
               
               // The row is stored as code then name, matching the two columns added in
               // initialize. setta_filtri reads column 0.
               colsModel.addRow(val);
               // Selecting the new last row lets a later up, down or remove act on it straight
               // away.
               colsTable.setRowSelectionInterval( colsTable.getRowCount()-1,
                                                  colsTable.getRowCount()-1 );
            }

            colsTable.requestFocusInWindow();
         }
      });
      btn_del.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            
            int selrow = colsTable.getSelectedRow();
            
            // With no row selected, nothing is removed.
            if ( selrow != -1 ) {
               // After removing, the row above is selected, or row 0. For example, deleting row 3
               // selects 2, and deleting row 1 or row 0 selects row 0. An emptied table selects
               // nothing.
               colsModel.removeRow(selrow);

               if ( colsTable.getRowCount() > 0 ) {
                  // selrow-1 <= 0 covers deleting rows 0 and 1, both of which leave row 0
                  // selected.
                  if ( selrow-1 <=0 ) 
                  	colsTable.setRowSelectionInterval(0, 0);
                  else 
                  	colsTable.setRowSelectionInterval(selrow-1, selrow-1);
               }
            }

            colsTable.requestFocusInWindow();
         }
      }); 
      
      // Listener della selezione dei capi
   	cmb_vett.get("abilmac").addActionListener(new ActionListener() {
   		// Changing Capi Macellati re-runs settaStato, so the slaughter sub-panel is enabled or
   		// disabled as soon as the choice changes.
   		public void actionPerformed(ActionEvent evt) {
   		   settaStato();
   		}
   	});
	      
      // Eventi Bottoni
      btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
   			// Each lookup button first moves focus to its field, so the toolbar and focus tracking
   			// point at that field while the chooser is open.
   			txt_vett.get("anacap_allevnasc").requestFocusInWindow();

   			// Birth farms are chosen from suppliers with no extra list parameters.
   			HashMap<String,String>valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di nascita", Clifor.TYPE_FOR, null);
   			
   			// An empty map means nothing was chosen, and the field is left as it was.
   			if ( valoresel.size() != 0 ) {
   				txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
   				// After a pick, settaText is called with the field itself, so only that field's
   				// label is refreshed, subject to its text-changed check.
   				settaText((Component)txt_vett.get("anacap_allevnasc"));
   			}				
          }
      });

      btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent evt) {
              txt_vett.get("anacap_allevingr").requestFocusInWindow();
              
              // Unlike the other supplier lookups, the fattening farm passes a ListParams built
              // for clifor instead of null.
              ListParams lp = new ListParams("clifor");
              
              HashMap<String,String>valoresel = Clifor.lista(conn, gl.applic, "Lista allevamenti di ingrasso", Clifor.TYPE_FOR, lp);
              
              if ( valoresel.size() != 0 ) {
                  txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
                  settaText((Component)txt_vett.get("anacap_allevingr"));
              }				
           }
       });

      btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
   			txt_vett.get("anacap_propr").requestFocusInWindow();
   			
   			HashMap<String,String>valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
   			
   			if( valoresel.size() != 0 ) {
   				txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
   				settaText((Component)txt_vett.get("anacap_propr"));
   			}			
          }
      });

      btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent evt) {
              txt_vett.get("anacap_fiera").requestFocusInWindow();
              
              HashMap<String,String>valoresel = Clifor.lista(conn, gl.applic, "Lista Fiere o Mercati", Clifor.TYPE_FOR, null);
              
              if ( valoresel.size() != 0 ) {
                  txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
                  settaText((Component)txt_vett.get("anacap_fiera"));
              }				
           }
       });
      
      btn_vett.get("anacap_clivivo").addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent evt) {
              txt_vett.get("anacap_clivivo").requestFocusInWindow();
              
              // The live-sale customer is chosen among customers, TYPE_CLI, matching the
              // description lookup in settaText.
              HashMap<String,String>valoresel = Clifor.lista(conn, gl.applic, "Lista Clienti", Clifor.TYPE_CLI, null);
              
              if ( valoresel.size() != 0 ) {
                  txt_vett.get("anacap_clivivo").setMyText(valoresel.get("clifor_code"));
                  settaText((Component)txt_vett.get("anacap_clivivo"));
              }				
           }
       });

      btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
   			txt_vett.get("anacap_matmac").requestFocusInWindow();
   			
   			// Here the slaughterhouse code and label are set directly from the chosen row, without
   			// going through settaText.
   			HashMap<String,String>valoresel = Tabmat.lista(conn, gl.applic, "Lista Mattatoi", null); 
   			
   			
   			// A pick is used only when it carries a non-empty tabmat_code, so an empty row chosen
   			// from the list changes nothing.
   			if( valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty() ) {
   					txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
   					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
   			}
          }
      });

      btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
   			txt_vett.get("anacap_macell").requestFocusInWindow();
   			
   			// The slaughterer chooser also fills the label directly from the chosen row's
   			// clifor_ragsoc.
   			HashMap<String,String>valoresel = Clifor.lista(conn, gl.applic, "Lista macellatori", Clifor.TYPE_FOR, null); 
   			
   			if( valoresel.size() != 0 ) {
   			    // The plain setText is used here, not setMyText as in the supplier lookups.
   			    txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
   				lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
   			}
          }
      });

      btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
   			txt_vett.get("anacap_catspec").requestFocusInWindow();
   			
   			// Categories are listed for the text of the species combo's current item, so changing
   			// species changes which categories can be picked.
   			HashMap<String,String>valoresel = Maccatspe.lista(conn,gl.applic,null,cmb_vett.get("anacap_specie").getSelectedItem().toString(), null); 
   			
   			// A category pick is used only when its code is non-empty.
   			if( valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty() ) {
   					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
   					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
   			}
          }
      });

      btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
   			txt_vett.get("anacap_locstaz").requestFocusInWindow();
   			
   			// Stabling locations are listed with no filter.
   			HashMap<String,String>valoresel = Maclocstaz.lista(conn,gl.applic,null,null); 
			
   			if( valoresel.size() != 0 && !valoresel.get("maclocstaz_code").isEmpty() ) {
   					txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
   					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
   			}
          }
      });


      btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
    			txt_vett.get("codcapoiniz").requestFocusInWindow();
    			
    			// The animal lookup lists anacap rows narrowed by the filters already entered. The
    			// ListParams table name must match the table the listed columns come from.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			// Only these keys are copied from setta_filtri's return value: species, category,
    			// sex, slaughterhouse and the opposite code bound. The list therefore cannot offer
    			// a start code past the end code already chosen.
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			sel_filters.add("codcapofine");
    			// The return value still holds @AND markers, which ListParams receives as they
    			// are. Calling setta_filtri also rebuilds the form-wide WHERE as a side effect.
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "codcapoiniz";
    			// The most recently slaughtered animals come first.
    			lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			// A non-empty anacap_specie in the result is taken as proof that a real row was
    			// picked.
    			if( valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty() ) {
    				txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
    				txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
    				txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
    				// All three parts are set before settaText runs, so the range label shows the
    				// complete code.
    				settaText((Component)txt_vett.get("codcapoiniz"));
    				settaText((Component)txt_vett.get("annoiniz"));
    				settaText((Component)txt_vett.get("numintiniz"));
    			}			
           }
       });

      btn_vett.get("codcapofine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
    			txt_vett.get("codcapofine").requestFocusInWindow();
    			
    			// The end-code lookup mirrors the start lookup and takes the start code as its
    			// bound instead.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			// Including codcapoiniz means the list offers only animals at or after the chosen
    			// start code.
    			sel_filters.add("codcapoiniz");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "codcapofine";
    			lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty() ) {
    				txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
    				txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
    				txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
    				settaText((Component)txt_vett.get("codcapofine"));
    				settaText((Component)txt_vett.get("annofine"));
    				settaText((Component)txt_vett.get("numintfine"));
    			}			
           }
       });

      btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
    			txt_vett.get("dtnasciniz").requestFocusInWindow();
    			
    			// The date lookups list distinct dates of anacap rows under the same base filters,
    			// plus the animal-code range and the opposite date bound.
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			// dtnascfine narrows the start-date list to dates up to the chosen end date.
    			sel_filters.add("dtnascfine");
    			sel_filters.add("codcapoiniz");
    			sel_filters.add("codcapofine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "dtnasciniz";
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Nascita"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtnasc"};
    			// Grouping by the date column gives each date once, newest first by the ORDER BY.
    			lp.GROUPBY = " GROUP BY anacap_dtnasc";
    			lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			// A pick is accepted only when the returned date is not null or empty, as judged
    			// by Globs.checkNullEmptyDate.
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")) ) 
    				txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
    			}
           });

      btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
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
  			// The birth end-date lookup takes the birth start date as its bound and otherwise
  			// matches the start-date lookup.
  			lp.WHERE = setta_filtri(sel_filters);
  			lp.LISTNAME = "dtnascfine";
  			lp.LARGCOLS = new Integer[] {120,120}; 
  			lp.NAME_COLS = new String[] {"Specie","Data Nascita"};
  			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtnasc"};
  			lp.GROUPBY = " GROUP BY anacap_dtnasc";
  			lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
   			
  			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
   			
   			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc")) ) 
   				txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
           }
       });

      btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	txt_vett.get("dtmorteiniz").requestFocusInWindow();
    			
    			// The death-date lookups work like the birth-date lookups, on anacap_dtmorte.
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
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Morte"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmorte"};
    			lp.GROUPBY = " GROUP BY anacap_dtmorte";
    			lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")) ) 
    				txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
    			}
           }
       );

      // The death end-date lookup takes the death start date as its bound.
      btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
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
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Morte"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtmorte"};
    			lp.GROUPBY = " GROUP BY anacap_dtmorte";
    			lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte")) ) 
    				txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
    			}
           }
       );

      // The stable-entry date lookups work the same way, on anacap_dtingsta.
      btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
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
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Ingresso Stalla"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtingsta"};
    			lp.GROUPBY = " GROUP BY anacap_dtingsta";
    			lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")) ) 
    				txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
    			}
           }
       );

      btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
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
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Ingresso Stalla"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtingsta"};
    			lp.GROUPBY = " GROUP BY anacap_dtingsta";
    			lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta")) ) 
    				txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
           }
       });

      // The stable-exit date lookups work the same way, on anacap_dtuscsta.
      btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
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
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Uscita Stalla"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtuscsta"};
    			lp.GROUPBY = " GROUP BY anacap_dtuscsta";
    			lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")) ) 
    				txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
    			}
           }
       );

      btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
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
    			lp.LARGCOLS = new Integer[] {120,120}; 
    			lp.NAME_COLS = new String[] {"Specie","Data Uscita Stalla"};
    			lp.DB_COLS  = new String[] {"anacap_specie","anacap_dtuscsta"};
    			lp.GROUPBY = " GROUP BY anacap_dtuscsta";
    			lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta")) ) 
    				txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
           }
       });

      // The slaughter-date lookups work the same way, on anacap_dtmac. The slaughterhouse key
      // contributes only while Capi Macellati is at index 2.
      btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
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
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")) ) 
    				txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
           }
       });

      // The slaughter end-date lookup takes the slaughter start date as its bound.
      btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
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
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Capi", lp);
    			
    			if( valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac")) ) 
    				txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
           }
       });

      // Lot lookups also pass both slaughter dates and the opposite lot bound, so the lots offered
      // fall inside the chosen slaughter period.
      btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	txt_vett.get("lotmaciniz").requestFocusInWindow();
    			
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_specie");
    			sel_filters.add("anacap_catspec");
    			sel_filters.add("anacap_sesso");
    			sel_filters.add("anacap_matmac");
    			// Both date keys are listed, so the lot list respects a full slaughter-date range
    			// when one is set.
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
    			// One row per lot, ordered by slaughter date, newest first.
    			lp.GROUPBY = " GROUP BY anacap_lotmac";
    			lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);
    			
    			// A lot pick is used only when its lot value is non-empty.
    			if( valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty() ) 
    				txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
           }
       });

      // The end-lot lookup takes the start lot as its bound.
      btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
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
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Lotti di Macellazione", lp);
    			
    			if( valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty() ) 
    				txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
           }
       });

      // Register-position lookups narrow only by owner and the opposite position bound, not by
      // species or sex.
      btn_vett.get("posreginiz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	txt_vett.get("posreginiz").requestFocusInWindow();
    			
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			// Only the single-owner condition is included; the owner list and the
    			// multi-selection conditions are not.
    			sel_filters.add("anacap_propr");
    			sel_filters.add("posregfine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "posreginiz";
    			lp.LARGCOLS = new Integer[] {200}; 
    			lp.NAME_COLS = new String[] {"Num. Registro"};
    			lp.DB_COLS  = new String[] {"anacap_posreg"};
    			lp.ORDERBY = " ORDER BY anacap_posreg DESC";
    			lp.GROUPBY = " GROUP BY anacap_posreg";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Registri di Carico/Scarico", lp);
    			
    			// Any non-empty result is accepted, including one whose position is empty.
    			if( valoresel.size() != 0 ) 
    				txt_vett.get("posreginiz").setText(valoresel.get("anacap_posreg"));
           }
       });

      // The end-position lookup takes the start position as its bound.
      btn_vett.get("posregfine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	txt_vett.get("posregfine").requestFocusInWindow();
    			
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_propr");
    			sel_filters.add("posreginiz");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "posregfine";
    			lp.LARGCOLS = new Integer[] {200};
    			lp.NAME_COLS = new String[] {"Num. Registro"};
    			lp.DB_COLS  = new String[] {"anacap_posreg"};
    			lp.ORDERBY = " ORDER BY anacap_posreg DESC";
    			lp.GROUPBY = " GROUP BY anacap_posreg";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Registri di Carico/Scarico", lp);
    			
    			if( valoresel.size() != 0 ) 
    				txt_vett.get("posregfine").setText(valoresel.get("anacap_posreg"));
           }
       });

      // Model 4 lookups follow the register-position pattern: owner plus the opposite bound, one
      // row per value.
      btn_vett.get("mod4cariniz").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	txt_vett.get("mod4cariniz").requestFocusInWindow();
    			
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_propr");
    			sel_filters.add("mod4carfine");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "mod4cariniz";
    			lp.LARGCOLS = new Integer[] {200}; 
    			lp.NAME_COLS = new String[] {"Modello 4"};
    			// The single listed column is the value copied back into the field.
    			lp.DB_COLS  = new String[] {"anacap_mod4car"};
    			lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
    			lp.GROUPBY = " GROUP BY anacap_mod4car";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Modelli 4 di carico", lp);
    			
    			if( valoresel.size() != 0 ) 
    				txt_vett.get("mod4cariniz").setText(valoresel.get("anacap_mod4car"));
           }
       });

      // The end Model 4 lookup takes the start value as its bound.
      btn_vett.get("mod4carfine").addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
        	txt_vett.get("mod4carfine").requestFocusInWindow();
    			
    			ListParams lp = new ListParams("anacap");
    			ArrayList<String> sel_filters = new ArrayList<String>();
    			sel_filters.add("anacap_propr");
    			sel_filters.add("mod4cariniz");
    			lp.WHERE = setta_filtri(sel_filters);
    			lp.LISTNAME = "mod4carfine";
    			lp.LARGCOLS = new Integer[] {200}; 
    			lp.NAME_COLS = new String[] {"Modello 4"};
    			lp.DB_COLS  = new String[] {"anacap_mod4car"};
    			lp.ORDERBY = " ORDER BY anacap_mod4car DESC";
    			lp.GROUPBY = " GROUP BY anacap_mod4car";
    			
    			HashMap<String,String>valoresel = Anacap.lista(conn, gl.applic, "Lista Modelli 4 di carico", lp);
    			
    			if( valoresel.size() != 0 ) 
    				txt_vett.get("mod4carfine").setText(valoresel.get("anacap_mod4car"));
           }
       });

      /* EVENTI TOOLBAR */
      Globs.gest_event(txt_vett.get("anacap_catspec"), btn_vett.get("anacap_catspec"), baseform.getToolBar().btntb_progext);
      // Each call pairs a field with its lookup button and the toolbar's external-program button.
      // TBListener then picks the program to open from whichever field has focus.
      Globs.gest_event(txt_vett.get("codcapoiniz"),btn_vett.get("codcapoiniz"),baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("codcapofine"),btn_vett.get("codcapofine"),baseform.getToolBar().btntb_progext);
     
      // The supplier fields are registered the same way, matching the branches in TBListener that
      // open the supplier programs.
      Globs.gest_event(txt_vett.get("anacap_allevnasc"), btn_vett.get("anacap_allevnasc"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_allevingr"), btn_vett.get("anacap_allevingr"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_propr"), btn_vett.get("anacap_propr"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_fiera"), btn_vett.get("anacap_fiera"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_clivivo"), btn_vett.get("anacap_clivivo"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_matmac"), btn_vett.get("anacap_matmac"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("anacap_macell"), btn_vett.get("anacap_macell"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("lotmaciniz"), btn_vett.get("lotmaciniz"), baseform.getToolBar().btntb_progext);
      Globs.gest_event(txt_vett.get("lotmacfine"), btn_vett.get("lotmacfine"), baseform.getToolBar().btntb_progext);

	}

/*============================================================================*/
  @Override
  public Boolean stampa (String destin){
/*============================================================================*/
    if (!checkDati()) return false;
    // A new Print_Export is created for each print. Any false from settaGenerali or settaFile ends
    // the print before the progress dialog is reset or the worker is created.
    export = new Print_Export(null,context,gl);
    // settaGenerali receives the toolbar's layout code and the destination. The worker later reads
    // export.coordi_gg, which this setup is expected to supply.
    if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false;
    /* Setting file di stampa o anteprima */
    if (!export.settaFile()) return false;
    /* Reset mex sulla video progress */
    baseform.progress.init(0,100,0,true);

    // The worker runs the query and the layout loop off the event thread. Its fields carry three
    // levels of totals: CC values for each record, CR values for one animal, and CF values for the
    // whole report.
    class MyTask extends SwingWorker<Object, Object>{

      /**
       * The statement is a field so the cancel listener can reach it and call cancel while the
       * query runs.
       */
      private Statement st = null;
      private String query = Globs.DEF_STRING;
      /**
       * ret starts as RET_OK, is set to RET_CANCEL by the cancel listener, and is what
       * doInBackground returns when the loop finishes.
       */
      private String ret = Globs.RET_OK;

      /**
       * The layout code and application are captured in the constructor, which runs on the event
       * thread, so the worker does not read them from the toolbar later.
       */
      private String coordi_code;
      private String coordi_appl;

      /**
       * These values are recomputed for every record before the per-record layout is written.
       */
      private Integer CC_GIORNISTAL;
      private Double CC_INCPESPERC;
      private String CC_DOCDESC;
      private String COSTI_DATATIP;
      private String COSTI_DATARIF;

      /**
       * These accumulate over the records of one animal and are reset after its total layout is
       * written. CR_PROGR counts animals from 1 and rises by one at each animal change.
       */
      private Integer CR_PROGR;
      private Double CR_NUMPEZZI;
      private Double CR_TOTPESO;
      private Double CR_TOTCOSTO;
      private Double CR_TOTVENDITA;
      private Double CR_TOTRICAVO;
      private Integer CR_GIORNISTAL;
      private Double CR_INCPESPERC;

      /**
       * These are report-wide totals. The CR totals are added in at each animal change and once
       * more before the final layout.
       */
      private Integer CF_NUMCAPI;
      private Double CF_NUMPEZZI;
      private Double CF_TOTPESO;
      private Double CF_TOTCOSTO;
      private Double CF_TOTVENDITA;
      private Double CF_TOTRICAVO;




      /**
       * Every total starts from the Globs defaults. CR_PROGR starts at 1, so the first animal is
       * numbered 1.
       */
      MyTask(){

        this.coordi_code = baseform.getToolBar().coordi_code;
        this.coordi_appl = gl.applic;

        this.CC_GIORNISTAL = Globs.DEF_INT;
        this.CC_INCPESPERC = Globs.DEF_DOUBLE;
        this.CC_DOCDESC = Globs.DEF_STRING;
        this.COSTI_DATATIP = Globs.DEF_STRING;
        this.COSTI_DATARIF = Globs.DEF_STRING;

        this.CR_PROGR = 1;
        this.CR_NUMPEZZI = Globs.DEF_DOUBLE;
        this.CR_TOTPESO = Globs.DEF_DOUBLE;
        this.CR_TOTCOSTO = Globs.DEF_DOUBLE;
        this.CR_TOTVENDITA = Globs.DEF_DOUBLE;
        this.CR_TOTRICAVO = Globs.DEF_DOUBLE;
        this.CR_GIORNISTAL = Globs.DEF_INT;
        this.CR_INCPESPERC = Globs.DEF_DOUBLE;

        this.CF_NUMCAPI = Globs.DEF_INT;
        this.CF_NUMPEZZI = Globs.DEF_DOUBLE;
        this.CF_TOTPESO = Globs.DEF_DOUBLE;
        this.CF_TOTCOSTO = Globs.DEF_DOUBLE;
        this.CF_TOTVENDITA = Globs.DEF_DOUBLE;
        this.CF_TOTRICAVO = Globs.DEF_DOUBLE;


      }

/*__BGND__*/
      @Override
      protected String doInBackground(){
        try {


          // WHERE is rebuilt from the field values at the moment printing starts. The keyed return
          // value is not needed, so null is passed.
          setta_filtri(null);


          // These columns are forced into the query whatever the layout defines, because the loop
          // and calcola_costi read them by name: dates, weights, counts, per-day and fixed costs,
          // and the macmov sale columns.
          ArrayList<String> fixcols = new ArrayList<String>();
          fixcols.add("anacap_dtmac");

          fixcols.add("anacap_dtingsta");
          fixcols.add("anacap_dtuscsta");
          fixcols.add("anacap_pesomac");
          fixcols.add("anacap_carcpeso");
          fixcols.add("anacap_pesovivo");
          fixcols.add("anacap_dtmac");
          fixcols.add("anacap_numcapi");

          fixcols.add("anacap_costoacq");
          fixcols.add("anacap_costoalim");
          fixcols.add("anacap_costofarm");
          fixcols.add("anacap_costomac");
          fixcols.add("anacap_costorit");
          fixcols.add("anacap_costovari");
          fixcols.add("anacap_costodipe");
          fixcols.add("anacap_costoliqu");
          fixcols.add("anacap_costomort");

          // The macmov columns feed the document description and the piece, weight and taxable
          // totals.
          fixcols.add("macmov_code");
          fixcols.add("macmov_date");
          fixcols.add("macmov_num");
          fixcols.add("macmov_group");
          fixcols.add("macmov_cliforcode");
          fixcols.add("macmov_imponettiva");
          fixcols.add("macmov_quantita");
          fixcols.add("macmov_numpezzi");

          // Coordi.getQuery combines the layout's base table, the forced columns, WHERE and the
          // ORDER BY column from getOrderByCol into one query.
          query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,getOrderByCol());
          // The finished query is echoed to standard output.
          System.out.println(query);

          setMessage(1,"Esecuzione Query...");
          // A scroll-insensitive, read-only result is needed, because the loop uses last, first
          // and previous to count rows and to step back at an animal change.
          st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

          /* Setta la funzione stop */
          ActionListener[] actionListeners =  baseform.progress.btn_annulla.getActionListeners();
          // Listeners left on the cancel button by an earlier run are removed, so only this task's
          // listener reacts.
          for (ActionListener act : actionListeners) { baseform.progress.btn_annulla.removeActionListener(act); }
          // The cancel listener asks for confirmation. On yes it removes itself, sets the cancel
          // flag and cancels the running statement, so the query thread returns and the loop
          // stops.
          baseform.progress.btn_annulla.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
              // Once cancellation is already set, further presses are ignored.
              if (baseform.progress.isCancel()) return;
              Object[] opt = {"    Si    ", "    No    "};
              // The confirmation defaults to No, opt[1]. Only a result of 0, Si, goes on to
              // cancel.
              int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
              if (retmsg != 0) return;
              baseform.progress.btn_annulla.removeActionListener(this);
              // The flag is set before st.cancel, so the loop and the post-query check see the
              // cancellation even if cancel throws.
              baseform.progress.setCancel(true);
              // ret is changed only after st.cancel returns without error. An SQLException from
              // cancel is reported and ret keeps its value, while the flag already stops the loop.
              try { st.cancel(); ret = Globs.RET_CANCEL; } catch (SQLException e1) { Globs.gest_errore(null,e1,true,false); }
            }
          });
          /* ============================= */

          Thread t = new Thread(new Runnable(){
            @Override
            public void run(){
              try {
                // The query runs on its own thread while the worker waits on join. An SQL error,
                // including one caused by cancellation, is reported there and leaves rs_dati as it
                // was, which the checks below then see.
                export.rs_dati = st.executeQuery(query);
              } catch (SQLException e) { Globs.gest_errore(context,e,true,true); }
            }});
          // The worker blocks on t.join right after this. An interrupt during the wait is caught
          // below and returns RET_CANCEL.
          t.start();

          /* con Annulla il dialog cancella lo statement della query */
          t.join();

          // Cancellation is checked before the result, so a cancelled query reports RET_CANCEL
          // rather than RET_NODATA.
          if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
          // A null result ends the print with RET_NODATA.
          if (export.rs_dati == null) return Globs.RET_NODATA;
          // A result with no rows makes first return false and also gives RET_NODATA.
          if (!export.rs_dati.first()) return Globs.RET_NODATA;


        /* impostazione record per i layout ciclici */
        ResultSet coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
        // The layout sections are loaded once: section 2 is written at each animal change, section
        // 3 for every record, section 4 after each animal, section 5 at the end, and section 1
        // holds the fixed parts. A null section is simply skipped.
        ResultSet coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
        ResultSet coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
        ResultSet coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
        ResultSet coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);


          /* Carica i dati dei Fissi */
          if (coordi_ff != null) setta_dati(coordi_ff,0);
          // The fixed values are loaded, then the fixed parts are written before any row.
          export.scrivi_fissi();

          /* Setta ModProgress delle stampe */
          export.rs_dati.last();
          // Jumping to the last row gives the row count for the progress bar. first is then called
          // again before the loop.
          int totrecords = export.rs_dati.getRow();
          // The progress range now runs from 0 to the number of rows.
          baseform.progress.init(0,totrecords,0,false);
          /* ============================= */

          /* Riposiziona il rs sul primo record */
          export.rs_dati.first();
          String strspecie = "";
          /* Variabili per la gestione del cambio codice capo */
          String curr_key = "";
          // save_key starts empty, so the first record counts as a change. The !save_key.isEmpty()
          // test then stops a total layout from being written before any animal.
          String save_key = "";
          /* ================================================ */
          ResultSetMetaData rsmd = export.rs_dati.getMetaData();

          // Each pass handles one row and ends with next, so the loop stops after the last row or
          // on cancellation.
          while (!export.rs_dati.isAfterLast()){
            /* Controlla in ogni ciclo se l'operatore ha premuto Esci*/
            if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
            /* =================================================================== */

            baseform.progress.setval(export.rs_dati.getRow());                // Aggiorna la percentuale sulla barra di ModProgress
            // The percentage uses integer arithmetic. For example, row 37 of 200 shows 37*100/200
            // = 18 %.
            setMessage(2,((export.rs_dati.getRow()*100)/totrecords)+" %");    // Aggiorna le info sulla videata di ModProgress
            setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);    // Aggiorna le info sulla videata di ModProgress

              // Text export writes rows separated by export.sepcarcsv. The header row of column
              // names is written once, before the first row, and only when export.expcolcsv is
              // set.
              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)){
                // isFirst makes the header row appear only once.
                if(export.rs_dati.isFirst() && export.expcolcsv){
                  for (int x=1;x<rsmd.getColumnCount();x++){
                    if (rsmd.getColumnName(x)!=null) {
                      export.linetext.write(rsmd.getColumnName(x));
                    }
                    if (x != (rsmd.getColumnCount()-1))export.linetext.write(export.sepcarcsv);
                  }
                  export.linetext.newLine();
                  export.linetext.flush();
                }
                for (int x=1;x<rsmd.getColumnCount();x++){
                  // Null column values are written as nothing, so the separators still keep the
                  // column positions.
                  if (export.rs_dati.getString(x)!=null) {
                    export.linetext.write(export.rs_dati.getString(x));
                  }
                  if (x != (rsmd.getColumnCount()-1))export.linetext.write(export.sepcarcsv);
                }
                export.linetext.newLine();
                export.linetext.flush();
              } else

              if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)){
                // HTML export writes a header table row from the column names, then one table row
                // per record, with an empty cell for each null value.
                if(export.rs_dati.isFirst()){
                  export.linehtml.append("<tr>\n");
                  for (int x=1;x<rsmd.getColumnCount();x++){
                    if (rsmd.getColumnName(x)!=null) {
                      export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
                    } else {
                      export.linehtml.append("<td></td>\n");
                    }
                  }
                  export.linehtml.append("</tr>\n");
                  export.linehtml.flush();
                }
                // Values are appended into the cells as they come from the result.
                export.linehtml.append("<tr>\n");
                for (int x=1;x<rsmd.getColumnCount();x++){
                  if (export.rs_dati.getString(x)!=null) {
                    export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
                  } else {
                    export.linehtml.append("<td></td>\n");
                  }
                }
                export.linehtml.append("</tr>\n");
                export.linehtml.flush();
              } else {

              /* ========================*/
              /* elaborazione il campo key di codice capo per la gestione del cambio di codice capo */
              curr_key = export.rs_dati.getString("anacap_specie")+export.rs_dati.getString("anacap_codcapo")+export.rs_dati.getString("anacap_anno")+export.rs_dati.getString("anacap_numint");

              // An animal is identified by species, code, year and internal number. A change of
              // this key, ignoring case, starts a new animal, so the query's order decides how
              // rows are grouped.
              if(!save_key.equalsIgnoreCase(curr_key))
              {

                /* stampa layout CR su cambio di codice capo */
                if (!save_key.isEmpty() && coordi_cr != null){

                    // The cursor steps back to the previous animal's last record so its total
                    // layout and head count read that animal's columns. next then returns to the
                    // record that started the new animal.
                    export.rs_dati.previous();    // nel caso di cambio capo la rottura avviene successivamente al record del nuovo capo
                    // The head count takes anacap_numcapi from the last record of each animal, not
                    // a sum over its records.
                    CF_NUMCAPI = CF_NUMCAPI + export.rs_dati.getInt("anacap_numcapi");
                    setta_dati(coordi_cr,0);
                    export.scrivi_ciclici(coordi_cr);
                    // The cursor must be back on the new animal's record before calcola_costi and
                    // the header layout read it.
                    export.rs_dati.next(); // riassegna la nuova posizione del record sempre al nuovo capo

                    /* Sommo i totali del capo precedente ai totali finali */
                    CF_NUMPEZZI = CF_NUMPEZZI + CR_NUMPEZZI;
                    // The finished animal's totals are added into the report totals, then reset,
                    // so the new animal starts from the defaults.
                    CF_TOTPESO = CF_TOTPESO + CR_TOTPESO;
                    CF_TOTCOSTO = CF_TOTCOSTO + CR_TOTCOSTO;
                    CF_TOTVENDITA = CF_TOTVENDITA + CR_TOTVENDITA;
                    CF_TOTRICAVO = CF_TOTRICAVO + CR_TOTRICAVO;

                    // CR_TOTCOSTO is reset here as well, although calcola_costi replaces it on the
                    // next record anyway.
                    CR_TOTCOSTO = Globs.DEF_DOUBLE;
                    CR_NUMPEZZI = Globs.DEF_DOUBLE;
                    CR_TOTPESO = Globs.DEF_DOUBLE;
                    CR_TOTVENDITA = Globs.DEF_DOUBLE;
                    CR_TOTRICAVO = Globs.DEF_DOUBLE;

                    // The animal counter rises only after a total layout has been written, so it
                    // numbers animals in order of output.
                    CR_PROGR = CR_PROGR + 1;
                }
                /* ==================================================== */

                /* Calcolo i costi sulla base delle date storiche di confronto */
                calcola_costi();
                /* Stampa CA su cambio capo */
                if (coordi_ct != null){
                  // The animal header is written after calcola_costi, so it shows cost values
                  // computed from the animal's first record.
                  setta_dati(coordi_ct,0);
                  export.scrivi_ciclici(coordi_ct);
                }

                // The key is stored from the current row, which is now the new animal's first
                // record.
                save_key = export.rs_dati.getString("anacap_specie")+export.rs_dati.getString("anacap_codcapo")+export.rs_dati.getString("anacap_anno")+export.rs_dati.getString("anacap_numint");
              } else {
                /* Calcolo i costi sulla base delle date storiche di confronto */
                calcola_costi();
              }
              /* ============================ */

              /* Calcola i valori i calcolati sui campi di testata */
              /* ============================================== */
              CC_DOCDESC = Globs.DEF_STRING;
              // A document description is built only for records with a macmov_code. Otherwise it
              // stays at the default.
              if (export.rs_dati.getString("macmov_code")!=null){
                CC_DOCDESC = Globs.getDocDesc(export.rs_dati.getString("macmov_code"),export.rs_dati.getString("macmov_date"),export.rs_dati.getInt("macmov_num"),export.rs_dati.getString("macmov_group"),export.rs_dati.getInt("macmov_cliforcode"));
              }
              /* =========================== */

              /* Calcolo i valori i calcolati sulla base delle date storiche di confronto */
              CC_GIORNISTAL = Globs.DEF_INT;
              // Days in the stable are computed only when both the entry date and the slaughter
              // date are present.
              if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtingsta")) && !Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtmac"))){
                // Math.abs makes the result the same whichever date Globs.getDiffDate treats as
                // first.
                CC_GIORNISTAL = Math.abs(Globs.getDiffDate(5,export.rs_dati.getString("anacap_dtingsta"),export.rs_dati.getString("anacap_dtmac")));
              }
              /* =========================== */

              /* Calcolo i valori i calcolati di capo i calcolati sulla base delle date storiche di confronto */
              /* ============================================================================================ */
              CC_INCPESPERC = Globs.DEF_DOUBLE;
              // The weight percentage is carcass weight over slaughter weight, skipped when either
              // one equals Globs.DEF_DOUBLE.
              if (export.rs_dati.getDouble("anacap_carcpeso") != Globs.DEF_DOUBLE && export.rs_dati.getDouble("anacap_pesomac") != Globs.DEF_DOUBLE){
                // The result is rounded to 2 decimals. For example, 250 over 400 gives 62.5.
                CC_INCPESPERC = Globs.DoubleRound(((export.rs_dati.getDouble("anacap_carcpeso") * 100) / export.rs_dati.getDouble("anacap_pesomac")),2);
              }

              /* ================================= */

              /* stampa layout CC locale */
              if (coordi_cc != null){
                // The record layout is written for every record, after all CC values have been
                // refreshed.
                setta_dati(coordi_cc,0);
                export.scrivi_ciclici(coordi_cc);
              }

              /* stampa layout CR sull'ultimo record */
              if (coordi_cr != null && export.rs_dati.isLast()){
                  // On the last row no later key change will fire, so the last animal's head count
                  // and total layout are written here.
                  CF_NUMCAPI = CF_NUMCAPI + export.rs_dati.getInt("anacap_numcapi");
                  setta_dati(coordi_cr,0);
                  export.scrivi_ciclici(coordi_cr);

              }

              }
              // next runs on every path, including text and HTML export, so the loop always moves
              // forward.
              export.rs_dati.next();

          } // fine while righe stampa

          /* stampa ultimo layout CF locale */
          if (coordi_cf != null){

              /* Sommo i totali di fine documento */
              CF_NUMPEZZI = CF_NUMPEZZI + CR_NUMPEZZI;
              // The last animal's running totals are folded in here, because no key change
              // followed it.
              CF_TOTPESO = CF_TOTPESO + CR_TOTPESO;
              CF_TOTCOSTO = CF_TOTCOSTO + CR_TOTCOSTO;
              CF_TOTVENDITA = CF_TOTVENDITA + CR_TOTVENDITA;
              CF_TOTRICAVO = CF_TOTRICAVO + CR_TOTRICAVO;

              // The final layout receives values from setta_dati like every other section,
              // including the CF totals.
              setta_dati(coordi_cf,0);
              export.scrivi_ciclici(coordi_cf);
          }


          // lastpage is set before the final scrivi_fissi, so Print_Export can tell the closing
          // fixed parts from earlier ones.
          export.lastpage = true;
          export.scrivi_fissi();

        } catch (SQLException e) { Globs.gest_errore(context,e,true,false); return Globs.RET_ERROR;
        } catch (IOException e) { Globs.gest_errore(context,e,true,false); return Globs.RET_ERROR;
        } catch (InterruptedException e) { Globs.gest_errore(context,e,true,false); return Globs.RET_CANCEL; }
        // This is reached only after a complete loop. It returns RET_OK, or RET_CANCEL if the
        // cancel listener changed ret.
        return ret;
      }

/*__END__*/
      @Override
      protected void done(){
        // done runs on the event thread. The progress dialog is closed before the document is
        // ended.
        baseform.progress.finish();
        try {
          // get returns doInBackground's result code, which end_doc uses to finish, cancel or
          // report the document.
          export.end_doc((String)get());
        } catch (ExecutionException e) {
          // A failure inside doInBackground reaches done as ExecutionException and ends the
          // document with RET_ERROR.
          export.end_doc(Globs.RET_ERROR);   /* In caso di errore termina */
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
       * Modes 0 to 2 write to the matching message slot of the progress dialog, and mode 3 closes
       * the dialog. Any other mode does nothing.
       */
      public void setMessage(int mode, String str){
        switch(mode){
          case 0 : baseform.progress.setmex(0,str); break;
          case 1 : baseform.progress.setmex(1,str); break;
          case 2 : baseform.progress.setmex(2,str); break;
          // Mode 3 closes the progress dialog instead of writing a message.
          case 3 : baseform.progress.finish(); break;
        }
      }

      /**
       * Runs once per record, before the record layout is written. It sets the animal cost from
       * the current record, then adds this record's pieces, weight and sales into the running
       * animal totals.
       */
      public void calcola_costi(){
          try {
              /* totale costi fissi del capo */
              CR_TOTCOSTO = export.rs_dati.getDouble("anacap_costoacq")+export.rs_dati.getDouble("anacap_costofarm")+export.rs_dati.getDouble("anacap_costorit")+export.rs_dati.getDouble("anacap_costovari")+export.rs_dati.getDouble("anacap_costomort");

              // CR_TOTCOSTO has just been assigned, not added to, from the fixed cost columns.
              // Each record therefore replaces the animal's cost with one computed from its own
              // columns, while pieces, weight and sales accumulate.
              int giorni = 0;
              Double tot_costoalim = Globs.DEF_DOUBLE;
              Double tot_costodipe = Globs.DEF_DOUBLE;
              Double tot_costoliqu = Globs.DEF_DOUBLE;

              // By default, costs run up to today with the label "Odierna"; the slaughter or exit
              // date replaces that below when available.
              COSTI_DATATIP = "Odierna";
              COSTI_DATARIF = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);

              // A missing date parses to null here, which the checks below rely on.
              Calendar dtcurr = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
              // Without an entry date no days are counted, so only the fixed costs apply.
              Calendar dtingsta = Globs.chartocalendar(export.rs_dati.getString("anacap_dtingsta"));
              Calendar dtuscsta = Globs.chartocalendar(export.rs_dati.getString("anacap_dtuscsta"));
              Calendar dtmac = Globs.chartocalendar(export.rs_dati.getString("anacap_dtmac"));
              Calendar dtrif = null;

              /* Si controlla se esiste data ingresso e data macellazione */
              if (dtingsta != null) {
                // The slaughter date is tried first. It sets the days, the reference label and
                // date, and adds the slaughter cost to the fixed costs.
                if (dtmac != null){
                  // The days are the millisecond difference divided by 86,400,000 and rounded. For
                  // example, an entry on the 1st and a slaughter 45 days later gives 45.
                  giorni = (int) Math.round((dtmac.getTime().getTime() - dtingsta.getTime().getTime())/(double) (1000 * 60 * 60 * 24));
                  COSTI_DATATIP = "Macellazione";
                  COSTI_DATARIF = export.rs_dati.getString("anacap_dtmac");
                  // The slaughter cost is added only when a slaughter date exists.
                  CR_TOTCOSTO = CR_TOTCOSTO + export.rs_dati.getDouble("anacap_costomac");
                }
                // When there is no slaughter date, or slaughter fell on the entry day, the exit
                // date is tried.
                if (giorni == 0 && dtuscsta != null){
                  giorni = (int) Math.round((dtuscsta.getTime().getTime() - dtingsta.getTime().getTime())/(double) (1000 * 60 * 60 * 24));
                  COSTI_DATARIF = export.rs_dati.getString("anacap_dtuscsta");
                  COSTI_DATATIP = "Uscita";
                }
                // If still zero, today is used. An animal that entered today therefore counts 0
                // days and accrues no daily costs.
                if (giorni == 0) {
                    dtrif = dtcurr;
                  giorni = (int) Math.round((dtrif.getTime().getTime() - dtingsta.getTime().getTime())/(double) (1000 * 60 * 60 * 24));
                }
              }


              /* se i giorni di alimentazione sono diversi da zero si calcolano i costi */
              if (giorni!=0){

                /* totalizzatore costi di allevamento */
                tot_costoalim = Globs.DEF_DOUBLE;
                // Each daily cost is multiplied by the days only when it is not Globs.DEF_DOUBLE.
                // For example, 30 days at 2.5 gives 75.
                if (giorni!=0&&export.rs_dati.getDouble("anacap_costoalim")!=Globs.DEF_DOUBLE){
                  tot_costoalim = giorni * export.rs_dati.getDouble("anacap_costoalim");
                }

                /* totalizzatore costi dipendenti */
                tot_costodipe = Globs.DEF_DOUBLE;
                if (giorni!=0 && export.rs_dati.getDouble("anacap_costodipe")!=Globs.DEF_DOUBLE){
                  tot_costodipe = giorni * export.rs_dati.getDouble("anacap_costodipe");
                }

                /* totalizzatore costi liquame */
                tot_costoliqu = Globs.DEF_DOUBLE;
                if (giorni!=0 && export.rs_dati.getDouble("anacap_costoliqu")!=Globs.DEF_DOUBLE){
                  tot_costoliqu = giorni * export.rs_dati.getDouble("anacap_costoliqu");
                }

              }

              /* Calcolo i valori i calcolati sulla base delle date storiche di confronto */
              CR_GIORNISTAL = Globs.DEF_INT;
              // Stall days for the animal total are computed like the per-record value, from entry
              // and slaughter dates only.
              if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtingsta")) && !Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtmac"))){
                CR_GIORNISTAL = Math.abs(Globs.getDiffDate(5,export.rs_dati.getString("anacap_dtingsta"),export.rs_dati.getString("anacap_dtmac")));
              }
              /* =========================== */

              /* Calcolo i valori i calcolati di capo i calcolati sulla base delle date storiche di confronto */
              CR_INCPESPERC = Globs.DEF_DOUBLE;
              // The animal's weight percentage uses the same formula and rounding as the
              // per-record value.
              if (export.rs_dati.getDouble("anacap_carcpeso") != Globs.DEF_DOUBLE && export.rs_dati.getDouble("anacap_pesomac") != Globs.DEF_DOUBLE){
                CR_INCPESPERC = Globs.DoubleRound(((export.rs_dati.getDouble("anacap_carcpeso") * 100) / export.rs_dati.getDouble("anacap_pesomac")),2);
              }
              /* ================================= */

                  /* aggiungo i costi giornalieri maturati */
                  CR_TOTCOSTO = CR_TOTCOSTO + (tot_costoalim + tot_costodipe + tot_costoliqu);

                  /* SOMMO NUMERO PEZZI TOTALE DEL RECORD LETTO */
                  CR_NUMPEZZI = CR_NUMPEZZI + export.rs_dati.getDouble("macmov_numpezzi");
                  // Pieces, weight and taxable amount add up over all of an animal's records. The
                  // profit is recomputed each time as sales minus the current cost.
                  CR_TOTPESO = CR_TOTPESO + export.rs_dati.getDouble("macmov_quantita");
                  CR_TOTVENDITA = CR_TOTVENDITA + export.rs_dati.getDouble("macmov_imponettiva");
                  // For example, sales of 900 and a cost of 620 give a profit of 280.
                  CR_TOTRICAVO = CR_TOTVENDITA - CR_TOTCOSTO;

            } catch (SQLException e) { e.printStackTrace(); }
        }

        /**
         * Fills the export's value maps from one layout section. numprog_start skips rows numbered
         * below it, and every call here passes 0.
         */
        public void setta_dati(ResultSet rs_coordi, int numprog_start){
        /* Setta i valori dei dati per la stampa */
          try {
            String param = Globs.DEF_STRING;
            String valore = Globs.DEF_STRING;
            // vettdc is replaced on each call, so a section sees only its own values. vettdf is
            // not cleared here.
            export.vettdc = new HashMap<>();
            // The section's rows are read from the top each time, so the same result set can be
            // reused for every record.
            rs_coordi.first();
            while (!rs_coordi.isAfterLast()){
              // Rows numbered below the start are skipped, and next is called before continue, so
              // the loop still advances.
              if (rs_coordi.getInt("coordi_numprog") < numprog_start)  { rs_coordi.next(); continue; }
              // Only object types 1 and 2 carry data. Type 2 names a selection filter or a
              // computed value, and any other type yields a column value from the current data
              // row.
              if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <=2) {
                /* Salva il nome del dato e il suo valore */
                param = rs_coordi.getString("coordi_param");
                valore = Globs.DEF_STRING;
                /* Oggetto 2: filtri di selezione e valori calcolati, altrimenti valore della colonna */
                if (rs_coordi.getInt("coordi_object") == 2){
                  /* Nel caso recupera i filtri di selezione */
                  if (param.equalsIgnoreCase("MATMAC_RAGSOC")) valore = lbl_matmac_des.getText();

                  else if (param.equalsIgnoreCase("SPECIEDESC")) valore = cmb_vett.get("anacap_specie").getSelectedItem().toString();
                  else if (param.equalsIgnoreCase("CODCAPOINIZ")) valore = lbl_capoiniz_des.getText();
                  else if (param.equalsIgnoreCase("CODCAPOFINE")) valore = lbl_capofine_des.getText();
                  else if (param.equalsIgnoreCase("DATAINIZ")) valore = "";
                  else if (param.equalsIgnoreCase("DATAFINE")) valore = "";
                  else if (param.equalsIgnoreCase("DTNASCINIZ")) valore = txt_vett.get("dtnasciniz").getText();
                  else if (param.equalsIgnoreCase("DTNASCFINE")) valore = txt_vett.get("dtnascfine").getText();
                  else if (param.equalsIgnoreCase("DTMORTEINIZ")) valore = txt_vett.get("dtmorteiniz").getText();
                  else if (param.equalsIgnoreCase("DTMORTEFINE")) valore = txt_vett.get("dtmortefine").getText();
                  else if (param.equalsIgnoreCase("DTINGSTAINIZ")) valore = txt_vett.get("dtingstainiz").getText();
                  else if (param.equalsIgnoreCase("DTINGSTAFINE")) valore = txt_vett.get("dtingstafine").getText();
                  else if (param.equalsIgnoreCase("DTUSCSTAINIZ")) valore = txt_vett.get("dtuscstainiz").getText();
                  else if (param.equalsIgnoreCase("DTUSCSTAFINE")) valore = txt_vett.get("dtuscstafine").getText();
                  else if (param.equalsIgnoreCase("DTMACINIZ")) valore = txt_vett.get("dtmaciniz").getText();
                  else if (param.equalsIgnoreCase("DTMACFINE")) valore = txt_vett.get("dtmacfine").getText();
                  else if (param.equalsIgnoreCase("DTRIFER")) valore = txt_vett.get("dtrifer").getText();
                  else if (param.equalsIgnoreCase("ANACAP_PREMIO")) valore = cmb_vett.get("anacap_premio").getSelectedItem().toString();
                  else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) valore = lbl_allevnasc_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) valore = lbl_allevingr_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_PROPR")) valore = lbl_propr_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_FIERA")) valore = lbl_fiera_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_LOCSTAZ")) valore = lbl_locstaz_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_CATSPEC")) valore = lbl_catspec_des.getText();
                  else if (param.equalsIgnoreCase("ANACAP_SESSO")) valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();
                  else if (param.equalsIgnoreCase("ABILMAC")) valore = cmb_vett.get("abilmac").getSelectedItem().toString();
                  else if (param.equalsIgnoreCase("POSREGINIZ")) valore = txt_vett.get("posreginiz").getText();
                  else if (param.equalsIgnoreCase("POSREGFINE")) valore = txt_vett.get("posregfine").getText();
                  /* case SIGLE -----------------------------------------------------------------------------*/

                  else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.rs_dati.getRow());
                  else if (param.equalsIgnoreCase("CC_DOCDESC")) valore = String.valueOf(CC_DOCDESC);
                  else if (param.equalsIgnoreCase("CC_GIORNISTAL")) valore = String.valueOf(CC_GIORNISTAL);
                  else if (param.equalsIgnoreCase("CC_INCPESPERC")) valore = String.valueOf(CC_INCPESPERC);
                  else if (param.equalsIgnoreCase("COSTI_DATARIF")) valore = String.valueOf(COSTI_DATARIF);
                  else if (param.equalsIgnoreCase("COSTI_DATATIP")) valore = String.valueOf(COSTI_DATATIP);

                  else if (param.equalsIgnoreCase("CR_PROGR")) valore = String.valueOf(CR_PROGR);
                  else if (param.equalsIgnoreCase("CR_TOTCOSTO")) valore = String.valueOf(CR_TOTCOSTO);
                  else if (param.equalsIgnoreCase("CR_NUMPEZZI")) valore = String.valueOf(CR_NUMPEZZI);
                  else if (param.equalsIgnoreCase("CR_TOTPESO")) valore = String.valueOf(CR_TOTPESO);
                  else if (param.equalsIgnoreCase("CR_TOTVENDITA")) valore = String.valueOf(CR_TOTVENDITA);
                  else if (param.equalsIgnoreCase("CR_TOTRICAVO")) valore = String.valueOf(CR_TOTRICAVO);
                  else if (param.equalsIgnoreCase("CR_GIORNISTAL")) valore = String.valueOf(CR_GIORNISTAL);
                  else if (param.equalsIgnoreCase("CR_INCPESPERC")) valore = String.valueOf(CR_INCPESPERC);

                  else if (param.equalsIgnoreCase("CF_NUMCAPI")) valore = String.valueOf(CF_NUMCAPI);
                  else if (param.equalsIgnoreCase("CF_TOTCOSTO")) valore = String.valueOf(CF_TOTCOSTO);
                  else if (param.equalsIgnoreCase("CF_NUMPEZZI")) valore = String.valueOf(CF_NUMPEZZI);
                  else if (param.equalsIgnoreCase("CF_TOTPESO")) valore = String.valueOf(CF_TOTPESO);
                  else if (param.equalsIgnoreCase("CF_TOTVENDITA")) valore = String.valueOf(CF_TOTVENDITA);
                  else if (param.equalsIgnoreCase("CF_TOTRICAVO")) valore = String.valueOf(CF_TOTRICAVO);

                }
                else {
                  // Column values are read by the parameter name from the current data row and
                  // passed through ConvColumnMac.convIntValues before printing.
                  valore = ConvColumnMac.convIntValues(param,export.rs_dati.getString(param));
                }
                /* Attribuisce il campo e il valore al vettore */
                if (rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param, valore);
                else export.vettdc.put(param, valore);
                /* ======================================================= */
              }
              // Moving to the next layout row here covers every branch except the skipped rows,
              // which advance earlier.
              rs_coordi.next();
            }
          } catch (SQLException e) {  Globs.gest_errore(context,e,true,false); }
        }
    }  // end of class

    // The task is created on the calling thread, and execute is queued through invokeLater. stampa
    // returns at once, and the outcome arrives later through done.
    MyTask taskprint = new MyTask();
    /* Accoda il dispatcher al EDT invece di eseguirlo all'interno */
    SwingUtilities.invokeLater(new Runnable(){
      @Override
      public void run(){
        // execute starts doInBackground on a worker thread, and done is later run on the event
        // thread.
        taskprint.execute();
      }
    });
    // true means only that the print was started. Errors or cancellation are handled later inside
    // the worker.
    return true;
  }   // end di stampa

    @Override
    public void initialize() {
    	
        // The shared form receives this form and a TBListener. Every toolbar press therefore lands
        // in TBListener.
        baseform = new Lis_Form(conn,progname,this
        		, new TBListener(), gl);
        
        // A 10-pixel gap separates the toolbar area from the first panel.
        baseform.panel_corpo.add(javax.swing.Box.createRigidArea(new Dimension(0, 10)));
        // The print-order combo is filled from ORDERBY_ITEMS. Its index is translated to a column
        // by getOrderByCol.
        pnl_vett.put(
        		"printorder",new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5)
        		, "Ordinamento Stampa"));
        	lbl_vett.put("printorder"
        			,new MyLabel(pnl_vett.get("printorder"),1,25, "Ordinamento per"
        			, null,null));
        	// The last argument, false, is passed to every MyComboBox in this form.
        	cmb_vett.put("printorder"
        			,new MyComboBox(pnl_vett.get("printorder"),30, this.ORDERBY_ITEMS, false));

        
        // Each group panel stacks its rows vertically with BoxLayout along the page axis.
        pnl_vett.put("daticapo", new MyPanel(baseform.panel_corpo, null, "Filtro Capi"));
        	pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), javax.swing.BoxLayout.PAGE_AXIS));
        	
        	pnl_vett.put(
        			"speciecateg",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,0,0), null));
	        	pnl_vett.put(
	        			"anacap_specie",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
			        lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25, "Specie Animale", null, null));
			        // The species combo starts empty. settaPredef adds the all-species entry, then
			        // the species read from the database.
			        cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25, null, false));
			    pnl_vett.put(
			    		"anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT,5,5), null));
			        lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25, "Categoria", Integer.valueOf(4), null));
			        txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"),7, "W010", null));
			        btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"),0, 0, null, null,"Lista Categorie", 10));
			        lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1,25, null, null, null);

			    pnl_vett.put(
			    		"anacap_sesso",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
			        lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"),1,25, "Sesso dei Capi", null, null));
			        // Sex choices come from GlobsMac.SCSEX_ITEMS. setta_filtri reads index 0 as no
			        // filter and stores the index minus one.
			        cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"),15, GlobsMac.SCSEX_ITEMS, false));

		    pnl_vett.put(
		    		"anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"),1,25, "Località di Stazionamento", Integer.valueOf(2), null));
		        txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"),7, "W010", null));
		        btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"),0, 0, null, null,"Lista Località di Stazionamento", 10));
		        lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"),1,25, null, null, null);

		    pnl_vett.put(
		    		"codcapoiniz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25, "Dal Codice Capo", null, null));
		        // The animal code is split into code, year and internal number. The three fields
		        // are joined for the range condition and for the range label.
		        txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),15, "W014", null));
		        new MyLabel(pnl_vett.get("codcapoiniz"),1,2, "-", Integer.valueOf(0), null);
		        // Year and internal number carry placeholder hints, and their parts are separated
		        // by plain "-" and "/" labels.
		        txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),7, "Z004", "Anno"));
		        new MyLabel(pnl_vett.get("codcapoiniz"),1,2, "/", Integer.valueOf(0), null);
		        txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"),10, "N009", "Numero Interno"));
		        btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"),0, 0, null, null,"Lista Capi", 10));
		        // This label is not tied to lookups; settaText writes the joined start code into
		        // it.
		        lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"),1,60, "", null, null);

	        pnl_vett.put(
	        		"codcapofine",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
	            lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"),1,25, "Al Codice Capo", null, null));
	            txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"),15, "W014", null));
	            new MyLabel(pnl_vett.get("codcapofine"),1,2, "-", Integer.valueOf(0), null);
	            txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"),7, "Z004", "Anno"));
	            new MyLabel(pnl_vett.get("codcapofine"),1,2, "/", Integer.valueOf(0), null);
	            txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"),10, "N009", "Numero Interno"));
	            btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"),0, 0, null, null,"Lista Capi", 10));
	            lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"),1,60, "", null, null);

		    pnl_vett.put(
		    		"anacap_premio",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_premio",new MyLabel(pnl_vett.get("anacap_premio"),1,25, "Premio dei Capi", null, null));
		        // Prize uses GlobsMac.SCELTA_ITEMS with the same index-minus-one coding in
		        // setta_filtri.
		        cmb_vett.put("anacap_premio",new MyComboBox(pnl_vett.get("anacap_premio"),15, GlobsMac.SCELTA_ITEMS, false));
				
		pnl_vett.put(
				"allevpropr",new MyPanel(baseform.panel_corpo, null, "Allevamenti/Proprietari"));
			pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), javax.swing.BoxLayout.PAGE_AXIS));

			// One ListParams restricted to suppliers serves the four supplier multi-selection
			// buttons. A separate one restricted to customers is built for the live-sale customer.
			ListParams lp = new ListParams("clifor");
	        lp.WHERE += " @AND clifor_codetype = " + Clifor.TYPE_FOR;
	        
	    	pnl_vett.put(
	    			"anacap_allevnasc",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"),1,25, "Allevamento di Nascita", null, null));
		        
		        // The _lis keys matter: setta_filtri looks these buttons up by exactly these names
		        // to fetch their filter text.
		        btn_vett.put("anacap_allevnasc_lis",new MyButton(pnl_vett.get("anacap_allevnasc")
		        		,14, 14,"listmulti.png", null, "Selezione multipla", 0));
		        // setFilterQuery ties the button to the connection, the supplier-restricted list
		        // parameters and the clifor table.
		        btn_vett.get("anacap_allevnasc_lis").setFilterQuery(conn,gl,lp, "clifor","anacap_allevnasc_lis");
	        	
		        txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"),7, "N007",null));
		        btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"),0, 0, null, null
		        		,"Lista Allevamenti", 10));
			    lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"),1,55, "", null, Globs.LBL_BORD_1);


	    	pnl_vett.put("anacap_allevingr",new MyPanel(pnl_vett.get("allevpropr")
	    			, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"),1,25, "Allevamento di Ingrasso", null, null));
		        
			    btn_vett.put("anacap_allevingr_lis",new MyButton(pnl_vett.get("anacap_allevingr")
			    		,14, 14,"listmulti.png", null, "Selezione multipla", 0));
			    btn_vett.get("anacap_allevingr_lis").setFilterQuery(conn,gl,lp,"clifor","anacap_allevingr_lis");

		        txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"),7, "N007",null));
		        btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"),0, 0, null, null
		        		,"Lista Allevamenti", 10));
			    lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"),1,55, "", null, Globs.LBL_BORD_1);

			pnl_vett.put(
					"anacap_propr",new MyPanel(pnl_vett.get("allevpropr")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"),1,25, "Proprietario", null, null));
		        
			    btn_vett.put("anacap_propr_lis",new MyButton(pnl_vett.get("anacap_propr")
			    		,14, 14,"listmulti.png", null, "Selezione multipla", 0));
			    btn_vett.get("anacap_propr_lis").setFilterQuery(conn,gl,lp,"clifor","anacap_propr_lis");

		        txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"),7, "N007",null));
		        btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"),0, 0, null, null
		        		,"Lista Proprietari", 10));
			    lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"),1,55, "", null, Globs.LBL_BORD_1);

			pnl_vett.put(
					"anacap_fiera",new MyPanel(pnl_vett.get("allevpropr")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera")
		        		,1,25, "Fiera/Mercato", null, null));
		        
			    btn_vett.put("anacap_fiera_lis",new MyButton(pnl_vett.get("anacap_fiera")
			    		,14, 14,"listmulti.png", null, "Selezione multipla", 0));
			    btn_vett.get("anacap_fiera_lis").setFilterQuery(conn,gl,lp,"clifor","anacap_fiera_lis");

		        txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"),7, "N007",null));
		        btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"),0, 0, null, null
		        		,"Lista Fiere", 10));
			    lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"),1,55, "", null, Globs.LBL_BORD_1);

	        // The live-sale customer needs its own list parameters, because customers use
	        // Clifor.TYPE_CLI.
	        ListParams lp2 = new ListParams("clifor");
	        lp2.WHERE += " @AND clifor_codetype = " + Clifor.TYPE_CLI;
	        
			pnl_vett.put(
					"anacap_clivivo",new MyPanel(pnl_vett.get("allevpropr")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_clivivo",new MyLabel(pnl_vett.get("anacap_clivivo")
		        		,1,25, "Cliente Vendita Vivo", null, null));
		        
			    btn_vett.put("anacap_clivivo_lis",new MyButton(pnl_vett.get("anacap_clivivo")
			    		,14, 14,"listmulti.png", null, "Selezione multipla", 0));
			    btn_vett.get("anacap_clivivo_lis").setFilterQuery(conn,gl,lp2,"clifor","anacap_clivivo_lis");

		        txt_vett.put("anacap_clivivo",new MyTextField(pnl_vett.get("anacap_clivivo")
		        		,7, "W006",null));
		        btn_vett.put("anacap_clivivo",new MyButton(pnl_vett.get("anacap_clivivo"),0, 0, null, null
		        		,"Lista Clienti", 10));
			    lbl_clivivo_des = new MyLabel(pnl_vett.get("anacap_clivivo")
			    		,1,55, "", null, Globs.LBL_BORD_1);

		// The owner-list panel. checkDati and setta_filtri act on the list only while this panel
		// is visible.
		pnl_vett.put(
				"allevlista",new MyPanel(baseform.panel_corpo, null, "Selezione Proprietari"));
			pnl_vett.get("allevlista").setLayout(new BoxLayout(pnl_vett.get("allevlista"), javax.swing.BoxLayout.PAGE_AXIS));

			final int btn_height = 18;
			final int btn_width = 18;
			// The toolbar row for the list is right-aligned and holds the Seleziona Tutti checkbox
			// and the four list buttons.
			MyPanel panel_tastilista = new MyPanel(pnl_vett.get("allevlista"), new FlowLayout(FlowLayout.RIGHT,5,5), null);
			// The checkbox starts unchecked, so a visible owner list is used as the filter until
			// the user checks it.
			chk_vett.put("allprops",new MyCheckBox(panel_tastilista,1,25, "Seleziona Tutti", false));
		    // The list buttons are not focusable, so clicking them leaves keyboard focus where it
		    // is. Each handler then returns focus to the table.
		    btn_del = new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png",null,null,0);
		        btn_del.setFocusable(false);
		    btn_add = new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png",null,null,0);
		        btn_add.setFocusable(false);
		    btn_up = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png",null,null,0);
		        btn_up.setFocusable(false);
		    btn_dw = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png",null,null,0);
		        btn_dw.setFocusable(false);
	    	
		    colsModel = new DefaultTableModel();
			// Single selection is required, because the list handlers act on one row from
			// getSelectedRow.
			colsTable = new MyTable(pnl_vett.get("allevlista"),null,colsModel,ListSelectionModel.SINGLE_SELECTION,0,4,0);
			// The list is fixed at 200 pixels high, and the width is taken from the scroll pane.
			colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(), 200));
			// Column order is fixed: code first, read by setta_filtri at index 0, then company
			// name.
			colsModel.addColumn("Codice");
			colsModel.addColumn("Ragione Sociale");

        
        // Birth and death ranges sit side by side, because this panel lays them out along the line
        // axis.
        pnl_vett.put("dtnascmorte", new MyPanel(baseform.panel_corpo, null,null));
        	pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), javax.swing.BoxLayout.LINE_AXIS));

        	pnl_vett.put("dtnasc", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Nascita"));
        		pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), javax.swing.BoxLayout.PAGE_AXIS));
        	
		        pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc")
		        		,new FlowLayout(FlowLayout.LEFT,5,5), null));
			        lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"),1,25, "Dalla data di Nascita", null, null));
			        txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz")
			        		,10, "date",null));
			        btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz")
			        		,0, 0, null
			        		,null,"Lista Date di Nascita", 10));
			
		        pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc")
		        		, new FlowLayout(FlowLayout.LEFT,5,5), null));
			        lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine")
			        		,1,25, "Alla data di Nascita", null, null));
			        txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine")
			        		,10, "date",null));
			        btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine")
			        		,0, 0, null
			        		,null,"Lista Date di Nascita", 10));
			
			pnl_vett.put("dtmorte", new MyPanel(pnl_vett.get("dtnascmorte"), null, "Data di Morte"));
				pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), javax.swing.BoxLayout.PAGE_AXIS));
			
				pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte")
				,new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"),1,25, "Dalla data di Morte", null, null));
					txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"),10, "date",null));
					btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"),0, 0, null
							,null,"Lista Date di Morte", 10));

				pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte")
				, new FlowLayout(FlowLayout.LEFT,5,5), null));
				lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine")
						,1,25, "Alla data di Morte", null, null));
					txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"),10, "date",null));
					btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"),0, 0, null
							,null,"Lista Date di Morte", 10));
			
        pnl_vett.put("dtingusc", new MyPanel(baseform.panel_corpo, null,null));
        	pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), javax.swing.BoxLayout.LINE_AXIS));
        	
        	// Entry and exit ranges are paired side by side the same way.
        	pnl_vett.put("dtingsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Ingresso in Stalla"));
	        	pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), javax.swing.BoxLayout.PAGE_AXIS));
        	
				pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta")	, new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz")
							,1,25, "Dalla data di Ingresso in Stalla", null, null));
					txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz")
							,10, "date",null));
					btn_vett.put("dtingstainiz", new MyButton(pnl_vett.get("dtingstainiz")
							,0, 0, null
							,null,"Lista Date di Macellazione", 10));

				pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta")	, new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine")
							,1,25, "Alla data di Ingresso in Stalla", null, null));
					txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine")
							,10, "date",null));
					btn_vett.put("dtingstafine", new MyButton(pnl_vett.get("dtingstafine")
							,0, 0, null
							,null,"Lista Date di Macellazione", 10));
	        	
			pnl_vett.put("dtuscsta", new MyPanel(pnl_vett.get("dtingusc"), null, "Data Uscita da Stalla"));
				pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), javax.swing.BoxLayout.PAGE_AXIS));
    	
				pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz")
									,1,25, "Dalla data di Uscita da Stalla", null, null));
					txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz")
											,10, "date",null));
								btn_vett.put("dtuscstainiz", new MyButton(pnl_vett.get("dtuscstainiz")
										,0, 0, null
									,null,"Lista Date di Macellazione", 10));

				pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"), new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine")
											,1,25, "Alla data di Uscita da Stalla", null, null));
					txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine")
											,10, "date",null));
								btn_vett.put("dtuscstafine", new MyButton(pnl_vett.get("dtuscstafine")
											,0, 0, null
													,null,"Lista Date di Macellazione", 10));
        	
        // The slaughter group holds the Capi Macellati combo and the sub-panel that settaStato
        // toggles.
        pnl_vett.put("datimacell" , new MyPanel(baseform.panel_corpo, null, "Dati di Macellazione"));
	        pnl_vett.get("datimacell" ).setLayout(new BoxLayout(pnl_vett.get("datimacell" ), javax.swing.BoxLayout.PAGE_AXIS));
	        
		    pnl_vett.put("abilmac",new MyPanel(pnl_vett.get("datimacell")
		    			, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("abilmac",new MyLabel(pnl_vett.get("abilmac")
								,1,25, "Capi Macellati", null, null));
			    // Capi Macellati uses SCELTA_ITEMS. Index 1 keeps animals with no slaughter date,
			    // index 2 keeps slaughtered ones and enables the sub-panel, and index 0 applies no
			    // filter.
			    cmb_vett.put("abilmac",new MyComboBox(pnl_vett.get("abilmac"),15, GlobsMac.SCELTA_ITEMS, false));

	        // All slaughter-specific fields live in this sub-panel, so one settaStato call enables
	        // or disables them together.
	        pnl_vett.put("datimacell2",new MyPanel(pnl_vett.get("datimacell"), null, null));
	        pnl_vett.get("datimacell2" ).setLayout(new BoxLayout(pnl_vett.get("datimacell2" ), javax.swing.BoxLayout.PAGE_AXIS));
	        
		    pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell2")
		    		, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"),1,25, "Mattatoio di Macellazione", null, null));
		        txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac")
		        		,7, "W006",null));
		        btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac")
		        		,0, 0, null
		        		,null,"Lista Mattatoi", 10));
			    lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"),1,50, null, null, null);

		    pnl_vett.put("anacap_macell", new MyPanel(pnl_vett.get("datimacell2")
		    		, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell")
		        		,1,25, "Macellatore", null, null));
		        txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell")
		        		,7, "N007",null));
		        btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell")
		        		,0, 0, null
		        		,null,"Lista Macellatori", 10));
			    lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"),1,50, null, null, null);


				pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell2")
						,new FlowLayout(FlowLayout.LEFT,0,0), null));
        			pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"), null, null));
        				pnl_vett.get("dtmac" ).setLayout(new BoxLayout(pnl_vett.get("dtmac" ), javax.swing.BoxLayout.PAGE_AXIS));
        				
				        pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac")
				        		,new FlowLayout(FlowLayout.LEFT,5,5), null));
					        lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz")
					        		,1,25, "Dalla data di Macellazione", null, null));
					        txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz")
					        		,10, "date",null));
					        btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz")
					        		,0, 0, null
					        		,null,"Lista Date di Macellazione", 10));
					
				        pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac")
				        		, new FlowLayout(FlowLayout.LEFT,5,5), null));
					        lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine")
					        		,1,25, "Alla data di Macellazione", null, null));
					        txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine")
					        		,10, "date",null));
					        btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine")
					        		,0, 0, null
					        		,null,"Lista Date di Macellazione", 10));
		
				        pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"), null, null));
        				pnl_vett.get("macnum" ).setLayout(new BoxLayout(pnl_vett.get("macnum" ), javax.swing.BoxLayout.PAGE_AXIS));

				        pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum")
				        		,new FlowLayout(FlowLayout.LEFT,5,5), null));
					        lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz")
					        		,1,20, "Dal numero macellazione", Integer.valueOf(4), null));
					        // Slaughter-number fields have no lookup button. They are entered by
					        // hand and checked for order in checkDati.
					        txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz")
					        		,10, "N006",null));
					        
				        pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum")
				        		, new FlowLayout(FlowLayout.LEFT,5,5), null));
					        lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine")
					        		,1,20, "Al numero macellazione", Integer.valueOf(4), null));
					        txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine")
					        		,10, "N006",null));
					
				pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell2")
						,new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz")
							,1,25, "Dal Lotto di Macellazione", null, null));
					// Lot fields are wider than the other codes.
					txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz")
							,21, "W020",null));
					btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz")
							,0, 0, null
							,null,"Lista Lotti di Macellazione", 10));

				pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell2")
							, new FlowLayout(FlowLayout.LEFT,5,5), null));
					lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine")
								,1,25, "Al Lotto di Macellazione", null, null));
					txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine")
								,21, "W020",null));
					btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"),0, 0, null
								,null,"Lista Lotti di Macellazione", 10));

        pnl_vett.put(
        	"anacap_mod4car",new MyPanel(baseform.panel_corpo, null, "Modello 4 di carico"));
	        pnl_vett.get("anacap_mod4car").setLayout(new BoxLayout(pnl_vett.get("anacap_mod4car"), javax.swing.BoxLayout.PAGE_AXIS));

	        pnl_vett.put(
	        		"mod4cariniz",new MyPanel(pnl_vett.get("anacap_mod4car")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("mod4cariniz",new MyLabel(pnl_vett.get("mod4cariniz")
		        		,1,25, "Dal modello 4", null, null));
		        // Model 4 fields have lookup buttons but are not registered with Globs.gest_event.
		        txt_vett.put("mod4cariniz",new MyTextField(pnl_vett.get("mod4cariniz"),12, "W012",null));
		        btn_vett.put("mod4cariniz",new MyButton(pnl_vett.get("mod4cariniz"),0, 0, null, null
		        		,"Lista modelli 4 di carico", 10));
	
		    pnl_vett.put(
		    		"mod4carfine",new MyPanel(pnl_vett.get("anacap_mod4car")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
			    lbl_vett.put("mod4carfine"
			    		,new MyLabel(pnl_vett.get("mod4carfine"),1,25, "Al modello 4", null, null));
			    txt_vett.put("mod4carfine",new MyTextField(pnl_vett.get("mod4carfine")
			    		,12, "W012",null));
			    btn_vett.put("mod4carfine",new MyButton(pnl_vett.get("mod4carfine"),0, 0, null
			    		, null,"Lista modelli 4 di carico", 10));

		pnl_vett.put(
				"anacap_posreg",new MyPanel(baseform.panel_corpo, null, "Registro di Carico/Scarico"));
			pnl_vett.get("anacap_posreg").setLayout(new BoxLayout(pnl_vett.get("anacap_posreg"), javax.swing.BoxLayout.PAGE_AXIS));

			pnl_vett.put("posreginiz",new MyPanel(pnl_vett.get("anacap_posreg")
					, new FlowLayout(FlowLayout.LEFT,5,5), null));
			lbl_vett.put("posreginiz",new MyLabel(pnl_vett.get("posreginiz")
						,1,25, "Dal numero posizione registro", null, null));
			txt_vett.put("posreginiz",new MyTextField(pnl_vett.get("posreginiz")
						,16, "W015",null));
			btn_vett.put("posreginiz",new MyButton(pnl_vett.get("posreginiz"),0, 0, null
							, null,"Lista Registri Carico/Scarico", 10));

			pnl_vett.put("posregfine",new MyPanel(pnl_vett.get("anacap_posreg")
						, new FlowLayout(FlowLayout.LEFT,5,5), null));
			lbl_vett.put("posregfine"
					,new MyLabel(pnl_vett.get("posregfine"),1,25, "Al  numero posizione registro", null, null));
			txt_vett.put("posregfine",new MyTextField(pnl_vett.get("posregfine")
					,16, "W015",null));
			btn_vett.put("posregfine",new MyButton(pnl_vett.get("posregfine"),0, 0, null, null
								,"Lista Registri Carico/Scarico", 10));
	
	    pnl_vett.put(
	    		"dtrifstampa", new MyPanel(baseform.panel_corpo, null,"Data di Riferimento per Stampa"));
	        pnl_vett.get("dtrifstampa" ).setLayout(new BoxLayout(pnl_vett.get("dtrifstampa" ), javax.swing.BoxLayout.PAGE_AXIS));
	        
		    pnl_vett.put("dtrifer",new MyPanel(pnl_vett.get("dtrifstampa")
		    		, new FlowLayout(FlowLayout.LEFT,5,5), null));
		        lbl_vett.put("dtrifer",new MyLabel(pnl_vett.get("dtrifer")
		        		,1,25, "Data di Riferimento", null, null));
		        // The reference date feeds the age and stall-month filters and the reference
		        // checks in checkDati. An empty value turns those age and stall filters off.
		        txt_vett.put("dtrifer",new MyTextField(pnl_vett.get("dtrifer")
		        		,10, "date",null));

		pnl_vett.put(
				"etacapi", new MyPanel(baseform.panel_corpo, null,"Età dei Capi"));
			pnl_vett.get("etacapi" ).setLayout(new BoxLayout(pnl_vett.get("etacapi" ), javax.swing.BoxLayout.PAGE_AXIS));

			pnl_vett.put("etaminmax",new MyPanel(pnl_vett.get("etacapi")
					, new FlowLayout(FlowLayout.LEFT,0,0), null));
				pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax")
						, new FlowLayout(FlowLayout.LEFT,5,5), null));
				lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin")
				        		,1,25, "Età Minima (in mesi)", null, null));
				// The month limits are numeric. A value of 0 means the limit is unused in
				// setta_filtri.
				txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin")
				        		,4, "N003",null));

				// A 20-pixel strut keeps the minimum and maximum fields apart on one line.
				pnl_vett.get("etaminmax").add(javax.swing.Box.createHorizontalStrut(20));
        			
				pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax")
	        			, new FlowLayout(FlowLayout.LEFT,5,5), null));
				lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax")
					        		,1,25, "Età Massima (in mesi)", null, null));
				txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax")
							        		,4, "N003",null));

        	pnl_vett.put(
        			"mesistallaminmax",new MyPanel(pnl_vett.get("etacapi")
        			, new FlowLayout(FlowLayout.LEFT,0,0), null));
        		pnl_vett.put("mesistallamin",new MyPanel(pnl_vett.get("mesistallaminmax")
        				, new FlowLayout(FlowLayout.LEFT,5,5), null));
        		lbl_vett.put("mesistallamin",new MyLabel(pnl_vett.get("mesistallamin")
        						,1,25, "Mesi in Stalla Minimi", null, null));
        		txt_vett.put("mesistallamin",new MyTextField(pnl_vett.get("mesistallamin")
        							,4, "N003",null));

        		pnl_vett.get("mesistallaminmax").add(javax.swing.Box.createHorizontalStrut(20));

        		pnl_vett.put("mesistallamax",new MyPanel(pnl_vett.get("mesistallaminmax")
        			, new FlowLayout(FlowLayout.LEFT,5,5), null));
        		lbl_vett.put("mesistallamax",new MyLabel(pnl_vett.get("mesistallamax")
        					        		,1,25, "Mesi in Stalla Massimi", null, null));
        		txt_vett.put("mesistallamax",new MyTextField(pnl_vett.get("mesistallamax")
        							        		,4, "N003",null));
        		
    } // end initialize()

    // program finalization
    @Override
    public void finalize() {
        // Nothing is released while the toolbar's exit button is disabled. The form then stays
        // open with its connection.
        if (!baseform.getToolBar().btntb_exit.isEnabled()) {
            return;
        }

        // The exit is logged with the application code.
        System.out.println("Uscita " + gl.applic);
        // The form closes its hosting dialog when it runs inside one; otherwise it removes its tab
        // from the main window.
        if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
        } else {
        	Main.tabprog.remove(context);
        }
        // The toolbar is finalized before the connection is closed.
        baseform.getToolBar().finalize();
        // The connection is closed, and every later lookup or print on this instance would have no
        // connection.
        Globs.DB.disconnetti(conn,false);
        // context and baseform are cleared last, so the steps above can still use them.
        context = null;
        baseform = null;
    } // end finalize()

  /**
   * Routes toolbar presses. The external-program button opens the maintenance program for the
   * focused field; every other button goes to the shared toolbar handler.
   */
  private class TBListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {
      // Buttons are told apart by identity, comparing the event source with the toolbar's
      // btntb_progext.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
          // Opens the lookup program that belongs to the focused field
          if (getCompFocus() == txt_vett.get("anacap_catspec")) {
            // The focused field decides which program opens, as a dialog. A focused field with no
            // branch here opens nothing.
            MyClassLoader.execPrg(context, "mac0800", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("codcapoiniz")) {
            MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("codcapofine")) {
            MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_matmac")) {
            MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_macell")) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_allevnasc")) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_allevingr")) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_propr")) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_fiera")) {
            MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("anacap_clivivo")) {
            MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("lotmaciniz")) {
            MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
          } else if (getCompFocus() == txt_vett.get("lotmacfine")) {
            MyClassLoader.execPrg(context, "mac0100", "", Gest_Lancio.VISMODE_DLG);
          }
          // Focus goes back to the component that had it, so the user returns to the same field
          // after the dialog.
          getCompFocus().requestFocusInWindow();
      } else {
          // Any other toolbar button is handed, with this form, the connection and progname, to
          // the toolbar's esegui.
          baseform.getToolBar().esegui(mac1700.this, conn, (JButton) event.getSource(), progname);
      }
    }
  }

}
