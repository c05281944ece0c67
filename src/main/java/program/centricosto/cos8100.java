/*
 * A Swing maintenance form for rows of the cencosmov table, each tying a posting key (date,
 * number, row, cost row) to a cost centre, a ledger account split into mastro, conto and
 * sottoconto, competence dates, an amount, a type and notes. The constructor opens a connection,
 * initialize builds the Gest_Table grid and the Gest_Form with its key and body panels,
 * settaeventi wires the listeners, and settacampi loads the selected grid row into the fields.
 * When a field loses focus, settaText refreshes the descriptions from Cencostab and Pconti, using
 * SAVE_MM, SAVE_CC and SAVE_SS to reload the sottoconto description only when the account changes.
 * Toolbar clicks arrive in TBListener, and all but three buttons are handed to the toolbar's
 * esegui together with this form.
 */
package program.centricosto;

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
import program.db.aziendali.Cencosmov;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Pconti;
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

public class cos8100 extends Application {

  private static final long serialVersionUID = 1L;

// ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
// VARIABILI STANDARD
// ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::

  private String progname = "cos8100";
  /**
   * Table name handed to ListParams, which builds the grid query from it.
   */
  private String tablename = "cencosmov";

  public Connection conn = null;
  /**
   * One shared listener instance: it is registered on the four key fields and passed to
   * baseform.setDatiFocus, so focus loss on any of those fields goes through settaText.
   */
  private MyFocusListener focusListener = new MyFocusListener();

  /**
   * Last mastro/conto/sottoconto triple seen. settacampi sets it from the loaded row, and
   * settaText updates it on a change, so leaving sottoconto again with the same account does not
   * overwrite descsottoconto.
   */
  private Integer SAVE_MM = 0,
  		  				SAVE_CC = 0,
  		  				SAVE_SS = 0;
    
// ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
// COMPONENTI GRAFICI
// ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::

  private MyButton
	  	  btn_reg_lis = null,
	  	  btn_genregcon = null;
  
// ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	
  public Gest_Form baseform = null;

  
// ******************************************************************************
// ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
// INIZIO CLASSE PRINCIPALE
// ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
// ******************************************************************************
  
	public cos8100(Gest_Lancio gl, String parsit)  {

		// The connection is opened first because initialize passes this.conn to Gest_Table and
		// Gest_Form. On failure a message is shown and the constructor returns before any
		// component is built.
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			String msg = "Errore nella connessione al Database!";
			Globs.mexbox(this.context, "Errore", msg, JOptionPane.ERROR_MESSAGE);
			return;
		}

	  this.gl = gl;
	  this.gc = new Gest_Color(gl.applic);
	  // Order matters: initialize creates baseform and every field, gc.setComponents then colours
	  // them, settaeventi needs btn_reg_lis and the btn_vett entries that initialize created, and
	  // settacampi loads the selected row in view mode.
	  this.initialize();
	  this.gc.setComponents(this);
	  this.settaeventi();
	  this.settacampi(Globs.MODE_VIS, true);
	  
	}

// ******************************************************************************
// Esempio di programma parametrizzato 
// ******************************************************************************
  
	private String esempio() {

		return null; 
		
		
	}
	
