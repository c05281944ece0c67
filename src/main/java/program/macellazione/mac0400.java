/*
 * Swing form that edits one stored set of defaults for slaughtering applications: a species, three
 * slaughterhouse codes, a slaughterer code and a list of owner codes. The constructor opens the
 * company database and inserts a profile coded "default" when Macdef.findpredef finds none. It
 * then builds the widgets in initialize, attaches listeners in settaeventi, and loads data through
 * settacampi, which copies the selected gest_table row into the field maps and ends with settaText
 * and settaStato. The owner list is held by the inner table model as rows of code and name, and is
 * read from and saved to one tilde-separated string column. Focus loss and the lookup buttons
 * refresh the name labels from Tabmat and Clifor queries on the shared connection, which finalize
 * closes.
 */
package program.macellazione;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Macdef;
import program.db.aziendali.Tabmat;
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
 * Overrides the Application hooks initialize, settaeventi, settacampi, settaStato, settaText,
 * checkChiavi, checkDati, scriviDB and finalize. The component maps txt_vett, cmb_vett, chk_vett,
 * txa_vett and btn_vett, along with gest_table, gc, gl and context, are inherited and are filled
 * in here.
 */
public class mac0400 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to DatabaseActions and to both ListParams so inserts, updates and lists are tagged
	 * with this screen.
	 */
	private String progname = "mac0400";
	private String tablename = "macdef";
	/**
	 * Opened in the constructor and used by every lookup and write in this screen, including the
	 * inner table model, and released in finalize. If it stays null, the constructor returns
	 * before any component exists.
	 */
	public Connection conn = null;

	/**
	 * Installed on the data fields through baseform.setDatiFocus so that leaving a field
	 * recomputes the name labels.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * These four labels show the name that belongs to the code typed in the field beside them;
	 * they are display only and are never saved.
	 */
	private MyLabel lbl_matmac_des = null;
	private MyLabel lbl_matsez_des = null;
	private MyLabel lbl_matlav_des = null;
	private MyLabel lbl_macell_des = null;
	
	/**
	 * Owner list editor; its rows live in tableinput_model, not in the JTable itself.
	 */
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;
	private MyButton btn_table_lis = null;
	private MyButton btn_table_add = null;
	private MyButton btn_table_del = null;
	private MyButton btn_table_delall = null;
	
	/**
	 * Built in initialize. Its stato_keys and stato_dati flags drive every setEnabled call in
	 * settaStato.
	 */
	public Gest_Form baseform = null;

	/**
	 * Clears the label and then, only for a non-empty code, looks the code up in Tabmat. An empty
	 * code leaves the label blank and runs no query. A code with no match shows Globs.STR_NODATA,
	 * and a match shows its tabmat_ragsoc column.
	 */
	private void descr_mattatoi(MyTextField codice, MyLabel descriz) {

		descriz.setText("");
		try {

			ResultSet tabmat = null;
			if (!codice.getText().isEmpty()) {
				tabmat = Tabmat.findrecord(conn , codice.getText());

				// The placeholder is written before the null check, so a lookup that finds nothing
				// leaves it in place.
				descriz.setText(Globs.STR_NODATA);
				if (tabmat != null) descriz.setText(tabmat.getString("tabmat_ragsoc"));
			}
			
			// tabmat is non-null only when a query ran and returned a result, so only that case is
			// closed.
			if (tabmat !=null) tabmat.close();
		} catch (SQLException e) {

			// SQL failures are reported through the shared error handler, and the label keeps
			// whatever was last written to it.
			Globs.gest_errore(context, e, true, false);
		}
	}

	//Costruttore
	public mac0400(Gest_Lancio gl, String args) {

		// Opens a connection to the company database (DBAZI); every later query and the
		// default-profile insert depend on it.
		conn = Globs.DB.connetti(Database.DBAZI , Database.multiConn);
				
				if (conn == null) {

					// With no connection nothing else is built, so baseform stays null.
					Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
					return;

				}
				
				// gl is stored before initialize because Gest_Table, Gest_Form and the list
				// dialogs all read it.
				mac0400.this.gl = gl;
				
				//imposto il modello di default
				if (Macdef.findpredef(conn) == null) {
					
					// Creates the profile when none exists, so that the form always has a row to
					// load; only the code column is supplied.
					DatabaseActions tab = new DatabaseActions(context, conn, "macdef", progname);
					tab.values.put("macdef_codemacdef", "default");
					tab.insert(Globs.DB_INS);
				}
				
				// Order matters here: initialize creates baseform and every widget,
				// gc.setComponents can only style widgets that already exist, and settaeventi
				// attaches listeners to buttons that initialize created.
				gc = new Gest_Color(gl.applic);
		    	initialize();
		    	gc.setComponents(this);
		    	settaeventi();
		    	
		    	//per le applicazioni tipo macellazione
		    	if (!GlobsMac.setComboSpecie(conn,cmb_vett.get("macdef_defspecie"))) {
		    		
		    		Globs.mexbox(context, "Attenzione", "Non esiste la tabella della Specie e Categorie Animali!", JOptionPane.WARNING_MESSAGE);
		    		// Without a species table, the fields are shown in MODE_VIS_NULL and no values
		    		// are copied in.
		    		settacampi(Globs.MODE_VIS_NULL , false);
		    	}
		    	else
		    		settacampi(Globs.MODE_VIS , true);

	}

	//Scrive la descrizione nelle lbl
	@Override
	public void settaText(Component comp) {
		
		// The three slaughterhouse labels are recomputed on every call, each with its own Tabmat
		// query.
		descr_mattatoi(txt_vett.get("macdef_defmatmac"), lbl_matmac_des);
		descr_mattatoi(txt_vett.get("macdef_defmatlav"), lbl_matlav_des);
		descr_mattatoi(txt_vett.get("macdef_defmatsez"), lbl_matsez_des);
		
		// The slaughterer lookup runs only on a full refresh (comp null) or when the slaughterer
		// field itself reports changed text. This avoids a supplier query on every unrelated focus
		// change.
		if (comp == null || (comp.equals(txt_vett.get("macdef_defmacell")) && txt_vett.get("macdef_defmacell").isTextChanged())) {

			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR, txt_vett.get("macdef_defmacell"), lbl_macell_des , null);
		}
		
	}
	//imposta lo stato dei componenti
	@Override
	public void settaStato() {

		//TXT
		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			
			// Only the profile code follows the key-editing flag; every other text field follows
			// the data-editing flag.
			if (entry.getKey().equalsIgnoreCase("macdef_codemacdef"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		//CMB
		Iterator<Entry<String, MyComboBox>> iter_cmb = cmb_vett.entrySet().iterator();
		while(iter_cmb.hasNext())
			iter_cmb.next().getValue().setEnabled(baseform.stato_dati);

		//CHK
		Iterator<Entry<String, MyCheckBox>> iter_chk = chk_vett.entrySet().iterator();
		while(iter_chk.hasNext())
			iter_chk.next().getValue().setEnabled(baseform.stato_dati);

		//TXA
		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		//BTN
		Iterator<Entry<String, MyButton>> iter_btn = btn_vett.entrySet().iterator();
		while(iter_btn.hasNext())
			iter_btn.next().getValue().setEnabled(baseform.stato_dati);
		
		// Exit stays enabled in every mode; finalize checks this button before it closes anything.
		baseform.getToolBar().btntb_exit.setEnabled(true);
		
		// Creating, duplicating, navigating, deleting, list searching and view switching are
		// switched off in every mode, whatever flags baseform holds.
		baseform.getToolBar().btntb_nuovo.setEnabled(false);
		baseform.getToolBar().btntb_duplica.setEnabled(false);
			
		baseform.getToolBar().btntb_first.setEnabled(false);
		baseform.getToolBar().btntb_prev.setEnabled(false);
		baseform.getToolBar().btntb_next.setEnabled(false);
		baseform.getToolBar().btntb_last.setEnabled(false);

		baseform.getToolBar().btntb_delete.setEnabled(false);
		baseform.getToolBar().btntb_findlist.setEnabled(false);
		
		baseform.getToolBar().btntb_viewmode.setEnabled(false);
		
		// The owner table and its four buttons follow the same data flag as the plain fields.
		tableinput.setEnabled(baseform.stato_dati);
		btn_table_lis.setEnabled(baseform.stato_dati);
		btn_table_add.setEnabled(baseform.stato_dati);
		btn_table_del.setEnabled(baseform.stato_dati);
		btn_table_delall.setEnabled(baseform.stato_dati);
		
		// All component maps are handed to the launcher with OPT_NULL after their enabled state
		// has been set.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett,  cmb_vett,  chk_vett,  rad_vett, pnl_vett);
		
	}

	//setta i campi con i valori padre --> figlio
	@Override
	public void settacampi(int openmode, boolean settaval) {

		// Guards calls made before initialize has created baseform.
		if (baseform == null) return;
		// When setOpenMode returns false, only the enabled state is refreshed and no values are
		// copied into the fields.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (ret == false) {settaStato();return;}
		try {

			// The values come from the row selected in gest_table. With no row selected, puli is
			// forced true, so every field is cleared instead of read.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;

			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				
				if (baseform.puli == false)
					entry.getValue().setMyText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}
			
			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				
				// When clearing, the combos keep their current selection; only text, check and
				// text-area fields are reset.
				if (baseform.puli == false) {
					// Every other combo takes its stored integer as a list index. The species is
					// stored as text, so here it only gets index 0 and is selected by value
					// further down.
					if (!entry.getKey().equalsIgnoreCase("macdef_defspecie"))
						entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
					else
						entry.getValue().setSelectedIndex(0);
				}
			}

			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())	{
				
				if (baseform.puli == false)
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				else
					entry.getValue().setSelected(false);
			}

			for (Entry<String, MyTextArea> entry : txa_vett.entrySet()) {
				
				if (baseform.puli == false)
					entry.getValue().setText(row.getString(entry.getKey()));
				else
					entry.getValue().setText("");
			}

			if (baseform.puli == false) {

				// An empty stored species falls back to the first item; otherwise the item whose
				// value equals the stored text is selected.
				if (!row.getString("macdef_defspecie").isEmpty()) {
					cmb_vett.get("macdef_defspecie").setSelectedItem(row.getString("macdef_defspecie"));
				}
				else
					cmb_vett.get("macdef_defspecie").setSelectedIndex(0);
				
				// Rebuilds the owner rows from the stored string. For example, "12~7" becomes two
				// rows, codes 12 and 7, each with its looked-up name.
				tableinput_model.init(row.getString("macdef_defpropbdn"));
			}
			else
				tableinput_model.init(null);

			// comp is passed as null so that the slaughterer label is recomputed together with the
			// three slaughterhouse labels.
			settaText(null);
			settaStato();

		} catch (Exception e) {

			// On any failure the enabled state is still refreshed before the error is shown, so
			// the toolbar never stays stale.
			settaStato();
			Globs.gest_errore(context, e, true, true);
		}
	}

	//controlla che i dati inseriti siano corretti per il salvataggio
	@Override
	public Boolean checkChiavi() {

		// No key validation is done; saving is never blocked here.
		return true;
	}

	@Override
	public Boolean checkDati() {

		// No data validation is done either.
		return true;
	}

	//memorizza i dati del profilo
	@Override
	public Boolean scriviDB() {
		
		boolean ret = false;
		
		// The owner codes are joined with "~" in table order and no trailing separator. Rows with
		// codes 12, 7 and 30 give "12~7~30", and an empty table leaves the Globs.DEF_STRING value.
		// The separator matches the split in MyTableInputModel.init.
		String defpropbdn = Globs.DEF_STRING;
		for (int count = 0; count < tableinput.getRowCount(); count++) {
			
			defpropbdn = defpropbdn.concat(String.valueOf(tableinput_model.getValueAt(count, tableinput_model.getColIndex("clifor_code"))));
			if (count < tableinput.getRowCount() -1) defpropbdn = defpropbdn.concat("~");
		}
		
		DatabaseActions tab = new DatabaseActions(context, conn, "macdef", progname);

		// Null values are left out of the update, so the code, description and note keep their
		// stored values.
		tab.values.put("macdef_codemacdef", null); 
		tab.values.put("macdef_descript" , null); 

		// The species is saved as the text of the selected item, which is the form settacampi uses
		// to reselect it.
		tab.values.put("macdef_defspecie", cmb_vett.get("macdef_defspecie").getSelectedItem().toString());
		tab.values.put("macdef_defmatmac", txt_vett.get("macdef_defmatmac").getText()); 
		tab.values.put("macdef_defmatsez", txt_vett.get("macdef_defmatsez").getText()); 
		tab.values.put("macdef_defmatlav", txt_vett.get("macdef_defmatlav").getText());
		// The slaughterer code is saved as a number, unlike the three slaughterhouse codes, which
		// are saved as text.
		tab.values.put("macdef_defmacell", txt_vett.get("macdef_defmacell").getInt()); 
		tab.values.put("macdef_defpropbdn", defpropbdn); 
		tab.values.put("macdef_note" , null); 

		// A null condition is left out as well, so the update applies to the single profile that
		// the screen keeps.
		tab.where.put("macdef_codemacdef", null);

		// The screen returns whatever the update reports.
		ret = tab.update();
		return ret;
	}

	//Listener dei bottoni standard della toolbar
	private class TBListener implements ActionListener {

		/**
		 * The external-program button opens mac0200 as a dialog when focus is in one of the three
		 * slaughterhouse fields, then puts focus back. Every other toolbar button except list
		 * search is sent to the toolbar's esegui with this screen, the connection and gest_table.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {
    			
    			//anagrafica mattatoi
				if (getCompFocus() == txt_vett.get("macdef_defmatmac")) MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("macdef_defmatsez")) MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
				if (getCompFocus() == txt_vett.get("macdef_defmatlav")) MyClassLoader.execPrg(context, "mac0200", "", Gest_Lancio.VISMODE_DLG);
				
				getCompFocus().requestFocusInWindow();
    		}
			else if (event.getSource() != baseform.getToolBar().btntb_findlist) {
				
				// No key values are passed to esegui.
				ArrayList<String> val_keys = null;
				baseform.getToolBar().esegui(mac0400.this, conn, (JButton) event.getSource(), gest_table, val_keys);
			}
		}
	}

	//setta gli eventi
	@Override
	public void settaeventi() {

		// Registers the focus listener with baseform's data fields.
		baseform.setDatiFocus(focusListener);
		
		// Picks an owner and writes it over the selected row, or appends it when no row is
		// selected.
		btn_table_lis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e) {
				
				// Any cell edit still open is committed first, so the selected row reflects what
				// was typed before it is overwritten.
				if (tableinput.getCellEditor() != null) tableinput.getCellEditor().stopCellEditing();
				int selrow = tableinput.getSelectedRow();
				tableinput.getSelectedColumn();

				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Selezione Proprietari", Clifor.TYPE_FOR, null);
				// An empty selection result leaves the table unchanged.
				if (valoresel.size() == 0) return;
				
				// selrow -1 becomes null, which makes addRow append instead of replace.
				tableinput_model.addRow(selrow == -1 ? null : selrow, Globs.chartoint(valoresel.get("clifor_code")));
				
			}
		});
		
		// Always appends; addRow itself skips codes equal to Globs.DEF_INT and rows already in the
		// list.
		btn_table_add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e) {

				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Selezione Proprietari", Clifor.TYPE_FOR, null);
				if (valoresel.size() == 0) return;
				
				tableinput_model.addRow(null, Globs.chartoint(valoresel.get("clifor_code")));
			}
		});
		
		// Deletes the selected row after confirmation and does nothing when no row is selected.
		btn_table_del.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e) {
				
				int selrow = tableinput.getSelectedRow();
				if (selrow == -1) return;
				
				Object[] opt = {"    Si    ", "    No    "};
				// The default option is opt[1] ("No"), so pressing Enter on the dialog does not
				// delete.
				int retmsg = Globs.optbox(context,
											"Attenzione",
											"Confermi la cancellazione della riga selezionata?\n",
											JOptionPane.WARNING_MESSAGE,
											JOptionPane.YES_NO_OPTION,
											null,
											opt,
											opt[1]);

					if (retmsg != JOptionPane.YES_OPTION) return;
				
					tableinput_model.delRow(selrow);
			}
		});
		
		// Empties the whole owner list after a confirmation whose default answer is "No".
		btn_table_delall.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent e) {
				
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context,
											"Attenzione",
											"Confermi la cancellazione di tutte le righe della lista?\n",
											JOptionPane.WARNING_MESSAGE,
											JOptionPane.YES_NO_OPTION,
											null,
											opt,
											opt[1]);

					if (retmsg != JOptionPane.YES_OPTION) return;
				
					tableinput_model.delAllRow();
			}
		});
		
		// Focus moves to the code field before the list opens, so the following focus events and
		// refreshes concern this field.
		btn_vett.get("macdef_defmatmac").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent event) {

				txt_vett.get("macdef_defmatmac").requestFocusInWindow();

				//finestra di selezione
				HashMap<String, String> valoresel = Tabmat.lista(conn , gl.applic, "Lista Mattatoi", null);
				if (valoresel.size() == 0) return;

				// A selection with an empty code leaves both the field and its label unchanged.
				if (!valoresel.get("tabmat_code").isEmpty()) {

					txt_vett.get("macdef_defmatmac").setText(valoresel.get("tabmat_code"));
					lbl_matmac_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});
		
		btn_vett.get("macdef_defmatsez").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent event) {

				txt_vett.get("macdef_defmatsez").requestFocusInWindow();
				
				//finestra di selezione
				HashMap<String, String> valoresel = Tabmat.lista(conn , gl.applic, "Lista Mattatoi", null);
				if (valoresel.size() == 0) return;

				if (!valoresel.get("tabmat_code").isEmpty()) {

					txt_vett.get("macdef_defmatsez").setText(valoresel.get("tabmat_code"));
					lbl_matsez_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});
		
		btn_vett.get("macdef_defmatlav").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent event) {

				txt_vett.get("macdef_defmatlav").requestFocusInWindow();
				
				//finestra di selezione
				HashMap<String, String> valoresel = Tabmat.lista(conn , gl.applic, "Lista Mattatoi", null);
				if (valoresel.size() == 0) return;

				if (!valoresel.get("tabmat_code").isEmpty()) {

					txt_vett.get("macdef_defmatlav").setText(valoresel.get("tabmat_code"));
					lbl_matlav_des.setText(valoresel.get("tabmat_ragsoc"));
				}
			}
		});
		
		// Unlike the slaughterhouse pickers, this one copies the returned code and name without
		// checking for an empty code.
		btn_vett.get("macdef_defmacell").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed (ActionEvent event) {

				txt_vett.get("macdef_defmacell").requestFocusInWindow();
				
				//finestra di selezione
				HashMap<String, String> valoresel = Clifor.lista(conn , gl.applic, "Lista macellatori", Clifor.TYPE_FOR, null);
				if (valoresel.size() == 0) return;

				txt_vett.get("macdef_defmacell").setText(valoresel.get("clifor_code"));
				lbl_macell_des.setText(valoresel.get("clifor_ragsoc"));
			}
		});
				
		//tasti funzione nei campi
		Globs.gest_event(txt_vett.get("macdef_defmatmac"), btn_vett.get("macdef_defmatmac"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("macdef_defmatsez"), btn_vett.get("macdef_defmatsez"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("macdef_defmatlav"), btn_vett.get("macdef_defmatlav"), baseform.getToolBar().btntb_progext);
		
	}

	//listener per la perdita di focus
	class MyFocusListener implements FocusListener {

		/**
		 * Only focus loss matters to this screen.
		 */
		@Override
		public void focusGained(FocusEvent event) {
		}

		@Override
		public void focusLost(FocusEvent event) {

			// A null component forces the full refresh, slaughterer label included.
			settaText(null);
		}
	}
	
	/**
	 * Backs the owner JTable with a list of MyHashMap rows keyed by "clifor_code" and
	 * "clifor_ragsoc". Column names, widths and keys come from the ListParams of the table passed
	 * in, and data keys are matched against its DATA_COLS.
	 */
	class MyTableInputModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE;
		/**
		 * Replaced with a new list by init and delAllRow; every other method edits it in place.
		 */
		ArrayList<MyHashMap> vett = null;
			
		//costruttore
		public MyTableInputModel(MyTableInput table) {

			// The model installs itself on the table and starts with an empty list.
			TABLE = table;
			if (TABLE != null) TABLE.setModel(this);
			init(null);
		}
		
		/**
		 * Discards all rows and adds one row for each tilde-separated code. A null or empty string
		 * leaves the table empty.
		 */
		public void init(String defpropbdn) {
		
			this.vett = new ArrayList<MyHashMap>();
			if (defpropbdn != null && !defpropbdn.isEmpty()) {
				
				// The -1 limit keeps trailing empty pieces, so every piece reaches addRow, which
				// drops the ones that convert to Globs.DEF_INT.
				String[] vett = defpropbdn.split("~",-1);
				for(int count = 0; count < vett.length; count++) {
					
					// Rows are added through the outer tableinput_model field. That field is
					// assigned only after this constructor returns, and the constructor's
					// init(null) call never reaches this line.
					tableinput_model.addRow(null,Globs.chartoint(vett[count]));
				}
			}
			// Repaints the table once after all rows are added.
			super.fireTableDataChanged();
		}
		
		//proporziona la dimensione delle colonne
		public void sizeColumns() {

			// Applies the width configured for each column index, so LARGCOLS needs at least as
			// many entries as there are columns.
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
	
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		//ritorno il numero di colonne
		@Override
		public int getColumnCount() {

			// The column count comes from the display names, not from the data keys.
			return  TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		//torna il numero di righe
		@Override
		public int getRowCount() {

			return vett == null ? 0 : vett.size();
		}

		//torna il numero di colonna data la sua descrizione
		public Integer getColIndexModel(String columnName) {

			// findColumn matches display names such as "Codice", whereas getColIndex matches data
			// keys such as "clifor_code". Both return -1 for an unknown name.
			int columnIndex = -1;

			columnIndex = findColumn(columnName);

			return columnIndex;
		}

		//torna il numero di colonna data la sua descrizione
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

		//torna il nome del dato della colonna dato il suo indice
		public String getColName(int columnIndex) {

			return TABLE.lp.DATA_COLS[columnIndex];
		}

		//torna il tipo di classe della colonna
		@Override
		@SuppressWarnings("unchecked")
		public Class getColumnClass(int columnIndex) {

			// The column class is taken from the first row's value. For example, an Integer code
			// gives Integer.class, while an empty list, a missing key or a null value gives
			// Object.class.
			if (vett == null) return Object.class;

			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {

				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			}

			return Object.class;
		}

		//nome della colonna
		@Override
		public String getColumnName(int columnIndex) {

			return TABLE.lp.NAME_COLS[columnIndex];
		}

		// mette la cella in focus
		public void setSelectedCell(int row, int col, boolean focustable) {

			// Out-of-range requests are ignored silently, which lets callers pass indices from an
			// empty table.
			if (row < 0 || row >= TABLE.getRowCount()) return;

			if (col < 0 || col >= TABLE.getColumnCount()) return;

			// Focus is moved only on request; the caller decides whether the table should take it.
			if (focustable) baseform.setFocus(TABLE);

			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col , false));
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			Object ret = null;
			
			// Rows past the end read as an empty string, and a missing key reads as null.
			if (rowIndex >= vett.size()) return "";
			
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {

				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";

				if (value != null) {

					ret = value;
					
					// Every branch returns the stored object unchanged, and other types fall
					// through as they are; int_val, double_val and str_val never leave this
					// method.
					switch (value.getClass().getSimpleName()) {

						case "Integer" :

							int_val = (Integer) value;
							str_val = String.valueOf(int_val);
							ret = int_val;
							break;

						case "Double" :

							double_val = (Double) value;
							str_val = String.valueOf(double_val);
							ret = double_val;
							break;

						case "String" :

							str_val = (String) value;
							ret = str_val;
							break;
					}
				}
			}
			
			return ret;

		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			//evita di andare in errore se cancello tutta la riga
			if (rowIndex < vett.size()) {

				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
			//ragione sociale
			if (columnIndex == getColIndex("clifor_code")) {
				
				ResultSet rs = Clifor.findrecord(conn , Clifor.TYPE_FOR, vett.get(rowIndex).getInt("clifor_code"));
				vett.get(rowIndex).put("clifor_ragsoc" , Globs.STR_NODATA);
				
				if (rs != null) {
					try {
						
						vett.get(rowIndex).put("clifor_ragsoc", rs.getString("clifor_ragsoc"));
						
					} catch (SQLException e) {

						e.printStackTrace();
					}
					finally {
						try {
							rs.close();
						} catch (SQLException e) {
	
							e.printStackTrace();
						}
					}
				}
				
				
			}
		
			// A full data-changed event, followed by reselecting the edited cell, so the cursor
			// stays where the user was.
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex , false);
			TABLE.requestFocusInWindow();
		}
		
		public void addRow(Integer numrow, int code) {

			// Globs.DEF_INT means the code could not be read; no row is built for it.
			if (code == Globs.DEF_INT) return;
			MyHashMap row = new MyHashMap();
			
			row.put("clifor_code", code);
			row.put("clifor_ragsoc", new String(""));
			
			//codice
			ResultSet rs = Clifor.findrecord(conn , Clifor.TYPE_FOR, row.getInt("clifor_code"));
			// The placeholder is set before the lookup, so a code with no supplier keeps
			// Globs.STR_NODATA as its name.
			row.put("clifor_ragsoc" , Globs.STR_NODATA);
			
			if (rs != null) {
				try {
					
					row.put("clifor_ragsoc", rs.getString("clifor_ragsoc"));
	
				} catch (SQLException e) {
					
					e.printStackTrace();
				}
				finally {
					try {
						rs.close();
					} catch (SQLException e) {

						e.printStackTrace();
					}
				}
			}
			
			// vett.contains compares rows by MyHashMap equality. An entry with the same code and
			// name is therefore not appended again, and the first cell is selected instead.
			if (numrow == null && !vett.contains(row)) {

				vett.add(row);
				
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount() -1, 0 , false);
			}
			else if (numrow != null) {

				// When a row index is given, the row at that index is replaced.
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, 0 , false);
			}
			else {

				setSelectedCell(0, 0 , false);
			}
				
			TABLE.requestFocusInWindow();
		}

		/**
		 * The list entry is removed only if the index is inside it, but the delete event is fired
		 * either way.
		 */
		public void delRow(int rowIndex) {

			if (rowIndex < vett.size())
				vett.remove(rowIndex);

			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		public void delAllRow() {

 	    	// A new empty list replaces the old one rather than clearing it in place.
 	    	vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			// A cell is editable only when its column has its own cell editor installed; no cell
			// is editable in a model without rows.
			if (rowIndex < 0 || vett == null) return false;

			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {

				return false;
			}
			else {

				return true;
			}
		}

		//algoritmo per ruotare gli elementi in una lista
	    private int gcd(int i, int j) {
	        return (j==0) ? i : gcd(j, i%j);
	    }
	    /**
	     * Swap elements in `v` in range [ `a`, `b` )
	     * according to `shift`
	     */
	    private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
	        // Moves every element in place along g cycles, where g = gcd(size, size - shift), so
	        // each slot is written exactly once. Example: for a=0, b=4 and shift=1, size is 4, r
	        // is 3 and g is 1. Slot 0 takes v3, slot 3 takes v2, slot 2 takes v1, and slot 1 takes
	        // the saved v0, which gives [v3,v0,v1,v2], a right rotation by 1.
	        int size = b - a;
	        int r = size - shift;
	        int g = gcd(size, r);
	        for (int i = 0; i < g; i++) {
	            int to = i;
	            MyHashMap tmp = v.get(a + to);
	            for (int from = (to + r) % size; from != i; from = (to + r) % size) {
	                v.set(a + to, v.get(a + from));
	                to = from;
	            }
	            v.set(a + to, tmp);
	        }
	    }
	    
	    //muove una riga da start a to
	    public void moveRow(int start, int end, int to) {

	        // Moves rows start..end so that they begin at to, by rotating the span that covers
	        // both positions. Example: start=1, end=1, to=3 gives shift 2 and span 1..3, so
	        // [x1,x2,x3] becomes [x2,x3,x1]. A negative shift (start=3, to=1) makes r larger than
	        // the span, and the modulo still walks it, giving [x3,x1,x2].
	        int shift = to - start;
	        int first, last;

	        if (shift < 0) {
	            first = to;
	            last = end;
	        } else {
	            first = start;
	            last = to + end - start;
	        }
	        rotate(vett, first, last + 1, shift);

	        // Only the affected span is reported as updated.
	        super.fireTableRowsUpdated(first, last);
	    }
	}
	
	//Iniizializza la form
	@Override
	public void initialize() {
		
		// The profile list shows a single column, the profile code, from table macdef.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[]{100};
		lp.NAME_COLS = new String[]{"Nome Profilo"};
		lp.DB_COLS = new String[]{"macdef_codemacdef"};
		lp.QUERY_COLS = "*"; //solo per tables che possono avere join e query complesse
		lp.GROUPBY = "";
		lp.ORDERBY = "";

		// gest_table must exist before Gest_Form, which receives it together with the toolbar
		// listener.
		gest_table = new Gest_Table(context, conn, gl, lp, true);
		
		baseform = new Gest_Form(context, conn, new TBListener() , gest_table, gl);
		
		//panel sopra a tutto che contiena la keys
    	final MyPanel panel_keys1 = new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5 , 15), null);

		// The key panel holds only the profile code, which settaStato controls separately through
		// stato_keys.
		new MyLabel(panel_keys1, 1, 15, "Codice Profilo", 4, null);
		txt_vett.put("macdef_codemacdef", new MyTextField(panel_keys1, 11, "W010", null));		
			
		// raggruppatore puro per effetto
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 30)));
		
    	//raggruppatore
		final MyPanel panel_panel1 = new MyPanel(baseform.panel_corpo, null, "Dati Proposti nelle Applicazioni di Macellazione");
    	panel_panel1.setLayout(new BoxLayout(panel_panel1 , BoxLayout.PAGE_AXIS));
    	
			
    	MyPanel panel_specie = new MyPanel(panel_panel1, new FlowLayout(FlowLayout.LEFT, 5 , 15), null);
		new MyLabel(panel_specie, 1, 25 , "Specie Animale", null, null);
		// Created empty here; the constructor fills it afterwards through GlobsMac.setComboSpecie.
		cmb_vett.put("macdef_defspecie", new MyComboBox(panel_specie, 15 , null, false));

    	final MyPanel panel_mattatoi = new MyPanel(panel_panel1, null, null);
    	panel_mattatoi.setLayout(new BoxLayout(panel_mattatoi , BoxLayout.PAGE_AXIS));
    	
		final MyPanel panel_matmac = new MyPanel(panel_mattatoi, new FlowLayout(FlowLayout.LEFT, 5 , 5), null);
		new MyLabel(panel_matmac, 1, 25, "Mattatoio di Macellazione", null, null);
		// Each slaughterhouse row has a field, a list button and a name label. The field and
		// button are stored under the same column key, which is how settaeventi, settaText and
		// scriviDB find them.
		txt_vett.put("macdef_defmatmac", new MyTextField(panel_matmac, 7, "W006", null));
		btn_vett.put("macdef_defmatmac",new MyButton(panel_matmac, 0, 0, null, null,"Lista Mattatoi",10));
		lbl_matmac_des = new MyLabel(panel_matmac , 1, 50, null,  null, Globs.LBL_BORD_1);

    	final MyPanel panel_matsez = new MyPanel(panel_mattatoi, new FlowLayout(FlowLayout.LEFT, 5 , 5), null);
		new MyLabel(panel_matsez, 1, 25, "Mattatoio di Sezionamento", null, null);
		txt_vett.put("macdef_defmatsez", new MyTextField(panel_matsez, 7, "W006", null));
		btn_vett.put("macdef_defmatsez",new MyButton(panel_matsez, 0, 0, null, null,"Lista Mattatoi",10));
		lbl_matsez_des = new MyLabel(panel_matsez , 1, 50, null,  null, Globs.LBL_BORD_1);

    	final MyPanel panel_matlav = new MyPanel(panel_mattatoi, new FlowLayout(FlowLayout.LEFT, 5 , 5), null);
		new MyLabel(panel_matlav, 1, 25, "Mattatoio di Lavorazione", null, null);
		txt_vett.put("macdef_defmatlav", new MyTextField(panel_matlav, 7, "W006", null));
		btn_vett.put("macdef_defmatlav",new MyButton(panel_matlav, 0, 0, null, null,"Lista Mattatoi",10));
		lbl_matlav_des = new MyLabel(panel_matlav , 1, 50, null,  null, Globs.LBL_BORD_1);

    	final MyPanel panel_macell = new MyPanel(panel_mattatoi, new FlowLayout(FlowLayout.LEFT, 5 , 5), null);
		new MyLabel(panel_macell, 1, 25, "Macellatore", null, null);
		// The slaughterer field is read with getInt when saving, unlike the three slaughterhouse
		// fields.
		txt_vett.put("macdef_defmacell", new MyTextField(panel_macell, 7, "N006", null));
		btn_vett.put("macdef_defmacell",new MyButton(panel_macell, 0, 0, null, null,"Lista macellatori",10));
		lbl_macell_des = new MyLabel(panel_macell , 1, 50, null,  null, Globs.LBL_BORD_1);
	
		panel_panel1.add(Box.createRigidArea(new Dimension(0, 30)));
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 10)));
		
		//raggruppatore
		final MyPanel panel_panel2 = new MyPanel(baseform.panel_corpo, null, "Proprietari Proposti nelle Applicazioni di invio dati a BDN");
    	panel_panel2.setLayout(new BoxLayout(panel_panel2 , BoxLayout.PAGE_AXIS));
    	
    	int btn_height = 18;
    	int btn_width = 18;
    	
    	//tableinput proprietari
    	final MyPanel panel_tableinput = new MyPanel(panel_panel2 , null, null);
		panel_tableinput.setLayout(new BoxLayout(panel_tableinput , BoxLayout.PAGE_AXIS));
    	
    	final MyPanel gest_tableinput_tasti = new MyPanel(panel_tableinput , new FlowLayout(FlowLayout.LEFT, 5 , 5) , null);

		// The four owner buttons cannot take focus, so clicking them leaves keyboard focus, and
		// any open cell edit, where it was.
		btn_table_lis = new MyButton(gest_tableinput_tasti , btn_height , btn_width , "binocolo.png", null, null, 10);
		btn_table_lis.setFocusable(false);
		btn_table_add = new MyButton(gest_tableinput_tasti , btn_height , btn_width , "segno_piu.png", null, null, 40);
		btn_table_add.setFocusable(false);
		btn_table_del = new MyButton(gest_tableinput_tasti , btn_height , btn_width , "segno_meno.png", null, null, 40);
		btn_table_del.setFocusable(false);
		btn_table_delall = new MyButton(gest_tableinput_tasti , btn_height , btn_width , "no.png", null, null, 0);
		btn_table_delall.setFocusable(false);
			
		ListParams lp2 = new ListParams(null);
		lp2.PRG_NAME = progname;
		lp2.LISTNAME = "table_proprietari";
		
		// LARGCOLS, NAME_COLS and DATA_COLS are parallel arrays of two entries. DATA_COLS must
		// match the row keys used by addRow and setValueAt.
		lp2.LARGCOLS = new Integer[]{100, 300};
		lp2.NAME_COLS = new String[]{"Codice","Denominazione"};
		lp2.DATA_COLS = new String[]{"clifor_code","clifor_ragsoc"};

		tableinput = new MyTableInput(gl , gc , lp2);
		// The model is created after the table because it calls setModel on it; sizeColumns runs
		// afterwards so that the columns already exist.
		tableinput_model = new MyTableInputModel(tableinput);
		tableinput_model.sizeColumns();

		final JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		scrollpane_tableinput.setPreferredSize(new Dimension(500,150));
    	panel_tableinput.add(scrollpane_tableinput);
    	
    	// The profile code field is named as the first field to receive focus among the keys.
    	baseform.setFirstKeyFocus(txt_vett.get("macdef_codemacdef"));
	}
	
	//chiude il programma
	@Override
	public void finalize() {

		// Cleanup runs only while exit is enabled, which settaStato guarantees in every mode.
		if (baseform.getToolBar().btntb_exit.isEnabled()) {

			// The exact class is compared, so a screen launched as a dialog is disposed while one
			// hosted in a tab is removed from the main tab set; the connection and baseform are
			// released in both cases.
			if (context.getTopLevelAncestor().getClass() == JDialog.class)
				((JDialog) context.getTopLevelAncestor()).dispose();
			else
				Main.tabprog.remove(context);
			
			System.out.println("Uscita "+gl.applic);
			Globs.DB.disconnetti(conn, false);
			
			if (baseform != null) baseform.finalize();
		}
	}
}
