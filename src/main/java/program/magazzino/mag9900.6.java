package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.macellazione.GlobsMac;
import program.provvigioni.Gest_Provv;

/**
 * Batch job that deletes and/or copies the documents matching the form filters, together with
 * their linked records (stock movements, accounting, bills, commissions, e-invoices, addresses).
 * The "elabora" combo picks the mode: 0 deletes only, 1 copies only, 2 copies first and then
 * deletes.
 */
public class mag9900 extends Application {
	
	private String progname = "mag9900"; //$NON-NLS-1$
	// connessione
	public Connection conn = null;
	// impostazioni
	private String WHERE = null;
	// contenitori
    private ArrayList<MyHashMap> abildocs_doc = null;
	public Lis_Form baseform = null;
	
	// eliminazione e/o copia dei documenti selezionati
	public Boolean elimina_documenti() {
		
		// The progress bar starts determinate here and is switched to indeterminate once the query
		// has returned, because the number of documents is not known beforehand.
		this.baseform.progress.init(0, 100, 0, true);
		
		// Runs off the event thread. Reading happens on a separate connection (conn2) so the
		// streaming result set stays open while every write goes through conn inside one
		// transaction. That transaction is committed or rolled back only in done().
		class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;
			private ResultSet rs_dati = null;
			
			/**
			 * This value is returned when the loop ends normally. The cancel button's listener
			 * sets it to RET_CANCEL.
			 */
			private String ret = Globs.RET_OK;
			
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			private Statement stmtCopy = null;
			
			/**
			 * The start time is taken when the task object is built and is shown in the final
			 * summary next to dt_end.
			 */
			private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
			private String dt_end = Globs.DEF_STRING;

			// lavoro con una connessione
			private Connection conn2 = Globs.DB.connetti(Database.DBAZI, true);
			
			/**
			 * This holds the lock key of the document being processed. It is a field so that
			 * done() can release the lock when the loop exits early through return or an
			 * exception.
			 */
			private String chiavelock = Globs.DEF_STRING;
			
			/**
			 * These counters decide the outcome. If both are still zero after the loop, the job
			 * reports RET_NODATA and the transaction is rolled back, even when documents were
			 * skipped rather than missing.
			 */
			private int count_del = 0;
			private int count_copy = 0;

			
			@Override
			protected String doInBackground() {
				
				try {
					
					// setto i filtri
					setta_filtri(null);
					
					// form della query
					String join = Globs.DEF_STRING;
					// The joins to tabdoc and causmag make the document-type and stock-cause
					// columns available to the WHERE clause built by setta_filtri.
					join = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";

					String orderby = Globs.DEF_STRING;
					
					String groupby = Globs.DEF_STRING;
					
					// WHERE is filled by setta_filtri. groupby and orderby are empty, so the
					// documents arrive in whatever order the database returns them.
					String query = "SELECT * FROM tesdoc"+join+WHERE+groupby+orderby;

					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");
					st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					// With MySQL Connector/J, a forward-only, read-only statement with fetch size
					// Integer.MIN_VALUE streams rows one at a time instead of loading the whole
					// result into memory.
					st.setFetchSize(Integer.MIN_VALUE); // lettura dei record in streaming
					
					// Listeners left from earlier runs are removed first, so that pressing cancel
					// asks for confirmation only once and acts on this task's statement.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							// If cancel has already been confirmed, further clicks do nothing.
							if (baseform.progress.isCancel())
								return; // se ha gia premuto annulla non continuo
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg =  Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);
							if (retmsg != 0)
								return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							setMessage(1, "Annullamento operazione in corso..."); //$NON-NLS-1$
							try {
								// Cancelling the statement stops a query that is still running.
								// The loop then notices isCancel() at the next document and
								// returns RET_CANCEL, which leads to a rollback.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					
					// lancio in un thread per non intasare l'interfaccia
					Thread t = new Thread (new Runnable() {
						
						@Override
						public void run() {
							try {
								rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					
					t.join(); // aspetto fino al completamento del thread
					
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					
					// verifico ci siano record
					if (rs_dati == null) {
						return Globs.RET_NODATA;
					}
					
					// modalita a tempo indeterminato e annulla sbloccato
					baseform.progress.init(0,0,0,true);
					
					// Autocommit is turned off on conn. Every delete and every copy for every
					// document belongs to one transaction, and done() commits it only when the
					// result is RET_OK.
					Database.setCommit(conn, false);
					
					DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, false, true, false); //$NON-NLS-1$
					// This instance is used only to clear references to a deleted document in
					// other documents. It keeps its own where/values maps, separate from
					// tab_tesdoc.
					DatabaseActions tab_tesdocgen = new DatabaseActions(context, conn, "tesdoc", progname, false, false, false); // solo per i riferimenti degli altri documenti
					
					// per ogni documento
					int actionerr = -1;
					while (rs_dati.next()) {
						
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						
						String name_record = rs_dati.getString("tesdoc_code") + " del " + rs_dati.getString("tesdoc_date") + " n. " + rs_dati.getString("tesdoc_num");
						// tesdoc_group is assumed to be non-null. The group is added to the label
						// only when it is non-empty, for example "FT del 2020-01-10 n. 5 / A".
						if (!rs_dati.getString("tesdoc_group").isEmpty()) name_record = name_record.concat(" / " + rs_dati.getString("tesdoc_group"));
						
						baseform.progress.setmex(2, "Attendere prego...");
						baseform.progress.setmex(1, "Elaborazione documento: "+name_record);
						
						// verifico se l'utente abilitato alla tipologia del documento
						if (!Abildocs.checkDocAut(context, rs_dati.getString("tesdoc_code"), abildocs_doc, null, false)) {
							continue;
						}
						// salto i documenti con pagamento bloccato dai filtri
						if (GlobsMag.check_block_pag(conn, rs_dati.getString("tesdoc_codpag"), cmb_vett.get("docpagtype"), txt_vett.get("docpaginiz"), txt_vett.get("docpagfine"))) {
							continue;
						}
						// verifico se si puo' bloccare il record
						chiavelock = "tesdoc"+rs_dati.getString("tesdoc_code")+rs_dati.getString("tesdoc_date")+rs_dati.getInt("tesdoc_num")+rs_dati.getString("tesdoc_group")+rs_dati.getString("tesdoc_typesogg")+rs_dati.getString("tesdoc_cliforcode");
						int retmsg = JOptionPane.YES_OPTION;
						MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
						// Retry keeps reading the lock until it is gone. Skip moves to the next
						// document. Cancel, or closing the dialog, abandons the whole job. Any
						// other dialog result falls through and the record is locked anyway.
						while (retmsg == JOptionPane.YES_OPTION && lock != null) {
							// segnalo il problema ed eventualmente riprovo
							String mex = Lang.traduci("Il documento \n\n")+name_record+Lang.traduci("\n\n è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
		    				Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Salta    "), Lang.traduci("    Annulla    ")};
							retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, 2, 0, null, btn, btn[0], false);
							if (retmsg != JOptionPane.YES_OPTION) 
								break;
							// leggo nuovamente lo stato del lock
							lock = Globs.DB.isLockDB(conn, chiavelock);
						}
						if (retmsg == JOptionPane.NO_OPTION) {
							continue; // salta documento
						} else if (retmsg == JOptionPane.CANCEL_OPTION) {
							return Globs.RET_CANCEL;
						} else {
							// blocco il record
							Globs.DB.setLockDB(conn, gl.applic, chiavelock);
						}
						
						// prima copio e poi elimino
						
						// pulisco le variabili
						boolean errbool = false;
						String del_strerr = Globs.DEF_STRING;
						String copy_strerr = Globs.DEF_STRING;
						
						// Copy step, run for modes 1 and 2. Each table is copied only if every
						// earlier copy for this document succeeded. INSERT IGNORE keeps rows that
						// already exist in the target; REPLACE overwrites them.
						if (cmb_vett.get("elabora").getSelectedIndex() == 1 || cmb_vett.get("elabora").getSelectedIndex() == 2) {
							String query_copy_insrep = "INSERT IGNORE INTO "; //$NON-NLS-1$
							if (chk_vett.get("copy_replace").isSelected()) {
								query_copy_insrep = "REPLACE INTO "; //$NON-NLS-1$
							}
							String table_copy = Globs.DEF_STRING;
							String where_copy = Globs.DEF_STRING;
							// testata
							if (copy_strerr.isEmpty()) {
								table_copy = "tesdoc";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND tesdoc_code = ?");
								where_copy = where_copy.concat(" @AND tesdoc_date = ?");
								where_copy = where_copy.concat(" @AND tesdoc_num = ?");
								where_copy = where_copy.concat(" @AND tesdoc_group = ?");
								where_copy = where_copy.concat(" @AND tesdoc_typesogg = ?");
								where_copy = where_copy.concat(" @AND tesdoc_cliforcode = ?");
								// Only the first "@AND" becomes WHERE and the rest become AND. The
								// order of the "?" placeholders must match the order of the
								// parameters passed to copia_tabella.
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia testata del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
							}
							// movmag
							if (copy_strerr.isEmpty()) {
								table_copy = "movmag";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND movmag_code = ?");
								where_copy = where_copy.concat(" @AND movmag_date = ?");
								where_copy = where_copy.concat(" @AND movmag_num = ?");
								where_copy = where_copy.concat(" @AND movmag_group = ?");
								where_copy = where_copy.concat(" @AND movmag_typesogg = ?");
								where_copy = where_copy.concat(" @AND movmag_cliforcode = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia movimenti di magazzino del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
							}
							// regcon
							if (copy_strerr.isEmpty() && chk_vett.get("copy_contab").isSelected() && !Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtregcon")) && Globs.checkNullZero(rs_dati.getInt("tesdoc_numregcon"))) { //$NON-NLS-1$
								table_copy = "regcon";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND regcon_date = ?");
								where_copy = where_copy.concat(" @AND regcon_num = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia testata contabile del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
								// movcon
								if (copy_strerr.isEmpty()) {
									table_copy = "movcon";
									where_copy = Globs.DEF_STRING;
									where_copy = where_copy.concat(" @AND movcon_date = ?");
									where_copy = where_copy.concat(" @AND movcon_num = ?");
									where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
									where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
									try {
										copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"));
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
										copy_strerr = "Errore copia movimenti contabili del documento!\n\n"+name_record+"\n\n"+e.getMessage();
									}
								}
								// ivamov
								if (copy_strerr.isEmpty()) {
									table_copy = "ivamov";
									where_copy = Globs.DEF_STRING;
									where_copy = where_copy.concat(" @AND ivamov_date = ?");
									where_copy = where_copy.concat(" @AND ivamov_numregcon = ?");
									where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
									where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
									try {
										copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"));
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
										copy_strerr = "Errore copia movimenti iva del documento!\n\n"+name_record+"\n\n"+e.getMessage();
									}
								}
							}
							// clifor
							if (copy_strerr.isEmpty() && chk_vett.get("copy_clifor").isSelected() && rs_dati.getInt("tesdoc_typesogg") != 2) { //$NON-NLS-1$
								table_copy = "clifor";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND clifor_codetype = ?");
								where_copy = where_copy.concat(" @AND clifor_code = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia soggetto del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
								// destinazioni
								for (int x=1;x<=2;x++) {
									String col = "tesdoc_coddes_1"; //$NON-NLS-1$
									if (x==2)
										col = "tesdoc_coddes_2"; //$NON-NLS-1$
									if (copy_strerr.isEmpty() && !rs_dati.getString(col).isEmpty()) {
										int varind_type = 0;
										if (rs_dati.getInt("tesdoc_typesogg") == 1) { //$NON-NLS-1$
											varind_type = 1;
										}
										table_copy = "varind";
										where_copy = Globs.DEF_STRING;
										where_copy = where_copy.concat(" @AND varind_type = ?");
										where_copy = where_copy.concat(" @AND varind_cliforcode = ?");
										where_copy = where_copy.concat(" @AND varind_code = ?");
										where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
										where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
										try {
											copia_tabella(query_copy_insrep, table_copy, where_copy, varind_type, rs_dati.getInt("tesdoc_cliforcode"), rs_dati.getString(col));
										} catch (SQLException e) {
											Globs.gest_errore(context, e, true, false);
											copy_strerr = "Errore copia destinazione "+x+" del documento!\n\n"+name_record+"\n\n"+e.getMessage(); //$NON-NLS-1$
										}
									}
								}
							}
							// effetti
							if (copy_strerr.isEmpty() && chk_vett.get("copy_effett").isSelected()) {
								table_copy = "effett";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND effett_code = ?");
								where_copy = where_copy.concat(" @AND effett_date = ?");
								where_copy = where_copy.concat(" @AND effett_num = ?");
								where_copy = where_copy.concat(" @AND effett_group = ?");
								where_copy = where_copy.concat(" @AND effett_type = ?");
								where_copy = where_copy.concat(" @AND effett_cliforcode = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia effetti del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
							}
							// provvigioni
							if (copy_strerr.isEmpty() && chk_vett.get("copy_provvig").isSelected()) {
								table_copy = "provvig";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND provvig_codeage = ?");
								where_copy = where_copy.concat(" @AND provvig_codedoc = ?");
								where_copy = where_copy.concat(" @AND provvig_date = ?");
								where_copy = where_copy.concat(" @AND provvig_num = ?");
								where_copy = where_copy.concat(" @AND provvig_group = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_codage"), rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia provvigioni del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
							}
							// arcfel
							if (copy_strerr.isEmpty() && chk_vett.get("copy_fattel").isSelected()) { //$NON-NLS-1$
								table_copy = "arcfel";
								where_copy = Globs.DEF_STRING;
								where_copy = where_copy.concat(" @AND arcfel_doccode = ?");
								where_copy = where_copy.concat(" @AND arcfel_docdate = ?");
								where_copy = where_copy.concat(" @AND arcfel_docnum = ?");
								where_copy = where_copy.concat(" @AND arcfel_docgroup = ?");
								where_copy = where_copy.concat(" @AND arcfel_clifortype = ?");
								where_copy = where_copy.concat(" @AND arcfel_cliforcode = ?");
								where_copy = where_copy.replaceFirst("@AND", "WHERE"); //$NON-NLS-1$ //$NON-NLS-2$
								where_copy = where_copy.replaceAll("@AND", "AND"); //$NON-NLS-1$ //$NON-NLS-2$
								try {
									copia_tabella(query_copy_insrep, table_copy, where_copy, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, false);
									copy_strerr = "Errore copia fattura elettronica del documento!\n\n"+name_record+"\n\n"+e.getMessage();
								}
							}
						}
						
						// Delete step, run for modes 0 and 2, and only if the copy went through,
						// so a document is never deleted when its copy failed. Each step below
						// runs only while del_strerr is still empty.
						if (copy_strerr.isEmpty() && (cmb_vett.get("elabora").getSelectedIndex() == 0 || cmb_vett.get("elabora").getSelectedIndex() == 2)) {
							
							// fatture elettroniche
							if (chk_vett.get("delete_fattel").isSelected()) {
								
								MyHashMap keys = new MyHashMap();
								keys.put("arcfel_doccode", rs_dati.getString("tesdoc_code"));
								keys.put("arcfel_docdate", rs_dati.getString("tesdoc_date"));
								keys.put("arcfel_docnum", rs_dati.getInt("tesdoc_num"));
								keys.put("arcfel_docgroup", rs_dati.getString("tesdoc_group"));
								keys.put("arcfel_clifortype", rs_dati.getInt("tesdoc_typesogg"));
								keys.put("arcfel_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
								// The result of this delete becomes the outcome only through
								// del_strerr. Because it runs first, a failure here blocks every
								// later delete step for this document.
								errbool = Fattel.cancella_arcfel(context, conn, gl, keys, false, true);
								if (!errbool) {
									del_strerr = "Errore eliminazione documento da archivio fatture elettroniche!\n\n"+name_record;
								}
							}
							// promemoria
							if (chk_vett.get("delete_promem").isSelected() && rs_dati.getInt("tesdoc_appuntamid") != Globs.DEF_INT) {
								DatabaseActions tab_appunt = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "appuntamenti", gl.applic, true, false, false);
								tab_appunt.where.put("appuntamenti_id", rs_dati.getInt("tesdoc_appuntamid"));
								// Reminders are in the general database (CONN_DBGEN), outside the
								// transaction on conn. A rollback will not restore them, and their
								// delete result is not checked.
								tab_appunt.delete(false);
							}
							// movimenti di macellazione
							if (del_strerr.isEmpty()) {
								try {
									errbool = GlobsMac.annulla_macmov(conn, context, gl.applic, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"));
									if (!errbool) {
										del_strerr = "Errore eliminazione movimenti di macellazione!\n\n"+name_record;
									}
								}
								catch (NoClassDefFoundError e) {}
							}
							// rischio clifor
							if (del_strerr.isEmpty()) {
								errbool = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"), true);
								if (!errbool) {
									del_strerr = "Errore aggiornamento rischio finanziario del soggetto del documento!\n\n"+name_record;
								}
							}
							// giacenze
							if (del_strerr.isEmpty() && chk_vett.get("delete_giacen").isSelected()) {
								MyHashMap keys = new MyHashMap();
								keys.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
								keys.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
								keys.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
								keys.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
								keys.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
								keys.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
								errbool = Gest_Mag.scrivi_giacenza(conn, context, gl.applic, keys, true);
								if (!errbool) {
									del_strerr = "Errore ripristino giacenze del documento!\n\n"+name_record;
								}
							}
							// magazzino
							if (del_strerr.isEmpty()) {
								// elimino i movimenti
								MyHashMap keys = new MyHashMap();
								keys.put("movmag_code", rs_dati.getString("tesdoc_code"));
								keys.put("movmag_date", rs_dati.getString("tesdoc_date"));
								keys.put("movmag_num", rs_dati.getInt("tesdoc_num"));
								keys.put("movmag_group", rs_dati.getString("tesdoc_group"));
								keys.put("movmag_typesogg", rs_dati.getInt("tesdoc_typesogg"));
								keys.put("movmag_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
								errbool = Gest_Mag.annulla_magazzino(conn, context, gl.applic, keys, true);
								if (!errbool) {
									del_strerr = "Errore eliminazione righe di magazzino del documento!\n\n"+name_record;
								}
							}
							// effetti
							if (del_strerr.isEmpty() && chk_vett.get("delete_effett").isSelected()) {
								errbool = Gest_Eff.annulla_effetti(conn, context, gl.applic, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"), true);
								if (!errbool) {
									del_strerr = "Errore eliminazione effetti del documento!\n\n"+name_record;
								}
							}
							// provvigioni
							if (del_strerr.isEmpty() && chk_vett.get("delete_provvig").isSelected()) {
								errbool = Gest_Provv.annulla_provvigioni(conn, context, gl.applic, null, rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_cliforcode"), true);
								if (!errbool) {
									del_strerr = "Errore eliminazione provvigioni del documento!\n\n"+name_record;
								}
							}
							// contabilita
							if (del_strerr.isEmpty() && chk_vett.get("delete_contab").isSelected() && !Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtregcon"))) {
								// Unless "delete_printbol" is checked, a registration that is
								// already printed in the book or VAT register, or already settled,
								// is kept. Its document is still deleted, with no error shown.
								boolean check_boll = false;
								if (!chk_vett.get("delete_printbol").isSelected()) {
									if (Gest_Cont.check_movconbollato(conn, context, progname, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"))) {
										check_boll = true;
									}
									if (Gest_Cont.check_ivamovliquid(conn, context, progname, rs_dati.getString("tesdoc_codregiva"), rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"), null, false)) {
										check_boll = true;
									}
									if (Gest_Cont.check_ivamovbollato(conn, context, progname, rs_dati.getString("tesdoc_codregiva"), rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"))) {
										check_boll = true;
									}
									if (!Gest_Cont.check_dtnumivamovbollato(conn, context, progname, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getString("tesdoc_codregiva"), null, false)) {
										check_boll = true;
									}
								}
								if (check_boll == false) {
									errbool = Gest_Cont.annulla_cont(conn, context, gl, rs_dati.getString("tesdoc_dtregcon"), rs_dati.getInt("tesdoc_numregcon"), rs_dati.getString("tesdoc_codregiva"), null, false, chk_vett.get("delete_partite").isSelected(), true, true);
									if (!errbool) {
										del_strerr = "Errore eliminazione registrazione contabile del documento!\n\n"+name_record;
									}
								}
							}
							
							// testata
							if (del_strerr.isEmpty()) {
								tab_tesdoc.where.put("tesdoc_code", rs_dati.getString("tesdoc_code"));
								tab_tesdoc.where.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
								tab_tesdoc.where.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
								tab_tesdoc.where.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
								tab_tesdoc.where.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
								tab_tesdoc.where.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
								// The header is deleted last. The protocol reset and the cleanup
								// of references run only if this delete succeeds.
								if (tab_tesdoc.delete(false)) {
									// aggiorno l'ultimo protocollo
									if (chk_vett.get("delete_lastprot").isSelected()) {
										ResultSet tabdoc = Tabdoc.findrecord(conn, rs_dati.getString("tesdoc_code"));
										if (tabdoc != null) {
											// The last protocol number of the document type's
											// protocol is reset for the document's year (the date
											// part from getCampoData(1, ...)) using this
											// document's number.
											Tabprot.setLastProt(context, conn, tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1,rs_dati.getString("tesdoc_date")), rs_dati.getInt("tesdoc_num"));
											tabdoc.close();
										}
									}
									// pulisco i riferimenti al documento eliminato negli altri documenti
									if (chk_vett.get("delete_pulirifdoc").isSelected()) {
										// Other documents of the same subject that were generated
										// from the deleted one get their reference fields reset to
										// the default values.
										tab_tesdocgen.values.put("tesdoc_gendoccode", new String(Globs.DEF_STRING)); //$NON-NLS-1$
										tab_tesdocgen.values.put("tesdoc_gendocdate", new String(Globs.DEF_DATE)); //$NON-NLS-1$
										tab_tesdocgen.values.put("tesdoc_gendocnum", new Integer(Globs.DEF_INT)); //$NON-NLS-1$
										tab_tesdocgen.values.put("tesdoc_gendocgroup", new String(Globs.DEF_STRING)); //$NON-NLS-1$
										tab_tesdocgen.where.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
										tab_tesdocgen.where.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
										tab_tesdocgen.where.put("tesdoc_gendoccode", rs_dati.getString("tesdoc_code"));
										tab_tesdocgen.where.put("tesdoc_gendocdate", rs_dati.getString("tesdoc_date"));
										tab_tesdocgen.where.put("tesdoc_gendocnum", rs_dati.getInt("tesdoc_num"));
										tab_tesdocgen.where.put("tesdoc_gendocgroup", rs_dati.getString("tesdoc_group"));
										tab_tesdocgen.update();
									}
								}
								else {
									del_strerr = "Errore eliminazione testata del documento!\n\n"+name_record;
								}
							}
						}
						
						// sblocco il record corrente
						Globs.DB.freeLockDB(conn, chiavelock);
						
						// a seconda del mode devo gestire l'errore cancellazione/copia
						if (del_strerr.isEmpty() && copy_strerr.isEmpty()) {
							// ho successo
							if (cmb_vett.get("elabora").getSelectedIndex() == 0 || cmb_vett.get("elabora").getSelectedIndex() == 2) {
								if (del_strerr.isEmpty()) {
									System.out.println("documento eliminato = "+name_record);
									count_del++;
								}
							}
							if (cmb_vett.get("elabora").getSelectedIndex() == 1 || cmb_vett.get("elabora").getSelectedIndex() == 2) {
								if (copy_strerr.isEmpty()) {
									System.out.println("documento copiato = "+name_record);
									count_copy++;
								}
							}
						}
						else {
							// gestisco l'errore 
							if (actionerr != 0) {
								Object[] opt = {"    Si tutti    ", "    Si    ", "    No    "};
								if (!del_strerr.isEmpty())
									actionerr = Globs.optbox(context, "Attenzione", del_strerr+"\n\nDesideri continuare l'elaborazione dei documenti successivi?\n", 2, 0, null, opt, opt[1]);
								else
									actionerr = Globs.optbox(context, "Attenzione", copy_strerr+"\n\nDesideri continuare l'elaborazione dei documenti successivi?\n", 2, 0, null, opt, opt[1]);
								if (actionerr == JOptionPane.CANCEL_OPTION)
									return Globs.RET_CANCEL;
								// accettati tutti o accettato questo ricomincio il prossimo ciclo
							}
							else {
								// continuo senza segnalare nulla all'utente in quanto ho gia confermato il si tutti
								continue;
							}
						}
					}
					
					// controllo se sono stati fatti cicli
					if (count_del == 0 && count_copy == 0) {
						return Globs.RET_NODATA;
					}

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				
				return ret;
			}
			
			@Override
			protected void done() {
				
				baseform.progress.finish();
				
				// libero lock
				Globs.DB.freeLockDB(conn, chiavelock);
								
				String ret = null;
				try {
					// finito
					if (rs_dati != null)
						rs_dati.close();
					if (st != null)
						st.close();
					if (stmtCopy != null)
						stmtCopy.close();
					
					Globs.DB.disconnetti(conn2, false);
					
					// get() returns what doInBackground returned. On RET_OK the single transaction
					// is committed; on any other result it is rolled back, including for documents
					// that were processed successfully.
					ret = (String) get();

					dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
					
					if (ret.equals(Globs.RET_OK)) {
						Database.setCommit(conn, true);
						String tmpstr = Globs.DEF_STRING;
						if (cmb_vett.get("elabora").getSelectedIndex() == 0)
							tmpstr = "Record eliminati = "+count_del+"\n";
						else if (cmb_vett.get("elabora").getSelectedIndex() == 1)
							tmpstr = "Record copiati = "+count_copy+"\n";
						else if (cmb_vett.get("elabora").getSelectedIndex() == 2)
							tmpstr = "Record eliminati = "+count_del+"\n" +
										"Record copiati = "+count_copy+"\n";
						Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!\n\nInizio = "+dt_start+"\n"+"Fine = "+dt_end+"\n\n"+tmpstr, JOptionPane.INFORMATION_MESSAGE);
					}
					else if (ret.equals(Globs.RET_NODATA)) {
						Database.setRollback(conn);
						Globs.mexbox(context, "Errore", "Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
					}
					else if (ret.equals(Globs.RET_CANCEL)) {
						Database.setRollback(conn);
						Globs.mexbox(context, "Errore", "Operazione annullata!", JOptionPane.INFORMATION_MESSAGE);
					}
					else {
						Database.setRollback(conn);						
					}

				} catch (InterruptedException e) {
					Database.setRollback(conn);						
					Globs.gest_errore(context, e, true, true);
				} catch (ExecutionException e) {
					Database.setRollback(conn);						
					Globs.gest_errore(context, e, true, true);
				} catch (SQLException e) {
					Database.setRollback(conn);						
					Globs.gest_errore(context, e, true, true);
				}
			}
			
			/**
			 * Routes a message to one of the progress-form lines. Mode 3 closes the progress form
			 * instead.
			 */
			public void setMessage(int mode, String str) {
				switch(mode) {
					case 0: // principale
						baseform.progress.setmex(0, str);
						break;
					case 1: // inferiore
						baseform.progress.setmex(1, str);
						break;
					case 2: // secondario
						baseform.progress.setmex(2, str);
						break;
					case 3: // chiudi tutto
						baseform.progress.finish();
						break;
				}
			}
			
			// copia i record della tabella nel database di destinazione
			private void copia_tabella(String insrep, String table, String where, Object... params) throws SQLException {
				String dbname = "`" + txt_vett.get("copy_dbname").getText().replace("`", "``") + "`"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(insrep + dbname + "." + table + " (SELECT * FROM " + Globs.DB.DBAZI_NAME + "." + table + where + ")")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					for (int i = 0; i < params.length; i++) {
						ps.setObject(i + 1, params[i]);
					}
					ps.executeUpdate();
				}
			}
		}

		final MyTask taskprint = new MyTask();
		// The worker is started from the event thread. The method returns true right away, before
		// any processing is done.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				taskprint.execute();
			}
			
		});

        return true;
	}
	
	
}
