/*
 * Shows and edits rows of the ivamov table in a form with a grid. Each row is identified by five
 * key fields: register code, registration date, protocol number, prima nota number and row number.
 * The constructor opens the connection, then calls initialize to build the grid, the form and
 * every input component. settaeventi then wires the listeners, and settacampi fills the fields
 * from the selected grid row. The components sit in the maps txt_vett, cmb_vett, chk_vett,
 * txa_vett, lbl_vett and btn_vett, keyed by column name, and settacampi, settaText, settaStato,
 * checkChiavi and scriviDB all read them through those keys. Toolbar clicks go through TBListener
 * to the toolbar's esegui. A separate button runs a SwingWorker that counts, for one year, the
 * sale and purchase documents by kind.
 */
package program.utility;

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
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Ivamov;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabregiva;
import program.globs.Application;
import program.globs.ConvColumn;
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

public class uti8200 extends Application
{
	private static final long serialVersionUID = 1L;

	// PROGRAM SPEFICIC DATA
	private String progname = "uti8200";
	/**
	 * Table name handed to ListParams in initialize, so the grid is filled from this table.
	 */
	private String tablename = "ivamov";
	//
	public Connection conn = null;
	/**
	 * A single instance serves both the key fields, added in settaeventi, and the data fields,
	 * handed over through setDatiFocus. Its focusLost passes the component that lost focus to
	 * settaText, so that only that field's description is refreshed.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Set at the end of settacampi to the subject type combo index of the displayed row, after the
	 * fields have been filled.
	 */
	private Integer SAVE_TYPECLIFOR = 0;
	/**
	 * Set at the end of settacampi to the subject code of the displayed row, read back from its
	 * text field.
	 */
	private Integer SAVE_CLIFORCODE = 0;
	/**
	 * Created in initialize and given its listener in settaeventi, so initialize must run first or
	 * addActionListener hits null.
	 */
	private MyButton btn_calcnumdoc = null;
	
	/**
	 * Built in initialize; settacampi returns at once while it is still null.
	 */
	public Gest_Form baseform = null;
	
	/**
	 * Costruttore classe 
	 * @param gl gestione del lancio
	 * @param args argomenti di lancio
	 */
	public uti8200(Gest_Lancio gl, String args) 
	{
		// Apro connessione al DB
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor returns before gl, gc and the components exist,
		// so none of the later setup runs.
		if (conn == null) 
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// The order matters: initialize creates baseform and the components, gc.setComponents then
		// colours them, settaeventi needs both baseform and btn_calcnumdoc, and settacampi finally
		// loads the selected row in view mode.
		initialize();	
		gc.setComponents(this);
	    settaeventi();
	    settacampi(Globs.MODE_VIS,true);
	}

	@SuppressWarnings("unused")
	private String esempio()
	{
		return null;
	}
	

	// Routine
	
	// AUSILIARIE /////////////////////
	
	@Override
	public void settaText(Component comp)
	{
		// Stays 0 unless the ivamov_type combo is on index 1, and is passed to
		// Clifor.findrecord_obj as the subject type.
		int TYPE_CLIFOR = 0;
		if (baseform.getOpenMode() == Globs.MODE_MOD)
		{
			// The subject lookup runs only in MODE_MOD; in other modes the stored description is
			// left as loaded.
			if (cmb_vett.get("ivamov_type").getSelectedIndex() == 1)
				TYPE_CLIFOR = 1;
			// Because && binds tighter than ||, a null comp refreshes every lookup. A given comp
			// refreshes only its own field, and only when that field's text changed; for example,
			// leaving ivamov_doccode unchanged triggers no lookup. The subject lookup writes into
			// the ivamov_clifordesc text field, not a label.
			if (comp == null || comp.equals(txt_vett.get("ivamov_cliforcode")) && txt_vett.get("ivamov_cliforcode").isTextChanged())
				Clifor.findrecord_obj(conn,TYPE_CLIFOR, txt_vett.get("ivamov_cliforcode"), txt_vett.get("ivamov_clifordesc"), null);
		}
		// The register, document and rate lookups run in every mode and write their description
		// into the label stored under the same key.
		if (comp == null || comp.equals(txt_vett.get("ivamov_codregiva")) && txt_vett.get("ivamov_codregiva").isTextChanged()) 
			Tabregiva.findrecord_obj(conn,  txt_vett.get("ivamov_codregiva"), lbl_vett.get("ivamov_codregiva"), null);
		if (comp == null || comp.equals(txt_vett.get("ivamov_doccode")) && txt_vett.get("ivamov_doccode").isTextChanged()) 
			Tabdoc.findrecord_obj(conn,  txt_vett.get("ivamov_doccode"), lbl_vett.get("ivamov_doccode"), null);
		if (comp == null || comp.equals(txt_vett.get("ivamov_codiva")) && txt_vett.get("ivamov_codiva").isTextChanged()) 
			Tabiva.findrecord_obj(conn,  txt_vett.get("ivamov_codiva"), lbl_vett.get("ivamov_codiva"), null);
	}

