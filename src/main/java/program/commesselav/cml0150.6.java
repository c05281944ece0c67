package program.commesselav;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.magazzino.Gest_Mag;

public class cml0150 extends Application {

	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();

	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docorig_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private ArrayList<Integer> vett_docorig_typedoc = null;

	private String WHERE = Globs.DEF_STRING;
	private Integer TESDOC_TYPE = 0;

	private MyLabel lbl_cliforiniz_des = null;
	private MyLabel lbl_cliforfine_des = null;
	private MyLabel lbl_codedocorig_des = null;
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

	private MyTableInput table = null;
	private MyTableModel table_model = null;

	public Lis_Form baseform = null;

	private Gest_Mag gestmag = null;
	private Gest_Cont gestcon = null;

	@Override
	public void settaeventi() {

		// The shared focus listener is attached to the form's data fields before any button or
		// table listener is added.
		baseform.setDatiFocus(focusListener);

		/* ------------------ */
		/* ------ TAB ------- */
		/* ------------------ */
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new javax.swing.event.ChangeListener() {
		        public void stateChanged(ChangeEvent e) {
		        	if (baseform.tabbedpane.getSelectedIndex() == 0) {
		        	} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
		            } else if (baseform.tabbedpane.getSelectedIndex() == 2) {
		            	// Only the third tab reloads the table on selection, passing false, while
		            	// the refresh button passes true. The first two tabs deliberately do
		            	// nothing.
		            	table_model.init(false);
		        	}
		        }
		    });
		}
		/* ------------------ */
		/* ----- CHECK ------ */
		/* ------------------ */
		chk_vett.get("alldocs").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// The "all documents" checkbox passes its new state straight to setAllDocs on
				// every toggle.
				setAllDocs(chk_vett.get("alldocs").isSelected());
			}
		});
		/* ------------------ */
		/* ------ BTN ------- */
		/* ------------------ */
		btn_vett.get("table_aggiorna").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				table_model.init(true);
			}
		});
		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				int row = table.getSelectedRow();
				int column = table.getColumnModel().getColumnIndexAtX(e.getX()); // column under the click
				// Clicks are ignored when the table is disabled or no row is selected. Any other
				// click on a valid row ends here, whether or not it opens a document.
				if (table.isEnabled() && (row >= 0)) {
					if (e.getClickCount() == 2) {
						// The row is read from table_model.VETT by the selected view index, so the
						// table must keep model and view rows in the same order.
						String doc_code = table_model.VETT.get(row).getString("tesdoc_code");
						String doc_date = table_model.VETT.get(row).getDateDB("tesdoc_date");
						String doc_num = table_model.VETT.get(row).getString("tesdoc_num");
						String doc_group = table_model.VETT.get(row).getString("tesdoc_group");
						// Opens the document in mag0100 as a dialog with its full key fixed, in
						// the form "tesdoc_code=A~tesdoc_date=D~tesdoc_num=N~tesdoc_group=G". The
						// four fields together identify one tesdoc row.
						MyClassLoader.execPrg(context, "mag0100", Gest_Lancio.PAR_FIXKEYS + "=" + "tesdoc_code"+ "=" + doc_code + "~" + "tesdoc_date"+ "=" + doc_date + "~" + "tesdoc_num"+ "=" + doc_num + "~" + "tesdoc_group"+ "=" + doc_group, Gest_Lancio.VISMODE_DLG);
						// The double click is consumed so the table does not handle it further.
						e.consume();
					}
					return;
				}
			}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		});
		btn_vett.get("codedocdest").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Focus moves to the text field first, so focus handling runs before the list
				// opens.
				txt_vett.get("codedocdest").requestFocusInWindow();

				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocdest";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					// A non-empty typedoc list replaces the default document filter
					// GlobsBase.TABDOC_WHERE_DOCUM instead of adding to it. With [1, 3] the clause
					// becomes " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0) {
							// The opening parenthesis is added on the first element and closed on
							// the last, so a one-element list still gives a balanced "(x = n)".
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
				// The typesogg clause is appended, not reset, so it is ANDed onto whichever clause
				// stands: the default filter or the typedoc one. With [2] it adds " @AND
				// (causmag_typesogg = 2)".
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				valoresel = Tabdoc.lista(conn, gl.applic, "Lista Documenti", lp);
				// An empty map means the list was closed without a choice, so the field and the
				// description are left unchanged.
				if (valoresel.size() != 0) {
					txt_vett.get("codedocdest").setText(valoresel.get("tabdoc_code"));
					// settaText(null) refreshes the form from the newly set destination code.
					settaText(null);
				}
			}
		});
		btn_vett.get("codregivadocdest").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				txt_vett.get("codregivadocdest").requestFocusInWindow();
				// Register choice depends on the register already loaded in gestcon. Without one
				// the button only moves focus, and the list is limited to registers of the same
				// tabregiva_type.
				if (gestcon == null || gestcon.tabregiva == null) {
					return;
				}

				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("tabregiva");
				lp.WHERE = lp.WHERE.concat(" @AND tabregiva_type");
				lp.WHERE = lp.WHERE + " = " + gestcon.tabregiva.getInt("tabregiva_type");
				valoresel = Tabregiva.lista(conn, gl.applic, "Lista registri iva", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("codregivadocdest").setText(valoresel.get("tabregiva_code"));
					settaText(null);
					// The protocol number is recalculated only after a register has actually been
					// chosen.
					aggiorna_numprot();
				}
			}
		});
		btn_vett.get("cliforiniz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				txt_vett.get("cliforiniz").requestFocusInWindow();
				// With no document type, or with type 2, no client/supplier list is offered and
				// the button only moves focus.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;

				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("clifor");
				// The other end of the range bounds the list only when that field is shown and
				// non-zero. Zero counts as "no bound", so the full list opens.
				if (txt_vett.get("cliforfine").isVisible() && ((MyTextField)txt_vett.get("cliforfine")).getInt() != 0)
					lp.WHERE = " @AND clifor_code <= " + ((MyTextField)txt_vett.get("cliforfine")).getInt();
				lp.LISTNAME = "cliforiniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				valoresel = Clifor.lista(conn, gl.applic,"Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("cliforiniz").setText(valoresel.get("clifor_code"));
					lbl_cliforiniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		btn_vett.get("cliforfine").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				txt_vett.get("cliforfine").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;

				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("clifor");
				// Mirror of the start button: here the start code becomes a lower bound, so the
				// chosen end cannot fall below it.
				if (txt_vett.get("cliforiniz").isVisible() && ((MyTextField)txt_vett.get("cliforiniz")).getInt() != 0)
					lp.WHERE = " @AND clifor_code >= " + ((MyTextField)txt_vett.get("cliforiniz")).getInt();
				lp.LISTNAME = "cliforfine";
				lp.ORDERBY = " ORDER BY clifor_code";
				valoresel = Clifor.lista(conn, gl.applic,"Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("cliforfine").setText(valoresel.get("clifor_code"));
					lbl_cliforfine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		btn_vett.get("codedocorig").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				HashMap<String, String> valoresel;
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "btn_codedocorig";
				lp.WHERE = GlobsBase.TABDOC_WHERE_DOCUM;
				// Same clause building as for the generated document, but driven by the origin
				// type lists, so the two pickers can offer different document sets.
				if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docorig_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docorig_typedoc.get(x));
						if (x == vett_docorig_typedoc.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				if (vett_docorig_typesogg != null && vett_docorig_typesogg.size() > 0) {
					for (int x = 0; x < vett_docorig_typesogg.size(); x++){
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docorig_typesogg.get(x));
						if (x == vett_docorig_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// The origin document cannot be chosen until a generated document is set, because
				// the authorization check below needs gestmag. The user is sent back to that
				// field.
				if (gestmag == null) {
					Globs.mexbox(context,"Attenzione","Selezionare il documento da generare!",2);
					baseform.setFocus(txt_vett.get("codedocdest"));
					return;
				}
				valoresel = Tabdoc.lista(conn, gl.applic,"Lista Documenti", lp);
				if (valoresel.size() != 0) {
					// se non è abbilitato a fare il documento lo riporta al default e esce...
					if (gestmag.abildocs_doc != null && Abildocs.checkDocAut(context, valoresel.get("tabdoc_code"), gestmag.abildocs_doc, null, true) == false) {
						// An unauthorized choice clears the field and refreshes the form, so no
						// unchecked code stays in it.
						txt_vett.get("codedocorig").setText(Globs.DEF_STRING);
						baseform.setFocus(txt_vett.get("codedocorig"));
						settaText(null);
						return;
					}
					txt_vett.get("codedocorig").setText(valoresel.get("tabdoc_code"));
					lbl_codedocorig_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});
		btn_vett.get("docoriginiz").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				txt_vett.get("dtdocoriginiz").requestFocusInWindow();

				HashMap<String, String> valoresel;
				ArrayList<String> sel_filters = new ArrayList<String>(); 
				// The filters hold every range field except the start date, number and group being
				// chosen. The list is narrowed by document code, client/supplier range and the
				// current end of the range, but not by the values this pick will overwrite.
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");
				sel_filters.add("dtdocorigfine");
				sel_filters.add("numdocorigfine");
				sel_filters.add("groupdocorigfine");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocoriginiz";
				// tabdoc is joined so that filters on document-table columns can be applied to the
				// tesdoc list.
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" +" ON "+"tesdoc_code" +" = "+"tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				valoresel = Tesdoc.lista(conn, gl.applic,"Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					((MyTextField)txt_vett.get("dtdocoriginiz")).setMyText(valoresel.get("tesdoc_date"));
					((MyTextField)txt_vett.get("numdocoriginiz")).setMyText(valoresel.get("tesdoc_num"));
					((MyTextField)txt_vett.get("groupdocoriginiz")).setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		btn_vett.get("docorigfine").addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent arg0) {
				txt_vett.get("dtdocorigfine").requestFocusInWindow();

				HashMap<String, String> valoresel;
				ArrayList<String> sel_filters = new ArrayList<String>(); 
				// Mirror of the start picker: the start date, number and group act as filters, and
				// the end fields being chosen do not.
				sel_filters.add("codedocorig");
				sel_filters.add("cliforiniz");
				sel_filters.add("cliforfine");
				sel_filters.add("dtdocoriginiz");
				sel_filters.add("numdocoriginiz");
				sel_filters.add("groupdocoriginiz");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "dtdocorigfine";
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" +" ON "+"tesdoc_code" +" = "+"tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				valoresel = Tesdoc.lista(conn, gl.applic,"Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					((MyTextField)txt_vett.get("dtdocorigfine")).setMyText(valoresel.get("tesdoc_date"));
					((MyTextField)txt_vett.get("numdocorigfine")).setMyText(valoresel.get("tesdoc_num"));
					((MyTextField)txt_vett.get("groupdocorigfine")).setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		/* ------------------ */
		/* ------ REC ------- */
		/* ------------------ */
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_1_iniz"),
				(MyTextField)txt_vett.get("categ_1_iniz"), (MyTextField)txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		// Each range pair is wired twice: the start button passes 0 with its end field as partner,
		// the end button passes 1 with its start field. Swapping the flag or the partner would mix
		// up which side bounds the other.
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_1_fine"),
				(MyTextField)txt_vett.get("categ_1_fine"), (MyTextField)txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_2_iniz"),
				(MyTextField)txt_vett.get("categ_2_iniz"), (MyTextField)txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("categ_2_fine"),
				(MyTextField)txt_vett.get("categ_2_fine"), (MyTextField)txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_1_iniz"),
				(MyTextField)txt_vett.get("gruppo_1_iniz"), (MyTextField)txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_1_fine"),
				(MyTextField)txt_vett.get("gruppo_1_fine"), (MyTextField)txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_2_iniz"),
				(MyTextField)txt_vett.get("gruppo_2_iniz"), (MyTextField)txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn,gl.applic,btn_vett.get("gruppo_2_fine"),
				(MyTextField)txt_vett.get("gruppo_2_fine"), (MyTextField)txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_1_iniz"),
				(MyTextField)txt_vett.get("zona_1_iniz"), (MyTextField)txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_1_fine"),
				(MyTextField)txt_vett.get("zona_1_fine"), (MyTextField)txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_2_iniz"),
				(MyTextField)txt_vett.get("zona_2_iniz"), (MyTextField)txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn,gl.applic,btn_vett.get("zona_2_fine"),
				(MyTextField)txt_vett.get("zona_2_fine"), (MyTextField)txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
		Tabage.btnrecord_obj(conn,gl.applic,btn_vett.get("agenteiniz"),
				(MyTextField)txt_vett.get("agenteiniz"), (MyTextField)txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
		Tabage.btnrecord_obj(conn,gl.applic,btn_vett.get("agentefine"),
				(MyTextField)txt_vett.get("agentefine"), (MyTextField)txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
		Tabpag.btnrecord_obj(conn,gl.applic,btn_vett.get("pagaminiz"),
				(MyTextField)txt_vett.get("pagaminiz"), (MyTextField)txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		Tabpag.btnrecord_obj(conn,gl.applic,btn_vett.get("pagamfine"),
				(MyTextField)txt_vett.get("pagamfine"), (MyTextField)txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		/* -------------------- */
		/* ------ EVENTI ------ */
		/* -------------------- */
		Globs.gest_event((MyTextField)txt_vett.get("codedocdest"),btn_vett.get("codedocdest"),
				baseform.getToolBar().btntb_progext);
		// Each text field is paired with its own lookup button and the toolbar's btntb_progext.
		// Every field that has a button gets the same treatment.
		Globs.gest_event((MyTextField)txt_vett.get("codedocorig"),btn_vett.get("codedocorig"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("numdocdest"),btn_vett.get("numdocdest"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("codregivadocdest"),btn_vett.get("codregivadocdest"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("numivadocdest"),btn_vett.get("numivadocdest"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("numdocoriginiz"),btn_vett.get("numdocoriginiz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("numdocorigfine"),btn_vett.get("numdocorigfine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("cliforiniz"),btn_vett.get("cliforiniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("cliforfine"),btn_vett.get("cliforfine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("categ_1_iniz"),btn_vett.get("categ_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("categ_1_fine"),btn_vett.get("categ_1_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("categ_2_iniz"),btn_vett.get("categ_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("categ_2_fine"),btn_vett.get("categ_2_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("gruppo_1_iniz"),btn_vett.get("gruppo_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("gruppo_1_fine"),btn_vett.get("gruppo_1_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("gruppo_2_iniz"),btn_vett.get("gruppo_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("gruppo_2_fine"),btn_vett.get("gruppo_2_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("zona_1_iniz"),btn_vett.get("zona_1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("zona_1_fine"),btn_vett.get("zona_1_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("zona_2_iniz"),btn_vett.get("zona_2_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("zona_2_fine"),btn_vett.get("zona_2_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("agenteiniz"),btn_vett.get("agenteiniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("agentefine"),btn_vett.get("agentefine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("pagaminiz"),btn_vett.get("pagaminiz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField)txt_vett.get("pagamfine"),btn_vett.get("pagamfine"),
				baseform.getToolBar().btntb_progext);
	}
	
}
