/*
 * Builds a Swing report screen that lists the chart of accounts from either the pconti table or
 * the pcontinew table, chosen by the "typeoper" combo. The constructor connects to the company
 * database, then initialize creates the widgets, settaeventi wires their listeners and settaPredef
 * applies defaults, in that order. setta_filtri turns the code range fields, the custom search
 * panel and the launcher's fixed keys into the shared WHERE field. stampa then runs the query in a
 * SwingWorker and writes the rows through Print_Export as text, HTML or a layout-driven document.
 * An optional movement filter checks the movcon table one account at a time. For the new plan, it
 * also lists old accounts that no selected row refers to.
 */
package program.base;

import java.awt.BorderLayout;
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Pconti;
import program.db.aziendali.Pcontinew;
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
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Report screen built on the shared Application base. The maps lbl_vett, txt_vett, btn_vett,
 * cmb_vett and pnl_vett are not declared here, so they come from the superclass. initialize fills
 * them under string keys, and every other method looks widgets up by those same keys.
 */
public class lis1400 extends Application {
	private static final long serialVersionUID = 1L;
	private String progname = "lis1400";
	/**
	 * Table being listed. settaPredef sets it to pconti or pcontinew and changes mm, cc, ss and ds
	 * with it. settaText, the list buttons and the print task all branch on this value, so these
	 * five fields must be changed together.
	 */
	private String tablename = "pconti";
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Filter clause rebuilt by setta_filtri on each call. It starts with " WHERE" when any filter
	 * applies and is empty otherwise, and the print task passes it to Coordi.getQuery.
	 */
	private String WHERE;
	/**
	 * Column names for mastro, conto, sottoconto and description of the current table. They are
	 * pasted directly into SQL text and also used as keys into the map returned by the list
	 * dialogs.
	 */
	private String mm = "pconti_mastro";
	private String cc = "pconti_conto";
	private String ss = "pconti_sottoconto";
	private String ds = "pconti_descript";
	/**
	 * Custom filter panel on the second tab. setta_filtri appends its where text, and settaPredef
	 * switches its table and clears it.
	 */
	private RicAvanz ricavanz = null;
	/**
	 * Index 0 selects the old plan (pconti) and index 1 the new plan (pcontinew) in settaPredef.
	 */
	private String[] TYPEOPER_ITEMS = { "Vecchio Pdc", "Nuovo Pdc" };
	/**
	 * Index positions map to ORDER BY columns in getOrderByCol.
	 */
	private String[] ORDERBY_ITEMS = { "Nessun Ordinamento", "Codice", "Descrizione" };
	/**
	 * The code compares against these indices. 0 means no check, 1 and 2 check movement ever, and
	 * 3 and 4 check movement within the date range shown by setMovimentazione.
	 */
	private String[] MOVIMENTATI_ITEMS = { "Tutti", "Mai Movimentati", "Movimentati almeno una volta",
			"Movimentati in un dato periodo", "Non Movimentati in un dato periodo" };
	/**
	 * Shared list form that holds the toolbar, progress bar and data panels. It stays null if the
	 * connection fails, and settacampi returns early while it is null.
	 */
	public Lis_Form baseform;
	private Print_Export export;

	private void esempio() {
	}

	/**
	 * Connects first. On failure it shows an error and returns before any widget exists.
	 * initialize must run before gc.setComponents, settaeventi and settaPredef, because all three
	 * read baseform and the widget maps it creates.
	 */
	@SuppressWarnings("rawtypes")
	public lis1400(Gest_Lancio gl, String args) {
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

	/**
	 * Shows and enables the date range only for entries 3 and 4. For every other entry the two
	 * dates are cleared as well as hidden, so a later switch back to 3 or 4 starts with empty
	 * dates.
	 */
	private void setMovimentazione() {
		if (cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4) {
			pnl_vett.get("docdate").setVisible(true);
			txt_vett.get("docdateiniz").setEnabled(true);
			txt_vett.get("docdatefine").setEnabled(true);
		} else {
			txt_vett.get("docdateiniz").setText(Globs.DEF_STRING);
			txt_vett.get("docdatefine").setText(Globs.DEF_STRING);
			pnl_vett.get("docdate").setVisible(false);
			txt_vett.get("docdateiniz").setEnabled(false);
			txt_vett.get("docdatefine").setEnabled(false);
		}
	}

	/**
	 * Restores key data through gl.setKeysData, then reads the plan combo and switches the table
	 * name, the four column names and the custom panel's table together. The movement note panel
	 * is shown only for the new plan, where the movement check produces the list of unrelated old
	 * accounts.
	 */
	@Override
	public void settaPredef() {
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);

		if (cmb_vett.get("typeoper").getSelectedIndex() == 0) {
			Globs.setPanelCompVisible(pnl_vett.get("checkmov_info"), false);
			tablename = "pconti";
			mm = "pconti_mastro";
			cc = "pconti_conto";
			ss = "pconti_sottoconto";
			ds = "pconti_descript";
			ricavanz.setTabName(Globs.DB.DBAZI_NAME, tablename);
		} else if (cmb_vett.get("typeoper").getSelectedIndex() == 1) {
			Globs.setPanelCompVisible(pnl_vett.get("checkmov_info"), true);
			tablename = "pcontinew";
			mm = "pcontinew_mastro";
			cc = "pcontinew_conto";
			ss = "pcontinew_sottoconto";
			ds = "pcontinew_descript";
			ricavanz.setTabName(Globs.DB.DBAZI_NAME, tablename);
		}

		// settacampi refreshes enabled state and reloads both code descriptions against the table
		// just chosen. setMovimentazione then brings the date panel in line with the movement
		// combo.
		settacampi(Globs.MODE_NOPRINT, true);
		setMovimentazione();
		if (ricavanz != null) {
			ricavanz.clearWhere();
		}
	}

