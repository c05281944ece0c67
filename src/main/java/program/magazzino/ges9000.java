/*
 * Runs a form where document permissions are granted to a user, a user group or an application,
 * each of them stored as one record of the abildocs table. The constructor builds the widgets in
 * initialize, wires them in settaeventi, then loads the current record through settacampi; the
 * toolbar sends its buttons to TBListener, which hands most of them to the shared toolbar logic.
 * The authorised documents are edited in a table held by MyTableInputModel, which turns the
 * record's seven "~"-separated fields into rows and back. scriviDB joins those rows again before
 * writing the record. settaStato enables the widgets from the form's key/data state flags.
 */
package program.magazzino;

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
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Tabdoc;
import program.db.generali.Progra;
import program.db.generali.Utenti;
import program.db.generali.Utigroup;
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
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * MASCHERA ASSEGNAZIONE DOCUMENTI ALL'UTENTE GRUPPO O APPLICAZIONE
 *
 */
public class ges9000  extends Application {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Program name, passed to both ListParams and DatabaseActions.
	 */
	private String progname = "ges9000";
	/**
	 * Table name, used for the main list and for writes.
	 */
	private String tablename = "abildocs";
	
	/**
	 * Company database connection, opened by the constructor and closed in finalize; it is used
	 * for every lookup and write here.
	 */
	public Connection conn = null;
	
	/**
	 * One shared instance whose focus-lost handler refreshes the description label of the field
	 * that was left.
	 */
	private MyFocusListener focusListener =new MyFocusListener();

	private MyTableInput tableinput = null;
	/**
	 * Model behind tableinput; it owns the row list that scriviDB reads from.
	 */
	private MyTableInputModel tableinput_model=null;
	private MyButton btn_table_lis=null;
	private MyButton btn_table_add=null;
	private MyButton btn_table_del=null;
	private MyButton btn_table_delall=null;
	private MyTextField cell_code=null;
	private MyTextField cell_progr=null;
	
	/**
	 * Created in initialize; most other methods dereference it, so they may run only after
	 * initialize.
	 */
	public Gest_Form baseform = null;

