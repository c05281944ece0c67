package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Abildocs;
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
import program.globs.componenti.mytableinput.MyTableInput;

public class mag9500 extends Application
{
	public Connection conn = null;
	private String WHERE = null;

	private ArrayList<MyHashMap> abildocs_doc = null;
	
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	private MyLabel lbl_agenteiniz_des = null;
	private MyLabel lbl_agentefine_des = null;
	
	private MyTableInput table = null;
	private MyTableModel table_model = null;

	public Lis_Form baseform = null;

	private Print_Export export = null;

	@Override
	public Boolean stampa(String destin)
	{
		if (!checkDati()) return false;
		
		// conferma elaborazione
		Object[] opt = {"    Si    ", "    No    "};
		int retmsg = Globs.optbox(context, "Attenzione", "Si vuole procedere con l'elaborazione?\n",
									2, 0, null, opt, opt[1]);
		if (retmsg != 0) return false;
		
		// comincio l'elaborazione
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(this.baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		
		this.baseform.progress.init(0, 100, 0, true);
		
		// istanza task
		 class MyTask extends SwingWorker<Object, Object>
		 {
			 private Statement st = null;
			 private String query = "";
			 private String ret = Globs.RET_OK;
			 private String coordi_code;
			 
	         private MyHashMap CT_VALUES;
	         private MyHashMap CC_VALUES;
	         private MyHashMap CR_VALUES;
	         private MyHashMap CF_VALUES;

			MyTask() 
			{
				this.coordi_code = baseform.getToolBar().coordi_code;
				
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
			}
			@Override
			protected String doInBackground() 
			{
				try 
				{
					// setto where
					setta_filtri(null, false);
				
					ArrayList<Object> params = new ArrayList<Object>();
					if (!((MyCheckBox) chk_vett.get("allselect")).isSelected())
					{
						String tmp_where = "";
						int[] rowsel = table.getSelectedRows();
						MyHashMap row = null;
						for (int x = 0; x < rowsel.length; x++)
						{		
							row = table_model.VETT.get(rowsel[x]);
							if (row != null)
							{
								tmp_where  = 
										tmp_where + 
										" @AND " +
										"(" +
											"tesdoc_code" + " = ?" +
											" AND " +
											"tesdoc_date" + " = ?" +
											" AND " +
											"tesdoc_num" + " = ?" +
											" AND " +
											"tesdoc_group" + " = ?" +
											" AND " +
											"tesdoc_typesogg" + " = ?" +
											" AND " +
											"tesdoc_cliforcode" + " = ?" + 
										")";
								params.add(row.getString("tesdoc_code"));
								params.add(String.valueOf(row.getDateDB("tesdoc_date")));
								params.add(row.getString("tesdoc_num"));
								params.add(row.getString("tesdoc_group"));
								params.add(row.getInt("tesdoc_typesogg"));
								params.add(row.getInt("tesdoc_cliforcode"));
							}
						}
						
						if (tmp_where.isEmpty()) return Globs.RET_NODATA;
						tmp_where = tmp_where.concat(")");
						
						tmp_where = tmp_where.replaceAll("@AND", "OR");
						tmp_where = tmp_where.replaceFirst("OR", "@AND (");
						
						// setto where
						WHERE = tmp_where;
						WHERE = WHERE.replaceFirst("@AND", "WHERE");
						WHERE = WHERE.replaceAll("@AND", "AND");
					}

					// preparo colonne fisse
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					
					String groupby = Globs.DEF_STRING;
					if (((MyComboBox) cmb_vett.get("tipostampa")).getSelectedIndex() == 1)
						groupby = "movmag_code" + "," + "movmag_date" + "," + 
									"movmag_num" + "," + "movmag_group" + "," + 
									"movmag_riga" + "," + "movmag_typesogg" + "," + 
									"movmag_cliforcode" + "," + "movmag_numlotto";

					String orderby = Globs.DEF_STRING;
					if (!getOrderByCol().isEmpty()) orderby += getOrderByCol() + ",";
					
					orderby += "tesdoc_date" + " ASC," + "tesdoc_num" + " ASC"; 
			
					// preparo la query
					query = Coordi.getQuery(null, coordi_code, gl.applic,
											export.coordi_gg.getString("coordi_tablegen"), fixcols, null,
											WHERE, groupby, orderby);
System.out.println(query);					
					setMessage(1, "Esecuzione Query...");
					
					if (params.isEmpty())
						st = conn.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
					else
					{
						PreparedStatement ps = conn.prepareStatement(query, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
						for (int i = 0; i < params.size(); i++)
							ps.setObject(i + 1, params.get(i));
						st = ps;
					}
					st.setFetchSize(Integer.MIN_VALUE);

					// bottone annulla
				    ActionListener[] actionListeners = baseform.progress.btn_annulla.getActionListeners();
			    	for (ActionListener act : actionListeners)
			    		baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() 
					{
						@Override
						public void actionPerformed(ActionEvent e) 
						{
							// se sto uscendo smetto di cliccare
							if (baseform.progress.isCancel()) return;
							
							// conferma interruzione
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
													2, 0, null, opt, opt[1]);

							if (retmsg != 0) return;
							
							baseform.progress.btn_annulla.removeActionListener(this);

							baseform.progress.setCancel(true);
							try
							{
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					Thread t = new Thread(new Runnable() {
						@Override
						public void run()
						{
							try {
								if (st instanceof PreparedStatement)
									export.rs_dati = ((PreparedStatement) st).executeQuery();
								else
									export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start(); 
					t.join();
					
	            	if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	            	
					if (export.rs_dati == null) return Globs.RET_NODATA;
					if (!export.rs_dati.next()) return Globs.RET_NODATA;

					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);

					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);

					setta_dati(coordi_ff);
					export.scrivi_fissi();

					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0, export.tot_row, 0, false);
				
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();

					boolean check_write = false;
					
					// scorro i record uno ad uno
					while(!export.rs_dati.isAfterLast())
					{
		            	if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		            	
						export.cur_row++;
						baseform.progress.setval(export.cur_row);
						setMessage(2, String.valueOf((export.cur_row * 100)/export.tot_row) + " %");
						setMessage(1, "Elaborazione Record " + export.cur_row + " di " + export.tot_row);

						// controllo autorizzazione documento
						if (abildocs_doc != null && 
							!Abildocs.checkDocAut(context, export.rs_dati.getString("tesdoc_code"), abildocs_doc, null, false))
						{
							export.rs_dati.next();
							continue;
						}
						
						// controllo eventuale blocco pagamento
						if (GlobsMag.check_block_pag(conn,
													export.rs_dati.getString("tesdoc_codpag"),
													(MyComboBox) cmb_vett.get("docpagtype"),
													(MyTextField) txt_vett.get("docpaginiz"),
													(MyTextField) txt_vett.get("docpagfine")))
						{
							export.rs_dati.next();
							continue;
						}

						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
						{
							// se è la prima riga stampo adesso i nomi delle colonne
							if (export.cur_row == 1 && export.expcolcsv)
							{
								for (int x = 1; x < rsmd.getColumnCount(); x++)
								{
									if (rsmd.getColumnName(x) != null)
										export.linetext.write(rsmd.getColumnName(x));
									if (x != rsmd.getColumnCount() - 1) // skip ultima colonna
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							
							for (int x = 1; x < rsmd.getColumnCount(); x++)
							{
								if (export.rs_dati.getString(x) != null) 
									export.linetext.write(export.rs_dati.getString(x));

								if (x != rsmd.getColumnCount() - 1) // skip ultima colonna
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
						{
							// se è la prima riga stampo adesso i nomi delle colonne
							if (export.cur_row == 1)
							{
								export.linehtml.append("<tr>\n");
								for (int x = 1; x < rsmd.getColumnCount(); x++)
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}

							export.linehtml.append("<tr>\n");
							for (int x = 1; x < rsmd.getColumnCount(); x++)
							{
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						else
						{
							CC_VALUES.clear();
							CC_VALUES.put("CC_DOCNUM", Globs.getDocNum(export.rs_dati.getInt("tesdoc_num"),
									  				    export.rs_dati.getString("tesdoc_group"),
				  										export.rs_dati.getInt("tesdoc_cliforcode")));
							CC_VALUES.put("CC_DOCDESC", Globs.getDocDesc(export.rs_dati.getString("tesdoc_code"),
									  									 export.rs_dati.getString("tesdoc_date"),
									  									 export.rs_dati.getInt("tesdoc_num"),
										  				    			 export.rs_dati.getString("tesdoc_group"),
									  									 export.rs_dati.getInt("tesdoc_cliforcode")));
											
							if (coordi_cc != null)
							{
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
							
							check_write = true;
						}					

						CF_VALUES.put("CF_TOTDOC", CF_VALUES.getDouble("CF_TOTDOC") + 
												   export.rs_dati.getDouble("tesdoc_impdoc"));
						
						export.rs_dati.next();
					}

					if (coordi_cr != null)
					{
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					
					if (coordi_cf != null)
					{
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					
					if (!check_write) return Globs.RET_NODATA;
					
					export.lastpage = true;
					export.scrivi_fissi();

				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				return ret;
			}

			@Override
			protected void done()
			{
				baseform.progress.finish();
				
				try {
					if (st != null) st.close();
					String ret = (String) get();
					
					export.end_doc(ret);

				} catch (ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
				} catch (SQLException e) {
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
			
			public void setta_dati(ResultSet rs_coordi)
			{
				try 
				{
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
					
					if (rs_coordi == null) return;
					
					rs_coordi.first();
					while(!rs_coordi.isAfterLast())
					{
						param = Globs.DEF_STRING;
						
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2)
						{
							param = rs_coordi.getString("coordi_param");
							
							if (rs_coordi.getInt("coordi_object") == 2)
							{
								if (param.equalsIgnoreCase("DATAINIZ"))
									valore = "";
								else if (param.equalsIgnoreCase("DATAFINE"))
									valore = "";
								else if (param.equalsIgnoreCase("CLIFOR_INIZ"))
									valore = lbl_clifor_iniz_des.getText();
								else if (param.equalsIgnoreCase("CLIFOR_FINE"))
									valore = lbl_clifor_fine_des.getText();
								else if (param.equalsIgnoreCase("AGENTE_INIZ"))
									valore = lbl_agenteiniz_des.getText();
								else if (param.equalsIgnoreCase("AGENTE_FINE"))
									valore = lbl_agentefine_des.getText();
								else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.rs_dati.getRow());
								else if (CT_VALUES.containsKey(param))
									valore = CT_VALUES.get(param).toString();
								else if (CC_VALUES.containsKey(param))
									valore = CC_VALUES.get(param).toString();
								else if (CR_VALUES.containsKey(param))
									valore = CR_VALUES.get(param).toString();
								else if (CF_VALUES.containsKey(param))
									valore = CF_VALUES.get(param).toString();
							}
							else
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));

							if (rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						
						// vado alla riga successiva
						rs_coordi.next();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		 }
		 
		 final MyTask taskprint = new MyTask();
		 SwingUtilities.invokeLater(new Runnable()
		 {
			 @Override
			 public void run() 
			 {
				 taskprint.execute();
			 }
		 });
	
		return true;
	}
}
