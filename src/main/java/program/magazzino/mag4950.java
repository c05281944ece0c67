package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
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
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.provvigioni.Gest_Provv;

public class mag4950 extends Application {

	private static final long	serialVersionUID		= 1L;

	private String				progname				= "mag4950";

	public Connection			conn					= null;

	private Connection			temp_conn				= null;

	private Statement			st						= null;

	private MyFocusListener		focusListener			= new MyFocusListener();

	private ArrayList<Integer>	vett_docgen_typesogg	= null;
	private ArrayList<Integer>	vett_docgen_typedoc		= null;

	private String				WHERE					= Globs.DEF_STRING;
	private String				WHERE_OLD				= Globs.DEF_STRING;

	private String				DESC_CLIFOR				= "Soggetto";
	private String				TESDOC_CODE				= Globs.DEF_STRING;
	private Integer				TESDOC_TYPE				= 2;
	private String				save_dtdocdest			= Globs.DEF_STRING;

	private ArrayList<MyHashMap>	vett_tesdoc_print	= null;
	private MyHashMap				numdocs				= null;

	private MyButton			btntbpers_gendoc	= null;

	private MyLabel				lbl_codedocdest_des	= null;
	private MyLabel				lbl_cliforiniz_des	= null;
	private MyLabel				lbl_codedep_iniz_des	= null;
	private MyLabel				lbl_codedep_fine_des	= null;
	private MyLabel				lbl_codepro_iniz_des	= null;
	private MyLabel				lbl_codepro_fine_des	= null;
	private MyLabel				lbl_catpro_1_iniz_des	= null;
	private MyLabel				lbl_catpro_1_fine_des	= null;

	private MyTableInput		tablerifprez		= null;
	private MyButton			btn_rifprez_up		= null;
	private MyButton			btn_rifprez_dw		= null;

	private String[] TYPECOL_ITEMS		= new String[] { "Quantit\u00e0 e Pezzi", "Solo Quantit\u00e0", "Solo Pezzi" };
	private String[] ORDERBY_ITEMS		= new String[] { "Nessun Ordinamento", "Codice soggetto", "Ragione sociale" };

	public Lis_Form				baseform			= null;

	private Print_Export		export				= null;


	public Gest_Mag				gestmag				= null;
	public Gest_Cont			gestcon				= null;
	public Gest_Eff				gesteff				= null;
	public Gest_Provv			gestprovv			= null;

