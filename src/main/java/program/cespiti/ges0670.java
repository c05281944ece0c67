/*
 * Maintains records of the cespmov table through a Swing form whose key part holds fiscal
 * category, asset code, dotazione code, operation date, operation type and movement type, and
 * whose body holds amortisation amounts, an accounting registration reference and notes.
 * initialize builds the list (Gest_Table) and the form (Gest_Form) and registers every input in
 * the inherited maps txt_vett, cmb_vett, chk_vett, txa_vett, lbl_vett and btn_vett, keyed by
 * column name. Every other method reaches the fields only through those keys. The constructor runs
 * connection, initialize, event wiring and a first view-mode fill in that order. Toolbar clicks go
 * through TBListener, and leaving a key field calls settaText to refresh the description labels.
 */
package program.cespiti;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Cespanagr;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Cespmov;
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

/**
 * Form program for asset movements; all shared state lives in the inherited component maps plus
 * conn and baseform.
 */
public class ges0670 extends Application
{
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to ListParams and DatabaseActions as the program identifier.
	 */
	private String progname = "ges0670";
	/**
	 * Used only by ListParams in initialize; scriviDB names the table with its own literal.
	 */
	private String tablename = "cespmov";
	/**
	 * Opened by the constructor and released by finalize; every lookup and write in the class uses
	 * it.
	 */
	public Connection conn = null;
	/**
	 * Created with the instance, before the constructor body runs, so settaeventi can register it
	 * on every key field.
	 */
	private MyFocusListener fl = new MyFocusListener();
	
	/**
	 * Stays null until initialize runs, so a constructor that stops on a failed connection leaves
	 * it null and settacampi then does nothing.
	 */
	public Gest_Form baseform = null;
	
	@SuppressWarnings("unused")
	private String esempio()
	{
		return null;
	}

