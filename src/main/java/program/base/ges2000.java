/*
 * Builds the editing form for the company record in the azienda table. The constructor opens the
 * company database connection and then calls the other methods in a fixed order. initialize
 * creates the list table, the form and every widget, then settaeventi wires buttons and lookups,
 * and settacampi loads the selected row. Widgets live in the inherited maps txt_vett, btn_vett,
 * chk_vett, cmb_vett, lbl_vett and txa_vett, keyed by the same names that settacampi reads from
 * the row and scriviDB writes as azienda values. Toolbar clicks reach TBListener, which either
 * opens a related program for the focused field or passes the click to the toolbar's esegui. A
 * successful scriviDB also updates the company description in tabdbs, replaces Globs.AZIENDA and
 * rebuilds Main.gv.
 */
package program.base;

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
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cespgrpfisc;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabprot;
import program.db.generali.Codatt;
import program.db.generali.Intermed;
import program.db.generali.Natgiur;
import program.db.generali.Paesi;
import program.db.generali.Progra;
import program.db.generali.Regfisc;
import program.db.generali.Tabdbs;
import program.db.generali.Valute;
import program.globs.Application;
import program.globs.GenCodFis;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Gest_Val;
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

/**
 * Screen class for the company record, built on Application. The widget maps, context, gest_table,
 * gl and gc are used here but not declared in this class. The maps must be filled by initialize
 * before settaeventi, settacampi, settaStato or scriviDB run, because every one of those methods
 * fetches widgets by key. A missing key would make those lookups return null.
 */
public class ges2000 extends Application
{
	private static final long serialVersionUID = 1L;
	/**
	 * Program name handed to ListParams.PRG_NAME and to both DatabaseActions objects in scriviDB,
	 * so the table list and the saves are tagged with the same name.
	 */
	private String progname = "ges2000";
	/**
	 * Table name given only to ListParams when the list table is built in initialize. scriviDB
	 * writes the literal "azienda" instead of reading this field.
	 */
	private String tablename = "azienda";
	/**
	 * Company database connection opened in the constructor. It is shared by the list table, the
	 * form, the lookups that take a connection (Paesi, Cespgrpfisc, Listin, Tabprot) and the save
	 * in scriviDB. finalize closes it through Globs.DB.disconnetti.
	 */
	public Connection conn = null;