	/**
	 * Builds the four managers for document TESDOC_CODE and sets up the layout label. The
	 * constructor calls this before the docgen lists are filled, so at that point only the
	 * "document not found" check can reject a document.
	 */
	private void setGestClass() {
		gesteff = new Gest_Eff(conn, context, gl.applic);
		gestprovv = new Gest_Provv(conn, context, gl.applic);
		gestcon = new Gest_Cont(conn, context, gl, TESDOC_CODE);
		gestmag = new Gest_Mag(conn, context, gl, TESDOC_CODE);

		if (baseform != null && baseform.getToolBar() != null) {
			baseform.getToolBar().coordi_code = "";
			baseform.getToolBar().coordi_progr = "";

			baseform.getToolBar().lbltb_layout.setText(Lis_Toolbar.NO_LAYOUT);
		}

		// A document code that is given but not found is rejected. All four managers are set to
		// null, so any caller must check gestmag for null before using it.
		if (TESDOC_CODE != null && !TESDOC_CODE.isEmpty() && gestmag.tabdoc == null) {
			if (txt_vett.get("codedocdest") != null) {
				txt_vett.get("codedocdest").requestFocusInWindow();
			}
			Globs.mexbox(context, "Attenzione", "Documento inesistente!", JOptionPane.WARNING_MESSAGE);
			gesteff = null;
			gestprovv = null;
			gestcon = null;
			gestmag = null;
			return;
		} else if ((vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0 && !vett_docgen_typedoc.contains(gestmag.tabdoc.getInt("tabdoc_typedoc"))) ||
		           (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0 && !vett_docgen_typesogg.contains(gestmag.causmag.getInt("causmag_typesogg")))) {
			if (txt_vett.get("codedocdest") != null) {
				txt_vett.get("codedocdest").requestFocusInWindow();
			}
			Globs.mexbox(context, "Attenzione", "Tipo di documento non valido!", JOptionPane.WARNING_MESSAGE);
			gesteff = null;
			gestprovv = null;
			gestcon = null;
			gestmag = null;
			return;
		}

		if (gestmag.causmag != null) {
			// causmag_typesogg decides the party label: 1 means supplier and 0 means customer. Any
			// other value keeps the generic label, and settaStato then disables the party field.
			TESDOC_TYPE = gestmag.causmag.getInt("causmag_typesogg");
		}
		if (TESDOC_TYPE == 1) {
			DESC_CLIFOR = "Fornitore";
		} else if (TESDOC_TYPE == 0) {
			DESC_CLIFOR = "Cliente";
		} else {
			DESC_CLIFOR = "Soggetto";
		}
		if (lbl_vett.get("cliforiniz") != null) {
			lbl_vett.get("cliforiniz").setText(DESC_CLIFOR);
		}

		// cerco il layout da usare tra quelli del documento, preferendo quello salvato in parapps
		if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
			// pardoc_coordilist has entries separated by "~", each written as "code-progr". For
			// example, "LAY1-2~LAY2" gives LAY1 with progr 2, and LAY2 with no progr.
			String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
			if (vett_layouts != null && vett_layouts.length > 0) {
				boolean exist_parapps = false;
				MyHashMap parapps = Parapps.findrecord(new StringBuilder(String.valueOf(gl.applic)).append("-").append(txt_vett.get("codedocdest").getText()).toString());
				if (parapps != null && !parapps.getString("parapps_layout").isEmpty()) {
					for (int x = 0; x < vett_layouts.length; x++) {
						String[] tmp_layouts_key = vett_layouts[x].split("-", -1);
						if (parapps.getString("parapps_layout").equalsIgnoreCase(tmp_layouts_key[0])) {
							exist_parapps = true;
							break;
						}
					}
					baseform.getToolBar().coordi_code = parapps.getString("parapps_layout");
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
				}

				// A saved layout that is not in the document's list is overwritten here by the
				// first entry in the list. So the saved choice is kept only if the document still
				// offers it.
				if (!exist_parapps) {
					String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
					baseform.getToolBar().coordi_code = tmp_layouts_key[0];
					baseform.getToolBar().coordi_progr = Globs.DEF_STRING;
					if (tmp_layouts_key.length > 1) {
						if (tmp_layouts_key[1] != null && !tmp_layouts_key[1].isEmpty()) {
							baseform.getToolBar().coordi_progr = tmp_layouts_key[1];
						}
					}
				}

				// If no layout header exists for this code and progr, the lookup is retried with
				// the code alone. If both fail, the description shows STR_NODATA.
				ResultSet coordi = Coordi.findtestata(conn, baseform.getToolBar().coordi_code, baseform.getToolBar().coordi_progr);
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
				baseform.getToolBar().lbltb_layout.setText(new StringBuilder("<html>").append(baseform.getToolBar().coordi_code).append(" - ").append(baseform.getToolBar().coordi_desc).append("</html>").toString());
			}
		}

