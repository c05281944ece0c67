/*
 * Provides a Swing maintenance form for the casrittab records, which are read and written on the
 * general connection, with lookups into the company database for VAT codes and chart-of-accounts
 * entries. The constructor opens both connections, builds the controls in initialize, attaches
 * listeners in settaeventi, and then puts the form in view mode. Every control sits in a map
 * inherited from Application, keyed by its column name. settacampi loads those maps from the row
 * selected in gest_table, and settaStato enables them according to the stato_keys and stato_dati
 * flags of baseform. Toolbar clicks go through TBListener, while losing focus on a field refreshes
 * its description label through settaText.
 */
package program.contabilitue0;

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

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabiva;
import program.db.generali.Casrittab;
import program.db.generali.Causpagrit;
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

public class rit0100 extends Application {
    private static final long serialVersionUID = 1L;
    /**
     * Program name handed to DatabaseActions in scriviDB and to ListParams.PRG_NAME in initialize.
     */
    private String progname = "rit0100";
    /**
     * Prefix of every map key and column name, so a key is built as tablename + "_" + column, for
     * example "casrittab_code".
     */
    private String tablename = "casrittab";
    /**
     * Used for gest_table, baseform, the key check and the write, while conn_azi serves only the
     * Tabiva and Pconti lookups.
     */
    public Connection conn = null;	//Connessione al DataBase Generale
    public Connection conn_azi = null; 	//Connessione al DataBase Aziendale
    /**
     * One shared instance is registered both on the data fields through baseform.setDatiFocus and
     * directly on the code field.
     */
    private MyFocusListener focusListener = new MyFocusListener(); //Listener per FocusListener sui Componenti del form
    /**
     * Created in initialize, so it stays null when the constructor returns early on a connection
     * failure.
     */
    public Gest_Form baseform = null;	//Form di Servizio
	
