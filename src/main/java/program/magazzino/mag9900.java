/*
 * Selects document headers (tesdoc rows) through a two-tab filter form, then deletes them with
 * their linked records, copies them into another company database, or does both, and can also
 * print or export the same selection. The constructor opens the company connection, initialize
 * registers each widget in the inherited name-keyed maps, settaeventi wires the listeners and
 * settaPredef sets the defaults. setta_filtri turns the visible field values into the shared WHERE
 * string, which both worker tasks read right after calling it. elimina_documenti turns off
 * autocommit on conn and commits only when its task ends with RET_OK.
 */
package program.magazzino;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.aziendali.Abildocs;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabdbs;
import program.db.generali.Tabvett;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import program.globs.MyClassLoader;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Tesdoc;
import program.globs.ListParams;
import program.globs.Popup_ConfMulti;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.macellazione.GlobsMac;
import program.provvigioni.Gest_Provv;
import java.io.IOException;
import java.sql.ResultSetMetaData;
import java.util.concurrent.CancellationException;
import program.db.aziendali.Coordi;
import program.globs.ConvColumn;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import program.base.GlobsBase;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.vari.Main;

/**
 * The widget maps (txt_vett, cmb_vett, chk_vett, btn_vett, lbl_vett, pnl_vett) come from
 * Application and are keyed by the strings used in initialize. Every lookup elsewhere must use the
 * same key, or Map.get returns null and the call on it throws. The conn field stays null when the
 * constructor cannot connect. Otherwise the delete task runs every delete on it, the print task
 * streams its query on it, and finalize disconnects it.
 */
public class mag9900 extends Application {
	private static final long serialVersionUID = 1L;

	/**
	 * Program identifier passed to Lis_Form, to the two DatabaseActions on tesdoc and to the
	 * Gest_Cont registration checks in the delete task.
	 */
	private String progname = "mag9900"; //$NON-NLS-1$
	// connessione
	public Connection conn = null;

