package program.base;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.magazzino.GlobsMag;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;
import program.utility.whatsapp.WhatsAppDialog;
import program.utility.whatsapp.WhatsAppSend;

public class lis1600 extends Application
{
public Connection conn = null;
private String WHERE = "";
private Integer CLIFOR_TYPE = Clifor.TYPE_CLI;
private MyLabel lbl_clifor_code_iniz_des = null;
private MyLabel lbl_clifor_code_fine_des = null;
private MyTableInput table = null;
private MyTableModel table_model = null;
public Lis_Form baseform = null;
public Gest_Lancio gl = null;
private Print_Export export = null;


	
@Override
public Boolean stampa(String destin)
{
	if(!checkDati()) return false; 
	
	// stampa definitiva
	Object[] opt = {"    Si    ","    No    ","    Annulla    "};
	// The dialog returns 0 for "Si" and 1 for "No". Any other value, such as "Annulla" or closing
	// the window, stops the print before any work starts. The chosen answer is passed to the task
	// and later decides what is written to clifor_gdprinfo.
	int stampaprouff = Globs.optbox(context,"Attenzione","Si desidera la stampa definitiva dell'informativa in modo da non ristamparla le volte successive?",2,0,null,opt,opt[1]);
	if(stampaprouff != 0 && stampaprouff != 1) return false;
	
	String coordi_code = baseform.getToolBar().coordi_code;
	String coordi_appl = baseform.getToolBar().coordi_progr; 

	export = new Print_Export(conn,context,gl);
	
	if(!export.settaGenerali(coordi_code,coordi_appl,destin)) return false;
	
	if(cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR)
	{
		export.coordi_gg.put("coordi_progext","ges0300");
	}
	if(!export.settaFile()) return false;
	
	export.print_posyabs_endpage = false;
	
	baseform.progress.init(0,100,0,true);

	class MyTask extends SwingWorker<Object,Object>
	{
	private Statement st = null;
	private String query = "";
	private String ret = Globs.RET_OK;
	private DatabaseActions tabupd = null;
	private int stampaprouff = 0;
	private MyHashMap CC_VALUES = new MyHashMap();
	private SendEmail sm = null;
	private WhatsAppSend ws = null;
	private int countdocs = Globs.DEF_INT;
	
	public MyTask(int stampaprouff)
	{
		this.stampaprouff = stampaprouff;
	}
	
	@Override
	protected String doInBackground()
	{
		try
		{
			setta_filtri(null);

			// When "allselect" is unchecked, the filter is limited to the rows selected in the
			// table. For example, with codes 5 and 7 selected the result is " WHERE
			// clifor_codetype = T AND ( (clifor_code = 5) OR (clifor_code = 7))".
			if(!((MyCheckBox)chk_vett.get("allselect")).isSelected())
			{
				WHERE = " @AND clifor_codetype = "+CLIFOR_TYPE;
				
				String tmp_where = "";
				int[] rowsel = table.getSelectedRows();
				
				MyHashMap row = null;
				for(int x=0; x<rowsel.length; x++)
				{
					if((row = table_model.VETT.get(rowsel[x])) == null) continue;
					
					tmp_where += " @AND ("+"clifor_code"+" = "+row.getInt("clifor_code")+")";
				}
				// If no selected row maps to a model row, the task stops here. This happens before
				// the closing parenthesis and the OR rewriting are applied to an empty string.
				if(tmp_where.isEmpty()) return Globs.RET_NODATA;
				// Every condition is first tagged "@AND" and then turned into OR. The first OR
				// becomes "@AND (" so the list opens with a parenthesis, and this appended ")"
				// closes it.
				tmp_where = tmp_where.concat(")");
				tmp_where = tmp_where.replaceAll("@AND","OR");
				tmp_where = tmp_where.replaceFirst("OR","@AND (");
				
				WHERE += tmp_where;
				// Only the first "@AND" of the combined string, the clifor_codetype one, becomes
				// WHERE. All the others become AND.
				WHERE = WHERE.replaceFirst("@AND","WHERE");
				WHERE = WHERE.replaceAll("@AND","AND");
			}
			
			ArrayList<String> fixcols = new ArrayList<String>();
			fixcols.add("*");

			String orderby = getOrderByCol();	
			if(orderby.isEmpty() && WHERE.contains("clifor_ragsoc")) orderby = "clifor_ragsoc";
			
			String coordi_code = baseform.getToolBar().coordi_code;
			String coordi_appl = baseform.getToolBar().coordi_progr;

			query = Coordi.getQuery(conn,coordi_code,coordi_appl,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,null,orderby); 
			
			System.out.println(query);
			
			setMessage(1,"Esecuzione Query...");
	
			// The result set must be scrollable because the loop calls last(), first(), getRow(),
			// isFirst() and isLast() on it.
			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			// toglie tutti i listener
			for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
	
			baseform.progress.btn_annulla.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(baseform.progress.isCancel()) return;
	
					Object[] opt = {"    Si    ","    No    "};
					int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",2,0,null,opt,opt[1]);
					if(retmsg != 0) return;
	
					baseform.progress.btn_annulla.removeActionListener(this);
					baseform.progress.setCancel(true);
					try
					{
						// The click arrives on the event thread while the query runs on thread t.
						// Cancelling the statement lets that query stop early.
						st.cancel();
						ret = Globs.RET_CANCEL;
					}
					catch(SQLException e1)
					{
						Globs.gest_errore(null,e,true,false);
					}
	
				}
			});
			
			// avvia in un thread separato
			Thread t = new Thread( new Runnable()
			{
				@Override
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
	
			// Cancellation is checked before rs_dati is read, because a cancelled query may have
			// left it unset.
			if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
			if(export.rs_dati == null) return Globs.RET_NODATA;
			if(!export.rs_dati.first()) return Globs.RET_NODATA;
			
			if(export.PRINTYPE.equals("MAILDOCS")) 
			{
				Popup_Mail pop_mail = Popup_Mail.showDialog("Invio Email",null,true);
				if(pop_mail == null) return Globs.RET_ERROR; 
				if(pop_mail.mailvalues == null || !pop_mail.ret) return Globs.RET_CANCEL;
				sm = new SendEmail(gl);
				if(sm == null || sm.mailvalues == null || sm.mailvalues.getString(SendEmail.ACCOUNT).isEmpty()) return Globs.RET_ERROR;
				if(!sm.setAccount(pop_mail.mailvalues.getString(SendEmail.ACCOUNT))) return Globs.RET_ERROR;
				
				// gli aggiunge il cc account
				sm.mailvalues.put(SendEmail.DESTIN_CC,pop_mail.mailvalues.get(SendEmail.DESTIN_CC));
			}
			else
			if(export.PRINTYPE.equals("WASEND"))
			{
				MyHashMap params = new MyHashMap();
				params.put("hidemexopt",true);
				
				MyHashMap account = WhatsAppDialog.showDialog(gl,params);
				if(account == null) return Globs.RET_CANCEL;
				
				ws = new WhatsAppSend(gl,account);
			}

			ResultSet coordi_ff = Coordi.findrecord(conn,coordi_code,coordi_appl,1,false,1,8);
			Coordi.findrecord(conn,coordi_code,coordi_appl,3,false,1,8);
			Coordi.findrecord(conn,coordi_code,coordi_appl,4,false,1,8);
			Coordi.findrecord(conn,coordi_code,coordi_appl,5,false,1,8);
			
			// The cursor is moved to the last row to learn the total row count for the progress
			// bar, and then moved back to the first row.
			export.rs_dati.last();
			int totrecords = export.rs_dati.getRow();
			baseform.progress.init(0,totrecords,0,false);
			export.rs_dati.first();
	
			ResultSetMetaData rsmd = export.rs_dati.getMetaData();
	
			boolean scrivi_record = true;
	
			// test per vedere se c'e' almeno un record
			boolean check_write = false;
			
			// The loop ends only on isAfterLast, on a return, or by cancel. Every path that
			// continues must call next(), as the skip at the payment check does.
			while(true)
			{
				// fine dei record: stampa l'ultima pagina
				if(export.rs_dati.isAfterLast())
				{
					// Reaching the end without any record passing the filters is reported as no
					// data, not as success.
					if(!check_write) return Globs.RET_NODATA;
										
					export.lastpage = true;

					export.scrivi_fissi();

					export.lastpage = false;
					
					break;
				}

				if(baseform.progress.isCancel()) return Globs.RET_CANCEL;
	
				baseform.progress.setval(export.rs_dati.getRow());
				setMessage(2,(export.rs_dati.getRow()*100/totrecords)+" %");
				setMessage(1,"Elaborazione Record "+(export.rs_dati.getRow())+" di "+totrecords);

				CC_VALUES.clear();
				
				// Records blocked by the payment filter are skipped without output and without
				// updating clifor.
				if(GlobsMag.check_block_pag(conn,export.rs_dati.getString("clifor_codpag"),(MyComboBox)cmb_vett.get("docpagtype"),(MyTextField)txt_vett.get("docpaginiz"),(MyTextField)txt_vett.get("docpagfine"))) 
				{
					export.rs_dati.next();
					continue;
				}
								
				// test movimentati
				scrivi_record = true;
				if(!check_movimentati(export.rs_dati.getInt("clifor_mastro"),export.rs_dati.getInt("clifor_conto"),export.rs_dati.getInt("clifor_code"))) scrivi_record = false;	
														
				if(scrivi_record)
				{
					if(export.PRINTYPE.equals("MAILDOCS") || export.PRINTYPE.equals("WASEND"))
					{
						// In mail and WhatsApp modes each customer or supplier gets its own file.
						// It is opened here and closed by end_doc inside invia_email.
						if(!export.settaFile("Informativa privacy (GDPR)",null,true,null,null,null)) return Globs.RET_ERROR;
					}
								
					check_write = true;
									
					if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
					{
						if(export.rs_dati.isFirst() && export.expcolcsv)
						{
							// Only columns 1 to count-1 are written. The separator goes between
							// them but not after the last one written.
							for(int x=1; x<rsmd.getColumnCount(); x++)
							{
								if(rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));

								if(x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
							}

							export.linetext.newLine();
							export.linetext.flush();
						}

						for(int x=1; x<rsmd.getColumnCount(); x++)
						{
							if(export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
							
							if(x != rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
						}
						export.linetext.newLine();
						export.linetext.flush();
					}
					else
					if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
					{
						if(export.rs_dati.isFirst())
						{
							export.linehtml.append("<tr>\n");

							for(int x=1; x<rsmd.getColumnCount(); x++)
							{
								if(rsmd.getColumnName(x) != null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
								else export.linehtml.append("<td></td>\n");
								
							}
							
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						
						export.linehtml.append("<tr>\n");

						for(int x=1; x<rsmd.getColumnCount(); x++)
						{
							if(export.rs_dati.getString(x) != null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
							else export.linehtml.append("<td></td>\n");
							
						}
						
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
					}
					else
					{
						// When coordi_pagenum is above DEF_INT, each record gets that many pages,
						// each with its own fixed parts for page number nmod.
						if(export.coordi_gg.getInt("coordi_pagenum").compareTo(Globs.DEF_INT) > 0)
						{
							for(int nmod=1; nmod<=export.coordi_gg.getInt("coordi_pagenum"); nmod++)
							{
								setta_dati(coordi_ff);
																
								export.add_page(false);
								
								export.scrivi_fissi(nmod);
							}
						}
						else
						{
							setta_dati(coordi_ff);
								
							if(export.rs_dati.isLast()) export.scrivi_fissi();
							
							export.add_page();
						}
								
						// corretto il conteggio pagine		
						if(check_write && !export.PRINTYPE.equals("MAILDOCS") && export.rs_dati.isLast()) export.npagina--;
					}
					
					// invio email per pagina
					invia_email(export.rs_dati);
					
					// One DatabaseActions is created on first use and reused. Its values and where
					// entries are overwritten for every written record.
					if(tabupd == null) tabupd = new DatabaseActions(context,conn,"clifor",gl.applic,true,false,false);
 				
					// With answer 1 the stored clifor_gdprinfo is written back unchanged. With
					// answer 0 it is set to Globs.DEF_INT. The date is updated in both cases.
					if(stampaprouff == 1) tabupd.values.put("clifor_gdprinfo",export.rs_dati.getInt("clifor_gdprinfo"));
					else tabupd.values.put("clifor_gdprinfo",Globs.DEF_INT);
					
					tabupd.values.put("clifor_gdprdate",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false));
					
					tabupd.where.put("clifor_codetype",export.rs_dati.getInt("clifor_codetype"));
					tabupd.where.put("clifor_code",export.rs_dati.getInt("clifor_code"));

					tabupd.update();
				}				
								
				export.rs_dati.next();
			}
		}
		catch(SQLException e)
		{
			Globs.gest_errore(context,e,true,false);
			return Globs.RET_ERROR;
		}
		catch(IOException e)
		{
			Globs.gest_errore(context,e,true,false);
			return Globs.RET_ERROR;
		}
		catch(InterruptedException e)
		{
			Globs.gest_errore(context,e,true,false);
			return Globs.RET_CANCEL;
		}

		return ret;
	}
	
	@Override
	protected void done()
	{
		baseform.progress.finish();
		
		try
		{
			String ret = (String)get();
			
			// On success, mail and WhatsApp runs show their send report because their documents
			// were already closed per record. All other outcomes close the export with the
			// returned code.
			if(ret.equals(Globs.RET_OK))
			{
				if(export.PRINTYPE.equals("MAILDOCS")) sm.report();
				else
				if(export.PRINTYPE.equals("WASEND")) ws.showReport();
				else export.end_doc(ret);
				
				settacampi(Globs.MODE_NOPRINT,false);
			}
			else export.end_doc(ret);
		}
		catch(ExecutionException e)
		{
			export.end_doc(Globs.RET_ERROR);
			Globs.gest_errore(context,e,true,false);
		}
		catch(NoSuchMethodError e)
		{
			export.end_doc(Globs.RET_ERROR);
			Globs.gest_errore(context,e,true,false);
		}
		catch(CancellationException e)
		{
			export.end_doc(Globs.RET_CANCEL);
			Globs.gest_errore(context,e,true,false);
		}
		catch(InterruptedException e)
		{
			export.end_doc(Globs.RET_CANCEL);
			Globs.gest_errore(context,e,true,false);
		}
	}
	
	class TaskDateTime  extends Thread
	{
		int secondi = 0;
		
		public TaskDateTime(int secondi)
		{
			this.secondi = secondi;
		}

		@Override
		public void run()
		{
			// The countdown holds the task's own monitor while it runs. Each exit path calls
			// notify() to release the thread waiting in invia_email.
			synchronized(this)
			{
				for(int x=secondi; x>=1; x--)			
				{
					setMessage(1,"Attesa di "+x+" secondi per limite invio emails...");
					
					if(baseform.progress.isCancel())
					{
						notify();
						return;
					}
					
					try { Thread.sleep(1000); }
					catch(InterruptedException e)
					{
						Globs.gest_errore(context,e,true,false);
						notify();
					}
				}
				
				notify();
			}
		}
	}
	
	private void invia_email(ResultSet rs) throws SQLException 
	{
		if(!export.PRINTYPE.equals("MAILDOCS") && !export.PRINTYPE.equals("WASEND")) return;
		
		if(rs == null) return;
		
		// The current record's document is closed first so that export.file exists before it is
		// attached.
		export.end_doc(Globs.RET_OK);

		settacampi(Globs.MODE_PRINT,false);
		
		if(export.file == null) Globs.mexbox(context,"Attenzione","Errore nella generazione del documento!",0);
		else
		if(export.PRINTYPE.equals("MAILDOCS"))
		{
			// priorita' ad email generale	
			String email_dest = rs.getString("clifor_email_gen");
			if(email_dest.isEmpty()) email_dest = rs.getString("clifor_email_fat");
			if(email_dest.isEmpty()) email_dest = rs.getString("clifor_email_sol");
			if(email_dest.isEmpty()) email_dest = rs.getString("clifor_email_ord");
			if(email_dest.isEmpty()) email_dest = rs.getString("clifor_email_prv");
			if(email_dest.isEmpty()) email_dest = rs.getString("clifor_email_pec");
	
			if(!rs.isAfterLast() && sm != null)
			{
				setMessage(1,sm.mailvalues.getString(SendEmail.OGGETTO)+" via email...");

				// If every address is empty, DESTIN_A keeps whatever value it had before.
				if(!Globs.checkNullEmpty(email_dest)) sm.mailvalues.put(SendEmail.DESTIN_A,new String[]{email_dest});
				
				sm.mailvalues.put(SendEmail.OGGETTO,"Invio"+" informativa sul trattamento dei dati personali (GDPR)");
				
				String testo = "";
				testo = "Spett.le "+rs.getString("clifor_ragsoc")+",\n\n"+
						"La presente per inviarLe il documento specificato in oggetto.\n\n"+
						"Distinti saluti.\n\n"+
						Globs.AZIENDA.getString("azienda_ragsoc")+"\n";
					
				sm.mailvalues.put(SendEmail.TESTO,testo);
				sm.mailvalues.put(SendEmail.ALLEGNAME,export.file.getAbsolutePath());
				
				if(rs.getInt("clifor_codetype") == Clifor.TYPE_CLI) sm.mailvalues.put(SendEmail.DESCRIZ,"Cliente "+rs.getInt("clifor_code")+" - "+rs.getString("clifor_ragsoc"));
				else
				if(rs.getInt("clifor_codetype") == Clifor.TYPE_FOR) sm.mailvalues.put(SendEmail.DESCRIZ,"Fornitore "+rs.getInt("clifor_code")+" - "+rs.getString("clifor_ragsoc"));

				sm.mailvalues.put(SendEmail.CLIFORTYPE,rs.getInt("clifor_codetype"));
				sm.mailvalues.put(SendEmail.CLIFORCODE,rs.getInt("clifor_code"));

				sm.sendMessage();
				
				// limite emails
				countdocs++;
				// After every getGroupMail() messages, sending pauses for getGroupTime() seconds.
				// A zero in either setting turns the pause off.
				if(sm.getGroupMail() != 0 && sm.getGroupTime() != 0 && countdocs == sm.getGroupMail())
				{
					countdocs = 0;

					TaskDateTime task = new TaskDateTime(sm.getGroupTime());
				    task.start();
				    
				    // The calling thread blocks here until the countdown thread calls notify().
				    synchronized(task)
				    {
				    	try { task.wait(); } catch (InterruptedException e) { Globs.gest_errore(context,e,true,false); }
				    }					
				}
			}
		}	
		else
		if(export.PRINTYPE.equals("WASEND"))
		{
			setMessage(1,"Invio messaggio via WhatsApp ("+rs.getString("clifor_ragsoc")+")...");

			// WhatsApp
			String sendmex_destin = rs.getString("clifor_telefono_3");
			// Phone 3 is used first and phone 4 is the fallback. An invalid number clears the
			// recipient list and warns the user, but the message is still sent.
			if(Globs.checkNullEmpty(sendmex_destin)) sendmex_destin = rs.getString("clifor_telefono_4");
			
			if(!Globs.checkNullEmpty(sendmex_destin))
			{
				if(Globs.checkNumberSMS(sendmex_destin))
				{
					ArrayList<String> vett_dest = new ArrayList<String>();
					vett_dest.add(Globs.formatNumberSMS(sendmex_destin));
					ws.wavalues.put("whatsapparc_numdest",vett_dest);
				}
				else
				{
					ws.wavalues.put("whatsapparc_numdest",null);
					Globs.mexbox(context,"Attenzione",rs.getString("clifor_ragsoc")+"\n\nNumero di telefono non valido! ("+sendmex_destin+")",2);
				}
			}

			ws.wavalues.put("whatsapparc_testo","Spett.le "+rs.getString("clifor_ragsoc")+",\n\n"+
																 "La presente per inviarLe copia conforme dell'informativa sul trattamento dei dati personali.\n\n"+
																 "Distinti saluti.\n\n"+
																 Globs.AZIENDA.getString("azienda_ragsoc")+"\n");

			ws.wavalues.put("whatsapparc_allegname_1",export.file.getAbsolutePath());
						
			ws.wavalues.put("whatsapparc_clifortype",rs.getInt("clifor_codetype"));
			ws.wavalues.put("whatsapparc_cliforcode",rs.getInt("clifor_code"));
			
			ws.sendMessage();
		}
	}
		
	
	
	public void setta_dati(ResultSet rs_coordi)
	{
		if(rs_coordi == null) return;

		try
		{
			String param = Globs.DEF_STRING;
			String valore = Globs.DEF_STRING;

			rs_coordi.first();

			while(!rs_coordi.isAfterLast())
			{
				// Only coordi objects 1 and 2 are filled. Object 2 takes computed values, and
				// object 1 takes the data column named by coordi_param.
				if(rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2)
				{
					param = rs_coordi.getString("coordi_param");
					valore = Globs.DEF_STRING;
					
					if(rs_coordi.getInt("coordi_object") == 2)
					{
						if(param.equalsIgnoreCase("CLIFOR_TYPE"))
						{
							if(((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_CLI.intValue()) valore = Lang.traduci("Clienti");
							else
							if(((MyComboBox)cmb_vett.get("clifor_type")).getSelectedIndex() == Clifor.TYPE_FOR.intValue()) valore = Lang.traduci("Fornitori");
						}
						else
						if(param.equalsIgnoreCase("CODE1_INIZ_DES")) valore = ((MyTextField)txt_vett.get("clifor_code_iniz")).getText()+" - "+lbl_clifor_code_iniz_des.getText();
						else
						if(param.equalsIgnoreCase("CODE1_FINE_DES")) valore = ((MyTextField)txt_vett.get("clifor_code_fine")).getText()+" - "+lbl_clifor_code_fine_des.getText();
						else
						if(param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(export.rs_dati.getRow());
						else
						if(CC_VALUES.containsKey(param)) valore = String.valueOf(CC_VALUES.get(param));
					}
					else valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
					
					// coordi_type 1 fills vettdf and any other type fills vettdc.
					if(rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param,valore); 
					else export.vettdc.put(param,valore);
				}
				
				rs_coordi.next();
			}
		}
		catch(SQLException e) { Globs.gest_errore(context,e,true,false); }
	}

	/**
	 * Modes 0 to 2 set the matching progress message line. Mode 3 closes the progress window, and
	 * other modes do nothing.
	 */
	public void setMessage(int mode,String str)
	{
		switch(mode)
		{
			case 0: baseform.progress.setmex(0,str);
			break;
			case 1: baseform.progress.setmex(1,str);
			break;
			case 2: baseform.progress.setmex(2,str);
			break;
			case 3: baseform.progress.finish();
			break;
		}
	}

	}

	final MyTask taskprint = new MyTask(stampaprouff);
	
	// The task is started on the event thread. stampa returns true right away, and the real
	// outcome is handled in done().
	SwingUtilities.invokeLater(new Runnable()
	{
		@Override
		public void run()
		{
			taskprint.execute();
		}
	} );
	
	return true;
}


}