	/**
	 * Returns the ORDER BY column list for Coordi.getQuery. With the old plan, index 1 gives
	 * "pconti_mastro,pconti_conto,pconti_sottoconto" and index 2 gives "pconti_descript". Index 0,
	 * or any other index, gives an empty string.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = mm + "," + cc + "," + ss;
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
			col = ds;
		}
		return col;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void settaStato() {
		Iterator it = lbl_vett.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			((MyLabel) pair.getValue()).setEnabled(baseform.stato_dati);
		}
		it = txt_vett.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			((MyTextField) pair.getValue()).setEnabled(baseform.stato_dati);
		}
		it = btn_vett.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			((MyButton) pair.getValue()).setEnabled(baseform.stato_dati);
		}
		it = cmb_vett.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			((MyComboBox) pair.getValue()).setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett,
				pnl_vett);
	}

	@Override
	public void settaText(Component comp) {
		if (tablename.equals("pconti")) {
			if (comp == null
					|| (comp.equals(txt_vett.get("pconti_mm_iniz")) && txt_vett.get("pconti_mm_iniz").isTextChanged())) {
				Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_mm_iniz"), txt_vett.get("pconti_cc_iniz"),
						txt_vett.get("pconti_ss_iniz"), lbl_vett.get("pconti_code_iniz_des"), Globs.STR_CAMPOINIZ);
			}
			if (comp == null
					|| (comp.equals(txt_vett.get("pconti_mm_fine")) && txt_vett.get("pconti_mm_fine").isTextChanged())) {
				Pconti.findrecord_obj(conn, null, txt_vett.get("pconti_mm_fine"), txt_vett.get("pconti_cc_fine"),
						txt_vett.get("pconti_ss_fine"), lbl_vett.get("pconti_code_fine_des"), Globs.STR_CAMPOFINE);
			}
		} else {
			if (comp == null
					|| (comp.equals(txt_vett.get("pconti_mm_iniz")) && txt_vett.get("pconti_mm_iniz").isTextChanged())) {
				Pcontinew.findrecord_obj(conn, null, txt_vett.get("pconti_mm_iniz"), txt_vett.get("pconti_cc_iniz"),
						txt_vett.get("pconti_ss_iniz"), lbl_vett.get("pconti_code_iniz_des"), Globs.STR_CAMPOINIZ);
			}
			if (comp == null
					|| (comp.equals(txt_vett.get("pconti_mm_fine")) && txt_vett.get("pconti_mm_fine").isTextChanged())) {
				Pcontinew.findrecord_obj(conn, null, txt_vett.get("pconti_mm_fine"), txt_vett.get("pconti_cc_fine"),
						txt_vett.get("pconti_ss_fine"), lbl_vett.get("pconti_code_fine_des"), Globs.STR_CAMPOFINE);
			}
		}
	}

	@Override
	public void settacampi(int openmode, boolean settaval) {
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

	@Override
	public Boolean checkChiavi() {
		return true;
	}

	@Override
	public Boolean checkDati() {
		if (cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4) {
			if (txt_vett.get("docdateiniz").getText().isEmpty() && txt_vett.get("docdatefine").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Inserire almeno una data per il periodo di movimentazione!",
						JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(txt_vett.get("docdateiniz"));
				return false;
			}
		}
		return true;
	}

	/**
	 * setta i filtri impostati
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Rebuilds WHERE from scratch from the visible code ranges, the custom panel and the fixed
		// keys. Each piece starts with the @AND marker until the final replacement. The return
		// value holds only range pieces whose start field key appears in sel_filters. With null,
		// as the print task passes, it is empty.
		String tmp_where = "";
		String ret_filters = "";
		this.WHERE = "";
		// A bound applies only when its panel is visible and at least one of its three parts is
		// non-zero. All three at zero means no bound on that side.
		if (pnl_vett.get("pconti_code_iniz").isVisible()) {
			if (!(txt_vett.get("pconti_mm_iniz").getInt().equals(0)) || !(txt_vett.get("pconti_cc_iniz").getInt().equals(0))
					|| !(txt_vett.get("pconti_ss_iniz").getInt().equals(0))) {
				// The three parts are compared as numbers, in the order mastro, conto, sottoconto.
				// For example 1, 2 and 30 stand for the code 1 2 30.
				String tmpmm = "" + txt_vett.get("pconti_mm_iniz").getInt();
				String tmpcc = "" + txt_vett.get("pconti_cc_iniz").getInt();
				String tmpss = "" + txt_vett.get("pconti_ss_iniz").getInt();
				// With start 1 2 30 the clause keeps 2 0 5 (mastro greater), 1 3 0 (same mastro,
				// conto greater) and 1 2 30 itself, but drops 1 2 29.
				tmp_where = " @AND (" + mm + " > " + tmpmm + " OR (" + mm + " = " + tmpmm + " AND (" + cc + " > "
						+ tmpcc + " OR (" + cc + " = " + tmpcc + " AND " + ss + " >= " + tmpss + "))))";
				WHERE += tmp_where;
				if (sel_filters != null) {
					if (sel_filters.contains("pconti_mm_iniz")) {
						ret_filters += tmp_where;
					}
				}
			}
		}
		if (pnl_vett.get("pconti_code_fine").isVisible()) {
			if (!(txt_vett.get("pconti_mm_fine").getInt().equals(0)) || !(txt_vett.get("pconti_cc_fine").getInt().equals(0))
					|| !(txt_vett.get("pconti_ss_fine").getInt().equals(0))) {
				String tmpmm = "" + txt_vett.get("pconti_mm_fine").getInt();
				String tmpcc = "" + txt_vett.get("pconti_cc_fine").getInt();
				String tmpss = "" + txt_vett.get("pconti_ss_fine").getInt();
				// Mirror of the start bound using < and <=, so the end code itself is included.
				// End 5 0 0 keeps 4 99 9999 and 5 0 0 but drops 5 0 1.
				tmp_where = " @AND (" + mm + " < " + tmpmm + " OR (" + mm + " = " + tmpmm + " AND (" + cc + " < "
						+ tmpcc + " OR (" + cc + " = " + tmpcc + " AND " + ss + " <= " + tmpss + "))))";
				WHERE += tmp_where;
				if (sel_filters != null) {
					if (sel_filters.contains("pconti_mm_fine")) {
						ret_filters += tmp_where;
					}
				}
			}
		}
		// The custom panel's text is appended before the marker replacement, so any @AND marker it
		// carries is converted along with the others.
		if (ricavanz != null) {
			if (!ricavanz.getWhere().isEmpty()) {
				this.WHERE = this.WHERE.concat(ricavanz.getWhere());
			}
		}
		// Each fixed key can carry several conditions, and each becomes key, operator and a quoted
		// value. A key with operator = and value 5 adds " @AND key = '5'".
		if (gl.fixkeys != null) {
			Iterator<?> it = gl.fixkeys.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> obj = (HashMap.Entry<?, ?>) it.next();
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) obj.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					this.WHERE = this.WHERE.concat(" @AND " + obj.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER]
							+ " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
				}
			}
		}
		// replaceFirst must run before replaceAll so that only the first marker becomes WHERE. "
		// @AND a > 1 @AND b < 9" becomes " WHERE a > 1 AND b < 9".
		this.WHERE = this.WHERE.replaceFirst("@AND", "WHERE");
		this.WHERE = this.WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

	/**
	 * The external-program toolbar button starts ges1400 in dialog mode only while focus is on one
	 * of the six code fields, then returns focus to the focused component in every case. Any other
	 * toolbar button goes to the toolbar's esegui with this screen and its connection.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("pconti_mm_iniz")
						|| getCompFocus() == txt_vett.get("pconti_cc_iniz")
						|| getCompFocus() == txt_vett.get("pconti_ss_iniz")
						|| getCompFocus() == txt_vett.get("pconti_mm_fine")
						|| getCompFocus() == txt_vett.get("pconti_cc_fine")
						|| getCompFocus() == txt_vett.get("pconti_ss_fine"))
					MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				getCompFocus().requestFocusInWindow();
			} else
				baseform.getToolBar().esegui(lis1400.this, conn, ((JButton) event.getSource()), progname);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);
		cmb_vett.get("movimentati").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setMovimentazione();
			}
		});
		btn_vett.get("pconti_code_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("pconti_ss_iniz").requestFocusInWindow();

				// The list offers only rows whose mastro, conto and sottoconto are all non-zero,
				// so a pick always fills all three parts.
				ListParams lp = new ListParams(tablename);
				lp.WHERE += " @AND " + mm + " <> 0" + " @AND " + cc + " <> 0" + " @AND " + ss + " <> 0";
				HashMap<String, String> valoresel = null;
				if (tablename.equals("pconti")) {
					valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				} else {
					valoresel = Pcontinew.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				}
				// An empty map means nothing was picked, and the fields stay as they were. After a
				// pick, settaText(null) reloads both descriptions.
				if (valoresel.size() != 0) {
					txt_vett.get("pconti_mm_iniz").setText(valoresel.get(mm));
					txt_vett.get("pconti_cc_iniz").setText(valoresel.get(cc));
					txt_vett.get("pconti_ss_iniz").setMyText(valoresel.get(ss));
					settaText(null);
				}
			}
		});

		btn_vett.get("pconti_code_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("pconti_ss_fine").requestFocusInWindow();

				ListParams lp = new ListParams(tablename);
				lp.WHERE += " @AND " + mm + " <> 0" + " @AND " + cc + " <> 0" + " @AND " + ss + " <> 0";
				HashMap<String, String> valoresel = null;
				if (tablename.equals("pconti")) {
					valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				} else {
					valoresel = Pcontinew.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				}
				if (valoresel.size() != 0) {
					txt_vett.get("pconti_mm_fine").setText(valoresel.get(mm));
					txt_vett.get("pconti_cc_fine").setText(valoresel.get(cc));
					txt_vett.get("pconti_ss_fine").setMyText(valoresel.get(ss));
					settaText(null);
				}
			}
		});

		Globs.gest_event(txt_vett.get("pconti_mm_iniz"), btn_vett.get("pconti_code_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_cc_iniz"), btn_vett.get("pconti_code_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_ss_iniz"), btn_vett.get("pconti_code_iniz"),
				baseform.getToolBar().btntb_progext);

		Globs.gest_event(txt_vett.get("pconti_mm_fine"), btn_vett.get("pconti_code_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_cc_fine"), btn_vett.get("pconti_code_fine"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("pconti_ss_fine"), btn_vett.get("pconti_code_fine"),
				baseform.getToolBar().btntb_progext);

	}

	/**
	 * Registered on the data fields through baseform.setDatiFocus. It hands the component that
	 * lost focus to settaText, which only acts for the two mastro fields.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}

		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	@Override
	public Boolean stampa(String destin) {
		if (!checkDati()) {
			return false;
		}
		export = new Print_Export(null, context, gl);

		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		if (!export.settaFile())
			return false;
		baseform.progress.init(0, 100, 0, true);

		// Background print job. ret stays RET_OK unless the cancel handler sets RET_CANCEL.
		// CC_VALUES holds computed values for the current row, which setta_dati reads for layout
		// parameters.
		class MyTask extends SwingWorker<Object, Object> {
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private MyHashMap CC_VALUES = new MyHashMap();

			@SuppressWarnings("unchecked")
			@Override
			protected String doInBackground() {
				try {
					// setta i filtri
					setta_filtri((ArrayList<String>) null);

					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String coordi_code = baseform.getToolBar().coordi_code;
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),
							fixcols, null, WHERE, null, getOrderByCol());
					System.out.println(query);
					setMessage(1, "Esecuzione Query...");
					// The cursor must be scrollable, because the task later calls first, last,
					// absolute, isFirst, isLast and getRow on the result set.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

					// aggiunge all'actionlistener del tasto cancella del
					// progress bar annulla l'estrazione del risultato
					for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act); // toglie
					}
					// A click after cancellation returns at once. Once confirmed, the handler
					// removes itself, marks the progress as cancelled and calls Statement.cancel,
					// so a query still running on the helper thread can be stopped.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return;
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (retmsg != JOptionPane.YES_OPTION)
								return;
							baseform.progress.btn_annulla.removeActionListener(this); // si
																						// toglie
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// esegue la query in un thread separato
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

					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					// first() returning false means the query produced no rows. It also leaves the
					// cursor on the first row.
					if (export.rs_dati.first() == false)
						return Globs.RET_NODATA;

					// stampa generali

					// recupera t_coordi
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					// By how they are used below: the section fetched with 3 is written for each
					// printed row, 4 after the last row, 5 as the tail, and 1 as the fixed part
					// before and after the body.
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi();

					// lista pconti_old
					ArrayList<MyHashMap> vett_pcontiold = null;
					// Loads every pconti account with a non-zero sottoconto into memory. Both the
					// unrelated-account check and the old-code descriptions search this list
					// linearly.
					DatabaseActions tab = new DatabaseActions(context, conn, "pconti", gl.applic, true, false, false);
					ResultSet tmprs = tab.selectQuery("SELECT * FROM pconti WHERE pconti_sottoconto <> 0");
					if (tmprs != null) {
						vett_pcontiold = DatabaseActions.getArrayListFromRS(tmprs, null, true);
						tmprs.close();
					}

					// controllo conti non correlati
					if (cmb_vett.get("movimentati").getSelectedIndex() > 0 && tablename.equals("pcontinew")) {
						setMessage(1, "Controllo conti non correlati...");
						if (vett_pcontiold != null) {
							// The heading and a blank row are written once, on the first unrelated
							// account, while count_nocorr still holds its start value.
							int count_nocorr = Globs.DEF_INT;
							for (int x = 0; x < vett_pcontiold.size(); x++) {
								if (check_movimentati(vett_pcontiold.get(x).getInt("pconti_mastro"),
										vett_pcontiold.get(x).getInt("pconti_conto"),
										vett_pcontiold.get(x).getInt("pconti_sottoconto"))) {
									// Rewinds for every old account, so the selected rows are
									// scanned once per old account. The cursor ends past the last
									// row and is repositioned before the main loop.
									export.rs_dati.first();
									boolean check_corr = false;
									while (true) {
										if (export.rs_dati.isAfterLast())
											break;
										if (!Globs.checkNullEmpty(export.rs_dati.getString("pcontinew_old_mm"))
												&& !Globs.checkNullEmpty(export.rs_dati.getString("pcontinew_old_cc"))
												&& !Globs.checkNullEmpty(
														export.rs_dati.getString("pcontinew_old_ss"))) {
											// Splitting with -1 keeps empty pieces, so positions
											// stay aligned. Old mm "1~2", cc "3~4" and ss "10~20"
											// link the row to 1 3 10 and 2 4 20. A position where
											// chartoint gives DEF_INT in any list is skipped.
											String[] vett_oldmm = export.rs_dati.getString("pcontinew_old_mm").split("~",
													-1);
											String[] vett_oldcc = export.rs_dati.getString("pcontinew_old_cc").split("~",
													-1);
											String[] vett_oldss = export.rs_dati.getString("pcontinew_old_ss").split("~",
													-1);
											for (int count = 0; count < vett_oldmm.length; count++) {
												if (count < vett_oldmm.length && count < vett_oldcc.length
														&& count < vett_oldss.length) {
													if (Globs.chartoint(vett_oldmm[count]) == Globs.DEF_INT
															|| Globs.chartoint(vett_oldcc[count]) == Globs.DEF_INT
															|| Globs.chartoint(vett_oldss[count]) == Globs.DEF_INT) {
														continue;
													}
													if (Globs.chartoint(vett_oldmm[count]) == vett_pcontiold.get(x)
															.getInt("pconti_mastro")
															&& Globs.chartoint(vett_oldcc[count]) == vett_pcontiold
																	.get(x).getInt("pconti_conto")
															&& Globs.chartoint(vett_oldss[count]) == vett_pcontiold
																	.get(x).getInt("pconti_sottoconto")) {
														check_corr = true;
														break;
													}
												}
											}
										}
										export.rs_dati.next();
									}
									if (!check_corr) {
										if (count_nocorr == Globs.DEF_INT) {
											export.vettdc.put("pcontinew_mastro", "##");
											export.vettdc.put("pcontinew_conto", "##");
											export.vettdc.put("pcontinew_sottoconto", "####");
											export.vettdc.put("pcontinew_descript", "LISTA CONTI MOVIMENTATI NON CORRELATI");
											export.scrivi_ciclici(coordi_cc);
											export.vettdc.put("pcontinew_mastro", Globs.DEF_STRING);
											export.vettdc.put("pcontinew_conto", Globs.DEF_STRING);
											export.vettdc.put("pcontinew_sottoconto", Globs.DEF_STRING);
											export.vettdc.put("pcontinew_descript", Globs.DEF_STRING);
											export.scrivi_ciclici(coordi_cc);
										}
										count_nocorr++;
										export.vettdc.put("pcontinew_mastro",
												String.valueOf(vett_pcontiold.get(x).getInt("pconti_mastro")));
										export.vettdc.put("pcontinew_conto",
												String.valueOf(vett_pcontiold.get(x).getInt("pconti_conto")));
										export.vettdc.put("pcontinew_sottoconto",
												String.valueOf(vett_pcontiold.get(x).getInt("pconti_sottoconto")));
										export.vettdc.put("pcontinew_descript",
												vett_pcontiold.get(x).getString("pconti_descript"));
										export.scrivi_ciclici(coordi_cc);
									}
								}
							}

							// A blank row, the count row and another blank row close this section,
							// and they are written even when no unrelated account was found.
							export.vettdc.put("pcontinew_mastro", Globs.DEF_STRING);
							export.vettdc.put("pcontinew_conto", Globs.DEF_STRING);
							export.vettdc.put("pcontinew_sottoconto", Globs.DEF_STRING);
							export.vettdc.put("pcontinew_descript", Globs.DEF_STRING);
							export.scrivi_ciclici(coordi_cc);

							export.vettdc.put("pcontinew_mastro", "##");
							export.vettdc.put("pcontinew_conto", "##");
							export.vettdc.put("pcontinew_sottoconto", "####");
							export.vettdc.put("pcontinew_descript", "CONTI TROVATI: " + count_nocorr);
							export.scrivi_ciclici(coordi_cc);
							export.vettdc.put("pcontinew_mastro", Globs.DEF_STRING);
							export.vettdc.put("pcontinew_conto", Globs.DEF_STRING);
							export.vettdc.put("pcontinew_sottoconto", Globs.DEF_STRING);
							export.vettdc.put("pcontinew_descript", Globs.DEF_STRING);
							export.scrivi_ciclici(coordi_cc);
						}
					}

					// stampa ciclici
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					boolean check_scrivi = false;
					boolean scrivi_record = true;
					int ultima_riga = 0;
					// Walks every row once. check_scrivi records whether any row passed the
					// filter, so if none did the task returns RET_NODATA before the tail is
					// written. ultima_riga keeps the last printed row.
					while (true) {
						if (export.rs_dati.isAfterLast()) {
							if (check_scrivi == false)
								return Globs.RET_NODATA;
							break;
						}
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						// Integer percent: row 3 of 8 shows "37 %".
						setMessage(2, export.rs_dati.getRow() * 100 / totrecords + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						// controlla se deve stampare il record o meno
						scrivi_record = true;
						// The per-row movement filter applies only to the old plan. For the new
						// plan every row is printed, and the filter drives only the
						// unrelated-account section above.
						if (cmb_vett.get("movimentati").getSelectedIndex() > 0
								&& tablename.equals("pconti")) {
							if (!check_movimentati(export.rs_dati.getInt("pconti_mastro"), export.rs_dati.getInt("pconti_conto"), export.rs_dati.getInt("pconti_sottoconto"))) {
								scrivi_record = false;
							}
						}

						if (scrivi_record == true) {
							check_scrivi = true;
							ultima_riga = export.rs_dati.getRow();
							// a seconda che stampi su altro formato svolge funz.
							// diverse
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								if (export.rs_dati.isFirst()) {
									if (export.expcolcsv) {
										// stampa intestazioni campi
										for (int x = 1; x < rsmd.getColumnCount(); x++) {
											if (rsmd.getColumnName(x) != null)
												export.linetext.write(rsmd.getColumnName(x));
											if (x != rsmd.getColumnCount() - 1)
												export.linetext.write(export.sepcarcsv);
										}
										export.linetext.newLine();
										export.linetext.flush();
									}
								}
								// scrive la linea di dati
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null)
										export.linetext.write(export.rs_dati.getString(x));
									if (x != rsmd.getColumnCount() - 1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								// HTML export uses the same column loop as the text branch but
								// appends table rows to linehtml. Null names and values become
								// empty cells.
								if (export.rs_dati.isFirst()) {
									export.linehtml.append("<tr>\n");
									// stampa intestazioni campi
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
								// scrive la linea di dati
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null) {
										export.linehtml.append(
												"<td>" + export.rs_dati.getString(x) + "</td>\n");
									} else {
										export.linehtml.append("<td></td>\n");
									}
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							} else {
								// Any other format goes through the layout. CC_VALUES is reset so
								// a previous row's old codes are not carried over. For the new
								// plan, CC_OLD_DES collects this row's linked old accounts.
								CC_VALUES.clear();
								// recupera i vecchi conti
								if (tablename.equals("pcontinew") && vett_pcontiold != null
										&& !Globs.checkNullEmpty(export.rs_dati.getString("pcontinew_old_mm"))
										&& !Globs.checkNullEmpty(export.rs_dati.getString("pcontinew_old_cc"))
										&& !Globs.checkNullEmpty(export.rs_dati.getString("pcontinew_old_ss"))) {
									String[] vett_oldmm = export.rs_dati.getString("pcontinew_old_mm").split("~", -1);
									String[] vett_oldcc = export.rs_dati.getString("pcontinew_old_cc").split("~", -1);
									String[] vett_oldss = export.rs_dati.getString("pcontinew_old_ss").split("~", -1);
									for (int count = 0; count < vett_oldmm.length; count++) {
										if (count < vett_oldmm.length && count < vett_oldcc.length
												&& count < vett_oldss.length) {
											if (Globs.chartoint(vett_oldmm[count]) == Globs.DEF_INT
													|| Globs.chartoint(vett_oldcc[count]) == Globs.DEF_INT
													|| Globs.chartoint(vett_oldss[count]) == Globs.DEF_INT) {
												continue;
											}
											if (export.rs_dati.getInt("pcontinew_mastro") == 11
													&& export.rs_dati.getInt("pcontinew_conto") == 03
													&& export.rs_dati.getInt("pcontinew_sottoconto") == 90) {
												System.out.println("ciao");
											}

											// cerca il vecchio conto nell'array
											int trovato = -1;
											for (int x = 0; x < vett_pcontiold.size(); x++) {
												if (vett_pcontiold.get(x).getInt("pconti_mastro")
														.equals(Globs.chartoint(vett_oldmm[count]))
														&& vett_pcontiold.get(x).getInt("pconti_conto")
																.equals(Globs.chartoint(vett_oldcc[count]))
														&& vett_pcontiold.get(x).getInt("pconti_sottoconto")
																.equals(Globs.chartoint(vett_oldss[count]))) {
													trovato = x;
													break;
												}
											}

											// Old code 1 3 10 with description ABC becomes "01 03
											// 0010 - ABC". When the code is not in the loaded
											// list, the text "Descrizione conto non trovata" takes
											// the description's place.
											String strconto = String.format("%02d %02d %04d - %s", Globs.chartoint(vett_oldmm[count]),
													Globs.chartoint(vett_oldcc[count]), Globs.chartoint(vett_oldss[count]),
													"Descrizione conto non trovata");
											if (trovato != -1) {
												strconto = String.format("%02d %02d %04d - %s", Globs.chartoint(vett_oldmm[count]),
														Globs.chartoint(vett_oldcc[count]), Globs.chartoint(vett_oldss[count]),
														vett_pcontiold.get(trovato).getString("pconti_descript"));
											}
											CC_VALUES.put("CC_OLD_DES", CC_VALUES.getString("CC_OLD_DES").concat(strconto));
											// A line feed follows every position except the last,
											// so the entries stack one per line.
											if (count < (vett_oldmm.length - 1)) {
												CC_VALUES.put("CC_OLD_DES",
														CC_VALUES.getString("CC_OLD_DES").concat(Globs.LINEFEED));
											}
										}
									}
								}
								if (coordi_cc != null) {
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								// The closing body section follows the last result row only when
								// that row was printed.
								if (export.rs_dati.isLast() && coordi_cr != null) {
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
								}
							}
						}

						export.rs_dati.next();
					}
					// When the last row was not printed, the closing body section follows the last
					// printed row.
					if (!scrivi_record && coordi_cr != null
							&& !export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)
							&& !export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
						// absolute moves the cursor back to the last printed row, so setta_dati
						// reads that row's fields rather than the position past the end.
						export.rs_dati.absolute(ultima_riga);
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					// scrive la coda
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// The fixed part is written a second time, now with lastpage set.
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
			 * Runs on the event thread. It stops the progress display and passes the result code
			 * to end_doc, turning a failed task into RET_ERROR and a cancelled or interrupted one
			 * into RET_CANCEL.
			 */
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
			 * Modes 0 to 2 set the matching progress message line, mode 3 finishes the progress
			 * display, and other values do nothing.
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

