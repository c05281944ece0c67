package program.base;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.generali.Paesi;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * personalizzazioni specifiche per la risorsa lis0200
 */
@SuppressWarnings("serial")
public class lis0200 extends Application {
	
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = "";
	/**
	 * Holds the selected index of the clifor_type combo. It is compared with Clifor.TYPE_CLI and
	 * Clifor.TYPE_FOR, so the combo order must match those constants. It starts as the client type
	 * until the combo changes.
	 */
	private Integer CLIFOR_TYPE = Clifor.TYPE_CLI;
	/**
	 * The description labels are read when settaeventi registers the lookups, not when a lookup
	 * fires. Assigning a label afterwards has no effect on the helper that already received it.
	 */
	private MyLabel lbl_clifor_code_iniz_des = null;
	private MyLabel lbl_clifor_code_fine_des = null;
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_categ_2_iniz_des = null;
	private MyLabel lbl_categ_2_fine_des = null;
	private MyLabel lbl_gruppo_1_iniz_des = null;
	private MyLabel lbl_gruppo_1_fine_des = null;
	private MyLabel lbl_gruppo_2_iniz_des = null;
	private MyLabel lbl_gruppo_2_fine_des = null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_zona_2_iniz_des = null;
	private MyLabel lbl_zona_2_fine_des = null;
	private MyLabel lbl_agente_iniz_des = null;
	private MyLabel lbl_agente_fine_des = null;
	private MyLabel lbl_pagam_iniz_des = null;
	private MyLabel lbl_pagam_fine_des = null;
	private MyLabel lbl_listin_iniz_des = null;
	private MyLabel lbl_listin_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	/**
	 * table, table_model and the tablesel controls are used directly in settaeventi, so they must
	 * be built before it is called.
	 */
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyButton btn_tablesel_lis = null;
	private MyTextField txt_tablesel_find = null;
	private MyButton btn_tablesel_find = null;

