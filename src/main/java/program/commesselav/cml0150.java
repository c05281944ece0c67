package program.commesselav;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.generali.Parapps;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.magazzino.Gest_Mag;
import program.provvigioni.Gest_Provv;

public class cml0150 extends Application {
    
    private static final long serialVersionUID = 1L;

    private String progname = "cml0150";
    
    public Connection conn = null;
	
	private Connection temp_conn = null;
	
	private Statement st = null;
	
	private MyFocusListener focusListener = new MyFocusListener();    

    private ArrayList<Integer> vett_docgen_typesogg = null;
    
    private ArrayList<Integer> vett_docorig_typesogg = null;
    
    private ArrayList<Integer> vett_docgen_typedoc = null;
    
    private ArrayList<Integer> vett_docorig_typedoc = null;
    
    private String WHERE = Globs.DEF_STRING;
    
    private String OLD_WHERE = Globs.DEF_STRING;
    
    private String DESC_CLIFOR = "Soggetto";
    
    private String TESDOC_CODE = Globs.DEF_STRING;
    
    private Integer TESDOC_TYPE = 0;
    
    private String save_dtdocdest = Globs.DEF_STRING;
    
    private Integer SAVE_CLIFORINIZ = 0;
    
    private Integer SAVE_CLIFORFINE = 0;
    
    private ArrayList<MyHashMap> vett_tesdoc_print = null;
    
    private MyHashMap numdocs = null;
    
    /* PULSANTI */
    private MyButton btntbpers_gendoc = null;
    
    /* Descrizioni */
    private MyLabel lbl_codedocdest_des = null;
    private MyLabel lbl_cliforiniz_des = null;
    private MyLabel lbl_cliforfine_des = null;
    private MyLabel lbl_codedocorig_des = null;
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
    
    /* Tabella documenti */
    private MyTableInput table = null;
    private MyTableModel table_model = null;
    private MyTableInputColumns table_model_col = null;
    
    /* Conteggio lista */
    private MyLabel lbl_countlista = null;
    
    /* Combo */
    private String[] ORDERBY_ITEMS = {"Nessun Ordinamento", "Codice soggetto", "Ragione sociale"};
    private String[] TYPEFATTEL_ITEMS = {"Tutti i documenti", "Documenti Standard", "Documenti per Fattura Elettronica"};

    public Lis_Form baseform = null;

    private Print_Export export = null;
    
    private Gest_Mag gestmag = null;

    private Gest_Cont gestcon = null;
    
    private Gest_Eff gesteff = null;
 
    private Gest_Provv gestprovv = null;
	           	
