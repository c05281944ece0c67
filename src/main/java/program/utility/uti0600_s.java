/*
 * Lets the user filter the archived emails, then exports the matching rows as CSV text, an HTML
 * table or a layout driven by Coordi records. The constructor opens the database connection,
 * builds the form, wires the listeners and loads the default values, in that order. The widgets
 * are kept in maps keyed by field name, and setta_filtri, settaText, the toolbar listener and the
 * export task all look them up by those keys. setta_filtri stores the filter clause in the shared
 * WHERE field, which the background task in stampa then reads. The same task fills the shared
 * export object, and the task's done method closes it.
 */
package program.utility;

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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class uti0600_s extends Application {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed to Lis_Form and to the toolbar's esegui so that both know which program is running.
	 */
	private String progname = "uti0600_s";
	/**
	 * Opened by the constructor, used for the subject lookups and for the export query, and
	 * released in finalize.
	 */
	public Connection conn = null;
	/**
	 * One instance is registered on the data fields through setDatiFocus, so losing focus on any
	 * of them runs settaText for that component.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;

	/**
	 * Rebuilt from an empty string on each setta_filtri call. Because the email type filter is
	 * always added, it ends up starting with " WHERE". The export task reads it when it builds its
	 * query.
	 */
	private String WHERE = null;
	/**
	 * Description labels for the start and end codes. They are fields rather than entries in
	 * lbl_vett, so settaStato does not enable or disable them.
	 */
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	
	/**
	 * The order of these items matters: getOrderByCol maps index 0, 1 and 2 to the email date, the
	 * subject code and the subject name.
	 */
	private String ORDERBY_ITEMS[] = {"Data e Ora Email", "Codice soggetto", "Denominazione soggetto"};
	
	public Lis_Form baseform = null; // form per la gestione del programma base
	/**
	 * A new instance is created by each stampa call and shared by the background task and its done
	 * method.
	 */
	private Print_Export export = null;
	
	@SuppressWarnings("unchecked")
	public uti0600_s(Gest_Lancio gl, String args) {

		// If the connection fails, the constructor returns before gl is set and before initialize
		// runs, so baseform stays null and settacampi does nothing.
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(this.context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl = gl;
		gc = new Gest_Color(gl.applic);

		// initialize must come first, because gc.setComponents, settaeventi and settaPredef all
		// use baseform and the component maps that it fills.
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void settaPredef() {
	
		// The default range starts on the first of January of the year in azienda_annogest and
		// ends at the current date.
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
	 
		this.txt_vett.get("dtmail_iniz").setMyText(docdateiniz);
		this.txt_vett.get("dtmail_fine").setMyText(docdatefine);

		// Applies the launcher key data to every component map before settacampi switches the form
		// mode.
		gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
		this.settacampi(Globs.MODE_NOPRINT, true);
	}
	
	/**
	 * Returns the ORDER BY column for the selected printorder index, so index 2 gives
	 * "clifor_ragsoc ASC". Any index outside 0 to 2 gives an empty string.
	 */
	public String getOrderByCol() {

		String col = "";
		if (this.cmb_vett.get("printorder").getSelectedIndex() == 0) col = "arcmail_dtmail ASC";
		else if (this.cmb_vett.get("printorder").getSelectedIndex() == 1) col = "arcmaildest_cliforcode ASC";
		else if (this.cmb_vett.get("printorder").getSelectedIndex() == 2) col = "clifor_ragsoc ASC";
		return col;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void settaStato() {

		// Enabling follows baseform.stato_dati only for the label, text, button and combo maps.
		// The text area, check box, radio and panel maps are passed only to setKeysData.
		for (Map.Entry<String, MyLabel> entry : this.lbl_vett.entrySet()) entry.getValue().setEnabled(this.baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet()) entry.getValue().setEnabled(this.baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : this.btn_vett.entrySet()) entry.getValue().setEnabled(this.baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet()) entry.getValue().setEnabled(this.baseform.stato_dati);
		gl.setKeysData(Gest_Lancio.OPT_STATE, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void settaText(Component comp) {

		// Index 0 of clifor_type means that no subject type is chosen. Any other index minus one
		// is the type code, so index 1 looks subjects up with type 0.
		if (this.cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
			// With a null comp, both codes are looked up again. Otherwise only the field that lost
			// focus is looked up, and only if its text changed, which avoids a query on every
			// focus change.
			if (comp == null || (comp.equals((MyTextField) this.txt_vett.get("clifor_iniz")) && this.txt_vett.get("clifor_iniz").isTextChanged())) Clifor.findrecord_obj(this.conn, this.cmb_vett.get("clifor_type").getSelectedIndex() - 1, this.txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
			if (comp == null || (comp.equals((MyTextField) this.txt_vett.get("clifor_fine")) && this.txt_vett.get("clifor_fine").isTextChanged())) Clifor.findrecord_obj(this.conn, this.cmb_vett.get("clifor_type").getSelectedIndex() - 1, this.txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		} else {
			// With no subject type, both codes and their descriptions are cleared, so setta_filtri
			// cannot use stale code bounds.
			this.txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
			lbl_clifor_iniz_des.setText(Globs.DEF_STRING);
			this.txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
			lbl_clifor_fine_des.setText(Globs.DEF_STRING);
		}
	}
	
	/**
	 * Switches the form to openmode. When setOpenMode reports failure, only the enabled state is
	 * refreshed and the subject descriptions are not looked up.
	 */
	public void settacampi(int openmode, boolean settaval) {

		if (this.baseform == null) return;
		
		boolean ret = this.baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			this.settaStato();
			return;
		}
		
		this.settaStato();
		this.settaText(null);
		
	}
	
	public Boolean checkChiavi() {

		return true;
	}

	/**
	 * Always returns true, so stampa never stops at this check.
	 */
	public Boolean checkDati() {

		return true;
	}

	@SuppressWarnings("unchecked")
	public String setta_filtri(ArrayList<String> sel_filters) {

		String tmp_where = "";
		String ret_filters = "";
		
		// Reset so that filters from an earlier call never leak into this one.
		this.WHERE = "";

		if (!txt_vett.get("email_utente").getText().isEmpty()) {
			// Single quotes are doubled, so a quote typed by the user stays inside the SQL string
			// literal.
			tmp_where = " @AND arcmail_utente = '" + txt_vett.get("email_utente").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("email_utente")) ret_filters = ret_filters + tmp_where;
		}

		// A hidden date field is ignored even if it still holds text.
		if (txt_vett.get("dtmail_iniz").isVisible() && !txt_vett.get("dtmail_iniz").getText().isEmpty()) {
			// The start bound is the first second of the day, and the end bound below is the last
			// second, so both end days are included whole.
			tmp_where = " @AND arcmail_dtmail >= '" + txt_vett.get("dtmail_iniz").getDateDB() + " 00:00:00" + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtmail_iniz")) ret_filters = ret_filters + tmp_where;
		}
		
		if (txt_vett.get("dtmail_fine").isVisible() && !txt_vett.get("dtmail_fine").getText().isEmpty()) {
			tmp_where = " @AND arcmail_dtmail <= '" + txt_vett.get("dtmail_fine").getDateDB() + " 23:59:59" + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtmail_fine")) ret_filters = ret_filters + tmp_where;
		}

		// Always added: the combo index is used directly as the arcmail_typemail code, because
		// this combo has no "any" entry.
		tmp_where = " @AND arcmail_typemail = " + cmb_vett.get("email_type").getSelectedIndex();
		WHERE = WHERE + tmp_where;
		if (sel_filters != null && sel_filters.contains("email_type")) ret_filters = ret_filters + tmp_where;

		if (!txt_vett.get("email_oggetto").getText().isEmpty()) {
			// Wildcards on both sides make this a substring match on the subject.
			tmp_where = " @AND arcmail_oggetto LIKE '%" + txt_vett.get("email_oggetto").getText().replace("'", "''") + "%'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("email_oggetto")) ret_filters = ret_filters + tmp_where;
		}
		
		if (cmb_vett.get("email_typedest").getSelectedIndex() > 0) {
			// Index 0 means any recipient type, and higher indexes map to code index minus one.
			tmp_where = " @AND arcmaildest_typedest = " + (cmb_vett.get("email_typedest").getSelectedIndex() - 1);
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("email_typedest")) ret_filters = ret_filters + tmp_where;
		}

		if (txt_vett.get("email_dest").isVisible() && !txt_vett.get("email_dest").getText().isEmpty()) {
			tmp_where = " @AND arcmaildest_maildest = '" + txt_vett.get("email_dest").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("email_dest")) ret_filters = ret_filters + tmp_where;
		}
		
		// The code bounds apply only when a subject type is chosen. A code of 0 in either field
		// means that side has no bound.
		if (cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
			tmp_where = " @AND arcmaildest_clifortype = " + (cmb_vett.get("clifor_type").getSelectedIndex() - 1);
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_type")) ret_filters = ret_filters + tmp_where;
		
			if (txt_vett.get("clifor_iniz").isVisible() && !(txt_vett.get("clifor_iniz").getInt().equals(0))) {
				tmp_where = " @AND arcmaildest_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
				WHERE = WHERE + tmp_where;
				if (sel_filters != null && sel_filters.contains("clifor_iniz")) ret_filters = ret_filters + tmp_where;
			}
			if (txt_vett.get("clifor_fine").isVisible() && !(txt_vett.get("clifor_fine").getInt().equals(0))) {
				tmp_where = " @AND arcmaildest_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
				WHERE = WHERE + tmp_where;
				if (sel_filters != null && sel_filters.contains("clifor_fine")) ret_filters = ret_filters + tmp_where;
			}
		}
		
		// Each fixkeys entry maps a column to a list of operator and value pairs. They are
		// appended only to WHERE, never to the returned string, and each value is quoted as it is.
		if (gl.fixkeys != null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
				}
			}
		}

		// "@AND" has no regex metacharacters, so replaceFirst and replaceAll match it literally.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}
	
	/**
	 * Routes toolbar clicks. The progext button opens the customer or supplier program in a
	 * dialog, chosen by the subject type, when a code field has focus and a type is selected.
	 * Every other button goes to the toolbar's own esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if ((getCompFocus() == (MyTextField) txt_vett.get("clifor_iniz") || 
						getCompFocus() == (MyTextField) txt_vett.get("clifor_fine")) && 
						cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
					if (getCompFocus() == (MyTextField) txt_vett.get("clifor_iniz")) {
						if (cmb_vett.get("clifor_type").getSelectedIndex() - 1 == Clifor.TYPE_CLI) MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
						else if (cmb_vett.get("clifor_type").getSelectedIndex() - 1 == Clifor.TYPE_FOR) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
					else if (getCompFocus() == (MyTextField) txt_vett.get("clifor_fine")) {
						if (cmb_vett.get("clifor_type").getSelectedIndex() - 1 == Clifor.TYPE_CLI) MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
						else if (cmb_vett.get("clifor_type").getSelectedIndex() - 1 == Clifor.TYPE_FOR) MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				}
				// Focus goes back to the component that held it, whether or not a program was
				// opened.
				getCompFocus().requestFocusInWindow();
			} else baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname); 
				
		}
	}
	
	@SuppressWarnings("unchecked")
	public void settaeventi() {

		// Depends on initialize having created baseform and the component maps.
		this.baseform.setDatiFocus(focusListener);
		if (this.baseform.tabbedpane != null) this.baseform.tabbedpane.addChangeListener(new ChangeListener() {
		    public void stateChanged(ChangeEvent e) {
		    }
		});
		
		// Changing the subject type refreshes both code fields, and choosing no type clears them.
		cmb_vett.get("clifor_type").addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) { settaText(null); }
		});
		
		// Both list buttons get the type combo and both code fields. The 0 and 1 arguments tell
		// the start button apart from the end button.
		Clifor.btnrecord_obj(this.conn, gl.applic, btn_vett.get("clifor_iniz"), cmb_vett.get("clifor_type"), txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), 0, this.lbl_clifor_iniz_des);
		Clifor.btnrecord_obj(this.conn, gl.applic, btn_vett.get("clifor_fine"), cmb_vett.get("clifor_type"), txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), 1, this.lbl_clifor_fine_des);
		
		Globs.gest_event((MyTextField) this.txt_vett.get("clifor_iniz"), this.btn_vett.get("clifor_iniz"), this.baseform.getToolBar().btntb_progext);
		Globs.gest_event((MyTextField) this.txt_vett.get("clifor_fine"), this.btn_vett.get("clifor_fine"), this.baseform.getToolBar().btntb_progext);

	}
	
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent event) {
		}

		public void focusLost(FocusEvent event) {
			// Passes the component that lost focus, so settaText looks up only that field.
			settaText(event.getComponent());
		}
	}

	/**
	 * Returns true as soon as the export task is scheduled, and the final outcome reaches
	 * export.end_doc in done. It returns false only when checkDati, settaGenerali or settaFile
	 * fails.
	 */
	@SuppressWarnings("unchecked")
	public Boolean stampa(String destin) {

		if (!this.checkDati()) return false;
		
		this.export = new Print_Export(null, context, gl);
		if (!this.export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!this.export.settaFile()) return false;
		
		// The progress bar starts on a 0 to 100 range until the task knows the row count.
		baseform.progress.init(0, 100, 0, true);
		
		// Runs the query and writes the output off the event thread. It leaves a result code in
		// ret for done.
		class MyTask extends SwingWorker<Object, Object> {
			
			/**
			 * Kept as a field so that the cancel listener can cancel the running statement and
			 * done can close it.
			 */
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			/**
			 * Stays RET_OK unless a cancel or one of the catch blocks replaces it.
			 */
			private String ret = Globs.RET_OK;
			private String coordi_code = baseform.getToolBar().coordi_code;
			/**
			 * Value maps that setta_dati consults for parameter fields. In this task only
			 * CF_NUMROWS is written, once per row in layout mode.
			 */
			private MyHashMap CC_VALUES = null;
			private MyHashMap CR_VALUES = null;
			private MyHashMap CF_VALUES = null;
			
			@SuppressWarnings("unchecked")
			protected String doInBackground() {
					    		
		        try {
		        	
		        	// Called for its side effect on WHERE. The returned filter string is not used
		        	// here.
		        	ArrayList<String> sel_filters = new ArrayList<String>();
		        	sel_filters.add("checkcontab");
		        	setta_filtri(sel_filters);

		        	Coordi.findrecord(null, coordi_code, gl.applic, 0, false, 0, 0);
		        	
		        	ArrayList<String> fixcols = new ArrayList<String>();
		        	
		        	// "*" selects every column of the Coordi table.
		        	fixcols.add("*");
		        	
		        	String orderby = getOrderByCol();
		        	String groupby = null;
		        	
		        	query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, groupby, orderby);	
		        	
		        	System.out.println(query);
		        	
		        	setMessage(1, "Esecuzione Query...");
	        		// A forward-only statement that fetches 100 rows per round trip. The loop
	        		// below moves only forward with next().
	        		st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE); 
	        		st.setFetchSize(100);
		        	
	        		// The cancel button is shared across runs, so older listeners are removed
	        		// first and cannot act on this run.
	        		for (ActionListener act: baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
	        		}
					baseform.progress.btn_annulla.addActionListener (new ActionListener () {
						public void actionPerformed(ActionEvent e) {
							// A second click after cancelling is ignored. Otherwise the user must
							// confirm, with No as the default, before the flag is set and the
							// statement is cancelled.
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
			        		int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			        		if (retmsg != JOptionPane.YES_OPTION) return;
			        		baseform.progress.btn_annulla.removeActionListener(this);
			        		baseform.progress.setCancel(true);
							try { st.cancel(); ret = Globs.RET_CANCEL; } 
							catch (SQLException sqlEx) { Globs.gest_errore(null, e, true, false); }
					    }
					});
					    		
	        		// The query runs on its own thread, which the task joins. An
	        		// InterruptedException from join is caught below and turns into RET_CANCEL.
	        		Thread t = new Thread(new Runnable() {
						public void run() {
					    	try { export.rs_dati = st.executeQuery(query); } 
							catch (SQLException sqlEx) { Globs.gest_errore(context, sqlEx, true, true); }
						}
					});
					t.start();
					t.join();

	        		if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	        		
	        		// rs_dati is still null when executeQuery threw, because that exception is
	        		// only reported inside the thread.
	        		if (export.rs_dati == null) return Globs.RET_NODATA; 
	        		// This next() moves onto the first row. The loop reads the current row before
	        		// advancing, so no row is skipped.
	        		if (!export.rs_dati.next()) return Globs.RET_NODATA;
					
					CC_VALUES = new MyHashMap();
					CR_VALUES = new MyHashMap();
					CF_VALUES = new MyHashMap();
					
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
		        	ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
		        	// The ff layout is applied once before the fixed parts are written. cc is
		        	// applied for each row, and cr and cf after the last row.
		        	ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					
		        	if (coordi_ff != null) setta_dati(coordi_ff);
		        	export.scrivi_fissi();
		        	
		        	// totcount is read from the first row and becomes the progress range and the
		        	// percent divisor. For example, row 50 of 200 shows 25 %.
		        	export.tot_row = export.rs_dati.getInt("totcount");
		        	baseform.progress.init(0, export.tot_row, 0, false);
		        	
				    ResultSetMetaData rsmd = export.rs_dati.getMetaData();
		        	// Each pass ends with next(), so the loop stops once the cursor moves past the
		        	// last row.
		        	while (!export.rs_dati.isAfterLast()) {
		        		if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		        		
		        		export.cur_row++;
		        		
		        		baseform.progress.setval(export.cur_row);
						// Integer arithmetic truncates the percent, so row 1 of 3 shows 33 %.
						setMessage(2, Integer.valueOf(export.cur_row * 100 / export.tot_row) + " %");
			        	setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
		        		
		        		// Picks one of three output modes: CSV text, an HTML table, or otherwise
		        		// the Coordi layout through scrivi_ciclici.
		        		if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
		        			// The header is written once, on the first row, and only when
		        			// expcolcsv is set. Separators go between the written columns, never
		        			// after the last one written.
		        			if (export.cur_row == 1 && export.expcolcsv) { // scrivo intestazione
		        				for (int x = 1; x < rsmd.getColumnCount(); x++) {
		        					if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
		        					if (x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
								}
		        				export.linetext.newLine();		        				
		        				export.linetext.flush();				
		        			}
		        			for (int x = 1; x < rsmd.getColumnCount(); x++) {
	        					// A null column value leaves an empty field between the
	        					// separators.
	        					if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
	        					if (x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
							}
		        			export.linetext.newLine();
		        			export.linetext.flush();
		        		}
		        		else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
		        			// The first row also emits a header row with the column names.
		        			if (export.cur_row == 1) {
		        				export.linehtml.append("<tr>\n");
		        				for (int x = 1; x < rsmd.getColumnCount(); x++) {
		        					if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
		        					else export.linehtml.append("<td></td>\n");
								}
		        				export.linehtml.append("</tr>\n");
		        				export.linehtml.flush();	
		        			}
		        			
		        			
		        			export.linehtml.append("<tr>\n");
		        			for (int x = 1; x < rsmd.getColumnCount(); x++) {
	        					// A null value becomes an empty cell, so every row keeps the same
	        					// number of cells.
	        					if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
	        					else export.linehtml.append("<td></td>\n");
							}
		        			export.linehtml.append("</tr>\n");
		        			export.linehtml.flush();
	        			}
		        		else {
			        		// For each row, setta_dati loads the field values from the current
			        		// data row into vettdc and vettdf, and scrivi_ciclici then writes the
			        		// row section.
			        		if (coordi_cc != null) {
				        		setta_dati(coordi_cc);
			        			export.scrivi_ciclici(coordi_cc);
			        		}

			        		// Counts the rows processed in layout mode, so that cf parameters can
			        		// read CF_NUMROWS through setta_dati.
			        		CF_VALUES.put("CF_NUMROWS", CF_VALUES.getInt("CF_NUMROWS") + 1);
		        		}
		        		
		        		export.rs_dati.next();
					}
		        	
		        	// The cr and then the cf sections are written after the last data row.
		        	if (coordi_cr != null) {
		        		setta_dati(coordi_cr);
	        			export.scrivi_ciclici(coordi_cr);
		        	}
		        	
		        	if (coordi_cf != null) {
		        		setta_dati(coordi_cf);
	        			export.scrivi_ciclici(coordi_cf);
		        	}

		    		// lastpage is true only around the final scrivi_fissi, then reset so a later
		    		// use of export starts with it false.
		    		export.lastpage = true;
		    		export.scrivi_fissi();
		    		export.lastpage = false;
		    	
				} catch (SQLException sqlEx) { Globs.gest_errore(context, sqlEx, true, true); ret = Globs.RET_ERROR;
				} catch (IOException ioEx) { Globs.gest_errore(context, ioEx, true, true); ret = Globs.RET_ERROR; 
				} catch (InterruptedException iEx) { Globs.gest_errore(context, iEx, true, false); ret = Globs.RET_CANCEL; }
	            
				return ret;
			}
	 
			/**
			 * Runs on the event thread. It stops the progress bar, closes the result set and the
			 * statement, and hands the worker's code to end_doc. Failures are mapped to error or
			 * cancel codes.
			 */
			protected void done() {
				
				baseform.progress.finish();
				try {
					if (export.rs_dati != null) export.rs_dati.close();
					if (st != null) st.close();
					export.end_doc((String) get());
		        } catch (ExecutionException xEx) { 
		        	export.end_doc(Globs.RET_ERROR); Globs.gest_errore(context, xEx, true, false); 
		        } catch (CancellationException xCe) {
		        	export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, xCe, true, false);
		        } catch (InterruptedException iEx) {
		        	export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, iEx, true, false);
		        } catch (SQLException sqlEx) {
		        	export.end_doc(Globs.RET_CANCEL); Globs.gest_errore(context, sqlEx, true, false);
		        }
			}
			
			/**
			 * Walks every row of a Coordi result and handles only coordi_object values 1 and 2.
			 * Object 2 takes its value from the form dates, the current row number or the CC, CR
			 * and CF maps. Object 1 reads the data column named by coordi_param and converts it
			 * with ConvColumn.convIntValues. coordi_type 1 stores the value in vettdf, and any
			 * other type stores it in vettdc.
			 */
			@SuppressWarnings("unchecked")
			public void setta_dati(final ResultSet rs_coordi) {
	        	
				try {  				
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					
					// Rewinds with first(), so the same cc result set can be read again for every
					// data row.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						valore = Globs.DEF_STRING;

						if (!(rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2)) {
							
							param = rs_coordi.getString("coordi_param");						
							if (rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("DATAINIZ")) valore = txt_vett.get("dtmail_iniz").getText();
								else if (param.equalsIgnoreCase("DATAFINE")) valore = txt_vett.get("dtmail_fine").getText();
	
								// This chain is not tied to the date checks above, so a map key
								// named DATAINIZ or DATAFINE would overwrite the form date.
								if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.cur_row);
								else if (CC_VALUES.containsKey(param)) valore = String.valueOf(CC_VALUES.get(param));
								else if (CR_VALUES.containsKey(param)) valore = String.valueOf(CR_VALUES.get(param));
								else if (CF_VALUES.containsKey(param)) valore = String.valueOf(CF_VALUES.get(param));
								
							} else {
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
		                	}
							if (rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param, valore);
							else export.vettdc.put(param, valore);
			        	}
		        		rs_coordi.next();
					}
					
				} catch (SQLException sqlEx) { Globs.gest_errore(context, sqlEx, true, false); }
			}
			
			/**
			 * Modes 0 to 2 set the matching progress message line, mode 3 finishes the bar, and
			 * any other mode is ignored.
			 */
			public void setMessage(int mode, String str) {						
				switch (mode) {
					case 0:	baseform.progress.setmex(0, str); break; 
					case 1:	baseform.progress.setmex(1, str); break;
					case 2:	baseform.progress.setmex(2, str); break;
					case 3:	baseform.progress.finish(); break;
				}
			}			
		}

		// execute is scheduled on the event thread, and stampa returns without waiting for it.
		final MyTask taskprint = new MyTask();
	    SwingUtilities.invokeLater(new Runnable() {
		   public void run() { taskprint.execute(); }
		});
		
		return true;
	}
	
	/**
	 * Creates the Lis_Form with the toolbar listener, then adds one panel per field. The same key
	 * is used in the panel, label, text, combo and button maps, and the rest of the class looks
	 * components up by that key.
	 */
	@SuppressWarnings("unchecked")
	public void initialize() {
	
		this.baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);	 
		
		this.baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(this.baseform.panel_corpo, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_datimail", new MyPanel(panel_dati_tab0, null, "Email"));
		(pnl_vett.get("pnl_datimail")).setLayout(new BoxLayout((pnl_vett.get("pnl_datimail")), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("email_type", new MyPanel(pnl_vett.get("pnl_datimail"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("email_type", new MyLabel(pnl_vett.get("email_type"), 1, 20, "Tipo email", null, null));
		// The selected index of this combo is used directly as the arcmail_typemail value.
		cmb_vett.put("email_type", new MyComboBox(pnl_vett.get("email_type"), 20, GlobsBase.ARCMAIL_TYPEMAIL_ITEMS, true));
		
		pnl_vett.put("dtmail_iniz", new MyPanel(pnl_vett.get("pnl_datimail"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("dtmail_iniz", new MyLabel(pnl_vett.get("dtmail_iniz"), 1, 20, "Dalla data", null, null));
		// Date-typed field; setta_filtri reads it with getDateDB for the query bounds.
		txt_vett.put("dtmail_iniz", new MyTextField(pnl_vett.get("dtmail_iniz"), 12, "date", null));

		pnl_vett.put("dtmail_fine", new MyPanel(pnl_vett.get("pnl_datimail"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("dtmail_fine", new MyLabel(pnl_vett.get("dtmail_fine"), 1, 20, "Alla data", null, null));
		txt_vett.put("dtmail_fine", new MyTextField(pnl_vett.get("dtmail_fine"), 12, "date", null));
		
		pnl_vett.put("email_typedest", new MyPanel(pnl_vett.get("pnl_datimail"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("email_typedest", new MyLabel(pnl_vett.get("email_typedest"), 1, 20, "Tipo Destinatario", null, null));
		cmb_vett.put("email_typedest", new MyComboBox(pnl_vett.get("email_typedest"), 15, GlobsBase.ARCMAILDEST_TYPEDEST2_ITEMS, true));
		
		pnl_vett.put("email_dest", new MyPanel(pnl_vett.get("pnl_datimail"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("email_dest", new MyLabel(pnl_vett.get("email_dest"), 1, 20, "Indirizzo Email Destinatario", null, null));
		txt_vett.put("email_dest", new MyTextField(pnl_vett.get("email_dest"), 40, "W128", null));
		
		pnl_vett.put("email_utente", new MyPanel(pnl_vett.get("pnl_datimail"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("email_utente", new MyLabel(pnl_vett.get("email_utente"), 1, 20, "Utente Email", null, null));
		txt_vett.put("email_utente", new MyTextField(pnl_vett.get("email_utente"), 40, "W040", null));
		// Hidden from view, but setta_filtri still adds its filter whenever its text is not empty,
		// because it does not check visibility.
		Globs.setPanelCompVisible(pnl_vett.get("email_utente"), false);

		pnl_vett.put("email_oggetto", new MyPanel(pnl_vett.get("pnl_datimail"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("email_oggetto", new MyLabel(pnl_vett.get("email_oggetto"), 1, 20, "Oggetto Email", null, null));
		txt_vett.put("email_oggetto", new MyTextField(pnl_vett.get("email_oggetto"), 40, "W128", null));
		
		pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
		(pnl_vett.get("pnl_soggetto")).setLayout(new BoxLayout((pnl_vett.get("pnl_soggetto")), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("clifor_type", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("clifor_type", new MyLabel(pnl_vett.get("clifor_type"), 1, 20, "Tipo soggetto", null, null));
		cmb_vett.put("clifor_type", new MyComboBox(pnl_vett.get("clifor_type"), 15, GlobsBase.CLIFOR_TYPE2_ITEMS, true));
		
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 20, "Dal codice", null, null));
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
		// Description label placed to the right of the list button in the same row.
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);

		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 20, "Al codice", null, null));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);
		
		pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		(pnl_vett.get("pnl_parametri")).setLayout(new BoxLayout((pnl_vett.get("pnl_parametri")), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_parametri_2", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		(pnl_vett.get("pnl_parametri_2")).setLayout(new BoxLayout((pnl_vett.get("pnl_parametri_2")), BoxLayout.LINE_AXIS));
				
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_2"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", Integer.valueOf(2), null));
		// The selected index is read by getOrderByCol.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
	}
		
	/**
	 * Cleans up only while the exit button is enabled. It disposes the enclosing dialog or removes
	 * the program tab, closes the toolbar and the connection, and clears the context and baseform
	 * references, which makes settacampi return at once.
	 */
	public void finalize() {

		if (!this.baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita " + gl.applic);
		
		if (this.context.getTopLevelAncestor() instanceof JDialog) ((JDialog) this.context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(this.context);
		
		this.baseform.getToolBar().finalize();
		
		Globs.DB.disconnetti(this.conn, false);
		
		this.context = null;
		this.baseform = null;
	}
}
