package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JScrollBar;
import javax.swing.SwingWorker;
import program.cassa.Gest_Cassa;
import program.cassa.Popup_CassaFine;
import program.db.DatabaseActions;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Casritmov;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Varind;
import program.fattelettr.Fattel;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

public class mag0100 extends Application {

	private Print_Export export = null;

	/**
	 * Background print task. setta_var fills FF_VALUES and the VARIND_ and BANCAPP_ fields from
	 * the current row of export.rs_dati, reading further tables through the outer conn.
	 */
	class MyTaskPrint extends SwingWorker<Object, Object> {

		/* Variabili modulo magazzino */
		private MyHashMap FF_VALUES;

		/* Variabili magazzino /> tabella varind */
		private String VARIND_IDEM;
		private String VARIND_RAGSOC;
		private String VARIND_RAGIND;
		private String VARIND_RAGNUM;
		private String VARIND_RAGCAP;
		private String VARIND_RAGCOM;
		private String VARIND_RAGPRV;
		private String VARIND_TELEFONO_1;
		private String VARIND_TELEFONO_2;
		private String VARIND_TELEFONO_3;
		private String VARIND_TELEFONO_4;
		private String VARIND_FAX_1;
		private String VARIND_FAX_2;
		private String VARIND_EMAIL;
		
		/* Variabili magazzino /> tabella bancheap */
		private String BANCAPP_DESCRIPT;
		private String BANCAPP_IBAN;
		private String BANCAPP_BIC;

		/* Variabili magazzino /> fatturazione elettronica */
		private MyHashMap felparams;

