package program.contabilitue0;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Spesometro;
import program.db.generali.Flussi;
import program.db.generali.Intermed;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyTextField;

public class con0500 extends Application 
{
	public Connection conn = null;

	private MyTextField txt_annoelab = null;
	
	private MyHashMap VETT_FF = null;		//rappresenta i dati contribuente
	private MyHashMap VETT_CC = null;		//rappresenta i dati contenuti in eventuali quadri comunicazione (ds)
	private MyHashMap VETT_CF = null;		//rappresenta i dati contenuti nel quadro delle fatture
	
	private Integer SPESOM_PROGRINVIO =	Globs.DEF_INT;
    private Integer SPESOM_NUMTOTINVIO = Globs.DEF_INT;
	private String SPESOM_QUADRICOMP = Globs.DEF_STRING;
	private Integer SPESOM_PROGRMOD = Globs.DEF_INT;
	private String SPESOM_DATI = Globs.DEF_STRING;	
	private Integer NUMREC_B = Globs.DEF_INT;						//numero record quadro B
	private Integer NUMREC_C = Globs.DEF_INT;						//numero record quadro C
	private Integer NUMREC_D = Globs.DEF_INT;						//numero record quadro D
	private Integer NUMREC_E = Globs.DEF_INT;						//numero record quadro E

	private MyHashMap intermed = null;

	private ArrayList<String> vett_filerow = new ArrayList<String>();
	
	public Pers_Form baseform = null;
	private Popup_Flussi flussi = null;
	
