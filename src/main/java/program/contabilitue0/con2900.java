/*
 * Swing screen that computes and prints a balance sheet report from the chart of accounts. The
 * constructor builds the form, wires the listeners and loads the defaults. checkDati validates the
 * period and options, then stampa starts a SwingWorker. Depending on the request type, the worker
 * may first run calcola_bilancio: it sums ledger movements, and optionally simulated depreciation
 * quotas, into an in-memory list through aggiorna_conti_movcon and aggiorna_conti_cespiti, and
 * stores that list with scrivi_bilancio in one transaction. The worker then reads the stored
 * balances back from pconti and writes economic, patrimonial and order sections through
 * Print_Export layouts. The fields bilanalitico, dateiniz/datefine and WHERE are set by earlier
 * calls and read by later ones, and the inner table model holds the accounting causals excluded
 * from the calculation.
 */
package program.contabilitue0;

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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Cespgrpfisc;
import program.db.aziendali.Cespmov;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Pconti;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Programma calcolo bilancio
 */

public class con2900 extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Program name passed to Lis_Form, to the toolbar's esegui call and to the causal table's list
	 * parameters, so the same key identifies this screen in all three places.
	 */
	private String progname = "con2900";
	private String tablename = "pconti";
	public Connection conn = null;
	/**
	 * One listener shared by all data fields through baseform.setDatiFocus. On focus loss it calls
	 * settaText, which is empty in this screen, so leaving a field triggers no recomputation.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	// Vars programma
	private String WHERE;
	private MyHashMap azienda = null;
	/**
	 * Period bounds. settaPredef fills them with defaults, checkDati overwrites them from the text
	 * fields, and calcola_bilancio and scrivi_bilancio read them, so checkDati must run before any
	 * calculation.
	 */
	private Calendar dateiniz = null;
	private Calendar datefine = null;
	/**
	 * True only after check_analitico finds a full mastro/conto/sottoconto chain. It decides
	 * whether the 'Righe da stampare' options are shown and validated, whether they filter printed
	 * rows, and which level feeds the column totals.
	 */
	private boolean bilanalitico = false;
	
	/**
	 * Editable list of causal codes whose movements are left out of the calculation.
	 * tableinput_model owns the row data, and the four buttons below edit it.
	 */
	private MyTableInput tableinput = null;
	private MyTableInputModel tableinput_model = null;
	private MyButton btn_table_lis = null;
	private MyButton btn_table_add = null;
	private MyButton btn_table_del = null;
	private MyButton btn_table_delall = null;

	/**
	 * The index order matters: 0 prints stored balances only, 1 calculates and stores without
	 * printing, and 2 does both. checkDati, the combo listener, doInBackground and
	 * calcola_bilancio all test these indices.
	 */
	private String[] CALCBIL_ITEMS = { "Solo stampa",  "Solo calcolo", "Calcolo e stampa" };
	/**
	 * Indices 0 and 1 map to the two ORDER BY clauses built in getOrderByCol.
	 */
	private String[] ORDERBY_ITEMS = { "Codice conto", "Descrizione conto" };
	
	/**
	 * Form frame that provides the toolbar, the progress window, focus handling and the stato_dati
	 * flag used by settaStato. It is created in initialize and set to null by finalize.
	 */
	public Lis_Form baseform = null;
	/**
	 * Export engine created anew by each stampa call. The background task uses it for layout
	 * setup, the data result set, the print variables and closing the document.
	 */
	private Print_Export export = null;
	
	/**
	 * The build order is fixed: initialize creates baseform and every component that
	 * gc.setComponents, settaeventi and settaPredef then look up by key. If the company database
	 * connection fails, the constructor returns after the error box and none of these steps run,
	 * so baseform stays null.
	 */
	public con2900(Gest_Lancio gl, final String args) {
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(this.gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	
	// Controlla se esiste un piano dei conti analitico
	private boolean check_analitico() {
		boolean ret = false;
		try {
			// Decides whether the chart of accounts is analytic by walking up one chain. The first
			// query takes the lowest-coded leaf account: mastro, conto and sottoconto all differ
			// from DEF_INT and sezbil is not 0. The next two queries look for its conto-level and
			// mastro-level rows with the same sezbil, and the result is true only if all three
			// exist. The code reads each returned row without moving the cursor, so it treats
			// selectQuery as returning null when nothing matches and a readable row otherwise.
			DatabaseActions tab_pconti = new DatabaseActions(this.context, this.conn, "pconti", this.gl.applic, true, false, false);
			String query_pconti = "SELECT * FROM pconti WHERE pconti_mastro <> "+Globs.DEF_INT+" AND "+"pconti_conto"+" <> "+Globs.DEF_INT+" AND "+"pconti_sottoconto"+" <> "+Globs.DEF_INT+" AND "+"pconti_sezbil"+" <> "+0+" ORDER BY "+"pconti_mastro"+","+"pconti_conto"+","+"pconti_sottoconto"+" LIMIT 1";
			ResultSet pconti = tab_pconti.selectQuery(query_pconti);
			if (pconti != null) {
				// Example: if the first leaf is 10.20.5 with sezbil 1, this query looks for 10.20
				// with sottoconto equal to DEF_INT and sezbil 1, and the next one looks for mastro
				// 10 alone.
				query_pconti = "SELECT * FROM pconti WHERE pconti_mastro = "+pconti.getInt("pconti_mastro")+" AND "+"pconti_conto"+" = "+pconti.getInt("pconti_conto")+" AND "+"pconti_sottoconto"+" = "+Globs.DEF_INT+" AND "+"pconti_sezbil"+" = "+pconti.getInt("pconti_sezbil")+" LIMIT 1";
				pconti = tab_pconti.selectQuery(query_pconti);
				if (pconti != null) {
					query_pconti = "SELECT * FROM pconti WHERE pconti_mastro = "+pconti.getInt("pconti_mastro")+" AND "+"pconti_conto"+" = "+Globs.DEF_INT+" AND "+"pconti_sottoconto"+" = "+Globs.DEF_INT+" AND "+"pconti_sezbil"+" = "+pconti.getInt("pconti_sezbil")+" LIMIT 1";
					pconti = tab_pconti.selectQuery(query_pconti);
					if (pconti != null) {
						ret = true;
					}
				}
			}
			if (pconti != null) {
				pconti.close();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, true);
		}
		// The result is stored in the field as well as returned. settaPredef ignores the return
		// value and reads bilanalitico instead, and the print filter and the total rules rely on
		// the field later.
		bilanalitico = ret;
		return ret;
	}

	@Override
	public void settaPredef() {
		// Puts the form in no-print mode first, then refreshes bilanalitico, because the
		// visibility of the rows panel at the end of this method depends on it.
		settacampi(Globs.MODE_NOPRINT, true);
		
		// Controlla se il piano dei conti è analitico
		check_analitico();
		
		// Imposta data iniziale / finale
		dateiniz = Calendar.getInstance();
		datefine = Calendar.getInstance();
		// dateiniz becomes the first of January of the management year azienda_annogest. datefine
		// keeps today's day and month and only takes that year, so the default period runs from
		// the start of the management year to today's calendar day within it.
		dateiniz.set(Calendar.DAY_OF_MONTH, 1);
		dateiniz.set(Calendar.MONTH,0);
		dateiniz.set(Calendar.YEAR, Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest")));
		datefine.set(Calendar.YEAR, Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest")));
		if (this.txt_vett.get("dateiniz").isVisible()) {
			this.txt_vett.get("dateiniz").setMyText(Globs.calendartochar(dateiniz, Globs.DATE_VIS, Globs.TYPE_DATE));
		}
		if (this.txt_vett.get("datefine").isVisible()) {
			this.txt_vett.get("datefine").setMyText(Globs.calendartochar(datefine, Globs.DATE_VIS, Globs.TYPE_DATE));
		}
		
		// Imposta tipo richiesta
		if (this.cmb_vett.get("calcbil").isVisible()) {
			// Defaults the request to index 0, 'Solo stampa', so a calculation runs only when the
			// user picks it.
			this.cmb_vett.get("calcbil").setSelectedIndex(0);
		}
		
		// Se non esiste un piano dei conti analitico, nasconde il pannello "Righe da stampare"
		if (bilanalitico == true) {
			// Without an analytic chart there are no levels to choose between, so the
			// Mastri/Conti/Sottoconti panel is hidden. checkDati and the print loop also skip that
			// choice because they test bilanalitico.
			Globs.setPanelCompVisible(this.pnl_vett.get("righestampa"), true);
		} else {
			Globs.setPanelCompVisible(this.pnl_vett.get("righestampa"), false);
		}

		gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
	}
	
	/**
	 * Returns the ORDER BY text for the print query from the printorder combo: index 0 sorts by
	 * mastro, conto and sottoconto, index 1 by description, and any other index gives an empty
	 * string. The order also decides how accounts are paired into the two printed columns.
	 */
	public String getOrderByCol() {
		String col = "";
		if (this.cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "pconti_mastro ASC,pconti_conto ASC,pconti_sottoconto ASC";
		} else if (this.cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "pconti_descript ASC";
		} 
		return col;
	}
	
	@Override
	// Setta lo stato dei componenti
	public void settaStato() {
		// Enables or disables labels, text fields, buttons and combos together according to
		// baseform.stato_dati. Check boxes, panels and the causal table buttons are not part of
		// these loops.
		for (Map.Entry<String, MyLabel> entry : this.lbl_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : this.btn_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet()) {
			entry.getValue().setEnabled(this.baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
	}

	@Override
	public void settaText(Component comp) {}
	
	@Override
	// Setta lo stato dei componenti a seconda del Mode
	public void settacampi(int openmode, boolean settaval) {
		// Returns at once while baseform is not yet built. When setOpenMode reports false only the
		// enabled state is refreshed; otherwise settaText also runs, and it does nothing here.
		if (this.baseform == null) return;
		boolean ret = this.baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}
	
	// Controlla la validità delle chiavi
	@Override
	public Boolean checkChiavi() {
		return true;
	}
	
	@Override
	// Controlla la validità dei dati immessi
	public Boolean checkDati() {

		// Both dates are read from the fields on every check, so the typed values replace the
		// defaults. A null from chartocalendar marks an invalid date.
		dateiniz = Globs.chartocalendar(this.txt_vett.get("dateiniz").getDateDB());
		datefine = Globs.chartocalendar(this.txt_vett.get("datefine").getDateDB());
		
		// The date rules apply only to the calculating modes 1 and 2. A print-only run reads
		// balances that are already stored and needs no period.
		if ( this.cmb_vett.get("calcbil").getSelectedIndex() == 1 || this.cmb_vett.get("calcbil").getSelectedIndex() == 2) {
			if (dateiniz == null) {
				Globs.mexbox(this.context, "Attenzione", "Data iniziale non valida!", JOptionPane.WARNING_MESSAGE);
				this.baseform.setFocus(this.txt_vett.get("dateiniz"));
				return false;
			}
			
			if (datefine == null) {
				Globs.mexbox(this.context, "Attenzione", "Data finale non valida!", JOptionPane.WARNING_MESSAGE);
				this.baseform.setFocus(this.txt_vett.get("datefine"));
				return false;
			}
			
			if (dateiniz.compareTo(datefine) > 0) {
				Globs.mexbox(this.context, "Attenzione", "Data finale non può essere antecedente a data iniziale!", JOptionPane.WARNING_MESSAGE);
				this.baseform.setFocus(this.txt_vett.get("datefine"));
				return false;
			}
			
			// Only calendar years are compared. A period from any day of year N-1 to any day of
			// year N passes (difference 1), while N-2 to N is refused. This keeps the data to one
			// current year plus at most one previous year, which is all the _p columns written by
			// scrivi_bilancio can hold.
			if (datefine.get(Calendar.YEAR) - dateiniz.get(Calendar.YEAR) > 1) {
				Globs.mexbox(this.context, "Attenzione", "Non si possono calcolare più di due anni contemporaneamente!", JOptionPane.WARNING_MESSAGE);
				this.baseform.setFocus(this.txt_vett.get("datefine"));
				return false;
			}
		}
		
		// A print with an analytic chart needs at least one level selected; otherwise the row
		// filter in the print loop would drop every account that is not a customer or supplier.
		if ( (this.cmb_vett.get("calcbil").getSelectedIndex() == 0 || this.cmb_vett.get("calcbil").getSelectedIndex() == 2) && bilanalitico == true ) {
			if (this.chk_vett.get("stampa_mm").isSelected() == false && this.chk_vett.get("stampa_cc").isSelected() == false && this.chk_vett.get("stampa_ss").isSelected() == false) {
				Globs.mexbox(this.context, "Attenzione", "Selezionare almeno una riga da stampare tra Mastro/Conto/Sottoconto!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		
		// Simulated depreciation needs the company's fiscal asset group code to be non-empty and
		// found by Cespgrpfisc.findrecord. The same code appears in the messages of
		// aggiorna_conti_cespiti.
		if (this.chk_vett.get("quoteamm").isSelected()) {
			if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_gruppocesp"))) {
				Globs.mexbox(this.context, "Errore", "Codice gruppo fiscale cespiti in anagrafica azienda non valido!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (Cespgrpfisc.findrecord(conn, Globs.AZIENDA.getString("azienda_gruppocesp")) == null) {
				Globs.mexbox(this.context, "Errore", "Codice gruppo fiscale cespiti in anagrafica azienda non valido!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		return true;
	}
	
	// Setta i filtri da utilizzare nella Query
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Builds the print filter in the WHERE field, not in the return value. The local
		// ret_filters starts empty and stays empty, so callers must read WHERE afterwards, as
		// doInBackground does after setta_filtri(null). The argument is not read.
		String tmp_where = "";
		String ret_filters = "";
		WHERE = "";
		
		// Limits the report to accounts in balance sections 1, 2 and 3, the same values the print
		// loop routes to the patrimonial, economic and order lists.
		WHERE += " @AND (" + "pconti_sezbil"+" = "+2;
		WHERE += " OR " + "pconti_sezbil"+" = "+1;
		WHERE += " OR " + "pconti_sezbil"+" = "+3 + ")";
		
		// Setta i filtri fissi (fixkeys)
		if (this.gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : this.gl.fixkeys.entrySet()) {
				// Each fixed key maps to a list of string arrays read at the PAR_OPER and
				// PAR_VALUE indices, and every array adds one quoted condition. For example, key
				// pconti_mastro with operator = and value 10 adds "AND pconti_mastro = '10'".
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE += " @AND " + entry.getKey()+" "+ tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+ tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'";
				}
			}
		}
		
		// Every clause was prefixed with the @AND placeholder. The first becomes WHERE and the
		// rest become AND, giving " WHERE (pconti_sezbil = 2 OR pconti_sezbil = 1 OR pconti_sezbil
		// = 3) AND ..." however many fixed keys there are.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}
	
	private class TBListener implements ActionListener { // listener di tutti i bottoni
		public void actionPerformed(ActionEvent event) {
			// The progext toolbar button only moves focus away from the field being edited, so its
			// value is committed before it is read. Every other button, including print, goes
			// through the toolbar's esegui with this screen and its connection.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow(); // Levo il focus ai campi che stanno scrivendo per leggere i valori
			} else {
				baseform.getToolBar().esegui(con2900.this, conn, (JButton)event.getSource(), progname);
			}
		}
	}
	
	@Override
	// Setta tutti i listeners
	public void settaeventi() {

		// Registers the shared focus listener on the data fields. baseform must already exist,
		// which the constructor ensures by calling initialize first.
		this.baseform.setDatiFocus(focusListener);
		
		// Tipo richiesta
		this.cmb_vett.get("calcbil").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Print-only (index 0) hides the date fields and disables the causal table, since
				// neither is used without a calculation. Indices 1 and 2 restore both.
				boolean state = true;
				if ( cmb_vett.get("calcbil").getSelectedIndex() == 0 ) {
					state = false;
				}
				Globs.setPanelCompVisible(pnl_vett.get("pnl_datebil"), state);
				Globs.setPanelCompEnabled(pnl_vett.get("pnl_causali"), state);
			}
		});
		
		// Tabella causali
		this.btn_table_lis.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ends any cell editing first, so a half-typed value is stored before the row is
				// replaced.
				if (tableinput.getCellEditor() != null) tableinput.getCellEditor().stopCellEditing();
				int selrow = tableinput.getSelectedRow(); // indice riga selezionata
				int selcol = tableinput.getSelectedColumn(); // indice colonna selezionata
				HashMap<String, String> valoresel = null;
				valoresel = Causcon.lista(conn, gl.applic, null, null);
				// An empty map from lista means no causal was chosen, and the action stops. With a
				// row selected, that row is replaced; with none, the code is appended, and addRow
				// ignores it if an equal row already exists.
				if (valoresel.size() == 0) return;
				// Replaces the selected row; with no selection, the causal is added as a new row.
				tableinput_model.addRow(selrow == -1 ? null : selrow, valoresel.get("causcon_code"));
				return;
			}
		});
		// Always appends the chosen causal, whatever the selection. Duplicates are dropped inside
		// addRow.
		this.btn_table_add.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HashMap<String, String> valoresel = null;
				valoresel = Causcon.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0) return;
				tableinput_model.addRow(null, valoresel.get("causcon_code"));
			}
		});
		this.btn_table_del.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = tableinput.getSelectedRow(); // indice riga selezionata
				if (selrow == -1) return;
				// Option 0 is 'Si' and the default is 'No', so only an explicit yes (return value
				// 0) deletes. Any other answer, including closing the box, aborts.
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;
				tableinput_model.delRow(selrow);
			}
		});
		this.btn_table_delall.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same confirmation as the single delete. On yes the model replaces its row list
				// with an empty one.
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione di tutte le righe della lista?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0) return;
				tableinput_model.delAllRow();
			}
		});
		
	}
	
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {}
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}  
	}
	
	@Override
	public Boolean stampa(String destin) {
		
		// Validates the input, prepares the export target and hands the real work to a
		// SwingWorker. It returns true as soon as the task is scheduled, so success or failure of
		// the report is only known in done(). A false return means validation or export setup
		// failed and nothing was started.
		if (!checkDati()) return false;
		
		export  = new Print_Export(null, context, gl);
		if (!export.settaGenerali(this.baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		
		// Starts the progress window on a 0..100 range. doInBackground re-initialises it with real
		// record counts once they are known.
		baseform.progress.init(0, 100, 0, true);
		
		class MyTask extends SwingWorker<Object, Object> {
			
			/**
			 * State of one run. vett_eco, vett_pat and vett_ord hold two-column rows per balance
			 * section, and the coordi_* result sets hold the layout blocks of the section being
			 * printed. The FF_ and CF_ values are computed print variables that setta_dati hands
			 * to the layout.
			 */
			private ArrayList<String> fixcols = null;
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			private ArrayList<MyHashMap> vett_eco = new ArrayList<MyHashMap>();
			private ArrayList<MyHashMap> vett_pat = new ArrayList<MyHashMap>();
			private ArrayList<MyHashMap> vett_ord = new ArrayList<MyHashMap>();
			private ResultSet coordi_ct = null;
			private ResultSet coordi_cc = null;
			private ResultSet coordi_cr = null;
			private ResultSet coordi_cf = null;
			private ResultSet coordi_ff = null;
			private String FF_DTCALCBIL = Globs.DEF_STRING;
			private String CF_RISDARE_DESC = Globs.DEF_STRING;
			private Double CF_RISDARE_IMPO = Globs.DEF_DOUBLE;
			private String CF_RISAVERE_DESC = Globs.DEF_STRING;
			private Double CF_RISAVERE_IMPO = Globs.DEF_DOUBLE;
			private Double CF_TOTDARE = Globs.DEF_DOUBLE;
			private Double CF_TOTAVERE = Globs.DEF_DOUBLE;
			
			@Override
			protected String doInBackground() {
				try {
							
					setMessage(2, "Attendere prego...");
					// Re-applies the general layout settings inside the worker, using the print
					// type set up by the first call in stampa.
					if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE)) return Globs.RET_ERROR;
	
					// The statement is scroll-insensitive so the result can be walked with
					// first(), last() and getRow() to count rows. It is kept in a field so the
					// cancel button can call st.cancel() on the query in progress.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					
					// Imposta l'annullamento del task
					for (ActionListener act: baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					// Listeners left on the cancel button by earlier tasks are removed before this
					// one is added, so a click affects only the current run. After a confirmed
					// cancel, the listener removes itself, sets the cancel flag that the loops
					// poll, and cancels the running statement.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
			    			Object[] opt = { "    Si    ", "    No    " };
			    			int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			    			if (retmsg != 0) return;
			    			baseform.progress.btn_annulla.removeActionListener(this);
			    			baseform.progress.setCancel(true);
			    			try {
								st.cancel();
				    			ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
		    			}
					});
					
					// Calcolo del bilancio
					if ( cmb_vett.get("calcbil").getSelectedIndex() == 1 || cmb_vett.get("calcbil").getSelectedIndex() == 2 ) {
						// Modes 1 and 2 calculate and store the balances first, and an error stops
						// the run. Mode 1 then returns the ##NULL## marker, which done() treats as
						// a finished calculation instead of closing a document. Mode 2 goes on and
						// prints the values just written.
						setMessage(1, "Calcolo dati di bilancio...");
						ret = calcola_bilancio();
						if (ret.equals(Globs.RET_ERROR)) return ret;
						if ( cmb_vett.get("calcbil").getSelectedIndex() == 1 ) return "##NULL##";
					}

					setta_filtri(null); // setta i filtri
	
					// Record number 0 of the layout is the general record. It is read later for
					// the linked layouts coordi_codeagg_1 and coordi_codeagg_2 of the patrimonial
					// and order sections.
					ResultSet coordi_gg = Coordi.findrecord(null, coordi_code, coordi_appl, 0, false, 0, 0);
					fixcols = new ArrayList<String>();
					fixcols.add("*");
					String groupby = null;
					String orderby = getOrderByCol();
					// The query takes all columns of the layout's base table, filtered by the
					// WHERE that setta_filtri built and sorted by the chosen order.
					query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
					System.out.println(query);
					
					setMessage(1, "Esecuzione Query..."); // Setta il messaggio
					// The query runs on a separate thread that this worker joins, so the worker
					// waits while the cancel button can still reach st.cancel(). A SQL error there
					// is only reported. If rs_dati is null after the join, the run ends with
					// RET_NODATA.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join(); // aspetta la fine della query
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL; // se annullato
					if (export.rs_dati == null) return Globs.RET_NODATA; // errore con i risultati della query
					// first() also positions the cursor for the fixed header block, which can read
					// column values from rs_dati.
					if (!export.rs_dati.first()) return Globs.RET_NODATA;
							
					// Estrae infinetti
					coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
					
					// Date of the last stored calculation, read from pconti and formatted for
					// display; it fills the FF_DTCALCBIL print variable.
					FF_DTCALCBIL = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, Pconti.getDtCalcBil(conn));
					
					// Stampa fissi di testata
					coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
					if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
					export.scrivi_fissi();
					
					// Elabora i records
					export.rs_dati.last();
					// last() followed by getRow() gives the row count for the progress window, for
					// example 250 accounts. first() then returns the cursor to the start for the
					// loop.
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					ArrayList<MyHashMap> vett_pconti = new ArrayList<MyHashMap>();
					while (!export.rs_dati.isAfterLast()) {
						
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, new StringBuilder().append(String.valueOf((export.rs_dati.getRow() * 100) / totrecords)).append(" %").toString() );
						setMessage(1, "Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
						
						// Section 1 goes to the patrimonial list, 2 to the economic list and 3 to
						// the order list. vett_pconti is only a reference to one of the three, so
						// rows added below land in that list.
						if (export.rs_dati.getInt("pconti_sezbil") == 1) {
							vett_pconti = vett_pat; // patrimonio
						} else if (export.rs_dati.getInt("pconti_sezbil") == 2) {
							vett_pconti = vett_eco;
						} else if (export.rs_dati.getInt("pconti_sezbil") == 3) {
							vett_pconti = vett_ord;
						}
						
						// With an analytic chart, a row is skipped when its level is unchecked.
						// Mastro rows have only mastro set, conto rows have mastro and conto, and
						// sottoconto rows have all three. Accounts with typeco 1 or 2 are printed
						// regardless of the check boxes. Skipped rows must still advance the
						// cursor, hence next() before continue.
						if (bilanalitico == true) {
							boolean check_righestampa = true;
							if (chk_vett.get("stampa_mm").isSelected() == false && export.rs_dati.getInt("pconti_mastro") != Globs.DEF_INT && export.rs_dati.getInt("pconti_conto") == Globs.DEF_INT && export.rs_dati.getInt("pconti_sottoconto") == Globs.DEF_INT) {
								check_righestampa = false;
							}
							if (chk_vett.get("stampa_cc").isSelected() == false && export.rs_dati.getInt("pconti_mastro") != Globs.DEF_INT && export.rs_dati.getInt("pconti_conto") != Globs.DEF_INT && export.rs_dati.getInt("pconti_sottoconto") == Globs.DEF_INT) {
								check_righestampa = false;
							}
							if (chk_vett.get("stampa_ss").isSelected() == false && export.rs_dati.getInt("pconti_mastro") != Globs.DEF_INT && export.rs_dati.getInt("pconti_conto") != Globs.DEF_INT && export.rs_dati.getInt("pconti_sottoconto") != Globs.DEF_INT) {
								check_righestampa = false;
							}
							if (export.rs_dati.getInt("pconti_typeco") == 1 || export.rs_dati.getInt("pconti_typeco") == 2) {
								// Forza la stampa dei clienti / fornitori
								check_righestampa = true;
							}
							if (check_righestampa == false) {
								export.rs_dati.next();
								continue;
							}
						}
						
						// Balance = stored debit total minus stored credit total. A positive
						// balance goes in the CC_PERD column, a negative one as an absolute value
						// in CC_PROF, and a zero balance adds no row.
						Double saldo = export.rs_dati.getDouble("pconti_bildare") - export.rs_dati.getDouble("pconti_bilavere");
						
						if (saldo.compareTo(Globs.DEF_DOUBLE) > 0) {
							// Saldo in dare
							int trovato = -1;
							for (int x = 0; x < vett_pconti.size(); x++) {
								// Fills the first row whose CC_PERD slot is still empty, otherwise
								// appends a row with an empty CC_PROF side, so debit and credit
								// accounts are packed side by side in query order. Example: +100
								// on A, -50 on B and +30 on C give row 0 = A 100 | B 50 and row 1
								// = C 30 | empty.
								if ( vett_pconti.get(x).getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) && vett_pconti.get(x).getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) && vett_pconti.get(x).getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) ) {
									trovato = x;
									break;
								}
							}
							if (trovato != -1) {
								vett_pconti.get(trovato).put("CC_PERD_MASTRO", export.rs_dati.getInt("pconti_mastro"));
								vett_pconti.get(trovato).put("CC_PERD_CONTO", export.rs_dati.getInt("pconti_conto"));
								vett_pconti.get(trovato).put("CC_PERD_SOTTOCONTO", export.rs_dati.getInt("pconti_sottoconto"));
								vett_pconti.get(trovato).put("CC_PERD_DESCRIPT", export.rs_dati.getString("pconti_descript"));
								vett_pconti.get(trovato).put("CC_PERD_IMPO", saldo);
							} else {
								MyHashMap row = new MyHashMap();
								row.put("CC_PERD_MASTRO", export.rs_dati.getInt("pconti_mastro"));
								row.put("CC_PERD_CONTO", export.rs_dati.getInt("pconti_conto"));
								row.put("CC_PERD_SOTTOCONTO", export.rs_dati.getInt("pconti_sottoconto"));
								row.put("CC_PERD_DESCRIPT", export.rs_dati.getString("pconti_descript"));
								row.put("CC_PERD_IMPO", saldo);
								row.put("CC_PROF_MASTRO", Globs.DEF_INT);
								row.put("CC_PROF_CONTO", Globs.DEF_INT);
								row.put("CC_PROF_SOTTOCONTO", Globs.DEF_INT);
								row.put("CC_PROF_DESCRIPT", Globs.DEF_STRING);
								row.put("CC_PROF_IMPO", Globs.DEF_DOUBLE);
								vett_pconti.add(row);
							}
						} else if (saldo.compareTo(Globs.DEF_DOUBLE) < 0) {
							// Saldo in avere
							saldo = Math.abs(saldo);
							int trovato = -1;
							for (int x = 0; x < vett_pconti.size(); x++) {
								if ( vett_pconti.get(x).getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) && vett_pconti.get(x).getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) && vett_pconti.get(x).getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) ) {
									trovato = x;
									break;
								}
							}
							if (trovato != -1) {
								vett_pconti.get(trovato).put("CC_PROF_MASTRO", export.rs_dati.getInt("pconti_mastro"));
								vett_pconti.get(trovato).put("CC_PROF_CONTO", export.rs_dati.getInt("pconti_conto"));
								vett_pconti.get(trovato).put("CC_PROF_SOTTOCONTO", export.rs_dati.getInt("pconti_sottoconto"));
								vett_pconti.get(trovato).put("CC_PROF_DESCRIPT", export.rs_dati.getString("pconti_descript"));
								vett_pconti.get(trovato).put("CC_PROF_IMPO", saldo);
							} else {
								MyHashMap row = new MyHashMap();
								row.put("CC_PERD_MASTRO", Globs.DEF_INT);
								row.put("CC_PERD_CONTO", Globs.DEF_INT);
								row.put("CC_PERD_SOTTOCONTO", Globs.DEF_INT);
								row.put("CC_PERD_DESCRIPT", Globs.DEF_STRING);
								row.put("CC_PERD_IMPO", Globs.DEF_DOUBLE);
								row.put("CC_PROF_MASTRO", export.rs_dati.getInt("pconti_mastro"));
								row.put("CC_PROF_CONTO", export.rs_dati.getInt("pconti_conto"));
								row.put("CC_PROF_SOTTOCONTO", export.rs_dati.getInt("pconti_sottoconto"));
								row.put("CC_PROF_DESCRIPT", export.rs_dati.getString("pconti_descript"));
								row.put("CC_PROF_IMPO", saldo);
								vett_pconti.add(row);
							}
						}
						
						export.rs_dati.next();
					}
					
					// Stampa ciclici testata
					if (coordi_ct != null) {
						setta_dati(coordi_ct, null);
						export.scrivi_ciclici(coordi_ct);
					}
					
					// If no section has a non-zero balance, the run ends with RET_NODATA; the
					// fixed header and cyclic header have already been sent to the export by then.
					if (vett_eco.size() == 0 && vett_pat.size() == 0 && vett_ord.size() == 0) return Globs.RET_NODATA;
						
					// Totals are reset before each section, so each section prints only its own
					// column totals.
					CF_TOTDARE = Globs.DEF_DOUBLE;
					CF_TOTAVERE = Globs.DEF_DOUBLE;
					
					// Conti economici
					if (vett_eco != null && vett_eco.size() > 0) {
						
						// Progress restarts with the section's row count. The percentage shown is
						// x*100/totrecords, so row 15 of 60 shows 25 %.
						totrecords = vett_eco.size();
						baseform.progress.init(0, totrecords, 0, false);
						
						for (int x = 0; x < vett_eco.size(); x++) {
							
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
							
							MyHashMap row = vett_eco.get(x);
							
							baseform.progress.setval(x);
							setMessage(2, new StringBuilder().append(String.valueOf((x * 100) / totrecords)).append(" %").toString() );
							setMessage(1, "Elaborazione Record "+x+" di "+totrecords);
							
							// Stampa inofinetti di dettaglio
							if ( !export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) && 
								 !export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML) && 
								 coordi_cc != null ) {
								// setta_dati first fills the detail variables it knows, then each
								// CC_ value of the current row is written over them as text.
								// Detail rows are sent only for print types other than text and
								// HTML, and only when the layout has a detail block.
								setta_dati(coordi_cc, null);
								export.vettdc.put("CC_PERD_MASTRO", row.getInt("CC_PERD_MASTRO").toString());
								export.vettdc.put("CC_PERD_CONTO", row.getInt("CC_PERD_CONTO").toString());
								export.vettdc.put("CC_PERD_SOTTOCONTO", row.getInt("CC_PERD_SOTTOCONTO").toString());
								export.vettdc.put("CC_PERD_DESCRIPT", row.getString("CC_PERD_DESCRIPT"));
								export.vettdc.put("CC_PERD_IMPO", row.getDouble("CC_PERD_IMPO").toString());
								export.vettdc.put("CC_PROF_MASTRO", row.getInt("CC_PROF_MASTRO").toString());
								export.vettdc.put("CC_PROF_CONTO", row.getInt("CC_PROF_CONTO").toString());
								export.vettdc.put("CC_PROF_SOTTOCONTO", row.getInt("CC_PROF_SOTTOCONTO").toString());
								export.vettdc.put("CC_PROF_DESCRIPT", row.getString("CC_PROF_DESCRIPT"));
								export.vettdc.put("CC_PROF_IMPO", row.getDouble("CC_PROF_IMPO").toString());
								export.scrivi_ciclici(coordi_cc);
							}

							// Column totals must not count the same amount twice, because a mastro
							// row already includes its conti and sottoconti. So only one level is
							// summed: mastro rows if Mastri is checked, else conto rows if Conti
							// is checked, else sottoconto rows. Without an analytic chart every
							// row is summed.
							if (bilanalitico == true) {
								if (chk_vett.get("stampa_mm").isSelected()) {
									if ( row.getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) && row.getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
									}
									if ( row.getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) && row.getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
									}
								} else if (chk_vett.get("stampa_cc").isSelected()) {
									if ( row.getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
									}
									if ( row.getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
									}
								} else if (chk_vett.get("stampa_ss").isSelected()) {
									if ( row.getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) == false ) {
										CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
									}
									if ( row.getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) == false ) {
										CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
									}
								}
							} else {
								CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
								CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
							}
						}
						
						CF_RISDARE_DESC = Globs.DEF_STRING;
						CF_RISDARE_IMPO = Globs.DEF_DOUBLE;
						CF_RISAVERE_DESC = Globs.DEF_STRING;
						CF_RISAVERE_IMPO = Globs.DEF_DOUBLE;
						
						// The rounded difference balances the two columns. Example: costs 1000 and
						// revenues 800 give 200, which is printed on the credit side as 'Perdita
						// dell'esercizio' so both totals read 1000. A negative difference is
						// printed on the debit side as 'Utile dell'esercizio', and zero leaves
						// both result fields empty.
						Double differ = Globs.DoubleRound(CF_TOTDARE - CF_TOTAVERE, Main.gv.decconto);
						if (differ.compareTo(Globs.DEF_DOUBLE) > 0) {
							CF_RISAVERE_DESC = Lang.traduci("Perdita dell'esercizio");
							CF_RISAVERE_IMPO = differ;
							CF_TOTAVERE += differ;
						} else if (differ.compareTo(Globs.DEF_DOUBLE) < 0) {
							CF_RISDARE_DESC = Lang.traduci("Utile dell'esercizio");
							CF_RISDARE_IMPO = Math.abs(differ);
							CF_TOTDARE += Math.abs(differ);
						}

						// Stampa ciclici riepilogo
						if (coordi_cr != null) {
							// The summary and final blocks are written after the totals and result
							// fields are set, so they can print CF_TOTDARE, CF_TOTAVERE and the
							// result lines.
							setta_dati(coordi_cr, null);
							export.scrivi_ciclici(coordi_cr);
						}
						
						// Stampa ciclici finali
						if (coordi_cf != null) {
							setta_dati(coordi_cf, null);
							export.scrivi_ciclici(coordi_cf);
						}
						
						// Stampa fissi di chiusura
						export.lastpage = true;
						// lastpage is true only while the closing fixed block is written, and is
						// reset right after.
						if (coordi_ff != null) setta_dati(coordi_ff, export.rs_dati);
						export.scrivi_fissi();
						export.lastpage = false;
						
					}
					
					// Totals are reset for the patrimonial section. A layout without
					// coordi_codeagg_1 ends the run after the economic section with RET_OK,
					// whatever the other two lists contain.
					CF_TOTDARE = Globs.DEF_DOUBLE;
					CF_TOTAVERE = Globs.DEF_DOUBLE;
					
					// Conti patrimoniali
					if ( coordi_gg.getString("coordi_codeagg_1").isEmpty() ) return Globs.RET_OK;
					if (vett_pat != null && vett_pat.size() > 0) {
						
						// The patrimonial section prints with the linked layout named in the
						// general record. Code, application, general settings and every block are
						// reloaded for it, and add_page starts it on a new page.
						coordi_code = coordi_gg.getString("coordi_codeagg_1");
						coordi_appl = coordi_gg.getString("coordi_applagg_1");
						
						if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE)) return Globs.RET_ERROR;
						
						// Estrae infinetti
						coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);

						// Stampa fissi di testata
						coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
						if (coordi_ff != null) setta_dati(coordi_ff, null);
						export.add_page();
						
						totrecords = vett_pat.size();
						baseform.progress.init(0, totrecords, 0, false);
						
						// Stampa ciclici testata
						if (coordi_ct != null) {
							setta_dati(coordi_ct, null);
							export.scrivi_ciclici(coordi_ct);
						}
						
						for (int x = 0; x < vett_pat.size(); x++) {
							
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
							
							MyHashMap row = vett_pat.get(x);
							
							baseform.progress.setval(x);
							setMessage(2, new StringBuilder().append(String.valueOf((x * 100) / totrecords)).append(" %").toString() );
							setMessage(1, "Elaborazione Record "+x+" di "+totrecords);
							
							// Stampa inofinetti di dettaglio
							if ( !export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) && 
								 !export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML) && 
								 coordi_cc != null ) {
								setta_dati(coordi_cc, null);
								export.vettdc.put("CC_PERD_MASTRO", row.getInt("CC_PERD_MASTRO").toString());
								export.vettdc.put("CC_PERD_CONTO", row.getInt("CC_PERD_CONTO").toString());
								export.vettdc.put("CC_PERD_SOTTOCONTO", row.getInt("CC_PERD_SOTTOCONTO").toString());
								export.vettdc.put("CC_PERD_DESCRIPT", row.getString("CC_PERD_DESCRIPT"));
								export.vettdc.put("CC_PERD_IMPO", row.getDouble("CC_PERD_IMPO").toString());
								export.vettdc.put("CC_PROF_MASTRO", row.getInt("CC_PROF_MASTRO").toString());
								export.vettdc.put("CC_PROF_CONTO", row.getInt("CC_PROF_CONTO").toString());
								export.vettdc.put("CC_PROF_SOTTOCONTO", row.getInt("CC_PROF_SOTTOCONTO").toString());
								export.vettdc.put("CC_PROF_DESCRIPT", row.getString("CC_PROF_DESCRIPT"));
								export.vettdc.put("CC_PROF_IMPO", row.getDouble("CC_PROF_IMPO").toString());
								export.scrivi_ciclici(coordi_cc);
							}

							if (bilanalitico == true) {
								if (chk_vett.get("stampa_mm").isSelected()) {
									if ( row.getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) && row.getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
									}
									if ( row.getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) && row.getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
									}
								} else if (chk_vett.get("stampa_cc").isSelected()) {
									if ( row.getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
									}
									if ( row.getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
									}
								} else if (chk_vett.get("stampa_ss").isSelected()) {
									// With only Sottoconti checked, conto-level rows are summed
									// here as well. Given the filter in the record loop, such rows
									// can only be in this list when they were kept through typeco
									// 1 or 2.
									if ( row.getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) == false ) {
										CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
									} else if ( row.getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
									}
									if ( row.getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) == false ) {
										CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
									} else if ( row.getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
									}
								}
							} else {
								CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
								CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
							}
						}
						
						CF_RISDARE_DESC = Globs.DEF_STRING;
						CF_RISDARE_IMPO = Globs.DEF_DOUBLE;
						CF_RISAVERE_DESC = Globs.DEF_STRING;
						CF_RISAVERE_IMPO = Globs.DEF_DOUBLE;
						
						// The patrimonial result uses the opposite wording: a debit surplus is
						// printed on the credit side as 'Utile dell'esercizio', and a credit
						// surplus on the debit side as 'Perdita dell'esercizio'. Example: assets
						// 5000 and liabilities 4800 give 200 of profit, so both totals read 5000.
						Double differ = Globs.DoubleRound(CF_TOTDARE - CF_TOTAVERE, Main.gv.decconto);
						if (differ.compareTo(Globs.DEF_DOUBLE) > 0) {
							CF_RISAVERE_DESC = Lang.traduci("Utile dell'esercizio");
							CF_RISAVERE_IMPO = differ;
							CF_TOTAVERE += differ;
						} else if (differ.compareTo(Globs.DEF_DOUBLE) < 0) {
							CF_RISDARE_DESC = Lang.traduci("Perdita dell'esercizio");
							CF_RISDARE_IMPO = Math.abs(differ);
							CF_TOTDARE += Math.abs(differ);
						}

						// Stampa ciclici riepilogo
						if (coordi_cr != null) {
							setta_dati(coordi_cr, null);
							export.scrivi_ciclici(coordi_cr);
						}
						
						// Stampa ciclici finali
						if (coordi_cf != null) {
							setta_dati(coordi_cf, null);
							export.scrivi_ciclici(coordi_cf);
						}
						
						// Stampa fissi di chiusura
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
						
					}
					
					CF_TOTDARE = Globs.DEF_DOUBLE;
					CF_TOTAVERE = Globs.DEF_DOUBLE;
					
					// Conti d'ordine
					if ( coordi_gg.getString("coordi_codeagg_2").isEmpty() ) return Globs.RET_OK;
					// The order section is printed only when the layout links a second layout and
					// 'Stampa i conti d'ordine' is checked. If either is missing, the run ends
					// with RET_OK.
					if (!chk_vett.get("contiord").isSelected()) return Globs.RET_OK;
					if (vett_ord != null && vett_ord.size() > 0) {
						
						coordi_code = coordi_gg.getString("coordi_codeagg_2");
						coordi_appl = coordi_gg.getString("coordi_applagg_2");
						
						// Same reload as for the patrimonial section, this time with the second
						// linked layout.
						if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE)) return Globs.RET_ERROR;
						
						// Estrae infinetti
						coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
						
						// Stampa fissi di testata
						coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
						if (coordi_ff != null) setta_dati(coordi_ff, null);
						export.add_page();
						
						totrecords = vett_ord.size();
						baseform.progress.init(0, totrecords, 0, false);
						
						// Stampa ciclici testata
						if (coordi_ct != null) {
							setta_dati(coordi_ct, null);
							export.scrivi_ciclici(coordi_ct);
						}
						
						for (int x = 0; x < vett_ord.size(); x++) {
							
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
							
							MyHashMap row = vett_ord.get(x);
							
							baseform.progress.setval(x);
							setMessage(2, new StringBuilder().append(String.valueOf((x * 100) / totrecords)).append(" %").toString() );
							setMessage(1, "Elaborazione Record "+x+" di "+totrecords);
							
							// Stampa inofinetti di dettaglio
							if ( !export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) && 
								 !export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML) && 
								 coordi_cc != null ) {
								setta_dati(coordi_cc, null);
								export.vettdc.put("CC_PERD_MASTRO", row.getInt("CC_PERD_MASTRO").toString());
								export.vettdc.put("CC_PERD_CONTO", row.getInt("CC_PERD_CONTO").toString());
								export.vettdc.put("CC_PERD_SOTTOCONTO", row.getInt("CC_PERD_SOTTOCONTO").toString());
								export.vettdc.put("CC_PERD_DESCRIPT", row.getString("CC_PERD_DESCRIPT"));
								export.vettdc.put("CC_PERD_IMPO", row.getDouble("CC_PERD_IMPO").toString());
								export.vettdc.put("CC_PROF_MASTRO", row.getInt("CC_PROF_MASTRO").toString());
								export.vettdc.put("CC_PROF_CONTO", row.getInt("CC_PROF_CONTO").toString());
								export.vettdc.put("CC_PROF_SOTTOCONTO", row.getInt("CC_PROF_SOTTOCONTO").toString());
								export.vettdc.put("CC_PROF_DESCRIPT", row.getString("CC_PROF_DESCRIPT"));
								export.vettdc.put("CC_PROF_IMPO", row.getDouble("CC_PROF_IMPO").toString());
								export.scrivi_ciclici(coordi_cc);
							}
							
							if (bilanalitico == true) {
								if (chk_vett.get("stampa_mm").isSelected()) {
									if ( row.getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) && row.getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
									}
									if ( row.getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) && row.getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
									}
								} else if (chk_vett.get("stampa_cc").isSelected()) {
									if ( row.getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
									}
									if ( row.getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) ) {
										CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
									}
								} else if (chk_vett.get("stampa_ss").isSelected()) {
									if ( row.getInt("CC_PERD_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PERD_SOTTOCONTO").equals(Globs.DEF_INT) == false ) {
										CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
									}
									if ( row.getInt("CC_PROF_MASTRO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_CONTO").equals(Globs.DEF_INT) == false && row.getInt("CC_PROF_SOTTOCONTO").equals(Globs.DEF_INT) == false ) {
										CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
									}
								}
							} else {
								CF_TOTDARE += row.getDouble("CC_PERD_IMPO");
								CF_TOTAVERE += row.getDouble("CC_PROF_IMPO");
							}
						}
						
						CF_RISDARE_DESC = Globs.DEF_STRING;
						CF_RISDARE_IMPO = Globs.DEF_DOUBLE;
						CF_RISAVERE_DESC = Globs.DEF_STRING;
						CF_RISAVERE_IMPO = Globs.DEF_DOUBLE;
						
						// A non-zero difference is labelled neutrally as 'Differenza in avere' or
						// 'Differenza in dare' and added to the smaller side, so both totals print
						// equal.
						Double differ = Globs.DoubleRound(CF_TOTDARE - CF_TOTAVERE, Main.gv.decconto);
						if (differ.compareTo(Globs.DEF_DOUBLE) > 0) {
							CF_RISAVERE_DESC = Lang.traduci("Differenza in avere");
							CF_RISAVERE_IMPO = differ;
							CF_TOTAVERE += differ;
						} else if (differ.compareTo(Globs.DEF_DOUBLE) < 0) {
							CF_RISDARE_DESC = Lang.traduci("Differenza in dare");
							CF_RISDARE_IMPO = Math.abs(differ);
							CF_TOTDARE += Math.abs(differ);
						}

						// Stampa ciclici riepilogo
						if (coordi_cr != null) {
							setta_dati(coordi_cr, null);
							export.scrivi_ciclici(coordi_cr);
						}
						
						// Stampa ciclici finali
						if (coordi_cf != null) {
							setta_dati(coordi_cf, null);
							export.scrivi_ciclici(coordi_cf);
						}
						
						// Stampa fissi di chiusura
						export.lastpage = true;
						export.scrivi_fissi();
						export.lastpage = false;
						
					}
					
				} catch (SQLException e) {
					// SQL errors are reported and end the run as RET_ERROR; an interrupted join is
					// treated as a cancel.
					Globs.gest_errore(context, e, true, true);
					ret = Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					ret = Globs.RET_CANCEL;
				}
				// ret is RET_OK unless the cancel listener set RET_CANCEL in the meantime. The
				// early returns inside the try give RET_NODATA, RET_CANCEL or RET_ERROR directly.
				return ret;
			}
			@Override
			protected void done() {
				// Runs on the event thread after doInBackground, and closes the progress window
				// first. The ##NULL## marker from a calculation-only run shows a success message,
				// returns the form to no-print mode and focuses the request combo. Any other
				// result is passed to export.end_doc.
				baseform.progress.finish();
				try {
					String ret = (String) get();
					if (ret.equals("##NULL##")) {
						// Calcolo del bilancio terminato correttamente
						Globs.mexbox(context, "Informazione", "Calcolo bilancio terminato con successo!", JOptionPane.INFORMATION_MESSAGE);
						settacampi(Globs.MODE_NOPRINT, false);
						baseform.setFocus(cmb_vett.get("calcbil"));
						return;
					}
					export.end_doc(ret);
				} catch (ExecutionException e) {
					// An exception thrown inside doInBackground arrives here as ExecutionException
					// and closes the document as an error. Cancellation or interruption closes it
					// as cancelled.
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}
			/**
			 * Routes text to one of the three message slots of the progress window, 0 to 2. Mode 3
			 * closes the window, and any other mode is ignored.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
					case 0: baseform.progress.setmex(0, str); break;
					case 1: baseform.progress.setmex(1, str); break;
					case 2: baseform.progress.setmex(2, str); break;
					case 3: baseform.progress.finish(); break;
				}
			}
			
			// Scrive i valori sulle variabili di stampa
			public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
				try {
					String param = "";
					String valore = "";
					// Walks every entry of a layout block. Only objects 1 and 2 carry values:
					// object 2 takes one of the computed variables below by parameter name, and
					// object 1 reads the column of the same name from dati through
					// ConvColumn.convIntValues. Blocks with object-1 fields therefore need dati to
					// be a positioned result set. Type 1 entries go to the fixed map vettdf, all
					// others to the cyclic map vettdc.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						valore = "";
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");
							if (rs_coordi.getInt("coordi_object") == 2) { // Dati infinetto
								if (param.equalsIgnoreCase("FF_DTCALCBIL")) { // Data calcolo bilancio
									valore = FF_DTCALCBIL;
								} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// RIGACORPOPROG is the current row number of dati, so it also
									// needs dati.
									valore = String.valueOf(dati.getRow());
								} else if (param.equalsIgnoreCase("CF_RISDARE_DESC")) { // Risultato economico a pareggio dare desc
									valore = CF_RISDARE_DESC;
								} else if (param.equalsIgnoreCase("CF_RISDARE_IMPO")) { // Risultato economico a pareggio dare impo
									valore = String.valueOf(CF_RISDARE_IMPO);
								} else if (param.equalsIgnoreCase("CF_RISAVERE_DESC")) { // Risultato economico a pareggio avere desc
									valore = CF_RISAVERE_DESC;
								} else if (param.equalsIgnoreCase("CF_RISAVERE_IMPO")) { // Risultato economico a pareggio avere impo
									valore = String.valueOf(CF_RISAVERE_IMPO);
								} else if (param.equalsIgnoreCase("CF_TOTDARE")) { // Totale colonna a dare
									valore = String.valueOf(CF_TOTDARE);
								} else if (param.equalsIgnoreCase("CF_TOTAVERE")) { // Totale colonna ad avere
									valore = String.valueOf(CF_TOTAVERE);
								}
							} else {
								valore = ConvColumn.convIntValues(param, dati.getString(param));
							}
							if (rs_coordi.getInt("coordi_type") == 1) {
								export.vettdf.put(param, valore);
							} else {
								export.vettdc.put(param, valore);
							}
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		// execute() is posted to the event thread. The worker then runs off that thread, and
		// done() comes back to it.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}
	
	// Calcola il bilancio
	private String calcola_bilancio() {
		// Returns RET_OK without doing anything in print-only mode. Otherwise it builds all
		// balances in the list vettbil, from ledger movements and optionally simulated
		// depreciation, then writes them with scrivi_bilancio. The first non-OK result of any step
		// is returned as is. Result sets and the statement are closed in finally on every path,
		// including cancel.
		String ret = Globs.RET_OK;
		if ( cmb_vett.get("calcbil").getSelectedIndex() == 0 ) return ret;
		ResultSet movcon = null;
		ResultSet cespmov = null;
		PreparedStatement ps_movcon = null;
		try {
			
			ArrayList<MyHashMap> vettbil = new ArrayList<MyHashMap>();
			// The calculation date is the end of the period in database format. It is stored with
			// every current-year balance, and its year splits movements into current and previous
			// year.
			String dtcalcbil = Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE);
			String where = Globs.DEF_STRING;
		
			where += " @AND "+"movcon_date"+" >= '"+Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";
			where += " @AND "+"movcon_date"+" <= '"+Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";

			// Adds one '<> ?' placeholder per excluded causal; the bind loop below fills them with
			// the codes in row order at positions 1..n. Example with two rows: " WHERE movcon_date
			// >= '…' AND movcon_date <= '…' AND movcon_causconta <> ? AND movcon_causconta <> ?".
			for (int x = 0; x < tableinput.getRowCount(); x++) {
				where += " @AND "+"movcon_causconta"+" <> ?";
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
	    	// Sorting by account, then date and number, keeps each account's movements together,
	    	// in the same order as the progress message shows them.
	    	String query = "SELECT * FROM " + "movcon" + where + " ORDER BY "+"movcon_mastro"+" ASC,"+"movcon_conto"+" ASC,"+"movcon_sottoconto"+" ASC,"+"movcon_date"+" ASC,"+"movcon_num"+" ASC";
	    	ps_movcon = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    	for (int x = 0; x < tableinput.getRowCount(); x++) {
	    		ps_movcon.setString(x + 1, tableinput_model.getRowAt(x).getString("causcon_code"));
	    	}
	    	movcon = ps_movcon.executeQuery();
	    	// An empty result is closed and set to null, so the loop is skipped and the finally
	    	// block does not close it a second time.
	    	if (movcon != null && !movcon.first()) {
	    		movcon.close();
	    		movcon = null;
	    	}
	    	if (movcon != null) {
	    		while (!movcon.isAfterLast()) {
	    			if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	    			baseform.progress.setmex(1, "Conto: "+movcon.getInt("movcon_mastro")+"."+movcon.getInt("movcon_conto")+"."+movcon.getInt("movcon_sottoconto")+" - "+movcon.getString("movcon_descsottoconto"));
	    			// Each movement updates three entries of vettbil. A non-OK result stops the
	    			// calculation before anything is written.
	    			ret = aggiorna_conti_movcon(movcon, dtcalcbil, vettbil);
	    			if (!ret.equals(Globs.RET_OK)) return ret;
	    			movcon.next();
	    		}
	    	}
	    	
	    	// Calcolo delle quote di ammortamento simulate
	    	if (chk_vett.get("quoteamm").isSelected()) {
		    	// Simulated depreciation reads fiscal-type asset movements in the period with a
		    	// non-zero quota. They are joined to the asset register for descriptions and
		    	// sorted by category, asset, allocation and date.
		    	baseform.progress.setmex(1, "Calcolo quote simulate di ammortamento...");
		    	query = "SELECT * FROM " + "cespmov";
		    	query += " LEFT JOIN " + "cespanagr"+" ON ";
		    	query += "cespmov_codecatfisc"+" = "+"cespanagr_codecatfisc"+" AND ";
		    	query += "cespmov_codecespite"+" = "+"cespanagr_codecespite"+" AND ";
		    	query += "cespmov_codedotaz"+" = "+"cespanagr_codedotaz";
		    	query += " WHERE ";
		    	query += "cespmov_dtoper"+" >= '"+Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";
		    	query += " AND "+"cespmov_dtoper"+" <= '"+Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";
		    	query += " AND "+"cespmov_typemov"+" = "+Cespmov.TYPEMOV_FIS;
		    	query += " AND "+"cespmov_impoquota"+" <> 0"; // solo i cespiti che fanno calcolo con quota impostata
		    	query += " AND "+"cespmov_regconcaus"+" = '"+Globs.DEF_STRING+"'"; // solo i movimenti non registrati in contabilità
		    	query += " ORDER BY ";
		    	query += "cespmov_codecatfisc"+" ASC,";
		    	query += "cespmov_codecespite"+" ASC,";
		    	query += "cespmov_codedotaz"+" ASC,";
		    	query += "cespmov_dtoper"+" ASC";
		    	DatabaseActions tab = new DatabaseActions(context, conn, "cespmov", null, true, false, false);
		    	// The loop starts reading without positioning the cursor, as in check_analitico,
		    	// so it relies on selectQuery returning null when there are no rows.
		    	cespmov = tab.selectQuery(query);
		    	if (cespmov != null) {
		    		while (!cespmov.isAfterLast()) {
		    			if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		    			// Problems with a single asset are reported inside aggiorna_conti_cespiti
		    			// and return RET_OK, so one unusable asset does not stop the others.
		    			ret = aggiorna_conti_cespiti(cespmov, dtcalcbil, vettbil);
		    			if (!ret.equals(Globs.RET_OK)) return ret;
		    			cespmov.next();
		    		}
		    	}
	    	}
	    	
	    	// Scrive i dati di bilancio
	    	ret = scrivi_bilancio(vettbil);
	    	
		} catch (SQLException e) {
			// A SQL error while reading returns RET_ERROR before scrivi_bilancio runs, so the
			// stored balances stay as they were.
			Globs.gest_errore(context, e, true, false);
			ret = Globs.RET_ERROR;
		} finally {
			try {
				if (movcon != null) {
					movcon.close();
				}
				if (ps_movcon != null) {
					ps_movcon.close();
				}
				if (cespmov != null) {
					cespmov.close();
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
		
		return ret;
	}

	// Scrive i dati di bilancio
	private String scrivi_bilancio(ArrayList<MyHashMap> vettbil) {
		
		// Replaces the stored balances in one transaction. Autocommit is switched off, the balance
		// columns of pconti and clifor are cleared, the new values are queued as batches and
		// executed, and commit happens only if no batch entry failed. Any failure rolls back, so
		// the previous balances remain; finally turns autocommit back on whatever the outcome.
		baseform.progress.setmex(1, "Azzeramento dati di bilancio precedenti...");
		
		try {
			
			// Disabilita la connessione autocommit
			conn.setAutoCommit(false);
			
			// Azzera il calcolo precedente
			DatabaseActions upd_pconti = new DatabaseActions(this.context, conn, "pconti", null, true, false, false);
			// No where key is set before this update(), unlike the per-account updates below; the
			// values reset date and both amounts.
			upd_pconti.values.put("pconti_dtcalcbil", Globs.DEF_DATE);
			upd_pconti.values.put("pconti_bildare", Globs.DEF_DOUBLE);
			upd_pconti.values.put("pconti_bilavere", Globs.DEF_DOUBLE);
			// Previous-year columns are cleared only when the period spans two calendar years. In
			// a single-year run they keep their stored values.
			if (datefine.get(Calendar.YEAR) - dateiniz.get(Calendar.YEAR) > 0) {
				upd_pconti.values.put("pconti_dtcalcbil_p", Globs.DEF_DATE);
				upd_pconti.values.put("pconti_bildare_p", Globs.DEF_DOUBLE);
				upd_pconti.values.put("pconti_bilavere_p", Globs.DEF_DOUBLE);
			}
			// A false return from update() rolls back and ends with RET_ERROR before the
			// customer/supplier table is touched.
			if (!upd_pconti.update()) {
				conn.rollback();
				return Globs.RET_ERROR;
			}
			
			DatabaseActions upd_clifor = new DatabaseActions(this.context, conn, "clifor", null, true, false, false);
			upd_clifor.values.put("clifor_dtcalcbil", Globs.DEF_DATE);
			upd_clifor.values.put("clifor_bildare", Globs.DEF_DOUBLE);
			upd_clifor.values.put("clifor_bilavere", Globs.DEF_DOUBLE);
			if (datefine.get(Calendar.YEAR) - dateiniz.get(Calendar.YEAR) > 0) {
				upd_clifor.values.put("clifor_dtcalcbil_p", Globs.DEF_DATE);
				upd_clifor.values.put("clifor_bildare_p", Globs.DEF_DOUBLE);
				upd_clifor.values.put("clifor_bilavere_p", Globs.DEF_DOUBLE);
			}
			if (!upd_clifor.update()) {
				conn.rollback();
				return Globs.RET_ERROR;
			}

			// Scrive i nuovi dati di bilancio
			baseform.progress.setmex(1, "Salvataggio dati di bilancio...");
			// New instances start the batch phase with empty value and key maps. Each iteration
			// overwrites the same keys, then updateBatch(false) queues the statement without
			// running it.
			upd_pconti = new DatabaseActions(this.context, conn, "pconti", null, true, false, false);
			upd_clifor = new DatabaseActions(this.context, conn, "clifor", null, true, false, false);
			for (int x = 0; x < vettbil.size(); x++) {
				MyHashMap val = vettbil.get(x);
				if (val == null) continue;
				// typeco 0 entries are chart-of-accounts rows keyed by mastro, conto and
				// sottoconto. typeco 1 and 2 entries go to clifor: the entry's sottoconto is used
				// as clifor_code, and codetype selects TYPE_CLI or TYPE_FOR. The pconti_* values
				// of the entry are copied into the clifor_* columns.
				if (val.getInt("pconti_typeco").equals(0)) {
					upd_pconti.values.put("pconti_dtcalcbil", val.getDateDB("pconti_dtcalcbil"));
					upd_pconti.values.put("pconti_bildare", val.getDouble("pconti_bildare"));
					upd_pconti.values.put("pconti_bilavere", val.getDouble("pconti_bilavere"));
					upd_pconti.values.put("pconti_dtcalcbil_p", val.getDateDB("pconti_dtcalcbil_p"));
					upd_pconti.values.put("pconti_bildare_p", val.getDouble("pconti_bildare_p"));
					upd_pconti.values.put("pconti_bilavere_p", val.getDouble("pconti_bilavere_p"));
					upd_pconti.where.put("pconti_mastro", val.getInt("pconti_mastro"));
					upd_pconti.where.put("pconti_conto", val.getInt("pconti_conto"));
					upd_pconti.where.put("pconti_sottoconto", val.getInt("pconti_sottoconto"));
					upd_pconti.updateBatch(false);
				} else {
					upd_clifor.values.put("clifor_dtcalcbil", val.getDateDB("pconti_dtcalcbil"));
					upd_clifor.values.put("clifor_bildare", val.getDouble("pconti_bildare"));
					upd_clifor.values.put("clifor_bilavere", val.getDouble("pconti_bilavere"));
					upd_clifor.values.put("clifor_dtcalcbil_p", val.getDateDB("pconti_dtcalcbil_p"));
					upd_clifor.values.put("clifor_bildare_p", val.getDouble("pconti_bildare_p"));
					upd_clifor.values.put("clifor_bilavere_p", val.getDouble("pconti_bilavere_p"));
					if (val.getInt("pconti_typeco").equals(1)) {
						upd_clifor.where.put("clifor_codetype", Clifor.TYPE_CLI);
					} else if (val.getInt("pconti_typeco").equals(2)) {
						upd_clifor.where.put("clifor_codetype", Clifor.TYPE_FOR);
					}
					upd_clifor.where.put("clifor_code", val.getInt("pconti_sottoconto"));
					upd_clifor.updateBatch(false);
				}
			}
			
			// Scrive le variazioni
			int[] log = upd_pconti.updateBatch(true);
			// updateBatch(true) runs the queued statements and returns one result per statement. A
			// single EXECUTE_FAILED entry rolls back everything, including the clearing above. A
			// null result skips the check.
			if (log != null) {
				for (int nlog = 0; nlog < log.length; nlog++) {
					if (log[nlog] == PreparedStatement.EXECUTE_FAILED) {
						conn.rollback();
						Globs.mexbox(context, "Errore", "Errore scrittura su tabella piano dei conti!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
				}
			}
			log = upd_clifor.updateBatch(true);
			if (log != null) {
				for (int nlog = 0; nlog < log.length; nlog++) {
					if (log[nlog] == PreparedStatement.EXECUTE_FAILED) {
						conn.rollback();
						Globs.mexbox(context, "Errore", "Errore scrittura su tabella clienti / fornitori!", JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
				}
			}
			
			// Commit
			conn.commit();

			
		} catch (SQLException e) {
			// In caso di errore ripristina la connessione al db
			try {
				// SQL exceptions also roll back; a failure of the rollback itself is only printed.
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			Globs.gest_errore(context, e, true, false);
			return Globs.RET_ERROR;
		} finally {
			// Abilita la connessione autocommit
			try {
				// Autocommit is restored in every case, so the shared connection is not left in
				// manual-transaction mode for later work.
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// RET_OK is returned only after the new data has been committed.
		return Globs.RET_OK;
	}
	
	// Accumula i saldi dei movimenti contabili per piano dei conti e clienti / fornitori
	private String aggiorna_conti_movcon(ResultSet movcon, String dtcalcbil, ArrayList<MyHashMap> vettbil) {
		
		// Adds one ledger movement to vettbil at three levels: the mastro total, the conto total
		// and the leaf, which is either a chart account or a customer/supplier. Amounts go to the
		// current-year or previous-year pair depending on the movement's year. Each entry is found
		// by linear search, so vettbil never holds two entries with the same typeco and code
		// triple.
		String ret = Globs.RET_OK;
		if (movcon == null) return ret;
		
		try {
			
			Double bildare = Globs.DEF_DOUBLE;
			Double bilavere = Globs.DEF_DOUBLE;
			Double bildare_p = Globs.DEF_DOUBLE;
			Double bilavere_p = Globs.DEF_DOUBLE;
			
			// Years are taken from the date strings with getCampoData(1, …). Because the period
			// ends on dtcalcbil and checkDati limits it to two calendar years, anno_curr is either
			// anno_calc or the year before.
			int anno_calc =  Globs.chartoint(Globs.getCampoData(1, dtcalcbil));
			int anno_curr = Globs.chartoint(Globs.getCampoData(1, movcon.getString("movcon_date")));
			
			// Ricerca l'ultimo giorno dell'anno precedente
			String lastdtprec = Globs.DEF_DATE;
			// Previous-year amounts are dated on the last day of the movement's year, so year N-1
			// gives "N-1-12-31"; current-year amounts get dtcalcbil.
			if (anno_curr < anno_calc) {
				lastdtprec = anno_curr + "-12-31";
			}
			
			// Carica i dati di bilancio
			if (movcon.getInt("movcon_sezione") == 0) { // Dare
				// Section 0 is debit and 1 is credit. A positive amount adds to its own section,
				// and a negative one adds its absolute value to the other section. Example: a
				// debit movement of -40 adds 40 to the credit total. A zero amount adds nothing.
				if (movcon.getDouble("movcon_importo") > Globs.DEF_DOUBLE) {
					if (anno_curr < anno_calc) { 
						bildare_p = bildare_p + movcon.getDouble("movcon_importo");
					} else {
						bildare = bildare + movcon.getDouble("movcon_importo");
					}
				} else if (movcon.getDouble("movcon_importo") < Globs.DEF_DOUBLE) {
					if (anno_curr < anno_calc) {
						bilavere_p = bilavere_p + Math.abs(movcon.getDouble("movcon_importo"));
					} else {
						bilavere = bilavere + Math.abs(movcon.getDouble("movcon_importo"));
					}
				}
			} else if (movcon.getInt("movcon_sezione") == 1) { // Avere
				if (movcon.getDouble("movcon_importo") > Globs.DEF_DOUBLE) {
					if (anno_curr < anno_calc) {
						bilavere_p = bilavere_p + movcon.getDouble("movcon_importo");
					} else {
						bilavere = bilavere + movcon.getDouble("movcon_importo");
					}
				} else if (movcon.getDouble("movcon_importo") < Globs.DEF_DOUBLE) {
					if (anno_curr < anno_calc) {
						bildare_p = bildare_p + Math.abs(movcon.getDouble("movcon_importo"));
					} else {
						bildare = bildare + Math.abs(movcon.getDouble("movcon_importo"));
					}
				}
			}

			// Movements that add nothing, such as zero amounts or a section other than 0 and 1,
			// leave vettbil untouched.
			if (bildare.equals(Globs.DEF_DOUBLE) && bilavere.equals(Globs.DEF_DOUBLE) && bildare_p.equals(Globs.DEF_DOUBLE) && bilavere_p.equals(Globs.DEF_DOUBLE)) return Globs.RET_OK;
			
			bildare = Globs.DoubleRound(bildare, Main.gv.decconto);
			bilavere = Globs.DoubleRound(bilavere, Main.gv.decconto);
			bildare_p = Globs.DoubleRound(bildare_p, Main.gv.decconto);
			bilavere_p = Globs.DoubleRound(bilavere_p, Main.gv.decconto);
			
			// typeco = 0 (conti) / 1 (clienti) / 2 (fornitori)
			Integer typeco = 0;
			// movcon_tipoconto 0 makes the leaf a customer (typeco 1) and 1 makes it a supplier
			// (typeco 2); any other value keeps a plain account (typeco 0). Mastro and conto
			// totals are always typeco 0.
			if (movcon.getInt("movcon_tipoconto") == 0) {
				typeco = 1; // cliente
			} else if (movcon.getInt("movcon_tipoconto") == 1) {
				typeco = 2; // fornitore
			}
			
			// XXX-00-00 (totale mastro)
			int trovato = -1;
			// Mastro total: typeco 0, this mastro, and conto and sottoconto both equal to DEF_INT.
			for (int x = 0; x < vettbil.size(); x++) {
				if ( (vettbil.get(x).getInt("pconti_typeco").equals(0)) && (vettbil.get(x).getInt("pconti_mastro").equals(movcon.getInt("movcon_mastro"))) && (vettbil.get(x).getInt("pconti_conto").equals(Globs.DEF_INT)) && (vettbil.get(x).getInt("pconti_sottoconto").equals(Globs.DEF_INT)) ) {
					trovato = x;
					break;
				}
			}
			MyHashMap valbil = null;
			if (trovato == -1) {
				valbil = new MyHashMap();
				valbil.put("annobil", Globs.getCampoData(1, dtcalcbil));
				valbil.put("pconti_typeco", 0);
				valbil.put("pconti_mastro", movcon.getInt("movcon_mastro"));
				valbil.put("pconti_conto", Globs.DEF_INT);
				valbil.put("pconti_sottoconto", Globs.DEF_INT);
				valbil.put("pconti_dtcalcbil", Globs.DEF_DATE);
				valbil.put("pconti_bildare", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere", Globs.DEF_DOUBLE);
				// A new entry starts with empty dates and zero amounts. The date and amounts of a
				// year pair are set only when that pair is non-zero, so an entry touched only by
				// previous-year movements keeps an empty current date.
				if (!bildare.equals(Globs.DEF_DOUBLE) || !bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", bildare);
					valbil.put("pconti_bilavere", bilavere);
				}
				valbil.put("pconti_dtcalcbil_p", Globs.DEF_DATE);
				valbil.put("pconti_bildare_p", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere_p", Globs.DEF_DOUBLE);
				if (!bildare_p.equals(Globs.DEF_DOUBLE) || !bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", bildare_p);
					valbil.put("pconti_bilavere_p", bilavere_p);
				}
				vettbil.add(valbil);
			} else {
				valbil = vettbil.get(trovato);
				if (!bildare.equals(Globs.DEF_DOUBLE) || !bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					// Existing entries add the new amount and round again at each step, keeping
					// totals at decconto decimals; for example 100.10 plus 20.25 is stored as
					// 120.35.
					valbil.put("pconti_bildare", Globs.DoubleRound(valbil.getDouble("pconti_bildare") + bildare, Main.gv.decconto));
					valbil.put("pconti_bilavere", Globs.DoubleRound(valbil.getDouble("pconti_bilavere") + bilavere, Main.gv.decconto));
				}
				if (!bildare_p.equals(Globs.DEF_DOUBLE) || !bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", Globs.DoubleRound(valbil.getDouble("pconti_bildare_p") + bildare_p, Main.gv.decconto));
					valbil.put("pconti_bilavere_p", Globs.DoubleRound(valbil.getDouble("pconti_bilavere_p") + bilavere_p, Main.gv.decconto));
				}
				vettbil.set(trovato, valbil);
			}
			
			// XXX-XXX-00 (totale conto)
			trovato = -1;
			// Conto total: the same search with the movement's conto and a sottoconto equal to
			// DEF_INT.
			for (int x = 0; x < vettbil.size(); x++) {
				if ( (vettbil.get(x).getInt("pconti_typeco").equals(0)) && (vettbil.get(x).getInt("pconti_mastro").equals(movcon.getInt("movcon_mastro"))) && (vettbil.get(x).getInt("pconti_conto").equals(movcon.getInt("movcon_conto"))) && (vettbil.get(x).getInt("pconti_sottoconto").equals(Globs.DEF_INT)) ) {
					trovato = x;
					break;
				}
			}
			valbil = null;
			if (trovato == -1) {
				valbil = new MyHashMap();
				valbil.put("annobil", Globs.getCampoData(1, dtcalcbil));
				valbil.put("pconti_typeco", 0);
				valbil.put("pconti_mastro", movcon.getInt("movcon_mastro"));
				valbil.put("pconti_conto", movcon.getInt("movcon_conto"));
				valbil.put("pconti_sottoconto", Globs.DEF_INT);
				valbil.put("pconti_dtcalcbil", Globs.DEF_DATE);
				valbil.put("pconti_bildare", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere", Globs.DEF_DOUBLE);
				if (!bildare.equals(Globs.DEF_DOUBLE) || !bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", bildare);
					valbil.put("pconti_bilavere", bilavere);
				}
				valbil.put("pconti_dtcalcbil_p", Globs.DEF_DATE);
				valbil.put("pconti_bildare_p", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere_p", Globs.DEF_DOUBLE);
				if (!bildare_p.equals(Globs.DEF_DOUBLE) || !bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", bildare_p);
					valbil.put("pconti_bilavere_p", bilavere_p);
				}
				vettbil.add(valbil);
			} else {
				valbil = vettbil.get(trovato);
				if (!bildare.equals(Globs.DEF_DOUBLE) || !bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", Globs.DoubleRound(valbil.getDouble("pconti_bildare") + bildare, Main.gv.decconto));
					valbil.put("pconti_bilavere", Globs.DoubleRound(valbil.getDouble("pconti_bilavere") + bilavere, Main.gv.decconto));
				}
				if (!bildare_p.equals(Globs.DEF_DOUBLE) || !bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", Globs.DoubleRound(valbil.getDouble("pconti_bildare_p") + bildare_p, Main.gv.decconto));
					valbil.put("pconti_bilavere_p", Globs.DoubleRound(valbil.getDouble("pconti_bilavere_p") + bilavere_p, Main.gv.decconto));
				}
				vettbil.set(trovato, valbil);
			}
			
			// XXX-XXX-XXX (sottoconto, cliente o fornitore)
			trovato = -1;
			for (int x = 0; x < vettbil.size(); x++) {
				// The leaf is matched on typeco too, so a customer and a plain account with the
				// same three codes stay separate entries.
				if ( (vettbil.get(x).getInt("pconti_typeco").equals(typeco)) && (vettbil.get(x).getInt("pconti_mastro").equals(movcon.getInt("movcon_mastro"))) && (vettbil.get(x).getInt("pconti_conto").equals(movcon.getInt("movcon_conto"))) && (vettbil.get(x).getInt("pconti_sottoconto").equals(movcon.getInt("movcon_sottoconto"))) ) {
					trovato = x;
					break;
				}
			}
			valbil = null;
			if (trovato == -1) {
				valbil = new MyHashMap();
				valbil.put("annobil", Globs.getCampoData(1, dtcalcbil));
				valbil.put("pconti_typeco", typeco);
				valbil.put("pconti_mastro", movcon.getInt("movcon_mastro"));
				valbil.put("pconti_conto", movcon.getInt("movcon_conto"));
				valbil.put("pconti_sottoconto", movcon.getInt("movcon_sottoconto"));
				valbil.put("pconti_dtcalcbil", Globs.DEF_DATE);
				valbil.put("pconti_bildare", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere", Globs.DEF_DOUBLE);
				if (!bildare.equals(Globs.DEF_DOUBLE) || !bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", bildare);
					valbil.put("pconti_bilavere", bilavere);
				}
				valbil.put("pconti_dtcalcbil_p", Globs.DEF_DATE);
				valbil.put("pconti_bildare_p", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere_p", Globs.DEF_DOUBLE);
				if (!bildare_p.equals(Globs.DEF_DOUBLE) || !bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", bildare_p);
					valbil.put("pconti_bilavere_p", bilavere_p);
				}
				vettbil.add(valbil);
				// Adding the leaf is the last step, so the method returns here; the update branch
				// reaches the same return below.
				return ret;
			} else {
				valbil = vettbil.get(trovato);
				if (!bildare.equals(Globs.DEF_DOUBLE) || !bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", Globs.DoubleRound(valbil.getDouble("pconti_bildare") + bildare, Main.gv.decconto));
					valbil.put("pconti_bilavere", Globs.DoubleRound(valbil.getDouble("pconti_bilavere") + bilavere, Main.gv.decconto));
				}
				if (!bildare_p.equals(Globs.DEF_DOUBLE) || !bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", Globs.DoubleRound(valbil.getDouble("pconti_bildare_p") + bildare_p, Main.gv.decconto));
					valbil.put("pconti_bilavere_p", Globs.DoubleRound(valbil.getDouble("pconti_bilavere_p") + bilavere_p, Main.gv.decconto));
				}
				vettbil.set(trovato, valbil);
			}

			return ret;
			
		} catch (SQLException e) {
			// A SQL error is reported and RET_OK is still returned, so the calculation goes on
			// with the next movement.
			Globs.gest_errore(context, e, true, false);
		}
		
		return ret;
	}
		
	// Accumula le quote di ammortamento simulate sulle contropartite della causale del cespite
	private String aggiorna_conti_cespiti(ResultSet cespmov, String dtcalcbil, ArrayList<MyHashMap> vettbil) {
		
		// Posts one simulated depreciation quota to the counterpart accounts of the causal chosen
		// for the asset. The amount goes to the debit side of the causal's debit account and to
		// the credit side of its credit account, each at mastro, conto and sottoconto level.
		// Validation problems show a message and return RET_OK, so the movement is skipped without
		// stopping the run. Every entry written here is typeco 0.
		String ret = Globs.RET_OK;
		if (cespmov == null) return ret;
			
		ResultSet causcon = null;
		ResultSet cespcatfisc = null;
		try {
			
			Double bildare = Globs.DEF_DOUBLE;
			Double bilavere = Globs.DEF_DOUBLE;
			Double bildare_p = Globs.DEF_DOUBLE;
			Double bilavere_p = Globs.DEF_DOUBLE;
			
			int anno_calc =  Globs.chartoint(Globs.getCampoData(1, dtcalcbil));
			// Same year split as for ledger movements, based on the operation date.
			int anno_curr = Globs.chartoint(Globs.getCampoData(1, cespmov.getString("cespmov_dtoper")));
			
			// Ricerca l'ultimo giorno dell'anno precedente
			String lastdtprec = Globs.DEF_DATE;
			if (anno_curr < anno_calc) {
				lastdtprec = anno_curr + "-12-31";
			}
			
			// Descrive il cespite per i messaggi d'errore
			String strcesp = "Cespite: ";
			// strcesp describes the asset in messages: category, asset code, its description when
			// present, then the allocation with its description, or only the allocation code.
			strcesp += cespmov.getString("cespmov_codecatfisc");
			strcesp += " - ";
			strcesp += cespmov.getString("cespmov_codecespite");
			if (Globs.checkNullEmpty(cespmov.getString("cespanagr_desccespite")) == false) {
				strcesp += " - ";
				strcesp += cespmov.getString("cespanagr_desccespite");
			}
			if (Globs.checkNullEmpty(cespmov.getString("cespanagr_descdotaz")) == false) {
				strcesp += " / ";
				strcesp += cespmov.getString("cespanagr_codedotaz");
				strcesp += " - ";
				strcesp += cespmov.getString("cespanagr_descdotaz");
			} else {
				if (Globs.checkNullEmpty(cespmov.getString("cespmov_codedotaz")) == false) {
					strcesp += " / ";
					strcesp += cespmov.getString("cespmov_codedotaz");
				}
			}
			
			String strcatgrp = "Gruppo fiscale = "+Globs.AZIENDA.getString("azienda_gruppocesp")+"\n";
			strcatgrp += "Categoria fiscale = "+cespmov.getString("cespmov_codecatfisc")+"\n";
			strcatgrp += "\n";
			
			// Label of the depreciation type, found by using cespmov_typeamm as an index into
			// CESPMOV_TYPEAMM_ITEMS, so the stored value must be a valid index.
			String strtypeamm = GlobsBase.CESPMOV_TYPEAMM_ITEMS[ cespmov.getInt("cespmov_typeamm") ];
			strtypeamm += "\n"+"\n";
			
			String causcon_code = null;
			// The causal comes from the fiscal category. A type not matched by the five branches
			// leaves causcon_code null, which the next check treats as missing.
			cespcatfisc = Cespcatfisc.findrecord(conn, cespmov.getString("cespmov_codecatfisc"));		
			if (cespcatfisc != null) {
				// The causal is chosen by depreciation type: normal, anticipated, delayed,
				// accelerated or other.
				if (cespmov.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_NORM) {
					causcon_code = cespcatfisc.getString("cespcatfisc_causamm_norma");
				} else if (cespmov.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_ANTIC) {
					causcon_code = cespcatfisc.getString("cespcatfisc_causamm_antic");
				} else if (cespmov.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_RITARD) {
					causcon_code = cespcatfisc.getString("cespcatfisc_causamm_ritar");
				} else if (cespmov.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_ACCEL) {
					causcon_code = cespcatfisc.getString("cespcatfisc_causamm_accel");
				} else if (cespmov.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_ALTRO) {
					causcon_code = cespcatfisc.getString("cespcatfisc_causamm_altro");
				}
			} else {
				// Categoria fiscale non valida o inesistente!
				Globs.mexbox(context, "Errore", "Categoria fiscale non valida o inesistente!"+"\n"+"\n"+strcesp+strcatgrp, JOptionPane.WARNING_MESSAGE);
				return Globs.RET_OK;
			}
			
			if (Globs.checkNullEmpty(causcon_code)) {
				// Causale contabile non valida o inesistente su tabella categorie fiscali!
				Globs.mexbox(context, "Errore", "Causale contabile non valida o inesistente su tabella categorie fiscali!"+"\n"+"\n"+strcatgrp+strtypeamm, JOptionPane.ERROR_MESSAGE);
				return Globs.RET_OK;
			}
			
			// The causal must exist and both of its counterpart accounts must pass
			// GlobsBase.checkPconti. Otherwise the quota is posted nowhere, so vettbil never
			// receives one side of it without the other.
			causcon = Causcon.findrecord(conn, causcon_code);
			if (causcon == null) {
				// Causale contabile non valida o inesistente!
				Globs.mexbox(context, "Errore", "Causale contabile non valida o inesistente!"+"\n"+"\n"+strcatgrp+strtypeamm, JOptionPane.ERROR_MESSAGE);
				return Globs.RET_OK;
			}
			
			// Controlla la contropartita dare della causale
			if (GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrdare_mm"), causcon.getInt("causcon_contrdare_cc"), causcon.getInt("causcon_contrdare_ss"), true) == false) {
				// Contropartita Dare (x) della causale contabile xxx non valida o inesistente!
				Globs.mexbox(context, "Errore", "Contropartita Dare ("+causcon.getInt("causcon_contrdare_mm")+" - "+causcon.getInt("causcon_contrdare_cc")+" - "+causcon.getInt("causcon_contrdare_ss")+") della causale contabile "+causcon.getString("causcon_code")+" non valida o inesistente!"+"\n"+"\n"+strcatgrp+strtypeamm, JOptionPane.ERROR_MESSAGE);
				return Globs.RET_OK;
			}
			
			// Controlla la contropartita avere della causale
			if (GlobsBase.checkPconti(conn, causcon.getInt("causcon_contravere_mm"), causcon.getInt("causcon_contravere_cc"), causcon.getInt("causcon_contravere_ss"), true) == false) {
				// Contropartita Avere (x) della causale contabile xxx non valida o inesistente!
				Globs.mexbox(context, "Errore", "Contropartita Avere ("+causcon.getInt("causcon_contravere_mm")+" - "+causcon.getInt("causcon_contravere_cc")+" - "+causcon.getInt("causcon_contravere_ss")+") della causale contabile "+causcon.getString("causcon_code")+" non valida o inesistente!"+"\n"+"\n"+strcatgrp+strtypeamm, JOptionPane.ERROR_MESSAGE);
				return Globs.RET_OK;
			}
			
			// Previous-year quotas fill the _p pair, others the current pair. The debit side takes
			// the quota as stored and the credit side its absolute value; a current-year quota of
			// 250 adds 250 to the debit account and 250 to the credit account.
			if (anno_curr < anno_calc) { 
				bildare_p = cespmov.getDouble("cespmov_impoquota");
				bilavere_p = Math.abs(cespmov.getDouble("cespmov_impoquota"));
			} else {
				bildare = cespmov.getDouble("cespmov_impoquota");
				bilavere = Math.abs(cespmov.getDouble("cespmov_impoquota"));
			}
				
			// A quota that leaves every amount at zero posts nothing.
			if (bildare.equals(Globs.DEF_DOUBLE) && bilavere.equals(Globs.DEF_DOUBLE) && bildare_p.equals(Globs.DEF_DOUBLE) && bilavere_p.equals(Globs.DEF_DOUBLE)) return Globs.RET_OK;
			
			bildare = Globs.DoubleRound(bildare, Main.gv.decconto);
			bilavere = Globs.DoubleRound(bilavere, Main.gv.decconto);
			bildare_p = Globs.DoubleRound(bildare_p, Main.gv.decconto);
			bilavere_p = Globs.DoubleRound(bilavere_p, Main.gv.decconto);
			
			// XXX-00-00 (mastro contropartita dare)
			int trovato = -1;
			// Debit counterpart, mastro level. Only bildare, bildare_p and their dates change, so
			// credit amounts already in the entry are kept.
			for (int x = 0; x < vettbil.size(); x++) {
				if ( (vettbil.get(x).getInt("pconti_typeco").equals(0)) && (vettbil.get(x).getInt("pconti_mastro").equals(causcon.getInt("causcon_contrdare_mm"))) && (vettbil.get(x).getInt("pconti_conto").equals(Globs.DEF_INT)) && (vettbil.get(x).getInt("pconti_sottoconto").equals(Globs.DEF_INT)) ) {
					trovato = x;
					break;
				}
			}
			MyHashMap valbil = null;
			if (trovato == -1) {
				valbil = new MyHashMap();
				valbil.put("annobil", Globs.getCampoData(1, dtcalcbil));
				valbil.put("pconti_typeco", 0);
				valbil.put("pconti_mastro", causcon.getInt("causcon_contrdare_mm"));
				valbil.put("pconti_conto", Globs.DEF_INT);
				valbil.put("pconti_sottoconto", Globs.DEF_INT);
				valbil.put("pconti_dtcalcbil", Globs.DEF_DATE);
				valbil.put("pconti_bildare", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere", Globs.DEF_DOUBLE);
				if (!bildare.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", bildare);
				}
				valbil.put("pconti_dtcalcbil_p", Globs.DEF_DATE);
				valbil.put("pconti_bildare_p", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere_p", Globs.DEF_DOUBLE);
				if (!bildare_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", bildare_p);
				}
				vettbil.add(valbil);
			} else {
				valbil = vettbil.get(trovato);
				if (!bildare.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", Globs.DoubleRound(valbil.getDouble("pconti_bildare") + bildare, Main.gv.decconto));
				}
				if (!bildare_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", Globs.DoubleRound(valbil.getDouble("pconti_bildare_p") + bildare_p, Main.gv.decconto));
				}
				vettbil.set(trovato, valbil);
			}
			
			// XXX-XXX-00 (conto contropartita dare)
			trovato = -1;
			for (int x = 0; x < vettbil.size(); x++) {
				if ( (vettbil.get(x).getInt("pconti_typeco").equals(0)) && (vettbil.get(x).getInt("pconti_mastro").equals(causcon.getInt("causcon_contrdare_mm"))) && (vettbil.get(x).getInt("pconti_conto").equals(causcon.getInt("causcon_contrdare_cc"))) && (vettbil.get(x).getInt("pconti_sottoconto").equals(Globs.DEF_INT)) ) {
					trovato = x;
					break;
				}
			}
			valbil = null;
			if (trovato == -1) {
				valbil = new MyHashMap();
				valbil.put("annobil", Globs.getCampoData(1, dtcalcbil));
				valbil.put("pconti_typeco", 0);
				valbil.put("pconti_mastro", causcon.getInt("causcon_contrdare_mm"));
				valbil.put("pconti_conto", causcon.getInt("causcon_contrdare_cc"));
				valbil.put("pconti_sottoconto", Globs.DEF_INT);
				valbil.put("pconti_dtcalcbil", Globs.DEF_DATE);
				valbil.put("pconti_bildare", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere", Globs.DEF_DOUBLE);
				if (!bildare.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", bildare);
				}
				valbil.put("pconti_dtcalcbil_p", Globs.DEF_DATE);
				valbil.put("pconti_bildare_p", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere_p", Globs.DEF_DOUBLE);
				if (!bildare_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", bildare_p);
				}
				vettbil.add(valbil);
			} else {
				valbil = vettbil.get(trovato);
				if (!bildare.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", Globs.DoubleRound(valbil.getDouble("pconti_bildare") + bildare, Main.gv.decconto));
				}
				if (!bildare_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", Globs.DoubleRound(valbil.getDouble("pconti_bildare_p") + bildare_p, Main.gv.decconto));
				}
				vettbil.set(trovato, valbil);
			}
			
			// XXX-XXX-XXX (sottoconto contropartita dare)
			trovato = -1;
			for (int x = 0; x < vettbil.size(); x++) {
				if ( (vettbil.get(x).getInt("pconti_typeco").equals(0)) && (vettbil.get(x).getInt("pconti_mastro").equals(causcon.getInt("causcon_contrdare_mm"))) && (vettbil.get(x).getInt("pconti_conto").equals(causcon.getInt("causcon_contrdare_cc"))) && (vettbil.get(x).getInt("pconti_sottoconto").equals(causcon.getInt("causcon_contrdare_ss"))) ) {
					trovato = x;
					break;
				}
			}
			valbil = null;
			if (trovato == -1) {
				valbil = new MyHashMap();
				valbil.put("annobil", Globs.getCampoData(1, dtcalcbil));
				valbil.put("pconti_typeco", 0);
				valbil.put("pconti_mastro", causcon.getInt("causcon_contrdare_mm"));
				valbil.put("pconti_conto", causcon.getInt("causcon_contrdare_cc"));
				valbil.put("pconti_sottoconto", causcon.getInt("causcon_contrdare_ss"));
				valbil.put("pconti_dtcalcbil", Globs.DEF_DATE);
				valbil.put("pconti_bildare", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere", Globs.DEF_DOUBLE);
				if (!bildare.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", bildare);
				}
				valbil.put("pconti_dtcalcbil_p", Globs.DEF_DATE);
				valbil.put("pconti_bildare_p", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere_p", Globs.DEF_DOUBLE);
				if (!bildare_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", bildare_p);
				}
				vettbil.add(valbil);
			} else {
				valbil = vettbil.get(trovato);
				if (!bildare.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bildare", Globs.DoubleRound(valbil.getDouble("pconti_bildare") + bildare, Main.gv.decconto));
				}
				if (!bildare_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bildare_p", Globs.DoubleRound(valbil.getDouble("pconti_bildare_p") + bildare_p, Main.gv.decconto));
				}
				vettbil.set(trovato, valbil);
			}
			
			// XXX-00-00 (mastro contropartita avere)
			trovato = -1;
			// Credit counterpart, mastro level: the same three-level update, applied only to
			// bilavere and bilavere_p.
			for (int x = 0; x < vettbil.size(); x++) {
				if ( (vettbil.get(x).getInt("pconti_typeco").equals(0)) && (vettbil.get(x).getInt("pconti_mastro").equals(causcon.getInt("causcon_contravere_mm"))) && (vettbil.get(x).getInt("pconti_conto").equals(Globs.DEF_INT)) && (vettbil.get(x).getInt("pconti_sottoconto").equals(Globs.DEF_INT)) ) {
					trovato = x;
					break;
				}
			}
			valbil = null;
			if (trovato == -1) {
				valbil = new MyHashMap();
				valbil.put("annobil", Globs.getCampoData(1, dtcalcbil));
				valbil.put("pconti_typeco", 0);
				valbil.put("pconti_mastro", causcon.getInt("causcon_contravere_mm"));
				valbil.put("pconti_conto", Globs.DEF_INT);
				valbil.put("pconti_sottoconto", Globs.DEF_INT);
				valbil.put("pconti_dtcalcbil", Globs.DEF_DATE);
				valbil.put("pconti_bildare", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere", Globs.DEF_DOUBLE);
				if (!bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bilavere", bilavere);
				}
				valbil.put("pconti_dtcalcbil_p", Globs.DEF_DATE);
				valbil.put("pconti_bildare_p", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere_p", Globs.DEF_DOUBLE);
				if (!bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bilavere_p", bilavere_p);
				}
				vettbil.add(valbil);
			} else {
				valbil = vettbil.get(trovato);
				if (!bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bilavere", Globs.DoubleRound(valbil.getDouble("pconti_bilavere") + bilavere, Main.gv.decconto));
				}
				if (!bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bilavere_p", Globs.DoubleRound(valbil.getDouble("pconti_bilavere_p") + bilavere_p, Main.gv.decconto));
				}
				vettbil.set(trovato, valbil);
			}
			
			// XXX-XXX-00 (conto contropartita avere)
			trovato = -1;
			for (int x = 0; x < vettbil.size(); x++) {
				if ( (vettbil.get(x).getInt("pconti_typeco").equals(0)) && (vettbil.get(x).getInt("pconti_mastro").equals(causcon.getInt("causcon_contravere_mm"))) && (vettbil.get(x).getInt("pconti_conto").equals(causcon.getInt("causcon_contravere_cc"))) && (vettbil.get(x).getInt("pconti_sottoconto").equals(Globs.DEF_INT)) ) {
					trovato = x;
					break;
				}
			}
			valbil = null;
			if (trovato == -1) {
				valbil = new MyHashMap();
				valbil.put("annobil", Globs.getCampoData(1, dtcalcbil));
				valbil.put("pconti_typeco", 0);
				valbil.put("pconti_mastro", causcon.getInt("causcon_contravere_mm"));
				valbil.put("pconti_conto", causcon.getInt("causcon_contravere_cc"));
				valbil.put("pconti_sottoconto", Globs.DEF_INT);
				valbil.put("pconti_dtcalcbil", Globs.DEF_DATE);
				valbil.put("pconti_bildare", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere", Globs.DEF_DOUBLE);
				if (!bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bilavere", bilavere);
				}
				valbil.put("pconti_dtcalcbil_p", Globs.DEF_DATE);
				valbil.put("pconti_bildare_p", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere_p", Globs.DEF_DOUBLE);
				if (!bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bilavere_p", bilavere_p);
				}
				vettbil.add(valbil);
			} else {
				valbil = vettbil.get(trovato);
				if (!bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bilavere", Globs.DoubleRound(valbil.getDouble("pconti_bilavere") + bilavere, Main.gv.decconto));
				}
				if (!bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bilavere_p", Globs.DoubleRound(valbil.getDouble("pconti_bilavere_p") + bilavere_p, Main.gv.decconto));
				}
				vettbil.set(trovato, valbil);
			}
			
			// XXX-XXX-XXX (sottoconto contropartita avere)
			trovato = -1;
			for (int x = 0; x < vettbil.size(); x++) {
				if ( (vettbil.get(x).getInt("pconti_typeco").equals(0)) && (vettbil.get(x).getInt("pconti_mastro").equals(causcon.getInt("causcon_contravere_mm"))) && (vettbil.get(x).getInt("pconti_conto").equals(causcon.getInt("causcon_contravere_cc"))) && (vettbil.get(x).getInt("pconti_sottoconto").equals(causcon.getInt("causcon_contravere_ss"))) ) {
					trovato = x;
					break;
				}
			}
			valbil = null;
			if (trovato == -1) {
				valbil = new MyHashMap();
				valbil.put("annobil", Globs.getCampoData(1, dtcalcbil));
				valbil.put("pconti_typeco", 0);
				valbil.put("pconti_mastro", causcon.getInt("causcon_contravere_mm"));
				valbil.put("pconti_conto", causcon.getInt("causcon_contravere_cc"));
				valbil.put("pconti_sottoconto", causcon.getInt("causcon_contravere_ss"));
				valbil.put("pconti_dtcalcbil", Globs.DEF_DATE);
				valbil.put("pconti_bildare", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere", Globs.DEF_DOUBLE);
				if (!bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bilavere", bilavere);
				}
				valbil.put("pconti_dtcalcbil_p", Globs.DEF_DATE);
				valbil.put("pconti_bildare_p", Globs.DEF_DOUBLE);
				valbil.put("pconti_bilavere_p", Globs.DEF_DOUBLE);
				if (!bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bilavere_p", bilavere_p);
				}
				vettbil.add(valbil);
			} else {
				valbil = vettbil.get(trovato);
				if (!bilavere.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil", dtcalcbil);
					valbil.put("pconti_bilavere", Globs.DoubleRound(valbil.getDouble("pconti_bilavere") + bilavere, Main.gv.decconto));
				}
				if (!bilavere_p.equals(Globs.DEF_DOUBLE)) {
					valbil.put("pconti_dtcalcbil_p", lastdtprec);
					valbil.put("pconti_bilavere_p", Globs.DoubleRound(valbil.getDouble("pconti_bilavere_p") + bilavere_p, Main.gv.decconto));
				}
				vettbil.set(trovato, valbil);
			}
			
			return ret;
			
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		} finally {	
			try {
				// The causal and category result sets are closed in finally on every exit,
				// including the early returns after validation messages.
				if (causcon != null) {
					causcon.close();
				}
				if (cespcatfisc != null) {
					cespcatfisc.close();
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
		
		return ret;
	}

	/**
	 * Table model for the excluded causals. Each row is a map keyed by the DATA_COLS names
	 * causcon_code and causcon_descript. Column headers and widths come from the table's
	 * ListParams, so the model needs the table given to its constructor.
	 */
	class MyTableInputModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		ArrayList<MyHashMap> vett = null;
		
		/**
		 * Attaches itself as the table's model, then starts with an empty row list.
		 */
		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null) {
				TABLE.setModel(this);
			}
			init(null);
		}
		
		/**
		 * Replaces the rows with an empty list and redraws; the layouts argument is not read.
		 */
		public void init(String layouts) {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		/**
		 * Applies LARGCOLS by column index, so it needs one width per column: here 100 for the
		 * code and 350 for the description.
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]); // dimensione di apertura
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
		
		public MyHashMap getRowAt(int index) {
			if (index >= 0 && index < vett.size()) return vett.get(index);
			return null;
		}
		
		/**
		 * findColumn searches by getColumnName, that is by header text such as "Codice", and
		 * returns -1 when not found. getColIndex below searches by data key such as "causcon_code"
		 * instead.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);	
			return columnIndex;
		}
		
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0; x< TABLE.lp.DATA_COLS.length; x++) {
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
			// The class is taken from the value in the first row, so a first row holding a String
			// reports String for that column. With no rows, no key or a null value it is Object.
			if (vett == null) return Object.class;
			if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else return Object.class;
			} else return Object.class;
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		public void setSelectedCell(final int row, final int col, final boolean focustable) {
			// Out-of-range cells are ignored. Otherwise the cell is selected and scrolled into
			// view, optionally after moving focus to the table.
			if (row >= 0 && row < TABLE.getRowCount() && col >= 0 && col < TABLE.getColumnCount()) {
				if (focustable) {
					baseform.setFocus(TABLE);
				}
				TABLE.setRowSelectionInterval(row, row);
				TABLE.setColumnSelectionInterval(col, col);
				TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false)); // scorre fino alla riga selezionata
			}
		}
				
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			// Rows past the end show as empty text and missing keys as null. Integer, Double and
			// String values are returned unchanged.
			if (rowIndex >= vett.size()) return "";
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else if (value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else if (value instanceof String) {
						str_val = (String)value;
						ret = str_val;
					}
				}
			}
			return ret;
		}
 
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Stores the edited value under the column's data key. Editing the code column also
			// refreshes the description from Causcon.findrecord, with STR_NODATA when the code is
			// not found; calcola_bilancio binds the code as typed either way.
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			
			if (columnIndex == getColIndex("causcon_code")) {
				String code = vett.get(rowIndex).getString("causcon_code");
				ResultSet rs = Causcon.findrecord(conn, code);
				vett.get(rowIndex).put("causcon_descript", Globs.STR_NODATA);
				if (rs != null) {
					try {
						vett.get(rowIndex).put("causcon_descript", rs.getString("causcon_descript"));
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			
			// A full data-changed event redraws the whole table and loses the selection, so the
			// cell is selected again and focus returned to the table.
			super.fireTableDataChanged(); // richiede il ridisegno della tabella
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}
		
		public void addRow(Integer numrow, String code) {
			// A null code adds nothing. Otherwise the row gets the description looked up in the
			// causal table, or STR_NODATA when the code is unknown.
			if (code == null) return;
			MyHashMap row = new MyHashMap();
			row.put("causcon_code", code);
			row.put("causcon_descript", new String(""));
			ResultSet rs = Causcon.findrecord(conn, code);
			row.put("causcon_descript", Globs.STR_NODATA);
			if (rs != null) {
				row.put("causcon_code", code);
				try {
					row.put("causcon_descript", rs.getString("causcon_descript"));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Appends only when no equal row exists; an equal row is ignored and the first cell is
			// selected instead. With numrow set, the row at that index is replaced without this
			// check, so the same code can then appear twice.
			if (numrow == null && vett.contains(row) == false) {
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount()-1, 0, false);
			} else if (numrow != null) {
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, 0, false);
			} else {
				setSelectedCell(0, 0, false);
			}
			TABLE.requestFocusInWindow();
		}
		
		public void delRow(int rowIndex) {
			// Removes the row when the index exists, then fires a deletion event for that index.
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}
		
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged(); // richiede il ridisegno della tabella
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// A cell is editable only when the row list exists, the row index is non-negative and
			// its column has a cell editor installed.
			if (rowIndex < 0 || vett == null) return false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
			return true;
		}
		
	}
	
	@Override
	public void initialize() {

		// Creates the Lis_Form first, because every panel below is added to its panel_corpo.
		// Components are registered in the inherited pnl_vett, lbl_vett, txt_vett, cmb_vett and
		// chk_vett maps, whose keys the rest of the class uses to find them.
		baseform = new Lis_Form(this.conn, progname, this, new TBListener(), gl);
		
    	// Setta la struttura base
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		
    	// Tipo di esecuzione
		pnl_vett.put("pnl_calcbil", new MyPanel(baseform.panel_corpo, null, "Calcolo bilancio"));
		pnl_vett.get("pnl_calcbil").setLayout(new BoxLayout(pnl_vett.get("pnl_calcbil"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("calcbil", new MyPanel(pnl_vett.get("pnl_calcbil"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("calcbil", new MyLabel(pnl_vett.get("calcbil"), 1, 0, "Tipo richiesta", 0, null));
		cmb_vett.put("calcbil", new MyComboBox(pnl_vett.get("calcbil"), 30, CALCBIL_ITEMS, false));
		
		// Periodo
		pnl_vett.get("pnl_calcbil").add(Box.createVerticalStrut(20));
		// pnl_datebil holds both date fields, so the calcbil listener can hide them together.
		pnl_vett.put("pnl_datebil", new MyPanel(pnl_vett.get("pnl_calcbil"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("dateiniz", new MyLabel(pnl_vett.get("pnl_datebil"), 1, 0, "Dalla data", null, null));
		txt_vett.put("dateiniz", new MyTextField(pnl_vett.get("pnl_datebil"), 10, "date", null));
		lbl_vett.put("datefine", new MyLabel(pnl_vett.get("pnl_datebil"), 1, 0, "Alla data", 4, null));
		txt_vett.put("datefine", new MyTextField(pnl_vett.get("pnl_datebil"), 10, "date", null));
		
		// Tabella causali contabili da escludere dal calcolo
		int btn_height = 18;
		int btn_width = 18;
		// The causal panel holds four small icon buttons above the table. They are not focusable,
		// so clicking them leaves focus on the table or the field in use.
		pnl_vett.put("pnl_causali", new MyPanel(pnl_vett.get("pnl_calcbil"), null, "Causali da escludere"));
		pnl_vett.get("pnl_causali").setLayout(new BoxLayout(pnl_vett.get("pnl_causali"), BoxLayout.PAGE_AXIS));
		MyPanel panel_tableinput_tasti = new MyPanel(pnl_vett.get("pnl_causali"), new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		btn_table_lis = new MyButton(panel_tableinput_tasti, btn_height,btn_width,"binocolo.png",null, "Cerca/sostituisci una riga", 10);
		btn_table_lis.setFocusable(false);
		btn_table_delall = new MyButton(panel_tableinput_tasti, btn_height,btn_width,"no.png",null, "Elimina tutte le righe", 10);
		btn_table_delall.setFocusable(false);
		btn_table_del = new MyButton(panel_tableinput_tasti, btn_height,btn_width,"segno_meno.png",null, "Elimina la riga selezionata", 30);
		btn_table_del.setFocusable(false);
		btn_table_add = new MyButton(panel_tableinput_tasti, btn_height,btn_width,"segno_piu.png",null, "Aggiungi riga", 40);
		btn_table_add.setFocusable(false);
		ListParams lp_table = new ListParams(null);
		lp_table.PRG_NAME = progname;
		lp_table.LISTNAME = "table_causali";
		// Two columns, code and description, with widths, headers and data keys given by position,
		// so the three arrays must keep the same length and order.
		lp_table.LARGCOLS = new Integer[]{100, 350};
		lp_table.NAME_COLS = new String[]{"Codice", "Descrizione"};
		lp_table.DATA_COLS = new String[]{"causcon_code", "causcon_descript"};
		tableinput = new MyTableInput(gl, gc, lp_table);
		tableinput_model = new MyTableInputModel(tableinput); // crea il modello della tabella
		tableinput_model.sizeColumns(); // setta la dimensione delle colonne
		JScrollPane scrollpane_tableinput = new JScrollPane(tableinput);
		scrollpane_tableinput.setPreferredSize(new Dimension(500,150));
		pnl_vett.get("pnl_causali").add(scrollpane_tableinput);
		
		// Opzioni di stampa
		pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo, null, "Opzioni di stampa"));
		pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 0, "Ordinamento per", 4, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		pnl_vett.put("contiord", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("contiord", new MyCheckBox(pnl_vett.get("contiord"), 1, 0, "Stampa i conti d'ordine", false));
		pnl_vett.put("quoteamm", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("quoteamm", new MyCheckBox(pnl_vett.get("quoteamm"), 1, 0, "Acquisizione quote simulate di ammortamento", false));
		// righestampa groups the three level check boxes, all checked at start; settaPredef hides
		// the panel when the chart is not analytic.
		pnl_vett.put("righestampa", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.CENTER, 5, 5), "Righe da stampare"));
		chk_vett.put("stampa_mm", new MyCheckBox(pnl_vett.get("righestampa"), 1, 15, "Mastri", true));
		chk_vett.put("stampa_cc", new MyCheckBox(pnl_vett.get("righestampa"), 1, 15, "Conti", true));
		chk_vett.put("stampa_ss", new MyCheckBox(pnl_vett.get("righestampa"), 1, 15, "Sottoconti", true));
		
		// Testo informazioni di avviso
		pnl_vett.put("pnl_info", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		// The warning label uses HTML so it can show coloured, multi-line text in a single label.
		lbl_vett.put("lbl_info", new MyLabel(pnl_vett.get("pnl_info"), 1, 0, Globs.DEF_STRING, 0, null));
		String text = "<html><center><font color=red size=\"3\">ATTENZIONE<BR></font><small>Durante il calcolo del bilancio è opportuno non intervenire su documenti, registrazioni prima nota, <BR>tabella clienti / fornitori e tabella piano dei conti, in modo da non creare scompensi nel calcolo dei dati.</small></center></html>";
		lbl_vett.get("lbl_info").setText(text);
		
	}
		
	@Override
	public void finalize() {

		// Closing is skipped while the toolbar's exit button is disabled.
		if (!this.baseform.getToolBar().btntb_exit.isEnabled() ) return;
		
		System.out.println("Uscita " + gl.applic);

		// Closes the window: a JDialog is disposed, otherwise the screen's tab is removed from the
		// main tab pane. Then the toolbar is finalised and the connection opened in the
		// constructor is released. context and baseform are cleared last, so the screen cannot be
		// used after this call.
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}

		baseform.getToolBar().finalize();
		
		Globs.DB.disconnetti(conn, false);
		
		context = null;
		baseform = null;
	}
	
}
