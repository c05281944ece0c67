/*
 * Lets the user print or export the records of one simple code and description table, the table
 * being named by the print coordinates chosen on the toolbar. The constructor reads the default
 * coordinates and picks the company or general connection for that table. It then builds a two-tab
 * filter form (code range, multi-select, sort order, advanced filters) and wires its events, and
 * settaPredef derives the code and description column names that every later query uses. Code
 * fields are checked against the table on focus loss or list selection, and each shows "code -
 * description". stampa collects the filters into the shared WHERE string through setta_filtri and
 * runs the query in a SwingWorker. Each row goes to CSV, HTML or coordinate-driven PDF/PRN output
 * through Print_Export, which done() closes with the worker's result.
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
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Popup_Filter;
import program.globs.Popup_Lista;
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
 * The inherited maps lbl_vett, txt_vett, btn_vett, cmb_vett and pnl_vett hold the components by
 * key; initialize fills them and every other method fetches components by the same keys, so
 * renaming a key must be done everywhere.
 */
public class lis0100 extends Application {
	/*
	 * Gestione Generica per l'estrazione di dati su tabelle catalogabili
	 * semplici.
	 */

	private static final long serialVersionUID = 1L;
	// nome del programma
	private String			progname	= "lis0100";
	// Connessione corrente utilizzata
	public Connection		conn		= null;

	/**
	 * A single instance is registered on the form's data fields by settaeventi, so any field
	 * losing focus re-validates itself.
	 */
	private MyFocusListener	focusListener	= new MyFocusListener();
	/**
	 * WHERE is rebuilt by every setta_filtri call and read by the print query. COORDI_TABLEGEN and
	 * COORDI_PROGEXT come from the constructor. COORDI_TABLECODE and COORDI_TABLEDESC stay null
	 * until settaPredef has run.
	 */
	private String					WHERE, COORDI_TABLEGEN, COORDI_PROGEXT, COORDI_TABLECODE,
									COORDI_TABLEDESC;
	// Filtri avanzati
	private RicAvanz		ricavanz		= null;

	// +--------------------------------------+ Componenti dei dati
	// +---------------------------------------+
	private String[]		ORDERBY_ITEMS	= new String[] { "Nessun Ordinamento", "Codice",
			"Descrizione"									};

	// Form
	public Lis_Form			baseform;
	/**
	 * A new instance is created by each stampa call; setta_dati and the print worker read its
	 * rs_dati and fill its vettdf and vettdc maps.
	 */
	private Print_Export	export;

	private void esempio() {

	}

