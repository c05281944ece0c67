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
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Listin;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmodello;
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

/**
 * Selection form for the mag2700 print: pairs of start ("iniz") and end ("fine") fields bound
 * ranges on products, documents, customers and suppliers, warehouses and other tables. Each lookup
 * button opens a list that is narrowed by the fields already filled in.
 */
public class mag2700 extends Application {

	private String progname = "mag2700";
	public Connection conn = null;

	/**
	 * A single listener is shared by every data field, so leaving any field runs settaText on it.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * When these lists hold values they replace part of the document-code lookup filter. Null or
	 * empty means no such restriction.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;

	/**
	 * Holds the customer or supplier type passed to Clifor.lista. The customer, supplier and
	 * destination lookups do nothing while it is null.
	 */
	private Integer TESDOC_TYPE = null;
	
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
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
	private MyLabel lbl_marca_pro_iniz_des = null;
	private MyLabel lbl_modello_pro_iniz_des = null;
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
	
	public Lis_Form baseform = null;
	
	/**
	 * Wires every lookup button and field of the form. It reads cmb_vett, btn_vett, txt_vett and
	 * baseform, so it must run after they are built.
	 */
	public void settaeventi() {
		
		// Registers the shared focus listener before any other handler, so losing focus reformats
		// a field however it was filled.
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						baseform.tabbedpane.getSelectedIndex();
					}
				}
			});
		}
		
		// setto un filtro sullo zoom dei doccode
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String where = null;
				// In print modes 0 and 2 the subject defaults to 0 and switches to 1 only when the
				// supplier entry is picked. In mode 1 the subject comes only from an explicit
				// customer or supplier choice.
				if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 || cmb_vett.get("tipostampa").getSelectedIndex() == 2) {
					where = " @AND causmag_typesogg = 0";
					if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR) {
						where = " @AND causmag_typesogg = 1";
					}
					// doctype index 0 allows the whole group of 4, 6, 7 and 8. Index 1 allows only
					// 4 and 8, index 2 only 6, and index 3 only 7.
					if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
						where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
						where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
						where = where.concat(" @AND tabdoc_typedoc = 6");
					} else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
						where = where.concat(" @AND tabdoc_typedoc = 7");
					}
				} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
					// In mode 1 a subject that is neither customer nor supplier leaves where null.
					// The earlier filter then stays on the button.
					if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_CLI) {
						where = " @AND causmag_typesogg = 0";
						if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
							where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
							where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
							where = where.concat(" @AND tabdoc_typedoc = 6");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
							where = where.concat(" @AND tabdoc_typedoc = 7");
						}
					} else if (cmb_vett.get("causmag_typesogg").getSelectedIndex() == Clifor.TYPE_FOR) {
						where = " @AND causmag_typesogg = 1";
						// For suppliers in mode 1, index 0 also adds types 2 and 3. Index 2
						// selects 2 or 3 instead of 6.
						if (cmb_vett.get("doctype").getSelectedIndex() == 0) {
							where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 2 OR tabdoc_typedoc = 3 OR tabdoc_typedoc = 7 OR tabdoc_typedoc = 8 OR tabdoc_typedoc = 6)");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 1) {
							where = where.concat(" @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
							where = where.concat(" @AND (tabdoc_typedoc = 2 OR tabdoc_typedoc = 3)");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 2) {
							where = where.concat(" @AND tabdoc_typedoc = 6");
						} else if (cmb_vett.get("doctype").getSelectedIndex() == 3) {
							where = where.concat(" @AND tabdoc_typedoc = 7");
						}
					}
				}
				// Fragments start with " @AND". If no branch matched, the previous filter is kept
				// rather than cleared.
				if (where != null) btn_vett.get("doccode_lis").setFilterWhere(where);
			}
		});
		
		// Changing the subject re-runs setDocType, which keeps the document-type choices in step
		// with customer or supplier.
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDocType();
			}
		});
		
		// The start-code list is filtered by the document type, the subject and the end code. The
		// field being picked is left out of its own filter.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");
				
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// A non-empty typedoc list overrides the filter built from the form. For example
				// [4, 8] gives " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc = 8)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						// The opening parenthesis goes on the first element and the closing one on
						// the last, with " OR " in between. A single element gives " @AND
						// (tabdoc_typedoc = 4)".
						if (x == 0) lp.WHERE = lp.WHERE.concat (" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() -1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				
				// The subject condition is appended to whatever WHERE holds by now: either the
				// typedoc override or the filters from the form. For example [0, 1] adds " @AND
				// (causmag_typesogg = 0 OR causmag_typesogg = 1)".
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {					
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() -1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				
				// An empty map means the list was closed with nothing chosen, and the field is
				// left untouched.
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					// settaText runs at once, so the chosen code is processed like a value typed
					// by hand.
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});
		
		// Mirror of the start-code lookup, bounded by the start code instead of the end code.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");
				
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodefine"));
				}
			}
		});
		
		// The start-document list is bounded by every end-side field and by the customer or
		// supplier range on both sides. This keeps the choice at or before the current end.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				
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

				// The joins extend the JOIN default from ListParams instead of replacing it, so
				// filters on tabdoc and causmag columns can apply to tesdoc rows.
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"
				+" LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code"
				;
				
				lp.WHERE = setta_filtri(sel_filters);
				
				// One pick fills three fields together: date, number and group. These three
				// identify the starting document.
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		// Mirror of the start-document lookup, bounded by the start-side fields.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				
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
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"
				+" LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code"
				;
				lp.WHERE = setta_filtri(sel_filters);
							
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				
				// No list is shown while the subject type is unknown or equals 2. The focus has
				// already moved to the field.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
					return;
				}
				
				ListParams lp = new ListParams("clifor");
				// Zero counts as empty. Only a visible, non-zero end code caps the list, for
				// example end 150 gives clifor_code <= 150.
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					lp.WHERE = " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				 
				// The code goes into the field with setText and the company name into the label
				// beside it.
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
					return;
				}
				
				ListParams lp = new ListParams("clifor");
				// Lower bound taken from the start code. Zero or a hidden field leaves the list
				// open.
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					lp.WHERE = " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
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
		
		// The start field of each range is passed with its end partner and 0. The end field is
		// passed with its start partner and 1.
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("causapebil"), txt_vett.get("causapebil"), null, null, lbl_vett.get("causapebil"));
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"), txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"), txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"), txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"), txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);
		// A single field with no partner, so the partner and flag arguments are null.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"), txt_vett.get("codlis"), null, null, lbl_codlis_des);
		
		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("descpro_iniz").requestFocusInWindow();
				
				ListParams lp = new ListParams("anapro");
				// Descriptions are compared as text. Single quotes are doubled so a description
				// like O'Neil stays inside the SQL literal.
				if (txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript <= '"+txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				 
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					// Only the description is copied; there is no label to fill.
					txt_vett.get("descpro_iniz").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("descpro_fine").requestFocusInWindow();
				
				ListParams lp = new ListParams("anapro");
				if (txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty()) {
					lp.WHERE = " @AND anapro_descript >= '"+txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				 
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("descpro_fine").setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		// The lot list is narrowed by the product range, the document code range, the date range
		// and the end lot. Each bound applies only when its field is visible and not empty.
		btn_vett.get("lotto_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("lotto_iniz").requestFocusInWindow();
					
				ListParams lp = new ListParams("movmag");
				
				// Conditions are appended with +=, so any number of bounds add up as successive "
				// @AND" clauses.
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					// Dates go through getDateDB, not the displayed text, so the comparison uses
					// the database format.
					lp.WHERE += " @AND movmag_date >= '"+txt_vett.get("docdateiniz").getDateDB() + "'";
				}
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '"+txt_vett.get("docdatefine").getDateDB() + "'";
				}
				
				if (txt_vett.get("lotto_fine").isVisible() && !txt_vett.get("lotto_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto <= '"+txt_vett.get("lotto_fine").getText().replace("'", "''") + "'";
				}				
				
				lp.LISTNAME = "lotto_iniz";			
				// The four widths line up one by one with NAME_COLS and DB_COLS, so the three
				// arrays must stay the same length.
				lp.LARGCOLS = new Integer[]{120,120,120,200};
				lp.NAME_COLS = new String[] {"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String[] {"movmag_code","movmag_date","movmag_num","movmag_numlotto"};
				// Grouping on the lot number lists each lot once, even when many movements carry
				// it.
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY = " ORDER BY movmag_numlotto";
				
				// Popup_Lista is used directly because there is no table helper for movmag lots.
				// progname identifies this program to the dialog.
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("lotto_iniz").setText(valoresel.get("movmag_numlotto"));
				}
			}
		});
		
		// Mirror of the start-lot lookup, with the start lot as lower bound in place of the end
		// lot.
		btn_vett.get("lotto_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("lotto_fine").requestFocusInWindow();
					
				ListParams lp = new ListParams("movmag");
				
				if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro >= '"+txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_codepro <= '"+txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''") + "'";
				}
				if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_code <= '"+txt_vett.get("doccodefine").getText().replace("'", "''") + "'";
				}
				
				if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date >= '"+txt_vett.get("docdateiniz").getDateDB() + "'";
				}
				if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_date <= '"+txt_vett.get("docdatefine").getDateDB() + "'";
				}
				
				if (txt_vett.get("lotto_iniz").isVisible() && !txt_vett.get("lotto_iniz").getText().isEmpty()) {
					lp.WHERE += " @AND movmag_numlotto >= '"+txt_vett.get("lotto_iniz").getText().replace("'", "''") + "'";
				}
				 
				lp.LISTNAME = "lotto_fine";			
				lp.LARGCOLS = new Integer[]{120,120,120,200};
				lp.NAME_COLS = new String[] {"Codice","Data","Numero","Lotto"};
				lp.DB_COLS = new String[] {"movmag_code","movmag_date","movmag_num","movmag_numlotto"};
				lp.GROUPBY = " GROUP BY movmag_numlotto";
				lp.ORDERBY = " ORDER BY movmag_numlotto";
				
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, "movmag", lp);
				if (valoresel.size() != 0) {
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
		// Both regular-supplier ranges use the supplier type, whatever customer or supplier choice
		// is made on the form.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"), txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"), txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"), txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"), txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);
		// Discount and commission tables are looked up by their product-side column. They get no
		// range partner, so the start and end fields are picked separately.
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);
		// Brand and model have only a start field, so the partner is null.
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"), null, 0, lbl_marca_pro_iniz_des);
		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"), null, 0, lbl_modello_pro_iniz_des);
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
		// Carriers come from the general database, so no company connection is passed.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);
		
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				
				// destinations are listed only when a single clifor is selected
				if (TESDOC_TYPE == null || 
					txt_vett.get("clifor_iniz").getText().isEmpty() || 
					txt_vett.get("clifor_fine").getText().isEmpty() ||
					(txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()) == false)
				) {
					return;
				}
				
				// Only customer type 0 and supplier type 1 have destinations. Any other
				// TESDOC_TYPE returns with no list.
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				
				if (varind_type == null) return;
			
				// Destinations are listed for the code in the start field, which equals the end
				// code by the check above.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0) {
					// A selection with an empty code leaves both the field and the label
					// unchanged.
					if (!valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
						lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});
		
		// Same rules as the start destination: a single customer or supplier must be selected and
		// the type must be 0 or 1.
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();

				if (TESDOC_TYPE == null || 
						txt_vett.get("clifor_iniz").getText().isEmpty() || 
						txt_vett.get("clifor_fine").getText().isEmpty() ||
						(txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()) == false)
					) {
					return;
				}
				
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				}
				
				if (varind_type == null) return;
				
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0) {
					if (!valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
						lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});
		
		// Each field is tied to its lookup button and to the toolbar's external-program button, so
		// keyboard actions on the field can reach the same lookup.
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causapebil"), btn_vett.get("causapebil"), baseform.getToolBar().btntb_progext);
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
		Globs.gest_event(txt_vett.get("marca_pro_iniz"), btn_vett.get("marca_pro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("modello_pro_iniz"), btn_vett.get("modello_pro_iniz"), baseform.getToolBar().btntb_progext);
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
	 * Focus gain does nothing. Focus loss passes the component to settaText so typed values are
	 * processed the same way as picked ones.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}
		public void focusLost(FocusEvent event) {
			settaText(event.getComponent());
		}
	}
}