		setPardocAbil();
	}

	private void setPardocAbil() {
		// Each pardoc_abil* flag works the same way. 0 means visible, and editable only while the
		// form is in data state. 1 means visible but read-only. 2 means hidden. Any other value
		// keeps the visibility and enabled state set for the previous field.
		if (gestmag.tabdoc != null && gestmag.pardoc != null && gestmag.causmag != null) {
			boolean visible = true;
			boolean enabled = true;
			// data reg. tipo doc.
			if (gestmag.pardoc.getInt("pardoc_abilregcon") == 0) {// normale
				visible = true;
				enabled = baseform.stato_dati;
			} else if (gestmag.pardoc.getInt("pardoc_abilregcon") == 1) {// visibile + readonly
				visible = true;
				enabled = false;
			} else if (gestmag.pardoc.getInt("pardoc_abilregcon") == 2) {// invisibile
				visible = false;
				enabled = true;
			}
			pnl_vett.get("dtregdocdest").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("dtregdocdest"), enabled);
			// Data competenza
			if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 0) {// normale
				visible = true;
				enabled = baseform.stato_dati;
			} else if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 1) {// visibile + readonly
				visible = true;
				enabled = false;
			} else if (gestmag.pardoc.getInt("pardoc_abildtcompetenza") == 2) {// invisibile
				visible = false;
				enabled = true;
			}
			pnl_vett.get("dtcompetenza").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("dtcompetenza"), enabled);
			// Protocollo Iva
			if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 0) {// normale
				visible = true;
				enabled = baseform.stato_dati;
			} else if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 1) {// visibile + readonly
				visible = true;
				enabled = false;
			} else if (gestmag.pardoc.getInt("pardoc_abilprotiva") == 2) {// invisibile
				visible = false;
				enabled = true;
			}
			pnl_vett.get("numivadocdest").setVisible(visible);
			Globs.setPanelCompEnabled(pnl_vett.get("numivadocdest"), enabled);

			// Hiding fields can leave the selected tab disabled, so selection moves to the first
			// tab that is still enabled.
			if (baseform.tabbedpane != null && !baseform.tabbedpane.isEnabledAt(baseform.tabbedpane.getSelectedIndex())) {
				for (int count_tabs = 0; count_tabs < baseform.tabbedpane.getTabCount(); count_tabs++) {
					if (baseform.tabbedpane.isEnabledAt(count_tabs)) {
						baseform.tabbedpane.setSelectedIndex(count_tabs);
						break;
					}
				}
			}
		}
	}


	/**
	 * Refreshes the document number and the VAT protocol number from the protocol tables. This
	 * must run after the dates are filled in, because both lookups depend on them.
	 */
	private void aggiorna_numprot() {
		if (gestmag != null && gestmag.tabdoc != null) {
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
			// When tabprot_typenum is 2, the document number is not prefilled.
			if (tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2) && txt_vett.get("numdocdest").isVisible()) {
				txt_vett.get("numdocdest").setMyText(tabprot.getString("tabprot_currprotint"));
			}

			// Stays at 1 unless a VAT protocol is found. This covers non-accounting documents and
			// every case that ends in a warning below.
			Integer numregiva = 1;
			// solo per i documenti contabili, setto il numero di protocollo iva
			if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
				MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));
				if (causcon != null) {
					MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
					if (tabregiva != null) {
						String codregiva = causcon.getString("causcon_codregiva");
						String protregiva = tabregiva.getString("tabregiva_protfatt");
						// Document type 7 takes its number from the register's credit note
						// protocol instead of the invoice protocol.
						if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
							protregiva = tabregiva.getString("tabregiva_protncred");
						}
						if (protregiva != null && !protregiva.isEmpty()) {
							tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
							if (tabprot != null) {
								numregiva = tabprot.getInt("tabprot_currprotint");
							}

							// se il numero iva non è libero uso l'ultimo numero dei movimenti iva
							if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), numregiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
								numregiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
							}
						} else {
							Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
						}
					} else {
						Globs.mexbox(context, "Attenzione", "Tabella registri iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
					}
				} else {
					Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
				}
			}
			txt_vett.get("numivadocdest").setText(numregiva.toString());
		}
	}

	public void annulla_documenti() {
		// The temporary connection is closed only when the first print option is selected.
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
			Globs.DB.disconnetti(temp_conn, false);
		}
	}

	/**
	 * The order here matters. setGestClass runs before initialize, and the docgen filters are read
	 * from confapp last. So the type filters apply only to later calls of setGestClass.
	 */
	public mag4950(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			// If the connection fails, nothing else is initialised, and the form's fields and
			// managers stay null.
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
		} else {
			this.gl = gl;
			this.setGestClass();

			gc = new Gest_Color(gl.applic);

			initialize();

			gc.setComponents(this);
			settaeventi();
			settaPredef();
			
			if (gl.confapp != null) {
				for (Map.Entry<String, Object> entry : gl.confapp.entrySet()) {
					if (entry.getKey().equalsIgnoreCase("docgen_typedoc")) {
						vett_docgen_typedoc = new ArrayList<Integer>();
						// Each confapp entry is a list of String arrays, and only element 0 is
						// read, as an integer. A value that is not a number throws
						// NumberFormatException.
						ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
						for (int x = 0; x < tmp_vett.size(); x++) {
							vett_docgen_typedoc.add(Integer.valueOf(tmp_vett.get(x)[0]));
						}
					} else if (entry.getKey().equalsIgnoreCase("docgen_typesogg")) {
						vett_docgen_typesogg = new ArrayList<Integer>();
						ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
						for (int x = 0; x < tmp_vett.size(); x++) {
							vett_docgen_typesogg.add(Integer.valueOf(tmp_vett.get(x)[0]));
						}
					}
				}
			}
		}
	}

	// setta predefiniti
	@Override
	public void settaPredef() {
		// Defaults to 1 if no protocol is found. It is set to DEF_INT when typenum is 2, and in
		// that case the field is not written below.
		Integer numdocdest = 1;
		MyHashMap tabprot = null;
		if (gestmag != null && gestmag.tabdoc != null) {
			tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));
			if (tabprot != null) {
				if (!tabprot.getInt("tabprot_typenum").equals(2)) {
					numdocdest = tabprot.getInt("tabprot_currprotint");
				} else {
					numdocdest = Globs.DEF_INT;
				}
			}
		}

		@SuppressWarnings("unused")
		String dataini = new StringBuilder(String.valueOf(Globs.AZIENDA.getString("azienda_annogest"))).append("-01-01").toString();
		String datecur = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);

		// Only visible fields get defaults, so fields hidden through the pardoc flags keep their
		// current contents.
		if (txt_vett.get("dtdocdest").isVisible()) {
			txt_vett.get("dtdocdest").setMyText(datecur);
		}
		if (txt_vett.get("numdocdest").isVisible() && tabprot != null && !tabprot.getInt("tabprot_typenum").equals(2)) {
			txt_vett.get("numdocdest").setMyText(numdocdest.toString());
		}
		if (txt_vett.get("dtregdocdest").isVisible()) {
			txt_vett.get("dtregdocdest").setMyText(datecur); // data registrazione
		}
		if (txt_vett.get("dtcompetenza").isVisible()) {
			txt_vett.get("dtcompetenza").setMyText(datecur); // data competenza
		}
		if (cmb_vett.get("stampaprouff").isVisible()) {
			// Defaults to the second print option. Because of this, annulla_documenti does not
			// close temp_conn unless the user changes the choice.
			cmb_vett.get("stampaprouff").setSelectedIndex(1);
		}
		if (txt_vett.get("sepdocrows").isVisible()) {
			txt_vett.get("sepdocrows").setText(String.valueOf(Gest_Mag.MAX_MOVMAG_ROWS)); // Maximum movmag rows
		}

		// values price columns
		tablerifprez.getStdModel().delAllRow();
		for (int x = 0; x < GlobsBase.VALPREZZO_ITEMS.length; x++) {
			MyHashMap row = new MyHashMap();
			row.put("rifprez_idx", x);
			row.put("rifprez_sel", false);
			row.put("rifprez_campo", GlobsBase.VALPREZZO_ITEMS[x]);
			row.put("rifprez_codlis", Globs.DEF_STRING);
			tablerifprez.getStdModel().addRow(null, row);
		}
		tablerifprez.getStdModel().init();

		// preset default doc
		if (gestmag != null && gestmag.abildocs_app != null) {
			// The user's default document is filled in. Its managers are not rebuilt here.
			txt_vett.get("codedocdest").setText(gestmag.abildocs_app.getString("abildocs_docpredef"));
		}

		settacampi(Globs.MODE_NOPRINT, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// Runs last so that the protocol lookups see the dates set above.
		aggiorna_numprot();
	}


	/**
	 * Maps the printorder combo, in the same order as ORDERBY_ITEMS, to a sort column. An empty
	 * result means no ordering, and an unknown index also gives an empty result.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "tesdoc_cliforcode";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
			col = "clifor_ragsoc";
		}
		return col;
	}
	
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

		// With no specific party type (null or 2), the starting party field and its button stay
		// disabled, even while in data state.
		if (TESDOC_TYPE == null || TESDOC_TYPE == 2) {
			txt_vett.get("cliforiniz").setEnabled(false);
			btn_vett.get("cliforiniz").setEnabled(false);
		}

		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
}
