package program.magazzino;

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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Popup_Filter;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

public class mag2400 extends Application {

	private static final long 	serialVersionUID 	= 1L;
	private 	String 			progname 			= "mag2400";			// nome programma
	public 		Connection 		conn 				= null;				// connessione al db mysql per questo programma
	private 	MyFocusListener focusListener 		= new MyFocusListener();				// gestore focus tipo uscita per aggiornare eventuali campi
	private 	String 			WHERE 				= null;				// filtri di selezione della query

	// Variabili per la gestione della stampa
	private		String			CT_VAR_1		= "";
	private		String			CT_VAR_2		= "";
	private		String			CT_VAR_3		= "";
	private		String			CC_DESCRIGA		= ""; 
	private		Double			CC_QTAENT		= 0.0;
	private		Double			CC_QTAUSC		= 0.0;
	private		Double			CC_VARQTA		= 0.0;
	private		Double			CC_VALENT		= 0.0;
	private		Double			CC_VALUSC		= 0.0;
	private		Double			CC_VARVAL		= 0.0;
	private		Double			CC_PREZENT		= 0.0;
	private		Double			CC_PREZUSC		= 0.0;
	private		String			CR_QTAENT		= "";
	private		String			CR_QTAUSC		= "";
	private		String			CR_VARQTA		= "";
	private		String			CR_VALQTAENT	= "";
	private		String			CR_VALQTAUSC	= "";
	private		String			CR_VALENT		= "";
	private		String			CR_VALUSC		= "";
	private		String			CR_VARVAL		= "";
	private		String			CR_PEZZIENT		= "";
	private		String			CR_PEZZIUSC		= "";
	private		String			CR_VARPEZZI		= "";
	private		String			CR_VALPEZZIENT	= "";
	private		String			CR_VALPEZZIUSC	= "";	
	private		String			CR_TOTGIAC		= "";
	// Field label panel tab 0
	private MyLabel lbl_codedep_iniz_des 		= null;
	private MyLabel lbl_codedep_fine_des 		= null;
	private MyLabel lbl_codepro_iniz_des 	= null;
	private MyLabel lbl_codepro_fine_des 	= null;
	// Fine field label panel tab 0

	// Field label panel tab 1
	private MyLabel lbl_catpro_1_iniz_des 		= null;
	private MyLabel lbl_catpro_1_fine_des 		= null;
	private MyLabel lbl_catpro_2_iniz_des 		= null;
	private MyLabel lbl_catpro_2_fine_des 		= null;
	private MyLabel lbl_catpro_3_iniz_des 		= null;
	private MyLabel lbl_catpro_3_fine_des 		= null;
	private MyLabel lbl_gruppo_pro_iniz_des 	= null;
	private MyLabel lbl_gruppo_pro_fine_des 	= null;
	private MyLabel lbl_fornabit_1_iniz_des 	= null;
	private MyLabel lbl_fornabit_1_fine_des 	= null;
	private MyLabel lbl_fornabit_2_iniz_des 	= null;
	private MyLabel lbl_fornabit_2_fine_des 	= null;
	private MyLabel lbl_marca_pro_iniz_des 		= null;
	private MyLabel lbl_modello_pro_iniz_des 	= null;
	// Fine field label panel tab 1

	//	 Items ordinamento
	private String[] 	 ORDERBY_ITEMS = { "Codice prodotto","Descrizione prodotto"};


	public Lis_Form	 	baseform	= null;
	private Print_Export export;
	public  Gest_Mag	 		gestmag;
	public  Gest_Cont	 		gestcon;
	public  Gest_Eff	 			gesteff;
	public  Gest_Provv	  	gestprovv;


	/**
	 * Costruttore del programma
	 */
	public mag2400(Gest_Lancio gl,String args) {

		// If the connection fails, the constructor stops early and leaves the form uninitialised.
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null)  {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc		= new Gest_Color(gl.applic);

		initialize(); // Inizializza i tutti i field.
		gc.setComponents(this);
		settaeventi(); // Imposta i listener per i vari eventi sui componenti
		settaPredef();
	}


	/**
	 * Impostazioni dei dati predefiniti (Default)
	 */
	public void settaPredef() {
		
		// The start date defaults to January 1 of the management year, and the end date defaults
		// to today. Both are set only when the fields are visible.
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);

		// Gestione nuovi filtri
		if(txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if(txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);

		settacampi(Globs.MODE_NOPRINT,true);

		// inizializza i dati
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}



	/**
	 * Imposta il cmbColumnSort selezionato
	 * 
	 * @return Il nome della colonna da applicare all'ORDERBY
	 */
	public String getOrderByCol() {

		String col = "";
		// The indexes follow ORDERBY_ITEMS: 0 is code and 1 is description. Any other index gives
		// an empty ORDER BY.
		if ( cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "anapro_code ASC";
		} else if ( cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "anapro_descript ASC";
		}

		return col;
	}


