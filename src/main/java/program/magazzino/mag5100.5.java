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

public class mag5100 extends Application {

	private String progname = "mag5100";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();

	private String WHERE = null;
	private MyLabel 
	lbl_codedep_iniz_des = null,
	lbl_codedep_fine_des = null,
	lbl_codepro_iniz_des = null, 
	lbl_codepro_fine_des = null,
	lbl_doccodefine_des = null,
	lbl_clifor_iniz_des = null,
	lbl_clifor_fine_des = null,
	lbl_codlis_des = null,
	lbl_catpro_1_iniz_des = null,
	lbl_catpro_1_fine_des = null,
	lbl_catpro_2_iniz_des = null,
	lbl_catpro_2_fine_des = null,
	lbl_catpro_3_iniz_des = null,
	lbl_catpro_3_fine_des = null,
	lbl_gruppo_pro_iniz_des = null,
	lbl_gruppo_pro_fine_des = null,
	lbl_fornabit_1_iniz_des = null,
	lbl_fornabit_1_fine_des = null,
	lbl_fornabit_2_iniz_des = null,
	lbl_fornabit_2_fine_des = null,
	lbl_sconto_pro_iniz_des = null,
	lbl_sconto_pro_fine_des = null,
	lbl_provv_pro_iniz_des = null,
	lbl_provv_pro_fine_des = null,
	lbl_codiva_pro_iniz_des = null,
	lbl_codiva_pro_fine_des = null,
	lbl_categ_1_iniz_des = null,
	lbl_categ_1_fine_des = null,
	lbl_categ_2_iniz_des = null,
	lbl_categ_2_fine_des = null,
	lbl_gruppo_1_iniz_des = null,
	lbl_gruppo_1_fine_des = null,
	lbl_gruppo_2_iniz_des = null,
	lbl_gruppo_2_fine_des = null,
	lbl_zona_1_iniz_des = null,
	lbl_zona_1_fine_des = null,
	lbl_zona_2_iniz_des = null,
	lbl_zona_2_fine_des = null,
	lbl_agenteiniz_des = null,
	lbl_agentefine_des = null,
	lbl_pagaminiz_des = null,
	lbl_pagamfine_des = null,
	lbl_destin_1_iniz_des = null,
	lbl_destin_1_fine_des = null,
	lbl_zonadest_iniz_des = null,
	lbl_zonadest_fine_des = null,
	lbl_vettore_1_iniz_des = null,
	lbl_vettore_1_fine_des = null,
	lbl_vettore_2_iniz_des = null,
	lbl_vettore_2_fine_des = null;

	private MyTableModel table_model = null;
	public Lis_Form baseform;

	private String sqlString(String value) {
		// Doubles every single quote so a typed value can sit inside a quoted SQL literal; for
		// example O'Neil becomes O''Neil. A null input returns null, which the concatenation later
		// prints as the word null.
		return value == null ? null : value.replace("'", "''");
	}


