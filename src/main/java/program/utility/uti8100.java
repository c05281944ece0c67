/*
 * A Swing maintenance screen for accounting movement lines stored in the movcon table, keyed by
 * date, movement number and line number. The constructor opens a connection, then calls
 * initialize, which builds the list table (Gest_Table), the form with its toolbar (Gest_Form) and
 * every field. It then calls settaeventi to attach listeners, and finally settacampi to load the
 * selected row in view mode. Fields are kept in the inherited maps (txt_vett, cmb_vett, chk_vett,
 * txa_vett, btn_vett, lbl_vett) under their column names, so loading, enabling and saving all
 * match widgets to columns by key. When a field loses focus, settaText runs the lookups that fill
 * description labels, and toolbar clicks are handed to the toolbar's esegui together with this
 * form.
 */
package program.utility;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Movcon;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
import program.globs.ConvColumn;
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
 * Gestione dei movimenti contabili (tabella movcon)
 * 
 * [baseform]
 * |__ panel_keys (chiavi del movimento)
 * |__ panel_corpo (dati del movimento)
 * [gest_table] Gestione tabella con i dati della lista
 */
public class uti8100 extends Application {
	private static final long serialVersionUID = 1L;

	/**
	 * Program name, passed to ListParams and to the DatabaseActions used when the registration
	 * header is regenerated.
	 */
	private String progname = "uti8100";
	private String tablename = "movcon";
	public Connection conn = null;
	/**
	 * One shared listener instance: it is registered on the key fields and on the data fields
	 * through baseform.setDatiFocus, so every focus loss ends up in settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Customer/supplier type passed to Clifor.findrecord_obj: 0 or 1, copied from the account-type
	 * combo index; any other index leaves the previous value.
	 */
	private Integer TYPE_CLIFOR = 0;
	/**
	 * SAVE_MM, SAVE_CC and SAVE_SS hold the last mastro/conto/sottoconto triple seen, so the
	 * sub-account description is looked up again only when the triple changes.
	 */
	private Integer SAVE_MM = 0;
	private Integer SAVE_CC = 0;
	private Integer SAVE_SS = 0;
	private MyButton btn_reg_lis = null;
	private MyButton btn_genregcon = null;

	public Gest_Form baseform = null;
	
	/**
	 * Costruttore
	 */
	public uti8100(Gest_Lancio gl, String args) {
		// If the connection fails, the constructor returns before initialize, so baseform stays
		// null; settacampi checks for that and returns at once.
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// initialize must come first, because settaeventi uses btn_reg_lis, btn_genregcon and the
		// field maps that it fills.
		initialize(); // inizializza tutti i campi della finestra
		gc.setComponents(this);
		settaeventi(); // dopo initialize ();
		// The first load uses view mode with settaval true; settacampi fills the fields from the
		// table's selected row, or clears them if no row is selected.
		settacampi(Globs.MODE_VIS, true); // siamo in visione
	}
	
