package program.provvigioni;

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
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.Popup_Lista;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Parameter form for this report: each filter is an iniz/fine pair of text fields, each with a
 * lookup button and, where one exists, a label showing the chosen record's description.
 */
public class lis0150 extends Application {
	private String progname = "lis0150";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	private String WHERE = Globs.DEF_STRING;
	
	/**
	 * When set and non-empty, these lists narrow the document-code lookup to the listed subject
	 * types and document types.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	
	private MyLabel 
	lbl_codepro_iniz_des=null,lbl_codepro_fine_des=null,lbl_doccodefine_des=null,
	lbl_clifor_iniz_des=null,lbl_clifor_fine_des=null,lbl_codlis_des=null,
	lbl_codedep_iniz_des=null,lbl_codedep_fine_des=null,
	lbl_catpro_1_iniz_des=null,lbl_catpro_1_fine_des=null,
	lbl_catpro_2_iniz_des=null,lbl_catpro_2_fine_des=null,
	lbl_catpro_3_iniz_des=null,lbl_catpro_3_fine_des=null,
	lbl_gruppo_pro_iniz_des=null,lbl_gruppo_pro_fine_des=null,
	lbl_fornabit_1_iniz_des=null,lbl_fornabit_1_fine_des=null,
	lbl_fornabit_2_iniz_des=null,lbl_fornabit_2_fine_des=null,
	lbl_sconto_pro_iniz_des=null,lbl_sconto_pro_fine_des=null,
	lbl_provv_pro_iniz_des=null,lbl_provv_pro_fine_des=null,
	lbl_codiva_pro_iniz_des=null,lbl_codiva_pro_fine_des=null,
	lbl_categ_1_iniz_des=null,lbl_categ_1_fine_des=null,
	lbl_categ_2_iniz_des=null,lbl_categ_2_fine_des=null,
	lbl_gruppo_1_iniz_des=null,lbl_gruppo_1_fine_des=null,
	lbl_gruppo_2_iniz_des=null,lbl_gruppo_2_fine_des=null,
	lbl_zona_1_iniz_des=null,lbl_zona_1_fine_des=null,
	lbl_zona_2_iniz_des=null,lbl_zona_2_fine_des=null,
	lbl_agenteiniz_des=null,lbl_agentefine_des=null,
	lbl_pagaminiz_des=null,lbl_pagamfine_des=null,
	lbl_destin_1_iniz_des=null,lbl_destin_1_fine_des=null,
	lbl_vettore_1_iniz_des=null,lbl_vettore_1_fine_des=null,
	lbl_vettore_2_iniz_des=null,lbl_vettore_2_fine_des=null;
	
	public Lis_Form baseform = null;
	

	/**
	 * Wires every lookup button and field of the form. It relies on baseform, txt_vett, btn_vett
	 * and cmb_vett already holding every key used below; a missing key makes get() return null and
	 * throws when the listener is added.
	 */
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Tabs 0 and 1 and every other tab are handled with no side effect here.
					if (baseform.tabbedpane.getSelectedIndex() == 0 || baseform.tabbedpane.getSelectedIndex() == 1) {
	                }
					else {
						int ind_tab = baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}	
		  
		  
		// Changing the subject type refreshes the client/supplier fields through setClifor.
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setClifor();
			}
		});
		  
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Focus is moved to the field before the list opens, so the field that is filled
				// is the one holding focus when the dialog closes.
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doctype");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				// Starts from the shared filters for subject type, document type and the opposite
				// bound (doccodefine), so the start code cannot be picked outside the current
				// range.
				lp.WHERE = setta_filtri(sel_filters);
				// The LEFT JOIN makes causmag_typesogg available to the filters while still
				// listing document codes that have no causmag row.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// A non-empty typedoc list replaces the shared filters entirely, not just adds to
				// them. Each id becomes one equality, ORed together in one bracketed group. For
				// [1, 3] the result is " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x=0;x < vett_docgen_typedoc.size(); x++) {
						if (x==0) {
							// The " @AND (" prefix is written only before the first element, and
							// the closing ")" only after the last. A single element gives " @AND
							// (tabdoc_typedoc = 1)".
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x==vett_docgen_typedoc.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						}
						else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				
				// Subject types are appended as a second bracketed OR group after whatever WHERE
				// holds now. That is the typedoc group if one was built, otherwise the shared
				// filters. Both groups must match. For [2] it adds " @AND (causmag_typesogg = 2)".
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x=0;x < vett_docgen_typesogg.size(); x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x==vett_docgen_typesogg.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						}
						else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				// An empty map means the list was closed without a choice, so the field keeps its
				// value.
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size()!=0) {
					txt_vett.get("doccodeiniz").setText(valoresel.get("tabdoc_code"));
					// setText does not fire focus events, so settaText is called here to refresh
					// dependent state as a focus loss would.
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});
		  
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doctype");
				sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				// The end-code lookup is bounded by doccodeiniz and uses only the shared filters;
				// the typedoc and typesogg lists are not applied here.
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size()!=0) {
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
					// Here the description is written straight to the label instead of going
					// through settaText.
					lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});
		  
		// Picks the starting document by date, number and group in one step. All three fields are
		// filled from the same row, so they always describe one document.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				// The end-of-range fields bound the list, so the chosen start cannot fall after
				// the current end.
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// The RIGHT JOIN keeps every provvig row, so the list is driven by commission rows
				// matched on the full document key (code, date, number, group). tabdoc and causmag
				// are joined only to feed the code and subject-type filters.
				lp.JOIN += " RIGHT JOIN "+
						"provvig"+" ON "+"provvig_codedoc"+" = "+"tesdoc_code"+" AND "+
						"provvig_date"+" = "+"tesdoc_date"+" AND "+
						"provvig_num"+" = "+"tesdoc_num"+" AND "+
						"provvig_group"+" = "+"tesdoc_group"+
						" LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code"+
						" LEFT JOIN "+"causmag"+" ON "+"tesdoc_codmovmag"+" = "+"causmag_code";
				// WHERE is set after JOIN but from the same filter list. Any filter column used
				// must come from one of the joined tables.
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null,null,lp);
				if (valoresel.size()!=0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		  
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				// Mirror of the start lookup: here the start-of-range fields bound the list, so
				// the chosen end cannot fall before the start.
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " RIGHT JOIN "+
						"provvig"+" ON "+"provvig_codedoc"+" = "+"tesdoc_code"+" AND "+
						"provvig_date"+" = "+"tesdoc_date"+" AND "+
						"provvig_num"+" = "+"tesdoc_num"+" AND "+
						"provvig_group"+" = "+"tesdoc_group"+
						" LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code"+
						" LEFT JOIN "+"causmag"+" ON "+"tesdoc_codmovmag"+" = "+"causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null,null,lp);
				if (valoresel.size()!=0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				// A value of 0 is read as "no bound", and hidden fields are ignored. The list is
				// then limited only by client type. Example: clifor_fine = 120 lists codes up to
				// 120.
				if (txt_vett.get("clifor_fine").isVisible() && (txt_vett.get("clifor_fine").getInt() != 0)) {
					lp.WHERE = " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				// Only clients are listed (TYPE_CLI), whatever the subject-type combo says.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", Clifor.TYPE_CLI, lp);
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});	
		
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				// Symmetric to the start lookup: a non-zero, visible start code sets a lower
				// bound.
				if (txt_vett.get("clifor_iniz").isVisible() && (txt_vett.get("clifor_iniz").getInt() != 0)) {
					lp.WHERE = " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
				}
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", Clifor.TYPE_CLI, lp);
				if (valoresel.size()!=0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		// In these btnrecord_obj pairs the final int is 0 for the start field and 1 for the end
		// field. The other field of the pair is passed as the opposite bound.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
		
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

		// The price list is a single value, not a range, so no opposite field or position is
		// passed.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"), txt_vett.get("codlis"), null, null, lbl_codlis_des);
		
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// The description range compares text, so the bound follows the database
				// collation, not numeric order.
				if (txt_vett.get("descpro_fine").isVisible() && (!txt_vett.get("descpro_fine").getText().isEmpty())) {
					// Single quotes are doubled to stay inside the SQL literal: O'Brien becomes
					// 'O''Brien'.
					lp.WHERE = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''")+"'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size()!=0) {
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && (!txt_vett.get("descpro_iniz").getText().isEmpty())) {
					lp.WHERE = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size()!=0) {
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotto_iniz").requestFocusInWindow();
				// Lots are looked up in movmag, narrowed by every product, document-code and date
				// bound already entered. Empty or hidden fields add nothing.
				ListParams lp = new ListParams("movmag");
				if (txt_vett.get("codepro_iniz").isVisible() && (!txt_vett.get("codepro_iniz").getText().isEmpty())) {
					// Conditions are appended with += to whatever WHERE the ListParams already
					// holds, not assigned, so they all accumulate.
					lp.WHERE += " @AND "+"movmag_codepro"+" >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && (!txt_vett.get("codepro_fine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_codepro"+" <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodeiniz").isVisible() && (!txt_vett.get("doccodeiniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_code"+" >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodefine").isVisible() && (!txt_vett.get("doccodefine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_code"+" <= '"+txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("docdateiniz").isVisible() && (!txt_vett.get("docdateiniz").getText().isEmpty())) {
					// Dates are compared using getDateDB, the database form of the field, not the
					// text shown to the user.
					lp.WHERE += " @AND "+"movmag_date"+" >= '"+txt_vett.get("docdateiniz").getDateDB() + "'";
				}
				if (txt_vett.get("docdatefine").isVisible() && (!txt_vett.get("docdatefine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_date"+" <= '"+txt_vett.get("docdatefine").getDateDB() + "'";
				}
				// The start lot is bounded only by the end lot, never by its own current value.
				if (txt_vett.get("lotto_fine").isVisible() && (!txt_vett.get("lotto_fine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_numlotto"+" <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "lotto_iniz";
				lp.LARGCOLS = new Integer[]{120,120,120,200};
				lp.NAME_COLS = new String[]{"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String[]{"movmag_code","movmag_date","movmag_num","movmag_numlotto"};
				// Grouping by lot number gives one row per lot. The other displayed columns come
				// from whichever movement the database picks for that lot.
				lp.GROUPBY = " GROUP BY "+"movmag_numlotto";
				lp.ORDERBY = " ORDER BY "+"movmag_numlotto";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size()!=0) {
					txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));
				}
			}
		});
		
		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("lotto_fine").requestFocusInWindow();
				ListParams lp = new ListParams("movmag");
				if (txt_vett.get("codepro_iniz").isVisible() && (!txt_vett.get("codepro_iniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_codepro"+" >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && (!txt_vett.get("codepro_fine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_codepro"+" <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodeiniz").isVisible() && (!txt_vett.get("doccodeiniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_code"+" >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodefine").isVisible() && (!txt_vett.get("doccodefine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_code"+" <= '"+txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("docdateiniz").isVisible() && (!txt_vett.get("docdateiniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_date"+" >= '"+txt_vett.get("docdateiniz").getDateDB() + "'";
				}
				if (txt_vett.get("docdatefine").isVisible() && (!txt_vett.get("docdatefine").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_date"+" <= '"+txt_vett.get("docdatefine").getDateDB() + "'";
				}
				// Mirror of the start-lot lookup: the current start lot sets the lower bound.
				if (txt_vett.get("lotto_iniz").isVisible() && (!txt_vett.get("lotto_iniz").getText().isEmpty())) {
					lp.WHERE += " @AND "+"movmag_numlotto"+" >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "lotto_fine";
				lp.LARGCOLS = new Integer[]{120,120,120,200};
				lp.NAME_COLS = new String[]{"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String[]{"movmag_code","movmag_date","movmag_num","movmag_numlotto"};
				lp.GROUPBY = " GROUP BY "+"movmag_numlotto";
				lp.ORDERBY = " ORDER BY "+"movmag_numlotto";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size()!=0) {
					txt_vett.get("lotto_fine").setText(valoresel.get("movmag_numlotto"));
				}
			}
		});
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		
		// Supplier ranges pass TYPE_FOR, so only suppliers are offered.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);

		// Discount codes are bound to the single field only; unlike the other pairs, no opposite
		// field is passed.
		Tabscon.btnrecord_obj(conn,gl.applic, 1 /*  ===> prodotto */,
                              btn_vett.get("sconto_pro_iniz"),null, "tabscon_codepro",null,
                              txt_vett.get("sconto_pro_iniz"),lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn,gl.applic, 1 /*  ===> prodotto */,
                              btn_vett.get("sconto_pro_fine"),null, "tabscon_codepro",null,
                              txt_vett.get("sconto_pro_fine"),lbl_sconto_pro_fine_des);

		Tabprovv.btnrecord_obj(conn,gl.applic, 1 /*  ===> prodotto */,
                              btn_vett.get("provv_pro_iniz"),null, "tabprovv_codepro",null,
                              txt_vett.get("provv_pro_iniz"),lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn,gl.applic, 1 /*  ===> prodotto */,
                              btn_vett.get("provv_pro_fine"),null, "tabprovv_codepro",null,
                              txt_vett.get("provv_pro_fine"),lbl_provv_pro_fine_des);		

		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
		
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
		
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);

		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);

		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
		
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);

		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);

		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		
		// Carriers are read with no connection passed in from this form, unlike the other tables.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

		
		
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				// A destination list is opened only when both client fields are filled with the
				// same code. With an open or multi-client range, pressing the button only moves
				// focus.
				if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
					// Address type 0 is the kind listed for the chosen client.
					Integer varind_type = 0;
					HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
					// A returned row with an empty varind_code is treated like no choice, and the
					// field is left as it was.
					if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
						lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});
		
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty() && txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
					Integer varind_type = 0;
					HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
					if (valoresel.size()!=0 && !valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
						lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});
		
		
		
		// Each field is tied to its lookup button and the toolbar's external-program button by
		// gest_event. A field left out here still works with its button but has none of these
		// bindings.
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"), baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"), baseform.getToolBar().btntb_progext);
		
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

		Globs.gest_event(txt_vett.get("destin_1_iniz"), btn_vett.get("destin_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"), btn_vett.get("destin_1_fine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
		
	}

	/**
	 * Shared listener installed on the data fields by setDatiFocus.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			// On every focus loss the field is passed to settaText. This is how typed values get
			// their descriptions and dependent fields refreshed, without any button being pressed.
			settaText(arg0.getComponent());
		}
	}
	
}
