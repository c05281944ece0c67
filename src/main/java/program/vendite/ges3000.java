/*
 * Builds a Swing maintenance screen for the tabport table in the company database: a row list from
 * Gest_Table above a form with code, description, type combo, manual button and notes. The
 * constructor opens the connection, then initialize creates the list, the Gest_Form and all
 * fields, settaeventi wires listeners, and settacampi loads the selected row in view mode. Toolbar
 * clicks reach TBListener, which handles print, lookup and save itself and passes every other
 * button to the toolbar's esegui. The field maps (txt_vett, cmb_vett, txa_vett, btn_vett) are
 * keyed by column name, so the same keys read rows in settacampi and write values in scriviDB.
 */
package program.vendite;

import java.awt.Component;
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
import java.util.Map;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Tabport;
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

public class ges3000 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed as program name to ListParams and DatabaseActions, and tablename feeds ListParams.
	 */
	private String progname = "ges3000";
	private String tablename = "tabport";

	/**
	 * Opened in the constructor, shared with the list, form and toolbar, and released in finalize.
	 */
	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Stays null until initialize runs, which is why settacampi returns early when it is null.
	 */
	public Gest_Form baseform = null;

	private String esempio()
	{
		return null;
		
	}
	
	/**
	 * Costruttore base
	 */
	public ges3000(Gest_Lancio gl_in, String percorso)
	{
		// If the connection fails the constructor stops here, before gl, gc and baseform are set,
		// so no form is built.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if(conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;			
		}

		gl = gl_in;
		gc = new Gest_Color(gl.applic);
		
		// Must run before setComponents and settaeventi, because both need the components and
		// baseform that initialize creates.
		initialize();
		gc.setComponents(this);

		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	public void settaText(Component c)
	{
	}

	/**
	 * Abilita/disabilita campi della view
	 */
	public void settaStato()
	{
		for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
		{
			// The code field follows stato_keys while every other field follows stato_dati, so the
			// key can be typed only when the form allows key entry.
			if(entry.getKey().equalsIgnoreCase("tabport_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
		{
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet())
		{
			if(entry.getKey().equalsIgnoreCase("tabport_code"))
				entry.getValue().setEnabled(true);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Set after the loops so the manual button stays clickable even when stato_dati disables
		// the data fields, for example in view mode.
		btn_vett.get("tabport_type").setEnabled(true);
		
		//N.B. ho messo così x poter visualizzare anche quando sono NULL!!!
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Imposta la modalita' e carica nei campi i valori della riga selezionata
	 */
	public void settacampi(int openmode, boolean settaval)
	{
		if(baseform == null)
			return;
		
		// When setOpenMode returns false the field values are left untouched and only enable
		// states are refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if(ret == false)
		{
			settaStato();
			return;
		}

		try {
			// With no usable row, puli is forced true so every field is cleared instead of reading
			// from a null row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if(row == null)
				baseform.puli = true;

			for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			{
				if(baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			{
				// The stored type is used directly as combo index and cleared rows get index 0, so
				// column values must follow the order of TABPORT_TYPE_ITEMS.
				if(baseform.puli == false)
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				else
					entry.getValue().setSelectedIndex(0);
			}

			for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			{
				if(baseform.puli == false)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}

			for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet())
			{
				if(baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			settaText(null);			
			settaStato();
			
		} catch (Exception e) {

			// Enable states are still refreshed before the error is shown, so a failed load does
			// not leave fields in the wrong state.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		} 
	}

	/**
	 * Controlla che i dati delle chiavi siano formalmente corretti
	 * @return true se ok, altrimenti false
	 */
	public Boolean checkChiavi(){

		String msg = "Campo Obbligatorio";  
		// The text is trimmed first, so a code of only spaces counts as missing.
		if(txt_vett.get("tabport_code").getText().trim().isEmpty())
		{
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("tabport_code").requestFocusInWindow();
			return false;
		}

		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("tabport_code").getText());
		// Hands the code to the toolbar's checknew action; the method returns true after this call
		// without a result from it.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	/**
	 * Controlla che i dati immessi siano formalmente corretti e congruenti
	 * @return true se ok, altrimenti false
	 */
	public Boolean checkDati()
	{
		String msg = "Campo Obbligatorio";  
		// Not trimmed, so only a fully empty description is rejected.
		if(txt_vett.get("tabport_descript").getText().isEmpty())
		{
			Globs.mexbox(context, "Descrizione", msg, JOptionPane.ERROR_MESSAGE);
			txt_vett.get("tabport_descript").requestFocusInWindow();
			return false;
		}

		return true;
	}

	/**
	 * Salvataggio effettivo del record
	 * @return true se ok, altrimenti false
	 */
	public Boolean scriviDB()
	{
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, "tabport", progname);
		
		// The code is trimmed both in values and in the where condition, so the stored key and the
		// match key agree.
		tab.values.put("tabport_code",txt_vett.get("tabport_code").getText().trim());
		tab.values.put("tabport_descript",txt_vett.get("tabport_descript").getText());
		// The combo index is saved as the type, mirroring how settacampi turns the column back
		// into an index.
		tab.values.put("tabport_type",cmb_vett.get("tabport_type").getSelectedIndex());
		tab.values.put("tabport_note",txa_vett.get("tabport_note").getText());

		tab.where.put("tabport_code",txt_vett.get("tabport_code").getText().trim());
		// The result of insert with DB_ALL is the method's result.
		ret = tab.insert(Globs.DB_ALL);

		return ret;
	}

	/**
	 * Gestione dei pulsanti della toolbar
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			if(e.getSource() == baseform.getToolBar().btntb_progext)
				;
			else if(e.getSource() == baseform.getToolBar().btntb_print)
			{
				// Printing launches lis3000 as a dialog only in view mode; in other modes the
				// click does nothing.
				if(baseform.getOpenMode() == Globs.MODE_VIS)
					MyClassLoader.execPrg(context, "lis3000", "", Gest_Lancio.VISMODE_DLG);
			}
			else if(e.getSource() == baseform.getToolBar().btntb_findlist)
			{
				// Returns early when the lookup list yields no selection or an empty code.
				HashMap<String, String> valoresel =  Tabport.lista(conn, gl.applic, "Lista Tipi di Porto", null);
				if(valoresel.size() == 0)
					return;

				if(valoresel.get("tabport_code").isEmpty())
					return;

				// apici raddoppiati per non rompere il filtro SQL
				gest_table.DB_FILTRO = " @AND tabport_code = '" + valoresel.get("tabport_code").replace("'", "''")+"'";						
				// For a chosen code O'K the filter becomes tabport_code = 'O''K', and the list
				// query is rerun in view mode.
				gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);				
			}
			else if(e.getSource() == baseform.getToolBar().btntb_salva)
			{
				ArrayList<String> val_keys = new ArrayList<String>();
				val_keys.add(txt_vett.get("tabport_code").getText());
				// Save passes the code as the key list so the toolbar can identify the record,
				// while other buttons get null.
				baseform.getToolBar().esegui(ges3000.this,conn, (MyButton) e.getSource(), gest_table, val_keys);
			}
			else
				baseform.getToolBar().esegui(ges3000.this,conn, (MyButton) e.getSource(), gest_table, null);
		}
	}

	/**
	 * Imposta le azioni di tutti i componenti attivi
	 */
	public void settaeventi()
	{
		// The form attaches this focus listener to its data fields.
		baseform.setDatiFocus(focusListener);

		btn_vett.get("tabport_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Opens incoterms.pdf at the SERVERMAN base location.
				Globs.apriLink(Globs.SERVERMAN+"incoterms.pdf");
			}});

		txt_vett.get("tabport_code").addFocusListener(focusListener);
		txt_vett.get("tabport_code").addKeyListener(new KeyAdapter(){

			@Override
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the code field runs the same key check and checknew action as
				// checkChiavi.
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}

			@Override
			public void keyReleased(KeyEvent e) {}

			@Override
			public void keyTyped(KeyEvent e) {}});
	}

	/**
	 * Solo per richiamare la settaText...
	 */
	class MyFocusListener implements FocusListener {
		public void focusLost(FocusEvent e) {

			if(e.getSource() instanceof MyTextField && (MyTextField) e.getSource() == txt_vett.get("anacap_dtmac"))
				settaStato();

			// settaText is empty in this class, so this call has no effect here.
			settaText(e.getComponent());
		}

		public void focusGained(FocusEvent e) {}
	}

	/**
	 * Settaggi base
	 */
	public void initialize()
	{
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		// The three widths, headers and DB_COLS line up by position, one per list column.
		lp.LARGCOLS = new Integer[]{100, 300, 120};
		lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo di Porto"};
		lp.DB_COLS = new String[]{"tabport_code", "tabport_descript", "tabport_type_desc"};
		// tabport_type_desc is not a table column; ConvColumn adds it to the query as an alias
		// derived from tabport_type so the list shows a description.
		lp.QUERY_COLS = "*, " +
						ConvColumn.convQueryCol("tabport_type", "tabport_type_desc");
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY tabport_code";

		// The table is built before the form because Gest_Form takes it as an argument.
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		final TBListener tbl = new TBListener();
		// The TBListener instance given here receives every toolbar click.
		baseform = new Gest_Form(context, conn, tbl, gest_table, gl);

		//XXX pannello delle chiavi
		MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER,5,15), null);
		new MyLabel(panel_keys1, 1, 22,"Codice Porto", 4, null);
		txt_vett.put("tabport_code", new MyTextField(panel_keys1, 12, "W010", null));

		//XXX pannello dei valori
		baseform.panel_corpo.add(Box.createVerticalStrut(25));
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, new GridLayout(3,1,0,0), "");
		MyPanel panel_descript = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,15), null);
		new MyLabel(panel_descript, 1, 25, "Descrizione", null, null);
		txt_vett.put("tabport_descript", new MyTextField(panel_descript, 50, "W128", null));
		txt_vett.get("tabport_descript").setControlloOrtografico(true);
		MyPanel panel_type = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_type, 1, 25, "Tipo di Porto", null, null);
		cmb_vett.put("tabport_type", new MyComboBox(panel_type,45,GlobsBase.TABPORT_TYPE_ITEMS));
		// This button is not linked to a column; it only opens the manual and is enabled apart
		// from the other buttons.
		btn_vett.put("tabport_type", new MyButton(panel_type, 18, 18, "logo_pdf.png", null, "Visualizza Manuale Incoterms", -10));
		
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER,5,5), "Annotazioni");
		txa_vett.put("tabport_note",new MyTextArea(panel_note,60, 4, 60, 4, ""));
		txa_vett.get("tabport_note").setControlloOrtografico(true);
	
		// Gives the code field focus when the form enters key entry.
		baseform.setFirstKeyFocus(txt_vett.get("tabport_code"));
	}

	public void finalize()
	{
		// Cleanup runs only while the exit button is enabled; otherwise the method does nothing.
		if (baseform.getToolBar().btntb_exit.isEnabled())
		{
			// A dialog host is disposed, while a host inside the main tab set is removed from
			// Main.tabprog.
			if(context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			
			System.out.println("Uscita " + this.gl.applic);			
			// The connection opened in the constructor is closed here, before the form's own
			// finalize.
			Globs.DB.disconnetti(conn, false);
			
			if(baseform != null)
				baseform.finalize();
		}
	}
}
