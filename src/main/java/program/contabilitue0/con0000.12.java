package program.contabilitue0;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/*
 * Table model that edits the accounting movement rows: it updates values,
 * adds, duplicates and removes rows, and keeps the row totals in step.
 */
public class con0000 extends Application {
  public Connection conn = null;
  private MyTableInput table_movcon = null;
  private MyTextField txt_iva_totreg = null;
  public Gest_Form baseform = null;
	private Gest_Cont gestcon = null;
	private MyTableCencosContiModel table_cencos_conti_model = null;
	boolean check_titposs = false;
	/**
	 * Table model over gestcon.vett_movcon. Each row is a MyHashMap keyed by column name.
	 */
	class MyTableCorpoModel extends AbstractTableModel {
		private MyTableInput TABLE = null;
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			MyHashMap  	row = gestcon.vett_movcon.get(rowIndex);
			if(row == null) return;
			// The previous amount is read before the put below overwrites it, so the side switch
			// further down can compare old and new.
			Double oldimp = Globs.DEF_DOUBLE;
			if(getColName(columnIndex).equalsIgnoreCase("importo_dare") ||
				 getColName(columnIndex).equalsIgnoreCase("importo_avere")) {
					oldimp = row.getDouble(getColName(columnIndex));					
				}
			if(rowIndex < gestcon.vett_movcon.size()) 
				row.put(getColName(columnIndex),aValue);
			// Account lookups and the debit/credit logic run only in this open mode. In any other
			// mode the value is stored and the totals are refreshed.
			if(baseform.getOpenMode() == Globs.MODE_MOD) {					
					if(getColName(columnIndex).equals("movcon_mastro")
					|| getColName(columnIndex).equals("movcon_conto") 
					|| getColName(columnIndex).equals("movcon_sottoconto")) {
							try {
								// Type 2 is looked up in Pconti by mastro, conto and sottoconto.
								// Any other type is looked up in Clifor by type and sottoconto.
								if(row.getInt("movcon_tipoconto") == 2) {
									ResultSet pconti = Pconti.findrecord(conn, row.getInt("movcon_mastro"), row.getInt("movcon_conto"), row.getInt("movcon_sottoconto"), null);
									if(pconti != null) {
										row.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
										addCencos(rowIndex);
									}
									else row.put("movcon_descsottoconto", Lang.traduci("Conto inesistente!"));
								}
								else {
									ResultSet clifor = Clifor.findrecord(conn, row.getInt("movcon_tipoconto"), row.getInt("movcon_sottoconto"));
									if(clifor != null) {
										// An inactive subject resets the whole account key and the
										// description, so the row keeps no partial reference.
										if(clifor.getInt("clifor_status") == Clifor.STATUS_NONATT) {
											Globs.mexbox(context, "Attenzione", "Soggetto non attivo, impossibile emettere documenti!", 2);
											row.put("movcon_mastro", Globs.DEF_INT);
											row.put("movcon_conto", Globs.DEF_INT);
											row.put("movcon_sottoconto", Globs.DEF_INT);
											row.put("movcon_descsottoconto", Globs.DEF_STRING);
											
										}
										else if(gestcon.tabregiva != null && gestcon.tabdoc != null) {
											gestcon.setSoggettoMovcon(clifor, rowIndex, txt_iva_totreg.getDouble(), ((MyTextField) txt_vett.get("regcon_rifdoccode")).getText(),
												((MyTextField) txt_vett.get("regcon_rifdocdate")).getDateDB(), ((MyTextField) txt_vett.get("regcon_rifdocnum")).getInt(), ((MyTextField) txt_vett.get("regcon_rifdocgroup")).getText());
											// For register types other than 2, a goods
											// counter-entry is needed. The subject's own
											// counterpart is used only when all three of its parts
											// are non-zero. Otherwise the causal's default is
											// used.
											if(! gestcon.tabregiva.getInt("tabregiva_type").equals(2)) {
												//CONTO MERCI
												ResultSet pconti = null;
												// controllo se esiste un conto di contropartita a livello clifor
												if(clifor.getInt("clifor_contrpar_mm") != 0 && clifor.getInt("clifor_contrpar_cc") != 0 && clifor.getInt("clifor_contrpar_ss") != 0)
													pconti = Pconti.findrecord(conn, clifor.getInt("clifor_contrpar_mm"), clifor.getInt("clifor_contrpar_cc"), clifor.getInt("clifor_contrpar_ss"),null);
												if(pconti == null) pconti = Pconti.findrecord(conn, gestcon.causcon.getInt("causcon_contrmerci_mm"), gestcon.causcon.getInt("causcon_contrmerci_cc"), gestcon.causcon.getInt("causcon_contrmerci_ss"),null);												
												if(pconti != null) {
														Integer trovata = null;
														// The first row flagged check_merci is rewritten in
														// place, so repeated edits never stack extra goods
														// rows.
														for(int count_movcon=0;count_movcon < gestcon.vett_movcon.size();count_movcon++) {
															MyHashMap row_movcon = gestcon.vett_movcon.get(count_movcon);
															if(row_movcon.getBoolean("check_merci")) {
																trovata = count_movcon;
																break;
															}
														}
														if(trovata != null) this.addRow(false, trovata, 2, pconti);
														else if(baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
															// Inserting at index 0 pushes the edited row down by
															// one, which is why the selection moves to
															// rowIndex+1.
															this.addRow(true, 0, 2, pconti);
															table_movcon.setRowSelectionInterval(rowIndex+1, rowIndex+1);
														}
												}
												else Globs.mexbox(context, "Attenzione", "Contropartita merci non trovata o non valida!", 2);
											}
										}
										else this.addRow(false, rowIndex, gestcon.vett_movcon.get(rowIndex).getInt("movcon_tipoconto"), clifor); 
										// Closed only after every branch that reads the clifor
										// result set.
										clifor.close();
									}
									else row.put("movcon_descsottoconto", Lang.traduci("Soggetto inesistente!"));
									// The effects table is rebuilt only when the sottoconto
									// changes, not on mastro or conto edits.
									if(getColName(columnIndex).equals("movcon_sottoconto")) setTabEffetti(null, false,false);
									settaText(null);
								}
								setSelectedCell(TABLE.getSelectedRow(), TABLE.getSelectedColumn(), true);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					else {
						// calcolo dare e avere se previsto e si è in modifica
						if(getColName(columnIndex).equals("importo_dare")) {
							// A side switch happens only when the amount moves between the default
							// value and a real value. Old 0 and new 100 sets the debit side
							// (section 0), clears the credit amount and copies 100 into
							// movcon_importo. Old 50 and new 80 leaves the side and movcon_importo
							// as they are.
							if((! oldimp.equals(Globs.DEF_DOUBLE) && ((Double)aValue).equals(Globs.DEF_DOUBLE)) || (oldimp.equals(Globs.DEF_DOUBLE) && ! ((Double)aValue).equals(Globs.DEF_DOUBLE)) ) {
								gestcon.vett_movcon.get(rowIndex).put("movcon_sezione", 0);
								gestcon.vett_movcon.get(rowIndex).put("importo_avere",new Double(Globs.DEF_DOUBLE.doubleValue()));
								gestcon.vett_movcon.get(rowIndex).put("movcon_importo", aValue);
							}
							table_cencos_conti_model.ricalcola_importo(gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga"), (Double)aValue);
							this.setDiffRow(rowIndex,false,false);
						}
						else if(getColName(columnIndex).equals("importo_avere")) {
							if((! oldimp.equals(Globs.DEF_DOUBLE) && ((Double)aValue).equals(Globs.DEF_DOUBLE)) || (oldimp.equals(Globs.DEF_DOUBLE) && ! ((Double)aValue).equals(Globs.DEF_DOUBLE)) ) {
								gestcon.vett_movcon.get(rowIndex).put("movcon_sezione", 1);
								gestcon.vett_movcon.get(rowIndex).put("importo_dare",new Double(Globs.DEF_DOUBLE.doubleValue()));
								gestcon.vett_movcon.get(rowIndex).put("movcon_importo", aValue);
							}
							table_cencos_conti_model.ricalcola_importo(gestcon.vett_movcon.get(rowIndex).getInt("movcon_riga"), (Double)aValue);
							this.setDiffRow(rowIndex,false,false);
						}						
					}
				}
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			this.check_update_totals();
		}
		public void setDiffRow(Integer numrow, boolean newrow, boolean updateTable) {
			Double totdare = Globs.DEF_DOUBLE,
			totavere = Globs.DEF_DOUBLE,
			totdiffer = Globs.DEF_DOUBLE;
			for(int x = 0;x < gestcon.vett_movcon.size();x++) {
				totdare += gestcon.vett_movcon.get(x).getDouble("importo_dare");
				totavere += gestcon.vett_movcon.get(x).getDouble("importo_avere");
			}
			// The difference is rounded to the account decimals before the zero test, so tiny
			// floating leftovers count as balanced. When balanced, the method returns without
			// refreshing totals.
			totdiffer = Globs.DoubleRound((totdare - totavere),Main.gv.decconto);
			if(totdiffer.equals(Globs.DEF_DOUBLE)) return;
			if(numrow != null) {
				// A new row takes the difference on the opposite side. Debit 100 and credit 150
				// gives -50, so the row gets debit 50 and section 0.
				if(newrow) {
					if(totdiffer < 0) {
						gestcon.vett_movcon.get(numrow).put("importo_dare", Math.abs(totdiffer));
						gestcon.vett_movcon.get(numrow).put("importo_avere", new Double(Globs.DEF_DOUBLE.doubleValue()));
						gestcon.vett_movcon.get(numrow).put("movcon_importo", Math.abs(totdiffer));
						gestcon.vett_movcon.get(numrow).put("movcon_sezione", 0);
					}
					else if(totdiffer > 0) {
						gestcon.vett_movcon.get(numrow).put("importo_avere", Math.abs(totdiffer));
						gestcon.vett_movcon.get(numrow).put("importo_dare", new Double(Globs.DEF_DOUBLE.doubleValue()));
						gestcon.vett_movcon.get(numrow).put("movcon_importo", Math.abs(totdiffer));
						gestcon.vett_movcon.get(numrow).put("movcon_sezione", 1);
					}
				}
				else {
						// numrow now points to the following row, and the refresh at the end of
						// the method uses this shifted value.
						numrow = numrow + 1;
						if(numrow < gestcon.vett_movcon.size()) {
							for(int x = numrow;x < gestcon.vett_movcon.size();x++) {
								if(gestcon.vett_movcon.get(x).getDouble("importo_dare").equals(Globs.DEF_DOUBLE) &&
									gestcon.vett_movcon.get(x).getDouble("importo_avere").equals(Globs.DEF_DOUBLE)) {
									if(totdiffer < 0) {
										gestcon.vett_movcon.get(numrow).put("importo_dare", Math.abs(totdiffer));
										gestcon.vett_movcon.get(numrow).put("importo_avere", Globs.DEF_DOUBLE);
										gestcon.vett_movcon.get(numrow).put("movcon_importo", Math.abs(totdiffer));
										gestcon.vett_movcon.get(numrow).put("movcon_sezione", 0);
										super.fireTableRowsUpdated(numrow, numrow);
									}
									else if(totdiffer > 0) {
										gestcon.vett_movcon.get(numrow).put("importo_avere", Math.abs(totdiffer));
										gestcon.vett_movcon.get(numrow).put("importo_dare", Globs.DEF_DOUBLE);
										gestcon.vett_movcon.get(numrow).put("movcon_importo", Math.abs(totdiffer));
										gestcon.vett_movcon.get(numrow).put("movcon_sezione", 1);
										super.fireTableRowsUpdated(numrow, numrow);
									}
									break;
								}
							}							
						}
					}
				if(updateTable) super.fireTableRowsUpdated(numrow, numrow);
				check_update_totals();				
			}
		}
		public void initRows() {
			super.fireTableDataChanged();
			setSelectedCell(0, 0, false);
			this.check_update_totals();		
		}
		public void addRow(boolean insert, Integer numrow, Integer tipoconto, ResultSet rs) {
			// The cap is checked before anything is added, so the row list never grows past
			// MAX_MOVCON_ROW.
			if(TABLE.getRowCount() >= Gest_Cont.MAX_MOVCON_ROW) {
				Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", 2);;
				return;
			}
			if(tipoconto == null) tipoconto = 2;
			gestcon.add_movcon_row(insert, numrow, tipoconto, rs);
			// A null numrow means the row was appended, so its index is the last one.
			int rowIndex = (numrow==null ? gestcon.vett_movcon.size()-1 : numrow);
			setDiffRow(rowIndex,true,false);
			// An existing row rewritten in place only needs an update event. Inserts and appends
			// notify a range covering the whole list.
			if(numrow != null && ! insert) {
				super.fireTableRowsUpdated(numrow, numrow);
			}
			else super.fireTableRowsInserted(0, gestcon.vett_movcon.size());
			this.check_update_totals();
			TABLE.requestFocusInWindow();
			// A row with no result set is typed by hand. For type 2, the document references are
			// cleared and the cursor goes to mastro. For other types, the references are copied
			// from the header fields and the cursor goes to sottoconto.
			if(rs == null) {
				TABLE.setRowSelectionInterval(TABLE.getRowCount()-1, TABLE.getRowCount()-1);
				if(tipoconto.intValue() == 2) {
					setValueAt(Globs.DEF_STRING, rowIndex, getColIndex("movcon_rifdoccode"));
					setValueAt(Globs.DEF_STRING, rowIndex, getColIndex("movcon_rifdocdate"));
					setValueAt(Globs.DEF_INT, rowIndex, getColIndex("movcon_rifdocnum"));
					setValueAt(Globs.DEF_STRING, rowIndex, getColIndex("movcon_rifdocgroup"));	
					TABLE.setColumnSelectionInterval(getColIndex("movcon_mastro"),getColIndex("movcon_mastro"));
				}
				else {
					setValueAt(((MyTextField) txt_vett.get("regcon_rifdoccode")).getMyText(), rowIndex, getColIndex("movcon_rifdoccode"));
					setValueAt(((MyTextField) txt_vett.get("regcon_rifdocdate")).getText(), rowIndex, getColIndex("movcon_rifdocdate"));
					setValueAt(((MyTextField) txt_vett.get("regcon_rifdocnum")).getInt(), rowIndex, getColIndex("movcon_rifdocnum"));
					setValueAt(((MyTextField) txt_vett.get("regcon_rifdocgroup")).getMyText(), rowIndex, getColIndex("movcon_rifdocgroup"));
					TABLE.setColumnSelectionInterval(getColIndex("movcon_sottoconto"),getColIndex("movcon_sottoconto"));
				}
			}
			else {
				// A row built from a lookup already has its account, so the cursor goes straight
				// to the debit amount.
				TABLE.setColumnSelectionInterval(getColIndex("importo_dare"),getColIndex("importo_dare"));
				if(tipoconto.equals(2)) addCencos(rowIndex);
			}
			TABLE.scrollRectToVisible(TABLE.getCellRect(TABLE.getSelectedRow(),TABLE.getSelectedColumn(), true));
		}
		public void dupRow() {
			int rowIndex = TABLE.getSelectedRow();
			if(TABLE.getRowCount() >= 0 && rowIndex >= 0) {
				if(TABLE.getRowCount() >= Gest_Cont.MAX_MOVCON_ROW) {
					Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", 2);;
					return;
				}
				MyHashMap copy = new MyHashMap();
				// The copy is appended at the end of the list, not right after the selected row.
				copy = (MyHashMap) gestcon.vett_movcon.get(rowIndex).clone();
				if(copy != null) gestcon.vett_movcon.add(copy);
				super.fireTableRowsInserted(0, gestcon.vett_movcon.size());
				setSelectedCell(TABLE.getRowCount()-1,0,true);
				this.check_update_totals();				
			}
			else Globs.mexbox(context, "Attenzione", "Nessuna riga selezionata!", 2);			
		}
		public void delRow(int rowIndex) {
			if(rowIndex < gestcon.vett_movcon.size()) {
				// This runs while the row is still in the list at rowIndex.
				delCencos(rowIndex);
				gestcon.vett_movcon.remove(rowIndex);
			}
			super.fireTableRowsDeleted(rowIndex, rowIndex);
			this.check_update_totals();				
			if(TABLE.getRowCount() > 0 ) {
				// The selection moves to the previous row, but never before row 0.
				if(rowIndex - 1 <= 0) TABLE.setRowSelectionInterval(0, 0);
				else TABLE.setRowSelectionInterval(rowIndex-1, rowIndex-1);
			}
			baseform.setFocus(TABLE);
		}
		public void delRows(int [] vettIndex) {
			if(vettIndex == null || vettIndex.length == 0) return;
			int selcol = TABLE.getSelectedColumn();
			if(selcol < 0 ) selcol = 0;
			// Removing from the highest index down keeps the lower indices valid while the list
			// shrinks, given ascending input.
			for(int x=vettIndex.length-1;x>=0;x--) {
				if(vettIndex[x] < gestcon.vett_movcon.size()) {
					// When check_titposs is set, any row that is not type 2 stops the deletion
					// with a message.
					if(check_titposs) {
						if(! gestcon.vett_movcon.get(vettIndex[x]).getInt("movcon_tipoconto").equals(2)) {
							Globs.mexbox(context, "Attenzione", "Righe non annullabili / modificabili perch\u00e8 fanno riferimento a un titolo in possesso!", 2);
							return;
						}						
					}
					delCencos(vettIndex[x]);
					gestcon.vett_movcon.remove(vettIndex[x]);
				}
			}
			super.fireTableDataChanged();
			this.check_update_totals();				
			// The last index is used to place the selection, falling back to the last remaining
			// row when it is past the end.
			if(vettIndex[vettIndex.length-1] >= TABLE.getRowCount()) setSelectedCell(TABLE.getRowCount() - 1, selcol, true);
			else setSelectedCell(vettIndex[vettIndex.length-1], selcol, true);
		}
		public void delAllRow() {
			gestcon.vett_movcon = new ArrayList<MyHashMap>();
			super.fireTableRowsDeleted(0, TABLE.getRowCount());
			delCencos(null);
			this.check_update_totals();				
		}
		public void check_update_totals() {
      // A null row list skips the totals update.
      if(gestcon.vett_movcon == null) return;
			aggiorna_totali_movcon();
		}		
	}
}
