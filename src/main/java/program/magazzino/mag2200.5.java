package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabcond;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.trasporti.db.Traspmezzi;

public class mag2200 extends Application {
	public Connection conn			 					= null;

	private MyFocusListener focusListener				= new MyFocusListener();
	
	private ArrayList<Integer> vett_docgen_typesogg		= null;
	private ArrayList<Integer> vett_docgen_typedoc		= null;
	private String WHERE					   			= null;
	private Integer TESDOC_TYPE							= null;
	
	private MyLabel lbl_clifor_iniz_des					= null;
	private MyLabel lbl_clifor_fine_des					= null;
	private MyLabel lbl_categ_1_iniz_des				= null;
	private MyLabel lbl_categ_1_fine_des				= null;
	private MyLabel lbl_categ_2_iniz_des				= null;
	private MyLabel lbl_categ_2_fine_des				= null;
	private MyLabel lbl_gruppo_1_iniz_des				= null;
	private MyLabel lbl_gruppo_1_fine_des				= null;
	private MyLabel lbl_gruppo_2_iniz_des				= null;
	private MyLabel lbl_gruppo_2_fine_des				= null;
	private MyLabel lbl_zona_1_iniz_des					= null;
	private MyLabel lbl_zona_1_fine_des					= null;
	private MyLabel lbl_zona_2_iniz_des					= null;
	private MyLabel lbl_zona_2_fine_des					= null;
	private MyLabel lbl_agenteiniz_des					= null;
	private MyLabel lbl_agentefine_des					= null;
	
	private MyLabel lbl_pagaminiz_des					= null;
	private MyLabel lbl_pagamfine_des					= null;
	
	private MyLabel lbl_destin_1_iniz_des				= null;
	private MyLabel lbl_destin_1_fine_des				= null;
	private MyLabel lbl_vettore_1_iniz_des				= null;
	private MyLabel lbl_vettore_1_fine_des				= null;
	private MyLabel lbl_vettore_2_iniz_des				= null;
	private MyLabel lbl_vettore_2_fine_des				= null;
	private MyLabel lbl_conducente_iniz_des   			= null;
	private MyLabel lbl_conducente_fine_des   			= null;
	private MyLabel lbl_automezzi_iniz_des    			= null;
	private MyLabel lbl_automezzi_fine_des    			= null;
	
	private MyTableInput table 							= null;
	private MyTableModel table_model					= null;
	
	private MyButton btn_funzdoc = null;
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_rifmod = null;
	