	public Lis_Form baseform = null;
	public Gest_Lancio gl = null;

/**
 * Registers every listener of the form. It dereferences baseform, gl, table, table_model, the
 * lookup buttons and all the lbl_*_des labels, so these must exist before it runs. A null one
 * throws here, or is handed on as null to the btnrecord_obj helpers.
 */
@Override
public void settaeventi() {
	// Imposta gli eventi
	// ============================================================================== //
	// S E T T A G G I O E V E N T I //
	// ============================================================================== //
	// gestione cambio focus x toolbar
	baseform.setDatiFocus(focusListener);

	// Forms without a tabbed pane skip the tab listener, and the table is then only filled by the
	// refresh button.
	if (baseform.tabbedpane != null) {
		baseform.tabbedpane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Only the third tab holds the table. Switching to it reloads with init(false),
				// while the refresh button uses init(true). Tabs 0 and 1 do nothing.
				if (baseform.tabbedpane.getSelectedIndex() == 0
						|| baseform.tabbedpane.getSelectedIndex() == 1) {
					// in questi indici ho la toolbar di default. Ho solo il
					// comando chiudi
				} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
					// tabella
					table_model.init(false);
				}
			}
		});
	}

	// scegli tutti
	chk_vett.get("allselect").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			setAllDocs(chk_vett.get("allselect")
					.isSelected());
		}
	});

	// aggiorna tabella
	btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// The explicit refresh passes true, which is the only difference from the reload done
			// on tab change.
			table_model.init(true);
		}
	});

	// gestione doppioclick sulla tabella
	table.addMouseListener(new MouseListener() {
		@Override
		public void mouseReleased(MouseEvent e) {}
		@Override
		public void mousePressed(MouseEvent e) {}
		@Override
		public void mouseExited(MouseEvent e) {}
		@Override
		public void mouseEntered(MouseEvent e) {}
		@Override
		public void mouseClicked(MouseEvent e) {
			int row = table.getSelectedRow();

			table.getColumnModel().getColumnIndexAtX(e.getX());
			// Clicks on a disabled table or with no selected row are ignored before the click
			// count is checked.
			if (!(table.isEnabled()) || row < 0)
				return;
			// A double click goes through the same button as a manual open, so the row-count and
			// single-selection checks apply to it too.
			if (e.getClickCount() == 2) {
				btn_tablesel_lis.doClick();
				e.consume();
				return;
			}
		}
	});

	// apre l'anagrafica del cliente/fornitore della riga selezionata
	btn_tablesel_lis.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Nothing happens on an empty table or with no selection.
			if (table.getRowCount() == 0 || table.getSelectedRow() == -1) { return; }
			// controllo se più di una riga
			int[] selrows = table.getSelectedRows();
			// Only one record can be opened at a time. A multiple selection shows a warning and
			// opens nothing.
			if (selrows.length > 1) {
				Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// A null row means nothing is opened.
			MyHashMap rowsel = table_model.getRowAt(selrows[0]);
			if (rowsel != null) {
				String param = Globs.DEF_STRING;
				// The type comes from the combo at click time, not from CLIFOR_TYPE, so both must
				// agree with the rows currently loaded.
				Integer clifor_type = cmb_vett.get("clifor_type").getSelectedIndex();
				Integer clifor_code = rowsel.getInt("clifor_code");
				// Builds two space-separated key=field=value pairs. For example, type 1 and code
				// 42 give PAR_FIXKEYS=clifor_codetype=1 PAR_TMPKEYS=clifor_code=42, with the two
				// constants written out in place of their names.
				param = Gest_Lancio.PAR_FIXKEYS + "=" + "clifor_codetype" + "=" + clifor_type + " " + Gest_Lancio.PAR_TMPKEYS + "=" + "clifor_code" + "=" + clifor_code;
				// Client types open ges0200 and supplier types open ges0300. Any other index opens
				// nothing.
				if (clifor_type.equals(Clifor.TYPE_CLI)) {
					MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
				} else if (clifor_type.equals(Clifor.TYPE_FOR)) {
					MyClassLoader.execPrg(context, "ges0300", param, Gest_Lancio.VISMODE_DLG);
				}
			}
		}
	});

	// ricerca in tabella
	btn_tablesel_find.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// A cell still being edited is committed first, so the search sees the model's current
			// values.
			if (table.isEditing() && table.getCellEditor() != null)
				table.getCellEditor().stopCellEditing();

			// An empty search string is a no-op.
			if (txt_tablesel_find.getText().isEmpty()) { return; }

			table_model.searchText(txt_tablesel_find.getText());
		}
	});
	// l'invio nel campo di ricerca non sposta il focus
	Set forwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
	Set newForwardKeys = new HashSet(forwardKeys);
	newForwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newForwardKeys);

	Set backwardKeys = txt_tablesel_find.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
	// Shift+Enter is removed from the backward keys for the same reason.
	Set newBackwardKeys = new HashSet(backwardKeys);
	newBackwardKeys.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK));
	txt_tablesel_find.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, newBackwardKeys);

	// provo ad intercettare l'evento invio
	txt_tablesel_find.addKeyListener(new KeyAdapter() {
		public void keyReleased(KeyEvent e) { }
		public void keyTyped(KeyEvent e) { };
		public void keyPressed(KeyEvent e) {
	    	// Enter runs the same path as the search button, including the editing stop and the
	    	// empty-text check.
	    	if (e.getKeyCode() == KeyEvent.VK_ENTER) { btn_tablesel_find.doClick(); }
		};
	});

	// nessuna azione sul checkbox ctrlorder
	chk_vett.get("ctrlorder").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) { }
	});
	
	// cambio del tipo cliente/fornitore
	cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) { 
			// The index becomes the new type for every later client/supplier list and for the
			// account filter.
			CLIFOR_TYPE = cmb_vett.get("clifor_type").getSelectedIndex();
			// Restricts the clifor_lis lookup to the chosen type.
			btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + CLIFOR_TYPE);
			// Codes and the account belong to the previous type, so they are cleared. settaText
			// then refreshes what depends on the emptied account field.
			txt_vett.get("clifor_code_iniz").setText("");
			txt_vett.get("clifor_code_fine").setText("");
			txt_vett.get("clifor_mastro").setText("");
			txt_vett.get("clifor_conto").setMyText("");
			settaText(txt_vett.get("clifor_conto"));
		}
	});

	// cambio del filtro di movimentazione
	cmb_vett.get("movimentati").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) { setMovimentazione(); }
	});
	
	// eliminazione dei Clienti / Fornitori non movimentati
	btn_vett.get("eliminazione").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// The permission check comes first. Without cancellation rights the type and
			// confirmation checks are never reached.
			if (!gl.cancellazione) {
				Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Deletion runs only when tipostampa is set to index 3.
			if (!(cmb_vett.get("tipostampa").getSelectedIndex() == 3)) {
				Globs.mexbox(context, "Errore", "Tipostampa non impostato in modalità eliminazione Clienti/Fornitori.", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// A refused or cancelled confirmation stops before any deletion.
			if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
				return;

			eliminazione();
		}
	});

	// --------------------
	// toolbar events
	// --------------------

	// clifor_code_iniz
	btn_vett.get("clifor_code_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// Focus moves to the field first, so it ends on the field the list fills.
			txt_vett.get("clifor_code_iniz").requestFocusInWindow();

			ListParams lp = new ListParams("clifor");
			// The WHERE is built from the other three fields of the code/name range, leaving out
			// the field being chosen, so its current value does not narrow its own list.
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_ragsoc_iniz");
			sel_filters.add("clifor_ragsoc_fine");
			sel_filters.add("clifor_code_fine");
			lp.WHERE = setta_filtri(sel_filters);
			lp.LISTNAME = "clifor_code_iniz";
			lp.ORDERBY = " ORDER BY clifor_code";
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", CLIFOR_TYPE, lp);
			// An empty map means the list was closed without a choice, and the field keeps its
			// value.
			if (valoresel.size() != 0) {
				txt_vett.get("clifor_code_iniz").setText(valoresel.get("clifor_code"));
				// The description label is only updated together with the code, so typing a code
				// by hand leaves the old description in place.
				lbl_clifor_code_iniz_des.setText(valoresel.get("clifor_ragsoc"));
			}
		}
	});

	// clifor_code_fine
	btn_vett.get("clifor_code_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("clifor_code_fine").requestFocusInWindow();

			ListParams lp = new ListParams("clifor");
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_ragsoc_iniz");
			sel_filters.add("clifor_ragsoc_fine");
			sel_filters.add("clifor_code_iniz");
			lp.WHERE = setta_filtri(sel_filters);
			lp.LISTNAME = "clifor_code_fine";
			lp.ORDERBY = " ORDER BY clifor_code";
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", CLIFOR_TYPE, lp);
			if (valoresel.size() != 0) {
				txt_vett.get("clifor_code_fine").setText(valoresel.get("clifor_code"));
				lbl_clifor_code_fine_des.setText(valoresel.get("clifor_ragsoc"));
			}
		}
	});

	// ragsoc_iniz
	btn_vett.get("clifor_ragsoc_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("clifor_ragsoc_iniz").requestFocusInWindow();

			ListParams lp = new ListParams("clifor");
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_code_iniz");
			sel_filters.add("clifor_code_fine");
			sel_filters.add("clifor_ragsoc_fine");
			lp.WHERE = setta_filtri(sel_filters);
			lp.LISTNAME = "clifor_ragsoc_iniz";
			lp.ORDERBY = " ORDER BY clifor_ragsoc";
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", CLIFOR_TYPE, lp);
			if (valoresel.size() != 0) {
				// Name lookups fill only the text field; there is no description label to update.
				txt_vett.get("clifor_ragsoc_iniz").setText(valoresel.get("clifor_ragsoc"));
			}
		}
	});

	// ragsoc_fine
	btn_vett.get("clifor_ragsoc_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("clifor_ragsoc_fine").requestFocusInWindow();

			ListParams lp = new ListParams("clifor");
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_code_iniz");
			sel_filters.add("clifor_code_fine");
			sel_filters.add("clifor_ragsoc_iniz");
			lp.WHERE = setta_filtri(sel_filters);
			lp.LISTNAME = "clifor_ragsoc_fine";
			lp.ORDERBY = " ORDER BY clifor_ragsoc";
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", CLIFOR_TYPE, lp);
			if (valoresel.size() != 0) {
				txt_vett.get("clifor_ragsoc_fine").setText(valoresel.get("clifor_ragsoc"));
			}
		}
	});

	// ragcom_iniz
	btn_vett.get("ragcom_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragcom_iniz").requestFocusInWindow();
			// The level argument differs per list: 3 for municipalities, 2 for provinces, 1 for
			// regions, 0 for nations.
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
			if (valoresel.size() != 0) {
				// A selection with an empty description is treated as no selection.
				if (!valoresel.get("paesi_descript").isEmpty()) {
					// Municipalities store the description itself, while the other geographic
					// lookups store a code.
					txt_vett.get("ragcom_iniz").setMyText(valoresel.get("paesi_descript"));
					settaText(txt_vett.get("ragcom_iniz"));
				}
			}
		}
	});

	// ragcom_fine
	btn_vett.get("ragcom_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragcom_fine").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Comuni", 3, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragcom_fine").setMyText(valoresel.get("paesi_descript"));
					settaText(txt_vett.get("ragcom_fine"));
				}
			}
		}
	});

	// ragprv_iniz
	btn_vett.get("ragprv_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragprv_iniz").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					// The check reads paesi_descript, but the field receives paesi_codprv.
					txt_vett.get("ragprv_iniz").setMyText(valoresel.get("paesi_codprv"));
					settaText(txt_vett.get("ragprv_iniz"));
				}
			}
		}
	});

	// ragprv_fine
	btn_vett.get("ragprv_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragprv_fine").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista province", 2, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragprv_fine").setMyText(valoresel.get("paesi_codprv"));
					settaText(txt_vett.get("ragprv_fine"));
				}
			}
		}
	});

	// ragreg_iniz
	btn_vett.get("ragreg_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragreg_iniz").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Regioni", 1, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragreg_iniz").setMyText(valoresel.get("paesi_codreg"));
					settaText(txt_vett.get("ragreg_iniz"));
				}
			}
		}
	});

	// ragreg_fine
	btn_vett.get("ragreg_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragreg_fine").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Regioni", 1, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragreg_fine").setMyText(valoresel.get("paesi_codreg"));
					settaText(txt_vett.get("ragreg_fine"));
				}
			}
		}
	});

	// ragnaz_iniz
	btn_vett.get("ragnaz_iniz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragnaz_iniz").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragnaz_iniz").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("ragnaz_iniz"));
				}
			}
		}
	});

	// ragnaz_fine
	btn_vett.get("ragnaz_fine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("ragnaz_fine").requestFocusInWindow();
			HashMap<String, String> valoresel = Paesi.lista(gl.applic, "Lista Nazioni", 0, null);
			if (valoresel.size() != 0) {
				if (!valoresel.get("paesi_descript").isEmpty()) {
					txt_vett.get("ragnaz_fine").setMyText(valoresel.get("paesi_codnaz"));
					settaText(txt_vett.get("ragnaz_fine"));
				}
			}
		}
	});

	// lista conti
	btn_vett.get("clifor_conto").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// Focus goes to the mastro field, the first of the two fields the choice fills.
			txt_vett.get("clifor_mastro").requestFocusInWindow();
			ListParams lp = new ListParams("pconti");
			// The pconti_typeco condition is appended to the WHERE that ListParams starts with.
			// Clients filter on 1 and suppliers on 2; any other type adds no condition.
			if (CLIFOR_TYPE.equals(Clifor.TYPE_CLI)) {
				lp.WHERE += " @AND " + "pconti_typeco" + " = " + 1;
			} else if (CLIFOR_TYPE.equals(Clifor.TYPE_FOR)) {
				lp.WHERE += " @AND " + "pconti_typeco" + " = " + 2;
			}
			lp.LISTNAME = "conto";
			// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays and must keep the same length
			// and order.
			lp.LARGCOLS = new Integer[] { 80, 80, 400 };
			lp.NAME_COLS = new String[] { "Mastro", "Conto", "Descrizione" };
			lp.DB_COLS = new String[] { "pconti_mastro", "pconti_conto", "pconti_descript" };
			HashMap<String, String> valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);

			if (valoresel.size() != 0) {
				// Mastro is set plainly, while conto goes through setMyText and settaText like the
				// other coded fields.
				txt_vett.get("clifor_mastro").setText(valoresel.get("pconti_mastro"));
				txt_vett.get("clifor_conto").setMyText(valoresel.get("pconti_conto"));
				settaText(txt_vett.get("clifor_conto"));
			}
		}
	});

	// categ_1_iniz
	{
		// Slot order is fixed by the casts below: button, own field, opposite bound of the range,
		// 0 for a start bound or 1 for an end bound, and description label. Reordering the slots
		// breaks the casts at run time.
		String zonaname = "categ_1_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("categ_1_fine"),
				0,
				lbl_categ_1_iniz_des
		};
		Catclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// categ_1_fine
	{
		String zonaname = "categ_1_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("categ_1_iniz"),
				1,
				lbl_categ_1_fine_des
		};
		// End bounds pass 1 and point at the start field as their opposite.
		Catclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// categ_2_iniz
	{
		String zonaname = "categ_2_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("categ_2_fine"),
				0,
				lbl_categ_2_iniz_des
		};
		Catclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// categ_2_fine
	{
		String zonaname = "categ_2_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("categ_2_iniz"),
				1,
				lbl_categ_2_fine_des
		};
		Catclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}

	// gruppo_1_iniz
	{
		String zonaname = "gruppo_1_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("gruppo_1_fine"),
				0,
				lbl_gruppo_1_iniz_des
		};
		Grpclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// gruppo_1_fine
	{
		String zonaname = "gruppo_1_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("gruppo_1_iniz"),
				1,
				lbl_gruppo_1_fine_des
		};
		Grpclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// gruppo_2_iniz
	{
		String zonaname = "gruppo_2_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("gruppo_2_fine"),
				0,
				lbl_gruppo_2_iniz_des
		};
		Grpclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// gruppo_2_fine
	{
		String zonaname = "gruppo_2_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("gruppo_2_iniz"),
				1,
				lbl_gruppo_2_fine_des
		};
		Grpclifor.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}

	// zona_1_iniz
	{
		String zonaname = "zona_1_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("zona_1_fine"),
				0,
				lbl_zona_1_iniz_des
		};
		Tabzone.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// zona_1_fine
	{
		String zonaname = "zona_1_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("zona_1_iniz"),
				1,
				lbl_zona_1_fine_des
		};
		Tabzone.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// zona_2_iniz
	{
		String zonaname = "zona_2_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("zona_2_fine"),
				0,
				lbl_zona_2_iniz_des
		};
		Tabzone.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// zona_2_fine
	{
		String zonaname = "zona_2_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("zona_2_iniz"),
				1,
				lbl_zona_2_fine_des
		};
		Tabzone.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// pagam_iniz
	{
		String zonaname = "pagam_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("pagam_fine"),
				0,
				lbl_pagam_iniz_des
		};
		Tabpag.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// pagam_fine
	{
		String zonaname = "pagam_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("pagam_iniz"),
				1,
				lbl_pagam_fine_des
		};
		Tabpag.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}

	// vettore_1_iniz
	{
		String zonaname = "vettore_1_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("vettore_1_fine"),
				0,
				lbl_vettore_1_iniz_des
		};
		// The carrier lookup takes no connection, unlike the other helpers.
		Tabvett.btnrecord_obj(gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// vettore_1_fine
	{
		String zonaname = "vettore_1_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("vettore_1_iniz"),
				1,
				lbl_vettore_1_fine_des
		};
		Tabvett.btnrecord_obj(gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// vettore_2_iniz
	{
		String zonaname = "vettore_2_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("vettore_2_fine"),
				0,
				lbl_vettore_2_iniz_des
		};
		Tabvett.btnrecord_obj(gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// vettore_2_fine
	{
		String zonaname = "vettore_2_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("vettore_2_iniz"),
				1,
				lbl_vettore_2_fine_des
		};
		Tabvett.btnrecord_obj(gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}

	// agente_iniz
	{
		String zonaname = "agente_iniz";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("agente_fine"),
				0,
				lbl_agente_iniz_des
		};
		Tabage.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// agente_fine
	{
		String zonaname = "agente_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				txt_vett.get("agente_iniz"),
				1,
				lbl_agente_fine_des
		};
		Tabage.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (int) listelem[3], (MyLabel) listelem[4]);
	}
	// listin_iniz
	{
		String zonaname = "listin_iniz";
		// Price lists have no opposite bound, so slots 2 and 3 stay null.
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				null, // opt
				null, // opt
				lbl_listin_iniz_des
		};
		// Slot 3 is cast to Integer, not int, because unboxing the null would throw.
		Listin.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (Integer) listelem[3], (MyLabel) listelem[4]);
	}
	// listin_fine
	{
		String zonaname = "listin_fine";
		Object[] listelem = new Object[] {
				btn_vett.get(zonaname),
				txt_vett.get(zonaname),
				null, // opt
				null, // opt
				lbl_listin_fine_des
		};
		Listin.btnrecord_obj(conn, gl.applic, (MyButton) listelem[0], (MyTextField) listelem[1], (MyTextField) listelem[2], (Integer) listelem[3], (MyLabel) listelem[4]);
	}
	// docpaginiz
	btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("docpaginiz").requestFocusInWindow();
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("docpagtype");
			ListParams lp = new ListParams("tabdoc");
			lp.LISTNAME = "";
			lp.LARGCOLS = new Integer[] { 90, 300, 170 };
			lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
			lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
			// Adds the converted tabdoc_typedoc_desc column, which the third display column reads.
			lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
			// The list shows only document types with tabdoc_typedoc at 50 or above.
			lp.WHERE = " @AND tabdoc_typedoc >= 50";
			HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
			// An empty map leaves the field unchanged.
			if (valoresel.size() != 0) {
				txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
				settaText(txt_vett.get("docpaginiz"));
			}
		}
	});

	// docpagfine
	btn_vett.get("docpagfine").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			txt_vett.get("docpagfine").requestFocusInWindow();
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("docpagtype");
			ListParams lp = new ListParams("tabdoc");
			lp.LISTNAME = "";
			lp.LARGCOLS = new Integer[] { 90, 300, 170 };
			lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
			lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
			lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
			lp.WHERE = " @AND tabdoc_typedoc >= 50";
			HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
			if (valoresel.size() != 0) {
				txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
				settaText(txt_vett.get("docpagfine"));
			}
		}
	});


	// -----------------------------------------
	// Gestione degli eventi relativi al toolbar
	// -----------------------------------------
	Globs.gest_event(txt_vett.get("clifor_code_iniz"),	btn_vett.get("clifor_code_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_code_fine"),	btn_vett.get("clifor_code_fine"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_ragsoc_iniz"), btn_vett.get("clifor_ragsoc_iniz"),baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_ragsoc_fine"), btn_vett.get("clifor_ragsoc_fine"),baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("ragcom_iniz"), btn_vett.get("ragcom_iniz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("ragcom_fine"), btn_vett.get("ragcom_fine"), baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("ragprv_iniz"), btn_vett.get("ragprv_iniz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("ragprv_fine"), btn_vett.get("ragprv_fine"), baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("ragreg_iniz"), btn_vett.get("ragreg_iniz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("ragreg_fine"), btn_vett.get("ragreg_fine"), baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("ragnaz_iniz"), btn_vett.get("ragnaz_iniz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("ragnaz_fine"), btn_vett.get("ragnaz_fine"), baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("clifor_mastro"), btn_vett.get("clifor_conto"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_conto"), 	btn_vett.get("clifor_conto"),	baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("categ_1_iniz"), 	btn_vett.get("categ_1_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_1_fine"), 	btn_vett.get("categ_1_fine"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_2_iniz"), 	btn_vett.get("categ_2_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_2_fine"), 	btn_vett.get("categ_2_fine"),	baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"),	baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("zona_1_iniz"), 	btn_vett.get("zona_1_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_1_fine"), 	btn_vett.get("zona_1_fine"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_2_iniz"), 	btn_vett.get("zona_2_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_2_fine"), 	btn_vett.get("zona_2_fine"),	baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("agente_iniz"), 	btn_vett.get("agente_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("agente_fine"), 	btn_vett.get("agente_fine"),	baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("pagam_iniz"), 	btn_vett.get("pagam_iniz"),		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("pagam_fine"), 	btn_vett.get("pagam_fine"),		baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("docpaginiz"), 	btn_vett.get("docpaginiz"),		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("docpagfine"), 	btn_vett.get("docpagfine"),		baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"),baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"),baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"),baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"),baseform.getToolBar().btntb_progext);

	Globs.gest_event(txt_vett.get("listin_iniz"),	btn_vett.get("listin_iniz"),	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("listin_fine"),	btn_vett.get("listin_fine"),	baseform.getToolBar().btntb_progext);

	}

}
