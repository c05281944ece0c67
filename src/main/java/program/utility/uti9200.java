package program.utility;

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
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class uti9200 extends Application {

	private static final long serialVersionUID = 1L;
	
	
	/*********************************************************
	* variabili private
	*********************************************************/	
	private static String progname = "uti9200";
	private static String tablename = "lang";
	public Connection conn = null;
	
	private MyFocusListener focusListener = new MyFocusListener();
	private MyButton btn_traduci;
	
	
	public Gest_Form baseform = null;
	
	
	
	/*********************************************************
	* esempio()
	*********************************************************/
	private String esempio() {
		return null;
	}	
	
	
	/*********************************************************
	* uti9200()
	* costruttori
	*********************************************************/
	public uti9200 (Gest_Lancio gl, String args) {
				
		/*
		 * assegna la connessione
		 */
		conn = Globs.DB.CONN_DBGEN;
		// Without the shared database connection nothing else is built, and baseform stays null;
		// settacampi tolerates this by returning early.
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
		initialize(); // inizializza il panel principale e lo mette nel contenitore esterno
		// Colours are applied after initialize so that all components created there are already
		// registered.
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
	
	
	/*********************************************************
	* settaText()
	* (non utilizzato in questa classe)
	*********************************************************/
	public void settaText(Component comp) {}
	
	
	/*********************************************************
	* settaStato()
	*********************************************************/
	public void settaStato() {
		
		// gestisce i componenti di tipo testo a parte
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		// gestisce i componenti area di testo a parte
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			// The Italian text is the record key, so it follows the key state instead of the data
			// state and cannot be changed while a record is being edited.
			if (entry.getKey().equalsIgnoreCase("lang_italiano")) {
				entry.getValue().setEnabled(baseform.stato_keys);
				continue;
			}
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		// gestisce i bottoni a parte
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		// Passes the component maps to gl only after their enabled state has been set, so it sees
		// the final state.
		gl.setKeysData (Gest_Lancio.OPT_NULL,
						lbl_vett, txt_vett, txa_vett, btn_vett, 
						cmb_vett, chk_vett, rad_vett, pnl_vett);
		
	}
	
	
	/*********************************************************
	* settacampi()
	* setta il modo di apertura dati
	*********************************************************/
	public void settacampi(int openmode, boolean settaval) {

		// Guards against calls made before initialize has created the form, such as after a failed
		// connection.
		if (baseform == null) return; // non è ancora stata istanziato
	
		/*
		 * imposta le variabili relative allo stato dei dati
		 */
		boolean ret = baseform.setOpenMode(openmode, settaval);
		// When setOpenMode refuses the change, the fields keep their current contents and only
		// their enabled state is refreshed.
		if (!ret) { // e' ancora in modifica
			settaStato();
			return;
		}
		
		try {
			
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// With no selected row the form is cleared, so the loops below never read from a null
			// row.
			if (row == null) { baseform.puli = true; } // se row è null mette puli a true
			
			/*
			 * setta i componenti dei campi dati
			 */
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) { entry.getValue().setMyText(row.getString(entry.getKey())); } 
				else { entry.getValue().setText(""); }
			}
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// A combo is restored by index, so the stored integer must match the position of
				// the item in the list.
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
		}
		
	}

	
	/*********************************************************
	* checkChiavi()
	*********************************************************/
	public Boolean checkChiavi() {

		// controllo sulla chiave primaria
		if (txa_vett.get("lang_italiano").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione","Il Campo non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			txa_vett.get("lang_italiano").requestFocusInWindow();
			return false;
		}
		
		/*
		 * esegue il comando in relazione al bottone [check] o [checknew]
		 */
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txa_vett.get("lang_italiano").getText());
		// The checknew action receives the key text exactly as typed, with no trimming, so leading
		// or trailing spaces become part of the key.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		
		return true;
	}
	
	
	/*********************************************************
	* checkDati()
	*********************************************************/
	public Boolean checkDati() {

		return true;
	}

	
	/*********************************************************
	* scriviDB
	*********************************************************/
	public Boolean scriviDB() {

		boolean ret = false;


		/*
		* DatabaseActions:
		*	- context (Container)
		*	- conn (Connection)
		*	- db_table (String)
		*	- prg_name (String)
		*/	
		DatabaseActions tab = new DatabaseActions(context, conn, "lang", progname);


		/*
		* NEW	(insert)
		* assegna i valori da inserire nella tabella
		*/
		tab.values.put("lang_italiano", txa_vett.get("lang_italiano").getText());
		tab.values.put("lang_english", txa_vett.get("lang_english").getText());
		tab.values.put("lang_espanol", txa_vett.get("lang_espanol").getText());
		tab.values.put("lang_francais", txa_vett.get("lang_francais").getText());
		tab.values.put("lang_deutsch", txa_vett.get("lang_deutsch").getText());
		
		// The where map uses the same Italian text as the key, so an existing row with that text
		// is matched instead of duplicated.
		tab.where.put("lang_italiano", txa_vett.get("lang_italiano").getText());

		// Every language column is written in a single call; the result comes straight from
		// insert.
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

	
	/*********************************************************
	* sottoclass: TBListener
	* tratta il tasto funzione premuto nel form
	********************************************************/
	private class TBListener implements ActionListener {		
		public void actionPerformed(ActionEvent event) {				
			if (event.getSource()==baseform.getToolBar().btntb_progext) {
				// nessuna azione per [progext]
			} else if ( event.getSource()==baseform.getToolBar().btntb_findlist ) { // se ha premuto [ricerca record]
				HashMap<String, String> valoresel = Lang.lista(gl.applic, "Lista Lingue", null);

				if (valoresel.size()!=0) {
					// raddoppia gli apici per inserire il valore nella query
					String lang_italiano = valoresel.get("lang_italiano");
					// Single quotes are doubled so the selected text can sit inside the quoted SQL
					// literal; a null selection ends up as the text null between quotes.
					gest_table.DB_FILTRO = " @AND lang_italiano = '"+(lang_italiano == null ? null : lang_italiano.replace("'", "''"))+"'";
					gest_table.execQuery(0,null, Globs.MODE_VIS, true,false);
				}
			} else {
				
				/*
				 * crea un vettore con i valori delle chiavi primarie
				 * da controllare (si trovano sulla prima posizione della classe)
				 */
				ArrayList<String> val_keys = null;
				// Only save needs the key values; every other toolbar button gets null.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txa_vett.get("lang_italiano").getText());
				}
				baseform.getToolBar().esegui(/** context */uti9200.this, 
										/** conn */conn, 
										/** btn */(MyButton) event.getSource(), 
										/** gest_table */gest_table, 
										/** val_keys */val_keys);
			
				
			}
		}
	}	// fine TBListener
	
	
	/*********************************************************
	* eventi per componenti
	*********************************************************/
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);
		
		// The translate button starts the database translation for the whole table and does not
		// depend on the record being shown.
		btn_traduci.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Lang.traduciDB(context);
			}
		});
		
		txa_vett.get("lang_italiano").addFocusListener(focusListener);
		
		// Pressing Enter in the key area runs the key check at once, without waiting for the save
		// button.
		txa_vett.get("lang_italiano").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER ) {

					checkChiavi();
				}
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});

		
	}

	/*********************************************************
	* FocusListener
	*********************************************************/
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) { }
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent()); // setta le variabili mytext
		}
	}
	

	/*********************************************************
	 * initialize
	 *********************************************************/
	public void initialize() {

		/*
		 * crea l'oggetto ListParams con i parametri che servono per costruire la tabella
		 */
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// The single wide column shows only the text in the current application language.
		lp.LARGCOLS = new Integer[] { 2000 };
		lp.NAME_COLS = new String[] { "Lingua Corrente" };
		// The listed column is chosen at run time from Globs.LANGUAGE, so the list follows the
		// user's language.
		lp.DB_COLS = new String[] {Globs.LANGUAGE};
		lp.QUERY_COLS = "*";
		lp.WHERE = "";
		lp.GROUPBY = "";
		lp.ORDERBY = "";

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
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5,5), null);
		
		// campo italiano (chiave)
		MyPanel panel_italiano = new MyPanel(panel_keys1, new FlowLayout(FlowLayout.LEFT,5,5),"Italiano");
		// The key area is limited to 766 characters, while the other languages allow 2047.
		txa_vett.put("lang_italiano", new MyTextArea (panel_italiano, 50, 10, 766, ""));
		
		// pulsante traduci
		btn_traduci = new MyButton (panel_keys1, 2, 25, "", "Traduci Database con il servizio di Google", null, 0);

		
		// crea i componenti all'interno di panel_corpo (area riservata all'inserimento dei campi gestiti)
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 25)));
		// Two rigid areas of 25 pixels each give 50 pixels of space above the language grid.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 25)));
		
		// The 2 by 2 grid holds the four translations: English, Spanish, French and German.
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(2,2,10,10), null);
		
		// campo english
		MyPanel panel_english = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,15),"English");
		txa_vett.put("lang_english", new MyTextArea (panel_english, 50, 10, 2047, ""));

		// campo español
		MyPanel panel_espanol = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,15),"Espanol");
		txa_vett.put("lang_espanol", new MyTextArea (panel_espanol, 50, 10, 2047, ""));

		// campo francais
		MyPanel panel_francais = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,15),"Francais");
		txa_vett.put("lang_francais", new MyTextArea (panel_francais, 50, 10, 2047, ""));

		// campo deutsch
		MyPanel panel_deutsch = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,15),"Deutsch");
		txa_vett.put("lang_deutsch", new MyTextArea (panel_deutsch, 50, 10, 2047, ""));

		
		/*
		 * setta il focus di default sul campo indicato
		 */
		baseform.setFirstKeyFocus(txa_vett.get("lang_italiano"));
		
		
	};
	
	
	/*********************************************************
	 * finalize
	 *********************************************************/
	public void finalize() {

		// The window is closed and the connection released only while the exit button is enabled,
		// so the program is not torn down in the middle of an edit.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			// A program opened as a dialog is disposed, while one opened in a tab is removed from
			// Main.tabprog.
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