	/**
	 * The order matters: initialize must create baseform and the widget maps before colours are
	 * applied, events are wired and the record is shown in view mode.
	 */
	public ges9000(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// If the connection fails, the constructor stops here, so baseform and the widgets are
		// never created.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * COMPORTAMENTI MASCHERA
	***/
	@Override
	public void settaText(Component comp) {

		// With a null component every lookup runs, refreshing all descriptions; otherwise only the
		// lookup for the field passed in runs, and only when its text changed (&& binds tighter
		// than ||).
		if (comp == null || comp.equals(txt_vett.get("abildocs_applic")) && txt_vett.get("abildocs_applic").isTextChanged()) {
			Progra.findrecord_obj(null, txt_vett.get("abildocs_applic"), lbl_vett.get("abildocs_applic"), null);
		}

		if (comp==null || comp.equals(txt_vett.get("abildocs_docpredef")) && txt_vett.get("abildocs_docpredef").isTextChanged()) {
			// The default document is looked up on the company connection, while the application
			// and group lookups are given no connection.
			Tabdoc.findrecord_obj(conn, txt_vett.get("abildocs_docpredef"), lbl_vett.get("abildocs_docpredef"), null);
		}

		if (comp==null || comp.equals(txt_vett.get("abildocs_utigroup")) && txt_vett.get("abildocs_utigroup").isTextChanged()) {
			Utigroup.findrecord_obj(txt_vett.get("abildocs_utigroup"), lbl_vett.get("abildocs_utigroup"), null);
		}
	}

	@Override
	public void settaStato() {
		// The three key fields follow stato_keys, so they can be typed only while the keys are
		// open; every other text field follows stato_dati.
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("abildocs_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("abildocs_utigroup")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("abildocs_applic")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Each lookup button follows the same key/data split as the text field stored under the
		// same name.
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("abildocs_utente")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("abildocs_utigroup")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else if (entry.getKey().equalsIgnoreCase("abildocs_applic")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		// The document table and its four command buttons are editable only in data mode.
		tableinput.setEnabled(baseform.stato_dati);
		btn_table_lis.setEnabled(baseform.stato_dati);
		btn_table_add.setEnabled(baseform.stato_dati);
		btn_table_del.setEnabled(baseform.stato_dati);
		btn_table_delall.setEnabled(baseform.stato_dati);

		// This runs after the loops, so it overrides them: without an application, the default
		// document field and its button stay disabled even in data mode.
		if (txt_vett.get("abildocs_applic").getText().isEmpty()) {
			txt_vett.get("abildocs_docpredef").setEnabled(false);
			btn_vett.get("abildocs_docpredef").setEnabled(false);
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {

		// Returns at once while the form is not yet built, for example when called before
		// initialize.
		if (baseform == null) {
			return;
		}
		// When setOpenMode returns false, the widget values are left untouched and only the
		// enabled states are refreshed.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		try {
			// Reads the row selected in the main list; when nothing is selected the model returns
			// null, and the form is then cleared rather than filled.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			// A null row forces puli, so the loops below never dereference row.
			if (row == null) {
				baseform.puli = true;
			}
			for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (!baseform.puli) {
					// The combo index is taken straight from the integer stored under the same
					// key.
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}
			for (Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			// Rebuilds the document table from the record's joined fields, or empties it when the
			// form is being cleared.
			if (!baseform.puli)//non devo pulire lo panelDocs,quindi carico i dati nella jtable
				tableinput_model.init(row);
			else
				tableinput_model.init(null);

			// Refreshes all descriptions (null means every field) before the enabled states are
			// set.
			settaText(null);
			settaStato();
		} catch (Exception e) {
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	@Override
	public Boolean checkChiavi() 
	{
		// Validates the record keys; at least one of user, group or application must be filled.
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("abildocs_utente").getText().isEmpty()
		&& txt_vett.get("abildocs_utigroup").getText().isEmpty()
		&& txt_vett.get("abildocs_applic").getText().isEmpty()){
			Globs.mexbox(context, "Attenzione", "Almeno un campo tra Utente/Gruppo/Applicazione è obbligatorio!", JOptionPane.WARNING_MESSAGE);
			// In this branch all three fields are empty, so each of the three focus requests runs
			// in turn.
			if (txt_vett.get("abildocs_utente").getText().isEmpty()) {
						txt_vett.get("abildocs_utente").requestFocusInWindow();
					}
					if (txt_vett.get("abildocs_utigroup").getText().isEmpty()) {
						txt_vett.get("abildocs_utigroup").requestFocusInWindow();
					}
					if (txt_vett.get("abildocs_applic").getText().isEmpty()) {
						txt_vett.get("abildocs_applic").requestFocusInWindow();
					}
			return false;
		}
        // The key values are passed in the same order as the where clause in scriviDB: user,
        // group, application.
        ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("abildocs_utente").getText());
		val_keys.add(txt_vett.get("abildocs_utigroup").getText());
		val_keys.add(txt_vett.get("abildocs_applic").getText());
		// Passes the keys to the shared check-new toolbar action together with the main list.
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}

	@Override
	public Boolean checkDati() {
		return true;
	}

	@Override
	public Boolean scriviDB() {
		// Builds the record from the form and the document table, then writes it with insert under
		// the three key columns; the return value is whatever the insert reports.
		boolean ret = false;
		String docaut_code = Globs.DEF_STRING;

		String docaut_ins = Globs.DEF_STRING;
		String docaut_mod = Globs.DEF_STRING;
		String docaut_del = Globs.DEF_STRING;
		String docaut_sta = Globs.DEF_STRING;
		String docaut_clf = Globs.DEF_STRING;
		String docaut_prz = Globs.DEF_STRING;

		// Each permission column becomes one string, with one entry per table row in row order;
		// for example rows with codes A and B give "A~B", and their ins flags give String.valueOf
		// of each cell joined by "~".
		for (int count = 0; count < tableinput.getRowCount(); count++) {
			// String.valueOf turns a null cell into the text "null", and a Boolean flag into
			// "true" or "false".
			docaut_code = docaut_code.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("tabdoc_code"))));
						
			docaut_ins = docaut_ins.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("docaut_ins"))));
			docaut_mod = docaut_mod.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("docaut_mod"))));
			docaut_del = docaut_del.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("docaut_del"))));
			docaut_sta = docaut_sta.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("docaut_sta"))));
			docaut_clf = docaut_clf.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("docaut_clf"))));
			docaut_prz = docaut_prz.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("docaut_prz"))));

			//aggiungo il carattere di separazione solo se non sono arrivato al termine della stringa
			if (count < tableinput.getRowCount() - 1) {
				// No separator is added after the last row, so n rows give n-1 tildes; with no
				// rows every field stays at Globs.DEF_STRING.
				docaut_code = docaut_code.concat("~");
				docaut_ins = docaut_ins.concat("~");
				docaut_mod = docaut_mod.concat("~");
				docaut_del = docaut_del.concat("~");
				docaut_sta = docaut_sta.concat("~");
				docaut_clf = docaut_clf.concat("~");
				docaut_prz = docaut_prz.concat("~");
			}
		}			

		// INSERT
		DatabaseActions tab = new DatabaseActions(context, conn, tablename, progname);
		// The three keys are written as typed, so an empty key is stored as an empty value.
		tab.values.put("abildocs_utente",		txt_vett.get("abildocs_utente").getText());
		tab.values.put("abildocs_utigroup",		txt_vett.get("abildocs_utigroup").getText());
		tab.values.put("abildocs_applic",		txt_vett.get("abildocs_applic").getText());
		tab.values.put("abildocs_docpredef",	txt_vett.get("abildocs_docpredef").getText());

		tab.values.put("abildocs_docaut_code",	docaut_code);
		tab.values.put("abildocs_docaut_ins", 	docaut_ins);
		tab.values.put("abildocs_docaut_mod", 	docaut_mod);
		tab.values.put("abildocs_docaut_del", 	docaut_del);
		tab.values.put("abildocs_docaut_sta", 	docaut_sta);
		tab.values.put("abildocs_docaut_clf", 	docaut_clf);
		tab.values.put("abildocs_docaut_prz", 	docaut_prz);

		// The notes come from the text area registered under the same name in initialize.
		tab.values.put("abildocs_note", txa_vett.get("abildocs_note").getText());
	
		// The where map names the same three keys, so the write is tied to this
		// user/group/application combination.
		tab.where.put("abildocs_utente",	txt_vett.get("abildocs_utente").getText());
		tab.where.put("abildocs_utigroup",	txt_vett.get("abildocs_utigroup").getText());
		tab.where.put("abildocs_applic",	txt_vett.get("abildocs_applic").getText());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/**
	 * Routes toolbar clicks: the external-program key, print and find-list are handled here, and
	 * every other button goes to the shared toolbar esegui.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Opens the maintenance program for whichever field has focus, then puts focus back on
			// that field.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {//TASTO PROG EXT
				if (getCompFocus() == txt_vett.get("abildocs_utente")) {
					MyClassLoader.execPrg(context, "uti9410", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("abildocs_utigroup")) {
					MyClassLoader.execPrg(context, "uti9420", "", Gest_Lancio.VISMODE_DLG);
				}				
				if (getCompFocus() == txt_vett.get("abildocs_applic")) {
					MyClassLoader.execPrg(context, "uti0500", "", Gest_Lancio.VISMODE_DLG);
				}
				if (getCompFocus() == txt_vett.get("abildocs_docpredef")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				// Printing opens the listing program only in view mode; in other modes the click
				// does nothing.
				if (baseform.getOpenMode() == Globs.MODE_VIS) {
					MyClassLoader.execPrg(context, "lis9000", "", Gest_Lancio.VISMODE_DLG);
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
				// The chosen record's three keys become the main list filter, and the query is run
				// again in view mode; an empty map means the user cancelled, and nothing changes.
				HashMap<String, String> valoresel = Abildocs.lista(conn, gl.applic, "Lista abilitazioni documenti",null);
				if (valoresel.size() != 0) {
					gest_table.DB_FILTRO = " @AND abildocs_utente = '" + valoresel.get("abildocs_utente") + "'"
						+ " @AND " + "abildocs_utigroup" + " = '" + valoresel.get("abildocs_utigroup") + "'"
						+ " @AND " + "abildocs_applic" + " = '" + valoresel.get("abildocs_applic") + "'";
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			} else {
				ArrayList<String> val_keys = null;
				// Only the save button receives the key values; other buttons pass null keys.
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add((txt_vett.get("abildocs_utente")).getText());
					val_keys.add((txt_vett.get("abildocs_utigroup")).getText());
					val_keys.add((txt_vett.get("abildocs_applic")).getText());
				}
				baseform.getToolBar().esegui(ges9000.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	@Override
	public void settaeventi() 
	{
		// Registers the shared focus listener with the form's data fields.
		baseform.setDatiFocus(focusListener);
		
		/** 
		 * TABELLA DOCUMENTI
		 */
		 Action enterPrev = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Commits the value being edited before the selection moves, so the typed value is
				// not lost.
				if (tableinput.getCellEditor() != null)tableinput.getCellEditor().stopCellEditing();

				int row = tableinput.getSelectedRow();
				int col = tableinput.getSelectedColumn();

				// cerca all'indietro la prima cella modificabile, passando alla riga precedente se serve
				col--;
				while (true) {
					if (col >= 0) {
						if (tableinput_model.isCellEditable(row, col) == false) {
							col--;
							continue;
						}
					} else if (row > 0) {
						row--;
						col = tableinput.getColumnCount() - 1;
						continue;
					} else {
						col = 0;
					}
					break;
				}
				tableinput_model.setSelectedCell(row, col, true);
			}
		};
			
		// Enter: moves to the next editable cell to the right, and after the last column continues
		// from column 0 of the next row.
		Action enterNext = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tableinput.getCellEditor() != null)
					tableinput.getCellEditor().stopCellEditing();

				int row = tableinput.getSelectedRow();
				int col = tableinput.getSelectedColumn();

				// cerca in avanti la prima cella modificabile, ripartendo dalla prima riga dopo l'ultima
				col++;
				while (true) {
					if (col < tableinput.getColumnCount()) {
						if (tableinput_model.isCellEditable(row, col)) {
							tableinput_model.setSelectedCell(row, col, true);
							return;
						}
						col++;
						continue;
					}
					if (col == tableinput.getColumnCount()) {
						if (row == tableinput.getRowCount() - 1) {
							row = 0;
						} else
							row++;
						col = 0;
					}
				}
			}
		};
		// The bindings go both in the ancestor map and in the table's own map, so Enter and
		// Shift+Enter reach these actions both while a cell editor has focus and while the table
		// itself has it.
		tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableinput.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableinput.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableinput.getActionMap().put("enterPrev", enterPrev);
		tableinput.getActionMap().put("enterNext", enterNext);
			
		//ENTRA SOLO SU BOTTONE ATTIVATO DALL'UTENTE
		btn_table_lis.addActionListener(new ActionListener() {//TASTO LISTA
			@Override
			public void actionPerformed(ActionEvent e ) 
			{
				if (tableinput.getCellEditor() != null)
					tableinput.getCellEditor().stopCellEditing();
				// The chosen document replaces the selected row; with no selection (selrow -1) it is
				// appended.
				int selrow = tableinput.getSelectedRow();
				// The returned column is not used.
				tableinput.getSelectedColumn();
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_tesdoc_code";
				// Restricts the document list with the shared document-type filter.
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					// A null index makes addRow append the document, with its duplicate check; an
					// index makes addRow overwrite that row.
					tableinput_model.addRow(selrow == -1 ? null : selrow, valoresel.get("tabdoc_code"), true, true, true, true, true, true);
				}
			}
		});
		
		// Always appends the chosen document with all permissions granted; a row equal to one
		// already in the list is not added again.
		btn_table_add.addActionListener(new ActionListener() {//BOTTONE AGGIUNGI
			@Override
			public void actionPerformed(ActionEvent event) {
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_tesdoc_code";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					tableinput_model.addRow(null, valoresel.get("tabdoc_code"), true, true, true, true, true, true);
				}
			}
		});
		
		btn_table_del.addActionListener(new ActionListener() {//BOTTONE ELIMINA LA RIGA SELEZIONATA
			@Override
			public void actionPerformed(ActionEvent event) {
				// With no row selected (-1) the button does nothing.
				int selrow = tableinput.getSelectedRow();
				int retmsg = 0;
				if (selrow == -1)
					return;

				Object[] opt = { "    Si    ", "    No    " };
				// Option 0 is "Si"; any other answer, including closing the dialog, cancels the
				// deletion.
				retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				tableinput_model.delRow(selrow);
			}
		});
			
		// Empties the whole document table after confirmation; the record itself changes only when
		// it is saved.
		btn_table_delall.addActionListener(new ActionListener() {//BOTTONE ELIMINA DA TUTTE LE RIGHE DELLA LISTA
			@Override
			public void actionPerformed(ActionEvent event) {
				int retmsg = 0;
				Object[] opt = { "    Si    ", "    No    " };
				retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				tableinput_model.delAllRow();
			}
		});
		
		/**
		* NOMI UTENTE, GRUPPO, APPLICAZIONE
		*/		
		btn_vett.get("abildocs_utente").addActionListener(new ActionListener() {//TASTO LISTA UTENTI  x settare i txt_vett
			@Override
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("abildocs_utente").requestFocusInWindow();

				HashMap<String, String> valoresel = null;
				if (!txt_vett.get("abildocs_utigroup").getText().isEmpty()) {
					ListParams lp = new ListParams("utenti");
					lp.WHERE = " @AND utenti_gruppo = '" + txt_vett.get("abildocs_utigroup").getText() + "'";
					valoresel = Utenti.lista(gl.applic, "Lista utenti", lp);
				} else {
					valoresel = Utenti.lista(gl.applic, "Lista utenti", null);
				}
				// On a choice, both group and user are taken from the chosen user, so the two stay
				// consistent, and focus moves on to the application.
				if (valoresel.size() != 0 && !valoresel.get("utenti_name").isEmpty()) {
					txt_vett.get("abildocs_utigroup").setText(valoresel.get("utenti_gruppo"));
					txt_vett.get("abildocs_utente").setText(valoresel.get("utenti_name"));
					txt_vett.get("abildocs_applic").requestFocusInWindow();
				}
			}
		});
		
		// Choosing a group clears the user, since a user picked earlier may not belong to the new
		// group.
		btn_vett.get("abildocs_utigroup").addActionListener(new ActionListener() {//TASTO LISTA GRUPPI UTENTI  x settare i txt_vett
			@Override
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("abildocs_utigroup").requestFocusInWindow();

				HashMap<String, String> valoresel = Utigroup.lista(gl.applic, "Lista Gruppi Utenti", null);
				if (valoresel.size() != 0 && !valoresel.get("utigroup_name").isEmpty()) {
					// setMyText is used here instead of setText; settaText is then called by hand
					// to refresh the labels.
					txt_vett.get("abildocs_utigroup").setMyText(valoresel.get("utigroup_name"));
					txt_vett.get("abildocs_utente").setMyText(Globs.DEF_STRING);
					settaText(txt_vett.get("abildocs_utigroup"));
					settaText(txt_vett.get("abildocs_utente"));
				}
			}
		});
		
		/**
		 * TASTI DATI GENERALI
		 */
		Progra.btnrecord_obj(gl.applic, null, btn_vett.get("abildocs_applic"), txt_vett.get("abildocs_applic"),null, null, lbl_vett.get("abildocs_applic"));
		Tabdoc.btnrecord_obj(conn, gl.applic, btn_vett.get("abildocs_docpredef"), txt_vett.get("abildocs_docpredef"), null, null, lbl_vett.get("abildocs_docpredef"));       
		
		
		// The key fields are not editable (see initialize), so the key handlers below are the only
		// keyboard path: Delete or Backspace clears the whole field, F2 opens its list, F7 opens
		// the related program, and Enter moves on.
		txt_vett.get("abildocs_utente").addFocusListener(focusListener);
		txt_vett.get("abildocs_utente").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) { 
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					txt_vett.get("abildocs_utente").setText("");
					}else if (e.getKeyCode() == KeyEvent.VK_F2) {
						btn_vett.get("abildocs_utente").doClick();
					}else if (e.getKeyCode() == KeyEvent.VK_F7) {
					baseform.getToolBar().btntb_progext.doClick();
				}else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("abildocs_utigroup").requestFocusInWindow();
					}
			}
		});
		txt_vett.get("abildocs_utigroup").addFocusListener(focusListener);
		txt_vett.get("abildocs_utigroup").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) { 
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					txt_vett.get("abildocs_utigroup").setText("");
					}else if (e.getKeyCode() == KeyEvent.VK_F2) {
						btn_vett.get("abildocs_utigroup").doClick();
					}else if (e.getKeyCode() == KeyEvent.VK_F7) {
					baseform.getToolBar().btntb_progext.doClick();
				}else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					txt_vett.get("abildocs_applic").requestFocusInWindow();
					}
			}
		});
		txt_vett.get("abildocs_applic").addFocusListener(focusListener);
		txt_vett.get("abildocs_applic").addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {}
			@Override
			public void keyTyped(KeyEvent e) {}
			@Override
			public void keyPressed(KeyEvent e) { 
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					txt_vett.get("abildocs_applic").setText("");
					}else if (e.getKeyCode() == KeyEvent.VK_F2) {
						btn_vett.get("abildocs_applic").doClick();
					}else if (e.getKeyCode() == KeyEvent.VK_F7) {
					baseform.getToolBar().btntb_progext.doClick();
				}else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter on the last key field runs the key check.
					checkChiavi();
					}
			}
		});
		
		// The shared helper wires keys and the external-program key for the default document
		// field.
		Globs.gest_event(txt_vett.get("abildocs_docpredef"), btn_vett.get("abildocs_docpredef"), baseform.getToolBar().btntb_progext);

	}
	
	class MyFocusListener implements FocusListener {   //////////////////////////////////////////////////////////////  FOCUS  /////////////////////////////////////////////////
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {
			// Leaving a field refreshes only that field's description, and only if its text
			// changed (see settaText).
			settaText(event.getComponent());
		}
	}


	/**
	 * TABELLA DOCUMENTI
	 */
	class MyTableInputModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		/**
		 * One map per table row, with keys tabdoc_code, tabdoc_descript and the six docaut_ flags.
		 */
		ArrayList<MyHashMap> vett = null;

		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) TABLE.setModel(this);
			// init(null) gives an empty list, so this call never reaches the outer
			// tableinput_model field, which is not yet assigned while this constructor runs.
			init(null);
		}

		/**
		 * Replaces the whole list with the documents from a stored record.
		 */
		public void init(MyHashMap row) {
			vett = new ArrayList<MyHashMap>();

			if (row != null && !row.isEmpty()) {
				// The -1 limit keeps trailing empty entries, so the position of each permission
				// stays aligned with its code; for example "A~~B" yields ["A","","B"].
				String[] vett_docaut_code = row.getString("abildocs_docaut_code").split("~",-1);
				String[] vett_docaut_ins = row.getString("abildocs_docaut_ins").split("~",-1);
				String[] vett_docaut_mod = row.getString("abildocs_docaut_mod").split("~",-1);
				String[] vett_docaut_del = row.getString("abildocs_docaut_del").split("~",-1);
				String[] vett_docaut_sta = row.getString("abildocs_docaut_sta").split("~",-1);
				String[] vett_docaut_clf = row.getString("abildocs_docaut_clf").split("~",-1);
				String[] vett_docaut_prz = row.getString("abildocs_docaut_prz").split("~",-1);
		
				String docaut_code = null;
				boolean docaut_ins;
				boolean docaut_mod;
				boolean docaut_del;
				boolean docaut_sta;
				boolean docaut_clf;
				boolean docaut_prz;

				// Codes drive the row count; a permission array shorter than the code array leaves
				// the missing flags false.
				for (int count = 0; count < vett_docaut_code.length; count++) {
					docaut_code = vett_docaut_code[count];
					// Empty codes, such as one from an empty field, add no row.
					if(docaut_code.isEmpty())
						continue;
					docaut_ins = false;
					docaut_mod = false;
					docaut_del = false;
					docaut_sta = false;
					docaut_clf = false;
					docaut_prz = false;

					if (count < vett_docaut_ins.length) docaut_ins = Globs.chartobool(vett_docaut_ins[count]);
					if (count < vett_docaut_mod.length) docaut_mod = Globs.chartobool(vett_docaut_mod[count]);
					if (count < vett_docaut_del.length) docaut_del = Globs.chartobool(vett_docaut_del[count]);
					if (count < vett_docaut_sta.length) docaut_sta = Globs.chartobool(vett_docaut_sta[count]);
					if (count < vett_docaut_clf.length) docaut_clf = Globs.chartobool(vett_docaut_clf[count]);
					if (count < vett_docaut_prz.length) docaut_prz = Globs.chartobool(vett_docaut_prz[count]);

					// Rows go through addRow with a null index, so each is appended with its
					// description and is subject to the duplicate check.
					ges9000.this.tableinput_model.addRow(null, docaut_code, docaut_ins, docaut_mod, docaut_del, docaut_sta,	docaut_clf, docaut_prz);

				}
			}

			super.fireTableDataChanged();
		}

		/**
		 * Column widths come from LARGCOLS by position, so that array needs at least as many
		 * entries as the column model.
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			// The number of columns is set by the header names; with none, the table has no
			// columns.
			return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		/**
		 * findColumn compares against getColumnName, so this takes a display header, such as
		 * "Codice", not a data key.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		/**
		 * Matches data keys such as "docaut_ins" against DATA_COLS, returning -1 when the key is
		 * absent.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			// The class of a column is taken from the value in the first row; with no rows, or a
			// missing or null value, it is Object.
			if (vett == null) return Object.class;
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			} else
				return Object.class;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Out-of-range coordinates are ignored, so callers can pass an index just past either end
		 * without checking first.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())	return;
			if (col < 0 || col >= TABLE.getColumnCount())	return;
			if (focustable) baseform.setFocus(TABLE);

			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value, ret = null;
			Integer int_val = 0;
			Double double_val = Globs.DEF_DOUBLE;
			String str_val = "";

			// A row beyond the list gives an empty string; a missing key or a null value gives
			// null.
			if (rowIndex >= vett.size())
				return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String) value;
						ret = str_val;
					}
				}
			}
			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// The value is stored under the data key of the column.
			if (rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			// After a code is edited, its description is looked up again, showing Globs.STR_NODATA
			// when no document is found.
			if (columnIndex == getColIndex("tabdoc_code")) 
			{
				String tabdoc_code = vett.get(rowIndex).getString("tabdoc_code");
				ResultSet tabdoc = Tabdoc.findrecord(conn, tabdoc_code);

				vett.get(rowIndex).put("tabdoc_descript", Globs.STR_NODATA);
				if(tabdoc!=null)
				{ 
					try 
					{
					  vett.get(rowIndex).put("tabdoc_descript", tabdoc.getString("tabdoc_descript"));
					} 
					catch (SQLException e) 
					{ 
					  e.printStackTrace();
					}
				}
			}
			// A full data-change event is fired, and the edited cell is then selected again
			// without moving focus to the form.
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}


		public void addRow(Integer numrow, String docaut_code, boolean docaut_ins, boolean docaut_mod, boolean docaut_del, boolean docaut_sta, boolean docaut_clf, boolean docaut_prz) {
			// A null or empty code adds nothing.
			if (docaut_code == null || docaut_code.isEmpty()) return;

			MyHashMap row = new MyHashMap();
			// The code is stored before the lookup, so the row keeps it even when no document
			// matches.
			row.put("tabdoc_code", docaut_code);// questo lo metto al di fuori del ResultSet x avere comunque il valore
			row.put("tabdoc_descript", new String(""));
		
			ResultSet tabdoc = Tabdoc.findrecord(conn, docaut_code);
			row.put("tabdoc_descript", Globs.STR_NODATA);
			// The six permission flags are stored only when the document lookup finds a record.
			if (tabdoc != null) {
				try {
					row.put("tabdoc_code", docaut_code);
					row.put("tabdoc_descript", 	tabdoc.getString("tabdoc_descript"));
				} catch (SQLException e) {
					e.printStackTrace();
				}
				row.put("docaut_ins", docaut_ins);
				row.put("docaut_mod", docaut_mod);
				row.put("docaut_del", docaut_del);
				row.put("docaut_sta", docaut_sta);
				row.put("docaut_clf", docaut_clf);
				row.put("docaut_prz", docaut_prz);
			}

			// contains compares map contents, so only a row with the same code, description and
			// flags counts as a duplicate; when a duplicate is found, the first row is selected.
			if (numrow == null && !vett.contains(row)) {// CHECK CHE NON CI DEBBANO ESSERE DOPPIONI
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount() - 1, 0, false);
			} else if (numrow != null) {// se voglio modificare una lista (al click del x della lista)
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, 0, false);
			} else {
				setSelectedCell(0, 0, false);
			}
			TABLE.requestFocusInWindow();
		}

		public void delRow(int rowIndex)
		{
			// An index past the end removes nothing, but the delete event is still fired.
			if (rowIndex < vett.size())
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		public void delAllRow() {
			// A new list is built, so earlier references to the old list keep the old rows.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Editable only for a non-negative row of a loaded list, and only in a column given an
			// explicit cell editor; initialize sets editors on the six flag columns.
			if (!(rowIndex >= 0 && vett != null)) return false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
			return true;
		}

	}

	@Override
	public void initialize()
	{
	/** 
		PARTE 1
		to fill the table
	***/
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS =  new Integer[] {100, 100, 100, 300};
		lp.NAME_COLS = new String[]  {"Nome Utente", "Gruppo Utente", "Applicazione", "Descrizione Applicazione"};
		lp.DB_COLS =   new String[]  {"abildocs_utente", "abildocs_utigroup", "abildocs_applic", "progra_descript"};
		lp.JOIN = " LEFT JOIN " + Database.DBGEN_NAME + "." + "progra" + " ON " + "abildocs_applic" + " = " + "progra_applic"; 
		lp.QUERY_COLS = "*";
		lp.WHERE   = "";
		lp.GROUPBY = "";
		// The list is ordered by user, then by application.
		lp.ORDERBY = " ORDER BY abildocs_utente,abildocs_applic";

	  //create the JTable
		gest_table = new Gest_Table(context, conn, gl, lp, true);
	
		
	/** 
	BASEFORM
	**/
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);

	  /**
		PARTE 2a
		The head components into panel_keys
	  ***/
		MyPanel panel_utente = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// Campo NOME UTENTE
		new MyLabel(panel_utente, 1, 25, "Nome Utente ", 10, null);
		// The key fields cannot be typed into; they are filled from their lookup lists and cleared
		// with Delete or Backspace.
		txt_vett.put("abildocs_utente", new MyTextField (panel_utente, 12, "W040", null));
		txt_vett.get("abildocs_utente").setEditable(false);
		// The user has no description label, unlike group and application.
		btn_vett.put("abildocs_utente", new MyButton(panel_utente, 0, 0, null, null, "Lista Utenti", 10));
		
	
		MyPanel panel_gruppo = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_gruppo, 1, 25, "Gruppo Utenti ", 10, null);
		txt_vett.put("abildocs_utigroup", new MyTextField (panel_gruppo, 12, "W040", null));
		txt_vett.get("abildocs_utigroup").setEditable(false);
		btn_vett.put("abildocs_utigroup", new MyButton(panel_gruppo, 0, 0, null, null, "Lista Gruppi Utenti", 10));
		lbl_vett.put("abildocs_utigroup", new MyLabel(panel_gruppo, 1, 40, "", null, Globs.LBL_BORD_1));
		
		
		MyPanel panel_applic = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_applic, 1, 25, "Nome Applicazione ", 10, null);
		txt_vett.put("abildocs_applic", new MyTextField (panel_applic, 12, "W040", null));
		txt_vett.get("abildocs_applic").setEditable(false);
		btn_vett.put("abildocs_applic", new MyButton(panel_applic, 0, 0, null, null, "Lista Applicazioni", 10));
		lbl_vett.put("abildocs_applic", new MyLabel(panel_applic, 1, 40, "", null, Globs.LBL_BORD_1));
	
	
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, "Dati Generali");
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));
		// Linea DOCUMENTO PREDEFINITO   
		MyPanel panel_docpredef = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_docpredef, 1, 22, "Documento predefinito", null, null);
		txt_vett.put("abildocs_docpredef", new MyTextField (panel_docpredef, 10, "W010", null));
		btn_vett.put("abildocs_docpredef", new MyButton(panel_docpredef, 0, 0, null, null, "Lista documenti", 0));
		lbl_vett.put("abildocs_docpredef", new MyLabel(panel_docpredef, 1, 40, "", null, Globs.LBL_BORD_1));
	
	
	  /** 
			TABELLA DOCUMENTI
			PARTE 2b
			The body JTable components into panel_corpo
		***/
		MyPanel panel_tableinput = new MyPanel(baseform.panel_corpo, null, "Documenti autorizzati");
		panel_tableinput.setLayout(new BoxLayout(panel_tableinput, BoxLayout.PAGE_AXIS));

		// Pulsanti di comando
		int btn_height = 18;
		int btn_width  = 18;
		MyPanel panel_tableinput_tasti = new MyPanel(panel_tableinput, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		btn_table_lis = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "binocolo.png", null, null, 10);
		btn_table_lis.setFocusable(false);
		btn_table_add = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "segno_piu.png", null,	null, 40);
		btn_table_add.setFocusable(false);
		btn_table_del = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "segno_meno.png", null, null, 40);
		btn_table_del.setFocusable(false);
		btn_table_delall = new MyButton(panel_tableinput_tasti, btn_height, btn_width, "no.png", null, null, 0);
		btn_table_delall.setFocusable(false);

		// Costruzione tableinput
		ListParams lp_docautorizz = new ListParams(null);
		lp_docautorizz.PRG_NAME = progname;
		lp_docautorizz.LISTNAME = "table_docautorizz";
		lp_docautorizz.LARGCOLS = new Integer[] { 80, 250, 80, 80, 80, 80, 80, 80 };
		lp_docautorizz.NAME_COLS = new String[] { "Codice", "Descrizione", "Inserimento", "Modifica", "Cancellazione", "Stampa", "Cambio Sogg.", "Visual. Prezzi" };
		lp_docautorizz.DATA_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "docaut_ins", "docaut_mod", "docaut_del", "docaut_sta","docaut_clf","docaut_prz"};
		lp_docautorizz.ABIL_COLS = new Boolean[] { false, false, true, true, true, true, true, true };

		tableinput = new MyTableInput(gl, gc, lp_docautorizz);
		tableinput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION) ;
		tableinput.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// The model constructor also attaches itself to the table.
		tableinput_model = new MyTableInputModel(tableinput);
		tableinput_model.sizeColumns();

		// Giving the six flag columns a Boolean editor and renderer shows them as checkboxes, and
		// isCellEditable then reports them as editable.
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_ins")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_ins")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_mod")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_mod")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_del")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_del")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_sta")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_sta")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_clf")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_clf")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_prz")).setCellEditor(tableinput.getDefaultEditor(Boolean.class));
		tableinput.getColumnModel().getColumn(tableinput_model.getColIndex("docaut_prz")).setCellRenderer(tableinput.getDefaultRenderer(Boolean.class));
				
		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		scrollpane_tableinput.setPreferredSize(new Dimension(850, 250));
		panel_tableinput.add(scrollpane_tableinput);
		
		
		MyPanel panel_note = new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), "Annotazioni");
		// Notes area, stored as abildocs_note by scriviDB, with spell checking on.
		txa_vett.put("abildocs_note", new MyTextArea(panel_note, 60, 4, 128, ""));
		txa_vett.get("abildocs_note").setControlloOrtografico(true);
		
		// Focus goes first to the user field when the keys are opened.
		baseform.setFirstKeyFocus(txt_vett.get("abildocs_utente"));
	}

	@Override
	public void finalize() {
		// Cleanup runs only while the exit button is enabled; otherwise the window stays open and
		// the connection is kept.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// A form shown in a dialog closes the dialog, while a form opened in a tab is removed
			// from the main tab set.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita " + gl.applic);
			// The connection is closed before the form releases its own resources.
			Globs.DB.disconnetti(conn, false);
			if (baseform != null)
				baseform.finalize();
		}
	}

}