	// Costruttore
	public lis0100(Gest_Lancio gl, String args) {
		ResultSet tmp_coordi;
		try {
			// The result is read without moving the cursor, so findpredef must return it already
			// on the default coordinate row. A null result means no coordinates exist, and
			// construction stops before any form is built.
			tmp_coordi = Coordi.findpredef(null, gl.applic);
			if (tmp_coordi == null) {
				Globs.mexbox(context, "Attenzione",
						"Non sono presenti record nella tabella delle coordinate di Stampa!",
						JOptionPane.ERROR_MESSAGE);
				// Returning here leaves baseform null, which settacampi checks before touching the
				// form.
				return;
			}
			COORDI_TABLEGEN = tmp_coordi.getString("coordi_tablegen");
			COORDI_PROGEXT = tmp_coordi.getString("coordi_progext");
			tmp_coordi.close();
		} catch (SQLException e) {
			Globs.mexbox(context, "Attenzione",
					"Non sono presenti record nella tabella delle coordinate di Stampa!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// A table whose connection type is DBAZI gets its own company connection; any other table
		// reuses the shared general connection CONN_DBGEN.
		if (Globs.DB.getConnType(COORDI_TABLEGEN) == Database.DBAZI)
			conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		else
			conn = Globs.DB.CONN_DBGEN;

		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// gl has to be set before initialize, because Lis_Form and RicAvanz both receive it there.
		this.gl = gl;

		gc = new Gest_Color(gl.applic);

		// Costruisce l'interfaccia grafica
		initialize();

		// Collega la gestione dei colori su i componenti (dopo aver inizializzato)
		gc.setComponents(this);

		// settaeventi fetches components from the maps filled by initialize, so it must run after
		// it. settaPredef comes last because it reads the toolbar's table and clears the fields
		// that now exist.
		settaeventi();
		// Setta i campi predefiniti per il programma
		settaPredef();

	}

	// -------------------------------------------------------------------------------
	// Set campi predefiniti
	// -------------------------------------------------------------------------------

	@Override
	public void settaPredef() {
		// Ricavo la corrente tabella collegata alle coordinate di stampa
		COORDI_TABLEGEN = baseform.getToolBar().coordi_tablegen;
		// The advanced filters are pointed at the same database as conn: DBGEN_NAME when conn is
		// the shared general connection, DBAZI_NAME otherwise.
		if (ricavanz != null) {
			String dbname = Database.DBGEN_NAME;

			if (conn != Globs.DB.CONN_DBGEN)
				dbname = Globs.DB.DBAZI_NAME;

			ricavanz.setTabName(dbname, COORDI_TABLEGEN);
		}
		// Aggiornato in base al corrente file in cui scrivere
		COORDI_TABLECODE = COORDI_TABLEGEN + "_code";
		// Default naming: a table "abc" gives the columns "abc_code" and "abc_descript". The chain
		// below overrides both names, or only the description, for the listed tables; for example
		// "tabmat" keeps "tabmat_code" but shows "tabmat_ragsoc".
		COORDI_TABLEDESC = COORDI_TABLEGEN + "_descript";

		// CASI PARTICOLARI
		if (COORDI_TABLEGEN.equals("tabage")) {
			COORDI_TABLECODE = "tabage_code";
			COORDI_TABLEDESC = "tabage_ragsoc";
		} else if (COORDI_TABLEGEN.equals("tabmat")) {
			COORDI_TABLEDESC = "tabmat_ragsoc";
		} else if (COORDI_TABLEGEN.equals("tabmail")) {
			COORDI_TABLECODE = "tabmail_address";
			COORDI_TABLEDESC = "tabmail_descript";
		} else if (COORDI_TABLEGEN.equals("prodcomp")) {
			COORDI_TABLECODE = "prodcomp_codepro";
			COORDI_TABLEDESC = "prodcomp_descript";
		} else if (COORDI_TABLEGEN.equals("cmzlav")) {
			COORDI_TABLECODE = "cmzlav_lavcode";
			COORDI_TABLEDESC = "cmzlav_descript";
		} else if (COORDI_TABLEGEN.equals("cmzlavgrp")) {
			COORDI_TABLECODE = "cmzlavgrp_lavgrpcode";
			COORDI_TABLEDESC = "cmzlavgrp_descript";
		} else if (COORDI_TABLEGEN.equals("prodcosti")) {
			COORDI_TABLECODE = "prodcosti_code";
			COORDI_TABLEDESC = "prodcosti_descpript";
		} else if (COORDI_TABLEGEN.equals("clifornote")) {
			COORDI_TABLECODE = "clifornote_cliforcode";
			COORDI_TABLEDESC = "clifornote_note";
		} else if (COORDI_TABLEGEN.equals("equival")) {
			COORDI_TABLECODE = "equival_code";
			COORDI_TABLEDESC = "equival_codequival";
		} else if (COORDI_TABLEGEN.equals("lockrec")) {
			COORDI_TABLECODE = "lockrec_chiavelock";
			COORDI_TABLEDESC = "lockrec_applic";
		} else if (COORDI_TABLEGEN.equals("abicab")) {
			COORDI_TABLECODE = "abicab_codabi";
			COORDI_TABLEDESC = "abicab_ragsoc";
		} else if (COORDI_TABLEGEN.equals("tabspetras")) {
			COORDI_TABLECODE = "tabspetras_codevett";
			COORDI_TABLEDESC = "tabspetras_descript";
		} else if (COORDI_TABLEGEN.equals("tabcond")) {
			COORDI_TABLECODE = "tabcond_code";
			COORDI_TABLEDESC = "tabcond_cognome";
		} else if (COORDI_TABLEGEN.equals("tabvent")) {
			COORDI_TABLECODE = "tabvent_code";
			COORDI_TABLEDESC = "tabvent_note";
		} else if (COORDI_TABLEGEN.equals("abildocs")) {
			COORDI_TABLECODE = "abildocs_applic";
			COORDI_TABLEDESC = "abildocs_utente";
		}

		// Ripulisce i dati a video
		settacampi(Globs.MODE_NOPRINT, true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett,
				chk_vett, rad_vett, pnl_vett);

		// settaPredef also runs after a layout switch, so the advanced conditions are emptied
		// together with the screen fields.
		if (ricavanz != null)
			ricavanz.clearWhere();
	}

	/**
	 * Maps the sort combo index to a column. Index 0 gives "" (no sort column), 1 gives the code
	 * column and 2 the description column; with table "abc", index 2 returns "abc_descript". The
	 * indices must stay aligned with ORDERBY_ITEMS.
	 */
	public String getOrderByCol() {
		String col = "";

		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col = "";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col = COORDI_TABLECODE;
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
			col = COORDI_TABLEDESC;

		return col;
	}

	// -------------------------------------------------------------------------------
	// Abilita o disabilita i componenti in base allo stato dei dati
	// -------------------------------------------------------------------------------

	@Override
	public void settaStato() {
		// Labels, text fields, buttons and combos are all enabled or disabled together from
		// baseform.stato_dati; panels are left untouched.
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
	}

	// ------------------------------------------------------------------------------
	// Setta le descrizioni sui compenti
	// -------------------------------------------------------------------------------

	@Override
	public void settaText(Component comp) {
		// Both labels are reset to the generic start and end strings first. A field that is empty,
		// unknown or has no description therefore shows these strings and never a stale
		// description.
		lbl_vett.get("code1_iniz_des").setText(Globs.STR_CAMPOINIZ);
		lbl_vett.get("code1_fine_des").setText(Globs.STR_CAMPOFINE);

		// ================================================================================
		// +----------------------------------------+ Codici
		// +-----------------------------------------+
		try {
			ResultSet rs_tab = null;
			DatabaseActions tab = null;

			// By operator precedence the lookup runs only when the field is non-empty. It also
			// needs either comp to be null, a full refresh that ignores isTextChanged, or comp to
			// be this field with isTextChanged true.
			if ((comp == null || comp.equals(txt_vett.get("code1_iniz"))
					&& txt_vett.get("code1_iniz").isTextChanged())
					&& !txt_vett.get("code1_iniz").getText().isEmpty()) {
				tab = new DatabaseActions(context, conn, COORDI_TABLEGEN, progname);
				tab.where.put(COORDI_TABLECODE, txt_vett.get("code1_iniz").getText());
				rs_tab = tab.select();

				// A null select result means the code was not found, so the field is emptied. A
				// found row with an empty description keeps the generic label.
				if (rs_tab != null) {
					if (rs_tab.getString(COORDI_TABLEDESC) != null
							&& !rs_tab.getString(COORDI_TABLEDESC).isEmpty())
						lbl_vett.get("code1_iniz_des").setText(
								rs_tab.getString(COORDI_TABLECODE) + " - "
										+ rs_tab.getString(COORDI_TABLEDESC));
				} else
					txt_vett.get("code1_iniz").setText("");
			}

			// Same rule for the end field, checked independently of the start field.
			if ((comp == null || comp.equals(txt_vett.get("code1_fine"))
					&& txt_vett.get("code1_fine").isTextChanged())
					&& !txt_vett.get("code1_fine").getText().isEmpty()) {
				tab = new DatabaseActions(context, conn, COORDI_TABLEGEN, progname);
				tab.where.put(COORDI_TABLECODE, txt_vett.get("code1_fine").getText());
				rs_tab = tab.select();

				if (rs_tab != null) {
					if (rs_tab.getString(COORDI_TABLEDESC) != null
							&& !rs_tab.getString(COORDI_TABLEDESC).isEmpty())
						lbl_vett.get("code1_fine_des").setText(
								rs_tab.getString(COORDI_TABLECODE) + " - "
										+ rs_tab.getString(COORDI_TABLEDESC));
				} else
					txt_vett.get("code1_fine").setText("");

			}

			// ================================================================================

			if (rs_tab != null)
				rs_tab.close();

		} catch (SQLException e) {
			// An SQL failure is only reported, and the labels keep whatever was set before it.
			Globs.gest_errore(context, e, true, false);
		}
	}

	// -------------------------------------------------------------------------------
	// Setta i campi a video in base al valore del parametro
	// -------------------------------------------------------------------------------

	@Override
	public void settacampi(int openmode, boolean settaval) {
		// There is nothing to refresh before initialize has built the form, or when the
		// constructor stopped early.
		if (baseform == null)
			return;

		// When setOpenMode returns false, only the enabled state is updated. When it returns true,
		// settaText(null) also re-reads both descriptions.
		boolean ret = baseform.setOpenMode(openmode, settaval);

		if (ret == false) {
			settaStato();
			return;
		}

		settaStato();
		settaText(null);
	}

	// -------------------------------------------------------------------------------
	// Controlla i campi chiave
	// -------------------------------------------------------------------------------

	@Override
	public Boolean checkChiavi() {
		return true;
	}

	// -------------------------------------------------------------------------------
	// Controlla i campi dati
	// -------------------------------------------------------------------------------

	@Override
	public Boolean checkDati() {
		return true;
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		WHERE = "";

		// Gli apici nel testo vengono raddoppiati per non rompere la stringa SQL
		if (txt_vett.get("code1_iniz").isVisible() && !txt_vett.get("code1_iniz").getText().isEmpty()) {
			tmp_where = " @AND " + COORDI_TABLECODE + " >= '"
					+ txt_vett.get("code1_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("code1_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("code1_fine").isVisible() && !txt_vett.get("code1_fine").getText().isEmpty()) {
			tmp_where = " @AND " + COORDI_TABLECODE + " <= '"
					+ txt_vett.get("code1_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("code1_fine"))
				ret_filters += tmp_where;
		}

		// The condition from the multi-select popup is built on the code column as a string type.
		// It reaches WHERE only and is never part of the returned list filters.
		popfilter = btn_vett.get("code1_lis").getFilterWhere(COORDI_TABLECODE, COORDI_TABLECODE,
				Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}

		// Advanced filters are appended to WHERE only, so the list popups opened from the code
		// buttons do not apply them.
		if (ricavanz != null && !ricavanz.getWhere().isEmpty())
			WHERE = WHERE.concat(ricavanz.getWhere());

		// Chiavi fissate per il lancio del padre
		if (gl.fixkeys != null) {
			@SuppressWarnings("unchecked")
			ArrayList<String[]> tmp_vett;
			// Each fixkeys entry maps a column to a list of arrays read at PAR_OPER and PAR_VALUE.
			// For example, key "abc_code" with {"=", "X"} adds " @AND abc_code = 'X'". The
			// operator is inserted as is and only the value is quoted.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				tmp_vett = (ArrayList<String[]>) entry.getValue();

				for (int x = 0; x < tmp_vett.size(); x++)
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " "
							+ tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '"
							+ tmp_vett.get(x)[Gest_Lancio.PAR_VALUE].replace("'", "''") + "'");
			}
		}

		// Every fragment starts with " @AND", so turning the first marker into WHERE and the rest
		// into AND gives one clause. With no fragments at all, WHERE stays "".
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

	// --------------------------------------------------------------------------------
	// Gestore generale degli eventi toolbar
	// -------------------------------------------------------------------------------

	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// The external program is launched as a dialog only when a code field has focus and
			// COORDI_PROGEXT is set. Focus goes back to the same component in every case.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (COORDI_PROGEXT != null
						&& (getCompFocus() == txt_vett.get("code1_iniz") || getCompFocus() == txt_vett
								.get("code1_fine")))
					MyClassLoader.execPrg(context, COORDI_PROGEXT, "", Gest_Lancio.VISMODE_DLG);

				getCompFocus().requestFocusInWindow();
			} else if (event.getSource() == baseform.getToolBar().btntb_layout) {
				// Il layout scelto porta la sua tabella
				baseform.getToolBar().esegui(lis0100.this, conn, (JButton) event.getSource(),
						progname);
				// A new layout can bring a different coordi_tablegen on the toolbar, so the column
				// names are recomputed and the screen and advanced filters are cleared.
				settaPredef();
			} else
				baseform.getToolBar().esegui(lis0100.this, conn, (JButton) event.getSource(),
						progname);
		}
	}

	// Gestione degli eventi di pulsanti, click del mouse, toolbar, menu
	@Override
	public void settaeventi() {
		// --------------------------------------------------------------------------------
		// DICHIARAZIONI GENERALI GESTORI DEGLI EVENTI PER I DATI
		// -------------------------------------------------------------------------------

		// Controlla l'accuratezza dei dati sul fuoco perso
		baseform.setDatiFocus(focusListener);

		// The start-code list is filtered by the end code only, so it offers codes up to the
		// chosen end. Picking a row writes its code and looks up its description at once.
		btn_vett.get("code1_iniz").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Sposta il fuoco su txt_iniz a causa del vista in DB, per
				// evitare che il getText venga prima
				txt_vett.get("code1_iniz").requestFocusInWindow();

				// Carica la lista
				// Inizializzo le variabili
				ListParams lp = new ListParams(COORDI_TABLEGEN);

				// setta i filtri aggiuntivi
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("code1_fine");
				// This call also rewrites the shared WHERE; stampa rebuilds it from the screen
				// before querying, so nothing stale reaches the print.
				lp.WHERE = setta_filtri(sel_filters);

				// carica la lista
				lp.LISTNAME = "code1_iniz";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname,
						COORDI_TABLEGEN, lp);
				// An empty map means the dialog was closed without a choice; a non-empty map is
				// expected to contain the code column.
				if (valoresel.size() != 0 && !valoresel.get(COORDI_TABLECODE).isEmpty()) {
					txt_vett.get("code1_iniz").setMyText(valoresel.get(COORDI_TABLECODE));
					settaText(txt_vett.get("code1_iniz"));
				}
			}
		});

		// Mirror of the start list: the end-code list is filtered by the start code, so it offers
		// codes from the start onward.
		btn_vett.get("code1_fine").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Sposta il fuoco su txt_fine a causa del vista in DB, per
				// evitare che il getText venga prima
				txt_vett.get("code1_fine").requestFocusInWindow();

				// Carica la lista
				// Inizializzo le variabili
				ListParams lp = new ListParams(COORDI_TABLEGEN);

				// setta i filtri aggiuntivi
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("code1_iniz");
				lp.WHERE = setta_filtri(sel_filters);

				// carica la lista
				lp.LISTNAME = "code1_fine";
				HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname,
						COORDI_TABLEGEN, lp);
				if (valoresel.size() != 0 && !valoresel.get(COORDI_TABLECODE).isEmpty()) {
					txt_vett.get("code1_fine").setMyText(valoresel.get(COORDI_TABLECODE));
					settaText(txt_vett.get("code1_fine"));
				}
			}
		});

		// Gestione Eventi
		Globs.gest_event(txt_vett.get("code1_iniz"), btn_vett.get("code1_iniz"),
				baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("code1_fine"), btn_vett.get("code1_fine"),
				baseform.getToolBar().btntb_progext);
	}

	// -------------------------------------------------------------------------------
	// Gestione Eventi JTextField (FocusListener)
	// -------------------------------------------------------------------------------

	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}

		@Override
		public void focusLost(FocusEvent arg0) {
			// Passing the component makes settaText look up only the field that lost focus, and
			// only if its text changed.
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Fills export.vettdf and export.vettdc from one block of coordinate rows, for the current
	 * data row. Rows with coordi_object 1 take the data column named by coordi_param, converted by
	 * ConvColumn.convIntValues. Rows with coordi_object 2 take a computed value: a code
	 * description, an empty date, or the current row number. coordi_type 1 goes to vettdf and any
	 * other type to vettdc; rows with other object values are skipped.
	 */
	public void setta_dati(ResultSet rs_coordi) {
		try {
			String param = "";
			String valore = "";
			// Rewinding with first() needs a scrollable result and lets the same coordinate block
			// be reused for every data row.
			rs_coordi.first();
			while (!rs_coordi.isAfterLast()) {
				if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
					// impostazione su proprietà del campo
					param = rs_coordi.getString("coordi_param");

					if (rs_coordi.getInt("coordi_object") == 2) {
						if (param.equalsIgnoreCase("CODE1_INIZ_DES"))
							valore = lbl_vett.get("code1_iniz_des").getText();
						else if (param.equalsIgnoreCase("CODE1_FINE_DES"))
							valore = lbl_vett.get("code1_fine_des").getText();
						else if (param.equalsIgnoreCase("DATAINIZ"))
							valore = "";
						else if (param.equalsIgnoreCase("DATAFINE"))
							valore = "";
						else if (param.equalsIgnoreCase("RIGACORPOPROG"))
							valore = String.valueOf(export.rs_dati.getRow());
					} else
						valore = ConvColumn
								.convIntValues(param, export.rs_dati.getString(param));

					if (rs_coordi.getInt("coordi_type") == 1)
						export.vettdf.put(param, valore);
					else
						export.vettdc.put(param, valore);
				}
				rs_coordi.next();
			}
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}

		return;
	}

	// --------------------------------------------------------------------------------
	// STAMPA
	// -------------------------------------------------------------------------------

	@Override
	public Boolean stampa(String destin) {
		// The method returns true as soon as the task is scheduled; success, cancellation or no
		// data is reported later through export.end_doc in done(). It returns false early only
		// when the export setup fails.
		if (!checkDati())
			return false;

		// ================================================================================
		// PREPARA ALCUNI DATI
		// ================================================================================

		export = new Print_Export(null, context, gl);

		// ================================================================================
		// LEGGE LE COORDINATE GENERALI DAL BASEPROGRAM
		// ================================================================================

		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;

		// ================================================================================
		// LEGGE LE PROPRIETA GENERALI DALLA TABELLA
		// ================================================================================

		if (!export.settaFile())
			return false;

		// Fa vedere la progressbar
		baseform.progress.init(0, 100, 0, true);

		// The worker runs the query and writes the output off the EDT. st and ret are shared with
		// the cancel listener, which can abort the statement and set ret to RET_CANCEL while the
		// query is still running.
		class MyTask extends SwingWorker<Object, Object> {
			private Statement	st		= null;
			private String		query	= "";
			private String		ret		= Globs.RET_OK;

			@Override
			protected String doInBackground() {
				try {
					// WHERE is rebuilt from the current screen; with null nothing is collected for
					// the return value.
					setta_filtri(null);

					// ================================================================================
					// QUERY
					// ================================================================================

					ArrayList<String> fixcols = new ArrayList<String>();
					// "*" selects every column, so the result's column set decides the CSV and
					// HTML layout.
					fixcols.add("*");

					String coordi_code = baseform.getToolBar().coordi_code;
					// Prima query: i normali record dal database
					query = Coordi.getQuery(null, coordi_code, gl.applic,
							export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE,
							null, getOrderByCol());

					// The final query is also printed to standard output.
					System.out.println(query);

					// Esegue la query
					setMessage(1, "Esecuzione Query...");

					// A scroll-insensitive result is needed because the loop calls last() to count
					// rows and first() to rewind.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
					// Listeners left by earlier runs are removed, so one click cancels only this
					// run's statement.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);

					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Clicks are ignored once a cancellation is already under way.
							if (baseform.progress.isCancel())
								return;

							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione",
									"Confermi l'annullamento dell'operazione?",
									JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null,
									opt, opt[1]);
							// Only the first option, "Si" at index 0, confirms; choosing No or
							// closing the box returns.
							if (retmsg != 0)
								return;

							// The listener removes itself so no second confirmation appears.
							// setCancel(true) is the flag the loops check, while st.cancel() asks
							// the driver to stop the running query.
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

					// The query runs on its own thread while this worker thread waits in join(),
					// and the EDT can meanwhile call st.cancel(). If executeQuery throws, the
					// error is shown and this thread does not assign rs_dati.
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

					// ================================================================================
					// Inizia la stampa
					// ================================================================================

					if (baseform.progress.isCancel())
						ret = Globs.RET_CANCEL;
					else if (export.rs_dati == null)
						ret = Globs.RET_NODATA;
					else if (!export.rs_dati.first())
						ret = Globs.RET_NODATA;
					else {
						// Coordinate blocks are read by record type: 1 holds fixed fields written
						// before and after the data, 3 a block repeated for every record, 4 a
						// block written after the last record, and 5 a block written once after
						// the loop.
						ResultSet coordi_ff = null, coordi_cc = null, coordi_cr = null,
								coordi_cf = null;

						// ================================================================================
						// Legge le coordinate per tipo di record
						// ================================================================================

						Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
						coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

						// ================================================================================
						// Compila i campi fissati a primapagina
						// ================================================================================

						if (coordi_ff != null)
							setta_dati(coordi_ff);

						export.scrivi_fissi();

						// last() followed by getRow() gives the record count; 12 rows give
						// totrecords 12. The progress bar is rescaled from 0..100 to 0..12 before
						// first() rewinds.
						export.rs_dati.last();

						int totrecords = export.rs_dati.getRow();
						baseform.progress.init(0, totrecords, 0, false);

						export.rs_dati.first();

						// Stampa i dati
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						while (!export.rs_dati.isAfterLast()) {

							// Ferma tutto
							if (baseform.progress.isCancel())
								return Globs.RET_CANCEL;

							// The percentage uses integer arithmetic: row 3 of 12 gives 3*100/12 =
							// 25 %. totrecords is at least 1 here, because first() succeeded.
							baseform.progress.setval(export.rs_dati.getRow());
							setMessage(2, export.rs_dati.getRow() * 100 / totrecords + " %");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di "
									+ totrecords);

							// ================================================================================
							// Stampa il corpo
							// ================================================================================

							// ================================================================================
							// MOD CSV
							// ================================================================================

							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								// Se primo:
								// Aggiunge i nomi delle colonne in riga 0
								if (export.rs_dati.isFirst() && export.expcolcsv) {
									// The header line is written only on the first record and only
									// when expcolcsv is set. Columns 1 to count-1 are written,
									// with sepcarcsv between them and none after the last one
									// written; with 4 columns the line is "n1 sep n2 sep n3".
									for (int x = 1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linetext.write(rsmd.getColumnName(x));

										if (x != rsmd.getColumnCount() - 1)
											export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}

								// Aggiunge i valori
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									// A null value writes nothing, leaving an empty field between
									// separators, and each line is flushed as soon as it is
									// complete.
									if (export.rs_dati.getString(x) != null)
										export.linetext.write(export.rs_dati.getString(x));

									if (x != rsmd.getColumnCount() - 1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							// ================================================================================
							// MOD HTML
							// ================================================================================
							else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								// The HTML header row is written on the first record without any
								// flag. It covers the same column range as the CSV, and null names
								// and values become empty cells.
								if (export.rs_dati.isFirst()) {
									export.linehtml.append("<tr>\n");
									for (int x = 1; x < rsmd.getColumnCount(); x++) {
										if (rsmd.getColumnName(x) != null)
											export.linehtml.append("<td>"
													+ rsmd.getColumnName(x) + "</td>\n");
										else
											export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++) {
									if (export.rs_dati.getString(x) != null)
										export.linehtml.append("<td>"
												+ export.rs_dati.getString(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();

							}
							// ================================================================================
							// MOD PDF e PRN
							// ================================================================================
							else {
								// For PDF and PRN every record fills and writes the body block. On
								// the last record the type-4 block follows, filled from that same
								// record.
								if (coordi_cc != null) {
									setta_dati(coordi_cc);
									export.scrivi_ciclici(coordi_cc);
								}
								if (export.rs_dati.isLast() && coordi_cr != null) {
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
								}
							}

							// next() past the last row makes isAfterLast true, which ends the
							// loop.
							export.rs_dati.next();
						}

						// ================================================================================
						// Invia ultima pagina
						// ================================================================================
						if (coordi_cf != null) {
							setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}

						// ================================================================================
						// Stampa i campi fissi
						// ================================================================================

						export.lastpage = true;
						// lastpage is set before the second scrivi_fissi, so the fixed fields are
						// written as the last page.
						export.scrivi_fissi();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					// SQL and write errors end the run with RET_ERROR, while an interrupted join
					// counts as a cancellation.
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

			@Override
			protected void done() {
				// done() runs on the EDT and passes the worker's string result to end_doc. An
				// exception thrown by the worker maps to RET_ERROR, and a cancelled or interrupted
				// get() maps to RET_CANCEL; both are also shown.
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
			 * Modes 0 to 2 set one of the progress messages and mode 3 closes the progress; the
			 * worker uses 1 for status and 2 for the percentage, and any other mode is ignored.
			 */
			public void setMessage(int mode, String str) {

				switch (mode) {
					// Mostra i messaggi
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

		// Esegue il task (background), passando per l'EDT
		final MyTask taskprint = new MyTask();
		// execute is queued on the EDT, so stampa has already returned true when the worker
		// starts.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});

		return true;
	}

	// -------------------------------------------------------------------------------
	// Inizializzazione componenti (JPanel)
	// -------------------------------------------------------------------------------

	@Override
	public void initialize() {

		// Costruisce il form
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		// 1. Creo il tabbed
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER,
				JTabbedPane.TOP, false, false, false);

		// Creo i pannelli da mettere nel tabbed
		// 0:tab1
		baseform.creapaneltabs(0, null, "Filtri Generali");
		// 1: tab2
		baseform.creapaneltabs(1, null, "Filtri Personalizzati");

		// 2. Carico i campi nei suddetti tabs, partendo dal baseform.panel_dati
		// panel_tab fanno parte di panel_dati, ma rispetto al tabbedpane sono
		// allineati a campi

		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		// BoxLayout on the page axis stacks the sections from top to bottom.
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		// ****************** PAGINA GENERICA
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 50)));

		// Codici principale
		pnl_vett.put("pnl_code1", new MyPanel(panel_tab0, null, "Codici"));
		pnl_vett.get("pnl_code1").setLayout(new BoxLayout(pnl_vett.get("pnl_code1"), BoxLayout.PAGE_AXIS));

		// Da Codice
		pnl_vett.put("code1_iniz", new MyPanel(pnl_vett.get("pnl_code1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("code1_iniz", new MyLabel(pnl_vett.get("code1_iniz"), 1, 25, "Dal Codice", null, null));
		// The multi-select filter is bound here to COORDI_TABLEGEN as the constructor read it,
		// because settaPredef has not run yet.
		btn_vett.put("code1_lis", new MyButton(pnl_vett.get("code1_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		// Inizializza la finestra per la selezione multipla
		btn_vett.get("code1_lis").setFilterQuery(conn, gl, null, COORDI_TABLEGEN, "code1_lis");
		txt_vett.put("code1_iniz", new MyTextField(pnl_vett.get("code1_iniz"), 20, "W060", null));

		btn_vett.put("code1_iniz", new MyButton(pnl_vett.get("code1_iniz"), 0, 0, null, null, "Lista", 10));
		lbl_vett.put("code1_iniz_des", new MyLabel(pnl_vett.get("code1_iniz"), 1, 60, "", null, null));

		// A Codice
		pnl_vett.put("code1_fine", new MyPanel(pnl_vett.get("pnl_code1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		lbl_vett.put("code1_fine", new MyLabel(pnl_vett.get("code1_fine"), 1, 25, "Al Codice", null, null));
		btn_vett.put("code1_clr", new MyButton(pnl_vett.get("code1_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		txt_vett.put("code1_fine", new MyTextField(pnl_vett.get("code1_fine"), 20, "W060", null));
		btn_vett.put("code1_fine", new MyButton(pnl_vett.get("code1_fine"), 0, 0, null, null, "Lista", 10));
		lbl_vett.put("code1_fine_des", new MyLabel(pnl_vett.get("code1_fine"), 1, 60, "", null, null));
		
		// The clean button empties both code fields through setFilterClear.
		btn_vett.get("code1_clr").setFilterClear(context, 
				txt_vett.get("code1_iniz"), txt_vett.get("code1_fine"), 
				null, null, null, null);

		// Ordinamento Stampa
		pnl_vett.put("printorder", new MyPanel(panel_tab0, new FlowLayout(FlowLayout.LEFT, 5, 5), "Ordinamento Stampa"));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null));
		// The item order must match the indices tested in getOrderByCol.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));

		// Pagina 2
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));

		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

		// Filtri avanzati
		ricavanz = new RicAvanz(context, gl, gc, null, null);
		panel_dati_tab1.add(ricavanz.getRootPanel());
	}

	@Override
	public void finalize() {
		// Exit does nothing while the toolbar's exit button is disabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;

		// ================================================================================
		// Uscita conne e altri salvataggi, ...
		// ================================================================================

		System.out.println("Uscita " + gl.applic);

		// Closes the dialog when the program runs in one; otherwise it removes the program's tab
		// from Main.tabprog.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);

		// The toolbar is finalized and the connection released only after the window or tab is
		// gone. context and baseform are nulled last, so nothing may use them after this call.
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);

		context = null;
		baseform = null;
	}
}
