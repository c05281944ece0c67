/*
 * Builds a filter form over the anacap table. It can either export the matching records through a
 * Print_Export layout, or rewrite each record's anacap_catspec code from its species, sex, age in
 * months and calving date. The constructor opens the connection, builds the components into the
 * inherited maps, wires their listeners, fills the species combo and applies the stored defaults.
 * setta_filtri turns the visible filter fields into the shared WHERE string that both background
 * tasks read right after calling it; the lookup buttons call it with a subset of keys to narrow
 * their pick lists. Both tasks run in SwingWorkers and execute the query on a separate thread, so
 * the progress cancel button can abort it with Statement.cancel.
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
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Application supplies the component maps (txt_vett, btn_vett, cmb_vett, lbl_vett, pnl_vett and
 * the rest), gl, gc and context. This class fills the maps in initialize and reads them everywhere
 * by string key. A key that initialize never puts yields null from get, and the failure only shows
 * up at first use, so keys must match exactly across initialize, settaeventi, settaText, checkDati
 * and setta_filtri.
 */
public class mac9050 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Identifies this program to Lis_Form, to the confirmation popup shown before elabora and to
	 * the toolbar's esegui dispatch.
	 */
	private String progname="mac9050";
	/**
	 * Opened once in the constructor and released by finalize through Globs.DB.disconnetti. Every
	 * lookup, both background tasks and the toolbar actions share this one connection.
	 */
	public Connection conn=null;
	
	/**
	 * Installed on the data fields by baseform.setDatiFocus in settaeventi. It has to exist before
	 * settaeventi runs, which is why it is created at field initialisation.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Rebuilt from scratch on every setta_filtri call. The print and elabora tasks read it
	 * immediately after calling setta_filtri(null), but the lookup buttons also call setta_filtri
	 * and overwrite it, so its value only means something right after a call.
	 */
	private String WHERE = null;
	
	/**
	 * Static, so all instances share the default species and slaughterhouse codes last loaded by
	 * settaPredef.
	 */
	private static String MACDEF_SPECIE = "";
	private static String MACDEF_MATMAC = "";
	
	/**
	 * Description labels that sit beside their code fields. settaText keeps them in sync with the
	 * codes, and setta_dati copies their text into the report when the layout asks for the
	 * matching parameter.
	 */
	private MyLabel lbl_allevnasc_des,lbl_allevingr_des,lbl_propr_des,lbl_fiera_des,lbl_catspec_des,lbl_locstaz_des,lbl_capoiniz_des,lbl_capofine_des,lbl_matmac_des,lbl_macell_des;
	
	/**
	 * The position of each entry matters: getOrderByCol maps the selected index to a column.
	 * Entries must be reordered there too, or the report sorts on the wrong column.
	 */
	private String[] ORDERBY_ITEMS = {"Nessun Ordinamento","Specie","Codice Capo","Macellatore","Proprietario","Data di Macellazione"};
	
	public Lis_Form baseform;
	private Print_Export export;
	
	/**
	 * Constructor order is fixed. Connect, build the components, colour them, wire events, fill
	 * the species combo, set the open mode, then load defaults. Each step needs the ones before
	 * it: settaeventi uses baseform from initialize, and settaPredef selects a species that
	 * setComboSpecie must already have loaded.
	 */
	public mac9050(Gest_Lancio gl_init,String args) {
		super();
		
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// If the connection fails the constructor returns before gl is assigned and before
		// initialize runs. The instance is then left with no form and no listeners.
		if (conn==null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		gl = gl_init;
		// Colour handling depends on gl.applic, so it can only be created after gl is assigned
		// above.
		gc = new Gest_Color(gl.applic);
		
		// Inizializza oggetti
		initialize();																// Costruzione Oggetto
		// Colours are applied to the components that initialize has just created, so this call
		// must follow it.
		gc.setComponents(this);														// Settaggio Colori
		settaeventi();																// Settaggio Eventi

		// setComboSpecie returns false when the species and category table is missing. Both
		// branches go through settacampi, which sets the form mode and, when the mode actually
		// changes, calls settaText(null) so that every description label starts at its "all" text.
		if (!program.macellazione.GlobsMac.setComboSpecie(conn,cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context,"Attenzione","Non esiste la tabella della Specie e Categorie Animali!",JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL,false);
		}
		else {
			settacampi(Globs.MODE_NOPRINT,true);									// Abilita tutti i componenti
		}

		// Runs after the species combo is filled, so that setSelectedItem can find the default
		// species among the loaded items.
		settaPredef();
	}

	@Override	
	public void settaPredef() {
		// findpredef returns a ResultSet or null. The code reads its columns straight away without
		// calling next(), so it relies on findpredef returning the cursor already on the defaults
		// row. A null result skips straight to setKeysData.
		ResultSet rs_macdef = program.db.aziendali.Macdef.findpredef(conn);
		if (rs_macdef!=null) {
			try {
				MACDEF_SPECIE = rs_macdef.getString("macdef_defspecie");
				MACDEF_MATMAC = rs_macdef.getString("macdef_defmatmac");
				// Primo giorno del mese corrente (calcolato ma non utilizzato)
				String DATETEMP = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
				DATETEMP = Globs.getCampoData(1,DATETEMP)+"-"+Globs.getCampoData(2,DATETEMP)+"-01";
				// The default species is applied only when the combo is visible, so a hidden combo
				// keeps its current selection.
				if (cmb_vett.get("anacap_specie").isVisible())
					cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE);
				rs_macdef.close();
			} catch (SQLException ex) {
				// An SQLException while reading the defaults is reported but not rethrown.
				// setKeysData below still runs, so the form keeps working without defaults.
				Globs.gest_errore(context,ex,true,false);
			}
		}
		// Always runs, with or without a defaults row. It hands every component map to Gest_Lancio
		// with OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}	
		
	//*****************************************************************************************
	// 	Restituisce la colonna dell'Order By
	//*****************************************************************************************
	public String getOrderByCol() {
		// Maps the printorder combo index to the column handed to Coordi.getQuery as the sort
		// column. For example, index 3 gives anacap_macell and index 5 gives anacap_dtmac. Index
		// 0, or any index not listed, leaves the empty string, so no sort column is passed.
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex()==0) 	col = ""; 
		else if (cmb_vett.get("printorder").getSelectedIndex()==1) col = "anacap_specie";
		else if (cmb_vett.get("printorder").getSelectedIndex()==2) col = "anacap_codcapo";
		else if (cmb_vett.get("printorder").getSelectedIndex()==3) col = "anacap_macell";
		else if (cmb_vett.get("printorder").getSelectedIndex()==4) col = "anacap_propr";
		else if (cmb_vett.get("printorder").getSelectedIndex()==5) col = "anacap_dtmac";
		return col;
	}

	//*****************************************************************************************
	//	setta lo stato abilitato/disabilitato dei componenti
	//*****************************************************************************************
	@Override												// sovrascrive Application
	public void settaStato() {
		// Enables or disables every text field, button and combo together, following
		// baseform.stato_dati. Labels and panels are left as they are.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
	}

	//*****************************************************************************************
	//	setta la descrizione dei campi
	//*****************************************************************************************
	@Override												// sovrascrive Application
	public void settaText(Component comp) {
		// With comp null, every description block is recomputed. Otherwise only the block whose
		// field equals comp runs, and only if that field reports isTextChanged, so a focus change
		// without an edit triggers no database lookup. The two animal-range labels at the end are
		// rebuilt on every call whatever comp is.
		try {
			// The result sets are declared outside the blocks so that the close calls at the end
			// of the try can reach them.
			ResultSet rs_clifor = null,rs_tabmat = null,rs_maclocstaz = null,rs_maccatspe = null;
			// The label first gets the "all" text. A non-default code replaces it with STR_NODATA,
			// which stays only if Clifor.findrecord finds nothing. When a record is found and
			// clifor_macazi is not blank, the two values are joined: macazi "A" and ragsoc "B"
			// show as "A - B". A blank macazi shows the ragsoc alone.
			if (comp==null || (comp==txt_vett.get("anacap_allevnasc") && txt_vett.get("anacap_allevnasc").isTextChanged())) {
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)) {
					lbl_allevnasc_des.setText(Globs.STR_NODATA);
					rs_clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevnasc").getInt());
					if (rs_clifor!=null) {
						if (!Globs.checkNullEmpty(rs_clifor.getString("clifor_macazi")))
							lbl_allevnasc_des.setText(rs_clifor.getString("clifor_macazi")+" - "+rs_clifor.getString("clifor_ragsoc"));
						else
							lbl_allevnasc_des.setText(rs_clifor.getString("clifor_ragsoc"));
					}
				}
			}
			// Same lookup and label rule as the birth farm above, applied to the fattening-farm
			// code.
			if (comp==null || (comp==txt_vett.get("anacap_allevingr") && txt_vett.get("anacap_allevingr").isTextChanged())) {
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (!txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)) {
					lbl_allevingr_des.setText(Globs.STR_NODATA);
					rs_clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_allevingr").getInt());
					if (rs_clifor!=null) {
						if (!Globs.checkNullEmpty(rs_clifor.getString("clifor_macazi")))
							lbl_allevingr_des.setText(rs_clifor.getString("clifor_macazi")+" - "+rs_clifor.getString("clifor_ragsoc"));
						else
							lbl_allevingr_des.setText(rs_clifor.getString("clifor_ragsoc"));
					}
				}
			}
			// Same lookup and label rule, applied to the owner code.
			if (comp==null || (comp==txt_vett.get("anacap_propr") && txt_vett.get("anacap_propr").isTextChanged())) {
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (!txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)) {
					lbl_propr_des.setText(Globs.STR_NODATA);
					rs_clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_propr").getInt());
					if (rs_clifor!=null) {
						if (!Globs.checkNullEmpty(rs_clifor.getString("clifor_macazi")))
							lbl_propr_des.setText(rs_clifor.getString("clifor_macazi")+" - "+rs_clifor.getString("clifor_ragsoc"));
						else
							lbl_propr_des.setText(rs_clifor.getString("clifor_ragsoc"));
					}
				}
			}
			// Same lookup and label rule, applied to the fair or market code.
			if (comp==null || (comp==txt_vett.get("anacap_fiera") && txt_vett.get("anacap_fiera").isTextChanged())) {
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (!txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)) {
					lbl_fiera_des.setText(Globs.STR_NODATA);
					rs_clifor = Clifor.findrecord(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_fiera").getInt());
					if (rs_clifor!=null) {
						if (!Globs.checkNullEmpty(rs_clifor.getString("clifor_macazi")))
							lbl_fiera_des.setText(rs_clifor.getString("clifor_macazi")+" - "+rs_clifor.getString("clifor_ragsoc"));
						else
							lbl_fiera_des.setText(rs_clifor.getString("clifor_ragsoc"));
					}
				}
			}
			// The category is looked up together with the species currently selected in the combo,
			// so the same code can resolve differently for another species. If nothing is found,
			// the field is cleared and the label keeps "Tutte le categorie", which also keeps
			// setta_filtri from filtering on the unknown code.
			if (comp==null || (comp==txt_vett.get("anacap_catspec") && txt_vett.get("anacap_catspec").isTextChanged())) {
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					rs_maccatspe = program.db.aziendali.Maccatspe.findrecord(conn,cmb_vett.get("anacap_specie").getSelectedItem().toString(),txt_vett.get("anacap_catspec").getText());
					if (rs_maccatspe!=null)
						lbl_catspec_des.setText(rs_maccatspe.getString("maccatspe_descript"));
					else
						txt_vett.get("anacap_catspec").setText("");
				}
			}
			// An unknown location code is cleared from the field, and the label keeps its "all
			// localities" text.
			if (comp==null || (comp==txt_vett.get("anacap_locstaz") && txt_vett.get("anacap_locstaz").isTextChanged())) {
				lbl_locstaz_des.setText(Lang.traduci("Tutte le localit\u00e0"));
				if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
						rs_maclocstaz = Maclocstaz.findrecord(conn,txt_vett.get("anacap_locstaz").getText());
					if (rs_maclocstaz!=null)
						lbl_locstaz_des.setText(rs_maclocstaz.getString("maclocstaz_descript"));
					else
						txt_vett.get("anacap_locstaz").setText("");
				}
			}
			// An unknown slaughterhouse code is cleared, and the label is explicitly reset to
			// "Tutti i mattatoi".
			if (comp==null || (comp==txt_vett.get("anacap_matmac") && txt_vett.get("anacap_matmac").isTextChanged())) {
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
					rs_tabmat = Tabmat.findrecord(conn,txt_vett.get("anacap_matmac").getText());
					if (rs_tabmat!=null)
						lbl_matmac_des.setText(rs_tabmat.getString("tabmat_ragsoc"));
					else {
						txt_vett.get("anacap_matmac").setText("");
						lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
					}
				}
			}
			// For the slaughterer field, the lookup and the label text are both delegated to
			// Clifor.findrecord_obj, with "Tutti i macellatori" as the default text.
			if (comp==null || (comp==txt_vett.get("anacap_macell") && txt_vett.get("anacap_macell").isTextChanged())) {
				Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_macell"),lbl_macell_des,"Tutti i macellatori");
			}
			// The start of the animal range is three fields shown as one label. If all three are
			// empty the label shows STR_CAMPOINIZ; otherwise it joins them, so code "AB1", year
			// "7" and internal number "15" show as "AB1 - 7/15". The label is printed later
			// through the CODCAPOINIZ parameter.
			if (txt_vett.get("codcapoiniz").getText().isEmpty() && txt_vett.get("annoiniz").getText().isEmpty() && txt_vett.get("numintiniz").getText().isEmpty())
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			else
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText()+" - "+txt_vett.get("annoiniz").getText()+"/"+txt_vett.get("numintiniz").getText());
			// Same composition for the end of the range, with STR_CAMPOFINE when all three end
			// fields are empty.
			if (txt_vett.get("codcapofine").getText().isEmpty() && txt_vett.get("annofine").getText().isEmpty() && txt_vett.get("numintfine").getText().isEmpty())
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			else
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText()+" - "+txt_vett.get("annofine").getText()+"/"+txt_vett.get("numintfine").getText());
			// Whichever result sets are still referenced here are closed.
			if (rs_clifor!=null)
				rs_clifor.close();
			if (rs_tabmat!=null)
				rs_tabmat.close();
			if (rs_maclocstaz!=null)
				rs_maclocstaz.close();
			if (rs_maccatspe!=null)
				rs_maccatspe.close();
		} catch (SQLException ex) {
			// An SQLException raised partway stops the remaining blocks, so the labels after the
			// failing one keep their previous text.
			Globs.gest_errore(context,ex,true,false);
		}
	}

	//*****************************************************************************************
	//	setta lo stato abilitato/disabilitato dei campi
	//*****************************************************************************************
	@Override												// sovrascrive Application
	public void settacampi(int openmode,boolean settaval) {
		// baseform is also null after finalize has run, so late calls return here instead of
		// failing.
		if (baseform==null) return;											// caso di chiamata dal costruttore
		// setOpenMode reports whether the mode changed. settaStato still runs in every case, so
		// the enabled flags always follow stato_dati, while the label refresh runs only on a real
		// change.
		boolean ret = baseform.setOpenMode(openmode,settaval);

		settaStato();
		if (!ret) return;													// stato non cambiato
		settaText(null);
		
	}

	//*****************************************************************************************
	//	controlla validita' chiavi
	//*****************************************************************************************
	@Override
	public Boolean checkChiavi() {
		// The form has no key fields, so the key check always passes.
		return true;
	}

	//*****************************************************************************************
	//	controlla dati
	//*****************************************************************************************
	@Override
	public Boolean checkDati() {
		// Checks run in a fixed order and stop at the first failure, which shows a message, moves
		// focus to the field and returns false. Required text fields come first, then the
		// animal-code range and then the range pairs. A pair is compared only when both ends are
		// filled, and for dates only when the end field is visible.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getValue().isObblig() && entry.getValue().getMyText().isEmpty()) {
				Globs.mexbox(context,"Attenzione","Campo obbligatorio!",JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(entry.getValue());
				return false;
			}
		}
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty()) {
			// The codes are compared as text, ignoring case. A start of "B10" and an end of "a20"
			// compare 'b' with 'a', which is positive, so the pair is rejected. The year and
			// internal-number parts of the range are not compared here.
			if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
				Globs.mexbox(context,"Attenzione","Il codice capo iniziale non pu\u00f2 essere maggiore di quello finale!",JOptionPane.WARNING_MESSAGE);
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				return false;
			}
		}
		// Controlla date
		if (txt_vett.get("dtmacfine").isVisible()) {
			if (!txt_vett.get("dtmaciniz").getText().isEmpty() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
				// Both texts are parsed with Globs.chartocalendar and compared as Calendar
				// instants. The start equal to the end passes, and only a strictly later start is
				// rejected.
				java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
				java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
				if (data1.compareTo(data2)>0) {
					Globs.mexbox(context,"Data Macellazione","Data di inizio non pu\u00f2 essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtmaciniz").requestFocusInWindow();
					return false;	
				}
			}
		}
		if (txt_vett.get("macnuminiz").isVisible()) {
			// For slaughter numbers, 0 stands for an empty end. A start of 50 with an end of 20 is
			// rejected, while a start of 50 with an end of 0 passes because there is no end to
			// compare with.
			if (!txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0)) {
				if (txt_vett.get("macnuminiz").getInt()>txt_vett.get("macnumfine").getInt()) {
					Globs.mexbox(context,"Numero Macellazione","Numero Macellazione iniziale non pu\u00f2 essere superiore a Numero Macellazione finale!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("macnuminiz").requestFocusInWindow();
					return false;
				}
			}
		}
		// Birth, death, stall-entry and stall-exit ranges follow the same rule as the slaughter
		// dates, each with its own message title and each moving focus to its start field.
		if (txt_vett.get("dtnascfine").isVisible()) {
			if (!txt_vett.get("dtnasciniz").getText().isEmpty() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
				java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
				java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
				if (data1.compareTo(data2)>0) {
					Globs.mexbox(context,"Data di Nascita","Data di inizio non pu\u00f2 essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtnasciniz").requestFocusInWindow();
					return false;	
				}
			}
		}
		if (txt_vett.get("dtmortefine").isVisible()) {
			if (!txt_vett.get("dtmorteiniz").getText().isEmpty() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
				java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
				java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
				if (data1.compareTo(data2)>0) {
					Globs.mexbox(context,"Data di Morte","Data di inizio non pu\u00f2 essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtmorteiniz").requestFocusInWindow();
					return false;	
				}
			}
		}
		if (txt_vett.get("dtingstafine").isVisible()) {
			if (!txt_vett.get("dtingstainiz").getText().isEmpty() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
				java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
				java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
				if (data1.compareTo(data2)>0) {
					Globs.mexbox(context,"Data Ingresso in Stalla","Data di inizio non pu\u00f2 essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtingstainiz").requestFocusInWindow();
					return false;	
				}
			}
		}		
		if (txt_vett.get("dtuscstafine").isVisible()) {
			if (!txt_vett.get("dtuscstainiz").getText().isEmpty() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
				java.util.Calendar data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
				java.util.Calendar data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
				if (data1.compareTo(data2)>0) {
					Globs.mexbox(context,"Data Uscita da Stalla","Data di inizio non pu\u00f2 essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("dtuscstainiz").requestFocusInWindow();
					return false;	
				}
			}
		}
		return true;
	}

	//*****************************************************************************************
	// 	ritorna filtro selezione dati (da sovrascrivere)
	//*****************************************************************************************
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Each active filter adds a token of the form " @AND column op value" to WHERE. At the end
		// the first marker becomes WHERE and the rest become AND. With category "X1" and sex index
		// 2 the result is " WHERE anacap_catspec = 'X1' AND anacap_sesso = 1". The returned string
		// holds only the tokens whose key is in sel_filters, still carrying the raw @AND markers,
		// and callers pass it on as ListParams.WHERE.
		String tmp_where = "",ret_filters="";

		WHERE = "";
		if (txt_vett.get("anacap_catspec").isVisible()) {		
			if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
				// Single quotes in the typed value are doubled before it is quoted, so O'B is
				// written as 'O''B'.
				tmp_where = " @AND anacap_catspec = '"+txt_vett.get("anacap_catspec").getText().replace("'","''")+"'";
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("anacap_catspec"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("anacap_locstaz").isVisible()) {
			if (!txt_vett.get("anacap_locstaz").getText().isEmpty()) {
				tmp_where = " @AND anacap_locstaz = '"+txt_vett.get("anacap_locstaz").getText().replace("'","''")+"'";
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("anacap_locstaz"))
					ret_filters += tmp_where;
			}
		}
		// Index 0 of the species combo adds no filter. Any other index filters on the selected
		// item's text.
		if (cmb_vett.get("anacap_specie").getSelectedIndex()!=0) {
			tmp_where = " @AND anacap_specie = '"+cmb_vett.get("anacap_specie").getSelectedItem().toString()+"'";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("anacap_specie"))
				ret_filters += tmp_where;
		}
		if (cmb_vett.get("anacap_sesso").getSelectedIndex()!=0) {
			// The stored sex value is the combo index minus one: index 1 filters on 0 and index 2
			// on 1. These are the same 0 and 1 values the category logic in both tasks tests for
			// male and female.
			tmp_where = " @AND anacap_sesso = "+(cmb_vett.get("anacap_sesso").getSelectedIndex()-1)+"";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("anacap_sesso"))
				ret_filters += tmp_where;
		}
		// The range bound is built as soon as any one of the three parts is filled.
		// GlobsMac.getFiltroCapi receives the code, year and internal number with ">=" for the
		// start and "<=" for the end.
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty() || !txt_vett.get("numintiniz").getText().isEmpty()) {
			tmp_where = GlobsMac.getFiltroCapi(txt_vett.get("codcapoiniz").getText(), txt_vett.get("annoiniz").getText(), txt_vett.get("numintiniz").getText(), ">=");
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("codcapoiniz"))
				ret_filters += tmp_where;
		}
		if (!txt_vett.get("codcapofine").getText().isEmpty() || !txt_vett.get("annofine").getText().isEmpty() || !txt_vett.get("numintfine").getText().isEmpty()) {
			tmp_where = GlobsMac.getFiltroCapi(txt_vett.get("codcapofine").getText(), txt_vett.get("annofine").getText(), txt_vett.get("numintfine").getText(), "<=");
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("codcapofine"))
				ret_filters += tmp_where;
		}
		if (cmb_vett.get("anacap_premio").getSelectedIndex()!=0) {
			// The prize filter uses the same index-minus-one mapping as sex.
			tmp_where = " @AND anacap_premio = "+(cmb_vett.get("anacap_premio").getSelectedIndex()-1)+"";
			WHERE = WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("anacap_premio"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("anacap_allevnasc").isVisible()) {
			// For the numeric party codes, a value of 0 means no filter. Otherwise the integer is
			// written into the SQL without quotes.
			if (!txt_vett.get("anacap_allevnasc").getInt().equals(0)) {
				tmp_where = " @AND anacap_allevnasc = "+txt_vett.get("anacap_allevnasc").getInt();
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("anacap_allevnasc"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("anacap_allevingr").isVisible()) {
			if (!txt_vett.get("anacap_allevingr").getInt().equals(0)) {
				tmp_where = " @AND anacap_allevingr = "+txt_vett.get("anacap_allevingr").getInt();
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("anacap_allevingr"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("anacap_propr").isVisible()) {
			if (!txt_vett.get("anacap_propr").getInt().equals(0)) {
				tmp_where = " @AND anacap_propr = "+txt_vett.get("anacap_propr").getInt();
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("anacap_propr"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("anacap_fiera").isVisible()) {
			if (!txt_vett.get("anacap_fiera").getInt().equals(0)) {
				tmp_where = " @AND anacap_fiera = "+txt_vett.get("anacap_fiera").getInt();
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("anacap_fiera"))
					ret_filters += tmp_where;
			}
		}
		// Date
		if (txt_vett.get("dtnasciniz").isVisible()) {
			if (!txt_vett.get("dtnasciniz").getText().isEmpty()) {
				// getDateDB supplies the date in database form for a quoted comparison. Each bound
				// is added separately, so a start date on its own gives an open-ended range.
				tmp_where = " @AND anacap_dtnasc >= '"+txt_vett.get("dtnasciniz").getDateDB()+"'";
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("dtnasciniz"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtnascfine").isVisible()) {
			if (!txt_vett.get("dtnascfine").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtnasc <= '"+txt_vett.get("dtnascfine").getDateDB()+"'";
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("dtnascfine"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtmorteiniz").isVisible()) {
			if (!txt_vett.get("dtmorteiniz").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtmorte >= '"+txt_vett.get("dtmorteiniz").getDateDB()+"'";
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("dtmorteiniz"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtmortefine").isVisible()) {
			if (!txt_vett.get("dtmortefine").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtmorte <= '"+txt_vett.get("dtmortefine").getDateDB()+"'";
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("dtmortefine"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtingstainiz").isVisible()) {
			if (!txt_vett.get("dtingstainiz").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtingsta >= '"+txt_vett.get("dtingstainiz").getDateDB()+"'";
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("dtingstainiz"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtingstafine").isVisible()) {
			if (!txt_vett.get("dtingstafine").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtingsta <= '"+txt_vett.get("dtingstafine").getDateDB()+"'";
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("dtingstafine"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtuscstainiz").isVisible()) {
			if (!txt_vett.get("dtuscstainiz").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtuscsta >= '"+txt_vett.get("dtuscstainiz").getDateDB()+"'";
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("dtuscstainiz"))
					ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("dtuscstafine").isVisible()) {
			if (!txt_vett.get("dtuscstafine").getText().isEmpty()) {
				tmp_where = " @AND anacap_dtuscsta <= '"+txt_vett.get("dtuscstafine").getDateDB()+"'";
				WHERE = WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("dtuscstafine"))
					ret_filters += tmp_where;
			}
		}
		// Dati Macellazione
		if (cmb_vett.get("abilmac").isVisible()) {
			if (cmb_vett.get("abilmac").getSelectedIndex()==1) {
				tmp_where = " @AND anacap_dtmac = '"+Globs.DEF_DATE+"'";
				WHERE = WHERE + tmp_where;
				ret_filters += tmp_where;
			}
			else if (cmb_vett.get("abilmac").getSelectedIndex()==2) {
				tmp_where = " @AND anacap_dtmac <> '"+Globs.DEF_DATE+"'";
				WHERE = WHERE + tmp_where;
				ret_filters += tmp_where;
				// Mattatoio
				if (txt_vett.get("anacap_matmac").isVisible()) {
					if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
						tmp_where = " @AND anacap_matmac = '"+txt_vett.get("anacap_matmac").getText().replace("'","''")+"'";
						WHERE = WHERE + tmp_where;
						if (sel_filters!=null && sel_filters.contains("anacap_matmac"))
							ret_filters += tmp_where;
					}
				}
				// Macellatore
				if (txt_vett.get("anacap_macell").isVisible()) {
					if (!txt_vett.get("anacap_macell").getInt().equals(0)) {
						tmp_where = " @AND anacap_macell = "+txt_vett.get("anacap_macell").getInt();
						WHERE = WHERE + tmp_where;
						if (sel_filters!=null && sel_filters.contains("anacap_macell"))
							ret_filters += tmp_where;
					}
				}
				// Date
				if (txt_vett.get("dtmaciniz").isVisible()) {	
					if (!txt_vett.get("dtmaciniz").getText().isEmpty()) {
							tmp_where = " @AND anacap_dtmac >= '"+txt_vett.get("dtmaciniz").getDateDB()+"'";
							WHERE = WHERE + tmp_where;
							if (sel_filters!=null && sel_filters.contains("dtmaciniz"))
								ret_filters += tmp_where;
					}
				}
				if (txt_vett.get("dtmacfine").isVisible()) {
					if (!txt_vett.get("dtmacfine").getText().isEmpty()) {
						tmp_where = " @AND anacap_dtmac <= '"+txt_vett.get("dtmacfine").getDateDB()+"'";
						WHERE = WHERE + tmp_where;
						if (sel_filters!=null && sel_filters.contains("dtmacfine"))
							ret_filters += tmp_where;
					}
				}
				// Num Macellazione
				if (txt_vett.get("macnuminiz").isVisible()) {	
					if (!txt_vett.get("macnuminiz").getText().isEmpty()) {
							// The number bounds are added whenever the text is non-empty, using
							// getInt, so a typed 0 here still produces a bound.
							tmp_where = " @AND anacap_macnum >= "+txt_vett.get("macnuminiz").getInt();
							WHERE = WHERE + tmp_where;
							if (sel_filters!=null && sel_filters.contains("macnuminiz"))
								ret_filters += tmp_where;
					}
				}
				if (txt_vett.get("macnumfine").isVisible()) {
					if (!txt_vett.get("macnumfine").getText().isEmpty()) {
						tmp_where = " @AND anacap_macnum <= "+txt_vett.get("macnumfine").getInt();
						WHERE = WHERE + tmp_where;
						if (sel_filters!=null && sel_filters.contains("macnumfine"))
							ret_filters += tmp_where;
					}
				}
				if (txt_vett.get("lotmaciniz").isVisible()) {	
					if (!txt_vett.get("lotmaciniz").getText().isEmpty()) {
							tmp_where = tmp_where + " @AND anacap_lotmac >= '"+txt_vett.get("lotmaciniz").getText().replace("'","''")+"'";
					}
					WHERE = WHERE + tmp_where;
					// When a lot key is requested, the returned filter also requires anacap_lotmac
					// to be non-empty, so the lot pick lists do not offer a blank lot.
					if (sel_filters!=null && sel_filters.contains("lotmaciniz"))
						ret_filters += tmp_where + " @AND "+("anacap_lotmac")+" <> ''";						
				}
				if (txt_vett.get("lotmacfine").isVisible()) {
					if (!txt_vett.get("lotmacfine").getText().isEmpty()) {
						tmp_where = " @AND anacap_lotmac <= '"+txt_vett.get("lotmacfine").getText().replace("'","''")+"'";
					}
					WHERE = WHERE + tmp_where;
					if (sel_filters!=null && sel_filters.contains("lotmacfine"))
						ret_filters += tmp_where + " @AND "+("anacap_lotmac")+" <> ''";						
				}
			}
		}

		//  Tutti i filtri prefissati
		if (gl.fixkeys!=null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0; x<tmp_vett.size();x++)
					WHERE = WHERE + " @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+String.valueOf(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]).replace("'","''")+"'";
			}
		}

		// With no active filter both replacements find nothing and WHERE stays empty, so elabora's
		// query becomes "SELECT * FROM anacap" over every row.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");									// Prima occorrenza sostituisce WHERE
		WHERE = WHERE.replaceAll("@AND", "AND");										// Tutte le altre AND

		return ret_filters;
	}

	//*****************************************************************************************
	//	classe listeners toolbar (da sovrascrivere)
	//*****************************************************************************************
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource()==baseform.getToolBar().btntb_progext) {							// Interroga
				if (getCompFocus()==txt_vett.get("anacap_catspec"))
					MyClassLoader.execPrg(context,"mac0800","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus()==txt_vett.get("codcapoiniz"))
					MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus()==txt_vett.get("codcapofine"))
					MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus()==txt_vett.get("anacap_matmac"))
					MyClassLoader.execPrg(context,"mac0200","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus()==txt_vett.get("anacap_macell"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus()==txt_vett.get("anacap_allevnasc"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus()==txt_vett.get("anacap_allevingr"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus()==txt_vett.get("anacap_propr"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus()==txt_vett.get("anacap_fiera"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus()==txt_vett.get("lotmaciniz"))
					MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
				if (getCompFocus()==txt_vett.get("lotmacfine"))
					MyClassLoader.execPrg(context,"mac0100","",Gest_Lancio.VISMODE_DLG);
				// Runs even when the focused component matches none of the cases above, returning
				// focus to wherever it already was.
				getCompFocus().requestFocusInWindow();
			}
			else
				baseform.getToolBar().esegui(mac9050.this, conn, (JButton) event.getSource(),progname);
		}
	}

	//*****************************************************************************************
	//	setta eventi componenti (da sovrascrivere)
	//*****************************************************************************************
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		// LISTENER DEI PULSANTI ELABORA
		btn_vett.get("elabora").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!checkDati())
					return;
				if (!Popup_ConfMulti.showDialog(conn,progname,null)) {
					return;
				}
				elabora();
			}
		});
		
		// LISTENER DEI PULSANTI Lista Allevamenti
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di nascita",Clifor.TYPE_FOR,null);
				if (valoresel.size()!=0) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevnasc"));
				}
			}
		});
		// Unlike the other party lists, this one passes a ListParams built for "clifor" instead of
		// null.
		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di ingrasso",Clifor.TYPE_FOR,lp);
				if (valoresel.size()!=0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevingr"));
				}
			}
		});
		// LISTENER DEI PULSANTI Lista Proprietari
		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
				if (valoresel.size()!=0) {
					txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_propr"));
				}
			}
		});
		// LISTENER DEI PULSANTI fiere
		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista Fiere o Mercati",Clifor.TYPE_FOR,null);
				if (valoresel.size()!=0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_fiera"));
				}
			}
		});
		// LISTENER DEI PULSANTI Lista Mattatoi
		btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				HashMap<String,String> valoresel = Tabmat.lista(conn,gl.applic,"Lista Mattatoi",null);
				if (valoresel.size()!=0 && !valoresel.get("tabmat_code").isEmpty()) {
					txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});
		// LISTENER DEI PULSANTI Lista macellatori
		btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista macellatori",Clifor.TYPE_FOR,null);
				if (valoresel.size()!=0) {
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		// LISTENER DEI PULSANTI Lista Categorie Specie Animali
		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				HashMap<String,String> valoresel = Maccatspe.lista(conn,gl.applic,null,cmb_vett.get("anacap_specie").getSelectedItem().toString(),null);
				if (valoresel.size()!=0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}
			}
		});
		// LISTENER DEI PULSANTI Lista Localit\u00e0 di Stazionamento
		btn_vett.get("anacap_locstaz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("anacap_locstaz").requestFocusInWindow();
				HashMap<String,String> valoresel = Maclocstaz.lista(conn,gl.applic,null,null);
				if (valoresel.size()!=0 && !valoresel.get("maclocstaz_code").isEmpty()) {
					txt_vett.get("anacap_locstaz").setText(valoresel.get("maclocstaz_code"));
					lbl_locstaz_des.setText(valoresel.get("maclocstaz_descript"));
				}				
			}
		});
		// LISTENER DEI PULSANTI Lista CODICE INIZIALE CAPI
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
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
				if (valoresel.size()!=0 && !valoresel.get("anacap_specie").isEmpty()) {
					txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapoiniz"));
					settaText(txt_vett.get("annoiniz"));
					settaText(txt_vett.get("numintiniz"));
				}				
			}
		});		
		// LISTENER DEI PULSANTI Lista CODICE FINALE CAPI
		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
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
				if (valoresel.size()!=0 && !valoresel.get("anacap_specie").isEmpty()) {
					txt_vett.get("codcapofine").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annofine").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintfine").setMyText(valoresel.get("anacap_numint"));
					settaText(txt_vett.get("codcapofine"));
					settaText(txt_vett.get("annofine"));
					settaText(txt_vett.get("numintfine"));
				}				
			}
		});
		// LISTENER DEI PULSANTI DI CAMPO DATA DI NASCITA
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
					txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		// End-of-range counterpart of the birth-date list, filtered by the start date instead of
		// the end date.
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
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "dtnascfine";
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
					txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		// LISTENER DEI PULSANTI DI CAMPO DATA DI MORTE
		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
					txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
					txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});
		// LISTENER DEI PULSANTI DI CAMPO DATA DI INGRESSO STALLA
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
					txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
					txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
		// LISTENER DEI PULSANTI DI CAMPO DATA DI USCITA DA STALLA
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
					txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
				}
			}
		});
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
					txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
				}
			}
		});
		// LISTENER DEI PULSANTI DI CAMPO DATA DI MACELLAZIONE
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
					txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});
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
				lp.LARGCOLS = new Integer[]{120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size()!=0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
					txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});
		// The lot list groups by anacap_lotmac and filters on both slaughter-date bounds and on
		// the other lot bound. Because a lot key is requested, the filter also excludes empty
		// lots. The selected lot's text fills the field.
		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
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
				lp.LARGCOLS = new Integer[]{120,120,200};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if (valoresel.size()!=0 && !valoresel.get("anacap_lotmac").isEmpty()) {
					txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
				}				
			}
		});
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
				lp.LARGCOLS = new Integer[]{120,120,200};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String,String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if (valoresel.size()!=0 && !valoresel.get("anacap_lotmac").isEmpty()) {
					txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
				}	
			}
		});
		
		
		
		// The same eleven fields that TBListener handles with the program button are registered
		// here with their list button and that toolbar button through Globs.gest_event. The
		// location, date and number fields are not registered.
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

	//*****************************************************************************************
	//	classe gestione focus (opzionale, da sovrascrivere)
	//*****************************************************************************************
	class MyFocusListener implements FocusListener  {
		public void focusGained(FocusEvent evt) {
		}
		public void focusLost(FocusEvent evt) {
			settaText(evt.getComponent());
		}
	}

	//*****************************************************************************************
	// stampa (da sovrascrivere)
	//*****************************************************************************************
	@Override
	public Boolean stampa(final String destin) {
		if (!checkDati())
			return false;
		export = new Print_Export(null,context,gl);

		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin))
			return false;

		if (!export.settaFile())
			return false;

		baseform.progress.init(0,100,0,true);
		
		/////////////////////////////////////////
		//                      TASK PER STAMPA
		/////////////////////////////////////////
		class MyTask extends SwingWorker<Object,Object> {
			/**
			 * st is shared with the cancel listener, which also sets ret. CC_VALUES holds the
			 * values computed for the current record and is cleared for each one, while CF_VALUES
			 * accumulates across records for the footer.
			 */
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			/**
			 * The layout code and application are captured when the task is built, so toolbar
			 * changes after printing starts do not affect this run.
			 */
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			private MyHashMap CC_VALUES = new MyHashMap();
			private MyHashMap CF_VALUES = new MyHashMap();

			// Task Principale
			@Override
			protected String doInBackground() {

				try {
					// Called only to refresh WHERE. With null, no key is matched, and the returned
					// string is discarded.
					setta_filtri(null);												// Where per selezione dati

					// These are the columns the category logic below reads by name. They are
					// passed to Coordi.getQuery together with the layout's table, the WHERE string
					// and the sort column from getOrderByCol.
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("anacap_dtmorte");
					fixcols.add("anacap_dtmac");
					fixcols.add("anacap_dtnasc");
					fixcols.add("anacap_dtparto");
					fixcols.add("anacap_dtuscsta");
					fixcols.add("anacap_catspec");			// cambio categoria nuova
					query = program.db.aziendali.Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());

					System.out.println(query);
					setMessage(1,"Esecuzione Query...");
					// A scrollable cursor is required because the loop below uses last, first,
					// getRow and isAfterLast to count and walk the rows.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Listeners left over from earlier runs are removed first, so a press cannot
					// reach a statement from a previous task.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						// Ignored when the run is already cancelled. Otherwise the user is asked
						// to confirm, with "No" as the default. On "Si" the listener removes
						// itself, flags the progress as cancelled and calls st.cancel() to abort
						// the running query.
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg;
							retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException ex) {
								Globs.gest_errore(null, ex, true,false);
							}
						}
					});
					// The query runs on its own thread while this worker waits in join. If it
					// throws, the error is reported and export.rs_dati is not assigned.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException ex) {
								Globs.gest_errore(context,ex,true,true);
							}
						}
					});
					t.start();
					t.join();

					// The cancel flag is tested before the result checks, so an aborted query
					// yields RET_CANCEL instead of RET_NODATA.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					
					if (export.rs_dati==null)
						return Globs.RET_NODATA;

					// first() returns false on an empty result, which gives RET_NODATA and makes
					// done pass that code to end_doc.
					if (!export.rs_dati.first())
						return Globs.RET_NODATA;
					
					// Setta Dati iniziali
					ResultSet coordi_ii = program.db.aziendali.Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					// The cyclic body layout is the only section that must exist; without it the
					// task ends with RET_ERROR. The fixed section, when present, fills
					// export.vettdf before scrivi_fissi writes the opening part.
					ResultSet coordi_cc = program.db.aziendali.Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					if (coordi_cc==null) 
						return Globs.RET_ERROR;

					ResultSet coordi_if = program.db.aziendali.Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = program.db.aziendali.Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = program.db.aziendali.Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi();							// Scrivi dati iniziali
					
					// Ciclo Dati
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0,totrecords,0,false);
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();

					// Each pass checks for cancel, updates the progress and then takes one of
					// three output paths, chosen by export.PRINTYPE. Only the non-text, non-HTML
					// path applies the category logic and the layout.
					while (!export.rs_dati.isAfterLast()) {							// Tutti i records
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						// Integer percentage: row 3 of 12 gives 3*100/12 = 25 %, and row 1 of 3
						// gives 33 %.
						setMessage(2,(export.rs_dati.getRow()*100/totrecords)+" %");											// Indica %
						setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);											// Indica record in corso

						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// The header of column names is written only on the first record and
							// only when expcolcsv is set. Both loops run x from 1 to
							// getColumnCount()-1 and write sepcarcsv after every column except the
							// one at getColumnCount()-1; with a count of 4 a line reads c1 sep c2
							// sep c3. Null values write nothing between separators.
							if (export.rs_dati.isFirst() && export.expcolcsv) {							// Se primo Record

								for (int x=1;x<rsmd.getColumnCount();x++) {
			    					if (rsmd.getColumnName(x)!=null)
			    						export.linetext.write(rsmd.getColumnName(x));
				    				if (x!=rsmd.getColumnCount()-1)
				    					export.linetext.write(export.sepcarcsv);
			    				}			    				
			    				export.linetext.newLine();
			    				export.linetext.flush();
							}
		    				for (int x=1;x<rsmd.getColumnCount();x++) {
		    					if (export.rs_dati.getString(x)!=null)
		    						export.linetext.write(export.rs_dati.getString(x));
			    				if (x!=rsmd.getColumnCount()-1)
			    					export.linetext.write(export.sepcarcsv);
		    				}
		    				export.linetext.newLine();
		    				export.linetext.flush();
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// The HTML header row is written on the first record regardless of
							// expcolcsv. Both header and data rows write a null name or value as
							// an empty cell.
							if (export.rs_dati.isFirst()) {							// Se primo Record
								export.linehtml.append("<tr>\n");								
								for (int x=1;x<rsmd.getColumnCount();x++) {
			    					if (rsmd.getColumnName(x)!=null)
			    						export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
			    					else
			    						export.linehtml.append("<td></td>\n");
			    				}			    				
			    				export.linehtml.append("</tr>\n");
			    				export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");								
		    				for (int x=1;x<rsmd.getColumnCount();x++) {
		    					if (export.rs_dati.getString(x)!=null)
		    						export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
			    				else
			    					export.linehtml.append("<td></td>\n");
		    				}
			    			export.linehtml.append("</tr>\n");
		    				export.linehtml.flush();
						}
						else {								// NO CSV
							
							// Controlla Categoria Specie Automatica
							CC_VALUES.clear();
							// Age in months counts from anacap_dtnasc to the first date present
							// among slaughter, death and stall exit, checked in that order, and
							// falls back to today. A record with both a slaughter and a death date
							// uses the slaughter date. Records without a birth date, and species
							// other than GlobsMac.SPEC_BOV, get no new code.
							if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtnasc"))) {
								String dtcurr = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
								int diff_mesi = Globs.getEtaMesi(export.rs_dati.getString("anacap_dtnasc"),dtcurr);
								if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtmac"))) 
										diff_mesi = Globs.getEtaMesi(export.rs_dati.getString("anacap_dtnasc"),export.rs_dati.getString("anacap_dtmac"));
								else if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtmorte"))) {
									diff_mesi = Globs.getEtaMesi(export.rs_dati.getString("anacap_dtnasc"),export.rs_dati.getString("anacap_dtmorte"));
								}
								else if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtuscsta"))) {
									diff_mesi = Globs.getEtaMesi(export.rs_dati.getString("anacap_dtnasc"),export.rs_dati.getString("anacap_dtuscsta"));
								}
								
								// Controlla Specie Bovini
								if (export.rs_dati.getString("anacap_specie").equals(program.macellazione.GlobsMac.SPEC_BOV)) {
									// Scelta Categoria Bovini
									if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtmac"))) {
										// Slaughtered animals: under 8 months get BOV5 if sesso is
										// 0 and BOV6 if it is 1. From 8 to 11 months they get
										// BOV3, and from 12 on BOV4, whatever the sex. A 10-month
										// animal therefore gets BOV3.
										if (diff_mesi<8) {
											if (export.rs_dati.getInt("anacap_sesso")==0) 		// Maschio
												CC_VALUES.put("CC_NEWCATSPE","BOV5");
											else if (export.rs_dati.getInt("anacap_sesso")==1) // Femmina											
												CC_VALUES.put("CC_NEWCATSPE","BOV6");
										}
										else if (diff_mesi>=8 && diff_mesi<12) {
											CC_VALUES.put("CC_NEWCATSPE","BOV3");
										}
										else if (diff_mesi>=12) {
											CC_VALUES.put("CC_NEWCATSPE","BOV4");
										}
									}
									else {
										// Animals not slaughtered, sesso 0: under 8 months BOV5, 8
										// to 23 months BOV3, 24 and over BOV1. Other sesso values
										// fall to the branch below or get no code.
										if (export.rs_dati.getInt("anacap_sesso")==0) {			// Maschio
											if (diff_mesi<8) {
												CC_VALUES.put("CC_NEWCATSPE","BOV5");
											}
											else if (diff_mesi>=8 && diff_mesi<24) {
												CC_VALUES.put("CC_NEWCATSPE","BOV3");
											}
											else if (diff_mesi>=24) {
												CC_VALUES.put("CC_NEWCATSPE","BOV1");
											}
										}
										else if (export.rs_dati.getInt("anacap_sesso")==1) {	// Femmina											
											// Animals not slaughtered, sesso 1: under 8 months
											// BOV6, 8 to 11 months BOV3. From 12 to 35 months the
											// code is BOV2 when anacap_dtparto is set and BOV7
											// otherwise, so a 20-month female gets BOV2 with a
											// calving date and BOV7 without. From 36 months on the
											// code is BOV2.
											if (diff_mesi<8) {
												CC_VALUES.put("CC_NEWCATSPE","BOV6");
											}
											else if (diff_mesi>=8 && diff_mesi<12) {
												CC_VALUES.put("CC_NEWCATSPE","BOV3");
											}											
											else if (diff_mesi>=12 && diff_mesi<36) {
												if (!Globs.checkNullEmptyDate(export.rs_dati.getString("anacap_dtparto"))) 
													CC_VALUES.put("CC_NEWCATSPE","BOV2");
												else 
													CC_VALUES.put("CC_NEWCATSPE","BOV7");
											}
											else if (diff_mesi>=36) {
												CC_VALUES.put("CC_NEWCATSPE","BOV2");
											}
										}										
									}

								}
							}
							
							// This is the same comparison elabora uses before writing. A record
							// whose computed code already equals its stored category, ignoring
							// case, is neither printed nor counted, so the report lists only the
							// records elabora would change. next() must be called before continue,
							// because the loop advances the cursor only at its end.
							if (CC_VALUES.getString("CC_NEWCATSPE").equalsIgnoreCase(export.rs_dati.getString("anacap_catspec"))) { // Se Categoria da default non sovrascrive
								export.rs_dati.next();
								continue;
							}
							// Cerca descrizione Categoria
							if (!CC_VALUES.getString("CC_NEWCATSPE").isEmpty()) {
								ResultSet maccatspe = program.db.aziendali.Maccatspe.findrecord(conn,export.rs_dati.getString("anacap_specie"),CC_VALUES.getString("CC_NEWCATSPE"));
								if (maccatspe!=null) {
									CC_VALUES.put("CC_NEWCATSPE",maccatspe.getString("maccatspe_descript"));
									maccatspe.close();
								}
							}							
							
							// Counts the records that reach the body row. The footer reads the
							// total through the CF_TOTCAPI parameter.
							CF_VALUES.put("CF_TOTCAPI", CF_VALUES.getInt("CF_TOTCAPI")+1);
							// setta_dati fills the values for the body layout from this record,
							// the form and CC_VALUES, and scrivi_ciclici writes one body row from
							// them.
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
						}
						export.rs_dati.next();
					}
					// The footer layout is written once, after all rows, when it exists. Setting
					// lastpage before the second scrivi_fissi call marks the closing fixed part.
					if (coordi_cf!=null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					export.lastpage = true;
					export.scrivi_fissi();
				} catch (SQLException ex) {
					// SQL and I/O failures are reported and turn into RET_ERROR, while an
					// interrupted join turns into RET_CANCEL.
					Globs.gest_errore(context, ex, true, false);
					return Globs.RET_ERROR;
				} catch (IOException ex) {
					Globs.gest_errore(context, ex, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException ex) {
					Globs.gest_errore(context, ex, true, false);
					return Globs.RET_CANCEL;
				}
				return ret;
			}
			
			// Fine task stampa
			@Override
			protected void done() {
				// Runs on the event thread after doInBackground. The progress is closed first,
				// then end_doc receives the task's return code. A failure or cancellation of the
				// worker itself is mapped to RET_ERROR or RET_CANCEL instead.
				baseform.progress.finish();
				try {					
					export.end_doc((String)get()); //Note: this is done on the Swing event dispatch thread. It's safe to change widget's properties.
				} catch (ExecutionException ex) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, ex, true, false);
				} catch (CancellationException ex) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, ex, true, false);
				} catch (InterruptedException ex) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, ex, true, false);
				}
			}
			
			/**
			 * Modes 0 to 2 write to the progress dialog's three message slots, and mode 3 closes
			 * the dialog. Any other mode is ignored.
			 */
			public void setMessage(int mode,String str) {
				switch(mode) {
					case 0 : baseform.progress.setmex(0,str); break;
					case 1 : baseform.progress.setmex(1,str); break;
					case 2 : baseform.progress.setmex(2,str); break;
					case 3 : baseform.progress.finish(); break;
				}
			}

			/**
			 * Walks every row of a layout section and processes only rows whose coordi_object is 1
			 * or 2. Object 1 reads the column named by coordi_param from the current data row
			 * through ConvColumnMac.convIntValues. Object 2 takes the value from the form, from
			 * the row number (RIGACORPOPROG) or from CC_VALUES and then CF_VALUES. An unmatched
			 * parameter keeps DEF_STRING, and DATAINIZ and DATAFINE are always empty.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = "",valore = "";
					// The same layout result set is reused for every record, so it is rewound to
					// its first row on each call.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
					if (rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2) {
						// Prende dati da Database o da propri valori (Object=1)
						param = rs_coordi.getString("coordi_param");
						valore = Globs.DEF_STRING;
						if (rs_coordi.getInt("coordi_object")==2) {					// Object=2 [Il valore lo prende dalle chiavi]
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
							else if (param.equalsIgnoreCase("ANACAP_PREMIO"))
								valore = cmb_vett.get("anacap_premio").getSelectedItem().toString();
							else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC"))
								valore = lbl_allevnasc_des.getText();
							else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR"))
								valore = lbl_allevingr_des.getText();
							else if (param.equalsIgnoreCase("ANACAP_PROPR"))
								valore = lbl_propr_des.getText();
							else if (param.equalsIgnoreCase("ANACAP_FIERA"))
								valore = lbl_fiera_des.getText();
							else if (param.equalsIgnoreCase("ANACAP_LOCSTAZ"))
								valore = lbl_locstaz_des.getText();
							else if (param.equalsIgnoreCase("ANACAP_CATSPEC"))
								valore = lbl_catspec_des.getText();
							else if (param.equalsIgnoreCase("ANACAP_SESSO"))
								valore = cmb_vett.get("anacap_sesso").getSelectedItem().toString();							
							else if (param.equalsIgnoreCase("ABILMAC"))
								valore = cmb_vett.get("abilmac").getSelectedItem().toString();
							else if (param.equalsIgnoreCase("RIGACORPOPROG"))
								valore = String.valueOf(export.rs_dati.getRow());
							else if (CC_VALUES.containsKey(param)) 	// Se trova il dato nei valori nuovi
								valore = String.valueOf(CC_VALUES.get(param));
							else if (CF_VALUES.containsKey(param)) 	// Se trova il dato nei valori nuovi
								valore = String.valueOf(CF_VALUES.get(param));
						}
						else 
							valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
						
						// coordi_type 1 stores the value among the fixed values in vettdf. Any
						// other type goes to the cyclic values in vettdc, both keyed by the
						// parameter name.
						if (rs_coordi.getInt("coordi_type")==1) {
							export.vettdf.put(param,valore);										// Chiave=Nome parametro su Text Report
						}
						else {
							export.vettdc.put(param,valore);			// Se campo ciclico
						}
					}
					rs_coordi.next();
					}
					return;
				} catch (SQLException ex) {
					Globs.gest_errore(context, ex, true, false);
				}
			}
		}

		// Building and starting the task are separate: execute is posted to the event queue, and
		// stampa returns true before the task runs.
		final MyTask taskprint = new MyTask();
		///////////////////////////////////////
		// Appena finisce di costruire il task
		// lo esegue
		///////////////////////////////////////
        SwingUtilities.invokeLater(new Runnable() { public void run() { taskprint.execute(); } });

		return true;
	}

	/**
	 * Writes the computed category back into anacap for every record matching the filters whose
	 * code differs from the stored one. Validation and confirmation have already happened in the
	 * button listener. elabora runs on the event thread, so the progress set-up at the end of this
	 * method completes before the queued execute starts the task.
	 */
	private void elabora() {
		/////////////////////////////////////////
		//                      TASK PER ELABORA
		/////////////////////////////////////////
		class MyTask extends SwingWorker<Object,Object> {
			private Statement st = null;
			private ResultSet rs = null;
			private String query = null;
			private String ret = Globs.RET_OK;

			@Override
			protected String doInBackground() {
				setMessage(2,"Attendere...");
				setMessage(1,"Inizio elaborazione...");
				try {

					setMessage(1,"Esecuzione Query...");
					setta_filtri(null);												// Where per selezione dati
					// No sort column is used here. Fixed launcher filters are included because
					// they are part of WHERE, so with sex index 2 alone the query reads "SELECT *
					// FROM anacap WHERE anacap_sesso = 1".
					query = "SELECT * FROM anacap"+WHERE;

					System.out.println(query);
					// An updatable cursor is required by updateString and updateRow below, and
					// scrolling by the last, first and getRow calls.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg;
							retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException ex) {
								Globs.gest_errore(null, ex, true,false);
							}
						}
					});
					
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								rs = st.executeQuery(query);
							} catch (SQLException ex) {
								Globs.gest_errore(context,ex,true,true);
							}
						}
					});
					t.start();
					t.join();
					
					// Stays at DEF_INT only when last() fails, but first() then fails too and the
					// task returns RET_NODATA. The division in the percentage message therefore
					// never uses it.
					int tot_row = Globs.DEF_INT;
					
					if (rs==null)
						return Globs.RET_NODATA;
					
					if (rs.last()) tot_row = rs.getRow();
					
					if (!rs.first()) return Globs.RET_NODATA;
					baseform.progress.init(0,tot_row,0,false);
					
					String newcatspec = Globs.DEF_STRING;
					
					while (!rs.isAfterLast()) {							// Tutti i records
						
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(rs.getRow());
						setMessage(2,(rs.getRow()*100/tot_row)+" %");											// Indica %
						setMessage(1,"Elaborazione "+rs.getRow()+" di "+tot_row+" in corso...");											// Indica record in corso
						// Reset for each record, so a record that gets no code never inherits the
						// previous record's code.
						newcatspec = Globs.DEF_STRING;
						// The age and code derivation repeats the one in the print task, rule for
						// rule. A change to the category rules has to be made in both places, or
						// the printed preview and the actual update disagree.
						if (!Globs.checkNullEmptyDate(rs.getString("anacap_dtnasc"))) {
							String dtcurr = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
							int diff_mesi = Globs.getEtaMesi(rs.getString("anacap_dtnasc"),dtcurr);
							if (!Globs.checkNullEmptyDate(rs.getString("anacap_dtmac"))) 
									diff_mesi = Globs.getEtaMesi(rs.getString("anacap_dtnasc"),rs.getString("anacap_dtmac"));
							else if (!Globs.checkNullEmptyDate(rs.getString("anacap_dtmorte"))) {
								diff_mesi = Globs.getEtaMesi(rs.getString("anacap_dtnasc"),rs.getString("anacap_dtmorte"));
							}
							else if (!Globs.checkNullEmptyDate(rs.getString("anacap_dtuscsta"))) {
								diff_mesi = Globs.getEtaMesi(rs.getString("anacap_dtnasc"),rs.getString("anacap_dtuscsta"));
							}
							
							// Controlla Specie Bovini
							if (rs.getString("anacap_specie").equals(program.macellazione.GlobsMac.SPEC_BOV)) {
								// Scelta Categoria Bovini
								if (!Globs.checkNullEmptyDate(rs.getString("anacap_dtmac"))) {
									if (diff_mesi<8) {
										if (rs.getInt("anacap_sesso")==0) 		// Maschio
											newcatspec = "BOV5";
										else if (rs.getInt("anacap_sesso")==1) // Femmina											
											newcatspec = "BOV6";
									}
									else if (diff_mesi>=8 && diff_mesi<12) {
										newcatspec = "BOV3";
									}
									else if (diff_mesi>=12) {
										newcatspec = "BOV4";
									}
								}
								else {
									if (rs.getInt("anacap_sesso")==0) {			// Maschio
										if (diff_mesi<8) {
											newcatspec = "BOV5";
										}
										else if (diff_mesi>=8 && diff_mesi<24) {
											newcatspec = "BOV3";
										}
										else if (diff_mesi>=24) {
											newcatspec = "BOV1";
										}
									}
									else if (rs.getInt("anacap_sesso")==1) {	// Femmina											
										if (diff_mesi<8) {
											newcatspec = "BOV6";
										}
										else if (diff_mesi>=8 && diff_mesi<12) {
											newcatspec = "BOV3";
										}											
										else if (diff_mesi>=12 && diff_mesi<36) {
											if (!Globs.checkNullEmptyDate(rs.getString("anacap_dtparto"))) 
												newcatspec = "BOV2";
											else 
												newcatspec = "BOV7";
										}
										else if (diff_mesi>=36) {
											newcatspec = "BOV2";
										}
									}										
								}
							}
						}
						
						// Rows whose stored category already matches are skipped. A non-empty new
						// code is written and committed through updateRow row by row, so rows
						// already written stay changed even if a later row fails or the run is
						// cancelled. An empty code leaves the row untouched.
						if (newcatspec.equalsIgnoreCase(rs.getString("anacap_catspec"))) { // Se Categoria da default non sovrascrive
							rs.next();
							continue;
						}
						if (!newcatspec.isEmpty()) {
							rs.updateString("anacap_catspec", newcatspec);
							rs.updateRow();
						}
		    			rs.next();
					}
				} catch (SQLException ex) {
					Globs.gest_errore(context, ex, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					return Globs.RET_CANCEL;
					
				}
				return ret;
			}
			
			// Fine task elaborazione
			@Override
			protected void done() {
				try {
					// The progress dialog is closed first. The code returned by doInBackground
					// then selects an information or error message.
					setMessage(3,null);
					String ret = (String)get(); //Note: this is done on the Swing event dispatch thread. It's safe to change widget's properties.
					if (ret.equals(Globs.RET_OK))
						Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!",JOptionPane.INFORMATION_MESSAGE);
					else if (ret.equals(Globs.RET_CANCEL))
						Globs.mexbox(context,"Informazione","Operazione Annullata.",JOptionPane.INFORMATION_MESSAGE);
					else if (ret.equals(Globs.RET_ERROR))
						Globs.mexbox(context,"Errore","Errore Generico nella stampa.",JOptionPane.INFORMATION_MESSAGE);
					else if (ret.equals(Globs.RET_NODATA))
						Globs.mexbox(context,"Stampa","L'elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE);
				} catch (InterruptedException ex) {
					 ex.printStackTrace();
					 setMessage(2,null);
				} catch (ExecutionException ex) {
					ex.printStackTrace();
					setMessage(2, null);
				}
			}
			
			public void setMessage(int mode,String str) {
				switch(mode) {
					case 0 : baseform.progress.setmex(0,str); break;
					case 1 : baseform.progress.setmex(1,str); break;
					case 2 : baseform.progress.setmex(2,str); break;
					case 3 : baseform.progress.finish(); break;
				}
			}

		}
		
		final MyTask task = new MyTask();
		///////////////////////////////////////
		// Appena finisce di costruire il task
		// lo esegue
		///////////////////////////////////////
        SwingUtilities.invokeLater(new Runnable() { public void run() { task.execute(); } });

        // Enables cancelling and starts the progress bar in indeterminate mode until the task
        // knows the row count and switches it to a fixed range.
        baseform.progress.setCancelEnabled(true);
		baseform.progress.init(0,100,0,true);
		
	}
	
	//*****************************************************************************************
	// crea interfaccia (da sovrascrivere)
	//*****************************************************************************************
	@Override												// sovrascrive Application
	public void initialize() {
		// The form is created first with a TBListener, and every component below is added to it.
		// Each map key used here is the name every other method uses to reach that component.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// ======================================= Inserimento componenti
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));

		// Pulsante Elabora
		pnl_vett.put("elabora",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),""));
		btn_vett.put("elabora",new MyButton(pnl_vett.get("elabora"),1,13,"toolbar\\ok_verde.png","Elabora","Elabora le operazioni selezionate",0));

		// Ordinamento Stampa
		pnl_vett.put("printorder",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5),"Ordinamento Stampa"));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
		// The combo's index is read by getOrderByCol, so the order of ORDERBY_ITEMS determines
		// which column is sorted on.
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
		
		// Filtro Capi
		pnl_vett.put("daticapo",new MyPanel(baseform.panel_corpo,null,"Filtro Capi"));
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("speciecateg",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		
		pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25,"Specie Animale",null,null));
		// Created empty here. The constructor fills it through GlobsMac.setComboSpecie, after
		// which settaPredef may select the default species.
		cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25,null,false));

		pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25,"Categoria",4,null));
		txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"),7,"W010",null));
		btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"),0,0,null,null,"Lista Categorie",10));
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1,25,null,null,null);
		
		pnl_vett.put("anacap_sesso",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_sesso",new MyLabel(pnl_vett.get("anacap_sesso"),1,25,"Sesso dei Capi",null,null));
		// setta_filtri treats index 0 of this combo as "no filter" and writes any other index
		// minus one as the stored sex value.
		cmb_vett.put("anacap_sesso",new MyComboBox(pnl_vett.get("anacap_sesso"),15,GlobsMac.SCSEX_ITEMS,false));

		pnl_vett.put("anacap_locstaz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_locstaz",new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,"Localit\u00e0 di Stazionamento",2,null));
		txt_vett.put("anacap_locstaz",new MyTextField(pnl_vett.get("anacap_locstaz"),7,"W010",null));
		btn_vett.put("anacap_locstaz",new MyButton(pnl_vett.get("anacap_locstaz"),0,0,null,null,"Lista Localit\u00e0 di Stazionamento",10));
		lbl_locstaz_des = new MyLabel(pnl_vett.get("anacap_locstaz"),1,25,null,null,null);

		
		pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25,"Dal Codice Capo",null,null));
		txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),15,"W014",null));
		new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"-",0,null);
		// An animal code is entered as three fields: code, year and internal number. setta_filtri
		// passes all three to GlobsMac.getFiltroCapi, and settaText joins them into the label
		// beside them.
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
		
		pnl_vett.put("anacap_premio",new MyPanel(pnl_vett.get("daticapo"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_premio",new MyLabel(pnl_vett.get("anacap_premio"),1,25,"Premio dei Capi",null,null));
		// setta_filtri reads the prize combo's index the same way as the sex combo, subtracting
		// one.
		cmb_vett.put("anacap_premio",new MyComboBox(pnl_vett.get("anacap_premio"),15,GlobsMac.SCELTA_ITEMS,false));

		pnl_vett.put("allevpropr",new MyPanel(baseform.panel_corpo,null,"Allevamenti/Proprietari"));
		pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("anacap_allevnasc",new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"),1,25,"Allevamento di Nascita",null,null));
		txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"),7,"N007",null));
		btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"),0,0,null,null,"Lista Allevamenti",10));
		lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"),1,60,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("anacap_allevingr",new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"),1,25,"Allevamento di Ingrasso",null,null));
		txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"),7,"N007",null));
		btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"),0,0,null,null,"Lista Allevamenti",10));
		lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"),1,60,"",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("anacap_propr",new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"),1,25,"Proprietario",null,null));
		txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"),7,"N007",null));
		btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"),0,0,null,null,"Lista Proprietari",10));
		lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"),1,60,"",null,Globs.LBL_BORD_1);

		pnl_vett.put("anacap_fiera",new MyPanel(pnl_vett.get("allevpropr"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera"),1,25,"Fiera/Mercato",null,null));
		txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"),7,"N007",null));
		btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"),0,0,null,null,"Lista Fiere",10));
		lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"),1,60,"",null,Globs.LBL_BORD_1);

		// PANEL CONTENENTE DATA NASCITA/MORTE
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

		// PANEL CONTENENTE DATA INGRESSO STALLA/USCITA STALLA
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
		cmb_vett.put("abilmac",new MyComboBox(pnl_vett.get("abilmac"),15,GlobsMac.SCELTA_ITEMS,false));
		// Defaults the "slaughtered" filter to index 1, which keeps only records with the default
		// slaughter date. All slaughter-specific filters stay inactive until index 2 is chosen.
		cmb_vett.get("abilmac").setSelectedIndex(1);
		
		pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"),1,25,"Mattatoio di Macellazione",null,null));
		txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"),7,"W006",null));
		btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"),0,0,null,null,"Lista Mattatoi",10));
		lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"),1,50,null,null,null);

		pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"),1,25,"Macellatore",null,null));
		txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"),7,"N007",null));
		btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"),0,0,null,null,"Lista Macellatori",10));
		lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"),1,50,null,null,null);

		// panel contenente macnum e macdata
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
				// The slaughter-number range has no list buttons, so btn_vett has no keys for it
				// and settaeventi registers nothing for these fields.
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
	}

	//*****************************************************************************************
	// esce (da sovrascrivere)
	//*****************************************************************************************
	@Override
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;			// gia' in finalize
		System.out.println("Uscita "+gl.applic);

		// chiude form
		if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog)context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);

		baseform.getToolBar().finalize();
		// The connection is released after the toolbar is finalized, so the toolbar's own teardown
		// still has an open connection to work with.
		Globs.DB.disconnetti(conn,false);
		
		context = null;
		// Clearing baseform makes any later settacampi call return at its null check instead of
		// touching destroyed components.
		baseform = null;
	}

}
