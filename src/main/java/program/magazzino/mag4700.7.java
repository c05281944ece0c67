package program.magazzino;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import program.db.DatabaseActions;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Context applicativo padre
 */
public class mag4700 extends Application {
	private String progname = "mag4800";
	// Basi per Sistema
	public Connection conn = null;
	// Task ed Oggetti inseriti
	private TaskLista tasklist = null;
	private MyTableInput tableins = null;
	private MyTableInputModel tableins_model = null;
	// Form di base
	public Pers_Form baseform = null;
	
	/*
	 * Classe per gestione eventi di focus sui campi txt_vett
	 */
	class MyFocusListener implements FocusListener {
		String codedocdest_old = null;

		@Override
		public void focusGained(FocusEvent event) {
			if (!(event.getSource() instanceof MyTextField))
				return;

			MyTextField obj = (MyTextField) event.getSource();
			// The previous code is saved only if the field is valid, so a change away from an
			// invalid value always triggers a recalculation.
			if (obj == txt_vett.get("codedocdest")) {
				if (obj.isValid())
					codedocdest_old = txt_vett.get("codedocdest").getText();
			}// if codedocdest_old
		}

		@Override
		public void focusLost(FocusEvent event) {
			if (!(event.getSource() instanceof MyTextField))
				return;

			MyTextField obj = (MyTextField) event.getSource();

			if (obj == txt_vett.get("codedocdest")) {
				// Clearing and recalculating happen only when the code actually changed, compared
				// without case, or when no previous value was captured on focus.
				if (codedocdest_old == null
						|| !codedocdest_old.equalsIgnoreCase(txt_vett.get(
								"codedocdest").getText())) {
					txt_vett.get("numdocdest").setText(Globs.DEF_STRING);
					txt_vett.get("groupdocdest").setText(Globs.DEF_STRING);
					aggiorna_numprot(); // aggiorna numero documento di destinazione su PROTOCOLLO
				}// if codedocdest_old
			}// if is codedocdest
			
			// Runs for every text field, after any protocol update.
			settaText(event.getComponent());
		}
	}

