/*
 * Builds a Swing form that downloads electronic purchase orders through Fattel and lists the
 * result in a read-only table. The constructor opens a company database connection, then builds
 * the components, sets defaults, wires events and refreshes the fields. The download button runs
 * gendocmag, which checks permission, the document code and a confirmation. It then locks the
 * inputs behind the progress bar and starts a SwingWorker that checks the e-invoice parameters and
 * signature libraries before calling Fattel. Its done step unlocks the form, shows an HTML summary
 * and loads Fattel's order list into the table model.
 */
package program.fattelettr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Felparams;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * All components live in the inherited maps (txt_vett, btn_vett, lbl_vett and the rest) keyed by
 * name, and every handler finds them by key. The keys used in initialize must match the ones
 * looked up in settaPredef, settaeventi and gendocmag, or those lookups return null.
 */
public class fel5000 extends Application {
	
	/* ---------------------- DICHIARAZIONI COMUNI  ------------------------------------------------------------ */
	private static final long serialVersionUID = 1L;
	/**
	 * The connection is opened in the constructor and shared by the Tabdoc lookups, the toolbar
	 * actions and the Fattel instance built by the worker. It is released in finalize.
	 */
	public Connection conn = null;
	/**
	 * progname is passed both to Pers_Form and to the toolbar's esegui, so both see the same
	 * program name.
	 */
	private String progname = "fel5000"; private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Both table objects are created in initialize; the model installs itself on tableins in its
	 * constructor.
	 */
	private MyTableInput tableins = null; private MyTableInputModel tableins_model = null; public Pers_Form baseform = null;

	/* ---------------------- INIZIO PROGRAMMA ------------------------------------------------------------ */
	public fel5000(Gest_Lancio gl, String args) {
		// If the connection fails, finalize returns at once because baseform is still null, and
		// the constructor stops before any component exists.
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(this, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			this.finalize();
			return;
		}
		
		// The order below matters: initialize fills the component maps that gc.setComponents,
		// settaPredef and settaeventi read, and settaeventi needs tableins and baseform to exist
		// already.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		initialize();
		this.gc.setComponents(this);
		settaPredef();
		settaeventi();
		settacampi(Globs.MODE_VIS, true);
	}
	
