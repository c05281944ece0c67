/*
 * Maintains carrier records of the tabvett table through a Swing form. initialize builds a list
 * grid (Gest_Table) and a Gest_Form whose key panel holds the code and whose body panels hold the
 * registry, contact and other fields, each registered in a map keyed by its database column name.
 * The constructor builds, colours and wires the form, then shows it in view mode. settacampi
 * copies the selected grid row into those maps, and settaStato enables them by the form's key and
 * data states. checkChiavi, checkDati and scriviDB validate the fields and turn them into a
 * DatabaseActions insert keyed on the code.
 */
package program.vendite;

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
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.generali.Paesi;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.CheckPivaWS;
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

public class ges2550 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed as the program name both to the grid's ListParams and to DatabaseActions when
	 * writing.
	 */
	private String progname = "ges2550";
	private String tablename = "tabvett";
	/**
	 * Taken from Globs.DB.CONN_DBGEN in the constructor and handed to Globs.DB.disconnetti in
	 * finalize.
	 */
	public Connection conn = null;
	/**
	 * One shared instance, given to baseform.setDatiFocus and to the code field, so leaving a
	 * field runs settaText on it.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	public Gest_Form baseform = null;

	
	public ges2550(Gest_Lancio gl, String args) {

		conn=Globs.DB.CONN_DBGEN;
		// On a missing connection the constructor returns before initialize, so baseform stays
		// null; settacampi checks for that and does nothing.
		if(conn==null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl=gl;
		gc = new Gest_Color (gl.applic);
		
		// Components must exist before gc.setComponents colours them and before settaeventi looks
		// them up in the maps by key.
		initialize();

		gc.setComponents(this);
		
		settaeventi();
		
		settacampi(Globs.MODE_VIS,true);
	}

	public void settaText(Component comp) {

		// A null component refreshes the lookup unconditionally, as settacampi does after loading
		// a row. Otherwise only the nation field triggers it, and only when it reports a change,
		// so the nation description label is looked up and filled from the nation code.
		if(comp==null || (comp.equals(txt_vett.get("tabvett_ragnaz")) && txt_vett.get("tabvett_ragnaz").isTextChanged())) 
			Paesi.findrecord_obj(conn, 0, txt_vett.get("tabvett_ragnaz"), null, null, null, lbl_vett.get("tabvett_ragnaz"), Globs.DEF_STRING);

	}

	public void settaStato() {

		// Only the code field follows stato_keys; every other field in the maps follows
		// stato_dati.
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()){
			if(entry.getKey().equalsIgnoreCase("tabvett_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
				continue;
			}
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Entry<String, MyButton> entry : btn_vett.entrySet()){
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Riabilito il bottone di controllo
		btn_vett.get("tabvett_ragpiva").setEnabled(true);
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);

	}

	public void settacampi(int openmode,boolean settaval) {

		if(baseform==null) return;

		// When setOpenMode returns false, the fields keep their contents and only their enabled
		// state is refreshed.
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (ret==false) {
			settaStato();
			return;
		}
		try{
			
    		// With no selected row or no row found, row is null and puli is set, so every field is
    		// blanked instead of being read from it.
    		MyHashMap row    = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if(row==null) baseform.puli=true;
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()){
				if(!baseform.puli) entry.getValue().setText(row.getString(entry.getKey())); else entry.getValue().setText("");
			}
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()){
				// The combo is set by position, so the stored value is an index; scriviDB writes
				// getSelectedIndex back, keeping the two consistent.
				if(!baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey())); else entry.getValue().setSelectedIndex(0);
			}
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()){
				if(!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey())); else entry.getValue().setSelected(false);
			}
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()){
				if(!baseform.puli) entry.getValue().setText(row.getString(entry.getKey())); else entry.getValue().setText("");
			}

			// Runs after all fields are filled so the nation label matches the loaded nation code.
			settaText(null);
			
			settaStato();
			
		}
		catch (Exception e) {
			// The enabled state is refreshed even on failure before the error is shown, so the
			// form is not left in a half-set state.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	public Boolean checkChiavi() {

		String msg = "Campo Obbligatorio";
		// The code is checked after trimming, so "   " counts as empty. The value sent on to the
		// toolbar below is the untrimmed text.
		if(txt_vett.get("tabvett_code").getText().trim().isEmpty()) {
			Globs.mexbox(context,"Attenzione",msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabvett_code").requestFocusInWindow();
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabvett_code").getText());
		// Hands the code to the toolbar's new-key check. This method returns true whenever the
		// code is non-blank.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	public Boolean checkDati() {

		String msg = "Campo Obbligatorio";
		// Unlike the code, the name is not trimmed here, so a name of only spaces passes.
		if(txt_vett.get("tabvett_descript").getText().isEmpty()) {
			Globs.mexbox(context,"Attenzione",msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("tabvett_descript").requestFocusInWindow();
			return false;
		}
		if(txt_vett.get("tabvett_ragnaz").getText().isEmpty()) {
			Object[] opt = { "    Si    ", "    No    "};
			// Option 0 is "Si" and the default is "No" (opt[1]). Any other answer, closing the
			// dialog included, stops validation.
			int ret = Globs.optbox(context,"Attenzione", "Nazione non specificata. Per la fatturazione elettronica è un campo obbligatorio.\n\nContinuare Comunque?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			if(ret!=0) {
				baseform.setFocus(txt_vett.get("tabvett_ragpiva"));
				return false;
			}
		}
		// The nation code is prefixed when the VAT number lacks it. For example nation IT and VAT
		// 01234567890 give IT01234567890, which matches the (HR|IT|LV) branch of eleven digits.
		// VAT IT01234567890 is left as typed.
		if(!txt_vett.get("tabvett_ragnaz").getText().isEmpty() && !txt_vett.get("tabvett_ragpiva").getText().isEmpty()) {
			String pattern = "((ATU|DK|FI|HU|LU|MT|SI)[0-9]{8}|(BE|BG)[0-9]{9,10}|(ES([0-9]|[A-Z])[0-9]{7}([A-Z]|[0-9]))|(HR|IT|LV)[0-9]{11}|CY[0-9]{8}[A-Z]|CZ[0-9]{8,10}|(DE|EE|EL|GB|PT)[0-9]{9}|FR[A-Z0-9]{2}[0-9]{8}[A-Z0-9]|IE[0-9]{7}[A-Z0-9]{2}|LT[0-9]{9}([0-9]{3})?|NL[0-9]{9}B([0-9]{2})|PL[0-9]{10}|RO[0-9]{2,10}|SK[0-9]{10}|SE[0-9]{12})";
			String piva = txt_vett.get("tabvett_ragpiva").getText();
			if(!piva.startsWith(txt_vett.get("tabvett_ragnaz").getText())) piva=txt_vett.get("tabvett_ragnaz").getText()+txt_vett.get("tabvett_ragpiva").getText();
			if(!piva.matches(pattern)) {
				Object[] opt = { "    Si    ", "    No    "};
				int ret = Globs.optbox(context,"Attenzione", "Partita IVA non valida. Continuare Comunque?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if(ret!=0) {
					baseform.setFocus(txt_vett.get("tabvett_ragpiva"));
					return false;
				}
			}
		}

		else {
			// Reached when either field is empty. If the nation was empty and the user answered
			// "Si" above, a second confirmation is asked here.
			Object[] opt = { "    Si    ", "    No    "};
			int ret = Globs.optbox(context,"Attenzione", "Partita IVA o Nazione non specificati. Per la fatturazione elettronica sono campi obbligatori.\n\nContinuare Comunque?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			if(ret!=0) {
				baseform.setFocus(txt_vett.get("tabvett_ragpiva"));
				return false;
			}
		}
		return true;
	}

	public Boolean scriviDB() {

		boolean ret = false;
        // values holds the columns to write and where holds the key; both use the trimmed code.
        DatabaseActions tab = new DatabaseActions(context,conn,  tablename, progname);

        // Code, nation, tax code, e-mail and register number are trimmed; the other text fields
        // are stored as typed.
        tab.values.put("tabvett_code"    , txt_vett.get("tabvett_code").getText().trim());
		tab.values.put("tabvett_descript", txt_vett.get("tabvett_descript").getText());
		tab.values.put("tabvett_ragind"     , txt_vett.get("tabvett_ragind").getText());
		tab.values.put("tabvett_ragnum"     , txt_vett.get("tabvett_ragnum").getText());
		tab.values.put("tabvett_ragcap"     , txt_vett.get("tabvett_ragcap").getText());
		tab.values.put("tabvett_ragcom"     , txt_vett.get("tabvett_ragcom").getText());
		tab.values.put("tabvett_ragprv"     , txt_vett.get("tabvett_ragprv").getText());
		tab.values.put("tabvett_ragnaz"     , txt_vett.get("tabvett_ragnaz").getText().trim());
		tab.values.put("tabvett_ragpiva"    , txt_vett.get("tabvett_ragpiva").getText());
		tab.values.put("tabvett_ragcf"      , txt_vett.get("tabvett_ragcf").getText().trim());
		// The check box is stored as a boolean and the weekly closing as the combo's selected
		// index.
		tab.values.put("tabvett_fispers"    , chk_vett.get("tabvett_fispers").isSelected());
		tab.values.put("tabvett_fistitolo"    , txt_vett.get("tabvett_fistitolo").getText());
		tab.values.put("tabvett_codeori"    , txt_vett.get("tabvett_codeori").getText());
		tab.values.put("tabvett_telefono_1"     , txt_vett.get("tabvett_telefono_1").getText());
		tab.values.put("tabvett_telefono_2"     , txt_vett.get("tabvett_telefono_2").getText());
		tab.values.put("tabvett_telefono_3"     , txt_vett.get("tabvett_telefono_3").getText());
		tab.values.put("tabvett_telefono_4"     , txt_vett.get("tabvett_telefono_4").getText());
		tab.values.put("tabvett_fax_1"     , txt_vett.get("tabvett_fax_1").getText());
		tab.values.put("tabvett_fax_2"     , txt_vett.get("tabvett_fax_2").getText());
		tab.values.put("tabvett_email"      , txt_vett.get("tabvett_email").getText().trim());
		tab.values.put("tabvett_web"        , txt_vett.get("tabvett_web").getText());
		tab.values.put("tabvett_numalbo"    , txt_vett.get("tabvett_numalbo").getText().trim());
		tab.values.put("tabvett_chiusura"    , cmb_vett.get("tabvett_chiusura").getSelectedIndex());
		tab.values.put("tabvett_note"    , txa_vett.get("tabvett_note").getText());

		tab.where.put("tabvett_code", txt_vett.get("tabvett_code").getText().trim());

		// The result of insert with Globs.DB_ALL is returned to the caller unchanged.
		ret=tab.insert(Globs.DB_ALL);

		return ret;

	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	private class TBListener implements ActionListener {

		@SuppressWarnings({ "static-access"})
		public void actionPerformed(ActionEvent event) {
		
			// The external-program button does nothing in this listener; settaeventi links several
			// fields to it through Globs.gest_event.
			if(event.getSource()==baseform.getToolBar().btntb_progext) {
			}
			else if(event.getSource()==baseform.getToolBar().btntb_print) {
				// Printing launches lis2550 as a dialog, and only while the form is in view mode.
				if(baseform.getOpenMode()==Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "lis2550", "",Gest_Lancio.VISMODE_DLG);
				}
			}
			else if(event.getSource()==baseform.getToolBar().btntb_findlist) {
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, "Lista dei Vettori", null);
				// An empty map means nothing was chosen, so the grid is left as it is.
				if(valoresel.size()==0) return;
				if(!valoresel.get("tabvett_code").isEmpty()) {
					// Single quotes are doubled to keep the value inside the SQL string literal,
					// so O'Neil becomes 'O''Neil'. execQuery then reloads the grid with this
					// filter.
					gest_table.DB_FILTRO=" @AND tabvett_code = '"+valoresel.get("tabvett_code").replace("'", "''")+"'";
					gest_table.execQuery(0, null, Globs.MODE_VIS,true,false);
				}
			}
			else {
				// Only Save gets a key list, holding the untrimmed code; for every other toolbar
				// button esegui receives null keys.
				ArrayList<String> val_keys = null;
				if(event.getSource()==baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("tabvett_code").getText());
				}
				baseform.getToolBar().esegui(ges2550.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}

		}

	}

	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		/*****************************
		 * EVENTI BOTTONI LOCALI *
		 *****************************/
		btn_vett.get("tabvett_ragnaz").addActionListener(new ActionListener() {
			// Focus goes to the nation field first. The chosen nation code and description are
			// then written straight into the field and its label.
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabvett_ragnaz").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
				if(valoresel.size()==0) return;
				if(!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("tabvett_ragnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("tabvett_ragnaz").setText(valoresel.get("paesi_descript"));
				}
			}
		});
		// Mode 3 of the lookup returns a municipality with its postcode, province and nation.
		btn_vett.get("tabvett_ragcom").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tabvett_ragcom").requestFocusInWindow();
				HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
				if(valoresel.size()==0) return;
				if(!valoresel.get("paesi_descript").isEmpty()) {
					// setMyText fills the four fields. Of the settaText calls below, only the one
					// on the nation field can update anything, since settaText reacts only to that
					// field.
					txt_vett.get("tabvett_ragcap").setMyText(valoresel.get("paesi_codcap"));
					txt_vett.get("tabvett_ragcom").setMyText(valoresel.get("paesi_descript"));
					txt_vett.get("tabvett_ragprv").setMyText(valoresel.get("paesi_codprv"));
					txt_vett.get("tabvett_ragnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("tabvett_ragcap"));
					settaText(txt_vett.get("tabvett_ragcom"));
					settaText(txt_vett.get("tabvett_ragprv"));
					settaText(txt_vett.get("tabvett_ragnaz"));
				}
			}
		});
		btn_vett.get("tabvett_ragpiva").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Nation and VAT are required before any check; each missing field gets a warning
				// and the focus.
				if (txt_vett.get("tabvett_ragnaz").getText().isEmpty()) {
					Globs.mexbox(context,"Attenzione","Nazione non valida!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("tabvett_ragnaz").requestFocusInWindow();
					return;
				}
				if (txt_vett.get("tabvett_ragpiva").getText().isEmpty()) {
					Globs.mexbox(context,"Attenzione","Partita IVA non valida!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("tabvett_ragpiva").requestFocusInWindow();
					return;
				}
				String pattern = "((ATU|DK|FI|HU|LU|MT|SI)[0-9]{8}|(BE|BG)[0-9]{9,10}|(ES([0-9]|[A-Z])[0-9]{7}([A-Z]|[0-9]))|(HR|IT|LV)[0-9]{11}|CY[0-9]{8}[A-Z]|CZ[0-9]{8,10}|(DE|EE|EL|GB|PT)[0-9]{9}|FR[A-Z0-9]{2}[0-9]{8}[A-Z0-9]|IE[0-9]{7}[A-Z0-9]{2}|LT[0-9]{9}([0-9]{3})?|NL[0-9]{9}B([0-9]{2})|PL[0-9]{10}|RO[0-9]{2,10}|SK[0-9]{10}|SE[0-9]{12})";
				String piva = txt_vett.get("tabvett_ragpiva").getText();
				// The same prefixing and pattern as in checkDati. A format mismatch stops here
				// with only a warning, with no option to continue.
				if(!piva.startsWith(txt_vett.get("tabvett_ragnaz").getText())) piva=txt_vett.get("tabvett_ragnaz").getText()+txt_vett.get("tabvett_ragpiva").getText();
				if(!piva.matches(pattern)) {
					Globs.mexbox(context,"Attenzione","Partita IVA non valida!",JOptionPane.WARNING_MESSAGE);
					txt_vett.get("tabvett_ragpiva").requestFocusInWindow();
					return;
				}

				// For Italy the prefix is stripped and the digits go to GlobsBase.checkPI; for
				// example IT01234567890 becomes 01234567890. Other nations go to CheckPivaWS with
				// the raw field values.
				if(txt_vett.get("tabvett_ragnaz").getText().equalsIgnoreCase("IT")) {
					if(piva.startsWith(txt_vett.get("tabvett_ragnaz").getText())) piva = piva.replace(txt_vett.get("tabvett_ragnaz").getText(), Globs.DEF_STRING);
					if(!GlobsBase.checkPI(piva)) {
						Object[] opt = { "    Si    ", "    No    "};
						int ret = Globs.optbox(context,"Attenzione", "Partita Iva Non Valida. Continuare Comunque?",JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						// Answering "Si" just closes the dialog. Any other answer moves the focus
						// back to the VAT field.
						if(ret!=0) baseform.setFocus(txt_vett.get("tabvett_ragpiva"));
					}
					else Globs.mexbox(context,"Informazione", "Partita IVA valida!", JOptionPane.INFORMATION_MESSAGE);
				}

				else {
					CheckPivaWS.check(context,txt_vett.get("tabvett_ragnaz").getText(),txt_vett.get("tabvett_ragpiva").getText(),true);
				}
			}
		});

		txt_vett.get("tabvett_code").addFocusListener(focusListener);
		txt_vett.get("tabvett_code").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) { }
			public void keyTyped(KeyEvent e) { }
			public void keyPressed(KeyEvent e) {
				// Enter in the code field starts the key check without using the toolbar.
				if (e.getKeyCode()==KeyEvent.VK_ENTER) checkChiavi();
			}
		});

		// Imposta uguali i singoli event listener per ogni coppia label/testo su cui è applicata la funzionalità
		Globs.gest_event(txt_vett.get("tabvett_ragcap"   ), btn_vett.get("tabvett_ragcom"  ), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tabvett_ragcom"   ), btn_vett.get("tabvett_ragcom"  ), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tabvett_ragprv"   ), btn_vett.get("tabvett_ragcom"  ), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("tabvett_ragnaz"   ), btn_vett.get("tabvett_ragnaz"  ), baseform.getToolBar().btntb_progext);

	}

	/**
	 * Only focus loss matters: the component that lost focus is passed to settaText, which
	 * refreshes the nation label when needed.
	 */
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent event) {
		}
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}

	}

	public void initialize() {

		ListParams lp = new ListParams(tablename);
		
		lp.PRG_NAME=progname;

		// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays of eight entries matched by index.
		// Changing a column in one means changing the other two at the same position.
		lp.LARGCOLS = new Integer[] {  80 , 300 , 300 , 200 , 100 , 100    ,100    ,100 };
		lp.NAME_COLS = new String[] {"Codice ","Denominazione", "Indirizzo", "Città", "Telefono 1", "Telefono 2", "Telefono 3", "Telefono 4" };
		lp.DB_COLS = new String[] {"tabvett_code", "tabvett_descript", "tabvett_ragind","tabvett_ragcom", "tabvett_telefono_1", "tabvett_telefono_2", "tabvett_telefono_3", "tabvett_telefono_4"};

		lp.QUERY_COLS = "*";
		lp.GROUPBY="";
		// The grid lists carriers ordered by code.
		lp.ORDERBY  = " ORDER BY tabvett_code";
		
		// The grid is built before the form because Gest_Form takes it, and settacampi reads its
		// selected row.
		gest_table = new Gest_Table(context,conn,gl,lp,true);

		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		
		
		// PANNELLO CODE
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,15),null);
		MyLabel lbl_code1 = new MyLabel(panel_keys1,1,15,"Codice Vettore",4,null);
		// The only field in the key panel. settaStato enables it by stato_keys, separately from
		// all the data fields.
		txt_vett.put("tabvett_code",new MyTextField(panel_keys1,15,"W010",null));
                  
		// Panel Anagrafica
		baseform.panel_corpo.add(Box.createVerticalStrut(25));
		MyPanel panel_anagraf = new MyPanel(baseform.panel_corpo,null,"Dati Anagrafici");
		panel_anagraf.setLayout(new BoxLayout(panel_anagraf, BoxLayout.PAGE_AXIS));

		// Flag Persona Fisica
		MyPanel panel_fispers = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.CENTER,5,5),null);
		chk_vett.put("tabvett_fispers",new MyCheckBox(panel_fispers,1,0,"Persona Fisica",false));

		// Titolo
		MyPanel panel_titolo = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_titolo = new MyLabel(panel_titolo,1,20,"Titolo",2,null);
		txt_vett.put("tabvett_fistitolo",new MyTextField(panel_titolo,20,"W040",null));

		// Ragione Sociale
		MyPanel panel_ragsoc = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_ragsoc = new MyLabel(panel_ragsoc,1,20,"Denominazione *",null,null);
		txt_vett.put("tabvett_descript",new MyTextField(panel_ragsoc,60,"W080",null));

		// Ragione Indirizzo
		MyPanel panel_ragind = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_ragind = new MyLabel(panel_ragind,1,20,"Indirizzo",null,null);
		txt_vett.put("tabvett_ragind",new MyTextField(panel_ragind,45,"W060",null));
		MyLabel lbl_ragnum = new MyLabel(panel_ragind,1,0,"Numero",4,null);
		txt_vett.put("tabvett_ragnum",new MyTextField(panel_ragind,5,">W006",null));

		// Città
		MyPanel panel_ragcap = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_ragcap = new MyLabel(panel_ragcap,1,20,"Cap",null,null);
		txt_vett.put("tabvett_ragcap",new MyTextField(panel_ragcap,5,"L005",null));
		MyLabel lbl_ragcom = new MyLabel(panel_ragcap,1,0,"Citt\u00e0",4,null);
		txt_vett.put("tabvett_ragcom",new MyTextField(panel_ragcap,45,"W060",null));
		btn_vett.put("tabvett_ragcom",new MyButton(panel_ragcap,0,0,null,null,"Lista Comuni Italiani",0));
		MyLabel lbl_ragprv = new MyLabel(panel_ragcap,1,0,"Provincia",4,null);
		txt_vett.put("tabvett_ragprv",new MyTextField(panel_ragcap,4,"W002",null));

		// Nazione
		MyPanel panel_ragstato = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_ragstato = new MyLabel(panel_ragstato,1,20,"Stato",2,null);
		txt_vett.put("tabvett_ragnaz",new MyTextField(panel_ragstato,5,">W002",null));
		btn_vett.put("tabvett_ragnaz",new MyButton(panel_ragstato,0,0,null,null,"Lista Nazioni",0));
		// The nation description label that settaText and the nation list fill. It is the only
		// entry placed in lbl_vett.
		lbl_vett.put("tabvett_ragnaz",new MyLabel(panel_ragstato,1,40,"",null,Globs.LBL_BORD_1));

		// PIVA
		MyPanel panel_ragpiva = new MyPanel(panel_anagraf,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_ragpiva = new MyLabel(panel_ragpiva,1,20,"Partita IVA / VAT",null,null);
		txt_vett.put("tabvett_ragpiva",new MyTextField(panel_ragpiva,18,">W028",null));
		// The VAT check button; settaStato keeps it enabled in every state.
		btn_vett.put("tabvett_ragpiva",new MyButton(panel_ragpiva,18,18,"ok.png",null,"Controllo Partita Iva",0));
		MyLabel lbl_ragcf = new MyLabel(panel_ragpiva,1,13,"Codice Fiscale",4,null);
		txt_vett.put("tabvett_ragcf",new MyTextField(panel_ragpiva,18,">W016",null));

		// Panel Contatti
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));
		MyPanel panel_contatti = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5),"Contatti");
		panel_contatti.setLayout(new BoxLayout(panel_contatti, BoxLayout.PAGE_AXIS));

		// Telefoni
		MyPanel panel_telefoni = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_telefoni = new MyLabel(panel_telefoni,1,20,"Telefoni",null,null);
		txt_vett.put("tabvett_telefono_1",new MyTextField(panel_telefoni,15,"W020",null));
		txt_vett.put("tabvett_telefono_2",new MyTextField(panel_telefoni,15,"W020",null));
		txt_vett.put("tabvett_telefono_3",new MyTextField(panel_telefoni,15,"W020",null));
		txt_vett.put("tabvett_telefono_4",new MyTextField(panel_telefoni,15,"W020",null));

		// Fax
		MyPanel panel_fax = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_fax = new MyLabel(panel_fax,1,20,"Fax",null,null);
		txt_vett.put("tabvett_fax_1",new MyTextField(panel_fax,15,"W020",null));
		txt_vett.put("tabvett_fax_2",new MyTextField(panel_fax,15,"W020",null));

		// E-mail
		MyPanel panel_email_web = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		panel_email_web.setLayout(new BoxLayout(panel_email_web, BoxLayout.PAGE_AXIS));
		MyPanel panel_email = new MyPanel(panel_email_web,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_email = new MyLabel(panel_email,1,20,"E-mail",null,null);
		txt_vett.put("tabvett_email",new MyTextField(panel_email,28,"W060",null));
		
		MyPanel panel_web = new MyPanel(panel_contatti,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_web = new MyLabel(panel_web,1,20,"Sito Web",null,null);
		txt_vett.put("tabvett_web",new MyTextField(panel_web,50,"W080",null));

		
		// Panel Altri Dati
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,10)));
		MyPanel panel_altridati = new MyPanel(baseform.panel_corpo,null,"Altri Dati");
		panel_altridati.setLayout(new BoxLayout(panel_altridati, BoxLayout.PAGE_AXIS));

		// Albo
		MyPanel panel_albo = new MyPanel(panel_altridati,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_albo = new MyLabel(panel_albo,1,20,"Numero Iscrizione Albo",null,null);
		txt_vett.put("tabvett_numalbo",new MyTextField(panel_albo,30,"W040",null));
		
		// EORI
		MyPanel panel_codeori = new MyPanel(panel_altridati,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_codeori = new MyLabel(panel_codeori,1,20,"Codice EORI",null,null);
		txt_vett.put("tabvett_codeori",new MyTextField(panel_codeori,20,"W020","Codice operatore UE (Economic Operators Registration and Identification)"));
		
		// Chiusura Settimanale
		MyPanel panel_chiusura = new MyPanel(panel_altridati,new FlowLayout(FlowLayout.LEFT,5,5),null);
		MyLabel lbl_chiusura = new MyLabel(panel_chiusura,1,20,"Chiusura Settimanale",null,null);
		// Items come from GlobsBase.CHIUSURA_ITEMS; their position is what is saved and reloaded.
		cmb_vett.put("tabvett_chiusura", new MyComboBox(panel_chiusura,15,GlobsBase.CHIUSURA_ITEMS));

		// Note
		MyPanel panel_note = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,5),"Annotazioni");
		txa_vett.put("tabvett_note",new MyTextArea(panel_note,80,6,255,""));
		// The notes area is the only entry in txa_vett. It is filled and saved under tabvett_note
		// like the text fields.
		txa_vett.get("tabvett_note").setControlloOrtografico(true);

		//Primo Campo
		baseform.setFirstKeyFocus(txt_vett.get("tabvett_code"));

	}

	public void finalize() {

		// Cleanup runs only while the exit button is enabled. The class test is exact, so only a
		// plain JDialog is disposed; any other container has the panel removed from Main.tabprog.
		if(baseform.getToolBar().btntb_exit.isEnabled()) {
			if(context.getTopLevelAncestor().getClass()==JDialog.class) ((JDialog)(context.getTopLevelAncestor())).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			// The connection from Globs.DB.CONN_DBGEN is disconnected before the form's own
			// finalize runs.
			Globs.DB.disconnetti(conn, false);
			
			if(baseform!=null) baseform.finalize();
			
		}
	}

	
}
