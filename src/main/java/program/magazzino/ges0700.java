/*
 * Swing screen for viewing and editing stock records in the giacen table, each identified by
 * product, deposit, size and color code. The constructor opens a connection and builds the grid
 * and form in initialize, then wires listeners in settaeventi, and finally loads the form in view
 * mode. settacampi copies the selected grid row into the field maps, then calls settaText to
 * compute availability, stock margin and average prices and to look up product and deposit
 * descriptions, and then settaStato to enable fields. Toolbar buttons go through TBListener to the
 * toolbar's esegui; checkChiavi validates the keys and scriviDB writes every stored field. A
 * confirmed button runs a background delete of stock rows whose product cannot be found.
 */
package program.magazzino;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Giacen;
import program.db.aziendali.Tabdepos;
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
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

//-- OGGETTO: Gestione Giacenze
//-- TABELLE: giacen,anapro,tabdepos
//-----------------------------
public class ges0700 extends Application{

	private static final long serialVersionUID = 1L;
	/**
	 * Program name, passed to ListParams and to DatabaseActions when saving.
	 */
	private String progname = "ges0700";
	/**
	 * Table that the grid lists and that scriviDB writes to.
	 */
	private String tablename = "giacen";
	/**
	 * Connection owned by this screen. The constructor opens it, every lookup, list and save uses
	 * it, and finalize closes it.
	 */
	public Connection conn = null;
	/**
	 * One shared listener, attached to the four key fields and handed to baseform, so that losing
	 * focus on those fields reruns settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Derived, read-only fields. They are kept outside txt_vett, so the generic load, clear and
	 * enable loops and scriviDB never touch them; settaText fills them and settaStato disables
	 * them.
	 */
	private MyTextField txt_disponibilita = null;
	private MyTextField txt_marginescorta = null;
	private MyTextField txt_prezacq = null;
	private MyTextField txt_prezven = null;
	private MyTextField txt_prezresifor = null;
	private MyTextField txt_prezresicli = null;
	private MyTextField txt_prezinprod = null;
	private MyTextField txt_prezdaprod = null;
	private MyTextField txt_prezcali = null;
	private MyTextField txt_prezaumen = null;
	private MyTextField txt_prezscarti = null;
	/**
	 * Button that starts the bulk deletion of stock rows whose product is missing; its listener is
	 * attached in settaeventi.
	 */
	private MyButton btn_delanapro = null;

	/**
	 * Form that holds the key and data panels, the toolbar and the progress bar. It stays null if
	 * the constructor returns early.
	 */
	public Gest_Form baseform = null;
		
	//--------------------------
	// COSTRUTTORE
	//--------------------------
	public ges0700(Gest_Lancio gl,String args) {
		
		// Without a connection the constructor stops before initialize, so baseform and the
		// components are never built and settacampi returns at its null check.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl; 
		// Colors are applied by gc.setComponents only after initialize has created every
		// component.
		gc = new Gest_Color(gl.applic);

		// inizializza gli elementi grafici
		initialize();
		gc.setComponents(this);
		// Must follow initialize, because it attaches listeners to components and to baseform,
		// which only exist after that call.
		settaeventi();

		// se nelle impostazioni azienda non abilito le taglie e colori nascondo quei campi
		if(Globs.AZICONF != null && !Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
			// Hides the size and color fields when the company setting disables sizes and colors.
			// In that case initialize also limits the grid to rows with empty size and color.
			Globs.setPanelCompVisible(pnl_vett.get("pnl_taglie"),false);
		}

		// disabilito tutti i campi
		settacampi(Globs.MODE_VIS,true);
	}

