/*
 * Builds a two-tab form that filters rows of titoliposstes by due date, receipt date, posting
 * state, attachment and subject, lists up to 1000 matches in a table, and prints or exports them
 * through Print_Export. The same background worker, started with its flag set, also gathers each
 * title's referenced documents and their effett rows, posts them with Gest_Cont and Gest_Eff, and
 * writes the registration date and number back onto each title. setta_filtri fills the shared
 * WHERE field, which the list loader and the print worker both read, so it has to run before
 * either query. The export object must be configured before a worker starts.
 */
package program.titoliposs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Pconti;
import program.effetti.Gest_Eff;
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
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * Holds one database connection, conn, for the whole life of the form: it is opened in the
 * constructor, shared by the lookups, the list loader and the posting code, and closed in
 * finalize. The printing worker opens its own second connection for the streamed query and closes
 * it itself.
 */
public class tit5000 extends Application {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Background job behind both printing and posting. doInBackground builds and streams the main
	 * query, writes each row as CSV, HTML or layout sections, and, when flagcontab is true,
	 * collects documents to post once the loop is over; done then hands the result code to
	 * export.end_doc on the event thread.
	 */
	class MyTask extends SwingWorker<Object, Object> {
		/**
		 * Result code returned at the end of doInBackground; it stays RET_OK unless the cancel
		 * button listener switches it to RET_CANCEL while the query is running.
		 */
		private String ret = Globs.RET_OK;
		private boolean flagcontab = false;
		private DatabaseActions tab_titposstes  = null;
		/**
		 * Separate connection used only for the streamed main query, so the lookups made on conn
		 * while rows are still being read do not share its open result set; the finally block
		 * always disconnects it.
		 */
		private Connection conn_query = null;
		private Statement st_query = null;
		private String query = Globs.DEF_STRING;
		
		/**
		 * Captured in the constructor, on the calling thread, so the layout sections read later
		 * belong to the layout selected when the job was created.
		 */
		private String coordi_code;
		private String coordi_appl;

		/**
		 * One entry per referenced document of every processed title, filled in the row loop and
		 * posted in a single call to incpag_doc after the loop; it stays null when nothing is
		 * collected.
		 */
		private ArrayList<MyHashMap> vett_docs;
		private DatabaseActions tab_rif;
		private DatabaseActions tab_eff;
		private Gest_Cont gestcon;
		private Gest_Eff gesteff;

		private MyHashMap FF_VALUES;
		private MyHashMap CT_VALUES;
		/**
		 * Per-row values (row progressive, title number text) read by setta_dati for body
		 * sections; cleared at the start of every loop iteration so nothing leaks from the
		 * previous row.
		 */
		private MyHashMap CC_VALUES;
		/**
		 * Holds CR_RIFDESC, overwritten for each reference line by stampa_riferimenti just before
		 * the reference section is written.
		 */
		private MyHashMap CR_VALUES;
		/**
		 * Running footer values: a row counter and the sum of titoliposstes_importo. In receipt
		 * mode it is cleared after each footer, so totals restart for every subject; otherwise
		 * they add up over the whole run.
		 */
		private MyHashMap CF_VALUES;
		
		/**
		 * Runs on the thread that creates it, before execute, so the progress bar is reset to an
		 * indeterminate 0..100 range before the background work begins.
		 */
		public MyTask(boolean flagcontab) {
			coordi_code = baseform.getToolBar().coordi_code;
			coordi_appl = gl.applic;
			vett_docs = null;
			tab_rif = null;
			tab_eff = null;
			gestcon = null;
			gesteff = null;
			FF_VALUES = new MyHashMap();
			CT_VALUES = new MyHashMap();
			CC_VALUES = new MyHashMap();
			CR_VALUES = new MyHashMap();
			CF_VALUES = new MyHashMap();
			this.flagcontab = flagcontab;
			
			baseform.progress.init(0, 100, 0, true);
		}
		@Override
		protected String doInBackground() {
			try {
				// The year check runs only when posting. Given a management year Y, a registration
				// in year Y+1 passes once the paramazi_blocannocont rule allows it, while Y+2 or
				// later is always refused; when paramazi_blocannocont is 1 the user can confirm,
				// when it is 2 a different year is refused outright.
				if (flagcontab && !Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
					if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = Globs.optbox(context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION) {
							txt_vett.get("regcon_date").requestFocusInWindow();
							return Globs.RET_CANCEL;
						}
					} else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
						txt_vett.get("regcon_date").requestFocusInWindow();
						Globs.mexbox(context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
						return Globs.RET_CANCEL;
					}
					
					// Reached only when the registration year differs from the management year and
					// the company parameter did not stop the job; the years are compared as
					// integers so only years after the next one are blocked here.
					int annoreg = Globs.chartoint(Globs.getCampoData(1, txt_vett.get("regcon_date").getDateDB()));
					int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
					if (annoreg > annoges+1) {
						Globs.mexbox(context, "Attenzione", "Non è consentita la registrazione di operazioni nell'anno specificato! (" + String.valueOf(annoreg) + ")" + 
								"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", JOptionPane.OK_OPTION);
						return Globs.RET_CANCEL;
					}
				}

				// Rebuilds WHERE from the current filter fields; the returned partial filter
				// string is not needed here.
				setta_filtri(null);

				// When not all rows are to be processed, the selection replaces the filter clause
				// just built. With ids 5 and 9 the string becomes " @AND (titoliposstes_id = 5)
				// @AND (titoliposstes_id = 9))", then every @AND turns into OR, the first OR into
				// "@AND (", and finally that @AND into WHERE: " WHERE ( (titoliposstes_id = 5) OR
				// (titoliposstes_id = 9))".
				if (! chk_vett.get("allselect").isSelected() ) {
					String tmp_where = Globs.DEF_STRING;
					int rowsel[] = table.getSelectedRows();
					for (int x=0; x < rowsel.length; x++) {
						MyHashMap row = table_model.VETT.get(rowsel[x]);
						if (row != null) 
							tmp_where += " @AND (" + "titoliposstes_id" + " = " + row.getString("titoliposstes_id") + ")";
					}
					// Nothing selected, or only rows the model could not return, means there is
					// nothing to print or post.
					if (tmp_where.isEmpty())
						return Globs.RET_NODATA;
					
					tmp_where = tmp_where.concat(")");
					tmp_where = tmp_where.replaceAll("@AND", "OR");
					tmp_where = tmp_where.replaceFirst("OR", "@AND (");
					WHERE = tmp_where;
					WHERE = WHERE.replaceFirst("@AND", "WHERE");
					WHERE = WHERE.replaceAll("@AND", "AND");
				}			
				
				// The "*" column, the empty join and group-by and the order chosen in printorder
				// are passed to Coordi.getQuery together with WHERE; the loop below reads
				// totcount, titoliposstes_* and clifor_* columns by name, so the query built here
				// has to return them.
				ArrayList<String> fixcols = new ArrayList<String>();
				fixcols.add("*");
				String join_agg = Globs.DEF_STRING;
				String orderby = getOrderByCol();
				String groupby = Globs.DEF_STRING;

				query = Coordi.getQuery(null, baseform.getToolBar().coordi_code, gl.applic, "titoliposstes", fixcols, join_agg, WHERE, groupby, orderby);
				System.out.println(query);
				
				//===========================================================
				
				setMessage(1, "Esecuzione Query...");
				
				conn_query = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
				if (conn_query == null) {
					Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
					return Globs.RET_ERROR;
				}
				
				// A forward-only, read-only statement with Integer.MIN_VALUE as fetch size is what
				// the MySQL driver takes as a request to stream rows one at a time; that is why
				// the loop below only ever moves forward with next().
				st_query = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				st_query.setFetchSize(Integer.MIN_VALUE);
				
				// elimina tutti gli action listener dal pulsante di stop
				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
					baseform.progress.btn_annulla.removeActionListener(act);

				// aggiunge il nuovo action listener
				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
					// Repeated clicks after a cancellation are ignored; after confirmation the
					// listener removes itself, raises the cancel flag checked by the row loop and
					// cancels the running statement so executeQuery stops waiting.
					public void actionPerformed(ActionEvent e) {
						if (baseform.progress.isCancel())
							return;

						Object[] opt = {"    Si    ", "    No    "};
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
						if (retmsg != JOptionPane.YES_OPTION)
							return;

						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try {
							st_query.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}
					}
				});

