package program.contabilitue0;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import program.centricosto.Gest_Cencos;
import program.db.aziendali.Tabiva;
import program.db.generali.Causpagrit;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class con0000 extends Application {
	
	class MyTableCasritModel extends AbstractTableModel {

		private MyTableInput TABLE = null;
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < gestcpr.vett_casrit.size()) {
				gestcpr.vett_casrit.get(rowIndex).put(getColName(columnIndex), aValue);
			}
			if (getColName(columnIndex).equalsIgnoreCase("casritmov_percimp")) {
				Double impdoc = gestcon.calcola_reg_totimp();
				if (impdoc.equals(Globs.DEF_DOUBLE) == false && ((Double) aValue).equals(Globs.DEF_DOUBLE) == false) {
					// Percentage of the document's taxable total becomes this row's base, e.g. 20%
					// of 1000 gives 200; with a rate of 20 the amount is then 40.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_imponib", Globs.DoubleRound((((Double) aValue * impdoc)/100), Main.gv.decconto));
					if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE) == false) {
						gestcpr.vett_casrit.get(rowIndex).put("casritmov_importo", Globs.DoubleRound(((gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib") * gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp"))/100),Main.gv.decconto));
					}
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("casritmov_imponib")) {
				Double impdoc = gestcon.calcola_reg_totimp();
				if (impdoc.equals(Globs.DEF_DOUBLE) == false && ((Double) aValue).equals(Globs.DEF_DOUBLE) == false) {
					// The reverse of the percentage rule, e.g. 200 out of 1000 gives 20. It is
					// kept to 4 decimals and skipped when the total is zero, so there is no
					// division by zero.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_percimp", Globs.DoubleRound((((Double) aValue * 100)/impdoc), 4));
				}
				if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE) == false) {
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_importo", Globs.DoubleRound((((Double) aValue * gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp"))/100),Main.gv.decconto));
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("casritmov_aliqimp")) {
				if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib").equals(Globs.DEF_DOUBLE) == false) {
					Double percbase = (Double) aValue;
					// Rates above 100 are capped at 100, and the capped value is written back into
					// the row.
					if (percbase.compareTo(100D) > 0) {
						percbase = 100D;
						gestcpr.vett_casrit.get(rowIndex).put("casritmov_aliqimp", percbase);
					}
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_importo", Globs.DoubleRound(((gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib") * percbase)/100),Main.gv.decconto));
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("casritmov_importo")) {
				if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib").equals(Globs.DEF_DOUBLE) == false && gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE)) {
					// With only a base set, the amount fixes the rate, e.g. 40 on 200 gives 20.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_aliqimp", Globs.DoubleRound((((Double) aValue / gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib"))*100),4));
				}
				else if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib").equals(Globs.DEF_DOUBLE) && gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE) == false) {
					// With only a rate set, the amount fixes the base, e.g. 40 at 20 gives 200,
					// kept to 4 decimals.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_imponib", Globs.DoubleRound((((Double) aValue *100)/gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp")),4));
				}
				else if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib").equals(Globs.DEF_DOUBLE) == false && gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_aliqimp").equals(Globs.DEF_DOUBLE) == false) {
					// When both are set, the base wins and the rate is recalculated from it.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_aliqimp", Globs.DoubleRound((((Double) aValue / gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_imponib"))*100),4));
				}
				else {
					// With neither set, the amount is taken as the base at a 100 rate.
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_imponib", (Double) aValue);
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_aliqimp", 100D);
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("casritmov_causpagrit")) {
				ResultSet causpagrit = Causpagrit.findrecord((String) aValue);
				if (causpagrit != null) {
					try {
						// Stores the code as read from the record, not the raw input.
						gestcpr.vett_casrit.get(rowIndex).put("casritmov_causpagrit", causpagrit.getString("causpagrit_code"));
						causpagrit.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				else {
					// Empty input clears the field without a warning. Only non-empty unknown codes
					// warn.
					if (Globs.checkNullEmpty((String) aValue) == false) {
						Globs.mexbox(context, "Attenzione", "Causale pagamento ritenute per MODCU non valida!", JOptionPane.WARNING_MESSAGE);
					}
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_causpagrit", Globs.DEF_STRING);
				}
			}
			else if (getColName(columnIndex).equalsIgnoreCase("casritmov_aliqiva")) {
				ResultSet tabiva = Tabiva.findrecord(conn, (String) aValue);
				if (tabiva != null) {
					try {
						// Tax is worked out only when both the rate and the amount are non-zero.
						// Otherwise the previous tax stays.
						if (tabiva.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE) {					
							if (gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE) == false) {
								gestcpr.vett_casrit.get(rowIndex).put("casritmov_imposta", Globs.DoubleRound(((gestcpr.vett_casrit.get(rowIndex).getDouble("casritmov_importo") * tabiva.getDouble("tabiva_percaliq"))/100), Main.gv.decconto));				
							}
						}
						tabiva.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				else {
					if (Globs.checkNullEmpty((String) aValue) == false) {
						Globs.mexbox(context, "Attenzione", "Aliquota IVA non valida!", JOptionPane.WARNING_MESSAGE);
					}
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_aliqiva", Globs.DEF_STRING);
					gestcpr.vett_casrit.get(rowIndex).put("casritmov_imposta", Globs.DEF_DOUBLE);
				}
			}
			// Any change to base, rate or amount recomputes the row's VAT after the fields above
			// are settled.
			if (getColName(columnIndex).equalsIgnoreCase("casritmov_imponib") || 
				getColName(columnIndex).equalsIgnoreCase("casritmov_aliqimp") || 
				getColName(columnIndex).equalsIgnoreCase("casritmov_importo")) {
				gestcpr.calcola_iva_riga(gestcpr.vett_casrit, rowIndex);
			}
			super.fireTableDataChanged();
			check_update_totals();
			setSelectedCell(rowIndex, columnIndex, false);
		}

		public void addRow(Integer numrow, ResultSet casrittab, MyHashMap values) {

			if (gestcpr.vett_casrit == null) {
				gestcpr.vett_casrit = new ArrayList<MyHashMap>();
			}
			if (values == null) {
				values = new MyHashMap();
			}
			
			values.put("casritmov_date", ((MyTextField) txt_vett.get("regcon_date")).getDateDB());
			values.put("casritmov_num", ((MyTextField) txt_vett.get("regcon_num")).getInt());
			values.put("imponibile_casrit", gestcon.calcola_reg_totimp());

			// A null result aborts the add before any table event or total update.
			Integer ret = gestcpr.add_casrit_row(null, false, numrow, casrittab, values);
			if (ret == null) return;
			
			// A null row number means a new row was appended. Otherwise the given row was
			// refilled.
			if (numrow == null) {
				super.fireTableRowsInserted(0, gestcpr.vett_casrit.size()-1);
			}
			else {
				super.fireTableRowsUpdated(numrow, numrow);
			}
			check_update_totals();
			if (numrow == null) numrow = (TABLE.getRowCount()-1);
			// A blank row puts the user in the code cell. A row filled from a record goes to the
			// base column.
			if (casrittab == null) {
				TABLE.setRowSelectionInterval(numrow, numrow);
				TABLE.setColumnSelectionInterval(getColIndex("casritmov_code"), getColIndex("casritmov_code"));
				TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
				TABLE.editCellAt(numrow, getColIndex("casritmov_code"));
				cell_casrit_code.requestFocusInWindow();
			}
			else {
				TABLE.setColumnSelectionInterval(getColIndex("casritmov_imponib"), getColIndex("casritmov_imponib"));
			}
		}

		public void dupRow() {
			int rowIndex = TABLE.getSelectedRow();
			if (TABLE.getRowCount() >= 0 && rowIndex >= 0) {
				// The row cap is shared with the cost-centre rows limit.
				if (TABLE.getRowCount() >= Gest_Cencos.MAX_CENCOS_ROWS) {
					Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				MyHashMap copy = new MyHashMap();
				copy = (MyHashMap) gestcpr.vett_casrit.get(rowIndex).clone();
				if (copy != null) {
					// The copy is appended at the end, not next to the source row.
					gestcpr.vett_casrit.add(copy);
				}
				super.fireTableRowsInserted(0, gestcpr.vett_casrit.size());
				setSelectedCell((TABLE.getRowCount()-1), 0, true);
				check_update_totals();
			}
			else {
				Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", JOptionPane.WARNING_MESSAGE);
			}
		}
		
		public void delRow(int rowIndex) {
			// Editing is stopped first so a pending editor value is committed before the row is
			// removed.
			if (TABLE.isEditing() && TABLE.getCellEditor()!= null) {
				TABLE.getCellEditor().stopCellEditing();
			}
			if (rowIndex < gestcpr.vett_casrit.size()) {
				gestcpr.vett_casrit.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			setSelectedCell((TABLE.getRowCount()-1), 0, true);
			check_update_totals();
		}

		public void delAllRow() {
			gestcpr.vett_casrit = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, (TABLE.getRowCount()));			
		}
		
		public void check_update_totals() {
			Double totrit = Globs.DEF_DOUBLE;
			Double totcas = Globs.DEF_DOUBLE;
			for (int x=0; x < getRowCount(); x++) {
				MyHashMap row = getRowAt(x);
				// A null row stops the loop, and the labels keep their previous totals.
				if (row == null) return;
				// Type 0 adds into the first total and type 1 into the second. Other types are
				// counted in neither.
				if (row.getInt("casritmov_typemov").equals(0)) {
					totrit = totrit + row.getDouble("casritmov_importo");
				}
				else if (row.getInt("casritmov_typemov").equals(1)) {
					totcas = totcas + row.getDouble("casritmov_importo");	
				}
			}
			lbl_riep_totrit.setText(Globs.convDouble(totrit, "###,##0.00", true));
			lbl_riep_totcas.setText(Globs.convDouble(totcas, "###,##0.00", true));
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (baseform.getOpenMode() != Globs.MODE_MOD) return false;
			if (rowIndex < 0 || gestcpr.vett_casrit == null) return false;
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) return false;
			MyHashMap row = getRowAt(rowIndex);
			if (row == null) return false;
			// Type 0 rows never edit the VAT code, and type 1 rows never edit the payment reason.
			if (row.getInt("casritmov_typemov").equals(0) && 
				getColName(columnIndex).equalsIgnoreCase("casritmov_aliqiva"))
				return false;
			if (row.getInt("casritmov_typemov").equals(1) && 
				getColName(columnIndex).equalsIgnoreCase("casritmov_causpagrit"))
				return false;
			return true;
		}
		
		//Get greatest common divisor
		private int gcd(int i, int j) {
			return j == 0 ? i : gcd (j, i % j);
		}

		// Rotate the elements of a list from begin (inclusive) to finish (exclusive) by shift positions
		private void rotate(ArrayList<MyHashMap> list, int begin, int finish, int shift) {
			int size = finish - begin;
			int r = size - shift;
			int g = gcd (size, r);
			for (int i = 0; i < g; ++i) {
				int to = i;
				MyHashMap tmp = list.get(begin + to);
				// Every slot takes the element r ahead (mod size), i.e. shift behind. r exceeds
				// size for negative shifts, and the modulo still holds.
				for (int from = (to + r) % size; from != i; from = (to + r) % size) {
					list.set(begin + to, list.get(begin + from));
					to = from;
				}
				list.set(begin + to, tmp);
			}
		}

		public void moveRow(int start, int end, int to) {

			// Row start..end moves to to. Moving up rotates [to, end], and moving down rotates
			// [start, to+end-start]. For example, moving row 5 to 2 rotates rows 2..5 by -3.
			int shift = to - start;
			int first;
			int last;
			if (shift < 0) {
				first = to;
				last = end;
			}
			else {
				first = start;
				last = to + end - start;
			} 
			rotate(gestcpr.vett_casrit, first, last + 1, shift);
			super.fireTableRowsUpdated(first, last);
			
		}

	}

	public Connection conn = null;
	private MyTextField cell_casrit_code = null;
	private MyLabel lbl_riep_totrit = null;
	private MyLabel lbl_riep_totcas = null;
	public Gest_Form baseform = null;
	private Gest_Cont gestcon = null;
	private Gest_Casrit gestcpr = null;

}