	// Abilitazione campi chiave e dati
	@Override
	public void settaStato()
	{
		// Labels follow stato_dati, so key descriptions grey out together with the data area.
		for (Map.Entry<String, MyLabel> entry: lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet())
		{
			// The five key fields, matched case-insensitively, follow stato_keys; every other text
			// field follows stato_dati.
			if (entry.getKey().equalsIgnoreCase("ivamov_codregiva"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("ivamov_date"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("ivamov_numregiva"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("ivamov_numregcon"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("ivamov_riga"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		 }
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry: btn_vett.entrySet())
		{
			// Only the register lookup button belongs to the keys; the subject, document and rate
			// buttons follow stato_dati.
			if (entry.getKey().equalsIgnoreCase("ivamov_codregiva"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
				
		// Passes every component map to the launcher with OPT_NULL once the enabled states are
		// set.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}		
	
	// Impostazione valori dei campi
	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		// Guards against calls before initialize has built the form.
		if (baseform == null) return;
		
		// When setOpenMode returns false, no fields are loaded and only the enabled states are
		// refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) 
		{
			settaStato();
			return;
		}
		try
		{
			// Reads the grid row under the current selection. A null row forces puli to true, so
			// the loops below clear the fields instead of dereferencing null.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet())
			{
    		    // Map keys double as column names. With puli false, each field takes the
    		    // same-named column of the row; with puli true, it is emptied.
    		    if (baseform.puli == false) 
					entry.getValue().setMyText(row.getString(entry.getKey()));
    		    else
    		    	entry.getValue().setText("");	
			}
			for (Map.Entry<String, MyComboBox> entry: cmb_vett.entrySet())
			{
    		    // The stored integer is used directly as the combo index; cleared combos go back
    		    // to index 0.
    		    if (baseform.puli == false) 
    		        entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
    		    else
    		    	entry.getValue().setSelectedIndex(0);
			}
			for (Map.Entry<String, MyCheckBox> entry: chk_vett.entrySet())
			{
    		    // Check boxes take the boolean column of the same name, or false when clearing.
    		    if (baseform.puli == false) 
    		    	entry.getValue().setSelected(row.getBoolean(entry.getKey()));
    		    else
    		    	entry.getValue().setSelected(false);	
			}
			for (Map.Entry<String, MyTextArea> entry: txa_vett.entrySet())
			{
    		    if (baseform.puli == false) 
    		    	entry.getValue().setText(row.getString(entry.getKey()));
    		    else
    		    	entry.getValue().setText("");	
			}
			// Read back only after the fields are filled, so they hold the displayed row's values,
			// or those of cleared fields.
			SAVE_CLIFORCODE = txt_vett.get("ivamov_cliforcode").getInt();
			SAVE_TYPECLIFOR = cmb_vett.get("ivamov_type").getSelectedIndex();
			// A null component makes settaText refresh every description label for the newly
			// loaded values.
			settaText(null);
			settaStato();
		}
		catch (Exception e) 
		{
			// Enabled states are still updated before the error is shown, so the form is not left
			// in its previous state.
			settaStato();
			Globs.gest_errore(context, e, true , true);
		}
	}
	
	// controllo dati ////////////////
	@Override
	public Boolean checkChiavi()
	{
		// Checks the required keys in order: register code, date, protocol number, row number. The
		// first missing one gets a warning and focus, and the method returns false.
		// ivamov_numregcon is not checked, so it may stay 0.
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("ivamov_codregiva").getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", msg , JOptionPane.WARNING_MESSAGE);
			txt_vett.get("ivamov_codregiva").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("ivamov_date").getText().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", msg , JOptionPane.WARNING_MESSAGE);
			txt_vett.get("ivamov_date").requestFocusInWindow();
			return false;
		}
		// A numeric key whose getInt value is 0 counts as missing.
		if (txt_vett.get("ivamov_numregiva").getInt().equals(0))
		{
			Globs.mexbox(context, "Attenzione", msg , JOptionPane.WARNING_MESSAGE);
			txt_vett.get("ivamov_numregiva").requestFocusInWindow();
			return false;
		}
		if (txt_vett.get("ivamov_riga").getInt().equals(0))
		{
			Globs.mexbox(context, "Attenzione", msg , JOptionPane.WARNING_MESSAGE);
			txt_vett.get("ivamov_riga").requestFocusInWindow();
			return false;
		}
		
		// Order of the key values: register code, date in DB form, protocol, prima nota, row.
		// TBListener builds the same list for the save button.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("ivamov_codregiva").getText());
		val_keys.add(txt_vett.get("ivamov_date").getDateDB());
		val_keys.add(txt_vett.get("ivamov_numregiva").getText());
		val_keys.add(txt_vett.get("ivamov_numregcon").getText());
		val_keys.add(txt_vett.get("ivamov_riga").getText());
		
		// The new-key check is delegated to the toolbar's checknew action with these keys; this
		// method returns true whatever that action decides.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys );
		return true;
	}


	@Override
	public Boolean checkDati() 
	{
		String msg = "Campo Obbligatorio";
		
		// A subject code of 0 is refused unless the type combo is on index 2, the one type that
		// needs no subject.
		if (txt_vett.get("ivamov_cliforcode").getInt().equals(0) && cmb_vett.get("ivamov_type").getSelectedIndex() != 2)
		{
			Globs.mexbox(context, "Codice Soggetto", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("ivamov_cliforcode").requestFocusInWindow();
			return false;
		}
		// The rate code is the only other required data field.
		if (txt_vett.get("ivamov_codiva").getText().isEmpty()) 
		{
			Globs.mexbox(context, "Codice Iva", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("ivamov_codiva").requestFocusInWindow();
			return false;
		}
		return true;
	}
	/////////////////////////////////

	@Override
	public Boolean scriviDB()
	{
		// Gathers every column into tab.values and the five keys into tab.where, then hands both
		// to DatabaseActions.
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, "ivamov", gl.applic);
			
		tab.values.put("ivamov_codregiva", txt_vett.get("ivamov_codregiva").getText().trim());
		tab.values.put("ivamov_date", txt_vett.get("ivamov_date").getDateDB());
		tab.values.put("ivamov_numregiva", txt_vett.get("ivamov_numregiva").getInt());
		tab.values.put("ivamov_numregcon", txt_vett.get("ivamov_numregcon").getInt());
		tab.values.put("ivamov_riga", txt_vett.get("ivamov_riga").getInt());
		// An empty ivamov_dateregiva is saved as the registration date ivamov_date.
		if (txt_vett.get("ivamov_dateregiva").getText().isEmpty())
			tab.values.put("ivamov_dateregiva", txt_vett.get("ivamov_date").getDateDB());
		else
			tab.values.put("ivamov_dateregiva", txt_vett.get("ivamov_dateregiva").getDateDB());
		// Combos are stored by selected index, matching the way settacampi reads them back with
		// setSelectedIndex.
		tab.values.put("ivamov_type", cmb_vett.get("ivamov_type").getSelectedIndex());
		tab.values.put("ivamov_cliforcode",txt_vett.get("ivamov_cliforcode").getInt());
		tab.values.put("ivamov_clifordesc",txt_vett.get("ivamov_clifordesc").getText());

		tab.values.put("ivamov_doccode", txt_vett.get("ivamov_doccode").getText().trim());
		tab.values.put("ivamov_docdate", txt_vett.get("ivamov_docdate").getDateDB());
		tab.values.put("ivamov_docnum", txt_vett.get("ivamov_docnum").getInt());
		tab.values.put("ivamov_docgroup", txt_vett.get("ivamov_docgroup").getText());
		tab.values.put("ivamov_codiva",txt_vett.get("ivamov_codiva").getText().trim());
		tab.values.put("ivamov_imponibile",txt_vett.get("ivamov_imponibile").getDouble());
		tab.values.put("ivamov_imposta",txt_vett.get("ivamov_imposta").getDouble());
		tab.values.put("ivamov_impdoc",txt_vett.get("ivamov_impdoc").getDouble());
		tab.values.put("ivamov_stambollato",  chk_vett.get("ivamov_stambollato").isSelected());
		tab.values.put("ivamov_ivasospesa", cmb_vett.get("ivamov_ivasospesa").getSelectedIndex() );
		tab.values.put("ivamov_dtincass", txt_vett.get("ivamov_dtincass").getDateDB() );
		tab.values.put("ivamov_typeoper", cmb_vett.get("ivamov_typeoper").getSelectedIndex() );
		tab.values.put("ivamov_typereg", cmb_vett.get("ivamov_typereg").getSelectedIndex() );
		tab.values.put("ivamov_compreg", chk_vett.get("ivamov_compreg").isSelected() );
		
		
		// The where map repeats the five key values used in values, in the same form: trimmed
		// text, DB date and integers.
		tab.where.put("ivamov_codregiva", txt_vett.get("ivamov_codregiva").getText().trim());
		tab.where.put("ivamov_date",txt_vett.get("ivamov_date").getDateDB());
		tab.where.put("ivamov_numregiva", txt_vett.get("ivamov_numregiva").getInt());
		tab.where.put("ivamov_numregcon", txt_vett.get("ivamov_numregcon").getInt());
		tab.where.put("ivamov_riga", txt_vett.get("ivamov_riga").getInt());
		
		// The outcome of tab.insert with DB_ALL is returned unchanged as the save result.
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	// GESTIONE EVENTI
	private class TBListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The external-program button opens the maintenance program tied to the focused field.
			// When none of the three coded fields has focus, the subject type picks the program:
			// index 0 and index 1 each open their own, and index 2 opens nothing.
			if (e.getSource() == baseform.getToolBar().btntb_progext)
			{
				if (getCompFocus() == txt_vett.get("ivamov_codregiva") )
					MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("ivamov_doccode") )
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("ivamov_codiva") )
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				else if (cmb_vett.get("ivamov_type").getSelectedIndex() == 0)
					MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				else if (cmb_vett.get("ivamov_type").getSelectedIndex() == 1)
					MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				
				// Gives focus back to the field that had it before the launch.
				getCompFocus().requestFocusInWindow();
			}
			else if (e.getSource() == baseform.getToolBar().btntb_print)
			{
				// In view mode the print button has no action.
				if (baseform.getOpenMode() == Globs.MODE_VIS)
				{
					
				}	
			}
			else if (e.getSource() == baseform.getToolBar().btntb_findlist)
			{
				// Opens the selection list. An empty map means nothing was chosen and the grid is
				// left alone.
				HashMap <String, String> valoresel = Ivamov.lista(conn, gl.applic, "Lista Movimenti Iva", null, null, null);
				if (valoresel.size() != 0)
				{
					// Builds a filter on the five keys with @AND placeholders: the register and
					// date values are quoted, the three numbers are not. For example, register R,
					// date D, 5, 12, 1 gives " @AND ivamov_codregiva = 'R' @AND ivamov_date = 'D'
					// @AND ivamov_numregiva = 5 @AND ivamov_numregcon = 12 @AND ivamov_riga = 1".
					gest_table.DB_FILTRO = new StringBuilder(
						" @AND ivamov_codregiva = '")
						.append(valoresel.get("ivamov_codregiva"))
						.append("'").append(" @AND ")
						.append("ivamov_date")
						.append(" = '")
						.append(valoresel.get("ivamov_date"))
						.append("'")
						.append(" @AND ")
						.append("ivamov_numregiva")
						.append(" = ")
						.append(valoresel.get("ivamov_numregiva"))
		                .append(" @AND ")
		                .append("ivamov_numregcon")
		                .append(" = ")
		                .append(valoresel.get("ivamov_numregcon"))
		                .append(" @AND ")
		                .append("ivamov_riga")
		                .append(" = ")
		                .append(valoresel.get("ivamov_riga")).toString();
					// Re-runs the grid query in view mode with the new filter, so the chosen row
					// is the one shown.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
			else
			{
				// Any other toolbar button is forwarded to esegui. Only save receives the key
				// list; every other button gets null.
				ArrayList <String> val_keys = null;
				if (e.getSource() == baseform.getToolBar().btntb_salva)
				{
					val_keys = new ArrayList<>();
					val_keys.add(txt_vett.get("ivamov_codregiva").getText());
					val_keys.add(txt_vett.get("ivamov_date").getDateDB());
					val_keys.add(txt_vett.get("ivamov_numregiva").getText());
					val_keys.add(txt_vett.get("ivamov_numregcon").getText());
					val_keys.add(txt_vett.get("ivamov_riga").getText());
				}
				baseform.getToolBar().esegui(uti8200.this, conn, (MyButton) e.getSource(), gest_table, val_keys );
			}
		}
	}
	
	@Override
	public void settaeventi()
	{
	    // Hands the shared focus listener to the form's data fields.
	    baseform.setDatiFocus(focusListener);
	    
	    // codice registro iva
		Tabregiva.btnrecord_obj(conn, gl.applic, btn_vett.get("ivamov_codregiva"), txt_vett.get("ivamov_codregiva"), null, null, lbl_vett.get("ivamov_codregiva") );

		// codice soggetto
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("ivamov_cliforcode"), cmb_vett.get("ivamov_type"), txt_vett.get("ivamov_cliforcode"), null, null, txt_vett.get("ivamov_clifordesc") );
		
		// codice documento
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("ivamov_doccode"), txt_vett.get("ivamov_doccode"), null, null, lbl_vett.get("ivamov_doccode") );

		// codice iva
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("ivamov_codiva"), txt_vett.get("ivamov_codiva"), null, null, lbl_vett.get("ivamov_codiva") );
		
		
		// The Calcola Numero Documenti button defines and starts a fresh worker on each click.
		btn_calcnumdoc.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Counts, for one chosen year, the first rows of the sale and purchase movements,
				// split by document kind. It uses its own connection and statement, which done
				// closes.
				final class Task extends SwingWorker<Object, Object>
				{
					private Connection conn_query = null;
					private Statement st = null;
					private ResultSet rs = null;
					/**
					 * Stays null until the query returns at least one row, so done can tell an
					 * empty run apart.
					 */
					private MyHashMap values= null;
					
					/**
					 * Removes every listener already on the shared cancel button before adding
					 * this worker's own. Without this, listeners from earlier runs would stack up
					 * and act on statements that are already closed.
					 */
					public Task()
					{						
						// eventi sui bottoni									
						for (ActionListener act: baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);
						
						baseform.progress.btn_annulla.addActionListener(new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								// A second click after cancellation has been confirmed is ignored.
								if (baseform.progress.isCancel()) return;
								// conferma annullamento
								Object[] opt = {"    Si    ","    No    "};
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
						 				JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								// Index 0 is the "Si" option; any other answer, or closing the
								// dialog, keeps the job running.
								if (retmsg != 0) return;
								// disabilito eventi bottoni
								baseform.progress.btn_annulla.removeActionListener(this);
								// esegue lo stop dell'elaborazione
								baseform.progress.setCancel(true);
								// annulla statement
								try
								{
									// Cancelling the statement can stop a query that is still
									// running in the helper thread; st is null before the query is
									// prepared.
									if (st != null)
										st.cancel();
								} 
								catch (SQLException e1)
								{
									Globs.gest_errore(null, e1, true, false);
								} 
							}
						});
					}
			        @Override
			        public String doInBackground() 
			        {
			        	String where = Globs.DEF_STRING;
			        	
			        	String stranno = Globs.DEF_STRING;
			        	
			        	// Asks for the year until a valid one is entered. A null reply, meaning
			        	// the dialog was cancelled, returns RET_CANCEL. Non-numeric text such as
			        	// "abc" makes chartoint return DEF_INT, and 1850 falls outside 1900..3000;
			        	// both give a warning, reset the text and ask again.
			        	while (true)
			        	{
			        		if (stranno.isEmpty())
			        		{
			    				 // get anno	    				 
			    				 stranno =  JOptionPane.showInputDialog(context, "Inserisci l'anno della ricerca");
			    				 if (stranno == null) return Globs.RET_CANCEL;
			    				 // controllo valore inserito -> se = DEF_INT allora non è numerico
			    				 if (Globs.chartoint(stranno) == Globs.DEF_INT)
			    				 {
			    					 Globs.mexbox(context, "Attenzione", "L'anno specificato non è valido", JOptionPane.WARNING_MESSAGE);
			    					 stranno = Globs.DEF_STRING;
			    				 }
			    				 // controllo intervallo valido	-> 1900 3000
			    				 if (!stranno.isEmpty())
			    				 {
			    					 int tmpanno = Globs.chartoint(stranno);
			    					 if (tmpanno < 1900 || tmpanno > 3000)
			    					 {
			    						 Globs.mexbox(context, "Attenzione", "L'anno specificato non è valido", JOptionPane.WARNING_MESSAGE);
				    					 stranno = Globs.DEF_STRING;
			    					 }
			    				 }
		        			}
			        		else break;
			        	}
			        	// where
			        	if (!stranno.isEmpty())
			        	{
			        		where = where.concat(" @AND ivamov_type <> 2");
			        		where = where.concat(" @AND ivamov_riga = 1");
			        		where = where.concat(" @AND ivamov_docdate >= '"+stranno+"-01-01'");
			        		where = where.concat(" @AND ivamov_docdate <= '"+stranno+"-12-31'");
			        		where = where.concat(" @AND ivamov_typereg <> 1");
			        		where = where.concat(" @AND ivamov_compreg <> 1");
			        		
			        		where = where.replaceFirst("@AND", "WHERE");
			            	where = where.replaceAll("@AND" ,"AND");
			        	}
			        	
			        	// messaggio barra progresso
			        	try
			        	{
			        		// barra indeterminata
			        		setMessage(2, "Attendere...");
			        		// Mode 2 and mode 1 write to two separate message slots of the
			        		// progress panel.
			        		setMessage(1, "Esecuzione query...");
			        		
							// apro connessione separata per la query
			        		conn_query = Globs.DB.connetti(Database.DBAZI, true);
			        		
			        		// Returns RET_ERROR without a statement; done still runs its cleanup
			        		// with st null.
			        		if (conn_query == null)
			        			return Globs.RET_ERROR;
			        		
			        		// Forward-only and read-only; the loop below walks the rows once, in
			        		// order, with next().
			        		st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			                st.setFetchSize(Integer.MIN_VALUE);
			                // query
			        		final String query = new StringBuilder("SELECT * FROM ivamov").
		                			append(" LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code").
		                			append(where).toString();
			        						                						                					 
			        		// The full query text, year included, is printed to standard output.
			        		System.out.println("Query calcolo = "+query);
					
			                // The query runs on a helper thread that this worker joins. While it
			                // waits, the cancel button can call st.cancel. If executeQuery throws,
			                // the error is shown and rs stays null, so the run ends as RET_NODATA.
			                Thread t = new Thread(new Runnable() 
			                {
								@Override
								public void run() 
								{
									try 
									{
										rs = st.executeQuery(query);
									}
									catch (SQLException e) 
									{
							        	Globs.gest_errore(context, e,  true, true);
							        }
								}
			                });
			                
			                t.start();
			                // An interrupt while waiting ends up in the InterruptedException
			                // handler and returns RET_CANCEL.
			                t.join(); // attendo che finisca execQuery
			        								                			        		
			        		// ho dati?
			        		if (rs != null && rs.next())
			        			values = new MyHashMap();
			        		else
			        			return Globs.RET_NODATA;
			        				        					        				        		
			        		// aggiorno dati
			        		while (! rs.isAfterLast())
			        		{
			        			// interrotto dall'utente
			        			if (baseform.progress.isCancel())
				    			{
			        				// A rollback is requested on the form's connection before the
			        				// cancellation result is returned.
			        				Database.setRollback(conn);
				    				return Globs.RET_CANCEL;
				    			}
			        				        			
			        			// Shown in the progress panel as document code, date, number and
			        			// group of the current row.
			        			String strmov = rs.getString("ivamov_doccode")+" - "+
			        							rs.getString("ivamov_docdate")+" - "+
			        							rs.getString("ivamov_docnum")+" - "+
			        							rs.getString("ivamov_docgroup");
			        				        			
			        			setMessage(2 , "Attendere...");
			        			setMessage(1 , "Elaborazione record "+strmov+"...");
			        			
			        			// Type 0 rows count as sales. They always add one to numven, and
			        			// add to numvenfat, numvenndc or numvenndd when the joined tabdoc
			        			// row has typedoc 4, 7 or 8. For example, sale rows whose
			        			// documents have typedoc 4, 4 and 7 give numven 3, numvenfat 2 and
			        			// numvenndc 1.
			        			if (rs.getInt("ivamov_type") == 0)
			        			{
			        				// documenti di vendita
			        				values.put("numven", (values.getInt("numven")+1));
			        				// The LEFT JOIN leaves tabdoc_code null when no document row
			        				// matches; such rows count only in the total.
			        				if (rs.getString("tabdoc_code") != null)
			        				{
			        					if (rs.getInt("tabdoc_typedoc") == 4)
			        						values.put("numvenfat", (values.getInt("numvenfat")+1));
			        					else
			        					if (rs.getInt("tabdoc_typedoc") == 7)
			        						values.put("numvenndc", (values.getInt("numvenndc")+1));
			        					else
			        					if (rs.getInt("tabdoc_typedoc") == 8)
			        						values.put("numvenndd", (values.getInt("numvenndd")+1));
			        				}
			        				
			        			}
			        			else
			        			if (rs.getInt("ivamov_type") == 1)
			        			{
			        				// documenti di acquisto
			        				values.put("numacq", (values.getInt("numacq")+1));
			        				
			        				if (rs.getString("tabdoc_code") != null)
			        				{
			        					if (rs.getInt("tabdoc_typedoc") == 4)
			        						values.put("numacqfat", (values.getInt("numacqfat")+1));
			        					else
			        					if (rs.getInt("tabdoc_typedoc") == 7)
			        						values.put("numacqndc", (values.getInt("numacqndc")+1));
			        					else
			        					if (rs.getInt("tabdoc_typedoc") == 8)
			        						values.put("numacqndd", (values.getInt("numacqndd")+1));
			        				}
			        				
			        			}				        			
			        			
			        			rs.next(); // passo al prossimo record
			        		}
			        	}
			        	catch (SQLException e) 
			        	{
			            	Globs.gest_errore(context, e,  true, true);
			            	return Globs.RET_ERROR;
			        	}
			        	catch (InterruptedException e) 
			        	{
			        		return Globs.RET_CANCEL;
			        	} 
			        	finally
			        	{
			        		// Only the result set is closed here; the statement and the connection
			        		// are closed in done, which runs afterwards.
			        		try 
			        		{
								if (rs != null) rs.close();
							} 
			        		catch (SQLException e) 
			        		{									
								e.printStackTrace();
							}
			        	}
			
			        	return Globs.RET_OK;
			        }

			        // Aggiorna i messaggi della barra di progresso
			        public void setMessage(int mode, String str)
			        {
			        	// Modes 0 to 2 write to the matching message slot of the progress panel,
			        	// mode 3 closes the panel, and any other mode does nothing.
			        	switch (mode) 
			        	{
			        		case 0:
						        baseform.progress.setmex(0, str);
							break;
							case 1:
								baseform.progress.setmex(1, str);
							break;
							case 2:
								baseform.progress.setmex(2, str);
							break;	
							case 3:
								baseform.progress.finish();
							break;
						}
			        }
			 
					// Esecuzione dopo doInBackground
			        @Override
			        public void done() 
			        {	
			        	// Closes the job's statement and connection before reading the result, so
			        	// cleanup happens for every return code.
			        	try
			        	{
			        		if (st != null)
			        			st.close();
		            		
		            		Globs.DB.disconnetti(conn_query, false);
		            		
			                // get() returns the string returned by doInBackground, which picks one
			                // of the four messages below.
			                String ret = (String) get(); // done
			                if (ret.equals(Globs.RET_OK))
			                {
			                	String strmex = "Elaborazione terminata correttamente!";
			                    	
			                	// values is set only when at least one row was read, so a RET_OK
			                	// run with no counts shows just the success line.
			                	if (values != null && !values.isEmpty())
			                	{			                		
			                		strmex = strmex.concat("<br><br>");
			                		strmex = strmex.concat("<table cellspacing=\"5\">");
			                		strmex = strmex.concat("<tr><td><center><strong>VENDITA</strong></center></td></tr>"); 
			                		strmex = strmex.concat("<tr><td>Fatture:</td><td align=\"right\">"+values.getInt("numvenfat")+"</td></tr>");
			                		strmex = strmex.concat("<tr><td>Note di credito:</td><td align=\"right\">"+values.getInt("numvenndc")+"</td></tr>");
			                		strmex = strmex.concat("<tr><td>Note di debito:</td><td align=\"right\">"+values.getInt("numvenndd")+"</td></tr>");
			                		strmex = strmex.concat("<tr><td>Totale Documenti di Vendita:</td><td align=\"right\">"+values.getInt("numven")+"</td></tr>");
			                		strmex = strmex.concat("<tr><td></td></tr>");
			                		strmex = strmex.concat("<tr><td><center><strong>ACQUISTO</strong></center></td></tr>"); 
			                		strmex = strmex.concat("<tr><td>Fatture:</td><td align=\"right\">"+values.getInt("numacqfat")+"</td></tr>");
			                		strmex = strmex.concat("<tr><td>Note di credito:</td><td align=\"right\">"+values.getInt("numacqndc")+"</td></tr>");
			                		strmex = strmex.concat("<tr><td>Note di debito:</td><td align=\"right\">"+values.getInt("numacqndd")+"</td></tr>");
			                		strmex = strmex.concat("<tr><td>Totale Documenti di Acquisto:</td><td align=\"right\">"+values.getInt("numacq")+"</td></tr>");
			                		strmex = strmex.concat("</table>");
			                	}
			                	Globs.mexbox(context, "Informazione", "<HTML>"+strmex+"</HTML>\n\n", JOptionPane.INFORMATION_MESSAGE);
						    }
						    else if (ret.equals(Globs.RET_NODATA)) 
						    {
						    	Globs.mexbox(context, "Informazione", "Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
						    }
						    else if (ret.equals(Globs.RET_CANCEL)) 
						    {
						    	Globs.mexbox(context, "Informazione", "Elaborazione annullata!", JOptionPane.WARNING_MESSAGE);
						    }
						    else if (ret.equals(Globs.RET_ERROR)) 
						    {
						    	Globs.mexbox(context, "Attenzione", "Elaborazione terminata con errori!", JOptionPane.ERROR_MESSAGE);
						    }
			            } 
			        	catch (InterruptedException e) 
			        	{
			            	Globs.gest_errore(context, e, true , true);
			            } 
			        	catch (ExecutionException e) 
			        	{
			            	Globs.gest_errore(context, e, true , true);
			            }
			        	catch (SQLException e) 
			        	{
			            	Globs.gest_errore(context, e, true , true);
						}
			        	// codice finale di completamento
			        	setMessage(3, null);
			        }
				}
				
				// Created on the event thread, so the constructor's listener swap on the cancel
				// button happens before any work starts.
				final Task task = new Task();

				// avvio il task sull'EDT
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run() 
					{
						// invokeLater defers execute until this listener has returned, so the
						// progress panel below is set up before the worker first writes to it.
						task.execute();
					}
				});

				// Shows the progress panel and its first messages while the worker is being
				// scheduled.
				baseform.progress.init(0,0,0,true);
				baseform.progress.setmex(2  , "Attendere...");
				baseform.progress.setmex(1  , "Inizio elaborazione...");							
	        }
		});
		
		// 2. codice registro iva
		txt_vett.get("ivamov_codregiva").addFocusListener(focusListener);
		// Enter moves focus through the keys in the order register code, date, protocol, prima
		// nota, row. This differs from the panel layout, where date and prima nota share a line.
		txt_vett.get("ivamov_codregiva").addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent e) 
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER )
					txt_vett.get("ivamov_date").requestFocusInWindow();
			}
		});	
		
		// 3. data registrazione
		txt_vett.get("ivamov_date").addFocusListener(focusListener);
		txt_vett.get("ivamov_date").addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent e) 
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER )
					txt_vett.get("ivamov_numregiva").requestFocusInWindow();
			}
		});
		
		// 4. numero protocollo iva
		txt_vett.get("ivamov_numregiva").addFocusListener(focusListener);
		txt_vett.get("ivamov_numregiva").addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent e) 
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER )
					txt_vett.get("ivamov_numregcon").requestFocusInWindow();
			}
		});				
		
		// 5. numero prima nota
		txt_vett.get("ivamov_numregcon").addFocusListener(focusListener);
		txt_vett.get("ivamov_numregcon").addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent e) 
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER )
					txt_vett.get("ivamov_riga").requestFocusInWindow();
			}
		});				
		
		// 6. numero riga
		txt_vett.get("ivamov_riga").addFocusListener(focusListener);
		txt_vett.get("ivamov_riga").addKeyListener(new KeyAdapter() 
		{
			@Override
			public void keyPressed(KeyEvent e) 
			{
				// Enter on the row number, the last key, runs the key check directly.
				if (e.getKeyCode() == KeyEvent.VK_ENTER )
					checkChiavi();
			}
		});	
		
		// gestione eventi fra campi di testo con il bottone di fianco
		Globs.gest_event(txt_vett.get("ivamov_codregiva"), btn_vett.get("ivamov_codregiva"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ivamov_cliforcode"), btn_vett.get("ivamov_cliforcode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ivamov_doccode"), btn_vett.get("ivamov_doccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("ivamov_codiva"), btn_vett.get("ivamov_codiva"), baseform.getToolBar().btntb_progext);
		
	}

	// classe ascoltatore campi di testo
	class MyFocusListener implements FocusListener
	{
		@Override
		public void focusGained (FocusEvent arg0) 
		{
		}

		@Override
		public void focusLost (FocusEvent arg0) 
		{
			// Passes the component that lost focus, so settaText refreshes only that field's
			// lookup, and only if its text changed.
			settaText( arg0.getComponent() );
		}
		
	}

	// Inizializzazione
	@SuppressWarnings("rawtypes")
	@Override
	public void initialize()
	{
		// LARGCOLS, NAME_COLS and DB_COLS each have 20 entries and are paired by index: width,
		// header and column of each grid column.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer [] {60, 100, 100, 100, 30, 80, 80, 300, 80, 100, 80, 80, 80, 100, 100, 100, 60, 200, 300, 100};
		lp.NAME_COLS = new String [] {"Registro", "Data", "Protocollo", "Prima Nota", "Riga", "Tipo", "Soggetto", "Denominazione", "Documento", "Data Doc.", "Num. Doc.", "Alfa", "Codice Iva", "Imponibile",
				"Imposta", "Totale Doc.", "Bollato", "Tipo Operazione", "Fatt.Sospesa", "Data Incasso"};
		lp.DB_COLS = new String [] {"ivamov_codregiva", "ivamov_date", "ivamov_numregiva", "ivamov_numregcon", "ivamov_riga", "ivamov_type_desc", "ivamov_cliforcode", "ivamov_clifordesc", "ivamov_doccode",
				"ivamov_docdate", "ivamov_docnum", "ivamov_docgroup", "ivamov_codiva", "ivamov_imponibile", "ivamov_imposta", "ivamov_impdoc", "ivamov_stambollato", "ivamov_typeoper_desc", 
				"ivamov_ivasospesa_desc", "ivamov_dtincass"};
		// Adds the computed _desc columns for type, ivasospesa and typeoper that DB_COLS shows
		// instead of the raw index values.
		lp.QUERY_COLS = new StringBuilder("*, ").
				append(ConvColumn.convQueryCol("ivamov_type", "ivamov_type_desc")).append(" , ").
				append(ConvColumn.convQueryCol("ivamov_ivasospesa", "ivamov_ivasospesa_desc")).append(" , ").
				append(ConvColumn.convQueryCol("ivamov_typeoper", "ivamov_typeoper_desc")).toString();
		lp.GROUPBY = "";
		// Newest registrations come first, sorted on all five key columns.
		lp.ORDERBY =  " ORDER BY ivamov_codregiva DESC,ivamov_date DESC,ivamov_numregiva DESC,ivamov_numregcon DESC,ivamov_riga DESC";

		// The grid must exist before the form, which receives it along with TBListener for the
		// toolbar.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		
		// Chiavi
		
		// 2. Codice registro iva
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_keys1, 1, 20, "Codice registro iva", Integer.valueOf(2), null);		
		// The key string is the column name; settacampi, scriviDB and the checks all look the
		// field up by it.
		txt_vett.put("ivamov_codregiva", new MyTextField(panel_keys1, 12, "W010", null));
		btn_vett.put("ivamov_codregiva", new MyButton(panel_keys1, 0, 0, null, null, "Lista Tabellas Registri Iva", 0));
		lbl_vett.put("ivamov_codregiva", new MyLabel(panel_keys1, 1, 50, "", null, Globs.LBL_BORD_1));
			
			
		// 3. Data Registrazione - Numero Prima Nota
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_keys2, 1, 20, "Data Registrazione", null, null);		
		// A date field; its value is read back with getDateDB for the keys, the save and the
		// filters.
		txt_vett.put("ivamov_date", new MyTextField(panel_keys2, 12, "date", null));
			
		new MyLabel(panel_keys2, 1, 20, "Numero Prima Nota", Integer.valueOf(4)  ,null);
		txt_vett.put("ivamov_numregcon", new MyTextField(panel_keys2, 9, "N007", null));

		// 4. Numero protocollo iva - Numero Riga
		MyPanel panel_keys3 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_keys3, 1, 20, "Numero protocollo iva", Integer.valueOf(2), null);		
		txt_vett.put("ivamov_numregiva", new MyTextField(panel_keys3, 12, "N007", null));
		
		new MyLabel(panel_keys3, 1, 20, "Numero Riga", Integer.valueOf(4)  ,null);
		txt_vett.put("ivamov_riga", new MyTextField(panel_keys3, 9, "N007", null));
		 
		// Corpo Panel
		
		// Pannello principale
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "");
		panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));
		panel_panel1.add(Box.createRigidArea(new Dimension(0,10)));
		
		MyPanel panel_dateregiva = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_dateregiva, 1, 0, "Data Registrazione IVA", null, null);
		txt_vett.put("ivamov_dateregiva", new MyTextField(panel_dateregiva, 12, "date", null));

		MyPanel panel_sog = new MyPanel(panel_panel1,null, "Soggetto");
		panel_sog.setLayout(new BoxLayout(panel_sog,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_type = new MyPanel(panel_sog, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_type, 1, 20, "Tipo Soggetto", Integer.valueOf(2), null);
		// The index of this combo is the stored ivamov_type. Index 1 switches the subject lookup
		// type and index 2 lets the subject code stay 0.
		cmb_vett.put("ivamov_type", new MyComboBox(panel_type, 20, GlobsBase.IVAMOV_TYPE_ITEMS) );
		
		MyPanel panel_cliforcode = new MyPanel(panel_sog, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
		new MyLabel(panel_cliforcode, 1, 20, "Codice Soggetto", Integer.valueOf(2), null);
		txt_vett.put("ivamov_cliforcode", new MyTextField(panel_cliforcode, 8, "N007", null));
		btn_vett.put("ivamov_cliforcode", new MyButton(panel_cliforcode, 0, 0, null, null, "Lista Soggetti", 0));
		// Holds the subject description that the subject lookup in settaText writes.
		txt_vett.put("ivamov_clifordesc", new MyTextField(panel_cliforcode, 50, "W080", null));
		
		
		MyPanel panel_doc = new MyPanel(panel_panel1,null, "Documento");
		panel_doc.setLayout(new BoxLayout(panel_doc,BoxLayout.PAGE_AXIS));
		
			MyPanel panel_doc1 = new MyPanel(panel_doc, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
			new MyLabel(panel_doc1, 1, 20, "Codice", null, null);
			txt_vett.put("ivamov_doccode", new MyTextField(panel_doc1, 12, "W010", null));
			btn_vett.put("ivamov_doccode", new MyButton(panel_doc1, 0, 0, null, null, "Lista Tabella Documenti", 0));
			lbl_vett.put("ivamov_doccode", new MyLabel(panel_doc1, 1, 50, "", null, Globs.LBL_BORD_1));

			MyPanel panel_doc2 = new MyPanel(panel_doc, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
			new MyLabel(panel_doc2, 1, 20, "Data", null, null);
			txt_vett.put("ivamov_docdate", new MyTextField(panel_doc2, 12, "date", null));
			
			new MyLabel(panel_doc2, 1, 15, "Numero", Integer.valueOf(4), null);
			txt_vett.put("ivamov_docnum", new MyTextField(panel_doc2, 10, "N009", null));

			new MyLabel(panel_doc2, 1, 15, "Alfa", Integer.valueOf(4), null);
			txt_vett.put("ivamov_docgroup", new MyTextField(panel_doc2, 15, "W025", null));
			
		
		MyPanel panel_impo = new MyPanel(panel_panel1,null, "Importi Riga");
		panel_impo.setLayout(new BoxLayout(panel_impo,BoxLayout.PAGE_AXIS));
		
			MyPanel panel_codiva = new MyPanel(panel_impo, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
			new MyLabel(panel_codiva, 1, 20, "Codice Aliquota Iva", null, null);
			txt_vett.put("ivamov_codiva", new MyTextField(panel_codiva, 12, "W010", null));
			btn_vett.put("ivamov_codiva", new MyButton(panel_codiva, 0, 0, null, null, "Lista Codici Iva", 0));
			lbl_vett.put("ivamov_codiva", new MyLabel(panel_codiva, 1, 50, "", null, Globs.LBL_BORD_1));
			
			MyPanel panel_impo1 = new MyPanel(panel_impo, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
			new MyLabel(panel_impo1, 1, 20, "Imponibile", Integer.valueOf(2), null);
			// The amount format ends with Main.gv.decconto appended to the fixed prefix, so the
			// decimal part depends on that global.
			txt_vett.put("ivamov_imponibile", new MyTextField(panel_impo1, 15, "-N011.N00"+Main.gv.decconto, null));
			
			new MyLabel(panel_impo1, 1, 10, "Imposta", Integer.valueOf(4), null);
			txt_vett.put("ivamov_imposta", new MyTextField(panel_impo1, 15, "-N011.N00"+Main.gv.decconto, null));

			new MyLabel(panel_impo1, 1, 15, "Totale Documento", Integer.valueOf(4), null);
			txt_vett.put("ivamov_impdoc", new MyTextField(panel_impo1, 15, "-N011.N00"+Main.gv.decconto, null));
			
			
			MyPanel panel_stambollato = new MyPanel(panel_impo, new FlowLayout(FlowLayout.CENTER, 5, 5),null);
			chk_vett.put("ivamov_stambollato", new MyCheckBox(panel_stambollato, 1 ,0, "Riga stampata nel registro Iva Bollato", false  ));
			
			
		MyPanel panel_typeop = new MyPanel(panel_panel1, null,"");
		panel_typeop.setLayout(new BoxLayout(panel_typeop,BoxLayout.PAGE_AXIS));	
		
			MyPanel panel_typeoper = new MyPanel(panel_typeop, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
			new MyLabel(panel_typeoper, 1, 20, "Tipo Operazione", Integer.valueOf(2), null);
			cmb_vett.put("ivamov_typeoper", new MyComboBox(panel_typeoper, 30, GlobsBase.IVAMOV_TYPEOPER_ITEMS) );

			MyPanel panel_typereg = new MyPanel(panel_typeop, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
			new MyLabel(panel_typereg, 1, 20, "Tipo Registrazione", Integer.valueOf(2), null);
			cmb_vett.put("ivamov_typereg", new MyComboBox(panel_typereg, 30, GlobsBase.IVAMOV_TYPEREG_ITEMS) );
			chk_vett.put("ivamov_compreg", new MyCheckBox(panel_typereg, 1 ,25, "Registrazione di Compensazione", false  ));

			MyPanel panel_ivasospesa = new MyPanel(panel_typeop, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
			new MyLabel(panel_ivasospesa, 1, 20, "Iva Sospesa", Integer.valueOf(2), null);
			cmb_vett.put("ivamov_ivasospesa", new MyComboBox(panel_ivasospesa, 30, GlobsBase.IVAMOV_IVASOSPESA_ITEMS) );

			MyPanel panel_dtincass = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5, 5),null);
			new MyLabel(panel_dtincass, 1, 20, "Data Incasso Documento", null, null);
			txt_vett.put("ivamov_dtincass", new MyTextField(panel_dtincass, 12, "date", null));
			
			
		MyPanel panel_utility = new MyPanel(panel_panel1, null, "Procedure Varie");
		panel_utility.setLayout(new BoxLayout(panel_utility,BoxLayout.PAGE_AXIS));
			
			MyPanel panel_uti1 = new MyPanel(panel_utility,new FlowLayout(FlowLayout.CENTER, 5, 5), null);
			// The button whose listener in settaeventi runs the document count.
			btn_calcnumdoc = new MyButton(panel_uti1, 1, 25, null,"Calcola Numero Documenti", "Calcola il numero di documenti di un determinato anno e mostra le informazioni.", 0);
			
		// The register code field gets focus first when a key is to be entered.
		baseform.setFirstKeyFocus(txt_vett.get("ivamov_codregiva"));
	}
	

	@Override
	public void finalize()
	{
		// Cleanup runs only while the exit button is enabled. A dialog host is disposed; otherwise
		// the panel is removed from Main.tabprog.
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			if (context.getTopLevelAncestor().getClass() == JDialog.class) 
				((JDialog)context.getTopLevelAncestor()).dispose();
			else				
				Main.tabprog.remove(context);
			
			System.out.println("Uscita "+gl.applic);
			
			// Closes the form's own connection, the one opened in the constructor.
			Globs.DB.disconnetti(conn, false);
			
			if (baseform != null) baseform.finalize();
		}
	}
}
