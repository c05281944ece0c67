/*
 * Edits the phase 3 technical sheet of a production lot inside the shared production form.
 * initialize builds the list settings, the Prod_Form and every field, putting each field into the
 * txt_vett, chk_vett, rad_vett or btn_vett map under the database column name that settacampi
 * reads and scriviDB writes. The constructor opens its own company connection, then runs
 * initialize, settaeventi and settacampi in that order, because the event wiring looks the
 * components up by key. TBListener sends toolbar buttons either to the shared toolbar logic or to
 * local checks, and MyFocusListener recomputes the linked weights while a record is being
 * modified. stampa prints the selected lots through a SwingWorker that fills the export layout
 * record by record, and finalize releases the list, the toolbar and the connection.
 */
package program.produzione;

import java.awt.Color;
import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Prodfasi;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import program.db.DatabaseActions;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.aziendali.Prodtes;
import program.globs.componenti.mytableinput.MyTableInput;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.generali.Utenti;
import program.globs.Popup_Password;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Statement;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.globs.ConvColumn;
import program.globs.Popup_Export;
import java.awt.FlowLayout;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.SwingConstants;
import program.globs.ListParams;
import program.globs.componenti.MyPanel;
import program.vari.Main;

/**
 * Production screen for phase NUMFASE (3) of a lot: records are only viewed and edited, never
 * created, duplicated or deleted from here.
 *
 * Saves production phase 3 of a lot. It writes the production header, then the technical sheet,
 * then copies a weight back onto a phase 1 movement row. The steps run in that order, and each
 * insert failure ends the save.
 *
 * Screen for the technical sheet of a production lot, restricted to phase NUMFASE (3). The list
 * reads prodtes and left-joins prodsctec, so a lot with no sheet row still appears in the list.
 */
public class prod0130 extends Application
{
	private static final long serialVersionUID = 1L;

	/**
	 * Program identifier handed to ListParams, Prod_Form and every DatabaseActions built in
	 * scriviDB, so the list settings and the rows written by the save are tagged with the same
	 * program name.
	 */
	private String progname = "prod0130";

	/**
	 * Base table of the list; initialize passes it to ListParams, and the prodsctec sheet columns
	 * reach the list only through the JOIN set there.
	 */
	private String tablename = "prodtes";

	/**
	 * Opened once in the constructor and shared by the list, Gest_Prod, the save, the print task
	 * and the lookups; finalize hands it back with Globs.DB.disconnetti, so nothing may use it
	 * after the screen closes.
	 */
	public Connection conn = null;
	/**
	 * A single listener instance is attached to the data fields through setDatiFocus and to the
	 * three key fields, so focusGained and focusLost on the same field share the text remembered
	 * in its str_gain field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Phase number this screen works on. It goes into both the values and the key of the header,
	 * so each lot has its own phase 3 header row.
	 * Single phase value shared by the list filter; changing it changes which prodtes rows this
	 * screen lists.
	 */
	private static int NUMFASE = 3;

	/**
	 * Header labels: settacampi writes the phase text and the open or closed state into the first
	 * two and the last-change line into lbl_info_tot, while settaeventi enlarges and bolds the
	 * first two.
	 */
	private MyLabel lbl_fasedesc = null;
	private MyLabel lbl_fasestat = null;
	private MyLabel lbl_info_tot = null;

	/**
	 * Shared form built in initialize; its toolbar flags (check_nuovo, check_duplica), its open
	 * mode and its stato_keys and stato_dati flags drive the save, the enabled state and the
	 * header labels.
	 */
	public Prod_Form baseform = null;

	/**
	 * List manager over prodtes filtered to NUMFASE; settacampi reads the selected row from its
	 * model, and the find and save branches of TBListener rewrite its DB_FILTRO before requerying.
	 */
	private Gest_Table gest_table = null;
	public ArrayList<Gest_Lancio> gl_vett = null;

	/**
	 * Replaced on every stampa call; the print task reads rs_dati, vettdf and vettdc from the
	 * instance created by that call.
	 */
	private Print_Export export = null;

