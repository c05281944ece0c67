/*
 * Edits one yearly record of the liqiva table, keyed by year: thirteen periodic settlement rows
 * (twelve months plus an advance row) and thirty rows that record uses of the prior-year VAT
 * credit. The constructor opens a company database connection and calls Liqiva.findrecord for the
 * management year. It then builds the UI in initialize, wires events in settaeventi and loads the
 * selected table row in view mode through settacampi. Every field component sits in a map keyed by
 * its column name, so the same key drives loading, validation in checkChiavi and checkDati, and
 * writing in scriviDB. Toolbar clicks go through TBListener to the Gest_Form toolbar, and stored
 * XML and PDF blobs are written to the print folder so they can be viewed, emailed or saved.
 */
package program.contabilitue0;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Liqiva;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ViewTxt;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.vari.Main;

/**
 * Screen for periodic VAT settlements, one record per management year; the field maps used
 * throughout are filled in initialize.
 */
public class ges1350 extends Application {

	/**
	 * Liquidazioni Iva Periodiche
	 */
	
	private static final long serialVersionUID = 1L;

	/**
	 * Program id passed to ListParams, DatabaseActions and the XML viewer dialog.
	 */
	private String progname = "ges1350"; // Id del programma
	/**
	 * Used only for the ListParams of the record list; scriviDB names the table with its own
	 * literal.
	 */
	private String tablename = "liqiva";
	/**
	 * Opened in the constructor and closed in finalize; every query and write on this screen goes
	 * through it.
	 */
	public Connection conn = null;
	/**
	 * One shared instance: initialize hands it to every data field through setDatiFocus and
	 * settaeventi adds it to the year field, so leaving any of them recomputes the residual
	 * credit.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Reused for every "save on PC" request; the directory-only mode is set again before each
	 * dialog.
	 */
	private JFileChooser fc = new JFileChooser();

	/**
	 * Stays null until initialize runs, which is why settacampi returns early when it is null.
	 */
	public Gest_Form baseform = null; 
	
	public ges1350(Gest_Lancio gl, String args) {
		// If the connection fails, the constructor returns here, so gl stays unset and the UI is
		// never built.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
    		Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
    		return;
		}
		this.gl = gl;
		
		// The management year comes from the company record as text and is converted to an int
		// before the lookup.
		Liqiva.findrecord(context, conn, gl.applic, Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest")));		

		// The colour manager is created before initialize, but setComponents runs only after it,
		// because the components must exist before colours can be applied.
		gc = new Gest_Color(gl.applic);

		initialize();
		
		gc.setComponents(this);

		// Must run after initialize, because it looks up buttons and fields in the maps that
		// initialize fills.
		settaeventi();
		
		// Opens in view mode and loads the values of the currently selected row.
		settacampi(Globs.MODE_VIS, true);
	}

    // calcola il credito residuo
	private void calcola_creditores() {
		Double crediniz = txt_vett.get("liqiva_crediniz").getDouble();
		for(int x=1; x<=30 ;x++) {
			if (cmb_vett.get("liqiva_compcredtype_" + x).getSelectedIndex()>=1 && cmb_vett.get("liqiva_compcredtype_" + x).getSelectedIndex()<=14) {
				// Rows whose amount equals the default empty value are skipped.
				if (!txt_vett.get("liqiva_compcredimpo_" + x).getDouble().equals(Globs.DEF_DOUBLE)) {
					crediniz = crediniz - txt_vett.get("liqiva_compcredimpo_" + x).getDouble();
				} 
			}
		}
		// Rounded to the configured decimals so that float residue does not make a zero residual
		// look negative in checkDati.
		crediniz = Globs.DoubleRound(crediniz,Main.gv.decconto);
		txt_vett.get("liqiva_credinizres").setMyText(crediniz.toString());
	}
	
	@Override
	public void settaText(Component comp) {
		// The component argument is ignored; every call recomputes the residual from all rows.
		calcola_creditores();
	}
	
