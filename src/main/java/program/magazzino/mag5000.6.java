package program.magazzino;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Taggrp;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;

/**
 * Selection form for warehouse documents. It wires the range lookups (start/end pairs) for
 * documents, subjects, product attributes and sales data to the lists and to each other.
 */
public class mag5000 extends Application  {

	public Connection conn=null;
	
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * The rule lists are either null or filled. Null or empty means no override, and the default
	 * document filter is used.
	 */
	private ArrayList<Integer> vett_docgen_typesogg=null;
	private ArrayList<Integer> vett_docgen_typedoc=null;
	private String WHERE = null;

	private MyLabel lbl_doccodefine_des = null;
	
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
	private MyLabel lbl_zonadest_iniz_des = null;
	private MyLabel lbl_zonadest_fine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	
	private MyTableModel table_model = null;

/*---------------------------------------------------------------------------------------------
 * Dati comuni per le classi del progetto
 */
	public Lis_Form baseform = null;

	
//----------------------------------------------------------------------------------------------
/**
* Eventi del programma : rispondo ai click dell'utente sui bottoni
*/
	@Override
	public void settaeventi() {
		

	// Every data field shares one focus listener, so leaving any field runs settaText on it.
	baseform.setDatiFocus(focusListener);

	// The change listener is only attached when the form actually has tabs.
	if (baseform.tabbedpane != null)
		baseform.tabbedpane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (baseform.tabbedpane.getSelectedIndex() == 0) {
				
				} else
				if (baseform.tabbedpane.getSelectedIndex() == 1) {

				} else
				if (baseform.tabbedpane.getSelectedIndex() == 2) {

				} else
				if (baseform.tabbedpane.getSelectedIndex() == 3) {
					// Selecting tab 3 reinitializes the table model every time, so its contents
					// are rebuilt on each visit. The other tabs do nothing on change.
					table_model.init(false);
				}
			}
		});

	chk_vett.get("allselect").addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			setAllDocs(((MyCheckBox)chk_vett.get("allselect")).isSelected());
		}
	});

	cmb_vett.get("typeconford").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Index 2 disables both confirmation-date bounds. Every other choice enables them
			// again.
			if (((MyComboBox)cmb_vett.get("typeconford")).getSelectedIndex() == 2)  {
				((MyTextField)txt_vett.get("dtconfordiniz")).setEnabled(false);
				((MyTextField)txt_vett.get("dtconfordfine")).setEnabled(false);
			} else  {
				((MyTextField)txt_vett.get("dtconfordiniz")).setEnabled(true);
				((MyTextField)txt_vett.get("dtconfordfine")).setEnabled(true);
			}
		}
	});

	cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyButton)btn_vett.get("clifor_lis")).setFilterWhere(" @AND clifor_codetype = " + ((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex());
		}
	});

	cmb_vett.get("valprezzo").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The price-list panel is shown only for index 6 and is hidden for every other
			// valuation choice.
			if (((MyComboBox)cmb_vett.get("valprezzo")).getSelectedIndex() == 6)  {
				((MyPanel)pnl_vett.get("codlis")).setVisible(true);
			} else {
				((MyPanel)pnl_vett.get("codlis")).setVisible(false);
			}
		}
	});

	btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyTextField)txt_vett.get("doccodeiniz")).requestFocusInWindow();
			// The default list shows only documents with tabdoc_typedoc 1, unless the rule lists
			// below replace that filter.
			ListParams lp = new ListParams("tabdoc");
			lp.WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;
			/** Se ho completato il documento finale allora come filtro setto un codice <= di questo **/
			if (((MyTextField)txt_vett.get("doccodefine")).isVisible() && !((MyTextField)txt_vett.get("doccodefine")).getText().isEmpty())
				lp.WHERE += " @AND " + "tabdoc_code" + " <= '" + ((MyTextField)txt_vett.get("doccodefine")).getText().replace("'", "''") + "'" ;
			// The causmag join must stay. The subject-type filter below refers to
			// causmag_typesogg, which only comes from this join.
			lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
			/** sovrascrivo se ci sono delle regole precise **/
			if (vett_docgen_typedoc!=null && vett_docgen_typedoc.size()>0) {
				// When document-type rules exist, the whole filter is rebuilt from scratch. This
				// drops both the default "tabdoc_typedoc = 1" clause and the "<= final code" bound
				// added just above, so only the rule list limits the choice.
				lp.WHERE = "";
				// The rule values are joined into a single OR group. For example, [1, 3] gives "
				// @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)", and a single value [2] gives "
				// @AND (tabdoc_typedoc = 2)".
				for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
					if (x == 0)
						lp.WHERE = lp.WHERE.concat(" @AND (");
					lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
					if ((x == vett_docgen_typedoc.size()-1))
						lp.WHERE = lp.WHERE.concat(")");
					else
						lp.WHERE = lp.WHERE.concat(" OR ");
				}
			}
			/** aggiungo il filtro sul tipo soggetto se ci sono delle regole precise **/
			if (vett_docgen_typesogg!=null && vett_docgen_typesogg.size()>0) {
				// The subject-type group is appended to whatever filter is already there, whether
				// the default one or the one rebuilt from the rules. For example, [0, 1] adds "
				// @AND (causmag_typesogg = 0 OR causmag_typesogg = 1)".
				for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
					if (x == 0)
						lp.WHERE = lp.WHERE.concat(" @AND (");
					lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
					if ((x == vett_docgen_typesogg.size()-1))
						lp.WHERE = lp.WHERE.concat(")");
					else
						lp.WHERE = lp.WHERE.concat(" OR ");
				}
			}
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic,"Lista",lp);
			// An empty map means the list was closed without a choice, and the fields keep their
			// previous values.
			if (valoresel.size() != 0) {
				((MyTextField)txt_vett.get("doccodeiniz")).setMyText(valoresel.get("tabdoc_code"));
				// The start code goes through setMyText and settaText, the same path as leaving
				// the field. The end code instead sets its text and description label directly.
				settaText(((Component)txt_vett.get("doccodeiniz")));
			}
		}
	});

	btn_vett.get("doccodefine").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyTextField)txt_vett.get("doccodefine")).requestFocusInWindow();
			// The end-code list always keeps the document-type 1 filter. No rule override is
			// applied here.
			ListParams lp = new ListParams("tabdoc");
			lp.WHERE += " @AND " + "tabdoc_typedoc" + " = " + 1;
			/** Se ho completato il documento iniziale allora come filtro setto un codice >= di questo **/
			if (((MyTextField)txt_vett.get("doccodeiniz")).isVisible() && !((MyTextField)txt_vett.get("doccodeiniz")).getText().isEmpty())
				lp.WHERE += " @AND " + "tabdoc_code" +" >= '" + ((MyTextField)txt_vett.get("doccodeiniz")).getText().replace("'", "''") + "'" ;
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic,"Lista",lp);
			// Here the description label is filled from the chosen row's tabdoc_descript, with no
			// call to settaText.
			if (valoresel.size() != 0) {
				((MyTextField)txt_vett.get("doccodefine")).setText(valoresel.get("tabdoc_code"));
				lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
			}
		}
	});

	btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyTextField)txt_vett.get("docdateiniz")).requestFocusInWindow();

			// The filters for choosing the start document take in every bound except the start
			// date, number and group themselves. The end document therefore limits which start
			// documents are listed, and a stale start value never filters its own list.
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_type");
			sel_filters.add("clifor_code_iniz");
			sel_filters.add("clifor_code_fine");
			sel_filters.add("doccodeiniz");
			sel_filters.add("doccodefine");
			sel_filters.add("docdatefine");
			sel_filters.add("docnumfine");
			sel_filters.add("docgroupfine");
			
			ListParams lp = new ListParams("tesdoc");
			lp.LISTNAME = "docdateiniz";
			// The tabdoc and causmag joins are appended to the default join, so that filters built
			// on document-table and warehouse-reason columns can be resolved.
			lp.JOIN += " LEFT JOIN "+ "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" + 
					   " LEFT JOIN "+ "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
			// The filter string is replaced outright by the one built from the listed fields, not
			// added to.
			lp.WHERE = setta_filtri(sel_filters); 

			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic,"Lista Documenti",null, null, lp);
			// Date, number and group are written together, so the three start fields always
			// describe the same chosen document.
			if (valoresel.size() != 0) {																					
				((MyTextField)txt_vett.get("docdateiniz")).setMyText(valoresel.get("tesdoc_date"));
				((MyTextField)txt_vett.get("docnuminiz")).setMyText(valoresel.get("tesdoc_num"));
				((MyTextField)txt_vett.get("docgroupiniz")).setMyText(valoresel.get("tesdoc_group"));				
			}
		}
	});


	btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyTextField)txt_vett.get("docdatefine")).requestFocusInWindow();
			// This is the mirror of the start-document list. The start date, number and group
			// bound the end choice, while the end fields are left out.
			ArrayList<String> sel_filters = new ArrayList<String>();
			sel_filters.add("clifor_type");
			sel_filters.add("clifor_code_iniz");
			sel_filters.add("clifor_code_fine");
			sel_filters.add("doccodeiniz");
			sel_filters.add("doccodefine");
			sel_filters.add("docdateiniz");
			sel_filters.add("docnuminiz");
			sel_filters.add("docgroupiniz");
			ListParams lp = new ListParams("tesdoc");
			lp.LISTNAME = "docdatefine";
			lp.JOIN += " LEFT JOIN "+ "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code" + 
					   " LEFT JOIN "+ "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
			lp.WHERE = setta_filtri(sel_filters); 
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic,"Lista Documenti",null, null, lp);
			// Date, number and group are written together for the end document as well.
			if (valoresel.size() != 0) {
				((MyTextField)txt_vett.get("docdatefine")).setMyText(valoresel.get("tesdoc_date"));
				((MyTextField)txt_vett.get("docnumfine")).setMyText(valoresel.get("tesdoc_num"));
				((MyTextField)txt_vett.get("docgroupfine")).setMyText(valoresel.get("tesdoc_group"));				
			}
		}
	});

	btn_vett.get("clifor_code_iniz").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyTextField)txt_vett.get("clifor_code_iniz")).requestFocusInWindow();
			ListParams lp = new ListParams("clifor");
			// Code 0 counts as "no end code". The upper bound is only applied when a real end code
			// is present and the field is visible.
			if (((MyTextField)txt_vett.get("clifor_code_fine")).isVisible() && ((MyTextField)txt_vett.get("clifor_code_fine")).getInt() != 0)
				lp.WHERE = " @AND clifor_code <= " + ((MyTextField)txt_vett.get("clifor_code_fine")).getInt();
			lp.LISTNAME = "clifor_code_iniz";
			lp.ORDERBY = " ORDER BY clifor_code";
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic,"Lista",((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex(), lp);
			// The business name shown beside the code comes from the same chosen row.
			if (valoresel.size() != 0){
				((MyTextField)txt_vett.get("clifor_code_iniz")).setText(valoresel.get("clifor_code"));
				lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));				
			}			
		}
	});

	btn_vett.get("clifor_code_fine").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyTextField)txt_vett.get("clifor_code_fine")).requestFocusInWindow();
			ListParams lp = new ListParams("clifor");
			// Code 0 counts as "no start code". The lower bound is only applied when a real start
			// code is present and the field is visible.
			if (((MyTextField)txt_vett.get("clifor_code_iniz")).isVisible() && ((MyTextField)txt_vett.get("clifor_code_iniz")).getInt() != 0)
				lp.WHERE = " @AND clifor_code >= " + ((MyTextField)txt_vett.get("clifor_code_iniz")).getInt();
			lp.LISTNAME = "clifor_code_fine";
			lp.ORDERBY = " ORDER BY clifor_code";
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic,"Lista",((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex(), lp);
			if (valoresel.size() != 0) {
				((MyTextField)txt_vett.get("clifor_code_fine")).setText(valoresel.get("clifor_code"));
				lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));				
			}
		}
	});

	btn_vett.get("clifor_ragsoc_iniz").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyTextField)txt_vett.get("clifor_ragsoc_iniz")).requestFocusInWindow();
			ListParams lp = new ListParams("clifor");
			if (((MyTextField)txt_vett.get("clifor_ragsoc_fine")).isVisible() && ((MyTextField)txt_vett.get("clifor_ragsoc_fine")).getInt() != 0)
				lp.WHERE = " @AND clifor_ragsoc <= " + ((MyTextField)txt_vett.get("clifor_ragsoc_fine")).getInt();
			lp.LISTNAME = "clifor_ragsoc_iniz";
			lp.ORDERBY = " ORDER BY clifor_ragsoc";
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic,"Lista",((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex(), lp);
			if (valoresel.size() != 0)
				((MyTextField)txt_vett.get("clifor_ragsoc_iniz")).setText(valoresel.get("clifor_ragsoc"));				
		}
	});

	btn_vett.get("clifor_ragsoc_fine").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyTextField)txt_vett.get("clifor_ragsoc_fine")).requestFocusInWindow();
			ListParams lp = new ListParams("clifor");
			if (((MyTextField)txt_vett.get("clifor_ragsoc_iniz")).isVisible() && ((MyTextField)txt_vett.get("clifor_ragsoc_iniz")).getInt() != 0)
				lp.WHERE = " @AND clifor_ragsoc >= " + ((MyTextField)txt_vett.get("clifor_ragsoc_iniz")).getInt();
			lp.LISTNAME = "clifor_ragsoc_fine";
			lp.ORDERBY = " ORDER BY clifor_ragsoc";
			@SuppressWarnings("unchecked")
			HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic,"Lista",((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex(), lp);
			if (valoresel.size() != 0)
				((MyTextField)txt_vett.get("clifor_ragsoc_fine")).setText(valoresel.get("clifor_ragsoc"));				
		}
	});

	// Each range pair is wired twice. The start button passes 0 with the end field as companion,
	// and the end button passes 1 with the start field as companion. The same pattern repeats for
	// every iniz/fine pair below.
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_1_iniz"),		txt_vett.get("catpro_1_iniz"), 
			txt_vett.get("catpro_1_fine"), 		0, 
			lbl_vett.get("catpro_1_iniz_des"));
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_1_fine"),		txt_vett.get("catpro_1_fine"), 
			txt_vett.get("catpro_1_iniz"), 		1, 
			lbl_vett.get("catpro_1_fine_des"));
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_2_iniz"),		txt_vett.get("catpro_2_iniz"), 
			txt_vett.get("catpro_2_fine"), 		0, 
			lbl_vett.get("catpro_2_iniz_des"));
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_2_fine"),		txt_vett.get("catpro_2_fine"), 
			txt_vett.get("catpro_2_iniz"), 		1, 
			lbl_vett.get("catpro_2_fine_des"));
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_3_iniz"),		txt_vett.get("catpro_3_iniz"), 
			txt_vett.get("catpro_3_fine"), 		0, 
			lbl_vett.get("catpro_3_iniz_des"));
	Catprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("catpro_3_fine"),		txt_vett.get("catpro_3_fine"), 
			txt_vett.get("catpro_3_iniz"), 		1, 
			lbl_vett.get("catpro_3_fine_des"));
	Grpprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("gruppo_pro_iniz"),	txt_vett.get("gruppo_pro_iniz"), 
			txt_vett.get("gruppo_pro_fine"), 	0, 
			lbl_vett.get("gruppo_pro_iniz_des"));
	Grpprod.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("gruppo_pro_fine"),	txt_vett.get("gruppo_pro_fine"), 
			txt_vett.get("gruppo_pro_iniz"), 	1, 
			lbl_vett.get("gruppo_pro_fine_des"));
	/**
	 * Collego i bottoni di ricerca dei fornitori abituali
	 */
	Clifor.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("fornabit_1_iniz"), 	Clifor.TYPE_FOR,
			txt_vett.get("fornabit_1_iniz"), 	txt_vett.get("fornabit_1_fine"), 	0, 
			lbl_vett.get("fornabit_1_iniz_des"));

	Clifor.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("fornabit_1_fine"), 	Clifor.TYPE_FOR,
			txt_vett.get("fornabit_1_fine"), 	txt_vett.get("fornabit_1_iniz"), 	1, 
			lbl_vett.get("fornabit_1_fine_des"));

	Clifor.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("fornabit_2_iniz"), 	Clifor.TYPE_FOR,
			txt_vett.get("fornabit_2_iniz"), 	txt_vett.get("fornabit_2_fine"), 	0, 
			lbl_vett.get("fornabit_2_iniz_des"));

	Clifor.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("fornabit_2_fine"), 	Clifor.TYPE_FOR, 
			txt_vett.get("fornabit_2_fine"), 	txt_vett.get("fornabit_2_iniz"), 	1, 
			lbl_vett.get("fornabit_2_fine_des"));

	// The discount and commission lookups receive no companion field, so each end of these ranges
	// is looked up on its own.
	Tabscon.btnrecord_obj(	conn, gl.applic, 
			1,								btn_vett.get("sconto_pro_iniz"),
			null, 							"tabscon_codepro",
			null, 							txt_vett.get("sconto_pro_iniz"), 
			lbl_vett.get("sconto_pro_iniz_des"));

	Tabscon.btnrecord_obj(	conn, gl.applic, 
			1,								btn_vett.get("sconto_pro_fine"),
			null, 							"tabscon_codepro",
			null, 							txt_vett.get("sconto_pro_fine"), 
			lbl_vett.get("sconto_pro_fine_des"));

	Tabprovv.btnrecord_obj(	conn, gl.applic, 
			1,								btn_vett.get("provv_pro_iniz"),
			null, 							"tabprovv_codepro",
			null, 							txt_vett.get("provv_pro_iniz"), 
			lbl_vett.get("provv_pro_iniz_des"));
	Tabprovv.btnrecord_obj(	conn, gl.applic, 
			1,								btn_vett.get("provv_pro_fine"),
			null, 							"tabprovv_codepro",
			null, 							txt_vett.get("provv_pro_fine"), 
			lbl_vett.get("provv_pro_fine_des"));

	Tabiva.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("codiva_pro_iniz"), 	txt_vett.get("codiva_pro_iniz"), 	txt_vett.get("codiva_pro_fine"), 	0, 
			lbl_vett.get("codiva_pro_iniz_des"));
	Tabiva.btnrecord_obj(	conn, gl.applic, 
			btn_vett.get("codiva_pro_fine"), 	txt_vett.get("codiva_pro_fine"), 	txt_vett.get("codiva_pro_iniz"), 	1, 
			lbl_vett.get("codiva_pro_fine_des"));

	// Brand, model, size and colour have only a start field, so the companion is null.
	Tabmarca.btnrecord_obj( conn, gl.applic,
			btn_vett.get("marca_pro_iniz"), 	txt_vett.get("marca_pro_iniz"), 	null, 	0,
			lbl_vett.get("marca_pro_iniz_des"));		
	Tabmodello.btnrecord_obj( conn, gl.applic,
			btn_vett.get("modello_pro_iniz"), 	txt_vett.get("modello_pro_iniz"), 	null, 	0,
			lbl_vett.get("modello_pro_iniz_des"));		

	/** Collego il bottone di ricerca alla tabella relativa **/
	Taggrp.btnrecord_obj(conn,gl.applic, 
		btn_vett.get("taglia_pro_iniz"), 		txt_vett.get("taglia_pro_iniz"), 	null, 	0,
		lbl_vett.get("taglia_pro_iniz_des")
	);

	/** Collego il bottone di ricerca alla tabella relativa **/
	Colgrp.btnrecord_obj(conn, gl.applic,
		btn_vett.get("colore_pro_iniz"), 		txt_vett.get("colore_pro_iniz"), 	null, 	0,
		lbl_vett.get("colore_pro_iniz_des")
	);

	// These groups pass the label fields of this class for the description, instead of labels from
	// lbl_vett.
	Catclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
	
	Catclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
	
	Catclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
	Catclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);

	Grpclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
	Grpclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);

	Grpclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
	Grpclifor.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);

	Tabzone.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
	Tabzone.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
	Tabzone.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
	Tabzone.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
	Tabage.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
	Tabage.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
	Tabpag.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
	Tabpag.btnrecord_obj(conn, gl.applic, 
		btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		

	// The carrier lookup is called without the company connection, unlike the other lookups here.
	Tabvett.btnrecord_obj( 	gl.applic, 
		btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 	0, lbl_vettore_1_iniz_des);
	Tabvett.btnrecord_obj( 	gl.applic, 
		btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 	1, lbl_vettore_1_fine_des);
	Tabvett.btnrecord_obj( 	gl.applic, 
		btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 	0, lbl_vettore_2_iniz_des);
	Tabvett.btnrecord_obj( 	gl.applic, 
		btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 	1, lbl_vettore_2_fine_des);
		
	// The destination-zone start field is passed both as the field and as its companion.
	Tabzone.btnrecord_obj(  conn, gl.applic, 
		btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_zonadest_iniz_des);
	// The destination-zone end field is passed both as the field and as its companion.
	Tabzone.btnrecord_obj( 	conn, gl.applic, 
		btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_zonadest_fine_des);
	
	btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyTextField)txt_vett.get("destin_1_iniz")).requestFocusInWindow();
			// Destinations are looked up only when the start and end customer/supplier codes are
			// both filled in and equal. A destination belongs to one single subject, so with a
			// range or an empty code the button does nothing.
			if (!((MyTextField)txt_vett.get("clifor_code_iniz")).getInt().equals(Globs.DEF_INT) && 
				!((MyTextField)txt_vett.get("clifor_code_fine")).getInt().equals(Globs.DEF_INT) &&
				((MyTextField)txt_vett.get("clifor_code_iniz")).getInt().equals(((MyTextField)txt_vett.get("clifor_code_fine")).getInt()))  {
				Integer varind_type = null;
				// The combo index is mapped to the destination owner type: 0 for the customer type
				// and 1 for the supplier type. Any other selection leaves the type null, and the
				// handler returns without opening the list.
				if (((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_CLI.intValue()) {
					varind_type = 0;
				} else if (((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_FOR.intValue()) {
					varind_type = 1;
				}
				if (varind_type == null) return;

				@SuppressWarnings("unchecked")
				HashMap<String,String> valoresel = Varind.lista(conn, gl.applic,null,varind_type,((MyTextField)txt_vett.get("clifor_code_iniz")).getInt(),null);
				// The code is checked as well as the size, so a chosen row without a destination
				// code does not overwrite the field.
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					((MyTextField)txt_vett.get("destin_1_iniz")).setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}			
			}
		}
	});
	
	btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			((MyTextField)txt_vett.get("destin_1_fine")).requestFocusInWindow();
			if (!((MyTextField)txt_vett.get("clifor_code_iniz")).getInt().equals(Globs.DEF_INT) && 
				!((MyTextField)txt_vett.get("clifor_code_fine")).getInt().equals(Globs.DEF_INT) &&
				((MyTextField)txt_vett.get("clifor_code_iniz")).getInt().equals(((MyTextField)txt_vett.get("clifor_code_fine")).getInt()))  {
				Integer varind_type = null;
				if (((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_CLI.intValue()) {
					varind_type = 0;
				} else if (((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_FOR.intValue()) {
					varind_type = 1;
				}
				if (varind_type == null) return;

				@SuppressWarnings("unchecked")
				HashMap<String,String> valoresel = Varind.lista(conn, gl.applic,null,varind_type,((MyTextField)txt_vett.get("clifor_code_iniz")).getInt(),null);
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					((MyTextField)txt_vett.get("destin_1_fine")).setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}			
			}
		}
	});
	
	/**
	 * Gestisco i bottoni come quando premo invio sui rispettivi campi
	 */	
	Globs.gest_event(txt_vett.get("doccodeiniz"), 		btn_vett.get("doccodeiniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("doccodefine"), 		btn_vett.get("doccodefine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_code_iniz"), 	btn_vett.get("clifor_code_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_code_fine"), 	btn_vett.get("clifor_code_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_ragsoc_iniz"),btn_vett.get("clifor_ragsoc_iniz"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_ragsoc_fine"),btn_vett.get("clifor_ragsoc_fine"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_1_iniz"), 	btn_vett.get("catpro_1_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_1_fine"), 	btn_vett.get("catpro_1_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_2_iniz"), 	btn_vett.get("catpro_2_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_2_fine"), 	btn_vett.get("catpro_2_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_3_iniz"), 	btn_vett.get("catpro_3_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("catpro_3_fine"), 	btn_vett.get("catpro_3_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), 	btn_vett.get("gruppo_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_pro_fine"), 	btn_vett.get("gruppo_pro_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("fornabit_1_iniz"), 	btn_vett.get("fornabit_1_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("fornabit_1_fine"), 	btn_vett.get("fornabit_1_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("fornabit_2_iniz"), 	btn_vett.get("fornabit_2_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("fornabit_2_fine"), 	btn_vett.get("fornabit_2_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("sconto_pro_iniz"), 	btn_vett.get("sconto_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("sconto_pro_fine"), 	btn_vett.get("sconto_pro_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("provv_pro_iniz"), 	btn_vett.get("provv_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("provv_pro_fine"), 	btn_vett.get("provv_pro_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("codiva_pro_iniz"), 	btn_vett.get("codiva_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("codiva_pro_fine"), 	btn_vett.get("codiva_pro_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("marca_pro_iniz"), 	btn_vett.get("marca_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("modello_pro_iniz"), 	btn_vett.get("modello_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("taglia_pro_iniz"), 	btn_vett.get("taglia_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("colore_pro_iniz"), 	btn_vett.get("colore_pro_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_1_iniz"), 		btn_vett.get("categ_1_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_1_fine"), 		btn_vett.get("categ_1_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_2_iniz"), 		btn_vett.get("categ_2_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("categ_2_fine"), 		btn_vett.get("categ_2_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_1_iniz"), 	btn_vett.get("gruppo_1_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_1_fine"), 	btn_vett.get("gruppo_1_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_2_iniz"), 	btn_vett.get("gruppo_2_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("gruppo_2_fine"), 	btn_vett.get("gruppo_2_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_1_iniz"), 		btn_vett.get("zona_1_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_1_fine"), 		btn_vett.get("zona_1_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_2_iniz"), 		btn_vett.get("zona_2_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zona_2_fine"), 		btn_vett.get("zona_2_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("agenteiniz"), 		btn_vett.get("agenteiniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("agentefine"), 		btn_vett.get("agentefine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("pagaminiz"), 		btn_vett.get("pagaminiz"), 			baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("pagamfine"), 		btn_vett.get("pagamfine"), 			baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("destin_1_iniz"), 	btn_vett.get("destin_1_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("destin_1_fine"), 	btn_vett.get("destin_1_fine"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_1_iniz"), 	btn_vett.get("vettore_1_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_1_fine"), 	btn_vett.get("vettore_1_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_2_iniz"), 	btn_vett.get("vettore_2_iniz"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("vettore_2_fine"), 	btn_vett.get("vettore_2_fine"), 	baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zonadest_iniz"), 	btn_vett.get("zonadest_iniz"), 		baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("zonadest_fine"), 	btn_vett.get("zonadest_fine"), 		baseform.getToolBar().btntb_progext);
	
	}

	
	/**
	 * Only focus loss matters. Gaining focus does nothing.
	 */
	class MyFocusListener implements FocusListener {
		@Override public void focusGained(FocusEvent arg0) {
			
		}

		@Override public void focusLost(FocusEvent arg0) {
			// On focus loss the field just left is passed to settaText, which updates whatever
			// depends on its value.
			settaText(arg0.getComponent());
		}
	}
	
	
}
