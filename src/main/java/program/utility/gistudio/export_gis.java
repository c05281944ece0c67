/*
 * Builds a Swing form for exporting accounting data to delimited text files and runs the export in
 * a background SwingWorker. The user picks an archive (journal entries or customers/suppliers) and
 * filter values, and setta_filtri turns those values into the shared WHERE clause. doInBackground
 * then runs one query per export flow (PRIGEN, FATTES, FATIVA, FATCPT, FATRIT, ANAGRA), reads that
 * flow's field layout from Flussi, and passes each data row to setta_dati. setta_dati turns the
 * row into field values, which are written as one separated line per row. The constructor must run
 * initialize before settaeventi, because the listeners are attached to controls that initialize
 * creates.
 */
package program.utility.gistudio;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Clifor;
import program.db.aziendali.Effett;
import program.db.aziendali.Ivamov;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Varind;
import program.db.generali.Flussi;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Controls live in the string-keyed maps lbl_vett, txt_vett, btn_vett, cmb_vett and pnl_vett, and
 * every method here finds a control by its key. The same key may appear in different maps, for
 * example "exparc" for both a combo box and a button.
 */
public class export_gis extends Application { 

	private static final long serialVersionUID = 1L;

	// dichiarazioni
	private String progname = "export_gis";
	/**
	 * The only database connection of the form. It is opened in the constructor, used by the
	 * worker's statement and by every record lookup, and released by finalize through
	 * Globs.DB.disconnetti.
	 */
	public Connection conn = null;		
	/**
	 * One listener instance is registered by settaeventi and again after each rebuild in
	 * setPanelObjects. Its focusLost calls settaText, which is empty in this class.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Rebuilt by setta_filtri at the start of every export. It is either empty or begins with "
	 * WHERE", and the queries append it directly after their JOIN clauses, so the leading space
	 * matters.
	 */
	private String WHERE = null;
	/**
	 * The selected index of this list (0 or 1) picks the branch in setta_filtri, setPanelObjects
	 * and doInBackground, so reordering the items changes which export runs.
	 */
	private String [] EXPARC_ITEMS = new String[]{"Prima nota", "Clienti / Fornitori"};
	/**
	 * Index 1 runs only PRIGEN, index 0 runs the document flows FATTES, FATIVA, FATCPT, FATRIT and
	 * ANAGRA, and index 2 runs PRIGEN first and then the document flows.
	 */
	private String [] TYPEEXPORT_ITEMS = new String[]{"Solo Documenti", "Altri Movimenti Contabili", "Tutti"};
	
	// parametri di scheda
	public Pers_Form baseform = null;
	
