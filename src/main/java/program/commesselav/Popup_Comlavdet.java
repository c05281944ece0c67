/*
 * Modal Swing dialog that edits the detail rows of one service line, each row a MyHashMap
 * describing a product, a machine cost, an operator cost or another cost. showDialog builds the
 * dialog, and because the modal setVisible call blocks, the caller gets the instance back only
 * after it closes and then reads ret and getVett. initialize lays out the table and the totals
 * panels, settaeventi wires keys and buttons, and setPardocAbil tunes which columns are visible
 * and editable from the document type that Gest_Cml holds in tabdoc. The rows arrive through a
 * SwingWorker queued after the dialog opens. The inner table model owns the row list, validates
 * edits, asks Gest_Cml to recompute costs and refreshes the totals labels after each change.
 */
package program.commesselav;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Commen;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.magazzino.Gest_Mag;
import program.magazzino.Popup_Commen;
import program.magazzino.Popup_RicercaProd;
import program.magazzino.Popup_RicercaProdCheck;

/**
 * Results leave through the public ret flag and getVett. ret is true only after Salva passes
 * check_table_corpo and checkDati, or after Ok in view mode. ESC, Annulla and closing through the
 * guards all leave it false.
 */
public class Popup_Comlavdet extends JDialog {

	private static final long serialVersionUID = 1L;

	/* campi ricevuti */
	private Connection conn = null;
	/**
	 * Launch context: its applic value feeds Gest_Color, the cost list and the comment lookups,
	 * and it is passed on to Gest_Cml and the product search.
	 */
	private Gest_Lancio gl = null;

	/* variabili per i components */
	private JDialog context = this;

	private MyPanel panel_total = null;

	private MyPanel panel_ricerca = null;
	private MyLabel lbl_ricerca = null;
	private MyTextField txt_ricerca = null;
	private MyButton btn_ricerca = null;

	private MyLabel lbl_info = null;

	private MyPanel panel_table = null;

	/**
	 * The table shows view columns, while the model and ABIL_COLS use model indexes.
	 * table_corpo_model_col converts between the two, and once setPardocAbil hides columns the two
	 * numberings differ.
	 */
	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	private MyTableInputColumns table_corpo_model_col = null;
	private MyButton btn_corpo_lis = null;
	private MyButton btn_corpo_del = null;
	private MyButton btn_corpo_add = null;

	/**
	 * Each editor component is shared by every row of its column, so the listeners on cell_typemov
	 * and cell_codepro act on whichever row is selected when they fire.
	 */
	private MyComboBox cell_typemov = null;
	private MyTextField cell_codepro = null;
	private MyTextArea cell_descpro = null;
	private MyTextField cell_qtaprev = null;
	private MyTextField cell_qtacons = null;
	private MyTextField cell_timeprev = null;
	private MyTextField cell_timecons = null;
	private MyTextField cell_costotot = null;
	private MyTextField cell_timeordiniz = null;
	private MyTextField cell_timeordfine = null;
	private MyTextField cell_timestriniz = null;
	private MyTextField cell_timestrfine = null;

	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;

	/* variabili in ritorno */
	public boolean ret = false;

	/* altre variabili di istanza */
	private MyProgressPanel progress = null;

	/* variabili di servizio */
	public static int MODEDLG_MOD = 0; // modifica
	/**
	 * In view mode Ok just closes with ret true, the three list buttons are disabled, and
	 * isCellEditable refuses every cell.
	 */
	public static int MODEDLG_VIS = 1; // visualizza
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	private int modedlg = MODEDLG_MOD;
	private String strinfo = Globs.DEF_STRING;
	private String doccode = Globs.DEF_STRING;
	/**
	 * Parent service row. It supplies the detail list under vett_dettserv and the service code
	 * written into each new detail. Outside document type 11 it also supplies the default
	 * quantities and times of new rows.
	 */
	private MyHashMap rowmov = null;
	/**
	 * When true, the next Enter or Shift+Enter in the table commits any edit, then only clears the
	 * flag and leaves the selection where it is.
	 */
	private boolean block_cell = false;

	/**
	 * Components kept by name so later code can reach the totals panels and labels. setPardocAbil
	 * and update_row_totals look them up with the keys set in initialize.
	 */
	protected HashMap<String, MyPanel> pnl_vett = new HashMap<String, MyPanel>();
	protected HashMap<String, MyLabel> lbl_vett = new HashMap<String, MyLabel>();
	protected HashMap<String, MyTextField> txt_vett = new HashMap<String, MyTextField>();
	protected HashMap<String, MyTextArea> txa_vett = new HashMap<String, MyTextArea>();
	protected HashMap<String, MyButton> btn_vett = new HashMap<String, MyButton>();
	protected HashMap<String, MyComboBox> cmb_vett = new HashMap<String, MyComboBox>();
	protected HashMap<String, MyCheckBox> chk_vett = new HashMap<String, MyCheckBox>();
	protected HashMap<String, MyRadioButton> rad_vett = new HashMap<String, MyRadioButton>();

	private Gest_Color gc = null;
	/**
	 * Holds the document type record tabdoc read for doccode, and the row helpers
	 * add_comlavdet_row and calcola_costo_riga that the model calls.
	 */
	private Gest_Cml gestcml = null;

