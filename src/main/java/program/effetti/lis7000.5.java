package program.effetti;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Clifor;
import program.db.aziendali.Effett;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Varind;
import program.db.generali.Tabvett;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Report form for effects. It wires the filter fields, lookup buttons, send-mode toolbar and the
 * selection table of the third tab.
 */
public class lis7000 extends Application {

    /**
     * Used as PRG_NAME and as the program key for the popup lists, tying their saved layouts to
     * this form.
     */
    private String progname = "lis7000";
	
	/** RIFERIMENTI GESTORI DATABASE */
    public Connection conn = null;

    /** RIFERIMENTO PER EVENTO FOCUS LISTENER */
    private MyFocusListener focusListener = new MyFocusListener();

    /** ARRAY DI SUPPORTO DATI */
    private String WHERE = "";
    /**
     * A null or empty list adds no condition to the document-code lookup. Only non-empty lists
     * change the WHERE.
     */
    private ArrayList<Integer> vett_docgen_typesogg = null;
    private ArrayList<Integer> vett_docgen_typedoc = null;

    /** ELENCO LABEL DI APPOGGIO PER VISUALIZZAZIONE DESCRIZIONI */
    private MyLabel lbl_doccodefine_des = null;
    private MyLabel lbl_clifor_iniz_des = null;
    private MyLabel lbl_clifor_fine_des = null;
    private MyLabel lbl_bancadis_des = null;
    private MyLabel lbl_bancaccredsol_des = null;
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
	
	// Componenti panel table_sel
	private MyTableInput table_sel = null;
	private MyTableSelModel table_sel_model = null;
	private MyButton btn_tablesel_lis = null;

	/**
	 * The form whose toolbar, tabbed pane and focus handling are configured in settaeventi; it
	 * must be set before that runs.
	 */
	public Lis_Form baseform = null;

