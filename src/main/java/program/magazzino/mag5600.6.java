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
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Selection form for the mag5600 program. Each filter is an "iniz"/"fine" pair of fields that
 * bounds a range, and each field has a lookup button that fills it and shows its description in a
 * label.
 */
public class mag5600 extends Application {

	private String progname = "mag5600";
	public Connection conn = null;
		
	private MyFocusListener focusListener = new MyFocusListener();
	
	private ArrayList<Integer> vett_docgen_typesogg 	= null;
	private ArrayList<Integer> vett_docgen_typedoc 		= null;
	
	private String WHERE			= null;
	private Integer TESDOC_TYPE		= null;
	
	
	private MyLabel	lbl_codedep_iniz_des 						= null;
	private MyLabel	lbl_codedep_fine_des 						= null;
	private MyLabel	lbl_codepro_iniz_des 						= null;
	private MyLabel	lbl_codepro_fine_des 						= null;
	private MyLabel	lbl_doccodefine_des 						= null;
	private MyLabel	lbl_clifor_iniz_des 						= null;
	private MyLabel	lbl_clifor_fine_des 						= null;
	private MyLabel	lbl_catpro_1_iniz_des 						= null;
	private MyLabel	lbl_catpro_1_fine_des 						= null;
	private MyLabel	lbl_catpro_2_iniz_des 						= null;
	private MyLabel	lbl_catpro_2_fine_des 						= null;
	private MyLabel	lbl_catpro_3_iniz_des 						= null;
	private MyLabel	lbl_catpro_3_fine_des 						= null;
	private MyLabel	lbl_gruppo_pro_iniz_des 					= null;
	private MyLabel	lbl_gruppo_pro_fine_des 					= null;
	private MyLabel	lbl_fornabit_1_iniz_des 					= null;
	private MyLabel	lbl_fornabit_1_fine_des 					= null;
	private MyLabel	lbl_fornabit_2_iniz_des 					= null;
	private MyLabel	lbl_fornabit_2_fine_des 					= null;
	private MyLabel	lbl_sconto_pro_iniz_des 					= null;
	private MyLabel	lbl_sconto_pro_fine_des 					= null;
	private MyLabel	lbl_provv_pro_iniz_des 						= null;
	private MyLabel	lbl_provv_pro_fine_des 						= null;
	private MyLabel	lbl_codiva_pro_iniz_des 					= null;
	private MyLabel	lbl_codiva_pro_fine_des 					= null;
	private MyLabel	lbl_categ_1_iniz_des 						= null;
	private MyLabel	lbl_categ_1_fine_des 						= null;
	private MyLabel	lbl_categ_2_iniz_des 						= null;
	private MyLabel	lbl_categ_2_fine_des 						= null;
	private MyLabel	lbl_gruppo_1_iniz_des 						= null;
	private MyLabel	lbl_gruppo_1_fine_des 						= null;
	private MyLabel	lbl_gruppo_2_iniz_des 						= null;
	private MyLabel	lbl_gruppo_2_fine_des 						= null;
	private MyLabel	lbl_zona_1_iniz_des 						= null;
	private MyLabel	lbl_zona_1_fine_des 						= null;
	private MyLabel	lbl_zona_2_iniz_des 						= null;
	private MyLabel	lbl_zona_2_fine_des 						= null;
	private MyLabel	lbl_agenteiniz_des 							= null;
	private MyLabel	lbl_agentefine_des 							= null;
	private MyLabel	lbl_pagaminiz_des 							= null;
	private MyLabel	lbl_pagamfine_des 							= null;
	private MyLabel	lbl_destin_1_iniz_des 						= null;
	private MyLabel	lbl_destin_1_fine_des 						= null;
	private MyLabel	lbl_vettore_1_iniz_des 						= null;
	private MyLabel	lbl_vettore_2_iniz_des 						= null;
	
	private MyTableModel table_model = null;
	