	/**
	 * Recomputes every derived value from the current field contents. It runs with null after a
	 * record is loaded and with the field that lost focus otherwise. The descriptions are looked
	 * up only when comp is null or is a key field whose text changed.
	 */
	@Override
	public void settaText(Component comp) {
		
		// Each derived value starts at Globs.DEF_DOUBLE and keeps that value whenever its guard
		// below skips the calculation.
		Double disponibilita = Globs.DEF_DOUBLE;
		Double marginescorta = Globs.DEF_DOUBLE;
		Double prezacq = Globs.DEF_DOUBLE;
		Double prezven = Globs.DEF_DOUBLE;
		Double prezresifor = Globs.DEF_DOUBLE;
		Double prezresicli = Globs.DEF_DOUBLE;
		Double prezinprod = Globs.DEF_DOUBLE;
		Double prezdaprod = Globs.DEF_DOUBLE;
		Double prezcali = Globs.DEF_DOUBLE;
		Double prezaumen = Globs.DEF_DOUBLE;
		Double prezscarti = Globs.DEF_DOUBLE;

		// disponibilita
		if(txt_vett.get("giacen_qtaimpcli").getDouble() > Globs.DEF_DOUBLE) {  // impegnati in eccesso
			// Availability = current stock + quantity ordered from suppliers - quantity committed
			// to customers. For example, 10 + 5 - 3 gives 12.
			disponibilita = txt_vett.get("giacen_giacatt").getDouble() + txt_vett.get("giacen_qtaordfor").getDouble() - txt_vett.get("giacen_qtaimpcli").getDouble();
		}
		else { // impegnati in difetto
			// Subtracting -1 * committed is the same as adding committed. For stock 10, ordered 5
			// and committed -3, this gives 10 + 5 + (-3) = 12.
			disponibilita = (txt_vett.get("giacen_giacatt").getDouble() + txt_vett.get("giacen_qtaordfor").getDouble()) - -1 * txt_vett.get("giacen_qtaimpcli").getDouble();
		}
		// margine di scorta
		marginescorta = (txt_vett.get("giacen_giacatt").getDouble() + txt_vett.get("giacen_qtaordfor").getDouble() - txt_vett.get("giacen_qtaimpcli").getDouble()) - txt_vett.get("giacen_scortamin").getDouble();

		// Both results are rounded to 3 decimals and then formatted with the pattern "#0.00" for
		// display.
		txt_disponibilita.setText(Globs.convDouble(Globs.DoubleRound(disponibilita,3), "#0.00",false));
		txt_marginescorta.setText(Globs.convDouble(Globs.DoubleRound(marginescorta,3), "#0.00",false));

		// prezzi
		if(!txt_vett.get("giacen_valacq").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("giacen_qtaacq").getDouble().equals(Globs.DEF_DOUBLE)) {
			// The average purchase price is the progressive value divided by the progressive
			// quantity. For example, 150 / 12 gives 12.5. The guard skips the division when either
			// operand still equals the default, so the default price is shown instead.
			prezacq = (txt_vett.get("giacen_valacq").getDouble() / txt_vett.get("giacen_qtaacq").getDouble());
		}
		// Rounded to 6 decimals and shown through Double.toString, not through a format pattern,
		// so 12.5 appears as "12.5".
		txt_prezacq.setText(Globs.DoubleRound(prezacq,6).toString());
			
		// Sales, returns, production, losses, increases and scraps below all follow the same value
		// / quantity rule with the same guard and rounding.
		if(!txt_vett.get("giacen_valven").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("giacen_qtaven").getDouble().equals(Globs.DEF_DOUBLE)) {
			prezven = (txt_vett.get("giacen_valven").getDouble() / txt_vett.get("giacen_qtaven").getDouble());
		}
		txt_prezven.setText(Globs.DoubleRound(prezven,6).toString());

		if(!txt_vett.get("giacen_valresifor").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("giacen_qtaresifor").getDouble().equals(Globs.DEF_DOUBLE)) {
			prezresifor = (txt_vett.get("giacen_valresifor").getDouble() / txt_vett.get("giacen_qtaresifor").getDouble());
		}
		txt_prezresifor.setText(Globs.DoubleRound(prezresifor,6).toString());

		if(!txt_vett.get("giacen_valresicli").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("giacen_qtaresicli").getDouble().equals(Globs.DEF_DOUBLE)) {
			prezresicli = (txt_vett.get("giacen_valresicli").getDouble() / txt_vett.get("giacen_qtaresicli").getDouble());
		}
		txt_prezresicli.setText(Globs.DoubleRound(prezresicli,6).toString());

		if(!txt_vett.get("giacen_valinprod").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("giacen_qtainprod").getDouble().equals(Globs.DEF_DOUBLE)) {
			prezinprod = (txt_vett.get("giacen_valinprod").getDouble() / txt_vett.get("giacen_qtainprod").getDouble());
		}
		txt_prezinprod.setText(Globs.DoubleRound(prezinprod,6).toString());

		if(!txt_vett.get("giacen_valdaprod").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("giacen_qtadaprod").getDouble().equals(Globs.DEF_DOUBLE)) {
			prezdaprod = (txt_vett.get("giacen_valdaprod").getDouble() / txt_vett.get("giacen_qtadaprod").getDouble());
		}
		txt_prezdaprod.setText(Globs.DoubleRound(prezdaprod,6).toString());

		if(!txt_vett.get("giacen_valcali").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("giacen_qtacali").getDouble().equals(Globs.DEF_DOUBLE)) {
			prezcali = (txt_vett.get("giacen_valcali").getDouble() / txt_vett.get("giacen_qtacali").getDouble());
		}
		txt_prezcali.setText(Globs.DoubleRound(prezcali,6).toString());

		if(!txt_vett.get("giacen_valaumen").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("giacen_qtaaumen").getDouble().equals(Globs.DEF_DOUBLE)) {
			prezaumen = (txt_vett.get("giacen_valaumen").getDouble() / txt_vett.get("giacen_qtaaumen").getDouble());
		}
		txt_prezaumen.setText(Globs.DoubleRound(prezaumen,6).toString());

		if(!txt_vett.get("giacen_valscarti").getDouble().equals(Globs.DEF_DOUBLE) && !txt_vett.get("giacen_qtascarti").getDouble().equals(Globs.DEF_DOUBLE)) {
			prezscarti = (txt_vett.get("giacen_valscarti").getDouble() / txt_vett.get("giacen_qtascarti").getDouble());
		}
		txt_prezscarti.setText(Globs.DoubleRound(prezscarti,6).toString());

		// prodotto
		if ( (comp == null) || (comp.equals(txt_vett.get("giacen_codepro")) && txt_vett.get("giacen_codepro").isTextChanged()) ){
			// The lookup writes into the label next to the product code. checkChiavi later
			// compares that label with Globs.STR_NODATA to decide whether the product exists.
			Anapro.findrecord_obj(conn, txt_vett.get("giacen_codepro"), lbl_vett.get("giacen_codepro"), null);
		}
		
		// deposito
		if ( (comp == null) || (comp.equals(txt_vett.get("giacen_codedep")) && txt_vett.get("giacen_codedep").isTextChanged()) ){
			// Same lookup for the deposit. It only queries the database when the deposit field
			// itself changed, or on a full refresh.
			Tabdepos.findrecord_obj(conn, txt_vett.get("giacen_codedep"), lbl_vett.get("giacen_codedep"), null);
		}
	}
	
