/*
 * Builds a Swing screen that filters vehicles from traspmezzi and prints them, either as a vehicle
 * list with computed next due dates or as each vehicle's work records from traspmezzilav. The
 * constructor opens the connection, initialize creates the widgets in the shared maps keyed by
 * name, settaeventi wires the focus and lookup handlers, and settaPredef sets default values.
 * stampa validates the dates, prepares a fresh Print_Export and starts a SwingWorker. The worker
 * calls setta_filtri to fill the WHERE field and runs the main query on its own thread so the
 * progress bar's cancel button can stop it. It then walks the rows, writing CSV text, HTML or
 * layout-driven output through setta_dati and the export object.
 */
package program.trasporti;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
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

import program.db.Database;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.trasporti.db.Traspmezzi;
import program.vari.Main;

/**
 * Screen class; widget maps such as txt_vett, cmb_vett and lbl_vett, and fields gl, gc and
 * context, are declared in Application and are filled here by key.
 */
public class trasp5000 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifier passed to the Lis_Form constructor and to the toolbar's esegui call.
	 */
	private String progname = "cmz5000";
	/**
	 * Used as a column prefix by setta_filtri, so "traspmezzi" + "_code" gives the column
	 * traspmezzi_code.
	 */
	private String tablename = "traspmezzi";
	/**
	 * Opened in the constructor and used by every lookup and query, including those on the
	 * background worker; finalize releases it through disconnetti.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Rebuilt from scratch by each setta_filtri call and read by the worker right after that call;
	 * it holds the code, type and status conditions, the advanced-search text and the fixed keys.
	 */
	private String WHERE = null;
	/**
	 * Stays null until initialize builds the custom-filters tab, hence the null checks where it is
	 * read.
	 */
	private RicAvanz ricavanz = null;
	/**
	 * Selected index 0 prints the vehicle list with due dates and index 1 prints the work records;
	 * the worker branches on these indices.
	 */
	private String[] TIPOSTAMPA_ITEMS = { "Stampa lista / anagrafica mezzi", "Stampa lavorazioni su mezzi" };
	/**
	 * Order must match getOrderByCol: index 0 maps to the code column and index 1 to the
	 * description column.
	 */
	private String[] ORDERBY_ITEMS = { "Codice Mezzo", "Descrizione Mezzo" };
	public Lis_Form baseform = null;
	/**
	 * Replaced by a new Print_Export on each stampa call and shared by the worker's background
	 * part and done().
	 */
	private Print_Export export = null;

	// ############################### CONTROLLI / ESEMPI VARI ################################################################
	private void esempio() {
	}

	// ############################### INIZIALIZZAZIONI ########################################################################

	// Costruttore del resto del programma
	public trasp5000(Gest_Lancio gl, String args) {
		// On a failed connection the constructor returns before gl, gc and baseform are set, so no
		// widget is built and settacampi later returns early.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		// Order matters: initialize must fill the widget maps before gc.setComponents, settaeventi
		// and settaPredef look components up by key.
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		// dopo aver riempito i componenti con le informazioni legate al programma
		settaPredef();
	}

	// Setta predefiniti
	@Override
	public void settaPredef() {
		// Default work-date range runs from one year back to today; a run on a given day sets the
		// start to the same day of the previous year and the end to that day.
		Calendar dtcurr = Calendar.getInstance();
		dtcurr.add(Calendar.YEAR, -1);
		String dateiniz = Globs.calendartochar(dtcurr, Globs.DATE_DBS, Globs.TYPE_DATE);
		String datefine = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, true);

		// Date fields are filled only when visible, so a hidden field keeps whatever value it had.
		if (txt_vett.get("lavdateiniz").isVisible())
			txt_vett.get("lavdateiniz").setMyText(dateiniz);
		if (txt_vett.get("lavdatefine").isVisible())
			txt_vett.get("lavdatefine").setMyText(datefine);

		// setta i campi per uno stile di stampa
		if (cmb_vett.get("tipostampa").getSelectedIndex() != 0) {
			switch (cmb_vett.get("tipostampa").getSelectedIndex()) {
			}
		}

		// Applies the no-print open mode, which refreshes enable states and code labels, before
		// the widget maps are handed to gl with OPT_NULL.
		settacampi(Globs.MODE_NOPRINT, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// Clearing the advanced-search condition means a reset to defaults also drops filters from
		// the custom tab.
		if (ricavanz != null)
			ricavanz.clearWhere();

	}

	// Restituisce il nome della colonna su cui va applicato l'order by
	public String getOrderByCol() {
		// An index other than 0 or 1 leaves the empty string; index 1 returns
		// "traspmezzi_descript", which the worker passes to Coordi.getQuery as the ORDER BY
		// column.
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "traspmezzi_code";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "traspmezzi_descript";
		}
		return col;

	}

	// Setta i campi chiave
	@Override
	public void settaStato() {
		// Labels, text fields, buttons and combo boxes follow baseform.stato_dati; checkboxes and
		// text areas are not toggled by these loops and are only passed on to setKeysData.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}



	/**
	 * Quando si esce dal campo o da buttonrecord (da controllare quando si preme il buttonrecord)
	 */
	@Override
	public void settaText(Component comp) {
		// Because && binds tighter than ||, a null component refreshes the lookup unconditionally,
		// while a real component refreshes it only when it is this field and its text changed.
		if (comp == null || comp.equals(txt_vett.get("mezzo_iniz")) && txt_vett.get("mezzo_iniz").isTextChanged()) {
			Traspmezzi.findrecord_obj(conn, txt_vett.get("mezzo_iniz"), lbl_vett.get("mezzo_iniz"),
					Globs.STR_CAMPOINIZ);
		}
		// Same rule for the end code, which fills its own label with STR_CAMPOFINE as the lookup
		// mode.
		if (comp == null || comp.equals(txt_vett.get("mezzo_fine")) && txt_vett.get("mezzo_fine").isTextChanged()) {
			Traspmezzi.findrecord_obj(conn, txt_vett.get("mezzo_fine"), lbl_vett.get("mezzo_fine"),
					Globs.STR_CAMPOFINE);
		}
	}

	// Set campi in base al tipo di apertura
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// baseform is null when the constructor stopped on a failed connection or after finalize,
		// so there is nothing to set.
		if (baseform == null)
			return;
		// When setOpenMode reports false, enable states are still refreshed but the
		// code-description lookups are skipped.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}

	/**
	 * Controlla chiavi
	 * 
	 * @return true or false
	 */
	@Override
	public Boolean checkChiavi() {
		// No key checks apply to this screen, so the result is true in every case.
		return true;
	}

	/**
	 * Rejects a start work date later than the end date and moves focus back to the start field;
	 * stampa stops when this returns false.
	 */
	@Override
	public Boolean checkDati() {
		// esempio controllo date
		java.util.Calendar date1 = Globs.chartocalendar(txt_vett.get("lavdateiniz").getDateDB());
		java.util.Calendar date2 = Globs.chartocalendar(txt_vett.get("lavdatefine").getDateDB());

		if (date1.after(date2)) {
			Globs.mexbox(context, "Attenzione", "Data iniziale non può essere successiva alla data finale!", JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("lavdateiniz"));
			return false;
		}
		return true;
	}

	/**
	 * Crea le chiavi per stampare
	 * 
	 * @return i filtri impostati
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {

		// Conditions are first collected with a "@AND" placeholder and converted at the end; codes
		// A1 to B2 with status index 2 give " WHERE traspmezzi_code >= 'A1' AND traspmezzi_code <=
		// 'B2' AND traspmezzi_status = 1".
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;

		// Reset on every call so conditions from a previous print never accumulate.
		WHERE = "";

		if (txt_vett.get("mezzo_iniz").isVisible() && !txt_vett.get("mezzo_iniz").getText().isEmpty()) {
			// Single quotes are doubled before the value is put in the SQL literal, so O'K becomes
			// 'O''K'.
			tmp_where = " @AND " + tablename + "_code" + " >= '" + txt_vett.get("mezzo_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}
		if (txt_vett.get("mezzo_fine").isVisible() && !txt_vett.get("mezzo_fine").getText().isEmpty()) {
			tmp_where = " @AND " + tablename + "_code" + " <= '" + txt_vett.get("mezzo_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}

		// comboboxes
		if (cmb_vett.get("typemezzo").getSelectedIndex() > 0) {
			// Index 0 means no filter; the last item maps to TYPEMEZZO_ALTRO and the others shift
			// down by one, so index 3 filters typemezzo = 2.
			if (cmb_vett.get("typemezzo").getSelectedIndex() == cmb_vett.get("typemezzo").getItemCount() - 1) { // altro
				tmp_where = " @AND " + tablename + "_typemezzo = " + Traspmezzi.TYPEMEZZO_ALTRO;
			} else { // tutti gli altri
				tmp_where = " @AND " + tablename + "_typemezzo = " + (cmb_vett.get("typemezzo").getSelectedIndex() - 1);
			}
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}
		if (cmb_vett.get("statomezzo").getSelectedIndex() > 0) {
			// Same one-step shift as the type combo: index 1 filters status 0 and index 3 filters
			// status 2.
			tmp_where = " @AND " + tablename + "_status = " + (cmb_vett.get("statomezzo").getSelectedIndex() - 1);
			WHERE += tmp_where;
			ret_filters += tmp_where;
		}

		if (ricavanz != null) {
			if (!ricavanz.getWhere().isEmpty()) {
				// The advanced-search text is added to WHERE only, so the returned filter string
				// does not include it.
				WHERE = WHERE.concat(ricavanz.getWhere());
			}
		}

		if (gl.fixkeys != null) {
			// Each fixkeys value is a list of String[] holding an operator and a value; every
			// entry adds one condition, so key col with {"=", "X"} adds " @AND col = 'X'".
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].replace("'", "''") + "'");
				}
			}
		}

		// Only the first placeholder becomes WHERE and all remaining ones become AND; the pattern
		// has no regex metacharacters, so replaceFirst and replaceAll match it literally.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		// The returned string goes through the same conversion, but it holds only the code, type
		// and status conditions.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

	@Override
	public Boolean stampa(String destin) {

		// The worker is not started unless the dates pass validation and both export setup steps
		// succeed; each failure returns false.
		if (!checkDati()) {
			return false;
		}

		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		}
		if (!export.settaFile()) {
			return false;
		}
		// The progress bar starts on a 0 to 100 scale and is reset to the real record count once
		// the rows are counted.
		baseform.progress.init(0, 100, 0, true);

		// Local worker; doInBackground runs off the event thread, and done runs on it and closes
		// the document with the returned status.
		class MyTask extends SwingWorker<Object, Object> {

			/**
			 * Kept as a field so the cancel listener, running on the event thread, can cancel the
			 * query that the query thread is executing.
			 */
			private Statement st = null;
			private String query = "";
			/**
			 * Stays RET_OK unless a confirmed cancel sets RET_CANCEL; it is returned when the loop
			 * ends normally.
			 */
			private String ret = Globs.RET_OK;
			/**
			 * CC_VALUES holds per-vehicle due dates and the GPS flag, CR_VALUES holds per-vehicle
			 * work totals and CF_VALUES holds running counters; setta_dati looks layout parameters
			 * up in these maps.
			 */
			private MyHashMap CT_VALUES = new MyHashMap();
			private MyHashMap CR_VALUES = new MyHashMap();
			private MyHashMap CC_VALUES = new MyHashMap();
			private MyHashMap CF_VALUES = new MyHashMap();

			@Override
			protected String doInBackground() {
				try {
					// Called for its side effect of filling WHERE; the returned description is not
					// needed here.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<>();
					fixcols.add("*");
					String coordi_code = baseform.getToolBar().coordi_code;
					String orderby = getOrderByCol();

					String groupby = null;
					// The SELECT is built by Coordi from the layout code on the toolbar, the table
					// named in export.coordi_gg, all columns, WHERE and the chosen order column.
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);
					System.out.println(query);

					setMessage(1, "Esecuzione Query...");

					// messo fuori dal query thread per una migliore annullabilità
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// The listener removes itself while the confirmation dialog is open so further
					// clicks do not start more dialogs, and adds itself back if the user answers
					// No.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							baseform.progress.btn_annulla.removeActionListener(this); // rimuove il listener
							Object[] opt = { "    Si    ", "    No    " };
							// optbox returns 0 for the first option, so only "Si" confirms; any
							// other answer restores the listener and keeps the print going.
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != 0) {
								baseform.progress.btn_annulla.addActionListener(this);
								return;
							}
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// The query runs on its own thread and the worker blocks on join; an SQL error
					// is reported there, and that thread then assigns nothing to rs_dati.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join(); // attende la morte del thread

					// Cancellation is checked first, so a cancelled query reports RET_CANCEL
					// rather than no data.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					if (!export.rs_dati.first())
						return Globs.RET_NODATA;

					// Layout rows are fetched by section number: 1 for the fixed part written by
					// scrivi_fissi, and 2 to 5 for the ct, cc, cr and cf blocks used in the loop
					// and after it.
					ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

					// Fixed fields are filled from the first data row before the opening fixed
					// part is written.
					setta_dati(coordi_ff, export.rs_dati);
					export.scrivi_fissi();

					// Counting by moving to the last row and reading its row number needs the
					// scrollable result type chosen above; first() then rewinds for the loop.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					String currkey = Globs.DEF_STRING;

					// filtri delle date di lavorazione, uguali per ogni mezzo, con i loro valori
					String lavwhere = Globs.DEF_STRING;
					// Date conditions use ? placeholders and their values go into lavdate in the
					// same order, so setString(x + 1) binds each one; with only an end date set
					// there is one placeholder, bound to datefine.
					ArrayList<String> lavdate = new ArrayList<String>();
					String dateiniz = txt_vett.get("lavdateiniz").getDateDB();
					String datefine = txt_vett.get("lavdatefine").getDateDB();
					if (!Globs.checkNullEmptyDate(dateiniz)) {
						lavwhere = lavwhere.concat(" @AND traspmezzilav_dtlavoraz >= ?");
						lavdate.add(dateiniz);
					}
					if (!Globs.checkNullEmptyDate(datefine)) {
						lavwhere = lavwhere.concat(" @AND traspmezzilav_dtlavoraz <= ?");
						lavdate.add(datefine);
					}

					// Each pass handles one vehicle row and advances with next() at the end, so no
					// branch can skip the cursor move.
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;

						baseform.progress.setval(export.rs_dati.getRow());

						// Integer percentage; row 3 of 8 gives 300 / 8 = 37 %.
						setMessage(2, String.valueOf((export.rs_dati.getRow() * 100) / totrecords) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						// Text export writes columns 1 through count-1 with sepcarcsv between them
						// and none after the last written column; the header line is written only
						// on the first row and only when expcolcsv is set.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount() - 1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));
								if (x != rsmd.getColumnCount() - 1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// The HTML header row of column names is appended once, before the
							// first data row.
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();

							}
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						} else {

							/*
							 * Dati delle prossime scadenze del mezzo
							 */
							CC_VALUES.clear();
							// CC_VALUES is cleared for each vehicle so due dates from a previous
							// vehicle never carry over into this one's output.
							if (cmb_vett.get("tipostampa").getSelectedIndex() == 0) {

								// Next due date is the last date plus the interval in months; a
								// date with 12 months yields the same day one year later,
								// formatted for display, and nothing is stored when either value
								// is missing.
								if (!Globs.checkNullEmptyDate(export.rs_dati.getString("traspmezzi_tagliando_date"))) {
									if (export.rs_dati.getInt("traspmezzi_tagliando_mesi") != Globs.DEF_INT) {
										Calendar c = Globs.chartocalendar(export.rs_dati.getString("traspmezzi_tagliando_date"));
										c.add(Calendar.MONTH, export.rs_dati.getInt("traspmezzi_tagliando_mesi"));
										CC_VALUES.put("CC_TAGLIANDO_PROXSCAD", Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE));
									}
								}
								if (!Globs.checkNullEmptyDate(export.rs_dati.getString("traspmezzi_revisione_date"))) {
									if (export.rs_dati.getInt("traspmezzi_revisione_mesi") != Globs.DEF_INT) {
										Calendar c = Globs.chartocalendar(export.rs_dati.getString("traspmezzi_revisione_date"));
										c.add(Calendar.MONTH, export.rs_dati.getInt("traspmezzi_revisione_mesi"));
										CC_VALUES.put("CC_REVISIONE_PROXSCAD", Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE));
									}
								}
								if (!Globs.checkNullEmptyDate(export.rs_dati.getString("traspmezzi_bollopag_date"))) {
									if (export.rs_dati.getInt("traspmezzi_bollopag_mesi") != Globs.DEF_INT) {
										Calendar c = Globs.chartocalendar(export.rs_dati.getString("traspmezzi_bollopag_date"));
										c.add(Calendar.MONTH, export.rs_dati.getInt("traspmezzi_bollopag_mesi"));
										CC_VALUES.put("CC_BOLLOPAG_PROXSCAD", Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE));
									}
								}
								if (!Globs.checkNullEmptyDate(export.rs_dati.getString("traspmezzi_assicuraz_date"))) {
									if (export.rs_dati.getInt("traspmezzi_assicuraz_mesi") != Globs.DEF_INT) {
										Calendar c = Globs.chartocalendar(export.rs_dati.getString("traspmezzi_assicuraz_date"));
										c.add(Calendar.MONTH, export.rs_dati.getInt("traspmezzi_assicuraz_mesi"));
										CC_VALUES.put("CC_ASSICURAZ_PROXSCAD", Globs.calendartochar(c, Globs.DATE_VIS, Globs.TYPE_DATE));
									}
								}
								// The GPS flag defaults to false and becomes true when a device id
								// is present.
								CC_VALUES.put("CC_GPSTRACKING", false);
								if (!Globs.checkNullEmpty(export.rs_dati.getString("traspmezzi_gps_deviceid"))) {
									CC_VALUES.put("CC_GPSTRACKING", true);
								}

								if (coordi_cc != null) {
									setta_dati(coordi_cc, export.rs_dati);
									export.scrivi_ciclici(coordi_cc);
								}
								// With one vehicle per page, a break is added after every vehicle
								// except the last, so no blank page ends the list.
								if (chk_vett.get("saltopag").isSelected()) {
									if (!export.rs_dati.isLast())
										export.add_page(true);
								}
							} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
								// Work-record mode writes the vehicle header with the ct layout,
								// one cc block per work record and then the cr totals block.
								if (coordi_ct != null) {
									setta_dati(coordi_ct, export.rs_dati);
									export.scrivi_ciclici(coordi_ct);
								}
								// lavorazioni del mezzo
								if (coordi_cc != null) {
									// The vehicle code is inlined with doubled quotes and the
									// dates stay as placeholders; code A1 with both dates gives "
									// WHERE traspmezzilav_codemezzo = 'A1' AND
									// traspmezzilav_dtlavoraz >= ? AND traspmezzilav_dtlavoraz <=
									// ?".
									String where = Globs.DEF_STRING;
									where = where.concat(" @AND traspmezzilav_codemezzo = '" + String.valueOf(export.rs_dati.getString("traspmezzi_code")).replace("'", "''") + "'");
									where = where.concat(lavwhere);
									where = where.replaceFirst("@AND", "WHERE");
									where = where.replaceAll("@AND", "AND");

									// This local query shadows the worker's query field, which
									// still holds the main SELECT.
									String query = "SELECT * FROM traspmezzilav" + where;
									query += " ORDER BY traspmezzilav_dtlavoraz";
									PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
									for (int x = 0; x < lavdate.size(); x++)
										ps.setString(x + 1, lavdate.get(x));
									ResultSet rs = ps.executeQuery();

									// Totals are rebuilt per vehicle: two records of 1.5 hours
									// each give CR_NUMLAV 2 and CR_ORELAV 3.0, and the cost sum is
									// rounded to 2 decimals at each addition.
									if (rs.first()) {
										CR_VALUES.clear();
										while (!rs.isAfterLast()) {
											setta_dati(coordi_cc, rs);
											export.scrivi_ciclici(coordi_cc);
											CR_VALUES.put("CR_NUMLAV", CR_VALUES.getInt("CR_NUMLAV") + 1);
											CR_VALUES.put("CR_ORELAV", CR_VALUES.getDouble("CR_ORELAV") + rs.getDouble("traspmezzilav_orelavoraz"));
											CR_VALUES.put("CR_COSTOLAV", Globs.DoubleRound(CR_VALUES.getDouble("CR_COSTOLAV") + rs.getDouble("traspmezzilav_costolav"), 2));
											rs.next();
										}
									}
									// Closed per vehicle, since a new statement is prepared for
									// each row of the outer loop.
									rs.close();
									ps.close();
								}
								// The cr block prints the totals and then clears them before the
								// body row is added.
								if (coordi_cr != null) {
									setta_dati(coordi_cr, export.rs_dati);
									export.scrivi_ciclici(coordi_cr);
									CR_VALUES.clear();
									export.add_rigacorpo(0);
								}

								// In this mode a page break follows every vehicle, the last
								// included.
								CF_VALUES.put("CF_NUMCOMM", CF_VALUES.getInt("CF_NUMCOMM") + 1);
								if (chk_vett.get("saltopag").isSelected())
									export.add_page(true);
							}
						}
						// Counted for every row in every export type, so the footer sees the
						// number of vehicles processed.
						CF_VALUES.put("CF_MEZZI_NUM", CF_VALUES.getInt("CF_MEZZI_NUM") + 1);
						export.rs_dati.next();
					}
					if (coordi_cf != null) {
						setta_dati(coordi_cf, export.rs_dati);
						export.scrivi_ciclici(coordi_cf);
					}
					// lastpage is set before the second scrivi_fissi so the closing fixed part is
					// written as the final page.
					export.lastpage = true;
					export.scrivi_fissi();

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				return ret;
			}

			/**
			 * Copies values named by the layout rows into the export maps: object 2 rows get
			 * computed values, object 1 rows read a column of the data row, and any other object
			 * is skipped.
			 */
			private void setta_dati(ResultSet rs_coordi, ResultSet dati) {
				if (rs_coordi == null || dati == null) // esci
					return;
				try {
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;

					// The layout result set is rewound on each call because the same one is reused
					// for every record.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						param = Globs.DEF_STRING;
						valore = Globs.DEF_STRING;
						if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) { // salta le colonne
							rs_coordi.next();
							continue;
						}
						param = rs_coordi.getString("coordi_param");

						if (rs_coordi.getInt("coordi_object") == 2) {
							// Filter descriptions fall back to fixed texts such as "Dall'inizio"
							// when the matching field is empty.
							if (param.equalsIgnoreCase("CODE1_INIZ_DES")) { // valore iniziale1
								valore = !txt_vett.get("lavdateiniz").getText().isEmpty() ? txt_vett.get("lavdateiniz").getText() : "Dall'inizio";
							} else if (param.equalsIgnoreCase("CODE1_FINE_DES")) { // valore finale1
								valore = !txt_vett.get("lavdatefine").getText().isEmpty() ? txt_vett.get("lavdatefine").getText() : "Alla fine";
							} else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) { // valore iniziale2
								valore = !txt_vett.get("mezzo_iniz").getText().isEmpty() ? txt_vett.get("mezzo_iniz").getText() : "Dal primo";
							} else if (param.equalsIgnoreCase("CODE2_FINE_DES")) { // valore finale2
								valore = !txt_vett.get("mezzo_fine").getText().isEmpty() ? txt_vett.get("mezzo_fine").getText() : "All'ultimo";
							} else if (param.equalsIgnoreCase("RIGACORPOPROG")) { // riga del corpo
								valore = String.valueOf(dati.getRow());
							} else if (CT_VALUES.containsKey(param)) { // vettore valori
								valore = CT_VALUES.get(param).toString();
							} else if (CC_VALUES.containsKey(param)) { // vettore valori
								valore = CC_VALUES.get(param).toString();
							} else if (CR_VALUES.containsKey(param)) { // vettore valori
								valore = CR_VALUES.get(param).toString();
							} else if (CF_VALUES.containsKey(param)) { // vettore valori
								valore = CF_VALUES.get(param).toString();
							}
						} else {
							// For object 1 the parameter is a column name of the data row, and its
							// value passes through ConvColumn.convIntValues.
							valore = ConvColumn.convIntValues(param, dati.getString(param));
						}

						// Layout type 1 values go to vettdf and all other types go to vettdc.
						if (rs_coordi.getInt("coordi_type") == 1)
							export.vettdf.put(param, valore);
						else
							export.vettdc.put(param, valore);
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * The status string from doInBackground is passed to end_doc; an execution failure
			 * maps to RET_ERROR and a cancellation or interruption maps to RET_CANCEL.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					export.end_doc((String) get());
				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Modes 0 to 2 set the matching progress message slot, mode 3 closes the progress bar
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
					break;
				}
			}
		}

		// Execution is queued on the event thread, so stampa returns true before any record is
		// printed.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

	// ################################ CREAZIONE FINESTRA ######################################################################
	@Override
	public void initialize() {

		// ############################################################################
		// DEFINIZIONE FORM
		// ############################################################################

		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		// Two tabs: general filters built below, and custom filters holding the advanced search
		// panel.
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, "Center", 1, false, false, false);
		baseform.creapaneltabs(0, null, "Filtri Generali");
		baseform.creapaneltabs(1, null, "Filtri Personalizzati");

		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		// ############################################################################
		// CREAZIONE PANEL GENERALI
		// ############################################################################
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		// Widgets are stored in the maps under shared keys such as "mezzo_iniz", and other methods
		// fetch them by these keys, so renaming a key means changing every lookup.
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", Integer.valueOf(2), null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));

		// ############################################################################
		// CREAZIONE PANEL ELEMENTI PRINCIPALI (Tabbed)
		// ############################################################################
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 50)));

		pnl_vett.put("pnl_flotta", new MyPanel(panel_tab0, null, "Filtri Flotta"));
		pnl_vett.get("pnl_flotta").setLayout(new BoxLayout(pnl_vett.get("pnl_flotta"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("mezzo_iniz", new MyPanel(pnl_vett.get("pnl_flotta"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("mezzo_iniz_des", new MyLabel(pnl_vett.get("mezzo_iniz"), 1, 17, "Dal codice Mezzo", null, null));
		// Multi-select button bound to a filter query on traspmezzi.
		btn_vett.put("mezzo_lis", new MyButton(pnl_vett.get("mezzo_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		ListParams lp = new ListParams("traspmezzi");
		btn_vett.get("mezzo_lis").setFilterQuery(conn, gl, lp, "traspmezzi", "mezzo_lis");
		txt_vett.put("mezzo_iniz", new MyTextField(pnl_vett.get("mezzo_iniz"), 10, "N007", null));
		btn_vett.put("mezzo_iniz", new MyButton(pnl_vett.get("mezzo_iniz"), 0, 0, null, null, "Lista mezzi", 10));
		lbl_vett.put("mezzo_iniz", new MyLabel(pnl_vett.get("mezzo_iniz"), 1, 50, "", null, Globs.LBL_BORD_1));

		pnl_vett.put("mezzo_fine", new MyPanel(pnl_vett.get("pnl_flotta"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("mezzo_fine_des", new MyLabel(pnl_vett.get("mezzo_fine"), 1, 17, "Al codice Mezzo", null, null));
		btn_vett.put("mezzo_clr", new MyButton(pnl_vett.get("mezzo_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("mezzo_fine", new MyTextField(pnl_vett.get("mezzo_fine"), 10, "N007", null));
		btn_vett.put("mezzo_fine", new MyButton(pnl_vett.get("mezzo_fine"), 0, 0, null, null, "Lista mezzi", 10));
		lbl_vett.put("mezzo_fine", new MyLabel(pnl_vett.get("mezzo_fine"), 1, 50, "", null, Globs.LBL_BORD_1));
		// The clear button empties both code fields.
		btn_vett.get("mezzo_clr").setFilterClear(context, txt_vett.get("mezzo_iniz"), txt_vett.get("mezzo_fine"), null, null, null, null);

		pnl_vett.put("typemezzo", new MyPanel(pnl_vett.get("pnl_flotta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("typemezzo", new MyLabel(pnl_vett.get("typemezzo"), 1, 20, "Tipo Mezzo", null, null));
		// setta_filtri treats index 0 of this combo as no filter and its last item as the "other"
		// type.
		cmb_vett.put("typemezzo", new MyComboBox(pnl_vett.get("typemezzo"), 20, GlobsTrasp.TRASPMEZZI_TYPEMEZZO2_ITEMS, false));

		pnl_vett.put("statomezzo", new MyPanel(pnl_vett.get("pnl_flotta"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("statomezzo", new MyLabel(pnl_vett.get("statomezzo"), 1, 20, "Stato Mezzo", null, null));
		cmb_vett.put("statomezzo", new MyComboBox(pnl_vett.get("statomezzo"), 25, GlobsTrasp.TRASPMEZZI_STATUS2_ITEMS, false));

		final int btn_height = 15;
		final int btn_width = 15;
		pnl_vett.put("pnl_mezzilav", new MyPanel(panel_tab0, null, "Filtri Lavorazioni"));
		pnl_vett.get("pnl_mezzilav").setLayout(new BoxLayout(pnl_vett.get("pnl_mezzilav"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_laviniz", new MyPanel(pnl_vett.get("pnl_mezzilav"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("lavdateiniz", new MyLabel(pnl_vett.get("pnl_laviniz"), 1, 20, "Dalla data lavorazione", null, null));
		txt_vett.put("lavdateiniz", new MyTextField(pnl_vett.get("pnl_laviniz"), 10, "date", null));

		pnl_vett.put("pnl_lavfine", new MyPanel(pnl_vett.get("pnl_mezzilav"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("lavdatefine", new MyLabel(pnl_vett.get("pnl_lavfine"), 1, 20, "Alla data lavorazione", null, null));
		txt_vett.put("lavdatefine", new MyTextField(pnl_vett.get("pnl_lavfine"), 10, "date", null));

		// ############################################################################
		// CREAZIONE PANEL ELEMENTI SECONDARI
		// ############################################################################

		pnl_vett.put("pnl_parametri", new MyPanel(panel_tab0, null, "Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 25, ORDERBY_ITEMS, false));

		pnl_vett.put("saltopag", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		chk_vett.put("saltopag", new MyCheckBox(pnl_vett.get("saltopag"), 1, 0, "Stampa singolo mezzo per pagina", false));

		// ==============================================================================================
		// TAB1 creazione pannelli secondari
		// ==============================================================================================
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		final MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

		// Built on the traspmezzi table; its condition text is appended to WHERE by setta_filtri
		// and cleared by settaPredef.
		ricavanz = new RicAvanz(context, gl, gc, "traspmezzi", null);
		panel_dati_tab1.add(ricavanz.getRootPanel());

	}

	/**
	 * Metodo per settare il Listener
	 */
	class MyFocusListener implements FocusListener {
		/**
		 * Nothing to do on focus gain; focusLost passes the component so settaText refreshes only
		 * that field's label.
		 */
		public void focusGained(FocusEvent event) {
		};

		public void focusLost(FocusEvent event) {
			// controlla le chiavi primarie
			settaText(event.getComponent());
		}
	}

	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			// With focus on either code field, the progext button opens trasp0100 as a dialog and
			// then gives focus back; every other toolbar button goes to the toolbar's esegui with
			// this program.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("mezzo_iniz")) {
					MyClassLoader.execPrg(context, "trasp0100", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("mezzo_fine")) {
					MyClassLoader.execPrg(context, "trasp0100", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
				return;
			}
			baseform.getToolBar().esegui(trasp5000.this, conn, (JButton) event.getSource(), progname);
		}
	}

	/**
	 * Setta eventi sui campi (focus listener e action listener richiamati da chiave esterna action prog ext)
	 */
	@Override
	public void settaeventi() {

		// Setta i campi quando vengono inseriti
		baseform.setDatiFocus(focusListener);

		// metodi per gestire form ricerca tabella
		Traspmezzi.btnrecord_obj(conn, gl.applic, btn_vett.get("mezzo_iniz"), txt_vett.get("mezzo_iniz"), txt_vett.get("mezzo_iniz"), 0,
				lbl_vett.get("mezzo_iniz"));
		// Each lookup button is bound to its code field and description label: the start field in
		// the call above and the end field here.
		Traspmezzi.btnrecord_obj(conn, gl.applic, btn_vett.get("mezzo_fine"), txt_vett.get("mezzo_fine"), txt_vett.get("mezzo_fine"), 0,
				lbl_vett.get("mezzo_fine"));

		// shortcut tastiera collegati al testo/bottone
		Globs.gest_event(txt_vett.get("mezzo_iniz"), btn_vett.get("mezzo_iniz"), baseform.getToolBar().btntb_progext);
		// Keyboard shortcuts tie both code fields to their list buttons and to the progext button
		// that TBListener handles.
		Globs.gest_event(txt_vett.get("mezzo_fine"), btn_vett.get("mezzo_fine"), baseform.getToolBar().btntb_progext);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Metodi standard
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void finalize() {
		// Closing is skipped while the exit button is disabled; otherwise the dialog is disposed
		// or the tab removed, the connection released and baseform cleared, which makes settacampi
		// return early afterwards.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
}