	@Override
	public void settaStato() {
		// Setto lo stato per le label
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}		
		// Setto lo stato per i textfield
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// Only the year key field follows stato_keys, so the year can be edited only while the
			// form accepts keys.
			if (entry.getKey().equalsIgnoreCase("liqiva_anno")) 
				entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}		
		// Setto lo stato per i checkbox
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}		
		// Setto lo stato per le combobox
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Setto lo stato per le textareas
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Setto lo stato per i button
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Runs after the button loop, so whatever setPanelCompEnabled applies to the twelve
		// telematic panels overrides the data-state setting given to the buttons just above.
		for (int x=1; x<=12 ;x++) {
			Globs.setPanelCompEnabled(pnl_vett.get("liqiva_liqtelem_" + x),true);
		}
		// campo calcolato sempre disabilitato
		txt_vett.get("liqiva_credinizres").setEnabled(false);
				
		// set bkg fields 
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		
		// Guards against a constructor that aborted before initialize created the form.
		if (baseform==null) return;
		
		boolean ret = baseform.setOpenMode(openmode,settaval);
		// When setOpenMode returns false, the field values are left untouched and only the enabled
		// states are refreshed.
		if (!ret) {
			settaStato();
			return;
		}		

		// setta i campi
		try {
			// With no selected row, row is null and puli is forced to true, so each loop below
			// takes its clearing branch.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row==null) baseform.puli = true;

			// TextField
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// ComboBox
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// Combos are restored by stored index, so the item order of each combo list must
				// match the integers saved by scriviDB.
				if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
			}
			// CheckBox
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}
			// TextArea
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// Button
			for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
				if (!baseform.puli) {
					if (row!=null) {
						// The button keys are the blob column names, so a non-empty stored file
						// marks its button with a circle.
						if (row.getBytes(entry.getKey()).length>0 ) entry.getValue().setCircle(true);
						else entry.getValue().setCircle(false);
					}
				}	
				else {
					entry.getValue().setCircle(false);
				}
			}

			// setta i campi calcolati
			settaText(null);

			settaStato();
			
		} catch (Exception e) {
			// The enabled states are still refreshed before the error is reported, so the form is
			// not left half-enabled.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
		
	}

	@Override
	public Boolean checkChiavi() {
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("liqiva_anno").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("liqiva_anno"));
			return false;
		}

		// chiavi da controllare
		ArrayList <String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("liqiva_anno").getText());
		// controllo newrec
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		// Returns true once the year is present; the outcome of the check-new action is handled by
		// that action.
		return true;
	}

	@Override
	public Boolean checkDati() {
		String msg = "Campo Obbligatorio";
		boolean check_delliqdate = false;
		
		// Compares the stored row with the form: a closing date that existed in the stored record,
		// now blanked in the field, while a telematic file of more than one byte is stored for
		// that period, triggers a confirmation.
		MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
		if (row!=null) {
			for (int x=1; x<=13 ;x++) {
				if (!Globs.checkNullEmptyDate(row.getDateDB("liqiva_liqdate_" + x)) && txt_vett.get("liqiva_liqdate_" + x).getText().isEmpty()) {
					if (row.getBytes("liqiva_liqxmlfile_" + x).length>1) {
						check_delliqdate = true; 
						break;
					}
				}
			}
		}
		if (check_delliqdate) {
			Object[] opt = {"    Si    ","    No    "};
			int retmsg = Globs.optbox(context, "Attenzione", "Eliminando la data di chiusura definitiva dell'iva, si abilita la modifica delle registrazioni del periodo."
					+"\nIn questo caso c'è il rischio di creare degli scompensi con la comunicazione delle liquidazioni iva.\n\n"
					+"Continuare comunque?", 
					JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[0]);
			// Any answer other than Yes, including closing the dialog, aborts the save.
			if (retmsg!=JOptionPane.YES_OPTION) return false;			
		}
		
		// A negative residual means more prior-year credit was used than was available.
		if (txt_vett.get("liqiva_credinizres").getDouble().compareTo(Globs.DEF_DOUBLE)<0) {
			Globs.mexbox(context, "Attenzione", "Il credito IVA dell'anno precedente utilizzato è superiore al credito disponibile!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("liqiva_crediniz"));
			return false;
		}
		
		// Each usage row must be either fully empty or have amount, date and type all set.
		// Example: an amount of 100 with no date fails the first test and focuses the amount
		// field.
		for(int x=1; x<=30 ;x++) {
			if (!txt_vett.get("liqiva_compcredimpo_" + x).getDouble().equals(Globs.DEF_DOUBLE) 
				&& (Globs.checkNullEmptyDate(txt_vett.get("liqiva_compcreddate_" + x).getDateDB()) || cmb_vett.get("liqiva_compcredtype_" + x).getSelectedIndex()==0)) {
				Globs.mexbox(context, "Attenzione", "Tipo o data di utilizzo del credito IVA non specificati nella riga " + x, JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("liqiva_compcredimpo_" + x));
				return false;
			}
			if (!Globs.checkNullEmptyDate(txt_vett.get("liqiva_compcreddate_" + x).getDateDB()) 
				&& (txt_vett.get("liqiva_compcredimpo_" + x).getDouble().equals(Globs.DEF_DOUBLE) || cmb_vett.get("liqiva_compcredtype_" + x).getSelectedIndex()==0)) {
				Globs.mexbox(context, "Attenzione", "Importo o tipo di utilizzo del credito IVA non specificati nella riga " + x, JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("liqiva_compcreddate_" + x));
				return false;
			}
			if (cmb_vett.get("liqiva_compcredtype_" + x).getSelectedIndex()>0 
				&& (txt_vett.get("liqiva_compcredimpo_" + x).getDouble().equals(Globs.DEF_DOUBLE) || Globs.checkNullEmptyDate(txt_vett.get("liqiva_compcreddate_" + x).getDateDB()))) {
				Globs.mexbox(context, "Attenzione", "Importo o data di utilizzo del credito IVA non specificati nella riga " + x, JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(cmb_vett.get("liqiva_compcredtype_" + x));
				return false;
			}
			if (!txt_vett.get("liqiva_compcredimpo_" + x).getDouble().equals(Globs.DEF_DOUBLE) && Globs.checkNullEmptyDate(txt_vett.get("liqiva_compcreddate_" + x).getDateDB())) {
				Globs.mexbox(context, "Attenzione", "Data di utilizzo del credito IVA non specificata nella riga " + x, JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("liqiva_compcreddate_" + x));
				return false;
			}
			if (!txt_vett.get("liqiva_compcredimpo_" + x).getDouble().equals(Globs.DEF_DOUBLE)) {
				// Types 15 and 16 draw on credit from the previous period and are checked against
				// the settlement amount of that period.
				if (cmb_vett.get("liqiva_compcredtype_" + x).getSelectedIndex()>=15 && cmb_vett.get("liqiva_compcredtype_" + x).getSelectedIndex()<=16) {
					// Dates are compared as DB-format strings, so with azienda_liqiva 0 any date
					// up to January 2019 is rejected, and with 1 any date up to March 2019.
					if ( (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) && txt_vett.get("liqiva_compcreddate_" + x).getDateDB().compareTo("2019-01-31")<=0) 
						|| (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) && txt_vett.get("liqiva_compcreddate_" + x).getDateDB().compareTo("2019-03-31")<=0)) {
						Globs.mexbox(context, "Attenzione", "Credito infrannuale non presente nel primo mese/trimestre!", JOptionPane.WARNING_MESSAGE);
						baseform.setFocus(txt_vett.get("liqiva_compcreddate_" + x));
						return false;
					}
					// The month is taken from the usage date, then mapped to the period whose
					// settlement is checked.
					int mese = Globs.chartoint(Globs.getCampoData(2,txt_vett.get("liqiva_compcreddate_" + x).getDateDB()));
					if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
						// With azienda_liqiva 0 the previous month is used; a January date becomes
						// 0 and is rejected.
						mese--;
						if (mese==0) {
							Globs.mexbox(context, "Attenzione", "Nel mese di gennaio non è possibile utilizzare credito infrannuale!", JOptionPane.WARNING_MESSAGE);
							baseform.setFocus(txt_vett.get("liqiva_compcredimpo_" + x));
							return false;
						}
					} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
						// With azienda_liqiva 1 the date maps to the last month of the previous
						// quarter. Example: 2019-08-10 gives month 8, which becomes 6, so
						// liqiva_liqimpo_6 is checked.
						if (mese>=4 && mese<=6) mese = 3;
						else if (mese>=7 && mese<=9) mese = 6;
						else if (mese>=10 && mese<=12) mese = 9;
					}
					// A positive settlement amount is what counts as available credit here; zero
					// or less means there is nothing to draw on.
					if (txt_vett.get("liqiva_liqimpo_" + mese).getDouble()<=0.0) {
						Globs.mexbox(context, "Attenzione", "Nessun credito presente nel mese/trimestre precedente!", JOptionPane.WARNING_MESSAGE);
						baseform.setFocus(txt_vett.get("liqiva_compcredimpo_" + x));
						return false;
					}
					// Example: using 500 against a previous-period amount of 400 is rejected, and
					// the message shows both figures formatted with two decimals.
					if (txt_vett.get("liqiva_compcredimpo_" + x).getDouble().compareTo(txt_vett.get("liqiva_liqimpo_" + mese).getDouble())>0) {
						Globs.mexbox(context, "Attenzione", "L'importo del credito da utilizzare (" 
								+ Globs.convDouble(txt_vett.get("liqiva_compcredimpo_" + x).getDouble(),"###,##0.00",false)+")"
								+" non può essere maggiore del credito disponibile nel mese/trimestre precedente!"
								+" (" + Globs.convDouble(txt_vett.get("liqiva_liqimpo_" + mese).getDouble(),"###,##0.00",false) + ")", JOptionPane.WARNING_MESSAGE);
						baseform.setFocus(txt_vett.get("liqiva_compcredimpo_" + x));
						return false;
					}
				}
			}
		}
		
		// A non-empty advance (row 13) must be at least Gest_Cont.MAX_ACCONTVP13.
		if (!txt_vett.get("liqiva_liqimpo_13").getDouble().equals(Globs.DEF_DOUBLE) && txt_vett.get("liqiva_liqimpo_13").getDouble().compareTo(Gest_Cont.MAX_ACCONTVP13)<0) {
			Globs.mexbox(context, "Attenzione", "L'acconto non può essere inferiore di " + Gest_Cont.MAX_ACCONTVP13, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("liqiva_liqimpo_13"));
			return false;
		}
		// controlla che sia selezionato il metodo per la determinazione dell'acconto
		if (!txt_vett.get("liqiva_liqimpo_13").getDouble().equals(Globs.DEF_DOUBLE)) {
			// The method combo must be empty for years before 2018 and chosen from 2018 on, but
			// only when an advance amount is present.
			if (txt_vett.get("liqiva_anno").getInt()<2018) {
				if (cmb_vett.get("liqiva_accmetodo").getSelectedIndex()>0) {
					Globs.mexbox(context, "Attenzione", "Per gli anni precedenti al 2017 non bisogna specificare il metodo per la determinazione dell'acconto!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(cmb_vett.get("liqiva_accmetodo"));
					return false;
				}
			}
			else if (cmb_vett.get("liqiva_accmetodo").getSelectedIndex()==0) {
				Globs.mexbox(context, "Attenzione", "Specificare il metodo per la determinazione dell'acconto!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(cmb_vett.get("liqiva_accmetodo"));
				return false;
			}
		}
		
		return true;
	}


	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		
		DatabaseActions tab = new DatabaseActions(context, conn, "liqiva", progname);
		// preparo insert/update
		tab.values.put("liqiva_anno", txt_vett.get("liqiva_anno").getText());
		tab.values.put("liqiva_crediniz", txt_vett.get("liqiva_crediniz").getDouble());
		tab.values.put("liqiva_credinizres", txt_vett.get("liqiva_credinizres").getDouble());
		tab.values.put("liqiva_percint", txt_vett.get("liqiva_percint").getDouble());
		tab.values.put("liqiva_proginvio", txt_vett.get("liqiva_proginvio").getInt());

		// Amount and date are stored for all 13 rows, but credit and EU-auto columns only for the
		// 12 months, because row 13 has no such fields.
		for (int x=1; x<=13 ;x++) {
			tab.values.put("liqiva_liqimpo_"+x, txt_vett.get("liqiva_liqimpo_"+x).getDouble());
			tab.values.put("liqiva_liqdate_"+x, txt_vett.get("liqiva_liqdate_"+x).getDateDB());
			if (x<13) {
				tab.values.put("liqiva_liqcred_"+x, txt_vett.get("liqiva_liqcred_"+x).getDouble());
				tab.values.put("liqiva_liqautoue_"+x, txt_vett.get("liqiva_liqautoue_"+x).getDouble());
			}
		}
		tab.values.put("liqiva_accmetodo", cmb_vett.get("liqiva_accmetodo").getSelectedIndex());  
		for (int x=1; x<=30 ;x++) {
			tab.values.put("liqiva_compcredimpo_"+x, txt_vett.get("liqiva_compcredimpo_"+x).getDouble());
			tab.values.put("liqiva_compcreddate_"+x, txt_vett.get("liqiva_compcreddate_"+x).getDateDB());
			// Types are saved as combo indexes, the same integers that settacampi restores.
			tab.values.put("liqiva_compcredtype_"+x, cmb_vett.get("liqiva_compcredtype_"+x).getSelectedIndex());
		}
		tab.values.put("liqiva_note", txa_vett.get("liqiva_note").getText());
		// preparo whereKey
		tab.where.put("liqiva_anno", txt_vett.get("liqiva_anno").getText());
		
		// faccio insert/update
		ret = tab.insert(Globs.DB_ALL);		
		
		return ret;
	}

	@Override
	public void settaeventi() {
		
        baseform.setDatiFocus(focusListener);		

		// liqiva_liqxmlfile_
		// liqiva_liqpdffile_
		for (int x=1; x<=12 ;x++) {
			// The loop variable is copied into a final local so that each anonymous listener keeps
			// its own month.
			final int mese = x;
			// The null test is needed because initialize creates these buttons only for months 3,
			// 6, 9 and 12.
			if (btn_vett.get("liqiva_liqxmlfile_"+x)!=null) {
				btn_vett.get("liqiva_liqxmlfile_"+x).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						File file = null;
						String filename = null;
						// Reads the blob from the selected table row, not from the form, so it
						// reflects the last loaded record.
						int selected = gest_table.getTable().getSelectedRow();
						MyHashMap row = gest_table.getModel().getRowAt(selected);					
						if (row!=null && row.getBytes("liqiva_liqxmlfile_"+mese).length>0) {
							filename = row.getString("liqiva_liqxmlname_"+mese); 
							try {
								// Writes the blob into the print folder under its stored name,
								// replacing any file with that name; write errors are only
								// printed, and the existence test below decides what happens next.
								FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE + filename));
								fos.write(row.getBytes("liqiva_liqxmlfile_"+mese));
								fos.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							file = new File(Globs.PATH_STAMPE + filename);
						}
						if (file!=null && file.exists()) {
							// The four choices map to the Yes, No and Cancel return codes in
							// order; the fourth choice, or closing the dialog, does nothing.
							Object[] opt = {"    Visualizza il file    ","    Invia il file per Email    ","    Salva il file su PC    ","    Nessuna Operazione    "};
							int retmsg = Globs.optbox(context, "Informazione", "Selezionare l'operazione da eseguire:\n\n", 
									JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, opt, opt[3]);
							if (retmsg==JOptionPane.YES_OPTION) {
								// XML files open in the text viewer dialog; any other extension is
								// opened by Globs.apriFile.
								if (filename.endsWith(".xml")) {
									Popup_ViewTxt.showDialog(progname, "Visualizzazione Telematico " + filename, file.getAbsolutePath());
								} else Globs.apriFile(file);
							} else if (retmsg==JOptionPane.NO_OPTION) {
								// invio per email
								MyHashMap mailvalues = new MyHashMap();
								mailvalues.put(SendEmail.OGGETTO, "File Telematico per la comunicazione delle liquidazioni iva");
								// mese/3 turns the quarter-end month into the quarter number; for
								// example, 9 gives the 3rd quarter.
								mailvalues.put(SendEmail.TESTO, "In allegato il file telematico per la comunicazione delle liquidazioni iva relativo al " 
										+ mese/3 + "° Trimestre del " + txt_vett.get("liqiva_anno").getText() + ".\n\nDistinti Saluti.");
								Popup_Mail pop_mail =  Popup_Mail.showDialog("Invio file per e-mail", mailvalues);
								if (pop_mail!=null && pop_mail.mailvalues!=null) {
									SendEmail sm = new SendEmail(null);
									// Sending happens only when the account chosen in the mail
									// dialog can be set; the file path is passed as the
									// attachment.
									if (sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) {
										sm.mailvalues.put(SendEmail.DESTIN_A, pop_mail.mailvalues.get(SendEmail.DESTIN_A));
										sm.mailvalues.put(SendEmail.DESTIN_CC, pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
										sm.mailvalues.put(SendEmail.DESTIN_CCN, pop_mail.mailvalues.get(SendEmail.DESTIN_CCN));
										sm.mailvalues.put(SendEmail.OGGETTO, pop_mail.mailvalues.getString(SendEmail.OGGETTO));
										sm.mailvalues.put(SendEmail.TESTO, pop_mail.mailvalues.getString(SendEmail.TESTO));
										sm.mailvalues.put(SendEmail.ALLEGNAME, file.getAbsolutePath());
										sm.send(true);
									}
								}
	
							} else if (retmsg==JOptionPane.CANCEL_OPTION) {
								// The user picks a folder, and the file is copied into it under
								// the same name, replacing an existing copy.
								fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		   						int retsel = fc.showSaveDialog(context);
		   						// se apro torno qui
		   						if (retsel==JFileChooser.APPROVE_OPTION) {
									try {
										Files.copy(Paths.get(file.getAbsolutePath()), Paths.get(fc.getSelectedFile().getAbsolutePath() + Globs.PATH_SEP + filename), StandardCopyOption.REPLACE_EXISTING);
										Globs.mexbox(context, "Informazione", "Il file è stato salvato correttamente!", JOptionPane.INFORMATION_MESSAGE);
									} catch (IOException e) {
										Globs.gest_errore(context, e, true, true);
										Globs.mexbox(context, "Informazione", "Si sono verificati errori nel salvataggio del file!", JOptionPane.ERROR_MESSAGE);
									}
		   						}              		
							}
							// The temporary copy is removed when the JVM exits, not right away, so
							// it remains available to the viewer or mail just launched.
							file.deleteOnExit();
						} else Globs.mexbox(context, "Informazione", "Telematico non generato per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
					}
				});
			}
			if (btn_vett.get("liqiva_liqpdffile_"+x)!=null) {
				btn_vett.get("liqiva_liqpdffile_"+x).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						File file = null;
						int selected = gest_table.getTable().getSelectedRow();
						MyHashMap row = gest_table.getModel().getRowAt(selected);					
						if (row!=null && row.getBytes("liqiva_liqpdffile_"+mese).length>0) {
							try {
								// Every PDF view uses the same temporary name, so each click
								// replaces the previous file.
								FileOutputStream fos = new FileOutputStream(new File(Globs.PATH_STAMPE + "tmp_ivp.pdf"));
								fos.write(row.getBytes("liqiva_liqpdffile_"+mese));
								fos.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							file = new File(Globs.PATH_STAMPE + "tmp_ivp.pdf");
						}
						if (file!=null && file.exists()) {
							Globs.apriFile(file);
							file.deleteOnExit();
						} else Globs.mexbox(context, "Informazione", "Modello Ministeriale non generato per il periodo selezionato!", JOptionPane.INFORMATION_MESSAGE);
					}
				});
			}
		}
		// scateno controllo su keys
		txt_vett.get("liqiva_anno").addFocusListener(focusListener);
		// Pressing Enter in the year field runs the same key check as the toolbar, without waiting
		// for focus to leave.
		txt_vett.get("liqiva_anno").addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {}
            @Override
            public void keyTyped(KeyEvent e) {}
            @Override
            public void keyPressed(KeyEvent e) {
            	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            		checkChiavi();
            	}
            }
		});
	}

    /**
     * Recalculates the derived field whenever a watched field loses focus; gaining focus does
     * nothing.
     */
    class MyFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent event) {
        }

        @Override
        public void focusLost(FocusEvent event) {
        	settaText(event.getComponent());
        }
    }	

    /**
     * Dispatches toolbar clicks: a few buttons are handled here, and the rest go to the toolbar's
     * standard esegui.
     */
    private class TBListener implements ActionListener {   
        public void actionPerformed(ActionEvent event) {
           	if (event.getSource()==baseform.getToolBar().btntb_progext) {
        		getCompFocus().requestFocusInWindow();
        	} else 
           	if (event.getSource()==baseform.getToolBar().btntb_print) {
				baseform.getOpenMode();
        	} else 
        	if (event.getSource()==baseform.getToolBar().btntb_findlist) {
        		// Opens the record list; an empty map means nothing was picked and the table is
        		// left as it is.
        		HashMap<String,String> valoresel = Liqiva.lista(conn, gl.applic, "Lista",null);
        		if (valoresel.size()!=0) {
        			// The picked year becomes a filter clause in the format Gest_Table expects,
        			// and the table is requeried in view mode.
        			gest_table.DB_FILTRO = " @AND liqiva_anno = '"+valoresel.get("liqiva_anno")+"'";
        			gest_table.execQuery(0, null, Globs.MODE_VIS, true,false);
        		}
        	} else {
        		// button standard
        		ArrayList <String> val_keys = null;
        		// Only Save passes the year as key value; the other standard buttons pass null.
        		if (event.getSource()==baseform.getToolBar().btntb_salva) {
                	val_keys = new ArrayList<String>();
        			val_keys.add(txt_vett.get("liqiva_anno").getText());
        		}
        		baseform.getToolBar().esegui(ges1350.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
        	}
        }
    }

	@Override
	public void initialize() {
		
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// The list shows year and notes, newest year first.
		lp.LARGCOLS = new Integer[] { 100, 300 };
		lp.NAME_COLS = new String[] { "Anno", "Annotazioni" };
		lp.DB_COLS = new String[] { "liqiva_anno", "liqiva_note" };
	    lp.ORDERBY=" ORDER BY liqiva_anno DESC";

		// The table is created first because Gest_Form takes it as a constructor argument.
		gest_table = new Gest_Table(context, conn, gl, lp,true);
		
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
        MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
        new MyLabel(panel_keys1,	1,	15,	"Anno di Gestione",	null,	null);
		txt_vett.put("liqiva_anno", new MyTextField	(panel_keys1,		6,	"Z004",		null));

		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, SwingConstants.TOP, false, false,false);

		baseform.creapaneltabs(0, null, "Liquidazioni periodiche");
		baseform.creapaneltabs(1, null, "Compensazioni credito IVA");

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));	
		
		MyPanel panel_liqperiod = new MyPanel(panel_tab1, null, "Estremi Liquidazioni Periodiche");
		panel_liqperiod.setLayout(new BoxLayout(panel_liqperiod, BoxLayout.PAGE_AXIS));
		
		int dim1 = 10, dim2 = 10, dim3 = 15, dim4 = 18;
		int hgap = 2, vgap = 2;

		// 14 grid rows hold one header row plus the 13 periods; row 13 adds only title, date and
		// amount cells, so it fills fewer columns.
		MyPanel panel_titliq = new MyPanel(panel_liqperiod, new GridLayout(14, 6, hgap, vgap), null);		
		new MyLabel(panel_titliq, 1, 8, "Mese", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titliq, 1, 8, "Data Chiusura", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titliq, 1, 8, "Importo Liquidazione", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titliq, 1, 8, "Crediti Imposta (VP11)", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titliq, 1, 8, "Vers. Auto UE (VP10)", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titliq, 1, 8, "Archivi Telematici", 0, Globs.LBL_BORD_1);
		for (int x=1; x<=13 ;x++) {
			String name = Globs.DEF_STRING;
			if (x==13) name = "Acconto";
			else name = Globs.getDateNames(1, x-1);  
			pnl_vett.put("liqiva_titmese_" + x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			lbl_vett.put("liqiva_titmese_" + x, new MyLabel(pnl_vett.get("liqiva_titmese_" + x), 1, dim1, name, null, null));
			pnl_vett.put("liqiva_liqdate_" + x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			txt_vett.put("liqiva_liqdate_" + x, new MyTextField(pnl_vett.get("liqiva_liqdate_" + x), dim2, "date", null));
			pnl_vett.put("liqiva_liqimpo_" + x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			if (x==13) txt_vett.put("liqiva_liqimpo_" + x, new MyTextField(pnl_vett.get("liqiva_liqimpo_" + x), dim3, "N010.N003",null));
			else txt_vett.put("liqiva_liqimpo_" + x, new MyTextField(pnl_vett.get("liqiva_liqimpo_" + x), dim3, "-N010.N003",null));
			if (x<13) {
				pnl_vett.put("liqiva_liqcred_" + x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				txt_vett.put("liqiva_liqcred_" + x, new MyTextField(pnl_vett.get("liqiva_liqcred_" + x), dim4, "N010.N003",null));
				pnl_vett.put("liqiva_liqautoue_" + x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				txt_vett.put("liqiva_liqautoue_" + x, new MyTextField(pnl_vett.get("liqiva_liqautoue_" + x), dim4, "N010.N003",null));
				// telematico pdf e xml
				pnl_vett.put("liqiva_liqtelem_" + x, new MyPanel(panel_titliq, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
				// The XML and PDF buttons exist only in quarter-end months, which matches the null
				// checks in settaeventi.
				if (x%3==0) {
					btn_vett.put("liqiva_liqxmlfile_" + x,	new MyButton(pnl_vett.get("liqiva_liqtelem_" + x),	18,	18,	"logo_xml.png",	null,	"Visualizza Telematico XML",	30));
					btn_vett.put("liqiva_liqpdffile_" + x,	new MyButton(pnl_vett.get("liqiva_liqtelem_" + x),	18,	18,	"logo_pdf.png",	null,	"Visualizza Modello Ministeriale in PDF", 0));
				}
			}
		}
		// metodo per la determinazione dell'acconto
		pnl_vett.put("liqiva_accmetodo", new MyPanel(panel_liqperiod, new FlowLayout(FlowLayout.LEFT, hgap, vgap), null));
	        pnl_vett.get("liqiva_accmetodo").add(Box.createHorizontalStrut(25));
		lbl_vett.put("liqiva_accmetodo", new MyLabel(pnl_vett.get("liqiva_accmetodo"), 1, 0, "Metodo utilizzato per la determinazione dell'acconto", 2, null));
		// The selected index of this combo is what scriviDB stores and settacampi restores.
		cmb_vett.put("liqiva_accmetodo", new MyComboBox(pnl_vett.get("liqiva_accmetodo"),36, GlobsBase.METODOVP13_ITEMS, false));

		MyPanel panel_altridati = new MyPanel(panel_tab1,null,"Altri Dati");
		panel_altridati.setLayout(new BoxLayout(panel_altridati, BoxLayout.PAGE_AXIS));

		MyPanel panel_percint = new MyPanel(panel_altridati, new FlowLayout(FlowLayout.LEFT,5,5), null);		
		new MyLabel(panel_percint, 1, 18, "Interessi trimestrali %", 2, null);
		// The decimals setting is appended to the field's format mask.
		txt_vett.put("liqiva_percint", new MyTextField	(panel_percint,		7,	"N002.N002"+Main.gv.decconto,	null));
		new MyLabel(panel_percint, 1, 25, "Progressivo Invio Files Telematici", 4, null);
		txt_vett.put("liqiva_proginvio", new MyTextField	(panel_percint,		5,	"N003",	null));

 		pnl_vett.put("liqiva_note", new MyPanel(panel_tab1, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni"));
		txa_vett.put("liqiva_note", new MyTextArea(pnl_vett.get("liqiva_note"),65,2,255,""));
		txa_vett.get("liqiva_note").setControlloOrtografico(true);
		
		// compensazioni credito iva
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(1),null,"");
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));
		
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 10)));	
		
		MyPanel panel_crediti = new MyPanel(panel_tab2, new FlowLayout(FlowLayout.CENTER,5,5), null);
		new MyLabel(panel_crediti, 2, 20, "Credito anno precedente",	2, null);
		txt_vett.put("liqiva_crediniz", new MyTextField	(panel_crediti,		12,	"N010.N00"+Main.gv.decconto,			null));
		new MyLabel(panel_crediti, 1, 15, "Credito residuo", 4, null);
		txt_vett.put("liqiva_credinizres", new MyTextField	(panel_crediti,		12,	"-N010.N00"+Main.gv.decconto,	null));
		// This field is derived by calcola_creditores and is never edited directly; settaStato
		// disables it again each time.
		txt_vett.get("liqiva_credinizres").setEnabled(false);
		
		// One header row plus 30 usage rows.
		MyPanel panel_titcompcred = new MyPanel(panel_tab2, new GridLayout(31, 4, hgap, vgap), "");		
		new MyLabel(panel_titcompcred, 1, 8, "Importo", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titcompcred, 1, 8, "Data utilizzo", 0, Globs.LBL_BORD_1);
		new MyLabel(panel_titcompcred, 1, 8, "Tipo utilizzo", 0, Globs.LBL_BORD_1);
		for (int x=1; x<=30 ;x++) {
			pnl_vett.put("liqiva_compcredimpo_" + x, new MyPanel(panel_titcompcred, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			// The row-number label sits in the amount cell, so each grid row has three panels.
			lbl_vett.put("liqiva_compcredprog_" + x, new MyLabel(pnl_vett.get("liqiva_compcredimpo_" + x), 1, 4, x+"", 2, null));
			txt_vett.put("liqiva_compcredimpo_" + x, new MyTextField (pnl_vett.get("liqiva_compcredimpo_" + x), 14,	"-N010.N003",	null));
			pnl_vett.put("liqiva_compcreddate_" + x, new MyPanel(panel_titcompcred, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			txt_vett.put("liqiva_compcreddate_" + x, new MyTextField (pnl_vett.get("liqiva_compcreddate_" + x), 12, "date", null));
			pnl_vett.put("liqiva_compcredtype_" + x, new MyPanel(panel_titcompcred, new FlowLayout(FlowLayout.CENTER, hgap, vgap), null));
			cmb_vett.put("liqiva_compcredtype_"+x, new MyComboBox(pnl_vett.get("liqiva_compcredtype_" + x),30,	GlobsBase.LIQIVA_COMPCREDTYPE_ITEMS	,	false));
		}

		// The year field is the first field to get focus in key entry.
		baseform.setFirstKeyFocus(txt_vett.get("liqiva_anno"));
	}

	@Override
	public void finalize() {
        // Closing happens only when the exit button is enabled; the screen is disposed if it is
        // hosted in a JDialog, otherwise removed from the main tab container.
        if (baseform.getToolBar().btntb_exit.isEnabled()) {
    		if (context.getTopLevelAncestor().getClass() == JDialog.class) {
    			((JDialog)context.getTopLevelAncestor()).dispose();
    		} 
    		else Main.tabprog.remove(context);
    		System.out.println("Uscita " + gl.applic);
    		// The connection opened in the constructor is released here, before the form is
    		// finalized.
    		Globs.DB.disconnetti(conn, false);

    	  	if (baseform!=null) baseform.finalize();
        }
	}

}
