/*
 * Provides a Swing entry screen for rows of the macmov table: a grid of existing rows, a key panel
 * and a data panel covering subject, animal, product, amounts and "Modello 4" references. The
 * constructor opens a company database connection, then calls initialize (grid, form, fields),
 * settaeventi (listeners) and settacampi (first display), in that order. Selecting a grid row
 * feeds settacampi, which copies the row into the field maps keyed by column name. It then calls
 * settaText to refresh the lookup descriptions and settaStato to enable key or data fields from
 * the form's state flags. Toolbar clicks go through TBListener into the form's toolbar;
 * checkChiavi, checkDati and scriviDB are the Application overrides for key checks, data checks
 * and the insert.
 */
package program.macellazione;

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
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Causmag;
import program.db.aziendali.Clifor;
import program.db.aziendali.Macmov;
import program.db.aziendali.Tabdoc;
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

/**
 * Fields are held in the inherited maps txt_vett, cmb_vett, btn_vett, lbl_vett, txa_vett and
 * chk_vett, each keyed by the macmov column name they edit.
 */
public class mac9200 extends Application
{
	private static final long serialVersionUID = 1L;
	/**
	 * Program name given to the grid's ListParams in initialize.
	 */
	private String progname= "mac9200";
	/**
	 * Table name used only to build the grid's ListParams; scriviDB names the table with its own
	 * literal.
	 */
	private String tablename= "macmov";
	/**
	 * Opened in the constructor and released in finalize through Globs.DB.disconnetti.
	 */
	public Connection conn= null;
	/**
	 * One shared instance: it is handed to the form for the data fields and added directly to the
	 * seven key text fields in settaeventi.
	 */
	private MyFocusListener focusListener= new MyFocusListener();
	/**
	 * Mirrors the selected index of the macmov_type combo; settaText updates it before each
	 * subject lookup so Clifor searches the chosen kind of subject.
	 */
	private Integer TYPE_CLIFOR=0;
	
	/**
	 * Created in the key panel by initialize; its action, set in settaeventi, opens the related
	 * document header. It is not stored in btn_vett, so settaStato never enables or disables it.
	 */
	private MyButton btn_reg_lis = null;
	private MyButton btn_gentesdoc = null;
	/**
	 * Built in initialize. Its stato_keys and stato_dati flags drive settaStato, and settacampi
	 * does nothing while it is null.
	 */
	public Gest_Form baseform = null;
	
