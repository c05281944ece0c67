package program.contabilitue0;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.table.AbstractTableModel;
import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

public class con0000 extends Application {

	/*Connection______________________*/
	public Connection conn = null;
	
	/*variabili_per_interfaccia_grafica*/
		
	//riga_dettaglio_corpo_movimento_contabile
	public MyTableCorpoModel table_movcon_model = null;
	public MyTableInputColumns table_movcon_model_col = null;
	
	//riga_iva_movimento
	private MyTableInput table_ivamov = null;
	public MyTableIvamovModel table_ivamov_model = null;
	private MyButton btn_iva_add = null;
	private MyTextField txt_iva_totreg = null;

	//riga_effetti
	private MyTableEffettModel table_effetti_model = null;
	
	public Gest_Form baseform = null;
	
	/*Classi_al_di_fuori_del_programma*/
	private Gest_Cont gestcon = null;
	private Gest_Eff gesteff = null;
	
	class MyFocusListener implements FocusListener {	
		String datedoc_old = null;
		String dtdecpag_old = null;
		
		@Override
		public void focusGained(FocusEvent arg0) {
			if(!(arg0.getSource() instanceof MyTextField)) return;			
			MyTextField obj = (MyTextField) arg0.getSource();			
			// The date is kept only while valid, so focusLost compares the new date against the
			// last valid one.
			if(obj==txt_vett.get("regcon_docdate") && obj.isValid()) {				
				datedoc_old = txt_vett.get("regcon_docdate").getText();
			}			
			if(obj==txt_vett.get("effett_dtdecpag") && !obj.getText().isEmpty() && obj.isValid()) {				
				dtdecpag_old = txt_vett.get("effett_dtdecpag").getDateDB();
			}
		}
		
		@Override
		public void focusLost(FocusEvent arg0) {
			if(!(arg0.getSource() instanceof MyTextField)) return;			
			MyTextField obj = (MyTextField) arg0.getSource();			
			if(obj==txt_vett.get("effett_dtdecpag") && !obj.getText().isEmpty() && obj.isValid()) {
				if(Globs.checkNullEmptyDate(dtdecpag_old) || !dtdecpag_old.equalsIgnoreCase(txt_vett.get("effett_dtdecpag").getDateDB())) {
					// With no previous decorrenza date, the document date is the base for
					// recalculating due dates.
					if(dtdecpag_old==null || dtdecpag_old.isEmpty() || dtdecpag_old.equalsIgnoreCase(Globs.DEF_DATE)) {
						dtdecpag_old = txt_vett.get("regcon_docdate").getDateDB();
					}
					ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
					// Payment terms and amount come only from the first subject row.
					if(clifor.size()>0 && clifor.get(0)!=null) {
						gesteff.calcola_datascad_decorr(txt_vett.get("effett_codpag").getText(), dtdecpag_old, txt_vett.get("effett_dtdecpag").getText());
						Double imponib = gestcon.calcola_reg_totimp();
						Double imposta = gestcon.calcola_reg_totiva();
						gesteff.aggiorna_effetti_tot(clifor.get(0).getInt("clifor_escpag_1"), clifor.get(0).getInt("clifor_escpag_2"), null, clifor.get(0).getDouble("movcon_importo"), imponib, imposta);
						table_effetti_model.fireTableDataChanged();
						aggiorna_totali_effetti();						
					}
				}
			} else if(obj==txt_vett.get("regcon_docdate")) {
				// The document number is cleared only when part 1 of the date changes, before
				// aggiorna_numprotdoc runs. Other date edits keep it.
				if(datedoc_old != null && !Globs.getCampoData(1, datedoc_old).equals(Globs.getCampoData(1, txt_vett.get("regcon_docdate").getDateDB()))) {
					txt_vett.get("regcon_docnum").setText(Globs.DEF_STRING);
				}
				aggiorna_numprotdoc(txt_vett.get("regcon_doccode").getText(), txt_vett.get("regcon_docdate").getDateDB(), txt_vett.get("regcon_docnum"), false);
				// Reference fields are copied from the document fields only while they are empty,
				// so entries the user typed are kept.
				if(txt_vett.get("regcon_rifdocdate").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocdate").setMyText(txt_vett.get("regcon_docdate").getDateDB());
				}
			} else if(obj==txt_vett.get("regcon_docnum")) {
				aggiorna_numprotdoc(txt_vett.get("regcon_doccode").getText(), txt_vett.get("regcon_docdate").getDateDB(), txt_vett.get("regcon_docnum"), false);
				if(txt_vett.get("regcon_rifdocdate").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocdate").setMyText(txt_vett.get("regcon_docdate").getDateDB());
				}
				if(txt_vett.get("regcon_rifdocnum").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocnum").setMyText(txt_vett.get("regcon_docnum").getText());
				}
			} else if(obj==txt_vett.get("regcon_docgroup")) {
				if(txt_vett.get("regcon_rifdocdate").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocdate").setMyText(txt_vett.get("regcon_docdate").getDateDB());
				}
				if(txt_vett.get("regcon_rifdocnum").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocnum").setMyText(txt_vett.get("regcon_docnum").getText());
				}
				if(txt_vett.get("regcon_rifdocgroup").getText().isEmpty()) {
					txt_vett.get("regcon_rifdocgroup").setMyText(txt_vett.get("regcon_docgroup").getText());
				}
				// Focus jumps to the IVA total when references are disabled (0). When they are
				// enabled, it jumps only once the reference code and date are filled.
				if(!gestcon.causcon.getInt("causcon_abilrifdoc").equals(0) && !txt_vett.get("regcon_rifdoccode").getText().isEmpty() && !txt_vett.get("regcon_rifdocdate").getText().isEmpty()) {
					baseform.setFocus(txt_iva_totreg);
				} else if(gestcon.causcon.getInt("causcon_abilrifdoc").equals(0)) {
					baseform.setFocus(txt_iva_totreg);
				}
			} else if(obj==txt_vett.get("regcon_rifdocdate")) {
				aggiorna_numprotdoc(txt_vett.get("regcon_rifdoccode").getText(), txt_vett.get("regcon_rifdocdate").getDateDB(), txt_vett.get("regcon_rifdocnum"), false);
			} else if(obj==txt_vett.get("regcon_codregiva")) {
				// The IVA register number is keyed on the registration date, not the document
				// date.
				aggiorna_numprotdoc(txt_vett.get("regcon_codregiva").getText(), txt_vett.get("regcon_date").getDateDB(), txt_vett.get("regcon_numregiva"), false);
			} else if(obj==txt_iva_totreg) {
				// A nonzero total adds the first IVA row through the button when the table is
				// empty. Otherwise the existing rows are rechecked against the total.
				if(!txt_iva_totreg.getDouble().equals(Globs.DEF_DOUBLE)) {
					table_ivamov.requestFocusInWindow();
					if(table_ivamov.getRowCount()==0) {
						btn_iva_add.doClick();
					} else {
						table_ivamov_model.check_update_totals();						
					}
				}
			} else if(obj==txt_vett.get("cespanagr_codedotaz") && !txt_vett.get("cespanagr_codecatfisc").getText().isEmpty() && !txt_vett.get("cespanagr_codecespite").getText().isEmpty()) {
				MyHashMap keys = new MyHashMap();
				keys.put("cespanagr_codecatfisc", txt_vett.get("cespanagr_codecatfisc").getText());
				keys.put("cespanagr_codecespite", txt_vett.get("cespanagr_codecespite").getText());
				keys.put("cespanagr_codedotaz", txt_vett.get("cespanagr_codedotaz").getText());
				setTabCespiti(keys);
			}
			
			// This runs for every MyTextField that loses focus, including fields with no branch
			// above.
			settaText(arg0.getComponent()); //aggiorna_tutto_anche_caldo
		}
	}
	
