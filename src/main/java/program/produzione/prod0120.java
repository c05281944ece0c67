/*
 * Shows and saves one production phase of a lot, with the phase number read from the launch
 * parameters. The constructor connects, reads the phase, builds the lot list (Gest_Table, filtered
 * on that phase) and the Prod_Form toolbar, then opens in view mode. settacampi fills the key
 * fields and notes from the selected prodtes row and loads the phase's prodmov rows into
 * gestprod.vett_prodmov, which the table model reads and writes directly. The toolbar listener
 * routes edit, find and the other buttons; on save, checkDati runs before scriviDB, which writes
 * the header, then the rows with autocommit off, then the warehouse movements under a database
 * lock. finalize closes the container and releases the list, toolbar and connection.
 */
package program.produzione;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.aziendali.Anapro;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Prodtes;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.globs.componenti.mytableinput.MyTableTextFieldEditor;
import program.db.generali.Lang;
import program.vari.Main;

/**
 * The phases of a production lot whose rows go to stock after phase 1: phase 2 (the further raw
 * materials, priced from the price list) and phase 4 (the finished products, each with its
 * components). prod0160 opens it as prod0120 and prod0140 with the lot's keys; the phase is the
 * prodtes_numfase of its launch parameters, which its progra rows name. Saving writes the phase's
 * header and rows, phase 4 also its components, then the lot's warehouse document again.
 */
public class prod0120 extends Application
{
	private static final long serialVersionUID = 1L;

	/**
	 * Program name for the lists and for the DatabaseActions writes.
	 */
	private String progname = "prod0120";

	private String tablename = "prodtes";

	/**
	 * Opened in the constructor and closed only in finalize.
	 */
	public Connection conn = null;

	/** The phase shown and saved: the prodtes_numfase of the launch parameters (2 or 4). */
	private int NUMFASE = 2;

	private MyLabel lbl_fasedesc = null;
	private MyLabel lbl_fasestat = null;
	private MyLabel lbl_info_tot = null;

	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	private MyTableInputColumns table_corpo_model_col = null;
	private MyButton btn_corpo_add = null;
	private MyButton btn_corpo_del = null;
	private MyButton btn_corpo_comp = null;

	/**
	 * The toolbar, key and data panels, and the stato_dati flag that decides whether the phase is
	 * being edited.
	 */
	public Prod_Form baseform = null;

	/**
	 * The lot list. Its selected row is the record that settacampi shows.
	 */
	private Gest_Table gest_table = null;

	/**
	 * Holds vett_prodmov, the rows that both the table model and the save methods work on.
	 */
	public Gest_Prod gestprod = null;


