/*
 * Builds a Swing panel that lists open effett records from the database one page at a time, with a
 * search box, a column filter, paging buttons, sorting by header click, and two totals: one for
 * rows already past their due date and one for rows still to fall due. Every reload goes through
 * MyTableInputModel.addRows. It clears the grid and starts a new MyTask worker. The worker builds
 * the WHERE clause from the constructor filters and the search fields, runs the query on a helper
 * thread so the progress panel's cancel button can abort it, nets credit notes against the
 * installments they refer to, and adds up the totals. done() then gives the rows to the model and
 * refreshes the labels. ROW_POSITION, ROW_LIMIT, ROW_TOTAL, tab_cols, lp.ORDERBY and dtcurr are
 * shared by the listeners, the worker and the renderer. Only one task runs at a time.
 */
package program.utility.home;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class ListaScad {

	/**
	 * Loads one page. doInBackground fills vett, the two totals and ROW_TOTAL. done() runs
	 * afterwards on the event thread and reads those fields, so a new MyTask is created for every
	 * load and the totals always start from Globs.DEF_DOUBLE.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		// query da eseguire
		private String query = Globs.DEF_STRING;
		// ritorno del task
		private String ret = Globs.RET_OK;
		// oggetto DatabaseActions		
		private DatabaseActions tab = null;
		// risultato della query
		private ResultSet rs = null;
		// parametri
		private boolean init = false;
		private Integer DIR = 0;
		private Double totscaduto = Globs.DEF_DOUBLE;
		private Double totscadere = Globs.DEF_DOUBLE;
		// righe caricate dal task
		private ArrayList<MyHashMap> vett = null;
		/**
		 * Kept in a field so that done() can remove this exact listener from btn_annulla. Without
		 * that, every load would leave one more cancel handler on the shared button.
		 */
		private ActionListener annulla = null;
		//
		public MyTask(boolean init, Integer DIR) {
			this.init = init;
			this.DIR = DIR;
		}
		//
		@Override
		protected String doInBackground() {
			// Mode 1 is forwarded unchanged to progress.setmex(1, ...). See setMessage.
			setMessage(1, "Esecuzione query...");			
			// preparo la query
			try {
				String join = Globs.DEF_STRING;
				String where = Globs.DEF_STRING;
				// Every condition starts with the placeholder " @AND ". Before the query is built,
				// the first one becomes WHERE and the rest become AND, so clauses can be appended
				// in any order without tracking which one comes first.
				if (effett_type != null) {
					where = where.concat(" @AND effett_type = " + effett_type);
				}
				if (effett_cliforcode != null) {
					where = where.concat(" @AND effett_cliforcode = " + effett_cliforcode);
				}
				// deve essere ancora da incassare
				where = where.concat(new StringBuilder()
						.append(" @AND ((").append("effett_effetinsol = 0 @AND ").append("effett_dtcontab = '" + Globs.DEF_DATE + "')")
								.append(" OR (")
								.append("effett_effetinsol").append(" = ").append(1)
								.append(" @AND ").append("effett_dtincassins").append(" = '" + Globs.DEF_DATE + "'))")
								.toString());
				// controllo data scadenze
				if (check_giorparamazi) {
					// The day windows come from company parameters only when effett_type is 1
					// (keys ending in _for) or 0 (keys ending in _cli). With no parameters, a null
					// type or any other type, both stay 0 and no date condition is added.
					int giorni_scaduto = 0;
					int giorni_scadere = 0;
					if (Globs.PARAMAZI != null && effett_type != null) {
						if (effett_type.equals(1)) {
							giorni_scaduto = Globs.PARAMAZI.getInt("paramazi_effscaduto_for");
							giorni_scadere = Globs.PARAMAZI.getInt("paramazi_effscadere_for");
						} else if (effett_type.equals(0)) {
							giorni_scaduto = Globs.PARAMAZI.getInt("paramazi_effscaduto_cli");
							giorni_scadere = Globs.PARAMAZI.getInt("paramazi_effscadere_cli");	
						}
					}
					// 
					String where_scaduto = Globs.DEF_STRING;
					// The overdue window keeps due dates from dtcurr minus giorni_scaduto up to
					// dtcurr, both inclusive. For example, giorni_scaduto = 30 keeps rows due in
					// the last 30 days, including today.
					if (giorni_scaduto > 0) {
						// Cloned so that shifting the date does not move dtcurr, which the
						// upcoming window, the totals and the row colours also use.
						Calendar dtscaduto = (Calendar) dtcurr.clone();
						dtscaduto.add(Calendar.DAY_OF_MONTH, -giorni_scaduto);
						where_scaduto = new StringBuilder()
						.append(" @AND ").append("effett_dtscaden").append(" <= '" + Globs.calendartochar(dtcurr, Globs.DATE_DBS, Globs.TYPE_DATE) + "'")
						.append(" @AND ").append("effett_dtscaden").append(" >= '" + Globs.calendartochar(dtscaduto, Globs.DATE_DBS, Globs.TYPE_DATE) + "'")
						.toString();
					}
					String where_scadere = Globs.DEF_STRING;
					if (giorni_scadere > 0) {
						Calendar dtscadere = (Calendar) dtcurr.clone();
						dtscadere.add(Calendar.DAY_OF_MONTH, giorni_scadere);
						// With both windows present they must be alternatives. The first " @AND "
						// becomes " @AND ((" and a ")" is added, then where_scadere appends " OR
						// (...))", which gives AND ((past range) OR (future range)). If the two
						// ranges were ANDed, only rows due exactly today could match.
						if (!where_scaduto.isEmpty()) {
							// racchiude le due condizioni in OR tra parentesi
							where_scaduto = where_scaduto.replaceFirst(" @AND ", " @AND ((");
							where_scaduto = where_scaduto.concat(")");
							//
							where_scadere = new StringBuilder()
							.append(" OR (")
							.append("effett_dtscaden").append(" >= '" + Globs.calendartochar(dtcurr, Globs.DATE_DBS, Globs.TYPE_DATE) + "'")
							.append(" @AND ").append("effett_dtscaden").append(" <= '" + Globs.calendartochar(dtscadere, Globs.DATE_DBS, Globs.TYPE_DATE) + "'))")
							.toString();
						} else {
							// Only the upcoming window applies here: due dates from dtcurr to
							// dtcurr plus giorni_scadere. For example, 15 keeps rows due in the
							// next 15 days, including today.
							where_scadere = new StringBuilder()
							.append(" @AND ").append("effett_dtscaden").append(" >= '" + Globs.calendartochar(dtcurr, Globs.DATE_DBS, Globs.TYPE_DATE) + "'")
							.append(" @AND ").append("effett_dtscaden").append(" <= '" + Globs.calendartochar(dtscadere, Globs.DATE_DBS, Globs.TYPE_DATE) + "'")
							.toString();
						}
					}
					// 
					where = where.concat(where_scaduto);
					where = where.concat(where_scadere);
				}
				// esegue il controllo per le colonne effettivamente presenti sulla tabella nel db
				if (init) {
					// The physical column list is read only when init is true, which is the load
					// started by MyTableInputModel.init. Later loads reuse tab_cols, so that first
					// load must run before any other, or the contains calls below would hit a null
					// list.
					tab_cols = Globs.DB.getTableCols(conn, lp.TAB_NAME);
				}
				// concatena la clausola per cercare sulle tutte le colonne o solo su quella selezionata
				ArrayList<String> ric_cols = new ArrayList<String>();
				// Index 0 of the combo is "Tutte le colonne", so index i > 0 maps to DATA_COLS[i -
				// 1]. For example, index 4 ("Importo") searches effett_imprata. A DATA_COLS entry
				// missing from tab_cols is left out.
				if (cmb_ricerca.getSelectedIndex() <= 0) {
					for (int x = 0; x < lp.DATA_COLS.length; x++) {
						if (tab_cols.contains(lp.DATA_COLS[x])) {
							ric_cols.add(lp.DATA_COLS[x]);
						}
					}
				} else {
					if (tab_cols.contains(lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1])) {
						ric_cols.add(lp.DATA_COLS[cmb_ricerca.getSelectedIndex() - 1]);
					}
				}
				String RICERCA = "";
				if (!txt_ricerca.getText().isEmpty()) {
					String txtricerca = txt_ricerca.getText();
					// Only text of exactly ten characters with '/' at positions 2 and 5 is treated
					// as a dd/mm/yyyy date and reordered to yyyy-mm-dd. For example, "01/01/2000"
					// becomes "2000-01-01". Any other text is searched as typed.
					if (txtricerca.length() == 10 && txtricerca.charAt(2) == '/' && txtricerca.charAt(5) == '/') {
						txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3, 5) + "-" + txtricerca.substring(0, 2);
					}
					// Backslashes are doubled, and the next line turns each single quote into two,
					// before the text is placed inside the quoted LIKE pattern.
					txtricerca = txtricerca.replace("\\", "\\\\");
					txtricerca = txtricerca.replaceAll("'", "\\'\\'");
					if (ric_cols != null && ric_cols.size() > 0) {
						// Builds " @AND (c1 LIKE '%t%' OR c2 LIKE '%t%' ...)". The last column
						// closes the parenthesis. If no column qualified, nothing is appended and
						// the search text has no effect.
						RICERCA = RICERCA + " @AND (";
						for (int x = 0; x < ric_cols.size(); x++) {
							if (x == ric_cols.size() - 1) {
								RICERCA = RICERCA + ric_cols.get(x) + " LIKE '%" + txtricerca + "%')";
							} else {
								RICERCA = RICERCA + ric_cols.get(x) + " LIKE '%" + txtricerca + "%' OR ";
							}
						}
					}
				}
				where = where.concat(RICERCA);
				// sostituzioni
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				// crea le colonne
				String count = ", (SELECT COUNT(*) FROM effett" + join + where + ") AS totcount";
				// crea la query per il record selezionato
				String limit = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;
				// Every returned row carries totcount, the number of rows matching the same WHERE
				// without the limit. The LIMIT clause picks the page. For example, ROW_POSITION
				// 200 with ROW_LIMIT 100 returns matches 201 to 300 in lp.ORDERBY order.
				query = "SELECT *" + count + " FROM effett" + join + where + lp.ORDERBY + limit;
				//			
				tab = new DatabaseActions(context, conn, "effett", gl.applic);
				// imposto un thread parallelo
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						// The query runs on its own thread while this worker waits in join. That
						// way the cancel listener, on the event thread, can call ps_query.cancel()
						// on the statement that is blocking inside selectQuery.
						rs = tab.selectQuery(query);						
					}
				});
				// aggiunge un ActionListener al bottone annulla
				progress.btn_annulla.addActionListener(annulla = new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// se il task e' gia' stato cancellato esce
						if (progress.isCancel()) {
							return;
						}
						// toglie l'ActionListener
						progress.btn_annulla.removeActionListener(this);
						//
						Object[] opt = { "    Si    ", "    No    " };
						// The listener has already removed itself so repeated clicks cannot stack
						// dialogs. If the answer is anything but Yes ("No" is the default option),
						// it is added back and the query keeps running.
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION) {
							progress.btn_annulla.addActionListener(this);
							return;
						}
						// viene stoppato il worker
						progress.setCancel(true);
						// viene stoppata la query
						try {
							// Cancelling the statement makes selectQuery return. The worker then
							// wakes from join, sees isCancel and returns RET_CANCEL.
							tab.ps_query.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}						
					}
				});
				t.start();
				try {
					t.join();
				} catch (InterruptedException e1) {
					// If the worker is interrupted while waiting for the query thread, the load is
					// treated as cancelled.
					return Globs.RET_CANCEL;
				}
				// controllo per cancel del task
				if (progress.isCancel()) {
					return Globs.RET_CANCEL;
				}
				// controllo per la presenza di un insieme di dati
				if (rs == null) {
					// A null result set is reported as no data. Otherwise the next lines read
					// totcount from the current row into ROW_TOTAL and copy all rows into vett.
					return Globs.RET_NODATA;
				}
				// imposta il totale di record ottenuti
				ROW_TOTAL = rs.getInt("totcount");
				// carica il resultset nel vettore
				vett = DatabaseActions.getArrayListFromRS(rs, null, false);
				// procedo a sistemare anche le note di credito direttamente sui dati...cioe' levo le note di credito
				ArrayList<MyHashMap> vett_nc = new ArrayList<MyHashMap>();
				// A row counts as a credit note when its effett_rifdoccode differs from its own
				// effett_code and its effett_imprata is negative. A copy with a positive amount
				// goes into vett_nc, and the row is removed from the page and from ROW_TOTAL. The
				// loop runs backwards so that remove(x) does not shift rows still to be visited.
				for (int x = vett.size() - 1; x >= 0; x--) {					
					if (!vett.get(x).getString("effett_rifdoccode").equalsIgnoreCase(vett.get(x).getString("effett_code"))
							&& vett.get(x).getDouble("effett_imprata").compareTo(Globs.DEF_DOUBLE) < 0) {
						// una nota di credito la aggiungo ad vett_nc
						vett_nc.add(Globs.copy_hashmap(vett.get(x)));
						vett_nc.get(vett_nc.size() - 1).put("effett_imprata", Math.abs(vett_nc.get(vett_nc.size() - 1).getDouble("effett_imprata")));
						// la cancello dal vettore
						vett.remove(x);
						ROW_TOTAL--;
					}
				}
				// Each credit note is set against rows of the referenced document, where code,
				// date, number, group, type and effett_cliforcode all match, scanning from the end
				// of the page. Example: a note of 150 against installments of 100 and 80. The 80
				// is removed, leaving 70. The 100 is reduced to 30 and the note drops to 0. Only
				// rows loaded on this page are considered.
				for (int numnc = 0; numnc < vett_nc.size(); numnc++) {
					for (int numft = vett.size() - 1; numft >= 0; numft--) {
						if (vett_nc.get(numnc).getString("effett_rifdoccode").equalsIgnoreCase(vett.get(numft).getString("effett_code"))
								&& vett_nc.get(numnc).getDateDB("effett_rifdocdate").equalsIgnoreCase(vett.get(numft).getDateDB("effett_date"))
								&& vett_nc.get(numnc).getInt("effett_rifdocnum").equals(vett.get(numft).getInt("effett_num"))
								&& vett_nc.get(numnc).getString("effett_rifdocgroup").equalsIgnoreCase(vett.get(numft).getString("effett_group"))
								&& vett_nc.get(numnc).getInt("effett_type").equals(vett.get(numft).getInt("effett_type"))
								&& vett_nc.get(numnc).getInt("effett_cliforcode").equals(vett.get(numft).getInt("effett_cliforcode"))) {
							// A fully used note stops at the next matching installment. This
							// branch is reached only after a previous match has already brought
							// the remainder to zero.
							if (vett_nc.get(numnc).getDouble("effett_imprata").equals(Globs.DEF_DOUBLE)) {
								break;
							} else if (vett_nc.get(numnc).getDouble("effett_imprata").compareTo(vett.get(numft).getDouble("effett_imprata")) >= 0) {
								// The note covers the whole installment, so the installment leaves
								// the list. The remainder is rounded with Main.gv.decconto to
								// avoid drift from floating-point subtraction.
								vett_nc.get(numnc).put("effett_imprata", Globs.DoubleRound(vett_nc.get(numnc).getDouble("effett_imprata") - vett.get(numft).getDouble("effett_imprata"), Main.gv.decconto));
								vett.remove(numft);
								ROW_TOTAL--;
							} else {
								// The note is smaller than the installment, so the installment
								// keeps the difference and the note is used up.
								vett.get(numft).put("effett_imprata", Globs.DoubleRound(vett.get(numft).getDouble("effett_imprata") - vett_nc.get(numnc).getDouble("effett_imprata"), Main.gv.decconto));
								vett_nc.get(numnc).put("effett_imprata", Globs.DEF_DOUBLE);
							}
						}
					}
				}
				// completamento con i dati del record per il documento
				if (vett.size() > 0) {
					// estremidoc is not read from the query. It is built here from the document
					// keys through Globs.getDocDesc and feeds the second column, "Estremi
					// documento".
					for (int x = 0; x < vett.size(); x++) {
						vett.get(x).put("estremidoc", Globs.getDocDesc(
								vett.get(x).getString("effett_code"), 
								vett.get(x).getDateDB("effett_date"), 
								vett.get(x).getInt("effett_num"), 
								vett.get(x).getString("effett_group"), 
								vett.get(x).getInt("effett_cliforcode")));
						//
						Calendar dtscad = Globs.chartocalendar(vett.get(x).getDateDB("effett_dtscaden"));
						// compareTo > 0 means today is after the due date, so the row counts as
						// overdue. A row due today is counted as upcoming. The renderer uses the
						// same test, so the totals agree with the row colours.
						if (dtcurr.compareTo(dtscad) > 0) {
							// se la data corrente e' maggiore la scadenza e' SCADUTA!
							totscaduto += vett.get(x).getDouble("effett_imprata");
						} else {
							// altrimenti e' A SCADERE
							totscadere += vett.get(x).getDouble("effett_imprata");
						}
					}
				}
				// controllo per cancel del task
				if (progress.isCancel()) {
					// Checked again after netting, because cancel may have been confirmed while
					// the rows were being processed.
					return Globs.RET_CANCEL;
				}
				// controllo per la presenza di un insieme di dati
				if (vett == null) {
					return Globs.RET_NODATA;
				}
				//
			} catch (SQLException e) {
				// SQL errors are reported through Globs.gest_errore with the panel as parent, and
				// the load ends as RET_ERROR.
				Globs.gest_errore(context, e, true, true);
				return Globs.RET_ERROR;
			}
			// ritorna
			return Globs.RET_OK;
		}
		//
		@Override
		protected void done() {
			//
			setMessage(3, null);
			// Removes only this task's cancel handler. The progress panel and its button stay for
			// the next load.
			progress.btn_annulla.removeActionListener(annulla);
			//
			try {
				// get() rethrows any failure from doInBackground wrapped in an ExecutionException,
				// which the catch blocks below report.
				String ret = (String)get();
				if (vett != null) {
					// The model gets the rows only when the worker produced them. After a cancel
					// or a null result it keeps the empty list set by delAllRow.
					table_model.vett = vett;
				}
				table_model.fireTableDataChanged();				
				// The result set is closed only after its rows have been copied into vett.
				if (rs != null) {
					rs.close();
				}
				lbl_totscadere.setText(Globs.convDouble(totscadere, "###,##0.00", true));
				lbl_totscaduto.setText(Globs.convDouble(totscaduto, "###,##0.00", true));
				// Page label. For example, ROW_POSITION 100 with 40 rows shown and ROW_TOTAL 140
				// gives "101 - 140 di 140". ROW_TOTAL already excludes the rows removed by
				// credit-note netting.
				lbltab_pages.setText((ROW_POSITION + 1) + " - " + (ROW_POSITION + table.getRowCount()) + " di " + ROW_TOTAL);
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(context, e, true, false);
			}			
		}
		//
		public void setMessage(int mode, String str) {
			// Modes 0 to 2 are passed to progress.setmex with the same index, and mode 3 ends the
			// progress display. Any other mode does nothing.
			switch (mode) {
			case 0:
				progress.setmex(0, str);				
				break;
			case 1:
				progress.setmex(1, str);			
				break;
			case 2:
				progress.setmex(2, str);				
				break;
			case 3:
				progress.finish();			
				break;
			}
		}		
	}	
	
	//
	// Constanti
	//
	private int TABLE_FIRST = -2;
	private int TABLE_PREV = -1;
	private int TABLE_INIT = 0;
	private int TABLE_NEXT = 1;
	private int TABLE_LAST = 2;
	//
	// Variabili
	//
	// connessione
	private Connection conn = null;	
	// pannello dove deve essere attaccato il tab
	private JComponent context = null;
	// lancio
	private Gest_Lancio gl = null;
	// tasklist
	private MyTask tasklist = null;
	// pannello generale lista scadenze
	private MyPanel panel_total = null;
	// pannello ricerca
	private MyPanel panel_ricerca = null;
	// label ricerca
	private MyLabel lbl_ricerca = null;
	// bottone cancella ricerca
	private MyButton btn_ricpuli = null;
	// testo ricerca
	private MyTextField txt_ricerca = null;
	// bottone ricerca
	private MyButton btn_ricerca = null;
	// combobox ricerca
	private MyComboBox cmb_ricerca = null;	
	// lista di colonne della tabella
	private ArrayList<String> tab_cols = null;
	// bottone importo ad incasso
	private MyButton btn_incpag = null;
	// bottone esegui query
	private MyButton btn_aggiorna = null;
	// this table
	private MyTableInput table = null;
	/**
	 * Holds the rows of the current page. CustomRenderer reads them by row index to colour each
	 * row.
	 */
	private MyTableInputModel table_model = null;
	// dati della tabella
	private ListParams lp = null;
	// colonna di riferimento per ordinare
	private int ordercol = -1;
	// whether the user has recently resized the columns
	private boolean isColWidthChanged = false;
	// parametri tabella	
	private int ROW_POSITION = 0;
	// preferenza di righe da visualizzare
	private int ROW_LIMIT = 100;	
	// numero totale delle righe
	private int ROW_TOTAL = 0;
	// label posizione della lista
	private MyLabel lbltab_pages = null;
	// bottone primo
	private MyButton btntab_first = null;
	// bottone ultimo
	private MyButton btntab_last = null;
	// bottone precedente
	private MyButton btntab_prev = null;
	// bottone successivo
	private MyButton btntab_next = null;
	// label totali scadere e scaduti
	private MyLabel lbl_totscadere = null;
	/**
	 * Both totals labels are written only in MyTask.done, formatted with "###,##0.00".
	 */
	private MyLabel lbl_totscaduto = null;
	// progress panel
	private MyProgressPanel progress = null;
	// tipo di effetto
	private Integer effett_type = null;	
	// cliente/fornitore
	private Integer effett_cliforcode = null;
	// controllo per i giorni di ritardo scadenza come da parametro azienda
	private boolean check_giorparamazi = false;
	// data corrente
	private Calendar dtcurr = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
	// gestore dei colori
	private Gest_Color gc = null;
	
	//
	// Costruttore
	//
	public ListaScad(JComponent parent, Connection conn, Gest_Lancio gl, boolean check_giorparamazi, Integer effett_type, Integer effett_cliforcode) {
		// effett_type and effett_cliforcode stay null when no filter is wanted, and MyTask then
		// adds no condition for them. The constructor builds the whole panel into parent, wires
		// the listeners, and finally calls table_model.init, which starts the first load.
		this.context = parent;
		this.conn = conn;
		this.gl = gl;
		this.check_giorparamazi = check_giorparamazi;
		this.effett_type = effett_type;
		this.effett_cliforcode = effett_cliforcode;
		//
		gc = new Gest_Color(gl.applic);
		//
		context.add(Box.createVerticalStrut(20));
		//
		// pannello lista - TOTALE PANEL
		panel_total = new MyPanel(null, new BorderLayout(), "Lista Scadenze");
		// The outer panel is returned by getParent.
		context.add(panel_total);		
		
		// pannello aggiornamento - BORDERLAYOUT
		MyPanel panel_table = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_table.setLayout(new BoxLayout(panel_table, BoxLayout.PAGE_AXIS));
		// panel funzioni e lista
		MyPanel panel_funzlista = new MyPanel(panel_table, null, null);
		panel_funzlista.setLayout(new BoxLayout(panel_funzlista, BoxLayout.LINE_AXIS));
		// ricerca - BOXPANEL
		MyPanel panel_ricerca = new MyPanel(panel_funzlista, null, null, null);
		panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));
		MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
		btn_ricpuli = new MyButton(panel_ricerca_1, 12, 12, "no.png", null, "Annulla la ricerca corrente", 0);		
		//
		txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", "Inserisci il testo da ricercare. (Per la ricerca di una data \u00e8 necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");	
		btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 30);
		cmb_ricerca = new MyComboBox(panel_ricerca_1, 25, null);
		cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
		// pannello tasti originali
		MyPanel panel_tastiorig_dx = new MyPanel(panel_funzlista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
		int btntasto_width = 20;
		// bottoni della lista
		btn_incpag = new MyButton(panel_tastiorig_dx, 1, 16, "listino.png", "Incassa effetto", "Incassa / Paga l'effetto selezionato", btntasto_width);
		// Type 1 gets the "Paga effetto" label. The same value selects eff0310 in the button
		// handler and the _for day parameters in MyTask.
		if (effett_type != null && effett_type.equals(1)) {
			btn_incpag.setText("Paga effetto");
		}
		btn_aggiorna = new MyButton(panel_tastiorig_dx, 1, 13, "sync.png", "Aggiorna lista", "Aggiorna i dati della lista", 0);
		// tabella
		// carica i parametri della tabella
		lp = new ListParams("effett");
		// imposta i parametri della tabella
		lp.LARGCOLS = new Integer[] { 90, 160, 300, 100, 80, 120, 110 };
		// These arrays are parallel: position i of LARGCOLS, NAME_COLS, DATA_COLS, ABIL_COLS and
		// ORDER_COLS all describe column i. MyTableInputModel.init assigns the same values again
		// through TABLE.lp, so a change here must be repeated there.
		lp.NAME_COLS = new String[] { "Scadenza", "Estremi documento", "Soggetto", "Importo", "Tipo", "Insolvenza", "Data insoluto" };
		lp.DATA_COLS = new String[] { 
				"effett_dtscaden", 
				"estremidoc", 
				"effett_clifordesc", 
				"effett_imprata",
				"effett_typepag",
				"effett_effetinsol",
				"effett_dtreginsol" };
		lp.ABIL_COLS = new Boolean[] { false, false, false, false, false, false, false };
		lp.ORDER_COLS = new Boolean[] { true, true, true, true, true, true, true };
		// The default order names no direction. The header handler treats that like ASC, so the
		// first click on any column sorts it DESC.
		lp.ORDERBY = " ORDER BY effett_dtscaden";
		//
		cmb_ricerca.addItem("Tutte le colonne");
		// The combo is filled before its ActionListener is added further down, so adding items
		// does not start a load.
		for (int x = 0; x < lp.NAME_COLS.length; x++) {
			cmb_ricerca.addItem(lp.NAME_COLS[x]);
		}	
		//
		table = new MyTableInput(gl, gc, lp);		
		// The model's constructor registers itself as the table's model, so no separate setModel
		// call is needed.
		table_model = new MyTableInputModel(table);
		JScrollPane panel_scroll = new JScrollPane(table);
		panel_scroll.setPreferredSize(new Dimension(1000, 400));
		panel_table.add(panel_scroll);
		// The progress panel sits under the table. MyTask attaches its cancel handler to the
		// panel's btn_annulla.
		progress = new MyProgressPanel(panel_table);
		// navigazione lista e aggiornamento
		int btn_width = 18;
		int btn_height = 18;
		MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btntab_first = new MyButton(panel_controls, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", null,
				"Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width,
				btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png",
				null, "Precedente", 0);

		lbltab_pages = new MyLabel(panel_controls, 1, 0,
				"", 0, null);

		btntab_next = new MyButton(panel_controls, btn_width, btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png", null,
				"Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width,
				btn_height,
				"toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png",
				null, "Ultimo", 0);
		// riepilogo
		MyPanel panel_riepil = new MyPanel(panel_table, null, "Riepilogo");
		panel_riepil.setLayout(new BoxLayout(panel_riepil, BoxLayout.PAGE_AXIS));
		MyPanel panel_riepil_1 = new MyPanel(panel_riepil, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		new MyLabel(panel_riepil_1, 1, 15, "Totale a scadere", 4, null);
		lbl_totscadere = new MyLabel(panel_riepil_1, 1, 15, "", 4, Globs.LBL_BORD_1);
		new MyLabel(panel_riepil_1, 1, 15, "Totale scaduto", 4, null);
		lbl_totscaduto = new MyLabel(panel_riepil_1, 1, 15, "", 4, Globs.LBL_BORD_1);
		// imposta i colori sulla base del parametro utente
		gc.setComponents(panel_total);	
				
		/*
		 * Azioni sui componenti
		 */		
		// EVENTO RICERCA
		// aggiunge un ActionListener al bottone ricerca
		btn_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// A new search always starts from the first page. Otherwise ROW_POSITION could
				// point past the end of the smaller result.
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_INIT);
			}
		});
		txt_ricerca.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter goes through doClick, so it follows exactly the same path as pressing the
				// search button.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_ricerca.doClick();
				}
			}
		});

		// EVENTO: BOTTONE RIC. PULITA
		// aggiunge un actionlistener al bottone
		btn_ricpuli.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Clearing the search empties the text, returns focus to the field and reloads
				// from the first page without a text filter.
				txt_ricerca.setText(Globs.DEF_STRING);
				txt_ricerca.requestFocusInWindow();
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_FIRST);
			}
		});

		// EVENTO: CAMBIO DI RICERCA
		// aggiunge un actionlistener al bottone
		cmb_ricerca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Changing the search column reloads from the first page, even when the search
				// text is empty.
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_INIT);
			}
		});		
		// AGGIORNAMENTO TABELLA
		btn_aggiorna.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_INIT);
			}
		});	
		// PRIMO
		btntab_first.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Paging is ignored while a load is running, so ROW_POSITION cannot change under
				// an active task.
				if (!tasklist.isDone()) {
					return;
				}
				ROW_POSITION = 0;
				table_model.addRows(false, TABLE_FIRST);
			}
		});
		// PRECEDENTE
		btntab_prev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (!tasklist.isDone()) {
					return;
				}
				// se l'indice della posizione nella lista e' maggiore di 0 allora procedi...
				if (ROW_POSITION > 0) {
					// ROW_POSITION only ever moves by ROW_LIMIT from 0, so stepping back from a
					// position above 0 never goes negative.
					ROW_POSITION = ROW_POSITION - ROW_LIMIT;
					table_model.addRows(false, TABLE_PREV);
				}
			}
		});
		// SEGUENTE
		btntab_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (!tasklist.isDone()) {
					return;
				}
				// Moves on only if rows exist beyond this page. For example, position 0, 100 rows
				// shown and total 250 gives position 100. At position 200 with 50 shown, 250 is
				// not below 250, so nothing happens.
				if (ROW_POSITION + table.getRowCount() < ROW_TOTAL) {
					ROW_POSITION = ROW_POSITION + ROW_LIMIT;
					table_model.addRows(false, TABLE_NEXT);
				}
			}
		});
		
		// apre l'incasso / pagamento dell'effetto selezionato
		btn_incpag.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// controllo record selezionato
				MyHashMap rowsel = table_model.getRowAt(table.getSelectedRow());
				if (rowsel == null) {
					Globs.mexbox(context, "Attenzione", "Nessun effetto selezionato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// incassa/paga l'effetto
				String applic = "eff0300";
				if (rowsel.getInt("effett_type").equals(1)) {
					applic = "eff0310";
				}
				// Parameters are PAR_CONFAPP followed by key=value pairs separated by '~'. They
				// identify the installment by code, date, number, group, installment number, type
				// and effett_cliforcode.
				String params = new String()
						.concat(Gest_Lancio.PAR_CONFAPP + "=")
						.concat("effett_code" + "=" + rowsel.getString("effett_code") + "~")
						.concat("effett_date" + "=" + rowsel.getDateDB("effett_date") + "~")
						.concat("effett_num" + "=" + rowsel.getInt("effett_num") + "~")
						.concat("effett_group" + "=" + rowsel.getString("effett_group") + "~")
						.concat("effett_numrata" + "=" + rowsel.getInt("effett_numrata") + "~")
						.concat("effett_type" + "=" + rowsel.getInt("effett_type") + "~")
						.concat("effett_cliforcode" + "=" + rowsel.getInt("effett_cliforcode") + "");	
				// The program opens in dialog mode. The list is then reloaded at the current
				// ROW_POSITION so that paid or collected rows disappear.
				MyClassLoader.execPrg(context, applic, params, Gest_Lancio.VISMODE_DLG, true, true);
				// ricarica i dati della lista
				table_model.addRows(false, TABLE_FIRST);
			}
		});
		// imposta il render ai colori per la tabella
		table.setDefaultRenderer(Object.class, new CustomRenderer());
		// One renderer is registered for every class because getColumnClass reports the runtime
		// class of the first row's value, which could be any of these.
		table.setDefaultRenderer(String.class, new CustomRenderer());
		table.setDefaultRenderer(Integer.class, new CustomRenderer());
		table.setDefaultRenderer(Double.class, new CustomRenderer());
		// events
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {
				if (isColWidthChanged) {
					for (int x = 0; x < table.getColumnModel().getColumnCount(); x++) {
						if (x < lp.LARGCOLS.length)
							lp.LARGCOLS[x] = table.getColumnModel()
									.getColumn(x).getPreferredWidth();
					}
					isColWidthChanged = false;
				} else
					return;
			}			
			public void mouseClicked(MouseEvent evt) {
				// A single click on an enabled header changes the sort column. The column index
				// found at the click position indexes DATA_COLS directly.
				if (table.getTableHeader().isEnabled()
						&& evt.getClickCount() == 1) {
					TableColumnModel colModel = ((JTableHeader) evt
							.getSource()).getTable().getColumnModel();					
					int col = colModel.getColumnIndexAtX(evt.getX());
					// controllo: la colonna selezionata deve essere tra quelle della lista
					if (col >= lp.DATA_COLS.length) {
						return;
					}
					// rileva il nome della colonna selezionata 
					// (rimuovere dal nome della colonna 'tab.')
					String colsel = lp.DATA_COLS[col];
					// Strips a table prefix such as "tab." so the bare column name can be matched
					// against index lists and used in ORDER BY.
					if (colsel.indexOf(".") != -1) {
						colsel = colsel.substring(colsel.indexOf(".") + 1);
					}
					// imposta la colonna ordinabile senza condizioni particolari 
					if (lp.ORDER_COLS != null) {
						// With ORDER_COLS set, its flag alone decides whether a column can be
						// sorted. The else branch applies only when ORDER_COLS is null, and then
						// it allows sorting only on columns indexed in the main table or in a
						// joined table.
						if (col >= lp.ORDER_COLS.length) {
							return;
						} else if (!lp.ORDER_COLS[col]) {
							return;
						}
					// altrimenti condizioni di gestione per l'ordinamento
					} else {					
						// carica l'array con i nomi delle colonne indicizzate della tabella
						Boolean block = true;
						ArrayList<String> indexes = Globs.DB.getTableIndexes(lp.TAB_NAME);
						if (indexes.contains(colsel)) {
							// si può ordinare!
							block = false;
						}
						// controlla se la colonna selezionata si trova in una tabella di join (la parte LEFT JOIN per essere precisi)
						if (!lp.JOIN.isEmpty()) {
							ArrayList<String> table_join = new ArrayList<String>();
							// Joined table names are taken as the text between each "LEFT JOIN "
							// and the following " ON ", found case-insensitively. The loop ends
							// when no further " ON " is found, or when the substring indexes go
							// out of range.
							int start = lp.JOIN.toUpperCase().indexOf("LEFT JOIN ", 0) + "LEFT JOIN ".length();
							int end = lp.JOIN.toUpperCase().indexOf(" ON ", 0);
							while (end != -1) {
								try {
									table_join.add(lp.JOIN.substring(start,  end));
									start = lp.JOIN.toUpperCase().indexOf("LEFT JOIN ", end + 1) + "LEFT JOIN ".length();
									end = lp.JOIN.toUpperCase().indexOf(" ON ", end + 1);
								} catch (StringIndexOutOfBoundsException e) {
									break;
								}
							}
							// adesso faccio il controllo sugli indici delle tabelle di join
							for (int x = 0; x < table_join.size(); x++) {							
								indexes = Globs.DB.getTableIndexes(table_join.get(x));
								if (indexes.contains(colsel)) {
									// si può ordinare!
									block = false;
								}
							}
						}
						// se block e' ancora true non si puo' accedere
						if (block) {
							return;
						}
					}
					// setta l'ordine della query
					ordercol = col;
					// The direction toggles: DESC becomes ASC, and anything else becomes DESC. For
					// example, the first click on "Importo" gives " ORDER BY effett_imprata DESC"
					// and a second click gives ASC. MyTask appends lp.ORDERBY to the query.
					if (lp.ORDERBY.contains(" DESC")) {
						lp.ORDERBY = " ORDER BY " + colsel + " ASC";
					} else if (lp.ORDERBY.contains(" ASC")) {
						lp.ORDERBY = " ORDER BY " + colsel + " DESC";
					} else {
						lp.ORDERBY = " ORDER BY " + colsel + " DESC";
					}					
					// The new order is loaded at the current ROW_POSITION, because this handler
					// does not reset it.
					table_model.addRows(false, TABLE_FIRST);
				}
			}
		});		
		// init la tabella
		table_model.init();
	}	
	/**
	 * Returns the outer panel that the constructor added to the parent component.
	 */
	public MyPanel getParent() {
		return panel_total;
	}

	//
	// Cell renderer class
	//
	class CustomRenderer extends DefaultTableCellRenderer {
		/**
		 * The unselected border is padding only, 5 pixels on each side. The selected one draws a
		 * 2-pixel line above and below the row, plus padding.
		 */
		Border border_std = BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(3, 3, 3, 3),
				BorderFactory.createEmptyBorder(2, 2, 2, 2));
		Border border_sel = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(2, 0, 2, 0, Color.decode("#00A0E0")),
				BorderFactory.createEmptyBorder(3, 5, 3, 5));		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The superclass sets the default text and colours. Alignment, number format,
			// background and border are then overridden for this cell.
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// allineamento e formato del valore
			if (value instanceof String) {
				// align to left
				((JLabel) c).setHorizontalAlignment(SwingConstants.LEFT);
			} else if (value instanceof Boolean) {
				((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);				
			} else if (value instanceof Integer || value instanceof Double) {
				// Integer and Double values are shown through Globs.convNumber with the
				// "###,##0.00" pattern and right-aligned.
				value = Globs.convNumber(value, "###,##0.00", true, true);
				((JLabel) c).setText((String) value);				
				// align to right
				((JLabel) c).setHorizontalAlignment(SwingConstants.RIGHT);		
			}
			// set rosso o verde alla riga...rosso per scaduto, verde per a scadere
			Calendar dtscad = Globs.chartocalendar(table_model.vett.get(row).getDateDB("effett_dtscaden"));
			// Uses the same test as the totals in MyTask. The row index reads table_model.vett
			// directly, so every row in the view must have a matching entry there.
			if (dtcurr.compareTo(dtscad) > 0) {
				// se la data corrente e' maggiore la scadenza e' SCADUTA!
				setBackground(Gest_Color.DEFCOL_VALNEG);
			} else {
				// altrimenti e' A SCADERE
				setBackground(Gest_Color.DEFCOL_VALPOS);
			}	
			// bordo per la riga selezionata				
			if (isSelected) {
				// The row with the selection gets the lined border. All other cells keep plain
				// padding, so the content does not move when the selection changes.
				setBorder(border_sel);
			} else {
				setBorder(border_std);
			}		
			// ritorna l'oggeto grafico
			return c;
		}
	}	
	//
	// Table input model
	//
	class MyTableInputModel extends AbstractTableModel {		
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE;
		/**
		 * Rows of the current page. delAllRow replaces the list and MyTask.done replaces it with
		 * the loaded rows.
		 */
		ArrayList<MyHashMap> vett = null;

		public MyTableInputModel(MyTableInput table) {
			this.TABLE = table;
			// imposta il modello della tabella sul componente
			if (this.TABLE != null) {
				// A null table leaves the model unattached, and the model's other methods would
				// then fail on TABLE.
				this.TABLE.setModel(this);
			}			
		}
		/**
		 * The order matters. fireTableStructureChanged makes the JTable rebuild its columns from
		 * NAME_COLS. sizeColumns needs those columns to exist. addRows is called with init true so
		 * that MyTask reads tab_cols before any search uses it.
		 */
		public void init() {
			vett = new ArrayList<MyHashMap>();
			// aggiunge i parametri per le colonne
			TABLE.lp.LARGCOLS = new Integer[] { 90, 160, 300, 100, 80, 120, 110 };
			TABLE.lp.NAME_COLS = new String[] { "Scadenza", "Estremi documento", "Soggetto", "Importo", "Tipo", "Insolvenza", "Data insoluto" };
			TABLE.lp.DATA_COLS = new String[] { 
					"effett_dtscaden", 
					"estremidoc", 
					"effett_clifordesc", 
					"effett_imprata",
					"effett_typepag",
					"effett_effetinsol",
					"effett_dtreginsol" };
			TABLE.lp.ABIL_COLS = new Boolean[] { false, false, false, false, false, false, false };
			TABLE.lp.ORDER_COLS = new Boolean[] { true, true, true, true, true, true, true };
			// setta la struttura della tabella
			super.fireTableStructureChanged();
			// setta la grandezza delle colonne
			sizeColumns();
			// aggiunge i dati con partenza dal primo record
			addRows(true, TABLE_INIT);
		}
		public void sizeColumns() {
			// setta la grandezza delle colonne
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				// The minimum width is also set, so a column cannot be dragged narrower than its
				// configured LARGCOLS width. This assumes LARGCOLS has an entry for every column.
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);							
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}			
		}
		@Override
		public int getColumnCount() {
			// The column count follows NAME_COLS, so NAME_COLS and DATA_COLS must have the same
			// length.
			return TABLE.lp.NAME_COLS == null ? 0
					: TABLE.lp.NAME_COLS.length;
		}
		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}
		/**
		 * findColumn compares against the display names from getColumnName, such as "Importo".
		 * getColIndex, below, compares against DATA_COLS keys. Both return -1 when the name is not
		 * found.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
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
		/**
		 * The type is taken from the first row's value for that key. An empty page, a missing key
		 * or a null value all give Object.class.
		 */
		public Class getColumnClass(int columnIndex) {
			if (vett == null) {
				return Object.class;
			} else if (vett.size() > 0 && vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				}
				else {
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
		/**
		 * Out-of-range coordinates are ignored, so callers can pass indexes without checking them
		 * first.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount()) {				
				return;
			}			
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}			
			//
			if (focustable) {
				TABLE.requestFocusInWindow();
			}
			// aggiorna il componente
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}		
		/**
		 * Case-insensitive literal search, wrapping around the rows. It starts at the row after
		 * the selection, or at 0 after the last row. With 5 rows and row 2 selected it checks 3,
		 * 4, 0, 1, 2. With no selection it starts at row 1. The first cell that matches is
		 * selected.
		 */
		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex = rowIndex + 1;
			} else {
				rowIndex = 0;
			}
			int findrow = rowIndex;
			int findcol = 0;
			while (!trovato) {
				// controlla il contenuto per tutta la riga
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
				// esegue un incremento
				findrow = findrow + 1;
				// controlla il valore
				if (findrow == TABLE.getRowCount()) {
					findrow = 0;
				}
				// controlla il valore di rowindex
				if (findrow == rowIndex) {
					break;
				}
			}
		}
		/**
		 * Returns null for a missing list or an index out of range, including -1 when nothing is
		 * selected.
		 */
		public MyHashMap getRowAt(int rowIndex) {
			if (vett == null)
				return null;
			if (rowIndex < 0 || rowIndex >= vett.size())
				return null;
			return vett.get(rowIndex);
		}
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows past the end give an empty string. A key missing from the row, or a null value,
			// gives null.
			Object ret = null;
			if (rowIndex >= vett.size())
				return "";
			// controlla il tipo di return
			Object value = null;
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				value = vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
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
					//
					if (columnIndex == getColIndex("effett_typeffet")) {
						ret = GlobsBase.EFFETT_TYPEFFET_ITEMS[int_val];
					} else if (columnIndex == getColIndex("effett_effetinsol")) {
						ret = GlobsBase.EFFETT_EFFETINSOL_ITEMS[int_val];
					} else {
						ret = value;
					}
				}
			}
			return ret;
		}
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Writes under the DATA_COLS key of the column, then refreshes the whole table and
			// reselects the edited cell.
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			super.fireTableDataChanged();
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}
		/**
		 * A request made while a task is still running is dropped, not queued. The grid is emptied
		 * first, the worker is started later on the event thread through invokeLater, and the
		 * progress bar is set from 0 to 100 right away.
		 */
		public void addRows(boolean init, Integer DIR) {
			if (tasklist != null && !tasklist.isDone()) {
				return;
			}
			//
			delAllRow();
			// Identifica il thread interessato per il task
			tasklist = new MyTask(init, DIR);
			// Invia il messaggio al thread
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tasklist.execute();
				}
			});
			// Imposta il progress bar
			progress.init(0, 100, 0, true);
		}
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
			}
			// The deletion event is fired even when the index was out of range and nothing was
			// removed.
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}
		public void delAllRow() {
			// Replaces the list with a new empty one, so getRowCount is 0 until done() gives the
			// model the next page.
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// A cell is editable only when its column has a cell editor set on the table's column
			// model.
			if (rowIndex < 0 || vett == null)
				return false;
			boolean ret = false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() != null) {
				ret = true;
			}
			return ret;
		}
	}
}