	/**
	 * The call order matters: gl must be set before Gest_Color and initialize read gl.applic, and
	 * initialize must run before setComponents and settaeventi, which use the components it
	 * creates.
	 */
	public mac9200(Gest_Lancio gl,String args)
	{
		// connetto al database
		this.conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// On a failed connection the constructor stops here, so gl, the grid and the form are
		// never created.
		if (this.conn == null) {
			Globs.mexbox(this.context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		// setto i colori base programma
		this.gc = new Gest_Color(this.gl.applic);
		// inizializza parametri e componenti
		this.initialize();
		// setta i colori
		this.gc.setComponents(this);
		// setta i listeners
		this.settaeventi();
		// setto i field
		if (!GlobsMac.setComboSpecie(this.conn,this.cmb_vett.get("macmov_specie"))) {
			// non esiste la tabella 
			Globs.mexbox(this.context,"Attenzione","Non esiste la tabella della Specie e Categorie Animali!",JOptionPane.WARNING_MESSAGE);
			// Without the species table the form opens in MODE_VIS_NULL with settaval false, so no
			// row values are loaded.
			this.settacampi(Globs.MODE_VIS_NULL,false);
		}
		else {
			// Normal start: view mode with values copied from the selected grid row.
			this.settacampi(Globs.MODE_VIS,true);
		}
		
	}
	
	@SuppressWarnings("unused")
	private String esempio() {
		return null;
	}		
	
	/**
	 * Doubles each single quote so the value fits inside a quoted SQL literal, for example D'A
	 * becomes D''A; null is returned unchanged.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Refreshes lookup descriptions. With comp null all four lookups run; otherwise only the
	 * lookup of the field passed in runs, and only if its text changed.
	 */
	@Override
	public void settaText(Component comp) {
		
		// Index 0, 1 or 2 is copied into TYPE_CLIFOR; any other index leaves the previous value in
		// place.
		if (this.cmb_vett.get("macmov_type").getSelectedIndex() == 0) {
			this.TYPE_CLIFOR = 0;
		}
		else if (this.cmb_vett.get("macmov_type").getSelectedIndex() == 1) {
			this.TYPE_CLIFOR = 1;
		}
		else if (this.cmb_vett.get("macmov_type").getSelectedIndex() == 2) {
			this.TYPE_CLIFOR = 2;
		}
			
		if (comp == null || 
			(comp.equals(txt_vett.get("macmov_cliforcode")) && txt_vett.get("macmov_cliforcode").isTextChanged())) {
			// The subject lookup needs TYPE_CLIFOR to be current, which is why the type mapping
			// above runs first.
			Clifor.findrecord_obj(this.conn,this.TYPE_CLIFOR,txt_vett.get("macmov_cliforcode"),lbl_vett.get("macmov_cliforcode"),null);
		}
		if (comp == null || 
				(comp.equals(txt_vett.get("macmov_code")) && txt_vett.get("macmov_code").isTextChanged())) {
			Tabdoc.findrecord_obj(this.conn,txt_vett.get("macmov_code"),lbl_vett.get("macmov_code"),null);
		}
		if (comp == null || 
				(comp.equals(txt_vett.get("macmov_codemov")) && txt_vett.get("macmov_codemov").isTextChanged())) {
			Causmag.findrecord_obj(this.conn,txt_vett.get("macmov_codemov"),lbl_vett.get("macmov_codemov"),null);
		}
		if (comp == null || 
				(comp.equals(txt_vett.get("macmov_codepro")) && txt_vett.get("macmov_codepro").isTextChanged())) {
			// The product lookup writes its result into the description text area rather than into
			// a label.
			Anapro.findrecord_obj(this.conn,txt_vett.get("macmov_codepro"),txa_vett.get("macmov_descpro"),null);
		}
	}
	
	/**
	 * Enables each component from the form's flags: key fields follow stato_keys, all other fields
	 * follow stato_dati.
	 */
	@Override
	public void settaStato() {
		//setto lo stato di lbl
		for (Map.Entry<String, MyLabel> entry : this.lbl_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		// setto lo stato di txt
		for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet()) {
			// Seven text fields are treated as keys: codemov, code, date, num, group, riga and
			// sottoriga. macmov_type and macmov_cliforcode, although part of the record key in
			// checkChiavi and scriviDB, follow stato_dati here.
			if (entry.getKey().equalsIgnoreCase("macmov_codemov")) { entry.getValue().setEnabled(this.baseform.stato_keys); }
			else if (entry.getKey().equalsIgnoreCase("macmov_code")) { entry.getValue().setEnabled(this.baseform.stato_keys); }
			else if (entry.getKey().equalsIgnoreCase("macmov_date")) { entry.getValue().setEnabled(this.baseform.stato_keys); }
			else if (entry.getKey().equalsIgnoreCase("macmov_num")) { entry.getValue().setEnabled(this.baseform.stato_keys); }
			else if (entry.getKey().equalsIgnoreCase("macmov_group")) { entry.getValue().setEnabled(this.baseform.stato_keys); }
			else if (entry.getKey().equalsIgnoreCase("macmov_riga")) { entry.getValue().setEnabled(this.baseform.stato_keys); }
			else if (entry.getKey().equalsIgnoreCase("macmov_sottoriga")) { entry.getValue().setEnabled(this.baseform.stato_keys); }
			else entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		// setto lo stato di chk
		for (Map.Entry<String, MyCheckBox> entry : this.chk_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		// setto lo stato di cmb
		for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);	
		}
		// setto lo stato di txa
		for (Map.Entry<String, MyTextArea> entry : this.txa_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		// setto lo stato di btn
		for (Map.Entry<String, MyButton> entry : this.btn_vett.entrySet()) {
			// Only the causale and document lookup buttons follow the key flag; every other button
			// in btn_vett follows the data flag.
			if (entry.getKey().equalsIgnoreCase("macmov_codemov")) { entry.getValue().setEnabled(this.baseform.stato_keys); }
			else if (entry.getKey().equalsIgnoreCase("macmov_code")) { entry.getValue().setEnabled(this.baseform.stato_keys); }
			else entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		
		// Passes every component map, including the inherited rad_vett and pnl_vett that this
		// screen does not fill, to the launcher with OPT_NULL.
		this.gl.setKeysData(Gest_Lancio.OPT_NULL,this.lbl_vett,this.txt_vett,this.txa_vett,this.btn_vett,this.cmb_vett,this.chk_vett,this.rad_vett,this.pnl_vett);
	}
	
	@Override
	public void settacampi(int openmode,boolean settaval)
	{
		// setto stato dei campi
		if (this.baseform == null) return;
		// When setOpenMode reports false, only the enabled state is refreshed and no values are
		// copied.
		boolean ret = this.baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			this.settaStato();
			return;
		}
		try {
			// setto i valori
			final MyHashMap row = this.gest_table.getModel().getRowAt(this.gest_table.getTable().getSelectedRow());
			if (row == null) this.baseform.puli = true;
			// txt
			for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet()) {
				// Each text field is filled from the row column with the same name as its map key,
				// so the keys used in initialize must match the column names.
				if (!this.baseform.puli) entry.getValue().setMyText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// cmb
			for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet()) {
				// Species is skipped here because it is stored as item text, not as an index; it
				// is set separately below. The other combos are stored as indexes and restored
				// with setSelectedIndex.
				if (!entry.getKey().equals("macmov_specie")) {
					if (!this.baseform.puli) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
					else entry.getValue().setSelectedIndex(0);
				}
			}
			// chk
			for (Map.Entry<String, MyCheckBox> entry : this.chk_vett.entrySet()) {
				// Clearing resets check boxes to unselected.
				if (!this.baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}
			// txa
			for (Map.Entry<String, MyTextArea> entry : this.txa_vett.entrySet()) {
				if (!this.baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			
			// specie
			if (!this.baseform.puli) {
				// An empty stored species selects the first item. When clearing, the species combo
				// is left as it was.
				if (!row.getString("macmov_specie").isEmpty()) {
					this.cmb_vett.get("macmov_specie").setSelectedItem(row.getString("macmov_specie"));
				}
				else this.cmb_vett.get("macmov_specie").setSelectedIndex(0);
			}
			
			// Lookups run after every value is in place, and the enabled state is refreshed last.
			this.settaText(null);
			this.settaStato();
		}
		catch(Exception e) {
			// Even on failure the enabled state is refreshed before the error is reported.
			this.settaStato();
			Globs.gest_errore(this.context,e,true,true);
		}
	}

	/**
	 * Validates the key fields in a fixed order (codemov, code, date, num, riga) and stops at the
	 * first failure, focusing that field. group, type, cliforcode and sottoriga are not required.
	 */
	@Override
	public Boolean checkChiavi()
	{
		// controlli
		final String msg = "Campo Obbligatorio";
		if (this.txt_vett.get("macmov_codemov").getText().isEmpty()) {
			Globs.mexbox(this.context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("macmov_codemov").requestFocusInWindow();
			return false;
		}
		else if (this.txt_vett.get("macmov_code").getText().isEmpty()) {
			Globs.mexbox(this.context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("macmov_code").requestFocusInWindow();
			return false;
		}
		else if (this.txt_vett.get("macmov_date").getText().isEmpty()) {
			Globs.mexbox(this.context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("macmov_date").requestFocusInWindow();
			return false;
		}
		else if (this.txt_vett.get("macmov_num").getInt().equals(0)) {
			Globs.mexbox(this.context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("macmov_num").requestFocusInWindow();
			return false;
		}
		else if (this.txt_vett.get("macmov_riga").getInt().equals(0)) {
			Globs.mexbox(this.context,"Attenzione",msg,JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("macmov_riga").requestFocusInWindow();
			return false;
		}
		// Nine key values in the order codemov, code, date (in DB format), num, group, riga, type
		// index, cliforcode, sottoriga, handed to the toolbar's check-new action.
		final ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(this.txt_vett.get("macmov_codemov").getText());
		val_keys.add(this.txt_vett.get("macmov_code").getText());
		val_keys.add(this.txt_vett.get("macmov_date").getDateDB());
		val_keys.add(this.txt_vett.get("macmov_num").getText());
		val_keys.add(this.txt_vett.get("macmov_group").getText());
		val_keys.add(this.txt_vett.get("macmov_riga").getText());
		val_keys.add(String.valueOf(this.cmb_vett.get("macmov_type").getSelectedIndex()));
		val_keys.add(this.txt_vett.get("macmov_cliforcode").getText());
		val_keys.add(this.txt_vett.get("macmov_sottoriga").getText());
		// The method returns true after this call without examining any result from esegui.
		this.baseform.getToolBar().esegui(this.context,this.conn,this.baseform.getToolBar().btntb_checknew,this.gest_table,val_keys);
		return true;
	}

	/**
	 * Bovine records need a valid individual animal code; every other species needs a non-zero
	 * year and internal number instead.
	 */
	@Override
	public Boolean checkDati()
	{
		// controlli
		final String msg = "Campo Obbligatorio";
		if (this.cmb_vett.get("macmov_specie").getSelectedItem().toString().equalsIgnoreCase(GlobsMac.SPEC_BOV)) {
			// identificativo capo
			if (!GlobsMac.checkIdentificativo(this.txt_vett.get("macmov_codcapo").getText())) {
				Globs.mexbox(this.context,"Attenzione","Codice Individuale Capo Errato!",JOptionPane.WARNING_MESSAGE);
				this.txt_vett.get("macmov_codcapo").requestFocusInWindow();
				return false;
			}
		}
		else {
			if (this.txt_vett.get("macmov_anno").getInt().equals(0)) {
				Globs.mexbox(this.context,"Attenzione","Attenzione anno obbligatorio!",JOptionPane.WARNING_MESSAGE);
				this.txt_vett.get("macmov_anno").requestFocusInWindow();
				return false;
			}
			else if (this.txt_vett.get("macmov_numint").getInt().equals(0)) {
				Globs.mexbox(this.context,"Attenzione","Attenzione numero interno obbligatorio!",JOptionPane.WARNING_MESSAGE);
				this.txt_vett.get("macmov_numint").requestFocusInWindow();
				return false;
			}
		}
			
		// A positive year must be 1980 or later: 1975 is rejected, 1980 passes, and 0 skips this
		// check, which can only happen on the bovine branch since the other branch already rejects
		// 0.
		if (this.txt_vett.get("macmov_anno").getInt().compareTo(0) > 0 &&
			this.txt_vett.get("macmov_anno").getInt() < 1980) {
			Globs.mexbox(this.context,"Attenzione","Attenzione anno non valido!",JOptionPane.WARNING_MESSAGE);
			this.txt_vett.get("macmov_anno").requestFocusInWindow();
			return false;
		}
		return true;
	}
	
	@Override
	public Boolean scriviDB() {
		boolean ret= false;
		final DatabaseActions tab = new DatabaseActions(this.context,this.conn,"macmov",this.gl.applic);
		tab.values.put("macmov_codemov",this.txt_vett.get("macmov_codemov").getText());
		tab.values.put("macmov_code",this.txt_vett.get("macmov_code").getText());
		tab.values.put("macmov_date",this.txt_vett.get("macmov_date").getDateDB());
		// Numeric keys (num, riga, cliforcode, sottoriga) are written as integers and the other
		// keys as text, the date in DB format.
		tab.values.put("macmov_num",this.txt_vett.get("macmov_num").getInt());
		tab.values.put("macmov_group",this.txt_vett.get("macmov_group").getText());
		tab.values.put("macmov_riga",this.txt_vett.get("macmov_riga").getInt());
		// The subject type is stored as the combo index, which settacampi restores with
		// setSelectedIndex.
		tab.values.put("macmov_type",this.cmb_vett.get("macmov_type").getSelectedIndex());
		tab.values.put("macmov_cliforcode",this.txt_vett.get("macmov_cliforcode").getInt());
		tab.values.put("macmov_sottoriga",this.txt_vett.get("macmov_sottoriga").getInt());
		tab.values.put("macmov_codepro",this.txt_vett.get("macmov_codepro").getText());
		tab.values.put("macmov_descpro",this.txa_vett.get("macmov_descpro").getText());
		// Species is stored as the selected item text, which settacampi restores with
		// setSelectedItem.
		tab.values.put("macmov_specie",this.cmb_vett.get("macmov_specie").getSelectedItem().toString());
		tab.values.put("macmov_codcapo",this.txt_vett.get("macmov_codcapo").getText());
		// The year is written as text, although checkDati validates it as an integer.
		tab.values.put("macmov_anno",this.txt_vett.get("macmov_anno").getText());
		tab.values.put("macmov_numint",this.txt_vett.get("macmov_numint").getInt());
		tab.values.put("macmov_lotmac",this.txt_vett.get("macmov_lotmac").getText());
		// Quantities, pieces, prices and amounts are written as doubles.
		tab.values.put("macmov_quantita",this.txt_vett.get("macmov_quantita").getDouble());
		tab.values.put("macmov_numpezzi",this.txt_vett.get("macmov_numpezzi").getDouble());
		tab.values.put("macmov_preznettiva",this.txt_vett.get("macmov_preznettiva").getDouble());
		tab.values.put("macmov_imponettiva",this.txt_vett.get("macmov_imponettiva").getDouble());
		tab.values.put("macmov_prezlordiva",this.txt_vett.get("macmov_prezlordiva").getDouble());
		tab.values.put("macmov_impolordiva",this.txt_vett.get("macmov_impolordiva").getDouble());
		tab.values.put("macmov_mod4car",this.txt_vett.get("macmov_mod4car").getText());
		tab.values.put("macmov_mod4scar",this.txt_vett.get("macmov_mod4scar").getText());
		// chiavi del record
		tab.where.put("macmov_codemov",this.txt_vett.get("macmov_codemov").getText());
		tab.where.put("macmov_code",this.txt_vett.get("macmov_code").getText());
		tab.where.put("macmov_date",this.txt_vett.get("macmov_date").getDateDB());
		tab.where.put("macmov_num",this.txt_vett.get("macmov_num").getInt());
		tab.where.put("macmov_group",this.txt_vett.get("macmov_group").getText());
		tab.where.put("macmov_riga",this.txt_vett.get("macmov_riga").getInt());
		tab.where.put("macmov_type",this.cmb_vett.get("macmov_type").getSelectedIndex());
		tab.where.put("macmov_cliforcode",this.txt_vett.get("macmov_cliforcode").getInt());
		tab.where.put("macmov_sottoriga",this.txt_vett.get("macmov_sottoriga").getInt());
		ret = tab.insert(Globs.DB_ALL);
		
		return ret;
	}
	
	// listener dei tasti funzione
	private class TBListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// premuto programmi esterni
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				// Chooses the maintenance program from the focused field: causale and document
				// both open ges2260, product opens ges0400, otherwise subject type index 0 opens
				// ges0200 and any other index opens ges0300.
				if (getCompFocus() == txt_vett.get("macmov_codemov")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("macmov_code")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("macmov_codepro")) {
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				}
				else if (cmb_vett.get("macmov_type").getSelectedIndex() == 0) {
					MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
				}
				else {
					MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
				}
				// Focus goes back to the component that had it when the program was launched.
				getCompFocus().requestFocusInWindow();
			}
			// stampa report
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				if (baseform.getOpenMode() != Globs.MODE_VIS) return;
			}
			// cerca valori in tabella
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// An empty map means no row was chosen in the list, so the grid is left unchanged.
				final HashMap<String,String> valoresel = Macmov.lista(conn,gl.applic,"Lista Movimenti di Magazzino",null,null,null);
				if (valoresel.size() == 0) return;
				// Builds a filter on all nine key columns. Text keys are quoted and passed through
				// escapeSql, while numeric keys are concatenated as returned by the list; for
				// example codemov CAR adds " @AND macmov_codemov = 'CAR'".
				gest_table.DB_FILTRO = " @AND macmov_codemov = '"+escapeSql(valoresel.get("macmov_codemov"))+"'"+
						   " @AND "+"macmov_code"+" = '"+escapeSql(valoresel.get("macmov_code"))+"'"+
						   " @AND "+"macmov_date"+" = '"+escapeSql(valoresel.get("macmov_date"))+"'"+	
						   " @AND "+"macmov_num"+" = "+valoresel.get("macmov_num")+
							   " @AND "+"macmov_group"+" = '"+escapeSql(valoresel.get("macmov_group"))+"'"+	
							   " @AND "+"macmov_riga"+" = "+valoresel.get("macmov_riga")+	
							   " @AND "+"macmov_type"+" = "+valoresel.get("macmov_type")+	
							   " @AND "+"macmov_cliforcode"+" = "+valoresel.get("macmov_cliforcode")+	
							   " @AND "+"macmov_sottoriga"+" = "+valoresel.get("macmov_sottoriga");
				// Reloads the grid with the filter in view mode.
				gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
				return;
			}
			else {
				// negli altri casi
				ArrayList<String> val_keys = null;
				// Only Save receives a key list; every other button is passed with null keys. The
				// order matches checkChiavi, except that the date here is the field text rather
				// than getDateDB.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("macmov_codemov").getText());
					val_keys.add(txt_vett.get("macmov_code").getText());
					val_keys.add(txt_vett.get("macmov_date").getText());
					val_keys.add(txt_vett.get("macmov_num").getText());
					val_keys.add(txt_vett.get("macmov_group").getText());
					val_keys.add(txt_vett.get("macmov_riga").getText());
					val_keys.add(String.valueOf(cmb_vett.get("macmov_type").getSelectedIndex()));
					val_keys.add(txt_vett.get("macmov_cliforcode").getText());
					val_keys.add(txt_vett.get("macmov_sottoriga").getText());
				}
				// mac9200.this is passed because inside this inner class plain this would be the
				// listener.
				baseform.getToolBar().esegui(mac9200.this,conn,(MyButton) event.getSource(),gest_table,val_keys);
			}
		}
	}
	
	@Override
	public void settaeventi() {
		// setto il listener
		this.baseform.setDatiFocus(this.focusListener);
		  
		// The button does nothing until document code, date and a number other than Globs.DEF_INT
		// are present.
		this.btn_reg_lis .addActionListener(new ActionListener() {
			   
			@Override
			public void actionPerformed(ActionEvent e) {
				if (txt_vett.get("macmov_code").getText().isEmpty()) return;
				if (txt_vett.get("macmov_date").getText().isEmpty()) return;
				if (txt_vett.get("macmov_num").getInt().equals(Globs.DEF_INT)) return;
			   
				// Maps the movement keys onto tesdoc columns as key=value pairs joined by "~"
				// after PAR_FIXKEYS=; for example code FT and number 12 give
				// ...tesdoc_code=FT~...tesdoc_num=12~....
				String param = Gest_Lancio.PAR_FIXKEYS + "=" +
						"tesdoc_code" + "=" + txt_vett.get("macmov_code").getText() + "~" +
						"tesdoc_date" + "=" + txt_vett.get("macmov_date").getDateDB() + "~" +
						"tesdoc_num" + "=" + txt_vett.get("macmov_num").getInt() + "~" +
						"tesdoc_group" + "=" + txt_vett.get("macmov_group").getText() + "~" +
						"tesdoc_typesogg" + "=" + cmb_vett.get("macmov_type").getSelectedIndex() + "~" +
						"tesdoc_cliforcode" + "=" + txt_vett.get("macmov_cliforcode").getInt();
				// Opens mag0100 as a dialog with those fixed keys.
				MyClassLoader.execPrg(context,"mag0100",param,Gest_Lancio.VISMODE_DLG);
			}
		});	
		// The subject lookup button also receives the type combo, so its list matches the selected
		// kind of subject.
		Clifor.btnrecord_obj(this.conn,this.gl.applic,this.btn_vett.get("macmov_cliforcode"),
				this.cmb_vett.get("macmov_type"),
				this.txt_vett.get("macmov_cliforcode"),null,null,
				this.lbl_vett.get("macmov_cliforcode"));
		
		Causmag.btnrecord_obj(this.conn,this.gl.applic,this.btn_vett.get("macmov_codemov"),this.txt_vett.get("macmov_codemov"),null,null,this.lbl_vett.get("macmov_codemov"));
		
		Tabdoc.btnrecord_obj(this.conn,this.gl.applic,this.btn_vett.get("macmov_code"),this.txt_vett.get("macmov_code"),null,null,this.lbl_vett.get("macmov_code"));
		
		Anapro.btnrecord_obj(this.conn,this.gl.applic,this.btn_vett.get("macmov_codepro"),this.txt_vett.get("macmov_codepro"),null,null,this.txa_vett.get("macmov_descpro"));
		
		// Enter moves through the keys in the order codemov, code, date, num, group, riga,
		// sottoriga; Enter on the last field runs checkChiavi.
		this.txt_vett.get("macmov_codemov").addFocusListener(this.focusListener);	
		this.txt_vett.get("macmov_codemov").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macmov_code").requestFocusInWindow();
				}
			}
		});
		
		this.txt_vett.get("macmov_code").addFocusListener(this.focusListener);		
		this.txt_vett.get("macmov_code").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macmov_date").requestFocusInWindow();
				}
			}
		});
		
		this.txt_vett.get("macmov_date").addFocusListener(this.focusListener);		
		this.txt_vett.get("macmov_date").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macmov_num").requestFocusInWindow();
				}
			}
		});
		
		this.txt_vett.get("macmov_num").addFocusListener(this.focusListener);		
		this.txt_vett.get("macmov_num").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macmov_group").requestFocusInWindow();
				}
			}
		});
		
		this.txt_vett.get("macmov_group").addFocusListener(this.focusListener);		
		this.txt_vett.get("macmov_group").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macmov_riga").requestFocusInWindow();
				}
			}
		});
		
		this.txt_vett.get("macmov_riga").addFocusListener(this.focusListener);		
		this.txt_vett.get("macmov_riga").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("macmov_sottoriga").requestFocusInWindow();
				}
			}
		});
		
		this.txt_vett.get("macmov_sottoriga").addFocusListener(this.focusListener);		
		this.txt_vett.get("macmov_sottoriga").addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {}
			@Override public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Key validation and the check-new action run straight from the keyboard; the
					// returned Boolean is ignored.
					checkChiavi();
				}
			}
		});
		
		// Ties each text field to its lookup button and to the toolbar external-program button.
		Globs.gest_event(this.txt_vett.get("macmov_codemov"),this.btn_vett.get("macmov_codemov"),this.baseform.getToolBar().btntb_progext);
		Globs.gest_event(this.txt_vett.get("macmov_code"),this.btn_vett.get("macmov_code"),this.baseform.getToolBar().btntb_progext);
		Globs.gest_event(this.txt_vett.get("macmov_cliforcode"),this.btn_vett.get("macmov_cliforcode"),this.baseform.getToolBar().btntb_progext);
		Globs.gest_event(this.txt_vett.get("macmov_codepro"),this.btn_vett.get("macmov_codepro"),this.baseform.getToolBar().btntb_progext);
		Globs.gest_event(this.txt_vett.get("macmov_codcapo"),this.btn_vett.get("macmov_codcapo"),this.baseform.getToolBar().btntb_progext);
	}
		
	/**
	 * Reacts only to focus loss. A change on the subject-type combo refreshes the enabled state,
	 * then the lookup for the component that lost focus is refreshed.
	 */
	class MyFocusListener implements FocusListener 
	{
		public void focusGained(FocusEvent event){}
		
		public void focusLost(FocusEvent event)
		{
			MyTextField objtxt = null;
			MyComboBox objcmb = null;
			if (event.getSource() instanceof MyTextField) objtxt = (MyTextField) event.getSource();
			if (event.getSource() instanceof MyComboBox) objcmb = (MyComboBox) event.getSource();
			// The combo test comes first so that settaStato runs before settaText for the type
			// combo.
			if (objcmb != null && objcmb == cmb_vett.get("macmov_type")) {
				settaStato();
			}
			settaText(event.getComponent());
		}
	}
	
	/**
	 * Builds the grid definition, the grid, the form and every field, in that order, because the
	 * form is given the grid and the fields are placed in the form's panels.
	 */
	@Override
	public void initialize() {
		// componenti standard
		final ListParams lp = new ListParams(this.tablename);
		lp.PRG_NAME = this.progname;
		// The three arrays have 15 entries each and are matched by position: the third column is
		// titled Numero, is 50 wide and shows macmov_num.
		lp.LARGCOLS = new Integer[] {80,100,50,50,30,30,60,60,100,300,80,120,100,100,100};
		lp.NAME_COLS = new String[] {"Documento","Data","Numero","Alfa","Riga","Sottoriga","Causale","Soggetto","Articolo","Descrizione","Codice Capo","Lotto","Quantità","Prezzo","Importo"};
		lp.DB_COLS = new String[] {"macmov_code","macmov_date","macmov_num","macmov_group","macmov_riga","macmov_sottoriga","macmov_codemov","macmov_cliforcode","macmov_codepro","macmov_descpro","macmov_codcapo","macmov_lotmac","macmov_quantita","macmov_preznettiva","macmov_imponettiva"};
		lp.JOIN = "";
		lp.GROUPBY = "";
		// Newest first: date, then number, document code, group and row, all descending.
		lp.ORDERBY = " ORDER BY macmov_date DESC,macmov_num DESC,macmov_code DESC,macmov_group DESC,macmov_riga DESC";
		
		// tabella
		this.gest_table = new Gest_Table(this.context,this.conn,this.gl,lp,true); 
		
		// form
		this.baseform = new Gest_Form(this.context,this.conn,new TBListener(),this.gest_table,this.gl);
		
		// Key fields go into the form's key panel, each stored under its column name in the maps.
		final MyPanel panel_keys1 = new MyPanel(this.baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_keys1,1,20,"Codice Causale Magazzino",null,null);
			this.txt_vett.put("macmov_codemov",new MyTextField(panel_keys1,12,"W010",null));
			this.btn_vett.put("macmov_codemov",new MyButton(panel_keys1,0,0,null,null,"Lista Tabella dei Documenti",0));
			this.lbl_vett.put("macmov_codemov",new MyLabel(panel_keys1,1,50,"",null,Globs.LBL_BORD_1));
		final MyPanel panel_keys2 = new MyPanel(this.baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_keys2,1,20,"Codice Documento",null,null);
			this.txt_vett.put("macmov_code",new MyTextField(panel_keys2,12,"W010",null));
			this.btn_vett.put("macmov_code",new MyButton(panel_keys2,0,0,null,null,"Lista Tabella dei Documenti",0));
			this.lbl_vett.put("macmov_code",new MyLabel(panel_keys2,1,50,"",null,Globs.LBL_BORD_1));
		final MyPanel panel_keys3 = new MyPanel(this.baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_keys3,1,20,"Data Documento",SwingConstants.LEFT,null);
			this.txt_vett.put("macmov_date",new MyTextField(panel_keys3,12,"date",null));
			new MyLabel(panel_keys3,1,10,"Numero",SwingConstants.RIGHT,null);
			this.txt_vett.put("macmov_num",new MyTextField(panel_keys3,8,"N007",null));
			new MyLabel(panel_keys3,1,10,"Alfa",SwingConstants.RIGHT,null);
			this.txt_vett.put("macmov_group",new MyTextField(panel_keys3,15,"W025",null));
		final MyPanel panel_keys4 = new MyPanel(this.baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5),null);
			new MyLabel(panel_keys4,1,20,"Numero Riga",SwingConstants.LEFT,null);
			this.txt_vett.put("macmov_riga",new MyTextField(panel_keys4,8,"N007",null));
			new MyLabel(panel_keys4,1,10,"Sottoriga",SwingConstants.RIGHT,null);
			this.txt_vett.put("macmov_sottoriga",new MyTextField(panel_keys4,8,"N007",null));
			// Kept in a field rather than in btn_vett, so its listener is added separately in
			// settaeventi.
			this.btn_reg_lis = new MyButton(panel_keys4,1,20,"","Visualizza registrazione","Visualizza la registrazione",-30);
			
		final MyPanel panel_panel1 = new MyPanel(this.baseform.panel_corpo,null,null);
		panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));
			panel_panel1.add(Box.createRigidArea(new Dimension(0,10)));
			// soggetto
			final MyPanel panel_sogg = new MyPanel(panel_panel1,null,"Soggetto");
				panel_sogg.setLayout(new BoxLayout(panel_sogg,BoxLayout.PAGE_AXIS));
				// type
				final MyPanel panel_type = new MyPanel(panel_sogg,new FlowLayout(FlowLayout.LEFT,5,5),null);
					new MyLabel(panel_type,1,20,"Tipo Soggetto",SwingConstants.LEFT,null);
					// The selected index of this combo becomes macmov_type and also drives
					// TYPE_CLIFOR.
					this.cmb_vett.put("macmov_type",new MyComboBox(panel_type,20,GlobsBase.MOVMAG_TYPESOGG_ITEMS));
				// soggetto
				final MyPanel panel_cliforcode = new MyPanel(panel_sogg,new FlowLayout(FlowLayout.LEFT,5,5),null);
					new MyLabel(panel_cliforcode,1,20,"Codice Soggetto  *",SwingConstants.LEFT,null);
					this.txt_vett.put("macmov_cliforcode",new MyTextField(panel_cliforcode,6,"N007",null));
					this.btn_vett.put("macmov_cliforcode",new MyButton(panel_cliforcode,0,0,null,null,"Lista dei Soggetti",0));
					this.lbl_vett.put("macmov_cliforcode",new MyLabel(panel_cliforcode,1,50,"",null,Globs.LBL_BORD_1));
			// specie animale
			final MyPanel panel_capo = new MyPanel(panel_panel1,null,"Estremi Capo Animale");
				panel_capo.setLayout(new BoxLayout(panel_capo,BoxLayout.PAGE_AXIS));
				//specie
				final MyPanel panel_specie = new MyPanel(panel_capo,new FlowLayout(FlowLayout.LEFT,5,5),null);
					new MyLabel(panel_specie,1,20,"Specie Animale",null,null);
					// Created empty; the constructor fills it through GlobsMac.setComboSpecie.
					this.cmb_vett.put("macmov_specie",new MyComboBox(panel_specie,15,null,false));
				new MyLabel(panel_specie,1,0,"Codice Individuale Capo",SwingConstants.RIGHT,null);
				this.txt_vett.put("macmov_codcapo",new MyTextField(panel_specie,14,">W014",null));
					new MyLabel(panel_specie,1,0,"Anno",SwingConstants.RIGHT,null);
					this.txt_vett.put("macmov_anno",new MyTextField(panel_specie,7,"Z004",null));	
					new MyLabel(panel_specie,1,0,"Numero Interno",SwingConstants.RIGHT,null);
					this.txt_vett.put("macmov_numint",new MyTextField(panel_specie,10,"N009",null));	
			// prodotto
			final MyPanel panel_prodo = new MyPanel(panel_panel1,null,"Estremi Prodotto");
				panel_prodo.setLayout(new BoxLayout(panel_prodo,BoxLayout.PAGE_AXIS));
				// codice prodotto
				final MyPanel panel_typemov = new MyPanel(panel_prodo,new FlowLayout(FlowLayout.LEFT,5,5),null);
					new MyLabel(panel_typemov,1,20,"Codice Prodotto",SwingConstants.RIGHT,null);
					this.txt_vett.put("macmov_codepro",new MyTextField(panel_typemov,20,"W025",null));
					this.btn_vett.put("macmov_codepro",new MyButton(panel_typemov,0,0,null,null,"Lista Prodotti",0));
				// descrizione prodotto
				final MyPanel panel_descpro = new MyPanel(panel_prodo,new FlowLayout(FlowLayout.LEFT,5,5),null);
					// The product description goes in txa_vett, so settacampi reads it with
					// setText and settaStato enables it with stato_dati.
					this.txa_vett.put("macmov_descpro",new MyTextArea(panel_descpro,100,8,8192,""));
				// numero lotto
				final MyPanel panel_numlotto = new MyPanel(panel_prodo,new FlowLayout(FlowLayout.LEFT,5,5),null);
					new MyLabel(panel_numlotto,1,20,"Numero Lotto",SwingConstants.LEFT,null);
					this.txt_vett.put("macmov_lotmac",new MyTextField(panel_numlotto,20,"W020",null));
				// quantità
				final MyPanel panel_quantita = new MyPanel(panel_prodo,new FlowLayout(FlowLayout.LEFT,5,5),null);
					new MyLabel(panel_quantita,1,20,"Quantità",SwingConstants.LEFT,null);
					this.txt_vett.put("macmov_quantita",new MyTextField(panel_quantita,10,"-N011.N005",null));
					new MyLabel(panel_quantita,1,5,"Pezzi",SwingConstants.RIGHT,null);
					this.txt_vett.put("macmov_numpezzi",new MyTextField(panel_quantita,8,"N006.N003",null));
			// importi
			final MyPanel panel_importi = new MyPanel(panel_panel1,null,"Importi");
				panel_importi.setLayout(new BoxLayout(panel_importi,BoxLayout.PAGE_AXIS));
				// prezzi e importi
				final MyPanel panel_preznettiva = new MyPanel(panel_importi,new FlowLayout(FlowLayout.LEFT,5,5),null);
					new MyLabel(panel_preznettiva,1,20,"Prezzo netto Iva",SwingConstants.LEFT,null);
					this.txt_vett.put("macmov_preznettiva",new MyTextField(panel_preznettiva,12,"-N011.N006",null));
					new MyLabel(panel_preznettiva,1,12,"Importo netto Iva",SwingConstants.RIGHT,null);
					this.txt_vett.put("macmov_imponettiva",new MyTextField(panel_preznettiva,12,"-N011.N006",null));
					new MyLabel(panel_preznettiva,1,12,"Prezzo lordo Iva",SwingConstants.RIGHT,null);
					this.txt_vett.put("macmov_prezlordiva",new MyTextField(panel_preznettiva,12,"-N011.N006",null));
					new MyLabel(panel_preznettiva,1,12,"Importo lordo Iva",SwingConstants.RIGHT,null);
					this.txt_vett.put("macmov_impolordiva",new MyTextField(panel_preznettiva,12,"-N011.N006",null));
			// modello 4
			final MyPanel panel_modello4 = new MyPanel(panel_panel1,null,"Modello 4");
				panel_modello4.setLayout(new BoxLayout(panel_modello4,BoxLayout.PAGE_AXIS));
				// carico e scarico
				final MyPanel panel_mod4car = new MyPanel(panel_modello4,new FlowLayout(FlowLayout.LEFT,5,5),null);
					new MyLabel(panel_mod4car,1,20,"Modello 4 Carico",SwingConstants.LEFT,null);
					this.txt_vett.put("macmov_mod4car",new MyTextField(panel_mod4car,10,"W012",null));
					new MyLabel(panel_mod4car,1,20,"Modello 4 Scarico",SwingConstants.LEFT,null);
					this.txt_vett.put("macmov_mod4scar",new MyTextField(panel_mod4car,10,"W012",null));
		// setto il primo campo chiave
		this.baseform.setFirstKeyFocus(this.txt_vett.get("macmov_codemov"));
	}
	
	/**
	 * Acts only while the exit button is enabled. It closes the container, releases the connection
	 * and finalizes the form.
	 */
	@Override
	public void finalize() {	
		if (this.baseform.getToolBar().btntb_exit.isEnabled()) {
			// The exact class is compared, so a JDialog subclass takes the else branch and is
			// removed from Main.tabprog as a tab.
			if (this.context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) this.context.getTopLevelAncestor()).dispose();
			}
			else {
				Main.tabprog.remove(this.context);
			}
			System.out.println("Uscita "+this.gl.applic);
			// The connection opened in the constructor is released here.
			Globs.DB.disconnetti(this.conn, false);
			if (this.baseform != null) this.baseform.finalize();
		}
	}
}
