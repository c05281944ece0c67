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
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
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
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.provvigioni.Gest_Provv;

public class mag4950 extends Application {

	// *** DICHIARAZIONE DELLE VARIABILI ***
	public Connection conn = null;
	private Connection temp_conn = null;
	private Statement st = null;
	private String WHERE = Globs.DEF_STRING;
	private String TESDOC_CODE = Globs.DEF_STRING;
	private Integer TESDOC_TYPE = 2;
	public Lis_Form baseform = null;
	public Gest_Mag gestmag = null;
	private ArrayList<MyHashMap> vett_tesdoc_print = null;

	// *** VARIABILI PER LA GENERAZIONE DOCUMENTI ***
	private MyHashMap numdocs = null;

	// *** VARIABILI PER I GESTORI ***
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;

	// *** VARIABILI GUI ***
	private MyTableInput tablerifprez = null;
	
	
	
	/*
	 * Procedura Elabora
	 * ricevuto comando di avvio elaborazione
	 */
	@SuppressWarnings("unchecked")
	public boolean gendoc() {
		setGestClass();
		if(!(gl.inserimento && gl.modifica && gl.cancellazione)) {
			Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if(!checkDati()) {
			return false;
		}
		Object[] opt = {"    Si    ","    No    "};
		int retmsg = Globs.optbox(context,"Attenzione","Confermi l'elaborazione con i dati selezionati?\n",2,0,null,opt,opt[1]);
		
		if(retmsg == 0) {
			baseform.progress.init(0, 100, 0, true);			
			class MyTask extends SwingWorker<Object, Object> {
				private Connection conn_query = null;
				private Statement st_dati = null;
				private ResultSet rs_dati = null;
				private String query = "";
				private String ret = Globs.RET_OK;
				private String dtesec = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
				@Override
				protected String doInBackground() {
					try {
						String userpass = Globs.UTENTE.getString("utenti_name");
						if(gestmag != null && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_password").equals(0)) {
							if(gestmag.pardoc.getInt("pardoc_password").equals(1)) {
								if(!Globs.UTENTE.getString("utenti_password").isEmpty()) {
									String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente corrente.",Popup_Password.OPT_PASSCHECK, null, null, false);
									if(password == null)
										return Globs.RET_CANCEL;
									if(!password.equals(Globs.UTENTE.getString("utenti_password"))) {
										Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
										return Globs.RET_CANCEL;
									}
								}
							} else if(gestmag.pardoc.getInt("pardoc_password").equals(2)) {
								userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere una password.",Popup_Password.OPT_PASSUTRET, null, null, false);
								if(Globs.checkNullEmpty(userpass)) {
									Globs.mexbox(context, "Attenzione", "Password errata.", JOptionPane.WARNING_MESSAGE);
									return Globs.RET_CANCEL;
								}
							}
						}
						setta_filtri(null, true);
						setMessage(1,"Esecuzione Query...");
						query = "SELECT * FROM gialot LEFT JOIN giacen ON gialot_codepro = giacen_codepro AND gialot_codedep = giacen_codedep LEFT JOIN anapro ON gialot_codepro = anapro_code"
							  + WHERE
							  + " ORDER BY " + "gialot_codepro" + ","+"gialot_codedep" + ","+"gialot_numlotto";
						System.out.println(query);
						//AVVIO IL THREAD PER L'ESECUZIONE DELLA QUERY
						conn_query = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
						st_dati = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
						//LETTURA DEI DATI IN STREAMING
						st_dati.setFetchSize(Integer.MIN_VALUE);
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
							baseform.progress.btn_annulla.removeActionListener(act);
						}
						baseform.progress.btn_annulla.addActionListener
				        (
				            (new ActionListener(){
				                @Override
				                public void actionPerformed(ActionEvent e)
				                {
				                	//ANNULLO SE PROCEDURA ESEGUITA
			                		if(baseform.progress.isCancel())
				                		return;
					                String mess = "Confermi l'annullamento dell'operazione?";
					        		Object[] opt = {"    Si    ","    No    "};
					        		int retmsg = Globs.optbox(context,"Attenzione",mess,2,0,null,opt,opt[1]);
					    			if(retmsg != 0)
					    				return;
				            		//RIMUOVO AZIONE SUL BOTTONE ANNULLA
					            	baseform.progress.btn_annulla.removeActionListener(this);
				                	try {
				                		baseform.progress.setCancel(true);
				                		st_dati.cancel();
				                		ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null, e, true, false);
									}
				                }
				            }
				            )
				        );
						//ECSEGUO LA QUERY
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									rs_dati = st_dati.executeQuery(query);
								} catch(Exception e) {
									Globs.gest_errore(context, e, true, true);
									ret = Globs.RET_ERROR;
								}
							}
				        });
						t.start();
						t.join();
						if(baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						if(rs_dati == null)
							return Globs.RET_NODATA;
						//CREO LE TABELLE DI APPOGGIO SE I DATI SONO DA STAMPARE
						if(((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 0) {
							temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
							if(temp_conn == null)
								return Globs.RET_ERROR;

							st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
							try {
								st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
								st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE", "CREATE TEMPORARY TABLE"));
							} catch (SQLException e) {
								Globs.mexbox(context, "Attenzione", "Errore creazione tabella temporanea!", JOptionPane.OK_OPTION);
								Globs.gest_errore(context, e, true, false);
								return Globs.RET_ERROR;
							}
						} else {
							temp_conn = conn;
							st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						}
						String chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB());
						MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
						if(lock != null) {
							while(lock != null) {
								String mex = Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
								Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
								int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,2,0,null,btn,btn[0],false);
								if(retmsg == 0)
									lock = Globs.DB.isLockDB(conn, chiavelock);
								else
									return Globs.RET_CANCEL;
							}
							aggiorna_numprot();
						}						
						Globs.DB.setLockDB(conn, gl.applic, chiavelock);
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
						numdocs.put(docdest_code, tmprow);

						// * PREPARAZIONE AL CICLO *
						gestmag.vett_movmag = new ArrayList<MyHashMap>();
						MyHashMap clifor = new MyHashMap();
						if(TESDOC_TYPE == null || TESDOC_TYPE.equals(2)) {
							//SETTO PER STAMPA
							clifor.put("clifor_copiedoc", new Integer(1));
						} else {
							//RECUPERO DATI DELL'INTESTAZIONE
							clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, TESDOC_TYPE, txt_vett.get("cliforiniz").getInt()));
							if(clifor == null)
								return Globs.RET_ERROR;
						}
						int x = 0;
						int sepdocrows = Gest_Mag.MAX_MOVMAG_ROWS;
						if(	txt_vett.get("sepdocrows").getInt() > Globs.DEF_INT && 
							txt_vett.get("sepdocrows").getInt() < Gest_Mag.MAX_MOVMAG_ROWS &&
							txt_vett.get("sepdocrows").getInt() != Gest_Mag.MAX_MOVMAG_ROWS) {
							sepdocrows = txt_vett.get("sepdocrows").getInt();
						}

						// * CICLO RECORDSET *
						while (rs_dati.next()) {
							if(baseform.progress.isCancel())
								return Globs.RET_CANCEL;
							x++;
							setMessage(2,"Record "+x+"...");
							setMessage(1,"Elaborazione Articolo "+rs_dati.getString("gialot_codepro")+" - "+rs_dati.getString("anapro_descript"));
							Double qtariga = Globs.DEF_DOUBLE;
							Double pezriga = Globs.DEF_DOUBLE;
							//SETTO LE QTA IN BASE ALLA SCELTA DELLA QTA' DA MANOVRARE
							if(((MyComboBox)cmb_vett.get("typecol")).getSelectedIndex() == 0) {
								qtariga = rs_dati.getDouble("gialot_giacatt");
								pezriga = rs_dati.getDouble("gialot_giacpezatt");
								if(gestmag.causmag.getInt("causmag_giacatt").equals(1))
									qtariga = qtariga * -1;
								if(gestmag.causmag.getInt("causmag_giacpezatt").equals(1))
									pezriga = pezriga * -1;
							} else if(((MyComboBox)cmb_vett.get("typecol")).getSelectedIndex() == 1) {
								qtariga = rs_dati.getDouble("gialot_giacatt");
								if(gestmag.causmag.getInt("causmag_giacatt").equals(1))
									qtariga = qtariga * -1;
							} else if(((MyComboBox)cmb_vett.get("typecol")).getSelectedIndex() == 2) {
								pezriga = rs_dati.getDouble("gialot_giacpezatt");
								if(gestmag.causmag.getInt("causmag_giacpezatt").equals(1))
									pezriga = pezriga * -1;
							}	
							//INSERISCO I DATI DI RIFERIMENTO NEL MOVMAG
							MyHashMap values = new MyHashMap();
							values.put("movmag_code", docdest_code);
							values.put("movmag_date", docdest_date);
							values.put("movmag_num", docdest_num);
							values.put("movmag_cliforcode", txt_vett.get("cliforiniz").getInt());			
							values.put("movmag_codedep", rs_dati.getString("gialot_codedep"));	
							values.put("movmag_quantita", qtariga);
							values.put("movmag_codelistin",clifor.getString("clifor_codlis"));
							values.put("movmag_tabprovvclf",clifor.getString("clifor_codprovvig"));
							values.put("movmag_tabscontoclf",clifor.getString("clifor_codsco"));
							values.put("movmag_sconto_1",clifor.getDouble("clifor_sconto_1"));
							values.put("movmag_sconto_2",clifor.getDouble("clifor_sconto_2"));
							values.put("movmag_sconto_3",clifor.getDouble("clifor_sconto_3"));
							values.put("movmag_codiva", clifor.getString("clifor_codesiva"));
							//AGGIUNGO LA RIGA
							Integer numrow = gestmag.add_movmag_row(false, null, 0, rs_dati, values);					
							if(numrow == null)
								numrow = gestmag.vett_movmag.size()-1;
							//INSERISCO PEZZI E LOTTO NELLA RIGA
							gestmag.vett_movmag.get(numrow).put("movmag_numpezzi",pezriga);
							gestmag.vett_movmag.get(numrow).put("movmag_numlotto",rs_dati.getString("gialot_numlotto"));
							//RECUPERO IL PREZZO DI RIFERIMENTO
							Double prezzval = getValUnit(rs_dati);
							gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", prezzval);
							gestmag.calcola_prezzo(numrow, 0);
							gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
							gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow, null);
							// **SCRIVO E RESETTO I DATI SUL DB**
							if (gestmag.vett_movmag.size() >= sepdocrows) {
								new_tesdoc = new MyHashMap();
								new_tesdoc.put("tesdoc_code", docdest_code);
								new_tesdoc.put("tesdoc_date", docdest_date);
								new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
								new_tesdoc.put("tesdoc_group", docdest_group);
								new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
								new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
								// date di consegna
								new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
								new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
								if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc"))
									new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
								else
									new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);
								// riferimenti all'ordine
								new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
								new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
								new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
								new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
								//ALTRE INFORMAZIONI DA COPIARE
								new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
								new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
								new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
								if(gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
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
				    			new_tesdoc.put("tesdoc_codage",clifor.getString("clifor_codage"));
				    			new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
								//SE IMPOSTATI, IMPOSTO I DATI DI STAMPA DOCUMENTO SU QUELLI DEL PARAMETRO
								if(!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
									new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
								}
								new_tesdoc.put("tesdoc_ivacompresa", false);
				    			if(gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
				    				new_tesdoc.put("tesdoc_ivacompresa", true);
				    			}
				    			new_tesdoc.put("tesdoc_scpiedegen",1);
				    			new_tesdoc.put("tesdoc_utlastagg", userpass);
								new_tesdoc.put("tesdoc_dtlastagg", dtesec);
								spese = new MyHashMap();
								spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
								spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
								spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
								spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
								ret = scrivi_documento(new_tesdoc, spese);
								if(ret.equals(Globs.RET_OK)) {
									//AZZERO I DATI
									docdest_code = TESDOC_CODE.toUpperCase();
									gesteff = new Gest_Eff(conn, context, gl.applic);
									gestprovv = new Gest_Provv(conn, context, gl.applic);
									gestcon = new Gest_Cont(conn, context, gl, docdest_code);
									gestmag = new Gest_Mag(conn, context, gl, docdest_code);
									tmprow = numdocs.getMyHashMap(docdest_code);
									tmprow.put("tabprot_lastprot", new_tesdoc.getInt("tesdoc_num")+1);
									numdocs.put(docdest_code, tmprow);																		
								} else
									return ret;
							}
						}
						if(x==0)
							return Globs.RET_NODATA;							
						//SCRIVO IL DOCUMENTO CON LE RIGHE RIMANENTI
						//INIZIALIZZO LA CLASSE TESDOC CON QUANTO INSERITO DALL'UTENTE
						new_tesdoc = new MyHashMap();
						new_tesdoc.put("tesdoc_code", docdest_code);
						new_tesdoc.put("tesdoc_date", docdest_date);
						new_tesdoc.put("tesdoc_num", numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
						new_tesdoc.put("tesdoc_group", docdest_group);
						new_tesdoc.put("tesdoc_typesogg", TESDOC_TYPE);
						new_tesdoc.put("tesdoc_cliforcode", clifor.getInt("clifor_code"));
						// date di consegna
						new_tesdoc.put("tesdoc_dtcons_1", new_tesdoc.getDateDB("tesdoc_date"));
						new_tesdoc.put("tesdoc_dtcons_2", new_tesdoc.getDateDB("tesdoc_date"));
						if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc"))
							new_tesdoc.put("tesdoc_dtconford", new_tesdoc.getDateDB("tesdoc_date"));
						else
							new_tesdoc.put("tesdoc_dtconford", Globs.DEF_DATE);
						// riferimenti all'ordine
						new_tesdoc.put("tesdoc_rifdoccode", new_tesdoc.getString("tesdoc_code"));
						new_tesdoc.put("tesdoc_rifdocdate", new_tesdoc.getDateDB("tesdoc_date"));
						new_tesdoc.put("tesdoc_rifdocnum", new_tesdoc.getInt("tesdoc_num"));
						new_tesdoc.put("tesdoc_rifdocgroup", new_tesdoc.getString("tesdoc_group"));
						//ALTRE INFORMAZIONI DA COPIARE
						new_tesdoc.put("tesdoc_clifordesc", clifor.getString("clifor_ragsoc"));
						new_tesdoc.put("tesdoc_codemepa", clifor.getString("clifor_ftelcode"));
						new_tesdoc.put("tesdoc_codmovmag", gestmag.causmag.getString("causmag_code"));
						if(gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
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
		    			new_tesdoc.put("tesdoc_codage",clifor.getString("clifor_codage"));
		    			new_tesdoc.put("tesdoc_copiedoc", clifor.getInt("clifor_copiedoc"));
						//SE IMPOSTATI, IMPOSTO I DATI DI STAMPA DOCUMENTO SU QUELLI DEL PARAMETRO
						if(!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {
							new_tesdoc.put("tesdoc_copiedoc", gestmag.pardoc.getInt("pardoc_copiedoc"));
						}
						new_tesdoc.put("tesdoc_ivacompresa", false);
		    			if(gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) {
		    				new_tesdoc.put("tesdoc_ivacompresa", true);
		    			}
		    			new_tesdoc.put("tesdoc_scpiedegen",1);
		    			new_tesdoc.put("tesdoc_utlastagg", userpass);
						new_tesdoc.put("tesdoc_dtlastagg", dtesec);
						spese = new MyHashMap();
						spese.put("tesdoc_speseincasso", Globs.DEF_DOUBLE);
						spese.put("tesdoc_spesetrasp", Globs.DEF_DOUBLE);
						spese.put("tesdoc_speseassic", Globs.DEF_DOUBLE);
						spese.put("tesdoc_speseescl", Globs.DEF_DOUBLE);
						spese.put("tesdoc_spesecontras", Globs.DEF_DOUBLE);
						spese.put("tesdoc_spesevarie", Globs.DEF_DOUBLE);
						ret = scrivi_documento(new_tesdoc, spese);
						if(!ret.equals(Globs.RET_OK))
							return ret;	
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, true);
						return Globs.RET_ERROR;
					} catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
						return Globs.RET_CANCEL;
					} catch (Exception e) {
						Globs.gest_errore(context, e, true, true);
						return Globs.RET_ERROR;
					}
					return ret;
				}
				
				@SuppressWarnings("unchecked")
				public String scrivi_documento(MyHashMap new_tesdoc, MyHashMap spese) {
					boolean ret = true;
					setMessage(1,"Generazione documento "+new_tesdoc.getString("tesdoc_code")+" numero "+ new_tesdoc.getInt("tesdoc_num") + 
								 " del "+ Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date")) +"...");
					gestmag.calcola_piede_doc();
					if(new_tesdoc.getBoolean("tesdoc_addspedoc")) {
						ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag"));
						try {
							if (tabpag != null && tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE ) {
								spese.put("tesdoc_speseincasso", tabpag.getDouble("tabpag_spefisse"));
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					gestmag.calcola_piede_spese(spese);
					// *AGGIORNA ED RICALCOLA TUTTE LE TABELLE E RIFERIMENTI
					// PRIMA DI SCRIVERLA SUL DATABASE*
					Double impiva = gestmag.calcola_piede_totiva();
					Double imponibile = gestmag.calcola_piede_totimp(true);
					Double impdoc = gestmag.calcola_piede_netpag(true);
					// GESTIONE EFFETTI IN BASE AL PARAMETRO
					gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"),new_tesdoc.getString("tesdoc_codpag"),new_tesdoc.getDateDB("tesdoc_date"),imponibile,impiva);
					Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
					if(gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5))
						typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
					gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"),new_tesdoc.getInt("tesdoc_escpagdoc_2"),typeimptot,impdoc, imponibile, impiva);
					MyHashMap totali = gestmag.calcola_totali_tesdoc();
					// **SCRIVO E RESETTO I DATI SUL DB**
					// ** INIZIALIZZO GLI OGGETTI CHE SCRIVONO SUL DATABASE
					boolean logabil = true;
					if(((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 0)
						logabil = false;
					DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc", gl.applic, true, logabil, false);
					tab_tesdoc_new.values = new_tesdoc;
					// ** AGGIORNO LA TABELLA "TESDOC" SUL DATABASE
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
					tab_tesdoc_new.values.put("tesdoc_totomaggi",gestmag.calcola_piede_omaggi());
					
					if(totali != null) {
						tab_tesdoc_new.values.put("tesdoc_totcolli",totali.getDouble("tesdoc_totcolli"));
						tab_tesdoc_new.values.put("tesdoc_totpezzi",totali.getDouble("tesdoc_totpezzi"));
						tab_tesdoc_new.values.put("tesdoc_totpesonetto",totali.getDouble("tesdoc_totpesonetto"));
						tab_tesdoc_new.values.put("tesdoc_totpesolordo",totali.getDouble("tesdoc_totpesolordo"));
					}
					ret = tab_tesdoc_new.insert(Globs.DB_INS);
					if (!ret) {
						Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.OK_OPTION);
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
					// *SCRIVO I DATI IN MOVMAG*
					boolean scrivi_giac = false;
					if(((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
						scrivi_giac = true;
					}
					ret = gestmag.scrivi_magazzino(temp_conn,context,gl.applic,new_tesdoc, false, scrivi_giac); // scrivo in magazzino
					if (!ret)
						return Globs.RET_ERROR;
					return Globs.RET_OK;
				}
				
				@Override
				protected void done() {
					baseform.progress.finish();
					Globs.DB.disconnetti(conn_query, false);
					try {
						String ret = (String) get();
						if(!ret.equals(Globs.RET_OK)) {
							if(ret.equals(Globs.RET_CANCEL))
								Globs.mexbox(context, "Informazione", "Operazione Annullata. Non è stato generato nessun documento.", JOptionPane.INFORMATION_MESSAGE);
							else if(ret.equals(Globs.RET_ERROR))
								Globs.mexbox(context, "Errore", "Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.", JOptionPane.OK_OPTION);
							else if(ret.equals(Globs.RET_NODATA)) {
								Globs.mexbox(context, "Informazione", "L' elaborazione richiesta non contiene dati!", JOptionPane.OK_OPTION);
							}
							if(((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
								Database.setRollback(temp_conn);
							}
							freeLockProt();
							annulla_documenti();
							return;
						} else { //OK
							if(((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) {
								for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
									MyHashMap row = (MyHashMap) entry.getValue();
									boolean err = Tabprot.setLastProt(context,conn,row.getString("tabprot_code"),Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB()),row.getInt("tabprot_lastprot"));
									if(!err) {
										Globs.mexbox(context,"Errore","Errore aggiornamento protocollo di numerazione per il documento "+entry.getKey()+"!",JOptionPane.ERROR_MESSAGE);		
										return;
									}
								}
								aggiorna_numprot();
							}
							freeLockProt();
							Integer valoresel = Popup_Savedoc.showDialog(context,conn,gl,null,null);
							if(valoresel != null) {
								if(valoresel.equals(Popup_Savedoc.RET_PREVIEW)) {
									//LANCIO ANTEPRIMA DI STAMPA
									baseform.getToolBar().btntb_preview.doClick();
								} else if(valoresel.equals(Popup_Savedoc.RET_PRINT)) {
									//LANCIO STAMPA
									baseform.getToolBar().btntb_print.doClick();
								} else if(valoresel.equals(Popup_Savedoc.RET_EXPORT)) {
									//LANCIO ESPORTMAZIONE
									baseform.getToolBar().btntb_export.doClick();
								}								
							} else {
								annulla_documenti();
							}
							return;
						}
					} catch (ExecutionException e) {
						Globs.gest_errore(context, e, true, false);
						Database.setRollback(conn);
						freeLockProt();
						return;
					} catch (CancellationException e) {
						Globs.gest_errore(context, e, true, false);
						Database.setRollback(conn);
						freeLockProt();
						return;						
					} catch (InterruptedException e) {
						Globs.gest_errore(context, e, true, false);
						Database.setRollback(conn);
						freeLockProt();
						return;
					}
				}
				
				/*
				 * Funzione getValUnit
				 * Restituisce il prezzo unitario della prima fonte di prezzo selezionata
				 * che fornisce un valore impostato.
				 */
				private Double getValUnit(ResultSet rs) {
					Double tmp_valunit = Globs.DEF_DOUBLE;
					if(rs == null)
						return tmp_valunit;
					try {
						for(int x=0; x < tablerifprez.getStdModel().getRowCount(); x++) {
							MyHashMap row = tablerifprez.getStdModel().getRowAt(x);
							if(row.getBoolean("rifprez_sel")) {
								if(row.getInt("rifprez_idx").equals(0)) {
									tmp_valunit = rs.getDouble("giacen_ultprezacq");
								} else if(row.getInt("rifprez_idx").equals(1)) {
									tmp_valunit = rs.getDouble("giacen_ultprezven");
								} else if(row.getInt("rifprez_idx").equals(2)) {
									tmp_valunit = rs.getDouble("giacen_costoiniz");
								} else if(row.getInt("rifprez_idx").equals(3)) {
									tmp_valunit = Globs.DEF_DOUBLE;
								} else if(row.getInt("rifprez_idx").equals(4)) {
									tmp_valunit = Globs.DEF_DOUBLE;
								} else if((row.getInt("rifprez_idx").equals(5) || row.getInt("rifprez_idx").equals(6) || row.getInt("rifprez_idx").equals(7) || row.getInt("rifprez_idx").equals(8) || row.getInt("rifprez_idx").equals(9)) && ! row.getString("rifprez_codlis").isEmpty()) {
									ResultSet listin = Listin.findrecord(conn, row.getString("rifprez_codlis"), 0, null, rs.getString("giacen_codepro"));
									if(listin != null)
										tmp_valunit = listin.getDouble("listin_prezatt");
								}
							}
							if(!tmp_valunit.equals(Globs.DEF_DOUBLE))
								return tmp_valunit;
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					return tmp_valunit;
				}
				
				private void freeLockProt() {
					if(numdocs!=null) {
						for (Map.Entry<String, Object> entry : numdocs.entrySet()) {
							MyHashMap row = (MyHashMap) entry.getValue();
							String chiavelock = "tabprot"+row.getString("tabprot_code")+Globs.getCampoData(1,txt_vett.get("dtdocdest").getDateDB());
							Globs.DB.freeLockDB(conn, chiavelock);
						}
					}
				}
				
				public void setMessage(int mode, String str){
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
			};
			//CREO UNA NUOVO THREAD DI GESTIONE PER LA BARRA DI AVANZAMENTO
			final MyTask taskprint = new MyTask();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					taskprint.execute();
				}
			});
		}
		return true;
	}

}
