package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Colgrp;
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
import program.db.aziendali.Taggrp;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2300 extends Application {

	private String progname = "mag2300"; 

	public Connection conn = null;

	private MyFocusListener focusListener = new MyFocusListener();
	
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc= null;
	
	private String WHERE = null;

	private Integer TESDOC_TYPE = null; 

	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;

	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;

	private MyLabel lbl_codlis_des = null;
	
	// altri dati generali
	private MyTableInput tablerifprez = null;
	private MyButton btn_rifprez_up = null;
	private MyButton btn_rifprez_dw = null;

	// altri dati di archivio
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

	public Lis_Form baseform = null;
	
	/****************************************************************************
	 * Abilita i comandi sulla Form
	 ***************************************************************************/
	@Override
	public void settaeventi() {
		/************************************************************
		 * abilito l'evento di get focus sui campi della form
		 ************************************************************/
		baseform.setDatiFocus(focusListener);

		/***********************************************************************
		 * Eventi della tabpanel *
		 ***********************************************************************/
		if (baseform.tabbedpane != null)
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				// This method is called whenever the selected tab changes
				public void stateChanged(ChangeEvent evt) {
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 3) {
						// Only the fourth tab reloads its table when shown; the other tabs do
						// nothing on change.
						table_model.init(false);
					}
				}
			});

		chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The select-all box sets every document choice to its own state.
				setAllDocs(((MyCheckBox) chk_vett.get("allselect")).isSelected());
			}
		});		

		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// A change of subject type is applied at once through setType.
				setType();
			}
		});

		cmb_vett.get("valprezzo").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The price-list panel is shown only for price option 6, the one that needs a list
				// code.
				if (((MyComboBox) cmb_vett.get("valprezzo")).getSelectedIndex() == 6) {
					((MyPanel) pnl_vett.get("codlis")).setVisible(true);
				} else {
					((MyPanel) pnl_vett.get("codlis")).setVisible(false);
				}
			}
		});

		cmb_vett.get("printraggr").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The per-customer/supplier totals box is shown only for grouping option 5.
				if (((MyComboBox) cmb_vett.get("printraggr")).getSelectedIndex() == 5) {
					((MyCheckBox) chk_vett.get("clifortot")).setVisible(true);
				} else {
					((MyCheckBox) chk_vett.get("clifortot")).setVisible(false);
				}
			}
		});
		
		/**************************************************************************
		 * TabGenerali
		 **************************************************************************/
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_iniz"), txt_vett.get("codedep_iniz"),
				txt_vett.get("codedep_fine"), 0, lbl_codedep_iniz_des);
		
		Tabdepos.btnrecord_obj(conn, gl.applic, btn_vett.get("codedep_fine"), txt_vett.get("codedep_fine"),
				txt_vett.get("codedep_iniz"), 1, lbl_codedep_fine_des);

		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_iniz"), txt_vett.get("codepro_iniz"),
				txt_vett.get("codepro_fine"), 0, lbl_codepro_iniz_des);
		
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("codepro_fine"), txt_vett.get("codepro_fine"),
				txt_vett.get("codepro_iniz"), 1, lbl_codepro_fine_des);

		// The price list has no paired bound, so both partner arguments are null.
		Listin.btnrecord_obj(conn, gl.applic, btn_vett.get("codlis"), txt_vett.get("codlis"),
				null,null, lbl_codlis_des);

		btn_vett.get("descpro_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("descpro_iniz")).requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				// The end description bounds the start list only when that field is visible and
				// filled.
				if (((MyTextField) txt_vett.get("descpro_fine")).isVisible()) {
					if (!((MyTextField) txt_vett.get("descpro_fine")).getText().isEmpty()) {
						// Quotes are doubled so a description containing an apostrophe keeps the
						// SQL literal closed.
						lp.WHERE = " @AND anapro_descript <= '" + ((MyTextField) txt_vett.get("descpro_fine")).getText().replace("'", "''") + "'";
					}
				}
				lp.LISTNAME = "descpro_iniz";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("descpro_iniz")).setText(valoresel.get("anapro_descript"));
				}
			}
		});

		btn_vett.get("descpro_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("descpro_fine")).requestFocusInWindow();
				ListParams lp = new ListParams("anapro");
				if (((MyTextField) txt_vett.get("descpro_iniz")).isVisible()) {
					if (!((MyTextField) txt_vett.get("descpro_iniz")).getText().isEmpty()) {
						// Quotes are doubled here too; the start description is the lower bound of
						// the end list.
						lp.WHERE = " @AND anapro_descript >= '" + ((MyTextField) txt_vett.get("descpro_iniz")).getText().replace("'", "''") + "'";
					}
				}
				lp.LISTNAME = "descpro_fine";
				lp.ORDERBY = " ORDER BY anapro_descript";
				HashMap<String, String> valoresel = Anapro.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("descpro_fine")).setText(valoresel.get("anapro_descript"));
				}
			}
		});
		
		/**************************************************************************
		 * TabDocumenti
		 **************************************************************************/
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("doccodeiniz")).requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";

				// filtro per tipidoc
				if ((vett_docgen_typedoc != null) && (vett_docgen_typedoc.size() > 0)) {
					// When document types are configured, the WHERE built from the selected
					// filters is replaced by an OR group over those types, for example types 1 and
					// 3 give " @AND (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
					lp.WHERE = "";
					for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
						// The opening bracket is added only before the first item and the closing
						// one only after the last, so a single item still yields a balanced group.
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				// filtro per tipi soggetto
				if ((vett_docgen_typesogg != null) && (vett_docgen_typesogg.size() > 0)) {
					// The subject-type group is appended after the document-type group, so both
					// must hold; with one subject type 0 it adds " @AND (causmag_typesogg = 0)".
					for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
						if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x == vett_docgen_typesogg.size() - 1) {
							lp.WHERE = lp.WHERE.concat(")");
						} else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("doccodeiniz")).setMyText(valoresel.get("tabdoc_code"));
					// The description label is refreshed at once, as a focus loss would otherwise
					// do.
					settaText(((MyTextField) txt_vett.get("doccodeiniz")));
				}
			}
		});

		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("doccodefine")).requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				// The causal is joined so the causmag_typesogg filter can be applied to document
				// codes.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("doccodefine")).setText(valoresel.get("tabdoc_code"));
					settaText(((MyTextField) txt_vett.get("doccodefine")));
				}
			}
		});

		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("docdateiniz")).requestFocusInWindow();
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
				// The document list is joined to its document table and to the stock causal, so
				// the filters on doctype and causmag_typesogg can refer to their columns.
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code"
						+ " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				// The end values are among the filters, so the start document is picked at or
				// before the chosen end.
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("docdateiniz")).setMyText(valoresel.get("tesdoc_date"));
					((MyTextField) txt_vett.get("docnuminiz")).setMyText(valoresel.get("tesdoc_num"));
					((MyTextField) txt_vett.get("docgroupiniz")).setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("docdatefine")).requestFocusInWindow();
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
				lp.JOIN = lp.JOIN + " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code"
						+ " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				// The start values are among the filters, so the end document is picked at or
				// after the chosen start.
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("docdatefine")).setMyText(valoresel.get("tesdoc_date"));
					((MyTextField) txt_vett.get("docnumfine")).setMyText(valoresel.get("tesdoc_num"));
					((MyTextField) txt_vett.get("docgroupfine")).setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});

		/**
		 * Eventi della lista dei clienti
		 */
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("clifor_iniz")).requestFocusInWindow();
				// The customer/supplier list opens only when a subject type is set and that type
				// is not 2.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;
				ListParams lp = new ListParams("clifor");
				if (((MyTextField) txt_vett.get("clifor_fine")).isVisible()) {
					// A value of 0 in the other bound means no bound, so the list is not limited.
					if (((MyTextField) txt_vett.get("clifor_fine")).getInt() != 0) {
						// The start list shows only codes not above the end code already entered,
						// keeping start <= end.
						lp.WHERE = " @AND clifor_code <= " + ((MyTextField) txt_vett.get("clifor_fine")).getInt();
					}
				}
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("clifor_iniz")).setText(valoresel.get("clifor_code"));
					((MyLabel) lbl_vett.get("clifor_iniz_des")).setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("clifor_fine")).requestFocusInWindow();
				// Same rule as the start button: no list without a subject type, nor for type 2.
				if (TESDOC_TYPE == null || TESDOC_TYPE.equals(2))
					return;
				ListParams lp = new ListParams("clifor");
				if (((MyTextField) txt_vett.get("clifor_iniz")).isVisible()) {
					if (((MyTextField) txt_vett.get("clifor_iniz")).getInt() != 0) {
						// The end list shows only codes not below the start code already entered,
						// keeping start <= end.
						lp.WHERE = " @AND clifor_code >= " + ((MyTextField) txt_vett.get("clifor_iniz")).getInt();
					}
				}
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
				if (valoresel.size() != 0) {
					((MyTextField) txt_vett.get("clifor_fine")).setText(valoresel.get("clifor_code"));
					((MyLabel) lbl_vett.get("clifor_fine_des")).setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		/*********************************************************************************
		 * Altri dati generali
		 *********************************************************************************/
		tablerifprez.addMouseListener(new MouseAdapter() {
			
			public void mouseClicked(MouseEvent e) {
				// With no row selected this is -1, and that index is passed on to getRowAt.
				int row = tablerifprez.getSelectedRow();
				tablerifprez.getColumnModel().getColumnIndexAtX(e.getX());
				// verifico se la tabella è editable 
				if (!tablerifprez.isEnabled()) return;
				
				// The row is read before the click count is checked, so a single click on a usable
				// row still reaches this lookup.
				MyHashMap rowsel = tablerifprez.getStdModel().getRowAt(row);

				// se la riga non è utilizzabile esco
				if (rowsel.getInt("rifprez_idx").compareTo(5) < 0) return;
				
				if (e.getClickCount() == 2) {
					HashMap<String, String> valoresel = Listin.lista(conn, progname, "Listini Prodotti", null, "", null);
					// The row changes only when a list code was chosen and it is not empty;
					// cancelling the list leaves the row as it was.
					if ((valoresel.size() != 0) && (!valoresel.get("listin_code").isEmpty()))  {
						// The row is marked as selected, given the chosen list code, and given a
						// readable label built from code and description.
						tablerifprez.getStdModel().setValueAt(true, row, "rifprez_sel");
						tablerifprez.getStdModel().setValueAt(valoresel.get("listin_code"), row, "rifprez_codlis");
						tablerifprez.getStdModel().setValueAt("Listino " + valoresel.get("listin_code") + " - " + valoresel.get("listin_descript"), row, "rifprez_campo");
					} 
				}
			}
		});

		btn_rifprez_up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An open cell edit is committed first, so the value being typed moves with its
				// row instead of staying at the old position.
				if (tablerifprez.isEditing() && (tablerifprez.getCellEditor() != null)) {
					tablerifprez.getCellEditor().stopCellEditing();
				}
				int selrow = tablerifprez.getSelectedRow();
				// The first row cannot move up, and -1 (no selection) also fails this test.
				if (selrow > 0) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow - 1);
					// The selection follows the moved row, so repeated presses keep moving the
					// same row.
					tablerifprez.setRowSelectionInterval(selrow - 1, selrow - 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});

		btn_rifprez_dw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tablerifprez.isEditing() && (tablerifprez.getCellEditor() != null)) {
					tablerifprez.getCellEditor().stopCellEditing();
				}
				int selrow = tablerifprez.getSelectedRow();
				// The last row cannot move down, and with no selection nothing moves.
				if (selrow != -1 && selrow < tablerifprez.getStdModel().getRowCount()-1) {
					tablerifprez.getStdModel().moveRow(selrow, selrow, selrow + 1);
					tablerifprez.setRowSelectionInterval(selrow + 1, selrow + 1);
				}
				tablerifprez.requestFocusInWindow();
			}
		});
		
		/*********************************************************************************************
		 * Altri dati di archivio
		 ********************************************************************************************/
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"),
				txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"),
				txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"),
				txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"),
				txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);

		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"),
				txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"),
				txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);

		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"),
				txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"),
				txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);

		// Supplier lookups pass Clifor.TYPE_FOR so only suppliers are listed.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"),
				txt_vett.get("fornabit_1_fine"), 0, lbl_fornabit_1_iniz_des);
		
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"),
				txt_vett.get("fornabit_1_iniz"), 1, lbl_fornabit_1_fine_des);

		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"),
				txt_vett.get("fornabit_2_fine"), 0, lbl_fornabit_2_iniz_des);
		
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"),
				txt_vett.get("fornabit_2_iniz"), 1, lbl_fornabit_2_fine_des);

		// Discount and commission lookups are bound to the product code column and have no paired
		// end field.
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_iniz"), null, "tabscon_codepro", 
				null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		
		Tabscon.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("sconto_pro_fine"), null, "tabscon_codepro", 
				null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);

		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_iniz"), null, "tabprovv_codepro",
				null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);

		Tabprovv.btnrecord_obj(conn, gl.applic, 1, btn_vett.get("provv_pro_fine"), null, "tabprovv_codepro",
				null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);

		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"),
				txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"),
				txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);

		// Brand, model, size and colour have a single field each, so no partner field is passed.
		Tabmarca.btnrecord_obj(conn, gl.applic, btn_vett.get("marca_pro_iniz"), txt_vett.get("marca_pro_iniz"),
				null,0, lbl_marca_pro_iniz_des);

		Tabmodello.btnrecord_obj(conn, gl.applic, btn_vett.get("modello_pro_iniz"), txt_vett.get("modello_pro_iniz"),
				null, 0, lbl_modello_pro_iniz_des);

		Taggrp.btnrecord_obj(conn, gl.applic, btn_vett.get("taglia_pro_iniz"), txt_vett.get("taglia_pro_iniz"),
				null, 0, lbl_taglia_pro_iniz_des);

		Colgrp.btnrecord_obj(conn, gl.applic, btn_vett.get("colore_pro_iniz"), txt_vett.get("colore_pro_iniz"),
				null, 0, lbl_colore_pro_iniz_des);

		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"),
				txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"),
				txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);

		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"),
				txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"),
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

		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"),
				txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
		
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"),
				txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"),
				txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"),
				txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);

		// Carriers are looked up without the connection argument used by the other tables.
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"),
				txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);

		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"),
				txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);

		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"),
				txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);

		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"),
				txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_iniz"), txt_vett.get("zonadest_iniz"),
				txt_vett.get("zonadest_iniz"), 0, lbl_zonadest_iniz_des);
		
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zonadest_fine"), txt_vett.get("zonadest_fine"),
				txt_vett.get("zonadest_fine"), 1, lbl_zonadest_fine_des);

		/********************************************************************************
		 * Evento sull'apertura delle varianti indirizzi
		 ********************************************************************************/
		
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("destin_1_iniz")).requestFocusInWindow();
				// Destinations are listed only when start and end customer/supplier are both
				// filled and equal, because the address variants belong to one subject.
				if ((TESDOC_TYPE == null) || 
					(((MyTextField) txt_vett.get("clifor_iniz")).getText().isEmpty() || ((MyTextField) txt_vett.get("clifor_fine")).getText().isEmpty()) ||
					(!((MyTextField) txt_vett.get("clifor_iniz")).getInt().equals(((MyTextField) txt_vett.get("clifor_fine")).getInt()))) {
					return;
				}
				Integer varind_type = null;
				// Only subject types 0 and 1 map to an address-variant type; any other type
				// returns without opening the list.
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				} 
				if (varind_type == null) return;

				// The subject code is taken from the start field, which equals the end field after
				// the check above.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, ((MyTextField) txt_vett.get("clifor_iniz")).getInt(), null);
				if ((valoresel.size() != 0) && (!valoresel.get("varind_code").isEmpty())) {
					((MyTextField) txt_vett.get("destin_1_iniz")).setText(valoresel.get("varind_code"));
					lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});

		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				((MyTextField) txt_vett.get("destin_1_fine")).requestFocusInWindow();
				// Same rule as the start destination: one subject only, given by equal start and
				// end codes.
				if ((TESDOC_TYPE == null) || 
					(((MyTextField) txt_vett.get("clifor_iniz")).getText().isEmpty() || ((MyTextField) txt_vett.get("clifor_fine")).getText().isEmpty()) ||
					(!((MyTextField) txt_vett.get("clifor_iniz")).getInt().equals(((MyTextField) txt_vett.get("clifor_fine")).getInt()))) {
					return;
				}
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) {
					varind_type = 0;
				} else if (TESDOC_TYPE.intValue() == 1) {
					varind_type = 1;
				} 
				if (varind_type == null) return;

				// The end destination is chosen from the variants of the same single subject as
				// the start one.
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, ((MyTextField) txt_vett.get("clifor_iniz")).getInt(), null);
				if ((valoresel.size() != 0) && (!valoresel.get("varind_code").isEmpty())) {
					((MyTextField) txt_vett.get("destin_1_fine")).setText(valoresel.get("varind_code"));
					lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
				}
			}
		});

	
		// Each field is tied to its lookup button and the toolbar external-program button.
		Globs.gest_event(txt_vett.get("codedep_iniz"), btn_vett.get("codedep_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codedep_fine"), btn_vett.get("codedep_fine"), baseform.getToolBar().btntb_progext);		
		Globs.gest_event(txt_vett.get("codepro_iniz"), btn_vett.get("codepro_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codepro_fine"), btn_vett.get("codepro_fine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);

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
		Globs.gest_event(txt_vett.get("taglia_pro_iniz"), btn_vett.get("taglia_pro_iniz"), baseform.getToolBar().btntb_progext);		
		Globs.gest_event(txt_vett.get("colore_pro_iniz"), btn_vett.get("colore_pro_iniz"), baseform.getToolBar().btntb_progext);
		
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

	/******************************************************************************
	 * Focus Listener per controllare la variazioni dei campi
	 ******************************************************************************/
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			/***********************************************************
			 * Aggiorno la testata labels
			 ***********************************************************/
			settaText(arg0.getComponent());
		}
	}
}
