/*
 * Maintains records of the effett table through a Swing form, one record per document code, date,
 * number, alfa, subject and instalment, with reference document, payment, bank, currency,
 * distinta, accounting, reminder, unpaid and summary data. The constructor opens the connection
 * and calls initialize, gc.setComponents, settaeventi and then settacampi, in that order.
 * initialize builds a Gest_Table list and a Gest_Form whose toolbar events go to TBListener.
 * settacampi copies the selected table row into the component maps, settaText fills description
 * labels by lookup, and settaStato enables fields by form mode and by the distinta and unpaid
 * values. checkChiavi and checkDati validate input before scriviDB inserts or updates the row
 * through DatabaseActions. All of these read the inherited component maps keyed by column name, so
 * a field must be registered in initialize under its column name before any other method can use
 * it.
 */
package program.effetti;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Effett;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.generali.Abicab;
import program.db.generali.Valute;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Extends Application; the maps txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett, lbl_vett,
 * rad_vett and pnl_vett, plus gest_table, gl, gc and context, are inherited and used throughout.
 */
public class ges7000 extends Application {
	private static final long serialVersionUID = 1L;

	/**
	 * Program name handed to ListParams.PRG_NAME in initialize.
	 */
	private String progname = "ges7000";
	/**
	 * Table name used to build the ListParams for the list; scriviDB passes the same name as a
	 * literal to DatabaseActions, so both must change together.
	 */
	private String tablename = "effett";

	/**
	 * Company-database connection opened in the constructor and closed in finalize; every lookup,
	 * list and write in this form goes through it, and it stays null when the connection fails.
	 */
	public Connection conn = null;					// Connessione
	/**
	 * One listener instance shared by the key fields and by the data fields handed to baseform, so
	 * every focus loss lands in the same focusLost handler.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Single description label for the ABI/CAB pair; it is kept outside lbl_vett, so the label
	 * loop in settaStato and the maps passed to setKeysData never see it, and only settaText
	 * refreshes it.
	 */
	private MyLabel lbl_abicab_desc = null;						// Descrizione ABI/CAB
	
	/**
	 * Form wrapper created in initialize; its open mode, its stato_keys, stato_dati and puli flags
	 * and its toolbar drive settacampi, settaStato and scriviDB.
	 */
	public Gest_Form baseform = null;