	/**
	 * Focus listener handed to baseform.setDatiFocus in settaeventi. Gaining focus does nothing;
	 * losing it triggers the lookup refresh for that one component.
	 */
	class MyFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			// Passing the component rather than null limits settaText to the block whose field
			// equals it and whose text changed. Leaving an untouched field therefore runs no
			// lookup, apart from the copy-database one, which has no such guard.
			settaText(arg0.getComponent());
		}
	}

	/**
	 * One listener instance serves every field, since it reads the source component from the
	 * event.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	// Attributi input
	private ArrayList<Integer> vett_docgen_typesogg = null;
	/**
	 * When non-empty, these two lists replace the WHERE of the start document-code lookup with OR
	 * groups of tabdoc_typedoc and causmag_typesogg values. While they are null, that lookup uses
	 * the result of setta_filtri.
	 */
	private ArrayList<Integer> vett_docgen_typedoc = null;
	// impostazioni
	private String WHERE = null;
	
	/**
	 * Suffix appended to the titles of the category, group and zone panels built in initialize.
	 */
	private String DESC_CLIFOR = "Soggetto";

    /**
     * Subject-type filter that setType derives from the causmag_typesogg combo; null means no
     * filter. settaText, setta_filtri and the subject and destination lookups act on subject codes
     * only when it is 0 or 1, and settaText empties both subject-code fields otherwise.
     */
    private Integer TESDOC_TYPE = null;
    
    /**
     * Document types this user may use, loaded once in the constructor by Abildocs.getDocAut and
     * tested with Abildocs.checkDocAut. settaText skips its authorization check while this is
     * null.
     */
    private ArrayList<MyHashMap> abildocs_doc = null;
	/**
	 * Running sum of tesdoc_impdoc over the rows the print task writes. Each stampa call resets it
	 * to Globs.DEF_DOUBLE, and the layout sees it as the CF_TOTDOC variable.
	 */
	private Double CF_TOTDOC = Globs.DEF_DOUBLE;
	
	/**
	 * Description labels beside the document-code range fields. settaText clears them, then sets
	 * them to the tabdoc description or to Globs.STR_NODATA when the code is not found.
	 */
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;

	// Label
	private MyLabel lbl_clifor_iniz_des = null;
	/**
	 * Description labels for the range fields: settaText fills them through the findrecord_obj
	 * lookups, and the list buttons write them directly. The print layout reads the subject and
	 * agent labels for its CLIFOR_INIZ, CLIFOR_FINE, AGENTE_INIZ and AGENTE_FINE variables.
	 */
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;
	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	private MyLabel lbl_docpaginiz_des = null;
	private MyLabel lbl_docpagfine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;

	/**
	 * Position matters: index 0 deletes, 1 copies, and 2 copies then deletes. These indices are
	 * tested in settaElaborazione, checkDati, the delete task and the summary in its done method.
	 */
	private String[] ELABORA_ITEMS = {"Elimina documenti", "Copia documenti", "Copia ed elimina documenti"};
	
	/**
	 * Each position maps to a column in getOrderByCol, so adding or moving an entry shifts the
	 * sort of every later choice.
	 */
	private String[] ORDERBY_ITEMS = {"Data e numero", "Tipo documento", "Tipo Intestatario", "Codice soggetto", "Denominazione soggetto",
									 "Agente", "Pagamento", "Vettore"};

	/**
	 * Index 1 keeps only documents whose generated-document fields are all filled, and index 2
	 * only those with all of them at their defaults; index 0 adds no condition.
	 */
	private String[] DOCFATT_ITEMS = {"Tutti i documenti", "Solo documenti fatturati", "Solo documenti non fatturati"};
	
	/**
	 * Created in initialize. The methods that use it assume it is set, except settacampi, which
	 * returns while it is null; finalize sets it back to null.
	 */
	public Lis_Form baseform = null;
	/**
	 * Created anew by each stampa call. The print task stores its result set in export.rs_dati and
	 * hands the final status to export.end_doc.
	 */
	private Print_Export export = null;
	
	// Maps the subject-type combo (first entry = all) to the document type filter
	public void setType() {
		// Worked cases: index 0 gives null, and index 2 fails the first test, then 2-1 = 1 sets
		// TESDOC_TYPE to 1. An index above 3 matches no branch and keeps the previous value. Only
		// the field changes here; labels and subject fields follow on the next settaText call.
		if(this.cmb_vett.get("causmag_typesogg").getSelectedIndex()==0) {
			this.TESDOC_TYPE = null;
		}
		if(this.cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==0) {
			this.TESDOC_TYPE = 0;
		}else if(this.cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==1) {
			this.TESDOC_TYPE = 1;
		}else if(this.cmb_vett.get("causmag_typesogg").getSelectedIndex()-1==2) {
			this.TESDOC_TYPE = 2;
		}
	}
	
	/**
	 * Order matters: initialize must create baseform and the widget maps before gc.setComponents,
	 * settaeventi and settaPredef touch them. When the connection fails, the constructor shows the
	 * error and returns with nothing built, so baseform stays null.
	 */
	public mag9900(Gest_Lancio gl, String args) {
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if(this.conn==null)
		{
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		this.gc.setComponents(this);
		// Loaded after the form is built but before settaPredef, whose settaText(null) uses it for
		// the document-code authorization check.
		this.abildocs_doc = Abildocs.getDocAut(this.conn, this.gl.applic);
		settaeventi();
		settaPredef();
		// The two document-type combos are filled last, after settaPredef has already run its
		// first settaText and settaElaborazione.
		GlobsMag.setComboTabdoc(this.cmb_vett.get("docpagtype"), 2, 1);
		GlobsMag.setComboTabdoc(this.cmb_vett.get("doctype"), 1, 1);
	}
	
	
	/**
	 * Shows the delete-parameter panel for modes 0 and 2 and the copy-parameter panel for modes 1
	 * and 2. It runs from settaPredef and on every change of the mode combo, so the panels follow
	 * the selection.
	 */
	public void settaElaborazione() {
		if(this.cmb_vett.get("elabora").getSelectedIndex()==0) {
			this.pnl_vett.get("pnl_deletepar").setVisible(true);
			this.pnl_vett.get("pnl_copypar").setVisible(false);
		}else if(this.cmb_vett.get("elabora").getSelectedIndex()==1) {
			this.pnl_vett.get("pnl_deletepar").setVisible(false);
			this.pnl_vett.get("pnl_copypar").setVisible(true);
		}else if(this.cmb_vett.get("elabora").getSelectedIndex()==2) {
			this.pnl_vett.get("pnl_deletepar").setVisible(true);
			this.pnl_vett.get("pnl_copypar").setVisible(true);
		}
	}
	
	
	/**
	 * Sets the default document date range, from the first day of the company's management year to
	 * today, then refreshes field state, key data, the mode panels and every description label.
	 */
	@Override
	public void settaPredef()
	{
		String docdateiniz = "";
		String docdatefine = "";
		// Built by plain concatenation as the management year followed by -01-01, so a year Y
		// gives Y-01-01.
		docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-"+"01"+"-"+"01";
		docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		// Only visible fields get a default; setta_filtri also skips hidden fields.
		if(this.txt_vett.get("docdateiniz").isVisible())   this.txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if(this.txt_vett.get("docdatefine").isVisible())   this.txt_vett.get("docdatefine").setMyText(docdatefine);
		// Runs settaStato and, when setOpenMode succeeds, a full settaText.
		settacampi(Globs.MODE_NOPRINT, true);
		this.gl.setKeysData(Gest_Lancio.OPT_NULL,this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
		settaElaborazione();
		// A final full refresh with comp null, so every lookup block runs once the mode panels are
		// set.
		settaText(null);
	}

	/**
	 * Returns the sort column for the chosen entry, or an empty string for an index outside 0 to
	 * 7. stampa appends tesdoc_date and tesdoc_num after it, so index 3 yields the order
	 * clifor_code,tesdoc_date ASC,tesdoc_num ASC.
	 */
	public String getOrderByCol() {
		String col = "";

		if(this.cmb_vett.get("printorder").getSelectedIndex()==0) col = "tesdoc_date ASC,tesdoc_num ASC";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==1) col = "tesdoc_typesogg";	
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==2) col = "causmag_typesogg";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==3) col = "clifor_code";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==4) col = "clifor_ragsoc";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==5) col = "tesdoc_codage";
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==6) col = "tesdoc_codpag";	
		else if(this.cmb_vett.get("printorder").getSelectedIndex()==7) col = "tesdoc_codvett_1";

		return col;
	}
	
	
	/**
	 * Enables or disables labels, text fields, buttons and combos together according to
	 * baseform.stato_dati. It then passes all eight widget maps to setKeysData with OPT_STATE;
	 * within this method, check boxes, text areas, radios and panels are reached only through that
	 * call.
	 */
	@Override
	public void settaStato()
	{
		Iterator<Map.Entry<String,MyLabel>> it_lbl = this.lbl_vett.entrySet().iterator();
		while(it_lbl.hasNext()) it_lbl.next().getValue().setEnabled(this.baseform.stato_dati);
		Iterator<Map.Entry<String,MyTextField>> it_txt = this.txt_vett.entrySet().iterator();
		while(it_txt.hasNext()) it_txt.next().getValue().setEnabled(this.baseform.stato_dati);
		Iterator<Map.Entry<String,MyButton>> it_btn = this.btn_vett.entrySet().iterator();
		while(it_btn.hasNext()) it_btn.next().getValue().setEnabled(this.baseform.stato_dati);
		Iterator<Map.Entry<String,MyComboBox>> it_cmb = this.cmb_vett.entrySet().iterator();
		while(it_cmb.hasNext()) it_cmb.next().getValue().setEnabled(this.baseform.stato_dati);
		this.gl.setKeysData(Gest_Lancio.OPT_STATE,this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
	}

    /**
     * Refreshes description labels from the database. With comp null, every block runs. Otherwise
     * a block runs only when comp is its field and that field's text changed, because && binds
     * tighter than || in each condition. The copy-database label is refreshed on every call.
     */
    public void settaText(Component comp) {
        try {
            
            ResultSet tabdoc = null; 
            ResultSet tabdbs = null;
            
            // The label is cleared first, then set to Globs.STR_NODATA before the lookup result is
            // known. A code with no record therefore leaves the no-data marker rather than a stale
            // description.
            if (comp == null || comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged()) {
                lbl_doccodeiniz_des.setText("");
                if (!txt_vett.get("doccodeiniz").getText().isEmpty()) {
                    tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodeiniz").getText());
                    lbl_doccodeiniz_des.setText(Globs.STR_NODATA);
                    if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty()) {
                        // A code the user may not use is wiped from the field and the label, and
                        // focus goes back to the field. The return ends the whole refresh, so no
                        // block after this one runs in this call.
                        if (abildocs_doc != null && !Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                            txt_vett.get("doccodeiniz").setText(Globs.DEF_STRING);
                            lbl_doccodeiniz_des.setText(Globs.DEF_STRING);
                            baseform.setFocus(txt_vett.get("doccodeiniz"));
                            Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        lbl_doccodeiniz_des.setText(tabdoc.getString("tabdoc_descript"));                        
                    }
                }
            }

            // Same steps as for the start code, applied to the end of the document-code range.
            if (comp == null || comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged()) {
                lbl_doccodefine_des.setText("");
                if (!txt_vett.get("doccodefine").getText().isEmpty()) {
                    tabdoc = Tabdoc.findrecord(conn, txt_vett.get("doccodefine").getText());
                    lbl_doccodefine_des.setText(Globs.STR_NODATA);
                    if (tabdoc != null && !tabdoc.getString("tabdoc_code").isEmpty()) {
                        if (abildocs_doc != null && !Abildocs.checkDocAut(context, tabdoc.getString("tabdoc_code"), abildocs_doc, null, false)) {
                            txt_vett.get("doccodefine").setText(Globs.DEF_STRING);
                            lbl_doccodefine_des.setText(Globs.DEF_STRING);
                            baseform.setFocus(txt_vett.get("doccodefine"));
                            Globs.mexbox(context, "Attenzione", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        lbl_doccodefine_des.setText(tabdoc.getString("tabdoc_descript"));
                    }
                }
            }
            
            // Subject lookups depend on the subject type. With TESDOC_TYPE null or 2, both
            // subject-code fields are emptied on every call, whichever component triggered it.
            if (TESDOC_TYPE != null && TESDOC_TYPE != 2) {
                // Clifor.findrecord_obj receives the type, the field and its label, with
                // Globs.STR_CAMPOINIZ or Globs.STR_CAMPOFINE passed as the range-end marker.
                if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())
                    Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
                if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())
                    Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
            }
            else {
                txt_vett.get("clifor_iniz").setText("");
                txt_vett.get("clifor_fine").setText("");
            }
            
            // Runs without a comp test, because the field is not editable and is filled through
            // its list button. The label shows Globs.STR_NODATA when Tabdbs.findrecord returns
            // null.
            if (!txt_vett.get("copy_dbname").getText().isEmpty()) {
                tabdbs = Tabdbs.findrecord(txt_vett.get("copy_dbname").getText(), null);
                lbl_vett.get("copy_dbname").setText(Globs.STR_NODATA);
                if (tabdbs != null) {
                    lbl_vett.get("copy_dbname").setText(tabdbs.getString("tabdbs_descript"));
                }
            }
            
            // The condition reads: comp is null, or comp is one of the two destination fields and
            // that field changed. Both destination labels are then refreshed, and both lookups use
            // the subject code from clifor_iniz.
            if (comp == null || comp.equals(txt_vett.get("destin_1_iniz")) && txt_vett.get("destin_1_iniz").isTextChanged()
                    || comp.equals(txt_vett.get("destin_1_fine")) && txt_vett.get("destin_1_fine").isTextChanged()) {
                // Needs a subject type and both subject codes filled before the equality test
                // below.
                if (TESDOC_TYPE != null && !txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
                    
                    // Le destinazioni si mostrano solo se il cliente/fornitore iniziale e finale coincidono
                    if (txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {

                        // varind_type copies TESDOC_TYPE for 0 and 1 and stays null for 2, which
                        // skips both lookups.
                        Integer varind_type = null;
                        if (TESDOC_TYPE == 0)
                            varind_type = 0;
                        else if (TESDOC_TYPE == 1)
                            varind_type = 1;

                        if (varind_type != null) {
                            Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_iniz"), lbl_destin_1_iniz_des, Globs.STR_CAMPOINIZ);
                            Varind.findrecord_obj(conn, varind_type, txt_vett.get("clifor_iniz"), txt_vett.get("destin_1_fine"), lbl_destin_1_fine_des, Globs.STR_CAMPOFINE);
                        }
                    }
                }
                
            }
                        
            // Each range field below is looked up on its own with the same comp test, and the
            // table class's findrecord_obj fills the matching label.
            if (comp == null || comp.equals(txt_vett.get("categ_1_iniz")) && txt_vett.get("categ_1_iniz").isTextChanged())
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_iniz"), lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("categ_1_fine")) && txt_vett.get("categ_1_fine").isTextChanged())
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_1_fine"), lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
            if (comp == null || comp.equals(txt_vett.get("categ_2_iniz")) && txt_vett.get("categ_2_iniz").isTextChanged())
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_iniz"), lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("categ_2_fine")) && txt_vett.get("categ_2_fine").isTextChanged())
                Catclifor.findrecord_obj(conn, txt_vett.get("categ_2_fine"), lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);

            if (comp == null || comp.equals(txt_vett.get("gruppo_1_iniz")) && txt_vett.get("gruppo_1_iniz").isTextChanged())
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_iniz"), lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("gruppo_1_fine")) && txt_vett.get("gruppo_1_fine").isTextChanged())
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_1_fine"), lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
            if (comp == null || comp.equals(txt_vett.get("gruppo_2_iniz")) && txt_vett.get("gruppo_2_iniz").isTextChanged())
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_iniz"), lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("gruppo_2_fine")) && txt_vett.get("gruppo_2_fine").isTextChanged())
                Grpclifor.findrecord_obj(conn, txt_vett.get("gruppo_2_fine"), lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
            
            if (comp == null || comp.equals(txt_vett.get("zona_1_iniz")) && txt_vett.get("zona_1_iniz").isTextChanged())
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_iniz"), lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("zona_1_fine")) && txt_vett.get("zona_1_fine").isTextChanged())
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_1_fine"), lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
            if (comp == null || comp.equals(txt_vett.get("zona_2_iniz")) && txt_vett.get("zona_2_iniz").isTextChanged())
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_iniz"), lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("zona_2_fine")) && txt_vett.get("zona_2_fine").isTextChanged())
                Tabzone.findrecord_obj(conn, txt_vett.get("zona_2_fine"), lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
            
            if (comp == null || comp.equals(txt_vett.get("agenteiniz")) && txt_vett.get("agenteiniz").isTextChanged())
                Tabage.findrecord_obj(conn, txt_vett.get("agenteiniz"), lbl_agenteiniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("agentefine")) && txt_vett.get("agentefine").isTextChanged())
                Tabage.findrecord_obj(conn, txt_vett.get("agentefine"), lbl_agentefine_des, Globs.STR_CAMPOFINE);
            
            if (comp == null || comp.equals(txt_vett.get("pagaminiz")) && txt_vett.get("pagaminiz").isTextChanged())
                Tabpag.findrecord_obj(conn, txt_vett.get("pagaminiz"), lbl_pagaminiz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("pagamfine")) && txt_vett.get("pagamfine").isTextChanged())
                Tabpag.findrecord_obj(conn, txt_vett.get("pagamfine"), lbl_pagamfine_des, Globs.STR_CAMPOFINE);
            
            if (comp == null || comp.equals(txt_vett.get("docpaginiz")) && txt_vett.get("docpaginiz").isTextChanged())
                Tabdoc.findrecord_obj(conn, txt_vett.get("docpaginiz"), lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("docpagfine")) && txt_vett.get("docpagfine").isTextChanged())
                Tabdoc.findrecord_obj(conn, txt_vett.get("docpagfine"), lbl_docpagfine_des, Globs.STR_CAMPOFINE);
                                    
            // Tabvett.findrecord_obj takes no connection argument, unlike the lookups above that
            // pass conn.
            if (comp == null || comp.equals(txt_vett.get("vettore_1_iniz")) && txt_vett.get("vettore_1_iniz").isTextChanged())
                Tabvett.findrecord_obj(txt_vett.get("vettore_1_iniz"), lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("vettore_1_fine")) && txt_vett.get("vettore_1_fine").isTextChanged())
                Tabvett.findrecord_obj(txt_vett.get("vettore_1_fine"), lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
            if (comp == null || comp.equals(txt_vett.get("vettore_2_iniz")) && txt_vett.get("vettore_2_iniz").isTextChanged())
                Tabvett.findrecord_obj(txt_vett.get("vettore_2_iniz"), lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
            if (comp == null || comp.equals(txt_vett.get("vettore_2_fine")) && txt_vett.get("vettore_2_fine").isTextChanged())
                Tabvett.findrecord_obj(txt_vett.get("vettore_2_fine"), lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
            
            // Closes the ResultSets still referenced by the two locals.
            if (tabdoc != null)
                tabdoc.close();
            if (tabdbs != null)
                tabdbs.close();

        } 
        catch (SQLException e) {
            // An SQL error is reported through Globs.gest_errore, and any labels not reached yet
            // keep their previous text.
            Globs.gest_errore(context, e, true, false);
        }
    }

    /**
     * Applies an open mode through baseform.setOpenMode, then refreshes widget state; the full
     * label refresh runs only when setOpenMode returns true. Returns at once while baseform is
     * null.
     */
    public void settacampi(int openmode, boolean settaval) {
        if (baseform == null)
            return;

        boolean ret = baseform.setOpenMode(openmode, settaval);
        if (!ret) {
            settaStato();
            return;
        }

        settaStato();
        settaText(null);

    }
    
    /**
     * Accepts unconditionally.
     */
    public Boolean checkChiavi() {
        return true;
    }

    /**
     * Validates only the copy modes (1 and 2). The destination name must be filled, both the
     * current company database (Globs.DB.DBAZI_NAME) and the destination must exist in Tabdbs as
     * TYPE_AZI entries, and their tabdbs_version values must match. Delete-only mode passes
     * unchecked. stampa calls this too, so printing with a copy mode selected also needs a valid
     * destination.
     */
    public Boolean checkDati() {

        String msg = "Dato obbligatorio!";

        if (cmb_vett.get("elabora").getSelectedIndex() == 1 || cmb_vett.get("elabora").getSelectedIndex() == 2) {
            if (txt_vett.get("copy_dbname").getText().isEmpty()) {
                Globs.mexbox(context, "Database Azienda", msg, JOptionPane.WARNING_MESSAGE);
                (txt_vett.get("copy_dbname")).requestFocusInWindow();
                return false;
            }
            
            try {
                ResultSet tabdbs_orig = Tabdbs.findrecord(Globs.DB.DBAZI_NAME, Tabdbs.TYPE_AZI);
                if (tabdbs_orig == null) {
                    Globs.mexbox(context, "Errore", "Azienda di origine non trovata nella tabella dei database!", JOptionPane.ERROR_MESSAGE);
                    (txt_vett.get("copy_dbname")).requestFocusInWindow();
                    return false;
                }
                
                ResultSet tabdbs_dest = Tabdbs.findrecord(txt_vett.get("copy_dbname").getText(), Tabdbs.TYPE_AZI);
                if (tabdbs_dest == null) {
                    Globs.mexbox(context, "Errore", "Azienda di destinazione non trovata nella tabella dei database!", JOptionPane.ERROR_MESSAGE);
                    (txt_vett.get("copy_dbname")).requestFocusInWindow();
                    return false;
                }

                // Rows are later copied with INSERT ... SELECT * and no column list, so both
                // tables must have the same columns. A mismatch such as 12 against 11 is shown
                // with both numbers and refused.
                if (tabdbs_orig.getInt("tabdbs_version") != tabdbs_dest.getInt("tabdbs_version")) {
                    Globs.mexbox(context, "Errore", "La versione del database dell'azienda di origine ("+tabdbs_orig.getInt("tabdbs_version")+") è diversa da quella del database dell'azienda di destinazione ("+tabdbs_dest.getInt("tabdbs_version")+")!" + 
                        "\n\n" +
                        "Eseguire gli aggiornamenti dell'applicativo su entrambe le aziende e riprovare.\n", JOptionPane.ERROR_MESSAGE);
                    (txt_vett.get("copy_dbname")).requestFocusInWindow();
                    tabdbs_orig.close();
                    tabdbs_dest.close();
                    return false;
                }
                
                tabdbs_orig.close();
                tabdbs_dest.close();
            } catch (SQLException e) {
                // Any SQL error during these checks refuses the operation.
                Globs.gest_errore(context, e, true, true);
                return false;
            }
        }
        
        return true;
    }

	/**
	 * Doubles each single quote so a value fits inside a quoted SQL literal: A'B becomes A''B.
	 * Null passes through as null.
	 */
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Rebuilds the WHERE field from every visible, non-empty filter, regardless of sel_filters,
	 * and returns only the fragments whose keys appear in sel_filters; a null list returns an
	 * empty string. Example: doctype at index 3 and doccodeiniz AB, with sel_filters [doctype],
	 * give WHERE " WHERE tabdoc_typedoc = 2 AND tabdoc_code >= 'AB'" and return " WHERE
	 * tabdoc_typedoc = 2".
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "", ret_filters = "";
		
		WHERE = "";
		
		//
		// controllo se è applicato un filtro sul tipo di documento
		//
		if (cmb_vett.get("doctype").isVisible() && cmb_vett.get("doctype").getSelectedIndex() > 0) {
			// Index 0 of the combo means no filter, so the stored type is the index minus one:
			// index 3 filters on tabdoc_typedoc = 2.
			tmp_where = " @AND tabdoc_typedoc = " + (cmb_vett.get("doctype").getSelectedIndex() - 1);
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doctype"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul codice di inizio documento
		//
		if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// Text values pass through sqlText before being placed between single quotes.
			tmp_where = " @AND tabdoc_code >= '" + sqlText(txt_vett.get("doccodeiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul codice di fine documento
		//
		if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '" + sqlText(txt_vett.get("doccodefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla data iniziale documento
		//
		if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			// Dates are inserted as returned by getDateDB, inside quotes and without sqlText.
			tmp_where = " @AND tesdoc_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdateiniz"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sulla data finale documento
		//
		if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdatefine"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul numero iniziale documento
		//
		if (txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
			// A number of 0 counts as empty, so 0 cannot serve as an explicit bound; the end
			// number below follows the same rule.
			tmp_where = " @AND tesdoc_num >= " + txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnuminiz"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul numero finale documento
		//
		if (txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= " + txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnumfine"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul gruppo documento iniziale
		//
		if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '" + sqlText(txt_vett.get("docgroupiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupiniz"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul gruppo documento finale
		//
		if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '" + sqlText(txt_vett.get("docgroupfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupfine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla data iniziale validità
		//
		if (txt_vett.get("valdateiniz").isVisible() && !txt_vett.get("valdateiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_dtvalid >= '" + txt_vett.get("valdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("valdateiniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla data finale validità
		//
		if (txt_vett.get("valdatefine").isVisible() && !txt_vett.get("valdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_dtvalid <= '" + txt_vett.get("valdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("valdatefine"))
				ret_filters += tmp_where;
		}

	
		//
		// filtro sul tipo soggetto della causale (per clienti e fornitori anche sul codice soggetto)
		//
		if (TESDOC_TYPE != null) {
			// Only a known subject type adds a filter. The subject-code range is added for types 0
			// and 1 alone, and a code of 0 counts as unset.
			tmp_where = " @AND causmag_typesogg = " + TESDOC_TYPE;
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("causmag_typesogg"))
				ret_filters += tmp_where;
				
			if (TESDOC_TYPE.intValue() == 0 || TESDOC_TYPE.intValue() == 1) {
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_iniz"))
						ret_filters += tmp_where;
				}
		
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
					tmp_where = " @AND tesdoc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
					WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("clifor_fine"))
						ret_filters += tmp_where;
				}
			}
		}
		
		//
		// filtro sui documenti fatturati o non fatturati (i non fatturati hanno i dati fattura ai valori di default)
		//
		if (cmb_vett.get("docfatt").isVisible() && cmb_vett.get("docfatt").getSelectedIndex() > 0) {
			// These conditions go into WHERE only, never into the returned subset, so the lookup
			// lists ignore the invoiced filter. Invoiced means all three generated-document fields
			// differ from their defaults; non-invoiced means all four are at their defaults.
			if (cmb_vett.get("docfatt").getSelectedIndex() == 1) // fatturati
				WHERE = WHERE + " @AND " + "tesdoc_gendoccode" + " <> ''" +
								" @AND " + "tesdoc_gendocdate" + " <> " + Globs.DEF_DATE +
								" @AND " + "tesdoc_gendocnum" + " <> 0";
			else if (cmb_vett.get("docfatt").getSelectedIndex() == 2) // non fatturati
				WHERE = WHERE + " @AND " + "tesdoc_gendoccode" + " = ''" +
								" @AND " + "tesdoc_gendocdate" + " = " + Globs.DEF_DATE +
								" @AND " + "tesdoc_gendocnum" + " = 0" +
								" @AND " + "tesdoc_gendocgroup" + " = ''";

		}

		//
		// controllo se è applicato un filtro sulla categoria 1 iniziale
		//
		if (txt_vett.get("categ_1_iniz").isVisible() && !txt_vett.get("categ_1_iniz").getText().isEmpty()) {
			// The category, group and zone filters below test clifor columns rather than tesdoc
			// ones.
			tmp_where = " @AND clifor_categ_1 >= '" + sqlText(txt_vett.get("categ_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla categoria 1 finale
		//
		if (txt_vett.get("categ_1_fine").isVisible() && !txt_vett.get("categ_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_1 <= '" + sqlText(txt_vett.get("categ_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_1_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla categoria 2 iniziale
		//
		if (txt_vett.get("categ_2_iniz").isVisible() && !txt_vett.get("categ_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 >= '" + sqlText(txt_vett.get("categ_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla categoria 2 finale
		//
		if (txt_vett.get("categ_2_fine").isVisible() && !txt_vett.get("categ_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_categ_2 <= '" + sqlText(txt_vett.get("categ_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("categ_2_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul gruppo 1 iniziale
		//
		if (txt_vett.get("gruppo_1_iniz").isVisible() && !txt_vett.get("gruppo_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 >= '" + sqlText(txt_vett.get("gruppo_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul gruppo 1 finale
		//
		if (txt_vett.get("gruppo_1_fine").isVisible() && !txt_vett.get("gruppo_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_1 <= '" + sqlText(txt_vett.get("gruppo_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_1_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul gruppo 2 iniziale
		//
		if (txt_vett.get("gruppo_2_iniz").isVisible() && !txt_vett.get("gruppo_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 >= '" + sqlText(txt_vett.get("gruppo_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul gruppo 2 finale
		//
		if (txt_vett.get("gruppo_2_fine").isVisible() && !txt_vett.get("gruppo_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_gruppo_2 <= '" + sqlText(txt_vett.get("gruppo_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_2_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla zona iniziale
		//
		if (txt_vett.get("zona_1_iniz").isVisible() && !txt_vett.get("zona_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona >= '" + sqlText(txt_vett.get("zona_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla zona finale
		//
		if (txt_vett.get("zona_1_fine").isVisible() && !txt_vett.get("zona_1_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zona <= '" + sqlText(txt_vett.get("zona_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_1_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla zona 2 iniziale
		//
		if (txt_vett.get("zona_2_iniz").isVisible() && !txt_vett.get("zona_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub >= '" + sqlText(txt_vett.get("zona_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sulla zona 2 finale
		//
		if (txt_vett.get("zona_2_fine").isVisible() && !txt_vett.get("zona_2_fine").getText().isEmpty()) {
			tmp_where = " @AND clifor_zonasub <= '" + sqlText(txt_vett.get("zona_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("zona_2_fine"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sull'agente iniziale
		//
		if (txt_vett.get("agenteiniz").isVisible() && !txt_vett.get("agenteiniz").getText().isEmpty()) {
			// The agent, payment, destination and carrier ranges below test tesdoc columns
			// directly.
			tmp_where = " @AND tesdoc_codage >= '" + sqlText(txt_vett.get("agenteiniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agenteiniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sull'agente finale
		//
		if (txt_vett.get("agentefine").isVisible() && !txt_vett.get("agentefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codage <= '" + sqlText(txt_vett.get("agentefine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("agentefine"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul pagamento iniziale
		//
		if (txt_vett.get("pagaminiz").isVisible() && !txt_vett.get("pagaminiz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag >= '" + sqlText(txt_vett.get("pagaminiz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagaminiz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul pagamento finale
		//
		if (txt_vett.get("pagamfine").isVisible() && !txt_vett.get("pagamfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codpag <= '" + sqlText(txt_vett.get("pagamfine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("pagamfine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul destinatario 1 iniziale
		//
		if (txt_vett.get("destin_1_iniz").isVisible() && !txt_vett.get("destin_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 >= '" + sqlText(txt_vett.get("destin_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul destinatario 1 finale
		//
		if (txt_vett.get("destin_1_fine").isVisible() && !txt_vett.get("destin_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_coddes_1 <= '" + sqlText(txt_vett.get("destin_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("destin_1_fine"))
				ret_filters += tmp_where;
		}
	
		//
		// controllo se è applicato un filtro sul vettore 1 iniziale
		//
		if (txt_vett.get("vettore_1_iniz").isVisible() && !txt_vett.get("vettore_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 >= '" + sqlText(txt_vett.get("vettore_1_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul vettore 1 finale
		//
		if (txt_vett.get("vettore_1_fine").isVisible() && !txt_vett.get("vettore_1_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_1 <= '" + sqlText(txt_vett.get("vettore_1_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_1_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul vettore 2 iniziale
		//
		if (txt_vett.get("vettore_2_iniz").isVisible() && !txt_vett.get("vettore_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 >= '" + sqlText(txt_vett.get("vettore_2_iniz").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_iniz"))
				ret_filters += tmp_where;
		}
		
		//
		// controllo se è applicato un filtro sul vettore 2 finale
		//
		if (txt_vett.get("vettore_2_fine").isVisible() && !txt_vett.get("vettore_2_fine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_codvett_2 <= '" + sqlText(txt_vett.get("vettore_2_fine").getText()) + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("vettore_2_fine"))
				ret_filters += tmp_where;
		}
		
		//
		// passo i filtri fissi
		//
		if (gl.fixkeys != null) {
			// Fixed keys in gl.fixkeys are appended to WHERE only. Each map key is a column, and
			// each String[] in its list supplies an operator at PAR_OPER and a value at PAR_VALUE,
			// giving fragments like " @AND col op 'value'". The cast requires every value to be an
			// ArrayList<String[]>.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String []> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x=0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + sqlText(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
				}
			}
		}
		
		//
		// aggiusto le where principali
		//
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		// The first placeholder has already become WHERE and the rest become AND. When no filter
		// applies, WHERE stays empty, so a query built with it selects every row.
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

	/**
	 * Wires all listeners. It must run after initialize has filled the widget maps and created
	 * baseform, because each btn_vett.get, cmb_vett.get and chk_vett.get here dereferences its
	 * result.
	 */
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() != 0) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}

		// A subject-type change only updates TESDOC_TYPE; the subject fields and labels catch up
		// on the next settaText call.
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setType();
			}
		});

		// Keeps the delete and copy panels in step with the chosen mode.
		cmb_vett.get("elabora").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				settaElaborazione();
			}
		});

		// The delete_printbol and delete_partite options are shown only while delete_contab is
		// checked.
		chk_vett.get("delete_contab").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chk_vett.get("delete_printbol").setVisible(chk_vett.get("delete_contab").isSelected());
				chk_vett.get("delete_partite").setVisible(chk_vett.get("delete_contab").isSelected());
			}
		});

		// Runs the operation only after three gates: the cancellazione permission flag, checkDati
		// and the Popup_ConfMulti confirmation. elimina_documenti then starts the worker and
		// returns at once.
		btn_vett.get("elabora").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (!gl.cancellazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				if (!checkDati())
					return;

				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
					return;

				elimina_documenti();

			}
		});

		// Opens the document-code list limited by document type, subject type and the end code.
		// The causmag join supplies causmag_typesogg for the subject-type filter.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");

				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";

				// A non-empty vett_docgen_typedoc discards the setta_filtri result: values [1, 3]
				// give " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}

				}

				// Appends a second OR group the same way, for example " @AND (causmag_typesogg =
				// 0)" for a single value.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}

				}

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				// An empty map means nothing was chosen. Otherwise the code is set and its label
				// is refreshed through settaText with that field.
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

		// Mirror of the start-code list, bounded by the start code instead.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");

				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodefine"));
				}
			}
		});

		// Lists document headers bounded by the opposite end of the range and by the subject and
		// document codes; the picked row fills the start date, number and group together. JOIN is
		// appended to rather than replaced, keeping whatever ListParams set for tesdoc.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";

				lp.WHERE = setta_filtri(sel_filters);

				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti",
						null, null, lp);

				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		// Mirror of the start-document list: it is bounded by the start fields and fills the end
		// date, number and group.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";

				lp.WHERE = setta_filtri(sel_filters);

				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic,
						"Lista Documenti", null, null, lp);

				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		// Lists subjects only when TESDOC_TYPE is neither null nor 2, capped at the end code when
		// one is set. The pick writes the code and name directly, without calling settaText.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				// Lista solo per un tipo soggetto noto e diverso da 2
				if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2)
					return;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					lp.WHERE += " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);

				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// Mirror of the start-subject list, with the start code as lower bound.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2)
					return;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					lp.WHERE += " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
				}
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);

				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// Picks the destination company database. The text field is not editable, so the user
		// fills it through this list, and the label is refreshed right after.
		btn_vett.get("copy_dbname").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				HashMap<String, String> valoresel = Tabdbs.lista(gl.applic, "Lista dei Database Aziendali", "1", null);

				if (valoresel.size() != 0 && !valoresel.get("tabdbs_name").isEmpty()) {
					txt_vett.get("copy_dbname").setMyText(valoresel.get("tabdbs_name"));
					settaText(txt_vett.get("copy_dbname"));
				}
			}
		});

		// The category, group, zone, agent, payment and carrier list buttons below follow one
		// pattern. Each focuses its field and opens the list, and a pick with a non-empty code
		// writes the code and description straight into the field and its label.
		btn_vett.get("categ_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("categ_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					txt_vett.get("categ_1_iniz").setText(valoresel.get("catclifor_code"));
					lbl_categ_1_iniz_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("categ_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					txt_vett.get("categ_1_fine").setText(valoresel.get("catclifor_code"));
					lbl_categ_1_fine_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("categ_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					txt_vett.get("categ_2_iniz").setText(valoresel.get("catclifor_code"));
					lbl_categ_2_iniz_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("categ_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("categ_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("catclifor_code").isEmpty()) {
					txt_vett.get("categ_2_fine").setText(valoresel.get("catclifor_code"));
					lbl_categ_2_fine_des.setText(valoresel.get("catclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("gruppo_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_1_iniz").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_1_iniz_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("gruppo_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_1_fine").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_1_fine_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("gruppo_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_2_iniz").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_2_iniz_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("gruppo_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("gruppo_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("grpclifor_code").isEmpty()) {
					txt_vett.get("gruppo_2_fine").setText(valoresel.get("grpclifor_code"));
					lbl_gruppo_2_fine_des.setText(valoresel.get("grpclifor_descript"));
				}
			}
		});

		btn_vett.get("zona_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("zona_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_1_iniz").setText(valoresel.get("tabzone_code"));
					lbl_zona_1_iniz_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("zona_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_1_fine").setText(valoresel.get("tabzone_code"));
					lbl_zona_1_fine_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("zona_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_2_iniz").setText(valoresel.get("tabzone_code"));
					lbl_zona_2_iniz_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("zona_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("zona_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabzone_code").isEmpty()) {
					txt_vett.get("zona_2_fine").setText(valoresel.get("tabzone_code"));
					lbl_zona_2_fine_des.setText(valoresel.get("tabzone_descript"));
				}
			}
		});

		btn_vett.get("agenteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("agenteiniz").requestFocusInWindow();

				HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);

				if (valoresel.size() != 0 && !valoresel.get("tabage_code").isEmpty()) {
					txt_vett.get("agenteiniz").setText(valoresel.get("tabage_code"));
					lbl_agenteiniz_des.setText(valoresel.get("tabage_ragsoc"));
				}
			}
		});

		btn_vett.get("agentefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("agentefine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);

				if (valoresel.size() != 0 && !valoresel.get("tabage_code").isEmpty()) {
					txt_vett.get("agentefine").setText(valoresel.get("tabage_code"));
					lbl_agentefine_des.setText(valoresel.get("tabage_ragsoc"));
				}
			}
		});

		btn_vett.get("pagaminiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("pagaminiz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic,
						"Lista Condizioni di Pagamento", null);

				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					txt_vett.get("pagaminiz").setText(valoresel.get("tabpag_code"));
					lbl_pagaminiz_des.setText(valoresel.get("tabpag_descript"));
				}
			}
		});

		btn_vett.get("pagamfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("pagamfine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic,
						"Lista Condizioni di Pagamento", null);

				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					txt_vett.get("pagamfine").setText(valoresel.get("tabpag_code"));
					lbl_pagamfine_des.setText(valoresel.get("tabpag_descript"));
				}
			}
		});

		// Destination lists repeat the conditions in settaText: a subject type of 0 or 1 and
		// equal, non-empty start and end subject codes. The list is limited to that subject.
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				if (TESDOC_TYPE == null)
					return;
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty())
					return;
				if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
					return;
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				if (varind_type == null)
					return;
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type,
						txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});

		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null)
					return;
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty())
					return;
				if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
					return;
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				if (varind_type == null)
					return;
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type,
						txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});

		// Lists documents whose tabdoc_typedoc is at least 50, with a custom three-column layout.
		// Both worker tasks later pass the chosen range to GlobsMag.check_block_pag.
		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpaginiz").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[] { 90, 300, 100 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
				lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc" };
				lp.WHERE = " @AND tabdoc_typedoc >= 50";

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() != 0) {
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpaginiz"));
				}
			}
		});

		btn_vett.get("docpagfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpagfine").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[] { 90, 300, 100 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
				lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc" };
				lp.WHERE = " @AND tabdoc_typedoc >= 50";

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() != 0) {
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpagfine"));
				}
			}
		});

		btn_vett.get("vettore_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("vettore_1_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_1_iniz").setText(valoresel.get("tabvett_code"));
					lbl_vettore_1_iniz_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("vettore_1_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_1_fine").setText(valoresel.get("tabvett_code"));
					lbl_vettore_1_fine_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("vettore_2_iniz").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_2_iniz").setText(valoresel.get("tabvett_code"));
					lbl_vettore_2_iniz_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		btn_vett.get("vettore_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("vettore_2_fine").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);

				if (valoresel.size() != 0 && !valoresel.get("tabvett_code").isEmpty()) {
					txt_vett.get("vettore_2_fine").setText(valoresel.get("tabvett_code"));
					lbl_vettore_2_fine_des.setText(valoresel.get("tabvett_descript"));
				}
			}
		});

		// Globs.gest_event links each text field to its lookup button and to the toolbar's
		// btntb_progext button. TBListener answers that button by opening the maintenance program
		// for the focused field.
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("copy_dbname"), btn_vett.get("copy_dbname"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"),
				baseform.getToolBar().btntb_progext);
	}
	
	// eliminazione e/o copia dei documenti selezionati
	public Boolean elimina_documenti() {
		
		// Runs the whole delete or copy in a SwingWorker and returns true before any work is done;
		// results, counts and the commit or rollback are handled in done. The progress display
		// starts at 0 to 100 with cancel enabled.
		this.baseform.progress.init(0, 100, 0, true);
		
		// Worker holding the per-run state shared by doInBackground and done: a separate
		// connection conn2 opened only for reading, the streaming statement and result set on it,
		// the current lock key and the two success counters. All deletes go through conn, whose
		// transaction stays open until done.
		class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;
			private ResultSet rs_dati = null;
			
			/**
			 * Set to RET_CANCEL by the cancel listener and returned when the loop ends normally.
			 */
			private String ret = Globs.RET_OK;
			
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			private Statement stmtCopy = null;
			
			/**
			 * Start time shown in the final summary next to dt_end.
			 */
			private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
			private String dt_end = Globs.DEF_STRING;

			// lavoro con una connessione
			private Connection conn2 = Globs.DB.connetti(Database.DBAZI, true);
			
			/**
			 * Lock key of the document being processed: the text tesdoc followed by its six key
			 * values with no separators. It is freed after each document and once more in done,
			 * which also covers an exit while a lock is held.
			 */
			private String chiavelock = Globs.DEF_STRING;
			
			/**
			 * Incremented only for documents finished without any error. When both counters stay
			 * 0, the task returns RET_NODATA and done rolls everything back.
			 */
			private int count_del = 0;
			private int count_copy = 0;

			
			/**
			 * Streams the selected headers and, for each one, checks authorization, the payment
			 * block and the record lock, then copies and/or deletes its related records. Any
			 * return other than RET_OK leads done to roll back every delete made on conn.
			 */
			@Override
			protected String doInBackground() {
				
				try {
					
					// setto i filtri
					setta_filtri(null);
					
					// form della query
					String join = Globs.DEF_STRING;
					// Joins tabdoc and causmag so that WHERE can test tabdoc_typedoc and
					// causmag_typesogg.
					join = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";

					String orderby = Globs.DEF_STRING;
					
					String groupby = Globs.DEF_STRING;
					
					// orderby and groupby stay empty, so rows arrive in whatever order the server
					// returns.
					String query = "SELECT * FROM tesdoc"+join+WHERE+groupby+orderby;

					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");
					// Forward-only, read-only statement on conn2, so the writes made on conn while
					// rows are still streaming use a different connection.
					st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE); // lettura dei record in streaming
					
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// Any listener left on the shared cancel button by an earlier run was removed
					// above. This one asks for confirmation, removes itself, raises the cancel
					// flag and calls st.cancel to abort the running query; ret then becomes
					// RET_CANCEL.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return; // se ha gia premuto annulla non continuo
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg =  Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							setMessage(1, "Annullamento operazione in corso..."); //$NON-NLS-1$
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					
					// lancio in un thread per non intasare l'interfaccia
					Thread t = new Thread (new Runnable() {
						
						@Override
						public void run() {
							try {
								// rs_dati is assigned on this thread and read by the worker after
								// join, which makes the assignment visible to it. On an SQL error
								// it stays null.
								rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					
					t.join(); // aspetto fino al completamento del thread
					
					// A cancel during the query returns here, before any copy or delete has run.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					
					// verifico ci siano record
					if (rs_dati == null) {
						// A null result also covers a failed query, which the query thread has
						// already reported.
						return Globs.RET_NODATA;
					}
					
					// modalita a tempo indeterminato e annulla sbloccato
					baseform.progress.init(0,0,0,true);
					
					// From here on, all deletes on conn form one transaction, committed only in
					// done when the task returns RET_OK. Copies run through Globs.DB.CONN_DBGEN
					// instead, and so does the appointment delete.
					Database.setCommit(conn, false);
					
					// Both are built once and reused per document. Each iteration puts the same
					// where and values keys, overwriting the previous document's entries.
					DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, false, true, false); //$NON-NLS-1$
					DatabaseActions tab_tesdocgen = new DatabaseActions(context, conn, "tesdoc", progname, false, false, false); // solo per i riferimenti degli altri documenti
					
					// per ogni documento
					int actionerr = -1;
					// actionerr starts at -1, meaning no answer yet to the error prompt; once it
					// becomes 0, later errors are passed over without asking.
					while (rs_dati.next()) {
						
						// Checked once per document, so a cancel takes effect between documents.
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						
						// Readable name for messages: code FT, number 15 and group A give "FT del
						// <date> n. 15 / A"; the group part is left out when empty.
						String name_record = rs_dati.getString("tesdoc_code") + " del " + rs_dati.getString("tesdoc_date") + " n. " + rs_dati.getString("tesdoc_num");
						if (!rs_dati.getString("tesdoc_group").isEmpty()) name_record = name_record.concat(" / " + rs_dati.getString("tesdoc_group"));
						
						baseform.progress.setmex(2, "Attendere prego...");
						baseform.progress.setmex(1, "Elaborazione documento: "+name_record);
						
						// verifico se l'utente abilitato alla tipologia del documento
						if (!Abildocs.checkDocAut(context, rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
							// Documents this user may not use are skipped without messages and
							// without counting.
							continue;
						}
						// salto i documenti con pagamento bloccato dai filtri
						if (GlobsMag.check_block_pag(conn, rs_dati.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))) {
							// Documents whose payment code is blocked by the payment-document
							// filters are skipped the same way.
							continue;
						}
						// verifico se si puo' bloccare il record
						chiavelock = "tesdoc"+rs_dati.getString("tesdoc_code")+rs_dati.getString("tesdoc_date")+rs_dati.getInt("tesdoc_num")+rs_dati.getString("tesdoc_group")+rs_dati.getString("tesdoc_typesogg")+rs_dati.getString("tesdoc_cliforcode");
						// retmsg starts at YES_OPTION, so a free document goes straight to
						// locking. While the lock is held, the prompt offers retry, skip and
						// cancel: retry re-reads the lock, NO_OPTION skips the document and
						// CANCEL_OPTION ends the task.
						int retmsg = JOptionPane.YES_OPTION;
						MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
						while (retmsg == JOptionPane.YES_OPTION && lock != null) {
							// segnalo il problema ed eventualmente riprovo
							String mex = Lang.traduci("Il documento \n\n")+name_record+Lang.traduci("\n\n è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
		    				Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Salta    "), Lang.traduci("    Annulla    ")};
							retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
							if (retmsg != JOptionPane.YES_OPTION) 
								break;
							// leggo nuovamente lo stato del lock
							lock = Globs.DB.isLockDB(conn, chiavelock);
						}
						if (retmsg == JOptionPane.NO_OPTION) {
							continue; // salta documento
						} else if (retmsg == JOptionPane.CANCEL_OPTION) {
							return Globs.RET_CANCEL;
						} else {
							// blocco il record
							Globs.DB.setLockDB(conn, gl.applic, chiavelock);
						}
						
						// prima copio e poi elimino
						
						// pulisco le variabili
						boolean errbool = false;
						// Separate error texts for the two phases. The copy phase runs first, and
						// any copy error blocks the delete of that document.
						String del_strerr = Globs.DEF_STRING;
						String copy_strerr = Globs.DEF_STRING;
						
						// Copy phase for modes 1 and 2. Each step runs only while copy_strerr is
						// empty, so the first failure stops the remaining copies.
						if (cmb_vett.get("elabora").getSelectedIndex() == 1 || cmb_vett.get("elabora").getSelectedIndex() == 2) {
							// INSERT IGNORE leaves rows already present in the destination
							// untouched; with copy_replace checked, REPLACE INTO replaces rows
							// that share a key.
							String query_copy_insrep = "INSERT IGNORE INTO "; //$NON-NLS-1$
							if (chk_vett.get("copy_replace").isSelected()) {
								query_copy_insrep = "REPLACE INTO "; //$NON-NLS-1$
							}
							String table_copy = Globs.DEF_STRING;
							String where_copy = Globs.DEF_STRING;
							// testata
							if (copy_strerr.isEmpty()) {
								// The ? placeholders follow the order of the values passed to
								// copia_tabella; after conversion the clause reads " WHERE
								// tesdoc_code = ? AND tesdoc_date = ? ..." up to
								// tesdoc_cliforcode.
								table_copy = "tesdoc";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND tesdoc_code = ?");
								where_copy = where_copy.concat(" @AND tesdoc_date = ?");
								where_copy = where_copy.concat(" @AND tesdoc_num = ?");
								where_copy = where_copy.concat(" @AND tesdoc_group = ?");
								where_copy = where_copy.concat(" @AND tesdoc_typesogg = ?");
								where_copy = where_copy.concat(" @AND tesdoc_cliforcode = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia testata del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
							}
							// movmag
							if (copy_strerr.isEmpty()) {
								// Warehouse movements are copied with the same six key values as
								// the header.
								table_copy = "movmag";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND movmag_code = ?");
								where_copy = where_copy.concat(" @AND movmag_date = ?");
								where_copy = where_copy.concat(" @AND movmag_num = ?");
								where_copy = where_copy.concat(" @AND movmag_group = ?");
								where_copy = where_copy.concat(" @AND movmag_typesogg = ?");
								where_copy = where_copy.concat(" @AND movmag_cliforcode = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia movimenti di magazzino del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
							}
							// regcon
							if (copy_strerr.isEmpty() && chk_vett.get("copy_contab").isSelected() && !Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtregcon")) && !Globs.checkNullZero(rs_dati.getInt("tesdoc_numregcon"))) { //$NON-NLS-1$
								// Runs only with copy_contab checked and a document that has both
								// a registration date and a number. The registration, movement and
								// VAT tables are then copied by that date and number, with each
								// later table skipped after a failure.
								table_copy = "regcon";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND regcon_date = ?");
								where_copy = where_copy.concat(" @AND regcon_num = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia testata contabile del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
								// movcon
								if (copy_strerr.isEmpty()) {
									table_copy = "movcon";
									where_copy = Globs.DEF_STRING;
									where_copy = where_copy.concat(" @AND movcon_date = ?");
									where_copy = where_copy.concat(" @AND movcon_num = ?");
									where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
									where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
									try {
										copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"));
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
										copy_strerr = "Errore copia movimenti contabili del documento!\n\n"+name_record+"\n\n"+e.getMessage();
									}
								}
								// ivamov
								if (copy_strerr.isEmpty()) {
									table_copy = "ivamov";
									where_copy = Globs.DEF_STRING;
									where_copy = where_copy.concat(" @AND ivamov_date = ?");
									where_copy = where_copy.concat(" @AND ivamov_numregcon = ?");
									where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
									where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
									try {
										copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"));
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
										copy_strerr = "Errore copia movimenti iva del documento!\n\n"+name_record+"\n\n"+e.getMessage();
									}
								}
							}
							// clifor
							if (copy_strerr.isEmpty() && chk_vett.get("copy_clifor").isSelected() && rs_dati.getInt("tesdoc_typesogg") != 2) { //$NON-NLS-1$
								// The subject copy runs for subject types other than 2. It is
								// followed by up to two destinations, taken from tesdoc_coddes_1
								// and tesdoc_coddes_2 when they are non-empty.
								table_copy = "clifor";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND clifor_codetype = ?");
								where_copy = where_copy.concat(" @AND clifor_code = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia soggetto del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
								// destinazioni
								for (int x=1;x<=2;x++) {
									String col = "tesdoc_coddes_1"; //$NON-NLS-1$
									if (x==2)
										col = "tesdoc_coddes_2"; //$NON-NLS-1$
									if (copy_strerr.isEmpty() && !rs_dati.getString(col).isEmpty()) {
										// The destination type is 1 for subject type 1 and 0
										// otherwise.
										int varind_type = 0;
										if (rs_dati.getInt("tesdoc_typesogg") == 1) { //$NON-NLS-1$
											varind_type = 1;
										}
										table_copy = "varind";
										where_copy = Globs.DEF_STRING;
										where_copy = where_copy.concat(" @AND varind_type = ?");
										where_copy = where_copy.concat(" @AND varind_cliforcode = ?");
										where_copy = where_copy.concat(" @AND varind_code = ?");
										where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
										where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
										try {
											copia_tabella(query_copy_insrep, table_copy, where_copy, varind_type, rs_dati.getInt("tesdoc_cliforcode"), rs_dati.getString(col));
										} catch (SQLException e) {
											Globs.gest_errore(context, e, true, false);
											copy_strerr = "Errore copia destinazione "+x+" del documento!\n\n"+name_record+"\n\n"+e.getMessage(); //$NON-NLS-1$
										}
									}
								}
							}
							// effetti
							if (copy_strerr.isEmpty() && chk_vett.get("copy_effett").isSelected()) {
								// Copied by the six document key values, with effett_type matched
								// to tesdoc_typesogg.
								table_copy = "effett";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND effett_code = ?");
								where_copy = where_copy.concat(" @AND effett_date = ?");
								where_copy = where_copy.concat(" @AND effett_num = ?");
								where_copy = where_copy.concat(" @AND effett_group = ?");
								where_copy = where_copy.concat(" @AND effett_type = ?");
								where_copy = where_copy.concat(" @AND effett_cliforcode = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia effetti del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
							}
							// provvigioni
							if (copy_strerr.isEmpty() && chk_vett.get("copy_provvig").isSelected()) {
								// Commission rows are keyed by the document's agent plus code,
								// date, number and group, without the subject.
								table_copy = "provvig";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND provvig_codeage = ?");
								where_copy = where_copy.concat(" @AND provvig_codedoc = ?");
								where_copy = where_copy.concat(" @AND provvig_date = ?");
								where_copy = where_copy.concat(" @AND provvig_num = ?");
								where_copy = where_copy.concat(" @AND provvig_group = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_codage"), rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia provvigioni del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
							}
							// arcfel
							if (copy_strerr.isEmpty() && chk_vett.get("copy_fattel").isSelected()) { //$NON-NLS-1$
								// Archive rows are matched on the six document key values.
								table_copy = "arcfel";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND arcfel_doccode = ?");
								where_copy = where_copy.concat(" @AND arcfel_docdate = ?");
								where_copy = where_copy.concat(" @AND arcfel_docnum = ?");
								where_copy = where_copy.concat(" @AND arcfel_docgroup = ?");
								where_copy = where_copy.concat(" @AND arcfel_clifortype = ?");
								where_copy = where_copy.concat(" @AND arcfel_cliforcode = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia fattura elettronica del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
							}
						}
						
						// Delete phase for modes 0 and 2, entered only when the copy phase left no
						// error. Steps run in a fixed order, related records first and the header
						// last, and most steps run only while del_strerr is still empty.
						if (copy_strerr.isEmpty() && (cmb_vett.get("elabora").getSelectedIndex() == 0 || cmb_vett.get("elabora").getSelectedIndex() == 2)) {
							
							// fatture elettroniche
							if (chk_vett.get("delete_fattel").isSelected()) {
								
								MyHashMap keys = new MyHashMap();
								keys.put("arcfel_doccode", rs_dati.getString("tesdoc_code"));
								keys.put("arcfel_docdate", rs_dati.getString("tesdoc_date"));
								keys.put("arcfel_docnum", rs_dati.getInt("tesdoc_num"));
								keys.put("arcfel_docgroup", rs_dati.getString("tesdoc_group"));
								keys.put("arcfel_clifortype", rs_dati.getInt("tesdoc_typesogg"));
								keys.put("arcfel_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
								// Fattel.cancella_arcfel returns false on failure, which records
								// the delete error.
								errbool = Fattel.cancella_arcfel(context, conn, gl, keys, false, true);
								if (!errbool) {
									del_strerr = "Errore eliminazione documento da archivio fatture elettroniche!\n\n"+name_record;
								}
							}
							// promemoria
							if (chk_vett.get("delete_promem").isSelected() && rs_dati.getInt("tesdoc_appuntamid") != Globs.DEF_INT) {
								// The appointment row is deleted through a DatabaseActions on
								// Globs.DB.CONN_DBGEN, keyed by tesdoc_appuntamid.
								DatabaseActions tab_appunt = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "appuntamenti", gl.applic, true, false, false);
								tab_appunt.where.put("appuntamenti_id", rs_dati.getInt("tesdoc_appuntamid"));
								tab_appunt.delete(false);
							}
							// movimenti di macellazione
							if (del_strerr.isEmpty()) {
								// NoClassDefFoundError is caught so the step is passed over when
								// GlobsMac cannot be loaded at run time.
								try {
									errbool = GlobsMac.annulla_macmov(conn, context, gl.applic, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
									if (!errbool) {
										del_strerr = "Errore eliminazione movimenti di macellazione!\n\n"+name_record;
									}
								}
								catch (NoClassDefFoundError e) {}
							}
							// rischio clifor
							if (del_strerr.isEmpty()) {
								// Runs before the warehouse movements are removed, while the
								// document's movmag rows still exist.
								errbool = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"), true);
								if (!errbool) {
									del_strerr = "Errore aggiornamento rischio finanziario del soggetto del documento!\n\n"+name_record;
								}
							}
							// giacenze
							if (del_strerr.isEmpty() && chk_vett.get("delete_giacen").isSelected()) {
								// Stock restore receives the header key map and also runs before
								// the movements are removed.
								MyHashMap keys = new MyHashMap();
								keys.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
								keys.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
								keys.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
								keys.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
								keys.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
								keys.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
								errbool = Gest_Mag.scrivi_giacenza(conn, context, gl.applic, keys, true);
								if (!errbool) {
									del_strerr = "Errore ripristino giacenze del documento!\n\n"+name_record;
								}
							}
							// magazzino
							if (del_strerr.isEmpty()) {
								// elimino i movimenti
								MyHashMap keys = new MyHashMap();
								keys.put("movmag_code", rs_dati.getString("tesdoc_code"));
								keys.put("movmag_date", rs_dati.getString("tesdoc_date"));
								keys.put("movmag_num", rs_dati.getInt("tesdoc_num"));
								keys.put("movmag_group", rs_dati.getString("tesdoc_group"));
								keys.put("movmag_typesogg", rs_dati.getInt("tesdoc_typesogg"));
								keys.put("movmag_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
								// Removes the document's warehouse rows through
								// Gest_Mag.annulla_magazzino, keyed by the movmag columns.
								errbool = Gest_Mag.annulla_magazzino(conn, context, gl.applic, keys, true);
								if (!errbool) {
									del_strerr = "Errore eliminazione righe di magazzino del documento!\n\n"+name_record;
								}
							}
							// effetti
							if (del_strerr.isEmpty() && chk_vett.get("delete_effett").isSelected()) {
								errbool = Gest_Eff.annulla_effetti(conn, context, gl.applic, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"), true);
								if (!errbool) {
									del_strerr = "Errore eliminazione effetti del documento!\n\n"+name_record;
								}
							}
							// provvigioni
							if (del_strerr.isEmpty() && chk_vett.get("delete_provvig").isSelected()) {
								errbool = Gest_Provv.annulla_provvigioni(conn, context, gl.applic, null, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_cliforcode"), true);
								if (!errbool) {
									del_strerr = "Errore eliminazione provvigioni del documento!\n\n"+name_record;
								}
							}
							// contabilita
							if (del_strerr.isEmpty() && chk_vett.get("delete_contab").isSelected() && !Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtregcon"))) {
								// When delete_printbol is not checked, check_boll is set if
								// Gest_Cont.check_movconbollato, check_ivamovliquid or
								// check_ivamovbollato returns true, or if check_dtnumivamovbollato
								// returns false. The registration is then kept; keeping it raises
								// no error, so the header is still deleted.
								boolean check_boll = false;
								if (!chk_vett.get("delete_printbol").isSelected()) {
									if (Gest_Cont.check_movconbollato(conn, context, progname, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"))) {
										check_boll = true;
									}
									if (Gest_Cont.check_ivamovliquid(conn, context, progname, rs_dati.getString("tesdoc_codregiva"), rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"), null, false)) {
										check_boll = true;
									}
									if (Gest_Cont.check_ivamovbollato(conn, context, progname, rs_dati.getString("tesdoc_codregiva"), rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"))) {
										check_boll = true;
									}
									if (!Gest_Cont.check_dtnumivamovbollato(conn, context, progname, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getString("tesdoc_codregiva"), null, false)) {
										check_boll = true;
									}
								}
								if (check_boll == false) {
									// annulla_cont receives the delete_partite choice along with
									// the registration date, number and VAT register code.
									errbool = Gest_Cont.annulla_cont(conn, context, gl, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"), rs_dati.getString("tesdoc_codregiva"), null, false, chk_vett.get("delete_partite").isSelected(), true, true);
									if (!errbool) {
										del_strerr = "Errore eliminazione registrazione contabile del documento!\n\n"+name_record;
									}
								}
							}
							
							// testata
							if (del_strerr.isEmpty()) {
								// The header is deleted last, by its six key values.
								tab_tesdoc.where.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
								tab_tesdoc.where.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
								tab_tesdoc.where.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
								tab_tesdoc.where.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
								tab_tesdoc.where.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
								tab_tesdoc.where.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
								if (tab_tesdoc.delete(false)) {
									// aggiorno l'ultimo protocollo
									if (chk_vett.get("delete_lastprot").isSelected()) {
										// With delete_lastprot checked, Tabprot.setLastProt
										// receives the protocol code from the document's tabdoc
										// row, the value Globs.getCampoData(1, ...) derives from
										// the date, and the deleted number.
										ResultSet tabdoc = Tabdoc.findrecord(conn, rs_dati.getString("tesdoc_code"));
										if (tabdoc != null) {
											Tabprot.setLastProt(context, conn, tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1,rs_dati.getString("tesdoc_date")), rs_dati.getInt("tesdoc_num"));
											tabdoc.close();
										}
									}
									// pulisco i riferimenti al documento eliminato negli altri documenti
									if (chk_vett.get("delete_pulirifdoc").isSelected()) {
										// Resets the generated-document reference fields on every
										// header of the same subject that points at the deleted
										// document.
										tab_tesdocgen.values.put("tesdoc_gendoccode", new String(Globs.DEF_STRING)); //$NON-NLS-1$
										tab_tesdocgen.values.put("tesdoc_gendocdate", new String(Globs.DEF_DATE)); //$NON-NLS-1$
										tab_tesdocgen.values.put("tesdoc_gendocnum", new Integer(Globs.DEF_INT)); //$NON-NLS-1$
										tab_tesdocgen.values.put("tesdoc_gendocgroup", new String(Globs.DEF_STRING)); //$NON-NLS-1$
										tab_tesdocgen.where.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
										tab_tesdocgen.where.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
										tab_tesdocgen.where.put("tesdoc_gendoccode", rs_dati.getString("tesdoc_code"));
										tab_tesdocgen.where.put("tesdoc_gendocdate", rs_dati.getString("tesdoc_date"));
										tab_tesdocgen.where.put("tesdoc_gendocnum", rs_dati.getInt("tesdoc_num"));
										tab_tesdocgen.where.put("tesdoc_gendocgroup", rs_dati.getString("tesdoc_group"));
										tab_tesdocgen.update();
									}
								}
								else {
									del_strerr = "Errore eliminazione testata del documento!\n\n"+name_record;
								}
							}
						}
						
						// sblocco il record corrente
						Globs.DB.freeLockDB(conn, chiavelock);
						
						// a seconda del mode devo gestire l'errore cancellazione/copia
						if (del_strerr.isEmpty() && copy_strerr.isEmpty()) {
							// ho successo
							if (cmb_vett.get("elabora").getSelectedIndex() == 0 || cmb_vett.get("elabora").getSelectedIndex() == 2) {
								// Counted as deleted or copied according to the mode; mode 2
								// increments both counters.
								if (del_strerr.isEmpty()) {
									System.out.println("documento eliminato = "+name_record);
									count_del++;
								}
							}
							if (cmb_vett.get("elabora").getSelectedIndex() == 1 || cmb_vett.get("elabora").getSelectedIndex() == 2) {
								if (copy_strerr.isEmpty()) {
									System.out.println("documento copiato = "+name_record);
									count_copy++;
								}
							}
						}
						else {
							// gestisco l'errore 
							if (actionerr != 0) {
								// The default button is Si. A result equal to
								// JOptionPane.CANCEL_OPTION, whose value is 2, ends the task, and
								// done rolls back the deletes made on conn.
								Object[] opt = {"    Si tutti    ", "    Si    ", "    No    "};
								if (!del_strerr.isEmpty())
									actionerr = Globs.optbox(context, "Attenzione", del_strerr+"\n\nDesideri continuare l'elaborazione dei documenti successivi?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								else
									actionerr = Globs.optbox(context, "Attenzione", copy_strerr+"\n\nDesideri continuare l'elaborazione dei documenti successivi?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (actionerr == JOptionPane.CANCEL_OPTION)
									return Globs.RET_CANCEL;
								// accettati tutti o accettato questo ricomincio il prossimo ciclo
							}
							else {
								// continuo senza segnalare nulla all'utente in quanto ho gia confermato il si tutti
								continue;
							}
						}
					}
					
					// controllo se sono stati fatti cicli
					if (count_del == 0 && count_copy == 0) {
						// Reached when the loop ends with nothing counted, for instance when every
						// document was skipped for authorization or lock; done then rolls back.
						return Globs.RET_NODATA;
					}

				} catch (SQLException e) {
					// SQL errors are reported here and end the task with RET_ERROR, which done
					// rolls back without a further message.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					// An interrupted join is treated as a cancellation.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				
				return ret;
			}
			
			/**
			 * Runs on the event thread after doInBackground. It calls progress.finish, frees the
			 * last lock key, closes the reading result set and statement, disconnects conn2 and
			 * only then reads the result with get(). The transaction on conn is committed for
			 * RET_OK and rolled back for every other outcome, including the exceptions caught
			 * below.
			 */
			@Override
			protected void done() {
				
				baseform.progress.finish();
				
				// libero lock
				Globs.DB.freeLockDB(conn, chiavelock);
								
				String ret = null;
				try {
					// finito
					if (rs_dati != null)
						rs_dati.close();
					if (st != null)
						st.close();
					if (stmtCopy != null)
						stmtCopy.close();
					
					Globs.DB.disconnetti(conn2, false);
					
					// get() returns the string from doInBackground; an exception thrown there
					// surfaces as ExecutionException and leads to a rollback.
					ret = (String) get();

					dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
					
					// On success, the summary reports start and end times and the counts that
					// apply to the chosen mode.
					if (ret.equals(Globs.RET_OK)) {
						Database.setCommit(conn, true);
						String tmpstr = Globs.DEF_STRING;
						if (cmb_vett.get("elabora").getSelectedIndex() == 0)
							tmpstr = "Record eliminati = "+count_del+"\n";
						else if (cmb_vett.get("elabora").getSelectedIndex() == 1)
							tmpstr = "Record copiati = "+count_copy+"\n";
						else if (cmb_vett.get("elabora").getSelectedIndex() == 2)
							tmpstr = "Record eliminati = "+count_del+"\n" +
										"Record copiati = "+count_copy+"\n";
						Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!\n\nInizio = "+dt_start+"\n"+"Fine = "+dt_end+"\n\n"+tmpstr, JOptionPane.INFORMATION_MESSAGE);
					}
					else if (ret.equals(Globs.RET_NODATA)) {
						Database.setRollback(conn);
						Globs.mexbox(context, "Errore", "Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
					}
					else if (ret.equals(Globs.RET_CANCEL)) {
						Database.setRollback(conn);
						Globs.mexbox(context, "Errore", "Operazione annullata!", JOptionPane.INFORMATION_MESSAGE);
					}
					else {
						// RET_ERROR and any other code roll back silently, since the error was
						// reported where it occurred.
						Database.setRollback(conn);						
					}

				} catch (InterruptedException e) {
					Database.setRollback(conn);						
					Globs.gest_errore(context, e, true, true);
				} catch (ExecutionException e) {
					Database.setRollback(conn);						
					Globs.gest_errore(context, e, true, true);
				} catch (SQLException e) {
					Database.setRollback(conn);						
					Globs.gest_errore(context, e, true, true);
				}
			}
			
			/**
			 * Routes a message to one of the three progress lines (0 to 2); mode 3 calls finish
			 * instead.
			 */
			public void setMessage(int mode, String str) {
				switch(mode) {
					case 0: // principale
						baseform.progress.setmex(0, str);
						break;
					case 1: // inferiore
						baseform.progress.setmex(1, str);
						break;
					case 2: // secondario
						baseform.progress.setmex(2, str);
						break;
					case 3: // chiudi tutto
						baseform.progress.finish();
						break;
				}
			}
			
			// copia i record della tabella nel database di destinazione
			private void copia_tabella(String insrep, String table, String where, Object... params) throws SQLException {
				// Copies one table's rows from the current company database into the chosen one
				// with a single INSERT ... SELECT. For copy_dbname azi2 and table movmag it
				// prepares "INSERT IGNORE INTO `azi2`.movmag (SELECT * FROM <current>.movmag WHERE
				// movmag_code = ? AND ...)" and binds params in order. Backticks inside the name
				// are doubled so the quoted identifier stays whole.
				String dbname = "`" + txt_vett.get("copy_dbname").getText().replace("`", "``") + "`"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				// Runs on Globs.DB.CONN_DBGEN and closes the statement through try-with-resources.
				// Any SQLException reaches the caller, which records it as the copy error.
				try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(insrep + dbname + "." + table + " (SELECT * FROM " + Globs.DB.DBAZI_NAME + "." + table + where + ")")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					for (int i = 0; i < params.length; i++) {
						ps.setObject(i + 1, params[i]);
					}
					ps.executeUpdate();
				}
			}
		}

		// invokeLater defers execute to the event thread, so this method has already returned true
		// when the work starts.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				taskprint.execute();
			}
			
		});

        return true;
	}

	/**
	 * Prints or exports the filtered headers through Print_Export. It validates, resets the total
	 * and prepares the export for the toolbar's coordi_code and the requested destination,
	 * returning false if any setup step fails. The reading and writing happen in the worker
	 * started at the end.
	 */
	@Override
	public Boolean stampa(final String destin) {
		if (!checkDati())
			return false;
		CF_TOTDOC = Globs.DEF_DOUBLE;
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		if (!export.settaFile())
			return false;
		// Progress starts at 0 to 100 and is reset to the real row count once the first row has
		// been read.
		baseform.progress.init(0, 100, 0, true);
		// Worker whose doInBackground reads the rows and writes them in the export's format; done
		// passes the final status to export.end_doc.
		class MyTask extends SwingWorker<Object, Object> {
			private Connection tmpconn = null;
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			/**
			 * Counts rows written through the layout branch and is exposed to the layout as
			 * CC_COUNTDELETE.
			 */
			private Integer CC_COUNTDELETE = Globs.DEF_INT;

			/**
			 * Builds the query through Coordi.getQuery from the layout's coordi_tablegen, all
			 * columns and WHERE, sorted by the chosen column and then by date and number.
			 */
			@Override
			protected String doInBackground() {
				try {
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String orderby = Globs.DEF_STRING;
					if (!getOrderByCol().isEmpty())
						orderby += getOrderByCol() + ",";
					// With no column chosen, the order is just date and number; otherwise the
					// column comes first, followed by a comma and the date and number tiebreaks.
					orderby += "tesdoc_date" + " ASC," + "tesdoc_num" + " ASC";
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null,
							WHERE, null, orderby);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					// Streams on conn, while the per-row payment checks use tmpconn, opened
					// further down.
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// Same cancel handling as in the delete task, without the status message.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,
									JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0)
								return;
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
					Thread t = new Thread(new Runnable() {
						@Override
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
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					// The first next() both tests for an empty result and positions on the first
					// row. The loop below advances at the end of each pass, including the skip
					// paths, so every branch must call next() or the loop never ends.
					if (!export.rs_dati.next())
						return Globs.RET_NODATA;
					// Loads layout sections by code. The one for 1 fills the fixed part before the
					// first scrivi_fissi, the one for 3 is written per row, and those for 4 and 5
					// are written after the loop.
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi();
					// The row count comes from the totcount column of the first row, so the query
					// from Coordi.getQuery must supply it; the progress bar then switches to 0 to
					// tot_row.
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);
					// Opened after the first row is read and disconnected in done.
					tmpconn = Globs.DB.connetti(Database.DBAZI, true);
					ResultSetMetaData rsmd = null;
					boolean check_write = false;
					rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						// The percentage uses integer division: row 25 of 200 gives 2500 / 200 =
						// 12 (12.5 truncated) and shows "12 %".
						setMessage(2, new StringBuilder(String.valueOf((export.cur_row * 100) / export.tot_row)).append(" %").toString());
						setMessage(1, new StringBuilder("Elaborazione Record ").append(export.cur_row).append(" di ")
								.append(export.tot_row).toString());
						// controlli
						if (abildocs_doc != null)
							if (!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
								// Skipped rows still advance cur_row and the progress bar, but add
								// nothing to the total or the output.
								export.rs_dati.next();
								continue;
							}
						if (GlobsMag.check_block_pag(tmpconn, export.rs_dati.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"),
								txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))) {
							export.rs_dati.next();
							continue;
						}
						// stampe
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// Text export: on the first row, with expcolcsv set, writes a header
							// of column names. Columns run from 1 to getColumnCount() - 1, so the
							// last column is never written, and values are separated by sepcarcsv.
							if (export.cur_row == 1 && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount() - 1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount() - 1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
							check_write = true;
						} else
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// HTML export writes a header row of column names on the first row,
							// then one table row per record, again leaving out the last column.
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append(new StringBuilder("<td>").append(rsmd.getColumnName(x)).append("</td>\n").toString());
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append(new StringBuilder("<td>").append(export.rs_dati.getString(x)).append("</td>\n").toString());
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
							check_write = true;
						} else {
							// Layout branch: fills the cyclic variables from the current row and
							// writes them through scrivi_ciclici.
							CC_COUNTDELETE++;
							if (coordi_cc != null) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							check_write = true;
						}
						// Only rows that pass both checks add their tesdoc_impdoc to the total.
						CF_TOTDOC += export.rs_dati.getDouble("tesdoc_impdoc");
						export.rs_dati.next();
					}
					// After the loop, sections 4 and 5 are written once, with CF_TOTDOC and
					// CC_COUNTDELETE at their final values.
					if (coordi_cr != null) {
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// When every row was skipped, nothing was written and the task returns
					// RET_NODATA; otherwise the fixed part is written again with lastpage set.
					if (!check_write)
						return Globs.RET_NODATA;
					else {
						export.lastpage = true;
						export.scrivi_fissi();
					}
				} catch (SQLException e) {
					// SQL and IO errors end with RET_ERROR, and an interrupted join ends with
					// RET_CANCEL.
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
			 * Calls progress.finish, disconnects tmpconn, closes the statement and passes the
			 * task's status to export.end_doc. A failed get() or close maps to RET_ERROR, and a
			 * cancelled or interrupted wait maps to RET_CANCEL.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					Globs.DB.disconnetti(tmpconn, false);
					if (st != null)
						st.close();
					export.end_doc((String) get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (SQLException e) {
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
			 * Copies layout parameters into the export maps. For each layout row with
			 * coordi_object 1, the value is the same-named column of the current data row,
			 * converted by ConvColumn.convIntValues; with 2 it is a computed variable; other codes
			 * are skipped. coordi_type 1 goes to vettdf and anything else to vettdc. rs_coordi
			 * must be scrollable, because the loop starts with first().
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					for (rs_coordi.first(); !rs_coordi.isAfterLast(); rs_coordi.next()) {
						param = Globs.DEF_STRING;
						valore = Globs.DEF_STRING;
						if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2)
							continue;
						param = rs_coordi.getString("coordi_param");
						if (rs_coordi.getInt("coordi_object") == 2) { // variabili
							// DATAINIZ and DATAFINE are set to empty text, RIGACORPOPROG is the
							// data result set's current row number, and unknown names stay empty.
							if (param.equalsIgnoreCase("DATAINIZ"))
								valore = "";
							else if (param.equalsIgnoreCase("DATAFINE"))
								valore = "";
							else if (param.equalsIgnoreCase("CLIFOR_INIZ"))
								valore = lbl_clifor_iniz_des.getText();
							else if (param.equalsIgnoreCase("CLIFOR_FINE"))
								valore = lbl_clifor_fine_des.getText();
							else if (param.equalsIgnoreCase("AGENTE_INIZ"))
								valore = lbl_agenteiniz_des.getText();
							else if (param.equalsIgnoreCase("AGENTE_FINE"))
								valore = lbl_agentefine_des.getText();
							else if (param.equalsIgnoreCase("RIGACORPOPROG"))
								valore = String.valueOf(export.rs_dati.getRow());
							else if (param.equalsIgnoreCase("CC_COUNTDELETE"))
								valore = String.valueOf(CC_COUNTDELETE);
							else if (param.equalsIgnoreCase("CF_TOTDOC"))
								valore = CF_TOTDOC.toString();
						} else
							valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param)); //campi
						if (rs_coordi.getInt("coordi_type") == 1)
							export.vettdf.put(param, valore);
						else
							export.vettdc.put(param, valore);
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Same routing of progress messages as in the delete task.
			 */
			public void setMessage(int mode, String str) {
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
						break;
				}
			}
		}
		;
		// Started through invokeLater, so stampa returns true before the export runs.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}
	
    /**
     * Builds the whole form: a Lis_Form with TBListener as toolbar listener, a tabbed pane with
     * two filter tabs, and every widget registered in the maps under the keys that settaText,
     * setta_filtri, settaeventi and both tasks look up.
     */
    @Override
	public void initialize() {
    	
    	baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
    	// Tab panels are created with indices 0 and 1 and then fetched from baseform.panel_tabs by
    	// the same indices.
    	baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);

		baseform.creapaneltabs(0, null, "Filtri generali");
		baseform.creapaneltabs(1, null, "Filtri avanzati");

		// Each tab's content panel stacks its sections vertically with BoxLayout.
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		/********************
		 * Panel tab 0
		 ********************/

		panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));
		
	    MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
	    panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

		// The mode combo and the run button sit together at the top of the first tab.
		pnl_vett.put("elabora", new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER,5,2), null));
		lbl_vett.put("elabora", new MyLabel(pnl_vett.get("elabora"), 1, 0, "Tipo di elaborazione", null, null));
		cmb_vett.put("elabora", new MyComboBox(pnl_vett.get("elabora"), 26, ELABORA_ITEMS));
		// Its listener in settaeventi starts the delete or copy.
		btn_vett.put("elabora", new MyButton(pnl_vett.get("elabora"), 1, 15, "toolbar\\ok_verde.png", "Elabora", "Esegue le operazioni sui documenti in base ai filtri impostati", 0));

		pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Selezione documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("doctype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("doctype", new MyLabel(pnl_vett.get("doctype"), 1, 20, "Tipo documento", Integer.valueOf(2), null));
		// Items are filled by GlobsMag.setComboTabdoc in the constructor; setta_filtri reads index
		// 0 as no filter.
		cmb_vett.put("doctype", new MyComboBox(pnl_vett.get("doctype"), 30, null));

		pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 20, "Dal codice", null, null));
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"), 10, "W010", null));
		btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"), 1, 60, "", null, null);

		pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 20, "Al codice", null, null));
		txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
		btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 60, "", null, null);

		// Start date, number and group share one row with a single list button that fills all
		// three.
		pnl_vett.put("pnl_dociniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null));
		pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", Integer.valueOf(4), null));
		txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010", null));
		pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", Integer.valueOf(4), null));
		txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025", null));
		// This button lists document headers, not document codes.
		btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));

		pnl_vett.put("pnl_docfine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,0,0), null));
		pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null));
		pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", Integer.valueOf(4), null));
		txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010", null));
		pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", Integer.valueOf(4), null));
		txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025", null));
		btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));

		// The validity range filters tesdoc_dtvalid.
		pnl_vett.put("pnl_valdate", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("valdateiniz", new MyLabel(pnl_vett.get("pnl_valdate"), 1, 20, "Validit\u00e0 dalla Data", null, null));
		txt_vett.put("valdateiniz", new MyTextField(pnl_vett.get("pnl_valdate"), 10, "date", null));
		lbl_vett.put("valdatefine", new MyLabel(pnl_vett.get("pnl_valdate"), 1, 8, "Alla data", Integer.valueOf(4), null));
		txt_vett.put("valdatefine", new MyTextField(pnl_vett.get("pnl_valdate"), 10, "date", null));

		pnl_vett.put("docfatt", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("docfatt", new MyLabel(pnl_vett.get("docfatt"), 1, 20, "Filtro documenti fatturati", Integer.valueOf(2), null));
		// The item order must match the three cases handled in setta_filtri.
		cmb_vett.put("docfatt", new MyComboBox(pnl_vett.get("docfatt"), 30, DOCFATT_ITEMS, false));
		
		pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Selezione soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("causmag_typesogg", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("causmag_typesogg", new MyLabel(pnl_vett.get("causmag_typesogg"), 1, 20, "Intestatario documento", null, null));
		// setType treats index 0 of these items as all subject types.
		cmb_vett.put("causmag_typesogg", new MyComboBox(pnl_vett.get("causmag_typesogg"), 20, GlobsBase.CAUSMAG_TYPESOGG_ALL_ITEMS, true));
		
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 20, "Dal codice", null, null));
		// Subject codes are read with getInt in setta_filtri and compared for equality by the
		// destination checks.
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 20, "Al codice", null, null));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
		
		
		// Holds only the sort combo read by getOrderByCol.
		pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
    	pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

    	pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
    	pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));

		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

		// Visibility is toggled by settaElaborazione; the check boxes below select the optional
		// steps of the delete phase.
		pnl_vett.put("pnl_deletepar", new MyPanel(panel_dati_tab0, null, "Parametri eliminazione"));
		pnl_vett.get("pnl_deletepar").setLayout(new BoxLayout(pnl_vett.get("pnl_deletepar"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_delete1", new MyPanel(pnl_vett.get("pnl_deletepar"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// delete_pulirifdoc drives the reference reset on other headers after a header is deleted.
		chk_vett.put("delete_pulirifdoc", new MyCheckBox(pnl_vett.get("pnl_delete1"), 1, 30, "Ripristino riferimenti fattura su Bolle / DdT", true));
		chk_vett.put("delete_lastprot", new MyCheckBox(pnl_vett.get("pnl_delete1"), 1, 30, "Ripristino protocollo documento", false));
		chk_vett.put("delete_giacen", new MyCheckBox(pnl_vett.get("pnl_delete1"), 1, 30, "Ripristino delle giacenze", false));

		pnl_vett.put("pnl_delete2", new MyPanel(pnl_vett.get("pnl_deletepar"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		chk_vett.put("delete_fattel", new MyCheckBox(pnl_vett.get("pnl_delete2"), 1, 30, "Elimina da archivio fatture elettroniche", true));
		chk_vett.put("delete_effett", new MyCheckBox(pnl_vett.get("pnl_delete2"), 1, 30, "Elimina gli effetti", true));
		chk_vett.put("delete_provvig", new MyCheckBox(pnl_vett.get("pnl_delete2"), 1, 30, "Elimina le provvigioni", true));

		pnl_vett.put("pnl_delete3", new MyPanel(pnl_vett.get("pnl_deletepar"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// delete_contab toggles the visibility of the two options beside it through its listener.
		chk_vett.put("delete_contab", new MyCheckBox(pnl_vett.get("pnl_delete3"), 1, 30, "Elimina le registrazioni contabili / iva", true));
		chk_vett.put("delete_printbol", new MyCheckBox(pnl_vett.get("pnl_delete3"), 1, 30, "Anche se stampate su bollato", false));
		chk_vett.put("delete_partite", new MyCheckBox(pnl_vett.get("pnl_delete3"), 1, 30, "Ripristino partite contabili", false));

		pnl_vett.put("pnl_delete4", new MyPanel(pnl_vett.get("pnl_deletepar"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		chk_vett.put("delete_promem", new MyCheckBox(pnl_vett.get("pnl_delete4"), 1, 30, "Elimina i promemoria associati", true));

		
		// Visibility is toggled by settaElaborazione; these options are read only in modes 1 and
		// 2.
		pnl_vett.put("pnl_copypar", new MyPanel(panel_dati_tab0, null, "Parametri copia"));
		pnl_vett.get("pnl_copypar").setLayout(new BoxLayout(pnl_vett.get("pnl_copypar"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_copy1", new MyPanel(pnl_vett.get("pnl_copypar"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// This caption is not put in lbl_vett, so settaStato does not enable or disable it.
		new MyLabel(pnl_vett.get("pnl_copy1"), 1, 20, "Azienda destinataria *", null, null);
		txt_vett.put("copy_dbname", new MyTextField(pnl_vett.get("pnl_copy1"), 12, "W040", null));
		// Not editable; it is filled by the list button and read by checkDati, settaText and
		// copia_tabella.
		txt_vett.get("copy_dbname").setEditable(false);
		btn_vett.put("copy_dbname", new MyButton(pnl_vett.get("pnl_copy1"), 0, 0, null, null, "Lista Database Aziende", 10));
		// The lbl_vett entry under this key is the description label that settaText writes, unlike
		// the other lbl_vett entries, which hold captions.
		lbl_vett.put("copy_dbname", new MyLabel(pnl_vett.get("pnl_copy1"), 1, 40, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("pnl_copy0", new MyPanel(pnl_vett.get("pnl_copypar"), new FlowLayout(FlowLayout.CENTER,5,5), null));
		// Selects REPLACE INTO instead of INSERT IGNORE in the copy phase.
		chk_vett.put("copy_replace", new MyCheckBox(pnl_vett.get("pnl_copy0"), 1, 0, "Sovrascrivi i record esistenti", false));		
		
		pnl_vett.put("pnl_copy2", new MyPanel(pnl_vett.get("pnl_copypar"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		chk_vett.put("copy_effett", new MyCheckBox(pnl_vett.get("pnl_copy2"), 1, 30, "Copia gli effetti", true));
		chk_vett.put("copy_provvig", new MyCheckBox(pnl_vett.get("pnl_copy2"), 1, 30, "Copia le provvigioni", true));		

		pnl_vett.put("pnl_copy3", new MyPanel(pnl_vett.get("pnl_copypar"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// copy_contab copies registrations only for documents that have a registration date and
		// number.
		chk_vett.put("copy_contab", new MyCheckBox(pnl_vett.get("pnl_copy3"), 1, 30, "Copia le registrazioni contabili / iva", true));
		chk_vett.put("copy_fattel", new MyCheckBox(pnl_vett.get("pnl_copy3"), 1, 30, "Copia fatture elettroniche", true));
		chk_vett.put("copy_clifor", new MyCheckBox(pnl_vett.get("pnl_copy3"), 1, 30, "Copia clienti / fornitori / indirizzi", true));


		/********************
		 * Panel tab 1
		 ********************/

		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
		
	    // The second tab holds range filters on subject categories, groups, zones, agents,
	    // payments, destinations, payment documents and carriers.
	    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
	    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriagg", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtriagg").setLayout(new BoxLayout(pnl_vett.get("filtriagg"), BoxLayout.PAGE_AXIS));

    	pnl_vett.put("pnl_categorie", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    	pnl_vett.get("pnl_categorie").setLayout(new BoxLayout(pnl_vett.get("pnl_categorie"), BoxLayout.LINE_AXIS));
    	
		// Panel titles end with DESC_CLIFOR.
		pnl_vett.put("pnl_categ_1", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 1 " + DESC_CLIFOR));
		pnl_vett.get("pnl_categ_1").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("categ_1_iniz", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("categ_1_iniz", new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 15, "Dalla categoria", null, null));
		txt_vett.put("categ_1_iniz", new MyTextField(pnl_vett.get("categ_1_iniz"), 10, "W010", null));
		btn_vett.put("categ_1_iniz", new MyButton(pnl_vett.get("categ_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_categ_1_iniz_des = new MyLabel(pnl_vett.get("categ_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("categ_1_fine", new MyPanel(pnl_vett.get("pnl_categ_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("categ_1_fine", new MyLabel(pnl_vett.get("categ_1_fine"), 1, 15, "Alla categoria", null, null));
		txt_vett.put("categ_1_fine", new MyTextField(pnl_vett.get("categ_1_fine"), 10, "W010", null));
		btn_vett.put("categ_1_fine", new MyButton(pnl_vett.get("categ_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_categ_1_fine_des = new MyLabel(pnl_vett.get("categ_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_categ_2", new MyPanel(pnl_vett.get("pnl_categorie"), null, "Categoria 2 " + DESC_CLIFOR));
		pnl_vett.get("pnl_categ_2").setLayout(new BoxLayout(pnl_vett.get("pnl_categ_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("categ_2_iniz", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("categ_2_iniz", new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 15, "Dalla categoria", null, null));
		txt_vett.put("categ_2_iniz", new MyTextField(pnl_vett.get("categ_2_iniz"), 10, "W010", null));
		btn_vett.put("categ_2_iniz", new MyButton(pnl_vett.get("categ_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_categ_2_iniz_des = new MyLabel(pnl_vett.get("categ_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("categ_2_fine", new MyPanel(pnl_vett.get("pnl_categ_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("categ_2_fine", new MyLabel(pnl_vett.get("categ_2_fine"), 1, 15, "Alla categoria", null, null));
		txt_vett.put("categ_2_fine", new MyTextField(pnl_vett.get("categ_2_fine"), 10, "W010", null));
		btn_vett.put("categ_2_fine", new MyButton(pnl_vett.get("categ_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_categ_2_fine_des = new MyLabel(pnl_vett.get("categ_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    	pnl_vett.put("pnl_gruppi", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    	pnl_vett.get("pnl_gruppi").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppi"), BoxLayout.LINE_AXIS));
    	
		pnl_vett.put("pnl_gruppo_1", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 1 " + DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_1").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_1_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("gruppo_1_iniz", new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 15, "Dal gruppo", null, null));
		txt_vett.put("gruppo_1_iniz", new MyTextField(pnl_vett.get("gruppo_1_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_1_iniz", new MyButton(pnl_vett.get("gruppo_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_1_iniz_des = new MyLabel(pnl_vett.get("gruppo_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_1_fine", new MyPanel(pnl_vett.get("pnl_gruppo_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("gruppo_1_fine", new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 15, "Al gruppo", null, null));
		txt_vett.put("gruppo_1_fine", new MyTextField(pnl_vett.get("gruppo_1_fine"), 10, "W010", null));
		btn_vett.put("gruppo_1_fine", new MyButton(pnl_vett.get("gruppo_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_1_fine_des = new MyLabel(pnl_vett.get("gruppo_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_gruppo_2", new MyPanel(pnl_vett.get("pnl_gruppi"), null, "Gruppo 2 " + DESC_CLIFOR));
		pnl_vett.get("pnl_gruppo_2").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_2_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("gruppo_2_iniz", new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 15, "Dal gruppo", null, null));
		txt_vett.put("gruppo_2_iniz", new MyTextField(pnl_vett.get("gruppo_2_iniz"), 10, "W010", null));
		btn_vett.put("gruppo_2_iniz", new MyButton(pnl_vett.get("gruppo_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_2_iniz_des = new MyLabel(pnl_vett.get("gruppo_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_2_fine", new MyPanel(pnl_vett.get("pnl_gruppo_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("gruppo_2_fine", new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 15, "Al gruppo", null, null));
		txt_vett.put("gruppo_2_fine", new MyTextField(pnl_vett.get("gruppo_2_fine"), 10, "W010", null));
		btn_vett.put("gruppo_2_fine", new MyButton(pnl_vett.get("gruppo_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_2_fine_des = new MyLabel(pnl_vett.get("gruppo_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    	pnl_vett.put("pnl_zone", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    	pnl_vett.get("pnl_zone").setLayout(new BoxLayout(pnl_vett.get("pnl_zone"), BoxLayout.LINE_AXIS));
    	
		pnl_vett.put("pnl_zona_1", new MyPanel(pnl_vett.get("pnl_zone"), null, "Zona " + DESC_CLIFOR));
		pnl_vett.get("pnl_zona_1").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_1"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("zona_1_iniz", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("zona_1_iniz", new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 15, "Dalla zona", null, null));
		txt_vett.put("zona_1_iniz", new MyTextField(pnl_vett.get("zona_1_iniz"), 10, "W010", null));
		btn_vett.put("zona_1_iniz", new MyButton(pnl_vett.get("zona_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_zona_1_iniz_des = new MyLabel(pnl_vett.get("zona_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("zona_1_fine", new MyPanel(pnl_vett.get("pnl_zona_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("zona_1_fine", new MyLabel(pnl_vett.get("zona_1_fine"), 1, 15, "Alla zona", null, null));
		txt_vett.put("zona_1_fine", new MyTextField(pnl_vett.get("zona_1_fine"), 10, "W010", null));
		btn_vett.put("zona_1_fine", new MyButton(pnl_vett.get("zona_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_zona_1_fine_des = new MyLabel(pnl_vett.get("zona_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_zona_2", new MyPanel(pnl_vett.get("pnl_zone"), null, "Sottozona " + DESC_CLIFOR));
		pnl_vett.get("pnl_zona_2").setLayout(new BoxLayout(pnl_vett.get("pnl_zona_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("zona_2_iniz", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("zona_2_iniz", new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 15, "Dalla zona", null, null));
		txt_vett.put("zona_2_iniz", new MyTextField(pnl_vett.get("zona_2_iniz"), 10, "W010", null));
		btn_vett.put("zona_2_iniz", new MyButton(pnl_vett.get("zona_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_zona_2_iniz_des = new MyLabel(pnl_vett.get("zona_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("zona_2_fine", new MyPanel(pnl_vett.get("pnl_zona_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("zona_2_fine", new MyLabel(pnl_vett.get("zona_2_fine"), 1, 15, "Alla zona", null, null));
		txt_vett.put("zona_2_fine", new MyTextField(pnl_vett.get("zona_2_fine"), 10, "W010", null));
		btn_vett.put("zona_2_fine", new MyButton(pnl_vett.get("zona_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_zona_2_fine_des = new MyLabel(pnl_vett.get("zona_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    	pnl_vett.put("pnl_agepag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    	pnl_vett.get("pnl_agepag").setLayout(new BoxLayout(pnl_vett.get("pnl_agepag"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_agente", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Agente"));
		pnl_vett.get("pnl_agente").setLayout(new BoxLayout(pnl_vett.get("pnl_agente"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("agenteiniz", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("agenteiniz", new MyLabel(pnl_vett.get("agenteiniz"), 1, 15, "Dall' agente", null, null));
		txt_vett.put("agenteiniz", new MyTextField(pnl_vett.get("agenteiniz"), 10, "W010", null));
		btn_vett.put("agenteiniz", new MyButton(pnl_vett.get("agenteiniz"), 0, 0, null, null, "Lista", 10));
		lbl_agenteiniz_des = new MyLabel(pnl_vett.get("agenteiniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("agentefine", new MyPanel(pnl_vett.get("pnl_agente"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("agentefine", new MyLabel(pnl_vett.get("agentefine"), 1, 15, "All' agente", null, null));
		txt_vett.put("agentefine", new MyTextField(pnl_vett.get("agentefine"), 10, "W010", null));
		btn_vett.put("agentefine", new MyButton(pnl_vett.get("agentefine"), 0, 0, null, null, "Lista", 10));
		lbl_agentefine_des = new MyLabel(pnl_vett.get("agentefine"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("pnl_pagam", new MyPanel(pnl_vett.get("pnl_agepag"), null, "Pagamento"));
		pnl_vett.get("pnl_pagam").setLayout(new BoxLayout(pnl_vett.get("pnl_pagam"), BoxLayout.PAGE_AXIS));

    	pnl_vett.put("pagaminiz", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("pagaminiz", new MyLabel(pnl_vett.get("pagaminiz"), 1, 15, "Dal pagamento", null, null));
		txt_vett.put("pagaminiz", new MyTextField(pnl_vett.get("pagaminiz"), 10, "W010", null));
		btn_vett.put("pagaminiz", new MyButton(pnl_vett.get("pagaminiz"), 0, 0, null, null, "Lista", 10));
		lbl_pagaminiz_des = new MyLabel(pnl_vett.get("pagaminiz"), 1, 30, "", null, Globs.LBL_BORD_1);

    	pnl_vett.put("pagamfine", new MyPanel(pnl_vett.get("pnl_pagam"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("pagamfine", new MyLabel(pnl_vett.get("pagamfine"), 1, 15, "Al pagamento", null, null));
		txt_vett.put("pagamfine", new MyTextField(pnl_vett.get("pagamfine"), 10, "W010", null));
		btn_vett.put("pagamfine", new MyButton(pnl_vett.get("pagamfine"), 0, 0, null, null, "Lista", 10));
		lbl_pagamfine_des = new MyLabel(pnl_vett.get("pagamfine"), 1, 30, "", null, Globs.LBL_BORD_1);

    	pnl_vett.put("pnl_destpag", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    	pnl_vett.get("pnl_destpag").setLayout(new BoxLayout(pnl_vett.get("pnl_destpag"), BoxLayout.LINE_AXIS));

    	pnl_vett.put("pnl_destin", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Destinazione"));
		pnl_vett.get("pnl_destin").setLayout(new BoxLayout(pnl_vett.get("pnl_destin"), BoxLayout.PAGE_AXIS));

		// Destination fields are looked up only when the subject range names a single subject.
		pnl_vett.put("destin_1_iniz", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("destin_1_iniz", new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 15, "Dalla destinazione", null, null));
		txt_vett.put("destin_1_iniz", new MyTextField(pnl_vett.get("destin_1_iniz"), 10, "W010", null));
		btn_vett.put("destin_1_iniz", new MyButton(pnl_vett.get("destin_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_destin_1_iniz_des = new MyLabel(pnl_vett.get("destin_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("destin_1_fine", new MyPanel(pnl_vett.get("pnl_destin"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("destin_1_fine", new MyLabel(pnl_vett.get("destin_1_fine"), 1, 15, "Alla destinazione", null, null));
		txt_vett.put("destin_1_fine", new MyTextField(pnl_vett.get("destin_1_fine"), 10, "W010", null));
		btn_vett.put("destin_1_fine", new MyButton(pnl_vett.get("destin_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_destin_1_fine_des = new MyLabel(pnl_vett.get("destin_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    	pnl_vett.put("pnl_docpag", new MyPanel(pnl_vett.get("pnl_destpag"), null, "Documento di pagamento"));
		pnl_vett.get("pnl_docpag").setLayout(new BoxLayout(pnl_vett.get("pnl_docpag"), BoxLayout.PAGE_AXIS));

		// Payment-document type combo, filled in the constructor; together with the two code
		// fields it forms the filter passed to GlobsMag.check_block_pag.
		pnl_vett.put("docpagtype", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("docpagtype", new MyLabel(pnl_vett.get("docpagtype"), 1, 15, "Tipo pagamento", Integer.valueOf(2), null));
		cmb_vett.put("docpagtype", new MyComboBox(pnl_vett.get("docpagtype"), 30, null));

		pnl_vett.put("docpaginiz", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("docpaginiz", new MyLabel(pnl_vett.get("docpaginiz"), 1, 15, "Dal codice", null, null));
		txt_vett.put("docpaginiz", new MyTextField(pnl_vett.get("docpaginiz"), 10, "W010", null));
		btn_vett.put("docpaginiz", new MyButton(pnl_vett.get("docpaginiz"), 0, 0, null, null, "Lista", 10));
		lbl_docpaginiz_des = new MyLabel(pnl_vett.get("docpaginiz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("docpagfine", new MyPanel(pnl_vett.get("pnl_docpag"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("docpagfine", new MyLabel(pnl_vett.get("docpagfine"), 1, 15, "Al codice", null, null));
		txt_vett.put("docpagfine", new MyTextField(pnl_vett.get("docpagfine"), 10, "W010", null));
		btn_vett.put("docpagfine", new MyButton(pnl_vett.get("docpagfine"), 0, 0, null, null, "Lista", 10));
		lbl_docpagfine_des = new MyLabel(pnl_vett.get("docpagfine"), 1, 30, "", null, Globs.LBL_BORD_1);

    	pnl_vett.put("pnl_vettori", new MyPanel(pnl_vett.get("filtriagg"), null, null));
    	pnl_vett.get("pnl_vettori").setLayout(new BoxLayout(pnl_vett.get("pnl_vettori"), BoxLayout.LINE_AXIS));

    	pnl_vett.put("pnl_vettore_1", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 1"));
    	pnl_vett.get("pnl_vettore_1").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_1"), BoxLayout.PAGE_AXIS));

		// The carrier ranges filter tesdoc_codvett_1 and tesdoc_codvett_2.
		pnl_vett.put("vettore_1_iniz", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("vettore_1_iniz", new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 15, "Dal vettore", null, null));
		txt_vett.put("vettore_1_iniz", new MyTextField(pnl_vett.get("vettore_1_iniz"), 10, "W010", null));
		btn_vett.put("vettore_1_iniz", new MyButton(pnl_vett.get("vettore_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_vettore_1_iniz_des = new MyLabel(pnl_vett.get("vettore_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("vettore_1_fine", new MyPanel(pnl_vett.get("pnl_vettore_1"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("vettore_1_fine", new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 15, "Al vettore", null, null));
		txt_vett.put("vettore_1_fine", new MyTextField(pnl_vett.get("vettore_1_fine"), 10, "W010", null));
		btn_vett.put("vettore_1_fine", new MyButton(pnl_vett.get("vettore_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_vettore_1_fine_des = new MyLabel(pnl_vett.get("vettore_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

    	pnl_vett.put("pnl_vettore_2", new MyPanel(pnl_vett.get("pnl_vettori"), null, "Vettore 2"));
    	pnl_vett.get("pnl_vettore_2").setLayout(new BoxLayout(pnl_vett.get("pnl_vettore_2"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("vettore_2_iniz", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("vettore_2_iniz", new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 15, "Dal vettore", null, null));
		txt_vett.put("vettore_2_iniz", new MyTextField(pnl_vett.get("vettore_2_iniz"), 10, "W010", null));
		btn_vett.put("vettore_2_iniz", new MyButton(pnl_vett.get("vettore_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_vettore_2_iniz_des = new MyLabel(pnl_vett.get("vettore_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("vettore_2_fine", new MyPanel(pnl_vett.get("pnl_vettore_2"), new FlowLayout(FlowLayout.LEFT,5,2), null));
		lbl_vett.put("vettore_2_fine", new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 15, "Al vettore", null, null));
		txt_vett.put("vettore_2_fine", new MyTextField(pnl_vett.get("vettore_2_fine"), 10, "W010", null));
		btn_vett.put("vettore_2_fine", new MyButton(pnl_vett.get("vettore_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_vettore_2_fine_des = new MyLabel(pnl_vett.get("vettore_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);
	}

    /**
     * Closes the program. It returns when the toolbar's exit button is disabled; otherwise it
     * disposes the enclosing dialog or removes the tab from Main.tabprog, closes the toolbar,
     * disconnects conn and clears context and baseform, after which settacampi returns early.
     */
    @Override
	public void finalize() {
    	// A disabled exit button stops the close and leaves the form as it is.
    	if (!baseform.getToolBar().btntb_exit.isEnabled())
    		return;
    	System.out.println("Uscita " + gl.applic);
    	if (this.context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) this.context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
    	baseform.getToolBar().finalize();
   		Globs.DB.disconnetti(conn, false);
    	context = null;
    	baseform = null;
    }
	
	// ///////////////////////////////////////////////
	// CLASSE INTERNA LISTENER DELLA TOOLBAR
	// ///////////////////////////////////////////////
	private class TBListener implements ActionListener {

		/**
		 * Toolbar listener: the progext button opens the maintenance program for the focused field
		 * and then returns focus to that field. Any other toolbar button is passed to the
		 * toolbar's esegui.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == baseform.getToolBar().btntb_progext) {
				// Apre il programma correlato in base al campo scelto
				if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // causale
																							// documento
				} else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // causale
																							// documento
				} else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// The subject program opened depends on TESDOC_TYPE; for null or 2 nothing
					// opens.
					if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG); // cliente
					} else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG); // fornitori
					}
				} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG); // cliente
					} else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG); // fornitori
					}
				} else if (getCompFocus() == txt_vett.get("copy_dbname")) {
					// The copy database field opens its own program even though the field is not
					// editable.
					MyClassLoader.execPrg(context, "uti0550", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("categ_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG); // categorie articoli
				} else if (getCompFocus() == txt_vett.get("categ_1_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG); // categorie articoli
				} else if (getCompFocus() == txt_vett.get("categ_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG); // categorie articoli
				} else if (getCompFocus() == txt_vett.get("categ_2_fine")) {
					MyClassLoader.execPrg(context, "ges2410", "", Gest_Lancio.VISMODE_DLG); // categorie articoli
				} else if (getCompFocus() == txt_vett.get("gruppo_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG); // gruppi articoli
				} else if (getCompFocus() == txt_vett.get("gruppo_1_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG); // gruppi articoli
				} else if (getCompFocus() == txt_vett.get("gruppo_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG); // gruppi articoli
				} else if (getCompFocus() == txt_vett.get("gruppo_2_fine")) {
					MyClassLoader.execPrg(context, "ges2450", "", Gest_Lancio.VISMODE_DLG); // gruppi articoli
				} else if (getCompFocus() == txt_vett.get("zona_1_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG); // zone
				} else if (getCompFocus() == txt_vett.get("zona_1_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG); // zone
				} else if (getCompFocus() == txt_vett.get("zona_2_iniz")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG); // zone
				} else if (getCompFocus() == txt_vett.get("zona_2_fine")) {
					MyClassLoader.execPrg(context, "ges3500", "", Gest_Lancio.VISMODE_DLG); // zone
				} else if (getCompFocus() == txt_vett.get("agenteiniz")) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG); // agenti
				} else if (getCompFocus() == txt_vett.get("agentefine")) {
					MyClassLoader.execPrg(context, "ges0100", "", Gest_Lancio.VISMODE_DLG); // agenti
				} else if (getCompFocus() == txt_vett.get("pagaminiz")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG); // pagamenti
				} else if (getCompFocus() == txt_vett.get("pagamfine")) {
					MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG); // pagamenti
				} else if (getCompFocus() == txt_vett.get("destin_1_iniz")) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG); // destinazioni
				} else if (getCompFocus() == txt_vett.get("destin_1_fine")) {
					MyClassLoader.execPrg(context, "ges3300", "", Gest_Lancio.VISMODE_DLG); // destinazioni
				} else if (getCompFocus() == txt_vett.get("docpaginiz")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // causale
																							// documento
				} else if (getCompFocus() == txt_vett.get("docpagfine")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG); // causale
																							// documento
				} else if (getCompFocus() == txt_vett.get("vettore_1_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG); // vettori
				} else if (getCompFocus() == txt_vett.get("vettore_1_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG); // vettori
				} else if (getCompFocus() == txt_vett.get("vettore_2_iniz")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG); // vettori
				} else if (getCompFocus() == txt_vett.get("vettore_2_fine")) {
					MyClassLoader.execPrg(context, "ges2550", "", Gest_Lancio.VISMODE_DLG); // vettori
				}
				// Focus goes back to the field that had it before the program ran.
				getCompFocus().requestFocusInWindow();
			} else {
				// Buttons other than progext are handled by the toolbar itself, with conn and
				// progname.
				baseform.getToolBar().esegui(context, conn, (JButton) e.getSource(), progname);
			}
		}

	}
}
