package program.contabilitue0;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import program.archiviazione.Popup_ArcdocLis;
import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Azisedi;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Causcon;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Cespanagr;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Clifor;
import program.db.aziendali.Movcon;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabregiva;
import program.db.generali.Abicab;
import program.db.generali.Casrittab;
import program.db.generali.Causpagrit;
import program.effetti.Gest_Eff;
import program.effetti.Popup_GestScadDoc;
import program.fattelettr.Fattel;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;

/**
 * Accounting registration form. It holds header fields in txt_vett/btn_vett, movement lines, IVA
 * lines, cost centres, instalments, withholding and pension rows, and the fixed-asset tab. F2
 * opens the lookups and F7 triggers the toolbar's btntb_progext.
 */
public class con0000 extends Application {
	private String progname = "con0000";
    
    public Connection conn = null;
 
	private MyFocusListener focusListener = new MyFocusListener();
	
	private MyHashMap arcfel = null;
	private Fattel fattel = null; 
	private FatturaElettronicaType docxml = null;
	
    private MyTableInput table_movcon = null;
    public MyTableCorpoModel table_movcon_model = null;
    public MyTableInputColumns table_movcon_model_col = null;
    private MyButton btn_movcon_lis = null;
    private MyButton btn_movcon_del = null;
    private MyButton btn_movcon_add = null;
    private MyButton btn_movcon_dup = null;
    private MyButton btn_movcon_up = null;
    private MyButton btn_movcon_dw = null;
    private MyButton btn_movcon_scheda = null;
    private MyButton btn_movcon_effett = null;
    private MyTextField txt_movcon_find = null;
	private MyButton btn_movcon_find = null;
    private MyLabel lbl_movcon_countrow = null;
    private MyComboBox cell_tipoconto = null; // SOLO PER EDITOR TIPOCONTO !!!
    private	MyTextField cell_mastro = null;
	private	MyTextField cell_conto = null;
	private	MyTextField cell_sottoconto = null;
	private	MyTextField cell_dare = null;
	private	MyTextField cell_avere = null;
	private	MyTextField cell_rifdoccode = null;

    private MyTableInput table_ivamov = null;
    public MyTableIvamovModel table_ivamov_model = null;
    public MyTableInputColumns table_ivamov_model_col = null;
    private MyButton btn_iva_lis = null;
    private MyButton btn_iva_del = null;
    private MyButton btn_iva_add = null;
    private MyButton btn_iva_dup = null;
    private MyButton btn_iva_scorp = null;
    private MyLabel lbl_iva_countrow = null;
	private MyTextField txt_iva_totreg = null;
	private MyTextField cell_codiva = null;
	private MyTextField cell_imponib = null;
    
	/**
	 * When true, the subject lookup for non-PCO movement rows is skipped.
	 */
	boolean check_titposs = false;
    
	private MyTableInput table_effetti = null;
	private MyTableEffettModel table_effetti_model = null;
    private MyButton btn_effetti_lis = null;
    private MyButton btn_effetti_add = null;
    private MyButton btn_effetti_del = null;
    private MyButton btn_effetti_agg = null;
	private	MyTextField cell_codedoc = null;
    
    private MyTableInput table_cencos_conti = null;
	private MyTableCencosContiModel table_cencos_conti_model = null;
	private MyTableInput table_cencos = null;
	private MyTableCencosModel table_cencos_model = null;
    private MyButton btn_cencos_lis = null;
    private MyButton btn_cencos_del = null;
    private MyButton btn_cencos_add = null;
    private MyButton btn_cencos_dup = null;
    private MyButton btn_cencos_up = null;
    private MyButton btn_cencos_dw = null;
	private	MyTextField cell_codecosto = null;

    private MyTableInput table_casrit = null;
    private MyTableCasritModel table_casrit_model = null;
    private MyButton btn_casrit_lis = null;
    private MyButton btn_casrit_del = null;
    private MyButton btn_casrit_addrit = null;
    private MyButton btn_casrit_addcas = null;
    private MyButton btn_casrit_dup = null;
    private MyButton btn_casrit_up = null;
    private MyButton btn_casrit_dw = null;
	private	MyTextField cell_casrit_code = null;
	private	MyTextField cell_casrit_causpag = null;
	private	MyTextField cell_casrit_aliqiva = null;
	
    public Gest_Form baseform = null;
	private Gest_Cont gestcon = null; // modulo gestione contabilita'
	private Gest_Eff gesteff = null; // modulo gestione effetti
    
