/*
 * Implements a Swing form that runs one UPDATE or DELETE on a table the user picks, with the
 * target columns and the filter conditions built in two editable lists. The constructor opens the
 * connection, initialize builds the widgets and the two table models, and settaeventi wires the
 * listeners. Choosing a table loads its result-set metadata into rsmd. The Elabora button commits
 * pending cell edits, asks for confirmation, validates through checkDati and calls scriviDB. A
 * SwingWorker then builds a statement with "?" placeholders, binds the collected values using the
 * column types in rsmd, executes it and reports the affected row count.
 */
package program.utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.generali.Tabtit;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.vari.Main;

/**
 * The widget maps cmb_vett, btn_vett and pnl_vett, and context, gl and gc, are inherited from
 * Application rather than declared here. All lookups by key ("tablesel", "typeoper", "copiadati",
 * "pnl_listacampi") depend on initialize having put them first.
 */
public class uti9000 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to Pers_Form, to the toolbar's esegui and to both ListParams as PRG_NAME.
	 */
	private String progname = "uti9000";
	/**
	 * Opened in the constructor and closed in finalize. It is shared by the metadata query, the
	 * background update and the toolbar actions.
	 */
	public Connection conn = null;
	/**
	 * Index of the last accepted table selection. The tablesel listener compares it with the
	 * current index to tell a real change from a re-fired event, and restores it when the user
	 * refuses the change.
	 */
	private int save_tablesel = 0;
	/**
	 * Created in initialize and docked at the bottom of context. scriviDB starts it and the worker
	 * ends it through setMessage(3).
	 */
	public MyProgressPanel progress = null;

    /**
     * Metadata of the selected table, set by the tablesel listener and cleared when a confirmed
     * table change empties the lists. getColType reads it. While it is null every column type
     * lookup fails, and the task stops with a warning before running any SQL.
     */
    private ResultSetMetaData rsmd = null;
	/**
	 * Target columns for an UPDATE. Each row map holds tabtit_namecol, tabtit_descript and
	 * campi_value.
	 */
	private MyTableInput listacampi = null;
    private uti9000.MyListacampiModel listacampi_model = null;
	private MyButton btn_listacampi_delall = null;
	private MyButton btn_listacampi_del = null;
	private MyButton btn_listacampi_add = null;
	private MyTextField listacampi_cellvalue = null;

	/**
	 * Filter conditions. Each row map holds tabtit_namecol, tabtit_descript, filtri_oper (an index
	 * into OPER_ITEMS) and filtri_value.
	 */
	private MyTableInput listafiltri = null;
	private uti9000.MyListafiltriModel listafiltri_model = null;
	private MyButton btn_listafiltri_delall = null;
	private MyButton btn_listafiltri_del = null;
	private MyButton btn_listafiltri_add = null;
	private MyButton btn_listafiltri_add2 = null;
	/**
	 * Combo editor for the operator column. It is built with RET_INDEX, so the cell stores an
	 * integer position rather than the label.
	 */
	private MyComboBox listafiltri_celloper = null;
	private MyTextField listafiltri_cellvalue = null;
	
	/**
	 * Order matters: everywhere in this class, index 0 selects the UPDATE path and index 1 selects
	 * the DELETE path.
	 */
	private static String[] TYPEOPER_ITEMS = { 
		"Variazione Dati",
		"Eliminazione Dati"
	};
    /**
     * The position of each label is the value stored in filtri_oper. getWhere maps 0..7 to =,
     * LIKE, LIKE, <, >, <=, >=, <>. btn_listafiltri_add2 relies on 6 and 5 being ">=" and "<=".
     * Reordering changes the SQL produced.
     */
    private static String[] OPER_ITEMS = { 
		"Uguale a",
		"Inizia per",
		"Contiene",
		"Minore a",
		"Maggiore a",
		"Minore uguale a",
		"Maggiore uguale a",
		"Diverso da"
	};

	// Variabili comuni
	public Pers_Form baseform = null;
	
	/**
	 * The steps run in a fixed order. gc must exist before initialize because the tables receive
	 * it. The widgets must exist before gc.setComponents and settaeventi look them up in the maps.
	 */
	public uti9000(Gest_Lancio gl, String args) {
		// Stabilisce la connessione con il DB
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// When the connection fails, the constructor shows the error, tears down the hosting
		// window or tab through finalize, and returns before any widget is built.
		if (conn == null) {
			Globs.mexbox(this,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			finalize();
			return;
		}			
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settacampi(Globs.MODE_VIS,true);
	}
	
	/**
	 * Empty, so the focusLost forwarding in MyFocusListener has no effect.
	 */
	@Override
	public void settaText(Component comp) {
	}
	
	/**
	 * Hands every widget map to the launcher with OPT_NULL.
	 */
	@Override
	public void settaStato() {
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}	
	
	@Override
	public void settacampi(int openmode, boolean settaval) {
	}

	/**
	 * The form has no key fields, so key validation always succeeds.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Checks run in this order: a table must be chosen; an UPDATE needs at least one target
	 * column; and an empty filter list needs explicit consent, because the statement would then
	 * have no WHERE clause and would touch every row.
	 */
	@Override
	public Boolean checkDati() {
		
		if (cmb_vett.get("tablesel").getSelectedIndex() == 0) {
			Globs.mexbox(context,"Attenzione","Nessuna tabella selezionata!",JOptionPane.ERROR_MESSAGE);
			cmb_vett.get("tablesel").requestFocusInWindow();
			return false;
		}
		// Only UPDATE needs target columns. For DELETE the field list is hidden and ignored.
		if (cmb_vett.get("typeoper").getSelectedIndex() == 0 &&
			listacampi.getRowCount() == 0) {
			Globs.mexbox(context,"Attenzione","Aggiungere almeno un campo da modificare nella relativa lista!",JOptionPane.ERROR_MESSAGE);
			listacampi.requestFocusInWindow();
			return false;
		}
		if (listafiltri.getRowCount() == 0) {
			String str = "modificati";
			if (cmb_vett.get("typeoper").getSelectedIndex() == 1)
				str = "eliminati";
			Object opt[] = {"    Si    ","    No    "}; 
			int retmsg = Globs.optbox(context,"Attenzione",
				            "Non sono state specificate colonne per il filtro di ricerca,\n " +
				            "se si prosegue saranno " + str + " tutti i record della tabella.\n" +
							"\n" +
				            " Continuare comunque?\n",
							JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
			// optbox returns the position of the chosen option. Anything other than the first
			// button ("Si") cancels.
			if (retmsg != 0) {
				return false;
			}
		}		
		return true;
	}

	/**
	 * Starts the progress panel and defines MyTask. The worker's doInBackground builds and runs
	 * the statement off the event thread, and done() reports the result on it. The task is queued
	 * with invokeLater. The method returns its initial false straight away, so callers cannot
	 * learn the outcome from it; only done() shows it.
	 */
	@Override
	public Boolean scriviDB() {
		
		boolean ret = false;

		progress.init(0,100,0,true);

		// Lavoro in background
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * Rows affected, written by doInBackground and read by done() for the message. The
			 * neighbouring params list holds pairs {value, java.sql.Types code} in the same order
			 * as the placeholders.
			 */
			int numoper = 0;
			// Valori e tipi SQL dei parametri della query, nell'ordine dei segnaposto
			ArrayList<Object[]> params = new ArrayList<Object[]>();
			/**
			 * For UPDATE, getCampi runs before getWhere. Both append to params, and the SET
			 * placeholders come before the WHERE placeholders in the SQL, so this order keeps the
			 * bindings aligned. A null from either helper means it has already shown a warning,
			 * and the task returns RET_ERROR without executing anything.
			 */
			@Override
			protected String doInBackground() {
				setMessage(1,"Attendere - Elaborazione in corso...");
				String query = null;
				String table = cmb_vett.get("tablesel").getSelectedItem().toString();
				String campi = Globs.DEF_STRING;
				String where = Globs.DEF_STRING;
				try {
					if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
						campi = getCampi();
						if (campi == null)
							return Globs.RET_ERROR;
						where = getWhere();
						if (where == null)
							return Globs.RET_ERROR;
						// The result has the shape "UPDATE T SET A = ?,B = ? WHERE C = ?". The
						// where fragment supplies its own leading space and keyword.
						query = "UPDATE " + table + " SET " + campi + where;
					}
					else 
					if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
						where = getWhere();
						if (where == null)
							return Globs.RET_ERROR;
						query = "DELETE FROM " + table + where;
					}
					// Prints the SQL with its placeholders. The bound values do not appear.
					System.out.println(query);
					PreparedStatement stmt = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,
						  ResultSet.CONCUR_READ_ONLY);
					// JDBC parameters are 1-based, hence i + 1. Each value is bound with its
					// recorded SQL type, so the driver converts the text to that column type.
					for (int i = 0; i < params.size(); i++) {
						stmt.setObject(i + 1, params.get(i)[0], (Integer) params.get(i)[1]);
					}
					// executeUpdate returns the number of rows the UPDATE or DELETE changed, which
					// done() shows.
					this.numoper = stmt.executeUpdate();
				}
				catch (SQLException e) {
					// The SQL error is reported here, and done() then adds its generic "terminated
					// with errors" message for RET_ERROR.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				return Globs.RET_OK;
			}
			
			// Converte il valore inserito nel formato richiesto dal tipo della colonna
			private Object getParamValue(int coltype, String value) {
				if (coltype == Types.DATE)
					return Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATE,value);
				if (coltype == Types.TIME)
					return Globs.convdate(Globs.DATE_DBS,Globs.TYPE_TIME,value);
				if (coltype == Types.TIMESTAMP)
					return Globs.convdate(Globs.DATE_DBS,Globs.TYPE_DATETIME,value);
				return value;
			}
			
			/**
			 * Returns the comma-separated "col = ?" list and appends one parameter per row. An
			 * empty list returns the starting string unchanged, not null. A row that cannot be
			 * read, or a column with no type in rsmd, returns null.
			 */
			private String getCampi() {
				String campi = Globs.DEF_STRING;
				if (listacampi.getRowCount() == 0)
					return campi;
				for (int x=0 ; x < listacampi.getRowCount() ; x++) {
					MyHashMap row = listacampi_model.getRowAt(x);
					if (row == null) {
						Globs.mexbox(context,"Attenzione","Errore ricerca colonne.",JOptionPane.WARNING_MESSAGE);
						return null;
					}
					String colname = row.getString("tabtit_namecol");
					String value = row.getString("campi_value");
		
					// Fails when no table metadata is loaded or the name does not match a metadata
					// column exactly.
					Integer coltype = getColType(colname);
					if (coltype == null) {
						Globs.mexbox(context,"Attenzione","Errore ricerca tipo colonne.",JOptionPane.WARNING_MESSAGE);
						return null;
					}
					campi = campi.concat(colname + " = ?");
					// The value is appended together with its placeholder so that position i in
					// params always matches the i-th "?".
					params.add(new Object[]{getParamValue(coltype, value), coltype});
					// A comma goes between items only. With three rows, x = 0 and x = 1 add one
					// and x = 2 does not, giving "A = ?,B = ?,C = ?".
					if (x < (listacampi.getRowCount()-1)) {
						campi = campi.concat(",");
					}
				}
				return campi;
			}

			private String getWhere() {
				String where = Globs.DEF_STRING;
				if (listafiltri.getRowCount() == 0)
					return where;
				for (int x=0 ; x < listafiltri.getRowCount() ; x++) {
					MyHashMap row = listafiltri_model.getRowAt(x);
					if (row == null) {
						Globs.mexbox(context,"Attenzione","Errore ricerca colonne.",JOptionPane.WARNING_MESSAGE);
						return null;
					}
					String colname = row.getString("tabtit_namecol");
					// The operator is the combo index stored by MyTableComboEditor, compared below
					// against the OPER_ITEMS positions 0..7.
					Integer oper = row.getInt("filtri_oper");
					String value = row.getString("filtri_value");
					
					Integer coltype = getColType(colname);
					if (coltype == null) {
						Globs.mexbox(context,"Attenzione","Errore ricerca tipo colonne.",JOptionPane.WARNING_MESSAGE);
						return null;
					}
					if (oper.equals(0)) { //  Uguale a
						where = where.concat(" @AND " + colname + " = ?");
					}
					else
					if (oper.equals(1)) { //   Inizia per
						where = where.concat(" @AND " + colname + " LIKE ?");
					}
					else
					if (oper.equals(2)) { //   Contiene
						where = where.concat(" @AND " + colname + " LIKE ?");
					}
					else
					if (oper.equals(3)) { //   Minore a
						where = where.concat(" @AND " + colname + " < ?");
					}
					else
					if (oper.equals(4)) { //   Maggiore a
						where = where.concat(" @AND " + colname + " > ?");
					}
					else
					if (oper.equals(5)) { //   Minore uguale a
						where = where.concat(" @AND " + colname + " <= ?");
					}
					else
					if (oper.equals(6)) { //   Maggiore uguale a
						where = where.concat(" @AND " + colname + " >= ?");
					}					
					else
					if (oper.equals(7)) { //   Diverso da
						where = where.concat(" @AND " + colname + " <> ?");
					}
					else {
						// An operator outside 0..7 skips both the fragment and the parameter, so
						// the placeholders and params stay aligned.
						continue;
					}
					// The filter value is converted by column type first, so date comparisons bind
					// a converted date.
					Object param = getParamValue(coltype, value);
					// Se Inizia per o Contiene il valore e' confrontato come testo
					if (oper.equals(1)) {
						// "Inizia per" binds the value followed by "%" as VARCHAR, whatever the
						// column type. For example, "ROS" becomes "ROS%".
						params.add(new Object[]{param + "%", Types.VARCHAR});
					}
					else
					if (oper.equals(2)) {
						// "Contiene" wraps the value in "%" on both sides, so "ROS" becomes
						// "%ROS%", also bound as VARCHAR.
						params.add(new Object[]{"%" + param + "%", Types.VARCHAR});
					}
					else {
						// The comparison operators bind the converted value with the column's own
						// SQL type.
						params.add(new Object[]{param, coltype});
					}
				}
				where = where.replaceFirst("@AND","WHERE");
				where = where.replaceAll("@AND","AND");
				return where;
			}

			/**
			 * Scans metadata columns 1..getColumnCount for an exact, case-sensitive name match. It
			 * returns null when rsmd is missing, the name is not found, or the metadata call
			 * throws.
			 */
			private Integer getColType(String colname) {
				if (rsmd == null)
					return null;
				try {
					for (int i=1 ; i<=rsmd.getColumnCount() ; i++) {
						if (rsmd.getColumnName(i).equals(colname)) {
							return rsmd.getColumnType(i);
						}
					}	
				} catch (SQLException e) {
					e.printStackTrace();
					return null;
				}
				return null;
			}
			
			@Override
			protected void done() {
				try {
					setMessage(3,null);
					// get() returns the string from doInBackground. Exceptions thrown inside
					// doInBackground arrive here wrapped in ExecutionException.
					String ret = (String) get();
					// typeoper is read again at completion time, so the count label follows the
					// combo's current selection.
					if (ret.equals(Globs.RET_OK)) {
						if (cmb_vett.get("typeoper").getSelectedIndex() == 0)
							Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!\n" +
												                "\n" + 
							                                    "Records modificati = " + numoper,
												   JOptionPane.INFORMATION_MESSAGE);
						else
						if (cmb_vett.get("typeoper").getSelectedIndex() == 1)
							Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!\n" +
				                                                "\n" + 
				                                                "Records eliminati = " + numoper,
							                       JOptionPane.INFORMATION_MESSAGE);
					}
					else
					if (ret.equals(Globs.RET_CANCEL))
						Globs.mexbox(context,"Informazione","Elaborazione interrotta dall'utente.",JOptionPane.WARNING_MESSAGE);
					else
						Globs.mexbox(context,"Errore","Elaborazione terminata con errori.",JOptionPane.ERROR_MESSAGE);

				} catch (InterruptedException e) {
					// get() was interrupted. The error is reported and the progress message is
					// updated.
					Globs.gest_errore(context, e, true, false);
					setMessage(1,"Elaborazione interrotta dall'utente.");
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, true);
					setMessage(1,"Elaborazione terminata con errori.");
				}
			}

			public void setMessage(int mode,String str) {	
				// Modes 0 to 2 forward the text to the progress slot with the same number, mode 3
				// ends the progress display, and any other mode does nothing.
				switch (mode) {
					case 0:
						progress.setmex(0,str);
						break;
					case 1:
						progress.setmex(1,str);
						break;
					case 2:
						progress.setmex(2,str);
						break;
					case 3:
						progress.finish();
						break;
				}
			}
		}		
		// A SwingWorker executes only once, so each click builds a new task.
		final MyTask task = new MyTask(); 
		  
		// execute is queued on the event thread, so it runs after the current button handler has
		// returned.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				task.execute();
			}
		});
		
		return ret;
	}

	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Every toolbar button except btntb_progext is delegated to the toolbar's esegui with
			// this form's connection and progname.
			if (event.getSource() != baseform.getToolBar().btntb_progext)
				baseform.getToolBar().esegui(context,conn, (JButton)event.getSource(),progname);
		}
	}	
	
	/**
	 * Every handler below first stops any cell edit still open in either list. That commits the
	 * typed value into the row map through setValueAt before rows are read, cleared or removed.
	 */
	@Override	
	public void settaeventi() {
		// Buttons
		btn_vett.get("copiadati").addActionListener(new ActionListener() {
			// Runs, in order: commit edits, multi-confirmation through Popup_ConfMulti, checkDati,
			// and then scriviDB only if both succeed.
			public void actionPerformed(ActionEvent e) {
				if (listacampi.isEditing() && listacampi.getCellEditor() != null) {
					listacampi.getCellEditor().stopCellEditing();
				}
				if (listafiltri.isEditing() && listafiltri.getCellEditor() != null) {
					listafiltri.getCellEditor().stopCellEditing();
				}
				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
					return;
				if (checkDati())
					scriviDB();
			}
		});	
		
		// Selezione tipo operazione
		cmb_vett.get("typeoper").addActionListener(new ActionListener() {
			// DELETE hides the field list. Its rows stay in the model but are not read on the
			// DELETE path.
			public void actionPerformed(ActionEvent e) {
				if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
					pnl_vett.get("pnl_listacampi").setVisible(true);
				}
				else
				if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
					pnl_vett.get("pnl_listacampi").setVisible(false);
				}
			}
		});	
		// Selezione tabella
		cmb_vett.get("tablesel").addActionListener(new ActionListener() {
			// When the index changes while either list has rows, the user must confirm. Yes
			// empties both lists and drops rsmd. Afterwards the new index is saved, and for a real
			// table its metadata is loaded by "SELECT * ... LIMIT 1"; only getMetaData is used and
			// the rows are not read. A SQL error returns quietly.
			public void actionPerformed(ActionEvent e) {
				if (listacampi.isEditing() && listacampi.getCellEditor() != null) {
					listacampi.getCellEditor().stopCellEditing();
				}
				if (listafiltri.isEditing() && listafiltri.getCellEditor() != null) {
					listafiltri.getCellEditor().stopCellEditing();
				}
				if (save_tablesel != cmb_vett.get("tablesel").getSelectedIndex() && (listacampi.getRowCount() > 0 || listafiltri.getRowCount() > 0)) {
					// Closes the open drop-down before the modal dialog appears over it.
					cmb_vett.get("tablesel").hidePopup();                    
					Object opt[] = {"    Si    ","    No    "}; 
					int retmsg = Globs.optbox(context,"Attenzione",
										            "Se si cambia la tabella, i campi ed i filtri selezionati " +
										            "saranno puliti, Continuare comunque?\n" +
										            "",
													JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
					if (retmsg != 0) {
						// Restoring the index fires this listener again. save_tablesel then equals
						// the selection, so there is no second prompt, and the restored table's
						// metadata is reloaded.
						cmb_vett.get("tablesel").setSelectedIndex(save_tablesel);
						return;
					}
					listacampi_model.delAllRow();
					listafiltri_model.delAllRow();
					rsmd = null;
				}
				save_tablesel = cmb_vett.get("tablesel").getSelectedIndex();
				// Index 0 is the "Nessuna Selezione" placeholder, so there is no metadata to load.
				if (cmb_vett.get("tablesel").getSelectedIndex() == 0) {
					return;
				}
				try {
					Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
							  ResultSet.CONCUR_READ_ONLY);
					ResultSet rs = stmt.executeQuery("SELECT * FROM " + 
					                                 cmb_vett.get("tablesel").getSelectedItem().toString() +
					                                 " LIMIT 1");
			        rsmd = rs.getMetaData();
			        if (rsmd == null)
			        	return;
				} catch (SQLException err) {
					return;
				}	
			}
		});	
		
		// Requires a table. Tabtit.lista lets the user pick a column and returns an empty map when
		// nothing is picked. The column name becomes a new appended row.
		btn_listacampi_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cmb_vett.get("tablesel").getSelectedIndex() == 0) {
					Globs.mexbox(context,"Attenzione","Selezionare prima una tabella!",JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (listacampi.isEditing() && listacampi.getCellEditor() != null) {
					listacampi.getCellEditor().stopCellEditing();
				}
				if (listafiltri.isEditing() && listafiltri.getCellEditor() != null) {
					listafiltri.getCellEditor().stopCellEditing();
				}

				HashMap <String,String>valoresel = Tabtit.lista(gl.applic, null, cmb_vett.get("tablesel").getSelectedItem().toString(), null);
				if (valoresel.size() != 0) {
					listacampi_model.addRow(null, valoresel.get("tabtit_namecol"));
				}
			}
		});
			
		btn_listacampi_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listacampi.isEditing() && listacampi.getCellEditor() != null) {
					listacampi.getCellEditor().stopCellEditing();
				}
				if (listafiltri.isEditing() && listafiltri.getCellEditor() != null) {
					listafiltri.getCellEditor().stopCellEditing();
				}
				// getSelectedRow returns -1 when no row is selected, and nothing happens.
				int selrow = listacampi.getSelectedRow();
				if (selrow == -1)
					return;
				Object opt[] = {"    Si    ","    No    "}; 
				int retmsg = Globs.optbox(context,"Attenzione",
									            "Confermi la cancellazione della riga selezionata?\n",
												JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}
				listacampi_model.delRow(selrow);
			}
		});	
		
		btn_listacampi_delall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listacampi.isEditing() && listacampi.getCellEditor() != null) {
					listacampi.getCellEditor().stopCellEditing();
				}
				if (listafiltri.isEditing() && listafiltri.getCellEditor() != null) {
					listafiltri.getCellEditor().stopCellEditing();
				}
				int rowcount = listacampi.getRowCount();
				if (rowcount == 0)
					return;
				Object opt[] = {"    Si    ","    No    "}; 
				int retmsg = Globs.optbox(context,"Attenzione",
									            "Confermi la cancellazione di tutte le righe della lista?\n",
												JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}
				listacampi_model.delAllRow();
			}
		});	

		
		// New filter rows start with operator 0, "Uguale a".
		btn_listafiltri_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cmb_vett.get("tablesel").getSelectedIndex() == 0) {
					Globs.mexbox(context,"Attenzione","Selezionare prima una tabella!",JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (listacampi.isEditing() && listacampi.getCellEditor() != null) {
					listacampi.getCellEditor().stopCellEditing();
				}
				if (listafiltri.isEditing() && listafiltri.getCellEditor() != null) {
					listafiltri.getCellEditor().stopCellEditing();
				}

				HashMap <String,String>valoresel = Tabtit.lista(gl.applic, null, cmb_vett.get("tablesel").getSelectedItem().toString(), null);
				if (valoresel.size() != 0) {
					listafiltri_model.addRow(null, valoresel.get("tabtit_namecol"), valoresel.get("tabtit_descript"), 0);
				}
			}
		});

		// Adds two rows for the same column, first with ">=" (6) and then with "<=" (5), to
		// express a range. It then selects the value cell of the first of the two, at
		// getRowCount()-2, so the user can type the lower bound.
		btn_listafiltri_add2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cmb_vett.get("tablesel").getSelectedIndex() == 0) {
					Globs.mexbox(context,"Attenzione","Selezionare prima una tabella!",JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (listacampi.isEditing() && listacampi.getCellEditor() != null) {
					listacampi.getCellEditor().stopCellEditing();
				}
				if (listafiltri.isEditing() && listafiltri.getCellEditor() != null) {
					listafiltri.getCellEditor().stopCellEditing();
				}

				HashMap <String,String>valoresel = Tabtit.lista(gl.applic, null, cmb_vett.get("tablesel").getSelectedItem().toString(), null);
				if (valoresel.size() != 0) {
					listafiltri_model.addRow(null, valoresel.get("tabtit_namecol"), valoresel.get("tabtit_descript"), 6);
					listafiltri_model.addRow(null, valoresel.get("tabtit_namecol"), valoresel.get("tabtit_descript"), 5);
					listafiltri_model.setSelectedCell(listafiltri_model.getRowCount()-2, listafiltri_model.getColIndex("filtri_value"), true);
				}
			}
		});

		btn_listafiltri_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listacampi.isEditing() && listacampi.getCellEditor() != null) {
					listacampi.getCellEditor().stopCellEditing();
				}
				if (listafiltri.isEditing() && listafiltri.getCellEditor() != null) {
					listafiltri.getCellEditor().stopCellEditing();
				}
				// The selected view row is passed straight to the model as its index.
				int selrow = listafiltri.getSelectedRow();
				if (selrow == -1)
					return;
				Object opt[] = {"    Si    ","    No    "}; 
				int retmsg = Globs.optbox(context,"Attenzione",
									            "Confermi la cancellazione della riga selezionata?\n",
												JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}
				listafiltri_model.delRow(selrow);
			}
		});	
		
		btn_listafiltri_delall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listacampi.isEditing() && listacampi.getCellEditor() != null) {
					listacampi.getCellEditor().stopCellEditing();
				}
				if (listafiltri.isEditing() && listafiltri.getCellEditor() != null) {
					listafiltri.getCellEditor().stopCellEditing();
				}
				int rowcount = listafiltri.getRowCount();
				if (rowcount == 0)
					return;
				Object opt[] = {"    Si    ","    No    "}; 
				int retmsg = Globs.optbox(context,"Attenzione",
									            "Confermi la cancellazione di tutte le righe della lista?\n",
												JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != 0) {
					return;
				}
				listafiltri_model.delAllRow();
			}
		});	
		
		
	}
	
	// Focus gained - lost
	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent event) {
		}
		
		/**
		 * Forwards to settaText, which is empty, so losing focus currently does nothing.
		 */
		@Override
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
		
	}	

	/**
	 * Backs listacampi with a list of row maps. Column headers, data keys and widths all come from
	 * TABLE.lp: NAME_COLS, DATA_COLS and LARGCOLS are read by the same index, so they must have
	 * equal lengths.
	 */
	class MyListacampiModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
		ArrayList <MyHashMap>vett = null;

		/**
		 * Installs itself as the table's model before init creates the empty row list.
		 */
		public MyListacampiModel(MyTableInput table) {
			TABLE = table;
			// Collego il TableModel alla classe
			if (TABLE != null)
				TABLE.setModel(this);
			init(null);
		}
		
		/**
		 * The layouts argument is not used. Every call starts a new empty list.
		 */
		public void init(String layouts) {
			vett = new ArrayList <MyHashMap>();
			super.fireTableDataChanged();
		}	

		/**
		 * Applies LARGCOLS as minimum, current and preferred width, so every column starts at its
		 * configured width.
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}				
		}	
		
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0:TABLE.lp.NAME_COLS.length);
		}
		
		public int getRowCount() {
			return (vett == null ? 0 : vett.size());
		}

		/**
		 * Out-of-range indices return null, which getCampi treats as an error.
		 */
		public MyHashMap getRowAt(int index) {
			if (index < 0 || index >= vett.size())
				return null;
			return vett.get(index);
		}
		
		/**
		 * findColumn matches header labels from NAME_COLS. getColIndex, by contrast, matches the
		 * DATA_COLS keys that the row maps use.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}
		
		/**
		 * Returns the position of the key in DATA_COLS, or -1 when the key is absent.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0 ; x < TABLE.lp.DATA_COLS.length ; x++) {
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
		
		// Per associare dinamicamente la classe di ciascuna colonna
		@Override
        public Class getColumnClass(int columnIndex) {
			// Takes each column's class from the value in the first row. With no rows, a missing
			// key or a null value, it reports Object.
			if (vett == null)
				return Object.class;
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			}
			else
				return Object.class;
        }   		
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		 
		/**
		 * Out-of-range cells are ignored. Otherwise it selects exactly that cell and scrolls it
		 * into view.
		 */
		public void setSelectedCell(int row,int col,boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;
			if (focustable)
				TABLE.requestFocusInWindow(); // Se il focus e' gia proprio dell Table non fa nulla!
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}		
		
		/**
		 * A row past the end yields "". A missing key or a null value yields null. Integer, Double
		 * and String values are returned unchanged.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (rowIndex >= vett.size()) 
				return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val =  0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					}
					else
					if (value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);	
						ret = double_val;
					}
					else
					if (value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					}
				}
			}
			return ret;
		}
		
		/**
		 * Stores the value under the column's DATA_COLS key. fireTableDataChanged makes JTable
		 * drop its selection, so the edited cell is selected again and focus returns to the table.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex),aValue);
			super.fireTableDataChanged();
			this.setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}
		
		/**
		 * Builds a row with an empty value and, when Tabtit.findrecord finds one, the column's
		 * description for the selected table. numrow null appends the row unless vett already
		 * contains an equal row; in that case the first row is selected instead. A numrow replaces
		 * the row at that position.
		 */
		public void addRow(Integer numrow,String code) {
			if (code == null)
				return;
			MyHashMap row = new MyHashMap();
			row.put("tabtit_namecol",code);
			row.put("tabtit_descript",new String(""));
			row.put("campi_value",new String(""));
			//
			// Ricostruisco il campo descrizione
			//
			String descript = Tabtit.findrecord(cmb_vett.get("tablesel").getSelectedItem().toString(), code);
			if (!Globs.checkNullEmpty(descript)) {
				row.put("tabtit_descript",descript);
			}
			
			// Aggiungi nuovo record se non esiste
			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				this.setSelectedCell(TABLE.getRowCount()-1, 0, false);
			}
			// Aggiorna il vecchio
			else
			if (numrow != null) {
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow,numrow);
				this.setSelectedCell(numrow, 0, false);
			}
			else {
				this.setSelectedCell(0, 0, false);
			}	
			TABLE.requestFocusInWindow();
		}
		
		/**
		 * Removes the row only when the index is in range, then notifies the table for that single
		 * index.
		 */
		public void delRow(int rowIndex) { 
			if (rowIndex < vett.size())
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex,rowIndex);
		}
		
		/**
		 * Replaces the list rather than clearing it, then refreshes the whole table.
		 */
		public void delAllRow() { 
			vett = new ArrayList <MyHashMap>();
			super.fireTableDataChanged();
		}		
	    
	  	/**
	  	 * A column is editable only when a cell editor has been set on it. initialize sets one
	  	 * only on campi_value; ABIL_COLS is not consulted here.
	  	 */
	  	public boolean isCellEditable(int rowIndex, int columnIndex) {
	  		if (rowIndex < 0 || vett == null)
	  			return false;
	  		// Editabile solo se la colonna ha un editor
	  		if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
	  			return false;
	  		return true;
	  	}
	}
	
	/**
	 * Same structure as MyListacampiModel. The differences are that the operator index is shown as
	 * its OPER_ITEMS label and that addRow receives the description and a starting operator.
	 */
	class MyListafiltriModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
		ArrayList <MyHashMap>vett = null;

		public MyListafiltriModel(MyTableInput table) {
			TABLE = table;
			// Collego il TableModel alla classe
			if (TABLE != null)
				TABLE.setModel(this);
			init(null);
		}
		
		public void init(String layouts) {
			vett = new ArrayList <MyHashMap>();
			super.fireTableDataChanged();
		}	
		
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}				
		}	
		
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null ? 0:TABLE.lp.NAME_COLS.length);
		}
		
		public int getRowCount() {
			return (vett == null ? 0 : vett.size());
		}

		public MyHashMap getRowAt(int index) {
			if (index < 0 || index >= vett.size())
				return null;
			return vett.get(index);
		}
		
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}
		
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0 ; x < TABLE.lp.DATA_COLS.length ; x++) {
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
		
		// Per associare dinamicamente la classe di ciascuna colonna
		@Override
        public Class getColumnClass(int columnIndex) {
			// Column class comes from the first row's value, so the operator column reports
			// Integer once a row exists.
			if (vett == null)
				return Object.class;
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null)
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else
					return Object.class;
			}
			else
				return Object.class;
        }   
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		 
		public void setSelectedCell(int row,int col,boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;
			if (focustable)
				TABLE.requestFocusInWindow(); // Se il focus e' gia proprio dell Table non fa nulla!
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}		
		
		/**
		 * Same as the field model, except for the filtri_oper column, which returns the OPER_ITEMS
		 * label for the stored index. A non-Integer value leaves int_val at 0 and shows "Uguale
		 * a".
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (rowIndex >= vett.size()) 
				return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val =  0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					}
					else
					if (value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);	
						ret = double_val;
					}
					else
					if (value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					}

					// Mostra la descrizione dell'operatore al posto dell'indice
					if (columnIndex == this.getColIndex("filtri_oper"))
						ret = OPER_ITEMS[int_val];
				}
			}
			return ret;
		}
		
		/**
		 * Values from the operator combo editor arrive as indices (RET_INDEX), so filtri_oper
		 * stays numeric for getWhere.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size())
				vett.get(rowIndex).put(getColName(columnIndex),aValue);
			super.fireTableDataChanged();
			this.setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}
		
		/**
		 * Builds a row with default operator and value, overrides the operator with defoper when
		 * one is given, then appends or replaces it under the same rules as the field model.
		 */
		public void addRow(Integer numrow,String code,String desc,Integer defoper) {
			if (code == null)
				return;
			MyHashMap row = new MyHashMap();
			row.put("tabtit_namecol",code);
			row.put("tabtit_descript",desc);
			row.put("filtri_oper",Globs.DEF_INT);
			row.put("filtri_value",Globs.DEF_STRING);
			// Se il tipo operazione va' scritto a priori
			if (defoper != null)
				row.put("filtri_oper",defoper);
			
			// Aggiungi nuovo record se non esiste
			if (numrow == null && !vett.contains(row)) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				this.setSelectedCell(TABLE.getRowCount()-1, 0, false);
			}
			// Aggiorna il vecchio
			else
			if (numrow != null) {
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow,numrow);
				this.setSelectedCell(numrow, 0, false);
			}
			else {
				this.setSelectedCell(0, 0, false);
			}	
			TABLE.requestFocusInWindow();
		}
		
		public void delRow(int rowIndex) { 
			if (rowIndex < vett.size())
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex,rowIndex);
		}
		
		public void delAllRow() { 
			vett = new ArrayList <MyHashMap>();
			super.fireTableDataChanged();
		}		

		/**
		 * Both the operator column and the value column get editors in initialize, so only the
		 * column name is read-only.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (rowIndex < 0 || vett == null)
				return false;
			// Editabile solo se la colonna ha un editor
	  		if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
	  			return false;
			return true;
		}
	}	
	
	/**
	 * Builds, top to bottom: operation combo, table combo, field list, filter list, Elabora button
	 * and progress panel. Each table's model is created right after its table, before sizeColumns
	 * and before getColIndex is used to attach the cell editors.
	 */
	@Override	
	public void initialize() {	
        // Costruisce i Panelli, mostrando i campi e le labels
		
        baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);
        
        // Inserisce uno spazio vuoto in testa
        baseform.panel_corpo.add(Box.createVerticalStrut(20));

        MyPanel panel_total = new MyPanel(baseform.panel_corpo, null, "");
        panel_total.setLayout(new BoxLayout(panel_total, BoxLayout.PAGE_AXIS));

        MyPanel panel_typeoper = new MyPanel(panel_total,new FlowLayout(FlowLayout.CENTER,5,5),null);
        new MyLabel(panel_typeoper,1,0,"Tipo Operazione",2,null);
        cmb_vett.put("typeoper",new MyComboBox(panel_typeoper,25,TYPEOPER_ITEMS,true));
        // Selezione tabella
        MyPanel panel_tablesel = new MyPanel(panel_total,new FlowLayout(FlowLayout.CENTER,5,5),null);
        new MyLabel(panel_tablesel,1,0,"Seleziona una tabella",2,null);
        // Database.setComboTables fills the table list with "Nessuna Selezione" as its placeholder
        // entry. Index 0 is treated as "no table" throughout.
        cmb_vett.put("tablesel",new MyComboBox(panel_tablesel,25,null,false));
		// Carica l'elenco delle tabelle nella combobox
        Database.setComboTables(cmb_vett.get("tablesel"), 2, "Nessuna Selezione");
        
        int btn_height = 18;
        int btn_width  = 18;
        // This panel is the one the typeoper listener hides for DELETE.
        pnl_vett.put("pnl_listacampi",		
    		new MyPanel(panel_total, null, "Aggiungi i campi dei record da variare o cancellare"));
        pnl_vett.get("pnl_listacampi").setLayout(new BoxLayout(pnl_vett.get("pnl_listacampi"), BoxLayout.PAGE_AXIS));
        
        // Buttons 
        MyPanel pnl_listacampi_tasti = new MyPanel(pnl_vett.get("pnl_listacampi"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
        btn_listacampi_delall = new MyButton(pnl_listacampi_tasti,btn_height,btn_width, "no.png",null,"Elimina tutti i campi",10); 
        btn_listacampi_delall.setFocusable(false);
        btn_listacampi_del = new MyButton(pnl_listacampi_tasti,btn_height,btn_width, "segno_meno.png",null,"Elimina il campo selezionato",30); 
        btn_listacampi_del.setFocusable(false);
        btn_listacampi_add = new MyButton(pnl_listacampi_tasti,btn_height,btn_width, "segno_piu.png",null,"Aggiungi campo",40); 
        btn_listacampi_add.setFocusable(false);
        //
		// Lista
		//
        
		ListParams lp_listacampi = new ListParams(null);
        // The three arrays below run in parallel, one entry per column. The DATA_COLS keys must
        // match the keys that addRow and getCampi use.
        lp_listacampi.PRG_NAME = progname;
        lp_listacampi.LISTNAME = "table_campi";
        
        lp_listacampi.LARGCOLS = new Integer[]{100,250,150};
        lp_listacampi.NAME_COLS = new String[]{"Campo","Descrizione","Valore da Impostare"};
        lp_listacampi.DATA_COLS = new String[]{"tabtit_namecol","tabtit_descript","campi_value"};
        lp_listacampi.ABIL_COLS = new Boolean[]{false,false,true};       // Campo abilitato o no
        listacampi = new MyTableInput(gl, gc, lp_listacampi);
        
        listacampi.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
  
        // Creo il modello per la lista
        listacampi_model = new uti9000.MyListacampiModel(listacampi);
        // Needs listacampi_model to exist and to have installed itself on listacampi.
        listacampi_model.sizeColumns();
        
 		JScrollPane scrollpane_listacampi = new JScrollPane(listacampi);
 		scrollpane_listacampi.setPreferredSize(new Dimension(500,150)); // w,h  
		pnl_vett.get("pnl_listacampi").add(scrollpane_listacampi);
		
		// Campo VALUE
		listacampi_cellvalue = new MyTextField(null,10,"W128",null);
		// Attaching this editor is what makes the value column editable, through isCellEditable.
		listacampi.getColumnModel().getColumn(listacampi_model.getColIndex("campi_value")).setCellEditor(
				new MyTableTextFieldEditor(listacampi_cellvalue));		
		
		panel_total.add(Box.createVerticalStrut(60));

		// Filtri
        pnl_vett.put("pnl_listafiltri",		
    		new MyPanel(panel_total, null, "Imposta i filtri di ricerca dei record da variare o cancellare"));
        pnl_vett.get("pnl_listafiltri").setLayout(new BoxLayout(pnl_vett.get("pnl_listafiltri"), BoxLayout.PAGE_AXIS));
        
        // Buttons 
        MyPanel pnl_listafiltri_tasti = new MyPanel(pnl_vett.get("pnl_listafiltri"),new FlowLayout(FlowLayout.RIGHT,5,5),null);
        btn_listafiltri_delall = new MyButton(pnl_listafiltri_tasti,btn_height,btn_width, "no.png",null,"Elimina tutti i campi",10); 
        btn_listafiltri_delall.setFocusable(false);
        btn_listafiltri_del = new MyButton(pnl_listafiltri_tasti,btn_height,btn_width, "segno_meno.png",null,"Elimina il campo selezionato",30); 
        btn_listafiltri_del.setFocusable(false);
        btn_listafiltri_add = new MyButton(pnl_listafiltri_tasti,btn_height,btn_width, "segno_piu.png",null,"Aggiungi campo",40); 
        btn_listafiltri_add.setFocusable(false);
        btn_listafiltri_add2 = new MyButton(pnl_listafiltri_tasti,btn_height,btn_width, "segno_piuagg.png",null,"Aggiungi campi compresi in un intervallo",40); 
        btn_listafiltri_add2.setFocusable(false);
        //
		// Lista
		//
        
		ListParams lp_listafiltri = new ListParams(null);
        // Same parallel-array rule. The middle column holds the operator and has an empty header.
        lp_listafiltri.PRG_NAME = progname;
        lp_listafiltri.LISTNAME = "table_campi";
        
        lp_listafiltri.LARGCOLS = new Integer[]{100,50,120};
        lp_listafiltri.NAME_COLS = new String[]{"Campo","","Valore"};
        lp_listafiltri.DATA_COLS = new String[]{"tabtit_namecol","filtri_oper","filtri_value"};
        lp_listafiltri.ABIL_COLS = new Boolean[]{false,true,true};       // Campo abilitato o no
        listafiltri = new MyTableInput(gl, gc, lp_listafiltri);
        
        listafiltri.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
  
        // Creo il modello per la lista
        listafiltri_model = new uti9000.MyListafiltriModel(listafiltri);
        // Widths come from LARGCOLS, in column order.
        listafiltri_model.sizeColumns();

 		JScrollPane scrollpane_listafiltri = new JScrollPane(listafiltri);
 		scrollpane_listafiltri.setPreferredSize(new Dimension(500,150)); // w,h  
		pnl_vett.get("pnl_listafiltri").add(scrollpane_listafiltri);

		// Campo OPER
		listafiltri_celloper = new MyComboBox(null, 10, OPER_ITEMS);
		// RET_INDEX stores the combo position, which getValueAt turns back into a label and
		// getWhere maps to an SQL operator.
		listafiltri.getColumnModel().getColumn(listafiltri_model.getColIndex("filtri_oper")).setCellEditor(
			new MyTableComboEditor(listafiltri_celloper, MyTableComboEditor.RET_INDEX));	
		
		// Campo VALUE
		listafiltri_cellvalue = new MyTextField(null,10,"W128",null);
		// The filter value is typed as text. The worker converts it by column type only when it
		// runs the statement.
		listafiltri.getColumnModel().getColumn(listafiltri_model.getColIndex("filtri_value")).setCellEditor(
				new MyTableTextFieldEditor(listafiltri_cellvalue));		
		
		MyPanel panel_tasti = new MyPanel(panel_total, new FlowLayout(FlowLayout.CENTER,5,5), null);
		// This is the "copiadati" button whose listener runs the whole elaboration.
		btn_vett.put("copiadati",
				new MyButton(panel_tasti,1,10,"","Elabora","Inizia la scrittura dei campi della tabella selezionata",10));	
        
        // Created here so that scriviDB and the worker can drive it.
        progress = new MyProgressPanel(null);
        context.add(progress, BorderLayout.SOUTH);
		
	}
	
	/**
	 * Tears down the host, then releases the connection.
	 */
	@Override
	public void finalize() {
		// Only an exact JDialog host is disposed. Any other host, subclasses included, is treated
		// as a tab and removed from Main.tabprog.
		if (context.getTopLevelAncestor() != null && context.getTopLevelAncestor().getClass() == JDialog.class) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else
			Main.tabprog.remove(context);
		// Runs after the host is gone, so no listener still uses conn.
		Globs.DB.disconnetti(conn,false);
	}

}
