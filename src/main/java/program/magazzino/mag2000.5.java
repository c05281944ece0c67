package program.magazzino;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.base.Popup_FlusDoc;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabcond;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Lang;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.trasporti.db.Traspmezzi;

/**
 * Form for magazzino documents. It filters documents by ranges of codes, parties, categories,
 * groups, zones, agents, payments, destinations, carriers, drivers and vehicles, and lists the
 * matching documents in a table for printing, mailing or sending. Each range is a pair of fields
 * ending in _iniz and _fine.
 */
public class mag2000 extends Application {

	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();

	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;

	private String WHERE = null;

	private Integer TESDOC_TYPE = null;

	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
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
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	private MyLabel lbl_pagaminiz_des = null;
	private MyLabel lbl_pagamfine_des = null;
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	private MyLabel lbl_conducente_iniz_des = null;
	private MyLabel lbl_conducente_fine_des = null;
	private MyLabel lbl_automezzi_iniz_des = null;
	private MyLabel lbl_automezzi_fine_des = null;

	private MyTableInput table = null;
	private MyTableModel table_model = null;

	private MyButton btn_funzdoc = null;
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_rifmod = null;
	private JMenuItem popup_funzdoc_arcmail = null;

	public Lis_Form baseform = null;

	/************************************************************************************************/
	/*********** Settaggio degli listeners di tutti i componenti del programma ***********************/
	/************************************************************************************************/