	//MODELLO_RIGA_DETTAGLIO_CORPO_REGISTRAZIONE 
	class MyTableCorpoModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE = null;

		public MyTableCorpoModel(MyTableInput table) {
			// Building the model replaces vett_movcon with an empty list, so any existing lines
			// are dropped. gestcon must already be set.
			gestcon.vett_movcon=new ArrayList<MyHashMap>();
			TABLE = table;
			
			// Without a table the model stays detached. The other methods read TABLE.lp, so they
			// need a table.
			if(TABLE!=null) {
				TABLE.setModel(this);
				return;
			}		 
		}

		public void sizeColumns() {
			for(int x=0; x<table_movcon_model_col.getColumnCount(false); x++) {
				// LARGCOLS needs at least as many entries as there are visible columns.
				table_movcon_model_col.getColumn(x, false).setMinWidth(TABLE.lp.LARGCOLS[x]);
				table_movcon_model_col.getColumn(x, false).setWidth(TABLE.lp.LARGCOLS[x]);
				table_movcon_model_col.getColumn(x, false).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS==null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return gestcon.vett_movcon==null ? 0 : gestcon.vett_movcon.size();
		}

		/**
		 * Returns -1 when the name is not in DATA_COLS.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for(int x=0;x<TABLE.lp.DATA_COLS.length;x++) {
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			if(columnIndex>=0 && columnIndex<TABLE.lp.DATA_COLS.length) {
				return TABLE.lp.DATA_COLS[columnIndex];
			}
			return "";
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if(gestcon.vett_movcon==null) {
				return Object.class;
			} else {				
				// The column class comes from the value type in the first row. An empty table, a
				// missing key or a null value gives Object.
				if(gestcon.vett_movcon.size()>0 && gestcon.vett_movcon.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
					if(gestcon.vett_movcon.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null) {
						return gestcon.vett_movcon.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
					} else {
						return Object.class;
					}
				} else {
					return Object.class;					
				}
			}
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		public void setSelectedCell(int row, int col, boolean focustable) {
			if(row<0 || row>=TABLE.getRowCount()) return;
			if(col<0 || col>=TABLE.getColumnCount()) return;
			
			if(focustable) {
				baseform.setFocus(TABLE);
			}
			TABLE.setRowSelectionInterval(row,row);
			TABLE.setColumnSelectionInterval(col,col);
			TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, true));
		}
		
		public void searchText(String text) {
			if(TABLE.getRowCount()==0) return;
			boolean trovato = false;
			int rowIndex = TABLE.getSelectedRow();
			int findrow = 0;
			int findcol = 0;
			findrow = rowIndex==-1 ? 0 : rowIndex;
			// The search starts on the row after the selection and wraps to row 0 after the last
			// row. With nothing selected it starts on row 1.
			if(findrow+1 < TABLE.getRowCount()) findrow++; else findrow=0;
			rowIndex = findrow;
			
			while(!trovato) {
				for(findcol=0; findcol<TABLE.getColumnCount(); findcol++) {
					String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
					if(strtable!=null) {
						// Pattern.quote makes the typed text match literally, so characters like
						// '.' or '*' are not treated as regex syntax. The match is a
						// case-insensitive substring.
						Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						Matcher engineTo = pattern.matcher(strtable);
						if(engineTo.find()) {
							trovato=true;
							break;
						}
					}
				}
				if(trovato) break;				
				findrow++;
				if(findrow==TABLE.getRowCount()) findrow=0;				
				// Once the scan wraps back to its starting row, every row has been checked, so it
				// returns with the selection unchanged.
				if(findrow == rowIndex) return;
			}
			
			setSelectedCell(findrow,findcol,false);
		}
		
		public ArrayList<MyHashMap> getSoggetti() {
			ArrayList<MyHashMap> soggetti = new ArrayList<MyHashMap>();
			
			for(int x=0; x<gestcon.vett_movcon.size(); x++) {
				MyHashMap row = table_movcon_model.getRowAt(x);
				
				if(!row.getInt("movcon_tipoconto").equals(2)) {
					//SOLO_SE_TIPOCONTO!=GENERICO
					MyHashMap tmp_sogg = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(
						conn, 
						row.getInt("movcon_tipoconto"), 
						row.getInt("movcon_sottoconto")
					));
					// Collection stops at the first non-generic row whose account has no record.
					// Rows after it are not collected, even if they have records.
					if(tmp_sogg==null) return soggetti; 
					
					//IMPORTO
					if(!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE)) {
						tmp_sogg.put("movcon_importo", row.getDouble("importo_dare"));
					} else if(!row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE)) {
						tmp_sogg.put("movcon_importo", row.getDouble("importo_avere"));						
					}
					
					// The row number is 1-based: table index 0 is stored as 1.
					tmp_sogg.put("movcon_riga", x+1);
					tmp_sogg.put("movcon_rifdoccode", row.getString("movcon_rifdoccode"));
					tmp_sogg.put("movcon_rifdocdate", row.getDateDB("movcon_rifdocdate"));
					tmp_sogg.put("movcon_rifdocnum", row.getInt("movcon_rifdocnum"));
					tmp_sogg.put("movcon_rifdocgroup", row.getString("movcon_rifdocgroup"));
					soggetti.add(tmp_sogg);
				}
			}
			
			return soggetti;
		}

		public MyHashMap getRowAt(int rowIndex) {
			if(gestcon.vett_movcon!=null && rowIndex<gestcon.vett_movcon.size()) {
				return gestcon.vett_movcon.get(rowIndex);				
			} else {
				return null;
			}
		}

		public void setRowAt(int rowIndex, MyHashMap row) {
			if(gestcon.vett_movcon!=null && rowIndex<gestcon.vett_movcon.size()) {
				gestcon.vett_movcon.set(rowIndex, row);				
				// Only the replaced row is repainted. An index past the end is ignored.
				super.fireTableRowsUpdated(rowIndex, rowIndex);
			} else {
				return;
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
				
			if(gestcon.vett_movcon.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {				
				Object value = gestcon.vett_movcon.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
				//RECUPERO_IL_VALORE
				Integer val_integer = 0;
				Double val_double = Globs.DEF_DOUBLE;
				String val_string = "";
				if(value!=null) {
					if(value instanceof Integer) {
						val_integer = (Integer) value;
						val_string = String.valueOf(val_integer);
					} else if(value instanceof Double) {
						val_double = (Double) value;
						val_string = String.valueOf(val_double);
					} else if(value instanceof String) {
						val_string = (String) value;
						try {
							val_integer = Integer.valueOf(val_string);
						} catch (java.lang.NumberFormatException e) {
							//LASCIO_VERO_VALORE
						}
					}
					
					//TIPO_CONTO_CHE_ESPRIME_DUE_CAMPI_[CF_V/CF_A]
					if(columnIndex==getColIndex("movcon_tipoconto")) {
						// The account type stored in the row is used as an index into
						// MOVCON_TIPOCONTO2_ITEMS to get the shown label. A null or non-numeric
						// value, or a Double, leaves the index at 0. A type outside the array
						// bounds throws.
						ret = GlobsBase.MOVCON_TIPOCONTO2_ITEMS[val_integer];
					} else {
						//CAMPO_SEMPLICE
						ret = value;
					}
				}
			}
			return ret;
		}

		
	}
	
}