	@Override
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e) {
					// Only the fourth tab reloads the document table, and it does so every time
					// that tab is selected; the other tabs do nothing on change.
					if (baseform.tabbedpane.getSelectedIndex() == 0) {

					} else if (baseform.tabbedpane.getSelectedIndex() == 1) {

					} else if (baseform.tabbedpane.getSelectedIndex() == 2) {

					} else if (baseform.tabbedpane.getSelectedIndex() == 3) {
						table_model.init(false);
					}
				}
			});
		}

		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});

		cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Keeps the customer/supplier search list limited to the type chosen in the combo;
				// the combo index is used directly as clifor_codetype.
				btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = "+cmb_vett.get("clifor_type").getSelectedIndex());
			}
		});

		cmb_vett.get("valprezzo").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Index 6 is the only price valuation choice that shows the price list field; any
				// other choice hides it.
				if (cmb_vett.get("valprezzo").getSelectedIndex() == 6) {
					pnl_vett.get("codlis").setVisible(true);		
				} else {
					pnl_vett.get("codlis").setVisible(false);
				}
			}
		});

		// Each range bound is wired with its opposite bound and 0 for the start or 1 for the end,
		// so the search for one bound can be limited by the other.
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"), txt_vett.get("codlis"), null, null, lbl_codlis_des);

		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript <= '"+sqlString(txt_vett.get("descpro_fine").getText())+"'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});

		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript >= '"+sqlString(txt_vett.get("descpro_iniz").getText())+"'";
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String,String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});

		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("lotto_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("movmag");

				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					// WHERE is appended to with += here, unlike the product description lists,
					// which assign it; these conditions rely on whatever the ListParams
					// constructor already placed in WHERE, so they extend its filter instead of
					// replacing it.
					lp.WHERE += " @AND movmag_codepro >= '"+sqlString(txt_vett.get("codepro_iniz").getText())+"'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '"+sqlString(txt_vett.get("codepro_fine").getText())+"'";
				}
				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '"+sqlString(txt_vett.get("doccodeiniz").getText())+"'";
				}
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '"+sqlString(txt_vett.get("doccodefine").getText())+"'";
				}
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					// The date goes through getDateDB rather than sqlString, so the literal is in
					// the database date format and not the text typed in the field.
					lp.WHERE += " @AND movmag_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
				}
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
				}

				// Only the upper lot bound narrows this list, so the chosen starting lot can never
				// be past the chosen ending lot. The product, document code and date ranges are
				// applied too, so the list shows only lots that occur in the movements the report
				// will select.
				if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto <= '"+sqlString(txt_vett.get("lotto_fine").getText())+"'";
				}

				lp.LISTNAME = "lotto_iniz";
				lp.LARGCOLS = new Integer [] {120,120,120,200};
				lp.NAME_COLS = new String [] {"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String [] {
						"movmag_code",
						"movmag_date",
						"movmag_num",
						"movmag_numlotto"};
				// Grouping by lot number gives one row per lot, although many movements can share
				// it; code, date and number shown beside the lot come from one of those grouped
				// rows.
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY = " ORDER BY movmag_numlotto";
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));					
				}

			}
		});

		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("lotto_fine").requestFocusInWindow();
				ListParams lp = new ListParams("movmag");

				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro >= '"+sqlString(txt_vett.get("codepro_iniz").getText())+"'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '"+sqlString(txt_vett.get("codepro_fine").getText())+"'";
				}
				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '"+sqlString(txt_vett.get("doccodeiniz").getText())+"'";
				}
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '"+sqlString(txt_vett.get("doccodefine").getText())+"'";
				}
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
				}
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
				}

				// This mirrors the starting-lot list: only the lower lot bound is applied, so the
				// ending lot cannot fall before the starting one.
				if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto >= '"+sqlString(txt_vett.get("lotto_iniz").getText())+"'";
				}

				lp.LISTNAME = "lotto_fine";
				lp.LARGCOLS = new Integer [] {120,120,120,200};
				lp.NAME_COLS = new String [] {"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String [] {
						"movmag_code",
						"movmag_date",
						"movmag_num",
						"movmag_numlotto"};
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY = " ORDER BY movmag_numlotto";
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_fine").setText(valoresel.get("movmag_numlotto"));					
				}

			}

		});

		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				// Only document types with tabdoc_typedoc equal to 1 are offered, in both the
				// starting and the ending document code lists.
				lp.WHERE += " @AND tabdoc_typedoc = "+1;

				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND tabdoc_code <= '"+sqlString(txt_vett.get("doccodefine").getText())+"'";
				}
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					// setMyText followed by settaText fills the description through the same path
					// as leaving the field, whereas the ending code list below sets the label
					// directly from tabdoc_descript.
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));					
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE += " @AND tabdoc_typedoc = "+1;

				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND tabdoc_code >= '"+sqlString(txt_vett.get("doccodeiniz").getText())+"'";
				}
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));	
					lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});

		// The list of starting documents is filtered by the other side of the range (end date,
		// number and group) and by customer and document code ranges, so a picked start cannot lie
		// after the chosen end. Date, number and group are filled together because they identify
		// one document.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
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
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"+
						" LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
				// setta_filtri builds the whole WHERE from the named fields, so it replaces
				// anything the ListParams constructor set.
				lp.WHERE = setta_filtri(sel_filters);

				HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}

			}
		});		

		// Mirror of the starting-document list: it is filtered by the starting date, number and
		// group.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("docdatefine").requestFocusInWindow();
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
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"+
						" LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				

				HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});		

		btn_vett.get("clifor_code_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_code_iniz").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");

				// A code of 0 counts as empty here, so no upper limit is placed on the list when
				// the ending code is 0 or blank.
				if (txt_vett.get("clifor_code_fine").isVisible() && txt_vett.get("clifor_code_fine").getInt() != 0) {
					lp.WHERE = " @AND clifor_code <= "+txt_vett.get("clifor_code_fine").getInt();
				}
				lp.LISTNAME = "clifor_code_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				// The selected customer/supplier type in the combo decides which kind of record
				// the list shows.
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex(), lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_code_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));					
				}
			}
		});

		btn_vett.get("clifor_code_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("clifor_code_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");

				if (txt_vett.get("clifor_code_iniz").isVisible() && txt_vett.get("clifor_code_iniz").getInt() != 0) {
					lp.WHERE = " @AND clifor_code >= "+txt_vett.get("clifor_code_iniz").getInt();
				}
				lp.LISTNAME = "clifor_code_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex(), lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_code_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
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
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
		// Discount and commission codes are wired one field at a time, with no opposite bound
		// passed.
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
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
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);
		// Unlike the other ranges, the destination zone fields pass themselves as the opposite
		// bound, so neither bound limits the other's search.
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"), 0, lbl_zonadest_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"), 1, lbl_zonadest_fine_des);

		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				// Destinations belong to a single customer or supplier, so the list opens only
				// when both range bounds are filled and equal; otherwise the button only moves
				// focus.
				if (!txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && 
						!txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT) &&
						txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt())) {
					
					Integer varind_type = null;
					// Customers map to destination type 0 and suppliers to type 1; any other combo
					// choice leaves the type null and the button does nothing.
					if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
						varind_type = 0;
					} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {
						varind_type = 1;
					}
					if (varind_type == null) return;
					HashMap<String,String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_code_iniz").getInt(), null);
					// A returned record with an empty destination code is ignored, so the field
					// keeps its previous value.
					if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
						lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));				
					}

				}
			}
		});

		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				if (!txt_vett.get("clifor_code_iniz").getInt().equals(Globs.DEF_INT) && 
						!txt_vett.get("clifor_code_fine").getInt().equals(Globs.DEF_INT) &&
						txt_vett.get("clifor_code_iniz").getInt().equals(txt_vett.get("clifor_code_fine").getInt())) {

					Integer varind_type = null;
					if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
						varind_type = 0;
					} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {
						varind_type = 1;
					}
					if (varind_type == null) return;
					// The search uses the starting customer code, which the condition above
					// guarantees is equal to the ending one.
					HashMap<String,String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_code_iniz").getInt(), null);
					if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));	
						lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}

			}
		});

		// Gestione delle ricerche dei campi search
		Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
		// Connects each search field to its button and the toolbar's external program button, so a
		// key in the field can open the same search the button opens.
		Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_code_iniz"), btn_vett.get("clifor_code_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_code_fine"), btn_vett.get("clifor_code_fine"), baseform.getToolBar().btntb_progext);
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
		Globs.gest_event(txt_vett.get("zonadest_iniz"), btn_vett.get("zonadest_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zonadest_fine"), btn_vett.get("zonadest_fine"), baseform.getToolBar().btntb_progext);

	}

	/**
	 * Every data field gets this listener through setDatiFocus; leaving a field refreshes its
	 * related text through settaText.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {

		}

		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}
}
