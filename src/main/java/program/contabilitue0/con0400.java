/*
 * Prints IVA register movements from the ivamov table. A Swing form collects the filters,
 * checkDati validates them, and setta_filtri turns them into a SQL WHERE clause. stampa then
 * starts a SwingWorker that streams the query into a Print_Export, as CSV or HTML rows or as
 * sections laid out by coordinate records. When stampaprouff is at index 1, each printed row is
 * marked as stampato in bollato, and the register's last printed protocol and page counter move
 * forward on a second connection. The form methods and the task share the fields WHERE, tabregiva,
 * protpage and TYPE_CLIFOR. When the general coordinate names an additional layout, a second pass
 * re-reads the movements from the start of the year and prints totals per IVA code.
 */
package program.contabilitue0;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Ivamov;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.Popup_Lista;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Stampa registri iva
 */
@SuppressWarnings("unused")
public class con0400 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Program name passed to the form, the list dialogs, DatabaseActions and the protocol lookups.
	 * tablename is the movement table that every filter, pre-check query and flag update targets.
	 */
	private String progname = "con0400";
	private String tablename = "ivamov";
	/**
	 * Opened in the constructor and used by the field lookups, the list dialogs and the main print
	 * query. finalize closes it. The print task opens its own tmpconn for the reads and writes it
	 * does per row.
	 */
	public Connection conn = null;
	/**
	 * Registered on every data field by settaeventi through baseform.setDatiFocus, so leaving a
	 * field runs settaText for that component.
	 */
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Full filter clause, rebuilt from scratch by every call to setta_filtri. The list buttons
	 * also call setta_filtri, so opening a list rewrites it as a side effect. The task calls
	 * setta_filtri again right before it builds each query, so it always uses the current fields.
	 */
	private String WHERE = null;
	/**
	 * Last register code for which the subject multi-selection filter was set. It is compared
	 * case-insensitively, so the popup filter is reset only when the code really changes.
	 */
	private String SAVEREGIVA = Globs.DEF_STRING;
	/**
	 * Subject type used for every customer/supplier lookup and list. settaText sets it to TYPE_FOR
	 * when the register's tabregiva_type is 1, and to TYPE_CLI for any other type.
	 */
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
	/**
	 * Register record loaded by checkDati on every print request. The task's aggiorna_bollato
	 * reads tabregiva_protpage, tabregiva_dateboll, tabregiva_protboll and tabregiva_code from it,
	 * so checkDati must run before the task starts.
	 */
	private MyHashMap tabregiva = null;
	/**
	 * Page-numbering protocol record. checkDati fetches it only for print type index 1, and
	 * aggiorna_bollato fetches it again when the year changes. aggiorna_protpage writes back its
	 * tabprot_lastprot plus the pages printed.
	 */
	private MyHashMap protpage = null;

	/**
	 * Description labels kept outside lbl_vett, so settaStato's enable loop leaves them alone.
	 * settaText and the list buttons write subject and IVA code descriptions here, and setta_dati
	 * reads the subject ones into the printout.
	 */
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_codiva_iniz_des = null;
	private MyLabel lbl_codiva_fine_des = null;

	/**
	 * Index 1 makes the accounting dates mandatory and loads protpage in checkDati. It also sets
	 * the starting page number in the task and starts a new page on each month change.
	 */
	private String[] TIPOSTAMPA_ITEMS = {"Stampa di controllo registri iva", "Stampa registri iva bollati"};
	/**
	 * Item order must stay in step with the branches of getOrderByCol, which picks the ORDER BY
	 * clause by index 0, 1 or 2.
	 */
	private String[] ORDERBY_ITEMS = {"Data registrazione contabile e protocollo", 
			"Data registrazione contabile e num. prima nota","Data registrazione IVA"};
	/**
	 * setta_filtri maps index 1 to ivamov_stambollato = 1 and index 2 to ivamov_stambollato = 0.
	 * Index 0 adds no condition.
	 */
	private String[] STAMPABOLL_ITEMS = {"Tutti i movimenti", "Movimenti stampati in bollato", 
			"Movimenti non stampati in bollato"};
	/**
	 * Each index above 0 maps in setta_filtri to an ivamov_typereg / ivamov_compreg condition, so
	 * inserting or reordering items changes which rows get printed.
	 */
	private String[] FLAGINTRA_ITEMS = {"Tutti", "Esclusi Intra / Reverse Charge", "Esclusi Intracomunitari", 
			"Intracomunitari normali", "Intracomunitari di compensazione", "Esclusi Reverse Charge", 
			"Reverse Charge normali", "Reverse Charge di compensazione"};

	/**
	 * Form built by initialize. It holds the toolbar, the progress panel and stato_dati.
	 * settacampi does nothing while it is null, and finalize sets it back to null.
	 */
	public Lis_Form baseform = null;

	/**
	 * Created anew by each stampa call. The background task fills it and done closes it with
	 * end_doc.
	 */
	private Print_Export export = null;
	
	private void esempio() {
	}

	// prepara un testo per l'uso all'interno di un literal SQL tra apici
	private static String sqlText(String value) {
		// A null value gives an empty string, so the SQL literal becomes two adjacent quotes.
		if (value == null)
			return "";
		// Backslashes are doubled and single quotes are doubled, so text such as l'anno becomes
		// l''anno inside the quoted literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Teardown. It returns at once while the toolbar exit button is disabled. Otherwise it closes
	 * the hosting window, releases the toolbar, closes conn and drops the context and baseform
	 * references.
	 */
	@Override
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		
		System.out.println("Uscita " + gl.applic);
		// A program run in dialog mode sits inside a JDialog, which is disposed. Otherwise the
		// context is a tab of Main.tabprog and is removed from it.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else  
			Main.tabprog.remove(context);
		
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}

	/**
	 * Order matters: the connection comes first, then gl and the colors. initialize creates the
	 * components that settaeventi and settaPredef later look up by key in the component vectors.
	 */
	public con0400(Gest_Lancio gl, String args) {
		// apre la connessione ed interrompe l'istanziazione
		// dell'oggetto se la connessione non è riuscita
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

		// When the connection fails, gl, gc and baseform are never set and the form is never
		// built.
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;

		// imposta i colori di default per quel programma
		this.gc = new Gest_Color(gl.applic);

		// gestisce il form principale del programma
		this.initialize();
		// Runs after initialize because the color manager needs the components that initialize has
		// just created.
		gc.setComponents(this);

		// setta gli eventi dei componenti
		settaeventi();

		// setta i predefiniti per i componenti del programma
		settaPredef();
	}

	/**
	 * Puts the form in no-print mode through settacampi, which also refreshes the state and
	 * labels. It then fills the accounting date range with the whole management year, Y-01-01 to
	 * Y-12-31 for azienda_annogest Y.
	 */
	@Override
	public void settaPredef() {
		settacampi(Globs.MODE_NOPRINT, true);

		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett,
				rad_vett, pnl_vett);

		// data registrazione
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// Each default date is written only when its field is visible.
		if (txt_vett.get("regdateiniz").isVisible())
			txt_vett.get("regdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("regdatefine").isVisible())
			txt_vett.get("regdatefine").setMyText(
					Globs.AZIENDA.getString("azienda_annogest") + "-12-31");
	}

	// ritorna i campi per l'order by desiderato
	public String getOrderByCol() {
		String col = Globs.DEF_STRING;
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "ivamov_codregiva ASC,ivamov_date ASC,ivamov_numregiva ASC, ivamov_numregcon ASC,ivamov_riga ASC";
		}
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "ivamov_codregiva ASC,ivamov_date ASC,ivamov_numregcon ASC,ivamov_numregiva ASC, ivamov_riga ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
			col = "ivamov_codregiva ASC,ivamov_dateregiva ASC,ivamov_numregiva ASC, ivamov_numregcon ASC,ivamov_riga ASC";
		}
		return col;
	}
	
	// setta lo stato dei dati
	@Override
	public void settaStato() {
		// ENABLE/DISABLE
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett,
				rad_vett, pnl_vett);
	}
	
	// setta i dati a seconda del campo selezionato
	@Override
	public void settaText(Component comp) {
		try {
			// Local result set that shadows the tabregiva field. It is closed after the register
			// block so later lookups do not keep it open.
			ResultSet tabregiva = null;

			// chiavi
			if (comp == null || comp.equals(txt_vett.get("codregiva")) && txt_vett.get("codregiva").isTextChanged()) {
				lbl_vett.get("codregiva").setText(Globs.DEF_STRING);
				// An empty code leaves the label blank and TYPE_CLIFOR unchanged. A code that is
				// not found leaves STR_NODATA in the label.
				if (!txt_vett.get("codregiva").getText().isEmpty()) {
					tabregiva = Tabregiva.findrecord(conn, txt_vett.get("codregiva").getText());
					lbl_vett.get("codregiva").setText(Globs.STR_NODATA);
					if (tabregiva != null) {
						lbl_vett.get("codregiva").setText(
								tabregiva.getString("tabregiva_code") +
								" - " +
								tabregiva.getString("tabregiva_descript"));
						// Register type 1 switches the subject lookups to suppliers, and any other
						// type to customers.
						TYPE_CLIFOR = Clifor.TYPE_CLI;
						if (tabregiva.getInt("tabregiva_type") == 1)
							TYPE_CLIFOR = Clifor.TYPE_FOR;
						// The subject range is cleared because codes of one subject type do not
						// apply to the other.
						txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
						txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
						lbl_clifor_iniz_des.setText(Globs.STR_CAMPOINIZ);
						lbl_clifor_fine_des.setText(Globs.STR_CAMPOFINE);
					}
				}
				
				// setta il filtro per il soggetto
				if (!SAVEREGIVA.equalsIgnoreCase(txt_vett.get("codregiva").getText())) {
					SAVEREGIVA = txt_vett.get("codregiva").getText();
					btn_vett.get("clifor_lis").setFilterWhere(" @AND clifor_codetype = " + TYPE_CLIFOR);
				}
			}
			if (tabregiva != null)
				tabregiva.close();

			// inzio soggetto
			if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged()) {
				Clifor.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
			}
			// fine soggetto
			if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged()) {
				Clifor.findrecord_obj(conn, TYPE_CLIFOR, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
			}

			// inzio codiva
			if (comp == null || comp.equals(txt_vett.get("codiva_iniz")) && txt_vett.get("codiva_iniz").isTextChanged()) {
				Tabiva.findrecord_obj(conn, txt_vett.get("codiva_iniz"), lbl_codiva_iniz_des, null);
			}
			// fine codiva
			if (comp == null || comp.equals(txt_vett.get("codiva_fine")) && txt_vett.get("codiva_fine").isTextChanged()) {
				Tabiva.findrecord_obj(conn, txt_vett.get("codiva_fine"), lbl_codiva_fine_des, null);
			}
		} 
		catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	// setta lo stato dei campi a seconda del mode desiderato
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// Before initialize has created baseform there is nothing to update. When setOpenMode
		// returns false only the enable state is refreshed; otherwise settaText(null) also reloads
		// every description.
		if (baseform == null)
			return;
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}
	
	// checkChiavi
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	// checkDati
	@Override
	public Boolean checkDati() {
		// A null map is treated as an unknown register code.
		tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva
				.findrecord(conn, txt_vett.get("codregiva").getText()));
		if (tabregiva == null) {
			Globs.mexbox(
					context, "Attenzione", 
					"Codice registro iva non valido!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("codregiva"));
			return false;
		}
		// At least one of the two date groups, accounting or IVA, must have a value.
		if (Globs.checkNullEmptyDate(txt_vett.get("regdateiniz").getDateDB()) &&
				Globs.checkNullEmptyDate(txt_vett.get("regdatefine").getDateDB()) &&
				Globs.checkNullEmptyDate(txt_vett.get("dtregivainiz").getDateDB())  &&
				Globs.checkNullEmptyDate(txt_vett.get("dtregivafine").getDateDB())) {
			Globs.mexbox(
					context, "Attenzione", 
					"Inserire almeno un gruppo di date!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));
			return false;
		}
		// Each accounting date bound must be set together with the other one. The IVA pair is
		// checked the same way further down.
		if (!Globs.checkNullEmptyDate(txt_vett.get("regdateiniz").getDateDB()) &&
				Globs.checkNullEmptyDate(txt_vett.get("regdatefine").getDateDB())) {
			Globs.mexbox(
					context, "Attenzione", 
					"Data registrazione contabile finale non valida!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdatefine"));
			return false;
		}
		if (Globs.checkNullEmptyDate(txt_vett.get("regdateiniz").getDateDB()) &&
				!Globs.checkNullEmptyDate(txt_vett.get("regdatefine").getDateDB())) {
			Globs.mexbox(
					context, "Attenzione", 
					"Data registrazione contabile iniziale non valida!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("regdateiniz"));
			return false;
		}
		// Print type index 1 needs the accounting dates even when IVA dates are given, because the
		// page protocol year comes from the start date.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			if (Globs.checkNullEmptyDate(txt_vett.get("regdateiniz").getDateDB())) {
				Globs.mexbox(
						context, "Attenzione", 
						"Data registrazione contabile iniziale non valida!",
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regdateiniz"));
				return false;
			}
			if (Globs.checkNullEmptyDate(txt_vett.get("regdatefine").getDateDB())) {
				Globs.mexbox(
						context, "Attenzione", 
						"Data registrazione contabile finale non valida!",
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regdatefine"));
				return false;
			}
		}
		// Besides start not after end, both bounds must fall in the same year, compared as year
		// strings from getCampoData.
		if (!Globs.checkNullEmptyDate(txt_vett.get("regdateiniz").getDateDB()) &&
				!Globs.checkNullEmptyDate(txt_vett.get("regdatefine").getDateDB())) {
			if (txt_vett.get("regdateiniz").getDateDB().compareTo(txt_vett.get("regdatefine").getDateDB()) > 0) {
				Globs.mexbox(
						context, "Attenzione", 
						"Data registrazione contabile finale non può essere antecedente a data iniziale!",
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regdateiniz"));
				return false;
			} else if (!Globs.getCampoData(Calendar.YEAR, txt_vett.get("regdateiniz").getDateDB()).equalsIgnoreCase(
					Globs.getCampoData(Calendar.YEAR, txt_vett.get("regdatefine").getDateDB()))) {
				Globs.mexbox(
						context, "Attenzione", 
						"Non è possibile stampare i registri iva a cavallo di anni diversi!",
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("regdateiniz"));
				return false;
			}
		}
		if (!Globs.checkNullEmptyDate(txt_vett.get("dtregivainiz").getDateDB()) &&
				Globs.checkNullEmptyDate(txt_vett.get("dtregivafine").getDateDB())) {
			Globs.mexbox(
					context, "Attenzione", 
					"Data registrazione IVA finale non valida!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtregivafine"));
			return false;
		}
		if (Globs.checkNullEmptyDate(txt_vett.get("dtregivainiz").getDateDB()) &&
				!Globs.checkNullEmptyDate(txt_vett.get("dtregivafine").getDateDB())) {
			Globs.mexbox(
					context, "Attenzione", 
					"Data registrazione IVA iniziale non valida!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtregivainiz"));
			return false;
		}
		// The IVA range must not run backwards, but unlike the accounting range it may span years.
		if (!Globs.checkNullEmptyDate(txt_vett.get("dtregivainiz").getDateDB()) &&
				!Globs.checkNullEmptyDate(txt_vett.get("dtregivafine").getDateDB()) &&
				txt_vett.get("dtregivainiz").getDateDB().compareTo(txt_vett.get("dtregivafine").getDateDB()) > 0) {
				Globs.mexbox(
						context, "Attenzione", 
						"Data registrazione IVA finale non può essere antecedente a data iniziale!",
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("dtregivafine"));
				return false;
		}
		
		// Looks up the page protocol named by the register's tabregiva_protpage for the year of
		// the accounting start date. A null result blocks printing.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
			protpage = Tabprot.getLastCurrProt(context, conn, progname,
					tabregiva.getString("tabregiva_protpage"),
					Globs.getCampoData(Calendar.YEAR, txt_vett.get("regdateiniz").getDateDB()), null);
			
			// controllo se è stato settato correttamente il protocollo per la numerazione delle pagine
			if (protpage == null) {
				Globs.mexbox(
						context, "Attenzione", 
						"Codice protocollo numerazione pagine non valido nella tabella registri iva!",
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("codregiva"));
				return false;
			}
	
			// controllo se ci sono movimenti precedenti non bollati
			if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
				// confirm dialog
				Object[] opt = {"    Si    ", "    No    "};
				// The first option, Si, returns 0, which equals JOptionPane.OK_OPTION. Choosing No
				// or closing the dialog returns false.
				int retmsg = Globs.optbox(
						context, 
						"Attenzione", 
						"Confermi l'elaborazione con i dati selezionati?\n", 
						JOptionPane.WARNING_MESSAGE,
						JOptionPane.YES_NO_OPTION, 
						null, 
						opt, 
						opt[1]);
				if (retmsg != JOptionPane.OK_OPTION)
					return false;

				DatabaseActions tab_ivamov = null;
				ResultSet ivamov = null;;
				String query = "";

				// The search for earlier unbolled movements is skipped only when day, month and
				// start protocol are all at most 1.
				int regdate_gior = Globs.chartoint(Globs.getCampoData(Calendar.DATE, txt_vett.get("regdateiniz").getDateDB()));
				int regdate_mese = Globs.chartoint(Globs.getCampoData(Calendar.MONTH, txt_vett.get("regdateiniz").getDateDB()));
				// controllo documenti precedenti
				// movimenti precedenti alla prima pagina
				if (regdate_gior > 1 || regdate_mese > 1 || txt_vett.get("regnuminiz").getInt().intValue() > 1) {
					// costruisce la query per il controllo dei documenti precedenti a quello attuale
					String where = Globs.DEF_STRING;
					where = where.concat(" @AND ivamov_codregiva = '" + sqlText(txt_vett.get("codregiva").getText()) + "'");
					where = where.concat(" @AND ivamov_date >= '" + Globs.getCampoData(Calendar.YEAR, txt_vett.get("regdateiniz").getDateDB()) + "-01-01" + "'");
					where = where.concat(" @AND ivamov_date < '" + txt_vett.get("regdateiniz").getDateDB() + "'");
					where = where.concat(" @AND ivamov_numregiva >= 0");
					// With a start protocol above 1, only protocols below it count, ANDed with the
					// condition that the date is earlier than the start date. For example, start
					// protocol 50 checks protocols 0 to 49.
					if (txt_vett.get("regnuminiz").getInt().intValue() > 1)
						where = where.concat(" @AND ivamov_numregiva < " + txt_vett.get("regnuminiz").getInt());
					where = where.concat(" @AND ivamov_stambollato = 0");
					// sistema la query
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					// The first @AND becomes WHERE and the rest become AND, so " @AND a @AND b"
					// becomes " WHERE a AND b".
					query = "SELECT * FROM " + tablename + where;

					tab_ivamov = new DatabaseActions(context, conn, tablename, progname, false, false, false);
					ivamov = tab_ivamov.selectQuery(query);

					try {
						// Any row found means unbolled movements exist before the range, and the
						// user is asked a second time.
						if (ivamov != null && ivamov.first()) {
							retmsg =
									Globs.optbox(
											context, 
											"Attenzione", 
											"Esistono movimenti precedenti non stampati in bollato\n\nProcedere comunque?\n", 
											JOptionPane.WARNING_MESSAGE,
											JOptionPane.YES_NO_OPTION, 
											null, 
											opt, 
											opt[1]);
							if (retmsg != JOptionPane.OK_OPTION)
								return false;
						}
					} 
					catch (SQLException e) {
						// A failed check is only printed to the console, and validation then
						// passes.
						e.printStackTrace();
					}
				} // movimenti precedenti alla prima pagina
			}
		} // tipo di stampa = 1
		return true;
	}

	/**
	 * Rebuilds WHERE from every visible, non-empty filter. The method returns only the conditions
	 * whose keys are listed in sel_filters, so the list popups can filter on chosen fields. The
	 * key "inizioanno" moves both start dates back to 01-01 of their year. With null sel_filters
	 * the returned string stays empty.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		WHERE = Globs.DEF_STRING;

		// registro iva 
		if (txt_vett.get("codregiva").isVisible() && !txt_vett.get("codregiva").getText().isEmpty()) {
			// Text values go through sqlText before they are placed inside quotes.
			tmp_where = (" @AND ivamov_codregiva = '" + sqlText(txt_vett.get("codregiva").getText()) + "'");
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codregiva"))
				ret_filters += tmp_where;
		}
		// data registrazione contabile iniziale
		if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
			// getCampoData is called with 1, the value of Calendar.YEAR. With "inizioanno", a
			// start date in year Y becomes Y-01-01.
			String datainiz = txt_vett.get("regdateiniz").getDateDB();
			if (sel_filters != null && sel_filters.contains("inizioanno"))
				datainiz = Globs.getCampoData(1, txt_vett.get("regdateiniz").getDateDB()) + "-01-01";
			
			tmp_where = " @AND ivamov_date >= '" + datainiz + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("regdateiniz"))
				ret_filters += tmp_where;
		} 
		// data registrazione contabile finale 
		if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
			tmp_where = " @AND ivamov_date <= '" + txt_vett.get("regdatefine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("regdatefine"))
				ret_filters += tmp_where;
		} 
		// numero registrazione contabile iniziale
		if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0)) {
			// getInt returning zero means no bound. Both protocol bounds filter on
			// ivamov_numregiva.
			tmp_where = " @AND ivamov_numregiva >= " + txt_vett.get("regnuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("regnuminiz"))
				ret_filters += tmp_where;
		} 
		// numero registrazione contabile finale
		if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0)) {
			tmp_where = " @AND ivamov_numregiva <= " + txt_vett.get("regnumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("regnumfine"))
				ret_filters += tmp_where;
		}
		// data registrazione iva iniziale
		if (txt_vett.get("dtregivainiz").isVisible() && !txt_vett.get("dtregivainiz").getText().isEmpty()) {
			String datainiz = txt_vett.get("dtregivainiz").getDateDB();
			if (sel_filters != null && sel_filters.contains("inizioanno"))
				datainiz = Globs.getCampoData(1, txt_vett.get("dtregivainiz").getDateDB()) + "-01-01";
			
			tmp_where = " @AND ivamov_dateregiva >= '" + datainiz + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtregivainiz"))
				ret_filters += tmp_where;
		} 
		// data registrazione iva finale 
		if (txt_vett.get("dtregivafine").isVisible() && !txt_vett.get("dtregivafine").getText().isEmpty()) {
			tmp_where = " @AND ivamov_dateregiva <= '" + txt_vett.get("dtregivafine").getDateDB() + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtregivafine"))
				ret_filters += tmp_where;
		} 
		
		// if codici iva
		if (txt_vett.get("codiva_iniz").isVisible() && !txt_vett.get("codiva_iniz").getText().isEmpty()) {
			tmp_where = (" @AND ivamov_codiva >= '" + sqlText(txt_vett.get("codiva_iniz").getText()) + "'");
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codiva_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("codiva_fine").isVisible() && !txt_vett.get("codiva_fine").getText().isEmpty()) {
			tmp_where = (" @AND ivamov_codiva <= '" + sqlText(txt_vett.get("codiva_fine").getText()) + "'");
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codiva_fine"))
				ret_filters += tmp_where;
		}
		// Adds the multi-selection condition for IVA codes to WHERE only, never to the returned
		// filters.
		popfilter = btn_vett.get("codiva_lis").getFilterWhere("tabiva_code", "ivamov_codiva",
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}

		// if clienti
		if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
			tmp_where = (" @AND ivamov_cliforcode >= " + txt_vett.get("clifor_iniz").getInt());
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
			tmp_where = (" @AND ivamov_cliforcode <= " + txt_vett.get("clifor_fine").getInt());
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("clifor_lis").getFilterWhere("clifor_code",
				"ivamov_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where += popfilter;
			WHERE += tmp_where;
		}
		
		// tipo di soggetto
		if (cmb_vett.get("soggprivato").isVisible() && cmb_vett.get("soggprivato").getSelectedIndex() > 0) {
			if (cmb_vett.get("soggprivato").getSelectedIndex() == 1)
				tmp_where = " @AND clifor_ragprivat = 0";
			else if (cmb_vett.get("soggprivato").getSelectedIndex() == 2)
				tmp_where = " @AND clifor_ragprivat = 1";
			
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("soggprivato"))
				ret_filters += tmp_where;
		}
		
		// filtro dello stato di stampa
		if (cmb_vett.get("stampaboll").isVisible() && cmb_vett.get("stampaboll").getSelectedIndex() > 0) {
			tmp_where = " @AND ivamov_stambollato = 0";
			if (cmb_vett.get("stampaboll").getSelectedIndex() == 1)
				tmp_where = " @AND ivamov_stambollato = 1";
			
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("stampaboll"))
				ret_filters += tmp_where;
		}
		
		// tipo registrazione iva
		if (cmb_vett.get("flagintra").isVisible() && cmb_vett.get("flagintra").getSelectedIndex() > 0) {
			if (cmb_vett.get("flagintra").getSelectedIndex() == 1)
				tmp_where = " @AND ivamov_typereg = 0";
			else if (cmb_vett.get("flagintra").getSelectedIndex() == 2)
				tmp_where = " @AND ivamov_typereg <> 1";
			else if (cmb_vett.get("flagintra").getSelectedIndex() == 3)
				tmp_where = " @AND ivamov_typereg = 1 @AND ivamov_compreg = 0";
			else if (cmb_vett.get("flagintra").getSelectedIndex() == 4)
				tmp_where = " @AND ivamov_typereg = 1 @AND ivamov_compreg = 1";
			else if (cmb_vett.get("flagintra").getSelectedIndex() == 5)
				tmp_where = " @AND ivamov_typereg <> 2";
			else if (cmb_vett.get("flagintra").getSelectedIndex() == 6)
				tmp_where = " @AND ivamov_typereg = 2 @AND ivamov_compreg = 0";
			else if (cmb_vett.get("flagintra").getSelectedIndex() == 7)
				tmp_where = " @AND ivamov_typereg = 2 @AND ivamov_compreg = 1";

			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("flagintra"))
				ret_filters += tmp_where;
		}
		
		// tipo operazioni iva
		if (cmb_vett.get("typeoper").isVisible() && cmb_vett.get("typeoper").getSelectedIndex() > 0) {
				// The combo index is shifted by one, so index 3 filters ivamov_typeoper = 2, and
				// index 0 means all types.
				tmp_where = " @AND ivamov_typeoper = " + (cmb_vett.get("typeoper").getSelectedIndex() - 1);
			
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("typeoper"))
				ret_filters += tmp_where;
		}

		// setta le variabili fisse passate al programma (salvate nel gest_lancio)
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++)
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " "
							+ tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
			}
		}
		
		// WHERE
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		// WHERE and the returned filters are converted separately, so each starts with its own
		// WHERE keyword.
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}
	
	// Listener bottoni
	private class TBListener implements ActionListener {
		public TBListener() {
		}

		@Override
		public void actionPerformed(ActionEvent event) {

			// progEXTButton
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("codregiva")) {
					MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
				} 
				else if (getCompFocus() == txt_vett.get("regdateiniz")) {
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
				} 
				else if (getCompFocus() == txt_vett.get("regdatefine")) {
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
				} 
				else if (getCompFocus() == txt_vett.get("regnuminiz")) {
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
				} 
				else if (getCompFocus() == txt_vett.get("regnumfine")) {
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
				} 
				else if (getCompFocus() == txt_vett.get("dtregivainiz")) {
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
				} 
				else if (getCompFocus() == txt_vett.get("dtregivafine")) {
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
				} 
				else if (getCompFocus() == txt_vett.get("codiva_iniz")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				} 
				else if (getCompFocus() == txt_vett.get("codiva_fine")) {
					MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
					if (TYPE_CLIFOR != null && TYPE_CLIFOR.equals(Clifor.TYPE_CLI)) {
						MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					} else if (TYPE_CLIFOR != null && TYPE_CLIFOR.equals(Clifor.TYPE_FOR)) {
						MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				}
				// Focus goes back to the field after the launched dialog.
				getCompFocus().requestFocusInWindow();
			}
			// altri bottoni
			else
				baseform.getToolBar().esegui(con0400.this, conn, (JButton) event.getSource(), progname);
		}
	}

	// setta gli eventi degli oggetti
	@Override
	public void settaeventi() {
		// FocusListener dei componenti
		baseform.setDatiFocus(focusListener);

		// visibilità del numero foglio iniziale
		cmb_vett.get("stampaprouff").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The starting sheet number is shown only at index 0. The task uses it only in
				// that mode and only with print type 1.
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
					lbl_vett.get("numfoglioiniz").setVisible(true);
					txt_vett.get("numfoglioiniz").setVisible(true);
				} else if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
					lbl_vett.get("numfoglioiniz").setVisible(false);
					txt_vett.get("numfoglioiniz").setVisible(false);
				}
			}
		});
		
		// Focuses the field first and then shows the register list. An empty selection or empty
		// code changes nothing. Otherwise it fills the code and description and runs settaText on
		// the field.
		btn_vett.get("codregiva").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("codregiva").requestFocusInWindow();
				HashMap<String, String> valoresel = Tabregiva.lista(conn, gl.applic, "Lista Tabella Registri Iva", null);
				if (valoresel.size() == 0 || valoresel.get("tabregiva_code").isEmpty())
					return;
				
				txt_vett.get("codregiva").setMyText(valoresel.get("tabregiva_code"));
				lbl_vett.get("codregiva").setText(valoresel.get("tabregiva_descript"));
				settaText(txt_vett.get("codregiva"));
			}
		});
		
		// Lists existing movements grouped by date and protocol, newest first. They are filtered
		// only by the end-date condition, so the choices fall at or before the end date. A pick
		// fills register, start date and start protocol. Calling setta_filtri also rewrites WHERE.
		btn_vett.get("btn_reginiz").addActionListener(new ActionListener() {
		@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("regdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("regdatefine");
				ListParams lp = new ListParams("ivamov");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "btn_reginiz";
				lp.LARGCOLS = new Integer[] { 90, 100, 70 };
				lp.NAME_COLS = new String[] { "Registro", "Data", "Numero" };
				lp.DB_COLS = new String[] { "ivamov_codregiva", "ivamov_date", "ivamov_numregiva" };
				lp.WHERE = setta_filtri(sel_filters);
				lp.GROUPBY = " GROUP BY ivamov_date,ivamov_numregiva";
				lp.ORDERBY = " ORDER BY ivamov_date DESC,ivamov_numregiva DESC";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, tablename, lp);
				if (valoresel.size() == 0)
					return;
				
				txt_vett.get("codregiva").setMyText(valoresel.get("ivamov_codregiva"));
				txt_vett.get("regdateiniz").setMyText(valoresel.get("ivamov_date"));
				txt_vett.get("regnuminiz").setMyText(valoresel.get("ivamov_numregiva"));
			}
		});

		// Mirror of the start list: it is restricted by the start date, and a pick fills register,
		// end date and end protocol.
		btn_vett.get("btn_regfine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("regdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("regdateiniz");
				ListParams lp = new ListParams("ivamov");
				lp.PRG_NAME = progname;
				lp.LISTNAME = "btn_regfine";
				lp.LARGCOLS = new Integer[] { 90, 100, 70 };
				lp.NAME_COLS = new String[] { "Registro", "Data", "Numero" };
				lp.DB_COLS = new String[] { "ivamov_codregiva", "ivamov_date", "ivamov_numregiva" };
				lp.WHERE = setta_filtri(sel_filters);
				lp.GROUPBY = " GROUP BY ivamov_date,ivamov_numregiva";
				lp.ORDERBY = " ORDER BY ivamov_date DESC,ivamov_numregiva DESC";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, tablename, lp);
				if (valoresel.size() == 0)
					return;
				
				txt_vett.get("codregiva").setMyText(valoresel.get("ivamov_codregiva"));
				txt_vett.get("regdatefine").setMyText(valoresel.get("ivamov_date"));
				txt_vett.get("regnumfine").setMyText(valoresel.get("ivamov_numregiva"));
			}
		});
		
		// bottoni di lista codici iva
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_iniz"),
				txt_vett.get("codiva_iniz"), txt_vett.get("codiva_fine"), 
				0, lbl_codiva_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_fine"),
				txt_vett.get("codiva_fine"), txt_vett.get("codiva_iniz"), 
				1, lbl_codiva_fine_des);

		// bottoni di lista dei soggetti
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				if (TYPE_CLIFOR == null)
					return;

				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = " + TYPE_CLIFOR;
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0))
					lp.WHERE += " @AND " + "clifor_code" + " <= " + txt_vett.get("clifor_fine").getInt(); 
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		// Mirror of the start list, limited to codes at or above the start code when one is set.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				if (TYPE_CLIFOR == null)
					return;

				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = " + TYPE_CLIFOR;
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0))
					lp.WHERE += " @AND " + "clifor_code" + " >= " + txt_vett.get("clifor_iniz").getInt(); 
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", null, lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		// eventi sui campi chiave e sui riferimenti
		Globs.gest_event(txt_vett.get("codregiva"), btn_vett.get("codregiva"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regnuminiz"), btn_vett.get("btn_reginiz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("regnumfine"), btn_vett.get("btn_regfine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_iniz"), btn_vett.get("codiva_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_fine"), btn_vett.get("codiva_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
	}

	// Focus Listener gestione eventi
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
		}

		/**
		 * Only focusLost acts, by passing the component to settaText, which reloads its
		 * description when its text changed.
		 */
		@Override
		public void focusLost(FocusEvent event) {
			// aggiorna i dati collegati al campo che perde il focus
			settaText(event.getComponent());
		}
	}

	/**
	 * Returns false only when validation or export setup fails. Otherwise it queues MyTask on the
	 * event thread and returns true at once, and the outcome reaches export.end_doc in done.
	 */
	@Override
	public Boolean stampa(final String destin) {
		if (!checkDati())
			return false;
		
		// A new exporter for each run, so nothing carries over from an earlier print.
		export = new Print_Export(null, context, gl);
		
		// inizializza i parametri di stampa
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		
		// inizializza il file di stampa
		if (!export.settaFile())
			return false;

		// The bar is reset before the task starts. The task sets it up again with the row count
		// once the first row is read.
		baseform.progress.init(0, 100, 0, true);
		// Background print job. doInBackground returns one of the Globs.RET_* strings and done
		// hands it to end_doc. The coordinate result sets are layout sections read by
		// Coordi.findrecord with section numbers 1 to 5. setta_dati and scrivi_ciclici combine
		// each section with the current data row.
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * These start as the toolbar's coordinate code and gl.applic. The second pass replaces
			 * them with coordi_codeagg_1 and coordi_applagg_1.
			 */
			private String coordi_code;
			private String coordi_appl;
			/**
			 * Section readers: 2 is written after each new movement, 3 for each body line, 4 at
			 * month changes and at the end, 5 at the end, and 1 before the fixed parts.
			 */
			private ResultSet coordi_ct;
			private ResultSet coordi_cc;
			private ResultSet coordi_cr;
			private ResultSet coordi_cf;
			private ResultSet coordi_ff;
			/**
			 * Loaded only when the contrpar box is checked, and turned into a query clause by
			 * stampa_contrpar.
			 */
			private ArrayList<MyHashMap> abilcaus;
			/**
			 * Created only at stampaprouff index 1, which is also the only case in which
			 * aggiorna_bollato and aggiorna_protpage use them.
			 */
			private DatabaseActions tab_ivamov;
			private DatabaseActions tab_tabregiva;
			private DatabaseActions tab_tabprot;
			/**
			 * Second connection for per-row lookups and updates. At stampaprouff index 1 its
			 * commit mode is switched off. done restores it and disconnects.
			 */
			private Connection tmpconn;
			private String query = Globs.DEF_STRING;
			/**
			 * Shared with the cancel button handler, which calls st.cancel to stop a running
			 * query.
			 */
			private Statement st = null;

			/**
			 * Extra values for coordinate parameters of object 2. setta_dati checks CT, CC, CR and
			 * CF in that order. CC_VALUES is cleared for each row. CF_VALUES adds up totals over
			 * the whole run.
			 */
			private MyHashMap CT_VALUES;
			private MyHashMap CC_VALUES;
			private MyHashMap CR_VALUES;
			private MyHashMap CF_VALUES;
			
			/**
			 * One map per IVA code, filled by calcola_vettaliq in the second pass, then sorted by
			 * code and printed.
			 */
			private ArrayList<MyHashMap> aliqiva;
			private ArrayList<String> fixcols = null;

			/**
			 * Starts as RET_OK and becomes RET_CANCEL when the user confirms a cancel. It is
			 * returned only at the end of the second pass.
			 */
			private String ret = Globs.RET_OK;

			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				coordi_ct = null;
				coordi_cc = null;
				coordi_cr = null;
				coordi_cf = null;
				coordi_ff = null;
				abilcaus = null;
				tab_ivamov = null;
				tab_tabregiva = null;
				tab_tabprot = null;
				tmpconn = null;

				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();

				aliqiva = new ArrayList<MyHashMap>();
			}
			
			@Override
			protected String doInBackground() {
				try {
					/*
					 * Passata la prima per la stampa ufficiale
					 */
					// setta i filtri per la query generale
					setta_filtri(null);
					// legge il coordinate generale
					ResultSet coordi_gg = Coordi.findrecord(null, coordi_code, coordi_appl, 0, false, 0, 0);

					fixcols = new ArrayList<String>();
					fixcols.add("*");
					String joinagg = null;
					// campi per la query in join 
					if (cmb_vett.get("soggprivato").isVisible() 
							&& cmb_vett.get("soggprivato").getSelectedIndex() > 0) {
						joinagg = " LEFT JOIN clifor ON ivamov_type = clifor_codetype AND ivamov_cliforcode = clifor_code";
					}

					// Adds the tabdoc join unless the coordinate's own join already contains one,
					// so rows always carry tabdoc_typedoc for the credit-note sign.
					if (!coordi_gg.getString("coordi_tablejoin").
							contains(" LEFT JOIN tabdoc"))
						joinagg = (joinagg == null ? "" : joinagg).concat(" LEFT JOIN tabdoc AS docs ON ivamov_doccode = tabdoc_code");
					
					String groupby = null;
					String orderby = getOrderByCol();
					query = Coordi.getQuery(null, coordi_code, gl.applic, 
							export.coordi_gg.getString("coordi_tablegen"), fixcols, 
							joinagg, WHERE, groupby, orderby);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					// The statement is created here, before the cancel handler, so the handler has
					// a statement to cancel.
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE);

					// imposta la gestione per l'annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					} 
					// aggiunge il nuovo evento
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// controlla che non sia già stato premuto
							if (baseform.progress.isCancel())
								return;
							
							// confirm dialog
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(
									context, 
									"Attenzione", 
									"Confermi l'annullamento dell'operazione?", 
									JOptionPane.WARNING_MESSAGE,
									JOptionPane.YES_NO_OPTION, 
									null, 
									opt, 
									opt[1]);
							
							// se l'utente ha scelto si
							if (retmsg != JOptionPane.OK_OPTION)
								return;
							
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							ret = Globs.RET_CANCEL;
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} 
							catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					// The query runs on its own thread, which this worker joins straight away. An
					// InterruptedException from join becomes RET_CANCEL. A failed query is
					// reported, and rs_dati keeps whatever it held before.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} 
							catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
					// The cancel flag is checked first, so a cancelled query reports RET_CANCEL
					// rather than RET_NODATA.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					// next() moves onto the first row. The loop below reads the current row before
					// moving, so it stops on isAfterLast.
					if (!export.rs_dati.next())
						return Globs.RET_NODATA;

					if (chk_vett.get("contrpar").isVisible() &&
							chk_vett.get("contrpar").isSelected())
						// recupera le causali di autorizzazione
						abilcaus = Abilcaus.getCausAut(gl.applic);

					// connessione temporanea per le letture e gli aggiornamenti
					tmpconn = Globs.DB.connetti(Database.DBAZI, true);
					// Commit mode is off only at stampaprouff index 1, where rows are updated, and
					// done switches it back on after the run.
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
						// disattiva il commit
						Database.setCommit(tmpconn, false);
						// istanzia un oggetto per il tablename
						tab_ivamov = new DatabaseActions(context, tmpconn, tablename, progname, 
								true, false, false);
						tab_tabregiva = new DatabaseActions(context, tmpconn, "tabregiva", progname, 
								true, false, false);
						tab_tabprot = new DatabaseActions(context, tmpconn, "tabprot", progname, 
								true, false, false);
					}
					
					// The starting page comes from the protocol's tabprot_lastprot. In
					// stampaprouff mode 0 a starting sheet overrides it, so entering 12 sets
					// npagina_iniz to 11.
					if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
						export.npagina_iniz = Globs.DEF_INT;
						MyHashMap tabprot = Tabprot.getLastCurrProt(context, tmpconn, progname, protpage.getString("tabprot_code"),
								protpage.getString("tabprot_anno"), null);
						if (tabprot != null)
							export.npagina_iniz = tabprot.getInt("tabprot_lastprot");

						if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0 && 
								!txt_vett.get("numfoglioiniz").getInt().equals(Globs.DEF_INT))
							export.npagina_iniz = txt_vett.get("numfoglioiniz").getInt() - 1;
					}
					
					// legge i coordinate figli
					coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);

					// Fixed-section values are loaded before scrivi_fissi writes them.
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi();

					// The row count comes from the totcount column of the first row and sets the
					// progress range.
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);
					ResultSetMetaData rsmd = export.rs_dati.getMetaData(); 
					boolean change_anno = false;
					Calendar save_datecal = null;
					Calendar curr_datecal = null;

					// dati precedenti per la stampa delle contropartite
					String save_dtregcon = Globs.DEF_STRING;
					Integer save_numregiva = Globs.DEF_INT;
					Integer save_numregcon = Globs.DEF_INT;
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						export.cur_row++;
						baseform.progress.setval(export.cur_row);

						// Integer percentage: row 37 of 250 gives 3700 / 250 = 14.
						setMessage(2, "" + ((export.cur_row * 100) / export.tot_row) + " %");
						setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

						curr_datecal = Globs.chartocalendar(export.rs_dati.getString("ivamov_date"));
						if (export.cur_row == 1)
							save_datecal = Globs.chartocalendar(export.rs_dati.getString("ivamov_date"));
						
						// Document number and description are worked out again for each row.
						CC_VALUES.clear(); // serve per i documenti
						CC_VALUES.put("CC_DOCNUM",
								Globs.getDocNum(
										export.rs_dati.getInt("ivamov_docnum"),
										export.rs_dati.getString("ivamov_docgroup"),
										null));
						CC_VALUES.put("CC_DOCDESC",
								Globs.getDocDesc(
										export.rs_dati.getString("ivamov_doccode"),
										export.rs_dati.getString("ivamov_docdate"),
										export.rs_dati.getInt("ivamov_docnum"),
										export.rs_dati.getString("ivamov_docgroup"),
										null));
						// segno impo
						CC_VALUES.put("CC_SEGNOIMPO", Globs.DEF_STRING);
						// On a movement's first row, every IVA row of the movement is summed as
						// imponibile plus imposta and rounded. If the sum differs from
						// ivamov_impdoc, the sign gets a "*" prefix. Rows 100 + 22 and 50 + 11
						// total 183, so an impdoc of 180 is marked "*", or "*-" for document type
						// 7.
						if (export.rs_dati.getInt("ivamov_riga") == 1) {
							if (export.rs_dati.getInt("tabdoc_typedoc") == 7)
								CC_VALUES.put("CC_SEGNOIMPO", "-");
							ResultSet ivamov = Ivamov.findrecord(tmpconn, export.rs_dati.getString("ivamov_codregiva"), 
									export.rs_dati.getString("ivamov_date"), export.rs_dati.getInt("ivamov_numregiva"), 
									export.rs_dati.getInt("ivamov_numregcon"), null);
							if (ivamov != null) {
								Double ivamov_totdoc = Globs.DEF_DOUBLE;
								while (!ivamov.isAfterLast()) {
									ivamov_totdoc += Globs.DoubleRound(ivamov.getDouble("ivamov_imponibile") + ivamov.getDouble("ivamov_imposta"), Main.gv.decconto);
									ivamov.next();
								}
								ivamov_totdoc = Globs.DoubleRound(ivamov_totdoc, Main.gv.decconto);
								if (!ivamov_totdoc.equals(export.rs_dati.getDouble("ivamov_impdoc")))
									CC_VALUES.put("CC_SEGNOIMPO", "*" + CC_VALUES.getString("CC_SEGNOIMPO"));
								ivamov.close();
							} // if
						}
						
						// filtro per la stampa XML si/no
						if (cmb_vett.get("impdocxml").getSelectedIndex() > 0) {
							DatabaseActions tab = new DatabaseActions(context, tmpconn, "arcfel",
									gl.applic, true, false, false);
							tab.where.put("arcfel_regdate", export.rs_dati.getString("ivamov_date"));
							tab.where.put("arcfel_regnum", export.rs_dati.getInt("ivamov_numregcon"));
							ResultSet arcfel = tab.select();
							if (arcfel != null) {
								arcfel.close();
								if (cmb_vett.get("impdocxml").getSelectedIndex() == 2) {
									export.rs_dati.next(); // passa al prossimo
									continue; // movimento senza solo XML
								} 
							} // if arcfel is not null
							else if (cmb_vett.get("impdocxml").getSelectedIndex() == 1) {
								export.rs_dati.next(); // passa al prossimo
								continue; // movimento con solo XML
							}
						} // filtro per la stampa XML si/no

						// controllo se si è cambiato anno per la migrazione delle competenze
						if (!Globs.checkNullEmptyDate(txt_vett.get("regdateiniz").getDateDB()) &&
								!Globs.getCampoData(Calendar.YEAR, txt_vett.get("regdateiniz").getDateDB()).equals(
										Globs.getCampoData(Calendar.YEAR, export.rs_dati.getString("ivamov_date")))) {
							change_anno = true;
						} 
						else
							change_anno = false;
							
						// stampa CVS e HTML
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// stampa la riga delle colonne
							if (export.cur_row == 1 && export.expcolcsv == true) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != (rsmd.getColumnCount() - 1))
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							} 
							// stampa i dati
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) 
									export.linetext.write(export.rs_dati.getString(x));
								if (x != (rsmd.getColumnCount() - 1))
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td>" + "</td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) 
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td>" + "</td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} // stampa CVS e HTML
						else {
							// In print type 1 a month change writes the section-4 block and starts
							// a new page before the row. save_datecal then follows the current
							// row.
							if (save_datecal != null && curr_datecal != null) {
								if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 &&
										save_datecal.get(Calendar.MONTH) != curr_datecal.get(Calendar.MONTH)) {
									// scrive il ciclico relativo secondo il mese
									if (coordi_cr != null) {
										setta_dati(coordi_cr); // setta i dati delle tabelle agganciate
										export.scrivi_ciclici(coordi_cr);
									}
									export.add_page(true); // nuova pagina
								} 
								save_datecal = curr_datecal;
							}
							
							// On a movement's first row "*" marks a protocol gap: after protocol
							// 41, protocol 43 gets "*".
							CC_VALUES.put("CC_CHECKPROG", Globs.DEF_STRING);
							if (export.rs_dati.getInt("ivamov_riga") == 1) {
								if (!save_numregiva.equals(export.rs_dati.getInt("ivamov_numregiva") - 1))
									CC_VALUES.put("CC_CHECKPROG", "*");
							}
								
							// se la data e il protocollo sono uguali alla precedente scrive solo la riga
							if (save_dtregcon.equals(export.rs_dati.getString("ivamov_date")) &&
									save_numregiva.equals(export.rs_dati.getInt("ivamov_numregiva")) &&
									save_numregcon.equals(export.rs_dati.getInt("ivamov_numregcon"))) {
								if (coordi_cc != null) {
									setta_dati(coordi_cc); // setta i dati delle tabelle agganciate
									// vuota l'HashMap per il VETTDC che aveva settato per le contropartite
									export.vettdc.put("ivamov_date", Globs.DEF_STRING);
									export.vettdc.put("ivamov_numregiva", Globs.DEF_STRING);
									export.vettdc.put("ivamov_doccode", Globs.DEF_STRING);
									export.vettdc.put("ivamov_docdate", Globs.DEF_STRING);
									export.vettdc.put("ivamov_docnum", Globs.DEF_STRING);
									export.vettdc.put("ivamov_cliforcode", Globs.DEF_STRING);
									export.vettdc.put("ivamov_clifordesc", Globs.DEF_STRING);
									export.vettdc.put("ivamov_impdoc", Globs.DEF_STRING);

									export.scrivi_ciclici(coordi_cc);
								}
							} // stessa giornata e stesso protocollo
							else {
								// scrive le contropartite del movimento precedente
								if (export.cur_row > 1)
									stampa_contrpar(save_dtregcon, save_numregcon);
								// scrive il ciclico relativo al corpo della pagina
								if (coordi_cc != null) {
									setta_dati(coordi_cc); // setta i dati delle tabelle agganciate
									export.scrivi_ciclici(coordi_cc);
								}

								// scrive il ciclico relativo al totale della pagina
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct); // stampa il ciclico totale pagina
								}
								// setta le variabili precedenti per la data e per il numero di regcon
								save_dtregcon = export.rs_dati.getString("ivamov_date");
								save_numregiva = export.rs_dati.getInt("ivamov_numregiva");
								save_numregcon = export.rs_dati.getInt("ivamov_numregcon");
							} // diversa giornata o diverso protocollo
						} // else stampa su carta
						// variabili temporanee per calcolare i totali
						Double tmp_imponib = Globs.DEF_DOUBLE;
						Double tmp_imposta = Globs.DEF_DOUBLE;
						Double tmp_totimpdoc = Globs.DEF_DOUBLE;
						
						// per la nota di credito il segno viene invertito
						if (export.rs_dati.getInt("tabdoc_typedoc") == 7) {
							if (export.rs_dati.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE)
								tmp_imponib = tmp_imponib + Math.abs(export.rs_dati.getDouble("ivamov_imponibile"));
							else
								tmp_imponib = tmp_imponib +	(- export.rs_dati.getDouble("ivamov_imponibile"));
							if (export.rs_dati.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE)
								tmp_imposta = tmp_imposta + Math.abs(export.rs_dati.getDouble("ivamov_imposta"));
							else
								tmp_imposta = tmp_imposta +	(- export.rs_dati.getDouble("ivamov_imposta"));
							if (export.rs_dati.getInt("ivamov_riga") == 1)
								if (export.rs_dati.getDouble("ivamov_impdoc") <= Globs.DEF_DOUBLE)
									tmp_totimpdoc = tmp_totimpdoc + Math.abs(export.rs_dati.getDouble("ivamov_impdoc"));
								else
									tmp_totimpdoc = tmp_totimpdoc +	(- export.rs_dati.getDouble("ivamov_impdoc"));
						} // nota di credito
						else {
							tmp_imponib = tmp_imponib + export.rs_dati.getDouble("ivamov_imponibile");
							tmp_imposta = tmp_imposta + export.rs_dati.getDouble("ivamov_imposta");
							if (export.rs_dati.getInt("ivamov_riga") == 1)
								tmp_totimpdoc = tmp_totimpdoc + export.rs_dati.getDouble("ivamov_impdoc");
						}
						// totale della pagina 
						CF_VALUES.put("CF_TOTIMPON", CF_VALUES.getDouble("CF_TOTIMPON")  + tmp_imponib);
						CF_VALUES.put("CF_TOTIMPOS", CF_VALUES.getDouble("CF_TOTIMPOS") + tmp_imposta);
						CF_VALUES.put("CF_TOTIMPDOC", CF_VALUES.getDouble("CF_TOTIMPDOC") + tmp_totimpdoc);
						
						// aggiornamento stambollato se presente
						// e della numerazione pagine
						if (!aggiorna_bollato(change_anno))
							return Globs.RET_ERROR;
						export.rs_dati.next();
					}  // while (!export.rs_dati.isAfterLast())
					
					// After the last row come the closing section 4 and 5 blocks, then the fixed
					// parts with lastpage set only for that call.
					if (coordi_cr != null) {
						setta_dati(coordi_cr); // setta i dati delle tabelle agganciate
						export.scrivi_ciclici(coordi_cr); // stampa il ciclico di riga
					}
					if (coordi_cf != null) {
						setta_dati(coordi_cf); // setta i dati delle tabelle agganciate
						export.scrivi_ciclici(coordi_cf); // stampa il ciclico di fine pagina
					}
					
					// scrive i fissi (se ci sono) con lastpage a true
					export.lastpage = true;
					export.scrivi_fissi(); 
					export.lastpage = false;
					
					// con il filtro sui documenti XML non esegue il resto
					if (cmb_vett.get("impdocxml").getSelectedIndex() > 0)
						return Globs.RET_OK;
					
					// senza coordinate aggiuntivo aggiorna la numerazione pagine ed esce
					if (coordi_gg.getString("coordi_codeagg_1").isEmpty()) {
						if (!aggiorna_protpage())
							return Globs.RET_ERROR;
						
						return Globs.RET_OK;
					} // fine passata #1
					
					// passata seconda con la data di registrazione di competenza iva
					coordi_code = coordi_gg.getString("coordi_codeagg_1");
					coordi_appl = coordi_gg.getString("coordi_applagg_1");

					if (!export.settaGenerali(coordi_code, coordi_appl, export.PRINTYPE))
						return Globs.RET_ERROR;
				
					// setta i filtri per la query generale
					ArrayList<String> sel_filters = new ArrayList<String>();
					sel_filters.add("inizioanno");
					setta_filtri(sel_filters);

					fixcols = new ArrayList<String>();
					fixcols.add("*");
					joinagg = null;
					// campi per la query in join 
					if (cmb_vett.get("soggprivato").isVisible() 
							&& cmb_vett.get("soggprivato").getSelectedIndex() > 0) {
						joinagg = " LEFT JOIN clifor ON ivamov_type = clifor_codetype AND ivamov_cliforcode = clifor_code";
					}
					
					// Reads the join from the second pass general coordinate that settaGenerali
					// just loaded.
					if (!export.coordi_gg.getString("coordi_tablejoin").
							contains(" LEFT JOIN tabdoc"))
						joinagg = (joinagg == null ? "" : joinagg).concat(" LEFT JOIN tabdoc AS docs ON ivamov_doccode = tabdoc_code");

					groupby = null;
					orderby = getOrderByCol();
					query = Coordi.getQuery(null, coordi_code, coordi_appl, 
							export.coordi_gg.getString("coordi_tablegen"), fixcols, 
							joinagg, WHERE, groupby, orderby);
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");

					// imposta la gestione per l'annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					} 
					// aggiunge il nuovo evento
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// controlla che non sia già stato premuto
							if (baseform.progress.isCancel())
								return;
							
							// confirm dialog
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(
									context, 
									"Attenzione", 
									"Confermi l'annullamento dell'operazione?", 
									JOptionPane.WARNING_MESSAGE,
									JOptionPane.YES_NO_OPTION, 
									null, 
									opt, 
									opt[1]);
							
							// se l'utente ha scelto si
							if (retmsg != JOptionPane.OK_OPTION)
								return;
							
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} 
							catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					t = new Thread(new Runnable() {
						@Override
						public void run() {
							// The first pass result set is closed before the statement runs the
							// new query.
							try {
								if (export.rs_dati != null)
									export.rs_dati.close();
								export.rs_dati = st.executeQuery(query);
							} 
							catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					if (!export.rs_dati.next())
						return Globs.RET_NODATA;

					// legge i coordinate figli
					coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, false, 1, 8);
						
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.add_page();

					export.tot_row = export.rs_dati.getInt("totcount"); 
					baseform.progress.init(0, export.tot_row, 0, false);
					rsmd = export.rs_dati.getMetaData(); 
					// The counter restarts so the progress and the first-row header logic begin
					// again.
					export.cur_row = 0;
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						setMessage(2, "" + ((export.cur_row * 100) / export.tot_row) + " %");
						setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
						
						// stampa CVS e HTML
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// stampa la riga delle colonne
							if (export.cur_row == 1 && export.expcolcsv == true) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != (rsmd.getColumnCount() - 1))
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							} 
							// stampa i dati
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) 
									export.linetext.write(export.rs_dati.getString(x));
								if (x != (rsmd.getColumnCount() - 1))
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.cur_row == 1) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td>" + "</td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) 
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td>" + "</td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} // stampa CVS e HTML
						else 
							calcola_vettaliq();

						export.rs_dati.next();
					}  
					
					// scrive il vettore delle aliquote IVA
					Collections.sort(aliqiva, new Comparator<MyHashMap>() {
						@Override
						public int compare(MyHashMap o1, MyHashMap o2) {
							return o1.getString("CC_CODIVA").compareTo(o2.getString("CC_CODIVA"));
						}
					});
					
					// Each amount is rounded to Main.gv.decconto decimals, and the two TOTALIQ
					// values are the rounded sums of taxable amount plus tax. The page footer
					// _PROG totals add each code's progressive values.
					for (int x = 0; x < aliqiva.size(); x++) {
						aliqiva.get(x).put("CC_IMPONALIQ", 
								Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ"), Main.gv.decconto));
						aliqiva.get(x).put("CC_IMPOSALIQ", 
								Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOSALIQ"), Main.gv.decconto));
						aliqiva.get(x).put("CC_TOTALIQ", 
								Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ") + aliqiva.get(x).getDouble("CC_IMPOSALIQ"), Main.gv.decconto));
						aliqiva.get(x).put("CC_IMPOINTRA", 
								Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRA"), Main.gv.decconto));
						aliqiva.get(x).put("CC_IVAINTRA", 
								Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IVAINTRA"), Main.gv.decconto));
						aliqiva.get(x).put("CC_IMPONALIQ_PROG", 
								Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ_PROG"), Main.gv.decconto));
						aliqiva.get(x).put("CC_IMPOSALIQ_PROG", 
								Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOSALIQ_PROG"), Main.gv.decconto));
						aliqiva.get(x).put("CC_TOTALIQ_PROG", 
								Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPONALIQ_PROG") + aliqiva.get(x).getDouble("CC_IMPOSALIQ_PROG"), Main.gv.decconto));
						aliqiva.get(x).put("CC_IMPOINTRA_PROG", 
								Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IMPOINTRA_PROG"), Main.gv.decconto));
						aliqiva.get(x).put("CC_IVAINTRA_PROG", 
								Globs.DoubleRound(aliqiva.get(x).getDouble("CC_IVAINTRA_PROG"), Main.gv.decconto));
						
						// updating valori del piede della pagina
						CF_VALUES.put("CF_TOTIMPON_PROG", CF_VALUES.getDouble("CF_TOTIMPON_PROG") + aliqiva.get(x).getDouble("CC_IMPONALIQ_PROG"));
						CF_VALUES.put("CF_TOTIMPOS_PROG", CF_VALUES.getDouble("CF_TOTIMPOS_PROG") + aliqiva.get(x).getDouble("CC_IMPOSALIQ_PROG"));
						CF_VALUES.put("CF_TOTIMPDOC_PROG", CF_VALUES.getDouble("CF_TOTIMPDOC_PROG") + aliqiva.get(x).getDouble("CC_TOTALIQ_PROG"));
						
						// Each code prints one body line. Extra lines follow for intra, intra
						// compensation and reverse charge compensation amounts, each only when one
						// of its two amounts is non-zero.
						if (coordi_cc != null) {
							setta_dati(coordi_cc); // setta i dati delle tabelle agganciate
							export.vettdc.put("CC_CODIVA", aliqiva.get(x).getString("CC_CODIVA"));
							export.vettdc.put("CC_PERCIVA", aliqiva.get(x).getString("CC_PERCIVA"));
							export.vettdc.put("CC_DESIVA", aliqiva.get(x).getString("CC_DESIVA"));
							export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPONALIQ").toString());
							export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IMPOSALIQ").toString());
							export.vettdc.put("CC_TOTALIQ", aliqiva.get(x).getDouble("CC_TOTALIQ").toString());
							export.vettdc.put("CC_IMPONALIQ_PROG", aliqiva.get(x).getDouble("CC_IMPONALIQ_PROG").toString());
							export.vettdc.put("CC_IMPOSALIQ_PROG", aliqiva.get(x).getDouble("CC_IMPOSALIQ_PROG").toString());
							export.vettdc.put("CC_TOTALIQ_PROG", aliqiva.get(x).getDouble("CC_TOTALIQ_PROG").toString());
							export.scrivi_ciclici(coordi_cc);
							
							// segnala i totali operazioni intracomunitarie
							if (!aliqiva.get(x).getDouble("CC_IMPOINTRA").equals(Globs.DEF_DOUBLE) ||
									!aliqiva.get(x).getDouble("CC_IVAINTRA").equals(Globs.DEF_DOUBLE)) {
								setta_dati(coordi_cc); // setta i dati delle tabelle agganciate
								export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
								export.vettdc.put("CC_PERCIVA", Globs.DEF_STRING);
								export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni intracomunitarie"));
								export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOINTRA").toString());
								export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAINTRA").toString());
								export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(
										aliqiva.get(x).getDouble("CC_IMPOINTRA") + aliqiva.get(x).getDouble("CC_IVAINTRA"), 
										Main.gv.decconto).toString());
								export.vettdc.put("CC_IMPONALIQ_PROG", aliqiva.get(x).getDouble("CC_IMPOINTRA_PROG").toString());
								export.vettdc.put("CC_IMPOSALIQ_PROG", aliqiva.get(x).getDouble("CC_IVAINTRA_PROG").toString());
								export.vettdc.put("CC_TOTALIQ_PROG", Globs.DoubleRound(
										aliqiva.get(x).getDouble("CC_IMPOINTRA_PROG") + aliqiva.get(x).getDouble("CC_IVAINTRA_PROG"), 
										Main.gv.decconto).toString());
								export.scrivi_ciclici(coordi_cc);
							}
							
							// segnala i totali operazioni intracomunitarie compensazione
							if (!aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").equals(Globs.DEF_DOUBLE) ||
									!aliqiva.get(x).getDouble("CC_IVAINTRACOMP").equals(Globs.DEF_DOUBLE)) {
								setta_dati(coordi_cc); // setta i dati delle tabelle agganciate
								export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
								export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni intracomunitarie (di compensazione)"));
								export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOINTRACOMP").toString());
								export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAINTRACOMP").toString());
								export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(
										aliqiva.get(x).getDouble("CC_IMPOINTRACOMP") + aliqiva.get(x).getDouble("CC_IVAINTRACOMP"), 
										Main.gv.decconto).toString());
								export.vettdc.put("CC_IMPONALIQ_PROG", aliqiva.get(x).getDouble("CC_IMPOINTRACOMP_PROG").toString());
								export.vettdc.put("CC_IMPOSALIQ_PROG", aliqiva.get(x).getDouble("CC_IVAINTRACOMP_PROG").toString());
								export.vettdc.put("CC_TOTALIQ_PROG", Globs.DoubleRound(
										aliqiva.get(x).getDouble("CC_IMPOINTRACOMP_PROG") + aliqiva.get(x).getDouble("CC_IVAINTRACOMP_PROG"), 
										Main.gv.decconto).toString());
								export.scrivi_ciclici(coordi_cc);
							}
							
							// segnala i totali operazioni reverse charge compensazione
							if (!aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").equals(Globs.DEF_DOUBLE) ||
									!aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").equals(Globs.DEF_DOUBLE)) {
								setta_dati(coordi_cc); // setta i dati delle tabelle agganciate
								export.vettdc.put("CC_CODIVA", Globs.DEF_STRING);
								export.vettdc.put("CC_DESIVA", Lang.traduci("di cui operazioni reverse charge (di compensazione)"));
								export.vettdc.put("CC_IMPONALIQ", aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP").toString());
								export.vettdc.put("CC_IMPOSALIQ", aliqiva.get(x).getDouble("CC_IVAREVCHCOMP").toString());
								export.vettdc.put("CC_TOTALIQ", Globs.DoubleRound(
										aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP") + aliqiva.get(x).getDouble("CC_IVAREVCHCOMP"), 
										Main.gv.decconto).toString());
								export.vettdc.put("CC_IMPONALIQ_PROG", aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP_PROG").toString());
								export.vettdc.put("CC_IMPOSALIQ_PROG", aliqiva.get(x).getDouble("CC_IVAREVCHCOMP_PROG").toString());
								export.vettdc.put("CC_TOTALIQ_PROG", Globs.DoubleRound(
										aliqiva.get(x).getDouble("CC_IMPOREVCHCOMP_PROG") + aliqiva.get(x).getDouble("CC_IVAREVCHCOMP_PROG"), 
										Main.gv.decconto).toString());
								export.scrivi_ciclici(coordi_cc);
							}
						} // if (coordi_cc != null)
					} // for (int x = 0; x < aliqiva.size(); x++)
					
					// Closing section 4 and 5 blocks and fixed parts for the second pass, then the
					// page counter update.
					if (coordi_cr != null) {
						setta_dati(coordi_cr); // setta i dati delle tabelle agganciate
						export.scrivi_ciclici(coordi_cr); // stampa il ciclico di riga
					}
					if (coordi_cf != null) {
						setta_dati(coordi_cf); // setta i dati delle tabelle agganciate
						export.scrivi_ciclici(coordi_cf); // stampa il ciclico di fine pagina
					}
					
					// scrive i fissi (se ci sono) con lastpage a true
					export.lastpage = true;
					export.scrivi_fissi(); 
					export.lastpage = false;
					
					// aggiorna la numerazione pagine
					if (!aggiorna_protpage())
						return Globs.RET_ERROR;
				} 
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} 
				catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				// RET_OK unless the cancel handler set RET_CANCEL during the run.
				return ret;
			} // doInBackground()

			/**
			 * Runs on the event thread after doInBackground. It finishes the progress, restores
			 * commit mode for stampaprouff index 1, disconnects tmpconn and closes the result set
			 * and statement. Then it ends the document with the status from get(), or with ERROR
			 * or CANCEL when get or a close throws.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					// ripristina il commit
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1)
						Database.setCommit(tmpconn, true);
					Globs.DB.disconnetti(tmpconn, false);

					if (export.rs_dati != null)
						export.rs_dati.close();
					if (st != null)
						st.close();

					export.end_doc((String) get());
				} 
				catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} 
				catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} 
				catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} 
				catch (SQLException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Modes 0 to 2 set the matching progress message line. Mode 3 finishes the progress,
			 * and any other mode does nothing.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
				case 0:
					baseform.progress.setmex(0, str);
					break;
				case 1:
					baseform.progress.setmex(1, str);
					break;
				case 2:
					baseform.progress.setmex(2, str);
					break;
				case 3:
					baseform.progress.finish();
				default:
					break;
				}
			}

			// stampa le contropartite del movimento indicato da save_date e save_numregcon
			private void stampa_contrpar(String save_date, Integer save_numregcon) {
				// se deve stampare le controparite
				if (chk_vett.get("contrpar").isVisible() &&
						chk_vett.get("contrpar").isSelected()) {
					// Only when the contrpar box is visible and checked. Reads the movcon rows
					// with tipoconto 2 for the given date and accounting number, limited by the
					// allowed causals. Each prints as a body line with the IVA header fields
					// blanked. Errors are reported and printing goes on.
					try {
						// costruisce la query per le contropartite del movimento
						String where = Globs.DEF_STRING;
						where = where.concat(" @AND movcon_date = '" + save_date + "'"); 
						where = where.concat(" @AND movcon_num = " + save_numregcon); 
						where = where.concat(" @AND movcon_tipoconto = 2"); 
						
						// aggiunge la query per le casuali di autorizzazione
						String query_aut = Abilcaus.getAutQuery(abilcaus, "movcon_causconta");
						// The authorization clause is appended only when getAutQuery returns
						// something.
						if (!Globs.checkNullEmpty(query_aut))
							where = where.concat(query_aut);

						// sistema la query
						where = where.replaceFirst(" @AND ", " WHERE ");
						where = where.replaceAll(" @AND ", " AND ");

						String tmp_query = "SELECT * FROM movcon " +
								"LEFT JOIN causcon AS causale ON movcon_causconta = causcon_code" + 
								where + " ORDER BY " +
								"movcon_riga"; 
						
						DatabaseActions tab = new DatabaseActions(context, tmpconn, "movcon", null);
						ResultSet rs =	tab.selectQuery(tmp_query);
						// The loop reads before calling next(), so it expects rs to be on its
						// first row when returned.
						if (rs != null) {
							while (!rs.isAfterLast()) {
								if (coordi_cc != null) {
									setta_dati(coordi_cc); // setta i dati delle tabelle agganciate
									String sezione_desc = "** Contropartita dare";
									// movcon_sezione 1 labels the line as avere and any other
									// value as dare. The account follows as
									// mastro-conto-sottoconto, each padded with '0'.
									if (rs.getInt("movcon_sezione") == 1)
										sezione_desc = "** Contropartita avere";
									sezione_desc = sezione_desc.concat(
											"   " + Globs.justifyStr(rs.getString("movcon_mastro"), '0', 2, 4) +
											"-" +
											Globs.justifyStr(rs.getString("movcon_conto"), '0', 2, 4) +
											"-" +
											Globs.justifyStr(rs.getString("movcon_sottoconto"), '0', 4, 4) 
											);

									export.vettdc.put("ivamov_date", Globs.DEF_STRING);
									export.vettdc.put("ivamov_numregiva", Globs.DEF_STRING);
									export.vettdc.put("ivamov_doccode", Globs.DEF_STRING);
									export.vettdc.put("ivamov_docdate", Globs.DEF_STRING);
									export.vettdc.put("ivamov_docnum", Globs.DEF_STRING);
									export.vettdc.put("ivamov_cliforcode", sezione_desc);
									export.vettdc.put("ivamov_clifordesc", rs.getString("movcon_descsottoconto"));
									export.vettdc.put("ivamov_impdoc", rs.getString("movcon_importo"));
									export.vettdc.put("ivamov_imponibile", Globs.DEF_STRING);
									export.vettdc.put("ivamov_imposta", Globs.DEF_STRING);
									export.vettdc.put("codiva.tabiva_descript", Globs.DEF_STRING);
									export.scrivi_ciclici(coordi_cc);
								}
								rs.next();
							}
						} // rs != null
					} 
					catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				} 
			} // stampa_contrpar

			// calcola l'array di hashmap con i dati per l'IVA
			private void calcola_vettaliq() {
				// The period starts at the IVA start date when one is set, otherwise at the
				// accounting start date. The row's date is ivamov_dateregiva when an IVA end date
				// is set, otherwise ivamov_date. A row dated before the period start adds only to
				// the _PROG keys.
				try {
					Calendar data_iniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getText());
					if (!Globs.checkNullEmptyDate(txt_vett.get("dtregivainiz").getDateDB()))
						data_iniz = Globs.chartocalendar(txt_vett.get("dtregivainiz").getText());
					if (data_iniz == null)
						return;
					
					Calendar data_oper = Globs.chartocalendar(export.rs_dati.getString("ivamov_date"));
					if (!Globs.checkNullEmptyDate(txt_vett.get("dtregivafine").getDateDB()))
						data_oper = Globs.chartocalendar(export.rs_dati.getString("ivamov_dateregiva"));
					if (data_oper == null)
						return;
					
					Double tmp_imponib = Globs.DEF_DOUBLE;
					Double tmp_imposta = Globs.DEF_DOUBLE;
					// Same sign rule as the first pass: document type 7 negates both amounts.
					if (export.rs_dati.getInt("tabdoc_typedoc") == 7) {
						if (export.rs_dati.getDouble("ivamov_imponibile") <= Globs.DEF_DOUBLE)
							tmp_imponib = tmp_imponib + Math.abs(export.rs_dati.getDouble("ivamov_imponibile"));
						else
							tmp_imponib = tmp_imponib + (- export.rs_dati.getDouble("ivamov_imponibile"));
						
						if (export.rs_dati.getDouble("ivamov_imposta") <= Globs.DEF_DOUBLE)
							tmp_imposta = tmp_imposta + Math.abs(export.rs_dati.getDouble("ivamov_imposta"));
						else
							tmp_imposta = tmp_imposta + (- export.rs_dati.getDouble("ivamov_imposta"));
					} // nota di credito
					else {
						tmp_imponib = tmp_imponib + export.rs_dati.getDouble("ivamov_imponibile");
						tmp_imposta = tmp_imposta + export.rs_dati.getDouble("ivamov_imposta");
					}

					// Case-insensitive linear search. If several entries matched, the last one
					// would win.
					int trovato = -1;
					for (int x = 0; x < aliqiva.size(); x++) {
						if (aliqiva.get(x).getString("CC_CODIVA").equalsIgnoreCase(export.rs_dati.getString("ivamov_codiva")))
							trovato = x;
					}
					if (trovato == -1) {
						MyHashMap valiva = new MyHashMap();
						valiva.put("CC_CODIVA", export.rs_dati.getString("ivamov_codiva"));
						valiva.put("CC_PERCIVA", export.rs_dati.getString("tabiva_percaliq"));
						valiva.put("CC_DESIVA", export.rs_dati.getString("tabiva_descript"));
						
						valiva.put("CC_IMPONALIQ_PROG", tmp_imponib);
						valiva.put("CC_IMPOSALIQ_PROG", tmp_imposta);
						if (data_oper.compareTo(data_iniz) >= 0) {
							valiva.put("CC_IMPONALIQ", tmp_imponib);
							valiva.put("CC_IMPOSALIQ", tmp_imposta);
						}
						// tipo di registrazione
						if (export.rs_dati.getInt("ivamov_typereg") == 1) {
							if (export.rs_dati.getBoolean("ivamov_compreg")) {
								valiva.put("CC_IMPOINTRACOMP_PROG", tmp_imponib);
								valiva.put("CC_IVAINTRACOMP_PROG", tmp_imposta);
								if (data_oper.compareTo(data_iniz) >= 0) {
									valiva.put("CC_IMPOINTRACOMP", tmp_imponib);
									valiva.put("CC_IVAINTRACOMP", tmp_imposta);
								}
							} else {
								valiva.put("CC_IMPOINTRA_PROG", tmp_imponib);
								valiva.put("CC_IVAINTRA_PROG", tmp_imposta);
								if (data_oper.compareTo(data_iniz) >= 0) {
									valiva.put("CC_IMPOINTRA", tmp_imponib);
									valiva.put("CC_IVAINTRA", tmp_imposta);
								}
							}
						} 
						else  
							if (export.rs_dati.getInt("ivamov_typereg") == 2) {
								if (export.rs_dati.getBoolean("ivamov_compreg")) {
									valiva.put("CC_IMPOREVCHCOMP_PROG", tmp_imponib);
									valiva.put("CC_IVAREVCHCOMP_PROG", tmp_imposta);
									if (data_oper.compareTo(data_iniz) >= 0) {
										valiva.put("CC_IMPOREVCHCOMP", tmp_imponib);
										valiva.put("CC_IVAREVCHCOMP", tmp_imposta);
									}
								}
							}
						aliqiva.add(valiva);
					} else {
						aliqiva.get(trovato).put("CC_IMPONALIQ_PROG", aliqiva.get(trovato).getDouble("CC_IMPONALIQ_PROG") + tmp_imponib);
						aliqiva.get(trovato).put("CC_IMPOSALIQ_PROG", aliqiva.get(trovato).getDouble("CC_IMPOSALIQ_PROG") + tmp_imposta);
						if (data_oper.compareTo(data_iniz) >= 0) {
							aliqiva.get(trovato).put("CC_IMPONALIQ", aliqiva.get(trovato).getDouble("CC_IMPONALIQ") + tmp_imponib);
							aliqiva.get(trovato).put("CC_IMPOSALIQ", aliqiva.get(trovato).getDouble("CC_IMPOSALIQ") + tmp_imposta);
						}
						// tipo di registrazione
						if (export.rs_dati.getInt("ivamov_typereg") == 1) {
							if (export.rs_dati.getBoolean("ivamov_compreg")) {
								aliqiva.get(trovato).put("CC_IMPOINTRACOMP_PROG", aliqiva.get(trovato).getDouble("CC_IMPOINTRACOMP_PROG") + tmp_imponib);
								aliqiva.get(trovato).put("CC_IVAINTRACOMP_PROG", aliqiva.get(trovato).getDouble("CC_IVAINTRACOMP_PROG") + tmp_imposta);
								if (data_oper.compareTo(data_iniz) >= 0) {
									aliqiva.get(trovato).put("CC_IMPOINTRACOMP", aliqiva.get(trovato).getDouble("CC_IMPOINTRACOMP") + tmp_imponib);
									aliqiva.get(trovato).put("CC_IVAINTRACOMP", aliqiva.get(trovato).getDouble("CC_IVAINTRACOMP") + tmp_imposta);
								}
							} else {
								aliqiva.get(trovato).put("CC_IMPOINTRA_PROG", aliqiva.get(trovato).getDouble("CC_IMPOINTRA_PROG") + tmp_imponib);
								aliqiva.get(trovato).put("CC_IVAINTRA_PROG", aliqiva.get(trovato).getDouble("CC_IVAINTRA_PROG") + tmp_imposta);
								if (data_oper.compareTo(data_iniz) >= 0) {
									aliqiva.get(trovato).put("CC_IMPOINTRA", aliqiva.get(trovato).getDouble("CC_IMPOINTRA") + tmp_imponib);
									aliqiva.get(trovato).put("CC_IVAINTRA", aliqiva.get(trovato).getDouble("CC_IVAINTRA") + tmp_imposta);
								}
							}
						} 
						else  
							if (export.rs_dati.getInt("ivamov_typereg") == 2) {
								if (export.rs_dati.getBoolean("ivamov_compreg")) {
									aliqiva.get(trovato).put("CC_IMPOREVCHCOMP_PROG", aliqiva.get(trovato).getDouble("CC_IMPOREVCHCOMP_PROG") + tmp_imponib);
									aliqiva.get(trovato).put("CC_IVAREVCHCOMP_PROG", aliqiva.get(trovato).getDouble("CC_IVAREVCHCOMP_PROG") + tmp_imposta);
									if (data_oper.compareTo(data_iniz) >= 0) {
										aliqiva.get(trovato).put("CC_IMPOREVCHCOMP", aliqiva.get(trovato).getDouble("CC_IMPOREVCHCOMP") + tmp_imponib);
										aliqiva.get(trovato).put("CC_IVAREVCHCOMP", aliqiva.get(trovato).getDouble("CC_IVAREVCHCOMP") + tmp_imposta);
									}
								}
							}
					}
				} 
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			} // calcola_vettaliq
			
			/**
			 * Acts only at stampaprouff index 1. It flags the current row as bolled by its full
			 * key. On a year change it saves the page counter and fetches the new year's protocol
			 * through conn. It then moves the register's last bolled date and protocol forward
			 * when the row is later than the stored pair.
			 */
			private boolean aggiorna_bollato(boolean change_anno) {
				boolean ret = true;
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
					try {
						// segna il movimento come stampato in bollato
						tab_ivamov.values.put("ivamov_stambollato", 1);
						tab_ivamov.where.put("ivamov_codregiva", export.rs_dati.getString("ivamov_codregiva"));
						tab_ivamov.where.put("ivamov_date", export.rs_dati.getString("ivamov_date"));
						tab_ivamov.where.put("ivamov_numregcon", export.rs_dati.getInt("ivamov_numregcon"));
						tab_ivamov.where.put("ivamov_numregiva", export.rs_dati.getInt("ivamov_numregiva"));
						tab_ivamov.where.put("ivamov_riga", export.rs_dati.getInt("ivamov_riga"));
						ret = tab_ivamov.update();
						if (!ret) {
							Globs.mexbox(
									context, 
									"Errore aggiornamento flag bollato nei movimenti iva!", 
									"Errore", 
									JOptionPane.ERROR_MESSAGE);
							return false;
						}
						
						if (change_anno) {
							// aggiorna la numerazione pagine di tabprot
							aggiorna_protpage();
							// recupera un nuovo protocollo
							protpage = Tabprot.getLastCurrProt(context, conn, progname,
									tabregiva.getString("tabregiva_protpage"),
									Globs.getCampoData(Calendar.YEAR, export.rs_dati.getString("ivamov_date")), null);
						}
						
						// Without a page protocol only the row flag is written.
						if (protpage == null)
							return ret;

						// aggiornamento tabregiva
						tab_tabregiva.values = new MyHashMap();
						// Dates compare as strings. Against stored protboll 40 on the same date,
						// protocol 38 skips the update and protocol 41 writes it.
						if (export.rs_dati.getString("ivamov_date").
								compareTo(tabregiva.getDateDB("tabregiva_dateboll")) < 0 || 
								export.rs_dati.getString("ivamov_date").compareTo(
										tabregiva.getDateDB("tabregiva_dateboll")) == 0 && 
										export.rs_dati.getInt("ivamov_numregiva") 
										<= tabregiva.getInt("tabregiva_protboll").intValue()) 
							return ret;
						
						// update per la scrittura dell'ultimo protocollo stampato
						tab_tabregiva.values.put("tabregiva_dateboll", export.rs_dati.getString("ivamov_date"));
						tab_tabregiva.values.put("tabregiva_protboll", export.rs_dati.getInt("ivamov_numregiva"));
						tab_tabregiva.where.put("tabregiva_code", tabregiva.getString("tabregiva_code"));
						
						ret = tab_tabregiva.update();
						if (!ret) {
							Globs.mexbox(
									context, 
									"Errore aggiornamento numerazione bollato su registro iva!", 
									"Errore", 
									JOptionPane.ERROR_MESSAGE);
							return false;
						}
					} 
					catch (SQLException e) {
						Globs.gest_errore(context, e, true, true);
						return false;
					}
				}
				return ret;
			} // aggiorna_bollato
			
			/**
			 * Acts only at stampaprouff index 1. It stores the protocol's tabprot_lastprot plus
			 * export.npagina under its code and year, so 120 plus 8 printed pages stores 128.
			 */
			private boolean aggiorna_protpage() {
				boolean ret = true;
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
					tab_tabprot.values = new MyHashMap();

					// update per la scrittura dell'ultimo protocollo stampato
					tab_tabprot.values.put("tabprot_lastprot", 
							protpage.getInt("tabprot_lastprot") + export.npagina);
					tab_tabprot.where.put("tabprot_code", protpage.getString("tabprot_code"));
					tab_tabprot.where.put("tabprot_anno", protpage.getString("tabprot_anno"));
					ret = tab_tabprot.update();
					if (!ret) {
						Globs.mexbox(
								context, 
								"Errore aggiornamento protocollo numerazione pagine bollato su registro iva!", 
								"Errore", 
								JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				return ret;
			} // aggiorna_protpage

			/**
			 * Walks every row of the given coordinate section from the first one. Object 1 takes
			 * the parameter's column from the current data row through ConvColumn.convIntValues.
			 * Object 2 takes a computed value from the form or the value maps. coordi_type 1
			 * stores into vettdf and every other type into vettdc.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					String param = "";
					String valore = "";
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						// controllo che sia effettivamente un object
						// della tabella presa in considerazione
						valore = "";
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							// legge il parametro
							// dal record recordset
							param = rs_coordi.getString("coordi_param");
							// cerca tra le tabelle
							if (rs_coordi.getInt("coordi_object") == 2) {
								// The year is taken from the accounting start date text.
								if (param.equalsIgnoreCase("ANNOBOLLATO")) {
									valore = Globs.getCampoData(Calendar.YEAR, txt_vett.get("regdateiniz").getText());
								} 
								else if (param.equalsIgnoreCase("DATEINIZANNO")) {
									// Built as "01/01/" plus the year of the accounting start, or
									// of the IVA start when the accounting start is empty.
									if (!txt_vett.get("regdateiniz").getText().isEmpty()) { 
										valore = "01/01/" +
												Globs.getCampoData(Calendar.YEAR, txt_vett.get("regdateiniz").getText()); 
									} 
									else if (!txt_vett.get("dtregivainiz").getText().isEmpty())
										valore = "01/01/" +
												Globs.getCampoData(Calendar.YEAR, txt_vett.get("dtregivainiz").getText()); 
									else
										valore = Globs.STR_CAMPOINIZ;
								} 
								else if (param.equalsIgnoreCase("REGDATEINIZ")) {
									// When both start dates are set, the IVA one wins because it
									// is checked last.
									valore = Globs.STR_CAMPOINIZ;
									if (!txt_vett.get("regdateiniz").getText().isEmpty()) 
										valore = txt_vett.get("regdateiniz").getText();
									if (!txt_vett.get("dtregivainiz").getText().isEmpty())
										valore = txt_vett.get("dtregivainiz").getText();
								} // regdateiniz
								else if (param.equalsIgnoreCase("REGDATEFINE")) {
									valore = Globs.STR_CAMPOINIZ;
									if (!txt_vett.get("regdatefine").getText().isEmpty()) 
										valore = txt_vett.get("regdatefine").getText();
									if (!txt_vett.get("dtregivafine").getText().isEmpty())
										valore = txt_vett.get("dtregivafine").getText();
								} // regdatefine
								else if (param.equalsIgnoreCase("REGNUMINIZ")) {
									// A zero protocol prints the STR_CAMPOPRI or STR_CAMPOULT
									// placeholder instead of a number.
									if (txt_vett.get("regnuminiz").getInt().equals(0))
										valore = Globs.STR_CAMPOPRI;
									else
										valore = txt_vett.get("regnuminiz").getText();
								} 
								else if (param.equalsIgnoreCase("REGNUMFINE")) {
									if (txt_vett.get("regnumfine").getInt().equals(0))
										valore = Globs.STR_CAMPOULT;
									else
										valore = txt_vett.get("regnumfine").getText();
								}
								else if (param.equalsIgnoreCase("CLIFOR_INIZ")) {
									if (txt_vett.get("clifor_iniz").getInt().equals(0))
										valore = Globs.STR_CAMPOINIZ;
									else
										valore = lbl_clifor_iniz_des.getText();
								}
								else if (param.equalsIgnoreCase("CLIFOR_FINE")) {
									if (txt_vett.get("clifor_fine").getInt().equals(0))
										valore = Globs.STR_CAMPOFINE;
									else 
										valore = lbl_clifor_fine_des.getText();
								}
								else if (param.equalsIgnoreCase("STAMPAPROUFF")) {
									// Only index 0 prints the combo text. Index 1 leaves the value
									// empty.
									if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) 
										valore = cmb_vett.get("stampaprouff").getSelectedItem().toString();
								}
								else if (param.equalsIgnoreCase("STAMPABOLL")) {
									valore = cmb_vett.get("stampaboll").getSelectedItem().toString();
								}
								else if (param.equalsIgnoreCase("FLAGINTRA")) {
									valore = cmb_vett.get("flagintra").getSelectedItem().toString();
								}
								else if (param.equalsIgnoreCase("TYPEOPER")) {
									valore = cmb_vett.get("typeoper").getSelectedItem().toString();
								}
								else if (param.equalsIgnoreCase("CODREGIVA")) {
									valore = lbl_vett.get("codregiva").getText();
								}
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
									// Current row counter of the export.
									valore =	String.valueOf(export.cur_row);
								}
								else if (CT_VALUES.containsKey(param)) {
									valore = CT_VALUES.getString(param);
								}
								else if (CC_VALUES.containsKey(param)) {
									valore = CC_VALUES.getString(param);
								}
								else if (CR_VALUES.containsKey(param)) {
									valore = CR_VALUES.getString(param);
								}
								else
									if (CF_VALUES.containsKey(param)) {
										valore = CF_VALUES.getString(param);
									}
							} // tabelle collegate + addizionali
							else
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));

							// controlla il tipo di HashMap
							// per il fixdata e per il corpo
							if (rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						rs_coordi.next();
					}
				} 
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}
	
	/**
	 * contiene il modello della tabella
	 * 
	 */
	class MyTableInputModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		// struttura dati
		ArrayList<MyHashMap> vett = null;
		private MyTableInput TABLE;

		/**
		 * Registers itself as the table's model when a table is given, then starts with an empty
		 * row list.
		 */
		public MyTableInputModel(MyTableInput table) {
			this.TABLE = table;
			if (TABLE != null) 
				TABLE.setModel(this);
			this.init(null);
		}
		
		/**
		 * The layouts argument is ignored. A new empty list replaces the rows, and listeners are
		 * told all data changed.
		 */
		public void init(String layouts) {
			this.vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}
		
		/**
		 * LARGCOLS needs at least one width for each column in the table's column model.
		 */
		public void sizeColumns() {
			for (int x = 0; x < TABLE.getColumnModel().getColumnCount(); x++) {
				TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
				TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
			}
		}
		
		// è il numero di colonne: visibili e non
		@Override
		public int getColumnCount() {
			return TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return vett == null ? 0 : vett.size();
		}

		public MyHashMap getRowAt(int index) {
			if (index >= 0 && index < vett.size())
				return vett.get(index);
			return null;
		}

		/**
		 * findColumn matches header names from getColumnName, that is NAME_COLS, while getColIndex
		 * searches DATA_COLS keys. Both return -1 when nothing matches.
		 */
		public Integer getColIndexModel(String columnName) {
			int columnIndex = -1;
			columnIndex = this.findColumn(columnName);
			return columnIndex;
		}

		public Integer getColIndex(String columnName) {
			int columnIndex = -1;

			for (int x = 0; x < TABLE.lp.DATA_COLS.length; x++)
				if (TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}

			return columnIndex;
		}
		
		public String getColName(int columnIndex) {
			return TABLE.lp.DATA_COLS[columnIndex];
		}

		/**
		 * The class comes from the first row's value. An Integer there gives Integer.class; a
		 * missing key, a null value or no rows gives Object.class.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			if (this.vett == null)
				return Object.class;
			
			if (this.vett.size() > 0 && this.vett.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])) 
				return this.vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) != null ?
						this.vett.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass() : Object.class;
	
			return Object.class;
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			return TABLE.lp.NAME_COLS[columnIndex];
		}
		
		/**
		 * Ignores a row or column outside the table. Otherwise it selects the single cell,
		 * optionally focuses the table, and scrolls the cell into view.
		 */
		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row >= 0 && row < TABLE.getRowCount()) {
				if (col < 0 || col >= TABLE.getColumnCount()) 
					return;
				if (focustable)
					baseform.setFocus(TABLE);
				TABLE.setRowSelectionInterval(row, row); 
				TABLE.setColumnSelectionInterval(col, col);
				TABLE.scrollRectToVisible(TABLE.getCellRect(row, col, false));
			}
		}

		// ritorna il valore della cella
		// si riferisce a DATA_COLS
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (rowIndex >= vett.size())
				return "";

			// setta i dati
			if (vett.get(rowIndex).containsKey(TABLE.lp.DATA_COLS[columnIndex])) {
				Object value = this.vett.get(rowIndex).get(TABLE.lp.DATA_COLS[columnIndex]);

				Integer int_val = 0;
				Double double_val = Globs.DEF_DOUBLE;
				String str_val = "";
				
				if (value != null) {
					ret = value;
					if (value instanceof Integer) {
						int_val = (Integer) value;
						str_val = String.valueOf(int_val);
						ret = int_val;
					} 
					else if (value instanceof Double) {
						double_val = (Double) value;
						str_val = String.valueOf(double_val);
						ret = double_val;
					} 
					else if (value instanceof String) {
						str_val = (String) value;
						ret = str_val;
					}
				}
			} 
			return ret;
		}

		// setta dei dati sulla griglia
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < vett.size()) {
				vett.get(rowIndex).put(getColName(columnIndex), aValue);
			}
		
			// lettura delle descrizioni
			if (columnIndex == getColIndex("causcon_code")) {
				String code = vett.get(rowIndex).getString("causcon_code");
				ResultSet rs = Causcon.findrecord(conn, code);
				vett.get(rowIndex).put("causcon_descript", Globs.STR_NODATA);
				if (rs != null) {
					try {
						vett.get(rowIndex).put("causcon_descript", 
				rs.getString("causcon_descript"));
					} 
					catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			super.fireTableDataChanged();
			// seleziona la cella modificata
			setSelectedCell(rowIndex, columnIndex, false);
			TABLE.requestFocusInWindow();
		}

		// aggiunge una riga
		public void addRow(Integer numrow, String code) {
			if (code == null)
				return;

			MyHashMap row = new MyHashMap();
			row.put("causcon_code", code);
			row.put("causcon_descript", new String(""));
			
			ResultSet rs = Causcon.findrecord(conn, code);
			row.put("causcon_descript", Globs.STR_NODATA);
			if (rs != null) {
				row.put("causcon_code", code);
				try {
					row.put("causcon_descript", 
			rs.getString("causcon_descript"));
				} 
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			if (numrow == null && !vett.contains(row)) {
				// aggiunge riga
				vett.add(row);
				super.fireTableRowsInserted(0, vett.size());
				setSelectedCell(TABLE.getRowCount() - 1, 0, false);
			} 
			else if (numrow != null) {
				// modifica la riga
				vett.set(numrow, row);
				super.fireTableRowsUpdated(numrow, numrow);
				setSelectedCell(numrow, 0, false);
			} 
			else
				// riga già presente
				setSelectedCell(0, 0, false);
			TABLE.requestFocusInWindow();
		}

		/**
		 * Removes the row only when the index is below the row count, but the deletion event is
		 * fired either way.
		 */
		public void delRow(int rowIndex) {
			if (rowIndex < vett.size())
				vett.remove(rowIndex);
			super.fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Replaces the list instead of clearing it.
		 */
		public void delAllRow() {
			vett = new ArrayList<MyHashMap>();
			super.fireTableDataChanged();
		}

		/**
		 * A cell is editable only for a non-negative row, an existing row list and a column whose
		 * cell editor is set.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// il campo di input e la riga devono esistere
			if (rowIndex < 0 || vett == null)
				return false;

			// se non ha un editor salta
			if (TABLE.getColumnModel().getColumn(columnIndex).getCellEditor() == null) 
				return false;
			return true;
		}
	}
	
	/**
	 * Builds the form around a Lis_Form with TBListener, then adds the sections print type,
	 * registrations, IVA code, subject and options. Every other method finds these components by
	 * the keys used here in the component vectors, so renaming a key must be done everywhere.
	 */
	@Override
	public void initialize() {
		// settaggio del layout
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		// setta i vettori dei componenti del programma
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		// tipo di stampa
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 
				1, 0, "Tipo stampa", 4, null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 
				20, TIPOSTAMPA_ITEMS, false));
		
		/* 
		 * PANNELLO DELLE REGISTRAZIONI
		 * 
		 */
		pnl_vett.put("pnl_registrazioni", new MyPanel(baseform.panel_corpo, null, "Registrazioni"));
		pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));
		// registro iva
		pnl_vett.put("codregiva", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("codregiva"), 1, 20, "Codice Registro IVA", null, null);
		txt_vett.put("codregiva", new MyTextField(pnl_vett.get("codregiva"), 12, "W010", null));
		btn_vett.put("codregiva", new MyButton(pnl_vett.get("codregiva"), 0, 0, null, null, "Lista Tabella Registri IVA", 0));
		lbl_vett.put("codregiva", new MyLabel(pnl_vett.get("codregiva"), 1, 40, "", null, Globs.LBL_BORD_1));
		
		// registrazione iniziale
		pnl_vett.put("pnl_reginiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 
				1, 20, "Dalla data reg. CONTABILE", null, null));
		txt_vett.put("regdateiniz", new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));
		// protocollo
		pnl_vett.put("regnuminiz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("regnuminiz", new MyLabel(pnl_vett.get("regnuminiz"), 
				1, 10, "Protocollo", 4, null));
		txt_vett.put("regnuminiz", new MyTextField(pnl_vett.get("regnuminiz"), 10, "N006", null));
		btn_vett.put("btn_reginiz", new MyButton(pnl_vett.get("pnl_reginiz"), 0, 0, null, null, "Lista", 0));

		// registrazione finale
		pnl_vett.put("pnl_regfine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 
				1, 20, "Alla data reg. CONTABILE", null, null));
		txt_vett.put("regdatefine", new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));
		// protocollo
		pnl_vett.put("regnumfine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("regnumfine", new MyLabel(pnl_vett.get("regnumfine"), 
				1, 10, "Protocollo", 4, null));
		txt_vett.put("regnumfine", new MyTextField(pnl_vett.get("regnumfine"), 10, "N006", null));
		btn_vett.put("btn_regfine", new MyButton(pnl_vett.get("pnl_regfine"), 0, 0, null, null, "Lista", 0));

		// data registrazione IVA
		pnl_vett.put("dtregivainiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtregivainiz", new MyLabel(pnl_vett.get("dtregivainiz"), 
				1, 20, "Dalla data competenza IVA", null, null));
		txt_vett.put("dtregivainiz", new MyTextField(pnl_vett.get("dtregivainiz"), 10, "date", null));
		
		pnl_vett.put("dtregivafine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("dtregivafine", new MyLabel(pnl_vett.get("dtregivafine"), 
				1, 20, "Alla data competenza IVA", null, null));
		txt_vett.put("dtregivafine", new MyTextField(pnl_vett.get("dtregivafine"), 10, "date", null));

		/*
		 * codici iva
		 */
		pnl_vett.put("pnl_codiva", new MyPanel(baseform.panel_corpo, null, "Codice IVA"));
		pnl_vett.get("pnl_codiva").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva"), BoxLayout.PAGE_AXIS));
		
		// iniziale
		pnl_vett.put("codiva_iniz", new MyPanel(pnl_vett.get("pnl_codiva"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codiva_iniz", new MyLabel(pnl_vett.get("codiva_iniz"), 
				1, 17, "Dal codice", null, null));
		btn_vett.put("codiva_lis", new MyButton(pnl_vett.get("codiva_iniz"), 
				14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// Binds the multi-selection button to tabiva, and setta_filtri reads its getFilterWhere
		// for ivamov_codiva.
		btn_vett.get("codiva_lis").setFilterQuery(conn, gl, null, "tabiva", "codiva_lis");
		txt_vett.put("codiva_iniz", new MyTextField(pnl_vett.get("codiva_iniz"), 10, "W010", null));
		btn_vett.put("codiva_iniz", new MyButton(pnl_vett.get("codiva_iniz"), 0, 0, null, null, "Lista codici iva", 0));
		lbl_codiva_iniz_des = new MyLabel(pnl_vett.get("codiva_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);
		
		// finale
		pnl_vett.put("codiva_fine", new MyPanel(pnl_vett.get("pnl_codiva"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("codiva_fine", new MyLabel(pnl_vett.get("codiva_fine"), 
				1, 17, "Al codice", null, null));
		btn_vett.put("codiva_clr", new MyButton(pnl_vett.get("codiva_fine"), 
				14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("codiva_fine", new MyTextField(pnl_vett.get("codiva_fine"), 10, "W010", null));
		btn_vett.put("codiva_fine", new MyButton(pnl_vett.get("codiva_fine"), 0, 0, null, null, "Lista codici iva", 0));
		lbl_codiva_fine_des = new MyLabel(pnl_vett.get("codiva_fine"), 1, 40, "", null, Globs.LBL_BORD_1);
		
		// The clear button is bound to the two IVA code fields.
		btn_vett.get("codiva_clr").setFilterClear(context, 
				txt_vett.get("codiva_iniz"), txt_vett.get("codiva_fine"),
				null, null, null, null);

		/*
		 * SOGGETTO INIZIO E FINE
		 */
		pnl_vett.put("pnl_soggetto", new MyPanel(baseform.panel_corpo, null, "Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		// il soggetto iniziale
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 
				1, 17, "Dal Soggetto", null, null));
		btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 
				14, 14, "listmulti.png", null, "Selezione multipla", 0));
		ListParams lp = new ListParams("clifor");
		// Casting null to Object makes the concatenation write "null", so the first filter reads
		// clifor_codetype = null until settaText sets the real type.
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + (Object) null);
		btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N006", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista Soggetti", 0));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 40, "", null, Globs.LBL_BORD_1);

		// il soggetto finale
		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 
				1, 17, "Al Soggetto", null, null));
		btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 
				14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N006", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista Soggetti", 0));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 40, "", null, Globs.LBL_BORD_1);

		btn_vett.get("clifor_clr").setFilterClear(context, 
				txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"),
				null, null, null, null);

		// tipo di soggetto
		pnl_vett.put("soggprivato", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("soggprivato", new MyLabel(pnl_vett.get("soggprivato"), 
				1, 20, "Tipo di soggetto", 2, null));
		cmb_vett.put("soggprivato", new MyComboBox(pnl_vett.get("soggprivato"), 20, 
				GlobsBase.CLIFOR_PRIVATO_ITEMS, false));

	
		/*
		 * OPZIONI 
		 */
		pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo, null, "Opzioni di stampa"));
		pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"), BoxLayout.PAGE_AXIS));
		// tipo di stampa ufficiale
		pnl_vett.put("stampaprouff", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("stampaprouff", new MyLabel(pnl_vett.get("stampaprouff"), 
				1, 20, "Tipo di Stampa", 2, null));
		// Index 1 of this combo is the mode in which the task writes bolled flags and counters.
		cmb_vett.put("stampaprouff", new MyComboBox(pnl_vett.get("stampaprouff"), 30, 
				GlobsBase.TYPE_STAMPA_ITEMS, false));
		lbl_vett.put("numfoglioiniz", new MyLabel(pnl_vett.get("stampaprouff"), 
				1, 20, "Numero Foglio Iniziale", 4, null));
		txt_vett.put("numfoglioiniz", new MyTextField(pnl_vett.get("stampaprouff"), 10, "N005", null));
		// ordinamento da usare
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 
				1, 20, "Ordinamento per", 2, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 40, ORDERBY_ITEMS, false));

		// stampa in bollato
		pnl_vett.put("pnl_opzioni_2", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("stampaboll", new MyPanel(pnl_vett.get("pnl_opzioni_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("stampaboll", new MyLabel(pnl_vett.get("stampaboll"), 
				1, 20, "Movimenti stampati in Bollato", 2, null));
		cmb_vett.put("stampaboll", new MyComboBox(pnl_vett.get("stampaboll"), 30, 
				STAMPABOLL_ITEMS, false));
		// flag per i registri intra / reverse charge
		pnl_vett.put("flagintra", new MyPanel(pnl_vett.get("pnl_opzioni_2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("flagintra", new MyLabel(pnl_vett.get("flagintra"), 
				1, 20, "Intra / Reverse Charge", 4, null));
		cmb_vett.put("flagintra", new MyComboBox(pnl_vett.get("flagintra"), 30, 
				FLAGINTRA_ITEMS, false));
		
		// tipi di operazioni iva
		pnl_vett.put("pnl_opzioni_3", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("typeoper", new MyPanel(pnl_vett.get("pnl_opzioni_3"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("typeoper", new MyLabel(pnl_vett.get("typeoper"), 
				1, 20, "Tipi di operazione iva", 2, null));
		cmb_vett.put("typeoper", new MyComboBox(pnl_vett.get("typeoper"), 30, 
				GlobsBase.IVAMOV_TYPEOPER2_ITEMS, false));
		// attivazione checkbox stampa contropartite
		pnl_vett.put("contrpar", new MyPanel(pnl_vett.get("pnl_opzioni_3"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		// The second panel under the same key replaces the first in pnl_vett. The first stays in
		// the layout as its container.
		pnl_vett.put("contrpar", new MyPanel(pnl_vett.get("contrpar"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		new MyLabel(pnl_vett.get("contrpar"), 1, 3, "", 2, null);
		chk_vett.put("contrpar", new MyCheckBox(pnl_vett.get("contrpar"), 1, 0, "Stampa contropartite", false));

		// documenti importati da XML
		pnl_vett.put("pnl_opzioni_4", new MyPanel(pnl_vett.get("pnl_opzioni"), new FlowLayout(FlowLayout.LEFT, 0, 0), null));
		pnl_vett.put("impdocxml", new MyPanel(pnl_vett.get("pnl_opzioni_4"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("impdocxml", new MyLabel(pnl_vett.get("impdocxml"), 
				1, 20, "Documenti importati da XML", 2, null));
		// Index 1 keeps only movements found in arcfel and index 2 only those not found. The task
		// applies this row by row and skips the second pass.
		cmb_vett.put("impdocxml", new MyComboBox(pnl_vett.get("impdocxml"), 30, 
				GlobsBase.IVAMOV_IMPXML_ITEMS, false));
	}
}
