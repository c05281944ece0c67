package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import javax.swing.JOptionPane;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.generali.Parapps;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.provvigioni.Gest_Provv;

public class mag0190 extends Application {

	private static final long serialVersionUID = 1L;
	private String progname = "mag0190";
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
	private Integer TESDOC_TYPE = 2;
	private String save_dtdocdest = Globs.DEF_STRING;
	private ArrayList<MyHashMap> vett_tesdoc_print = null;
	private MyHashMap numdocs = null;
	private MyButton btntbpers_gendoc = null;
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
	private MyLabel lbl_destin_1_iniz_des = null;
	private MyLabel lbl_destin_1_fine_des = null;
	private MyLabel lbl_docpaginiz_des = null;
	private MyLabel lbl_docpagfine_des = null;
	private MyLabel lbl_vettore_1_iniz_des = null;
	private MyLabel lbl_vettore_1_fine_des = null;
	private MyLabel lbl_vettore_2_iniz_des = null;
	private MyLabel lbl_vettore_2_fine_des = null;
	private MyLabel lbl_codlis_des = null;
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	private String[] ORDERBY_ITEMS = { "Nessun Ordinamento", "Codice soggetto", "Ragione sociale" };
	private String[] TYPEFATTEL_ITEMS = { "Tutti i documenti", "Documenti Standard",
			"Documenti per Fattura Elettronica" };
	public Lis_Form baseform = null;
	private Print_Export export = null;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;

