package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;
import program.centricosto.Gest_Cencos;
import program.db.aziendali.Anapro;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Cencostabrg;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class mag0100 extends Application {

	public Connection conn = null;
	private MyTableCencosContiModel table_cencos_conti_model = null;

	public Doc_Form baseform = null;
	private Gest_Mag gestmag = null;

	class MyTableCencosContiModel extends AbstractTableModel {

		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett = null;

		public void aggiornaCencos(Integer rowIndex) {
			MyHashMap pconti = null;
			MyHashMap values = null;
			ArrayList<MyHashMap> vett_conti = null;
			ArrayList<MyHashMap> vett_cencos = null;

			// Nothing is done unless pardoc_abilcentricosto is 0 and pardoc_flagcontab is true for
			// the document type.
			if (gestmag.pardoc.getInt("pardoc_abilcentricosto").equals(0)==false ||
					gestmag.pardoc.getBoolean("pardoc_flagcontab")==false) {
				return;
			}

			// Cost-centre rows are rebuilt only in modify mode; in any other mode the table is
			// left untouched and no event is fired.
			if (baseform.getOpenMode() == Globs.MODE_MOD) {
				if (gestmag.vett_movmag  == null || gestmag.vett_movmag.size() == 0) {
					table_cencos_conti_model.delAllRow();
					check_update_totals();
					return;
				}

				/**
				 *  Prima azzero i totali di tutti i conti
				 */
				vett_conti = table_cencos_conti_model.getVett();
				// Amounts are reset in place rather than rows removed, so each account keeps its
				// vett_cencos list and its percentages survive the recount below.
				for (int x=0; x < vett_conti.size(); x++) {
					values = vett_conti.get(x);
					values.put("movcon_importo", Globs.DEF_DOUBLE);
				}

				/**
				 *  Totalizza i totali per conto
				 */
				for (int riga=0; riga < gestmag.vett_movmag.size(); riga++) {
					pconti = getPcontiRow(riga);
					if (pconti == null) {
						continue;
					}
					// Only accounts with pconti_typeco 3 or 4 take cost-centre allocation; rows on
					// other accounts add nothing to the totals.
					if (pconti.getInt("pconti_typeco").equals(3) == false &&
							pconti.getInt("pconti_typeco").equals(4) == false) {
						continue;
					}

					vett_conti = table_cencos_conti_model.getVett();
					int trovato = -1;
					for (int x=0; x < vett_conti.size(); x++) {
						if (vett_conti.get(x).getInt("movcon_mastro").equals(pconti.getInt("pconti_mastro")) &&
								vett_conti.get(x).getInt("movcon_conto").equals(pconti.getInt("pconti_conto")) &&
								vett_conti.get(x).getInt("movcon_sottoconto").equals(pconti.getInt("pconti_sottoconto"))) {
							trovato = x;
							break;
						}
					}
					values = null;
					if (trovato != -1) {
						values = vett_conti.get(trovato);
						// Each movement line adds its movmag_imponettiva to its account, rounded
						// to 2 decimals per step; for example 10.005 plus 5.10 gives 15.11.
						values.put("movcon_importo", Globs.DoubleRound(values.getDouble("movcon_importo") + gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"), 2));
						vett_conti.set(trovato, values);
					}
					else {
						values = new MyHashMap();
						values.put("movcon_riga", Globs.DEF_INT);
						values.put("movcon_mastro", pconti.getInt("pconti_mastro"));
						values.put("movcon_conto", pconti.getInt("pconti_conto"));
						values.put("movcon_sottoconto", pconti.getInt("pconti_sottoconto"));
						values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
						values.put("movcon_importo", gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"));
						values.put("pconti_typeco", pconti.getInt("pconti_typeco"));
						values.put("vett_cencos", new ArrayList<>());
						vett_conti.add(values);
					}
				}

				/**
				 * Se è selezionata una riga, aggiungo i centri di costo direttamente
				 */
				if (rowIndex != null) {
					// Run after the totals are complete, so the percentages computed in addCencos
					// use the full account amount and not a partial sum.
					addCencos(rowIndex);
				}

				/**
				 * Cancello i conti con importo = 0 e ricalcolo gli importi dei centri di costo
				 */
				vett_conti = table_cencos_conti_model.getVett();
				for (int x=0; x < vett_conti.size(); x++) {
					values = vett_conti.get(x);
					// An account whose total is back to exactly DEF_DOUBLE has no movement lines
					// left and is dropped; every other account has its cost-centre amounts rebuilt
					// from the stored percentages.
					if (values.getDouble("movcon_importo").equals(Globs.DEF_DOUBLE) == false) {
						vett_cencos = (ArrayList<MyHashMap>) values.getArrayList("vett_cencos");
						for (int y=0; y < vett_cencos.size(); y++) {
							// Amount = account total × percbase / 100, rounded to 2; for a total
							// of 200.00 and percbase 25 this gives 50.00.
							vett_cencos.get(y).put("cencosmov_importo", Globs.DoubleRound(values.getDouble("movcon_importo") * vett_cencos.get(y).getDouble("cencosmov_percbase") / 100, 2));
						}
						values.put("vett_cencos", vett_cencos);
					}
					else {
						// The index is moved back after the removal so the row that shifts into
						// position x is not skipped.
						vett_conti.remove(x);
						x--;
					}
				}

				super.fireTableDataChanged();
				setSelectedCell(0, 0, false );
				check_update_totals();
			}
		}

		public void addCencos(Integer rowIndex) {
			MyHashMap pconti = null;
			MyHashMap values = null;
			MyHashMap row = null;
			ArrayList<MyHashMap> vett_conti = null;
			ArrayList<MyHashMap> vett_cencos = null;

			if (gestmag.vett_movmag  == null || gestmag.vett_movmag.size() == 0) {
				return;
			}
			// The index must lie in the range from DEF_INT up to, but not including, the number of
			// movement lines; anything outside is ignored silently.
			if (rowIndex.compareTo(Globs.DEF_INT) < 0 || rowIndex.compareTo(gestmag.vett_movmag.size()) >= 0) {
				return;
			}
			// Only lines with movmag_typemov 0 get cost centres.
			if (gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(0) == false) {
				return;
			}

			pconti = getPcontiRow(rowIndex);
			if (pconti == null) {
				return;
			}
			if (pconti.getInt("pconti_typeco").equals(3) == false &&
					pconti.getInt("pconti_typeco").equals(4) == false) {
				setSelectedCell(0, 0, false);
				return;
			}

			ResultSet anapro = Anapro.findrecord(conn, gestmag.vett_movmag.get(rowIndex).getString("movmag_codepro"));
			if (anapro == null) {
				return;
			}

			try {
				// A product with neither a single cost centre nor a grouping has nothing to
				// allocate; the finally block still closes anapro.
				if (anapro.getString("anapro_cencostab").isEmpty() && anapro.getString("anapro_cencostabrg").isEmpty()) {
					return;
				}

				vett_conti = table_cencos_conti_model.getVett();

				int trovato = -1;
				for (int x = 0; x < vett_conti.size(); x++) {
					if (vett_conti.get(x).getInt("movcon_mastro").equals(pconti.getInt("pconti_mastro")) &&
							vett_conti.get(x).getInt("movcon_conto").equals(pconti.getInt("pconti_conto")) &&
							vett_conti.get(x).getInt("movcon_sottoconto").equals(pconti.getInt("pconti_sottoconto"))) {
						trovato = x;
						break;
					}
				}

				values = null;
				// Cost centres are added only to an account row that already exists; when no row
				// matches, nothing is added.
				if (trovato != -1) {
					/**
					 * Trovato conto
					 */
					values = vett_conti.get(trovato);

					vett_cencos = (ArrayList<MyHashMap>) values.getArrayList("vett_cencos");

					// The grouping takes precedence: when anapro_cencostabrg is set,
					// anapro_cencostab is not read.
					if (anapro.getString("anapro_cencostabrg").isEmpty() == false) {
						/**
						 * Ha il raggruppamento di ripartizione
						 */
						ResultSet cencostabrg = Cencostabrg.findrecord(conn, anapro.getString("anapro_cencostabrg"));

						if (cencostabrg != null) {
							// A grouping holds up to 20 slots, each a cost-centre code with its
							// own incidence percentage; empty slots are skipped.
							for (int x = 1; x <= 20; x++) {
								if (cencostabrg.getString("cencostabrg_codecosto_" + x).isEmpty() == false) {
									ResultSet cencostab = Cencostab.findrecord(conn, cencostabrg.getString("cencostabrg_codecosto_" + x));
									if (cencostab != null) {
										row = null;

										int checkCencos = -1;
										for (int y = 0; y < vett_cencos.size(); y++) {
											// Codes are compared ignoring case; a cost centre
											// already in the list is neither added twice nor
											// recomputed.
											if (vett_cencos.get(y).getString("cencosmov_codecosto").equalsIgnoreCase(cencostab.getString("cencostab_code"))) {
												checkCencos = y;
												break;
											}
										}

										if (checkCencos == -1) {
											Integer cencosmov_type = 0;
											// Accounts with typeco 4 produce cost-centre movements
											// of type 1, and all others produce type 0.
											if (pconti.getInt("pconti_typeco").equals(4)) {
												cencosmov_type = 1;
											}

											row = new MyHashMap();
											row.put("cencosmov_codecosto", cencostab.getString("cencostab_code"));
											row.put("cencosmov_desccosto", cencostab.getString("cencostab_descript"));
											row.put("cencosmov_dtcompetenzaini", ((MyTextField) txt_vett.get("tesdoc_dtregcon")).getText());
											row.put("cencosmov_dtcompetenzafin", ((MyTextField) txt_vett.get("tesdoc_dtregcon")).getText());
											row.put("cencosmov_mastro", values.getInt("movcon_mastro"));
											row.put("cencosmov_conto", values.getInt("movcon_conto"));
											row.put("cencosmov_sottoconto", values.getInt("movcon_sottoconto"));
											row.put("cencosmov_descsottoconto", values.getString("movcon_descsottoconto"));
											// The line amount is split by the slot's incidence
											// percentage, rounded to Main.gv.decconto decimals;
											// for example 300.00 at 40% gives 120.00.
											row.put("cencosmov_importo", Globs.DoubleRound(gestmag.vett_movmag.get(rowIndex).getDouble("movmag_imponettiva") * cencostabrg.getDouble("cencostabrg_percincid_" + x) / 100, Main.gv.decconto));
											row.put("cencosmov_type", cencosmov_type);
											row.put("cencosmov_noteriga", Globs.DEF_STRING);
											// With a zero account total percbase is left unset, so
											// that case never divides by zero.
											if (values.getDouble("movcon_importo").equals(Globs.DEF_DOUBLE) == false) {
												row.put("cencosmov_percbase", Globs.DoubleRound(row.getDouble("cencosmov_importo") / values.getDouble("movcon_importo") * 100, 6));
											}

											// Percentages of the existing cost centres are
											// recomputed against the current account total,
											// because that total may have grown since they were
											// stored.
											for (int y = 0; y < vett_cencos.size(); y++) {
												vett_cencos.get(y).put("cencosmov_percbase", Globs.DoubleRound(vett_cencos.get(y).getDouble("cencosmov_importo") / values.getDouble("movcon_importo") * 100, 6));
											}
											vett_cencos.add(row);
											values.put("vett_cencos", vett_cencos);
										}
										cencostab.close();
									}
								}
							}
							cencostabrg.close();
						}
					}
					else if (anapro.getString("anapro_cencostab").isEmpty() == false) {
						/**
						 * Ha un solo centro di costo
						 */
						ResultSet cencostab = Cencostab.findrecord(conn, anapro.getString("anapro_cencostab"));

						if (cencostab != null) {
							row = null;

							int checkCencos = -1;
							for (int y = 0; y < vett_cencos.size(); y++) {
								if (vett_cencos.get(y).getString("cencosmov_codecosto").equalsIgnoreCase(cencostab.getString("cencostab_code"))) {
									checkCencos = y;
									break;
								}
							}

							if (checkCencos == -1) {
								Integer cencosmov_type = 0;
								if (pconti.getInt("pconti_typeco").equals(4)) {
									cencosmov_type = 1;
								}

								row = new MyHashMap();
								row.put("cencosmov_codecosto", cencostab.getString("cencostab_code"));
								row.put("cencosmov_desccosto", cencostab.getString("cencostab_descript"));
								row.put("cencosmov_dtcompetenzaini", ((MyTextField) txt_vett.get("tesdoc_dtregcon")).getText());
								row.put("cencosmov_dtcompetenzafin", ((MyTextField) txt_vett.get("tesdoc_dtregcon")).getText());
								row.put("cencosmov_mastro", values.getInt("movcon_mastro"));
								row.put("cencosmov_conto", values.getInt("movcon_conto"));
								row.put("cencosmov_sottoconto", values.getInt("movcon_sottoconto"));
								row.put("cencosmov_descsottoconto", values.getString("movcon_descsottoconto"));
								// A single cost centre takes the whole line amount, not the
								// account total.
								row.put("cencosmov_importo", gestmag.vett_movmag.get(rowIndex).getDouble("movmag_imponettiva"));
								row.put("cencosmov_type", cencosmov_type);
								row.put("cencosmov_noteriga", Globs.DEF_STRING);
								if (values.getDouble("movcon_importo").equals(Globs.DEF_DOUBLE) == false) {
									row.put("cencosmov_percbase", Globs.DoubleRound(row.getDouble("cencosmov_importo") / values.getDouble("movcon_importo") * 100, 6));
								}

								for (int y = 0; y < vett_cencos.size(); y++) {
									vett_cencos.get(y).put("cencosmov_percbase", Globs.DoubleRound(vett_cencos.get(y).getDouble("cencosmov_importo") / values.getDouble("movcon_importo") * 100, 6));
								}
								vett_cencos.add(row);
								values.put("vett_cencos", vett_cencos);
							}
							cencostab.close();
						}
					}
				}
			}
			catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
			finally {
				try {
					anapro.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
			setSelectedCell(0, 0, false);
		}

		public void addRow(Integer numrow, MyHashMap rowvett) {
			// The check is strictly greater than, so the list can hold one row more than
			// MAX_CENCOS_ROWS before further adds are refused.
			if (vett.size() > Gest_Cencos.MAX_CENCOS_ROWS) {
				Globs.mexbox(context, "Attenzione", "Raggiunto il numero massimo di conti!", 1);
				return;
			}

			if (numrow == null) {
				vett.add(rowvett);
			}
			else {
				// With numrow given, the row at that index is replaced, so the index must already
				// exist; with null, the row is appended.
				vett.set(numrow, rowvett);
			}
			if (numrow == null) {
				// An append notifies every row from 0 to the end as inserted.
				super.fireTableRowsInserted(0, vett.size()-1);
			}
			else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
			check_update_totals();
		}

		public void delRow(int rowIndex) {
			if (TABLE.isEditing() && TABLE.getCellEditor() != null) {
				// Editing is stopped first so that a pending editor value is not written into a
				// row that has been removed or shifted.
				TABLE.getCellEditor().stopCellEditing();
			}
			// An index past the end is ignored, but totals are still refreshed.
			if (rowIndex < vett.size()) {
				vett.remove(rowIndex);
				super.fireTableRowsDeleted(rowIndex, rowIndex);
			}
			check_update_totals();
		}

		public void delAllRow() {
			// The list is replaced rather than cleared, so any earlier reference from getVett
			// keeps the old rows.
			vett = new ArrayList<>();
			super.fireTableDataChanged();
		}

		public void check_update_totals() {

		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (baseform.getOpenMode() != Globs.MODE_MOD) {
				return false;
			}
			if (rowIndex < 0 || vett == null) {
				return false;
			}
			// A column is editable only in modify mode and only when it has its own cell editor.
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) {
				return false;
			}
			return true;
		}
	}

}
