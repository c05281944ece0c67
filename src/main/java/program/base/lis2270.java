/*
 * Builds a Swing report form for the tabprot table, with a sort-order combo and two code/year rows
 * marking the start and end of a range. The constructor connects to the company database, builds
 * the widgets in initialize, wires listeners in settaeventi and then applies the default mode.
 * Leaving a code field or picking from a list popup refreshes that row's description through
 * settaText. stampa runs the report on a SwingWorker: setta_filtri fills the shared WHERE field,
 * Coordi.getQuery builds the SQL, a separate thread runs it, and each row is written as text, HTML
 * or a layout print through setta_dati and the Print_Export held in export.
 */
package program.base;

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

import program.db.Database;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Popup_Lista;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The widgets live in the inherited string-keyed maps (lbl_vett, txt_vett, btn_vett, cmb_vett,
 * pnl_vett), and the same key, such as "code1_iniz", names a row's panel, field and list button at
 * once.
 */
public class lis2270 extends Application {

	private static final long serialVersionUID = 1L;

	private String progname = "lis2270";
	private String tablename = "tabprot";
	public Connection conn = null;
	/**
	 * Registered through baseform.setDatiFocus, so leaving a data field calls settaText with that
	 * field.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Rebuilt from scratch on each setta_filtri call and read by stampa's task right after
	 * setta_filtri(null); it holds every visible, filled filter plus the fixed keys.
	 */
	private String WHERE = ""; // stringa della WHERE della query finale
	/**
	 * The index order must match the branches of getOrderByCol, which map these positions to
	 * columns.
	 */
	private String[] ORDERBY_ITEMS = { "Nessun Ordinamento", "Codice", "Anno", "Descrizione" };
	public Lis_Form baseform;
	/**
	 * Replaced on each stampa call; setta_dati reads its rs_dati and fills its vettdf and vettdc
	 * maps, so setta_dati only works while a print is running.
	 */
	private Print_Export export;

	private void esempio() {
	}