	/**
	 * Imposta i dati di tutti i campi per il modo "stato".
	 * Ogni field, in base a se i dati possono essere 
	 * modificati o meno, viene abilitato/disabilitato.
	 */
	@Override
	public void settaStato() {

		for (Map.Entry<String, MyLabel>  entry : lbl_vett.entrySet())     entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField>  entry : txt_vett.entrySet())    		entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton>   entry : btn_vett.entrySet())    		entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())    entry.getValue().setEnabled(baseform.stato_dati);

		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}


	/* (non Javadoc)
	 * @see program.globs.Application#settaText(java.awt.Component)
	 */
	@Override
	public void settaText(Component comp) {

		// Lettura codice deposito iniziale
		if (comp == null || comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged())
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);

		// Lettura codice deposito finale
		if (comp == null || comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged())
			Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);

		// Lettura codice prodotto iniziale
		if (comp == null || comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged())
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);

		// Lettura codice prodotto finale
		if (comp == null || comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged())
			Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);

		// Lettura catprod_1 iniziale
		if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged())
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);

		// Lettura catprod_1 finale
		if (comp == null || comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged())
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);


		// Lettura catprod_2 iniziale
		if (comp == null || comp.equals(txt_vett.get("catpro_2_iniz")) && txt_vett.get("catpro_2_iniz").isTextChanged())
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"), lbl_catpro_2_iniz_des, Globs.STR_CAMPOINIZ);

		// Lettura catprod_2 finale
		if (comp == null || comp.equals(txt_vett.get("catpro_2_fine")) && txt_vett.get("catpro_2_fine").isTextChanged())
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"), lbl_catpro_2_fine_des, Globs.STR_CAMPOFINE);


		// Lettura catprod_3 iniziale
		if (comp == null || comp.equals(txt_vett.get("catpro_3_iniz")) && txt_vett.get("catpro_3_iniz").isTextChanged())
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"), lbl_catpro_3_iniz_des, Globs.STR_CAMPOINIZ);

		// Lettura catprod_3 finale
		if (comp == null || comp.equals(txt_vett.get("catpro_3_fine")) && txt_vett.get("catpro_3_fine").isTextChanged())
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"), lbl_catpro_3_fine_des, Globs.STR_CAMPOFINE);

		// Lettura gruppo prodotto iniziale
		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_iniz")) && txt_vett.get("gruppo_pro_iniz").isTextChanged())
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"), lbl_gruppo_pro_iniz_des, Globs.STR_CAMPOINIZ);

		// Lettura gruppo prodotto finale
		if (comp == null || comp.equals(txt_vett.get("gruppo_pro_fine")) && txt_vett.get("gruppo_pro_fine").isTextChanged())
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"), lbl_gruppo_pro_fine_des, Globs.STR_CAMPOFINE);

		// Lettura fornitore 1 iniziale
		if (comp == null || comp.equals(txt_vett.get("fornabit_1_iniz")) && txt_vett.get("fornabit_1_iniz").isTextChanged())
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), lbl_fornabit_1_iniz_des, Globs.STR_CAMPOINIZ);

		// Lettura fornitore 1 finale
		if (comp == null || comp.equals(txt_vett.get("fornabit_1_fine")) && txt_vett.get("fornabit_1_fine").isTextChanged())
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), lbl_fornabit_1_fine_des, Globs.STR_CAMPOFINE);


		// Lettura fornitore 2 iniziale
		if (comp == null || comp.equals(txt_vett.get("fornabit_2_iniz")) && txt_vett.get("fornabit_2_iniz").isTextChanged())
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), lbl_fornabit_2_iniz_des, Globs.STR_CAMPOINIZ);

		// Lettura fornitore 2 finale
		if (comp == null || comp.equals(txt_vett.get("fornabit_2_fine")) && txt_vett.get("fornabit_2_fine").isTextChanged())
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), lbl_fornabit_2_fine_des, Globs.STR_CAMPOFINE);

		// Lettura TABMARCA
		if (comp == null || comp.equals(txt_vett.get("marca_pro_iniz")) && txt_vett.get("marca_pro_iniz").isTextChanged())
			Tabmarca.findrecord_obj(conn, txt_vett.get("marca_pro_iniz"), lbl_marca_pro_iniz_des, Globs.STR_TUTTE);

		// Lettura TABMODELLO
		if (comp == null || comp.equals(txt_vett.get("modello_pro_iniz")) && txt_vett.get("modello_pro_iniz").isTextChanged())
			Tabmodello.findrecord_obj(conn, txt_vett.get("modello_pro_iniz"), lbl_modello_pro_iniz_des, Globs.STR_TUTTI);

	}
	

	/**
	 * Controlla il tipo di modo con quale è stata aperto il
	 * modulo (MODIFICA, INSERIMENTO, ......)
	 * In base a questo setta i campi.
	 * 
	 * @param settaval 	richiede se bisogna settare i campi o basta solo
	 * 					lo STATO (abilitato/disabilitato)
	 */
	public void settacampi(int openmode,boolean settaval) { 

		// This returns before initialize() has created the form. When setOpenMode reports false,
		// only the enabled state is refreshed and descriptions are not reloaded.
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);

		if (ret == false) {
			settaStato();
			return;
		}

		settaStato();
		settaText(null);
	}

	//-------------------------------------
	// Controllo se i valori sono corretti
	//------------------------------------
	/**
	 * Controllo sintassi chiavi del record 
	 */
	public Boolean checkChiavi()  {
		return true;
	}
	//-------------------------------------
	// Controllo campi da registrare
	//------------------------------------
	/**
	 * Controllo sintassi valori. 
	 */
	public Boolean checkDati()  {
		return true;	
	}

	/**
	 * Prepara un valore da inserire tra apici in una condizione SQL.
	 */
	private static String escSql(String val) {
		if (val == null) return null;
		// Backslashes are doubled before quotes. If the quotes were doubled first, a backslash
		// placed before a quote would escape the closing quote. For example, a\'b becomes a\\''b.
		// A null input returns null, and string concatenation then turns it into the text "null".
		return val.replace("\\", "\\\\").replace("'", "''");
	}


	/**
	 * Setta i vari filtri disponibili, verificando se i campi sono
	 * pieni.
	 * 
	 * @param sel_filters elenco dei filtri da restituire
	 * @return i filtri selezionati
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {

		String tmp_where= "";
		String ret_filters = "";
		String popfilter = null;

		WHERE = "";

		// FILTRO CODICE PRODOTTO INIZIO
		if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_code >= '" + escSql(txt_vett.get("codepro_iniz").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codepro_iniz"))
				ret_filters += tmp_where;
		}
		// FILTRO CODICE PRODOTTO FINE
		if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_code <= '" + escSql(txt_vett.get("codepro_fine").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codepro_fine"))
				ret_filters += tmp_where;
		}
		// FILTRO CODICE PRODOTTO SELEZIONATI	
		popfilter = (btn_vett.get("codepro_lis").getFilterWhere("anapro_code","anapro_code",Popup_Filter.TYPECOL_STR));
		if (!Globs.checkNullEmpty(popfilter)) 
			WHERE += popfilter;

		// NUOVI CAMPI CATEGORIA (1,2,3)
		// FILTRO CATEGORIA 1 INIZIO		
		if (txt_vett.get("catpro_1_iniz").isVisible() 
				&& !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 >= '" 
					+ escSql(txt_vett.get("catpro_1_iniz").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_iniz"))
				ret_filters += tmp_where;
		}
		// FILTRO CATEGORIA 1 FINE
		if (txt_vett.get("catpro_1_fine").isVisible() 
				&& !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 <= '" + escSql(txt_vett.get("catpro_1_fine").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_fine"))
				ret_filters += tmp_where;
		}
		// FILTRO CATEGORIA 1 SELEZIONATI
		popfilter = (btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code",
				"anapro_categ_1", Popup_Filter.TYPECOL_STR));
		if (!Globs.checkNullEmpty(popfilter)) 
			WHERE += popfilter;
		// FILTRO CATEGORIA 2 INIZIO		
		if (txt_vett.get("catpro_2_iniz").isVisible() 
				&& !txt_vett.get("catpro_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 >= '" + escSql(txt_vett.get("catpro_2_iniz").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_2_iniz"))
				ret_filters += tmp_where;
		}
		// FILTRO CATEGORIA 2 FINE
		if (txt_vett.get("catpro_2_fine").isVisible() 
				&& !txt_vett.get("catpro_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_2 <= '" + escSql(txt_vett.get("catpro_2_fine").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_2_fine"))
				ret_filters += tmp_where;
		}
		// FILTRO CATEGORIA 2 SELEZIONATI
		popfilter = (btn_vett.get("catpro_2_lis").getFilterWhere("catprod_code",
				"anapro_categ_2", Popup_Filter.TYPECOL_STR));
		if (!Globs.checkNullEmpty(popfilter)) 
			WHERE += popfilter;

		// FILTRO CATEGORIA 3 INIZIO		
		if (txt_vett.get("catpro_3_iniz").isVisible() 
				&& !txt_vett.get("catpro_3_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 >= '" + 
					escSql(txt_vett.get("catpro_3_iniz").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_3_iniz"))
				ret_filters += tmp_where;
		}
		// FILTRO CATEGORIA 3 FINE
		if (txt_vett.get("catpro_3_fine").isVisible() 
				&& !txt_vett.get("catpro_3_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_3 <= '" + 
					escSql(txt_vett.get("catpro_3_fine").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_3_fine"))
				ret_filters += tmp_where;
		}
		// FILTRO CATEGORIA 3 SELEZIONATI
		popfilter = (btn_vett.get("catpro_3_lis").getFilterWhere("catprod_code",
				"anapro_categ_3", Popup_Filter.TYPECOL_STR));
		if (!Globs.checkNullEmpty(popfilter)) 
			WHERE += popfilter;


		// FILTRO  GRUPPO CODICE PRODOTTO INIZIO
		if (txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo" + 
					" >= '" + escSql(txt_vett.get("gruppo_pro_iniz").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_pro_iniz"))
				ret_filters += tmp_where;
		}
		// FILTRO  GRUPPO CODICE PRODOTTO FINE
		if (txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_gruppo" + 
					" <= '" + escSql(txt_vett.get("gruppo_pro_fine").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("gruppo_pro_fine"))
				ret_filters += tmp_where;
		}
		// FILTRO  GRUPPO CODICE PRODOTTO SELEZIONATI
		popfilter = (btn_vett.get("gruppo_pro_lis").getFilterWhere("grpprod_code",
				"anapro_gruppo", Popup_Filter.TYPECOL_STR));
		if (!Globs.checkNullEmpty(popfilter)) 
			WHERE += popfilter;

		// FILTRO CODICE FORNITORE INIZIO	
		if (txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1" + 
					" >= '" + escSql(txt_vett.get("fornabit_1_iniz").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_1_iniz"))
				ret_filters += tmp_where;
		}
		// FILTRO CODICE FORNITORE FINE
		if (txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_1" + 
					" <= '" + escSql(txt_vett.get("fornabit_1_fine").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_1_fine"))
				ret_filters += tmp_where;
		}
		// FILTRO CODICE FORNITORE SELEZIONATI
		popfilter = (btn_vett.get("fornabit_1_lis").getFilterWhere("clifor_code",
				"anapro_fornabit_1" ,Popup_Filter.TYPECOL_INT));
		if (!Globs.checkNullEmpty(popfilter)) 
			WHERE += popfilter;


		// FILTRO SECONDO CODICE FORNITORE INIZIO
		if (txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2" + 
					" >= '" + escSql(txt_vett.get("fornabit_2_iniz").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_2_iniz"))
				ret_filters += tmp_where;
		}
		// FILTRO SECONDO CODICE FORNITORE FINE
		if (txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_fornabit_2" + 
					" <= '" + escSql(txt_vett.get("fornabit_2_fine").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("fornabit_2_fine"))
				ret_filters += tmp_where;
		}
		// FILTRO SECONDO CODICE FORNITORE SELEZIONATI
		popfilter = (btn_vett.get("fornabit_2_lis").getFilterWhere("clifor_code",
				"anapro_fornabit_2" ,Popup_Filter.TYPECOL_INT));
		if (!Globs.checkNullEmpty(popfilter)) 
			WHERE += popfilter;

		// FILTRO  MARCA CODICE PRODOTTO
		if ( txt_vett.get("marca_pro_iniz").isVisible() && !txt_vett.get("marca_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_marca" + 
					" = '" + escSql(txt_vett.get("marca_pro_iniz").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("marca_pro_iniz"))
				ret_filters += tmp_where;
		}
		// FILTRO  MARCA CODICE PRODOTTO SELEZIONATI
		popfilter = (btn_vett.get("marca_pro_iniz_lis").getFilterWhere("tabmarca_code",
				"anapro_marca" ,Popup_Filter.TYPECOL_STR));
		if (!Globs.checkNullEmpty(popfilter)) 
			WHERE += popfilter;

		// FILTRO  MODELLO DEL PRODOTTO INIZIALE
		if ( txt_vett.get("modello_pro_iniz").isVisible() && 
				!txt_vett.get("modello_pro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_modello = '" + 
					escSql(txt_vett.get("modello_pro_iniz").getText()) +"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("modello_pro_iniz"))
				ret_filters += tmp_where;
		}
		// FILTRO  MODELLO DEL PRODOTTO INIZIALE SELEZIONATI
		popfilter = (btn_vett.get("modello_pro_iniz_lis").getFilterWhere("tabmodello_code",
				"anapro_modello" ,Popup_Filter.TYPECOL_STR));
		if (!Globs.checkNullEmpty(popfilter)) 
			WHERE += popfilter;

		// SOLO SE si proviene da un componente gestionale 
		// aggiungo i filtri di quel componente
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for (int x =0; x<tmp_vett.size();x++) {
					// Each fixkeys entry maps a column name to a list of {operator, value} pairs.
					// Every pair adds one more AND condition, and only the value is quoted and
					// escaped. For example, key "anapro_code" with pair {"=", "A1"} gives " @AND
					// anapro_code = 'A1'".
					WHERE += " @AND " +entry.getKey() +" " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"+escSql(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'";
				}
			}
		}

		// Per prelevare solo righe di giacen con codice prodotto
		if (!txt_vett.get("codedep_iniz").getText().isEmpty() ||
				!txt_vett.get("codedep_fine").getText().isEmpty() ) {
			// A deposit range only makes sense on rows that are joined to a stock record. This
			// line drops product rows that have no stock row.
			WHERE += " @AND giacen_codepro IS NOT NULL";

			// FILTRO DEPOSITO INIZIO	
			if (!txt_vett.get("codedep_iniz").getText().isEmpty()) {
				// These deposit clauses use a literal AND instead of "@AND". That is safe here
				// because the "@AND giacen_codepro IS NOT NULL" added just above always comes
				// first and opens the WHERE. If that line is moved or removed, the query starts
				// with a bare AND.
				tmp_where = " AND giacen_codedep" + 
						" >= '" + escSql(txt_vett.get("codedep_iniz").getText()) +"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("codedep_iniz"))
					ret_filters += tmp_where;
			}
			// FILTRO DEPOSITO FINE
			if (!txt_vett.get("codedep_fine").getText().isEmpty()) {
				tmp_where = " AND giacen_codedep" + 
						" <= '" + escSql(txt_vett.get("codedep_fine").getText()) +"'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("codedep_fine"))
					ret_filters += tmp_where;
			}
		}

		// The filters are all built with the "@AND" placeholder, so the order of the clauses does
		// not matter. The first one becomes WHERE and all the others become AND. If no filter was
		// set, WHERE stays an empty string.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		// ret_filters holds only the clauses whose field names are in sel_filters. The placeholder
		// is replaced on it separately so that it forms a complete WHERE of its own. Popup
		// multi-select filters and fixkeys never go into ret_filters.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");


		return ret_filters;
	}
	

	/**
	 *  SISTEMAZIONE DEI LISTENER 
	 */	
	private class TBListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {

			// Se viene premuto il bottone per accedere ai comandi programmabili
			if (event.getSource() == baseform.getToolBar().btntb_progext ) {

				// Lettura codice deposito iniziale
				if (getCompFocus() == txt_vett.get("codedep_iniz"))
					MyClassLoader.execPrg(context,"ges2500","",Gest_Lancio.VISMODE_DLG);
				// Lettura codice deposito finale
				else if (getCompFocus() == txt_vett.get("codedep_fine"))
					MyClassLoader.execPrg(context,"ges2500","",Gest_Lancio.VISMODE_DLG);
				// Lettura codice prodotto iniziale
				else if (getCompFocus() == txt_vett.get("codepro_iniz"))
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				// Lettura codice prodotto finale
				else if (getCompFocus() == txt_vett.get("codepro_fine"))
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				// Lettura catprod_1 iniziale
				else if (getCompFocus() == txt_vett.get("catpro_1_iniz"))
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				// Lettura catprod_1 finale
				else if (getCompFocus() == txt_vett.get("catpro_1_fine"))
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				// Lettura catprod_2 iniziale
				else if (getCompFocus() == txt_vett.get("catpro_2_iniz"))
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				// Lettura catprod_2 finale
				else if (getCompFocus() == txt_vett.get("catpro_2_fine"))
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				// Lettura catprod_3 iniziale
				else if (getCompFocus() == txt_vett.get("catpro_3_iniz"))
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				// Lettura catprod_3 finale
				else if (getCompFocus() == txt_vett.get("catpro_3_fine"))
					MyClassLoader.execPrg(context,"ges2400","",Gest_Lancio.VISMODE_DLG);
				// Lettura fornitore 1 iniziale
				else if (getCompFocus() == txt_vett.get("fornabit_1_iniz"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				// Lettura fornitore 1 finale
				else if (getCompFocus() == txt_vett.get("fornabit_1_fine"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				// Lettura fornitore 2 iniziale
				else if (getCompFocus() == txt_vett.get("fornabit_2_iniz"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				// Lettura fornitore 2 finale
				else if (getCompFocus() == txt_vett.get("fornabit_2_fine"))
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				// Lettura marca
				else if (getCompFocus() == txt_vett.get("marca_pro_iniz"))
					MyClassLoader.execPrg(context,"ges2480","",Gest_Lancio.VISMODE_DLG);
				// Lettura modello
				else if (getCompFocus() == txt_vett.get("modello_pro_iniz"))
					MyClassLoader.execPrg(context,"ges2490","",Gest_Lancio.VISMODE_DLG);


				// The focused field gets focus back once the lookup program started from the
				// toolbar has run.
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(context,conn,(JButton)event.getSource(),progname);
			}
		}
	} 

	// ---------------------------
	// Eventi sui tasti funzione
	// ---------------------------
	/**
	 * Metodo che contiene tutti gli eventi principali del programma, 
	 * ad esempio la lettura di un field per l'interrogazione del db (ad esempio
	 * se esce il focus si cerca il nome cliente per quel codice). Tutti gli
	 * eventi vengono settati entro questo metodo.
	 */
	public void settaeventi () {

		// --------------------------------------------------------------------------
		// Eventi della finestra per azioni automatizzate quando si cambia TAB
		// --------------------------------------------------------------------------
		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null) { 
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() != 0) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}	

		// Eventi del deposito iniziale. 
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"),
				txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);

		// Eventi del deposito finale.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"),
				txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);

		// Eventi del prodotto inziale.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),
				txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);

		// Eventi del prodotto finale.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"),
				txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

		// Eventi del catprod_1 iniziale.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"),
				txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);

		// Eventi del catprod_1 finale.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"),
				txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);

		// Eventi del catprod_2 iniziale.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"),
				txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);

		// Eventi del catprod_2 finale.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"),
				txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);

		// Eventi del catprod_3 iniziale.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"),
				txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);

		// Eventi del catprod_3 finale.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"),
				txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);

		// Eventi del gruppo prodotto iniziale.
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"),
				txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);

		// Eventi del gruppo prodotto finale.
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"),
				txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);

		// Evento del Fornitore 1 inziale
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR,
				txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"), 
				0, lbl_fornabit_1_iniz_des);

		// Evento del Fornitore 1 finale
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR,
				txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 
				1, lbl_fornabit_1_fine_des);

		// Evento del Fornitore 2 inziale
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR,
				txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"), 
				0, lbl_fornabit_2_iniz_des);

		// Evento del Fornitore 2 finale
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR,
				txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 
				1, lbl_fornabit_2_fine_des);

		// Eventi del marca prodotto iniziale.
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"),
				null, 0, lbl_marca_pro_iniz_des);

		// Eventi del modello prodotto iniziale.
		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"),
				null, 0, lbl_modello_pro_iniz_des);


		// Evento del tasto +, che permette di cercare la chiave successiva
		// l'evento è costruito da parte dell'utente!!!
		Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("marca_pro_iniz"), btn_vett.get("marca_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"), btn_vett.get("modello_pro_iniz"), baseform.getToolBar().btntb_progext);


	} // fine eventi


	/**
	 * Listener focus usato per aggiornare i CAMPIs a seguito dell'evento 
	 */
	class MyFocusListener implements FocusListener  {
		public void focusGained(FocusEvent arg0) {
		}					  
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	};

	
	/**
	 * Metodo che viene chiamato per LO STAMPA
	 * vera e propria del programma
	 * 
	 * @return ret
	 */
	public Boolean stampa(String destin)  {
		if (!checkDati()) return false;
		// inizializzo le mie variabili gloabali
		CC_QTAENT	= 0.0;
		CC_QTAUSC	= 0.0;
		CC_VARQTA	= 0.0;
		CC_VALENT	= 0.0;
		CC_VALUSC	= 0.0;
		CC_VARVAL	= 0.0;
		// The totals are reset for each print because the fields belong to the form and outlive a
		// single run.
		export = new Print_Export(null,context,gl);

		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin))
			return false;

		// Impostazione del file di output
		if (!export.settaFile())
			return false;

		// messaggi stampa in esecuzione
		baseform.progress.init(0,100,0,true);  

		class MyTask extends SwingWorker<Object, Object> {
			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}
			// variabili
			private		Connection 		conn_query = null;
			private		Statement		st 	  		= null;
			private		String 			query 		= "";
			private	 	String 			ret			= Globs.RET_OK; 
			private		String			coordi_code;
			private		String			coordi_appl;

			/**
			 * Esecuzione della query e scrittura del documento
			 */
			@Override
			protected String doInBackground()  {
				try {
					
					// Setto Filtri
					setta_filtri(null);
					
					// se e' null prelevo tutti i campi possibili altrimenti solo determinati
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					

					//Prendo i campi che mi servono per la query 
					String orderby = getOrderByCol();
					query = Coordi.getQuery(null,coordi_code,gl.applic, export.coordi_gg.getString("coordi_tablegen"),
							fixcols,null,
							WHERE,null,orderby);

					System.out.println(query);

					setMessage(1,"Esecuzione Query...");		              	
					conn_query = Globs.DB.connetti(Database.DBAZI,true);
					if (conn_query == null)	 {
						return Globs.RET_ERROR;
					}

					st = conn_query.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					// indico al driver di JDBC di mantenere i dati in streaming
					st.setFetchSize(Integer.MIN_VALUE);

					// toglie il listener alla progressbar per lo stop			        
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
						baseform.progress.btn_annulla.removeActionListener(act);

					// costruisce il nuovo 
					baseform.progress.btn_annulla.addActionListener(
							new ActionListener()  {
								public void actionPerformed(ActionEvent e) {
									if (baseform.progress.isCancel()) return;

									Object[] opt = {"    Si    ","    No    "};
									int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
											JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
									if (retmsg != 0) return;

									// The handler removes itself and sets the cancel flag before
									// cancelling the statement, so a second press cannot repeat
									// the request.
									baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									// notifica l'interruzione al task
									try {
										st.cancel();
										ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null, e1, true, false);
									}
								}
							});

					// Lancio la query in un thread a parte per poterlo fermare quando voglio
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
					t.join(); // potrebbe lanciare InterruptedException
					if (baseform.progress.isCancel() )
						return Globs.RET_CANCEL;

					// controllo se mi ritorna un record o nessuno
					if (export.rs_dati == null) return Globs.RET_NODATA;
					// This next() call also positions the cursor on the first row. The loop below
					// starts from there and advances at the end of each pass.
					if (export.rs_dati.next() == false) return Globs.RET_NODATA;

					// cerca i vari CAMPIs nel campo TABLE-GEN
					// lo faccio qua perché può essere diversa per ogni documento stampato
					Coordi.findrecord(null, coordi_code,gl.applic, 2,false,1,8);
					ResultSet coordi_cc		= Coordi.findrecord(null, coordi_code,gl.applic, 3,false,1,8);
					ResultSet coordi_cr		= Coordi.findrecord(null, coordi_code,gl.applic, 4,false,1,8);
					ResultSet coordi_cf		= Coordi.findrecord(null, coordi_code,gl.applic, 5,false,1,8);
					ResultSet coordi_ff		= Coordi.findrecord(null, coordi_code,gl.applic, 1,false,1,8);

					if (coordi_ff != null) setta_dati(coordi_ff); // imposta le variabili dei fissi
					export.scrivi_fissi(); // scrittura dei fissi

					// totcount is read from the first row and is expected to be the total row
					// count produced by the generated query. If it is 0, the percentage below
					// divides by zero.
					export.tot_row = (export.rs_dati.getInt("totcount"));
					baseform.progress.init(0,export.tot_row,0,false); // mette a posto la progressbar

					ResultSetMetaData rsmd = export.rs_dati.getMetaData(); // raccolgo le informazioni dalla struttura di rs_dati
					boolean header_done = false;
					while (!export.rs_dati.isAfterLast()) {

						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						export.cur_row++;

						//Setto la progress bar
						baseform.progress.setval(export.cur_row);

						// metto a posto la progbar
						setMessage(2,(export.cur_row*100/export.tot_row) + " %");
						setMessage(1,"Elaborazione Record " + export.cur_row + " di " + export.tot_row);

						// salto le righe di giacenza che hanno movimenti nel periodo
						if (controllo_movimentazione(export.rs_dati)) {
							export.rs_dati.next();
							continue;
						}

						// STAMPA SU FILE DI TESTO DATI CORPO
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (!header_done && export.expcolcsv) {
								// The loop stops at getColumnCount()-1: the last column is the
								// totcount helper of Coordi.getQuery. The separator is omitted
								// only after the second-to-last column.
								for (int x = 1; x < rsmd.getColumnCount();x++) {
									if (rsmd.getColumnName(x) != null)          		
										export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							// riga dati prodotti
							for (int x = 1; x < rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x) != null )          		
									export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}  // STAMPA SU HTML DATI CORPO
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) { 

							// se e' la prima riga stampo le intestazioni
							if (!header_done) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount();x++) {
									if (rsmd.getColumnName(x) != null)          		
										export.linehtml.append("<td>" + rsmd.getColumnName(x) +"</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							// riga dati
							for (int x = 1; x < rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x) != null )          		
									export.linehtml.append("<td>" + export.rs_dati.getString(x) +"</td>\n");
								else 
									export.linehtml.append("<td></td>\n");
							}

							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} // STAMPA TUTTO IL BLOCCO CORPO
						else if (coordi_cc != null) {							
							setta_dati(coordi_cc); //imposta ciclici
							export.scrivi_ciclici(coordi_cc);
						}

						header_done = true;
						export.rs_dati.next();
					} // fine while

					// se è definito stampo anche il ciclico coordi_cr
					if (coordi_cr != null) {
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}

					// se ho definito il ciclico piedi pagina stampo anche quello
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}					        
					// lastpage must be set before this second scrivi_fissi call so that the fixed
					// parts are written as closing the document.
					export.lastpage = true;
					export.scrivi_fissi(); 

				}
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				// ret is RET_OK unless the cancel handler has replaced it with RET_CANCEL.
				return ret;
			} // fine di doInBackground

			/**
			 * Mostrare messaggio che la stampa è esaurita e 
			 * se tutto è andato bene
			 */
			@Override
			protected void done()  {
				baseform.progress.finish();

				try {
					// The result set and statement are closed here on the EDT, after
					// doInBackground has ended. The dedicated connection is released only on the
					// normal path, because an exception skips disconnetti.
					if (export.rs_dati != null) export.rs_dati.close();
					if (st != null) st.close();

					// stampa il messaggio di fine elaborazione
					export.end_doc((String) get());
					Globs.DB.disconnetti(conn_query,false);		// chiude la connessione dedicata al task.

				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (SQLException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
			}

			// ----------------------------------------------------
			// ritorna true se esistono movimenti per la riga 
			// di giacenza
			// ---------------------------------------------------
			private boolean controllo_movimentazione(ResultSet rs) {

				boolean ret = false;
				ResultSet movmag = null;
				try {

					String where = Globs.DEF_STRING;
					if (!Globs.checkNullEmptyDate(txt_vett.get("docdateiniz").getDateDB()))
						where = where.concat(" @AND movmag_date" + 
						" >= '" + escSql(txt_vett.get("docdateiniz").getDateDB()) +"'");
					if (!Globs.checkNullEmptyDate(txt_vett.get("docdatefine").getDateDB()))
						where = where.concat(" @AND movmag_date" + 
						" <= '" + escSql(txt_vett.get("docdatefine").getDateDB()) +"'");

					where = where.concat(" @AND movmag_codepro = '" + escSql(rs.getString("anapro_code")) + "'");
					where = where.concat(" @AND movmag_codedep = '" + escSql(rs.getString("giacen_codedep")) + "'");
					where = where.concat(" @AND movmag_tabtaglia = '" + escSql(rs.getString("giacen_codetag")) + "'");
					where = where.concat(" @AND movmag_tabcolore = '" + escSql(rs.getString("giacen_codecol")) + "'");

					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");

					// LIMIT 1 is enough because only the existence of a movement matters. A
					// scroll-insensitive statement is needed so that first() can be called. This
					// query uses the form's connection conn and not conn_query, which is busy
					// streaming.
					String query = "SELECT * FROM movmag" + where + " LIMIT 1";

					movmag = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,java.sql.ResultSet.CONCUR_READ_ONLY).executeQuery(query);
					if (movmag != null) 
						if (movmag.first()) 
							ret = true;

				}catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}	finally {
					try {
						if (movmag != null) movmag.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				return ret;
			}

			/**
			 * imposta il vettore interno con lettura uno ad uno le
			 * specifiche della TABLE-GEN
			 * 
			 * @param rs_coordi
			 */
			public void setta_dati(ResultSet rs_coordi) {
				String param 	= "";
				String valore	= "";

				try {

					// The coordi rows are scanned from the start each time. Only objects 1 and 2
					// are used. Object 2 takes a program variable or counter, while object 1 reads
					// the column of the same name from the current data row. coordi_type 1 goes to
					// the fixed map, and any other type goes to the cyclic map.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						// considero solo gli oggetti di tipo 1 e 2
						if ((rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2  ) ) {

							param = rs_coordi.getString("coordi_param");

							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("DATAINIZ")) 		valore = "";
								else if (param.equalsIgnoreCase("DATAFINE")) 	valore = "";
								else if (param.equalsIgnoreCase("CT_VAR_1")) 			valore = CT_VAR_1;
								else if (param.equalsIgnoreCase("CT_VAR_2")) 			valore = CT_VAR_2;
								else if (param.equalsIgnoreCase("CT_VAR_3")) 			valore = CT_VAR_3;
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) 	valore = String.valueOf(export.rs_dati.getRow());
								else if (param.equalsIgnoreCase("CC_DESCRIGA"))		valore = CC_DESCRIGA;
								else if (param.equalsIgnoreCase("CC_QTAENT"))			valore = CC_QTAENT.toString();
								else if (param.equalsIgnoreCase("CC_QTAUSC"))			valore = CC_QTAUSC.toString();
								else if (param.equalsIgnoreCase("CC_VARQTA"))			valore = CC_VARQTA.toString();
								else if (param.equalsIgnoreCase("CC_VALENT"))			valore = CC_VALENT.toString();
								else if (param.equalsIgnoreCase("CC_VALUSC"))			valore = CC_VALUSC.toString();
								else if (param.equalsIgnoreCase("CC_VARVAL"))			valore = CC_VARVAL.toString();
								else if (param.equalsIgnoreCase("CC_PREZENT"))		valore = CC_PREZENT.toString();
								else if (param.equalsIgnoreCase("CC_PREZUSC"))		valore = CC_PREZUSC.toString();
							} else {
								// lo faccio comunque per tutti perche' i decimali devono avere il punto
								valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param)); 
							}


							// controllo se e' una variabile fissa oppure ciclica
							if (rs_coordi.getInt("coordi_type") == 1) {
								// An object 2 parameter that is not in the list keeps the previous
								// loop's valore, so it repeats the last value set.
								export.vettdf.put(param,valore);
							} else {
								export.vettdc.put(param,valore);
							}

						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}


			public void setMessage(int mode, String str) {

				switch(mode) {
				case 0:  baseform.progress.setmex(0,str);break;
				case 1:  baseform.progress.setmex(1,str);break;
				case 2:	 baseform.progress.setmex(2,str);break;
				case 3:	
					baseform.progress.finish();
					break;
				}
			}


		} // fine di MyTask


		// crea task per l'esecuzione 
		final MyTask taskprint = new MyTask();
		// The task is started later on the EDT, so stampa returns true as soon as it is scheduled
		// and before any output exists.
		SwingUtilities.invokeLater(
				new Runnable()  {
					public void run() {
						taskprint.execute();
					}
				});

		return true;
	}  // fine metodo stampa



	//-------------------------------
	// Metodo che costruisce il programma
	//-------------------------------
	/**
	 * Si occupa di tutta la parte grafica, il posizionamento
	 * di ogni elemento, label, etichette, testo, aree di testi
	 * pannelli etc..
	 * 
	 */
	public void initialize() {

		MyPanel panel_tab0 = null;
		MyPanel panel_tab1 = null;

		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// The tabbed pane must exist before creapaneltabs and before settaeventi attaches its
		// change listener.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false,false,false);

		// tabs panel 0
		baseform.creapaneltabs(0,null,"Filtri generali");

		// tabs panel 1
		baseform.creapaneltabs(1,null,"Filtri prodotti");

		panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null,null);	
		panel_tab0.setLayout(new BoxLayout(panel_tab0,BoxLayout.PAGE_AXIS));

		panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null,null);	
		panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));

		/*-----------------------------------------
		 * INIZIO TAB0 - dati Generali 
		 *-----------------------------------------
		 * 
		 */
		panel_tab0.add(Box.createRigidArea(new Dimension(0,20)));


		/*
		 *  Inizio panel dati Deposito 
		 *  Qui viene creato il pannello deposito e inserito nel panel_dati della prima tab. 
		 */
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null,null);	
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));

		// ------------------------------------------------
		// codice deposito iniziale
		// ------------------------------------------------
		pnl_vett.put("pnl_deposito",new MyPanel(panel_dati_tab0, null,"Deposito"));
		pnl_vett.get("pnl_deposito").setLayout(new BoxLayout(pnl_vett.get("pnl_deposito"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("codedep_iniz",new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT,5,2),null));

		// label codice deposito iniziale
		lbl_vett.put("codedep_iniz",new MyLabel(pnl_vett.get("codedep_iniz"),1,17, "Dal codice",null,null));

		// codice deposito iniziale
		btn_vett.put("codedep_lis",new MyButton(pnl_vett.get("codedep_iniz"),14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("codedep_lis").setFilterQuery(conn,gl,null, "tabdepos", "codedep_lis");

		// campo codice deposito iniziale
		txt_vett.put("codedep_iniz",new MyTextField(pnl_vett.get("codedep_iniz"),10,"W010",null));

		// bottone per effettuare la ricerca del codice deposito iniziale
		btn_vett.put("codedep_iniz",new MyButton(pnl_vett.get("codedep_iniz"), 0, 0, null, null, "Lista depositi", 10));

		// label per destrizione 
		lbl_codedep_iniz_des = new MyLabel(pnl_vett.get("codedep_iniz"),1,60,"",null,null);

		// ------------------------------------------------
		// codice deposito fine
		// ------------------------------------------------
		pnl_vett.put("codedep_fine",new MyPanel(pnl_vett.get("pnl_deposito"), new FlowLayout(FlowLayout.LEFT,5,2),null));

		lbl_vett.put("codedep_fine",new MyLabel(pnl_vett.get("codedep_fine"),1,17, "Al codice",null,null));

		btn_vett.put("codedep_clr",new MyButton(pnl_vett.get("codedep_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("codedep_fine",new MyTextField(pnl_vett.get("codedep_fine"),10,"W010",null));
		btn_vett.put("codedep_fine",new MyButton(pnl_vett.get("codedep_fine"), 0, 0, null, null, "Lista depositi", 10));

		lbl_codedep_fine_des = new MyLabel(pnl_vett.get("codedep_fine"),1,60,"",null,null);


		btn_vett.get("codedep_clr").setFilterClear(context, txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), null, null, null, null);
		/*
		 *  Fine panel dati Deposito 
		 */


		/* ---------------------
		 *  Inizio panel dati PRODOTTO
		 * ---------------------
		 * Qui viene creato il pannello prodotti  e inserito nel panel_dati 
		 */

		pnl_vett.put("pnl_prodotti",new MyPanel(panel_dati_tab0, null,"Prodotti"));
		pnl_vett.get("pnl_prodotti").setLayout(new BoxLayout(pnl_vett.get("pnl_prodotti"),BoxLayout.PAGE_AXIS));


		// ------------------------------------------------
		// codice prodotto iniziale
		// ------------------------------------------------
		pnl_vett.put("codepro_iniz",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2),null));

		// label codice prodotto iniziale
		lbl_vett.put("codepro_iniz",new MyLabel(pnl_vett.get("codepro_iniz"),1,17, "Dal codice",null,null));


		btn_vett.put("codepro_lis",new MyButton(pnl_vett.get("codepro_iniz"),14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("codepro_lis").setFilterQuery(conn,gl,null, "anapro", "codepro_lis");

		// campo codice prodotto iniziale
		txt_vett.put("codepro_iniz",new MyTextField(pnl_vett.get("codepro_iniz"),20,"W025",null));

		// bottone per effettuare la ricerca del codice prodotto iniziale
		btn_vett.put("codepro_iniz",new MyButton(pnl_vett.get("codepro_iniz"), 0, 0, null, null, "Lista prodotti", 10));

		// label per descrizione codice iniziale prodotto
		lbl_codepro_iniz_des = new MyLabel(pnl_vett.get("codepro_iniz"),1,60,"",null,null);



		// ------------------------------------------------
		// codice prodotto finale
		// ------------------------------------------------
		pnl_vett.put("codepro_fine",new MyPanel(pnl_vett.get("pnl_prodotti"), new FlowLayout(FlowLayout.LEFT,5,2),null));

		// label codice prodotto finale
		lbl_vett.put("codepro_fine",new MyLabel(pnl_vett.get("codepro_fine"),1,17, "Al codice",null,null));

		// bottone per pulire i filtri del prodotto
		btn_vett.put("codepro_clr",new MyButton(pnl_vett.get("codepro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		// campo codice prodotto finale
		txt_vett.put("codepro_fine",new MyTextField(pnl_vett.get("codepro_fine"),20,"W025",null));

		// bottone per effettuare la ricerca del codice prodotto finale
		btn_vett.put("codepro_fine",new MyButton(pnl_vett.get("codepro_fine"), 0, 0, null, null, "Lista prodotti", 10));

		// label per descrizione codice finale prodotto
		lbl_codepro_fine_des = new MyLabel(pnl_vett.get("codepro_fine"),1,60,"",null,null);

		btn_vett.get("codepro_clr").setFilterClear(context, txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), null, null, null, null);
		/*
		 *   Fine panel dati prodotto 
		 */

		/*
		 * Inizio  pnl_documenti 
		 */ 

		pnl_vett.put("pnl_documenti",new MyPanel(panel_dati_tab0, null,"Documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_dociniz",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("docdateiniz",new MyPanel(pnl_vett.get("pnl_dociniz"), new FlowLayout(FlowLayout.LEFT,5,2),null));

		lbl_vett.put("docdateiniz",new MyLabel(pnl_vett.get("docdateiniz"),1,20, "Dalla data",null,null));
		txt_vett.put("docdateiniz",new MyTextField(pnl_vett.get("docdateiniz"),10,"date",null));

		pnl_vett.put("pnl_docfine",new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("docdatefine",new MyPanel(pnl_vett.get("pnl_docfine"), new FlowLayout(FlowLayout.LEFT,5,2),null));

		lbl_vett.put("docdatefine",new MyLabel(pnl_vett.get("docdatefine"),1,20, "Alla data",null,null));
		txt_vett.put("docdatefine",new MyTextField(pnl_vett.get("docdatefine"),10,"date",null));
		/*
		 * Fine pnl_documenti 
		 */

		/* ----------------------------
		 * Costruzione del pannello parametri di Stampa
		 * ----------------------------
		 */
		// Qui viene creato il pannello parametri  e inserito nel panel_dati della prima tab.
		pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0, null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"), null,null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"),BoxLayout.LINE_AXIS));

		pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",Integer.valueOf(2),null));
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));

		/*
		 * Inizio panel filtri prodotti BOX 2 
		 */
		panel_tab1.add(Box.createRigidArea(new Dimension(0,20)));

		// Pannello dati generali
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null,null);	
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1,BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriprod",new MyPanel(panel_dati_tab1, null,null));	
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"),BoxLayout.PAGE_AXIS));



		/* ----------------------------
		 * Costruzione del pannello categorie prodotto
		 * ----------------------------
		 */

		pnl_vett.put("pnl_catprod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"),BoxLayout.PAGE_AXIS));


		// ------------------------------------------------
		// Categoria prodotto 1 iniziale
		// ------------------------------------------------
		// Qui viene creato il pannello categoria prodotto e inserito nel pnl_catprod
		pnl_vett.put("pnl_catpro_1",new MyPanel(pnl_vett.get("pnl_catprod"), null,"Categoria 1"));
		pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"),BoxLayout.PAGE_AXIS));


		// Costruzione pannello con flow layout da 3 con label codice iniziale
		pnl_vett.put("catpro_1_iniz",new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_1_iniz",new MyLabel(pnl_vett.get("catpro_1_iniz"),1,20, "Dalla categoria",null,null)); // label codice iniziale
		btn_vett.put("catpro_1_lis",new MyButton(pnl_vett.get("catpro_1_iniz"),14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("catpro_1_lis").setFilterQuery(conn,gl,null, "catprod", "catpro_1_lis");

		txt_vett.put("catpro_1_iniz",new MyTextField(pnl_vett.get("catpro_1_iniz"),10,"W010",null)); // campo codice iniziale
		btn_vett.put("catpro_1_iniz",new MyButton(pnl_vett.get("catpro_1_iniz"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice iniziale

		// label per descrizione categoria
		lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"),1,40,"",null,Globs.LBL_BORD_1);


		// ------------------------------------------------
		// Categoria prodotto 1 finale
		// ------------------------------------------------
		// Costruzione pannello con flow layout da 3 con label codice finale
		pnl_vett.put("catpro_1_fine",new MyPanel(pnl_vett.get("pnl_catpro_1"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_1_fine",new MyLabel(pnl_vett.get("catpro_1_fine"),1,20, "Alla categoria",null,null));

		btn_vett.put("catpro_1_clr",new MyButton(pnl_vett.get("catpro_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("catpro_1_fine",new MyTextField(pnl_vett.get("catpro_1_fine"),10,"W010",null)); // campo codice finale
		btn_vett.put("catpro_1_fine",new MyButton(pnl_vett.get("catpro_1_fine"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice finale

		//	label per descrizione categoria
		lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"),1,40,"",null,Globs.LBL_BORD_1);

		btn_vett.get("catpro_1_clr").setFilterClear(context, txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), null, null, null, null);

		// ------------------------------------------------
		// Categoria prodotto 2 iniziale
		// ------------------------------------------------
		pnl_vett.put("pnl_catpro_2",new MyPanel(pnl_vett.get("pnl_catprod"), null,"Categoria 2"));
		pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"),BoxLayout.PAGE_AXIS));

		// Costruzione pannello con flow layout da 3 con label codice iniziale
		pnl_vett.put("catpro_2_iniz",new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_2_iniz",new MyLabel(pnl_vett.get("catpro_2_iniz"),1,20, "Dalla categoria",null,null)); // label codice iniziale
		btn_vett.put("catpro_2_lis",new MyButton(pnl_vett.get("catpro_2_iniz"),14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("catpro_2_lis").setFilterQuery(conn,gl,null, "catprod", "catpro_2_lis");

		txt_vett.put("catpro_2_iniz",new MyTextField(pnl_vett.get("catpro_2_iniz"),10,"W010",null)); // campo codice iniziale
		btn_vett.put("catpro_2_iniz",new MyButton(pnl_vett.get("catpro_2_iniz"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice iniziale
		lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"),1,40,"",null,Globs.LBL_BORD_1);

		// ------------------------------------------------
		// Categoria prodotto 2 finale
		// ------------------------------------------------
		// Costruzione pannello con flow layout da 3 con label codice finale
		pnl_vett.put("catpro_2_fine",new MyPanel(pnl_vett.get("pnl_catpro_2"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_2_fine",new MyLabel(pnl_vett.get("catpro_2_fine"),1,20, "Alla categoria",null,null));

		btn_vett.put("catpro_2_clr",new MyButton(pnl_vett.get("catpro_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("catpro_2_fine",new MyTextField(pnl_vett.get("catpro_2_fine"),10,"W010",null)); // campo codice finale
		btn_vett.put("catpro_2_fine",new MyButton(pnl_vett.get("catpro_2_fine"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice finale
		lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"),1,40,"",null,Globs.LBL_BORD_1);

		btn_vett.get("catpro_2_clr").setFilterClear(context, txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), null, null, null, null);

		// ------------------------------------------------
		// Categoria prodotto 3 iniziale
		// ------------------------------------------------
		pnl_vett.put("pnl_catpro_3",new MyPanel(pnl_vett.get("pnl_catprod"), null,"Categoria 3"));
		pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"),BoxLayout.PAGE_AXIS));

		// Costruzione pannello con flow layout da 3 con label codice iniziale
		pnl_vett.put("catpro_3_iniz",new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_3_iniz",new MyLabel(pnl_vett.get("catpro_3_iniz"),1,20, "Dalla categoria",null,null)); // label codice iniziale
		btn_vett.put("catpro_3_lis",new MyButton(pnl_vett.get("catpro_3_iniz"),14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("catpro_3_lis").setFilterQuery(conn,gl,null, "catprod", "catpro_3_lis");

		txt_vett.put("catpro_3_iniz",new MyTextField(pnl_vett.get("catpro_3_iniz"),10,"W010",null)); // campo codice iniziale
		btn_vett.put("catpro_3_iniz",new MyButton(pnl_vett.get("catpro_3_iniz"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice iniziale
		lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"),1,40,"",null,Globs.LBL_BORD_1);

		// ------------------------------------------------
		// Categoria prodotto 3 finale
		// ------------------------------------------------
		// Costruzione pannello con flow layout da 3 con label codice finale
		pnl_vett.put("catpro_3_fine",new MyPanel(pnl_vett.get("pnl_catpro_3"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_3_fine",new MyLabel(pnl_vett.get("catpro_3_fine"),1,20, "Alla categoria",null,null));

		btn_vett.put("catpro_3_clr",new MyButton(pnl_vett.get("catpro_3_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("catpro_3_fine",new MyTextField(pnl_vett.get("catpro_3_fine"),10,"W010",null)); // campo codice finale
		btn_vett.put("catpro_3_fine",new MyButton(pnl_vett.get("catpro_3_fine"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice finale
		lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"),1,40,"",null,Globs.LBL_BORD_1);

		btn_vett.get("catpro_3_clr").setFilterClear(context, txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), null, null, null, null);

		/*-----------------------------------------------------------------------------------------
		 * INIZIO- Costruzione del pannello GRUPPO PRODOTTO - SOTTO CATEGORIE PRODOTTO E' INSERITO
		 * ----------------------------------------------------------------------------------------
		 */

		pnl_vett.put("pnl_gruppo_prod",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"),BoxLayout.LINE_AXIS));

		//----------------------------
		// Gruppo prodotto iniziale
		//	--------------------------
		pnl_vett.put("pnl_gruppo_pro",new MyPanel(pnl_vett.get("pnl_gruppo_prod"), null,"Gruppo Prodotto"));
		pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"),BoxLayout.PAGE_AXIS));

		// Costruzione pannello con flow layout da 3 con label gruppo iniziale
		pnl_vett.put("gruppo_pro_iniz",new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_pro_iniz",new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1,20, "Dal gruppo",null,null)); // label codice iniziale
		btn_vett.put("gruppo_pro_lis",new MyButton(pnl_vett.get("gruppo_pro_iniz"),14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("gruppo_pro_lis").setFilterQuery(conn,gl,null, "grpprod", "gruppo_pro_lis");

		txt_vett.put("gruppo_pro_iniz",new MyTextField(pnl_vett.get("gruppo_pro_iniz"),10,"W010",null)); // campo codice iniziale
		btn_vett.put("gruppo_pro_iniz",new MyButton(pnl_vett.get("gruppo_pro_iniz"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice iniziale

		// label per descrizione gruppo prodotto
		lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"),1,40,"",null,Globs.LBL_BORD_1);


		// ------------------------------------------------
		// Gruppo prodotto finale
		// ------------------------------------------------

		// Costruzione pannello con flow layout da 3 con label gruppo finale
		pnl_vett.put("gruppo_pro_fine",new MyPanel(pnl_vett.get("pnl_gruppo_pro"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_pro_fine",new MyLabel(pnl_vett.get("gruppo_pro_fine"),1,20, "Al gruppo",null,null));

		btn_vett.put("gruppo_pro_clr",new MyButton(pnl_vett.get("gruppo_pro_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("gruppo_pro_fine",new MyTextField(pnl_vett.get("gruppo_pro_fine"),10,"W010",null)); // campo codice finale
		btn_vett.put("gruppo_pro_fine",new MyButton(pnl_vett.get("gruppo_pro_fine"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice finale

		// label per descrizione gruppo prodotto
		lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"),1,40,"",null,Globs.LBL_BORD_1);
		btn_vett.get("gruppo_pro_clr").setFilterClear(context, txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), null, null, null, null);



		/*----------------------------------------------------------------------------
		 * FORNITORE ABITUALE
		 *----------------------------------------------------------------------------
		 */

		pnl_vett.put("pnl_fornabit",new MyPanel(pnl_vett.get("filtriprod"), null,null));
		pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"),BoxLayout.PAGE_AXIS));



		// ------------------------------------------------
		// Fornitore abituale iniziale
		// ------------------------------------------------

		pnl_vett.put("pnl_fornabit_1",new MyPanel(pnl_vett.get("pnl_fornabit"), null,"Fornitore abituale 1"));
		pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"),BoxLayout.PAGE_AXIS));

		// Costruzione pannello con flow layout da 3 con label codice iniziale
		pnl_vett.put("fornabit_1_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("fornabit_1_iniz",new MyLabel(pnl_vett.get("fornabit_1_iniz"),1,20, "Dal codice",null,null)); // label codice iniziale
		btn_vett.put("fornabit_1_lis",new MyButton(pnl_vett.get("fornabit_1_iniz"),14, 14,"listmulti.png",null,"Selezione multipla",0));
		ListParams lp = new ListParams("clifor");
		// The supplier multi-select lists only clifor rows of supplier type.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
		btn_vett.get("fornabit_1_lis").setFilterQuery(conn,gl,lp,"clifor","fornabit_1_lis");

		txt_vett.put("fornabit_1_iniz",new MyTextField(pnl_vett.get("fornabit_1_iniz"),10,"W010",null)); // campo codice iniziale
		btn_vett.put("fornabit_1_iniz",new MyButton(pnl_vett.get("fornabit_1_iniz"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice iniziale

		// label per descrizione fornitore
		lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"),1,40,"",null,Globs.LBL_BORD_1);


		// ------------------------------------------------
		// Fornitore abituale finale
		// ------------------------------------------------
		// Costruzione pannello con flow layout da 3 con label codice finale
		pnl_vett.put("fornabit_1_fine",new MyPanel(pnl_vett.get("pnl_fornabit_1"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("fornabit_1_fine",new MyLabel(pnl_vett.get("fornabit_1_fine"),1,20, "Al codice",null,null));

		btn_vett.put("fornabit_1_clr",new MyButton(pnl_vett.get("fornabit_1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("fornabit_1_fine",new MyTextField(pnl_vett.get("fornabit_1_fine"),10,"W010",null)); // campo codice finale
		btn_vett.put("fornabit_1_fine",new MyButton(pnl_vett.get("fornabit_1_fine"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice finale
		lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"),1,40,"",null,Globs.LBL_BORD_1);

		btn_vett.get("fornabit_1_clr").setFilterClear(context, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), null, null, null, null);
		// ----------------------------------------------------------------
		// Inizio Fornitore abituale secondo
		// ----------------------------------------------------------------

		pnl_vett.put("pnl_fornabit_2",new MyPanel(pnl_vett.get("pnl_fornabit"), null,"Fornitore abituale 2"));
		pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"),BoxLayout.PAGE_AXIS));

		// Costruzione pannello con flow layout da 3 con label codice iniziale
		pnl_vett.put("fornabit_2_iniz",new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("fornabit_2_iniz",new MyLabel(pnl_vett.get("fornabit_2_iniz"),1,20, "Dal codice",null,null)); // label codice iniziale
		btn_vett.put("fornabit_2_lis",new MyButton(pnl_vett.get("fornabit_2_iniz"),14, 14,"listmulti.png",null,"Selezione multipla",0));
		lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_FOR);
		btn_vett.get("fornabit_2_lis").setFilterQuery(conn,gl,lp,"clifor","fornabit_2_lis");

		txt_vett.put("fornabit_2_iniz",new MyTextField(pnl_vett.get("fornabit_2_iniz"),10,"W010",null)); // campo codice iniziale
		btn_vett.put("fornabit_2_iniz",new MyButton(pnl_vett.get("fornabit_2_iniz"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice iniziale
		lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"),1,40,"",null,Globs.LBL_BORD_1);


		// ------------------------------------------------
		// Fornitore abituale finale
		// ------------------------------------------------
		// Costruzione pannello con flow layout da 3 con label codice finale
		pnl_vett.put("fornabit_2_fine",new MyPanel(pnl_vett.get("pnl_fornabit_2"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("fornabit_2_fine",new MyLabel(pnl_vett.get("fornabit_2_fine"),1,20, "Al codice",null,null));

		btn_vett.put("fornabit_2_clr",new MyButton(pnl_vett.get("fornabit_2_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

		txt_vett.put("fornabit_2_fine",new MyTextField(pnl_vett.get("fornabit_2_fine"),10,"W010",null)); // campo codice finale
		btn_vett.put("fornabit_2_fine",new MyButton(pnl_vett.get("fornabit_2_fine"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice finale
		lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"),1,40,"",null,Globs.LBL_BORD_1);

		btn_vett.get("fornabit_2_clr").setFilterClear(context, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), null, null, null, null);
		/*----------------------------------------------------------------------------
		 * MARCA PRODOTTO 
		 *----------------------------------------------------------------------------
		 */

		pnl_vett.put("pnl_marcamodello",new MyPanel(pnl_vett.get("filtriprod"), null,"Marca / Modello"));
		pnl_vett.get("pnl_marcamodello").setLayout(new BoxLayout(pnl_vett.get("pnl_marcamodello"),BoxLayout.PAGE_AXIS));

		// ------------------------------------------------
		// MARCA PRODOTTO 
		// ------------------------------------------------
		pnl_vett.put("marca_pro_iniz",new MyPanel(pnl_vett.get("pnl_marcamodello"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("marca_pro_iniz",new MyLabel(pnl_vett.get("marca_pro_iniz"),1,20, "Marca",null,null));

		btn_vett.put("marca_pro_iniz_lis",new MyButton(pnl_vett.get("marca_pro_iniz"),
				14, 14,"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("marca_pro_iniz_lis").setFilterQuery(conn,gl,null,"tabmarca","marca_pro_iniz_lis");

		txt_vett.put("marca_pro_iniz",new MyTextField(pnl_vett.get("marca_pro_iniz"),10,"W010",null)); // campo codice iniziale
		btn_vett.put("marca_pro_iniz",new MyButton(pnl_vett.get("marca_pro_iniz"), 0, 0, null, null, "Lista", 10));	// bottone per la ricerca del codice iniziale
		lbl_marca_pro_iniz_des = new MyLabel(pnl_vett.get("marca_pro_iniz"),1,40,"",null,Globs.LBL_BORD_1);

		// ------------------------------------------------
		// MODELLO PRODOTTO
		// ------------------------------------------------

		// crea il pannello per il modello del prodotto
		pnl_vett.put("modello_pro_iniz",new MyPanel(pnl_vett.get("pnl_marcamodello"), new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("modello_pro_iniz",new MyLabel(pnl_vett.get("modello_pro_iniz"),1,17, "Modello",null,null));

		// bottoni pulizia filtri e selezione multipla
		btn_vett.put("modello_pro_iniz_clr",new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		btn_vett.put("modello_pro_iniz_lis",new MyButton(pnl_vett.get("modello_pro_iniz"), 14, 14,
				"listmulti.png",null,"Selezione multipla",0));
		btn_vett.get("modello_pro_iniz_lis").setFilterQuery(conn,gl,null,"tabmodello","modello_pro_iniz_lis");

		txt_vett.put("modello_pro_iniz",new MyTextField(pnl_vett.get("modello_pro_iniz"),10,"W010",null));
		btn_vett.put("modello_pro_iniz",new MyButton(pnl_vett.get("modello_pro_iniz"), 0, 0, null, null, "Lista", 10));

		// label per descrizione modello prodotto iniziale
		lbl_modello_pro_iniz_des = new MyLabel(pnl_vett.get("modello_pro_iniz"),1,40,"",null,Globs.LBL_BORD_1);
		// This clear button empties both the brand and the model fields.
		btn_vett.get("modello_pro_iniz_clr").setFilterClear(context, txt_vett.get("marca_pro_iniz"), 
				txt_vett.get("modello_pro_iniz"), null, null, null, null);
	} // fine
    

	//----------------------------------------------
	// Metodo che chiude il form
	// ---------------------------------------------
	/**
	 * Chiude il programma se il tasto di uscita è abilitato,
	 * rilasciando la connessione al DB.
	 */
	public void finalize() {

		// Closing is refused while the exit button is disabled, for example during a print.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita " + gl.applic);

		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();	
		} else {
			Main.tabprog.remove(context);
		}

		baseform.getToolBar().finalize();
		// The main connection is released after the toolbar has been shut down. The references are
		// then cleared, so the form cannot be used afterwards.
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform 	= null;

	} // fine metodo
}