	private String esempio() {
		return null;
	}
	
	
	//Costruttore
	public rit0100(Gest_Lancio gl, String args) {
		
		// conn reuses the shared general connection, while conn_azi is obtained separately through
		// Globs.DB.connetti for Database.DBAZI.
		conn = Globs.DB.CONN_DBGEN;
		conn_azi = Globs.DB.connetti(Database.DBAZI, true);

		//Se le connessioni tornano Null segnalo l'errore e ritorno
		if (conn==null || conn_azi==null) {
			// Returning here skips initialize, so gest_table and baseform stay null and the later
			// guard in settacampi is what keeps a partly built form from failing.
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		//prendo i riferimenti dal Padre
		this.gl=gl;

		//Inizializzo il gestore dei colori del Form
		gc=new Gest_Color(gl.applic);

		//Inizializzo i controlli (bottoni, testi, etc...)
		initialize();
		
		//setto i colori e impongo che tutto l'oggetto grafico sia componente grafico padre del gestore
		gc.setComponents(this);
		
		// Must run after initialize, because it reads the button, text and label entries and the
		// toolbar that initialize puts in place; run earlier, the map lookups return null.
		settaeventi();
		
		//Setto lo stato del Form in visualizzazione
		settacampi(Globs.MODE_VIS, true);
		
	}

	//Il comando SettaText imposta nelle etichette le descrizioni associate ai campi di testo
	@Override
	public void settaText(Component comp) {
		// A null comp means every label is refreshed, as settacampi does after loading a row;
		// otherwise only the branch for the field that lost focus runs, and only when its text
		// changed.
		if (comp==null || (comp.equals(txt_vett.get(tablename+"_causpagrit")) && txt_vett.get(tablename+"_causpagrit").isTextChanged())) {
			Causpagrit.findrecord_obj(txt_vett.get(tablename+"_causpagrit"), lbl_vett.get(tablename+"_causpagrit"), Globs.DEF_STRING);
		}
		if (comp==null || (comp.equals(txt_vett.get(tablename+"_aliqivadef")) && txt_vett.get(tablename+"_aliqivadef").isTextChanged())) {
			// Tabiva and, below, Pconti are looked up on conn_azi, whereas Causpagrit and
			// Casrittab are called without a connection argument.
			Tabiva.findrecord_obj(conn_azi, txt_vett.get(tablename+"_aliqivadef"), lbl_vett.get(tablename+"_aliqivadef"), Globs.DEF_STRING);
		}
		if (comp==null || (comp.equals(txt_vett.get(tablename+"_coderitacc")) && txt_vett.get(tablename+"_coderitacc").isTextChanged())) {
			Casrittab.findrecord_obj(txt_vett.get(tablename+"_coderitacc"), lbl_vett.get(tablename+"_coderitacc"), Globs.DEF_STRING);
		}
		// Because && binds tighter than ||, this reads as (null or mm changed) or (cc changed) or
		// (ss changed), so a change in any one of the three parts triggers the lookup; with comp
		// null the first part is true and comp.equals is never reached.
		if (comp==null || (comp.equals(txt_vett.get(tablename+"_contrpar_mm")) && txt_vett.get(tablename+"_contrpar_mm").isTextChanged()) || comp.equals(txt_vett.get(tablename+"_contrpar_cc")) && txt_vett.get(tablename+"_contrpar_cc").isTextChanged() || comp.equals(txt_vett.get(tablename+"_contrpar_ss")) && txt_vett.get(tablename+"_contrpar_ss").isTextChanged()) {
			// The account is looked up from all three parts, and its description goes into the
			// single label stored under the "_contrpar_ss" key.
			Pconti.findrecord_obj(conn_azi, null, txt_vett.get(tablename+"_contrpar_mm"), txt_vett.get(tablename+"_contrpar_cc"), txt_vett.get(tablename+"_contrpar_ss"), lbl_vett.get(tablename+"_contrpar_ss"), null);
		}
	
	}
		
	//Questa procedura rinfresca i valori dei dati pubblici del Form
	@Override
	public void settaStato() {

		//Ciclo sutti i label (vengono abilitati e disabilitati in accordo con lo stato dei dati)
		for (Map.Entry<String, MyLabel> entry : this.lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		//Ciclo su tutti i campi di testo (il codice segue lo stato delle chiavi, gli altri lo stato dei dati)
		for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet()) {
			// The code field follows stato_keys so that the key can be typed only while keys are
			// editable, whereas every other field follows stato_dati.
			if (entry.getKey().equalsIgnoreCase(tablename+"_code")) 
				entry.getValue().setEnabled(baseform.stato_keys);
			else 
				entry.getValue().setEnabled(baseform.stato_dati);
		}
			 
		//Ciclo sutti i check (vengono abilitati e disabilitati in accordo con lo stato dei dati)
		for (Map.Entry<String, MyCheckBox> entry : this.chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		//Ciclo su tutti i combo (vengono abilitati e disabilitati in accordo con lo stato dei dati)
		for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		//Ciclo su tutte le aree di testo (vengono abilitati e disabilitati in accordo con lo stato dei dati)
		for (Map.Entry<String, MyTextArea> entry : this.txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		//Ciclo sui tasti: quello del codice resta sempre abilitato
		for (Map.Entry<String, MyButton> entry : this.btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(tablename+"_code")) 
				entry.getValue().setEnabled(true);
			else 
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		//Comunico al gestore lo stato dei componenti
		gl.setKeysData(gl.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);

	}
	
	//Abilito o disabilito i componenti sulla base della modalita di apertura del modulo
	@Override
	public void settacampi(int openmode, boolean settaval) {
		
		// baseform is null only when the constructor returned before initialize, in which case
		// there is nothing to set.
		if (baseform==null) return; //controllo anti bug
		
		// When setOpenMode returns false the field values are left as they are and only the
		// enabled state is refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		
		try {
			//ci passo gest_table solo per leggere un record in tabella e settare i vari componenti
			MyHashMap row = gest_table.getModel().getRowAt ( gest_table.getTable().getSelectedRow() );
			// With no selected row, getRowAt yields null, so puli is forced true and every control
			// is cleared rather than read from a missing row.
			if (row==null) baseform.puli=true;
			// Each text field is filled from the row column with the same key, which is why the
			// map keys must match the column names exactly.
			for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet())
				 if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));else entry.getValue().setText("");
				 
			// The stored integer is used directly as the combo index, matching scriviDB, which
			// saves getSelectedIndex; a cleared form selects index 0.
			for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet())
				if (!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey())); else entry.getValue().setSelectedIndex(0);
	