	/**
	 * Built with the same connection and NUMFASE; TBListener asks it for checkRequisiti before
	 * new, modify or duplicate, and settaPredef uses pulisci_vett when a new record is started.
	 */
	public Gest_Prod gestprod = null;
	
	
	/**
	 * Builds the screen in a fixed order: connection, helpers, components, colours, event wiring,
	 * toolbar trimming, key data, starting tab and finally the first display in view mode.
	 */
	public prod0130(Gest_Lancio gl, String args)
	{
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		
		// Without a connection the constructor stops after the message, leaving baseform and
		// gestprod null; settacampi returns at once when baseform is null.
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		// Gest_Prod receives the connection opened just above and the phase number, so it has to
		// come after the null check.
		this.gestprod = new Gest_Prod(conn, context, gl, NUMFASE);
		this.gc = new Gest_Color(gl.applic);
		
		// initialize must run before gc.setComponents and settaeventi: the colour helper works on
		// the components it creates, and settaeventi calls get on the text, button and radio maps
		// by key.
		initialize();
		gc.setComponents(this);

		settaeventi();
		
		// New, duplicate, delete and the invoice/DDT button are disabled and hidden, so from this
		// toolbar a record can only be viewed, modified, printed or searched.
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		baseform.getToolBar().btntb_nuovo.setVisible(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setVisible(false);
		baseform.getToolBar().btntb_delete.setEnabled(false);
		baseform.getToolBar().btntb_delete.setVisible(false);
		baseform.getToolBar().btntb_fattddt.setEnabled(false);
		baseform.getToolBar().btntb_fattddt.setVisible(false);
		
		// Registers every component map with the launcher object gl, with option OPT_NULL.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// DEFTABINDEX is an optional launch parameter naming the tab to show first; a missing or
		// empty value keeps the default tab.
		String tmptabindex = Gest_Lancio.getTmpFixValue(gl.confapp, "DEFTABINDEX", Gest_Lancio.PAR_VALUE);
		
		if (tmptabindex!=null && !tmptabindex.isEmpty()) 
		{
			int tabindex = Globs.chartoint(tmptabindex);
			// Only an index inside the tab range is applied: with three tabs, a value of 2 selects
			// the last one, while 3 or a negative number is ignored.
			if (tabindex>=0 && tabindex<baseform.tabbedpane.getTabCount())
				baseform.tabbedpane.setSelectedIndex(tabindex);
		}

		// The first display is in view mode with values loaded, which fills the fields from the
		// selected list row, or clears them when there is none, and then sets the enabled state.
		settacampi(Globs.MODE_VIS, true);

	}

	/**
	 * Runs from the checknew_pers toolbar event. On a new record it first clears Gest_Prod's
	 * vectors, then copies the phase 1 work type and product type stored in the prodfasi record
	 * into the two combo boxes, using the stored integers directly as combo indexes.
	 */
	@Override
	public void settaPredef()
	{
		if (baseform.getToolBar().check_nuovo) 
			gestprod.pulisci_vett();

		// When Prodfasi.findrecord returns null no defaults are copied and both combos keep their
		// current selection.
		MyHashMap prodfasi = Prodfasi.findrecord(conn);
		if (prodfasi!=null)
		{
			cmb_vett.get("prodtes_typelav").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typelav"));
			cmb_vett.get("prodtes_protype").setSelectedIndex(prodfasi.getInt("prodfasi_f1_typepro"));
		}
	}

	public void aggiorna_totali_fissi() {}
	
	/**
	 * Refreshes the product description label from Anapro. A null component forces the lookup,
	 * which is how settacampi calls it after loading a record; otherwise the lookup runs only when
	 * the product code field leaves focus with changed text, so other fields never cause a
	 * database read here.
	 */
	@Override
	public void settaText(Component comp)
	{
		if (comp==null || (comp.equals(txt_vett.get("prodtes_procode")) && txt_vett.get("prodtes_procode").isTextChanged()))
		{
			Anapro.findrecord_obj(conn, txt_vett.get("prodtes_procode"), 
					lbl_vett.get("prodtes_prodesc"), Globs.DEF_STRING);
		}
	}
	
	/**
	 * Enables components from the form's two flags: stato_keys for the three lot key fields and
	 * stato_dati for everything else. A text field whose key is not one of those three names
	 * always follows stato_dati, so a new key field has to be added to the checks below.
	 */
	@Override
	public void settaStato()
	{
		for (Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet())
		{
			// The key names are compared ignoring case, so the map keys must equal these column
			// names apart from case.
			if (entry.getKey().equalsIgnoreCase("prodtes_dtlottoapert"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
			if (entry.getKey().equalsIgnoreCase("prodtes_numlotto"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
			if (entry.getKey().equalsIgnoreCase("prodtes_numfase"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Map.Entry<String, MyTextArea> entry: txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyRadioButton> entry: rad_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyButton> entry: btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyCheckBox> entry: chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
	}
	
	/**
	 * Loads the record selected in the list into every component, by column name, once setOpenMode
	 * has switched the form. Each map key must be a column of the list row, because row.getString,
	 * getInt and getBoolean read it by that name. Whatever happens, the finally block refreshes
	 * the description label and the enabled state.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		if (baseform == null) return;
		// When setOpenMode reports that values are not to be loaded, only the enabled state is
		// refreshed and the fields keep their content.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) 
		{
			settaStato();
			return;
		}

		MyHashMap row = null;

		try
		{
			// When the model yields no row for the current selection, the form switches to
			// clearing mode, so every field below is emptied instead of read.
			row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());

			if (row == null)
				baseform.puli = true;
			
			// puli decides between loading and clearing for every group below; it may already be
			// true from the form, in which case the fields are cleared even though a row exists.
			for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			
			// Combo indexes come straight from the integer column, so stored values must be valid
			// positions; cleared combos go to index 0.
			for (Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}
			
			// Every button group is cleared before values are set, because in a ButtonGroup
			// setSelected(false) cannot deselect the selected button; without this a pair whose
			// stored values are both false would keep the previous record's choice.
			for (Map.Entry<String, MyRadioButton> entry: rad_vett.entrySet())
				entry.getValue().getRadioBtnGroup().clearSelection();
			
			// Each radio button of a yes/no pair has its own boolean column, so a pair is restored
			// by setting both buttons; if both columns are true, the button set later stays
			// selected, since the group keeps only one.
			for (Map.Entry<String, MyRadioButton> entry: rad_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}
			
			// Checkboxes are independent and map one to one onto boolean columns; cleared mode
			// unticks them all.
			for (Map.Entry<String, MyCheckBox> entry: chk_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}

			for (Map.Entry<String, MyTextArea> entry: txa_vett.entrySet())
			{
				if (!baseform.puli)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			// Status label: the phase number comes from the row, and the state text from
			// prodtes_statofase, shown with the positive or negative colour on a gray background.
			if (!baseform.puli)
			{
				lbl_fasedesc.setText("Fase "+row.getString("prodtes_numfase"));

				String fasestat = "Aperta";
				lbl_fasestat.setBackground(Color.gray);
				lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
				// Only the value 1 marks the phase closed ('Chiusa'); 0 or any other value shows
				// it as open.
				if (row.getInt("prodtes_statofase").equals(1)) 
				{
					fasestat = "Chiusa";
					lbl_fasestat.setBackground(Color.gray);
					lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALNEG);
				}
				lbl_fasestat.setText(fasestat);
			}
			else
			{
				// With no record the label shows NUMFASE and an open phase, the same state that
				// scriviDB writes with statofase 0.
				lbl_fasedesc.setText("Fase "+NUMFASE);

				lbl_fasestat.setText("Aperta");
				lbl_fasestat.setBackground(Color.gray);
				lbl_fasestat.setForeground(Gest_Color.DEFCOL_VALPOS);
			}

			// The last-change line needs a loaded row and a user name; an empty prodtes_utlastagg
			// leaves the label at Globs.DEF_STRING.
			if (!baseform.puli && row != null) 
			{
				String str = Globs.DEF_STRING;
				// The stored prodtes_dtlastagg is converted from its database datetime form to the
				// display format by Globs.convdate before being appended after the user name.
				if (!row.getString("prodtes_utlastagg").isEmpty())
					str = "Ultima modifica: "+row.getString("prodtes_utlastagg")+" in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, row.getString("prodtes_dtlastagg"));
				lbl_info_tot.setText(str);
			}
			else
				lbl_info_tot.setText(Globs.DEF_STRING);

		}
		catch (Exception e)
		{
			// Any failure while filling, such as a map key that is not a column of the row, is
			// reported through gest_errore instead of leaving the screen half loaded without
			// notice.
			Globs.gest_errore(context, e, true, true);
		}
		finally
		{
			// Runs even after an error, so the description label and the enabled state always
			// match the mode just set.
			settaText(null);
			settaStato();
		}
	}
	
	/**
	 * Validates the lot key before asking the toolbar whether it is new. Date, lot code and the
	 * hidden phase field are required; each failure shows a warning, moves focus to that field and
	 * returns false. The key sent to the check uses NUMFASE instead of the typed phase value, so
	 * the phase always matches this screen.
	 */
	@Override
	public Boolean checkChiavi() 
	{
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("prodtes_numlotto").getText().isEmpty())
		{
			Globs.mexbox(context, "Numero Lotto", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("prodtes_numlotto"));
			return false;
		}
		
		if (txt_vett.get("prodtes_dtlottoapert").getText().isEmpty())
		{
			Globs.mexbox(context, "Data Apertura Lotto", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("prodtes_dtlottoapert"));
			return false;
		}

		// The phase field is hidden, so it counts as empty when getInt yields Globs.DEF_INT; its
		// value arrives only from a loaded row.
		if (txt_vett.get("prodtes_numfase").getInt().equals(Globs.DEF_INT))
		{
			Globs.mexbox(context, "Numero Fase di Produzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("prodtes_numfase"));
			return false;
		}
		
		// Key order must match the list key: opening date in database format, lot code, then
		// phase.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("prodtes_dtlottoapert").getDateDB());
		val_keys.add(txt_vett.get("prodtes_numlotto").getText());
		val_keys.add(String.valueOf(NUMFASE));
		// Runs the toolbar's checknew action with these keys against the list; checkChiavi returns
		// true afterwards whatever that action decides.
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);

		return true;
	}

	/**
	 * No data field is required: the method always returns true, so scriviDB works on whatever the
	 * form holds.
	 */
	@Override
	public Boolean checkDati() 
	{
		String msg = "Campo Obbligatorio";

		return true;
	}

	/**
	 * Saves in three dependent steps: the prodtes header for this lot and NUMFASE, the prodsctec
	 * sheet keyed by the same date and lot, then the phase 1 weight change. A failed header or
	 * sheet insert shows an error and returns false before the later steps run; failures in the
	 * weight step are only reported, and the value returned is the sheet insert's.
	 */
	@Override
	public Boolean  scriviDB(){

		boolean ret = false;
		String table = "prodsctec";
		DatabaseActions tab_prodsctec = null;
		DatabaseActions tab_prodtes = null;
		// statofase is always saved as 0, so a save from this screen writes the phase as open.
		Integer statofase = 0;
		String responsabile = null;

		// The responsible user is put into the values only for a new or duplicated record; on a
		// modification the column is left out of the values map.
		if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
			responsabile = Globs.UTENTE.getString("utenti_name");
		}

		// SALVO LA TESTATA DI PRODUZIONE
		tab_prodtes = new DatabaseActions(context, conn, "prodtes", progname);
		// Header values: the three key columns, plus the last-change user from Globs.UTENTE and
		// the current datetime in database format.
		tab_prodtes.values.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
		tab_prodtes.values.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
		tab_prodtes.values.put("prodtes_numfase", NUMFASE);
		if (responsabile != null) {
			tab_prodtes.values.put("prodtes_responsabile", responsabile);
		}
		tab_prodtes.values.put("prodtes_statofase", statofase);
		tab_prodtes.values.put("prodtes_utlastagg", Globs.UTENTE.getString("utenti_name"));
		tab_prodtes.values.put("prodtes_dtlastagg",Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

		// The where map repeats the same three key columns, so the header is addressed by opening
		// date, lot code and NUMFASE.
		tab_prodtes.where.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
		tab_prodtes.where.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
		tab_prodtes.where.put("prodtes_numfase", NUMFASE);

		// A false result ends the save here, before the sheet or the movement is touched.
		ret = tab_prodtes.insert(Globs.DB_ALL);
		if (ret == false) {
			Globs.mexbox(context,"Errore","Errore salvataggio testata di produzione!",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// SALVO I DATI DELLA SCHEDA TECNICA
		tab_prodsctec = new DatabaseActions(context, conn, table, progname);
		// The sheet key is read back from the header's values map rather than from the fields, so
		// both rows carry exactly the same date and lot code.
		tab_prodsctec.values.put("prodsctec_dtlottoapert", tab_prodtes.values.getDateDB("prodtes_dtlottoapert"));
		tab_prodsctec.values.put("prodsctec_numlotto", tab_prodtes.values.getString("prodtes_numlotto"));
		tab_prodsctec.values.put("prodsctec_prodesc", txt_vett.get("prodsctec_prodesc").getText());
		tab_prodsctec.values.put("prodsctec_pronaz", txt_vett.get("prodsctec_pronaz").getText());
		tab_prodsctec.values.put("prodsctec_proparte", txt_vett.get("prodsctec_proparte").getText());
		// Checkboxes and radio buttons are stored as booleans; every yes/no pair is saved as two
		// columns (_s and _n), so a question left unanswered stores both as false.
		tab_prodsctec.values.put("prodsctec_proflagcong", chk_vett.get("prodsctec_proflagcong").isSelected());
		tab_prodsctec.values.put("prodsctec_proflagfresco", chk_vett.get("prodsctec_proflagfresco").isSelected());
		tab_prodsctec.values.put("prodsctec_proflagosso", rad_vett.get("prodsctec_proflagosso").isSelected());
		tab_prodsctec.values.put("prodsctec_proflagdisosso", rad_vett.get("prodsctec_proflagdisosso").isSelected());
		tab_prodsctec.values.put("prodsctec_proflagcotenna", rad_vett.get("prodsctec_proflagcotenna").isSelected());
		tab_prodsctec.values.put("prodsctec_proflagscotenna",rad_vett.get("prodsctec_proflagscotenna").isSelected());
		tab_prodsctec.values.put("prodsctec_carnflagimmers_s",rad_vett.get("prodsctec_carnflagimmers_s").isSelected());
		tab_prodsctec.values.put("prodsctec_carnflagimmers_n",rad_vett.get("prodsctec_carnflagimmers_n").isSelected());
		// Numeric fields are read with getDouble or getInt according to the column, text fields
		// with getText.
		tab_prodsctec.values.put("prodsctec_carnqtacaloscong", txt_vett.get("prodsctec_carnqtacaloscong").getDouble());
		tab_prodsctec.values.put("prodsctec_carnqta", txt_vett.get("prodsctec_carnqta").getDouble());
		tab_prodsctec.values.put("prodsctec_carnraffredd", txt_vett.get("prodsctec_carnraffredd").getDouble());
		tab_prodsctec.values.put("prodsctec_carnqtacaloraff", txt_vett.get("prodsctec_carnqtacaloraff").getDouble());
		tab_prodsctec.values.put("prodsctec_sircarnqta", txt_vett.get("prodsctec_sircarnqta").getDouble());
		tab_prodsctec.values.put("prodsctec_sircarntemp", txt_vett.get("prodsctec_sircarntemp").getDouble());
		tab_prodsctec.values.put("prodsctec_sircarntemp_2", txt_vett.get("prodsctec_sircarntemp_2").getDouble());

		tab_prodsctec.values.put("prodsctec_sirperc", txt_vett.get("prodsctec_sirperc").getDouble());
		tab_prodsctec.values.put("prodsctec_sirqta", txt_vett.get("prodsctec_sirqta").getDouble());
		tab_prodsctec.values.put("prodsctec_sirsalamzang", txt_vett.get("prodsctec_sirsalamzang").getDouble());
		tab_prodsctec.values.put("prodsctec_sirsalamtemp", txt_vett.get("prodsctec_sirsalamtemp").getDouble());
		tab_prodsctec.values.put("prodsctec_sirsalamtemp_2", txt_vett.get("prodsctec_sirsalamtemp_2").getDouble());
		tab_prodsctec.values.put("prodsctec_sirflagdosag_s", rad_vett.get("prodsctec_sirflagdosag_s").isSelected());
		tab_prodsctec.values.put("prodsctec_sirflagdosag_n", rad_vett.get("prodsctec_sirflagdosag_n").isSelected());
		// Times are saved as the text shown in the field, while dates go through getDateDB.
		tab_prodsctec.values.put("prodsctec_sircarntime", txt_vett.get("prodsctec_sircarntime").getText());
		tab_prodsctec.values.put("prodsctec_sircarntime_2", txt_vett.get("prodsctec_sircarntime_2").getText());
		tab_prodsctec.values.put("prodsctec_zangtempiflag", chk_vett.get("prodsctec_zangtempiflag").isSelected());
		tab_prodsctec.values.put("prodsctec_zanggiriminuto", txt_vett.get("prodsctec_zanggiriminuto").getInt());
		tab_prodsctec.values.put("prodsctec_zangtotminuti", txt_vett.get("prodsctec_zangtotminuti").getInt());
		tab_prodsctec.values.put("prodsctec_zangtotcicli", txt_vett.get("prodsctec_zangtotcicli").getInt());
		tab_prodsctec.values.put("prodsctec_zangtempiniz", txt_vett.get("prodsctec_zangtempiniz").getDouble());
		tab_prodsctec.values.put("prodsctec_zangtempiniz_2", txt_vett.get("prodsctec_zangtempiniz_2").getDouble());
		tab_prodsctec.values.put("prodsctec_zangtempiniz_3", txt_vett.get("prodsctec_zangtempiniz_3").getDouble());
		tab_prodsctec.values.put("prodsctec_zangtempiniz_4", txt_vett.get("prodsctec_zangtempiniz_4").getDouble());

		tab_prodsctec.values.put("prodsctec_zangtempfine", txt_vett.get("prodsctec_zangtempfine").getDouble());
		tab_prodsctec.values.put("prodsctec_zangtempfine_2", txt_vett.get("prodsctec_zangtempfine_2").getDouble());
		tab_prodsctec.values.put("prodsctec_zangctrlvis_s", rad_vett.get("prodsctec_zangctrlvis_s").isSelected());
		tab_prodsctec.values.put("prodsctec_zangctrlvis_n", rad_vett.get("prodsctec_zangctrlvis_n").isSelected());
		tab_prodsctec.values.put("prodsctec_zangctrlvis_s_2", rad_vett.get("prodsctec_zangctrlvis_s_2").isSelected());
		tab_prodsctec.values.put("prodsctec_zangctrlvis_n_2", rad_vett.get("prodsctec_zangctrlvis_n_2").isSelected());
		tab_prodsctec.values.put("prodsctec_rifilstamp", txt_vett.get("prodsctec_rifilstamp").getDouble());
		tab_prodsctec.values.put("prodsctec_flaglottovis_s", rad_vett.get("prodsctec_flaglottovis_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flaglottovis_n", rad_vett.get("prodsctec_flaglottovis_n").isSelected());
		tab_prodsctec.values.put("prodsctec_ctrltacchino", txt_vett.get("prodsctec_ctrltacchino").getText());
		tab_prodsctec.values.put("prodsctec_ccp2tempcottforn", txt_vett.get("prodsctec_ccp2tempcottforn").getDouble());
		tab_prodsctec.values.put("prodsctec_ccp2tempcottcuor", txt_vett.get("prodsctec_ccp2tempcottcuor").getDouble());
		tab_prodsctec.values.put("prodsctec_ccp2timecott_1", txt_vett.get("prodsctec_ccp2timecott_1").getDouble());

		tab_prodsctec.values.put("prodsctec_ccp2daterilev", txt_vett.get("prodsctec_ccp2daterilev").getDateDB());
		tab_prodsctec.values.put("prodsctec_ccp2timerilev", txt_vett.get("prodsctec_ccp2timerilev").getText());
		// Each signature is saved as a pair: the user name in the ...ute column, filled by the
		// login button, and the shown description in the matching ...des column.
		tab_prodsctec.values.put("prodsctec_ccp2ctrlnameute",txt_vett.get("prodsctec_ccp2ctrlnameute").getText());
		tab_prodsctec.values.put("prodsctec_ccp2ctrlnamedes",txt_vett.get("prodsctec_ccp2ctrlnamedes").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesiute",txt_vett.get("prodsctec_ctrlpreppesiute").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesides",txt_vett.get("prodsctec_ctrlpreppesides").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesiute_2",txt_vett.get("prodsctec_ctrlpreppesiute_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesides_2",txt_vett.get("prodsctec_ctrlpreppesides_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesiute_3",txt_vett.get("prodsctec_ctrlpreppesiute_3").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpreppesides_3",txt_vett.get("prodsctec_ctrlpreppesides_3").getText());

		tab_prodsctec.values.put("prodsctec_ctrlpesoscongute",txt_vett.get("prodsctec_ctrlpesoscongute").getText());
		tab_prodsctec.values.put("prodsctec_ctrlpesoscongdes",txt_vett.get("prodsctec_ctrlpesoscongdes").getText());
		tab_prodsctec.values.put("prodsctec_ctrlsiringute_1",txt_vett.get("prodsctec_ctrlsiringute_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlsiringdes_1",txt_vett.get("prodsctec_ctrlsiringdes_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlsiringute_2",txt_vett.get("prodsctec_ctrlsiringute_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlsiringdes_2",txt_vett.get("prodsctec_ctrlsiringdes_2").getText());

		tab_prodsctec.values.put("prodsctec_ctrlstampute_1",txt_vett.get("prodsctec_ctrlstampute_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_1",txt_vett.get("prodsctec_ctrlstampdes_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_2",txt_vett.get("prodsctec_ctrlstampute_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_2",txt_vett.get("prodsctec_ctrlstampdes_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_3",txt_vett.get("prodsctec_ctrlstampute_3").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_3",txt_vett.get("prodsctec_ctrlstampdes_3").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_4",txt_vett.get("prodsctec_ctrlstampute_4").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_4",txt_vett.get("prodsctec_ctrlstampdes_4").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_5",txt_vett.get("prodsctec_ctrlstampute_5").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_5",txt_vett.get("prodsctec_ctrlstampdes_5").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_6",txt_vett.get("prodsctec_ctrlstampute_6").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_6",txt_vett.get("prodsctec_ctrlstampdes_6").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_7",txt_vett.get("prodsctec_ctrlstampute_7").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_7",txt_vett.get("prodsctec_ctrlstampdes_7").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampute_8",txt_vett.get("prodsctec_ctrlstampute_8").getText());
		tab_prodsctec.values.put("prodsctec_ctrlstampdes_8",txt_vett.get("prodsctec_ctrlstampdes_8").getText());

		tab_prodsctec.values.put("prodsctec_ctrlcottute_1",txt_vett.get("prodsctec_ctrlcottute_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlcottdes_1",txt_vett.get("prodsctec_ctrlcottdes_1").getText());
		tab_prodsctec.values.put("prodsctec_ctrlcottute_2",txt_vett.get("prodsctec_ctrlcottute_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlcottdes_2",txt_vett.get("prodsctec_ctrlcottdes_2").getText());
		tab_prodsctec.values.put("prodsctec_flagraffrtime48_s",rad_vett.get("prodsctec_flagraffrtime48_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtime48_n",rad_vett.get("prodsctec_flagraffrtime48_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtemp48_s",rad_vett.get("prodsctec_flagraffrtemp48_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtemp48_n",rad_vett.get("prodsctec_flagraffrtemp48_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagqualstrut_s",rad_vett.get("prodsctec_flagqualstrut_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagqualstrut_n",rad_vett.get("prodsctec_flagqualstrut_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagqualgusto_s",rad_vett.get("prodsctec_flagqualgusto_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagqualgusto_n",rad_vett.get("prodsctec_flagqualgusto_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagconfinteg_s",rad_vett.get("prodsctec_flagconfinteg_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagconfinteg_n",rad_vett.get("prodsctec_flagconfinteg_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagconflotto_s",rad_vett.get("prodsctec_flagconflotto_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagconflotto_n",rad_vett.get("prodsctec_flagconflotto_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3past6m_s",rad_vett.get("prodsctec_flagccp3past6m_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3past6m_n",rad_vett.get("prodsctec_flagccp3past6m_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3past9m_s",rad_vett.get("prodsctec_flagccp3past9m_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3past9m_n",rad_vett.get("prodsctec_flagccp3past9m_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtime36_s",rad_vett.get("prodsctec_flagraffrtime36_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtime36_n",rad_vett.get("prodsctec_flagraffrtime36_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtemp36_s",rad_vett.get("prodsctec_flagraffrtemp36_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagraffrtemp36_n",rad_vett.get("prodsctec_flagraffrtemp36_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagimballinteg_s",rad_vett.get("prodsctec_flagimballinteg_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagimballinteg_n",rad_vett.get("prodsctec_flagimballinteg_n").isSelected());
		tab_prodsctec.values.put("prodsctec_ccp3ctrlnameute",txt_vett.get("prodsctec_ccp3ctrlnameute").getText());
		tab_prodsctec.values.put("prodsctec_ccp3ctrlnamedes",txt_vett.get("prodsctec_ccp3ctrlnamedes").getText());
		tab_prodsctec.values.put("prodsctec_ctrldescigiene",txt_vett.get("prodsctec_ctrldescigiene").getText());
		tab_prodsctec.values.put("prodsctec_ctrlnameigiene",txt_vett.get("prodsctec_ctrlnameigiene").getText());
		tab_prodsctec.values.put("prodsctec_ctrlrespnameute",txt_vett.get("prodsctec_ctrlrespnameute").getText());
		tab_prodsctec.values.put("prodsctec_ctrlrespnamedes",txt_vett.get("prodsctec_ctrlrespnamedes").getText());
		tab_prodsctec.values.put("prodsctec_ctrlnitritiute",txt_vett.get("prodsctec_ctrlnitritiute").getText());
		tab_prodsctec.values.put("prodsctec_ctrlnitritiute_2",txt_vett.get("prodsctec_ctrlnitritiute_2").getText());
		tab_prodsctec.values.put("prodsctec_ctrlnitritides",txt_vett.get("prodsctec_ctrlnitritides").getText());
		tab_prodsctec.values.put("prodsctec_ctrlnitritides_2",txt_vett.get("prodsctec_ctrlnitritides_2").getText());

		tab_prodsctec.values.put("prodsctec_flagccp3past3m_s",rad_vett.get("prodsctec_flagccp3past3m_s").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3past3m_n",rad_vett.get("prodsctec_flagccp3past3m_n").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3intero",chk_vett.get("prodsctec_flagccp3intero").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3meta",chk_vett.get("prodsctec_flagccp3meta").isSelected());
		tab_prodsctec.values.put("prodsctec_flagccp3nylon",chk_vett.get("prodsctec_flagccp3nylon").isSelected());
		tab_prodsctec.values.put("prodsctec_note",txt_vett.get("prodsctec_note").getText());
		// prodsctec_aggfase3 is set to true on every save from this screen.
		tab_prodsctec.values.put("prodsctec_aggfase3", true);

		// The sheet key has no phase column: there is one prodsctec row per opening date and lot
		// code, whatever the phase.
		tab_prodsctec.where.put("prodsctec_dtlottoapert", tab_prodtes.values.getDateDB("prodtes_dtlottoapert"));
		tab_prodsctec.where.put("prodsctec_numlotto", tab_prodtes.values.getString("prodtes_numlotto"));

		ret = tab_prodsctec.insert(Globs.DB_ALL);
		if (ret == false) {
			Globs.mexbox(context,"Errore","Errore salvataggio dati scheda tecnica di produzione!",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// MODIFICA PESO ALLA FASE 1
		String numlotto = tab_prodtes.values.getString("prodtes_numlotto");

		String query = "SELECT * FROM prodmov " + "WHERE "+ "prodmov_dtlottoapert" + " = ?" + " AND "
				+ "prodmov_numlotto" + " = ?" + " AND "
				+ "prodmov_numfase" + " = 1" + " ORDER BY "+"prodmov_numriga";

		// numriga starts at 1, so if no movement with prodmov_typemov 0 is found, or the select
		// fails, the update below targets row 1.
		int numriga = 1;

		try (PreparedStatement ps = conn.prepareStatement(query)) {
			ps.setObject(1, tab_prodtes.values.getDateDB("prodtes_dtlottoapert"));
			ps.setString(2, numlotto);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					// Rows come in numriga order and the loop stops at the first with
					// prodmov_typemov 0; for example rows 1 (type 1), 2 (type 0) and 3 (type 0)
					// give numriga 2.
					if (rs.getInt("prodmov_typemov") == 0) {
						numriga = rs.getInt("prodmov_numriga");
						break;
					}
				}
			}
		} catch (SQLException e) {
			// A failed select is reported without stopping the save; the default row number is
			// then used.
			Globs.gest_errore(context, e, true, false);
		}

		// Only prodmov_pesovar changes, on the phase 1 row picked above; if no such row exists the
		// update matches nothing.
		String upd_query = "UPDATE prodmov SET "
				+ "prodmov_pesovar = ?" +
				" WHERE "+ "prodmov_dtlottoapert" + " = ?" + " AND "
				+ "prodmov_numlotto" + " = ?" + " AND "
				+ "prodmov_numfase" + " = 1" + " AND "
				+ "prodmov_numriga" + " = ?";

		try (PreparedStatement ps = conn.prepareStatement(upd_query)) {
			// The value written is the cooling loss as shown in the field, for example -1.4 when
			// 100 kg of meat became 98.6 kg after cooling.
			ps.setObject(1, txt_vett.get("prodsctec_carnqtacaloraff").getDouble());
			ps.setObject(2, tab_prodtes.values.getDateDB("prodtes_dtlottoapert"));
			ps.setString(3, numlotto);
			ps.setInt(4, numriga);
			ps.executeUpdate();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}

		// ret holds the sheet insert result here; the weight step does not change it.
		return ret;
	}

	/**
	 * Doubles every single quote so a value can sit inside a quoted SQL literal in the filters
	 * TBListener builds, for example L'A becomes L''A; null stays null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Wires the form's events once, after initialize has created the components: focus tracking,
	 * signature buttons, read-only signature fields, keyboard moves between radio buttons, header
	 * fonts and Enter handling on the key fields.
	 */
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() { 
				public void stateChanged(ChangeEvent e){
					baseform.tabbedpane.getSelectedIndex();
				}
			});
		}

		// il bottone accanto al campo permette di verificare l'utente tramite password e inserirlo
		class MyActionInsFirma implements ActionListener {
			public void actionPerformed(ActionEvent event) {
				String key = null;
				// cerco il bottone premuto nell'array di tutti i bottoni di firma
				for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
					if (entry.getValue() == event.getSource()) {
						key = entry.getKey();
					}
				}
				// se non trovo il bottone premuto, allora non so dove scrivere l'utente
				if (key == null) 
					return;

				// A null result from the password dialog leaves both fields unchanged.
				String utente = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente.", Popup_Password.OPT_PASSUTRET, null, null, false);
				if (utente != null) {
					// alcuni oggetti richiedono di inserire solo un responsabile delegato
					if (key.equals("prodsctec_ctrlrespnameute") && !Gest_Prod.checkRespDeleg(context, conn, utente, true)) { 
						return;
					}
					// nell'apposita text inserisco il valore ricevuto
					txt_vett.get(key).setText(utente);
					// A null result from Utenti.findrecord leaves the description field as it was,
					// with only the hidden user field filled; a found record's ResultSet is closed
					// after use.
					ResultSet utenti = Utenti.findrecord(utente);
					if (utenti != null) {
						try {
							// The description field's key is derived by swapping 'ute' for 'des',
							// e.g. prodsctec_ctrlstampute_3 becomes prodsctec_ctrlstampdes_3;
							// replace changes every occurrence, so the pairing needs 'ute' to
							// appear only once in a key.
							key = key.replace("ute", "des");
							if (!utenti.getString("utenti_descript").isEmpty()) {
								txt_vett.get(key).setText(utenti.getString("utenti_descript"));
							} else {
								txt_vett.get(key).setText(utenti.getString("utenti_name"));
							}
							baseform.setFocus((Component)txt_vett.get(key));
							utenti.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		MyActionInsFirma actionInsFirma = new MyActionInsFirma();

		// se viene premuto il tasto accanto al testo, deve essere pulito
		class MyActionDelFirma implements ActionListener {
			/**
			 * Shared handler of every delete button, keyed like the description field: it clears
			 * that field, then derives the user field key by swapping 'des' for 'ute', e.g.
			 * prodsctec_ccp2ctrlnamedes to prodsctec_ccp2ctrlnameute, and clears it too, since
			 * scriviDB saves both.
			 */
			public void actionPerformed(ActionEvent event) {
				String key = null;
				// individuo il bottone premuto e solo dopo faccio pulizia delle text apposite
				for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
					if (entry.getValue() == event.getSource()) {
						key = entry.getKey();
					}
				}
				if (key == null) 
					return;
				txt_vett.get(key).setText(Globs.DEF_STRING);
				key = key.replace("des", "ute");
				txt_vett.get(key).setText(Globs.DEF_STRING);
			}
		}
		// Each signature row pairs a login button keyed like its user field with a delete button
		// keyed like its description field; a new signature row needs both text fields, both
		// buttons and both registrations below, or the handlers find no field under the key.
		MyActionDelFirma actionDelFirma = new MyActionDelFirma();

		// collego i pulsanti di inserimento e cancellazione firma
		btn_vett.get("prodsctec_ctrlnitritiute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlnitritides").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlnitritiute_2").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlnitritides_2").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlpreppesiute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlpreppesides").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlpreppesiute_2").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlpreppesides_2").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlpreppesiute_3").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlpreppesides_3").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlpesoscongute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlpesoscongdes").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlsiringute_1").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlsiringdes_1").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlsiringute_2").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlsiringdes_2").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_1").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_1").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_2").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_2").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_3").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_3").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_4").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_4").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_5").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_5").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_6").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_6").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_7").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_7").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlstampute_8").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlstampdes_8").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlcottute_1").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlcottdes_1").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlcottute_2").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlcottdes_2").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ccp2ctrlnameute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ccp2ctrlnamedes").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ccp3ctrlnameute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ccp3ctrlnamedes").addActionListener(actionDelFirma);
		btn_vett.get("prodsctec_ctrlrespnameute").addActionListener(actionInsFirma);
		btn_vett.get("prodsctec_ctrlrespnamedes").addActionListener(actionDelFirma);

		// nascondo i campi utente e blocco i campi descrizione
		txt_vett.get("prodsctec_ctrlnitritiute").setVisible(false);
		// The user field is hidden and the description field is read-only and not cancellable, so
		// a signature can only be set through the password dialog and removed through the delete
		// button.
		txt_vett.get("prodsctec_ctrlnitritides").setEditable(false);
		txt_vett.get("prodsctec_ctrlnitritides").setCancelable(false);
		txt_vett.get("prodsctec_ctrlnitritiute_2").setVisible(false);
		txt_vett.get("prodsctec_ctrlnitritides_2").setEditable(false);
		txt_vett.get("prodsctec_ctrlnitritides_2").setCancelable(false);
		txt_vett.get("prodsctec_ctrlpreppesiute").setVisible(false);
		txt_vett.get("prodsctec_ctrlpreppesides").setEditable(false);
		txt_vett.get("prodsctec_ctrlpreppesides").setCancelable(false);
		txt_vett.get("prodsctec_ctrlpreppesiute_2").setVisible(false);
		txt_vett.get("prodsctec_ctrlpreppesides_2").setEditable(false);
		txt_vett.get("prodsctec_ctrlpreppesides_2").setCancelable(false);
		txt_vett.get("prodsctec_ctrlpreppesiute_3").setVisible(false);
		txt_vett.get("prodsctec_ctrlpreppesides_3").setEditable(false);
		txt_vett.get("prodsctec_ctrlpreppesides_3").setCancelable(false);
		txt_vett.get("prodsctec_ctrlpesoscongute").setVisible(false);
		txt_vett.get("prodsctec_ctrlpesoscongdes").setEditable(false);
		txt_vett.get("prodsctec_ctrlpesoscongdes").setCancelable(false);
		txt_vett.get("prodsctec_ctrlsiringute_1").setVisible(false);
		txt_vett.get("prodsctec_ctrlsiringdes_1").setEditable(false);
		txt_vett.get("prodsctec_ctrlsiringdes_1").setCancelable(false);
		txt_vett.get("prodsctec_ctrlsiringute_2").setVisible(false);
		txt_vett.get("prodsctec_ctrlsiringdes_2").setEditable(false);
		txt_vett.get("prodsctec_ctrlsiringdes_2").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_1").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_1").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_1").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_2").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_2").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_2").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_3").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_3").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_3").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_4").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_4").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_4").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_5").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_5").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_5").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_6").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_6").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_6").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_7").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_7").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_7").setCancelable(false);
		txt_vett.get("prodsctec_ctrlstampute_8").setVisible(false);
		txt_vett.get("prodsctec_ctrlstampdes_8").setEditable(false);
		txt_vett.get("prodsctec_ctrlstampdes_8").setCancelable(false);
		txt_vett.get("prodsctec_ctrlcottute_1").setVisible(false);
		txt_vett.get("prodsctec_ctrlcottdes_1").setEditable(false);
		txt_vett.get("prodsctec_ctrlcottdes_1").setCancelable(false);
		txt_vett.get("prodsctec_ctrlcottute_2").setVisible(false);
		txt_vett.get("prodsctec_ctrlcottdes_2").setEditable(false);
		txt_vett.get("prodsctec_ctrlcottdes_2").setCancelable(false);
		txt_vett.get("prodsctec_ccp2ctrlnameute").setVisible(false);
		txt_vett.get("prodsctec_ccp2ctrlnamedes").setEditable(false);
		txt_vett.get("prodsctec_ccp2ctrlnamedes").setCancelable(false);
		txt_vett.get("prodsctec_ccp3ctrlnameute").setVisible(false);
		txt_vett.get("prodsctec_ccp3ctrlnamedes").setEditable(false);
		txt_vett.get("prodsctec_ccp3ctrlnamedes").setCancelable(false);
		txt_vett.get("prodsctec_ctrlrespnameute").setVisible(false);
		txt_vett.get("prodsctec_ctrlrespnamedes").setEditable(false);
		txt_vett.get("prodsctec_ctrlrespnamedes").setCancelable(false);


		// per i radio button TAB e INVIO spostano il focus sul componente successivo
		for (Map.Entry<String, MyRadioButton> entry : rad_vett.entrySet()) {
			// Tab and Enter are taken off each radio button's focus keys and replaced by a key
			// listener that jumps to a chosen component, walking through each yes/no pair and on
			// to the next group.
			Globs.removeKeyFocus(entry.getValue(), KeyEvent.VK_TAB);
			Globs.removeKeyFocus(entry.getValue(), KeyEvent.VK_ENTER);
			// The successor table follows the layout order; a key without an entry, or whose
			// successor is not in the map looked up, leaves compnext null and that button gets no
			// listener.
			Component compnext = null;
			if (entry.getKey().equals("prodsctec_proflagcong")) {
				compnext = chk_vett.get("prodsctec_proflagfresco");
			} else if (entry.getKey().equals("prodsctec_proflagfresco")) {
				compnext = rad_vett.get("prodsctec_proflagosso");
			} else if (entry.getKey().equals("prodsctec_proflagosso")) {
				compnext = rad_vett.get("prodsctec_proflagdisosso");
			} else if (entry.getKey().equals("prodsctec_proflagdisosso")) {
				compnext = rad_vett.get("prodsctec_proflagcotenna");
			} else if (entry.getKey().equals("prodsctec_proflagcotenna")) {
				compnext = rad_vett.get("prodsctec_proflagscotenna");
			} else if (entry.getKey().equals("prodsctec_proflagscotenna")) {
				compnext = rad_vett.get("prodsctec_carnflagimmers_s");
			} else 
			
			if (entry.getKey().equals("prodsctec_carnflagimmers_s")) {
				compnext = rad_vett.get("prodsctec_carnflagimmers_n");
			} else if (entry.getKey().equals("prodsctec_carnflagimmers_n")) {
				compnext = txt_vett.get("prodsctec_carnqtacaloscong");
			} else if (entry.getKey().equals("prodsctec_sirflagdosag_s")) {
				compnext = rad_vett.get("prodsctec_sirflagdosag_n");
			} else if (entry.getKey().equals("prodsctec_sirflagdosag_n")) {
				compnext = txt_vett.get("prodsctec_zangtempiflag");
			} else if (entry.getKey().equals("prodsctec_flaglottovis_s")) {
				compnext = rad_vett.get("prodsctec_flaglottovis_n");
			} else if (entry.getKey().equals("prodsctec_flaglottovis_n")) {
				compnext = txt_vett.get("prodsctec_ctrltacchino");
			} else if (entry.getKey().equals("prodsctec_zangctrlvis_s")) {
				compnext = rad_vett.get("prodsctec_zangctrlvis_n");
			} else if (entry.getKey().equals("prodsctec_zangctrlvis_n")) {
				compnext = txt_vett.get("prodsctec_zangtempfine");
			} else if (entry.getKey().equals("prodsctec_flagraffrtime48_s")) {
				compnext = rad_vett.get("prodsctec_flagraffrtime48_n");
			} else if (entry.getKey().equals("prodsctec_flagraffrtime48_n")) {
				compnext = rad_vett.get("prodsctec_flagraffrtemp48_s");
			} else if (entry.getKey().equals("prodsctec_flagraffrtemp48_s")) {
				compnext = rad_vett.get("prodsctec_flagraffrtemp48_n");
			} else if (entry.getKey().equals("prodsctec_flagraffrtemp48_n")) {
				compnext = rad_vett.get("prodsctec_flagqualstrut_s");
			} else if (entry.getKey().equals("prodsctec_flagqualstrut_s")) {
				compnext = rad_vett.get("prodsctec_flagqualstrut_n");
			} else if (entry.getKey().equals("prodsctec_flagqualstrut_n")) {
				compnext = rad_vett.get("prodsctec_flagqualgusto_s");
			} else if (entry.getKey().equals("prodsctec_flagqualgusto_s")) {
				compnext = rad_vett.get("prodsctec_flagqualgusto_n");
			} else if (entry.getKey().equals("prodsctec_flagqualgusto_n")) {
				compnext = rad_vett.get("prodsctec_flagconfinteg_s");
			} else if (entry.getKey().equals("prodsctec_flagconfinteg_s")) {
				compnext = rad_vett.get("prodsctec_flagconfinteg_n");
			} else if (entry.getKey().equals("prodsctec_flagconfinteg_n")) {
				compnext = rad_vett.get("prodsctec_flagconflotto_s");
			} else if (entry.getKey().equals("prodsctec_flagconflotto_s")) {
				compnext = rad_vett.get("prodsctec_flagconflotto_n");
			} else if (entry.getKey().equals("prodsctec_flagconflotto_n")) {
				compnext = rad_vett.get("prodsctec_flagccp3past9m_s");
			} else if (entry.getKey().equals("prodsctec_flagccp3past9m_s")) {
				compnext = rad_vett.get("prodsctec_flagccp3past9m_n");
			} else if (entry.getKey().equals("prodsctec_flagccp3past9m_n")) {
				compnext = rad_vett.get("prodsctec_flagccp3past6m_s");
			} else if (entry.getKey().equals("prodsctec_flagccp3past6m_s")) {
				compnext = rad_vett.get("prodsctec_flagccp3past6m_n");
			} else if (entry.getKey().equals("prodsctec_flagccp3past6m_n")) {
				compnext = rad_vett.get("prodsctec_flagccp3past3m_s");
			} else if (entry.getKey().equals("prodsctec_flagccp3past3m_s")) {
				compnext = rad_vett.get("prodsctec_flagccp3past3m_n");
			} else if (entry.getKey().equals("prodsctec_flagccp3past3m_n")) {
				compnext = rad_vett.get("prodsctec_flagraffrtime36_s");
			} else if (entry.getKey().equals("prodsctec_flagraffrtime36_s")) {
				compnext = rad_vett.get("prodsctec_flagraffrtime36_n");
			} else if (entry.getKey().equals("prodsctec_flagraffrtime36_n")) {
				compnext = rad_vett.get("prodsctec_flagraffrtemp36_s");
			} else if (entry.getKey().equals("prodsctec_flagraffrtemp36_s")) {
				compnext = rad_vett.get("prodsctec_flagraffrtemp36_n");
			} else if (entry.getKey().equals("prodsctec_flagraffrtemp36_n")) {
				compnext = rad_vett.get("prodsctec_flagimballinteg_s");
			} else if (entry.getKey().equals("prodsctec_flagimballinteg_s")) {
				compnext = rad_vett.get("prodsctec_flagimballinteg_n");
			} else if (entry.getKey().equals("prodsctec_flagimballinteg_n")) {
				compnext = txt_vett.get("prodsctec_ctrldescigiene");
			}
			if (compnext == null) {
				continue;
			}

			// Each instance holds the successor given at construction, so every radio button jumps
			// to its own target.
			class radkeyadp extends KeyAdapter {
				Component compnext = null;
				public radkeyadp(Component compnext) {
					this.compnext = compnext;
				}
				public void keyPressed(KeyEvent key) {
					// Both Tab and Enter ask for focus on the successor; requestFocusInWindow
					// leaves focus unchanged when the target cannot take it.
					if (key.getKeyCode() == KeyEvent.VK_TAB || key.getKeyCode() == KeyEvent.VK_ENTER) {
						compnext.requestFocusInWindow();
					}
				}
			}
			
			KeyAdapter radKeyListener = new radkeyadp(compnext);
			entry.getValue().addKeyListener(radKeyListener);

		}


		// Header labels: the phase text grows by 3 points and the state by 5, both bold;
		// deriveFont takes a float for a size, hence the cast.
		lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont((float)lbl_fasedesc.getFont().getSize()+3));
		lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont(Font.BOLD));
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont((float)lbl_fasestat.getFont().getSize()+5));
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(Font.BOLD));
		// On the opening date, Enter moves to the lot code only while that field is enabled, that
		// is while the key can be edited.
		txt_vett.get("prodtes_dtlottoapert").addFocusListener(focusListener);
		txt_vett.get("prodtes_dtlottoapert").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent key) {}
			public void keyTyped(KeyEvent key) {}
			public void keyPressed(KeyEvent key) {
				if (key.getKeyCode() == KeyEvent.VK_ENTER && txt_vett.get("prodtes_numlotto").isEnabled()) {
					txt_vett.get("prodtes_numlotto").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("prodtes_numlotto").addFocusListener(focusListener);
		// Enter on the lot code, or on the hidden phase field, runs the key check at once, which
		// in turn asks the toolbar whether the key is new.
		txt_vett.get("prodtes_numlotto").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent key) {}
			public void keyTyped(KeyEvent key) {}
			public void keyPressed(KeyEvent key) {
				if (key.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});
		txt_vett.get("prodtes_numfase").addFocusListener(focusListener);
		txt_vett.get("prodtes_numfase").addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent key) {}
			public void keyTyped(KeyEvent key) {}
			public void keyPressed(KeyEvent key) {
				if (key.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
		});

	}

	/**
	 * Prints the lots selected in the list through Print_Export: layout and output file are
	 * prepared on the calling thread, then a SwingWorker runs the queries and writes the document
	 * while stampa returns. It returns false only when the layout or file setup fails; the task's
	 * outcome goes to export.end_doc in done().
	 */
	@Override
	public Boolean stampa(String destin) {
		// A fresh exporter for each call; settaGenerali takes the layout chosen in the toolbar
		// (coordi_code, coordi_progr) and the requested destination.
		export = new Print_Export(null, context, gl);
		if( ! export.settaGenerali( baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr, destin ))
		    return false;

		if( ! export.settaFile(null, Popup_Export.EXP_PDF, true, null, null, null))
		    return false;

		// inizializzo il task per la stampa dei dati
		class MyTask extends SwingWorker<Object, Object> {
	    	/**
	    	 * st is shared with the query thread and the cancel listener so either can reach it;
	    	 * the three maps hold values for body parameters that setta_dati looks up by name.
	    	 */
	    	private PreparedStatement st = null;
	    	private String query = Globs.DEF_STRING;
	    	private MyHashMap CT_VALUES = new MyHashMap();
	    	private MyHashMap CC_VALUES = new MyHashMap();
	    	private MyHashMap CR_VALUES = new MyHashMap();

			/**
			 * Runs off the event thread. For each selected list row it queries the layout's data
			 * table for that lot, writes the fixed parts, a header block on the first record, one
			 * body block per record and the closing blocks, then the last page; it returns RET_OK,
			 * RET_CANCEL, RET_NODATA or RET_ERROR.
			 */
			@Override
			protected String doInBackground() {

				try {
					// genero query dati corpo
					ArrayList<String> fixcols = new ArrayList<String>();
					// Only '*' is passed as the fixed column list, so every column of the data
					// table can be read by name in setta_dati.
					fixcols.add("*");

					// The selected indexes are read once at the start; every selected lot becomes
					// its own document section.
					int [] sel_rows = gest_table.getTable().getSelectedRows();
					String coordi_code = baseform.getToolBar().coordi_code;
					String coordi_appl = baseform.getToolBar().coordi_progr;

					for( int idxrow = 0; idxrow < sel_rows.length; idxrow++ ) {

						MyHashMap row = gest_table.getModel().getRowAt( sel_rows[idxrow] );

						coordi_code = baseform.getToolBar().coordi_code;
						coordi_appl = baseform.getToolBar().coordi_progr;

						// The filter uses @AND placeholders: the first becomes WHERE and the rest
						// AND, giving ' WHERE prodtes_dtlottoapert = ? AND prodtes_numlotto = ?
						// AND prodtes_numfase = ?'.
						String WHERE  = " @AND prodtes_dtlottoapert" + " = ?";
			        	WHERE += " @AND " + "prodtes_numlotto"    + " = ?";
			        	WHERE += " @AND " + "prodtes_numfase"    + " = ?";

			        	WHERE = WHERE.replaceFirst("@AND", "WHERE");
			        	WHERE =  WHERE.replaceAll("@AND", "AND");

			        	// Coordi.getQuery builds the full statement over the layout's base table
			        	// (coordi_tablegen) with this WHERE; the three placeholders are bound
			        	// below.
			        	query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, null, false);

						// esegue query dati corpo
			        	System.out.println(query);
			        	setMessage( 0, "Esecuzione Query..." );
						// A scroll-insensitive, read-only result set is required because the loop
						// moves with last(), first() and isAfterLast() to count and walk the
						// records.
						st = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						// Bind order follows the WHERE: the date as a string, the lot code, then
						// the phase taken from the list row.
						st.setString(1, String.valueOf(row.getDateDB("prodtes_dtlottoapert")));
						st.setString(2, row.getString("prodtes_numlotto"));
						st.setInt(3, row.getInt("prodtes_numfase"));
						// The query runs on its own thread so the cancel button can interrupt it
						// and call st.cancel() while this worker waits in join().
						final Thread t = new Thread(new Runnable() { // thread che esegue la query
							@Override
							public void run() {
								try {
									export.rs_dati = st.executeQuery();
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
							}
						});

						// A cancel listener is added for each selected row; it acts only once the
						// progress panel reports a cancel, then removes itself.
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent ae) {
								if( baseform.progress.isCancel() ) {
									t.interrupt();
									try { st.cancel(); } catch (SQLException e) { }
									baseform.progress.btn_annulla.removeActionListener(this);
								}
							}
						});
						// join blocks the worker until the query thread ends, normally or after a
						// cancel; an interrupt of this worker ends in the InterruptedException
						// branch.
						t.start();
						t.join();
						// A cancel, a failed query or an empty result ends the whole print, not
						// only this lot.
						if( baseform.progress.isCancel() )
							return Globs.RET_CANCEL;
						if ( export.rs_dati == null )
							return Globs.RET_NODATA;
						if( ! export.rs_dati.first() )
							return Globs.RET_NODATA;

						// Each Coordi.findrecord call reads a different group of rows of the same
						// layout; a null group is skipped wherever it would be written.
						ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
						ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
						ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
						ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
						ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
	
						// Page numbering restarts for each lot's document.
						export.npagina_docs = 1;

						// The fixed group is filled from the first record and written before the
						// records are walked.
						if (coordi_ff != null) setta_dati( coordi_ff );
						export.scrivi_fissi();
		
						// Inizializzo barra di avanzamento
						export.rs_dati.last();
						// last() with getRow() gives the record count, at least 1 here since
						// first() succeeded; first() then rewinds.
						final int totrecords = export.rs_dati.getRow();
		
						baseform.progress.init(0, totrecords, 0, false);
		
						export.rs_dati.first();
		
						String str_cur = Globs.DEF_STRING;
						String str_old = Globs.DEF_STRING;
						boolean check_write = false;
		
						// Walks the records with next() until isAfterLast(), checking for a cancel
						// before each one.
						while (true) {
		
							if ( export.rs_dati.isAfterLast() ) {
								break;
							}
							if ( baseform.progress.isCancel() )
								return Globs.RET_CANCEL;
		
							// Progress uses the 1-based row number: record 3 of 12 shows
							// 'Elaborazione Record 3 di 12' and 3*100/12 = 25 %, by integer
							// division.
							baseform.progress.setval(export.rs_dati.getRow());
							setMessage( 0,"Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
							setMessage( 1,(export.rs_dati.getRow() * 100 / totrecords) + " %" );
		
							// The header group is written only on the first record, after the
							// header map's values are reset to the default string.
							if ( export.rs_dati.isFirst() && coordi_ct != null ) {
				        		for (Map.Entry<?, ?> entry : CT_VALUES.entrySet()) {
				                    CT_VALUES.put((String) entry.getKey(), Globs.DEF_STRING);
				                }
		
								setta_dati( coordi_ct );
								export.scrivi_ciclici( coordi_ct );
							}
		
							// CC cursore figlio
			        		if( coordi_cc != null ) {
								// The body group is filled and written once per record, so
								// setta_dati sees that record's columns and row number.
								setta_dati( coordi_cc );
								export.scrivi_ciclici( coordi_cc );
							}
		
							check_write = true;
						    export.rs_dati.next();
						}
						// CF cursore pie`
						if( check_write ) {
			        		// Closing groups are written only if at least one record was walked,
			        		// with the result set already past its last row.
			        		if( coordi_cr != null ) {
								setta_dati( coordi_cr );
								export.scrivi_ciclici( coordi_cr );
							}

			        		if( coordi_cf != null ) {
			        			setta_dati( coordi_cf );
								export.scrivi_ciclici( coordi_cf );
			        		}
						}

						// The maps are emptied so the next lot starts without values from this
						// one.
						CT_VALUES.clear();
						CC_VALUES.clear();
						CR_VALUES.clear();

						// lastpage is raised only around this scrivi_fissi call, so the fixed
						// parts written here are those of the document's last page.
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
		
						// Between lots a new page is added and numbering restarts; after the last
						// lot no page is added.
						if( idxrow < sel_rows.length-1 ) {
							export.add_page(false);
							export.npagina_docs = 1;
						}

						if( ! check_write ) {
							return Globs.RET_NODATA;
						}
					}

				} catch (SQLException e) {
					// An SQL failure stops the remaining lots and returns RET_ERROR; an
					// interruption is treated as a cancel.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

		        return Globs.RET_OK;
		    }

			/**
			 * Runs on the event thread after doInBackground: closes the progress display and
			 * passes the returned code to export.end_doc; if the worker threw, was cancelled or
			 * was interrupted, end_doc gets RET_ERROR or RET_CANCEL instead.
			 */
			@Override
		    protected void done() {
				setMessage( 2,null );
		        String ret = null;

				try {
					ret = (String) get();
					export.end_doc(ret);
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
	        		Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
	        		Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
	        		Globs.gest_errore(context, e, true, false);
				}

		    }

		    /**
		     * Maps the task's message modes onto the progress panel: 0 writes the first message
		     * line, 1 the second, 2 closes the progress; any other mode is ignored.
		     */
		    public void setMessage( int mode, String text ) {
				switch (mode) {
				case 0:	baseform.progress.setmex(1,  text ); break;
				case 1:	baseform.progress.setmex(2,  text ); break;
				case 2:	baseform.progress.finish(); break;
				default: break;
				}
		    }

			/**
			 * Copies one group of layout rows into the exporter. For each layout row whose
			 * coordi_object is 1 or 2 it computes a value for the row's coordi_param name and
			 * stores it in vettdf when coordi_type is 1, otherwise in vettdc; rows with any other
			 * coordi_object are skipped.
			 */
			public void setta_dati( ResultSet rs_coordi ) {
				String param = "", valore = "";
				try {
					// The layout result set is rewound first, so the same group can be filled
					// again for every record.
					rs_coordi.first();
					while (true) {
	
						if ( rs_coordi.isAfterLast() ) {
							break;
						}
						valore = "";
						if( rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2 ) {
		
							param = rs_coordi.getString("coordi_param");
							// Body parameters: VARIND_TYPE is always the default string,
							// RIGACORPOPROG is the current data row number (e.g. '4' on the fourth
							// record), and other names are looked up in the header, body and row
							// maps in that order; a name found in none stays empty.
							if( rs_coordi.getInt("coordi_object") == 2 ) {    // corpo
								if( param.equalsIgnoreCase("VARIND_TYPE") )
									valore = Globs.DEF_STRING;
								else if( param.equalsIgnoreCase("RIGACORPOPROG") ) { // Riga Progressiva
									valore = String.valueOf(export.rs_dati.getRow());
								}
								else if( CT_VALUES.containsKey(param) ) { // cursore testata
									valore = CT_VALUES.get(param).toString();
								}
								else if( CC_VALUES.containsKey(param) ) { // cursore corpo
									valore = CC_VALUES.get(param).toString();
								}
								else if( CR_VALUES.containsKey(param) ) { // cursore riga html
									valore = CR_VALUES.get(param).toString();
								}
							}
							else { // 1-Fissi
								// Fixed parameters name a column of the data query, read from the
								// current record and converted by ConvColumn.convIntValues.
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}
							if( rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		};

		// creo il task
		final MyTask task = new MyTask();

		// avvio il task sul thread di Swing
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		    	// The worker is started from a task queued with invokeLater on the Swing event
		    	// thread.
		    	task.execute();
		    }
		});

		// inizializzo progress bar
		baseform.progress.init(0, 100, 0, false);

		// true only means that the print was started; its outcome reaches the user through end_doc
		// in done().
		return true;
	}
	
	/**
	 * Builds the list, the form, the key panel and every data component. Order matters: gest_table
	 * must exist before Prod_Form, which receives it, and each panel must be put into pnl_vett
	 * before its children look it up by name. Each data component's key is the prodsctec column it
	 * is loaded from and saved to.
	 */
	@Override
	public void initialize() {
		
		/* Inizializzo i parametri per la lista */
		ListParams lp = new ListParams(tablename);		
		// List columns: widths, headers and database columns are parallel arrays and must keep the
		// same length and order.
		lp.PRG_NAME 	= progname;
		lp.LARGCOLS 	= new Integer[]		{80,		70,		70,		90,		300};
		lp.NAME_COLS 	= new String[] 		{"<html>Numero<br>Lotto</html>","<html>Data<br>Apertura</html>","<html>Data<br>Chiusura</html>","Prodotto","Descrizione Prodotto"};
		lp.DB_COLS 		= new String[] 		{"prodtes_numlotto","prodtes_dtlottoapert","prodtes_dtlottochiusd","prodtes_procode","prodtes_prodesc"};
		// LEFT JOIN on opening date and lot code, so the sheet columns of a lot are in its list
		// row (null when the lot has no sheet) and settacampi can read them by name.
		lp.JOIN 		= " LEFT JOIN prodsctec ON prodtes_dtlottoapert = prodsctec_dtlottoapert AND prodtes_numlotto = prodsctec_numlotto";
		// The filter starts with the @AND placeholder and limits the list to NUMFASE, giving '
		// @AND prodtes_numfase = 3'.
		lp.WHERE 		= new StringBuilder(" @AND prodtes_numfase = ").append(NUMFASE).toString();
		lp.GROUPBY 		= "";
		// Newest lots first: by opening date, then lot code, then phase, all descending.
		lp.ORDERBY 		= " ORDER BY prodtes_dtlottoapert DESC,prodtes_numlotto DESC,prodtes_numfase DESC";
		
		/* Inizializzo la gestione di tabella*/
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		/* Passo la classe di gestione tramite il costruttore */
		baseform = new Prod_Form(conn,progname,this,new TBListener(),gest_table,gl);
		
		/* Inserisco il pannello vuoto come chiave */
		pnl_vett.put("pnl_lotto", 		new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.CENTER,5,10),null));
		// Key panel: opening date and lot code, plus a phase field that is hidden because NUMFASE
		// fixes the phase.
		new MyLabel(pnl_vett.get("pnl_lotto"),1,15,"Data apertura lotto",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_dtlottoapert",new MyTextField(pnl_vett.get("pnl_lotto"),12,"date",null));
		new MyLabel(pnl_vett.get("pnl_lotto"),1,12,"Codice Lotto",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_numlotto", new MyTextField(pnl_vett.get("pnl_lotto"),15,"W020",null));
		MyLabel lbl_numfase = new MyLabel(pnl_vett.get("pnl_lotto"),1,15,"Numero Fase",SwingConstants.RIGHT,null);
		txt_vett.put("prodtes_numfase",new MyTextField(pnl_vett.get("pnl_lotto"),3,"N001",null));
		lbl_numfase.setVisible(false);
		txt_vett.get("prodtes_numfase").setVisible(false);
		
		// The phase and state labels sit in the key panel beside the keys; settacampi fills them.
		lbl_fasedesc = new MyLabel(pnl_vett.get("pnl_lotto"),1,10,"",SwingConstants.CENTER,null);
		lbl_fasestat = new MyLabel(pnl_vett.get("pnl_lotto"),1,8,"",SwingConstants.CENTER,Globs.LBL_BORD_1);
		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		
		/* Scelgo la larghezza della col1 e del testo al suo interno */
		int col1_width = 24;
		
		/* Scelgo la larghezza della col2 e del testo al suo interno */
		int col2_width = 28;		
		
		/* Larghezza della col3_width */
		int col3_width = 10;
		
		/* Larghezza della col4_width */
		int col4_width = 8;
		
		/* Scelgo la dimensione del bottone */
		int btn_dim = 11;
		
		/* Per le immagini percorso completo */
		// the folder as a file URL ("file:/C:/..." on Windows, "file:/home/..." elsewhere) for the image URLs below
		String pathimg = new java.io.File(Globs.PATH_IMAGES).toURI().toString();
		
		/* Dimensione per le immagini */
		int smile_dim = 30;
		
		/* Emoji RadioButton */
		String strsmile_si = new StringBuilder("<html><body>")
					.append("<img src='")
					.append(pathimg)
					.append("smile_si.png'" )
					.append(" width=").append(smile_dim)
					.append(" height=").append(smile_dim)
					.append("></body></html>")
					.toString();
		
		// The smile strings are HTML snippets used as radio button text, built from the image
		// folder URL and smile_dim so every yes/no icon is 30 by 30.
		String strsmile_no = new StringBuilder("<html><body>")
					.append("<img src='")
					.append(pathimg)
					.append("smile_no.png'" )
					.append(" width=").append(smile_dim)
					.append(" height=").append(smile_dim)
					.append("></body></html>")
					.toString();
		
		String strsmile_dis = new StringBuilder("<html><body>")
					.append("<img src='")
					.append(pathimg)
					.append("no.png'" )
					.append(" width=").append(smile_dim)
					.append(" height=").append(smile_dim)
					.append("></body></html>")
					.toString();
		
		//-------------------------------------------------------_DATI-------------------------------------------------------//
		pnl_vett.put("pnl_dati1",new MyPanel(baseform.panel_corpo,null,null));

		// Data layout: pnl_dati1 stacks vertically, pnl_dati1_oriz places the two columns side by
		// side, and the hygiene and signature panels follow below them.
		pnl_vett.get("pnl_dati1").setLayout(new BoxLayout(pnl_vett.get("pnl_dati1"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_dati1_oriz",new MyPanel(pnl_vett.get("pnl_dati1"),null,null));
		
		pnl_vett.get("pnl_dati1_oriz").setLayout(new BoxLayout(pnl_vett.get("pnl_dati1_oriz"), BoxLayout.LINE_AXIS));
		
		pnl_vett.put("pnl_daticol1",new MyPanel(pnl_vett.get("pnl_dati1_oriz"),null,null));
		pnl_vett.get("pnl_daticol1").setLayout(new BoxLayout(pnl_vett.get("pnl_daticol1"), BoxLayout.PAGE_AXIS));
		// Column 1 blocks are stacked vertically; each titled block holds rows laid out left to
		// right.
		pnl_vett.put("pnl_col1_q1",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"Prodotto"));
		pnl_vett.get("pnl_col1_q1").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q1"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_prodesc",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_prodesc"),1,col1_width,"Tipo di Prodotto",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_prodesc",new MyTextField(pnl_vett.get("pnl_prodesc"),col2_width,"W128",null));		
		
			pnl_vett.put("pnl_pronaz",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_pronaz"),1,col1_width,"Origine",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_pronaz",new MyTextField(pnl_vett.get("pnl_pronaz"),col2_width,"W060",null));		
		
			pnl_vett.put("pnl_proparte",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_proparte"),1,col1_width,"Parte Anatomica",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_proparte",new MyTextField(pnl_vett.get("pnl_proparte"),col2_width,"W127",null));		
		
			pnl_vett.put("pnl_proflagcong",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				chk_vett.put("prodsctec_proflagcong",new MyCheckBox(pnl_vett.get("pnl_proflagcong"),1,20,"Congelato",false));
				chk_vett.put("prodsctec_proflagfresco",new MyCheckBox(pnl_vett.get("pnl_proflagcong"),1,20,"Fresco",false));
				
			pnl_vett.put("pnl_proflagosso",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
			// Each yes/no pair shares its own ButtonGroup, so selecting one clears the other;
			// settacampi clears these groups before loading.
			ButtonGroup radgrp_proflagosso = new ButtonGroup();
				rad_vett.put("prodsctec_proflagosso",new MyRadioButton(pnl_vett.get("pnl_proflagosso"),radgrp_proflagosso,1,20,"Osso",false,false));
				rad_vett.put("prodsctec_proflagdisosso",new MyRadioButton(pnl_vett.get("pnl_proflagosso"),radgrp_proflagosso,1,20,"Disossato",false,false));
				
			pnl_vett.put("pnl_proflagcotenna",new MyPanel(pnl_vett.get("pnl_col1_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
			ButtonGroup radgrp_proflagcotenna = new ButtonGroup();
				rad_vett.put("prodsctec_proflagcotenna",new MyRadioButton(pnl_vett.get("pnl_proflagcotenna"),radgrp_proflagcotenna,1,20,"Cotenna",false,false));
				rad_vett.put("prodsctec_proflagscotenna",new MyRadioButton(pnl_vett.get("pnl_proflagcotenna"),radgrp_proflagcotenna,1,20,"Scotennato",false,false));
		pnl_vett.put("pnl_col1_q2",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"Carne Congelata KG"));
		pnl_vett.get("pnl_col1_q2").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q2"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_carnflagimmers",new MyPanel(pnl_vett.get("pnl_col1_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_carnflagimmers"),1,col1_width,"Tempi di immersione rispettati",SwingConstants.LEFT,null);
			ButtonGroup radgrp_carnflagimmers = new ButtonGroup();
				rad_vett.put("prodsctec_carnflagimmers_s",new MyRadioButton(pnl_vett.get("pnl_carnflagimmers"),radgrp_carnflagimmers,1,8,"Si",false,false));
				rad_vett.put("prodsctec_carnflagimmers_n",new MyRadioButton(pnl_vett.get("pnl_carnflagimmers"),radgrp_carnflagimmers,1,8,"No",false,false));
		
			pnl_vett.put("pnl_carnqtacaloscong",new MyPanel(pnl_vett.get("pnl_col1_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_carnqtacaloscong"),1,col1_width,"Calo scongelamento Kg",SwingConstants.LEFT,null);
				// Weight fields in kg, read with getDouble by scriviDB; carnqta, carnraffredd,
				// carnqtacaloraff, sirperc, sircarnqta and sirqta are linked by MyFocusListener
				// while a record is modified.
				txt_vett.put("prodsctec_carnqtacaloscong",new MyTextField(pnl_vett.get("pnl_carnqtacaloscong"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_carnqta",new MyPanel(pnl_vett.get("pnl_col1_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_carnqta"),1,col1_width,"Carne fresca/congelata Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_carnqta",new MyTextField(pnl_vett.get("pnl_carnqta"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_carnraffredd",new MyPanel(pnl_vett.get("pnl_col1_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_carnraffredd"),1,col1_width,"Carne raffreddata",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_carnraffredd",new MyTextField(pnl_vett.get("pnl_carnraffredd"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_carnqtacaloraff",new MyPanel(pnl_vett.get("pnl_col1_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_carnqtacaloraff"),1,col1_width,"Calo di raffreddamento in Kg",SwingConstants.LEFT,null);
				// The cooling loss field holds cooled weight minus fresh weight, as derived in
				// MyFocusListener, and is the value copied to the phase 1 movement on save.
				txt_vett.put("prodsctec_carnqtacaloraff",new MyTextField(pnl_vett.get("pnl_carnqtacaloraff"),col2_width,"-N003.N003",null));
		
		pnl_vett.put("pnl_col1_q3",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"Siringatura"));
		pnl_vett.get("pnl_col1_q3").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q3"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_sircarnqta",new MyPanel(pnl_vett.get("pnl_col1_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sircarnqta"),1,col1_width,"Carne da Siringare Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sircarnqta",new MyTextField(pnl_vett.get("pnl_sircarnqta"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_sirperc",new MyPanel(pnl_vett.get("pnl_col1_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sirperc"),1,col1_width,"Siringatura in %",SwingConstants.LEFT,null);
				// Percentage used to derive sirqta from the cooled weight.
				txt_vett.put("prodsctec_sirperc",new MyTextField(pnl_vett.get("pnl_sirperc"),col2_width,"N002",null));
		
			pnl_vett.put("pnl_sirqta",new MyPanel(pnl_vett.get("pnl_col1_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sirqta"),1,col1_width,"Siringatura in Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sirqta",new MyTextField(pnl_vett.get("pnl_sirqta"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_sirsalamzang",new MyPanel(pnl_vett.get("pnl_col1_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sirsalamzang"),1,col1_width,"Salamoia aggiunta in zangola in Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sirsalamzang",new MyTextField(pnl_vett.get("pnl_sirsalamzang"),col2_width,"-N005.N003",null));
		
			pnl_vett.put("pnl_sirflagdosag",new MyPanel(pnl_vett.get("pnl_col1_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sirflagdosag"),1,col1_width,"Dosaggio rispettato",SwingConstants.LEFT,null);
			ButtonGroup radgrp_sirflagdosag = new ButtonGroup();
				rad_vett.put("prodsctec_sirflagdosag_s",new MyRadioButton(pnl_vett.get("pnl_sirflagdosag"),radgrp_sirflagdosag,1,8,"Si",false,false));
				rad_vett.put("prodsctec_sirflagdosag_n",new MyRadioButton(pnl_vett.get("pnl_sirflagdosag"),radgrp_sirflagdosag,1,8,"No",false,false));
			
		// Tumbling block: a checkbox and three whole-number fields, saved with getInt.
		pnl_vett.put("pnl_col1_q4",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"Tempi di zangolatura"));
		pnl_vett.get("pnl_col1_q4").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q4"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_zangtempi",new MyPanel(pnl_vett.get("pnl_col1_q4"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				chk_vett.put("prodsctec_zangtempiflag",new MyCheckBox(pnl_vett.get("pnl_zangtempi"),1,col3_width,"Zangola",false));
			
			pnl_vett.put("pnl_zangtempi_1",new MyPanel(pnl_vett.get("pnl_col1_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				txt_vett.put("prodsctec_zanggiriminuto",new MyTextField(pnl_vett.get("pnl_zangtempi_1"),4,"N002",null));
				new MyLabel(pnl_vett.get("pnl_zangtempi_1"),1,0,"Giri al Minuto X",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_zangtotminuti",new MyTextField(pnl_vett.get("pnl_zangtempi_1"),4,"N002",null));
				new MyLabel(pnl_vett.get("pnl_zangtempi_1"),1,0,"Minuti X",SwingConstants.RIGHT,null);
				txt_vett.put("prodsctec_zangtotcicli",new MyTextField(pnl_vett.get("pnl_zangtempi_1"),4,"N002",null));
				new MyLabel(pnl_vett.get("pnl_zangtempi_1"),1,col3_width,"Cicli",SwingConstants.LEFT,null);
		
		pnl_vett.put("pnl_col1_q5",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"-"));
		pnl_vett.get("pnl_col1_q5").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q5"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_rifilstamp",new MyPanel(pnl_vett.get("pnl_col1_q5"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_rifilstamp"),1,col1_width,"Rifili di Stampaggio in Kg",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_rifilstamp",new MyTextField(pnl_vett.get("pnl_rifilstamp"),col2_width,"N005.N003",null));
		
			pnl_vett.put("pnl_note",new MyPanel(pnl_vett.get("pnl_col1_q5"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_note"),1,col1_width,"Annotazioni Varie",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_note",new MyTextField(pnl_vett.get("pnl_note"),col2_width,"W128",null));
		
		pnl_vett.put("pnl_col1_q6",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"-"));
		pnl_vett.get("pnl_col1_q6").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q6"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_flaglottovis",new MyPanel(pnl_vett.get("pnl_col1_q6"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_flaglottovis"),1,col1_width,"Lotto Visibile",SwingConstants.LEFT,null);
			ButtonGroup radgrp_flaglottovis = new ButtonGroup();
				rad_vett.put("prodsctec_flaglottovis_s",new MyRadioButton(pnl_vett.get("pnl_flaglottovis"),radgrp_flaglottovis,1,8,"Si",false,false));
				rad_vett.put("prodsctec_flaglottovis_n",new MyRadioButton(pnl_vett.get("pnl_flaglottovis"),radgrp_flaglottovis,1,8,"No",false,false));
				
		pnl_vett.put("pnl_col1_q7",new MyPanel(pnl_vett.get("pnl_daticol1"),null,"-"));
		pnl_vett.get("pnl_col1_q7").setLayout(new BoxLayout(pnl_vett.get("pnl_col1_q7"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_ctrltacchino",new MyPanel(pnl_vett.get("pnl_col1_q7"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrltacchino"),2,col1_width,"<HTML>Controllo presenza corpi esrtanei in<BR>tacchino dopo scongelamento</HTML>",SwingConstants.LEFT,null);
			
			pnl_vett.put("pnl_ctrltacchino_2",new MyPanel(pnl_vett.get("pnl_col1_q7"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrltacchino_2"),1,col1_width,"Nome di chi ha effettuato il controllo",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrltacchino",new MyTextField(pnl_vett.get("pnl_ctrltacchino_2"),col2_width,"W128",null));
		
		// Column 2 sits to the right of column 1 in the horizontal panel.
		pnl_vett.put("pnl_daticol2",new MyPanel(pnl_vett.get("pnl_dati1_oriz"),null,null));
		
		pnl_vett.get("pnl_daticol2").setLayout(new BoxLayout(pnl_vett.get("pnl_daticol2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_col2_q1",new MyPanel(pnl_vett.get("pnl_daticol2"),null,"Zangolatura"));
		pnl_vett.get("pnl_col2_q1").setLayout(new BoxLayout(pnl_vett.get("pnl_col2_q1"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_zangtitoli",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_zangtitoli"),1,col1_width+4,"",SwingConstants.LEFT,null);
				new MyLabel(pnl_vett.get("pnl_zangtitoli"),1,col1_width-3,"Congelato",SwingConstants.LEFT,null);
				new MyLabel(pnl_vett.get("pnl_zangtitoli"),1,col1_width-10,"Fresco",SwingConstants.LEFT,null);
				
			pnl_vett.put("pnl_sircarntemp",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sircarntemp"),1,col1_width,"Temperatura carne da Siringare",SwingConstants.LEFT,null);
				// Two values on one row, under the title row above, saved as separate columns (no
				// suffix and _2).
				txt_vett.put("prodsctec_sircarntemp",new MyTextField(pnl_vett.get("pnl_sircarntemp"),col1_width-6,"-N003.N001",null));
				new MyLabel(pnl_vett.get("pnl_sircarntemp"),1,5,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sircarntemp_2",new MyTextField(pnl_vett.get("pnl_sircarntemp"),col1_width-6,"-N003.N001",null));
		
			pnl_vett.put("pnl_sircarntime",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sircarntime"),1,col1_width,"Ora della Siringatura",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sircarntime",new MyTextField(pnl_vett.get("pnl_sircarntime"),col1_width-6,"time",null));
				new MyLabel(pnl_vett.get("pnl_sircarntime"),1,5,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sircarntime_2",new MyTextField(pnl_vett.get("pnl_sircarntime"),col1_width-6,"time",null));
		
			pnl_vett.put("pnl_ctrlnitriti",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlnitriti"),1,col1_width,"Controllo Nitriti",SwingConstants.LEFT,null);
				// Signature row: the hidden user field and the read-only description field, each
				// followed by its button, with keys that the signature handlers pair by swapping
				// 'ute' and 'des'.
				txt_vett.put("prodsctec_ctrlnitritiute",new MyTextField(pnl_vett.get("pnl_ctrlnitriti"),col1_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlnitritides",new MyTextField(pnl_vett.get("pnl_ctrlnitriti"),col1_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlnitritiute",new MyButton(pnl_vett.get("pnl_ctrlnitriti"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",0));
				btn_vett.put("prodsctec_ctrlnitritides",new MyButton(pnl_vett.get("pnl_ctrlnitriti"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",9));
				txt_vett.put("prodsctec_ctrlnitritiute_2",new MyTextField(pnl_vett.get("pnl_ctrlnitriti"),col1_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlnitritides_2",new MyTextField(pnl_vett.get("pnl_ctrlnitriti"),col1_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlnitritiute_2",new MyButton(pnl_vett.get("pnl_ctrlnitriti"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",0));
				btn_vett.put("prodsctec_ctrlnitritides_2",new MyButton(pnl_vett.get("pnl_ctrlnitriti"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_sirsalamtemp",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_sirsalamtemp"),1,col1_width,"Temperatura salamoia da Iniettare",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sirsalamtemp",new MyTextField(pnl_vett.get("pnl_sirsalamtemp"),col1_width-6,"-N003.N001",null));
				new MyLabel(pnl_vett.get("pnl_sirsalamtemp"),1,5,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_sirsalamtemp_2",new MyTextField(pnl_vett.get("pnl_sirsalamtemp"),col1_width-6,"-N003.N001",null));
		
			pnl_vett.put("pnl_zangtempiniz",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_zangtempiniz"),1,col1_width,"Temperatura carne inizio zangola",SwingConstants.LEFT,null);
				// Four start temperatures on one row, saved as zangtempiniz and its _2, _3 and _4
				// columns.
				txt_vett.put("prodsctec_zangtempiniz",new MyTextField(pnl_vett.get("pnl_zangtempiniz"),col4_width+1,"-N003.N001",null));
				txt_vett.put("prodsctec_zangtempiniz_2",new MyTextField(pnl_vett.get("pnl_zangtempiniz"),col4_width+1,"-N003.N001",null));
				new MyLabel(pnl_vett.get("pnl_zangtempiniz"),1,5,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_zangtempiniz_3",new MyTextField(pnl_vett.get("pnl_zangtempiniz"),col4_width+1,"-N003.N001",null));
				txt_vett.put("prodsctec_zangtempiniz_4",new MyTextField(pnl_vett.get("pnl_zangtempiniz"),col4_width+1,"-N003.N001",null));
		
			pnl_vett.put("pnl_zangctrlvis",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_zangctrlvis"),1,col1_width,"Controlli visivi durante la zangolatura",SwingConstants.LEFT,null);
			ButtonGroup radgrp_zangctrlvis = new ButtonGroup();
				// Radio buttons whose text is the image from strsmile_si or strsmile_no; the yes
				// button sets the _s column, the no button the _n column.
				rad_vett.put("prodsctec_zangctrlvis_s",new MyRadioButton(pnl_vett.get("pnl_zangctrlvis"),radgrp_zangctrlvis,1,0,strsmile_si,false,true));
				rad_vett.put("prodsctec_zangctrlvis_n",new MyRadioButton(pnl_vett.get("pnl_zangctrlvis"),radgrp_zangctrlvis,1,0,strsmile_no,false,true));
			// A second group lets the second column of visual checks be answered independently,
			// saved to the _s_2 and _n_2 columns.
			ButtonGroup radgrp_zangctrlvis_2 = new ButtonGroup();
				new MyLabel(pnl_vett.get("pnl_zangctrlvis"),1,10,"",SwingConstants.LEFT,null);
				rad_vett.put("prodsctec_zangctrlvis_s_2",new MyRadioButton(pnl_vett.get("pnl_zangctrlvis"),radgrp_zangctrlvis_2,1,0,strsmile_si,false,true));
				rad_vett.put("prodsctec_zangctrlvis_n_2",new MyRadioButton(pnl_vett.get("pnl_zangctrlvis"),radgrp_zangctrlvis_2,1,0,strsmile_no,false,true));
		
			pnl_vett.put("pnl_zangtempfine",new MyPanel(pnl_vett.get("pnl_col2_q1"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_zangtempfine"),1,col1_width,"Temperatura carne fine zangola",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_zangtempfine",new MyTextField(pnl_vett.get("pnl_zangtempfine"),col1_width-6,"-N003.N001",null));
				new MyLabel(pnl_vett.get("pnl_zangtempfine"),1,5,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_zangtempfine_2",new MyTextField(pnl_vett.get("pnl_zangtempfine"),col1_width-6,"-N003.N001",null));
		
		pnl_vett.put("pnl_col2_q2",new MyPanel(pnl_vett.get("pnl_daticol2"),null,"CCP2"));
		pnl_vett.get("pnl_col2_q2").setLayout(new BoxLayout(pnl_vett.get("pnl_col2_q2"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_ccp2tempcott",new MyPanel(pnl_vett.get("pnl_col2_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ccp2tempcott"),1,col1_width,"Temperatura di Cottura:",SwingConstants.LEFT,null);
				new MyLabel(pnl_vett.get("pnl_ccp2tempcott"),1,0,"Forno",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ccp2tempcottforn",new MyTextField(pnl_vett.get("pnl_ccp2tempcott"),6,"-N003.N001",null));
				new MyLabel(pnl_vett.get("pnl_ccp2tempcott"),1,9,"Cuore",SwingConstants.RIGHT,null);
				txt_vett.put("prodsctec_ccp2tempcottcuor",new MyTextField(pnl_vett.get("pnl_ccp2tempcott"),6,"-N003.N001",null));
		
			pnl_vett.put("pnl_ccp2timecott",new MyPanel(pnl_vett.get("pnl_col2_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ccp2timecott"),1,col1_width,"Durata di Cottura in ore",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ccp2timecott_1",new MyTextField(pnl_vett.get("pnl_ccp2timecott"),col2_width,"N002.N001",null));
		
			pnl_vett.put("pnl_ccp2timerilev",new MyPanel(pnl_vett.get("pnl_col2_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ccp2timerilev"),1,col1_width,"Data e Ora Rilevazione",SwingConstants.LEFT,null);
				// Detection date and time are two fields: the date is saved with getDateDB, the
				// time as its text.
				txt_vett.put("prodsctec_ccp2daterilev",new MyTextField(pnl_vett.get("pnl_ccp2timerilev"),col2_width/2,"date",null));
				txt_vett.put("prodsctec_ccp2timerilev",new MyTextField(pnl_vett.get("pnl_ccp2timerilev"),col2_width/2,"time",null));
		
			pnl_vett.put("pnl_ccp2ctrlname",new MyPanel(pnl_vett.get("pnl_col2_q2"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ccp2ctrlname"),1,col1_width,"Firma approvazione CCP2",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ccp2ctrlnameute",new MyTextField(pnl_vett.get("pnl_ccp2ctrlname"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ccp2ctrlnamedes",new MyTextField(pnl_vett.get("pnl_ccp2ctrlname"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ccp2ctrlnameute",new MyButton(pnl_vett.get("pnl_ccp2ctrlname"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ccp2ctrlnamedes",new MyButton(pnl_vett.get("pnl_ccp2ctrlname"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
		pnl_vett.put("pnl_col2_q3",new MyPanel(pnl_vett.get("pnl_daticol2"),null,"Rilevazione Tempi di Lavorazione"));
		pnl_vett.get("pnl_col2_q3").setLayout(new BoxLayout(pnl_vett.get("pnl_col2_q3"), BoxLayout.PAGE_AXIS));
			// Work time signatures; every row needs its ute and des fields and buttons, because
			// settaeventi looks each of them up by key.
			pnl_vett.put("pnl_ctrlpreppesi_1",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlpreppesi_1"),1,col1_width,"Preparazione Pesi",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlpreppesiute",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_1"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlpreppesides",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_1"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlpreppesiute",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_1"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlpreppesides",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_1"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlpreppesi_2",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlpreppesi_2"),1,col1_width,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlpreppesiute_2",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_2"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlpreppesides_2",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_2"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlpreppesiute_2",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_2"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlpreppesides_2",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_2"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlpreppesi_3",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlpreppesi_3"),1,col1_width,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlpreppesiute_3",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_3"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlpreppesides_3",new MyTextField(pnl_vett.get("pnl_ctrlpreppesi_3"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlpreppesiute_3",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_3"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlpreppesides_3",new MyButton(pnl_vett.get("pnl_ctrlpreppesi_3"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlpesoscong",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlpesoscong"),1,col1_width,"Controllo peso dopo scongelamento",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlpesoscongute",new MyTextField(pnl_vett.get("pnl_ctrlpesoscong"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlpesoscongdes",new MyTextField(pnl_vett.get("pnl_ctrlpesoscong"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlpesoscongute",new MyButton(pnl_vett.get("pnl_ctrlpesoscong"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlpesoscongdes",new MyButton(pnl_vett.get("pnl_ctrlpesoscong"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlsiring_1",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlsiring_1"),1,col1_width,"Siringatura",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlsiringute_1",new MyTextField(pnl_vett.get("pnl_ctrlsiring_1"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlsiringdes_1",new MyTextField(pnl_vett.get("pnl_ctrlsiring_1"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlsiringute_1",new MyButton(pnl_vett.get("pnl_ctrlsiring_1"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlsiringdes_1",new MyButton(pnl_vett.get("pnl_ctrlsiring_1"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlsiring_2",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlsiring_2"),1,col1_width,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlsiringute_2",new MyTextField(pnl_vett.get("pnl_ctrlsiring_2"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlsiringdes_2",new MyTextField(pnl_vett.get("pnl_ctrlsiring_2"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlsiringute_2",new MyButton(pnl_vett.get("pnl_ctrlsiring_2"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlsiringdes_2",new MyButton(pnl_vett.get("pnl_ctrlsiring_2"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			// Stamping has eight signature slots, two per row over four rows, numbered _1 to _8.
			pnl_vett.put("pnl_ctrlstamp_1",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlstamp_1"),1,10,"Stampaggio",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlstampute_1",new MyTextField(pnl_vett.get("pnl_ctrlstamp_1"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_1",new MyTextField(pnl_vett.get("pnl_ctrlstamp_1"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_1",new MyButton(pnl_vett.get("pnl_ctrlstamp_1"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_1",new MyButton(pnl_vett.get("pnl_ctrlstamp_1"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				txt_vett.put("prodsctec_ctrlstampute_2",new MyTextField(pnl_vett.get("pnl_ctrlstamp_1"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_2",new MyTextField(pnl_vett.get("pnl_ctrlstamp_1"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_2",new MyButton(pnl_vett.get("pnl_ctrlstamp_1"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_2",new MyButton(pnl_vett.get("pnl_ctrlstamp_1"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlstamp_2",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlstamp_2"),1,col3_width,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlstampute_3",new MyTextField(pnl_vett.get("pnl_ctrlstamp_2"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_3",new MyTextField(pnl_vett.get("pnl_ctrlstamp_2"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_3",new MyButton(pnl_vett.get("pnl_ctrlstamp_2"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_3",new MyButton(pnl_vett.get("pnl_ctrlstamp_2"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				txt_vett.put("prodsctec_ctrlstampute_4",new MyTextField(pnl_vett.get("pnl_ctrlstamp_2"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_4",new MyTextField(pnl_vett.get("pnl_ctrlstamp_2"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_4",new MyButton(pnl_vett.get("pnl_ctrlstamp_2"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_4",new MyButton(pnl_vett.get("pnl_ctrlstamp_2"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				
			pnl_vett.put("pnl_ctrlstamp_3",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlstamp_3"),1,10,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlstampute_5",new MyTextField(pnl_vett.get("pnl_ctrlstamp_3"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_5",new MyTextField(pnl_vett.get("pnl_ctrlstamp_3"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_5",new MyButton(pnl_vett.get("pnl_ctrlstamp_3"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_5",new MyButton(pnl_vett.get("pnl_ctrlstamp_3"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				txt_vett.put("prodsctec_ctrlstampute_6",new MyTextField(pnl_vett.get("pnl_ctrlstamp_3"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_6",new MyTextField(pnl_vett.get("pnl_ctrlstamp_3"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_6",new MyButton(pnl_vett.get("pnl_ctrlstamp_3"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_6",new MyButton(pnl_vett.get("pnl_ctrlstamp_3"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				
			pnl_vett.put("pnl_ctrlstamp_4",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlstamp_4"),1,col3_width,"",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlstampute_7",new MyTextField(pnl_vett.get("pnl_ctrlstamp_4"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_7",new MyTextField(pnl_vett.get("pnl_ctrlstamp_4"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_7",new MyButton(pnl_vett.get("pnl_ctrlstamp_4"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_7",new MyButton(pnl_vett.get("pnl_ctrlstamp_4"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				txt_vett.put("prodsctec_ctrlstampute_8",new MyTextField(pnl_vett.get("pnl_ctrlstamp_4"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlstampdes_8",new MyTextField(pnl_vett.get("pnl_ctrlstamp_4"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlstampute_8",new MyButton(pnl_vett.get("pnl_ctrlstamp_4"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlstampdes_8",new MyButton(pnl_vett.get("pnl_ctrlstamp_4"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
		
			pnl_vett.put("pnl_ctrlcott_1",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlcott_1"),1,col1_width,"Cottura controllo tempi e temp. Mattino",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlcottute_1",new MyTextField(pnl_vett.get("pnl_ctrlcott_1"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlcottdes_1",new MyTextField(pnl_vett.get("pnl_ctrlcott_1"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlcottute_1",new MyButton(pnl_vett.get("pnl_ctrlcott_1"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlcottdes_1",new MyButton(pnl_vett.get("pnl_ctrlcott_1"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));

			pnl_vett.put("pnl_ctrlcott_2",new MyPanel(pnl_vett.get("pnl_col2_q3"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlcott_2"),1,col1_width,"Cottura controllo tempi e temp. Sera",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlcottute_2",new MyTextField(pnl_vett.get("pnl_ctrlcott_2"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlcottdes_2",new MyTextField(pnl_vett.get("pnl_ctrlcott_2"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlcottute_2",new MyButton(pnl_vett.get("pnl_ctrlcott_2"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlcottdes_2",new MyButton(pnl_vett.get("pnl_ctrlcott_2"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				
		pnl_vett.put("pnl_col2_q4",new MyPanel(pnl_vett.get("pnl_daticol2"),null,"Controlli Prodotto"));
		pnl_vett.get("pnl_col2_q4").setLayout(new BoxLayout(pnl_vett.get("pnl_col2_q4"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_ctrlprod_tit",new MyPanel(pnl_vett.get("pnl_col2_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlprod_tit"),3,col1_width+5,"<HTML><CENTER><STRONG>Controlli Prodotto</STRONG><BR><small>(Vedi istruzione Piano dei Controlli per i criteri di accettabilità)</small></CENTER></HTML>",SwingConstants.LEFT,null);
			pnl_vett.put("pnl_ctrlprod_orizz1",new MyPanel(pnl_vett.get("pnl_col2_q4"),null,null));
			pnl_vett.get("pnl_ctrlprod_orizz1").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_orizz1"), BoxLayout.LINE_AXIS));
			// Product checks in titled boxes, two per horizontal strip, each check being a yes/no
			// radio pair.
			pnl_vett.put("pnl_ctrlprod_q1",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz1"),null,"1 - Raffreddamento"));
			pnl_vett.get("pnl_ctrlprod_q1").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q1"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_ctrlprod_r1_c1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q1"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_r1_c1"),1,col1_width-4,"<HTML><CENTER>Tempi <STRONG>48h</STRONG></CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_r2_c1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q1"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagraffrtime48 = new ButtonGroup();
					rad_vett.put("prodsctec_flagraffrtime48_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r2_c1"),radgrp_flagraffrtime48,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagraffrtime48_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r2_c1"),radgrp_flagraffrtime48,1,0,strsmile_no,false,true));
				pnl_vett.put("pnl_ctrlprod_r3_c1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q1"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_r3_c1"),1,col1_width-4,"<HTML><CENTER>Temperatura <STRONG>+2°C</STRONG></CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_r4_c1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q1"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagraffrtemp48 = new ButtonGroup();
					rad_vett.put("prodsctec_flagraffrtemp48_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r4_c1"),radgrp_flagraffrtemp48,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagraffrtemp48_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r4_c1"),radgrp_flagraffrtemp48,1,0,strsmile_no,false,true));
				
			pnl_vett.put("pnl_ctrlprod_q2",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz1"),null,"2 - Controllo Qualità"));
			pnl_vett.get("pnl_ctrlprod_q2").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q2"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_ctrlprod_r1_c2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q2"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_r1_c2"),1,col1_width-4,"<HTML><CENTER>Struttura</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_r2_c2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q2"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagqualstrut = new ButtonGroup();
					rad_vett.put("prodsctec_flagqualstrut_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r2_c2"),radgrp_flagqualstrut,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagqualstrut_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r2_c2"),radgrp_flagqualstrut,1,0,strsmile_no,false,true));
				pnl_vett.put("pnl_ctrlprod_r3_c2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q2"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_r3_c2"),1,col1_width-4,"<HTML><CENTER>Gusto</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_r4_c2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q2"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagqualgusto = new ButtonGroup();
					rad_vett.put("prodsctec_flagqualgusto_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r4_c2"),radgrp_flagqualgusto,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagqualgusto_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_r4_c2"),radgrp_flagqualgusto,1,0,strsmile_no,false,true));
					
			pnl_vett.put("pnl_ctrlprod_orizz2",new MyPanel(pnl_vett.get("pnl_col2_q4"),null,null));
			pnl_vett.get("pnl_ctrlprod_orizz2").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_orizz2"), BoxLayout.LINE_AXIS));
			pnl_vett.put("pnl_ctrlprod_q3",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz2"),null,"3 - Confezionamento"));				
				pnl_vett.get("pnl_ctrlprod_q3").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q3"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("pnl_ctrlprod_q3_r1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q3"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q3_r1"),1,col1_width-4,"<HTML><CENTER>Integrità</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
					pnl_vett.put("pnl_ctrlprod_q3_r2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q3"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					ButtonGroup radgrp_q3_r2 = new ButtonGroup();
						rad_vett.put("prodsctec_flagconfinteg_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q3_r2"),radgrp_q3_r2,1,0,strsmile_si,false,true));
						rad_vett.put("prodsctec_flagconfinteg_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q3_r2"),radgrp_q3_r2,1,0,strsmile_no,false,true));
					pnl_vett.put("pnl_ctrlprod_q3_r3",new MyPanel(pnl_vett.get("pnl_ctrlprod_q3"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q3_r3"),1,col1_width-4,"<HTML><CENTER>Presenza Lotto</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
					pnl_vett.put("pnl_ctrlprod_q3_r4",new MyPanel(pnl_vett.get("pnl_ctrlprod_q3"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					ButtonGroup radgrp_q3_r4 = new ButtonGroup();
						// The lot presence check uses plain 'Si'/'No' text instead of images.
						rad_vett.put("prodsctec_flagconflotto_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q3_r4"),radgrp_q3_r4,1,5,"Si",false,false));
						rad_vett.put("prodsctec_flagconflotto_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q3_r4"),radgrp_q3_r4,1,5,"No",false,false));
					
			pnl_vett.put("pnl_ctrlprod_q4",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz2"),null,"4 - CCP 3"));				
				pnl_vett.get("pnl_ctrlprod_q4").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q4"), BoxLayout.PAGE_AXIS));
					pnl_vett.put("pnl_ctrlprod_q4_r1_past",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q4_r1_past"),1,col1_width-4,"<HTML><CENTER><STRONG>Pastorizzazione</STRONG></CENTER></HTML>",SwingConstants.CENTER,null);
					pnl_vett.put("pnl_ctrlprod_q4_r3",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q4_r3"),1,col1_width-4,"<HTML><CENTER>T 102°C x 9 min.</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
					pnl_vett.put("pnl_ctrlprod_q4_r4",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					ButtonGroup radgrp_q4_r4 = new ButtonGroup();
						// The 9-minute pair comes before the 6- and 3-minute pairs; the radio key
						// navigation follows this same order.
						rad_vett.put("prodsctec_flagccp3past9m_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r4"),radgrp_q4_r4,1,0,strsmile_si,false,true));
						rad_vett.put("prodsctec_flagccp3past9m_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r4"),radgrp_q4_r4,1,0,strsmile_no,false,true));
					pnl_vett.put("pnl_ctrlprod_q4_r1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q4_r1"),1,col1_width-4,"<HTML><CENTER>T 102°C x 6 min.</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
					pnl_vett.put("pnl_ctrlprod_q4_r2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					ButtonGroup radgrp_q4_r2 = new ButtonGroup();
						rad_vett.put("prodsctec_flagccp3past6m_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r2"),radgrp_q4_r2,1,0,strsmile_si,false,true));
						rad_vett.put("prodsctec_flagccp3past6m_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r2"),radgrp_q4_r2,1,0,strsmile_no,false,true));
					pnl_vett.put("pnl_ctrlprod_q4_r5",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
						new MyLabel(pnl_vett.get("pnl_ctrlprod_q4_r5"),1,col1_width-4,"<HTML><CENTER>T 102°C x 3 min.</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
					pnl_vett.put("pnl_ctrlprod_q4_r6",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					ButtonGroup radgrp_q4_r5 = new ButtonGroup();
						rad_vett.put("prodsctec_flagccp3past3m_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r6"),radgrp_q4_r5,1,0,strsmile_si,false,true));
						rad_vett.put("prodsctec_flagccp3past3m_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q4_r6"),radgrp_q4_r5,1,0,strsmile_no,false,true));
	
					// Three independent checkboxes in the CCP3 block, saved as boolean columns.
					pnl_vett.put("pnl_ctrlprod_q4_r7",new MyPanel(pnl_vett.get("pnl_ctrlprod_q4"),new FlowLayout(FlowLayout.CENTER,2,2),""));
						chk_vett.put("prodsctec_flagccp3intero",new MyCheckBox(pnl_vett.get("pnl_ctrlprod_q4_r7"),2,6,"<HTML>Intero<BR><CENTER>ST</CENTER></HTML>",false));
						chk_vett.put("prodsctec_flagccp3meta",new MyCheckBox(pnl_vett.get("pnl_ctrlprod_q4_r7"),2,6,"<HTML>Metà<BR><CENTER>ST</CENTER></HTML>",false));
						chk_vett.put("prodsctec_flagccp3nylon",new MyCheckBox(pnl_vett.get("pnl_ctrlprod_q4_r7"),2,6,"<HTML>Nylon<BR><CENTER>Tranci</CENTER></HTML>",false));
						
						// The CCP3 signature row sits inside the product checks panel, between the
						// second and third strips.
						pnl_vett.put("pnl_dati_firmaccp3",new MyPanel(pnl_vett.get("pnl_col2_q4"),null,null));
						pnl_vett.get("pnl_dati_firmaccp3").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_firmaccp3"), BoxLayout.PAGE_AXIS));
						
							pnl_vett.put("pnl_ccp3ctrlname",new MyPanel(pnl_vett.get("pnl_dati_firmaccp3"),new FlowLayout(FlowLayout.LEFT,2,10),null));
								new MyLabel(pnl_vett.get("pnl_ccp3ctrlname"),1,col1_width,"Firma controllo CCP3",SwingConstants.LEFT,null);
								txt_vett.put("prodsctec_ccp3ctrlnameute",new MyTextField(pnl_vett.get("pnl_ccp3ctrlname"),col2_width-6,"W040",null));
								txt_vett.put("prodsctec_ccp3ctrlnamedes",new MyTextField(pnl_vett.get("pnl_ccp3ctrlname"),col2_width-6,"W128",null));
								btn_vett.put("prodsctec_ccp3ctrlnameute",new MyButton(pnl_vett.get("pnl_ccp3ctrlname"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
								btn_vett.put("prodsctec_ccp3ctrlnamedes",new MyButton(pnl_vett.get("pnl_ccp3ctrlname"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
							
			pnl_vett.put("pnl_ctrlprod_orizz3",new MyPanel(pnl_vett.get("pnl_col2_q4"),null,null));
			pnl_vett.get("pnl_ctrlprod_orizz3").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_orizz3"), BoxLayout.LINE_AXIS));
			pnl_vett.put("pnl_ctrlprod_q5",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz3"),null,"5 - Raffreddamento"));
			pnl_vett.get("pnl_ctrlprod_q5").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q5"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_ctrlprod_q5_r1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q5"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_q5_r1"),1,col1_width-4,"<HTML><CENTER>Tempi <STRONG>36/48h</STRONG></CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_q5_r2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q5"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagraffrtime36 = new ButtonGroup();
					rad_vett.put("prodsctec_flagraffrtime36_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q5_r2"),radgrp_flagraffrtime36,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagraffrtime36_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q5_r2"),radgrp_flagraffrtime36,1,0,strsmile_no,false,true));
				pnl_vett.put("pnl_ctrlprod_q5_r3",new MyPanel(pnl_vett.get("pnl_ctrlprod_q5"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_q5_r3"),1,col1_width-4,"<HTML><CENTER>Temperatura <STRONG>+2°C</STRONG></CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_q5_r4",new MyPanel(pnl_vett.get("pnl_ctrlprod_q5"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagraffrtemp36 = new ButtonGroup();
					rad_vett.put("prodsctec_flagraffrtemp36_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q5_r4"),radgrp_flagraffrtemp36,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagraffrtemp36_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q5_r4"),radgrp_flagraffrtemp36,1,0,strsmile_no,false,true));
					
			pnl_vett.put("pnl_ctrlprod_q6",new MyPanel(pnl_vett.get("pnl_ctrlprod_orizz3"),null,"6 - Imballaggio"));
			pnl_vett.get("pnl_ctrlprod_q6").setLayout(new BoxLayout(pnl_vett.get("pnl_ctrlprod_q6"), BoxLayout.PAGE_AXIS));
				pnl_vett.put("pnl_ctrlprod_q6_r1",new MyPanel(pnl_vett.get("pnl_ctrlprod_q6"),new FlowLayout(FlowLayout.CENTER,2,2),null));
					new MyLabel(pnl_vett.get("pnl_ctrlprod_q6_r1"),1,col1_width-4,"<HTML><CENTER>Integrità</CENTER></HTML>",SwingConstants.CENTER,Globs.LBL_BORD_1);
				pnl_vett.put("pnl_ctrlprod_q6_r2",new MyPanel(pnl_vett.get("pnl_ctrlprod_q6"),new FlowLayout(FlowLayout.CENTER,2,2),null));
				ButtonGroup radgrp_flagimballinteg = new ButtonGroup();
					rad_vett.put("prodsctec_flagimballinteg_s",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q6_r2"),radgrp_flagimballinteg,1,0,strsmile_si,false,true));
					rad_vett.put("prodsctec_flagimballinteg_n",new MyRadioButton(pnl_vett.get("pnl_ctrlprod_q6_r2"),radgrp_flagimballinteg,1,0,strsmile_no,false,true));
					
		// Hygiene and responsible signature blocks span the full width under the two columns, as
		// children of pnl_dati1.
		pnl_vett.put("pnl_dati_igiene",new MyPanel(pnl_vett.get("pnl_dati1"),null,"Pulizia e Igiene"));
		pnl_vett.get("pnl_dati_igiene").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_igiene"), BoxLayout.PAGE_AXIS));
			pnl_vett.put("pnl_ctrldescigiene",new MyPanel(pnl_vett.get("pnl_dati_igiene"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrldescigiene"),1,col1_width+25,"Verifica pulizia e igiene fine manutenzione, specificare tipo intervento:",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrldescigiene",new MyTextField(pnl_vett.get("pnl_ctrldescigiene"),col2_width+29,"W128",null));
			pnl_vett.put("pnl_ctrlnameigiene",new MyPanel(pnl_vett.get("pnl_dati_igiene"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlnameigiene"),1,col1_width+25,"Nome di chi ha verificato pulizia e igiene:",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlnameigiene",new MyTextField(pnl_vett.get("pnl_ctrlnameigiene"),col2_width+29,"W128",null));
							
		pnl_vett.put("pnl_dati_firmaresp",new MyPanel(pnl_vett.get("pnl_dati1"),null,"Firma"));
		pnl_vett.get("pnl_dati_firmaresp").setLayout(new BoxLayout(pnl_vett.get("pnl_dati_firmaresp"), BoxLayout.PAGE_AXIS));
			// The responsible signature is the one the login handler checks with checkRespDeleg.
			pnl_vett.put("pnl_ctrlrespname",new MyPanel(pnl_vett.get("pnl_dati_firmaresp"),new FlowLayout(FlowLayout.LEFT,2,2),null));
				new MyLabel(pnl_vett.get("pnl_ctrlrespname"),1,col1_width+25,"Firma responsabile Produzione per liberalizzazione lotto:",SwingConstants.LEFT,null);
				txt_vett.put("prodsctec_ctrlrespnameute",new MyTextField(pnl_vett.get("pnl_ctrlrespname"),col2_width-6,"W040",null));
				txt_vett.put("prodsctec_ctrlrespnamedes",new MyTextField(pnl_vett.get("pnl_ctrlrespname"),col2_width-6,"W128",null));
				btn_vett.put("prodsctec_ctrlrespnameute",new MyButton(pnl_vett.get("pnl_ctrlrespname"),btn_dim,btn_dim,"login.png",null,"Inserisci Firma",-2));
				btn_vett.put("prodsctec_ctrlrespnamedes",new MyButton(pnl_vett.get("pnl_ctrlrespname"),btn_dim,btn_dim,"no.png",null,"Elimina Firma",-2));
				new MyLabel(pnl_vett.get("pnl_ctrlrespname"),1,15,"Rev. del 23.01.17",SwingConstants.RIGHT,null);
				
		// Bottom strip of the data panel holding lbl_info_tot, which settacampi fills with the
		// last change's user and time.
		MyPanel panel_totali_doc = new MyPanel(baseform.panel_dati,new FlowLayout(FlowLayout.CENTER,2,2),null);
		//-------------------totali documento
		MyPanel panel_info_tot = new MyPanel(panel_totali_doc,new FlowLayout(FlowLayout.CENTER,2,2),null);
			new MyLabel(panel_info_tot,1,0,"",null,null);
			lbl_info_tot = new MyLabel(panel_info_tot,1,0,"",SwingConstants.CENTER,null);
			
		// Focus starts on the opening date, the first key field.
		baseform.setFirstKeyFocus(txt_vett.get("prodtes_dtlottoapert"));

	}
	
	/**
	 * Closes the screen: only while the exit button is enabled, it removes the window or tab,
	 * releases the list and the toolbar, disconnects and sets the shared fields to null, after
	 * which the instance cannot be used again.
	 */
	@Override
	public void finalize(){
		// A disabled exit button makes the call do nothing, so the screen stays open.
		if(!baseform.getToolBar().btntb_exit.isEnabled())return;
		
		System.out.println("Uscita "+gl.applic);
		
		//chiudo il frame genitore
		if(context.getTopLevelAncestor() instanceof JDialog){//se è un dialog
			((JDialog)context.getTopLevelAncestor()).dispose();
		}else{
			Main.tabprog.remove(context);//programma normale
		}
		
		// The list and the toolbar are released before the connection, since the list was built
		// with conn.
		if(gest_table != null)gest_table.finalize();
		
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		
		context = null;
		baseform = null;
		gest_table = null;
		gl_vett = null;
		export = null;
		gestprod = null;
		
	}

	
	/**
	 * classe che gestisce gli eventi dei bottoni
	 * @see ActionListener
	 */
	private class TBListener implements ActionListener {
		/**
		 * Dispatches toolbar buttons by identity of the event source. Most end in the toolbar's
		 * esegui with the button and the list; new, modify and duplicate first pass
		 * Gest_Prod.checkRequisiti, and the save branch requeries the list on the saved key.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_nuovo ||
					event.getSource() == baseform.getToolBar().btntb_modifica ||
					event.getSource() == baseform.getToolBar().btntb_duplica) {

				int typeoper = Globs.MODE_NEW;
				MyHashMap keys = null;
				// Only modify sends the current lot key (opening date and lot code) to
				// checkRequisiti with MODE_MOD; new and duplicate send null keys and MODE_NEW.
				if (event.getSource() == baseform.getToolBar().btntb_modifica) {
					typeoper = Globs.MODE_MOD;
					keys = new MyHashMap();
					keys.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
					keys.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
				} 
				// A false requisite check stops the action before the toolbar runs it.
				if (gestprod.checkRequisiti(keys, typeoper, true) == false) return;
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);

			} else if (event.getSource() == baseform.getToolBar().btntb_delete) {
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
				
			} else if (event.getSource() == baseform.getToolBar().btntb_fattddt) {
				// This branch only checks the insert permission and that no modification is open,
				// showing a message and returning when either fails; when both pass it does
				// nothing more.
				if (gl.inserimento == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
					return;
				}		
				if (baseform.getOpenMode() == Globs.MODE_MOD) {
					Globs.mexbox(context, "Informazione", "Salvare il documento prima di eseguire questa funzione!", JOptionPane.INFORMATION_MESSAGE);
					return;
				}   			

			} else if (event.getSource() == baseform.getToolBar().btntb_preview ||
					event.getSource() == baseform.getToolBar().btntb_print ||
					event.getSource() == baseform.getToolBar().btntb_genpdf) {

				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
				
			} else if (event.getSource() == baseform.getToolBar().btntb_checknew_pers) {
				settaPredef();
			
	   	} else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers) {
						// With no selected row nothing happens; with a selected index whose model
						// row is null, the toolbar lock (chiavelock) is released and the form
						// returns to view mode.
						if (baseform.getTable().getSelectedRow() == -1) return;
						MyHashMap rowsel = baseform.gest_table.getModel().getRowAt(baseform.getTable().getSelectedRow());
						if (rowsel == null) {
							Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
							settacampi(Globs.MODE_VIS, true);
							return;
						}
				
	   	} else if (event.getSource() == baseform.getToolBar().btntb_progext) {   		
						// Focus goes back to the component that held it, unless that component is
						// a MyTableInput.
						if (getCompFocus().getClass() != MyTableInput.class)
							getCompFocus().requestFocusInWindow();

			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {				
				// Opens the lot list dialog; an empty map means nothing was chosen and the list is
				// left as it is.
				HashMap<String,String> valoresel = Prodtes.lista(conn, gl.applic, "Lista Lotti di Produzione", null, null);
				if (valoresel.size() != 0) {
					// The chosen key becomes the list filter: date and lot code are quoted through
					// quoteLiteral, so lot L'A gives prodtes_numlotto = 'L''A', while the phase is
					// inserted as the list returned it.
					gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '"+quoteLiteral(valoresel.get("prodtes_dtlottoapert"))+"'"+
												 " @AND "+"prodtes_numlotto"+" = '"+quoteLiteral(valoresel.get("prodtes_numlotto"))+"'"+
												 " @AND "+"prodtes_numfase"+" = "+valoresel.get("prodtes_numfase");
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				} 
				
			} else if (event.getSource() == baseform.getToolBar().btntb_salva_ok) {

				// After saving a new or duplicated record the count grows by one, automatic list
				// refresh is paused and the list is requeried on the saved key, so the new row
				// appears.
				if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
					if (gest_table.countRecords != null)
						gest_table.countRecords ++;
					gest_table.task_updlist.setPause(true);
					gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '"+quoteLiteral(String.valueOf(txt_vett.get("prodtes_dtlottoapert").getDateDB()))+"'"+
												" @AND "+"prodtes_numlotto"+" = '"+quoteLiteral(txt_vett.get("prodtes_numlotto").getText())+"'"+
												" @AND "+"prodtes_numfase"+" = "+NUMFASE;
					gest_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
				}
				// Automatic refresh resumes on every save, also when it was not paused above.
				gest_table.task_updlist.setPause(false);
				
			} else {
				// Every other button goes straight to the toolbar's esegui.
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
	   	}
		}
	}

	// Listener sui componenti del Form
	class MyFocusListener implements FocusListener {
		/**
		 * obj_gain and str_gain hold the field and its text at the last focus gain; focusLost
		 * compares its field's current text with str_gain to detect a change.
		 */
		private MyTextField obj_gain = null, obj_lost = null;
		private String str_gain = null;

		/**
		 * Only MyTextField sources are tracked; other components leave the remembered text as it
		 * was.
		 */
		@Override
		public void focusGained(FocusEvent e) {
			if (!(e.getSource() instanceof MyTextField) )
				return;
			obj_gain = (MyTextField) e.getSource();
			str_gain = obj_gain.getText();
		}

		/**
		 * In modify mode, when the text differs from the one at focus gain, recomputes the linked
		 * weights: cooled weight = fresh weight + cooling loss, and injected weight = cooled
		 * weight plus sirperc percent of it. The edited field is the input, the others are
		 * rewritten with pattern #0.00#, and settaText runs in every case.
		 */
		@Override
		public void focusLost(FocusEvent e) {
			if (!(e.getSource() instanceof MyTextField) )
				return;
			obj_lost = (MyTextField) e.getSource();
			Double carnqta = 0.0, varpeso = 0.0, carnraf = 0.0, sirperc = 0.0, sirqta = 0.0;
			// The comparison ignores case; in view or new mode nothing is recomputed.
			if( baseform.getOpenMode() == Globs.MODE_MOD && str_gain != null && !str_gain.equalsIgnoreCase(obj_lost.getText()) ) { // sono nella modifica

				System.out.println("Vecchio dato: "+str_gain+" - Nuovo dato: "+obj_lost.getText());

				// Fresh weight edited: 100 with loss -1.4 and 10 % gives cooled weight 98.6 and
				// injected weight 98.6 + 9.86 = 108.46.
				if( obj_lost == txt_vett.get("prodsctec_carnqta") ) {
					carnqta = obj_lost.getDouble();
					varpeso = txt_vett.get("prodsctec_carnqtacaloraff").getDouble();
					carnraf = Globs.DoubleRound( carnqta + varpeso, 3 );
					sirperc = txt_vett.get("prodsctec_sirperc").getDouble();
					sirqta = Globs.DoubleRound( carnraf + carnraf * sirperc / 100, 3 );

					txt_vett.get("prodsctec_carnraffredd").setText(Globs.convDouble( carnraf, "#0.00#", false ));
					txt_vett.get("prodsctec_sircarnqta").setText(Globs.convDouble( carnraf, "#0.00#", false ));
					txt_vett.get("prodsctec_sirqta").setText(Globs.convDouble( sirqta, "#0.00#", false ));
				}
				else if( obj_lost == txt_vett.get("prodsctec_carnraffredd") ) {
					// Cooled weight edited: the loss is derived back from it, and the weight to
					// inject and the injected weight follow the new cooled weight.
					carnraf = obj_lost.getDouble();
					carnqta = txt_vett.get("prodsctec_carnqta").getDouble();
					// The weight change is rounded to 3 decimals, like the other derived values,
					// e.g. 98.6 - 100 gives -1.4.
					varpeso = Globs.DoubleRound(carnraf - carnqta, 3);
					sirperc = txt_vett.get("prodsctec_sirperc").getDouble();
					sirqta = Globs.DoubleRound( carnraf + carnraf * sirperc / 100, 3 );

					txt_vett.get("prodsctec_carnqtacaloraff").setText(Globs.convDouble( varpeso, "#0.00#", false ));
					txt_vett.get("prodsctec_sircarnqta").setText(Globs.convDouble( carnraf, "#0.00#", false ));
					txt_vett.get("prodsctec_sirqta").setText(Globs.convDouble( sirqta, "#0.00#", false ));
				}
				else if( obj_lost == txt_vett.get("prodsctec_carnqtacaloraff") ) {
					// Loss edited: 100 fresh with loss -2 gives cooled weight 98, and with 10 % an
					// injected weight of 107.8.
					varpeso = obj_lost.getDouble();
					carnqta = txt_vett.get("prodsctec_carnqta").getDouble();
					carnraf = Globs.DoubleRound( carnqta + varpeso, 3 );
					sirperc = txt_vett.get("prodsctec_sirperc").getDouble();
					sirqta = Globs.DoubleRound( carnraf + carnraf * sirperc / 100, 3 );

					txt_vett.get("prodsctec_carnraffredd").setText(Globs.convDouble( carnraf, "#0.00#", false ));
					txt_vett.get("prodsctec_sircarnqta").setText(Globs.convDouble( carnraf, "#0.00#", false ));
					txt_vett.get("prodsctec_sirqta").setText(Globs.convDouble( sirqta, "#0.00#", false ));
				}
			}
			// Refreshes the product description when the field losing focus is the product code
			// and its text changed.
			settaText(e.getComponent());
		}
	};

}