    /*======================================================================================
    ||                                                                               	   ||
    ||                             GESTORE EVENTI GENERALI                              ||
    ||                                                                                   ||
    =======================================================================================*/
    @Override
    public void settaeventi() {

    	// SETTA GLI EVENTI SUI COMPORNETNI
        baseform.setDatiFocus(focusListener);

        // AGGIUNGE IL CHANGE LISTENER ALLA JTABBEDPANE PER CARICARE LA TABELLA DI SELEZIONE.
        if (baseform.tabbedpane != null) {
	        baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 0) {
						
					} else if (baseform.tabbedpane.getSelectedIndex() == 1) {
						
					}
					else if (baseform.tabbedpane.getSelectedIndex() == 2) {
						// Moving to the third tab reloads the selection table with init(false),
						// while the refresh button reloads it with init(true). Tabs 0 and 1 do
						// nothing on change.
						table_sel_model.init(false);
					}
				}
			});
        }

        // AGGIUNTA DEL LISTENER AL TIPO DI SPEDIZIONE 
        cmb_vett.get("typeprintmail").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Each send mode shows only its own toolbar actions. Index 0 prints (preview,
				// print, export), index 1 sends by email, index 2 sends by WhatsApp. The resend
				// panel is visible only for the two sending modes.
				if ( cmb_vett.get("typeprintmail").getSelectedIndex() == 0 ) {   // stampa 
					baseform.getToolBar().btntb_preview.setVisible(true);
					baseform.getToolBar().btntb_print.setVisible(true);
					baseform.getToolBar().btntb_export.setVisible(true);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(false);
					Globs.setPanelCompVisible(pnl_vett.get("reinviamail"), false);
				} else if ( cmb_vett.get("typeprintmail").getSelectedIndex() == 1 ) {   // invia via email
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(true);
					baseform.getToolBar().btntb_wasend.setVisible(false);
					Globs.setPanelCompVisible(pnl_vett.get("reinviamail"), true);
				} else if ( cmb_vett.get("typeprintmail").getSelectedIndex() == 2 ) {   // invia via WhatsApp
					baseform.getToolBar().btntb_preview.setVisible(false);
					baseform.getToolBar().btntb_print.setVisible(false);
					baseform.getToolBar().btntb_export.setVisible(false);
					baseform.getToolBar().btntb_maildocs.setVisible(false);
					baseform.getToolBar().btntb_wasend.setVisible(true);
					Globs.setPanelCompVisible(pnl_vett.get("reinviamail"), true);
				}
			}
		});
        
        // AGGIUNTA DEL LISTENER AL TIPO STAMPA
        cmb_vett.get("tipostampa").addActionListener(new ActionListener() {
			// The print-type change is handled entirely by setTipoStampa.
			public void actionPerformed(ActionEvent arg0) {
				setTipoStampa();
			}
		});
        
        // Changing the effect type calls setClifor, since subject lookups, destinations and lists
        // all depend on this index.
        cmb_vett.get("effett_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setClifor();
			}
		});

        // GESTIONE TIPOEFFETTI COMBOBOX
        cmb_vett.get("tipoeffetti").addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                setGruppoEffetti();
            }
        });

        // CODICE TIPO DOCUMENTO DI PARTENZA
        btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {	// [CODE]
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("tabdoc_codefine");
				// Tabdoc rows are joined to causmag so the subject-type condition can test
				// causmag_typesogg.
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				// When document-type restrictions are present, the WHERE built by setta_filtri is
				// discarded and replaced by an OR group. For example, types 1 and 3 give " @AND
				// (tabdoc_typedoc = 1 OR tabdoc_typedoc = 3)".
				if ( vett_docgen_typedoc!=null && vett_docgen_typedoc.size() > 0 ) {
					lp.WHERE  = "";
					for ( int x=0; x < vett_docgen_typedoc.size(); x++ ) {
						// The opening parenthesis is added only before the first element, and the
						// closing one only after the last. Every other element is followed by " OR
						// ", so a single type gives " @AND (tabdoc_typedoc = 1)".
						if ( x==0 )  lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = " + vett_docgen_typedoc.get(x));
						if ( x==vett_docgen_typedoc.size()-1 )  lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				// The subject-type group is appended after the document-type group. When both
				// lists are set, the WHERE has two ANDed OR groups. When vett_docgen_typedoc is
				// null or empty, this group is added to the setta_filtri result instead.
				if ( vett_docgen_typesogg!=null && vett_docgen_typesogg.size() > 0 ) {
					for ( int x=0; x < vett_docgen_typesogg.size(); x++ ) {
						if ( x==0 )  lp.WHERE = lp.WHERE.concat(" @AND (");
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = " + vett_docgen_typesogg.get(x));
						if ( x==vett_docgen_typesogg.size()-1 )  lp.WHERE = lp.WHERE.concat(")");
						else lp.WHERE = lp.WHERE.concat(" OR ");
					}
				}
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if ( valoresel.size() != 0 ) {
					// settaText runs after setMyText so the description label and any dependent
					// state follow the chosen code, the same path taken on focus loss.
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});

        // CODICE TIPO DOCUMENTO PER FINE
        btn_vett.get("doccodefine").addActionListener(new ActionListener() {	// [CODE]
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("causmag_typesogg");
				sel_filters.add("tabdoc_codeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if ( valoresel.size() != 0 ) {
					// Unlike the starting code, this handler uses setText and fills the
					// description label straight from the selected row, without calling settaText.
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
		    		lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});
        
        // APRE LISTA DOCUMENTI INIZIO E RECUPERA ISTANZA DI DOCUMENTI
        btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {	// [CODE]
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("causmag_typesogg");
				// The start-document list is narrowed by the subject range, the code range and the
				// current end document. Its result fills date, number and group together.
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");
				ListParams lp = new ListParams("effett");
				lp.LISTNAME = "docdateiniz";
				// JOIN is appended with += so any join already set by the ListParams constructor
				// is kept.
				lp.JOIN += " LEFT JOIN tabdoc ON effett_code = tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String> valoresel = Effett.lista(conn, gl.applic, "Lista Documenti", null, null, null, null, lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("effett_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("effett_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("effett_group"));
				}
			}
		});

        // APRE LISTA DOCUMENTI FINE E RECUPERA ISTANZA DI DOCUMMENTI HEADER
        btn_vett.get("btn_docfine").addActionListener(new ActionListener() {	// [CODE]
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				// Mirror of the start list, filtered by the start document, so the chosen end is
				// consistent with it.
				sel_filters.add("effett_type");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");
				ListParams lp = new ListParams("effett");
				lp.LISTNAME = "docdatefine";
				lp.JOIN += " LEFT JOIN tabdoc ON effett_code = tabdoc_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String> valoresel = Effett.lista(conn, gl.applic, "Lista Documenti", null, null, null, null, lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("effett_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("effett_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("effett_group"));
				}
			}
		});
        
     // RECUPERA LA SCADENZA INIZIALE
        btn_vett.get("btn_effscadiniz").addActionListener(new ActionListener() {	// [CODE]
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("effscadiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				// The other end of the due-date range and the effect type narrow this list, so a
				// start date is picked consistently with the current end date.
				sel_filters.add("effscadfine");
				sel_filters.add("effett_type");
				ListParams lp = new ListParams("effett");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "btn_effscadiniz";
				lp.LARGCOLS = new Integer[]{90};
				lp.NAME_COLS = new String[]{"Scadenza"};
				lp.DB_COLS = new String[]{"effett_dtscaden"};
				lp.WHERE = setta_filtri(sel_filters);
				// Grouping by due date makes the popup list each date once, however many
				// instalments share it. Newest dates are listed first.
				lp.GROUPBY = " GROUP BY effett_dtscaden";
				lp.ORDERBY = " ORDER BY effett_dtscaden DESC";
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, "effett", lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("effscadiniz").setMyText(valoresel.get("effett_dtscaden"));
				}
			}
		});

        
     // RECUPERA LA SCADENZA FINE
        btn_vett.get("btn_effscadfine").addActionListener(new ActionListener() {	// [CODE]
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("effscadfine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("effscadiniz");
				sel_filters.add("effett_type");
				ListParams lp = new ListParams("effett");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "btn_effscadfine";
				lp.LARGCOLS = new Integer[]{90};
				lp.NAME_COLS = new String[]{"Scadenza"};
				lp.DB_COLS = new String[]{"effett_dtscaden"};
				lp.WHERE = setta_filtri(sel_filters);
				lp.GROUPBY = " GROUP BY effett_dtscaden";
				lp.ORDERBY = " ORDER BY effett_dtscaden DESC";
				HashMap<String,String> valoresel = Popup_Lista.showDialog(conn, progname, "effett", lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("effscadfine").setMyText(valoresel.get("effett_dtscaden"));
				}
			}
		});

        
        // CODICE CLIFOR PARTENZA
    	Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_iniz"), cmb_vett.get("effett_type"), txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), 0, lbl_clifor_iniz_des);

    	// CODICE CLIFOR FINALE
    	Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_fine"), cmb_vett.get("effett_type"), txt_vett.get("clifor_fine"), txt_vett.get("clifor_iniz"), 0, lbl_clifor_fine_des);

    	// CODICE BANCA ANTICIPO SBF
    	Banchecc.btnrecord_obj(conn, gl.applic, btn_vett.get("effett_bancadis"), txt_vett.get("effett_bancadis"), null, null, lbl_bancadis_des);

    	// CODICE BANCA ACCREDITO SOLUZIONE
    	Banchecc.btnrecord_obj(conn, gl.applic, btn_vett.get("bancaccredsol"), txt_vett.get("bancaccredsol"), null, null, lbl_bancaccredsol_des);

    	// CODICE PAGAMENTO DA
        btn_vett.get("docpaginiz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpaginiz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("doctype");
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90, 300, 170};
				lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				// Only tabdoc rows with typedoc 50 or above are offered here. The doctype filter
				// prepared above is not used, because WHERE is set directly.
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("docpaginiz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpaginiz"));
				}
			}
		});

     // CODICE PAGAMENTO FINO
        btn_vett.get("docpagfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docpagfine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<>();
				sel_filters.add("doctype");
				ListParams lp = new ListParams("tabdoc");
				lp.LISTNAME = "";
				lp.LARGCOLS = new Integer[]{90, 300, 170};
				lp.NAME_COLS = new String[]{"Codice", "Descrizione", "Tipo Pagamento"};
				lp.DB_COLS = new String[]{"tabdoc_code", "tabdoc_descript", "tabdoc_typedoc_desc"};
				lp.QUERY_COLS = "*, " + ConvColumn.convQueryCol("tabdoc_typedoc", "tabdoc_typedoc_desc");
				lp.WHERE = " @AND tabdoc_typedoc >= 50";
				HashMap<String,String> valoresel = Tabdoc.lista(conn, gl.applic, "Lista", lp);
				if ( valoresel.size() != 0 ) {
					txt_vett.get("docpagfine").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("docpagfine"));
				}
			}
		});

        // VETTORE
    	Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_iniz"), txt_vett.get("vettore_1_fine"), 0, lbl_vettore_1_iniz_des);

    	// CODICE VETTORE 
    	Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_fine"), txt_vett.get("vettore_1_iniz"), 1, lbl_vettore_1_fine_des);
        
    	// VETTORE 2
    	Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_iniz"), txt_vett.get("vettore_2_fine"), 0, lbl_vettore_2_iniz_des);

    	// CODICE VETTORE 2
    	Tabvett.btnrecord_obj(gl.applic, btn_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_fine"), txt_vett.get("vettore_2_iniz"), 1, lbl_vettore_2_fine_des);

    	//ANNO E NUMERO DISTINTA 
        btn_vett.get("annodist").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("annodist").requestFocusInWindow();
				MyHashMap params = new MyHashMap();
				params.put("effett_type", cmb_vett.get("effett_type").getSelectedIndex());
				// A null result leaves both year and number unchanged. The current effett_type
				// index is passed so the list matches the selected type.
				MyHashMap values = Popup_DistList.showDialog(conn, gl, params);
				if ( values != null ) {
					txt_vett.get("numdist").setMyText(values.getString("effett_distinta"));
					txt_vett.get("annodist").setMyText(values.getString("effett_annodistinta"));
				}
			}
		});

        // FLUSSO TELEMATICO
        btn_vett.get("dtflusso").addActionListener(new ActionListener() {
			// The flow-date button starts gen_telematico rather than opening a lookup list.
			public void actionPerformed(ActionEvent arg0) {
				gen_telematico();
			}
		});

		// CATEGORIA  1 DA .....  a.......
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_iniz"), txt_vett.get("categ_1_iniz"), txt_vett.get("categ_1_fine"), 0, lbl_categ_1_iniz_des);
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_1_fine"), txt_vett.get("categ_1_fine"), txt_vett.get("categ_1_iniz"), 1, lbl_categ_1_fine_des);

		// CATEGORIA 2 DA .....  a.......
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_iniz"), txt_vett.get("categ_2_iniz"), txt_vett.get("categ_2_fine"), 0, lbl_categ_2_iniz_des);
        Catclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("categ_2_fine"), txt_vett.get("categ_2_fine"), txt_vett.get("categ_2_iniz"), 1, lbl_categ_2_fine_des);
    
		// GRUPPO ANAGRAFICO 1 DA .....  a.......
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_iniz"), txt_vett.get("gruppo_1_fine"), 0, lbl_gruppo_1_iniz_des);
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_fine"), txt_vett.get("gruppo_1_iniz"), 1, lbl_gruppo_1_fine_des);

		// GRUPPO ANAGRAFICO 2 DA .....  a.......
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_iniz"), txt_vett.get("gruppo_2_fine"), 0, lbl_gruppo_2_iniz_des);
        Grpclifor.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_fine"), txt_vett.get("gruppo_2_iniz"), 1, lbl_gruppo_2_fine_des);

		// ZONA 1 DA .....  a.......
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_iniz"), txt_vett.get("zona_1_iniz"), txt_vett.get("zona_1_fine"), 0, lbl_zona_1_iniz_des);
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_1_fine"), txt_vett.get("zona_1_fine"), txt_vett.get("zona_1_iniz"), 1, lbl_zona_1_fine_des);

		// ZONA 2 DA .....  a.......
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_iniz"), txt_vett.get("zona_2_iniz"), txt_vett.get("zona_2_fine"), 0, lbl_zona_2_iniz_des);
        Tabzone.btnrecord_obj(conn, gl.applic, btn_vett.get("zona_2_fine"), txt_vett.get("zona_2_fine"), txt_vett.get("zona_2_iniz"), 1, lbl_zona_2_fine_des);

		// CODICE AGENTE PARTENZA
        Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agenteiniz"), txt_vett.get("agenteiniz"), txt_vett.get("agentefine"), 0, lbl_agenteiniz_des);
    
		// CODICE AGENTE ARRIVO
        Tabage.btnrecord_obj(conn, gl.applic, btn_vett.get("agentefine"), txt_vett.get("agentefine"), txt_vett.get("agenteiniz"), 1, lbl_agentefine_des);

		// CODICE PAGAMENTO PARTENZA
        Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagaminiz"), txt_vett.get("pagaminiz"), txt_vett.get("pagamfine"), 0, lbl_pagaminiz_des);

		// CODICE PAGAMENTO ARRIVO
        Tabpag.btnrecord_obj(conn, gl.applic, btn_vett.get("pagamfine"), txt_vett.get("pagamfine"), txt_vett.get("pagaminiz"), 1, lbl_pagamfine_des);

        // CODICE VARIABILE DA
        btn_vett.get("destin_1_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_iniz").requestFocusInWindow();
				// Destination codes belong to a single subject. The lookup runs only when both
				// subject fields are filled and hold the same code; otherwise the button does
				// nothing.
				if ( txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() || !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()) ) return;
				Integer varind_type = null;
				// The varind type follows the effett_type index directly. Only indexes 0 and 1 are
				// handled, and any other selection leaves varind_type null and returns without
				// opening the list.
				if ( cmb_vett.get("effett_type").getSelectedIndex() == 0 )  varind_type = 0; 
				else if ( cmb_vett.get("effett_type").getSelectedIndex() == 1 )  varind_type = 1; 
				if ( varind_type == null )  return;
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if ( valoresel.size() != 0 ) {
					// A row with an empty varind_code leaves both the field and the description
					// label unchanged.
					if (!valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_iniz").setText(valoresel.get("varind_code"));
			    		lbl_destin_1_iniz_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});

        // CODICE VARIABILE A
        btn_vett.get("destin_1_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("destin_1_fine").requestFocusInWindow();
				// Same rule as the starting destination: the subject range must be a single code
				// before destinations can be listed.
				if ( txt_vett.get("clifor_iniz").getText().isEmpty() || txt_vett.get("clifor_fine").getText().isEmpty() || !txt_vett.get("clifor_iniz").getInt().equals(txt_vett.get("clifor_fine").getInt()) ) return;
				Integer varind_type = null;
				if ( cmb_vett.get("effett_type").getSelectedIndex() == 0 )  varind_type = 0; 
				else if ( cmb_vett.get("effett_type").getSelectedIndex() == 1 )  varind_type = 1; 
				if ( varind_type == null )  return;
				HashMap<String, String> valoresel = Varind.lista(conn, gl.applic, null, varind_type, txt_vett.get("clifor_iniz").getInt(), null);
				if ( valoresel.size() != 0 ) {
					if (!valoresel.get("varind_code").isEmpty()) {
						txt_vett.get("destin_1_fine").setText(valoresel.get("varind_code"));
			    		lbl_destin_1_fine_des.setText(valoresel.get("varind_ragsoc"));
					}
				}
			}
		});
        
        // Table event
        table_sel.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent arg0) { 
			}
			public void mouseReleased(MouseEvent arg0) { 
			}
			public void mouseEntered(MouseEvent e) { 
			}
			public void mouseExited(MouseEvent e) { 
			}
			public void mouseClicked(MouseEvent e) {
				if ( e.getClickCount() == 2 ) {
					int rowsel = table_sel.getSelectedRow();
					// A double click with no selected row is ignored. Otherwise the list button
					// runs, and repeats its own row checks.
					if ( rowsel == -1 ) return;
					btn_tablesel_lis.doClick();
				}
			}
		});

        // Lista aperta da table_sel
        btn_tablesel_lis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An empty table or no selection does nothing. Several selected rows give a
				// warning, because the list is built for exactly one subject.
				if (table_sel.getRowCount() == 0 || table_sel.getSelectedRow() == -1) return;
				int[] selrows = table_sel.getSelectedRows();
				if (selrows.length > 1) {
					Globs.mexbox(context, "Attenzione", "Selezionare solo una riga!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				ListParams lp = new ListParams("effett");
				// The title and the cliforcode filter are both read from the single selected row.
				// Changing the selection rules must keep selrows[0] valid.
				lp.TITOLO = "Lista rate soggetto " + table_sel_model.getRowAt(selrows[0]).getInt("clifor_code") + " - " + table_sel_model.getRowAt(selrows[0]).getString("clifor_ragsoc");
				lp.LARGCOLS = new Integer[]{90, 80, 120, 130, 100, 90, 90, 100};
				lp.NAME_COLS = new String[]{"Scadenza", "Numero rata", "Importo Rata", "Importo Documento", "Riferimento", "Data", "Numero", "Alfa"};
				lp.DB_COLS = new String[]{
					"effett_dtscaden",
					"effett_numrata",
					"effett_imprata",
					"effett_impdoc",
					"effett_rifdoccode",
					"effett_rifdocdate",
					"effett_rifdocnum",
					"effett_rifdocgroup"
				};
				// The instalments are limited to the current effect type and the selected subject,
				// newest due date first and then highest instalment number.
				lp.WHERE += " @AND effett_type = " + cmb_vett.get("effett_type").getSelectedIndex();
				lp.WHERE += " @AND effett_cliforcode = " + table_sel_model.getRowAt(selrows[0]).getInt("clifor_code");
				lp.ORDERBY = " ORDER BY effett_dtscaden DESC, effett_numrata DESC";
				Popup_Lista.showDialog(conn, progname, "effett", lp);
		}});

        // Selezione di tutti i record
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The select-all checkbox state is passed as is, so unchecking it deselects every
				// document.
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});

		// Aggiornamento lista effetti distinte
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				table_sel_model.init(true);
			}
		});
		
		// GESTIONE EVENTI DEI TESTFIELD E BUTTON
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodeiniz"), btn_vett.get("doccodeiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"), btn_vett.get("doccodefine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpaginiz"), btn_vett.get("docpaginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("docpagfine"), btn_vett.get("docpagfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("effett_bancadis"), btn_vett.get("effett_bancadis"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("bancaccredsol"), btn_vett.get("bancaccredsol"), baseform.getToolBar().btntb_progext);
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

	// FOCUS LISTENER PER TESTFIELD
    class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			// Losing focus always calls settaText on the field, so typed codes get their
			// description refreshed exactly as codes chosen from a list.
			settaText(arg0.getComponent());
		}
    }

}
