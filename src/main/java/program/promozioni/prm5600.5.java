package program.promozioni;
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
import program.db.aziendali.Promocamp;
import program.db.aziendali.Promocard;
import program.db.aziendali.Tabage;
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

@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class prm5600 extends Application {
	
	/**
	 * Apertura programma
	 */
	private String progname = program.promozioni.prm5600.class.getSimpleName();
	
	/**
	 * Connessioni
	 */
	public Connection conn = null;
	
	/**
	 * Eventi / Listener
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	/**
	 * Filtri documenti
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	private String WHERE = null;
	private Integer TESDOC_TYPE = null;
	
	/**
	 * Label
	 */
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_card_code_iniz_des = null;
	private MyLabel lbl_card_code_fine_des = null;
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
	 * Tabelle / prospetti principali
	 */
	private MyTableInput table = null; 
	private MyTableModel table_model = null;
	
	/**
	 * Bottoni
	 */
	private MyButton btn_funzdoc = null;
	
	/**
	 * Voci menu funzioni documento
	 */
	private JMenuItem popup_funzdoc_docmod = null;
	private JMenuItem popup_funzdoc_fatmod = null;
	private JMenuItem popup_funzdoc_rifmod = null;
	
	/**
	 * Pannelli
	 */
	public Lis_Form baseform = null;
	
	//EVENTI PROGRAMMA
		
	@Override
	public void settaeventi() {

		//setta eventi form
		baseform.setDatiFocus(focusListener);
		
		// cambio pagina del tabbedpane
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// The first two tabs hold only filters, so switching to them does nothing.
					if ((baseform.tabbedpane.getSelectedIndex() == 0) || (baseform.tabbedpane.getSelectedIndex() == 1)) {						
					} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
						
						// On the third tab, the table is loaded only when a start document code is
						// given or the end code field is visible; otherwise a warning is shown and
						// the table stays as it was.
						if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()) {
							Globs.mexbox(context, "Attenzione", "Non è stato inserito il codice documento!", JOptionPane.WARNING_MESSAGE);
							return;
						}
						
						// Passing false here loads the table on a tab change; the refresh button
						// passes true, so the flag separates an automatic load from an explicit
						// refresh.
						table_model.init(false);
					}
				}
			});
		}		
		
		// doppio click su pannello
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent arg0) {
			}

			@Override
			public void mousePressed(MouseEvent arg0) {
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
			}

			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Selection is checked before the click count, so a double click on a disabled
				// table or on no row does nothing.
				int row = table.getSelectedRow();
				// The column is found from the click X position through the column model, so a
				// double click opens the editor that matches the column even after columns are
				// reordered.
				int col =  table.getColumnModel().getColumnIndexAtX(arg0.getX()); 	
				if (!table.isEnabled() || (row < 0)) {
					return;
				}
				if (arg0.getClickCount() == 2) {
					// The date, number and group columns identify the document itself and open it.
					// The reference and generated-document columns open the linked documents
					// instead.
					if ((col == table_model.getColIndex("tesdoc_code")) || (col == table_model.getColIndex("tesdoc_date")) || (col == table_model.getColIndex("tesdoc_num")) || (col == table_model.getColIndex("tesdoc_group"))) {
						popup_funzdoc_docmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers")) {
						popup_funzdoc_rifmod.doClick();
					} else if (col == table_model.getColIndex("tesdoc_gendoccode_pers")) {
						popup_funzdoc_fatmod.doClick();
					}
					// The event is consumed so that no other mouse listener also handles the
					// double click.
					arg0.consume();
					return;
				}
			}
		});
		
		//seleziona / deseleziona tutti i documenti
        chk_vett.get("allselect").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The select-all checkbox applies its new state to every document row.
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});
		
		// An explicit refresh reloads the table with the flag set to true.
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				table_model.init(true);
			}
		});
		
		//filtri
		cmb_vett.get("doctype").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// A change of document type or subject type recomputes the type state, including
				// TESDOC_TYPE, which the customer/supplier and destination lookups depend on.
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
				
				//filtro su menu a tendina + in base al type
				ArrayList<String> sel_filters=new ArrayList<String>();
				sel_filters.add("doctype");
				sel_filters.add("causmag_typesogg");
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				// The lookup filters on causmag_typesogg, so the causmag join must stay in place
				// for that column to resolve.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				
				// When a list of generated document types is set, it replaces the WHERE built from
				// the dropdown filters. Both lists are joined with AND, and each list's own values
				// are joined with OR. For example, types [1, 3] give " @AND (tabdoc_typedoc = 1 OR
				// tabdoc_typedoc = 3)".
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size()>0) {
					lp.WHERE = "";
					for (int x=0; x<vett_docgen_typedoc.size(); x++) {
						// The opening parenthesis comes only before the first value and the
						// closing one only after the last, so the OR terms stay grouped under a
						// single AND.
						if (x==0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if (x==vett_docgen_typedoc.size()-1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}		
				}
				// This appends to the WHERE left by the step above, so the subject-type condition
				// is added to whichever of the two type conditions is in effect.
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size()>0) {
					for (int x=0; x<vett_docgen_typesogg.size(); x++) {
						if (x==0) lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if (x==vett_docgen_typesogg.size()-1) lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});
		// The end code lookup is filtered only by the dropdowns and the start code; the
		// generated-document type lists do not apply here.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				
				//filtro su menu a tendina
				ArrayList<String> sel_filters=new ArrayList<String>();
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
		//Documento iniz
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				
				//filtro su menu a tendina - prepara filter + where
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
				// The join is appended to the default of ListParams rather than replacing it. The
				// tabdoc and causmag joins are needed for the type and subject filters built by
				// setta_filtri.
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code"
						+ " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";

				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					// A chosen document fills date, number and group together, so the three fields
					// always describe one document.
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
					
				}
			}
		});
		//Documento fine
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				
				// This mirrors the start lookup: the start date, number and group act as a lower
				// limit.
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
				lp.JOIN += " LEFT JOIN " + "tabdoc" + " ON " + "tesdoc_code" + " = " + "tabdoc_code"
						+ " LEFT JOIN " + "causmag" + " ON " + "tesdoc_codmovmag" + " = " + "causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}
			}
		});
		
		// Events LIS_FORM	
		Promocamp.btnrecord_obj(conn, progname, btn_vett.get("promocode_iniz"), 
				txt_vett.get("promocode_iniz"), txt_vett.get("promocode_fine"), null, null, null);
		Promocamp.btnrecord_obj(conn, progname, btn_vett.get("promocode_fine"), 
				txt_vett.get("promocode_fine"), txt_vett.get("promocode_iniz"), null, null, null);				
				
		//Promocard
		Promocard.btnrecord_obj(conn, gl.applic, btn_vett.get("card_code_iniz"), 
				txt_vett.get("card_code_iniz"), txt_vett.get("card_code_fine"), null, lbl_card_code_iniz_des, lbl_card_code_fine_des);
		Promocard.btnrecord_obj(conn, gl.applic, btn_vett.get("card_code_fine"), 
				txt_vett.get("card_code_fine"), txt_vett.get("card_code_iniz"), null, lbl_card_code_fine_des, lbl_card_code_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("promocard_gruppocard"), 
				txt_vett.get("promocard_gruppocard"), null, null, lbl_vett.get("promocard_gruppocard_des"));
		
		//Clifor
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				
				//filtro su menu a tendina  + in base al type
				if (TESDOC_TYPE == null) {
					//non visualizzato nulla
				} else {
					// For document type 2 the customer/supplier lookup opens nothing. It also
					// opens nothing while no type has been chosen.
					if (TESDOC_TYPE.equals(2)) {
						
					}
					else {
						ListParams lp = new ListParams("clifor");

						// An end code of 0 counts as empty and adds no upper limit. A hidden end
						// field is ignored as well.
						if (txt_vett.get("clifor_fine").isVisible() && txt_vett.get("clifor_fine").getInt() != 0) {
							lp.WHERE = " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
						}
						lp.LISTNAME = "clifor_iniz";
						lp.ORDERBY = " ORDER BY " + "clifor_code";
						// TESDOC_TYPE is passed to the list, so it can tell customers from
						// suppliers.
						HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
						if (valoresel.size() != 0) {
							txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
							lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
						}
					}	
				}
			}
		});		
				
		btn_vett.get("clifor_fine").addActionListener( new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				
				//filtro su menu a tendina  + in base al type
				if (TESDOC_TYPE == null) {
					//non visualizzato nulla
				} else {
					if (TESDOC_TYPE.equals(2)) {
						
					}
					else {
						ListParams lp = new ListParams("clifor");
						// A start code of 0 adds no lower limit, which mirrors the start lookup.
						if (txt_vett.get("clifor_iniz").isVisible() && txt_vett.get("clifor_iniz").getInt() != 0) {
							lp.WHERE = " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
						}
						lp.LISTNAME = "clifor_fine";
						lp.ORDERBY = " ORDER BY " + "clifor_code";
						HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);					
						if (valoresel.size() != 0) {
							txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
							lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
						}
					}	
				}
			}
		});		
		
		// Events LIS_FORM
		//Catclifor
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), 
				txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), 
				txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), 
				txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
		Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), 
				txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
		
		//Gruppo clifor
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), 
				txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), 
				txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), 
				txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
		Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), 
				txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);
		
		//Zone
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), 
				txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), 
				txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), 
				txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
		Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), 
				txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);
				
		//Agenti
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), 
				txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);			
		Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), 
				txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);
		
		//Pagamenti
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), 
				txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);
		Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), 
				txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);
		
		//Vettori
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), 
				txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), 
				txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), 
				txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);
		Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), 
				txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);
		
		//destinatari (uguali)  + in base al type
		btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				
				if (TESDOC_TYPE == null) {
					return;
				}
				// The destination lookup runs only when both customer/supplier fields are filled
				// with the same code, because the destinations listed belong to that single code.
				if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
					if (txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
						//puoi filtrare x clifor = da clifor
						Integer varind_type = null;
						// Only document types 0 and 1 have a matching destination type. Any other
						// type leaves varind_type null and the lookup exits without opening.
						if (TESDOC_TYPE==0) {
							varind_type = 0;
						}
						else if (TESDOC_TYPE==1) {
							varind_type = 1;
						}
						if (varind_type==null) return;

						HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null,
								varind_type, txt_vett.get("clifor_iniz").getInt(), null);
						// An empty varind_code leaves the field and label unchanged.
						if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
							txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
							lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
						}
					}											
				} else {
					//non puoi filtrare x clifor
					return;
				}
			}
		});
		btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				
				if (TESDOC_TYPE == null) {
					return;
				}
				// This is the same rule as the start destination: the list opens only when the
				// range is a single customer/supplier.
				if (!txt_vett.get("clifor_iniz").getText().isEmpty() && !txt_vett.get("clifor_fine").getText().isEmpty()) {
					if (txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())) {
						//puoi filtrare x clifor = da clifor
						Integer varind_type = null;
						if (TESDOC_TYPE==0) {
							varind_type = 0;
						}
						else if (TESDOC_TYPE==1) {
							varind_type = 1;
						}
						if (varind_type==null) return;

						HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null,
								varind_type, txt_vett.get("clifor_iniz").getInt(), null);
						if (valoresel.size() != 0 && !valoresel.get("varind_code").isEmpty()) {
							txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
							lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
						}
					}											
				} else {
					//non puoi filtrare x clifor
					return;
				}
			}
		});	
		
		//pagamenti documenti
		btn_vett.get("docpaginiz").addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpaginiz").requestFocusInWindow();
				
				//filtro su menu a tendina
				ArrayList<String> sel_filters=new ArrayList<String>();
				sel_filters.add("docpagtype");
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90, 300, 170};
				lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				// The extra query column gives a readable description of tabdoc_typedoc, which the
				// third list column shows.
				lp.QUERY_COLS =	"*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// Payment documents are the tabdoc rows with typedoc 50 or more. The sel_filters
				// list built above is never applied to this lookup.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
								
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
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
				
				//filtro su menu a tendina
				ArrayList<String> sel_filters=new ArrayList<String>();
				sel_filters.add("docpagtype");
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90, 300, 100};
				lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				lp.QUERY_COLS =	"*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// The filter is the same as for the start payment document; only the width of the
				// third column differs.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
								
				HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpagfine"));
				}
			}
		});						
		
		//ListnerTextField
		//TextField e check_label SX - imposta evento sia x btn
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("card_code_iniz"), btn_vett.get("card_code_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("card_code_fine"), btn_vett.get("card_code_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("promocard_gruppocard"), btn_vett.get("promocard_gruppocard"), baseform.getToolBar().btntb_progext);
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
		
		//tabella
		Globs.gest_event(table, btn_funzdoc, baseform.getToolBar().btntb_progext);
	}

}
