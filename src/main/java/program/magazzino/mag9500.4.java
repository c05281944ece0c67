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
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;


/**
 * Filter form for warehouse documents. Its range fields (…iniz / …fine pairs) narrow a document
 * list shown in a table on the third tab, and it can produce a telematic export from that list.
 */
public class mag9500 extends Application {
    
    /**
     * Database connection passed to every lookup list opened from this form, except the carrier
     * list.
     */
    public Connection conn = null;
    private MyFocusListener focusListener = new MyFocusListener();
    
    /**
     * Allowed values of causmag_typesogg. When non-empty, the start-code lookup restricts its list
     * to these values, joined with OR.
     */
    private ArrayList<Integer> vett_docgen_typesogg = null;
	/**
	 * Allowed values of tabdoc_typedoc. When non-empty, the start-code lookup drops the generic
	 * filters and keeps only these types, joined with OR.
	 */
	private ArrayList<Integer> vett_docgen_typedoc  = null;
    private String             WHERE                = null;
	/**
	 * Subject type used by the customer/supplier and destination lookups. Null or 2 disables the
	 * customer/supplier lookups, and only 0 and 1 allow the destination lookups.
	 */
	private Integer            TESDOC_TYPE          = null;

    /**
     * Description labels paired with the range text fields. Each is filled from the record picked
     * in the matching lookup.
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
     * Table listing the documents that match the filters. It is reloaded through table_model.init.
     */
    private MyTableInput  table = null;
    private MyTableModel  table_model = null;
    private MyButton btn_funzdoc = null;
    /**
     * Popup actions on a table row. A double-click on certain columns triggers them through
     * doClick.
     */
    private JMenuItem     popup_funzdoc_docmod = null;
    private JMenuItem     popup_funzdoc_fatmod = null;
    private JMenuItem     popup_funzdoc_rifmod = null;   

    public Lis_Form baseform = null;

    /**
     * Wires every listener of the form: tab changes, table double-clicks, select-all, refresh,
     * combo changes and the lookup button for each range field. It then binds each field to its
     * button with Globs.gest_event.
     */
    @Override
    public void settaeventi() {
        // Every data field shares one focus listener. Add new fields through baseform so they get
        // it too.
        baseform.setDatiFocus(focusListener);
       	        
        if (baseform.tabbedpane != null) {
	    	// The table is loaded lazily, only when the third tab (index 2) becomes selected. Tabs
	    	// 0 and 1 do nothing on change.
	    	baseform.tabbedpane.addChangeListener(new ChangeListener() {
	            public void stateChanged(ChangeEvent e) {
	            
	            	if (baseform.tabbedpane.getSelectedIndex() == 0) {
	            	} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
	            	} else if (baseform.tabbedpane.getSelectedIndex() == 2) {
	        			// When the end code field is hidden, the start code is the only document
	        			// code. With that field empty the table is not loaded and a warning is
	        			// shown instead. The return leaves the previous table contents in place.
	        			if (!txt_vett.get("doccodefine").isVisible() && txt_vett.get("doccodeiniz").getText().isEmpty()) {
	        				Globs.mexbox(context,"Attenzione", "Non è stato inserito il codice documento!", JOptionPane.WARNING_MESSAGE);
	        				return;
	        			}
	            		// A tab switch calls init(false), while the explicit refresh button calls
	            		// init(true). Keep the two flags distinct when touching either path.
	            		table_model.init(false);
	            	}
	            }
	        });
	    }
		
	    // Only mouseClicked acts. The other callbacks are required by MouseListener and are left
	    // empty.
	    table.addMouseListener(new MouseListener() {
	    	public void mousePressed(MouseEvent e) {}
	    	public void mouseReleased(MouseEvent e) {}
	    	public void mouseEntered(MouseEvent e) {}
	    	public void mouseExited(MouseEvent e) {}
		    public void mouseClicked(MouseEvent e) {
		    	// The column is taken from the click's X position, not from the selection, so the
		    	// column actually under the pointer decides the action.
		    	int row = table.getSelectedRow();
		    	int col = table.getColumnModel().getColumnIndexAtX(e.getX());		    	                
	            // A disabled table or a click with no selected row does nothing, even on a
	            // double-click.
	            if (! table.isEnabled()) return;
	            if (row < 0) return;
	            // Double-click routing: code, date, number and group open the document itself, the
	            // reference column opens the referenced document, and the generated-document
	            // column opens the generated one. Other columns are ignored but the event is still
	            // consumed.
	            if (e.getClickCount() == 2) {
				    if (col == table_model.getColIndex("tesdoc_code") || 
		            	col == table_model.getColIndex("tesdoc_date") ||
				    	col == table_model.getColIndex("tesdoc_num")  || 
		                col == table_model.getColIndex("tesdoc_group")) {
				    	popup_funzdoc_docmod.doClick();
				    } else if (col == table_model.getColIndex("tesdoc_rifdoccode_pers")) {
				    	popup_funzdoc_rifmod.doClick();
			    	} else if (col == table_model.getColIndex("tesdoc_gendoccode_pers")) {
			    		popup_funzdoc_fatmod.doClick();
			    	}
		    	e.consume();
			    }
		    }
	    });
	    
