package program.magazzino;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Generates documents from existing origin documents selected by range filters. It also lists the
 * documents found and the excluded ones, and can restore suspended delivery notes.
 */
public class mag0150 extends Application {
    public Connection conn = null;
    private MyFocusListener focusListener = new MyFocusListener();
    /**
     * A null or empty list means no restriction on the corresponding lookup.
     */
    private ArrayList<Integer> vett_docgen_typesogg = null, vett_docorig_typesogg = null; // tipi soggetto su cui filtrare i documenti da generare / di origine
    private ArrayList<Integer> vett_docgen_typedoc = null, vett_docorig_typedoc = null; // tipi documento su cui filtrare i documenti da generare / di origine
    private String WHERE = Globs.DEF_STRING;
    /**
     * This is the subject type used by the lookups. 0 means customer and 1 means supplier. With 2,
     * the subject and destination lookups are disabled.
     */
    private Integer TESDOC_TYPE = 2; // tipo documenti di origine
    private MyLabel lbl_cliforiniz_des, lbl_cliforfine_des, lbl_codedocorig_des, lbl_categ_1_iniz_des, lbl_categ_1_fine_des, lbl_categ_2_iniz_des;
    private MyLabel lbl_categ_2_fine_des, lbl_gruppo_1_iniz_des, lbl_gruppo_1_fine_des, lbl_gruppo_2_iniz_des, lbl_gruppo_2_fine_des;
    private MyLabel lbl_zona_1_iniz_des, lbl_zona_1_fine_des, lbl_zona_2_iniz_des, lbl_zona_2_fine_des, lbl_agenteiniz_des, lbl_agentefine_des;
    private MyLabel lbl_pagaminiz_des, lbl_pagamfine_des, lbl_destin_1_iniz_des, lbl_destin_1_fine_des, lbl_vettore_1_iniz_des, lbl_vettore_1_fine_des;
    private MyLabel lbl_vettore_2_iniz_des, lbl_vettore_2_fine_des, lbl_codlis_des, lbl_zonadest_iniz_des, lbl_zonadest_fine_des;
    private MyTableInput table = null, tabescl = null;
    private MyTableModel table_model = null;
    private MyTableEsclModel tabescl_model = null;
    public Lis_Form baseform = null;
    public Gest_Mag gestmag = null;
    public Gest_Cont gestcon = null;