	/**
	 * The order matters: initialize fills the component maps that gc.setComponents, settaeventi
	 * and settacampi all read.
	 */
	public ges0670(Gest_Lancio gl,String args)
	{
		/* Init e settaggi iniziali */
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// Without a connection the constructor returns before building anything, so the form stays
		// empty and baseform stays null.
		if (this.conn == null)
		{
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		this.initialize();
		this.gc.setComponents(this);
		this.settaeventi();
		// The first fill is in view mode and takes its values from the row selected in the list.
		this.settacampi(Globs.MODE_VIS,true);
	}

	/**
	 * A null comp refreshes every description label; otherwise only the lookups that depend on the
	 * field just left run, and only if its text changed. For example, leaving an edited cespite
	 * field refreshes the cespite and dotazione descriptions but not the category label.
	 */
	@Override
	public void settaText(Component comp)
	{
		if (comp == null || ((comp.equals(txt_vett.get("cespmov_codecatfisc")) && (txt_vett.get("cespmov_codecatfisc").isTextChanged()))))
		{
			// The category description goes into the label stored under the same key as the
			// category field.
			Cespcatfisc.findrecord_obj(conn,txt_vett.get("cespmov_codecatfisc"),lbl_vett.get("cespmov_codecatfisc"),Globs.DEF_STRING);
		}
		if (comp == null || ((comp.equals(txt_vett.get("cespmov_codecatfisc")) && (txt_vett.get("cespmov_codecatfisc").isTextChanged())) ||
							 (comp.equals(txt_vett.get("cespmov_codecespite")) && (txt_vett.get("cespmov_codecespite").isTextChanged()))))
		{
			// Mode 0 with no dotazione field looks up the cespite itself and writes its
			// description.
			Cespanagr.findrecord_obj(conn,txt_vett.get("cespmov_codecatfisc"),txt_vett.get("cespmov_codecespite"),null,0,lbl_vett.get("cespanagr_desccespite"),Globs.DEF_STRING);
		}
		// The dotazione description depends on category, cespite and dotazione, so a change to any
		// of the three refreshes it. The lookup reads the dotazione field that initialize
		// registers as "cespmov_codedotaz".
		if (comp == null || ((comp.equals(txt_vett.get("cespmov_codecatfisc"))  && (txt_vett.get("cespmov_codecatfisc").isTextChanged())) ||
							 (comp.equals(txt_vett.get("cespmov_codecespite"))  && (txt_vett.get("cespmov_codecespite").isTextChanged()))  ||
							 (comp.equals(txt_vett.get("cespmov_codedotaz"))    && (txt_vett.get("cespmov_codedotaz").isTextChanged()))))
		{
			Cespanagr.findrecord_obj(conn,txt_vett.get("cespmov_codecatfisc"),txt_vett.get("cespmov_codecespite"),txt_vett.get("cespmov_codedotaz"),1,lbl_vett.get("cespanagr_descdotaz"),Globs.DEF_STRING);
		}
		// The causale label depends only on the causale code.
		if (comp == null || ((comp.equals(txt_vett.get("cespmov_regconcaus")) && (txt_vett.get("cespmov_regconcaus").isTextChanged()))))
		{
			Causcon.findrecord_obj(conn,txt_vett.get("cespmov_regconcaus"),lbl_vett.get("cespmov_regconcaus"),null);
		}
	}

	/**
	 * Key fields are enabled by stato_keys and data fields by stato_dati, so in modes where keys
	 * are locked the record identity cannot be edited.
	 */
	@Override
	public void settaStato()
	{
		for(Entry<String,MyLabel> entry : lbl_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);	
		}
		for(Entry<String,MyTextField> entry : txt_vett.entrySet())
		{
			// The three codes and the operation date are key fields; they make up the record key
			// together with the two combos below.
			if (entry.getKey().equalsIgnoreCase("cespmov_codecatfisc")) entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("cespmov_codecespite")) entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("cespmov_codedotaz")) entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("cespmov_dtoper")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);	
		}
		for(Entry<String,MyCheckBox> entry : chk_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Entry<String,MyComboBox> entry : cmb_vett.entrySet())
		{
			// Both combos are part of the six-column key used by checkChiavi and scriviDB.
			if (entry.getKey().equalsIgnoreCase("cespmov_typemov")) entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("cespmov_typeamm")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);	
		}
		for(Entry<String,MyTextArea> entry : txa_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Only the three code lookup buttons follow key state; the causale button follows data
		// state, and the registration button is re-enabled right after the loop in every state.
		for(Entry<String,MyButton> entry : btn_vett.entrySet())
		{
			if (entry.getKey().equalsIgnoreCase("cespmov_codecatfisc")) entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("cespmov_codecespite")) entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("cespmov_codedotaz")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);	
		}
		/* Abilito il bottone per la registrazione contabile */
		btn_vett.get("cespmov_regconnum").setEnabled(true);
		// Runs after all enable flags are set, so the launcher receives the maps in their final
		// state.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett,txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Fills the fields from the selected list row, or clears them, then applies enable states.
	 */
	@Override
	public void settacampi(int openmode,boolean settaval)
	{
		// Guards the case where the constructor stopped before initialize.
		if (baseform == null) return;
		// When the mode change reports false the field contents are left as they are and only
		// enable states are refreshed.
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (ret == false)
		{
			this.settaStato();
			return;
		}
		try
		{
			// A null row, as after a delete or cancel, forces clearing even if puli was false.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			/* Pulisco i campi se rowback (ossia canc/ann) oppure posiziono sui valori della riga */
			if (row == null)
			{
				baseform.puli = true;
			}
			// When clearing, text fields become empty, combos go to index 0, check boxes are
			// unchecked and areas and labels are emptied.
			for(Entry<String,MyTextField> entry : txt_vett.entrySet())
			{
				if (!baseform.puli)
				{
					entry.getValue().setMyText(row.getString(entry.getKey()));
				}
				else entry.getValue().setText("");
			}
			for(Entry<String,MyComboBox> entry : cmb_vett.entrySet())
			{
				if (!baseform.puli)
				{
					// Combos hold the stored integer as their selected index, so a stored value
					// must be a valid index in the item list.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				}
				else entry.getValue().setSelectedIndex(0);
			}
			for(Entry<String,MyCheckBox> entry : chk_vett.entrySet())
			{
				if (!baseform.puli) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
			}
			for(Entry<String,MyTextArea> entry : txa_vett.entrySet())
			{
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// Labels are filled from the row by their own key, then overwritten by the lookups in
			// settaText where a lookup exists.
			for(Entry<String,MyLabel> entry : lbl_vett.entrySet())
			{
				if (!baseform.puli) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// settaText must follow the fill so lookups use the row's codes; settaStato comes last
			// so enable flags match the new mode.
			this.settaText(null);
			this.settaStato();
		}
		catch(Exception e)
		{
			// On any failure the enable states are still applied before the error is shown.
			settaStato();
			Globs.gest_errore(context,e,true,true);
		}
	}

	/**
	 * Category and cespite codes are mandatory; the dotazione code may be empty and is still
	 * passed to the lookup.
	 */
	@Override
	public Boolean checkChiavi()
	{
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("cespmov_codecatfisc").getText().isEmpty())
		{
			Globs.mexbox(this.context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("cespmov_codecatfisc"));
			return false;
		}
		if (txt_vett.get("cespmov_codecespite").getText().isEmpty())
		{
			Globs.mexbox(this.context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("cespmov_codecespite"));
			return false;
		}
		// A null result means no asset has that category, cespite and dotazione; otherwise the
		// result set is opened only to prove existence and is closed at once.
		ResultSet cespite = Cespanagr.findrecord(conn,txt_vett.get("cespmov_codecatfisc").getText(),txt_vett.get("cespmov_codecespite").getText(),txt_vett.get("cespmov_codedotaz").getText());
		if (cespite == null)
		{
			Globs.mexbox(this.context, "Attenzione", "Il cespite selezionato non esiste nell'anagrafica cespiti!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("cespmov_codecespite"));
			return false;
		}
		else
		{
			try {
				cespite.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Key order is category, cespite, dotazione, operation date in database format, movement
		// type index, operation type index; TBListener's save list and scriviDB's where map use
		// the same six columns.
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("cespmov_codecatfisc").getText());
		val_keys.add(txt_vett.get("cespmov_codecespite").getText());
		val_keys.add(txt_vett.get("cespmov_codedotaz").getText());
		val_keys.add(txt_vett.get("cespmov_dtoper").getDateDB());
		val_keys.add(String.valueOf(cmb_vett.get("cespmov_typemov").getSelectedIndex()));
		val_keys.add(String.valueOf(cmb_vett.get("cespmov_typeamm").getSelectedIndex()));
		// Hands the key list to the toolbar's check-new action; the method returns true whatever
		// that action finds.
		baseform.getToolBar().esegui(context,conn, baseform.getToolBar().btntb_checknew,gest_table,val_keys); 
		return true;
	}

	@Override
	public Boolean checkDati()
	{
		String msg = "Campo Obbligatorio";
		return true;
	}

	/**
	 * The values map carries every column; the where map carries the six key columns, the same set
	 * checkChiavi sends.
	 */
	@Override
	public Boolean scriviDB()
	{
		boolean ret = false;
			DatabaseActions tab = new DatabaseActions(context,conn,"cespmov",progname);
			// Key codes are trimmed before writing, so leading or trailing blanks never reach the
			// stored key; the causale code below is written untrimmed.
			tab.values.put("cespmov_codecatfisc", txt_vett.get("cespmov_codecatfisc").getText().trim());
			tab.values.put("cespmov_codecespite", txt_vett.get("cespmov_codecespite").getText().trim());
			tab.values.put("cespmov_codedotaz", txt_vett.get("cespmov_codedotaz").getText().trim());
			tab.values.put("cespmov_dtoper", txt_vett.get("cespmov_dtoper").getDateDB());
			// Combos are stored as their selected index, not as their displayed text.
			tab.values.put("cespmov_typemov", cmb_vett.get("cespmov_typemov").getSelectedIndex());
			tab.values.put("cespmov_typeamm", cmb_vett.get("cespmov_typeamm").getSelectedIndex());
			// Amount fields are read as doubles, using the format set in initialize.
			tab.values.put("cespmov_valcespite", txt_vett.get("cespmov_valcespite").getDouble());
			tab.values.put("cespmov_impoquota", txt_vett.get("cespmov_impoquota").getDouble());
			tab.values.put("cespmov_percquota", txt_vett.get("cespmov_percquota").getDouble());
			tab.values.put("cespmov_fondoammort", txt_vett.get("cespmov_fondoammort").getDouble());
			tab.values.put("cespmov_residammort", txt_vett.get("cespmov_residammort").getDouble());
			tab.values.put("cespmov_regconcaus", txt_vett.get("cespmov_regconcaus").getText());
			tab.values.put("cespmov_regcondate", txt_vett.get("cespmov_regcondate").getDateDB());
			tab.values.put("cespmov_regconnum", txt_vett.get("cespmov_regconnum").getInt());
			tab.values.put("cespmov_aggcespite", chk_vett.get("cespmov_aggcespite").isSelected());
			tab.values.put("cespmov_note", txa_vett.get("cespmov_note").getText());
			
			tab.where.put("cespmov_codecatfisc", txt_vett.get("cespmov_codecatfisc").getText().trim());
			tab.where.put("cespmov_codecespite", txt_vett.get("cespmov_codecespite").getText().trim());
			tab.where.put("cespmov_codedotaz", txt_vett.get("cespmov_codedotaz").getText().trim());
			tab.where.put("cespmov_dtoper", txt_vett.get("cespmov_dtoper").getDateDB());
			tab.where.put("cespmov_typemov", cmb_vett.get("cespmov_typemov").getSelectedIndex());
			tab.where.put("cespmov_typeamm", cmb_vett.get("cespmov_typeamm").getSelectedIndex());
			// The result of the insert call is the method's result.
			ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/**
	 * Routes toolbar clicks: external program launch, find list, and every other button through
	 * the toolbar's esegui.
	 */
	private class TBListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			Dimension finddlg_size = null;
			// Opens the maintenance program for the field that has focus: ges0650 for categories,
			// ges0665 for both cespite and dotazione, ges2200 for causali; with any other field
			// nothing opens, and focus then returns to the same field.
			if (event.getSource() == baseform.getToolBar().btntb_progext)
			{
				if (getCompFocus() == txt_vett.get("cespmov_codecatfisc"))
				{
					MyClassLoader.execPrg(context,"ges0650","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("cespmov_codecespite"))
				{
					MyClassLoader.execPrg(context,"ges0665","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("cespmov_codedotaz"))
				{
					MyClassLoader.execPrg(context,"ges0665","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("cespmov_regconcaus"))
				{
					MyClassLoader.execPrg(context,"ges2200","",Gest_Lancio.VISMODE_DLG);
				}
				baseform.setFocus(getCompFocus());
			}
			else if (event.getSource() == baseform.getToolBar().btntb_print)
			{
				baseform.getOpenMode();
				int modo = Globs.MODE_VIS;
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist)
			{
				// An empty map means nothing was picked and the list is not reloaded.
				HashMap<String,String> valoresel = Cespmov.lista(conn,gl.applic,"Lista dei Cespiti",null,null,null,null);
				if (valoresel.size() != 0)
				{
					// Builds a six-term filter on the full key; the four text and date terms are
					// quoted, while the two type indexes are unquoted numbers, as in "@AND
					// cespmov_typemov = 2".
					gest_table.DB_FILTRO = " @AND cespmov_codecatfisc = '"+valoresel.get("cespmov_codecatfisc")+"'" +
										   " @AND "+"cespmov_codecespite"+" = '"+valoresel.get("cespmov_codecespite")+"'" +
										   " @AND "+"cespmov_codedotaz"+" = '"+valoresel.get("cespmov_codedotaz")+"'" +
										   " @AND "+"cespmov_dtoper"+" = '"+valoresel.get("cespmov_dtoper")+"'" +
										   " @AND "+"cespmov_typemov"+" = "+valoresel.get("cespmov_typemov")+
										   " @AND "+"cespmov_typeamm"+" = "+valoresel.get("cespmov_typeamm");
					// Reloads the list in view mode with the new filter.
					gest_table.execQuery(0, null, Globs.MODE_VIS, true,false);
				}
			}
			else
			{
				// Only the save button gets the key list; every other button passes null.
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva)
				{
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("cespmov_codecatfisc").getText());
					val_keys.add(txt_vett.get("cespmov_codecespite").getText());
					val_keys.add(txt_vett.get("cespmov_codedotaz").getText());
					val_keys.add(txt_vett.get("cespmov_dtoper").getDateDB());
					val_keys.add(String.valueOf(cmb_vett.get("cespmov_typemov").getSelectedIndex()));
					val_keys.add(String.valueOf(cmb_vett.get("cespmov_typeamm").getSelectedIndex()));
				}
				baseform.getToolBar().esegui(context,conn,(MyButton)event.getSource(),gest_table,val_keys); 
			}
		}
	}

	/**
	 * Wires lookup buttons, the registration viewer, focus handling and the Enter-key chain across
	 * the key fields.
	 */
	@Override
	public void settaeventi()
	{
		// Registers the shared focus listener for the data fields through the form.
		baseform.setDatiFocus(fl);
		/* Bottone Libera per la lista delle Categorie Fiscali */
		Cespcatfisc.btnrecord_obj(conn,gl.applic,btn_vett.get("cespmov_codecatfisc"),txt_vett.get("cespmov_codecatfisc"),null,0,lbl_vett.get("cespmov_codecatfisc"));
		/* Bottone Libera per la lista dei Cespiti */
		Cespanagr.btnrecord_obj(conn,gl.applic,btn_vett.get("cespmov_codecespite"),txt_vett.get("cespmov_codecatfisc"),null,txt_vett.get("cespmov_codecespite"),null,0,0,lbl_vett.get("cespmov_codecespite"));
		
		/* Bottone Libera per la lista delle Dotazioni */
		Cespanagr.btnrecord_obj(conn,gl.applic,btn_vett.get("cespmov_codedotaz"),   txt_vett.get("cespmov_codecatfisc"),null,txt_vett.get("cespmov_codedotaz"),    null,1,0,lbl_vett.get("cespmov_codedotaz"));
		/* Bottone Libera per la lista delle Causali contabili */
		Causcon.btnrecord_obj(conn,gl.applic,btn_vett.get("cespmov_regconcaus"),txt_vett.get("cespmov_regconcaus"),null,null,lbl_vett.get("cespmov_regconcaus"));
		
		/* Listener per il bottone di lancio della registrazione contabile */
		btn_vett.get("cespmov_regconnum").addActionListener(new ActionListener()
		{
			// Opens the accounting registration only when both its date and its number are set;
			// the number counts as unset when it equals Globs.DEF_INT.
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (!txt_vett.get("cespmov_regcondate").getText().isEmpty() && !txt_vett.get("cespmov_regconnum").getInt().equals(Globs.DEF_INT))
				{
					// Builds the fixed-keys parameter as PAR_FIXKEYS=regcon_date=<db
					// date>~regcon_num=<number>, so with number 15 the tail reads "regcon_num=15".
					String param = Gest_Lancio.PAR_FIXKEYS+"="+"regcon_date"+"="+txt_vett.get("cespmov_regcondate").getDateDB()+"~"+"regcon_num"+"="+txt_vett.get("cespmov_regconnum").getInt();
					MyClassLoader.execPrg(context,"con0000",param,Gest_Lancio.VISMODE_DLG);			
				}
			}
		});
		/* Invio sposta il focus sul campo chiave successivo */
		txt_vett.get("cespmov_codecatfisc").addFocusListener(fl);
		// Enter moves focus along category, cespite, dotazione, date, movement type and operation
		// type, and each jump is skipped when the next field is disabled.
		txt_vett.get("cespmov_codecatfisc").addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (txt_vett.get("cespmov_codecespite").isEnabled()) txt_vett.get("cespmov_codecespite").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("cespmov_codecespite").addFocusListener(fl);
		// Enter on the cespite field goes on to the dotazione field.
		txt_vett.get("cespmov_codecespite").addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (txt_vett.get("cespmov_codedotaz").isEnabled()) txt_vett.get("cespmov_codedotaz").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("cespmov_codedotaz").addFocusListener(fl);
		// Enter on the dotazione field goes on to the operation date.
		txt_vett.get("cespmov_codedotaz").addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (txt_vett.get("cespmov_dtoper").isEnabled()) txt_vett.get("cespmov_dtoper").requestFocusInWindow();
				}
			}
		});
		txt_vett.get("cespmov_dtoper").addFocusListener(fl);
		// Enter on the date goes on to the movement-type combo.
		txt_vett.get("cespmov_dtoper").addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (cmb_vett.get("cespmov_typemov").isEnabled()) cmb_vett.get("cespmov_typemov").requestFocusInWindow();
				}
			}
		});
		cmb_vett.get("cespmov_typemov").addFocusListener(fl);
		// Enter on the movement-type combo goes on to the operation-type combo.
		cmb_vett.get("cespmov_typemov").addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					if (cmb_vett.get("cespmov_typeamm").isEnabled()) cmb_vett.get("cespmov_typeamm").requestFocusInWindow();
				}
			}
		});
		cmb_vett.get("cespmov_typeamm").addFocusListener(fl);
		// Enter on the last key field ends the chain by running the key validation instead of
		// moving focus.
		cmb_vett.get("cespmov_typeamm").addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					// The Boolean result is ignored here; on failure checkChiavi has already shown
					// a warning and set focus.
					checkChiavi();
				}
			}
		});
		/* I TextField hanno il bottone di lancio del Campo Select */
		Globs.gest_event(txt_vett.get("cespmov_codecatfisc"), btn_vett.get("cespmov_codecatfisc"), baseform.getToolBar().btntb_progext);
		// Same link for the causale field, so the toolbar launch can open the causali program from
		// there.
		Globs.gest_event(txt_vett.get("cespmov_regconcaus"), btn_vett.get("cespmov_regconcaus"), baseform.getToolBar().btntb_progext);
	}
	
	/**
	 * Focus loss hands the component to settaText, which ignores it unless it is a lookup field
	 * whose text changed.
	 */
	class MyFocusListener implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent arg0) {}
		@Override
		public void focusLost(FocusEvent arg0)
		{
			settaText(arg0.getComponent());
		}
	}
	
	/**
	 * Builds the list definition and the whole form; every map key put here is the name other
	 * methods use to find the field.
	 */
	@Override
	public void initialize()
	{
		// When the dotazione equals Globs.DEF_STRING the list shows "cespite - description";
		// otherwise it appends " / dotazione - dotazione description".
		String estremicespite = "CASE cespmov_codedotaz WHEN '"+Globs.DEF_STRING+"'"+
	              " THEN CONCAT ("+"cespmov_codecespite"+",' - ',"+"cespanagr_desccespite"+")"+
	              " ELSE CONCAT ("+"cespmov_codecespite"+",' - ',"+
                  "cespanagr_desccespite"+",' / ',"+
	              "cespanagr_codedotaz"+",' - ',"+
                  "cespanagr_descdotaz"+")"+
                  " END AS estremicespite";
		String estremicont = "CASE cespmov_regcondate WHEN '"+Globs.DEF_DATE+"'"+
                " THEN ''"+
                " ELSE CONCAT ("+"DATE_FORMAT("+"cespmov_regcondate"+", '%d/%m/%Y')"+",' num. ',"+"cespmov_regconnum"+")"+
                " END AS estremicont";
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// Widths, headers and database columns are parallel arrays of nine entries each; they must
		// keep the same length and order.
		lp.LARGCOLS = new Integer[]{100,300,220,150,90,100,100,110,110};
		lp.NAME_COLS = new String[]{"Categoria Fiscale","Cespite / Dotazione","Tipo Operazione","Tipo Movimento","Data","Importo quota","Perc. Quota","Fondo Ammort.","Residuo da Ammort."};
		lp.DB_COLS = new String[]{"cespmov_codecatfisc","estremicespite","cespmov_typeamm_desc","cespmov_typemov_desc","cespmov_dtoper","cespmov_impoquota","cespmov_percquota","cespmov_fondoammort","cespmov_residammort"};
		// Selects all table columns plus the computed estremicespite and the descriptive columns
		// for the two type codes used in DB_COLS.
		lp.QUERY_COLS = "*,"+estremicespite+","+
        ConvColumn.convQueryCol("cespmov_typeamm", "cespmov_typeamm_desc")+","+
        ConvColumn.convQueryCol("cespmov_typemov", "cespmov_typemov_desc");
		lp.GROUPBY = "";
		// Sorted by four of the six key columns, so rows sharing them keep the database order.
		lp.ORDERBY = " ORDER BY cespmov_codecatfisc,cespmov_codecespite,cespmov_codedotaz,cespmov_dtoper";
		// The list must exist before the form, which takes it as an argument.
		gest_table = new Gest_Table(context,conn,gl,lp,true);
		/* form vero e proprio */
		baseform = new Gest_Form(context,conn,new TBListener(),gest_table,gl);
        /* >>> Creazione pannelli sul contesto principale */
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_keys1, 1, 22, "Codice Categoria Fiscale" ,4, null);
		// Registered under the column name, so settacampi reads it from the row and scriviDB
		// writes it back by the same key.
		txt_vett.put("cespmov_codecatfisc", new MyTextField(panel_keys1, 12, "W010", null));
		btn_vett.put("cespmov_codecatfisc", new MyButton(panel_keys1, 0, 0, null, null, "Lista Categorie Fiscali", 5));
		lbl_vett.put("cespmov_codecatfisc", new MyLabel(panel_keys1, 1, 40, null, null, Globs.LBL_BORD_1));
	
		MyPanel panel_keys2 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_keys2, 1, 22, "Codice Cespite" ,4, null);
		txt_vett.put("cespmov_codecespite", new MyTextField(panel_keys2, 12, "W010", null));
		btn_vett.put("cespmov_codecespite", new MyButton(panel_keys2, 0, 0, null, null, "Lista Cespiti", 5));
		// Keyed by the cespanagr column, so a row holding that column fills it before settaText
		// recomputes it.
		lbl_vett.put("cespanagr_desccespite", new MyLabel(panel_keys2, 1, 40, null, null, Globs.LBL_BORD_1));
	
		MyPanel panel_keys3 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_keys3, 1, 22, "Codice Dotazione",4, null);
		txt_vett.put("cespmov_codedotaz", new MyTextField(panel_keys3, 12, "W010", null));
		btn_vett.put("cespmov_codedotaz", new MyButton(panel_keys3, 0, 0, null, null, "Lista dotazioni", 5));
		lbl_vett.put("cespanagr_descdotaz", new MyLabel(panel_keys3, 1, 40, null, null, Globs.LBL_BORD_1));
	
		MyPanel panel_keys4 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_keys4, 1, 22, "Data Operazione" ,4, null);
		// The "date" format is what gives getDateDB a database-formatted value for the key list
		// and the write.
		txt_vett.put("cespmov_dtoper", new MyTextField(panel_keys4, 12, "date", null));
		new MyLabel(panel_keys4, 1, 14, "Tipo Operazione" ,4, null);
		// The item list order defines the stored integer, because the selected index is saved.
		cmb_vett.put("cespmov_typeamm",new MyComboBox(panel_keys4, 25, GlobsBase.CESPMOV_TYPEAMM_ITEMS));
		
		MyPanel panel_keys5 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_keys5, 1, 22, "Tipo Movimento" ,4, null);
		cmb_vett.put("cespmov_typemov",new MyComboBox(panel_keys5, 15, GlobsBase.CESPMOV_TYPEMOV_ITEMS));

		/* Spazio aggiunto tra KEY e DATI */
		Dimension indentSep = new Dimension(0, 20);
		baseform.panel_corpo.add(Box.createRigidArea(indentSep));

		  /*>>> Dati Ammortamento */
	      MyPanel panel_datiammort = new MyPanel(baseform.panel_corpo, null, "Dati Ammortamento");
	      panel_datiammort.setLayout(new BoxLayout(panel_datiammort, BoxLayout.PAGE_AXIS));
	      
	      /*< primo orizz */
	      
	      MyPanel panel_valcespite = new MyPanel(panel_datiammort, new FlowLayout(FlowLayout.LEFT,5,5), null);
	      new MyLabel(panel_valcespite, 1, 20, "Valore cespite" ,2, null);
	      	// Decimal places of the amount come from Main.gv.decconto.
	      	txt_vett.put("cespmov_valcespite", new MyTextField(panel_valcespite, 14,"N008.N00"+Main.gv.decconto,null));

	      MyPanel panel_impoquota = new MyPanel(panel_datiammort, new FlowLayout(FlowLayout.LEFT,5,5), null);
	      new MyLabel(panel_impoquota, 1, 20, "Importo quota" ,2, null);
	      	txt_vett.put("cespmov_impoquota", new MyTextField(panel_impoquota, 14,"N008.N00"+Main.gv.decconto,null));

	      MyPanel panel_percquota = new MyPanel(panel_datiammort, new FlowLayout(FlowLayout.LEFT,5,5), null);
	      new MyLabel(panel_percquota, 1, 20, "Percentuale ammortamento" ,2, null);
	      	// Percentage uses its own fixed three-decimal format, not the account decimals.
	      	txt_vett.put("cespmov_percquota", new MyTextField(panel_percquota, 14,"N003.N003",null));
	      	
	      	MyPanel panel_fondoammort = new MyPanel(panel_datiammort, new FlowLayout(FlowLayout.LEFT,5,5), null);
	      	new MyLabel(panel_fondoammort, 1, 20, "Fondo ammortamento" ,2, null);
	      		txt_vett.put("cespmov_fondoammort", new MyTextField(panel_fondoammort, 16,"N008.N00"+Main.gv.decconto,null));
	      
	      MyPanel panel_residammort = new MyPanel(panel_datiammort, new FlowLayout(FlowLayout.LEFT,5,5), null);
	      new MyLabel(panel_residammort, 1, 20, "Residuo da ammortizzare" ,2, null);
	      	txt_vett.put("cespmov_residammort", new MyTextField(panel_residammort, 16,"N008.N00"+Main.gv.decconto,null));
	      	
	      MyPanel panel_aggcespite = new MyPanel(panel_datiammort, new FlowLayout(FlowLayout.LEFT,5,5), null);
	      	chk_vett.put("cespmov_aggcespite", new MyCheckBox(panel_aggcespite, 1, 0, "Aggiornato in anagrafica", false));
	      
	      /*> fine primo orizz */
	      
	      MyPanel panel_contabilizz = new MyPanel(baseform.panel_corpo, null, "Estremi Contabilizzazione");
	      panel_contabilizz.setLayout(new BoxLayout(panel_contabilizz, BoxLayout.PAGE_AXIS));
	      
	      MyPanel panel_regconcaus = new MyPanel(panel_contabilizz,new FlowLayout(FlowLayout.LEFT,5,5), null);
	      new MyLabel(panel_regconcaus, 1, 14, "Causale contabile" ,null, null);
	      	txt_vett.put("cespmov_regconcaus", new MyTextField(panel_regconcaus,10,"W010", null));
		    btn_vett.put("cespmov_regconcaus", new MyButton(panel_regconcaus, 0, 0, null, null, "Lista", 0));
		    lbl_vett.put("cespmov_regconcaus", new MyLabel(panel_regconcaus, 1, 40,"", null, Globs.LBL_BORD_1));

	      MyPanel panel_regcon = new MyPanel(panel_contabilizz,new FlowLayout(FlowLayout.LEFT,5,5), null);
	      new MyLabel(panel_regcon, 1, 14, "Registrazione del" ,null, null);
	        txt_vett.put("cespmov_regcondate", new MyTextField(panel_regcon, 12,"date", null));
	      new MyLabel(panel_regcon, 1, 8, "numero" ,4, null);
	      	txt_vett.put("cespmov_regconnum", new MyTextField(panel_regcon, 12,"N008", null));
	      // Stored under the same key as the number field but in the button map, so the two never
	      // collide.
	      btn_vett.put("cespmov_regconnum", new MyButton(panel_regcon, 15, 15, "binocolo.png", null, "Visualizza la registrazione contabile del cespite", -10));

	      /* >>>>> Annotazioni */
	      MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Annotazioni");
	      // Notes are the only text area and are filled and saved under the cespmov_note key.
	      txa_vett.put("cespmov_note", new MyTextArea(panel_note,60,4,255,""));
	      txa_vett.get("cespmov_note").setControlloOrtografico(true);
	    	  
		// Sets the category code as the first key field to receive focus.
		baseform.setFirstKeyFocus(txt_vett.get("cespmov_codecatfisc"));
	}
	
	/**
	 * Closes the program only when the exit button is enabled; otherwise nothing is released.
	 */
	@Override
	public void finalize()
	{
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			// The exact class check sends any JDialog subclass to the tab-removal branch.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) ((JDialog)context.getTopLevelAncestor()).dispose();
			else Main.tabprog.remove(context);
			System.out.println("Uscita "+gl.applic);
			// The connection is released before the form's own cleanup runs.
			Globs.DB.disconnetti(conn,false);
			if (baseform != null) baseform.finalize();
		}
	}
}