	    // Select-all sets or clears the selection on every document row to match the checkbox
	    // state.
	    chk_vett.get("allselect").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	setAllDocs(chk_vett.get("allselect").isSelected());
            }
        });
	    
	    // Manual refresh of the document table, independent of the tab-change reload.
	    btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	table_model.init(true);
            }
        });
	    
	    // The "includinc" checkbox is visible only when the selected combo index is 5 (index minus
	    // 1 equals 4). It is hidden for every other choice, including no selection.
	    cmb_vett.get("doctype").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if (cmb_vett.get("doctype").getSelectedIndex() - 1 == 4) {
            		chk_vett.get("includinc").setVisible(true);
            	} else {
            		chk_vett.get("includinc").setVisible(false);
            	}
            }
        });
	    
	    // Changing the subject type recomputes the state derived from it in setType, such as
	    // TESDOC_TYPE used by the lookups below.
	    cmb_vett.get("causmag_typesogg").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	setType();
            }
        });
	    
	    // Starts the telematic file generation from the current filters.
	    btn_vett.get("genascii").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                gen_telematico();
            }
        });
	    
	    // Start document-code lookup. Its filters include the end code, so the picked start stays
	    // consistent with an end code already entered.
	    btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("doccodeiniz").requestFocusInWindow();
                                                            
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("doctype");
                sel_filters.add("causmag_typesogg");
                sel_filters.add("doccodefine");
                ListParams lp = new ListParams("tabdoc");
                // setta_filtri builds the WHERE from the listed fields only. The second argument
                // is false in every lookup here.
                lp.WHERE = setta_filtri(sel_filters, false);
                // The causmag join is needed because the filters and the type restriction below
                // refer to causmag_typesogg.
                lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
                
                // restrict the list to the allowed document types, replacing the filters above
                if ((vett_docgen_typedoc != null) && (vett_docgen_typedoc.size() > 0)) {
                	// The generic filters are discarded and the WHERE is rebuilt from the allowed
                	// types. For example, types [1, 3] give " @AND (tabdoc_typedoc = 1 OR
                	// tabdoc_typedoc = 3)". The opening bracket is added at the first element and
                	// the closing one at the last, so a single type gives " @AND (tabdoc_typedoc =
                	// 1)".
                	lp.WHERE = "";
		    		for (int x = 0; x < vett_docgen_typedoc.size(); x++) {
		    			if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
		    			lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
		    			if (x == (vett_docgen_typedoc.size() - 1)) lp.WHERE = lp.WHERE.concat(")"); else lp.WHERE = lp.WHERE.concat(" OR ");
		    		}
                }
       
                // This is appended to whatever WHERE exists at this point. That is the rebuilt
                // type restriction when allowed types are set, otherwise the setta_filtri output.
                // For example, values [0] add " @AND (causmag_typesogg = 0)".
                if ((vett_docgen_typesogg != null) && (vett_docgen_typesogg.size() > 0)) {
		    		for (int x = 0; x < vett_docgen_typesogg.size(); x++) {
		    			if (x == 0) lp.WHERE = lp.WHERE.concat(" @AND (");
		    			lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
		    			if (x == (vett_docgen_typesogg.size() - 1)) lp.WHERE = lp.WHERE.concat(")"); else lp.WHERE = lp.WHERE.concat(" OR ");
		    		}
                }

                HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                // An empty map means the list was closed without a choice, and the field is left
                // unchanged. settaText runs after setMyText so the dependent description follows
                // the new code.
                if (valoresel.size() != 0) {
                	txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code")); 
                	settaText(txt_vett.get("doccodeiniz"));
                }
            }
        });

        // End document-code lookup. It is filtered by the type, subject and start code fields
        // through setta_filtri only. The allowed-type lists above are not applied here.
        btn_vett.get("doccodefine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("doccodefine").requestFocusInWindow();
                                                            
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("doctype");
                sel_filters.add("causmag_typesogg");
                sel_filters.add("doccodeiniz");
                ListParams lp = new ListParams("tabdoc");
                lp.WHERE = setta_filtri(sel_filters, false);
                lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
                
                
                HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                	txt_vett.get("doccodefine").setMyText(valoresel.get("tabdoc_code")); 
                	settaText(txt_vett.get("doccodefine"));
                }
            }
        });
        
        // Start-document lookup. Its filters include the end date, number and group, so a start
        // past an end already chosen is not offered. Picking a row fills date, number and group
        // together.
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
                // Joins are appended to the default JOIN of ListParams("tesdoc"). The tabdoc and
                // causmag joins are needed by the doctype and causmag_typesogg filters.
                lp.JOIN = lp.JOIN + " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" + 
                        " LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
                lp.WHERE = setta_filtri(sel_filters, false);
                HashMap<String, String> valoresel = Tesdoc.lista(conn, gl.applic, "Lista Documenti", null, null, lp);
                if (valoresel.size() != 0) {
                	txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date")); 
                	txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num")); 
                	txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group")); 
                }
            }
        });
        // End-document lookup, the mirror of the start one. It is filtered by the start date,
        // number and group.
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
                lp.JOIN = lp.JOIN + " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" + 
                        " LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
                lp.WHERE = setta_filtri(sel_filters, false);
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
        		// With no subject type, or type 2, there is no customer/supplier list to open. The
        		// field only receives focus.
        		if (TESDOC_TYPE == null || TESDOC_TYPE == 2) {  
        			return;
        		}

            	ListParams lp = new ListParams("clifor");
                lp.LISTNAME = "clifor_iniz";
                lp.ORDERBY = " ORDER BY clifor_ragsoc";
                // TESDOC_TYPE is passed to the list so it shows the subject kind that matches the
                // current type.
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
            	
        		if (TESDOC_TYPE == null || TESDOC_TYPE == 2) {  
        			return;
        		}

            	ListParams lp = new ListParams("clifor");
                lp.LISTNAME = "clifor_fine";
                lp.ORDERBY = " ORDER BY clifor_ragsoc";
                HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", TESDOC_TYPE, lp);
                
                if (valoresel.size() != 0) {
                	txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
                	lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
                }
            }
        });

	    // Category lookups. A choice whose code is empty is ignored, leaving both field and label
	    // as they were. The same rule applies to the group, zone, agent, payment and carrier
	    // lookups below.
	    btn_vett.get("categ_1_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("categ_1_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("catclifor_code").isEmpty()) {
	                	txt_vett.get("categ_1_iniz").setText(valoresel.get("catclifor_code"));
	                	lbl_categ_1_iniz_des.setText(valoresel.get("catclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("categ_1_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("categ_1_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("catclifor_code").isEmpty()) {
	                	txt_vett.get("categ_1_fine").setText(valoresel.get("catclifor_code"));
	                	lbl_categ_1_fine_des.setText(valoresel.get("catclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("categ_2_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("categ_2_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("catclifor_code").isEmpty()) {
                		txt_vett.get("categ_2_iniz").setText(valoresel.get("catclifor_code"));
                		lbl_categ_2_iniz_des.setText(valoresel.get("catclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("categ_2_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("categ_2_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Catclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("catclifor_code").isEmpty()) {
	                	txt_vett.get("categ_2_fine").setText(valoresel.get("catclifor_code"));
	                	lbl_categ_2_fine_des.setText(valoresel.get("catclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("gruppo_1_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("gruppo_1_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("grpclifor_code").isEmpty()) {
	                	txt_vett.get("gruppo_1_iniz").setText(valoresel.get("grpclifor_code"));
	                	lbl_gruppo_1_iniz_des.setText(valoresel.get("grpclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("gruppo_1_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("gruppo_1_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("grpclifor_code").isEmpty()) {
	                	txt_vett.get("gruppo_1_fine").setText(valoresel.get("grpclifor_code"));
	                	lbl_gruppo_1_fine_des.setText(valoresel.get("grpclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("gruppo_2_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("gruppo_2_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("grpclifor_code").isEmpty()) {
	                	txt_vett.get("gruppo_2_iniz").setText(valoresel.get("grpclifor_code"));
	                	lbl_gruppo_2_iniz_des.setText(valoresel.get("grpclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("gruppo_2_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("gruppo_2_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Grpclifor.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("grpclifor_code").isEmpty()) {
                		txt_vett.get("gruppo_2_fine").setText(valoresel.get("grpclifor_code"));
	                	lbl_gruppo_2_fine_des.setText(valoresel.get("grpclifor_descript"));
                	}
                }
            }
        });

	    btn_vett.get("zona_1_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("zona_1_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabzone_code").isEmpty()) {
	                	txt_vett.get("zona_1_iniz").setText(valoresel.get("tabzone_code"));
	                	lbl_zona_1_iniz_des.setText(valoresel.get("tabzone_descript"));
                	}
                }
            }
        });

	    btn_vett.get("zona_1_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("zona_1_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabzone_code").isEmpty()) {
                		txt_vett.get("zona_1_fine").setText(valoresel.get("tabzone_code"));
                		lbl_zona_1_fine_des.setText(valoresel.get("tabzone_descript"));
	                }
                }
            }
        });

	    btn_vett.get("zona_2_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("zona_2_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabzone_code").isEmpty()) {
	                	txt_vett.get("zona_2_iniz").setText(valoresel.get("tabzone_code"));
	                	lbl_zona_2_iniz_des.setText(valoresel.get("tabzone_descript"));
                	}
                }
            }
        });

	    btn_vett.get("zona_2_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("zona_2_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabzone.lista(conn, gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabzone_code").isEmpty()) {
	                	txt_vett.get("zona_2_fine").setText(valoresel.get("tabzone_code"));
	                	lbl_zona_2_fine_des.setText(valoresel.get("tabzone_descript"));
                	}
                }
            }
        });

	    btn_vett.get("agenteiniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("agenteiniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);
                if (valoresel.size() != 0) {
	                if (!valoresel.get("tabage_code").isEmpty()) {
	                	txt_vett.get("agenteiniz").setText(valoresel.get("tabage_code"));
	                	lbl_agenteiniz_des.setText(valoresel.get("tabage_ragsoc"));
	                }
                }
            }
        });

	    btn_vett.get("agentefine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("agentefine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabage.lista(conn, gl.applic, "Lista degli Agenti", null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabage_code").isEmpty()) {
	                	txt_vett.get("agentefine").setText(valoresel.get("tabage_code"));
	                	lbl_agentefine_des.setText(valoresel.get("tabage_ragsoc"));
                	}
                }
            }
        });

	    btn_vett.get("pagaminiz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("pagaminiz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabpag_code").isEmpty()) {
	                	txt_vett.get("pagaminiz").setText(valoresel.get("tabpag_code"));
	                	lbl_pagaminiz_des.setText(valoresel.get("tabpag_descript"));
                	}
                }
            }
        });

	    btn_vett.get("pagamfine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("pagamfine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabpag.lista(conn, gl.applic, "Lista Condizioni di Pagamento", null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabpag_code").isEmpty()) {
	                	txt_vett.get("pagamfine").setText(valoresel.get("tabpag_code"));
	                	lbl_pagamfine_des.setText(valoresel.get("tabpag_descript"));
                	}
                }
            }
        });

	    // Destinations belong to a single customer/supplier. The list opens only when both client
	    // fields are filled with the same number. For example, 105 and 105 opens it, while 105 and
	    // 110 or an empty field does nothing.
	    btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("destin_1_iniz").requestFocusInWindow();
            	
        		if (TESDOC_TYPE != null) {
        			Integer varind_type = null;
        			// Only subject types 0 and 1 have a destination kind. Any other non-null type
        			// leaves varind_type null and ends the action before the query.
        			if (TESDOC_TYPE == 0) {
        				varind_type = 0;
        			} else if (TESDOC_TYPE == 1) {
        				varind_type = 1;
        			}         
        			if (
        					!txt_vett.get("clifor_iniz").getText().isEmpty() &&
        					!txt_vett.get("clifor_fine").getText().isEmpty() &&
        					txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())
        				) {
	                    if (varind_type == null) return;
	        			// The destination list is scoped to the client in clifor_iniz, which
	        			// equals clifor_fine at this point.
	        			HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
	        			if (valoresel.size() != 0) {
	        	        	if (!valoresel.get("varind_code").isEmpty()) {
	        	        		txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
	        	        		lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
	        	        	}
	        	        }
        			}
        		}
            }
        });

	    btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("destin_1_fine").requestFocusInWindow();
            	
        		if (TESDOC_TYPE != null) {
        			Integer varind_type = null;
        			if (TESDOC_TYPE == 0) {
        				varind_type = 0;
        			} else if (TESDOC_TYPE == 1) {
        				varind_type = 1;
        			}         
        			if (
        					!txt_vett.get("clifor_iniz").getText().isEmpty() &&
        					!txt_vett.get("clifor_fine").getText().isEmpty() &&
        					txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt())
        				) {
	                    if (varind_type == null) return;
	        			HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
	        			if (valoresel.size() != 0) {
	        	        	if (!valoresel.get("varind_code").isEmpty()) {
	        	        		txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
	        	        		lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
	        	        	}
	        	        }
        			}
        		}
            }
        });

	    // Payment-document lookup. It is restricted to tabdoc_typedoc values of 50 and above and
	    // uses its own three-column layout with a payment-type column.
	    btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("docpaginiz").requestFocusInWindow();
            
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("docpagtype");
                ListParams lp = new ListParams("tabdoc");
                lp.LISTNAME = "";
                Integer[] niCol = {90,300,100};
                lp.LARGCOLS = niCol;
                String[] nameCol = {"Codice","Descrizione","Tipo Pagamento"};
                lp.NAME_COLS = nameCol;
                String[] nameColDb = {"tabdoc_code","tabdoc_descript","tabdoc_typedoc"};
                lp.DB_COLS = nameColDb;
                // The WHERE is set literally here, so only the type threshold applies.
                lp.WHERE = " @AND tabdoc_typedoc >= 50";
                HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                	txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code")); 
                	settaText(txt_vett.get("docpaginiz"));
                }
            }
        });

	    btn_vett.get("docpagfine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("docpagfine").requestFocusInWindow();
            	                                                           
                ArrayList<String> sel_filters = new ArrayList<String>();
                sel_filters.add("docpagtype");
                ListParams lp = new ListParams("tabdoc");
                lp.LISTNAME = "";
                Integer[] niCol = {90,300,100};
                lp.LARGCOLS = niCol;
                String[] nameCol = {"Codice","Descrizione","Tipo Pagamento"};
                lp.NAME_COLS = nameCol;
                String[] nameColDb = {"tabdoc_code","tabdoc_descript","tabdoc_typedoc"};
                lp.DB_COLS = nameColDb;
                lp.WHERE = " @AND tabdoc_typedoc >= 50";
                HashMap<String, String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
                if (valoresel.size() != 0) {
                	txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code")); 
                	settaText(txt_vett.get("docpagfine"));
                }
            }
        });
	    
	    btn_vett.get("vettore_1_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("vettore_1_iniz").requestFocusInWindow();
            	// Carriers come from the general tables (program.db.generali), so no company
            	// connection is passed.
            	HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabvett_code").isEmpty()) {
	                	txt_vett.get("vettore_1_iniz").setText(valoresel.get("tabvett_code"));
	                	lbl_vettore_1_iniz_des.setText(valoresel.get("tabvett_descript"));
                	}
                }
            }
        });
	    
	    btn_vett.get("vettore_1_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("vettore_1_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabvett_code").isEmpty()) {
                		txt_vett.get("vettore_1_fine").setText(valoresel.get("tabvett_code"));
	                	lbl_vettore_1_fine_des.setText(valoresel.get("tabvett_descript"));
	                }
                }
            }
        });
	    
	    btn_vett.get("vettore_2_iniz").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("vettore_2_iniz").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabvett_code").isEmpty()) {
	                	txt_vett.get("vettore_2_iniz").setText(valoresel.get("tabvett_code"));
	                	lbl_vettore_2_iniz_des.setText(valoresel.get("tabvett_descript"));
                	}
                }
            }
        });
	    
	    btn_vett.get("vettore_2_fine").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	txt_vett.get("vettore_2_fine").requestFocusInWindow();
            	HashMap<String, String> valoresel = Tabvett.lista(gl.applic, null, null);
                if (valoresel.size() != 0) {
                	if (!valoresel.get("tabvett_code").isEmpty()) {
                		txt_vett.get("vettore_2_fine").setText(valoresel.get("tabvett_code"));
	                	lbl_vettore_2_fine_des.setText(valoresel.get("tabvett_descript"));
	                }
                }
            }
        });
	    
        // Binds each range field to its lookup button and to the toolbar's btntb_progext, so the
        // lookup can be triggered from the field as well as from the button. A new range field
        // needs its own line here.
        Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
        Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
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
        // The document table is bound to the document-functions button in the same way as the text
        // fields.
        Globs.gest_event(table,btn_funzdoc, baseform.getToolBar().btntb_progext);
    }

}