	/**
	 * Builds the form in a fixed order: connection, colour handler, components, listeners, then a
	 * view-mode load of the selected row.
	 */
	public ges7000(Gest_Lancio gl, String args) {
		
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor stops after the error box, so initialize never
		// runs and baseform stays null; settacampi checks for that.
		if (conn == null) {
			Globs.mexbox(context, "Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
	
		// initialize must come first because gc.setComponents, settaeventi and settacampi all
		// reach components it puts into the maps; settacampi(MODE_VIS, true) then shows the
		// selected row, if any, in view mode.
		initialize();
		gc.setComponents( this );
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}
	
	private String esempio() {
		return null;
	}
	
	/**
	 * Refreshes the description labels next to lookup fields. With comp null every lookup runs,
	 * which settacampi uses after loading a row; otherwise only the block whose field equals comp
	 * runs, and only when that field's isTextChanged is true, so leaving an unchanged field costs
	 * no query. Because && binds tighter than ||, a null comp short-circuits each condition before
	 * comp.equals is reached. The ABI block fires when either the ABI or the CAB field matches
	 * comp and changed, and writes the combined description into lbl_abicab_desc.
	 */
	public void settaText( Component comp ) {
		
		// documento effetto
		if (comp == null || comp.equals( txt_vett.get("effett_code") ) && txt_vett.get("effett_code").isTextChanged() ) {
			// Each lookup below receives the code field and the label to fill for it; effett_code,
			// effett_rifdoccode, effett_typepag and effett_docriep all resolve against Tabdoc.
			Tabdoc.findrecord_obj( conn, txt_vett.get("effett_code"), lbl_vett.get("effett_code"), null);
		}

		// documento del rif
		if (comp == null || comp.equals( txt_vett.get("effett_rifdoccode") ) && txt_vett.get("effett_rifdoccode").isTextChanged() ) {
			Tabdoc.findrecord_obj( conn, txt_vett.get("effett_rifdoccode"), lbl_vett.get("effett_rifdoccode"), null);
		}

		// pagamento
		if (comp == null || comp.equals( txt_vett.get("effett_codpag") )	 && txt_vett.get("effett_codpag").isTextChanged() ) {
			// The payment condition code is the only field resolved against Tabpag.
			Tabpag.findrecord_obj( conn, txt_vett.get("effett_codpag"), lbl_vett.get("effett_codpag"), null);
		}

		// tipo del pagamento
		if (comp == null || comp.equals( txt_vett.get("effett_typepag") )	 && txt_vett.get("effett_typepag").isTextChanged() ) {
			// The payment-document code is looked up in Tabdoc, matching the Tabdoc list button
			// wired for this field in settaeventi.
			Tabdoc.findrecord_obj( conn, txt_vett.get("effett_typepag"), lbl_vett.get("effett_typepag"), null);
		}

		// banca d'appoggio
		if (comp == null || comp.equals( txt_vett.get("effett_bancaapp") )	 && txt_vett.get("effett_bancaapp").isTextChanged() ) {
			// The support bank is looked up in Bancheap, while the distinta bank further down uses
			// Banchecc.
			Bancheap.findrecord_obj( conn, txt_vett.get("effett_bancaapp"), lbl_vett.get("effett_bancaapp"), null);
		}

		// abi
		if (comp == null || comp.equals( txt_vett.get("effett_abi") ) && txt_vett.get("effett_abi").isTextChanged() ||
				comp.equals( txt_vett.get("effett_cab") ) && txt_vett.get("effett_cab").isTextChanged() ) {
			// descrizione di abi e cab
			Abicab.findrecord_obj( txt_vett.get("effett_abi"), txt_vett.get("effett_cab"), lbl_abicab_desc, null);
		}

		// valuta del documento 
		if (comp == null || comp.equals( txt_vett.get("effett_valutadoc") )	 && txt_vett.get("effett_valutadoc").isTextChanged() ) {
			// Currency and ABI/CAB lookups take no connection argument, unlike the other lookups
			// here.
			Valute.findrecord_obj( txt_vett.get("effett_valutadoc"), lbl_vett.get("effett_valutadoc"), null, null);
		}

		// banca distinta 
		if (comp == null || comp.equals( txt_vett.get("effett_bancadis") )	 && txt_vett.get("effett_bancadis").isTextChanged() ) {
			Banchecc.findrecord_obj( conn, txt_vett.get("effett_bancadis"), lbl_vett.get("effett_bancadis"), null);
		}

		// fornitore girata 
		if (comp == null || comp.equals( txt_vett.get("effett_forngir") )	 && txt_vett.get("effett_forngir").isTextChanged() ) {
			// The endorsement field is resolved only among suppliers through Clifor.TYPE_FOR,
			// whatever the record's own effett_type.
			Clifor.findrecord_obj( conn, Clifor.TYPE_FOR, txt_vett.get("effett_forngir"), lbl_vett.get("effett_forngir"), null);
		}

		// causale contab 
		if (comp == null || comp.equals( txt_vett.get("effett_causcontab") )	 && txt_vett.get("effett_causcontab").isTextChanged() ) {
			// The accounting causal code fills its label from Causcon.
			Causcon.findrecord_obj( conn, txt_vett.get("effett_causcontab"), lbl_vett.get("effett_causcontab"), null);
		}

		// doc. riep.	
		if (comp == null || comp.equals( txt_vett.get("effett_docriep") )	 && txt_vett.get("effett_docriep").isTextChanged() ) {
			// The summary document code is another Tabdoc code, filling its own label.
			Tabdoc.findrecord_obj( conn, txt_vett.get("effett_docriep"), lbl_vett.get("effett_docriep"), null);
		}

	}
		
	/**
	 * Sets the enabled state of every component from baseform's stato_keys and stato_dati flags,
	 * then applies per-field overrides. The generic loops must run first: each override only
	 * disables or enables specific fields, and because the loops reset every component on each
	 * call, a field disabled earlier becomes enabled again once its condition no longer holds.
	 * focusLost calls this again when the distinta number or the unpaid combo is left.
	 */
	public void settaStato() {
		// field
		java.util.Iterator<?> iter = lbl_vett.entrySet().iterator();
		// Labels follow the data flag only.
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, MyLabel> entry = (Map.Entry<String, MyLabel>)iter.next();
			entry.getValue().setEnabled( baseform.stato_dati );
		}
		iter = txt_vett.entrySet().iterator();
		// Text fields split between the key flag and the data flag by column name.
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, MyTextField> entry = (Map.Entry<String, MyTextField>)iter.next();

			// The five key text fields (code, date, number, alfa, instalment) follow stato_keys so
			// they can be typed only while a key is being entered; every other text field follows
			// stato_dati.
			if (entry.getKey().equalsIgnoreCase( "effett_code" ))
				entry.getValue().setEnabled( baseform.stato_keys );
			else	
				if (entry.getKey().equalsIgnoreCase( "effett_date" ))
					entry.getValue().setEnabled( baseform.stato_keys );	
				else
					if (entry.getKey().equalsIgnoreCase( "effett_num" ))
						entry.getValue().setEnabled( baseform.stato_keys );	
					else
						if (entry.getKey().equalsIgnoreCase( "effett_group" ))
							entry.getValue().setEnabled( baseform.stato_keys );	
						else
							if (entry.getKey().equalsIgnoreCase( "effett_numrata" ))
								entry.getValue().setEnabled( baseform.stato_keys );	
							else	
								entry.getValue().setEnabled( baseform.stato_dati );
		}
		iter = chk_vett.entrySet().iterator();
		// Checkboxes follow the data flag.
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, MyCheckBox> entry = (Map.Entry<String, MyCheckBox>)iter.next();
			entry.getValue().setEnabled( baseform.stato_dati );
		}
		// effett_type is part of the key list built in checkChiavi, but as a combo it follows
		// stato_dati here, not stato_keys.
		iter = cmb_vett.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, MyComboBox> entry = (Map.Entry<String, MyComboBox>)iter.next();
			entry.getValue().setEnabled( baseform.stato_dati );
		}

		// textArea
		iter = txa_vett.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, MyTextArea> entry = (Map.Entry<String, MyTextArea>)iter.next();
			entry.getValue().setEnabled( baseform.stato_dati );
		}

		// button
		iter = btn_vett.entrySet().iterator();
		// Lookup buttons follow the data flag, before the per-field exceptions below switch some
		// of them off again.
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, MyButton> entry = (Map.Entry<String, MyButton>)iter.next();
			entry.getValue().setEnabled( baseform.stato_dati );
		}
		
		// eventuali eccezioni
		
		// soggetto ---------------------------------------------------------------------
		txt_vett.get("effett_cliforcode").setEnabled( false );
		// Subject fields are first disabled in every mode, then re-enabled just below for new,
		// modify and duplicate; in view mode they stay locked even if stato_dati is true.
		btn_vett.get("effett_cliforcode").setEnabled( false );
		txt_vett.get("effett_clifordesc").setEnabled( false );
		if (baseform.getOpenMode() == Globs.MODE_NEW ||
			baseform.getOpenMode() == Globs.MODE_MOD ||
			baseform.getOpenMode() == Globs.MODE_DUP ) {
			txt_vett.get("effett_cliforcode").setEnabled( true );
			btn_vett.get("effett_cliforcode").setEnabled( true );
			txt_vett.get("effett_clifordesc").setEnabled( true );
		}
		
		// condizioni distinta ------------------------------------------------------------
		if (txt_vett.get("effett_distinta").getInt().equals( 0 )) {
			txt_vett.get("effett_annodistinta").setEnabled( false );
			txt_vett.get("effett_progdistinta").setEnabled( false );
			txt_vett.get("effett_dtflusso").setEnabled( false );
			txt_vett.get("effett_bancadis").setEnabled( false );
			txt_vett.get("effett_forngir").setEnabled( false );
			btn_vett.get("effett_bancadis").setEnabled( false );
			btn_vett.get("effett_forngir").setEnabled( false );
		}
		// condizioni insoluto ------------------------------------------------------------
		if ( cmb_vett.get("effett_effetinsol").getSelectedIndex() == 0 ) {
			// Combo index 0 of effett_effetinsol locks every unpaid-effect field: expenses,
			// detection date, entry number and row, collection date, entry number and row.
			txt_vett.get("effett_speseinsol").setEnabled( false );
			txt_vett.get("effett_dtreginsol").setEnabled( false );
			txt_vett.get("effett_numreginsol").setEnabled( false );
			txt_vett.get("effett_rigreginsol").setEnabled( false );
			txt_vett.get("effett_dtincassins").setEnabled( false );
			txt_vett.get("effett_numincassins").setEnabled( false );
			txt_vett.get("effett_rigincassins").setEnabled( false );
		}	
		
		// Mail and WhatsApp tracking ids and timestamps are always read-only here; scriviDB still
		// writes back whatever they hold.
		txt_vett.get("effett_sendmailid").setEnabled( false );
		txt_vett.get("effett_sendmaildt").setEnabled( false );
		
		txt_vett.get("effett_sendwaid").setEnabled( false );
		txt_vett.get("effett_sendwadt").setEnabled( false );

		// Passes all component maps to Gest_Lancio.setKeysData with OPT_NULL once the states are
		// final.
		gl.setKeysData( Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Switches the form to openmode and, when setOpenMode reports a reload, fills every component
	 * from the row selected in gest_table or blanks them. Does nothing before initialize has
	 * created baseform.
	 */
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;

		// A false return means no reload is wanted, so only the enabled states are refreshed.
		boolean ret = baseform.setOpenMode( openmode, settaval );
		if (!ret) {
			settaStato();
			return;
		}

		try {
			
			// impostazioni del recordset ---------------------------------------------------------
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			// With no selected row the form is forced into blanking mode, so the loops below never
			// call methods on a null row.
			if (row == null)
				baseform.puli = true;
			
			// campi di testo	
			java.util.Iterator<?> iter = txt_vett.entrySet().iterator();
			// Every registered text field is loaded by its map key, which must therefore match a
			// column of the row.
			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, MyTextField> entry = (Map.Entry<String, MyTextField>)iter.next();
				// Text fields take the row value through setMyText when loading, and an empty
				// string when blanking.
				if (!baseform.puli) 
					entry.getValue().setMyText( row.getString(entry.getKey()) );
				else 
					entry.getValue().setText( "" );
			}
			
			// campi combo	
			iter = cmb_vett.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, MyComboBox> entry = (Map.Entry<String, MyComboBox>)iter.next();
				// Combos store their selected index in the database, so the integer column is used
				// directly as the index; blanking selects index 0, which for effett_effetinsol
				// also locks the unpaid fields in settaStato.
				if (!baseform.puli) 
					entry.getValue().setSelectedIndex( row.getInt(entry.getKey()) );
				else 
					entry.getValue().setSelectedIndex( 0 );
			}
			
			// campi check	
			iter = chk_vett.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, MyCheckBox> entry = (Map.Entry<String, MyCheckBox>)iter.next();
				// Checkboxes read a boolean column or are cleared.
				if (!baseform.puli) 
					entry.getValue().setSelected( row.getBoolean(entry.getKey()) );
				else 
					entry.getValue().setSelected( false );
			}
			
			// campi textarea	
			iter = txa_vett.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, MyTextArea> entry = (Map.Entry<String, MyTextArea>)iter.next();
				// Text areas get the row string directly with setText.
				if (!baseform.puli) 
					entry.getValue().setText( row.getString(entry.getKey()) );
				else 
					entry.getValue().setText( "" );
			}

			// decodifiche
			settaText( null );

			// setta lo stato dei componenti
			settaStato();

		} catch (Exception e) {
			// On any failure while loading, states are still applied so the form stays usable,
			// then gest_errore reports the exception.
			settaStato();
			Globs.gest_errore(this.context, e, true, true);
			return;
		}
	}

	/**
	 * Validates the key fields of a new or duplicated record; it runs when Enter is pressed on the
	 * subject code in those modes. Each failed check shows a message, moves the focus to the
	 * offending field and returns false at the first problem. When all pass, the seven key values
	 * go to the toolbar's esegui with btntb_checknew and true is returned; that return reflects
	 * only the local checks, not what esegui does.
	 */
	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio";
		// Document code and date must be non-empty.
		if ( txt_vett.get("effett_code").getText().isEmpty() ) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("effett_code").requestFocusInWindow();
			return false;
		}
		if ( txt_vett.get("effett_date").getText().isEmpty() ) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("effett_date").requestFocusInWindow();
			return false;
		}

		// Number and alfa are alternatives: number 0 with an empty alfa is rejected, while number
		// 0 with alfa "A", or number 15 with an empty alfa, passes.
		if (txt_vett.get("effett_num").getInt().equals(0) && txt_vett.get("effett_group").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Deve essere valorizzato almeno un campo tra numero e alfa", JOptionPane.ERROR_MESSAGE);
			txt_vett.get("effett_num").requestFocusInWindow();
			return false;
		}

		// Instalment number and subject code must both be non-zero.
		if ( txt_vett.get("effett_numrata").getInt().equals(0) ) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("effett_numrata").requestFocusInWindow();
			return false;
		}
		if ( txt_vett.get("effett_cliforcode").getInt().equals(0) ) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("effett_cliforcode").requestFocusInWindow();
			return false;
		}

		// Key order is code, date in database form, number, alfa, subject-type combo index,
		// subject code, instalment; the save branch of TBListener builds the same list in the same
		// order, so both must change together.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add( txt_vett.get("effett_code").getText());
		val_keys.add( txt_vett.get("effett_date").getDateDB());
		val_keys.add( txt_vett.get("effett_num").getText());				
		val_keys.add( txt_vett.get("effett_group").getText());
		val_keys.add( String.valueOf( cmb_vett.get("effett_type").getSelectedIndex()));
		val_keys.add( txt_vett.get("effett_cliforcode").getText());
		val_keys.add( txt_vett.get("effett_numrata").getText());
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * Validates the data fields before saving, stopping at the first failing field with a message
	 * titled after that field and focus on it; returns true only when every check passes.
	 */
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";
		if ( txt_vett.get("effett_rifdoccode").getText().isEmpty() ) {
			Globs.mexbox(context, "Documento riferimento",  msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("effett_rifdoccode").requestFocusInWindow();
			return false;
		}
		if ( txt_vett.get("effett_rifdocdate").getText().isEmpty() ) {
			Globs.mexbox(context, "Data documento riferimento",  msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("effett_rifdocdate").requestFocusInWindow();
			return false;
		}
		// Same number-or-alfa rule as the key, applied to the reference document.
		if (txt_vett.get("effett_rifdocnum").getInt().equals(0) && txt_vett.get("effett_rifdocgroup").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Deve essere valorizzato almeno un campo tra numero e alfa", JOptionPane.ERROR_MESSAGE);
			txt_vett.get("effett_rifdocnum").requestFocusInWindow();
			return false;
		}
		// The subject code is checked again here, since checkChiavi only runs on new and duplicate
		// records.
		if ( txt_vett.get("effett_cliforcode").getInt().equals(0) ) {
			Globs.mexbox(context, "Soggetto",  msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("effett_cliforcode").requestFocusInWindow();
			return false;
		}
		if ( txt_vett.get("effett_dtscaden").getText().isEmpty() ) {
			Globs.mexbox(context, "Data scadenza rata",  msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("effett_dtscaden").requestFocusInWindow();
			return false;
		}
		// An amount equal to Globs.DEF_DOUBLE is treated as not entered; both the document amount
		// and the instalment amount are required.
		if ( txt_vett.get("effett_impdoc").getDouble().equals(Globs.DEF_DOUBLE) ) {
			Globs.mexbox(context, "Importo Documento",  msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("effett_impdoc").requestFocusInWindow();
			return false;
		}
		if ( txt_vett.get("effett_imprata").getDouble().equals(Globs.DEF_DOUBLE) ) {
			Globs.mexbox(context, "Importo Rata",  msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("effett_imprata").requestFocusInWindow();
			return false;
		}
		// A non-zero distinta number requires a year; with distinta 0 the year may stay 0.
		if (!txt_vett.get("effett_distinta").getInt().equals(0) && txt_vett.get("effett_annodistinta").getInt() == 0 ) {
			Globs.mexbox(context, "Anno Distinta", "Se esiste un numero distinta, l'anno di gestione è obbligatorio", JOptionPane.ERROR_MESSAGE);
			txt_vett.get("effett_annodistinta").requestFocusInWindow();
			return false;
		}
		// A year, when given, must be from 1991 onward: 1990 or 1985 are rejected, 0 skips this
		// check.
		if ( txt_vett.get("effett_annodistinta").getInt() > 0 && txt_vett.get("effett_annodistinta").getInt() < 1991) {
			Globs.mexbox(context, "Anno Distinta", "Il dato deve essere superiore al 1990",  JOptionPane.ERROR_MESSAGE);
			txt_vett.get("effett_annodistinta").requestFocusInWindow();
			return false;
		}
		return true;
	}

	/**
	 * Writes the form to the effett table through DatabaseActions, inserting when the toolbar is
	 * in new or duplicate mode and updating otherwise, and returns the success flag of insert or
	 * update. Every column is written from the components in one pass, so a new column needs both
	 * an entry here and a component in initialize.
	 */
	public Boolean scriviDB() {

		boolean ret = false;

		// Defaults for the WHERE clause taken from the form; they matter only for updates without
		// a selected row.
		Integer old_clifortype = cmb_vett.get("effett_type").getSelectedIndex();
		Integer old_cliforcode = txt_vett.get("effett_cliforcode").getInt();
		
		// When editing an existing record the subject type and code in the WHERE clause are taken
		// from the selected table row, because settaStato lets the user change the subject in
		// modify mode. Example: a row stored with type 0 and subject 15 edited to subject 20
		// updates WHERE effett_cliforcode = 15 and sets it to 20.
		if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row != null) {
				old_clifortype = row.getInt("effett_type");
				old_cliforcode = row.getInt("effett_cliforcode");
			}	
		}	
			
		// crea la classe di collegamento al database
		DatabaseActions tab = new DatabaseActions(context, conn, "effett", gl.applic ); // tabella
		
		// chiavi
		tab.values.put("effett_code", txt_vett.get("effett_code").getText().trim());
		// Key values: codes are trimmed, alfa strings are stored as typed, dates go through
		// getDateDB and numbers through getInt.
		tab.values.put("effett_date", txt_vett.get("effett_date").getDateDB());
		tab.values.put("effett_num", txt_vett.get("effett_num").getInt());
		tab.values.put("effett_group", txt_vett.get("effett_group").getText());
		tab.values.put("effett_type", cmb_vett.get("effett_type").getSelectedIndex());
		tab.values.put("effett_cliforcode", txt_vett.get("effett_cliforcode").getInt());
		tab.values.put("effett_numrata", txt_vett.get("effett_numrata").getInt());
		
		// Documento riferimento
		tab.values.put("effett_rifdoccode", txt_vett.get("effett_rifdoccode").getText().trim());
		tab.values.put("effett_rifdocdate", txt_vett.get("effett_rifdocdate").getDateDB());
		tab.values.put("effett_rifdocnum", txt_vett.get("effett_rifdocnum").getInt());
		tab.values.put("effett_rifdocgroup", txt_vett.get("effett_rifdocgroup").getText());
		// The subject name is stored with the record besides its code.
		tab.values.put("effett_clifordesc", txt_vett.get("effett_clifordesc").getText());

		// pagamento
		tab.values.put("effett_codpag", txt_vett.get("effett_codpag").getText().trim());
		tab.values.put("effett_typepag", txt_vett.get("effett_typepag").getText());
		// The payment protocol is stored as an integer next to the two payment codes.
		tab.values.put("effett_protpag", txt_vett.get("effett_protpag").getInt());

		// banca	
		tab.values.put("effett_bancaapp", txt_vett.get("effett_bancaapp").getText().trim());
		// ABI and CAB are trimmed strings.
		tab.values.put("effett_abi", txt_vett.get("effett_abi").getText().trim());
		tab.values.put("effett_cab", txt_vett.get("effett_cab").getText().trim());
		
		// Rata	
		tab.values.put("effett_dtdecpag", 	txt_vett.get("effett_dtdecpag").getDateDB());
		tab.values.put("effett_dtscaden", 	txt_vett.get("effett_dtscaden").getDateDB());
		tab.values.put("effett_impdoc", 	txt_vett.get("effett_impdoc").getDouble());
		tab.values.put("effett_imprata", 	txt_vett.get("effett_imprata").getDouble());
		
		// valuta
		tab.values.put("effett_valutadoc", 		txt_vett.get("effett_valutadoc").getText());
		// Currency exchange rate and currency amounts are stored as doubles from their own fields,
		// not computed here.
		tab.values.put("effett_valcambio", 		txt_vett.get("effett_valcambio").getDouble());
		tab.values.put("effett_impdocval", 		txt_vett.get("effett_impdocval").getDouble());
		tab.values.put("effett_imprataval", 	txt_vett.get("effett_imprataval").getDouble());
		tab.values.put("effett_impabbuono", 	txt_vett.get("effett_impabbuono").getDouble());
		
		// tipo rata e tipo effetto
		tab.values.put("effett_typerata", cmb_vett.get("effett_typerata").getSelectedIndex());
		tab.values.put("effett_typeffet", cmb_vett.get("effett_typeffet").getSelectedIndex());
		
		// distinta	
		tab.values.put("effett_distinta", 	txt_vett.get("effett_distinta").getInt());
		// Distinta number, year and progressive are integers; the endorsement supplier is stored
		// as an integer code.
		tab.values.put("effett_annodistinta",txt_vett.get("effett_annodistinta").getInt());
		tab.values.put("effett_progdistinta",txt_vett.get("effett_progdistinta").getInt());
		tab.values.put("effett_bancadis", 	txt_vett.get("effett_bancadis").getText().trim());
		tab.values.put("effett_forngir", 		txt_vett.get("effett_forngir").getInt());
		tab.values.put("effett_dtflusso", 	txt_vett.get("effett_dtflusso").getDateDB());
		
		// contabilita
		tab.values.put("effett_causcontab", 	txt_vett.get("effett_causcontab").getText().trim());
		tab.values.put("effett_dtcontab", 	txt_vett.get("effett_dtcontab").getDateDB());
		tab.values.put("effett_numcontab", 	txt_vett.get("effett_numcontab").getInt());
		tab.values.put("effett_rigcontab", 	txt_vett.get("effett_rigcontab").getInt());
		
		// accumulo
		tab.values.put("effett_docriep", 		txt_vett.get("effett_docriep").getText().trim());
		tab.values.put("effett_dtriep", 		txt_vett.get("effett_dtriep").getDateDB());
		tab.values.put("effett_numriep", 		txt_vett.get("effett_numriep").getInt());
		tab.values.put("effett_numratariep", 	txt_vett.get("effett_numratariep").getInt());

		// origine
		tab.values.put("effett_origdtscaden", 	txt_vett.get("effett_origdtscaden").getDateDB());
		tab.values.put("effett_orignumrata", 	txt_vett.get("effett_orignumrata").getInt());
		tab.values.put("effett_descraccum", 	txa_vett.get("effett_descraccum").getText());
		// effett_compncred is written as null on every save, whether inserting or updating.
		tab.values.put("effett_compncred", 		null);
		
		// sollecito
		tab.values.put("effett_dtsollec", 	txt_vett.get("effett_dtsollec").getDateDB());
		tab.values.put("effett_numsollec", 	txt_vett.get("effett_numsollec").getInt());
		
		// insoluto	
		tab.values.put("effett_effetinsol",   cmb_vett.get("effett_effetinsol").getSelectedIndex());
		tab.values.put("effett_dtreginsol", txt_vett.get("effett_dtreginsol").getDateDB());
		tab.values.put("effett_numreginsol", txt_vett.get("effett_numreginsol").getInt());
		tab.values.put("effett_rigreginsol", txt_vett.get("effett_rigreginsol").getInt());
		tab.values.put("effett_speseinsol", txt_vett.get("effett_speseinsol").getDouble());
		tab.values.put("effett_dtincassins", txt_vett.get("effett_dtincassins").getDateDB());
		tab.values.put("effett_numincassins", txt_vett.get("effett_numincassins").getInt());
		tab.values.put("effett_rigincassins", txt_vett.get("effett_rigincassins").getInt());

		// tracciabilità invio mail
		tab.values.put("effett_sendmailid", txt_vett.get("effett_sendmailid").getInt());
		tab.values.put("effett_sendmaildt", txt_vett.get("effett_sendmaildt").getDateDB());

		// tracciabilità invio whatsapp
		tab.values.put("effett_sendwaid",  txt_vett.get("effett_sendwaid").getInt());
		tab.values.put("effett_sendwadt",  txt_vett.get("effett_sendwadt").getDateDB());

		// The printed flag is a combo index, like the other combo columns.
		tab.values.put("effett_checkstampa",  cmb_vett.get("effett_checkstampa").getSelectedIndex());

		// Where
		if( baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica ) {
			// Globs.DB_INS is passed to insert; duplicate records are inserted the same way as new
			// ones, with the key values currently in the form.
			ret = tab.insert( Globs.DB_INS );		// inserisce
		}	
		else {
			// The update matches on the form's code, date, number, alfa and instalment, which
			// settaStato keeps under stato_keys, plus the old subject type and code.
			tab.where.put("effett_code", tab.values.getString("effett_code") );	
			tab.where.put("effett_date", tab.values.getDateDB("effett_date") );    		
			tab.where.put("effett_num", tab.values.getInt("effett_num") );
			tab.where.put("effett_group", tab.values.getString("effett_group") );
			tab.where.put("effett_type", old_clifortype);
			tab.where.put("effett_cliforcode", old_cliforcode );
			tab.where.put("effett_numrata", tab.values.getInt("effett_numrata") );   	    		
			ret = tab.update();		// update
		}	
		return ret;
	}
		
	/**
	 * Handles the toolbar buttons of baseform: the external-program button opens a maintenance
	 * program chosen by the focused field, the list button loads one chosen effect into the table,
	 * the print button has no action, and every other button is handed to the toolbar's esegui,
	 * with the key values when saving.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed( ActionEvent event )
		{
			// Each branch compares the focused component with a lookup field and launches the
			// related program as a dialog.
			if ( event.getSource() == baseform.getToolBar().btntb_progext ) {
				if ( getCompFocus() == txt_vett.get("effett_code") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_rifdoccode") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_codpag") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_typepag") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_bancaapp") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges2150", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_abi") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges2130", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_cab") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges2130", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_valutadoc") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges2280", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_bancadis") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges2100", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_forngir") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_causcontab") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
				}
				else if ( getCompFocus() == txt_vett.get("effett_docriep") ) {
					MyClassLoader.execPrg(ges7000.this.context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}

				// soggetto: clienti o fornitori in base al tipo
				else if ( cmb_vett.get("effett_type").getSelectedIndex() == 0 ) {
					// When the focus is on none of the listed fields, the subject type decides:
					// combo index 0 opens ges0200, any other index ges0300.
					MyClassLoader.execPrg(ges7000.this.context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				}
				else {
					MyClassLoader.execPrg(ges7000.this.context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus goes back to the component that had it before the dialog opened.
				getCompFocus().requestFocusInWindow();
			
			}	
			else if ( event.getSource() == baseform.getToolBar().btntb_print ) {

				int openmode = baseform.getOpenMode();
				if (openmode == Globs.MODE_VIS) {
					
				}
				
			}	
			else if ( event.getSource() == baseform.getToolBar().btntb_findlist ) {
				
				// Opens the effects list; an empty map means nothing was chosen and the table is
				// left unchanged.
				HashMap<String,String> valoresel = Effett.lista(conn, gl.applic, "Lista Effetti", null, null, null, null, null);

				// The filter pins all seven key columns of the chosen row with @AND terms; text
				// and date values are quoted with inner single quotes doubled, so an alfa of O'B
				// becomes 'O''B', while numeric keys are appended unquoted. execQuery then reloads
				// the table in view mode.
				if (valoresel.size() != 0) {
					//prepara il filtro per l'interrogazione
					gest_table.DB_FILTRO = " @AND "+"effett_code"+" = '"+String.valueOf(valoresel.get("effett_code")).replace("'", "''")+"'"+
							   " @AND "+"effett_date"+" = '"+String.valueOf(valoresel.get("effett_date")).replace("'", "''")+"'"+
							   " @AND "+"effett_num"+" = "+valoresel.get("effett_num")+
	 						   " @AND "+"effett_group"+" = '"+String.valueOf(valoresel.get("effett_group")).replace("'", "''")+"'"+
							   " @AND "+"effett_type"+" = "+valoresel.get("effett_type")+
							   " @AND "+"effett_cliforcode"+" = "+valoresel.get("effett_cliforcode")+
							   " @AND "+"effett_numrata"+" = "+valoresel.get("effett_numrata");

					// interroga single query
					gest_table.execQuery( 0, null,  Globs.MODE_VIS, true, false );	    				
				}
			
			}
			// operazioni su keys primarie
			else {
				// Remaining buttons go to esegui; only save gets the key list, in the same order
				// checkChiavi uses, the others get null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add( txt_vett.get("effett_code").getText());
					val_keys.add( txt_vett.get("effett_date").getDateDB());
					val_keys.add( txt_vett.get("effett_num").getText());				
					val_keys.add( txt_vett.get("effett_group").getText());
					val_keys.add( String.valueOf( cmb_vett.get("effett_type").getSelectedIndex()));
					val_keys.add( txt_vett.get("effett_cliforcode").getText());
					val_keys.add( txt_vett.get("effett_numrata").getText());
				}
				// The source is cast to MyButton, so every button routed to this branch must be a
				// MyButton.
				baseform.getToolBar().esegui(ges7000.this, conn, (MyButton)event.getSource(), gest_table, val_keys);			// lista dei comandi di menu
			}
		}
	}

	/**
	 * Wires lookup buttons, Enter-key navigation, focus handling and the external-program shortcut
	 * for lookup fields; it needs the components from initialize and is called once from the
	 * constructor.
	 */
	public void settaeventi() {
		// Hands the shared focus listener to the form for its data fields, which makes settaStato
		// and settaText run on focus loss.
		baseform.setDatiFocus( focusListener );						// listener per campi dati

		// Documento Effetto
		btn_vett.get("effett_code").addActionListener(new ActionListener() {
			// The document button moves the focus to the code field, then opens the Tabdoc list.
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("effett_code").requestFocusInWindow();
				HashMap<String,String> sel = Tabdoc.lista(conn, gl.applic, null, null);
				// A selection is applied only if the list returned something with a non-empty
				// tabdoc_code; cancelling leaves code and label untouched.
				if (sel.size() != 0 && !sel.get("tabdoc_code").isEmpty()) {
					txt_vett.get("effett_code").setText( sel.get("tabdoc_code"));
					lbl_vett.get("effett_code").setText( sel.get("tabdoc_descript"));
				}
			}
		});
		// documento del riferimento
		btn_vett.get("effett_rifdoccode").addActionListener(new ActionListener() {
			// Same list handling for the reference document code.
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("effett_rifdoccode").requestFocusInWindow();
				HashMap<String,String> sel = Tabdoc.lista(conn, gl.applic, null, null);
				if (sel.size() != 0 && !sel.get("tabdoc_code").isEmpty()) {
					txt_vett.get("effett_rifdoccode").setText( sel.get("tabdoc_code"));
					lbl_vett.get("effett_rifdoccode").setText( sel.get("tabdoc_descript"));
				}
			}
		});
		// Generic lookup buttons; the subject button receives the effett_type combo so the list
		// follows the chosen subject type, and writes the name into effett_clifordesc instead of a
		// label.
		Clifor.btnrecord_obj( conn, gl.applic, btn_vett.get("effett_cliforcode"), cmb_vett.get("effett_type"), txt_vett.get("effett_cliforcode"), null, null, txt_vett.get("effett_clifordesc") );
		Tabpag.btnrecord_obj( conn, gl.applic, btn_vett.get("effett_codpag"), txt_vett.get("effett_codpag"), null, null, lbl_vett.get("effett_codpag") );
		Tabdoc.btnrecord_obj( conn, gl.applic, btn_vett.get("effett_typepag"), txt_vett.get("effett_typepag"), null, null, lbl_vett.get("effett_typepag") );
		Bancheap.btnrecord_obj( conn, gl.applic, btn_vett.get("effett_bancaapp"), txt_vett.get("effett_bancaapp"), null, null, lbl_vett.get("effett_bancaapp") );
		// The ABI button fills both the ABI and CAB fields and the shared ABI/CAB description
		// label.
		Abicab.btnrecord_obj( gl.applic, btn_vett.get("effett_abi"), txt_vett.get("effett_abi"), txt_vett.get("effett_cab"), null, null, null, lbl_abicab_desc );
		Valute.btnrecord_obj( gl.applic, btn_vett.get("effett_valutadoc"), txt_vett.get("effett_valutadoc"), null, null, lbl_vett.get("effett_valutadoc") );
		Banchecc.btnrecord_obj( conn, gl.applic, btn_vett.get("effett_bancadis"), txt_vett.get("effett_bancadis"), null, null, lbl_vett.get("effett_bancadis") );
		// The endorsement-supplier button passes the fixed type 1 instead of a combo.
		Clifor.btnrecord_obj( conn, gl.applic, btn_vett.get("effett_forngir"), 1, txt_vett.get("effett_forngir"), null, null, lbl_vett.get("effett_forngir") );
		Causcon.btnrecord_obj( conn, gl.applic, btn_vett.get("effett_causcontab"), txt_vett.get("effett_causcontab"), null, null, lbl_vett.get("effett_causcontab") );
		Tabdoc.btnrecord_obj( conn, gl.applic, btn_vett.get("effett_docriep"), txt_vett.get("effett_docriep"), null, null, lbl_vett.get("effett_docriep") );
		
		// navigazione con invio sui campi chiave ------------------------------------------------------------------------------------------------
		txt_vett.get("effett_code").addFocusListener(focusListener);
		// Enter moves through the key fields in order: code, date, number, alfa, then the subject
		// type combo.
		txt_vett.get("effett_code").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
					txt_vett.get("effett_date").requestFocusInWindow();
			}
		});
		txt_vett.get("effett_date").addFocusListener(focusListener);
		txt_vett.get("effett_date").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
					txt_vett.get("effett_num").requestFocusInWindow();
			}
		});
		txt_vett.get("effett_num").addFocusListener(focusListener);
		txt_vett.get("effett_num").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
					txt_vett.get("effett_group").requestFocusInWindow();
			}
		});
		txt_vett.get("effett_group").addFocusListener(focusListener);
		txt_vett.get("effett_group").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
					cmb_vett.get("effett_type").requestFocusInWindow();
			}
		});
		// Enter on the instalment number also jumps to the subject type combo.
		txt_vett.get("effett_numrata").addFocusListener(focusListener);
		txt_vett.get("effett_numrata").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
					cmb_vett.get("effett_type").requestFocusInWindow();
			}
		});
		// From the subject type combo Enter goes to the subject code.
		cmb_vett.get("effett_type").addFocusListener(focusListener);
		cmb_vett.get("effett_type").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
					txt_vett.get("effett_cliforcode").requestFocusInWindow();
			}
		});
		txt_vett.get("effett_cliforcode").addFocusListener(focusListener);
		txt_vett.get("effett_cliforcode").addKeyListener(new KeyAdapter() {
			// Enter on the subject code ends key entry: in new or duplicate mode it runs
			// checkChiavi, in other modes it does nothing.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
					if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) 
						checkChiavi();		// controlla le chiavi
			}
		});

		// ---------------------------------------------------------------------------------------------------------------------------------------
		Globs.gest_event(txt_vett.get("effett_code"), btn_vett.get("effett_code"), baseform.getToolBar().btntb_progext);
		// Each lookup field is paired with its button and the toolbar's external-program button
		// through Globs.gest_event.
		Globs.gest_event(txt_vett.get("effett_rifdoccode"), btn_vett.get("effett_rifdoccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_cliforcode"), btn_vett.get("effett_cliforcode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_codpag"), btn_vett.get("effett_codpag"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_typepag"), btn_vett.get("effett_typepag"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_bancaapp"), btn_vett.get("effett_bancaapp"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_abi"), btn_vett.get("effett_abi"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_cab"), btn_vett.get("effett_cab"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_valutadoc"), btn_vett.get("effett_valutadoc"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_bancadis"), btn_vett.get("effett_bancadis"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_forngir"), btn_vett.get("effett_forngir"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_causcontab"), btn_vett.get("effett_causcontab"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_docriep"), btn_vett.get("effett_docriep"), baseform.getToolBar().btntb_progext);

	}

	// Focus listener per i campi dati
	class MyFocusListener implements FocusListener  {
		/**
		 * No action on focus gain.
		 */
		public void focusGained(FocusEvent arg0)
		{
		}
		/**
		 * On leaving a component, refreshes states when the distinta number or the unpaid combo
		 * was left, then refreshes the label of the component just left through settaText, which
		 * skips the query if its text did not change.
		 */
		public void focusLost(FocusEvent arg0)
		{	
			MyTextField objtxt = null;
			MyComboBox objcmb = null;

			// Only MyTextField and MyComboBox sources are recognised; for other sources only
			// settaText runs.
			if (arg0.getSource() instanceof MyTextField)
				objtxt = (MyTextField)arg0.getSource();
			if (arg0.getSource() instanceof MyComboBox)
				objcmb = (MyComboBox)arg0.getSource();

			// cambia lo stato dei componenti
			if (objtxt != null)  {
				// Leaving effett_distinta may toggle the distinta fields, so states are
				// recomputed.
				if (objtxt == txt_vett.get("effett_distinta") ) 	// numero distinta
					settaStato();
			}
			
			if (objcmb != null) {
				// Leaving the unpaid combo may toggle the unpaid fields.
				if (objcmb == cmb_vett.get("effett_effetinsol") ) 	// effetto insoluto
					settaStato();
			}	
			settaText( arg0.getComponent() );
		}
	}

	/**
	 * Builds the list table and the form, then lays out the key panel and the body panel,
	 * registering each input component in the maps under its database column name. Those names are
	 * what settacampi, settaStato, checkChiavi, checkDati and scriviDB look up, so a rename here
	 * must be matched everywhere; a missing entry shows up as null from the map.
	 */
	public void initialize() {

		// lista dei parametri per l'interrogazione
		ListParams lp = new ListParams( tablename ); // tabella
		// ListParams describes the list shown by Gest_Table: column widths, headers and database
		// columns are parallel arrays of 14 entries each, matched by position.
		lp.PRG_NAME = progname;
		
		lp.LARGCOLS = new Integer[] { 80, 100,   30, 30, 30,   60,			 							   						 																	   								    																								 															  
				/*Size Colonne*/ 300,        60,        100,          					120, 				   120,     					 60,                   	60,      	100	};
		lp.NAME_COLS = new String[] { "Documento",  "Data", "Numero", "Alfa", "Rata", "Soggetto", 			"Denominazione", 					"Cod.Pag.", "Scadenza",		"Importo Rata", 		"Importo Doc.",			"Distinta",        "Anno",  "Data Flusso" };
		// Campi relativi al database
		lp.DB_COLS = new String[] { "effett_code", "effett_date", "effett_num", "effett_group", "effett_numrata", "effett_cliforcode", 	"effett_clifordesc",  		"effett_codpag", "effett_dtscaden", "effett_imprata", 		"effett_impdoc",		"effett_distinta",	"effett_annodistinta",  "effett_dtflusso"  };
		lp.GROUPBY = "";
		// Newest records first: date, then number, code, alfa and instalment, all descending.
		String orderby = " ORDER BY effett_date DESC,effett_num DESC,effett_code DESC,effett_group DESC,effett_numrata DESC";
		lp.ORDERBY = orderby;

		// gest_table must exist before Gest_Form, which receives it along with the TBListener for
		// its toolbar.
		gest_table = new Gest_Table(context, conn, gl, lp, true);		// crea la tabella
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);	// crea la form
		
		// Costruisco il pannello
		
		// chiavi ***************************************************************************************************************************************************************************
	
		MyPanel panel_datieff = new MyPanel(baseform.panel_keys, null, "Dati effetto");
		// Key panel: document code with its lookup and label, then date, number, alfa and
		// instalment on a second row.
		panel_datieff.setLayout(new BoxLayout(panel_datieff, BoxLayout.PAGE_AXIS));

			MyPanel panel_keys1 = new MyPanel(panel_datieff, new FlowLayout(FlowLayout.LEFT, 5, 2), null);
				new MyLabel(panel_keys1, 1, 20, "Codice Documento", null, null);

				// Each code field is registered under its column name, with its lookup button and
				// description label under the same key, which is how settaText and settaStato find
				// them.
				txt_vett.put ("effett_code", new MyTextField(panel_keys1, 12, "W010", null) );
				btn_vett.put ("effett_code", new MyButton(panel_keys1, 0, 0, null, null, "Lista Tabella dei Documenti", 0) );
				lbl_vett.put ("effett_code", new MyLabel(panel_keys1, 1, 50, "", null, Globs.LBL_BORD_1) );

			MyPanel panel_keys2 = new MyPanel(panel_datieff, new FlowLayout(FlowLayout.LEFT, 5, 2), null);

				new MyLabel(panel_keys2, 1, 20, "Data", null, null);
				txt_vett.put ("effett_date", new MyTextField(panel_keys2, 12, "date", null) );
				new MyLabel(panel_keys2, 1, 10, "Numero",  4, null);
				txt_vett.put ("effett_num", new MyTextField(panel_keys2, 10, "N009", null) );				
				new MyLabel(panel_keys2, 1, 10, "Alfa",  4, null);
				txt_vett.put ("effett_group", new MyTextField(panel_keys2, 15, "W025", null) );
				new MyLabel(panel_keys2, 1, 10, "Numero Rata", 4, null);
				txt_vett.put ("effett_numrata", new MyTextField(panel_keys2, 8, "N007", null) );
	
		MyPanel panel_sogg = new MyPanel(baseform.panel_keys, null, "Soggetto");
		panel_sogg.setLayout(new BoxLayout(panel_sogg, BoxLayout.PAGE_AXIS));

			MyPanel panel_type = new MyPanel(panel_sogg, new FlowLayout(FlowLayout.LEFT, 5, 5), null);	
				new MyLabel(panel_type, 1, 20, "Tipo Soggetto", 2, null);
				// The subject type combo takes its items from GlobsBase.EFFETT_TYPE_ITEMS; its
				// selected index is the stored effett_type value.
				cmb_vett.put ("effett_type", new MyComboBox(panel_type, 20, GlobsBase.EFFETT_TYPE_ITEMS ) );
				
			MyPanel panel_cliforcode = new MyPanel(panel_sogg, new FlowLayout(FlowLayout.LEFT, 5, 5), null);					
				new MyLabel(panel_cliforcode, 1, 20, "Codice Soggetto  *", 2, null);
				txt_vett.put ("effett_cliforcode", new MyTextField(panel_cliforcode, 8, "N007", null) );
				btn_vett.put ("effett_cliforcode", new MyButton(panel_cliforcode, 0, 0, null, null, "Lista dei Soggetti", 0) );
				// The subject name is an editable text field, not a label, so it is loaded and
				// saved with the record.
				txt_vett.put ("effett_clifordesc", new MyTextField(panel_cliforcode, 50, "W080", null) );

		// corpo *************************************************************************************************	
		MyPanel panel_panel1 = new MyPanel( baseform.panel_corpo, null, null);
		// Body panel: sections for reference document, payment, bank, instalment, reminders,
		// currency, distinta, accounting, unpaid and summary data, stacked vertically.
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
		panel_panel1.add(Box.createRigidArea(new Dimension(0,10)));

			// Estremi Documento Riferimento
			MyPanel panel_rif = new MyPanel(panel_panel1, null, "Documento di riferimento");
			panel_rif.setLayout(new BoxLayout(panel_rif, BoxLayout.PAGE_AXIS));

				MyPanel panel_rif1 = new MyPanel(panel_rif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_rif1, 1, 20, "Codice  *", null, null);
					txt_vett.put ("effett_rifdoccode", new MyTextField(panel_rif1, 12, "W010", null) );
					btn_vett.put ("effett_rifdoccode", new MyButton(panel_rif1, 0, 0, null, null, "Lista Tabella dei Documenti", 0) );
					lbl_vett.put ("effett_rifdoccode", new MyLabel(panel_rif1, 1, 50, "", null, Globs.LBL_BORD_1) );

				MyPanel panel_rif2 = new MyPanel(panel_rif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_rif2, 1, 20, "Data  *", null, null);
					txt_vett.put ("effett_rifdocdate", new MyTextField(panel_rif2, 12, "date", null) );
					new MyLabel(panel_rif2, 1, 15, "Numero  *", 4, null);
					txt_vett.put ("effett_rifdocnum", new MyTextField(panel_rif2, 10, "N009", null) );
					new MyLabel(panel_rif2, 1, 15, "Alfa",  4, null);
					txt_vett.put ("effett_rifdocgroup", new MyTextField(panel_rif2, 15, "W025", null) );

			// Condizioni di pagamento	
			MyPanel panel_pagam = new MyPanel(panel_panel1, null, "Estremi Tabella Pagamento");
			panel_pagam.setLayout(new BoxLayout(panel_pagam, BoxLayout.PAGE_AXIS));

				MyPanel panel_codpag = new MyPanel(panel_pagam, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_codpag, 1, 20, "Codice Pagamento", 2, null);
					txt_vett.put ("effett_codpag", new MyTextField(panel_codpag, 6, "W010", null) );
					btn_vett.put ("effett_codpag", new MyButton(panel_codpag, 0, 0, null, null, "Lista Condizioni di Pagamento", 0) );
					lbl_vett.put ("effett_codpag", new MyLabel(panel_codpag, 1, 50, "", null, Globs.LBL_BORD_1) );
	
				MyPanel panel_typepag = new MyPanel(panel_pagam, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_typepag, 1, 20, "Codice Documento Pagamento", 2, null);
					txt_vett.put ("effett_typepag", new MyTextField(panel_typepag, 6, "W010", null) );
					btn_vett.put ("effett_typepag", new MyButton(panel_typepag, 0, 0, null, null, "Lista Documenti di Pagamento", 0) );
					lbl_vett.put ("effett_typepag", new MyLabel(panel_typepag, 1, 50, "", null, Globs.LBL_BORD_1) );
					new MyLabel(panel_typepag, 1, 15, "Protocollo Pag.", 4, null);
					txt_vett.put ("effett_protpag", new MyTextField(panel_typepag, 6, "N004", null) );
	
			// Estremi banca
			MyPanel panel_banca = new MyPanel( panel_panel1, null, "Estremi Banca");
			panel_banca.setLayout(new BoxLayout(panel_banca, BoxLayout.PAGE_AXIS));

				MyPanel panel_bancaapp = new MyPanel(panel_banca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_bancaapp, 1, 20, "Banca d'Appoggio", 2, null);
					txt_vett.put ("effett_bancaapp", new MyTextField(panel_bancaapp, 10, "W010", null) );
					btn_vett.put ("effett_bancaapp", new MyButton(panel_bancaapp, 0, 0, null, null, "Lista Banche d'Appoggio", 0) );
					lbl_vett.put ("effett_bancaapp", new MyLabel(panel_bancaapp, 1, 50, "", null, Globs.LBL_BORD_1) );

				MyPanel panel_abicab = new MyPanel(panel_banca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_abicab, 1, 20, "ABI / CAB", null, null);
					txt_vett.put ("effett_abi", new MyTextField(panel_abicab, 7, "W005", null) );
					new MyLabel(panel_abicab, 1, 0, " / ", null, null);
					txt_vett.put ("effett_cab", new MyTextField(panel_abicab, 7, "W005", null) );
					btn_vett.put ("effett_abi", new MyButton(panel_abicab, 0, 0, null, null, "Lista Codici ABI", 0) );
					// The ABI/CAB description label is kept in its own field, not in lbl_vett, and
					// only the ABI key gets a lookup button.
					lbl_abicab_desc = new MyLabel(panel_abicab, 1, 60, "", null, Globs.LBL_BORD_1);

			// Estremi Rata
			MyPanel panel_rata = new MyPanel( panel_panel1, null, "Estremi Rata");
			panel_rata.setLayout(new BoxLayout(panel_rata, BoxLayout.PAGE_AXIS));

				MyPanel panel_rata_1 = new MyPanel(panel_rata, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_rata_1, 1, 20, "Decorrenza Pagamento", null, null);
					txt_vett.put ("effett_dtdecpag", new MyTextField(panel_rata_1, 12, "date", null) );
					new MyLabel(panel_rata_1, 1, 20, "Importo Documento  *", 4, null);
					// The amount mask ends with Main.gv.decconto, so it changes with that global
					// value; the same suffix is used for the instalment, write-off and unpaid
					// expense amounts.
					txt_vett.put ("effett_impdoc", new MyTextField(panel_rata_1, 12, "-N011.N00"+Main.gv.decconto,  null) ) ;
					
					new MyLabel(panel_rata_1, 1, 15, "Tipo Effetto", 4, null);
					
					cmb_vett.put ("effett_typeffet", new MyComboBox(panel_rata_1, 10, GlobsBase.EFFETT_TYPEFFET_ITEMS ) );
					
				MyPanel panel_rata_2 = new MyPanel(panel_rata, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_rata_2, 1, 20, "Scadenza Rata  *", null, null);
					txt_vett.put ("effett_dtscaden", new MyTextField(panel_rata_2, 12, "date", null) );					
					new MyLabel(panel_rata_2, 1, 20, "Importo Rata  *", 4, null);
					txt_vett.put ("effett_imprata", new MyTextField(panel_rata_2, 12, "-N011.N00"+Main.gv.decconto,  null) ) ;
					
					new MyLabel(panel_rata_2, 1, 15, "Tipo Rata", 4, null);
					
					cmb_vett.put ("effett_typerata", new MyComboBox(panel_rata_2, 10, GlobsBase.EFFETT_TYPERATA_ITEMS ) );
					
				MyPanel panel_rata_3 = new MyPanel(panel_rata, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_rata_3, 1, 20, "Effetto stampato", 2, null);
					// Printed flag uses the SCELTA2 items; its index is stored in
					// effett_checkstampa.
					cmb_vett.put ("effett_checkstampa", new MyComboBox(panel_rata_3, 12, GlobsBase.SCELTA2_ITEMS ) );
					new MyLabel(panel_rata_3, 1, 20, "Importo abbuono", 4, null);
					txt_vett.put ("effett_impabbuono", new MyTextField(panel_rata_3, 12, "-N005.N00"+Main.gv.decconto,  null) );
						

			// Dati Sollecito
			MyPanel panel_sollec = new MyPanel( panel_panel1, null, "Dati Sollecito");
			panel_sollec.setLayout(new BoxLayout(panel_sollec, BoxLayout.PAGE_AXIS));

				MyPanel panel_sollec_1 = new MyPanel(panel_sollec, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_sollec_1, 1, 20, "Ultima Stampa Sollecito", 2, null);
					txt_vett.put ("effett_dtsollec", new MyTextField(panel_sollec_1, 12, "date", null) );					
					new MyLabel(panel_sollec_1, 1, 20, "Numero Solleciti", 4, null);
					txt_vett.put ("effett_numsollec", new MyTextField(panel_sollec_1, 8, "N007", null) );

					
				MyPanel panel_sollec_2 = new MyPanel(panel_sollec, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_sollec_2, 1, 20, "Id di Archiviazione Mail", 2, null);
					// Mail and WhatsApp tracking fields are created here but always disabled by
					// settaStato.
					txt_vett.put ("effett_sendmailid", new MyTextField(panel_sollec_2, 12, "N008", null) );					
					new MyLabel(panel_sollec_2, 1, 20, "Data e Ora di Invio Mail", 4, null);
					txt_vett.put ("effett_sendmaildt", new MyTextField(panel_sollec_2, 15, "datetime", null) );
					
				MyPanel panel_sollec_wa = new MyPanel(panel_sollec, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_sollec_wa, 1, 20, "Id di Archiviazione WhatsApp", 2, null);
					txt_vett.put ("effett_sendwaid", new MyTextField(panel_sollec_wa, 12, "N008", null) );					
					new MyLabel(panel_sollec_wa, 1, 20, "Data e Ora di Invio WhatsApp", 4, null);
					txt_vett.put ("effett_sendwadt", new MyTextField(panel_sollec_wa, 15, "datetime", null) );

					
			// Estremi in valuta
			MyPanel panel_valuta = new MyPanel( panel_panel1, null, "Estremi in valuta");
			panel_valuta.setLayout(new BoxLayout(panel_valuta, BoxLayout.PAGE_AXIS));

				MyPanel panel_valutadoc = new MyPanel(panel_valuta, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_valutadoc, 1, 20, "Codice Valuta", 2, null);
					txt_vett.put ("effett_valutadoc", new MyTextField(panel_valutadoc, 12, "W010", null) );
					btn_vett.put ("effett_valutadoc", new MyButton(panel_valutadoc, 0, 0, null, null, "Lista delle Valute", 0) );
					lbl_vett.put ("effett_valutadoc", new MyLabel(panel_valutadoc, 1, 50, "", null, Globs.LBL_BORD_1) );

				MyPanel panel_valcambio = new MyPanel(panel_valuta, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_valcambio, 1, 20, "Valore cambio in valuta", 2, null);
					// Currency rate and amounts use fixed masks rather than the decconto suffix.
					txt_vett.put ("effett_valcambio", new MyTextField(panel_valcambio, 12, "-N011.N006",  null) ) ;
					new MyLabel(panel_valcambio, 1, 20, "Importo Documento in valuta", 4, null);
					txt_vett.put ("effett_impdocval", new MyTextField(panel_valcambio, 12, "-N011.N002",  null) ) ;					
					new MyLabel(panel_valcambio, 1, 20, "Importo Rata in valuta", 4, null);
					txt_vett.put ("effett_imprataval", new MyTextField(panel_valcambio, 12, "-N011.N002",  null) ) ;					

			// Distinta Effetti
			MyPanel panel_distinta = new MyPanel( panel_panel1, null, "Estremi Distina Effetti");
			panel_distinta.setLayout(new BoxLayout(panel_distinta, BoxLayout.PAGE_AXIS));

				MyPanel panel_numdistinta = new MyPanel(panel_distinta, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_numdistinta, 1, 20, "Numero Distinta", 2, null);
					// The distinta number drives settaStato: 0 locks the rest of this section.
					txt_vett.put ("effett_distinta", new MyTextField(panel_numdistinta, 8, "N007",  null) );
					new MyLabel(panel_numdistinta, 1, 8, "Anno ", 4, null);
					txt_vett.put ("effett_annodistinta", new MyTextField(panel_numdistinta, 6, "N004",  null) );
					new MyLabel(panel_numdistinta, 1, 11, "Progressivo", 4, null);
					txt_vett.put ("effett_progdistinta", new MyTextField(panel_numdistinta, 6, "N005",  null) );
					new MyLabel(panel_numdistinta, 1, 15, "Data Flusso CBI", 4, null);
					txt_vett.put ("effett_dtflusso", new MyTextField(panel_numdistinta, 12, "date",  null) );

				MyPanel panel_bancadis = new MyPanel(panel_distinta, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_bancadis, 1, 20, "Banca Presentazione Distinta", 2, null);
					txt_vett.put ("effett_bancadis", new MyTextField(panel_bancadis, 12, "W010", null) );
					btn_vett.put ("effett_bancadis", new MyButton(panel_bancadis, 0, 0, null, null, "Lista Conti Correnti Bancari", 0) );
					lbl_vett.put ("effett_bancadis", new MyLabel(panel_bancadis, 1, 50, "", null, Globs.LBL_BORD_1) );
	
				MyPanel panel_forngir = new MyPanel(panel_distinta, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_forngir, 1, 20, "Fornitore Girata Effetto", 2, null);
					txt_vett.put ("effett_forngir", new MyTextField(panel_forngir, 12, "N007", null) );
					btn_vett.put ("effett_forngir", new MyButton(panel_forngir, 0, 0, null, null, "Lista Fornitori", 0) );
					lbl_vett.put ("effett_forngir", new MyLabel(panel_forngir, 1, 50, "", null, Globs.LBL_BORD_1) );
						
			// Contabilizzazione
			MyPanel panel_contab = new MyPanel( panel_panel1, null, "Estremi Contabilizzazione Effetti");
			panel_contab.setLayout(new BoxLayout(panel_contab, BoxLayout.PAGE_AXIS));

				MyPanel panel_causconta = new MyPanel(panel_contab, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_causconta, 1, 20, "Causale di Contabilizzazione", 2, null);
					txt_vett.put ("effett_causcontab", new MyTextField(panel_causconta, 12, "W010", null) );
					btn_vett.put ("effett_causcontab", new MyButton(panel_causconta, 0, 0, null, null, "Lista Causali Contabili", 0) );
					lbl_vett.put ("effett_causcontab", new MyLabel(panel_causconta, 1, 50, "", null, Globs.LBL_BORD_1) );
					
				MyPanel panel_dtcontab = new MyPanel(panel_contab, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_dtcontab, 1, 20, "Data Contabilizzazione", null, null);
					txt_vett.put ("effett_dtcontab", new MyTextField(panel_dtcontab, 12, "date", null) );
					new MyLabel(panel_dtcontab, 1, 15, "Numero Prima Nota", 4, null);
					txt_vett.put ("effett_numcontab", new MyTextField(panel_dtcontab, 12, "N007", null) );
					new MyLabel(panel_dtcontab, 1, 15, "Numero Riga", 4, null);
					txt_vett.put ("effett_rigcontab", new MyTextField(panel_dtcontab, 8, "N007", null) );

			MyPanel panel_insoluto = new MyPanel( panel_panel1, null, "Estremi Insoluti");
			panel_insoluto.setLayout(new BoxLayout(panel_insoluto, BoxLayout.PAGE_AXIS));

				MyPanel panel_effetins = new MyPanel(panel_insoluto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_effetins, 1, 20, "Effetto Insoluto", 2, null);
					// Index 0 of this combo locks the unpaid fields below.
					cmb_vett.put ("effett_effetinsol", new MyComboBox(panel_effetins, 20, GlobsBase.EFFETT_EFFETINSOL_ITEMS ) );
					new MyLabel(panel_effetins, 1, 14, "Spese Insoluto", 4, null);
					txt_vett.put ("effett_speseinsol", new MyTextField(panel_effetins, 10, "-N011.N00"+Main.gv.decconto, null) );
					
				MyPanel panel_dtreginsol = new MyPanel(panel_insoluto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_dtreginsol, 1, 20, "Data Rilevazione Insoluto", null, null);
					txt_vett.put ("effett_dtreginsol", new MyTextField(panel_dtreginsol, 12, "date", null) );
					new MyLabel(panel_dtreginsol, 1, 20, "Numero Prima Nota", 4, null);
					txt_vett.put ("effett_numreginsol", new MyTextField(panel_dtreginsol, 12, "N007", null) );
					new MyLabel(panel_dtreginsol, 1, 20, "Numero Riga", 4, null);
					txt_vett.put ("effett_rigreginsol", new MyTextField(panel_dtreginsol, 8, "N007", null) );
					
				MyPanel panel_dtincassins = new MyPanel(panel_insoluto, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_dtincassins, 1, 20, "Data Incasso Insoluto", null, null);
					txt_vett.put ("effett_dtincassins", new MyTextField(panel_dtincassins, 12, "date", null) );
					new MyLabel(panel_dtincassins, 1, 20, "Numero Prima Nota", 4, null);
					txt_vett.put ("effett_numincassins", new MyTextField(panel_dtincassins, 12, "N007", null) );
					new MyLabel(panel_dtincassins, 1, 20, "Numero Riga", 4, null);
					txt_vett.put ("effett_rigincassins", new MyTextField(panel_dtincassins, 8, "N007", null) );

			MyPanel panel_accumulo = new MyPanel( panel_panel1, null, "Estremi effetto riepilogativo");
			panel_accumulo.setLayout(new BoxLayout(panel_accumulo, BoxLayout.PAGE_AXIS));

				MyPanel panel_docriep = new MyPanel(panel_accumulo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_docriep, 1, 20, "Codice Documento", null, null);
					txt_vett.put ("effett_docriep", new MyTextField(panel_docriep, 12, "W010", null) );
					btn_vett.put ("effett_docriep", new MyButton(panel_docriep, 0, 0, null, null, "Lista Tabella dei Documenti", 0) );
					lbl_vett.put ("effett_docriep", new MyLabel(panel_docriep, 1, 50, "", null, Globs.LBL_BORD_1) );

				MyPanel panel_dtriep = new MyPanel(panel_accumulo, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					new MyLabel(panel_dtriep, 1, 20, "Data", null, null);
					txt_vett.put ("effett_dtriep", new MyTextField(panel_dtriep, 12, "date", null) );
					new MyLabel(panel_dtriep, 1, 15, "Numero",  4, null);
					txt_vett.put ("effett_numriep", new MyTextField(panel_dtriep, 8, "N007", null) );
					new MyLabel(panel_dtriep, 1, 15, "Rata",  4, null);
					txt_vett.put ("effett_numratariep", new MyTextField(panel_dtriep, 8, "N007", null) );

				MyPanel panel_docorig = new MyPanel(panel_accumulo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Dati effetto originale");
					new MyLabel(panel_docorig, 1, 20, "Data scadenza rata", null, null);
					txt_vett.put ("effett_origdtscaden", new MyTextField(panel_docorig, 12, "date", null) );
					new MyLabel(panel_docorig, 1, 20, "Numero rata", 4, null);
					txt_vett.put ("effett_orignumrata", new MyTextField(panel_docorig, 8, "N007", null) );
					
				MyPanel panel_descraccum = new MyPanel(panel_accumulo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Testo Estremi Documenti Accumulati");
					// Text area for the summary description, stored as effett_descraccum.
					txa_vett.put ("effett_descraccum", new MyTextArea(panel_descraccum, 60, 4, 128, "") );

		// Sets effett_code as the first key field to receive focus.
		baseform.setFirstKeyFocus( txt_vett.get("effett_code") );
	}
	
	/**
	 * Closes the program only while the toolbar's exit button is enabled: it disposes the
	 * enclosing dialog or removes the panel from Main.tabprog, then disconnects and finalises
	 * baseform.
	 */
	public void finalize() {

		if (baseform.getToolBar().btntb_exit.isEnabled() ) {

			// The top-level container class decides how the form is closed: a JDialog is disposed,
			// otherwise the panel is taken out of Main.tabprog.
			if ( context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else	
				Main.tabprog.remove( context );

			System.out.println("Uscita "+gl.applic);
									  
			// Disconnects with false as the second argument, then lets the form release its own
			// resources.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