	// abilitazione campi
	@Override
	public void settaStato(){
		
		// The four key fields follow stato_keys and every other text field follows stato_dati, so
		// keys and data can be unlocked independently by the form's mode.
		for (Map.Entry <String,MyTextField>element: txt_vett.entrySet()) {
			if(element.getKey().equalsIgnoreCase("giacen_codepro")) {
				element.getValue().setEnabled(baseform.stato_keys);
				continue;
			}
			if(element.getKey().equalsIgnoreCase("giacen_codedep")) {
				element.getValue().setEnabled(baseform.stato_keys);
				continue;
			}
			if(element.getKey().equalsIgnoreCase("giacen_codetag")) {
				element.getValue().setEnabled(baseform.stato_keys);
				continue;
			}
			if(element.getKey().equalsIgnoreCase("giacen_codecol")) {
				element.getValue().setEnabled(baseform.stato_keys);
				continue;
			}
			
			element.getValue().setEnabled(baseform.stato_dati);
		}
	
		for (Map.Entry <String,MyCheckBox>element: chk_vett.entrySet()) {
			element.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Map.Entry <String,MyComboBox>element: cmb_vett.entrySet()) {
			element.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Map.Entry <String,MyTextArea>element: txa_vett.entrySet()) {
			element.getValue().setEnabled(baseform.stato_dati);
		}
		
		// The product and deposit list buttons follow the key state, like the fields they fill;
		// any other entry in btn_vett follows the data state.
		for (Map.Entry <String,MyButton>element: btn_vett.entrySet()) {
			if(element.getKey().equalsIgnoreCase("giacen_codepro")) {
				element.getValue().setEnabled(baseform.stato_keys);
				continue;
			}
			if(element.getKey().equalsIgnoreCase("giacen_codedep")) {
				element.getValue().setEnabled(baseform.stato_keys);
				continue;
			}
			element.getValue().setEnabled(baseform.stato_dati);
		}

		// These fields are not in any map, so they are disabled here explicitly after the loops to
		// stay read-only in every mode.
		txt_disponibilita.setEnabled(false);
		txt_marginescorta.setEnabled(false);
		
		txt_prezacq.setEnabled(false);
		txt_prezven.setEnabled(false);
		txt_prezresifor.setEnabled(false);
		txt_prezresicli.setEnabled(false);
		txt_prezinprod.setEnabled(false);
		txt_prezdaprod.setEnabled(false);
		txt_prezcali.setEnabled(false);
		txt_prezaumen.setEnabled(false);
		txt_prezscarti.setEnabled(false);
		
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,
				cmb_vett,chk_vett,rad_vett,pnl_vett);
	}	
	
	// riempe i dati della scheda prelevandoli dalla tabella
	@Override
	public void settacampi(int openmode,boolean settaval) {
		
		// Guard for a screen whose construction stopped at a failed connection.
		if (baseform == null)
			return;
		
		// When setOpenMode reports that nothing needs reloading, the field contents are kept and
		// only their enabled states are refreshed.
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			// se non necessario riassegno solo lo stato dei componenti (puliti o no)
			settaStato();
			return;
		}
		
		try {
			// Reads the grid's selected row. With no row, puli is forced on so that the loops
			// below clear the fields instead of reading from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;
			
			for (Map.Entry <String,MyTextField>element: txt_vett.entrySet())
			{
				// Text fields are filled with the column of the same name as their map key, which
				// is why every key in txt_vett must be a giacen column or a column returned by the
				// grid query.
				if (!baseform.puli)
					element.getValue().setMyText(row.getString(element.getKey()));
				else
					element.getValue().setText("");
			}
	
			for (Map.Entry <String,MyComboBox>element: cmb_vett.entrySet()) {
				// Combos take their index from an int column; clearing selects index 0.
				if (!baseform.puli)
					element.getValue().setSelectedIndex(row.getInt(element.getKey()));
				else
					element.getValue().setSelectedIndex(0);
			}

			for (Map.Entry <String,MyCheckBox>element: chk_vett.entrySet()) {
				if (!baseform.puli)
					element.getValue().setSelected(row.getBoolean(element.getKey()));
				else
					element.getValue().setSelected(false);
			}

			for (Map.Entry <String,MyTextArea>element: txa_vett.entrySet())
			{
				if (!baseform.puli)
					element.getValue().setText(row.getString(element.getKey()));
				else
					element.getValue().setText("");
			}

			// Runs after every field is loaded, so that the derived values and both descriptions
			// match the new record. settaStato then sets the enabled states last.
			settaText(null);
			// completa settacampi con lo stato
			settaStato();
		} catch (Exception e) {
			// Even on failure the enabled states are reapplied before the error is reported.
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
	}
	
	// ritorna TRUE/FALSE a seconda se superato il controllo chiave
	@Override
	public Boolean checkChiavi(){
		
		/*
		 * Controllo che il codice del prodotto e il deposito siano stati inseriti
		 */
		final String msg = "Campo Obbligatorio";
		// Product and deposit are mandatory; size and color may stay blank. Each failed check
		// shows a warning, moves focus to the field and returns false.
		if(txt_vett.get("giacen_codepro").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("giacen_codepro").requestFocusInWindow();
			return false;
		}
		if(txt_vett.get("giacen_codedep").getText().trim().isEmpty()) {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("giacen_codedep").requestFocusInWindow();
			return false;
		}
		
		/*
		 * Controllo che il codice del prodotto sia esistente
		 */
		if(lbl_vett.get("giacen_codepro").getText().equals(Globs.STR_NODATA)){
			// The label holds Globs.STR_NODATA when the last lookup found no such product.
			Globs.mexbox(context, "Attenzione", "Record inesistente", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("giacen_codepro").requestFocusInWindow();
			return false;
		}
		/*
		 * Controllo che il deposito sia esistente
		 */
		if(lbl_vett.get("giacen_codedep").getText().equals(Globs.STR_NODATA)){
			Globs.mexbox(context, "Attenzione", "Record inesistente", JOptionPane.WARNING_MESSAGE);
			txt_vett.get("giacen_codedep").requestFocusInWindow();
			return false;
		}
		
		// controllo duplicazione chiavi se in inserimento
		ArrayList<String> val_keys = new ArrayList<String>();
		// Keys are listed in the same order as in the save branch of TBListener and in the where
		// clause of scriviDB: product, deposit, size, color.
		val_keys.add(txt_vett.get("giacen_codepro").getText());
		val_keys.add(txt_vett.get("giacen_codedep").getText());
		val_keys.add(txt_vett.get("giacen_codetag").getText());
		val_keys.add(txt_vett.get("giacen_codecol").getText());

		// The toolbar receives the check-new button and the four keys for the duplicate check.
		// This method returns true once esegui returns, whatever the duplicate check finds.
		baseform.getToolBar().esegui(this,conn,baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		
		return true;
	}

	@Override
	public Boolean checkDati(){
		// No field-level validation; data always passes.
		return true;
	}
		
	@Override
	public Boolean scriviDB(){
		
		boolean ret = false;
		// Builds one write of every stored field. The derived availability, margin and average
		// prices are not included, because they are recomputed on each load.
		DatabaseActions tab = new DatabaseActions(context, conn, tablename,progname);

		// inserisco/modifico i dati nella tabella
		tab.values.put("giacen_codepro", txt_vett.get("giacen_codepro").getText().trim());
		tab.values.put("giacen_codedep", txt_vett.get("giacen_codedep").getText().trim());
		tab.values.put("giacen_codetag", txt_vett.get("giacen_codetag").getText().trim());
		tab.values.put("giacen_codecol", txt_vett.get("giacen_codecol").getText().trim());

		tab.values.put("giacen_ubicazione", txt_vett.get("giacen_ubicazione").getText().trim());
		tab.values.put("giacen_scortamin", txt_vett.get("giacen_scortamin").getDouble());
		tab.values.put("giacen_lottoecon", txt_vett.get("giacen_lottoecon").getDouble());
		// Lead time is stored as an integer number of days; the two dates use the database date
		// form from getDateDB.
		tab.values.put("giacen_leadtime", txt_vett.get("giacen_leadtime").getInt());
		tab.values.put("giacen_qtaordfor", txt_vett.get("giacen_qtaordfor").getDouble());
		tab.values.put("giacen_qtaimpcli", txt_vett.get("giacen_qtaimpcli").getDouble());
		tab.values.put("giacen_giaciniz", txt_vett.get("giacen_giaciniz").getDouble());
		tab.values.put("giacen_giacatt", txt_vett.get("giacen_giacatt").getDouble());
		tab.values.put("giacen_giacpeziniz", txt_vett.get("giacen_giacpeziniz").getDouble());
		tab.values.put("giacen_pezordfor", txt_vett.get("giacen_pezordfor").getDouble());
		tab.values.put("giacen_pezimpcli", txt_vett.get("giacen_pezimpcli").getDouble());
		tab.values.put("giacen_giacpezatt", txt_vett.get("giacen_giacpezatt").getDouble());
		tab.values.put("giacen_ultdtcar", txt_vett.get("giacen_ultdtcar").getDateDB());
		tab.values.put("giacen_ultdtscar", txt_vett.get("giacen_ultdtscar").getDateDB());
		tab.values.put("giacen_ultprezacq", txt_vett.get("giacen_ultprezacq").getDouble());
		tab.values.put("giacen_ultprezven", txt_vett.get("giacen_ultprezven").getDouble());
		tab.values.put("giacen_costoiniz", txt_vett.get("giacen_costoiniz").getDouble());
		tab.values.put("giacen_qtaacq", txt_vett.get("giacen_qtaacq").getDouble());
		tab.values.put("giacen_valacq", txt_vett.get("giacen_valacq").getDouble());
		tab.values.put("giacen_qtaven", txt_vett.get("giacen_qtaven").getDouble());
		tab.values.put("giacen_valven", txt_vett.get("giacen_valven").getDouble());
		tab.values.put("giacen_qtaresifor", txt_vett.get("giacen_qtaresifor").getDouble());
		tab.values.put("giacen_valresifor", txt_vett.get("giacen_valresifor").getDouble());
		tab.values.put("giacen_qtaresicli", txt_vett.get("giacen_qtaresicli").getDouble());
		tab.values.put("giacen_valresicli", txt_vett.get("giacen_valresicli").getDouble());
		tab.values.put("giacen_qtainprod", txt_vett.get("giacen_qtainprod").getDouble());
		tab.values.put("giacen_valinprod", txt_vett.get("giacen_valinprod").getDouble());
		tab.values.put("giacen_qtadaprod", txt_vett.get("giacen_qtadaprod").getDouble());
		tab.values.put("giacen_valdaprod", txt_vett.get("giacen_valdaprod").getDouble());
		tab.values.put("giacen_qtacali", txt_vett.get("giacen_qtacali").getDouble());
		tab.values.put("giacen_valcali", txt_vett.get("giacen_valcali").getDouble());
		tab.values.put("giacen_qtaaumen", txt_vett.get("giacen_qtaaumen").getDouble());
		tab.values.put("giacen_valaumen", txt_vett.get("giacen_valaumen").getDouble());
		tab.values.put("giacen_qtascarti", txt_vett.get("giacen_qtascarti").getDouble());
		tab.values.put("giacen_valscarti", txt_vett.get("giacen_valscarti").getDouble());
		
		// The row is identified by the same four trimmed keys that are written as values.
		tab.where.put("giacen_codepro", txt_vett.get("giacen_codepro").getText().trim());
		tab.where.put("giacen_codedep", txt_vett.get("giacen_codedep").getText().trim());
		tab.where.put("giacen_codetag", txt_vett.get("giacen_codetag").getText().trim());
		tab.where.put("giacen_codecol", txt_vett.get("giacen_codecol").getText().trim());
		
		// The boolean result of the write is returned unchanged as the save result.
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}
	
	//---------------------------------------------------------------------------
	// LISTENERS
	//---------------------------------------------------------------------------
	private class TBListener implements ActionListener { 
		
		@Override
		public void actionPerformed(ActionEvent event) {

			// The external-program button launches a dialog program chosen by which key field has
			// focus: ges0400 for product, ges2500 for deposit, tag0100 for size, tag0200 for
			// color. With focus elsewhere, nothing happens.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("giacen_codepro")) {
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("giacen_codedep")) {
					MyClassLoader.execPrg(context,"ges2500","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("giacen_codetag")) {
					MyClassLoader.execPrg(context,"tag0100","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("giacen_codecol")) {
					MyClassLoader.execPrg(context,"tag0200","",Gest_Lancio.VISMODE_DLG);
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print) {
				int apritab = baseform.getOpenMode();
				if(apritab == Globs.MODE_VIS) {
				}
			} 
			else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// Opens the stock list. A non-empty selection with a product code becomes a grid
				// filter on all four keys, and the grid reruns its query in view mode on that
				// single record.
				HashMap<String,String> valoresel = Giacen.lista(conn,gl.applic,"Lista Giacenze",null,null,null);
				// The size check comes first, so an empty result map never reaches get.
				if (valoresel.size() != 0 && !valoresel.get("giacen_codepro").isEmpty()) {
					gest_table.DB_FILTRO = " @AND giacen_codepro = '" + valoresel.get("giacen_codepro") + 
											"'" + " @AND " + "giacen_codedep" + " = '" + valoresel.get("giacen_codedep") + "'" +
											" @AND " + "giacen_codetag" + " = '" + valoresel.get("giacen_codetag") + "'" +
											" @AND " + "giacen_codecol" + " = '" + valoresel.get("giacen_codecol") + "'";
					gest_table.execQuery(0,null,Globs.MODE_VIS,true,false);
				}
			}
			else {
				// Every other toolbar button is delegated to esegui. Only save supplies the key
				// list, in the same order as checkChiavi; the rest pass null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					// chiavi del record da salvare
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("giacen_codepro").getText());
					val_keys.add(txt_vett.get("giacen_codedep").getText());
					val_keys.add(txt_vett.get("giacen_codetag").getText());
					val_keys.add(txt_vett.get("giacen_codecol").getText());
				}
				baseform.getToolBar().esegui(ges0700.this,conn,(MyButton)event.getSource(),gest_table,val_keys);
			}
		}
	}

	/**
	 * Wires the bulk delete, the lookup buttons and the Enter-key chain. It relies on every
	 * component and on baseform having been created by initialize.
	 */
	@Override
	public void settaeventi() {

		// imposta i listeners principali
		baseform.setDatiFocus(focusListener);
		
		// elimina i prodotti inesistenti dalle giacenze
		btn_delanapro.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Two custom options, with opt[1] ("No") as the default choice.
				Object[] opt = {"    Si    ","    No    "};
				int ret = Globs.optbox(context,"Attenzione","Vuoi procedere con l'eliminazione delle giacenze dei Prodotti inesistenti?",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				// Any answer other than YES_OPTION leaves the data untouched.
				if (ret != JOptionPane.YES_OPTION)
					return;
				
				// progress bar
				baseform.progress.init(0, 100, 0, true);
				
				// task
				class MyTask extends SwingWorker <Object,Object> {
					
					/**
					 * The start time is captured when the task object is created on the event
					 * thread, just before execution is scheduled.
					 */
					private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false); 
					private String dt_end = Globs.DEF_STRING;
					private Statement st = null;
					/**
					 * Number of rows removed, as returned by executeUpdate and shown in the final
					 * message.
					 */
					private int count_del = 0;
					
					@Override
					protected String doInBackground() {
					
						// Called from the worker thread, before the statement runs.
						setMessage(1,"Elaborazione in corso...");

						// elimina le giacenze il cui codice prodotto non esiste in anagrafica
						String query = "DELETE giacen FROM giacen LEFT JOIN anapro ON giacen_codepro=anapro_code WHERE anapro_descript IS NULL";
						
						// The multi-table DELETE removes giacen rows whose LEFT JOIN finds no
						// anapro row, detected as a NULL anapro_descript. A product whose
						// description column is NULL is treated as missing too.
						try {
							st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
							count_del = st.executeUpdate(query);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
							// The error is reported here; done then sees RET_ERROR and shows no
							// summary.
							return Globs.RET_ERROR;
						} 
						return Globs.RET_OK;
					}
					
					@Override
					protected void done() {
						// done runs on the event thread. The progress display is closed first,
						// whether the task succeeded or failed.
						setMessage(3,null);
						try {
							// get returns the string from doInBackground, or throws if the
							// background step itself threw.
							String ret = (String) get();
							// The statement is closed here, after the background step has finished
							// with it. It stays null if createStatement failed.
							if (st != null)
								st.close();
							// The success summary shows the start time, the end time and the
							// deleted-row count only when the delete returned RET_OK.
							if (ret.equalsIgnoreCase(Globs.RET_OK)) {
								dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
								Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!\n\n"
										+"Inizio = "+dt_start+"\n"
										+"Fine = "+dt_end+"\n\n"
										+"Giacenze eliminate = "+count_del+"\n",
										JOptionPane.INFORMATION_MESSAGE);
							}
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, true);
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}
					}
					
					/**
					 * Modes 0 to 2 set progress messages in the matching slot; mode 3 closes the
					 * progress display. Other values do nothing.
					 */
					public void setMessage(int mode,String str) {
						switch (mode) {
						case 0:
							baseform.progress.setmex(0,str);
							break;
						case 1:
							baseform.progress.setmex(1,str);
							break;
						case 2:
							baseform.progress.setmex(2,str);
							break;
						case 3:
							baseform.progress.finish();
						}
					}
				}

				// crea un task
				final MyTask task = new MyTask();
				// execute is queued on the event thread, so the worker starts after the current
				// button handler has returned.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						task.execute();
					}
				});
			}
		});
		
		// lista Prodotti
		btn_vett.get("giacen_codepro").addActionListener(new ActionListener() {
			// Focus moves to the product field first, then the product list opens. A chosen
			// non-empty code is copied into the field, and settaText is called with that field so
			// its description is reloaded if the field reports its text as changed.
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("giacen_codepro").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Anapro.lista(conn,gl.applic,"Lista Prodotti",null,null);
				if (valoresel.size() != 0 && !valoresel.get("anapro_code").isEmpty()) {
					txt_vett.get("giacen_codepro").setMyText(valoresel.get("anapro_code"));
					settaText(txt_vett.get("giacen_codepro"));
				}
			}
		});

		// lista Depositi
		btn_vett.get("giacen_codedep").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("giacen_codedep").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabdepos.lista(conn,gl.applic,"Lista Depositi",null);
				// Unlike the product list, acceptance is tested on the deposit description, not
				// the code, so a deposit with an empty description is not taken. The code is what
				// gets copied.
				if (valoresel.size() != 0 && !valoresel.get("tabdepos_descript").isEmpty()) {
					txt_vett.get("giacen_codedep").setMyText(valoresel.get("tabdepos_code"));
					settaText(txt_vett.get("giacen_codedep"));
				}
			}
		});
		
		// descrizione Prodotto
		txt_vett.get("giacen_codepro").addFocusListener(focusListener);
		// Enter moves focus along the key chain product → deposit → size → color; losing focus on
		// each one reruns settaText through focusListener.
		txt_vett.get("giacen_codepro").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {} 
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("giacen_codedep").requestFocusInWindow();
				}
			}
		});
		
		// descrizione Deposito
		txt_vett.get("giacen_codedep").addFocusListener(focusListener);
		txt_vett.get("giacen_codedep").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {} 
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("giacen_codetag").requestFocusInWindow();
				}
			}
		});
		
		// descrizione Taglie
		txt_vett.get("giacen_codetag").addFocusListener(focusListener);
		txt_vett.get("giacen_codetag").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {} 
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("giacen_codecol").requestFocusInWindow();
				}
			}
		});
		
		// descrizione Colori
		txt_vett.get("giacen_codecol").addFocusListener(focusListener);
		txt_vett.get("giacen_codecol").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {} 
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter on the last key runs the key validation. Its result is not used here;
					// any warning and focus change come from checkChiavi itself.
					checkChiavi();
					return;
				}
			}
		});
	
		
		// prog extern x prodotti,depositi
		Globs.gest_event(txt_vett.get("giacen_codepro"), btn_vett.get("giacen_codepro"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("giacen_codedep"), btn_vett.get("giacen_codedep"), baseform.getToolBar().btntb_progext);
		
	}
	
	class MyFocusListener implements FocusListener {
		
		@Override
		public void focusGained(FocusEvent arg0) {}
		
		/**
		 * Each focus loss recomputes all derived values. It reloads a description only when the
		 * component is the product or deposit field and its text changed.
		 */
		public void focusLost(FocusEvent arg0) {
			// set dati componenti gestiti dalla classe controller
			settaText(arg0.getComponent());
		}
	}
	
	@Override
	public void initialize() {
		// Grid configuration. LARGCOLS, NAME_COLS and DB_COLS are parallel arrays, matched by
		// position, so they must keep the same length: 12 entries here, 14 with sizes and colors.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[]{120,300,80,300,90,200,80,80,80,80,90,90}; // larghezza delle singole colonne
		lp.NAME_COLS = new String[] {"<html>Codice<br>Prodotto</html>",
		                         "Descrizione Prodotto",
		                         "Deposito ",
		                         "Descrizione Deposito",
		                         "<html>Giacenza<br>Attuale</html>",
		                         "Ubicazione",
		                         "<html>Scorta<br>Minima</html>",
		                         "<html>Lotto<br>Economico</html>",
		                         "<html>Q.ta<br>Ordinata</html>",
		                         "<html>Q.ta<br>Impegnata</html>",
		                         "<html>Ultimo<br>Carico</html>",
		                         "<html>Ultimo<br>Scarico</html>"
		                         }; // nomi da assegnare alle colonne della griglia
		// Two of the listed columns are product and deposit descriptions rather than giacen
		// columns.
		lp.DB_COLS = new String[] {"giacen_codepro","anapro_descript","giacen_codedep","tabdepos_descript","giacen_giacatt",
				"giacen_ubicazione","giacen_scortamin","giacen_lottoecon","giacen_qtaordfor","giacen_qtaimpcli",
				"giacen_ultdtcar","giacen_ultdtscar"}; // colonne effettive sul database
		                            
		lp.QUERY_COLS = "*"; // select da aggiungere alla query
		lp.GROUPBY = ""; // group by da aggiungere alla query
		// Grid rows are sorted by the same four keys, in the same order used for validation and
		// saving.
		lp.ORDERBY = " ORDER BY giacen_codepro ASC,giacen_codedep ASC,giacen_codetag ASC,giacen_codecol ASC";

		 /*
		  * Se abilitato il parametro per la gestione delle taglie e colori allora rendo visibili quelle colonne
		  */
		if(Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
			// With sizes and colors enabled, Taglia and Colore are inserted after the product
			// description, and the same position is added in all three arrays.
			lp.LARGCOLS = new Integer[]{120,300,60,80,80,300,90,200,80,80,80,80,90,90}; // larghezza delle singole colonne
			lp.NAME_COLS = new String[] {"<html>Codice<br>Prodotto</html>",
			                         "Descrizione Prodotto",
			                         "Taglia",
			                         "Colore",
			                         "Deposito ",
			                         "Descrizione Deposito",
			                         "<html>Giacenza<br>Attuale</html>",
			                         "Ubicazione",
			                         "<html>Scorta<br>Minima</html>",
			                         "<html>Lotto<br>Economico</html>",
			                         "<html>Q.ta<br>Ordinata</html>",
			                         "<html>Q.ta<br>Impegnata</html>",
			                         "<html>Ultimo<br>Carico</html>",
			                         "<html>Ultimo<br>Scarico</html>"
			                         }; // nomi da assegnare alle colonne della griglia
			lp.DB_COLS = new String[] {"giacen_codepro","anapro_descript","giacen_codetag","giacen_codecol","giacen_codedep","tabdepos_descript","giacen_giacatt",
					"giacen_ubicazione","giacen_scortamin","giacen_lottoecon","giacen_qtaordfor","giacen_qtaimpcli",
					"giacen_ultdtcar","giacen_ultdtscar"}; // colonne effettive sul database
		}
		else {
			/*
			 * Se non ho abilitato la gestione delle taglie filtro solo le righe senza taglia e colore,
			 * le altre non le voglio caricare in tabella
			 */
			lp.WHERE = lp.WHERE.concat(" @AND giacen_codetag = '' @AND giacen_codecol = ''");
		}
		
		// apertura tabella secondo i parametri di connessione/database impostati
		gest_table = new Gest_Table(context,conn,gl,lp,true);

		// struttura la pagina dei dati
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
		
		// prodotto/deposito
		pnl_vett.put("pnl_codepro",new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEADING,5,10),null));
		new MyLabel(pnl_vett.get("pnl_codepro"),1,20, "Codice Prodotto",SwingConstants.RIGHT,null);
		// The product field, its list button and its description label share the map key
		// giacen_codepro. settaText, settaStato and checkChiavi address all three through that one
		// key.
		txt_vett.put("giacen_codepro",new MyTextField(pnl_vett.get("pnl_codepro"),15,"W025",null));
		// bottone che attiva la funzione di ricerca sul db di Prodotti
		btn_vett.put("giacen_codepro",new MyButton(pnl_vett.get("pnl_codepro"),0,0,null,null,"Lista Prodotti",KeyEvent.VK_ENTER));
		lbl_vett.put("giacen_codepro",new MyLabel(pnl_vett.get("pnl_codepro"),1,50,null,null,Globs.LBL_BORD_1));

		pnl_vett.put("pnl_codedep",new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEADING,5,10),null));
		new MyLabel(pnl_vett.get("pnl_codedep"),1,20, "Codice Deposito",SwingConstants.RIGHT,null);
		txt_vett.put("giacen_codedep",new MyTextField(pnl_vett.get("pnl_codedep"),15,"W010",null));
		// bottone che attiva la funzione di ricerca sul db dei Depositi
		btn_vett.put("giacen_codedep",new MyButton(pnl_vett.get("pnl_codedep"),0,0,null,null,"Lista Depositi",KeyEvent.VK_ENTER));
		lbl_vett.put("giacen_codedep",new MyLabel(pnl_vett.get("pnl_codedep"),1,50,null,null,Globs.LBL_BORD_1));
		
		// This panel holds the size and color fields and is hidden by the constructor when sizes
		// and colors are disabled.
		pnl_vett.put("pnl_taglie",new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEADING,5,10),null));
		new MyLabel(pnl_vett.get("pnl_taglie"),1,20, "Taglia",SwingConstants.RIGHT,null);
		txt_vett.put("giacen_codetag",new MyTextField(pnl_vett.get("pnl_taglie"),15,">W010",null));
		new MyLabel(pnl_vett.get("pnl_taglie"),1,8, "Colore",SwingConstants.RIGHT,null);
		txt_vett.put("giacen_codecol",new MyTextField(pnl_vett.get("pnl_taglie"),15,">W010",null));

		// contenitore Tabs
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", JTabbedPane.TOP, false, false,false);
		// tabs giacenze varie
		baseform.creapaneltabs(0,null,"Giacenze");
		// tabs progressivi
		baseform.creapaneltabs(1,null,"Progressivi");
		
		MyPanel panel_delanapro = new MyPanel(baseform.panel_dati,new FlowLayout(FlowLayout.CENTER,5,5),null);
		// Created here but wired in settaeventi.
		btn_delanapro = new MyButton(panel_delanapro,1,25,"no.png",
				"Elimina Prodotti Inesistenti",
				"Cancella dall'archivio delle giacenze tutti i codici dei prodotti che risultano essere inesistenti.",
				0);

		//==================
		// TABS GIACENZE
		//==================
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1,BoxLayout.PAGE_AXIS));

		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		
		// Ubicazione
		MyPanel panel_ubicazione = new MyPanel(panel_tab1,new FlowLayout(FlowLayout.LEFT,5,5),"");
		new MyLabel(panel_ubicazione,1,25,"Ubicazione Merce",null,null);
		txt_vett.put("giacen_ubicazione",new MyTextField(panel_ubicazione,35,"W030",null));
		
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 10)));

		// date giacenza interna
		MyPanel panel_date = new MyPanel(panel_tab1,null,"");
		panel_date.setLayout(new BoxLayout(panel_date,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_dtcarscar = new MyPanel(panel_date,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_dtcarscar,1,25,"Data Ultimo Carico",null,null);
		txt_vett.put("giacen_ultdtcar",new MyTextField(panel_dtcarscar,12,"date",null));
		new MyLabel(panel_dtcarscar,1,28,"Data Ultimo Scarico",SwingConstants.RIGHT,null);
		txt_vett.put("giacen_ultdtscar",new MyTextField(panel_dtcarscar,12,"date",null));

		MyPanel panel_giacinizatt = new MyPanel(panel_date,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_giacinizatt,1,25,"Giacenza Attuale Quantità",null,null);
		txt_vett.put("giacen_giacatt",new MyTextField(panel_giacinizatt,15,"-N010.N003",null));
		new MyLabel(panel_giacinizatt,1,25,"Giacenza Ultimo Inventario Quantità",SwingConstants.RIGHT,null);
		txt_vett.put("giacen_giaciniz",new MyTextField(panel_giacinizatt,15,"-N008.N003",null));

		MyPanel panel_ultprez = new MyPanel(panel_date,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_ultprez,1,25,"Ultimo Prezzo Acquisto",null,null);
		txt_vett.put("giacen_ultprezacq",new MyTextField(panel_ultprez,15,"N007.N006",null));
		new MyLabel(panel_ultprez,1,25,"Ultimo Prezzo Vendita",SwingConstants.RIGHT,null);
		txt_vett.put("giacen_ultprezven",new MyTextField(panel_ultprez,15,"N007.N006",null));

		MyPanel panel_costoiniz = new MyPanel(panel_date,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_costoiniz,1,25,"Ultimo Prezzo Inventario",null,null);
		txt_vett.put("giacen_costoiniz",new MyTextField(panel_costoiniz,15,"N007.N006",null));

		MyPanel panel_pezzi = new MyPanel(panel_date,null,"");
		panel_pezzi.setLayout(new BoxLayout(panel_pezzi,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_giacpez = new MyPanel(panel_pezzi,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_giacpez,1,25,"Giacenza Attuale Pezzi",SwingConstants.LEFT,null);
		txt_vett.put("giacen_giacpezatt",new MyTextField(panel_giacpez,15,"-N008.N003",null));
		new MyLabel(panel_giacpez,1,25,"Giacenza Pezzi Ultimo Inventario",SwingConstants.RIGHT,null);
		txt_vett.put("giacen_giacpeziniz",new MyTextField(panel_giacpez,15,"-N008.N003",null));
		
		MyPanel panel_pezziord = new MyPanel(panel_pezzi,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_pezziord,1,25,"Pezzi Ordinati da Fornitori",null,null);
		txt_vett.put("giacen_pezordfor",new MyTextField(panel_pezziord,15,"-N008.N003",null));
		new MyLabel(panel_pezziord,1,25,"Pezzi Impegnati da Clienti",SwingConstants.RIGHT,null);
		txt_vett.put("giacen_pezimpcli",new MyTextField(panel_pezziord,15,"-N008.N003",null));
		
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));

		// scorta minima
		MyPanel panel_scormar = new MyPanel(panel_tab1,null,"");
		panel_scormar.setLayout(new BoxLayout(panel_scormar,BoxLayout.PAGE_AXIS));

		MyPanel panel_scortalottoec = new MyPanel(panel_scormar,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_scortalottoec,1,25,"Scorta Minima",null,null);
		txt_vett.put("giacen_scortamin",new MyTextField(panel_scortalottoec,15,"-N008.N003",null));
		new MyLabel(panel_scortalottoec,1,25,"Lotto Economico Riordino",SwingConstants.RIGHT,null);
		txt_vett.put("giacen_lottoecon",new MyTextField(panel_scortalottoec,15,"-N008.N003",null));

		MyPanel panel_qtaclifor = new MyPanel(panel_scormar,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_qtaclifor,1,25,"Quantità Ordinata da Fornitori",null,null);
		txt_vett.put("giacen_qtaordfor",new MyTextField(panel_qtaclifor,15,"-N008.N003",null));
		new MyLabel(panel_qtaclifor,1,25,"Quantità Impegnata da Clienti",SwingConstants.RIGHT,null);
		txt_vett.put("giacen_qtaimpcli",new MyTextField(panel_qtaclifor,15,"-N008.N003",null));
		
		MyPanel panel_leadtime = new MyPanel(panel_scormar,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_leadtime,1,25,"Tempo di Arrivo (giorni)",null,null);
		txt_vett.put("giacen_leadtime",new MyTextField(panel_leadtime,15,"N004",null));

		MyPanel panel_dispmargin = new MyPanel(panel_scormar,new FlowLayout(FlowLayout.LEFT,5,5),null);
		new MyLabel(panel_dispmargin,1,25,"Disponibilità",null,null);
		// Created outside txt_vett so that loading and saving skip it; settaText fills it.
		txt_disponibilita = new MyTextField(panel_dispmargin,15,"-N008.N003",null);
		txt_disponibilita.setEnabled(false);
		new MyLabel(panel_dispmargin,1,25,"Margine di Scorta",SwingConstants.RIGHT,null);
		txt_marginescorta = new MyTextField(panel_dispmargin,15,"-N008.N003",null);
		txt_marginescorta.setEnabled(false);
		
		/*
		 *========================
		 * TAB PROGRESSIVI
		 *========================
		 */
		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2,BoxLayout.PAGE_AXIS));

		panel_tab2.add(Box.createVerticalStrut(20));
		
		//  campi con importi
		MyPanel panel_progressivi = new MyPanel(panel_tab2,new GridLayout(10,4,5,10),"Progressivi giacenze");

		// Empty corner cell above the category labels.
		new MyLabel(panel_progressivi,1,16,"",null,null);
		new MyLabel(panel_progressivi,1,16, "Valore Progressivo",SwingConstants.CENTER,null);
		new MyLabel(panel_progressivi,1,16, "Quantità Progressiva",SwingConstants.CENTER,null);
		new MyLabel(panel_progressivi,1,16, "Prezzo Medio",SwingConstants.CENTER,null);
		
		new MyLabel(panel_progressivi,1,16,"Acquisti",null,null);
		txt_vett.put("giacen_valacq",new MyTextField(panel_progressivi,16,"-N010.N003",null));
		txt_vett.put("giacen_qtaacq",new MyTextField(panel_progressivi,16,"N008.N003",null));
		txt_prezacq = new MyTextField(panel_progressivi,16,"N010.N006",null);
		txt_prezacq.setEnabled(false);
		
		new MyLabel(panel_progressivi,1,16,"Vendite",null,null);
		txt_vett.put("giacen_valven",new MyTextField(panel_progressivi,16,"-N010.N003",null));
		txt_vett.put("giacen_qtaven",new MyTextField(panel_progressivi,16,"N008.N003",null));
		txt_prezven = new MyTextField(panel_progressivi,16,"N010.N006",null);
		txt_prezven.setEnabled(false);

		new MyLabel(panel_progressivi,1,16,"Resi a Fornitore",null,null);
		txt_vett.put("giacen_valresifor",new MyTextField(panel_progressivi,16,"-N010.N003",null));
		txt_vett.put("giacen_qtaresifor",new MyTextField(panel_progressivi,16,"N008.N003",null));
		txt_prezresifor = new MyTextField(panel_progressivi,16,"N010.N006",null);
		txt_prezresifor.setEnabled(false);

		new MyLabel(panel_progressivi,1,16,"Resi da Cliente",null,null);
		txt_vett.put("giacen_valresicli",new MyTextField(panel_progressivi,16,"-N010.N003",null));
		txt_vett.put("giacen_qtaresicli",new MyTextField(panel_progressivi,16,"N008.N003",null));
		txt_prezresicli = new MyTextField(panel_progressivi,16,"N010.N006",null);
		txt_prezresicli.setEnabled(false);

		new MyLabel(panel_progressivi,1,16,"In Produzione",null,null);
		txt_vett.put("giacen_valinprod",new MyTextField(panel_progressivi,16,"-N010.N003",null));
		txt_vett.put("giacen_qtainprod",new MyTextField(panel_progressivi,16,"N007.N003",null));
		txt_prezinprod = new MyTextField(panel_progressivi,16,"N010.N006",null);
		txt_prezinprod.setEnabled(false);

		new MyLabel(panel_progressivi,1,16,"Da Produzione",null,null);
		txt_vett.put("giacen_valdaprod",new MyTextField(panel_progressivi,16,"-N010.N003",null));
		txt_vett.put("giacen_qtadaprod",new MyTextField(panel_progressivi,16,"N008.N003",null));
		txt_prezdaprod = new MyTextField(panel_progressivi,16,"N010.N006",null);
		txt_prezdaprod.setEnabled(false);
		
		new MyLabel(panel_progressivi,1,16,"Cali",null,null);
		txt_vett.put("giacen_valcali",new MyTextField(panel_progressivi,16,"-N010.N003",null));
		txt_vett.put("giacen_qtacali",new MyTextField(panel_progressivi,16,"N008.N003",null));
		txt_prezcali = new MyTextField(panel_progressivi,16,"N010.N006",null);
		txt_prezcali.setEnabled(false);
		
		new MyLabel(panel_progressivi,1,16,"Aumenti",null,null);
		txt_vett.put("giacen_valaumen",new MyTextField(panel_progressivi,16,"-N010.N003",null));
		txt_vett.put("giacen_qtaaumen",new MyTextField(panel_progressivi,16,"N007.N003",null));
		txt_prezaumen = new MyTextField(panel_progressivi,16,"N010.N006",null);
		txt_prezaumen.setEnabled(false);

		new MyLabel(panel_progressivi,1,16,"Scarti",null,null);
		txt_vett.put("giacen_valscarti",new MyTextField(panel_progressivi,16,"-N010.N003",null));
		txt_vett.put("giacen_qtascarti",new MyTextField(panel_progressivi,16,"N008.N003",null));
		txt_prezscarti = new MyTextField(panel_progressivi,16,"N010.N006",null);
		txt_prezscarti.setEnabled(false);
		
		//per far si che parta dal top
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 200)));
		
		// setta il primo oggetto del panel chiavi a cui far gestire il FocusGained
		baseform.setFirstKeyFocus(txt_vett.get("giacen_codepro"));
	}

	@Override
	public void finalize(){
		// Cleanup runs only while the exit button is enabled. A screen shown in a JDialog disposes
		// the dialog; any other screen is removed from the main tab container. The connection is
		// then closed and the form released. Because this overrides Object.finalize, the JVM may
		// also call it during garbage collection.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The exact class is compared, so a subclass of JDialog takes the tab branch.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog)context.getTopLevelAncestor()).dispose();
			else { 
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}
}