				// esecuzione della query in un thread separato
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							export.rs_dati = st_query.executeQuery(query);
						}
						catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}
					}
				});
				t.start();
				t.join();
				// annullamento della query
				if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
				if (export.rs_dati == null) return Globs.RET_NODATA;
				// This first next() positions on the first row, which the loop reads before moving
				// on with next() at the bottom, so no row is skipped.
				if (!export.rs_dati.next()) return Globs.RET_NODATA;

				//===========================================================

				ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
				ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
				ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
				ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
				ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
				
				setta_dati(coordi_ff);
				export.scrivi_fissi();
				
				// totcount comes from the first row and sizes the progress bar; the percentage
				// below is computed as cur_row*100/tot_row in integer arithmetic, so row 3 of 8
				// shows 37 %.
				export.tot_row = export.rs_dati.getInt("totcount");
				baseform.progress.init(0, export.tot_row, 0, false);
				
				ResultSetMetaData rsmd = export.rs_dati.getMetaData();
				
				// Posting falls back to the current date when the registration date field is
				// empty.
				String regdate = txt_vett.get("regcon_date").getDateDB();
				if (Globs.checkNullEmptyDate(regdate)) regdate = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);

				boolean check_write = false;
				boolean printricev=false;
				// The PRINTRICEV launch parameter switches printing to one block per subject with
				// its own header, footer and page; a missing parameter leaves it off.
				String par=Gest_Lancio.getTmpFixValue(gl.confapp, "PRINTRICEV",Gest_Lancio.PAR_VALUE);
				if (par!=null) printricev=Globs.chartobool(par);
				
				boolean change_sogg=false;
				int save_sogg=Globs.DEF_INT;
				int progtit=0;

				// Each pass checks the cancel flag first, so a stop request takes effect before
				// the next row is written.
				while (!export.rs_dati.isAfterLast()) {
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

					CC_VALUES.clear();

					export.cur_row++;
					baseform.progress.setval(export.cur_row);
					setMessage(2, String.valueOf((export.cur_row*100)/export.tot_row) + " %");
					setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);
					
					if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
						//------------------------------------------------------------------------------------------------------------------//
						// esportazione csv
						check_write = true;
						//------------------------------------------------------------------------------------------------------------------//
						
						// se è la prima riga scrive intestazione colonne se l'opzione è abilitata
						if (export.cur_row == 1 && export.expcolcsv) {
							// Columns are written from 1 up to count-1, so the last result column
							// is left out of both header and data, and the separator goes only
							// between written columns: with four result columns the header reads
							// name1, sep, name2, sep, name3.
							for (int x=1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x)); 
								if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						
						// esportazione dati
						for (int x=1; x < rsmd.getColumnCount(); x++) {
							// Null values leave an empty field between separators, keeping every
							// line the same width as the header.
							if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
							if (x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
						}
						
						// va a capo
						export.linetext.newLine();
						export.linetext.flush();
					} else
						
					if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
						//------------------------------------------------------------------------------------------------------------------//
						// esportazione html
						check_write = true;
						//------------------------------------------------------------------------------------------------------------------//

						// se è la prima riga scrive intestazioni colonne
						if (export.cur_row == 1) {
							// The header row is added only once, on the first data row, and each
							// line is flushed right after it is appended.
							export.linehtml.append("<tr>\n");
							for (int x=1; x < rsmd.getColumnCount(); x++) {
								if (rsmd.getColumnName(x) != null)
									export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						// esportazione dati
						export.linehtml.append("<tr>\n");
						for (int x=1; x < rsmd.getColumnCount(); x++) {
							if (export.rs_dati.getString(x) != null)
								export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
							else
								export.linehtml.append("<td></td>\n");
						}
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
					} 
					else {
						// stampa
						
						progtit++;		
						CC_VALUES.put("CC_RIGACORPOPROG", progtit);
						CC_VALUES.put("CC_ESTREMITIT", "");
						if (!export.rs_dati.getString("titoliposstes_numserial").isEmpty())
							CC_VALUES.put("CC_ESTREMITIT", "Titolo num. " + export.rs_dati.getString("titoliposstes_numserial"));
						
						// vett_rif starts null for every row; it is filled here only when posting,
						// otherwise stampa_riferimenti loads it on its own if reference printing
						// is on.
						ArrayList<MyHashMap> vett_rif = null;
						// The titles are gathered for the accounting with either print, the receipt included.
						if (flagcontab) {
							if (vett_docs == null) vett_docs = new ArrayList<MyHashMap>();
							
							// Both the reference loader and the effett lookups use the form
							// connection conn, not conn_query, because conn_query still holds the
							// streaming result set.
							if (tab_rif == null) tab_rif = new DatabaseActions(context, conn, "titolipossrif", progname, false, false, false);
							
							if (vett_rif == null) vett_rif = DatabaseActions.getArrayListFromRS(tab_rif.selectQuery("SELECT * FROM titolipossrif WHERE titolipossrif_id = " + export.rs_dati.getInt("titoliposstes_id")), null, false);
							
							if (vett_rif != null && !vett_rif.isEmpty()) {
								for (int y=0; y < vett_rif.size(); y++) {
									//-------------------------------------------------------------------
									
									MyHashMap row = new MyHashMap();
									row.put("movcon_doccode", vett_rif.get(y).getString("titolipossrif_rifdoccode"));
									row.put("movcon_docdate", vett_rif.get(y).getString("titolipossrif_rifdocdate"));
									row.put("movcon_docnum", vett_rif.get(y).getInt("titolipossrif_rifdocnum"));
									row.put("movcon_docgroup", vett_rif.get(y).getString("titolipossrif_rifdocgroup"));

									row.put("movcon_rifdoccode", vett_rif.get(y).getString("titolipossrif_rifdoccode"));
									row.put("movcon_rifdocdate", vett_rif.get(y).getString("titolipossrif_rifdocdate"));
									row.put("movcon_rifdocnum", vett_rif.get(y).getInt("titolipossrif_rifdocnum"));
									row.put("movcon_rifdocgroup", vett_rif.get(y).getString("titolipossrif_rifdocgroup"));

									row.put("movcon_mastro", export.rs_dati.getInt("clifor_mastro"));
									row.put("movcon_conto", export.rs_dati.getInt("clifor_conto"));
									row.put("movcon_sottoconto", export.rs_dati.getInt("titoliposstes_cliforcode"));
									row.put("movcon_descsottoconto", export.rs_dati.getString("clifor_ragsoc"));
									
									row.put("movcon_tipoconto", export.rs_dati.getInt("titoliposstes_clifortype"));
									row.put("movcon_importo", vett_rif.get(y).getDouble("titolipossrif_importodoc"));
									row.put("movcon_noteriga", Globs.DEF_STRING);
									row.put("incpag_abbuono", vett_rif.get(y).getBoolean("titolipossrif_abbuono"));
									row.put("incpag_saldo", vett_rif.get(y).getDouble("titolipossrif_importoinc"));
									
									// The main query text is not read again after execution, so
									// the query field is reused for this parameterised lookup of
									// the effett rows tied to the referenced document and subject.
									query = "SELECT * FROM effett" + 
											  " WHERE effett_rifdoccode = ? AND " +
														  "effett_rifdocdate = ? AND " +
														  "effett_rifdocnum = ? AND " +
														  "effett_rifdocgroup = ? AND " +
														  "effett_type = ? AND " +
														  "effett_cliforcode = ?";
									
									ArrayList<MyHashMap> vett_effett = null;
									PreparedStatement ps_eff = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
									try {
										ps_eff.setString(1, vett_rif.get(y).getString("titolipossrif_rifdoccode"));
										// The date goes in through getDateDB so it matches the
										// stored effett_rifdocdate format, while getString is used
										// for the movcon_ fields above.
										ps_eff.setString(2, vett_rif.get(y).getDateDB("titolipossrif_rifdocdate"));
										ps_eff.setObject(3, vett_rif.get(y).getInt("titolipossrif_rifdocnum"));
										ps_eff.setString(4, vett_rif.get(y).getString("titolipossrif_rifdocgroup"));
										ps_eff.setObject(5, export.rs_dati.getInt("titoliposstes_clifortype"));
										ps_eff.setObject(6, export.rs_dati.getInt("titoliposstes_cliforcode"));
										vett_effett = DatabaseActions.getArrayListFromRS(ps_eff.executeQuery(), null, false);
									} finally {
										ps_eff.close();
									}
									// Every effett found is flagged with effett_incpagsel true so
									// the later incpag_effett call treats it as chosen for
									// collection; documents without effett rows carry no
									// vett_effett key.
									if (vett_effett != null && !vett_effett.isEmpty()) {
										// seleziona gli effetti del documento per l'incasso
										for (int i=0; i < vett_effett.size(); i++)
											vett_effett.get(i).put("effett_incpagsel", true);
										
										row.put("vett_effett", vett_effett);
									}
									
									// The title id travels with each document so that, after
									// posting, the matching titoliposstes row can receive the
									// registration date and number.
									row.put("titoliposstes_id", export.rs_dati.getInt("titoliposstes_id"));
									vett_docs.add(row);

									//-------------------------------------------------------------------
								}
							}
						}							
							
						if (printricev) {
							change_sogg=false;
							
							// On the first row the subject is remembered and the header section
							// written, so the first group has a header without a preceding footer.
							if (export.cur_row == 1) {
								save_sogg=export.rs_dati.getInt("titoliposstes_cliforcode");
								
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
							}
							
							// A change of subject closes the previous group: the footer is written
							// with the running CF values, which are then cleared, a new page
							// starts and the header is written again for the new subject.
							if (save_sogg!=export.rs_dati.getInt("titoliposstes_cliforcode")) {
								change_sogg = true;
								save_sogg=export.rs_dati.getInt("titoliposstes_cliforcode");
							}
							
							if (change_sogg) {
								progtit=1;
								CC_VALUES.put("CC_RIGACORPOPROG", progtit);
								if (coordi_cf != null) {
									setta_dati(coordi_cf);
									export.scrivi_ciclici(coordi_cf);
									CF_VALUES.clear();
								}
								export.add_page(true);
								
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								
							}
							
							
							// check_write becomes true in print mode only when a body section
							// exists; without one the job ends with RET_NODATA and no posting
							// happens.
							if (coordi_cc != null) {
								check_write = true; 
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}

							// gestione estremi documento di riferimento
							stampa_riferimenti(vett_rif, coordi_cr);
						} else 
						{
							if (coordi_cc != null) {
								check_write = true; 
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}

							// gestione estremi documento di riferimento
							stampa_riferimenti(vett_rif, coordi_cr);
						}
						
						
						// The counter and amount are added after the row's sections are written,
						// so a footer written for a subject change only counts rows of the
						// previous subject.
						CF_VALUES.put("CF_RIGACORPOPROG", CF_VALUES.getDouble("CF_RIGACORPOPROG")+1);
						CF_VALUES.put("CF_TOTIMPASS", CF_VALUES.getDouble("CF_TOTIMPASS")+export.rs_dati.getDouble("titoliposstes_importo"));
						
					}
					export.rs_dati.next();
				}

				// A run that wrote nothing returns before the final footer, the last fixed parts
				// and the posting step.
				if (!check_write) // nessun dato scritto
					return Globs.RET_NODATA;

				if (coordi_cf != null) {
					setta_dati(coordi_cf);
					export.scrivi_ciclici(coordi_cf);
				}
				// lastpage is raised before the second scrivi_fissi so the fixed parts written now
				// belong to the closing page.
				export.lastpage = true;				
				export.scrivi_fissi(); // scrive intestazioni del foglio
				
				// Posting happens once for all collected documents; the subject type of the first
				// document stands for the whole batch, and the counterpart account is the one
				// typed or filled from the causale on the form.
				if (flagcontab && vett_docs !=null && !vett_docs.isEmpty()) {
					gestcon = new Gest_Cont(conn, context, gl, null);

					boolean err = gestcon.incpag_doc(vett_docs,
							regdate, Globs.DEF_STRING, txt_vett.get("causcon_code").getText(),
							vett_docs.get(0).getInt("movcon_tipoconto"),
							Globs.DEF_DOUBLE,
							txt_vett.get("clifor_contrpar_mm").getInt(),
							txt_vett.get("clifor_contrpar_cc").getInt(),
							txt_vett.get("clifor_contrpar_ss").getInt(), false);
					
					// Only when incpag_doc returns true are the effett rows settled and the titles
					// updated; each document's effett list, collected amount and rounding flag go
					// to its own Gest_Eff call.
					if (err) {
						// scorre il vettore dei documenti e richiama incpag_effett con gli effetti di ogni documento (vett_effett),
						// quindi aggiorna titoliposstes con gli estremi della registrazione contabile (regcon)
						
						for (int x=0; x < vett_docs.size(); x++) {
							gesteff = new Gest_Eff(conn, context, progname);
							err = gesteff.incpag_effett((ArrayList<MyHashMap>) vett_docs.get(x).get("vett_effett"), regdate, txt_vett.get("causcon_code").getText(),
									vett_docs.get(x).getInt("movcon_tipoconto"), vett_docs.get(x).getDouble("incpag_saldo"), vett_docs.get(x).getBoolean("incpag_abbuono"));
							
							// All titles get the date and number of the same registration held in
							// gestcon.tab_regcon; one DatabaseActions instance serves every title
							// because each pass overwrites the same value and where keys.
							if (gestcon.tab_regcon != null && !Globs.checkNullEmptyDate(gestcon.tab_regcon.values.getDateDB("regcon_date"))) {
								if (tab_titposstes == null)
									tab_titposstes = new DatabaseActions(context, conn, "titoliposstes", progname, false, false, false);
								
								tab_titposstes.values.put("titoliposstes_dtcontab", gestcon.tab_regcon.values.getDateDB("regcon_date"));
								tab_titposstes.values.put("titoliposstes_numcontab", gestcon.tab_regcon.values.getInt("regcon_num"));
								tab_titposstes.where.put("titoliposstes_id", vett_docs.get(x).getInt("titoliposstes_id"));
								err = tab_titposstes.update(); 
							}
						}
					}
						
				}
			} 
			catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_ERROR;
			}
			catch (InterruptedException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_CANCEL;
			}
			catch (IOException e) {
				Globs.gest_errore(context, e, true, false);
				return Globs.RET_CANCEL;
			}
			finally {
				try {
					if (export.rs_dati != null) export.rs_dati.close();
					if (st_query != null) st_query.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				Globs.DB.disconnetti(conn_query, false);
			}
			return ret;
		}

		/**
		 * Writes one reference section per referenced document, only when the printrifdoc box is
		 * ticked; if vett_rif arrives null it is loaded from titolipossrif for the current title,
		 * and an empty list writes nothing.
		 */
		private void stampa_riferimenti(ArrayList<MyHashMap> vett_rif, ResultSet coordi_cr) {
			if (! chk_vett.get("printrifdoc").isSelected())
				return;
						
			try {
				if (tab_rif == null) tab_rif = new DatabaseActions(context, conn, "titolipossrif", progname, false, false, false);
				if (vett_rif == null) vett_rif = DatabaseActions.getArrayListFromRS(tab_rif.selectQuery("SELECT * FROM titolipossrif WHERE titolipossrif_id = " + export.rs_dati.getInt("titoliposstes_id")), null, false);
				if (vett_rif == null || vett_rif.isEmpty()) return;

				for (int y=0; y < vett_rif.size(); y++) {
					// Builds the line as "- " plus the document description from Globs.getDocDesc,
					// then " - Importo: " and the collected amount rounded to Main.gv.decconto
					// decimals and formatted with the ###,##0.00 pattern; without a reference
					// section the text is built but not written.
					CR_VALUES.put("CR_RIFDESC", "- " + Globs.getDocDesc(vett_rif.get(y).getString("titolipossrif_rifdoccode")
							, vett_rif.get(y).getDateDB("titolipossrif_rifdocdate")
							, vett_rif.get(y).getInt("titolipossrif_rifdocnum")
							, vett_rif.get(y).getString("titolipossrif_rifdocgroup")
							, vett_rif.get(y).getInt("titolipossrif_cliforcode")
							) + " - Importo: " + Globs.convDouble(Globs.DoubleRound(vett_rif.get(y).getDouble("titolipossrif_importoinc"), Main.gv.decconto.intValue()), "###,##0.00", true));
					
					if (coordi_cr != null) {
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
				}
			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			}
		}
		
		/**
		 * Runs on the event thread after the background work; the progress bar is closed first,
		 * then export.end_doc receives the returned code, or RET_ERROR for a failure and
		 * RET_CANCEL for a cancelled or interrupted job.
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
		 * Copies values for one layout section into the export maps. The section is rewound with
		 * first() so the same result set can be replayed for every row. Entries with coordi_object
		 * outside 1..2 are skipped; object 2 takes a form field or a key from CC, CR or CF in that
		 * order, while object 1 takes the column named by coordi_param from the current data row,
		 * converted by ConvColumn. coordi_type 1 goes to vettdf, any other type to vettdc.
		 */
		public void setta_dati(ResultSet rs_coordi) {
			if (rs_coordi == null) return;
			try {
				String param = Globs.DEF_STRING;
				String valore = Globs.DEF_STRING;
				
				rs_coordi.first();
				while (!rs_coordi.isAfterLast()) {
					param = Globs.DEF_STRING;
					valore = Globs.DEF_STRING;
					
					if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2) {
						rs_coordi.next();			
						continue;
					}

					param = rs_coordi.getString("coordi_param");
					
					if (rs_coordi.getInt("coordi_object") == 2) {

						// Empty receipt-date and subject bounds print as "Dall'inizio" and "Alla
						// fine", while the due-date fields are copied as typed; subject bounds use
						// the description labels, not the codes.
						if (param.equalsIgnoreCase("FF_DTESIGIBINIZ")) valore = txt_vett.get("dtesigibiniz").getText();
						else if (param.equalsIgnoreCase("FF_DTESIGIBFINE")) valore = txt_vett.get("dtesigibfine").getText();
						else if (param.equalsIgnoreCase("FF_DTINSERTINIZ")) { valore = txt_vett.get("dtinsertiniz").getText(); if (valore.isEmpty()) valore = "Dall'inizio"; }
						else if (param.equalsIgnoreCase("FF_DTINSERTFINE")) { valore = txt_vett.get("dtinsertfine").getText(); if (valore.isEmpty()) valore = "Alla fine"; }
						else if (param.equalsIgnoreCase("FF_CLIFORINIZ")) { valore = lbl_vett.get("clifor_iniz").getText(); if (valore.isEmpty()) valore = "Dall'inizio"; }
						else if (param.equalsIgnoreCase("FF_CLIFORFINE")) { valore = lbl_vett.get("clifor_fine").getText(); if (valore.isEmpty()) valore = "Alla fine"; }

						else if (CC_VALUES.containsKey(param)) valore = String.valueOf(CC_VALUES.get(param));
						else if (CR_VALUES.containsKey(param)) valore = String.valueOf(CR_VALUES.get(param));
						else if (CF_VALUES.containsKey(param)) valore = String.valueOf(CF_VALUES.get(param));
						
					} else {
						// valorizzazione parametri in base alla query
						valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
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
		 * Modes 0 to 2 set the three message slots of the progress panel, mode 3 closes it; any
		 * other mode does nothing.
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

	/**
	 * Program code passed to DatabaseActions, the toolbar and lookup lists to identify this
	 * screen.
	 */
	private String progname = "tit5000";

	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();

	/**
	 * Filter clause shared by setta_filtri, the list loader and the print worker; it starts null
	 * and is rebuilt by every setta_filtri call, and the print worker may overwrite it with a list
	 * of selected ids.
	 */
	private String WHERE = null;
	/**
	 * WHERE used for the last automatic list load; when the list tab is shown again with the same
	 * filters the table is not reloaded.
	 */
	private String OLD_WHERE = "";
	private String DESC_CLIFOR = "Soggetto";
	/**
	 * Guards settaText so the causale is looked up again only when its code actually changes.
	 */
	private String CAUSCON_CODE = ""; // memorizza la causale contabile per la quale sono stati impostate le contropartite
	/**
	 * Set by the focus listener; only when it is the causale field does settaText refill the
	 * counterpart account from the causale.
	 */
	private MyTextField obj_lostfocus = null; // oggetto che ha perso il focus per ultimo

	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;

	private MyButton btn_funzdoc = null;
	private JPopupMenu popup_funzdoc = null;
	private JMenuItem popup_funzdoc_gestit = null;
	private JMenuItem popup_funzdoc_gespag = null;
	
	/**
	 * Positions in these arrays are the combo indexes read by getOrderByCol and setta_filtri, so
	 * reordering items changes the queries.
	 */
	private String [] ORDERBY_ITEMS =  {"Data Esigibilità", "Data registrazione", "Codice soggetto"};
	private String [] TITCONTAB_ITEMS =  {"Tutti i titoli", "Non contabilizzati", "Contabilizzati"};
	private String [] TITALLEG_ITEMS =  {"Tutti i titoli", "Solo con Allegato", "Solo senza Allegato"};
	
	public Lis_Form baseform = null;
	private Print_Export export = null;

	//---------------------------------------------------------------------------------------------------------------------------------------//
	public void setAllDocs(boolean state) {
		this.chk_vett.get("allselect").setSelected(state);
		this.table.setEnabled(!state);
		if (this.table.getRowCount() <= 0) return;
		
		if (state) {
			this.table.setRowSelectionInterval(0, table.getRowCount()-1);
			this.btn_funzdoc.setEnabled(false);
		} else {
			this.table.setRowSelectionInterval(0,0);
			this.btn_funzdoc.setEnabled(true);
		}
	}
	//---------------------------------------------------------------------------------------------------------------------------------------//	
	public tit5000(Gest_Lancio gl, String args) {
		
		this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (this.conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		this.gc = new Gest_Color(this.gl.applic);
		
		initialize();
		
		this.gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	
	//=====================================================================================================================================//
	@Override
	public void settaPredef() {
		// imposta il primo giorno dell'anno di gestione come data di inizio filtro e la data odierna come data fine filtro
		String dateiniz = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String datefine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		if (this.txt_vett.get("dtesigibiniz").isVisible()) this.txt_vett.get("dtesigibiniz").setMyText(dateiniz);
		if (this.txt_vett.get("dtesigibfine").isVisible()) this.txt_vett.get("dtesigibfine").setMyText(datefine);
		if (txt_vett.get("regcon_date").isVisible()) txt_vett.get("regcon_date").setMyText(datefine);

		// compila il campo causale con quella specificata in aziconf se non è vuoto
		if (Globs.AZICONF != null) {
			if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI) {
				if (!Globs.AZICONF.getString("aziconf_caustitposs").isEmpty())
					txt_vett.get("causcon_code").setMyText(Globs.AZICONF.getString("aziconf_caustitposs"));				
			} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {
				if (!Globs.AZICONF.getString("aziconf_causpag").isEmpty())
					txt_vett.get("causcon_code").setMyText(Globs.AZICONF.getString("aziconf_causpag"));
			}
			
			this.obj_lostfocus = txt_vett.get("causcon_code");
		}
		
		settacampi(Globs.MODE_NOPRINT, true);

		this.gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);		
		settaText(null);
	}

	/**
	 * Maps the printorder index to the ORDER BY list shared by the list query and the print query;
	 * an index outside 0..2 returns an empty string.
	 */
	public String getOrderByCol() {
		String col = Globs.DEF_STRING;
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) col = "titoliposstes_dtesigib ASC," + 
																	  "titoliposstes_dtinsert ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) col = "titoliposstes_dtinsert ASC," + 
																	  	"titoliposstes_dtesigib ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2) col = "titoliposstes_cliforcode ASC," +
																	  	"titoliposstes_dtesigib ASC," + 
																	  	"titoliposstes_dtinsert ASC";
		return col;
	}
	
	//=====================================================================================================================================//	
	@Override
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : this.lbl_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);

		for (Map.Entry<String, MyTextField> entry : this.txt_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);

		for (Map.Entry<String, MyButton> entry : this.btn_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);

		for (Map.Entry<String, MyComboBox> entry : this.cmb_vett.entrySet())
			entry.getValue().setEnabled(this.baseform.stato_dati);

		this.gl.setKeysData(Gest_Lancio.OPT_STATE, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
	}

	//=====================================================================================================================================//
	@Override
	public void settaText(Component comp) {
		ResultSet causcon = null;
		try {
			if (comp == null || (comp.equals(this.txt_vett.get("clifor_iniz")) && this.txt_vett.get("clifor_iniz").isTextChanged()))
				Clifor.findrecord_obj(conn, this.cmb_vett.get("clifor_type").getSelectedIndex(), this.txt_vett.get("clifor_iniz"), this.lbl_vett.get("clifor_iniz"), Globs.STR_CAMPOINIZ);

			if (comp == null || (comp.equals(this.txt_vett.get("clifor_fine")) && this.txt_vett.get("clifor_fine").isTextChanged()))
				Clifor.findrecord_obj(conn, this.cmb_vett.get("clifor_type").getSelectedIndex(), this.txt_vett.get("clifor_fine"), this.lbl_vett.get("clifor_fine"), Globs.STR_CAMPOFINE);
			
			if (comp == null || (comp.equals(this.txt_vett.get("causcon_code")) && this.txt_vett.get("causcon_code").isTextChanged())) {
				
				this.lbl_vett.get("clifor_contrpar_ss").setText(Globs.DEF_STRING);
				
				if (!this.txt_vett.get("causcon_code").getText().isEmpty()) {
					if (this.CAUSCON_CODE.isEmpty() || !this.CAUSCON_CODE.equalsIgnoreCase(this.txt_vett.get("causcon_code").getText())) {
						this.CAUSCON_CODE = this.txt_vett.get("causcon_code").getText();
						this.lbl_vett.get("causcon_code").setText(Globs.STR_NODATA);
						causcon = Causcon.findrecord(conn, this.txt_vett.get("causcon_code").getText());
						if (causcon != null) {
							this.lbl_vett.get("causcon_code").setText(causcon.getString("causcon_descript"));

							// se c'è stato un lostfocus sull'oggetto della causale imposta automaticamente le contropartite
							if (obj_lostfocus != null && obj_lostfocus == this.txt_vett.get("causcon_code")) {
								this.txt_vett.get("clifor_contrpar_mm").setText(Globs.DEF_STRING);
								this.txt_vett.get("clifor_contrpar_cc").setText(Globs.DEF_STRING);
								this.txt_vett.get("clifor_contrpar_ss").setText(Globs.DEF_STRING);
								this.lbl_vett.get("clifor_contrpar_ss").setText(Globs.DEF_STRING);

								Integer contrpar_mm = causcon.getInt("causcon_contrdare_mm");
								Integer contrpar_cc = causcon.getInt("causcon_contrdare_cc");
								Integer contrpar_ss = causcon.getInt("causcon_contrdare_ss");
								
								if (this.cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR) {
									contrpar_mm = causcon.getInt("causcon_contravere_mm");
									contrpar_cc = causcon.getInt("causcon_contravere_cc");
									contrpar_ss = causcon.getInt("causcon_contravere_ss");
								}
								
								if (!contrpar_mm.equals(0) && !contrpar_cc.equals(0) && !contrpar_ss.equals(0)) {
									// The counterpart account is shown only if the plan of
									// accounts has it; otherwise the fields stay cleared and the
									// label shows Globs.STR_NODATA.
									MyHashMap tmp_pconti = DatabaseActions.getMyHashMapFromRS(Pconti.findrecord(conn, contrpar_mm, contrpar_cc, contrpar_ss, null));
									this.lbl_vett.get("clifor_contrpar_ss").setText(Globs.STR_NODATA);
									if (tmp_pconti != null) {
										this.txt_vett.get("clifor_contrpar_mm").setText(tmp_pconti.getString("pconti_mastro"));
										this.txt_vett.get("clifor_contrpar_cc").setText(tmp_pconti.getString("pconti_conto"));
										this.txt_vett.get("clifor_contrpar_ss").setText(tmp_pconti.getString("pconti_sottoconto"));
										this.lbl_vett.get("clifor_contrpar_ss").setText(tmp_pconti.getString("pconti_descript"));
									}
								}
							}
						}
					}
				} else
					this.CAUSCON_CODE = Globs.DEF_STRING;
				
				// An empty causale clears the remembered code, its description and the whole
				// counterpart account, so posting cannot use a stale account.
				if (CAUSCON_CODE == null || CAUSCON_CODE.isEmpty()) {
					CAUSCON_CODE = Globs.DEF_STRING;
					this.lbl_vett.get("causcon_code").setText(Globs.DEF_STRING);
					this.txt_vett.get("clifor_contrpar_mm").setText(Globs.DEF_STRING);
					this.txt_vett.get("clifor_contrpar_cc").setText(Globs.DEF_STRING);
					this.txt_vett.get("clifor_contrpar_ss").setText(Globs.DEF_STRING);
					this.lbl_vett.get("clifor_contrpar_ss").setText(Globs.DEF_STRING);
				}
			}
			
			if (comp == null || 
					(comp.equals(this.txt_vett.get("clifor_contrpar_mm")) && this.txt_vett.get("clifor_contrpar_mm").isTextChanged()) || 
					(comp.equals(this.txt_vett.get("clifor_contrpar_cc")) && this.txt_vett.get("clifor_contrpar_cc").isTextChanged()) || 
					(comp.equals(this.txt_vett.get("clifor_contrpar_ss")) && this.txt_vett.get("clifor_contrpar_ss").isTextChanged())) {
				Pconti.findrecord_obj(conn, null, this.txt_vett.get("clifor_contrpar_mm"), this.txt_vett.get("clifor_contrpar_cc"), this.txt_vett.get("clifor_contrpar_ss"), this.lbl_vett.get("clifor_contrpar_ss"), null);
			}
			
		} catch (Exception e) {
			Globs.gest_errore(this.context, e, true, false);
		}
		finally {
			try {
				if (causcon != null) causcon.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	//=====================================================================================================================================//
	@Override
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

	//=====================================================================================================================================//
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	//=====================================================================================================================================//
	@Override
	public Boolean checkDati() {
		
		if ((!txt_vett.get("dtesigibiniz").getText().isEmpty() && !txt_vett.get("dtesigibfine").getText().isEmpty()) ||
			(!txt_vett.get("dtinsertiniz").getText().isEmpty() && !txt_vett.get("dtinsertfine").getText().isEmpty()))
			return true;
		
		Globs.mexbox(context, "Attenzione", "Valorizzare almeno un filtro tra data ricezione e data esigibilità!", JOptionPane.ERROR_MESSAGE);
		if (txt_vett.get("dtesigibiniz").getText().isEmpty()) baseform.setFocus(txt_vett.get("dtesigibiniz"));
		else if (txt_vett.get("dtesigibfine").getText().isEmpty()) baseform.setFocus(txt_vett.get("dtesigibfine"));
		else if (txt_vett.get("dtinsertiniz").getText().isEmpty()) baseform.setFocus(txt_vett.get("dtinsertiniz"));
		else if (txt_vett.get("dtinsertfine").getText().isEmpty()) baseform.setFocus(txt_vett.get("dtinsertfine"));
		
		return false;
	}

	//=====================================================================================================================================//
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = Globs.DEF_STRING;
		String ret_filters = Globs.DEF_STRING;
		String popfilter = null;
		this.WHERE = Globs.DEF_STRING;
		
		if (txt_vett.get("dtesigibiniz").isVisible() && !txt_vett.get("dtesigibiniz").getText().isEmpty()) {
			tmp_where = " @AND titoliposstes_dtesigib >= '" + txt_vett.get("dtesigibiniz").getDateDB() + "'";
			this.WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtesigibiniz")) ret_filters += tmp_where;
		}

		if (txt_vett.get("dtesigibfine").isVisible() && !txt_vett.get("dtesigibfine").getText().isEmpty()) {
			tmp_where = " @AND titoliposstes_dtesigib <= '" + txt_vett.get("dtesigibfine").getDateDB() + "'";
			this.WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtesigibfine")) ret_filters += tmp_where;
		}

		if (txt_vett.get("dtinsertiniz").isVisible() && !txt_vett.get("dtinsertiniz").getText().isEmpty()) {
			tmp_where = " @AND titoliposstes_dtinsert >= '" + txt_vett.get("dtinsertiniz").getDateDB() + "'";
			this.WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtinsertiniz")) ret_filters += tmp_where;
		}

		if (txt_vett.get("dtinsertfine").isVisible() && !txt_vett.get("dtinsertfine").getText().isEmpty()) {
			tmp_where = " @AND titoliposstes_dtinsert <= '" + txt_vett.get("dtinsertfine").getDateDB() + "'";
			this.WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("dtinsertfine")) ret_filters += tmp_where;
		}
		
		// Index 1 keeps titles whose dtcontab equals Globs.DEF_DATE, index 2 the others; only for
		// index 2 the posting date range is added, which matches the titcontab listener showing
		// those fields only for index 2.
		if (cmb_vett.get("titcontab").isVisible() && cmb_vett.get("titcontab").getSelectedIndex() > 0) {
			if (cmb_vett.get("titcontab").getSelectedIndex() == 1)
				tmp_where = " @AND titoliposstes_dtcontab = '" + Globs.DEF_DATE + "'";
			else if (cmb_vett.get("titcontab").getSelectedIndex() == 2)
				tmp_where = " @AND titoliposstes_dtcontab <> '" + Globs.DEF_DATE + "'";
				
			this.WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("titcontab")) ret_filters += tmp_where;
			
			
			if (cmb_vett.get("titcontab").getSelectedIndex() == 2) {
				if (!txt_vett.get("dtcontabiniz").getText().isEmpty()) {
					tmp_where = " @AND titoliposstes_dtcontab >= '" + txt_vett.get("dtcontabiniz").getDateDB() + "'";
					this.WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("dtcontabiniz")) ret_filters += tmp_where;
				}
	
				if (!txt_vett.get("dtcontabfine").getText().isEmpty()) {
					tmp_where = " @AND titoliposstes_dtcontab <= '" + txt_vett.get("dtcontabfine").getDateDB() + "'";
					this.WHERE += tmp_where;
					if (sel_filters != null && sel_filters.contains("dtcontabfine")) ret_filters += tmp_where;
				}
			}
		}
		
		//titalleg
		if (cmb_vett.get("titalleg").isVisible() && cmb_vett.get("titalleg").getSelectedIndex() > 0) {
			if (cmb_vett.get("titalleg").getSelectedIndex() == 1)
				tmp_where = " @AND titoliposstes_filename <> ''";
			else if (cmb_vett.get("titalleg").getSelectedIndex() == 2)
				tmp_where = " @AND titoliposstes_filename = ''";
				
			this.WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("titcontab")) ret_filters += tmp_where;
		}
		
		// Example: due dates set and type index 1 give " WHERE titoliposstes_dtesigib >= '...' AND
		// titoliposstes_dtesigib <= '...' AND titoliposstes_clifortype = 1".
		tmp_where = " @AND titoliposstes_clifortype = " + this.cmb_vett.get("clifor_type").getSelectedIndex();
		this.WHERE += tmp_where;
		if (sel_filters != null && sel_filters.contains("clifor_type")) ret_filters += tmp_where;

		if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
			tmp_where = " @AND titoliposstes_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
			this.WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_iniz")) ret_filters += tmp_where;
		}

		if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
			tmp_where = " @AND titoliposstes_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
			this.WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_fine")) ret_filters += tmp_where;
		}
		
		popfilter = this.btn_vett.get("clifor_lis").getFilterWhere("clifor_code", "titoliposstes_cliforcode", Popup_Filter.TYPECOL_INT);
		if (!Globs.checkNullEmpty(popfilter)) this.WHERE = this.WHERE.concat(popfilter);
			
		//-------------------------------------------------------------------------------------------//

		// aggiunge alla WHERE i filtri fissi del lancio, se specificati (sempre alla fine)
		if (this.gl.fixkeys != null) {
			// Launch filters are appended last, each as key, operator and quoted value, so they
			// are converted by the @AND replacement below like the others.
			for (Map.Entry<String, Object> entry : this.gl.fixkeys.entrySet()) {
				ArrayList<String []> tmp_vett = (ArrayList<String []>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++)
					this.WHERE = this.WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
			}
		}
		
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}
	
	// =====================================================================================================================================//
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
					if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI)
						MyClassLoader.execPrg(context, "ges0200", Globs.DEF_STRING, Gest_Lancio.VISMODE_DLG);
					else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR)
						MyClassLoader.execPrg(context, "ges0300", Globs.DEF_STRING, Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("causcon_code")) {
					MyClassLoader.execPrg(context, "ges2200", Globs.DEF_STRING, Gest_Lancio.VISMODE_DLG);					
				} else if (getCompFocus() == table) {
					int row = table.getSelectedRow();
					int col = table.getSelectedColumn();
					if (!table.isEnabled() || row < 0 || col < 0) return;
					// The posting-date column opens the accounting entry of the title, any other
					// column opens the title itself.
					if (col == table_model.getColIndex("titoliposstes_dtcontab"))
						popup_funzdoc_gespag.doClick();
					else
						popup_funzdoc_gestit.doClick();
				}
				getCompFocus().requestFocusInWindow();

			} else
				baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
		}
	}

	@Override
	public void settaeventi() {
		this.baseform.setDatiFocus(this.focusListener);
		
		if (this.baseform.tabbedpane != null)
			this.baseform.tabbedpane.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 1) {
						table_model.init(false);
					}
				}
			});

		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {
				int rowsel = table.getSelectedRow();
				int colsel = table.getColumnModel().getColumnIndexAtX(e.getX());
				if (!table.isEnabled() || rowsel < 0) return;

				// Only double clicks act, and only on an enabled table with a selected row, so a
				// disabled table in all-select mode ignores them.
				if (e.getClickCount() == 2) {
					if (colsel == table_model.getColIndex("titoliposstes_dtcontab"))
						popup_funzdoc_gespag.doClick();
					else
						popup_funzdoc_gestit.doClick();
					e.consume();
				}
			}
		});
		
		chk_vett.get("allselect").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setAllDocs(chk_vett.get("allselect").isSelected());
			}
		});
		
		btn_vett.get("table_aggiorna").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				table_model.init(true);
			}
		});
		
		cmb_vett.get("titcontab").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (cmb_vett.get("titcontab").getSelectedIndex() == 2) {
					lbl_vett.get("dtcontabiniz").setVisible(true);
					txt_vett.get("dtcontabiniz").setVisible(true);
					lbl_vett.get("dtcontabfine").setVisible(true);
					txt_vett.get("dtcontabfine").setVisible(true);
				} else {
					lbl_vett.get("dtcontabiniz").setVisible(false);
					txt_vett.get("dtcontabiniz").setVisible(false);
					lbl_vett.get("dtcontabfine").setVisible(false);
					txt_vett.get("dtcontabfine").setVisible(false);
				}
			}
		});

		cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {}
		});

		this.btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();
				HashMap<String,String> valoresel = null;
				ListParams lp = new ListParams("clifor");
				// The start lookup is capped by the end code when one is set, so the chosen range
				// cannot be reversed from this button.
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT))
					lp.WHERE += " @AND clifor_code <= " + txt_vett.get("clifor_fine").getInt();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex(), lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_vett.get("clifor_iniz").setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});

		this.btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();
				HashMap<String,String> valoresel = null;
				ListParams lp = new ListParams("clifor");
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT))
					lp.WHERE += " @AND clifor_code >= " + txt_vett.get("clifor_iniz").getInt();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				valoresel = Clifor.lista(conn, gl.applic, "Lista", cmb_vett.get("clifor_type").getSelectedIndex(), lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_vett.get("clifor_fine").setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		this.btn_vett.get("causcon_code").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txt_vett.get("causcon_code").requestFocusInWindow();
				HashMap<String,String> valoresel = null;
				ListParams lp = new ListParams("causcon");
				// filtra le causali senza registro IVA e non abilitate agli insoluti
				lp.WHERE = lp.WHERE.concat(" @AND causcon_codregiva = '" + Globs.DEF_STRING + "'" +
												" @AND causcon_abilinsoluti = " + 0);
				valoresel = Causcon.lista(conn, progname, "Lista", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("causcon_code").setMyText(valoresel.get("causcon_code"));
					settaText(txt_vett.get("causcon_code"));
				}
			}
		});
		
		this.btn_vett.get("clifor_contrpar_ss").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_contrpar_ss").requestFocusInWindow();
				HashMap<String,String> valoresel = null;
				ListParams lp = new ListParams("pconti");
				// Only complete accounts, with mastro, conto and sottoconto all non-zero, are
				// offered as counterpart.
				lp.WHERE = lp.WHERE.concat(" @AND pconti_mastro <> '0'" +
						" @AND pconti_conto <> '0'" +
						" @AND pconti_sottoconto <> '0'");
				valoresel = Pconti.lista(conn, gl.applic, "Lista Piano dei Conti", lp);
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_contrpar_mm").setText(valoresel.get("pconti_mastro"));
					txt_vett.get("clifor_contrpar_cc").setText(valoresel.get("pconti_conto"));
					txt_vett.get("clifor_contrpar_ss").setText(valoresel.get("pconti_sottoconto"));
					lbl_vett.get("clifor_contrpar_ss").setText(valoresel.get("pconti_descript"));
				}
			}
		});

		// Posting path: confirmation, filter check, then a registration date and a causale are
		// required before a preview export is prepared and a worker with posting enabled is
		// started.
		this.btn_vett.get("btncontab").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				Object[] opt = {"    Si    ", "    No    "};
				int retmsg = Globs.optbox(context, "Contabilizzazione Titoli", "Confermi la contabilizzazione dei titoli selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
				if (retmsg != JOptionPane.YES_OPTION)
					return;
				
				if (!checkDati()) return;
				
				if (txt_vett.get("regcon_date").getText().isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Data registrazione obbligatoria!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("regcon_date"));
					return;
				}

				if (txt_vett.get("causcon_code").getText().isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Selezionare prima una causale contabile!", JOptionPane.WARNING_MESSAGE);
					baseform.setFocus(txt_vett.get("causcon_code"));
					return;
				}

				
				// A new Print_Export is made for every run; the worker reads it through the shared
				// export field, so it must be configured before the task is created.
				export = new Print_Export(null, context, gl);
				if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, Print_Export.EXP_PREVIEW)) return;
				if (!export.settaFile()) return;
				export.print_posyabs_endpage = false;
				// execute is queued on the event thread through invokeLater, after this handler
				// returns.
				final tit5000.MyTask taskprint = new tit5000.MyTask(true);
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						taskprint.execute();
					}
				});
			}
		});
		
		Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("causcon_code"), btn_vett.get("causcon_code"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(table, btn_funzdoc, baseform.getToolBar().btntb_progext);
	}
	
	//=====================================================================================================================================//	
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {}
		@Override
		public void focusLost(FocusEvent arg0) {
			if (arg0.getSource() instanceof MyTextField) 
				obj_lostfocus = (MyTextField) arg0.getSource();
			settaText(arg0.getComponent());
		}
	}

	
	//=====================================================================================================================================//		
	private class PopupListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (!(arg0.getSource() instanceof JMenuItem))
				return;

			if (table.getSelectedRow() < 0) {
				Globs.mexbox(context, "Attenzione", "Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}

			JMenuItem menuItem = (JMenuItem) arg0.getSource();
			if (menuItem == popup_funzdoc_gestit) {

				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context, "Attenzione", "L'operazione può essere eseguita solo per un singolo titolo!",	JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				int rowsel = table.getSelectedRow();
				if (table_model.VETT == null || rowsel >= table_model.VETT.size())
					return;
				// Opens the title program filtered on the title id, passed as
				// "<PAR_FIXKEYS>=titoliposstes_id=<id>".
				MyClassLoader.execPrg(context, "tit0100", Gest_Lancio.PAR_FIXKEYS + "=" + "titoliposstes_id" + "=" + table_model.VETT.get(rowsel).getString("titoliposstes_id"), Gest_Lancio.VISMODE_DLG);
				
			} else if (menuItem == popup_funzdoc_gespag) {
				
				if (table.getSelectedRows().length > 1) {
					Globs.mexbox(context, "Attenzione", "L'operazione può essere eseguita solo per un singolo titolo!",	JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				int rowsel = table.getSelectedRow();
				if (table_model.VETT == null || rowsel >= table_model.VETT.size())
					return;
				
				// A title without a posting date has no accounting entry to open.
				if (Globs.checkNullEmptyDate(table_model.VETT.get(rowsel).getDateDB("titoliposstes_dtcontab"))) {
					Globs.mexbox(context, "Attenzione", "Titolo non contabilizzato!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// Keys are joined with "~", for example
				// "<PAR_TMPKEYS>=regcon_date=<date>~regcon_num=42", to open the accounting entry
				// recorded on the title.
				String params = Gest_Lancio.PAR_TMPKEYS + "=" + 
						"regcon_date" + "=" + table_model.VETT.get(rowsel).getDateDB("titoliposstes_dtcontab") + "~" +
				"regcon_num" + "=" + table_model.VETT.get(rowsel).getInt("titoliposstes_numcontab");
				MyClassLoader.execPrg(context, "con0000", params, Gest_Lancio.VISMODE_DLG);
			}
		}
	}
	
	//=====================================================================================================================================//
	@Override
	public Boolean stampa(String destin) {
		if (!checkDati()) return false;
		
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		export.print_posyabs_endpage = false;
		final tit5000.MyTask taskprint = new tit5000.MyTask(false);
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		return true;
	}
	
	// =====================================================================================================================================//
	class MyTableModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 1L;
		
		private MyTableInput TABLE;
		public ArrayList<MyHashMap> VETT = new ArrayList<MyHashMap>();

		/**
		 * Also builds the shared column model table_model_col and creates columns from this model,
		 * so the table must already hold its column parameters.
		 */
		public MyTableModel(MyTableInput table) {
			this.TABLE = table;
			
			if (this.TABLE != null) this.TABLE.setModel(this);
			
			table_model_col = new MyTableInputColumns();
			this.TABLE.setColumnModel(table_model_col);
			this.TABLE.createDefaultColumnsFromModel();
		}
		
		/**
		 * Refreshes WHERE first; a forced refresh always reloads, otherwise the rows are reloaded
		 * only when WHERE differs from the last automatic load, which then updates OLD_WHERE.
		 */
		public void init(boolean force_refresh) {
			this.sizeColumns();
			setta_filtri(null);

			if (force_refresh) {
				addRows();
			} else {
				if (!OLD_WHERE.equalsIgnoreCase(WHERE)) {
					OLD_WHERE = WHERE;
					addRows();
				}
			}
		}

		/**
		 * LARGCOLS must have at least as many entries as there are columns, since widths are read
		 * by column position.
		 */
		public void sizeColumns() { // imposta la larghezza delle colonne
			for (int x = 0; x < this.TABLE.getColumnModel().getColumnCount(); x++) {
				this.TABLE.getColumnModel().getColumn(x).setMinWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setWidth(this.TABLE.lp.LARGCOLS[x]);
				this.TABLE.getColumnModel().getColumn(x).setPreferredWidth(this.TABLE.lp.LARGCOLS[x]);
			}
		}

		@Override
		public int getColumnCount() {
			return this.TABLE.lp.NAME_COLS == null ? 0 : this.TABLE.lp.NAME_COLS.length;
		}

		@Override
		public int getRowCount() {
			return this.VETT == null ? 0 : this.VETT.size();
		}
		
		/**
		 * Ritorna l'indice della colonna nella tabella (vista)
		 * @param columnName nome della colonna dati
		 * @return indice della colonna
		 */
		public Integer getColIndexView(String columnName) {
			int columnIndex = -1;
			columnIndex = table_model_col.getColumnIndex(this.TABLE.getColumnModel().getColumn(getColIndex(columnName)), true);
			return columnIndex;
		}

		/**
		 * Linear search over DATA_COLS; an unknown name gives -1.
		 */
		public Integer getColIndex(String columnName) {
			int columnIndex = -1;
			for (int x=0; x < this.TABLE.lp.DATA_COLS.length; x++) {
				if (this.TABLE.lp.DATA_COLS[x].equals(columnName)) {
					columnIndex = x;
					break;
				}
			}
			return columnIndex;
		}

		public String getColName(int columnIndex) {
			String fdname = "";
			if (columnIndex >= 0 && columnIndex < this.TABLE.lp.DATA_COLS.length) 
				fdname = this.TABLE.lp.DATA_COLS[columnIndex];
			return fdname;
		}

		/**
		 * The class of a column comes from the value in the first row, so renderers see the real
		 * type only when that row has a non-null value; an empty list gives Object.
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			if (this.VETT == null) return Object.class;
			if (this.VETT.size() > 0 && this.VETT.get(0).containsKey( this.TABLE.lp.DATA_COLS[columnIndex] )) {
				if (this.VETT.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]) != null)
					return this.VETT.get(0).get(this.TABLE.lp.DATA_COLS[columnIndex]).getClass();
				else 
					return Object.class;
				
			} else return Object.class; 
		}

		@Override
		public String getColumnName(int columnIndex) {
			return this.TABLE.lp.NAME_COLS[columnIndex];
		}

		public void setSelectedCell(int row, int col, boolean focustable) {
			if (row < 0 || row >= this.TABLE.getRowCount()) return;
			if (col < 0 || col >= this.TABLE.getColumnCount()) return;
			
			if (focustable) this.TABLE.requestFocusInWindow();
			this.TABLE.setRowSelectionInterval(row, row);
			this.TABLE.setColumnSelectionInterval(col, col);
			this.TABLE.scrollRectToVisible(this.TABLE.getCellRect(row, col, false));
		}

		/**
		 * Searches case-insensitively for the literal text, starting from the row after the
		 * selection and wrapping around. With no selection the search starts at row 1 and row 0 is
		 * checked last; with five rows and row 4 selected it starts at row 0. Cell values pass
		 * through String.valueOf, so null cells become the text "null".
		 */
		public void searchText(String text) {
			if (this.TABLE.getRowCount() == 0) return;
			
			boolean trovato = false;
			
			int rowIndex = this.TABLE.getSelectedRow();
			if (rowIndex == -1 ) rowIndex = 0;
			if (rowIndex+1 < this.TABLE.getRowCount()) rowIndex++;
			else  rowIndex = 0;
	
			int findrow = rowIndex;
			int findcol = 0;
			String strtable = "";
			
			while (!trovato) {
				for (findcol=0; findcol < this.TABLE.getColumnCount(); findcol++) {
					strtable = String.valueOf(this.TABLE.getValueAt(findrow, findcol));
					if (strtable != null) {
						Pattern p = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(strtable);
						if (m.find()) { 
							trovato = true;
							break;
						}
					}
				}
				if (trovato) {
					setSelectedCell(findrow, findcol, false);
					break;
				}
					
				findrow++;
				if (findrow == this.TABLE.getRowCount()) findrow = 0;
				// Stops after one full cycle so a text found nowhere does not loop forever.
				if (findrow == rowIndex) break; // tornato alla riga di partenza senza trovare nulla
			}
		}

		public MyHashMap getRowAt(int rowIndex) {
			if (this.VETT == null || rowIndex < 0 || rowIndex >= this.VETT.size()) return null;
			return this.VETT.get(rowIndex);
		}
		
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object ret = null;
			if (this.VETT == null || this.VETT.size() == 0) return ret;

			ret = this.VETT.get(rowIndex).get(getColName(columnIndex));
			
			return ret;
		}

		/**
		 * Only rows inside VETT are written, though the update event fires either way; the table
		 * never edits cells because isCellEditable is false.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (rowIndex < this.VETT.size())
				this.VETT.get(rowIndex).put(getColName(columnIndex), aValue);
			
			super.fireTableRowsUpdated(rowIndex, rowIndex);
		}
		
		/**
		 * Loads the list on a worker: the constructor, on the calling thread, empties the rows and
		 * resets the column definitions, doInBackground runs the query and fills VETT, and done
		 * refreshes the table, the selection and the totals.
		 */
		public void addRows() {
			
			class MyTask extends SwingWorker<Object, Object> {
				private String ret = Globs.RET_OK;
				private DatabaseActions tab = null;
				private ResultSet rs = null;
				private String query = Globs.DEF_STRING;
				private ArrayList<MyHashMap> vett_nc = null;
				
				public MyTask() {
					delAllRow();
					// These definitions match the ones given to the table in initialize; both must
					// stay in step with DATA_COLS names used by the popup actions.
					TABLE.lp.LARGCOLS = new Integer[] {180, 150, 280, 180, 130, 180};
					TABLE.lp.NAME_COLS = new String []{
							"Data Ricezione",
							"Numero Titolo",
							"Soggetto",
							"Data Esigibilità",
							"Importo",
							"Contabilizzazione"
					};
					TABLE.lp.DATA_COLS = new String []{ 
							"titoliposstes_dtinsert",
							"titoliposstes_numserial",
							"clifor_ragsoc",
							"titoliposstes_dtesigib",
							"titoliposstes_importo",
							"titoliposstes_dtcontab"
					};
					fireTableStructureChanged();
					sizeColumns();
					
					baseform.progress.init(0, 100, 0, true);
				}

				@Override
				protected String doInBackground() {
					try {
						//=====================================================================================================//

						table.resetCellRendererParams();
						
						String ORDERBY = " ORDER BY " + getOrderByCol();
						String JOIN = " LEFT JOIN clifor ON " + 
									"clifor_codetype = titoliposstes_clifortype" + 
									" AND " +
									"clifor_code = titoliposstes_cliforcode";		
						
						// The count subquery repeats the same join and filter, so totcount reports
						// all matches while LIMIT 1000 caps the rows listed; with 1500 matches the
						// table shows 1000 rows.
						query = "SELECT * , " +
								"(SELECT COUNT(*) FROM titoliposstes " + JOIN + WHERE + ") AS totcount" + 
								" FROM titoliposstes" + JOIN +
								WHERE + 
								ORDERBY + " LIMIT 1000";

						System.out.println(query);
						//=============================================================================================//
						
						setMessage(1, "Esecuzione Query...");
						
						this.tab = new DatabaseActions(context, conn, "titoliposstes", gl.applic, true, false, false);

						// elimina tutti gli action listener dal pulsante di stop
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
							baseform.progress.btn_annulla.removeActionListener(act);

						// aggiunge il nuovo action listener
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								if (baseform.progress.isCancel())
									return;

								Object[] opt = {"    Si    ", "    No    "};
								int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
								if (retmsg != JOptionPane.YES_OPTION)
									return;

								// Cancelling goes through the DatabaseActions prepared statement,
								// which is why the query runs on a separate thread while this
								// worker waits.
								baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									tab.ps_query.cancel();
									ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(null, e1, true, false);
								}
							}
						});

						// esecuzione della query in un thread separato
						Thread t = new Thread(new Runnable() {
							public void run() {
								rs = tab.selectQuery(query);			
							}
						});
						t.start();
						
						try { 
							t.join(); 
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						
						// annullamento della query
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						
						// rs stays null when selectQuery failed; first() false means no match, and
						// in both cases the list stays empty.
						if (rs == null || !rs.first()) return Globs.RET_NODATA;
						
						DatabaseActions tab = null;
						MyHashMap row = null;
						while (! rs.isAfterLast()) {
							row = new MyHashMap();
							row.putRowRS(rs, false);
							
							VETT.add(row);
							
							rs.next();
						}

						//=====================================================================================================//
						
					} 
					catch (SQLException e) {
						Globs.gest_errore(null, e, true, true);
						return Globs.RET_ERROR;
					} 
					finally {
						try {
							// The statement object is closed in finally whatever path left the try
							// block.
							if (rs != null) rs.close();
							if (this.tab != null) this.tab.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}						
					}
					return ret;
				}

				@Override
				protected void done() {
					setMessage(3, null);
					try {
						String ret = (String) get();
						
						if (VETT == null) VETT = new ArrayList<MyHashMap>();
						fireTableDataChanged();
						setAllDocs(chk_vett.get("allselect").isSelected());
						check_update_totals();
					} 
					catch (InterruptedException e) { Globs.gest_errore(null, e, true, false); }
					catch (ExecutionException e) { Globs.gest_errore(null, e, true, false); }
					catch (IllegalArgumentException e) { Globs.gest_errore(null, e, true, false);}
				}
				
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
			
			final MyTask task = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					task.execute();
				}
			});
		}
		
		/**
		 * A null argument announces rows 0 to the list size as inserted, a number refreshes just
		 * that row.
		 */
		public void addRow(Integer numrow) {
			if (numrow == null)
				super.fireTableRowsInserted(0, this.VETT.size());
			else
				super.fireTableRowsUpdated(numrow, numrow);
		}

		public void dupRow() {
		}

		public void delRow(int rowIndex) {
		}

		/**
		 * Replaces the list instead of clearing it, then resets the renderer parameters before
		 * announcing the removal.
		 */
		public void delAllRow() {
			this.VETT = new ArrayList<MyHashMap>();
			table.resetCellRendererParams();
			super.fireTableRowsDeleted(0, this.TABLE.getRowCount());
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
		/**
		 * Counts and sums only the loaded rows, so with a 1000-row cap the totals cover at most
		 * those; the sum is rounded to Main.gv.decconto decimals before formatting.
		 */
		public void check_update_totals() {
			// totalizza il numero di titoli e gli importi della lista
			lbl_vett.get("lbl_riep_titnum").setText("0");
			lbl_vett.get("lbl_riep_titimp").setText("0.00");
			
			if (VETT == null || VETT.size() == 0) return;
			
			Double titimp = Globs.DEF_DOUBLE;
			for (int rows=0; rows < VETT.size(); rows++) {
				titimp += VETT.get(rows).getDouble("titoliposstes_importo"); 
			}
			
			lbl_vett.get("lbl_riep_titnum").setText(VETT.size() + ""); 
			lbl_vett.get("lbl_riep_titimp").setText(Globs.convDouble(Globs.DoubleRound(titimp, Main.gv.decconto), "###,##0.00", true));
		}
	}
	
	//=====================================================================================================================================//
	@Override
	public void initialize() {
		
		// Tab 0 holds the filters and tab 1 the list; index 1 is the one the tab listener in
		// settaeventi watches to load the list.
		this.baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, JTabbedPane.TOP, false, false, false);
		baseform.creapaneltabs(0, null, "Filtri generali");
		baseform.creapaneltabs(1, null, "Lista documenti");

		//=====================================================================================================================================//
		// PANNELLO TAB0
		
		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		//=====================================================================================================================================//
		// titoli in possesso

		panel_tab0.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab0 = new MyPanel(panel_tab0, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));

			// ----------------------------------------------------------------------------------------------------------------- //

			this.pnl_vett.put("pnl_titposs", new MyPanel(panel_dati_tab0, null, "Titoli in Possesso"));
			this.pnl_vett.get("pnl_titposs").setLayout(new BoxLayout(pnl_vett.get("pnl_titposs"), BoxLayout.PAGE_AXIS));

				// ----------------------------------------------------------------------------------------------------------------- //
				
				this.pnl_vett.put("pnl_titposs_orizz", new MyPanel(this.pnl_vett.get("pnl_titposs"), null, null));
				this.pnl_vett.get("pnl_titposs_orizz").setLayout(new BoxLayout(this.pnl_vett.get("pnl_titposs_orizz"), BoxLayout.LINE_AXIS));

					// ----------------------------------------------------------------------------------------------------------------- //

					this.pnl_vett.put("pnl_titposs_orizz1", new MyPanel(this.pnl_vett.get("pnl_titposs_orizz"), null, null));
					this.pnl_vett.get("pnl_titposs_orizz1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_titposs_orizz1"), BoxLayout.PAGE_AXIS));

						// data esigibilità iniziale, finale
						
						this.pnl_vett.put("dtesigibiniz", new MyPanel(this.pnl_vett.get("pnl_titposs_orizz1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						this.lbl_vett.put("dtesigibiniz", new MyLabel(this.pnl_vett.get("dtesigibiniz"), 1, 20, "Dalla data esigibilità", null, null));
						this.txt_vett.put("dtesigibiniz", new MyTextField(this.pnl_vett.get("dtesigibiniz"), 10, "date", null));
	
						this.pnl_vett.put("dtesigibfine", new MyPanel(this.pnl_vett.get("pnl_titposs_orizz1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
						this.lbl_vett.put("dtesigibfine", new MyLabel(this.pnl_vett.get("dtesigibfine"), 1, 20, "Alla data esigibilità", null, null));
						this.txt_vett.put("dtesigibfine", new MyTextField(this.pnl_vett.get("dtesigibfine"), 10, "date", null));

					// ----------------------------------------------------------------------------------------------------------- //

					this.pnl_vett.put("pnl_titposs_orizz2", new MyPanel(this.pnl_vett.get("pnl_titposs_orizz"), null, null));
					this.pnl_vett.get("pnl_titposs_orizz2").setLayout(new BoxLayout(this.pnl_vett.get("pnl_titposs_orizz2"), BoxLayout.PAGE_AXIS));
					
					// data ricezione iniziale, finale
					
					this.pnl_vett.put("dtinsertiniz", new MyPanel(this.pnl_vett.get("pnl_titposs_orizz2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					this.lbl_vett.put("dtinsertiniz", new MyLabel(this.pnl_vett.get("dtinsertiniz"), 1, 20, "Dalla data ricezione", null, null));
					this.txt_vett.put("dtinsertiniz", new MyTextField(this.pnl_vett.get("dtinsertiniz"), 10, "date", null));

					this.pnl_vett.put("dtinsertfine", new MyPanel(this.pnl_vett.get("pnl_titposs_orizz2"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					this.lbl_vett.put("dtinsertfine", new MyLabel(this.pnl_vett.get("dtinsertfine"), 1, 20, "Alla data ricezione", null, null));
					this.txt_vett.put("dtinsertfine", new MyTextField(this.pnl_vett.get("dtinsertfine"), 10, "date", null));

					// ----------------------------------------------------------------------------------------------------------------- //
					
				this.pnl_vett.put("titcontab", new MyPanel(this.pnl_vett.get("pnl_titposs"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
				this.lbl_vett.put("titcontab", new MyLabel(this.pnl_vett.get("titcontab"), 1, 20, "Titoli contabilizzati", 2, null));
				this.cmb_vett.put("titcontab", new MyComboBox(this.pnl_vett.get("titcontab"), 20, TITCONTAB_ITEMS));

				this.lbl_vett.put("dtcontabiniz", new MyLabel(this.pnl_vett.get("titcontab"), 1, 10, "Dalla data", 4, null));
				this.txt_vett.put("dtcontabiniz", new MyTextField(this.pnl_vett.get("titcontab"), 10, "date", null));

				this.lbl_vett.put("dtcontabfine", new MyLabel(this.pnl_vett.get("titcontab"), 1, 0, "Alla data", 4, null));
				this.txt_vett.put("dtcontabfine", new MyTextField(this.pnl_vett.get("titcontab"), 10, "date", null));

				// The posting date range starts hidden and is shown only when titcontab is set to
				// index 2.
				this.lbl_vett.get("dtcontabiniz").setVisible(false);
				this.txt_vett.get("dtcontabiniz").setVisible(false);
				this.lbl_vett.get("dtcontabfine").setVisible(false);
				this.txt_vett.get("dtcontabfine").setVisible(false);
				
				// titoli con allegato
				
				this.pnl_vett.put("titalleg", new MyPanel(this.pnl_vett.get("pnl_titposs"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
				this.lbl_vett.put("titalleg", new MyLabel(this.pnl_vett.get("titalleg"), 1, 20, "Titoli con Allegato", 2, null));
				this.cmb_vett.put("titalleg", new MyComboBox(this.pnl_vett.get("titalleg"), 20, TITALLEG_ITEMS));

				// ----------------------------------------------------------------------------------------------------------------- //
				
			// ----------------------------------------------------------------------------------------------------------------- //

		// ----------------------------------------------------------------------------------------------------------------- //
		
		this.pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto"));
		this.pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(this.pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		
		this.pnl_vett.put("clifor_type", new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		this.lbl_vett.put("clifor_type", new MyLabel(this.pnl_vett.get("clifor_type"), 1, 20, "Intestatario titolo", null, null));
		this.cmb_vett.put("clifor_type", new MyComboBox(this.pnl_vett.get("clifor_type"), 20, GlobsBase.CLIFOR_TYPE_ITEMS, true));

		this.pnl_vett.put("clifor_iniz", new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		this.lbl_vett.put("clifor_iniz_des", new MyLabel(this.pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
		this.btn_vett.put("clifor_lis", new MyButton(this.pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
		ListParams lp = new ListParams("clifor");
		lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
		this.btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");
		this.txt_vett.put("clifor_iniz", new MyTextField(this.pnl_vett.get("clifor_iniz"), 10, "N007", null));
		this.btn_vett.put("clifor_iniz", new MyButton(this.pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 0));
		this.lbl_vett.put("clifor_iniz", new MyLabel(this.pnl_vett.get("clifor_iniz"), 1, 50, Globs.DEF_STRING, null, Globs.LBL_BORD_1));

		this.pnl_vett.put("clifor_fine", new MyPanel(this.pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		this.lbl_vett.put("clifor_fine_des", new MyLabel(this.pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
		this.btn_vett.put("clifor_clr", new MyButton(this.pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));
		this.txt_vett.put("clifor_fine", new MyTextField(this.pnl_vett.get("clifor_fine"), 10, "N007", null));
		this.btn_vett.put("clifor_fine", new MyButton(this.pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 0));
		this.lbl_vett.put("clifor_fine", new MyLabel(this.pnl_vett.get("clifor_fine"), 1, 50, Globs.DEF_STRING, null, Globs.LBL_BORD_1));
		
		this.btn_vett.get("clifor_clr").setFilterClear(this.context, this.txt_vett.get("clifor_iniz"), this.txt_vett.get("clifor_fine"), null, null, null, null);
		
		// ----------------------------------------------------------------------------------------------------------------- //
		
		this.pnl_vett.put("pnl_contab", new MyPanel(panel_dati_tab0, null, "Contabilizzazione"));
		this.pnl_vett.get("pnl_contab").setLayout(new BoxLayout(this.pnl_vett.get("pnl_contab"), BoxLayout.PAGE_AXIS));

			int btnh = 18;
			int lenh = 12;

			// ----------------------------------------------------------------------------------------------------------------- //

			this.pnl_vett.put("regcon_date", new MyPanel(this.pnl_vett.get("pnl_contab"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
			this.lbl_vett.put("regcon_date_desc", new MyLabel(this.pnl_vett.get("regcon_date"), 1, 20, "Data registrazione", 2, null));
			this.txt_vett.put("regcon_date", new MyTextField(this.pnl_vett.get("regcon_date"), lenh, "date", null));
			this.pnl_vett.get("regcon_date").add(Box.createHorizontalStrut(25));
			this.btn_vett.put("btncontab", new MyButton(this.pnl_vett.get("regcon_date"), 1, btnh, "si.png", "Contabilizza Titoli", "Esegue la procedura di contabilizzazione dei titoli in prima nota", 0));
			
			
			// ----------------------------------------------------------------------------------------------------------------- //

			this.pnl_vett.put("causcon_code", new MyPanel(this.pnl_vett.get("pnl_contab"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			this.lbl_vett.put("causcon_code_desc", new MyLabel(this.pnl_vett.get("causcon_code"), 1, 20, "Causale", 2, null));
			this.txt_vett.put("causcon_code", new MyTextField(this.pnl_vett.get("causcon_code"), lenh, "W010", null));
			this.btn_vett.put("causcon_code", new MyButton(this.pnl_vett.get("causcon_code"), 0, 0, null, null, "Lista", 0));
			this.lbl_vett.put("causcon_code", new MyLabel(this.pnl_vett.get("causcon_code"), 1, 40, Globs.DEF_STRING, null, Globs.LBL_BORD_1));
			
			// ----------------------------------------------------------------------------------------------------------------- //

			this.pnl_vett.put("clifor_contrpar_mm", new MyPanel(this.pnl_vett.get("pnl_contab"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
			this.lbl_vett.put("clifor_contrpar_mm_desc", new MyLabel(this.pnl_vett.get("clifor_contrpar_mm"), 2, 20, "<html>Contropartita<br>Alternativa</html>", 2, null));
			this.txt_vett.put("clifor_contrpar_mm", new MyTextField(this.pnl_vett.get("clifor_contrpar_mm"), 3, "N002", null));
			this.txt_vett.put("clifor_contrpar_cc", new MyTextField(this.pnl_vett.get("clifor_contrpar_mm"), 3, "N002", null));
			this.txt_vett.put("clifor_contrpar_ss", new MyTextField(this.pnl_vett.get("clifor_contrpar_mm"), 5, "N005", null));
			this.btn_vett.put("clifor_contrpar_ss", new MyButton(this.pnl_vett.get("clifor_contrpar_mm"), 0, 0, null, null, "Lista Piano dei Conti", 0));
			this.lbl_vett.put("clifor_contrpar_ss", new MyLabel(this.pnl_vett.get("clifor_contrpar_mm"), 1, 40, Globs.DEF_STRING, null, Globs.LBL_BORD_1));

			// ----------------------------------------------------------------------------------------------------------------- //
			
		// ----------------------------------------------------------------------------------------------------------------- //
		
		this.pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0, null, "Parametri stampa"));
		this.pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(this.pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

					// ----------------------------------------------------------------------------------------------------------------- //

					this.pnl_vett.put("pnl_parametri_1", new MyPanel(this.pnl_vett.get("pnl_parametri"), null, null));
					this.pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(this.pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));

					this.pnl_vett.put("printorder", new MyPanel(this.pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					this.lbl_vett.put("printorder", new MyLabel(this.pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null, null));
					this.cmb_vett.put("printorder", new MyComboBox(this.pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
					
					this.pnl_vett.put("printrifdoc", new MyPanel(this.pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
					this.chk_vett.put("printrifdoc", new MyCheckBox(this.pnl_vett.get("printrifdoc"), 1, 0, "Stampa gli estremi dei documenti di riferimento", false));
					
					// ----------------------------------------------------------------------------------------------------------------- //
					
					this.pnl_vett.put("pnl_parametri_2", new MyPanel(this.pnl_vett.get("pnl_parametri"), null, null));
					this.pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(this.pnl_vett.get("pnl_parametri_2"), BoxLayout.LINE_AXIS));

		// ----------------------------------------------------------------------------------------------------------------- //
		
		//=====================================================================================================================================//
		// pannello di visualizzazione della lista dei documenti
		
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

			this.pnl_vett.put("docoriglista", new MyPanel(panel_dati_tab1, null, "Selezione documenti"));
			this.pnl_vett.get("docoriglista").setLayout(new BoxLayout(this.pnl_vett.get("docoriglista"), BoxLayout.PAGE_AXIS));

				// ----------------------------------------------------------------------------------------------------------------- //
				
				MyPanel panel_tastilista = new MyPanel(this.pnl_vett.get("docoriglista"), null, null);
				panel_tastilista.setLayout(new BoxLayout(panel_tastilista, BoxLayout.LINE_AXIS));
				
					final int btn_height = 18;
					final int btn_width = 18;

					// tastiera lista documenti sinistra

					MyPanel panel_tastiorig_sx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.LEFT, 2, 2), null);

					this.btn_funzdoc = new MyButton(panel_tastiorig_sx, btn_height, btn_width, "toolbar" + Globs.PATH_SEP + "modifica_blu.png", null, "Modifica documento selezionato", 0);

					this.popup_funzdoc = new JPopupMenu();
					this.popup_funzdoc_gestit = new JMenuItem("Gestione titolo");
					this.popup_funzdoc_gestit.addActionListener(new PopupListener());
					this.popup_funzdoc.add(this.popup_funzdoc_gestit);
					
					this.popup_funzdoc_gespag = new JMenuItem("Gestione Incasso");
					this.popup_funzdoc_gespag.addActionListener(new PopupListener());
					this.popup_funzdoc.add(this.popup_funzdoc_gespag);
					this.btn_funzdoc.addMouseListener(new MouseAdapter() {
						public void mousePressed(MouseEvent e) {
							if (btn_funzdoc.isEnabled())
								popup_funzdoc.show(e.getComponent(), e.getX(), e.getY());
						}
					});

					// tastiera lista documenti centro

					MyPanel panel_tastiorig_cx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.CENTER, 2, 2), null);
					// All-select starts ticked, so the list is disabled and every row selected
					// until the box is cleared.
					this.chk_vett.put("allselect", new MyCheckBox(panel_tastiorig_cx, 1, 25, "Seleziona Tutti", true));
					
					// tastiera lista documenti destra

					MyPanel panel_tastiorig_dx = new MyPanel(panel_tastilista, new FlowLayout(FlowLayout.RIGHT, 2, 2), null);
					this.btn_vett.put("table_aggiorna", new MyButton(panel_tastiorig_dx, btn_height, btn_width, "sync.png", null, "Aggiorna gli elementi della lista.", 0));
					this.btn_vett.get("table_aggiorna").setFocusable(false);

				// ----------------------------------------------------------------------------------------------------------------- //
					
					ListParams lp_table = new ListParams(null);
					lp_table.PRG_NAME = progname;
					lp_table.LISTNAME = "tabletitposs";
					
					lp_table.LARGCOLS = new Integer[]	{180, 150, 280, 180, 130, 180};
					lp_table.NAME_COLS = new String []  {
														"Data Ricezione",
														"Numero Titolo",
														"Soggetto",
														"Data Esigibilità",
														"Importo",
														"Contabilizzazione"
														};	
					lp_table.DATA_COLS = new String []  {
														"titoliposstes_dtinsert",
														"titoliposstes_numserial",
														"clifor_ragsoc",
														"titoliposstes_dtesigib",
														"titoliposstes_importo",
														"titoliposstes_dtcontab"
														};
					
					// The table is built with the same six columns that addRows sets again on
					// every load.
					this.table = new MyTableInput(this.gl, this.gc, lp_table);
					this.table_model = new MyTableModel(this.table);
					
					this.table.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
					JScrollPane panel_scroll_table = new JScrollPane(this.table);
					panel_scroll_table.setPreferredSize(new Dimension(1150, 400));
					this.pnl_vett.get("docoriglista").add(panel_scroll_table);

				// ----------------------------------------------------------------------------------------------------------------- //

				MyPanel panel_fondolista = new MyPanel(this.pnl_vett.get("docoriglista"), null, null);
				panel_fondolista.setLayout(new BoxLayout(panel_fondolista, BoxLayout.LINE_AXIS));

					MyPanel panel_listriep_1 = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.LEFT, 5, 5), null);
					
					MyLabel lbl_titnum =new MyLabel(panel_listriep_1, 1, 0, "Numero titoli: ", null, null);
					this.lbl_vett.put("lbl_riep_titnum", new MyLabel(panel_listriep_1, 1, 10, Globs.DEF_STRING, 4, Globs.LBL_BORD_2));

					MyPanel panel_listriep_2 = new MyPanel(panel_fondolista, new FlowLayout(FlowLayout.RIGHT, 5, 5), null);
					
					MyLabel lbl_titimp =new MyLabel(panel_listriep_2, 1, 0, "Totale Importi: ", null, null);
					this.lbl_vett.put("lbl_riep_titimp", new MyLabel(panel_listriep_2, 1, 20, Globs.DEF_STRING, 4, Globs.LBL_BORD_2));

				// ----------------------------------------------------------------------------------------------------------------- //


	}
	
	//=====================================================================================================================================//
	@Override
	public void finalize() {
		if (!this.baseform.getToolBar().btntb_exit.isEnabled())
			return;

		System.out.println("Uscita " + this.gl.applic);
		if (this.context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(this.context);
		this.baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);

		this.context = null;
		this.baseform = null;
	}
}