// ******************************************************************************
// TRATTA I POSSIBILI EVENTI SULLA FORM E TEXTFIELD
// ******************************************************************************
	
	public void settaText(Component comp) {
		
		try {

			ResultSet pconti = null;

			// A null component means refresh every description; settacampi calls it this way after
			// loading a row. Otherwise only the field that lost focus is looked up, and only if
			// its text changed.
			if ((comp == null)||
			    (comp.equals(this.txt_vett.get("cencosmov_codecosto")) && this.txt_vett.get("cencosmov_codecosto").isTextChanged())) {
					Cencostab.findrecord_obj(this.conn, this.txt_vett.get("cencosmov_codecosto"), this.txt_vett.get("cencosmov_desccosto"), null);
			}
			
			if ((comp == null)||
			    (comp.equals(this.txt_vett.get("cencosmov_mastro")) && this.txt_vett.get("cencosmov_mastro").isTextChanged())) {
					// The mastro lookup gets only the mastro field and writes the description into
					// the mastro label.
					Pconti.findrecord_obj(this.conn, null, this.txt_vett.get("cencosmov_mastro"), null, null, this.lbl_vett.get("cencosmov_mastro"), null);
			}
			
			if ((comp == null)||
			    (comp.equals(this.txt_vett.get("cencosmov_conto")) && this.txt_vett.get("cencosmov_conto").isTextChanged())) {
  				// The conto lookup also gets the mastro field, so the conto is resolved under the
  				// current mastro.
  				Pconti.findrecord_obj(this.conn, null, this.txt_vett.get("cencosmov_mastro"), this.txt_vett.get("cencosmov_conto"), null, this.lbl_vett.get("cencosmov_conto"), null);
			}
			
			if ((comp == null)||
			    (comp.equals(this.txt_vett.get("cencosmov_sottoconto")) && this.txt_vett.get("cencosmov_sottoconto").isTextChanged())) {
				// The sottoconto description is refreshed only in modify mode; in other modes it
				// keeps the value loaded from the row.
				if (this.baseform.getOpenMode() == Globs.MODE_MOD) {
			    // All three account parts must be nonzero, so mastro 5, conto 0 skips the lookup.
			    if (!this.txt_vett.get("cencosmov_mastro").getInt().equals(0) && 
			        !this.txt_vett.get("cencosmov_conto").getInt().equals(0) && 
			        !this.txt_vett.get("cencosmov_sottoconto").getInt().equals(0)) {
			    	// Example: with SAVE values 5/10/3, leaving sottoconto with 3 again does
			    	// nothing; entering 4 sets SAVE to 5/10/4 and runs the lookup.
			    	if (!this.txt_vett.get("cencosmov_mastro").getInt().equals(this.SAVE_MM) || 
			    			!this.txt_vett.get("cencosmov_conto").getInt().equals(this.SAVE_CC) || 
			    			!this.txt_vett.get("cencosmov_sottoconto").getInt().equals(this.SAVE_SS)) {
				    	this.SAVE_MM = this.txt_vett.get("cencosmov_mastro").getInt();
				    	this.SAVE_CC = this.txt_vett.get("cencosmov_conto").getInt();
				    	this.SAVE_SS = this.txt_vett.get("cencosmov_sottoconto").getInt();
	  					pconti = Pconti.findrecord(this.conn, this.txt_vett.get("cencosmov_mastro").getInt(), this.txt_vett.get("cencosmov_conto").getInt(), this.txt_vett.get("cencosmov_sottoconto").getInt(), null);
	  					// The placeholder is written before the lookup, so an account that is not
	  					// found shows STR_NODATA instead of the previous description.
	  					this.txt_vett.get("cencosmov_descsottoconto").setText(Globs.STR_NODATA);
	  					if (pconti != null) {
	  						this.txt_vett.get("cencosmov_descsottoconto").setText(pconti.getString("pconti_descript"));
	  					}
			    	}
			  	}
				}
			}
			
			// pconti is non-null only when the sottoconto lookup ran, and its result set is closed
			// here.
			if (pconti != null) {
				pconti.close();
			}

		} catch (SQLException e) {
			// SQL errors go to gest_errore and are not thrown to the caller.
			Globs.gest_errore(this.context, e, true, false);
		}
	
	}