	/**
	 * Single listener instance. It is registered with the form's data fields through setDatiFocus
	 * and directly on azienda_code, and on focus loss it hands the component to settaText so only
	 * that field's description label can be refreshed.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * The copy-address button is kept in its own field rather than in btn_vett. For that reason
	 * the btn_vett loop in settaStato does not reach it, and settaStato enables it with a separate
	 * call. It is created in initialize inside the domicile tab, so settaeventi must run after
	 * initialize or the addActionListener call would find it null.
	 */
	private MyButton btn_copyleg = null;
	/**
	 * Form object created in initialize. It stays null if the constructor returns early on a
	 * failed connection, which is why settacampi starts with a null check.
	 */
	public Gest_Form baseform = null;
	/**
	 * Holds one Gest_Lancio per tab row returned by Progra.findTabs, in row order, so index x here
	 * matches panel_tabs index x. It stays null when the query returns no rows.
	 */
	public ArrayList<Gest_Lancio> gl_vett = null;
	
	
	/**
	 * Checks the VAT field only when it is not empty, using GlobsBase.checkPI. An empty field
	 * passes here; checkDati rejects the empty case later on its own. On an invalid number the
	 * user is asked whether to go on. Only a YES answer lets the method return true; any other
	 * answer puts the focus back on the VAT field and returns false. Both the VAT check button and
	 * checkDati call this method.
	 */
	private boolean check_picf(boolean checkdup)
	{
    	if (!txt_vett.get("azienda_ragpiva").getText().isEmpty() && GlobsBase.checkPI(txt_vett.get("azienda_ragpiva").getText())==false)
    	{
			// Button captions for the yes and no choices. opt[1] is passed as the initial choice,
			// so the No button is the one preselected in the box.
			Object[] opt = {"    Si    ", "    No    "};
			int ret = Globs.optbox(context,"Attenzione","Partita Iva Non Valida. Continuare Comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[1]);
			// Any result other than YES_OPTION is treated as a refusal, so dismissing the box also
			// keeps the invalid VAT from being accepted.
			if (ret!=JOptionPane.YES_OPTION)
			{
				baseform.setFocus(txt_vett.get("azienda_ragpiva"));
				return false;
			}
    	}
		
		return true;
	}
	
	
	/**
	 * Sets up the screen in a fixed order. First the connection is opened. Then gl and gc are set
	 * and initialize creates the form and all widgets. After that gc.setComponents and settaeventi
	 * work on those widgets, setKeysData receives the filled maps, and settacampi loads the data.
	 * Moving settaeventi or setKeysData before initialize would make them run on empty maps and a
	 * null baseform.
	 */
	public ges2000(Gest_Lancio gl, String args)
	{
		// connette al DB
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection an error box is shown and the constructor stops before
		// initialize. baseform then remains null, so a later settacampi call returns at once and
		// the form is never built.
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		// Must come before gc.setComponents, settaeventi and setKeysData, because it creates
		// baseform, gest_table and every widget those calls iterate or look up.
		initialize();
		gc.setComponents(this);
		settaeventi();
		// Passes all widget maps with OPT_NULL once the events are wired. settaStato passes the
		// same maps again with OPT_STATE every time the enabled state changes.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,	chk_vett, rad_vett, pnl_vett);
		// Opens the form in view mode with settaval true. settacampi then asks
		// baseform.setOpenMode to decide whether the selected row's values should be copied into
		// the widgets.
		settacampi(Globs.MODE_VIS,true);
	}

	
	/**
	 * Refreshes the description labels of the code fields by asking each lookup table to fill the
	 * label for the field's code. A null comp refreshes every one of them. A non-null comp
	 * refreshes only the matching field, and only when that field reports isTextChanged. Since &&
	 * binds tighter than ||, each test reads as comp == null || (matches && changed). For example,
	 * a focus loss on azienda_ateco with unchanged text runs no lookup. After settacampi, which
	 * passes null, all fourteen labels are reloaded.
	 */
	public void settaText(Component comp)
	{
		if (comp == null || comp.equals(txt_vett.get("azienda_legnaz")) && txt_vett.get("azienda_legnaz").isTextChanged())
		{
			// The three nation fields (legal seat, domicile and birthplace) all go through
			// Paesi.findrecord_obj with the connection and the same arguments. Only the text field
			// and the label differ between them.
			Paesi.findrecord_obj(conn,0,txt_vett.get("azienda_legnaz"),null,null,null,lbl_vett.get("azienda_legnaz"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_domnaz")) && txt_vett.get("azienda_domnaz").isTextChanged())
		{
			Paesi.findrecord_obj(conn,0,txt_vett.get("azienda_domnaz"),null,null,null,lbl_vett.get("azienda_domnaz"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_natgiur")) && txt_vett.get("azienda_natgiur").isTextChanged())
		{
			Natgiur.findrecord_obj(txt_vett.get("azienda_natgiur"),lbl_vett.get("azienda_natgiur"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_ateco")) && txt_vett.get("azienda_ateco").isTextChanged())
		{
			Codatt.findrecord_obj(txt_vett.get("azienda_ateco"),lbl_vett.get("azienda_ateco"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_regfisc")) && txt_vett.get("azienda_regfisc").isTextChanged())
		{
			Regfisc.findrecord_obj(txt_vett.get("azienda_regfisc"),lbl_vett.get("azienda_regfisc"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_gruppocesp")) && txt_vett.get("azienda_gruppocesp").isTextChanged())
		{
			// Cespgrpfisc, Listin and Tabprot lookups receive the company connection. Natgiur,
			// Codatt, Regfisc, Valute and Intermed are called without one.
			Cespgrpfisc.findrecord_obj(conn,txt_vett.get("azienda_gruppocesp"),lbl_vett.get("azienda_gruppocesp"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_fisnascnaz")) && txt_vett.get("azienda_fisnascnaz").isTextChanged())
		{
			Paesi.findrecord_obj(conn,0,txt_vett.get("azienda_fisnascnaz"),null,null,null,lbl_vett.get("azienda_fisnascnaz"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_codlisven")) && txt_vett.get("azienda_codlisven").isTextChanged())
		{
			Listin.findrecord_obj(conn,txt_vett.get("azienda_codlisven"),lbl_vett.get("azienda_codlisven"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_codlisacq")) && txt_vett.get("azienda_codlisacq").isTextChanged())
		{
			Listin.findrecord_obj(conn,txt_vett.get("azienda_codlisacq"),lbl_vett.get("azienda_codlisacq"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_codlisint")) && txt_vett.get("azienda_codlisint").isTextChanged())
		{
			Listin.findrecord_obj(conn,txt_vett.get("azienda_codlisint"),lbl_vett.get("azienda_codlisint"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_valconto")) && txt_vett.get("azienda_valconto").isTextChanged())
		{
			Valute.findrecord_obj(txt_vett.get("azienda_valconto"),lbl_vett.get("azienda_valconto"),null,null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_valcontro")) && txt_vett.get("azienda_valcontro").isTextChanged())
		{
			Valute.findrecord_obj(txt_vett.get("azienda_valcontro"),lbl_vett.get("azienda_valcontro"),null,null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_protnota")) && txt_vett.get("azienda_protnota").isTextChanged())
		{
			Tabprot.findrecord_obj(conn,txt_vett.get("azienda_protnota"),lbl_vett.get("azienda_protnota"),null);
		}
		if (comp == null || comp.equals(txt_vett.get("azienda_comintermed")) && txt_vett.get("azienda_comintermed").isTextChanged())
		{
			Intermed.findrecord_obj(txt_vett.get("azienda_comintermed"),lbl_vett.get("azienda_comintermed"),null);
		}
	}

	
	/**
	 * Sets the enabled state of the form from two flags held by baseform. azienda_code follows
	 * stato_keys, and every other widget in the maps follows stato_dati, including labels,
	 * buttons, checkboxes, combos and text areas. btn_copyleg sits outside btn_vett, so it is set
	 * by a separate call. The navigation, new, duplicate, delete, list and view-mode toolbar
	 * buttons are turned off in every state. This matches the list query in initialize, whose
	 * WHERE names azienda_code '0'. Finally gl receives the maps with OPT_STATE after all local
	 * changes.
	 */
	public void settaStato()
	{
		// abilita/disabilita le labels
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// abilita/disabilita i textfields
		for (Entry<String, MyTextField> entry : txt_vett.entrySet())
			if (entry.getKey().equalsIgnoreCase("azienda_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);

		// abilita/disabilita i buttons
		for (Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// abilita/disabilita i checkboxes
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// abilita/disabilita i comboboxes
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// abilita/disabilita i textareas
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		// Needed because btn_copyleg is not stored in btn_vett, so the btn_vett loop above never
		// reaches it.
		btn_copyleg.setEnabled(baseform.stato_dati);
		
		// These toolbar buttons are disabled whatever the values of stato_keys and stato_dati.
		// They are never turned back on here, so a mode change does not expose new, duplicate,
		// navigation, delete, list or view-mode actions on this screen.
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		baseform.getToolBar().btntb_first.setEnabled(false);
		baseform.getToolBar().btntb_prev.setEnabled(false);
		baseform.getToolBar().btntb_next.setEnabled(false);
		baseform.getToolBar().btntb_last.setEnabled(false);
		baseform.getToolBar().btntb_delete.setEnabled(false);
		baseform.getToolBar().btntb_findlist.setEnabled(false);
		baseform.getToolBar().btntb_viewmode.setEnabled(false);
		
		// Called last, so gl sees the maps only after every enable flag above has been set.
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,	chk_vett, rad_vett, pnl_vett);
	}
	

	/**
	 * Loads or clears the widgets for the given open mode. A null baseform returns at once. When
	 * baseform.setOpenMode returns false, only the enabled state is refreshed and the widget
	 * values are left as they are. Otherwise the selected table row is read. With baseform.puli
	 * false each widget takes the row value stored under its own key; with puli true every widget
	 * is reset. Afterwards the labels are refreshed and the state is set. If anything throws,
	 * settaStato still runs before the error is reported, so the enabled state matches the current
	 * mode even after a failed load.
	 */
	public void settacampi(int openmode, boolean settaval)
	{
		if (baseform==null) return;
		
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) 
		{
			settaStato();
			return;
		}
		
		try
		{
			// Reads the row at the table's selected index. JTable.getSelectedRow gives -1 when
			// nothing is selected, and the model's answer for that index decides whether a row
			// comes back.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
		
			// A missing row forces the clearing branch for every widget below, so no code reads
			// from a null row.
			if (row==null) baseform.puli = true;
		
			// Text fields take row.getString under their own key through setMyText, or an empty
			// string when clearing. The map key therefore has to equal the column name in the row.
			for (Entry<String, MyTextField> entry : txt_vett.entrySet())
				if (baseform.puli==false) entry.getValue().setMyText(row.getString(entry.getKey()) );
				else entry.getValue().setText("");
		
			// Combos are restored by position: the stored integer becomes the selected index, the
			// same value scriviDB saves with getSelectedIndex. Clearing selects index 0.
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
				if (baseform.puli==false) entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else entry.getValue().setSelectedIndex(0);
		
			// Checkboxes are set from row.getBoolean when loading and unselected when clearing.
			// scriviDB stores isSelected under the same keys, so the value round-trips.
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
				if (baseform.puli==false) entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else entry.getValue().setSelected(false);
		
			// Text areas follow the same rule as the text fields. txa_vett gets no entries in this
			// class's initialize, so this loop and the matching settaStato loop act only on
			// entries added elsewhere.
			for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
				if (baseform.puli==false) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
		
			// The logo bytes are kept on the logo button rather than in a text field, so they are
			// loaded separately from the azienda_logofile column, or set to null when clearing.
			if (baseform.puli==false) btn_vett.get("azienda_logofile").setBytes(row.getBytes("azienda_logofile"));
			else btn_vett.get("azienda_logofile").setBytes(null);
			
			// Runs after every field has been filled so each description label matches the code
			// just loaded. The null argument skips the isTextChanged test in settaText.
			settaText(null);
			settaStato();
		}
		catch(Exception e)
		{
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	
	/**
	 * Key check with no conditions: it returns true in every case. The key panel holding
	 * azienda_code is hidden in initialize, and Enter on that field calls this method.
	 */
	public Boolean checkChiavi()
	{
		return true;
	}

	
	/**
	 * Validates the form before saving and stops at the first failure. Each failure shows a
	 * message, moves the focus to the related field and returns false. The checks run in this
	 * order: company name required; VAT format through check_picf; the five optional email fields;
	 * management year; VAT required; account currency required; journal protocol required; the
	 * three VAT regimes taken in pairs; the regime percentages; and finally the licence lookup
	 * when Globs.LIC_CHECK is on.
	 */
	public Boolean checkDati()
	{
		String msg = "Campo Obbligatorio";
		
		if (txt_vett.get("azienda_ragsoc").getText().isEmpty())
		{
			Globs.mexbox(context, "Ragione Sociale", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_ragsoc"));
			return false;
		}
		
		// An empty VAT passes here because check_picf only tests non-empty text. The empty case is
		// rejected further down, after the email and year checks.
		if (!check_picf(false)) return false;
		
		// Each email field is optional and is checked with Globs.checkEmailAddress only when it
		// holds text. The same rule applies to the PEC field for electronic invoicing.
		if (!txt_vett.get("azienda_email_azi").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("azienda_email_azi").getText()))
		{
			Globs.mexbox(context, "Attenzione", "Indirizzo email aziendale non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_email_azi"));
			return false;
		}
		if (!txt_vett.get("azienda_email_amm").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("azienda_email_amm").getText()))
		{
			Globs.mexbox(context, "Attenzione", "Indirizzo email amminisrtazione non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_email_amm"));
			return false;
		}
		if (!txt_vett.get("azienda_email_log").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("azienda_email_log").getText()))
		{
			Globs.mexbox(context, "Attenzione", "Indirizzo email logistico non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_email_log"));
			return false;
		}
		if (!txt_vett.get("azienda_email_com").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("azienda_email_com").getText()))
		{
			Globs.mexbox(context, "Attenzione", "Indirizzo email commerciale non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_email_com"));
			return false;
		}
		if (!txt_vett.get("azienda_ftelpec").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("azienda_ftelpec").getText()))
		{
			Globs.mexbox(context, "Attenzione", "Indirizzo PEC per fatturazione elettronica non corretto!", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_ftelpec"));
			return false;
		}

		// Rejects an empty year or a year below 1990. For example "1989" fails and "2000" passes.
		// The text is converted with Integer.valueOf, so the comparison is numeric rather than a
		// string comparison.
		if (txt_vett.get("azienda_annogest").getText().isEmpty() || Integer.valueOf(txt_vett.get("azienda_annogest").getText()) < 1990)
		{
			Globs.mexbox(context, "Attenzione", "Impostazione anno errata", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_annogest"));
			return false;
		}

		if (txt_vett.get("azienda_ragpiva").getText().isEmpty())
		{
			Globs.mexbox(context, "Partita Iva", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_ragpiva"));
			return false;
		}

		if (txt_vett.get("azienda_valconto").getText().isEmpty())
		{
			Globs.mexbox(context, "Valuta di Conto", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_valconto"));
			return false;
		}
		 
		if (txt_vett.get("azienda_protnota").getText().isEmpty())
		{
			Globs.mexbox(context, "Protocollo Prima Nota", msg, JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_protnota"));
			return false;
		}

		// The three regimes are tested two at a time, so selecting any two of prorata,
		// agricultural and flat-rate is refused. A single regime passes. With all three selected,
		// the first pair (prorata and agricultural) reports the error.
		if (chk_vett.get("azienda_liqprorata").isSelected() && chk_vett.get("azienda_liqagricoli").isSelected())
		{
			Globs.mexbox(context, "Regime liquidazione iva", "l'azienda non puo essere in regime prorata e agricolo", JOptionPane.ERROR_MESSAGE);
			// When prorata is one of the clashing regimes the focus goes to the prorata percentage
			// field. For the agricultural and flat-rate pair at the next checks it goes to the
			// flat-rate percentage instead.
			baseform.setFocus(txt_vett.get("azienda_percprorata"));
			return false;
		}

		if (chk_vett.get("azienda_liqprorata").isSelected() && chk_vett.get("azienda_liqforfett").isSelected())
		{
			Globs.mexbox(context, "Regime liquidazione iva", "l'azienda non puo essere in regime prorata e forfettario", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_percprorata"));
			return false;
		}

		if (chk_vett.get("azienda_liqagricoli").isSelected() && chk_vett.get("azienda_liqforfett").isSelected())
		{
			Globs.mexbox(context, "Regime liquidazione iva", "l'azienda non puo essere in regime forfettario e agricolo", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_percforfet"));
			return false;
		}
		
		// A selected regime needs a percentage. The field's getDouble value is compared with
		// Globs.DEF_DOUBLE through equals, and a match counts as a missing percentage. The
		// flat-rate regime gets the same test below.
		if (chk_vett.get("azienda_liqprorata").isSelected() && txt_vett.get("azienda_percprorata").getDouble().equals(Globs.DEF_DOUBLE))
		{
			Globs.mexbox(context, "Regime iva prorata", "Percentuale errata", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_percprorata"));
			return false;
		}
		if (chk_vett.get("azienda_liqforfett").isSelected() && txt_vett.get("azienda_percforfet").getDouble().equals(Globs.DEF_DOUBLE))
		{
			Globs.mexbox(context, "Regime iva forfettaria", "Percentuale errata", JOptionPane.ERROR_MESSAGE);
			baseform.setFocus(txt_vett.get("azienda_percforfet"));
			return false;
		}

		// Runs only when Globs.LIC_CHECK is set. The licence is looked up by the VAT number in the
		// field, and a null result blocks the save with the focus on the VAT field.
		if (Globs.LIC_CHECK)
		{
			MyHashMap lic = Globs.GESLIC.getLicenzaDB(txt_vett.get("azienda_ragpiva").getText(),null);
			if (lic==null)
			{
				Globs.mexbox(context, "Attenzione", "Licenza non valida!", JOptionPane.ERROR_MESSAGE);
				baseform.setFocus(txt_vett.get("azienda_ragpiva"));
				return false;
			}
		}
				
		return true;
	}
	
	
	/**
	 * Copies every widget into a DatabaseActions object for the azienda table and saves it with
	 * insert(Globs.DB_ALL). Checkboxes are saved as booleans, combos as selected indexes, date
	 * fields through getDateDB, amounts and percentages through getDouble, and natgiur through
	 * getInt. Several code and email fields are trimmed first. Only when the insert returns true
	 * does the method go on to update tabdbs, Globs.AZIENDA and Main.gv. The insert result is what
	 * the method returns.
	 */
	public Boolean scriviDB()
	{
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, "azienda", progname);
		
		// The key value is written both into values and, at the end, into where, both read from
		// the hidden azienda_code field.
		tab.values.put("azienda_code", txt_vett.get("azienda_code").getText());
		tab.values.put("azienda_ragsoc", txt_vett.get("azienda_ragsoc").getText());
		tab.values.put("azienda_fispers", chk_vett.get("azienda_fispers").isSelected());
		tab.values.put("azienda_fiscognome", txt_vett.get("azienda_fiscognome").getText());
		tab.values.put("azienda_fisnome", txt_vett.get("azienda_fisnome").getText());
		// Storing the combo index keeps the loading rule in settacampi valid, since that code
		// restores the selection with setSelectedIndex on the stored integer.
		tab.values.put("azienda_fissesso", cmb_vett.get("azienda_fissesso").getSelectedIndex());
		tab.values.put("azienda_fisstatociv", cmb_vett.get("azienda_fisstatociv").getSelectedIndex());
		tab.values.put("azienda_fisnascdt", txt_vett.get("azienda_fisnascdt").getDateDB());
		tab.values.put("azienda_fisnasccap", txt_vett.get("azienda_fisnasccap").getText());
		tab.values.put("azienda_fisnasccom", txt_vett.get("azienda_fisnasccom").getText());
		tab.values.put("azienda_fisnascprv", txt_vett.get("azienda_fisnascprv").getText());
		// Nation codes, fiscal codes, emails, cost-centre group, intermediary code and the
		// electronic-invoicing fields are trimmed before saving. Other text fields are saved
		// exactly as typed.
		tab.values.put("azienda_fisnascnaz", txt_vett.get("azienda_fisnascnaz").getText().trim());
		tab.values.put("azienda_fiscf", txt_vett.get("azienda_fiscf").getText().trim());
		tab.values.put("azienda_fiscarica", cmb_vett.get("azienda_fiscarica").getSelectedIndex());
		tab.values.put("azienda_fistitolo", txt_vett.get("azienda_fistitolo").getText());
		tab.values.put("azienda_legind", txt_vett.get("azienda_legind").getText());
		tab.values.put("azienda_legnum", txt_vett.get("azienda_legnum").getText());
		tab.values.put("azienda_legcap", txt_vett.get("azienda_legcap").getText());
		tab.values.put("azienda_legcom", txt_vett.get("azienda_legcom").getText());
		tab.values.put("azienda_legprv", txt_vett.get("azienda_legprv").getText());
		tab.values.put("azienda_legnaz", txt_vett.get("azienda_legnaz").getText().trim());
		tab.values.put("azienda_domind", txt_vett.get("azienda_domind").getText());
		tab.values.put("azienda_domnum", txt_vett.get("azienda_domnum").getText());
		tab.values.put("azienda_domcap", txt_vett.get("azienda_domcap").getText());
		tab.values.put("azienda_domcom", txt_vett.get("azienda_domcom").getText());
		tab.values.put("azienda_domprv", txt_vett.get("azienda_domprv").getText());
		tab.values.put("azienda_domnaz", txt_vett.get("azienda_domnaz").getText().trim());
		tab.values.put("azienda_telefono_1", txt_vett.get("azienda_telefono_1").getText());
		tab.values.put("azienda_telefono_2", txt_vett.get("azienda_telefono_2").getText());
		tab.values.put("azienda_telefono_3", txt_vett.get("azienda_telefono_3").getText());
		tab.values.put("azienda_telefono_4", txt_vett.get("azienda_telefono_4").getText());
		tab.values.put("azienda_fax_1", txt_vett.get("azienda_fax_1").getText());
		tab.values.put("azienda_fax_2", txt_vett.get("azienda_fax_2").getText());
		tab.values.put("azienda_email_azi", txt_vett.get("azienda_email_azi").getText().trim()); 
		tab.values.put("azienda_email_amm", txt_vett.get("azienda_email_amm").getText().trim());
		tab.values.put("azienda_email_log", txt_vett.get("azienda_email_log").getText().trim());
		tab.values.put("azienda_email_com", txt_vett.get("azienda_email_com").getText().trim());
		tab.values.put("azienda_web", txt_vett.get("azienda_web").getText());
		tab.values.put("azienda_logoname", txt_vett.get("azienda_logoname").getText());
		// With no logo name the column receives a one-element byte array instead of the button's
		// bytes. The logo name field is not editable, and only the file chooser in settaeventi
		// sets it, so a logo loaded through the chooser is always saved together with its name.
		if (txt_vett.get("azienda_logoname").getText().isEmpty())
			tab.values.put("azienda_logofile", new byte[1]);
		else
			tab.values.put("azienda_logofile", btn_vett.get("azienda_logofile").getBytes());
		
		// dati aziendali fiscali
		tab.values.put("azienda_codeori", txt_vett.get("azienda_codeori").getText());
		tab.values.put("azienda_ccciaiscr", txt_vett.get("azienda_ccciaiscr").getText());
		tab.values.put("azienda_ccciaprv", txt_vett.get("azienda_ccciaprv").getText());
		tab.values.put("azienda_ccciadtiscr", txt_vett.get("azienda_ccciadtiscr").getDateDB());
		tab.values.put("azienda_reaiscr", txt_vett.get("azienda_reaiscr").getText());
		tab.values.put("azienda_reaprv", txt_vett.get("azienda_reaprv").getText());
		tab.values.put("azienda_readtiscr", txt_vett.get("azienda_readtiscr").getDateDB());
		tab.values.put("azienda_albonome", txt_vett.get("azienda_albonome").getText());
		tab.values.put("azienda_alboprv", txt_vett.get("azienda_alboprv").getText());
		tab.values.put("azienda_alboiscr", txt_vett.get("azienda_alboiscr").getText());
		tab.values.put("azienda_albodtiscr", txt_vett.get("azienda_albodtiscr").getDateDB());
		// Saved with getInt, unlike the other lookup codes, which are saved as text.
		tab.values.put("azienda_natgiur", txt_vett.get("azienda_natgiur").getInt());
		tab.values.put("azienda_ragcf", txt_vett.get("azienda_ragcf").getText().trim());
		tab.values.put("azienda_ragpiva", txt_vett.get("azienda_ragpiva").getText());
		tab.values.put("azienda_annogest", txt_vett.get("azienda_annogest").getText());
		tab.values.put("azienda_ateco", txt_vett.get("azienda_ateco").getText());
		tab.values.put("azienda_capsoc", txt_vett.get("azienda_capsoc").getDouble());
		tab.values.put("azienda_sociounico", chk_vett.get("azienda_sociounico").isSelected());
		tab.values.put("azienda_statoliq", cmb_vett.get("azienda_statoliq").getSelectedIndex());
		tab.values.put("azienda_contabsep", chk_vett.get("azienda_contabsep").isSelected());
		tab.values.put("azienda_subforniture", chk_vett.get("azienda_subforniture").isSelected());
		tab.values.put("azienda_art73numdoc", chk_vett.get("azienda_art73numdoc").isSelected());
		tab.values.put("azienda_riferamm", txt_vett.get("azienda_riferamm").getText());
		tab.values.put("azienda_regfisc", txt_vett.get("azienda_regfisc").getText());
		tab.values.put("azienda_liqiva", cmb_vett.get("azienda_liqiva").getSelectedIndex());
		tab.values.put("azienda_liqivapost", chk_vett.get("azienda_liqivapost").isSelected());
		tab.values.put("azienda_liqprorata", chk_vett.get("azienda_liqprorata").isSelected());
		tab.values.put("azienda_percprorata", txt_vett.get("azienda_percprorata").getDouble());
		tab.values.put("azienda_liqforfett", chk_vett.get("azienda_liqforfett").isSelected());
		tab.values.put("azienda_percforfet", txt_vett.get("azienda_percforfet").getDouble());
		tab.values.put("azienda_liqagricoli", chk_vett.get("azienda_liqagricoli").isSelected());
		tab.values.put("azienda_codlisven", txt_vett.get("azienda_codlisven").getText());
		tab.values.put("azienda_codlisacq", txt_vett.get("azienda_codlisacq").getText());
		tab.values.put("azienda_codlisint", txt_vett.get("azienda_codlisint").getText());
		tab.values.put("azienda_valconto", txt_vett.get("azienda_valconto").getText());
		tab.values.put("azienda_valcontro", txt_vett.get("azienda_valcontro").getText());
		tab.values.put("azienda_protnota", txt_vett.get("azienda_protnota").getText());
		tab.values.put("azienda_dtultbil", txt_vett.get("azienda_dtultbil").getDateDB());
		tab.values.put("azienda_gruppocesp", txt_vett.get("azienda_gruppocesp").getText().trim());
		tab.values.put("azienda_comintermed", txt_vett.get("azienda_comintermed").getText().trim());
		tab.values.put("azienda_compredisp", cmb_vett.get("azienda_compredisp").getSelectedIndex());
		tab.values.put("azienda_ftelcode", txt_vett.get("azienda_ftelcode").getText().trim());
		tab.values.put("azienda_ftelpec", txt_vett.get("azienda_ftelpec").getText().trim());
		
		// The where map holds the company key. insert receives both the values and this key, along
		// with Globs.DB_ALL.
		tab.where.put("azienda_code", txt_vett.get("azienda_code").getText());
		
		ret = tab.insert(Globs.DB_ALL);
		// The steps below run only on a successful save, so a failed insert leaves tabdbs,
		// Globs.AZIENDA and Main.gv untouched.
		if (ret==true)
		{
			// aggiorna la ragione sociale nella tabella tabdbs
			DatabaseActions tab_dbs = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "tabdbs", progname);
			// The tabdbs update uses the general connection Globs.DB.CONN_DBGEN, not conn. It is
			// matched on Globs.DB.DBAZI_NAME and sets the description to the company name together
			// with the type Tabdbs.TYPE_AZI.
			tab_dbs.values.put("tabdbs_descript", txt_vett.get("azienda_ragsoc").getText());
			tab_dbs.values.put("tabdbs_type", Tabdbs.TYPE_AZI);
			tab_dbs.where.put("tabdbs_name", Globs.DB.DBAZI_NAME);
			tab_dbs.update();
			
			// copia l'hashmap nella variabile globale
			Globs.AZIENDA = Globs.copy_hashmap(tab.values);
			
			// reinizializza i dati di comodo
			Main.gv = new Gest_Val();
		}
			
		return ret;
	}
	
	
	/**
	 * Handles every toolbar click on the form. The progext button opens the maintenance program
	 * linked to the focused field in dialog mode. The print and list buttons do nothing here. Any
	 * other button is passed to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			// The focused field chooses the program. The three price-list fields share ges5500 and
			// the two currency fields share ges2280. If the focus is on a field not in the chain,
			// no program opens, but the focus request below still runs.
			if (event.getSource()==baseform.getToolBar().btntb_progext)
			{
				if (getCompFocus() == txt_vett.get("azienda_ateco"))
					MyClassLoader.execPrg(context,"ges1200","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("azienda_gruppocesp"))
					MyClassLoader.execPrg(context,"ges0600","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("azienda_codlisven"))
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("azienda_codlisacq"))
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("azienda_codlisint"))
					MyClassLoader.execPrg(context,"ges5500","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("azienda_valconto"))
					MyClassLoader.execPrg(context,"ges2280","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("azienda_valcontro"))
					MyClassLoader.execPrg(context,"ges2280","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("azienda_protnota"))
					MyClassLoader.execPrg(context,"ges2270","",Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("azienda_comintermed"))
					MyClassLoader.execPrg(context,"ges0000","",Gest_Lancio.VISMODE_DLG);
				
				// Gives the focus back to the field that chose the program, so the user returns to
				// the same code field after the dialog.
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource()==baseform.getToolBar().btntb_print || event.getSource()==baseform.getToolBar().btntb_findlist)
			{
				// stampa e lista di ricerca non gestite
			} else
			{
				// Reached by every toolbar button except progext, print and list. esegui receives
				// this form, the connection, the pressed button and the list table, with val_keys
				// passed as null.
				ArrayList<String> val_keys = null;
				baseform.getToolBar().esegui(ges2000.this,conn,(JButton)event.getSource(),gest_table,val_keys);
			}
		}
	}

	
	/**
	 * Wires all widget events. It needs initialize to have run already, because it reads baseform,
	 * btn_copyleg and widgets from the maps by key. The nation and city buttons open a Paesi list
	 * and copy the chosen record into the fields. Natura giuridica, ATECO, fiscal regime, asset
	 * group, intermediary, price lists, currencies and protocol are handed to their table classes
	 * through btnrecord_obj. The code field gets focus and Enter handling, and eight code fields
	 * are tied to the toolbar's progext button.
	 */
	public void settaeventi()
	{
		// Registers the shared focus listener with the form's data fields, so leaving a field
		// reaches settaText for that component.
		baseform.setDatiFocus(focusListener);

		// Legal-seat nation picker. The focus moves to the nation field before the list opens. A
		// result is applied only when the returned map is not empty and its description is not
		// empty. The code goes into the field and the description straight into the label, so no
		// settaText call is needed here.
		btn_vett.get("azienda_legnaz").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				txt_vett.get("azienda_legnaz").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Nazioni",0,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty())
				{
					txt_vett.get("azienda_legnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("azienda_legnaz").setText(valoresel.get("paesi_descript"));
				}
			}
		});
		
		// Legal-seat city picker. A chosen city fills postcode, city and province. Its nation code
		// goes in through setMyText, and then settaText is asked to refresh the nation label.
		// settaText only does so if that field reports isTextChanged.
		btn_vett.get("azienda_legcom").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				txt_vett.get("azienda_legcom").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()) 
				{
					txt_vett.get("azienda_legcap").setText(valoresel.get("paesi_codcap"));
					txt_vett.get("azienda_legcom").setText(valoresel.get("paesi_descript"));
					txt_vett.get("azienda_legprv").setText(valoresel.get("paesi_codprv"));
					txt_vett.get("azienda_legnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("azienda_legnaz"));
				}
			}
		});
                
		// Runs the VAT format check on demand. The boolean result is not used here; on an invalid
		// VAT that the user does not confirm, check_picf itself moves the focus back to the field.
		btn_vett.get("azienda_ragpiva").addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				check_picf(true);
			}
		});
                
		// Logo picker. Only a chosen file with a result other than CANCEL_OPTION is applied. The
		// file name goes into the read-only name field and the file contents go onto the logo
		// button through Globs.filetoblob. scriviDB then saves both.
		btn_vett.get("azienda_logofile").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				// Create a file chooser
				JFileChooser fc = new JFileChooser();
				int ret = fc.showOpenDialog(context);
				if (fc.getSelectedFile()!=null && ret!=JFileChooser.CANCEL_OPTION)
				{
					txt_vett.get("azienda_logoname").setText(fc.getSelectedFile().getName());
					btn_vett.get("azienda_logofile").setBytes(Globs.filetoblob(fc.getSelectedFile()));
				}
			}
		});

		// Copies the legal-seat address into the fiscal domicile after a confirmation that
		// defaults to No. Each part is copied only when its legal-seat field is not empty. For
		// example, an empty legal house number with domicile number "12" leaves "12" in place,
		// while a filled legal city overwrites the domicile city.
		btn_copyleg.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				Object[] opt = {"    Si    ", "    No    "};
				int ret = Globs.optbox(context,"Attenzione","Se confermi l'operazione i dati del domicilio fiscale verranno sovrascritti, continuare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[1]);
				if (ret!=JOptionPane.YES_OPTION) return;
				
				if (!txt_vett.get("azienda_legind").getText().isEmpty()) txt_vett.get("azienda_domind").setMyText(txt_vett.get("azienda_legind").getText());
				if (!txt_vett.get("azienda_legnum").getText().isEmpty()) txt_vett.get("azienda_domnum").setMyText(txt_vett.get("azienda_legnum").getText());
				if (!txt_vett.get("azienda_legcap").getText().isEmpty()) txt_vett.get("azienda_domcap").setMyText(txt_vett.get("azienda_legcap").getText());
				if (!txt_vett.get("azienda_legcom").getText().isEmpty()) txt_vett.get("azienda_domcom").setMyText(txt_vett.get("azienda_legcom").getText());
				if (!txt_vett.get("azienda_legprv").getText().isEmpty()) txt_vett.get("azienda_domprv").setMyText(txt_vett.get("azienda_legprv").getText());
				if (!txt_vett.get("azienda_legnaz").getText().isEmpty()) txt_vett.get("azienda_domnaz").setMyText(txt_vett.get("azienda_legnaz").getText());
			}
		});

		// Domicile nation picker, working like the legal-seat one: code into the field and
		// description into the label, only for a non-empty selection.
		btn_vett.get("azienda_domnaz").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				txt_vett.get("azienda_domnaz").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Nazioni",0,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()) 
				{
					txt_vett.get("azienda_domnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("azienda_domnaz").setText(valoresel.get("paesi_descript"));
				}
			}
		});
                
		// Domicile city picker, working like the legal-seat one. It fills postcode, city, province
		// and nation, then asks settaText to refresh the domicile nation label.
		btn_vett.get("azienda_domcom").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				txt_vett.get("azienda_domcom").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()) 
				{
					txt_vett.get("azienda_domcap").setText(valoresel.get("paesi_codcap"));
					txt_vett.get("azienda_domcom").setText(valoresel.get("paesi_descript"));
					txt_vett.get("azienda_domprv").setText(valoresel.get("paesi_codprv"));
					txt_vett.get("azienda_domnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("azienda_domnaz"));
				}
			}
		});

		// These table classes receive the company's button, code field and description label for
		// natura giuridica, ATECO, fiscal regime, asset group and intermediary. Cespgrpfisc also
		// receives the company connection.
		Natgiur.btnrecord_obj(gl.applic,btn_vett.get("azienda_natgiur"),txt_vett.get("azienda_natgiur"),null,null,lbl_vett.get("azienda_natgiur")); 
		Codatt.btnrecord_obj(gl.applic,btn_vett.get("azienda_ateco"),txt_vett.get("azienda_ateco"),null,null,lbl_vett.get("azienda_ateco"));
		Regfisc.btnrecord_obj(gl.applic,btn_vett.get("azienda_regfisc"),txt_vett.get("azienda_regfisc"),null,null,lbl_vett.get("azienda_regfisc"));
		Cespgrpfisc.btnrecord_obj(conn,gl.applic,btn_vett.get("azienda_gruppocesp"),txt_vett.get("azienda_gruppocesp"),null,null,lbl_vett.get("azienda_gruppocesp"));
		Intermed.btnrecord_obj(gl.applic,btn_vett.get("azienda_comintermed"),txt_vett.get("azienda_comintermed"),null,null,lbl_vett.get("azienda_comintermed"));
               
		// Birthplace nation picker for a natural-person owner, following the same pattern as the
		// other nation pickers.
		btn_vett.get("azienda_fisnascnaz").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				txt_vett.get("azienda_fisnascnaz").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Nazioni",0,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()) 
				{
					txt_vett.get("azienda_fisnascnaz").setText(valoresel.get("paesi_codnaz"));
					lbl_vett.get("azienda_fisnascnaz").setText(valoresel.get("paesi_descript"));
				}
			}
		});
                
		// Birthplace city picker. It fills birth postcode, city, province and nation, then asks
		// settaText to refresh the birth nation label.
		btn_vett.get("azienda_fisnasccom").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				txt_vett.get("azienda_fisnasccom").requestFocusInWindow();
				HashMap<String,String> valoresel = Paesi.lista(gl.applic,"Lista Comuni",3,null);
				if (valoresel.size()!=0 && !valoresel.get("paesi_descript").isEmpty()) 
				{
					txt_vett.get("azienda_fisnasccap").setText(valoresel.get("paesi_codcap"));
					txt_vett.get("azienda_fisnasccom").setText(valoresel.get("paesi_descript"));
					txt_vett.get("azienda_fisnascprv").setText(valoresel.get("paesi_codprv"));
					txt_vett.get("azienda_fisnascnaz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("azienda_fisnascnaz"));
				}
			}
		});
                
		// Fills the owner's fiscal code from surname, name, the sex combo index, the birth date
		// text and the birth city, through GenCodFis.calcolaCF. The field is overwritten only when
		// the result is neither null nor empty, so a failed calculation leaves the old value.
		btn_vett.get("azienda_fiscf").addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				txt_vett.get("azienda_fiscf").requestFocusInWindow();
				
				String codfis = "";
				
				codfis = GenCodFis.calcolaCF(context,txt_vett.get("azienda_fiscognome").getText(),txt_vett.get("azienda_fisnome").getText(),
							cmb_vett.get("azienda_fissesso").getSelectedIndex(),txt_vett.get("azienda_fisnascdt").getText(),
							txt_vett.get("azienda_fisnasccom").getText());
				
				if (codfis!=null && !codfis.isEmpty()) txt_vett.get("azienda_fiscf").setText(codfis);
			}
		});

		
		// The three price-list fields (sales, purchase and internal) all use Listin with the
		// company connection and differ only in their button, field and label.
		Listin.btnrecord_obj(conn,gl.applic,btn_vett.get("azienda_codlisven"),txt_vett.get("azienda_codlisven"),null,null,lbl_vett.get("azienda_codlisven"));
		Listin.btnrecord_obj(conn,gl.applic,btn_vett.get("azienda_codlisacq"),txt_vett.get("azienda_codlisacq"),null,null,lbl_vett.get("azienda_codlisacq"));
		Listin.btnrecord_obj(conn,gl.applic,btn_vett.get("azienda_codlisint"),txt_vett.get("azienda_codlisint"),null,null,lbl_vett.get("azienda_codlisint"));
		// The account and countervalue currency fields are not editable (set in initialize), so
		// these lookup buttons are the only way the user can change them.
		Valute.btnrecord_obj(gl.applic,btn_vett.get("azienda_valconto"),txt_vett.get("azienda_valconto"),null,null,lbl_vett.get("azienda_valconto"));
		Valute.btnrecord_obj(gl.applic,btn_vett.get("azienda_valcontro"),txt_vett.get("azienda_valcontro"),null,null,lbl_vett.get("azienda_valcontro"));
		Tabprot.btnrecord_obj(conn,gl.applic,btn_vett.get("azienda_protnota"),txt_vett.get("azienda_protnota"),null,null,lbl_vett.get("azienda_protnota"));

		// The code field sits in the hidden key panel, so the shared focus listener is attached to
		// it directly as well.
		txt_vett.get("azienda_code").addFocusListener(focusListener);
		// Only keyPressed has a body. Enter calls checkChiavi, which returns true without running
		// any checks, so the key press has no further effect here.
		txt_vett.get("azienda_code").addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e) { }
			
			@Override
			public void keyTyped(KeyEvent e) { }

			@Override
			public void keyPressed(KeyEvent e)
			{
		    	if (e.getKeyCode()==KeyEvent.VK_ENTER) checkChiavi();
			}
		});

		// Each call pairs a code field with its list button and the toolbar's progext button. All
		// eight fields are among those TBListener maps to a maintenance program.
		Globs.gest_event(txt_vett.get("azienda_ateco"),btn_vett.get("azienda_ateco"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("azienda_gruppocesp"),btn_vett.get("azienda_gruppocesp"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("azienda_codlisven"),btn_vett.get("azienda_codlisven"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("azienda_codlisacq"),btn_vett.get("azienda_codlisacq"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("azienda_codlisint"),btn_vett.get("azienda_codlisint"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("azienda_valconto"),btn_vett.get("azienda_valconto"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("azienda_valcontro"),btn_vett.get("azienda_valcontro"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("azienda_protnota"),btn_vett.get("azienda_protnota"),baseform.getToolBar().btntb_progext);
	}

	
	/**
	 * Focus handler shared by the data fields and the key field. Gaining focus does nothing.
	 * Losing focus passes the component to settaText, which refreshes that field's label only if
	 * it matches one of the lookup fields and its text changed.
	 */
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent event)
		{
		}

		public void focusLost(FocusEvent event)
		{
			settaText(event.getComponent());
		}
	}

	
	/**
	 * Builds the whole screen. It creates the list table and form, then the hidden key field. Next
	 * it adds the header (company name, legal seat, VAT row) straight into the form body. Seven
	 * tab panels are created unattached and placed into the tabs returned by Progra.findTabs, and
	 * only after that is each tab panel filled with its fields. Every data widget is put in its
	 * map with the key later used as the column name by settacampi and scriviDB. The tab panels
	 * are filled even when the tab query fails, so scriviDB and settaText still find every key.
	 */
	public void initialize()
	{
		// dati di comodo
		String txt = "";

		// creazione e restrizione campi di default
		// creazione Gest_Table
		ListParams lp = new ListParams(tablename);
		// The list shows a single column, Codice, bound to azienda_code with width 60. All columns
		// are queried, and there is no grouping or ordering.
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] {60};
		lp.NAME_COLS = new String[] {"Codice"};
		lp.DB_COLS = new String[] {"azienda_code"};
		lp.QUERY_COLS = "*";
		// The WHERE text is passed to Gest_Table as written. It names azienda_code '0', so the
		// list is limited to that code value.
		lp.WHERE = " @AND azienda_code = '0'";
		lp.GROUPBY = "";
		lp.ORDERBY = "";
		// The list table must exist before the form, because Gest_Form takes gest_table together
		// with a new TBListener when it is built on the next line.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// creazione oggetto Gest_Form
		baseform = new Gest_Form(context, conn, new TBListener(),gest_table, gl);

		// Key panel with the Codice field. It is hidden right after creation, so the code is never
		// typed by the user. The field is filled by settacampi from the row and read back by
		// scriviDB.
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 30), null);
		new MyLabel(panel_keys1, 1, 0, "Codice", null, null);
		txt_vett.put("azienda_code", new MyTextField(panel_keys1, 12, "N006", null));
		panel_keys1.setVisible(false);

		// setta pannelli e avvia Gest_Lancio x tabs
		// righe e colonne per dati vari
		baseform.panel_corpo.add(Box.createVerticalStrut(20));
		txt = "";
		// Header block added directly to the form body rather than to a tab, so the company name
		// is visible whatever tab is selected.
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, txt);
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));

		MyPanel panel_ragsoc = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ragsoc, 1, 15, "Ragione Sociale *", null, null);
		txt_vett.put("azienda_ragsoc", new MyTextField(panel_ragsoc, 60, "W120", null));
				
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		
		// Legal-seat block, also in the body. Its fields are copied into the domicile tab by
		// btn_copyleg.
		MyPanel panel_sede = new MyPanel(baseform.panel_corpo, null, "Sede Legale");
		panel_sede.setLayout(new BoxLayout(panel_sede, BoxLayout.PAGE_AXIS));

		MyPanel panel_legind = new MyPanel(panel_sede, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_legind, 1, 15, "Indirizzo", null, null);
		txt_vett.put("azienda_legind", new MyTextField(panel_legind, 55, "W060", null));
		new MyLabel(panel_legind, 1, 0, "Numero", 4, null);
		txt_vett.put("azienda_legnum", new MyTextField(panel_legind, 5, ">W006", null));

		MyPanel panel_legcap = new MyPanel(panel_sede, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_legcap, 1, 15, "Cap", null, null);
		txt_vett.put("azienda_legcap", new MyTextField(panel_legcap, 5, "L005", null));
		new MyLabel(panel_legcap, 1, 0, "Città", 4, null);
		txt_vett.put("azienda_legcom", new MyTextField(panel_legcap, 41, "W060", null));
		// City list button for the legal seat. It fills postcode, city, province and nation
		// together, as wired in settaeventi.
		btn_vett.put("azienda_legcom", new MyButton(panel_legcap, 0, 0, null, null, "Lista Comuni", 0));
		new MyLabel(panel_legcap, 1, 0, "Provincia", 4, null);
		txt_vett.put("azienda_legprv", new MyTextField(panel_legcap, 5, ">W002", null));

		MyPanel panel_legnaz = new MyPanel(panel_sede, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_legnaz, 1, 15, "Stato", 2, null);
		txt_vett.put("azienda_legnaz", new MyTextField(panel_legnaz, 5, ">W002", null));
		btn_vett.put("azienda_legnaz", new MyButton(panel_legnaz, 0, 0, null, null, "Lista Nazioni", 0));
		// Description label for the legal-seat nation. settaText and the nation picker write the
		// nation name here.
		lbl_vett.put("azienda_legnaz", new MyLabel(panel_legnaz, 1, 47, "", null, Globs.LBL_BORD_1));

		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		
		// VAT row. It holds the VAT field and its check button, the company fiscal code and the
		// natural-person checkbox. checkDati requires the VAT field, and scriviDB stores the
		// checkbox as azienda_fispers.
		MyPanel panel_ragpiva = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "");
		new MyLabel(panel_ragpiva, 1, 15, "Partita Iva *", null, null);
		txt_vett.put("azienda_ragpiva", new MyTextField(panel_ragpiva, 10, "Z011", null));
		btn_vett.put("azienda_ragpiva", new MyButton(panel_ragpiva, 16, 16, "ok.png", null, "Controllo Partita Iva", 0));
		new MyLabel(panel_ragpiva, 1, 15, "Codice Fiscale", 4, null);
		txt_vett.put("azienda_ragcf", new MyTextField(panel_ragpiva, 16, ">W016", null));
		new MyLabel(panel_ragpiva, 1, 5, "", null, null);
		chk_vett.put("azienda_fispers", new MyCheckBox(panel_ragpiva, 1, 0, "Persona Fisica", false));
		// fine dati sede legale
		
		// divisione in tabs
		// panels di comodo
		MyPanel panel_domfis = new MyPanel(null, null, null); // domicilio fiscale
		// The tab panels are created with a null parent. The tab loop below decides which tab, if
		// any, each one is added to, and they are filled with fields afterwards.
		panel_domfis.setLayout(new BoxLayout(panel_domfis, BoxLayout.PAGE_AXIS));

		MyPanel panel_contat = new MyPanel(null, null, null); // contatti
		panel_contat.setLayout(new BoxLayout(panel_contat, BoxLayout.PAGE_AXIS));

		MyPanel panel_fisc = new MyPanel(null, null, null); // fiscali
		panel_fisc.setLayout(new BoxLayout(panel_fisc, BoxLayout.PAGE_AXIS));

		MyPanel panel_ammi = new MyPanel(null, null, null); // amministrative
		panel_ammi.setLayout(new BoxLayout(panel_ammi, BoxLayout.PAGE_AXIS));

		MyPanel panel_anag = new MyPanel(null, null, null); // anagrafiche (ragione sociale se ente fisico)
		panel_anag.setLayout(new BoxLayout(panel_anag, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_iscriz = new MyPanel(null, null, null); // iscrizioni ad albi
		panel_iscriz.setLayout(new BoxLayout(panel_iscriz, BoxLayout.PAGE_AXIS));

		MyPanel panel_comunicaz = new MyPanel(null, null, null); // comunicazioni
		panel_comunicaz.setLayout(new BoxLayout(panel_comunicaz, BoxLayout.PAGE_AXIS));

		// Any SQLException in the tab setup is printed and initialize carries on. Tabs may then be
		// missing, but every widget below is still created and stored in the maps.
		try
		{
			// Reads the tab rows for this program. A null result or an empty result leaves gl_vett
			// null and creates no tabbed pane, so the tab panels are never attached anywhere.
			ResultSet rs = Progra.findTabs(gl.applic);
			if (rs != null && rs.first())
			{
				gl_vett = new ArrayList<Gest_Lancio>();
				// The tabbed pane is placed in the form's data panel and receives one tab per row
				// through creapaneltabs below.
				baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, null, SwingConstants.TOP, false, false, false);

				while (!rs.isAfterLast())
				{
					// One Gest_Lancio per row is built from progra_applic, in the same order as
					// the tabs, so that the access check after the loop can use the same index.
					gl_vett.add(new Gest_Lancio(2, rs.getString("progra_applic")));
					// JDBC row numbers start at 1, so rs.getRow() - 1 gives tab index 0 for the
					// first row and lines the tab up with gl_vett and panel_tabs.
					baseform.creapaneltabs(rs.getRow() - 1, rs.getString("progra_applic"),rs.getString("progra_descript"));
					// A tab gets content when its progra_applic equals progra_program with a digit
					// appended. For a row with progra_program ges2000, applic ges20001 receives
					// the domicile panel and ges20007 the communications panel. A row matching no
					// digit gets an empty tab.
					if (rs.getString("progra_applic").equals(rs.getString("progra_program").concat("1")))
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_domfis);
					if (rs.getString("progra_applic").equals(rs.getString("progra_program").concat("2")))
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_contat);
					if (rs.getString("progra_applic").equals(rs.getString("progra_program").concat("3")))
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_fisc);
					// Digit 4 maps to the personal-data panel and digit 5 to the administration
					// panel, which is the reverse of the order in which those panels were created
					// above.
					if (rs.getString("progra_applic").equals(rs.getString("progra_program").concat("4")))
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_anag);
					if (rs.getString("progra_applic").equals(rs.getString("progra_program").concat("5")))
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_ammi);
					if (rs.getString("progra_applic").equals(rs.getString("progra_program").concat("6")))
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_iscriz);
					if (rs.getString("progra_applic").equals(rs.getString("progra_program").concat("7")))
						baseform.panel_tabs.get(rs.getRow() - 1).add(panel_comunicaz);
					// Moves to the next row. The loop ends once isAfterLast reports that the
					// cursor has passed the last row.
					rs.next();
				}
				// Tabs whose Gest_Lancio denies access are taken off the tabbed pane. The loop
				// runs from the last tab down, so a removal does not shift the tabs still to be
				// checked. gl_vett is indexed the same way as panel_tabs, because both were filled
				// row by row in the loop above.
				for (int x = baseform.panel_tabs.size() - 1; x >= 0; x--)
				{
					if (gl_vett.get(x).accesso == false)
					{
						baseform.tabbedpane.removeTabAt(x);
					}
				}
			}
		} catch (SQLException e) { e.printStackTrace(); }
	
