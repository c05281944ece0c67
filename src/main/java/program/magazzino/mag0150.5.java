package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

@SuppressWarnings("serial")
public class mag0150 extends Application {
	
	private String progname = "mag0150";

	public Connection conn = null;
	private Connection temp_conn = null;
	
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docorig_typesogg = null;

	private ArrayList<Integer> vett_docgen_typedoc = null;
	private ArrayList<Integer> vett_docorig_typedoc = null;

	private String save_dtdocdest = Globs.DEF_STRING;

	private MyTableInput table = null;

	public Lis_Form baseform = null;
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	
	/**
	 * Each pardoc_abil* flag drives one section: 0 means visible and editable only while
	 * baseform.stato_dati is true, 1 means visible and read-only, and 2 means hidden. Any other
	 * value reuses the visible/enabled pair left by the section before it.
	 */
	private void setPardocAbil() 
	{
		if (gestmag.tabdoc == null || gestmag.pardoc == null || gestmag.causmag == null) {
			return;
		}
		
		boolean visible = true;
		boolean enabled = true;
		
		// sezione sulla registrazione contabile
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

		// sezione sulla data di competenza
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
		
		// sezione di abilitazione della data decorrenza pagamento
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
		
		// sezione di abilitazione del protocollo iva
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
		// The VAT register code stays non-editable whatever the protocol flag says.
		txt_vett.get("codregivadocdest").setEditable(false);
		
		// sezione di abilitazione del gruppo documenti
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
		
		// se la scheda corrente è disabilitata seleziono la prima abilitata
		if (!baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex())) {
			for (int count_tabs = 0; count_tabs < baseform.tabbedpane.getTabCount(); count_tabs++) {
				if (baseform.tabbedpane.isEnabledAt(count_tabs)) {					
					baseform.tabbedpane.setSelectedIndex(count_tabs);
					return;
				}
			}	
		}
	}

	/**
	 * Does nothing until a pardoc record is loaded.
	 */
	private void setPardocObjects() {
		if (gestmag == null || gestmag.pardoc == null) {
			return;
		}
		
		if (!gestmag.pardoc.getString("pardoc_doccorrelcode").isEmpty()){
			txt_vett.get("codedocorig").setMyText(gestmag.pardoc.getString("pardoc_doccorrelcode"));
			settaText(txt_vett.get("codedocorig"));					
		}

		// Reset first so a document with no layout list leaves the toolbar showing NO_LAYOUT
		// rather than the previous document's layout.
		if (baseform != null && baseform.getToolBar() != null) {
			baseform.getToolBar().coordi_code = "";
			baseform.getToolBar().coordi_progr = "";
			baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
		}
		
		if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
			// The layout list is separated by "~", and each entry may be "code-sequence"; limit -1
			// keeps empty trailing parts.
			String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
			if (vett_layouts != null && vett_layouts.length > 0) {
				boolean exist_parapps = false;
				MyHashMap parapps = Parapps.findrecord(gl.applic + "-" + txt_vett.get("codedocdest").getText());
				// A layout saved in Parapps for this application and destination document is used
				// as long as it appears in the document's layout list; if not, the first listed
				// layout replaces it.
				if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
					for (int x = 0; x < vett_layouts.length; x++) {
						String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
						if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
							exist_parapps = true;
							break;
						}
					}
					// Written even when no match is found; the block below then overwrites it with
					// the first listed layout.
					baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
				}
				if (!exist_parapps) {
					String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
					baseform.getToolBar().coordi_code = tmp_layouts_key[0];
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
					if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
						baseform.getToolBar().coordi_progr = tmp_layouts_key[1];	
					}
				}
				
				ResultSet coordi = Coordi.findtestata(this.conn, 
						baseform.getToolBar().coordi_code, 
						baseform.getToolBar().coordi_progr);
				// The lookup is repeated without the sequence number, since a layout may exist
				// only under its code.
				if (coordi == null) {	// provo senza utilizzare il progressivo in quato magari non c'è nulla
					coordi = Coordi.findtestata(this.conn, 
							baseform.getToolBar().coordi_code,
							null);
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
				baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + 
						" - " + baseform.getToolBar().coordi_desc + "</html>");
			}
		}
		
	}
	
	/**
	 * Recomputes the internal document number from the protocol for the year of the destination
	 * date, then the VAT register number when pardoc_flagcontab is set.
	 */
	private void aggiorna_numprot() {
		if (gestmag == null || gestmag.tabdoc == null) {
			return;
		}
		
		// recupero il progressivo del protoccollo interno
		MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, 
				this.conn,
				this.progname,
				gestmag.tabdoc.getString("tabdoc_codeprot"),
				Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), 
				gestmag.tabdoc.getString("tabdoc_code"));
		
		if (tabprot != null) {
			
			// Numbering types 0, 1 and 3 restore the stored protocol; type 2 only enables manual
			// entry of number and group, and any other value changes nothing.
			if ( ! tabprot.getInt("tabprot_typenum").equals(0) &&
				 ! tabprot.getInt("tabprot_typenum").equals(3) &&
				 ! tabprot.getInt("tabprot_typenum").equals(1)) {
				if (tabprot.getInt("tabprot_typenum").equals(2)) {
					txt_vett.get("numdocdest").setEnabled(true);					
					txt_vett.get("groupdocdest").setEnabled(true);					
				}
			
			} else {
				// Type 1 keeps the number read-only; types 0 and 3 let the user edit it.
				if (tabprot.getInt("tabprot_typenum").equals(1)) {
					txt_vett.get("numdocdest").setEnabled(false);
				} else {
					txt_vett.get("numdocdest").setEnabled(true);
				}
				// ripristino il numero di protocollo
				txt_vett.get("groupdocdest").setEnabled(false);
				// An empty number field takes the current protocol value; a number already typed
				// is kept, and getProtAlfa is only called so the protocol fields match it.
				if (txt_vett.get("numdocdest").getText().isEmpty()) {
					txt_vett.get("numdocdest").setText(tabprot.getString("tabprot_currprotint"));
				} else {
					// invoco il metodo per estrarre il protocollo alfanumerico in modo da inizializzare i campi di gestione
					Tabprot.getProtAlfa(tabprot, txt_vett.get("numdocdest").getInt(), gestmag.tabdoc.getString("tabdoc_code"));
				}
				
				txt_vett.get("groupdocdest").setText(tabprot.getString("tabprot_currprotstr"));
			}
		}
		
		// recupero il progressivo del registro IVA se abilitato !!!
		Integer numregiva = 1; // inizializzo sempre
		
		if (gestmag != null && gestmag.pardoc != null && 
				gestmag.pardoc.getBoolean("pardoc_flagcontab") && gestcon != null) {
			
			// controllo la causale contabile (esiste ?)
			if (gestcon.causcon == null) {
				Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			if (gestcon.tabregiva != null) {
				String codregiva = gestcon.causcon.getString("causcon_codregiva");
				// A register code already in the field wins over the one from the accounting
				// cause; an empty field takes the cause's code.
				if (txt_vett.get("codregivadocdest").getText().isEmpty()) {
					txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
				} else {
					codregiva = txt_vett.get("codregivadocdest").getText();
				}
				
				// ricalcola il registro iva
				gestcon.setTabregiva(codregiva);
				
				// sezione per l'eventuale liquidazione iva
				if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
					Calendar tmpdate = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
					if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
						tmpdate.add(Calendar.MONTH, 1);
					} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
						tmpdate.add(Calendar.MONTH, 3);
					}
					if (txt_vett.get("dtregivadocdest").isVisible()) {
						txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate, 
								Globs.DATE_DBS, Globs.TYPE_DATE));
					}
				}

				String protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
				// Type 7 uses the register's second protocol (protncred) instead of the invoice
				// one.
				if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
					protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
				}
				
				if (protregiva.isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
					return;
				}

				// recupero il progressivo del protocollo del registro iva
				tabprot = Tabprot.getLastCurrProt(this.context, 
						this.conn,
						this.gl.applic,
						protregiva,			
						Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()),
						null);

				if (tabprot != null) {
					numregiva = tabprot.getInt("tabprot_currprotint");
				}
				
				// provo a vedere il primo numero libero lo prendo
				if (!Gest_Cont.getNumIvaLibero(this.conn, codregiva, txt_vett.get("dtregdocdest").getDateDB(), numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
					numregiva = Gest_Cont.getLastNumIvamov(this.conn, codregiva, txt_vett.get("dtregdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
				}
				
				txt_vett.get("numivadocdest").setText(numregiva.toString());
			}
		}
		
	}
	
	/**
	 * With alldocs checked the table is disabled and every row is selected; unchecking re-enables
	 * the table and clears the selection. An empty table only changes the enabled state.
	 */
	public void setAllDocs(boolean state) {
		chk_vett.get("alldocs").setSelected(state);
		table.setEnabled(! chk_vett.get("alldocs").isSelected());
		
		if (table.getRowCount() <= 0) {
			return;
		}
		if (chk_vett.get("alldocs").isSelected()) {	// tutto selezionato
			table.setRowSelectionInterval(0, table.getRowCount() - 1);
		} else {	// deseleziona tutto
			table.clearSelection();
		}

	}
	
	/**
	 * The temporary connection is released only for the first print option.
	 */
	public void annulla_documenti() {
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
			Globs.DB.disconnetti(temp_conn, false);
		}
	}
	
	public mag0150(Gest_Lancio gl, String args) {
		// When there is no connection the constructor returns before the form is built, so no
		// components exist.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);			
			return;
		}
		this.gl = gl;
		setGestClass();
		gc = new Gest_Color(gl.applic);
		initialize();
		
		gc.setComponents(this);
		
		if (gl.confapp != null) {
			
			// Every configuration list holds String[] rows whose first element must parse as an
			// integer, or Integer.valueOf throws. A key that is absent leaves its list null.
			for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
			    if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
			    	vett_docgen_typedoc = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++) {
						vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));			
					}					
			    } else if (entry.getKey().equalsIgnoreCase("docorig_typedoc")) {
			    	vett_docorig_typedoc = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++) {
						vett_docorig_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));			
					}
			    } else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
			    	vett_docgen_typesogg = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++) {
						vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));			
					}					
			    } else if (entry.getKey().equalsIgnoreCase("docorig_typesogg")) {
			    	vett_docorig_typesogg = new ArrayList<Integer>();
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++) {
						vett_docorig_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));			
					}
			    }
			}
		}
		
		settaeventi();
		settaPredef();
		
		// inizializzo i tipi di pagamento
		GlobsMag.setComboTabdoc(cmb_vett.get("docpagtype"), 2, 1);
		
	}

	@Override
	public void settaPredef() {
		Integer numdocdest = 1;
		MyHashMap tabprot = null;
		
		if (gestmag != null && gestmag.tabdoc != null) {
			
			// recupero il progressivo del protoccollo interno
			tabprot = Tabprot.getLastCurrProt(this.context, 
					this.conn,
					progname,
					gestmag.tabdoc.getString("tabdoc_codeprot"),
					Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
					gestmag.tabdoc.getString("tabdoc_code"));

			if (tabprot != null) {

				// Type 2 numbering has no default number; in that case the number field is left
				// untouched below.
				if ( ! tabprot.getInt("tabprot_typenum").equals(2) ) {
					numdocdest = tabprot.getInt("tabprot_currprotint");
				} else {
					numdocdest = Globs.DEF_INT;
				}
			}
		}

		String datecur = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// The default start of the source-date range is the first day of the current month, e.g.
		// 2024-05-17 gives 2024-05-01.
		String dtdocorig = Globs.getCampoData(1, datecur) + 
		"-" + Globs.getCampoData(2, datecur) + "-01";
		
		if (txt_vett.get("dtdocdest").isVisible()) {
			txt_vett.get("dtdocdest").setMyText(datecur);
		}
		
		save_dtdocdest = Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, datecur);
		
		if (txt_vett.get("numdocdest").isVisible() && tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2)) {
			txt_vett.get("numdocdest").setMyText(numdocdest.toString());
		}
		if (txt_vett.get("dtregdocdest").isVisible()) {
			txt_vett.get("dtregdocdest").setMyText(datecur);
		}
		if (txt_vett.get("dtcompetenza").isVisible()) {
			txt_vett.get("dtcompetenza").setMyText(datecur);	
		}
		if (txt_vett.get("dtdecpag").isVisible()) {
			txt_vett.get("dtdecpag").setMyText(datecur);
		}
		if (txt_vett.get("dtregivadocdest").isVisible()) {
			txt_vett.get("dtregivadocdest").setMyText(datecur);
		}
		// sezione per l'eventuale liquidazione iva
		if (datecur != null && gestcon != null && gestcon.tabregiva != null && gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
			Calendar tmpdate = Globs.chartocalendar(datecur);
			if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
				tmpdate.add(Calendar.MONTH, 1);
			} else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
				tmpdate.add(Calendar.MONTH, 3);
			}
			if (txt_vett.get("dtregivadocdest").isVisible()) {
				txt_vett.get("dtregivadocdest").setMyText(Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
			}
		}
		
		if (txt_vett.get("dtdocoriginiz").isVisible()) {
			txt_vett.get("dtdocoriginiz").setMyText(dtdocorig);	
		}
		if (txt_vett.get("dtdocorigfine").isVisible()) {
			txt_vett.get("dtdocorigfine").setMyText(datecur);	
		}

		
		Globs.setPanelCompVisible(pnl_vett.get("ordevas"), false);
		// The panel named ordevas is shown only when source type 1 appears in the configured list.
		if (vett_docorig_typedoc != null && vett_docorig_typedoc.size() > 0 && vett_docorig_typedoc.contains(1)) {
			Globs.setPanelCompVisible(pnl_vett.get("ordevas"), true);
		}
		
		if (gestmag != null && gestmag.abildocs_app != null) {
			txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
		}
		
		// Order matters: fields and layout must be set before setKeysData overlays the saved keys,
		// and the protocol numbers are read last from the resulting dates.
		settacampi(Globs.MODE_NOPRINT, true);
		
		setPardocObjects();
		
		// inizializzo i dati dei componenti
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// disabilito la comobo per il tipo accumulo...
		cmb_vett.get("tipoaccumul").setEnabled(false);

		aggiorna_numprot();
		
		settaText(null);
	}

	/**
	 * Indices 0 and 1 order by a single column; 2 to 5 give full ascending or descending clauses
	 * for transport or return dates. Any other index falls back to the client/supplier code.
	 */
	public String getOrderByCol() {
		String orderby = "tesdoc_cliforcode";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			orderby = "tesdoc_cliforcode";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			orderby = "tesdoc_clifordesc";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
			orderby = "tesdoc_dttrasp ASC, tesdoc_timetrasp ASC,tesdoc_num ASC,tesdoc_cliforcode ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 3) {
			orderby = "tesdoc_dttrasp DESC, tesdoc_timetrasp DESC,tesdoc_num DESC,tesdoc_cliforcode ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 4) {
			orderby = "tesdoc_dtritmerce ASC, tesdoc_timeritmerce ASC,tesdoc_num ASC,tesdoc_cliforcode ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 5) {
			orderby = "tesdoc_dtritmerce DESC, tesdoc_timeritmerce DESC,tesdoc_num DESC,tesdoc_cliforcode ASC";
		}
		return orderby;
	}

	/**
	 * Text fields, buttons, combos and checkboxes follow baseform.stato_dati; labels, text areas,
	 * radio buttons and panels keep their state.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
	}

}
