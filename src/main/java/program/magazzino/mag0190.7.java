package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Clifor;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Password;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

public class mag0190 extends Application {

	private String progname = "mag0190";
	public Connection conn = null;
	private Connection temp_conn = null;
	private Statement st = null;
	
	private String WHERE =  Globs.DEF_STRING;
	
	private String TESDOC_CODE = Globs.DEF_STRING;
	private Integer TESDOC_TYPE = 2;
	
	private ArrayList<MyHashMap> vett_tesdoc_print = null;
	private MyHashMap numdocs = null;
	
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	
	public Lis_Form baseform = null;
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	
	// - Esegue l'elaborazione del documento
	public boolean gendoc() {
		
		setGestClass();
		
		// controllo se ho i diritti di accesso alle funzionalità
		if (!gl.inserimento || !gl.modifica || !gl.cancellazione) {
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			return false;			
		}	
		
		if (!checkDati())
			return false;
		else {

			// chidere conferma
			Object[] opt = {"    Si    ","    No    "};
			int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione con i dati selezionati?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, opt, opt[1]);
			if (retmsg != JOptionPane.OK_OPTION)
				return true;
			else {
				
				// lancio il thread
				this.baseform.progress.init(0, 100, 0, true);

				class MyTask extends SwingWorker<Object, Object> {

		        	private Gest_Mag gestmag = null;
		        	private Gest_Cont gestcon = null;
		        	private Gest_Eff gesteff = null;
		        	private Gest_Provv gestprovv = null;
		        	
		        	private DatabaseActions tab = null;
		        	private ResultSet rs_dati = null;
		        	private String query = Globs.DEF_STRING;
		        	private ArrayList<Object> query_params = new ArrayList<Object>();
		        	private String ret = Globs.RET_OK;
		        	private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
		        	
		            @Override
		            protected String doInBackground() {

			        	// costruisco la query - avrò un record set col quale avendo i dati di testata creo tutti i documenti
		        		try {
		        			// Rebuilds WHERE from the current filters before each run, because the
		        			// selected-rows branch below overwrites it.
		        			setta_filtri(null);
		        			
		        			if (!((MyCheckBox) chk_vett.get("alldocs")).isSelected()) {

		        				WHERE = "";
		        				String tmp_where = "";
		        				
		        				int[] rowsel = table.getSelectedRows();
			        			MyHashMap row = null;
		        				for (int x=0; x<rowsel.length; x++) {
		        					row = table_model.VETT.get(rowsel[x]);
		        					if (row != null) {
		        						// Code, date and group are bound as parameters, and
		        						// query_params keeps their order; numeric keys are
		        						// concatenated into the SQL as integers.
		        						tmp_where += " @AND (" +
			        							 			 "tesdoc_code" + " = ?" +  
			        							 			 " AND " + 
			        							 			 "tesdoc_date" + " = ?" +
			        							 			 " AND " + 
			        							 			 "tesdoc_num" + " = " + row.getInt("tesdoc_num") +
			        							 			 " AND " + 
			        							 			 "tesdoc_group" + " = ?" +
			        							 			 " AND " +
			        							 			 "tesdoc_typesogg" + " = " + row.getInt("tesdoc_typesogg") +
			        							 			 " AND " +
			        							 			 "tesdoc_cliforcode" + " = " + row.getInt("tesdoc_cliforcode") + ")";
		        						// These three adds must stay in the same order as the
		        						// three "?" marks in the clause above, because the values
		        						// are bound by position.
		        						query_params.add(row.getString("tesdoc_code"));
		        						query_params.add(row.getDateDB("tesdoc_date"));
		        						query_params.add(row.getString("tesdoc_group"));
		        					}
		        				}
		        				
		        				// No usable selected row means there is no filter to build, so
		        				// nothing is processed.
		        				if (tmp_where.isEmpty())
		        					return Globs.RET_NODATA;
		        				// Closes the group of OR-ed row filters opened by the first "@AND
		        				// (" that replaceFirst puts back; with two rows the string becomes
		        				// " @AND ( (a) OR (b))".
		        				tmp_where = tmp_where.concat(")");
		        				// Every row clause is first tagged "@AND" so that the rows can be
		        				// joined with OR here; only the first one gets its "@AND (" back
		        				// on the next line.
		        				tmp_where = tmp_where.replaceAll("@AND", "OR");
		        				tmp_where = tmp_where.replaceFirst("OR", "@AND (");
		        				WHERE += tmp_where;
		        				// The first remaining "@AND" becomes the WHERE keyword and any
		        				// later ones become AND, so WHERE must start empty for this pass;
		        				// the filters built by setta_filtri are replaced when only
		        				// selected rows are processed.
		        				WHERE = WHERE.replaceFirst("@AND", "WHERE");
		        				WHERE = WHERE.replaceAll("@AND", "AND");
		        			} 
		        			
		        			String orderby = " ORDER BY tesdoc_date ASC,tesdoc_num ASC";
		        			
		        			tab = new DatabaseActions(context, conn, "tesdoc", gl.applic);
		        			this.query = "SELECT * FROM tesdoc" + 
		        						 " LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype" +
										 " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" +
		        						 WHERE +
		        						 orderby;
		        			
		        			System.out.println("Query Documenti = " + this.query);
		        			
				        	setMessage(1, "Esecuzione Query...");
				        	
				        	// setto l'action per il pulsante annulla della barra di avanzamento
				        	for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
				        		baseform.progress.btn_annulla.removeActionListener(act);
				        	// Any earlier listener is removed first, so each press of the cancel
				        	// button triggers only this confirmation and cancels only the current
				        	// query.
				        	baseform.progress.btn_annulla.addActionListener(new ActionListener() {
				        		@Override
				        		public void actionPerformed(ActionEvent e) {
				        			// A second press after the operation has already been
				        			// cancelled does nothing.
				        			if (baseform.progress.isCancel())
				        				return;
				        			// chidere conferma
				    				Object[] opt = {"    Si    ","    No    "};
				    				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, opt, opt[1]);
				    				if (retmsg != JOptionPane.OK_OPTION)
				    					return;
				        			baseform.progress.btn_annulla.removeActionListener(this);
				        			baseform.progress.setCancel(true);
				        			try {
										// Cancelling the running statement makes executeQuery in
										// the reader thread return with an error. ret is then set
										// to cancel, not to error.
										tab.ps_query.cancel();
										ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null, e1, true, false);
									}
				        		}
				        	});
				        	
				        	// leggo i dati in un altro thread
				        	Thread t = new Thread(new Runnable() {
								@Override
								public void run() {
									try {
							        	// - eseguo la query cercando di intercettare l'annullamento e quindi esco
										PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
										for (int i = 0; i < query_params.size(); i++)
											ps.setObject(i + 1, query_params.get(i));
										// The statement is published before it runs so that the
										// cancel button can reach it through tab.ps_query.
										tab.ps_query = ps;
										rs_dati = ps.executeQuery();
									} catch (Exception e) {
										Globs.gest_errore(context, e, true, true);
										ret = Globs.RET_ERROR;
									}
								}});
				        	t.start();
				        	t.join();
				        	// A cancel during the query wins over any partial result.
				        	if (baseform.progress.isCancel())
			        			return Globs.RET_CANCEL;

				        	// se il recordset è vuoto esco
				        	if (rs_dati == null)
				        		return Globs.RET_NODATA; 
				        	// first() places the cursor on the first row, which the loop below
				        	// relies on. An empty result ends the run with no data.
				        	if (!rs_dati.first())
				        		return Globs.RET_NODATA;
				        	
				        	// --- prima di lavorare i record prendo i dati del documento da gestire
							String docdest_code = ((MyTextField) txt_vett.get("codedocdest")).getText().toUpperCase();
							String docdest_date = ((MyTextField) txt_vett.get("dtdocdest")).getDateDB();
							Integer docdest_num = ((MyTextField) txt_vett.get("numdocdest")).getInt();
							String docdest_group = Globs.DEF_STRING;
							
							gesteff = new Gest_Eff(conn, context, gl.applic);
		                	gestprovv = new Gest_Provv(conn, context, gl.applic);
							
							this.gestcon = new Gest_Cont(conn, context, gl, docdest_code);
		                	this.gestmag = new Gest_Mag(conn, context, gl, docdest_code);
							
							// richiedo la password utente se necessario
							String userpass = Globs.UTENTE.getString("utenti_name");
							// pardoc_password 0 means no check. 1 asks for the current user's
							// password, but only when the user has one. 2 asks for any password,
							// which then replaces the user name in tesdoc_utlastagg.
							if (gestmag != null && gestmag.pardoc != null) {
								if (!gestmag.pardoc.getInt("pardoc_password").equals(0)) {
									if (gestmag.pardoc.getInt("pardoc_password").equals(1)) {
										if (!Globs.UTENTE.getString("utenti_password").isEmpty()) {												
											String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L\'azione selezionata richiede di immettere la password dell'utente corrente.", Popup_Password.OPT_PASSCHECK, null, null, false);
											if (password == null)
												return Globs.RET_CANCEL;
											else {
												if (!password.equals(Globs.UTENTE.getString("utenti_password"))) {
													Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
													return Globs.RET_CANCEL;
												}
											}
										}
									} else if (gestmag.pardoc.getInt("pardoc_password").equals(2)) {
										userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L\'azione selezionata richiede di immettere una password.", Popup_Password.OPT_PASSUTRET, null, null, false);
										if (Globs.checkNullEmpty(userpass)) {
											Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
											return Globs.RET_CANCEL;
										}
									}
								}
							}
							
							// - richiedo il locking del protocollo di numerazione con visualizzazione utente
							String chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
							MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
							if (lock != null) {
								// Loops until the protocol is free or the user cancels. If it was
								// locked, the numbering is read again with aggiorna_numprot, since
								// the other operator may have moved it forward.
								while (lock != null) {
									String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
									Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
									int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, btn, btn[0], false);
									if (retmsg == JOptionPane.OK_OPTION)
										lock = Globs.DB.isLockDB(conn, chiavelock);
									else
										return Globs.RET_CANCEL;
								}
								aggiorna_numprot();
							}
							Globs.DB.setLockDB(conn, gl.applic, chiavelock);
							
							// in prospetto lavoro su tabelle temporanee
			        		if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 0) {
			        			temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
			        			if (temp_conn == null)
			        				return Globs.RET_ERROR;
			        			st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
								try {
									st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
									st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
								} catch (SQLException e) {
									Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.ERROR_MESSAGE);
									Globs.gest_errore(context, e, true, false);
									return Globs.RET_ERROR;
								}
			        		} else {
			        			temp_conn = conn;
			        			st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			        		}
			        		
