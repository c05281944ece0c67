package program.base;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.GlobsMag;

public class lis0200 extends Application 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Focus loss reloads the description of the field just left, and settaText skips it when its
	 * text is unchanged.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
	
	/* nome programma */
	private String progname = "lis0200";

	public Connection conn = null;
	
	/* focus listener */
	private	MyFocusListener focusListener = new MyFocusListener();

	private String WHERE = "";
	private String OLD_WHERE = "";

	private String CLIFOR_DESC = "clienti";
	/**
	 * Clients by default; CLIFOR_TYPE selects which archive the code and account lookups in
	 * settaText search.
	 */
	private Integer CLIFOR_TYPE = Clifor.TYPE_CLI;

	/* Label Annessi alla PK */
	private MyLabel lbl_clifor_code_iniz_des = null;
	private MyLabel lbl_clifor_code_fine_des = null;
	
	private MyLabel lbl_ragprv_iniz_des = null;
	private MyLabel lbl_ragprv_fine_des = null;
	private MyLabel lbl_ragreg_iniz_des = null;
	private MyLabel lbl_ragreg_fine_des = null;
	private MyLabel lbl_ragnaz_iniz_des = null;
	private MyLabel lbl_ragnaz_fine_des = null;
	
	private MyLabel lbl_mastroconto_des = null;
	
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
	
	private MyLabel lbl_agente_iniz_des = null;
	private MyLabel lbl_agente_fine_des = null;
	
	private MyLabel lbl_pagam_iniz_des = null;
	private MyLabel lbl_pagam_fine_des = null;
	
	private MyLabel lbl_docpaginiz_des = null;
	private MyLabel lbl_docpagfine_des = null;
	
	private MyLabel lbl_listin_iniz_des = null;
	private MyLabel lbl_listin_fine_des = null;
	
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	
	/* Elementi della tabella */
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyButton btn_tablesel_lis = null;
	private MyTextField txt_tablesel_find = null;
	private MyButton btn_tablesel_find = null;
	private MyLabel lbl_countlista = null;
	
	/* richiamo avanzato */
	private RicAvanz ricavanz = null;
		
	private String[] TIPOSTAMPA_ITEMS = {
			"Stampa lista normale",
			"Stampa esposizioni",
			"Stampa etichette",
			"Eliminazione clienti/fornitori",
			"Stampa analisi finanziaria",
	};

	/**
	 * Positions are read by index in getOrderByCol, so reordering this list changes the sort
	 * column.
	 */
	private String[] ORDERBY_ITEMS = {
			"Nessun Ordinamento",
			"Codice",
			"Ragione sociale",
			"Località",
			"Provincia",
			"Nazione"
	};
	
	private String[] CHECKPIVACF_ITEMS = {
			"Nessun controllo",
			"Partite iva errate",
			"Codici fiscali errati",
			"Partite iva e codici fiscali errati",
			"Indirizzo, CAP, Citta, Stato Inesistenti"
	};
	
	/**
	 * Positions 3 and 4 are tested in setMovimentazione, so the period entries must stay there.
	 */
	private String[] MOVIMENTATI_ITEMS = {
			"Tutti",
			"Mai Movimentati",
			"Movimentati almeno una volta",
			"Movimentati in un dato periodo",
			"Non Movimentati in un dato periodo"
	};
	
	private String[] TYPEPERS_ITEMS = {
			"Tutti",
			"Solo persone fisiche",
			"Solo persone giuridiche"			
	};

	private String[] ALLEGATI_ITEMS = {
			"Tutti",
			"Soggetti inclusi in spesometro",
			"Soggetti esclusi da spesometro",
			"Soggetti inclusi in Fatt. Elettronica",
			"Soggetti esclusi da Fatt. Elettronica"
	};

	private String[] FIDO_ITEMS = {
			"Tutti",
			"Con Fido Concesso",
			"Con Fido e Disponibilità Positiva",
			"Con Fido e Disponibilità Negativa",
			"Con Saldo Contabile"
	};	
		
	/* variabili di stato x l'interfaccia */
	public Lis_Form baseform = null;
	public Lis_Toolbar toolbar = null;
	private Gest_Color cf = null;
	
	/* logica di gestione */
	public Gest_Lancio gl = null;
	
	/* export */
	private Print_Export export = null;

	public void setAllDocs(boolean state) {
		chk_vett.get("allselect").setSelected(state);		
		// While "select all" is checked the table is disabled, so the user cannot narrow the full
		// selection by hand.
		table.setEnabled(!chk_vett.get("allselect").isSelected());
		if (table.getRowCount()<=0) return;
		// imposta i valori di selezione
		if (chk_vett.get("allselect").isSelected()) {
			// The early return above is needed because on an empty table this would be
			// setRowSelectionInterval(0, -1), which JTable rejects with an
			// IllegalArgumentException.
			table.setRowSelectionInterval(0,table.getRowCount()-1);
		} else {
			table.clearSelection();			
		}
	}
	
	public lis0200(Gest_Lancio gl, String args) 
	{
		/* connessione al database */	
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		
		// On a failed connection the constructor returns after the message, leaving gl, the colour
		// manager and every component map unset.
		if (conn == null) { 
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE); return; 
		}
		
		/* gestore di lancio */
		this.gl = gl;
		
		/* gestore colori */
		gc = new Gest_Color(gl.applic);		
		
		/* form di input */
        initialize();
		
		/* setto i colori */
		gc.setComponents(this);
		
		/* gestore eventi */
		settaeventi();
		
		/* valori predefiniti */
		settaPredef();
	}

	/**
	 * Only entries 3 and 4 of MOVIMENTATI_ITEMS ("in un dato periodo") take a date range. For any
	 * other choice the dates are cleared as well as hidden, so a stale range cannot stay in the
	 * form unseen.
	 */
	private void setMovimentazione() {
		if (((MyComboBox) cmb_vett.get("movimentati")).getSelectedIndex() != 3 && ((MyComboBox) cmb_vett.get("movimentati")).getSelectedIndex() != 4) {
			((MyTextField) txt_vett.get("docdateiniz")).setText(Globs.DEF_STRING);
			((MyTextField) txt_vett.get("docdatefine")).setText(Globs.DEF_STRING);
			pnl_vett.get("docdate").setVisible(false);		
			((MyTextField) txt_vett.get("docdateiniz")).setEnabled(false);
			((MyTextField) txt_vett.get("docdatefine")).setEnabled(false);						
		} else {
			pnl_vett.get("docdate").setVisible(true);
			((MyTextField) txt_vett.get("docdateiniz")).setEnabled(true);
			((MyTextField) txt_vett.get("docdatefine")).setEnabled(true);
		}		
	}
	
	/* imposta i valori predefiniti */
	public void settaPredef() {
		
		/* date di default */
		String datecurr = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// With a management year Y the default range is 01/01/Y to 31/12/Y. Only the visible date
		// fields are filled.
		String dateiniz = new StringBuilder("01/01/").append(Globs.AZIENDA.getString("azienda_annogest")).toString();
		String datefine = new StringBuilder("31/12/").append(Globs.AZIENDA.getString("azienda_annogest")).toString();
		
		/* date di default */
		if (((MyTextField) txt_vett.get("dtfattiniz")).isVisible()) {
			((MyTextField) txt_vett.get("dtfattiniz")).setMyText(dateiniz);
		}
		if (((MyTextField) txt_vett.get("dtfattfine")).isVisible()) {
			((MyTextField) txt_vett.get("dtfattfine")).setMyText(datefine);
		}
		if (((MyTextField) txt_vett.get("dteffetiniz")).isVisible()) {
			((MyTextField) txt_vett.get("dteffetiniz")).setMyText(dateiniz);
		}
		if (((MyTextField) txt_vett.get("dteffetfine")).isVisible()) {
			((MyTextField) txt_vett.get("dteffetfine")).setMyText(datefine);
		}
		if (((MyTextField) txt_vett.get("dtrifscad")).isVisible()) {
			((MyTextField) txt_vett.get("dtrifscad")).setMyText(datecurr);
		}
		// Put into no-print mode before gl.setKeysData, so the key data is applied to fields whose
		// enable state is already set.
		settacampi(Globs.MODE_NOPRINT,true);
		
		/* imposto la combo della tipologia dei documenti */
		GlobsMag.setComboTabdoc((MyComboBox) cmb_vett.get("docpagtype"), 2, 1);
		
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett, pnl_vett);
		// Runs after setKeysData so the date panel matches whatever the "movimentati" combo holds
		// once defaults are applied.
		setMovimentazione();
		if (ricavanz!=null) {
			// A reset also drops any condition built by the advanced search.
			ricavanz.clearWhere();
		}
	}

	/**
	 * Index 0 returns an empty string, meaning no ordering. Locality, province and nation add
	 * clifor_ragsoc as a second key, so records with the same place come out by name. Any index
	 * outside 0..5, such as -1 with nothing selected, returns Globs.DEF_STRING.
	 */
	public String getOrderByCol() {
		String col = Globs.DEF_STRING;
		if (((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex()==0) col = "";
		else
		if (((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex()==1) col = "clifor_code";
		else
		if (((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex()==2) col = "clifor_ragsoc";
		else
		if (((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex()==3) col = "clifor_ragcom,clifor_ragsoc";
		else
		if (((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex()==4) col = "clifor_ragprv,clifor_ragsoc";
		else
		if (((MyComboBox) cmb_vett.get("printorder")).getSelectedIndex()==5) col = "clifor_ragnaz,clifor_ragsoc";
		return col;
	}
	
	/* procedura di ENABLE dei campi */
	public void settaStato() 
	{
		
		// All text fields, buttons and combos follow baseform.stato_dati together; checkboxes,
		// radio buttons and text areas are left to setKeysData below.
		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Applied after the blanket enable, so any per-key state it sets is the one that remains.
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett, pnl_vett);
		
		// With the type combo disabled, the first usable field is the starting client/supplier
		// code, so focus goes there.
		if (!((MyComboBox) cmb_vett.get("clifor_type")).isEnabled()) {
			((MyTextField) txt_vett.get("clifor_code_iniz")).requestFocusInWindow();
		}
	}

	/**
	 * Refreshes the description label next to each code field. Pass null to refresh all of them,
	 * or a component to refresh only that field when its text changed.
	 */
	public void settaText(Component comp) 
	{	
		
		// Precedence is comp==null || (comp.equals(field) && changed): with a null comp every
		// lookup runs whether or not the text changed; with a component only its own changed field
		// is looked up.
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("clifor_code_iniz"))) && ((MyTextField) txt_vett.get("clifor_code_iniz")).isTextChanged()) {
			Clifor.findrecord_obj(conn, CLIFOR_TYPE,((MyTextField) txt_vett.get("clifor_code_iniz")),(MyLabel) lbl_clifor_code_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("clifor_code_fine"))) && ((MyTextField) txt_vett.get("clifor_code_fine")).isTextChanged()) {
			Clifor.findrecord_obj(conn, CLIFOR_TYPE,((MyTextField) txt_vett.get("clifor_code_fine")),(MyLabel) lbl_clifor_code_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragprv_iniz"))) && ((MyTextField) txt_vett.get("ragprv_iniz")).isTextChanged()) {
			// Each Paesi pair uses its own numeric selector: 2 for the ragprv fields, 1 for ragreg
			// and 0 for ragnaz. Only the label argument changes between start and end.
			Paesi.findrecord_obj(conn, 2,null,((MyTextField) txt_vett.get("ragprv_iniz")),null,null,(MyLabel) lbl_ragprv_iniz_des,null);		
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragprv_fine"))) && ((MyTextField) txt_vett.get("ragprv_fine")).isTextChanged()) {
			Paesi.findrecord_obj(conn, 2,null,((MyTextField) txt_vett.get("ragprv_fine")),null,null,(MyLabel) lbl_ragprv_fine_des,null);		
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragreg_iniz"))) && ((MyTextField) txt_vett.get("ragreg_iniz")).isTextChanged()) {
			Paesi.findrecord_obj(conn, 1,null,((MyTextField) txt_vett.get("ragreg_iniz")),null,null,(MyLabel) lbl_ragreg_iniz_des,null);		
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragreg_fine"))) && ((MyTextField) txt_vett.get("ragreg_fine")).isTextChanged()) {
			Paesi.findrecord_obj(conn, 1,null,((MyTextField) txt_vett.get("ragreg_fine")),null,null,(MyLabel) lbl_ragreg_fine_des,null);		
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragnaz_iniz"))) && ((MyTextField) txt_vett.get("ragnaz_iniz")).isTextChanged()) {
			Paesi.findrecord_obj(conn, 0,null,((MyTextField) txt_vett.get("ragnaz_iniz")),null,null,(MyLabel) lbl_ragnaz_iniz_des,null);		
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("ragnaz_fine"))) && ((MyTextField) txt_vett.get("ragnaz_fine")).isTextChanged()) {
			Paesi.findrecord_obj(conn, 0,null,((MyTextField) txt_vett.get("ragnaz_fine")),null,null,(MyLabel) lbl_ragnaz_fine_des,null);		
		}
		
		// Mastro and conto share one description label, so a change to either field reruns the
		// same lookup. When comp is null the || short-circuits, so comp.equals is never reached on
		// null.
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("clifor_mastro"))) && ((MyTextField) txt_vett.get("clifor_mastro")).isTextChanged() || 
		   comp.equals(((MyTextField) txt_vett.get("clifor_conto"))) && ((MyTextField) txt_vett.get("clifor_conto")).isTextChanged()) {
			// The account type passed to Pconti is 1 for clients and 2 for suppliers, following
			// CLIFOR_TYPE.
			Integer typeco = 1;
			if (CLIFOR_TYPE.equals(Clifor.TYPE_FOR)) {
				typeco = 2;
			}
			Pconti.findrecord_obj(conn, typeco,((MyTextField) txt_vett.get("clifor_mastro")),((MyTextField) txt_vett.get("clifor_conto")),null,(MyLabel) lbl_mastroconto_des,Globs.DEF_STRING);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("categ_1_iniz"))) && ((MyTextField) txt_vett.get("categ_1_iniz")).isTextChanged()) {
			Catclifor.findrecord_obj(conn, ((MyTextField) txt_vett.get("categ_1_iniz")),(MyLabel) lbl_categ_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("categ_1_fine"))) && ((MyTextField) txt_vett.get("categ_1_fine")).isTextChanged()) {
			Catclifor.findrecord_obj(conn, ((MyTextField) txt_vett.get("categ_1_fine")),(MyLabel) lbl_categ_1_fine_des, Globs.STR_CAMPOFINE);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("categ_2_iniz"))) && ((MyTextField) txt_vett.get("categ_2_iniz")).isTextChanged()) {
			Catclifor.findrecord_obj(conn, ((MyTextField) txt_vett.get("categ_2_iniz")),(MyLabel) lbl_categ_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("categ_2_fine"))) && ((MyTextField) txt_vett.get("categ_2_fine")).isTextChanged()) {
			Catclifor.findrecord_obj(conn, ((MyTextField) txt_vett.get("categ_2_fine")),(MyLabel) lbl_categ_2_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp==null || comp.equals(((MyTextField) txt_vett.get("gruppo_1_iniz"))) && ((MyTextField) txt_vett.get("gruppo_1_iniz")).isTextChanged()) {
			Grpclifor.findrecord_obj(conn, ((MyTextField) txt_vett.get("gruppo_1_iniz")),(MyLabel) lbl_gruppo_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("gruppo_1_fine"))) && ((MyTextField) txt_vett.get("gruppo_1_fine")).isTextChanged()) {
			Grpclifor.findrecord_obj(conn, ((MyTextField) txt_vett.get("gruppo_1_fine")),(MyLabel) lbl_gruppo_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp==null || comp.equals(((MyTextField) txt_vett.get("gruppo_2_iniz"))) && ((MyTextField) txt_vett.get("gruppo_2_iniz")).isTextChanged()) {
			Grpclifor.findrecord_obj(conn, ((MyTextField) txt_vett.get("gruppo_2_iniz")),(MyLabel) lbl_gruppo_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("gruppo_2_fine"))) && ((MyTextField) txt_vett.get("gruppo_2_fine")).isTextChanged()) {
			Grpclifor.findrecord_obj(conn, ((MyTextField) txt_vett.get("gruppo_2_fine")),(MyLabel) lbl_gruppo_2_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("zona_1_iniz"))) && ((MyTextField) txt_vett.get("zona_1_iniz")).isTextChanged()) {
			Tabzone.findrecord_obj(conn, ((MyTextField) txt_vett.get("zona_1_iniz")),(MyLabel) lbl_zona_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("zona_1_fine"))) && ((MyTextField) txt_vett.get("zona_1_fine")).isTextChanged()) {
			Tabzone.findrecord_obj(conn, ((MyTextField) txt_vett.get("zona_1_fine")),(MyLabel) lbl_zona_1_fine_des, Globs.STR_CAMPOFINE);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("zona_2_iniz"))) && ((MyTextField) txt_vett.get("zona_2_iniz")).isTextChanged()) {
			Tabzone.findrecord_obj(conn, ((MyTextField) txt_vett.get("zona_2_iniz")),(MyLabel) lbl_zona_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("zona_2_fine"))) && ((MyTextField) txt_vett.get("zona_2_fine")).isTextChanged()) {
			Tabzone.findrecord_obj(conn, ((MyTextField) txt_vett.get("zona_2_fine")),(MyLabel) lbl_zona_2_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("agente_iniz"))) && ((MyTextField) txt_vett.get("agente_iniz")).isTextChanged()) {
			Tabage.findrecord_obj(conn, ((MyTextField) txt_vett.get("agente_iniz")),(MyLabel) lbl_agente_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("agente_fine"))) && ((MyTextField) txt_vett.get("agente_fine")).isTextChanged()) {
			Tabage.findrecord_obj(conn, ((MyTextField) txt_vett.get("agente_fine")),(MyLabel) lbl_agente_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp==null || comp.equals(((MyTextField) txt_vett.get("pagam_iniz"))) && ((MyTextField) txt_vett.get("pagam_iniz")).isTextChanged()) {
			Tabpag.findrecord_obj(conn, ((MyTextField) txt_vett.get("pagam_iniz")),(MyLabel) lbl_pagam_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("pagam_fine"))) && ((MyTextField) txt_vett.get("pagam_fine")).isTextChanged()) {
			Tabpag.findrecord_obj(conn, ((MyTextField) txt_vett.get("pagam_fine")),(MyLabel) lbl_pagam_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("docpaginiz"))) && ((MyTextField) txt_vett.get("docpaginiz")).isTextChanged()) {
			Tabdoc.findrecord_obj(conn, ((MyTextField) txt_vett.get("docpaginiz")),(MyLabel) lbl_docpaginiz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("docpagfine"))) && ((MyTextField) txt_vett.get("docpagfine")).isTextChanged()) {
			Tabdoc.findrecord_obj(conn, ((MyTextField) txt_vett.get("docpagfine")),(MyLabel) lbl_docpagfine_des, Globs.STR_CAMPOFINE);
		}

		if (comp==null || comp.equals(((MyTextField) txt_vett.get("vettore_1_iniz"))) && ((MyTextField) txt_vett.get("vettore_1_iniz")).isTextChanged()) {
			// The carrier lookup takes no connection from this form, unlike the other lookups
			// here.
			Tabvett.findrecord_obj(((MyTextField) txt_vett.get("vettore_1_iniz")),(MyLabel) lbl_vettore_1_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("vettore_1_fine"))) && ((MyTextField) txt_vett.get("vettore_1_fine")).isTextChanged()) {
			Tabvett.findrecord_obj(((MyTextField) txt_vett.get("vettore_1_fine")),(MyLabel) lbl_vettore_1_fine_des, Globs.STR_CAMPOFINE);
		}

		if (comp==null || comp.equals(((MyTextField) txt_vett.get("vettore_2_iniz"))) && ((MyTextField) txt_vett.get("vettore_2_iniz")).isTextChanged()) {
			Tabvett.findrecord_obj(((MyTextField) txt_vett.get("vettore_2_iniz")),(MyLabel) lbl_vettore_2_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("vettore_2_fine"))) && ((MyTextField) txt_vett.get("vettore_2_fine")).isTextChanged()) {
			Tabvett.findrecord_obj(((MyTextField) txt_vett.get("vettore_2_fine")),(MyLabel) lbl_vettore_2_fine_des, Globs.STR_CAMPOFINE);
		}
		
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("listin_iniz"))) && ((MyTextField) txt_vett.get("listin_iniz")).isTextChanged()) {
			Listin.findrecord_obj(conn, ((MyTextField) txt_vett.get("listin_iniz")),(MyLabel) lbl_listin_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if (comp==null || comp.equals(((MyTextField) txt_vett.get("listin_fine"))) && ((MyTextField) txt_vett.get("listin_fine")).isTextChanged()) {
			Listin.findrecord_obj(conn, ((MyTextField) txt_vett.get("listin_fine")),(MyLabel) lbl_listin_fine_des, Globs.STR_CAMPOFINE);
		}
		
		return;
	}

	/**
	 * Does nothing until baseform exists. Enable states are always refreshed, but descriptions are
	 * reloaded only when setOpenMode returns true.
	 */
	public void settacampi(int openmode,boolean settaval) 
	{	
		/* settaggio dei campi */
		if (baseform==null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret==false) 
		{
			settaStato();
			return;
		}
		else
		{
			settaStato();
			settaText(null);			
		}
	}

	/**
	 * No key check is made for this list; every call passes.
	 */
	public Boolean checkChiavi() {
		return true;
	}

}