	@Override
	public void settaPredef() {
		// Both dates default to the current date, so the period option starts as a one-day range.
		txt_vett.get("orderdate_iniz").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
		txt_vett.get("orderdate_fine").setMyText(txt_vett.get("orderdate_iniz").getText());
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settaText(Component comp) {
		// Because && binds tighter than ||, the lookup runs either when comp is null (a full
		// refresh from settacampi) or when the document code field is the source and its text has
		// changed.
		if (comp == null || comp.equals(txt_vett.get("tesdoc_code")) && txt_vett.get("tesdoc_code").isTextChanged()) Tabdoc.findrecord_obj(conn, txt_vett.get("tesdoc_code"), lbl_vett.get("tesdoc_code"), Globs.DEF_STRING); // controllo se esiste
	}
	
	@Override
	public void settaStato() {
		// The inputs are enabled only while the progress bar is hidden. gendocmag calls this after
		// preparing the bar, and done hides the bar before calling it again, which unlocks the
		// form after the download.
		boolean stato = true; if (baseform.progress.isVisible()) stato = false;
		
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) entry.getValue().setEnabled(stato); // testo editabili o no
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(stato); // pulsanti editabili o no
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) entry.getValue().setEnabled(stato); // checkbox editabili o no
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(stato); // combobox editabili o no
		Globs.setPanelCompEnabled(pnl_vett.get("pnl_tableins"), stato); // abilita tutti i componenti del pannello
		
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// openmode and settaval are ignored; refreshing the document description is the only field
		// setup this form needs.
		settaText(null);
	}
	
	@Override
	public Boolean checkChiavi() {
		return true;
	}
	
	@Override
	public Boolean checkDati() {
		return true;
	}
	
	/**
	 * The form never saves through the standard write path; its only work is done by gendocmag.
	 */
	@Override
	public Boolean scriviDB() {
		return false;		
	}
	
	/* ---------------------- INIZIO BARRA DEGLI STRUMENTI PROGRAMMA ------------------------------------------------------------ */
	private class TBListener implements java.awt.event.ActionListener { public void actionPerformed(java.awt.event.ActionEvent event) { //gestione bottoni toolbar
		// The external program ges2260 opens only when the document code field has focus. Focus is
		// then returned to whichever component held it.
		if (event.getSource() == baseform.getToolBar().btntb_progext) { // lista esterna
			if (getCompFocus() == txt_vett.get("tesdoc_code")) {
				MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
			}
			getCompFocus().requestFocusInWindow(); // regolo il focus precedente
		}
		else if (event.getSource() == baseform.getToolBar().btntb_print) { // stampa
		
		}
		else {
			// Every toolbar button other than the external list and print buttons falls back to
			// the generic toolbar behaviour.
			baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname); // Azione/i da eseguire per la tipologia di programma
		}
	}}
	
	/* ---------------------- INIZIO EVENTI COMPONENTI ------------------------------------------------------------ */
	@Override
	public void settaeventi () {
		// Hooks the focus listener into the form's data fields, so leaving a field triggers
		// settaText.
		baseform.setDatiFocus(focusListener);
		
		// Moves to the previous editable cell. Editing is stopped first so a pending value is
		// committed before the selection moves. The scan starts one column left of the current
		// cell and wraps to the last column of the row above. On row 0 with nothing editable it
		// settles on column 0. Example with no editable columns, starting at (2,3): rows 2 and 1
		// are scanned without a hit, and the selection ends at (0,0).
		Action enterPrev = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (tableins.getCellEditor() != null) {
					tableins.getCellEditor().stopCellEditing();
				}
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				col--;
				while (true) {
					while (col >= 0) {
						if (tableins_model.isCellEditable(row, col)) break;
						col--;
					}
					if (col < 0) {
						// passa all'ultima colonna della riga precedente e continua la ricerca
						if (row > 0) {row--; col = tableins.getColumnCount()-1; continue;} else col = 0;
					}
					break;
				}
				tableins_model.setSelectedCell(row, col, true);
			}
		};
		
		// Moves to the next editable cell, wrapping to the first editable column of the next row.
		// When the scan runs past the last column of the last row, newrow stays true and the
		// selection is left unchanged. Example with no editable columns, from (0,1) in a three-row
		// table: col reaches 5 on row 1, and setSelectedCell rejects that column, so the selection
		// does not move.
		Action enterNext = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (tableins.getCellEditor() != null) {
					tableins.getCellEditor().stopCellEditing();
				}
				int row = tableins.getSelectedRow();
				int col = tableins.getSelectedColumn();
				boolean newrow = false;
				col++;
				while (col < tableins.getColumnCount()) {
					if (tableins_model.isCellEditable(row, col)) break;
					col++;
				}
				if (col == tableins.getColumnCount()) {
					if (row == tableins.getRowCount()-1) newrow = true;
					row++;
					col = 0;
					while (col < tableins.getColumnCount()) {
						if (tableins_model.isCellEditable(row, col)) break;
						col++;
					}
				}
				if (!newrow) tableins_model.setSelectedCell(row, col, true);
			}
		};
		
		// Enter and Shift+Enter are bound in the ancestor map and in the focused map, so they
		// navigate whether the table itself or a cell editor inside it has focus. They replace
		// JTable's default Enter handling.
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableins.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		tableins.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		tableins.getActionMap().put("enterPrev", enterPrev);
		tableins.getActionMap().put("enterNext", enterNext);
		
		// Opens the document list filtered on tabdoc_typedoc = 1. The code field and its label are
		// updated only when a row comes back with a non-empty description; cancelling leaves both
		// untouched.
		btn_vett.get("tesdoc_code").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("tesdoc_code").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 1");
				HashMap<String, String> valoresel = program.db.aziendali.Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0 && !valoresel.get("tabdoc_descript").isEmpty()) {
					txt_vett.get("tesdoc_code").setMyText(valoresel.get("tabdoc_code"));
					lbl_vett.get("tesdoc_code").setText(valoresel.get("tabdoc_descript"));					
				}
			}
		});
		
		btn_vett.get("gendocmag").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				gendocmag();
			}
		});
		
		btn_vett.get("logpuli").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Clearing the log only empties the text area; it does not change whether logging
				// is enabled.
				txa_vett.get("logtext").setText(Globs.DEF_STRING);
			}
		});
		
		Globs.gest_event(txt_vett.get("tesdoc_code"), btn_vett.get("tesdoc_code"), baseform.getToolBar().btntb_progext);
		
	}
	