			        		vett_tesdoc_print = new ArrayList<MyHashMap>();
			        		MyHashMap new_tesdoc = null;
			        		
		        			// carico il vettore con l'attuale numerazione e il coordinato del documento
			        		numdocs = new MyHashMap();
			        		MyHashMap tmprow = new MyHashMap();
							tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
							// docdest_num is stored as the number already reached, and the first
							// document still adds 1 to it. For example, 10 from the form gives 11
							// for the first document, unless a per-customer code replaces this
							// one.
							tmprow.put("tabprot_lastprot", docdest_num);
							tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
							tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);
							numdocs.put(docdest_code, tmprow);
		        			
							// -- ciclo per raggruppo documenti ---------------------------------------------------------------
							// richiedo il numero di protocollo di numerazione del documento base selezionato
							String perscodedest = Globs.DEF_STRING;
							// Document type 1 takes the customer's document code from
							// clifor_docdaord, and types 2 and 3 take it from clifor_docdaddt.
							// When the field is empty, the form's destination code is used.
							if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty())
								perscodedest = rs_dati.getString("clifor_docdaord");
							else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty())
								perscodedest = rs_dati.getString("clifor_docdaddt");
							if (!perscodedest.isEmpty()) {
								
								docdest_code = perscodedest.toUpperCase();
					        	
								gesteff = new Gest_Eff(conn, context, gl.applic);
			                	gestprovv = new Gest_Provv(conn, context, gl.applic);
								
								this.gestcon = new Gest_Cont(conn, context, gl, docdest_code);
			                	this.gestmag = new Gest_Mag(conn, context, gl, docdest_code);
								
								// carico il vettore con l'attuale numerazione e il coordinato del documento
								if (!numdocs.containsKey(docdest_code)) {
									tmprow = new MyHashMap();
									
									// richiedo il locking del protocollo di numerazione con visualizzazione utente
									chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, docdest_date);
									lock = Globs.DB.isLockDB(conn, chiavelock);
									while (lock != null) {
										String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
										Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
										int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, btn, btn[0], false);
										if (retmsg == JOptionPane.OK_OPTION)
											lock = Globs.DB.isLockDB(conn, chiavelock);
										else
											return Globs.RET_CANCEL;
									}
									Globs.DB.setLockDB(conn, gl.applic, chiavelock);
									MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
										if (tabprot != null) {
										tmprow.put("tabprot_code", tabprot.getString("tabprot_code"));
										tmprow.put("tabprot_lastprot", tabprot.getInt("tabprot_currprotint"));
									}
									// se indicati, prendo il primo coordinato per i layouts da pardoc_coordilist
									if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
										String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
										if (vett_layouts != null && vett_layouts.length > 0) {
											// The first entry of pardoc_coordilist is read as
											// "code-progr". An entry without '-' makes
											// tmp_layouts_key[1] go out of bounds.
											String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
											tmprow.put("coordi_code", tmp_layouts_key[0]);
											tmprow.put("coordi_progr", tmp_layouts_key[1]);										
										}
									}
									if (!tmprow.isEmpty())
										numdocs.put(docdest_code, tmprow);
								} 
							}

			        		// --- ciclo di raggruppo documenti
							while (!rs_dati.isAfterLast()) {
								
					        	if (baseform.progress.isCancel())
				        			return Globs.RET_CANCEL;
								
								// devo saltare il documento e quindi non fare nulla (se è un documento con blocco pagamenti o con abilitazione consequenziale)
								if (this.gestmag.abildocs_doc != null && 
										!Abildocs.checkDocAut(context, rs_dati.getString("tesdoc_code"), this.gestmag.abildocs_doc, null, false)) {
									rs_dati.next();
									continue;
								}
								
								if (GlobsMag.check_block_pag(conn, rs_dati.getString("tesdoc_codpag"), 
										(MyComboBox) cmb_vett.get("docpagtype"), 
										(MyTextField) txt_vett.get("docpaginiz"), 
										(MyTextField) txt_vett.get("docpagfine"))) {
									rs_dati.next();
									continue;
								}
								
								// richiedo il numero di protocollo di numerazione del documento base selezionato
								perscodedest = Globs.DEF_STRING;
								if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty())
									perscodedest = rs_dati.getString("clifor_docdaord");
								else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty())
									perscodedest = rs_dati.getString("clifor_docdaddt");
								if (!perscodedest.isEmpty()) {
									
									docdest_code = perscodedest.toUpperCase();
						        	
									gesteff = new Gest_Eff(conn, context, gl.applic);
				                	gestprovv = new Gest_Provv(conn, context, gl.applic);
									
									this.gestcon = new Gest_Cont(conn, context, gl, docdest_code);
				                	this.gestmag = new Gest_Mag(conn, context, gl, docdest_code);

				                	// se il documento non è ancora in elenco ne leggo il protocollo, altrimenti lo incremento
									if (!numdocs.containsKey(docdest_code)) {
										
										tmprow = new MyHashMap();

										// richiedo il locking del protocollo di numerazione con visualizzazione utente
										chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, docdest_date);
										lock = Globs.DB.isLockDB(conn, chiavelock);
										while (lock != null) {
											String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
											Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
											int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, btn, btn[0], false);
											if (retmsg == JOptionPane.OK_OPTION)
												lock = Globs.DB.isLockDB(conn, chiavelock);
											else
												return Globs.RET_CANCEL;
										}
										Globs.DB.setLockDB(conn, gl.applic, chiavelock);
										MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
										if (tabprot != null) {
											tmprow.put("tabprot_code", tabprot.getString("tabprot_code"));
											tmprow.put("tabprot_lastprot", tabprot.getInt("tabprot_currprotint"));
										}
										// se indicati, prendo il primo coordinato per i layouts da pardoc_coordilist
										if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
											String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("~", -1);
											if (vett_layouts != null && vett_layouts.length > 0) {
												String[] tmp_layouts_key = vett_layouts[0].split("-", -1);
												tmprow.put("coordi_code", tmp_layouts_key[0]);
												tmprow.put("coordi_progr", tmp_layouts_key[1]);										
											}
										}
										if (!tmprow.isEmpty())
											numdocs.put(docdest_code, tmprow);
									} else {
										tmprow = numdocs.getMyHashMap(docdest_code);
										tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot") + 1);
										numdocs.put(docdest_code, tmprow);								
									}
									
								} else {
									
									// Without a per-customer code, TESDOC_CODE is used. It must
									// already be a key in numdocs, or getMyHashMap returns nothing
									// and the increment fails.
									docdest_code = TESDOC_CODE.toUpperCase();
						        	
									gesteff = new Gest_Eff(conn, context, gl.applic);
				                	gestprovv = new Gest_Provv(conn, context, gl.applic);
									
									this.gestcon = new Gest_Cont(conn, context, gl, docdest_code);
				                	this.gestmag = new Gest_Mag(conn, context, gl, docdest_code);
				                	
									tmprow = numdocs.getMyHashMap(docdest_code);
									tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot") + 1);
									numdocs.put(docdest_code, tmprow);
									
								}
									
								// legge il codice protocollo per la numerazione documento di testata
								MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, docdest_date), docdest_code);
								// When the numbering type is not 2, the document group is taken
								// from the alphanumeric protocol string for this number.
								// docdest_group keeps the last value it was given until a later
								// document replaces it.
								if (!tabprot.getInt("tabprot_typenum").equals(2)) {
									Tabprot.getProtAlfa(tabprot, numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"), docdest_code);
									if (!Globs.checkNullEmpty(tabprot.getString("tabprot_currprotstr")))
										docdest_group = tabprot.getString("tabprot_currprotstr");
								}
								
				        		new_tesdoc = new MyHashMap();
				        		new_tesdoc.put("tesdoc_code", docdest_code);
				        		new_tesdoc.put("tesdoc_date", docdest_date);
				        		new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
				        		new_tesdoc.put("tesdoc_group", docdest_group);
				        		new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
				        		new_tesdoc.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
				        		// The reference fields point to the new document itself, not to
				        		// the source record.
				        		new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
				        		new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
				        		new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
				        		new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
				        		new_tesdoc.put("tesdoc_clifordesc", rs_dati.getString("tesdoc_clifordesc"));
				        		new_tesdoc.put("tesdoc_art73", false);
				        		if (TESDOC_TYPE.equals(0))
				        			new_tesdoc.put("tesdoc_art73", Globs.AZIENDA.getBoolean("azienda_art73numdoc"));
				        		
				        		// --- generi scheda tesdoc ---
				        		new_tesdoc.put("tesdoc_codemepa", rs_dati.getString("tesdoc_codemepa"));
				        		
				        		new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
								if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
									new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
									new_tesdoc.put("tesdoc_dtregcon", null);
									new_tesdoc.put("tesdoc_numregcon", null);
									new_tesdoc.put("tesdoc_dtcompetenza", ((MyTextField) txt_vett.get("dtcompetenza")).getDateDB());
									new_tesdoc.put("tesdoc_codregiva", null);
								}
				        		
				        		new_tesdoc.put("tesdoc_codpag", rs_dati.getString("tesdoc_codpag"));
				        		
				        		new_tesdoc.put("tesdoc_addspedoc", rs_dati.getBoolean("tesdoc_addspedoc"));
				        		new_tesdoc.put("tesdoc_codpordoc", rs_dati.getString("tesdoc_codpordoc"));
				        		new_tesdoc.put("tesdoc_codspedoc", rs_dati.getString("tesdoc_codspedoc"));
				        		new_tesdoc.put("tesdoc_valutadoc", rs_dati.getString("tesdoc_valutadoc"));
				        		
				        		new_tesdoc.put("tesdoc_codvett_1", rs_dati.getString("tesdoc_codvett_1"));
				        		new_tesdoc.put("tesdoc_codvett_2", rs_dati.getString("tesdoc_codvett_2"));
				        		new_tesdoc.put("tesdoc_escpagdoc_1", rs_dati.getInt("tesdoc_escpagdoc_1"));
				        		new_tesdoc.put("tesdoc_escpagdoc_2", rs_dati.getInt("tesdoc_escpagdoc_2"));
				        		new_tesdoc.put("tesdoc_raggrddt", rs_dati.getInt("tesdoc_raggrddt"));
				        		new_tesdoc.put("tesdoc_dtdecpag", ((MyTextField) txt_vett.get("dtdecpag")).getDateDB());
				        		
				        		if (Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag")))
				        			new_tesdoc.put("tesdoc_dtdecpag", ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
				        			
				        		new_tesdoc.put("tesdoc_bancapp", rs_dati.getString("tesdoc_bancapp"));
				        		new_tesdoc.put("tesdoc_coddes_1", rs_dati.getString("tesdoc_coddes_1"));
				        		new_tesdoc.put("tesdoc_codage", rs_dati.getString("tesdoc_codage"));
				        		
				        		new_tesdoc.put("tesdoc_copiedoc", rs_dati.getInt("tesdoc_copiedoc"));
				        		// The copies count falls back to pardoc_copiedoc only when the
				        		// source record leaves it at its default value.
				        		if (new_tesdoc.getInt("tesdoc_copiedoc").equals(Globs.DEF_INT))
				        			if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT))
				        				new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
				        		
				        		new_tesdoc.put("tesdoc_ivacompresa", false);
				        		if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))
				        			new_tesdoc.put("tesdoc_ivacompresa", true);

				        		// importi e sconti di piede
				        		new_tesdoc.put("tesdoc_impiva", rs_dati.getDouble("tesdoc_impiva"));
				        		new_tesdoc.put("tesdoc_impdoc", rs_dati.getDouble("tesdoc_impdoc"));
				        		new_tesdoc.put("tesdoc_imppag", rs_dati.getDouble("tesdoc_imppag"));
				        		
				        		new_tesdoc.put("tesdoc_scpiedegen", rs_dati.getInt("tesdoc_scpiedegen"));
				        		new_tesdoc.put("tesdoc_scpiedeperc", rs_dati.getDouble("tesdoc_scpiedeperc"));
				        		new_tesdoc.put("tesdoc_scpiedeimpo", rs_dati.getDouble("tesdoc_scpiedeimpo"));
				        		
				        		new_tesdoc.put("tesdoc_speseincasso", rs_dati.getDouble("tesdoc_speseincasso"));
				        		new_tesdoc.put("tesdoc_spesetrasp", rs_dati.getDouble("tesdoc_spesetrasp"));
				        		new_tesdoc.put("tesdoc_speseassic", rs_dati.getDouble("tesdoc_speseassic"));
				        		new_tesdoc.put("tesdoc_spesecontras", rs_dati.getDouble("tesdoc_spesecontras"));
				        		new_tesdoc.put("tesdoc_spesevarie", rs_dati.getDouble("tesdoc_spesevarie"));
				        		new_tesdoc.put("tesdoc_speseiva", rs_dati.getDouble("tesdoc_speseiva"));
				        		new_tesdoc.put("tesdoc_speseescl", rs_dati.getDouble("tesdoc_speseescl"));

				        		new_tesdoc.put("tesdoc_totomaggi", rs_dati.getDouble("tesdoc_totomaggi"));
				        		new_tesdoc.put("tesdoc_totcolli", rs_dati.getDouble("tesdoc_totcolli"));
				        		new_tesdoc.put("tesdoc_totpezzi", rs_dati.getDouble("tesdoc_totpezzi"));
				        		new_tesdoc.put("tesdoc_totpallet", rs_dati.getDouble("tesdoc_totpallet"));
				        		new_tesdoc.put("tesdoc_totpesonetto", rs_dati.getDouble("tesdoc_totpesonetto"));
				        		new_tesdoc.put("tesdoc_totpesolordo", rs_dati.getDouble("tesdoc_totpesolordo"));

				        		new_tesdoc.put("tesdoc_utlastagg", userpass);
				        		new_tesdoc.put("tesdoc_dtlastagg", dtesec);

				        		// The movements of the source document are loaded into gestmag
				        		// under the key of the new document; scrivi_documento then
				        		// reprices and totals them.
				        		ResultSet movmag = Movmag.findrecord(conn, rs_dati.getString("tesdoc_codmovmag"), rs_dati.getString("tesdoc_code"), rs_dati.getString("tesdoc_date"), rs_dati.getInt("tesdoc_num"), rs_dati.getString("tesdoc_group"), rs_dati.getInt("tesdoc_typesogg"), rs_dati.getInt("tesdoc_cliforcode"), null);
				        		gestmag.add_movmag_RS(movmag, false, false, false, new_tesdoc.getString("tesdoc_code"), new_tesdoc.getString("tesdoc_date"), new_tesdoc.getInt("tesdoc_num"), new_tesdoc.getString("tesdoc_group"), null, new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode"), false);
										
				    			// The first document that fails stops the whole run. done() then
				    			// releases the locks and calls annulla_documenti.
				    			ret = scrivi_documento(new_tesdoc);
				    			if (!ret.equals(Globs.RET_OK)) {
				    				return ret;
				    			}
								
								// passo al prossimo record
								rs_dati.next();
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

		            
		            /**
		             * Writes one generated document: it reprices the lines, totals the footer and
		             * saves the header and the movements. Only when index 1 (real write) is chosen
		             * does it also write customer risk, payment items, accounting, commissions and
		             * the electronic-invoice archive.
		             */
		            public String scrivi_documento(MyHashMap new_tesdoc) {
		            	
		            	boolean ret = true;
		            	
		            	if (new_tesdoc == null)
		            		return Globs.RET_OK;
		            	
		            	setMessage(1,"Generazione documento " + new_tesdoc.getString("tesdoc_code") + " numero " + new_tesdoc.getInt("tesdoc_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date")) + "...");

	        			MyHashMap row = null;
		        		for (int count=0; count < this.gestmag.vett_movmag.size(); count++) {
		        			row = this.gestmag.vett_movmag.get(count);
		        			
		        			if(!((MyTextField) txt_vett.get("codlis")).getText().isEmpty()) {
		        				// With "only zero prices" checked, a line is repriced only when
		        				// movmag_prezlordiva is still at its default value. The same
		        				// condition appears twice in the test.
		        				if (!((MyCheckBox) chk_vett.get("solozeroprez")).isSelected()
		        						|| (row.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE) && row.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE))) {
			    					row.put("movmag_codelistin", ((MyTextField) txt_vett.get("codlis")).getText());
					        		// -aggiorno eventuale prezzo dal codice listino inserito
				        			this.gestmag.calcola_listino(count, false, false);
				        			this.gestmag.calcola_importo_riga(this.gestmag.vett_movmag, count);
				        			this.gestmag.calcola_iva_riga(this.gestmag.vett_movmag, count, null);
				        			this.gestmag.calcola_provvig_riga(count, false, false);
		        				}
				        	}
		        		}
	        			
	        			this.gestmag.calcola_piede_doc();
	        			
	        			// calcola sconto di piede impo se inserito
						if (new_tesdoc.getInt("tesdoc_scpiedegen").equals(0))
							this.gestmag.calcola_piede_scontoimpo(0, new_tesdoc.getDouble("tesdoc_scpiedeperc"));
	        			else if (new_tesdoc.getInt("tesdoc_scpiedegen").equals(1))
		        			this.gestmag.calcola_piede_scontoperc(0, new_tesdoc.getDouble("tesdoc_scpiedeimpo"));

	        			// carico il vettore delle spese se necessario
		        		MyHashMap spese = new MyHashMap();
		        		spese.put("tesdoc_speseincasso", new_tesdoc.getDouble("tesdoc_speseincasso"));
		        		spese.put("tesdoc_spesetrasp", new_tesdoc.getDouble("tesdoc_spesetrasp"));
		        		spese.put("tesdoc_speseassic", new_tesdoc.getDouble("tesdoc_speseassic"));
		        		spese.put("tesdoc_spesecontras", new_tesdoc.getDouble("tesdoc_spesecontras"));
		        		spese.put("tesdoc_spesevarie", new_tesdoc.getDouble("tesdoc_spesevarie"));
		        		spese.put("tesdoc_speseiva", new_tesdoc.getDouble("tesdoc_speseiva"));
		        		spese.put("tesdoc_speseescl", new_tesdoc.getDouble("tesdoc_speseescl"));
	        			this.gestmag.calcola_piede_spese(spese);

	        			Double impiva = this.gestmag.calcola_piede_totiva();
	        			Double imponibile = this.gestmag.calcola_piede_totimp(true);
	        			Double totdoc = this.gestmag.calcola_piede_netpag(true);
		        		
		        		// aggiungo la scadenza del documento agli effetti se necessario
	        			String dtdecpag = new_tesdoc.getDateDB("tesdoc_date");
				        if (!Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag")))
				        	dtdecpag = new_tesdoc.getDateDB("tesdoc_dtdecpag");
				        this.gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"), new_tesdoc.getString("tesdoc_codpag"), dtdecpag, imponibile, impiva);
				        Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
				        // When the first VAT rate is of type 5, payment items are built on the
				        // taxable amount and not on the total.
				        if (this.gestmag.vett_aliqiva.size() > 0 && this.gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
				        	typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
				        this.gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"), new_tesdoc.getInt("tesdoc_escpagdoc_2"), typeimptot, totdoc, imponibile, impiva);

				        boolean logabil = true;
				        // In preview, changes to the temporary tables are not logged.
				        if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 0)
				        	logabil = false;
				        
				        // salvo testata del documento
		    			DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc", gl.applic, true, logabil, false);
		    			tab_tesdoc_new.values = new_tesdoc;
		    			ret = tab_tesdoc_new.insert(Globs.DB_INS);
		    			if (!ret) {
		    				Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
		    				return Globs.RET_ERROR;
		    			}
		    			MyHashMap tmp_tesdoc_print = new MyHashMap();
						tmp_tesdoc_print.put("tesdoc_code", tab_tesdoc_new.values.getString("tesdoc_code"));
						tmp_tesdoc_print.put("tesdoc_date", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
						tmp_tesdoc_print.put("tesdoc_num", tab_tesdoc_new.values.getInt("tesdoc_num"));
						tmp_tesdoc_print.put("tesdoc_group", tab_tesdoc_new.values.getString("tesdoc_group"));
						tmp_tesdoc_print.put("tesdoc_codmovmag", tab_tesdoc_new.values.getString("tesdoc_codmovmag"));
						tmp_tesdoc_print.put("tesdoc_typesogg", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
						tmp_tesdoc_print.put("tesdoc_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
						tmp_tesdoc_print.put("tesdoc_clifordesc", tab_tesdoc_new.values.getString("tesdoc_clifordesc"));						
						vett_tesdoc_print.add(tmp_tesdoc_print);
		            	
			        	boolean scrivi_giac = false;
			        	if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1)
			        		scrivi_giac = true;
			        	ret = this.gestmag.scrivi_magazzino(temp_conn, context, gl.applic, tab_tesdoc_new.values, false, scrivi_giac);
			        	if (!ret)
			    			return Globs.RET_ERROR;
		    			
			        	// scrivo rischioclifor, effetti, contabilità e provvigioni se non è un prospetto
		    			if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
				        	ret = Gest_Mag.scrivi_rischioclifor(conn, context, gl.applic, new_tesdoc.getString("tesdoc_code"), new_tesdoc.getDateDB("tesdoc_date"), new_tesdoc.getInt("tesdoc_num"), new_tesdoc.getString("tesdoc_group"), new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode"), false);
				        	if (!ret)
				    			return Globs.RET_ERROR;
				        	
				        	// sollevo la scrittura degli effetti se necessario
				        	if (this.gestmag.pardoc.getBoolean("pardoc_flageffetti")) {
								
				    			MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode")));
				    			
								MyHashMap effetti = new MyHashMap();
								effetti.put("effett_code", new_tesdoc.getString("tesdoc_code"));
								effetti.put("effett_date", new_tesdoc.getDateDB("tesdoc_date"));
								effetti.put("effett_num", new_tesdoc.getInt("tesdoc_num"));
								effetti.put("effett_group", new_tesdoc.getString("tesdoc_group"));
								effetti.put("effett_rifdoccode", new_tesdoc.getString("tesdoc_rifdoccode"));
								effetti.put("effett_rifdocdate", new_tesdoc.getDateDB("tesdoc_rifdocdate"));
								effetti.put("effett_rifdocnum", new_tesdoc.getInt("tesdoc_rifdocnum"));
								effetti.put("effett_rifdocgroup", new_tesdoc.getString("tesdoc_rifdocgroup"));
								effetti.put("effett_type", new_tesdoc.getInt("tesdoc_typesogg"));
								effetti.put("effett_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
								effetti.put("effett_clifordesc", new_tesdoc.getString("tesdoc_clifordesc"));
								effetti.put("effett_codpag", new_tesdoc.getString("tesdoc_codpag"));
								effetti.put("effett_bancaapp", new_tesdoc.getString("tesdoc_bancapp"));
								if (clifor != null) {
									effetti.put("effett_abi", clifor.getString("clifor_abi"));
									effetti.put("effett_cab", clifor.getString("clifor_cab"));
								}
								effetti.put("effett_dtdecpag", new_tesdoc.getDateDB("tesdoc_dtdecpag"));
				    			// With a type-5 VAT rate, the item amount is the document total
				    			// minus the VAT, rounded to decconto. For example, 122.00 - 22.00
				    			// = 100.00.
				    			if (this.gestmag.vett_aliqiva.size() > 0 && this.gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
				    				effetti.put("effett_impdoc", Globs.DoubleRound(tab_tesdoc_new.values.getDouble("tesdoc_impdoc") - tab_tesdoc_new.values.getDouble("tesdoc_impiva"), Main.gv.decconto));
				    			else
				    				effetti.put("effett_impdoc", tab_tesdoc_new.values.getDouble("tesdoc_impdoc"));
								effetti.put("effett_valutadoc", new_tesdoc.getString("tesdoc_valutadoc"));

				    			ret = this.gesteff.salva_effetti(effetti);
					        	if (!ret)
					    			return Globs.RET_ERROR;
				        	}
				        	
				        	MyHashMap daticont = new MyHashMap();
				        	daticont.put("tesdoc_dtregcon", ((MyTextField) txt_vett.get("dtregdocdest")).getDateDB());
				        	daticont.put("tesdoc_codregiva", ((MyTextField) txt_vett.get("codregivadocdest")).getText());
				        	daticont.put("ivamov_numregiva", ((MyTextField) txt_vett.get("numivadocdest")).getInt());
				        	daticont.put("ivamov_dateregiva", ((MyTextField) txt_vett.get("dtregivadocdest")).getDateDB());
				        	
				        	ret = this.gestcon.salva_cont_magazz(new_tesdoc, this.gestmag.vett_indcont, this.gestmag.vett_aliqiva, null, null, daticont);
				        	if (!ret)
				    			return Globs.RET_ERROR;
				        	
				        	// Only documents with an amount already paid look up the accounting
				        	// entry they were just posted to, and mark the open payment items
				        	// against it.
				        	if (tab_tesdoc_new.values.getDouble("tesdoc_imppag").compareTo(Globs.DEF_DOUBLE) > 0) {

					        	DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic);
								tab_tesdoc.where.put("tesdoc_code", new_tesdoc.getString("tesdoc_code"));
								tab_tesdoc.where.put("tesdoc_date", new_tesdoc.getDateDB("tesdoc_date"));
								tab_tesdoc.where.put("tesdoc_num", new_tesdoc.getInt("tesdoc_num"));
								tab_tesdoc.where.put("tesdoc_group", new_tesdoc.getString("tesdoc_group"));
								tab_tesdoc.where.put("tesdoc_typesogg", new_tesdoc.getInt("tesdoc_typesogg"));
								tab_tesdoc.where.put("tesdoc_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
				    			MyHashMap tmp_tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select(), true);
				    			if (tmp_tesdoc != null && !Globs.checkNullEmptyDate(tmp_tesdoc.getString("tesdoc_dtregcon")) && !tmp_tesdoc.getInt("tesdoc_numregcon").equals(Globs.DEF_INT)) {
				    				
				    				String query_sel = "SELECT * FROM movcon" +
				    								   " WHERE movcon_date = ?" + 
									    			   " AND movcon_num = " + tmp_tesdoc.getInt("tesdoc_numregcon") + 
									    			   " AND movcon_tipoconto = " + tmp_tesdoc.getInt("tesdoc_typesogg") +
									    			   " AND movcon_sottoconto = " + tmp_tesdoc.getInt("tesdoc_cliforcode");
									MyHashMap movcon = null;
									try {
										movcon = DatabaseActions.getMyHashMapFromRS(selectQueryParams(query_sel, tmp_tesdoc.getDateDB("tesdoc_dtregcon")), true);
									} catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
										return Globs.RET_ERROR;
									}
									if (movcon != null) {
									
										String query = "SELECT * FROM effett" +
												   	   " WHERE effett_type = " + movcon.getInt("movcon_tipoconto") +
												   	   " AND effett_cliforcode = " + movcon.getInt("movcon_sottoconto") +
												   	   " AND effett_rifdoccode = ?" +
												   	   " AND effett_rifdocdate = ?" +
												   	   " AND effett_rifdocnum = " + movcon.getInt("movcon_rifdocnum") +
												   	   " AND effett_rifdocgroup = ?" +
												   	   " AND ((effett_effetinsol = " + 0 + " AND effett_dtcontab = '" + Globs.DEF_DATE + "')" + 
													   " OR (effett_effetinsol = " + 1 + " AND effett_dtincassins = '" + Globs.DEF_DATE + "'))" +
													   " ORDER BY effett_dtscaden";							
										ArrayList<MyHashMap> vett_effett = null;
										try {
											vett_effett = DatabaseActions.getArrayListFromRS(selectQueryParams(query, movcon.getString("movcon_rifdoccode"), movcon.getDateDB("movcon_rifdocdate"), movcon.getString("movcon_rifdocgroup")), null, false);
										} catch (SQLException e) {
											Globs.gest_errore(context, e, true, true);
											return Globs.RET_ERROR;
										}
										if (vett_effett != null && !vett_effett.isEmpty()) {
											for (int y=0; y<vett_effett.size(); y++) {
												// An open item, with effett_effetinsol 0, is marked
												// as collected. An unpaid item (1) moves to 2 and
												// records the date of its later collection.
												if (vett_effett.get(y).getInt("effett_effetinsol").equals(0)) {
													vett_effett.get(y).put("effett_dtcontab", movcon.getDateDB("movcon_date"));
													vett_effett.get(y).put("effett_numcontab", movcon.getInt("movcon_num"));
													vett_effett.get(y).put("effett_rigcontab", movcon.getInt("movcon_riga"));
													vett_effett.get(y).put("effett_typeincas", 0);
												} else if (vett_effett.get(y).getInt("effett_effetinsol").equals(1)) {
													vett_effett.get(y).put("effett_effetinsol", 2);
													vett_effett.get(y).put("effett_dtincassins", movcon.getDateDB("movcon_date"));
													vett_effett.get(y).put("effett_numincassins", movcon.getInt("movcon_num"));
													vett_effett.get(y).put("effett_rigincassins", movcon.getInt("movcon_riga"));
													vett_effett.get(y).put("effett_typeincas", 2);
												}
												vett_effett.get(y).put("effett_incpagsel", true);
											}
					    	        		ret = gesteff.incpag_effett(vett_effett, movcon.getDateDB("movcon_date"), movcon.getString("movcon_causconta"), movcon.getInt("movcon_tipoconto"), tab_tesdoc_new.values.getDouble("tesdoc_imppag"), false);
										}
										
									}
				    			}
				        	}

				        	// scrivi provvigioni se necessario
				        	if (this.gestmag.pardoc.getBoolean("pardoc_flagprovvig") && !new_tesdoc.getString("tesdoc_codage").isEmpty() && new_tesdoc.getInt("tesdoc_typesogg").equals(0)) {

			        			MyHashMap provvig = new MyHashMap();
			        			provvig.put("provvig_codeage", new_tesdoc.getString("tesdoc_codage"));
			        			provvig.put("provvig_codedoc", new_tesdoc.getString("tesdoc_code"));
			        			provvig.put("provvig_date", new_tesdoc.getDateDB("tesdoc_date"));
			        			provvig.put("provvig_num", new_tesdoc.getInt("tesdoc_num"));
			        			provvig.put("provvig_group", new_tesdoc.getString("tesdoc_group"));
			        			provvig.put("provvig_cliencode", new_tesdoc.getInt("tesdoc_cliforcode"));
			        			
		        				provvig.put("provvig_impdocum", this.gestmag.calcola_piede_netpag(true));

								// sconto di piede azzerato
				            	provvig.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
				            	
				            	provvig.put("vett_movmag", this.gestmag.vett_movmag);   
				            	
					        	ret = this.gestprovv.salva_provvigioni(provvig);
					        	if (!ret)
					    			return Globs.RET_ERROR;
				        	}
				        	
				        	// scrivo l'archivio della fattura elettronica
				            Fattel fattel = new Fattel(context, conn, gl);
			    			MyHashMap keys = new MyHashMap();
			    			keys.put("arcfel_doctype", this.gestmag.tabdoc.getString("tabdoc_ftelcodedoc"));
			    			keys.put("arcfel_doccode", tab_tesdoc_new.values.getString("tesdoc_code"));
			    			keys.put("arcfel_docdate", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
			    			keys.put("arcfel_docnum", tab_tesdoc_new.values.getInt("tesdoc_num"));
			    			keys.put("arcfel_docgroup", tab_tesdoc_new.values.getString("tesdoc_group"));
			    			keys.put("arcfel_clifortype", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
			    			keys.put("arcfel_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
		    				fattel.scrivi_arcfel(keys, baseform.progress);
				        	
		    			}

			    		return Globs.RET_OK;
		            }


		            @Override
		            protected void done() {

		            	// chiudo la visualizzazione dei messaggi
		            	baseform.progress.finish();
		            	
		                try {
		                    String ret = (String) get();
		                    if (!ret.equals(Globs.RET_OK)) {
		                    	if (ret.equals(Globs.RET_CANCEL)) {
		                    		Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.", JOptionPane.INFORMATION_MESSAGE);
		                    	} else if (ret.equals(Globs.RET_ERROR)) {
		    	            		Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", JOptionPane.ERROR_MESSAGE);
		                    	} else if (ret.equals(Globs.RET_NODATA)) {
		                    		Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", JOptionPane.ERROR_MESSAGE);
		                    	}
		                    	freeLockProt();
		                    	annulla_documenti();
		                		return;
		                    }
		                    
		                    // Protocol numbers are saved only after a real write, using the date
		                    // of the destination form; a preview uses up no numbers.
		                    if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
		                    	for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
				        			MyHashMap row = (MyHashMap) entry.getValue();
				        			boolean err = Tabprot.setLastProt(context, conn, row.getString("tabprot_code"), Globs.getCampoData(1, ((MyTextField) txt_vett.get("dtdocdest")).getDateDB()), row.getInt("tabprot_lastprot"));
				        			if (!err) {
			    	            		Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione per il documento " + entry.getKey() + "!", JOptionPane.ERROR_MESSAGE);
			    	            		// If a protocol fails to update, the method returns before
			    	            		// freeLockProt, so the locks stay held.
			    	            		return;
				        			}		                    		
				        		}
		                    	aggiorna_numprot();
		                    }
		                    freeLockProt();

		                    // aggiorno la tabella dei documenti
		                    table_model.init(true);
		                    
	    	            	// eseguo la stampa se necessario	                    
		    	            Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
		    	            if (valoresel != null) {

		    	            	if (valoresel.equals(Popup_Savedoc.RET_PREVIEW))
		    	            		baseform.getToolBar().btntb_preview.doClick();
		    	            	else if (valoresel.equals(Popup_Savedoc.RET_PRINT))
		    	            		baseform.getToolBar().btntb_print.doClick();
		    	            	else if (valoresel.equals(Popup_Savedoc.RET_EXPORT))
		    	            		baseform.getToolBar().btntb_export.doClick();
		    	            	
		    	            	return;
		    	            } else {
		    	            	annulla_documenti();
		    	            }

		                } catch (ExecutionException e) {
		            		Globs.gest_errore(context, e, true, false);
		            		Database.setRollback(conn);
		                	freeLockProt();
						} catch (CancellationException e) {
		            		Globs.gest_errore(context, e, true, false);
		            		Database.setRollback(conn);
		                	freeLockProt();
						} catch (InterruptedException e) {
		            		Globs.gest_errore(context, e, true, false);
		            		Database.setRollback(conn);
		                	freeLockProt();
						}
		            }
					private ResultSet selectQueryParams(String sql, Object... params) throws SQLException {
						PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						for (int i = 0; i < params.length; i++)
							ps.setObject(i + 1, params[i]);
						return ps.executeQuery();
					}

					/**
					 * Releases the lock of every protocol in numdocs. Its keys must be built
					 * exactly as they were when the locks were taken.
					 */
					private void freeLockProt() {
						// - libera tutti i locking precedentemente richiesti
						if (numdocs != null) {
	                    	for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
			        			MyHashMap row = (MyHashMap) entry.getValue();
			        			String chiavelock = "tabprot" + row.getString("tabprot_code") + Globs.getCampoData(1, ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
			        			Globs.DB.freeLockDB(conn, chiavelock);
			        		}
	                    }
					}

					/**
					 * Modes 0 to 2 set a progress message, mode 3 closes the bar, and any other
					 * value does nothing.
					 */
					public void setMessage(int mode, String str) {
							
							switch(mode) {
							case 0:
								baseform.progress.setmex(0,str);
								break;
							case 1:
								baseform.progress.setmex(1,str);
								break;
							case 2:
								baseform.progress.setmex(2,str);
								break;
							case 3:
								baseform.progress.finish();
								break;
							}	
					}
					
		        }
				
		    	final MyTask taskprint = new MyTask();
	            // execute() is started from the event dispatch thread.
	            SwingUtilities.invokeLater(new Runnable() {
	                @Override
	                public void run() {
	                	taskprint.execute();
	                }
	            });    
				
			}
		}
		
		return true;
	}
   
}