			for (Map.Entry<String, MyCheckBox> entry : this.chk_vett.entrySet())
				if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey())); else entry.getValue().setSelected(false);
			
			for (Map.Entry<String, MyTextArea> entry : this.txa_vett.entrySet()) {
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey())); else entry.getValue().setText("");
			}

			// Labels are refreshed only after all values are loaded, so that the lookups see the
			// new codes; settaStato then applies the enabled state.
			settaText(null);		
			settaStato();
		} catch (Exception e) {
			// The enabled state is still refreshed before the error is reported, so the form is
			// not left in its previous mode.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
		
	}

	
	//Controlla se le chiavi sono ok in inserimento
	@Override
	public Boolean checkChiavi() {
		
		// A code made only of spaces counts as empty, and focus returns to the code field.
		if (txt_vett.get(tablename+"_code").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione","Il codice non può essere vuoto", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get(tablename+"_code"));
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get(tablename+"_code").getText());
		
		// The key is checked through the toolbar's btntb_checknew action on the general
		// connection, with gest_table passed along.
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		// Returns true whatever esegui finds, so only the empty-code case is rejected here.
		return true;

	}
	
	//Controlla se i dati sono corretti in modifica o in inserimento
	@Override
	public Boolean checkDati() {
		
		// Reads the index of the type combo selected by the user.
		int id_type = cmb_vett.get(tablename+"_type").getSelectedIndex();
		
		if (id_type!=0) {
		}
		
		//Controllo il codice di Contropartita: deve essere tutto a zero o tutto valorizzato
		if ( !(txt_vett.get(tablename+"_contrpar_mm").getInt().equals(0) && txt_vett.get(tablename+"_contrpar_cc").getInt().equals(0) && txt_vett.get(tablename+"_contrpar_ss").getInt().equals(0)) ) {
			
			if ( txt_vett.get(tablename+"_contrpar_mm").getInt().equals(0) || txt_vett.get(tablename+"_contrpar_cc").getInt().equals(0) || txt_vett.get(tablename+"_contrpar_ss").getInt().equals(0)) {
				Globs.mexbox(context, "Attenzione", "Codice contropartita errato", JOptionPane.OK_OPTION);
				// Focus goes to the first part of the account, whichever part was zero.
				baseform.setFocus(txt_vett.get(tablename+"_contrpar_mm"));
				return false; 
			}
		}
		
		return true;
		
	}

	//Scrivo i dati sul DB in tabella 
	@Override
	public Boolean scriviDB() {
		
		boolean ret=false;
		
		// The write targets tablename on the general connection, with progname passed along.
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		
		// The code is trimmed here and in the where clause below, so the stored key and the key
		// condition match.
		tab.values.put(tablename+"_code"          , txt_vett.get(tablename+"_code").getText().trim());
		tab.values.put(tablename+"_descript"      , txt_vett.get(tablename+"_descript").getText());
		// Stored as the combo index, which settacampi later feeds straight back into
		// setSelectedIndex.
		tab.values.put(tablename+"_type"          , cmb_vett.get(tablename+"_type").getSelectedIndex());
		tab.values.put(tablename+"_ftelcode"      , txt_vett.get(tablename+"_ftelcode").getText());
		// Read as doubles from the numeric fields built with masks N003.N002 and N002.N002 in
		// initialize.
		tab.values.put(tablename+"_percimpdef"    , txt_vett.get(tablename+"_percimpdef").getDouble());
		tab.values.put(tablename+"_aliqimpdef"    , txt_vett.get(tablename+"_aliqimpdef").getDouble());
		tab.values.put(tablename+"_aliqivadef"    , txt_vett.get(tablename+"_aliqivadef").getText());
		tab.values.put(tablename+"_causpagrit"    , txt_vett.get(tablename+"_causpagrit").getText());
		tab.values.put(tablename+"_coderitacc"    , txt_vett.get(tablename+"_coderitacc").getText());
		// The three account parts are stored as integers, all zero when no contropartita is set,
		// which is the only partial state checkDati accepts.
		tab.values.put(tablename+"_contrpar_mm"   , txt_vett.get(tablename+"_contrpar_mm").getInt());
		tab.values.put(tablename+"_contrpar_cc"   , txt_vett.get(tablename+"_contrpar_cc").getInt());
		tab.values.put(tablename+"_contrpar_ss"   , txt_vett.get(tablename+"_contrpar_ss").getInt());
        
		// The where map carries the same trimmed code as the values map.
		tab.where.put(tablename+"_code", txt_vett.get(tablename+"_code").getText().trim());
		
		// The boolean from insert with Globs.DB_ALL is returned unchanged to the caller.
		ret=tab.insert(Globs.DB_ALL);
		
		return ret;
		
	}
	

	//Gestione del ToolBar
	//****************************************************************************************************************************
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			
			// The external-program button opens ges1400 as a dialog only while focus sits on one
			// of the three contropartita fields; with focus anywhere else it does nothing.
			if (event.getSource()==baseform.getToolBar().btntb_progext) {
				if		(getCompFocus()==txt_vett.get(tablename+"_contrpar_mm")) {
					MyClassLoader.execPrg(context, "ges1400", "", gl.VISMODE_DLG);
				} else if (getCompFocus()==txt_vett.get(tablename+"_contrpar_cc")) {
					MyClassLoader.execPrg(context, "ges1400", "", gl.VISMODE_DLG);
				} else if (getCompFocus()==txt_vett.get(tablename+"_contrpar_ss")) {
					MyClassLoader.execPrg(context, "ges1400", "", gl.VISMODE_DLG);
				}
			} else if (event.getSource()==baseform.getToolBar().btntb_print) {
				// Print does nothing outside view mode, and this branch takes no further action in
				// view mode either.
				int mode; mode=baseform.getOpenMode();
				if (mode!=Globs.MODE_VIS) return;
			} else if (event.getSource()==baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Casrittab.lista(gl.applic, "Lista Ritenute / Casse Previdenziali", null);
				// An empty map or an empty code means nothing was chosen, so the table keeps its
				// current filter.
				if (  valoresel.size()==0 || valoresel.get(tablename+"_code").isEmpty()) return;
				// The chosen code is quoted with single quotes doubled, so a code A'B becomes the
				// filter value 'A''B'; the query is then rerun in view mode.
				gest_table.DB_FILTRO = " @AND " + tablename+"_code = '"+valoresel.get(tablename+"_code").replace("'", "''")+"'";
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
			} else  {
				// Every other button is delegated to the toolbar's esegui, and only Save receives
				// the key list.
				ArrayList<String> val_keys=null;
				//Se devo salvare passo la chiave del record
				if (event.getSource()==baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get(tablename+"_code").getText());
				}
				//oggetto barra e bottoni associati alla form
				baseform.getToolBar().esegui(rit0100.this, conn, (MyButton) (event.getSource()), gest_table, val_keys);
			}
			
		} 
		
	}

	//****************************************************************************************************************************

	//associo gli eventi ai componenti del form
	@Override
	public void settaeventi() {
	
		// Hands focusListener to baseform for the data fields, so losing focus on them calls
		// settaText.
		baseform.setDatiFocus(focusListener);
		
		// Binds the lookup button to its text field and description label, with the two middle
		// arguments left null.
		Causpagrit.btnrecord_obj(gl.applic,
				btn_vett.get(tablename+"_causpagrit"), 
				txt_vett.get(tablename+"_causpagrit"), 
				null, null,
				lbl_vett.get(tablename+"_causpagrit")
				);
		
		Tabiva.btnrecord_obj(conn_azi, gl.applic, 
				btn_vett.get(tablename+"_aliqivadef"), 
				txt_vett.get(tablename+"_aliqivadef"), 
				null, null,
				lbl_vett.get(tablename+"_aliqivadef")
			);

		// Same binding for the linked withholding code, which looks up casrittab itself; the extra
		// 0 is passed as is.
		Casrittab.btnrecord_obj(gl.applic,
				btn_vett.get(tablename+"_coderitacc"), 
				txt_vett.get(tablename+"_coderitacc"), 
				null, null, 0,
				lbl_vett.get(tablename+"_coderitacc")
				);
		
		// The contropartita button is wired by hand because the value spans three fields.
		btn_vett.get(tablename+"_contrpar_ss").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Focus is moved to the subaccount field first, so that the toolbar's
				// external-program branch and the focus-lost refresh apply to the contropartita
				// fields.
				txt_vett.get(tablename+"_contrpar_ss").requestFocusInWindow();
			    ListParams lp = new ListParams("pconti");
			    // The list shows only accounts whose mastro, conto and sottoconto are all nonzero,
			    // which matches the all-or-none rule in checkDati.
			    lp.WHERE+= " @AND " + "pconti_mastro"     +" <> 0";
			    lp.WHERE+= " @AND " + "pconti_conto"      +" <> 0";
			    lp.WHERE+= " @AND " + "pconti_sottoconto" +" <> 0";
				HashMap<String,String> valoresel = Pconti.lista(conn_azi, gl.applic, "Lista Piano dei Conti", lp);
				// An empty map means the list was closed without a choice, so the fields keep
				// their values.
				if (valoresel.size()==0) return;
				txt_vett.get(tablename+"_contrpar_mm").setText(valoresel.get("pconti_mastro"));
				txt_vett.get(tablename+"_contrpar_cc").setText(valoresel.get("pconti_conto"));
				txt_vett.get(tablename+"_contrpar_ss").setText(valoresel.get("pconti_sottoconto"));
				// The description is written directly into the label, because settaText is not
				// invoked here.
				lbl_vett.get(tablename+"_contrpar_ss").setText(valoresel.get("pconti_descript"));
			}
		});

		// settaText has no branch for the code field, so losing focus here leaves the labels
		// unchanged.
		txt_vett.get(tablename+"_code").addFocusListener(focusListener);
		txt_vett.get(tablename+"_code").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e){
				// Pressing Enter in the code field runs the same key check used for insertion.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) checkChiavi();
			}
			@Override
			public void keyReleased(KeyEvent e){}
			@Override
			public void keyTyped(KeyEvent e){}
		});
		
		// Links the payment-cause field and its button to the toolbar's external-program button
		// through Globs.gest_event.
		Globs.gest_event(txt_vett.get(tablename+"_causpagrit"),btn_vett.get(tablename+"_causpagrit"), 
				baseform.getToolBar().btntb_progext);

	
	}

	//Definisco le procedure di controllo al cambiamento dei campi
	//****************************************************************************************************************************
	
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
		/**
		 * Passes the component that lost focus, so settaText refreshes only its own label.
		 */
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
	//****************************************************************************************************************************

	
	//Questa procedura inizializza tutti i controlli del form
	public void initialize(){
		
		//Parametri per la query del gestore della lista
		ListParams lp = new ListParams(tablename);
		// The list grid shows two columns, code at width 70 and description at width 700, reading
		// every column and ordering by code.
		lp.PRG_NAME  = progname;
		lp.LARGCOLS  = new Integer[] {70, 700};
		lp.NAME_COLS = new String[] {"Codice", "Descrizione"};
		lp.DB_COLS   = new String[] {tablename+"_code",tablename+"_descript"};
		lp.QUERY_COLS= "*";
		lp.GROUPBY   = "";
		lp.ORDERBY   = " ORDER BY "+tablename+"_code";
		
		//Gestore della tabella
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		//Gestore del form
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
		//*****************************************************************
		//			    Componenti free_form
		//*****************************************************************

		//Pannello di ricerca chiave primaria e componenti
		//****************************************************************************************************************************
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 15), null);
		
		new MyLabel(panel_keys1, 1, 22, "Codice", Integer.valueOf(4), null);
		// The code field is the only control in the key panel, and settaStato enables it by
		// stato_keys.
		txt_vett.put(tablename+"_code", new MyTextField(panel_keys1, 12, "W010", null));
		
		
		//Pannello del corpo form
		//****************************************************************************************************************************

		//Aggiungo uno strut per distanziare il primo gruppo dai controlli del form
		baseform.panel_corpo.add(Box.createVerticalStrut(20));  //Spazio di 20 tra il pannello degli elementi chiave e le schede di testo

		// Panels are also kept in pnl_vett under fixed names, so they can be reported to
		// gl.setKeysData in settaStato.
		pnl_vett.put("pnl_datigen", new MyPanel(baseform.panel_corpo, null, "Dati Generali"));
		pnl_vett.get("pnl_datigen").setLayout(new BoxLayout(pnl_vett.get("pnl_datigen"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_descript", new MyPanel(pnl_vett.get("pnl_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 10), null));
				new MyLabel(pnl_vett.get("pnl_descript"), 1, 18, "Descrizione", null, null);
				txt_vett.put(tablename+"_descript", new MyTextField(pnl_vett.get("pnl_descript"), 65, "W128", null));
				txt_vett.get(tablename+"_descript").setControlloOrtografico(true);
			pnl_vett.put("pnl_type", new MyPanel(pnl_vett.get("pnl_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 10), null));
				new MyLabel(pnl_vett.get("pnl_type"), 1, 18, "Tipo", null, null);
				// The combo items come from GlobsBase.CASRITTAB_TYPE_ITEMS, and their order
				// defines the integer saved as the type.
				cmb_vett.put(tablename+"_type", new MyComboBox(pnl_vett.get("pnl_type"), 22, GlobsBase.CASRITTAB_TYPE_ITEMS));
				new MyLabel(pnl_vett.get("pnl_type"), 1, 25, "Codice Fatture Elettroniche", Integer.valueOf(4), null);
				txt_vett.put(tablename+"_ftelcode", new MyTextField(pnl_vett.get("pnl_type"), 12, "W010", null));
			pnl_vett.put("pnl_aliqimpdef", new MyPanel(pnl_vett.get("pnl_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 10), null));
				new MyLabel(pnl_vett.get("pnl_aliqimpdef"), 1, 18, "Aliquota su Imponibile", Integer.valueOf(2), null);
				txt_vett.put(tablename+"_aliqimpdef", new MyTextField(pnl_vett.get("pnl_aliqimpdef"), 12, "N002.N002", null));
				new MyLabel(pnl_vett.get("pnl_aliqimpdef"), 1, 0, "%", Integer.valueOf(4), null);
				new MyLabel(pnl_vett.get("pnl_aliqimpdef"), 1, 18, "Percentuale Imponibile", Integer.valueOf(4), null);
				txt_vett.put(tablename+"_percimpdef", new MyTextField(pnl_vett.get("pnl_aliqimpdef"), 12, "N003.N002", null));
				new MyLabel(pnl_vett.get("pnl_aliqimpdef"), 1, 0, "%", Integer.valueOf(4), null);
			pnl_vett.put("pnl_contrpar", new MyPanel(pnl_vett.get("pnl_datigen"), new FlowLayout(FlowLayout.LEFT, 5, 10), null));
				new MyLabel(pnl_vett.get("pnl_contrpar"), 1, 18, "Contropartita Contabile", null, null);
				// The three account parts are separate fields, each with its own numeric mask.
				txt_vett.put(tablename+"_contrpar_mm", new MyTextField(pnl_vett.get("pnl_contrpar"), 3, "N002", null));
				txt_vett.put(tablename+"_contrpar_cc", new MyTextField(pnl_vett.get("pnl_contrpar"), 3, "N002", null));
				txt_vett.put(tablename+"_contrpar_ss", new MyTextField(pnl_vett.get("pnl_contrpar"), 5, "N005", null));
				// The button and the label share the "_contrpar_ss" key, which settaeventi and
				// settaText use to find them.
				btn_vett.put(tablename+"_contrpar_ss",new MyButton(pnl_vett.get("pnl_contrpar"), 0, 0, null, null, "Lista Piano dei Conti",0));
				lbl_vett.put(tablename+"_contrpar_ss",new MyLabel(pnl_vett.get("pnl_contrpar"), 1, 40, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("pnl_datiritenute", new MyPanel(baseform.panel_corpo, null, "Dati Ritenuta"));
		pnl_vett.get("pnl_datiritenute").setLayout(new BoxLayout(pnl_vett.get("pnl_datiritenute"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_causpagrit", new MyPanel(pnl_vett.get("pnl_datiritenute"), new FlowLayout(FlowLayout.LEFT, 5, 10), null));
				new MyLabel(pnl_vett.get("pnl_causpagrit"), 1, 18, "Caus. Pagamento (MODCU)", Integer.valueOf(2), null);
				txt_vett.put(tablename+"_causpagrit", new MyTextField(pnl_vett.get("pnl_causpagrit"), 12, "W010", null));
				btn_vett.put(tablename+"_causpagrit",new MyButton(pnl_vett.get("pnl_causpagrit"), 0, 0, null, null, "Lista Causali Pagamento Ritenuta",0));
				lbl_vett.put(tablename+"_causpagrit",new MyLabel(pnl_vett.get("pnl_causpagrit"), 1, 40, "", null, Globs.LBL_BORD_1));
				
		pnl_vett.put("pnl_daticasse", new MyPanel(baseform.panel_corpo, null, "Dati Cassa Previdenziale"));
		pnl_vett.get("pnl_daticasse").setLayout(new BoxLayout(pnl_vett.get("pnl_daticasse"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_aliqivadef", new MyPanel(pnl_vett.get("pnl_daticasse"), new FlowLayout(FlowLayout.LEFT, 5, 10), null));
				new MyLabel(pnl_vett.get("pnl_aliqivadef"), 1, 18, "Aliquota IVA", Integer.valueOf(2), null);
				txt_vett.put(tablename+"_aliqivadef", new MyTextField(pnl_vett.get("pnl_aliqivadef"), 12, "W010", null));
				btn_vett.put(tablename+"_aliqivadef",new MyButton(pnl_vett.get("pnl_aliqivadef"), 0, 0, null, null, "Lista codici IVA",0));
				lbl_vett.put(tablename+"_aliqivadef",new MyLabel(pnl_vett.get("pnl_aliqivadef"), 1, 35, "", null, Globs.LBL_BORD_1));
			pnl_vett.put("pnl_coderitacc", new MyPanel(pnl_vett.get("pnl_daticasse"), new FlowLayout(FlowLayout.LEFT, 5, 10), null));
				new MyLabel(pnl_vett.get("pnl_coderitacc"), 1, 18, "Ritenuta d'Acconto associata", Integer.valueOf(2), null);
				txt_vett.put(tablename+"_coderitacc", new MyTextField(pnl_vett.get("pnl_coderitacc"), 12, "W010", null));
				btn_vett.put(tablename+"_coderitacc",new MyButton(pnl_vett.get("pnl_coderitacc"), 0, 0, null, null, "Lista Ritenute d'Acconto",0));
				lbl_vett.put(tablename+"_coderitacc",new MyLabel(pnl_vett.get("pnl_coderitacc"), 1, 35, "", null, Globs.LBL_BORD_1));

				
		pnl_vett.put("pnl_note", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni" ));
		// The notes area is kept in txa_vett, so settacampi fills and clears it along with the
		// other controls.
		txa_vett.put(tablename+"_note", new MyTextArea(pnl_vett.get("pnl_note"),60, 4, 127, ""));
		txa_vett.get(tablename+"_note").setControlloOrtografico(true);
			
		// Registers the code field with baseform as the first key field to receive focus.
		baseform.setFirstKeyFocus(txt_vett.get(tablename+"_code"));

	}
	
	
	@Override
	public void finalize() {
		
		// When the toolbar's exit button is disabled, the form is not closed and nothing is
		// released.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		
		// A form hosted in a JDialog disposes of that dialog, while any other form is removed from
		// Main.tabprog.
		if (context.getTopLevelAncestor().getClass()==JDialog.class)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else 
        	Main.tabprog.remove (context);

		System.out.println("Uscita "+gl.applic);
        
		// Both connections are handed to disconnetti before baseform is finalized.
		Globs.DB.disconnetti(conn,false);
		Globs.DB.disconnetti(conn_azi,false);
        
        if (baseform!=null) baseform.finalize();
        
    }
	
}