	private String esempio() {
		return null;
	}
	
	
	/**
	 * Gestione degli eventi che agiscono sulla text_box dell'archvio
	 */
	public void settaText(Component comp) {
		
		try {
			// A null comp means "refresh every lookup", as settacampi does after loading a row.
			// Otherwise a lookup runs only when comp is the field that lost focus and its text has
			// changed.
			if (comp == null || (comp.equals(txt_vett.get("movcon_causconta")) && txt_vett.get("movcon_causconta").isTextChanged()))
				Causcon.findrecord_obj(conn,txt_vett.get("movcon_causconta"),lbl_vett.get("movcon_causconta"),null);

			if (comp == null || (comp.equals(txt_vett.get("movcon_doccode")) && txt_vett.get("movcon_doccode").isTextChanged()))
				Tabdoc.findrecord_obj(conn,txt_vett.get("movcon_doccode"),lbl_vett.get("movcon_doccode"),null);

			if (comp == null || (comp.equals(txt_vett.get("movcon_rifdoccode")) && txt_vett.get("movcon_rifdoccode").isTextChanged()))
				Tabdoc.findrecord_obj(conn,txt_vett.get("movcon_rifdoccode"),lbl_vett.get("movcon_rifdoccode"),null);

			// Kept outside the conditional blocks so that the close below can reach it whatever
			// branch ran.
			ResultSet pconti = null;
			if (comp == null || (comp.equals(txt_vett.get("movcon_mastro")) && txt_vett.get("movcon_mastro").isTextChanged()))
				Pconti.findrecord_obj(conn,null,txt_vett.get("movcon_mastro"),null,null,lbl_vett.get("movcon_mastro"),Globs.STR_NODATA);

			// The conto description depends on both mastro and conto, so it is looked up again
			// when either of them changes.
			if (comp == null || (comp.equals(txt_vett.get("movcon_mastro")) && txt_vett.get("movcon_mastro").isTextChanged()) || (comp.equals(txt_vett.get("movcon_conto")) && txt_vett.get("movcon_conto").isTextChanged()))
				Pconti.findrecord_obj(conn,null,txt_vett.get("movcon_mastro"),txt_vett.get("movcon_conto"),null,lbl_vett.get("movcon_conto"),Globs.STR_NODATA);

			// Only in modify mode, and only when mastro, conto or sottoconto is the field that
			// changed, or on a full refresh, is the sub-account description written into
			// movcon_descsottoconto.
			if (baseform.getOpenMode() == Globs.MODE_MOD)
				if (comp == null || ((comp.equals(txt_vett.get("movcon_mastro")) && txt_vett.get("movcon_mastro").isTextChanged()) || (comp.equals(txt_vett.get("movcon_conto")) && txt_vett.get("movcon_conto").isTextChanged()) || (comp.equals(txt_vett.get("movcon_sottoconto")) && txt_vett.get("movcon_sottoconto").isTextChanged()))) {
					// solo in MODIFICA e con i dati completi
					if (!txt_vett.get("movcon_mastro").getInt().equals(0) && !txt_vett.get("movcon_conto").getInt().equals(0) && !txt_vett.get("movcon_sottoconto").getInt().equals(0)) {
						// Example: fields 1/2/3 with SAVE values 1/2/0 differ, so the cache
						// becomes 1/2/3 and the lookup runs. Leaving a field again without
						// changing the triple skips it.
						if (!(txt_vett.get("movcon_mastro").getInt().equals(SAVE_MM)) || !(txt_vett.get("movcon_conto").getInt().equals(SAVE_CC)) || !(txt_vett.get("movcon_sottoconto").getInt().equals(SAVE_SS))) {
							SAVE_MM = txt_vett.get("movcon_mastro").getInt();
							SAVE_CC = txt_vett.get("movcon_conto").getInt();
							SAVE_SS = txt_vett.get("movcon_sottoconto").getInt();
							// legge su clifor o su pconti
							if (cmb_vett.get("movcon_tipoconto").getSelectedIndex() == 2) {
								// Combo index 2 means a chart-of-accounts sub-account, read
								// directly from pconti. Indexes 0 and 1 go to Clifor with that
								// index as the type.
								pconti = Pconti.findrecord(conn,txt_vett.get("movcon_mastro").getInt(),txt_vett.get("movcon_conto").getInt(),txt_vett.get("movcon_sottoconto").getInt(),null);
	  							// Set to STR_NODATA first, so this marker stays in the field when
	  							// no pconti record is returned.
	  							txt_vett.get("movcon_descsottoconto").setText(Globs.STR_NODATA);
	  							if (pconti != null)
	  								txt_vett.get("movcon_descsottoconto").setText(pconti.getString("pconti_descript"));
							} else {
								if (cmb_vett.get("movcon_tipoconto").getSelectedIndex() == 0)
									TYPE_CLIFOR=0;
								else if (cmb_vett.get("movcon_tipoconto").getSelectedIndex() == 1)
									TYPE_CLIFOR=1;
								// Unlike the pconti branch, Clifor.findrecord_obj gets the
								// sottoconto field and the description field, and it receives
								// STR_CAMPOINIZ as its last argument.
								Clifor.findrecord_obj(conn,TYPE_CLIFOR,txt_vett.get("movcon_sottoconto"),txt_vett.get("movcon_descsottoconto"),Globs.STR_CAMPOINIZ);
							}
						}
					}
				}

			// Only the pconti branch opens a ResultSet here, and it is closed once every lookup
			// has finished.
			if (pconti != null)
				pconti.close();
			
		} catch (SQLException e) {
			// Any SQL failure in a lookup goes to the common error handler; the lookups after the
			// failing one are skipped.
			Globs.gest_errore(context, e, true, false);
		}
	}