		/******************************************************************************************
		 * Valorizza le variabili per la stampa in base all'oggetto export
		 ******************************************************************************************/
		private void setta_var() {

			try {

				/* Variabili modulo magazzino */
				FF_VALUES.put("FF_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("tesdoc_num"), export.rs_dati.getString("tesdoc_group"), null));
				FF_VALUES.put("FF_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("tesdoc_code"), export.rs_dati.getString("tesdoc_date"), export.rs_dati.getInt("tesdoc_num"), export.rs_dati.getString("tesdoc_group"), null));
				FF_VALUES.put("FF_RIFDOCNUM", Globs.getDocNum(export.rs_dati.getInt("tesdoc_rifdocnum"), export.rs_dati.getString("tesdoc_rifdocgroup"), null));
				FF_VALUES.put("FF_RIFDOCDESC", Globs.getDocDesc(export.rs_dati.getString("tesdoc_rifdoccode"), export.rs_dati.getString("tesdoc_rifdocdate"), export.rs_dati.getInt("tesdoc_rifdocnum"), export.rs_dati.getString("tesdoc_rifdocgroup"), null));

				/* - raggruppamento DDT su fattura */
				FF_VALUES.put("FF_RAPPFATT", "X");
				// FF_RAPPFATT defaults to "X" and is cleared to the default string only when
				// tesdoc_raggrddt is 2.
				if (export.rs_dati.getInt("tesdoc_raggrddt") == 2)
					FF_VALUES.put("FF_RAPPFATT", Globs.DEF_STRING);

				/* - totali righe rite cliente */
				/* - totali righe cassa */
				ResultSet casritmov = Casritmov.findrecord(conn, export.rs_dati.getString("tesdoc_dtregcon"), export.rs_dati.getInt("tesdoc_numregcon"), null);
				if (casritmov != null) {
					try {

						Double totrite = Globs.DEF_DOUBLE;
						Double totcass = Globs.DEF_DOUBLE;
						// Both counters start at 1, so the first movement of each kind gets suffix
						// _1. Each counter advances only when the row map is not empty, so the
						// suffixes stay consecutive.
						int numrite = 1;
						int numcass = 1;
						// The loop reads from the cursor's current position up to past the last
						// row and never rewinds. Rows whose typemov is neither 0 nor 1 are skipped
						// and count in neither total.
						while (!casritmov.isAfterLast()) {
							if (casritmov.getInt("casritmov_typemov") == 0) {
								MyHashMap vettold = new MyHashMap();
								vettold.putRowRS(casritmov, true);
								if (vettold != null && !vettold.isEmpty()) {
									MyHashMap vettnew = new MyHashMap();
									Iterator<Map.Entry<String, Object>> iterator = vettold.entrySet().iterator();
									while (iterator.hasNext()) {
										Map.Entry<String, Object> entry = iterator.next();
										// Each field of the row is renamed with a prefix swap and
										// a counter suffix, so every movement keeps its own keys
										// in FF_VALUES. For example, casritmov_importo of the
										// first typemov 0 row becomes rite_importo_1, and of the
										// second becomes rite_importo_2.
										vettnew.put(entry.getKey().replace("casritmov_", "rite_")+ "_" + numrite, entry.getValue());
									}
									vettold = null;
									FF_VALUES.putAll(vettnew);
									numrite++;
								}
								// The total adds the amount even when the row map came back empty,
								// so the total can include rows that got no numbered keys.
								totrite += casritmov.getDouble("casritmov_importo");
							} else if (casritmov.getInt("casritmov_typemov") == 1) {
								MyHashMap vettold = new MyHashMap();
								vettold.putRowRS(casritmov, true);
								if (vettold != null && !vettold.isEmpty()) {
									MyHashMap vettnew = new MyHashMap();
									Iterator<Map.Entry<String, Object>> iterator = vettold.entrySet().iterator();
									while (iterator.hasNext()) {
										Map.Entry<String, Object> entry = iterator.next();
										vettnew.put(entry.getKey().replace("casritmov_", "cass_")+ "_" + numcass, entry.getValue());
									}
									vettold = null;
									FF_VALUES.putAll(vettnew);
									numcass++;
								}
								totcass += casritmov.getDouble("casritmov_importo");
							}
							casritmov.next();
						}
						// Both totals are rounded to Main.gv.decconto decimals. If findrecord
						// returned null, TESDOC_TOTRITE and TESDOC_TOTCASS are not put at all, so
						// they keep any value left in FF_VALUES from an earlier call.
						FF_VALUES.put("TESDOC_TOTRITE", Globs.DoubleRound(totrite, Main.gv.decconto));
						FF_VALUES.put("TESDOC_TOTCASS", Globs.DoubleRound(totcass, Main.gv.decconto));

					} catch (SQLException Errore) {
						Globs.gest_errore(context, Errore, true, false);
					} finally {
						// The cursor is closed here even when reading fails, after the error has
						// been reported.
						try {
							casritmov.close();
						} catch (SQLException Errore) {
							Globs.gest_errore(context, Errore, true, false);
						}
					}
				}

				/* - dati varind */
				VARIND_IDEM = Globs.DEF_STRING;
				VARIND_RAGSOC = Globs.DEF_STRING;
				VARIND_RAGIND = Globs.DEF_STRING;
				VARIND_RAGNUM = Globs.DEF_STRING;
				VARIND_RAGCAP = Globs.DEF_STRING;
				VARIND_RAGCOM = Globs.DEF_STRING;
				VARIND_RAGPRV = Globs.DEF_STRING;
				VARIND_TELEFONO_1 = Globs.DEF_STRING;
				VARIND_TELEFONO_2 = Globs.DEF_STRING;
				VARIND_TELEFONO_3 = Globs.DEF_STRING;
				VARIND_TELEFONO_4 = Globs.DEF_STRING;
				VARIND_FAX_1 = Globs.DEF_STRING;
				VARIND_FAX_2 = Globs.DEF_STRING;
				VARIND_EMAIL = Globs.DEF_STRING;

				/* Gli indirizzi sono elaborati solo se il tipo soggetto del documento non è 2 */
				if (export.rs_dati.getInt("tesdoc_typesogg") != 2) {
					/* Dicitura di copia analogica per le fatture elettroniche verso soggetti italiani
					 * con data documento non precedente alla data di generazione XML. */
					if (felparams != null) {
						// The notice is set only when every nested condition holds: the subject's
						// ftelsogg is not the null value, the document date is not before the XML
						// generation date, the nation is IT, and the document type is 4, 7 or 8.
						// Dates are compared as strings, so the order depends on both values being
						// in the same sortable format.
						if (export.rs_dati.getInt("clifor_ftelsogg") != Clifor.FTELSOGG_NULL.intValue())
							if (export.rs_dati.getString("tesdoc_date").compareTo(felparams.getDateDB("felparams_xmlgendate")) >= 0)
								if (export.rs_dati.getString("clifor_ragnaz").equalsIgnoreCase("IT"))
									if (export.rs_dati.getInt("tabdoc_typedoc") == 4 ||
										export.rs_dati.getInt("tabdoc_typedoc") == 7 ||
										export.rs_dati.getInt("tabdoc_typedoc") == 8)
										FF_VALUES.put("FF_FTELMEX", "Copia analogica di fattura elettronica. Il documento elettronico originale è a Vostra diposizione nell'area riservata del sito web dell'Agenzia delle Entrate.");
					}

					/* - dati idem, qui sostituisco ragione sociale, indirizzo fiscale, eccetera. */
					VARIND_IDEM = "I D E M";
					// The subject's own data is the starting point, and the I D E M marker shows
					// that the destination is the same as the subject. The branches below replace
					// it in priority order: destination code first, then a free destination
					// description, then the fiscal domicile.
					VARIND_RAGSOC = export.rs_dati.getString("tesdoc_clifordesc");
					VARIND_RAGIND = export.rs_dati.getString("clifor_ragind");
					VARIND_RAGNUM = export.rs_dati.getString("clifor_ragnum");
					VARIND_RAGCAP = export.rs_dati.getString("clifor_ragcap");
					VARIND_RAGCOM = export.rs_dati.getString("clifor_ragcom");
					VARIND_RAGPRV = export.rs_dati.getString("clifor_ragprv");
					VARIND_TELEFONO_1 = export.rs_dati.getString("clifor_telefono_1");
					VARIND_TELEFONO_2 = export.rs_dati.getString("clifor_telefono_2");
					VARIND_TELEFONO_3 = export.rs_dati.getString("clifor_telefono_3");
					VARIND_TELEFONO_4 = export.rs_dati.getString("clifor_telefono_4");
					VARIND_FAX_1 = export.rs_dati.getString("clifor_fax_1");
					VARIND_FAX_2 = export.rs_dati.getString("clifor_fax_2");
					VARIND_EMAIL = export.rs_dati.getString("clifor_email_gen");

					if (!export.rs_dati.getString("tesdoc_coddes_1").isEmpty()) {
						VARIND_IDEM = Globs.DEF_STRING;
						VARIND_RAGSOC = export.rs_dati.getString("varind_ragsoc");
						VARIND_RAGIND = export.rs_dati.getString("varind_ragind");
						VARIND_RAGNUM = export.rs_dati.getString("varind_ragnum");
						VARIND_RAGCAP = export.rs_dati.getString("varind_ragcap");
						VARIND_RAGCOM = export.rs_dati.getString("varind_ragcom");
						VARIND_RAGPRV = export.rs_dati.getString("varind_ragprv");
						VARIND_TELEFONO_1 = export.rs_dati.getString("varind_telefono_1");
						VARIND_TELEFONO_2 = export.rs_dati.getString("varind_telefono_2");
						VARIND_TELEFONO_3 = export.rs_dati.getString("varind_telefono_3");
						VARIND_TELEFONO_4 = export.rs_dati.getString("varind_telefono_4");
						VARIND_FAX_1 = export.rs_dati.getString("varind_fax_1");
						VARIND_FAX_2 = export.rs_dati.getString("varind_fax_2");
						VARIND_EMAIL = export.rs_dati.getString("varind_email");
					} else if (!export.rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
						VARIND_IDEM = Globs.DEF_STRING;
						// Only a description was typed for the destination, so just the name is
						// printed and every other address field is blanked.
						VARIND_RAGSOC = export.rs_dati.getString("tesdoc_descdes_1");
						VARIND_RAGIND = Globs.DEF_STRING;
						VARIND_RAGNUM = Globs.DEF_STRING;
						VARIND_RAGCAP = Globs.DEF_STRING;
						VARIND_RAGCOM = Globs.DEF_STRING;
						VARIND_RAGPRV = Globs.DEF_STRING;
						VARIND_TELEFONO_1 = Globs.DEF_STRING;
						VARIND_TELEFONO_2 = Globs.DEF_STRING;
						VARIND_TELEFONO_3 = Globs.DEF_STRING;
						VARIND_TELEFONO_4 = Globs.DEF_STRING;
						VARIND_FAX_1 = Globs.DEF_STRING;
						VARIND_FAX_2 = Globs.DEF_STRING;
						VARIND_EMAIL = Globs.DEF_STRING;
					} else if (!export.rs_dati.getString("clifor_domfis").isEmpty()) {
						ResultSet tabdoc = Tabdoc.findrecord(conn, export.rs_dati.getString("tesdoc_code"));
						if (tabdoc != null) {
							// The fiscal domicile replaces the address only for document types 4,
							// 7 and 8. For other types the subject's data and the I D E M marker
							// stay.
							if (tabdoc.getInt("tabdoc_typedoc") == 4 ||
								tabdoc.getInt("tabdoc_typedoc") == 7 ||
								tabdoc.getInt("tabdoc_typedoc") == 8) {
								tabdoc.close();

								// The varind type is 3 when tesdoc_typesogg is 1, otherwise 2.
								int varind_type = 2;
								if (export.rs_dati.getInt("tesdoc_typesogg") == 1)
									varind_type = 3;

								ResultSet domfis = Varind.findrecord(conn, varind_type, export.rs_dati.getInt("tesdoc_cliforcode"), export.rs_dati.getString("clifor_domfis"));
								// If no fiscal domicile record is found, the subject's own data
								// set above is kept.
								if (domfis != null) {
									VARIND_IDEM = Globs.DEF_STRING;
									VARIND_RAGSOC = domfis.getString("varind_ragsoc");
									VARIND_RAGIND = domfis.getString("varind_ragind");
									VARIND_RAGNUM = domfis.getString("varind_ragnum");
									VARIND_RAGCAP = domfis.getString("varind_ragcap");
									VARIND_RAGCOM = domfis.getString("varind_ragcom");
									VARIND_RAGPRV = domfis.getString("varind_ragprv");
									VARIND_TELEFONO_1 = domfis.getString("varind_telefono_1");
									VARIND_TELEFONO_2 = domfis.getString("varind_telefono_2");
									VARIND_TELEFONO_3 = domfis.getString("varind_telefono_3");
									VARIND_TELEFONO_4 = domfis.getString("varind_telefono_4");
									VARIND_FAX_1 = domfis.getString("varind_fax_1");
									VARIND_FAX_2 = domfis.getString("varind_fax_2");
									VARIND_EMAIL = domfis.getString("varind_email");
									domfis.close();
								}
							}
						}
					}
				}

				/* - dati bancheap */
				BANCAPP_DESCRIPT = Globs.DEF_STRING;
				BANCAPP_IBAN = Globs.DEF_STRING;
				BANCAPP_BIC = Globs.DEF_STRING;
				// The bank fields are looked up only when the document names a bank. Empty values
				// in the bank record do not overwrite the defaults.
				if (!Globs.checkNullEmpty(export.rs_dati.getString("tesdoc_bancapp"))) {
					/* Elaboro soltanto se la banca d'appoggio è stata impostata nel documento. */
					ResultSet bancheap = Bancheap.findrecord(conn, export.rs_dati.getString("tesdoc_bancapp"));
					if (bancheap != null) {
						if (!bancheap.getString("bancheap_descript").isEmpty())
							BANCAPP_DESCRIPT = bancheap.getString("bancheap_descript");
						if (!bancheap.getString("bancheap_iban").isEmpty())
							BANCAPP_IBAN = bancheap.getString("bancheap_iban");
						if (!bancheap.getString("bancheap_bic").isEmpty())
							BANCAPP_BIC = bancheap.getString("bancheap_bic");
						bancheap.close();
					}
				}

			} catch (SQLException Errore) {
				Globs.gest_errore(context, Errore, true, false);
			}

		}

	}

	private String progname = "mag0100";
	private String tablename = "tesdoc";

	public Connection conn = null;
	public ResultSet clifor = null;

	private MyFocusListener focusListener = new MyFocusListener();

	private ArrayList<Integer> vett_docgen_typedoc = null;
	private ArrayList<Integer> vett_docgen_typesogg = null;

	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = Globs.DEF_STRING;
	/**
	 * Starts at 2 until the document type is set.
	 */
	private Integer TESDOC_TYPE = 2;
	private Integer TESDOC_CODESOG = Globs.DEF_INT;
	private String TESDOC_CODEPAG = Globs.DEF_STRING;
	private String SAVE_LASTDATEDOC = Globs.DEF_STRING;
	/**
	 * These flags block changing the subject or the VAT data of the document while they are true.
	 */
	private boolean BLOCK_CHANGESOGG = false;
	private boolean BLOCK_CHANGEIVA = false;

	/**
	 * Holds a saved list of VAT rate rows, one map per rate.
	 */
	private ArrayList<MyHashMap> SAVE_VETTALIQIVA = null;

	private DatabaseActions tab_tesdoc = null;

	private MyTaskDati taskDati = null;

	private boolean abil_movmagtmp = true;
	private boolean flag_multiprod = false;
	private ArrayList<MyHashMap> vett_titposs = null;
	private Double oldpunti = null;

	private MyHashMap arcfel = null;

	private Fattel fattel = null;
	private FatturaElettronicaType docxml = null;
	private boolean impftel = false;

	private MyHashMap valest = null;

	private Gest_Cassa gestcassa = null;
	private Popup_CassaFine popcassa = null;

	private byte[] imgFirma = null;

	private MyTextField txt_tesdoc_code = null;
	private MyButton btn_tesdoc_code = null;

	private MyLabel lbl_tesdoc_code = null;
	private MyLabel lbl_clifor_desc = null;
	private MyLabel lbl_imponibile_doc = null;
	private MyLabel lbl_imposta_doc = null;
	private MyLabel lbl_totale_doc = null;
	private MyLabel lbl_nettopag_doc = null;

	private MyButton btn_aggtotdoc = null;

	private MyTextField txt_numprotiva = null;
	private MyTextField txt_dateregiva = null;

	private MyButton btn_infoclifor = null;
	private MyButton btn_espoclifor = null;
	private MyButton btn_visesconto = null;
	private MyButton btn_saveclifor = null;

	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	public MyTableInputColumns table_corpo_model_col = null;
	private JScrollBar table_corpo_scrollh = null;
	private MyAdjustmentListener table_corpo_adjlist = null;

	private MyButton btn_corpo_lis = null;
	private MyButton btn_corpo_del = null;
	private MyButton btn_corpo_add = null;
	private MyButton btn_corpo_ins = null;
	private MyButton btn_corpo_dup = null;
	private MyButton btn_corpo_up = null;
	private MyButton btn_corpo_dw = null;
	private MyButton btn_corpo_agglis = null;
	private MyButton btn_corpo_import = null;
	private MyButton btn_corpo_etich = null;
	private MyButton btn_corpo_lotmac = null;
	private MyButton btn_corpo_felmovmag = null;
	private MyButton btn_corpo_order = null;

	private MyTextField txt_corpo_find = null;
	private MyButton btn_corpo_find = null;

	private MyLabel lbl_corpo_countrow = null;
	private MyLabel lbl_corpo_ubicazione = null;
	private MyLabel lbl_corpo_scortamin = null;
	private MyLabel lbl_corpo_lottoecon = null;
	private MyLabel lbl_corpo_giacatt = null;
	private MyLabel lbl_corpo_giacord = null;
	private MyLabel lbl_corpo_giacdis = null;
	private MyLabel lbl_corpo_giacimp = null;

	private MyButton btn_corpo_giacen = null;

	private MyComboBox cell_typemov = null;
	private MyTextField cell_codepro = null;
	private MyTextArea cell_descpro = null;
	private MyTextField cell_taglia = null;
	private MyTextField cell_colore = null;
	private MyTextField cell_codedep = null;
	private MyTextField cell_unitamis = null;
	private MyTextField cell_quantita = null;
	private MyTextField cell_prezlordiva = null;
	private MyTextField cell_preznettiva = null;
	private MyTextField cell_sconto1 = null;
	private MyTextField cell_sconto2 = null;
	private MyTextField cell_sconto3 = null;
	private MyTextField cell_sconto4 = null;
	private MyTextField cell_codiva = null;
	private MyTextField cell_dtscadenza = null;
	private MyTextField cell_dtcons_1 = null;
	private MyTextField cell_dtcons_2 = null;
	private MyComboBox cell_statusorder = null;
	private MyTextField cell_numlotto = null;
	private MyTextField cell_indicontab = null;
	private MyTextField cell_percprovv = null;
	private MyTextField cell_pesonetto = null;
	private MyTextField cell_pesolordo = null;
	private MyTextField cell_vuoticons = null;
	private MyTextField cell_vuotiresi = null;
	private MyTextField cell_numpezzi = null;
	private MyTextField cell_numcolli = null;
	private MyTextField cell_contratto = null;
	private MyTextField cell_numerosal = null;

	private Integer save_objsconto = null;
	private Double save_imposconto = Globs.DEF_DOUBLE;
	private Double save_percsconto = Globs.DEF_DOUBLE;

	private MyTableInput table_piede = null;
	public MyTablePiedeModel table_piede_model = null;

	private MyLabel lbl_piede_omaggi = null;
	private MyLabel lbl_piede_imptot = null;
	private MyLabel lbl_piede_ivatot = null;
	private MyLabel lbl_piede_ritimp = null;
	private MyLabel lbl_piede_scomag = null;
	private MyLabel lbl_piede_arrtot = null;
	private MyLabel lbl_piede_imppag = null;
	private MyLabel lbl_piede_doctot = null;
	private MyLabel lbl_piede_netpag = null;

	private MyComboBox cell_typeoper = null;

	private MyTableInput table_effetti = null;
	public MyTableEffettModel table_effetti_model = null;

}
