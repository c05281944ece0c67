/*
 * Edits and saves the parliste records, which hold per-list settings: the list's title, its
 * displayed columns with widths and sort order, row counts, search type and the LEFT JOIN clauses
 * to linked tables. The constructor calls initialize to build the form, the table and the field
 * maps, then populates the table combo, wires the listeners and loads the first state through
 * settacampi. settacampi fills the fields and two editors from the selected row and decodes the
 * "~"-joined column strings and the join string. scriviDB encodes them again the same way for the
 * insert. The toolbar, the lookup buttons and the Enter-key chain all act on the same
 * txt_vett/cmb_vett maps and on colsModel/joinModel.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.generali.Parliste;
import program.db.generali.Progra;
import program.db.generali.Tabtit;
import program.db.generali.Utenti;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Join;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyList;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The screen extends Application, whose field maps (txt_vett, cmb_vett, chk_vett, btn_vett,
 * lbl_vett, txa_vett), gest_table and context are filled by initialize and then read by every
 * other method.
 */
public class uti0140 extends Application {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to DatabaseActions on save and to the list parameters as PRG_NAME.
	 */
	private static String progname = "uti0140"; 
	/**
	 * Table the record list is built on in initialize; scriviDB names "parliste" directly rather
	 * than through this field.
	 */
	private static String tablename = "parliste"; 
		
	/**
	 * Taken from Globs.DB.CONN_DBGEN in the constructor and handed to every query, popup and save
	 * on this screen, then passed to disconnetti in finalize.
	 */
	public Connection conn = null;
	/**
	 * One shared listener instance, registered on the key fields and through
	 * baseform.setDatiFocus, so that leaving any of them reaches settaText.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Four columns in this order: column name, alternative description, size, sort order; scriviDB
	 * reads them by index 0 to 3.
	 */
	private DefaultTableModel colsModel = null;
	private MyTable colsTable = null;
	private MyButton btn_del = null;
	private MyButton btn_add = null;
	private MyButton btn_up = null;
	private MyButton btn_dw = null;
	  
	/**
	 * Each element is one complete clause beginning with "LEFT JOIN "; the elements are joined
	 * with single spaces wherever the full join text is rebuilt.
	 */
	private DefaultListModel<String> joinModel = null;
	private MyList joinList = null;
	
	/**
	 * Created in initialize; it stays null if the constructor returns early, which is why
	 * settacampi checks it first.
	 */
	public Gest_Form baseform = null;

	private String esempio()
	{
	    return null;
	}
	
	public uti0140(Gest_Lancio gl, String args) {
				
		// Without a connection the constructor stops here, so initialize never runs and none of
		// the components or maps are built.
		conn = Globs.DB.CONN_DBGEN;  	
	    if (conn==null) {
	    	Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
	    	return;
	    }
           	
	 	// Ordering rule: initialize must come before the combo fill and settaeventi, because it
	 	// creates the cmb_vett, btn_vett and txt_vett entries that both of them look up by key.
	 	this.gl = gl;

	 	// Imposto gc
        gc = new Gest_Color(gl.applic);

        // IMPORTANTE DA ESEGUIRE PER PRIMO
        initialize();

        // Setta la lista delle tabelle nella query
        Database.setComboTables(cmb_vett.get("parliste_tabell"), 0, null);

        // Dopo aver assegnato la lista alla combo delle tabelle
        // posso settare il componente.
        gc.setComponents(this);

        // Setta gli Eventi
        settaeventi();
        // Azzera e setta lo stato dei campi
        settacampi(Globs.MODE_VIS, true);
        
	}

