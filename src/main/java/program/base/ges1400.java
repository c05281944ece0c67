/*
 * Maintains records of the pconti table, keyed by mastro, conto and sottoconto, through a form
 * with a list on top and editable fields below. The constructor opens a connection, initialize
 * builds the list and stores every field in the inherited maps (txt_vett, cmb_vett, btn_vett,
 * lbl_vett) under its column name, settaeventi wires buttons and key and focus listeners, and
 * settacampi loads the selected row. Loading and focus changes both go through settaText, which
 * recomputes balances and looks up descriptions, and settaStato, which enables fields by form
 * state. checkChiavi, checkDati and scriviDB validate the key and type and write the record, while
 * TBListener routes toolbar buttons either to local actions or to the toolbar's esegui.
 */
package program.base;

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

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cencostabrg;
import program.db.aziendali.Pconti;
import program.db.generali.Tabcee;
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

public class ges1400 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program name given to the list parameters and to DatabaseActions when writing.
	 */
	private String progname = "ges1400";
	/**
	 * Table name used both for the list query and as the target of scriviDB.
	 */
	private String tablename = "pconti";
	/**
	 * Company database connection opened in the constructor and closed in finalize; null means the
	 * connection failed and the form was never built.
	 */
	public Connection conn = null;
	/**
	 * One listener instance shared by the data fields, through setDatiFocus, and by the three key
	 * fields, so each focus loss runs settaText for the component that lost focus.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Form holding the toolbar and the key and body panels; it stays null if the connection
	 * failed, which is why settacampi checks it.
	 */
	public Gest_Form baseform = null;
	
	/**
	 * Builds the program in a fixed order: connect, build the form, color it, wire events, then
	 * load data in view mode.
	 */
	public ges1400(Gest_Lancio gl, String args) {
		
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the error is shown and construction stops before gl, gc or
		// baseform are set, so the object has no form.
		if (this.conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// initialize must run first, because coloring, event wiring and loading all read the field
		// maps and the baseform it fills.
		initialize();				// Inizializza Variabili e Costruzione della Form
		
		gc.setComponents(this); 	// Colorazione di base dei componenti
		settaeventi();				// Gestisce gli Eventi (Tasti Freccia, Listener, Etc...)
		// Opens in view mode and fills the fields from the row selected in the list.
		settacampi(Globs.MODE_VIS,  true);	// Setta tutti i campi con i dati del database
	}

	/**
	 * Recomputes the three derived balances and refreshes description labels. With comp null, as
	 * called by settacampi, every lookup runs; with a component, only that field's lookup runs and
	 * only if its text changed, so leaving a field unchanged does no query.
	 */
	public void settaText(Component comp) {

		Double saldo = Globs.DEF_DOUBLE;
		
		// Saldo is dare minus avere rounded to Main.gv.decconto decimals; for example dare 1500.25
		// and avere 300.10 with two decimals gives 1200.15, and a larger avere gives a negative
		// saldo. The prior year and progressive saldi are computed the same way on every call,
		// whatever comp is.
		saldo = txt_vett.get("pconti_bildare").getDouble() - txt_vett.get("pconti_bilavere").getDouble(); 
		txt_vett.get("saldobil").setText(Globs.DoubleRound(saldo,Main.gv.decconto).toString());

		saldo = txt_vett.get("pconti_bildare_p").getDouble() - txt_vett.get("pconti_bilavere_p").getDouble(); 
		txt_vett.get("saldobil_p").setText(Globs.DoubleRound(saldo,Main.gv.decconto).toString());
		
		saldo = txt_vett.get("pconti_prgdare").getDouble() - txt_vett.get("pconti_prgavere").getDouble(); 
		txt_vett.get("saldoprg").setText(Globs.DoubleRound(saldo,Main.gv.decconto).toString());
		
		// raggruppamento centri di costo
		if ((comp == null) 
		||  (comp.equals(txt_vett.get("pconti_ragrcen")) && txt_vett.get("pconti_ragrcen").isTextChanged())) {
			// Cencostabrg fills the label beside the group code with its lookup result.
			Cencostabrg.findrecord_obj(conn, txt_vett.get("pconti_ragrcen"), lbl_vett.get("pconti_ragrcen"),null);
		}		

		//******************************************************************************
		//****************** Controlli dati bilancio strutt. CEE ***********************
		//******************************************************************************
		try {
			// Each CEE level is looked up with the levels above it as filters, starting from the
			// selected index of the sezione combo, so a lower level's description depends on the
			// values already in macroclasse, classe and voce.
			ResultSet tabcee = null;
			
			if ((comp == null) 
			|| (comp.equals(txt_vett.get("pconti_macroclasse"))
			      && txt_vett.get("pconti_macroclasse").isTextChanged())) {
				// The label is cleared first so an emptied code leaves it blank; a code that finds
				// no record shows Globs.STR_NODATA, which is replaced by the description when one
				// is found.
				lbl_vett.get("pconti_macroclasse").setText(Globs.DEF_STRING);
				if (! txt_vett.get("pconti_macroclasse").getText().isEmpty()) {
					tabcee = Tabcee.findrecord(cmb_vett.get("pconti_sezione").getSelectedIndex(), txt_vett.get("pconti_macroclasse").getText(), null, null, null);
					lbl_vett.get("pconti_macroclasse").setText(Globs.STR_NODATA);
					if (tabcee != null) lbl_vett.get("pconti_macroclasse").setText(tabcee.getString("tabcee_descript"));
				}
			}
			
			if ((comp == null) 
			|| (comp.equals(txt_vett.get("pconti_classe"))
			      && txt_vett.get("pconti_classe").isTextChanged())) {
				lbl_vett.get("pconti_classe").setText(Globs.DEF_STRING);
				// classe and voce are numeric, so zero counts as not entered, while macroclasse
				// and sottovoce are text and are tested for an empty string.
				if (! txt_vett.get("pconti_classe").getInt().equals(0)) {
					tabcee = Tabcee.findrecord(cmb_vett.get("pconti_sezione").getSelectedIndex(), txt_vett.get("pconti_macroclasse").getText(), txt_vett.get("pconti_classe").getInt(), null, null);
					lbl_vett.get("pconti_classe").setText(Globs.STR_NODATA);
					if (tabcee != null) lbl_vett.get("pconti_classe").setText(tabcee.getString("tabcee_descript"));
				}
			}

			if ((comp == null) 
			|| (comp.equals(txt_vett.get("pconti_voce"))
			      && txt_vett.get("pconti_voce").isTextChanged())) {
				lbl_vett.get("pconti_voce").setText(Globs.DEF_STRING);
				if (! txt_vett.get("pconti_voce").getInt().equals(0)) {
					tabcee = Tabcee.findrecord(cmb_vett.get("pconti_sezione").getSelectedIndex(), txt_vett.get("pconti_macroclasse").getText(), txt_vett.get("pconti_classe").getInt(), txt_vett.get("pconti_voce").getInt(), null);
					lbl_vett.get("pconti_voce").setText(Globs.STR_NODATA);
					if (tabcee != null) lbl_vett.get("pconti_voce").setText(tabcee.getString("tabcee_descript"));
				}
			}

			if ((comp == null) 
			|| (comp.equals(txt_vett.get("pconti_sottovoce"))
				  && txt_vett.get("pconti_sottovoce").isTextChanged())) {				
				lbl_vett.get("pconti_sottovoce").setText(Globs.DEF_STRING);
				if (! txt_vett.get("pconti_sottovoce").getText().isEmpty()) {
					tabcee = Tabcee.findrecord(cmb_vett.get("pconti_sezione").getSelectedIndex(), txt_vett.get("pconti_macroclasse").getText(), txt_vett.get("pconti_classe").getInt(), txt_vett.get("pconti_voce").getInt(), txt_vett.get("pconti_sottovoce").getText());
					lbl_vett.get("pconti_sottovoce").setText(Globs.STR_NODATA);
					if (tabcee != null) lbl_vett.get("pconti_sottovoce").setText(tabcee.getString("tabcee_descript"));
				}
			}
			if (tabcee != null) tabcee.close();
			
		} catch (SQLException e) {
			// An SQL error while reading descriptions is reported through Globs.gest_errore;
			// labels already set keep their values.
			Globs.gest_errore(context,e,true,false);
		}
	}

	/**
	 * Sets enable states from the form: the three key fields follow baseform.stato_keys, every
	 * other text field, check box, combo, text area and button follows baseform.stato_dati. The
	 * later steps force specific fields off, so they must come after these loops or the loops
	 * would enable them again.
	 */
	public void settaStato() {
		
		// Chiavi secondo lo stato delle chiavi, tutti gli altri campi secondo lo stato dei dati...
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("pconti_mastro")) { entry.getValue().setEnabled(baseform.stato_keys); continue; }
			if (entry.getKey().equalsIgnoreCase("pconti_conto")) { entry.getValue().setEnabled(baseform.stato_keys); continue; }
			if (entry.getKey().equalsIgnoreCase("pconti_sottoconto")) { entry.getValue().setEnabled(baseform.stato_keys); continue; }

			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Setta Campi in base allo stato...
		txt_vett.get("saldobil").setEnabled(false);
		// Balance and progressive fields are disabled in every state: the saldi come from
		// settaText, and scriviDB writes the progressives as null.
		txt_vett.get("saldobil_p").setEnabled(false);
		txt_vett.get("pconti_prgdare").setEnabled(false);
		txt_vett.get("pconti_prgavere").setEnabled(false);
		txt_vett.get("pconti_dtprogr").setEnabled(false);
		txt_vett.get("saldoprg").setEnabled(false);
		
		// Se non sono nel sottoconto e il tipo di conto non e' 1 o 2 (Clienti/Fornitori),
		// disabilita i campi della struttura di bilancio CEE
		if (txt_vett.get("pconti_sottoconto").getInt().equals(0) && 
				(cmb_vett.get("pconti_typeco").getSelectedIndex() != 1) &&
				(cmb_vett.get("pconti_typeco").getSelectedIndex() != 2))
			{
			// The CEE block, its lookup buttons and the segno combo are disabled when sottoconto
			// is 0 and the type index is neither 1 nor 2. Example: 10/5/0 with type index 0
			// disables them; the same key with type index 1, or any non-zero sottoconto, leaves
			// them as stato_dati set them.
			cmb_vett.get("pconti_sezione").setEnabled(false);
			txt_vett.get("pconti_macroclasse").setEnabled(false);
			txt_vett.get("pconti_classe").setEnabled(false);
			txt_vett.get("pconti_voce").setEnabled(false);
			txt_vett.get("pconti_sottovoce").setEnabled(false);
			cmb_vett.get("pconti_segno").setEnabled(false);
			btn_vett.get("pconti_macroclasse").setEnabled(false);
			btn_vett.get("pconti_classe").setEnabled(false);
			btn_vett.get("pconti_voce").setEnabled(false);
			btn_vett.get("pconti_sottovoce").setEnabled(false);
		}
		
		// Hands every component map to the launcher with OPT_NULL once all states are set.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		} // End settaStato
	
	/**
	 * Loads the form for an open mode. setOpenMode decides whether values are reloaded; when it
	 * returns false only the enable states are refreshed and field contents stay as they are.
	 */
	public void settacampi(int openmode, boolean settaval) {
		
		// Guard for a form that was never built because the connection failed.
		if (baseform == null) return;
		
		boolean ret = baseform.setOpenMode(openmode, settaval);
		
		if (ret == false) {
			// Setta solo lo stato dei comandi...
			settaStato();
			return;
		}
		
		try {
			// Reads the row selected in the list; with no row the form is treated as cleared
			// (puli), so text is blanked, combos go to index 0 and check boxes are unchecked.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;

			for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
				// saldobil and saldoprg are skipped, neither cleared nor read from the row; all
				// saldo fields get their values from settaText(null) below.
				if (entry.getKey().equals("saldobil") // saldo Bilancio ultimo anno corrente
				||  entry.getKey().equals("saldoprg") // saldo Progressivo
				) continue; // in questi casi non azzerare e non reimpostare nulla
				
				if (baseform.puli == true) entry.getValue().setText("");
				else entry.getValue().setMyText(row.getString(entry.getKey()));
			}
			// Combos are restored by index, the same integer scriviDB stores from
			// getSelectedIndex.
			for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
				if (baseform.puli == true) entry.getValue().setSelectedIndex(0);
				else entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
			}
			for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli == true) entry.getValue().setSelected(false);
				else entry.getValue().setSelected(row.getBoolean(entry.getKey()));
			}
			for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli == true) entry.getValue().setText("");
				else entry.getValue().setText(row.getString(entry.getKey()));
			}
			
			// Must follow the fill, since it reads the dare, avere and CEE values just loaded.
			settaText(null);  // Setta tutti campi text con descrizione ed eventuali dati accessori
			
			// Runs after loading so the CEE enable rule sees the loaded sottoconto and type.
			settaStato();
			
		} catch (Exception e) {
			// On any failure the enable states are still refreshed before the error is reported.
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
	}	

	/**
	 * Validates the key before insertion. Mastro must be non-zero, and conto may be zero only when
	 * sottoconto is also zero, so 10/0/0 and 10/5/0 pass but 10/0/3 is rejected. Each rejection
	 * shows a warning, moves focus to the field at fault and returns false.
	 */
	public Boolean checkChiavi() {
		
		if (txt_vett.get("pconti_mastro").getInt().equals(0)) {
			 Globs.mexbox(context, "Attenzione", "Il Codice Mastro non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			 txt_vett.get("pconti_mastro").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("pconti_conto").getInt().equals(0)) {
			 if (! txt_vett.get("pconti_sottoconto").getInt().equals(0)) {
				 Globs.mexbox(context, "Attenzione", "Il Codice Conto non può essere vuoto", JOptionPane.WARNING_MESSAGE);
				 txt_vett.get("pconti_conto").requestFocusInWindow();
				 return false;
			 }
		}
		if (! txt_vett.get("pconti_sottoconto").getInt().equals(0)) {
			 // For a sottoconto the parent account (mastro, conto, sottoconto 0) is read; if its
			 // type index is 1 or 2 the sottoconto is refused. Example: parent 10/5/0 with type 1
			 // makes 10/5/3 invalid. A missing parent lets the check pass.
			 ResultSet tmppconti = Pconti.findrecord(this.conn, txt_vett.get("pconti_mastro").getInt(),
     				                                         txt_vett.get("pconti_conto").getInt(),
     				                                         0,
     				                                         null);
			 try {
			 if (tmppconti != null) {
				 if ((tmppconti.getInt("pconti_typeco") == 1) 
				 ||  (tmppconti.getInt("pconti_typeco") == 2)) { 
				 Globs.mexbox(context, "Attenzione", "Il Codice Sottoconto non può essere utilizzato se il mastro e conto appartengono a clienti o fornitori",
				                       JOptionPane.WARNING_MESSAGE);
						 txt_vett.get("pconti_mastro").requestFocusInWindow();
						 return false;
				 }
			 }
			 } catch (SQLException e) {
					// An SQL error here is only printed, and validation goes on to the duplicate
					// check.
					e.printStackTrace();
			 }
		}			
		// Controllo se la chiave esiste già
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("pconti_mastro").getText());
		val_keys.add(txt_vett.get("pconti_conto").getText());
		val_keys.add(txt_vett.get("pconti_sottoconto").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		
		return true;
	}
	
	/**
	 * Validates the type index against the key level. Traced, the outer test accepts when
	 * sottoconto is 0 and conto is non-zero, or when the type is not 1 or 2; inside it, a
	 * sottoconto of 0 with type 3 or 4 is still refused.
	 */
	public Boolean checkDati() {
		String msg = "Impostazione errata";
		// verifica il tipo di conto: i tipi 1 e 2 (clienti/fornitori) sono ammessi solo a livello di conto
		if ((txt_vett.get("pconti_sottoconto").getInt().equals(0)
				&& (!txt_vett.get("pconti_sottoconto").getInt().equals(0)
						|| !txt_vett.get("pconti_conto").getInt().equals(0)))
				|| (cmb_vett.get("pconti_typeco").getSelectedIndex() != 1
						&& cmb_vett.get("pconti_typeco").getSelectedIndex() != 2)) {
			// Example: 10/5/0 with type 3 is refused here, while 10/5/7 with type 3 returns true.
			if (txt_vett.get("pconti_sottoconto").getInt().equals(0)
					&& (cmb_vett.get("pconti_typeco").getSelectedIndex() == 4 
					|| cmb_vett.get("pconti_typeco").getSelectedIndex() == 3)) {
				Globs.mexbox(context, "Tipo di Conto", "Il tipo di conto spese/ricavi per centri di costo può essere abilitato solo nel sottoconto. ", JOptionPane.ERROR_MESSAGE);
				cmb_vett.get("pconti_typeco").requestFocusInWindow();
				return false;
			}
			return true;
		}
		// Reached for type 1 or 2 when sottoconto is non-zero or conto is 0, such as 10/5/7 with
		// type 1 or 10/0/0 with type 2.
		Globs.mexbox(context, "Tipo di Conto", msg, JOptionPane.ERROR_MESSAGE);
		cmb_vett.get("pconti_typeco").requestFocusInWindow();
		return false;
	}
	
	/**
	 * Fills a DatabaseActions for pconti with every column in values and the three keys in where,
	 * then returns the result of insert with Globs.DB_ALL.
	 */
	public Boolean scriviDB() {
		boolean ret = false;
		
		DatabaseActions tab = new DatabaseActions(context, this.conn, tablename, progname);
		
		tab.values.put("pconti_mastro", txt_vett.get("pconti_mastro").getInt());
		tab.values.put("pconti_conto", txt_vett.get("pconti_conto").getInt());
		tab.values.put("pconti_sottoconto", txt_vett.get("pconti_sottoconto").getInt());
		tab.values.put("pconti_descript", txt_vett.get("pconti_descript").getText());
		// Combos are stored as their selected index, the same index settacampi restores.
		tab.values.put("pconti_sezbil", cmb_vett.get("pconti_sezbil").getSelectedIndex());
		tab.values.put("pconti_typeco", cmb_vett.get("pconti_typeco").getSelectedIndex());
		tab.values.put("pconti_ragrcen", txt_vett.get("pconti_ragrcen").getText());
		// getDateDB supplies the date in the form written to the database.
		tab.values.put("pconti_dtcalcbil", txt_vett.get("pconti_dtcalcbil").getDateDB());
		tab.values.put("pconti_bildare", txt_vett.get("pconti_bildare").getDouble());
		tab.values.put("pconti_bilavere", txt_vett.get("pconti_bilavere").getDouble());
		
		tab.values.put("pconti_dtcalcbil_p", txt_vett.get("pconti_dtcalcbil_p").getDateDB());
		tab.values.put("pconti_bildare_p", txt_vett.get("pconti_bildare_p").getDouble());
		tab.values.put("pconti_bilavere_p", txt_vett.get("pconti_bilavere_p").getDouble());
		
		// I progressivi contabili vengono sempre scritti a null
		tab.values.put("pconti_dtprogr", null);
		tab.values.put("pconti_prgdare", null);
		tab.values.put("pconti_prgavere", null);
		
		tab.values.put("pconti_sezione", cmb_vett.get("pconti_sezione").getSelectedIndex());
		// Text CEE codes are stored trimmed, while classe and voce are stored as integers.
		tab.values.put("pconti_macroclasse", txt_vett.get("pconti_macroclasse").getText().trim());
		tab.values.put("pconti_classe", txt_vett.get("pconti_classe").getInt());
		tab.values.put("pconti_voce", txt_vett.get("pconti_voce").getInt());
		tab.values.put("pconti_sottovoce", txt_vett.get("pconti_sottovoce").getText().trim());
		tab.values.put("pconti_segno", cmb_vett.get("pconti_segno").getSelectedIndex());
			
		// The where keys are the same three values written in values.
		tab.where.put("pconti_mastro", txt_vett.get("pconti_mastro").getInt());
		tab.where.put("pconti_conto", txt_vett.get("pconti_conto").getInt());
		tab.where.put("pconti_sottoconto", txt_vett.get("pconti_sottoconto").getInt());		
		ret = tab.insert(Globs.DB_ALL);
		
		return ret;
		
	}
	
	/**
	 * Handles toolbar buttons: progext, print and findlist are served here, and every other
	 * button, save included, is passed to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// progext opens a program chosen by the focused field: the CEE list program for
				// any of the four CEE fields, the centre of cost program for ragrcen, and nothing
				// for other fields.
				if ( getCompFocus() == txt_vett.get("pconti_macroclasse") ||
					 getCompFocus() == txt_vett.get("pconti_classe")      ||
					 getCompFocus() == txt_vett.get("pconti_voce")        ||
					 getCompFocus() == txt_vett.get("pconti_sottovoce")
				) MyClassLoader.execPrg(context, "ges0010", "", Gest_Lancio.VISMODE_DLG); // lista codici strutt. CEE
				else if ( getCompFocus() == txt_vett.get("pconti_ragrcen") ) {
					MyClassLoader.execPrg(context, "cos2860", "", Gest_Lancio.VISMODE_DLG);
				}
			}else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// The listing program is opened only in view mode.
				if (baseform.getOpenMode() == Globs.MODE_VIS) MyClassLoader.execPrg(context, "lis1400", "", Gest_Lancio.VISMODE_DLG);
			}else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Seleziona un conto dalla lista e filtra la tabella sul conto scelto
				HashMap<String,String> valoresel = Pconti.lista(ges1400.this.conn, ges1400.this.gl.applic, null, null);
				if (valoresel.size() != 0) {
					if (valoresel.get("pconti_mastro").isEmpty())
						return; 
					// Imposta il filtro partendo dai campi restituiti dal programma di pick-list 
					gest_table.DB_FILTRO = new StringBuilder(" @AND pconti_mastro = ").append(valoresel.get("pconti_mastro")).append(" @AND ")
							.append("pconti_conto").append(" = ").append(valoresel.get("pconti_conto")).append(" @AND ")
							.append("pconti_sottoconto").append(" = ").append(valoresel.get("pconti_sottoconto")).toString();
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}else {
				// val_keys stays null for every button except save, so esegui gets the key texts
				// only when saving.
				ArrayList<String> val_keys = null;
				// Solo se richiesto dalla toolbar (btntb_salva) allora salva i valori delle chiavi per verificarne l'esistenza in scrittura
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("pconti_mastro").getText());
					val_keys.add(txt_vett.get("pconti_conto").getText());
					val_keys.add(txt_vett.get("pconti_sottoconto").getText());
				}
				baseform.getToolBar().esegui(ges1400.this, ges1400.this.conn, (MyButton)event.getSource(), gest_table, val_keys);
			}
		}
	}
	
	/**
	 * Wires events; it needs the maps and baseform filled by initialize.
	 */
	public void settaeventi() {
		// Registers the shared focus listener on the data fields so leaving any of them refreshes
		// saldi and descriptions.
		baseform.setDatiFocus(focusListener);
	
		// raggruppamento centri di costo
		Cencostabrg.btnrecord_obj(conn, gl.applic, btn_vett.get("pconti_ragrcen"), txt_vett.get("pconti_ragrcen"), null, null, lbl_vett.get("pconti_ragrcen"));

		// macroclasse
		btn_vett.get("pconti_macroclasse").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("pconti_macroclasse").requestFocusInWindow();
				// Seleziona val per Macroclasse
				HashMap<String,String> valoresel = Tabcee.lista(gl.applic, 
						                                        null,
						                                        cmb_vett.get("pconti_sezione").getSelectedIndex(),
						                                        null,
						                                        null,
						                                        null,
						                                        null,
						                                        null);
				if ( (valoresel != null) && (valoresel.size() > 0) ) {
					txt_vett.get("pconti_macroclasse").setMyText(valoresel.get("tabcee_macroclasse"));
					settaText(txt_vett.get("pconti_macroclasse"));
				}
			};
		});	

		// classe
		btn_vett.get("pconti_classe").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("pconti_classe").requestFocusInWindow();
				// Seleziona val per Classe
				HashMap<String,String> valoresel = Tabcee.lista(gl.applic, 
						                                        null,
										                        cmb_vett.get("pconti_sezione").getSelectedIndex(),										   
										                        txt_vett.get("pconti_macroclasse").getText(),
										                        null,
										                        null,
										                        null,
										                        null);
				if ( (valoresel != null) && (valoresel.size() > 0) ) {
					txt_vett.get("pconti_classe").setMyText(valoresel.get("tabcee_classe"));
					settaText(txt_vett.get("pconti_classe"));
				}
			};
		});	

		// voce
		btn_vett.get("pconti_voce").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("pconti_voce").requestFocusInWindow();
				// Seleziona val per Voce
				HashMap<String,String> valoresel = Tabcee.lista(gl.applic,
				                                                null,
										                        cmb_vett.get("pconti_sezione").getSelectedIndex(),
										                        txt_vett.get("pconti_macroclasse").getText(),
										                        txt_vett.get("pconti_classe").getInt(),
										                        null,
										                        null,
										                        null);
				if ( (valoresel != null) && (valoresel.size() > 0) ) {
					txt_vett.get("pconti_voce").setMyText(valoresel.get("tabcee_voce"));
					settaText(txt_vett.get("pconti_voce"));
				}
			};
		});	

		// sottovoce
		btn_vett.get("pconti_sottovoce").addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("pconti_sottovoce").requestFocusInWindow();
				// Seleziona val per Sottovoce
				HashMap<String,String> valoresel = Tabcee.lista(gl.applic, 
						                                        null,
										                        cmb_vett.get("pconti_sezione").getSelectedIndex(),										   
										                        txt_vett.get("pconti_macroclasse").getText(),
										                        txt_vett.get("pconti_classe").getInt(),
										                        txt_vett.get("pconti_voce").getInt(),
										                        null,
										                        null);
				if ( (valoresel != null) && (valoresel.size() > 0) ) {
					txt_vett.get("pconti_sottovoce").setMyText(valoresel.get("tabcee_sottovoce"));
					settaText(txt_vett.get("pconti_sottovoce"));
				}
			};
		});	
		
		// Enter moves focus along the key from mastro to conto to sottoconto; Enter in sottoconto
		// runs checkChiavi directly.
		txt_vett.get("pconti_mastro").addFocusListener(focusListener);
		txt_vett.get("pconti_mastro").addKeyListener(new KeyAdapter() {
		    public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) txt_vett.get("pconti_conto").requestFocusInWindow();
			}
		});
		txt_vett.get("pconti_conto").addFocusListener(focusListener);
		txt_vett.get("pconti_conto").addKeyListener(new KeyAdapter() {
		    public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) txt_vett.get("pconti_sottoconto").requestFocusInWindow();
			}
		});
		txt_vett.get("pconti_sottoconto").addFocusListener(focusListener);
		txt_vett.get("pconti_sottoconto").addKeyListener(new KeyAdapter() {
		    public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
			}
		});		

		
		// Globs.gest_event links each lookup field and its button to the toolbar's progext button,
		// which TBListener handles.
		Globs.gest_event(txt_vett.get("pconti_ragrcen"), btn_vett.get("pconti_ragrcen"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_macroclasse"), btn_vett.get("pconti_macroclasse"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_classe"), btn_vett.get("pconti_classe"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_voce"), btn_vett.get("pconti_voce"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_sottovoce"), btn_vett.get("pconti_sottovoce"), baseform.getToolBar().btntb_progext);		
	}

	/**
	 * Focus listener shared by the form's fields; only losing focus does anything.
	 */
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent event) {
		}
		
		public void focusLost(FocusEvent event) {
			if ((event.getSource() instanceof MyTextField) && (((MyTextField)event.getSource()) == txt_vett.get("anacap_dtmac"))) {
				settaStato();
			}				
			// Passes the component that lost focus, so settaText runs only that field's lookup,
			// and only if its text changed, while the saldi are recomputed each time.
			settaText(event.getComponent());
		}
	}

	/**
	 * Builds the list and the form. ListParams names the table, the four shown columns with widths
	 * and database columns, selects every column and orders by the three keys, so rows appear by
	 * mastro, then conto, then sottoconto. Each field is stored under its column name, which
	 * settacampi uses to read the row and scriviDB to write it; fields with no column, such as
	 * saldobil, are handled by name.
	 */
	@SuppressWarnings({ "serial", "unused" })
	public void initialize() {

		ListParams lp = new ListParams(tablename);
		
		lp.PRG_NAME = this.progname;

		Integer[] colwidth = { 50, 50, 70, 300 };
		String[] colname = new String[] { "Mastro", "Conto", "Sottoconto", "Descrizione" };
		String[] dbcolname = new String[] { "pconti_mastro", "pconti_conto", "pconti_sottoconto", "pconti_descript" };

		lp.LARGCOLS = colwidth;
		lp.NAME_COLS = colname;
		lp.DB_COLS = dbcolname;

		lp.QUERY_COLS = "*"; 
		lp.GROUPBY = ""; 
		lp.ORDERBY = " ORDER BY pconti_mastro,pconti_conto,pconti_sottoconto"; 

		// The table is created before the form, which receives it together with a TBListener.
		gest_table = new Gest_Table(context, this.conn, gl, lp, true);

		baseform = new Gest_Form(context, this.conn, new TBListener(),gest_table, gl);

		// The three key fields share one row in the form's key panel.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);

		new MyLabel(panel_keys1, 1,0," Mastro" , 4,null);
		txt_vett.put("pconti_mastro", new MyTextField(panel_keys1,3,"N003",null));
		
		new MyLabel(panel_keys1, 1,0," Conto" , 4,null);
		txt_vett.put("pconti_conto", new MyTextField(panel_keys1,3,"N003",null));
		
		new MyLabel(panel_keys1, 1,0," Sottoconto" , 4,null);
		txt_vett.put("pconti_sottoconto", new MyTextField(panel_keys1,6,"N004",null));
		

		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo,null,"");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));


		// Riga descrizione...
		
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15), null);
		
		new MyLabel(panel_descript, 1,25,"Descrizione",null,null);
		txt_vett.put("pconti_descript",new MyTextField(panel_descript,60,"W080",null));
		txt_vett.get("pconti_descript").setControlloOrtografico(true);
		

		// Riga Sezione di Bilancio e Tipo di conto...		
		MyPanel panel_sezbiltipo = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 8), null);

		new MyLabel(panel_sezbiltipo, 1,25,"Sezione di Bilancio",null,null);
		// Item lists come from GlobsBase; the selected index is what is stored in the table.
		cmb_vett.put("pconti_sezbil", new MyComboBox(panel_sezbiltipo,30,GlobsBase.PCONTI_SEZBIL_ITEMS,false));

		new MyLabel(panel_sezbiltipo, 1,25,"Tipo di Conto",4,null);
		cmb_vett.put("pconti_typeco", new MyComboBox(panel_sezbiltipo,30,GlobsBase.PCONTI_TYPECO_ITEMS,false));

		
		// Riga raggruppamento Centri di costo...
		MyPanel panel_ragrcen = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 15), null);

		new MyLabel(panel_ragrcen, 1,25,"Tabella Centri di Costo",null,null);
		txt_vett.put("pconti_ragrcen", new MyTextField(panel_ragrcen,15,"W010",null));
		// Button, field and description label share the key "pconti_ragrcen" across their maps,
		// the same pattern the CEE rows use so lookups and enabling can address them by one name.
		btn_vett.put("pconti_ragrcen", new MyButton(panel_ragrcen, 0,0, null,null, "Lista struttura CEE", 0));
		lbl_vett.put("pconti_ragrcen", new MyLabel(panel_ragrcen, 1,40,"",null,Globs.LBL_BORD_1));
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20))); // Spaziatura verticale

		// Campi Sezione Bilancio
		MyPanel panel_bilancio = new MyPanel(baseform.panel_corpo,null,"Dati ultimo bilancio anno corrente");
		panel_bilancio.setLayout(new BoxLayout(panel_bilancio, BoxLayout.PAGE_AXIS));

		// Riga Dare/Avere/Dt.Bilancio...
		MyPanel panel_bildare = new MyPanel(panel_bilancio, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		new MyLabel(panel_bildare, 1,10,"Dare",null,null);
		// The decimal count in the format comes from Main.gv.decconto, the same count settaText
		// uses to round the saldi.
		txt_vett.put("pconti_bildare", new MyTextField(panel_bildare,15,"-N011.N00"+Main.gv.decconto,null));

		new MyLabel(panel_bildare, 1,10,"Avere",4,null);
		txt_vett.put("pconti_bilavere", new MyTextField(panel_bildare,15,"-N011.N00"+Main.gv.decconto,null));
		
		new MyLabel(panel_bildare, 1,10,"Saldo",4,null);
		txt_vett.put("saldobil", new MyTextField(panel_bildare,15,"-N011.N00"+Main.gv.decconto,null));

		new MyLabel(panel_bildare, 1,18,"Data di Aggiornamento",4,null);
		txt_vett.put("pconti_dtcalcbil", new MyTextField(panel_bildare,10,"date",null));

		
		// Campi Sezione Bilancio precedente
		MyPanel panel_bilancio_p = new MyPanel(baseform.panel_corpo,null,"Dati ultimo bilancio anno precedente");
		panel_bilancio_p.setLayout(new BoxLayout(panel_bilancio_p, BoxLayout.PAGE_AXIS));

		// Riga Dare/Avere/Dt.Bilancio...
		MyPanel panel_bildare_p = new MyPanel(panel_bilancio_p, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		new MyLabel(panel_bildare_p, 1,10,"Dare",null,null);
		txt_vett.put("pconti_bildare_p", new MyTextField(panel_bildare_p,15,"-N011.N00"+Main.gv.decconto,null));

		new MyLabel(panel_bildare_p, 1,10,"Avere",4,null);
		txt_vett.put("pconti_bilavere_p", new MyTextField(panel_bildare_p,15,"-N011.N00"+Main.gv.decconto,null));
		
		new MyLabel(panel_bildare_p, 1,10,"Saldo",4,null);
		txt_vett.put("saldobil_p", new MyTextField(panel_bildare_p,15,"-N011.N00"+Main.gv.decconto,null));

		new MyLabel(panel_bildare_p, 1,18,"Data di Aggiornamento",4,null);
		txt_vett.put("pconti_dtcalcbil_p", new MyTextField(panel_bildare_p,10,"date",null));


		// Campi Sezione Progressivi Contabili
		MyPanel panel_contabili = new MyPanel(baseform.panel_corpo,null,"Progressivi Contabili");
		panel_contabili.setLayout(new BoxLayout(panel_contabili, BoxLayout.PAGE_AXIS));

		// Riga Dare/Avere/Dt.Aggiornamento...
		MyPanel panel_prgdare = new MyPanel(panel_contabili, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		new MyLabel(panel_prgdare, 1,10,"Dare",null,null);
		txt_vett.put("pconti_prgdare", new MyTextField(panel_prgdare,15,"-N011.N00"+Main.gv.decconto,null));

		new MyLabel(panel_prgdare, 1,10,"Avere",4,null);
		txt_vett.put("pconti_prgavere", new MyTextField(panel_prgdare,15,"N011.N00"+Main.gv.decconto,null));
		
		new MyLabel(panel_prgdare, 1,10,"Saldo",4,null);
		txt_vett.put("saldoprg", new MyTextField(panel_prgdare,15,"-N011.N00"+Main.gv.decconto,null));
		// settaStato also disables this field each time it runs.
		txt_vett.get("saldoprg").setEnabled(false);

		new MyLabel(panel_prgdare, 1,18,"Data di Aggiornamento",4,null);
		txt_vett.put("pconti_dtprogr", new MyTextField(panel_prgdare,10,"date",null));
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20))); // Spaziatura verticale
		
		// Campi per collegamento a struttura bilancio CEE
		MyPanel panel_bilcee = new MyPanel(baseform.panel_corpo,null,"Collegamento alla struttura di bilancio secondo la quarta direttiva CEE -  (da gestire solo nei sottoconti)");
		panel_bilcee.setLayout(new BoxLayout(panel_bilcee, BoxLayout.PAGE_AXIS));

		// Riga Sezione
		MyPanel panel_sezione = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		new MyLabel(panel_sezione, 1,15,"Sezione",null,null);
		// The selected index of this combo is the first filter of every Tabcee lookup and list.
		cmb_vett.put("pconti_sezione", new MyComboBox(panel_sezione,20,GlobsBase.TABCEE_SEZIONE_ITEMS));

		
		// Riga Macroclasse
		MyPanel panel_macroclasse = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		new MyLabel(panel_macroclasse, 1,15,"Macroclasse",null,null);
		txt_vett.put("pconti_macroclasse", new MyTextField(panel_macroclasse,3,">W002",null));
		btn_vett.put("pconti_macroclasse", new MyButton(panel_macroclasse, 0,0, null,null, "Lista struttura CEE", 0));
		lbl_vett.put("pconti_macroclasse", new MyLabel(panel_macroclasse, 1,80,"",null,Globs.LBL_BORD_1));
		
		// Riga Classe
		MyPanel panel_classe = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		new MyLabel(panel_classe, 1,15,"Classe",null,null);
		txt_vett.put("pconti_classe", new MyTextField(panel_classe,3,"N003",null));
		btn_vett.put("pconti_classe", new MyButton(panel_classe, 0,0, null,null, "Lista struttura CEE", 0));
		lbl_vett.put("pconti_classe", new MyLabel(panel_classe, 1,80,"",null,Globs.LBL_BORD_1));

		// Riga Voce
		MyPanel panel_voce = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		new MyLabel(panel_voce, 1,15,"Voce",null,null);
		txt_vett.put("pconti_voce", new MyTextField(panel_voce,3,"N003",null));
		btn_vett.put("pconti_voce", new MyButton(panel_voce, 0,0, null,null, "Lista struttura CEE", 0));
		lbl_vett.put("pconti_voce", new MyLabel(panel_voce, 1,80,"",null,Globs.LBL_BORD_1));

		// Riga Sottovoce
		MyPanel panel_sottovoce = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 5, 5), null);

		new MyLabel(panel_sottovoce, 1,15,"Sottovoce",null,null);
		txt_vett.put("pconti_sottovoce", new MyTextField(panel_sottovoce,3,"<W002",null));
		btn_vett.put("pconti_sottovoce", new MyButton(panel_sottovoce, 0,0, null,null, "Lista struttura CEE", 0));
		lbl_vett.put("pconti_sottovoce", new MyLabel(panel_sottovoce, 1,80,"",null,Globs.LBL_BORD_1));
		
		// Riga Trattamento
		MyPanel panel_segno = new MyPanel(panel_bilcee, new FlowLayout(FlowLayout.LEFT, 5, 8), null);

		new MyLabel(panel_segno, 1,15,"Trattamento importi",null,null);
		cmb_vett.put("pconti_segno", new MyComboBox(panel_segno,30,GlobsBase.PCONTI_SEGNO_ITEMS,false));
		
		
		/* si setta il campo chiave*/
		baseform.setFirstKeyFocus(txt_vett.get("pconti_mastro"));
	}
	
	/**
	 * Closes the program only when the toolbar's exit button is enabled: a dialog host is
	 * disposed, otherwise the panel is removed from Main.tabprog; then the connection is closed
	 * and the form's own finalize runs.
	 */
	public void finalize() {
		
		if (baseform.getToolBar().btntb_exit.isEnabled()) {									  																								
			// Chiudi la Finestra...
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog)context.getTopLevelAncestor()).dispose();					
			}else{
				Main.tabprog.remove(context);				
			}
			// Chiudi la connessione...
			System.out.println("Uscita " + gl.applic);
			Globs.DB.disconnetti(this.conn, false);
			// Esegui la Finalize Eventuale del Form...
			if (baseform != null) baseform.finalize();
		}
	}
}
