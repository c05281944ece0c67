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
 * Lista di Riferimento
 */
public class mac1700 extends Application {

	// aggiorna le descrizioni quando un campo perde il fuoco
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {}

		@Override
		public void focusLost(FocusEvent e) {
			// On focus loss only the component that lost focus is refreshed; passing null to
			// settaText would refresh every description.
			mac1700.this.settaText(e.getComponent());
		}
	}

	/**
	 * These defaults are static, so every open instance of this form shares the last values loaded
	 * by settaPredef.
	 */
	private static final long serialVersionUID = 1L;

	/* variabili generali di classe */
	private String progname = "mac1700";
	
	public Connection conn = null;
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
	private MyTable colsTable = null;
	private MyButton btn_del = null;
	private MyButton btn_add = null;
	private MyButton btn_up = null;
	private MyButton btn_dw = null;
	
	// elenco dei valori ammissibili per l'ordinamento
	private String[] ORDERBY_ITEMS = new String[] {
			"Nessun Ordinamento",
			"Specie",
			"Codice Capo",
			"Macellatore",
			"Proprietario",
			"Data di Macellazione",
			"Numero di Macellazione"
	};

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
		// Without a connection the constructor stops here, so no components, events or defaults
		// are set up.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn==null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl must be stored before Gest_Color is built, because the colour handler reads
		// gl.applic.
		this.gl = gl;
		//colori grafici base e attivi
		gc = new Gest_Color(gl.applic);
		// Components must exist before the colour handler styles them and before events and
		// defaults are attached.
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

		// With no default record, the fields keep their current text and only the species combo
		// and field modes below are set.
		ResultSet macdef = Macdef.findpredef(conn);
		if (macdef != null) {
			try {
				MACDEF_SPECIE = macdef.getString("macdef_defspecie");
				MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
				// Every date range opens and closes on the current date, so the first proposal
				// covers a single day.
				VAL_DTMACINIZ = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
				VAL_DTMACFINE = VAL_DTMACINIZ;
				VAL_DTINGSTAINIZ = VAL_DTMACINIZ;
				VAL_DTINGSTAFINE = VAL_DTMACINIZ;
				VAL_DTUSCSTAINIZ = VAL_DTMACINIZ;
				VAL_DTUSCSTAFINE = VAL_DTMACINIZ;
				VAL_DTRIFER = VAL_DTMACINIZ;
				
				// Only visible fields get a default, so a field hidden by the layout never carries
				// a value it does not show.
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

				// The cursor is closed only on success; an SQLException skips the close and goes
				// to the error handler.
				macdef.close();
			} catch ( SQLException e ) {
				Globs.gest_errore(context, e, true, false);
			}
		}

		// setta la combo delle specie
		cmb_vett.get("anacap_specie").addItem(new String(Lang.traduci("TUTTE LE SPECIE")));
		// If the species table is missing, the fields switch to the no-data mode; otherwise they
		// allow input with printing disabled.
		if (!GlobsMac.setComboSpecie(conn, cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context, "Attenzione","Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL, false);
		} else {
			settacampi(Globs.MODE_NOPRINT, true);
		}


		// Key handling is registered after the combo and field modes are final.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);


	}

	/**
	 * ordinamento di stampa scelto nella combo
	 * @return colonna di ordinamento, vuota se nessun ordinamento
	 */
	public String getOrderByCol() {
		// Each index matches the position in ORDERBY_ITEMS, so both lists must stay in the same
		// order. Index 0, or any index outside 1..6, gives an empty column and no ORDER BY.
		String col = "";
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
		return col;
	}


	/**
	 * @see program.globs.Application#settaStato()
	 */
	@Override
	public void settaStato() {

		// All text fields, buttons and combos follow baseform.stato_dati together.
		for (Map.Entry<String, MyTextField> txt : txt_vett.entrySet()) {
			txt.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyButton> btn : btn_vett.entrySet()) {
			btn.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyComboBox> cmb : cmb_vett.entrySet()) {
			cmb.getValue().setEnabled(baseform.stato_dati);
		}

		// This runs after the general enabling above, so the datimacell2 panel is active only when
		// abilmac has index 2, whatever stato_dati says.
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
		try {
			ResultSet clifor = null;
			ResultSet tabmat = null;
			ResultSet maclocstaz = null;
			ResultSet maccatspe = null;
			// allevamento di nascita
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_allevnasc"))) && txt_vett.get("anacap_allevnasc").isTextChanged()) {
				// The "all" text stays when the code equals Globs.DEF_INT, which is the empty
				// value. A typed code first shows STR_NODATA and keeps it if no record is found.
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				// Livestock units, owners and fairs are all looked up as suppliers (TYPE_FOR). The
				// description is "macazi - ragsoc", or ragsoc alone when macazi is empty.
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR, txt_vett.get("anacap_allevnasc").getInt());
					if (clifor!=null) {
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
				// Unlike the fields above, an unknown customer code keeps "Tutti" instead of
				// STR_NODATA. The live-animal customer is looked up as a customer (TYPE_CLI).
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
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					// The special category is looked up together with the species selected in the
					// combo, so the same code can describe different categories per species. An
					// unknown code is cleared from the field.
					maccatspe = Maccatspe.findrecord(conn,cmb_vett.get("anacap_specie").getSelectedItem().toString(), txt_vett.get("anacap_catspec").getText());
					if (maccatspe!=null) {
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					} else {
						txt_vett.get("anacap_catspec").setText("");
					}
				}
			}

			//località
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_locstaz"))) && txt_vett.get("anacap_locstaz").isTextChanged()) {
				lbl_locstaz_des.setText(Lang.traduci("Tutte le localit\u00e0"));
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
					// An unknown location code is cleared, so the filter falls back to all
					// locations.
					maclocstaz = Maclocstaz.findrecord(conn, txt_vett.get("anacap_locstaz").getText());
					if (maclocstaz!=null) {
						lbl_locstaz_des.setText(maclocstaz.getString("maclocstaz_descript"));
					} else {
						txt_vett.get("anacap_locstaz").setText("");
					}
				}
			}



			//mattatoio
			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_matmac"))) && txt_vett.get("anacap_matmac").isTextChanged()) {
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
					// An unknown slaughterhouse code is cleared and the "all" label is set again.
					tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
					if (tabmat!=null) {
						lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
					} else {
						txt_vett.get("anacap_matmac").setText("");
						lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));;
					}
				}
			}

			if ( (comp==null) || 
					(comp.equals(txt_vett.get("anacap_macell")))&& txt_vett.get("anacap_macell").isTextChanged()) {
				// Clifor.findrecord_obj fills both the field and the label, with "Tutti i
				// macellatori" as the text for no filter.
				Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_macell"), lbl_macell_des, "Tutti i macellatori");
			}

			// capo iniziale
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && 
					txt_vett.get("numintiniz").getText().isEmpty()) {
				// When all three parts are empty, the label shows the generic placeholder for an
				// open start.
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			} else {
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText()+" - "+
						txt_vett.get("annoiniz").getText()+"/"+
						txt_vett.get("numintiniz").getText());
			}
			// capo finale
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && 
					txt_vett.get("numintfine").getText().isEmpty()) {
				// When all three parts are empty, the label shows the generic placeholder for an
				// open end.
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			} else {
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText()+" - "+
						txt_vett.get("annofine").getText()+"/"+
						txt_vett.get("numintfine").getText());
			}


			// The cursors are closed only on the normal path; the clifor variable holds only the
			// last of the cursors opened into it.
			if (clifor!=null) clifor.close();
			if (tabmat!=null) tabmat.close();
			if (maclocstaz!=null) maclocstaz.close();
			if (maccatspe!=null) maccatspe.close();

		} catch (SQLException e) {
			// SQL errors are passed to the shared handler, and any cursor still open is not closed
			// here.
			Globs.gest_errore(context, e, true, false);
		}
	}

}
