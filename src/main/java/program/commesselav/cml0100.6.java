package program.commesselav;
import java.awt.Font;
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

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Comlavmov;
import program.db.aziendali.Comlavserv;
import program.db.aziendali.Comlavtes;
import program.db.aziendali.Giacen;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.Popup_RicercaProd;
import program.magazzino.Popup_RicercaProdCheck;

/**
 * Form for a processing-order document: a header plus body rows (table_corpo) whose movement type
 * picks how the row is filled. settaeventi wires every header and body event once the base form is
 * built.
 */
public class cml0100 extends Application {
	
	// oggetto
	private String progname = "cml0100";
	public Connection conn = null;
	
	// focusListener
	private MyFocusListener focusListener = new MyFocusListener();

	// commons
	private Integer CLIFORCODE = Globs.DEF_INT;
	
	// components
	private MyLabel lbl_fasestat = null;
	
	// gestione tabella
	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	public MyTableInputColumns table_corpo_model_col = null;
	private MyButton btn_corpo_lis = null;
	private MyButton btn_corpo_del = null;
	private MyButton btn_corpo_add = null;
	private MyButton btn_corpo_dup = null;
	private MyButton btn_corpo_up = null;
	private MyButton btn_corpo_dw = null;
	private MyButton btn_corpo_cal = null;
	private MyTextField txt_corpo_find = null;
	private MyButton btn_corpo_find = null;
	private MyLabel lbl_corpo_countrow = null;
	
	// altri components
	private MyButton btn_aggdati = null;
	private MyComboBox cell_typemov = null;
	private MyTextField cell_codepro = null;
	
	// componenti form
	public Cml_Form baseform = null;
	public Gest_Cml gestcml = null;
	