		// domicilio fiscale
		panel_domfis.add(Box.createRigidArea(new Dimension(0, 30)));
		// Domicile tab. The address fields sit under the copy button, and their keys mirror the
		// legal-seat keys with dom in place of leg.
		txt = "";
		MyPanel panel_domicilio = new MyPanel(panel_domfis, new FlowLayout(FlowLayout.LEFT, 5, 5), txt);
		panel_domicilio.setLayout(new BoxLayout(panel_domicilio, BoxLayout.PAGE_AXIS));

		MyPanel panel_copyleg = new MyPanel(panel_domicilio, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		// The copy button is created here rather than in btn_vett. settaeventi attaches its
		// listener and settaStato enables it separately.
		btn_copyleg = new MyButton(panel_copyleg, 1, 25, "arrow_dw.png", "Copia da Sede Legale", "Copia i dati del domicilio fiscale da quelli della sede legale", 0);

		MyPanel panel_domind = new MyPanel(panel_domicilio, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_domind, 1, 20, "Indirizzo", null, null);
		txt_vett.put("azienda_domind", new MyTextField(panel_domind, 45, "W060", null));
		new MyLabel(panel_domind, 1, 0, "Numero", 4, null);
		txt_vett.put("azienda_domnum", new MyTextField(panel_domind, 5, ">W006", null));

		MyPanel panel_domcap = new MyPanel(panel_domicilio, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_domcap, 1, 20, "Cap", null, null);
		txt_vett.put("azienda_domcap", new MyTextField(panel_domcap, 5, "L005", null));
		new MyLabel(panel_domcap, 1, 0, "Città", 4, null);
		txt_vett.put("azienda_domcom", new MyTextField(panel_domcap, 45, "W060", null));
		new MyLabel(panel_domcap, 1, 0, "Provincia", 4, null);
		txt_vett.put("azienda_domprv", new MyTextField(panel_domcap, 5, ">W002", null));
		// Domicile city list button. It sits after the province field, unlike the legal-seat
		// layout.
		btn_vett.put("azienda_domcom", new MyButton(panel_domcap, 0, 0, null, null, "Lista Comuni", 0));

		MyPanel panel_domnaz = new MyPanel(panel_domicilio, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_domnaz, 1, 20, "Stato", 2, null);
		txt_vett.put("azienda_domnaz", new MyTextField(panel_domnaz, 5, ">W002", null));
		btn_vett.put("azienda_domnaz", new MyButton(panel_domnaz, 0, 0, null, null, "Lista Nazioni", 0));
		lbl_vett.put("azienda_domnaz", new MyLabel(panel_domnaz, 1, 40, "", null, Globs.LBL_BORD_1));

		// contatti vari (tabs contatti)
		panel_contat.add(Box.createRigidArea(new Dimension(0, 30)));
		// Contacts tab. It holds four phone fields, two fax fields, four emails, the web site and
		// the logo. checkDati validates the emails only when they are filled in.
		txt = "";
		MyPanel panel_contatti = new MyPanel(panel_contat, new FlowLayout(FlowLayout.LEFT, 5, 5), "Telefoni/Fax");
		panel_contatti.setLayout(new BoxLayout(panel_contatti, BoxLayout.PAGE_AXIS));

		MyPanel panel_telefoni = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_telefoni, 1, 20, "Telefoni", null, null);
		txt_vett.put("azienda_telefono_1", new MyTextField(panel_telefoni, 15, "W020", null)); 
		txt_vett.put("azienda_telefono_2", new MyTextField(panel_telefoni, 15, "W020", null));
		txt_vett.put("azienda_telefono_3", new MyTextField(panel_telefoni, 15, "W020", null));
		txt_vett.put("azienda_telefono_4", new MyTextField(panel_telefoni, 15, "W020", null));