	/**
	 * If the connection fails, the constructor returns after the message and baseform stays null,
	 * which settacampi checks. initialize must run before gc.setComponents and settaeventi,
	 * because both use baseform and the maps that initialize fills.
	 */
	public lis2270(final Gest_Lancio gl, String initPar) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}

	@Override
	public void settaPredef() {
		// Opens the form in MODE_NOPRINT with values reset, then hands every widget map to
		// gl.setKeysData.
		settacampi(Globs.MODE_NOPRINT, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Maps the combo index to a sort column, for example index 2 ("Anno") to tabprot_anno. Index
	 * 0, or any index without a branch, gives "", which stampa passes to Coordi.getQuery as the
	 * order column.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "tabprot_code";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
			col = "tabprot_anno";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 3) {
			col = "tabprot_descript";
		}
		return col;
	}

	/**
	 * Turns labels, text fields, buttons and combos on or off together from baseform.stato_dati.
	 * Panels are not touched.
	 */
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
	}

	@Override
	public void settaText(final Component comp) {
		ResultSet tabprot = null;
		// A null component refreshes both rows. Otherwise a row is refreshed only when its own
		// code field lost focus with changed text; for example, leaving anno1_iniz refreshes
		// neither row.
		boolean chg_iniz = comp == null || (comp.equals(txt_vett.get("code1_iniz")) && txt_vett.get("code1_iniz").isTextChanged());
		boolean chg_fine = comp == null || (comp.equals(txt_vett.get("code1_fine")) && txt_vett.get("code1_fine").isTextChanged());
		// The label first gets the placeholder, so an empty code keeps the placeholder, while a
		// filled code with no matching record leaves the label empty.
		if (chg_iniz) {
			lbl_vett.get("code1_iniz_des").setText(Globs.STR_CAMPOINIZ);
		}
		if (chg_fine) {
			lbl_vett.get("code1_fine_des").setText(Globs.STR_CAMPOFINE);
		}
		try {
			if (chg_iniz && !txt_vett.get("code1_iniz").getText().isEmpty()) {
				String code1_iniz = "";
				String anno1_iniz = txt_vett.get("anno1_iniz").getText();
				// An empty year is passed to findrecord as null rather than as "".
				if (txt_vett.get("anno1_iniz").getText().isEmpty()) {
					anno1_iniz = null;
				}
				tabprot = Tabprot.findrecord(conn, txt_vett.get("code1_iniz").getText(), anno1_iniz);
				if (tabprot != null) {
					// The label shows "code - description", both read from the found record.
					code1_iniz = tabprot.getString("tabprot_code") + " - " + tabprot.getString("tabprot_descript");
				}
				lbl_vett.get("code1_iniz_des").setText(code1_iniz);
			}
			if (chg_fine && !txt_vett.get("code1_fine").getText().isEmpty()) {
				String code1_fine = "";
				String anno1_fine = txt_vett.get("anno1_fine").getText();
				if (txt_vett.get("anno1_fine").getText().isEmpty()) {
					anno1_fine = null;
				}
				tabprot = Tabprot.findrecord(conn, txt_vett.get("code1_fine").getText(), anno1_fine);
				if (tabprot != null) {
					code1_fine = tabprot.getString("tabprot_code") + " - " + tabprot.getString("tabprot_descript");
				}
				lbl_vett.get("code1_fine_des").setText(code1_fine);
			}
			if (tabprot != null) {
				tabprot.close();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
		if (baseform == null) {
			return;
		}
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}

	@Override
	public Boolean checkChiavi() {
		// Always true, so neither this nor checkDati ever stops stampa.
		return true;
	}

	@Override
	public Boolean checkDati() {
		return true;
	}

	public String setta_filtri(final ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";

		WHERE = "";
		if (txt_vett.get("code1_iniz").isVisible() && !txt_vett.get("code1_iniz").getText().isEmpty()) {
			// Doubling single quotes keeps the typed value inside one SQL string literal.
			tmp_where = " @AND " + tablename + "_code >= '" + txt_vett.get("code1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("code1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("code1_fine").isVisible() && !txt_vett.get("code1_fine").getText().isEmpty()) {
			tmp_where = " @AND " + tablename + "_code <= '" + txt_vett.get("code1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("code1_fine")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("anno1_iniz").isVisible() && !txt_vett.get("anno1_iniz").getText().isEmpty()) {
			// The year is compared as a quoted literal, like the code.
			tmp_where = " @AND " + tablename + "_anno >= '" + txt_vett.get("anno1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("anno1_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("anno1_fine").isVisible() && !txt_vett.get("anno1_fine").getText().isEmpty()) {
			tmp_where = " @AND " + tablename + "_anno <= '" + txt_vett.get("anno1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("anno1_fine")) {
				ret_filters += tmp_where;
			}
		}

		// Each entry key is a column, and its value is cast to a list of string pairs read at
		// PAR_OPER and PAR_VALUE. These clauses go into WHERE only, never into the returned
		// filter.
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].replace("'", "''") + "'");
				}
			}
		}

		// Every clause begins with " @AND", so the first becomes WHERE and the rest become AND,
		// and an empty result stays "". The pattern has no regex metacharacters.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
	}

	// ***************************************************************
	// ************** classe per listener toolbar ********************
	// ***************************************************************
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(final ActionEvent event) {
			// The external-program button opens ges2270 as a dialog when focus is on one of the
			// four range fields, then gives focus back. Every other toolbar button goes to the
			// toolbar's esegui with this form, the connection and progname.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("code1_iniz")) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("code1_fine")) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("anno1_iniz")) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("anno1_fine")) {
					MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(lis2270.this, conn, (JButton) event.getSource(), progname);
			}
		}
	}

	@Override
	public void settaeventi() {
		// A single ListParams object serves both list buttons; each click overwrites WHERE and
		// LISTNAME before the popup opens.
		baseform.setDatiFocus(focusListener);
		final ListParams lp = new ListParams(tablename);
		// Widths, headers and database columns are matched by position, three each.
		lp.LARGCOLS = new Integer[] { 100, 60, 350 };
		lp.NAME_COLS = new String[] { "Codice", "Anno", "Descrizione" };
		lp.DB_COLS = new String[] { "tabprot_code", "tabprot_anno", "tabprot_descript" };
		lp.ORDERBY = " ORDER BY tabprot_code";
		lp.GROUPBY = "";
		btn_vett.get("code1_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				txt_vett.get("code1_iniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				// The start list is narrowed only by the end code, so it offers codes up to the
				// current end and ignores the field's own old value.
				sel_filters.add("code1_fine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "code1_iniz";
				final HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, tablename, lp);
				// An empty map or an empty code means nothing was chosen. Otherwise the pick fills
				// both the code and the year of the row.
				if (valoresel.size() == 0 || valoresel.get("tabprot_code").isEmpty()) {
					return;
				}
				txt_vett.get("code1_iniz").setMyText(valoresel.get("tabprot_code"));
				txt_vett.get("anno1_iniz").setMyText(valoresel.get("tabprot_anno"));
				// Both descriptions are refreshed so that the chosen code's description is shown.
				settaText(null);
			}
		});
		btn_vett.get("code1_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				txt_vett.get("code1_fine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				// Mirrors the start button: the end list is narrowed only by the start code.
				sel_filters.add("code1_iniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "code1_fine";
				final HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, tablename, lp);
				if (valoresel.size() == 0 || valoresel.get("tabprot_code").isEmpty()) {
					return;
				}
				txt_vett.get("code1_fine").setMyText(valoresel.get("tabprot_code"));
				txt_vett.get("anno1_fine").setMyText(valoresel.get("tabprot_anno"));
				settaText(null);
			}
		});
		Globs.gest_event(txt_vett.get("code1_iniz"), btn_vett.get("code1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("code1_fine"), btn_vett.get("code1_fine"), baseform.getToolBar().btntb_progext);
		// The year fields are tied to the same list button as the code on their row.
		Globs.gest_event(txt_vett.get("anno1_iniz"), btn_vett.get("code1_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("anno1_fine"), btn_vett.get("code1_fine"), baseform.getToolBar().btntb_progext);
	}

	/**
	 * Only focus loss matters: it passes the component so settaText can tell which row changed.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(final FocusEvent event) {
		}

		@Override
		public void focusLost(final FocusEvent event) {
			settaText(event.getComponent());
		}
	}

	/**
	 * Walks the layout rows from the first and handles only objects 1 and 2. Object 2 takes values
	 * from the form, chosen by parameter name; object 1 reads the named column of the current data
	 * row through ConvColumn.convIntValues. Type 1 goes to vettdf, any other type to vettdc.
	 */
	public void setta_dati(final ResultSet rs_coordi) {
		try {
			String param = "";
			String valore = "";
			// Rewinding lets the same layout result set be walked again for every data row.
			rs_coordi.first();
			while (!rs_coordi.isAfterLast()) {
				if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
					param = rs_coordi.getString("coordi_param");
					if (rs_coordi.getInt("coordi_object") == 2) { // valori presi dai campi della maschera
						if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
							valore = lbl_vett.get("code1_iniz_des").getText();
						} else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
							valore = lbl_vett.get("code1_fine_des").getText();
						} else if (param.equalsIgnoreCase("ANNO_INIZ")) {
							valore = txt_vett.get("anno1_iniz").getText();
						} else if (param.equalsIgnoreCase("ANNO_FINE")) {
							valore = txt_vett.get("anno1_fine").getText();
						} else if (param.equalsIgnoreCase("DATAINIZ")) {
							valore = "";
						} else if (param.equalsIgnoreCase("DATAFINE")) {
							valore = "";
						} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
							// The 1-based position of the current data row.
							valore = String.valueOf(export.rs_dati.getRow());
						}
					} else { // valori presi dal record corrente dei dati
						valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
					}
					if (rs_coordi.getInt("coordi_type") == 1) {
						export.vettdf.put(param, valore);
					} else {
						export.vettdc.put(param, valore);
					}
				}
				rs_coordi.next();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}

	@Override
	public Boolean stampa(String destin) {
		if (!checkDati()) {
			return false;
		}
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			// termino l'attività se ci sono problemi con la coordinata di stampa di riferimento
			return false;
		}
		if (!export.settaFile()) {
			return false;
		}

		baseform.progress.init(0, 100, 0, true);
		class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;

			private String coordi_code;
			private String coordi_appl;

			/**
			 * The layout code and application are captured when the task is built, so the
			 * background work uses the values present at launch.
			 */
			MyTask() {
				// trasferiamo i valori nella classe
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}

			@Override
			protected String doInBackground() {
				try {
					// Called only to refresh WHERE; with no selection the returned filter is empty
					// and ignored.
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());
					System.out.println(query);

					// ************** esecuzione query
					setMessage(0, "Esecuzione Query...");
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// Clears listeners left by earlier runs, so the cancel button acts only on
					// this run's statement.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					// Cancel asks for confirmation with No as the default, then removes itself so
					// it fires once, marks the progress as cancelled and cancels the running
					// statement.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) {
								return;
							}
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) {
								return;
							}
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					// The query runs on its own thread and join waits for it, while the cancel
					// handler can still call st.cancel from the event thread.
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
					t.join();
					// Cancellation is checked first. A null result means the query thread failed
					// and already reported it; first() false means no rows.
					if (baseform.progress.isCancel()) {
						return (Globs.RET_CANCEL);
					}
					if (export.rs_dati == null) {
						return (Globs.RET_NODATA);
					} else if (!export.rs_dati.first()) {
						return (Globs.RET_NODATA);
					}
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					// coordi_cc is applied to every row, coordi_cr only to the last row, coordi_cf
					// after the loop and coordi_ff to the fixed parts.
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

					if (coordi_ff != null) setta_dati(coordi_ff);
					// The fixed parts are written now and again at the end, once lastpage is true.
					export.scrivi_fissi();

					// **************** scrittura corpo
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) {
							return (Globs.RET_CANCEL);
						}
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2, (export.rs_dati.getRow() * 100) / totrecords + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						// Text export writes columns 1 to count-1, with a separator between
						// columns and none after the last. The header of column names appears only
						// before the first row and only when expcolcsv is set.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if (export.rs_dati.isFirst() && export.expcolcsv) {
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linetext.write(rsmd.getColumnName(x));
									}
									if (x != rsmd.getColumnCount() - 1) {
										export.linetext.write(export.sepcarcsv);
									}
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linetext.write(export.rs_dati.getString(x));
								}
								if (x != rsmd.getColumnCount() - 1) {
									export.linetext.write(export.sepcarcsv);
								}
							}
							export.linetext.newLine();
							export.linetext.flush();

						} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if (export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (rsmd.getColumnName(x) != null) {
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									} else {
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								} else {
									export.linehtml.append("<td></td>\n");
								}
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();

						} else {
							// Layout print: the per-row set is filled and written for each record,
							// and the last-row set only on the final record, when it exists.
							if (coordi_cc != null) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							if (!export.rs_dati.isLast() || coordi_cr == null) { // se non sono all'ultima riga
							} else {
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);
							}
						}
						export.rs_dati.next();
					}
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					export.lastpage = true;
					export.scrivi_fissi(); // riscrive il fissi di stampa perche' ora lastpage e' true
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return (Globs.RET_ERROR);
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return (Globs.RET_ERROR);
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				// RET_OK unless the cancel handler changed it while the query was running.
				return ret;
			}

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
			 * Modes 0 to 2 write to the matching progress message slot, mode 3 closes the
			 * progress, and any other mode is ignored.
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
		};
		final MyTask taskprint = new MyTask();

		// The task starts from the event thread after stampa has already returned.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}

	@Override
	public void initialize() {
		// The TBListener given here receives the toolbar actions. The maps filled below are the
		// ones settaeventi and settaText look up by key.
		baseform = new Lis_Form(conn, progname, lis2270.this, new TBListener(), gl);
		// compongo il pannello pesante corpo a seconda del progetto
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 100)));

		// ***************** Pannello ORDERBY_ITEMS
		pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ordinamento Stampa"));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		// The combo lists ORDERBY_ITEMS in order, so its selected index feeds getOrderByCol.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

		// ***************** Pannello code1
		pnl_vett.put("pnl_code1", new MyPanel(baseform.panel_corpo, null, "Codici"));
		pnl_vett.get("pnl_code1").setLayout(new BoxLayout(pnl_vett.get("pnl_code1"), BoxLayout.PAGE_AXIS));
		// -------------- riga 1
		pnl_vett.put("code1_iniz", new MyPanel(pnl_vett.get("pnl_code1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("code1_iniz", new MyLabel(pnl_vett.get("code1_iniz"), 1, 25, "Dal Codice/Anno", null, null));
		txt_vett.put("code1_iniz", new MyTextField(pnl_vett.get("code1_iniz"), 10, "W010", null));
		pnl_vett.get("code1_iniz").add(new MyLabel(pnl_vett.get("code1_iniz"), 1, 0, " / ", null, null));
		txt_vett.put("anno1_iniz", new MyTextField(pnl_vett.get("code1_iniz"), 5, "Z004", null));
		// The button shares the key "code1_iniz" with the text field, and settaeventi uses that
		// key to attach the start list.
		btn_vett.put("code1_iniz", new MyButton(pnl_vett.get("code1_iniz"), 0, 0, null, null, "Lista", 10));
		// The "_des" label is filled by settaText and read by setta_dati as CODE1_INIZ_DES.
		lbl_vett.put("code1_iniz_des", new MyLabel(pnl_vett.get("code1_iniz"), 1, 60, "", null, null));
		//----------------riga 2
		pnl_vett.put("code1_fine", new MyPanel(pnl_vett.get("pnl_code1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("code1_fine", new MyLabel(pnl_vett.get("code1_fine"), 1, 25, "Al Codice/Anno", null, null));
		txt_vett.put("code1_fine", new MyTextField(pnl_vett.get("code1_fine"), 10, "W010", null));
		pnl_vett.get("code1_fine").add(new MyLabel(pnl_vett.get("code1_fine"), 1, 0, " / ", null, null));
		txt_vett.put("anno1_fine", new MyTextField(pnl_vett.get("code1_fine"), 5, "Z004", null));
		btn_vett.put("code1_fine", new MyButton(pnl_vett.get("code1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_vett.put("code1_fine_des", new MyLabel(pnl_vett.get("code1_fine"), 1, 60, "", null, null));
	}

	@Override
	public void finalize() {
		// Does nothing while the exit button is disabled. Otherwise it closes the dialog or
		// removes the tab, shuts down the toolbar, disconnects and clears context and baseform,
		// after which settacampi returns early.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
}
