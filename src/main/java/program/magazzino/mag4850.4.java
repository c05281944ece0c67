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
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.provvigioni.Gest_Provv;

public class mag4850 extends Application
{
	public Connection conn 							= null;
	private Connection temp_conn 					= null;
	private Statement st 							= null;
	private String flussi_code 						= null;
	private String TESDOC_CODE 						= "";
	private Integer TESDOC_TYPE 					= 2;
	private ArrayList <MyHashMap> vett_tesdoc_print = null;
	private MyHashMap numdocs 						= null;
	private MyTableInput tablerifprez 				= null;

	public Lis_Form baseform 						= null;
	public Gest_Mag gestmag 						= null;
	public Gest_Cont gestcon 						= null;
	public Gest_Eff gesteff 						= null;
	public Gest_Provv gestprovv						= null;

		
	public boolean gendoc()
	{
		setGestClass();
		boolean checkaccess = (gl.inserimento && gl.modifica && gl.cancellazione);
		if (checkaccess)
		{
			if (checkDati() == false) return false;
			final Object[] opt = {"    Si    ","    No    "};
			int retmsg = Globs.optbox(context,"Attenzione","Confermi l'elaborazione con i dati selezionati?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
			if (retmsg != JOptionPane.YES_OPTION) return true;
			baseform.progress.init(0,100,0,true);

			class MyTask extends SwingWorker<Object,Object>
			{
				private Connection conn_query 							= null;
				private Statement st_dati 								= null;
				private ResultSet rs_dati 								= null;
				private String query 									= "";
				private String ret 										= Globs.RET_OK;
				private String dtesec 									= Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false);
				private impDocAscii importascii							= null;
				private Statement upddatfin 							= null;
				
				protected String doInBackground()
				{
					try
					{
					  this.setMessage(1,"Esecuzione Query...");
					  String userpass = Globs.UTENTE.getString("utenti_name");
					  if (gestmag != null && gestmag.pardoc != null && (gestmag.pardoc.getInt("pardoc_password").equals(0) == false))
					  {
						  if (gestmag.pardoc.getInt("pardoc_password").equals(1))
						  {
							  if (Globs.UTENTE.getString("utenti_password").isEmpty() == false)
							  {
								  String password = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere la password dell'utente corrente.", Popup_Password.OPT_PASSCHECK, null, null, false);
								  if (password == null) return Globs.RET_CANCEL;
								  else if (password.equals(Globs.UTENTE.getString("utenti_password")) == false)
								  {
									  Globs.mexbox(context,"Attenzione","Password errata.",JOptionPane.WARNING_MESSAGE);
									  return Globs.RET_CANCEL;
								  }
							  }
						  }
						  else if (gestmag.pardoc.getInt("pardoc_password").equals(2))
						  {
							  userpass = Popup_Password.showDialog(gl.applic, "Richiesta Password", "L'azione selezionata richiede di immettere una password.", Popup_Password.OPT_PASSUTRET, null, null, false);
							  if (Globs.checkNullEmpty(userpass) == true)
							  {
								  Globs.mexbox(context,"Attenzione","Password errata.",JOptionPane.WARNING_MESSAGE);
								  return Globs.RET_CANCEL;
							  }
						  }
					  }
					  
					  for (ActionListener act:baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
					  baseform.progress.btn_annulla.addActionListener(new ActionListener()
					  {
						public void actionPerformed(ActionEvent e)
						{
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try
							{
								if (st_dati != null) st_dati.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1)
							{
								Globs.gest_errore(null,e,true,false);
							}
						}
					  });
					  
					  if (((MyCheckBox)chk_vett.get("ascii_abil")).isSelected())
					  {
						  DatabaseActions tab_datfinmag = new DatabaseActions(context, conn, "datfinmag", gl.applic,false,false,false);
						  tab_datfinmag.values.put("datfinmag_tmpaggfile", false);
						  tab_datfinmag.update();
						  
						  tab_datfinmag = new DatabaseActions(context, conn, "datfinmag", gl.applic,true,false,false);
						  importascii = new impDocAscii(context, gl, flussi_code, gl.applic, ((MyLabel)lbl_vett.get("ascii_pathfile")).getText());
						  PreparedStatement ps_datfinmag = conn.prepareStatement("SELECT * FROM datfinmag WHERE datfinmag_codedep = ? AND datfinmag_anno = ? AND datfinmag_codepro = ? AND datfinmag_codetag = ? AND datfinmag_codecol = ?",ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
						  MyHashMap values = null;
						  while ((values = importascii.getRow()) != null)
						  {
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
							this.setMessage(2,"Attendere...");
							this.setMessage(1,"Elaborazione riga "+values.getInt("file_numrow")+"...");
							
							if (values.getString("movmag_codepro").isEmpty())
							{
								Globs.mexbox(context,"Errore","Errore articolo della riga "+values.getInt("file_numrow")+" del file, codice articolo mancante!",JOptionPane.WARNING_MESSAGE);
							}
							else
							{
								
								String codepro = values.getString("movmag_codepro").trim();
								ResultSet anapro = Anapro.findProBarcode(context,conn,gl.applic,codepro,null,null);
								if (anapro != null)
								{
									ps_datfinmag.clearParameters();
									ps_datfinmag.setString(1,((MyTextField)txt_vett.get("codedep_iniz")).getText());
									ps_datfinmag.setString(2,String.valueOf(Globs.getCampoData(1,((MyTextField)txt_vett.get("dtdocdest")).getDateDB())));
									ps_datfinmag.setString(3,anapro.getString("anapro_code"));
									ps_datfinmag.setString(4,values.getString("movmag_tabtaglia"));
									ps_datfinmag.setString(5,values.getString("movmag_tabcolore"));
									ResultSet rs = ps_datfinmag.executeQuery();
									if (rs.next() == false)
									{
										rs.close();
										rs = null;
									}
									if (rs != null)
									{
										if (rs.getString("datfinmag_gendoccode").isEmpty())
										{
											tab_datfinmag.values.put("datfinmag_codedep",rs.getString("datfinmag_codedep"));
											tab_datfinmag.values.put("datfinmag_anno",rs.getString("datfinmag_anno"));
											tab_datfinmag.values.put("datfinmag_codepro",rs.getString("datfinmag_codepro"));
											tab_datfinmag.values.put("datfinmag_codetag",rs.getString("datfinmag_codetag"));
											tab_datfinmag.values.put("datfinmag_codecol",rs.getString("datfinmag_codecol"));
											
											tab_datfinmag.values.put("datfinmag_descpro",rs.getString("datfinmag_descpro"));
											tab_datfinmag.values.put("datfinmag_giaccont",rs.getDouble("datfinmag_giaccont"));
											if (rs.getBoolean("datfinmag_tmpaggfile") == false)
											{
												tab_datfinmag.values.put("datfinmag_giacreal",Globs.DoubleRound(values.getDouble("movmag_quantita"),3));
												tab_datfinmag.values.put("datfinmag_giacdiff",Globs.DoubleRound((Double)(values.getDouble("movmag_quantita")-rs.getDouble("datfinmag_giaccont")),3));
											}
											else
											{
												tab_datfinmag.values.put("datfinmag_giacreal",Globs.DoubleRound((Double)(rs.getDouble("datfinmag_giacreal")+values.getDouble("movmag_quantita")),3));
												tab_datfinmag.values.put("datfinmag_giacdiff",Globs.DoubleRound((Double)(tab_datfinmag.values.getDouble("datfinmag_giacreal")-rs.getDouble("datfinmag_giaccont")),3));
											}
											tab_datfinmag.values.put("datfinmag_tmpaggfile", true);
											tab_datfinmag.where.put("datfinmag_codedep",tab_datfinmag.values.getString("datfinmag_codedep"));
											tab_datfinmag.where.put("datfinmag_anno",tab_datfinmag.values.getString("datfinmag_anno"));
											tab_datfinmag.where.put("datfinmag_codepro",tab_datfinmag.values.getString("datfinmag_codepro"));
											tab_datfinmag.where.put("datfinmag_codetag",tab_datfinmag.values.getString("datfinmag_codetag"));
											tab_datfinmag.where.put("datfinmag_codecol",tab_datfinmag.values.getString("datfinmag_codecol"));
											tab_datfinmag.update();
										}
										rs.close();
									}
									else 
									{
										ResultSet giacen = Giacen.findrecord(conn, anapro.getString("anapro_code"), ((MyTextField)txt_vett.get("codedep_iniz")).getText(), values.getString("movmag_tabtaglia").trim(), values.getString("movmag_tabcolore").trim());
										if (giacen != null)
										{
											tab_datfinmag.values.put("datfinmag_codedep",giacen.getString("giacen_codedep"));
											tab_datfinmag.values.put("datfinmag_anno",Globs.getCampoData(1,((MyTextField)txt_vett.get("dtdocdest")).getDateDB()));
											tab_datfinmag.values.put("datfinmag_codepro",giacen.getString("giacen_codepro"));
											tab_datfinmag.values.put("datfinmag_codetag",giacen.getString("giacen_codetag"));
											tab_datfinmag.values.put("datfinmag_codecol",giacen.getString("giacen_codecol"));
											tab_datfinmag.values.put("datfinmag_descpro",anapro.getString("anapro_descript"));
											tab_datfinmag.values.put("datfinmag_giaccont",giacen.getDouble("giacen_giacatt"));
											tab_datfinmag.values.put("datfinmag_giacreal",Globs.DoubleRound(values.getDouble("movmag_quantita"),3));
											tab_datfinmag.values.put("datfinmag_giacdiff",Globs.DoubleRound(values.getDouble("movmag_quantita")-giacen.getDouble("giacen_giacatt"),3));
											tab_datfinmag.values.put("datfinmag_tmpaggfile", true);
											tab_datfinmag.where.put("datfinmag_codedep",tab_datfinmag.values.getString("datfinmag_codedep"));
											tab_datfinmag.where.put("datfinmag_anno",tab_datfinmag.values.getString("datfinmag_anno"));
											tab_datfinmag.where.put("datfinmag_codepro",tab_datfinmag.values.getString("datfinmag_codepro"));
											tab_datfinmag.where.put("datfinmag_codetag",tab_datfinmag.values.getString("datfinmag_codetag"));
											tab_datfinmag.where.put("datfinmag_codecol",tab_datfinmag.values.getString("datfinmag_codecol"));
											tab_datfinmag.insert(Globs.DB_INS);
											giacen.close();
										}
									}
									anapro.close();
								}
								else
								{
									Object[] opt = {"    Si    ","    No    "};
									int retmsg = Globs.optbox(context,"Attenzione","Articolo inesistente in anagrafica!\n\nCodice = "+codepro+"\n\nProcedere con l'elaborazione degli articoli successivi?\n",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[0]);
									if (retmsg != JOptionPane.YES_OPTION) return Globs.RET_ERROR;
								}
							}
						  }
						  ps_datfinmag.close();
						  tab_datfinmag.insupddelQuery("UPDATE datfinmag SET datfinmag_giacreal = datfinmag_giaccont * -1 WHERE datfinmag_giacreal <> 0 AND datfinmag_tmpaggfile = 0;");
						  tab_datfinmag.insupddelQuery("UPDATE datfinmag SET datfinmag_pezzreal = datfinmag_pezzcont * -1 WHERE datfinmag_pezzreal <> 0 AND datfinmag_tmpaggfile = 0;");
					  }

					  conn_query = Globs.DB.connetti(Globs.DB.DBAZI_NAME,Database.DBUSER_ROOT,Database.DBPASS_ROOT,true);
					  String where = setta_filtri(null);

					  query = "SELECT * FROM datfinmag"+
						  " LEFT JOIN anapro ON datfinmag_codepro = anapro_code"+
						  where+
						  " ORDER BY "+"datfinmag_codepro"+" ASC,"+"datfinmag_codedep"+" ASC,"+"datfinmag_codetag"+" ASC,"+"datfinmag_codecol"+" ASC";

					  System.out.println(query);
					  // streamed result set, rows are fetched one at a time
					  st_dati = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					  st_dati.setFetchSize(Integer.MIN_VALUE);
					  Thread t = new Thread(new Runnable(){public void run()
						  {
							try
							{
								  rs_dati = st_dati.executeQuery(query);
							}
							catch (Exception e) {Globs.gest_errore(context,e,true,true);ret=Globs.RET_ERROR;}
						  }
					  });
					  t.start();
					  t.join();

					  if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					  if (rs_dati == null) return Globs.RET_NODATA;

					  if (((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 0)
					  {
						temp_conn = Globs.DB.connetti(Globs.DB.DBAZI_NAME,Database.DBUSER_ROOT,Database.DBPASS_ROOT,true);
						if (temp_conn == null) return Globs.RET_ERROR;
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
						try
						{
							  st.executeUpdate(Tesdoc.CREATE_TABLE.replace("CREATE TABLE","CREATE TEMPORARY TABLE"));
							  st.executeUpdate(Movmag.CREATE_TABLE.replace("CREATE TABLE","CREATE TEMPORARY TABLE"));
						}
						catch (SQLException e)
						{
							  Globs.mexbox(context,"Attenzione","Errore creazione tabella temporanea!",JOptionPane.ERROR_MESSAGE);
							  Globs.gest_errore(context,e,true,false);
							  return Globs.RET_ERROR;
						}
					  }
					  else
					  {
						temp_conn = conn;
						st = temp_conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					  }

					  String chiavelock = "tabprot"+gestmag.tabdoc.getString("tabdoc_codeprot")+Globs.getCampoData(1,((MyTextField)txt_vett.get("dtdocdest")).getDateDB());
					  MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
					  if (lock != null)
					  {
						  while (lock != null)
						  {
							  String mex = ""+Lang.traduci("Il Protocollo documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
							  Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
							  int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
							  if (retmsg != JOptionPane.YES_OPTION) return Globs.RET_CANCEL;
							  lock = Globs.DB.isLockDB(conn,chiavelock);
						  }
						  aggiorna_numprot();
					  }
					  Globs.DB.setLockDB(conn,gl.applic,chiavelock);

					  vett_tesdoc_print = new ArrayList <MyHashMap>();
					  MyHashMap new_tesdoc = null;
					  MyHashMap spese = new MyHashMap();
					  String docdest_code = ((MyTextField)txt_vett.get("codedocdest")).getText().toUpperCase();
					  String docdest_date = ((MyTextField)txt_vett.get("dtdocdest")).getDateDB();
					  Integer docdest_num = ((MyTextField)txt_vett.get("numdocdest")).getInt();
					  String docdest_group = Globs.DEF_STRING;
					  numdocs = new MyHashMap();
					  MyHashMap tmprow = new MyHashMap();
					  tmprow.put("tabprot_code",gestmag.tabdoc.getString("tabdoc_codeprot"));
					  tmprow.put("tabprot_lastprot",docdest_num);
					  tmprow.put("coordi_code",baseform.getToolBar().coordi_code);
					  tmprow.put("coordi_progr",baseform.getToolBar().coordi_progr);
					  numdocs.put(docdest_code,tmprow);
					  gestmag.vett_movmag = new ArrayList <MyHashMap>();
					  MyHashMap clifor = new MyHashMap();
					  if (TESDOC_TYPE != null && TESDOC_TYPE.equals(2) == false)
					  {
						ResultSet rs_clifor = Clifor.findrecord(conn,TESDOC_TYPE,((MyTextField)txt_vett.get("cliforiniz")).getInt());
						clifor = DatabaseActions.getMyHashMapFromRS(rs_clifor);
						if (clifor == null) return Globs.RET_ERROR;
					  }
					  else clifor.put("clifor_copiedoc",new Integer(1));

					  int x = 0;
					  int sepdocrows = Gest_Mag.MAX_MOVMAG_ROWS;
					  if (((MyTextField)txt_vett.get("sepdocrows")).getInt() > Globs.DEF_INT && ((MyTextField)txt_vett.get("sepdocrows")).getInt() < gestmag.MAX_MOVMAG_ROWS && ((MyTextField)txt_vett.get("sepdocrows")).getInt() != gestmag.MAX_MOVMAG_ROWS) sepdocrows = ((MyTextField)txt_vett.get("sepdocrows")).getInt();
					  while (rs_dati.next())
					  {
						  if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						  x++;
						  this.setMessage(2,"Record n. "+x+"...");
						  this.setMessage(1,"Elaborazione Articolo "+rs_dati.getString("datfinmag_codepro")+" - "+rs_dati.getString("anapro_descript"));
						  Double qtariga = Globs.DEF_DOUBLE;
						  Double pezriga = Globs.DEF_DOUBLE;
						  if (((MyCheckBox)chk_vett.get("ascii_abil")).isSelected())
						  {
							  if (rs_dati.getBoolean("datfinmag_tmpaggfile") == true)
							  {
								  qtariga = rs_dati.getDouble("datfinmag_giacdiff");
								  pezriga = rs_dati.getDouble("datfinmag_pezzdiff");
							  }
							  else
							  {
								  qtariga = rs_dati.getDouble("datfinmag_giacreal");
								  pezriga = rs_dati.getDouble("datfinmag_pezzreal");
							  }
						  }
						  else
						  {
							  if (((MyComboBox)cmb_vett.get("typedatfin")).getSelectedIndex() == 0)
							  {
								  qtariga = rs_dati.getDouble("datfinmag_giacdiff");
								  pezriga = rs_dati.getDouble("datfinmag_pezzdiff");
							  }
							  else if (((MyComboBox)cmb_vett.get("typedatfin")).getSelectedIndex() == 1)
							  {
								  qtariga = rs_dati.getDouble("datfinmag_giacreal");
								  pezriga = rs_dati.getDouble("datfinmag_pezzreal");
							  }
						  }
						  if (qtariga.equals(Globs.DEF_DOUBLE) || qtariga.equals(-Globs.DEF_DOUBLE)) continue;
						  MyHashMap values = new MyHashMap();
						  values.put("movmag_code",docdest_code);
						  values.put("movmag_date",docdest_date);
						  values.put("movmag_num",docdest_num);
						  values.put("movmag_cliforcode",((MyTextField)txt_vett.get("cliforiniz")).getInt());
						  values.put("movmag_codedep",rs_dati.getString("datfinmag_codedep"));
						  values.put("movmag_quantita",qtariga);
						  values.put("movmag_codelistin",clifor.getString("clifor_codlis"));
						  values.put("movmag_tabprovvclf",clifor.getString("clifor_codprovvig"));
						  values.put("movmag_tabscontoclf",clifor.getString("clifor_codsco"));
						  values.put("movmag_sconto_1",clifor.getDouble("clifor_sconto_1"));
						  values.put("movmag_sconto_2",clifor.getDouble("clifor_sconto_2"));
						  values.put("movmag_sconto_3",clifor.getDouble("clifor_sconto_3"));
						  values.put("movmag_codiva",clifor.getString("clifor_codesiva"));
						  values.put("movmag_tabtaglia",rs_dati.getString("datfinmag_codetag"));
						  values.put("movmag_tabcolore",rs_dati.getString("datfinmag_codecol"));

						  Integer numrow = gestmag.add_movmag_row(false,null,0,rs_dati,values);
						  if (numrow == null) numrow = gestmag.vett_movmag.size() - 1;

						  gestmag.vett_movmag.get(numrow).put("movmag_numpezzi",pezriga);
						  Double prezzval = getValUnit(rs_dati);
						  gestmag.vett_movmag.get(numrow).put("movmag_preznettiva",prezzval);
						  gestmag.calcola_prezzo(numrow,0);
						  gestmag.calcola_importo_riga(gestmag.vett_movmag,numrow);
						  gestmag.calcola_iva_riga(gestmag.vett_movmag,numrow,null);
						  
						  if (gestmag.vett_movmag.size() >= sepdocrows)
						  {
							  new_tesdoc = new MyHashMap();
							  new_tesdoc.put("tesdoc_code",docdest_code);
							  new_tesdoc.put("tesdoc_date",docdest_date);
							  new_tesdoc.put("tesdoc_num",(Integer)numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
							  new_tesdoc.put("tesdoc_group",docdest_group);
							  new_tesdoc.put("tesdoc_typesogg",TESDOC_TYPE);
							  new_tesdoc.put("tesdoc_cliforcode",clifor.getInt("clifor_code"));
							  new_tesdoc.put("tesdoc_dtcons_1",new_tesdoc.getDateDB("tesdoc_date"));
							  new_tesdoc.put("tesdoc_dtcons_2",new_tesdoc.getDateDB("tesdoc_date"));
							  if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc") == true) new_tesdoc.put("tesdoc_dtconford",new_tesdoc.getDateDB("tesdoc_date"));
							  else new_tesdoc.put("tesdoc_dtconford",Globs.DEF_DATE);
							  new_tesdoc.put("tesdoc_rifdoccode",new_tesdoc.getString("tesdoc_code"));
							  new_tesdoc.put("tesdoc_rifdocdate",new_tesdoc.getDateDB("tesdoc_date"));
							  new_tesdoc.put("tesdoc_rifdocnum",(Integer)new_tesdoc.getInt("tesdoc_num"));
							  new_tesdoc.put("tesdoc_rifdocgroup",new_tesdoc.getString("tesdoc_group"));
							  new_tesdoc.put("tesdoc_clifordesc",clifor.getString("clifor_ragsoc"));
							  new_tesdoc.put("tesdoc_codemepa",clifor.getString("clifor_ftelcode"));
							  new_tesdoc.put("tesdoc_codmovmag",gestmag.causmag.getString("causmag_code"));
							  if (gestmag.pardoc.getBoolean("pardoc_flagcontab") == true)
							  {
								  new_tesdoc.put("tesdoc_causconta",gestmag.tabdoc.getString("tabdoc_codecauscon"));
								  new_tesdoc.put("tesdoc_dtregcon",null);
								  new_tesdoc.put("tesdoc_numregcon",null);
								  new_tesdoc.put("tesdoc_dtcompetenza",((MyTextField)txt_vett.get("dtcompetenza")).getDateDB());
								  new_tesdoc.put("tesdoc_codregiva",null);
							  }
							  new_tesdoc.put("tesdoc_codpag",clifor.getString("clifor_codpag"));
							  new_tesdoc.put("tesdoc_addspedoc",clifor.getBoolean("clifor_addspe"));
							  new_tesdoc.put("tesdoc_codpordoc",clifor.getString("clifor_codpor"));
							  new_tesdoc.put("tesdoc_codspedoc",clifor.getString("clifor_codspe"));
							  new_tesdoc.put("tesdoc_valutadoc",clifor.getString("clifor_valuta"));
							  new_tesdoc.put("tesdoc_codvett_1",clifor.getString("clifor_codvet_1"));
							  new_tesdoc.put("tesdoc_codvett_2",clifor.getString("clifor_codvet_2"));
							  new_tesdoc.put("tesdoc_escpagdoc_1",clifor.getInt("clifor_escpag_1"));
							  new_tesdoc.put("tesdoc_escpagdoc_2",clifor.getInt("clifor_escpag_2"));
							  new_tesdoc.put("tesdoc_raggrddt",clifor.getInt("clifor_raggrddt"));
							  new_tesdoc.put("tesdoc_dtdecpag",docdest_date);
							  new_tesdoc.put("tesdoc_bancapp",clifor.getString("clifor_banca"));
							  new_tesdoc.put("tesdoc_coddes_1",clifor.getString("clifor_coddes"));
							  new_tesdoc.put("tesdoc_codage",clifor.getString("clifor_codage"));
							  new_tesdoc.put("tesdoc_copiedoc",clifor.getInt("clifor_copiedoc"));
							  if (gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT) == false) new_tesdoc.put("tesdoc_copiedoc",gestmag.pardoc.getInt("pardoc_copiedoc"));
							  new_tesdoc.put("tesdoc_ivacompresa",false);
							  if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) new_tesdoc.put("tesdoc_ivacompresa",true);
							  new_tesdoc.put("tesdoc_scpiedegen",1);
							  new_tesdoc.put("tesdoc_utlastagg",userpass);
							  new_tesdoc.put("tesdoc_dtlastagg",dtesec);
							  
							  spese = new MyHashMap();
							  spese.put("tesdoc_speseincasso",Globs.DEF_DOUBLE);
							  spese.put("tesdoc_spesetrasp",Globs.DEF_DOUBLE);
							  spese.put("tesdoc_speseassic",Globs.DEF_DOUBLE);
							  spese.put("tesdoc_speseescl",Globs.DEF_DOUBLE);
							  spese.put("tesdoc_spesecontras",Globs.DEF_DOUBLE);
							  spese.put("tesdoc_spesevarie",Globs.DEF_DOUBLE);
			
							  this.ret = scrivi_documento(new_tesdoc,spese);
							  if (this.ret.equals(Globs.RET_OK) == false) return this.ret;
							
							  docdest_code = TESDOC_CODE.toUpperCase();
							  gesteff = new Gest_Eff(conn, context, gl.applic);
							  gestprovv = new Gest_Provv(conn, context, gl.applic);
							  gestcon = new Gest_Cont(conn, context, gl, docdest_code);
							  gestmag = new Gest_Mag(conn, context, gl, docdest_code);
							  
							  tmprow = (MyHashMap)numdocs.getMyHashMap(docdest_code);
							  tmprow.put("tabprot_lastprot",(Integer)new_tesdoc.getInt("tesdoc_num") + 1);
							  numdocs.put(docdest_code,tmprow);
						  }
					  }
					  if (x == 0) return Globs.RET_NODATA;
					  
					  new_tesdoc = new MyHashMap();
					  new_tesdoc.put("tesdoc_code",docdest_code);
					  new_tesdoc.put("tesdoc_date",docdest_date);
					  new_tesdoc.put("tesdoc_num",(Integer)numdocs.getMyHashMap(docdest_code).getInt("tabprot_lastprot"));
					  new_tesdoc.put("tesdoc_group",docdest_group);
					  new_tesdoc.put("tesdoc_typesogg",TESDOC_TYPE);
					  new_tesdoc.put("tesdoc_cliforcode",clifor.getInt("clifor_code"));
					  new_tesdoc.put("tesdoc_dtcons_1",new_tesdoc.getDateDB("tesdoc_date"));
					  new_tesdoc.put("tesdoc_dtcons_2",new_tesdoc.getDateDB("tesdoc_date"));
					  if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc") == true) new_tesdoc.put("tesdoc_dtconford",new_tesdoc.getDateDB("tesdoc_date"));
					  else new_tesdoc.put("tesdoc_dtconford",Globs.DEF_DATE);
					  new_tesdoc.put("tesdoc_rifdoccode",new_tesdoc.getString("tesdoc_code"));
					  new_tesdoc.put("tesdoc_rifdocdate",new_tesdoc.getDateDB("tesdoc_date"));
					  new_tesdoc.put("tesdoc_rifdocnum",(Integer)new_tesdoc.getInt("tesdoc_num"));
					  new_tesdoc.put("tesdoc_rifdocgroup",new_tesdoc.getString("tesdoc_group"));
					  new_tesdoc.put("tesdoc_clifordesc",clifor.getString("clifor_ragsoc"));
					  new_tesdoc.put("tesdoc_codemepa",clifor.getString("clifor_ftelcode"));
					  new_tesdoc.put("tesdoc_codmovmag",gestmag.causmag.getString("causmag_code"));
					  if (gestmag.pardoc.getBoolean("pardoc_flagcontab") == true)
					  {
						  new_tesdoc.put("tesdoc_causconta",gestmag.tabdoc.getString("tabdoc_codecauscon"));
						  new_tesdoc.put("tesdoc_dtregcon",null);
						  new_tesdoc.put("tesdoc_numregcon",null);
						  new_tesdoc.put("tesdoc_dtcompetenza",((MyTextField)txt_vett.get("dtcompetenza")).getDateDB());
						  new_tesdoc.put("tesdoc_codregiva",null);
					  }
					  new_tesdoc.put("tesdoc_codpag",clifor.getString("clifor_codpag"));
					  new_tesdoc.put("tesdoc_addspedoc",clifor.getBoolean("clifor_addspe"));
					  new_tesdoc.put("tesdoc_codpordoc",clifor.getString("clifor_codpor"));
					  new_tesdoc.put("tesdoc_codspedoc",clifor.getString("clifor_codspe"));
					  new_tesdoc.put("tesdoc_valutadoc",clifor.getString("clifor_valuta"));
					  new_tesdoc.put("tesdoc_codvett_1",clifor.getString("clifor_codvet_1"));
					  new_tesdoc.put("tesdoc_codvett_2",clifor.getString("clifor_codvet_2"));
					  new_tesdoc.put("tesdoc_escpagdoc_1",clifor.getInt("clifor_escpag_1"));
					  new_tesdoc.put("tesdoc_escpagdoc_2",clifor.getInt("clifor_escpag_2"));
					  new_tesdoc.put("tesdoc_raggrddt",clifor.getInt("clifor_raggrddt"));
					  new_tesdoc.put("tesdoc_dtdecpag",docdest_date);
					  new_tesdoc.put("tesdoc_bancapp",clifor.getString("clifor_banca"));
					  new_tesdoc.put("tesdoc_coddes_1",clifor.getString("clifor_coddes"));
					  new_tesdoc.put("tesdoc_codage",clifor.getString("clifor_codage"));
					  new_tesdoc.put("tesdoc_copiedoc",clifor.getInt("clifor_copiedoc"));
					  if (gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT) == false) new_tesdoc.put("tesdoc_copiedoc",gestmag.pardoc.getInt("pardoc_copiedoc"));
					  new_tesdoc.put("tesdoc_ivacompresa",false);
					  if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3)) new_tesdoc.put("tesdoc_ivacompresa",true);
					  new_tesdoc.put("tesdoc_scpiedegen",1);
					  new_tesdoc.put("tesdoc_utlastagg",userpass);
					  new_tesdoc.put("tesdoc_dtlastagg",dtesec);
					  
					  spese = new MyHashMap();
					  spese.put("tesdoc_speseincasso",Globs.DEF_DOUBLE);
					  spese.put("tesdoc_spesetrasp",Globs.DEF_DOUBLE);
					  spese.put("tesdoc_speseassic",Globs.DEF_DOUBLE);
					  spese.put("tesdoc_speseescl",Globs.DEF_DOUBLE);
					  spese.put("tesdoc_spesecontras",Globs.DEF_DOUBLE);
					  spese.put("tesdoc_spesevarie",Globs.DEF_DOUBLE);
	
					  this.ret = scrivi_documento(new_tesdoc,spese);
					  if (this.ret.equals(Globs.RET_OK) == false) return this.ret;
					  
					}
					catch (SQLException e) {Globs.gest_errore(context,e,true,true);return Globs.RET_ERROR;}
					catch (InterruptedException e) {Globs.gest_errore(context,e,true,false);return Globs.RET_CANCEL;}
					catch (Exception e) {Globs.gest_errore(context,e,true,true);return Globs.RET_ERROR;}
					return this.ret;
				}

				public String scrivi_documento(MyHashMap new_tesdoc, MyHashMap spese)
				{
					if (gestmag.vett_movmag.size() == 0) return Globs.RET_NODATA;
					
					boolean ret = true;
					setMessage(1,"Generazione documento "+new_tesdoc.getString("tesdoc_code")+" numero "+new_tesdoc.getInt("tesdoc_num")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date"))+"...");
					  
					gestmag.calcola_piede_doc();
					if (new_tesdoc.getBoolean("tesdoc_addspedoc") == true)
					{
						ResultSet rs = Tabpag.findrecord(conn,new_tesdoc.getString("tesdoc_codpag"));
						try
						{
							if (rs != null && rs.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) spese.put("tesdoc_speseincasso",rs.getDouble("tabpag_spefisse"));
						}
						catch (SQLException e)
						{
							e.printStackTrace();
						}
					}
					gestmag.calcola_piede_spese(spese);
					
					Double impiva = gestmag.calcola_piede_totiva();
					Double imponibile = gestmag.calcola_piede_totimp(true);
					Double impdoc = gestmag.calcola_piede_netpag(true);
					gesteff.add_effett_vett(new_tesdoc.getString("tesdoc_code"),new_tesdoc.getString("tesdoc_codpag"),new_tesdoc.getDateDB("tesdoc_date"),imponibile,impiva);
					
					Integer typeimptot = Gest_Eff.TYPEIMPDOC_TOT;
					if (gestmag.vett_aliqiva.size() > 0 && gestmag.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) typeimptot = Gest_Eff.TYPEIMPDOC_IMP;
					gesteff.aggiorna_effetti_tot(new_tesdoc.getInt("tesdoc_escpagdoc_1"),new_tesdoc.getInt("tesdoc_escpagdoc_2"),typeimptot,impdoc,imponibile,impiva);
					MyHashMap totali = gestmag.calcola_totali_tesdoc();
					
					boolean logabil = true;
					if (((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 0) logabil = false;
					DatabaseActions tab_tesdoc_new = new DatabaseActions(context, temp_conn, "tesdoc",gl.applic,true,logabil,false);
					tab_tesdoc_new.values = new_tesdoc;
					
					tab_tesdoc_new.values.put("tesdoc_impiva",impiva);
					tab_tesdoc_new.values.put("tesdoc_impdoc",impdoc);
					tab_tesdoc_new.values.put("tesdoc_imppag",Globs.DEF_DOUBLE);
					tab_tesdoc_new.values.put("tesdoc_scpiedeperc",Globs.DEF_DOUBLE);
					tab_tesdoc_new.values.put("tesdoc_scpiedeimpo",Globs.DEF_DOUBLE);
					tab_tesdoc_new.values.put("tesdoc_speseincasso",(Double)spese.getDouble("tesdoc_speseincasso"));
					tab_tesdoc_new.values.put("tesdoc_spesetrasp",(Double)spese.getDouble("tesdoc_spesetrasp"));
					tab_tesdoc_new.values.put("tesdoc_speseassic",(Double)spese.getDouble("tesdoc_speseassic"));
					tab_tesdoc_new.values.put("tesdoc_speseescl",(Double)spese.getDouble("tesdoc_speseescl"));
					tab_tesdoc_new.values.put("tesdoc_spesecontras",(Double)spese.getDouble("tesdoc_spesecontras"));
					tab_tesdoc_new.values.put("tesdoc_spesevarie",(Double)spese.getDouble("tesdoc_spesevarie"));
					tab_tesdoc_new.values.put("tesdoc_totomaggi",gestmag.calcola_piede_omaggi());
					if (totali != null)
					{
						tab_tesdoc_new.values.put("tesdoc_totcolli",totali.getDouble("tesdoc_totcolli"));
						tab_tesdoc_new.values.put("tesdoc_totpezzi",totali.getDouble("tesdoc_totpezzi"));
						tab_tesdoc_new.values.put("tesdoc_totpesonetto",totali.getDouble("tesdoc_totpesonetto"));
						tab_tesdoc_new.values.put("tesdoc_totpesolordo",totali.getDouble("tesdoc_totpesolordo"));
					}
					
					ret = tab_tesdoc_new.insert(Globs.DB_INS);
					if (ret == false)
					{
						Globs.mexbox(context,"Errore","Errore salvataggio testata documento!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					MyHashMap tmp_tesdoc_print = new MyHashMap();
					tmp_tesdoc_print.put("tesdoc_code",tab_tesdoc_new.values.getString("tesdoc_code"));
					tmp_tesdoc_print.put("tesdoc_date",tab_tesdoc_new.values.getDateDB("tesdoc_date"));
					tmp_tesdoc_print.put("tesdoc_num",(Integer)tab_tesdoc_new.values.getInt("tesdoc_num"));
					tmp_tesdoc_print.put("tesdoc_group",tab_tesdoc_new.values.getString("tesdoc_group"));
                    tmp_tesdoc_print.put("tesdoc_codmovmag",tab_tesdoc_new.values.getString("tesdoc_codmovmag"));
					tmp_tesdoc_print.put("tesdoc_typesogg",tab_tesdoc_new.values.getInt("tesdoc_typesogg"));
					tmp_tesdoc_print.put("tesdoc_cliforcode",tab_tesdoc_new.values.getInt("tesdoc_cliforcode"));
					tmp_tesdoc_print.put("tesdoc_clifordesc",tab_tesdoc_new.values.getString("tesdoc_clifordesc"));
					vett_tesdoc_print.add(tmp_tesdoc_print);
					
					boolean scrivi_giac = false;
					if (((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 1) scrivi_giac = true;
					  
					ret = gestmag.scrivi_magazzino(temp_conn,context,gl.applic,tab_tesdoc_new.values,false,scrivi_giac);
					if (ret == false) return Globs.RET_ERROR;
				
					if (((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 1)
					{
						try
						{
							if (upddatfin == null) upddatfin = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
							String query_upd = null;
							for (int x = 0; x < gestmag.vett_movmag.size(); x++)
							{
								query_upd = "UPDATE datfinmag SET datfinmag_gendoccode = '"+new_tesdoc.getString("tesdoc_code")+"',"+"datfinmag_gendocdate"+" = '"+new_tesdoc.getDateDB("tesdoc_date")+"',"+"datfinmag_gendocnum"+" = "+new_tesdoc.getInt("tesdoc_num")+","+"datfinmag_gendocgroup"+" = '"+new_tesdoc.getString("tesdoc_group")+"'"+
												" WHERE "+
												"datfinmag_codedep"+" = '"+gestmag.vett_movmag.get(x).getString("movmag_codedep")+"'"+
												" AND "+"datfinmag_anno"+" = '"+Globs.getCampoData(1,gestmag.vett_movmag.get(x).getDateDB("movmag_date"))+"'"+
												" AND "+"datfinmag_codepro"+" = '"+gestmag.vett_movmag.get(x).getString("movmag_codepro")+"'";
								int countagg = upddatfin.executeUpdate(query_upd);
								if (countagg == 0) Globs.mexbox(context,"Errore","Errore scrittura estremi documento su dati finali di magazzino!",JOptionPane.ERROR_MESSAGE);
							}
							if (upddatfin != null)
							{
								upddatfin.close();
								upddatfin = null;
							}
						}
						catch (Exception e)
						{
							Globs.gest_errore(context,e,true,true);
						}
					}
					return Globs.RET_OK;
				}
					
				protected void done()
				{
					baseform.progress.finish();
					Globs.DB.disconnetti(conn_query,false);
					try
					{
						String ret = (String)get();
						if (ret.equals(Globs.RET_OK) == false)
						{
							if (ret.equals(Globs.RET_CANCEL)) Globs.mexbox(context,"Informazione","Operazione Annullata. Non è stato generato nessun documento.",JOptionPane.INFORMATION_MESSAGE);
							else if (ret.equals(Globs.RET_ERROR)) Globs.mexbox(context,"Errore","Errore durante l'elaborazione dei documenti. Non è stato generato nessun documento.",JOptionPane.ERROR_MESSAGE);
							else if (ret.equals(Globs.RET_NODATA)) Globs.mexbox(context,"Informazione","L' elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE);
							freeLockProt();
							annulla_documenti();
						}
						else
						{
							if (((MyComboBox)cmb_vett.get("stampaprouff")).getSelectedIndex() == 1)
							{
								for (Map.Entry<String, Object> entry:numdocs.entrySet())
								{
									MyHashMap row = (MyHashMap)entry.getValue();
									boolean err = Tabprot.setLastProt(context,conn,row.getString("tabprot_code"),Globs.getCampoData(1,((MyTextField)txt_vett.get("dtdocdest")).getDateDB()),row.getInt("tabprot_lastprot"));
									if (err == false)
									{
										Globs.mexbox(context,"Errore","Errore aggiornamento protocollo di numerazione per il documento "+entry.getKey()+"!",JOptionPane.ERROR_MESSAGE);
										return;
									}
								}
								aggiorna_numprot();
							}
							freeLockProt();
							
							Integer valoresel = Popup_Savedoc.showDialog(context, conn, gl, null, null);
							if (valoresel != null)
							{
								if (valoresel.equals(Popup_Savedoc.RET_PREVIEW)) baseform.getToolBar().btntb_preview.doClick();
								else if (valoresel.equals(Popup_Savedoc.RET_PRINT)) baseform.getToolBar().btntb_print.doClick();
								else if (valoresel.equals(Popup_Savedoc.RET_EXPORT)) baseform.getToolBar().btntb_export.doClick();
							}
							else annulla_documenti();
						}
					}
					catch (ExecutionException e) {Globs.gest_errore(context,e,true,false);Database.setRollback(conn);freeLockProt();}
					catch (CancellationException e) {Globs.gest_errore(context,e,true,false);Database.setRollback(conn);freeLockProt();}
					catch (InterruptedException e) {Globs.gest_errore(context,e,true,false);Database.setRollback(conn);freeLockProt();}
				}
				
				private Double getValUnit(ResultSet rs)
				{
					Double tmp_valunit= Globs.DEF_DOUBLE;
					if (rs == null) return tmp_valunit;
				
					try
					{
						for (int x=0;x<tablerifprez.getStdModel().getRowCount();x++)
						{
							MyHashMap row = (MyHashMap)tablerifprez.getStdModel().getRowAt(x);
							if (row != null && row.getBoolean("rifprez_sel") == true)
							{
								if (row.getInt("rifprez_idx").equals(0) || row.getInt("rifprez_idx").equals(1) || row.getInt("rifprez_idx").equals(2) || row.getInt("rifprez_idx").equals(3) || row.getInt("rifprez_idx").equals(4))
								{
									ResultSet giacen = Giacen.findrecord(conn,rs.getString("datfinmag_codepro"),rs.getString("datfinmag_codedep"),Globs.DEF_STRING,Globs.DEF_STRING);
									if (giacen != null)
									{
										if (row.getInt("rifprez_idx").equals(0)) tmp_valunit = (Double)giacen.getDouble("giacen_ultprezacq");
										else if (row.getInt("rifprez_idx").equals(1)) tmp_valunit = (Double)giacen.getDouble("giacen_ultprezven");
										else if (row.getInt("rifprez_idx").equals(2)) tmp_valunit = (Double)giacen.getDouble("giacen_costoiniz");
										else if (row.getInt("rifprez_idx").equals(3)) tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valacq")/giacen.getDouble("giacen_qtaacq"),7);
										else if (row.getInt("rifprez_idx").equals(4)) tmp_valunit = Globs.DoubleRound(giacen.getDouble("giacen_valven")/giacen.getDouble("giacen_qtaven"),7);
										giacen.close();
									}
								}
								else if (row.getInt("rifprez_idx").equals(5) || row.getInt("rifprez_idx").equals(6) || row.getInt("rifprez_idx").equals(7) || row.getInt("rifprez_idx").equals(8) || row.getInt("rifprez_idx").equals(9))
								{
									if (row.getString("rifprez_codlis").isEmpty() == false)
									{
										ResultSet listin = Listin.findrecord(conn,row.getString("rifprez_codlis"),0,null,rs.getString("datfinmag_codepro"));
										if (listin != null) tmp_valunit = (Double)listin.getDouble("listin_prezatt");
									}
								}
							}
							if (tmp_valunit.equals(Globs.DEF_DOUBLE) == false) return tmp_valunit;
						}
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
					return tmp_valunit;
				}
				
				private void freeLockProt()
				{
					if (numdocs != null)
					{
						for (Map.Entry<String, Object> entry:numdocs.entrySet())
						{
							MyHashMap row = (MyHashMap)entry.getValue();
							String chiavelock = "tabprot"+row.getString("tabprot_code")+Globs.getCampoData(1,((MyTextField)txt_vett.get("dtdocdest")).getDateDB());
							Globs.DB.freeLockDB(conn,chiavelock);
						}
					}
				}

				public void setMessage(int mode, String str)
				{
				  switch (mode)
				  {
					case 0: baseform.progress.setmex(0,str);break;
					case 1: baseform.progress.setmex(1,str);break;
					case 2: baseform.progress.setmex(2,str);break;
					case 3: baseform.progress.finish();break;
				  }
				}
			}
			final MyTask taskprint = new MyTask();
			SwingUtilities.invokeLater(new Runnable(){public void run(){taskprint.execute();}});
			return true;
		}
		Globs.mexbox(context,"Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.",JOptionPane.WARNING_MESSAGE);
		return false;
	}

}