	public Lis_Form baseform = null;

	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {			
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					//sulla terza scheda, se il codice finale e' nascosto, serve un codice documento iniziale
					if (baseform.tabbedpane.getSelectedIndex() != 0 && baseform.tabbedpane.getSelectedIndex() != 1) {
						if (baseform.tabbedpane.getSelectedIndex() == 2) {
							// When the end code field is hidden, the start code is the only
							// document code filter, so the table is not loaded without it. The
							// user gets a warning and the table keeps its previous content.
							if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()) {
								Globs.mexbox(context, 
										"Attenzione", "Non \u00e8 stato inserito il codice documento!", 
										JOptionPane.WARNING_MESSAGE);
								return;
							}
							
							// The tab change reloads with init(false), while the refresh button
							// uses init(true).
							table_model.init(false);
						}
					}
				}
			});
		}
		
		table.addMouseListener(new MouseListener(){
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				// The row comes from the current selection, but the column comes from the click's
				// x position. A double-click acts on the selected row in whichever column was hit.
				int row = table.getSelectedRow();
				int col = table.getColumnModel().getColumnIndexAtX(e.getX());

				if (table.isEnabled() && row >= 0) {
					if (e.getClickCount() == 2) {
						// A double-click on the document's code, date, number or group columns
						// opens the document itself. Other columns map to the referenced or
						// generated document, and any remaining column does nothing.
						if (
								(col == table_model.getColIndex("tesdoc_code"))
								|| (col == table_model.getColIndex("tesdoc_date"))
								|| (col == table_model.getColIndex("tesdoc_num"))
								|| (col == table_model.getColIndex("tesdoc_group"))
							) {
							popup_funzdoc_docmod.doClick();
						}
						else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers")) {
							popup_funzdoc_rifmod.doClick();
						}
						else if (col == table_model.getColIndex("tesdoc_gendoccode_pers")) {
							popup_funzdoc_fatmod.doClick();
						}

						// The event is consumed for every double-click on a selected row of an
						// enabled table, even if the column matched no action.
						e.consume();
					}
				}
			}
		});

		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The "select all" checkbox pushes its new state to every row, in both directions.
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});
		
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				table_model.init(true);
			}
		});
		
		// Both the document type and the subject type combos lead to setType, so a change to
		// either one recomputes the type state.
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setType();
			}
		});
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setType();
			}
		});
		
		
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");

				ListParams lp = new ListParams("tabdoc");
				// The filters from the document type, subject type and end code bound the list of
				// start codes.
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// When document types are set, WHERE is rebuilt from an empty string and holds
				// only the OR groups built below. For types [1, 3] it becomes " @AND
				// (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					// The filters from setta_filtri are replaced here, not extended.
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// The subject type group is appended after any type group, as a separate " @AND
				// (...)" clause. An empty or null list adds nothing.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);					
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});
		
		// The end code lookup takes the start code as a bound but applies none of the
		// vett_docgen_* restrictions used for the start code.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");

				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);					
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodefine"));
				}
			}
		});

		
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				// The start document list is bounded by all the end-of-range fields and the
				// customer range, so the chosen start never falls outside them.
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
				// The joins are appended to whatever JOIN the ListParams already holds. They make
				// the tabdoc and causmag columns available to the filters.
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" +
							" ON " + "tesdoc_code" + " = " + "tabdoc_code" +
							" LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code"; 
				lp.WHERE = setta_filtri(sel_filters);
				
				
				HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);					
				if (valoresel.size() != 0) {
					// Date, number and group are filled together from the same row, so the three
					// start fields always describe one document.
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				// This mirrors the start lookup, bounded by the start fields instead of the end
				// ones.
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
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" +
							" ON " + "tesdoc_code" + " = " + "tabdoc_code" +
							" LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code"; 
				lp.WHERE = setta_filtri(sel_filters);
				
				
				HashMap<String,String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);					
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				// There is no customer/supplier lookup until a document type has set TESDOC_TYPE,
				// and none when it is 2. The field keeps focus either way.
				if (TESDOC_TYPE == null) return;
				if (TESDOC_TYPE.equals(2)) return;
				ListParams lp = new ListParams("clifor");
				// The end code acts as an upper bound only if its field is shown and nonzero. A 0
				// means no bound.
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
					lp.WHERE = " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_fine").getInt();
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY " + "clifor_code";
				// TESDOC_TYPE is passed to Clifor.lista together with the list parameters.
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);					
				if (valoresel.size() != 0) {
					// setText is used here rather than setMyText, unlike the document code
					// lookups.
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null) return;
				if (TESDOC_TYPE.equals(2)) return;
				ListParams lp = new ListParams("clifor");
				// This is symmetric to the start lookup: a visible, nonzero start code becomes the
				// lower bound.
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
					lp.WHERE = " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_iniz").getInt();
				}
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY " + "clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}				
			}
		});
		
		//CATEGORIE
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
		
		//GRUPPI
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
		
		//ZONE
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
		
		//AGENTI
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

		//PAGAMENTI
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		
		//VETTORI
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);
		
		//CONDUCENTI
		Tabcond.btnrecord_obj(conn, gl.applic, btn_vett.get("conducente_iniz"), txt_vett.get("conducente_iniz"), txt_vett.get("conducente_iniz"), 0, lbl_conducente_iniz_des);
		Tabcond.btnrecord_obj(conn, gl.applic, btn_vett.get("conducente_fine"), txt_vett.get("conducente_fine"), txt_vett.get("conducente_fine"), 0, lbl_conducente_fine_des);

		//AUTOMEZZI
		Traspmezzi.btnrecord_obj(conn, gl.applic, btn_vett.get("automezzi_iniz"), txt_vett.get("automezzi_iniz"), txt_vett.get("automezzi_iniz"), 0, lbl_automezzi_iniz_des);
		Traspmezzi.btnrecord_obj(conn, gl.applic, btn_vett.get("automezzi_fine"), txt_vett.get("automezzi_fine"), txt_vett.get("automezzi_fine"), 0, lbl_automezzi_fine_des);
		
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				if (TESDOC_TYPE == null) return;
				// A destination can be chosen only when both customer fields are filled with the
				// same code. Its addresses belong to that single customer.
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()) return;
				if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;
				
				Integer varind_type = null;
				// Only document types 0 and 1 have a destination lookup, using the same value as
				// the address type. Any other type returns without opening a list.
				if (TESDOC_TYPE.intValue() == 0) varind_type = 0;
				else if (TESDOC_TYPE.intValue() == 1) varind_type = 1;
				
				if (varind_type == null) return;
				
				// The customer code comes from the start field, which the checks above make equal
				// to the end field.
				HashMap<String,String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0) {
					// A row with an empty code leaves the field and its label untouched.
					if (valoresel.get("varind_code").isEmpty()) return;
					txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}				
			}
		});
		
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// This applies the same single-customer rule as the start destination.
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				if (TESDOC_TYPE == null) return;
				if (txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty()) return;
				if (!txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;

				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) varind_type = 0;
				else if (TESDOC_TYPE.intValue() == 1) varind_type = 1;
				
				if (varind_type == null) return;

				HashMap<String,String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if (valoresel.size() != 0) {
					if (valoresel.get("varind_code").isEmpty()) return;
					txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}				
			}
		});
		
		//DOCUMENTI - TIPO_PAGAMENTO
		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpaginiz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				// sel_filters is filled but never passed to the query. The filter is the fixed
				// WHERE below.
				sel_filters.add("docpagtype");

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				// LARGCOLS, NAME_COLS and DB_COLS are parallel arrays, so each one needs the same
				// length, three here.
				lp.LARGCOLS = new Integer[] {90, 300, 170};
				lp.NAME_COLS = new String[] {"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[] {"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				// The extra query column gives the document type its description under the alias
				// shown in the third column.
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// Only document codes whose type is 50 or more are offered as payment type
				// documents.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";

				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				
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
				// The third column is narrower than in the start list (100 against 170). The query
				// is otherwise identical.
				lp.LARGCOLS = new Integer[] {90, 300, 100};
				lp.NAME_COLS = new String[] {"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[] {"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";

				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				
				if (valoresel.size() != 0) {
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpagfine"));
				}
			}
		});
		
		
		//GESTIONE EVENTI GENERALI
		Globs.gest_event(txt_vett.get("doccodeiniz"),		btn_vett.get("doccodeiniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"),		btn_vett.get("doccodefine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"),		btn_vett.get("clifor_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"),		btn_vett.get("clifor_fine"),		baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("categ_1_iniz"),		btn_vett.get("categ_1_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_1_fine"),		btn_vett.get("categ_1_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_iniz"),		btn_vett.get("categ_2_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("categ_2_fine"),		btn_vett.get("categ_2_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_iniz"),		btn_vett.get("gruppo_1_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_1_fine"),		btn_vett.get("gruppo_1_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_iniz"),		btn_vett.get("gruppo_2_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_2_fine"),		btn_vett.get("gruppo_2_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_iniz"), 		btn_vett.get("zona_1_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_1_fine"), 		btn_vett.get("zona_1_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_iniz"), 		btn_vett.get("zona_2_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("zona_2_fine"), 		btn_vett.get("zona_2_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agenteiniz"), 		btn_vett.get("agenteiniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("agentefine"), 		btn_vett.get("agentefine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagaminiz"),	 		btn_vett.get("pagaminiz"), 			baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pagamfine"),	 		btn_vett.get("pagamfine"), 			baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_iniz"),		btn_vett.get("destin_1_iniz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("destin_1_fine"),		btn_vett.get("destin_1_fine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpaginiz"),		btn_vett.get("docpaginiz"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"),		btn_vett.get("docpagfine"), 		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"),	btn_vett.get("vettore_1_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"),	btn_vett.get("vettore_1_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"),	btn_vett.get("vettore_2_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"),	btn_vett.get("vettore_2_fine"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("conducente_iniz"),	btn_vett.get("conducente_iniz"),	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("conducente_fine"),	btn_vett.get("conducente_fine"),	baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("automezzi_iniz"),	btn_vett.get("automezzi_iniz"),		baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("automezzi_fine"),	btn_vett.get("automezzi_fine"),		baseform.getToolBar().btntb_progext);		
		
		// The table is wired the same way, with the document functions button as its action.
		Globs.gest_event(table, btn_funzdoc, baseform.getToolBar().btntb_progext);
	}

}
