/*
 * Shows a modal dialog that lists the rows of one order and takes the weight, packages and pieces
 * evaded for each article row. The constructor builds the components, then wires the keys and
 * buttons, then loads the rows into gestmag.vett_movmag through the inner table model. It then
 * blocks in setVisible until the dialog is closed. The table model reads and edits those same row
 * maps in place, moving the ordered quantity into movmag_quantita2 while the user weighs. On
 * confirm, checkDati asks about articles with no weight, and scriviDB moves those back, recomputes
 * the document through Gest_Mag and rewrites the header, the movements and the confirmation date.
 */
package program.magazzino;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;

/**
 * Finestra modale di evasione a peso di un ordine (evasione ordini per zona di mag5710). Elenca le
 * righe dell'ordine (movmag) con la quantita' ordinata e fa indicare per ogni articolo il peso
 * evaso, i colli e i pezzi. Il salvataggio ricalcola righe e piede del documento, riscrive testata e
 * movimenti, e segna l'ordine come evaso (tesdoc_dtconford) solo quando ogni articolo ha il suo peso.
 * keys e' la riga dell'elenco ordini: tesdoc con clifor, tabdoc e varind.
 */
public class Popup_EvadOrdPeso extends JDialog {

	private static final long serialVersionUID = 1L;

	private Connection conn = null;
	private Gest_Lancio gl = null;
	/**
	 * The dialog itself, used as parent for messages, database actions and Gest_Mag, and reachable
	 * from the inner model and the listeners.
	 */
	private JDialog context = this;

	private MyPanel panel_total = null;
	private MyPanel panel_table = null;
	private MyLabel lbl_info = null;

	private MyTableInput table = null;
	private MyTableCorpoModel table_model = null;
	/**
	 * Column model that turns model column indexes into view indexes through convColIndexVis;
	 * getColIndexVis depends on it.
	 */
	private MyTableInputColumns table_model_col = null;

	/**
	 * Editors for the three editable columns (colli, pezzi, weight); they are attached to their
	 * columns in initialize.
	 */
	private MyTextField cell_numcolli = null;
	private MyTextField cell_numpezzi = null;
	private MyTextField cell_quantita = null;

	/**
	 * Totals labels; update_totals rewrites them after init and after every edit.
	 */
	private MyLabel lbl_totcolli = null;
	private MyLabel lbl_totpezzi = null;
	private MyLabel lbl_totqta = null;

	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;

	public static int MODEDLG_NORM = 0;  // modalita' di visualizzazione dialog
	private Integer modedlg = MODEDLG_NORM;

	/**
	 * Screen size read once when the dialog is built; sizeDialog uses it to centre the dialog and
	 * to cap its width.
	 */
	private Dimension risoluzione = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Every read and write of the order uses its six tesdoc key fields, plus tesdoc_codmovmag for
	 * the movements.
	 */
	private MyHashMap keys = null;
	private Gest_Color gc = null;
	/**
	 * Holds the order rows in vett_movmag, which the table model shows and edits in place and
	 * which scriviDB recomputes and writes.
	 */
	private Gest_Mag gestmag = null;

	private Popup_EvadOrdPeso(Connection conn, Gest_Lancio gl, Integer modedlg, MyHashMap keys) {

		super(Globs.MENUFRAME, true);  // dialog modale

		// senza connessione o senza ordine la finestra non viene costruita
		if (conn == null || keys == null) return;

		this.conn = conn;
		this.gl = gl;
		this.modedlg = modedlg;
		this.keys = keys;

		// gestmag must exist before initialize, because the table model's constructor replaces
		// gestmag.vett_movmag.
		gestmag = new Gest_Mag(conn, context, gl, keys.getString("tesdoc_code"));
		gc = new Gest_Color(gl.applic);

		// initialize must come before settaeventi and init, since both use the labels, buttons,
		// table and column model it creates.
		initialize();
		// Runs after initialize, so the components it receives already exist.
		gc.setComponents(this);
		settaeventi();

		// righe dell'ordine
		table_model.init();

		// apre il dialog e attende finche' non viene chiuso
		context.setVisible(true);
	}