			/**
			 * Fills the exporter's maps from one layout section, starting from its first record.
			 * Only coordi_object 1 and 2 are used. Object 1 reads the column named by coordi_param
			 * from the current data row through ConvColumn.convIntValues. Object 2 takes a
			 * computed value: a range description, the row number, or a CC_VALUES entry, left
			 * empty when the entry is absent. coordi_type 1 goes to vettdf and any other type to
			 * vettdc.
			 */
			public void setta_dati(ResultSet rs_coordi) {
				try {
					rs_coordi.first();
					while (rs_coordi.isAfterLast() == false) {
						if (rs_coordi.getInt("coordi_object") < 1) {
							rs_coordi.next();
							continue;
						}
						if (rs_coordi.getInt("coordi_object") > 2) {
							rs_coordi.next();
							continue;
						}
						String param = rs_coordi.getString("coordi_param");
						String valore = Globs.DEF_STRING;
						if (rs_coordi.getInt("coordi_object") == 2) {
							if (param.equalsIgnoreCase("CODE1_INIZ_DES")) {
								valore = lbl_vett.get("pconti_code_iniz_des").getText();
							} else if (param.equalsIgnoreCase("CODE1_FINE_DES")) {
								valore = lbl_vett.get("pconti_code_fine_des").getText();
							} else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
								valore = String.valueOf(export.rs_dati.getRow());
							} else {
								if (CC_VALUES.containsKey(param)) {
									valore = String.valueOf(CC_VALUES.get(param));
								}
							}
						} else {
							valore = ConvColumn.convIntValues(param,
									export.rs_dati.getString(param));
						}
						if (rs_coordi.getInt("coordi_type") == 1) {
							export.vettdf.put(param, valore);
						} else {
							export.vettdc.put(param, valore);
						}
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			/**
			 * Decides whether an account passes the movement filter by asking movcon for at least
			 * one row with its code. A non-null result from selectQuery counts as a match. Entries
			 * 1 and 4 keep accounts with no match, entries 2 and 3 keep accounts with a match, and
			 * entry 0 keeps every account without querying. After an SQL error the account is
			 * kept.
			 */
			private boolean check_movimentati(int mastro, int conto, int sottoconto) {
				try {
					if(cmb_vett.get("movimentati").getSelectedIndex() <= 0) {
						return true;
					}
					DatabaseActions tab_movcon = new DatabaseActions(context, conn, "movcon", progname, false, false, false);
					String where_movcon = Globs.DEF_STRING;
					where_movcon = where_movcon.concat(" @AND movcon_mastro = " + mastro);
					where_movcon = where_movcon.concat(" @AND movcon_conto = " + conto);
					where_movcon = where_movcon.concat(" @AND movcon_sottoconto = " + sottoconto);
					// The date range narrows the search only for entries 3 and 4, and each bound
					// is added only when its field is filled.
					if(cmb_vett.get("movimentati").getSelectedIndex() == 3 || cmb_vett.get("movimentati").getSelectedIndex() == 4) {
						if(!txt_vett.get("docdateiniz").getText().isEmpty()) {
							where_movcon = where_movcon.concat(" @AND movcon_date >= '" + txt_vett.get("docdateiniz").getDateDB() + "'");
						}
						if(!txt_vett.get("docdatefine").getText().isEmpty()) {
							where_movcon = where_movcon.concat(" @AND movcon_date <= '" + txt_vett.get("docdatefine").getDateDB() + "'");
						}
					}
					where_movcon = where_movcon.replaceFirst("@AND", "WHERE");
					where_movcon = where_movcon.replaceAll("@AND", "AND");
					// LIMIT 1 is enough because only the existence of a movement matters, with one
					// query per account checked.
					String query_movcon = "SELECT * FROM movcon" + where_movcon + " LIMIT 1";
					ResultSet movcon = tab_movcon.selectQuery(query_movcon);
					
					boolean salto = false;
					if(cmb_vett.get("movimentati").getSelectedIndex() == 1) {
						// solo mai movimentati
						if(movcon != null) {
							salto = true;
						}
					} else if(cmb_vett.get("movimentati").getSelectedIndex() == 2) {
						// solo movimentati almeno una volta
						if(movcon == null) {
							salto = true;
						}
					} else if(cmb_vett.get("movimentati").getSelectedIndex() == 3) {
						// movimentati in data
						if(movcon == null) {
							salto = true;
						}
					} else if(cmb_vett.get("movimentati").getSelectedIndex() == 4) {
						// NON movimentati in data
						if(movcon != null) {
							salto = true;
						}
					}
					if(movcon != null) {
						movcon.close();
					}
					if(salto == true) {
						return false;
					}
					return true;
				} catch(SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return true;
				}	
			}
		}
		final MyTask taskprint = new MyTask();

		// aggiunge la classe all'attuale invoke
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});

		return true;
	}

	@Override
	public void initialize() {
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		// pannelli principali

		pnl_vett.put("typeoper", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 5, 5), null));
		new MyLabel(pnl_vett.get("typeoper"), 1, 0, "Tipo Operazione", SwingConstants.LEFT, null);
		cmb_vett.put("typeoper", new MyComboBox(pnl_vett.get("typeoper"), 30, TYPEOPER_ITEMS, true));
		// tabbedpane dati
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false,
				false, false);
		// crea tab + pannelli dei dati
		baseform.creapaneltabs(0, null, "Filtri Generali");
		baseform.creapaneltabs(1, null, "Filtri Personalizzati");

		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		panel_tab0.add(Box.createRigidArea(new Dimension(0, 50)));

		pnl_vett.put("pnl_pconti_code", new MyPanel(panel_tab0, null, "Codici"));
		pnl_vett.get("pnl_pconti_code").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_code"), BoxLayout.PAGE_AXIS));

		// Start code row: mastro, conto and sottoconto fields, a list button and a description
		// label filled by settaText.
		pnl_vett.put("pconti_code_iniz", new MyPanel(pnl_vett.get("pnl_pconti_code"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("pconti_code_iniz", new MyLabel(pnl_vett.get("pconti_code_iniz"), 1, 25, "Dal Codice", null, null));
		txt_vett.put("pconti_mm_iniz", new MyTextField(pnl_vett.get("pconti_code_iniz"), 3, "N002", null));
		txt_vett.put("pconti_cc_iniz", new MyTextField(pnl_vett.get("pconti_code_iniz"), 3, "N002", null));
		txt_vett.put("pconti_ss_iniz", new MyTextField(pnl_vett.get("pconti_code_iniz"), 5, "N005", null));
		btn_vett.put("pconti_code_iniz", new MyButton(pnl_vett.get("pconti_code_iniz"), 0, 0, null, null, "Lista piano dei conti", 10));
		lbl_vett.put("pconti_code_iniz_des", new MyLabel(pnl_vett.get("pconti_code_iniz"), 1, 60, "", null, null));
		
		pnl_vett.put("pconti_code_fine", new MyPanel(pnl_vett.get("pnl_pconti_code"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("pconti_code_fine", new MyLabel(pnl_vett.get("pconti_code_fine"), 1, 25, "Al Codice", null, null));
		txt_vett.put("pconti_mm_fine", new MyTextField(pnl_vett.get("pconti_code_fine"), 3, "N002", null));
		txt_vett.put("pconti_cc_fine", new MyTextField(pnl_vett.get("pconti_code_fine"), 3, "N002", null));
		txt_vett.put("pconti_ss_fine", new MyTextField(pnl_vett.get("pconti_code_fine"), 5, "N005", null));
		btn_vett.put("pconti_code_fine", new MyButton(pnl_vett.get("pconti_code_fine"), 0, 0, null, null, "Lista piano dei conti", 5));
		lbl_vett.put("pconti_code_fine_des", new MyLabel(pnl_vett.get("pconti_code_fine"), 1, 60, "", null, null));
		
		pnl_vett.put("pnl_pconti_check", new MyPanel(panel_tab0, null, "Controlli"));
		pnl_vett.get("pnl_pconti_check").setLayout(new BoxLayout(pnl_vett.get("pnl_pconti_check"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("movimentati", new MyPanel(pnl_vett.get("pnl_pconti_check"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("movimentati", new MyLabel(pnl_vett.get("movimentati"), 1, 25, "Controllo movimentazione", SwingConstants.LEFT, null));
		cmb_vett.put("movimentati", new MyComboBox(pnl_vett.get("movimentati"), 30, MOVIMENTATI_ITEMS, false));
		
		// The date panel sits inside the movement row, and setMovimentazione shows it only for
		// entries 3 and 4.
		pnl_vett.put("docdate", new MyPanel(pnl_vett.get("movimentati"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdate"), 1, 10, "Dalla data", SwingConstants.RIGHT, null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdate"), 10, "date", null));
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdate"), 1, 10, "Alla data", SwingConstants.RIGHT, null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdate"), 10, "date", null));

		String text ="<html><small>* Il controllo della movimentazione viene eseguito sul piano dei conti attuale e nella stampa verranno riportati solo i conti non correlati.</small><html>";
		pnl_vett.put("checkmov_info", new MyPanel(pnl_vett.get("pnl_pconti_check"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("checkmov_info", new MyLabel(pnl_vett.get("checkmov_info"), 1, 0, text, SwingConstants.RIGHT, null));
				
		pnl_vett.put("printorder", new MyPanel(panel_tab0, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ordinamento Stampa"));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		// The custom panel is created for pconti, and settaPredef later switches its table with
		// setTabName.
		ricavanz = new RicAvanz(context, gl, gc, "pconti", null);
		panel_dati_tab1.add(ricavanz.getRootPanel());
	}

	@Override
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else
			Main.tabprog.remove(context);
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}

}
