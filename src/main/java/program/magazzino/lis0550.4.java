package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Taggrp;
import program.db.aziendali.Tesdoc;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class lis0550 extends Application {

	//connessione database
	public Connection conn = null;
	//gestione listeners
	private MyFocusListener focusListener = new MyFocusListener();
	//gestione sql
	private String WHERE = null;
	private Integer TESDOC_TYPE = null;

	//componenti gestione anapro
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;

	//componenti gestione tipo documento
	private MyLabel lbl_doccodefine_des = null;

	//componenti gestione clienti/fornitori
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;

	//componenti gestione listino 
	private MyLabel lbl_listinven_code_des = null;
	private MyLabel lbl_listinacq_code_des = null;

	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;
	private MyLabel lbl_catpro_2_iniz_des = null;
	private MyLabel lbl_catpro_2_fine_des = null;
	private MyLabel lbl_catpro_3_iniz_des = null;
	private MyLabel lbl_catpro_3_fine_des = null;
	private MyLabel lbl_gruppo_pro_iniz_des = null;
	private MyLabel lbl_gruppo_pro_fine_des = null;
	private MyLabel lbl_fornabit_1_iniz_des = null;
	private MyLabel lbl_fornabit_1_fine_des = null;
	private MyLabel lbl_fornabit_2_iniz_des = null;
	private MyLabel lbl_fornabit_2_fine_des = null;

	private MyLabel lbl_sconto_pro_iniz_des = null;
	private MyLabel lbl_sconto_pro_fine_des = null;

	private MyLabel lbl_provv_pro_iniz_des = null;
	private MyLabel lbl_provv_pro_fine_des = null;

	private MyLabel lbl_codiva_pro_iniz_des = null;
	private MyLabel lbl_codiva_pro_fine_des = null;

	private MyLabel lbl_taglia_pro_iniz_des = null;
	private MyLabel lbl_colore_pro_iniz_des = null;
	private MyLabel lbl_marca_pro_iniz_des = null;
	private MyLabel lbl_modello_pro_iniz_des = null;

	public Lis_Form baseform = null;

	@Override
	public void settaeventi() {
		// The shared focus listener goes on the form's data fields, so leaving any of them
		// triggers settaText.
		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {

			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				// This method is called whenever the selected tab changes
				@Override
				public void stateChanged(ChangeEvent e) {

					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});

		}

		// Changing either the document type or the subject type re-runs setType, so both combos
		// keep the dependent state in step.
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				setType();

			}
		});

		cmb_vett.get("movmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				setType();

			}
		});

		cmb_vett.get("qtapezcol").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Only the fourth choice (index 3) shows the free quantity field. Every other
				// choice hides it and clears it, so a value typed earlier is not left behind
				// unseen.
				if (((MyComboBox) cmb_vett.get("qtapezcol")).getSelectedIndex() == 0) {
					txt_vett.get("qtapezcol").setVisible(false);
					txt_vett.get("qtapezcol").setText(Globs.DEF_STRING);
				}
				else if (((MyComboBox) cmb_vett.get("qtapezcol")).getSelectedIndex() == 1) {
					txt_vett.get("qtapezcol").setVisible(false);
					txt_vett.get("qtapezcol").setText(Globs.DEF_STRING);

				}
				else if (((MyComboBox) cmb_vett.get("qtapezcol")).getSelectedIndex() == 2) {
					txt_vett.get("qtapezcol").setVisible(false);
					txt_vett.get("qtapezcol").setText(Globs.DEF_STRING);
				}
				else if (((MyComboBox) cmb_vett.get("qtapezcol")).getSelectedIndex() == 3) {

					txt_vett.get("qtapezcol").setVisible(true);
					// The field is cleared even when it is shown, so each switch to this choice
					// starts empty before focus moves to it.
					txt_vett.get("qtapezcol").setText(Globs.DEF_STRING);
					baseform.setFocus(txt_vett.get("qtapezcol"));
				}

			}
		});

		// The price list lookups have no paired bound field (null). Each one fills only its own
		// code and description label.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("listinven_code"), txt_vett.get("listinven_code"), null, 0, lbl_listinven_code_des);
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("listinacq_code"), txt_vett.get("listinacq_code"), null, 0, lbl_listinacq_code_des);

		// Range fields come in pairs. The start passes the end field and 0, the end passes the
		// start field and 1, so each lookup knows its opposite bound.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("descpro_iniz").requestFocusInWindow();

				ListParams lp = new ListParams("anapro");
				// The end description, when present, caps the list. Descriptions sort as strings,
				// so only entries alphabetically <= the end are offered.
				if (txt_vett.get("descpro_fine").isVisible() && !((MyTextField) txt_vett.get("descpro_fine")).getText().isEmpty()) {

					// apici raddoppiati per non spezzare la stringa SQL
					lp.WHERE = " @AND anapro_descript <= '"+ ((MyTextField) txt_vett.get("descpro_fine")).getText().replace("'", "''") + "'";
				}

				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";

				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);

				// An empty map means nothing was picked, so the field keeps its previous text.
				if (valoresel.size() != 0) {


					((MyTextField) txt_vett.get("descpro_iniz")).setText(valoresel.get("anapro_descript"));

				}

			}
		});

		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("descpro_fine").requestFocusInWindow();

				ListParams lp = new ListParams("anapro");
				// The start description, when present, is the lower limit. The list then shows
				// only descriptions alphabetically >= the start.
				if (txt_vett.get("descpro_iniz").isVisible() && !((MyTextField) txt_vett.get("descpro_iniz")).getText().isEmpty()) {

					// apici raddoppiati per non spezzare la stringa SQL
					lp.WHERE = " @AND anapro_descript >= '"
							+ ((MyTextField) txt_vett.get("descpro_iniz")).getText().replace("'", "''") + "'";
				}

				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";

				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);

				if (valoresel.size() != 0) {


					((MyTextField) txt_vett.get("descpro_fine")).setText(valoresel.get("anapro_descript"));

				}

			}
		});




		// The start document code list is filtered by the document type and by the current end
		// code. It never filters on its own value, so the user can still move the start.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("doccodefine");

				ListParams lp = new ListParams("tabdoc");

				// setta_filtri turns the named fields into the WHERE clause. Add or remove a field
				// name in sel_filters to change which constraints apply.
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				// The start code goes through setMyText and then settaText, which refreshes what
				// depends on it. The end code below sets its label directly from the row instead.
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("doccodeiniz")).setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("doccodefine").requestFocusInWindow();

				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("doccodeiniz");

				ListParams lp = new ListParams("tabdoc");

				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("doccodefine")).setText(valoresel.get("tabdoc_code"));
					lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});

		// The start document list applies every filter except the start date/number/group, which
		// are being chosen here. The end date/number/group cap the range.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("movmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");

				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// += keeps any join ListParams already carries and adds tabdoc, so the filters can
				// refer to document table columns.
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null,null, lp);

				// Date, number and group are copied together so the three start fields always
				// describe the same document row.
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("docdateiniz")).setMyText(valoresel.get("tesdoc_date"));
					((MyTextField) txt_vett.get("docnuminiz")).setMyText(valoresel.get("tesdoc_num"));
					((MyTextField) txt_vett.get("docgroupiniz")).setMyText(valoresel.get("tesdoc_group"));
				}

			}
		});



		// Mirror of the start picker. The start date/number/group act as the lower bound, and the
		// end fields are what get filled.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("movmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");

				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");

				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);

				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null,null, lp);

				// All three end fields come from one row, like the start ones.
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("docdatefine")).setMyText(valoresel.get("tesdoc_date"));
					((MyTextField) txt_vett.get("docnumfine")).setMyText(valoresel.get("tesdoc_num"));
					((MyTextField) txt_vett.get("docgroupfine")).setMyText(valoresel.get("tesdoc_group"));
				}

			}
		});


		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("clifor_iniz").requestFocusInWindow();
				// No customer/supplier lookup opens while TESDOC_TYPE is unset or equal to 2. The
				// same value is passed to Clifor.lista below, so the list always matches the type
				// last chosen.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;
				ListParams lp = new ListParams("clifor");

				// A code of 0 in the end field counts as no upper bound. A hidden end field is
				// also ignored, so the list is limited to codes <= the end only when one is
				// actually set.
				if (txt_vett.get("clifor_fine").isVisible() && ((MyTextField) txt_vett.get("clifor_fine")).getInt().intValue() != 0) {
					lp.WHERE = " @AND clifor_code <= "
							+ ((MyTextField) txt_vett.get("clifor_fine")).getInt();
				}

				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista",  TESDOC_TYPE, lp);

				if (valoresel.size() != 0) {

					((MyTextField) txt_vett.get("clifor_iniz")).setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));

				}
			}

		});
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				txt_vett.get("clifor_fine").requestFocusInWindow();

				// Same guard as the start button. With TESDOC_TYPE null or 2 the button only moves
				// focus to the field.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;
				ListParams lp = new ListParams("clifor");

				// Mirror of the start lookup. A nonzero, visible start code limits the list to
				// codes >= that start.
				if (txt_vett.get("clifor_iniz").isVisible() && ((MyTextField) txt_vett.get("clifor_iniz")).getInt().intValue() != 0) {
					lp.WHERE = " @AND clifor_code >= "
							+ ((MyTextField) txt_vett.get("clifor_iniz")).getInt();
				}

				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista",  TESDOC_TYPE, lp);

				if (valoresel.size() != 0) {

					((MyTextField) txt_vett.get("clifor_fine")).setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));

				}
			}

		});

		// Three independent category ranges, each wired as a start/end pair in the same way as the
		// product code.
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);

		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);

		// Both supplier ranges pass Clifor.TYPE_FOR as the subject type, unlike the
		// customer/supplier buttons above, which follow TESDOC_TYPE.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"),Clifor.TYPE_FOR ,txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"),Clifor.TYPE_FOR ,txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"),Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"),Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);

		// Discount and commission lookups are bound to the product column of their table
		// (tabscon_codepro, tabprovv_codepro), and each end is wired on its own without a paired
		// bound.
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);

		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);

		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);

		// Brand, model, size and colour have only a start field, so each is a single value rather
		// than a range.
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"), null, 0, lbl_marca_pro_iniz_des);
		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null,0, lbl_modello_pro_iniz_des);

		Taggrp.btnrecord_obj(conn, gl.applic, btn_vett.get("taglia_pro_iniz"), txt_vett.get("taglia_pro_iniz"), null, 0, lbl_taglia_pro_iniz_des);
		Colgrp.btnrecord_obj(conn, gl.applic, btn_vett.get("colore_pro_iniz"), txt_vett.get("colore_pro_iniz"), null, 0, lbl_colore_pro_iniz_des);

		// gest_event ties each code field to its lookup button and to the toolbar button. Any
		// field with a lookup button added above needs its own line here too.
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinven_code"), btn_vett.get("listinven_code"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("listinacq_code"), btn_vett.get("listinacq_code"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("marca_pro_iniz"), btn_vett.get("marca_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"), btn_vett.get("modello_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("taglia_pro_iniz"), btn_vett.get("taglia_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("colore_pro_iniz"), btn_vett.get("colore_pro_iniz"),baseform.getToolBar().btntb_progext);



	}



	/**
	 * Work happens only on focus loss. A code typed by hand gets the same settaText handling as
	 * one chosen from a list once the user leaves the field.
	 */
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());

		}
	}

}