	/**
	 * Wires every listener of the form. The tables, buttons, cell editors and txt_vett/btn_vett
	 * entries are used without null checks, so all of them must exist before this runs; only
	 * baseform.tabbedpane is optional.
	 */
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {

					// ### _cencos_ ###
					if (baseform.tabbedpane.getSelectedIndex() == 1) {
						table_cencos_conti_model.setSelectedCell(0, 0, true);
						table_cencos_model.aggiornaLista();
					}
					// ### _cespiti_ ###
					else if (baseform.tabbedpane.getSelectedIndex() == 2) {
						setDatiNewCesp();
					}
					// _effetti_
					else if (baseform.tabbedpane.getSelectedIndex() == 3) {
						// Tab 3 rebuilds the instalments only in MODE_MOD; in other modes the tab
						// is just shown.
						if (baseform.getOpenMode() != Globs.MODE_MOD)
							return;

						// recupera soggetto movcon
						ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
						// The first subject returned from the movement rows supplies the payment
						// parameters and the amount; without one the user is sent back to the
						// movement table.
						if (clifor.size() <= 0 || clifor.get(0)==null) {
							Globs.mexbox(context, "Attenzione", "Manca il soggetto nella registrazione!", JOptionPane.WARNING_MESSAGE);
							baseform.setFocus(table_movcon);
							return;
						}
	
						// controllo codice pagamento
						if (((MyTextField) txt_vett.get("effett_codpag")).getText().isEmpty()) {
							Globs.mexbox(context, "Attenzione", "Manca il codice pagamento!", JOptionPane.WARNING_MESSAGE);
							baseform.setFocus((Component) txt_vett.get("effett_codpag"));
							return;
						}

						// imponibile e imposta
						Double imponib = gestcon.calcola_reg_totimp();
						Double imposta = gestcon.calcola_reg_totiva();
						
						// controllo effetti parametri pagalter
						check_effetti_pagalter();
						
						// rigenera tutte le rate
						gesteff.aggiorna_effetti_tot(clifor.get(0).getInt("clifor_escpag_1"), 
											 		 clifor.get(0).getInt("clifor_escpag_2"), 
											 		 null, 
											 		 clifor.get(0).getDouble("movcon_importo"),
											 		 imponib, 
											 		 imposta);
						
						aggiorna_totali_effetti();
					}

				}
			});
		}

		Action enterPrev = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
                // The value being typed is committed before the selection moves away from its
                // cell.
                if (table_movcon.getCellEditor()!=null)
                    table_movcon.getCellEditor().stopCellEditing();
				int row = table_movcon.getSelectedRow();
				int col = table_movcon.getSelectedColumn();

				// Walks leftwards to the nearest editable cell, converting each view column to the
				// model index before asking isCellEditable.
				col--; // cella precedente
				do {
					if (col >= 0 && 
						table_movcon_model.isCellEditable(row, table_movcon_model_col.convColIndexMod(col))) {
						break; // cella valida trovata
					}
					else if (col >= 0) {
						col--; // cella non valida, continua ricerca cella precedente
					}
					if (col<0) {
						// inizio lista, pianifica ritorno a fine lista in riga precedente
						if (row > 0) {
							row--;
							// From column 0 of row 3, Shift+Enter restarts at the importo_avere
							// column of row 2; that column is still tested and the walk keeps
							// going left if it is not editable.
							col = table_movcon_model.getColIndex("importo_avere"); // fine lista
							continue;
						}
						else {
							// On row 0, with nothing editable to the left, the selection falls
							// back to column 0, which is then selected whether or not it is
							// editable.
							col = 0;
							break; // col 0, row 0, massima larghezza raggiunta
						}
					}
				} while (true);

				table_movcon.requestFocusInWindow();
				table_movcon.setRowSelectionInterval(row, row);
				table_movcon.setColumnSelectionInterval(col, col);
				table_movcon.scrollRectToVisible(table_movcon.getCellRect(row, col, false));
			}
		};

		Action enterNext = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
                if (table_movcon.getCellEditor()!=null)
                	table_movcon.getCellEditor().stopCellEditing();
				int row = table_movcon.getSelectedRow();
				int col = table_movcon.getSelectedColumn();
				boolean newrow = false;

				col++; // cella successiva
				do {
					if (col < table_movcon.getColumnCount()) {
						// The column just left is tested, not the new one. Leaving importo_avere
						// wraps to the next row and lands on importo_dare without an editability
						// check. If importo_avere is at index 6, Enter from column 6 of row 2
						// selects row 3 at the importo_dare column, so Enter never stops on a
						// column to the right of importo_avere.
						if ((col-1) == table_movcon_model.getColIndex("importo_avere")) {
							// passa a nuova riga
							if (row == table_movcon.getRowCount() - 1)
								newrow = true;
							row++;
							col = table_movcon_model.getColIndex("importo_dare"); // inizio riga
							break;
						}
						else {
							if (!table_movcon_model.isCellEditable(row, table_movcon_model_col.convColIndexMod(col))) {
								col++; // controlla cella successiva
								continue;
							}
							else
								break; // cella valida trovata
						}
					}
					// Reached only when no editable cell is left to the right; this wrap goes to
					// column 0 of the next row, unlike the importo_avere wrap, which lands on
					// importo_dare.
					if (col == table_movcon.getColumnCount()) {
						// fine lista, passa a nuova riga
						if (row == table_movcon.getRowCount() - 1)
							newrow = true;
						row++;
						col = 0; // torna in prima colonna
						break;
					}
				} while (true);

				// The row is added through btn_movcon_add, so check_table_movcon can still refuse
				// it; in that case nothing is selected and the selection stays on the current
				// cell.
				if (newrow == true) {
					// al termine aggiunge nuova riga
					btn_movcon_add.doClick();
				}
				else {
					// seleziona prossima editabile
					table_movcon_model.setSelectedCell(row, col, true);
				}

			}
		};

		// The bindings go into both the ancestor map, used while a cell editor component has
		// focus, and the table's own map, so Enter and Shift+Enter run this navigation in both
		// cases in place of the table's default Enter handling.
		table_movcon.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table_movcon.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table_movcon.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"),
				"enterPrev");
		table_movcon.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),
				"enterNext");
		table_movcon.getActionMap().put("enterPrev", enterPrev);
		table_movcon.getActionMap().put("enterNext", enterNext);

		table_movcon.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// ignore extra messages
				if (event.getValueIsAdjusting())
					return;
				int row = table_movcon.getSelectedRow();
				int col = table_movcon.getSelectedColumn();
				
				// update saldoscheda
				calcola_saldoscheda(row);
				
				if (table_movcon.getRowCount()==0) {
					lbl_movcon_countrow.setText("Nessuna riga");
				}
				else {
					lbl_movcon_countrow.setText("Riga: " + (row+1) + " / " + table_movcon.getRowCount());
				}
			}
		});
		table_movcon.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int row = table_movcon.getSelectedRow();
				int col = table_movcon.getSelectedColumn();
				// With no selected row every key is swallowed, so F2 and F7 never run without a
				// row.
				if (row==-1) {
					e.consume();
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume();
					btn_movcon_lis.doClick();
				}
				else if (e.getKeyCode()== KeyEvent.VK_F7) {					
					e.consume();
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		});
		table_movcon.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table_movcon.getSelectedRow();
				table_movcon.getColumnModel().getColumnIndexAtX(e.getX());
			}
		});
		
		btn_movcon_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = table_movcon.getSelectedRow();
				int selcol = table_movcon.getSelectedColumn();
				if (selrow == -1 || selcol == -1)
					return;
				
				// The selected column is a view index; it is converted to the model index because
				// getColName and the name checks below work on the model.
				selcol = table_movcon_model_col.convColIndexMod(selcol);
                
	            // stop edit
	            if (table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();
				
				// mastro
				if (getCompFocus() == cell_mastro || (getCompFocus().getClass() == MyTableInput.class && 
					table_movcon_model.getColName(selcol).equals("movcon_mastro") )) {
					
					// The mastro and conto lookups apply only to tipoconto 2 rows. Other types
					// take a subject code in sottoconto (see the branch below), so nothing opens
					// here.
					if (!gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto").equals(2))
						return;
					
					ListParams lp = new ListParams("pconti");
						// Only mastro-level entries are listed: mastro set, conto and sottoconto
						// zero, and pconti_typeco neither 1 nor 2.
						lp.WHERE += " @AND " + "pconti_typeco" + " <> " + 1 + " @AND " + "pconti_typeco" + " <> " + 2
								+ " @AND " + "pconti_mastro" + " <> 0" 
								+ " @AND " + "pconti_conto" + " = 0"
								+ " @AND " + "pconti_sottoconto" + " = 0";
					lp.LISTNAME = "cell_mastro";
						lp.LARGCOLS = new Integer[] { 70, 400 };
						lp.NAME_COLS = new String[] { "Mastro", "Descrizione" };
						lp.DB_COLS = new String[] { "pconti_mastro", "pconti_descript" };
					HashMap<String,String> valoresel = Pconti.lista(conn, gl.applic, "Lista piano dei conti", lp);
					if (valoresel.size() != 0) {
						// An empty map means the list was closed without a choice, and the cell
						// keeps its value.
						table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_mastro")), selrow, table_movcon_model.getColIndex("movcon_mastro") );
					}
				}
				// conto
				else if (getCompFocus() == cell_conto || (getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("movcon_conto") )) {
						
					if (!gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto").equals(2))
						return;
					
					ListParams lp = new ListParams("pconti");
						// Only conto-level entries are listed (conto set, sottoconto zero). They
						// are narrowed to the row's mastro when one is entered, and choosing one
						// fills the mastro too, so a conto can be picked before its mastro.
						lp.WHERE += " @AND " + "pconti_typeco" + " <> " + 1 + " @AND " + "pconti_typeco" + " <> " + 2
								+ " @AND " + "pconti_conto" + " <> 0"
								+ " @AND " + "pconti_sottoconto" + " = 0";
					if (!gestcon.vett_movcon.get(selrow).getInt("movcon_mastro").equals(0))
						lp.WHERE += " @AND " + "pconti_mastro" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_mastro");
							lp.LISTNAME = "cell_mastro";
							lp.LARGCOLS = new Integer[] { 70, 70, 400 };
							lp.NAME_COLS = new String[] { "Mastro", "Conto", "Descrizione" };
							lp.DB_COLS = new String[] { "pconti_mastro", "pconti_conto", "pconti_descript" };
						HashMap<String,String> valoresel = Pconti.lista(conn, gl.applic, "Lista piano dei conti", lp);
						if (valoresel.size() != 0) {
							table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_mastro")), selrow, table_movcon_model.getColIndex("movcon_mastro") );
							table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_conto")), selrow, table_movcon_model.getColIndex("movcon_conto") );
						}
				}
				// sottoconto
				else if (getCompFocus() == cell_sottoconto || (getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("movcon_sottoconto") ) ||
						getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("movcon_descsottoconto") ) {
					
					Integer movcon_tipoconto = gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto");
					if (movcon_tipoconto.equals(2)) {
						ListParams lp = new ListParams("pconti");
							lp.WHERE += " @AND "+ "pconti_typeco" + " <> " + 1 + " @AND " + "pconti_typeco" + " <> " + 2 + " @AND " + "pconti_sottoconto" + " <> 0"; // sottoconto
						// The mastro/conto narrowing applies only from the sottoconto column;
						// opening the list from movcon_descsottoconto searches every leaf account.
						if (getCompFocus() == cell_sottoconto || (getCompFocus().getClass() == MyTableInput.class && 
							table_movcon_model.getColName(selcol).equals("movcon_sottoconto") ))
						{
							if (!gestcon.vett_movcon.get(selrow).getInt("movcon_mastro").equals(0))
								lp.WHERE += " @AND " + "pconti_mastro" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_mastro");
							if (!gestcon.vett_movcon.get(selrow).getInt("movcon_conto").equals(0))
								lp.WHERE += " @AND " + "pconti_conto" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_conto");
						}
                        lp.LISTNAME = "cell_sottoconto";
						lp.LARGCOLS = new Integer[] { 70, 70, 100, 400 };
						lp.NAME_COLS = new String[] { "Mastro", "Conto", "Sottoconto", "Descrizione" };
						lp.DB_COLS = new String[] { "pconti_mastro", "pconti_conto", "pconti_sottoconto", "pconti_descript" };
						HashMap<String,String> valoresel = Pconti.lista(conn, gl.applic, "Lista piano dei conti", lp);
						if (valoresel.size() != 0) {
							// All three keys are written, so picking a sottoconto overwrites a
							// mastro or conto typed earlier.
							table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_mastro")), selrow, table_movcon_model.getColIndex("movcon_mastro"));
							table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_conto")), selrow, table_movcon_model.getColIndex("movcon_conto"));
							table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("pconti_sottoconto")), selrow, table_movcon_model.getColIndex("movcon_sottoconto"));
						}
					}				
					else { // qualsiasi altro tipoconto tranne PCO
						// With check_titposs set, no subject list opens for non-PCO rows.
						if (check_titposs) {
							// nothing
						}
						else {
							ListParams lp = new ListParams("clifor");
								// Subjects with status Clifor.STATUS_NONATT are excluded, and the
								// list is limited to the row's tipoconto.
								lp.WHERE += " @AND " + "clifor_status" + " <> " + Clifor.STATUS_NONATT;
							HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista soggetti", movcon_tipoconto, lp);
							// The empty-code check keeps Integer.valueOf from throwing
							// NumberFormatException on a blank selection.
							if (valoresel.size() != 0 && !valoresel.get("clifor_code").isEmpty()) {
								table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("clifor_code")), selrow, table_movcon_model.getColIndex("movcon_sottoconto"));
							}
						}
					}
				}

				// dare/avere			
				else if (getCompFocus()==cell_dare || (getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("importo_dare") ) || 
						getCompFocus()==cell_avere || (getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("importo_avere") )) {
					// nothing
				}
								
				// doc_rif
				else if (getCompFocus()==cell_rifdoccode || (getCompFocus().getClass() == MyTableInput.class && 
						table_movcon_model.getColName(selcol).equals("movcon_rifdoccode") )) {
					Integer movcon_tipoconto = gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto");
					
					ListParams lp = new ListParams("movcon");

					lp.LISTNAME = "cell_rifdoccode";
					lp.LARGCOLS = new Integer[] { 70, 100, 80, 90, 300, 120 };
					lp.NAME_COLS = new String[] { "Codice", "Data", "Numero", "Alfa", "Descrizione", "Importo" };
					lp.DB_COLS = new String[] { "movcon_rifdoccode", "movcon_rifdocdate", "movcon_rifdocnum", "movcon_rifdocgroup", "movcon_descsottoconto", "movcon_importo" };

						// Only references booked on the same tipoconto, mastro, conto and
						// sottoconto as this row are offered. The GROUP BY collapses the movement
						// lines of one document into a single entry.
						lp.WHERE += " @AND " + "movcon_tipoconto" + " = " + movcon_tipoconto;
						lp.WHERE += " @AND " + "movcon_mastro" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_mastro");
						lp.WHERE += " @AND " + "movcon_conto" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_conto");
						lp.WHERE += " @AND " + "movcon_sottoconto" + " = " + gestcon.vett_movcon.get(selrow).getInt("movcon_sottoconto");
					lp.GROUPBY = " GROUP BY movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum,movcon_rifdocgroup";
					HashMap<String,String> valoresel = Movcon.lista(conn, gl.applic, "Lista riferimenti", null,null,null, lp);
					if (valoresel.size() != 0) {
						table_movcon_model.setValueAt(valoresel.get("movcon_rifdoccode"), selrow, table_movcon_model.getColIndex("movcon_rifdoccode"));
						// The stored date comes back in database format and is converted to the
						// display format before it goes into the cell.
						table_movcon_model.setValueAt(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, valoresel.get("movcon_rifdocdate")), selrow, table_movcon_model.getColIndex("movcon_rifdocdate"));
						table_movcon_model.setValueAt(Integer.valueOf(valoresel.get("movcon_rifdocnum")), selrow, table_movcon_model.getColIndex("movcon_rifdocnum"));
						table_movcon_model.setValueAt(valoresel.get("movcon_rifdocgroup"), selrow, table_movcon_model.getColIndex("movcon_rifdocgroup"));	
					}				
				}
			}
		});

		btn_movcon_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            // The open editor is stopped before rows are removed, so no edit stays open on a
	            // row about to be deleted.
	            if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();				
				int[] selrows = table_movcon.getSelectedRows();
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una o più righe da eliminare!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The dialog defaults to opt[1] (No). Only 0 (Si) goes on, so closing the dialog
				// also cancels.
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione delle righe selezionate?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				table_movcon_model.delRows(selrows);
			}
		});
		btn_movcon_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// controllo righe presenti
                if (!check_table_movcon(false)) {
                    return;
                }
				table_movcon_model.addRow(false, null, null, null);
			}
		});
		btn_movcon_dup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// controllo righe presenti
                if (!check_table_movcon(false)) {
                    return;
                }
				int[] selrows = table_movcon.getSelectedRows();
				// A selection of more than one row is refused.
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				table_movcon_model.dupRow();
			}
		});			
		btn_movcon_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();
				// Rows can be reordered only while the toolbar is in new or duplicate mode.
				if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
					Globs.mexbox(context, "Attenzione", "La funzione può essere utilizzata solo per le nuove registrazioni!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int[] selrows = table_movcon.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The first row cannot move up; focus still returns to the table.
				if (selrows[0] > 0) {
					table_movcon_model.moveRow(selrows[0], selrows[0], selrows[0] - 1);
					table_movcon.setRowSelectionInterval(selrows[0] - 1, selrows[0] - 1);
				}
				table_movcon.requestFocusInWindow();
			}
		});
		btn_movcon_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();
				if (!baseform.getToolBar().check_nuovo && !baseform.getToolBar().check_duplica) {
					Globs.mexbox(context, "Attenzione", "La funzione può essere utilizzata solo per le nuove registrazioni!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				int[] selrows = table_movcon.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The last row cannot move down.
				if (selrows[0] != -1 && selrows[0] < table_movcon_model.getRowCount() - 1) {
					table_movcon_model.moveRow(selrows[0], selrows[0], selrows[0] + 1);
					table_movcon.setRowSelectionInterval(selrows[0] + 1, selrows[0] + 1);
				}
				table_movcon.requestFocusInWindow();
			}
		});

		btn_movcon_scheda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();
				int[] selrows = table_movcon.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (selrows[0] == -1)
					return;
				MyHashMap row = table_movcon_model.getRowAt(selrows[0]);
				
				// piano dei conti senza sottoconto
				if (row.getInt("movcon_sottoconto").equals(0))
					return;

				String tmp_titolo = "";		
				// Non-PCO rows open the subject's movements. PCO rows filter on movcon_typepartita
				// 1 and put mastro, conto and sottoconto in the title.
				if (!row.getInt("movcon_tipoconto").equals(2)) {
					MyHashMap values = new MyHashMap();
					values.put("movcon_tipoconto", row.getInt("movcon_tipoconto"));				        
					values.put("movcon_mastro", row.getInt("movcon_mastro")); 
					values.put("movcon_conto", row.getInt("movcon_conto")); 
					values.put("movcon_sottoconto", row.getInt("movcon_sottoconto")); 
					tmp_titolo = "Lista movimenti contabili del soggetto " + row.getString("movcon_descsottoconto");
					Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_CLIFOR_PAR, values, true); 
				}
				else {
					MyHashMap values = new MyHashMap();
					values.put("movcon_tipoconto", row.getInt("movcon_tipoconto"));				        
					values.put("movcon_typepartita", 1);
					values.put("movcon_mastro", row.getInt("movcon_mastro")); 
					values.put("movcon_conto", row.getInt("movcon_conto")); 
					values.put("movcon_sottoconto", row.getInt("movcon_sottoconto")); 
					tmp_titolo = "Lista movimenti contabili del conto " + row.getInt("movcon_mastro") + " - " + row.getInt("movcon_conto") + " - " + row.getInt("movcon_sottoconto") + " - " + row.getString("movcon_descsottoconto");
					Popup_MovconList.showDialog(conn, gl, tmp_titolo, Popup_MovconList.TYPE_PCO, values, true); 
				}
			}
		});
		btn_movcon_effett.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (!btn_movcon_effett.isEnabled())
					return;
				// Nothing happens until a causale is loaded and the movement rows exist.
				if (gestcon==null || gestcon.causcon == null || gestcon.vett_movcon == null)
					return;
				int selrow = table_movcon.getSelectedRow();
				if (selrow == -1) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}			
				// apre gestione effetti da registrazione
				if (gestcon.causcon.getInt("causcon_abileffett").equals(2)) {
					// Rows with tipoconto 2 and rows without a sottoconto are refused.
					if (gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto").equals(2)) {
						Globs.mexbox(context, "Attenzione", "Operazione non consentita per la riga selezionata!", JOptionPane.WARNING_MESSAGE);
						return;
					}
					if (gestcon.vett_movcon.get(selrow).getInt("movcon_sottoconto").equals(Globs.DEF_INT)) {
						Globs.mexbox(context, "Attenzione", "Operazione non consentita per la riga selezionata!", JOptionPane.WARNING_MESSAGE);
						return;
					}
				    // A reference needs both code and date, plus either a number or a group.
				    // Example: code and date filled, number 0 and group "A" passes; number 0 with
				    // an empty group fails, and the cursor moves to movcon_rifdoccode.
				    if ((Globs.checkNullEmpty(gestcon.vett_movcon.get(selrow).getString("movcon_rifdoccode")) ||
				         Globs.checkNullEmptyDate(gestcon.vett_movcon.get(selrow).getDateDB("movcon_rifdocdate"))) ||
				    	(Globs.checkNullZero(gestcon.vett_movcon.get(selrow).getInt("movcon_rifdocnum")) &&
			    		 Globs.checkNullEmpty(gestcon.vett_movcon.get(selrow).getString("movcon_rifdocgroup")))) {
				    	Globs.mexbox(context, "Attenzione", "Riferimenti documento non validi!", JOptionPane.WARNING_MESSAGE);
						table_movcon_model.setSelectedCell(selrow, table_movcon_model.getColIndex("movcon_rifdoccode"), true);
				    	return;
				    }
					
					MyHashMap params = new MyHashMap();
					// The row's entries are copied into a new map that is passed as the popup
					// parameters.
					params.putAll(gestcon.vett_movcon.get(selrow));

					ArrayList<MyHashMap> ret = Popup_GestScadDoc.showDialog(gl, null, params);
					// A null result, as from a cancelled popup, leaves the row's previous
					// vett_effett untouched.
					if (ret != null) {
						// set array in movcon row
						gestcon.vett_movcon.get(selrow).put("vett_effett", ret);
					}
				}
				else {
					lista_effetti(selrow);
				}
			}
		});
		
		
		
		btn_movcon_find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_movcon.isEditing() && table_movcon.getCellEditor()!=null)
	            	table_movcon.getCellEditor().stopCellEditing();
				// An empty search text does nothing.
				if (!txt_movcon_find.getText().isEmpty())
					table_movcon_model.searchText(txt_movcon_find.getText());
			}
		});
		
		// Enter is removed from the find field's traversal keys so the key listener below receives
		// it and runs the search instead of moving focus. The sets are copied into new HashSets,
		// edited, and passed back.
		Set forwardKeys = txt_movcon_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
		Set newForwardKeys = new HashSet(forwardKeys);
		newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		txt_movcon_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,newForwardKeys);
	
		Set backwardKeys = txt_movcon_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
		Set newBackwardKeys = new HashSet(backwardKeys);
		// Shift+Enter likewise stays in the field.
		newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,KeyEvent.SHIFT_DOWN_MASK));
		txt_movcon_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,newBackwardKeys);	

		txt_movcon_find.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_movcon_find.doClick();
				}
			}
		});
			
			
			
		// The client property makes Swing's combo UI treat the combo as a table cell editor, which
		// changes how it handles keys such as Enter.
		cell_tipoconto.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);				
		cell_tipoconto.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent arg0) {
				int rowsel = table_movcon.getSelectedRow();
				// Returns when no row is selected and also on the first row.
				if (rowsel <= 0)
					return;
                if (table_movcon.getCellEditor()!=null)	{
					// addRow receives the chosen index before the editor stops. The cursor then
					// jumps to the first key that type needs: mastro for index 2, sottoconto for
					// any other.
					table_movcon_model.addRow(false, rowsel, cell_tipoconto.getSelectedIndex(), null);
					table_movcon.getCellEditor().stopCellEditing();
					if (cell_tipoconto.getSelectedIndex() == 2) {
						table_movcon.setColumnSelectionInterval(table_movcon_model.getColIndex("movcon_mastro"), table_movcon_model.getColIndex("movcon_mastro"));
					}
					else {
						table_movcon.setColumnSelectionInterval(table_movcon_model.getColIndex("movcon_sottoconto"), table_movcon_model.getColIndex("movcon_sottoconto"));
					}
                }
                else {
                	// Without an active editor, the selection just returns to the tipoconto
                	// column.
                	table_movcon.setColumnSelectionInterval(table_movcon_model.getColIndex("movcon_tipoconto"), table_movcon_model.getColIndex("movcon_tipoconto"));
                }
			}
		});		
		
		
		
		// The field is taken out of the Tab and Enter focus cycle; its own key listener sends
		// focus to txt_iva_totreg instead.
		baseform.removeObjFromFocusCycle(txt_vett.get("regcon_rifdocgroup"), KeyEvent.VK_TAB);
		baseform.removeObjFromFocusCycle(txt_vett.get("regcon_rifdocgroup"), KeyEvent.VK_ENTER);

		((MyTextField)txt_vett.get("regcon_rifdocgroup")).addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
					baseform.setFocus(txt_iva_totreg);
				}
			}
		});

		
		
		table_ivamov.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// ignore extra messages
				if (event.getValueIsAdjusting())
					return;
				int row = table_ivamov.getSelectedRow();
				int col = table_ivamov.getSelectedColumn();
				if (table_ivamov.getRowCount()==0) {
					lbl_iva_countrow.setText("Nessuna riga");
				}
				else {
					lbl_iva_countrow.setText("Riga: " + (row+1) + " / " + table_ivamov.getRowCount());
				}
			}
		});
		table_ivamov.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int row = table_ivamov.getSelectedRow();
				int col = table_ivamov.getSelectedColumn();
				if (row==-1) {
					e.consume();
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume();
					btn_iva_lis.doClick();
				}
				else if (e.getKeyCode() == KeyEvent.VK_F4) {
					e.consume();
					btn_iva_scorp.doClick();
				}
				else if (e.getKeyCode()== KeyEvent.VK_F7) {
					e.consume();
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		});
		
		btn_iva_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = table_ivamov.getSelectedRow();
				int selcol = table_ivamov.getSelectedColumn();
				if (selrow == -1 || selcol == -1)
					return;
				
				// Editability is checked on the view index before conversion; non-editable cells
				// open no list.
				if (!table_ivamov.isCellEditable(selrow, selcol))
					return;
				
				selcol = table_ivamov_model_col.convColIndexMod(selcol);
    
				// aliquota iva
				if (getCompFocus() == cell_codiva || (getCompFocus().getClass() == MyTableInput.class && 
					table_ivamov_model.getColName(selcol).equals("ivamov_codiva") )) {
					HashMap<String,String> valoresel = Tabiva.lista(conn, gl.applic, "Lista Aliquote IVA", null);
					if (valoresel.size() != 0) {
						// The chosen code is read back as a full tabiva record so addRow can fill
						// the row from it; the edit is stopped only when the record is found.
						DatabaseActions tab = new DatabaseActions(context, conn, "tabiva", progname);
							tab.where.put("tabiva_code", valoresel.get("tabiva_code"));
						ResultSet tabiva = tab.select();
						if (tabiva != null) {
				            // stop edit
						    if (table_ivamov.getCellEditor()!=null)
						    	table_ivamov.getCellEditor().stopCellEditing();
							table_ivamov_model.addRow(selrow, tabiva);
						}
					}
				}
			}
		});
		
		btn_iva_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// controllo righe presenti
                if (!check_table_ivamov(false)) {
                    return;
                }
                table_ivamov_model.addRow(null, null);
			}
		});
		
		btn_iva_dup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// controllo righe presenti
                if (!check_table_ivamov(false)) {
                    return;
                }
                int[] selrows = table_ivamov.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				else if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				table_ivamov_model.dupRow();				
			}
		});
		
		btn_iva_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_ivamov.isEditing() && table_ivamov.getCellEditor()!=null)
	            	table_ivamov.getCellEditor().stopCellEditing();				
				int[] selrows = table_ivamov.getSelectedRows();
				if (selrows.length == 0) {
					Globs.mexbox(context, "Attenzione", "Selezionare una o più righe da eliminare!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (selrows[0] == -1)
					return;
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione delle righe selezionate?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				
				table_ivamov_model.delRows(selrows);
			}
		});
		
		btn_iva_scorp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            if (table_ivamov.isEditing() && table_ivamov.getCellEditor()!=null)
	            	table_ivamov.getCellEditor().stopCellEditing();
				int selrow = table_ivamov.getSelectedRow();
				int selcol = table_ivamov.getSelectedColumn();
				if (selrow == -1)
					return;
				
				// se imponibile vuoto recupera imponibile differenza
				if (gestcon.vett_ivamov.get(selrow).getDouble("ivamov_imponibile").equals(Globs.DEF_DOUBLE)) {
					Double differ_impdoc = txt_iva_totreg.getDouble() - gestcon.calcola_reg_totreg();
					gestcon.vett_ivamov.get(selrow).put("ivamov_imponibile", differ_impdoc);
				}
				
				// calcola imposta in riga
				gestcon.calcola_imposta_riga(selrow, true);
				table_ivamov_model.fireTableDataChanged();
				table_ivamov_model.check_update_totals();
			
				// aggiorna movcon
				gestcon.calcola_movcon_righeiva(arcfel, docxml);
				
				// aggiorna movcon controparte
				if ( gestcon.tabregiva != null && gestcon.tabregiva.getInt("tabregiva_type").equals(2) ) {
					if ( gestcon.causcon != null && gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT) ) {
						gestcon.setSoggettoMovcon(null, null, txt_iva_totreg.getDouble(),
							((MyTextField) txt_vett.get("regcon_rifdoccode")).getText(),
							((MyTextField) txt_vett.get("regcon_rifdocdate")).getDateDB(),
							((MyTextField) txt_vett.get("regcon_rifdocnum")).getInt(),
							((MyTextField) txt_vett.get("regcon_rifdocgroup")).getText());
					}
					else {
						gestcon.setContrparMovcon(txt_iva_totreg.getDouble());
					}
				}
				else {
					gestcon.setSoggettoMovcon(null, null, txt_iva_totreg.getDouble(),
						((MyTextField) txt_vett.get("regcon_rifdoccode")).getText(),
						((MyTextField) txt_vett.get("regcon_rifdocdate")).getDateDB(),
						((MyTextField) txt_vett.get("regcon_rifdocnum")).getInt(),
						((MyTextField) txt_vett.get("regcon_rifdocgroup")).getText());
				}
				table_movcon_model.fireTableDataChanged();
				table_movcon_model.check_update_totals();
				
				// ricalcola importi centri di costo
				for (int x = 0; x < table_movcon_model.getRowCount(); x++) {
					MyHashMap row = table_movcon_model.getRowAt(x);
					if (row == null)
						continue;
					// importo
					if (!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE))
						table_cencos_conti_model.ricalcola_importo(x+1, row.getDouble("importo_dare"));
					else if (!row.getDouble("importo_avere").equals(Globs.DEF_DOUBLE))						
						table_cencos_conti_model.ricalcola_importo(x+1, row.getDouble("importo_avere"));
				}		
				
				// The selection is restored because fireTableDataChanged clears it.
				table_ivamov_model.setSelectedCell(selrow, selcol, true);
			}
		});

		((MyTextField) cell_codiva).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int rowsel = table_ivamov.getSelectedRow();
				if (rowsel < 0)
					return;	
				// Enter and Tab validate the typed code first and are consumed so the table does
				// not move to another cell.
				if ((e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB)) {
                    controlla_codiva();
                    e.consume();
                }
			}
		});

		((MyTextField) cell_imponib).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				int rowsel = table_ivamov.getSelectedRow();
				if (rowsel < 0)
					return;	
				// The editor is stopped before the F4 action so the imponibile just typed is in
				// the row when the calculation reads it.
				if (e.getKeyCode() == KeyEvent.VK_F4) {
					e.consume();
		            if (table_ivamov.getCellEditor()!=null)
		            	table_ivamov.getCellEditor().stopCellEditing();
					btn_iva_scorp.doClick();
					return;
				}
			}
		});
		
		
        table_cencos_conti.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // ignore extra messages
                if (event.getValueIsAdjusting()) return;
                int row = table_cencos_conti.getSelectedRow();
                int col = table_cencos_conti.getSelectedColumn();
                // The cost-centre list follows the selected movement line.
                table_cencos_model.aggiornaLista();
            }
        });
        table_cencos.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
			    int row = table_cencos.getSelectedRow();
			    int col = table_cencos.getSelectedColumn();
			    if (row==-1) {
			        e.consume();
			        return;
			    }
	            if (e.getKeyCode() == KeyEvent.VK_F2) {
	                e.consume();
	                btn_cencos_lis.doClick();
	            }
	            else if (e.getKeyCode()== KeyEvent.VK_F7) {
	                e.consume();
	                baseform.getToolBar().btntb_progext.doClick();
	            }
            }
        });
		table_cencos.addMouseListener(new MouseAdapter() {
	          public void mouseClicked(MouseEvent e) {
	              table_cencos.getSelectedRow();
	              int col = table_cencos.getColumnModel().getColumnIndexAtX(e.getX()); // use the column
	              // bloccato mouse click su tab centri di costo
	              if (!table_cencos.isEnabled()) {
	            	  // buttone centri di costo
		              if (table_cencos.getCellEditor()!=null && col == table_cencos_model.getColIndex("cencosmov_codecosto")) {
				    	  // controlla codice centro di costo
						  controlla_codecosto();
		              }
	                  e.consume();
	                  return;
	              }
	          }
	    });
        
		btn_cencos_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            int selrow = table_cencos.getSelectedRow();
	            int selcol = table_cencos.getSelectedColumn();
	            if (selrow != -1 && selcol != -1) {
	                // stop edit
		            if (table_cencos.isEditing() && table_cencos.getCellEditor()!=null)
		            	table_cencos.getCellEditor().stopCellEditing();	           
		            // centro di costo
		            if (getCompFocus() == cell_codecosto || 
		            	getCompFocus().getClass() == MyTableInput.class && table_cencos_model.getColName(selcol).equals("cencosmov_codecosto") ) {
						HashMap<String,String> valoresel = Cencostab.lista(conn, progname, "Lista centri di costo", null);
						if (valoresel.size() != 0) {
                            ResultSet cencos = Cencostab.findrecord(conn, valoresel.get("cencostab_code"));
                            if (cencos!=null) {
                                // addRow reads the ResultSet before it is closed below; a failure
                                // to close is only printed.
                                table_cencos_model.addRow(selrow, cencos, null);
                                try {
                                    cencos.close();
                                } 
                                catch (SQLException e1) {
                                    e1.printStackTrace();
                                }                                
                            }
						}
		            }
	            }
			}
		});	
		btn_cencos_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					if (table_cencos.isEditing() && table_cencos.getCellEditor()!=null)
						table_cencos.getCellEditor().stopCellEditing();
				int selrow = table_cencos.getSelectedRow();
				if (selrow == -1)
                    return;
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) return;
                // Only the lead selected row is deleted.
                table_cencos_model.delRow(selrow);
			}
		});	
		btn_cencos_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table_cencos_model.addRow(null, null, null);
			}
		});
		btn_cencos_dup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) return;
                table_cencos_model.dupRow();				
			}
		});			
		btn_cencos_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_cencos.isEditing() && table_cencos.getCellEditor()!=null)
					table_cencos.getCellEditor().stopCellEditing();
				int selrow = table_cencos.getSelectedRow();
	            // The first row cannot move up; the last cannot move down in the handler below.
	            if (selrow > 0) {
	                table_cencos_model.moveRow(selrow, selrow, selrow - 1);
	                table_cencos.setRowSelectionInterval(selrow - 1, selrow - 1);
	            }
	            table_cencos.requestFocusInWindow();			}
		});
		btn_cencos_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_cencos.isEditing() && table_cencos.getCellEditor()!=null)
					table_cencos.getCellEditor().stopCellEditing();
				int selrow = table_cencos.getSelectedRow();
	            if (selrow != -1 && selrow < table_cencos_model.getRowCount() - 1) {
	                table_cencos_model.moveRow(selrow, selrow, selrow + 1);
	                table_cencos.setRowSelectionInterval(selrow + 1, selrow + 1);
	            }
	            table_cencos.requestFocusInWindow();
			}
		});
		((MyTextField) cell_codecosto).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter and Tab validate the typed code and are consumed so focus does not move on
				// an unchecked code.
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
					// controlla codice centro di costo
					controlla_codecosto();
					e.consume();
				}
			}
		});
		
		
		
        table_effetti.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // ignore extra messages
                if (event.getValueIsAdjusting()) return;
                int row = table_effetti.getSelectedRow();
                int col = table_effetti.getSelectedColumn();
            }
        });
        table_effetti.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
                int row = table_effetti.getSelectedRow();
			    int col = table_effetti.getSelectedColumn();
			    if (row==-1) {
                    e.consume();
                    return;
                }
			    // invio, tab a fine lista
				if (e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Tab or Enter on the last cell of the last row appends an instalment instead
					// of leaving the table.
					if (row == table_effetti.getRowCount() - 1 &&
	            		col == table_effetti.getColumnCount() - 1)
	            	{
	            		btn_effetti_add.doClick();
                        e.consume();
                        return;
	            	}
				}
			    if (e.getKeyCode() == KeyEvent.VK_F2) {
			    	e.consume();
			    	btn_effetti_lis.doClick();
                }
			    else if (e.getKeyCode()== KeyEvent.VK_F7) {
			    	baseform.getToolBar().btntb_progext.doClick();
                }
            }
        });
        table_effetti.addMouseListener(new MouseAdapter() {
              @Override
              public void mouseClicked(MouseEvent e) {
                  table_effetti.getSelectedRow();
                  table_effetti.getColumnModel().getColumnIndexAtX(e.getX());
                  if (!table_effetti.isEnabled()) {
                      e.consume();
                      return;
                  }
                  // A double-click opens the same lookup as F2.
                  if (e.getClickCount() == 2) {
                      btn_effetti_lis.doClick();
                  }
              }
        });
		
		btn_effetti_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = table_effetti.getSelectedRow();
				int selcol = table_effetti.getSelectedColumn();
				
				if (getCompFocus() == cell_codedoc || 
					(getCompFocus().getClass() == MyTableInput.class && 
					table_effetti_model.getColName(selcol).equals("effett_typepag")) ) {
					// The cell is put into editing first so the chosen code lands in cell_codedoc
					// and is committed by stopCellEditing.
					if (getCompFocus().getClass() == MyTableInput.class)
						table_effetti.editCellAt(selrow, selcol); // goto
					ListParams lp = new ListParams("tabdoc");
					lp.LISTNAME = ""; // per listnonames in tabdoc
					lp.WHERE = GlobsBase.TABDOC_WHERE_DOCPAG;
						lp.LARGCOLS = new Integer[] { 90, 300, 100 };
						lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
						lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc" };
					HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti di Pagamento", lp);
					// A cancelled list stops the editing and returns focus without changing the
					// cell.
					if (valoresel == null || valoresel.size() == 0) {
						if (table_effetti.getCellEditor()!=null)
							table_effetti.getCellEditor().stopCellEditing();
						baseform.setFocus(table_effetti);
						return;
					}
					cell_codedoc.setText(valoresel.get("tabdoc_code"));
					if (table_effetti.getCellEditor()!=null) {
						table_effetti.getCellEditor().stopCellEditing();
					}
				}

				// nel caso di label grafica dopo la modifica in cell
				// seleziona la riga
                if (getCompFocus().getClass() != MyTableInput.class && table_effetti.getRowCount()>0) {
					table_effetti.setRowSelectionInterval(selrow,selrow);
					if (selcol+1 < table_effetti.getColumnCount())
						table_effetti.setColumnSelectionInterval(selcol+1,selcol+1);
				}
				baseform.setFocus(table_effetti);
			}
		});
		btn_effetti_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_effetti.getCellEditor()!=null)
				    table_effetti.getCellEditor().stopCellEditing();
			  	int selrow = table_effetti.getSelectedRow();
			  	if (selrow != -1) {
			  		table_effetti_model.delRow(selrow);
			  		if (table_effetti.getRowCount()>0) {
			  			// After a deletion the previous row is selected, or row 0 when the first
			  			// or second row was removed. Example: deleting row 4 selects 3, deleting
			  			// row 1 selects 0.
			  			if (selrow-1 <= 0)
			  				table_effetti.setRowSelectionInterval(0,0);
			  			else
			  				table_effetti.setRowSelectionInterval(selrow-1,selrow-1);
			  		}
			  	}
		        baseform.setFocus(table_effetti);
			}
		});	
		btn_effetti_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_effetti.getCellEditor()!=null)
			    	table_effetti.getCellEditor().stopCellEditing();
                // controllo righe presenti
				if (!check_table_effetti(false))
					return;	

				// aggiunge nuova riga effetto
				Double totreg = gestcon.calcola_reg_totreg();
				// A new instalment starts with the balance still to cover, which
				// gesteff.calcola_saldo computes from the registration total.
				table_effetti_model.addRow(null, null, null, gesteff.calcola_saldo(totreg), totreg);
				baseform.setFocus(table_effetti);
				table_effetti.setRowSelectionInterval(table_effetti.getRowCount()-1,table_effetti.getRowCount()-1);
				// The new last row opens on effett_typepag with focus in cell_codedoc, ready for a
				// payment document code.
				table_effetti.editCellAt(table_effetti.getSelectedRow(), 
						table_effetti_model.getColIndex("effett_typepag") );
				cell_codedoc.requestFocusInWindow();
			}
		});	
		btn_effetti_agg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int retmsg = 0;
				if (table_effetti.isEditing() && table_effetti.getCellEditor()!=null)
					table_effetti.getCellEditor().stopCellEditing();	
				
				// controlla se da aggiornare sulla base del documento xml ricevuto e salvato
				if (docxml!=null) {
            		
            		String mex = "Selezionare l'opzione di ricalcolo delle rate:";
        			Object[] opt = { "    Ricalcola da Documento XML    ", "    Ricalcola da Codice Pagamento    ", "    Annulla    " };
        			retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
        			if (retmsg==0) {
        				// ricalcola da documento XML
    	            	mex = "Le rate presenti nella lista verranno cancellate e ricalcolate, continuare comunque?";
    	            	opt = new Object[] { "    Si    ", "    No    " };
    					retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
    					if (retmsg != 0) return;

    	            	// The instalment list is emptied before setTabEffetti refills it; the
    	            	// second argument is false here and true in the payment-code path below.
    	            	gesteff.vett_effett = new ArrayList<MyHashMap>();
                		setTabEffetti(null, false, false);
                		return;
        			}
        			else if (retmsg==1) {
        				// ricalcola da codice pagamento
        			}
        			else {
        				// annulla
        				return;
        			}
            	}

            	String mex = "Le rate presenti nella lista verranno cancellate e ricalcolate, continuare comunque?";
    			Object[] opt = new Object[] { "    Si    ", "    No    " };
    			retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
    			if (retmsg != 0) return;

    			gesteff.vett_effett = new ArrayList<MyHashMap>();
    			setTabEffetti(null, true, false);
			}
		});	
		
		
		
		table_casrit.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
            public void keyPressed(KeyEvent e) {
			    int row = table_casrit.getSelectedRow();
			    int col = table_casrit.getSelectedColumn();
			    if (row==-1) {
			        e.consume();
			        return;
			    }
	            if (e.getKeyCode() == KeyEvent.VK_F2) {
	                e.consume();
	                btn_casrit_lis.doClick();
	            }
	            else if (e.getKeyCode()== KeyEvent.VK_F7) {
	                e.consume();
	                baseform.getToolBar().btntb_progext.doClick();
	            }
            }
        });

		table_casrit.addMouseListener(new MouseAdapter() {
	          public void mouseClicked(MouseEvent e) {
	              table_casrit.getSelectedRow();
	              int col = table_casrit.getColumnModel().getColumnIndexAtX(e.getX()); // use the column
	              // bloccato mouse click su tab ritenute e casse
	              if (!table_casrit.isEnabled()) {
		              // While the table is disabled, clicks are consumed; a click on the code
		              // column with an editor open still validates the typed code.
		              if (table_casrit.getCellEditor()!=null && col == table_casrit_model.getColIndex("casritmov_code")) {
				    	  // controlla codice ritenuta / cassa
						  controlla_codecasrit();
		              }
	                  e.consume();
	                  return;
	              }
	          }
	    });
        
		btn_casrit_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	            int selrow = table_casrit.getSelectedRow();
	            int selcol = table_casrit.getSelectedColumn();
	            if (selrow != -1 && selcol != -1) {
	                // stop edit
		            if (table_casrit.isEditing() && table_casrit.getCellEditor()!=null)
		            	table_casrit.getCellEditor().stopCellEditing();	           

		            // codice ritenuta / cassa
		            if (getCompFocus() == cell_casrit_code || 
			            	getCompFocus().getClass() == MyTableInput.class && table_casrit_model.getColName(selcol).equals("casritmov_code") ) {		            	
	                	ListParams lp = new ListParams("casrittab");
							lp.LARGCOLS = new Integer[] { 80, 600, 100, 120 };
							lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Codice FE", "Aliquota Base" };
							lp.DB_COLS = new String[] { "casrittab_code", "casrittab_descript", "casrittab_ftelcode", "casrittab_aliqimpdef" };
							lp.ORDERBY = " ORDER BY casrittab_code";
							MyHashMap row = table_casrit_model.getRowAt(selrow);
							// Codes are filtered by row type: typemov 0 rows list casrittab_type 0
							// and typemov 1 rows list casrittab_type 1.
							if (row!=null && row.getInt("casritmov_typemov").equals(0))
								lp.WHERE = lp.WHERE.concat(" @AND casrittab_type = 0");
							else if (row!=null && row.getInt("casritmov_typemov").equals(1))
								lp.WHERE = lp.WHERE.concat(" @AND casrittab_type = 1");
	                	HashMap<String, String> valoresel = Casrittab.lista(progname, "Lista codici Ritenute e Casse previdenziali", lp);
	                	if (valoresel.size() != 0) {
	                		ResultSet rs = Casrittab.findrecord(valoresel.get("casrittab_code"));
                            if (rs!=null) {
                                // addRow reads the ResultSet before it is closed below; a failure
                                // to close is only printed.
                                table_casrit_model.addRow(selrow, rs, null);
                                table_casrit.requestFocusInWindow();
                                try {
                                    rs.close();
								} 
                                catch (SQLException e1) {
                                	e1.printStackTrace();
								}                                
                            }
	                	}
	            	}
		            
	            	// tipo causale ritenuta
		            else if (getCompFocus() == cell_casrit_causpag || 
		            		getCompFocus().getClass() == MyTableInput.class && table_casrit_model.getColName(selcol).equals("casritmov_causpagrit") ) {
						MyHashMap row = table_casrit_model.getRowAt(selrow);
						if (row==null)
							return;
						// casritmov_causpagrit is entered only on typemov 0 rows.
						if (row.getInt("casritmov_typemov").equals(1))
							return; // non gestito					
						HashMap<String,String> valoresel = Causpagrit.lista(progname, "Lista Causali di Pagamento Ritenute", null);
						if (valoresel.size() != 0 && !valoresel.get("causpagrit_code").isEmpty()) {
			                // stop edit
						    if (table_casrit.getCellEditor()!=null)
						    	table_casrit.getCellEditor().stopCellEditing();
						    table_casrit_model.setValueAt(valoresel.get("causpagrit_code"), selrow, table_casrit_model.getColIndex("casritmov_causpagrit"));
						}
		            }

	            	// tipo aliquota iva
		            else if (getCompFocus() == cell_casrit_aliqiva || 
		            		getCompFocus().getClass() == MyTableInput.class && table_casrit_model.getColName(selcol).equals("casritmov_aliqiva") ) {
						MyHashMap row = table_casrit_model.getRowAt(selrow);
						if (row==null)
							return;
						// casritmov_aliqiva is entered only on typemov 1 rows.
						if (row.getInt("casritmov_typemov").equals(0))
							return; // non gestito			
						HashMap<String,String> valoresel = Tabiva.lista(conn, gl.applic, "Lista Aliquote IVA", null);
						if (valoresel.size() != 0) {
	                        // stop edit
						    if (table_casrit.getCellEditor()!=null)
						    	table_casrit.getCellEditor().stopCellEditing();
						    table_casrit_model.setValueAt(valoresel.get("tabiva_code"), selrow, table_casrit_model.getColIndex("casritmov_aliqiva"));
						}
		            }
	            }
			}
		});	
		btn_casrit_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_casrit.isEditing() && table_casrit.getCellEditor()!=null)
					table_casrit.getCellEditor().stopCellEditing();
				int selrow = table_casrit.getSelectedRow();
				if (selrow == -1)
                    return;
                Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) return;
                table_casrit_model.delRow(selrow);
			}
		});	

		btn_casrit_addrit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
				// Refused only when a first subject exists and clifor_soggrit is off; with no
				// subject in the movements the row is still allowed.
				if (clifor!=null && clifor.size() > 0 && clifor.get(0)!=null && 
					!clifor.get(0).getBoolean("clifor_soggrit")) {
					Globs.mexbox(context, "Attenzione", 
						"Il soggetto della registrazione non è abilitato alla gestione della ritenuta d'acconto! \n\nSi prega di controllare la relativa opzione nella scheda dei dati amministrativi in anagrafica.", JOptionPane.WARNING_MESSAGE);
					return;
				}
                if (!check_table_casrit(false)) {
                    return;
                }
				// controlla numero voci
				int count = 0;
				for (int x = 0; x < table_casrit.getRowCount(); x++) {
					MyHashMap row = table_casrit_model.getRowAt(x);
					if (row == null || !row.getInt("casritmov_typemov").equals(0))
						continue;
					count++;
				}		
				if (count >= Gest_Casrit.MAX_RITE_ROWS) {
					Globs.mexbox(context, "Attenzione", "Superato il numero massimo di ritenute d'acconto.", JOptionPane.WARNING_MESSAGE);
					return;
				}
 				MyHashMap values = new MyHashMap();
					// The new row is typed 0, which later decides which codes its lookups offer.
					values.put("casritmov_typemov", 0);
				table_casrit_model.addRow(null, null, values);
				table_casrit.requestFocusInWindow();
			}
		});
		btn_casrit_addcas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
				if (clifor!=null && clifor.size() > 0 && clifor.get(0)!=null && 
					!clifor.get(0).getBoolean("clifor_soggrit")) {
					Globs.mexbox(context, "Attenzione", 
						"Il soggetto della registrazione non è abilitato alla gestione della ritenuta d'acconto! \n\nSi prega di controllare la relativa opzione nella scheda dei dati amministrativi in anagrafica.", JOptionPane.WARNING_MESSAGE);
					return;
				}
                if (!check_table_casrit(false)) {
                    return;
                }
				// controlla numero voci
				int count = 0;
				// Only typemov 1 rows count toward Gest_Casrit.MAX_CASS_ROWS.
				for (int x = 0; x < table_casrit.getRowCount(); x++) {
					MyHashMap row = table_casrit_model.getRowAt(x);
					if (row == null || !row.getInt("casritmov_typemov").equals(1))
						continue;
					count++;
				}		
				if (count >= Gest_Casrit.MAX_CASS_ROWS) {
					Globs.mexbox(context, "Attenzione", "Superato il numero massimo di casse previdenziali.", JOptionPane.WARNING_MESSAGE);
					return;
				}
 				MyHashMap values = new MyHashMap();
					// The new row is typed 1.
					values.put("casritmov_typemov", 1);
				table_casrit_model.addRow(null, null, values);
				table_casrit.requestFocusInWindow();
			}
		});
		btn_casrit_dup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] opt = {"    Si    ", "    No    "};
                int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
                if (retmsg != 0) return;
                table_casrit_model.dupRow();				
			}
		});			
		btn_casrit_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_casrit.isEditing() && table_casrit.getCellEditor()!=null)
					table_casrit.getCellEditor().stopCellEditing();
				int selrow = table_casrit.getSelectedRow();
	            // The first row cannot move up; the last cannot move down in the handler below.
	            if (selrow > 0) {
	                table_casrit_model.moveRow(selrow, selrow, selrow - 1);
	                table_casrit.setRowSelectionInterval(selrow - 1, selrow - 1);
	            }
	            table_casrit.requestFocusInWindow();			}
		});
		btn_casrit_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table_casrit.isEditing() && table_casrit.getCellEditor()!=null)
					table_casrit.getCellEditor().stopCellEditing();
				int selrow = table_casrit.getSelectedRow();
	            if (selrow != -1 && selrow < table_casrit_model.getRowCount() - 1) {
	                table_casrit_model.moveRow(selrow, selrow, selrow + 1);
	                table_casrit.setRowSelectionInterval(selrow + 1, selrow + 1);
	            }
	            table_casrit.requestFocusInWindow();
			}
		});
		((MyTextField) cell_casrit_code).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter and Tab validate the typed code and are consumed so focus does not move on
				// an unchecked code.
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
					// controlla codice ritenuta / cassa
					controlla_codecasrit();
					e.consume();
				}
			}
		});
		
		
		
		((MyButton) btn_vett.get("regcon_doccode")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((MyTextField) txt_vett.get("regcon_doccode")).requestFocusInWindow();
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Tipi Documento", null);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("regcon_doccode")).setMyText(valoresel.get("tabdoc_code"));
					settaText((Component) txt_vett.get("regcon_doccode"));
				}		
			}
		});			
		((MyButton) btn_vett.get("regcon_rifdoccode")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((MyTextField) txt_vett.get("regcon_rifdoccode")).requestFocusInWindow();
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Tipi Documento", null);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("regcon_rifdoccode")).setMyText(valoresel.get("tabdoc_code"));
					settaText((Component) txt_vett.get("regcon_rifdoccode"));
				}		
			}
		});		
		((MyButton) btn_vett.get("regcon_codregiva")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((MyTextField) txt_vett.get("regcon_codregiva")).requestFocusInWindow();
				if (gestcon==null || gestcon.tabregiva == null)
					return;
				ListParams lp = new ListParams("tabregiva");
				// Only registers of the same tabregiva_type as the current one are listed.
				lp.WHERE = lp.WHERE.concat(" @AND tabregiva_type") + " = " + gestcon.tabregiva.getInt("tabregiva_type");
				HashMap<String,String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista registri iva", lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("regcon_codregiva")).setMyText(valoresel.get("tabregiva_code"));
					// gestcon is switched to the new register before aggiorna_numprotdoc
					// recomputes the protocol number from that register and the registration date.
					gestcon.setTabregiva(((MyTextField) txt_vett.get("regcon_codregiva")).getText());
					settaText((Component) txt_vett.get("regcon_codregiva"));
					aggiorna_numprotdoc(((MyTextField) txt_vett.get("regcon_codregiva")).getText(), 
										((MyTextField) txt_vett.get("regcon_date")).getDateDB(), 
										((MyTextField) txt_vett.get("regcon_numregiva")), true);
				}		
			}
		});		
		((MyButton) btn_vett.get("arcdocs_vis")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				MyHashMap params = new MyHashMap();
				params.put("arcdocs_regdate", ((MyTextField)txt_vett.get("regcon_date")).getDateDB());
				params.put("arcdocs_regnum", ((MyTextField)txt_vett.get("regcon_num")).getInt());
				params.put("arcdocs_doccode", ((MyTextField)txt_vett.get("regcon_doccode")).getText());
				params.put("arcdocs_docdate", ((MyTextField)txt_vett.get("regcon_docdate")).getDateDB());
				params.put("arcdocs_docnum", ((MyTextField)txt_vett.get("regcon_docnum")).getInt());
				params.put("arcdocs_docgroup", ((MyTextField)txt_vett.get("regcon_docgroup")).getText());
				Popup_ArcdocLis.showDialog(conn, context, gl, null, Popup_ArcdocLis.TYPE_NORM, params);			
			}
		});
		
		((MyButton) btn_vett.get("fattel_vis")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// With licence checking on, a missing licence vector counts as not enabled.
				if (Globs.LIC_CHECK && (Globs.GESLIC.getLicVett()==null || !Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_fattel")) ) {
					Globs.mexbox(context, "Attenzione", "Licenza per fatture elettroniche non abilitata!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// A registration must be selected in the list, and its header must have an IVA
				// register code.
				int rowsel = gest_table.getTable().getSelectedRow();
				if (rowsel==-1) {
					Globs.mexbox(context, "Errore", "Selezionare una registrazione contabile!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if ( ((MyTextField) txt_vett.get("regcon_codregiva")).getText().isEmpty() ) {
					Globs.mexbox(context, "Errore", "La registrazione selezionata non contiene fatture elettroniche!", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// glob task
				class MyTask extends SwingWorker<Object, Object> {
					/**
					 * The open mode is read on the event thread when the task is created; done
					 * restores it and re-enables the button in finally, whatever the outcome.
					 */
					private int save_openmode = -1;
					public MyTask() {
						save_openmode = baseform.getOpenMode();
						((MyButton) btn_vett.get("fattel_vis")).setEnabled(false);
					}
					@Override
					protected String doInBackground() {
						MyHashMap row = null;
						// The first non-PCO movement row is used. With no rows, or only PCO rows,
						// row ends up null and the task reports RET_ERROR.
						for (int x = 0; x < table_movcon_model.getRowCount(); x++) {
							row = table_movcon_model.getRowAt(x);
							if (row.getInt("movcon_tipoconto").equals(2)) {
								row = null; // cerca conto ma non pco
								continue;
							}
							break;
						}
						if (row==null)
							return Globs.RET_ERROR;
						DatabaseActions tab_arcfel = null;
						MyHashMap values = null;
						// The first lookup uses registration date and number, and only runs when
						// the row has a date.
						if (!Globs.checkNullEmptyDate(row.getDateDB("movcon_date"))) {
							tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);
								tab_arcfel.where.put("arcfel_regdate", row.getDateDB("movcon_date"));
								tab_arcfel.where.put("arcfel_regnum", row.getInt("movcon_num"));
							values = DatabaseActions.getMyHashMapFromRS(tab_arcfel.select());
						}
						// The fallback searches by document date, number and group plus the
						// subject type and code. The document type is added only when the tabdoc
						// record has a non-empty tabdoc_ftelcodedoc.
						if (values==null) {
							tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);
							ResultSet tabdoc = Tabdoc.findrecord(conn, row.getString("movcon_doccode"));
							if (tabdoc!=null) {
								try {
									if (!tabdoc.getString("tabdoc_ftelcodedoc").isEmpty())
										tab_arcfel.where.put("arcfel_doctype", tabdoc.getString("tabdoc_ftelcodedoc"));
									tabdoc.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
							tab_arcfel.where.put("arcfel_docdate", row.getDateDB("movcon_rifdocdate"));
							tab_arcfel.where.put("arcfel_docnum", row.getInt("movcon_rifdocnum"));
							tab_arcfel.where.put("arcfel_docgroup", row.getString("movcon_rifdocgroup"));
							tab_arcfel.where.put("arcfel_clifortype", row.getInt("movcon_tipoconto"));
							tab_arcfel.where.put("arcfel_cliforcode", row.getInt("movcon_sottoconto"));
							values = DatabaseActions.getMyHashMapFromRS(tab_arcfel.select());
						}
						// No match means the invoice is not in arcfel, which is reported as
						// RET_NODATA.
						if (values==null || values.isEmpty())
							return Globs.RET_NODATA;
						ArrayList<MyHashMap> vettsel = new ArrayList<MyHashMap>();
						vettsel.add(values);
						Fattel fattel = new Fattel(context, conn, gl);
						int ret = fattel.visExpXmlPdf(null,vettsel,0,baseform.progress);
						// A return of -1 from visExpXmlPdf counts as a failure.
						if (ret==-1)
							return Globs.RET_ERROR;
						return Globs.RET_OK;
					}
					protected void done() {
						// The progress display is closed before the result is read, so any message
						// appears after it.
						setMessage(3, null);
						try {
							// get() rethrows a failure inside doInBackground as
							// ExecutionException.
							String ret = (String) get();
							if (ret.equals(Globs.RET_ERROR))
								Globs.mexbox(context, "Errore", "Errore nella generazione del PDF della fattura elettronica!", JOptionPane.ERROR_MESSAGE);
							else if (ret.equals(Globs.RET_NODATA))
								Globs.mexbox(context, "Errore", "Il documento non è registrato in archivio fatture elettroniche!", JOptionPane.ERROR_MESSAGE);
						} catch (InterruptedException e) {
							Globs.gest_errore(context, e, true, false);
						} catch (ExecutionException e) {
							Globs.gest_errore(context, e, true, false);
						} finally {
							baseform.setOpenMode(save_openmode, false);
					    	((MyButton) btn_vett.get("fattel_vis")).setEnabled(true);
						}
					}
					public void setMessage(int mode, String str) {
						switch(mode) {
						case 0: baseform.progress.setmex(0, str); break;
						case 1: baseform.progress.setmex(1, str); break;
						case 2: baseform.progress.setmex(2, str); break;
						case 3: baseform.progress.finish(); break;					
						}
					}
				}
				final MyTask task = new MyTask();
				// task
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						task.execute();	
					}
				});
			}
		});
		
		((MyButton) btn_vett.get("effett_codpag")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (table_effetti.getCellEditor()!=null)
				    table_effetti.getCellEditor().stopCellEditing();
				((MyTextField) txt_vett.get("effett_codpag")).requestFocusInWindow();
				HashMap<String,String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
				// A selection with an empty code leaves the field unchanged.
				if (valoresel.size() != 0 && !valoresel.get("tabpag_code").isEmpty()) {
					((MyTextField) txt_vett.get("effett_codpag")).setMyText(valoresel.get("tabpag_code"));
					settaText((Component) txt_vett.get("effett_codpag"));
				}		
			}
		});	
		((MyButton) btn_vett.get("effett_bancaapp")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (table_effetti.getCellEditor()!=null)
				    table_effetti.getCellEditor().stopCellEditing();
				((MyTextField) txt_vett.get("effett_bancaapp")).requestFocusInWindow();
				HashMap<String,String> valoresel = Bancheap.lista(conn, gl.applic, "Lista Banche d'Appoggio", null);
				if (valoresel.size() != 0 && !valoresel.get("bancheap_code").isEmpty()) {
					((MyTextField) txt_vett.get("effett_bancaapp")).setMyText(valoresel.get("bancheap_code"));
					settaText((Component) txt_vett.get("effett_bancaapp"));
				}		
			}
		});	
		((MyButton) btn_vett.get("effett_abi")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (table_effetti.getCellEditor()!=null)
				    table_effetti.getCellEditor().stopCellEditing();
				((MyTextField) txt_vett.get("effett_abi")).requestFocusInWindow();
				String codabi = null;
				// An ABI already typed narrows the list; ABI and CAB are written only when both
				// come back non-empty.
				if (!((MyTextField) txt_vett.get("effett_abi")).getText().isEmpty())
					codabi = ((MyTextField) txt_vett.get("effett_abi")).getText();	
				HashMap<String,String> valoresel = Abicab.lista(gl.applic, "Lista ABI / CAB Banche", codabi, null);
				if (valoresel.size() != 0 && 
					!valoresel.get("abicab_codabi").isEmpty() &&
					!valoresel.get("abicab_codcab").isEmpty()) {
					((MyTextField) txt_vett.get("effett_abi")).setMyText(valoresel.get("abicab_codabi"));
					((MyTextField) txt_vett.get("effett_cab")).setMyText(valoresel.get("abicab_codcab"));
					settaText((Component) txt_vett.get("effett_abi"));
					settaText((Component) txt_vett.get("effett_cab"));
				}		
			}
		});	
		
		
        Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespanagr_codecespite"), txt_vett.get("cespanagr_codecatfisc"), txt_vett.get("cespanagr_codecespite"), null, null, 0, 0 , txt_vett.get("cespanagr_desccespite"));
        Cespanagr.btnrecord_obj(conn, gl.applic, btn_vett.get("cespanagr_codedotaz"), txt_vett.get("cespanagr_codecatfisc"), txt_vett.get("cespanagr_codedotaz"), null, null, 1, 0, txt_vett.get("cespanagr_descdotaz") );
        Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespanagr_codecatfisc"), txt_vett.get("cespanagr_codecatfisc"), null, 0, lbl_vett.get("cespanagr_codecatfisc"));
        Azisedi.btnrecord_obj(conn, gl.applic, btn_vett.get("cespanagr_codesede"), txt_vett.get("cespanagr_codesede"), null, 0, lbl_vett.get("cespanagr_codesede"));
        Cespcatfisc.btnrecord_obj(conn, gl.applic, btn_vett.get("cespanagr_altcatfisc"), txt_vett.get("cespanagr_altcatfisc"), null, 0, lbl_vett.get("cespanagr_altcatfisc"));
		
		((MyTextField) txt_vett.get("cespanagr_codedotaz")).addFocusListener(focusListener);
				
		((MyTextField) txt_vett.get("regcon_date")).addFocusListener(focusListener);
		((MyTextField) txt_vett.get("regcon_date")).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				// Enter skips disabled fields: regcon_num first, then regcon_causconta, otherwise
				// regcon_dtcompetenza.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (((MyTextField) txt_vett.get("regcon_num")).isEnabled())
						((MyTextField) txt_vett.get("regcon_num")).requestFocusInWindow();
					else if (((MyTextField) txt_vett.get("regcon_causconta")).isEnabled())
						((MyTextField) txt_vett.get("regcon_causconta")).requestFocusInWindow();
					else
						((MyTextField) txt_vett.get("regcon_dtcompetenza")).requestFocusInWindow();
				}
			}
		});
		((MyTextField) txt_vett.get("regcon_num")).addFocusListener(focusListener);
		((MyTextField) txt_vett.get("regcon_num")).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					((MyTextField) txt_vett.get("regcon_causconta")).requestFocusInWindow();
				}
			}
		});
		((MyTextField) txt_vett.get("regcon_causconta")).addFocusListener(focusListener);
		((MyTextField) txt_vett.get("regcon_causconta")).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter in the causale runs checkChiavi.
					checkChiavi();
				}
			}
		});		
		((MyButton) btn_vett.get("regcon_causconta")).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("regcon_causconta")).requestFocusInWindow();
				HashMap<String,String> valoresel = Causcon.lista(conn, gl.applic, "Lista causali contabili", null);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("regcon_causconta")).setMyText(valoresel.get("causcon_code"));
					settaText((Component) txt_vett.get("regcon_causconta"));
				}		
			}
		});
		
		
		
		Globs.gest_event(txt_vett.get("regcon_causconta"), btn_vett.get("regcon_causconta"), baseform.getToolBar().btntb_progext);					
		Globs.gest_event(txt_vett.get("regcon_doccode"), btn_vett.get("regcon_doccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regcon_rifdoccode"), btn_vett.get("regcon_rifdoccode"), baseform.getToolBar().btntb_progext);		

		// The number fields share the lookup button of their document code field.
		Globs.gest_event(txt_vett.get("regcon_docnum"), btn_vett.get("regcon_doccode"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regcon_rifdocnum"), btn_vett.get("regcon_rifdoccode"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("regcon_codregiva"), btn_vett.get("regcon_codregiva"), baseform.getToolBar().btntb_progext);
		// The IVA register number has no lookup button.
		Globs.gest_event(txt_vett.get("regcon_numregiva"), null, baseform.getToolBar().btntb_progext);
					
		Globs.gest_event(cell_mastro, btn_movcon_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_conto, btn_movcon_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_sottoconto, btn_movcon_lis, baseform.getToolBar().btntb_progext);
			
		Globs.gest_event(cell_codiva, btn_iva_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_codecosto, btn_cencos_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(cell_codedoc, btn_effetti_lis, baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_codpag"), btn_vett.get("effett_codpag"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_bancaapp"), btn_vett.get("effett_bancaapp"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_abi"), btn_vett.get("effett_abi"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_cab"), btn_vett.get("effett_cab"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("cespanagr_codecatfisc"), btn_vett.get("cespanagr_codecatfisc"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("cespanagr_codesede"), btn_vett.get("cespanagr_codesede"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("cespanagr_altcatfisc"), btn_vett.get("cespanagr_altcatfisc"), baseform.getToolBar().btntb_progext);
        
        Globs.gest_event(cell_casrit_code, btn_casrit_lis, baseform.getToolBar().btntb_progext);
	}

}