	public prod0120(Gest_Lancio gl, String args)
	{
		// If the connection fails, the error is shown and nothing else is built.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null)
		{
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		// A missing or empty value keeps phase 2. It must be read before Gest_Prod and initialize,
		// which use it for the list filter, the tab title and the components button.
		String fase = Gest_Lancio.getTmpFixValue(gl.fixkeys, "prodtes_numfase", Gest_Lancio.PAR_VALUE);
		if (fase != null && !fase.isEmpty()) NUMFASE = Globs.chartoint(fase);
		this.gestprod = new Gest_Prod(conn, context, gl, NUMFASE);
		this.gc = new Gest_Color(gl.applic);

		initialize();
		gc.setComponents(this);

		settaeventi();

		// The lot is made by phase 1: here its phase is only viewed and changed.
		baseform.getToolBar().btntb_nuovo.setVisible(false);
		baseform.getToolBar().btntb_duplica.setVisible(false);
		baseform.getToolBar().btntb_delete.setVisible(false);
		baseform.getToolBar().btntb_fattddt.setVisible(false);
		baseform.getToolBar().btntb_preview.setVisible(false);
		baseform.getToolBar().btntb_print.setVisible(false);
		baseform.getToolBar().btntb_genpdf.setVisible(false);

		// Registers the field maps built in initialize with the launch handler.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);

		// Opens in view mode with the values of the selected lot filled in.
		settacampi(Globs.MODE_VIS, true);
	}

	@Override
	public void settaText(Component comp)
	{
		// With no component given, the product description label is filled from the product code
		// field.
		if (comp == null)
			Anapro.findrecord_obj(conn, txt_vett.get("prodtes_procode"), lbl_vett.get("prodtes_prodesc"), Globs.DEF_STRING);
	}

	@Override
	public void settaStato()
	{
		// The text fields (lot keys, product, quantity) are never editable here. Only the notes
		// and the table follow stato_dati.
		for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet())
			entry.getValue().setEnabled(false);
		for (Map.Entry<String, MyTextArea> entry: txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		btn_corpo_add.setEnabled(baseform.stato_dati);
		btn_corpo_del.setEnabled(baseform.stato_dati);
		// Enabled whenever there are rows, even in view mode, where the components dialog opens
		// read-only.
		btn_corpo_comp.setEnabled(table_corpo.getRowCount() > 0);
		table_corpo.setEnabled(baseform.stato_dati);
	}

	@Override
	public void settacampi(int openmode, boolean settaval)
	{
		// Returns when the form is not built yet. When setOpenMode refuses the mode, only the
		// enabled state is refreshed.
		if (baseform == null) return;
		if (!baseform.setOpenMode(openmode, settaval))
		{
			settaStato();
			return;
		}
		try
		{
			// A missing selected row forces puli, so every field is cleared instead of read from
			// the row.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null) baseform.puli = true;
			for (Map.Entry<String, MyTextField> entry: txt_vett.entrySet())
				entry.getValue().setMyText(baseform.puli ? "" : row.getString(entry.getKey()));
			for (Map.Entry<String, MyTextArea> entry: txa_vett.entrySet())
				entry.getValue().setText(baseform.puli ? "" : row.getString(entry.getKey()));

			lbl_fasedesc.setText("Fase " + NUMFASE);
			// The phase shows as closed only when prodtes_statofase is 1; an empty form always
			// shows "Aperta".
			lbl_fasestat.setText(!baseform.puli && row.getInt("prodtes_statofase").equals(1) ? "Chiusa" : "Aperta");
			lbl_fasestat.setBackground(Color.gray);
			lbl_fasestat.setForeground(lbl_fasestat.getText().equals("Chiusa") ? Gest_Color.DEFCOL_VALNEG : Gest_Color.DEFCOL_VALPOS);

			// The phase's rows, and in phase 4 the components saved with each of them
			ResultSet prodmov = null;
			// The record set is queried only for a filled form, by lot date, lot number and this
			// phase.
			if (!baseform.puli)
				prodmov = Prodmov.findrecord(conn, row.getDateDB("prodtes_dtlottoapert"), row.getString("prodtes_numlotto"), NUMFASE, null);
			gestprod.add_prodmov_RS(prodmov, true, true, false, null, null, null, null, null);
			if (prodmov != null) prodmov.close();
			// In phase 4 each row stores getProdComponents(1, prod) under vett_componenti, where
			// the components button and the save read them.
			if (NUMFASE == 4)
				for (MyHashMap prod : gestprod.vett_prodmov)
					prod.put("vett_componenti", gestprod.getProdComponents(1, prod));
			// The model has no rows of its own, so it must be told after vett_prodmov is reloaded.
			table_corpo_model.fireTableDataChanged();

			String str = Globs.DEF_STRING;
			// The last-change line is shown only when the record names a user.
			if (!baseform.puli && !row.getString("prodtes_utlastagg").isEmpty())
				str = "Ultima modifica: " + row.getString("prodtes_utlastagg") + " in data " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, row.getString("prodtes_dtlastagg"));
			lbl_info_tot.setText(str);
		}
		catch (Exception e)
		{
			// Any error is reported. The finally block still refreshes the description and the
			// enabled state.
			Globs.gest_errore(context, e, true, true);
		}
		finally
		{
			settaText(null);
			settaStato();
		}
	}

