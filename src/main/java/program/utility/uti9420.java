package program.utility;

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
import java.util.Map.Entry;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.generali.Utigroup;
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

public class uti9420 extends Application {


	private static final long serialVersionUID = 1L;

	
	
	/***************************************************************
	 * variabili private
	 ***************************************************************/
	private String progname = "uti9420";
	private String tablename = "utigroup";
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();
	private String[] type_items = {"0 - Supervisore", "1 - Amministratore", "2 - Generico"};

	
	public Gest_Form baseform = null;
	
	
	
	/*********************************************************
	* esempio()
	*********************************************************/
	private String esempio() {
		return null;
	}
	
	
	/***************************************************************
	 * uti9420() : costruttori
	 ***************************************************************/
	public uti9420 (Gest_Lancio gl, String args) {
				
        /*
		 * assegna la connessione
		 */
		conn = Globs.DB.CONN_DBGEN;
		if (conn==null) {
			Globs.mexbox(context, "Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		
		
		/*
		* i costruttori sono in comune con la classe Application
		*/	
		gc = new Gest_Color(gl.applic);
		
		/*
		* inizializza il form
		*/
		initialize(); 
		gc.setComponents(this);

		/*
		* setta gli eventi dei componenti
		*/
		settaeventi();
		
		/*
		* setta lo stato dei componenti
		*/
		settacampi(Globs.MODE_VIS, true);
		
	}
	
	
	/***************************************************************
	 * settaText()
	 ***************************************************************/
	public void settaText(Component comp) {}
	
	
	/***************************************************************
	 * settaStato()
	 ***************************************************************/
	public void settaStato() {

		for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The group name is the key, so it is governed by the key state, while every other
			// field follows the data state.
			if (entry.getKey().equalsIgnoreCase("utigroup_name")) {
				entry.getValue().setEnabled(baseform.stato_keys);
				continue;
			}
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("utigroup_name")) {
				entry.getValue().setEnabled(true);
				continue;
			} 
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// The authorisation button is enabled after the loop, so it stays usable in every mode,
		// even when data fields are locked.
		btn_vett.get("btn_autoriz").setEnabled(true);
		
		gl.setKeysData(Gest_Lancio.OPT_NULL,
				lbl_vett, txt_vett, txa_vett, btn_vett, 
				cmb_vett, chk_vett, rad_vett, pnl_vett);
		
	}
	
	
	/***************************************************************
	 * settacampi()
	 * setta il modo di apertura dati
	 ***************************************************************/
	public void settacampi(int openmode, boolean settaval) {

		// Guards against calls made before the form exists, such as after a failed connection.
		if (baseform == null) return; // non e' ancora stata istanziato
	
		/*
		 * imposta le variabili relative allo stato dei dati
		 */
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When the open mode is refused the field values stay as they are and only their enabled
		// state is refreshed.
		if (!ret) { // e' ancora in modifica
			settaStato();
			return;
		}

		try {
			
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no selected row the form is cleared, so none of the loops below read from a
			// null row.
			if (row == null) { baseform.puli = true; } // se row è null mette puli a true
	
	
			/*
			 * setta i componenti dei campi dati
			 */
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) { entry.getValue().setMyText(row.getString(entry.getKey())); }
				else { entry.getValue().setText(""); }
			}
			for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
				if (!baseform.puli) { entry.getValue().setText(row.getString(entry.getKey())); }
				else { entry.getValue().setText(""); }
			}
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The stored group type is the combo index: 0 means Supervisor, 1 Administrator
				// and 2 Generic.
				if (!baseform.puli) { entry.getValue().setSelectedIndex(row.getInt(entry.getKey())); }
				else { entry.getValue().setSelectedIndex(0); }
			}
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) { entry.getValue().setSelected(row.getBoolean(entry.getKey())); }
				else { entry.getValue().setSelected(false); }
			}
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) { entry.getValue().setText(row.getString(entry.getKey())); }
				else { entry.getValue().setText(""); }
			}
			
			settaText(null);
			settaStato();
			
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
		
		
	}

	
	/***************************************************************
	 * checkChiavi()
	 ***************************************************************/
	public Boolean checkChiavi() {

		// controllo sulla chiave primaria
		if (txt_vett.get("utigroup_name").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione","Il Gruppo Utenti non può essere vuoto!", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("utigroup_name").requestFocusInWindow();
			return false;
		}
		
		/*
		 * esegue il comando in relazione al bottone [check] o [checknew]
		 */
		ArrayList<String> val_keys = new ArrayList<String>();
		// The checknew call receives the name without trimming, while scriviDB writes the trimmed
		// value.
		val_keys.add(txt_vett.get("utigroup_name").getText());

		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		
		return true;
	}
	

	/***************************************************************
	 * checkDati()
	 ***************************************************************/
	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";
		
		// A description made only of spaces passes this check because the text is not trimmed.
		if (txt_vett.get("utigroup_descript").getText().isEmpty()) {
			Globs.mexbox(context, "Descrizione",msg,JOptionPane.ERROR_MESSAGE);
			txt_vett.get("utigroup_descript").requestFocusInWindow();
			return false;
		}

		
		return true;
	}

	
	/***************************************************************
	 * scriviDB
	 ***************************************************************/
	public Boolean scriviDB() {

		boolean ret = false;

		
		
		/*
		* DatabaseActions:
		*	- context (Container)
		*	- conn (Connection)
		*	- db_table (String)
		*	- prg_name (String)
		*/	
		DatabaseActions tab = new DatabaseActions(context, conn, "utigroup", progname);

		
		
		/*
		* NEW	(insert)
		* assegno i valori da inserire nella tabella
		*/
		tab.values.put("utigroup_name", txt_vett.get("utigroup_name").getText().trim());
		tab.values.put("utigroup_descript", txt_vett.get("utigroup_descript").getText());
		// The type is stored as the combo index, matching the way settacampi reads it back.
		tab.values.put("utigroup_type", cmb_vett.get("utigroup_type").getSelectedIndex());

		// The where map keys on the trimmed name, so a row with the same name is matched instead
		// of duplicated.
		tab.where.put("utigroup_name", txt_vett.get("utigroup_name").getText().trim());

		ret = tab.insert(Globs.DB_ALL);

		// se è stato modificato il gruppo dell'utente corrente, aggiorna Globs.UTIGRP
		if (ret && Globs.UTIGRP != null) {
			if (tab.values.getString("utigroup_name").equals(Globs.UTIGRP.getString("utigroup_name")))
				Globs.UTIGRP = Globs.copy_hashmap(tab.values);
		}
		
		return ret;
	}

	
	/***************************************************************
	 * sottoclass: TBListener
	 * tratta il tasto funzione premuto nel form
	 ***************************************************************/
	private class TBListener implements ActionListener {		
		public void actionPerformed(ActionEvent event) {				
			if (event.getSource()==baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource()==baseform.getToolBar().btntb_nuovo ||
					event.getSource()==baseform.getToolBar().btntb_modifica ||
					event.getSource()==baseform.getToolBar().btntb_duplica ||
					event.getSource()==baseform.getToolBar().btntb_delete) {
				
				/*
				 * test per controllo accessi di tipo utente "generico"
				 * se tipo utente=2 (generica), allora è senza accesso
				 */
				if (Globs.UTIGRP!=null && Globs.UTIGRP.getInt("utigroup_type")==2) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// These four buttons pass a null key list, because only save supplies the key
				// values.
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
			} else if ( event.getSource()==baseform.getToolBar().btntb_findlist ) { // se ha premuto [ricerca record]
				HashMap<String, String> valoresel = Utigroup.lista(gl.applic, "Lista Utenti", null);
				// A selection with an empty name is ignored so that no filter with a blank key is
				// built; single quotes are doubled for the SQL literal.
				if (valoresel.size()!=0 && !valoresel.get("utigroup_name").isEmpty()) {
					// raddoppia gli apici per inserire il valore nella query
					gest_table.DB_FILTRO = " @AND utigroup_name = '"+valoresel.get("utigroup_name").replace("'", "''")+"'";
					gest_table.execQuery(0,null, Globs.MODE_VIS, true,false);
				}
			} else {
	
				/*
				 * crea un vettore con i valori delle chiavi primarie
				 * da controllare (si trovano sulla prima posizione della classe)
				 */
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("utigroup_name").getText());
				}
				baseform.getToolBar().esegui(uti9420.this, conn, (JButton) event.getSource(), gest_table, val_keys);
			}
		}
	}	// fine TBListener
	
	
	/***************************************************************
	 * eventi per componenti
	 ***************************************************************/
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		btn_vett.get("btn_autoriz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				/*
				 * avvia la gestione delle autorizzazioni in una finestra di dialogo
				 */
				MyClassLoader.execPrg(context, "uti0100", "", Gest_Lancio.VISMODE_DLG);
			}
			
		});

		txt_vett.get("utigroup_name").addFocusListener(focusListener);
		// Pressing Enter in the name field runs the key check at once.
		txt_vett.get("utigroup_name").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER ) {
					checkChiavi();
				}
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});

	}

	/***************************************************************
	 * FocusListener
	 ***************************************************************/
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) { }
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent()); // setta le variabili mytext
		}
	}
	

	/***************************************************************
	 * initialize
	 ***************************************************************/
	public void initialize() {

		/*
		 * crea l'oggetto ListParams con i parametri che servono per costruire la tabella
		 */
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 150, 300 };
		lp.NAME_COLS = new String[] {"Nome Gruppo", "Descrizione"};
		lp.DB_COLS = new String[] {"utigroup_name", "utigroup_descript"};
		lp.QUERY_COLS = "*";
		lp.WHERE = "";
		lp.JOIN = "";
		lp.GROUPBY = "";
		// Sorting by group name keeps the list in a stable order.
		lp.ORDERBY = " ORDER BY utigroup_name";

		/*
		 * crea l'oggetto Gest_Table con i dati relativi alla tabella
		 * istanzia il caricamento della tabella dentro il JTable
		 * richiama la query con il settaggio delle variabili lp e la stringa DB_FILTRO che contiene eventuale filtri aggiuntivi
		 * e lancia il caricamento
		 */
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		
		
		/*
		 * crea il form composto dalla toolbar di pulsanti di controllo e dai separatori 
		 * (panel_keys, panel_toolbar, panel_corpo, panel_bottom)
		 * e dalla tableview (table)
		 */
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		

		/*
		 * crea un panel per separare i campi chiave contenuti all'interno del form
		 * (l'oggetto questo panel è il panel_keys dentro all'oggetto baseform)
		 */
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5,30), null);
		
		// campo nome gruppo (chiave)
		new MyLabel(panel_keys1, 1, 15, "Nome Gruppo Utenti",null, null);
		// The name field accepts at most 40 characters and the description at most 256.
		txt_vett.put("utigroup_name", new MyTextField (panel_keys1, 20, "W040", null));

		
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "");
		panel_panel1.setLayout(new BoxLayout(panel_panel1, BoxLayout.PAGE_AXIS));
		
		// campo descrizione
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,20),null);
		new MyLabel( panel_descript, 1, 20, "Descrizione *", null, null);
		txt_vett.put("utigroup_descript", new MyTextField ( panel_descript, 60, "W256", null));
		
		MyPanel panel_panel2 = new MyPanel(panel_panel1, null, "");
		panel_panel2.setLayout(new BoxLayout(panel_panel2, BoxLayout.PAGE_AXIS));
		
		// campo Tipo di Utente
		MyPanel panel_type = new MyPanel(panel_panel2, new FlowLayout(FlowLayout.LEFT,5,20), null);
		new MyLabel(panel_type, 1, 20, "Tipo di Utente", null, null);
		cmb_vett.put("utigroup_type", new MyComboBox( panel_type, 19, type_items));
		
		// pulsante per la gestione dei permessi del gruppo
		MyPanel panel_autoriz = new MyPanel(panel_panel2, new FlowLayout(FlowLayout.CENTER,5,5), null);
		btn_vett.put("btn_autoriz", new MyButton (panel_autoriz, 2, 25, "lock_user.png", "Autorizzazioni Applicativi", "Avvia La Gestione Autorizzazione degli accessi ai programmi", -100));
		
		
		/*
		 * setta il focus di default sul campo indicato
		 */
		baseform.setFirstKeyFocus(txt_vett.get("utigroup_name"));
		
		
	};
	
	
	/***************************************************************
	 * finalize
	 ***************************************************************/
	public void finalize() {

		// The window is closed and the connection released only while the exit button is enabled,
		// so the program is not torn down in the middle of an edit.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			if (context.getTopLevelAncestor().getClass()==JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			
			System.out.println("Uscita "+gl.applic);
			// Passing false keeps the shared general database connection open.
			Globs.DB.disconnetti(conn, false); // disconnette
			if (baseform != null) baseform.finalize();
		}
	}	
	

}
