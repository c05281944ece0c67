package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Anapro;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Cencostabrg;
import program.db.aziendali.Clifor;
import program.db.aziendali.Movmag;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Pconti;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.Popup_Password;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.macellazione.GlobsMac;
import program.provvigioni.Gest_Provv;
import program.titoliposs.Gest_Tit;
import program.vari.Main;

public class mag0150 extends Application {

	private String progname = "mag0150";
	public Connection conn = null;
	private Connection temp_conn = null;
	private Statement st = null;
	
	private ArrayList<Integer> vett_docorig_typedoc = null;
	private String WHERE = Globs.DEF_STRING;
	private String TESDOC_CODE = Globs.DEF_STRING;
	private Integer TESDOC_TYPE = 2;
	private ArrayList<MyHashMap> vett_tesdoc_print = null;
	private MyHashMap numdocs = null;
	
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	
	private static int TYPEACCUMUL_RAGGRSTD = 0;
	private static int TYPEACCUMUL_RAGGRDATA = 1;
	private static int TYPEACCUMUL_RAGGRNULL = 2;
	
	public Lis_Form baseform = null;
	private Print_Export export = null;

	private final Semaphore semaphore = new Semaphore(0);
	
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;

	/**
	 * Generates destination documents by grouping the rows of the selected source documents.
	 * Returns false only when access is denied or checkDati fails; a declined confirmation also
	 * returns true. The work runs in a SwingWorker queued with invokeLater, so this method returns
	 * before any document is written.
	 */
	public boolean gendoc() {

		setGestClass();

		// All three rights (insert, modify, delete) are required, because generation inserts the
		// new documents and then updates the source documents.
		if (!gl.inserimento || !gl.modifica || !gl.cancellazione) {
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
			return false;
		}
		
		if (!checkDati()) {
			return false;
		}

		Object[] opt = { "    Si    ", "    No    " };
		int retmsg = Globs.optbox(context,
				"Attenzione",
				"Confermi l'elaborazione con i dati selezionati?\n",
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.YES_NO_OPTION,
				null,
				opt,
				opt[1]);

		if (retmsg != JOptionPane.YES_OPTION) {
			return true;
		}
		
		String datecur = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
		
		// The string comparison works as a date comparison only because both values are in the
		// database date format. The check applies only to type 4 documents coded TD01 whose
		// sources include no document of type 0 or 1.
		if (datecur.compareTo(Fattel.DTAVVIS_XML16) > 0 &&
				gestmag != null &&
				gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) &&
				gestmag.tabdoc.getString("tabdoc_ftelcodedoc").equalsIgnoreCase(TipoDocumentoType.TD_01.value()) &&
				!vett_docorig_typedoc.contains(0) &&
				!vett_docorig_typedoc.contains(1)) {
			opt = new Object[] { "    Si    ", "    No    " };
			retmsg = Globs.optbox(context,
					"Attenzione",
					"<html>Il documento che si sta generando ha come codice fattura elettronica <strong>\"" +
						TipoDocumentoType.TD_01.value() + "\"</strong>, il quale identifica le fatture immediate, " +
						"<br><strong><font color=red>pertanto nel file XML non saranno riportati i riferimenti dei DdT di origine.</font></strong>" +
						"<br>Se il documento da generare è una fattura differita si prega di impostare il codice <strong>\"" +
						TipoDocumentoType.TD_24.value() + "\"</strong> nella tabella documenti." +
						"<br><br>Continuare comunque?" +
						"</html>",
					JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_OPTION,
					null,
					opt,
					opt[1]);

			if (retmsg != JOptionPane.YES_OPTION) {
				return true;
			}
		}

		settacampi(Globs.MODE_PRINT, false);
		
		baseform.progress.init(0, 100, 0, true);
		
		// Worker that does the whole generation off the event thread. It returns a Globs.RET_*
		// code, and done() reads that code to report the outcome and release the protocol locks.
		class MyTaskGendoc extends SwingWorker<Object, Object> {

			private Gest_Mag gestmag = null;
			private Gest_Cont gestcon = null;
			private Gest_Eff gesteff = null;
			private Gest_Provv gestprovv = null;
			private DatabaseActions tab = null;
			private ResultSet rs_dati = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private ArrayList<Object> params_dati = new ArrayList<Object>();
			private PreparedStatement ps_dati = null;
			
			/**
			 * These accumulators cover the document currently being built. They are reset each
			 * time the grouping key changes and are read by scrivi_documento.
			 */
			private String acc_notedoc = Globs.DEF_STRING;
			private Double acc_imppag = Globs.DEF_DOUBLE;
			private Double acc_sconto = Globs.DEF_DOUBLE;
			private Double acc_pallet = Globs.DEF_DOUBLE;
			private Double acc_pallsvr = Globs.DEF_DOUBLE;
			private Boolean prodaccumul = false;
			/**
			 * One timestamp is taken when the task is created, so every generated document carries
			 * the same last-update time.
			 */
			private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
			
			/**
			 * Both flags start true and are set to false by "Ignora tutti", so the matching
			 * warning stops for the rest of the run.
			 */
			boolean check_effett_abicab = true;
			boolean check_effett_docpag = true;

			@Override
			protected String doInBackground() {

				try {
					// Choice 0 of stampaprouff is a provisional run. It opens a separate root
					// connection and creates temporary copies of tesdoc and movmag, so the headers
					// and rows written through temp_conn stay session-scoped and never reach the
					// real tables.
					if (( (MyComboBox) cmb_vett.get("stampaprouff") ).getSelectedIndex() == 0) {
						temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT,true);
						if (temp_conn == null) {
							return Globs.RET_ERROR;
						}
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

						try {
							// The temporary tables reuse the real DDL, with only CREATE TABLE
							// rewritten. They keep the same columns, and the insert code needs no
							// changes.
							st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
							st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
						} 
						catch (SQLException e) {
							Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", 0);
							Globs.gest_errore(context, e, true, false);
							return Globs.RET_ERROR;
						}
					}
					else {
						// Choice 1 writes straight into the real tables through the shared
						// connection.
						temp_conn = conn;
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					}
	
					setta_filtri(null);

					// genero le clausole WHERE in base alla singole righe selezionate della tabella
					if (!(((MyCheckBox) chk_vett.get("alldocs"))).isSelected()) {
						
						// When the selection is used instead of the filters, any WHERE built
						// earlier by setta_filtri is replaced by one clause that matches each
						// selected row on its full six-field key.
						WHERE = "";
						
						params_dati.clear();
						String tmp_where = "";
						int[] rowsel = table.getSelectedRows();

			    		MyHashMap row = null;
						for (int x = 0; x < rowsel.length; x++) {
							row = table_model.VETT.get(rowsel[x]);
							if (row != null) {
								tmp_where += " @AND (" +
										"tesdoc_code"+" = ?" +
										" AND "+
										"tesdoc_date"+" = ?" +
										" AND "+
										"tesdoc_num"+" = ?" +
										" AND "+
										"tesdoc_group"+" = ?" +
										" AND "+
										"tesdoc_typesogg"+" = ?" +
										" AND "+
										"tesdoc_cliforcode"+" = ?" + ")";
								params_dati.add(row.getString("tesdoc_code"));
								params_dati.add(row.getDateDB("tesdoc_date"));
								params_dati.add(row.getInt("tesdoc_num"));
								params_dati.add(row.getString("tesdoc_group"));
								params_dati.add(row.getInt("tesdoc_typesogg"));
								params_dati.add(row.getInt("tesdoc_cliforcode"));
							}
						}
						// If no usable rows were selected, the method stops here before it builds
						// a malformed WHERE clause.
						if (tmp_where.isEmpty()) {
							return Globs.RET_NODATA;
						}
						// Example with two rows. "@AND (k1) @AND (k2)" becomes "OR (k1) OR (k2))",
						// then "@AND ( (k1) OR (k2))", and finally "WHERE ( (k1) OR (k2))". The
						// first separator has to become the opening parenthesis, or the OR terms
						// would not be grouped.
						tmp_where = tmp_where.concat(")");
						// sostituisco i separatori @AND con le OR e chiudo la parentesi
						tmp_where = tmp_where.replaceAll("@AND","OR");
						tmp_where = tmp_where.replaceFirst("OR","@AND (");
						WHERE +=tmp_where;
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}

					String join = " LEFT JOIN movmag ON tesdoc_codmovmag = movmag_codemov AND tesdoc_code = movmag_code AND tesdoc_date = movmag_date AND tesdoc_num = movmag_num AND tesdoc_group = movmag_group AND tesdoc_typesogg = movmag_typesogg AND tesdoc_cliforcode = movmag_cliforcode";
					join = join.concat(" LEFT JOIN clifor ON tesdoc_cliforcode = clifor_code AND tesdoc_typesogg = clifor_codetype");
					join = join.concat(" LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code");
					// The CASE maps tesdoc_typesogg 0 and 1 to the same varind type. Any other
					// subject type gets -1, which is meant to leave its varind columns null.
					join = join.concat(" LEFT JOIN varind ON varind_type = (CASE WHEN tesdoc_typesogg = 0 THEN 0 WHEN tesdoc_typesogg = 1 THEN 1 ELSE -1 END) AND varind_cliforcode = tesdoc_cliforcode")+
							" AND "+"varind_code"+" = "+"tesdoc_coddes_1";

					// Ordinamento
					String orderby = " ORDER BY "+getOrderByCol();
					
					if (((MyCheckBox) chk_vett.get("raggrdest")).isSelected()) {
						orderby = orderby.concat(",tesdoc_coddes_1");	
					}
					if (((MyCheckBox) chk_vett.get("raggrbanca")).isSelected()) {
						orderby = orderby.concat(",tesdoc_bancapp");	
					}

					orderby = orderby.concat(",tesdoc_codage,tesdoc_codpag,tesdoc_raggrddt");
					// The source document key and movmag_riga come last, so the rows of each
					// document keep their original order.
					orderby = orderby.concat(",tesdoc_code,tesdoc_date,tesdoc_num,movmag_riga");

					tab = new DatabaseActions(context, conn, "tesdoc", gl.applic);

					query = "SELECT * FROM tesdoc"+join+WHERE+orderby;

					setMessage(1, "Esecuzione Query...");
					
					// Annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					baseform.progress.btn_annulla.addActionListener(new ActionListener(){
			      	     @Override
			      	     public void actionPerformed(ActionEvent e) {

			      	    	 if (baseform.progress.isCancel()) {
			      	    		 return;
			      	    	 }

			      	    	 Object[] opt = {"    Si    ","    No    "};
			 				int retmsg = Globs.optbox(context, 
			 										"Attenzione", 
			 										"Confermi l'annullamento dell'operazione?", 
			 										JOptionPane.WARNING_MESSAGE,
			 										JOptionPane.YES_NO_OPTION,
			 										null,
			 										opt,
			 										opt[1]);

			 				if (retmsg != JOptionPane.YES_OPTION) {
			 					return;
			 				}
		    	      	      // The listener removes itself after confirming, so a second click
		    	      	      // does nothing once cancel is set.
		    	      	      baseform.progress.btn_annulla.removeActionListener(this);
		    	      	      baseform.progress.setCancel(true);
				      	      try {
								// A ps_dati that is set means the parameterized query is running,
								// so that one is cancelled. Otherwise the plain query is.
								if (ps_dati != null) {
									ps_dati.cancel();
								}
								else {
									tab.ps_query.cancel();
								}
								ret = Globs.RET_CANCEL;
							} 
				      	  	catch (SQLException e1) {
								Globs.gest_errore(null,e,true,false);
							}
			      	     }
			      	    });
					
