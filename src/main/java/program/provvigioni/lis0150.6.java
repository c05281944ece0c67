package program.provvigioni;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class lis0150 extends Application 
{
	// variabili generali
	private String progname = "lis0150";
	public Connection conn = null;
	private String WHERE = Globs.DEF_STRING;
	
	// stringhe legate alle ricerche sui frame figli
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;
	private MyLabel lbl_categ_1_iniz_des = null;
	private MyLabel lbl_categ_1_fine_des = null;
	private MyLabel lbl_zona_1_iniz_des = null;
	private MyLabel lbl_zona_1_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	
	public Lis_Form baseform = null;
	
	// gestione stampa
	private Print_Export export = null;
	
//	**************************************************************
//	STAMPA
//	**************************************************************

	public Boolean stampa(String destin) 
	{
		// If checkDati() fails, no export is created and no worker is started.
		if (!checkDati()) return false;
		
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
						
		baseform.progress.init(0,100,0,true);
		
		class MyTask extends SwingWorker<Object, Object>
			{
				private Statement st = null;
				private String query = "";
				private Connection conn_query = null;
				private Statement st_temp = null;
				private ResultSet rs_temp = null;
				private String ret = Globs.RET_OK;
				private String coordi_code;
				private String coordi_appl;
				private DatabaseActions tab_provvig;
				
				// vettori che contengono il risultato delle sintesi, vengono stampate alla fine 
				// del padre, al cambio del padre e a ogni riga del figlio
				// FIGLIO -------------------------------------------------------------
				private MyHashMap CF_VALUES;
				// RFIGLIO -------------------------------------------------------------
				private MyHashMap CR_VALUES;
				// CICLO -------------------------------------------------------------
				private MyHashMap CC_VALUES;
				// PADRE -------------------------------------------------------------
				private MyHashMap CT_VALUES;
										
				// 	***************************************************************************
				MyTask()
				{
					coordi_code = baseform.getToolBar().coordi_code;
					coordi_appl = gl.applic;
					
					tab_provvig = null;
					
					// padre
					CT_VALUES = new MyHashMap();	
					CC_VALUES = new MyHashMap();
					CR_VALUES = new MyHashMap();
					CF_VALUES = new MyHashMap(); 
				}
				public String doInBackground()
				{
					try
					{
						setta_filtri(null);
						
						// imposto query
						ArrayList<String> fixcols = new ArrayList<String>();
						//FIXCOL------------------------------------------------------------------------------
						fixcols.add("*");
						
						setMessage(1,"Esecuzione Query...");
						conn_query = Globs.DB.connetti(Database.DBAZI,true);
						if (conn_query == null) return Globs.RET_ERROR;
						
						st = conn_query.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
						// The statement is forward-only and read-only, and the fetch size is
						// Integer.MIN_VALUE, so rows are read from export.rs_dati once, in order,
						// with no going back.
						st.setFetchSize(Integer.MIN_VALUE);
						
						// Any listeners left by an earlier run are removed first, so one click
						// does not set off more than one cancel handler.
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
						{
							baseform.progress.btn_annulla.removeActionListener(act);
						}   
						baseform.progress.btn_annulla.addActionListener(new ActionListener()
							{
								public void actionPerformed(ActionEvent e)
								{	
									// A second click after the cancel has been confirmed does
									// nothing.
									if (baseform.progress.isCancel()) return;
									Object[] opt = {"    Si    ", "    No    "};
									int retmsg =
									Globs.optbox(
											context, 
											"Attenzione",
											"Confermi l'annullamento dell'operazione?",
											2,
											0,
											null,
											opt,
											opt[1]);
									// Only the first option (Si) confirms the cancel.
									if (retmsg != 0) return;
									
									// The listener removes itself, so the confirmation question is
									// asked only once.
									baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									
									try
									{
										st.cancel();
										ret = Globs.RET_CANCEL;
									}
									catch(SQLException exst)
									{
										Globs.gest_errore(null,exst,true,false);
									}
								}
								});
						
						String joinagg = Globs.DEF_STRING;
						String groupby = Globs.DEF_STRING;
						String orderby = getOrderByCol();
						
						query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,joinagg,WHERE,groupby,orderby);
						
						System.out.println(query);
						setMessage(1,"Esecuzione Query...");
						
						// Esegue la query con un thread differente
						Thread t = new Thread(new Runnable()
						{
							public void run()
							{
								try
								{
									export.rs_dati = st.executeQuery(query);
								}
								catch(SQLException e)
								{			
									Globs.gest_errore(context,e,true,true);
								}	
							}
						});
						t.start();
						t.join();
												
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						if (export.rs_dati == null) return Globs.RET_NODATA;
						// This next() places the cursor on the first row, and the loop below
						// starts from it. Every path through the loop, each continue included,
						// must call next(), or isAfterLast() never turns true and the loop never
						// ends.
						if (!export.rs_dati.next()) return Globs.RET_NODATA;
						
						// cerco i record delle coordinate di stampa
						ResultSet coordi_ct = null;
						ResultSet coordi_cc = null;
						ResultSet coordi_cr = null;
						ResultSet coordi_cf = null;
						ResultSet coordi_ff = null;
																			    		
						coordi_ct = Coordi.findrecord(null, coordi_code,gl.applic, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(null, coordi_code,gl.applic, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(null, coordi_code,gl.applic, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(null, coordi_code,gl.applic, 5, false, 1, 8);
						coordi_ff = Coordi.findrecord(null, coordi_code,gl.applic, 1, false, 1, 8);
						
						setta_dati(coordi_ff);																	
						export.scrivi_fissi();
						// totcount is read from the first row and used as the total for the whole
						// run. It is the progress maximum and the divisor of the percentage
						// message.
						export.tot_row = export.rs_dati.getInt("totcount");
						baseform.progress.init(0,export.tot_row,0,false);
						
						// ciclo i record dei documenti
						ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						
						// variabili che controllano la stampa dei vettori --------------------------
						boolean check_write = false;
						String save_change_agente = Globs.DEF_STRING;
						String save_change_mese = Globs.DEF_STRING;
																
						while (!export.rs_dati.isAfterLast()) 
						{												
							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
							
							export.cur_row++;
							baseform.progress.setval(export.cur_row);
							setMessage(2,(export.cur_row * 100/export.tot_row)+" %");
							setMessage(1,"Elaborazione Record "+export.cur_row+" di "+export.tot_row);								
												
							// se ho scelto di stampare in base al tipo provvigione, salto il record se serve
							if (((MyComboBox)cmb_vett.get("typeprovv")).getSelectedIndex() == 1)
							{
								if (export.rs_dati.getDouble("provvig_provvpag") == Globs.DEF_DOUBLE)
								{
									export.rs_dati.next();
									continue;
								}									
							}
							else if (((MyComboBox)cmb_vett.get("typeprovv")).getSelectedIndex() == 2)
							{
								if (export.rs_dati.getDouble("provvig_provvliq") == Globs.DEF_DOUBLE || 
									export.rs_dati.getDouble("provvig_provvliq") == export.rs_dati.getDouble("provvig_provvmat"))
								{
									export.rs_dati.next();
									continue;
								}									
							}
							else if (((MyComboBox)cmb_vett.get("typeprovv")).getSelectedIndex() == 3)
							{
								// se ho la liquidata minore della maturata potrebbe essere un pagamento parziale
								if (export.rs_dati.getDouble("provvig_provvliq") < export.rs_dati.getDouble("provvig_provvmat") || 
								// oppure se la liquidata è uguale alla pagata le provvigioni sono saldate e quindi non le considero nel totale
								    export.rs_dati.getDouble("provvig_provvpag") == export.rs_dati.getDouble("provvig_provvliq"))
								{
									export.rs_dati.next();
									continue;
								}									
							}
							
							// imposto le variabili per la stampa del ciclo e di tutti i vettori
							Double provvig_impbase = export.rs_dati.getDouble("provvig_impbase");
							Double provvig_provvmat = export.rs_dati.getDouble("provvig_provvmat");
							Double provvig_provvliq = export.rs_dati.getDouble("provvig_provvliq");
							Double provvig_provvpag = export.rs_dati.getDouble("provvig_provvpag");
							
							// per i documenti di tipo 7 cambio i segni
							if (export.rs_dati.getInt("tabdoc_typedoc") == 7)
							{
								provvig_impbase = -provvig_impbase;
								provvig_provvmat = -provvig_provvmat;
								provvig_provvliq = -provvig_provvliq;
								provvig_provvpag = -provvig_provvpag;
							}									
							
							CC_VALUES.put("CC_DOCNUM",Globs.getDocNum(export.rs_dati.getInt("provvig_num"),export.rs_dati.getString("provvig_group"),null));
							CC_VALUES.put("CC_DOCDESC",Globs.getDocDesc(export.rs_dati.getString("provvig_codedoc"),export.rs_dati.getString("provvig_date"),export.rs_dati.getInt("provvig_num"),export.rs_dati.getString("provvig_group"),null));
							
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
							{
								if (export.cur_row == 1 && export.expcolcsv) // scrivo la testa delle colonne nel csv
								{
									// Columns run from 1 to getColumnCount()-1, so the last column
									// of the result is never exported. The separator is written
									// only between the exported columns.
									for (int x=1; x < rsmd.getColumnCount(); ++x)
									{
										//scrivo il nome campo 
										if (rsmd.getColumnName(x) != null)
										{
											export.linetext.write(rsmd.getColumnName(x));
										}
										if (x != rsmd.getColumnCount()-1)
										{
											//separatore												
											export.linetext.write(export.sepcarcsv);
										}
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
																
								for (int x = 1; x< rsmd.getColumnCount(); ++x)
								{					
									//scrittura campo
									if (export.rs_dati.getString(x) != null)
									{
										export.linetext.write(export.rs_dati.getString(x));
									}
									//separatore
									if (x != rsmd.getColumnCount()-1)										
									{
										export.linetext.write(export.sepcarcsv);
									}
								}									
								export.linetext.newLine();
								export.linetext.flush();
							}
							else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
							{
								// The header row is written only when the first row being exported
								// is row 1. The counter also advances on skipped rows, so if row 1
								// is filtered out, no header is written.
								if (export.cur_row == 1)
								{
									export.linehtml.append("<tr>\n");
									for (int x=1; x < rsmd.getColumnCount(); ++x)
									{
										//scrivo il nome campo 
										if (rsmd.getColumnName(x) != null)
										{
											export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");										
										}
										else
										{
											export.linehtml.append("<td></td>\n");
										}
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();
								}
								
								export.linehtml.append("<tr>\n");
								for (int x = 1; x< rsmd.getColumnCount(); ++x)
								{					
									//scrittura campo
									if (export.rs_dati.getString(x) != null)
									{
										export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
									}
									else
									{
										export.linehtml.append("<td></td>\n");
									}									
								}									
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							else // altri formati
							{
								boolean change_agente = false;
								boolean change_mese = false;
								String curr_agente = export.rs_dati.getString("provvig_codeage");
								
								// The month key joins two parts of the date, so a group break
								// fires when either part changes. The result is compared as a
								// string only.
								String curr_mese = String.valueOf(Globs.getCampoData(2, export.rs_dati.getString("provvig_date"))) + 
												   Globs.getCampoData(1, export.rs_dati.getString("provvig_date"));
								
								// An empty saved key means this is the first printed row, so both
								// the agent change and the month change are flagged.
								if (save_change_agente.isEmpty() || !save_change_agente.equals(curr_agente))
								{
									save_change_agente = curr_agente;
									change_agente = true;
								}
								
								if (save_change_mese.isEmpty() || !save_change_mese.equals(curr_mese))
								{
									save_change_mese = curr_mese;
									change_mese = true;
								}
													
								if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex() == 0) // analitico ----------------------
								{									
									///////////////////////////// gestione vettori ////////////////////////////////////////////
									// se è cambiato il mese
									// scrivo tabella sintetica riepilogo per mese									
									if (change_mese && check_write)
									{
										// Calling put on a key that already exists does not change
										// the map's structure, so rounding the values while
										// iterating entrySet is allowed.
										for (Map.Entry<?, ?> entry : CR_VALUES.entrySet()) 
										{								  		
											// se contiene un double
											if (entry.getValue() instanceof Double) 
											{											
												CR_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
											}											
										}
												
										setta_dati(coordi_cr);
										export.scrivi_ciclici(coordi_cr);
										
										// azzero i valori del vettore 
										azzeraVettori(CR_VALUES);										
									}	
																
									// se è cambiato l'agente 
									// scrivo il riepilogo per agente (se non è il primo rec)
									if (change_agente && check_write)
									{
										if (coordi_cf != null)
										{
											for (Map.Entry<?, ?> entry : CF_VALUES.entrySet()) 
											{								  		
												// se contiene un double
												if (entry.getValue() instanceof Double) 
												{											
													CF_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
												}											
											}
													
											setta_dati(coordi_cf);
											export.scrivi_ciclici(coordi_cf);
											
											// azzero i valori del vettore 
											azzeraVettori(CF_VALUES);
										}
										// separo gli agenti con un cambio pagina
										export.add_page(true);
									}								
									
									// in cambio agente cambia anche la pagina
									// se è cambiato l'agente devo riempire i dati del padre
									if (change_agente && coordi_ct != null)
									{
										setta_dati(coordi_ct);
										export.scrivi_ciclici(coordi_ct);
									}
									/////////////////////////////////////// gestione vettori FINE /////////////////////////////////
									
									CC_VALUES.put("CC_PERCPRV", Globs.DoubleRound(export.rs_dati.getDouble("provvig_provvmat") / export.rs_dati.getDouble("provvig_impbase") * 100, Main.gv.decconto));
									
									CC_VALUES.put("CC_SALDOLIQ", Globs.DoubleRound(export.rs_dati.getDouble("provvig_provvliq") - export.rs_dati.getDouble("provvig_provvpag"), Main.gv.decconto) );
								
									if (coordi_cc != null)
									{
										setta_dati(coordi_cc);
										export.scrivi_ciclici(coordi_cc);
									}
								}
								else if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex() == 1) // sintetico forza raggr agente ----------------
								{
									// In the synthetic layout, CC_VALUES builds up one line per
									// agent. That line is flushed and reset only when the agent
									// changes, and once more after the loop.
									if (change_agente && check_write)
									{
										for (Map.Entry<?, ?> entry : CC_VALUES.entrySet()) 
										{								  		
											// se contiene un double
											if (entry.getValue() instanceof Double) 
											{											
												CC_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
											}											
										}
										
										if (coordi_cc != null)
										{
											setta_dati(coordi_cc);
											export.scrivi_ciclici(coordi_cc);
										}
										
										// azzero i valori del vettore 
										azzeraVettori(CC_VALUES);																				
									}									
									
									CC_VALUES.put("CC_AGECODE", export.rs_dati.getString("tabage_code"));
									CC_VALUES.put("CC_AGERAGSOC", export.rs_dati.getString("tabage_ragsoc"));
									// sommo le varie stringhe
									CC_VALUES.put("CC_IMPBASE", CC_VALUES.getDouble("CC_IMPBASE") + provvig_impbase);
									CC_VALUES.put("CC_PROVVMAT", CC_VALUES.getDouble("CC_PROVVMAT") + provvig_provvmat);
									CC_VALUES.put("CC_PROVVPAG", CC_VALUES.getDouble("CC_PROVVPAG") + provvig_provvpag);									
									// The percentage is recomputed from the running totals, not
									// summed. For example, totals of 30 on 600 give 5.0.
									CC_VALUES.put("CC_PERCPRV",  Globs.DoubleRound(CC_VALUES.getDouble("CC_PROVVMAT") / CC_VALUES.getDouble("CC_IMPBASE") * 100,Main.gv.decconto));
									CC_VALUES.put("CC_PROVVLIQ", Globs.DoubleRound(CC_VALUES.getDouble("CC_PROVVLIQ") + provvig_provvliq,Main.gv.decconto));
									CC_VALUES.put("CC_SALDOLIQ", Globs.DoubleRound(CC_VALUES.getDouble("CC_PROVVLIQ") - CC_VALUES.getDouble("CC_PROVVPAG"),Main.gv.decconto) );
								}
								
								// metto il check write a 1 altrimenti mi viene stampato quando non ho ancora dati
								check_write = true;
								
								// riepilogo per mese								
								Calendar cal = Globs.chartocalendar(export.rs_dati.getString("provvig_date"));
								if (cal != null) CR_VALUES.put("CR_DESCMESE", Globs.getDateNames(1, cal.get(Calendar.MONTH)));

								// sommo le varie stringhe
								CR_VALUES.put("CR_IMPBASE", CR_VALUES.getDouble("CR_IMPBASE") + provvig_impbase);
								CR_VALUES.put("CR_PROVVMAT", CR_VALUES.getDouble("CR_PROVVMAT") + provvig_provvmat);
								CR_VALUES.put("CR_PROVVPAG", CR_VALUES.getDouble("CR_PROVVPAG") + provvig_provvpag);									
								// Example: CR_PROVVMAT 20 and CR_IMPBASE 400 give CR_PERCPRV 5.0.
								CR_VALUES.put("CR_PERCPRV",  Globs.DoubleRound(CR_VALUES.getDouble("CR_PROVVMAT") / CR_VALUES.getDouble("CR_IMPBASE") * 100,Main.gv.decconto));
								CR_VALUES.put("CR_PROVVLIQ", CR_VALUES.getDouble("CR_PROVVLIQ") + provvig_provvliq);
								CR_VALUES.put("CR_SALDOLIQ", CR_VALUES.getDouble("CR_PROVVLIQ") - CR_VALUES.getDouble("CR_PROVVPAG") );
								
								// totale per agente
								// sommo le varie stringhe
								CF_VALUES.put("CF_IMPBASE", CF_VALUES.getDouble("CF_IMPBASE") + provvig_impbase);
								CF_VALUES.put("CF_PROVVMAT", CF_VALUES.getDouble("CF_PROVVMAT") + provvig_provvmat);
								CF_VALUES.put("CF_PROVVPAG", CF_VALUES.getDouble("CF_PROVVPAG") + provvig_provvpag);									
								CF_VALUES.put("CF_PERCPRV",  Globs.DoubleRound(CF_VALUES.getDouble("CF_PROVVMAT") / CF_VALUES.getDouble("CF_IMPBASE") * 100,Main.gv.decconto));
								CF_VALUES.put("CF_PROVVLIQ", CF_VALUES.getDouble("CF_PROVVLIQ") + provvig_provvliq);
								CF_VALUES.put("CF_SALDOLIQ", CF_VALUES.getDouble("CF_PROVVLIQ") - CF_VALUES.getDouble("CF_PROVVPAG") );
							}
							
							// se devo segnare tutti i doc come pagati
							if (((MyCheckBox)chk_vett.get("aggprovvpag")).isSelected())
							{
								//***********************
								// aggiorno record provvigione 
								
								if (tab_provvig == null) tab_provvig = new DatabaseActions(context,conn,"provvig",progname,true,false,false);
								String upd_query = Globs.DEF_STRING;
								
								// se la liquidata è zero la pagata diventa uguale alla maturata
								if (export.rs_dati.getDouble("provvig_provvliq") == Globs.DEF_DOUBLE)
								{
									upd_query = "UPDATE provvig SET provvig_provvpag = provvig_provvmat WHERE provvig_codeage = '"+escapeSql(export.rs_dati.getString("provvig_codeage"))+"'" +
									" AND provvig_codedoc = '"+escapeSql(export.rs_dati.getString("provvig_codedoc"))+"' AND provvig_date = '"+escapeSql(export.rs_dati.getString("provvig_date"))+"'" +
									" AND provvig_num = "+export.rs_dati.getInt("provvig_num")+" AND provvig_group = '"+escapeSql(export.rs_dati.getString("provvig_group"))+"'"; 
								}
								else
								{								
									upd_query = "UPDATE provvig SET provvig_provvpag = provvig_provvliq WHERE provvig_codeage = '"+escapeSql(export.rs_dati.getString("provvig_codeage"))+"'" +
									" AND provvig_codedoc = '"+escapeSql(export.rs_dati.getString("provvig_codedoc"))+"' AND provvig_date = '"+escapeSql(export.rs_dati.getString("provvig_date"))+"'" +
									" AND provvig_num = "+export.rs_dati.getInt("provvig_num")+" AND provvig_group = '"+escapeSql(export.rs_dati.getString("provvig_group"))+"'";
								}
							
								tab_provvig.insupddelQuery(upd_query);								
							}
							
							export.rs_dati.next();
						}
						
						// This covers the case where rows were returned but every one was skipped
						// by the typeprovv filter.
						if (!check_write) return Globs.RET_NODATA;
						
						// The last agent's synthetic line has not been written yet, because it is
						// flushed only when a following agent appears.
						if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex() == 1) // sintetico forza raggr agente -----------------------
						{		
							for (Map.Entry<?, ?> entry : CC_VALUES.entrySet()) 
							{								  		
								// se contiene un double
								if (entry.getValue() instanceof Double) 
								{											
									CC_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
								}											
							}
							
							if (coordi_cc != null)
							{
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
						}
						
						// The closing summaries come last, month before agent, matching the order
						// used inside the loop.
						if (coordi_cr != null)
						{
							for (Map.Entry<?, ?> entry : CR_VALUES.entrySet()) 
							{								  		
								// se contiene un double
								if (entry.getValue() instanceof Double) 
								{											
									CR_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
								}											
							}
							
							setta_dati(coordi_cr);
							export.scrivi_ciclici(coordi_cr);
						}
						
						if (coordi_cf != null)
						{
							for (Map.Entry<?, ?> entry : CF_VALUES.entrySet()) 
							{								  		
								// se contiene un double
								if (entry.getValue() instanceof Double) 
								{											
									CF_VALUES.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(),Main.gv.decconto));
								}											
							}
							
							setta_dati(coordi_cf);
							export.scrivi_ciclici(coordi_cf);
						}
						
						// scrivo i dati fissi dell'ultima pagina
						export.lastpage = true;
						export.scrivi_fissi();
					}					
					catch (SQLException e)
					{			
						Globs.gest_errore(context,e,true,true);
						return Globs.RET_ERROR;
					}
					catch (IOException e)
					{			
						Globs.gest_errore(context,e,true,true);
						return Globs.RET_ERROR;
					}	
					catch (InterruptedException e)
					{			
						Globs.gest_errore(context,e,true,false);
						return Globs.RET_CANCEL;
					}
				
					return ret;
				}
				
				/**
				 * get() returns the string from doInBackground. The statements and the query
				 * connection are closed before end_doc. Each exception path closes the document
				 * with its own return code.
				 */
				public void done()
				{
					baseform.progress.finish();
				
					try 
					{
						// st_temp is never assigned in this class, so this close only takes effect
						// if it is set somewhere else.
						if (st != null) st.close();
						if (st_temp != null) st_temp.close();
						Globs.DB.disconnetti(conn_query,false);
						export.end_doc((String)get());
					}
					catch (ExecutionException e)
					{
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context,e,true,false);
					}				
					catch (SQLException e)
					{
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context,e,true,false);
					}
					catch (CancellationException e)
					{		
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context,e,true,false);
					}	
					catch (InterruptedException e)
					{		
						export.end_doc(Globs.RET_CANCEL);
						Globs.gest_errore(context,e,true,false);
					}
				}	
				
				// raddoppia gli apici per usare il valore in una stringa SQL
				private String escapeSql(String value)
				{
					return value == null ? null : value.replace("'", "''");
				}
				
				/**
				 * Resets every value according to its current type: doubles to DEF_DOUBLE,
				 * integers to DEF_INT, anything else to DEF_STRING. Keys are kept.
				 */
				private void azzeraVettori(MyHashMap vett)
				{
					// azzero i valori del vettore
					for (Map.Entry<?, ?> entry : vett.entrySet()) 
					{								  		
						// se contiene un double
						if (entry.getValue() instanceof Double) 
						{											
							vett.put((String) entry.getKey(), Globs.DEF_DOUBLE);
						}
						
						// se contiene un int
						else if (entry.getValue() instanceof Integer) 
						{											
							vett.put((String) entry.getKey(), Globs.DEF_INT);
						}
						
						// altrimenti considero una stringa
						else
						{
							vett.put((String) entry.getKey(), Globs.DEF_STRING);
						}										
					}
				}
				
				/**
				 * Fills the export maps from the coordinate records. Object 1 takes its value from
				 * the current data row by column name. Object 2 takes it from the filter fields,
				 * or else from the summary maps, searched in the order CT, CC, CR, CF, so the
				 * first map that has the key wins.
				 */
				public void setta_dati(ResultSet rs_coordi)
				{
					try 
					{
						String param = Globs.DEF_STRING;
						String valore = Globs.DEF_STRING;
						
						// first() rewinds the cursor, so the same coordinate result set can be
						// reused for every group break.
						rs_coordi.first();
						
						while (!rs_coordi.isAfterLast()) 
						{	
							if (rs_coordi.getInt("coordi_object") >= 1 && 
								rs_coordi.getInt("coordi_object") <= 2)
							{
								
								param = rs_coordi.getString("coordi_param");
								valore = Globs.DEF_STRING;
								
								// se presente un ciclo allora valorizzo diversamente i parametri presenti
								if (rs_coordi.getInt("coordi_object") == 2)
								{
									if (param.equalsIgnoreCase("DATAINIZ")) valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,((MyTextField)txt_vett.get("docdateiniz")).getText()); 									
									else if (param.equalsIgnoreCase("DATAFINE")) valore = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,((MyTextField)txt_vett.get("docdatefine")).getText());
									else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) valore = ((MyTextField)txt_vett.get("codepro_iniz")).getText() + " - " + lbl_codepro_iniz_des.getText();
									else if (param.equalsIgnoreCase("CODE1_FINE_DES")) valore = ((MyTextField)txt_vett.get("codepro_fine")).getText() + " - " + lbl_codepro_fine_des.getText();
									else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) valore = Globs.DEF_STRING; 
									else if (param.equalsIgnoreCase("CODE2_FINE_DES")) valore = Globs.DEF_STRING;  
									else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) valore = ((MyTextField)txt_vett.get("clifor_iniz")).getText() + " - " + lbl_clifor_iniz_des.getText();
									else if (param.equalsIgnoreCase("CODE3_FINE_DES")) valore = ((MyTextField)txt_vett.get("clifor_fine")).getText() + " - " + lbl_clifor_fine_des.getText();
									else if (param.equalsIgnoreCase("CATPRO_1_INIZ")) valore = ((MyTextField)txt_vett.get("catpro_1_iniz")).getText() + " - " + lbl_catpro_1_iniz_des.getText();
									else if (param.equalsIgnoreCase("CATPRO_1_FINE")) valore = ((MyTextField)txt_vett.get("catpro_1_fine")).getText() + " - " + lbl_catpro_1_fine_des.getText();
									else if (param.equalsIgnoreCase("ZONA_1_INIZ")) valore = ((MyTextField)txt_vett.get("zona_1_iniz")).getText() + " - " + lbl_zona_1_iniz_des.getText();
									else if (param.equalsIgnoreCase("ZONA_1_FINE")) valore = ((MyTextField)txt_vett.get("zona_1_fine")).getText() + " - " + lbl_zona_1_fine_des.getText();
									else if (param.equalsIgnoreCase("AGENTE_INIZ")) valore = ((MyTextField)txt_vett.get("agenteiniz")).getText() + " - " + lbl_agenteiniz_des.getText();
									else if (param.equalsIgnoreCase("AGENTE_FINE")) valore = ((MyTextField)txt_vett.get("agentefine")).getText() + " - " + lbl_agentefine_des.getText();
									else if (param.equalsIgnoreCase("CATEG_1_INIZ")) valore = ((MyTextField)txt_vett.get("categ_1_iniz")).getText() + " - " + lbl_categ_1_iniz_des.getText();
									else if (param.equalsIgnoreCase("CATEG_1_FINE")) valore = ((MyTextField)txt_vett.get("categ_1_fine")).getText() + " - " + lbl_categ_1_fine_des.getText();
									else if (param.equalsIgnoreCase("PRINTRAGGR")) valore = ((MyComboBox)cmb_vett.get("printraggr")).getSelectedItem().toString();
									else if (param.equalsIgnoreCase("PRINTORDER")) valore = ((MyComboBox)cmb_vett.get("printorder")).getSelectedItem().toString();
									else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.cur_row);
									else if (CT_VALUES.containsKey(param)) valore = CT_VALUES.get(param).toString();
									else if (CC_VALUES.containsKey(param)) valore = CC_VALUES.get(param).toString();
									else if (CR_VALUES.containsKey(param)) valore = CR_VALUES.get(param).toString();
									else if (CF_VALUES.containsKey(param)) valore = CF_VALUES.get(param).toString();
								}
								else
								{
									// For object 1, coordi_param must be a column name in rs_dati.
									valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
								}
								
								// le coordinate di tipo 1 vanno nei dati fissi, le altre nei dati ciclici
								if (rs_coordi.getInt("coordi_type") == 1)
								{
									export.vettdf.put(param,valore);
								}
								else
								{
									export.vettdc.put(param,valore);
								}
							}
							rs_coordi.next();
						}
					}
					catch (SQLException e)
					{
						Globs.gest_errore(context,e,true,false);
					}
				}
				
				/**
				 * Modes 0 to 2 set the matching progress message line, mode 3 ends the progress,
				 * and any other mode is ignored.
				 */
				public void setMessage(int mode, String str)
				{	
					switch(mode)
					{
						case 0 : baseform.progress.setmex(0,str);
								 break;
						case 1 : baseform.progress.setmex(1,str);
								 break;
						case 2 : baseform.progress.setmex(2,str);
								 break;
						case 3 : baseform.progress.finish();
								 break;
					}
				}		
		}	
		
		final MyTask taskprint = new MyTask();
				
		// execute() is scheduled on the event thread. stampa returns true right away, and the
		// result is reported later through done().
		SwingUtilities.invokeLater(new Runnable(){public void run(){taskprint.execute();}});
		
		return true;
	}
}