	/* costruttore */
	public export_gis(Gest_Lancio gl, String richprog) {
		
		// database connection's instance
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// On a failed connection the constructor returns before initialize, so baseform stays null
		// and no controls are built; settacampi checks for that null.
		if (conn == null) {
			Globs.mexbox(this.context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);			
			return;
		}		
		
		this.gl = gl;		
		gc = new Gest_Color(gl.applic);
		// Must come before settaeventi and settacampi: those look up cmb_vett and btn_vett entries
		// and baseform, which only exist once initialize has run. gc is created first because
		// setPanelObjects, called from initialize, colors the new panel through it.
		initialize();
		gc.setComponents(this);
				
		settaeventi();
		settaPredef();
		// Applies the open mode to baseform and then enables or disables the controls from
		// baseform.stato_dati.
		settacampi(Globs.MODE_NOPRINT, true);
		// Hands every component map to the launcher so it can set up the form's keys on them.
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
	
	@Override
	public void settaPredef() {		
	}
	
	/**
	 * Copies baseform.stato_dati into the enabled state of every label, text field, button and
	 * combo box currently in the maps. Text areas, check boxes, radio buttons and panels are left
	 * as they are.
	 */
	@Override
	public void settaStato() {
		Iterator<Entry<String,MyLabel>> it_lbl = lbl_vett.entrySet().iterator(); 
		Map.Entry<String,MyLabel> pairs_lbl;
		while (it_lbl.hasNext()) {
			pairs_lbl = it_lbl.next();
			pairs_lbl.getValue().setEnabled(baseform.stato_dati);
		}		
		Iterator<Entry<String,MyTextField>> it_txt = txt_vett.entrySet().iterator(); 
		Map.Entry<String,MyTextField> pairs_txt;
		while (it_txt.hasNext()) {
			pairs_txt = it_txt.next();
			pairs_txt.getValue().setEnabled(baseform.stato_dati);
		}		
		Iterator<Entry<String,MyButton>> it_btn = btn_vett.entrySet().iterator(); 
		Map.Entry<String,MyButton> pairs_btn;
		while (it_btn.hasNext()) {
			pairs_btn = it_btn.next();
			pairs_btn.getValue().setEnabled(baseform.stato_dati);
		}		
		Iterator<Entry<String,MyComboBox>> it_cmb = cmb_vett.entrySet().iterator(); 
		Map.Entry<String,MyComboBox> pairs_cmb;
		while (it_cmb.hasNext()) {
			pairs_cmb = it_cmb.next();
			pairs_cmb.getValue().setEnabled(baseform.stato_dati);
		}
	}
	
	@Override
	public void settaText(Component comp) {
	}
	
	/**
	 * Does nothing until initialize has created baseform.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval) {
		// abilitazione dei campi
		if (baseform == null) return;
		// settaStato runs whatever setOpenMode returns; the true result only adds a settaText
		// call.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) settaStato();
		else {
			settaStato();
			settaText(null);
		}
	}
	
	@Override
	public Boolean checkChiavi() {
		return true;
	}
	
	/**
	 * Returns true in every case, so esportazione never stops at its data check.
	 */
	@Override
	public Boolean checkDati() {
		return true;
	}

	/**
	 * Appends one condition to WHERE for each filter control that is visible and filled. Dates are
	 * inserted as quoted strings in getDateDB format and numbers as plain integers. A numeric
	 * field holding 0 counts as empty, so "from 0" sets no lower bound.
	 */
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		// Cleared first so that conditions from an earlier export do not pile up.
		WHERE = "";		
		
		// Journal-entry archive: the filters apply to regcon columns only. The FATIVA flow later
		// builds its own filter on ivamov columns.
		if (cmb_vett.get("exparc").getSelectedIndex() == 0) {
			if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
				// Each condition starts with the " @AND" placeholder. Which condition ends up
				// first depends on which fields are filled, so the placeholders are resolved to
				// WHERE or AND at the end.
				tmp_where = " @AND regcon_date >= '" + txt_vett.get("regdateiniz").getDateDB() + "'"; 
				WHERE += tmp_where;
			}
			if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
				tmp_where = " @AND regcon_date <= '" + txt_vett.get("regdatefine").getDateDB() + "'"; 			
				WHERE += tmp_where;
			}
			// For example, entering 100 in the field gives " @AND regcon_num >= 100", while 0 adds
			// nothing.
			if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0)) {
				tmp_where = " @AND regcon_num >= " + txt_vett.get("regnuminiz").getInt(); 			
				WHERE += tmp_where;
			}
			if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0)) {
				tmp_where = " @AND regcon_num <= " + txt_vett.get("regnumfine").getInt(); 			
				WHERE += tmp_where;
			}
			if (txt_vett.get("dtcompetenza_iniz").isVisible() && !txt_vett.get("dtcompetenza_iniz").getText().isEmpty()) {
				tmp_where = " @AND regcon_dtcompetenza >= '" + txt_vett.get("dtcompetenza_iniz").getDateDB() + "'"; 			
				WHERE += tmp_where;
			}
			if (txt_vett.get("dtcompetenza_fine").isVisible() && !txt_vett.get("dtcompetenza_fine").getText().isEmpty()) {
				tmp_where = " @AND regcon_dtcompetenza <= '" + txt_vett.get("dtcompetenza_fine").getDateDB() + "'"; 			
				WHERE += tmp_where;
			}
		}
		else if (cmb_vett.get("exparc").getSelectedIndex() == 1) {
			// Combo index 0 adds no condition, so both customers and suppliers are exported. Index
			// 1 filters on Clifor.TYPE_CLI and index 2 on Clifor.TYPE_FOR.
			if (cmb_vett.get("clifor_type").getSelectedIndex() > 0) {
				if (cmb_vett.get("clifor_type").getSelectedIndex() == 1)
					tmp_where = " @AND clifor_codetype = " + Clifor.TYPE_CLI;
				else if (cmb_vett.get("clifor_type").getSelectedIndex() == 2)
					tmp_where = " @AND clifor_codetype = " + Clifor.TYPE_FOR;				
				WHERE += tmp_where;
			}
			if (txt_vett.get("clifor_code_iniz").isVisible() && !txt_vett.get("clifor_code_iniz").getInt().equals(0)) {
				tmp_where = " @AND clifor_code >= " + txt_vett.get("clifor_code_iniz").getInt(); 			
				WHERE += tmp_where;
			}
			if (txt_vett.get("clifor_code_fine").isVisible() && !txt_vett.get("clifor_code_fine").getInt().equals(0)) {
				tmp_where = " @AND clifor_code <= " + txt_vett.get("clifor_code_fine").getInt(); 			
				WHERE += tmp_where;
			}
		}
		
		// Turns the first placeholder into WHERE and the rest into AND. For example, " @AND
		// regcon_num >= 5 @AND regcon_num <= 9" becomes " WHERE regcon_num >= 5 AND regcon_num <=
		// 9". An empty WHERE stays empty.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
		
	}
	
	/**
	 * Handles the toolbar buttons. The btntb_progext button only moves focus to the form's focus
	 * component; every other button is passed to the toolbar's esegui together with this form, the
	 * connection and the program name.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			if (arg0.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			}
			else baseform.getToolBar().esegui(export_gis.this, conn, (JButton) arg0.getSource(), progname);
		}
	}
		
	@Override
	public void settaeventi() {		
		// eventi tastiera, mouse e azioni per JPanelli, JTextField, JButton, JRadioButton e JCheckBox	
		baseform.setDatiFocus(focusListener);
		
		// Switching the archive rebuilds the filter area so that it shows the controls that branch
		// needs.
		cmb_vett.get("exparc").addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent arg0) {
				setPanelObjects();				
			}
		});
		// The Elabora button asks for confirmation and then starts the export.
		btn_vett.get("exparc").addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent arg0) {
				Object[] opt = {"    Si    ", "    No    "};

				// richiede la conferma all'utente per l'esportazione
				int ret = Globs.optbox(context, "Conferma", "Procedere all'esportazione con le opzioni selezionate?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
				// Only the first option ("Si") returns 0. "No", which is also the default option,
				// and closing the dialog both skip the export.
				if (ret != 0) return;
				esportazione();				
			}
		});
	}

	/* classi interne */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent e) {
		}
		/**
		 * Every control that loses focus passes through settaText; with the empty settaText here
		 * this has no visible effect.
		 */
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}	
	
	/**
	 * Returns true as soon as the worker is scheduled, not when the export ends. The final outcome
	 * is reported by done on the event thread.
	 */
	public Boolean esportazione() {	
		
		// verifica dati
		if (!checkDati())
			return false;

		// Progress is set up before the worker exists, because the worker rewires the progress
		// window's cancel button and updates its values and messages.
		baseform.progress.init(0, 100, 0, true);
		
		// The worker's fields are shared between doInBackground, the short-lived query threads and
		// the cancel listener. ret collects the outcome and raf holds the one output file open at
		// a time.
		class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;
			private String query  = Globs.DEF_STRING;
			private ResultSet rs_dati = null;
			/**
			 * Starts as RET_OK. Query threads set RET_ERROR, the cancel button sets RET_CANCEL,
			 * and done shows the success message only when the value is still RET_OK.
			 */
			private String ret = Globs.RET_OK;
			/**
			 * The current output file. It is closed before the next flow opens its own file, and
			 * closed for the last time in done.
			 */
			private RandomAccessFile raf = null;
			
			@Override
			protected String doInBackground() {
				// setta_filtri refreshes WHERE from the controls before any query is built. The
				// statement is scroll-insensitive because every flow moves to last() to count rows
				// and then back to first(). Old cancel listeners are removed so that a click
				// cannot reach a finished task.
				try {
					
					// controlli sui filtri
					setta_filtri(null);
					
					// statement
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

					// imposta comando per ANNULLA
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);		
					// The new cancel listener asks for confirmation before it aborts anything.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Once cancellation is flagged, further clicks are ignored.
							if (baseform.progress.isCancel()) return;
							
							Object[] opt = {"    Si    ", "    No    "};
			                int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
			                                          JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			                if (retmsg != 0) return;		        
							// The listener removes itself, sets the cancel flag that every loop
							// checks, and calls st.cancel to stop a query that is still running in
							// a query thread.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException ey) {
								Globs.gest_errore(null, ey, true, false);
							}
						}
					});
					
					// processa dati
					ArrayList <MyHashMap> save_clifor = new ArrayList <MyHashMap> ();
					// save_clifor holds the distinct customer/supplier pairs met in PRIGEN and
					// FATCPT lines, which the ANAGRA flow later exports. save_ritacc holds one
					// entry per FATTES document that carries a withholding amount; FATCPT uses it
					// to drop matching lines and FATRIT to write them.
					ArrayList <MyHashMap> save_ritacc = new ArrayList <MyHashMap> ();					
					
					// flussi_code names the flow being processed. It selects the Flussi layout and
					// appears in the progress message.
					String flussi_code = Globs.DEF_STRING;
					// Row count of the current result set, used as the progress maximum and the
					// base of the percentage.
					int totrecords = 0;
					
					// Journal-entry archive: every flow in this branch filters on regcon through
					// WHERE, except FATIVA, FATRIT and ANAGRA, which build their own queries.
					if (cmb_vett.get("exparc").getSelectedIndex() == 0) {
						// PRIGEN runs for export type 1 ("Altri Movimenti Contabili") and type 2
						// ("Tutti").
						if (cmb_vett.get("typeexport").getSelectedIndex() == 1 || cmb_vett.get("typeexport").getSelectedIndex() == 2) {
							flussi_code = "PRIGEN";
													
							// The movcon join yields one result row per movement line of each
							// registration, so a registration with three lines gives three output
							// lines.
							query = "SELECT * FROM regcon LEFT JOIN causcon ON regcon_causconta = causcon_code LEFT JOIN movcon ON regcon_date = movcon_date AND regcon_num = movcon_num";
							
							query += WHERE;
							// Keeps registrations with an empty document code. For example, with
							// WHERE " WHERE regcon_num >= 5" the query ends "... WHERE regcon_num
							// >= 5 AND regcon_doccode = '' AND regcon_codregiva = ''".
							if (WHERE.isEmpty()) query = query.concat(" WHERE " + "regcon_doccode" + " = ''");
							else query = query.concat(" AND " + "regcon_doccode" + " = ''");
							// Also requires an empty VAT register code, so PRIGEN only covers
							// registrations tied to neither a document nor a register.
							if (WHERE.isEmpty()) query = query.concat(" AND " + "regcon_codregiva" + " = ''");
							else query = query.concat(" AND " + "regcon_codregiva" + " = ''");
							
							// flussi_gg supplies the file settings read here (flussi_filename,
							// flussi_sepcarcsv). flussi_cc is the field layout that setta_dati
							// walks row by row.
							ResultSet flussi_gg = Flussi.findrecord(flussi_code, gl.applic, null, 0, 0);
							ResultSet flussi_cc = Flussi.findrecord(flussi_code, gl.applic, 2, 2, 2);
							// A missing layout stops the whole export with RET_ERROR. Files
							// written by earlier flows stay on disk.
							if (flussi_gg == null) {
								Globs.mexbox(context, "Errore", "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
								ret = Globs.RET_ERROR;
								return ret;
							}	
							
			                // verifica esistenza del file e se presente lo cancella
							File file = new File(Globs.PATH_FLUSSI + flussi_gg.getString("flussi_filename"));
							// The old file is deleted because RandomAccessFile in "rw" mode does
							// not truncate. A shorter new export would otherwise leave the tail of
							// the previous file after the last written line.
							if (file != null && file.exists()) file.delete();
							
							System.out.println(query);						
							// The anonymous Runnable can only read an effectively final local,
							// hence the copy of query.
							final String queryFinal = query;
							setMessage(1, "Esecuzione Query...");
							
							//esegue la query dei dati in thread
							Thread t = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										rs_dati = st.executeQuery(queryFinal);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
										ret = Globs.RET_ERROR;
									}
								}
							});
							// The query runs on its own thread while the worker waits on join. In
							// the meantime the cancel button can call st.cancel. If the worker is
							// interrupted during join, the InterruptedException is caught below as
							// RET_CANCEL.
							t.start();
							// After join, rs_dati and ret hold whatever the query thread set.
							t.join();
							
							// Cancel is tested before ret because a query aborted by st.cancel may
							// also fail in the query thread, which reports it and sets RET_ERROR.
							// When there are no rows, nothing is written and, since the old file
							// was deleted, no file exists for the flow.
							if (baseform.progress.isCancel()) {
								return Globs.RET_CANCEL;
							}
							else if (ret.equals(Globs.RET_ERROR)) {
								return ret;
							}
							else if (rs_dati != null && rs_dati.first()) {
								
								// creo oger
				                raf = new RandomAccessFile(file, "rw");
								
								// totalizzatore numero di record
				                rs_dati.last();
								// last() followed by getRow() gives the total; for example 250
								// lines set the progress range to 0..250.
								totrecords = rs_dati.getRow();
								baseform.progress.init(0, totrecords, 0, false);	
								
								// processo il singolo record
								rs_dati.first();
								// Each pass writes at most one output line and must reach next(),
								// or the loop would never end.
								while (!rs_dati.isAfterLast()) {
									
									// verifica progress
									if (baseform.progress.isCancel()) {
										return Globs.RET_CANCEL;
									}
									
									// incremento la progressbar
									baseform.progress.setval(rs_dati.getRow());	
									// Integer percentage: row 50 of 200 gives 50 * 100 / 200 = 25
									// %.
									setMessage(2, (rs_dati.getRow() * 100 / totrecords) + " %");
									setMessage(1, "Elaborazione " + flussi_code + " - Record " + rs_dati.getRow() + " di " + totrecords);
																		
									// salva clienti/fornitori
									if (rs_dati.getInt("movcon_tipoconto") != 2) {
										// Lines whose movcon_tipoconto is not 2 are
										// customer/supplier lines; movcon_sottoconto is stored as
										// the clifor code next to the type.
										MyHashMap clifor = new MyHashMap();
										clifor.put("clifor_codetype", rs_dati.getInt("movcon_tipoconto"));
										clifor.put("clifor_code", rs_dati.getInt("movcon_sottoconto"));
										// contains uses MyHashMap's equals, so each type/code pair
										// is kept once however many lines name it.
										if (!save_clifor.contains(clifor)) save_clifor.add(clifor);
									}
									
									// ripristino la riga per lo scrittura su file
									ArrayList <String> vett_dati = setta_dati(flussi_cc, rs_dati);				
		
									// scrittura del file
									if (vett_dati != null) {									
										// Joins the values with the layout's separator and ends
										// the line with the platform line separator. For example,
										// ["0","12","C"] with ";" is written as "0;12;C" plus a
										// newline. writeBytes keeps only the low eight bits of
										// each char.
										for (int count = 0; count < vett_dati.size(); count++) {									
											raf.writeBytes(vett_dati.get(count));
											// The separator goes between values only, never after
											// the last one.
											if (count < (vett_dati.size() - 1)) raf.writeBytes(flussi_gg.getString("flussi_sepcarcsv"));
											else raf.writeBytes(System.lineSeparator());
										}
									}
									
									// prossimo record
									rs_dati.next();
								}
							}
						}							
						// The document flows run for type 0 ("Solo Documenti") and type 2. With
						// type 2 the PRIGEN file is still open at this point and is closed before
						// the FATTES file opens.
						if (cmb_vett.get("typeexport").getSelectedIndex() == 0 || cmb_vett.get("typeexport").getSelectedIndex() == 2) {							
							// salva le fatture
							flussi_code = "FATTES";
													
							// No movcon join here, so FATTES gets one row per registration, with
							// its document type and VAT register.
							query = "SELECT * FROM regcon LEFT JOIN causcon ON regcon_causconta = causcon_code LEFT JOIN tabdoc ON regcon_doccode = tabdoc_code LEFT JOIN tabregiva ON regcon_codregiva = tabregiva_code";
							
							query += WHERE;
							// Filters the opposite way from PRIGEN: both the document code and the
							// VAT register code must be non-empty.
							if (WHERE.isEmpty()) query = query.concat(" WHERE " + "regcon_doccode" + " <> ''");
							else query = query.concat(" AND " + "regcon_doccode" + " <> ''");
							if (WHERE.isEmpty()) query = query.concat(" AND " + "regcon_codregiva" + " <> ''");
							else query = query.concat(" AND " + "regcon_codregiva" + " <> ''");
							
							// The flow's layout and file settings are loaded the same way as for
							// PRIGEN, under the code FATTES.
							ResultSet flussi_gg = Flussi.findrecord(flussi_code, gl.applic, null, 0, 0);
							ResultSet flussi_cc = Flussi.findrecord(flussi_code, gl.applic, 2, 2, 2);
							if ( flussi_gg == null) {
								Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
								ret = Globs.RET_ERROR;
								return ret;
							}						
			                // verifica esistenza del file e se presente lo cancella
							File file = new File(Globs.PATH_FLUSSI + flussi_gg.getString("flussi_filename"));
							if (file != null && file.exists()) file.delete();
							
							System.out.println(query);						
							final String queryFinal = query;
							setMessage(1, "Esecuzione Query...");
							
							//esegue la query dei dati in thread
							Thread t = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										rs_dati = st.executeQuery(queryFinal);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
										ret = Globs.RET_ERROR;
									}
								}
							});
							t.start();
							t.join();
							
							if (baseform.progress.isCancel()) {
								return Globs.RET_CANCEL;
							}
							else if (ret.equals(Globs.RET_ERROR)) {
								return ret;
							}
							else if (rs_dati != null && rs_dati.first()) {	
								
								// creo oger
								if (raf != null) raf.close();
				                // The previous flow's file is closed just before this one opens,
				                // so only one handle is held at a time.
				                raf = new RandomAccessFile(file, "rw");
								
								// totalizzatore numero di record
				                rs_dati.last();
								totrecords = rs_dati.getRow();
								baseform.progress.init(0, totrecords, 0, false);	
								
								// processo il singolo record
								rs_dati.first();
								while (!rs_dati.isAfterLast()) {
									
									// verifica progress
									if (baseform.progress.isCancel()) {
										return Globs.RET_CANCEL;
									}
									
									// incremento la progressbar
									baseform.progress.setval(rs_dati.getRow());	
									setMessage(2, (rs_dati.getRow() * 100 / totrecords) + " %");
									setMessage(1, "Elaborazione " + flussi_code + " - Record " + rs_dati.getRow() + " di " + totrecords);
																		
									// salva le ritenute d'acconto
									ResultSet tesdoc = Tesdoc.findrecord_contab(conn, rs_dati.getString("regcon_date"), rs_dati.getInt("regcon_num"));
									// Only documents whose withholding amount differs from
									// Globs.DEF_DOUBLE are saved. The lookup uses the registration
									// date and number of the current row.
									if (tesdoc != null && tesdoc.getDouble("tesdoc_ritimporto") != Globs.DEF_DOUBLE) {
										// Saves every key field the FATRIT query needs to find the
										// document again, plus the amount that FATCPT compares
										// against its lines.
										MyHashMap tmptesdoc = new MyHashMap();
										tmptesdoc.put("tesdoc_code", tesdoc.getString("tesdoc_code"));
										tmptesdoc.put("tesdoc_date", tesdoc.getString("tesdoc_date"));
										tmptesdoc.put("tesdoc_num", tesdoc.getInt("tesdoc_num"));
										tmptesdoc.put("tesdoc_group", tesdoc.getString("tesdoc_group"));
										tmptesdoc.put("tesdoc_typesogg", tesdoc.getInt("tesdoc_typesogg"));
										tmptesdoc.put("tesdoc_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
										tmptesdoc.put("tesdoc_ritimporto", tesdoc.getDouble("tesdoc_ritimporto"));										
										save_ritacc.add(tmptesdoc);										
									}
									
									// ripristino la riga per la scrittura su file
									ArrayList <String> vett_dati = setta_dati(flussi_cc, rs_dati);				
		
									// scrittura del file
									if (vett_dati != null) {									
										for (int count = 0; count < vett_dati.size(); count++) {									
											raf.writeBytes(vett_dati.get(count));
											if (count < (vett_dati.size() - 1)) raf.writeBytes(flussi_gg.getString("flussi_sepcarcsv"));
											else raf.writeBytes(System.lineSeparator());
										}
									}
									
									// prossimo record
									rs_dati.next();
								}
							}		
							
							// salva le righe IVA
							flussi_code = "FATIVA";
							// FATIVA queries ivamov, so the regcon filters are rebuilt on ivamov
							// columns. Only the date and number ranges are carried over; the
							// competence-date range is not applied here.
							String tmp_where = "";
							// For example, a start date alone gives " @AND ivamov_date >=
							// '<date>'", which the replace calls below turn into " WHERE
							// ivamov_date >= '<date>'".
							if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty())
								tmp_where += " @AND " + "ivamov_date" + " >= '" + txt_vett.get("regdateiniz").getDateDB() + "'";						
							if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty())
								tmp_where += " @AND " + "ivamov_date" + " <= '" + txt_vett.get("regdatefine").getDateDB() + "'";
							if (txt_vett.get("regnuminiz").isVisible() && !txt_vett.get("regnuminiz").getInt().equals(0))
								tmp_where += " @AND " + "ivamov_numregcon" + " >= " + txt_vett.get("regnuminiz").getInt();
							if (txt_vett.get("regnumfine").isVisible() && !txt_vett.get("regnumfine").getInt().equals(0))
								tmp_where += " @AND " + "ivamov_numregcon" + " <= " + txt_vett.get("regnumfine").getInt();
							// Same placeholder resolution as at the end of setta_filtri, applied
							// to this local filter.
							tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
							tmp_where = tmp_where.replaceAll("@AND", "AND");
							
							// The clifor join gives FATIVA-0004 access to clifor_note; those
							// columns are null for rows with no matching clifor.
							query = "SELECT * FROM ivamov LEFT JOIN clifor ON ivamov_type = clifor_codetype AND ivamov_cliforcode = clifor_code";
							query += tmp_where;
							
							// The FATTES layout variables are reused for the FATIVA layout.
							flussi_gg = Flussi.findrecord(flussi_code, gl.applic, null, 0, 0);
							flussi_cc = Flussi.findrecord(flussi_code, gl.applic, 2, 2, 2);
							if ( flussi_gg == null) {
								Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
								ret = Globs.RET_ERROR;
								return ret;
							}						
			                // verifica esistenza del file e se presente lo cancella
							file = new File(Globs.PATH_FLUSSI + flussi_gg.getString("flussi_filename"));
							// The old FATIVA file is removed before writing, for the same
							// truncation reason as above.
							if (file != null && file.exists()) file.delete();
							
							System.out.println(query);						
							final String queryFinal2 = query;
							setMessage(1, "Esecuzione Query...");
							
							//esegue la query dei dati in thread
							t = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										rs_dati = st.executeQuery(queryFinal2);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
										ret = Globs.RET_ERROR;
									}
								}
							});
							t.start();
							t.join();
							
							// Unlike the earlier flows, a null result ends the export here with
							// RET_NODATA. That skips FATCPT, FATRIT and ANAGRA, and done shows no
							// success message.
							if (baseform.progress.isCancel()) {
								return Globs.RET_CANCEL;
							}							
							else if (ret.equals(Globs.RET_ERROR)) {
								return ret;
							}
							else if (rs_dati == null) {
								return Globs.RET_NODATA;
							}
							else if (rs_dati != null && rs_dati.first()) {
								
								// creo oger
								if (raf != null) raf.close();
				                raf = new RandomAccessFile(file, "rw");
								
								// totalizzatore numero di record
				                rs_dati.last();
								totrecords = rs_dati.getRow();
								baseform.progress.init(0, totrecords, 0, false);	
								
								// processo il singolo record
								rs_dati.first();
								while (!rs_dati.isAfterLast()) {
									
									// verifica progress
									if (baseform.progress.isCancel()) {
										return Globs.RET_CANCEL;
									}
									
									// incremento la progressbar
									baseform.progress.setval(rs_dati.getRow());	
									setMessage(2, (rs_dati.getRow() * 100 / totrecords) + " %");
									setMessage(1, "Elaborazione " + flussi_code + " - Record " + rs_dati.getRow() + " di " + totrecords);
																		
									// escludere la liquidazione 
									if (rs_dati.getInt("ivamov_typereg") == 2 && rs_dati.getBoolean("ivamov_compreg")) {
										// prossimo record
										rs_dati.next();
										// Rows with ivamov_typereg 2 and ivamov_compreg set are
										// skipped without writing a line; the next() just above
										// keeps the loop moving.
										continue;
									}
									
									// ripristino la riga per la scrittura su file
									ArrayList <String> vett_dati = setta_dati(flussi_cc, rs_dati);				
		
									// scrittura del file
									if (vett_dati != null) {									
										for (int count = 0; count < vett_dati.size(); count++) {									
											raf.writeBytes(vett_dati.get(count));
											if (count < (vett_dati.size() - 1)) raf.writeBytes(flussi_gg.getString("flussi_sepcarcsv"));
											else raf.writeBytes(System.lineSeparator());
										}
									}
									
									// prossimo record
									rs_dati.next();
								}
							}
							
							// salva le contropartite delle fatture
							flussi_code = "FATCPT";
													
							// Joins movcon so that each line of each document registration can
							// become a contra-entry row. The VAT register join supplies
							// tabregiva_type for the reverse-charge test.
							query = "SELECT * FROM regcon LEFT JOIN causcon ON regcon_causconta = causcon_code LEFT JOIN tabregiva ON regcon_codregiva = tabregiva_code LEFT JOIN movcon ON regcon_date = movcon_date AND regcon_num = movcon_num";
							
							query += WHERE;
							// Same non-empty document and register filter as FATTES, so both flows
							// cover the same registrations.
							if (WHERE.isEmpty()) query = query.concat(" WHERE " + "regcon_doccode" + " <> ''");
							else query = query.concat(" AND " + "regcon_doccode" + " <> ''");
							if (WHERE.isEmpty()) query = query.concat(" AND " + "regcon_codregiva" + " <> ''");
							else query = query.concat(" AND " + "regcon_codregiva" + " <> ''");							
							
							flussi_gg = Flussi.findrecord(flussi_code, gl.applic, null, 0, 0);
							flussi_cc = Flussi.findrecord(flussi_code, gl.applic, 2, 2, 2);
							if ( flussi_gg == null) {
								Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
								ret = Globs.RET_ERROR;
								return ret;
							}						
			                // verifica esistenza del file e se presente lo cancella
							file = new File(Globs.PATH_FLUSSI + flussi_gg.getString("flussi_filename"));
							if (file != null && file.exists()) file.delete();
							
							System.out.println(query);						
							final String queryFinal3 = query;
							setMessage(1, "Esecuzione Query...");
							
							//esegue la query dei dati in thread
							t = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										rs_dati = st.executeQuery(queryFinal3);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
										ret = Globs.RET_ERROR;
									}
								}
							});
							t.start();
							t.join();
							
							if (baseform.progress.isCancel()) {
								return Globs.RET_CANCEL;
							}
							else if (ret.equals(Globs.RET_ERROR)) {
								return ret;
							}
							else if (rs_dati != null && rs_dati.first()) {	
								
								// creo oger
								if (raf != null) raf.close();
				                raf = new RandomAccessFile(file, "rw");
								
								// totalizzatore numero di record
				                rs_dati.last();
								totrecords = rs_dati.getRow();
								baseform.progress.init(0, totrecords, 0, false);	
								
								// processo il singolo record
								rs_dati.first();
								while (!rs_dati.isAfterLast()) {
									
									// verifica progress
									if (baseform.progress.isCancel()) {
										return Globs.RET_CANCEL;
									}
									
									// incremento la progressbar
									baseform.progress.setval(rs_dati.getRow());	
									setMessage(2, (rs_dati.getRow() * 100 / totrecords) + " %");
									// The tests below run in order and each skipped row advances
									// with next() before continue. A row is written only if it is
									// an account line (tipoconto 2) that is neither the causal's
									// VAT account, nor a reverse-charge line, nor a withholding
									// line.
									setMessage(1, "Elaborazione " + flussi_code + " - Record " + rs_dati.getRow() + " di " + totrecords);
																		
									// escludere la riga del conto IVA
									if (rs_dati.getInt("movcon_tipoconto") == 2 && rs_dati.getInt("movcon_mastro") == rs_dati.getInt("causcon_contriva_mm") &&
											rs_dati.getInt("movcon_conto") == rs_dati.getInt("causcon_contriva_cc") && rs_dati.getInt("movcon_sottoconto") == rs_dati.getInt("causcon_contriva_ss")) {
										 // prossimo record
										rs_dati.next();
										// Skips the line posted to the causal's VAT account, which
										// is matched on all three parts: mastro, conto and
										// sottoconto.
										continue;
									}
									// escludere il reverse charge
									else if (rs_dati.getInt("tabregiva_type") == 2 && rs_dati.getInt("movcon_tipoconto") == 2 && rs_dati.getInt("movcon_mastro") == rs_dati.getInt("causcon_contrdare_mm") &&
											rs_dati.getInt("movcon_conto") == rs_dati.getInt("causcon_contrdare_cc") && rs_dati.getInt("movcon_sottoconto") == rs_dati.getInt("causcon_contrdare_ss")) {
										 // prossimo record
										rs_dati.next();
										continue;
									}  
									// aggiorna elenco clienti/fornitori
									else if (rs_dati.getInt("movcon_tipoconto") != 2) {
										MyHashMap clifor = new MyHashMap();
										clifor.put("clifor_codetype", rs_dati.getInt("movcon_tipoconto"));
										clifor.put("clifor_code", rs_dati.getInt("movcon_sottoconto"));
										if (!save_clifor.contains(clifor)) save_clifor.add(clifor);
										
										// prossimo record
										rs_dati.next();
										continue;
									}
									// escludere movimento se ritenuta d'acconto
									else if (save_ritacc != null && !save_ritacc.isEmpty()) {
										// A line counts as the withholding line when document
										// code, date and group match case-insensitively and the
										// number and amount are exactly equal. For example, a line
										// of 200.0 on a saved document with tesdoc_ritimporto
										// 200.0 is dropped.
										boolean check_ritacconto = false;
										for (int x = 0; x < save_ritacc.size(); x++) {
											if (rs_dati.getString("regcon_doccode").equalsIgnoreCase(save_ritacc.get(x).getString("tesdoc_code")) &&
													rs_dati.getString("regcon_docdate").equalsIgnoreCase(save_ritacc.get(x).getString("tesdoc_date")) && 
													rs_dati.getInt("regcon_docnum") == (int) save_ritacc.get(x).getInt("tesdoc_num") &&
													rs_dati.getString("regcon_docgroup").equalsIgnoreCase(save_ritacc.get(x).getString("tesdoc_group")) && 												
													rs_dati.getDouble("movcon_importo") == (double) save_ritacc.get(x).getDouble("tesdoc_ritimporto")) {
												check_ritacconto = true;
												break;
											}
										}
										// The first matching entry is enough; the line is then
										// skipped.
										if (check_ritacconto) {
											// prossimo record
											rs_dati.next();
											continue;
										}
									}
									
									// ripristino la riga per la scrittura su file
									ArrayList <String> vett_dati = setta_dati(flussi_cc, rs_dati);				
		
									// scrittura del file
									if (vett_dati != null) {									
										for (int count = 0; count < vett_dati.size(); count++) {									
											raf.writeBytes(vett_dati.get(count));
											if (count < (vett_dati.size() - 1)) raf.writeBytes(flussi_gg.getString("flussi_sepcarcsv"));
											else raf.writeBytes(System.lineSeparator());
										}
									}
									
									// prossimo record
									rs_dati.next();
								}
							}
							
							// salva le ritenute d'acconto
							if (save_ritacc != null && !save_ritacc.isEmpty()) {
								// FATRIT runs only when FATTES saved at least one withholding, and
								// only inside the document branch.
								flussi_code = "FATRIT";
																	
								// Separate variable names keep this layout apart from the ones
								// still held for earlier flows.
								ResultSet flussi_gg_rit = Flussi.findrecord(flussi_code, gl.applic, null, 0, 0);
								ResultSet flussi_cc_rit = Flussi.findrecord(flussi_code, gl.applic, 2, 2, 2);
								if (flussi_gg_rit == null) {
									Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
									ret = Globs.RET_ERROR;
									return ret;
								}							
				                // verifica esistenza del file e se presente lo cancella
								file = new File(Globs.PATH_FLUSSI + flussi_gg_rit.getString("flussi_filename"));
								// The FATRIT file is rebuilt from scratch on every run.
								if (file != null && file.exists()) file.delete();
								
								// creo oger
								if (raf != null) raf.close();
				                // The FATCPT file is closed just before this one opens.
				                raf = new RandomAccessFile(file, "rw");
								
								// totalizzatore numero di record
								baseform.progress.init(0, save_ritacc.size(), 0, false);	
								
								// processo il record
								for (int x = 0; x < save_ritacc.size(); x++) {
									// verifica progress
									if (baseform.progress.isCancel()) {
										return Globs.RET_CANCEL;
									}
									
									// incremento la progressbar
									baseform.progress.setval(x);	
									// x starts at 0, so the first step shows "Record 0 di N" and 0
									// %.
									setMessage(2, (x * 100 / save_ritacc.size()) + " %");
									setMessage(1, "Elaborazione " + flussi_code + " - Record " + x + " di " + save_ritacc.size());
																		
									// legge il documento con la ritenuta
									query = "SELECT * FROM " + "tesdoc" + " WHERE " + "tesdoc_code" + " = '" + save_ritacc.get(x).getString("tesdoc_code").replace("'", "''") + "'";
									// One query per saved document, matching every saved key
									// field. Quotes in code and group are doubled, and the date is
									// rewritten with getDateDB.
									query += " AND " + "tesdoc_date" + " = '" + save_ritacc.get(x).getDateDB("tesdoc_date") + "'";
									query += " AND " + "tesdoc_num" + " = " + save_ritacc.get(x).getInt("tesdoc_num");
									query += " AND " + "tesdoc_group" + " = '" + save_ritacc.get(x).getString("tesdoc_group").replace("'", "''") + "'";
									query += " AND " + "tesdoc_typesogg" + " = " + save_ritacc.get(x).getInt("tesdoc_typesogg");
									query += " AND " + "tesdoc_cliforcode" + " = " + save_ritacc.get(x).getInt("tesdoc_cliforcode");
									// A fresh final copy is made for each iteration's Runnable.
									final String queryFinal4 = query;
									
									//esegue la query dei dati in thread
									t = new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												rs_dati = st.executeQuery(queryFinal4);
											} catch (SQLException e) {
												Globs.gest_errore(context, e, true, true);
												ret = Globs.RET_ERROR;
											}
										}
									});
									t.start();
									t.join();
									
									// As in the other flows, cancel is checked before the error
									// state.
									if (baseform.progress.isCancel()) {
										return Globs.RET_CANCEL;
									}							
									else if (ret.equals(Globs.RET_ERROR)) {
										return ret;
									}
									else if (rs_dati == null) {
										// A saved withholding whose document no longer matches
										// ends the whole export with RET_NODATA, so ANAGRA does
										// not run.
										return Globs.RET_NODATA;
									}
									else if (!rs_dati.first()) {
										// Every document must return at least one row, or the
										// export stops at this point.
										return Globs.RET_NODATA;
									}							
									
									// processo il singolo record
									while (!rs_dati.isAfterLast()) {
										
										// ripristino la riga per la scrittura su file
										ArrayList <String> vett_dati = setta_dati(flussi_cc_rit, rs_dati);				
			
										// scrittura del file
										if (vett_dati != null) {									
											for (int count = 0; count < vett_dati.size(); count++) {									
												raf.writeBytes(vett_dati.get(count));
												if (count < (vett_dati.size() - 1)) raf.writeBytes(flussi_gg_rit.getString("flussi_sepcarcsv"));
												else raf.writeBytes(System.lineSeparator());
											}
										}
										
										// prossimo record
										rs_dati.next();
									}
								}
							}
							
							// salva i clienti/fornitori
							if (save_clifor != null && !save_clifor.isEmpty()) {
								// ANAGRA in the document branch exports only the customers and
								// suppliers collected from the PRIGEN and FATCPT lines, one query
								// per pair.
								flussi_code = "ANAGRA";
																	
								ResultSet flussi_gg_anag = Flussi.findrecord(flussi_code, gl.applic, null, 0, 0);
								ResultSet flussi_cc_anag = Flussi.findrecord(flussi_code, gl.applic, 2, 2, 2);
								if (flussi_gg_anag == null) {
									Globs.mexbox(context, "Errore flusso " + flussi_code, "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
									ret = Globs.RET_ERROR;
									return ret;
								}							
				                // verifica esistenza del file e se presente lo cancella
								file = new File(Globs.PATH_FLUSSI + flussi_gg_anag.getString("flussi_filename"));
								if (file != null && file.exists()) file.delete();

								// creo oger
								if (raf != null) raf.close();
				                raf = new RandomAccessFile(file, "rw");
								
								// totalizzatore numero di record
								baseform.progress.init(0, save_clifor.size(), 0, false);	
								
								// processo il record
								for (int x = 0; x < save_clifor.size(); x++) {
									// verifica progress
									if (baseform.progress.isCancel()) {
										return Globs.RET_CANCEL;
									}
									
									// incremento la progressbar
									baseform.progress.setval(x);	
									setMessage(2, (x * 100 / save_clifor.size()) + " %");
									setMessage(1, "Elaborazione " + flussi_code + " - Record " + x + " di " + save_clifor.size());
									
									// For example, type 0 and code 15 give "SELECT * FROM clifor
									// WHERE clifor_codetype = 0 AND clifor_code = 15".
									query = "SELECT * FROM " + "clifor" + " WHERE " + "clifor_codetype" + " = " + save_clifor.get(x).getInt("clifor_codetype");
									query += " AND " + "clifor_code" + " = " + save_clifor.get(x).getInt("clifor_code");
									final String queryFinal5 = query;
									
									//esegue la query dei dati in thread
									t = new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												rs_dati = st.executeQuery(queryFinal5);
											} catch (SQLException e) {
												Globs.gest_errore(context, e, true, true);
												ret = Globs.RET_ERROR;
											}
										}
									});
									t.start();
									t.join();
									
									if (baseform.progress.isCancel()) {
										return Globs.RET_CANCEL;
									}							
									else if (ret.equals(Globs.RET_ERROR)) {
										return ret;
									}
									else if (rs_dati == null) {
										// Any collected pair without a clifor row ends the export
										// with RET_NODATA.
										return Globs.RET_NODATA;
									}
									else if (!rs_dati.first()) {
										// The ANAGRA file keeps the lines already written before
										// the stop.
										return Globs.RET_NODATA;
									}									
									
									// processo il singolo record
									while (!rs_dati.isAfterLast()) {
																			
										// ripristino la riga per la scrittura su file
										ArrayList <String> vett_dati = setta_dati(flussi_cc_anag, rs_dati);				
			
										// scrittura del file
										if (vett_dati != null) {									
											for (int count = 0; count < vett_dati.size(); count++) {									
												raf.writeBytes(vett_dati.get(count));
												if (count < (vett_dati.size() - 1)) raf.writeBytes(flussi_gg_anag.getString("flussi_sepcarcsv"));
												else raf.writeBytes(System.lineSeparator());
											}
										}
										
										// prossimo record
										rs_dati.next();
									}
								}
							}
						}								
					}
					else if (cmb_vett.get("exparc").getSelectedIndex() == 1) {
						
						// salva i clienti/fornitori
						flussi_code = "ANAGRA";
												
						// Customer/supplier archive: with no filters the query has no WHERE and
						// every clifor row is exported.
						query = "SELECT * FROM " + "clifor";
						
						// WHERE here holds only the clifor type and code-range conditions built by
						// setta_filtri.
						query += WHERE;
						
						ResultSet flussi_gg_anag = Flussi.findrecord(flussi_code, gl.applic, null, 0, 0);
						ResultSet flussi_cc_anag = Flussi.findrecord(flussi_code, gl.applic, 2, 2, 2);
						// The archive export needs the ANAGRA layout too; without it the export
						// stops with RET_ERROR.
						if (flussi_gg_anag == null) {
							Globs.mexbox(context, "Errore", "Coordinate non presenti nella tabella dei flussi!", JOptionPane.INFORMATION_MESSAGE);
							ret = Globs.RET_ERROR;
							return ret;
						}							
		                // verifica esistenza del file e se presente lo cancella
						File file = new File(Globs.PATH_FLUSSI + flussi_gg_anag.getString("flussi_filename"));
						if (file != null && file.exists()) file.delete();
						
						System.out.println(query);						
						final String queryFinal6 = query;
						setMessage(1, "Esecuzione Query...");
						
						//esegue la query dei dati in thread
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									rs_dati = st.executeQuery(queryFinal6);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
									ret = Globs.RET_ERROR;
								}
							}
						});
						t.start();
						t.join();
						
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						else if (ret.equals(Globs.RET_ERROR)) {
							return ret;
						}
						else if (rs_dati != null && rs_dati.first()) {	
							
							// creo oger
			                raf = new RandomAccessFile(file, "rw");
							
							// totalizzatore numero di record
			                rs_dati.last();
							totrecords = rs_dati.getRow();
							baseform.progress.init(0, totrecords, 0, false);	
							
							// processo il singolo record
							rs_dati.first();
							while (!rs_dati.isAfterLast()) {
								
								// verifica progress
								if (baseform.progress.isCancel()) {
									return Globs.RET_CANCEL;
								}
								
								// incremento la progressbar
								baseform.progress.setval(rs_dati.getRow());	
								setMessage(2, (rs_dati.getRow() * 100 / totrecords) + " %");
								setMessage(1, "Elaborazione " + flussi_code + " - Record " + rs_dati.getRow() + " di " + totrecords);
								
								// ripristino la riga per la scrittura su file
								ArrayList <String> vett_dati = setta_dati(flussi_cc_anag, rs_dati);				
	
								// scrittura del file
								if (vett_dati != null) {									
									for (int count = 0; count < vett_dati.size(); count++) {									
										raf.writeBytes(vett_dati.get(count));
										if (count < (vett_dati.size() - 1)) raf.writeBytes(flussi_gg_anag.getString("flussi_sepcarcsv"));
										else raf.writeBytes(System.lineSeparator());
									}
								}
								
								// prossimo record
								rs_dati.next();
							}
						}
					}

				} catch (SQLException e) {
					// Database and file errors are reported and end the export with RET_ERROR. An
					// interrupt during a join is treated as a cancellation instead.
					Globs.gest_errore(context, e, true, false);					 
					ret = Globs.RET_ERROR;
					return ret;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);					 
					ret = Globs.RET_ERROR;
					return ret;
				} catch (InterruptedException e) {
					// The interrupt arrives while the worker waits on a query thread's join.
					Globs.gest_errore(context, e, true, false);
					ret = Globs.RET_CANCEL;
					return ret;
				}
				return ret;
			}

			/**
			 * Runs on the event thread after doInBackground returns, whatever the outcome.
			 */
			@Override
			protected void done() {
				// The progress window is closed first, before any message box can appear.
				baseform.progress.finish();
				try {					
					// Closes the last flow's file; the earlier flows' files were closed when the
					// next one opened.
					if (raf != null) raf.close();					
					String ret = (String) this.get();
					// Only RET_OK shows the success box. Errors were already reported where they
					// happened, and cancel or no-data ends silently.
					if (ret.equalsIgnoreCase(Globs.RET_OK)) {
						Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);						
					}
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (CancellationException e) {
					Globs.gest_errore(context, e, true, false);
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}

			/**
			 * Modes 0 to 2 write to the matching progress message slot, mode 3 closes the progress
			 * window, and any other mode does nothing.
			 */
			public void setMessage(int mode, String str) {
				switch(mode) {
				case 0: baseform.progress.setmex(0, str);
						break;
				case 1: baseform.progress.setmex(1, str);
						break;						
				case 2: baseform.progress.setmex(2, str);
						break;
				case 3: baseform.progress.finish();
				}				
			}

			/**
			 * Builds one output line's values by walking every layout row of rs_flussi. Each
			 * layout row with flussi_object 2 adds one value, chosen by the row's flussi_code and
			 * flussi_param. Returns null when the data row or layout is missing, or when the data
			 * cursor is past the end.
			 */
			public ArrayList<String> setta_dati(ResultSet rs_flussi, ResultSet rs_dati) {
				ArrayList<String> vett_dati = null;
				try {
					// The null or past-end check lets callers write nothing for that row.
					if (rs_dati == null || rs_dati.isAfterLast())
						return null;
					
					if (rs_flussi == null)
						return null;
					vett_dati = new ArrayList<String>();
										
					// The same layout result set serves every data row, so it is rewound on each
					// call.
					rs_flussi.first();
					
					// imposta recordset complementari
					ResultSet varind = null;
					ResultSet movcon = null;
					ResultSet effett = null;
					ResultSet tabregiva = null;
					// Loads the extra records each flow needs before the value loop, so each is
					// fetched once per data row rather than once per field.
					if (rs_flussi.getString("flussi_code").equalsIgnoreCase("ANAGRA")) {
						// Varind is searched with type 2 for customers and type 3 for suppliers.
						Integer varind_type = 2;
						if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR)
							varind_type = 3;
						varind = Varind.findrecord(conn, varind_type, rs_dati.getInt("clifor_code"),null);
					}
					else if (rs_flussi.getString("flussi_code").equalsIgnoreCase("FATTES")) {
						// Fetches one movement line of the registration, which feeds FATTES-0007
						// and FATTES-0008.
						String tmpquery= "SELECT * FROM " + "movcon" + " WHERE " + "movcon_date" + " = '" + rs_dati.getString("regcon_date") + "'" +" AND " + "movcon_num" + " = " + rs_dati.getString("regcon_num") + "";
						// For document type 6 the first line with section 0 is used; for other
						// types, the first line whose tipoconto is not 2.
						if (rs_dati.getInt("tabdoc_typedoc") == 6)
							tmpquery += " AND " + "movcon_sezione" + " = " + 0; 
						else tmpquery += " AND " + "movcon_tipoconto" + " <> " + 2;
						// LIMIT 1 keeps only the first matching line.
						tmpquery += " LIMIT 1";
						// A new statement is opened for each FATTES row; it is closed after the
						// value loop.
						movcon = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(tmpquery);

						// The effett record supplies the payment fields FATTES-0023 to 0027; when
						// it is null those fields keep the default value.
						effett = Effett.findrecord(conn, rs_dati.getString("regcon_doccode"), rs_dati.getString("regcon_docdate"), rs_dati.getInt("regcon_docnum"), rs_dati.getString("regcon_docgroup"), 1, null, null);						
					}
					else if (rs_flussi.getString("flussi_code").equalsIgnoreCase("PRIGEN")) {
						// Used by PRIGEN-0006 and PRIGEN-0007; a null result makes those fields
						// "N" and "0".
						tabregiva = Tabregiva.findrecord(conn, rs_dati.getString("regcon_codregiva"));
					}
					
					// processa valori per esportazione
					while (!rs_flussi.isAfterLast()) {
						
						// A parameter that no branch matches writes Globs.DEF_STRING, after
						// truncation and formatting.
						String valore = Globs.DEF_STRING;
						// Layout rows whose flussi_object is not 2 add no value, so the output has
						// one field per type-2 row.
						if (rs_flussi.getInt("flussi_object") == 2) {
							String param = rs_flussi.getString("flussi_param");
							if (rs_flussi.getString("flussi_code").equalsIgnoreCase("ANAGRA")) {
								// ANAGRA-0001 is a constant "0"; the other constant parameters
								// work the same way.
								if (param.equalsIgnoreCase("ANAGRA-0001")) valore = "0";
								else if (param.equalsIgnoreCase("ANAGRA-0002")) {
									// "C" unless the subject is a supplier (Clifor.TYPE_FOR),
									// which gives "F".
									valore = "C";
									if (rs_dati.getInt("clifor_codetype") == Clifor.TYPE_FOR) valore = "F";
								}
								else if (param.equalsIgnoreCase("ANAGRA-0003")) valore = rs_dati.getString("clifor_code");
								else if (param.equalsIgnoreCase("ANAGRA-0004")) valore = Globs.DEF_STRING;
								else if (param.equalsIgnoreCase("ANAGRA-0005")) valore = rs_dati.getString("clifor_ragcf");
								else if (param.equalsIgnoreCase("ANAGRA-0006")) valore = rs_dati.getString("clifor_ragpiva");
								else if (param.equalsIgnoreCase("ANAGRA-0007")) {
									// Natural persons export the surname here and the first name
									// in ANAGRA-0008; companies export the company name here and
									// leave ANAGRA-0008 empty.
									if (rs_dati.getBoolean("clifor_ragfisica")) valore = rs_dati.getString("clifor_cognome");
									else valore = rs_dati.getString("clifor_ragsoc");
								}
								else if (param.equalsIgnoreCase("ANAGRA-0008")) {
									if (rs_dati.getBoolean("clifor_ragfisica")) valore = rs_dati.getString("clifor_nome");
									else valore = Globs.DEF_STRING;
								}
								else if (param.equalsIgnoreCase("ANAGRA-0010")) valore = rs_dati.getString("clifor_ragfisica");
								else if (param.equalsIgnoreCase("ANAGRA-0011")) valore = rs_dati.getString("clifor_ragprivat");
								else if (param.equalsIgnoreCase("ANAGRA-0013")) valore = "0";
								else if (param.equalsIgnoreCase("ANAGRA-0014")) {
									if (rs_dati.getBoolean("clifor_ragfisica")) {
										// clifor_sesso 0 gives "M" and any other value "F";
										// non-natural persons get the default.
										if (rs_dati.getInt("clifor_sesso") == 0) valore = "M";
										else valore = "F";
									}
									else valore = Globs.DEF_STRING;
								}
								else if (param.equalsIgnoreCase("ANAGRA-0015")) valore = rs_dati.getString("clifor_dtnasc");
								else if (param.equalsIgnoreCase("ANAGRA-0017")) valore = rs_dati.getString("clifor_citnasc");
								else if (param.equalsIgnoreCase("ANAGRA-0018")) valore = rs_dati.getString("clifor_pvnasc");
								else if (param.equalsIgnoreCase("ANAGRA-0020")) valore = rs_dati.getString("clifor_ragind");
								else if (param.equalsIgnoreCase("ANAGRA-0022")) valore = rs_dati.getString("clifor_ragcap");
								else if (param.equalsIgnoreCase("ANAGRA-0023")) valore = rs_dati.getString("clifor_ragcom");
								else if (param.equalsIgnoreCase("ANAGRA-0024")) valore = rs_dati.getString("clifor_ragprv");
								else if (param.equalsIgnoreCase("ANAGRA-0026")) valore = rs_dati.getString("clifor_telefono_1");
								else if (param.equalsIgnoreCase("ANAGRA-0028")) valore = rs_dati.getString("clifor_telefono_2");
								else if (param.equalsIgnoreCase("ANAGRA-0030")) valore = rs_dati.getString("clifor_telefono_3");
								else if (param.equalsIgnoreCase("ANAGRA-0032")) valore = rs_dati.getString("clifor_fax_1");
								else if (param.equalsIgnoreCase("ANAGRA-0034")) valore = rs_dati.getString("clifor_email_gen");
								else if (param.equalsIgnoreCase("ANAGRA-0035")) valore = rs_dati.getString("clifor_web");
								else if (param.equalsIgnoreCase("ANAGRA-0037")) valore = rs_dati.getString("clifor_ragind");
								else if (param.equalsIgnoreCase("ANAGRA-0038")) valore = rs_dati.getString("clifor_ragcap");
								else if (param.equalsIgnoreCase("ANAGRA-0039")) valore = rs_dati.getString("clifor_ragcom");
								else if (param.equalsIgnoreCase("ANAGRA-0040")) valore = rs_dati.getString("clifor_ragprv");
								else if (param.equalsIgnoreCase("ANAGRA-0042")) valore = rs_dati.getString("clifor_telefono_1");
								else if (param.equalsIgnoreCase("ANAGRA-0044")) valore = rs_dati.getString("clifor_telefono_2");
								else if (param.equalsIgnoreCase("ANAGRA-0046")) valore = rs_dati.getString("clifor_telefono_3");
								else if (param.equalsIgnoreCase("ANAGRA-0048")) valore = rs_dati.getString("clifor_fax_1");
								else if (param.equalsIgnoreCase("ANAGRA-0050") && varind != null) valore = varind.getString("varind_ragind");
								else if (param.equalsIgnoreCase("ANAGRA-0052") && varind != null) valore = varind.getString("varind_ragcap");
								else if (param.equalsIgnoreCase("ANAGRA-0053") && varind != null) valore = varind.getString("varind_ragcom");
								else if (param.equalsIgnoreCase("ANAGRA-0054") && varind != null) valore = varind.getString("varind_ragprv");
								else if (param.equalsIgnoreCase("ANAGRA-0056") && varind != null) valore = varind.getString("varind_telefono_1");
								else if (param.equalsIgnoreCase("ANAGRA-0063")) {
									// "R" for subjects flagged clifor_soggrit, otherwise "N".
									valore = "N";
									if (rs_dati.getBoolean("clifor_soggrit")) valore = "R";
								}
								else if (param.equalsIgnoreCase("ANAGRA-0064")) {
									valore = Globs.DEF_STRING;
									if (!rs_dati.getString("clifor_note").isEmpty()) {
										// clifor_note is read as comma-separated KEY=VALUE pairs.
										// For example, "X=1,CONDOMINIO=S" has "CONDOMINIO=S",
										// which writes the layout's flussi_impdefvalue when that
										// is not empty.
										String[] params = rs_dati.getString("clifor_note").split(",", -1);
										if (params != null && params.length > 0) {
											for (int x = 0; x < params.length; x++)
												if (params[x].startsWith("CONDOMINIO")) {
													String [] tmp = params[x].split("=", -1);
													if (tmp != null && tmp.length > 1 && tmp[1].equalsIgnoreCase("S"))
														if (!rs_flussi.getString("flussi_impdefvalue").isEmpty()) 
															valore = rs_flussi.getString("flussi_impdefvalue");
													// The loop stops at the first CONDOMINIO entry, even
													// when its value is not "S".
													break;
												}
										}
									}
								}
								else if (param.equalsIgnoreCase("ANAGRA-0068")) valore = rs_dati.getString("clifor_ragpiva");
								else if (param.equalsIgnoreCase("ANAGRA-0069")) {
									valore = Globs.DEF_STRING;
									if (!rs_dati.getString("clifor_note").isEmpty()) {
										String[] params = rs_dati.getString("clifor_note").split(",", -1);
										if (params != null && params.length > 0) {
											for (int x = 0; x < params.length; x++)
												if (params[x].startsWith("CONDOMINIO")) {
													String [] tmp = params[x].split("=", -1);
													if (tmp != null && tmp.length > 1 && tmp[1].equalsIgnoreCase("S"))
														valore = "C";
													break;
												}
										}
									}
								}
								else if (param.equalsIgnoreCase("ANAGRA-0088")) {									
									// The account is padded as 2+2+3 digits with a zero
									// sub-account: mastro 4 and conto 12 give "0412000".
									valore = String.format("%02d%02d%03d", rs_dati.getInt("clifor_mastro"), rs_dati.getInt("clifor_conto"),0);
								}
								else if (param.equalsIgnoreCase("ANAGRA-0091")) valore = Globs.DEF_STRING;
								else if (param.equalsIgnoreCase("ANAGRA-0092")) valore = rs_dati.getString("clifor_codpag");
								else if (param.equalsIgnoreCase("ANAGRA-0093")) valore = rs_dati.getString("clifor_escpag_1");
								else if (param.equalsIgnoreCase("ANAGRA-0095")) valore = rs_dati.getString("clifor_escpag_2");								
								else if (param.equalsIgnoreCase("ANAGRA-0097")) {
									// The bank record's IBAN is used when the lookup finds one.
									// Otherwise, when both ABI and CAB are set, their
									// concatenation is padded with Globs.justifyStr.
									ResultSet bancheap = Bancheap.findrecord(conn, rs_dati.getString("clifor_banca")); 
									if (bancheap != null) valore = bancheap.getString("bancheap_iban");
									else if (!rs_dati.getString("clifor_abi").isEmpty() && !rs_dati.getString("clifor_cab").isEmpty())
										valore = Globs.justifyStr(rs_dati.getString("clifor_abi") + rs_dati.getString("clifor_cab"), '-', 27, 4);
								}
								else if (param.equalsIgnoreCase("ANAGRA-0098")) valore = rs_dati.getString("clifor_banca");																
								else if (param.equalsIgnoreCase("ANAGRA-0099")) valore = rs_dati.getString("clifor_categ_1");
								else if (param.equalsIgnoreCase("ANAGRA-0100")) valore = rs_dati.getString("clifor_language");
								else if (param.equalsIgnoreCase("ANAGRA-0101")) valore = rs_dati.getString("clifor_valuta");								
								else if (param.equalsIgnoreCase("ANAGRA-0102")) valore = rs_dati.getString("clifor_codesiva");
								else if (param.equalsIgnoreCase("ANAGRA-0103")) valore = rs_dati.getString("clifor_letesiva");
								else if (param.equalsIgnoreCase("ANAGRA-0104")) valore = rs_dati.getString("clifor_dtesiva");
								else if (param.equalsIgnoreCase("ANAGRA-0105")) valore = rs_dati.getString("clifor_fido");								
								else if (param.equalsIgnoreCase("ANAGRA-0106")) valore = rs_dati.getString("clifor_codlis");
								else if (param.equalsIgnoreCase("ANAGRA-0107")) valore = rs_dati.getString("clifor_sconto_1");
								else if (param.equalsIgnoreCase("ANAGRA-0108")) valore = rs_dati.getString("clifor_sconto_2");								
								else if (param.equalsIgnoreCase("ANAGRA-0109")) valore = rs_dati.getString("clifor_codprovvig");
								else if (param.equalsIgnoreCase("ANAGRA-0110")) valore = rs_dati.getString("clifor_zona");
								else if (param.equalsIgnoreCase("ANAGRA-0111")) valore = rs_dati.getString("clifor_zonasub");								
								else if (param.equalsIgnoreCase("ANAGRA-0112")) valore = rs_dati.getString("clifor_codspe");
								else if (param.equalsIgnoreCase("ANAGRA-0113")) valore = rs_dati.getString("clifor_codvet_1");
								else if (param.equalsIgnoreCase("ANAGRA-0114")) valore = rs_dati.getString("clifor_codpor");
								else if (param.equalsIgnoreCase("ANAGRA-0114")) valore = rs_dati.getString("clifor_addspe");								
								else if (param.equalsIgnoreCase("ANAGRA-0119")) valore = rs_dati.getString("clifor_codage");										
								else if (param.equalsIgnoreCase("ANAGRA-0137")) {
									// "X" when clifor_alliva is false, otherwise the default.
									valore = Globs.DEF_STRING;
									if (!rs_dati.getBoolean("clifor_alliva")) valore = "X";
								}
							}
							else if (rs_flussi.getString("flussi_code").equalsIgnoreCase("FATTES")) {
								// FATTES values come from regcon and the joined tabdoc and
								// tabregiva columns of the same row.
								if (param.equalsIgnoreCase("FATTES-0001")) valore = "0";
								else if (param.equalsIgnoreCase("FATTES-0002")) valore = rs_dati.getString("regcon_num");
								else if (param.equalsIgnoreCase("FATTES-0003")) {
									// Document types 6, 4, 7, 8 and 5 map to "1" to "5"; any other
									// type keeps the default value.
									if (rs_dati.getInt("tabdoc_typedoc") == 6) valore = "1";
									else if (rs_dati.getInt("tabdoc_typedoc") == 4) valore = "2";
									else if (rs_dati.getInt("tabdoc_typedoc") == 7) valore = "3";
									else if (rs_dati.getInt("tabdoc_typedoc") == 8) valore = "4";
									else if (rs_dati.getInt("tabdoc_typedoc") == 5) valore = "5";
								}
								else if (param.equalsIgnoreCase("FATTES-0004")) valore = rs_dati.getString("regcon_docnum");
								else if (param.equalsIgnoreCase("FATTES-0005")) valore = rs_dati.getString("regcon_docdate");
								else if (param.equalsIgnoreCase("FATTES-0006")) valore = rs_dati.getString("regcon_date");
								else if (param.equalsIgnoreCase("FATTES-0007") && movcon != null && movcon.first()) {
									if (movcon.getInt("movcon_tipoconto") == 0) valore = "C";
									else if (movcon.getInt("movcon_tipoconto") == 1) valore = "F";
									else if (movcon.getInt("movcon_tipoconto") == 2) valore = "S";									
								}
								else if (param.equalsIgnoreCase("FATTES-0008") && movcon != null && movcon.first()) {
									if (movcon.getInt("movcon_tipoconto") == 2) 
										valore = String.format("%02d%02d%03d", movcon.getInt("movcon_mastro"), movcon.getInt("movcon_conto"), movcon.getInt("movcon_sottoconto"));
									else valore = movcon.getString("movcon_sottoconto");
								}
								else if (param.equalsIgnoreCase("FATTES-0009")) valore = rs_dati.getString("regcon_valutadoc");
								else if (param.equalsIgnoreCase("FATTES-0010")) valore = rs_dati.getString("regcon_valcambiodoc");				
								else if (param.equalsIgnoreCase("FATTES-0011")) valore = rs_dati.getString("regcon_causconta");				
								else if (param.equalsIgnoreCase("FATTES-0012")) { 
									// tabregiva_note is searched for NUMREG=value, with "1" when
									// the entry is absent. For example, "NUMATT=2,NUMREG=3" gives
									// "3".
									valore = "1";
									if (!rs_dati.getString("tabregiva_note").isEmpty()) {
										String[] params = rs_dati.getString("tabregiva_note").split(",", -1);
										if (params != null && params.length > 0) {
											for (int x = 0; x < params.length; x++)
												if (params[x].startsWith("NUMREG")) {
													String [] tmp = params[x].split("=", -1);
													// An entry with no "=" keeps "1"; the loop stops at
													// the first NUMREG entry either way.
													if (tmp != null && tmp.length > 1) valore = tmp[1];													
													break;
												}
										}
									}
								}
								else if (param.equalsIgnoreCase("FATTES-0013")) {
									valore = "1";
									if (!rs_dati.getString("tabregiva_note").isEmpty()) {
										String[] params = rs_dati.getString("tabregiva_note").split(",", -1);
										if (params != null && params.length > 0) {
											for (int x = 0; x < params.length; x++)
												if (params[x].startsWith("NUMATT")) {
													String [] tmp = params[x].split("=", -1);
													if (tmp != null && tmp.length > 1) valore = tmp[1];													
													break;
												}
										}
									}
								}
								else if (param.equalsIgnoreCase("FATTES-0016")) {
									// Looks up the VAT movement by register code, date, register
									// number and registration number, and writes its
									// ivamov_impdoc.
									ResultSet ivamov = Ivamov.findrecord(conn, rs_dati.getString("regcon_codregiva"), rs_dati.getString("regcon_date"), rs_dati.getInt("regcon_numregiva"), rs_dati.getInt("regcon_num"), 1);
									if (ivamov != null) valore = ivamov.getString("ivamov_impdoc");
								}
								else if (param.equalsIgnoreCase("FATTES-0017")) valore = rs_dati.getString("regcon_note");								
								else if (param.equalsIgnoreCase("FATTES-0022")) valore = rs_dati.getString("regcon_numregiva");				
								else if (param.equalsIgnoreCase("FATTES-0023") && effett != null) valore = effett.getString("effett_codpag");				
								else if (param.equalsIgnoreCase("FATTES-0024") && effett != null) valore = effett.getString("effett_bancaapp");								
								else if (param.equalsIgnoreCase("FATTES-0025") && effett != null) valore = effett.getString("effett_abi");				
								else if (param.equalsIgnoreCase("FATTES-0026") && effett != null) valore = effett.getString("effett_cab");				
								else if (param.equalsIgnoreCase("FATTES-0027") && effett != null) valore = effett.getString("effett_dtdecpag");													
							}
							else if (rs_flussi.getString("flussi_code").equalsIgnoreCase("FATIVA")) {
								if (param.equalsIgnoreCase("FATIVA-0001")) valore = "0";
								else if (param.equalsIgnoreCase("FATIVA-0002")) valore = rs_dati.getString("ivamov_numregcon");
								else if (param.equalsIgnoreCase("FATIVA-0003")) valore = rs_dati.getString("ivamov_codiva");
								else if (param.equalsIgnoreCase("FATIVA-0004")) {
									valore = Globs.DEF_STRING;
									// clifor columns come from a LEFT JOIN and are null when no
									// clifor matches, so this branch tests clifor_note through
									// Globs.checkNullEmpty instead of isEmpty.
									if (!Globs.checkNullEmpty(rs_dati.getString("clifor_note"))) {
										String[] params = rs_dati.getString("clifor_note").split(",", -1);
										if (params != null && params.length > 0) {
											for (int x = 0; x < params.length; x++)
												if (params[x].startsWith("CONDOMINIO")) {
													String [] tmp = params[x].split("=", -1);
													if (tmp != null && tmp.length > 1 && tmp[1].equalsIgnoreCase("S"))
														valore = "4";
													break;
												}
										}
									}
								}
								else if (param.equalsIgnoreCase("FATIVA-0005")) {
									// Stays at the default when no company record is loaded in
									// Globs.AZIENDA.
									if (Globs.AZIENDA != null)
										valore = Globs.AZIENDA.getString("azienda_percforfet");}
								else if (param.equalsIgnoreCase("FATIVA-0006")) valore = rs_dati.getString("ivamov_imponibile");				
								else if (param.equalsIgnoreCase("FATIVA-0007")) valore = rs_dati.getString("ivamov_imposta");
								else if (param.equalsIgnoreCase("FATIVA-0008")) {
									// "B" by default and "S" when ivamov_typeoper is 2.
									valore = "B";
									if (rs_dati.getInt("ivamov_typeoper") == 2) valore = "S";
								}
							}
							else if (rs_flussi.getString("flussi_code").equalsIgnoreCase("FATCPT")) {
								if (param.equalsIgnoreCase("FATCPT-0001")) valore = "0";
								else if (param.equalsIgnoreCase("FATCPT-0002")) valore = rs_dati.getString("movcon_num");
								else if (param.equalsIgnoreCase("FATCPT-0004")) {
									valore = Globs.DEF_STRING;
									// The account code is written only for account lines
									// (tipoconto 2); other lines give the sub-account in
									// FATCPT-0009 instead.
									if (rs_dati.getInt("movcon_tipoconto") == 2) {
										valore = String.format("%02d%02d%03d", rs_dati.getInt("movcon_mastro"), rs_dati.getInt("movcon_conto"), rs_dati.getInt("movcon_sottoconto"));
									}
								}
								else if (param.equalsIgnoreCase("FATCPT-0005")) valore = rs_dati.getString("movcon_importo");
								else if (param.equalsIgnoreCase("FATCPT-0006")) {
									// Section 0 gives "D" and 1 gives "A"; other values keep the
									// default.
									if (rs_dati.getInt("movcon_sezione") == 0) valore = "D";
									else if (rs_dati.getInt("movcon_sezione") == 1) valore = "A";
								}
								else if (param.equalsIgnoreCase("FATCPT-0007")) valore = rs_dati.getString("movcon_noteriga");				
								else if (param.equalsIgnoreCase("FATCPT-0008")) {
									if (rs_dati.getInt("movcon_tipoconto") == 0) valore = "C";
									else if (rs_dati.getInt("movcon_tipoconto") == 1) valore = "F";
									else if (rs_dati.getInt("movcon_tipoconto") == 2) valore = "S";									
								}
								else if (param.equalsIgnoreCase("FATCPT-0009")) {
									valore = Globs.DEF_STRING;
									if (rs_dati.getInt("movcon_tipoconto") != 2)
										valore = rs_dati.getString("movcon_sottoconto");									
								}
							}
							else if (rs_flussi.getString("flussi_code").equalsIgnoreCase("PRIGEN")) {
								if (param.equalsIgnoreCase("PRIGEN-0001")) valore = rs_dati.getString("regcon_num");
								else if (param.equalsIgnoreCase("PRIGEN-0002")) valore = "0";
								else if (param.equalsIgnoreCase("PRIGEN-0003")) valore = "1";
								else if (param.equalsIgnoreCase("PRIGEN-0004")) valore = rs_dati.getString("regcon_date");
								else if (param.equalsIgnoreCase("PRIGEN-0005")) valore = rs_dati.getString("regcon_causconta");
								else if (param.equalsIgnoreCase("PRIGEN-0006")) {
									// "N" when no register record was found; register types 1, 0
									// and 2 give "1", "2" and "3".
									valore = "N";
									if (tabregiva != null ) {
										if (tabregiva.getInt("tabregiva_type") == 1) valore = "1";
										else if (tabregiva.getInt("tabregiva_type") == 0) valore = "2";
										else if (tabregiva.getInt("tabregiva_type") == 2) valore = "3";
									}
								}
								else if (param.equalsIgnoreCase("PRIGEN-0007")) {
									// Only shows whether a register record was found for the row.
									if (tabregiva != null ) valore = "1";
									else valore = "0";									
								}
								else if (param.equalsIgnoreCase("PRIGEN-0008")) {
									if (rs_dati.getInt("movcon_sezione") == 0) valore = "D";
									else if (rs_dati.getInt("movcon_sezione") == 1) valore = "A";
								}
								else if (param.equalsIgnoreCase("PRIGEN-0009")) {
									if (rs_dati.getInt("movcon_tipoconto") == 0) valore = "C";
									else if (rs_dati.getInt("movcon_tipoconto") == 1) valore = "F";
									else if (rs_dati.getInt("movcon_tipoconto") == 2) valore = "S";									
								}
								else if (param.equalsIgnoreCase("PRIGEN-0010")) {
									// Account lines get the padded three-part code, for example 4,
									// 12, 7 gives "0412007"; customer and supplier lines give
									// their sub-account number.
									if (rs_dati.getInt("movcon_tipoconto") == 2) 
										valore = String.format("%02d%02d%03d", rs_dati.getInt("movcon_mastro"), rs_dati.getInt("movcon_conto"), rs_dati.getInt("movcon_sottoconto"));
									else valore = rs_dati.getString("movcon_sottoconto");
								}
								else if (param.equalsIgnoreCase("PRIGEN-0011")) valore = rs_dati.getString("movcon_importo");
								else if (param.equalsIgnoreCase("PRIGEN-0012")) valore = rs_dati.getString("movcon_noteriga");
								else if (param.equalsIgnoreCase("PRIGEN-0013")) valore = rs_dati.getString("regcon_note");								
								else if (param.equalsIgnoreCase("PRIGEN-0015")) valore = rs_dati.getString("movcon_docdate");								
								else if (param.equalsIgnoreCase("PRIGEN-0016")) valore = rs_dati.getString("movcon_docnum");								
								else if (param.equalsIgnoreCase("PRIGEN-0025")) valore = rs_dati.getString("causcon_descript");								
							}
							else if (rs_flussi.getString("flussi_code").equalsIgnoreCase("FATRIT")) {
								// FATRIT rows come from the tesdoc query, so only tesdoc columns
								// are available here.
								if (param.equalsIgnoreCase("FATRIT-0001")) valore = "0";
								else if (param.equalsIgnoreCase("FATRIT-0002")) valore = rs_dati.getString("tesdoc_numregcon");
								else if (param.equalsIgnoreCase("FATRIT-0003")) valore = Globs.DEF_STRING;									
							}
							
							// gestisce i troncamenti
							valore = Popup_Flussi.substring_campo(valore, rs_flussi.getInt("flussi_charfirst"), rs_flussi.getInt("flussi_charlen"));							
							// Formatting follows the truncation, so format padding and separators
							// apply to the cut value, driven by the layout row's format columns.
							valore = Popup_Flussi.setformat(valore, rs_flussi.getInt("flussi_fmttype"), rs_flussi.getString("flussi_fmttext"), rs_flussi.getString("flussi_fmtsepdec"), rs_flussi.getBoolean("flussi_zeronum"));
							
							// inserisce il valore nella stringa
							vett_dati.add(valore);
						}
						
						// prossimo record
						rs_flussi.next();
					}
					// The statement opened for this row's movcon line is closed once its fields
					// are written.
					if (movcon != null) movcon.getStatement().close();
				} catch (SQLException e) {
					// On an SQL error the values gathered so far are still returned, and the
					// caller writes them as a line.
					Globs.gest_errore(context, e, true, false);
				}
				// The list holds the values in layout order, ready to be joined by the caller.
				return vett_dati;
			}
		}

		// The task is a local final so the Runnable can reach it.
		final MyTask taskprint = new MyTask();
		// execute is called from the event thread. doInBackground then runs on a worker thread,
		// and done comes back to the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
		});
		
		// True here only means the task was scheduled.
		return true;
	}

	/**
	 * Empties pnl_objects and builds the filter controls for the selected archive. New controls
	 * replace map entries under the same keys; entries for the other archive stay in the maps but
	 * are no longer on screen.
	 */
	private void setPanelObjects() {
		// Without this, switching archives would stack both filter sets in the panel.
		pnl_vett.get("pnl_objects").removeAll();
		// Index 0 builds the registration date and number ranges, the competence-date range and
		// the export-type combo that doInBackground reads.
		if (cmb_vett.get("exparc").getSelectedIndex() == 0) {
			// "Registrazioni" is the titled container for every control below it.
			pnl_vett.put("pnl_registrazioni", new MyPanel(pnl_vett.get("pnl_objects"), null, "Registrazioni"));
			pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));
			{
				pnl_vett.put("pnl_reginiz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
				pnl_vett.put("regdateiniz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));										
				lbl_vett.put("regdateiniz", new MyLabel(pnl_vett.get("regdateiniz"), 1, 20, "Dalla data", null, null));			
				txt_vett.put("regdateiniz",new MyTextField(pnl_vett.get("regdateiniz"), 10, "date", null));
				pnl_vett.put("regnuminiz", new MyPanel(pnl_vett.get("pnl_reginiz"), new FlowLayout(FlowLayout.LEFT,5,5), null));										
				lbl_vett.put("regnuminiz", new MyLabel(pnl_vett.get("regnuminiz"), 1, 8, "Numero", 4, null));			
				txt_vett.put("regnuminiz",new MyTextField(pnl_vett.get("regnuminiz"), 10, "N010", null));					
				btn_vett.put("btn_reginiz", new MyButton(pnl_vett.get("pnl_reginiz"), 0, 0, null, null, "Lista", 0));
			}
			{
				pnl_vett.put("pnl_regfine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,0,0), null));
				pnl_vett.put("regdatefine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));										
				lbl_vett.put("regdatefine", new MyLabel(pnl_vett.get("regdatefine"), 1, 20, "Alla data", null, null));			
				txt_vett.put("regdatefine",new MyTextField(pnl_vett.get("regdatefine"), 10, "date", null));
				pnl_vett.put("regnumfine", new MyPanel(pnl_vett.get("pnl_regfine"), new FlowLayout(FlowLayout.LEFT,5,5), null));										
				lbl_vett.put("regnumfine", new MyLabel(pnl_vett.get("regnumfine"), 1, 8, "Numero", 4, null));			
				txt_vett.put("regnumfine",new MyTextField(pnl_vett.get("regnumfine"), 10, "N010", null));										
				btn_vett.put("btn_regfine", new MyButton(pnl_vett.get("pnl_regfine"), 0, 0, null, null, "Lista", 0));
			}											
			{															
				pnl_vett.put("dtcompetenza_iniz", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));										
				lbl_vett.put("dtcompetenza_iniz", new MyLabel(pnl_vett.get("dtcompetenza_iniz"), 1, 20, "Dalla data competenza", null, null));			
				txt_vett.put("dtcompetenza_iniz",new MyTextField(pnl_vett.get("dtcompetenza_iniz"), 10, "date", null));							
			}
			{															
				pnl_vett.put("dtcompetenza_fine", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));										
				lbl_vett.put("dtcompetenza_fine", new MyLabel(pnl_vett.get("dtcompetenza_fine"), 1, 20, "Alla data competenza", null, null));			
				txt_vett.put("dtcompetenza_fine",new MyTextField(pnl_vett.get("dtcompetenza_fine"), 10, "date", null));							
			}
			{								
				pnl_vett.put("typeexport", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));											
				lbl_vett.put("typeexport", new MyLabel(pnl_vett.get("typeexport"), 1, 20, "Tipo di Esportazione", null, null));
				cmb_vett.put("typeexport", new MyComboBox(pnl_vett.get("typeexport"),30, TYPEEXPORT_ITEMS, false));						
			}
		}
		else if (cmb_vett.get("exparc").getSelectedIndex() == 1) {
			// Index 1 builds the customer/supplier type combo and the code range that setta_filtri
			// reads.
			pnl_vett.put("pnl_selezioni", new MyPanel(pnl_vett.get("pnl_objects"), null, "Selezioni"));
			pnl_vett.get("pnl_selezioni").setLayout(new BoxLayout(pnl_vett.get("pnl_selezioni"), BoxLayout.PAGE_AXIS));			
			pnl_vett.put("clifor_type", new MyPanel(pnl_vett.get("pnl_selezioni"), new FlowLayout(FlowLayout.CENTER,5,5), null));
			lbl_vett.put("clifor_type", new MyLabel(pnl_vett.get("clifor_type"), 1, 0, "Cliente / Fornitore", null, null));
			// Combo index 0 means no type filter, matching the test in setta_filtri.
			cmb_vett.put("clifor_type", new MyComboBox(pnl_vett.get("clifor_type"),20, GlobsBase.CLIFOR_TYPE2_ITEMS, true));
			pnl_vett.put("pnl_clifor_code", new MyPanel(pnl_vett.get("pnl_selezioni"), null, null));
			pnl_vett.get("pnl_clifor_code").setLayout(new BoxLayout(pnl_vett.get("pnl_clifor_code"), BoxLayout.PAGE_AXIS));
			{
				pnl_vett.put("clifor_code_iniz", new MyPanel(pnl_vett.get("pnl_clifor_code"), new FlowLayout(FlowLayout.LEFT,5,5), null));
				lbl_vett.put("clifor_code_iniz", new MyLabel(pnl_vett.get("clifor_code_iniz"), 1, 22, "Dal codice", null, null));
				txt_vett.put("clifor_code_iniz", new MyTextField(pnl_vett.get("clifor_code_iniz"), 10, "N007", null));
				btn_vett.put("clifor_code_iniz", new MyButton(pnl_vett.get("clifor_code_iniz"), 0, 0, null, null, "Lista soggetti", 10));				
			}
			{
				pnl_vett.put("clifor_code_fine", new MyPanel(pnl_vett.get("pnl_clifor_code"), new FlowLayout(FlowLayout.LEFT,5,5), null));
				lbl_vett.put("clifor_code_fine", new MyLabel(pnl_vett.get("clifor_code_fine"), 1, 22, "Al codice", null, null));
				txt_vett.put("clifor_code_fine", new MyTextField(pnl_vett.get("clifor_code_fine"), 10, "N007", null));						
				btn_vett.put("clifor_code_fine", new MyButton(pnl_vett.get("clifor_code_fine"), 0, 0, null, null, "Lista soggetti", 10));				
			}
		}
		// The freshly built fields get the shared focus listener and the color settings; the old
		// ones left with removeAll.
		baseform.setDatiFocus(focusListener);
		if (gc != null)
			gc.setComponents(pnl_vett.get("pnl_objects"));
	}
	
	/**
	 * Creates baseform and the archive selector, then builds the first filter set.
	 */
	@Override
	public void initialize() {

		// baseform owns the toolbar, the progress window and panel_corpo; TBListener receives its
		// toolbar clicks.
		baseform = new Pers_Form(this.context, conn, progname, this, new TBListener(), gl, false);
		// Spacing above the archive selector row.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		{
			pnl_vett.put("exparc", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT,5,5), ""));
			lbl_vett.put("exparc", new MyLabel(pnl_vett.get("exparc"), 1, 25, "Archivi da esportare", null, null));
			// The combo starts at index 0, so the journal-entry filters are built first.
			cmb_vett.put("exparc", new MyComboBox(pnl_vett.get("exparc"),30, EXPARC_ITEMS, false));
			pnl_vett.get("exparc").add(Box.createRigidArea(new Dimension(40,0)));
			// Stored under "exparc" in btn_vett, apart from the combo of the same key in cmb_vett.
			btn_vett.put("exparc", new MyButton(pnl_vett.get("exparc"), 1, 13, "toolbar\\ok_verde.png", "Elabora", "Esporta gli archivi selezionati", 10));
		}
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 50)));
		pnl_vett.put("pnl_objects", new MyPanel(baseform.panel_corpo, null, null));
		pnl_vett.get("pnl_objects").setLayout(new BoxLayout(pnl_vett.get("pnl_objects"), BoxLayout.PAGE_AXIS));
		// Fills pnl_objects for the initial archive selection.
		setPanelObjects();
	}
	
	/**
	 * Closes the form only while the toolbar's exit button is enabled. It disposes the dialog or
	 * removes the tab, finalizes the table and toolbar, disconnects conn and clears baseform.
	 */
	@Override
	public void finalize() {

		// A disabled exit button makes the whole close a no-op.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita " + gl.applic);
				
		// chiude la finestra
		if (this.context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog) this.context.getTopLevelAncestor()).dispose();
		}
		else {
			// Forms not hosted in a JDialog are tabs in Main.tabprog and are removed from there.
			Main.tabprog.remove(this.context);
		}
		
		// cancella componenti oggetto
		if (gest_table != null) 
			gest_table.finalize();
		baseform.getToolBar().finalize();
		// The connection opened by the constructor is released here.
		Globs.DB.disconnetti(conn, false);
		this.context = null;
		baseform = null;

	}
}