	public void settaeventi() {

		baseform.setDatiFocus(focusListener);

		// al passaggio sulla tab della lista ricreo la lista
		if (this.baseform.tabbedpane != null)
			this.baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Only the tab at index 2 triggers a rebuild of the list. The other tabs leave
					// the current list as it is.
					if (baseform.tabbedpane.getSelectedIndex() == 2) {
						// With tipostampa at index 0, the list is refused unless a document type
						// or a starting document code is given. Focus goes back to the code field
						// and the list is not rebuilt.
						if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 0) {

							if (((MyComboBox) cmb_vett.get("doctype")).getSelectedIndex() == 0
									&& ((MyTextField) txt_vett.get("doccodeiniz")).getText().isEmpty()) {
								Globs.mexbox(context, "Attenzione", "Selezionare almeno un opzione tra tipo o codice documento!", 2);
								((MyTextField) txt_vett.get("doccodeiniz")).requestFocusInWindow();
								return;
							}
						}

						// Leaving the tab rebuilds with init(false), while the refresh button uses
						// init(true). Keep the two flags distinct when changing either caller.
						table_model.init(false);
					}
				}
			});

		// doppio click sulla tabella con un record selezionato: lancio la funzione legata alla colonna
		table.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {

				int row = table.getSelectedRow();
				// The column comes from the click's X position, not from the selection model. A
				// double click therefore acts on the column under the pointer, even when the
				// selected cell is elsewhere.
				int col = table.getColumnModel().getColumnIndexAtX(e.getX());

				// A disabled table or an empty selection ignores the click, so the popup actions
				// below never run without a row.
				if (!table.isEnabled() || row < 0)
					return;

				// doppioclick
				if (e.getClickCount() == 2) {
					// Code, date, number and group all identify the document itself, so any of
					// them opens the document. Other columns map to their own popup action, and
					// unmapped columns do nothing but still consume the event.
					if (col == table_model.getColIndex("tesdoc_code") || col == table_model.getColIndex("tesdoc_date")
							|| col == table_model.getColIndex("tesdoc_num") || col == table_model.getColIndex("tesdoc_group")) {
						popup_funzdoc_docmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers")) {
						popup_funzdoc_rifmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_gendoccode_pers")) {
						popup_funzdoc_fatmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_sendmaildt")) {
						popup_funzdoc_arcmail.doClick();
					}
					// The double click is consumed so no other listener on the table reacts to it
					// as well.
					e.consume();
					return;
				}

			}
		});

		// evento SELEZIONA/DESELEZIONA TUTTI
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAllDocs(((MyCheckBox) chk_vett.get("allselect")).isSelected());
			}
		});

		// flusso documento
		this.btn_vett.get("flussdocs").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Flow view works on exactly one document. A multiple selection is rejected before
				// the row index is read.
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context, "Attenzione", "L'operazione può essere eseguita solo per un singolo documento!", 2);
					return;
				}

				// The selected row must be a valid index into VETT, the model's row data. A null
				// VETT, no selection, or a view row beyond VETT's size all end with the same
				// message.
				if (table_model.VETT == null || table.getSelectedRow() < 0 || table.getSelectedRow() >= table_model.VETT.size()) {
					Globs.mexbox(context, "Attenzione", "Selezionare un documento!", 2);
					return;
				}

				Popup_FlusDoc.showDialog(conn, gl, null, table_model.VETT.get(table.getSelectedRow()));
			}
		});

		// lista delle righe di magazzino del documento selezionato
		this.btn_vett.get("dettdocs").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Same single-document rule as the flow button.
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context, "Attenzione", "L'operazione può essere eseguita solo per un singolo documento!", 2);
					return;
				}

				if (table_model.VETT == null || table.getSelectedRow() < 0 || table.getSelectedRow() >= table_model.VETT.size()) {
					Globs.mexbox(context, "Attenzione", "Selezionare un documento!", 2);
					return;
				}

				MyHashMap row = table_model.VETT.get(table.getSelectedRow());

				// A row slot in VETT can itself be null, so it is checked separately from the
				// index range.
				if (row == null) {
					Globs.mexbox(context, "Attenzione", "Selezionare un documento!", 2);
					return;
				}

				// A local Gest_Lancio for mag0100 shadows the form's gl field. Access and view
				// rights of that program, not of this form, decide whether the detail list opens.
				// Its applic is what Movmag.lista receives below.
				Gest_Lancio gl = new Gest_Lancio("mag0100");

				if (!gl.accesso || !gl.visualizzazione) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
					return;
				}

				// descrizione del tipo riga
				String typemov_desc = "CASE movmag_typemov";
				// Builds a SQL CASE that turns the stored movement type index into its translated
				// label. The position in MOVMAG_TYPEMOV_ITEMS is the stored value, so reordering
				// that array changes the labels of existing rows. With three items the result is
				// "CASE movmag_typemov WHEN 0 THEN 'a' WHEN 1 THEN 'b' WHEN 2 THEN 'c' END AS
				// 'movmag_typemov_desc'". The translated text is inserted between single quotes as
				// it is.
				for (int x = 0; x < GlobsMag.MOVMAG_TYPEMOV_ITEMS.length; x++) {
					typemov_desc = typemov_desc.concat(" WHEN " + x + " THEN " + "'" + Lang.traduci(GlobsMag.MOVMAG_TYPEMOV_ITEMS[x]) + "'");
				}
				typemov_desc = typemov_desc.concat(" END AS 'movmag_typemov_desc'");

				// NAME_COLS1, DB_COLS1 and LARGCOLS are parallel arrays and must keep the same
				// length and order. There are nine columns each.
				String[] NAME_COLS1 = { "Tipo Riga", "Codice", "Descrizione", "Quantità", "Prezzo", "Sc. 1", "Sc. 2", "Sc. 3", "Importo" };
				String[] DB_COLS1 = { "movmag_typemov_desc", "movmag_codepro", "movmag_descpro", "movmag_quantita", "movmag_preznettiva", "movmag_sconto_1", "movmag_sconto_2",
						"movmag_sconto_3", "movmag_imponettiva" };

				ListParams lp = new ListParams("movmag");
				lp.LARGCOLS = new Integer[] { 140, 150, 300, 100, 100, 55, 55, 55, 100 };
				lp.NAME_COLS = NAME_COLS1;
				lp.DB_COLS = DB_COLS1;
				// All movmag columns plus the computed label, so movmag_typemov_desc exists for
				// DB_COLS1.
				lp.QUERY_COLS = "*," + typemov_desc;
				// Lines are shown in their stored line order.
				lp.ORDERBY = " ORDER BY movmag_riga ASC";
				lp.RICTYPE = Globs.RICTYPE_ENTER;

				// The lines are matched to the header on its whole key: movement cause, code,
				// date, number, group, party type and party code. Code, date and group are quoted
				// as text. Number, party type and party code are inserted unquoted as numbers.
				lp.WHERE = lp.WHERE.concat(" @AND movmag_codemov = '" + row.getString("tesdoc_codmovmag") + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_code = '" + row.getString("tesdoc_code") + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_date = '" + row.getDateDB("tesdoc_date") + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_num = " + row.getString("tesdoc_num"));
				lp.WHERE = lp.WHERE.concat(" @AND movmag_group = '" + row.getString("tesdoc_group") + "'");
				lp.WHERE = lp.WHERE.concat(" @AND movmag_typesogg = " + row.getString("tesdoc_typesogg"));
				lp.WHERE = lp.WHERE.concat(" @AND movmag_cliforcode = " + row.getString("tesdoc_cliforcode"));

				// Opens the detail list with the mag0100 application context.
				Movmag.lista(conn, gl.applic, "Dettagli Documento", null, null, lp);
			}
		});

		// aggiorna la lista
		this.btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Manual refresh skips the check on type or code that the tab change applies.
				table_model.init(true);
			}
		});

		// controllo sulla combo di tipo stampa
		this.cmb_vett.get("typeprintmail").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Index 0 shows preview, print and export, and hides both send buttons. It shows
				// the escludimail and copiefisse panels and hides reinviamail.
				if (((MyComboBox) cmb_vett.get("typeprintmail")).getSelectedIndex() == 0) {
					baseform.getToolBar().btntb_preview.setVisible(true);
					baseform.getToolBar().btntb_print.setVisible(true);
					baseform.getToolBar().btntb_export.setVisible(true);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(false);
					Globs.setPanelCompVisible((Container) pnl_vett.get("escludimail"), true);
					Globs.setPanelCompVisible((Container) pnl_vett.get("reinviamail"), false);
					Globs.setPanelCompVisible((Container) pnl_vett.get("copiefisse"), true);
				} else if (((MyComboBox) cmb_vett.get("typeprintmail")).getSelectedIndex() == 1) {
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(true);
					baseform.getToolBar().btntb_wasend.setVisible(false);
					Globs.setPanelCompVisible((Container) pnl_vett.get("escludimail"), false);
					Globs.setPanelCompVisible((Container) pnl_vett.get("reinviamail"), true);
					Globs.setPanelCompVisible((Container) pnl_vett.get("copiefisse"), false);
				} else if (((MyComboBox) cmb_vett.get("typeprintmail")).getSelectedIndex() == 2) {
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(true);
					Globs.setPanelCompVisible((Container) pnl_vett.get("escludimail"), false);
					Globs.setPanelCompVisible((Container) pnl_vett.get("reinviamail"), true);
					Globs.setPanelCompVisible((Container) pnl_vett.get("copiefisse"), false);
				}
			}
		});

		// evento su tipo documento
		this.cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Both print type and document type feed settaDocType, so either change reapplies
				// its settings.
				settaDocType();
			}
		});

		// evento su tipo documento
		this.cmb_vett.get("doctype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				settaDocType();
			}
		});

		// evento su tipo sogetto (cliente-fornitore)
		this.cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Changing the party type reruns setType. The checks on TESDOC_TYPE below depend
				// on the value it leaves.
				setType();
			}
		});

		// ripristino dei ddt sospesi
		this.btn_vett.get("ripristddt").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Restoring suspended delivery notes needs the form's modify right and a
				// confirmation. Cancelling the dialog stops before any change.
				if (!gl.modifica) {
					Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
					return;
				}

				if (!Popup_ConfMulti.showDialog(conn, gl.applic, null))
					return;

				ripristino_ddtsosp();
			}
		});

		// lista codici documento dal tasto codice iniziale
		this.btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("doccodeiniz")).requestFocusInWindow();

				// The list of document codes is narrowed by document type, party type and the
				// opposite end of the range. The field's own current value is left out.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");

				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";

				// When vett_docgen_typedoc has entries, the WHERE built from the filters is
				// discarded and replaced by an OR group of the allowed types. For [1, 3] this
				// gives " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				// The party type group is appended, not replaced, so it combines with whatever
				// WHERE stands at this point. For [0] this adds " @AND (causmag_typesogg = 0)".
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}

				// An empty map means nothing was chosen, and the field is left untouched.
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() == 0)
					return;

				((MyTextField) txt_vett.get("doccodeiniz")).setMyText(valoresel.get("tabdoc_code"));
				// settaText runs the same handling as typing the code, so dependent state follows
				// a picked value too.
				settaText((Component) txt_vett.get("doccodeiniz"));
			}
		});

		// The ending code list uses only the filters and does not apply the docgen type vectors.
		this.btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("doccodefine")).requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");

				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() == 0)
					return;

				((MyTextField) txt_vett.get("doccodefine")).setMyText(valoresel.get("tabdoc_code"));
				settaText((Component) txt_vett.get("doccodefine"));
			}
		});

		this.btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("docdateiniz")).requestFocusInWindow();

				// Filters for the starting document take the other criteria plus the ending date,
				// number and group as a bound, but not the field's own starting values.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// tabdoc and causmag are joined so filters on document type and party type can
				// reference their columns.
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" + " LEFT JOIN "
						+ "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);

				if (valoresel.size() == 0)
					return;

				((MyTextField) txt_vett.get("docdateiniz")).setMyText(valoresel.get("tesdoc_date"));
				((MyTextField) txt_vett.get("docnuminiz")).setMyText(valoresel.get("tesdoc_num"));
				((MyTextField) txt_vett.get("docgroupiniz")).setMyText(valoresel.get("tesdoc_group"));
			}
		});

		this.btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("docdatefine")).requestFocusInWindow();

				// Mirror of the starting lookup: the starting date, number and group bound the
				// ending choice.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" + " LEFT JOIN "
						+ "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);

				if (valoresel.size() == 0)
					return;

				((MyTextField) txt_vett.get("docdatefine")).setMyText(valoresel.get("tesdoc_date"));
				((MyTextField) txt_vett.get("docnumfine")).setMyText(valoresel.get("tesdoc_num"));
				((MyTextField) txt_vett.get("docgroupfine")).setMyText(valoresel.get("tesdoc_group"));
			}
		});

		// apro listino clienti/fornitori dal tasto codice iniziale clienti/fornitori
		this.btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("clifor_iniz")).requestFocusInWindow();

				// No list opens while TESDOC_TYPE is null or 2. Any other value is passed to
				// Clifor.lista to pick which parties are listed.
				if (TESDOC_TYPE == null || TESDOC_TYPE == 2)
					return;

				ListParams lp = new ListParams("clifor");

				// The ending code bounds the list only when its field is visible and non-zero. 0
				// counts as no bound.
				if (((MyTextField) txt_vett.get("clifor_fine")).isVisible()) {
					if (((MyTextField) txt_vett.get("clifor_fine")).getInt() != 0) {
						lp.WHERE += " @AND " + "clifor_code" + " <= " + ((MyTextField) txt_vett.get("clifor_fine")).getInt();
					}
				}

				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);

				if (valoresel.size() == 0)
					return;

				((MyTextField) txt_vett.get("clifor_iniz")).setText(valoresel.get("clifor_code"));
				lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
			}
		});

		this.btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("clifor_fine")).requestFocusInWindow();

				if (TESDOC_TYPE == null || TESDOC_TYPE == 2)
					return;

				ListParams lp = new ListParams("clifor");

				// Mirror of the starting bound: a visible, non-zero starting code gives
				// clifor_code >= that code.
				if (((MyTextField) txt_vett.get("clifor_iniz")).isVisible()) {
					if (((MyTextField) txt_vett.get("clifor_iniz")).getInt() != 0) {
						lp.WHERE += " @AND " + "clifor_code" + " >= " + ((MyTextField) txt_vett.get("clifor_iniz")).getInt();
					}
				}

				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);

				if (valoresel.size() == 0)
					return;

				((MyTextField) txt_vett.get("clifor_fine")).setText(valoresel.get("clifor_code"));
				lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
			}
		});

		// apre i listino delle CATEGORIE DI RIFERIMENTO dei clienti/fornitori
		this.btn_vett.get("categ_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("categ_1_iniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				// Returns on no pick or on an empty code, so field and label stay unchanged. The
				// same rule holds for every lookup of this kind below.
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("categ_1_iniz")).setText(valoresel.get("catclifor_code"));
				lbl_categ_1_iniz_des.setText(valoresel.get("catclifor_descript"));
			}
		});

		this.btn_vett.get("categ_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("categ_1_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("categ_1_fine")).setText(valoresel.get("catclifor_code"));
				lbl_categ_1_fine_des.setText(valoresel.get("catclifor_descript"));
			}
		});

		this.btn_vett.get("categ_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("categ_2_iniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("categ_2_iniz")).setText(valoresel.get("catclifor_code"));
				lbl_categ_2_iniz_des.setText(valoresel.get("catclifor_descript"));
			}
		});

		this.btn_vett.get("categ_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("categ_2_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("categ_2_fine")).setText(valoresel.get("catclifor_code"));
				lbl_categ_2_fine_des.setText(valoresel.get("catclifor_descript"));
			}
		});

		// apre i listino dei GRUPPI DI RIFERIMENTO dei clienti/fornitori
		this.btn_vett.get("gruppo_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("gruppo_1_iniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("gruppo_1_iniz")).setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_1_iniz_des.setText(valoresel.get("grpclifor_descript"));
			}
		});

		this.btn_vett.get("gruppo_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("gruppo_1_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("gruppo_1_fine")).setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_1_fine_des.setText(valoresel.get("grpclifor_descript"));
			}
		});

		this.btn_vett.get("gruppo_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("gruppo_2_iniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("gruppo_2_iniz")).setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_2_iniz_des.setText(valoresel.get("grpclifor_descript"));
			}
		});

		this.btn_vett.get("gruppo_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("gruppo_2_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("gruppo_2_fine")).setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_2_fine_des.setText(valoresel.get("grpclifor_descript"));
			}
		});

		// zona
		this.btn_vett.get("zona_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("zona_1_iniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("zona_1_iniz")).setText(valoresel.get("tabzone_code"));
				lbl_zona_1_iniz_des.setText(valoresel.get("tabzone_descript"));
			}
		});

		this.btn_vett.get("zona_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("zona_1_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("zona_1_fine")).setText(valoresel.get("tabzone_code"));
				lbl_zona_1_fine_des.setText(valoresel.get("tabzone_descript"));
			}
		});

		this.btn_vett.get("zona_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("zona_2_iniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("zona_2_iniz")).setText(valoresel.get("tabzone_code"));
				lbl_zona_2_iniz_des.setText(valoresel.get("tabzone_descript"));
			}
		});

		this.btn_vett.get("zona_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("zona_2_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("zona_2_fine")).setText(valoresel.get("tabzone_code"));
				lbl_zona_2_fine_des.setText(valoresel.get("tabzone_descript"));
			}
		});

		// apre i listino agenti
		this.btn_vett.get("agenteiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("agenteiniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);
				if (valoresel.size() == 0 || valoresel.get("tabage_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("agenteiniz")).setText(valoresel.get("tabage_code"));
				lbl_agenteiniz_des.setText(valoresel.get("tabage_ragsoc"));
			}
		});

		this.btn_vett.get("agentefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("agentefine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);
				if (valoresel.size() == 0 || valoresel.get("tabage_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("agentefine")).setText(valoresel.get("tabage_code"));
				lbl_agentefine_des.setText(valoresel.get("tabage_ragsoc"));
			}
		});

		// banche di appoggio
		Bancheap.btnrecord_obj(conn, gl.applic, this.btn_vett.get("bancapp_iniz"), txt_vett.get("bancapp_iniz"), txt_vett.get("bancapp_iniz"), 0,
				lbl_vett.get("bancapp_iniz_des"));
		Bancheap.btnrecord_obj(conn, gl.applic, this.btn_vett.get("bancapp_fine"), txt_vett.get("bancapp_fine"), txt_vett.get("bancapp_fine"), 1,
				lbl_vett.get("bancapp_fine_des"));

		// condizioni di pagamento
		this.btn_vett.get("pagaminiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("pagaminiz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
				if (valoresel.size() == 0 || valoresel.get("tabpag_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("pagaminiz")).setText(valoresel.get("tabpag_code"));
				lbl_pagaminiz_des.setText(valoresel.get("tabpag_descript"));
			}
		});

		this.btn_vett.get("pagamfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("pagamfine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
				if (valoresel.size() == 0 || valoresel.get("tabpag_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("pagamfine")).setText(valoresel.get("tabpag_code"));
				lbl_pagamfine_des.setText(valoresel.get("tabpag_descript"));
			}
		});

		// documenti di pagamento
		this.btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("docpaginiz")).requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				// sel_filters is built here but the list WHERE is set directly below.
				sel_filters.add("docpagtype");

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[] { 90, 300, 170 };
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
				lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
				// QUERY_COLS adds tabdoc_typedoc_desc, which the third DB_COLS entry reads.
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// Payment documents are listed as tabdoc rows whose tabdoc_typedoc is 50 or more,
				// with that type shown through its converted description column.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";

				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);

				if (valoresel.size() == 0)
					return;

				((MyTextField) txt_vett.get("docpaginiz")).setMyText(valoresel.get("tabdoc_code"));
				settaText((Component) txt_vett.get("docpaginiz"));
			}
		});

		this.btn_vett.get("docpagfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("docpagfine")).requestFocusInWindow();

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

				if (valoresel.size() == 0)
					return;

				((MyTextField) txt_vett.get("docpagfine")).setMyText(valoresel.get("tabdoc_code"));
				settaText((Component) txt_vett.get("docpagfine"));
			}
		});

		// destinazioni: solo con cliente/fornitore iniziale e finale uguali
		this.btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("destin_1_iniz")).requestFocusInWindow();

				// Destinations belong to a single party. The list opens only when TESDOC_TYPE is
				// set and both party codes are filled with the same number.
				if (TESDOC_TYPE == null || ((MyTextField) txt_vett.get("clifor_iniz")).getText().isEmpty() || ((MyTextField) txt_vett.get("clifor_fine")).getText().isEmpty()
						|| !((MyTextField) txt_vett.get("clifor_iniz")).getInt().equals(((MyTextField) txt_vett.get("clifor_fine")).getInt()))
					return;

				// Only TESDOC_TYPE 0 or 1 has a destination type, with the same value. Any other
				// type returns without a list.
				Integer varind_type = null;
				if (TESDOC_TYPE == 0)
					varind_type = 0;
				else if (TESDOC_TYPE == 1)
					varind_type = 1;
				if (varind_type == null)
					return;

				// The destinations are those of the starting party, which equals the ending one by
				// the check above.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, ((MyTextField) txt_vett.get("clifor_iniz")).getInt(), null);
				if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("destin_1_iniz")).setText(valoresel.get("varind_code"));
				lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
			}
		});

		this.btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("destin_1_fine")).requestFocusInWindow();

				// Same single-party rule as the starting destination.
				if (TESDOC_TYPE == null || ((MyTextField) txt_vett.get("clifor_iniz")).getText().isEmpty() || ((MyTextField) txt_vett.get("clifor_fine")).getText().isEmpty()
						|| !((MyTextField) txt_vett.get("clifor_iniz")).getInt().equals(((MyTextField) txt_vett.get("clifor_fine")).getInt()))
					return;

				Integer varind_type = null;
				if (TESDOC_TYPE == 0)
					varind_type = 0;
				else if (TESDOC_TYPE == 1)
					varind_type = 1;

				if (varind_type == null)
					return;

				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, ((MyTextField) txt_vett.get("clifor_iniz")).getInt(), null);
				if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("destin_1_fine")).setText(valoresel.get("varind_code"));
				lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
			}
		});

		// zone di destinazione
		Tabzone.btnrecord_obj(conn, gl.applic, this.btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_vett.get("zonadest_iniz_des"));
		Tabzone.btnrecord_obj(conn, gl.applic, this.btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_vett.get("zonadest_fine_des"));

		this.btn_vett.get("vettore_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("vettore_1_iniz")).requestFocusInWindow();
				// Carriers come from the general tables and take no connection argument.
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("vettore_1_iniz")).setText(valoresel.get("tabvett_code"));
				lbl_vettore_1_iniz_des.setText(valoresel.get("tabvett_descript"));
			}
		});

		this.btn_vett.get("vettore_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("vettore_1_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("vettore_1_fine")).setText(valoresel.get("tabvett_code"));
				lbl_vettore_1_fine_des.setText(valoresel.get("tabvett_descript"));
			}
		});

		this.btn_vett.get("vettore_2_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("vettore_2_iniz")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("vettore_2_iniz")).setText(valoresel.get("tabvett_code"));
				lbl_vettore_2_iniz_des.setText(valoresel.get("tabvett_descript"));
			}
		});

		this.btn_vett.get("vettore_2_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				((MyTextField) txt_vett.get("vettore_2_fine")).requestFocusInWindow();
				HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty())
					return;
				((MyTextField) txt_vett.get("vettore_2_fine")).setText(valoresel.get("tabvett_code"));
				lbl_vettore_2_fine_des.setText(valoresel.get("tabvett_descript"));
			}
		});

		// Drivers and vehicles bind their own labels through the helper, each with position
		// argument 0.
		Tabcond.btnrecord_obj(conn, gl.applic, btn_vett.get("conducente_iniz"), txt_vett.get("conducente_iniz"), txt_vett.get("conducente_iniz"), 0, lbl_conducente_iniz_des);
		Tabcond.btnrecord_obj(conn, gl.applic, btn_vett.get("conducente_fine"), txt_vett.get("conducente_fine"), txt_vett.get("conducente_fine"), 0, lbl_conducente_fine_des);

		Traspmezzi.btnrecord_obj(conn, gl.applic, btn_vett.get("automezzi_iniz"), txt_vett.get("automezzi_iniz"), txt_vett.get("automezzi_iniz"), 0, lbl_automezzi_iniz_des);
		Traspmezzi.btnrecord_obj(conn, gl.applic, btn_vett.get("automezzi_fine"), txt_vett.get("automezzi_fine"), txt_vett.get("automezzi_fine"), 0, lbl_automezzi_fine_des);

		// gestione eventi dei campi con il relativo pulsante di ricerca
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("categ_1_iniz"), btn_vett.get("categ_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"), btn_vett.get("categ_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"), btn_vett.get("categ_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"), btn_vett.get("categ_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("gruppo_1_iniz"), btn_vett.get("gruppo_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"), btn_vett.get("gruppo_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"), btn_vett.get("gruppo_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"), btn_vett.get("gruppo_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("zona_1_iniz"), btn_vett.get("zona_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), btn_vett.get("zona_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), btn_vett.get("zona_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), btn_vett.get("zona_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("agenteiniz"), btn_vett.get("agenteiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), btn_vett.get("agentefine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("bancapp_iniz"), btn_vett.get("bancapp_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("bancapp_fine"), btn_vett.get("bancapp_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("zonadest_iniz"), btn_vett.get("zonadest_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zonadest_fine"), btn_vett.get("zonadest_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("conducente_iniz"), btn_vett.get("conducente_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("conducente_fine"), btn_vett.get("conducente_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("automezzi_iniz"), btn_vett.get("automezzi_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("automezzi_fine"), btn_vett.get("automezzi_fine"), baseform.getToolBar().btntb_progext);

		// The table is paired with the document functions button in the same way.
		Globs.gest_event(this.table, this.btn_funzdoc, baseform.getToolBar().btntb_progext);
	}

}
