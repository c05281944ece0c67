/*
 * Swing maintenance form for the production phase parameters kept in the "prodfasi" table: a key
 * code, general data, an authorization area with a responsible user and a table of delegate users,
 * and six phase tabs with password flags and phase defaults. The constructor opens the connection,
 * builds every component in initialize, calls Prodfasi.findrecord, wires events in settaeventi and
 * then loads the selected row through settacampi in view mode. Toolbar clicks reach TBListener,
 * which hands this form and the main list table to the toolbar's esegui. The component maps
 * txt_vett, cmb_vett and chk_vett are keyed by the same strings used as column names when a row is
 * loaded and when scriviDB writes, and the delegate list travels as a single "~"-joined string.
 */
package program.produzione;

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
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Listin;
import program.db.aziendali.Prodfasi;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.db.generali.Utenti;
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
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class prod0050 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed as the program name to the list parameters of both tables and to DatabaseActions when
	 * saving.
	 */
	private String progname = "prod0050";
	/**
	 * Only used to build the list parameters of the main code list in initialize.
	 */
	private String tablename= "prodfasi";
	/**
	 * Opened in the constructor and shared by every lookup, list and write in this form; finalize
	 * hands it back to Globs.DB.disconnetti.
	 */
	public Connection conn = null;
	/**
	 * One shared instance: registered on the data fields through baseform.setDatiFocus and on the
	 * code field, so leaving any of them refreshes the matching description label.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Delegate users table; its model keeps one MyHashMap per row with the keys utenti_name and
	 * utenti_descript.
	 */
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;
	private MyButton btn_table_lis = null;
	private MyButton btn_table_add = null;
	private MyButton btn_table_del = null;
	private MyButton btn_table_delall = null;
	private MyTextField cell_code = null;
	private MyTextField cell_progr = null;

	/**
	 * Owns the toolbar and the stato_keys / stato_dati flags read by settaStato; it stays null
	 * until initialize runs, and settacampi returns at once while it is null.
	 */
	public Gest_Form baseform = null;


	/**
	 * On a failed connection the constructor shows an error and returns before gl, gc and the
	 * components are set, so none of the later steps run. The order matters: initialize creates
	 * the components that gc.setComponents colours and that settaeventi looks up in the maps, and
	 * settacampi comes last so a fully wired form receives the first row.
	 */
	public prod0050(Gest_Lancio agl, String conndb) {
		
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		gl = agl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		Prodfasi.findrecord(conn);
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}

	/**
	 * With comp null every lookup label is refreshed, as settacampi does after loading a row; with
	 * a component, only the lookup tied to that field runs and only when isTextChanged reports an
	 * edit. Example: leaving prodfasi_doccode after typing a new code calls Tabdoc.findrecord_obj
	 * once, which fills the doccode label; leaving a field without lookup does nothing.
	 */
	public void settaText(Component comp) {

		if ((comp == null) || 
				(comp.equals(txt_vett.get("prodfasi_codlis")) && txt_vett.get("prodfasi_codlis").isTextChanged() )) {
			Listin.findrecord_obj(conn, txt_vett.get("prodfasi_codlis"), lbl_vett.get("prodfasi_codlis"), null);
		}
		if ((comp == null) || 
				(comp.equals(txt_vett.get("prodfasi_doccode")) && txt_vett.get("prodfasi_doccode").isTextChanged() )) {
			Tabdoc.findrecord_obj(conn, txt_vett.get("prodfasi_doccode"), lbl_vett.get("prodfasi_doccode"), Globs.DEF_STRING);
		}
		if ((comp == null) || 
				(comp.equals(txt_vett.get("prodfasi_codeprot")) && txt_vett.get("prodfasi_codeprot").isTextChanged() )) {
			Tabprot.findrecord_obj(conn, txt_vett.get("prodfasi_codeprot"), lbl_vett.get("prodfasi_codeprot"), Globs.DEF_STRING);
		}
		if ((comp == null) || 
				(comp.equals(txt_vett.get("prodfasi_f5_protstam")) && txt_vett.get("prodfasi_f5_protstam").isTextChanged() )) {
			Tabprot.findrecord_obj(conn, txt_vett.get("prodfasi_f5_protstam"), lbl_vett.get("prodfasi_f5_protstam"), Globs.DEF_STRING);
		}
		if ((comp == null) || 
				(comp.equals(txt_vett.get("prodfasi_responsabile")) && txt_vett.get("prodfasi_responsabile").isTextChanged() )) {
			Utenti.findrecord_obj(txt_vett.get("prodfasi_responsabile"), lbl_vett.get("prodfasi_responsabile"), Globs.DEF_STRING);
		}
	}
	
	/**
	 * The code field follows stato_keys while every other input, button and the delegate table
	 * follow stato_dati. Five toolbar buttons (new, duplicate, delete, find list, view mode) are
	 * switched off whatever the state. The component maps are passed to gl.setKeysData only after
	 * the enabling above is done.
	 */
	public void settaStato() {

		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			if (entry.getKey().equalsIgnoreCase("prodfasi_code")) {
				entry.getValue().setEnabled(baseform.stato_keys);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}
		for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
		baseform.getToolBar().btntb_delete.setEnabled(false);
		baseform.getToolBar().btntb_findlist.setEnabled(false);
		baseform.getToolBar().btntb_viewmode.setEnabled(false);
		tableinput.setEnabled(baseform.stato_dati);
		btn_table_lis.setEnabled(baseform.stato_dati);
		btn_table_add.setEnabled(baseform.stato_dati);
		btn_table_del.setEnabled(baseform.stato_dati);
		btn_table_delall.setEnabled(baseform.stato_dati);
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);	
	}

	/**
	 * When setOpenMode returns false, only the enabled state is refreshed and the fields keep
	 * their contents. Otherwise the fields are filled from the row selected in the main list, and
	 * a null row forces puli so the form is cleared instead of dereferencing it. Any exception
	 * while filling still re-applies the enabled state before it is reported through
	 * Globs.gest_errore.
	 */
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {
			settaStato();
			return;
		}
		try {
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) {
				baseform.puli = true;
			}
			for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// With puli set, text fields and areas get "", combo boxes index 0 and check boxes
				// false; otherwise combos take the stored int as an index and check boxes the
				// stored boolean, matching what scriviDB writes.
				if (baseform.puli != true) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				if (baseform.puli != true) {
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}
			}
			for(Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (baseform.puli != true) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}
			}
			for(Map.Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				if (baseform.puli != true) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}
			}
			if (baseform.puli != true) {
				// The column holds the delegate user names joined by "~", which init splits back
				// into one table row per name.
				tableinput_model.init(row.getString("prodfasi_delegati"));
			} else {
				tableinput_model.init(null);
			}
			// Labels are refreshed only after every code field is filled, so each lookup sees the
			// loaded value; settaStato runs last to set what may be edited.
			settaText(null);
			settaStato();
		} catch (Exception ex) {
			settaStato();
			Globs.gest_errore(context, ex, true, true);
		}
	}

	/**
	 * An empty code shows a warning, puts focus back on the code field and returns false.
	 * Otherwise the code is sent as the only key to the toolbar's checknew action, and true is
	 * returned whatever that action finds.
	 */
	public Boolean checkChiavi() {
		
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("prodfasi_code").getText().isEmpty())  {
			Globs.mexbox(context, "Attenzione", msg, JOptionPane.WARNING_MESSAGE);
			txt_vett.get("prodfasi_code").requestFocusInWindow();
			return false;
		}
		ArrayList<String> val_keys = new ArrayList<String>();
		val_keys.add(txt_vett.get("prodfasi_code").getText());
		baseform.getToolBar().esegui(this, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys);
		return true;
	}
	
	/**
	 * No data checks exist; any content is accepted.
	 */
	public Boolean checkDati() {
		
		return true;
	}
	
	/**
	 * The delegate column is rebuilt from the table with "~" between names and none after the
	 * last: rows "u1", "u2", "u3" give "u1~u2~u3", a single row gives "u1" and an empty table
	 * gives "". Combo boxes are stored as their selected index, check boxes as booleans and the
	 * weight tolerance as a double. The code also goes in the where map, and the result of
	 * tab.insert(Globs.DB_ALL) is returned as is.
	 */
	public Boolean scriviDB() {
		
		boolean ret = false;
		DatabaseActions tab = null;
		String delegati = "";
		for (int count=0; count<tableinput.getRowCount(); count++) {
			delegati = delegati.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("utenti_name"))));
			if (count<tableinput.getRowCount()-1)
				delegati = delegati.concat("~");
		}
		tab = new DatabaseActions(context, conn, "prodfasi", progname);
		tab.values.put("prodfasi_code", txt_vett.get("prodfasi_code").getText());
		tab.values.put("prodfasi_doccode", txt_vett.get("prodfasi_doccode").getText());
		tab.values.put("prodfasi_geslotto", cmb_vett.get("prodfasi_geslotto").getSelectedIndex());
		tab.values.put("prodfasi_codeprot", txt_vett.get("prodfasi_codeprot").getText());
		tab.values.put("prodfasi_codlis", txt_vett.get("prodfasi_codlis").getText());
		tab.values.put("prodfasi_responsabile", txt_vett.get("prodfasi_responsabile").getText());
		tab.values.put("prodfasi_tollpeso", txt_vett.get("prodfasi_tollpeso").getDouble());
		tab.values.put("prodfasi_delegati", delegati);
		tab.values.put("prodfasi_f1_typelav", cmb_vett.get("prodfasi_f1_typelav").getSelectedIndex());
		tab.values.put("prodfasi_f1_typepro", cmb_vett.get("prodfasi_f1_typepro").getSelectedIndex());
		tab.values.put("prodfasi_f1_password", chk_vett.get("prodfasi_f1_password").isSelected());
		tab.values.put("prodfasi_f2_password", chk_vett.get("prodfasi_f2_password").isSelected());
		tab.values.put("prodfasi_f3_password", chk_vett.get("prodfasi_f3_password").isSelected());
		tab.values.put("prodfasi_f4_password", chk_vett.get("prodfasi_f4_password").isSelected());
		tab.values.put("prodfasi_f5_password", chk_vett.get("prodfasi_f5_password").isSelected());
		tab.values.put("prodfasi_f5_protstam", txt_vett.get("prodfasi_f5_protstam").getText());
		tab.values.put("prodfasi_f6_password", chk_vett.get("prodfasi_f6_password").isSelected());
		tab.where.put("prodfasi_code", txt_vett.get("prodfasi_code").getText());
		ret = tab.insert(Globs.DB_ALL);
		return ret;
	}

	/**
	 * The external-program button opens a lookup program as a dialog chosen by the focused field:
	 * uti9410 for the responsible user, ges2260 for the document code and ges2270 for both
	 * protocol fields; focus then goes back to that field. Print and find-list do nothing here.
	 * Every other button goes to esegui, and only save passes the code as the key list, the rest
	 * pass null.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("prodfasi_responsabile")) {
					MyClassLoader.execPrg(context, "uti9410", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("prodfasi_doccode")) {
					MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("prodfasi_codeprot")) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("prodfasi_f5_protstam")) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_print) {
				int openmode = baseform.getOpenMode();
				if (openmode == Globs.MODE_VIS) {
				}
			} else if (event.getSource() == baseform.getToolBar().btntb_findlist) {
			} else {
				ArrayList<String> val_keys = null;
				if (event.getSource() == baseform.getToolBar().btntb_salva) {
					val_keys = new ArrayList<String>();
					val_keys.add(txt_vett.get("prodfasi_code").getText());
				}
				baseform.getToolBar().esegui(prod0050.this, conn, (MyButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	/**
	 * Must run after initialize, since it looks up the table, the table buttons and the map
	 * entries created there.
	 */
	public void settaeventi() {
		
		baseform.setDatiFocus(focusListener);
		// Shift+Enter walks left from the selected cell to the nearest editable column. When the
		// row has none left and it is not the first row, the search restarts from the last column
		// of the row above; in the first row it settles on column 0. Example: from (2,0) col
		// becomes -1, so row 1 is scanned from its last column leftwards. With no selection,
		// setSelectedCell receives row -1 and ignores it.
		Action enterPrev = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (tableinput.getCellEditor() != null ) {
					tableinput.getCellEditor().stopCellEditing();
				}
				int row = tableinput.getSelectedRow();
				int col = tableinput.getSelectedColumn();
				col = col - 1;
				while (true) {
					for (; col >= 0; col--) {
						if (tableinput_model.isCellEditable(row, col)) {
							break;
						}
					}
					if (col < 0 && row > 0) {
						// nothing editable left in this row: continue from the end of the previous one
						row--;
						col = tableinput.getColumnCount() - 1;
						continue;
					}
					if (col < 0) {
						col = 0;
					}
					break;
				}
				tableinput_model.setSelectedCell(row, col, true);
			}
		};

		// Enter walks right to the next editable cell; past the last column it moves to column 0
		// of the next row, and after the last row it wraps to row 0. Each step moves one column or
		// wraps one row, so rows*(columns+1) steps cover the whole table once; the bound is
		// larger, e.g. 3 rows and 2 columns give (3+2)*(2+1)=15. When no editable cell is met the
		// selection is left unchanged.
		Action enterNext = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (tableinput.getCellEditor() != null ) {
					tableinput.getCellEditor().stopCellEditing();
				}
				int row = tableinput.getSelectedRow();
				int col = tableinput.getSelectedColumn();
				// scan the table at most once round, so a table without editable cells does not hang
				int maxsteps = (tableinput.getRowCount() + 2) * (tableinput.getColumnCount() + 1);
				col = col + 1;
				for (int step = 0; step < maxsteps; step++) {
					if (col < tableinput.getColumnCount()) {
						if (tableinput_model.isCellEditable(row, col)) {
							tableinput_model.setSelectedCell(row, col, true);
							return;
						}
						col++;
					} else {
						if (row == (tableinput.getRowCount()-1)) {
							row = 0;
						} else {
							row++;
						}
						col = 0;
					}
				}
			}
		};

		// The same keys are bound for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT and for the table's own
		// focused map, so Enter and Shift+Enter move between cells both when the table has focus
		// and when a child such as a cell editor has it.
		tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"),"enterPrev");			
		tableinput.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"),"enterNext");
		tableinput.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");			
		tableinput.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext"); 
		tableinput.getActionMap().put("enterPrev", enterPrev);	
		tableinput.getActionMap().put("enterNext", enterNext);			
		
		// Replaces the selected row with the user picked from the list; any running edit is
		// committed first, nothing happens without a selected row, and an empty result map leaves
		// the table unchanged.
		btn_table_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tableinput.getCellEditor() != null ) {
					tableinput.getCellEditor().stopCellEditing();
				}
				int selrow = tableinput.getSelectedRow();
				@SuppressWarnings("unused")
				int selcol = tableinput.getSelectedColumn();
				if (selrow == -1) return;
				HashMap<String, String> valoresel = Utenti.lista(gl.applic, null, null);
				if (valoresel.size() != 0) {
					tableinput_model.addRow(selrow, valoresel.get("utenti_name"));
				}
			}
		});

		// Appends the picked user through addRow with no row index, which skips rows already
		// present.
		btn_table_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HashMap<String, String> valoresel = Utenti.lista(gl.applic, null, null);
				if (valoresel.size() != 0) {
					tableinput_model.addRow(null, valoresel.get("utenti_name"));
				}
			}
		});

		// Asks for confirmation with "No" as the initial choice; only the first option, answered
		// as YES_OPTION, removes the selected row.
		btn_table_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = tableinput.getSelectedRow();
				if (selrow == -1) return;
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) return;
				tableinput_model.delRow(selrow);
			}
		});

		// Same confirmation as single delete, then the whole delegate list is emptied.
		btn_table_delall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) return;
				tableinput_model.delAllRow();
			}
		});

		// The price list and both protocol buttons are wired by their table helpers, which receive
		// the field and the label to fill; the responsible user and document buttons below are
		// wired by hand.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("prodfasi_codlis"), txt_vett.get("prodfasi_codlis"), null, null, lbl_vett.get("prodfasi_codlis"));

		// The responsible field is not editable, so this list is the way to set it; an empty user
		// name leaves the field as it was, and the label is refreshed straight away rather than
		// waiting for a focus change.
		btn_vett.get("prodfasi_responsabile").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("prodfasi_responsabile").requestFocusInWindow();
				HashMap<String, String> valoresel = Utenti.lista(gl.applic, "Lista utenti", null);
				if (valoresel.size() != 0) {
					if (valoresel.get("utenti_name").isEmpty() == false) {
						txt_vett.get("prodfasi_responsabile").setMyText(valoresel.get("utenti_name"));
						settaText(txt_vett.get("prodfasi_responsabile"));
					}
				}
			}
		});

		// The document list is restricted by GlobsBase.TABDOC_WHERE_DOCUM; the chosen tabdoc_code
		// is written to the field and its label refreshed.
		btn_vett.get("prodfasi_doccode").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("prodfasi_doccode").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_tesdoc_code";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("prodfasi_doccode").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("prodfasi_doccode"));
				}
			}
		});

		Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("prodfasi_codeprot"), txt_vett.get("prodfasi_codeprot"), null, null, lbl_vett.get("prodfasi_codeprot"));
		Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("prodfasi_f5_protstam"), txt_vett.get("prodfasi_f5_protstam"), null, null, lbl_vett.get("prodfasi_f5_protstam"));


		txt_vett.get("prodfasi_code").addFocusListener(focusListener);
		// Enter in the code field runs the key check; the other key events are left empty.
		txt_vett.get("prodfasi_code").addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					checkChiavi();
				}
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
		});
		
		Globs.gest_event(txt_vett.get("prodfasi_responsabile"), btn_vett.get("prodfasi_responsabile"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("prodfasi_doccode"), btn_vett.get("prodfasi_doccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("prodfasi_codeprot"), btn_vett.get("prodfasi_codeprot"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("prodfasi_f5_protstam"), btn_vett.get("prodfasi_f5_protstam"), baseform.getToolBar().btntb_progext);
	}
	
	/**
	 * Only focus loss matters: the component that lost focus goes to settaText, which acts only
	 * for the five lookup fields and only when their text changed.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) { }
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Rows live in vett; headers come from TABLE.lp.NAME_COLS and the key read from each row map
	 * from TABLE.lp.DATA_COLS at the same index, so both arrays, and LARGCOLS, must have the same
	 * length and order. The column count is taken from NAME_COLS alone.
	 */
	class MyTableInputModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
		ArrayList<MyHashMap> vett = null;

		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) TABLE.setModel(this);
			init(null);
		}

		/**
		 * Rebuilds the list from a "~"-joined string; split with limit -1 keeps empty parts, so
		 * "u1~~u2" produces three calls to addRow, the middle with "". Rows are added through the
		 * outer tableinput_model field, which is unassigned while this constructor runs; the
		 * constructor passes null, so that path is not reached there.
		 */
		public void init(String delegati) {
			vett = new ArrayList<MyHashMap>();
			if (delegati != null && !delegati.isEmpty()) {
				String[] vett_layouts = delegati.split("~", -1);
				for (int count=0; count<vett_layouts.length; count++) {
					tableinput_model.addRow(null, vett_layouts[count]);
				}
			}
	        super.fireTableDataChanged();
		}

		/**
		 * Each column gets the same value as minimum, current and preferred width, so LARGCOLS
		 * needs one entry per column of the table.
		 */
		public void sizeColumns() {
	        for (int x_pos=0; x_pos < TABLE.getColumnModel().getColumnCount(); x_pos++){
	       		TABLE.getColumnModel().getColumn(x_pos).setMinWidth(TABLE.lp.LARGCOLS[x_pos]);
	       		TABLE.getColumnModel().getColumn(x_pos).setWidth(TABLE.lp.LARGCOLS[x_pos]);
	       		TABLE.getColumnModel().getColumn(x_pos).setPreferredWidth(TABLE.lp.LARGCOLS[x_pos]);
	        }
		}

		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}
		
		/**
		 * findColumn matches header names from NAME_COLS, while getColIndex matches data keys from
		 * DATA_COLS: "Utente" and "utenti_name" both give 0 here. Both return -1 when nothing
		 * matches.
		 */
		public Integer getColIndexModel(String columnName) {

			int columnIndex = -1;
			columnIndex = super.findColumn(columnName);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {

			int columnIndex = -1;
			for (int x_pos=0; x_pos<TABLE.lp.DATA_COLS.length; x_pos++) {
				if (TABLE.lp.DATA_COLS[x_pos].equals(columnName)) {
					columnIndex = x_pos;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		/**
		 * The class of a column is taken from the first row's value; an empty list, a missing key
		 * or a null value give Object.
		 */
		public Class getColumnClass(int columnIndex) {

			if (vett == null)
				return Object.class;

			if ((vett.size()>0) && (vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex]))) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else
					return Object.class;
			} else
				return Object.class;
		}

		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Out-of-range rows or columns are ignored without error, which the Enter actions and
		 * addRow rely on at the edges of the table. Only with focustable set does the table also
		 * receive focus through baseform.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {

			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {				
				return;
			}
			if (focustable == true) baseform.setFocus(TABLE);
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		
		/**
		 * Rows past the end give "", a missing key or a null value gives null, and any other
		 * value, Integer, Double, String or not, is returned as stored.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			Object ret = null;
			if (rowIndex >= vett.size())
				return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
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

		/**
		 * After storing the value, an edit of the utenti_name column looks the user up again; the
		 * description is first set to Globs.STR_NODATA so it stays so when no record comes back or
		 * reading it fails. The whole table is then repainted and the edited cell reselected
		 * without moving focus through baseform.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			if (columnIndex == getColIndex("utenti_name")) {
				String utenti_name = vett.get(rowIndex).getString("utenti_name");
				ResultSet utenti = Utenti.findrecord(utenti_name);
				vett.get(rowIndex).put("utenti_descript", Globs.STR_NODATA);
				if (utenti != null) {
					try {
						vett.get(rowIndex).put("utenti_descript", utenti.getString("utenti_descript"));
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						try {
							utenti.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}
	        super.fireTableDataChanged(); 
	        setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}
		
		/**
		 * A null name is ignored. The description is looked up as in setValueAt, falling back to
		 * Globs.STR_NODATA. Without an index the row is appended unless vett.contains finds a
		 * match, in which case only the first cell is selected; with an index the row at that
		 * position is replaced.
		 */
		public void addRow(Integer numrow, String utenti_name) {

			if (utenti_name == null) return;
			MyHashMap row = new MyHashMap();
			row.put("utenti_name", utenti_name);
			row.put("utenti_descript", new String(""));
			ResultSet utenti = Utenti.findrecord(utenti_name);
			row.put("utenti_descript", Globs.STR_NODATA);
			if (utenti != null) {
				try {
					row.put("utenti_descript", utenti.getString("utenti_descript"));
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					try {
						utenti.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			if (numrow==null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount()-1, 0, false);
			} else if (numrow!=null) {
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, 0, false);
			} else {
				setSelectedCell(0, 0, false);
			}
			TABLE.requestFocusInWindow();
		}

		/**
		 * An index beyond the list removes nothing.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size())
				vett.remove(rowIndex);
	        super.fireTableRowsDeleted(rowIndex, rowIndex);			
		}
	
		/**
		 * A new empty list is used instead of clearing the old one.
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
	        super.fireTableDataChanged();			
		}
	
		/**
		 * A cell is editable only in a real row and when its column has a cell editor set on the
		 * column model, so editability is decided by how MyTableInput configures its columns.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
		 	if (rowIndex < 0) return false;
		 	else if (vett != null) {
		 		if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
		 			return false;
		 		} else {
		 			return true;
		 		}
		 	} else {
		 		return false;
		 	}
		}

		/**
		 * Euclid's algorithm: gcd(4,2) becomes gcd(2,0), which returns 2.
		 */
		private int gcd(int i, int j) {
			return (j==0) ? i : gcd(j, i%j);
		}
			 
		/**
		 * Rotates the sublist from a up to b (exclusive) right by shift, in place, by following
		 * gcd(size, r) cycles in which each position takes the element r places ahead. Example:
		 * a=0, b=4, shift=1 gives size 4, r 3 and a single cycle, turning [A,B,C,D] into
		 * [D,A,B,C]. A shift of 0 makes every cycle a single position, so nothing moves.
		 */
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {

			int size = b - a;
			int r = size - shift;
			int g = gcd(size, r);
			for(int i=0; i<g; i++) {
				int to = i;
				MyHashMap tmp = v.get(a+to);
				for(int from=(to+r)%size; from != i; from=(to+r)%size) {
					v.set(a+to, v.get(a+from));
					to = from;
				}
				v.set(a+to, tmp);
			}
		}
			 
		/**
		 * Moves the block of rows start..end so that it begins at row to. Example: start=1, end=2,
		 * to=3 gives shift 2 and rotates rows 1..4 from [A,B,C,D] to [C,D,A,B], so A and B land at
		 * rows 3 and 4. A negative shift rotates from to through end instead: moving row 2 to row
		 * 0 turns rows 0..2 [A,B,C] into [C,A,B].
		 */
		public void moveRow(int start, int end, int to) {

			int shift = to - start;
			int first, last;
			if(shift < 0) {
			     first = to;
			     last = end;
			} else {
			     first = start;
				 last = to + end - start ;
			}
			rotate(vett, first, last + 1, shift);
			super.fireTableRowsUpdated(first, last);
		}
	}

	/**
	 * The main list shows only prodfasi_code, ordered by it. Gest_Table must exist before
	 * Gest_Form, which receives it together with the toolbar listener.
	 */
	public void initialize() {
		
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] { 55 };
		lp.NAME_COLS = new String[] { "Codice" };
		lp.DB_COLS = new String[] { "prodfasi_code" };
		lp.QUERY_COLS = "*";
		lp.GROUPBY = "" ;
		lp.ORDERBY = " ORDER BY prodfasi_code" ;
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		baseform = new Gest_Form(context, conn, new TBListener(), gest_table, gl);
		MyPanel panel_code = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_code = new MyLabel(panel_code, 1, 0, "Codice Parametro", 4, null);
		txt_vett.put("prodfasi_code", new MyTextField(panel_code, 15, "W010", null));
		// The code panel is hidden, so its field takes part in the key checks and saves without
		// being shown.
		panel_code.setVisible(false);

		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", JTabbedPane.TOP, false, false, false);
		// Tab indices 0 to 5 created here are the ones read back below through panel_tabs.get, so
		// the two sets must stay in step.
		baseform.creapaneltabs(0, null, "Fase 1");
		baseform.creapaneltabs(1, null, "Fase 2");
		baseform.creapaneltabs(2, null, "Fase 3");
		baseform.creapaneltabs(3, null, "Fase 4");
		baseform.creapaneltabs(4, null, "Fase 5");
		baseform.creapaneltabs(5, null, "Fase 6");
		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		MyPanel panel_datigen = new MyPanel(baseform.panel_corpo, null, "Dati Generali");
		panel_datigen.setLayout(new BoxLayout(panel_datigen, BoxLayout.PAGE_AXIS));

		MyPanel panel_doccode = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 2, 5), null);
		new MyLabel(panel_doccode, 1, 25, "Documento di Magazzino", null, null);
		txt_vett.put("prodfasi_doccode", new MyTextField(panel_doccode, 10, "W010", null));
		btn_vett.put("prodfasi_doccode", new MyButton(panel_doccode, 0, 0, null, null, "Lista Documenti", KeyEvent.VK_UNDEFINED));
		lbl_vett.put("prodfasi_doccode", new MyLabel(panel_doccode, 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_geslotto = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 2, 5), null);
		new MyLabel(panel_geslotto, 1, 25, "Tipo di Gestione Lotto", null, null);
		cmb_vett.put("prodfasi_geslotto", new MyComboBox(panel_geslotto, 40, GlobsBase.LOTTOMODE_ITEMS));
		new MyLabel(panel_geslotto, 1, 20, "Codice Protocollo Lotto", 4, null);
		txt_vett.put("prodfasi_codeprot", new MyTextField(panel_geslotto, 10, "W010", null));
		btn_vett.put("prodfasi_codeprot", new MyButton(panel_geslotto, 0, 0, null, null, "Lista protocolli", KeyEvent.VK_UNDEFINED));
		lbl_vett.put("prodfasi_codeprot", new MyLabel(panel_geslotto, 1, 30, "", null, Globs.LBL_BORD_1));

		MyPanel panel_tolpeso = new MyPanel(panel_datigen, new FlowLayout(FlowLayout.LEFT, 2, 5), null);
		new MyLabel(panel_tolpeso, 1, 25, "Tolleranza Kg Previsti/Kg Effettivi", 2, null);
		txt_vett.put("prodfasi_tollpeso", new MyTextField(panel_tolpeso, 10, "N004.N003", null));
		new MyLabel(panel_tolpeso, 1, 40, "Listino Materie Prime e Componenti", 4, null);
		txt_vett.put("prodfasi_codlis", new MyTextField(panel_tolpeso, 10, "W010", null));
		btn_vett.put("prodfasi_codlis", new MyButton(panel_tolpeso, 0, 0, null, null, "Elenco dei Listini", KeyEvent.VK_UNDEFINED));
		lbl_vett.put("prodfasi_codlis", new MyLabel(panel_tolpeso, 1, 30, "", null, Globs.LBL_BORD_1));

		baseform.panel_corpo.add(Box.createVerticalStrut(20));
		MyPanel panel_autorizz = new MyPanel(baseform.panel_corpo, null, "Autorizzazioni");
		panel_autorizz.setLayout(new BoxLayout(panel_autorizz, BoxLayout.PAGE_AXIS));
		MyPanel panel_responsabile = new MyPanel(panel_autorizz, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_responsabile, 1, 22, "Responsabile Produzione", 2, null);
		txt_vett.put("prodfasi_responsabile", new MyTextField(panel_responsabile, 15, "W040", null));
		// Read-only so the responsible user can only be chosen from the user list.
		txt_vett.get("prodfasi_responsabile").setEditable(false);
		btn_vett.put("prodfasi_responsabile", new MyButton(panel_responsabile, 0, 0, null, null, "Lista Utenti", KeyEvent.VK_UNDEFINED));
		lbl_vett.put("prodfasi_responsabile", new MyLabel(panel_responsabile, 1, 50, "", null, Globs.LBL_BORD_1));
		
		MyPanel panel_delegati = new MyPanel(panel_autorizz, null, "Lista Delegati");
		panel_delegati.setLayout(new BoxLayout(panel_delegati, BoxLayout.PAGE_AXIS));
		int btn_height = 18;
		int btn_width = 18;
		MyPanel panel_tableinput = new MyPanel(panel_delegati, null, null);
		panel_tableinput.setLayout(new BoxLayout(panel_tableinput, BoxLayout.PAGE_AXIS));
		MyPanel gest_tableinput_tasti = new MyPanel(panel_tableinput, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		// The table buttons do not take focus when pressed, so keyboard focus stays where it was,
		// such as in the delegate table.
		btn_table_lis = new MyButton(gest_tableinput_tasti, btn_height, btn_width, "binocolo.png", null, null, KeyEvent.VK_ENTER);
		btn_table_lis.setFocusable(false);
		btn_table_add = new MyButton(gest_tableinput_tasti, btn_height, btn_width, "segno_piu.png", null, null, 40);
		btn_table_add.setFocusable(false);
		btn_table_del = new MyButton(gest_tableinput_tasti, btn_height, btn_width, "segno_meno.png", null, null, 40);
		btn_table_del.setFocusable(false);
		btn_table_delall = new MyButton(gest_tableinput_tasti, btn_height, btn_width, "no.png", null, null, KeyEvent.VK_UNDEFINED);
		btn_table_delall.setFocusable(false);
		
		// No table name is given because this table is filled in memory; DATA_COLS supplies the
		// keys of each row map, aligned with the headers and widths.
		ListParams lp_contrmerci = new ListParams(null);
		lp_contrmerci.PRG_NAME = progname;
		lp_contrmerci.LISTNAME = "table_delegati";
		lp_contrmerci.LARGCOLS = new Integer[] { 100, 300 };
		lp_contrmerci.NAME_COLS = new String[] { "Utente", "Descrizione" };
		lp_contrmerci.DATA_COLS = new String[] { "utenti_name", "utenti_descript" };
		tableinput = new MyTableInput(gl, gc, lp_contrmerci);
		// The model attaches itself to the table in its constructor, and widths are applied only
		// after that.
		tableinput_model = new MyTableInputModel(tableinput);
		tableinput_model.sizeColumns();
		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		scrollpane_tableinput.setPreferredSize(new Dimension(500, 150));
		panel_tableinput.add(scrollpane_tableinput);

		MyPanel panel_f1 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_f1.setLayout(new BoxLayout(panel_f1, BoxLayout.PAGE_AXIS));
		panel_f1.add(Box.createVerticalStrut(20));
		pnl_vett.put("prodfasi_f1_password", new MyPanel(panel_f1, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		chk_vett.put("prodfasi_f1_password", new MyCheckBox(pnl_vett.get("prodfasi_f1_password"), 1, 0, "Richiesta Password", false));
		MyPanel panel_params = new MyPanel(panel_f1, null, "Parametri predefiniti");
		panel_params.setLayout(new BoxLayout(panel_params, BoxLayout.PAGE_AXIS));
		MyPanel panel_params_1 = new MyPanel(panel_params, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		@SuppressWarnings("unused")
		MyLabel lbl_f1_tipolav = new MyLabel(panel_params_1, 1, 22, "Tipo di lavorazione", null, null);
		cmb_vett.put("prodfasi_f1_typelav", new MyComboBox(panel_params_1, 40, GlobsProd.PRODTES_TYPELAV_ITEMS));
		@SuppressWarnings("unused")
		MyLabel lbl_f1_tipopro = new MyLabel(panel_params_1, 1, 22, "Tipo di Prodotto", 4, null);
		cmb_vett.put("prodfasi_f1_typepro", new MyComboBox(panel_params_1, 40, GlobsProd.PRODTES_PROTYPE_ITEMS));

		MyPanel panel_f2 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_f2.setLayout(new BoxLayout(panel_f2, BoxLayout.PAGE_AXIS));
		panel_f2.add(Box.createVerticalStrut(20));
		pnl_vett.put("prodfasi_f2_password", new MyPanel(panel_f2, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		chk_vett.put("prodfasi_f2_password", new MyCheckBox(pnl_vett.get("prodfasi_f2_password"), 1, 0, "Richiesta Password", false));

		MyPanel panel_f3 = new MyPanel(baseform.panel_tabs.get(2), null, null);
		panel_f3.setLayout(new BoxLayout(panel_f3, BoxLayout.PAGE_AXIS));
		panel_f3.add(Box.createVerticalStrut(20));
		pnl_vett.put("prodfasi_f3_password", new MyPanel(panel_f3, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		chk_vett.put("prodfasi_f3_password", new MyCheckBox(pnl_vett.get("prodfasi_f3_password"), 1, 0, "Richiesta Password", false));

		MyPanel panel_f4 = new MyPanel(baseform.panel_tabs.get(3), null, null);
		panel_f4.setLayout(new BoxLayout(panel_f4, BoxLayout.PAGE_AXIS));
		panel_f4.add(Box.createVerticalStrut(20));
		pnl_vett.put("prodfasi_f4_password", new MyPanel(panel_f4, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		chk_vett.put("prodfasi_f4_password", new MyCheckBox(pnl_vett.get("prodfasi_f4_password"), 1, 0, "Richiesta Password", false));

		MyPanel panel_f5 = new MyPanel(baseform.panel_tabs.get(4), null, null);
		panel_f5.setLayout(new BoxLayout(panel_f5, BoxLayout.PAGE_AXIS));
		panel_f5.add(Box.createVerticalStrut(20));
		pnl_vett.put("prodfasi_f5_password", new MyPanel(panel_f5, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		chk_vett.put("prodfasi_f5_password", new MyCheckBox(pnl_vett.get("prodfasi_f5_password"), 1, 0, "Richiesta Password", false));
		pnl_vett.put("prodfasi_f5_protstam", new MyPanel(panel_f5, new FlowLayout(FlowLayout.LEFT, 5, 5), "Parametri"));
		@SuppressWarnings("unused")
		MyLabel lbl_f5_protstam = new MyLabel(pnl_vett.get("prodfasi_f5_protstam"), 2, 25, "Protocollo Commessa Stampaggio", null, null);
		txt_vett.put("prodfasi_f5_protstam", new MyTextField(pnl_vett.get("prodfasi_f5_protstam"), 12, "W010", null));
		btn_vett.put("prodfasi_f5_protstam", new MyButton(pnl_vett.get("prodfasi_f5_protstam"), 0, 0, null, null, "Lista protocolli", KeyEvent.VK_UNDEFINED));
		lbl_vett.put("prodfasi_f5_protstam", new MyLabel(pnl_vett.get("prodfasi_f5_protstam"), 1, 40, "", null, Globs.LBL_BORD_1));

		MyPanel panel_f6 = new MyPanel(baseform.panel_tabs.get(5), null, null);
		panel_f6.setLayout(new BoxLayout(panel_f6, BoxLayout.PAGE_AXIS));
		panel_f6.add(Box.createVerticalStrut(20));
		pnl_vett.put("prodfasi_f6_password", new MyPanel(panel_f6, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		chk_vett.put("prodfasi_f6_password", new MyCheckBox(pnl_vett.get("prodfasi_f6_password"), 1, 0, "Richiesta Password", false));

		// Sets the code field as the first field to focus on the key side of the form.
		baseform.setFirstKeyFocus(txt_vett.get("prodfasi_code"));
	}
	
	/**
	 * Runs only while the exit button is enabled: it closes the dialog or removes the tab,
	 * releases the connection and then finalizes the form.
	 */
	public void finalize() {
				
		if (baseform.getToolBar().btntb_exit.isEnabled()) {
			// The exact class is compared, so a subclass of JDialog takes the tab-removal branch.
			if (context.getTopLevelAncestor().getClass() == JDialog.class) {
				((JDialog) context.getTopLevelAncestor()).dispose();
			} else {
				Main.tabprog.remove(context);
			}
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn, false);
			if (baseform != null) baseform.finalize();
		}
	}
}
