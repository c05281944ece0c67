/*
 * Builds a Swing filter form for work-order headers stored in comlavtes, and prints or exports
 * them as a list, a detail report or a cost analysis. The constructor opens the connection. It
 * then calls initialize to fill the inherited component maps (pnl_vett, lbl_vett, txt_vett,
 * btn_vett, cmb_vett) under string keys, settaeventi to wire lookups and focus handling, and
 * settaPredef to load default dates. When the user prints, stampa checks the date range and
 * prepares a Print_Export. It then starts a SwingWorker that calls setta_filtri to rebuild the
 * shared WHERE field, runs the query on a separate thread that the progress dialog's cancel button
 * can stop, and writes every row as CSV, HTML or coordinate-layout sections with running totals.
 * settaText keeps the description label beside each code field in step with the code typed there.
 */
package program.commesselav;

import java.awt.BorderLayout;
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
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Clifor;
import program.db.aziendali.Comlavdet;
import program.db.aziendali.Comlavmov;
import program.db.aziendali.Comlavtes;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Inherits the component maps, gl, gc and context from Application. Every method here reaches
 * fields through the string keys created in initialize, so renaming a key means changing it in
 * initialize, settaText, setta_filtri, settaeventi and the worker together.
 */
public class cml5000 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed to Lis_Form, to the toolbar's esegui and to the cost-centre lookup button, so it
	 * names this form to the shared toolbar and lookup code.
	 */
	private String progname = "prod5000";
	private String tablename = "comlavtes";
	
	/**
	 * Opened once in the constructor and shared by every lookup, list button and report query on
	 * this form. It is released only in finalize, through Globs.DB.disconnetti.
	 */
	public Connection conn = null;
	/**
	 * Installed on the data fields by settaeventi through baseform.setDatiFocus. Each focus loss
	 * ends in settaText for the component that lost focus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Full filter for the report query. setta_filtri rebuilds it from scratch on every call,
	 * whatever sel_filters holds, and the worker reads it right after calling setta_filtri(null).
	 * The list buttons also call setta_filtri, so they overwrite it too.
	 */
	private String WHERE = null;
	
	/**
	 * Description labels beside the document-code range fields. settaText fills them from the
	 * tabdoc lookup.
	 */
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	
	/**
	 * Description labels for the customer, product and cost-centre ranges. setta_dati also copies
	 * the customer and cost-centre ones into the report as the CODE3 and CODE1 parameters.
	 */
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_profincode_iniz_des = null;
	private MyLabel lbl_profincode_fine_des = null;
	private MyLabel lbl_cencoscode_iniz_des = null;
	private MyLabel lbl_cencoscode_fine_des = null;
	
	/**
	 * Description labels for the product-category and product-group ranges on the product filter
	 * panel, kept current by settaText.
	 */
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;
	
	/**
	 * Description labels for the usual-supplier, discount, commission and VAT ranges. Each one is
	 * paired with its lookup button in settaeventi.
	 */
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;
	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;
	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;
	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;
	
	/**
	 * Advanced-search panel created at the end of initialize. setta_filtri appends its own WHERE
	 * text, and settaPredef clears it. Both check for null first, because it does not exist before
	 * initialize ends.
	 */
	private RicAvanz ricavanz = null;
	
	/**
	 * The selected index picks the branch taken for each header row in the worker. Index 0 writes
	 * one header line with cost and margin summed from comlavmov. Index 1 writes the header plus
	 * its comlavmov rows and optional comlavdet details. Index 2 writes the comlavdet rows
	 * filtered by the cost-centre range.
	 */
	private String[] TIPOSTAMPA_ITEMS = {"Stampa lista delle commesse",
															   "Stampa dettagli delle commesse",
															   "Stampa analisi costi commesse"};	
	/**
	 * Index 0 adds no filter. Index 1 keeps rows whose comlavtes_datefinelavd equals
	 * Globs.DEF_DATE. Index 2 keeps rows where it differs.
	 */
	private String[] STATOCOMLAV_ITEMS = {"Tutte le Commesse","Commesse Aperte","Commesse Chiuse"};															   
															   
	/**
	 * Positions map one-to-one onto the branches of getOrderByCol. An item added here without a
	 * matching branch there yields an empty ORDER BY column.
	 */
	private String[] ORDERBY_ITEMS = {"Data e Numero Commessa",
																 "Codice Cliente Commessa",
																 "Denominazione Cliente Commessa",
																 "Data Inizio Lavori",
																 "Data Chiusura Prevista",
																 "Data Chiusura Definitiva"};																   
																   
	/**
	 * Created first in initialize, because every later panel is placed inside its containers.
	 * finalize sets it back to null, and settacampi returns early while it is null.
	 */
	public Lis_Form baseform = null;
	/**
	 * A new instance is made for every stampa call and shared with that call's worker. The worker
	 * stores the query result in export.rs_dati and writes all output through it.
	 */
	private Print_Export export = null;

	private void esempio() {
	}
	
	/**
	 * The order is required. initialize must fill the maps before gc.setComponents and settaeventi
	 * read them, and settaPredef runs last so its defaults go into existing fields.
	 */
	public cml5000(Gest_Lancio gl, String args) {
	
		// connessione al Database
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor returns before gl is set and before initialize
		// runs, so baseform stays null and no components exist.
		if (conn == null) {
			Globs.mexbox(context, "Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);			
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	
	/* (non-Javadoc)
	 * @see program.globs.Application#settaPredef()
	 */
	@Override
	public void settaPredef() {
		// Starts from now and moves to day 1 of the same month. On the 17th, the initial date
		// becomes the 1st of the current month, and the final date becomes today.
		Calendar dtcurr = Calendar.getInstance();
		dtcurr.set(Calendar.DAY_OF_MONTH, 1);
		// Converted to the database date format, because the text fields receive values in the
		// same form as getDateDB returns them.
		String dateiniz = Globs.calendartochar(dtcurr,Globs.DATE_DBS,Globs.TYPE_DATE);
		String datefine = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE, true);		
		// Only visible date fields get defaults, so a layout that hides a field leaves it
		// untouched.
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(dateiniz);			
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(datefine);			
		if ((cmb_vett.get("tipostampa").getSelectedIndex() != 0) && (cmb_vett.get("tipostampa").getSelectedIndex() != 1)) {
			cmb_vett.get("tipostampa").getSelectedIndex();
		}	 
		// MODE_NOPRINT passes through Lis_Form.setOpenMode. On success this enables the fields and
		// refreshes every description label through settaText(null).
		settacampi(Globs.MODE_NOPRINT, true);
		// Hands the current component maps to Gest_Lancio with OPT_NULL, after the defaults have
		// been written.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett,
				btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// Drops any condition left in the advanced-search panel, so a fresh default state adds
		// nothing to WHERE.
		if (ricavanz != null)
			ricavanz.clearWhere();		
	}

	/**
	 * Ritorna l'ordinamento della query da impostare
	 * @return Stringa contenente l'ordinamento
	 */
	public String getOrderByCol() {
		// Starts empty, so an index outside 0 to 5 returns "". Only the first three orders end
		// with comlavtes_docdate and comlavtes_docnum as tie-breakers. For example, index 2
		// returns comlavtes_clifordesc,comlavtes_docdate,comlavtes_docnum, while index 4 sorts on
		// comlavtes_datefinelavp alone.
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) 			
			col = "comlavtes_docdate,comlavtes_docnum";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col = "comlavtes_cliforcode,comlavtes_docdate,comlavtes_docnum";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
			col = "comlavtes_clifordesc,comlavtes_docdate,comlavtes_docnum";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3)
			col = "comlavtes_dateinizlav";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 4)
			col = "comlavtes_datefinelavp";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 5)
			col = "comlavtes_datefinelavd";			
		// The result is passed unchanged as the orderby argument of Coordi.getQuery in the worker.
		return col;
	}

	/* (non-Javadoc)
	 * @see program.globs.Application#settaStato()
	 */
	@Override
	public void settaStato() {		
		// Labels, text fields, buttons and combos all follow baseform.stato_dati. Checkboxes,
		// radios and text areas are not looped here and only reach Gest_Lancio through
		// setKeysData.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);		
		// Runs after the loops, so Gest_Lancio sees the enabled state just set and can adjust the
		// components it handles.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett,
						 btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/* (non-Javadoc)
	 * @see program.globs.Application#settaText(java.awt.Component)
	 */
	@Override
	public void settaText(Component comp) {		
		// A null comp refreshes every label, as settacampi does. Otherwise only the field that
		// lost focus, and only when its text changed, triggers a database lookup, which avoids one
		// query per focus change. Each pair passes STR_CAMPOINIZ for the start field and
		// STR_CAMPOFINE for the end field.
		if (comp == null || (comp.equals(txt_vett.get("doccodeiniz")) && (txt_vett.get("doccodeiniz").isTextChanged())))
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodeiniz"), lbl_doccodeiniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("doccodefine")) && (txt_vett.get("doccodefine").isTextChanged())))
			Tabdoc.findrecord_obj(conn, txt_vett.get("doccodefine"), lbl_doccodefine_des, Globs.STR_CAMPOFINE);

		// The customer range looks up Clifor with TYPE_CLI. The usual-supplier ranges further down
		// use TYPE_FOR against the same table.
		if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && (txt_vett.get("clifor_iniz").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && (txt_vett.get("clifor_fine").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);			
		if (comp == null || (comp.equals(txt_vett.get("cencoscode_iniz")) && (txt_vett.get("cencoscode_iniz").isTextChanged())))
			Cencostab.findrecord_obj(conn, txt_vett.get("cencoscode_iniz"), lbl_cencoscode_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("cencoscode_fine")) && (txt_vett.get("cencoscode_fine").isTextChanged())))
			Cencostab.findrecord_obj(conn, txt_vett.get("cencoscode_fine"), lbl_cencoscode_fine_des, Globs.STR_CAMPOFINE);			
		if (comp == null || (comp.equals(txt_vett.get("profincode_iniz"))
				&& (txt_vett.get("profincode_iniz").isTextChanged())))
			Anapro.findrecord_obj(conn, txt_vett.get("profincode_iniz"), lbl_profincode_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("profincode_fine"))
				&& (txt_vett.get("profincode_fine").isTextChanged())))
			Anapro.findrecord_obj(conn, txt_vett.get("profincode_fine"), lbl_profincode_fine_des, Globs.STR_CAMPOFINE);
		
		// The outer parentheses are missing here, but && binds tighter than ||, so the test still
		// reads as null, or this field with changed text, the same as the other pairs.
		if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz"))
				&& (txt_vett.get("catpro_1_iniz").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("catpro_1_fine"))
				&& (txt_vett.get("catpro_1_fine").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
		
		if (comp == null || comp.equals(txt_vett.get("catpro_2_iniz"))
				&& (txt_vett.get("catpro_2_iniz").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("catpro_2_fine"))
				&& (txt_vett.get("catpro_2_fine").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);		
		
		if (comp == null || comp.equals(txt_vett.get("catpro_3_iniz"))
				&& (txt_vett.get("catpro_3_iniz").isTextChanged()))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("catpro_3_fine"))
				&& (txt_vett.get("catpro_3_fine").isTextChanged())))
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);			
		
		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_iniz"))
				&& (txt_vett.get("gruppo_pro_iniz").isTextChanged()))
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("gruppo_pro_fine"))
				&& (txt_vett.get("gruppo_pro_fine").isTextChanged())))
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);			
		
		// Same Clifor lookup as the customer range, but with TYPE_FOR, for the two usual-supplier
		// ranges on the product filter tab.
		if (comp == null || comp.equals(txt_vett.get("fornabit_1_iniz"))
				&& (txt_vett.get("fornabit_1_iniz").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("fornabit_1_fine"))
				&& (txt_vett.get("fornabit_1_fine").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);			
		if (comp == null || comp.equals(txt_vett.get("fornabit_2_iniz"))
				&& (txt_vett.get("fornabit_2_iniz").isTextChanged()))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("fornabit_2_fine"))
				&& (txt_vett.get("fornabit_2_fine").isTextChanged())))
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);			
		
		// Tabscon takes a type constant, the code field, a null fourth argument and then the
		// label, a different signature from the other lookups.
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_iniz")) && (txt_vett.get("sconto_pro_iniz").isTextChanged())))
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"), null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOFINE);
		if (comp == null || (comp.equals(txt_vett.get("sconto_pro_fine")) && (txt_vett.get("sconto_pro_fine").isTextChanged())))
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"), null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);			
		
		// Tabprovv gets the same text field in two argument positions, both for the start and for
		// the end commission code.
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_iniz")) && (txt_vett.get("provv_pro_iniz").isTextChanged())))
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"), txt_vett.get("provv_pro_iniz"),lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("provv_pro_fine")) && (txt_vett.get("provv_pro_fine").isTextChanged())))
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"), txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);			
		
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_iniz")) && (txt_vett.get("codiva_pro_iniz").isTextChanged())))
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"), lbl_codiva_pro_iniz_des, Globs.STR_CAMPOINIZ);
		if (comp == null || (comp.equals(txt_vett.get("codiva_pro_fine")) && (txt_vett.get("codiva_pro_fine").isTextChanged())))
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"), lbl_codiva_pro_fine_des, Globs.STR_CAMPOFINE);			
	}

	/* (non-Javadoc)
	 * @see program.globs.Application#settacampi(int, boolean)
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {		
		// Guards against the constructor's early return, when initialize never ran and baseform is
		// null.
		if (baseform == null) return;
		// setOpenMode decides whether the mode took effect. settaStato runs either way, so
		// enabling follows stato_dati, but labels are refreshed only when it returns true.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}		
		// settaStato comes before settaText(null), so the label lookups run with the fields
		// already in their new state.
		settaStato();
		settaText(null);
	}

	/* (non-Javadoc)
	 * @see program.globs.Application#checkChiavi()
	 */
	@Override
	public Boolean checkChiavi() {		
		// Returns true with no checks. Header keys are not checked on this form; only the dates
		// are, in checkDati.
		return true;
	}

	/* (non-Javadoc)
	 * @see program.globs.Application#checkDati()
	 */
	@Override
	public Boolean checkDati() {			
		// Both dates are read in database format and turned into Calendars, so the comparison is
		// chronological rather than on text.
		Calendar date1 = Globs.chartocalendar(txt_vett.get("docdateiniz").getDateDB());
		Calendar date2 = Globs.chartocalendar(txt_vett.get("docdatefine").getDateDB());
		// Equal dates pass. Only an initial date strictly after the final one stops printing, and
		// focus then moves to the initial field.
		if (date1.after(date2)) {
			 Globs.mexbox(context,"Attenzione","Data iniziale non può essere successiva alla data finale!",JOptionPane.WARNING_MESSAGE);
			 baseform.setFocus(txt_vett.get("docdateiniz"));
			 return false; 
		}
		return true;
	}

	/**
	 * Imposta i filtri di ricerca
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Builds two filters from the same fields. WHERE gets every active condition. The returned
		// string gets the document-code and customer conditions only when their key is in
		// sel_filters, and gets the date, number and state conditions always. With a null
		// sel_filters, only those last ones are returned.
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		// Reset on each call, so conditions from an earlier call never pile up.
		WHERE = "";
		// Every condition starts with the " @AND " placeholder. The end of the method turns the
		// first one into WHERE and the rest into AND, so the order of conditions does not matter.
		if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			tmp_where = " @AND comlavtes_doccode >= '" + txt_vett.get("doccodeiniz").getText() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodeiniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND comlavtes_doccode <= '" + txt_vett.get("doccodefine").getText() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodefine"))
				ret_filters += tmp_where;
		}
		// The multi-select button's filter on tabdoc_code goes into WHERE only, never into the
		// returned string, so list lookups ignore it.
		popfilter = btn_vett.get("doccode_lis").getFilterWhere("tabdoc_code", "tabdoc_code", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter))
			WHERE = WHERE.concat(popfilter);
		
		// Dates are compared in getDateDB format and quoted. Empty fields add nothing. These
		// conditions reach the returned string whatever sel_filters holds.
		if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			tmp_where = " @AND comlavtes_docdate >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}
		if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND comlavtes_docdate <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}
		// A number of 0 means no bound, so an empty or zero number field adds no condition.
		// Numbers go in unquoted.
		if (txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)	) {
			tmp_where = " @AND comlavtes_docnum >= " + txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}
		if (txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND comlavtes_docnum <= " + txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}
		// Index 0 adds nothing. Indices 1 and 2 compare comlavtes_datefinelavd against
		// Globs.DEF_DATE for equality or inequality, and the condition always reaches the returned
		// string.
		if (cmb_vett.get("statocomlav").getSelectedIndex() > 0) {
			if (cmb_vett.get("statocomlav").getSelectedIndex() == 1)
				tmp_where = " @AND comlavtes_datefinelavd = '" + Globs.DEF_DATE + "'";
			else if (cmb_vett.get("statocomlav").getSelectedIndex() == 2)
				tmp_where = " @AND comlavtes_datefinelavd <> '" + Globs.DEF_DATE + "'";			
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}
		// Customer codes are numeric and unquoted, and 0 means no bound. For example, 120 in the
		// start field and 0 in the end field give only comlavtes_cliforcode >= 120.
		if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
			tmp_where = " @AND comlavtes_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
			tmp_where = " @AND comlavtes_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_fine"))
				ret_filters += tmp_where;
		}
		// Advanced-search conditions go into WHERE only. They are expected to use the same @AND
		// placeholder, since the final replacements run over the whole string.
		if (ricavanz != null && !ricavanz.getWhere().isEmpty())
			WHERE = WHERE.concat(ricavanz.getWhere());
		// The tabdoc_typedoc = 10 condition always goes into WHERE. Because of it, WHERE is never
		// empty and the final query always has a WHERE clause. It reaches the returned string only
		// when "doctype" is selected.
		tmp_where = " @AND tabdoc_typedoc = 10";
		if (sel_filters != null && sel_filters.contains("doctype"))
			ret_filters += tmp_where;
		WHERE = WHERE.concat(tmp_where);
		// Each fixed key maps to a list of String[] holding an operator at PAR_OPER and a value at
		// PAR_VALUE. Each entry adds a quoted condition; for example, key comlavtes_doccode with
		// operator = and value X adds " @AND comlavtes_doccode = 'X'".
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x=0; x<tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
				}
			}
		}		
		// replaceFirst must run before replaceAll. Otherwise every placeholder, the first one
		// included, would become AND and the clause would lack its WHERE keyword. Example: " @AND
		// a >= 1 @AND b <= 2" becomes " WHERE a >= 1 AND b <= 2".
		WHERE = WHERE.replaceFirst("@AND", "WHERE"); 
		WHERE = WHERE.replaceAll("@AND", "AND");
		// The returned string gets the same conversion. When no selected condition applies it
		// stays "", and the list then shows every row.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE"); 
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		// Only the list buttons use this return value, as their ListParams WHERE. stampa calls
		// with null and reads the WHERE field instead.
		return ret_filters;
	}
	
	/**
	 * Routes the toolbar buttons. The program-extension button opens the maintenance program for
	 * the table behind the focused field as a dialog. Every other button goes to the toolbar's
	 * esegui with this form, the connection and progname.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Checked first, because the extension button needs the focused field and must not
			// reach esegui.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("doccodeiniz")) // Documenti iniziali
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("doccodefine")) // Documenti finali
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("clifor_iniz")) // Soggetti iniziali
					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("clifor_fine")) // Soggetti finali
					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);	
				else if (getCompFocus() == txt_vett.get("cencoscode_iniz")) // Centro di costo iniziale
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("cencoscode_fine")) // Centro di costo finale
					MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);	
				else if (getCompFocus() == txt_vett.get("profincode_iniz")) // Prodotti/servizi iniziali
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("profincode_fine")) // Prodotti/servizi finali
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				// Focus returns to the field that was focused even when that field has no program
				// mapped above, so the button never leaves focus on the toolbar.
				getCompFocus().requestFocusInWindow();
			} else baseform.getToolBar().esegui(cml5000.this, conn,(JButton) event.getSource(), progname);
		}
	}

	/* (non-Javadoc)
	 * @see program.globs.Application#settaeventi()
	 */
	@Override
	public void settaeventi() {		
		// Installs focusListener on the data fields through Lis_Form, so that leaving any field
		// runs settaText.
		baseform.setDatiFocus(focusListener);
		
		// Lists each document code found in comlavtes once, thanks to GROUP BY, with its tabdoc
		// description, limited to tabdoc_typedoc = 10. The chosen code fills the start field, and
		// settaText refreshes its label directly because no focus loss follows.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {				
				txt_vett.get("doccodeiniz").requestFocusInWindow();			
				// The ListParams are built on comlavtes rather than tabdoc, so only codes already
				// used by some header are offered.
				ListParams lp = new ListParams("comlavtes");
				lp.LARGCOLS =  new Integer[] {70,350};
				lp.NAME_COLS = new String[] {"Codice","Descrizione"};
				lp.DB_COLS =   new String[] {"comlavtes_doccode","tabdoc_descript"};
				// Uses the same @AND placeholder as setta_filtri, and Comlavtes.lista receives it
				// unconverted.
				lp.WHERE = " @AND tabdoc_typedoc = 10";				
				lp.JOIN = " LEFT JOIN tabdoc ON comlavtes_doccode = tabdoc_code";
				// The grouping collapses the many headers that share a code into one list row per
				// code.
				lp.GROUPBY = " GROUP BY comlavtes_doccode";
				// An empty map means the list closed with nothing chosen. The size test below then
				// leaves the field as it was.
				HashMap<String, String> valoresel = Comlavtes.lista(conn, gl.applic, "Lista",null, null, null, lp);				
				// Only a non-empty selection writes the field, so cancelling the list keeps what
				// the user typed.
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("comlavtes_doccode"));					
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});
		
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();			
				ListParams lp = new ListParams("comlavtes");
				lp.LARGCOLS =  new Integer[] {70,350};
				lp.NAME_COLS = new String[] {"Codice","Descrizione"};
				lp.DB_COLS =   new String[] {"comlavtes_doccode","tabdoc_descript"};
				lp.WHERE = " @AND tabdoc_typedoc = 10";				
				lp.JOIN = " LEFT JOIN tabdoc ON comlavtes_doccode = tabdoc_code";
				lp.GROUPBY = " GROUP BY comlavtes_doccode";
				HashMap<String, String> valoresel = Comlavtes.lista(conn, gl.applic, "Lista",null, null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("comlavtes_doccode"));					
					settaText(txt_vett.get("doccodefine"));
				}
			}
		});
		
		// Lists headers matching the other filters, so the chosen date and number become the start
		// of the range. sel_filters leaves out its own start keys, but setta_filtri still adds
		// date and number conditions unconditionally.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				// Keys in this list choose which document-code and customer conditions
				// setta_filtri passes to the list, beside the date, number and state conditions it
				// always passes.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				ListParams lp = new ListParams("comlavtes");
				lp.LISTNAME = "docdateiniz";
				lp.JOIN += " LEFT JOIN tabdoc ON comlavtes_doccode = tabdoc_code";
				// This call also rebuilds the WHERE field as a side effect. The lookup uses only
				// the returned string.
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Comlavtes.lista(conn, gl.applic, "Lista Documenti",null, null, null, lp);
				// The selection fills both the date and the number of the start bound, so the
				// range begins exactly at the chosen header.
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("comlavtes_docdate"));					
					txt_vett.get("docnuminiz").setMyText(valoresel.get("comlavtes_docnum"));					
				}
			}
		});
		
		// Mirrors the start-range list for the end bound. It leaves out the end keys and keeps the
		// start ones, so the list shows headers from the start bound onward.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				ListParams lp = new ListParams("comlavtes");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN tabdoc ON comlavtes_doccode = tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Comlavtes.lista(conn, gl.applic, "Lista Documenti",null, null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("comlavtes_docdate"));					
					txt_vett.get("docnumfine").setMyText(valoresel.get("comlavtes_docnum"));					
				}
			}
		});
		
		// Each btnrecord_obj call wires a list button to its own field and to the opposite field
		// of the range. The start button passes 0 and the end button passes 1, with the matching
		// description label.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("profincode_iniz"), txt_vett.get("profincode_iniz"),
				txt_vett.get("profincode_fine"), 0, lbl_profincode_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("profincode_fine"), txt_vett.get("profincode_fine"),
				txt_vett.get("profincode_iniz"), 1, lbl_profincode_fine_des);
		
		// Customer lookups use TYPE_CLI and supplier lookups further down use TYPE_FOR, matching
		// the lookup type chosen in settaText.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_iniz"), Clifor.TYPE_CLI, txt_vett.get("clifor_iniz"),
				txt_vett.get("clifor_fine"), 0, lbl_clifor_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_fine"), Clifor.TYPE_CLI, txt_vett.get("clifor_fine"), 
				txt_vett.get("clifor_iniz"), 1, lbl_clifor_fine_des);
		// The cost-centre lookup gets progname where the other lookups get gl.applic.
		Cencostab.btnrecord_obj(conn, progname, btn_vett.get("cencoscode_iniz"), txt_vett.get("cencoscode_iniz"),
				txt_vett.get("cencoscode_fine"), 0, lbl_cencoscode_iniz_des);
		Cencostab.btnrecord_obj(conn, progname, btn_vett.get("cencoscode_fine"), txt_vett.get("cencoscode_fine"),
				txt_vett.get("cencoscode_iniz"), 1, lbl_cencoscode_fine_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"),
				txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"),
				txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"),
				txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"),
				txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"),
				txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"),
				txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"),
				txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"),
				txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		
		// The usual-supplier ranges reuse the Clifor lookup with TYPE_FOR, paired the same way as
		// the customer range.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"),
				txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), 
				txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"),
				txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), 
				txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
		
		// The discount and commission lookups take a code column name and a single field, with no
		// partner field and no start or end flag.
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		
		// Like the discount lookup, bound to tabprovv_codepro.
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null,
				txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null,
				txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
		
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"),
				txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"),
				txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
		
		//******* abilito il tasto funzione associato
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"),baseform.getToolBar().btntb_progext);		
		// Each call binds a field to its list button and to the toolbar's extension button. Only
		// the document, customer, cost-centre and product fields have a program mapped in
		// TBListener; for the others the extension button only restores focus.
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencoscode_iniz"), btn_vett.get("cencoscode_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cencoscode_fine"), btn_vett.get("cencoscode_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("profincode_iniz"), btn_vett.get("profincode_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("profincode_fine"), btn_vett.get("profincode_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"),baseform.getToolBar().btntb_progext);
	}	
	
	/**
	 * Classe MyFocusListener 
	 *
	 * Focus listener per i dati della maschera
	 *
	 */
	class MyFocusListener implements FocusListener {
		
		public void focusGained(FocusEvent arg0) {
		}
		/**
		 * Passes the field itself, so settaText looks up only that field, and only when its text
		 * changed.
		 */
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}	
	
	/* (non-Javadoc)
	 * @see program.globs.Application#stampa(java.lang.String)
	 */
	@Override	
	public Boolean stampa(String destin) {
		
		// Stops before any export object is created. A false return here means no report and no
		// worker started.
		if (!checkDati()) return false;
		
		// inizializzo l'oggetto generazione stampa
		export = new Print_Export(null, context, gl);
		// imposto i dati generali
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		
		// apertura file per la stampa
		if (!export.settaFile())
			return false;
		
		// The progress bar starts on a fixed 0 to 100 range while the query runs. It is set again
		// with the real row count once the result is known.
		baseform.progress.init(0, 100, 0, true);
		// Runs the query and writes the report off the event thread. Its four value maps hold
		// running values that setta_dati looks up by parameter name when filling each layout
		// section.
		class MyTask extends SwingWorker<Object, Object> { 
			/**
			 * Kept as a field so the cancel listener, running on the event thread, can call cancel
			 * on the statement while the query thread is blocked in executeQuery.
			 */
			private Statement st = null;
			private String query = "";
			/**
			 * Stays RET_OK unless a confirmed cancellation sets it to RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;
			/**
			 * Searched by setta_dati before the other maps, so a parameter name found here wins
			 * over the same name in CC, CR or CF.
			 */
			private MyHashMap CT_VALUES = new MyHashMap();
			/**
			 * Group totals for the comlavmov or comlavdet rows of the current header. Each is
			 * cleared after its section has been written.
			 */
			private MyHashMap CR_VALUES = new MyHashMap();
			/**
			 * Per-header sums of comlavmov cost and margin, cleared at the start of every data row
			 * in layout mode.
			 */
			private MyHashMap CC_VALUES = new MyHashMap();
			/**
			 * Report-wide totals. They are never cleared, so they add up over all headers and are
			 * written once through the final section.
			 */
			private MyHashMap CF_VALUES = new MyHashMap();
			@Override 
			protected String doInBackground() { 
				try {
					ResultSetMetaData rsmd = null;
					String where = "";
					String coordi_code = "";
					String orderby = "";
					String groupby = null;
					
					// Called only to rebuild the WHERE field from the current fields. With a null
					// list the return value holds nothing the worker needs.
					setta_filtri(null);
					
					ArrayList<String> fixcols = new ArrayList<String>();
					// The single "*" passed as fixed columns makes Coordi.getQuery select every
					// column.
					fixcols.add("*");
					
					// The layout code comes from the toolbar, the same one given to
					// export.settaGenerali in stampa.
					coordi_code = baseform.getToolBar().coordi_code;
					orderby = getOrderByCol();
					
					// The table comes from the general settings that settaGenerali loaded into
					// export.coordi_gg, combined with WHERE and getOrderByCol. groupby is always
					// null here.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);					
					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");	
					// A scroll-insensitive result lets the worker jump to last to count rows and
					// then back to first.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					
					// Added before the query starts, so a long query can already be cancelled.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Ignores clicks once a cancellation has been confirmed.
							if (baseform.progress.isCancel()) return;
							// The listener removes itself while the confirmation dialog is open,
							// so repeated clicks cannot stack dialogs.
							baseform.progress.btn_annulla.removeActionListener(this);
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,
									JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							// Any answer other than the first option re-adds the listener and
							// leaves the job running.
							if (retmsg != 0) { baseform.progress.btn_annulla.addActionListener(this); return; }
							// The flag is set before st.cancel, so the worker's isCancel checks
							// after the join and in the row loop see it even if the cancel call
							// fails.
							baseform.progress.setCancel(true);
							try {
								// Asks the driver to abort the running query. The query thread
								// then leaves executeQuery, usually with an SQLException that its
								// own handler reports.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null,e1,true,false);
							}		
						}		
					});
					
					// The query runs on its own thread, which the worker waits for with join. The
					// result or the error stays with this thread, and export.rs_dati is assigned
					// only when executeQuery succeeds.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context,e, true, true);
							}							
						}					
					});
					
					// join blocks the worker until the query ends. An interrupt of the worker here
					// reaches the InterruptedException handler, which returns RET_CANCEL.
					t.start();				
					t.join();						
					
					// The cancel flag is checked before the result, so a cancelled query reports
					// RET_CANCEL instead of RET_NODATA.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;					
					// A failed query leaves rs_dati unassigned, and that counts as no data.
					if (export.rs_dati == null) return Globs.RET_NODATA;
					// first also moves the cursor to row 1, ready for the fixed fields written
					// just below.
					if (!export.rs_dati.first()) return Globs.RET_NODATA;
					
					// Loads five layout sections of the same coordinate code, using section
					// numbers 2, 3, 4, 5 and 1 for the ct, cc, cr, cf and ff result sets. A
					// section that comes back null is skipped wherever it is used.
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
										
					// scrivo i campi fissi
					setta_dati(coordi_ff,export.rs_dati);
					// The fixed fields come from the first data row, since the cursor was placed
					// there just above.
					export.scrivi_fissi();
						
					// ottengo il totale dei dati per la stampa
					export.rs_dati.last();
					// With the cursor on the last row, getRow gives the row count; a result of 250
					// rows gives 250.
					int totrecords = export.rs_dati.getRow();
					// From now on the progress value is the current row number, out of totrecords.
					baseform.progress.init(0, totrecords, 0, false);	
					// Returns to row 1, because the loop below starts from wherever the cursor is.
					export.rs_dati.first();
					// Read once. Both the CSV and the HTML branches take column names and counts
					// from it.
					rsmd = export.rs_dati.getMetaData();
					
					String currkey = Globs.DEF_STRING;
					// Used only by the cost-analysis branch, to run its own comlavdet query per
					// header.
					DatabaseActions tab_cmldet = new DatabaseActions(context, conn, 
						"comlavdet", gl.applic, false, false, false);					
						
					// Walks the result to its end. The layout branches open other result sets per
					// row but never move this cursor except through the next at the bottom.
					while (!export.rs_dati.isAfterLast()) {
						// Checked once per row, so a cancellation takes effect before the next row
						// is written.
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());					
						// Integer percentage, for example row 50 of 200 gives 50*100/200 = 25,
						// shown as "25 %". The multiplication runs first so that small ratios do
						// not truncate to 0.
						setMessage(2, String.valueOf((export.rs_dati.getRow()*100)/totrecords)+" %");
						setMessage(1, "Elaborazione Record "+export.rs_dati.getRow()+
								" di "+totrecords);
						
						// Plain-text export writes raw columns with no layout sections, so the
						// running totals stay unused in this mode.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {

							// The header row is written only on the first data row and only when
							// export.expcolcsv is set.
							if (export.rs_dati.isFirst() && export.expcolcsv) {								
								// Columns run from 1 to getColumnCount()-1, and a separator
								// follows each one except column getColumnCount()-1. With 4
								// columns this writes columns 1, 2 and 3 with two separators.
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != (rsmd.getColumnCount() -1))
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							
							// Same column span as the header. A null value writes nothing but
							// keeps its separator, so the fields stay aligned.
							for (int x=1; x<rsmd.getColumnCount(); x++) {								
								// Each value is read with getString, so numbers and dates appear
								// in the text form the driver returns.
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));								
								if (x != (rsmd.getColumnCount() -1))
									export.linetext.write(export.sepcarcsv);
							}
															
							export.linetext.newLine();
							export.linetext.flush();
						
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {					
							
							// HTML export adds a header row of column names on the first data row.
							// A null name gives an empty cell.
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x=1; x<rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");									
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
								
							// One table row per record, over the same column span as the header,
							// with empty cells for null values.
							export.linehtml.append("<tr>\n");
							for (int x=1; x<rsmd.getColumnCount(); x++) {								
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");								
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
							
						} else {						
							// Cleared for every header, so each header's cost and margin sums
							// start from zero.
							CC_VALUES.clear();							
							// List mode: sums cost and margin over all comlavmov rows of this
							// header, writes the ct section, then adds the sums to the report
							// totals.
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {
								
								// The header's code, date and number select its comlavmov rows.
								ResultSet comlavmov = Comlavmov.findrecord(conn, export.rs_dati.getString("comlavtes_doccode"),
										export.rs_dati.getString("comlavtes_docdate"),export.rs_dati.getInt("comlavtes_docnum"), null);	
								if (comlavmov != null) {
									while (!comlavmov.isAfterLast()) {
										// For example, rows with costotot 100 and 50 leave
										// CC_COSTOTOT at 150 for this header.
										CC_VALUES.put("CC_COSTOTOT", CC_VALUES.getDouble("CC_COSTOTOT") + comlavmov.getDouble("comlavmov_costotot"));
										CC_VALUES.put("CC_MARGINE", CC_VALUES.getDouble("CC_MARGINE") + comlavmov.getDouble("comlavmov_margine"));
										comlavmov.next();
									}
									comlavmov.close();
								}
								
								// The ct section is written after the sums, so CC_COSTOTOT and
								// CC_MARGINE are already filled when setta_dati looks them up.
								if (coordi_ct != null) {
									setta_dati(coordi_ct,export.rs_dati);	
									export.scrivi_ciclici(coordi_ct);
								}								
								
								// Adds this header's cost, taxable amount and margin to the CF
								// totals. These are written only by the cf section after the loop.
								CF_VALUES.put("CF_COSTOTOT",CF_VALUES.getDouble("CF_COSTOTOT")+CC_VALUES.getDouble("CC_COSTOTOT"));
								CF_VALUES.put("CF_TOTIMPON",CF_VALUES.getDouble("CF_TOTIMPON")+
										export.rs_dati.getDouble("comlavtes_totimpon"));								
								CF_VALUES.put("CF_MARGINE",CF_VALUES.getDouble("CF_MARGINE")+CC_VALUES.getDouble("CC_MARGINE"));								
							
							} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
								
								// Detail mode: the header line is written first, then one cc line
								// per comlavmov row, then the cr totals.
								if (coordi_ct != null) {
									setta_dati(coordi_ct,export.rs_dati);	
									export.scrivi_ciclici(coordi_ct);
								}
								
								// Without a cc section there is nothing to lay out the rows with,
								// so the comlavmov query is skipped entirely.
								if (coordi_cc != null) {
									ResultSet comlavmov = Comlavmov.findrecord(conn,
											export.rs_dati.getString("comlavtes_doccode"),export.rs_dati.getString("comlavtes_docdate"),
											export.rs_dati.getInt("comlavtes_docnum"), null);

									// CR_VALUES is cleared only when comlavmov rows exist.
									// Otherwise it keeps what was added after the previous header.
									if (comlavmov != null) {
										CR_VALUES.clear();										
										while (!comlavmov.isAfterLast()) {											
											// setta_dati takes constant values from the comlavmov
											// row, so the cc section shows the movement line
											// itself.
											setta_dati(coordi_cc, comlavmov);
											export.scrivi_ciclici(coordi_cc);

											// totali gruppo rigacomlav								
											CR_VALUES.put("CR_PROQTAPREV", CR_VALUES.getDouble("CR_PROQTAPREV")+  
													comlavmov.getDouble("comlavmov_proqtaprev"));											
											CR_VALUES.put("CR_PROQTACONS", CR_VALUES.getDouble("CR_PROQTACONS")+  
													comlavmov.getDouble("comlavmov_proqtacons"));						
											// Times are added as strings through Globs.sumTime
											// rather than as numbers.
											CR_VALUES.put("CR_PROTIMEPREV", Globs.sumTime(CR_VALUES.getString("CR_PROTIMEPREV"),
													  comlavmov.getString("comlavmov_protimeprev")));
											CR_VALUES.put("CR_PROTIMECONS", Globs.sumTime(CR_VALUES.getString("CR_PROTIMECONS"),
													  comlavmov.getString("comlavmov_protimecons")));
											CR_VALUES.put("CR_IMPONETTIVA", CR_VALUES.getDouble("CR_IMPONETTIVA")+ 
													comlavmov.getDouble("comlavmov_imponettiva"));
											CR_VALUES.put("CR_COSTOTOT", CR_VALUES.getDouble("CR_COSTOTOT")+  
													comlavmov.getDouble("comlavmov_costotot"));
											CR_VALUES.put("CR_MARGINE", CR_VALUES.getDouble("CR_MARGINE")+  
													comlavmov.getDouble("comlavmov_margine"));
											
											// Detail rows are printed only when print_analsint is
											// at index 0 and comlavmov_typemov is neither 2 nor 3.
											if (cmb_vett.get("print_analsint").getSelectedIndex() == 0 && 
												 comlavmov.getInt("comlavmov_typemov") != 3 &&
												 comlavmov.getInt("comlavmov_typemov") != 2) {
													// Finds the comlavdet rows of this exact movement
													// line through its code, date, number and docriga.
													ResultSet comlavdet = Comlavdet.findrecord(conn,
													comlavmov.getString("comlavmov_doccode"), 
													comlavmov.getString("comlavmov_docdate"), 
													comlavmov.getInt("comlavmov_docnum"), comlavmov.getInt("comlavmov_docriga"));
												if (comlavdet != null) {
													// vettdc is overwritten by hand here instead of
													// through setta_dati, so detail lines reuse the cc
													// layout under comlavmov_* keys.
													export.vettdc.clear();
													// A title line with only the description set is
													// written before the detail rows.
													export.vettdc.put("comlavmov_prodesc", "*** Dettagli Costo ***");
													export.scrivi_ciclici(coordi_cc);
													
													while (!comlavdet.isAfterLast()) {
														// Cleared per detail row, so no value from the
														// previous row or from the movement line leaks into
														// this one.
														export.vettdc.clear();
														// comlavdet_typemov is used directly as an array
														// index into GlobsCml.COMLAVDET_TYPEMOV_ITEMS.
														export.vettdc.put("comlavmov_typemov", GlobsCml.COMLAVDET_TYPEMOV_ITEMS[comlavdet.getInt("comlavdet_typemov")]);
														export.vettdc.put("comlavmov_procode", comlavdet.getString("comlavdet_procode"));
														export.vettdc.put("comlavmov_prodesc", comlavdet.getString("comlavdet_prodesc"));
														export.vettdc.put("comlavmov_proqtaprev", comlavdet.getString("comlavdet_proqtaprev"));
														export.vettdc.put("comlavmov_proqtacons", comlavdet.getString("comlavdet_proqtacons"));
														export.vettdc.put("comlavmov_protimeprev", comlavdet.getString("comlavdet_protimeprev"));
														export.vettdc.put("comlavmov_protimecons", comlavdet.getString("comlavdet_protimecons"));
														export.vettdc.put("comlavmov_costotot", comlavdet.getString("comlavdet_costotot"));
														
														export.scrivi_ciclici(coordi_cc);														
														comlavdet.next();												
													}
													// Writing an empty vettdc through cc prints a blank
													// line that closes the detail block.
													export.vettdc.clear();
													export.scrivi_ciclici(coordi_cc);
													comlavdet.close();
												}
											}											
											comlavmov.next();
										}
										comlavmov.close();
									}
								}
								
								// Writes the group totals for this header through the cr section,
								// clears them, then adds a body row through add_rigacorpo(0).
								if (coordi_cr != null) {
									setta_dati(coordi_cr,export.rs_dati);
									export.scrivi_ciclici(coordi_cr);
									// Cleared right after writing, so the next header's group
									// totals start from zero.
									CR_VALUES.clear();
									export.add_rigacorpo(0);
								}
								
							} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
								
								// This local query shadows the worker's query field, so the main
								// query text stays unchanged.
								String query = "";
								where = Globs.DEF_STRING;
								where = where.concat(" @AND comlavdet_doccode = '"+export.rs_dati.getString("comlavtes_doccode")+"'");
								where = where.concat(" @AND comlavdet_docdate = '"+export.rs_dati.getString("comlavtes_docdate")+"'");
								where = where.concat(" @AND comlavdet_docnum = "+export.rs_dati.getInt("comlavtes_docnum"));
								
								// The cost-centre range bounds comlavdet_procode; an empty field
								// adds no bound.
								if (!txt_vett.get("cencoscode_iniz").getText().isEmpty())
									where = where.concat(" @AND comlavdet_procode >= '"+txt_vett.get("cencoscode_iniz").getText()+"'");
								if (!txt_vett.get("cencoscode_fine").getText().isEmpty())
									where = where.concat(" @AND comlavdet_procode <= '"+txt_vett.get("cencoscode_fine").getText()+"'");

								// The multi-select cost-centre filter is applied to
								// comlavdet_procode through getFilterWhere, which is given both
								// the cencostab_code and the comlavdet_procode columns.
								String popfilter = btn_vett.get("cencoscode_lis").getFilterWhere("cencostab_code",
										                                                               "comlavdet_procode",Popup_Filter.TYPECOL_STR);
								if (!Globs.checkNullEmpty(popfilter))
									where = where.concat(popfilter);
								
								where = where.replaceFirst("@AND", "WHERE"); 
								where = where.replaceAll("@AND", "AND");
								// The same placeholder conversion as setta_filtri, so the first
								// condition here always follows WHERE. Rows come in
								// comlavdet_docrigamov order.
								query = "SELECT * FROM comlavdet"+where+" ORDER BY comlavdet_docrigamov";
								// The query goes through tab_cmldet, not through
								// Comlavdet.findrecord, because its filter is built here.
								ResultSet comlavdet = tab_cmldet.selectQuery(query);
								if (comlavdet != null) {
									
									// The header line is written only when comlavdet rows came
									// back, so headers without detail rows print nothing in this
									// mode.
									if (coordi_ct != null) {
										setta_dati(coordi_ct,export.rs_dati);	
										export.scrivi_ciclici(coordi_ct);
									}
									
									// Each comlavdet row is printed through the cc layout under
									// comlavmov_* keys, and its quantities, times and cost are
									// added to CR_VALUES.
									while (!comlavdet.isAfterLast()) {
										export.vettdc.clear();
										// Unlike the detail mode, each line also carries its own
										// date under comlavmov_docdate.
										export.vettdc.put("comlavmov_docdate", comlavdet.getString("comlavdet_docdate"));
										export.vettdc.put("comlavmov_typemov", GlobsCml.COMLAVDET_TYPEMOV_ITEMS[comlavdet.getInt("comlavdet_typemov")]);
										export.vettdc.put("comlavmov_procode", comlavdet.getString("comlavdet_procode"));
										export.vettdc.put("comlavmov_prodesc", comlavdet.getString("comlavdet_prodesc"));
										export.vettdc.put("comlavmov_proqtaprev", comlavdet.getString("comlavdet_proqtaprev"));
										export.vettdc.put("comlavmov_proqtacons", comlavdet.getString("comlavdet_proqtacons"));
										export.vettdc.put("comlavmov_protimeprev", comlavdet.getString("comlavdet_protimeprev"));
										export.vettdc.put("comlavmov_protimecons", comlavdet.getString("comlavdet_protimecons"));
										export.vettdc.put("comlavmov_costotot", comlavdet.getString("comlavdet_costotot"));							
										// This uses coordi_cc with no null check; the cc section
										// must exist for this mode to print its rows.
										export.scrivi_ciclici(coordi_cc);
										
										// totali gruppo rigacomlav								
										CR_VALUES.put("CR_PROQTAPREV", CR_VALUES.getDouble("CR_PROQTAPREV")+  
												comlavdet.getDouble("comlavdet_proqtaprev"));											
										CR_VALUES.put("CR_PROQTACONS", CR_VALUES.getDouble("CR_PROQTACONS")+  
												comlavdet.getDouble("comlavdet_proqtacons"));						
										CR_VALUES.put("CR_PROTIMEPREV", Globs.sumTime(CR_VALUES.getString("CR_PROTIMEPREV"),
												  comlavdet.getString("comlavdet_protimeprev")));
										CR_VALUES.put("CR_PROTIMECONS", Globs.sumTime(CR_VALUES.getString("CR_PROTIMECONS"),
												  comlavdet.getString("comlavdet_protimecons")));
										CR_VALUES.put("CR_COSTOTOT", CR_VALUES.getDouble("CR_COSTOTOT")+  
												comlavdet.getDouble("comlavdet_costotot"));
										
										comlavdet.next();
									}
										
									if (coordi_cr != null) {
										setta_dati(coordi_cr,export.rs_dati);
										export.scrivi_ciclici(coordi_cr);
										CR_VALUES.clear();
										export.add_rigacorpo(0);
									}
								
									comlavdet.close();
								}								
							}
							// Runs after the branch for every layout row. In detail and analysis
							// mode the cr section has already been written and cleared, so this
							// header's total stays in CR_VALUES until that map is next cleared.
							CR_VALUES.put("CR_TOTDOCUM",CR_VALUES.getDouble("CR_TOTDOCUM")+export.rs_dati.getDouble("comlavtes_totdocum"));															
						}							
						// The only place the main cursor moves forward. Any path that skipped it
						// would loop forever on the same row.
						export.rs_dati.next();
					} // while dei dati						
										
					// Report totals are written once, after every header, with the cursor already
					// past the last row.
					if (coordi_cf != null) {
						setta_dati(coordi_cf,export.rs_dati);
						export.scrivi_ciclici(coordi_cf);
					}
					
					// lastpage tells scrivi_fissi this is the closing call. The first call, before
					// the loop, wrote the fixed fields for the start.
					export.lastpage = true;
					export.scrivi_fissi();					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					// Only join can throw this, so an interrupted wait for the query counts as a
					// cancellation.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				// Reached only after a complete run. It is RET_OK, or RET_CANCEL when the cancel
				// listener set ret after the last cancel check.
				return ret;
			}

			/**
			 * Elabora i dati passati e assegna i valori alle variabili del vettore
			 * corretto (testata o corpo) 
			 * @param rs_coordi ResultSet contenente i dati delle coordinate
			 * @param dati ResultSet contenente i dati su cui lavorare
			 */
			private void setta_dati(ResultSet rs_coordi, ResultSet dati) {
				
				// Does nothing when either result set is missing, so an absent section never fails
				// a report.
				if (rs_coordi == null || dati == null) return;
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					// Rewinds the coordinate rows on every call, because each section is filled
					// once per data row or more.
					rs_coordi.first();					
					// Walks every coordinate row. Each parameter or constant row stores one
					// key/value pair into export.vettdf or export.vettdc.
					while (!rs_coordi.isAfterLast()) {
						param = Globs.DEF_STRING;
						valore = Globs.DEF_STRING;
						// solo i parametri e le costanti
						if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
							// Rows whose coordi_object is not 1 or 2 are skipped here without
							// storing a value.
							rs_coordi.next();
							continue;
						}	
						// A constant (object 1) is read from the data column named by coordi_param
						// and converted through ConvColumn.convIntValues. A parameter (object 2)
						// is resolved from the form or from the value maps.
						param = rs_coordi.getString("coordi_param");					
						
						// parametri
						if (rs_coordi.getInt("coordi_object") == 2) {							
							// The first matching branch wins. Form values come first, then
							// RIGACORPOPROG, then CT, CC, CR and CF in that order. A name found in
							// no branch stays Globs.DEF_STRING.
							if (param.equalsIgnoreCase("CODE1_INIZ_DES"))
								valore = lbl_cencoscode_iniz_des.getText();
							else if (param.equalsIgnoreCase("CODE1_FINE_DES"))
								valore = lbl_cencoscode_fine_des.getText();
							else if (param.equalsIgnoreCase("CODE2_INIZ_DES"))
								valore = txt_vett.get("docdateiniz").getText();
							else if (param.equalsIgnoreCase("CODE2_FINE_DES"))
								valore = txt_vett.get("docdatefine").getText();							
							else if (param.equalsIgnoreCase("CODE3_INIZ_DES"))
								valore = lbl_clifor_iniz_des.getText();
							else if (param.equalsIgnoreCase("CODE3_FINE_DES"))
								valore = lbl_clifor_fine_des.getText();							
							else if (param.equalsIgnoreCase("RIGACORPOPROG"))
								valore = String.valueOf(dati.getRow()); // riga del corpo corrente (solo per il corpo generale)							
							else if (CT_VALUES.containsKey(param)) // valori delle tipologie di costo (percentuali, rapporti, ...)
								valore = CT_VALUES.get(param).toString();
							else if (CC_VALUES.containsKey(param)) // valori comalvmov
								valore = CC_VALUES.get(param).toString();
							else if (CR_VALUES.containsKey(param)) // valori comlavtes (raggruppatore)
								valore = CR_VALUES.get(param).toString();
							else if (CF_VALUES.containsKey(param)) // valori comlavtes (generale)
								valore = CF_VALUES.get(param).toString();
							
						} else // costanti, vengono riprese dal resultset dei dati
							valore = ConvColumn.convIntValues(param, dati.getString(param));						
										
						// controllo se il parametro è della testata o del corpo
						if (rs_coordi.getInt("coordi_type") == 1)
							export.vettdf.put(param,valore);
						else
							export.vettdc.put(param,valore);
							
						// Before moving on, the value has been stored in vettdf when coordi_type
						// is 1 and in vettdc for any other type.
						rs_coordi.next();
					}	
				} catch (SQLException e) {
					// A database error stops the walk, but the values already stored for this
					// section stay.
					Globs.gest_errore(context, e, true, false);		
				}
			}
			
			/**
			 * Runs on the event thread after doInBackground has returned or failed.
			 */
			@Override 
			protected void done() { 
				// The progress dialog closes before end_doc, so no result message appears while
				// progress is still shown.
				baseform.progress.finish();
				try {
					// get returns the code from doInBackground. end_doc shows the outcome and
					// closes the output.
					export.end_doc((String) get()); // mostra il risultato dell'operazione
				} catch (ExecutionException e) {
					// An exception thrown out of doInBackground is reported as RET_ERROR. A
					// cancellation or interrupt maps to RET_CANCEL.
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
			 * Modes 0 to 2 write the title, top and bottom messages of the progress dialog. Mode 3
			 * closes it. Any other mode is ignored.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
				case 0: // Titolo
					baseform.progress.setmex(0, str);
					break;
				case 1: // Messaggio in alto
					baseform.progress.setmex(1, str);
					break;
				case 2: // Messaggio in basso
					baseform.progress.setmex(2, str);
					break;
				case 3: // Chiusura finestra
					baseform.progress.finish();
					break;					
				}		
			}
		}
		
		// The task is final so the anonymous Runnable can reach it.
		final MyTask taskprint = new MyTask();
		// Starts the worker on the event thread, through invokeLater.
		SwingUtilities.invokeLater(new Runnable() { 
			@Override 
			public void run() {
				taskprint.execute();
			} 
		});
		
		// stampa returns before the report is built. The real outcome only shows up later, through
		// end_doc in done.
		return true;
	}

	/* (non-Javadoc)
	 * @see program.globs.Application#initialize()
	 */
	@Override
	public void initialize() {
		// Lis_Form is created first, with TBListener for its toolbar. Every panel below sits
		// inside baseform.panel_dati, panel_tabs or panel_corpo.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// creo il tabbed pane
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,
				BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);

		// creo i pannelli delle tab
		baseform.creapaneltabs(0, null, "Filtri Generali");
		// Two tabs are created: index 0 for the general filters and index 1 for the advanced
		// search.
		baseform.creapaneltabs(1, null, "Filtri Personalizzati");
		
		//**************************************
		// PANEL TAB0 - FILTRI GENERALI
		//**************************************
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		// Holds the document, customer, cost-centre, product and print-option groups, stacked
		// vertically.
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		//**************************************
		// PANEL TAB1 
		//**************************************
		MyPanel panel_tab1 = new MyPanel(null, null, null);
		// Given no parent here, unlike the other two tab panels. The product-category, group,
		// supplier, discount, commission and VAT filters are built inside it.
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		//**************************************
		// PANEL TAB2 - FILTRI PERSONALIZZATI
		//**************************************
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		// Placed in tab index 1. It receives the advanced-search panel at the end of initialize.
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		
		//**************************************
		// DATI PRINCIPALI
		//**************************************		
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		// The report-type selector sits in baseform.panel_corpo, outside the tabs, so it stays
		// visible whichever tab is open.
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", 2, null));
		// Its index drives the three report branches in the worker.
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));		
		
		//**************************************
		// PANNELLO DEI DOCUMENTI (TAB0)
		//**************************************
		panel_tab0.add(Box.createRigidArea(new Dimension(0,50)));
		// Each group is a titled panel with its rows stacked vertically. Every row uses FlowLayout
		// with its label, field, buttons and description label left to right.
		pnl_vett.put("pnl_documenti", new MyPanel(panel_tab0, null,"Documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));

		// tabella tipi documenti <--- iniziale e finale
		pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"), 1, 17, "Dal codice", null, null));
		
		// The multi-select button's list covers tabdoc rows with tabdoc_typedoc <> -1.
		// setta_filtri reads its selection as a filter on tabdoc_code.
		btn_vett.put("doccode_lis", new MyButton(pnl_vett.get("doccodeiniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// lp is reused below for the customer multi-select, after being rebuilt for clifor.
		ListParams lp = new ListParams("tabdoc");
		lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
		lp.WHERE = " @AND tabdoc_typedoc <> -1";
		// The key "doccode_lis" passed here matches the map key under which the button is stored.
		btn_vett.get("doccode_lis").setFilterQuery(conn, gl, lp, "tabdoc", "doccode_lis");
		
		// The "W010" pattern is passed through to MyTextField as given.
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"),
				10, "W010",null));		
		btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"),
				1, 35, "", null, null);
		
		pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"), 1, 17, "Al codice", null, null));			
		// The clean button, through setFilterClear, is bound to both document-code fields.
		btn_vett.put("doccode_clr", new MyButton(pnl_vett.get("doccodefine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		
		txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"), 10, "W010", null));
		btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"), 0, 0, null, null, "Lista documenti", 10));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"), 1, 35, "", null, null);
		
		// Only the start and end document-code fields are passed to the clean button; the other
		// slots are null.
		btn_vett.get("doccode_clr").setFilterClear(context, txt_vett.get("doccodeiniz"),txt_vett.get("doccodefine"),null,null,null,null);
		
		// The date, number and alfa fields share one row per bound, followed by the "Lista" button
		// handled in settaeventi.
		pnl_vett.put("pnl_dociniz",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date",null));
		
		pnl_vett.put("docnuminiz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docnuminiz"), 1, 8, "Numero", 4, null));
		txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"), 10, "N010",null));
		
		pnl_vett.put("docgroupiniz", new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docgroupiniz"), 1, 8, "Alfa", 4, null));
		txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"), 15, "W025",null));
		
		btn_vett.put("btn_dociniz", new MyButton(pnl_vett.get("pnl_dociniz"), 0, 0, null, null, "Lista", 0));
		
		pnl_vett.put("pnl_docfine",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date",null));
		
		pnl_vett.put("docnumfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docnumfine"), 1, 8, "Numero", 4, null));
		txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"), 10, "N010",null));
		
		pnl_vett.put("docgroupfine", new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docgroupfine"), 1, 8, "Alfa", 4, null));
		txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"), 15, "W025",null));
		
		btn_vett.put("btn_docfine", new MyButton(pnl_vett.get("pnl_docfine"), 0, 0, null, null, "Lista", 0));
		
		// Built with the extra false argument, as are the order and analytic/synthetic selectors.
		pnl_vett.put("statocomlav", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("statocomlav", new MyLabel(pnl_vett.get("statocomlav"), 1, 20, "Stato lavoro", null, null));		
		// Index 0 means all headers, so no state filter is added.
		cmb_vett.put("statocomlav", new MyComboBox(pnl_vett.get("statocomlav"), 20, STATOCOMLAV_ITEMS,false));
		
		//**************************************
		// PANNELLO DEL CLIENTE (TAB0)
		//**************************************		
		int btn_height = 15;
		int btn_width = 15; 
		// The customer group. Its start and end codes are numeric fields, read with getInt in
		// setta_filtri.
		pnl_vett.put("pnl_soggetto", new MyPanel(panel_tab0, null,"Cliente"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));										

		// tabella soggetti (clifor) <--- iniziale e finale
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
		
		// The customer multi-select is limited to clifor_codetype = TYPE_CLI, through a condition
		// added to the ListParams WHERE.
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// A fresh ListParams for clifor replaces the tabdoc one, so no tabdoc join or condition
		// carries over.
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = "+Clifor.TYPE_CLI);
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
		
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));		
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 50, "", null, Globs.LBL_BORD_1);
		
		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 50, "", null, Globs.LBL_BORD_1);
		
		btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),null,null,null,null); 		
		
		//**************************************
		// PANNELLO DEI CENTRO DI COSTO (TAB0)
		//**************************************		
		pnl_vett.put("pnl_cencos", new MyPanel(panel_tab0, null,"Centri di Costo"));
		pnl_vett.get("pnl_cencos").setLayout(new BoxLayout(pnl_vett.get("pnl_cencos"), BoxLayout.PAGE_AXIS));		
		
		// tabella centro di costo <--- iniziale finale
		pnl_vett.put("cencoscode_iniz", new MyPanel(pnl_vett.get("pnl_cencos"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("cencoscode_iniz", new MyLabel(pnl_vett.get("cencoscode_iniz"), 1, 17, "Dal codice centro di costo", null, null));
		
		btn_vett.put("cencoscode_lis", new MyButton(pnl_vett.get("cencoscode_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// Set up with null ListParams. Its selection is read only by the cost-analysis branch of
		// the worker.
		btn_vett.get("cencoscode_lis").setFilterQuery(conn, gl, null, "cencostab", "cencoscode_lis");
		
		// Cost-centre codes are text. The analysis branch compares them, quoted, against
		// comlavdet_procode.
		txt_vett.put("cencoscode_iniz", new MyTextField(pnl_vett.get("cencoscode_iniz"), 10, "W010", null));		
		btn_vett.put("cencoscode_iniz", new MyButton(pnl_vett.get("cencoscode_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_cencoscode_iniz_des = new MyLabel(pnl_vett.get("cencoscode_iniz"), 1, 50, "", null, Globs.LBL_BORD_1);		
		
		pnl_vett.put("cencoscode_fine", new MyPanel(pnl_vett.get("pnl_cencos"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("cencoscode_fine", new MyLabel(pnl_vett.get("cencoscode_fine"), 1, 17, "Al codice centro di costo", null, null));
		btn_vett.put("cencoscode_clr", new MyButton(pnl_vett.get("cencoscode_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));		
		txt_vett.put("cencoscode_fine", new MyTextField(pnl_vett.get("cencoscode_fine"), 10, "W010", null));
		btn_vett.put("cencoscode_fine", new MyButton(pnl_vett.get("cencoscode_fine"), 0, 0, null, null, "Lista", 10));
		lbl_cencoscode_fine_des = new MyLabel(pnl_vett.get("cencoscode_fine"), 1, 50, "", null, Globs.LBL_BORD_1);
		
		btn_vett.get("cencoscode_clr").setFilterClear(context, txt_vett.get("cencoscode_iniz"),txt_vett.get("cencoscode_fine"),null,null,null,null); 

		//**************************************
		// PANNELLO DEI PRODOTTI (TAB0)
		//**************************************		
		pnl_vett.put("pnl_profin", new MyPanel(panel_tab0, null,"Dati Prodotti"));
		pnl_vett.get("pnl_profin").setLayout(new BoxLayout(pnl_vett.get("pnl_profin"), BoxLayout.PAGE_AXIS));

		// tabella prodotti <--- iniziale finale
		pnl_vett.put("profincode_iniz", new MyPanel(pnl_vett.get("pnl_profin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("profincode_iniz", new MyLabel(pnl_vett.get("profincode_iniz"), 1, 20, "Dal codice prodotto", null, null));
		txt_vett.put("profincode_iniz", new MyTextField(pnl_vett.get("profincode_iniz"), 15, "W025",null));
		btn_vett.put("profincode_iniz", new MyButton(pnl_vett.get("profincode_iniz"), 0, 0, null, null, "Lista Prodotti", 10));
		lbl_profincode_iniz_des = new MyLabel(pnl_vett.get("profincode_iniz"), 1, 45, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("profincode_fine", new MyPanel(pnl_vett.get("pnl_profin"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("profincode_fine", new MyLabel(pnl_vett.get("profincode_fine"), 1, 20, "Al codice prodotto", null, null));
		txt_vett.put("profincode_fine", new MyTextField(pnl_vett.get("profincode_fine"), 15, "W025",null));
		btn_vett.put("profincode_fine", new MyButton(pnl_vett.get("profincode_fine"), 0, 0, null, null, "Lista Prodotti", 10));
		lbl_profincode_fine_des = new MyLabel(pnl_vett.get("profincode_fine"), 1, 45, "", null, Globs.LBL_BORD_1);
		
		// The product group is hidden as a whole. settaText still looks up its labels, since it
		// does not check visibility.
		Globs.setPanelCompVisible(pnl_vett.get("pnl_profin"), false);		
		
		//**************************************
		// PARAMETRI PER LA STAMPA (TAB0)
		//**************************************		
		pnl_vett.put("pnl_parametri", new MyPanel(panel_tab0, null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null, null));		
		// Positions must stay in step with the branches of getOrderByCol.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 25, ORDERBY_ITEMS,false));

		pnl_vett.put("print_analsint",new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", 2, null));
		// Items come from GlobsBase.STANALSINT_ITEMS. Index 0 turns on the comlavdet detail lines
		// in detail mode.
		cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15,GlobsBase.STANALSINT_ITEMS,false));

		//**************************************
		// PANEL TAB1 - FILTRI PRODOTTI
		//**************************************
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));
		// The product-filter area: horizontal rows of paired range boxes, each box stacking its
		// start and end rows.
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));	
	
		// Parent of the category, group, supplier, discount, commission and VAT rows, stacked
		// vertically.
		pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1, null, null));
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));

		//**************************************
		// CATEGORIE DEL PRODOTTO
		//**************************************
		pnl_vett.put("pnl_catprod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		// Categories 1 and 2 sit side by side in one horizontal row.
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));
		
		// categoria 1
		pnl_vett.put("pnl_catpro_1",new MyPanel(pnl_vett.get("pnl_catprod"), null,"Categoria 1 Prodotto"));
		pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria", null, null));
		txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010",null));
		btn_vett.put("catpro_1_iniz", new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria", null, null));
		txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010",null));
		btn_vett.put("catpro_1_fine", new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		// categoria 2
		pnl_vett.put("pnl_catpro_2",new MyPanel(pnl_vett.get("pnl_catprod"), null,"Categoria 2 Prodotto"));
		pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria", null, null));
		txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010",null));
		btn_vett.put("catpro_2_iniz", new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria", null, null));
		txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010",null));
		btn_vett.put("catpro_2_fine", new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		// categoria 3
		pnl_vett.put("pnl_gruppo_prod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_catpro_3",new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null,"Categoria 3 Prodotto"));
		pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria", null, null));
		txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010",null));
		btn_vett.put("catpro_3_iniz", new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria", null, null));
		txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010",null));
		btn_vett.put("catpro_3_fine", new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));
		lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		// gruppo prodotto
		pnl_vett.put("pnl_gruppo_pro",new MyPanel( pnl_vett.get("pnl_gruppo_prod"), null,"Gruppo Prodotto"));
		pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo", null, null));
		txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010",null));		
		btn_vett.put("gruppo_pro_iniz", new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo", null, null));
		txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010",null));
		btn_vett.put("gruppo_pro_fine", new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		//**************************************								 
		// FORNITORI ABITUALI
		//**************************************
		pnl_vett.put("pnl_fornabit",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));

		// fornabit 1
		pnl_vett.put("pnl_fornabit_1",new MyPanel(pnl_vett.get("pnl_fornabit"), null,"Fornitore abituale 1"));
		pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice", null, null));
		txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010",null));
		btn_vett.put("fornabit_1_iniz", new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice", null, null));
		txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010",null));
		btn_vett.put("fornabit_1_fine", new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		// fornabit 2
		pnl_vett.put("pnl_fornabit_2",new MyPanel(pnl_vett.get("pnl_fornabit"), null,"Fornitore abituale 2"));
		pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice", null, null));
		txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010",null));
		btn_vett.put("fornabit_2_iniz", new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice", null, null));
		txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010",null));
		btn_vett.put("fornabit_2_fine", new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));
		lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		//**************************************
		// TABELLA SCONTI
		//**************************************
		pnl_vett.put("pnl_sconto_prod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_sconto_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"), null,"Tabella degli Sconti"));
		pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice", null, null));
		txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010",null));
		btn_vett.put("sconto_pro_iniz", new MyButton(pnl_vett.get("sconto_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice", null, null));
		txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010",null));
		btn_vett.put("sconto_pro_fine", new MyButton(pnl_vett.get("sconto_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		//**************************************
		// TABELLA PROVVIGIONI
		//**************************************
		pnl_vett.put("pnl_provv_pro",new MyPanel(pnl_vett.get("pnl_sconto_prod"), null,"Tabella delle Provvigioni"));
		pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice", null, null));
		txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010",null));
		btn_vett.put("provv_pro_iniz", new MyButton(pnl_vett.get("provv_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice", null, null));
		txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010",null));
		btn_vett.put("provv_pro_fine", new MyButton(pnl_vett.get("provv_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		//**************************************
		// CODICE IVA
		//**************************************
		pnl_vett.put("pnl_codiva_prod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_codiva_pro",new MyPanel( pnl_vett.get("pnl_codiva_prod"), null,"Codice Iva"));
		pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice", null, null));
		txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010",null));
		btn_vett.put("codiva_pro_iniz", new MyButton(pnl_vett.get("codiva_pro_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "", null, Globs.LBL_BORD_1);

		pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice", null, null));
		txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010",null));
		btn_vett.put("codiva_pro_fine", new MyButton(pnl_vett.get("codiva_pro_fine"), 0, 0, null, null, "Lista", 10));
		lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "", null, Globs.LBL_BORD_1);

		//**************************************
		// FILTRI STANDARD
		//**************************************		
		panel_tab2.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));	
		
		// Built on comlavtes and created last, so the null checks in settaPredef and setta_filtri
		// cover any earlier call.
		ricavanz = new RicAvanz(context, gl, gc, "comlavtes", null);		
		// The advanced-search root panel fills the second tab.
		panel_dati_tab2.add(ricavanz.getRootPanel());		
	}

	/* (non-Javadoc)
	 * @see program.globs.Application#finalize()
	 */
	@Override
	public void finalize() {
		// return se il pulsante di uscita non è abilitato
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		// Reached only when the toolbar's exit button is enabled. Otherwise the method returns at
		// once and nothing is released.
		System.out.println("Uscita " + gl.applic);
		// A form opened as a dialog is disposed. A form opened as a tab is removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		// finalizzatore della toolbar
		baseform.getToolBar().finalize();
		// The connection is released only after the toolbar's own finalize, which still receives a
		// live form.
		Globs.DB.disconnetti(conn,false);
		// Clearing context and baseform makes settacampi return early if it is called after
		// closing.
		context = null;
		baseform = null;
	}
}