	// override settaeventi
	@Override
	public void settaeventi() {
		
		// setto il form base
		baseform.setDatiFocus(focusListener);
		
		// ***** EVENTI TESTATA *****
		
		// riferimento documento
		btn_vett.get("comlavtes_docrifcode").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (gestcml == null || gestcml.tabdoc == null)
					return;
				// prima controllo se sono già state caricate delle righe
				if (table_corpo.getRowCount()>0) {
					String strmex = Globs.DEF_STRING;
					if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
						strmex = "Non è possibile selezionare un altro preventivo perchè sono già state caricate le righe del documento!";
					else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
						strmex = "Non è possibile selezionare un altra commessa perchè sono già state caricate le righe del documento!";
					Globs.mexbox(context, "Attenzione", strmex, 2);
					baseform.setFocus(txt_vett.get("comlavtes_docrifcode"));
					return;
				}
				// creo il listparam al volo
				ListParams lp = new ListParams("comlavtes");
				lp.JOIN = " LEFT JOIN tabdoc ON tabdoc_code = comlavtes_doccode";
				// A quote (10) can only refer to type 0 documents. An order (11) can only refer to
				// quotes that have no end-of-work date (still the default date).
				if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
					lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 0");
				else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
					lp.WHERE = lp.WHERE.concat(" @AND tabdoc_typedoc = 10");
					// seleziono solo i documenti senza data di fine lavorazione
					lp.WHERE = lp.WHERE.concat(" @AND comlavtes_datefinelavd = "+Globs.DEF_DATE);
				}
				// imposto il cliente (se già stato impostato)
				if (!txt_vett.get("comlavtes_cliforcode").getInt().equals(Globs.DEF_INT))
					lp.WHERE = lp.WHERE.concat(" @AND comlavtes_cliforcode = "+txt_vett.get("comlavtes_cliforcode").getInt());
				// titolo maschera
				String titolo = "Lista documenti";
				if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
					titolo = "Seleziona preventivo";
				else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
					titolo = "Seleziona commessa di lavorazione";
				// eseguo query
				HashMap<String,String> valoresel = Comlavtes.lista(conn, gl.applic, titolo, null, null, null, lp);
				if (valoresel.size() != 0) {
					ResultSet rs = null;
					try {
						// A null result set means the chosen document has no rows. The user is
						// told and the header reference fields stay unchanged.
						rs = Comlavmov.findrecord(conn, valoresel.get("comlavtes_doccode"), valoresel.get("comlavtes_docdate"), Globs.chartoint(valoresel.get("comlavtes_docnum")),null);
						if (rs == null) {
							Globs.mexbox(context, "Attenzione", "Il documento selezionato non contiene righe!", 2);
							return;
						}
						// Source is a quote (type 10). Every row is added, and the actual quantity
						// and time are copied from the expected ones, so the new document starts
						// out as if the work had gone exactly as planned.
						if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10)) {
							// aggiungo le righe al volo e le imposto
							gestcml.add_comlavmov_RS(rs, true, true, false, null, null, null);
							for (int x=0;x<gestcml.vett_cmlmov.size();x++) {
								// imposto le qta e i tempi consuntivi uguali alle qta e ai tempi previsti
								gestcml.vett_cmlmov.get(x).put("comlavmov_proqtacons", gestcml.vett_cmlmov.get(x).getDouble("comlavmov_proqtaprev"));
								gestcml.vett_cmlmov.get(x).put("comlavmov_protimecons", gestcml.vett_cmlmov.get(x).getString("comlavmov_protimeprev"));
								ArrayList<MyHashMap> vett_dettserv = gestcml.getComlavdet(1,gestcml.vett_cmlmov.get(x));
								for (int y=0;y<vett_dettserv.size();y++) {
									// imposto la qta consuntiva della riga e, se vuoto, il tempo consuntivo con quello previsto
									vett_dettserv.get(y).put("comlavdet_proqtacons", gestcml.vett_cmlmov.get(x).getDouble("comlavmov_proqtacons"));
									if (Globs.checkNullEmptyTime(vett_dettserv.get(y).getString("comlavdet_protimecons")) == true)
										vett_dettserv.get(y).put("comlavdet_protimecons", vett_dettserv.get(y).getString("comlavdet_protimeprev"));
								}
								// The modified detail list is written back onto the row because
								// the row keeps its details under "vett_dettserv".
								gestcml.vett_cmlmov.get(x).put("vett_dettserv", vett_dettserv);
							}
						} else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11)) {
							// aggiorno le date con quelle del documento selezionato
							((MyTextField) txt_vett.get("comlavtes_dateinizlav")).setMyText(valoresel.get("comlavtes_dateinizlav"));
							((MyTextField) txt_vett.get("comlavtes_datefinelavp")).setMyText(valoresel.get("comlavtes_datefinelavp"));
							// aggiunge al vettore solo le righe con tipo movimento 0 del documento selezionato
							while (!rs.isAfterLast()) {
								Integer typemov = rs.getInt("comlavmov_typemov");
								if (!typemov.equals(0)) {
									// A skipped row still has to advance the cursor, or the loop
									// would never end.
									rs.next();
									continue;
								}
								MyHashMap row = new MyHashMap();
								row.putRowRS(rs,false);
								row.put("comlavmov_docrifcode", rs.getString("comlavmov_doccode"));
								row.put("comlavmov_docrifdate", rs.getString("comlavmov_docdate"));
								row.put("comlavmov_docrifnum", rs.getInt("comlavmov_docnum"));
								row.put("comlavmov_docrifriga", rs.getInt("comlavmov_docriga"));
								// aggiungo la riga al vettore
								gestcml.add_comlavmov_row(false,null,typemov,null,row);
								// prossima riga
								rs.next();
							}
						}
						// notifico e aggiorno la tabella
						table_corpo_model.fireTableDataChanged();
						// Totals are recomputed after the whole batch is added, not once per row.
						table_corpo_model.check_update_totals();
						table_corpo_model.setSelectedCell(0, 0, true);
					} catch (SQLException err) {
						Globs.gest_errore(context, err, true, true);
					} finally {
						try {
							if (rs != null)
								rs.close();
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
					}
					// imposto tutti i campi del riferimento con i valori selezionati trovati
					((MyTextField) txt_vett.get("comlavtes_docrifcode")).setMyText(valoresel.get("comlavtes_doccode"));
					((MyTextField) txt_vett.get("comlavtes_docrifdate")).setMyText(valoresel.get("comlavtes_docdate"));
					((MyTextField) txt_vett.get("comlavtes_docrifnum")).setMyText(valoresel.get("comlavtes_docnum"));
					((MyTextField) txt_vett.get("comlavtes_cliforcode")).setMyText(valoresel.get("comlavtes_cliforcode"));
					((MyTextField) txt_vett.get("comlavtes_clifordesc")).setMyText(valoresel.get("comlavtes_clifordesc"));
					// CLIFORCODE is reread from the field after it is set, so it holds the integer
					// form of the chosen customer code, or Globs.DEF_INT when the field does not
					// parse.
					CLIFORCODE = ((MyTextField) txt_vett.get("comlavtes_cliforcode")).getInt();
					// lancio l'evento di aggiornamento dati
					settaText(null);
					// passo il focus alla data di inizio lavorazione
					baseform.setFocus(txt_vett.get("comlavtes_dateinizlav"));
				}
			}
		});

		// cliente
		txt_vett.get("comlavtes_cliforcode").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					settaText(null);
				}
			}
		});
		btn_vett.get("comlavtes_cliforcode").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("comlavtes_cliforcode")).requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				lp.WHERE = lp.WHERE + " @AND " + "clifor_status"
						+ " <> "+Clifor.STATUS_NONATT;
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista Soggetti", Clifor.TYPE_CLI, lp);
				if (valoresel.size() != 0  && !valoresel.get("clifor_code").isEmpty()) {
					txt_vett.get("comlavtes_cliforcode").setText(valoresel.get("clifor_code"));
					settaText(null);
				}
			}
		});
		
		// allegati
		btn_vett.get("cmlalleg_reg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// A new or duplicated document has no saved key yet, so attachments cannot be
				// linked to it.
				if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
					Globs.mexbox(context, "Attenzione", "E' necessario salvare il documento per poter aggiungere gli allegati!", 2);
					return;
				}
				// controllo abil utente
				if (gl.accesso==false || gl.inserimento==false || gl.modifica==false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
					return;
				}
				// se il documento è salvabile...
				if (((MyTextField) txt_vett.get("comlavtes_doccode")).getText().isEmpty()
						|| ((MyTextField) txt_vett.get("comlavtes_docdate")).getText().isEmpty()
						|| ((MyTextField) txt_vett.get("comlavtes_docnum")).getInt().equals(Globs.DEF_INT))
					return;
				// passo tutti i parametri necessari
				MyHashMap params = new MyHashMap();
				// modalità apertura maschera
				params.put("POPUP_TYPE",Popup_CmlAlleg.POPTYPE_SAVEDOC);
				// dati documento
				params.put("comlavalleg_doccode",((MyTextField) txt_vett.get("comlavtes_doccode")).getText());
				params.put("comlavalleg_docdate",((MyTextField) txt_vett.get("comlavtes_docdate")).getDateDB());
				params.put("comlavalleg_docnum",((MyTextField) txt_vett.get("comlavtes_docnum")).getInt());
				params.put("comlavalleg_note",((MyTextArea) txa_vett.get("comlavtes_note")).getText());
				Popup_CmlAlleg.showDialog(conn, gl.applic, params);
			}
		});
		btn_vett.get("cmlalleg_vis").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Viewing attachments needs all four rights, including insert and edit, not only
				// view.
				if (gl.accesso == false || gl.inserimento == false
						|| gl.modifica == false || gl.visualizzazione == false) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
					return;
				}
				MyHashMap params = new MyHashMap();
				params.put("comlavalleg_doccode",((MyTextField) txt_vett.get("comlavtes_doccode")).getText());
				params.put("comlavalleg_docdate",((MyTextField) txt_vett.get("comlavtes_docdate")).getDateDB());
				params.put("comlavalleg_docnum",((MyTextField) txt_vett.get("comlavtes_docnum")).getInt());
				// lancio maschera
				Popup_CmlAllegLis.showDialog(conn, gl, null, Popup_CmlAllegLis.TYPE_NORM, params);
			}
		});
		
		// ***** EVENTI CORPO *****

		// ricalcola tutto
		btn_aggdati.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				settacampi(baseform.getOpenMode(), true);
			}
		});
		
		// evento cambio tab 
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					baseform.tabbedpane.getSelectedIndex();
				}
			});
		}
		
		// enter sulla riga precedente
		Action enterPrev = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				// CAMBIARE SE LE POSIZIONI CAMBIANO
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				// scorro le colonne all'indietro finchè trovo una editabile, passando alla riga precedente se serve
				col--;
				// The loop moves left through the columns. When it passes column 0 it wraps to the
				// last column of the row above. On the first row it stops at column 0. The model
				// check uses converted indexes because the view and model column orders can
				// differ.
				while (true) {
					if (col >= 0) {
						if (!table_corpo_model.isCellEditable(row, table_corpo_model_col.convColIndexMod(col))) {
							col--;
							continue;
						}
					} else if (row > 0) {
						row--;
						col = table_corpo.getColumnCount() - 1;
						continue;
					} else {
						col = 0;
					}
					break;
				}
				table_corpo_model.setSelectedCell(row, col, true);
			}
		};
		
		// enter sulla riga successiva con creazione riga nuova
		Action enterNext = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				// CAMBIARE SE LE POSIZIONI CAMBIANO
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				boolean newrow = false;
				// Searches right for the next editable cell. When none is left on the row, it goes
				// to column 0 of the next row. On the last row it adds a new row instead.
				for (col=col+1;col < table_corpo.getColumnCount();col++) {
					if (table_corpo_model.isCellEditable(row, table_corpo_model_col.convColIndexMod(col))) {
						break;
					}
				}
				if (col == table_corpo.getColumnCount()) {
					if (row == table_corpo.getRowCount()-1)
						newrow = true;
					row ++;
					col = 0; 
				}
				if (newrow == true) {
					btn_corpo_add.doClick();
				} else {
					table_corpo_model.setSelectedCell(row, col, true);
				}
			}
		};
		
		// associo shift+ENTER e ENTER alle azioni di spostamento
		table_corpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table_corpo.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table_corpo.getInputMap().put(KeyStroke.getKeyStroke("shift ENTER"), "enterPrev");
		table_corpo.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enterNext");
		table_corpo.getActionMap().put("enterPrev", enterPrev);
		table_corpo.getActionMap().put("enterNext", enterNext);
		
		// ordinamento tabella
		table_corpo.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {
			}
			public void mouseClicked(MouseEvent evt) {
				if (table_corpo.getTableHeader().isEnabled() == false)
					return;
				if((evt.getClickCount() == 1)) {
					TableColumnModel colModel = ((JTableHeader) evt.getSource()).getTable().getColumnModel();
					int col = colModel.getColumnIndexAtX(evt.getX());
					// Header clicks: the clicked column goes from 0 to 1 and then alternates
					// between 1 and 2. Every other column is reset to 0, so only one column sorts
					// at a time. The column index is the view index under the mouse.
					if (table_corpo.ORDER_SAVE!=null)
						if (table_corpo.ORDER_SAVE.length>0) {
							for (int x=0; x<table_corpo.lp.ORDER_COLS.length; x++) {
								if (x != col)
									table_corpo.ORDER_SAVE[x] = 0;
							}
							if (col>=0 && col < table_corpo.ORDER_SAVE.length)
								if (table_corpo.ORDER_SAVE[col] == 0)
									table_corpo.ORDER_SAVE[col] = 1;
								else if (table_corpo.ORDER_SAVE[col] == 1)
									table_corpo.ORDER_SAVE[col] = 2;
								else if (table_corpo.ORDER_SAVE[col] == 2)
									table_corpo.ORDER_SAVE[col] = 1;
						}
					table_corpo_model.ordinaRighe(col);
				}
			}
		});
		
		// selezione riga in tabella
		table_corpo.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// ignore extra messages
				if (event.getValueIsAdjusting())
					return;
				int rowsel = table_corpo.getSelectedRow();
				table_corpo.getSelectedColumn();
				// aggiornare la label
				lbl_corpo_countrow.setText("Riga: " + (rowsel + 1) + " / " + table_corpo.getRowCount());
				aggiorna_corpo_totali();
			}
		});

		// keyListener della tabella
		table_corpo.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				int row = table_corpo.getSelectedRow();
				table_corpo.getSelectedColumn();
				// With no row selected, every key press is consumed, so the F-key shortcuts never
				// fire.
				if (row == -1) {
					e.consume();
					return;
				}
				if (e.getKeyCode() == KeyEvent.VK_F2) {
					e.consume();
					btn_corpo_lis.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_F4) {
					e.consume();
					btn_corpo_cal.doClick();
				} else if (e.getKeyCode() == KeyEvent.VK_F7) {
					e.consume();
					baseform.getToolBar().btntb_progext.doClick();
				}
			}
		});
		table_corpo.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table_corpo.getSelectedRow();
				int colsel = table_corpo.getColumnModel().getColumnIndexAtX(e.getX());	
				// se la tabella non è abilitata non si aggiunge altro
				if (table_corpo.isEnabled() == false) {
					// con un editor attivo sulla colonna del codice prodotto controllo il codice
					if (table_corpo.getCellEditor() != null) {
						if (colsel == table_corpo_model.getColIndex("comlavmov_procode")) {
							controlla_codepro();
						}
					}
					e.consume();
					return;
				}
			}
		});
		
		// ricerca articoli e servizi
		btn_corpo_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selrow = table_corpo.getSelectedRow();
				int selcol = table_corpo.getSelectedColumn();
				if (selrow == -1 || selcol == -1)
					return;
				selcol = table_corpo_model_col.convColIndexMod(selcol);
				MyHashMap row = table_corpo_model.getRowAt(selrow);
				if (row == null)
					return;
				Integer typemov = row.getInt("comlavmov_typemov");
				// The kind of search depends on the focused cell. On the product code it searches
				// products for type 2 and services for types 0 and 1. On the VAT code it lists VAT
				// rates, but not for type 3.
				if (getCompFocus() == cell_codepro || (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("comlavmov_procode"))) {
					if (typemov.equals(2)) {
						// articoli
						MyHashMap values = new MyHashMap();
						values.put("giacen_codedep", row.getString("comlavmov_codedep"));
						// The search starts from the text in the code cell and filters by the
						// row's warehouse.
						ArrayList<MyHashMap> valoresel = Popup_RicercaProdCheck.showDialog(conn, gl, "Ricerca articoli", Popup_RicercaProd.TYPE_SEL, cell_codepro.getText(), null, values);
						if (valoresel==null || valoresel.size() == 0)
							return;
						if (table_corpo.getCellEditor() != null)
							table_corpo.getCellEditor().stopCellEditing();
						for (int x=0;x<valoresel.size();x++) {
							DatabaseActions tab = new DatabaseActions(context, conn, "anapro", progname);
							tab.where.put("anapro_code", valoresel.get(x).get("anapro_code"));
							ResultSet anapro = tab.select();
							if (anapro == null)
								continue;
							// The first chosen product goes into the selected row. Any further
							// products are added as new rows.
							if (x == 0)
								table_corpo_model.addRow(false, selrow, 2, anapro,null);
							else
								table_corpo_model.addRow(false, null, 2, anapro,null);
							// Each product result set is closed inside the loop because a new one
							// is opened on every pass.
							try {
								anapro.close();
							} catch (SQLException err) {
								err.printStackTrace();
							}
						}
						// seleziono la quantità prevista
						table_corpo_model.setSelectedCell(selrow,table_corpo_model.getColIndex("comlavmov_proqtaprev"),true);
					} else if (typemov.equals(0) || typemov.equals(1)) {
						// servizi
						HashMap<String,String> valoresel = Comlavserv.lista(conn, gl.applic, "Lista Servizi", null);
						if (valoresel == null || valoresel.isEmpty())
							return;
						ResultSet rs = Comlavserv.findrecord(conn, valoresel.get("comlavserv_code"));
						if (rs == null)
							return;
						if (table_corpo.getCellEditor() != null)
							table_corpo.getCellEditor().stopCellEditing();
						table_corpo_model.addRow(false, selrow, typemov, rs, null);
					}
				} else if (getCompFocus().getClass() == MyTableInput.class && table_corpo_model.getColName(selcol).equals("comlavmov_codiva")) {
					if (typemov.equals(3))
						return;
					// iva
					HashMap<String,String> valoresel = Tabiva.lista(conn, gl.applic, "Lista Aliquote IVA", null);
					if (valoresel.size() != 0) {
						// tolgo il cell editor
						if (table_corpo.getCellEditor() != null)
							table_corpo.getCellEditor().stopCellEditing();
						table_corpo_model.setValueAt(valoresel.get("tabiva_code"), selrow, table_corpo_model.getColIndex("comlavmov_codiva"));
					}
				}
			}
		});
		
		// delete riga
		btn_corpo_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				int selrow = table_corpo.getSelectedRow();
				if (selrow == -1)
					return;
				// chiedo conferma
				Object[] opt={ "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la cancellazione della riga selezionata?\n", 2, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				table_corpo_model.delRow(selrow);
			}
		});
		
		// aggiungi riga
		btn_corpo_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A row cannot be added until a customer is set. The body also has to pass
				// check_table_corpo first.
				if (txt_vett.get("comlavtes_cliforcode").getInt().equals(Globs.DEF_INT)) {
					Globs.mexbox(context, "Attenzione", "Selezionare prima il cliente!", 2);
					baseform.setFocus(txt_vett.get("comlavtes_cliforcode"));
					return;
				}
				// Duplicating needs the same body validation as adding.
				if (!check_table_corpo(false))
					return;
				table_corpo_model.addRow(false,null,null,null,null);
			}
		});
		
		// duplica riga
		btn_corpo_dup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// controllo i valori della tabella
				if (!check_table_corpo(false))
					return;
				// chiedo conferma
				Object[] opt={ "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi la duplica della riga selezionata?\n", 2, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				if (retmsg != 0)
					return;
				table_corpo_model.dupRow();
			}
		});
		
		// up riga
		btn_corpo_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				int selrow = table_corpo.getSelectedRow();
				if (selrow > 0) {
					table_corpo_model.moveRow(selrow, selrow, selrow-1);
					table_corpo_model.setSelectedCell(selrow-1, table_corpo.getSelectedColumn(), true);
				}
			}
		});
		
		// down riga
		btn_corpo_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				int selrow = table_corpo.getSelectedRow();
				if (selrow != -1 && selrow < table_corpo_model.getRowCount()-1) {
					table_corpo_model.moveRow(selrow, selrow, selrow+1);
					table_corpo_model.setSelectedCell(selrow+1, table_corpo.getSelectedColumn(), true);
				}
			}
		});
		
		// calcola volume
		btn_corpo_cal.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				int row = table_corpo.getSelectedRow();
				int col = table_corpo.getSelectedColumn();
				// solo sulla colonna della quantità prevista
				if (table_corpo_model.getColName(col).equals("comlavmov_proqtaprev")) {
					Popup_CalcVol pop = Popup_CalcVol.showDialog(context, conn, gl, "Calcolo Volume");
					if (pop == null || pop.getReturn().equals(Popup_CalcVol.RET_CANCEL) || pop.getValues() == null)
						return;
					if (pop.getReturn().equals(Popup_CalcVol.RET_OKAGG)) {
						table_corpo_model.setValueAt(pop.getValues().getDouble("volume"), row, col);
					} else if (pop.getReturn().equals(Popup_CalcVol.RET_OKSUM)) {
						Double vol = (Double) table_corpo_model.getValueAt(row, col);
						vol = vol + pop.getValues().getDouble("volume");
						table_corpo_model.setValueAt(vol, row, col);
					}
				}
			}
		});
		
		// ricerca testo
		btn_corpo_find.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				if (txt_corpo_find.getText().isEmpty() == false) {
					table_corpo_model.searchText(txt_corpo_find.getText());
				}
			}
		});
		// The default Enter focus move is removed from the search field, so Enter starts a search
		// instead.
		Globs.removeKeyFocus(txt_corpo_find,KeyEvent.VK_ENTER);
		txt_corpo_find.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btn_corpo_find.doClick();
				}
			}
		});
		
		// btn gest comp (servizi)
		btn_vett.get("btn_gestcomp").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MyHashMap rowsel = table_corpo_model.getRowAt(table_corpo.getSelectedRow());
				if (rowsel == null)
					return;
				if (!rowsel.getInt("comlavmov_typemov").equals(0) && !rowsel.getInt("comlavmov_typemov").equals(1))
					return;
				// imposto la MODALITA' della maschera
				int modedlg = Popup_Comlavdet.MODEDLG_VIS;
				if (baseform.getOpenMode() == Globs.MODE_MOD) 
					modedlg = Popup_Comlavdet.MODEDLG_MOD;
				// apro il dialog
				String info = "Servizio: "+rowsel.getString("comlavmov_procode")+" - "+rowsel.getString("comlavmov_prodesc");
				Popup_Comlavdet popmovcomp = Popup_Comlavdet.showDialog(conn, gl, modedlg, info, txt_vett.get("comlavtes_doccode").getText(), rowsel);
				if (popmovcomp.ret == false)
					return;
				ArrayList<MyHashMap> vett_dettserv = popmovcomp.getVett();
				if (vett_dettserv == null)
					return;
				rowsel.put("vett_dettserv", vett_dettserv);
				Double costo = Globs.DEF_DOUBLE;
				String timep = Globs.DEF_TIME;
				String timec = Globs.DEF_TIME;
				// Times are compared as strings, so the largest expected and actual times are
				// kept. This ordering holds only while the times share a fixed-width format. Costs
				// are added up across all the details.
				for (int x=0;x<vett_dettserv.size();x++) {
					if (vett_dettserv.get(x).getString("comlavdet_protimeprev").compareTo(timep) > 0)
						timep = vett_dettserv.get(x).getString("comlavdet_protimeprev");
					if (vett_dettserv.get(x).getString("comlavdet_protimecons").compareTo(timec) > 0)
						timec = vett_dettserv.get(x).getString("comlavdet_protimecons");
					costo = costo + vett_dettserv.get(x).getDouble("comlavdet_costotot");
				}
				// A type 0 document takes the expected time, types 10 and 11 take the actual time,
				// and every type takes the total cost.
				if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(0))
					table_corpo_model.setValueAt(timep, table_corpo.getSelectedRow(),table_corpo_model.getColIndex("comlavmov_protimeprev"));
				else if (gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10) || gestcml.tabdoc.getInt("tabdoc_typedoc").equals(11))
					table_corpo_model.setValueAt(timec, table_corpo.getSelectedRow(),table_corpo_model.getColIndex("comlavmov_protimecons"));
				table_corpo_model.setValueAt(costo, table_corpo.getSelectedRow(),table_corpo_model.getColIndex("comlavmov_costotot"));
			}
		});
		
		// visualizza mag2300
		btn_vett.get("btn_vismovmag").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The warehouse-movement view opens only when there is no document type or the
				// type is 10.
				if (gestcml.tabdoc != null && !gestcml.tabdoc.getInt("tabdoc_typedoc").equals(10))
					return;
				String params = Gest_Lancio.PAR_TMPDATA+"="
						+"doccodeiniz="+txt_vett.get("comlavtes_doccode").getText()+"|#EDITABLE#"+"~"
						+"doccodefine="+txt_vett.get("comlavtes_doccode").getText()+"|#EDITABLE#"+"~"
						+"docdateiniz="+txt_vett.get("comlavtes_docdate").getText()+"|#EDITABLE#"+"~"
						+"docdatefine="+txt_vett.get("comlavtes_docdate").getText()+"|#EDITABLE#"+"~"
						+"docnuminiz="+txt_vett.get("comlavtes_docnum").getText()+"|#EDITABLE#"+"~"
						+"docnumfine="+txt_vett.get("comlavtes_docnum").getText()+"|#EDITABLE#"+"~"
						+"printraggr=3|#EDITABLE#";
				MyClassLoader.execPrg(context, "mag2300", params, Gest_Lancio.VISMODE_DLG);
			}
		});
		
		// visualizza giacenze prodotto
		btn_vett.get("btn_giacprod").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// tolgo il cell editor
				if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				MyHashMap rowsel = table_corpo_model.getRowAt(table_corpo.getSelectedRow());
				if (rowsel == null)
					return;
				if (!rowsel.getInt("comlavmov_typemov").equals(2))
					return;
				if (Globs.checkNullEmpty(rowsel.getString("comlavmov_procode"))==true)
					return;
				HashMap<String,String> valoresel = Giacen.lista(conn, gl.applic, "Lista giacenze di tutti i depositi", rowsel.getString("comlavmov_procode"), null, null);
				// Only in edit mode, and only when the document's settings allow the warehouse
				// column to be edited, is the warehouse chosen from the stock list copied to the
				// row. It is written only when it differs from the current one.
				if (baseform.getOpenMode() == Globs.MODE_MOD) {
					// imposto il deposito selezionato
					if (valoresel.size() != 0) {
						if (table_corpo.lp.ABIL_COLS[table_corpo_model.getColIndex("comlavmov_codedep")]) {
							if (!rowsel.getString("comlavmov_codedep").equals(valoresel.get("giacen_codedep"))) {
								table_corpo_model.setValueAt(valoresel.get("giacen_codedep"),table_corpo.getSelectedRow(),table_corpo_model.getColIndex("comlavmov_codedep"));
							}
						} else {
							Globs.mexbox(context, "Informazione", "I parametri del documento non consentono la modifica del deposito!", 1);
						}
					}
				}
			}
		});
		
		// NUOVA RIGA DATO TIPO MOVIMENTO
		cell_typemov.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int rowsel = table_corpo.getSelectedRow();
				// The new row is inserted at the selected position, and the combo index is used as
				// the movement type.
				if (rowsel < 0 || rowsel >= table_corpo.getRowCount())
					return;
				table_corpo_model.addRow(false, rowsel, cell_typemov.getSelectedIndex(), null,null);
			}
		});

		// controllo codice prodotto su ENTER/TAB
		cell_codepro.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter and Tab are consumed after the code check so that focus does not move on
				// before the code is validated.
				if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_TAB)
					return;
				controlla_codepro();
				e.consume();
				return;
			}
		});
		
		// codice documento
		btn_vett.get("comlavtes_doccode").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("comlavtes_doccode")).requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_tesdoc_code";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				String tmp_where = "";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("comlavtes_doccode").setText(valoresel.get("tabdoc_code"));
					settaText(null);
				}
			}
		});
		
		// *****************************************************
		
		// setto il font statstring
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(lbl_fasestat.getFont().getSize()+5.0f));
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(Font.BOLD));
		
		txt_vett.get("comlavtes_doccode").addFocusListener(focusListener);
		txt_vett.get("comlavtes_doccode").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER)
					return;
				settaText(null);
				if (((MyTextField) txt_vett.get("comlavtes_docdate")).isEnabled())
					((MyTextField) txt_vett.get("comlavtes_docdate")).requestFocusInWindow();
			}
		});
		txt_vett.get("comlavtes_docdate").addFocusListener(focusListener);
		txt_vett.get("comlavtes_docdate").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER)
					return;
				// When the number field is disabled, Enter on the date field checks the document
				// key straight away.
				if (((MyTextField) txt_vett.get("comlavtes_docnum")).isEnabled())
					((MyTextField) txt_vett.get("comlavtes_docnum")).requestFocusInWindow();
				else
					checkChiavi();
			}
		});
		
		txt_vett.get("comlavtes_docnum").addFocusListener(focusListener);
		txt_vett.get("comlavtes_docnum").addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER)
					return;
				checkChiavi();
			}
		});
		
		// gestione tasti sulla cella del codice prodotto
		Globs.gest_event(cell_codepro,btn_corpo_lis,baseform.getToolBar().btntb_progext);
	}

}
