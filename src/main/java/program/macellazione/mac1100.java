/*
 * Builds a Swing filter form over the anacap records, checks the user's choices and prints or
 * exports the matching rows. The constructor connects to the database and then calls initialize,
 * settaeventi and settaPredef in that order: the first builds the component maps, the second wires
 * lookups and list dialogs, the third loads defaults. The list buttons and stampa both call
 * setta_filtri, which rebuilds the shared WHERE field from the visible, filled fields. stampa then
 * runs a SwingWorker that executes the query on a cancellable thread and walks the rows. Each row
 * is written as CSV text, as HTML, or through layout sections that setta_dati fills from the
 * filters, the current row and the running TOT* counters.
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.aziendali.Anacap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macdef;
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
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mac1100 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Program identifier handed both to Lis_Form in initialize and to the toolbar's esegui in
	 * TBListener, so the form and its toolbar actions refer to the same program.
	 */
	private String progname = "mac1100";
	/**
	 * Opened in the constructor and used by every lookup, list dialog and the print query;
	 * finalize closes it through Globs.DB.disconnetti. If it stays null the constructor returns
	 * before any component exists.
	 */
	public Connection conn = null;
	/**
	 * Attached to the data fields by baseform.setDatiFocus in settaeventi; when a field loses
	 * focus its description label is refreshed through settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Written only by setta_filtri and read by doInBackground right after setta_filtri(null).
	 * Every list button also calls setta_filtri, so the field always holds the filters built by
	 * the most recent call.
	 */
	private String WHERE;
	
	//Variabili private presenti in Settaggi
	private static String MACDEF_SPECIE="";
	/**
	 * Static, so it is shared by every open instance of the form; settaPredef reloads it from
	 * macdef_defmatmac each time a form starts and writes it into the anacap_matmac field.
	 */
	private static String MACDEF_MATMAC="";
	/**
	 * Set to today's date in the Globs.DATE_VIS format; settaPredef copies it into the end value
	 * and into both stable ranges, so every default range starts and ends on the same day.
	 */
	private static String VAL_DTMACINIZ="";
	private static String VAL_DTMACFINE="";
	
	/**
	 * Assigned today's date in settaPredef along with the slaughter range; the fields themselves
	 * are filled from VAL_DTMACINIZ and VAL_DTMACFINE, which hold the same value.
	 */
	private static String VAL_DTINGSTAINIZ="";
	private static String VAL_DTINGSTAFINE="";
	private static String VAL_DTUSCSTAINIZ="";
	private static String VAL_DTUSCSTAFINE="";
	
	//Dati Variabili di Navigazione
	Integer TOTCAPISPECIE = 0;
	/**
	 * Running carcass weight of the current species group in layout printing. It is reset when
	 * stampa starts and again after each subtotal block is written, and read by setta_dati under
	 * TOTPESOSPECIE.
	 */
	Double TOTPESOSPECIE = (double) 0;
	/**
	 * Grand count of anacap_numcapi over every printed row. It is reset only when stampa starts,
	 * so the final total block sees the sum over all rows.
	 */
	Integer TOTCAPIGEN = 0;
	Double TOTPESOGEN = (double) 0;
	/**
	 * Species of the row being printed. It is assigned after the species-change check, so a
	 * subtotal block written at a change still reads the previous group's species.
	 */
	String TOTDESCSPECIE="";

	//Etichette
	private MyLabel lbl_allevnasc_des;
	/**
	 * The description labels are filled by settaText. setta_dati prints their current text for the
	 * ANACAP_* parameters, so the printout shows whatever the label held when printing began.
	 */
	private MyLabel lbl_allevingr_des;
	private MyLabel lbl_propr_des;
	private MyLabel lbl_fiera_des;
	private MyLabel lbl_catspec_des;
	/**
	 * Shows the start of the animal-code range as code - year/number, or Globs.STR_CAMPOINIZ when
	 * all three parts are empty; setta_dati prints it as CODCAPOINIZ.
	 */
	private MyLabel lbl_capoiniz_des;
	private MyLabel lbl_capofine_des;
	private MyLabel lbl_macell_des;
	private MyLabel lbl_matmac_des;
	
	//Liste opzioni ComboBox
	private String [] ORDERBY_ITEMS = {
			"Nessun Ordinamento",
			"Specie",
			"Codice Capo",
			"Macellatore",
			"Proprietario",
			"Data di Macellazione",
	};

	//Inizializzo Free Form
	public Lis_Form baseform;

	private String esempio() {
		return null;
	}
	
	/**
	 * Replaced with a new Print_Export on each stampa call. setta_dati reads export.rs_dati and
	 * fills export.vettdf/vettdc, so setta_dati is only usable after stampa has set the object up
	 * and the query has returned rows.
	 */
	private Print_Export export;
	
	/**
	 * The order of calls matters. initialize must run before gc.setComponents and settaeventi,
	 * because both read the component maps it fills. settaPredef comes last because it fills the
	 * species combo and calls settacampi and gl.setKeysData. On a failed connection the method
	 * returns before gl, gc or baseform are set.
	 */
	public mac1100(Gest_Lancio gl, String args) {
		//Colleghiamoci al database
        conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
        if (conn==null) {
        	Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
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
	 * Loads the default record with Macdef.findpredef; when no record comes back, no default
	 * values are written. Afterwards the species combo is always given its "all species" entry and
	 * filled from the species table, and the form mode is chosen by whether that table exists.
	 */
	public void settaPredef()
	{
		//Impostiamo i valori predefiniti (date a oggi, specie e mattatoio) sui campi visibili
		ResultSet macdef = Macdef.findpredef(conn);
		if (macdef!=null)
		{
			try {
				MACDEF_SPECIE = macdef.getString("macdef_defspecie");
				MACDEF_MATMAC = macdef.getString("macdef_defmatmac");
				VAL_DTMACINIZ = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE, false);
				VAL_DTMACFINE = VAL_DTMACINIZ;
				VAL_DTINGSTAINIZ = VAL_DTMACINIZ ;
				VAL_DTINGSTAFINE = VAL_DTMACINIZ;
				VAL_DTUSCSTAINIZ = VAL_DTMACINIZ ;
				VAL_DTUSCSTAFINE = VAL_DTMACINIZ;
				// Only the setSelectedItem call depends on the species combo being visible; each
				// following if stands on its own, whatever its indentation, and writes a default
				// only into a field that is visible.
				if (cmb_vett.get("anacap_specie").isVisible())
					cmb_vett.get("anacap_specie").setSelectedItem(MACDEF_SPECIE );
					if (txt_vett.get("anacap_matmac").isVisible())
						txt_vett.get("anacap_matmac").setMyText(MACDEF_MATMAC );
					if (txt_vett.get("dtmaciniz").isVisible())
						txt_vett.get("dtmaciniz").setMyText(VAL_DTMACINIZ );
					if (txt_vett.get("dtmacfine").isVisible())
						txt_vett.get("dtmacfine").setMyText(VAL_DTMACFINE ); 
					
					// The birth and death ranges start empty, whenever their fields
					// are visible.
					if (txt_vett.get("dtnasciniz").isVisible())
						txt_vett.get("dtnasciniz").setMyText(""); 
					if (txt_vett.get("dtnascfine").isVisible())
						txt_vett.get("dtnascfine").setMyText(""); 

					if (txt_vett.get("dtmorteiniz").isVisible())
						txt_vett.get("dtmorteiniz").setMyText(""); 
					if (txt_vett.get("dtmortefine").isVisible())
						txt_vett.get("dtmortefine").setMyText(""); 
					
					if (txt_vett.get("dtingstainiz").isVisible())
						txt_vett.get("dtingstainiz").setMyText(VAL_DTMACINIZ );
					if (txt_vett.get("dtingstafine").isVisible())
						txt_vett.get("dtingstafine").setMyText(VAL_DTMACFINE );
					if (txt_vett.get("dtuscstainiz").isVisible())
						txt_vett.get("dtuscstainiz").setMyText(VAL_DTMACINIZ );
					if (txt_vett.get("dtuscstafine").isVisible())
						txt_vett.get("dtuscstafine").setMyText(VAL_DTMACFINE );
					// The vet name field starts with just the title prefix, leaving the name for
					// the user to type.
					if (txt_vett.get("veterinario").isVisible())
						txt_vett.get("veterinario").setMyText("Dott. " );
					macdef.close();
			} catch (SQLException e) {Globs.gest_errore(context,e,true,false);}
		}
		/* Carichiamo le specie */
		cmb_vett.get("anacap_specie").addItem(new String( Lang.traduci("TUTTE LE SPECIE")));
		// A false return means no species table was found. The fields then switch to MODE_VIS_NULL
		// without setting values; otherwise they switch to MODE_NOPRINT with values. In both cases
		// settacampi refreshes the enabled state.
		if (!GlobsMac.setComboSpecie(conn,cmb_vett.get("anacap_specie"))) {
			Globs.mexbox(context,"Attenzione","Non esiste la tabella della Specie e Categorie Animali!",JOptionPane.WARNING_MESSAGE);
			settacampi(Globs.MODE_VIS_NULL,false);
		} else {
			settacampi(Globs.MODE_NOPRINT,true);
		}
		// Registers all component maps with the launcher under OPT_NULL. It runs last so that
		// every field, button and combo built by initialize is already in the maps.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett );
	}
	
	
 	/* ------------------------------------------------------------ */	
 	/*    SETTA ORDINAMENTO                                         */	
	/* ------------------------------------------------------------ */
	/*   Restituisce la colonna di ordinamento della stampa in base */
	/*   alla scelta fatta nella combo "printorder"                 */
	/* ------------------------------------------------------------ */	
 	public String getOrderByCol() {
 		// Maps the printorder index to a sort column in the order of ORDERBY_ITEMS; for example
 		// index 3 gives anacap_macell. Index 0 gives an empty string, meaning no ordering, and so
 		// does any index above 5. doInBackground passes the result as the last argument of
 		// Coordi.getQuery.
 		String col = "";

 		if (cmb_vett.get("printorder").getSelectedIndex()==0)
 			col = "";
 		else if (cmb_vett.get("printorder").getSelectedIndex()==1)
 			col = "anacap_specie";
 		else if (cmb_vett.get("printorder").getSelectedIndex()==2)
 			col = "anacap_codcapo";
 		else if (cmb_vett.get("printorder").getSelectedIndex()==3)
 			col = "anacap_macell";
 		else if (cmb_vett.get("printorder").getSelectedIndex()==4)
 			col = "anacap_propr";
 		else if (cmb_vett.get("printorder").getSelectedIndex()==5)
 			col = "anacap_dtmac";
 		return col;
 	}	 	
	
	/**
	 * Enables or disables every text field, button and combo together, following
	 * baseform.stato_dati. Check boxes and labels are left as they are.
	 */
	public void settaStato() {
		Map.Entry<String,MyTextField> textEntry = null;
	    Iterator<Map.Entry<String,MyTextField>> textIterator = txt_vett.entrySet().iterator();
	    while(textIterator.hasNext()){
	    	textEntry = textIterator.next();
	        textEntry.getValue().setEnabled(baseform.stato_dati);
	    }
	    Map.Entry<String,MyButton> btnEntry = null;
	    Iterator<Map.Entry<String,MyButton>> btnIterator = btn_vett.entrySet().iterator();
	    while(btnIterator.hasNext()){
	    	btnEntry = btnIterator.next();
	        btnEntry.getValue().setEnabled(baseform.stato_dati);
	    }
	    Map.Entry<String,MyComboBox> cmbEntry = null;
	    Iterator<Map.Entry<String,MyComboBox>> cmbIterator = cmb_vett.entrySet().iterator();
	    while(cmbIterator.hasNext()){
	    	cmbEntry = cmbIterator.next();
	        cmbEntry.getValue().setEnabled(baseform.stato_dati);
	    }
	}
	
	/**
	 * With comp null, every description label is recomputed. Otherwise only the block for the
	 * field equal to comp whose text has changed is recomputed. The two animal-code range labels
	 * are rebuilt on every call whatever comp is; for example code AB12, year 19 and number 7 give
	 * "AB12 - 19/7".
	 */
	public void settaText(Component comp){
		try {
			ResultSet clifor = null;
			ResultSet tabmat = null;
			ResultSet maccatspe = null;
			
			// Each of the four Clifor-based blocks first shows its "all" text. A code other than
			// Globs.DEF_INT switches the label to Globs.STR_NODATA and then, if the record is
			// found, to "macazi - ragsoc", or just ragsoc when macazi is empty. An unknown code
			// therefore leaves STR_NODATA visible.
			if (comp==null||(comp.equals(txt_vett.get("anacap_allevnasc"))&&txt_vett.get("anacap_allevnasc").isTextChanged())) {
				lbl_allevnasc_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (txt_vett.get("anacap_allevnasc").getInt().equals(Globs.DEF_INT)==false) {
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
			if (comp==null||(comp.equals(txt_vett.get("anacap_allevingr"))&&txt_vett.get("anacap_allevingr").isTextChanged())) {
				lbl_allevingr_des.setText(Lang.traduci("Tutti gli allevamenti"));
				if (txt_vett.get("anacap_allevingr").getInt().equals(Globs.DEF_INT)==false) {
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
			if (comp==null||(comp.equals(txt_vett.get("anacap_propr"))&&txt_vett.get("anacap_propr").isTextChanged())) {
				lbl_propr_des.setText(Lang.traduci("Tutti i proprietari"));
				if (txt_vett.get("anacap_propr").getInt().equals(Globs.DEF_INT)==false) {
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
			if (comp==null||(comp.equals(txt_vett.get("anacap_fiera"))&&txt_vett.get("anacap_fiera").isTextChanged())) {
				lbl_fiera_des.setText(Lang.traduci("Tutte le fiere"));
				if (txt_vett.get("anacap_fiera").getInt().equals(Globs.DEF_INT)==false) {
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
			// The category is looked up under the species currently selected in the combo. An
			// unknown category clears the field and leaves the "all categories" text on the label.
			if (comp==null||(comp.equals(txt_vett.get("anacap_catspec"))&&txt_vett.get("anacap_catspec").isTextChanged())) {
				lbl_catspec_des.setText(Lang.traduci("Tutte le categorie"));
				if (!txt_vett.get("anacap_catspec").getText().isEmpty()) {
					maccatspe = Maccatspe.findrecord(conn, cmb_vett.get("anacap_specie").getSelectedItem().toString(),txt_vett.get("anacap_catspec").getText());
					if (maccatspe!=null)
						lbl_catspec_des.setText(maccatspe.getString("maccatspe_descript"));
					else
						txt_vett.get("anacap_catspec").setText("");
				}
			}
			// An unknown slaughterhouse code is cleared from the field and the label returns to
			// the "all" text, so the user sees the filter as unset.
			if (comp==null||(comp.equals(txt_vett.get("anacap_matmac"))&&txt_vett.get("anacap_matmac").isTextChanged())) {
				lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
				if (!txt_vett.get("anacap_matmac").getText().isEmpty()) {
						tabmat = Tabmat.findrecord(conn, txt_vett.get("anacap_matmac").getText());
						if (tabmat!=null) 
							lbl_matmac_des.setText(tabmat.getString("tabmat_ragsoc"));
						else
							{
							txt_vett.get("anacap_matmac").setText("");
							lbl_matmac_des.setText(Lang.traduci("Tutti i mattatoi"));
						}
				}
			}
			// The slaughterer label is handled by Clifor.findrecord_obj, which receives the field,
			// the label and the text shown when no code is set.
			if (comp==null||(comp.equals(txt_vett.get("anacap_macell"))&&txt_vett.get("anacap_macell").isTextChanged())) 
				Clifor.findrecord_obj(conn,Clifor.TYPE_FOR,txt_vett.get("anacap_macell"),lbl_macell_des,"Tutti i macellatori");
			// Uses the placeholder text only when code, year and number are all empty; any single
			// filled part makes the composed form appear, with empty parts left blank.
			if (txt_vett.get("codcapoiniz").getText().isEmpty()&&txt_vett.get("annoiniz").getText().isEmpty()&&txt_vett.get("numintiniz").getText().isEmpty())
				lbl_capoiniz_des.setText(Globs.STR_CAMPOINIZ);
			else
				lbl_capoiniz_des.setText(txt_vett.get("codcapoiniz").getText()+" - "+txt_vett.get("annoiniz").getText()+"/"+txt_vett.get("numintiniz").getText());
			if (txt_vett.get("codcapofine").getText().isEmpty()&&txt_vett.get("annofine").getText().isEmpty()&&txt_vett.get("numintfine").getText().isEmpty())
				lbl_capofine_des.setText(Globs.STR_CAMPOFINE);
			else
				lbl_capofine_des.setText(txt_vett.get("codcapofine").getText()+" - "+txt_vett.get("annofine").getText()+"/"+txt_vett.get("numintfine").getText());
			// The lookup ResultSets are closed only after every label that reads them has been
			// set.
			if(clifor!=null)
				clifor.close();
			if(tabmat!=null)
				tabmat.close();
			if(maccatspe!=null)
				maccatspe.close();
		} catch (SQLException e) {Globs.gest_errore(context,e,true,false);}
	}
  	
  	/**
  	 * Does nothing until baseform exists. When setOpenMode reports false only the enabled state is
  	 * refreshed; on success the description labels are also recomputed through settaText(null).
  	 */
  	public void settacampi(int openmode, boolean settaval) {
  		if (baseform==null) return;
  		boolean ret = baseform.setOpenMode(openmode,settaval);
  		if (ret==false) {settaStato();return;} 
		 settaStato();
		 settaText(null);
	}
	
	/**
	 * No key fields are checked on this form, so the key check always passes.
	 */
	public Boolean checkChiavi() {
		return true;
	}
	
	/**
	 * The checks run in a fixed order and stop at the first failure, which shows a message, moves
	 * focus to the field concerned and returns false. Required fields come first, then the range
	 * checks, and last the rule that at least one age limit is set.
	 */
	public Boolean checkDati() {
		Map.Entry<String,MyTextField> entry_text = null;
	    Iterator<Map.Entry<String,MyTextField>> iterator_text = txt_vett.entrySet().iterator();
	    while(iterator_text.hasNext()){
	    	entry_text = iterator_text.next();
	    	if (entry_text.getValue().isObblig()&&entry_text.getValue().getMyText().isEmpty()) {
	    		Globs.mexbox(context,"Attenzione","Campo obbligatorio!",JOptionPane.WARNING_MESSAGE);
	    		baseform.setFocus(entry_text.getValue());
	    		return false;
	    	}
	    }
	    // Only the code part of the range is compared, case-insensitively, and the year and number
	    // are ignored. For example a start of "b10" and an end of "A20" is rejected, because b
	    // sorts after A.
	    if (!txt_vett.get("codcapoiniz").getText().isEmpty() && !txt_vett.get("codcapofine").getText().isEmpty()) {
	    	if (txt_vett.get("codcapoiniz").getText().compareToIgnoreCase(txt_vett.get("codcapofine").getText()) > 0) {
	    		Globs.mexbox(context,"Attenzione","Il codice capo iniziale non può essere maggiore di quello finale!",JOptionPane.WARNING_MESSAGE);
	    		txt_vett.get("codcapoiniz").requestFocusInWindow();
		    	return false;
	    	}
	    }
	    // Both calendars are reused by every date-range check below. Each check runs only when its
	    // end field is visible and both ends are filled.
	    Calendar data1=null;
	    Calendar data2=null;
	    if (txt_vett.get("dtmacfine").isVisible()&&!txt_vett.get("dtmaciniz").getText().isEmpty() && !txt_vett.get("dtmacfine").getText().isEmpty()) {
	    	data1 = Globs.chartocalendar(txt_vett.get("dtmaciniz").getText());
	    	data2 = Globs.chartocalendar(txt_vett.get("dtmacfine").getText());
	    	if (data1.compareTo(data2) > 0) {
	    		Globs.mexbox(context,"Data Macellazione","Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
	    		txt_vett.get("dtmaciniz").requestFocusInWindow();
		    	return false;
	    	}
	    }
	    // The slaughter number range is checked only when the start field is visible and neither
	    // value is 0, so one open end is accepted.
	    if (txt_vett.get("macnuminiz").isVisible()&&!txt_vett.get("macnuminiz").getInt().equals(0) && !txt_vett.get("macnumfine").getInt().equals(0)) {
	    	if (txt_vett.get("macnuminiz").getInt()>txt_vett.get("macnumfine").getInt()) {
	    		Globs.mexbox(context,"Numero Macellazione","Numero Macellazione iniziale non può essere superiore a Numero Macellazione finale!",JOptionPane.WARNING_MESSAGE);
	    		txt_vett.get("macnuminiz").requestFocusInWindow();
		    	return false;
	    	}
	    }
	    if (txt_vett.get("dtnascfine").isVisible()&&!txt_vett.get("dtnasciniz").getText().isEmpty() && !txt_vett.get("dtnascfine").getText().isEmpty()) {
	    	data1 = Globs.chartocalendar(txt_vett.get("dtnasciniz").getText());
	    	data2 = Globs.chartocalendar(txt_vett.get("dtnascfine").getText());
	    	if (data1.compareTo(data2) > 0) {
	    		Globs.mexbox(context,"Data di Nascita","Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
	    		txt_vett.get("dtnasciniz").requestFocusInWindow();
		    	return false;
	    	}
	    }
	    if (txt_vett.get("dtmortefine").isVisible()&&!txt_vett.get("dtmorteiniz").getText().isEmpty() && !txt_vett.get("dtmortefine").getText().isEmpty()) {
	    	data1 = Globs.chartocalendar(txt_vett.get("dtmorteiniz").getText());
	    	data2 = Globs.chartocalendar(txt_vett.get("dtmortefine").getText());
	    	if (data1.compareTo(data2) > 0) {
	    		Globs.mexbox(context,"Data di Morte","Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
	    		txt_vett.get("dtmorteiniz").requestFocusInWindow();
		    	return false;
	    	}
	    }
	    if (txt_vett.get("dtingstafine").isVisible()&&!txt_vett.get("dtingstainiz").getText().isEmpty() && !txt_vett.get("dtingstafine").getText().isEmpty()) {
	    	data1 = Globs.chartocalendar(txt_vett.get("dtingstainiz").getText());
	    	data2 = Globs.chartocalendar(txt_vett.get("dtingstafine").getText());
	    	if (data1.compareTo(data2) > 0) {
	    		Globs.mexbox(context,"Data Ingresso in Stalla","Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
	    		txt_vett.get("dtingstainiz").requestFocusInWindow();
		    	return false;
	    	}
	    }
	    if (txt_vett.get("dtuscstafine").isVisible()&&!txt_vett.get("dtuscstainiz").getText().isEmpty() && !txt_vett.get("dtuscstafine").getText().isEmpty()) {
	    	data1 = Globs.chartocalendar(txt_vett.get("dtuscstainiz").getText());
	    	data2 = Globs.chartocalendar(txt_vett.get("dtuscstafine").getText());
	    	if (data1.compareTo(data2) > 0) {
	    		Globs.mexbox(context,"Data Uscita da Stalla","Data di inizio non può essere superiore a Data di fine!",JOptionPane.WARNING_MESSAGE);
	    		txt_vett.get("dtuscstainiz").requestFocusInWindow();
		    	return false;
	    	}
	    }
	    // Rejects the form when both age limits are still at Globs.DEF_INT. setta_filtri adds an
	    // age condition only for a limit that differs from that value.
	    if (txt_vett.get("etamin").getInt().equals(Globs.DEF_INT)&&txt_vett.get("etamax").getInt().equals(Globs.DEF_INT)) {
    		Globs.mexbox(context,"Età dei Capi","Impostare almeno un campo tra età minima / massima dei capi!",JOptionPane.WARNING_MESSAGE);
    		txt_vett.get("etamin").requestFocusInWindow();
	    	return false;
    	}
 		return true;
	}

	public String setta_filtri(ArrayList<String> sel_filters)
	{
		String tmp_where = "";
		String ret_filters = "";
		/*
		 * WHERE: è la where utilizzata per la query quando si lanciano i comandi di stampa
		 * ret_filters: è la where con i soli filtri richiesti in sel_filters, usata per le liste di ricerca (mostra risultati in base alle scelte fatte negli altri filtri) 
		 */
		Integer anacap_allevnasc = 0;
		Integer anacap_allevingr= 0;
		Integer anacap_propr= 0;
		Integer anacap_fiera= 0;
		Integer anacap_macell= 0;
		
		// A field that is empty or not a valid integer leaves its value at 0. The conditions below
		// treat 0 as no filter, so such a field adds nothing.
		try{anacap_allevnasc = Integer.valueOf(txt_vett.get("anacap_allevnasc").getText());} catch (NumberFormatException err){}
		try{anacap_allevingr = Integer.valueOf(txt_vett.get("anacap_allevingr").getText());} catch (NumberFormatException err){}
		try{anacap_propr = Integer.valueOf(txt_vett.get("anacap_propr").getText());} catch (NumberFormatException err){}
		try{anacap_fiera = Integer.valueOf(txt_vett.get("anacap_fiera").getText());} catch (NumberFormatException err){}
		try{anacap_macell = Integer.valueOf(txt_vett.get("anacap_macell").getText());} catch (NumberFormatException err){}
		
		
		//Ogni condizione inizia con @AND, sostituito alla fine con WHERE / AND
		WHERE = ""; 
		// Each condition is added only when its field is visible and filled, so a hidden field
		// never narrows the query even if it holds text.
		if (txt_vett.get("anacap_matmac").isVisible() && !txt_vett.get("anacap_matmac").getText().isEmpty()) {
			// Single quotes are doubled so the text stays inside the SQL literal; for example O'B
			// becomes 'O''B'.
			tmp_where = " @AND anacap_matmac = '"+txt_vett.get("anacap_matmac").getText().replace("'","''")+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("anacap_matmac")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("anacap_catspec").isVisible()&&!txt_vett.get("anacap_catspec").getText().isEmpty()) {
			tmp_where = " @AND anacap_catspec = '"+txt_vett.get("anacap_catspec").getText().replace("'","''")+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("anacap_catspec")) {
				ret_filters +=tmp_where;
			}	
		}
		// Index 0 is the "all species" entry added by settaPredef, so the species condition
		// appears only when a real species is selected.
		if (cmb_vett.get("anacap_specie").getSelectedIndex()!=0) {
			tmp_where = " @AND anacap_specie = '"+cmb_vett.get("anacap_specie").getSelectedItem().toString()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("anacap_specie")) {
				ret_filters +=tmp_where;
			}	
		}
		//Se uno dei tre campi è pieno, vuol dire che devo cercare su anacap_codcapo, anacap_anno e anacap_numint.
		if (!txt_vett.get("codcapoiniz").getText().isEmpty() || !txt_vett.get("annoiniz").getText().isEmpty() || !txt_vett.get("numintiniz").getText().isEmpty()  ) {
			// The three parts are joined with no separator and compared as text against the same
			// concatenation of columns. For example code AB, year 19 and number 7 give CONCAT(...)
			// >= 'AB197'.
			String tmpkey = txt_vett.get("codcapoiniz").getText() + txt_vett.get("annoiniz").getText() + txt_vett.get("numintiniz").getText();
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) >= '"+tmpkey.replace("'","''")+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("codcapoiniz")) {
				ret_filters +=tmp_where;
			}	
		}
		//Se uno dei tre campi è pieno, vuol dire che devo cercare su anacap_codcapo, anacap_anno e anacap_numint.
		if (!txt_vett.get("codcapofine").getText().isEmpty() || !txt_vett.get("annofine").getText().isEmpty() || !txt_vett.get("numintfine").getText().isEmpty()  ) {
			// The upper bound is built the same way as the lower one, so the range runs over the
			// joined text and not over each part on its own.
			String tmpkey = txt_vett.get("codcapofine").getText() + txt_vett.get("annofine").getText() + txt_vett.get("numintfine").getText();
			tmp_where = " @AND CONCAT(anacap_codcapo,anacap_anno,anacap_numint) <= '"+tmpkey.replace("'","''")+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("codcapofine")) {
				ret_filters +=tmp_where;
			}	
		}
		
		// The Clifor codes go in as numbers without quotes, because they were parsed into Integer
		// values above.
		if (txt_vett.get("anacap_allevnasc").isVisible() && !anacap_allevnasc.equals(0)) {
			tmp_where = " @AND anacap_allevnasc = "+anacap_allevnasc;
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("anacap_allevnasc")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("anacap_allevingr").isVisible() && !anacap_allevingr.equals(0)){
			tmp_where = " @AND anacap_allevingr = "+anacap_allevingr;
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("anacap_allevingr")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("anacap_propr").isVisible() && !anacap_propr.equals(0)){
			tmp_where = " @AND anacap_propr = "+anacap_propr;
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("anacap_propr")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("anacap_fiera").isVisible() && !anacap_fiera.equals(0)){
			tmp_where = " @AND anacap_fiera = "+anacap_fiera;
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("anacap_fiera")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("dtmaciniz").isVisible() && !txt_vett.get("dtmaciniz").getText().isEmpty()){
			// When the end field is hidden, a filled start date turns from a lower bound into an
			// exact-day match. getDateDB supplies the date in the form the query compares.
			if (txt_vett.get("dtmacfine").isVisible())
				tmp_where = " @AND anacap_dtmac >= '"+txt_vett.get("dtmaciniz").getDateDB()+"'";
			else
				tmp_where = " @AND anacap_dtmac = '"+txt_vett.get("dtmaciniz").getDateDB()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtmaciniz")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("dtmacfine").isVisible() && !txt_vett.get("dtmacfine").getText().isEmpty()){
			tmp_where = " @AND anacap_dtmac <= '"+txt_vett.get("dtmacfine").getDateDB()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtmacfine")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("dtnasciniz").isVisible() && !txt_vett.get("dtnasciniz").getText().isEmpty()){
			tmp_where = " @AND anacap_dtnasc >= '"+txt_vett.get("dtnasciniz").getDateDB()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtnasciniz")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("dtnascfine").isVisible() && !txt_vett.get("dtnascfine").getText().isEmpty()){
			tmp_where = " @AND anacap_dtnasc <= '"+txt_vett.get("dtnascfine").getDateDB()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtnascfine")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("dtmorteiniz").isVisible() && !txt_vett.get("dtmorteiniz").getText().isEmpty()){
			tmp_where = " @AND anacap_dtmorte >= '"+txt_vett.get("dtmorteiniz").getDateDB()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtmorteiniz")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("dtmortefine").isVisible() && !txt_vett.get("dtmortefine").getText().isEmpty()){
			tmp_where = " @AND anacap_dtmorte <= '"+txt_vett.get("dtmortefine").getDateDB()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtmortefine")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("dtingstainiz").isVisible() && !txt_vett.get("dtingstainiz").getText().isEmpty()){
			tmp_where = " @AND anacap_dtingsta >= '"+txt_vett.get("dtingstainiz").getDateDB()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtingstainiz")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("dtingstafine").isVisible() && !txt_vett.get("dtingstafine").getText().isEmpty()){
			tmp_where = " @AND anacap_dtingsta <= '"+txt_vett.get("dtingstafine").getDateDB()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtingstafine")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("dtuscstainiz").isVisible() && !txt_vett.get("dtuscstainiz").getText().isEmpty()){
			tmp_where = " @AND anacap_dtuscsta >= '"+txt_vett.get("dtuscstainiz").getDateDB()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtuscstainiz")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("dtuscstafine").isVisible() && !txt_vett.get("dtuscstafine").getText().isEmpty()){
			tmp_where = " @AND anacap_dtuscsta <= '"+txt_vett.get("dtuscstafine").getDateDB()+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtuscstafine")) {
				ret_filters +=tmp_where;
			}	
		}
		// Slaughter numbers go in as integers taken from getInt, without quotes.
		if (txt_vett.get("macnuminiz").isVisible() && !txt_vett.get("macnuminiz").getText().isEmpty()){
			tmp_where = " @AND anacap_macnum >= "+txt_vett.get("macnuminiz").getInt();
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("macnuminiz")) {
				ret_filters +=tmp_where;
			}	
		}
		if (txt_vett.get("macnumfine").isVisible() && !txt_vett.get("macnumfine").getText().isEmpty()){
			tmp_where = " @AND anacap_macnum <= "+txt_vett.get("macnumfine").getInt();
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("macnumfine")) {
				ret_filters +=tmp_where;
			}	
		}
		// The lot bounds are added only when filled. In the returned list filter, however, a
		// requested lot key always adds anacap_lotmac <> '' as well. For example an empty
		// lotmacfine that is in sel_filters still adds " @AND anacap_lotmac <> ''", so the lot
		// lists skip rows with no lot.
		if (txt_vett.get("lotmaciniz").isVisible()){
			tmp_where = "";
			if (!txt_vett.get("lotmaciniz").getText().isEmpty())
				tmp_where += " @AND anacap_lotmac >= '"+txt_vett.get("lotmaciniz").getText().replace("'","''")+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("lotmaciniz")) {
				ret_filters +=tmp_where+" @AND "+"anacap_lotmac"+" <> ''";
			}	
		}
		if (txt_vett.get("lotmacfine").isVisible()){
			tmp_where = "";
			if (!txt_vett.get("lotmacfine").getText().isEmpty())
				tmp_where = " @AND anacap_lotmac <= '"+txt_vett.get("lotmacfine").getText().replace("'","''")+"'";
			WHERE +=tmp_where;
			if (sel_filters!=null && sel_filters.contains("lotmacfine")) {
				ret_filters +=tmp_where+" @AND "+"anacap_lotmac"+" <> ''";
			}	
		}
		// Each fixed key can carry several entries, each an operator plus a quoted value. They go
		// only into WHERE, never into the returned list filter, so the list dialogs are not
		// narrowed by them.
		if (gl.fixkeys!=null) {
		    for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
		    	//Ogni chiave fissa può avere più valori, tutti messi in AND
		    	@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x=0;x<tmp_vett.size();x++) {
					String fixvalue = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE];
					if (fixvalue != null) fixvalue = fixvalue.replace("'","''");
					WHERE += " @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+fixvalue+"'";
				}
		    }
		}
		//Non Mortalità...
		tmp_where = " @AND anacap_dtmorte = '"+Globs.DEF_DATE+"'";
		WHERE +=tmp_where;
		//Escludiamo i capi senza data di nascita
		tmp_where = " @AND anacap_dtnasc <> '"+Globs.DEF_DATE+"'";
		WHERE +=tmp_where;
		
		
		// Age is measured against each row's own slaughter date. With etamin 12, birth must fall
		// before the slaughter date minus 12 months; with etamax 30, birth must fall on or after
		// the slaughter date minus 30 months.
		if (txt_vett.get("etamin").getInt().equals(Globs.DEF_INT)==false) {
			tmp_where = " @AND anacap_dtnasc < "+"DATE(DATE_ADD(anacap_dtmac, INTERVAL -"+txt_vett.get("etamin").getInt()+" MONTH))"; 
			WHERE +=tmp_where;
		}
		
		if (txt_vett.get("etamax").getInt().equals(Globs.DEF_INT)==false) {
			tmp_where = " @AND anacap_dtnasc >= "+"DATE(DATE_ADD(anacap_dtmac, INTERVAL -"+txt_vett.get("etamax").getInt()+" MONTH))"; 
			WHERE +=tmp_where;
		}
		
		// The same rule applies to the stable entry date. With mesistallamin 3, entry must be more
		// than 3 months before slaughter; with mesistallamax 6, no more than 6 months before.
		if (txt_vett.get("mesistallamin").getInt().equals(Globs.DEF_INT)==false) {
			tmp_where = " @AND anacap_dtingsta < "+"DATE(DATE_ADD(anacap_dtmac, INTERVAL -"+txt_vett.get("mesistallamin").getInt()+" MONTH))"; 
			WHERE +=tmp_where;
		}
		
		if (txt_vett.get("mesistallamax").getInt().equals(Globs.DEF_INT)==false) {
			tmp_where = " @AND anacap_dtingsta >= "+"DATE(DATE_ADD(anacap_dtmac, INTERVAL -"+txt_vett.get("mesistallamax").getInt()+" MONTH))"; 
			WHERE +=tmp_where;
		}
		
		//Il primo @AND diventa WHERE, gli altri AND
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		return ret_filters;
	}

	/**
	 * The btntb_progext toolbar button starts a program chosen by the field that has focus, opened
	 * as a dialog, and then gives focus back to that field. Every other toolbar button goes to the
	 * shared toolbar esegui together with this form, the connection and progname.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource()==baseform.getToolBar().btntb_progext) {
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
				getCompFocus().requestFocusInWindow();
			} else
				baseform.getToolBar().esegui(mac1100.this,conn, (JButton)event.getSource(),progname);
		}
	}
	
	/**
	 * Each list button first moves focus to its field and then opens a list dialog; an empty
	 * result map means nothing was chosen. The Clifor buttons write the code and refresh the label
	 * through settaText. The slaughterhouse, slaughterer and category buttons set the label
	 * directly from the chosen row.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		btn_vett.get("anacap_allevnasc").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_allevnasc").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di nascita",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevnasc").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevnasc"));
				}
			}
		});
		btn_vett.get("anacap_allevingr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_allevingr").requestFocusInWindow();
				// Only this Clifor list receives a ListParams object for the clifor table; the
				// other Clifor lists pass null.
				ListParams lp = new ListParams("clifor");
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista allevamenti di ingrasso",Clifor.TYPE_FOR,lp);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_allevingr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_allevingr"));
				}
			}
		});
		btn_vett.get("anacap_propr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_propr").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista proprietari",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_propr").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_propr"));
				}
			}
		});
		btn_vett.get("anacap_fiera").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_fiera").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista Fiere o Mercati",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0) {
					txt_vett.get("anacap_fiera").setMyText(valoresel.get("clifor_code"));
					settaText(txt_vett.get("anacap_fiera"));
				}
			}
		});
		btn_vett.get("anacap_matmac").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_matmac").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabmat.lista(conn,gl.applic,"Lista Mattatoi",null);
				// A selection is applied only when it carries a non-empty slaughterhouse code. The
				// label takes tabmat_ragsoc straight from the list row, without a new lookup.
				if (valoresel.size() != 0 && !valoresel.get("tabmat_code").isEmpty())
				{
					txt_vett.get("anacap_matmac").setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));			
				}
			}
		});
		btn_vett.get("anacap_macell").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_macell").requestFocusInWindow();
				HashMap<String, String> valoresel = Clifor.lista(conn,gl.applic,"Lista macellatori",Clifor.TYPE_FOR,null);
				if (valoresel.size() != 0)
				{
					txt_vett.get("anacap_macell").setText(valoresel.get("clifor_code"));
					lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));	
				}	
			}
		});
		btn_vett.get("anacap_catspec").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("anacap_catspec").requestFocusInWindow();
				// The category list is narrowed by the species currently selected in the combo.
				HashMap<String, String> valoresel = Maccatspe.lista(conn,gl.applic,null,cmb_vett.get("anacap_specie").getSelectedItem().toString(),null);
				if (valoresel.size() != 0 && !valoresel.get("maccatspe_codecatspe").isEmpty()) {
					txt_vett.get("anacap_catspec").setText(valoresel.get("maccatspe_codecatspe"));
					lbl_catspec_des.setText(valoresel.get("maccatspe_descript"));
				}
			}
		});
		// The list is narrowed by species, category, slaughterhouse and the other end of the code
		// range. The setta_filtri call also rebuilds the WHERE field as a side effect. Rows come
		// newest slaughter date first, and a chosen row fills code, year and number together.
		btn_vett.get("codcapoiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("codcapoiniz").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="codcapoiniz";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_specie").isEmpty()) {
					txt_vett.get("codcapoiniz").setMyText(valoresel.get("anacap_codcapo"));
					txt_vett.get("annoiniz").setMyText(valoresel.get("anacap_anno"));
					txt_vett.get("numintiniz").setMyText(valoresel.get("anacap_numint"));
					// settaText rebuilds both range labels on each call, so the first of these
					// three calls already updates the label; the other two only repeat it.
					settaText(txt_vett.get("codcapoiniz"));
					settaText(txt_vett.get("annoiniz"));
					settaText(txt_vett.get("numintiniz"));
				}
			}
		});
		// Mirrors the start-code list. The filter here uses codcapoiniz, so the end list offers
		// only codes at or above the current start.
		btn_vett.get("codcapofine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("codcapofine").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("codcapoiniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="codcapofine";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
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
		// Date lists are grouped by the date column, so each distinct date appears once, newest
		// first, in two columns 120 wide. A default or empty date returned by the list is ignored.
		btn_vett.get("dtnasciniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtnasciniz").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnascfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="dtnasciniz";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
					txt_vett.get("dtnasciniz").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		btn_vett.get("dtnascfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtnascfine").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtnasciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="dtnascfine";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Nascita"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtnasc"};
				lp.GROUPBY = " GROUP BY anacap_dtnasc";
				lp.ORDERBY = " ORDER BY anacap_dtnasc DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtnasc"))) {
					txt_vett.get("dtnascfine").setMyText(valoresel.get("anacap_dtnasc"));
				}
			}
		});
		// The death-date lists are built in the same way as the birth-date ones, over
		// anacap_dtmorte and narrowed by the opposite end of their own range.
		btn_vett.get("dtmorteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtmorteiniz").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmortefine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="dtmorteiniz";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
					txt_vett.get("dtmorteiniz").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});
		btn_vett.get("dtmortefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtmortefine").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmorteiniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="dtmortefine";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Morte"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmorte"};
				lp.GROUPBY = " GROUP BY anacap_dtmorte";
				lp.ORDERBY = " ORDER BY anacap_dtmorte DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmorte"))) {
					txt_vett.get("dtmortefine").setMyText(valoresel.get("anacap_dtmorte"));
				}
			}
		});

		// The stable entry and exit lists follow the same pattern over anacap_dtingsta and
		// anacap_dtuscsta, each narrowed by the opposite end of its own range.
		btn_vett.get("dtingstainiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtingstainiz").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="dtingstainiz";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
					txt_vett.get("dtingstainiz").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
		btn_vett.get("dtingstafine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtingstafine").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtingstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="dtingstafine";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Ingresso Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtingsta"};
				lp.GROUPBY = " GROUP BY anacap_dtingsta";
				lp.ORDERBY = " ORDER BY anacap_dtingsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtingsta"))) {
					txt_vett.get("dtingstafine").setMyText(valoresel.get("anacap_dtingsta"));
				}
			}
		});
		
		btn_vett.get("dtuscstainiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtuscstainiz").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstafine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="dtuscstainiz";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
					txt_vett.get("dtuscstainiz").setMyText(valoresel.get("anacap_dtuscsta"));
				}
			}
		});
		btn_vett.get("dtuscstafine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtuscstafine").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtuscstainiz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="dtuscstafine";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Uscita Stalla"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtuscsta"};
				lp.GROUPBY = " GROUP BY anacap_dtuscsta";
				lp.ORDERBY = " ORDER BY anacap_dtuscsta DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtuscsta"))) {
					txt_vett.get("dtuscstafine").setMyText(valoresel.get("anacap_dtuscsta"));
				}
			}
		});
		
		// The slaughter-date lists are grouped by anacap_dtmac and narrowed by the other end of
		// the slaughter range as well as the code range.
		btn_vett.get("dtmaciniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtmaciniz").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="dtmaciniz";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
					txt_vett.get("dtmaciniz").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});
		btn_vett.get("dtmacfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("dtmacfine").requestFocusInWindow();
				//Settiamo le WHERE per le lista!
				//Abbiamo bisogno di sapere quali campi servono per creare la ricerca
				//quindi affidiamo la ricerca a setta_filtri
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="dtmacfine";
				lp.LARGCOLS = new Integer[] {120,120};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac"};
				lp.GROUPBY = " GROUP BY anacap_dtmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Capi",lp);
				if (valoresel.size() != 0 && !Globs.checkNullEmptyDate(valoresel.get("anacap_dtmac"))) {
					txt_vett.get("dtmacfine").setMyText(valoresel.get("anacap_dtmac"));
				}
			}
		});

		// The lot lists are narrowed by both slaughter-date ends, the code range and the other lot
		// end. They are grouped by lot, with a third, wider column showing the lot value.
		btn_vett.get("lotmaciniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("lotmaciniz").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmacfine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="lotmaciniz";
				lp.LARGCOLS = new Integer[] {120,120,200};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
					txt_vett.get("lotmaciniz").setMyText(valoresel.get("anacap_lotmac"));
				}
			}
		});
		btn_vett.get("lotmacfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("lotmacfine").requestFocusInWindow();
				ListParams lp = new ListParams("anacap");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("anacap_specie");
				sel_filters.add("anacap_catspec");
				sel_filters.add("anacap_matmac");
				sel_filters.add("dtmaciniz");
				sel_filters.add("dtmacfine");
				sel_filters.add("codcapoiniz");
				sel_filters.add("codcapofine");
				sel_filters.add("lotmaciniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME="lotmacfine";
				lp.LARGCOLS = new Integer[] {120,120,200};
				lp.NAME_COLS = new String[]{"Specie","Data Macellazione","Lotto"};
				lp.DB_COLS = new String[]{"anacap_specie","anacap_dtmac","anacap_lotmac"};
				lp.GROUPBY = " GROUP BY anacap_lotmac";
				lp.ORDERBY = " ORDER BY anacap_dtmac DESC";
				HashMap<String, String> valoresel = Anacap.lista(conn,gl.applic,"Lista Lotti di Macellazione",lp);
				if (valoresel.size() != 0 && !valoresel.get("anacap_lotmac").isEmpty()) {
					txt_vett.get("lotmacfine").setMyText(valoresel.get("anacap_lotmac"));
				}
			}
		});
		
		// These are the same eleven fields that TBListener checks when btntb_progext is pressed,
		// each paired with its own list button.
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
	 * Nothing happens on focus gain. On focus loss settaText gets the component, and it only acts
	 * when that component is a watched field whose text changed.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}
		public void focusLost(FocusEvent event){
			settaText(event.getComponent());
		}
	}
    
	//Valorizza i parametri di stampa: oggetti 2 dai filtri e dai totali, gli altri dal record corrente
	public void setta_dati(ResultSet rs_coordi) {
		// Walks the whole layout result from its first row and handles only objects 1 and 2. An
		// object 2 parameter takes its value from filters, labels or totals, matched by name
		// without regard to case, and an unmatched name keeps Globs.DEF_STRING. An object 1
		// parameter reads the column of that name from the current data row.
		try{
			String param = "";
			String valore = "";
			rs_coordi.first();
			while(!rs_coordi.isAfterLast()){
				// The totals are read at the moment of the call, so callers must invoke setta_dati
				// before resetting the TOT* counters, as the subtotal blocks in doInBackground do.
				if(rs_coordi.getInt("coordi_object")>=1 &&
				   rs_coordi.getInt("coordi_object")<=2){
					param = rs_coordi.getString("coordi_param");
					valore = Globs.DEF_STRING;
					if(rs_coordi.getInt("coordi_object") == 2){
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
					    } else if (param.equalsIgnoreCase("DTMACINIZ")) {
							valore = txt_vett.get("dtmaciniz").getText();
						} else if (param.equalsIgnoreCase("DTMACFINE")) {
							valore = txt_vett.get("dtmacfine").getText();
						} else if (param.equalsIgnoreCase("VETERINARIO")) {
							valore = txt_vett.get("veterinario").getText();
						} else if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) {
							valore = lbl_allevnasc_des.getText();
						} else if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) {
							valore = lbl_allevingr_des.getText();
						} else if (param.equalsIgnoreCase("ANACAP_PROPR")) {
							valore = lbl_propr_des.getText();
						} else if (param.equalsIgnoreCase("ANACAP_FIERA")) {
							valore = lbl_fiera_des.getText();	
						} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
							// The current data row number, counted from 1; for example the third
							// row prints as 3.
							valore = String.valueOf(export.rs_dati.getRow());
						} else if (param.equalsIgnoreCase("TOTCAPISPECIE")) {
							valore = String.valueOf(this.TOTCAPISPECIE);
						} else if (param.equalsIgnoreCase("TOTPESOSPECIE")) {
							valore = String.valueOf(this.TOTPESOSPECIE);
						} else if (param.equalsIgnoreCase("TOTDESCSPECIE")) {
							valore = String.valueOf(this.TOTDESCSPECIE);
						} else if (param.equalsIgnoreCase("TOTCAPIGEN")) {
							valore = String.valueOf(this.TOTCAPIGEN);
						} else if (param.equalsIgnoreCase("TOTPESOGEN")) {
							valore = String.valueOf(this.TOTPESOGEN);	
						}
					} else {
							valore = ConvColumnMac.convIntValues(param,export.rs_dati.getString(param));
						
					}
					// The value is stored in vettdf when coordi_type is 1 and in vettdc for any
					// other type, keyed by the parameter name.
					if(rs_coordi.getInt("coordi_type") == 1){
						export.vettdf.put(param, valore);
					} else {
						export.vettdc.put(param, valore);
					}
				}   
				rs_coordi.next();
			}
		} catch (SQLException e) {Globs.gest_errore(context,e,true,false);}
	}
	
	/**
	 * Validates the form, resets all totals, creates a new Print_Export and prepares its settings
	 * and output file. Any failure returns false before a worker starts. A true return only means
	 * the worker was queued; the output is finished later in done.
	 */
	public Boolean stampa(String destin) {
		if (!checkDati())	return false;//Controllo Campi
		TOTCAPISPECIE = 0;
		TOTPESOSPECIE = (double) 0;
		TOTCAPIGEN = 0;
		TOTPESOGEN = (double) 0;
		export = new Print_Export(null,context,gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false;
		if (!export.settaFile()) return false;
		baseform.progress.init(0,100,0,true);
		// Takes the layout code and the application name when the task is built, so the background
		// work uses the values in effect at launch.
		class MyTask extends SwingWorker<Object, Object> {
			private Statement st = null;
			private String query = "";
			/**
			 * Stays RET_OK unless the cancel handler changes it to RET_CANCEL; it is returned when
			 * the loop ends normally.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}
			
			/**
			 * Builds the filters and the query, runs the query on a separate thread and then
			 * writes the fixed sections. It then walks every row, writing CSV, HTML or layout
			 * blocks with species subtotals, and closes with the final total and the closing fixed
			 * sections. Each early exit returns a Globs.RET_* code that done passes to end_doc.
			 */
			protected String doInBackground() {
				ArrayList<String> fixcols;
				ResultSetMetaData rsmd;
				ResultSet coordi_ff;
				ResultSet coordi_ct;
				ResultSet coordi_cc;
 				ResultSet coordi_cr;
				ResultSet coordi_cf;
				int totrecords;
				String columnValue = "";
				int x;
				
				try {
					// Rebuilds WHERE from the current fields; with a null list the returned filter
					// is empty and is not used.
					setta_filtri(null);
					//Recuperiamo la ResultSet dati!
					fixcols = new ArrayList<String>();
					// The query takes its table from the layout's coordi_tablegen and uses the
					// WHERE just built and the sort column chosen in the printorder combo.
					query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,getOrderByCol());
					System.out.println(query);
					setMessage(1,"Esecuzione Query...");
					// The result must be scrollable because the loop calls last, first, getRow and
					// isLast on it.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Removes all earlier listeners from the shared cancel button, so a handler
					// left over from an earlier print cannot act on this one.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// Does nothing once cancellation is flagged. Otherwise it asks for
					// confirmation, with No as the default answer. On Yes it removes itself, flags
					// cancellation, asks the statement to stop the running query and sets the
					// return code.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg!=0) return; 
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
					// The worker joins this thread, so it waits for the query while the cancel
					// handler can still reach st and stop it. On a query error, rs_dati is not
					// assigned here.
					Thread t = new Thread(new Runnable() {
						  public void run() {
						      //Esecuzione della query in un thread separato, annullabile
						      try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {Globs.gest_errore(context,e,true,true);}
						  }
					});
					t.start();
					t.join();
					// Cancellation is checked before the result, so a cancelled run reports
					// RET_CANCEL even if rows came back.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					// An empty result makes first() return false, so no headers or sections are
					// written.
					if (export.rs_dati.first()==false) return Globs.RET_NODATA;
					// The five layout sections are fetched by index. Only the per-row section is
					// required, and its absence gives RET_ERROR. Each of the others is skipped
					// where it would be written when it is null.
					coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
					coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
					if(coordi_cc == null) return Globs.RET_ERROR;

					coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
 					coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
					coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
 					
					//Scriviamo le intestazioni fisse.
					if (coordi_ff != null) setta_dati(coordi_ff);
					//Processo di stampa.
					export.scrivi_fissi();
					//Eseguiamo le query per i dati.
					export.rs_dati.last();
					// The row count comes from moving to the last row; the progress bar is reset
					// to run from 0 to that count, and the cursor goes back to the first row.
					totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					//Processo di stampa.
					String strspecie = "";
					// The column names read from the metadata head the CSV and HTML outputs.
					rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()){
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						// Integer arithmetic gives whole percentages; for example row 37 of 200
						// gives 3700/200 = 18, shown as "18 %".
						setMessage(2,String.valueOf((export.rs_dati.getRow()*100)/totrecords)+" %");
						setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
						//Processo di stampa a secondo tipo di esportazione..
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							//Scriviamo le intestazioni se non ancora presenti
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								// The loop stops one column short of getColumnCount: the last
								// column is the totcount helper of Coordi.getQuery. The separator is
								// written between columns only.
								for (x=1;x<rsmd.getColumnCount();x++) {
									// The header line is written only with the first row, and only
									// when export.expcolcsv is set.
									columnValue = rsmd.getColumnName(x);
									if (columnValue!=null) export.linetext.write(columnValue);
									if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							// Data rows write the same columns as the header; with a column count
							// of 4, columns 1 to 3 are written and separators follow columns 1 and
							// 2 only. A null value is written as nothing, leaving two separators
							// side by side.
							for (x=1;x<rsmd.getColumnCount();x++) {
								columnValue = export.rs_dati.getString(x);
								if (columnValue!=null) export.linetext.write(columnValue);
								if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							//Scriviamo le intestazioni se non ancora presenti
							if (export.rs_dati.isFirst()) {
								// HTML output always gets a header row on the first data row,
								// without the expcolcsv flag. It drops the last column as the text
								// output does, and null values become empty cells.
								export.linehtml.append("<tr>\n");
								for (x=1;x<rsmd.getColumnCount();x++) {
									columnValue = rsmd.getColumnName(x);
									if (columnValue!=null)
										export.linehtml.append("<td>"+columnValue+"</td>\n");
									else
										export.linehtml.append("<td></td>\n");									
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (x=1;x<rsmd.getColumnCount();x++) {
								columnValue = export.rs_dati.getString(x);
								if (columnValue!=null)
									export.linehtml.append("<td>"+columnValue+"</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} else {
							//Processo di stampa.
							try{
								// Grand totals grow before the species check. If a column is
								// missing from the layout query, its SQLException is ignored and
								// that total stays unchanged.
								TOTCAPIGEN = TOTCAPIGEN + export.rs_dati.getInt("anacap_numcapi");
							}catch(SQLException e){
							}
							try{
								TOTPESOGEN = TOTPESOGEN + export.rs_dati.getDouble("anacap_carcpeso");
							}catch(SQLException e){
							}
							// Example with species A, A, B. Row 1: strspecie is empty, so no
							// subtotal is written, only the A header. Row 3: the A subtotal is
							// written with the totals of rows 1 and 2, the totals are reset, and
							// the B header follows.
							if (!strspecie.equalsIgnoreCase(export.rs_dati.getString("anacap_specie"))) {
								if (!strspecie.isEmpty() && coordi_cr != null) {
									setta_dati(coordi_cr);									
									export.scrivi_ciclici(coordi_cr);
									TOTCAPISPECIE = 0;
									TOTPESOSPECIE = (double) 0;
								}
								//Cambio di specie
								if (coordi_ct != null) {
									setta_dati(coordi_ct);							
								    export.scrivi_ciclici(coordi_ct);
								 }
								strspecie = export.rs_dati.getString("anacap_specie");
							}
							TOTDESCSPECIE = export.rs_dati.getString("anacap_specie");
							// The detail block is written before this row's weight and head count
							// are added, so per-row parameters never include the row itself in
							// TOT*SPECIE.
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
							try{
								TOTCAPISPECIE = TOTCAPISPECIE + export.rs_dati.getInt("anacap_numcapi");
							}catch(SQLException e){
							}
							try{
								TOTPESOSPECIE = TOTPESOSPECIE + export.rs_dati.getDouble("anacap_carcpeso");
							}catch(SQLException e){
							}
							//Processo di stampa SUB totale subito dopo l'ultimo record!
							if (export.rs_dati.isLast() && coordi_cr != null) {
								// On the last row the subtotal is written after that row's figures
								// are added, so the final species group closes with its full
								// totals.
								setta_dati(coordi_cr);									
							    export.scrivi_ciclici(coordi_cr);
								TOTCAPISPECIE = 0;
								TOTPESOSPECIE = (double) 0;
							}
						}
						//Vado al prossimo record...	
						export.rs_dati.next();
					}//end while
					//Scrivo Totale finale!
					if (coordi_cf != null) {
						// The final total block runs after the loop, when TOTCAPIGEN and
						// TOTPESOGEN hold the sums over every printed row.
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					//Serve per dire all'export che è l'ultima pagina
					export.lastpage = true;
					// lastpage must be set before this second scrivi_fissi call; the first call,
					// before the loop, ran with it unset.
					export.scrivi_fissi(); //qui si accoda solo la parte finale dei ff
				} catch (SQLException err) {
					// SQL and I/O errors are reported and end the run as RET_ERROR; an interrupted
					// join counts as RET_CANCEL.
					Globs.gest_errore(context,err,true,false);
					return Globs.RET_ERROR;
				} catch (IOException err) {
					Globs.gest_errore(context,err,true,false);
					return Globs.RET_ERROR;
				} catch (InterruptedException err) {
					Globs.gest_errore(context,err,true,false);
					return Globs.RET_CANCEL;
				}
				return ret;
			}
			/**
			 * Runs on the event thread after the work ends. It closes the progress display first,
			 * then hands end_doc the returned code, or an error or cancel code when get throws.
			 */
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
			 * Modes 0 to 2 write the text into the matching progress message slot and mode 3
			 * closes the progress display; any other mode does nothing.
			 */
			public void setMessage(int mode,String str){
				switch (mode) {
				//Setta il messaggio alla progressbar secondo l'indice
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
				}
			}
		}
		// execute is scheduled through invokeLater, so the worker starts after the current event
		// finishes and stampa returns true straight away.
		final MyTask taskprint = new MyTask(); 
		SwingUtilities.invokeLater(new Runnable() {
			   public void run() {
				   taskprint.execute();
			   }
		});
		return true;
	}

	/**
	 * Lis_Form is built first because it supplies panel_corpo and the toolbar wired to TBListener.
	 * Every component is stored under a key that settaText, checkDati, setta_filtri and
	 * settaeventi read back by name, so a key renamed here must be renamed in all of them.
	 */
	public void initialize() {
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,100)));
 		//Scelta Ordinamento Stampa Lista...
 		pnl_vett.put("printorder",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT, 5, 5), "Ordinamento Stampa"));
 		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,25,"Ordinamento per",null,null));
 		// The combo lists ORDERBY_ITEMS, and getOrderByCol maps its index to a column, so the two
 		// lists must keep the same order.
 		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
		//Riquadro 1 Filtri "Dati Capi"
		//Riquadro 1 Colonna 1
		pnl_vett.put("daticapo",new MyPanel(baseform.panel_corpo, null, "Filtro Capi"));
		pnl_vett.get("daticapo").setLayout(new BoxLayout(pnl_vett.get("daticapo"), BoxLayout.PAGE_AXIS));
		//Riga specie + categoria specie
		pnl_vett.put("speciecateg",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("anacap_specie",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_specie",new MyLabel(pnl_vett.get("anacap_specie"),1,25,"Specie Animale",null,null));
		// Created with no items; settaPredef adds the "all species" entry and then the species
		// from the database.
		cmb_vett.put("anacap_specie",new MyComboBox(pnl_vett.get("anacap_specie"),25,null,false));
		pnl_vett.put("anacap_catspec",new MyPanel(pnl_vett.get("speciecateg"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_catspec",new MyLabel(pnl_vett.get("anacap_catspec"),1,25,"Categoria",SwingConstants.RIGHT,null));
		txt_vett.put("anacap_catspec",new MyTextField(pnl_vett.get("anacap_catspec"),7,"W010",null));		
		btn_vett.put("anacap_catspec",new MyButton(pnl_vett.get("anacap_catspec"), 0, 0, null, null,"Lista Categorie",10)); 
		lbl_catspec_des = new MyLabel(pnl_vett.get("anacap_catspec"),1,25,null,null,null);
		//Riquadro 1 Colonna 2 Codice capo...
		pnl_vett.put("codcapoiniz",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codcapoiniz",new MyLabel(pnl_vett.get("codcapoiniz"),1,25,"Dal Codice Capo",null,null));
		// The code, year and number fields share one row; setta_filtri joins their text in this
		// order to build the range key.
		txt_vett.put("codcapoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),15,"W014",null));
		new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"-",0,null);
		txt_vett.put("annoiniz",new MyTextField(pnl_vett.get("codcapoiniz"),7,"Z004","Anno"));
		new MyLabel(pnl_vett.get("codcapoiniz"),1,2,"/",0,null);
		txt_vett.put("numintiniz",new MyTextField(pnl_vett.get("codcapoiniz"),10,"N009","Numero Interno"));
		btn_vett.put("codcapoiniz",new MyButton(pnl_vett.get("codcapoiniz"), 0, 0, null, null,"Lista Capi",10)); 
		lbl_capoiniz_des = new MyLabel(pnl_vett.get("codcapoiniz"),1,60,"",null,null);
		pnl_vett.put("codcapofine",new MyPanel(pnl_vett.get("daticapo"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codcapofine",new MyLabel(pnl_vett.get("codcapofine"),1,25,"Al Codice Capo",null,null));
		txt_vett.put("codcapofine",new MyTextField(pnl_vett.get("codcapofine"),15,"W014",null));
		new MyLabel(pnl_vett.get("codcapofine"),1,2,"-",0,null);
		txt_vett.put("annofine",new MyTextField(pnl_vett.get("codcapofine"),7,"Z004","Anno"));
		new MyLabel(pnl_vett.get("codcapofine"),1,2,"/",0,null);
		txt_vett.put("numintfine",new MyTextField(pnl_vett.get("codcapofine"),10,"N009","Numero Interno"));
		btn_vett.put("codcapofine",new MyButton(pnl_vett.get("codcapofine"), 0, 0, null, null,"Lista Capi",10)); 
		lbl_capofine_des = new MyLabel(pnl_vett.get("codcapofine"),1,60,"",null,null);	
		pnl_vett.put("allevpropr",new MyPanel(baseform.panel_corpo, null, "Allevamenti/Proprietari"));
		pnl_vett.get("allevpropr").setLayout(new BoxLayout(pnl_vett.get("allevpropr"), BoxLayout.PAGE_AXIS));
		//Riquadro 2 Riquadro allevamenti nascita/
		pnl_vett.put("anacap_allevnasc",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_allevnasc",new MyLabel(pnl_vett.get("anacap_allevnasc"),1,25,"Allevamento di Nascita",null,null));
		txt_vett.put("anacap_allevnasc",new MyTextField(pnl_vett.get("anacap_allevnasc"),7,"W006",null));		
		btn_vett.put("anacap_allevnasc",new MyButton(pnl_vett.get("anacap_allevnasc"), 0, 0, null, null,"Lista Allevamenti",10)); 
		lbl_allevnasc_des = new MyLabel(pnl_vett.get("anacap_allevnasc"),1,60,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("anacap_allevingr",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_allevingr",new MyLabel(pnl_vett.get("anacap_allevingr"),1,25,"Allevamento di Ingrasso",null,null));
		txt_vett.put("anacap_allevingr",new MyTextField(pnl_vett.get("anacap_allevingr"),7,"W006",null));		
		btn_vett.put("anacap_allevingr",new MyButton(pnl_vett.get("anacap_allevingr"), 0, 0, null, null,"Lista Allevamenti",10)); 
		lbl_allevingr_des = new MyLabel(pnl_vett.get("anacap_allevingr"),1,60,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("anacap_propr",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_propr",new MyLabel(pnl_vett.get("anacap_propr"),1,25,"Proprietario",null,null));
		txt_vett.put("anacap_propr",new MyTextField(pnl_vett.get("anacap_propr"),7,"W006",null));		
		btn_vett.put("anacap_propr",new MyButton(pnl_vett.get("anacap_propr"), 0, 0, null, null,"Lista Proprietari",10)); 
		lbl_propr_des = new MyLabel(pnl_vett.get("anacap_propr"),1,60,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("anacap_fiera",new MyPanel(pnl_vett.get("allevpropr"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_fiera",new MyLabel(pnl_vett.get("anacap_fiera"),1,25,"Fiera/Mercato",null,null));
		txt_vett.put("anacap_fiera",new MyTextField(pnl_vett.get("anacap_fiera"),7,"W006",null));		
		btn_vett.put("anacap_fiera",new MyButton(pnl_vett.get("anacap_fiera"), 0, 0, null, null,"Lista Fiere",10)); 
		lbl_fiera_des = new MyLabel(pnl_vett.get("anacap_fiera"),1,60,"",null,Globs.LBL_BORD_1);	
		pnl_vett.put("dtnascmorte",new MyPanel(baseform.panel_corpo,null,null));
		pnl_vett.get("dtnascmorte").setLayout(new BoxLayout(pnl_vett.get("dtnascmorte"), BoxLayout.LINE_AXIS));
		pnl_vett.put("dtnasc",new MyPanel(pnl_vett.get("dtnascmorte"),null, "Data di Nascita"));
		pnl_vett.get("dtnasc").setLayout(new BoxLayout(pnl_vett.get("dtnasc"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtnasciniz",new MyPanel(pnl_vett.get("dtnasc"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtnasciniz",new MyLabel(pnl_vett.get("dtnasciniz"),1,25,"Dalla data di Nascita",null,null));
		txt_vett.put("dtnasciniz",new MyTextField(pnl_vett.get("dtnasciniz"),10,"date",null));
		btn_vett.put("dtnasciniz",new MyButton(pnl_vett.get("dtnasciniz"), 0, 0, null, null,"Lista Date di Nascita",10)); 		
		pnl_vett.put("dtnascfine",new MyPanel(pnl_vett.get("dtnasc"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtnascfine",new MyLabel(pnl_vett.get("dtnascfine"),1,25,"Alla data di Nascita",null,null));
		txt_vett.put("dtnascfine",new MyTextField(pnl_vett.get("dtnascfine"),10,"date",null));
		btn_vett.put("dtnascfine",new MyButton(pnl_vett.get("dtnascfine"), 0, 0, null, null,"Lista Date di Nascita",10));		
		pnl_vett.put("dtmorte",new MyPanel(pnl_vett.get("dtnascmorte"),null, "Data di Morte"));
		pnl_vett.get("dtmorte").setLayout(new BoxLayout(pnl_vett.get("dtmorte"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtmorteiniz",new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtmorteiniz",new MyLabel(pnl_vett.get("dtmorteiniz"),1,25,"Dalla data di Morte",null,null));
		txt_vett.put("dtmorteiniz",new MyTextField(pnl_vett.get("dtmorteiniz"),10,"date",null));
		btn_vett.put("dtmorteiniz",new MyButton(pnl_vett.get("dtmorteiniz"), 0, 0, null, null,"Lista Date di Morte",10)); 		
		pnl_vett.put("dtmortefine",new MyPanel(pnl_vett.get("dtmorte"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtmortefine",new MyLabel(pnl_vett.get("dtmortefine"),1,25,"Alla data di Morte",null,null));
		txt_vett.put("dtmortefine",new MyTextField(pnl_vett.get("dtmortefine"),10,"date",null));
		btn_vett.put("dtmortefine",new MyButton(pnl_vett.get("dtmortefine"), 0, 0, null, null,"Lista Date di Morte",10));
		pnl_vett.put("dtingusc",new MyPanel(baseform.panel_corpo,null,null));
		pnl_vett.get("dtingusc").setLayout(new BoxLayout(pnl_vett.get("dtingusc"), BoxLayout.LINE_AXIS));
		pnl_vett.put("dtingsta",new MyPanel(pnl_vett.get("dtingusc"),null,"Data Ingresso in Stalla"));
		pnl_vett.get("dtingsta").setLayout(new BoxLayout(pnl_vett.get("dtingsta"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtingstainiz",new MyPanel(pnl_vett.get("dtingsta"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtingstainiz",new MyLabel(pnl_vett.get("dtingstainiz"),1,25,"Dalla data di Ingresso in Stalla",null,null));
		txt_vett.put("dtingstainiz",new MyTextField(pnl_vett.get("dtingstainiz"),10,"date",null));
		btn_vett.put("dtingstainiz",new MyButton(pnl_vett.get("dtingstainiz"), 0, 0, null, null,"Lista Date di Macellazione",10));       		
		pnl_vett.put("dtingstafine",new MyPanel(pnl_vett.get("dtingsta"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtingstafine",new MyLabel(pnl_vett.get("dtingstafine"),1,25,"Alla data di Ingresso in Stalla",null,null));
		txt_vett.put("dtingstafine",new MyTextField(pnl_vett.get("dtingstafine"),10,"date",null));
		btn_vett.put("dtingstafine",new MyButton(pnl_vett.get("dtingstafine"), 0, 0, null, null,"Lista Date di Macellazione",10));
		pnl_vett.put("dtuscsta",new MyPanel(pnl_vett.get("dtingusc"),null,"Data Uscita da Stalla"));
		pnl_vett.get("dtuscsta").setLayout(new BoxLayout(pnl_vett.get("dtuscsta"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtuscstainiz",new MyPanel(pnl_vett.get("dtuscsta"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtuscstainiz",new MyLabel(pnl_vett.get("dtuscstainiz"),1,25,"Dalla data di Uscita da Stalla",null,null));
		txt_vett.put("dtuscstainiz",new MyTextField(pnl_vett.get("dtuscstainiz"),10,"date",null));
		btn_vett.put("dtuscstainiz",new MyButton(pnl_vett.get("dtuscstainiz"), 0, 0, null, null,"Lista Date di Macellazione",10));       		
		pnl_vett.put("dtuscstafine",new MyPanel(pnl_vett.get("dtuscsta"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtuscstafine",new MyLabel(pnl_vett.get("dtuscstafine"),1,25,"Alla data di Uscita da Stalla",null,null));
		txt_vett.put("dtuscstafine",new MyTextField(pnl_vett.get("dtuscstafine"),10,"date",null));
		btn_vett.put("dtuscstafine",new MyButton(pnl_vett.get("dtuscstafine"), 0, 0, null, null,"Lista Date di Macellazione",10));
		//Riquadro 3 Riga Mattatoio di Macellazione
		pnl_vett.put("datimacell",new MyPanel(baseform.panel_corpo, null, "Macellazione"));
		pnl_vett.get("datimacell").setLayout(new BoxLayout(pnl_vett.get("datimacell"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("anacap_matmac",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_matmac",new MyLabel(pnl_vett.get("anacap_matmac"),1,25,"Mattatoio di Macellazione",null,null));
		txt_vett.put("anacap_matmac",new MyTextField(pnl_vett.get("anacap_matmac"),7,"W006",null));		
		btn_vett.put("anacap_matmac",new MyButton(pnl_vett.get("anacap_matmac"), 0, 0, null, null,"Lista Mattatoi",10)); 
		lbl_matmac_des = new MyLabel(pnl_vett.get("anacap_matmac"),1,50,null,null,null);
		pnl_vett.put("anacap_macell",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("anacap_macell",new MyLabel(pnl_vett.get("anacap_macell"),1,25,"Macellatore",null,null));
		txt_vett.put("anacap_macell",new MyTextField(pnl_vett.get("anacap_macell"),7,"W006",null));		
		btn_vett.put("anacap_macell",new MyButton(pnl_vett.get("anacap_macell"), 0, 0, null, null,"Lista Macellatori",10)); 
		lbl_macell_des = new MyLabel(pnl_vett.get("anacap_macell"),1,50,null,null,null);
		// Holds the slaughter-date range and the slaughter-number range side by side on one row.
		pnl_vett.put("macdtnum",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("dtmac",new MyPanel(pnl_vett.get("macdtnum"),null, null));
		pnl_vett.get("dtmac").setLayout(new BoxLayout(pnl_vett.get("dtmac"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("dtmaciniz",new MyPanel(pnl_vett.get("dtmac"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtmaciniz",new MyLabel(pnl_vett.get("dtmaciniz"),1,25,"Dalla data di Macellazione",null,null));
		txt_vett.put("dtmaciniz",new MyTextField(pnl_vett.get("dtmaciniz"),10,"date",null));
		btn_vett.put("dtmaciniz",new MyButton(pnl_vett.get("dtmaciniz"), 0, 0, null, null,"Lista Date di Macellazione",10));       		
		pnl_vett.put("dtmacfine",new MyPanel(pnl_vett.get("dtmac"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("dtmacfine",new MyLabel(pnl_vett.get("dtmacfine"),1,25,"Alla data di Macellazione",null,null));
		txt_vett.put("dtmacfine",new MyTextField(pnl_vett.get("dtmacfine"),10,"date",null));
		btn_vett.put("dtmacfine",new MyButton(pnl_vett.get("dtmacfine"), 0, 0, null, null,"Lista Date di Macellazione",10));
		//Numeri di macellazione
		pnl_vett.put("macnum",new MyPanel(pnl_vett.get("macdtnum"),null,null));
		pnl_vett.get("macnum").setLayout(new BoxLayout(pnl_vett.get("macnum"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("macnuminiz",new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("macnuminiz",new MyLabel(pnl_vett.get("macnuminiz"),1,20,"Dal numero macellazione",SwingConstants.RIGHT,null));
		// The slaughter-number fields have no list button, so btn_vett has no entry under these
		// keys.
		txt_vett.put("macnuminiz",new MyTextField(pnl_vett.get("macnuminiz"),10,"N006",null));
		pnl_vett.put("macnumfine",new MyPanel(pnl_vett.get("macnum"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("macnumfine",new MyLabel(pnl_vett.get("macnumfine"),1,20,"Al numero macellazione",SwingConstants.RIGHT,null));
		txt_vett.put("macnumfine",new MyTextField(pnl_vett.get("macnumfine"),10,"N006",null));		
		//Lotti di macellazione
		pnl_vett.put("lotmaciniz",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("lotmaciniz",new MyLabel(pnl_vett.get("lotmaciniz"),1,25,"Dal Lotto di Macellazione",null,null));
		txt_vett.put("lotmaciniz",new MyTextField(pnl_vett.get("lotmaciniz"),21,"W020",null));
		btn_vett.put("lotmaciniz",new MyButton(pnl_vett.get("lotmaciniz"), 0, 0, null, null,"Lista Lotti di Macellazione",10));		
		pnl_vett.put("lotmacfine",new MyPanel(pnl_vett.get("datimacell"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("lotmacfine",new MyLabel(pnl_vett.get("lotmacfine"),1,25,"Al Lotto di Macellazione",null,null));
		txt_vett.put("lotmacfine",new MyTextField(pnl_vett.get("lotmacfine"),21,"W020",null));
		btn_vett.put("lotmacfine",new MyButton(pnl_vett.get("lotmacfine"), 0, 0, null, null,"Lista Lotti di Macellazione",10));
		
		//Riquadro Altri Dati: età, mesi in stalla, veterinario, note
		pnl_vett.put("altridati",new MyPanel(baseform.panel_corpo, null, "Altri Dati"));
		pnl_vett.get("altridati").setLayout(new BoxLayout(pnl_vett.get("altridati"), BoxLayout.PAGE_AXIS));		 
		pnl_vett.put("etacapi",new MyPanel(pnl_vett.get("altridati"),null,"Controllo Età dei Capi"));
		pnl_vett.get("etacapi").setLayout(new BoxLayout(pnl_vett.get("etacapi"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("etaminmax",new MyPanel(pnl_vett.get("etacapi"),new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		pnl_vett.put("etamin",new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("etamin",new MyLabel(pnl_vett.get("etamin"),1,25,"Età Minima (in mesi)",null,null));
		// The age limits are given in months; checkDati requires at least one of the two, and
		// setta_filtri compares them with each row's slaughter date.
		txt_vett.put("etamin",new MyTextField(pnl_vett.get("etamin"),4,"N003",null));
		pnl_vett.get("etaminmax").add(Box.createHorizontalStrut(20));
		pnl_vett.put("etamax",new MyPanel(pnl_vett.get("etaminmax"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("etamax",new MyLabel(pnl_vett.get("etamax"),1,25,"Età Massima (in mesi)",null,null));
		txt_vett.put("etamax",new MyTextField(pnl_vett.get("etamax"),4,"N003",null));		
		pnl_vett.put("mesistalla",new MyPanel(pnl_vett.get("altridati"),null,"Controllo Mesi in Stalla"));
		pnl_vett.get("mesistalla").setLayout(new BoxLayout(pnl_vett.get("mesistalla"), BoxLayout.PAGE_AXIS));		 
		pnl_vett.put("mesistallaminmax",new MyPanel(pnl_vett.get("mesistalla"),new FlowLayout(FlowLayout.LEFT, 0, 0),null));
		pnl_vett.put("mesistallamin",new MyPanel(pnl_vett.get("mesistallaminmax"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("mesistallamin",new MyLabel(pnl_vett.get("mesistallamin"),1,25,"Mesi in Stalla Minimi",null,null));
		// The stable-month limits are optional, and each adds a condition on anacap_dtingsta only
		// when it is set.
		txt_vett.put("mesistallamin",new MyTextField(pnl_vett.get("mesistallamin"),4,"N003",null));
		pnl_vett.get("mesistallaminmax").add(Box.createHorizontalStrut(20));
		pnl_vett.put("mesistallamax",new MyPanel(pnl_vett.get("mesistallaminmax"),new FlowLayout(FlowLayout.LEFT, 5, 5),null));
		lbl_vett.put("mesistallamax",new MyLabel(pnl_vett.get("mesistallamax"),1,25,"Mesi in Stalla Massimi",null,null));
		txt_vett.put("mesistallamax",new MyTextField(pnl_vett.get("mesistallamax"),4,"N003",null));		
		pnl_vett.put("veterinario",new MyPanel(pnl_vett.get("altridati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("veterinario",new MyLabel(pnl_vett.get("veterinario"),1,25,"Nome del Veterinario",null,null));
		txt_vett.put("veterinario",new MyTextField(pnl_vett.get("veterinario"),30,"W050",null));
		btn_vett.put("veterinario",new MyButton(pnl_vett.get("veterinario"), 0, 0, null, null,"Lista Veterinari",10));
		pnl_vett.put("note",new MyPanel(pnl_vett.get("altridati"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("note",new MyLabel(pnl_vett.get("note"),1,25,"Note",null,null));
		txt_vett.put("note",new MyTextField(pnl_vett.get("note"),50,"W060",null));
		//Registro di macellazione
		pnl_vett.put("registromac",new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Registro di Macellazione"));
		lbl_vett.put("regstprouff",new MyLabel(pnl_vett.get("registromac"),1,25,"Tipo di Stampa",null,null));
		cmb_vett.put("regstprouff",new MyComboBox(pnl_vett.get("registromac"),25,GlobsMac.STPROUFF_ITEMS,false));
		pnl_vett.get("registromac").add(Box.createHorizontalStrut(15));
		chk_vett.put("regristampa",new MyCheckBox(pnl_vett.get("registromac"),1,40,"Ristampa i capi già registrati in precedenza",false));

	}

	/**
	 * Does nothing while the exit button is disabled. Otherwise it closes the dialog holding the
	 * form, or removes the form's tab from Main.tabprog, then shuts down the toolbar and closes
	 * the connection. context and baseform are set to null, so no method that uses them may run
	 * afterwards.
	 */
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita "+gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog)  
			((JDialog)context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}
}