	/**
	 * Ritorna alla chiusura della finestra, dopo l'eventuale salvataggio dell'evasione.
	 */
	public static void showDialog(Connection conn, Gest_Lancio gl, Integer modedlg, MyHashMap keys) {
		// No reference is kept; all the work of the dialog happens inside the constructor.
		new Popup_EvadOrdPeso(conn, gl, modedlg, keys);
	}

	// riga articolo (le righe commento e gli estemporanei non si pesano)
	private boolean isRigaArt(MyHashMap row) {
		// Only typemov 0 counts as an article. A null row, which getRowAt returns for an index out
		// of range, counts as a non-article, so callers need no separate null check.
		return row != null && row.getInt("movmag_typemov").equals(0);
	}

	/**
	 * Un articolo senza peso va confermato: "Si Tutti" non chiede piu' per le righe seguenti, "No" o
	 * la chiusura del messaggio portano sulla cella del peso.
	 */
	private boolean checkDati() {
		// Starts at -1 so the first unweighed article always asks. Once the user picks option 0
		// ("Si Tutti"), every later unweighed article is passed over without asking.
		int retmex = -1;
		for (int x = 0; x < table_model.getRowCount(); x++) {
			MyHashMap row = table_model.getRowAt(x);
			// Only article rows whose weight is still DEF_DOUBLE are questioned; weighed rows and
			// comment rows pass.
			if (!isRigaArt(row) || !row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) continue;
			if (retmex == 0) continue;
			String mex = "Articolo riga " + (x + 1) + ": " + row.getString("movmag_codepro") + " - " + row.getString("movmag_descpro") + "\n\n";
			Object[] opt = { "    Si Tutti   ", "    Si    ", "    No    " };
			// The default option is opt[2], "No", so confirming the message by default stops the
			// save.
			retmex = Globs.optbox(context, "Attenzione", mex + "Peso evaso uguale a zero!" + "\n\n" + "Continuare comunque?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[2]);
			// Option 1 ("Si") accepts only this row and goes on checking. Example: rows 2 and 5
			// have no weight; the user answers Si on row 2 and No on row 5; focus goes to row 5's
			// weight and the method returns false.
			if (retmex == 2 || retmex == -1) {
				table_model.setSelectedCell(x, table_model.getColIndexVis("movmag_quantita"), true);
				return false;
			}
		}
		// This is also the result when there are no rows or every article has a weight.
		return true;
	}

	/**
	 * Each step runs only if the previous one returned true. On the first false or exception the
	 * method returns false and the dialog stays open.
	 */
	private boolean scriviDB() {

		boolean ret = true;
		boolean check_evaso = true;

		// Un articolo non pesato resta come ordinato: torna la quantita' ordinata e l'ordine non e'
		// evaso.
		for (int x = 0; x < gestmag.vett_movmag.size(); x++) {
			MyHashMap row = gestmag.vett_movmag.get(x);
			// Example: an article ordered at 12 and left at weight 0 goes back to quantita 12 and
			// quantita2 0, the form init found it in.
			if (isRigaArt(row) && row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) {
				row.put("movmag_quantita", row.getDouble("movmag_quantita2"));
				row.put("movmag_quantita2", Globs.DEF_DOUBLE);
				check_evaso = false;
			}
		}

		// importi, iva e provvigioni di riga, poi piede e totali del documento
		gestmag.calcola_importo_riga(gestmag.vett_movmag, null);
		gestmag.calcola_iva_riga(gestmag.vett_movmag, null, null);
		gestmag.calcola_provvig_riga(null, true, false);
		gestmag.calcola_piede_doc();
		Double ivadoc = gestmag.calcola_piede_totiva();
		Double totdoc = gestmag.calcola_piede_totdoc(true);
		MyHashMap totali = gestmag.calcola_totali_tesdoc();

		try {

			// One DatabaseActions on tesdoc with values and a where clause. It is used first to
			// read the header and then to update it with the same keys.
			DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);
			tab_tesdoc.values.put("tesdoc_impiva", ivadoc);
			tab_tesdoc.values.put("tesdoc_impdoc", totdoc);
			// Header totals are set only when calcola_totali_tesdoc returned a non-empty map;
			// otherwise the stored totals are left as they are.
			if (totali != null && totali.size() > 0) {
				tab_tesdoc.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
				tab_tesdoc.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
				tab_tesdoc.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
				tab_tesdoc.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
			}
			tab_tesdoc.values.put("tesdoc_utlastagg", Globs.UTENTE.getString("utenti_name"));
			tab_tesdoc.values.put("tesdoc_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
			putKeys(tab_tesdoc);

			// The select runs before the update, so it reads the header as stored. A null map is
			// handled as "header not found" and stops the save.
			MyHashMap tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select(), true);
			if (tesdoc == null) {
				Globs.mexbox(context, "Errore", "Errore ricerca testata documento!", JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// il rischio cliente si toglie prima delle scritture e si riapplica dopo
			ret = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, keys.getString("tesdoc_code"), keys.getDateDB("tesdoc_date"), keys.getInt("tesdoc_num"), keys.getString("tesdoc_group"), keys.getInt("tesdoc_typesogg"), keys.getInt("tesdoc_cliforcode"), true);
			if (!ret) return false;

			ret = tab_tesdoc.update();
			if (!ret) return false;

			// movimenti e giacenze con la testata aggiornata
			tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select(), true);
			ret = gestmag.scrivi_magazzino(conn, context, gl.applic, tesdoc, false, true);
			if (!ret) return false;

			// data di evasione (conferma) dell'ordine: oggi se ogni articolo e' pesato, altrimenti vuota
			tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);
			if (check_evaso)
				tab_tesdoc.values.put("tesdoc_dtconford", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
			else
				tab_tesdoc.values.put("tesdoc_dtconford", Globs.DEF_DATE);
			putKeys(tab_tesdoc);
			ret = tab_tesdoc.update();
			if (!ret) return false;

			// The method's result is the result of this last call.
			return Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, keys.getString("tesdoc_code"), keys.getDateDB("tesdoc_date"), keys.getInt("tesdoc_num"), keys.getString("tesdoc_group"), keys.getInt("tesdoc_typesogg"), keys.getInt("tesdoc_cliforcode"), false);

		} catch (Exception e) {
			// Any exception during the writes is reported and turned into false, so the dialog
			// stays open with the entered data.
			Globs.gest_errore(context, e, true, true);
			return false;
		}
	}

	// chiave completa della testata dell'ordine
	private void putKeys(DatabaseActions tab_tesdoc) {
		// The same six fields identify the header in every select and update here, so the writes
		// touch only this order.
		tab_tesdoc.where.put("tesdoc_code", keys.getString("tesdoc_code"));
		tab_tesdoc.where.put("tesdoc_date", keys.getDateDB("tesdoc_date"));
		tab_tesdoc.where.put("tesdoc_num", keys.getInt("tesdoc_num"));
		tab_tesdoc.where.put("tesdoc_group", keys.getString("tesdoc_group"));
		tab_tesdoc.where.put("tesdoc_typesogg", keys.getInt("tesdoc_typesogg"));
		tab_tesdoc.where.put("tesdoc_cliforcode", keys.getInt("tesdoc_cliforcode"));
	}

	/**
	 * Fills the title and the subject label from keys, locks the order when a document was already
	 * generated from it, and binds the keys and buttons. It needs the components created by
	 * initialize.
	 */
	public void settaeventi() {

		Border bord1 = BorderFactory.createEmptyBorder(5, 20, 5, 20);
		Border bord2 = BorderFactory.createLineBorder(Color.BLACK, 2);
		lbl_info.setFont(lbl_info.getFont().deriveFont(lbl_info.getFont().getSize() + 3f));
		lbl_info.setBorder(BorderFactory.createCompoundBorder(bord2, bord1));

		// Example: code OC, number 15 and group A give "(OC) del <date shown in DATE_VIS form> n.
		// 15/A"; the "/group" part is added only when the group is not empty.
		String estremiordine = "(" + keys.getString("tesdoc_code") + ")" + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, keys.getString("tesdoc_date")) + " n. " + keys.getInt("tesdoc_num");
		if (!keys.getString("tesdoc_group").isEmpty())
			estremiordine = estremiordine.concat("/" + keys.getString("tesdoc_group"));
		setTitle(Lang.traduci("Evasione ordine a peso") + " " + estremiordine);

		// soggetto e indirizzo di destinazione
		String estremiclifor = "<HTML>" + keys.getInt("tesdoc_cliforcode") + " - " + keys.getString("tesdoc_clifordesc") + "<BR>";
		if (!keys.getString("varind_ragind").isEmpty() || !keys.getString("varind_ragcom").isEmpty())
			estremiclifor = estremiclifor.concat(keys.getString("varind_ragind") + " " + keys.getString("varind_ragnum") + " " + keys.getString("varind_ragcap") + " " + keys.getString("varind_ragcom"));
		lbl_info.setText(estremiclifor.concat("</HTML>"));

		// un ordine gia' fatturato/bollettato si puo' solo vedere
		if (!keys.getString("tesdoc_gendoccode").isEmpty()) {
			setTitle(getTitle() + " (NON MODIFICABILE)");
			btn_conferma.setEnabled(false);
		}

		// ESC esce senza salvare, F10 conferma
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				btn_annulla.doClick();
			}
		});
		inputMap.put(KeyStroke.getKeyStroke("F10"), "F10");
		rootPane.getActionMap().put("F10", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				// F10 goes through the button, so the enabled check and the whole save path apply
				// to the key as well.
				btn_conferma.doClick();
			}
		});

		// pulsante annulla
		btn_annulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// pulsante conferma
		btn_conferma.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stops a save, for example from F10, when the order is locked and the button was
				// disabled.
				if (!btn_conferma.isEnabled()) return;
				// A cell still being edited is committed first, so the last typed value reaches
				// setValueAt before the check and the save.
				if (table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();
				if (!checkDati()) return;
				// The dialog closes only after a successful save. A refused check or a failed
				// write keeps it open.
				if (!scriviDB()) return;
				dispose();
			}
		});
	}

	/**
	 * Modello sulle righe dell'ordine (gestmag.vett_movmag); la colonna x del modello e'
	 * lp.DATA_COLS[x].
	 */
	class MyTableCorpoModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		/**
		 * Table this model feeds; its ListParams gives the names, data keys, widths and editable
		 * flags of the columns.
		 */
		private MyTableInput TABLE = null;

		public MyTableCorpoModel(MyTableInput table) {
			// Starts with an empty list, so getRowCount is 0 until init fills it.
			gestmag.vett_movmag = new ArrayList<MyHashMap>();
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);
		}

		/**
		 * Legge le righe dell'ordine. Un articolo mai pesato porta la quantita' ordinata in
		 * movmag_quantita2 e parte con peso zero; se quantita2 e' gia' valorizzata la riga e' gia'
		 * stata evasa e resta com'e'.
		 */
		public void init() {
			// Reads only this order's movements, ordered by movmag_riga, using the header key plus
			// the order's movement code.
			DatabaseActions tab = new DatabaseActions(context, conn, "movmag", null);
			tab.where.put("movmag_codemov", keys.getString("tesdoc_codmovmag"));
			tab.where.put("movmag_code", keys.getString("tesdoc_code"));
			tab.where.put("movmag_date", keys.getDateDB("tesdoc_date"));
			tab.where.put("movmag_num", keys.getInt("tesdoc_num"));
			tab.where.put("movmag_group", keys.getString("tesdoc_group"));
			tab.where.put("movmag_typesogg", keys.getInt("tesdoc_typesogg"));
			tab.where.put("movmag_cliforcode", keys.getInt("tesdoc_cliforcode"));
			tab.orderby.put("movmag_riga", "ASC");
			ResultSet movmag = tab.select();
			if (movmag != null)
				gestmag.add_movmag_RS(movmag, true, true, false, null, null, null, null, null, null, null, false);

			for (MyHashMap row : gestmag.vett_movmag) {
				// Example: an article ordered at 12 with quantita2 at zero becomes quantita2 12
				// and quantita 0, so the weight column starts empty.
				if (isRigaArt(row) && row.getDouble("movmag_quantita2").equals(Globs.DEF_DOUBLE)) {
					row.put("movmag_quantita2", row.getDouble("movmag_quantita"));
					row.put("movmag_quantita", Globs.DEF_DOUBLE);
				}
			}

			// The totals and the dialog size depend on the rows just loaded, so they follow the
			// data change.
			fireTableDataChanged();
			update_totals();
			sizeDialog();
			// Focus goes to the weight cell of the first article row; with no article rows no cell
			// is selected.
			for (int x = 0; x < getRowCount(); x++) {
				if (isRigaArt(getRowAt(x))) {
					setSelectedCell(x, getColIndexVis("movmag_quantita"), true);
					break;
				}
			}
		}

		/**
		 * Width is 50 plus the column widths. With the starting widths that is 990 + 50 = 1040.
		 * When it exceeds the screen width it becomes 80% of that width: a 1024 screen gives 1024
		 * - 204 = 820. Height is 350 plus one row height per row, at most 20 rows, plus one more;
		 * 5 rows of height 20 give 350 + 120 = 470.
		 */
		public void sizeDialog() {
			int fWidth = 50;
			for (int x = 0; x < table.getColumnModel().getColumnCount(); x++)
				fWidth += table.getColumnModel().getColumn(x).getWidth();
			if (fWidth > risoluzione.width)
				fWidth = risoluzione.width - (risoluzione.width * 20 / 100);
			int fHeight = 350 + (table.getRowHeight() * (Math.min(getRowCount(), 20) + 1));
			context.setBounds((risoluzione.width - fWidth) / 2, (risoluzione.height - fHeight) / 2, fWidth, fHeight);
		}

		public void sizeColumns() {
			for (int x = 0; x < table_model_col.getColumnCount(false); x++) {
				// LARGCOLS is read by position, so it needs an entry for every column; the minimum
				// width keeps auto-resize from shrinking a column below it.
				table_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public int getColumnCount() {
			// NAME_COLS sets the column count; DATA_COLS, LARGCOLS and ABIL_COLS are indexed by
			// the same positions.
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		public int getRowCount() {
			return gestmag.vett_movmag == null ? 0 : gestmag.vett_movmag.size();
		}

		/**
		 * Returns -1 when no data column has that name.
		 */
		public Integer getColIndex(String columnName) {
			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName))
					return x;
			}
			return -1;
		}

		/**
		 * Turns the model index into the view index that selection and cell rectangles use.
		 */
		public Integer getColIndexVis(String columnName) {
			return table_model_col.convColIndexVis(getColIndex(columnName));
		}

		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length)
				return TABLE.lp.DATA_COLS[columnIndex];
			return "";
		}

		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Declaring evas_check as Boolean lets the JTable render it as a check box.
			if (getColName(columnIndex).equals("evas_check")) return Boolean.class;
			return Object.class;
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			// An out-of-range row or column, such as -1, leaves the selection unchanged.
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable)
				TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		public MyHashMap getRowAt(int rowIndex) {
			if (gestmag.vett_movmag == null || rowIndex < 0 || rowIndex >= gestmag.vett_movmag.size()) return null;
			return gestmag.vett_movmag.get(rowIndex);
		}

		// il tipo riga e' mostrato con la sua descrizione; evaso = articolo con peso
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			MyHashMap row = getRowAt(rowIndex);
			if (row == null) return null;
			String colname = getColName(columnIndex);
			// evas_check is not stored in the row; it is computed from the weight each time it is
			// read.
			if (colname.equals("evas_check"))
				return isRigaArt(row) && !row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE);
			if (colname.equals("movmag_typemov")) {
				int typemov = row.getInt("movmag_typemov");
				// A type outside MOVMAG_TYPEMOV_ITEMS shows DEF_STRING instead of failing.
				if (typemov >= 0 && typemov < GlobsMag.MOVMAG_TYPEMOV_ITEMS.length)
					return GlobsMag.MOVMAG_TYPEMOV_ITEMS[typemov];
				return Globs.DEF_STRING;
			}
			// Non-article rows show empty quantity, colli and pezzi cells whatever the row map
			// holds.
			if (!isRigaArt(row) && (colname.equals("movmag_quantita2") || colname.equals("movmag_numcolli") ||
					colname.equals("movmag_numpezzi") || colname.equals("movmag_quantita")))
				return null;
			return row.get(colname);
		}

		// si pesano solo gli articoli, e solo finche' l'ordine non e' fatturato/bollettato
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (!keys.getString("tesdoc_gendoccode").isEmpty()) return false;
			if (!isRigaArt(getRowAt(rowIndex))) return false;
			// ABIL_COLS leaves only colli, pezzi and weight editable.
			return TABLE.lp.ABIL_COLS[columnIndex];
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			MyHashMap row = getRowAt(rowIndex);
			if (row == null) return;
			// Values that are not already Double are parsed with chartodouble from their text;
			// null goes through DEF_STRING. The weight is rounded to 3 decimals, so 12.34567
			// becomes 12.346.
			Double value = (aValue instanceof Double) ? (Double) aValue : Globs.chartodouble(aValue == null ? Globs.DEF_STRING : String.valueOf(aValue));
			if (getColName(columnIndex).equals("movmag_quantita"))
				value = Globs.DoubleRound(value, 3);
			// The value goes straight into the gestmag row map under its data key, which is what
			// scriviDB later writes.
			row.put(getColName(columnIndex), value);
			fireTableRowsUpdated(rowIndex, rowIndex);
			update_totals();
		}

		/**
		 * Sums article rows only. Colli and pezzi are shown as whole numbers, and weight with 3
		 * decimals: weights 1.2 and 2.35 show 3.550.
		 */
		public void update_totals() {
			Double totcolli = Globs.DEF_DOUBLE;
			Double totpezzi = Globs.DEF_DOUBLE;
			Double totqta = Globs.DEF_DOUBLE;
			for (int x = 0; x < getRowCount(); x++) {
				MyHashMap row = getRowAt(x);
				if (!isRigaArt(row)) continue;
				totcolli += row.getDouble("movmag_numcolli");
				totpezzi += row.getDouble("movmag_numpezzi");
				totqta += row.getDouble("movmag_quantita");
			}
			lbl_totcolli.setText(Globs.convDouble(Globs.DoubleRound(totcolli, 0), "###,##0", false));
			lbl_totpezzi.setText(Globs.convDouble(Globs.DoubleRound(totpezzi, 0), "###,##0", false));
			lbl_totqta.setText(Globs.convDouble(Globs.DoubleRound(totqta, 3), "###,##0.000", false));
		}
	}

	/**
	 * The table, its model, the column model, createDefaultColumnsFromModel and sizeColumns must
	 * run in this order. The columns are built from the model's NAME_COLS and then sized from
	 * LARGCOLS.
	 */
	public void initialize() {

		setTitle(Lang.traduci("Evasione ordine a peso"));
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// TOOLKIT_MODAL blocks every window of the application's toolkit while the dialog is open,
		// not only its parent.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

		panel_total = new MyPanel(null, new BorderLayout(), null);
		getContentPane().add(panel_total);

		panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, "");
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));

		// soggetto dell'ordine
		MyPanel panel_info = new MyPanel(panel_table, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		lbl_info = new MyLabel(panel_info, 2, 0, "", 2, null);

		// righe dell'ordine
		String htmlcol = "<html><center>" + "#COL#" + "</center></html>";
		ListParams lp = new ListParams(null);
		lp.PRG_NAME = context.getClass().getSimpleName();
		lp.LISTNAME = "table_corpo";
		lp.LARGCOLS = new Integer[] { 90, 120, 300, 50, 100, 80, 80, 110, 60 };
		lp.NAME_COLS = new String[] { htmlcol.replace("#COL#", "Tipo<BR>Riga"),
									  htmlcol.replace("#COL#", "Codice<BR>Articolo"),
									  htmlcol.replace("#COL#", "Descrizione<BR>Articolo"),
									  htmlcol.replace("#COL#", "U.M."),
									  htmlcol.replace("#COL#", "Quantità<BR>Ordinata"),
									  htmlcol.replace("#COL#", "Colli<BR>Evasi"),
									  htmlcol.replace("#COL#", "Pezzi<BR>Evasi"),
									  htmlcol.replace("#COL#", "Peso<BR>Evaso"),
									  htmlcol.replace("#COL#", "Evaso") };
		// Each entry is the row-map key shown in that column. evas_check is not a field of movmag;
		// getValueAt computes it.
		lp.DATA_COLS = new String[] { "movmag_typemov", "movmag_codepro", "movmag_descpro", "movmag_unitamis", "movmag_quantita2",
									  "movmag_numcolli", "movmag_numpezzi", "movmag_quantita", "evas_check" };
		lp.ABIL_COLS = new Boolean[] { false, false, false, false, false, true, true, true, false };

		table = new MyTableInput(gl, gc, lp);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table_model = new MyTableCorpoModel(table);
		table_model_col = new MyTableInputColumns();
		table.setColumnModel(table_model_col);
		table.createDefaultColumnsFromModel();
		table_model.sizeColumns();

		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(900, 400));
		panel_table.add(panel_scroll);

		cell_numcolli = new MyTextField(null, 10, "N005", null);
		// Editors are attached by model index from getColIndex; this matches the view index
		// because the columns were just created in model order.
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_numcolli")).setCellEditor(new MyTableTextFieldEditor(cell_numcolli));
		cell_numpezzi = new MyTextField(null, 10, "N005", null);
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_numpezzi")).setCellEditor(new MyTableTextFieldEditor(cell_numpezzi));
		cell_quantita = new MyTextField(null, 10, "N006.N003", null);
		table.getColumnModel().getColumn(table_model.getColIndex("movmag_quantita")).setCellEditor(new MyTableTextFieldEditor(cell_quantita));

		// totali dell'evasione
		MyPanel pnl_riep = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 2, 2), "Riepilogo totale ordine");
		new MyLabel(pnl_riep, 1, 12, "Totale colli", SwingConstants.RIGHT, null);
		lbl_totcolli = new MyLabel(pnl_riep, 1, 12, "0", SwingConstants.RIGHT, Globs.LBL_BORD_1);
		pnl_riep.add(Box.createHorizontalStrut(20));
		new MyLabel(pnl_riep, 1, 12, "Totale pezzi", SwingConstants.RIGHT, null);
		lbl_totpezzi = new MyLabel(pnl_riep, 1, 12, "0", SwingConstants.RIGHT, Globs.LBL_BORD_1);
		pnl_riep.add(Box.createHorizontalStrut(20));
		new MyLabel(pnl_riep, 1, 12, "Totale peso", SwingConstants.RIGHT, null);
		lbl_totqta = new MyLabel(pnl_riep, 1, 15, "0.000", SwingConstants.RIGHT, Globs.LBL_BORD_1);

		// conferma / annulla
		MyPanel panel_tasti = new MyPanel(panel_table, new FlowLayout(FlowLayout.RIGHT, 5, 10), null);
		// Salva runs checkDati and scriviDB through the listener set in settaeventi; Annulla only
		// disposes of the dialog.
		btn_conferma = new MyButton(panel_tasti, 1, 10, "si.png", "Salva", "Aggiorna l'evasione dell'ordine (F10)", 20);
		btn_annulla = new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", "Uscita senza salvare le modifiche. (ESC)", 0);
	}
}
