package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Giacen;
import program.db.aziendali.Listin;
import program.db.aziendali.Movmag;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tesdoc;
import program.db.generali.Lang;
import program.effetti.Gest_Eff;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Password;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;
import program.provvigioni.Gest_Provv;

public class mag4970 extends Application 
{

	private String progname = "mag4970";

	public Connection conn = null;

	private Connection temp_conn = null;

	private String TESDOC_CODE = "";

	private Integer TESDOC_TYPE = 2;	

	private Statement st = null;
 
	private ArrayList<MyHashMap> vett_tesdoc_print = null;
	
	private MyHashMap numdocs = null;

	private String flussi_code = null;

	private MyLabel lbl_pathfile = null;

	private MyTableInput tablerifprez = null;

	public Lis_Form baseform = null;

	public Gest_Mag gestmag = null;
	
	public Gest_Cont gestcon = null;
	
	public Gest_Eff gesteff = null;
	
	public Gest_Provv gestprovv = null;
	

	
	
	/*
	 * Generazione documenti
	 */
	public boolean gendoc() 
	{
		setGestClass();

		if (!gl.inserimento || !gl.modifica || !gl.cancellazione) 
		{
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
			return false;
		}

		/*
		 * Controllo dati
		 */
		if (!checkDati())
			return false;

		Object[] opt = {"    Si    ", "    No    "};
		int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'elaborazione con i dati selezionati?\n", 2, 0, null, opt, opt[1]);

		if (retmsg != 0) return true;

		/*
		 * Avvio elaborazione
		 */
		baseform.progress.init(0, 100, 0, true);
		
		class MyTask extends SwingWorker<Object, Object> 
		{
			private String ret = Globs.RET_OK;
			private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);

			private impDocAscii importascii = null;
			
			@Override
			protected String doInBackground() 
			{
				try 
				{
					/*
					 * Legge i filtri immessi dall'utente
					 */
					setta_filtri(null);
					
					setMessage(1, "Avvio importazione...");

					/*
					 * Richiesta della password se necessario
					 */
					String userpass = Globs.UTENTE.getString("utenti_name");
					if (gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_password").equals(0)) 
					{
						if (gestmag.pardoc.getInt("pardoc_password").equals(1)) 
						{
							if (!Globs.UTENTE.getString("utenti_password").isEmpty()) 
							{
								String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente corrente.", Popup_Password.OPT_PASSCHECK, null, null, false);
								if (password == null)
									return Globs.RET_CANCEL;
								if (!password.equals(Globs.UTENTE.getString("utenti_password"))) 
								{
									Globs.mexbox(context, "Attenzione", "Password errata.", 2);
									return Globs.RET_CANCEL;
								}
							}
						}
						else if (gestmag.pardoc.getInt("pardoc_password").equals(2)) 
						{
							userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere una password.", Popup_Password.OPT_PASSUTRET, null, null, false);
							if (Globs.checkNullEmpty(userpass)) 
							{
								Globs.mexbox(context, "Attenzione", "Password errata.", 2);
								return Globs.RET_CANCEL;
							}
						}
					}					

					/*
					 * Rimozione vecchi listener cancel
					 */
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
					{
						baseform.progress.btn_annulla.removeActionListener(act);
					}
					
					/*
					 * Listener chiamata cancel
					 */
					baseform.progress.btn_annulla.addActionListener(new ActionListener() 
					{
						@Override
						public void actionPerformed(ActionEvent e) 
						{
							if (baseform.progress.isCancel()) 
								return;

							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]);

							if (retmsg != 0) 
								return;

							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
						}
					});

					/*
					 * Check Cancel
					 */
					if (baseform.progress.isCancel()) 
						return Globs.RET_CANCEL;

					
					/*
					 * Fase 1: Caricamento righe in tesdoc e movmag temporanee
					 */				
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) 
					{
						/*
						 * Apro la connessione che servirà come contenitore delle tabelle e ne creo gli statement
						 */
						temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
						if (temp_conn == null) 
							return Globs.RET_ERROR;
					
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					
						try 
						{
							// Work tables are made from the real table definitions turned into
							// CREATE TEMPORARY TABLE, so in preview mode (index 0) rows go to
							// session-only copies on temp_conn and vanish when that connection
							// closes.
							st.executeUpdate(Anapro.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
							st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
							st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
						} 
						catch (SQLException e) 
						{
							Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", 0);
							Globs.gest_errore(context, e, true, false);
							return Globs.RET_ERROR;
						}
					}
					else 
					{
						/*
						 * Apro la connessione dove salvare o aggiornare la documentazione
						 */
						temp_conn = conn;
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					}
					
		
					/*
					 * Lock protocollo
					 */
					String chiavelock = "tabprot" + gestmag.tabdoc.getString("tabdoc_codeprot") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					if (lock != null) 
					{
						// The loop only ends when the lock is gone or the user picks Annulla;
						// there is no limit on retries.
						while (lock != null) 
						{
							String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
							Object[] btn = { (Lang.traduci("    Riprova    ")), (Lang.traduci("    Annulla    ")) };
							int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, 2, 0, null, btn, btn[0], false);
							if (retmsg != 0)
								return Globs.RET_CANCEL;
							
							lock = Globs.DB.isLockDB(conn, chiavelock);
						}
						/*
						 * Rileggi protocollo perchè potrebbe essere stato aggiornato!
						 */
						aggiorna_numprot();
					}
					// The lock is taken even when a wait was needed; done() releases it through
					// freeLockProt on every path it handles.
					Globs.DB.setLockDB(conn, gl.applic, chiavelock);
					
					/*
					 * Procedo ad eseguire l'elaborazione
					 */
					vett_tesdoc_print = new ArrayList<MyHashMap>();
					MyHashMap new_tesdoc = null;
					MyHashMap spese = new MyHashMap();
					
					String docdest_code = txt_vett.get("codedocdest").getText().toUpperCase();
					String docdest_date = txt_vett.get("dtdocdest").getDateDB();
					Integer docdest_num = txt_vett.get("numdocdest").getInt();
					String docdest_group = Globs.DEF_STRING;
					
					numdocs = new MyHashMap();
					MyHashMap tmprow = new MyHashMap();
					tmprow.put("tabprot_code", gestmag.tabdoc.getString("tabdoc_codeprot"));
					tmprow.put("tabprot_lastprot", docdest_num);
					tmprow.put("coordi_code", baseform.getToolBar().coordi_code);
					tmprow.put("coordi_progr", baseform.getToolBar().coordi_progr);
					// numdocs holds one entry per document code with the next number to use; on
					// success done() writes each tabprot_lastprot back to the protocol table.
					numdocs.put(docdest_code, tmprow);
					
					/*
					 * Lettura anagrafica cliente/fornitore
					 */
					gestmag.vett_movmag = new ArrayList<MyHashMap>();
					MyHashMap clifor = new MyHashMap();
					// Type 2 reads no customer/supplier record: clifor stays almost empty, so the
					// clifor_* fields read below come back as the map's defaults, and only
					// clifor_copiedoc is set, to 1.
					if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2)) 
					{
						ResultSet rs_clifor = Clifor.findrecord(conn, TESDOC_TYPE, txt_vett.get("cliforiniz").getInt());
						clifor = DatabaseActions.getMyHashMapFromRS(rs_clifor);
						// A missing customer/supplier stops the whole import before any line is
						// read.
						if (clifor == null)
							return Globs.RET_ERROR;
					}
					else 
					{
						clifor.put("clifor_copiedoc", Integer.valueOf(1));
					}
					
					/*
					 * Apertura file per importazione
					 */
					importascii = new impDocAscii(context, gl, flussi_code, gl.applic, lbl_pathfile.getText());
					boolean check_artexist = true;
					MyHashMap valrow = null;
					// getRow returns null when the file is over, so the loop runs once per file
					// row.
					while ((valrow = importascii.getRow()) != null)
					{
						/*
						 * Check Cancel
						 */
						if (baseform.progress.isCancel()) 
							return Globs.RET_CANCEL;
						 
						// A row with no article code aborts the import even when "Ignora tutti"
						// was chosen, since that choice only covers rows with missing article
						// data.
						if (valrow.getString("movmag_codepro").isEmpty()) 
						{
							Globs.mexbox(context, "Errore", "Errore inserimento nuovo articolo della riga " + valrow.getInt("file_numrow") + " del file, codice articolo mancante!", 0);
							return Globs.RET_ERROR;
						}
						
						/*
						 * Lettura anagrafica prodotto
						 */
						ResultSet anapro = Anapro.findProBarcode(context, conn, gl.applic, valrow.getString("movmag_codepro"), null, null);
						if (anapro == null) 
						{
							/*
							 * Inserimento nuovo prodotto se non esiste
							 */
							if (valrow.getString("anapro_code").isEmpty() || valrow.getString("anapro_descript").isEmpty() || valrow.getString("anapro_iva").isEmpty()) 
							{
								// Once "Ignora tutti" has been chosen, later rows with incomplete
								// article data are skipped with no prompt.
								if (!check_artexist) 
									continue;

								String mex = "Codice articolo non valido nella riga " + valrow.getInt("file_numrow") + " del file!" + "\n\n" 
									+ "Codice: " + valrow.getString("movmag_codepro") + "\n\n" 
									+ "Continuare senza inserire l'articolo corrente?" + "\n";
								Object[] btn = { (Lang.traduci("    Continua    ")), (Lang.traduci("    Ignora tutti    ")), (Lang.traduci("    Annulla    ")) };
								int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, 2, 0, null, btn, btn[0], false);
								// Button 0 skips this row only; button 1 also sets check_artexist
								// to false so later rows of this kind are skipped without asking.
								if (retmsg == 0 || retmsg == 1)
								{
									if (retmsg == 1)
										check_artexist = false;
									continue;
								}

								if (retmsg == 2)
									return Globs.RET_CANCEL;
							}
							else 
							{
								// The new article goes through temp_conn, so in preview mode it
								// lands only in the temporary anapro table.
								DatabaseActions tab_anapro = new DatabaseActions(context, temp_conn, "anapro", progname, false, false, false);
								tab_anapro.values.put("anapro_code", valrow.getString("anapro_code"));
								tab_anapro.values.put("anapro_descript", valrow.getString("anapro_descript"));
								tab_anapro.values.put("anapro_unitamis", valrow.getString("anapro_unitamis"));
								if (tab_anapro.values.getString("anapro_unitamis").isEmpty())
									tab_anapro.values.put("anapro_unitamis", "NR");
								tab_anapro.values.put("anapro_iva", valrow.getString("anapro_iva"));
								if (tab_anapro.values.getString("anapro_iva").isEmpty())
									tab_anapro.values.put("anapro_iva", "22");
								tab_anapro.values.put("anapro_riapprov", Integer.valueOf(30));
								tab_anapro.values.put("anapro_numcolli", Integer.valueOf(1));
								tab_anapro.values.put("anapro_numpezzi", Integer.valueOf(1));
								tab_anapro.values.put("anapro_coefmoltip", Integer.valueOf(1));
								tab_anapro.values.put("anapro_indicontab", Integer.valueOf(1));
								// A failed insert is fatal only in confirm mode; in preview the
								// code still tries the select below, and only a null result from
								// that stops the run.
								if (!tab_anapro.insert(Globs.DB_INS) && (cmb_vett.get("stampaprouff").getSelectedIndex() == 1)) 
								{
									Globs.mexbox(context, "Errore", "Errore inserimento nuovo articolo della riga " + valrow.getInt("file_numrow") + " del file!", 0);
									return Globs.RET_ERROR;
								}
	
								// The article is read back by code so that anapro holds the same
								// kind of result set that a barcode lookup returns.
								tab_anapro.where.put("anapro_code", tab_anapro.values.getString("anapro_code"));
								anapro = tab_anapro.select();
								if (anapro == null) 
								{
									Globs.mexbox(context, "Errore", "Errore inserimento nuovo articolo della riga " + valrow.getInt("file_numrow") + " del file!", 0);
									return Globs.RET_ERROR;
								}
							}
						}

						/*
						 * Aggiunge articoli
						 */
						MyHashMap values = new MyHashMap();
						values.put("movmag_code", docdest_code);
						values.put("movmag_date", docdest_date);
						values.put("movmag_num", docdest_num);
						values.put("movmag_cliforcode", txt_vett.get("cliforiniz").getInt());
						values.put("movmag_quantita", valrow.getDouble("movmag_quantita"));
						values.put("movmag_codelistin", clifor.getString("clifor_codlis"));
						values.put("movmag_tabprovvclf", clifor.getString("clifor_codprovvig"));
						values.put("movmag_tabscontoclf", clifor.getString("clifor_codsco"));
						values.put("movmag_sconto_1", clifor.getDouble("clifor_sconto_1"));
						values.put("movmag_sconto_2", clifor.getDouble("clifor_sconto_2"));
						values.put("movmag_sconto_3", clifor.getDouble("clifor_sconto_3"));
						values.put("movmag_codiva", clifor.getString("clifor_codesiva"));
						values.put("movmag_tabtaglia", valrow.getString("movmag_tabtaglia"));
						values.put("movmag_tabcolore", valrow.getString("movmag_tabcolore"));
						// add_movmag_row can return null; the line is then taken to be the last
						// one appended to vett_movmag.
						Integer numrow = gestmag.add_movmag_row(false, null, 0, anapro, values);
						if (numrow == null)
							numrow = gestmag.vett_movmag.size() - 1;
							
						/*
						 * Setta prezzo manualmente
						 */
						Double prezzval = Globs.DEF_DOUBLE;
						// The file's net price wins over the gross price; DEF_DOUBLE means the
						// file gave no value.
						if (!valrow.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE)) 
						{
							prezzval = valrow.getDouble("movmag_preznettiva");
						}
						else if (!valrow.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE)) 
						{
							prezzval = valrow.getDouble("movmag_prezlordiva");
						}
						
						// With no price in the file the price comes from the ranked preferences in
						// getValUnit; if that also finds nothing, the row keeps whatever price
						// add_movmag_row set.
						if (prezzval.equals(Globs.DEF_DOUBLE)) 
						{
							prezzval = getValUnit(valrow.getString("movmag_codepro"), gestmag.vett_movmag.get(numrow).getString("movmag_codedep"), values.getString("movmag_tabtaglia"), values.getString("movmag_tabcolore"));
							if (!prezzval.equals(Globs.DEF_DOUBLE)) 
							{
								// The price goes into the field whose column the file has, net or
								// gross, and into the net price when the file has neither.
								if (valrow.containsKey("movmag_preznettiva"))
								{
									gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
								}
								else if (valrow.containsKey("movmag_prezlordiva")) 
								{
									gestmag.vett_movmag.get(numrow).put("movmag_prezlordiva", prezzval);
								}
								else
								{
									gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
								}
							}
						}
						else 
						{
							if (valrow.containsKey("movmag_preznettiva"))
							{
								gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
							}
							else if (valrow.containsKey("movmag_prezlordiva")) 
							{
								gestmag.vett_movmag.get(numrow).put("movmag_prezlordiva", prezzval);
							}
							else
							{
								gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
							}
						}
						
						/*
						 * Calcola prezzo riga
						 */
						gestmag.calcola_prezzo(numrow, 0);
						
						/*
						 * Calcola importo riga
						 */
						gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
						
						/*
						 * Calcola iva riga
						 */
						gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);


						/*
						 * Controllo numero max righe e genera documenti suddivisi
						 */
						boolean check_maxrows = false;
						// Once the line count reaches MAX_MOVMAG_ROWS, the document so far is
						// written and a new one is started with the next protocol number.
						if (gestmag.vett_movmag.size() >= Gest_Mag.MAX_MOVMAG_ROWS) 
			            {
							check_maxrows = true;
						}
						
						if (check_maxrows) 
						{
							/*
							 * Memoria testata documento
							 */
							new_tesdoc = new MyHashMap();
							new_tesdoc.put("tesdoc_code", docdest_code);
							new_tesdoc.put("tesdoc_date", docdest_date);
							new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
							new_tesdoc.put("tesdoc_group", docdest_group);
							new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
							new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
							new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
							new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
							
							if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc")) 
								new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
							else 
								new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);
							
							new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
							new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
							new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
							new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
							new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
							new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
							new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
							
							if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) 
							{
								new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
								new_tesdoc.put("tesdoc_dtregcon", null);
								new_tesdoc.put("tesdoc_numregcon", null);
								new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
								new_tesdoc.put("tesdoc_codregiva", null);
							}
							
							new_tesdoc.put("tesdoc_codpag", clifor.getString("clifor_codpag"));
							new_tesdoc.put("tesdoc_addspedoc", clifor.getBoolean("clifor_addspe"));
							new_tesdoc.put("tesdoc_codpordoc", clifor.getString("clifor_codpor"));
							new_tesdoc.put("tesdoc_codspedoc", clifor.getString("clifor_codspe"));
							new_tesdoc.put("tesdoc_valutadoc", clifor.getString("clifor_valuta"));
							new_tesdoc.put("tesdoc_codvett_1", clifor.getString("clifor_codvet_1"));
							new_tesdoc.put("tesdoc_codvett_2", clifor.getString("clifor_codvet_2"));
							new_tesdoc.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
							new_tesdoc.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
							new_tesdoc.put("tesdoc_raggrddt", clifor.getInt("clifor_raggrddt"));
							new_tesdoc.put("tesdoc_dtdecpag", docdest_date);
							new_tesdoc.put("tesdoc_bancapp", clifor.getString("clifor_banca"));
							new_tesdoc.put("tesdoc_coddes_1", clifor.getString("clifor_coddes"));
							new_tesdoc.put("tesdoc_codage", clifor.getString("clifor_codage"));
							new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
							if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) 
								new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc")); 
							
							new_tesdoc.put("tesdoc_ivacompresa", false);
							// Price types 1 and 3 mean the prices include VAT.
							if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) 
								new_tesdoc.put("tesdoc_ivacompresa", true);
							
							new_tesdoc.put("tesdoc_scpiedegen", 1);
							new_tesdoc.put("tesdoc_utlastagg", userpass);
							new_tesdoc.put("tesdoc_dtlastagg", dtesec);
	
							spese = new MyHashMap();
							spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
							spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
							spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
							
							/*
							 * Scrive documento
							 */
							ret = scrivi_documento(new_tesdoc, spese);
							if (!ret.equals(Globs.RET_OK))
								return ret;
							
							/*
							 * rideclaro le classi necessarie
							 */
							docdest_code = TESDOC_CODE.toUpperCase();
							gesteff = new Gest_Eff(conn, context, gl.applic);
							gestprovv = new Gest_Provv(conn, context, gl.applic);
							gestcon = new Gest_Cont(conn, context, gl, docdest_code);
							gestmag = new Gest_Mag(conn, context, gl, docdest_code);


							/*
							 * Aggiorno il numero del documento in quello successivo
							 */
							tmprow = numdocs.getMyHashMap(docdest_code);
							// Example: the first split document uses number 15, so the next one
							// gets 16.
							tmprow.put("tabprot_lastprot", new_tesdoc.getInt("tesdoc_num") + 1);
							numdocs.put(docdest_code, tmprow);
						}
					}
					
					/*
					 * Memoria testata documento
					 */
					new_tesdoc = new MyHashMap();
					new_tesdoc.put("tesdoc_code", docdest_code);
					new_tesdoc.put("tesdoc_date", docdest_date);
					new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
					new_tesdoc.put("tesdoc_group", docdest_group);
					new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
					new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
					new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
					new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
					
					if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc")) 
						new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
					else 
						new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);
					
					new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
					new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
					new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
					new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
					new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
					new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
					new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
					
					if (gestmag.pardoc.getBoolean("pardoc_flagcontab")) 
					{
						new_tesdoc.put("tesdoc_causconta", gestmag.tabdoc.getString("tabdoc_codecauscon"));
						new_tesdoc.put("tesdoc_dtregcon", null);
						new_tesdoc.put("tesdoc_numregcon", null);
						new_tesdoc.put("tesdoc_dtcompetenza", txt_vett.get("dtcompetenza").getDateDB());
						new_tesdoc.put("tesdoc_codregiva", null);
					}
					
					new_tesdoc.put("tesdoc_codpag", clifor.getString("clifor_codpag"));
					new_tesdoc.put("tesdoc_addspedoc", clifor.getBoolean("clifor_addspe"));
					new_tesdoc.put("tesdoc_codpordoc", clifor.getString("clifor_codpor"));
					new_tesdoc.put("tesdoc_codspedoc", clifor.getString("clifor_codspe"));
					new_tesdoc.put("tesdoc_valutadoc", clifor.getString("clifor_valuta"));
					new_tesdoc.put("tesdoc_codvett_1", clifor.getString("clifor_codvet_1"));
					new_tesdoc.put("tesdoc_codvett_2", clifor.getString("clifor_codvet_2"));
					new_tesdoc.put("tesdoc_escpagdoc_1", clifor.getInt("clifor_escpag_1"));
					new_tesdoc.put("tesdoc_escpagdoc_2", clifor.getInt("clifor_escpag_2"));
					new_tesdoc.put("tesdoc_raggrddt", clifor.getInt("clifor_raggrddt"));
					new_tesdoc.put("tesdoc_dtdecpag", docdest_date);
					new_tesdoc.put("tesdoc_bancapp", clifor.getString("clifor_banca"));
					new_tesdoc.put("tesdoc_coddes_1", clifor.getString("clifor_coddes"));
					new_tesdoc.put("tesdoc_codage", clifor.getString("clifor_codage"));
					new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
					if (!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) 
						new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc")); 
					
					new_tesdoc.put("tesdoc_ivacompresa", false);
					if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) 
						new_tesdoc.put("tesdoc_ivacompresa", true);
					
					new_tesdoc.put("tesdoc_scpiedegen", 1);
					new_tesdoc.put("tesdoc_utlastagg", userpass);
					new_tesdoc.put("tesdoc_dtlastagg", dtesec);

					spese = new MyHashMap();
					spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
					spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
					spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
					spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
					spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
					spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
					
					/*
					 * Scrive documento
					 */
					ret = scrivi_documento(new_tesdoc, spese);
					if (!ret.equals(Globs.RET_OK))
						return ret;
				} 
				catch (SQLException e) 
				{
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} 
				catch (Exception e) 
				{
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}

				return ret;
			}


			/*
			 * Scrive documento
			 */
			public String scrivi_documento(MyHashMap new_tesdoc, MyHashMap spese) 
			{
				boolean ret = true;

				setMessage(1, "Generazione documento " + new_tesdoc.getString("tesdoc_code") + " numero " + new_tesdoc.getInt("tesdoc_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date")) + "...");

				/*
				 * Aggiornamento piede documento
				 */
				if (gestmag.vett_movmag.size() == 0)
					return Globs.RET_NODATA;

				// The footer must be computed before the charges and totals below, which read from
				// it.
				gestmag.calcola_piede_doc();

				/*
				 * in caso di spese di incasso legge le informazioni dall'anagrafica delle modalità di pagamento
				 */
				if (new_tesdoc.getBoolean("tesdoc_addspedoc")) 
				{
					ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag"));
					try 
					{
						// Only a fixed collection charge set on the payment method is added; if
						// reading it fails, the charge stays at zero.
						if (tabpag != null && tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) 
							spese.put("tesdoc_speseincasso", tabpag.getDouble("tabpag_spefisse"));
					} 
					catch (SQLException e1) 
					{
						e1.printStackTrace();
					}
				}

				/*
				 * Aggiornamento dei totali di piede
				 */
				gestmag.calcola_piede_spese(spese);
				Double impiva = gestmag.calcola_piede_totiva();
				Double imponibile = gestmag.calcola_piede_totimp(true);
				Double impdoc = gestmag.calcola_piede_netpag(true);

				/*
				 * Aggiornamento Effetti
				 */
				gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"), new_tesdoc.getString("tesdoc_codpag"), new_tesdoc.getDateDB("tesdoc_date"), imponibile, impiva);

				/*
				 * Aggiornamento Effetti con il totale documento
				 */
				Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
				// When the first VAT rate has type 5, payment dues are split on the taxable amount
				// instead of the document total.
				if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) 
					typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
				
				gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"), new_tesdoc.getInt("tesdoc_escpagdoc_2"), typeimptot, impdoc, imponibile, impiva);

				/*
				 * Calcola totali colli/pezzi/peso
				 */
				MyHashMap totali = gestmag.calcola_totali_tesdoc();

				/*
				 * Scrittura testata documento
				 */
				boolean logabil = true;
				// Change logging is turned off in preview mode, because those writes only go to
				// temporary tables.
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) 
				{
					logabil = false;
				}

				DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc", gl.applic, true, logabil, false);
				// values is the new_tesdoc map itself, so the totals put below are also seen by
				// scrivi_magazzino later on.
				tab_tesdoc_new.values = new_tesdoc;
				tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
				tab_tesdoc_new.values.put("tesdoc_impdoc", impdoc);
				tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE);
				tab_tesdoc_new.values.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
				tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE);
				tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
				tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
				tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
				tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
				tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
				tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));
				tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());

				if (totali != null) 
				{
					tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
					tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
					tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
					tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
				}

				ret = tab_tesdoc_new.insert(Globs.DB_INS);
				if (!ret) 
				{
					Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", 0);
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
				// Each document written is kept so it can be printed later.
				vett_tesdoc_print.add(tmp_tesdoc_print);
				
				/*
				 * Scrive movimentazione
				 */
				boolean scrivi_giac = false;
				// Stock levels are updated only in confirm mode.
				if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) 
				{
					scrivi_giac = true;
				}
				
				ret = gestmag.scrivi_magazzino(temp_conn, context, gl.applic, new_tesdoc, false, scrivi_giac);
				if (!ret)
					return Globs.RET_ERROR;

				return Globs.RET_OK;
			}

			
			@Override
			protected void done() 
			{
				/*
				 * Termina progress
				 */
				baseform.progress.finish();

				try 
				{
					String ret = (String) get();
					
					// On any result other than RET_OK, the lock is released and the documents
					// already made are cancelled, so the user is told no document was generated.
					if (!ret.equals(Globs.RET_OK)) 
					{
						if (ret.equals(Globs.RET_CANCEL)) 
						{
							Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.", 1);
						}
						else if (ret.equals(Globs.RET_ERROR)) 
						{
							Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", 0);
						}
						else if (ret.equals(Globs.RET_NODATA)) 
						{
							Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", 0);
						}

						/*
						 * Free Record Lock Protocollo
						 */
						freeLockProt();
						
						/*
						 * Annulla eventuali righe già processate
						 */
						annulla_documenti();

						return;
					}

					
					// The file rename and the protocol numbers are saved only in confirm mode; a
					// preview leaves the file and the numbering as they were.
					if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) 
					{
						/*
						 * Rinomina il file importato
						 */
						if (chk_vett.get("renamefile").isSelected()) 
						{
							importascii.renameFile();
						}
							
						/*
						 * Aggiornamento della tabprot
						 */
						for (Map.Entry<String, Object> entry : numdocs.entrySet()) 
						{
							MyHashMap row = (MyHashMap) entry.getValue();
							boolean err = Tabprot.setLastProt(context, conn, row.getString("tabprot_code"), Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), row.getInt("tabprot_lastprot"));
							if (!err) 
							{
								Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione per il documento " + entry.getKey() + "!", 0);
								// Returning here leaves the protocol lock held, because
								// freeLockProt below is never reached.
								return;
							}
						}

						/*
						 * Aggiornamento campo Numprot
						 */
						aggiorna_numprot();
					}

					/*
					 * Free Record Lock Protocollo
					 */
					freeLockProt();
					
					/*
					 * Popup di richiesta per ulteriori stampe dei documenti generati
					 */
					
					Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
					if (valoresel != null) 
					{
						if (valoresel.equals(Popup_Savedoc.RET_PREVIEW)) 
						{
							baseform.getToolBar().btntb_preview.doClick();
						}
						else if (valoresel.equals(Popup_Savedoc.RET_PRINT)) 
						{
							/*
							 * Chiamata stampa
							 */
							baseform.getToolBar().btntb_print.doClick();
						}
						else if (valoresel.equals(Popup_Savedoc.RET_EXPORT))
						{
							baseform.getToolBar().btntb_export.doClick();
						}
						
						// After a preview, print or export the generated documents are kept; if
						// the dialog is closed with no choice, they are cancelled below.
						return;
					}

					/*
					 * Annulla i documenti generati
					 */
					annulla_documenti();
				} 
				catch (ExecutionException e) 
				{
					// If the background task failed, the work is rolled back on conn and the lock
					// is released, but annulla_documenti is not called.
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					
					/*
					 * Free Record Lock Protocollo
					 */
					freeLockProt();
				} 
				catch (CancellationException e) 
				{
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					
					/*
					 * Free Record Lock Protocollo
					 */
					freeLockProt();
				} 
				catch (InterruptedException e) 
				{
					Globs.gest_errore(context, e, true, false);
					Database.setRollback(conn);
					
					/*
					 * Free Record Lock Protocollo
					 */
					freeLockProt();
				}
			}
			

			/*
			 * Cerca valore unitario in base alla preferenza inmessa
			 */
			private Double getValUnit(String codepro, String codedep, String codetag, String codecol) 
			{
				Double tmp_valunit = Globs.DEF_DOUBLE;
				
				/*
				 * check dati di ricerca
				 */
				if (Globs.checkNullEmpty(codepro) || Globs.checkNullEmpty(codedep)) 
				{
					return tmp_valunit;
				}
				
				try 
				{
					for (int x = 0; x < tablerifprez.getStdModel().getRowCount(); x++) 
					{
						MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
						
						/*
						 * check se la riga di preferenza è selezionata
						 */
						if (!row.getBoolean("rifprez_sel")) 
							continue;

						if ((row.getInt("rifprez_idx").equals(Integer.valueOf(0)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(1))
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(2)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(3)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(4)))) 
						{
							/*
							 * Ricerca valore unitario nella tabella giacen
							 */
							ResultSet giacen = Giacen.findrecord(conn, codepro, codedep, codetag, codecol);
							if (giacen == null)
								continue;
							
							if (row.getInt("rifprez_idx").equals(Integer.valueOf(0))) 
							{
								tmp_valunit = giacen.getDouble("giacen_ultprezacq");
							}
							else if (row.getInt("rifprez_idx").equals(Integer.valueOf(1))) 
							{
								tmp_valunit = giacen.getDouble("giacen_ultprezven");
							}
							else if (row.getInt("rifprez_idx").equals(Integer.valueOf(2))) 
							{
								tmp_valunit = giacen.getDouble("giacen_costoiniz");
							}
							else if (row.getInt("rifprez_idx").equals(Integer.valueOf(3))) 
							{
								// Average cost is value divided by quantity, rounded to 7 decimal
								// places; for example 100 / 3 gives 33.3333333. A zero quantity is
								// not checked.
								tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valacq") / giacen.getDouble("giacen_qtaacq"), 7);
							}
							else if (row.getInt("rifprez_idx").equals(Integer.valueOf(4))) 
							{
								tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valven") / giacen.getDouble("giacen_qtaven"), 7);
							}
						}
						else if ((row.getInt("rifprez_idx").equals(Integer.valueOf(5))
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(6)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(7)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(8)) 
							|| row.getInt("rifprez_idx").equals(Integer.valueOf(9)))) 
						{
							if (row.getString("rifprez_codlis").isEmpty())
								continue;
							
							/*
							 * Ricerca valore unitario nella tabella listin
							 */
							ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, codepro);
							if (listin == null)
								continue;

							tmp_valunit = listin.getDouble("listin_prezatt");
						}
						
						// The first row that gives a value decides; later preferences are not
						// tried.
						if (!tmp_valunit.equals(Globs.DEF_DOUBLE))
							break;
					}
				} 
				catch (SQLException e) 
				{
					e.printStackTrace();
				}
				
				return tmp_valunit;
			}
			
			
			/*
			 * Rilascio lock protocollo
			 */
			private void freeLockProt() 
			{
				// If the task stopped before numdocs was built, no lock was recorded here to
				// release.
				if (numdocs == null)
					return;
				
				for (Map.Entry<String, Object> entry : numdocs.entrySet()) 
				{
					MyHashMap row = (MyHashMap) entry.getValue();
					// Rebuilds the lock key the same way it was built when the lock was taken.
					String chiavelock = "tabprot" + row.getString("tabprot_code") + Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB());
					Globs.DB.freeLockDB(conn, chiavelock);
				}
			}
			
			/*
			 * Aggiornamento del messaggio di progress
			 */
			public void setMessage(int mode, String str) 
			{
				switch (mode) 
				{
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
		// end MyTask
		final MyTask taskprint = new MyTask();

		// The task is started from the Swing event thread; gendoc returns true at once, and the
		// outcome is reported later in done().
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				taskprint.execute();
			}
		});

		return true;
	}
	
}