	private void setGestClass() {
		this.gesteff = new Gest_Eff(conn, context, gl.applic);
		this.gestprovv = new Gest_Provv(conn, context, gl.applic);
		this.gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
		this.gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);
		if (this.gestmag.tabdoc != null)
			this.gestcon.setCauscon(this.gestmag.tabdoc.getString("tabdoc_codecauscon"));
		// Se esistono controllo la validita' (tipo e sogget) altrimenti NULLO
		if (TESDOC_CODE.isEmpty() || this.gestmag.tabdoc != null) {
			if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0)
				if (!vett_docgen_typedoc.contains(this.gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
					if (this.txt_vett.get("codedocdest") != null)
						this.txt_vett.get("codedocdest").requestFocusInWindow();
					Globs.mexbox(this.context, "Attenzione", "Tipo di documento non valido!",
							JOptionPane.WARNING_MESSAGE);
					// On any validation failure all four managers are cleared, so callers must
					// treat a null gestmag as "no valid destination document" and stop.
					this.gesteff = null;
					this.gestprovv = null;
					this.gestcon = null;
					this.gestmag = null;
					return;
				}
			if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0)
				if (!vett_docgen_typesogg.contains(this.gestmag.causmag.getInt("causmag_typesogg"))) {
					if (this.txt_vett.get("codedocdest") != null)
						this.txt_vett.get("codedocdest").requestFocusInWindow();
					Globs.mexbox(this.context, "Attenzione", "Tipo di documento non valido!",
							JOptionPane.WARNING_MESSAGE);
					this.gesteff = null;
					this.gestprovv = null;
					this.gestcon = null;
					this.gestmag = null;
					return;
				}
		} else {
			if (this.txt_vett.get("codedocdest") != null)
				this.txt_vett.get("codedocdest").requestFocusInWindow();
			Globs.mexbox(this.context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			this.gesteff = null;
			this.gestprovv = null;
			this.gestcon = null;
			this.gestmag = null;
			return;
		}
		// The subject type defaults to 2 and only changes when a warehouse causal is found; it
		// then drives the label used for the customer or supplier fields.
		if (this.gestmag.causmag != null)
			this.TESDOC_TYPE = this.gestmag.causmag.getInt("causmag_typesogg");
		if (this.TESDOC_TYPE == Clifor.TYPE_FOR)
			this.DESC_CLIFOR = "Fornitore";
		else if (this.TESDOC_TYPE == Clifor.TYPE_CLI)
			this.DESC_CLIFOR = "Cliente";
		else
			this.DESC_CLIFOR = "Soggetto";
		// Field enabling depends on the pardoc rule loaded above, so it must run after the
		// managers are built and validated.
		this.setPardocAbil();
	}

	// Setta l'abilitazione dei campi specificati nella regola tipodoc
	private void setPardocAbil() {
		// Se esiste il documento
		if (this.gestmag.tabdoc != null && this.gestmag.pardoc != null && this.gestmag.causmag != null) {
			boolean visible = true;
			boolean enabled = true;
			// Registro contabile
			if (this.gestmag.pardoc.getInt("pardoc_abilregcon") == 0) {
				visible = true;
				enabled = this.baseform.stato_dati;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilregcon") == 1) {
				visible = true;
				enabled = false;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilregcon") == 2) {
				visible = false;
				enabled = true;
			}
			pnl_vett.get("pnl_regcon").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_regcon"), enabled);
			// Data di competenza
			if (this.gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 0) {
				visible = true;
				enabled = this.baseform.stato_dati;
			} else if (this.gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 1) {
				visible = true;
				enabled = false;
			} else if (this.gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 2) {
				visible = false;
				enabled = true;
			}
			pnl_vett.get("dtcompetenza").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("dtcompetenza"), enabled);
			// Data decorrenza pagamento
			if (this.gestmag.pardoc.getInt("pardoc_abildtdecpag") == 0) {
				visible = true;
				enabled = this.baseform.stato_dati;
			} else if (this.gestmag.pardoc.getInt("pardoc_abildtdecpag") == 1) {
				visible = true;
				enabled = false;
			} else if (this.gestmag.pardoc.getInt("pardoc_abildtdecpag") == 2) {
				visible = false;
				enabled = true;
			}
			pnl_vett.get("dtdecpag").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("dtdecpag"), enabled);
			// Protocollo iva
			if (this.gestmag.pardoc.getInt("pardoc_abilprotiva") == 0) {
				visible = true;
				enabled = this.baseform.stato_dati;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilprotiva") == 1) {
				visible = true;
				enabled = false;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilprotiva") == 2) {
				visible = false;
				enabled = true;
			}
			pnl_vett.get("pnl_ivamov").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("pnl_ivamov"), enabled);
			// Registro iva
			txt_vett.get("codregivadocdest").setEditable(false);
			// Lista doc di origine
			if (this.gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 0) {
				visible = true;
				enabled = this.baseform.stato_dati;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 1) {
				visible = true;
				enabled = false;
			} else if (this.gestmag.pardoc.getInt("pardoc_abilgroupdoc") == 2) {
				visible = false;
				enabled = true;
			}
			pnl_vett.get("groupdocoriginiz").setVisible(visible);
			pnl_vett.get("groupdocorigfine").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("groupdocoriginiz"), enabled);
			Globs.setPanelCompEnabled(pnl_vett.get("groupdocorigfine"), enabled);
			// Se la scheda selezionata e' disabilitata seleziona la prima abilitata
			if (!this.baseform.tabbedpane.isEnabledAt(this.baseform.tabbedpane.getSelectedIndex())) {
				for (int count_tabs = 0; count_tabs < this.baseform.tabbedpane.getTabCount(); count_tabs++) {
					if (this.baseform.tabbedpane.isEnabledAt(count_tabs)) {
						this.baseform.tabbedpane.setSelectedIndex(count_tabs);
						break;
					}
				}
			}
		}
	}

	// Gestione Oggetti per la gestione delle generazioni documenti
	private void setPardocObjects() {
		if (this.gestmag != null && this.gestmag.pardoc != null) {
			// Imposta il documento correlato qualora non sia gia' specificato
			if (!this.txt_vett.get("codedocorig").getText().isEmpty()) {
			} else if (!this.gestmag.pardoc.getString("pardoc_doccorrelcode").isEmpty())
				this.txt_vett.get("codedocorig").setText(this.gestmag.pardoc.getString("pardoc_doccorrelcode"));
			// Azzera il layout sulla toolbar
			if (this.baseform != null && this.baseform.getToolBar() != null) {
				// The layout is reset first so that a rule without a layout list leaves the
				// toolbar showing no layout rather than the previous document's one.
				this.baseform.getToolBar().coordi_code = "";
				this.baseform.getToolBar().coordi_progr = "";
				this.baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
			}
			if (this.gestmag.pardoc.getString("pardoc_coordilist") != null
					&& !this.gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
				boolean exist_parapps = false;
				// Cerca tutti i layouts rimettendoli in vettore
				String[] vett_layouts = this.gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
				if (vett_layouts != null && vett_layouts.length > 0) {
					// The saved per-application preference, keyed as application plus "-" plus
					// destination document code, is applied even when its layout is not in the
					// rule's list.
					MyHashMap parapps = Parapps.findrecord(this.gl.applic + "-" + this.txt_vett.get("codedocdest").getText());
					if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
						// Controlla che il layout esista sulla regola del documento
						for (int x = 0; x < vett_layouts.length; x++) {
							String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
							if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
								exist_parapps = true;
								break;
							}
						}
						// Settaggio comunque alla fine del controllo
						this.baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
						this.baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
					}
					// Se il layout non esiste nella regola setta quello di default
					if (!exist_parapps) {
						String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
						this.baseform.getToolBar().coordi_code = tmp_layouts_key[0];
						this.baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
						// Controlla se esiste il progressivo
						if (tmp_layouts_key.length > 1 && tmp_layouts_key[1] != null
								&& !tmp_layouts_key[1].isEmpty())
							this.baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
					}
					// Cerca la descrizione del layout
					ResultSet coordi = Coordi.findtestata(this.conn, this.baseform.getToolBar().coordi_code,
							this.baseform.getToolBar().coordi_progr);
					// If no header matches code and progressive, the lookup is retried by code
					// alone before falling back to the no-data description.
					if (coordi == null)
						// Cerca la descrizione del layout senza progressivo
						coordi = Coordi.findtestata(this.conn, this.baseform.getToolBar().coordi_code, null);
					this.baseform.getToolBar().coordi_desc = Globs.STR_NODATA;
					if (coordi != null) {
						try {
							this.baseform.getToolBar().coordi_desc = coordi.getString("coordi_descript");
							coordi.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					// Stampa il layout
					this.baseform.getToolBar().lbltb_layout.setText("<html>" + this.baseform.getToolBar().coordi_code
							+ " - " + this.baseform.getToolBar().coordi_desc + "</html>");
				}
			}
		}
	}

	// Controlla e setta il numero protocollo
	private void aggiorna_numprot() {
		if (this.gestmag != null && this.gestmag.tabdoc != null) {
			MyHashMap tabprot = Tabprot.getLastCurrProt(this.context, this.conn, this.progname,
					this.gestmag.tabdoc.getString("tabdoc_codeprot"),
					Globs.getCampoData(1, this.txt_vett.get("dtdocdest").getDateDB()),
					this.gestmag.tabdoc.getString("tabdoc_code"));
			// A protocol with numbering type 2 does not prefill the document number, nor does a
			// hidden number field.
			if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2)
					&& this.txt_vett.get("numdocdest").isVisible())
				this.txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
			// Controlla e setta il numero protocollo iva
			Integer numregiva = 1;
			if (this.gestmag != null && this.gestmag.pardoc != null) {
				// verifica di dover generare le registrazioni contabili
				if (this.gestmag.pardoc.getBoolean("pardoc_flagcontab") && this.gestcon != null) {
					// Controllo causale contabile
					if (this.gestcon.causcon == null) {
						Globs.mexbox(this.context, "Attenzione",
								"Causale contabile inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.",
								JOptionPane.WARNING_MESSAGE);
						// Each missing accounting setting stops the numbering with a warning,
						// leaving the IVA number field untouched.
						return;
					}
					// Controllo registro iva
					if (this.gestcon.tabregiva == null) {
						Globs.mexbox(this.context, "Attenzione",
								"Tabella registri iva inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.",
								JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Codice registro iva definitivo
					String codregiva = this.gestcon.causcon.getString("causcon_codregiva");
					// An IVA register already typed by the user overrides the one from the
					// accounting causal; an empty field is filled from the causal.
					if (this.txt_vett.get("codregivadocdest").getText().isEmpty())
						this.txt_vett.get("codregivadocdest").setMyText(this.gestcon.causcon.getString("causcon_codregiva"));
					else
						codregiva = this.txt_vett.get("codregivadocdest").getText();
					this.gestcon.setTabregiva(codregiva);
					// For deferred IVA settlement the IVA date is moved forward by one month when
					// azienda_liqiva is 0, three months when it is 1, and left at the document
					// date otherwise; for example a document dated the 15th of January becomes the
					// 15th of February with value 0.
					if (this.gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
						Calendar tmpdate = Globs.chartocalendar(this.txt_vett.get("dtdocdest").getDateDB());
						if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
							tmpdate.add(Calendar.MONTH, 1);
						else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
							tmpdate.add(Calendar.MONTH, 3);
						if (this.txt_vett.get("dtregivadocdest").isVisible())
							this.txt_vett.get("dtregivadocdest").setMyText(
									Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
					}
					// Protocollo registro iva
					String protregiva = this.gestcon.tabregiva.getString("tabregiva_protfatt");
					// Document type 7 uses the credit-note protocol of the register instead of the
					// invoice protocol.
					if (this.gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7))
						protregiva = this.gestcon.tabregiva.getString("tabregiva_protncred");
					if (protregiva.isEmpty()) {
						Globs.mexbox(this.context, "Attenzione",
								"Protocollo registro iva inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.",
								JOptionPane.WARNING_MESSAGE);
						return;
					}
					tabprot = Tabprot.getLastCurrProt(this.context, this.conn, gl.applic, protregiva,
							Globs.getCampoData(1, this.txt_vett.get("dtregdocdest").getDateDB()),
							null);
					if (tabprot != null)
						numregiva = tabprot.getInt("tabprot_currprotint");
					// Controlla il numero libero
					if (!Gest_Cont.getNumIvaLibero(this.conn, codregiva, this.txt_vett.get("dtdocdest").getDateDB(), numregiva,
							this.gestmag.tabdoc.getInt("tabdoc_typedoc")))
						numregiva = Gest_Cont.getLastNumIvamov(this.conn, codregiva,
								this.txt_vett.get("dtdocdest").getDateDB(), this.gestmag.tabdoc.getInt("tabdoc_typedoc"));
					this.txt_vett.get("numivadocdest").setText(numregiva.toString());
				}
			}
		}
	}

	// Seleziona tutti i documenti nella tabella
	public void setAllDocs(boolean state) {
		this.chk_vett.get("alldocs").setSelected(state);
		// While "all documents" is checked the table is locked so the full selection cannot be
		// altered row by row; on an empty table only the lock changes.
		this.table.setEnabled(!this.chk_vett.get("alldocs").isSelected());
		if (this.table.getRowCount() > 0) {
			// Seleziona o deseleziona tutte le righe
			if (this.chk_vett.get("alldocs").isSelected())
				this.table.setRowSelectionInterval(0, this.table.getRowCount() - 1);
			else
				this.table.clearSelection();
		}
	}

	// Annulla la creazione dei documenti
	public void annulla_documenti() {
		// Rollback temp connessioni
		if (this.cmb_vett.get("stampaprouff").getSelectedIndex() == 0)
			Globs.DB.disconnetti(this.temp_conn, false);
	}

	// Costruttore
	public mag0190(Gest_Lancio gl, String args) {
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor returns early, so the form and managers are never
		// built.
		if (this.conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		// The managers are built before the form with an empty document code, which the validation
		// accepts.
		this.setGestClass();
		gc = new Gest_Color(gl.applic);
		this.initialize();
		gc.setComponents(this);
		this.settaeventi();
		this.settaPredef();
		// The subject type restrictions from the program configuration are loaded after
		// setGestClass has already run, so they only take effect on later calls.
		GlobsMag.setComboTabdoc(this.cmb_vett.get("docpagtype"), 2, 1);
		// Setta tipi di documenti impostati nel programma
		if (gl.confapp != null)
			for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
				// Each configured entry is a list of string arrays whose first element must be an
				// integer; a non-numeric value throws NumberFormatException and aborts
				// construction.
				if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
					this.vett_docgen_typedoc = new ArrayList<Integer>();
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++)
						this.vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
				} else if (entry.getKey().equalsIgnoreCase("docorig_typedoc")) {
					this.vett_docorig_typedoc = new ArrayList<Integer>();
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++)
						this.vett_docorig_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
				} else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
					this.vett_docgen_typesogg = new ArrayList<Integer>();
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++)
						this.vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
				} else if (entry.getKey().equalsIgnoreCase("docorig_typesogg")) {
					this.vett_docorig_typesogg = new ArrayList<Integer>();
					@SuppressWarnings("unchecked")
					ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
					for (int x = 0; x < tmp_vett.size(); x++)
						this.vett_docorig_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
				}
			}
	}
}