// ******************************************************************************
// Setta lo stato dei componenti della finestra  
// ******************************************************************************

	public void settaStato() {

		// LABELS
		for(Map.Entry<String, MyLabel> entry:this.lbl_vett.entrySet()) {
			// stato_dati and stato_keys come from baseform for the current open mode; labels
			// follow the data state.
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}

		// TEXTFIELD
		for (Map.Entry<String, MyTextField> entry:this.txt_vett.entrySet()) {
			// The four key fields follow stato_keys, so they can be edited only while keys may be
			// entered; every other text field follows stato_dati.
			if (entry.getKey().equalsIgnoreCase("cencosmov_date")) {
				entry.getValue().setEnabled(this.baseform.stato_keys);
			}			
			else if (entry.getKey().equalsIgnoreCase("cencosmov_num")) {
				entry.getValue().setEnabled(this.baseform.stato_keys);
			}			
			else if (entry.getKey().equalsIgnoreCase("cencosmov_riga")) {
				entry.getValue().setEnabled(this.baseform.stato_keys);
			}			
			else if (entry.getKey().equalsIgnoreCase("cencosmov_rigacosto")) {
				entry.getValue().setEnabled(this.baseform.stato_keys);
			}			
			else {
				entry.getValue().setEnabled(this.baseform.stato_dati);
			}
		}

		// CHECKBOX
		for(Map.Entry<String, MyCheckBox> entry:this.chk_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}

		// COMBOBOX
		for(Map.Entry<String, MyComboBox> entry:this.cmb_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		
		// TEXT AREA
		for(Map.Entry<String, MyTextArea> entry:this.txa_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}

		// BUTTONS
		for (Map.Entry<String, MyButton> entry:this.btn_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}

		// After the enabling is done, all component maps are passed to gl.setKeysData with
		// OPT_NULL.
		this.gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);

	}