/* ------------------------------LISTENER FOCUS ----------------------------- */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}
		/**
		 * The source cast has no effect; every focus loss is routed to settaText, which acts only
		 * for the document code field.
		 */
		public void focusLost(FocusEvent event) {
			if (event.getSource() instanceof MyTextField) {
				MyTextField source = (MyTextField) event.getSource();
				
			}
			settaText(event.getComponent());
		}
	}
	
	/* ---------------------- INIZIO INIZIALIZZA I COMPONENTI ------------------------------------------------------------ */
	@Override
	public void initialize() {
		// Pers_Form has to be created first because it supplies the key and body panels, the
		// toolbar wired to TBListener, and the progress bar used later.
		baseform = new Pers_Form(context, conn, progname, this, new TBListener(), gl, false);

		// FORM ALTO
		pnl_vett.put("panel_keys", new MyPanel(baseform.panel_keys, null, null));
		pnl_vett.get("panel_keys").setLayout(new BoxLayout(pnl_vett.get("panel_keys"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("panel_keys_1", new MyPanel(pnl_vett.get("panel_keys"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));

		// FORM CORPO
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		pnl_vett.put("panel_docmagazz", new MyPanel(baseform.panel_corpo, null, "Acquisizione Ordini")); 
		pnl_vett.get("panel_docmagazz").setLayout(new BoxLayout(pnl_vett.get("panel_docmagazz"), BoxLayout.PAGE_AXIS));
		((TitledBorder) pnl_vett.get("panel_docmagazz").getBorder()).setTitleJustification(TitledBorder.CENTER);
		pnl_vett.put("pnl_docmag_1", new MyPanel(pnl_vett.get("panel_docmagazz"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
			lbl_vett.put("tesdoc_code_desc", new MyLabel(pnl_vett.get("pnl_docmag_1"), 1, 12, "Documento", 2, null));
			// The code field is not editable, so a document code can be set only through the list
			// button or the external program.
			txt_vett.put("tesdoc_code", new MyTextField(pnl_vett.get("pnl_docmag_1"), 15, "W010", null)); txt_vett.get("tesdoc_code").setEditable(false);
			btn_vett.put("tesdoc_code", new MyButton(pnl_vett.get("pnl_docmag_1"), 0, 0, null, null, "Lista documenti", 0));
			lbl_vett.put("tesdoc_code", new MyLabel(pnl_vett.get("pnl_docmag_1"), 1, 35, "", null, Globs.LBL_BORD_1));
		pnl_vett.get("panel_docmagazz").add(Box.createVerticalStrut(15));
		// The shared group keeps the three download options mutually exclusive. The worker sends
		// no search criteria when neither the ID option nor the period option is selected.
		ButtonGroup radgrp_scelta = new ButtonGroup();
		pnl_vett.put("pnl_docmag_2", new MyPanel(pnl_vett.get("panel_docmagazz"), new FlowLayout(FlowLayout.LEFT, 2, 5), null));
			rad_vett.put("order_allnew", new MyRadioButton(pnl_vett.get("pnl_docmag_2"), radgrp_scelta, 1, 0, "Scarica tutti i nuovi ordini", true, false));
		pnl_vett.put("pnl_docmag_3", new MyPanel(pnl_vett.get("panel_docmagazz"), new FlowLayout(FlowLayout.LEFT, 2, 5), null));
			rad_vett.put("order_oldid", new MyRadioButton(pnl_vett.get("pnl_docmag_3"), radgrp_scelta, 1, 0, "Scarica gli ordini con un ID specifico", true, false));
			pnl_vett.get("pnl_docmag_3").add(Box.createHorizontalStrut(25));
			new MyLabel(pnl_vett.get("pnl_docmag_3"), 1, 14, "ID Ordine", 4, null);
			txt_vett.put("orderid", new MyTextField(pnl_vett.get("pnl_docmag_3"), 15, "W020", "ID relativo all'ordine da scaricare"));
		pnl_vett.put("pnl_docmag_4", new MyPanel(pnl_vett.get("panel_docmagazz"), new FlowLayout(FlowLayout.LEFT, 2, 5), null));
			rad_vett.put("order_olddt", new MyRadioButton(pnl_vett.get("pnl_docmag_4"), radgrp_scelta, 1, 0, "Scarica gli ordini del periodo specificato", false, false));
			pnl_vett.get("pnl_docmag_4").add(Box.createHorizontalStrut(25));
			new MyLabel(pnl_vett.get("pnl_docmag_4"), 1, 14, "Data inizio", 4, null);
			txt_vett.put("orderdate_iniz", new MyTextField(pnl_vett.get("pnl_docmag_4"), 12, "date", "Data iniziale"));
			new MyLabel(pnl_vett.get("pnl_docmag_4"), 1, 14, "Data fine", 4, null);
			txt_vett.put("orderdate_fine", new MyTextField(pnl_vett.get("pnl_docmag_4"), 12, "date", "Data finale"));
		pnl_vett.put("pnl_docmag_5", new MyPanel(pnl_vett.get("panel_docmagazz"), new FlowLayout(FlowLayout.CENTER, 2, 15), null));
			btn_vett.put("gendocmag", new MyButton(pnl_vett.get("pnl_docmag_5"), 1, 18, "toolbar\\fattddt_verde.png", "Scarica Ordini", "Crea il documento di scarico degli articoli dal magazzino", 0));			
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		pnl_vett.put("panel_listorder", new MyPanel(baseform.panel_corpo, null, "Dettagli Ordini Scaricati")); 
		pnl_vett.get("panel_listorder").setLayout(new BoxLayout(pnl_vett.get("panel_listorder"), BoxLayout.PAGE_AXIS));
		((TitledBorder) pnl_vett.get("panel_listorder").getBorder()).setTitleJustification(TitledBorder.CENTER);
		// The ListParams arrays run in parallel: index i in each array describes the same column.
		// DATA_COLS are the keys read from each row map returned by Fattel, and ABIL_COLS being
		// all false makes the table read-only.
		ListParams lp = new ListParams(null);
		lp.LARGCOLS = new Integer[] { 120, 250, 200, 200, 80 };
		lp.NAME_COLS = new String[] { "File XML", "Estremi documento", "Soggetto", "Dettagli", "Reg. Magazz." };
		lp.DATA_COLS = new String[] { "xmlname", "estremidoc", "estremisogg", "status", "regmag" };
		lp.ORDER_COLS = new Boolean[] { false, false, false, false, false };
		lp.ABIL_COLS = new Boolean[] { false, false, false, false, false };
		tableins = new MyTableInput(gl, gc, lp);
		tableins.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		tableins.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// This must come after tableins is built from lp, because the model sizes its columns from
		// lp.LARGCOLS.
		tableins_model = new MyTableInputModel(tableins);
		JScrollPane panel_scroll = new JScrollPane(tableins); panel_scroll.setPreferredSize(new Dimension(1000, 300));
		pnl_vett.get("panel_listorder").add(panel_scroll);
		pnl_vett.put("panel_riepil", new MyPanel(pnl_vett.get("panel_listorder"), "Center", null, "Riepilogo")); 
		pnl_vett.get("panel_riepil").setLayout(new BoxLayout(pnl_vett.get("panel_riepil"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_riepil_sx", new MyPanel(pnl_vett.get("panel_riepil"), new FlowLayout(FlowLayout.LEFT, 5, 15), null));
		pnl_vett.put("pnl_riepil_cx", new MyPanel(pnl_vett.get("panel_riepil"), new FlowLayout(FlowLayout.LEFT, 5, 15), null));
		pnl_vett.put("pnl_riepil_dx", new MyPanel(pnl_vett.get("panel_riepil"), new FlowLayout(FlowLayout.RIGHT, 5, 15), null));
			// update_row_totals writes the row count into this label whenever the model changes.
			lbl_vett.put("riepnumoper", new MyLabel(pnl_vett.get("pnl_riepil_dx"), 1, 0, "", 4, null));
		
		baseform.panel_corpo.add(Box.createVerticalStrut(15));
		pnl_vett.put("panel_log", new MyPanel(baseform.panel_corpo, null, null, "Log"));
		pnl_vett.get("panel_log").setLayout(new BoxLayout(pnl_vett.get("panel_log"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("panel_logtasti", new MyPanel(pnl_vett.get("panel_log"), "Center", null, null));
		pnl_vett.get("panel_logtasti").setLayout(new BoxLayout(pnl_vett.get("panel_logtasti"), BoxLayout.LINE_AXIS));
		pnl_vett.put("pnl_logtasti_sx", new MyPanel(pnl_vett.get("panel_logtasti"), new FlowLayout(FlowLayout.LEFT, 2, 2), null));
		pnl_vett.put("pnl_logtasti_cx", new MyPanel(pnl_vett.get("panel_logtasti"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
			chk_vett.put("logabil", new MyCheckBox(pnl_vett.get("pnl_logtasti_cx"), 1, 0, "Abilita LOG", false));
		pnl_vett.put("pnl_logtasti_dx", new MyPanel(pnl_vett.get("panel_logtasti"), new FlowLayout(FlowLayout.RIGHT, 2, 2), null));
			btn_vett.put("logpuli", new MyButton(pnl_vett.get("pnl_logtasti_dx"), 1, 14, "clean.png", "Pulisci LOG", "Pulisce tutto il testo del LOG", 0));
		pnl_vett.put("logtext", new MyPanel(pnl_vett.get("panel_log"), new FlowLayout(FlowLayout.CENTER, 2, 2), null));
			txa_vett.put("logtext", new MyTextArea(pnl_vett.get("logtext"), 120, 6, 0, ""));

		// The log panel starts hidden, and writeLog appends only while the Abilita LOG checkbox is
		// ticked.
		Globs.setPanelCompVisible(pnl_vett.get("panel_log"), false);
	}
	
	/*
	 * MODELLO TABELLA ORDINI SCARICATI
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private MyTableInputColumns MODEL_COL = null;
		/**
		 * Each row is a MyHashMap keyed by the DATA_COLS names; the list is replaced, not cleared,
		 * by addRows and delAllRow.
		 */
		private ArrayList<MyHashMap> vett = null;

		/**
		 * The order matters: setModel first, then the custom column model, then
		 * createDefaultColumnsFromModel. That call builds columns from getColumnCount and
		 * getColumnName, and only then can sizeColumns set their widths.
		 */
		public MyTableInputModel(MyTableInput table) {
			this.TABLE = table;
			this.vett = new ArrayList<MyHashMap>();
			if (this.TABLE != null) {
				this.TABLE.setModel(this);
				
				MODEL_COL = new MyTableInputColumns();
				this.TABLE.setColumnModel(MODEL_COL);
				this.TABLE.createDefaultColumnsFromModel();
				sizeColumns();
			}
		}
		
		/**
		 * Applies LARGCOLS by index as minimum, current and preferred width, so LARGCOLS must be
		 * at least as long as the column list. For example, column 1, Estremi documento, gets 250
		 * pixels.
		 */
		public void sizeColumns() {
			if (MODEL_COL == null) return;
			for (int x = 0; x < MODEL_COL.getColumnCount(false); x++) {
				MODEL_COL.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				MODEL_COL.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);			
			}
		}
		
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}
		
		/**
		 * getColIndexModel matches the display names in NAME_COLS through findColumn, while
		 * getColIndex matches the row keys in DATA_COLS. Both return -1 when nothing matches.
		 * Example: getColIndex("status") and getColIndexModel("Dettagli") both give 3.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		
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
			if (vett == null) return Object.class;
			else if (vett.size() > 0 && vett.get(0).containsKey((TABLE.lp.DATA_COLS[columnIndex]))) {
				if (vett.get(0).get((TABLE.lp.DATA_COLS[columnIndex])) != null) return vett.get(0).get((TABLE.lp.DATA_COLS[columnIndex])).getClass();
				else return Object.class;
			}
			else return Object.class;
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		/**
		 * Out-of-range rows or columns are silently ignored, so callers can pass a computed
		 * position without checking it. focustable moves keyboard focus to the table before
		 * selecting.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) return;
			if (col < 0 || col >= TABLE.getColumnCount()) return;
			if (focustable) TABLE.requestFocusInWindow();
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}
		
		/**
		 * Searches as a literal, case-insensitive substring across all columns. It starts on the
		 * row after the selection and wraps to row 0, stopping after one full lap. Example with
		 * three rows and row 1 selected: rows 2, 0 and 1 are checked in that order.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) return;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) rowIndex = 0;
			// la ricerca parte dalla riga successiva a quella selezionata
			if (rowIndex+1 < TABLE.getRowCount()) rowIndex++;
			else rowIndex = 0;
			boolean trovato = false; int findrow = rowIndex; int findcol = 0;
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						if (Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				}
				findrow = findrow + 1;
				if (findrow == TABLE.getRowCount()) findrow = 0;
				if (findrow == rowIndex) break;
			}
		}
		
		/**
		 * Returns null instead of throwing for an index outside the list.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if (vett == null || rowIndex < 0 || rowIndex >= vett.size()) return null;
			return vett.get(rowIndex);
		}
		
		public void setRowAt(int rowIndex, MyHashMap row) {
			if (vett == null || rowIndex < 0 || rowIndex >= vett.size()) return;
			vett.set(rowIndex, row);
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (rowIndex >= vett.size()) return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = Globs.DEF_INT;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = Globs.DEF_STRING;
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					}
					else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					}
					else if (value instanceof String) {
						str_val = (String) value;
						if (getColName(columnIndex).equalsIgnoreCase("comm_date")) {
							str_val = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, str_val);
						}
						ret = str_val;
					}
				}
			}
			return ret;
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Stores the value under the column's DATA_COLS key, then fires a row update and
			// refreshes the totals label.
			if (rowIndex >= 0 && rowIndex < vett.size()) vett.get(rowIndex).put(getColName(columnIndex), aValue);
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			update_row_totals();
		}
		
		/**
		 * Replaces the whole list with the given rows, then selects the first cell with focus.
		 * setSelectedCell ignores that when the list is empty. A null list leaves the table empty.
		 */
		public void addRows(ArrayList<MyHashMap> data) {
			vett = new ArrayList<MyHashMap>();
			if (data != null && data.size() > 0) vett.addAll(data);
			super.fireTableDataChanged();
			setSelectedCell(0,0,true);
			update_row_totals();
		}
		
		/**
		 * A null pos appends the row; a position outside 0..size or an empty row is ignored.
		 * Example: with three rows, a null pos inserts at index 3 and pos 5 does nothing.
		 */
		public void addRow(Integer pos, MyHashMap row) {
			if (row == null || row.isEmpty()) return;
			if (pos == null) {
				if (vett.size() == 0) pos = 0;
				else pos = vett.size();
			}
			if (pos.compareTo(0) < 0 || pos.compareTo(vett.size()) > 0) return;
			vett.add(pos, row);
			super.fireTableRowsInserted(pos, pos);
			update_row_totals();
		}
		
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			update_row_totals();
		}
		
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			update_row_totals();
		}
		
		/**
		 * The label shows the total number of rows in the model.
		 */
		public void update_row_totals() {
			int count_sel = Globs.DEF_INT;
			for (int num = 0; num < tableins_model.getRowCount(); num++) {
				MyHashMap row = tableins_model.getRowAt(num);
				if (row != null) {
					if (row.getBoolean("comm_selrow")) count_sel++;
				}
			}
			lbl_vett.get("riepnumoper").setText("Totale operazioni: " + tableins_model.getRowCount());
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (TABLE == null || TABLE.lp == null) return false;
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ABIL_COLS.length) return false;
			return TABLE.lp.ABIL_COLS[columnIndex];
		}
	}
		
	/**
	 * The flow is: check that gl.importa allows importing, require a document code, ask for
	 * confirmation with No as the default, and only then start the background download.
	 */
	private void gendocmag() {
		// controllo se l'utente può eseguire l'operazione
		if (!gl.importa) { Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE); return; }
		// controllo coerenza campi
		if (txt_vett.get("tesdoc_code").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Selezionare un codice documento valido!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("tesdoc_code"));
			return;
		}
		
		Object[] opt = {"    Si    ", "    No    "};
		int retmsg = Globs.optbox(context, "Attenzione", "Confermi lo scaricamento degli ordini elettronici da NSO?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		if (retmsg != JOptionPane.YES_OPTION) {
			return;
		}
				
		// The progress bar is prepared before settaStato, which disables the inputs while the bar
		// is visible, so the user cannot change the options during the download.
		baseform.progress.init(0, 100, 0, true);
		baseform.progress.init(0, 100, 0, true);
		baseform.progress.setmex(0, "Attendere...");
		baseform.progress.setmex(1, "Elaborazione in corso...");
		settaStato();
					
		class MyTask extends SwingWorker<Object,Object> {
			/**
			 * This format is used only by writeLog to timestamp log lines to the millisecond.
			 */
			private SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss.SSS");
			private Fattel fattel;
			
			/**
			 * The constructor runs on the calling thread before execute. It clears Fattel's report
			 * and empties the table, so results from an earlier run are not mixed with this one.
			 */
			public MyTask() {
				this.fattel = new Fattel(context, conn, gl);
				fattel.getReport().clear();
				tableins_model.delAllRow();
			}
			
			@Override
			protected String doInBackground() {
				boolean ret = true;				
				/* Controllo se esiste la configurazione per la Fattura Elettronica sul DB */
				ArrayList<MyHashMap> felparams = DatabaseActions.getArrayListFromRS(Felparams.findrecord(conn), null, true);
				if (felparams == null) {
					Globs.mexbox(context, "Errore", "Errore su ricerca tabella parametri fattura elettronica!", JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}
				
				// Download delle librerie
				baseform.progress.setmex(1, "Scaricamento librerie firma documento...");
				baseform.progress.setmex(2, "Attendere");
				
				// CHECKRESTART is set when the user declined a restart after a library download.
				// Until the application restarts, every later attempt is cancelled here.
				if (Globs.CHECKRESTART) {
					Globs.mexbox(context, "Attenzione", "Finchè l'applicativo non viene riavviato non sarà possibile scaricare le fatture elettronice!", JOptionPane.ERROR_MESSAGE);
					return Globs.RET_CANCEL;
				}
				
				// Only the first jar's presence is checked. When it is missing, both jars are
				// downloaded and a restart is offered; accepting restarts under the running jar's
				// name, or APP_NAME plus .jar if that name is empty.
				File tmp = new File(Globs.PATH_LIBS, "bcpkix-jdk15on-152.jar");
				if (tmp == null || !tmp.exists()) {
					
					Globs.DownloadFile(context, Globs.SERVERAGG + "libs/", Globs.PATH_LIBS, "bcpkix-jdk15on-152.jar", false, false, false);
					Globs.DownloadFile(context, Globs.SERVERAGG + "libs/", Globs.PATH_LIBS, "bcprov-jdk15on-152.jar", false, false, false);
					Object[] opt = {"    Si    ", "    No    "};
					int retmsg = Globs.optbox(context, "Attenzione", "Sono state scaricate delle nuove librerie per la fattura elettronica, l'applicativo deve essere riavviato.\n\nSi vuole riavviare ora?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					if (retmsg != JOptionPane.YES_OPTION) {
						Globs.mexbox(context, "Attenzione", "Finchè l'applicativo non viene riavviato non sarà possibile scaricare le fatture elettronice!", JOptionPane.ERROR_MESSAGE);
						Globs.CHECKRESTART = true;
						return Globs.RET_CANCEL;
					}
					String jarname = Globs.getJarName(context);
					if (Globs.checkNullEmpty(jarname)) jarname = Globs.APP_NAME + ".jar";
					Globs.restartApp(context, jarname);
					return Globs.RET_CANCEL;
				} else {
					// The channel type comes from the first parameter row. Values 0, 1 and 2 only
					// show a message and end with RET_ERROR, and only 3 calls the download
					// service. Any other value leaves ret true and returns RET_OK without
					// downloading.
					if (felparams.get(0).getInt("felparams_sdicanaletype").equals(0)) {
						Globs.mexbox(context, "Attenzione", "Modalità di Comunicazione non specificata nei parametri fattura elettronica!", JOptionPane.WARNING_MESSAGE);
						ret = false;
					} else if (felparams.get(0).getInt("felparams_sdicanaletype").equals(1)) {
						Globs.mexbox(context, "Attenzione", "Servizio PEC non attivo!", JOptionPane.WARNING_MESSAGE);
						ret = false;
					} else if (felparams.get(0).getInt("felparams_sdicanaletype").equals(2)) {
						Globs.mexbox(context, "Attenzione", "Servizio FTP non attivo!", JOptionPane.WARNING_MESSAGE);
						ret = false;
					} else if (felparams.get(0).getInt("felparams_sdicanaletype").equals(3)) {
						// A null map means no filter, which is the all-new-orders option. The ID
						// and period options each build a map with quali set to "1" plus either
						// the order ID or the start and end dates in database format.
						MyHashMap vett = null;
						if (rad_vett.get("order_oldid").isSelected()) {
							vett = new MyHashMap();
							vett.put("quali", "1");
							vett.put("idordine",txt_vett.get("orderid").getText());
						} else if (rad_vett.get("order_olddt").isSelected()) {
							vett = new MyHashMap();
							vett.put("quali", "1");
							vett.put("timestamp",txt_vett.get("orderdate_iniz").getDateDB());
							vett.put("timestampfine",txt_vett.get("orderdate_fine").getDateDB());
						}
						// Fattel performs the download with the chosen document code, updating the
						// progress bar and filling its report and order list, which done reads.
						ret = fattel.ricev_ordnso_SDI_ws(vett, txt_vett.get("tesdoc_code").getText(), null, baseform.progress);
					}
					if (!ret) return Globs.RET_ERROR;
					else return Globs.RET_OK;
				}
			}
			
			@Override
			protected void done() {
				baseform.progress.setVisible(false);
				settaStato();
				try {
					String ret = (String) get();
					if (ret.equals(Globs.RET_OK)) {
						int icomex = JOptionPane.INFORMATION_MESSAGE; String strmex = "Elaborazione terminata correttamente!";
						if (fattel.getReport() != null && !fattel.getReport().isEmpty()) {
							// The error total adds failed and blocked documents. Example: docerr 2
							// and docblk 1 give 3 and switch the dialog to a warning.
							int docerr = Globs.DEF_INT; 
							if (!fattel.getReport().getInt("docerr").equals(Globs.DEF_INT) || !fattel.getReport().getInt("docblk").equals(Globs.DEF_INT)) { 
								icomex = JOptionPane.WARNING_MESSAGE; strmex = "Elaborazione terminata con errori!";
								docerr = fattel.getReport().getInt("docerr") + fattel.getReport().getInt("docblk");
							}
							strmex = strmex.concat("<br><br>");
							strmex = strmex.concat("<table cellspacing=\"5\">");
							strmex = strmex.concat("<tr><td><center><strong>Riepilogo</strong></center></td></tr>");
							strmex = strmex.concat("<tr><td>Documenti trovati:</td><td align=\"right\">" + fattel.getReport().getInt("docnum") + "</td></tr>");
							strmex = strmex.concat("<tr><td>Documenti importati:</td><td align=\"right\">" + fattel.getReport().getInt("docimp") + "</td></tr>");
							strmex = strmex.concat("<tr><td>Documenti saltati:</td><td align=\"right\">" + fattel.getReport().getInt("docskip") + "</td></tr>");
							// The blocked-documents row and its footnote are added only when
							// docblk differs from Globs.DEF_INT; the starred row points to the
							// footnote added below.
							if (!fattel.getReport().getInt("docblk").equals(Globs.DEF_INT)) strmex = strmex.concat("<tr><td><strong><font color=\"red\">Documenti bloccati *:</font></strong></td><td align=\"right\"><strong><font color=\"red\">" + fattel.getReport().getInt("docblk") + "</font></strong></td></tr>");
							if (docerr == Globs.DEF_INT) strmex = strmex.concat("<tr><td>Errori rilevati:</td><td align=\"right\">" + docerr + "</td></tr>");
							else strmex = strmex.concat("<tr><td><strong><font color=\"red\">Errori rilevati:</font></strong></td><td align=\"right\"><strong><font color=\"red\">" + docerr + "</font></strong></td></tr>");
							strmex = strmex.concat("<tr><td></td></tr>");
							strmex = strmex.concat("</table>");
							if (!fattel.getReport().getInt("docblk").equals(Globs.DEF_INT)) {
								strmex = strmex.concat("* Raggiunto il limite di invio / ricezione delle fatture elettroniche.<br>&nbsp;&nbsp;&nbsp;Contattare il proprio rivenditore per risolvere il problema.");
								strmex = strmex.concat("<br><br>"); 
							}
						}
						Globs.mexbox(context, "Informazione", "<HTML>" + strmex + "</HTML>", icomex);
					}
					tableins_model.addRows(fattel.getVettNSO());
				} catch (ExecutionException e) { 
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) { 
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			/**
			 * Appends a line, optionally prefixed with a timestamp, and moves the caret to the end
			 * so the newest line stays visible. It does nothing while the log checkbox is
			 * unticked.
			 */
			private void writeLog(boolean datetime, String text) {
				if (!chk_vett.get("logabil").isSelected()) return;
				if (datetime) txa_vett.get("logtext").setText(txa_vett.get("logtext").getText() + sdfDate.format(new Date()) + " - " + text + "\n");
				else txa_vett.get("logtext").setText(txa_vett.get("logtext").getText() + text + "\n");
				txa_vett.get("logtext").setCaretPosition(txa_vett.get("logtext").getDocument().getLength());
			}
		}
		
		final MyTask task = new MyTask();			
		// The worker is started through invokeLater, so execute runs on the event thread after the
		// current event finishes.
		SwingUtilities.invokeLater(new java.lang.Runnable() { public void run() { task.execute(); } });
	}
	
	@Override
	public void finalize() {
		// Closing is skipped when the form was never built or when the toolbar's exit button is
		// disabled.
		if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled()) return; // le gestisce la barra degli strumenti
		System.out.println("Uscita " + gl.applic);
		
		// A form opened in a dialog disposes the dialog; otherwise its tab is removed from the
		// main tab container.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		
		if (gest_table != null) gest_table.finalize();
		
		baseform.getToolBar().finalize();		
		// The connection is released last, after the toolbar cleanup, and context and baseform are
		// cleared so a second call returns at the first check.
		Globs.DB.disconnetti(conn, false);
		context = null; baseform = null;
	}

}
