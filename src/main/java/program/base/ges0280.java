/*
 * Shows and records free-text notes attached to a customer or supplier, read from and inserted
 * into the clifornote table. Each note is identified by the subject type (a combo index), the
 * subject code and a registration datetime. The constructor opens the connection, initialize
 * builds the grid query and the form panels, and settaeventi wires the listeners. settacampi then
 * copies the selected grid row into the fields, and settaStato enables key or data fields to match
 * the form state. TBListener routes the toolbar buttons, and scriviDB builds the insert from the
 * current field values. A side button turns the note text into a new appointment and moves the
 * home tab's calendar to its start date.
 */
package program.base;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Clifornote;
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
import program.utility.home.Popup_Appunt;
import program.utility.home.hometab;
import program.vari.Main;

public class ges0280 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed to ListParams and to DatabaseActions so that list and writes are tagged with this
	 * program's name.
	 */
	private String progname = "ges0280";
	private String tablename = "clifornote";
	/**
	 * Opened in the constructor and released in finalize through Globs.DB.disconnetti.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Starts as the customer type and is overwritten with the combo index only when the subject
	 * list button is pressed; the progext toolbar button reads it to choose between ges0200 and
	 * ges0300.
	 */
	private int TYPE_CLIFOR = Clifor.TYPE_CLI;
	/**
	 * Renders stored datetimes for the labels as weekday, day, month name, year and then the
	 * quoted literal followed by hour and minute.
	 */
	private SimpleDateFormat sdf = null;
	private MyLabel lbl_clifor_desc;
	/**
	 * Stays null until initialize runs, and settacampi returns at once while it is null.
	 */
	public Gest_Form baseform = null;
	
	/**
	 * If the connection fails, an error box is shown and the constructor returns, so no
	 * components, listeners or baseform are created.
	 */
	public ges0280(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		sdf = new SimpleDateFormat("EEEE dd MMMM yyyy 'alle ore' HH:mm");
		// gc is created before initialize and given the components only afterwards, because
		// setComponents needs the built panels.
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		// settaeventi must follow initialize because it looks up buttons, fields and baseform that
		// initialize creates.
		settaeventi();
		settacampi(Globs.MODE_VIS, true); // Visualizzazione
	}
	/**
	 * With a null component the subject description is always reloaded; otherwise only when the
	 * code field loses focus with changed text. Clifor.findrecord_obj receives the selected type
	 * index and the code field and writes into the code's label.
	 */
	@Override
	public void settaText(Component comp) {
		if (comp == null || (comp.equals(txt_vett.get("clifornote_cliforcode")) && txt_vett.get("clifornote_cliforcode").isTextChanged())) {
			Clifor.findrecord_obj(conn, 
			                  cmb_vett.get("clifornote_clifortype").getSelectedIndex(),
			                  txt_vett.get("clifornote_cliforcode"),
			                  lbl_vett.get("clifornote_cliforcode"),
			                  null);
		}
	}
	/**
	 * Key fields (type combo, code field, hidden dtreg field and the list button) follow
	 * stato_keys; every other component follows stato_dati.
	 */
	@Override
	public void settaStato() {
		// txt_vett
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
		   if (entry.getKey().equalsIgnoreCase("clifornote_cliforcode")) {
				entry.getValue().setEnabled(baseform.stato_keys);
		   } else if (entry.getKey().equalsIgnoreCase("clifornote_dtreg")) {
			    entry.getValue().setEnabled(baseform.stato_keys);
		   } else {
			   	entry.getValue().setEnabled(baseform.stato_dati);
		   }
		}
		// chk_vett
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// cmb_vett
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("clifornote_clifortype")) {
				entry.getValue().setEnabled(baseform.stato_keys);
	  	    } else {
				entry.getValue().setEnabled(baseform.stato_dati);
	 	    }
		}
		// txa_vett
		for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// btn_vett
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("clifornote_cliforcode")) {
				entry.getValue().setEnabled(baseform.stato_keys);
		    } else {
				entry.getValue().setEnabled(baseform.stato_dati);
		    }
		}
		    
		// Must come after the button loop, which has just set this button to stato_dati; it
		// inverts that so promemoria can be added only while not editing data.
		btn_vett.get("clifornote_regapp").setEnabled(!baseform.stato_dati); // attivo solo fuori dalla modifica dei dati
		
		// Hands every component map to Gest_Lancio with OPT_NULL once the enable states are final.
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	/**
	 * When setOpenMode returns false the fields keep their values and only the enable states are
	 * refreshed.
	 */
	@Override
	public void settacampi(int openmode,boolean settaval) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			// If the selected grid position gives no row, puli is forced so every field below is
			// blanked instead of read from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;

			// txt_vett = vector dei campi di testo
			for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else	         
			        entry.getValue().setText("");
			}
			// cmb_vett = vector delle combo
			for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			  // Combos are restored from the stored integer index, and on clearing they fall back
			  // to index 0.
			  if (!baseform.puli)
				entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
			  else 
				entry.getValue().setSelectedIndex(0);
			}
			// chk_vett
			for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else	         
			        entry.getValue().setSelected(false);
			}
			// txa_vett = vector text-area
			for (Map.Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			
			// Reset first so a previous row's modification text never stays shown when the current
			// row has no user recorded.
			lbl_vett.get("clifornote_lastmod").setText(Globs.DEF_STRING);
			
			if (row != null) {
			   // The registration label is filled only for a non-empty datetime; a conversion
			   // failure is reported without aborting the load.
			   if (!Globs.checkNullEmptyDateTime(row.getDatetimeDB("clifornote_dtreg"))) {
				   try {
					   lbl_vett.get("clifornote_dtreg").setText(sdf.format(new Date(Globs.chartocalendar(row.getDatetimeDB("clifornote_dtreg")).getTimeInMillis())));
				   }  catch (Exception e) {
					   Globs.gest_errore(context,e,true,false);
				   }
			   }
			   // When a last-modifying user is stored, the label combines that user with dtlastagg
			   // formatted through sdf.
			   if (!row.getString("clifornote_utlastagg").isEmpty()) {
				   lbl_vett.get("clifornote_lastmod").setText("Ultima modifica "+
				       "" + row.getString("clifornote_utlastagg") + "" +
				       " in data " + sdf.format(new Date(Globs.chartocalendar(row.getDatetimeDB("clifornote_dtlastagg")).getTimeInMillis())));
			   }
			}
			// Reloads the subject description for the code just copied in, which setMyText alone
			// does not do.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
	}

	/**
	 * An empty or blank subject code stops here with a warning and focus on the code field.
	 * Otherwise the three key values (type index, code, dtreg) go to the toolbar's btntb_checknew
	 * action, and the method returns true whatever that action does.
	 */
	@Override
	public Boolean checkChiavi()
	{
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("clifornote_cliforcode").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("clifornote_cliforcode")); 
			return false;
	    } 
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(String.valueOf(cmb_vett.get("clifornote_clifortype").getSelectedIndex()));
		val_keys.add(txt_vett.get("clifornote_cliforcode").getText());
		val_keys.add(txt_vett.get("clifornote_dtreg").getMyText());
		baseform.getToolBar().esegui(context,conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		
		return true;
	}
	/**
	 * Only an empty note is refused; text made only of spaces has a non-zero length and passes.
	 */
	@Override
	public Boolean checkDati()
	{
		if (txa_vett.get("clifornote_note").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Nessun testo inserito!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("clifornote_note")); 
			return false;
	    } 		
		return true;
	}
	/**
	 * An empty dtreg is replaced by the current datetime in DB format, so a note always gets a
	 * registration time. On new or duplicate the origin application becomes the running one;
	 * otherwise the hidden field's value is kept. The type is always TYPEREG_MAN, and user and
	 * modification time are stamped now. The where map repeats the three key values, and the
	 * insert outcome is the return value.
	 */
	@Override
	public Boolean scriviDB() 
	{
		boolean ret = false;
		String dtreg = txt_vett.get("clifornote_dtreg").getMyText();
		if (Globs.checkNullEmptyDateTime(dtreg)) {
			dtreg = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME, false);
		}
		String applic = txt_vett.get("clifornote_applic").getText();
		if ((baseform.getToolBar().check_nuovo) || baseform.getToolBar().check_duplica) {
			applic = gl.applic;
		} 
		DatabaseActions tab = new DatabaseActions(context,conn,"clifornote",progname);
		tab.values.put("clifornote_clifortype",cmb_vett.get("clifornote_clifortype").getSelectedIndex());
		tab.values.put("clifornote_cliforcode",txt_vett.get("clifornote_cliforcode").getInt());
		tab.values.put("clifornote_dtreg",dtreg);
		tab.values.put("clifornote_typereg",Clifornote.TYPEREG_MAN);
		tab.values.put("clifornote_applic",applic);
		tab.values.put("clifornote_note",txa_vett.get("clifornote_note").getText());
		tab.values.put("clifornote_utlastagg", Globs.UTENTE.getString("utenti_name"));
		tab.values.put("clifornote_dtlastagg",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME, false));
        tab.where.put("clifornote_clifortype",tab.values.getInt("clifornote_clifortype"));
        tab.where.put("clifornote_cliforcode",tab.values.getInt("clifornote_cliforcode"));
        tab.where.put("clifornote_dtreg",tab.values.getDatetimeDB("clifornote_dtreg"));
		
		ret = tab.insert(Globs.DB_ALL);
			
		return ret;
	}
	
	/**
	 * Routes each toolbar button: some actions are handled here, and the rest are passed to the
	 * toolbar's esegui with optional key values.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Acts only while the code field has focus, opening the customer program for TYPE_CLI
			// or the supplier program for TYPE_FOR as a dialog; any other type opens nothing.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("clifornote_cliforcode") &&
					TYPE_CLIFOR == Clifor.TYPE_CLI) { // stiamo su cliente
					MyClassLoader.execPrg(context, "ges0200","",Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("clifornote_cliforcode") &&
						   TYPE_CLIFOR == Clifor.TYPE_FOR) { // stiamo su fornitore
					MyClassLoader.execPrg(context, "ges0300","",Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_print) { // per stampare quello che sto osservando
				// Printing is allowed only while viewing a record, not during editing.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context,"lis0280","",Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_nuovo ||
			           event.getSource() == baseform.getToolBar().btntb_duplica ) {
				// controllo se sono presenti dati nei parametri fissi dell'applicazione
				String clifortype = Gest_Lancio.getTmpFixValue(gl.fixkeys,"clifornote_clifortype",Gest_Lancio.PAR_VALUE);
				String cliforcode = Gest_Lancio.getTmpFixValue(gl.fixkeys,"clifornote_cliforcode",Gest_Lancio.PAR_VALUE);
				// Only when both type and code are fixed in the launch parameters are new and
				// duplicate handled here; otherwise the toolbar handles them with no keys.
				if ( (!Globs.checkNullEmpty(clifortype)) && (!Globs.checkNullEmpty(cliforcode)) ) { 
					// Without insert permission the operation stops before any field or flag
					// changes.
					if (!gl.inserimento) {
						Globs.mexbox(context, "Accesso Negato","L'utente non \u00e8 autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
						return;
					}
					if (event.getSource() == baseform.getToolBar().btntb_nuovo) {
						baseform.getToolBar().check_nuovo = true;
						// New clears the fields, then forces type and code from the fixed
						// parameters and reloads the subject description.
						settacampi(Globs.MODE_NEW,true);
						// forzo il clifortype e il clifor !
						cmb_vett.get("clifornote_clifortype").setSelectedIndex(Globs.chartoint(clifortype)); 
						txt_vett.get("clifornote_cliforcode").setMyText(cliforcode);
						settaText(txt_vett.get("clifornote_cliforcode"));
				    } else if (event.getSource() == baseform.getToolBar().btntb_duplica) {
				    	baseform.getToolBar().check_duplica = true;
						// Duplicate keeps the current field values because settaval is false.
						settacampi(Globs.MODE_DUP,false);
					}
			        // Either way the note gets the current datetime, which becomes its own third
			        // key part, and the label shows it formatted.
			        txt_vett.get("clifornote_dtreg").setMyText(Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
				    try {
				    	lbl_vett.get("clifornote_dtreg").setText(sdf.format(new Date(Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false)).getTimeInMillis())));
					} catch (Exception e) {
				    	Globs.gest_errore(context,e,true,false);
				    }
					// Switching to MODE_MOD with settaval false keeps the values just written
					// while enabling data editing.
					settacampi(Globs.MODE_MOD,false);
				} else 
				    baseform.getToolBar().esegui(context,conn,(MyButton) event.getSource(),gest_table,null);
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// nessuna azione per findlist
			} else { // check_read chiamo con parametri
				// Key values are sent only for the save button with a non-empty dtreg; every other
				// button gets null.
				ArrayList<String> val_keys = null;
				if ((event.getSource() == baseform.getToolBar().btntb_salva)) {
					if (!Globs.checkNullEmptyDateTime(txt_vett.get("clifornote_dtreg").getMyText())) { // mi serve solo nel caso salva
						val_keys = new ArrayList<String>();
						val_keys.add(String.valueOf(cmb_vett.get("clifornote_clifortype").getSelectedIndex()));
						val_keys.add(txt_vett.get("clifornote_cliforcode").getText());
						val_keys.add(txt_vett.get("clifornote_dtreg").getMyText());
					}
				}
				baseform.getToolBar().esegui(context,conn,(MyButton) event.getSource(),gest_table,val_keys);
			}
		}
	}

	/**
	 * The shared focus listener goes onto the input components already added to the form, so it
	 * must run after initialize.
	 */
	@Override
	public void settaeventi()
	{
		// applica a tutti i componenti in input (quelli già aggiunti)
		baseform.setDatiFocus(focusListener);
		
		//  bottone lista soggetti
		//    ----------------------------------
        btn_vett.get("clifornote_cliforcode").addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Focus moves to the code field first, and TYPE_CLIFOR is taken from the combo so
				// the list shows the chosen subject type.
				txt_vett.get("clifornote_cliforcode").requestFocusInWindow();
				TYPE_CLIFOR = cmb_vett.get("clifornote_clifortype").getSelectedIndex();
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", TYPE_CLIFOR, null);
				// An empty map means no subject was chosen, and the field and label stay as they
				// were.
				if (valoresel.size() != 0) {
					txt_vett.get("clifornote_cliforcode").setText(valoresel.get("clifor_code"));
					lbl_vett.get("clifornote_cliforcode").setText(valoresel.get("clifor_ragsoc"));
				}
			}
		    
		});
		btn_vett.get("clifornote_regapp").addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				String text = txa_vett.get("clifornote_note").getText();
				// The appointment description keeps only the first 256 characters, so a
				// 300-character note is cut to 256.
				if (text.length() > 256) text = text.substring(0, 256);
				// valori iniziali per il popup appuntamenti
				MyHashMap values = new MyHashMap();
					values.put("appuntamenti_descript", text);
					values.put("appuntamenti_clifortype",cmb_vett.get("clifornote_clifortype").getSelectedIndex());
					values.put("appuntamenti_cliforcode",txt_vett.get("clifornote_cliforcode").getInt());
					Calendar dtiniz = Calendar.getInstance();
					// The popup opens in NEWAPP mode prefilled with the text, subject type and
					// code, with the current moment as starting time.
					MyHashMap ret = Popup_Appunt.showDialog(null, gl.applic, Popup_Appunt.NEWAPP, values, dtiniz);
				// A null result means no appointment was confirmed, and nothing else happens.
				if (ret != null) { // ricevuto buon fine
					Calendar inizdate = Globs.chartocalendar(ret.getDateDB("appuntamenti_inizdate"));
					if (inizdate != null) {
						System.out.println("0 = " + Main.tabprog.getComponentAt(0).getName());
						System.out.println("1 = " + Main.tabprog.getComponentAt(1).getName());
						// Only when the first tab is a hometab with a calendar is that calendar
						// moved to the appointment's start date.
						if (Main.tabprog.getComponentAt(0) instanceof hometab) {
							hometab home = (hometab) Main.tabprog.getComponentAt(0);
							// vai a modificare il labelcal
							if (home != null && home.getListaAppunt() != null &&
									home.getListaAppunt().getCalendarApp() != null) {
								home.getListaAppunt().getCalendarApp().setCalendar(inizdate,true);
							}
						}
					}
				}
			}

		});
		// Links the code field, its list button and the progext toolbar button through
		// Globs.gest_event.
		Globs.gest_event(txt_vett.get("clifornote_cliforcode"),
				btn_vett.get("clifornote_cliforcode"),
		        baseform.getToolBar().btntb_progext);
	}

	/**
	 * On focus loss the component goes to settaText, which reloads only for the code field with
	 * changed text.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) { }
		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
	
    /**
     * The grid lists registration datetime, last user and the origin application's description,
     * joined from progra in the general database, newest first.
     */
    @Override
	public void initialize()
	{
		// assegna all'oggetto list_params tutti i parametri per fare la select
		// -------------------------
		// GESTIONE DATABASE
		// -------------------------
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 180, 100, 400 };
		lp.NAME_COLS = new String[] { "Data Inserimento", "Utente", "Applicazione di Origine" };
		lp.DB_COLS = new String[] { "clifornote_dtreg", "clifornote_utlastagg", "progra_descript" };
		lp.JOIN = " LEFT JOIN "+Database.DBGEN_NAME+"."+"progra"+" ON "+"clifornote_applic"+
				  " = "+"progra_applic";
		lp.ORDERBY = " ORDER BY "+"clifornote_dtreg"+" DESC";

		// gest_table must exist before Gest_Form, which receives it together with the toolbar
		// listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);

		// ----- zona panel keys
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,10),null);
		new MyLabel(panel_keys1,1,0,"Soggetto",4,null);
		cmb_vett.put("clifornote_clifortype", new MyComboBox(panel_keys1,13,GlobsBase.CLIFOR_TYPE_ITEMS)); // cmb_vett
		txt_vett.put("clifornote_cliforcode",new MyTextField(panel_keys1,12,"N007",null));
		btn_vett.put("clifornote_cliforcode", new MyButton(panel_keys1,0,0,null,null,"Lista Soggetti",0));
		lbl_vett.put("clifornote_cliforcode", new MyLabel(panel_keys1,1,35,"",null,Globs.LBL_BORD_1));
		// Not editable by hand: the code arrives from the list button or from fixed launch
		// parameters.
		txt_vett.get("clifornote_cliforcode").setEditable(false);
		
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,10),null);
		new MyLabel(panel_keys2,1,0,"Data e Ora: ",4,null); 
		txt_vett.put("clifornote_dtreg",new MyTextField(panel_keys2,25,"datetime",null));
		// The raw datetime stays hidden and is set only by the program; the label beside it shows
		// the formatted value.
		txt_vett.get("clifornote_dtreg").setVisible(false); // lo faccio gestire solo dal programma
	    lbl_vett.put("clifornote_dtreg",new MyLabel(panel_keys2,1,0,"",null,null));

		baseform.panel_corpo.add(Box.createVerticalStrut(20));		
		MyPanel panel_applic = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		new MyLabel(panel_applic,1,0,"Applicazione",null,null); 
		txt_vett.put("clifornote_applic", new MyTextField(panel_applic,50,"W040",null));
		// The panel is hidden, yet its field still carries the origin application read by scriviDB
		// when modifying.
		Globs.setPanelCompVisible(panel_applic,false);

		// ------- zona panel corpo
		MyPanel panel_testo = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER, 5, 5),"Testo");
		txa_vett.put("clifornote_note",new MyTextArea(panel_testo,100,20,511,""));
		txa_vett.get("clifornote_note").setControlloOrtografico(true);
		
		// ------- zona south (keydat)
		MyPanel panel_south =  new MyPanel(baseform.panel_keydat,BorderLayout.SOUTH,null,null);
		panel_south.setLayout(new BoxLayout(panel_south,BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_south_sx",new MyPanel(panel_south,new FlowLayout(FlowLayout.LEFT,5,5),null));
		pnl_vett.put("pnl_south_cx",new MyPanel(panel_south,new FlowLayout(FlowLayout.CENTER,5,5),null));
		lbl_vett.put("clifornote_lastmod",new MyLabel(pnl_vett.get("pnl_south_cx"),1,0,"",null,null));
		pnl_vett.put("pnl_south_dx",new MyPanel(panel_south,new FlowLayout(FlowLayout.RIGHT,5,5),null));
		btn_vett.put("clifornote_regapp",new MyButton(pnl_vett.get("pnl_south_dx"),1,18,"toolbar\\modifica_giallo.png", 
                                                             "Aggiungi Promemoria", 
                                                             "Consente di registrare un promemoria relativo al soggetto", 
                                                             0));
		
		// No key field gets first focus, and data entry starts in the note text area.
		baseform.setFirstKeyFocus(null);
		baseform.setFirstDatoFocus(txa_vett.get("clifornote_note"));

	}
	
	/**
	 * Runs only while the exit button is enabled: it disposes the dialog or removes the tab,
	 * disconnects the connection and finalizes the form.
	 */
	@Override
	public void finalize() {
		   if (baseform.getToolBar().btntb_exit.isEnabled()) {
			   if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			   } else {
				   Main.tabprog.remove(context);
			   }
			   System.out.println("Uscita "+gl.applic);
			   Globs.DB.disconnetti(conn,false); // stacco la connessione
		       if (baseform != null)
			        baseform.finalize();
		   }
	}
}