	/**
	 * Setta lo stato dei componenti in base a MODE_VIS / MODE_MOD / MODE_INS / MODE_CHK
	 */
	public void settaStato() {
		// abilita/disabilita labels
		for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		// abilita/disabilita textfields
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
			if (entry.getKey().equalsIgnoreCase("movcon_date"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("movcon_num"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("movcon_riga"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);

		// abilita/disabilita check box
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// abilita/disabilita combo
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		// abilita/disabilita aree di testo
		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// abilita/disabilita BUTTONS
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// After the enable flags are applied, all component maps are handed to the launcher with
		// OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/**
	 * Valorizza i campi in base al record selezionato nella gest_table
	 */
	public void settacampi(int openmode, boolean settaval) {
		// passo il modo, prima di settare i campi, e se ritorna false esci!
		if (baseform == null) return;
		// setOpenMode stores the mode on the form; when it returns false, the field values are
		// left as they are and only the enabled states are refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}

		try {

			// Reads the row model entry for the table's currently selected row; a null row forces
			// the clearing branch by setting puli.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			
			// setta valori ai components
			for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet())
				if (baseform.puli == false) entry.getValue().setMyText(row.getString(entry.getKey())); else entry.getValue().setText("");
			
			// Combos store their selected index as an int column; when cleared they go back to
			// index 0.
			for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet())
				if (baseform.puli == false) entry.getValue().setSelectedIndex(row.getInt(entry.getKey())); else entry.getValue().setSelectedIndex(0);
			
			for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet())
				if (baseform.puli == false) entry.getValue().setSelected(row.getBoolean(entry.getKey())); else entry.getValue().setSelected(false);
			
			for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet())
				if (baseform.puli == false) entry.getValue().setText(row.getString(entry.getKey())); else entry.getValue().setText("");

			// The cache is seeded with the loaded triple before settaText(null), so in modify mode
			// the stored sub-account description is kept until the user changes mastro, conto or
			// sottoconto.
			SAVE_MM = txt_vett.get("movcon_mastro").getInt(); SAVE_CC = txt_vett.get("movcon_conto").getInt(); SAVE_SS = txt_vett.get("movcon_sottoconto").getInt();
			settaText(null);
			
			// setta lo stato dei componenti
			settaStato();
			
		} catch (Exception e) {
			// Enabled states are refreshed before the error is shown, so the form matches the
			// current mode even after a failed load.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	/**
	 * Controlla i dati delle chiavi prima di eseguire la insert
	 * @return true se i dati sono OK, altrimenti false
	 */
	public Boolean checkChiavi() {
		// Checks run in key order (date, number, line). The first empty or zero field shows a
		// warning, receives focus and makes the method return false.
		String msg = "Campo Obbligatorio"; 
		if (txt_vett.get("movcon_date").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg,JOptionPane.WARNING_MESSAGE);
			txt_vett.get("movcon_date").requestFocusInWindow();
			return false;
		}			
		if (txt_vett.get("movcon_num").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", msg,JOptionPane.WARNING_MESSAGE);
			txt_vett.get("movcon_num").requestFocusInWindow();
			return false;
		}			
		if (txt_vett.get("movcon_riga").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", msg,JOptionPane.WARNING_MESSAGE);
			txt_vett.get("movcon_riga").requestFocusInWindow();
			return false;
		}	
				
		// controlla che non ci sia un altro record con la chiave uguale
		ArrayList<String> val_keys = new ArrayList<String>();
		// Key values are passed in the same order as the key columns, with the date in database
		// format; the duplicate check runs through the toolbar's btntb_checknew action.
		val_keys.add(txt_vett.get("movcon_date").getDateDB());
		val_keys.add(txt_vett.get("movcon_num").getText());
		val_keys.add(txt_vett.get("movcon_riga").getText());				
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys); 
		
		// Returns true once the three key fields are filled; the duplicate query is carried out by
		// esegui.
		return true;
	}
	