		MyPanel panel_fax = new MyPanel(panel_contatti, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_fax, 1, 20, "Fax", null,null);
		txt_vett.put("azienda_fax_1", new MyTextField(panel_fax, 15, "W020", null));
		txt_vett.put("azienda_fax_2", new MyTextField(panel_fax, 15, "W020", null));

		MyPanel panel_email = new MyPanel(panel_contat, new FlowLayout(FlowLayout.LEFT, 5, 5), "E-Mail");
		panel_email.setLayout(new BoxLayout(panel_email, BoxLayout.PAGE_AXIS));

		MyPanel panel_email_aziamm = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_email_aziamm, 1, 20, "Aziendale", null, null);
		txt_vett.put("azienda_email_azi", new MyTextField(panel_email_aziamm, 30, "W060", null));
		new MyLabel(panel_email_aziamm, 1, 15, "Amministrazione", 4, null);
		txt_vett.put("azienda_email_amm", new MyTextField(panel_email_aziamm, 30, "W060", null));

		MyPanel panel_email_logcom = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_email_logcom, 1, 20, "Logistica", null,null);
		txt_vett.put("azienda_email_log", new MyTextField(panel_email_logcom, 30, "W060", null));
		new MyLabel(panel_email_logcom, 1, 15, "Commerciale", 4, null);
		txt_vett.put("azienda_email_com", new MyTextField(panel_email_logcom, 30, "W060", null));

		MyPanel panel_contatti_3 = new MyPanel(panel_email, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_contatti_3, 1, 20, "Sito Web", null, null);
		txt_vett.put("azienda_web", new MyTextField(panel_contatti_3, 30, "W080", null));
		new MyLabel(panel_contatti_3, 1, 15, "Logo Aziendale", 4, null);
		// Logo name field. It is made read-only so that only the file chooser sets it, keeping the
		// name in step with the bytes held on the logo button.
		txt_vett.put("azienda_logoname", new MyTextField(panel_contatti_3, 26, "W080", null));
		txt_vett.get("azienda_logoname").setEditable(false);
		// The logo button both opens the file chooser and holds the file bytes. settacampi loads
		// them from azienda_logofile and scriviDB saves them.
		btn_vett.put("azienda_logofile", new MyButton(panel_contatti_3, 14, 14, "search_r.png", null, "Seleziona un file dal PC.", 0));

		// dati fiscali, (tabs IVA)
		panel_fisc.add(Box.createRigidArea(new Dimension(0, 30)));
		// Fiscal tab. It holds the management year, legal nature, ATECO code, share capital,
		// liquidation state, the VAT settlement options and regimes with their percentages, the
		// fiscal regime and the asset group.
		txt = "";
		MyPanel panel_fiscali = new MyPanel(panel_fisc, new FlowLayout(FlowLayout.LEFT, 5, 5), txt);
		panel_fiscali.setLayout(new BoxLayout(panel_fiscali, BoxLayout.PAGE_AXIS));

		MyPanel panel_annogest = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_annogest, 1, 20, "Anno di Gestione *", 2, null);
		// Management year. checkDati requires it and rejects values below 1990.
		txt_vett.put("azienda_annogest", new MyTextField(panel_annogest, 6, "Z004", null));

		MyPanel panel_natgiur = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_natgiur, 1, 20, "Natura Giuridica", null, null);
		txt_vett.put("azienda_natgiur", new MyTextField(panel_natgiur, 10, "N005", null));
		btn_vett.put("azienda_natgiur", new MyButton(panel_natgiur, 0, 0, null, null, "Lista Natura Giuridica", 0));
		lbl_vett.put("azienda_natgiur", new MyLabel(panel_natgiur, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_ateco = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ateco, 1, 20, "Codice Attività", null, null);
		txt_vett.put("azienda_ateco", new MyTextField(panel_ateco, 10, "U006", null));
		btn_vett.put("azienda_ateco", new MyButton(panel_ateco, 0, 0, null, null, "Lista Codici Attività", 0));
		lbl_vett.put("azienda_ateco", new MyLabel(panel_ateco, 1, 50, "", null, Globs.LBL_BORD_1));

		MyPanel panel_capsoc = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_capsoc, 1, 20, "Capitale Sociale", null, null);
		txt_vett.put("azienda_capsoc", new MyTextField(panel_capsoc, 10, "N011.N006", null));
		panel_capsoc.add(Box.createRigidArea(new Dimension(40, 0)));
		chk_vett.put("azienda_sociounico", new MyCheckBox(panel_capsoc, 1, 20, "Società Unipersonale", false));
		new MyLabel(panel_capsoc, 1, 13, "Stato di Liquidazione", 4, null);
		// The combos are filled from the GlobsBase item arrays, and only the selected index is
		// saved. Reordering an array would change what a stored index shows.
		cmb_vett.put("azienda_statoliq", new MyComboBox(panel_capsoc, 15, GlobsBase.AZIENDA_STATOLIQ_ITEMS));
		
		MyPanel panel_liqiva = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_liqiva, 1, 20, "Tipo Liquidazione Iva", null, null);
		cmb_vett.put("azienda_liqiva", new MyComboBox(panel_liqiva, 21, GlobsBase.AZIENDA_LIQIVA_ITEMS));
		panel_liqiva.add(Box.createRigidArea(new Dimension(40, 0)));
		chk_vett.put("azienda_liqivapost", new MyCheckBox(panel_liqiva, 1, 30, "Operazioni Iva ad Esigibilità Differita", false));
		chk_vett.put("azienda_contabsep", new MyCheckBox(panel_liqiva, 1, 20, "Contabilità Separata", false));

		MyPanel panel_liqagricoli = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_liqagricoli, 1, 20, "", null, null);
		// The agricultural, prorata and flat-rate checkboxes are mutually exclusive in pairs, a
		// rule enforced only in checkDati and not while the user ticks them.
		chk_vett.put("azienda_liqagricoli", new MyCheckBox(panel_liqagricoli, 1, 20, "Liquidazione Iva Agricoli", false));
		MyPanel panel_subforniture = new MyPanel(panel_liqagricoli, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		chk_vett.put("azienda_subforniture", new MyCheckBox(panel_subforniture, 1, 25, "Subforniture (art.74 comma 5)", false));
		
		MyPanel panel_art73numdoc = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_art73numdoc, 1, 20, "", null, null);
		chk_vett.put("azienda_art73numdoc", new MyCheckBox(panel_art73numdoc, 1, 0, "Documenti emessi ai sensi dell'articolo 73 del DPR 633/72", false));
		// Explains that this option lets the company issue several documents with the same number
		// in the same year.
		chk_vett.get("azienda_art73numdoc").setToolTipText("Questa opzione consente all'azienda l'emissione nello stesso anno di più documenti aventi stesso numero."); 
		
		MyPanel panel_prorata = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_prorata, 1, 20, "", null, null);
		chk_vett.put("azienda_liqprorata", new MyCheckBox(panel_prorata, 1, 20, "Liquidazione Iva Prorata", false));
		new MyLabel(panel_prorata, 1, 15, "Percentuale Prorata", 4, null);
		// Prorata percentage. checkDati requires a value other than Globs.DEF_DOUBLE when the
		// prorata box is ticked; the flat-rate percentage below follows the same rule.
		txt_vett.put("azienda_percprorata", new MyTextField(panel_prorata, 5, "N002.N002", null));

		MyPanel panel_liqforfett = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_liqforfett, 1, 20, "", null, null);
		chk_vett.put("azienda_liqforfett", new MyCheckBox(panel_liqforfett, 1, 20, "Liquidazione Iva Forfettaria", false));
		new MyLabel(panel_liqforfett, 1, 15, "Percentuale Forfettaria", 4, null);
		txt_vett.put("azienda_percforfet", new MyTextField(panel_liqforfett, 5, "N002.N002", null));
		
		MyPanel panel_regfisc = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_regfisc, 1, 20, "Regime Fiscale", null, null);
		txt_vett.put("azienda_regfisc", new MyTextField(panel_regfisc, 10, "W010", null));
		btn_vett.put("azienda_regfisc", new MyButton(panel_regfisc, 0, 0, null, null,	"Lista tabella Regimi Fiscali", 0));
		lbl_vett.put("azienda_regfisc", new MyLabel(panel_regfisc, 1, 40, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_gruppocesp = new MyPanel(panel_fiscali, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_gruppocesp, 1, 20, "Gruppo Fiscale Cespiti", null, null);
		txt_vett.put("azienda_gruppocesp", new MyTextField(panel_gruppocesp, 10, "W010", null));
		btn_vett.put("azienda_gruppocesp", new MyButton(panel_gruppocesp, 0, 0, null, null,	"Lista tabella Regimi Fiscali", 0));
		lbl_vett.put("azienda_gruppocesp", new MyLabel(panel_gruppocesp, 1, 40, "", null, Globs.LBL_BORD_1));
		
		// dati anagrafici (ragione sociale se persona fisica) 
		panel_anag.add(Box.createRigidArea(new Dimension(0, 30)));
		// Personal-data tab for a company owned by a natural person. It holds title, marital
		// status, surname and name, sex, birth date and place, fiscal code and role code.
		txt = "";
		MyPanel panel_anagraf = new MyPanel(panel_anag, new FlowLayout(FlowLayout.LEFT, 5, 5), txt);
		panel_anagraf.setLayout(new BoxLayout(panel_anagraf, BoxLayout.PAGE_AXIS));

		MyPanel panel_ragfisica2 = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ragfisica2, 1, 20, "Titolo", 2, null);
		txt_vett.put("azienda_fistitolo", new MyTextField(panel_ragfisica2, 20, "W040", null));
		new MyLabel(panel_ragfisica2, 1, 10, "Stato Civile", 4, null);
		cmb_vett.put("azienda_fisstatociv", new MyComboBox(panel_ragfisica2, 20, GlobsBase.AZIENDA_FISSTATOCIV_ITEMS));

		MyPanel panel_cognome = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_cognome, 1, 20, "Cognome", null, null);
		txt_vett.put("azienda_fiscognome", new MyTextField(panel_cognome, 40, "W040", null));

		MyPanel panel_nome = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_nome, 1, 20, "Nome", null, null);
		txt_vett.put("azienda_fisnome", new MyTextField(panel_nome, 40, "W040", null));

		MyPanel panel_sesso = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_sesso, 1, 20, "Sesso", null, null);
		cmb_vett.put("azienda_fissesso", new MyComboBox(panel_sesso, 15, GlobsBase.SESSO_ITEMS));
		new MyLabel(panel_sesso, 1, 20, "Data di Nascita", 4, null);
		// Birth date field. It is read as text for the fiscal code calculation and through
		// getDateDB when saving.
		txt_vett.put("azienda_fisnascdt", new MyTextField(panel_sesso, 10, "date", null));

		MyPanel panel_capnasc = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_capnasc, 1, 20, "Cap Nascita", null, null);
		txt_vett.put("azienda_fisnasccap", new MyTextField(panel_capnasc, 5, "L005", null));
		new MyLabel(panel_capnasc, 1, 0, "Città di Nascita", 4, null);
		txt_vett.put("azienda_fisnasccom", new MyTextField(panel_capnasc, 35, "W060", null));
		new MyLabel(panel_capnasc, 1, 0, "Provincia", 4, null);
		txt_vett.put("azienda_fisnascprv", new MyTextField(panel_capnasc, 5, ">W002", null));
		btn_vett.put("azienda_fisnasccom", new MyButton(panel_capnasc, 0, 0, null, null, "Lista Comuni", 0));

		MyPanel panel_fisnascnaz = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_fisnascnaz, 1, 20, "Stato", 2, null);
		txt_vett.put("azienda_fisnascnaz", new MyTextField(panel_fisnascnaz, 5, ">W002", null));
		btn_vett.put("azienda_fisnascnaz", new MyButton(panel_fisnascnaz, 0, 0, null, null, "Lista Nazioni", 0));
		lbl_vett.put("azienda_fisnascnaz", new MyLabel(panel_fisnascnaz, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_fiscf = new MyPanel(panel_anagraf, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_fiscf, 1, 20, "Codice Fiscale", 2, null);
		txt_vett.put("azienda_fiscf", new MyTextField(panel_fiscf, 16, ">W016", null));
		// Fiscal code button. It computes the code from the fields of this tab as wired in
		// settaeventi.
		btn_vett.put("azienda_fiscf", new MyButton(panel_fiscf, 20, 30, "codfis.png", null, "Elabora il Codice Fiscale", 0));
		new MyLabel(panel_fiscf, 1, 10, "Codice Carica", 4, null);
		cmb_vett.put("azienda_fiscarica", new MyComboBox(panel_fiscf, 30, GlobsBase.AZIENDA_FISCARICA_ITEM));

		// amministrazione (contabilita generale)
		panel_ammi.add(Box.createRigidArea(new Dimension(0, 30)));
		// Administration tab. It holds the EORI code, the administration reference, the two
		// currencies, the journal protocol, the last balance opening date and the three price
		// lists.
		txt = "";
		MyPanel panel_ammini = new MyPanel(panel_ammi, null, txt);
		panel_ammini.setLayout(new BoxLayout(panel_ammini, BoxLayout.PAGE_AXIS));

		MyPanel panel_codeori = new MyPanel(panel_ammini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codeori, 1, 20, "Codice EORI", null, null);
		txt_vett.put("azienda_codeori", new MyTextField(panel_codeori, 20, "W020", "Codice operatore UE (Economic Operators Registration and Identification)"));
		panel_codeori.add(Box.createHorizontalStrut(20));
		new MyLabel(panel_codeori, 1, 0, "Rif. Amministrazione", null, null);
		txt_vett.put("azienda_riferamm", new MyTextField(panel_codeori, 20, "W020", "Dato per fatturazione elettronica. Si può specificare un dato da inviare al committente."));

		MyPanel panel_valconto = new MyPanel(panel_ammini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_valconto, 1, 20, "Valuta di Conto *", null, null);
		txt_vett.put("azienda_valconto", new MyTextField(panel_valconto, 10, "W010", null));
		// The account currency is required by checkDati but is not editable, so it can be set only
		// through its list button. The countervalue currency and the journal protocol are handled
		// the same way.
		txt_vett.get("azienda_valconto").setEditable(false);
		btn_vett.put("azienda_valconto", new MyButton(panel_valconto, 0, 0, null, null,	"Lista delle Valute ", 0));
		lbl_vett.put("azienda_valconto", new MyLabel(panel_valconto, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_valcontro = new MyPanel(panel_ammini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_valcontro, 1, 20, "Valuta di Controvalore", null, null);
		txt_vett.put("azienda_valcontro", new MyTextField(panel_valcontro, 10, "W010", null));
		txt_vett.get("azienda_valcontro").setEditable(false);
		btn_vett.put("azienda_valcontro", new MyButton(panel_valcontro, 0, 0, null, null,	"Lista delle Valute ", 0));
		lbl_vett.put("azienda_valcontro", new MyLabel(panel_valcontro, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_protnota = new MyPanel(panel_ammini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_protnota, 1, 20, "Protocollo Prima Nota *", null, null);
		txt_vett.put("azienda_protnota", new MyTextField(panel_protnota, 10, "W010", null));
		txt_vett.get("azienda_protnota").setEditable(false);
		btn_vett.put("azienda_protnota", new MyButton(panel_protnota, 0, 0, null, null,	"Lista dei Protocolli ", 0));
		lbl_vett.put("azienda_protnota", new MyLabel(panel_protnota, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_dtultbil = new MyPanel(panel_ammini, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_dtultbil, 1, 20, "Ultima Apertura Bilancio", 2, null);
		txt_vett.put("azienda_dtultbil", new MyTextField(panel_dtultbil, 10, "date", null));
		
		// The price-list block is added to the administration tab itself, under the first block.
		MyPanel panel_listin = new MyPanel(panel_ammi, null, "Listini Aziendali");
		panel_listin.setLayout(new BoxLayout(panel_listin, BoxLayout.PAGE_AXIS));

		MyPanel panel_codlisven = new MyPanel(panel_listin, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codlisven, 1, 20, "Listino di vendita", null, null);
		txt_vett.put("azienda_codlisven", new MyTextField(panel_codlisven, 10, "W010", null));
		btn_vett.put("azienda_codlisven", new MyButton(panel_codlisven, 0, 0, null, null,	"Elenco dei Listini", 0));
		lbl_vett.put("azienda_codlisven", new MyLabel(panel_codlisven, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codlisacq = new MyPanel(panel_listin, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codlisacq, 1, 20, "Listino di acquisto", null, null);
		txt_vett.put("azienda_codlisacq", new MyTextField(panel_codlisacq, 10, "W010", null));
		btn_vett.put("azienda_codlisacq", new MyButton(panel_codlisacq, 0, 0, null, null,	"Elenco dei Listini", 0));
		lbl_vett.put("azienda_codlisacq", new MyLabel(panel_codlisacq, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_codlisint = new MyPanel(panel_listin, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_codlisint, 1, 20, "Listino interno", null, null);
		txt_vett.put("azienda_codlisint", new MyTextField(panel_codlisint, 10, "W010", null));
		btn_vett.put("azienda_codlisint", new MyButton(panel_codlisint, 0, 0, null, null,	"Elenco dei Listini", 0));
		lbl_vett.put("azienda_codlisint", new MyLabel(panel_codlisint, 1, 40, "", null, Globs.LBL_BORD_1));

		// camere di commercio e albi (una parte per CCIAA e REA, una per Albo professionisti)
		panel_iscriz.add(Box.createRigidArea(new Dimension(0, 30)));
		// Registrations tab. It holds the chamber of commerce and REA numbers with province and
		// date, then the professional register data.
		MyPanel panel_iscr1 = new MyPanel(panel_iscriz, null, "");
		panel_iscr1.setLayout(new BoxLayout(panel_iscr1, BoxLayout.PAGE_AXIS));

		MyPanel panel_regcccia = new MyPanel(panel_iscr1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_regcccia, 1, 20, "Numero iscrizione CCIAA", null, null);
		txt_vett.put("azienda_ccciaiscr", new MyTextField(panel_regcccia, 10, "W010", null));
		new MyLabel(panel_regcccia, 1, 0, " / Prov.", null, null);
		txt_vett.put("azienda_ccciaprv", new MyTextField(panel_regcccia, 5, "W002", null));
		new MyLabel(panel_regcccia, 1, 15, "Data Iscrizione", 4, null);
		txt_vett.put("azienda_ccciadtiscr", new MyTextField(panel_regcccia, 12, "date", null));

		MyPanel panel_reaiscr = new MyPanel(panel_iscr1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_reaiscr, 1, 20, "Numero iscrizione REA", null, null);
		txt_vett.put("azienda_reaiscr", new MyTextField(panel_reaiscr, 10, "W010", null));
		new MyLabel(panel_reaiscr, 1, 0, " / Prov.", null, null);
		txt_vett.put("azienda_reaprv", new MyTextField(panel_reaiscr, 5, "W002", null));
		new MyLabel(panel_reaiscr, 1, 15, "Data Iscrizione", 4, null);
		txt_vett.put("azienda_readtiscr", new MyTextField(panel_reaiscr, 12, "date", null));

		MyPanel panel_iscr2 = new MyPanel(panel_iscriz, null, "Albo Prefessionisti");
		panel_iscr2.setLayout(new BoxLayout(panel_iscr2, BoxLayout.PAGE_AXIS));
		
		MyPanel panel_albonome = new MyPanel(panel_iscr2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_albonome, 1, 20, "Nome Albo", null, null);
		txt_vett.put("azienda_albonome", new MyTextField(panel_albonome, 20, "W040", null));
		new MyLabel(panel_albonome, 1, 12, "Provincia", 4, null);
		txt_vett.put("azienda_alboprv", new MyTextField(panel_albonome, 20, "W040", null));

		MyPanel panel_alboiscr = new MyPanel(panel_iscr2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_alboiscr, 1, 20, "Numero Iscrizione", null, null);
		txt_vett.put("azienda_alboiscr", new MyTextField(panel_alboiscr, 10, "W040", null));
		new MyLabel(panel_alboiscr, 1, 15, "Data Iscrizione", 4, null);
		txt_vett.put("azienda_albodtiscr", new MyTextField(panel_alboiscr, 12, "date", null));

		// comunicazioni telematiche
		panel_comunicaz.add(Box.createRigidArea(new Dimension(0, 30)));
		// Communications tab. It holds the intermediary code and the preparer choice for telematic
		// filings, then the recipient code and PEC for electronic invoicing.
		MyPanel panel_comunicaz1 = new MyPanel(panel_comunicaz, null, "Comunicazioni Telematiche");
		panel_comunicaz1.setLayout(new BoxLayout(panel_comunicaz1, BoxLayout.PAGE_AXIS));

		MyPanel panel_comintermed = new MyPanel(panel_comunicaz1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_comintermed, 1, 25, "Codice Intermediario", null, null);
		txt_vett.put("azienda_comintermed", new MyTextField(panel_comintermed, 10, "W020", null));
		btn_vett.put("azienda_comintermed", new MyButton(panel_comintermed, 0, 0, null, null, "Elenco Intermediari", 0));
		lbl_vett.put("azienda_comintermed", new MyLabel(panel_comintermed, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_compredisp = new MyPanel(panel_comunicaz1, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_compredisp, 1, 25, "Comunicazioni Predisposte da", null, null);
		cmb_vett.put("azienda_compredisp", new MyComboBox(panel_compredisp, 20, GlobsBase.AZIENDA_TELPREDISP_ITEMS));

		MyPanel panel_comunicaz2 = new MyPanel(panel_comunicaz, null, "Fatturazione Elettronica");
		panel_comunicaz2.setLayout(new BoxLayout(panel_comunicaz2, BoxLayout.PAGE_AXIS));

		MyPanel panel_ftelcode = new MyPanel(panel_comunicaz2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ftelcode, 1, 25, "Codice Destinatario", 2, null);
		txt_vett.put("azienda_ftelcode", new MyTextField(panel_ftelcode, 15, ">W007", "Codice univoco destinatario per fatturazione elettronica."));

		MyPanel panel_ftelpec = new MyPanel(panel_comunicaz2, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_ftelpec, 1, 25, "PEC Destinatario", 2, null);
		// This PEC field is checked as an email address by checkDati when it is not empty.
		txt_vett.put("azienda_ftelpec", new MyTextField(panel_ftelpec, 40, "W060", "Indirizzo PEC per fatturazione elettronica."));

		// Sets the hidden code field as the form's first key focus.
		baseform.setFirstKeyFocus(txt_vett.get("azienda_code"));
	}

	
	/**
	 * Closes the screen, but only while the toolbar exit button is enabled. A top-level ancestor
	 * whose class is exactly JDialog is disposed; any other ancestor, including a JDialog
	 * subclass, leads to removing the screen from Main.tabprog. The connection is released before
	 * baseform is cleaned up.
	 */
	public void finalize()
	{
		// uscita
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);

			System.out.println("Uscita " + gl.applic);

			// Releases the company connection opened in the constructor. Nothing after this line
			// uses conn.
			Globs.DB.disconnetti(conn, false);

			// rimuove i propri oggetti di comodo
			if (baseform != null) baseform.finalize();
		}
	}
}
