/*
 * Maintains the point-of-sale records of table promopvend through a list of records above a detail
 * form. The constructor opens the company database connection. initialize then builds the
 * Gest_Table list, the Gest_Form and every field, each stored in the inherited maps under its
 * column name, and settaeventi wires buttons and lookups. The order matters, because settaeventi
 * and settacampi read baseform and those maps. Selecting a row runs settacampi, which copies the
 * row into the fields, refreshes the lookup labels through settaText and sets enabled states
 * through settaStato. The toolbar listener checks the licence limit before a new or duplicate
 * record, handles lookup, print and list buttons itself, and hands the rest to the toolbar. Saving
 * goes through checkChiavi, checkDati and scriviDB, and finalize closes the window and the
 * connection.
 */
package program.promozioni;

import java.awt.Component;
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
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Promopvend;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.db.generali.Utenti;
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

// anagrafica punti vendita
public class prm0300 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program name, passed both to ListParams and to DatabaseActions when writing.
	 */
	private String progname = "prm0300";
	/**
	 * Table name used to build the list parameters; scriviDB names the same table literally.
	 */
	private String tablename = "promopvend";
	/**
	 * Opened in the constructor and released in finalize; every lookup and write in this class
	 * uses it.
	 */
	public Connection conn = null;
	/**
	 * A single listener instance, attached both to the data fields through setDatiFocus and to the
	 * code field, so that leaving any of them calls settaText for that component.
	 */
	private MyFocusListener focusListener= new MyFocusListener();
	/**
	 * Stays null until initialize runs; settacampi checks for null before using it.
	 */
	public Gest_Form baseform = null;

	/**
	 * costruttore prm0300
	 */
	public prm0300(Gest_Lancio gl, String args) {
		// On failure the constructor returns right after the message, so gl, gc and the whole form
		// are never set up and baseform stays null.
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		// gl has to be set before initialize, which passes it to Gest_Table and Gest_Form;
		// initialize must also run before settaeventi, whose btn_vett.get calls expect the buttons
		// to exist.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// inizializza
		initialize();
		// setta i colori dei componenti
		gc.setComponents(this);
		// assegna eventi
		settaeventi();	
		// setta campi vuoti in modo visualizza
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * set dei testi in base ai codici
	 */
	@Override
	public void settaText(Component comp) {
		// With comp null all three description labels are refreshed. Otherwise only the lookup for
		// the given field runs, and only if its text changed, so leaving a field that was not
		// edited costs no query. For example, editing the zone and tabbing out runs only the
		// Tabzone lookup, which fills the zone label.
		if (comp==null || (comp.equals(txt_vett.get("promopvend_ragnaz")) && txt_vett.get("promopvend_ragnaz").isTextChanged()))
			Paesi.findrecord_obj(conn, 0, txt_vett.get("promopvend_ragnaz"), null, null, null,lbl_vett.get("promopvend_ragnaz"),null);
		if (comp==null || (comp.equals(txt_vett.get("promopvend_zona")) && txt_vett.get("promopvend_zona").isTextChanged()))
			Tabzone.findrecord_obj(conn,txt_vett.get("promopvend_zona"),lbl_vett.get("promopvend_zona"),null);
		if (comp==null || (comp.equals(txt_vett.get("promopvend_utente")) && txt_vett.get("promopvend_utente").isTextChanged()))		
			Utenti.findrecord_obj(txt_vett.get("promopvend_utente"),lbl_vett.get("promopvend_utente"),null);
	}			
	
	/**
	 * setta stato enabled
	 */
	@Override
	public void settaStato() {
		// Only the code field follows stato_keys, so the key can be editable while the data fields
		// are not, and the other way round.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("promopvend_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// These three buttons are re-enabled after the loops because they only open links; moving
		// these lines above the loops would let stato_dati disable them again.
		btn_vett.get("tabdepos_vismappa").setEnabled(true);
		btn_vett.get("tabdepos_percorso").setEnabled(true);
		btn_vett.get("promopvend_web").setEnabled(true);
			
		// Runs last, after every enabled state has been set, and hands all the component maps to
		// the launcher.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett); 
		
	}

	/**
	 * settaggio campi dati
	 */
	@Override
	public void settacampi(int openmode,boolean settaval) {
		// This is reached when the constructor stopped after a failed connection, since initialize
		// never created the form.
		if (baseform==null)
			return;
		// When the form refuses the mode change, only the enabled states are refreshed and the
		// field contents stay as they are.
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}

		try {
			// If the model returns no row for the current selection, puli is forced to true and
			// every field is cleared instead of loaded.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row==null)
				baseform.puli = true;
			// gestione text
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}				
			// gestione combo
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The stored integer is used directly as the combo index, and scriviDB saves
				// getSelectedIndex back, so the order of CHIUSURA_ITEMS is the stored code.
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}						
			// gestione check
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			// gestione area di testo
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}					
				
			// setta le edit che hanno il text uguale all'istanza
			settaText(null);
			// setta gli stati di abilitazione dei componenti
			settaStato();
		}
		catch (Exception e) {
			// The enabled states are still applied before the error is reported, so the form is
			// not left in its previous state after a failed load.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}
	/**
	 * controllo chiavi
	 */
	@Override
	public Boolean checkChiavi() {
		// A code that is empty or only blanks stops with a warning and focus on the field.
		// Otherwise the untrimmed code goes to the toolbar's new-record check, and this method
		// returns true whatever that check reports.
		String msg = "Campo Obbligatorio";
		// controllo campi chiave
		if (txt_vett.get("promopvend_code").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			txt_vett.get("promopvend_code").requestFocusInWindow();
			return false;
		}
		else {
			ArrayList<String> val_keys = new ArrayList<String>();
			val_keys.add(txt_vett.get("promopvend_code").getText());
			// esegue i check di chiavi
			baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		}
		return true;
	}
	/**
	 * controllo dati
	 */
	@Override
	public Boolean checkDati() {
		// The description is tested without trim, so a value made only of spaces counts as filled.
		String msg = "Campo Obbligatorio";
		// controllo campo Descrizione
		if (txt_vett.get("promopvend_descript").getText().isEmpty()) {
			Globs.mexbox(context,"Descrizione",msg,JOptionPane.ERROR_MESSAGE);
			txt_vett.get("promopvend_descript").requestFocusInWindow();
			return false;
		}
		return true;
	}
	/**
	 * scrive dati nel DB
	 */
	@Override
	public Boolean scriviDB() {
		// Each key of values is a column of promopvend. Code, address, city, province, nation,
		// emails, web, zone and user are trimmed; description, postal code, phones and note are
		// stored as typed.
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context,conn,"promopvend",progname);
		// dati
		tab.values.put("promopvend_code",txt_vett.get("promopvend_code").getText().trim());
		tab.values.put("promopvend_descript",txt_vett.get("promopvend_descript").getText());
		tab.values.put("promopvend_ragind",txt_vett.get("promopvend_ragind").getText().trim());
		tab.values.put("promopvend_ragcap",txt_vett.get("promopvend_ragcap").getText());
		tab.values.put("promopvend_ragcom",txt_vett.get("promopvend_ragcom").getText().trim());
		tab.values.put("promopvend_ragprv",txt_vett.get("promopvend_ragprv").getText().trim());
		tab.values.put("promopvend_ragnaz",txt_vett.get("promopvend_ragnaz").getText().trim());
		tab.values.put("promopvend_telefono_1",txt_vett.get("promopvend_telefono_1").getText());
		tab.values.put("promopvend_telefono_2",txt_vett.get("promopvend_telefono_2").getText());
		tab.values.put("promopvend_email_1",txt_vett.get("promopvend_email_1").getText().trim());
		tab.values.put("promopvend_email_2",txt_vett.get("promopvend_email_2").getText().trim());
		tab.values.put("promopvend_web",txt_vett.get("promopvend_web").getText().trim());
		tab.values.put("promopvend_zona",txt_vett.get("promopvend_zona").getText().trim());
		// The closing day is saved as the combo index, which settacampi reads back into
		// setSelectedIndex.
		tab.values.put("promopvend_chiusura",cmb_vett.get("promopvend_chiusura").getSelectedIndex());
		// The dates go through getDateDB and the points fields through getDouble, so the database
		// receives typed values rather than the raw field text.
		tab.values.put("promopvend_abildtiniz",txt_vett.get("promopvend_abildtiniz").getDateDB());
		tab.values.put("promopvend_abildtfine",txt_vett.get("promopvend_abildtfine").getDateDB());
		tab.values.put("promopvend_flagsosp",chk_vett.get("promopvend_flagsosp").isSelected());
		tab.values.put("promopvend_punti_num",txt_vett.get("promopvend_punti_num").getDouble());
		tab.values.put("promopvend_punti_imp",txt_vett.get("promopvend_punti_imp").getDouble());
		tab.values.put("promopvend_flagpremi",chk_vett.get("promopvend_flagpremi").isSelected());
		tab.values.put("promopvend_utente",txt_vett.get("promopvend_utente").getText().trim());									
		tab.values.put("promopvend_note",txa_vett.get("promopvend_note").getText());
		
		// The where key is the same trimmed code that is written into values, so the record is
		// matched by the code that is stored.
		tab.where.put("promopvend_code",txt_vett.get("promopvend_code").getText().trim());
		// scrive i dati (insert o update)
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}
	/**
	 * listener della toolbar
	 */
	private class TBListener implements ActionListener {
		/**
		 * For new and duplicate, the licence check runs only when both GESLIC and its licence
		 * vector exist. A limit equal to DEF_INT blocks at once. Otherwise the row count is
		 * compared with the limit: with a limit of 5, 5 rows gives compareTo 0, which blocks,
		 * while 4 rows lets the click go on to esegui below.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			if ((event.getSource()==baseform.getToolBar().btntb_nuovo || event.getSource()==baseform.getToolBar().btntb_duplica)) {
				if (Globs.GESLIC!=null && Globs.GESLIC.getLicVett()!=null) {
					if (Globs.GESLIC.getLicVett().getInt("licenze_pkg_promozioni").equals(Globs.DEF_INT)) {
						Globs.mexbox(context,"Attenzione","Superato il numero dei punti vendita previsti dalla licenza ("+Globs.GESLIC.getLicVett().getInt("licenze_pkg_promozioni")+").\n\nContattare il fornitore dell'applicativo per assistenza!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					Integer countpv = Globs.DB.countTab(conn,"promopvend",null);
					if (countpv.compareTo(Globs.GESLIC.getLicVett().getInt("licenze_pkg_promozioni"))>=0) {
						Globs.mexbox(context,"Attenzione","Raggiunto il numero dei punti vendita previsti dalla licenza ("+Globs.GESLIC.getLicVett().getInt("licenze_pkg_promozioni")+").\n\nContattare il fornitore dell'applicativo per assistenza!", JOptionPane.WARNING_MESSAGE);
						return;					
					}
				}
			}
			// The external program opened depends on which field has focus: uti9410 for the user,
			// ges3500 for the zone. With focus elsewhere nothing opens, but the event still ends
			// here and never reaches the toolbar.
			if (event.getSource()==baseform.getToolBar().btntb_progext) {
				if (getCompFocus()==txt_vett.get("promopvend_utente"))
					MyClassLoader.execPrg(context, "uti9410", "",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus()==txt_vett.get("promopvend_zona"))
					MyClassLoader.execPrg(context, "ges3500", "",Gest_Lancio.VISMODE_DLG);
				return;
			}
			else if (event.getSource()==baseform.getToolBar().btntb_print) {
				// The print program starts only in view mode; in any other mode the click is
				// consumed without doing anything.
				if (baseform.getOpenMode()==Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "prm0350", "",Gest_Lancio.VISMODE_DLG);
				return;
			}
			else if (event.getSource()==baseform.getToolBar().btntb_findlist) {
				// Choosing nothing, or a row with an empty code, leaves the list unchanged.
				// Otherwise the code becomes an equality filter with its single quotes doubled, so
				// a code O'B becomes 'O''B' in the SQL, and the list is queried again in view
				// mode.
				HashMap <String,String> valoresel = Promopvend.lista(conn,gl.applic,"Lista Punti Vendita",null);
				if (valoresel.size()==0) 
					return;
				if (valoresel.get("promopvend_code").isEmpty())
					return;
				// valorizza filtro
				gest_table.DB_FILTRO = " @AND promopvend_code = '"+valoresel.get("promopvend_code").replace("'", "''")+"'";
				gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
				return;
			}
			// esegue la query di controllo
			ArrayList<String> val_keys = null;
			// Only save passes the key values for the toolbar's checks; every other button passes
			// null.
			if (event.getSource()==baseform.getToolBar().btntb_salva) {
				val_keys = new ArrayList<String>();
				val_keys.add(txt_vett.get("promopvend_code").getText());
			}			
			// esegue i comandi
			baseform.getToolBar().esegui(context,conn,(MyButton) event.getSource(),gest_table,val_keys);


		}
	}
	
	/**
	 * eventi
	 */
	@Override
	public void settaeventi() {
		// Every listener added here uses components created in initialize, so this method must run
		// after it.
		baseform.setDatiFocus(focusListener);			
		// Focus moves to the nation field before the list opens, so focus ends up on that field.
		// Code and label are set only when the selected row has a description.
		btn_vett.get("promopvend_ragnaz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("promopvend_ragnaz").requestFocusInWindow();
				HashMap <String,String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
				if (valoresel.size()==0)
					return;
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("promopvend_ragnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("promopvend_ragnaz").setText(valoresel.get("paesi_descript"));
				}
			}
		});
		btn_vett.get("promopvend_ragcom").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txt_vett.get("promopvend_ragcom").requestFocusInWindow();				
				// A picked town fills postal code, town, province and nation together. Of the
				// following settaText calls, only the nation one can run a lookup, and only if
				// that field reports changed text.
				HashMap <String,String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
				if (valoresel.size()==0)
					return;
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("promopvend_ragcap").setMyText(valoresel.get("paesi_codcap"));
					txt_vett.get("promopvend_ragcom").setMyText(valoresel.get("paesi_descript"));
					txt_vett.get("promopvend_ragprv").setMyText(valoresel.get("paesi_codprv"));
					txt_vett.get("promopvend_ragnaz").setMyText(valoresel.get("paesi_codnaz"));	
					settaText(txt_vett.get("promopvend_ragcap"));
					settaText(txt_vett.get("promopvend_ragcom"));
					settaText(txt_vett.get("promopvend_ragprv"));
					settaText(txt_vett.get("promopvend_ragnaz"));
				}
			}
		});
		btn_vett.get("tabdepos_vismappa").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The map link is built only when address, postal code, town and province are all
				// non-empty. Spaces become "+", so "Via Roma 1" in "Pisa" gives "Via+Roma+1,+"
				// followed by the postal code and "+Pisa".
				if (!txt_vett.get("promopvend_ragind").getText().isEmpty() && 
					!txt_vett.get("promopvend_ragcap").getText().isEmpty() && 
					!txt_vett.get("promopvend_ragcom").getText().isEmpty() && 
					!txt_vett.get("promopvend_ragprv").getText().isEmpty()) {
					String link = "https://www.google.it/maps/place/"+
									txt_vett.get("promopvend_ragind").getText().replaceAll(" ", "+")+",+"+
									txt_vett.get("promopvend_ragcap").getText().replaceAll(" ", "+")+"+"+									
									txt_vett.get("promopvend_ragcom").getText().replaceAll(" ", "+")+"+"+
									txt_vett.get("promopvend_ragprv").getText().replaceAll(" ", "+");
					Globs.apriLink(link);
				}
			}
		});
		btn_vett.get("tabdepos_percorso").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if (!txt_vett.get("promopvend_ragind").getText().isEmpty() && 
					!txt_vett.get("promopvend_ragcap").getText().isEmpty() && 
					!txt_vett.get("promopvend_ragcom").getText().isEmpty() && 
					!txt_vett.get("promopvend_ragprv").getText().isEmpty()) {			
					// Directions need the company record, whose address is the start and the
					// form's address the destination, with "/" between the two in the link.
					if (Globs.AZIENDA==null) {
						Globs.mexbox(context,"Attenzione","Errore ricerca su tabella azienda!",JOptionPane.ERROR_MESSAGE);
						return;
					}
					String link = "https://www.google.it/maps/dir/"+
									Globs.AZIENDA.getString("azienda_domind").replaceAll(" ", "+")+",+"+
									Globs.AZIENDA.getString("azienda_domnum").replaceAll(" ", "+")+"+"+
									Globs.AZIENDA.getString("azienda_domcap").replaceAll(" ", "+")+"+"+
									Globs.AZIENDA.getString("azienda_domcom").replaceAll(" ", "+")+"+"+
									Globs.AZIENDA.getString("azienda_domprv").replaceAll(" ", "+")+"/"+
									txt_vett.get("promopvend_ragind").getText().replaceAll(" ", "+")+",+"+
									txt_vett.get("promopvend_ragcap").getText().replaceAll(" ", "+")+"+"+									
									txt_vett.get("promopvend_ragcom").getText().replaceAll(" ", "+")+"+"+
									txt_vett.get("promopvend_ragprv").getText().replaceAll(" ", "+");
					Globs.apriLink(link);
				}
			}
		});
		btn_vett.get("promopvend_web").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The web address is opened exactly as typed, without trimming.
				if (!txt_vett.get("promopvend_web").getText().isEmpty())
					Globs.apriLink(txt_vett.get("promopvend_web").getText());
			}
		});
		// Zone and user buttons get their list handling from the lookup classes, which write the
		// chosen code into the field and the description into its label.
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("promopvend_zona"), txt_vett.get("promopvend_zona"), null, null, lbl_vett.get("promopvend_zona"));			
		Utenti.btnrecord_obj(gl.applic, btn_vett.get("promopvend_utente"), txt_vett.get("promopvend_utente"), txt_vett.get("promopvend_utente"), null, lbl_vett.get("promopvend_utente"));
		// all'uscita dalla casella Codice aggiorna i testi collegati
		txt_vett.get("promopvend_code").addFocusListener(focusListener);
      	// gestisce il tasto Enter per i campi chiave
		txt_vett.get("promopvend_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter on the key field runs the same check as saving; its boolean result is
				// ignored here.
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyTyped(KeyEvent e) {
			}
		});
		// Postal code, town and province all share the town list button, because a single pick
		// fills all three.
		Globs.gest_event(txt_vett.get("promopvend_ragcap"),btn_vett.get("promopvend_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("promopvend_ragcom"),btn_vett.get("promopvend_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("promopvend_ragprv"),btn_vett.get("promopvend_ragcom"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("promopvend_ragnaz"),btn_vett.get("promopvend_ragnaz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("promopvend_zona"),btn_vett.get("promopvend_zona"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("promopvend_utente"),btn_vett.get("promopvend_utente"),baseform.getToolBar().btntb_progext);
	}
	/**
	 * Only focusLost acts: it refreshes the label of the field being left, through settaText's
	 * text-changed test.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) 	{
		}
		@Override
		public void focusLost(FocusEvent event) {
			// focus lost per setting valori
			settaText(event.getComponent());
		}
	}	
    /**
	 * inizializza il programma
	 */	
	@Override
	public void initialize() {
		// inizializza variabili sorgente dati
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// LARGCOLS, NAME_COLS and DB_COLS are parallel: eight widths, eight headers and eight
		// columns, matched by position, so adding a column means changing all three together.
		lp.LARGCOLS = new Integer[] { 100,300,300,300,100,100,200,200 };
		lp.NAME_COLS = new String [] {"Punto Vendita","Descrizione","Indirizzo","Città","Telefono 1","Telefono 2","email 1","email 2"};
		lp.DB_COLS = new String [] {"promopvend_code","promopvend_descript","promopvend_ragind","promopvend_ragcom","promopvend_telefono_1","promopvend_telefono_2","promopvend_email_1","promopvend_email_2"};
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "";		
		// The list is sorted by point-of-sale code; QUERY_COLS "*" loads every column, which
		// settacampi needs to fill the whole form.
		lp.ORDERBY = " ORDER BY promopvend_code";
		// crea la gest table (padre)
		gest_table = new Gest_Table(context,conn,gl,lp,true);
	    // crea la gest form (figlia)
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		// crea i componenti custom
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
		new MyLabel(panel_keys1,1,15,"Codice Punto Vendita",SwingConstants.RIGHT,null);
		// Map keys must equal column names, because settacampi reads the selected row by key and
		// scriviDB writes under the same names.
		txt_vett.put("promopvend_code",new MyTextField(panel_keys1,15,"W010",null));	
		// gestione pannello TITOLO 1
		MyPanel panel_anagraf = new MyPanel(baseform.panel_corpo,null,"Dati Generali");
		panel_anagraf.setLayout(new BoxLayout(panel_anagraf,BoxLayout.PAGE_AXIS));
		// gestione pannello RIGA 11
		MyPanel panel_ragsoc = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_ragsoc,1,22,"Denominazione *",null,null);
		// The description is the field that checkDati requires, which the asterisk in its label
		// marks.
		txt_vett.put("promopvend_descript",new MyTextField(panel_ragsoc,60,"W080",null));
		txt_vett.get("promopvend_descript").setControlloOrtografico(true);
		// gestione pannello RIGA 12
		MyPanel panel_ragind = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_ragind,1,22,"Indirizzo",null,null);
		txt_vett.put("promopvend_ragind",new MyTextField(panel_ragind,45,"W060",null));
		// gestione pannello RIGA 13
		MyPanel panel_ragcap = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_ragcap,1,22,"Cap",null,null);
		txt_vett.put("promopvend_ragcap",new MyTextField(panel_ragcap,5,"L005",null));
		new MyLabel(panel_ragcap,1,0,"Città",SwingConstants.RIGHT,null);
		txt_vett.put("promopvend_ragcom",new MyTextField(panel_ragcap,45,"W060",null));
		new MyLabel(panel_ragcap,1,0,"Provincia",SwingConstants.RIGHT,null);		
		txt_vett.put("promopvend_ragprv",new MyTextField(panel_ragcap,4,"W002",null));
		// The town list button sits on the postal code row, matching the gest_event links that tie
		// postal code, town and province to it.
		btn_vett.put("promopvend_ragcom",new MyButton(panel_ragcap,0,0,null,null,"Lista Comuni",0));
		panel_ragcap.add(Box.createHorizontalStrut(20));
		btn_vett.put("tabdepos_vismappa",new MyButton(panel_ragcap,0,0,"mappa.png",null,"Visualizza nella mappa",0));
		btn_vett.put("tabdepos_percorso",new MyButton(panel_ragcap,0,0,"percorso.png",null,"Indicazioni stradali per l'azienda nella mappa",0));
		// gestione pannello RIGA 14
		MyPanel panel_ragstato = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_ragstato,1,22,"Stato",SwingConstants.LEFT,null);
		// Its description label is filled by the country lookup in settaText.
		txt_vett.put("promopvend_ragnaz",new MyTextField(panel_ragstato,5,">W002",null));
		btn_vett.put("promopvend_ragnaz",new MyButton(panel_ragstato,0,0,null,null,"Lista Nazioni",0));
		lbl_vett.put("promopvend_ragnaz",new MyLabel(panel_ragstato,1,40,"",null,Globs.LBL_BORD_1));	
		// gestione pannello RIGA 15
		MyPanel panel_zona = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_zona,1,22,"Zona Geografica",null,null);
		txt_vett.put("promopvend_zona",new MyTextField(panel_zona,10,"W010",null));
		btn_vett.put("promopvend_zona",new MyButton(panel_zona,0,0,null,null,"Lista Zone Geografiche",0));
		lbl_vett.put("promopvend_zona",new MyLabel(panel_zona,1,40,"",null,Globs.LBL_BORD_1));			
		// gestione pannello Contatti
		MyPanel panel_contatti = new MyPanel(baseform.panel_corpo,null,"Contatti");
		panel_contatti.setLayout(new BoxLayout(panel_contatti,BoxLayout.PAGE_AXIS));
	
		// gestione pannello RIGA 11
		MyPanel panel_telefoni = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_telefoni,1,22,"Telefoni",null,null);
		txt_vett.put("promopvend_telefono_1",new MyTextField(panel_telefoni,15,"W020",null));
		txt_vett.put("promopvend_telefono_2",new MyTextField(panel_telefoni,15,"W020",null));
		// gestione pannello RIGA 12
		MyPanel panel_email_1 = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_email_1,1,22,"E-mail",null,null);
		txt_vett.put("promopvend_email_1",new MyTextField(panel_email_1,50,"W060",null));
		// gestione pannello RIGA 13
		MyPanel panel_email_2 = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_email_2,1,22,"",null,null);
		txt_vett.put("promopvend_email_2",new MyTextField(panel_email_2,50,"W060",null));
		// gestione pannello RIGA 14
		MyPanel panel_web = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_web,1,22,"Sito Web",null,null);
		txt_vett.put("promopvend_web",new MyTextField(panel_web,50,"W080",null));
		btn_vett.put("promopvend_web",new MyButton(panel_web,1,5,"","Vai","Vai al sito Web",0));
		// gestione pannello RIGA 15
		MyPanel panel_chiusura = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_chiusura,1,22,"Chiusura Settimanale",null,null);
		// The combo's item positions are the values stored in promopvend_chiusura.
		cmb_vett.put("promopvend_chiusura",new MyComboBox(panel_chiusura,20,GlobsBase.CHIUSURA_ITEMS));

		// gestione pannello Parametri
		MyPanel panel_parametri = new MyPanel(baseform.panel_corpo,null,"Parametri Punto Vendita");
		panel_parametri.setLayout(new BoxLayout(panel_parametri,BoxLayout.PAGE_AXIS));
	
		// gestione pannello RIGA 11

		MyPanel panel_abilitaz = new MyPanel(panel_parametri,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_abilitaz,1,22,"Abilitazione Dalla Data",null,null);
		// Both dates are read back with getDateDB when writing.
		txt_vett.put("promopvend_abildtiniz",new MyTextField(panel_abilitaz,10,"date",null));
		new MyLabel(panel_abilitaz,1,0,"Alla data",null,null);
		txt_vett.put("promopvend_abildtfine",new MyTextField(panel_abilitaz,10,"date",null));
		chk_vett.put("promopvend_flagsosp",new MyCheckBox(panel_abilitaz,1,0,"Punto Vendita Sospeso",false));
		// gestione pannello punti
		MyPanel panel_punti = new MyPanel(panel_parametri,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_punti,1,22,"Accumulo Punti",null,null);
		// The points earned and the amount they are earned per are both read with getDouble when
		// saving.
		txt_vett.put("promopvend_punti_num",new MyTextField(panel_punti,10,"N004.N002",null));
		new MyLabel(panel_punti,1,0,"Per Ogni",null,null);
		txt_vett.put("promopvend_punti_imp",new MyTextField(panel_punti,10,"N004.N002",null));
		new MyLabel(panel_punti,1,0,"Euro",null,null);
		panel_punti.add(Box.createHorizontalStrut(30));
		chk_vett.put("promopvend_flagpremi",new MyCheckBox(panel_punti,1,0,"Abilitato a Ritiro Premi",false));
		// gestione pannello utente
		MyPanel panel_utente = new MyPanel(panel_parametri,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_utente,1,22,"Nome Utente per Accesso APP",null,null);
		// The user code is checked against the users table by settaText, which writes the result
		// into the label created below.
		txt_vett.put("promopvend_utente",new MyTextField(panel_utente,20,"W040",null));
		btn_vett.put("promopvend_utente",new MyButton(panel_utente,0,0,null,null,"Lista Utenti",10));
		lbl_vett.put("promopvend_utente",new MyLabel(panel_utente,1,40,"",null,Globs.LBL_BORD_1));			
		
		
		// gestione pannello Annotazioni
		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		// The only text area; settacampi and scriviDB handle it through txa_vett like the other
		// maps.
		txa_vett.put("promopvend_note",new MyTextArea(panel_note,60,4,60,4,""));
		txa_vett.get("promopvend_note").setControlloOrtografico(true);
		// set first fuoco
		baseform.setFirstKeyFocus(txt_vett.get("promopvend_code"));
	}
	/**
	 * finalizza comp e istanza
	 */
	@Override
	public void finalize() {
		// controlla i modi abbandono dalla form (solo il singolo dlg o il frame)
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		// Run inside a dialog, the dialog is disposed; otherwise the panel is removed from the
		// main tab container. Both happen before the connection is closed.
		if (context.getTopLevelAncestor().getClass()==JDialog.class)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else {
			Main.tabprog.remove(context);
		}
		// The connection is released before the form's own cleanup, which runs only when baseform
		// exists.
		System.out.println("Uscita "+gl.applic);
		// disconnette
		Globs.DB.disconnetti(conn,false);
		// finalizza
		if (baseform!=null)
			baseform.finalize();
	}
}