	/**
	 * Controlla i dati dei campi chiave/dati da scrivere
	 * @return true se i dati sono OK, altrimenti false
	 */
	public Boolean checkDati() {
		// Required data fields, checked in order: causale must not be empty, and mastro, conto and
		// sottoconto must not be 0. The first failure shows an error, focuses that field and
		// returns false.
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("movcon_causconta").getText().isEmpty()) {
			Globs.mexbox(context, "Causale Contabile", msg,JOptionPane.ERROR_MESSAGE);
			txt_vett.get("movcon_causconta").requestFocusInWindow();
			return false;
		}	
		if (txt_vett.get("movcon_mastro").getInt() == 0) {
			Globs.mexbox(context, "Mastro", msg,JOptionPane.ERROR_MESSAGE);
			txt_vett.get("movcon_mastro").requestFocusInWindow();
			return false;
		}	
		if (txt_vett.get("movcon_conto").getInt() == 0) {
			Globs.mexbox(context, "Conto", msg,JOptionPane.ERROR_MESSAGE);
			txt_vett.get("movcon_conto").requestFocusInWindow();
			return false;
		}	
		if (txt_vett.get("movcon_sottoconto").getInt() == 0) {
			Globs.mexbox(context, "Sottoconto", msg,JOptionPane.ERROR_MESSAGE);
			txt_vett.get("movcon_sottoconto").requestFocusInWindow();
			return false;
		}	
		return true;
	}

	/**
	 * Esegue la INSRT o l'UPDATE del record a seconda del modo (MODE_INS/MODE_MOD)
	 * @return true se l'operazione e' andata a buon fine, altrimenti false
	 */
	public Boolean scriviDB() {
		boolean ret = false;

		// Builds the full column map for the row. Dates go in database format, code fields are
		// trimmed, and combos store their selected index.
		DatabaseActions tab = new DatabaseActions(context, conn, "movcon", gl.applic);
		tab.values.put("movcon_date", txt_vett.get("movcon_date").getDateDB());
		tab.values.put("movcon_num", txt_vett.get("movcon_num").getInt());
		tab.values.put("movcon_riga", txt_vett.get("movcon_riga").getInt());
		tab.values.put("movcon_dtcompetenza", txt_vett.get("movcon_dtcompetenza").getDateDB());
		tab.values.put("movcon_mastro", txt_vett.get("movcon_mastro").getInt());
		tab.values.put("movcon_conto", txt_vett.get("movcon_conto").getInt());
		tab.values.put("movcon_sottoconto", txt_vett.get("movcon_sottoconto").getInt());
		tab.values.put("movcon_descsottoconto", txt_vett.get("movcon_descsottoconto").getText());
		tab.values.put("movcon_causconta", txt_vett.get("movcon_causconta").getText().trim());
		tab.values.put("movcon_doccode", txt_vett.get("movcon_doccode").getText().trim());
		tab.values.put("movcon_docdate", txt_vett.get("movcon_docdate").getDateDB());
		tab.values.put("movcon_docnum", txt_vett.get("movcon_docnum").getInt());
		tab.values.put("movcon_docgroup", txt_vett.get("movcon_docgroup").getText());
		tab.values.put("movcon_rifdoccode", txt_vett.get("movcon_rifdoccode").getText().trim());
		tab.values.put("movcon_rifdocdate", txt_vett.get("movcon_rifdocdate").getDateDB());
		tab.values.put("movcon_rifdocnum", txt_vett.get("movcon_rifdocnum").getInt());
		tab.values.put("movcon_rifdocgroup", txt_vett.get("movcon_rifdocgroup").getText());
		tab.values.put("movcon_importo", txt_vett.get("movcon_importo").getDouble());
		tab.values.put("movcon_sezione", cmb_vett.get("movcon_sezione").getSelectedIndex());
		tab.values.put("movcon_typepartita", cmb_vett.get("movcon_typepartita").getSelectedIndex());
		tab.values.put("movcon_tipoconto", cmb_vett.get("movcon_tipoconto").getSelectedIndex());
		tab.values.put("movcon_numgiornale", txt_vett.get("movcon_numgiornale").getInt());
		tab.values.put("movcon_valcambio", txt_vett.get("movcon_valcambio").getDouble());
		tab.values.put("movcon_noteriga", txa_vett.get("movcon_noteriga").getText());
		// The where map repeats the three key columns (date, number, line) that identify the row.
		tab.where.put("movcon_date", txt_vett.get("movcon_date").getDateDB());
		tab.where.put("movcon_num", txt_vett.get("movcon_num").getInt());
		tab.where.put("movcon_riga", txt_vett.get("movcon_riga").getInt());
		// The DB_ALL flag passed to insert selects how the row is written; the method returns
		// insert's result unchanged.
		ret = tab.insert(Globs.DB_ALL);
		
		return ret;
	}
	
	/**
	 * Listener per i eventi legati ai TOOL BUTTONS
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The external-program button opens the table-maintenance program that matches the
			// lookup field with focus: causale opens ges2200, and both document code fields open
			// ges2260. Focus then returns to that field.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("movcon_causconta")) {
					MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);										
				} else if (getCompFocus() == txt_vett.get("movcon_doccode")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);								
				} else if (getCompFocus() == txt_vett.get("movcon_rifdoccode")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);								
				} 
				getCompFocus().requestFocusInWindow();
				
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// nessuna stampa prevista
				baseform.getOpenMode();

			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Movcon.lista returns the chosen row's key columns; an empty map means nothing
				// was chosen, and the table is left as it is.
				HashMap<String, String> valoresel = Movcon.lista(conn, gl.applic, "Lista Movimenti Contabili", null, null, null, null);
				if (valoresel.size() != 0) {
					// Example: a pick with num 5 and riga 2 gives " @AND movcon_date = '<date>'
					// @AND movcon_num = 5 @AND movcon_riga = 2". The list is then queried again in
					// view mode.
					gest_table.DB_FILTRO = " @AND movcon_date = '"+valoresel.get("movcon_date")+"'" +
							   			   " @AND "+"movcon_num"+" = "+valoresel.get("movcon_num") +
							   			   " @AND "+"movcon_riga"+" = "+valoresel.get("movcon_riga");
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
				
			} else {				
				// Only the save button passes the current key values; every other toolbar button
				// gets null keys.
				ArrayList<String> val_keys = null;				
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					// per INS e MOD passa i valori delle chiavi (anche per INS se si vuole controllare che <key> non esista viene fatta una query!)
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("movcon_date").getDateDB());
					val_keys.add(txt_vett.get("movcon_num").getText());
					val_keys.add(txt_vett.get("movcon_riga").getText());				
				}
				// The outer instance is passed so esegui can act on this form.
				baseform.getToolBar().esegui(uti8100.this, conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
		}
	}
	
	/**
	 * Setta gli eventi sui componenti dinamici
	 */
	public void settaeventi() {
		// Registers the shared focus listener on the form's data fields, so their lookups run when
		// focus leaves them.
		baseform.setDatiFocus(focusListener); 
		
		btn_reg_lis.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	// Opens nothing unless a date is entered and the number differs from
		    	// Globs.DEF_INT.
		    	if (txt_vett.get("movcon_date").getText().isEmpty() || txt_vett.get("movcon_num").getInt().equals(Globs.DEF_INT))
		    		return;
		    	
       			// Builds a fixed-keys parameter for con0000 of the form
       			// PAR_FIXKEYS=regcon_date=<db date>~regcon_num=<n>. For number 15 the tail is
       			// "~regcon_num=15".
       			String param = Gest_Lancio.PAR_FIXKEYS+"="+"regcon_date"+"="+txt_vett.get("movcon_date").getDateDB()+"~"+"regcon_num"+"="+txt_vett.get("movcon_num").getInt();
				MyClassLoader.execPrg(context, "con0000", param, Gest_Lancio.VISMODE_DLG);
		    }
		});
		
		btn_genregcon.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
				// Builds a regcon header row from the fields of the line on screen and inserts it
				// with DB_INS.
				DatabaseActions tab_regcon = new DatabaseActions(context, conn, "regcon", progname, true, false, false);
				tab_regcon.values.put("regcon_date",txt_vett.get("movcon_date").getDateDB());
				tab_regcon.values.put("regcon_num",txt_vett.get("movcon_num").getInt());
				// The header's competence date is taken from movcon_date, not from the line's
				// movcon_dtcompetenza field.
				tab_regcon.values.put("regcon_dtcompetenza", txt_vett.get("movcon_date").getDateDB());
				
				tab_regcon.values.put("regcon_causconta",txt_vett.get("movcon_causconta").getText());
				tab_regcon.values.put("regcon_doccode",txt_vett.get("movcon_doccode").getText());				
				tab_regcon.values.put("regcon_docdate",txt_vett.get("movcon_docdate").getDateDB());
				tab_regcon.values.put("regcon_docnum",txt_vett.get("movcon_docnum").getInt());
				tab_regcon.values.put("regcon_docgroup",txt_vett.get("movcon_docgroup").getText());
				
				tab_regcon.values.put("regcon_rifdoccode",txt_vett.get("movcon_rifdoccode").getText());				
				tab_regcon.values.put("regcon_rifdocdate",txt_vett.get("movcon_rifdocdate").getDateDB());
				tab_regcon.values.put("regcon_rifdocnum",txt_vett.get("movcon_rifdocnum").getInt());
				tab_regcon.values.put("regcon_rifdocgroup",txt_vett.get("movcon_rifdocgroup").getText());

				// VAT register fields, currency, currency date and note are written as null; only
				// the exchange rate is copied from the line.
				tab_regcon.values.put("regcon_codregiva",null);
				tab_regcon.values.put("regcon_protregiva",null);
				tab_regcon.values.put("regcon_numregiva",null);
				tab_regcon.values.put("regcon_codregivacomp",null);
				tab_regcon.values.put("regcon_protregivacomp",null);
				tab_regcon.values.put("regcon_numregivacomp",null);
				
				tab_regcon.values.put("regcon_valutadoc",null);
				tab_regcon.values.put("regcon_valcambiodoc",txt_vett.get("movcon_valcambio").getDouble());
				tab_regcon.values.put("regcon_dtvalutadoc",null);
				
				tab_regcon.values.put("regcon_note",null);
				
				// Stamps the header with the current user's name and the current date-time in
				// database format.
				tab_regcon.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
				tab_regcon.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
				// A message is shown only when the insert succeeds; on failure no message is shown
				// here.
				if (tab_regcon.insert(Globs.DB_INS))
					Globs.mexbox(context, "Informazione", "Testata registrazione inserita correttamente!",JOptionPane.INFORMATION_MESSAGE);
		    }
		});
		
		// Binds each lookup button to its text field and description label, for the causale and
		// both document codes.
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("movcon_causconta"), txt_vett.get("movcon_causconta"), null, null, lbl_vett.get("movcon_causconta"));
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("movcon_doccode"), txt_vett.get("movcon_doccode"), null, null, lbl_vett.get("movcon_doccode"));
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("movcon_rifdoccode"), txt_vett.get("movcon_rifdoccode"), null, null, lbl_vett.get("movcon_rifdoccode"));
				
		// The key fields get the same focus listener as the data fields. Enter moves from date to
		// number to line.
		txt_vett.get("movcon_date").addFocusListener(focusListener);			
		txt_vett.get("movcon_date").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("movcon_num").requestFocusInWindow();
			}
			public void keyReleased(KeyEvent e){}
			public void keyTyped(KeyEvent e){}
		});

		txt_vett.get("movcon_num").addFocusListener(focusListener);			
		txt_vett.get("movcon_num").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("movcon_riga").requestFocusInWindow();
			}
			public void keyReleased(KeyEvent e){}
			public void keyTyped(KeyEvent e){}
		});

		txt_vett.get("movcon_riga").addFocusListener(focusListener);			
		txt_vett.get("movcon_riga").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Pressing Enter on the last key field runs the key validation and the duplicate
				// check.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}
			public void keyReleased(KeyEvent e){}
			public void keyTyped(KeyEvent e){}
		});

		// Links each lookup field with its button and with the toolbar's external-program button,
		// whose handler is in TBListener.
		Globs.gest_event(txt_vett.get("movcon_causconta"), btn_vett.get("movcon_causconta"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movcon_doccode"), btn_vett.get("movcon_doccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("movcon_rifdoccode"), btn_vett.get("movcon_rifdoccode"), baseform.getToolBar().btntb_progext);
		
	}
	
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
        }
        public void focusLost(FocusEvent event) {
			// Passes the field that lost focus, so settaText reruns only the lookups tied to that
			// field.
			settaText(event.getComponent());
		}
	}
	
	/**
	 * Costruttore pannello principale
	 */
	public void initialize() {
	
		/**
		 * Parametri di creazione della tabella
		 */
		ListParams lp = new ListParams(tablename);
		// The three arrays are parallel by position, 18 entries each: column width, header text
		// and the result-set column shown.
		lp.PRG_NAME = progname;
		lp.LARGCOLS    = new Integer[] { 100,60,30,100,60,60,100,80,60,100,80,120,100,300,100,60,60,100 };
		lp.NAME_COLS   = new String[] {   "Data","Numero","Riga","Competenza","Causale","Documento","Data Doc.","Num. Doc.","Doc. Rif","Data Rif.","Num Rif.","Tipo Conto","Conto","Descrizione","Importo","Sezione","Partita","Num. Bollato" };
		lp.DB_COLS     = new String[] { "movcon_date","movcon_num","movcon_riga","movcon_dtcompetenza","movcon_causconta","movcon_doccode","movcon_docdate","movcon_docnum","movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_tipoconto_desc","movcon_mmccss","movcon_descsottoconto","movcon_importo","movcon_sezione_desc","movcon_typepartita_desc","movcon_numgiornale" };
		// Adds computed columns on top of all movcon columns. movcon_mmccss joins the three
		// account parts, so 1, 2, 3 becomes "1 - 2 - 3". The _desc columns are the combo codes
		// converted to text by ConvColumn.
		lp.QUERY_COLS = "*, CONCAT(movcon_mastro, ' - ', movcon_conto, ' - ', movcon_sottoconto) AS movcon_mmccss,"+ConvColumn.convQueryCol("movcon_tipoconto", "movcon_tipoconto_desc")+" , "+ConvColumn.convQueryCol("movcon_sezione", "movcon_sezione_desc")+" , "+ConvColumn.convQueryCol("movcon_typepartita", "movcon_typepartita_desc");
		lp.GROUPBY = "";
		// Newest movements come first, then higher numbers and higher line numbers within the same
		// date.
		lp.ORDERBY = " ORDER BY movcon_date DESC,movcon_num DESC,movcon_riga DESC";

		// Gestione della tabella con i dati della lista
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		
		// Aggiunge bottoniera e associa eventi ai pulsanti
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
	
		// mette nel pannello chiavi
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);		
		new MyLabel(panel_keys1, 1, 0, "Data Registrazione Contabile", SwingConstants.RIGHT, null);
		// Fields are put into the maps under their exact column names; settacampi, settaStato and
		// scriviDB rely on these keys.
		txt_vett.put("movcon_date", new MyTextField(panel_keys1, 12, "date", null));
		new MyLabel(panel_keys1, 1, 0, "Numero Prima Nota", SwingConstants.RIGHT, null);
		txt_vett.put("movcon_num", new MyTextField(panel_keys1, 12, "N007", null));
		new MyLabel(panel_keys1, 1, 0, "Numero Riga", SwingConstants.RIGHT, null);
		txt_vett.put("movcon_riga", new MyTextField(panel_keys1, 8, "N007", null));

		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// The button that opens the registration for this line's date and number, wired in
		// settaeventi.
		btn_reg_lis = new MyButton(panel_keys2, 1, 20, "", "Visualizza registrazione", "Visualizza la registrazione contabile", 0);
		
		// mette nel pannello dati
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));

		panel_panel1.add(Box.createRigidArea(new Dimension(0, 10)));
		MyPanel panel_gentesdoc = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// The button that rebuilds the registration header from this line, wired in settaeventi.
		btn_genregcon = new MyButton(panel_gentesdoc, 1, 25, null, "Rigenera testata registrazione", "Ripristina la testata della registrazione contabile (se mancante) dalle righe contabili.", 0);

		MyPanel panel_panel2 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_panel2, 1, 20, "Data di competenza", SwingConstants.LEFT, null);
		txt_vett.put("movcon_dtcompetenza", new MyTextField(panel_panel2, 12, "date", null));
		
		new MyLabel(panel_panel2, 1, 15, "Causale contabile", SwingConstants.RIGHT, null);
		txt_vett.put("movcon_causconta", new MyTextField(panel_panel2, 12, "W010", null));
		btn_vett.put("movcon_causconta", new MyButton(panel_panel2, 0, 0, null, null, "Lista Causali Contabili", 0));
		// Description labels are stored in lbl_vett under the same key as their code field, so the
		// lookups in settaText can write into them.
		lbl_vett.put("movcon_causconta", new MyLabel(panel_panel2, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_doc = new MyPanel(panel_panel1, null, "Documento");
		panel_doc.setLayout(new BoxLayout(panel_doc, BoxLayout.PAGE_AXIS));
		MyPanel panel_doc1 = new MyPanel(panel_doc, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_doc1, 1, 20, "Codice", null, null);
		txt_vett.put("movcon_doccode", new MyTextField(panel_doc1, 12, "W010", null));
		btn_vett.put("movcon_doccode", new MyButton(panel_doc1, 0, 0, null, null, "Lista Tabella Documenti", 0));
		lbl_vett.put("movcon_doccode", new MyLabel(panel_doc1, 1, 50, "", null, Globs.LBL_BORD_1));
		MyPanel panel_doc2 = new MyPanel(panel_doc, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_doc2, 1, 20, "Data", null, null);
		txt_vett.put("movcon_docdate", new MyTextField(panel_doc2, 12, "date", null));
		new MyLabel(panel_doc2, 1, 15, "Numero", SwingConstants.RIGHT, null);
		txt_vett.put("movcon_docnum", new MyTextField(panel_doc2, 10, "N009", null));
		new MyLabel(panel_doc2, 1, 15, "Alfa", SwingConstants.RIGHT, null);
		txt_vett.put("movcon_docgroup", new MyTextField(panel_doc2, 15, "W025", null));
		
		MyPanel panel_rif = new MyPanel(panel_panel1, null, "Documento di riferimento");
		panel_rif.setLayout(new BoxLayout(panel_rif, BoxLayout.PAGE_AXIS));
		MyPanel panel_rif1 = new MyPanel(panel_rif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_rif1, 1, 20, "Codice", null, null);
		txt_vett.put("movcon_rifdoccode", new MyTextField(panel_rif1, 12, "W010", null));
		btn_vett.put("movcon_rifdoccode", new MyButton(panel_rif1, 0, 0, null, null, "Lista Tabella Documenti", 0));
		lbl_vett.put("movcon_rifdoccode", new MyLabel(panel_rif1, 1, 50, "", null, Globs.LBL_BORD_1));
		MyPanel panel_rif2 = new MyPanel(panel_rif, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_rif2, 1, 20, "Data", null, null);
		txt_vett.put("movcon_rifdocdate", new MyTextField(panel_rif2, 12, "date", null));
		new MyLabel(panel_rif2, 1, 15, "Numero", SwingConstants.RIGHT, null);
		txt_vett.put("movcon_rifdocnum", new MyTextField(panel_rif2, 10, "N009", null));
		new MyLabel(panel_rif2, 1, 15, "Alfa", SwingConstants.RIGHT, null);
		txt_vett.put("movcon_rifdocgroup", new MyTextField(panel_rif2, 15, "W025", null));

		MyPanel panel_par = new MyPanel(panel_panel1, null, "Partita");
		panel_par.setLayout(new BoxLayout(panel_par, BoxLayout.PAGE_AXIS));
		MyPanel panel_par0 = new MyPanel(panel_par, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_par0, 1, 20, "Tipo di Conto", SwingConstants.LEFT, null);
		// The index of this combo decides in settaText whether the sub-account is read from pconti
		// (index 2) or from Clifor (indexes 0 and 1).
		cmb_vett.put("movcon_tipoconto", new MyComboBox(panel_par0, 20, GlobsBase.MOVCON_TIPOCONTO_ITEMS));
		MyPanel panel_par1 = new MyPanel(panel_par, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_par1, 1, 20, "Mastro", SwingConstants.LEFT, null);
		txt_vett.put("movcon_mastro", new MyTextField(panel_par1, 7, "N002", null));		
		lbl_vett.put("movcon_mastro", new MyLabel(panel_par1, 1, 50, "", null, Globs.LBL_BORD_1));
		MyPanel panel_par2 = new MyPanel(panel_par, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_par2, 1, 20, "Conto", SwingConstants.LEFT, null);
		txt_vett.put("movcon_conto", new MyTextField(panel_par2, 7, "N002", null));		
		lbl_vett.put("movcon_conto", new MyLabel(panel_par2, 1, 50, "", null, Globs.LBL_BORD_1));
		MyPanel panel_par3 = new MyPanel(panel_par, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_par3, 1, 20, "Sottoconto", SwingConstants.LEFT, null);
		txt_vett.put("movcon_sottoconto", new MyTextField(panel_par3, 7, "N007", null));		
		// The sub-account description is an editable text field, not a label; scriviDB saves it as
		// the row's movcon_descsottoconto.
		txt_vett.put("movcon_descsottoconto", new MyTextField(panel_par3, 50, "W080", null));
		MyPanel panel_par4 = new MyPanel(panel_par, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_par4, 1, 20, "Importo Movimento", SwingConstants.LEFT, null);
		// The amount mask is built at runtime by appending Main.gv.decconto.
		txt_vett.put("movcon_importo", new MyTextField(panel_par4, 15, "-N011.N00"+Main.gv.decconto, null));
		new MyLabel(panel_par4, 1, 10, "Sezione", SwingConstants.RIGHT, null);		
		cmb_vett.put("movcon_sezione", new MyComboBox(panel_par4, 10, GlobsBase.MOVCON_SEZIONE_ITEMS));
		new MyLabel(panel_par4, 1, 10, "Tipo Partita", SwingConstants.RIGHT, null);
		cmb_vett.put("movcon_typepartita", new MyComboBox(panel_par4, 15, GlobsBase.MOVCON_TYPEPARTITA_ITEMS));
		
		MyPanel panel_val1 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_val1, 1, 21, "Valore di cambio", null, null);
		txt_vett.put("movcon_valcambio", new MyTextField(panel_val1, 12, "N005.N005", null));
		
		MyPanel panel_numgiornale = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_numgiornale, 1, 21, "Riga giornale bollato", null, null);
		txt_vett.put("movcon_numgiornale", new MyTextField(panel_numgiornale, 12, "N007", null));
		
		MyPanel panel_note = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");		
		txa_vett.put("movcon_noteriga", new MyTextArea(panel_note, 60, 4,128, ""));

		// The date field is the one given to the form as its first key field.
		baseform.setFirstKeyFocus(txt_vett.get("movcon_date"));
	}

	/**
	 * Se l'uscita e' abilitata chiude la finestra e la connessione ancora aperta
	 */
	public void finalize() {
		// Nothing is closed while the toolbar's exit button is disabled.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
		    // A screen opened as a dialog disposes its JDialog; otherwise the panel is removed
		    // from the main tab container.
		    if (context.getTopLevelAncestor().getClass() == JDialog.class)
		    	((JDialog)context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			
		    System.out.println("Uscita "+gl.applic);
		    // The connection is released after the window is closed, and the form's own cleanup
		    // runs last.
		    Globs.DB.disconnetti(conn, false);
		    if (baseform != null)
		    	baseform.finalize();
		}
	}
}