	/**
	 * Returns true as soon as the background task is scheduled. The actual outcome reaches
	 * flussi.end_doc from done().
	 */
	public boolean gen_telematico()
	{
		if (!checkDati()) return false;
		if (!checkDatiTelem()) return false;
		baseform.progress.init(0, 100, 0, true);		
		flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Ascii", null, null, null);
		// The dialog was closed without confirming, so the progress bar started above is closed
		// again.
		if (flussi == null || flussi.ret == false)
		{
			baseform.progress.finish();
			return false;
		}
		
	    class MyTask extends SwingWorker<Object,Object>									
		{
			/**
			 * Each record type's layout fields are chosen by a range of progressive numbers. These
			 * ranges must not overlap, or one field would be written into two record types.
			 */
			private static final int A_MIN = 0;
			private static final int A_MAX = 199;
			private static final int B_MIN = 200;
			private static final int B_MAX = 499;
			private static final int C_MIN = 500;
			private static final int C_MAX = 599;
			private static final int D_MIN = 600;
			private static final int D_MAX = 699;
			private static final int E_MIN = 700;
			private static final int E_MAX = 799;
			private static final int Z_MIN = 1000;
			private static final int Z_MAX = 1099;

			private Statement st = null;
			private String query = Globs.DEF_STRING;
			private String ret = Globs.RET_OK;
			private Connection conn_spesom = null;
	    	private int spesometro_typecom = 0;

			
			@Override
			protected String doInBackground()
			{
				try
				{					
					VETT_FF = new MyHashMap();
					VETT_CC = new MyHashMap();
					VETT_CF = new MyHashMap();

					NUMREC_B = Globs.DEF_INT;
					NUMREC_C = Globs.DEF_INT;
					NUMREC_D = Globs.DEF_INT;
					NUMREC_E = Globs.DEF_INT;
					
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");

					String flussi_code = flussi.getCode();
					String flussi_applic = flussi.getApplic();
					
					ResultSet flussi_a=null;
					ResultSet flussi_b=null;
					ResultSet flussi_c=null;
					ResultSet flussi_d=null;
					ResultSet flussi_e=null;
					ResultSet flussi_z=null;
					
					String strdoc = Globs.DEF_STRING;

					conn_spesom = Globs.DB.connetti(Database.DBAZI, true);
					if (conn_spesom == null) return Globs.RET_ERROR;

			      	st = conn_spesom.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			    	// With a forward-only, read-only statement, a fetch size of Integer.MIN_VALUE
			    	// is the hint some JDBC drivers take to stream rows one at a time instead of
			    	// loading the whole result into memory.
			    	st.setFetchSize(Integer.MIN_VALUE);
			    	
					// Remove every listener already on the shared cancel button, so a handler left
					// from an earlier run cannot fire against this run's statement.
					for(ActionListener act :baseform.progress.btn_annulla.getActionListeners())
					    baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if (baseform.progress.isCancel()) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",2,0,null,opt,opt[1]);
							if (retmsg != 0) return;
							// Detach first so that a second click during the cancel does not ask
							// again or call cancel twice.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try 
							{
								// Called on the event thread while the query is blocked on the
								// helper thread, so the running statement is aborted. Setting ret
								// makes doInBackground report a cancel and not an error.
								st.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1) 
							{
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					
					setMessage(1,"Esecuzione Query...");
					
					flussi_a = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,A_MIN,A_MAX);
					flussi_b = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,B_MIN,B_MAX);
					flussi_c = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,C_MIN,C_MAX);
					flussi_d = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,D_MIN,D_MAX);
					flussi_e = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,E_MIN,E_MAX);
					flussi_z = Flussi.findrecord_prog(flussi_code,flussi_applic,2,1,3,Z_MIN,Z_MAX);
					if (flussi_a == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca campi dei flussi per il record A!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (flussi_b == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca campi dei flussi per il record B!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					// Generation goes on if only one of C or D is found, but the row modules are
					// always written with flussi_d.
					if (flussi_c == null && flussi_d == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca campi dei flussi per il record C / D!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (flussi_e == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca campi dei flussi per il record E!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					if (flussi_z == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca campi dei flussi per il record Z!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}

					SPESOM_QUADRICOMP = Globs.DEF_STRING;
					// Build one flag character per quadro in a fixed order: FA, SA, BL, FE, FR,
					// NE, NR, DF, FN, SE, TU. The position must match idxcomp in the row loop
					// below. For example, if only FA and BL have data the result is "10100000000".
					if (Spesometro.checkquadro(conn, "FA", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "SA", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "BL", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "FE", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "FR", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "NE", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "NR", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "DF", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "FN", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "SE", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (Spesometro.checkquadro(conn, "TU", txt_annoelab.getText(), true))  SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1"); else SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("0");
					if (SPESOM_QUADRICOMP.isEmpty() || SPESOM_QUADRICOMP.contains("1") == false)
					{
						Globs.mexbox(context,"Errore","Nessun quadro da elaborare!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_ERROR;
					}
					// A twelfth character is appended after the check above, so it never lets a
					// run with no data quadro pass. With only FA and BL present the string becomes
					// "101000000001".
					SPESOM_QUADRICOMP = SPESOM_QUADRICOMP.concat("1");	//forzo la valorizzazione del quadro 0
					
					String join = Globs.DEF_STRING;
					String where = Globs.DEF_STRING;
					String orderby = Globs.DEF_STRING;

					/*******************
					*
					* Ricerca dei DATI TESTATA
					*
					*******************/
					where = where.concat(" @AND spesometro_codequadro = 'F0'");				
					where = where.concat(" @AND spesometro_annorif = '" + txt_annoelab.getText().replace("\\", "\\\\").replace("'", "''") + "'");				
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					query= "SELECT * FROM spesometro" + join + where + orderby;
					System.out.println(query);
					// The query runs on its own thread while the worker waits in join. The cancel
					// button can then call st.cancel() on the statement while executeQuery is
					// still blocked.
					Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								// An SQLException is handled inside this thread and is never
								// rethrown, so the caller sees a failure only as rs_dati still
								// being null.
								flussi.rs_dati = st.executeQuery(query);
							}
							catch (SQLException e)
							{
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
					
					// Check this first, because a cancelled statement also fails through the
					// handler above.
					if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (flussi.rs_dati == null)
					{
						Globs.mexbox(context,"Errore","Errore ricerca dati frontespizio!",JOptionPane.ERROR_MESSAGE);
						return Globs.RET_NODATA;
					}
					NUMREC_B ++;
					SPESOM_PROGRINVIO = 0;
            		SPESOM_NUMTOTINVIO = 0;
            		intermed = null;
					while (flussi.rs_dati.next())
					{
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						
						setMessage(0,"Attendere...");
						setMessage(1,"Elaborazione Record " + flussi.rs_dati.getString("spesometro_codequadro") + strdoc);
						
						// Holds the value from the last header row read. It decides below whether
						// row modules and the E record are written at all.
						spesometro_typecom = flussi.rs_dati.getInt("spesometro_typecom");
						
						// When no intermediary code is set, intermed keeps the null set before the
						// loop.
						if (!flussi.rs_dati.getString("spesometro_intermcode").isEmpty())
							intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(flussi.rs_dati.getString("spesometro_intermcode")));
						
						if (flussi_a != null)
						{
							setta_dati_comuni(1,flussi_a,flussi.rs_dati);
							flussi.scrivi_ciclici(flussi_a);
						}
						flussi.add_rigafile();
						if (flussi_b != null)
						{					
							setta_dati_comuni(1,flussi_b,flussi.rs_dati);
							flussi.scrivi_ciclici(flussi_b);
						}
						flussi.add_rigafile();
					}

					/*******************
					*
					* Ricerca dei DATI ROW
					*
					*******************/
					if (spesometro_typecom != 2)		//con tipo comunicazione 2 le righe non vengono create
					{
						// The index runs over the same positions as SPESOM_QUADRICOMP, so the
						// order of this chain must match the order of the checkquadro calls.
						for (int idxcomp = 0; idxcomp < 11; idxcomp++)
						{
							String codequadro = Globs.DEF_STRING;
							int maxquadrorig = 0;
							// maxquadrorig is how many documents fill one module of that quadro.
							// For FA with 3, documents 1 to 3 form one module and the 4th starts a
							// new one.
							if (idxcomp == 0) { codequadro = "FA"; maxquadrorig = 3; }
							else if (idxcomp == 1) { codequadro = "SA"; maxquadrorig = 10; }
							else if (idxcomp == 2) { codequadro = "BL"; maxquadrorig = 8; }
							else if (idxcomp == 3) { codequadro = "FE"; maxquadrorig = 6; }
							else if (idxcomp == 4) { codequadro = "FR"; maxquadrorig = 6; }
							else if (idxcomp == 5) { codequadro = "NE"; maxquadrorig = 10; }
							else if (idxcomp == 6) { codequadro = "NR"; maxquadrorig = 10; }
							else if (idxcomp == 7) { codequadro = "DF"; maxquadrorig = 10; }
							else if (idxcomp == 8) { codequadro = "FN"; maxquadrorig = 3; }
							else if (idxcomp == 9) { codequadro = "SE"; maxquadrorig = 3; }
							else if (idxcomp == 10) { codequadro = "TU"; maxquadrorig = 3; }
							if (SPESOM_QUADRICOMP.charAt(idxcomp) != '0')
							{
								join = Globs.DEF_STRING;
								where = Globs.DEF_STRING;
								orderby = Globs.DEF_STRING;
								join = " LEFT JOIN clifor ON spesometro_clifortype = clifor_codetype AND spesometro_cliforcode = clifor_code";
								where = where.concat(" @AND spesometro_codequadro = '" + codequadro + "'");
								where = where.concat(" @AND spesometro_annorif = '" + txt_annoelab.getText().replace("\\", "\\\\").replace("'", "''") + "'");				
								where = where.replaceFirst("@AND", "WHERE");
								where = where.replaceAll("@AND", "AND");
								// Ordering by customer code and then registration date fixes how
								// documents are grouped into modules.
								orderby = " ORDER BY spesometro_cliforcode ASC,spesometro_docdtreg ASC";
								query= "SELECT * FROM spesometro" + join + where + orderby;
								System.out.println(query);
								t = new Thread(new Runnable()
								{
									public void run()
									{
										try
										{
											if (flussi.rs_dati != null) flussi.rs_dati.close();
											flussi.rs_dati = st.executeQuery(query);
										}
										catch (SQLException e)
										{
											Globs.gest_errore(context, e, true, true);
										}
									}
								});
								t.start();
								t.join();

								if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
								if (flussi.rs_dati == null)
								{
									Globs.mexbox(context,"Errore","Errore ricerca dati Quadro " + codequadro + "!",JOptionPane.ERROR_MESSAGE);
									return Globs.RET_NODATA;
								}
								SPESOM_DATI = Globs.DEF_STRING;
								vett_filerow.clear();
								int countrec = 0;
								while (flussi.rs_dati.next())
								{
									if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

									strdoc = flussi.rs_dati.getString("spesometro_doccode") + " del " + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,flussi.rs_dati.getString("spesometro_docdate")) + " num. " + flussi.rs_dati.getInt("spesometro_docnum");
									if (!flussi.rs_dati.getString("spesometro_docgroup").isEmpty())
										strdoc = strdoc.concat("/" + flussi.rs_dati.getString("spesometro_docgroup"));
											
									setMessage(0,"Attendere...");
									setMessage(1,"Elaborazione Record " + flussi.rs_dati.getString("spesometro_codequadro") + strdoc);
									// The module counter starts at 1 at the first document
									// written.
									if (SPESOM_PROGRMOD.equals(Globs.DEF_INT)) SPESOM_PROGRMOD ++;
									countrec ++;
									
									String ret = scrivi_campi(countrec,flussi.rs_dati);
									if (!ret.equals(Globs.RET_OK)) return ret;
									// The module is full, so it is written out and counting
									// restarts for the next one.
									if (countrec == maxquadrorig)
									{
										countrec = 0;
										scrivi_riga(flussi_d);
									}
								}
								// Documents left over after the last full module, e.g. 7 FA
								// documents give modules of 3, 3 and 1.
								if (!vett_filerow.isEmpty())
									scrivi_riga(flussi_d);		//scrivo l'ultimo quadro non completo
							}
						}
					}
					
					/*******************
					*
					* Ricerca dei DATI CONTROLLO
					*
					*******************/
					SPESOM_DATI = Globs.DEF_STRING;
					// Reset so that the trailer records start with an empty buffer and their own
					// module count.
					SPESOM_PROGRMOD = Globs.DEF_INT;
					if (spesometro_typecom != 2)		//con tipo comunicazione 2 le righe non vengono create
					{
						// No row module added any totals, so there is nothing to close with an E
						// record.
						if (VETT_CF.isEmpty())
						{
							Globs.mexbox(context,"Errore","Non e stato compilato alcun rigo nel file telematico!",JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						NUMREC_E ++;
						SPESOM_PROGRMOD ++;
						// Each total is written only when it differs from the default. It is
						// written as its 8-character code followed by the value, padded with
						// spaces to 16 characters.
						if (!VETT_CF.getInt("TA001001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA001001" + Globs.justifyStr(VETT_CF.getString("TA001001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA002001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA002001" + Globs.justifyStr(VETT_CF.getString("TA002001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA003001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA003001" + Globs.justifyStr(VETT_CF.getString("TA003001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA003002").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA003002" + Globs.justifyStr(VETT_CF.getString("TA003002"),(char)32,16,4));
						if (!VETT_CF.getInt("TA003003").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA003003" + Globs.justifyStr(VETT_CF.getString("TA003003"),(char)32,16,4));
						if (!VETT_CF.getInt("TA004001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA004001" + Globs.justifyStr(VETT_CF.getString("TA004001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA004002").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA004002" + Globs.justifyStr(VETT_CF.getString("TA004002"),(char)32,16,4));
						if (!VETT_CF.getInt("TA005001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA005001" + Globs.justifyStr(VETT_CF.getString("TA005001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA005002").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA005002" + Globs.justifyStr(VETT_CF.getString("TA005002"),(char)32,16,4));
						if (!VETT_CF.getInt("TA006001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA006001" + Globs.justifyStr(VETT_CF.getString("TA006001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA007001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA007001" + Globs.justifyStr(VETT_CF.getString("TA007001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA008001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA008001" + Globs.justifyStr(VETT_CF.getString("TA008001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA009001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA009001" + Globs.justifyStr(VETT_CF.getString("TA009001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA010001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA010001" + Globs.justifyStr(VETT_CF.getString("TA010001"),(char)32,16,4));
						if (!VETT_CF.getInt("TA011001").equals(Globs.DEF_INT)) SPESOM_DATI = SPESOM_DATI.concat("TA011001" + Globs.justifyStr(VETT_CF.getString("TA011001"),(char)32,16,4));
						if (flussi_e != null)
						{
							setta_dati_comuni(1,flussi_e,null);
							flussi.scrivi_ciclici(flussi_e);
							flussi.add_rigafile();
						}
					}
					// The Z record is written even with communication type 2, when no rows or E
					// record exist.
					if (flussi_z != null)
					{
						setta_dati_comuni(1,flussi_z,null);
						flussi.scrivi_ciclici(flussi_z);
						flussi.add_rigafile();
					}
				}
				catch (SQLException e) 
				{
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e)
				{
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				// Either RET_OK or RET_CANCEL if the cancel button set it during a query.
				return ret;
			}
			
			private void scrivi_riga(ResultSet flussi_rec)
			{
				for (int campo = 0; campo < vett_filerow.size(); campo++)
				{
					// Once 74 field entries have been buffered, they are written as their own file
					// line and the buffer restarts. The split happens only at index 74, so
					// everything after it goes into a single second line, however long.
					if (campo == 74)
					{
						if (flussi_rec != null)
						{
							setta_dati_comuni(1,flussi_rec,flussi.rs_dati);
							flussi.scrivi_ciclici(flussi_rec);
						}
						// setta_dati_comuni and scrivi_ciclici have already read the buffer by
						// this point, so clearing it before add_rigafile loses nothing.
						SPESOM_DATI = Globs.DEF_STRING;
						flussi.add_rigafile();
					}
					SPESOM_DATI = SPESOM_DATI.concat(vett_filerow.get(campo));
				}
				if (flussi_rec != null)
				{
					setta_dati_comuni(1,flussi_rec,flussi.rs_dati);
					flussi.scrivi_ciclici(flussi_rec);
					flussi.add_rigafile();
				}
				// Counts modules, not file lines: a module split at field 74 still adds one.
				NUMREC_D ++;
				SPESOM_PROGRMOD ++;
				SPESOM_DATI = Globs.DEF_STRING;		//lo svuoto per la riga successiva
				vett_filerow.clear();
			}
			
			@Override
			protected void done()
			{
				// The progress bar is closed before the resources, so the UI is released even if a
				// close below throws.
				baseform.progress.finish();
				try 
				{
					if (flussi.rs_dati != null) flussi.rs_dati.close();
					if (st != null) st.close();
					Globs.DB.disconnetti(conn_spesom, false);
					// get() returns the string from doInBackground. An exception thrown there
					// arrives here as an ExecutionException.
					flussi.end_doc((String) get());
				}
				catch (ExecutionException e)
				{
					flussi.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				}
				catch (CancellationException e)
				{
					flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
				catch (InterruptedException e)
				{
					flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
				catch (Exception e)
				{
					flussi.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context, e, true, false);
				}
			}
			
			public void setMessage(int mode,String str)
			{
				switch (mode)
				{
				case 0	:	baseform.progress.setmex(0,str);break;
				case 1	:	baseform.progress.setmex(1,str);break;
				case 2	:	baseform.progress.setmex(2,str);break;
				case 3	:	baseform.progress.finish();break;
				}
			}
			
			/**
			 * Copies the layout parameters of one record into the output maps. Type 0 goes to
			 * vettdf, any other type to vettdc.
			 */
			public void setta_flussi(ResultSet rs_flussi)
			{
				if (rs_flussi == null) return;
				try 
				{
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
			
					// first() requires the layout result set to be scrollable.
					rs_flussi.first();
					while (rs_flussi.isAfterLast() == false)
					{
						// Only object 1 (a column of the current data row) and object 2 (a
						// computed value) are handled, and all other rows are skipped.
						if (rs_flussi.getInt("flussi_object") < 1 || rs_flussi.getInt("flussi_object") > 2) {rs_flussi.next(); continue;}
						param = rs_flussi.getString("flussi_param");
						if (rs_flussi.getInt("flussi_object") == 2)
						{
							// RIGACORPOPROG takes the cursor position of the current data row as
							// its value.
							if (param.equalsIgnoreCase("RIGACORPOPROG") == true)
								valore = String.valueOf(flussi.rs_dati.getRow());
						}
						else
							valore = ConvColumn.convIntValues(param,flussi.rs_dati.getString(param));
						if (rs_flussi.getInt("flussi_type") == 0)
							flussi.vettdf.put(param,valore);
						else
							flussi.vettdc.put(param,valore);
						rs_flussi.next();
					}
				}
				catch (SQLException e)
				{
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		
		final MyTask taskprint = new MyTask();		
		SwingUtilities.invokeLater(new Runnable()
		{
	    		public void run()
	    		{
	    			taskprint.execute();
	    		}
		});
		// The task is started later on the event thread, after this method has returned.
		return true;
	}
}
