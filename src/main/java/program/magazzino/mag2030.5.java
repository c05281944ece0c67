package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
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

/**
 * This form filters documents by type, code, date, number and group ranges, by customer/supplier
 * ranges and by other paired start/end criteria. It then shows the matching documents in a table,
 * with actions on each row.
 */
public class mag2030 extends Application {

	// WHERE della Query di Filtraggio
	private String WHERE = null;
	
	// Valori dell'ultima clausola WHERE
	private String OLD_WHERE = "";
	
	/**
	 * The subject type chosen for the documents. Null until set, and it gates every
	 * customer/supplier and destination lookup.
	 */
	private Integer TESDOC_TYPE = null;
	
	/**
	 * Each description label pairs with the text field of the same name in txt_vett and shows the
	 * text of the code picked there.
	 */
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
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	
	/**
	 * The document table and its model. The model reloads the rows, both from the refresh button
	 * and when the third tab is selected.
	 */
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	
	public void settaeventi() {
		
		// The shared focus listener is attached to the form's data fields, so leaving any of them
		// runs settaText on it.
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Tabs 0 and 1 need no action on selection. Only tab index 2 triggers a table
					// reload.
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
					} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
						// Selecting the third tab reloads the table with init(false). The refresh
						// button instead calls init(true).
						table_model.init(false);
					}
				}
			});
		}
		
		table.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) {
				int rowsel = table.getSelectedRow();
				// The column comes from the click's X position, not the selection, so the action
				// follows the cell actually clicked.
				int colsel = table.getColumnModel().getColumnIndexAtX(e.getX());
				// Double-clicks are ignored while the table is disabled or no row is selected, so
				// no menu action runs without a current row.
				if (table.isEnabled() == false || rowsel < 0) return;
				if (e.getClickCount() == 2) {
					// Fixed column indexes pick the action: 1 opens the document, 3 the invoice,
					// and 7 the mail archive. The payment column is looked up by name because its
					// index is not fixed here.
					if (colsel == 1) popup_funzdoc_docmod.doClick();
					else if (colsel == 3) popup_funzdoc_fatmod.doClick();
					else if (colsel == table_model.getColIndex("estremipag_desc").intValue()) popup_funzdoc_vispag.doClick();
					else if (colsel == 7) popup_funzdoc_arcmail.doClick();
					// The event is consumed so other listeners on the table don't handle the same
					// double-click again.
					e.consume();
				}
			}
		});
		
		chk_vett.get("allselect").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The select-all checkbox pushes its current state to every document row at once.
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
			
		});
		
		chk_vett.get("raggimpass").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The causal field for this option is editable only while its checkbox is ticked,
				// and it follows every toggle.
				txt_vett.get("raggimpass_caus").setEnabled(chk_vett.get("raggimpass").isSelected());
			}
			
		});
	
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				table_model.init(true);
			}
		});
		
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			}
		});
		
		cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Changing the subject type recomputes TESDOC_TYPE through setType. Every
				// customer/supplier and destination lookup here depends on that value.
				setType();
			}
		});
		
		cmb_vett.get("docpag").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Changing the payment document choice clears the stored last WHERE. It then no
				// longer matches the current filter, whatever that is.
				OLD_WHERE = Globs.DEF_STRING;
			}
		});
		
		cmb_vett.get("arrotondtype").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Only the fourth rounding option (index 3) needs the decimal-count panel. Indexes
				// 0 to 2 hide it.
				if (cmb_vett.get("arrotondtype").getSelectedIndex() == 0) Globs.setPanelCompVisible(pnl_vett.get("arrotondndec"), false);
				else if (cmb_vett.get("arrotondtype").getSelectedIndex() == 1) Globs.setPanelCompVisible(pnl_vett.get("arrotondndec"), false);
				else if (cmb_vett.get("arrotondtype").getSelectedIndex() == 2) Globs.setPanelCompVisible(pnl_vett.get("arrotondndec"), false);
				else if (cmb_vett.get("arrotondtype").getSelectedIndex() == 3) Globs.setPanelCompVisible(pnl_vett.get("arrotondndec"), true);
			}
		});
		
		cmb_vett.get("stampaprouff").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The scrivipnota panel is shown only for option index 1. Index 0 hides it.
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) Globs.setPanelCompVisible(pnl_vett.get("scrivipnota"), false);
				else if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) Globs.setPanelCompVisible(pnl_vett.get("scrivipnota"), true);
			}
		});
		
		// The protocol and causal lookups are wired by their table classes, which tie button, text
		// field and description label together.
		Tabprot.btnrecord_obj(conn, gl.applic, btn_vett.get("protassegni"), txt_vett.get("protassegni"), null, null, lbl_vett.get("protassegni"));
		Causcon.btnrecord_obj(conn, gl.applic, btn_vett.get("causcon_code"), txt_vett.get("causcon_code"), null, null, lbl_vett.get("causcon_code"));
		
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				// Gestione Focus
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				
				// Verifica Filtraggi Effettuati e Setta WHERE
				ArrayList<String> sel_filters = new ArrayList<String>();
				// The document code list is narrowed by the chosen type and by the other end of
				// the code range. The field being filled is never part of its own filter.
				sel_filters.add("doctype");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				// causmag is joined so filters built by setta_filtri can refer to its columns,
				// such as the subject type.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				
				// Se ho selezionato qualcosa setto il codice e aggiorno i dati collegati
				if (valoresel.size() != 0) {
					// The code is written, then settaText refreshes the fields that depend on it.
					// A plain setText here would leave those fields stale.
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		
		});
		
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				// Gestione Focus
				txt_vett.get("doccodefine").requestFocusInWindow();

				// Verifica Filtraggi Effettuati e Setta WHERE
				ArrayList<String> sel_filters = new ArrayList<String>();
				// This is the counterpart of the start-code lookup. It filters on type and on the
				// start code already entered.
				sel_filters.add("doctype");
				sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);

				// Se ho selezionato qualcosa setto il codice e aggiorno i dati collegati
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodefine"));
				}
			}
			
		});
		
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				// Gestione Focus
				txt_vett.get("docdateiniz").requestFocusInWindow();

				// Verifica Filtraggi Effettuati e Setta WHERE
				ArrayList<String> sel_filters = new ArrayList<String>();
				// The start-document list is bounded by the end date, number and group, plus the
				// type, subject range and code range. The start fields themselves are left out.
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
				// The joins are appended with += to whatever JOIN ListParams starts with for
				// tesdoc, not assigned over it. causmag is reached through tesdoc_codmovmag.
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String> valoresel = Tesdoc.lista(conn,gl.applic,"Lista Documenti",null,null,lp);

				// Se ho selezionato qualcosa setto data, numero e gruppo del documento
				if (valoresel.size() != 0) {
					// Date, number and group come from the same picked row, so the three start
					// fields always describe one document together.
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}
			}
			
		});
		
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				// Gestione Focus
				txt_vett.get("docdatefine").requestFocusInWindow();

				// Verifica Filtraggi Effettuati e Setta WHERE
				ArrayList<String> sel_filters = new ArrayList<String>();
				// The end-document list is bounded by the start date, number and group, the
				// reverse of the start-document lookup.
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
				lp.JOIN += " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String> valoresel = Tesdoc.lista(conn,gl.applic,"Lista Documenti",null,null,lp);

				// Se ho selezionato qualcosa setto data, numero e gruppo del documento
				if (valoresel.size() != 0) {
					// The end fields are filled as a set from one row, just like the start fields.
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
			
		});

		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
			    
			    // Gestione Focus
                txt_vett.get("clifor_iniz").requestFocusInWindow();
				                
                // Controlli Preliminari
				if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2) return;
								
				// Verifica Filtraggi Effettuati e Setta WHERE
				ListParams lp = new ListParams("clifor");
				// The list is capped by the end-of-range code only when that field is visible and
				// holds a non-zero value. Zero means no upper limit. For example, with 150 in
				// clifor_fine the WHERE gains " @AND clifor_code <= 150".
				if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) lp.WHERE += " @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",TESDOC_TYPE,lp);
				
				// Se ho selezionato qualcosa setto il codice e la ragione sociale
				if (valoresel.size() != 0) {
					// The code goes in with setText and the company name is set directly on the
					// label, so no settaText pass runs for this field.
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
			
		});
		
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				// Gestione Focus
				txt_vett.get("clifor_fine").requestFocusInWindow();
				
                // Controlli Preliminari
				if (TESDOC_TYPE == null || TESDOC_TYPE.intValue() == 2) return;
				
				// Verifica Filtraggi Effettuati e Setta WHERE
				ListParams lp = new ListParams("clifor");
				// This mirrors the start lookup. A non-zero visible start code, such as 100, adds
				// " @AND clifor_code >= 100", so the picked end can't fall below the start.
				if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) lp.WHERE += " @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",TESDOC_TYPE,lp);
				
				// Se ho selezionato qualcosa setto il codice e la ragione sociale
				if (valoresel.size() != 0) {
				    txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}		
			
		});
		
		btn_vett.get("numassegni").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// The assign button recomputes the protocol number, passing true to setNumProt.
				setNumProt(true);
			}
			
		});
		
		btn_vett.get("categ_1_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("categ_1_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				// A result with an empty code counts as no selection, so the field and label keep
				// their previous values.
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty()) return;
				
				txt_vett.get("categ_1_iniz").setText(valoresel.get("catclifor_code"));
				lbl_categ_1_iniz_des.setText(valoresel.get("catclifor_descript"));
				
			}
			
		});
		
		btn_vett.get("categ_1_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("categ_1_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty()) return;
				
				txt_vett.get("categ_1_fine").setText(valoresel.get("catclifor_code"));
				lbl_categ_1_fine_des.setText(valoresel.get("catclifor_descript"));
				
			}
			
		});

		btn_vett.get("categ_2_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("categ_2_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty()) return;
				
				txt_vett.get("categ_2_iniz").setText(valoresel.get("catclifor_code"));
				lbl_categ_2_iniz_des.setText(valoresel.get("catclifor_descript"));
				
			}
			
		});

		btn_vett.get("categ_2_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("categ_2_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("catclifor_code").isEmpty()) return;
				
				txt_vett.get("categ_2_fine").setText(valoresel.get("catclifor_code"));
				lbl_categ_2_fine_des.setText(valoresel.get("catclifor_descript"));
				
			}
			
		});

		btn_vett.get("gruppo_1_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("gruppo_1_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				// The empty-code check is the same as for categories. The list runs with no
				// filter, so start and end may be picked in any order.
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty()) return;
				
				txt_vett.get("gruppo_1_iniz").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_1_iniz_des.setText(valoresel.get("grpclifor_descript"));
				
			}
			
		});

		btn_vett.get("gruppo_1_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("gruppo_1_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty()) return;
				
				txt_vett.get("gruppo_1_fine").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_1_fine_des.setText(valoresel.get("grpclifor_descript"));
				
			}
			
		});

		btn_vett.get("gruppo_2_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("gruppo_2_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty()) return;
				
				txt_vett.get("gruppo_2_iniz").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_2_iniz_des.setText(valoresel.get("grpclifor_descript"));
				
			}
			
		});

		btn_vett.get("gruppo_2_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("gruppo_2_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("grpclifor_code").isEmpty()) return;
				
				txt_vett.get("gruppo_2_fine").setText(valoresel.get("grpclifor_code"));
				lbl_gruppo_2_fine_des.setText(valoresel.get("grpclifor_descript"));
				
			}
			
		});

		btn_vett.get("zona_1_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("zona_1_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				// Zone lookups are not bounded by the other end of the range, so nothing prevents
				// a start zone greater than the end zone.
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty()) return;
				
				txt_vett.get("zona_1_iniz").setText(valoresel.get("tabzone_code"));
				lbl_zona_1_iniz_des.setText(valoresel.get("tabzone_descript"));
				
			}
			
		});

		btn_vett.get("zona_1_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("zona_1_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty()) return;
				
				txt_vett.get("zona_1_fine").setText(valoresel.get("tabzone_code"));
				lbl_zona_1_fine_des.setText(valoresel.get("tabzone_descript"));
				
			}
			
		});

		btn_vett.get("zona_2_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("zona_2_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty()) return;
				
				txt_vett.get("zona_2_iniz").setText(valoresel.get("tabzone_code"));
				lbl_zona_2_iniz_des.setText(valoresel.get("tabzone_descript"));
				
			}
		
		});

		btn_vett.get("zona_2_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("zona_2_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
				if (valoresel.size() == 0 || valoresel.get("tabzone_code").isEmpty()) return;
				
				txt_vett.get("zona_2_fine").setText(valoresel.get("tabzone_code"));
				lbl_zona_2_fine_des.setText(valoresel.get("tabzone_descript"));
				
			}
		
		});

		btn_vett.get("agenteiniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("agenteiniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabage.lista(conn,gl.applic,"Lista degli Agenti",null);
				// An empty agent code is treated as a cancelled lookup.
				if (valoresel.size() == 0 || valoresel.get("tabage_code").isEmpty()) return;
				
				txt_vett.get("agenteiniz").setText(valoresel.get("tabage_code"));
				lbl_agenteiniz_des.setText(valoresel.get("tabage_ragsoc"));
				
			}
		
		});

		btn_vett.get("agentefine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("agentefine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabage.lista(conn,gl.applic,"Lista degli Agenti",null);
				if (valoresel.size() == 0 || valoresel.get("tabage_code").isEmpty()) return;
				
				txt_vett.get("agentefine").setText(valoresel.get("tabage_code"));
				lbl_agentefine_des.setText(valoresel.get("tabage_ragsoc"));
				
			}
			
		});

		btn_vett.get("pagaminiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("pagaminiz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabpag.lista(conn,gl.applic,"Lista Condizioni di Pagamento",null);
				// An empty payment code leaves the field and its description unchanged.
				if (valoresel.size() == 0 || valoresel.get("tabpag_code").isEmpty()) return;
				
				txt_vett.get("pagaminiz").setText(valoresel.get("tabpag_code"));
				lbl_pagaminiz_des.setText(valoresel.get("tabpag_descript"));
				
			}
		});

		btn_vett.get("pagamfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("pagamfine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabpag.lista(conn,gl.applic,"Lista Condizioni di Pagamento",null);
				if (valoresel.size() == 0 || valoresel.get("tabpag_code").isEmpty()) return;
				
				txt_vett.get("pagamfine").setText(valoresel.get("tabpag_code"));				
				lbl_pagamfine_des.setText(valoresel.get("tabpag_descript"));
				
			}
		});
		
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				
				// Destinations are listed for one customer/supplier only. Both range fields must
				// be filled and hold the same code, or the lookup does nothing.
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() || !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;
				Integer varind_type = null;
				// Only types 0 and 1 map to a destination type. Any other TESDOC_TYPE leaves
				// varind_type null and ends the lookup below.
				if (TESDOC_TYPE.intValue() == 0) varind_type = 0; else if (TESDOC_TYPE.intValue() == 1) varind_type = 1;
				if (varind_type == null) return;
				// The customer/supplier code comes from clifor_iniz, which the guard above has
				// already shown equals clifor_fine.
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,null,varind_type,txt_vett.get("clifor_iniz").getInt(),null);
				if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty()) return;
				
				txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
				lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
			}
		});

		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				
				// Same single-subject rule as the start destination. Both ends of the
				// customer/supplier range must be equal and non-empty.
				if (TESDOC_TYPE == null || txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() || !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) return;
				Integer varind_type = null;
				if (TESDOC_TYPE.intValue() == 0) varind_type = 0; else if (TESDOC_TYPE.intValue() == 1) varind_type = 1;
				if (varind_type == null) return;
				HashMap<String,String> valoresel = Varind.lista(conn,gl.applic,null,varind_type,txt_vett.get("clifor_iniz").getInt(),null);
				if (valoresel.size() == 0 || valoresel.get("varind_code").isEmpty()) return;
				
				txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
				lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
			}
		});

		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				// Gestione Focus
				txt_vett.get("docpaginiz").requestFocusInWindow();

				ListParams lp = new ListParams("tabdoc");
				// An empty LISTNAME is set here, while the document and customer/supplier lookups
				// each name their list after the field.
				lp.LISTNAME = "";
				// There is one width per displayed column, in the same order as NAME_COLS and
				// DB_COLS. The three arrays must stay the same length.
				lp.LARGCOLS = new Integer[]{90,300,170};
				lp.NAME_COLS = new String[]{"Codice","Descrizione","Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
				// The type code is converted to a readable description column,
				// tabdoc_typedoc_desc, which is the third displayed column.
				lp.QUERY_COLS = "*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// Only document types with tabdoc_typedoc of 50 or more are offered for the
				// payment document range.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);

				// Se ho selezionato qualcosa setto il codice e aggiorno i dati collegati
				if (valoresel.size() != 0) {
					// As with the document codes, settaText follows setMyText so the dependent
					// fields are refreshed.
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpaginiz"));
				}
			}

		});

		btn_vett.get("docpagfine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				// Gestione Focus
				txt_vett.get("docpagfine").requestFocusInWindow();

				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90,300,170};
				lp.NAME_COLS = new String[]{"Codice","Descrizione","Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code","tabdoc_descript","tabdoc_typedoc_desc"};
				lp.QUERY_COLS = "*, "+ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);

				// Se ho selezionato qualcosa setto il codice e aggiorno i dati collegati
				if (valoresel.size() != 0) {		
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpagfine"));
				}
			}
			
		});
		
		btn_vett.get("vettore_1_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("vettore_1_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabvett.lista(gl.applic, null,null);
				// The carrier table is read through gl.applic alone. No connection is passed,
				// unlike the lookups on the company tables.
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty()) return;
				
				txt_vett.get("vettore_1_iniz").setText(valoresel.get("tabvett_code"));
				lbl_vettore_1_iniz_des.setText(valoresel.get("tabvett_descript"));
				
			}
		
		});

		btn_vett.get("vettore_1_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("vettore_1_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabvett.lista(gl.applic, null,null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty()) return;
				
				txt_vett.get("vettore_1_fine").setText(valoresel.get("tabvett_code"));
				lbl_vettore_1_fine_des.setText(valoresel.get("tabvett_descript"));
				
			}
		
		});

		btn_vett.get("vettore_2_iniz").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("vettore_2_iniz").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabvett.lista(gl.applic, null,null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty()) return;
				
				txt_vett.get("vettore_2_iniz").setText(valoresel.get("tabvett_code"));
				lbl_vettore_2_iniz_des.setText(valoresel.get("tabvett_descript"));
				
			}
		
		});

		btn_vett.get("vettore_2_fine").addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				
				txt_vett.get("vettore_2_fine").requestFocusInWindow();
				
				HashMap<String,String> valoresel = Tabvett.lista(gl.applic, null,null);
				if (valoresel.size() == 0 || valoresel.get("tabvett_code").isEmpty()) return;
				
				txt_vett.get("vettore_2_fine").setText(valoresel.get("tabvett_code"));
				lbl_vettore_2_fine_des.setText(valoresel.get("tabvett_descript"));
				
			}
		
		});

		// Each field is bound to its lookup button and to the toolbar's btntb_progext button.
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("protassegni"), btn_vett.get("protassegni"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causcon_code"), btn_vett.get("causcon_code"), baseform.getToolBar().btntb_progext);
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
		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_iniz"), btn_vett.get("vettore_1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_1_fine"), btn_vett.get("vettore_1_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_iniz"), btn_vett.get("vettore_2_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("vettore_2_fine"), btn_vett.get("vettore_2_fine"), baseform.getToolBar().btntb_progext);
		// The document table is bound the same way to the function button, so the table's actions
		// are reached from it like a lookup from its field.
		Globs.gest_event(table, btn_funzdoc, baseform.getToolBar().btntb_progext);
		
	}
	
	/**
	 * The connection used by every lookup except the carrier one.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener(); 
	/**
	 * On focus loss, settaText is called on the component just left. Typed codes get the same
	 * follow-up as codes picked from a list.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	// Variabili di Istanza Filtri e Tabella
	private MyButton btn_funzdoc = null;
	/**
	 * Popup actions triggered by double-clicking specific table columns.
	 */
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_vispag = null;
	private JMenuItem popup_funzdoc_arcmail = null;
	
	/**
	 * The host form. It supplies the tabbed pane, the toolbar and the focus registration.
	 */
	public Lis_Form baseform = null;

}
