package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import program.centricosto.Gest_Cencos;
import program.contabilitue0.Gest_Casrit;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabiva;
import program.db.generali.Causpagrit;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class mag0100 extends Application {

	// database connection
	public Connection conn = null;

	private MyTextField cell_casrit_code = null;
	private MyLabel lbl_riep_totrit = null;
	private MyLabel lbl_riep_totcas = null;

	public Doc_Form baseform = null;

	private Gest_Mag gestmag = null;
	private Gest_Casrit gestcpr = null;
	
	
	class MyTableCasritModel extends AbstractTableModel {

		private MyTableInput TABLE = null;

		// accetta valori e salva
		@Override
		public void setValueAt(Object value, int row, int col) {
			if (row < gestcpr.vett_casrit.size()) {
				gestcpr.vett_casrit.get(row).put(getColName(col), value);
			}
			// se cambio % IMP
			if (getColName(col).equalsIgnoreCase("casritmov_percimp")) {
				// Percentage of the document's taxable total. Example: with a total of 1000 and
				// 20%, imponib becomes 200. With aliqimp 20, importo becomes 40.
				Double impdoc = gestmag.calcola_piede_totimp(true);
				// A zero document total or a zero percentage leaves the row unchanged.
				if (!impdoc.equals(Globs.DEF_DOUBLE)) {
					if (!((Double) value).equals(Globs.DEF_DOUBLE)) {
						// calcola il nuovo imponibile
						gestcpr.vett_casrit.get(row).put("casritmov_imponib",
								Globs.DoubleRound(impdoc * ((Double) value) / 100, Main.gv.decconto));
						// se e' scelta un'aliquota importo
						if (!gestcpr.vett_casrit.get(row).getDouble("casritmov_aliqimp")
								.equals(Globs.DEF_DOUBLE))
							gestcpr.vett_casrit.get(row).put("casritmov_importo",
									Globs.DoubleRound(
											gestcpr.vett_casrit.get(row).getDouble("casritmov_imponib") * 
												gestcpr.vett_casrit.get(row).getDouble("casritmov_aliqimp") / 100,
												Main.gv.decconto));
					}
				}
			}
			// se cambio l'imponibile
			else
			if (getColName(col).equalsIgnoreCase("casritmov_imponib")) {
				// The percentage is kept as the derived value and rounded to 4 decimals. Example:
				// imponib 250 on a total of 1000 gives 25.0.
				Double impdoc = gestmag.calcola_piede_totimp(true);
				if (!impdoc.equals(Globs.DEF_DOUBLE)) {
					if (!((Double) value).equals(Globs.DEF_DOUBLE)) {
						// calcola la % (unica costante)
						gestcpr.vett_casrit.get(row).put("casritmov_percimp",
								Globs.DoubleRound(((Double) value) * 100 / impdoc, 4));
					}
				}
				// eventualmente calcola l'importo fisso
				if (!gestcpr.vett_casrit.get(row).getDouble("casritmov_aliqimp")
						.equals(Globs.DEF_DOUBLE))
					gestcpr.vett_casrit.get(row).put("casritmov_importo", Globs.DoubleRound(
								((Double) value) * gestcpr.vett_casrit.get(row).getDouble("casritmov_aliqimp") / 100,
								Main.gv.decconto));
			}
			// se cambio l'aliquota
			else
			if (getColName(col).equalsIgnoreCase("casritmov_aliqimp")) {
				// eventualmente calcola l'importo fisso
				if (!gestcpr.vett_casrit.get(row).getDouble("casritmov_imponib")
						.equals(Globs.DEF_DOUBLE)) {
					// Rates above 100 are capped at 100, both in the row and in the amount
					// computed here.
					Double percbase = ((Double) value);
					if (percbase.compareTo(100D)>0) {
						gestcpr.vett_casrit.get(row).put("casritmov_aliqimp", percbase=100D);
					}
					gestcpr.vett_casrit.get(row).put("casritmov_importo",
							Globs.DoubleRound(gestcpr.vett_casrit.get(row).getDouble("casritmov_imponib")
									* percbase / 100, Main.gv.decconto));
				}
			}
			// se cambio l'importo
			else
			if (getColName(col).equalsIgnoreCase("casritmov_importo")) {
				// calcola . . .
				if (!gestcpr.vett_casrit.get(row).getDouble("casritmov_imponib")
						.equals(Globs.DEF_DOUBLE)
						&& gestcpr.vett_casrit.get(row).getDouble("casritmov_aliqimp")
								.equals(Globs.DEF_DOUBLE)) {
					// ...le aliquote
					gestcpr.vett_casrit.get(row).put("casritmov_aliqimp",
							Globs.DoubleRound(((Double) value)
											/ gestcpr.vett_casrit.get(row).getDouble("casritmov_imponib") * 100, 4));
				}
				// ricalcola . . .
				else
				if (gestcpr.vett_casrit.get(row).getDouble("casritmov_imponib")
						.equals(Globs.DEF_DOUBLE)
						&& !gestcpr.vett_casrit.get(row).getDouble("casritmov_aliqimp")
								.equals(Globs.DEF_DOUBLE)) {
					// ...l'imponibile
					gestcpr.vett_casrit.get(row).put("casritmov_imponib",
							Globs.DoubleRound(((Double) value) * 100
										/ gestcpr.vett_casrit.get(row).getDouble("casritmov_aliqimp"),
										4));
				}
				// ricalcola . . .
				else
				if (!gestcpr.vett_casrit.get(row).getDouble("casritmov_imponib").equals(Globs.DEF_DOUBLE)
						&& !gestcpr.vett_casrit.get(row).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE)) {
					// ...le aliquote
					gestcpr.vett_casrit.get(row).put("casritmov_aliqimp",
							Globs.DoubleRound(((Double) value)
									/ gestcpr.vett_casrit.get(row).getDouble("casritmov_imponib") * 100, 4));
				}				
				// oppure le setta entrambe
				else {
					// When neither is set, the amount itself becomes the base at a 100% rate.
					gestcpr.vett_casrit.get(row).put("casritmov_imponib",(Double) value);
					gestcpr.vett_casrit.get(row).put("casritmov_aliqimp",100D);
				}
			}
			// causale pagamento ritenute
			else
			if (getColName(col).equalsIgnoreCase("casritmov_causpagrit")) {
				// trova la causale corrispondente
				ResultSet causpagrit = Causpagrit.findrecord((String) value);
				// An unknown code clears the field. The warning appears only when something was
				// actually typed.
				if (causpagrit != null) {
					try {
						// assegna la causale
						gestcpr.vett_casrit.get(row).put("casritmov_causpagrit",causpagrit.getString("causpagrit_code"));
						causpagrit.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					// causale non corretta
					if (!Globs.checkNullEmpty((String) value)) {
						Globs.mexbox(context, "Attenzione", "Causale pagamento ritenute per MODCU non valida!", JOptionPane.WARNING_MESSAGE);
					}
					gestcpr.vett_casrit.get(row).put("casritmov_causpagrit", Globs.DEF_STRING);
				}
			}
			// aliquota IVA
			else
			if (getColName(col).equalsIgnoreCase("casritmov_aliqiva")) {
				// trova l'aliquota corrispondente
				ResultSet tabiva = Tabiva.findrecord(conn, (String) value);
				if (tabiva != null) {
					try {
						// The VAT is derived only when both the rate and the row amount are
						// non-zero. Otherwise any earlier imposta stays as it was.
						if (tabiva.getDouble("tabiva_percaliq")!= Globs.DEF_DOUBLE) {
							if (!gestcpr.vett_casrit.get(row).getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE))
							gestcpr.vett_casrit.get(row).put("casritmov_imposta", 
									Globs.DoubleRound(gestcpr.vett_casrit.get(row).getDouble(
											"casritmov_importo")*tabiva.getDouble("tabiva_percaliq")/100,Main.gv.decconto));
						}
						tabiva.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					// aliquota non corretta
					if (!Globs.checkNullEmpty((String) value)) {
						Globs.mexbox(context, "Attenzione", "Aliquota IVA non valida!", JOptionPane.WARNING_MESSAGE);
					}
					// An invalid code clears both the code and the derived VAT.
					gestcpr.vett_casrit.get(row).put("casritmov_aliqiva", Globs.DEF_STRING);
					gestcpr.vett_casrit.get(row).put("casritmov_imposta", Globs.DEF_DOUBLE);
				}
			}
			// controllo conti
			else
			if (getColName(col).equalsIgnoreCase("casritmov_mastro")
						|| getColName(col).equalsIgnoreCase("casritmov_conto")
						|| getColName(col).equalsIgnoreCase("casritmov_sottoconto")) {
				// se uno solo e' uguale a zero li azzera
				if (gestcpr.vett_casrit.get(row).getInt("casritmov_mastro").equals(Globs.DEF_INT)
						|| gestcpr.vett_casrit.get(row).getInt("casritmov_conto").equals(Globs.DEF_INT)
						|| gestcpr.vett_casrit.get(row).getInt("casritmov_sottoconto").equals(Globs.DEF_INT)) {
					// The account is treated as a unit. If any of the three parts is zero, all
					// three are reset, so a partial code is never looked up.
					gestcpr.vett_casrit.get(row).put("casritmov_mastro",Globs.DEF_INT);
					gestcpr.vett_casrit.get(row).put("casritmov_conto",Globs.DEF_INT);
					gestcpr.vett_casrit.get(row).put("casritmov_sottoconto",Globs.DEF_INT);
				}
				// trova il sottoconto
				ResultSet pconti = Pconti.findrecord(conn,
										gestcpr.vett_casrit.get(row).getInt("casritmov_mastro"),
										gestcpr.vett_casrit.get(row).getInt("casritmov_conto"),
										gestcpr.vett_casrit.get(row).getInt("casritmov_sottoconto"),
										null);
				if (pconti != null) {
					try {
						gestcpr.vett_casrit.get(row).put("casritmov_sottoconto_desc",
																pconti.getString("pconti_descript"));
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						try {
							pconti.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} else {
					// All parts zero means no account was given, and this gets a different message
					// from a code that was not found.
					if (gestcpr.vett_casrit.get(row).getInt("casritmov_mastro").equals(Globs.DEF_INT) 
							&& gestcpr.vett_casrit.get(row).getInt("casritmov_conto").equals(Globs.DEF_INT)
							&& gestcpr.vett_casrit.get(row).getInt("casritmov_sottoconto").equals(Globs.DEF_INT)) {
						gestcpr.vett_casrit.get(row).put("casritmov_sottoconto_desc",
								Lang.traduci("Conto non specificato!"));
					} else {
						gestcpr.vett_casrit.get(row).put("casritmov_sottoconto_desc",
								Lang.traduci("Conto non valido o inesistente!"));
					}
				}
			}
			// ricalcola
			if (getColName(col).equalsIgnoreCase("casritmov_imponib") 
					|| getColName(col).equalsIgnoreCase("casritmov_aliqimp")
					|| getColName(col).equalsIgnoreCase("casritmov_importo")) {
				// Runs after the branch above, so the VAT line uses the already-adjusted base,
				// rate and amount.
				gestcpr.calcola_iva_riga(gestcpr.vett_casrit, row);
			}
			// aggiorna la tabella 
			super.fireTableDataChanged();
			// eventualmente calcola i totali
			check_update_totals();
			// ...imposta nuovamente la cella
			// per eliminare dubbi di inconsistenze
			// relative all'inserimento della riga
			setSelectedCell(row, col, false);
		}

		// aggiungi riga al vettore dati
		public void addRow(Integer numrow, ResultSet casrittab, MyHashMap values) {
			// se il vettore non e' gia' stato creato
			if (gestcpr.vett_casrit == null)
				gestcpr.vett_casrit = new ArrayList<MyHashMap>();
			// controllo se sono stati passati dei dati da inserire, nel caso...
			if (values == null)
				values = new MyHashMap();
			// ...valorizzo i parametri prima di aggiungere la riga
			values.put("casritmov_date", ((MyTextField) txt_vett.get("tesdoc_dtregcon")).getDateDB());
			// Every new row takes its registration date and number from the document header,
			// together with the current taxable total.
			values.put("casritmov_num", ((MyTextField) txt_vett.get("tesdoc_numregcon")).getInt());
			values.put("imponibile_casrit",gestmag.calcola_piede_totimp(true));
			// ... e aggiungo la riga
			Integer ret = gestcpr.add_casrit_row(null, false, numrow, casrittab, values);
			// A null result from add_casrit_row means no row was added, so the table and totals
			// are left untouched.
			if (ret==null)
				return;
			// salva le modifiche alla tabella
			if (numrow == null)
				super.fireTableRowsInserted(0, gestcpr.vett_casrit.size()-1);
			else
				super.fireTableRowsUpdated(numrow, numrow);
			// eventualmente calcola i totali
			check_update_totals();
			// posiziona il cursore se e' richiesto l'inserimento
			if (numrow == null)
				numrow = TABLE.getRowCount() - 1;
			// A blank row puts the editor on the code cell. A row loaded from a record moves
			// selection to the base column.
			if (casrittab == null) {
				TABLE.setRowSelectionInterval(numrow, numrow);
				TABLE.setColumnSelectionInterval(
						getColIndex("casritmov_code"), getColIndex("casritmov_code"));
				TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
				TABLE.editCellAt(numrow, getColIndex("casritmov_code"));
				cell_casrit_code.requestFocusInWindow();
			} else {
				TABLE.setColumnSelectionInterval(
						getColIndex("casritmov_imponib"), getColIndex("casritmov_imponib"));
			}
		}

		// duplica riga al vettore dati
		public void dupRow() {
			// verifica se e' selezionata una riga
			int rowindex = TABLE.getSelectedRow();
			if (TABLE.getRowCount() >= 0 && rowindex >= 0) {
				// se il contatore delle righe supera il limite
				if (TABLE.getRowCount() >= Gest_Cencos.MAX_CENCOS_ROWS) {
					Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				MyHashMap copy = new MyHashMap();
				// aggiunge la riga alla fine
				copy = (MyHashMap) gestcpr.vett_casrit.get(rowindex).clone();
				if (copy != null)
					gestcpr.vett_casrit.add(copy);
				// salvo le modifiche alla tabella
				super.fireTableRowsInserted(0, gestcpr.vett_casrit.size());
				// posiziona il cursore sulla nuova riga
				setSelectedCell((TABLE.getRowCount() - 1), 0, true);
				// eventualmente calcola il totale imponibile
				check_update_totals();
			} else {
				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		// cancella riga dal vettore dati
		public void delRow(int row) {
			// se sto editando una cella
			if (TABLE.isEditing() && TABLE.getCellEditor() != null)
				TABLE.getCellEditor().stopCellEditing();
			// cancella la riga selezionata dai vettori
			if (row < gestcpr.vett_casrit.size()) {
				// e la rimuove
				gestcpr.vett_casrit.remove(row);
				super.fireTableRowsDeleted(row, row);
			}
			// setta la cella sull'ultima riga nella colonna 0
			setSelectedCell((TABLE.getRowCount() - 1), 0, true);
			// eventualmente calcola il totale imponibile
			check_update_totals();
		}

		// cancella tutte le righe dal vettore dati
		public void delAllRow() {
			// azzero il vettore
			gestcpr.vett_casrit = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
			// eventualmente calcola il totale imponibile
			check_update_totals();
		}

		// controlla se deve aggiornare i totali
		public void check_update_totals() {
			Double totrit = Globs.DEF_DOUBLE;
			Double totcas = Globs.DEF_DOUBLE;
			// Type 0 rows add to the withholding total and type 1 rows to the other total. Any
			// other type is ignored.
			for (int x = 0; x < this.getRowCount(); x++) {
				MyHashMap row = getRowAt(x);
				// A missing row aborts the whole update, so the labels and footer keep their
				// previous values.
				if (row == null)
					return;
				if (row.getInt("casritmov_typemov").equals(0)) {
					totrit = totrit + row.getDouble("casritmov_importo");
				} else
				if (row.getInt("casritmov_typemov").equals(1)) {
					totcas = totcas + row.getDouble("casritmov_importo");
				}
			}
			lbl_riep_totrit.setText(Globs.convDouble(totrit, "###,##0.00", true));
			lbl_riep_totcas.setText(Globs.convDouble(totcas, "###,##0.00", true));
			// aggiorna il piede temporaneamente
			aggiorna_piede_totali(false);
		}

		// non modificare se non sono in mode_mod
		// ne' l'aliquota IVA sulle righe di tipo 0 o la causale sulle righe di tipo 1
		@Override
		public boolean isCellEditable(int row, int col) {
			// Editing is allowed only in modification mode and only on columns that have an
			// editor.
			if (baseform.getOpenMode() != Globs.MODE_MOD) {
				return false;
			}
			if (row >= 0 && gestcpr.vett_casrit != null) {
				if (TABLE.getColumnModel().getColumn(col).getCellEditor() == null)
					return false;
				MyHashMap myvet = getRowAt(row);
				if (myvet == null)
					return false;
				// A type 0 row cannot set a VAT rate, and a type 1 row cannot set a payment
				// reason.
				if (myvet.getInt("casritmov_typemov").equals(0)
						&& getColName(col).equalsIgnoreCase("casritmov_aliqiva"))
					return false;
				if (myvet.getInt("casritmov_typemov").equals(1)
						&& getColName(col).equalsIgnoreCase("casritmov_causpagrit"))
					return false;
				return true;
			}
			return false;
		}

		/**
		 * Euclid's algorithm. The result is the number of disjoint cycles the rotation splits
		 * into.
		 */
		private int gcd(int i, int j) {
			return (j == 0) ? i : gcd(j, i % j);
		}

		/**
		 * Rotates v[a, b) in place so that each element moves forward by shift positions, wrapping
		 * inside the window. It uses gcd(size, r) independent cycles and one temporary per cycle.
		 * Example: a=0, b=3, shift=2 gives r=1 and g=1, so [A,B,C] becomes [B,C,A].
		 */
		private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
			int size = b - a;
			int r = size - shift;
			int g = gcd(size, r);
			for (int i = 0; i < g; i++) {
				int to = i;
				MyHashMap tmp = v.get(a + to);
				// A negative shift makes r larger than size, and the modulo still gives a valid
				// index. Each cycle ends when it comes back to its starting offset i.
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					v.set(a + to, v.get(a + from));
					to = from;
				}
				v.set(a + to, tmp);
			}
		}

		// sposta riga tabella
		public void moveRow(int start, int end, int to) {
			// Shift the block start..end so that its first row lands on "to". The affected window
			// runs from the lower of start and to up to the last row the block touches, and that
			// window is rotated by numtrasl.
			int numtrasl = to - start;
			int p1 = 0;
			int p2 = 0;
			// calcola le posizioni
			if (numtrasl < 0) {
				p1 = to;
				p2 = end;
			} else {
				p1 = start;
				p2 = to + (end - start);
			}
			// rotate takes an exclusive end, hence p2 + 1. Example: moving row 2 to 0 gives
			// numtrasl = -2 and window 0..2, so rows [A,B,C] become [C,A,B].
			rotate(gestcpr.vett_casrit, p1, p2 + 1, numtrasl);
			super.fireTableRowsUpdated(p1, p2);
		}
	}
	
}