	// costruttore della classe
	private Popup_Comlavdet(final Connection conn, final Gest_Lancio gl, final Integer modedlg, final String strinfo, final String doccode, final MyHashMap rowmov) {
		// Modal dialog owned by the main frame; initialize later raises the modality to
		// toolkit-wide.
		super(Globs.MENUFRAME, true);

		// controllo campi necessari
		if (conn == null) return;
		// Without a connection or a document code the constructor returns before building
		// anything, so the dialog is never shown and ret stays false.
		if (Globs.checkNullEmpty(doccode)) return;

		// dichiarazione variabili locali in ingresso
		this.conn = conn;
		this.gl = gl;
		this.modedlg = modedlg;
		this.strinfo = strinfo;
		this.doccode = doccode;
		this.rowmov = rowmov;

		// classi
		gestcml = new Gest_Cml(conn, context, gl, doccode);
		// gestcml must exist before setPardocAbil runs and before any row is added, since both
		// read its tabdoc.
		gc = new Gest_Color(gl.applic);

		// costruisce il contenuto della form
		initialize();
		gc.setComponents(this);
		// Order matters here: settaeventi and setPardocAbil both need the components that
		// initialize created, and setPardocAbil also needs table_corpo_model_col to hide columns.
		settaeventi();
		setPardocAbil();

		// inserisce i record nella tabella
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Queued rather than run at once because setVisible below blocks in the modal
				// loop; the runnable then fills the table while the dialog is already on screen. A
				// null list under vett_dettserv is treated by addRows as no rows.
				table_corpo_model.init((ArrayList<MyHashMap>) rowmov.get("vett_dettserv"));
			}
		});

		// mostra il contenuto della form
		context.setVisible(true);

		// Reached only after the dialog is disposed, since setVisible(true) on a modal dialog
		// blocks until then.
		return;
	}

	/**
	 * Returns the already closed dialog. Callers check ret and, when it is true, read the edited
	 * rows from getVett.
	 */
	public static Popup_Comlavdet showDialog(final Connection conn, final Gest_Lancio gl, final Integer modedlg, final String info, final String doccode, final MyHashMap rowmov) {
		return new Popup_Comlavdet(conn, gl, modedlg, info, doccode, rowmov);
	}

	/**
	 * Returns Globs.copy_arraylist of the model's list rather than the list the table itself
	 * edits.
	 */
	public ArrayList<MyHashMap> getVett() {
		return Globs.copy_arraylist(table_corpo_model.getVett());
	}

	/**
	 * Type 0 shows cost totals and lets only the planned time be edited among the four quantity
	 * and time columns. Type 10 does the same for the consumed time. Type 11 hides the planned and
	 * cost columns, shows consumed quantity, consumed time and the four clock columns, lets the
	 * consumed quantity be edited, and swaps in hour totals. Any other type keeps every column
	 * visible and editable. ABIL_COLS is indexed by model column.
	 */
	private void setPardocAbil() {
		// Returns quietly when called before gestcml, its tabdoc or the table exist, so the
		// columns then stay as initialize built them.
		if (gestcml == null) return;
		if (gestcml.tabdoc == null) return;
		if (table_corpo == null) return;

		if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0)) {
			Globs.setPanelCompVisible(pnl_vett.get("pnl_totorelav"), false);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_totcosti"), true);
			// abilitazioni e visibilita' campi
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_proqtacons")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_protimecons")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timeordiniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timeordfine")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timestriniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timestrfine")), false);
			// abilitazioni tabella
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_proqtaprev")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_protimeprev")] = true;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_proqtacons")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_protimecons")] = false;
		} else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
			Globs.setPanelCompVisible(pnl_vett.get("pnl_totorelav"), false);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_totcosti"), true);
			// abilitazioni e visibilita' campi
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timeordiniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timeordfine")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timestriniz")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timestrfine")), false);
			// abilitazioni tabella
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_proqtaprev")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_protimeprev")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_proqtacons")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_protimecons")] = true;
		} else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
			Globs.setPanelCompVisible(pnl_vett.get("pnl_totorelav"), true);
			Globs.setPanelCompVisible(pnl_vett.get("pnl_totcosti"), false);
			// abilitazioni e visibilita' campi
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_proqtaprev")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_protimeprev")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_proqtacons")), true);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_protimecons")), true);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_preznettiva")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_imponettiva")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_costotot")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_margine")), false);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timeordiniz")), true);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timeordfine")), true);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timestriniz")), true);
			table_corpo_model_col.setColumnVisible(table_corpo_model_col.getColumnByModelIndex(table_corpo_model.getColIndex("comlavdet_timestrfine")), true);
			// abilitazioni tabella
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_proqtaprev")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_protimeprev")] = false;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_proqtacons")] = true;
			table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavdet_protimecons")] = false;
		}

		return;
	}

	/**
	 * Runs on Enter or Tab in the code editor. An unchanged code cancels the edit and moves to the
	 * planned quantity column. A new code is looked up, and when it is found addRow rebuilds the
	 * selected row from the record. When it is not found, the list popup opens through
	 * btn_corpo_lis so the user can pick one.
	 */
	public void controlla_codepro() {
		int rowsel = table_corpo.getSelectedRow();
		String codepro = cell_codepro.getText();
		// An empty editor leaves the key press with no effect, apart from the caller consuming it.
		if (Globs.checkNullEmpty(codepro)) return;

		// row is null when no row is selected, so nothing happens then.
		MyHashMap row = table_corpo_model.getRowAt(rowsel);
		if (row == null) return;
		Integer typemov = row.getInt("comlavdet_typemov");
		String old_codepro = row.getString("comlavdet_procode");

		// controlla se il codice e' stato modificato
		if (!codepro.isEmpty() && codepro.equals(old_codepro)) {
			if (table_corpo.getCellEditor() != null) {
				table_corpo.getCellEditor().cancelCellEditing();
			}
			table_corpo.requestFocusInWindow();
			if (rowsel >= 0) {
				table_corpo.setRowSelectionInterval(rowsel, rowsel);
				table_corpo.setColumnSelectionInterval(table_corpo_model.getColIndex("comlavdet_proqtaprev"), table_corpo_model.getColIndex("comlavdet_proqtaprev"));
			}
			return;
		}

		// cerca il record
		DatabaseActions tab = null;
		ResultSet rs = null;
		// Products must exist in anapro and must not be flagged obsolete. The key-value where map
		// is handed to DatabaseActions.select.
		if (typemov.equals(0)) { // articoli
			tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
			tab.where.put("anapro_code", codepro);
			tab.where.put("anapro_obsoleto", false);
			rs = tab.select();
		} else { // costi
			tab = new DatabaseActions(context, conn, "cencostab", context.getClass().getSimpleName());
			// The filter is built with @AND placeholders: the first one becomes WHERE and the rest
			// become AND. For typemov 2 and code AB, the appended text becomes WHERE
			// cencostab_code = 'AB' AND cencostab_status = 0 AND cencostab_qualifica <> 0. Single
			// quotes in the code are doubled so they stay inside the SQL literal.
			String where = Globs.DEF_STRING;
			where = where.concat(" @AND cencostab_code = '" + codepro.replace("'", "''") + "'");
			where = where.concat(" @AND cencostab_status = 0");
			// Machine rows need a machine cost different from Globs.DEF_DOUBLE, operator rows a
			// nonzero qualifica, and other-cost rows neither.
			if (typemov.equals(1)) { // costi macchine
				where = where.concat(" @AND cencostab_costomacch <> " + Globs.DEF_DOUBLE);
			} else if (typemov.equals(2)) { // costi operatori
				where = where.concat(" @AND cencostab_qualifica <> 0");
			} else if (typemov.equals(3)) { // costo vari
				where = where.concat(" @AND cencostab_costomacch = " + Globs.DEF_DOUBLE + " @AND cencostab_qualifica = 0");
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			rs = tab.selectQuery("SELECT * FROM cencostab" + where);
		}

		// aggiunge la riga selezionata
		if (rs != null) {
			if (table_corpo.getCellEditor() != null) {
				table_corpo.getCellEditor().stopCellEditing();
			}
			table_corpo_model.addRow(false, rowsel, typemov, rs);
		} else {
			// seleziona il record con la listbox
			btn_corpo_lis.doClick();
		}

		return;
	}

	/**
	 * Validates one row when numrow is given, or every row when it is null, and stops at the first
	 * failure with a message and the offending cell selected. Returns true when all rows pass.
	 * Every row needs a code. For document type 11, operator rows must either have all four clock
	 * fields empty (which the user may accept) or have each start/end pair either both set or both
	 * empty.
	 */
	public boolean check_table_corpo(Integer numrow, boolean savedoc) {
		// se la tabella e' in editing salva la modifica
		if (table_corpo.isEditing()) {
			if (table_corpo.getCellEditor() != null) {
				table_corpo.getCellEditor().stopCellEditing();
			}
		}

		// controlla i dati presenti nella tabella
		int start = 0;
		int end = table_corpo.getRowCount();
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}
		// Remembers the answer to the missing-hours question across rows. 0 (Si Tutti) suppresses
		// further questions for the rest of this pass, and 1 (Si) asks again on the next such row.
		// 2 (No) or -1 (dialog closed) fails the check.
		int retmex_evas = -1;
		Object[] opt;
		for (int x = start; x < end; x++) {
			MyHashMap row = table_corpo_model.getRowAt(x);
			if (row == null) continue;

			// controlla il codice articolo
			if (row.getString("comlavdet_procode").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice prodotto / costo non valido!", JOptionPane.WARNING_MESSAGE);
				table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavdet_procode"), true);
				return false;
			}

			String mex = "Riga " + (x + 1) + ": " + row.getString("comlavdet_procode") +
					" - " + row.getString("comlavdet_prodesc") + "\n\n";

			// controlla il tempo di lavoro
			if (!gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0) &&
					!gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
				if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
					if (row.getInt("comlavdet_typemov").equals(2)) {
						if (Globs.checkNullEmptyTime(row.getString("comlavdet_timeordiniz")) && Globs.checkNullEmptyTime(row.getString("comlavdet_timeordfine")) && Globs.checkNullEmptyTime(row.getString("comlavdet_timestriniz")) && Globs.checkNullEmptyTime(row.getString("comlavdet_timestrfine"))) {
							if (retmex_evas == -1 || retmex_evas == 1) {
								opt = new Object[] { "    Si Tutti   ", "    Si    ", "    No    " };
								// richiede se si intende andare avanti
								retmex_evas = Globs.optbox(context, "Attenzione", mex + "Ore di lavoro non impostate!" + "\n\n" + "Continuare comunque?\n\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2]);
								if (retmex_evas == 2 || retmex_evas == -1) { // NO
									table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavdet_timeordiniz"), true);
									return false;
								}
							}
						} else {
							// Having exactly one of start and end set is rejected. Both set passes
							// here, because setValueAt has already refused an end earlier than its
							// start.
							if ((Globs.checkNullEmptyTime(row.getString("comlavdet_timeordiniz")) && !Globs.checkNullEmptyTime(row.getString("comlavdet_timeordfine"))) || (!Globs.checkNullEmptyTime(row.getString("comlavdet_timeordiniz")) && Globs.checkNullEmptyTime(row.getString("comlavdet_timeordfine")))) {
								Globs.mexbox(context, "Attenzione", "Orario inizio/fine del lavoro ordinario non valido!", JOptionPane.WARNING_MESSAGE);
								table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavdet_timeordiniz"), true);
								return false;
							} else if ((Globs.checkNullEmptyTime(row.getString("comlavdet_timestriniz")) && !Globs.checkNullEmptyTime(row.getString("comlavdet_timestrfine"))) || (!Globs.checkNullEmptyTime(row.getString("comlavdet_timestriniz")) && Globs.checkNullEmptyTime(row.getString("comlavdet_timestrfine")))) {
								Globs.mexbox(context, "Attenzione", "Orario inizio/fine del lavoro straordinario non valido!", JOptionPane.WARNING_MESSAGE);
								table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("comlavdet_timestriniz"), true);
								return false;
							}
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns true for any state, so only check_table_corpo can block the confirm button.
	 */
	private boolean checkDati() {
		return true;
	}

	// setta eventi sui components
	public void settaeventi() {

		// View mode turns Salva into Ok and disables the list, delete and add buttons; the cell
		// editing block comes from isCellEditable.
		if (modedlg == MODEDLG_VIS) {
			btn_conferma.setText("Ok");
			btn_corpo_lis.setEnabled(false);
			btn_corpo_del.setEnabled(false);
			btn_corpo_add.setEnabled(false);
		}

		// bordi per le etichette
		Border bord1 = BorderFactory.createEmptyBorder(5, 20, 5, 20);
		Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		Border bord3 = BorderFactory.createCompoundBorder(bord2, bord1);
		lbl_info.setFont(lbl_info.getFont().deriveFont(lbl_info.getFont().getSize() + 3.0f));
		lbl_info.setBorder(bord3);
		lbl_info.setText(strinfo);
		// Both grand total labels get a font five points larger, bold, and a pale background so
		// they stand out from the partial totals.
		lbl_vett.get("lbl_totore_tot").setFont(
				lbl_vett.get("lbl_totore_tot").getFont().deriveFont(
						lbl_vett.get("lbl_totore_tot").getFont().getSize() + 5.0f));
		lbl_vett.get("lbl_totore_tot").setFont(lbl_vett.get("lbl_totore_tot").getFont().deriveFont(Font.BOLD));
		lbl_vett.get("lbl_totore_tot").setBackground(Color.decode("#FFEFCE"));
		lbl_vett.get("lbl_totdet_riep").setFont(
				lbl_vett.get("lbl_totdet_riep").getFont().deriveFont(
						lbl_vett.get("lbl_totdet_riep").getFont().getSize() + 5.0f));
		lbl_vett.get("lbl_totdet_riep").setFont(lbl_vett.get("lbl_totdet_riep").getFont().deriveFont(Font.BOLD));
		lbl_vett.get("lbl_totdet_riep").setBackground(Color.decode("#FFEFCE"));

		// eventi finestra
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Keys in the root pane's window map fire wherever focus sits inside the dialog. ESC
		// closes with ret false, the same as Annulla.
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ret = false;
				dispose();
			}
		});
		// F1 to F12 all get action names, but only F10 is given an action here.
		for (int x = 1; x < 13; x++) {
			inputMap.put(KeyStroke.getKeyStroke("F" + x), "F" + x);
		}

		// F10 clicks Salva, so it goes through the same validations as the button.
		rootPane.getActionMap().put("F10", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				btn_conferma.doClick();
			}
		});

		// eventi sulla tabella
		Action enterPrev = new AbstractAction() {
			// Shift+Enter commits the edit, then walks left from the selected column, skipping
			// cells that isCellEditable refuses, and wraps to the last column of the previous row.
			// On row 0 with nothing editable to the left it settles on column 0. With only view
			// column 1 editable among four, from (2,3) it lands on (2,1); from (2,1) it wraps to
			// row 1 and lands on (1,1).
			public void actionPerformed(ActionEvent e) {
				// se la cella e' in editing salva la modifica
				if (table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				// Checked after committing, so the typed value is kept even when the move is
				// skipped.
				if (block_cell) {
					block_cell = false;
					return;
				}
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				// seleziona la cella modificabile precedente, risalendo alle righe precedenti
				col--;
				while (true) {
					if (col >= 0) {
						if (!table_corpo_model.isCellEditable(row, table_corpo_model_col.convColIndexMod(col))) {
							col--;
							continue;
						}
					} else {
						if (row > 0) {
							row--;
							col = table_corpo.getColumnCount() - 1;
							continue;
						}
						col = 0;
					}
					break;
				}
				table_corpo_model.setSelectedCell(row, col, true);
			}
		};

		Action enterNext = new AbstractAction() {
			// Enter commits, then walks right to the next editable column. Past the last column it
			// moves to column 0 of the next row, or from the last row to cell (0,0). Column 0 is
			// chosen without checking that it is editable.
			public void actionPerformed(ActionEvent e) {
				// se la cella e' in editing salva la modifica
				if (table_corpo.getCellEditor() != null) {
					table_corpo.getCellEditor().stopCellEditing();
				}
				if (block_cell) {
					block_cell = false;
					return;
				}
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				// cerca la cella successiva
				for (col++; col < table_corpo.getColumnCount(); col++) {
					// getColIndex returns -1 for "readbarcode", because it is not in
					// DATA_COLS. That -1 is what gets passed to convColIndexMod here.
					if (table_corpo_model.isCellEditable(row, table_corpo_model_col.convColIndexMod(col)) ||
							table_corpo_model_col.convColIndexMod(col) == table_corpo_model_col.convColIndexMod(table_corpo_model.getColIndex("readbarcode"))) break;
				}
				if (col == table_corpo.getColumnCount()) {
					if (row == table_corpo.getRowCount() - 1) {
						row = 0;
						col = 0;
					} else {
						row++;
						col = 0;
					}
				}

				// seleziona la cella successiva
				table_corpo_model.setSelectedCell(row, col, true);
			}
		};

		// Bound both in the ancestor map, used while a cell editor inside the table has focus, and
		// in the table's own map, so Enter navigates in either state instead of running the
		// table's default Enter action.
		InputMap map;
		map = table_corpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		map.put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		map.put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		map = table_corpo.getInputMap();
		map.put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		map.put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		ActionMap map2 = table_corpo.getActionMap();
		map2.put("enterPrev", enterPrev);
		map2.put("enterNext", enterNext);

		// evento sulla riga selezionata
		table_corpo.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Every settled selection change refreshes the totals labels. The row passed in only
			// has to be valid; the totals always cover all rows.
			public void valueChanged(ListSelectionEvent event) {
				if (event.getValueIsAdjusting()) return;
				int rowIndex = table_corpo.getSelectedRow();
				table_corpo.getSelectedColumn();
				table_corpo_model.update_row_totals(rowIndex);
			}
		});

		// click del mouse sulla tabella
		table_corpo.addMouseListener(new MouseListener() {

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getColumnModel().getColumnIndexAtX(e.getX());
				if (e.getButton() == MouseEvent.BUTTON1) { // tasto sx
					if (e.getClickCount() == 1) { // single click
						return;
					}
				}
				return;
			}
		});

		// eventi tastiera sulle righe della tabella
		table_corpo.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			// With no row selected, every key is swallowed. F2 opens the lookup list like the
			// binocular button, and Tab sends focus to the Salva button.
			public void keyPressed(KeyEvent e) {
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();

				if (row == -1) {
					e.consume();
					return;
				}

				if (e.getKeyCode() == KeyEvent.VK_F2) { // lista dei record
					e.consume();
					btn_corpo_lis.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_TAB) { // tab: focus al bottone conferma
					btn_conferma.requestFocusInWindow();
				}
				return;
			}
		});

		// listbox combo typemov
		cell_typemov.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Fires when the type combo changes. If the chosen index differs from the row's
				// stored type, addRow rebuilds the row with no record. addRow then opens the code
				// cell for editing, unless a type 11 operator row finds the user's own cost
				// record.
				int rowsel = table_corpo.getSelectedRow();
				if (rowsel < 0 || rowsel >= table_corpo.getRowCount()) return;
				MyHashMap row = table_corpo_model.getRowAt(rowsel);
				if (row == null || Integer.valueOf(cell_typemov.getSelectedIndex()).equals(row.getInt("comlavdet_typemov"))) return;
				table_corpo_model.addRow(false, rowsel, cell_typemov.getSelectedIndex(), null);
			}
		});

		// cell_codepro
		cell_codepro.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			// Enter and Tab in the code editor validate the code, and consuming the event keeps
			// the key bindings from also acting on it.
			public void keyPressed(KeyEvent e) { // invio
				if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_TAB) return;
				controlla_codepro();
				e.consume();
				return;
			}
		});

		// tasto listbox corpo
		btn_corpo_lis.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the lookup for the selected cell. When the code column or its editor has
				// focus it opens the product or cost list; when the description column or its
				// editor has focus it opens the comment list; other columns do nothing. A selected
				// cell that is not editable stops it, which also covers view mode.
				int selrow = table_corpo.getSelectedRow();
				int selcol = table_corpo.getSelectedColumn();
				if (selrow != -1 && selcol != -1) if (!table_corpo.isCellEditable(selrow, selcol)) return;
				// Converts the view column to a model column so that getColName below matches the
				// DATA_COLS names.
				selcol = table_corpo_model_col.convColIndexMod(selcol);
				MyHashMap row = table_corpo_model.getRowAt(selrow);
				if (row == null) return;
				Integer typemov = row.getInt("comlavdet_typemov");
				// apre il popup di scelta
				if (cell_codepro.isFocusOwner() || (table_corpo.isFocusOwner() && table_corpo_model.getColName(selcol).equals("comlavdet_procode"))) {
					if (typemov.equals(0)) { // articoli
						MyHashMap values = new MyHashMap();
						// The product search receives the row's warehouse code under
						// giacen_codedep and the typed text as its starting filter, and it returns
						// the ticked products.
						values.put("giacen_codedep", row.getString("comlavdet_codedep"));
						ArrayList<MyHashMap> valoresel2 = Popup_RicercaProdCheck.showDialog(conn, gl, "Ricerca articoli", Popup_RicercaProd.TYPE_SEL, cell_codepro.getText(), null, values);
						// inserisce i prodotti scelti nella tabella
						if (valoresel2 == null || valoresel2.size() == 0) {
							return;
						}
						if (table_corpo.getCellEditor() != null) {
							table_corpo.getCellEditor().stopCellEditing();
						}
						// The first chosen product replaces the selected row, and each further one
						// is appended as a new row with numrow null. Codes no longer found are
						// skipped. Each ResultSet is closed after addRow has used it.
						for (int x = 0; x < valoresel2.size(); x++) {
							// cerca l'articolo
							DatabaseActions tab = new DatabaseActions(context, conn, "anapro", context.getClass().getSimpleName());
							tab.where.put("anapro_code", valoresel2.get(x).get("anapro_code"));
							ResultSet anapro = tab.select();
							if (anapro != null) {
								if (x == 0) {
									table_corpo_model.addRow(false, selrow, typemov, anapro);
								} else {
									table_corpo_model.addRow(false, null, typemov, anapro);
								}
								try {
									anapro.close();
								} catch (SQLException e1) {
									e1.printStackTrace();
								}
							}
						}
						// riseleziona la cella di partenza
						table_corpo_model.setSelectedCell(selrow, selcol, true);
						return;
					} else { // costi
						// Uses the same cost filters as controlla_codepro, passed as
						// ListParams.WHERE in the same @AND form.
						ListParams lp = new ListParams("cencostab");
						lp.WHERE = lp.WHERE.concat(" @AND cencostab_status = 0");
						if (typemov.equals(1)) { // costi macchine
							lp.WHERE = lp.WHERE.concat(" @AND cencostab_costomacch <> " + Globs.DEF_DOUBLE);
						} else if (typemov.equals(2)) { // costi operatori
							lp.WHERE = lp.WHERE.concat(" @AND cencostab_qualifica <> 0");
						} else if (typemov.equals(3)) { // costi vari
							lp.WHERE = lp.WHERE.concat(" @AND cencostab_costomacch = " + Globs.DEF_DOUBLE + " @AND cencostab_qualifica = 0");
						}
						HashMap<String, String> valoresel = Cencostab.lista(conn, gl.applic, "Lista Costi", lp);
						if (valoresel == null || valoresel.isEmpty()) return;
						// The chosen code is read again with Cencostab.findrecord, and its record
						// replaces the selected row.
						ResultSet rs = Cencostab.findrecord(conn, valoresel.get("cencostab_code"));
						if (rs != null) {
							if (table_corpo.getCellEditor() != null) {
								table_corpo.getCellEditor().stopCellEditing();
							}
							table_corpo_model.addRow(false, selrow, typemov, rs);
						}
					}
				} else if (cell_descpro.isFocusOwner() || (table_corpo.isFocusOwner() && table_corpo_model.getColName(selcol).equals("comlavdet_prodesc"))) {
					// Comment types come from Popup_Commen. -1 cancels and returns to the
					// description cell, and 4 is refused. 3 filters by the code in the row above,
					// or lists all products on the first row or when that code is empty. Other
					// types open the list with no product code.
					String titolo = "Lista commenti";
					Integer commen_type = null;
					String commen_codetype = null;

					// chiede tipo di commento da aggiungere
					commen_type = Popup_Commen.showDialog(conn, gl.applic, null);
					if (commen_type.equals(-1)) {
						table_corpo_model.setSelectedCell(selrow, table_corpo_model.getColIndex("comlavdet_prodesc"), true);
						return;
					}
					if (commen_type.equals(3)) {
						commen_codetype = "";
						if (selrow >= 1) {
							commen_codetype = (String) table_corpo_model.getValueAt(selrow - 1, table_corpo_model.getColIndex("comlavdet_procode"));
						}
						if (commen_codetype != null && !commen_codetype.isEmpty()) {
							titolo = "Lista commenti del prodotto: " + commen_codetype;
						} else {
							titolo = "Lista commenti di tutti i prodotti";
						}
					} else if (commen_type.equals(4)) {
						Globs.mexbox(context, "Attenzione", "Tipo di commento non valido!", JOptionPane.WARNING_MESSAGE);
						return;
					}

					// cerca la lista
					ListParams lp = new ListParams("commen");
					lp.LARGCOLS = new Integer[] { 60, 200, 300 };
					lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Testo" };
					lp.DB_COLS = new String[] { "commen_code", "commen_descript", "commen_testo" };

					// apre la lista
					HashMap<String, String> valoresel = Commen.lista(conn, gl.applic, titolo, null, commen_type, commen_codetype, lp);

					// inserisce i valori selezionati nella tabella
					if (valoresel != null && valoresel.size() > 0) {
						// The chosen text is appended after a newline to the description already
						// in the cell, and written through setValueAt so the row view and totals
						// refresh.
						String commen_testo = "";
						commen_testo = (String) table_corpo_model.getValueAt(selrow, table_corpo_model.getColIndex("comlavdet_prodesc"));
						commen_testo = commen_testo.concat("\n" + valoresel.get("commen_testo"));
						if (table_corpo.getCellEditor() != null) {
							table_corpo.getCellEditor().stopCellEditing();
						}
						table_corpo_model.setValueAt(commen_testo, selrow, table_corpo_model.getColIndex("comlavdet_prodesc"));
					}

					// riseleziona la cella
					table_corpo_model.setSelectedCell(selrow, table_corpo_model.getColIndex("comlavdet_prodesc"), true);
				}
			}
		});

		// elimina riga
		btn_corpo_del.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.isEditing()) {
					if (table_corpo.getCellEditor() != null) {
						table_corpo.getCellEditor().stopCellEditing();
					}
				}
				int selrow = table_corpo.getSelectedRow();
				if (selrow == -1) return;
				Object[] opt = { "    Si    ", "    No    " };
				// The default button is No (opt[1]). Only Si (index 0) deletes, and delRow still
				// refuses rows flagged OLDROW.
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;
				table_corpo_model.delRow(selrow);
			}
		});

		// inserisce riga
		btn_corpo_add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A new row is appended only after every existing row passes check_table_corpo, so
				// an incomplete row must be fixed before another is added. Passing null type lets
				// addRow choose it from the document type.
				if (check_table_corpo(null, false) == false) return;
				table_corpo_model.addRow(false, null, null, null);
			}
		});

		// bottone annulla
		btn_annulla.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ret = false;
				dispose();
			}
		});

		// bottone conferma
		btn_conferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// In view mode Ok closes with ret true and skips every check.
				if (modedlg == MODEDLG_VIS) {
					ret = true;
					dispose();
					return;
				}

				// controlla tabella corpo
				if (check_table_corpo(null, true) == false) {
					return;
				}

				// controlla i dati inseriti / modificati
				if (!checkDati()) {
					return;
				}

				// imposta la variabile di modifica valori a true
				ret = true;
				dispose();
			}
		});

		return;
	}

	/**
	 * Table model over vett_rows, a list of MyHashMap keyed by the DATA_COLS names: model column x
	 * reads key DATA_COLS[x] and shows header NAME_COLS[x]. Besides the Swing model contract, it
	 * handles row insertion, deletion and moving, search, sorting, per-row cost recalculation
	 * through gestcml, and the totals labels. Changes should therefore go through its methods to
	 * keep table events and totals in step.
	 */
	class MyTableCorpoModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * The same table as table_corpo; the model uses both names for it.
		 */
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett_rows = null;

		/**
		 * Registers itself on the table at once, so the table must already hold its ListParams by
		 * the time the model answers getColumnCount.
		 */
		public MyTableCorpoModel(MyTableInput table) {
			if (vett_rows == null) {
				vett_rows = new ArrayList<MyHashMap>();
			}

			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}

			return;
		}

		/**
		 * Loads the rows and sizes the dialog. sizeDialog runs as soon as addRows has scheduled
		 * the worker, so it measures the table as it stands at that moment.
		 */
		public void init(final ArrayList<MyHashMap> vett) {
			addRows(vett);
			sizeDialog();
			return;
		}

		/**
		 * Width is the sum of the current column widths plus 50 when LARGFORM is 0, otherwise
		 * LARGFORM. A width above the screen width becomes 80% of it, so 2400 on a 1920-pixel
		 * screen becomes 1536. Below 20 rows, height is 400 plus one row height per row plus one,
		 * or seven row heights when the table is empty: 3 rows of 16 pixels give 464. From 20 rows
		 * on it stays 500. The dialog is then centred.
		 */
		public void sizeDialog() {
			int fWidth = 500;
			int fHeight = 500;
			if (TABLE.lp.LARGFORM == 0) {
				fWidth = 0;
				for (int x = 0; x < table_corpo.getColumnModel().getColumnCount(); x++) {
					fWidth += table_corpo.getColumnModel().getColumn(x).getWidth();
				}
				fWidth += 50;
			} else {
				fWidth = TABLE.lp.LARGFORM;
			}
			if (fWidth > risoluzione.width) {
				fWidth = risoluzione.width - (risoluzione.width * 20 / 100);
			}
			int tmp_fixheight = 400;
			if (table_corpo.getRowCount() < 20) {
				if (table_corpo.getRowCount() == 0) {
					fHeight = tmp_fixheight + (table_corpo.getRowHeight() * 7);
				} else {
					fHeight = tmp_fixheight + (table_corpo.getRowHeight() * (table_corpo.getRowCount() + 1));
				}
			}
			int x = (risoluzione.width - fWidth) / 2;
			int y = (risoluzione.height - fHeight) / 2;
			context.setBounds(x, y, fWidth, fHeight);
			return;
		}

		/**
		 * Applies LARGCOLS as the minimum, current and preferred width of each column. LARGCOLS
		 * needs at least one entry per column.
		 */
		public void sizeColumns() {
			for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++) {
				table_corpo_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_corpo_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_corpo_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
			return;
		}

		/**
		 * Copies NAME_COLS into the column headers and repaints the header.
		 */
		public void aggiornaHeader() {
			for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++) {
				table_corpo_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
			}
			table_corpo.getTableHeader().repaint();
		}

		@Override
		public int getColumnCount() {
			// Column count comes from NAME_COLS, so DATA_COLS and the other per-column arrays must
			// be at least as long.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett_rows == null ? 0 : vett_rows.size();
		}

		/**
		 * Linear search in DATA_COLS that returns the model index, or -1 for an unknown name.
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

		/**
		 * Turns the model index of a named column into the column model's indexes. getColIndexVis
		 * gives the view position, which selection calls need once columns are hidden.
		 */
		public Integer getColIndexMod(String columnName) {
			return table_corpo_model_col.convColIndexMod(getColIndex(columnName));
		}

		public Integer getColIndexVis(String columnName) {
			return table_corpo_model_col.convColIndexVis(getColIndex(columnName));
		}

		/**
		 * Returns an empty string out of range, so the name comparisons in callers simply fail.
		 */
		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			} else {
				return "";
			}
		}

		/**
		 * Column class follows the runtime type of the first row's value, so rendering depends on
		 * row 0. An empty table, a missing key or a null value gives Object.
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett_rows == null) return Object.class;
			if (vett_rows.size() > 0 && vett_rows.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett_rows.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett_rows.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				} else {
					return Object.class;
				}
			} else {
				return Object.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		// riseleziona la cella selezionata
		public void setSelectedCell(int row, int col, boolean focustable) {
			// An out-of-range row or column is ignored, so a -1 from a failed lookup has no
			// effect.
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		/**
		 * Returns the first row after rowstart whose type is not -1. It returns rowstart itself
		 * when rowstart is out of range, is the last row, or no later row qualifies.
		 */
		public int getNextRowArt(int rowstart) {
			int rownext = -1;
			if (rowstart < 0 || rowstart >= TABLE.getRowCount()) return rowstart;
			if (rowstart + 1 >= TABLE.getRowCount()) return rowstart;
			rownext = rowstart;
			for (int x = rowstart + 1; x < table_corpo.getRowCount(); x++) {
				MyHashMap row = getRowAt(x);
				if (row == null) continue;
				if (row.getInt("comlavdet_typemov") == -1) continue;
				rownext = x;
				break;
			}
			return rownext;
		}

		/**
		 * Runs a case-insensitive literal search (Pattern.quote) over every view cell, starting
		 * from the row after the selection and wrapping, so each row is tried once with the
		 * selected row last. With 5 rows and row 4 selected it scans rows 0 to 4. With no
		 * selection it starts at row 1 and tries row 0 last. The first hit is selected without
		 * moving focus.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) return;
			boolean trovato = false;

			// cerca la riga e la colonna selezionata
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) { // se non c'e' una riga selezionata parte dall'inizio
				rowIndex = 0;
			}

			// verifica se cercare dalla riga successiva o dalla prima
			if (rowIndex + 1 < TABLE.getRowCount()) { // riga successiva
				rowIndex = rowIndex + 1;
			} else { // inizio
				rowIndex = 0;
			}

			// inizia a cercare dalla riga successiva o dalla prima
			int findrow = rowIndex;
			int findcol = 0;
			while (trovato == false) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable == null) continue;
					Pattern regex = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
					Matcher match = regex.matcher(strtable);
					if (match.find()) {
						trovato = true;
						break;
					}
				}
				if (trovato == true) {
					setSelectedCell(findrow, findcol, false);
					break;
				} else {
					findrow++;
					if (findrow == TABLE.getRowCount()) {
						findrow = 0;
					}
					if (findrow == rowIndex) {
						break; // risalito a inizio
					}
				}
			}

			return;
		}

		/**
		 * Returns the live list; changes made to it directly bypass table events and totals.
		 */
		public ArrayList<MyHashMap> getVett() {
			return vett_rows;
		}

		/**
		 * Returns null for an index outside the list, so callers can pass getSelectedRow's -1
		 * directly.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if (vett_rows == null) return null;
			if (rowIndex < 0 || rowIndex >= vett_rows.size()) return null;
			return vett_rows.get(rowIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			if (vett_rows.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett_rows.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = Globs.DEF_INT;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";

				ret = value;
				if (value != null) {
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					}
					if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(int_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String) value;
						int_val = Globs.chartoint(str_val);
						ret = str_val;
					}

					if (columnIndex == getColIndex("comlavdet_typemov")) {
						ret = GlobsCml.COMLAVDET_TYPEMOV_ITEMS[int_val];
					}
				}
			}

			return ret;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// An out-of-range row is ignored.
			if (rowIndex < 0 || rowIndex >= vett_rows.size()) return;

			// A null or empty code is dropped without touching the row. For product rows the code
			// must exist in anapro; an unknown code is stored as Globs.DEF_STRING in place of the
			// typed text. Cost rows take the code as typed.
			if (getColName(columnIndex).equals("comlavdet_procode")) {
				String codepro = (String) aValue;
				if (codepro == null || codepro.isEmpty()) return;
				if (vett_rows.get(rowIndex).getInt("comlavdet_typemov").equals(0)) {
					ResultSet anapro = Anapro.findrecord(conn, codepro);
					if (anapro == null) {
						aValue = Globs.DEF_STRING; // resetta il valore non valido
					} else {
						try {
							anapro.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// aggiorna il valore
			Object oldValue = vett_rows.get(rowIndex).get(getColName(columnIndex));

			// oldValue is kept so that a rejected clock time can be put back.
			vett_rows.get(rowIndex).put(getColName(columnIndex), aValue);

			// calcola il costo in automatico se cambia una di questi parametri
			if (getColName(columnIndex).equals("comlavdet_proqtaprev") ||
					getColName(columnIndex).equals("comlavdet_proqtacons") ||
					getColName(columnIndex).equals("comlavdet_protimeprev") ||
					getColName(columnIndex).equals("comlavdet_protimecons")) {
				// Quantity or time changes recompute the row cost through gestcml, which receives
				// the list and the index rather than the map.
				gestcml.calcola_costo_riga(vett_rows, rowIndex, true);
			} else if (getColName(columnIndex).equals("comlavdet_timeordiniz") ||
					getColName(columnIndex).equals("comlavdet_timeordfine") ||
					getColName(columnIndex).equals("comlavdet_timestriniz") ||
					getColName(columnIndex).equals("comlavdet_timestrfine")) {
				// Clock values are compared as strings, which orders correctly for text of equal
				// width. An end of 17:30 after a start of 08:00 passes, while 07:00 after 08:00 is
				// refused and the edited cell gets its previous value back. The consumed time
				// below is still recomputed from the row as it then stands.
				if (!Globs.checkNullEmptyTime(vett_rows.get(rowIndex).getString("comlavdet_timeordfine")) && vett_rows.get(rowIndex).getString("comlavdet_timeordfine").compareTo(vett_rows.get(rowIndex).getString("comlavdet_timeordiniz")) < 0) {
					Globs.mexbox(context, "Attenzione", "L'orario di fine non può essere antecedente all'orario di inizio lavoro ordinario!", JOptionPane.WARNING_MESSAGE);
					vett_rows.get(rowIndex).put(getColName(columnIndex), oldValue);
				} else if (!Globs.checkNullEmptyTime(vett_rows.get(rowIndex).getString("comlavdet_timestrfine")) && vett_rows.get(rowIndex).getString("comlavdet_timestrfine").compareTo(vett_rows.get(rowIndex).getString("comlavdet_timestriniz")) < 0) {
					Globs.mexbox(context, "Attenzione", "L'orario di fine non può essere antecedente all'orario di inizio lavoro straordinario!", JOptionPane.WARNING_MESSAGE);
					vett_rows.get(rowIndex).put(getColName(columnIndex), oldValue);
				}

				// calcola il tempo totale
				String timeord = Globs.DEF_TIME;
				// Consumed time is the ordinary span plus the overtime span. Each span is counted
				// only when both its start and end are set; otherwise it stays at Globs.DEF_TIME.
				// The cost is then recomputed.
				String timestr = Globs.DEF_TIME;
				if (!Globs.checkNullEmptyTime(vett_rows.get(rowIndex).getString("comlavdet_timeordiniz")) && !Globs.checkNullEmptyTime(vett_rows.get(rowIndex).getString("comlavdet_timeordfine"))) {
					timeord = Globs.difTime(vett_rows.get(rowIndex).getString("comlavdet_timeordiniz"), vett_rows.get(rowIndex).getString("comlavdet_timeordfine"));
				}
				if (!Globs.checkNullEmptyTime(vett_rows.get(rowIndex).getString("comlavdet_timestriniz")) && !Globs.checkNullEmptyTime(vett_rows.get(rowIndex).getString("comlavdet_timestrfine"))) {
					timestr = Globs.difTime(vett_rows.get(rowIndex).getString("comlavdet_timestriniz"), vett_rows.get(rowIndex).getString("comlavdet_timestrfine"));
				}
				vett_rows.get(rowIndex).put("comlavdet_protimecons", Globs.sumTime(timeord, timestr));
				gestcml.calcola_costo_riga(vett_rows, rowIndex, true);
			}

			// aggiorna la cella
			super.fireTableRowsUpdated(rowIndex, rowIndex);

			// ricalcola i totali
			update_row_totals(rowIndex);

			// Returns after firing the row update and recomputing all totals.
			return;
		}

		/**
		 * Replaces the row list with a copy of vett on a SwingWorker. Then, on the event thread,
		 * it fires a full data change, stops the progress bar and selects the planned quantity of
		 * row 0. The worker is started through invokeLater and progress.init runs before that, so
		 * the bar is running when done calls finish.
		 */
		public void addRows(final ArrayList<MyHashMap> vett) {
			class MyTask extends SwingWorker<Object, Object> {
				@Override
				protected String doInBackground() {
					// A null vett keeps the current list, so init with no rows leaves the table
					// empty.
					if (vett_rows == null) {
						vett_rows = new ArrayList<MyHashMap>();
					}
					if (vett != null) {
						vett_rows = Globs.copy_arraylist(vett);
					}
					return Globs.RET_OK;
				}

				@Override
				protected void done() {
					table_corpo_model.fireTableDataChanged();
					setMessage(3, null);
					try {
						// get rethrows any failure from doInBackground as an ExecutionException,
						// which is reported through Globs.gest_errore.
						String ret = (String) get();
						if (ret.equals(Globs.RET_OK)) {
							if (vett_rows != null && vett_rows.size() > 0) {
								table_corpo_model.setSelectedCell(0, table_corpo_model.getColIndex("comlavdet_proqtaprev"), true);
							}
						}
					} catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
					} catch (ExecutionException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}

				/**
				 * Mode 3 stops the bar; modes 0 to 2 forward the text to progress.setmex.
				 */
				public void setMessage(int mode, String str) {
					switch (mode) {
						case 0: // set info message
							progress.setmex(mode, str);
							break;
						case 1: // set progress value
							progress.setmex(mode, str);
							break;
						case 2: // set progress string
							progress.setmex(mode, str);
							break;
						case 3: // set progress off
							progress.finish();
							break;
					}
				}
			}
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					task.execute();
				}
			});
			progress.init(0, 100, 0, true);

			return;
		}

		/**
		 * Writes a row built from the record rs through gestcml.add_comlavdet_row. With numrow set
		 * and insert false it overwrites that row; otherwise the helper adds one, and the whole
		 * range 0 to size-1 is reported as inserted. A null result from the helper returns before
		 * any table event, totals or selection.
		 */
		public void addRow(boolean insert, Integer numrow, Integer typemov, ResultSet rs) {
			if (vett_rows == null) {
				vett_rows = new ArrayList<MyHashMap>();
			}
			// se in ingresso non ho un tipo di movimento seleziono in base al tipo documento
			if (typemov == null) {
				// With no type given, document type 11 defaults to operator rows (2) and any other
				// type to product rows (0).
				if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
					typemov = 2; // operatori
				} else {
					typemov = 0; // articoli
				}
			}

			// imposta i valori iniziali della riga
			MyHashMap values = new MyHashMap();
			// Every detail row records the parent service code taken from rowmov.
			values.put("comlavdet_servcode", rowmov.getString("comlavmov_procode"));
			values.put("comlavdet_typemov", typemov);
			if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
				// For a new type 11 operator row with no record, the cost record linked to the
				// logged-in user through cencostab_operutente is looked up, so the row starts as
				// that user. Quotes in the user name are doubled for the SQL literal.
				if (typemov.equals(2) && rs == null) { // operatori
					DatabaseActions tab = new DatabaseActions(context, conn, "cencostab", context.getClass().getSimpleName());
					rs = tab.selectQuery("SELECT * FROM cencostab WHERE cencostab_operutente = '" + Globs.UTENTE.getString("utenti_name").replace("'", "''") + "'");
				}
			} else {
				// Outside type 11, a new row inherits the parent's planned and consumed quantities
				// and times.
				values.put("comlavdet_proqtaprev", rowmov.getDouble("comlavmov_proqtaprev"));
				values.put("comlavdet_proqtacons", rowmov.getDouble("comlavmov_proqtacons"));
				values.put("comlavdet_protimeprev", rowmov.getString("comlavmov_protimeprev"));
				values.put("comlavdet_protimecons", rowmov.getString("comlavmov_protimecons"));
			}

			// inserisce la riga nel vett
			Integer ret = gestcml.add_comlavdet_row(vett_rows, insert, numrow, rs, values);
			if (ret == null) return;

			// inserisce la riga in tabella
			if (numrow != null && !insert) { // riga esistente
				super.fireTableRowsUpdated(numrow, numrow);
			} else { // aggiunge/inserisce una nuova riga
				super.fireTableRowsInserted(0, vett_rows.size() - 1);
			}
			// ricalcola i totali
			update_row_totals(null);

			// seleziona la nuova riga
			TABLE.requestFocusInWindow();
			// An appended row is the last one, so selection moves there.
			if (numrow == null) {
				numrow = TABLE.getRowCount() - 1;
			}
			// Without a record, the code cell is put into editing with focus in its editor. With
			// one, the cursor goes to the next field to fill for the document type: planned
			// quantity or planned time for 0, consumed quantity or consumed time for 10, consumed
			// quantity or ordinary start time for 11. Products take the quantity and the other
			// types take the time.
			if (rs == null) { // nessun record: edita il codice
				TABLE.setRowSelectionInterval(numrow, numrow);
				TABLE.setColumnSelectionInterval(getColIndex("comlavdet_procode"), getColIndex("comlavdet_procode"));
				TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
				TABLE.editCellAt(numrow, getColIndex("comlavdet_procode"));
				cell_codepro.requestFocusInWindow();
			} else { // record trovato: seleziona il campo da compilare
				TABLE.setRowSelectionInterval(numrow, numrow);
				if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0)) {
					if (typemov.equals(0)) { // articolo
						TABLE.setColumnSelectionInterval(getColIndexVis("comlavdet_proqtaprev"), getColIndexVis("comlavdet_proqtaprev"));
					} else { // servizi
						TABLE.setColumnSelectionInterval(getColIndexVis("comlavdet_protimeprev"), getColIndexVis("comlavdet_protimeprev"));
					}
				} else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
					if (typemov.equals(0)) { // articolo
						TABLE.setColumnSelectionInterval(getColIndexVis("comlavdet_proqtacons"), getColIndexVis("comlavdet_proqtacons"));
					} else { // servizi
						TABLE.setColumnSelectionInterval(getColIndexVis("comlavdet_protimecons"), getColIndexVis("comlavdet_protimecons"));
					}
				} else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
					if (typemov.equals(0)) { // articolo
						TABLE.setColumnSelectionInterval(getColIndexVis("comlavdet_proqtacons"), getColIndexVis("comlavdet_proqtacons"));
					} else { // servizi
						TABLE.setColumnSelectionInterval(getColIndexVis("comlavdet_timeordiniz"), getColIndexVis("comlavdet_timeordiniz"));
					}
				}
			}

			return;
		}

		/**
		 * Adds a clone of the selected row at position, or at the end when position is null, then
		 * recomputes totals and selects column 0 of the copy. It is refused with a message when no
		 * row is selected or the table already holds Gest_Mag.MAX_MOVMAG_ROWS rows.
		 */
		public void dupRow(Integer position) {
			int rowIndex = TABLE.getSelectedRow();
			if (TABLE.getRowCount() >= 0 && rowIndex >= 0) {
				if (TABLE.getRowCount() >= Gest_Mag.MAX_MOVMAG_ROWS) {
					Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				MyHashMap copy = new MyHashMap();
				copy = (MyHashMap) vett_rows.get(rowIndex).clone();
				if (copy != null) {
					if (position != null) {
						vett_rows.add(position, copy);
					} else {
						vett_rows.add(copy);
					}
				}
				if (position != null) {
					super.fireTableRowsInserted(position, position);
				} else {
					super.fireTableRowsInserted(0, vett_rows.size() - 1);
				}
				update_row_totals(null);
				if (position != null) {
					setSelectedCell(position, 0, true);
				} else {
					setSelectedCell(TABLE.getRowCount() - 1, 0, true);
				}
			} else {
				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
			}
			return;
		}

		/**
		 * Rows flagged OLDROW cannot be deleted. After a removal, the selection moves to the row
		 * that took its place, or to the new last row when the last one was removed.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < 0 || rowIndex >= vett_rows.size()) return;
			if (vett_rows.get(rowIndex).getBoolean("OLDROW") == true) {
				Globs.mexbox(context, "Attenzione", "La riga selezionata non può essere eliminata!", JOptionPane.WARNING_MESSAGE);
				setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
				return;
			}
			vett_rows.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			update_row_totals(null);
			if (rowIndex >= TABLE.getRowCount()) {
				rowIndex = TABLE.getRowCount() - 1;
			}
			setSelectedCell(rowIndex, TABLE.getSelectedColumn(), true);
			return;
		}

		/**
		 * Swaps in an empty list and reports the old range as deleted. With no rows left,
		 * update_row_totals returns before touching the labels.
		 */
		public void delAllRow() {
			vett_rows = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
			update_row_totals(null);
			return;
		}

		/**
		 * Recomputes all totals from every row. rowIndex, or the selected row when it is null,
		 * only has to be a valid index, so with an empty table or no selection the labels keep
		 * their old values. Operator rows add their ordinary and overtime spans to the hour
		 * totals. costotot goes into the product (0), machine (1), operator (2) or other (3)
		 * bucket and into the grand total. Product 10.00, operator 25.50 and machine 4.00 give a
		 * grand total of 39.50, formatted with #,##0.00.
		 */
		public void update_row_totals(Integer rowIndex) {
			String oreord = Globs.DEF_TIME;
			String orestr = Globs.DEF_TIME;
			String oretot = Globs.DEF_TIME;

			Double macc = Globs.DEF_DOUBLE;
			Double oper = Globs.DEF_DOUBLE;
			Double cost = Globs.DEF_DOUBLE;
			Double prod = Globs.DEF_DOUBLE;
			Double totc = Globs.DEF_DOUBLE;

			if (vett_rows == null) return;
			if (rowIndex == null) {
				rowIndex = table_corpo.getSelectedRow();
			}
			if (rowIndex < 0 || rowIndex >= vett_rows.size()) return;

			// somma i totali delle righe
			for (int numrow = 0; numrow < table_corpo.getRowCount(); numrow++) {
				MyHashMap row = getRowAt(numrow);
				// A null row stops the whole method before any label is written.
				if (row == null) return;

				if (row.getInt("comlavdet_typemov").equals(2)) {
					oreord = Globs.sumTime(oreord, Globs.difTime(row.getString("comlavdet_timeordiniz"), row.getString("comlavdet_timeordfine")));
					orestr = Globs.sumTime(orestr, Globs.difTime(row.getString("comlavdet_timestriniz"), row.getString("comlavdet_timestrfine")));
					oretot = Globs.sumTime(oreord, orestr);
				}
				if (row.getInt("comlavdet_typemov").equals(1)) {
					macc = macc + row.getDouble("comlavdet_costotot");
				} else if (row.getInt("comlavdet_typemov").equals(2)) {
					oper = oper + row.getDouble("comlavdet_costotot");
				} else if (row.getInt("comlavdet_typemov").equals(0)) {
					prod = prod + row.getDouble("comlavdet_costotot");
				} else if (row.getInt("comlavdet_typemov").equals(3)) {
					cost = cost + row.getDouble("comlavdet_costotot");
				}
				totc = totc + row.getDouble("comlavdet_costotot");
			}

			lbl_vett.get("lbl_totore_ord").setText(oreord);
			lbl_vett.get("lbl_totore_str").setText(orestr);
			lbl_vett.get("lbl_totore_tot").setText(oretot);

			lbl_vett.get("lbl_totdet_macc").setText(Globs.convDouble(macc, "#,##0.00", false));
			lbl_vett.get("lbl_totdet_oper").setText(Globs.convDouble(oper, "#,##0.00", false));
			lbl_vett.get("lbl_totdet_cost").setText(Globs.convDouble(cost, "#,##0.00", false));
			lbl_vett.get("lbl_totdet_prod").setText(Globs.convDouble(prod, "#,##0.00", false));
			lbl_vett.get("lbl_totdet_riep").setText(Globs.convDouble(totc, "#,##0.00", false));

			return;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// View mode refuses every cell, as does a row without a type. Otherwise ABIL_COLS,
			// read by model index, decides, with adjustments for document type 11: product rows
			// may edit the consumed quantity but not the four clock columns, and operator rows may
			// not change their code.
			if (modedlg == MODEDLG_VIS) return false;

			Integer typemov = vett_rows.get(rowIndex).getInt("comlavdet_typemov");
			if (typemov == null) return false;

			boolean abil = table_corpo.lp.ABIL_COLS[columnIndex];

			if (!gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0) && !gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10) && gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
				if (typemov.equals(0)) {
					if (columnIndex == getColIndex("comlavdet_proqtacons")) {
						abil = true;
					} else if (columnIndex == getColIndex("comlavdet_timeordiniz") || columnIndex == getColIndex("comlavdet_timeordfine") || columnIndex == getColIndex("comlavdet_timestriniz") || columnIndex == getColIndex("comlavdet_timestrfine")) {
						abil = false;
					}
				} else if (typemov.equals(2) && columnIndex == getColIndex("comlavdet_procode")) {
					abil = false;
				}
			}

			return abil;
		}

		/**
		 * Sorts rows by a model column in the direction stored in table_corpo.ORDER_SAVE: 1 is
		 * ascending and 2 descending. Any other value makes every pair compare equal, so the
		 * stable sort keeps the order. With the ORDER_COLS built in initialize every column is
		 * false, so in this dialog the method returns before sorting.
		 */
		public void ordinaRighe(final int columnIndex) {
			if (TABLE.lp.ORDER_COLS == null) return;
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length) return;
			if (TABLE.lp.ORDER_COLS[columnIndex] == false) return;
			if (vett_rows == null || vett_rows.size() == 0) return;
			final String colname = getColName(columnIndex);
			if (Globs.checkNullEmpty(colname)) return;
			Collections.sort(vett_rows, new Comparator<MyHashMap>() {
				public int compare(MyHashMap o1, MyHashMap o2) {
					int c = 0;
					if (table_corpo.ORDER_SAVE[columnIndex] == 1) {
						c = Globs.compareValues(o1, o2, colname); // ascendente
					} else if (table_corpo.ORDER_SAVE[columnIndex] == 2) {
						c = Globs.compareValues(o2, o1, colname); // discendente
					}

					return c;
				}
			});
			super.fireTableDataChanged();
			setSelectedCell(0, columnIndex, true);
			return;
		}

		// ruota un intervallo di righe seguendo i cicli determinati dal massimo comun divisore
		private int gcd(int i, int j) {
			return j == 0 ? i : gcd(j, i % j);
		}

		/**
		 * Rotates v[a..b) right by shift in place, following cycles: the element at offset j ends
		 * at (j + shift) mod size. Each of the g cycles starts at an offset i below g and pulls
		 * from offset to + r, where r = size - shift. For [A,B,C,D] with shift 1: r = 3 and g = 1,
		 * and the single cycle yields [D,A,B,C]. A negative shift rotates left, since r then
		 * exceeds size. A shift of 0 leaves the range unchanged.
		 */
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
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

		/**
		 * Moves the block of rows from start to end so that it begins at row to, by rotating the
		 * span between them. Upward moves rotate rows to..end, and downward moves rotate rows
		 * start..to+end-start. With start = end = 3 and to = 1, the shift is -2 and rows 1..3
		 * rotate, so row 3 lands at 1 and rows 1 and 2 move to 2 and 3. Only the touched span is
		 * reported as updated.
		 */
		public void moveRow(int start, int end, int to) {
			// calculate the upper and lower limits
			int shift = to - start;
			int first, last;

			if (shift < 0) {
				first = to;
				last = end;
			} else {
				first = start;
				last = to + end - start;
			}
			rotate(vett_rows, first, last + 1, shift);

			// notify the moved rows
			super.fireTableRowsUpdated(first, last);

			return;
		}
	}

	// crea la form
	public void initialize() {

		// Builds the component tree from top to bottom inside panel_table: the info label, the
		// hidden search bar and the list buttons, the scrolling table, the totals panels and the
		// Salva/Annulla buttons, with the progress bar below everything.
		setTitle(Lang.traduci("Dettagli Servizio"));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Toolkit modality blocks input to every other window of the application while the dialog
		// is open.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		// costruisce il content pane della pagina
		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		// panel_table
		panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

		// panel info
		MyPanel panel_info = new MyPanel(panel_table, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_info = new MyLabel(panel_info, 2, 0, "", Integer.valueOf(2), null);

		// panel funz lista
		MyPanel panel_funzlista = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));

		// ricerca della stringa
		MyPanel panel_ricerca = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_ricerca = new MyLabel(panel_ricerca, 1, 0, "Ricerca riga", Integer.valueOf(4), null);
		txt_ricerca = new MyTextField(panel_ricerca, 30, "W060", "Ricerca il testo nelle righe dei listini (F3 cerca il record successivo)");
		btn_ricerca = new MyButton(panel_ricerca, 0, 0, null, null, "Cerca il record successivo", 0);
		btn_ricerca.setFocusable(false);
		// The search bar is built but hidden, so txt_ricerca and btn_ricerca are not shown in this
		// dialog.
		panel_ricerca.setVisible(false);

		// tasti di funzione della lista
		MyPanel panel_tastilista = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.LEFT, 0, 0), null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
		// tasti di modifica della lista
		MyPanel panel_tastilista_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		// The list buttons are not focusable, so clicking them leaves focus in the table or its
		// editor; btn_corpo_lis relies on that focus to decide which lookup to open.
		int btn_height = 18, btn_width = 18;
		btn_corpo_lis = new MyButton(panel_tastilista_sx, btn_height, btn_width, "binocolo.png", null, "Visualizza la lista dei record del dato selezionato", 30);
		btn_corpo_lis.setFocusable(false);
		btn_corpo_del = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_meno.png", null, "Elimina la riga selezionata", 5);
		btn_corpo_del.setFocusable(false);
		btn_corpo_add = new MyButton(panel_tastilista_sx, btn_height, btn_width, "segno_piu.png", null, "Aggiunge una nuova riga alla fine del documento", 30);
		btn_corpo_add.setFocusable(false);
		// tasti di spostamento dei record
		new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);

		// crea la table del corpo
		ListParams lp = new ListParams(null);
		// Headers are HTML so that <br> splits them over two lines.
		String htmlcol = "<html>#COL#</html>";
		lp.PRG_NAME = "Popup_Comlavdet";
		lp.LISTNAME = "table_comlavdet";
		// The per-column arrays below each have the same 12 entries in the same order. DATA_COLS
		// names are the MyHashMap keys, and their positions are the model column indexes used
		// throughout.
		lp.LARGCOLS = new Integer[] { 65, 65, 240, 65, 65, 70, 70, 70, 65, 65, 65, 65 };
		lp.NAME_COLS = new String[] { htmlcol.replace("#COL#", "Tipo<br>Riga"), htmlcol.replace("#COL#", "Codice"), htmlcol.replace("#COL#", "Descrizione"), htmlcol.replace("#COL#", "Volume/Qtà<br>Preventivata"), htmlcol.replace("#COL#", "Volume/Qtà<br>Effettiva"), htmlcol.replace("#COL#", "Tempo Lavoro<br>Preventivato"), htmlcol.replace("#COL#", "Tempo Lavoro<br>Effettivo"), htmlcol.replace("#COL#", "Costo"), htmlcol.replace("#COL#", "Ora inizio<br>Lav.Ordinario"), htmlcol.replace("#COL#", "Ora fine<br>Lav.Ordinario"), htmlcol.replace("#COL#", "Ora inizio<br>Straordinario"), htmlcol.replace("#COL#", "Ora fine<br>Straordinario") };
		lp.DATA_COLS = new String[] { "comlavdet_typemov", "comlavdet_procode", "comlavdet_prodesc", "comlavdet_proqtaprev", "comlavdet_proqtacons", "comlavdet_protimeprev", "comlavdet_protimecons", "comlavdet_costotot", "comlavdet_timeordiniz", "comlavdet_timeordfine", "comlavdet_timestriniz", "comlavdet_timestrfine" };
		// Every column starts editable; setPardocAbil and isCellEditable narrow this by document
		// type and row type.
		lp.ABIL_COLS = new Boolean[] { true, true, true, true, true, true, true, true, true, true, true, true };
		lp.ORDER_COLS = new Boolean[] { false, false, false, false, false, false, false, false, false, false, false, false };
		table_corpo = new MyTableInput(gl, gc, lp);
		table_corpo.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The data model must exist before the column model is swapped in.
		// createDefaultColumnsFromModel then builds one column per NAME_COLS entry, and
		// sizeColumns needs those columns to exist.
		table_corpo_model = new MyTableCorpoModel(table_corpo); // model x i dati
		table_corpo_model_col = new MyTableInputColumns(); // model x le colonne
		table_corpo.setColumnModel(table_corpo_model_col);
		table_corpo.createDefaultColumnsFromModel();
		table_corpo_model.sizeColumns();

		// scrollpane e aggiunta al panel
		JScrollPane panel_scroll = new JScrollPane(table_corpo);
		panel_scroll.setPreferredSize(new Dimension(1100, 230));
		panel_table.add(panel_scroll);

		// riepilogo
		MyPanel panel_corpo_riepil = new MyPanel(panel_table, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		panel_corpo_riepil.setLayout(new BoxLayout(panel_corpo_riepil, BoxLayout.PAGE_AXIS));

		// Both totals panels are built here. setPardocAbil shows the hours panel for type 11 and
		// the costs panel for types 0 and 10.
		pnl_vett.put("pnl_totorelav", new MyPanel(panel_corpo_riepil, null, "Totali Ore Manodopera"));
		pnl_vett.get("pnl_totorelav").setLayout(new BoxLayout(pnl_vett.get("pnl_totorelav"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_totore_1", new MyPanel(pnl_vett.get("pnl_totorelav"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_totore_1"), 1, 0, "Lavoro Ordinario", Integer.valueOf(4), null);
		lbl_vett.put("lbl_totore_ord", new MyLabel(pnl_vett.get("pnl_totore_1"), 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_1));
		pnl_vett.get("pnl_totore_1").add(Box.createHorizontalStrut(10));
		new MyLabel(pnl_vett.get("pnl_totore_1"), 1, 0, "Lavoro Straordinario", Integer.valueOf(4), null);
		lbl_vett.put("lbl_totore_str", new MyLabel(pnl_vett.get("pnl_totore_1"), 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_1));
		pnl_vett.get("pnl_totore_1").add(Box.createHorizontalStrut(10));
		new MyLabel(pnl_vett.get("pnl_totore_1"), 1, 0, "Totale Ore", Integer.valueOf(4), null);
		lbl_vett.put("lbl_totore_tot", new MyLabel(pnl_vett.get("pnl_totore_1"), 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_1));

		pnl_vett.put("pnl_totcosti", new MyPanel(panel_corpo_riepil, null, "Totali Costi"));
		pnl_vett.get("pnl_totcosti").setLayout(new BoxLayout(pnl_vett.get("pnl_totcosti"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_totcos_1", new MyPanel(pnl_vett.get("pnl_totcosti"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_totcos_1"), 1, 13, "Macchinari", Integer.valueOf(4), null);
		lbl_vett.put("lbl_totdet_macc", new MyLabel(pnl_vett.get("pnl_totcos_1"), 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_1));
		pnl_vett.get("pnl_totcos_1").add(Box.createHorizontalStrut(10));
		new MyLabel(pnl_vett.get("pnl_totcos_1"), 1, 13, "Manodopera", Integer.valueOf(4), null);
		lbl_vett.put("lbl_totdet_oper", new MyLabel(pnl_vett.get("pnl_totcos_1"), 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_1));
		pnl_vett.put("pnl_totcos_2", new MyPanel(pnl_vett.get("pnl_totcosti"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_totcos_2"), 1, 13, "Altri Costi", Integer.valueOf(4), null);
		lbl_vett.put("lbl_totdet_cost", new MyLabel(pnl_vett.get("pnl_totcos_2"), 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_1));
		pnl_vett.get("pnl_totcos_2").add(Box.createHorizontalStrut(10));
		new MyLabel(pnl_vett.get("pnl_totcos_2"), 1, 13, "Prodotti", Integer.valueOf(4), null);
		lbl_vett.put("lbl_totdet_prod", new MyLabel(pnl_vett.get("pnl_totcos_2"), 1, 10, "", Integer.valueOf(4), Globs.LBL_BORD_1));
		pnl_vett.put("pnl_totcos_3", new MyPanel(pnl_vett.get("pnl_totcosti"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
		new MyLabel(pnl_vett.get("pnl_totcos_3"), 1, 13, "Costo totale servizio", Integer.valueOf(4), null);
		lbl_vett.put("lbl_totdet_riep", new MyLabel(pnl_vett.get("pnl_totcos_3"), 1, 10, "0.00", Integer.valueOf(4), Globs.LBL_BORD_1));

		/* campi per la table */
		cell_typemov = new MyComboBox(null, 10, GlobsCml.COMLAVDET_TYPEMOV_ITEMS);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_typemov")).setCellEditor(new MyTableComboEditor(cell_typemov, MyTableComboEditor.RET_INDEX));

		// The key listener added in settaeventi makes this editor drive controlla_codepro on Enter
		// or Tab.
		cell_codepro = new MyTextField(null, 10, "W025", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_procode")).setCellEditor(new MyTableTextFieldEditor(cell_codepro));

		cell_descpro = new MyTextArea(null, 10, 10, 8192, "");
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_prodesc")).setCellEditor(new MyTableTextAreaEditor(cell_descpro));

		cell_qtaprev = new MyTextField(null, 10, "-N007.N006", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_proqtaprev")).setCellEditor(new MyTableTextFieldEditor(cell_qtaprev));

		cell_qtacons = new MyTextField(null, 10, "-N007.N006", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_proqtacons")).setCellEditor(new MyTableTextFieldEditor(cell_qtacons));

		cell_timeprev = new MyTextField(null, 10, "sumtime", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_protimeprev")).setCellEditor(new MyTableTextFieldEditor(cell_timeprev));

		cell_timecons = new MyTextField(null, 10, "sumtime", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_protimecons")).setCellEditor(new MyTableTextFieldEditor(cell_timecons));

		cell_costotot = new MyTextField(null, 10, "N007.N006", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_costotot")).setCellEditor(new MyTableTextFieldEditor(cell_costotot));

		cell_timeordiniz = new MyTextField(null, 10, "time", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_timeordiniz")).setCellEditor(new MyTableTextFieldEditor(cell_timeordiniz));

		cell_timeordfine = new MyTextField(null, 10, "time", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_timeordfine")).setCellEditor(new MyTableTextFieldEditor(cell_timeordfine));

		cell_timestriniz = new MyTextField(null, 10, "time", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_timestriniz")).setCellEditor(new MyTableTextFieldEditor(cell_timestriniz));

		cell_timestrfine = new MyTextField(null, 10, "time", null);
		table_corpo.getColumnModel().getColumn(table_corpo_model.getColIndex("comlavdet_timestrfine")).setCellEditor(new MyTableTextFieldEditor(cell_timestrfine));

		// pannello tasti
		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		// Salva runs the row checks before closing with ret true; Annulla closes with ret false.
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Salva", "Salva le modifiche ed esci (F10)", 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", "Uscita senza salvare le modifiche. (ESC)", 0);

		// The progress panel is started and stopped by addRows while the rows load.
		progress = new MyProgressPanel(null);
		panel_total.add(progress, BorderLayout.SOUTH);
	}
}