// ******************************************************************************
// Setta i campi della finestra inserendoci i dati della riga del JGrid
// ******************************************************************************
	
	public void settacampi(int openmode, boolean settaval) {

	  // Returns when baseform has not been created yet.
	  if (this.baseform == null) {
      return;
		}

  	// When setOpenMode returns false, the fields are not refilled and only the enabled state is
  	// refreshed.
  	boolean ret = this.baseform.setOpenMode(openmode, settaval);
	  if (!ret) {
	  	this.settaStato();
	  	return;
	  }
	  
	  MyHashMap row = null;
	  
		try {

			// Reads the grid row under the current selection. A null row sets puli, so every field
			// below is cleared.
			row = this.gest_table.getModel().getRowAt(this.gest_table.getTable().getSelectedRow());
			if (row == null) {
				this.baseform.puli = true;
			}
			  
			// TEXTFIELD
			for (Map.Entry<String, MyTextField> entry:this.txt_vett.entrySet()) {
				if (!this.baseform.puli) {
					// Map keys equal the column names, so each field reads its own value straight
					// from the row.
					entry.getValue().setMyText(row.getString(entry.getKey()));
				}
				else {
					entry.getValue().setText("");
				}
			}
			
			// COMBOBOX
			for (Map.Entry<String, MyComboBox> entry:this.cmb_vett.entrySet()) {
				if (!this.baseform.puli) {
					// The combo index is stored as the column value, which matches scriviDB;
					// clearing selects index 0.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				}
				else {
					entry.getValue().setSelectedIndex(0);
				}
			}

			// CHECKBOX
			for (Map.Entry<String, MyCheckBox> entry:this.chk_vett.entrySet()) {
				if (!this.baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				}
				else {
					entry.getValue().setSelected(false);
				}
			}
			
			// TEXT_AREA
			for (Map.Entry<String, MyTextArea> entry:this.txa_vett.entrySet()) {
				if (!this.baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				}
				else {
					entry.getValue().setText("");
				}
			}			

			// The account triple is captured after filling, so in modify mode the first focus loss
			// on an unchanged sottoconto does not query again. settaText(null) then refreshes
			// every description.
			this.SAVE_MM = this.txt_vett.get("cencosmov_mastro").getInt();
      this.SAVE_CC = this.txt_vett.get("cencosmov_conto").getInt();
      this.SAVE_SS = this.txt_vett.get("cencosmov_sottoconto").getInt();
			this.settaText(null);
			this.settaStato();
									  
		} catch (Exception e) {
	  	// On any error the enabled state is still refreshed before the error is reported.
	  	this.settaStato();
			Globs.gest_errore(this.context, e, true, true);
		}

	}

// ******************************************************************************
// check campi chiave	
// ******************************************************************************

  public Boolean checkChiavi() {

  	// Key fields are checked in entry order: date, number, row, cost row. The first empty or zero
  	// one gets a warning and focus, and false is returned.
  	String msg = "Campo Obbligatorio";

  	// data registrazione contabile
    if (this.txt_vett.get("cencosmov_date").getText().isEmpty()) {
      Globs.mexbox(this.context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      this.txt_vett.get("cencosmov_date").requestFocusInWindow();
      return false;
    }

    // numero pn
    if (this.txt_vett.get("cencosmov_num").getInt().equals(0)) {
      Globs.mexbox(this.context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      this.txt_vett.get("cencosmov_num").requestFocusInWindow();
      return false;
    }

    // riga pn
    if (this.txt_vett.get("cencosmov_riga").getInt().equals(0)) {
      Globs.mexbox(this.context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      this.txt_vett.get("cencosmov_riga").requestFocusInWindow();
      return false;
    }
    if (this.txt_vett.get("cencosmov_rigacosto").getInt().equals(0)) {
      Globs.mexbox(this.context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
      this.txt_vett.get("cencosmov_rigacosto").requestFocusInWindow();
      return false;
    }
    
	  // The keys are collected in the same order as the grid's key columns and sent with
	  // btntb_checknew to esegui. The method returns true once all four are filled, whatever
	  // esegui does.
	  ArrayList<String> val_keys = new ArrayList<String>();
    val_keys.add(this.txt_vett.get("cencosmov_date").getDateDB());
    val_keys.add(this.txt_vett.get("cencosmov_num").getText());
    val_keys.add(this.txt_vett.get("cencosmov_riga").getText());
    val_keys.add(this.txt_vett.get("cencosmov_rigacosto").getText());
    this.baseform.getToolBar().esegui(this, this.conn, this.baseform.getToolBar().btntb_checknew, this.gest_table, val_keys);
 
    return true;

  }

// ******************************************************************************
// check campi dati
// ******************************************************************************
	
	public Boolean checkDati() {
		
		// Only the cost centre code and the three account parts are required; dates, amount, type
		// and notes are not checked.
		String msg = "Campo Obbligatorio";
		
		if (this.txt_vett.get("cencosmov_codecosto").getText().isEmpty()) {
			Globs.mexbox(this.context, "Codice Centro di Costo", msg, JOptionPane.ERROR_MESSAGE);
			this.txt_vett.get("cencosmov_codecosto").requestFocusInWindow();
			return false;
		}
		
		if (this.txt_vett.get("cencosmov_mastro").getInt() == 0) {
			Globs.mexbox(this.context, "Mastro", msg, JOptionPane.ERROR_MESSAGE);
			this.txt_vett.get("cencosmov_mastro").requestFocusInWindow();
			return false;
		}
		
		if (this.txt_vett.get("cencosmov_conto").getInt() == 0) {
			Globs.mexbox(this.context, "Conto", msg, JOptionPane.ERROR_MESSAGE);
			this.txt_vett.get("cencosmov_conto").requestFocusInWindow();
			return false;
		}
		
		if (this.txt_vett.get("cencosmov_sottoconto").getInt() == 0) {
			Globs.mexbox(this.context, "Sottoconto", msg, JOptionPane.ERROR_MESSAGE);
			this.txt_vett.get("cencosmov_sottoconto").requestFocusInWindow();
			return false;
		}
		
		return true;
	
	}

// ******************************************************************************
// Scrive i dati della FORM su database; fa comandi INSERT o UPDATE
// ******************************************************************************

	public Boolean scriviDB() {
	
		boolean ret = false;
		
  	// values holds every column of the row and where holds the four key columns;
  	// cencosmov_codecosto and cencosmov_desccosto are trimmed, descsottoconto is not.
  	DatabaseActions tab = new DatabaseActions(this.context, this.conn, "cencosmov", this.gl.applic);
  	tab.values.put("cencosmov_date", this.txt_vett.get("cencosmov_date").getDateDB());
  	tab.values.put("cencosmov_num", this.txt_vett.get("cencosmov_num").getInt());
  	tab.values.put("cencosmov_riga", this.txt_vett.get("cencosmov_riga").getInt());
  	tab.values.put("cencosmov_rigacosto", this.txt_vett.get("cencosmov_rigacosto").getInt());
  	tab.values.put("cencosmov_codecosto", this.txt_vett.get("cencosmov_codecosto").getText().trim());
  	tab.values.put("cencosmov_desccosto", this.txt_vett.get("cencosmov_desccosto").getText().trim());
  	tab.values.put("cencosmov_dtcompetenzaini", this.txt_vett.get("cencosmov_dtcompetenzaini").getDateDB());
  	tab.values.put("cencosmov_dtcompetenzafin", this.txt_vett.get("cencosmov_dtcompetenzafin").getDateDB());
  	tab.values.put("cencosmov_mastro", this.txt_vett.get("cencosmov_mastro").getInt());
  	tab.values.put("cencosmov_conto", this.txt_vett.get("cencosmov_conto").getInt());
  	tab.values.put("cencosmov_sottoconto", this.txt_vett.get("cencosmov_sottoconto").getInt());
  	tab.values.put("cencosmov_descsottoconto", this.txt_vett.get("cencosmov_descsottoconto").getText());
  	tab.values.put("cencosmov_importo", this.txt_vett.get("cencosmov_importo").getDouble());
  	// The type is saved as the combo index, which is the same value settacampi reads back into
  	// setSelectedIndex.
  	tab.values.put("cencosmov_type", this.cmb_vett.get("cencosmov_type").getSelectedIndex());
  	tab.values.put("cencosmov_noteriga", this.txa_vett.get("cencosmov_noteriga").getText());
  	tab.where.put("cencosmov_date", this.txt_vett.get("cencosmov_date").getDateDB());
  	tab.where.put("cencosmov_num", this.txt_vett.get("cencosmov_num").getInt());
  	tab.where.put("cencosmov_riga", this.txt_vett.get("cencosmov_riga").getInt());
  	tab.where.put("cencosmov_rigacosto", this.txt_vett.get("cencosmov_rigacosto").getInt());
  	// The result of insert with Globs.DB_ALL is returned unchanged.
  	ret = tab.insert(Globs.DB_ALL);

		return ret;
		
	}
 
	/**
	 * Action listener given to Gest_Form for the toolbar. It handles progext, print and findlist
	 * itself and forwards every other button to esegui.
	 */
	private class TBListener implements ActionListener {
  	public void actionPerformed(ActionEvent event) {
    	// progext opens the maintenance program for the focused field: cos2850 for the cost centre
    	// code, ges1400 for any account part. Focus then returns to the field.
    	if (event.getSource() == baseform.getToolBar().btntb_progext) {
      	if (getCompFocus() == txt_vett.get("cencosmov_codecosto")) {
          MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
        }
    		else if (getCompFocus() == txt_vett.get("cencosmov_mastro")) {
  	      MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
        }
    		else if (getCompFocus() == txt_vett.get("cencosmov_conto")) {
  	      MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
        }
    		else if (getCompFocus() == txt_vett.get("cencosmov_sottoconto")) {
  	      MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
        }
    		getCompFocus().requestFocusInWindow();
    	}
    	else if (event.getSource() == baseform.getToolBar().btntb_print) {
    		int pe = baseform.getOpenMode();
    		if (pe == Globs.MODE_VIS);
    	}
    	else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
    	  // An empty map from the list means nothing was picked. Otherwise the four keys become an
    	  // @AND filter, with the date quoted and the numbers bare (number 12 gives " @AND
    	  // cencosmov_num = 12"), and the grid query is run again in view mode.
    	  HashMap<String,String> valoresel = Cencosmov.lista(conn,  gl.applic, "Lista Movimenti Contabili Centri di Costo", null, null, null, null, null);
    		if (valoresel.size() != 0) {
    			gest_table.DB_FILTRO =
    				" @AND cencosmov_date = '" +valoresel.get("cencosmov_date") + "'" +
    				" @AND cencosmov_num = " + valoresel.get("cencosmov_num") +
    				" @AND cencosmov_riga = " + valoresel.get("cencosmov_riga") +
    				" @AND cencosmov_rigacosto = " + valoresel.get("cencosmov_rigacosto");
    			gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
    	  }
    	}
    	else {
			    // Only save gets the key list; every other forwarded button passes null.
			    ArrayList<String> val_keys = null;
    		if (event.getSource() == baseform.getToolBar().btntb_salva) {
			    val_keys = new ArrayList<String>();
          val_keys.add(txt_vett.get("cencosmov_date").getDateDB());
          val_keys.add(txt_vett.get("cencosmov_num").getText());
          val_keys.add(txt_vett.get("cencosmov_riga").getText());
          val_keys.add(txt_vett.get("cencosmov_rigacosto").getText());
    		}      
    		baseform.getToolBar().esegui(cos8100.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
    	}
		}
	}

  public void settaeventi() {

  	this.baseform.setDatiFocus(this.focusListener);
  	
		this.btn_reg_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The posting viewer opens only when a date is present and the number differs from
				// DEF_INT. con0000 gets PAR_FIXKEYS with regcon_date and regcon_num joined by "~",
				// for example "regcon_num=15" as the last part.
				if (!txt_vett.get("cencosmov_date").getText().isEmpty() && !txt_vett.get("cencosmov_num").getInt().equals(Globs.DEF_INT)) {
					String param = Gest_Lancio.PAR_FIXKEYS + "=" +
										       "regcon_date" + "=" + txt_vett.get("cencosmov_date").getDateDB() + "~" +
										       "regcon_num" + "=" + txt_vett.get("cencosmov_num").getInt();
					MyClassLoader.execPrg(context, "con0000", param, Gest_Lancio.VISMODE_DLG);
				}
			}
		});

		this.btn_vett.get("cencosmov_codecosto").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Focus is moved to the code field before the list opens. Code and description are
				// filled only when a row is picked and its description is not empty.
				txt_vett.get("cencosmov_codecosto").requestFocusInWindow();
				HashMap<String,String> valoresel = Cencostab.lista(conn,  gl.applic, "Lista Centri di Costo", null);
				if (valoresel.size() != 0) {
					if (!valoresel.get("cencostab_descript").isEmpty()) {
  					txt_vett.get("cencosmov_codecosto").setText(valoresel.get("cencostab_code"));
  					txt_vett.get("cencosmov_desccosto").setText(valoresel.get("cencostab_descript"));
					}
				}
			}
		});
		  	
		this.txt_vett.get("cencosmov_date").addFocusListener(this.focusListener);
		// Enter moves through the key fields in order: date, number, row, cost row. Enter on the
		// last one runs checkChiavi.
		this.txt_vett.get("cencosmov_date").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("cencosmov_num").requestFocusInWindow();
				}
			}
		});

		this.txt_vett.get("cencosmov_num").addFocusListener(this.focusListener);
		this.txt_vett.get("cencosmov_num").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("cencosmov_riga").requestFocusInWindow();
				}
			}
		});

		this.txt_vett.get("cencosmov_riga").addFocusListener(this.focusListener);
		this.txt_vett.get("cencosmov_riga").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("cencosmov_rigacosto").requestFocusInWindow();
				}
			}
		});

		this.txt_vett.get("cencosmov_rigacosto").addFocusListener(this.focusListener);
		this.txt_vett.get("cencosmov_rigacosto").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});

		// Links the cost centre field with its list button and the progext toolbar button.
		Globs.gest_event(this.txt_vett.get("cencosmov_codecosto"), this.btn_vett.get("cencosmov_codecosto"), this.baseform.getToolBar().btntb_progext);
		  
	}
	
	/**
	 * Passes the component that lost focus to settaText; focus gain is ignored.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {}
		public void focusLost(FocusEvent event) {
	  	settaText(event.getComponent());
		}
	}

// ******************************************************************************
// inizializza le variabili di istanza; crea l'applicazione finestra
// ******************************************************************************
	
	public void initialize() {

		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of ten entries, so index i gives a
		// column's width, header and source column together.
		ListParams lp = new ListParams(this.tablename);
		lp.PRG_NAME = this.progname;
		lp.LARGCOLS = new Integer [] {100, 60, 40, 40, 100, 100, 60, 100, 200, 100};
		lp.NAME_COLS = new String [] {
				"<html>Data<br>Registrazione</html>", 
				"Numero", 
				"Riga", 
				"<html>Riga<br>Costo</html>", 
				"<html>Inizio<br>Competenza</html>", 
				"<html>Fine<br>Competenza</html>", 
		    "Tipo Costo", 
		    "Conto", 
		    "Descrizione", 
				"Importo"
			};
		lp.DB_COLS = new String [] {
			  "cencosmov_date", 
			  "cencosmov_num",
			  "cencosmov_riga", 
			  "cencosmov_rigacosto", 
			  "cencosmov_dtcompetenzaini",
			  "cencosmov_dtcompetenzafin", 
			  "cencosmov_type_desc", 
			  "cencosmov_mmccss", 
			  "cencosmov_descsottoconto", 
			  "cencosmov_importo"
			};
		// Adds two computed columns: cencosmov_mmccss joins the account parts, so 5, 10, 3 reads
		// "5 - 10 - 3", and cencosmov_type_desc holds the type text produced by ConvColumn.
		lp.QUERY_COLS =
			  "*, " +
		    "CONCAT(cencosmov_mastro, ' - ', cencosmov_conto, ' - ', cencosmov_sottoconto) AS cencosmov_mmccss," +
		    ConvColumn.convQueryCol("cencosmov_type", "cencosmov_type_desc");
		lp.GROUPBY = "";
		// Newest postings come first, sorted on all four key columns descending.
		lp.ORDERBY = " ORDER BY " + 
			  "cencosmov_date DESC," +
			  "cencosmov_num DESC," +
			  "cencosmov_riga DESC," +
			  "cencosmov_rigacosto DESC"; 		
		this.gest_table = new Gest_Table(this.context, this.conn, this.gl, lp, true);

		// Gest_Form needs the grid, so gest_table is built first.
		this.baseform = new Gest_Form(this.context, this.conn, new TBListener(), this.gest_table, this.gl);

		MyPanel panel_keys1 = new MyPanel(this.baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);				
	  new MyLabel(panel_keys1, 1, 0, "Data Registrazione Contabile", SwingConstants.RIGHT, null);
	  // The txt_vett keys must equal the column names, because settacampi reads the row by key and
	  // other methods look the fields up by the same keys.
	  this.txt_vett.put("cencosmov_date", new MyTextField(panel_keys1, 12, "date", null));
	  new MyLabel(panel_keys1, 1, 0, "Numero Prima Nota", SwingConstants.RIGHT, null);
	  this.txt_vett.put("cencosmov_num", new MyTextField(panel_keys1, 12, "N007", null));
	  new MyLabel(panel_keys1, 1, 0, "Numero Riga Contabile", SwingConstants.RIGHT, null);
	  this.txt_vett.put("cencosmov_riga", new MyTextField(panel_keys1, 8, "N007", null));
	  new MyLabel(panel_keys1, 1, 0, "Numero Riga Centro di Costo", SwingConstants.RIGHT, null);
	  this.txt_vett.put("cencosmov_rigacosto", new MyTextField(panel_keys1, 8, "N007", null));

		MyPanel panel_keys2 = new MyPanel(this.baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);				
		this.btn_reg_lis = new MyButton(panel_keys2, 1, 20, "", "Visualizza registrazione", "Visualizza la registrazione contabile", 0);

    MyPanel panel_panel1 = new MyPanel(this.baseform.panel_corpo, null, "");
    panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
    panel_panel1.add(Box.createRigidArea(new Dimension(0,10)));

    MyPanel panel_panel2 = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);				
    new MyLabel(panel_panel2, 1, 20, "Data Inizio competenza", SwingConstants.LEFT, null);
    this.txt_vett.put("cencosmov_dtcompetenzaini", new MyTextField(panel_panel2, 12, "date", null));
    new MyLabel(panel_panel2, 1, 20, "Data Fine competenza", SwingConstants.RIGHT, null);
    this.txt_vett.put("cencosmov_dtcompetenzafin", new MyTextField(panel_panel2, 12, "date", null));
    
    MyPanel panel_panel3 = new MyPanel(panel_panel1, null, "");				
    panel_panel3.setLayout(new BoxLayout(panel_panel3, BoxLayout.PAGE_AXIS));

    MyPanel panel_codecosto = new MyPanel(panel_panel3, new FlowLayout(FlowLayout.LEFT, 5, 5), null);				
    new MyLabel(panel_codecosto, 1, 20, "Codice Centro di Costo", SwingConstants.LEFT, null);
    this.txt_vett.put("cencosmov_codecosto", new MyTextField(panel_codecosto, 10, "W010", null));
    // The list button is stored under the same key as its field, which settaeventi and gest_event
    // use to find it.
    this.btn_vett.put("cencosmov_codecosto", new MyButton(panel_codecosto, 0, 0, null, null, "Lista Centri di Costo", 0));
    this.txt_vett.put("cencosmov_desccosto", new MyTextField(panel_codecosto, 50, "W100", null));
    
    MyPanel panel_type = new MyPanel(panel_panel3, new FlowLayout(FlowLayout.LEFT, 5, 5), null);				    
    new MyLabel(panel_type, 1, 20, "Tipo di Costo", SwingConstants.LEFT, null);
    this.cmb_vett.put("cencosmov_type", new MyComboBox(panel_type, 15, GlobsBase.CENCOSMOV_TYPE_ITEMS));

    MyPanel panel_mastro = new MyPanel(panel_panel3, new FlowLayout(FlowLayout.LEFT, 5, 5), null);				
    new MyLabel(panel_mastro, 1, 20, "Mastro", SwingConstants.LEFT, null);
    this.txt_vett.put("cencosmov_mastro", new MyTextField(panel_mastro, 7, "N002", null));
    // These labels receive the mastro and conto descriptions from Pconti.findrecord_obj. The
    // sottoconto description goes into a text field instead, and scriviDB saves that field.
    this.lbl_vett.put("cencosmov_mastro", new MyLabel(panel_mastro, 1, 50, "", null, Globs.LBL_BORD_1));

    MyPanel panel_conto = new MyPanel(panel_panel3, new FlowLayout(FlowLayout.LEFT, 5, 5), null);				
    new MyLabel(panel_conto, 1, 20, "Conto", SwingConstants.LEFT, null);
    this.txt_vett.put("cencosmov_conto", new MyTextField(panel_conto, 7, "N002", null));
    this.lbl_vett.put("cencosmov_conto", new MyLabel(panel_conto, 1, 50, "", null, Globs.LBL_BORD_1));
		
    MyPanel panel_sottoconto = new MyPanel(panel_panel3, new FlowLayout(FlowLayout.LEFT, 5, 5), null);				
    new MyLabel(panel_sottoconto, 1, 20, "Sottoconto", SwingConstants.LEFT, null);
    this.txt_vett.put("cencosmov_sottoconto", new MyTextField(panel_sottoconto, 7, "N007", null));
    this.txt_vett.put("cencosmov_descsottoconto", new MyTextField(panel_sottoconto, 50, "W080", null));
		    	    	    
    MyPanel panel_importo = new MyPanel(panel_panel3, new FlowLayout(FlowLayout.LEFT, 5, 5), null);				
    new MyLabel(panel_importo, 1, 20, "Importo Movimento", SwingConstants.LEFT, null);
    // The amount mask takes its decimal count from Main.gv.decconto.
    this.txt_vett.put("cencosmov_importo", new MyTextField(panel_importo, 15, "-N011" + ".N00" + Main.gv.decconto, null));

    MyPanel panel_note = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
    this.txa_vett.put("cencosmov_noteriga", new MyTextArea(panel_note, 60, 4, 128, ""));

    // The date field gets first focus among the key fields.
    this.baseform.setFirstKeyFocus(this.txt_vett.get("cencosmov_date"));

	}

// ******************************************************************************
	
  public void finalize() {

  	// Cleanup runs only while the exit button is enabled: a JDialog host is disposed, otherwise
  	// the tab is removed, then the connection is closed and baseform is finalized.
  	if (this.baseform.getToolBar().btntb_exit.isEnabled()) {
    	// getClass() must be exactly JDialog, so a JDialog subclass takes the tab branch.
    	if (this.context.getTopLevelAncestor().getClass() == JDialog.class) {
        ((JDialog) this.context.getTopLevelAncestor()).dispose();
      }
    	else {
        Main.tabprog.remove(this.context);
      }
  		System.out.println("Uscita " + this.gl.applic);
  		Globs.DB.disconnetti(this.conn, false);
  	  if (this.baseform != null) {
  	  	this.baseform.finalize();
  	  }
  	}

	}

// ******************************************************************************
   
}
