/*
 * Shows a database table as a paged, searchable list panel: a JTable filled from a SELECT built
 * from ListParams, the launch filters and the saved list layout, with search, year, paging and
 * sort controls around it. Each reload goes through execQuery, which stops any load still running
 * and starts a MyTask SwingWorker. Its doInBackground builds the SQL from @AND placeholders, runs
 * it on the one shared Statement and fills MyTableModel. Its done() then restores the selection
 * and calls the owning Application's settacampi. The first load also builds the columns and wires
 * the search controls, then starts a Timer whose Task reloads the list when the row count changes.
 * Query parts such as WHERE, DB_FILTRO, JOIN and ORDERBY are public mutable fields shared by the
 * task, the listeners and the timer.
 */
package program.globs;

import com.mysql.cj.jdbc.exceptions.MySQLStatementCancelledException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import program.db.DatabaseActions;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.db.generali.Parliste;
import program.db.generali.Tabtit;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;

/**
 * Panel that owns the table, its model, the search and paging controls, the shared Statement and
 * the periodic refresh timer; the constructor runs the first query unless told not to.
 */
public class Gest_Table extends MyPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * One list reload: the constructor records the current selection and scroll position,
	 * doInBackground builds and runs the query off the event thread, and done() puts the results
	 * on screen and restores the selection.
	 */
	public class MyTask extends SwingWorker<Object, Object> {
		  
		/**
		 * Tells done() which row to select: 0 re-finds the previously selected record by key, -2
		 * and -1 use Globs.DEF_INT, 1 the last row, 2 the fifth row from the end.
		 */
		private int DIR = 0;
		/**
		 * Explicit row index to select after loading; it overrides DIR only when it is not below
		 * Globs.DEF_INT and is less than the new row count.
		 */
		private Integer ROWSEL = null;
		private int OPENMODE = Globs.MODE_VIS;
		private boolean SETTAVAL = true;
		private StringBuffer QUERY = new StringBuffer();
		/**
		 * Selected row, row number, column and horizontal scroll as they were before the reload,
		 * so done() can put the view back where it was.
		 */
		private MyHashMap saverowsel = null;
		private int saverownum = -1;
		private int savecolnum = -1;
		private int savehscroll = 0;
		/**
		 * Result when the query completes normally; the cancel button listener sets it to
		 * RET_CANCEL after cancelling the statement.
		 */
		private String ret = Globs.RET_OK;
		/**
		 * Also copied into the outer rs field, so execQuery can close it to stop a load that is
		 * still running.
		 */
		private ResultSet rs = null;
		
		/**
		 * When true, the timing lines print a timestamp at each step of the load.
		 */
		boolean check_time = false;

		public MyTask(int dir, Integer rowsel, int openmode, boolean settaval) {
			DIR = dir;
			ROWSEL = rowsel;
			OPENMODE = openmode;
			SETTAVAL = settaval;
			// The total is reset here and read back from the totcount column of the first result
			// row.
			ROW_TOTAL = 0;
			savehscroll = table.scrollpane.getHorizontalScrollBar().getValue();
			// getRowAt returns null for -1, so saverowsel is null when nothing is selected, and
			// done() then skips the key match.
			saverowsel = table_model.getRowAt(table.getSelectedRow());
			saverownum = table.getSelectedRow();
			// With no selection the fallbacks are row 0 and column 0, so a later changeRowSel
			// always gets a valid-looking index.
			if (saverownum == -1) saverownum = 0;
			savecolnum = table.getSelectedColumn();
			if (savecolnum == -1) savecolnum = 0;
			// waitMode is only ever 0 in this code, so the progress panel is always used.
			if (waitMode == 0) {
				progress.init(0, 100, 0, true);
			}
		}

		@Override
		protected String doInBackground() {

			if (waitMode == 0) {
				publish("Aggiornamento lista...");
			}

			if (check_time) System.out.println("Gest_Table INIZIO = "+Globs.logdf.format(new Date()));

			// Set up once, on the first run only: checks the table exists, fills the year combo,
			// translates headers, applies the saved layout and rebuilds the search-column combo.
			// done() clears initTable afterwards.
			if (initTable) {

				if (!Globs.DB.checkExistTab(conn, TAB_NAME)) {
					Globs.mexbox(app, "Errore", "La tabella " + TAB_NAME
							+ " non esiste!", JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}

				// A non-null partition list means the table is split by year. Each partition name
				// loses its "p" (p2021 becomes 2021), and "pmax" becomes "Oltre " plus the
				// previous year. This assumes pmax is never the first partition, because it reads
				// index x-1.
				ArrayList<String> tabparts = Globs.DB.getTablePartitions(TAB_NAME); 
				if (tabparts != null) {
					panel_ricerca_year.setVisible(true);
					for (int x=0; x<tabparts.size(); x++) {
						if (tabparts.get(x).equalsIgnoreCase("pmax")) {
							cmb_ricyear.addItem(tabparts.get(x).replace("pmax", "Oltre " + tabparts.get(x-1).replace("p","")));
						} else cmb_ricyear.addItem(tabparts.get(x).replace("p",""));
					}
					// Defaults to the last entry, then tries the year taken from the launch
					// filters, or else a field of the current date taken by Globs.getCampoData.
					cmb_ricyear.setSelectedIndex(cmb_ricyear.getItemCount() - 1);
					if (!Globs.checkNullEmpty(annoquery)) {
						cmb_ricyear.setSelectedItem(annoquery);
					} else cmb_ricyear.setSelectedItem(Globs.getCampoData(1,Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false)));
				}

				// Translates the column titles in place, before getParliste may replace NAME_COLS
				// with titles from the saved layout.
				for (int x=0; x<NAME_COLS.length; x++) NAME_COLS[x] = Lang.traduci(NAME_COLS[x]);

				getParliste();

				if (cmb_ricerca != null) {
					// The combo listener is taken off while the items are rebuilt, so that filling
					// the combo does not fire a reload from inside this task.
					if (cmbricercalis != null) cmb_ricerca.removeActionListener(cmbricercalis);
					setComboRicCols(NAME_COLS);
					if (cmbricercalis != null) cmb_ricerca.addActionListener(cmbricercalis);
				}
			}

			// Key column names are fetched once and kept; done() uses them to find the previously
			// selected record in the new rows.
			if (tablekeys == null && TAB_NAME != null) {
				tablekeys = Globs.DB.getTableKeys(TAB_NAME);
			}

			if (check_time) System.out.println("Gest_Table passo 1 = "+Globs.logdf.format(new Date()));

			// Every condition is added with the @AND placeholder and turned into WHERE or AND at
			// the end, so the fragments don't need to know their order. The year filter comes
			// first, then the fixed WHERE, then the one-time DB_FILTRO.
			String RICERCA = getQueryYear()+WHERE+DB_FILTRO;
			String ricavanz = null;
			if (pop_ricerca != null) ricavanz = pop_ricerca.getWhere();
			// A non-empty advanced search adds its conditions and marks the advanced search
			// button, so the user can see that an extra filter is active.
			if (!Globs.checkNullEmpty(ricavanz)) {
				btn_ricavanz.setCircle(true);
				RICERCA = RICERCA.concat(ricavanz);
			}
			if (!txt_ricerca.getText().isEmpty()) {
				String txtricerca = txt_ricerca.getText();
				// A full dd/mm/yyyy date is rewritten to the database format so it can match date
				// columns, for example 01/02/2020 becomes 2020-02-01. Partial dates are searched
				// as typed.
				if (txtricerca.length()==10 && txtricerca.charAt(2)=='/' && txtricerca.charAt(5)=='/') {
					txtricerca = txtricerca.substring(6) + "-" + txtricerca.substring(3,5) + "-" + txtricerca.substring(0,2);
				} 
				// backslashes are escape characters in MySQL string literals
				txtricerca = txtricerca.replace("\\", "\\\\");
				// In a regex replacement the backslashes only escape the quotes, so each single
				// quote becomes two quotes inside the LIKE literal.
				txtricerca = txtricerca.replaceAll("'", "\\'\\'");
				String[] ric_cols = DB_COLS;
				// Combo index 0 means all columns, so index i stands for DB_COLS[i-1].
				if (cmb_ricerca.getSelectedIndex() > 0) {
					ric_cols = new String[] { ric_cols[cmb_ricerca.getSelectedIndex() - 1] };
				}
				// The text matches if any searched column contains it. For example, with columns a
				// and b and the text x, this adds " @AND (a LIKE '%x%' OR b LIKE '%x%')".
				RICERCA += " @AND (";
				for (int x = 0; x < ric_cols.length; x++) {
					if (x == ric_cols.length - 1)
						RICERCA += ric_cols[x] + " LIKE '%"
								+ txtricerca + "%')";
					else
						RICERCA += ric_cols[x] + " LIKE '%"
								+ txtricerca + "%' OR ";
				}
			}

			// The first placeholder opens the WHERE clause and every later one becomes AND. For
			// example " @AND a = '1' @AND b = '2'" becomes " WHERE a = '1' AND b = '2'". With no
			// placeholders there is no WHERE clause at all.
			RICERCA = RICERCA.replaceFirst("@AND", "WHERE");
			RICERCA = RICERCA.replaceAll("@AND", "AND");

			// MySQL LIMIT offset,count. For example ROW_POSITION 50 and ROW_LIMIT 50 give " LIMIT
			// 50,50", the second page.
			String LIMIT = " LIMIT " + ROW_POSITION + "," + ROW_LIMIT;

			if (check_time) System.out.println("Gest_Table passo 2 = "+Globs.logdf.format(new Date()));

			try {

				// A custom query is used as it is, with no search, order or limit added.
				if (!QUERYPERS.isEmpty()) {
					QUERY.append(QUERYPERS);
				} else if (!QUERYUNION.isEmpty()) {
					String db_cols = "";
					if (DB_COLS == null || DB_COLS.length == 0) {
						db_cols = "*";
					}
					for (int x = 0; x < DB_COLS.length; x++) {
						if (x == DB_COLS.length - 1)
							db_cols += DB_COLS[x];
						else db_cols += DB_COLS[x] + ",";
					}

					QUERY.append("SELECT ");
					QUERY.append(db_cols);
					QUERY.append(" FROM (" + QUERYUNION + ") AS personalizz");
					QUERY.append(JOIN);
					QUERY.append(RICERCA);
					QUERY.append(GROUPBY);
					QUERY.append(ORDERBY);
					QUERY.append(LIMIT);
				} else {
					// The total row count for the same filters is added as an extra column on
					// every row, so a single round trip gives both the page and the total.
					String count = ", (SELECT COUNT(*) FROM " + TAB_NAME
							+ JOIN + RICERCA + GROUPBY + ") AS totcount";

					// Computed CASE columns put GROUPBY before the filter. With ABIL_HAVING, WHERE
					// is swapped for HAVING so the filter can refer to the computed column
					// aliases, which WHERE cannot see.
					boolean case_cols = (QUERY_COLS.contains("CASE ") && QUERY_COLS.contains(" WHEN ") && QUERY_COLS.contains(" THEN "));
					if (case_cols) {
						if (ABIL_HAVING) RICERCA = RICERCA.replace(" WHERE ", " HAVING ");

						QUERY.append("SELECT ");
						QUERY.append(QUERY_COLS);
						QUERY.append(count);
						QUERY.append(" FROM " + TAB_NAME);
						QUERY.append(JOIN);
						QUERY.append(GROUPBY);
						QUERY.append(RICERCA);
						QUERY.append(ORDERBY);
						QUERY.append(LIMIT);
					} else {
						QUERY.append("SELECT ");
						QUERY.append(QUERY_COLS);
						QUERY.append(count);
						QUERY.append(" FROM " + TAB_NAME);
						QUERY.append(JOIN);
						QUERY.append(RICERCA);
						QUERY.append(GROUPBY);
						QUERY.append(ORDERBY);
						QUERY.append(LIMIT);
					}
				}

				System.out.println(QUERY);

				// Old listeners are removed so each run has exactly one cancel handler, bound to
				// this task's ret.
				for (ActionListener act : progress.btn_annulla.getActionListeners())
					progress.btn_annulla.removeActionListener(act);
				progress.btn_annulla.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {

								// Ignores further clicks once a cancel is in progress.
								if (progress.isCancel()) return;

								Object[] opt = { "    Si    ", "    No    "};
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
										JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
								if (retmsg != JOptionPane.YES_OPTION) return;

								// Removed before cancelling, so a second click cannot start a
								// second cancel.
								progress.btn_annulla.removeActionListener(this);
										
								progress.setCancel(true);
								try {
									// Cancelling the shared statement makes the running
									// executeQuery fail with a cancellation exception. The catch
									// below maps that to RET_CANCEL.
									st.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
							}
						});

				// Stops anything still running on the shared statement before reusing it for this
				// query.
				if (st != null) st.cancel();
				rs = Gest_Table.this.rs = st.executeQuery(QUERY.toString());
				boolean sposta_primo = false;
				if (rs != null) sposta_primo = rs.next();
				// An empty result returns RET_NODATA, which done() handles by clearing the table
				// and switching the form to the empty mode.
				if (!sposta_primo) return Globs.RET_NODATA;

				if (check_time) System.out.println("Gest_Table passo 3 = "+Globs.logdf.format(new Date()));
				
				if (progress.isCancel()) return Globs.RET_CANCEL;
				
				// Read from the current row, which rs.next() just moved to; every row carries the
				// same total.
				ROW_TOTAL = rs.getInt("totcount");
				
				table_model.addRowsFromRS(rs);

				if (check_time) System.out.println("Gest_Table passo 4 = "+Globs.logdf.format(new Date()));

			} catch (SQLException e) {
				// A cancelled statement is reported as a cancel, not an error. Streaming or
				// interruption messages are only logged, and the run ends as OK with whatever rows
				// were loaded.
				if (e instanceof MySQLStatementCancelledException) {
					return Globs.RET_CANCEL;
				} else {
					if (e.getMessage().contains("ResultsetRowsStreaming") || 
						e.getMessage().contains("Query execution was interrupted")) {
						Globs.gest_errore(null, e, true, false);
						return Globs.RET_OK;
					} else {
						Globs.gest_errore(null, e, true, true);
						return Globs.RET_ERROR;
					}
				}
			} finally {
				// The result set is closed here because addRowsFromRS has already copied its rows
				// into the model.
				try {
					if (rs != null)
						rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			return ret;
		}
		

		/**
		 * Runs on the event thread after doInBackground. get() returns its result code, or throws
		 * if the worker was cancelled or failed.
		 */
		@Override
		protected void done() {
			if (waitMode == 0 && progress != null) progress.finish();
			try {

				String ret = (String) get();

				// Done only after the first successful or failed load, because the columns can be
				// built only once NAME_COLS and LARGCOLS hold their final values.
				if (initTable) {

					initTable = false;

					table_model.sizeColumns();
					table_model.setHeaderNames();

					// find_mode 0 hides the search bar, 1 searches when the search button or Enter
					// is pressed, and 2 searches while the user types.
					if (find_mode == 0) {
						panel_ricerca.setVisible(false);
					} else if (find_mode == 1) {
						btn_ricpuli.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent arg0) {
										txt_ricerca.setText(Globs.DEF_STRING);
										txt_ricerca.requestFocusInWindow();
										ROW_POSITION = 0;
										// DIR -2 makes done() give focus back to the search field
										// instead of the table.
										execQuery(-2, null, Globs.MODE_VIS, true, false);
									}
								});
						btn_ricerca.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent arg0) {
										ROW_POSITION = 0;
										execQuery(0, null, Globs.MODE_VIS, true, false);
									}
								});
						// Enter in the field runs the same search as the search button.
						txt_ricerca.addKeyListener(new KeyAdapter() {
									public void keyReleased(KeyEvent e) {
									}

									public void keyTyped(KeyEvent e) {
									}

									public void keyPressed(KeyEvent e) {
										if (e.getKeyCode() == KeyEvent.VK_ENTER) {
											btn_ricerca.doClick();
										}
									}
								});

						// Kept in a field so doInBackground can take it off while it refills the
						// combo. When the ABILDEFCOLINDEX setting is present, the chosen column is
						// also saved as the default for this application.
						cmbricercalis = new ActionListener() {
									public void actionPerformed(ActionEvent arg0) {
										ROW_POSITION = 0;
										execQuery(-2, null, Globs.MODE_VIS, true, false);
										
										int abildefcolindex = Globs.chartoint(Gest_Lancio.getTmpFixValue(gl.confapp, "ABILDEFCOLINDEX", Gest_Lancio.PAR_VALUE));
										if (abildefcolindex != Globs.DEF_INT) {
											MyHashMap values = new MyHashMap();
											values.put("parapps_defcolric", cmb_ricerca.getSelectedIndex());
											Parapps.setRecord(context, gl.applic, values, true);
										}
									}
								};
						cmb_ricerca.addActionListener(cmbricercalis);

					} else if (find_mode == 2) {
						btn_ricerca.setVisible(false);
						btn_ricpuli.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent arg0) {
										txt_ricerca.setText(Globs.DEF_STRING);
										txt_ricerca.requestFocusInWindow();
										ROW_POSITION = 0;
										execQuery(-2, null, Globs.MODE_VIS, true, false);
									}
								});
						txt_ricerca.addFocusListener(new FocusListener() {
									public void focusLost(FocusEvent e) {
									}
									public void focusGained(FocusEvent e) {
										((MyTextField)e.getSource()).setCaretPosition(((MyTextField)e.getSource()).getText().length());
									}
								});
						txt_ricerca.addKeyListener(new KeyAdapter() {
							// A key release counts only after a press of the same key in this
							// field. This ignores releases whose press went to another component,
							// such as the key that moved the focus here.
							private KeyEvent press = null;
							public void keyPressed(KeyEvent e) {
								press = e;
							}
							public void keyReleased(KeyEvent e) {
								
								if (press != null && press.getKeyCode() == e.getKeyCode()) {
									press = null;
								} else return;
								
								// Keys with no character and action keys such as arrows or F-keys
								// don't change the text, so they don't reload the list.
								if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) return;
								
								if (e.isActionKey()) return;
								
								ROW_POSITION = 0; 
								// Enter reloads with DIR 0 and keeps the selected record; other
								// keys use DIR -2 and keep the focus in the field.
								if (e.getKeyCode() == KeyEvent.VK_ENTER) {
									execQuery(0, null, Globs.MODE_VIS, true, false);
								} else execQuery(-2, null, Globs.MODE_VIS, true, false);
								
								// Once the search field is empty again, the periodic refresh is
								// turned back on in case it was paused.
								if (txt_ricerca.getText().isEmpty() && task_updlist != null) task_updlist.setPause(false);
							}
						});

						cmbricercalis = new ActionListener() {
							public void actionPerformed(ActionEvent arg0) {
								ROW_POSITION = 0;
								execQuery(-2, null, Globs.MODE_VIS, true, false);

								int abildefcolindex = Globs.chartoint(Gest_Lancio.getTmpFixValue(gl.confapp, "ABILDEFCOLINDEX", Gest_Lancio.PAR_VALUE));
								if (abildefcolindex != Globs.DEF_INT) {
									MyHashMap values = new MyHashMap();
									values.put("parapps_defcolric", cmb_ricerca.getSelectedIndex());
									Parapps.setRecord(context, gl.applic, values, true);
								}
							}
						};
						cmb_ricerca.addActionListener(cmbricercalis);
					}

					if (btn_ricavanz.isVisible() != searchadv) btn_ricavanz.setVisible(searchadv);

				}

				// Refreshes the view from the rows loaded in the background, including on the
				// empty and cancel paths.
				table_model.fireTableDataChanged();

				// The reference count for the refresh Task is taken only when no one-time filter
				// was applied. DB_FILTRO is then cleared, so the temporary launch keys apply to
				// the first load only.
				if (Globs.checkNullEmpty(DB_FILTRO)) countRecords = ROW_TOTAL;
				DB_FILTRO = Globs.DEF_STRING;

				// Shows the visible range and the total. For example ROW_POSITION 20, 10 rows
				// shown and a total of 57 give "21 - 30 di 57".
				lbltab_pages.setText((ROW_POSITION + 1)+ " - "+ (ROW_POSITION + table.getRowCount())+ " di "+ (ROW_TOTAL));
				
				if (ret != null && ret.equals(Globs.RET_OK)) {

					if (check_time) System.out.println("Gest_Table passo 5 = "+Globs.logdf.format(new Date()));
					
					int numrow = -1;
					if (DIR == 0) {
						if (saverowsel != null) {
							if (tablekeys != null) {
								String key_old = Globs.DEF_STRING;
								MyHashMap tmprow;
								// The old and new keys are the key column values joined together.
								// For example keys id and year with values 5 and 2020 give
								// "52020". The first row whose key matches, ignoring case, is
								// selected.
								for (int numkey = 0; numkey < tablekeys.size(); numkey++) key_old += saverowsel.getString(tablekeys.get(numkey));
								for (int x=0; x < table_model.getRowCount(); x++) {
									tmprow = table_model.getRowAt(x);
									if (tmprow != null) {
										String key_new = Globs.DEF_STRING;
										for (int numkey = 0; numkey < tablekeys.size(); numkey++) key_new += tmprow.getString(tablekeys.get(numkey));
										if (!Globs.checkNullEmpty(key_old) && !Globs.checkNullEmpty(key_new)  && key_old.equalsIgnoreCase(key_new)) {
											numrow = x;
											break;
										}
									}
								}
							}
						} else numrow = Globs.DEF_INT;
					} else if (DIR == -2) {
						numrow = Globs.DEF_INT;
					} else if (DIR == -1) {
						numrow = Globs.DEF_INT;
					} else if (DIR == 1) {
						if (table.getRowCount() > 0) numrow = table.getRowCount() - 1;
					} else if (DIR == 2) {
						if (table.getRowCount() > 5) numrow = table.getRowCount() - 5;
					}
					
					// A valid explicit row overrides the row chosen from DIR.
					if (ROWSEL != null && ROWSEL.compareTo(Globs.DEF_INT) >= 0 && ROWSEL.compareTo(table.getRowCount()) < 0) numrow = ROWSEL;

					// -1 means no row was chosen (for example the key was not found), so the same
					// row number as before is used. The next lines clamp it into the new row
					// count.
					if (numrow == -1) numrow = saverownum;
					if (table.getRowCount() > 0) {
						if (numrow < 0) numrow = Globs.DEF_INT;
						if (numrow >= table.getRowCount()) numrow = table.getRowCount()-1;
						changeRowSel(numrow, savecolnum, false);
					}
					
					// Puts the horizontal scroll back, since reloading the data would otherwise
					// move it.
					table.scrollpane.getHorizontalScrollBar().setValue(savehscroll);
					
					if (check_time) System.out.println("Gest_Table passo 6 = "+Globs.logdf.format(new Date()));

					// The form is updated and the focus moved only once the table is inside a
					// window, because before that there is nothing on screen to focus.
					Window w = SwingUtilities.getWindowAncestor(table);
					if (w != null) {
						app.settacampi(OPENMODE, SETTAVAL);

						if (DIR == -2) {
							txt_ricerca.requestFocusInWindow();
						} else if (table.isEnabled()) table.requestFocusInWindow();
					}
					
					if (check_time) System.out.println("Gest_Table passo 7 = "+Globs.logdf.format(new Date()));
					
				} else {
					// Any result except RET_OK, including no data, cancel and error, clears the
					// rows and puts the form in its empty mode.
					table_model.delAllRow();
					app.settacampi(Globs.MODE_VIS_EMPTY, SETTAVAL);
				}
			} catch (InterruptedException e) {
				Globs.gest_errore(null, e, true, false);
			} catch (CancellationException e) {
				Globs.gest_errore(null, e, false, false);
			} catch (ExecutionException e) {
				Globs.gest_errore(null, e, true, false);
			} catch (IllegalArgumentException e) {
				Globs.gest_errore(null, e, true, false);
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				if (check_time) System.out.println("Gest_Table passo 8 = "+Globs.logdf.format(new Date()));
				
				// Cleared only if no newer task has replaced this one, so execQuery does not lose
				// track of a load that is still running.
				if (table_update == this) table_update = null;

				// The refresh timer starts after the first load and runs every Globs.FREQAGGLIST
				// milliseconds. It stays running until clearList or finalize cancels it.
				if (timer_updlist == null) {
					timer_updlist = new Timer();
					task_updlist = new Task();
					timer_updlist.schedule(task_updlist, 0, Globs.FREQAGGLIST);
				}
				
				if (check_time) System.out.println("Gest_Table FINE = "+Globs.logdf.format(new Date()));
			}
		}
		
		
		@Override
		protected void process(List<Object> messages) {
			try {
				
				if (waitMode != 0) return;

				if (progress != null) {
					String ret;
					for (int num=0; num<messages.size(); num++) {
						ret = (String)messages.get(num);
						progress.setmex(1, ret);
					}
				}
				return;
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
	}
	
	/**
	 * Label of the first year-combo item. Index 0 of that combo means no year filter, and
	 * annoquery is set to it for mail lists.
	 */
	public static String RICYEAR_ALL = "Tutti gli anni";
	/**
	 * Reference to the panel itself for use inside the anonymous listeners.
	 */
	private Gest_Table context = this;
	private Connection conn = null;
	private Application app = null;
	private Gest_Lancio gl = null;
	/**
	 * True until the first load finishes, then done() clears it.
	 */
	private boolean initTable = true;
	/**
	 * One scroll-insensitive, read-only Statement shared by every load, cancelled before each new
	 * query and closed in finalize.
	 */
	private Statement st = null;
	private ResultSet rs = null;
	private ArrayList<String> tablekeys = null;
	/**
	 * Year to preselect in the year combo, taken from the first date-like launch filter value.
	 */
	private String annoquery = null;
	public MyPanel panel_ricerca = null;
	public MyLabel lbl_ricerca = null;
	public MyButton btn_ricpuli = null;
	public MyTextField txt_ricerca = null;
	public MyButton btn_ricerca = null;
	public MyComboBox cmb_ricerca = null;
	public MyButton btn_ricavanz = null;
	private ActionListener cmbricercalis = null;
	public MyPanel panel_ricerca_year = null;
	public MyComboBox cmb_ricyear = null;
	
	private MyProgressPanel progress = null;
	private MyTable table = null;
	private MyTableModel table_model = null;
	public MyTask table_update = null;

	public MyLabel lbltab_pages = null;
	public MyButton btntab_first = null;
	public MyButton btntab_last = null;
	public MyButton btntab_prev = null;
	public MyButton btntab_next = null;

	/**
	 * Row count seen at the last unfiltered load; the refresh Task compares it with a new count to
	 * decide whether to reload.
	 */
	public Integer countRecords = null;
	public Timer timer_updlist = null;
	public Task task_updlist = null;
	/**
	 * Read by the selection listener; changeRowSel sets it to false for a moment so a programmatic
	 * selection can skip the form update.
	 */
	private boolean settacampi = true;
	/**
	 * Set when a column margin changes and cleared on header mouse release, after the new widths
	 * are copied into LARGCOLS.
	 */
	private boolean isColWidthChanged = false;
	private int ordercol = -1;
	private int find_mode = 0;
	private boolean searchadv = false;
	private int listsel_mode = 2;
	
	public ListParams LP = null;
	public String PRG_NAME = "";
	public String TAB_NAME = "";
	public String LISTNAME = null;
	public String TAB_KEY1 = null;
	public String TAB_KEY2 = null;
	public Integer[] LARGCOLS = null;
	public String[] NAME_COLS = null;
	public String[] DB_COLS = null;
	public String QUERY_COLS = "";
	public Boolean[] ORDER_COLS = null;
	public String WHERE = "";
	public String DB_FILTRO = "";
	public String JOIN = "";
	public String GROUPBY = "";
	public String ORDERBY = "";
	public String QUERYUNION = "";
	public String QUERYPERS = "";
	public int ROW_POSITION = 0;
	public int ROW_LIMIT = 0;
	public int ROW_TOTAL = 0;
	public int LARGFORM = 0;
	public boolean ABIL_HAVING = true;
	private Popup_Ricerca pop_ricerca = null;
	
	/**
	 * Static and only ever 0 here. A non-zero value would turn off the progress panel and its
	 * messages.
	 */
	private static int waitMode = 0;

	public Gest_Table(Application app, Connection conn, Gest_Lancio gl, ListParams lp) {
		this(app, conn, gl, lp, true);
	}

	/**
	 * Copies the list settings, adds the launch filters to WHERE and DB_FILTRO, builds the UI,
	 * creates the statement and wires the events. With a null ListParams it stops before building
	 * any UI. With a null connection the UI is built but no events are wired and no query runs.
	 */
	public Gest_Table(Application app, Connection conn, Gest_Lancio gl, ListParams lp, boolean execQuery) {
		
		this.app = app;
		this.conn = conn;
		this.gl = gl;
		find_mode = gl.find_mode;
		searchadv = gl.searchadv;

		if (lp == null) return;
		LP = lp;
		PRG_NAME = LP.PRG_NAME;
		TAB_NAME = LP.TAB_NAME;
		LISTNAME = LP.LISTNAME;
		TAB_KEY1 = LP.TAB_KEY1;
		TAB_KEY2 = LP.TAB_KEY2;
		LARGCOLS = LP.LARGCOLS;
		NAME_COLS = LP.NAME_COLS;
		DB_COLS = LP.DB_COLS;
		QUERY_COLS = LP.QUERY_COLS;
		ORDER_COLS = LP.ORDER_COLS;
		WHERE = LP.WHERE;
		DB_FILTRO = LP.DB_FILTRO;
		JOIN = LP.JOIN;
		GROUPBY = LP.GROUPBY;
		ORDERBY = LP.ORDERBY;
		QUERYUNION = LP.QUERYUNION;
		QUERYPERS = LP.QUERYPERS;
		ROW_LIMIT = LP.ROW_LIMIT;
		ROW_POSITION = LP.ROW_POSITION;
		LARGFORM = LP.LARGFORM;

		if (gl != null && gl.applic != null) {
			PRG_NAME = gl.applic;
		}

		// Fixed launch keys become lasting conditions in WHERE, one per operator and value pair,
		// each with its value quoted as a string literal.
		if (gl != null && gl.fixkeys != null) {
			if (WHERE == null) WHERE = Globs.DEF_STRING;
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0; x<tmp_vett.size(); x++) {
					if (annoquery == null) {
						// A value shaped like yyyy-mm-dd with a year above 1900 sets the year to
						// preselect. For example 2022-05-10 gives 2022. lastIndexOf at 7 rules out
						// values with more hyphens after the date.
						if (!Globs.checkNullEmpty(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) && tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].length() >= 10 && 
							tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].indexOf("-") == 4 &&
							tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].lastIndexOf("-") == 7) {
							int tmpanno = Globs.chartoint(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].substring(0, 4));
							if (tmpanno > 1900) {
								annoquery = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].substring(0, 4);
							}
						} else if (entry.getKey().equalsIgnoreCase("arcmail_id")) {
							annoquery = RICYEAR_ALL;
						}
					}
					WHERE += " @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + escapeLiteral(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) +"'";
				}
			}
		}

		// Temporary keys go into DB_FILTRO, which done() clears after the first load. Keys that
		// are also fixed keys are skipped, so no condition is added twice.
		if (gl != null && gl.tmpkeys != null) {
			for (Map.Entry<String, Object> entry : gl.tmpkeys.entrySet()) {
				if (gl.fixkeys != null && gl.fixkeys.containsKey(entry.getKey())) continue;
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0; x<tmp_vett.size(); x++) {
					if (annoquery == null) {
						if (!Globs.checkNullEmpty(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) && tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].length() >= 10 &&
							tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].indexOf("-") == 4 &&
							tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].lastIndexOf("-") == 7) {
							int tmpanno = Globs.chartoint(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].substring(0, 4));
							if (tmpanno > 1900) {
								annoquery = tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].substring(0, 4);
							}
						} else if (entry.getKey().equalsIgnoreCase("arcmail_id")) {
							annoquery = RICYEAR_ALL;
						}
					}
					DB_FILTRO += " @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + escapeLiteral(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) +"'";
				}
			}
		}
		
		try {
			initialize();
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
			return;
		}

		if (conn == null) {
			return;
		}

		try {
            st = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, true);
			return;
		}

		settaeventi();
		
		if (execQuery) execQuery(0, null, Globs.MODE_VIS, true, false);
	}
	
	/**
	 * Doubles backslashes and single quotes so the value can sit inside a single-quoted MySQL
	 * literal. A null value returns null.
	 */
	private static String escapeLiteral(String value) {
		if (value == null) return null;
		// backslashes are escape characters in MySQL string literals
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public MyTable getTable() {
		return table;
	}

	public MyTableModel getModel()
	{
		return table_model;
	}
	
	public MyHashMap getSelected() {
		return table_model.getRowAt(table.getSelectedRow());
	}

	/**
	 * Builds the date-range condition for the year chosen in the combo, or an empty string when
	 * the year panel is hidden or "all years" is selected. Only the listed tables have a known
	 * date column; any other table gets no filter.
	 */
	private String getQueryYear() {
		
		String query = Globs.DEF_STRING;
				
		if (panel_ricerca_year.isVisible() && cmb_ricyear.getSelectedIndex() > 0) {
			if (TAB_NAME.equalsIgnoreCase("tesdoc")) {
				if (cmb_ricyear.getSelectedItem().toString().startsWith("Oltre")) {
					// An "Oltre N" item means every date after year N, for example "Oltre 2023"
					// gives tesdoc_date > '2023-12-31'.
					query = " @AND tesdoc_date > '" + cmb_ricyear.getSelectedItem().toString().replace("Oltre ", "") + "-12-31'";
				} else query = " @AND tesdoc_date >= '" + cmb_ricyear.getSelectedItem().toString() + "-01-01'" +
							   " @AND " + "tesdoc_date" + " <= '" + cmb_ricyear.getSelectedItem().toString() + "-12-31'";
			} else if (TAB_NAME.equalsIgnoreCase("movmag")) {
				if (cmb_ricyear.getSelectedItem().toString().startsWith("Oltre")) {
					query = " @AND movmag_date > '" + cmb_ricyear.getSelectedItem().toString().replace("Oltre ", "") + "-12-31'";
				} else query = " @AND movmag_date >= '" + cmb_ricyear.getSelectedItem().toString() + "-01-01'" +
						       " @AND " + "movmag_date" + " <= '" + cmb_ricyear.getSelectedItem().toString() + "-12-31'";
			} else if (TAB_NAME.equalsIgnoreCase("effett")) {
				if (cmb_ricyear.getSelectedItem().toString().startsWith("Oltre")) {
					query = " @AND effett_date > '" + cmb_ricyear.getSelectedItem().toString().replace("Oltre ", "") + "-12-31'";
				} else query = " @AND effett_date >= '" + cmb_ricyear.getSelectedItem().toString() + "-01-01'" +
						       " @AND " + "effett_date" + " <= '" + cmb_ricyear.getSelectedItem().toString() + "-12-31'";
			} else if (TAB_NAME.equalsIgnoreCase("regcon")) {
				if (cmb_ricyear.getSelectedItem().toString().startsWith("Oltre")) {
					query = " @AND regcon_date > '" + cmb_ricyear.getSelectedItem().toString().replace("Oltre ", "") + "-12-31'";
				} else query = " @AND regcon_date >= '" + cmb_ricyear.getSelectedItem().toString() + "-01-01'" +
						       " @AND " + "regcon_date" + " <= '" + cmb_ricyear.getSelectedItem().toString() + "-12-31'";
			} else if (TAB_NAME.equalsIgnoreCase("movcon")) {
				if (cmb_ricyear.getSelectedItem().toString().startsWith("Oltre")) {
					query = " @AND movcon_date > '" + cmb_ricyear.getSelectedItem().toString().replace("Oltre ", "") + "-12-31'";
				} else query = " @AND movcon_date >= '" + cmb_ricyear.getSelectedItem().toString() + "-01-01'" +
						       " @AND " + "movcon_date" + " <= '" + cmb_ricyear.getSelectedItem().toString() + "-12-31'";
			} else if (TAB_NAME.equalsIgnoreCase("ivamov")) {
				if (cmb_ricyear.getSelectedItem().toString().startsWith("Oltre")) {
					query = " @AND ivamov_date > '" + cmb_ricyear.getSelectedItem().toString().replace("Oltre ", "") + "-12-31'";
				} else query = " @AND ivamov_date >= '" + cmb_ricyear.getSelectedItem().toString() + "-01-01'" +
						       " @AND " + "ivamov_date" + " <= '" + cmb_ricyear.getSelectedItem().toString() + "-12-31'";
			} else if (TAB_NAME.equalsIgnoreCase("arcmail")) {
				if (cmb_ricyear.getSelectedItem().toString().startsWith("Oltre")) {
					// This column holds date and time, so the range uses 00:00:00 and 23:59:59 to
					// cover whole days.
					query = " @AND arcmail_dtmail > '" + cmb_ricyear.getSelectedItem().toString().replace("Oltre ", "") + "-12-31 23:59:59'";
				} else query = " @AND arcmail_dtmail >= '" + cmb_ricyear.getSelectedItem().toString() + "-01-01 00:00:00'" +
						       " @AND " + "arcmail_dtmail" + " <= '" + cmb_ricyear.getSelectedItem().toString() + "-12-31 23:59:59'";
			} else if (TAB_NAME.equalsIgnoreCase("arcfel")) {
				if (cmb_ricyear.getSelectedItem().toString().startsWith("Oltre")) {
					query = " @AND arcfel_docdate > '" + cmb_ricyear.getSelectedItem().toString().replace("Oltre ", "") + "-12-31'";
				} else query = " @AND arcfel_docdate >= '" + cmb_ricyear.getSelectedItem().toString() + "-01-01'" +
						       " @AND " + "arcfel_docdate" + " <= '" + cmb_ricyear.getSelectedItem().toString() + "-12-31'";
			} else if (TAB_NAME.equalsIgnoreCase("log")) {
				if (cmb_ricyear.getSelectedItem().toString().startsWith("Oltre")) {
					query = " @AND log_periodo > '" + cmb_ricyear.getSelectedItem().toString().replace("Oltre ", "") + "-12-31 23:59:59'";
				} else query = " @AND log_periodo >= '" + cmb_ricyear.getSelectedItem().toString() + "-01-01 00:00:00'" +
						       " @AND " + "log_periodo" + " <= '" + cmb_ricyear.getSelectedItem().toString() + "-12-31 23:59:59'";
			}
		}
		return query;
	}
	
	/**
	 * Starts a reload. A load still running is stopped first by closing its result set, cancelling
	 * the statement and cancelling the worker. If cancel(true) returns false, because the worker
	 * has already finished, no new load starts. With wait, the caller is blocked and the task's
	 * state is checked every 10 ms until it is DONE.
	 */
	public void execQuery(int dir, Integer rowsel, int openmode, boolean settaval, boolean wait) {
		boolean esegui = true;
		if (table_update != null && !table_update.getState().equals(SwingWorker.StateValue.DONE)) {
			try {
				if (rs != null) rs.close();
				if (st != null) st.cancel();
			} catch (SQLException e) {
				Globs.gest_errore(null, e, true, false);
			}
			esegui = table_update.cancel(true);
		}
		if (esegui) {
			if (!wait) {
				table_update = new MyTask(dir, rowsel, openmode, settaval);
				// The worker is created now but started later on the event thread. The null check
				// covers the case where finalize cleared table_update first.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (table_update != null) table_update.execute();
					}
				});
			} else {
				table_update = new MyTask(dir, rowsel, openmode, settaval);
				table_update.execute();
				while (table_update != null && !table_update.getState().equals(SwingWorker.StateValue.DONE)) {
					try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
				}
			}
		}
	}
	
	/**
	 * Stops the periodic refresh and empties the table, the page label and the form.
	 */
	public void clearList() {
		if (timer_updlist != null) timer_updlist.cancel();
		timer_updlist = null;
		countRecords = Globs.DEF_INT;
		table_model.delAllRow();
		lbltab_pages.setText("0 - 0 di 0");
		app.settacampi(Globs.MODE_VIS_EMPTY, false);
	}

	/**
	 * Applies the saved layout for this program, table and list, if there is one. It sets the
	 * columns, widths, titles, sortability, join, page size, search mode, advanced search and form
	 * width. The layout is ignored when the names or sizes are empty or the two lists have
	 * different lengths.
	 */
	private void getParliste() {

		if (Globs.checkNullEmpty(PRG_NAME)) return;
		
		MyHashMap parliste = Parliste.findrecord(PRG_NAME, TAB_NAME, LISTNAME, 0, TAB_KEY1, TAB_KEY2);
		if (parliste != null) {
			if (parliste.getString("parliste_cols_name").isEmpty() ||
				parliste.getString("parliste_cols_size").isEmpty()) return;
			String[] cols_size = parliste.getString("parliste_cols_size").split("~");
			String[] cols_name = parliste.getString("parliste_cols_name").split("~");
			String[] cols_desc = parliste.getString("parliste_cols_desc").split("~");
			String[] cols_order = parliste.getString("parliste_cols_order").split("~");
			if (cols_size.length != cols_name.length) return;
			
			int numcols = cols_size.length;
			// With a saved layout, every column is selected and DB_COLS picks which ones are
			// shown.
			QUERY_COLS = "*";
			DB_COLS = new String[numcols];
			LARGCOLS = new Integer[numcols];
			NAME_COLS = new String[numcols];
			ORDER_COLS = new Boolean[numcols];
			MyHashMap titcols = null;
			for (int x=0; x<numcols; x++) {
				String coldb = cols_name[x];
				String tmp_coldb = coldb;
				// Table titles are looked up by the column name without its qualifier, for example
				// t.codice becomes codice.
				if (tmp_coldb.indexOf(".") != -1) tmp_coldb = coldb.substring(coldb.indexOf(".")+1);

				DB_COLS[x] = coldb;
				LARGCOLS[x] = Integer.valueOf(cols_size[x]);
				ORDER_COLS[x] = Globs.chartobool(cols_order[x]);

				String namecol = Globs.DEF_STRING;
				// Title order: the translated saved description, then the table's column title,
				// then the raw column name.
				if (namecol.isEmpty() && cols_desc != null) {
					if (x < cols_desc.length && !cols_desc[x].isEmpty()) {
						namecol =  Lang.traduci(cols_desc[x]);
					}
				}

				if (namecol.isEmpty()) {
					if (titcols == null) {
						// Fetched once, on the first column that needs it, then reused for the
						// rest.
						titcols = Tabtit.getTableColumns(parliste.getString("parliste_tabell"));
					}
					if (titcols != null && titcols.containsKey(tmp_coldb)) {
						namecol = titcols.getString(tmp_coldb);
					}
				}
				
				if (namecol.isEmpty()) {
					namecol = coldb;
				}

				if (!namecol.isEmpty()) NAME_COLS[x] = namecol;
			}
			if (!parliste.getString("parliste_joinpar").trim().isEmpty()) JOIN = parliste.getString("parliste_joinpar");
			// A saved limit of 0 keeps the page size from ListParams.
			if (parliste.getInt("parliste_row_limit").intValue() != 0) ROW_LIMIT = parliste.getInt("parliste_row_limit");
			find_mode = parliste.getInt("parliste_rictype").intValue();
			searchadv = parliste.getBoolean("parliste_searchadv").booleanValue();
			LARGFORM = parliste.getInt("parliste_wlista").intValue();
		}
	}

	/**
	 * Resets ORDERBY to the ListParams value and, when inverso is set, flips each comma-separated
	 * term. For example "a ASC, b" becomes "a DESC, b DESC". The Last button uses this to show the
	 * end of the list as the first page.
	 */
	public void setOrderBy(boolean inverso) {

		ORDERBY = LP.ORDERBY;

		if (!inverso)
			return;

		String[] tmp_orderby = ORDERBY.split(",", -1);
		if (tmp_orderby != null) {
			ORDERBY = "";
			for (int x = 0; x < tmp_orderby.length; x++) {
				if (tmp_orderby[x].contains(" ASC")) {
					tmp_orderby[x] = tmp_orderby[x].replace(" ASC", " DESC");
				} else if (tmp_orderby[x].contains(" DESC")) {
					tmp_orderby[x] = tmp_orderby[x].replace(" DESC", " ASC");
				} else
					tmp_orderby[x] += " DESC";

				if (x == tmp_orderby.length - 1)
					ORDERBY += tmp_orderby[x];
				else
					ORDERBY += tmp_orderby[x] + ",";
			}
		}
	}
	
	/**
	 * Selects a cell without the form update when settacampi is false, then turns the flag back on
	 * so user selections update the form again.
	 */
	public void changeRowSel(int rowIndex, int columnIndex, boolean settacampi) {
		if (rowIndex >= table.getRowCount())
			return;
		this.settacampi = settacampi;
		table.changeSelection(rowIndex, columnIndex, false, false);
		this.settacampi = true;
	}

	public void settaeventi() {
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Waits for the final event of a selection change and ignores selections
						// outside the loaded rows.
						if (e.getValueIsAdjusting()) return;
						if (table_model.getRowAt(table.getSelectedRow()) == null) return;
						if (settacampi) {
							app.settacampi(Globs.MODE_VIS, true);
						}
					}
				});

		this.table.addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent arg0) {

						// Page Up and Page Down on the table act as the previous and next page
						// buttons.
						if (arg0.getKeyCode() == KeyEvent.VK_PAGE_UP) {
							btntab_prev.doClick();
							arg0.consume();
						}
						else if (arg0.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
							btntab_next.doClick();
							arg0.consume();
						}
					}

					public void keyPressed(KeyEvent arg0) {
					}

					public void keyTyped(KeyEvent arg0) {
					}
				});

		this.table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
					public void columnMarginChanged(ChangeEvent e) {
						if (isColWidthChanged == true)
							return;
						isColWidthChanged = true;
					}

					public void columnAdded(TableColumnModelEvent arg0) {
					}

					public void columnMoved(TableColumnModelEvent arg0) {
					}

					public void columnRemoved(TableColumnModelEvent arg0) {
					}

					public void columnSelectionChanged(ListSelectionEvent arg0) {
					}
				});

		this.table.getTableHeader().addMouseListener(new MouseAdapter() {
					// Column widths are saved into LARGCOLS only after a resize, when the mouse is
					// released on the header, so a later sizeColumns keeps the user's widths.
					public void mouseReleased(MouseEvent evt) {
						if (isColWidthChanged == false)
							return;
						for (int x = 0; x < table.getColumnModel().getColumnCount(); x++) {
							if (x < LARGCOLS.length)
								LARGCOLS[x] = Integer.valueOf(table.getColumnModel().getColumn(x).getPreferredWidth());
						}
						isColWidthChanged = false;
					}

					public void mouseClicked(MouseEvent evt) {

						if (!table.getTableHeader().isEnabled())
							return;

						if (evt.getClickCount() == 1) {
							int col;
							TableColumnModel colModel;
							colModel = ((JTableHeader) evt.getSource()).getTable().getColumnModel();
							col = colModel.getColumnIndexAtX(evt.getX());
							// Sorting uses the column name without its table qualifier.
							if (col >= DB_COLS.length)
								return;
							String colsel = DB_COLS[col];
							if (colsel.indexOf(".") != -1) colsel = colsel.substring(colsel.indexOf(".")+1);
							
							// When ORDER_COLS is set, only columns marked true can sort. Without
							// it, a column can sort only if it is indexed in the main table or in
							// any LEFT JOIN table.
							if (ORDER_COLS != null) {
								if (col >= ORDER_COLS.length)
									return;
								if (!ORDER_COLS[col])
									return;
							} else {
								Boolean block = true;
								ArrayList<String> indexes = Globs.DB.getTableIndexes(TAB_NAME);
								if (indexes.contains(colsel)) block = false;
								if (!JOIN.isEmpty()) {
									ArrayList<String> table_join = new ArrayList<String>();
									// Takes each joined table name as the text between "LEFT JOIN
									// " and the next " ON ", for example " LEFT JOIN cli ON ..."
									// gives "cli". The search stops at the first index error.
									int iniz = JOIN.toUpperCase().indexOf("LEFT JOIN ",0) + 10;
									int fine = JOIN.toUpperCase().indexOf(" ON ",0);
									while (fine != -1) {
										try {
											table_join.add(JOIN.substring(iniz, fine));
											iniz = JOIN.toUpperCase().indexOf("LEFT JOIN ", fine+1) + 10;
											fine = JOIN.toUpperCase().indexOf(" ON ", fine+1);
										} catch (StringIndexOutOfBoundsException e) {break;}
									}
									for (int x=0; x<table_join.size(); x++) {
										indexes = Globs.DB.getTableIndexes(table_join.get(x));
										if (indexes.contains(colsel)) block = false;
									}
								}
								if (block) return;
							}

							ordercol = col;

							// Clicking toggles the direction: a current DESC sort becomes ASC and
							// anything else becomes DESC. This holds even when the clicked column
							// differs from the one sorted before.
							if (ORDERBY.contains(" DESC")) {
								ORDERBY = " ORDER BY " + colsel + " ASC";
							} else if (ORDERBY.contains(" ASC")) {
								ORDERBY = " ORDER BY " + colsel + " DESC";
							} else {
								ORDERBY = " ORDER BY " + colsel + " DESC";
							}
							execQuery(0, null, Globs.MODE_VIS, true, false);
						}
					}
				});

		this.btn_ricavanz.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {

						ArrayList<MyHashMap> old_vett = null;
						// The previous filter rows are passed back so the dialog opens with the
						// current advanced search.
						if (pop_ricerca != null) {
							old_vett = pop_ricerca.getFilterRows();
						}
						pop_ricerca = Popup_Ricerca.showDialog(context, conn, LP.TAB_NAME, old_vett);
						
						if (pop_ricerca == null) return;
						// The list reloads only when the dialog is confirmed; a new search starts
						// from the first page.
						if (!pop_ricerca.getReturn()) return;
						
						btn_ricavanz.setCircle(false);
						ROW_POSITION = 0;
						execQuery(0, null, Globs.MODE_VIS, true, false);
					}
				});

		this.btntab_first.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						setOrderBy(false);
						// First page with the normal order; DIR -1 selects Globs.DEF_INT after the
						// load.
						ROW_POSITION = 0;
						execQuery(-1, null, Globs.MODE_VIS, true, false);
					}
				});

		this.btntab_prev.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						// Steps back one page. For example, at position 100 with a limit of 50 it
						// moves to 50.
						if (ROW_POSITION > 0) {
							ROW_POSITION -= ROW_LIMIT;
							execQuery(-1, null, Globs.MODE_VIS, true, false);
						}
					}
				});

		this.btntab_next.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						// A next page is assumed only when the current page is full. For example,
						// 50 rows shown with a limit of 50 move the position from 0 to 50.
						if (table.getRowCount() == ROW_LIMIT) {
							ROW_POSITION += ROW_LIMIT;
							execQuery(-1, null, Globs.MODE_VIS, true, false);
						}
					}
				});

		this.btntab_last.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						setOrderBy(true);
						ROW_POSITION = 0;
						execQuery(-1, null, Globs.MODE_VIS, true, false);
					}
				});
	}

	/**
	 * Runs on the timer thread. While nothing is being searched, it counts the rows under the year
	 * filter and WHERE, and reloads the list when that count differs from countRecords.
	 */
	public class Task extends TimerTask {
		
		private boolean pause = false;
		
		public void run() {
			if (conn == null) return;
			// Skipped while a text or advanced search is active, because a reload would replace
			// the filtered results the user is looking at.
			if (!txt_ricerca.getText().isEmpty()) return;
			if (pop_ricerca != null && !pop_ricerca.getWhere().isEmpty()) return;
			if (table != null && table.isEnabled() && !pause) {
				int curr_countRecords = Globs.DB.countTab(conn, TAB_NAME, getQueryYear()+WHERE);
				if (countRecords != null && !countRecords.equals(curr_countRecords)) {
					countRecords = curr_countRecords;
					execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
		}
		
		public void setPause(boolean pause) {
			this.pause = pause;
		}
	}

	/**
	 * Holds the rows as maps keyed by DB column names, with one column per entry of NAME_COLS.
	 * DB_COLS[i] gives the key that column i reads.
	 */
	public class MyTableModel extends AbstractTableModel {

		private MyTable TABLE = null;

		private static final long serialVersionUID = 1L;

		private ArrayList<MyHashMap> vett = null;
		/**
		 * Metadata of the last result set, used by getValueAt to spot date and time columns.
		 */
		private ResultSetMetaData rsmd = null;

		public MyTableModel(MyTable table) {
			super();
			TABLE = table;
			if (TABLE != null) TABLE.setModel(this);
			init();
		}

		public void init() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		/**
		 * Rebuilds the columns from the model, applies a minimum of 50 and the widths in LARGCOLS,
		 * then scales every width by font size divided by 10. For example, a width of 100 with a
		 * 12-point font becomes 120.
		 */
		public void sizeColumns() {

			// Recreates the table's columns from getColumnCount, so all the width settings below
			// must come after it.
			super.fireTableStructureChanged();

			TableColumn column = null;
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				column = TABLE.getColumnModel().getColumn(x);
				column.setMinWidth(50);
				column.setWidth(50);
				if (x < LARGCOLS.length)
					column.setPreferredWidth(LARGCOLS[x].intValue());
			}

			int newsize = (table.getFont().getSize());
			double moltip = newsize / 10.0;
			for (int col = 0; col < table.getColumnModel().getColumnCount(); col++) {
				double colwidth = table.getColumnModel().getColumn(col).getPreferredWidth();
				colwidth = Globs.DoubleRound(colwidth * moltip, 0);
				table.getColumnModel().getColumn(col).setPreferredWidth((int)colwidth);
			}
		}

		/**
		 * Header titles are set after the structure change, because that change recreates the
		 * columns with the model's column names.
		 */
		public void setHeaderNames() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				if (x < NAME_COLS.length)
					table.getTableHeader().getColumnModel().getColumn(x).setHeaderValue(NAME_COLS[x]);
			}
			table.getTableHeader().repaint();
		}

		public int getColumnCount() {
			return (NAME_COLS == null ? 0 : NAME_COLS.length);
		}

		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		public ArrayList<MyHashMap> getRows() {
			return vett;
		}

		public MyHashMap getRowAt(int index) {
			if (vett == null)
				return null;
			if (index < 0 || index >= vett.size())
				return null;
			return vett.get(index);
		}

		/**
		 * Looks up by the model's column name, which is a display title from NAME_COLS.
		 * getColIndex below looks up by DB column name instead.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {

			int columnIndex = -1;
			for (int x = 0; x < DB_COLS.length; x++) {
				if (DB_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}

			return columnIndex;
		}

		/**
		 * The class is taken from the first row's value in that column, so the renderer follows
		 * the real data type. Object is used when there are no rows or the value is null.
		 */
		public Class getColumnClass(int columnIndex) {

			if (vett == null)
				return Object.class;
			if (columnIndex < 0 || columnIndex >= DB_COLS.length)
				return Object.class;

			if (vett.size() > 0 && vett.get(0).containsKey(DB_COLS[columnIndex])) {
				if (vett.get(0).get(DB_COLS[columnIndex]) != null) return vett.get(0).get(DB_COLS[columnIndex]).getClass();
				else return Object.class;
			} else return Object.class;
		}

		public String getColumnName(int columnIndex) {

			if (columnIndex < 0 || columnIndex > NAME_COLS.length)
				return Globs.DEF_STRING;
			else
				return NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= TABLE.getRowCount())
				return;
			if (col < 0 || col >= TABLE.getColumnCount())
				return;

			if (focustable) TABLE.requestFocusInWindow();

			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);

			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
		}

		/**
		 * Returns the JDBC type of a result column by its name, or null with no metadata or no
		 * match.
		 */
		private Integer getColType(String colname) {

			if (rsmd == null) return null;

			try {
				for (int i=1; i<=rsmd.getColumnCount(); i++) {
					if (rsmd.getColumnName(i).equals(colname)) return rsmd.getColumnType(i);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		/**
		 * Returns an empty string for rows or columns out of range or missing keys. String values
		 * of DATE, TIME or TIMESTAMP columns are converted to the display format; other values are
		 * returned as they are.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {

			Object ret = Globs.DEF_STRING;
			if (vett == null)
				return ret;
			if (rowIndex >= vett.size())
				return ret;
			if (columnIndex < 0 || columnIndex >= DB_COLS.length)
				return ret;

			String column = DB_COLS[columnIndex];
			if (vett.get(rowIndex).containsKey(column)) {
				Object value = vett.get(rowIndex).get(column);
				Integer int_val = Integer.valueOf(0);
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer)value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} else
					if (value instanceof Double) {
						double_val = (Double)value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} else
					if (value instanceof String) {
						str_val = (String)value;
						
						Integer coltype = getColType(column);
						if (coltype != null) {
							if (coltype.equals(java.sql.Types.DATE)) {
								ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, str_val);
							} else  if (coltype.equals(java.sql.Types.TIME)) {
								ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_TIME, str_val);								
							} else  if (coltype.equals(java.sql.Types.TIMESTAMP)) {
								ret = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, str_val);
							}
						} else ret = str_val;
					}
				}
			}
			return ret;
		}

		/**
		 * Writes into the row map, refreshes the whole table and then selects and focuses the
		 * edited cell again.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(DB_COLS[columnIndex], aValue);
			}
			super.fireTableDataChanged();

			setSelectedCell(rowIndex, columnIndex, true);
		}


		/**
		 * Keeps the metadata before the rows are copied out, because getValueAt needs it after the
		 * result set is closed.
		 */
		public void addRowsFromRS(ResultSet rs) {
			try {
				if (rs != null) rsmd = rs.getMetaData();
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
			vett = DatabaseActions.getArrayListFromRS(rs, null, true);
		}
		
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size())
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		/**
		 * A cell is editable only when its column has a cell editor set.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			if (rowIndex < 0 || vett == null)
				return false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null)
				return false;
			return true;
		}

	}

	/**
	 * Builds the layout: the table in the center, the search bars above it (year, then text, then
	 * column and advanced search), and the paging buttons below. The progress panel sits at the
	 * bottom of the outer panel.
	 */
	private void initialize() {

		this.setLayout(new BorderLayout());

		MyPanel panel_table = new MyPanel(this, BorderLayout.CENTER, new BorderLayout(), null);

		table = new MyTable(panel_table, BorderLayout.CENTER, null, JTable.AUTO_RESIZE_OFF,
							0, 0, listsel_mode);

		table_model = new MyTableModel(table);
						
		panel_ricerca = new MyPanel(panel_table, BorderLayout.NORTH, null, "");
		panel_ricerca.setLayout(new BoxLayout(panel_ricerca, BoxLayout.PAGE_AXIS));

		panel_ricerca_year = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		new MyLabel(panel_ricerca_year, 1, 0, "Anno", 4, null);
		cmb_ricyear = new MyComboBox(panel_ricerca_year, 10, null);
		// The "all years" item is index 0; partition years are added after it on the first load.
		cmb_ricyear.addItem(RICYEAR_ALL);
		panel_ricerca_year.setVisible(false);
		                 
		MyPanel panel_ricerca_1 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		lbl_ricerca = new MyLabel(panel_ricerca_1, 0, 0, "Ricerca", 2, null);
		btn_ricpuli = new MyButton(panel_ricerca_1, 12, 12, "no.png", null, "Annulla la ricerca corrente", 0);
		txt_ricerca = new MyTextField(panel_ricerca_1, 15, "W030", 
										"Inserisci il testo da ricercare. (Per la ricerca di una data \u00e8 necessario digitarla per intero Es.\"01/01/2000\")");
		txt_ricerca.setName("txt_ricerca");
		btn_ricerca = new MyButton(panel_ricerca_1, 0, 0, "search_r.png", null, "Inizia Ricerca", 0);

		MyPanel panel_ricerca_2 = new MyPanel(panel_ricerca, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
		cmb_ricerca = new MyComboBox(panel_ricerca_2, 25, null);
		cmb_ricerca.setToolTipText("Ricerca solo nella colonna specificata.");
		setComboRicCols(NAME_COLS);

		
		btn_ricavanz = new MyButton(panel_ricerca_2, 18, 18, "binocolo.png", null, "Ricerca avanzata", 0);

		int btn_width = 18, btn_height = 18;
		MyPanel panel_controls = new MyPanel(panel_table, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER, 5, 5), null);
		btntab_first = new MyButton(panel_controls, btn_width, btn_height,
								"toolbar" + Globs.PATH_SEP + "freccia_primo_blu.png", 
								null, "Primo", 0);
		btntab_prev = new MyButton(panel_controls, btn_width, btn_height,
								"toolbar" + Globs.PATH_SEP + "freccia_indietro_blu.png", 
								null, "Precedente", 0);
		lbltab_pages = new MyLabel(panel_controls, 1, 0, "", 0, null);
		btntab_next = new MyButton(panel_controls, btn_width, btn_height,
								"toolbar" + Globs.PATH_SEP + "freccia_avanti_blu.png",
								null, "Successivo", 0);
		btntab_last = new MyButton(panel_controls, btn_width, btn_height,
								"toolbar" + Globs.PATH_SEP + "freccia_ultimo_blu.png", 
								null, "Ultimo", 0);

		progress = new MyProgressPanel(null);

		add(progress, BorderLayout.SOUTH);

	}

	/**
	 * Refills the search-column combo with an "all columns" entry followed by each title. HTML
	 * tags are stripped and line breaks become spaces, so multi-line headers show on one line. The
	 * saved default column is restored only when it is in range and the ABILDEFCOLINDEX setting is
	 * present.
	 */
	private void setComboRicCols(String[] namecols) {
		if (cmb_ricerca.getItemCount() > 0) {
			cmb_ricerca.removeAllItems();
		}
		cmb_ricerca.addItem("Tutte le colonne");
		for (int x = 0;x < namecols.length;x++) {
			String tmp_namecols = namecols[x];
			tmp_namecols = tmp_namecols.replaceAll("<HTML>", "")
								.replaceAll("<html>", "")
								.replaceAll("</HTML>", "")
								.replaceAll("</html>", "");
			tmp_namecols = tmp_namecols.replaceAll("<br>", " ")
								.replaceAll("<BR>", " ");
			cmb_ricerca.addItem(tmp_namecols);
		}
		if (gl != null && gl.parapps != null &&
			gl.parapps.getInt("parapps_defcolric") >= 0 && gl.parapps.getInt("parapps_defcolric") < cmb_ricerca.getItemCount()) {
			int abildefcolindex = Globs.chartoint(Gest_Lancio.getTmpFixValue(gl.confapp, "ABILDEFCOLINDEX", Gest_Lancio.PAR_VALUE));
			if (abildefcolindex != Globs.DEF_INT) cmb_ricerca.setSelectedIndex(gl.parapps.getInt("parapps_defcolric"));
		}
	}

	/**
	 * Stops the refresh timer and task, closes the result set and statement, and drops references
	 * so the panel no longer drives reloads.
	 */
	public void finalize() {

		if (timer_updlist != null) timer_updlist.cancel();
		if (task_updlist != null) task_updlist.cancel();
		timer_updlist = null;
		task_updlist = null;

		table_update = null;

		try {
			if (rs != null) rs.close();
			if (st != null) st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		rs = null;
		st = null;

		table = null;
		table_model = null;

		gl = null;
		app = null;
		context = null;
	}
}