	/**
	 * Aggiorna il numero protocollo successivo per il tipo di documento
	 */
	private void aggiorna_numprot() {
		if (!txt_vett.get("codedocdest").getText().isEmpty()) {
			MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS( Tabdoc.findrecord(conn, txt_vett.get("codedocdest").getText()));
			if (tabdoc == null)
				return;

			// The protocol is looked up by the document's protocol code and the destination date,
			// so changing the date without reloading leaves a stale number.
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),	tabdoc. getString("tabdoc_code"));
			if (tabprot != null) {
				// Types 0, 1 and 3 are computed by the procedure; only type 1 also locks the
				// number field. Type 2 leaves both fields editable.
				if (tabprot.getInt("tabprot_typenum").equals(0) || tabprot.getInt("tabprot_typenum").equals(3) || tabprot.getInt("tabprot_typenum").equals(1)) {
					if( tabprot.getInt("tabprot_typenum").equals(1) )
						txt_vett.get("numdocdest").setEnabled( false );	// dalla procedura
					else
						txt_vett.get("numdocdest").setEnabled( true );	// dall'utente

					txt_vett.get("groupdocdest").setEnabled( false ); // dalla procedura

					// An empty number takes the next protocol value; a typed number only
					// recomputes the alphanumeric part on the returned map.
					if (txt_vett.get("numdocdest").getText().isEmpty()) {// protocollo vuoto travasa il numero dal sistema
						txt_vett.get("numdocdest").setText(tabprot.getString("tabprot_currprotint") );
					}
					else {// protocollo calcolato dal numero inserito dall'utente
						Tabprot.getProtAlfa(tabprot, txt_vett.get("numdocdest").getInt(), tabdoc.getString("tabdoc_code"));
					}
					// setta il gruppo del protocollo come documento
					txt_vett.get("groupdocdest").setText(tabprot.getString("tabprot_currprotstr"));
				}// calcola numero per documento
				else if (tabprot.getInt("tabprot_typenum").equals(2)) {
					// inserito manualmente
						txt_vett.get("numdocdest").setEnabled( true );
						txt_vett.get("groupdocdest").setEnabled( true );
				}// se documento num manuale
			}// if exists progr prot
		}// if un tipo documento
	}// aggiorna_numprot

	/*
	 * Classe Modello della TableInput
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private MyTableInput TABLE = null;
		private ArrayList<MyHashMap> vett_std = null; // per rappresentare lo stato delle giacenze
		private ArrayList<MyHashMap> vett_sel = null; // per rappresentare lo stato degli ordini
		private Statement updst = null;// per modificare l'anagrafica giacenze

		/**
		 * Costruttore della classe
		 */
		public MyTableInputModel(MyTableInput table) {
			TABLE = table;
			if (TABLE != null)
				TABLE.setModel(this);
		}

		public void init() {
			vett_std = new ArrayList<MyHashMap>();
			vett_sel = new ArrayList<MyHashMap>();
			sizeColumns();
		}

		/**
		 * Ridimensiona le colonne della Tabella
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				// LARGCOLS must have at least as many entries as the table has columns.
				TABLE.getColumnModel().getColumn(x).setMinWidth( TABLE.lp.LARGCOLS[x] );
				TABLE.getColumnModel().getColumn(x).setWidth( TABLE.lp.LARGCOLS[x] );
				TABLE.getColumnModel().getColumn(x).setPreferredWidth( TABLE.lp.LARGCOLS[x] );
			}
		}

		/**
		 * Ritorna il numero di colonne
		 */
		@Override
		public int getColumnCount() {
			return (TABLE.lp.NAME_COLS == null) ? 0 : TABLE.lp.NAME_COLS.length;
		}
		
		/**
		 * Ritorna il numero righe selezionate
		 */
		public int getRowSelCount() {
			return (vett_sel == null) ? 0 : vett_sel.size();
		}
		
		/**
		 * Ritorna il numero di righe
		 */
		@Override
		public int getRowCount() {
			return (vett_std == null) ? 0 : vett_std.size();
		}

		/**
		 * Ritorna l'indice di colonna del modello dato il nome
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = findColumn(columnName);
			return columnIndex;
		}
		
		/**
		 * Ritorna l'indice colonna dato il nome
		 */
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

		/**
		 * Ritorna il nome della colonna
		 */
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * Ritorna la classe della colonna
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			if (vett_std == null)
				return Object.class;

			// The column class comes from the first row's value; columns missing or null there are
			// reported as Object.
			if (vett_std.size() > 0 && vett_std.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				if( vett_std.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null	)
					return vett_std.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
				return Object.class;
			}
			else
				return Object.class;
		}

		/**
		 * Ritorna il nome della colonna
		 */
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}

		/**
		 * Visualizza la cella selezionata
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (0 <= row && row < TABLE.getRowCount()) {
				if (0 <= col && col < TABLE.getColumnCount()) {
					if (focustable)
						TABLE.requestFocusInWindow();
					TABLE.setRowSelectionInterval(row, row);
					TABLE.setColumnSelectionInterval(col, col);
					TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
				}
			}// if rows
		}// setSelectedCell

		/**
		 * trova il testo specificato nella tabella
		 */
		public void searchText(String text, String column) {
			if (TABLE.getRowCount() == 0)
				return;

			int rowIndex = TABLE.getSelectedRow();

			// Search starts from the row after the selection and wraps to the top; with no
			// selection it starts from row 1.
			if (rowIndex == -1)
				rowIndex = 0;

			// se non ha trovato il testo prima fino alla eof poi si riparte
			// daccapo
			if ((rowIndex + 1) < TABLE.getRowCount())
				rowIndex++;
			else
				rowIndex = 0;

			int findrow = rowIndex;
			int findcol = 0;
			boolean trovato = false;

			// cerca nel vettone
			while (!trovato) {
				for (findcol = 0; findcol < TABLE.getColumnCount(); findcol++) {
					// cerca in tutte le colonne o almeno specificata
					if (column == null
							|| column.equalsIgnoreCase(getColName(findcol))) {
						// verifica la corrispondenza parziale
						String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
						// The text is quoted so it is matched literally, with partial,
						// case-insensitive matching.
						if (strtable != null	&& Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE).matcher(strtable).find()) {
							trovato = true;
							break;
						}// if contains
					}// colonna specificata
				}// ciclo colonne
					// passa al record successivo per controllo
				if (!trovato) {
					// avanza le righe
					findrow++;
					// sino alla fine
					if (findrow == TABLE.getRowCount())
						findrow = 0;

					// se si ritrova al punto di partenza
					if (findrow == rowIndex)
						break;
				}// if !trovato
				else
					break;
			}// while trovato

			// se lo ha trovato seleziona la cella e posiziona la tabella
			if (trovato)
				setSelectedCell(findrow, findcol, false);

		}// searchText

		public ArrayList<MyHashMap> getVettSel() {
			return Globs.copy_arraylist(vett_sel);
		}

		/**
		 * Ritorna i valori della riga
		 */
		public MyHashMap getRowAt(int rowIndex, boolean vettsel) {
			ArrayList<MyHashMap> vett = null;
			if( vettsel )
				vett = vett_sel;
			else
				vett = vett_std;
			
			if (vett == null || rowIndex < 0 || rowIndex >= vett.size())
				return null;
			return vett.get(rowIndex);
		}
		
		/*
		 * Ritorna la riga nel vettore delle righe selezionate
		 */
		public int findRowSel( MyHashMap values ) {
			int index = -1;

			if (vett_sel == null)
				return index;
				
			for (int x = 0; x < vett_sel.size(); x++) {
				// Matching uses product, warehouse, size and colour codes; a null key in either
				// row throws in equals.
				if( vett_sel.get(x) != null && !vett_sel.get(x).isEmpty() && 
					vett_sel.get(x).getString("giacen_codepro").equals(values.getString("giacen_codepro")) &&
					vett_sel.get(x).getString("giacen_codedep").equals(values.getString("giacen_codedep")) &&
					vett_sel.get(x).getString("giacen_codetag").equals(values.getString("giacen_codetag")) &&
					vett_sel.get(x).getString("giacen_codecol").equals(values.getString("giacen_codecol"))
					) {
					index = x;
					break;
				}								
			}
			return index;
		}
		
		
		/**
		 * Aggiorna i dati della giacenza sul database
		 */
		public boolean updateColDB(String cols, MyHashMap keys) {
			// The WHERE keys are the same four columns used by findRowSel; an update touching no
			// row counts as a failure and is reported to the user.
			String query_upd = "UPDATE giacen SET " + cols + " WHERE " +
			 "giacen_codepro" + " = ?"
			+ " AND " + "giacen_codedep" + " = ?"
			+ " AND " + "giacen_codetag" + " = ?"
			+ " AND " + "giacen_codecol" + " = ?";
			try (PreparedStatement ps = conn.prepareStatement(query_upd)) {
				ps.setString(1, keys.getString("giacen_codepro"));
				ps.setString(2, keys.getString("giacen_codedep"));
				ps.setString(3, keys.getString("giacen_codetag"));
				ps.setString(4, keys.getString("giacen_codecol"));
				// aggiorna la tabella giacenza
				int countagg = ps.executeUpdate();
				if (countagg == 0) {
						Globs.mexbox( context, "Errore", "Errore scrittura campo su tabella giacenze!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				return true;
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, true);
				return false;
			}
		}

		/**
		 * Ritorna il valore richiesto
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;

			// Rows past the end show as empty text instead of throwing.
			if (rowIndex >= vett_std.size())
				return "";

			if (vett_std.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = vett_std.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);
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

				}// se elemento non nullo
			}// se chiave esistente

			return ret;
		}

		/**
		 * Setta parametri della cella
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < 0 || rowIndex >= vett_std.size())
				return;

			// aggiorna il vettone
			vett_std.get(rowIndex).put(getColName(columnIndex), aValue);
	
			// flag dell'ordino
			if( getColName(columnIndex).equals("giacen_flagorder") ) {
				// Assumes the flag column always receives a Boolean; any other type throws
				// ClassCastException here.
				if( !((Boolean)aValue) ) { // se flag disattivato
					// rimuove la riga se selezionata
					int idxsel = findRowSel( vett_std.get(rowIndex) );
					if( idxsel != -1 )
						vett_sel.remove(idxsel);
				}
				else
					vett_sel.add( vett_std.get(rowIndex) );			
			}
			else if( getColName(columnIndex).equals("giacen_lottoecon") ) { // lotto economico, aggiorna riga da ordinare
				// A non-default lot value forces the order flag on and keeps the selected copy in
				// step with the edited row.
				if( !((Double)aValue).equals(Globs.DEF_DOUBLE) ) {
					// aggiunge la riga da ordinare o la aggiorna se gia' selezionata
					int idxsel = findRowSel( vett_std.get(rowIndex) );
					if( idxsel == -1 ) {
						vett_std.get(rowIndex).put("giacen_flagorder", true);					
						vett_sel.add( vett_std.get(rowIndex) );
					}
					else
						vett_sel.set(idxsel, vett_std.get(rowIndex) );
				}
				else // se lotto ripristinato a zero disattiva riga da ordinare
					setValueAt(false, rowIndex, getColIndex("giacen_flagorder"));
			}
			else { // se modifica una cella della riga in vettore ordini (aggiorna il vettore) 
				// cerca e modifica i campi nella riga selezionata solo se presente nel vettore degli ordini (senza flag non viene modificata)
				int idxsel = findRowSel( vett_std.get(rowIndex) );
				if( idxsel != -1 )
					vett_sel.set(idxsel, vett_std.get(rowIndex) );
			}

			if (getColName(columnIndex).equals("giacen_scortamin") || getColName(columnIndex).equals("giacen_leadtime")) {
				// The new value is concatenated straight into the SET clause, so aValue must
				// render as a valid SQL literal for the column; only the four key values are bound
				// as parameters.
				boolean ret = updateColDB(getColName(columnIndex) + " = " + aValue, vett_std.get(rowIndex));
				if (ret && getColName(columnIndex).equals("giacen_scortamin")) {
					Double scortamin =  vett_std.get(rowIndex).getDouble("giacen_scortamin");
					// A non-positive minimum stock is treated as 1 so the percentage still
					// reflects the available quantity.
					if( scortamin.compareTo(Globs.DEF_DOUBLE) <= 0 )
						scortamin = 1.;

					Double disponib =  vett_std.get(rowIndex).getDouble("giacen_disponib");
					if( disponib.compareTo(Globs.DEF_DOUBLE) <= 0 )
						disponib = Globs.DEF_DOUBLE;
					
					// Worked example: scortamin 10 and disponib 50 give 20%, alert 1; disponib 25
					// gives 40%, alert 2; disponib 10 gives 100%, alert 3. When disponib is at or
					// below the default it is forced to that default, so the result rests on that
					// value and may be infinite for a zero divisor, which lands in alert 3.
					Double percscorta = scortamin / disponib * 100.;
					if( percscorta.compareTo(25.) < 0 ) // verde
						vett_std.get(rowIndex).put("giacen_alertord", 1);
					else if( percscorta.compareTo(25.) >= 0 && percscorta.compareTo(50.) < 0 ) // giallo
						vett_std.get(rowIndex).put("giacen_alertord", 2);
					else if( percscorta.compareTo(50.) >= 0  ) // rosso
						vett_std.get(rowIndex).put("giacen_alertord", 3);
				}
			}
			
			super.fireTableRowsUpdated(rowIndex, rowIndex);
			setSelectedCell(rowIndex, columnIndex, false);
		}

		/**
		 * Aggiunge un elemento tipo MyHashMap alla riga
		 */
		public void addRow(MyHashMap row, boolean update, boolean vettsel) {
			if (row == null || row.isEmpty())
				return;

			ArrayList<MyHashMap> vett = null;
			if( vettsel )
				vett = vett_sel;
			else
				vett = vett_std;

			// A new list made here is local and not stored, so rows added while the vector is null
			// are lost.
			if (vett == null)
				vett = new ArrayList<MyHashMap>();

			vett.add(row);
			if (update)
				super.fireTableRowsInserted(vett.size() - 1, vett.size() - 1);
		}// addRow

		/**
		 * Avvia il task di caricamento delle righe
		 */
		public void addRows() {
			// esci se esiste ed in esecuzione
			if (tasklist != null && !tasklist.isDone())
				return;

			tasklist = new TaskLista();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					tasklist.execute();
				}});
			
			// The progress bar is initialised immediately, while the task itself starts later on
			// the event thread.
			baseform.progress.init(0, 100, 0, true);// attiva primo plano
		}// addRows

		/**
		 * Cancella la riga specificata
		 */
		public void delRow(int rowIndex) {
			// The delete event is fired even when the index is out of range and nothing was
			// removed.
			if (rowIndex < vett_std.size())
				vett_std.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Cancella tutti i record della tabella
		 */
		public void delAllRow(boolean vettsel, boolean update) {
			if( vettsel ) {
				if (vett_sel != null)
					vett_sel.clear();
				else
					vett_sel = new ArrayList<MyHashMap>();
			}
			else {
				if (vett_std != null)
					vett_std.clear();
				else
					vett_std = new ArrayList<MyHashMap>();				
			}
			
			if( update )
				super.fireTableDataChanged();
		}// delAllRow


		/**
		 * Ritorna la proprietà per renderla editabile o meno
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			boolean ret = false;
			// controlla la variabile per validare le celle
			if (vett_std == null || vett_std.isEmpty())
				return false;

			if (rowIndex < 0 || rowIndex >= vett_std.size())
				return false;
			// Editability comes from the per-column flags; columns past the flag array are
			// read-only.
			if (columnIndex < 0 || columnIndex >= TABLE.lp.ABIL_COLS.length)
				return false;

			//prende il permesso specifico su colonna
			ret = TABLE.lp.ABIL_COLS[columnIndex];
			return ret;
		}
	}// MyTableModel
	
	
	/*
	 * Renderer per visualizzare la checkbox nella tabella
	 */
	class CheckStatusRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		int rowcur = -1;
		private MyCheckBox chk = null;
		private Border border_nul = null;
		private Border border_sel = null;
		private Font font = null;

		/**
		 * Costruttore semplice
		 */
		public CheckStatusRenderer() {
			chk = new MyCheckBox();
			font = new Font("SansSerif", Font.BOLD, tableins.getFont() .getSize());
			border_nul = new EmptyBorder(new Insets(2, 4, 2, 4));
			border_sel = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(tableins.getSelectionBackground().darker(),2),
					BorderFactory.createEmptyBorder(0, 2, 0, 2));
			
			// A configured focus colour replaces the selection-derived border colour.
			if( gc != null && gc.vettcol.getColor("tabcol_colbd_gridcellfocus") != null )
				border_sel = BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(gc.vettcol.getColor("tabcol_colbd_gridcellfocus"),2),
					BorderFactory.createEmptyBorder(0, 2, 0, 2));
		}

		/**
		 * Metodo ereditato per costruire la cella
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			rowcur = row; // prende la riga che controlla
			JLabel cell = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			// Background follows the alert level set when the minimum stock changes: 1 green, 2
			// yellow, 3 red.
			MyHashMap vettrow = tableins_model.getRowAt(rowcur, false/*tutti*/);
			if(vettrow != null) {
				if(vettrow.getInt("giacen_alertord").equals(1))
					cell.setBackground( Color.decode("#A2F790") );
				else if(vettrow.getInt("giacen_alertord").equals(2))
					cell.setBackground( Color.decode("#E5F79D") );
				else if(vettrow.getInt("giacen_alertord").equals(3))
					cell.setBackground( Color.decode("#F79090") );
			}
			
			// aggiorna il bordo della cella
			cell.setBorder(border_nul);
			if (hasFocus)
				cell.setBorder(border_sel);

			// aggiorna checkbox
			chk.setHorizontalAlignment(SwingConstants.CENTER);
			// The value is cast to Boolean, so this renderer fits only Boolean columns; a null
			// value fails on unboxing.
			chk.setSelected((Boolean) value);
			chk.setFont( cell.getFont() );
			chk.setBorderPainted(true); 
			chk.setBorder( cell.getBorder() );
			chk.setBackground(cell.getBackground());
			chk.setForeground( cell.getForeground() );
			return chk;
		}

		/**
		 * Metodo ereditato per ridisegnare la cella
		 */
		@Override
		public void paint(Graphics g) {
			super.paint(g);
		}
	}// CheckStatusRenderer
	
} // end context
