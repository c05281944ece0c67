package program.produzione;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Prodcomp;
import program.db.aziendali.Prodfasi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class prod0110 extends Application {

	public Connection conn = null;

	/**
	 * Every row added by this form is stored as phase 1.
	 */
	private static int NUMFASE = 1;

/**** INIZIO - VARIABILI ESSENZIALI ****/
/****/
/****/ private String progname = "prod0110";
/**** FINE - VARIABILI ESSENZIALI ****/

	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	public MyTableInputColumns table_corpo_model_col = null;
	private MyTextField cell_codepro = null;
	private MyTextArea cell_descpro = null;
	public Prod_Form baseform = null;
	public Gest_Prod gestprod = null;

	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
			if (!(arg0.getSource() instanceof MyTextField)) {
				return;
			}
			MyTextField obj = (MyTextField) arg0.getSource();
			// Yield is recalculated both on entering and on leaving the finished product code, so
			// it stays current after the code changes.
			if (obj == txt_vett.get("prodtes_procode")) {
				// aggiorno percentuale resa
				aggiorna_percresa();
			}
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			if (!(arg0.getSource() instanceof MyTextField)) {
				return;
			}
			MyTextField obj = (MyTextField) arg0.getSource();
			if (obj == txt_vett.get("prodtes_procode")) {
				// aggiorno percentuale resa
				aggiorna_percresa();
			}

			// setto lo scroll della textarea al top di quello che già c'era
			settaText(arg0.getComponent());
		}
	}

	class MyTableCorpoModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private MyHashMap prodfasi = null;

		public MyTableCorpoModel(MyTableInput table) {
			// costruttore
			gestprod.vett_prodmov = new ArrayList<MyHashMap>();
			this.TABLE = table;

			if (this.TABLE != null) {
				this.TABLE.setModel(this);
			}
			// The phase record is read once here and reused in every fornlotto lookup to exclude
			// its document code.
			prodfasi = Prodfasi.findrecord(conn);
		}

		// set the column widths
		public void sizeColumns() {
			// Widths come from LARGCOLS by data column position, so LARGCOLS needs at least as
			// many entries as there are columns.
			for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++) {
				table_corpo_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_corpo_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_corpo_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}

		public void aggiornaHeader() {
			for (int x = 0; x < table_corpo_model_col.getColumnCount(false); x++) {
				table_corpo_model_col.getColumn(x, false).setHeaderValue(getColumnName(x));
			}
			table_corpo.getTableHeader().repaint();
		}

		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return gestprod.vett_prodmov == null ? 0 : gestprod.vett_prodmov.size();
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

		public Integer getColIndexMod(String columnName) {
			// Converts the index in DATA_COLS to the model index; getColIndexVis converts it to
			// the visible index. Both start from -1 when the name is not found.
			return table_corpo_model_col.convColIndexMod(getColIndex(columnName));
		}

		public Integer getColIndexVis(String columnName) {
			return table_corpo_model_col.convColIndexVis(getColIndex(columnName));
		}

		public String getColName(int columnIndex) {
			if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			return Globs.DEF_STRING;
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if (gestprod.vett_prodmov == null) {
				return Object.class;
			}
			// The column class is taken from the value in the first row. It falls back to Object
			// when the list is empty or the value is null or missing.
			if (gestprod.vett_prodmov.size() > 0
					&& gestprod.vett_prodmov.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if (gestprod.vett_prodmov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
					return gestprod.vett_prodmov.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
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

		public void setSelectedCell(int row, int col, boolean focustable) {
			// Out-of-range cells are ignored, so callers can pass a search result or a computed
			// index without checking it first.
			if (row < 0 || row >= TABLE.getRowCount()) {
				return;
			}
			if (col < 0 || col >= TABLE.getColumnCount()) {
				return;
			}
			if (focustable) {
				baseform.setFocus(TABLE);
			}
			TABLE.setRowSelectionInterval(row, row);
			TABLE.setColumnSelectionInterval(col, col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}

		public void searchText(String text) {
			if (TABLE.getRowCount() == 0) {
				return;
			}
			boolean trovato = false;

			// get row to start search
			int rowIndex = TABLE.getSelectedRow();
			if (rowIndex == -1) {
				rowIndex = 0;
			}
			// The search starts from the row after the selection, so repeated calls move on to the
			// next match instead of finding the same row again.
			if (rowIndex + 1 < TABLE.getRowCount()) {
				rowIndex++;
			} else {
				rowIndex = 0;
			}
			int findrow = rowIndex;
			int findcol = 0;

			while (trovato == false) {
				// search in this row
				for (findcol = 0; findcol < (int) TABLE.getColumnCount(); findcol++) {
					// String.valueOf turns a null cell into "null", so the null test never rejects
					// a cell. The text is quoted, so regex characters in it match literally.
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if (strtable != null
							&& Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
						trovato = true;
						break;
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				}
				// next row
				findrow++;
				// The search wraps from the last row to row 0 and stops on coming back to the
				// start row, so each row is checked at most once per call.
				if (findrow == TABLE.getRowCount()) {
					findrow = 0;
				}
				if (findrow == rowIndex) {
					break;
				}
			}
		}

		public MyHashMap getRowAt(int rowIndex) {
			// Returns null past the end of the list instead of throwing.
			if (gestprod.vett_prodmov != null && rowIndex < gestprod.vett_prodmov.size()) {
				return gestprod.vett_prodmov.get(rowIndex);
			} else {
				return null;
			}
		}

		public void setRowAt(int rowIndex, MyHashMap row) {
			if (gestprod.vett_prodmov != null && rowIndex < gestprod.vett_prodmov.size()) {
				gestprod.vett_prodmov.set(rowIndex, row);
				super.fireTableRowsUpdated(rowIndex, rowIndex);
			} else {
				return;
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			Object value = null;

			if (gestprod.vett_prodmov == null || rowIndex < 0 || rowIndex >= gestprod.vett_prodmov.size()) {
				return ret;
			}
			if (TABLE.lp.DATA_COLS == null || columnIndex < 0 || columnIndex >= TABLE.lp.DATA_COLS.length) {
				return ret;
			}

			if (gestprod.vett_prodmov.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				value = gestprod.vett_prodmov.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				Integer int_val = 0;
				String str_val = "";
				if (value != null) {
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
					} else if (value instanceof String) {
						str_val = (String) value;
						try {
							int_val = Integer.valueOf(str_val);
						} catch (NumberFormatException e) {
						}
					}
					// typemov (tipo movimento)
					if (columnIndex == getColIndex("prodmov_typemov")) {
						// The stored typemov is shown as its label rather than its number. A
						// non-numeric string leaves int_val at 0, so it shows the first label.
						ret = GlobsProd.PRODMOV1_TYPEMOV_ITEMS[int_val];
					} else {
						ret = value;
					}
				}
			}
			return ret;
		}

		public void setValueVett(Object aValue, int rowIndex, String columnName) {
			if (gestprod.vett_prodmov != null && rowIndex >= 0 && rowIndex < gestprod.vett_prodmov.size()) {
				gestprod.vett_prodmov.get(rowIndex).put(columnName, aValue);
			} else {
				return;
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			String codepro = null;
			ResultSet anapro_destfinale = null;
			if (gestprod.vett_prodmov == null || rowIndex < 0 || rowIndex >= gestprod.vett_prodmov.size()) {
				return;
			}
			// -------------------------------------------------------------
			// codepro
			if (getColName(columnIndex).equals("prodmov_procode")) {
				codepro = (String) aValue;
				// Only rows with typemov 0 are checked against anapro. An unknown code is stored
				// as the default string, and an empty code leaves the row unchanged.
				if (gestprod.vett_prodmov.get(rowIndex).getInt("prodmov_typemov").equals(0)) {

					if (codepro == null || codepro.isEmpty()) {
						return;
					}
					// faccio la lettura da anapro
					anapro_destfinale = Anapro.findrecord(conn, codepro);
					if (anapro_destfinale == null) { // codice non presente
						aValue = Globs.DEF_STRING;
					}
				}
			}

			// setto il valore
			if (rowIndex < gestprod.vett_prodmov.size()) {

				gestprod.vett_prodmov.get(rowIndex).put(getColName(columnIndex), aValue);

			}

			// calcolo
			gestprod.calcola_importo_riga(gestprod.vett_prodmov, rowIndex, true);

			// setto la %resa
			if (getColName(columnIndex).equals("prodmov_codedep")
					|| getColName(columnIndex).equals("prodmov_quantita")
					|| getColName(columnIndex).equals("prodmov_numlotto")
					|| getColName(columnIndex).equals("prodmov_numpezzi")
					|| getColName(columnIndex).equals("prodmov_fornlotto")) {
				// calcolo le giacenze parziali/residue
				calcola_giacen(rowIndex, true);
			}
			// fornlotto
			if (getColName(columnIndex).equals("prodmov_fornlotto")) {

				// forncode = 0
				table_corpo_model.setValueAt(Globs.DEF_INT, rowIndex,
						table_corpo_model.getColIndex("prodmov_forncode"));
				if (!gestprod.vett_prodmov.get(rowIndex).getString("prodmov_fornlotto").isEmpty()) {
					ResultSet movmag = null;
					DatabaseActions tab_movmag = new DatabaseActions(context, conn, "movmag", progname, true, false,
							false);
					String where = Globs.DEF_STRING;
					// condizioni di base
					if (prodfasi != null && !prodfasi.getString("prodfasi_doccode").isEmpty()) {
						where = where.concat(" @AND movmag_code <> '" + prodfasi.getString("prodfasi_doccode") + "'");
					}
					// stesso terzista
					where = where.concat(" @AND movmag_typesogg = 1");
					// cliforcode <> 0
					where = where.concat(" @AND movmag_cliforcode <> 0");
					// stesso prodotto
					if (!gestprod.vett_prodmov.get(rowIndex).getString("prodmov_procode").isEmpty()) {
						where = where.concat(" @AND movmag_codepro = '"
								+ gestprod.vett_prodmov.get(rowIndex).getString("prodmov_procode").replace("'", "''") + "'");
					}
					// stesso deposito
					if (!gestprod.vett_prodmov.get(rowIndex).getString("prodmov_codedep").isEmpty()) {
						where = where.concat(" @AND movmag_codedep = '"
								+ gestprod.vett_prodmov.get(rowIndex).getString("prodmov_codedep").replace("'", "''") + "'");
					}
					// fornlotto
					where = where.concat(
							" @AND movmag_numlotto = '" + gestprod.vett_prodmov.get(rowIndex).getString("prodmov_fornlotto").replace("'", "''") + "'");

					// aggiusto la where
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");

					// ordino
					String query = "SELECT * FROM movmag" + where + " ORDER BY " + "movmag_date" + " DESC"
							+ " LIMIT 1";

					// eseguo la query
					movmag = tab_movmag.selectQuery(query);
					if (movmag != null) {
						try {
							if (movmag.getInt("movmag_cliforcode") != 0) {
								// forncode
								if (table_corpo_model.getColIndex("prodmov_forncode") != -1) {
									// Setting forncode through setValueAt, not the map, runs the
									// forncode branch, which looks up and fills the supplier name.
									table_corpo_model.setValueAt(movmag.getInt("movmag_cliforcode"), rowIndex,
											table_corpo_model.getColIndex("prodmov_forncode"));
								}
								// imp.netto
								if (table_corpo_model.getColIndex("prodmov_preznettiva") != -1) {
									if (movmag.getDouble("movmag_preznettiva") != Globs.DEF_DOUBLE) {
										table_corpo_model.setValueAt(movmag.getDouble("movmag_preznettiva"), rowIndex,
												table_corpo_model.getColIndex("prodmov_preznettiva"));
										// Recalculates the row amount after the net price taken
										// from the movement has replaced the old one.
										gestprod.calcola_importo_riga(gestprod.vett_prodmov, rowIndex, true);	
									}
								}
							}
						} catch (SQLException e1) {
							e1.printStackTrace();
						} finally {
							try {
								movmag.close();
							} catch (SQLException e1) {
								e1.printStackTrace();
							}
						}
					}

				} 
			}

			// forncode
			if (getColName(columnIndex).equals("prodmov_forncode")) {
				ResultSet clifor = null;
				if (!gestprod.vett_prodmov.get(rowIndex).getInt("prodmov_forncode").equals(Globs.DEF_INT)) {
					clifor = Clifor.findrecord(conn, Clifor.TYPE_FOR,
							gestprod.vett_prodmov.get(rowIndex).getInt("prodmov_forncode"));
					// A placeholder is set before the lookup, so a code missing from clifor shows
					// the placeholder rather than an old name.
					gestprod.vett_prodmov.get(rowIndex).put("prodmov_forndesc", Globs.STR_NODATA);
					if (clifor != null) {
						try {
							gestprod.vett_prodmov.get(rowIndex).put("prodmov_forndesc", clifor.getString("clifor_ragsoc"));
							clifor.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} else {
					gestprod.vett_prodmov.get(rowIndex).put("prodmov_forndesc", Globs.DEF_STRING);
				}
			}

			// aggiorno la riga
			super.fireTableRowsUpdated(rowIndex, rowIndex);

			// check_update_totals
			check_update_totals();
		}

		public void addRow(boolean insert, Integer numrow, Integer typemov, ResultSet anapro, MyHashMap values) {

			// prodotto finito
			if (((MyTextField) txt_vett.get("prodtes_procode")).getText().isEmpty()) {

				// messaggio
				Globs.mexbox(context, "Attenzione", "Prodotto finito non selezionato!", JOptionPane.WARNING_MESSAGE);

				// setto il cursore sul codice prodotto
				baseform.setFocus((Component) txt_vett.get("prodtes_procode"));
				return;
			}

			// verifico il prodotto finito sulla tabella dei componenti
			ResultSet rs = Prodcomp.findrecord(conn, ((MyTextField) txt_vett.get("prodtes_procode")).getText());
			if (rs == null) {

				// messaggio
				Globs.mexbox(context, "Attenzione",
						"Non è presente il prodotto finito nella tabella dei componenti, per il calcolo della resa!",
						JOptionPane.WARNING_MESSAGE);

				// setto il cursore sul codice prodotto
				baseform.setFocus((Component) txt_vett.get("prodtes_procode"));
				return;
			} else {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// typemov (tipo movimento)
			if (typemov == null) {
				typemov = 0;
			}
			// mi creo l'hashmap campi da aggiungere
			if (values == null) {
				values = new MyHashMap();
			}

			// dtlottoapert = dtlottoapert
			values.put("prodmov_dtlottoapert", ((MyTextField) txt_vett.get("prodtes_dtlottoapert")).getDateDB());

			// numlotto = numlotto
			values.put("prodmov_numlotto", ((MyTextField) txt_vett.get("prodtes_numlotto")).getInt());

			// numfase
			values.put("prodmov_numfase", NUMFASE);

			// typemov
			values.put("prodmov_typemov", typemov);

			// add prodmov_row
			Integer ret = gestprod.add_prodmov_row(insert, numrow, anapro, values);
			if (ret == null) {
				return;
			}
			// aggiorno la riga
			if (numrow != null && !insert) {
				// A replaced row only needs an update event. An insert or append refreshes the
				// whole range, because rows after the insertion point shift.
				super.fireTableRowsUpdated(numrow, numrow);
			} else {
				super.fireTableRowsInserted(0, gestprod.vett_prodmov.size() - 1);
			}

			// check_update_totals
			check_update_totals();

			// set focus on table
			TABLE.requestFocusInWindow();
			// se numrow==null seleziono la riga appena inserita
			if (numrow == null) {
				// With no row number the row was appended, so the last table row is the new one.
				numrow = TABLE.getRowCount() - 1;
			}
			// se anapro==null setto il cursore (sendtab) sul codice articolo/prodotto
			if (anapro == null) { 
				TABLE.setRowSelectionInterval(numrow, numrow);
				// For type 1 rows editing starts on the description, and for the other types it
				// starts on the product code.
				if (typemov.equals(1)) {
					TABLE.setColumnSelectionInterval(getColIndex("prodmov_prodesc"), getColIndex("prodmov_prodesc"));
					TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
					TABLE.editCellAt(numrow, getColIndex("prodmov_prodesc"));
					cell_descpro.requestFocusInWindow();
				} else {
					TABLE.setColumnSelectionInterval(getColIndex("prodmov_procode"), getColIndex("prodmov_procode"));
					TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
					TABLE.editCellAt(numrow, getColIndex("prodmov_procode"));
					cell_codepro.requestFocusInWindow();
				}
			} else { // se anapro != null setto il cursore sulla colonna quantità
				// Unlike the other selections here, this one uses the visible column index.
				TABLE.setColumnSelectionInterval(getColIndexVis("prodmov_quantita"), getColIndexVis("prodmov_quantita"));

				// calcolo le giacenze parziali/residue
				calcola_giacen(numrow, true);

				// -----------------------
				// cerco il lotto valido
				// -----------------------
				ResultSet gialot = null;
				try {
					// inizializzo la tabella
					DatabaseActions tab = new DatabaseActions(context, conn, "gialot", null);
					// inizializzo la where
					String where = Globs.DEF_STRING;
					// stesso prodotto
					where = where
							.concat(" @AND gialot_codepro = '" + gestprod.vett_prodmov.get(numrow).getString("prodmov_procode").replace("'", "''") + "'");
					// stesso deposito
					where = where.concat(" @AND gialot_codedep = '" + gestprod.vett_prodmov.get(numrow).getString("prodmov_codedep").replace("'", "''") + "'");
					// lotto presente
					where = where.concat(" @AND gialot_numlotto <> '" + Globs.DEF_STRING + "'");
					// giacenza positiva
					where = where.concat(" @AND ROUND(gialot_giacatt, 3) > 0");
					// escludo i lotti già in uso per lo stesso prodotto in questa produzione
					for (int x = 0; x < gestprod.vett_prodmov.size(); x++) {
						// delle righe escluso quella in cui sono
						if (x != numrow && !gestprod.vett_prodmov.get(x).getString("prodmov_fornlotto").isEmpty()) {
							// se il codepro era uguale al prodotto in cui sono
							if (gestprod.vett_prodmov.get(x).getString("prodmov_procode")
									.equals(gestprod.vett_prodmov.get(numrow).getString("prodmov_procode"))) {
								// escludo questa riga dalla ricerca
								where = where.concat(
										" @AND gialot_numlotto <> '" + gestprod.vett_prodmov.get(x).getString("prodmov_fornlotto").replace("'", "''") + "'");
							}
						}
					}
					// aggiusto la where
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");

					// query + ordinamento
					String query = "SELECT * FROM gialot" + where + " ORDER BY " + "gialot_ultdtcar" + " ASC";
					// eseguo la query
					gialot = tab.selectQuery(query);
					if (gialot != null) {
						// Going through setValueAt runs the fornlotto branch, which also fills the
						// supplier and price from the last matching movement.
						setValueAt(gialot.getString("gialot_numlotto"), numrow, table_corpo_model.getColIndex("prodmov_fornlotto"));
						setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, gialot.getString("gialot_scadenza")), numrow, table_corpo_model.getColIndex("prodmov_fornlottscad"));
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				} finally {
					try {
						if (gialot != null) {
							gialot.close();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				try {
					// The anapro result set passed in is closed here, so the caller must not use
					// it after addRow.
					anapro.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