	/**
	 * A null comp means refresh everything; otherwise the application description is looked up
	 * again only when the application field was the component that lost focus and its text changed
	 * since it was set.
	 */
	@Override
	public void settaText(Component comp)
	{
		// parliste_applic
		if (comp==null || (comp.equals(txt_vett.get("parliste_applic")) && txt_vett.get("parliste_applic").isTextChanged()) )
		{
			// Resolves the code typed in the application field into the description shown in the
			// label next to it.
			Progra.findrecord_obj(0,txt_vett.get("parliste_applic"), lbl_vett.get("parliste_applic"), null);
		}		
	}
	/**
	 * Key fields (application, table, user, list name, list type) follow baseform.stato_keys and
	 * every other field follows stato_dati, so once the keys are confirmed they lock and the data
	 * fields unlock.
	 */
	@Override
	public void settaStato()
	{
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			// The key names are compared with equalsIgnoreCase; any field not matched here falls
			// through to the data state.
			if (entry.getKey().equalsIgnoreCase("parliste_applic"))  entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("parliste_utente"))  entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("parliste_listname"))  entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("parliste_tabell"))  entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("parliste_listype"))  entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		// Only the application and user lookup buttons count as key buttons; the join button
		// follows stato_dati with the data fields.
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("parliste_applic")) entry.getValue().setEnabled(baseform.stato_keys);
			else if (entry.getKey().equalsIgnoreCase("parliste_utente")) entry.getValue().setEnabled(baseform.stato_keys);
			else entry.getValue().setEnabled(baseform.stato_dati);
		}
		
		// colsTable and the four column buttons are held as separate fields rather than in the
		// maps, so their state has to be set here by hand.
		colsTable.setEnabled(baseform.stato_dati);
		
		btn_del.setEnabled(baseform.stato_dati);
		btn_add.setEnabled(baseform.stato_dati);
		btn_up.setEnabled(baseform.stato_dati);
		btn_dw.setEnabled(baseform.stato_dati);
		
		// When the form is cleared (puli), advanced search is checked by default, overriding the
		// false that settacampi gives every checkbox on clear.
		if (baseform.puli) chk_vett.get("parliste_searchadv").setSelected(true);		
		
		// In modify mode with list type index 2, rows can still be reordered but not added or
		// removed.
		if (baseform.getOpenMode()==Globs.MODE_MOD && cmb_vett.get("parliste_listype").getSelectedIndex()==2)
		{
			btn_del.setEnabled(false);
			btn_add.setEnabled(false);
		}
		
		// Runs last so that gl receives the final enabled state of every component map.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	/**
	 * Called with MODE_VIS by the constructor. If baseform.setOpenMode returns false only the
	 * enabled states are refreshed; otherwise each field is filled from the table row currently
	 * selected, or cleared when no row is available.
	 */
	@Override
	public void settacampi(int openmode,boolean settaval) 
	{
		// Covers the early constructor return, where initialize never ran.
		if (baseform==null) return;
		// Setto lo stato
		boolean ret = baseform.setOpenMode(openmode,settaval);
		
		// A false result leaves the field values as they are and only updates which components are
		// enabled.
		if (!ret) { settaStato(); return; }
		// Carico la riga dalla tabella
		
		try {
			
			// Acquisisco la riga
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// Verifico che i dati siano stati caricati
			if (row==null) baseform.puli = true;
		
			// With puli set, text fields are blanked, combos go back to index 0, checkboxes are
			// unchecked and text areas are emptied.
			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (baseform.puli == false) {
					entry.getValue().setMyText(row.getString(entry.getKey()));
				} else entry.getValue().setText("");
			}
			
			// Numeric values (for example list type stored as 1) select by index; text values such
			// as a table name throw NumberFormatException and select by item instead.
			for (Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
				if (baseform.puli == false) {
					
					// Identifica la combo per indice e, se non numerico, per nome
					try {
						entry.getValue().setSelectedIndex(Integer.valueOf(row.getString(entry.getKey())));
					} catch (NumberFormatException nfe) {
						entry.getValue().setSelectedItem(row.getString(entry.getKey()));
					}
				} else entry.getValue().setSelectedIndex(0);
			}
			
			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()){
				
				if (baseform.puli == false) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else entry.getValue().setSelected(false);
			}
			
			for (Entry<String,MyTextArea> entry : txa_vett.entrySet()) {
				
				if (baseform.puli == false) entry.getValue().setText(row.getString(entry.getKey()));
				else entry.getValue().setText("");
			}
			// PULISCO LE VARIABILI
			colsModel.getDataVector().clear();
			// Both editors are always emptied before loading, so a cleared form or a row without
			// columns or joins shows nothing from the previous record.
			joinModel.removeAllElements();

			// Columns are loaded only when both the names string and the sizes string are
			// non-empty.
			if (baseform.puli == false)
			{
				// CARICAMENTO GRIGLIA COLONNE
				if (! (row.getString("parliste_cols_name").isEmpty() || row.getString("parliste_cols_size").isEmpty()))
				{
					// Entry x of names, descriptions, sizes and order belong to the same column;
					// for example names "cod~des" with sizes "80~200" gives two rows, 80 wide and
					// 200 wide.
					String[] tmp_colnames = row.getString("parliste_cols_name").split("~");
					// String.split drops trailing empty strings, so "Codice~" gives one element;
					// this is why descriptions can be shorter than names and the index is checked
					// below.
					String[] tmp_coldescs = row.getString("parliste_cols_desc").split("~");
					String[] tmp_colsizes = row.getString("parliste_cols_size").split("~");
					String[] tmp_colorder = null;
					// An empty order string gives every column order "0", one per size entry.
					if (row.getString("parliste_cols_order").isEmpty())
					{
						tmp_colorder = new String[tmp_colsizes.length];
						for (int x = 0; x < tmp_colorder.length; x++)  tmp_colorder[x] = "0";
					}
					else tmp_colorder = row.getString("parliste_cols_order").split("~");

					if (!(tmp_colnames.length==0 || tmp_colsizes.length==0))
					{
						// Creo un array di oggetti con quattro elementi
						// Nome colonna, Descrizione alternativa, Grandezza e Ordinamento
			    		Object[] val = new Object[4];
			    		// Names set the row count, so sizes and order must have at least as many
			    		// entries; a shorter array throws, which the outer catch reports through
			    		// gest_errore.
			    		for (int x = 0; x < tmp_colnames.length; x++) {
			    			val[0] = tmp_colnames[x];
			    			val[1] = Globs.DEF_STRING;
			    			// Columns without a stored description keep Globs.DEF_STRING.
			    			if (x < tmp_coldescs.length)  val[1] = tmp_coldescs[x];
			    			val[2] = Globs.chartoint(tmp_colsizes[x]);
				    	    val[3] = Globs.chartoint(tmp_colorder[x]);
				    	    // DefaultTableModel.addRow copies the array into a new row vector, so
				    	    // the same val array can be reused on every pass.
				    	    colsModel.addRow(val);
			   	    	}
					}
				}

				// CARICAMENTO TABELLE LEGATE
				if (!row.getString("parliste_joinpar").trim().isEmpty())
				{
					// The stored string has the form " LEFT JOIN t1 AS a ON ... LEFT JOIN t2 AS b
					// ON ...", as written by scriviDB.
					String tmp_join = row.getString("parliste_joinpar");
					int start = 0;
					int end = 0;
					while (end!=tmp_join.length())
					{
						// The +10 moves past "LEFT JOIN " (nine letters and the space). With a
						// leading blank the first match is at 1, so start is 11 and points at
						// "t1"; the next search starts at the previous end and finds the clause
						// just after it.
						start = tmp_join.indexOf("LEFT JOIN", end) + 10;
						end = tmp_join.length();
						// A clause ends where the next " LEFT JOIN" begins, or at the end of the
						// string; the loop stops once end reaches the length, with one element
						// added per clause.
						if (tmp_join.indexOf(" LEFT JOIN",start) != -1)
							end = tmp_join.indexOf(" LEFT JOIN",start);
						// The prefix is added back so every list element is a complete clause
						// again.
						joinModel.addElement("LEFT JOIN "+tmp_join.substring(start, end));
					}
				}
			}
			// Fills the application description label for the loaded code before the enabled
			// states are set.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			// Even on failure the components are set to the current mode before the error is
			// shown.
			settaStato();
			Globs.gest_errore(context, e, true, false);
		}
		
	}

	/**
	 * Packs the five key values plus two empty slots into the seven-element list that the
	 * toolbar's esegui expects, then runs the btntb_checknew action on it. The same packing is
	 * done for save in TBListener.
	 */
	@Override
	public Boolean checkChiavi() 
	{
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("parliste_applic").getText());
		val_keys.add(cmb_vett.get("parliste_tabell").getSelectedItem().toString());
		val_keys.add(txt_vett.get("parliste_utente").getText());
		val_keys.add(txt_vett.get("parliste_listname").getText());
		// The list type goes in as the combo index written as text, matching how it is stored.
		val_keys.add(String.valueOf(cmb_vett.get("parliste_listype").getSelectedIndex()));
		val_keys.add("");
		val_keys.add("");
		// Eseguo il controllo chiavi per il lancio personalizzato
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew,gest_table,val_keys);
		// Always returns true; any outcome of the check is handled inside esegui.
		return true;
	}
	
	/**
	 * No checks on the data fields: any values are accepted for saving.
	 */
	@Override
	public Boolean checkDati()
	{
		return true;
	}

	/**
	 * Encodes the two editors into strings and writes the whole record with
	 * DatabaseActions.insert, using the five key fields as the where map.
	 */
	@Override
	public Boolean scriviDB() 
	{
    	boolean ret = false;
		// Starts with a single blank, so the stored join string always begins with a space and the
		// first "LEFT JOIN" is found at index 1 when the record is loaded.
		String tmp_join = " ";
		String tmp_colsname = "";
		String tmp_colsdesc = "";
		String tmp_colssize = "";
		String tmp_colsorder = "";
		
		// Formattazione per JOIN
		for (int x = 0; x < joinModel.size(); x++) {
			// The last element gets no trailing blank, so two clauses give " LEFT JOIN a ... LEFT
			// JOIN b ...".
			if (x==joinModel.size()-1)
				tmp_join = tmp_join.concat(joinModel.getElementAt(x));
			else tmp_join = tmp_join.concat(joinModel.getElementAt(x)+" ");
		}

		// Formattazione colonne
		if (colsTable.getCellEditor()!= null) colsTable.getCellEditor().stopCellEditing();
		// Stops any edit in progress first, so a value still being typed in a cell is written to
		// the model before it is read here.
		for (int x = 0; x < colsModel.getRowCount(); x++) {
			// Every row except the last gets a "~" after it; rows (cod, Codice, 80, 1) and (des,
			// Descrizione, 200, 0) give "cod~des", "Codice~Descrizione", "80~200" and "1~0".
			if (x==colsModel.getRowCount()-1) {
				tmp_colsname = tmp_colsname.concat(colsModel.getValueAt(x, 0).toString());
				tmp_colsdesc = tmp_colsdesc.concat(colsModel.getValueAt(x, 1).toString());
				tmp_colssize = tmp_colssize.concat(colsModel.getValueAt(x, 2).toString());
				tmp_colsorder = tmp_colsorder.concat(colsModel.getValueAt(x, 3).toString());
			} else {
				tmp_colsname = tmp_colsname.concat(colsModel.getValueAt(x, 0).toString()+"~");
				tmp_colsdesc = tmp_colsdesc.concat(colsModel.getValueAt(x, 1).toString()+"~");
				tmp_colssize = tmp_colssize.concat(colsModel.getValueAt(x, 2).toString()+"~");
				tmp_colsorder = tmp_colsorder.concat(colsModel.getValueAt(x, 3).toString()+"~");
			}
		}
	    
	    // Targets the parliste table; values holds every column and where holds the five key
	    // columns.
	    DatabaseActions tab = new DatabaseActions(context, conn, "parliste", progname);
	    
	    tab.values.put("parliste_applic", txt_vett.get("parliste_applic").getText());
	    tab.values.put("parliste_tabell", cmb_vett.get("parliste_tabell").getSelectedItem().toString());
	    tab.values.put("parliste_utente", txt_vett.get("parliste_utente").getText());
	    tab.values.put("parliste_listname", txt_vett.get("parliste_listname").getText());
	    // List type, search type and the numeric fields are stored as combo indexes and ints, not
	    // as display text.
	    tab.values.put("parliste_listype", cmb_vett.get("parliste_listype").getSelectedIndex());
	    tab.values.put("parliste_titlist", txt_vett.get("parliste_titlist").getText());
	    tab.values.put("parliste_cols_name", tmp_colsname);
	    tab.values.put("parliste_cols_desc", tmp_colsdesc);
	    tab.values.put("parliste_cols_size", tmp_colssize);
	    tab.values.put("parliste_cols_order", tmp_colsorder);
	    tab.values.put("parliste_row_total", txt_vett.get("parliste_row_total").getInt());
	    tab.values.put("parliste_row_limit", txt_vett.get("parliste_row_limit").getInt());
	    tab.values.put("parliste_joinpar", tmp_join);
	    tab.values.put("parliste_rictype", cmb_vett.get("parliste_rictype").getSelectedIndex());
	    tab.values.put("parliste_wlista", txt_vett.get("parliste_wlista").getInt());
	    tab.values.put("parliste_searchadv",chk_vett.get("parliste_searchadv").isSelected());

	    tab.where.put("parliste_applic", txt_vett.get("parliste_applic").getText());
	    tab.where.put("parliste_tabell", cmb_vett.get("parliste_tabell").getSelectedItem().toString());
	    tab.where.put("parliste_utente", txt_vett.get("parliste_utente").getText());
	    tab.where.put("parliste_listname", txt_vett.get("parliste_listname").getText());
	    tab.where.put("parliste_listype", cmb_vett.get("parliste_listype").getSelectedIndex());
	    // Returns the result of insert with Globs.DB_ALL as the screen's save result.
	    ret = tab.insert(Globs.DB_ALL);

	    return ret;
	}

	////////////////////////////
	//    gestione Eventi     //
	////////////////////////////
 	
	private class TBListener implements ActionListener 
	{
		/**
		 * Routes toolbar clicks: btntb_progext is ignored, btntb_findlist opens a search of saved
		 * lists and loads the chosen one, and every other button is handed to the toolbar's
		 * esegui, with the key list built only for btntb_salva.
		 */
		@Override
		public void actionPerformed(ActionEvent event) 
		{
			if (event.getSource() != baseform.getToolBar().btntb_progext) {
								
				// Picks a record from the parliste list and turns its five key values into a
				// filter for gest_table.
				if (event.getSource() == baseform.getToolBar().btntb_findlist) {

					// Lista Parliste
					HashMap<String,String> valoresel = Parliste.lista(gl.applic, "Lista Parametri personalizzati per liste", null);
					// An empty map means the list was closed without a choice, so the current
					// filter stays as it is.
					if (valoresel.size()!=0) {
						// LA LISTA DEI PARLISTE VIENE TROVATA IN BASE AD APPLIC, TABELL, UTENTE, LISTNAME e LISTYPE
						gest_table.DB_FILTRO = " @AND parliste_applic = '"+valoresel.get("parliste_applic").replace("'", "''")+"'"+" @AND "+
								"parliste_tabell"+" = '"+valoresel.get("parliste_tabell").replace("'", "''")+"'"+" @AND "+
								"parliste_utente"+" = '"+valoresel.get("parliste_utente").replace("'", "''")+"'"+" @AND "+
								"parliste_listname"+" = '"+valoresel.get("parliste_listname").replace("'", "''")+"'"+" @AND "+
								"parliste_listype"+" = "+valoresel.get("parliste_listype")+"";
						// Runs the new filter in view mode to bring the selected record into
						// gest_table.
						gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
					}
					
				} else {
										
					// Stays null for every button except save, so esegui only receives key values
					// on a save.
					ArrayList<String> val_keys = null;
					if (event.getSource() == baseform.getToolBar().btntb_salva) {
						val_keys = new ArrayList<String>();
						val_keys.add(txt_vett.get("parliste_applic").getText());
						val_keys.add(cmb_vett.get("parliste_tabell").getSelectedItem().toString());
						val_keys.add(txt_vett.get("parliste_utente").getText());
						val_keys.add(txt_vett.get("parliste_listname").getText());
						val_keys.add(String.valueOf(cmb_vett.get("parliste_listype").getSelectedIndex()));
						val_keys.add("");
						val_keys.add("");
					}
					// uti0140.this is required here because inside the inner class a plain this
					// would be the listener.
					baseform.getToolBar().esegui(uti0140.this, conn, (MyButton) event.getSource(),gest_table,val_keys);
				}
			}
		}
	}

	/**
	 * Registers the lookup buttons, the join editor, the four column-grid buttons and the
	 * Enter-key chain for the key fields; initialize must have run first so every map key used
	 * here exists.
	 */
	@Override
	public void settaeventi() {
		// Assegno il focus listener ai campi dati
		baseform.setDatiFocus(focusListener);

		btn_vett.get("parliste_applic").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Focus moves to the field first, so the focus listener runs before the lookup
				// overwrites the value.
				txt_vett.get("parliste_applic").requestFocusInWindow();

				HashMap<String,String> valoresel = Progra.lista(gl.applic, "Lista delle Applicazioni",0,null, null);
				if (valoresel.size()!=0) {
					// The code and its description are copied only when the chosen row has a
					// non-empty application code.
					if (valoresel.get("progra_applic").isEmpty()==false) {
						txt_vett.get("parliste_applic").setText(valoresel.get("progra_applic"));
						lbl_vett.get("parliste_applic").setText(valoresel.get("progra_descript"));
					}
				}
			}
		});

		btn_vett.get("parliste_utente").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				txt_vett.get("parliste_utente").requestFocusInWindow();

				// Only the user name is copied; the user field has no description label.
				HashMap<String,String> valoresel = Utenti.lista(gl.applic, "Lista utenti",null);
				if (valoresel.size()!=0) {
					if (valoresel.get("utenti_name").isEmpty()==false) {
						txt_vett.get("parliste_utente").setText(valoresel.get("utenti_name"));
					}
				}
			}
		});

		// Opens Popup_Join on the current joins and, on confirm, rebuilds joinModel from the join
		// string it returns.
		btn_vett.get("parliste_joinpar").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				int start = 0;
				int end = 0;
				String join = "";
				// The main table from the combo is passed so the popup can join other tables to
				// it.
				String tabgen = cmb_vett.get("parliste_tabell").getSelectedItem().toString();
				
				// Rebuilds the joins as a single string with no leading blank, unlike the one
				// stored by scriviDB.
				for (int x = 0; x < joinModel.size(); x++) {
					if (x==joinModel.size()-1) join = join.concat(joinModel.getElementAt(x).toString());
					else join = join.concat(joinModel.getElementAt(x).toString()+" ");
				}
				
				Popup_Join pop_join = new Popup_Join(conn, gl.applic, null ,join, tabgen);
				pop_join.setVisible(true);

				// ret is read after setVisible returns, so the popup has closed by the time JOIN
				// is parsed.
				if (pop_join.ret) {
					joinModel.removeAllElements();
					start = 0;
					end = 0;
					// The same parsing as in settacampi: with JOIN "LEFT JOIN t1 AS a ON ..." the
					// first match is at 0, start is 10, and the substring runs up to the next "
					// LEFT JOIN" or to the end.
					while (end!=pop_join.JOIN.length())
					{
						start = pop_join.JOIN.indexOf("LEFT JOIN", end) + 10;
						end = pop_join.JOIN.length();
						if (pop_join.JOIN.indexOf(" LEFT JOIN",start) != -1)
							end = pop_join.JOIN.indexOf(" LEFT JOIN",start);
						joinModel.addElement("LEFT JOIN "+pop_join.JOIN.substring(start, end));
					}
				}
			}
		});

		// Moves the selected column row up by one and keeps it selected, so repeated clicks keep
		// moving the same row.
		btn_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Colonne
				int selrow = colsTable.getSelectedRow();
				// Row 0 cannot go higher, and -1 (nothing selected) also fails the test, so
				// nothing moves.
				if (selrow>0) {
					colsModel.moveRow(selrow,selrow, selrow - 1);
					colsTable.setRowSelectionInterval(selrow-1,selrow-1);
				}
				colsTable.requestFocusInWindow();
			}
		});

		// Moves the selected row down by one; the last row and "no selection" are left as they
		// are.
		btn_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Colonne
				int selrow = colsTable.getSelectedRow();
				if (selrow!=-1 && selrow<colsModel.getRowCount()-1) {
					colsModel.moveRow(selrow,selrow, selrow + 1);
					colsTable.setRowSelectionInterval(selrow+1,selrow+1);
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// Opens a list of candidate columns and appends the chosen one as a new row with size 50
		// and order 0. When joins exist the list covers the main table and every joined table,
		// with each column tagged by its alias.
		btn_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String tmp_tablegen = cmb_vett.get("parliste_tabell").getSelectedItem().toString();
				String tmp_tablejoin = "";
				for (int x = 0; x < joinModel.size(); x++) {
					if (x==joinModel.size()-1) tmp_tablejoin = tmp_tablejoin.concat(joinModel.getElementAt(x).toString());
					else tmp_tablejoin = tmp_tablejoin.concat(joinModel.getElementAt(x).toString()+" ");
				}
				HashMap<String,String> valoresel = null; 
				// With no joins, only the main table's own tabtit columns are offered.
				if (!tmp_tablejoin.isEmpty())
				{
					// Coppie tabella/alias: la tabella principale e quelle collegate
					ArrayList<String[]> tabcols = new ArrayList<String[]>();
					// The main table is entered with its own name as its alias.
					tabcols.add(new String[]{tmp_tablegen,tmp_tablegen});
					// Splitting "LEFT JOIN t1 AS a ON x LEFT JOIN t2 AS b ON y" gives "", "t1 AS a
					// ON x " and "t2 AS b ON y", so the loop starts at 1 to skip the empty part
					// before the first clause.
					String[] joins = tmp_tablejoin.split("LEFT JOIN ");
					for (int x = 1; x < joins.length; x++)
					{
						// Strips a leading space if there is one, so the table name begins at
						// index 0.
						if (joins[x].startsWith(" ")) joins[x] = joins[x].substring(1); 
						// Each clause must contain " AS " and a later " ON "; from "t1 AS a ON x"
						// the table is "t1" and the alias is "a".
						String tmp_table = joins[x].substring(0,joins[x].indexOf(" AS "));
						String tmp_alias = joins[x].substring(joins[x].indexOf(" AS ")+4,joins[x].indexOf(" ON "));
						tabcols.add(new String[]{tmp_table, tmp_alias});
					}
					
					// Builds one SELECT per table joined with UNION, each returning the alias,
					// column name and description from tabtit; ORDER BY 1,2 is added only after
					// the last SELECT, so it sorts the whole union by alias and then by column.
					String tmp_queryext = "";
					for (int x = 0; x < tabcols.size(); x++) {
						if (x==tabcols.size()-1) {
							tmp_queryext = tmp_queryext.concat("SELECT '"+tabcols.get(x)[1]+"' AS 'alias', "+
									"tabtit_namecol"+","+"tabtit_descript"+" FROM "+"tabtit"+" WHERE "+"tabtit_tabell"+" = '"+
									tabcols.get(x)[0]+"' ORDER BY 1,2");
						}
						else tmp_queryext = tmp_queryext.concat("SELECT '"+tabcols.get(x)[1]+"' AS 'alias', "+
									"tabtit_namecol"+","+"tabtit_descript"+" FROM "+"tabtit"+" WHERE "+"tabtit_tabell"+" = '"+
									tabcols.get(x)[0]+"' UNION ");
					}
					// QUERYUNION carries the built query, and ORDERBY is left empty because the
					// ordering is already part of that query.
					ListParams lp = new ListParams("tabtit");
					lp.LISTNAME = "btn_findcol";
					lp.LARGCOLS = new Integer[]{200,200,400};
					lp.NAME_COLS = new String[]{"Alias","Colonna","Descrizione"};
					lp.DB_COLS = new String[]{"alias","tabtit_namecol","tabtit_descript"};
					lp.QUERYUNION = tmp_queryext;
					lp.ORDERBY = "";
					valoresel = Tabtit.lista(gl.applic,null, null, lp);
					
				}
				else
				{
					// Lista delle colonne della tabella principale
					ListParams lp = new ListParams("tabtit");
					// Two columns only, since with no joins there is no alias to show.
					lp.LISTNAME = "btn_findcol";
					lp.LARGCOLS = new Integer[]{200,400};
					lp.NAME_COLS = new String[]{"Colonna","Descrizione"};
					lp.DB_COLS = new String[]{"tabtit_namecol","tabtit_descript"};
					valoresel = Tabtit.lista(gl.applic, null,cmb_vett.get("parliste_tabell").getSelectedItem().toString(), lp);
				}
				// A null result is checked as well as an empty map before the column name is read.
				if (valoresel != null) {
					if (valoresel.size()!=0) {
						if (!valoresel.get("tabtit_namecol").isEmpty()) {
							Object[] val = new Object[4];
							
							val[0] = valoresel.get("tabtit_namecol");
							val[1] = Globs.DEF_STRING;
					    	// New columns start 50 wide with order 0; both can be edited in the
					    	// grid before saving.
					    	val[2] = 50;
					    	val[3] = 0;
					    	colsModel.addRow(val);
					    	// Selects the new last row so the up/down buttons act on it straight
					    	// away.
					    	colsTable.setRowSelectionInterval(colsTable.getRowCount()-1,colsTable.getRowCount()-1);
						}
					}
				}
				colsTable.requestFocusInWindow();
			}
		});
		
		// Removes the selected row and selects the row above it, or row 0 if the removed row was
		// row 0 or row 1; deleting row 3 selects row 2.
		btn_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = colsTable.getSelectedRow();
				if (selrow != -1) {
					colsModel.removeRow(selrow);
					// After the last row is removed the table is empty and nothing is selected.
					if (colsTable.getRowCount()>0) {
						if (selrow-1<=0) colsTable.setRowSelectionInterval(0, 0);
						else colsTable.setRowSelectionInterval(selrow-1, selrow-1);
					}
				}
				colsTable.requestFocusInWindow();
			}
		});
	
		// Enter moves through the keys in this order: application, table, user, list type, list
		// name; Enter on the list name runs the key check.
		txt_vett.get("parliste_applic").addFocusListener(focusListener);
		txt_vett.get("parliste_applic").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					cmb_vett.get("parliste_tabell").requestFocusInWindow();				
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});

		cmb_vett.get("parliste_tabell").addFocusListener(focusListener);
		cmb_vett.get("parliste_tabell").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("parliste_utente").requestFocusInWindow();
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});
		
		txt_vett.get("parliste_utente").addFocusListener(focusListener);
		txt_vett.get("parliste_utente").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					cmb_vett.get("parliste_listype").requestFocusInWindow();
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});

		cmb_vett.get("parliste_listype").addFocusListener(focusListener);
		cmb_vett.get("parliste_listype").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					txt_vett.get("parliste_listname").requestFocusInWindow();
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});

		txt_vett.get("parliste_listname").addFocusListener(focusListener);
		txt_vett.get("parliste_listname").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter on the last key field triggers checkChiavi, the same check that confirms
				// the keys before the data fields open.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					checkChiavi();
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});
	}

	/**
	 * Only focusLost does anything: it passes the component to settaText, which decides whether a
	 * description must be looked up again.
	 */
	class MyFocusListener implements FocusListener
    {
		public void focusGained(FocusEvent event) {
		}

		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	} 
		
	/**
	 * Builds the record list and Gest_Form with its toolbar listener, then lays out the key panel,
	 * the data panel, the column grid and the join list. Every field is stored in the maps under
	 * its database column name, which settacampi, settaStato and scriviDB rely on.
	 */
	@Override
	public void initialize()
	{

		// INIZIALIZZAZIONE DELLA LISTA
		ListParams lp = new ListParams(tablename);
		// The list shows five key columns; the last one is the converted list type text rather
		// than its stored index.
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[]{100,100,100,100,100};
		lp.NAME_COLS = new String[]{"Applicazione","Tabella","Utente","Nome Lista","Tipo Lista"};
		lp.DB_COLS = new String[]{"parliste_applic", "parliste_tabell", "parliste_utente", "parliste_listname","parliste_listype_desc"};
		// Selects every column plus a list-type description column, which DB_COLS refers to as
		// parliste_listype_desc.
		lp.QUERY_COLS = "*, "+
				ConvColumn.convQueryCol("parliste_listype","parliste_listype_desc");
		lp.WHERE = "";
		lp.GROUPBY = "";
		lp.ORDERBY = "";
		// gest_table must exist before baseform, which receives it together with the toolbar
		// listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn,new TBListener(),gest_table,gl);
		
		MyPanel panel_codprog = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_codprog, 1, 25, "Nome Applicazione",null, null);
		// Application and user codes are not editable; they are filled from the lookup buttons
		// next to them.
		txt_vett.put("parliste_applic",new MyTextField(panel_codprog,12,"W040",null));
		txt_vett.get("parliste_applic").setEditable(false);
		btn_vett.put("parliste_applic",new MyButton(panel_codprog,0,0,null, null,"Lista Applicazioni",10));
		lbl_vett.put("parliste_applic",new MyLabel(panel_codprog, 1, 40, "",null, Globs.LBL_BORD_1));
		
		MyPanel panel_tabell = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_tabell, 1, 25, "Nome Tabella",null, null);
		cmb_vett.put("parliste_tabell",new MyComboBox(panel_tabell,15,null));
		new MyLabel(panel_tabell, 1, 15, "Nome Utente", 4, null);
		txt_vett.put("parliste_utente",new MyTextField(panel_tabell,20,"W040",null));
		txt_vett.get("parliste_utente").setEditable(false);
		btn_vett.put("parliste_utente",new MyButton(panel_tabell,0,0,null, null,"Lista Utenti",10));
		
		MyPanel panel_listype_name = new MyPanel(baseform.panel_keys,new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_listype_name, 1, 25, "Tipo Lista",null, null);
		// The list-type combo's items come from GlobsBase.PARLISTE_LISTYPE_ITEMS, and its selected
		// index is what gets stored and compared.
		cmb_vett.put("parliste_listype",new MyComboBox(panel_listype_name,15,GlobsBase.PARLISTE_LISTYPE_ITEMS));
		new MyLabel(panel_listype_name, 1, 15, "Nome Lista", 4, null);
		txt_vett.put("parliste_listname",new MyTextField(panel_listype_name,20,"W020",null));

		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		
		MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "Dati Lista");
		
		panel_panel1.setLayout(new BoxLayout(panel_panel1,BoxLayout.PAGE_AXIS));
		
		MyPanel panel_dati_1 = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_dati_1, 1, 20, "Titolo Lista",null, null);
		txt_vett.put("parliste_titlist",new MyTextField(panel_dati_1,65,"W128",null));
		
		MyPanel panel_dati_2 = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_dati_2, 1, 20, "Larghezza Liste Popup",null, null);
		// Zero width means the popup list is as wide as the sum of its columns.
		txt_vett.put("parliste_wlista",new MyTextField(panel_dati_2,6,"N004","Se impostato a zero la larghezza sarà pari alla somma delle colonne della lista."));
		
		new MyLabel(panel_dati_2, 1, 18, "Righe Iniziali Lista", 4, null);
		txt_vett.put("parliste_row_total",new MyTextField(panel_dati_2,6,"N005",null));
		
		new MyLabel(panel_dati_2, 1, 18, "Righe Ricarica Lista", 4, null);
		txt_vett.put("parliste_row_limit",new MyTextField(panel_dati_2,6,"N005",null));
		
		MyPanel panel_dati_3 = new MyPanel(panel_panel1,new FlowLayout(FlowLayout.LEFT,5,5), null);
		new MyLabel(panel_dati_3, 1, 20, "Tipo Ricerca",2, null);
		cmb_vett.put("parliste_rictype",new MyComboBox(panel_dati_3,25,GlobsBase.PARLISTE_RICTYPE_ITEMS));
		panel_dati_3.add(Box.createHorizontalStrut(20));
		// Starts unchecked; settaStato checks it whenever the form is cleared.
		chk_vett.put("parliste_searchadv",new MyCheckBox(panel_dati_3,1,25,"Abilita la ricerca Avanzata",false));
		
					
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		
		MyPanel panel_lista = new MyPanel(baseform.panel_corpo, null, "Gestione Colonne");
		
		panel_lista.setLayout(new BoxLayout(panel_lista,BoxLayout.PAGE_AXIS));
		
		int btn_height = 18;
		int btn_width = 18;

		// The four grid buttons are not focusable, so clicking them leaves focus where it was and
		// each handler then gives focus back to the table.
		MyPanel panel_tastilista = new MyPanel(panel_lista,new FlowLayout(FlowLayout.RIGHT,5,5),null);

		
		btn_del = new MyButton(panel_tastilista,btn_height,btn_width,"segno_meno.png", null,null, 0);
		btn_del.setFocusable(false);
		
		btn_add = new MyButton(panel_tastilista,btn_height,btn_width,"segno_piu.png", null,null, 0);
		btn_add.setFocusable(false);
		
		btn_up = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_up.png", null,null, 0);
		btn_up.setFocusable(false);
		
		btn_dw = new MyButton(panel_tastilista,btn_height,btn_width,"arrow_dw.png", null,null, 0);
		btn_dw.setFocusable(false);
		
		colsModel = new DefaultTableModel();
		// The model is given to the table before any columns are added, and the header columns
		// come from the addColumn calls below.
		colsTable = new MyTable(panel_lista, null, colsModel, 0, 0, 4, 0);		
		colsTable.scrollpane.setPreferredSize(new Dimension(colsTable.scrollpane.getWidth(),200));

	    // Column order here sets the indexes 0 to 3 used when loading, adding and saving rows.
	    colsModel.addColumn("Nome Colonna");
	    colsModel.addColumn("Descrizione Alternativa");
	    colsModel.addColumn("Dimensione");
	    colsModel.addColumn("Ordinamento");
	    
	    colsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		colsTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		colsTable.getColumnModel().getColumn(2).setPreferredWidth(50);
		colsTable.getColumnModel().getColumn(3).setPreferredWidth(50);
	    
	    baseform.panel_corpo.add(Box.createVerticalStrut(15));
	    
	    MyPanel panel_join = new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,5), "Gestione collegamenti a tabelle");
	    
	    // Join clauses are shown in a list and edited only through the popup opened by the joinpar
	    // button.
	    joinModel = new DefaultListModel<String>();
	    joinList = new MyList(panel_join, joinModel, 10, 100, 0, 0);
	    
	    // Stored under parliste_joinpar so settaStato enables it with the data fields.
	    btn_vett.put("parliste_joinpar",new MyButton(panel_join,0,0,null, null,"Gestione collegamenti a tabelle", 0));
		
	    // The application field gets focus first, at the start of the Enter-key chain.
	    baseform.setFirstKeyFocus(txt_vett.get("parliste_applic"));

	}
	
	/**
	 * Closes the screen only when the toolbar's exit button is enabled; otherwise nothing happens.
	 */
	@Override
	public void finalize()
    {
    	if (baseform.getToolBar().btntb_exit.isEnabled()) {
	    	// An exact JDialog top-level window is disposed; otherwise the panel is removed from
	    	// Main.tabprog.
	    	if (context.getTopLevelAncestor().getClass()==JDialog.class)
	    		((JDialog) context.getTopLevelAncestor()).dispose();
	    	else
	    		Main.tabprog.remove(context);
	    	
	    	System.out.println("Uscita "+gl.applic);
	    	// Disconnects the connection from CONN_DBGEN with false, then lets baseform run its
	    	// own finalize.
	    	Globs.DB.disconnetti(conn,false);
	    	if (baseform!=null) {
	    		baseform.finalize();
	    	}
    	}
    }

}