					// Query
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try { 
								if (params_dati.isEmpty()) {
									rs_dati = tab.selectQuery(query);
								}
								else {
									ps_dati = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
									rs_dati = selectParams(ps_dati, params_dati.toArray());
								}
							} 
							catch (Exception e) {
								Globs.gest_errore(context, e, true, true);
								ret = Globs.RET_ERROR;
							}
						}
					});
					t.start();

					t.join();

					// If the query was cancelled, the user's cancel takes priority over whatever
					// the query thread left in rs_dati.
					if (baseform.progress.isCancel()) {
						return Globs.RET_CANCEL;
					}
					
				    if (rs_dati == null) {
				    	return Globs.RET_NODATA;
				    }

					if (!rs_dati.first()) {
						return Globs.RET_NODATA;
					}

					String docdest_code = ((MyTextField) txt_vett.get("codedocdest")).getText().toUpperCase();
					String docdest_date = ((MyTextField) txt_vett.get("dtdocdest")).getDateDB();
					Integer docdest_num = ((MyTextField) txt_vett.get("numdocdest")).getInt();
					String docdest_group = ((MyTextField) txt_vett.get("groupdocdest")).getText();
					
					// The managers are built for the destination code typed in the form. They are
					// rebuilt below whenever a customer-specific destination code applies.
					gesteff = new Gest_Eff(conn, context, gl.applic);
					gestprovv = new Gest_Provv(conn, context, gl.applic);
					gestcon = new Gest_Cont(conn, context, gl, docdest_code);
					gestmag = new Gest_Mag(conn, context, gl, docdest_code);

			    	// By default the user name is stored as the last updater. When pardoc_password
			    	// is 2, the value returned by the password popup is stored instead.
			    	String userpass = Globs.UTENTE.getString("utenti_name");

					// controllo la password se utente o specifica
					if (gestmag != null && gestmag.pardoc != null &&
						!gestmag.pardoc.getInt("pardoc_password").equals(0)){

						// pardoc_password 1 asks for the current user's password, but only if that
						// user has one. Value 2 asks for a separate password.
						if (gestmag.pardoc.getInt("pardoc_password").equals(1)) {

					    	if (!Globs.UTENTE.getString("utenti_password").isEmpty()) {

								String password = Popup_Password.showDialog(gl.applic, 
															"Richiesta Password", 
															"L'azione selezionata richiede di immettere la password dell'utente corrente.", 
															Popup_Password.OPT_PASSCHECK,
															null,
															null,
															false);
	
								if (password == null) {
									return Globs.RET_CANCEL;
								}
								else if (!password.equals(Globs.UTENTE.getString("utenti_password"))) {
									Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
									return Globs.RET_CANCEL;
								}
							}
						}
						else if (gestmag.pardoc.getInt("pardoc_password").equals(2)) {
							// operazione richiede password specifica
							userpass = Popup_Password.showDialog(gl.applic, 
									"Richiesta Password", 
									"L'azione selezionata richiede di immettere una password.", 
									Popup_Password.OPT_PASSUTRET,
									null,
									null,
									false);
							if (Globs.checkNullEmpty(userpass)) {
								Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
								return Globs.RET_CANCEL;
							}
						}
					}
					
					// The protocol lock key is "tabprot" followed by the protocol code and the
					// value getCampoData(1,...) returns for the destination date. The same layout
					// is rebuilt in freeLockProt, and both must match or the lock is never
					// released.
					String chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
					
					// If the lock is already held, the user can retry until it is free or cancel.
					// Once it is taken, the number shown in the form may be out of date, so it is
					// recalculated.
					int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
					if (isLock == Database.LOCK_SI) {
						while (isLock == Database.LOCK_SI) {
					 		MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
							if (lock != null) {
								String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
								Object[] btn = new Object[] {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
								int retmsg = Globs.optbox(context,
														Lang.traduci("Attenzione"),
														mex,
														JOptionPane.WARNING_MESSAGE,
														JOptionPane.YES_NO_OPTION,
														null,
														btn,
														btn[0],
														false);
								if (retmsg != 0) {
									return Globs.RET_CANCEL;
								}
							}
							isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
					 	}
					 	// Devo ricalcolare il protocollo quindi rimuovo i dati precedentemente calcolati
					 	((MyTextField) txt_vett.get("numdocdest")).setText(Globs.DEF_STRING);
						((MyTextField) txt_vett.get("groupdocdest")).setText(Globs.DEF_STRING);
					 	// Ricalcolo la numerazione
						aggiorna_numprot();
						// Aggiorno la variabili
						docdest_num = ((MyTextField) txt_vett.get("numdocdest")).getInt();
						docdest_group = ((MyTextField) txt_vett.get("groupdocdest")).getText();
					}
					
					// Documenti generati da stampare
					vett_tesdoc_print = new ArrayList<MyHashMap>();

					ArrayList<MyHashMap> vett_tesdoc = new ArrayList<MyHashMap>();
					MyHashMap old_tesdoc = null;
					MyHashMap new_tesdoc = null;
					MyHashMap spese = new MyHashMap();
					numdocs = new MyHashMap();
					MyHashMap tmprow = null;

					// Product accumulation is never used when the source documents are of type 1.
					if (rs_dati.getInt("tabdoc_typedoc") != 1) {
						prodaccumul = ((MyCheckBox) chk_vett.get("abilaccumul")).isSelected();
					}

					String str_tesdoc_old = Globs.DEF_STRING;
					String str_tesdoc_new = Globs.DEF_STRING;
					String perscodedest = Globs.DEF_STRING;
					
					// A customer can name its own destination document code: clifor_docdaord for
					// type 1 sources, clifor_docdaddt for types 2 and 3. This first check uses
					// only the first row; later groups repeat it at each key change.
					if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty()) {
						perscodedest = rs_dati.getString("clifor_docdaord");
					}
					else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty()) {
						perscodedest = rs_dati.getString("clifor_docdaddt");
					}
					
					if (!perscodedest.isEmpty() &&
						!perscodedest.equalsIgnoreCase(((MyTextField) txt_vett.get("codedocdest")).getText())) {
						docdest_code = perscodedest.toUpperCase();
						gesteff = new Gest_Eff(conn, context, gl.applic);
						gestprovv = new Gest_Provv(conn, context, gl.applic);
						gestcon = new Gest_Cont(conn, context, gl, docdest_code);
						gestmag = new Gest_Mag(conn, context, gl, docdest_code);
						// numdocs holds one entry per destination code, with the protocol code,
						// the last number used, and the print layout. Its keys are also the
						// protocol locks that freeLockProt releases.
						if (!numdocs.containsKey(docdest_code)) {
							tmprow = new MyHashMap();
							// impegno il lock per la generazione documento
							chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,docdest_date);
							isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
							while (isLock == Database.LOCK_SI) {
					
								MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
								
								if (lock != null) {
									String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
									Object[] btn = new Object[] {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
									int retmsg = Globs.optbox(context,
															Lang.traduci("Attenzione"),
															mex,
															JOptionPane.WARNING_MESSAGE,
															JOptionPane.YES_NO_OPTION,
															null,
															btn,
															btn[0],
															false);
									if (retmsg != 0) {
										return Globs.RET_CANCEL;
									}
								}
					
								isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
							}

							MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,gestmag.tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,docdest_date),docdest_code);
							if (tabprot != null) {
								tmprow.put("tabprot_code",tabprot.getString("tabprot_code"));
								tmprow.put("tabprot_lastprot",tabprot.getInt("tabprot_currprotint"));
							}
							if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
								// The layout list is "~"-separated entries of the form
								// "code-progr[-flag]". Only the first entry is used here, and it
								// must contain a "-" or index 1 is out of bounds.
								String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("\\~",-1);
								if (vett_layouts != null && vett_layouts.length > 0) {
									String[] tmp_layouts_key = vett_layouts[0].split("\\-",-1);
									tmprow.put("coordi_code",tmp_layouts_key[0]);
									tmprow.put("coordi_progr",tmp_layouts_key[1]);
								}
							}
							if (!tmprow.isEmpty()) {
								numdocs.put(docdest_code, tmprow);
							}
						}
					}
					else {
						// The standard destination code starts from the number shown in the form,
						// and that number is the one used for the first document.
						tmprow = new MyHashMap();
						tmprow.put("tabprot_code",gestmag.tabdoc.getString("tabdoc_codeprot"));
						tmprow.put("tabprot_lastprot",docdest_num);
						tmprow.put("coordi_code",baseform.getToolBar().coordi_code);
						tmprow.put("coordi_progr",baseform.getToolBar().coordi_progr);
						numdocs.put(docdest_code, tmprow);
					}

					// A price warning can be skipped for every remaining row through "Ignora
					// tutti".
					boolean check_zeroprez = true;

					while (!rs_dati.isAfterLast()) {

						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}

						// Rows of document codes the user may not handle are skipped without any
						// message.
						if (gestmag.abildocs_doc != null &&
							!Abildocs.checkDocAut(context, rs_dati.getString("tesdoc_code"), gestmag.abildocs_doc, null, false)) {
							rs_dati.next();
							continue;
						}

						if (GlobsMag.check_block_pag(conn, rs_dati.getString("tesdoc_codpag"), (MyComboBox) cmb_vett.get("docpagtype"), (MyTextField) txt_vett.get("docpaginiz"), (MyTextField) txt_vett.get("docpagfine"))) {
							rs_dati.next();
							continue;
						}

						// Comment rows (typemov 1) are dropped only when the option is both
						// visible and checked.
						if (((MyCheckBox) chk_vett.get("esclcommen")).isVisible() &&
							( ((MyCheckBox) chk_vett.get("esclcommen"))).isSelected() &&
								rs_dati.getInt("movmag_typemov") == 1) {
							rs_dati.next();
							continue;
						}
						
						// A missing subject in clifor aborts the whole run, except for subject
						// type 2, which needs no clifor record.
						if (rs_dati.getInt("tesdoc_typesogg") != 2 && rs_dati.getString("clifor_code") == null) {
							Globs.mexbox(context, "Errore", "Errore ricerca soggetto "+rs_dati.getInt("tesdoc_cliforcode")+" in archivio clienti/fornitori!", 0);
							return Globs.RET_ERROR; 
						}
						else {
							// This is the grouping key: rows sharing subject, agent, payment and
							// raggrddt go into one destination document. Example: cliforcode 12,
							// agent "A1", payment "P3" and raggrddt 0 give "12A1P30".
							str_tesdoc_new = rs_dati.getString("tesdoc_cliforcode")+
									rs_dati.getString("tesdoc_codage")+
									rs_dati.getString("tesdoc_codpag")+ 
									rs_dati.getString("tesdoc_raggrddt");

							if (((MyCheckBox) chk_vett.get("raggrdest")).isSelected()) {
								str_tesdoc_new = str_tesdoc_new.concat(rs_dati.getString("tesdoc_coddes_1"));	
							}
							
							if (((MyCheckBox) chk_vett.get("raggrbanca")).isSelected()) {
								str_tesdoc_new = str_tesdoc_new.concat(rs_dati.getString("tesdoc_bancapp"));	
							}

							// A raggrddt of 1 stops grouping. The key becomes the source
							// document's own identity, so each source produces its own destination
							// document.
							if (rs_dati.getInt("tesdoc_raggrddt") == 1) {
								str_tesdoc_new = rs_dati.getString("tesdoc_code") +
												rs_dati.getString("tesdoc_date") +
												rs_dati.getInt("tesdoc_num") +
												rs_dati.getString("tesdoc_group") +
												rs_dati.getInt("tesdoc_cliforcode");
							}
						}
						
						// Controllo i prezzi delle righe 
						if ( check_zeroprez &&
							 rs_dati.getInt("movmag_typemov") != 1 &&
							 rs_dati.getDouble("movmag_preznettiva") == Globs.DEF_DOUBLE) {
							String mex = "Nella riga "+rs_dati.getInt("movmag_riga")+" del documento "+rs_dati.getString("movmag_code")+" numero "+rs_dati.getInt("movmag_num")+" del "+
									Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,rs_dati.getString("movmag_date"))+" \n" +
									" non è presente il prezzo unitario!";
							Object[] btn = new Object[] {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
							int retmsg = Globs.optbox(context,
													Lang.traduci("Attenzione"),
													mex,
													JOptionPane.WARNING_MESSAGE,
													JOptionPane.YES_NO_OPTION,
													null,
													btn,
													btn[0],
													false);
							if (retmsg == 1) {
								check_zeroprez = false;
							}
							else if (retmsg == 2) {
	 							 return Globs.RET_CANCEL;
							}
						}

						// The header is prepared on the first row of each group. The
						// rs_dati.isLast() test also runs that block on the last row, and
						// new_tesdoc is rebuilt even when the key has not changed; the rows
						// already sent to gestmag are kept.
						if (!str_tesdoc_old.equalsIgnoreCase(str_tesdoc_new) || rs_dati.isLast()) {
							
							// The previous document is written only on a real key change. On the
							// very first group str_tesdoc_old is still empty, so nothing has been
							// written before.
							if (!str_tesdoc_old.equalsIgnoreCase(str_tesdoc_new) && !str_tesdoc_old.isEmpty()) {

								// salvo il documento nel db
								ret = scrivi_documento(vett_tesdoc,new_tesdoc,spese);
								if (!ret.equals(Globs.RET_OK)) {
									return ret;
								}
								
								vett_tesdoc = new ArrayList<MyHashMap>();
								perscodedest = Globs.DEF_STRING;
								
								if (rs_dati.getInt("tabdoc_typedoc") == 1 && !rs_dati.getString("clifor_docdaord").isEmpty()) {
									perscodedest = rs_dati.getString("clifor_docdaord");
								}
								else if ((rs_dati.getInt("tabdoc_typedoc") == 2 || rs_dati.getInt("tabdoc_typedoc") == 3) && !rs_dati.getString("clifor_docdaddt").isEmpty()) {
									perscodedest = rs_dati.getString("clifor_docdaddt");
								}

								if (!perscodedest.isEmpty() &&
									!perscodedest.equalsIgnoreCase(((MyTextField) txt_vett.get("codedocdest")).getText())) {
									docdest_code = perscodedest.toUpperCase();
									gesteff = new Gest_Eff(conn, context, gl.applic);
									gestprovv = new Gest_Provv(conn, context, gl.applic);
									gestcon = new Gest_Cont(conn, context, gl, docdest_code);
									gestmag = new Gest_Mag(conn, context, gl, docdest_code);
									if (!numdocs.containsKey(docdest_code)) {
										tmprow = new MyHashMap();
										// impegno il lock per la generazione documento
										chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,docdest_date);
										isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
										while (isLock == Database.LOCK_SI) {
								
											MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
											
											if (lock != null) {
												String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
												Object[] btn = new Object[] {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
												int retmsg = Globs.optbox(context,
																		Lang.traduci("Attenzione"),
																		mex,
																		JOptionPane.WARNING_MESSAGE,
																		JOptionPane.YES_NO_OPTION,
																		null,
																		btn,
																		btn[0],
																		false);
												if (retmsg != 0) {
													return Globs.RET_CANCEL;
												}
											}
								
											isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock);
										}
										MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,gestmag.tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,docdest_date),docdest_code);
										if (tabprot != null) {
											tmprow.put("tabprot_code",tabprot.getString("tabprot_code"));
											tmprow.put("tabprot_lastprot",tabprot.getInt("tabprot_currprotint"));
										}
										if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
											String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("\\~",-1);
											if (vett_layouts != null && vett_layouts.length > 0) {
												String[] tmp_layouts_key = vett_layouts[0].split("\\-",-1);
												tmprow.put("coordi_code",tmp_layouts_key[0]);
												tmprow.put("coordi_progr",tmp_layouts_key[1]);
											}
										}
										if (!tmprow.isEmpty()) {
											numdocs.put(docdest_code, tmprow);
										}
									}
									else {
										// The code already has a protocol entry, so the next
										// document under it takes the last number plus 1.
										tmprow = numdocs.getMyHashMap(docdest_code);
										tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot")+1);
										numdocs.put(docdest_code, tmprow);
									}
								} 
								else {
									
									docdest_code = TESDOC_CODE.toUpperCase();
									gesteff = new Gest_Eff(conn, context, gl.applic);
									gestprovv = new Gest_Provv(conn, context, gl.applic);
									gestcon = new Gest_Cont(conn, context, gl, docdest_code);
									gestmag = new Gest_Mag(conn, context, gl, docdest_code);
									if (!numdocs.containsKey(docdest_code)) {
										tmprow = new MyHashMap();
										tmprow.put("tabprot_code",gestmag.tabdoc.getString("tabdoc_codeprot"));
										tmprow.put("tabprot_lastprot",docdest_num);
										tmprow.put("coordi_code",baseform.getToolBar().coordi_code);
										tmprow.put("coordi_progr",baseform.getToolBar().coordi_progr);
										numdocs.put(docdest_code, tmprow);
									}
									else {
										tmprow = numdocs.getMyHashMap(docdest_code);
										tmprow.put("tabprot_lastprot", tmprow.getInt("tabprot_lastprot")+1);
										numdocs.put(docdest_code, tmprow);
									}
								}

								// The totals are reset for the new document. Collection costs
								// restart at zero, and they are set later from the payment's fixed
								// costs.
								acc_notedoc = Globs.DEF_STRING;
								acc_imppag = Globs.DEF_DOUBLE;
								acc_sconto = Globs.DEF_DOUBLE;
								acc_pallet = Globs.DEF_DOUBLE;
								acc_pallsvr = Globs.DEF_DOUBLE;
								spese = new MyHashMap();
								spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
								spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
								spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
							}
							
							str_tesdoc_old = str_tesdoc_new;

							// Recupero il protocollo
							MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,gestmag.tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,docdest_date),docdest_code);
							// Any typenum other than 2 takes its group string from the
							// alphanumeric protocol, worked out from the number this run has
							// reserved.
							if (!tabprot.getInt("tabprot_typenum").equals(2)) {
								// protocollo alfanumerico
								Tabprot.getProtAlfa(tabprot,numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"),docdest_code);
								if (!Globs.checkNullEmpty(tabprot.getString("tabprot_currprotstr"))) {
									docdest_group = tabprot.getString("tabprot_currprotstr");
								}
							}
							
							new_tesdoc = new MyHashMap();
							
							new_tesdoc.put("tesdoc_code", docdest_code);
							new_tesdoc.put("tesdoc_date", docdest_date);
							new_tesdoc.put("tesdoc_num",numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
							new_tesdoc.put("tesdoc_group", docdest_group);
							new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
							new_tesdoc.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
							// The generated document refers to itself as its own reference
							// document.
							new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
							new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
							new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
							new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
							new_tesdoc.put("tesdoc_clifordesc", rs_dati.getString("tesdoc_clifordesc"));

							new_tesdoc.put("tesdoc_art73",false);
							if (TESDOC_TYPE.equals(0)) {
								new_tesdoc.put("tesdoc_art73",Globs.AZIENDA.getBoolean("azienda_art73numdoc"));
							}

							new_tesdoc.put("tesdoc_codemepa", rs_dati.getString("clifor_ftelcode"));
							new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
							new_tesdoc.put("tesdoc_dtcons_1", Globs.DEF_DATE);
							new_tesdoc.put("tesdoc_dtcons_2", Globs.DEF_DATE);
							// A source delivery date is copied only when it is set and differs
							// from that source document's own date. For destination type 1, empty
							// delivery dates fall back to the source date.
							if (!Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtcons_1") 	)&&
								!rs_dati.getString("tesdoc_dtcons_1").equalsIgnoreCase(rs_dati.getString("tesdoc_date"))) {
								new_tesdoc.put("tesdoc_dtcons_1", rs_dati.getString("tesdoc_dtcons_1"));
							}
							if (!Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtcons_2") 	)&&
								!rs_dati.getString("tesdoc_dtcons_2").equalsIgnoreCase(rs_dati.getString("tesdoc_date"))) {
								new_tesdoc.put("tesdoc_dtcons_2", rs_dati.getString("tesdoc_dtcons_2"));
							}
							if (gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)) {
								if (Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtcons_1"))) {
									new_tesdoc.put("tesdoc_dtcons_1", rs_dati.getString("tesdoc_date"));
								}
								if (Globs.checkNullEmptyDate(rs_dati.getString("tesdoc_dtcons_2"))) {
									new_tesdoc.put("tesdoc_dtcons_2", rs_dati.getString("tesdoc_date"));
								}
							}
							
							if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc")) {
								new_tesdoc.put("tesdoc_dtconford", rs_dati.getString("tesdoc_dtconford"));
							}
										
							if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
								new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
								new_tesdoc.put("tesdoc_dtregcon", null);
								new_tesdoc.put("tesdoc_numregcon", null);
								new_tesdoc.put("tesdoc_dtcompetenza", ((MyTextField) txt_vett.get("dtcompetenza")).getDateDB());
								new_tesdoc.put("tesdoc_codregiva", null);
							}
							
							new_tesdoc.put("tesdoc_codpag", rs_dati.getString("tesdoc_codpag"));
							new_tesdoc.put("tesdoc_addspedoc", rs_dati.getBoolean("tesdoc_addspedoc"));
							new_tesdoc.put("tesdoc_valutadoc", rs_dati.getString("tesdoc_valutadoc"));
							new_tesdoc.put("tesdoc_escpagdoc_1", rs_dati.getInt("clifor_escpag_1"));
							new_tesdoc.put("tesdoc_escpagdoc_2", rs_dati.getInt("clifor_escpag_2"));
							new_tesdoc.put("tesdoc_raggrddt", rs_dati.getInt("clifor_raggrddt"));
							
							new_tesdoc.put("tesdoc_dtdecpag", ((MyTextField) txt_vett.get("dtdecpag")).getDateDB());
							if (Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag"))) {
								new_tesdoc.put("tesdoc_dtdecpag", ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
							}

							new_tesdoc.put("tesdoc_bancapp", rs_dati.getString("tesdoc_bancapp"));
							new_tesdoc.put("tesdoc_codage", rs_dati.getString("tesdoc_codage"));
							new_tesdoc.put("tesdoc_copiedoc", rs_dati.getInt("clifor_copiedoc"));
							// A copy count set in pardoc overrides the customer's copy count.
							// DEF_INT means no override.
							if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
								new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
							}
							
							new_tesdoc.put("tesdoc_ivacompresa", false);
							if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) ||
								gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
								new_tesdoc.put("tesdoc_ivacompresa", true);
							}
							
							new_tesdoc.put("tesdoc_scpiedegen", 1);
							
							new_tesdoc.put("tesdoc_codpordoc", Globs.DEF_STRING);			
							new_tesdoc.put("tesdoc_codspedoc", Globs.DEF_STRING);			
							new_tesdoc.put("tesdoc_aspettobeni", Globs.DEF_STRING);			
							new_tesdoc.put("tesdoc_traspcaus", Globs.DEF_STRING);			
							new_tesdoc.put("tesdoc_codvett_1", Globs.DEF_STRING);			
							new_tesdoc.put("tesdoc_codvett_2", Globs.DEF_STRING);			
							// Transport fields are copied from the source only when accompanying
							// data are not enabled (pardoc_abilaccomp other than 1). Appearance of
							// goods and transport reason then fall back to the pardoc defaults.
							if (gestmag.pardoc != null &&
								!gestmag.pardoc.getInt("pardoc_abilaccomp").equals(1)) {
								if (!rs_dati.getString("tesdoc_codpordoc").isEmpty()) {
									new_tesdoc.put("tesdoc_codpordoc", rs_dati.getString("tesdoc_codpordoc"));			
								}
								if (!rs_dati.getString("tesdoc_codspedoc").isEmpty()) {
									new_tesdoc.put("tesdoc_codspedoc", rs_dati.getString("tesdoc_codspedoc"));			
								}
								if (!rs_dati.getString("tesdoc_codvett_1").isEmpty()) {
									new_tesdoc.put("tesdoc_codvett_1", rs_dati.getString("tesdoc_codvett_1"));			
								}
								if (!rs_dati.getString("tesdoc_codvett_2").isEmpty()) {
									new_tesdoc.put("tesdoc_codvett_2", rs_dati.getString("tesdoc_codvett_2"));			
								}
								if (!rs_dati.getString("tesdoc_aspettobeni").isEmpty()) {
									new_tesdoc.put("tesdoc_aspettobeni", rs_dati.getString("tesdoc_aspettobeni"));			
								}
								else {
									new_tesdoc.put("tesdoc_aspettobeni", gestmag.pardoc.getString("pardoc_aspettobeni"));			
								}
								if (!rs_dati.getString("tesdoc_traspcaus").isEmpty()) {
									new_tesdoc.put("tesdoc_traspcaus", rs_dati.getString("tesdoc_traspcaus"));			
								}
								else {
									new_tesdoc.put("tesdoc_traspcaus", gestmag.pardoc.getString("pardoc_traspcaus"));
								}
							}
								
							if (((MyCheckBox) chk_vett.get("raggrdest")).isSelected()) {
								new_tesdoc.put("tesdoc_coddes_1", rs_dati.getString("tesdoc_coddes_1"));
							}
							else {
								new_tesdoc.put("tesdoc_coddes_1", rs_dati.getString("clifor_coddes"));
							}
							if (rs_dati.getString("tesdoc_coddes_1").isEmpty() &&
								!rs_dati.getString("tesdoc_descdes_1").isEmpty()) {
								new_tesdoc.put("tesdoc_descdes_1", rs_dati.getString("tesdoc_descdes_1"));
							}

							new_tesdoc.put("tesdoc_utlastagg", userpass);
							new_tesdoc.put("tesdoc_dtlastagg",dtesec);
						}

						// This key identifies the source document. The contains check relies on
						// MyHashMap equality by content, so the header totals are added once per
						// source document and not once per row.
						old_tesdoc = new MyHashMap();
						
						old_tesdoc.put("tesdoc_code", rs_dati.getString("tesdoc_code").toUpperCase());
						old_tesdoc.put("tesdoc_date", rs_dati.getString("tesdoc_date"));
						old_tesdoc.put("tesdoc_num", rs_dati.getInt("tesdoc_num"));
						old_tesdoc.put("tesdoc_group", rs_dati.getString("tesdoc_group"));
						old_tesdoc.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg"));
						old_tesdoc.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));

						if (!vett_tesdoc.contains(old_tesdoc)) {
							vett_tesdoc.add(old_tesdoc);
							
							// Notes are added while the text is under 256 characters; the result
							// is cut to 256 again when it is saved. Each note is preceded by a
							// space.
							if (((MyCheckBox) chk_vett.get("incnotedoc")).isSelected() &&
								acc_notedoc.length() < 256) {
								acc_notedoc = acc_notedoc.concat(" "+rs_dati.getString("tesdoc_annotazioni_1"));
							}
							acc_imppag += rs_dati.getDouble("tesdoc_imppag");
							acc_sconto += rs_dati.getDouble("tesdoc_scpiedeimpo");
							acc_pallet += rs_dati.getDouble("tesdoc_totpallet");
							acc_pallsvr += rs_dati.getDouble("tesdoc_totpallsvr");

							// Collection costs are never summed from the sources; they come only
							// from the payment terms when the document is written.
							spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp")+rs_dati.getDouble("tesdoc_spesetrasp"));
							spese.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic")+rs_dati.getDouble("tesdoc_speseassic"));
							spese.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl")+rs_dati.getDouble("tesdoc_speseescl"));
							spese.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras")+rs_dati.getDouble("tesdoc_spesecontras"));
							spese.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie")+rs_dati.getDouble("tesdoc_spesevarie"));

							// Without accumulation, a reference comment row is added before the
							// first row of each source document. With accumulation, a summary of
							// all the sources is written once in scrivi_documento.
							if (!prodaccumul) {
								scrivi_riferimenti(vett_tesdoc,new_tesdoc);
							}
						}
		
						// The full source row is read again and added to the destination
						// document's rows in gestmag under the new header's key.
						ResultSet movmag = Movmag.findrecord(conn,rs_dati.getString("tesdoc_codmovmag"),rs_dati.getString("tesdoc_code"),rs_dati.getString("tesdoc_date"),rs_dati.getInt("tesdoc_num"),rs_dati.getString("tesdoc_group"),rs_dati.getInt("tesdoc_typesogg"),rs_dati.getInt("tesdoc_cliforcode"),rs_dati.getInt("movmag_riga"));

						boolean addqtazero = false;
						
						if (!gestmag.pardoc.getInt("pardoc_flagqtazero").equals(0)) {
							addqtazero = true;
						}
						
						gestmag.add_movmag_RS(movmag,false,addqtazero,prodaccumul,new_tesdoc.getString("tesdoc_code"),new_tesdoc.getString("tesdoc_date"),new_tesdoc.getInt("tesdoc_num"),new_tesdoc.getString("tesdoc_group"),null,new_tesdoc.getInt("tesdoc_typesogg"),new_tesdoc.getInt("tesdoc_cliforcode"),true);

						rs_dati.next();
					}

					// salvo il documento nel db
					ret = scrivi_documento(vett_tesdoc,new_tesdoc,spese);
					if (!ret.equals(Globs.RET_OK)) {
						return ret;
					}
					
				} 
				catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				} 
				catch (Exception e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				return ret;
			}

			/**
			 * Writes one destination document and everything linked to it. It returns a RET_*
			 * code. When the inputs are null, or the user declines the duplicate-number prompt for
			 * a supplier document, it returns RET_OK and writes nothing.
			 */
			public String scrivi_documento(ArrayList<MyHashMap> vett_tesdoc,MyHashMap new_tesdoc,MyHashMap spese) {
				
				boolean ret = true;
				
				if (vett_tesdoc != null && new_tesdoc != null && spese != null) {
				
					String strdoc = "Documento ("+new_tesdoc.getString("tesdoc_code")+")"+" del "+
						Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,new_tesdoc.getDateDB("tesdoc_date"))+" numero "+new_tesdoc.getInt("tesdoc_num");															

					if (!new_tesdoc.getString("tesdoc_group").isEmpty()) {
						strdoc = strdoc.concat(" Alfa "+new_tesdoc.getString("tesdoc_group"));
					}

					setMessage(1, "Generazione "+strdoc+"...");

					// For type 1 subjects the same number, group, code and subject is searched for
					// across the whole calendar year of the document date.
					if (new_tesdoc.getInt("tesdoc_typesogg").equals(1)) {									// Verifico che non ci sia un documento uguale
						String anno = Globs.getCampoData(1,new_tesdoc.getDateDB("tesdoc_date"));
						String query = "SELECT tesdoc_date FROM tesdoc WHERE "+
								"tesdoc_code"+" = ?" +
								" AND "+"tesdoc_date"+" >= ?" +
								" AND "+"tesdoc_date"+" <= ?" +
 								" AND "+"tesdoc_num"+" = ?" +
								" AND "+"tesdoc_group"+" = ?" +
								" AND "+"tesdoc_typesogg"+" = ?" +
								" AND "+"tesdoc_cliforcode"+" = ?";

						try {
							ResultSet tesdoc = selectParams(conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY),
									new_tesdoc.getString("tesdoc_code"),
									anno+"-01-01",
									anno+"-12-31",
									new_tesdoc.getInt("tesdoc_num"),
									new_tesdoc.getString("tesdoc_group"),
									new_tesdoc.getInt("tesdoc_typesogg"),
									new_tesdoc.getInt("tesdoc_cliforcode"));
							if (tesdoc != null) {
								Object[] opt = { "    Si    ", "    No    " };
								int retmsg = Globs.optbox(context,
										"Attenzione",
										"Numero documento già registrato per il fornitore corrente in data "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,tesdoc.getString("tesdoc_date"))+", si vuole registrare comunque?",
										JOptionPane.WARNING_MESSAGE,
										JOptionPane.YES_NO_OPTION,
										null,
										opt,
										opt[1]);
					
								if (retmsg != JOptionPane.YES_OPTION) {
									tesdoc.close();
									return Globs.RET_OK;
								}
								tesdoc.close();
							}
						}
						catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
							return Globs.RET_ERROR;
						}
					}
					
					// numerazione art.73: se il numero è già usato per lo stesso tipo documento rendo univoco il gruppo
					if (Globs.AZIENDA.getBoolean("azienda_art73numdoc") &&
						new_tesdoc.getInt("tesdoc_typesogg").equals(0) &&
						gestmag.tabdoc != null &&
						(gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) ||
						 gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) ||
						 gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8)) ) {

			            ResultSet tesdoc = null;

						String query_sel = "SELECT * FROM tesdoc LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code WHERE tabdoc_typedoc = ?"+
								" AND "+"tesdoc_date"+" = ?"+
								" AND "+"tesdoc_num"+" = ?"+
								" AND "+"tesdoc_group"+" = ?";

						try {
							tesdoc = selectParams(conn.prepareStatement(query_sel, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY),
									gestmag.tabdoc.getInt("tabdoc_typedoc"),
									new_tesdoc.getDateDB("tesdoc_date"),
									new_tesdoc.getInt("tesdoc_num"),
									new_tesdoc.getString("tesdoc_group"));
						}
						catch (SQLException e) {
							Globs.gest_errore(context, e, true, true);
						}
						if (tesdoc != null) {
							new_tesdoc.put("tesdoc_group", new_tesdoc.getInt("tesdoc_num").toString()+new_tesdoc.getString("tesdoc_code"));
							new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
							try {
								tesdoc.close();
							}
							catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
					
					if (gestmag.pardoc != null &&
						gestmag.pardoc.getInt("pardoc_alfanumcodedoc").equals(1) && 
						!new_tesdoc.getString("tesdoc_group").equalsIgnoreCase(new_tesdoc.getInt("tesdoc_num").toString()+new_tesdoc.getString("tesdoc_code"))) {
						
						new_tesdoc.put("tesdoc_group", new_tesdoc.getInt("tesdoc_num").toString()+new_tesdoc.getString("tesdoc_code"));
						new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
					}

					MyHashMap row = null;
					for (int count = 0; count < gestmag.vett_movmag.size(); count++) {
						
						row = gestmag.vett_movmag.get(count);

						// Rows are repriced from the chosen price list only when one is given,
						// and, if solozeroprez is checked, only for rows whose gross price is
						// zero. The "#PESO" note is cleared first.
						if (!((MyTextField) txt_vett.get("codlis")).getText().isEmpty() &&
							( (!(((MyCheckBox) chk_vett.get("solozeroprez"))).isSelected()) ||
							  ( row.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE) &&
							    row.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE)))) {

							if (row.getString("movmag_noteriga").contains("#PESO")) {
								row.put("movmag_noteriga", Globs.DEF_STRING);
							}
							row.put("movmag_codelistin", ((MyTextField) txt_vett.get("codlis")).getText());
							gestmag.calcola_listino(count,false,false);
							gestmag.calcola_importo_riga(gestmag.vett_movmag, count);
							gestmag.calcola_iva_riga(gestmag.vett_movmag, count, null);
							gestmag.calcola_provvig_riga(count,false,false);
						}
					}
					
					// With accumulation, the summary of the source documents is added after all
					// rows are in, so that it lists every source.
					if (prodaccumul) {
						scrivi_riferimenti(vett_tesdoc,new_tesdoc);
					}
					
					gestmag.calcola_piede_doc();
					// The accumulated footer discount amount of the sources is turned back into a
					// percentage of the new document.
					Double scpiedeperc = gestmag.calcola_piede_scontoperc(0,acc_sconto);
					
					ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag")); 
					if (tabpag != null && new_tesdoc.getBoolean("tesdoc_addspedoc")) {
						// spese fisse di incasso del pagamento
						try {
							if (tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) {
								spese.put("tesdoc_speseincasso",tabpag.getDouble("tabpag_spefisse"));				
							}
						}
						catch (SQLException e) {
							e.printStackTrace();
						}
					}
					gestmag.calcola_piede_spese(spese);

					// The totals must be calculated after calcola_piede_spese so that they include
					// the expenses.
					Double impdoc = gestmag.calcola_piede_totimp(true);
					Double impiva = gestmag.calcola_piede_totiva();
					Double totdoc = gestmag.calcola_piede_totdoc(true);
					Double netpag = gestmag.calcola_piede_netpag(true);
					String dtdecpag = new_tesdoc.getDateDB("tesdoc_date");
					if (!Globs.checkNullEmptyDate(new_tesdoc.getDateDB("tesdoc_dtdecpag"))) {
						dtdecpag = new_tesdoc.getDateDB("tesdoc_dtdecpag");					
					}
					if (tabpag != null) {
						// pagamento alternativo sotto l'importo minimo
						try {
							Double impormin = tabpag.getDouble("tabpag_impormin");
							String pagalter = tabpag.getString("tabpag_pagalter");
							// For document types 4, 7 and 8, a total below the payment's minimum
							// amount switches the document to the alternative payment.
							if (!totdoc.equals(Globs.DEF_DOUBLE) && !impormin.equals(Globs.DEF_DOUBLE) && !pagalter.isEmpty() && 
								(gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) ||
								 gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) ||
								 gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8))) {
								if (totdoc.compareTo(impormin) < 0) {
									new_tesdoc.put("tesdoc_codpag", pagalter);
								}
							}
						}
						catch (SQLException e) {
							e.printStackTrace();
						}
					}
					MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, new_tesdoc.getInt("tesdoc_typesogg"), new_tesdoc.getInt("tesdoc_cliforcode")));
					gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"),new_tesdoc.getString("tesdoc_codpag"),dtdecpag,impdoc,impiva);
					Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
					// When the first VAT rate has type 5, the effects are split on the taxable
					// amount rather than the document total.
					if (gestmag.vett_aliqiva.size() > 0 &&
						gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) {
						typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
					}
					gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"),new_tesdoc.getInt("tesdoc_escpagdoc_2"), typeimptot, totdoc, impdoc, impiva);
					
					if (check_effett_docpag || check_effett_abicab) {
						boolean err_docpag = false;
						boolean err_abicab = false;
						for (int x = 0; x < gesteff.vett_effett.size(); x++) {
							MyHashMap row_effett = gesteff.vett_effett.get(x);
							boolean check_codedoc = true;
							boolean check_riba = false;
							if (!row_effett.getString("effett_typepag").isEmpty()) {
								ResultSet tabdoc = Tabdoc.findrecord(conn,row_effett.getString("effett_typepag"));
								if (tabdoc != null) {
									try {
										// A payment's document code is valid only if its type is
										// 12 or higher. Type 55 also needs ABI and CAB when the
										// subject is type 0.
										if (tabdoc.getInt("tabdoc_typedoc") < 12) {
											check_codedoc = false;
										}
										if (new_tesdoc.getInt("tesdoc_typesogg").equals(0) &&
											tabdoc.getInt("tabdoc_typedoc") == 55) {
											check_riba = true;
										}
									}
									catch (SQLException e) {
										e.printStackTrace();
									}
								}
								else {
									 check_codedoc = false;
								}
							}
							else {
								check_codedoc = false;								
							}
							if (!check_codedoc) {
								err_docpag = true;
							}
							// clifor is dereferenced here before the null check further down, so a
							// subject missing from clifor fails at this point.
							if (check_riba && (clifor.getString("clifor_abi").isEmpty() || clifor.getString("clifor_cab").isEmpty())) {
								err_abicab = true;
							}
						}
						
						if (clifor != null) {
							strdoc = strdoc.concat("\nSoggetto "+clifor.getString("clifor_code")+" - "+clifor.getString("clifor_ragsoc"));
						}
						
						if (check_effett_docpag && err_docpag) {
							Object[] btn = new Object[] {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
							int retmsg = Globs.optbox(context,
													Lang.traduci("Attenzione"),
													strdoc+"\n\n"+Lang.traduci("Inserito un codice documento non valido nei tipi di pagamento!"),
													JOptionPane.WARNING_MESSAGE,
													JOptionPane.YES_NO_OPTION,
													null,
													btn,
													btn[0],
													false);
							if (retmsg == 1) {
								check_effett_docpag = false;
							}
							else if (retmsg == 2) {
	 							 return Globs.RET_CANCEL;
							}
						}

						
						if (check_effett_abicab && err_abicab) {
							Object[] btn = new Object[] {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
							int retmsg = Globs.optbox(context,
													Lang.traduci("Attenzione"),
													strdoc+"\n\n"+Lang.traduci("Non sono stati inseriti i codici Abi/Cab per il pagamento con Riba."),
													JOptionPane.WARNING_MESSAGE,
													JOptionPane.YES_NO_OPTION,
													null,
													btn,
													btn[0],
													false);
							if (retmsg == 1) {
								check_effett_abicab = false;
							}
							else if (retmsg == 2) {
	 							 return Globs.RET_CANCEL;
							}
						}
					}

					// Controllo codice destinatario per fattura elettronica
					boolean check_ftelcode = true;
					if (TESDOC_TYPE.equals(1)) {
						if (gestmag.tabdoc.getInt("tabdoc_ftelemitforn").equals(Globs.DEF_INT)) {
							check_ftelcode = false;
						}
					}
					// The e-invoice recipient check runs only for documents of type 4, 7 or 8
					// addressed to Italian subjects. It is skipped for subjects that have only a
					// tax code not starting with 8 or 9, and for supplier documents when
					// tabdoc_ftelemitforn is unset. This is a warning only; the document is still
					// saved.
					if (!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(4) &&
						!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) &&
						!gestmag.tabdoc.getInt("tabdoc_typedoc").equals(8)) {
						check_ftelcode = false;
					}
					// il destinatario deve avere come stato nazione "IT"
					if (clifor != null) {
						if (!clifor.getString("clifor_ragnaz").equalsIgnoreCase("IT")) {
							check_ftelcode = false;
						}
						if (clifor.getString("clifor_ragpiva").isEmpty() && !clifor.getString("clifor_ragcf").isEmpty() &&
							(!clifor.getString("clifor_ragcf").startsWith("8") && !clifor.getString("clifor_ragcf").startsWith("9"))) {
							check_ftelcode = false;
						}
					}
					else {
						check_ftelcode = false;
					}
					if (check_ftelcode) {
						String ftelcode = new_tesdoc.getString("tesdoc_codemepa");
						// The recipient is taken from the first non-empty value among the document
						// code, the customer code, the e-invoice PEC and the general PEC.
						if (Globs.checkNullEmpty(ftelcode)) {
							ftelcode = clifor.getString("clifor_ftelcode");
						}
						if (Globs.checkNullEmpty(ftelcode)) {
							ftelcode = clifor.getString("clifor_ftelpec");
						}
						if (Globs.checkNullEmpty(ftelcode)) {
							ftelcode = clifor.getString("clifor_email_pec");
						}
						if (Globs.checkNullEmpty(ftelcode)) {
							String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center><BR>"+strdoc.replace("\n", "<BR>")+
										 "<BR><BR>Codice destinatario per fattura elettronica mancante o non valido!"+
										 "<BR><BR>Se non viene specificato un codice destinatario il documento potrebbe essere collocato nella sezione"+
										 "<BR>\"Fatture messe a disposizione\" del portale fatture elettroniche dell'agenzia delle entrate e pertanto"+
										 "<BR>il cliente potrebbe non riceverlo e/o visualizzarlo."+
										 "</html>";
							Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
						}
					}
					
					MyHashMap totali = gestmag.calcola_totali_tesdoc();

					MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,numdocs.getMyHashMap(new_tesdoc.getString("tesdoc_code")).getString("tabprot_code"),Globs.getCampoData(1,new_tesdoc.getDateDB("tesdoc_date")),new_tesdoc.getDateDB("tesdoc_code"));
					// The duplicate and already-registered checks apply only to protocols with
					// typenum 2 or 3.
					if (tabprot != null && (tabprot.getInt("tabprot_typenum").equals(2) ||
											tabprot.getInt("tabprot_typenum").equals(3))) {

						if (Gest_Mag.check_docprot(conn, context, gl.applic, new_tesdoc)) {
							Globs.mexbox(context, "Errore", "Documento già esistente, elaborazione interrotta!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab") &&
							Gest_Mag.check_doccontab(conn, context, gl.applic, new_tesdoc)) {
							Globs.mexbox(context, "Errore", "Il documento è gia registrato in contabilità, pertanto non può essere inserito!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
					}

					boolean logabil = true;
					// A provisional run writes no change log, because the rows go to temporary
					// tables.
					if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 0) {
						logabil = false;
					}
					
		            DatabaseActions tab_tesdoc_new = new DatabaseActions(context,temp_conn, "tesdoc", gl.applic,true,logabil,false);
					tab_tesdoc_new.values = new_tesdoc;

		            tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
		            tab_tesdoc_new.values.put("tesdoc_impdoc", totdoc);
		            // The amount paid is not carried into the header. acc_imppag is instead used
		            // further down for automatic collection.
		            tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE);
		            tab_tesdoc_new.values.put("tesdoc_scpiedeperc", scpiedeperc);
		            tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", acc_sconto);

		    		tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
		            tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
		            tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
		            tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
		            tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
		            tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));
					tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());
					
					if (gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_abilaccomp").equals(1)) {
						if (totali != null) {
							tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
							tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
							tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
							tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
						}
						tab_tesdoc_new.values.put("tesdoc_totpallet", acc_pallet);
						tab_tesdoc_new.values.put("tesdoc_totpallsvr", acc_pallsvr);
			            
			            Calendar currdate = Calendar.getInstance();
			            
			            tab_tesdoc_new.values.put("tesdoc_dtritmerce", Globs.DEF_DATE);
			            tab_tesdoc_new.values.put("tesdoc_timeritmerce", Globs.DEF_TIME);
	
	            		if (!gestmag.pardoc.getInt("pardoc_dtritmerce").equals(0)) {
	    		            tab_tesdoc_new.values.put("tesdoc_dtritmerce", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_DATE));
	    		            tab_tesdoc_new.values.put("tesdoc_timeritmerce", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_TIME));	
	            		}
	
	            		tab_tesdoc_new.values.put("tesdoc_dttrasp", Globs.DEF_DATE);
			            tab_tesdoc_new.values.put("tesdoc_timetrasp", Globs.DEF_TIME);
						
	            		if (!gestmag.pardoc.getInt("pardoc_dttrasp").equals(0)) {
			    		    tab_tesdoc_new.values.put("tesdoc_dttrasp", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_DATE));
	    		            tab_tesdoc_new.values.put("tesdoc_timetrasp", Globs.calendartochar(currdate, Globs.DATE_DBS, Globs.TYPE_TIME));	
	            		}
		            }
					else {
			            tab_tesdoc_new.values.put("tesdoc_totcolli", Globs.DEF_DOUBLE);
			            tab_tesdoc_new.values.put("tesdoc_totpezzi", Globs.DEF_DOUBLE);
			            tab_tesdoc_new.values.put("tesdoc_totpallet", Globs.DEF_DOUBLE);
			            tab_tesdoc_new.values.put("tesdoc_totpallsvr", Globs.DEF_DOUBLE);

			            tab_tesdoc_new.values.put("tesdoc_totpesonetto", Globs.DEF_DOUBLE);
			            tab_tesdoc_new.values.put("tesdoc_totpesolordo", Globs.DEF_DOUBLE);
			            
			            tab_tesdoc_new.values.put("tesdoc_dtritmerce", Globs.DEF_DATE);
			            tab_tesdoc_new.values.put("tesdoc_timeritmerce", Globs.DEF_TIME);

			            tab_tesdoc_new.values.put("tesdoc_dttrasp", Globs.DEF_DATE);
			            tab_tesdoc_new.values.put("tesdoc_timetrasp", Globs.DEF_TIME);
					}

					// With no accumulated notes, the pardoc annotations apply. Up to two
					// configured comments can then replace them (positions 0 and 1, 127 characters
					// each) or be added as body rows (position 2 at the top, 3 at the end).
					if (acc_notedoc.isEmpty()) {
			            tab_tesdoc_new.values.put("tesdoc_annotazioni_1", Globs.DEF_STRING);
			            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", Globs.DEF_STRING);
						tab_tesdoc_new.values.put("tesdoc_annotazioni_1", gestmag.pardoc.getString("pardoc_annotazioni_1"));
			            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", gestmag.pardoc.getString("pardoc_annotazioni_2"));
		            	for(int xcomm = 1; xcomm <= 2; xcomm++) {
		    				String commcode = gestmag.pardoc.getString("pardoc_commcode_"+xcomm);
		    				int commtype = gestmag.pardoc.getInt("pardoc_commtype_"+xcomm);
		    				int commpos = gestmag.pardoc.getInt("pardoc_commpos_"+xcomm);
		    				if (!commcode.isEmpty()) {
		    					int lencomm = 0;
		    					if (commpos == 0 || commpos == 1) {
		    						// scrivo nell'annotazione in testata
		    						// controllo la lunghezza in base al commpos (annotazione 1 e 2 lunghezza 127)
		    						lencomm = 127;
		    					}
		    					String commen = null;
		    					if (commtype == 0) {
		    						// costruisco il commento
		    						commen = Pardoc.getCommenPardoc(conn,context,commcode,commtype,Globs.DEF_INT,Globs.DEF_STRING,lencomm);
		    					}
		    					else if (commtype == 1) {
		    						// costruisco il commento
		    						commen = Pardoc.getCommenPardoc(conn,context,commcode,commtype,tab_tesdoc_new.values.getInt("tesdoc_typesogg"),tab_tesdoc_new.values.getString("tesdoc_cliforcode"),lencomm);
		    					}
		    					else if (commtype == 2) {
		    						// costruisco il commento
		    						commen = Pardoc.getCommenPardoc(conn,context,commcode,commtype,0,tab_tesdoc_new.values.getString("tesdoc_code"),lencomm);
		    					}
		    					if (!Globs.checkNullEmpty(commen)) {
		    						if (commpos != 2 && commpos != 3) {
				    					if (commpos == 0) {
				    						tab_tesdoc_new.values.put("tesdoc_annotazioni_1",commen);
				    					}
				    					else if (commpos == 1) {
				    						tab_tesdoc_new.values.put("tesdoc_annotazioni_2",commen);
				    					}
		    						}
		    						else {
		    							// riga di commento nel corpo del documento
		    							Integer numrow = null;
		    							if (commpos == 2) {
		    								numrow = 0;
		    							}
		    							MyHashMap values = new MyHashMap();
		    							values.put("movmag_code", tab_tesdoc_new.values.getString("tesdoc_code"));
		    							values.put("movmag_date", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
		    							values.put("movmag_num", tab_tesdoc_new.values.getInt("tesdoc_num"));
		    							values.put("movmag_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
		    							values.put("movmag_descpro", commen);
		    							gestmag.add_movmag_row(true,numrow,1,null,values);
		    						}
		    					}
		    				}
		            	}
					}
					else {
						// Accumulated notes are capped at 256 characters and split into two
						// fields. Example: 200 characters put 0–127 into annotazioni_1 and 128–199
						// into annotazioni_2.
						if (acc_notedoc.length() > 256) {
							acc_notedoc = acc_notedoc.substring(0,256);
						}
						if (acc_notedoc.length() > 128) {
				            tab_tesdoc_new.values.put("tesdoc_annotazioni_1", acc_notedoc.substring(0,128));
				            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", acc_notedoc.substring(128));
						}
						else {
				            tab_tesdoc_new.values.put("tesdoc_annotazioni_1", acc_notedoc);
				            tab_tesdoc_new.values.put("tesdoc_annotazioni_2", Globs.DEF_STRING);
						}
					}
					
					ret = tab_tesdoc_new.insert(Globs.DB_INS);
					
					if (!ret) { 
						Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!",JOptionPane.ERROR_MESSAGE );
						return Globs.RET_ERROR;
					}
					
					// The protocol counter is advanced only on a final run. Provisional runs leave
					// the numbering untouched.
					if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
						if (numdocs != null && numdocs.containsKey(tab_tesdoc_new.values.getString("tesdoc_code"))) {
							MyHashMap numdoc = numdocs.getMyHashMap(tab_tesdoc_new.values.getString("tesdoc_code"));
							boolean err = Tabprot.setLastProt(context,conn,numdoc.getString("tabprot_code"),Globs.getCampoData(1,((MyTextField) txt_vett.get("dtdocdest")).getDateDB()), numdoc.getInt("tabprot_lastprot"));
							if (!err) {
								Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione per il documento "+tab_tesdoc_new.values.getString("tesdoc_code")+"!", JOptionPane.ERROR_MESSAGE );
								return Globs.RET_ERROR;
							}
						}
					}

					// Salvo i riferimenti dei documenti da stampare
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
					
					// Stock quantities are updated only on a final run.
					if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
						scrivi_giac = true;
					}

					ret = gestmag.scrivi_magazzino(temp_conn,context,gl.applic, tab_tesdoc_new.values, false, scrivi_giac);
					if (!ret) {
						return Globs.RET_ERROR;
					}
						
					// Everything below writes to the real tables on a final run only. This
					// includes marking the sources as generated, accounting, effects, commissions
					// and the e-invoice archive.
					if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {

						gestmag.scrivi_felmovmag(conn,context,gl.applic,tab_tesdoc_new.values.getString("tesdoc_code"), tab_tesdoc_new.values.getDateDB("tesdoc_date"), tab_tesdoc_new.values.getInt("tesdoc_num"), tab_tesdoc_new.values.getString("tesdoc_group"),false);

						DatabaseActions tab_tesdoc_old = new DatabaseActions(context,conn,"tesdoc", gl.applic,true,false,false);
						// tab_tesdoc_old is reused for every source; its where keys are
						// overwritten on each pass, and all six are always set.
						tab_tesdoc_old.values.put("tesdoc_gendoccode", new_tesdoc.getString("tesdoc_code"));
						tab_tesdoc_old.values.put("tesdoc_gendocdate", new_tesdoc.getDateDB("tesdoc_date"));
						tab_tesdoc_old.values.put("tesdoc_gendocnum", new_tesdoc.getInt("tesdoc_num"));
						tab_tesdoc_old.values.put("tesdoc_gendocgroup", new_tesdoc.getString("tesdoc_group"));
	
						for (int x = 0; x < vett_tesdoc.size(); x++) {
				
							tab_tesdoc_old.where.put("tesdoc_code", vett_tesdoc.get(x).getString("tesdoc_code"));
							tab_tesdoc_old.where.put("tesdoc_date", vett_tesdoc.get(x).getDateDB("tesdoc_date"));
							tab_tesdoc_old.where.put("tesdoc_num", vett_tesdoc.get(x).getInt("tesdoc_num"));
							tab_tesdoc_old.where.put("tesdoc_group", vett_tesdoc.get(x).getString("tesdoc_group"));
							tab_tesdoc_old.where.put("tesdoc_typesogg", vett_tesdoc.get(x).getInt("tesdoc_typesogg"));
							tab_tesdoc_old.where.put("tesdoc_cliforcode", vett_tesdoc.get(x).getInt("tesdoc_cliforcode"));
							
							ret = tab_tesdoc_old.update();
							if (!ret) {
								Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti del documento generato su documento di origine!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							}

							if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
								ret = Gest_Cont.aggiorna_riferimenti(conn,context,progname,vett_tesdoc.get(x),new_tesdoc);
							} 
							if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltitposs")) {
								ret = Gest_Tit.aggiorna_riferimenti(conn,context,progname,null,vett_tesdoc.get(x),new_tesdoc);
							}
						}

						// scrivo i rischi clifor per il documento generato
						Gest_Mag.scrivi_rischioclifor(conn,context,gl.applic,new_tesdoc.getString("tesdoc_code"), new_tesdoc.getDateDB("tesdoc_date"), new_tesdoc.getInt("tesdoc_num"), new_tesdoc.getString("tesdoc_group"), new_tesdoc.getInt("tesdoc_typesogg"),new_tesdoc.getInt("tesdoc_cliforcode"),false);

						if (gestmag.pardoc.getBoolean("pardoc_flageffetti")) {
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
							effetti.put("effett_impdoc", netpag);
							effetti.put("effett_valutadoc", new_tesdoc.getString("tesdoc_valutadoc"));
							ret = gesteff.salva_effetti(effetti);
							if (!ret) {
								return Globs.RET_ERROR;
							}
						}
						
						ArrayList<MyHashMap> vett_cencos = null;
						if (gestmag != null && gestmag.pardoc != null && 
							gestmag.pardoc.getInt("pardoc_abilcentricosto").equals(0) && 
							gestmag.pardoc.getBoolean("pardoc_flagcontab")) { 
							
							vett_cencos = calcolaCencos();
						}

						MyHashMap daticont = new MyHashMap();
						
						daticont.put("tesdoc_dtregcon",((MyTextField) txt_vett.get("dtregdocdest")).getDateDB());
						daticont.put("tesdoc_codregiva",((MyTextField) txt_vett.get("codregivadocdest")).getText());
						daticont.put("ivamov_numregiva",((MyTextField) txt_vett.get("numivadocdest")).getInt());
						daticont.put("ivamov_dateregiva",((MyTextField) txt_vett.get("dtregivadocdest")).getDateDB());
						
						ret = gestcon.salva_cont_magazz(new_tesdoc,gestmag.vett_indcont,gestmag.vett_aliqiva,vett_cencos,null,daticont);
						
						if (!ret) {
							return Globs.RET_ERROR;
						}

						// incasso automatico degli importi già pagati sui documenti di origine
						if (acc_imppag.compareTo(Globs.DEF_DOUBLE) > 0) {

							DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc", gl.applic);
							tab_tesdoc.where.put("tesdoc_code", new_tesdoc.getString("tesdoc_code"));
							tab_tesdoc.where.put("tesdoc_date", new_tesdoc.getDateDB("tesdoc_date"));
							tab_tesdoc.where.put("tesdoc_num", new_tesdoc.getInt("tesdoc_num"));
							tab_tesdoc.where.put("tesdoc_group", new_tesdoc.getString("tesdoc_group"));
							tab_tesdoc.where.put("tesdoc_typesogg", new_tesdoc.getInt("tesdoc_typesogg"));
							tab_tesdoc.where.put("tesdoc_cliforcode", new_tesdoc.getInt("tesdoc_cliforcode"));
							
							MyHashMap tmp_tesdoc = DatabaseActions.getMyHashMapFromRS(tab_tesdoc.select(),true);
							if (tmp_tesdoc != null && !Globs.checkNullEmptyDate(tmp_tesdoc.getString("tesdoc_dtregcon")) && !tmp_tesdoc.getInt("tesdoc_numregcon").equals(Globs.DEF_INT)) {
								
								MyHashMap movcon = null;
								
								String query_sel = "SELECT * FROM movcon WHERE movcon_date = ?"+
										" AND "+"movcon_num"+" = ?"+
										" AND "+"movcon_tipoconto"+" = ?"+
										" AND "+"movcon_sottoconto"+" = ?";

								try {
									movcon = DatabaseActions.getMyHashMapFromRS(selectParams(conn.prepareStatement(query_sel, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY),
											tmp_tesdoc.getDateDB("tesdoc_dtregcon"),
											tmp_tesdoc.getInt("tesdoc_numregcon"),
											tmp_tesdoc.getInt("tesdoc_typesogg"),
											tmp_tesdoc.getInt("tesdoc_cliforcode")),true);
								}
								catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
								
								if (movcon != null) {

									ArrayList<MyHashMap> vett_effett = null;
									
								    String query =  
										"SELECT * FROM effett WHERE effett_type = ?"+
										" AND "+"effett_cliforcode"+" = ?"+
										" AND "+"effett_rifdoccode"+" = ?" +
										" AND "+"effett_rifdocdate"+" = ?" +
										" AND "+"effett_rifdocnum"+" = ?"+
										" AND "+"effett_rifdocgroup"+" = ?" +
										" AND (("+"effett_effetinsol"+" = "+0+" AND "+"effett_dtcontab"+" = '"+Globs.DEF_DATE+"')" +
										" OR ("+"effett_effetinsol"+" = "+1+" AND "+"effett_dtincassins"+" = '"+Globs.DEF_DATE+"'))" +
								        " ORDER BY "+"effett_dtscaden";
									
									try {
										vett_effett = DatabaseActions.getArrayListFromRS(selectParams(conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY),
												movcon.getInt("movcon_tipoconto"),
												movcon.getInt("movcon_sottoconto"),
												movcon.getString("movcon_rifdoccode"),
												movcon.getDateDB("movcon_rifdocdate"),
												movcon.getInt("movcon_rifdocnum"),
												movcon.getString("movcon_rifdocgroup")),null,false);
									}
									catch (SQLException e) {
										Globs.gest_errore(context, e, true, true);
									}
									
									if (vett_effett != null && !vett_effett.isEmpty()) {
										
										for (int y = 0; y < vett_effett.size(); y++) {
											
											// A still-open effect is marked collected. An unpaid
											// effect (effetinsol 1) moves to state 2 and records
											// the collection.
											if (vett_effett.get(y).getInt("effett_effetinsol").equals(0)) {
												vett_effett.get(y).put("effett_dtcontab", movcon.getDateDB("movcon_date"));
												vett_effett.get(y).put("effett_numcontab", movcon.getInt("movcon_num"));
												vett_effett.get(y).put("effett_rigcontab", movcon.getInt("movcon_riga"));
												vett_effett.get(y).put("effett_typeincas", 0);
											}
											else if (vett_effett.get(y).getInt("effett_effetinsol").equals(1)) {
												vett_effett.get(y).put("effett_effetinsol",2);
												vett_effett.get(y).put("effett_dtincassins", movcon.getDateDB("movcon_date"));
												vett_effett.get(y).put("effett_numincassins", movcon.getInt("movcon_num"));
												vett_effett.get(y).put("effett_rigincassins", movcon.getInt("movcon_riga"));
												vett_effett.get(y).put("effett_typeincas", 2);
											}
											vett_effett.get(y).put("effett_incpagsel", true);
										}

										ret = gesteff.incpag_effett(vett_effett, movcon.getDateDB("movcon_date"), movcon.getString("movcon_causconta"), movcon.getInt("movcon_tipoconto"), acc_imppag, false);  
									}
								}
							}
						}
						
						if (gestmag.pardoc.getBoolean("pardoc_flagprovvig") && 
							!new_tesdoc.getString("tesdoc_codage").isEmpty() &&
							new_tesdoc.getInt("tesdoc_typesogg").equals(0)) {
							
							MyHashMap provvig = new MyHashMap();
							provvig.put("provvig_codeage", new_tesdoc.getString("tesdoc_codage"));
							provvig.put("provvig_codedoc", new_tesdoc.getString("tesdoc_code"));
							provvig.put("provvig_date", new_tesdoc.getDateDB("tesdoc_date"));
							provvig.put("provvig_num", new_tesdoc.getInt("tesdoc_num"));
							provvig.put("provvig_group", new_tesdoc.getString("tesdoc_group"));
							provvig.put("provvig_cliencode", new_tesdoc.getInt("tesdoc_cliforcode"));
							provvig.put("provvig_impdocum", netpag);
							provvig.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
							provvig.put("vett_movmag", gestmag.vett_movmag);
		
							ret = gestprovv.salva_provvigioni(provvig);
							if (!ret) {
								return Globs.RET_ERROR;
							}							
						}
						
						// archivio fatturazione elettronica 
						MyHashMap keys = new MyHashMap();
						
						keys.put("arcfel_doctype", gestmag.tabdoc.getString("tabdoc_ftelcodedoc"));
						keys.put("arcfel_doccode", tab_tesdoc_new.values.getString("tesdoc_code"));
						keys.put("arcfel_docdate", tab_tesdoc_new.values.getDateDB("tesdoc_date"));
						keys.put("arcfel_docnum", tab_tesdoc_new.values.getInt("tesdoc_num"));
						keys.put("arcfel_docgroup", tab_tesdoc_new.values.getString("tesdoc_group"));

						keys.put("arcfel_clifortype", tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
						keys.put("arcfel_cliforcode", tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
						
						Fattel fattel = new Fattel(context,conn,gl);

						MyHashMap daticlifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, tab_tesdoc_new.values.getInt("tesdoc_typesogg"), tab_tesdoc_new.values.getInt("tesdoc_cliforcode")));
						if (daticlifor != null && daticlifor.getBoolean("clifor_ftelalleg")) {
							export = new Print_Export(conn, context, gl);
							export.settacampi = false;
							String coordi_code = baseform.getToolBar().coordi_code;
							String coordi_progr = baseform.getToolBar().coordi_progr;
							
							if (gestmag.pardoc.getString("pardoc_coordilist") != null && !gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
								String[] vett_layouts = gestmag.pardoc.getString("pardoc_coordilist").split("\\~",-1);
								if (vett_layouts != null && vett_layouts.length > 0) {
									for (int x = 0; x < vett_layouts.length; x++) {
										// Each pass reads entry 0, so only the first layout can
										// set the attachment layout.
										String[] tmp_layouts_key = vett_layouts[0].split("\\-",-1);
										if (tmp_layouts_key.length == 3 && Globs.chartobool(tmp_layouts_key[2])) {
											// Ho un layout con check abilitato ad inviare
											coordi_code = tmp_layouts_key[0];
											coordi_progr = tmp_layouts_key[1];
											tmp_tesdoc_print.put("coordi_code",coordi_code);
											tmp_tesdoc_print.put("coordi_progr",coordi_progr);
											break;
										}
									}
								}
							}
							if (export.settaGenerali(coordi_code, coordi_progr, Print_Export.EXP_PDF)) {
								if (export.settaFile("ftel_docorig_alleg.pdf", Integer.valueOf(Popup_Export.EXP_PDF), false, null, null, null)) {
			    					// The PDF is printed on another worker, and this thread blocks
			    					// on the semaphore until MyTaskPrint releases it. The permit
			    					// count starts at zero, so acquire waits for that release.
			    					MyTaskPrint task = new MyTaskPrint(tmp_tesdoc_print);
									task.execute();
	
									try {
										semaphore.acquire();
									} 
									catch (InterruptedException e) {
										Globs.gest_errore(context, e, true, true);
									}
									if (export.file != null && export.file.exists()) {
										keys.put("arcfelalleg_allegfile",export.file);
									}
								}
							}
						}

						fattel.scrivi_arcfel(keys, null);

						// Se il documento è abilitato alla macellazione genero le movimentazioni carni
						if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagmacell") &&
							gestmag != null && gestmag.causmag != null && !gestmag.causmag.getInt("causmag_typemov").equals(0)) {
							try {
								GlobsMac.scrivi_macmov(conn, context, gl,
											tab_tesdoc_new.values.getString("tesdoc_code"), 
											tab_tesdoc_new.values.getDateDB("tesdoc_date"), 
											tab_tesdoc_new.values.getInt("tesdoc_num"), 
											tab_tesdoc_new.values.getString("tesdoc_group"), 
											tab_tesdoc_new.values.getInt("tesdoc_typesogg"), 
											tab_tesdoc_new.values.getInt("tesdoc_cliforcode"), 
											tab_tesdoc_new.values.getInt("tesdoc_cliforcode"), null);
							}
							catch (NoClassDefFoundError e) {
							}
						}
					}
				}
				return Globs.RET_OK;
			}
			
			/**
			 * Adds comment rows that name the source documents. Without accumulation it cites only
			 * the most recent source. With accumulation it writes a summary shaped by tipoaccumul.
			 */
			public void scrivi_riferimenti(ArrayList<MyHashMap> vett_tesdoc, MyHashMap new_tesdoc) {
				
				if (vett_tesdoc == null || vett_tesdoc.size() <= 0 || new_tesdoc == null || new_tesdoc.isEmpty()) {
					return;
				}

				if (((MyCheckBox) chk_vett.get("noprintrif")).isSelected()) {
					return;
				}
				
				MyHashMap values = new MyHashMap();
				values.put("movmag_code", new_tesdoc.getString("tesdoc_code"));
				values.put("movmag_date",  new_tesdoc.getString("tesdoc_date"));
				values.put("movmag_num", new_tesdoc.getInt("tesdoc_num"));
				values.put("movmag_cliforcode",  new_tesdoc.getInt("tesdoc_cliforcode"));
				
				values.put("movmag_descpro", Globs.DEF_STRING);
				if (!prodaccumul) {
					
					values.put("movmag_descpro", "** Doc. "+
							vett_tesdoc.get(vett_tesdoc.size()-1).getString("tesdoc_code")+" num. "+
							Globs.getDocNum(vett_tesdoc.get(vett_tesdoc.size()-1).getInt("tesdoc_num"),
									vett_tesdoc.get(vett_tesdoc.size()-1).getString("tesdoc_group"),
									vett_tesdoc.get(vett_tesdoc.size()-1).getInt("tesdoc_cliforcode"))+" del "+
							Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,vett_tesdoc.get(vett_tesdoc.size()-1).getDateDB("tesdoc_date")));
					
					gestmag.add_movmag_row(false,null,1,null,values);		
				}
				else {
					
					values.put("movmag_descpro", "\n*** Riepilogo documenti ***");
					
					gestmag.add_movmag_row(false,null,1,null,values);		
					
					if (((MyComboBox) cmb_vett.get("tipoaccumul")).getSelectedIndex() == TYPEACCUMUL_RAGGRSTD) {									// standard
						values.put("movmag_descpro", "dal "+
								((MyTextField) txt_vett.get("dtdocoriginiz")).getText()+" al "+
								((MyTextField) txt_vett.get("dtdocorigfine")).getText());		

						gestmag.add_movmag_row(false,null,1,null,values);		
						
						String commento = Globs.DEF_STRING;
						String rifstr = Globs.DEF_STRING;
						for (int x = 0; x < vett_tesdoc.size(); x++) {

							rifstr = vett_tesdoc.get(x).getString("tesdoc_code")+"/"+
									 vett_tesdoc.get(x).getInt("tesdoc_num");
							
							// References are packed into rows no longer than
							// Fattel.MAXLEN_DESCPRO. Before a row is written, a trailing " - " is
							// removed from it.
							if (commento.length()+rifstr.length() >= Fattel.MAXLEN_DESCPRO) {
								
								if (commento.endsWith(" - ")) {
									commento = commento.substring(0, commento.lastIndexOf(" - "));
								}

								values.put("movmag_descpro",commento);
								
								gestmag.add_movmag_row(false,null,1,null,values);	
								
								commento = Globs.DEF_STRING;
							}

							commento = commento.concat(rifstr);

							if (x < (vett_tesdoc.size()-1)) {
								commento = commento.concat(" - ");
							}
							
						}
						values.put("movmag_descpro",commento);
						gestmag.add_movmag_row(false,null,1,null,values);	
						return;
					}
					else if (((MyComboBox) cmb_vett.get("tipoaccumul")).getSelectedIndex() == TYPEACCUMUL_RAGGRDATA) {							// raggr. x data
						String save_datedoc = Globs.DEF_STRING;
						String commento = Globs.DEF_STRING;
						String rifstr = Globs.DEF_STRING;
						for (int x = 0; x < vett_tesdoc.size(); x++) {

							rifstr = vett_tesdoc.get(x).getString("tesdoc_code")+"/"+
										vett_tesdoc.get(x).getInt("tesdoc_num");
									
							String stradd = Globs.DEF_STRING;
							// References are grouped by date. A new date starts with "dd/mm/yyyy -
							// code/num", and later references on the same date are appended as ",
							// code/num".
							if (!save_datedoc.isEmpty() && save_datedoc.equals(vett_tesdoc.get(x).getString("tesdoc_date"))) {
								stradd = ", "+rifstr;
							}
							else {
								save_datedoc = vett_tesdoc.get(x).getString("tesdoc_date");
								if (!commento.isEmpty()) {
									values.put("movmag_descpro", commento);
									gestmag.add_movmag_row(false,null,1,null,values);	
									commento = Globs.DEF_STRING;
								}
								stradd = Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,vett_tesdoc.get(x).getString("tesdoc_date"))+" - "+rifstr;
							}

							if (commento.length()+stradd.length() >= Fattel.MAXLEN_DESCPRO) {
								values.put("movmag_descpro", commento);
								gestmag.add_movmag_row(false,null,1,null,values);	
								commento = Globs.DEF_STRING;
							}
							
							commento = commento.concat(stradd);
						}
						values.put("movmag_descpro", commento);
						gestmag.add_movmag_row(false,null,1,null,values);	
						return;
					}
					else if (((MyComboBox) cmb_vett.get("tipoaccumul")).getSelectedIndex() == TYPEACCUMUL_RAGGRNULL) {							// raggr. nulla
						String commento = Globs.DEF_STRING;
						for (int x = 0; x < vett_tesdoc.size(); x++) {
							commento =  "** Doc. "+
									vett_tesdoc.get(x).getString("tesdoc_code")+" num. "+
									vett_tesdoc.get(x).getInt("tesdoc_num")+" del "+
									Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,vett_tesdoc.get(x).getDateDB("tesdoc_date"));
							values.put("movmag_descpro", commento);
							gestmag.add_movmag_row(false,null,1,null,values);								
						}
						return;
					}				
				}
			}

			/**
			 * Binds parameters in order starting at index 1. Returns null, and closes the result
			 * set, when the query finds no rows, so callers treat null as not found.
			 */
			private ResultSet selectParams(PreparedStatement ps, Object... params) throws SQLException {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
				ResultSet rs = ps.executeQuery();
				if (!rs.first()) {
					rs.close();
					return null;
				}
				return rs;
			}

			/**
			 * Returns the chart-of-accounts row of a body row. movmag_indicontab is a 1-based
			 * index into vett_contrmerci, and 0 or DEF_INT means none. Comment rows return null.
			 */
			public MyHashMap getPcontiRow(Integer rowIndex) {
				
				if (gestmag.vett_movmag == null || gestmag.vett_movmag.size() == 0) { 
					return null;
				}
	
				if (rowIndex.compareTo(Globs.DEF_INT) < 0 || rowIndex.compareTo(gestmag.vett_movmag.size()) >= 0   ) {
					return null;
				}

				MyHashMap pconti = null;

				if (gestmag.vett_movmag.get(rowIndex).getInt("movmag_typemov").equals(1) ||
					gestmag.vett_movmag.get(rowIndex).getInt("movmag_indicontab").equals(Globs.DEF_INT)) {
					return null;
				}

				Integer movmag_indicontab = gestmag.vett_movmag.get(rowIndex).getInt("movmag_indicontab");
				movmag_indicontab--;												
				
				if (movmag_indicontab.compareTo(Globs.DEF_INT) < 0) {
					return null;
				}
	
				pconti = DatabaseActions.getMyHashMapFromRS(Pconti.findrecord(conn,
							gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_mm"),
							gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_cc"),
							gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ss"),
							null));

				return pconti;
			}
			
			/**
			 * Adds up the taxable amounts of cost and revenue accounts (typeco 3 and 4) for each
			 * account. Each total is then split across the cost centres of the product. Returns
			 * null when there are no rows.
			 */
			public ArrayList<MyHashMap> calcolaCencos() {
				
				if (gestmag.vett_movmag == null || gestmag.vett_movmag.size() == 0) { 
					return null;
				}

	 			ArrayList<MyHashMap> vett_conti = new ArrayList<MyHashMap>();

	 			for (int riga = 0; riga < gestmag.vett_movmag.size(); riga++) {
					
					MyHashMap pconti = getPcontiRow(riga);
					if (pconti != null) {
						
	 					if (pconti.getInt("pconti_typeco").equals(3) ||
	 						pconti.getInt("pconti_typeco").equals(4) ) {

	 						int trovato = -1;
							for (int x = 0; x < vett_conti.size(); x++) {
								if (vett_conti.get(x).getInt("movcon_mastro").equals(pconti.getInt("pconti_mastro")) &&
									vett_conti.get(x).getInt("movcon_conto").equals(pconti.getInt("pconti_conto")) &&
									vett_conti.get(x).getInt("movcon_sottoconto").equals(pconti.getInt("pconti_sottoconto"))) {
									trovato = x;
									break;
								}
							}

							MyHashMap values = null;
							
							if (trovato != -1) {
								values = vett_conti.get(trovato);
								values.put("movcon_importo", Globs.DoubleRound(values.getDouble("movcon_importo")+gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"),2));
								vett_conti.set(trovato, values);
							}
							else {
								values = new MyHashMap();
								values.put("movcon_riga", Globs.DEF_INT);
								values.put("movcon_mastro", pconti.getInt("pconti_mastro"));
								values.put("movcon_conto", pconti.getInt("pconti_conto"));
								values.put("movcon_sottoconto", pconti.getInt("pconti_sottoconto"));
								values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
								values.put("movcon_importo", gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"));
								values.put("pconti_typeco", pconti.getInt("pconti_typeco"));
			 					values.put("vett_cencos", new ArrayList<MyHashMap>());
								vett_conti.add(values);
							}
	 					}
					}
				}

	 			// distribuisco i conti sui centri di costo
	 			for (int riga = 0; riga < gestmag.vett_movmag.size(); riga++) {

	 				if (gestmag.vett_movmag.get(riga).getInt("movmag_typemov").equals(0)) {
			    			
			    			MyHashMap pconti = getPcontiRow(riga);
			 				if ( pconti != null &&
			 					(pconti.getInt("pconti_typeco").equals(3) ||
			 					 pconti.getInt("pconti_typeco").equals(4)) ) {

								ResultSet anapro  = Anapro.findrecord(conn, gestmag.vett_movmag.get(riga).getString("movmag_codepro"));
								if (anapro != null) {
									try {
										if (!anapro.getString("anapro_cencostab").isEmpty() ||
											!anapro.getString("anapro_cencostabrg").isEmpty()) {

											int trovato = -1;
											for (int x = 0; x < vett_conti.size(); x++) {
												if (vett_conti.get(x).getInt("movcon_mastro").equals(pconti.getInt("pconti_mastro")) &&
													vett_conti.get(x).getInt("movcon_conto").equals(pconti.getInt("pconti_conto")) &&
													vett_conti.get(x).getInt("movcon_sottoconto").equals(pconti.getInt("pconti_sottoconto"))) {
													trovato = x;
													break;
												}
											}
											
											if (trovato != -1) {
												
												MyHashMap values = vett_conti.get(trovato);
	
												MyHashMap row = null;
												
												ArrayList<MyHashMap> vett_cencos = (ArrayList<MyHashMap>) values.getArrayList("vett_cencos");
												
												if (!anapro.getString("anapro_cencostabrg").isEmpty()) {
													
													ResultSet cencostabrg = Cencostabrg.findrecord(conn, anapro.getString("anapro_cencostabrg"));
													if (cencostabrg != null) {
	
														for (int x = 1; x <= 20; x++) {
															if (!cencostabrg.getString("cencostabrg_codecosto_"+x).isEmpty()) {
	
																ResultSet cencostab = Cencostab.findrecord(conn, cencostabrg.getString("cencostabrg_codecosto_"+x));
	
																if (cencostab != null) {
	
																	int checkCencos = -1;
																	for (int y = 0; y < vett_cencos.size(); y++) {
																		if (vett_cencos.get(y).getString("cencosmov_codecosto").equalsIgnoreCase(cencostab.getString("cencostab_code"))){
																			checkCencos = y;
																			break;
																		}
																	}
	
																	if (checkCencos != -1) {
																		row = vett_cencos.get(checkCencos);
																		// The amount is split by the group percentage.
																		// Example: 200.00 at 30% adds 60.00 to that centre.
																		row.put("cencosmov_importo", Globs.DoubleRound(row.getDouble("cencosmov_importo")+gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva")*cencostabrg.getDouble("cencostabrg_percincid_"+x)/100.00,2));
																		vett_cencos.set(checkCencos, row);
																	}
																	else {
	
																		Integer cencosmov_type = 0;
																		if (pconti.getInt("pconti_typeco").equals(4)) {
																			cencosmov_type = 1;
																		}
																		
																		row = new MyHashMap();
																		row.put("cencosmov_codecosto", cencostab.getString("cencostab_code"));
																		row.put("cencosmov_desccosto", cencostab.getString("cencostab_descript"));
																		row.put("cencosmov_dtcompetenzaini", ((MyTextField) txt_vett.get("dtregdocdest")).getDateDB());
																		row.put("cencosmov_dtcompetenzafin", ((MyTextField) txt_vett.get("dtregdocdest")).getDateDB());
																		row.put("cencosmov_mastro", values.getInt("movcon_mastro"));
																		row.put("cencosmov_conto", values.getInt("movcon_conto"));
																		row.put("cencosmov_sottoconto", values.getInt("movcon_sottoconto"));
																		row.put("cencosmov_descsottoconto", values.getInt("movcon_descsottoconto"));
	
																		row.put("cencosmov_importo", Globs.DoubleRound(gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva")*cencostabrg.getDouble("cencostabrg_percincid_"+x)/100.00,Main.gv.decconto));
																		row.put("cencosmov_type", cencosmov_type);
																		row.put("cencosmov_noteriga", Globs.DEF_STRING);
																		vett_cencos.add(row);
	
																		values.put("vett_cencos", vett_cencos);
																	}
																	
																	cencostab.close();
																}
															}
														}
														
														cencostabrg.close();
													}
												}
												else {
													if (!anapro.getString("anapro_cencostab").isEmpty()) {
														
														ResultSet cencostab = Cencostab.findrecord(conn, anapro.getString("anapro_cencostab"));
														if (cencostab != null) {

															int checkCencos = -1;
															for (int y = 0; y < vett_cencos.size(); y++) {
																if (vett_cencos.get(y).getString("cencosmov_codecosto").equalsIgnoreCase(cencostab.getString("cencostab_code"))){
																	checkCencos = y;
																	break;
																}
															}

															if (checkCencos != -1) {
																row = vett_cencos.get(checkCencos);
																row.put("cencosmov_importo", row.getDouble("cencosmov_importo")+gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"));
																vett_cencos.set(checkCencos, row);
															}
															else {

																Integer cencosmov_type = 0;
																if (pconti.getInt("pconti_typeco").equals(4)) {
																	cencosmov_type = 1;
																}
																
																row = new MyHashMap();
																row.put("cencosmov_codecosto", cencostab.getString("cencostab_code"));
																row.put("cencosmov_desccosto", cencostab.getString("cencostab_descript"));
																row.put("cencosmov_dtcompetenzaini", ((MyTextField) txt_vett.get("dtregdocdest")).getDateDB());
																row.put("cencosmov_dtcompetenzafin", ((MyTextField) txt_vett.get("dtregdocdest")).getDateDB());
																row.put("cencosmov_mastro", values.getInt("movcon_mastro"));
																row.put("cencosmov_conto", values.getInt("movcon_conto"));
																row.put("cencosmov_sottoconto", values.getInt("movcon_sottoconto"));
																row.put("cencosmov_descsottoconto", values.getInt("movcon_descsottoconto"));

																row.put("cencosmov_importo", gestmag.vett_movmag.get(riga).getDouble("movmag_imponettiva"));
																row.put("cencosmov_type", cencosmov_type);
																row.put("cencosmov_noteriga", Globs.DEF_STRING);
																vett_cencos.add(row);

																values.put("vett_cencos", vett_cencos);
															}															
															
															cencostab.close();
														}
													}
												}
											}
										}
									} 
									catch (SQLException e) {
										Globs.gest_errore(context, e, true, false);
									} 
									finally {
										try {
											anapro.close();
										} 
										catch (SQLException e) {
											e.printStackTrace();
										}
									}
								}
			 				}
	 				}
	 			}
	 			
				return vett_conti;
			}
			
			/**
			 * Runs on the event thread. It refreshes the protocol number for the next run,
			 * releases the protocol locks, and either undoes the documents or offers printing.
			 */
			@Override
			protected void done() {
				setMessage(3, null);
				try {
					settacampi(Globs.MODE_NOPRINT, false);
					String ret = (String) get();
					if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
						// resetto i dati del protocollo da generare...
						((MyTextField) txt_vett.get("numdocdest")).setText(Globs.DEF_STRING);
						((MyTextField) txt_vett.get("groupdocdest")).setText(Globs.DEF_STRING);
					 	// ricalcolo il protocollo
						aggiorna_numprot();
					}
					if (!ret.equals(Globs.RET_OK)) {
						if (ret.equals(Globs.RET_CANCEL)) {
							// Operazione Annullata.
							
							if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
								Globs.mexbox(context, "Informazione", "Operazione Annullata.",JOptionPane.INFORMATION_MESSAGE );
							}
							else {
								Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.",JOptionPane.INFORMATION_MESSAGE );
							}
						}
						else if (ret.equals(Globs.RET_ERROR)) {
							// Errore durante il calcolo in background.
							if (((MyComboBox) cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
								Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti.",JOptionPane.ERROR_MESSAGE );
							}
							else {
								Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.",JOptionPane.ERROR_MESSAGE );
							}
						}
						else if (ret.equals(Globs.RET_NODATA)) {
							Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE );
						}
						// On any failure the locks are released first, and annulla_documenti then
						// undoes this run's documents.
						freeLockProt();
						annulla_documenti();
					}
					else {
						freeLockProt();
						table_model.init(true);
						Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
						if (valoresel != null) {
							if (valoresel.equals(Popup_Savedoc.RET_PREVIEW)) {
								baseform.getToolBar().btntb_preview.doClick();
							}
							else if (valoresel.equals(Popup_Savedoc.RET_PRINT)) {
								baseform.getToolBar().btntb_print.doClick();
							}
							else if (valoresel.equals(Popup_Savedoc.RET_EXPORT)) {
								baseform.getToolBar().btntb_export.doClick();
							}
						}
						else {
							annulla_documenti();
						}
					}
				} 
				catch (ExecutionException e) {
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					freeLockProt();
					settacampi(Globs.MODE_NOPRINT, false);
				}
				catch (CancellationException e) {
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					freeLockProt();
					settacampi(Globs.MODE_NOPRINT, false);
				}
				catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					freeLockProt();
					settacampi(Globs.MODE_NOPRINT, false);
				} 
			}
			
			/**
			 * Releases the lock for the form's destination code when numdocs does not hold it, and
			 * then every lock in numdocs. The keys must match the ones built when the locks were
			 * taken.
			 */
			private void freeLockProt() {
				
				if (numdocs != null) {
					
					if (!numdocs.containsKey(((MyTextField) txt_vett.get("codedocdest")).getText())) {
						
						ResultSet tabdoc = Tabdoc.findrecord(conn, ((MyTextField) txt_vett.get("codedocdest")).getText());
						 
						if (tabdoc != null) {
							try {
								String chiavelock = "tabprot"+tabdoc.getString("tabdoc_code")+Globs.getCampoData(1,((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
								Globs.DB.freeLockDB(conn, chiavelock);
								tabdoc.close();
							}
							catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}

					for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
						MyHashMap row = (MyHashMap) entry.getValue();
					 	String chiavelock = "tabprot"+row.getString("tabprot_code")+Globs.getCampoData(1,((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
						Globs.DB.freeLockDB(conn, chiavelock);
					}
				}
			}
			
			public void setMessage(int mode,String str) {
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
				default:
					break;
				}
			}
		}
		
		final MyTaskGendoc task = new MyTaskGendoc();
		SwingUtilities.invokeLater(new Runnable(){
		     @Override
		     public void run() { 
		    	 task.execute();
		     }
		   });

		return true;
	}
}