	@Override
	public Boolean checkDati()
	{
		// Commits a pending cell edit so that value is checked too.
		if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
			table_corpo.getCellEditor().stopCellEditing();
		// Stops at the first row with no product code or with a quantity equal to DEF_DOUBLE, and
		// selects that cell.
		for (int x = 0; x < gestprod.vett_prodmov.size(); x++)
		{
			MyHashMap row = gestprod.vett_prodmov.get(x);
			if (row.getString("prodmov_procode").isEmpty())
			{
				Globs.mexbox(context, "Attenzione", "Inserire un articolo!", JOptionPane.WARNING_MESSAGE);
				table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndex("prodmov_procode"));
				return false;
			}
			if (row.getDouble("prodmov_quantita").equals(Globs.DEF_DOUBLE))
			{
				Globs.mexbox(context, "Attenzione", "La quantità non può essere uguale a zero!", JOptionPane.WARNING_MESSAGE);
				table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndex("prodmov_quantita"));
				return false;
			}
		}
		return true;
	}

	@Override
	public Boolean scriviDB()
	{
		// The lot keys come from the key fields, with the date converted to database format; they
		// are also the where clause for the header.
		String dtlotto = txt_vett.get("prodtes_dtlottoapert").getDateDB();
		String numlotto = txt_vett.get("prodtes_numlotto").getText();

		DatabaseActions tab_prodtes = new DatabaseActions(context, conn, "prodtes", progname);
		tab_prodtes.values.put("prodtes_dtlottoapert", dtlotto);
		tab_prodtes.values.put("prodtes_numlotto", numlotto);
		tab_prodtes.values.put("prodtes_numfase", NUMFASE);
		tab_prodtes.values.put("prodtes_note", txa_vett.get("prodtes_note").getText());
		tab_prodtes.values.put("prodtes_utlastagg", Globs.UTENTE.getString("utenti_name"));
		tab_prodtes.values.put("prodtes_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
		tab_prodtes.where.put("prodtes_dtlottoapert", dtlotto);
		tab_prodtes.where.put("prodtes_numlotto", numlotto);
		tab_prodtes.where.put("prodtes_numfase", NUMFASE);
		// If the header is not written, the save stops before any row is touched.
		if (!tab_prodtes.insert(Globs.DB_ALL))
		{
			Globs.mexbox(context, "Errore", "Errore salvataggio testata di produzione!", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Autocommit is off while the rows, and in phase 4 the components, are written, and is
		// turned back on before the result is checked. Components are written only if the rows
		// succeeded.
		Database.setCommit(conn, false);
		boolean ret = gestprod.scrivi_prodmov(conn, context, gl.applic, dtlotto, numlotto, NUMFASE, false);
		if (ret && NUMFASE == 4)
			ret = gestprod.scrivi_prodmovcomp(conn, context, gl.applic, dtlotto, numlotto, NUMFASE, false);
		Database.setCommit(conn, true);
		// If rows or components failed, the warehouse movements are not rewritten.
		if (!ret) return false;

		// The lot's warehouse document, written again with this phase's rows
		String chiavelock = "movmag" + dtlotto + numlotto;
		MyHashMap res = Globs.DB.isLockDB(conn, chiavelock);
		// While another user holds the lock, the user can retry or give up. Giving up returns
		// false, with the header and rows already written above.
		while (res != null)
		{
			String mex = Lang.traduci("I movimenti di magazzino sono occupati dal seguente operatore:") + res.getString("lockrec_mexinfo") + "\n\n";
			Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
			if (Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false) != JOptionPane.YES_OPTION)
				return false;
			res = Globs.DB.isLockDB(conn, chiavelock);
		}
		// The lock is held only around scrivi_magazzino and is freed whatever that call returns.
		Globs.DB.setLockDB(conn, gl.applic, chiavelock);
		ret = gestprod.scrivi_magazzino(conn, context, gl.applic, dtlotto, numlotto, NUMFASE);
		Globs.DB.freeLockDB(conn, chiavelock);
		if (!ret)
			Globs.mexbox(context, "Attenzione", "Errore nel salvataggio della movimentazione di magazzino!", JOptionPane.WARNING_MESSAGE);
		return ret;
	}

	/**
	 * Handles every toolbar button. Most go to the toolbar's esegui, after a few phase-specific
	 * checks.
	 */
	private class TBListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Any cell edit is committed before the toolbar acts, so a save or a move never loses
			// a typed value.
			if (table_corpo.getCellEditor() != null)
				table_corpo.getCellEditor().stopCellEditing();

			if (event.getSource() == baseform.getToolBar().btntb_modifica)
			{
				MyHashMap keys = new MyHashMap();
				keys.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
				keys.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
				// Entering edit mode requires gestprod.checkRequisiti to accept the current lot
				// keys for MODE_MOD.
				if (!gestprod.checkRequisiti(keys, Globs.MODE_MOD, true))
					return;
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
			}
			else if (event.getSource() == baseform.getToolBar().btntb_modifica_pers)
			{
				// If the selected list row no longer has data, the toolbar's lock is freed and the
				// form goes back to view mode.
				if (baseform.getTable().getSelectedRow() == -1) return;
				if (baseform.gest_table.getModel().getRowAt(baseform.getTable().getSelectedRow()) == null)
				{
					Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
					settacampi(Globs.MODE_VIS, true);
				}
			}
			else if (event.getSource() == baseform.getToolBar().btntb_progext)
			{
				// Focus goes back to the component that last had it, unless that is the table.
				if (getCompFocus() != null && getCompFocus().getClass() != MyTableInput.class)
					getCompFocus().requestFocusInWindow();
			}
			else if (event.getSource() == baseform.getToolBar().btntb_findlist)
			{
				// The chosen lot filters the list by date, number and this phase. Single quotes
				// are doubled so the values stay inside the SQL string literals.
				HashMap<String, String> valoresel = Prodtes.lista(conn, gl.applic, "Lista Lotti di Produzione", null, null);
				if (valoresel.size() != 0)
				{
					gest_table.DB_FILTRO = " @AND prodtes_dtlottoapert = '" + valoresel.get("prodtes_dtlottoapert").replace("'", "''") + "'"
							+ " @AND prodtes_numlotto = '" + valoresel.get("prodtes_numlotto").replace("'", "''") + "'"
							+ " @AND prodtes_numfase = " + NUMFASE;
					gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
				}
			}
			else
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), gest_table, null);
		}
	}

	@Override
	public void settaeventi()
	{
		// The data panel gets a focus listener that does nothing.
		baseform.setDatiFocus(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {}
		});

		btn_corpo_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				if (table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				// A new row carries the lot keys, this phase and typemov 0. A null result means no
				// row was added.
				MyHashMap values = new MyHashMap();
				values.put("prodmov_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
				values.put("prodmov_numlotto", txt_vett.get("prodtes_numlotto").getText());
				values.put("prodmov_numfase", NUMFASE);
				values.put("prodmov_typemov", 0);
				Integer numrow = gestprod.add_prodmov_row(false, null, null, values);
				if (numrow == null) return;
				// The whole table is refreshed before the cursor is placed on the new row's
				// product code.
				table_corpo_model.fireTableDataChanged();
				table_corpo_model.setSelectedCell(numrow, table_corpo_model.getColIndex("prodmov_procode"));
				settaStato();
			}
		});

		btn_corpo_del.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The selected row is removed with no confirmation. Editing is cancelled, not
				// stopped, so a value being typed is dropped.
				int row = table_corpo.getSelectedRow();
				if (row == -1) return;
				if (table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().cancelCellEditing();
				gestprod.vett_prodmov.remove(row);
				table_corpo_model.fireTableDataChanged();
				settaStato();
			}
		});

		// Phase 4: the components of the selected product (bags, cartons, ingredients), first those
		// of its composition, changed in their window; viewed only while the phase is not changed.
		btn_corpo_comp.addActionListener(new ActionListener() {
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent e)
			{
				// A row is required. Its saved components are used, or getProdComponents(0, prod)
				// when there are none, for example after the product code changed.
				int row = table_corpo.getSelectedRow();
				if (row == -1) return;
				if (table_corpo.getCellEditor() != null)
					table_corpo.getCellEditor().stopCellEditing();
				MyHashMap prod = gestprod.vett_prodmov.get(row);
				ArrayList<MyHashMap> vett_comp = (ArrayList<MyHashMap>) prod.getArrayList("vett_componenti");
				if (vett_comp == null || vett_comp.isEmpty())
					vett_comp = gestprod.getProdComponents(0, prod);
				int modedlg = baseform.stato_dati ? Popup_MovComp.MODEDLG_MOD : Popup_MovComp.MODEDLG_VIS;
				String info = "Lotto " + txt_vett.get("prodtes_numlotto").getText() + " - " + prod.getString("prodmov_procode") + " " + prod.getString("prodmov_prodesc");
				Popup_MovComp popup = Popup_MovComp.showDialog(conn, gl, modedlg, info, vett_comp);
				// The row's components are replaced only when the dialog was confirmed in edit
				// mode.
				if (popup.ret && modedlg == Popup_MovComp.MODEDLG_MOD)
					prod.put("vett_componenti", popup.getVett());
			}
		});
	}

	@Override
	public void initialize()
	{
		// The lot list shows only headers of this phase, newest lot first.
		ListParams lp = new ListParams(tablename);
		lp.PRG_NAME = progname;
		lp.LARGCOLS = new Integer[] {80, 70, 70, 90, 300};
		lp.NAME_COLS = new String[] {"<html>Numero<br>Lotto</html>", "<html>Data<br>Apertura</html>", "<html>Data<br>Chiusura</html>", "Prodotto", "Descrizione Prodotto"};
		lp.DB_COLS = new String[] {"prodtes_numlotto", "prodtes_dtlottoapert", "prodtes_dtlottochiusd", "prodtes_procode", "prodtes_prodesc"};
		lp.JOIN = "";
		lp.WHERE = " @AND prodtes_numfase = " + NUMFASE;
		lp.GROUPBY = "";
		lp.ORDERBY = " ORDER BY prodtes_dtlottoapert DESC,prodtes_numlotto DESC,prodtes_numfase DESC";
		gest_table = new Gest_Table(context, conn, gl, lp, true);

		// Receives the TBListener, so toolbar clicks pass through the checks above.
		baseform = new Prod_Form(conn, progname, this, new TBListener(), gest_table, gl);

		pnl_vett.put("pnl_lotto", new MyPanel(baseform.panel_keys, new FlowLayout(FlowLayout.CENTER, 5, 10), null));
		new MyLabel(pnl_vett.get("pnl_lotto"), 1, 15, "Data apertura lotto", SwingConstants.RIGHT, null);
		// Fields are keyed by their prodtes column names, because settacampi fills each one from
		// the row by that same key.
		txt_vett.put("prodtes_dtlottoapert", new MyTextField(pnl_vett.get("pnl_lotto"), 12, "date", null));
		new MyLabel(pnl_vett.get("pnl_lotto"), 1, 12, "Codice Lotto", SwingConstants.RIGHT, null);
		txt_vett.put("prodtes_numlotto", new MyTextField(pnl_vett.get("pnl_lotto"), 15, "W020", null));
		lbl_fasedesc = new MyLabel(pnl_vett.get("pnl_lotto"), 1, 10, "", SwingConstants.CENTER, null);
		lbl_fasestat = new MyLabel(pnl_vett.get("pnl_lotto"), 1, 8, "", SwingConstants.CENTER, Globs.LBL_BORD_1);
		lbl_fasedesc.setFont(lbl_fasedesc.getFont().deriveFont(lbl_fasedesc.getFont().getSize() + 3f).deriveFont(Font.BOLD));
		lbl_fasestat.setFont(lbl_fasestat.getFont().deriveFont(lbl_fasestat.getFont().getSize() + 5f).deriveFont(Font.BOLD));

		baseform.panel_corpo.add(Box.createVerticalStrut(10));
		pnl_vett.put("pnl_prodotto", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 2, 2), "Dati Prodotto Finito"));
		new MyLabel(pnl_vett.get("pnl_prodotto"), 1, 16, "Prodotto Finito", null, null);
		txt_vett.put("prodtes_procode", new MyTextField(pnl_vett.get("pnl_prodotto"), 15, "W025", null));
		lbl_vett.put("prodtes_prodesc", new MyLabel(pnl_vett.get("pnl_prodotto"), 1, 40, "", null, Globs.LBL_BORD_1));
		new MyLabel(pnl_vett.get("pnl_prodotto"), 1, 16, "Quantità in produzione", SwingConstants.RIGHT, null);
		txt_vett.put("prodtes_proqta", new MyTextField(pnl_vett.get("pnl_prodotto"), 10, "N008.N003", null));

		pnl_vett.put("pnl_annotazioni", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.CENTER, 2, 2), "Annotazioni"));
		txa_vett.put("prodtes_note", new MyTextArea(pnl_vett.get("pnl_annotazioni"), 120, 3, 1023, ""));

		MyPanel panel_dati_tab1 = new MyPanel(null, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, null, JTabbedPane.TOP, false, false, false);
		// The tab is named for the phase: finished products in phase 4, raw materials otherwise.
		baseform.creapaneltabs(0, null, NUMFASE == 4 ? "Prodotti Finiti" : "Materie Prime");
		baseform.panel_tabs.get(0).add(panel_dati_tab1);

		MyPanel panel_tastilista = new MyPanel(panel_dati_tab1, new FlowLayout(FlowLayout.LEFT, 2, 2), null);
		btn_corpo_del = new MyButton(panel_tastilista, 18, 18, "segno_meno.png", null, "Elimina la riga selezionata", 5);
		btn_corpo_del.setFocusable(false);
		btn_corpo_add = new MyButton(panel_tastilista, 18, 18, "segno_piu.png", null, "Aggiunge una nuova riga alla fine del documento", 40);
		btn_corpo_add.setFocusable(false);
		btn_corpo_comp = new MyButton(panel_tastilista, 1, 12, null, "Componenti", "Componenti del prodotto selezionato", 0);
		btn_corpo_comp.setFocusable(false);
		// Components exist only for the finished products of phase 4.
		btn_corpo_comp.setVisible(NUMFASE == 4);

		ListParams lp_corpo = new ListParams(null);
		lp_corpo.PRG_NAME = progname;
		lp_corpo.LISTNAME = "table_corpo";
		lp_corpo.LARGCOLS   = new Integer [] {90, 250, 60, 80, 60, 80, 90, 110, 90};
		lp_corpo.NAME_COLS  = new String  [] {"Codice", "Descrizione", "Deposito", "Quantità", "Pezzi", "Prezzo", "Importo", "Lotto Fornitore", "Scadenza"};
		lp_corpo.DATA_COLS  = new String  [] {"prodmov_procode", "prodmov_prodesc", "prodmov_codedep", "prodmov_quantita", "prodmov_numpezzi", "prodmov_preznettiva", "prodmov_imponettiva", "prodmov_fornlotto", "prodmov_proscad"};
		// Description and amount are read-only. The description comes from the product lookup, and
		// setValueAt computes the amount.
		lp_corpo.ABIL_COLS  = new Boolean [] {true, false, true, true, true, true, false, true, true};
		lp_corpo.ORDER_COLS = new Boolean [] {false, false, false, false, false, false, false, false, false};
		table_corpo = new MyTableInput(gl, gc, lp_corpo);
		// The model is created without a table, then set on it, before the custom column model is
		// filled from it.
		table_corpo_model = new MyTableCorpoModel();
		table_corpo.setModel(table_corpo_model);
		table_corpo_model_col = new MyTableInputColumns();
		table_corpo.setColumnModel(table_corpo_model_col);
		table_corpo.createDefaultColumnsFromModel();
		// Only the preferred width is set, so the user can still narrow the columns.
		for (int x = 0; x < lp_corpo.LARGCOLS.length; x++)
			table_corpo_model_col.getColumn(x, false).setPreferredWidth(lp_corpo.LARGCOLS[x]);
		// One format per column, in DATA_COLS order. The read-only description and amount columns
		// get no editor.
		String[] formati = {"W025", null, "W010", "N008.N003", "N005", "N008.N006", null, "W020", "date"};
		for (int x = 0; x < formati.length; x++)
			if (formati[x] != null)
				table_corpo.getColumnModel().getColumn(x).setCellEditor(new MyTableTextFieldEditor(new MyTextField(null, 10, formati[x], null)));
		JScrollPane panel_lista = new JScrollPane(table_corpo);
		panel_lista.setPreferredSize(new Dimension(1000, 250));
		panel_dati_tab1.add(panel_lista);

		MyPanel panel_info_tot = new MyPanel(baseform.panel_dati, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
		lbl_info_tot = new MyLabel(panel_info_tot, 1, 0, "", SwingConstants.CENTER, null);

		// Focus targets for key entry and for data entry in edit mode.
		baseform.setFirstKeyFocus(txt_vett.get("prodtes_dtlottoapert"));
		baseform.setFirstDatoFocus(txa_vett.get("prodtes_note"));
	}

	/** The phase's rows, the list that Gest_Prod writes. */
	class MyTableCorpoModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		public int getColumnCount() {return table_corpo.lp.DATA_COLS.length;}
		public int getRowCount() {return gestprod.vett_prodmov == null ? 0 : gestprod.vett_prodmov.size();}
		public String getColumnName(int col) {return table_corpo.lp.NAME_COLS[col];}
		public String getColName(int col) {return table_corpo.lp.DATA_COLS[col];}
		/**
		 * Unlike isCellEditable in the popup, this ignores the view mode; settaStato disables the
		 * whole table instead.
		 */
		public boolean isCellEditable(int row, int col) {return table_corpo.lp.ABIL_COLS[col];}

		/**
		 * Returns -1 for an unknown key.
		 */
		public int getColIndex(String name)
		{
			for (int x = 0; x < table_corpo.lp.DATA_COLS.length; x++)
				if (table_corpo.lp.DATA_COLS[x].equals(name)) return x;
			return -1;
		}

		public Object getValueAt(int row, int col)
		{
			if (row < 0 || row >= getRowCount()) return null;
			return gestprod.vett_prodmov.get(row).get(getColName(col));
		}

		public void setSelectedCell(int row, int col)
		{
			if (row < 0 || row >= getRowCount()) return;
			// The model column is converted to its view position. A column that is not shown still
			// selects the row.
			baseform.setFocus(table_corpo);
			table_corpo.setRowSelectionInterval(row, row);
			int vis = table_corpo.convertColumnIndexToView(col);
			if (vis >= 0) table_corpo.setColumnSelectionInterval(vis, vis);
		}

		/**
		 * A product code is looked up: found, the row takes its description and (phase 2) its
		 * price from the price list; not found, the code is emptied. Quantity and price give the
		 * amount.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			// The price list lookup runs only when the code actually changes; retyping the same
			// code returns without recomputing.
			if (row < 0 || row >= getRowCount()) return;
			MyHashMap prod = gestprod.vett_prodmov.get(row);
			String name = getColName(col);
			if (name.equals("prodmov_procode"))
			{
				String code = value == null ? "" : value.toString();
				if (code.equals(prod.getString("prodmov_procode"))) return;
				// An empty code, or a code that is not found, clears both code and description.
				ResultSet anapro = code.isEmpty() ? null : Anapro.findrecord(conn, code);
				if (anapro == null)
				{
					prod.put("prodmov_procode", Globs.DEF_STRING);
					prod.put("prodmov_prodesc", Globs.DEF_STRING);
				}
				else
				{
					MyHashMap values = new MyHashMap();
					// The current quantity and pieces are carried into the row that
					// add_prodmov_row rebuilds from the product record.
					values.put("prodmov_quantita", prod.getDouble("prodmov_quantita"));
					values.put("prodmov_numpezzi", prod.getDouble("prodmov_numpezzi"));
					gestprod.add_prodmov_row(false, row, anapro, values);
					// The saved components belonged to the old product. They are dropped so the
					// components button asks Gest_Prod again.
					prod.remove("vett_componenti");
					try {
						anapro.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			else
				prod.put(name, value);
			// Recomputed after every edit and rounded to Main.gv.decconto decimals. For example,
			// 2.5 × 3.20 gives 8.00 with two decimals.
			prod.put("prodmov_imponettiva", Globs.DoubleRound(prod.getDouble("prodmov_quantita") * prod.getDouble("prodmov_preznettiva"), Main.gv.decconto));
			fireTableRowsUpdated(row, row);
		}
	}

	@Override
	public void finalize()
	{
		// Nothing is released while the exit button is disabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		// Closes the containing dialog when opened in one; otherwise removes this program's tab.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		// Releases the list, the toolbar and the connection, then clears the references.
		if (gest_table != null)
			gest_table.finalize();
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
		gest_table = null;
		gestprod = null;
	}
}