	@Override
    public void settaeventi() {
		// Installs the shared focus listener on the form's data fields before any specific
		// handlers are added.
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null)
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// Tabs 0 and 1 hold only filters. Tab 2 reloads the main table and tab 3
					// reloads the excluded table, each time the tab is selected, passing false.
					// The refresh buttons pass true instead.
					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						if (baseform.tabbedpane.getSelectedIndex() == 2)
							table_model.init(false);
						else if (baseform.tabbedpane.getSelectedIndex() == 3)
							tabescl_model.init(false);
					}
				}
			});

		chk_vett.get("alldocs").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Switches the form between all documents and the filtered selection, following
				// the checkbox state.
				setAllDocs(chk_vett.get("alldocs").isSelected());
			}
		});
		
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				table_model.init(true);
			}
		});
		
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked (java.awt.event.MouseEvent e) {
				int selrow = table.getSelectedRow();
				table.getColumnModel().getColumnIndexAtX(e.getX());

				// Clicks on a disabled table, or clicks made with no row selected, are ignored.
				if (!table.isEnabled() || selrow < 0)
					return;
				// A double click opens mag0100 as a dialog. The document's full key is passed as
				// fixed keys, as name=value pairs joined by "~": code, date, number, group,
				// subject type and subject code.
				if (e.getClickCount() == 2) {
					
					// recupera riga
					MyHashMap row = table_model.getRowAt(selrow);
					
					// getRowAt may return null for a row index that no longer exists in the model.
					// In that case nothing is opened.
					if (row == null)
						return;
						
					// esegue la fase di mag0100
					MyClassLoader.execPrg(
						context,
						"mag0100", 
						new StringBuilder(String.valueOf(Gest_Lancio.PAR_FIXKEYS)).append("=")
							.append("tesdoc_code").append("=")
							.append(row.getString("tesdoc_code")).append("~")
							.append("tesdoc_date").append("=")
							.append(row.getDateDB("tesdoc_date")).append("~")
							.append("tesdoc_num").append("=")
							.append(row.getInt("tesdoc_num")).append("~")
							.append("tesdoc_group").append("=")
							.append(row.getString("tesdoc_group")).append("~")
							.append("tesdoc_typesogg").append("=")
							.append(row.getInt("tesdoc_typesogg")).append("~")
							.append("tesdoc_cliforcode").append("=")
							.append(row.getInt("tesdoc_cliforcode"))
							.toString(),
						Gest_Lancio.VISMODE_DLG
					);
					
					// consume evento di pressione del mouse
					e.consume();
				}					
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mousePressed(MouseEvent e) {
			}
			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		
		
		
		
		btn_vett.get("tabescl_ripristino").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// richiede conferma da parte dell'utente prima di procedere
				Object opt[] = { "    Si    ", "    No    " };
				// The default option is "No" (index 1), so dismissing the dialog or pressing Enter
				// does not start the restore.
				int retmsg = Globs.optbox(context, "Attenzione", "Confermi il ripristino dei documenti sospesi selezionati?", 2, 0, null, opt, opt[1]);
				
				// se la risposta è <> da si (0) esce
				if (retmsg != 0)
					return;

				// Restores the selected suspended delivery notes. It runs only after the user
				// explicitly confirms with option 0.
				ripristino_ddtsosp();
			}

		});
			
		
		
		
		btn_vett.get("tabescl_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tabescl_model.init(true);
			}
		});
		
		tabescl.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked (java.awt.event.MouseEvent e) {
				int selrow = tabescl.getSelectedRow();
				tabescl.getColumnModel().getColumnIndexAtX(e.getX());

				if (!tabescl.isEnabled() || selrow < 0)
					return;
				// Same behaviour as the main table: a double click opens the selected excluded
				// document in mag0100, using the same key layout.
				if (e.getClickCount() == 2) {
					
					// recupera riga
					MyHashMap row = tabescl_model.getRowAt(selrow);
					
					if (row == null)
						return;
						
					// esegue la fase di mag0100
					MyClassLoader.execPrg(
						context,
						"mag0100", 
						new StringBuilder(String.valueOf(Gest_Lancio.PAR_FIXKEYS)).append("=")
							.append("tesdoc_code").append("=")
							.append(row.getString("tesdoc_code")).append("~")
							.append("tesdoc_date").append("=")
							.append(row.getDateDB("tesdoc_date")).append("~")
							.append("tesdoc_num").append("=")
							.append(row.getInt("tesdoc_num")).append("~")
							.append("tesdoc_group").append("=")
							.append(row.getString("tesdoc_group")).append("~")
							.append("tesdoc_typesogg").append("=")
							.append(row.getInt("tesdoc_typesogg")).append("~")
							.append("tesdoc_cliforcode").append("=")
							.append(row.getInt("tesdoc_cliforcode"))
							.toString(),
						Gest_Lancio.VISMODE_DLG
					);
					
					// consume evento di pressione del mouse
					e.consume();
				}					
			}
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			@Override
			public void mouseExited(MouseEvent e) {
			}
			@Override
			public void mousePressed(MouseEvent e) {
			}
			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
		
		
		
		cmb_vett.get("printorder").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Indexes 0 and 1 hide the printorder_mex panel. Any later ordering option shows
				// it.
				if (cmb_vett.get("printorder").getSelectedIndex() < 2)
					Globs.setPanelCompVisible((Container)pnl_vett.get("printorder_mex"), false);
				else
					Globs.setPanelCompVisible((Container)pnl_vett.get("printorder_mex"), true);
			}
		});
		
		chk_vett.get("abilaccumul").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The accumulation type can be edited only while accumulation is enabled.
				cmb_vett.get("tipoaccumul").setEnabled(chk_vett.get("abilaccumul").isSelected());
			}
		});
		
		
		btn_vett.get("codedocdest").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("codedocdest").requestFocusInWindow();
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocdest";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				// When the caller supplied document types, the generic document filter is dropped
				// and the WHERE is rebuilt as one parenthesised OR group, for example types 3 and
				// 5 give " @AND (tabdoc_typedoc = 3 OR tabdoc_typedoc = 5)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = ").concat(String.valueOf(vett_docgen_typedoc.get(x)));
						if (x == vett_docgen_typedoc.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// The subject-type group is appended after the document-type group, so both sets
				// must match. If only subject types were supplied, this group is added on top of
				// the generic document filter.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = ").concat(String.valueOf(vett_docgen_typesogg.get(x)));
						if (x == vett_docgen_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// An empty map means the user closed the list without choosing, so the field is
				// left unchanged.
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("codedocdest").setMyText(valoresel.get("tabdoc_code"));
					// settaText runs the field's normal post-entry handling after the code has
					// been set programmatically.
					settaText(txt_vett.get("codedocdest"));
				}
			}
		});
		
		btn_vett.get("codregivadocdest").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("codregivadocdest").requestFocusInWindow();

				// Without a loaded register there is no type to filter on, so the button does
				// nothing.
				if (gestcon != null && gestcon.tabregiva != null) {
					ListParams lp = new ListParams("tabregiva");

					// Restricts the VAT registers to the same type as the register already loaded
					// in gestcon. With type 1, for example, the filter reads " @AND tabregiva_type
					// = 1".
					lp.WHERE = lp.WHERE.concat(" @AND tabregiva_type").concat(" = ") + gestcon.tabregiva.getInt("tabregiva_type");
					
					HashMap<String, String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista registri iva", lp);
					if (valoresel.size() != 0) {
						txt_vett.get("codregivadocdest").setMyText(valoresel.get("tabregiva_code"));
						settaText(txt_vett.get("codregivadocdest"));
						// Choosing a new register changes the protocol numbering source, so the
						// protocol number is recalculated right after the code is set.
						aggiorna_numprot();
					}
				}

				
			}
		});
		
		
		
		
		/* 
		 * Cliente/Fornitore iniziale
		 */
		btn_vett.get("cliforiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("cliforiniz").requestFocusInWindow();
				// For TESDOC_TYPE 2, which is the field's initial value, the lookup returns at
				// once. It also returns when TESDOC_TYPE is null.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) // il filtro sul cliente / fornitore non vale per il tipo 2
					return;
				ListParams lp = new ListParams("clifor");
				// The start code is capped by the end code only when the end field is visible and
				// non-zero, which keeps the picked range non-inverted. An end of 100 limits the
				// list to codes up to 100.
				if (txt_vett.get("cliforfine").isVisible() &&
					txt_vett.get("cliforfine").getInt() != 0)
					lp.WHERE = " @AND clifor_code <= ".concat(txt_vett.get("cliforfine").getInt().toString());
				lp.LISTNAME = "cliforiniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("cliforiniz").setText(valoresel.get("clifor_code"));
					lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		

		/* 
		 * Cliente/Fornitore finale
		 */
		btn_vett.get("cliforfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("cliforfine").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) // il filtro sul cliente / fornitore non vale per il tipo 2
					return;
				ListParams lp = new ListParams("clifor");
				// This mirrors the start-code lookup. A visible, non-zero start code sets the
				// lower bound for the end code.
				if (txt_vett.get("cliforiniz").isVisible() &&
					txt_vett.get("cliforiniz").getInt() != 0)
					lp.WHERE = " @AND clifor_code >= ".concat(txt_vett.get("cliforiniz").getInt().toString());
				lp.LISTNAME = "cliforfine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("cliforfine").setText(valoresel.get("clifor_code"));
					lbl_cliforfine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		
		/* 
		 * Tasto SELEZIONA TIPO DOC. di ORIGINE
		 */
		btn_vett.get("codedocorig").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocorig";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				// Same OR-group construction as for the generated document, but driven by the
				// origin-document type lists. The list of origin types therefore changes whenever
				// those vectors are set.
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docorig_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = ").concat(String.valueOf(vett_docorig_typedoc.get(x)));
						if (x == vett_docorig_typedoc.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
					for (int x = 0; x < vett_docorig_typesogg.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = ").concat(String.valueOf(vett_docorig_typesogg.get(x)));
						if (x == vett_docorig_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// The generated document must be chosen first, because the authorisation check
				// below reads gestmag. Focus is moved back to that field so the user can fill it
				// in.
				if (gestmag == null) {
					Globs.mexbox(context, "Attenzione", "Selezionare il documento da generare!", 2);
					baseform.setFocus(txt_vett.get("codedocdest"));
					return;
				}
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				if (valoresel.size() != 0) {
					
					// verifica che l'utente sia abilitato all'utilizzo del doc
					if (gestmag.abildocs_doc != null) // abilitazioni per l'utente
						if (!Abildocs.checkDocAut(context, valoresel.get("tabdoc_code"), gestmag.abildocs_doc, null, true)) {
							txt_vett.get("codedocorig").setMyText(Globs.DEF_STRING);
							baseform.setFocus(txt_vett.get("codedocorig"));
							settaText(txt_vett.get("codedocorig"));
							return;
						}
					
					txt_vett.get("codedocorig").setText(valoresel.get("tabdoc_code"));
					lbl_codedocorig_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});
		
		
		/* 
		 * Documento iniziale
		 */
		btn_vett.get("docoriginiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtdocoriginiz").requestFocusInWindow();
				
				// These filter fields are the ones passed to setta_filtri for the start-document
				// list. Using the end-document fields as bounds keeps the chosen start at or
				// before the end.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");
				sel_filters.add("dtdocorigfine");
				sel_filters.add("numdocorigfine");
				sel_filters.add("groupdocorigfine");
				
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocoriginiz";
				// tabdoc is joined so that the filters can refer to document-table columns as well
				// as tesdoc columns.
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code"
					+ " = " + "tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					// The start document is identified by its date, number and group, all taken
					// from the same picked row.
					txt_vett.get("dtdocoriginiz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("numdocoriginiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("groupdocoriginiz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		
		/* 
		 * Documento finale
		 */
		btn_vett.get("docorigfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("dtdocorigfine").requestFocusInWindow();
				
				// This mirrors the start-document lookup, using the start-document fields as the
				// lower bound.
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");
				sel_filters.add("dtdocoriginiz");
				sel_filters.add("numdocoriginiz");
				sel_filters.add("groupdocoriginiz");
				
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocorigfine";
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code"
					+ " = " + "tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("dtdocorigfine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("numdocorigfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("groupdocorigfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		

		// Each lookup button is paired with its own field and with the opposite end of the range.
		// The 0 or 1 selects whether the button fills the start or the end.
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des); // Categoria Cliente Iniziale
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des); // Categoria Cliente Finale		
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des); // Categoria Tipo Anagrafica Iniziale
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des); // Categoria Tipo Anagrafica Finale
		
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des); // Gruppo Cliente Iniziale
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des); // Gruppo Cliente Finale
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des); // Gruppo Tipo Anagrafica Iniziale
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des); // Gruppo Tipo Anagrafica Finale
		
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des); // Zona Cliente Iniziale
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des); // Zona Cliente Finale
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des); // Zona Tipo Anagrafica Iniziale
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des); // Zona Tipo Anagrafica Finale
		
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des); // Agente Iniziale
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des); // Agente Finale
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des); // Tabella Pagamenti Iniziale
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des); // Tabella Pagamenti Finale
		// Carriers are looked up without the company connection.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des); // Vettore Iniziale
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des); // Vettore Finale
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des); // Vettore Iniziale
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des); // Vettore Finale
		// The destination zone lookups pass the same field as both the own field and the paired
		// field, so these ends are not bounded by each other.
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_zonadest_iniz_des); // Zona Destinazione Iniziale
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_zonadest_fine_des); // Zona Destinazione Finale
		// The price list is a single value rather than a range, so no start or end flag is passed.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"), txt_vett.get("codlis"), txt_vett.get("codlis"), null, lbl_codlis_des); // Listino
		Bancheap.btnrecord_obj(conn, gl.applic, btn_vett.get("bancapp_iniz"), txt_vett.get("bancapp_iniz"), txt_vett.get("bancapp_iniz"), 0, lbl_vett.get("bancapp_iniz_des")); // Coordinate Bancarie Iniziali
		Bancheap.btnrecord_obj(conn, gl.applic, btn_vett.get("bancapp_fine"), txt_vett.get("bancapp_fine"), txt_vett.get("bancapp_fine"), 1, lbl_vett.get("bancapp_fine_des")); // Coordinate Bancarie Finali
		
		/* Destinazioni Iniziali/Finali: la ricerca avviene solo se il cliente/fornitore iniziale e finale coincidono */
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				
				// A destination belongs to a single subject, so the lookup runs only when both
				// ends of the subject range are filled in and equal.
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() ||
					! txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) 
					return;
				
				Integer varind_type = null;
				// Only customers (0) and suppliers (1) have destinations. Any other TESDOC_TYPE
				// leaves varind_type null and skips the lookup.
				if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) // cliente
					varind_type = 0;
				else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) // fornitore
					varind_type = 1;
				if (varind_type == null)
					return;
				
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				// An empty destination code is treated the same as no selection.
				if (valoresel.size() != 0 && ! valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() ||
					! txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) 
					return;
				
				Integer varind_type = null;
				if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) // cliente
					varind_type = 0;
				else if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) // fornitore
					varind_type = 1;
				if (varind_type == null)
					return;
				
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0 && ! valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});
		
		
		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpaginiz").requestFocusInWindow();
				
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = ""; 
				lp.LARGCOLS = new Integer[] { 90, 300, 170} ;
				lp.NAME_COLS = new String[] { "Codice", "Descrizione", "Tipo Pagamento" };
				lp.DB_COLS = new String[] { "tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc" };
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// Only tables with tabdoc_typedoc of 50 or more are offered here. The third column
				// shows their converted type description.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpaginiz"));
				}
			}
		});

		
		btn_vett.get("docpagfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpagfine").requestFocusInWindow();
				
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("docpagtype");
				
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = ""; 
				lp.LARGCOLS = new Integer[] { 90, 300, 170} ;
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
		
		
		
		/* Eventi da gestire quando il cursore è in uno dei seguenti campi di ricerca */
		Globs.gest_event(txt_vett.get("codedocdest"), btn_vett.get("codedocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedocorig"), btn_vett.get("codedocorig"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numdocdest"), btn_vett.get("numdocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codregivadocdest"), btn_vett.get("codregivadocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numivadocdest"), btn_vett.get("numivadocdest"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numdocoriginiz"), btn_vett.get("numdocoriginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numdocorigfine"), btn_vett.get("numdocorigfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cliforiniz"), btn_vett.get("cliforiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("cliforfine"), btn_vett.get("cliforfine"), baseform.getToolBar().btntb_progext);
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
		Globs.gest_event(txt_vett.get("pagaminiz"), btn_vett.get("pagaminiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"), btn_vett.get("pagamfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codlis"), btn_vett.get("codlis"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zonadest_iniz"), btn_vett.get("zonadest_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zonadest_fine"), btn_vett.get("zonadest_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("bancapp_iniz"), btn_vett.get("bancapp_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("bancapp_fine"), btn_vett.get("bancapp_fine"), baseform.getToolBar().btntb_progext);
	}

}