	/**
	 * Builds the four handlers on the current connection and TESDOC_CODE. If a check fails, all
	 * four are set back to null, so callers must test them for null before use.
	 */
	private void setGestClass() {
		this.gesteff = new Gest_Eff(conn, context, gl.applic);
		this.gestprovv = new Gest_Provv(conn, context, gl.applic);
		this.gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
		this.gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
		// The accounting causal is taken from the document table only when the document exists.
		// Otherwise gestcon keeps whatever its constructor set.
		if (gestmag.tabdoc != null) {
			gestcon.setCauscon(gestmag.tabdoc.getString("tabdoc_codecauscon"));
		}
		// An empty TESDOC_CODE is allowed to pass here. Only a non-empty code with no matching
		// document is rejected.
		if (!TESDOC_CODE.isEmpty() && gestmag.tabdoc == null) {
			if (this.txt_vett.get("codedocdest") != null) {
				this.txt_vett.get("codedocdest").requestFocusInWindow();
			}
			Globs.mexbox(context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			this.gesteff = null;
			this.gestprovv = null;
			this.gestcon = null;
			this.gestmag = null;
			return;
		}
		// The type checks run only when both tabdoc and causmag exist and the matching
		// allowed-list is non-empty. A null or empty list accepts any type.
		if (gestmag.tabdoc != null 
		    && gestmag.causmag != null
		    && ((this.vett_docgen_typedoc != null && this.vett_docgen_typedoc.size() > 0 && !this.vett_docgen_typedoc.contains(gestmag.tabdoc.getInt("tabdoc_typedoc")))
		    || (this.vett_docgen_typesogg != null && this.vett_docgen_typesogg.size() > 0 && !this.vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg"))))) {
			if (this.txt_vett.get("codedocdest") != null) {
				this.txt_vett.get("codedocdest").requestFocusInWindow();
			}
			Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
			this.gesteff = null;
			this.gestprovv = null;
			this.gestcon = null;
			this.gestmag = null;
			return;
		}
		// When causmag is null, TESDOC_TYPE keeps its previous value, and so does the label chosen
		// below.
		if (this.gestmag.causmag != null) {
		    this.TESDOC_TYPE = this.gestmag.causmag.getInt("causmag_typesogg");
		}
		if (this.TESDOC_TYPE == Clifor.TYPE_FOR) {
			this.DESC_CLIFOR = "Fornitore";
		} else if (this.TESDOC_TYPE == Clifor.TYPE_CLI) {
			this.DESC_CLIFOR = "Cliente";
		} else {
			this.DESC_CLIFOR = "Soggetto";
		}
        
        this.setPardocAbil();
		
	}
	
    /**
     * Each pardoc_abil* flag maps to a panel state. A value of 0 means shown and editable only
     * while baseform.stato_dati is true. A value of 1 means shown but read-only. A value of 2
     * means hidden. Any other value reuses the visible/enabled pair left by the flag before it, or
     * true/true for the first flag.
     */
    private void setPardocAbil() {
    	if (gestmag.tabdoc == null || gestmag.pardoc == null || gestmag.causmag == null) {
			return;
		}
    	boolean visible = true;
    	boolean enabled = true;
    	if (gestmag.pardoc.getInt("pardoc_abilregcon") == 0) {
    		visible = true;
    		enabled = baseform.stato_dati;
    	} else if (gestmag.pardoc.getInt("pardoc_abilregcon") == 1) {
    		visible = true;
    		enabled = false;
		} else if (gestmag.pardoc.getInt("pardoc_abilregcon") == 2) {
    		visible = false;
    		enabled = true;
		}
    	pnl_vett.get("pnl_regcon").setVisible(visible);
    	Globs.setPanelCompEnabled(pnl_vett.get("pnl_regcon"), enabled);
    	if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 0) {
    		visible = true;
    		enabled = baseform.stato_dati;
    	} else if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 1) {
    		visible = true;
    		enabled = false;
		} else if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 2) {
    		visible = false;
    		enabled = true;
		}
    	pnl_vett.get("dtcompetenza").setVisible(visible);
    	Globs.setPanelCompEnabled(pnl_vett.get("dtcompetenza"), enabled);
    	if (gestmag.pardoc.getInt("pardoc_abildtdecpag") == 0) {
    		visible = true;
    		enabled = baseform.stato_dati;
    	} else if (gestmag.pardoc.getInt("pardoc_abildtdecpag") == 1) {
    		visible = true;
    		enabled = false;
		} else if (gestmag.pardoc.getInt("pardoc_abildtdecpag") == 2) {
    		visible = false;
    		enabled = true;
		}
    	pnl_vett.get("dtdecpag").setVisible(visible);
    	Globs.setPanelCompEnabled(pnl_vett.get("dtdecpag"), enabled);
    	if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 0) {
    		visible = true;
    		enabled = baseform.stato_dati;
    	} else if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 1) {
    		visible = true;
    		enabled = false;
		} else if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 2) {
    		visible = false;
    		enabled = true;
		}
    	pnl_vett.get("pnl_ivamov").setVisible(visible);
    	Globs.setPanelCompEnabled(pnl_vett.get("pnl_ivamov"), enabled);
    	// The VAT register code is never typed by hand here; aggiorna_numprot fills it.
    	txt_vett.get("codregivadocdest").setEditable(false);
    	if (gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 0) {
    		visible = true;
    		enabled = baseform.stato_dati;
    	} else if (gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 1) {
    		visible = true;
    		enabled = false;
		} else if (gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 2) {
    		visible = false;
    		enabled = true;
		}
    	lbl_vett.get("groupdocdest").setVisible(visible);
    	txt_vett.get("groupdocdest").setVisible(visible);
    	txt_vett.get("groupdocdest").setEnabled(enabled);
    	Globs.setPanelCompEnabled(pnl_vett.get("groupdocdest"), enabled);
		// Hiding panels can leave the selected tab disabled. In that case selection moves to the
		// first enabled tab. If none is enabled, the selection stays where it was.
		if (!baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex())) {
			for (int count_tabs = 0; count_tabs < baseform.tabbedpane.getTabCount(); count_tabs++) {
				if (baseform.tabbedpane.isEnabledAt(count_tabs)) {
				    baseform.tabbedpane.setSelectedIndex(count_tabs);
					break;	
				}
			}
		}    	
	}
	
	/**
	 * Applies per-document defaults. The toolbar layout is always reset first, so a document
	 * without a layout list shows NO_LAYOUT rather than the previous document's layout.
	 */
	private void setPardocObjects() {
		if (gestmag == null || gestmag.pardoc == null) {
			return;
		}
		
		// Gestione codice doccorrelativo
		if (!gestmag.pardoc.getString("pardoc_doccorrelcode").isEmpty()) {
			this.txt_vett.get("codedocorig").setText(gestmag.pardoc.getString("pardoc_doccorrelcode"));
			this.settaText(null);
		}
		
		// Gestione layout di stampa da associare
		if (baseform != null && baseform.getToolBar() != null) {
			baseform.getToolBar().coordi_code = "";
			baseform.getToolBar().coordi_progr = "";
			baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
		}
		if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
			// The list is "~"-separated, and each entry is "code" or "code-progr". With limit -1,
			// empty trailing entries are kept, so vett_layouts always has at least one element.
			String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
			if (vett_layouts != null && vett_layouts.length > 0) {				
				// Verifica se è presente un layout associato al documento di destinazione
                boolean exist_parapps = false;
                // The preferred layout is looked up per application and destination document code.
                MyHashMap parapps = Parapps.findrecord(gl.applic+"-"+this.txt_vett.get("codedocdest").getText());
				if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
					// Controlla se il layout è presente nel vettore di quelli utilizzati
					for (int x = 0; x < vett_layouts.length; x++) {
		                String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
		                if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
		            		exist_parapps = true;
		            		break;
		                }
					}
					// A preferred layout found in the list is used with an empty progr. If it is
					// not in the list, the block below overwrites it with the first entry.
					baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
				}
				// Se il layout associato non è nella lista, usa il primo layout della lista
				if (!exist_parapps) {
	                String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
	                baseform.getToolBar().coordi_code = tmp_layouts_key[0];
	                baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
	                if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
		                	baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
				    }
				}
				ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr);
				// If the exact code/progr pair is missing, the lookup is retried on the code alone
				// before the description falls back to STR_NODATA.
				if (coordi == null) {
				    coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, null);
				}
				baseform.getToolBar().coordi_desc = Globs.STR_NODATA;
				if (coordi != null) {
				    try {
					    baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
					    coordi.close();
				    } catch (SQLException e) {
					    e.printStackTrace();
				    }
				}
				baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");
			}
		}
		
	}
        		
	/**
	 * Proposes the document number and, for documents that post to accounting, the VAT register
	 * number. The document protocol is read at the document date; the VAT protocol is read at the
	 * registration date.
	 */
	private void aggiorna_numprot() {
		if (gestmag == null || gestmag.tabdoc == null) {
			return;
		}
		// Aggiorna n. protocollo
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), 
		                                            Globs.getCampoData(1, this.txt_vett.get("dtdocdest").getDateDB()),
		                                            gestmag.tabdoc.getString("tabdoc_code"));
        // A protocol with tabprot_typenum 2, or a hidden number field, leaves the number field as
        // the user left it.
        if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2) && this.txt_vett.get("numdocdest").isVisible()) {
		    this.txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
        }
        // Default used when no VAT protocol row is found.
        Integer numregiva = 1;
        if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab") && gestcon != null) {
            if (gestcon.causcon == null) {
        		Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
        		return;
        	}
            if (gestcon.tabregiva != null) {
	            String codregiva = gestcon.causcon.getString("causcon_codregiva");
	            // A register code already typed by the user takes precedence over the causal's
	            // default.
	            if (this.txt_vett.get("codregivadocdest").getText().isEmpty()) {
	                this.txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
	            } else {
	            	codregiva = this.txt_vett.get("codregivadocdest").getText();
	            }
	            gestcon.setTabregiva(codregiva);
	            // For deferred-VAT registers, the VAT date is the document date moved forward by
	            // one month when azienda_liqiva is 0, or by three months when it is 1. For
	            // example, the 15th of March becomes the 15th of April or the 15th of June. Other
	            // values leave the date unchanged.
	            if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
	            	Calendar tmpdate = Globs.chartocalendar(this.txt_vett.get("dtdocdest").getDateDB());
	            	if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
	            		tmpdate.add(Calendar.MONTH, 1);
	            	} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
	            		tmpdate.add(Calendar.MONTH, 3);
	            	}
	            	if (this.txt_vett.get("dtregivadocdest").isVisible()) {
	            		this.txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
	            	}
	            }
		        String protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
		        // Document type 7 draws from the register's second protocol (tabregiva_protncred)
		        // instead of the invoice one.
		        if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
		        	protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
		        }
		        if (protregiva.isEmpty()) {
		    		Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
		    		return;
		        }
		    	tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, 
		                                          Globs.getCampoData(1, this.txt_vett.get("dtregdocdest").getDateDB()), codregiva);
	            if (tabprot != null) {
		            numregiva = tabprot.getInt("tabprot_currprotint");
	            }
	            // If the proposed number is already taken for that register and date, it is
	            // replaced by the value getLastNumIvamov returns.
	            if (!Gest_Cont.getNumIvaLibero(conn, codregiva, this.txt_vett.get("dtregdocdest").getDateDB(), numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
	            	numregiva = Gest_Cont.getLastNumIvamov(conn, codregiva, this.txt_vett.get("dtregdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
	            }
	            this.txt_vett.get("numivadocdest").setText(numregiva.toString());
            }
        }
	}
		
	/**
	 * When "all documents" is ticked, the table is disabled so the full selection cannot be
	 * changed by hand.
	 */
	public void setAllDocs(boolean state) {
		this.chk_vett.get("alldocs").setSelected(state);
    	table.setEnabled(!this.chk_vett.get("alldocs").isSelected());
    	// An empty table has to stop here, because setRowSelectionInterval(0, -1) would throw.
    	if (table.getRowCount() <= 0) {
    		return;
    	}
    	if (this.chk_vett.get("alldocs").isSelected()) {
			// Seleziona tutte le righe
			table.setRowSelectionInterval(0, table.getRowCount()-1);
		} else {
			// Deseleziona tutte le righe
			table.clearSelection();
		}
	}	
	
    /**
     * The temporary connection is released only when the first stampaprouff option is selected.
     * With other options, temp_conn stays open.
     */
    public void annulla_documenti() {
		if (this.cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
			Globs.DB.disconnetti(temp_conn, false);
		}
    }
	
}