	public Lis_Form baseform = null;
	
	
	@Override
	public void settaeventi() {

		
		baseform.setDatiFocus(focusListener);

		if (baseform.tabbedpane != null) {
			// Registered only when the form has a tabbed pane.
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent evt) {
					// Tabs 0 and 1 do nothing when selected. Tab 2 reloads the table only when the
					// pane has exactly three tabs, and tab 3 always reloads it. Tab changes call
					// init(false), while the refresh button calls init(true).
					if (baseform.tabbedpane.getSelectedIndex() == 0 || baseform.tabbedpane.getSelectedIndex() == 1) {	
					} else if (baseform.tabbedpane.getSelectedIndex() == 2 ) {
						if (baseform.tabbedpane.getTabCount() == 3) {
							table_model.init(false);
						}
					} else if (baseform.tabbedpane.getSelectedIndex() == 3 ) {
						table_model.init(false);
					}
				}
			});
		}
		
		
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The "allselect" checkbox selects or clears every document at once, following its
				// own state.
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});

		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				table_model.init(true);
			}
		});

		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Changing the document type resets the dependent settings through settaDocType().
				settaDocType();
			}
		});

		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Changing the subject type of the warehouse reason recomputes the type through
				// setType().
				setType();
			}
		});

		
		// Paired lookups: the second field is the opposite end of the range and the number is the
		// end, 0 for start and 1 for end. The start field is passed the end field, and the end
		// field the start field.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"),
				txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);

		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"),
				txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);

		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),
				txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);

		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"),
				txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// Any non-empty end value caps the list, so the chosen start never sorts after it.
				// Quotes are doubled to keep the text a valid SQL literal.
				if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
					// For example, an end value of O'Neil becomes anapro_descript <= 'O''Neil'.
					lp.WHERE = " @AND anapro_descript <= '" + txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		   
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// Mirror of the start lookup: a filled start value becomes the lower bound of the
				// list.
				if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});

		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotto_iniz").requestFocusInWindow();
				// The lot list follows every range already entered: product, document code and
				// date, plus the other lot end. Only visible, non-empty fields add a clause.
				ListParams lp = new ListParams("movmag");
				
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '" + txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '" + txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					// Dates use getDateDB() rather than the displayed text, so the comparison uses
					// the database date format.
					lp.WHERE += " @AND movmag_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
				}	
				   
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
				}

				// The start lookup is bounded above by the end lot.
				if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto <= '" + txt_vett.get("lotto_fine").getText().replace("'", "''") + "'";
				}

				lp.LISTNAME = "lotto_iniz";
				lp.LARGCOLS = new Integer[] {120, 120, 120, 200};
				lp.NAME_COLS = new String[] {"Codice", "Data", "Numero", "Lotto" }; 
				lp.DB_COLS = new String[] {"movmag_code", "movmag_date", "movmag_num", "movmag_numlotto" }; 
				// Grouping by lot number lists each lot once, even when it appears in many
				// movements.
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY =  " ORDER BY movmag_numlotto";
				
				// An empty map means nothing was chosen, and the field is left unchanged.
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));
				}

			}
		});

		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotto_fine").requestFocusInWindow();

				ListParams lp = new ListParams("movmag");
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '" + txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '" + txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}

				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'";
				}	
		   
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'";
				}

				// The end lookup is bounded below by the start lot.
				if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto >= '" + txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'";
				}
		   
				lp.LISTNAME = "lotto_fine";
				lp.LARGCOLS = new Integer[] {120, 120, 120, 200};
				lp.NAME_COLS = new String[] {"Codice", "Data", "Numero", "Lotto" }; 
				lp.DB_COLS = new String[] {"movmag_code", "movmag_date", "movmag_num", "movmag_numlotto" }; 
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY =  " ORDER BY movmag_numlotto";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_fine").setText(valoresel.get("movmag_numlotto"));
				}

			}
		});

		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters	= new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				// The initial filter is built from the document type, the subject type and the
				// opposite end code.
				lp.WHERE = setta_filtri(sel_filters);
				// The left join makes causmag_typesogg available for filtering, and keeps
				// documents that have no warehouse reason.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// restrict the list to the allowed document types and subject types, if any
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
	
						// The types are OR-ed inside one parenthesised group. With types 1 and 3
						// the clause reads " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
	
					}
				}
				// The subject types are appended as a separate AND group. With no allowed document
				// types, the group is added to the setta_filtri output instead.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0)
							lp.WHERE = lp.WHERE.concat(" @AND (");
	
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1)
							lp.WHERE = lp.WHERE.concat(")");
						else
							lp.WHERE = lp.WHERE.concat(" OR ");
	
					}
				}
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					// setMyText and then settaText fill the field and refresh the dependent data
					// the same way a lost focus would.
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters	= new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");	
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// The end lookup keeps the setta_filtri filter as built and sets the description
				// label directly.
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
					lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});

		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				

				// No customer/supplier list opens when no document type is set, or when the type
				// is 2. The type is passed on to Clifor.lista to choose which subjects are listed.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
					return;
				}

				ListParams lp = new ListParams("clifor");
				// A numeric value of 0 counts as empty and adds no bound.
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					// For example, an end code of 150 limits the start list to clifor_code <= 150.
					lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;

				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					// For example, a start code of 20 limits the end list to clifor_code >= 20.
					lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
				}
				
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"),
				0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"),
				1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"),
				0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"),
				1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"),
				0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"),
				1, lbl_catpro_3_fine_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"),
				0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"),
				1, lbl_gruppo_pro_fine_des);
		// These supplier lookups are always fixed to Clifor.TYPE_FOR, whatever document type is
		// selected.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR,  txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"),
				0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR,  txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"),
				1, lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR,  txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"),
				0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"),
				1, lbl_fornabit_2_fine_des);
		// Discount and commission lookups take the product column name and no paired end field, so
		// these ranges get no cross-bound.
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);

		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);

		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);

		Catclifor.btnrecord_obj(conn,gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"),
				txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		Catclifor.btnrecord_obj(conn,gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"),
				txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);

		Catclifor.btnrecord_obj(conn,gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"),
				txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn,gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"),
				txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);

		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"),
				txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"),
				txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);

		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"),
				txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"),
				txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);

		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"),
				txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"),
				txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);

		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"),
				txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"),
				txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);

		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"),
				0, lbl_agenteiniz_des);

		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"),
				1, lbl_agentefine_des);
		
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"),
				txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);

		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"),
				1, lbl_pagamfine_des);
		
		// Carrier lookups take no connection argument and no end field. Each is a single value,
		// not a range.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), null, 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), null, 0, lbl_vettore_2_iniz_des);
		
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();

				// Destinations belong to one subject, so the lookup opens only when a document
				// type is set and the start and end subject codes are both filled and equal.
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()
						|| !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;

				Integer varind_type = null;
				// Only document types 0 and 1 map to a destination type, 0 and 1 respectively. Any
				// other type returns without a lookup.
				if (TESDOC_TYPE.intValue() == 0)
					varind_type = 0;
				else if (TESDOC_TYPE.intValue() == 1)
					varind_type = 1;
				if (varind_type == null)
					return;

				// The list is read for the start subject code, which equals the end code because
				// of the check above.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				// A selection with an empty code is ignored, so an existing value is not cleared.
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}
				
			}
		});
		
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				
				// Same rule as the start destination: a single subject is required.
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()
						|| !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()))
					return;

				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0)
					varind_type = 0;
				else if (TESDOC_TYPE.intValue() == 1)
					varind_type = 1;
				if (varind_type == null)
					return;

				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
					txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});
   
		// Links each field to its lookup button and to the toolbar's external-program button. The
		// names must match the keys used in txt_vett and btn_vett.
		Globs.gest_event(txt_vett.get("codedep_iniz"), 		btn_vett.get("codedep_iniz"), 		baseform.getToolBar().btntb_progext);		
		Globs.gest_event(txt_vett.get("codedep_fine"), 		btn_vett.get("codedep_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"), 		btn_vett.get("codepro_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), 		btn_vett.get("codepro_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), 		btn_vett.get("doccodeiniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), 		btn_vett.get("doccodefine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), 		btn_vett.get("clifor_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), 		btn_vett.get("clifor_fine"), 		baseform.getToolBar().btntb_progext);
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
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), 	btn_vett.get("sconto_pro_iniz"),	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), 	btn_vett.get("sconto_pro_fine"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"), 	btn_vett.get("provv_pro_iniz"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), 	btn_vett.get("provv_pro_fine"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), 	btn_vett.get("codiva_pro_iniz"), 	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), 	btn_vett.get("codiva_pro_fine"), 	baseform.getToolBar().btntb_progext);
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
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), 	btn_vett.get("vettore_2_iniz"), 	baseform.getToolBar().btntb_progext);
		
	}
	
	
	/**
	 * Shared by all data fields through setDatiFocus. When a field loses focus, settaText
	 * refreshes whatever depends on its new value.
	 */
	class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent arg0) {
		
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			// Runs on every focus loss, including when a lookup button takes focus, so the
			// description stays in step with typed values.
			settaText(arg0.getComponent());
		}
		
	} 
	
}
