package program.effetti;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyLabel;

public class eff9000  extends Application
{
	public java.sql.Connection conn = null;	
	private String WHERE = "";
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	public Lis_Form baseform = null;
	private Print_Export export = null;	
	
	@Override
	public Boolean stampa(final String destin)
    {
    	// Any failure during setup returns false before a worker is started.
    	if (!checkDati())
    		return false;
    	
    	this.export = new Print_Export(null, context, gl);

    	/* Inizializza l'oggetto Print_Export per la costruzione del documento */
    	if (!this.export.settaGenerali(this.baseform.getToolBar().coordi_code, this.gl.applic,
    			destin))
    		return false;

    	/* Inizializza i file sorgente */
    	if (!this.export.settaFile())
    		return false;

    	// The bar is set to 0-100 as indeterminate until the row count is known, and is
    	// re-initialised with totrecords before the loop.
    	baseform.progress.init(0, 100, 0, true);

    	class MyTask extends SwingWorker<Object, Object>
    	{
    		private Statement st = null;
    		private String query = ""; 
    		private ArrayList<String> fixcols = null;
    		private String ret = Globs.RET_OK;
    		
    		private String coordi_code = null;
    		private String coordi_appl = null;
    		private ResultSet coordi_ct = null;
    		private ResultSet coordi_cc = null;
    		private ResultSet coordi_cr = null;
    		private ResultSet coordi_cf = null;
    		private ResultSet coordi_ff = null;	    		
    		
    		{
    			coordi_code = baseform.getToolBar().coordi_code;
    			coordi_appl = gl.applic;    			
    			coordi_ct = null;
    			coordi_cc = null; 
    			coordi_cr = null; 
    			coordi_cf = null; 
    			coordi_ff = null;    			
    		}
    		
    		@Override
    		protected String doInBackground() 
    		{
    			try 
    			{
    				/* Imposta i filtri della stampa */
    				setta_filtri(null);

    				/* Aggiunge dei campi da query al resultset della query */
    				fixcols = new ArrayList<String>();
    				// These columns are added to the generated select; getOrderByCol() decides the
    				// row order, which the output follows.
    				fixcols.add("effett_dtscaden");    				
    				fixcols.add("effett_numsollec");
    				fixcols.add("clifor_code");
    				fixcols.add("clifor_codetype");    				
    				fixcols.add("clifor_ragsoc");

    				String join_agg = "";
    				String groupby = "";
    				String orderby = getOrderByCol();

    				/* Ottiene la query generata dalla struttura di stampa */
    				query = Coordi.getQuery(null, coordi_code, gl.applic,
    						export.coordi_gg.getString("coordi_tablegen"), 
    						fixcols, join_agg, WHERE, groupby, orderby);    				
    				System.out.println(query);
    				
    				setMessage(1, "Esecuzione Query...");
    				/* Statement che conterra' il resultset dei dati */
    				st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, 
    						ResultSet.CONCUR_READ_ONLY);

    				/* Rimuove gli ActionListener inerenti al pulsante Cancel della dlg */
    				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
    					baseform.progress.btn_annulla.removeActionListener(act);

    				baseform.progress.btn_annulla.addActionListener(new ActionListener()
    				{
    					@Override
    					public void actionPerformed(ActionEvent e) 
    					{
    						/* Per evitare un doppio prompt di dialog... */
    						if (baseform.progress.isCancel())
    							return;

    						Object[] opt = {"    Si    ", "    No    "};	

    						int retmsg = Globs.optbox(context, "Attenzione", 
    								"Confermi l'annullamento dell'operazione?",
    								2, 0, 
    								null, opt, opt[1] );

    						// Option index 0 is "Si"; any other answer, including closing the
    						// dialog, leaves the job running.
    						if (retmsg != 0)
    							return;

    						baseform.progress.btn_annulla.removeActionListener(this);
    						baseform.progress.setCancel(true);

    						try {
    							/* Cancella la query */    										
    							st.cancel();
    							ret = Globs.RET_CANCEL;			
    						} catch (SQLException e1) {
    							Globs.gest_errore(null, e1, true, false);							
    						}
    					}				
    				});					
    				/***************************************************************
    				 * NOTA:
    				 *  Il resultset viene popolato all'interno di un thread separato;
    				 *  il metodo <join()> attende la terminazione del thread per
    				 *  continuare nell'esecuzione della procedura. 
    				 */
    				Thread t = new Thread(new Runnable() 
    				{ 
    					public void run() 
    					{ 
    						try 
    						{
    							export.rs_dati = st.executeQuery(query);  
    						} catch (SQLException e1) {
    							Globs.gest_errore(context, e1, true, true);
    						} 		
    					} 
    				}); 

    				t.start();   
    				// join() blocks this worker thread until the query finishes, so the checks
    				// below see either a result set or null. Meanwhile the Cancel listener can
    				// call st.cancel() from the event thread, and executeQuery then fails into the
    				// error handler.
    				t.join(); 
    				/********************************************************************/

    				if (baseform.progress.isCancel())
    					return Globs.RET_CANCEL;

    				// rs_dati stays null when executeQuery threw, whether from an error or a
    				// cancellation, and an empty result makes first() return false; both cases
    				// report RET_NODATA.
    				if (export.rs_dati == null)
    					return Globs.RET_NODATA;

    				if (!export.rs_dati.first())
    					return Globs.RET_NODATA;

    				/* Ottiene i resultset contenenti i sorgenti dai quali prelevare i dati */
    				coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic,
    						2, false, 1, 8);

    				coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic,
    						3, false, 1, 8);	

    				coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic,
    						4, false, 1, 8);

    				coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic,
    						5, false, 1, 8);

    				coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic,
    						1, false, 1, 8);	    						

    				// The fixed area is filled from the first data row, before the loop moves the
    				// cursor.
    				setta_dati(coordi_ff, export.rs_dati);
    				
    				/* Output del documento */
    				export.scrivi_fissi();
    				
    				int totrecords;

    				/* Ottiene il numero totale dei record da elaborare */
    				export.rs_dati.last();
    				// The statement is scroll-insensitive, so last() followed by getRow() gives
    				// the row count, and first() then rewinds. For example, 250 rows gives
    				// totrecords = 250, and at row 50 the message reads "20 %".
    				totrecords = export.rs_dati.getRow();   

    				/* Inizia l'elaborazione */
    				baseform.progress.init(0, totrecords, 0, false);
    				export.rs_dati.first();
    				ResultSetMetaData rsmd = export.rs_dati.getMetaData();    				

    				String save_dtscaden =  "";
    				String save_clifor = "";

    				while (!export.rs_dati.isAfterLast())
    				{
    					if (baseform.progress.isCancel())
    						return Globs.RET_CANCEL;

    					baseform.progress.setval(export.rs_dati.getRow());

    					setMessage(2,(new StringBuilder(String.valueOf(
    							(export.rs_dati.getRow() * 100) / totrecords))).
    							append(" %").toString());
    					setMessage(1, (new StringBuilder("Elaborazione Record ").append(
    							export.rs_dati.getRow()).append(" di ").
    							append(totrecords).
    							toString()));

    					if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
    					{
    						if (export.rs_dati.isFirst() && export.expcolcsv)
    						{
    							// The loop runs x from 1 to getColumnCount()-1, so the last result
    							// column is never written; the separator test uses the same bound,
    							// so no trailing separator follows the last written column.
    							for (int x=1; x<rsmd.getColumnCount();x++)
    							{
    								if (rsmd.getColumnName(x) != null )
    									export.linetext.write(rsmd.getColumnName(x));
    								if (x != rsmd.getColumnCount()-1)
    									export.linetext.write(export.sepcarcsv);
    							}
    							
    							export.linetext.newLine();
    							
    							export.linetext.flush();
    						}
    						
    						// The data row uses the same column bound as the header, so header and
    						// values stay aligned column for column; a null value leaves an empty
    						// field between separators.
    						for (int x=1;x<rsmd.getColumnCount();x++)
    						{
    							if (export.rs_dati.getString(x) != null )
    								export.linetext.write(export.rs_dati.getString(x));
    							
    							if (x != rsmd.getColumnCount()-1)
    								export.linetext.write(export.sepcarcsv);
    						}
    						
    						export.linetext.newLine();
    						export.linetext.flush();
    					}
    					else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
    					{
    						if (export.rs_dati.isFirst())
    						{
    							export.linehtml.append("<tr>\n");
    							
    							for (int x=1; x<rsmd.getColumnCount();x++)
    							{
    								if (rsmd.getColumnName(x) != null )
    									export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
    								else
    									export.linehtml.append("<td></td>\n");
    							}
    							
    							export.linehtml.append("</tr>\n");	
    							export.linehtml.flush();
    						}
    						
    						export.linehtml.append("<tr>\n");
    						
    							for (int x=1;x<rsmd.getColumnCount();x++)
    							{
    								if (export.rs_dati.getString(x) != null )
    									export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
    								else
    									export.linehtml.append("<td></td>\n");
    							}
    							export.linehtml.append("</tr>\n");    							
    						
    						export.linehtml.flush();
    					}
    					else
    					{    					
    						if (coordi_cc != null)
    						{
    							/* Scrive i campi variabili nell'area output del documento */
    							setta_dati(coordi_cc, export.rs_dati);
    							export.scrivi_ciclici(coordi_cc);
    						}
    					}
    					export.rs_dati.next();
    				}

    				// After the loop the cursor is past the last row, so any coordi_cf field that
    				// reads a data column runs against a cursor with no current row.
    				if (coordi_cf != null){
    					/* Scrive i campi variabili nell'area output del documento */
    					setta_dati(coordi_cf, export.rs_dati);
    					export.scrivi_ciclici(coordi_cf);
    				}

    				/* Output del documento */
    				export.lastpage = true;
    				export.scrivi_fissi();			    			

    			} catch (SQLException e) {
    				Globs.gest_errore(context, e, true, true);
    				return Globs.RET_ERROR;
    			} catch (IOException e) {
    				Globs.gest_errore(context, e, true, false);
    				return Globs.RET_ERROR;
    			} catch (InterruptedException e) {
    				Globs.gest_errore(context, e, true, false);
    				return Globs.RET_CANCEL;
    			} 

    			// ret is RET_OK unless the Cancel listener set it to RET_CANCEL after a successful
    			// st.cancel().
    			return ret;
    		}

    		@Override
    		protected void done()
    		{
    			baseform.progress.finish();

    			try 
    			{
    				/* Se annullato, ritorna Globs.RET_CANCEL tramite doInBackground() */
    				export.end_doc((String)get());

    			} catch (ExecutionException e) {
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
    		/**************************************************************************	
    		 * Imposta i messaggi del progress bar
    		 */
    		public void setMessage(int mode, String str)
    		{
    			switch (mode)
    			{ 
    			/* Setta il titolo del progress bar */
    			case 0 :
    				baseform.progress.setmex(0, str);
    				break;
    				/* Setta il messaggio di tipo 1 */
    			case 1 :
    				baseform.progress.setmex(1, str);
    				break;    			
    				/* Setta il messaggio di tipo 2 */
    			case 2 :
    				baseform.progress.setmex(2, str);
    				break;
    				/* Chiude la dialog */
    			case 3 :
    				baseform.progress.finish();
    			}		
    		}
    		/**************************************************************************	
    		 * Copia nei vettori dell'export i valori dei campi descritti in rs_coordi,
    		 * presi dai filtri della maschera o dal record corrente di dati.
    		 */
    		public void setta_dati(ResultSet rs_coordi, ResultSet dati) 
    		{		
    			try {    				    	   		

    				String param = null;
    				String valore = null;

    				rs_coordi.first();
    				while (!rs_coordi.isAfterLast())
    				{
    					valore = "";

    					// Only coordi_object values 1 and 2 produce a value. Value 2 reads from
    					// the form filters, and value 1 reads the data column named by
    					// coordi_param.
    					if ( (rs_coordi.getInt("coordi_object") >=1) && (rs_coordi.getInt("coordi_object") <=2) )
    					{
    						param = rs_coordi.getString("coordi_param");

    						/* Valori presi dai filtri della maschera */    						    							
    						if (rs_coordi.getInt("coordi_object") == 2)    						
    						{
    							// A filter parameter matching none of these names keeps valore as
    							// an empty string.
    							if (param.equalsIgnoreCase("FF_TIPOEFFETTI") )
    								valore = cmb_vett.get("tipoeffetti").getSelectedItem().toString();
    							else if (param.equalsIgnoreCase("EFFSCADINIZ"))
    								if (txt_vett.get("effscadiniz").getText().isEmpty())
    									valore = Globs.STR_CAMPOINIZ;
    								else
    									valore = txt_vett.get("effscadiniz").getText();
    							else if (param.equalsIgnoreCase("EFFSCADFINE"))
    								if (txt_vett.get("effscadfine").getText().isEmpty())
    									valore = Globs.STR_CAMPOFINE;
    								else
    									valore = txt_vett.get("effscadfine").getText();
    							else if (param.equalsIgnoreCase("CLIFOR_INIZ"))
    								valore = lbl_clifor_iniz_des.getText();
    							else if (param.equalsIgnoreCase("CLIFOR_FINE"))
    								valore = lbl_clifor_fine_des.getText();
    							else if (param.equalsIgnoreCase("NUMDIST"))
    								valore = txt_vett.get("numdist").getText();
    							else if (param.equalsIgnoreCase("ANNODIST"))
    								valore = txt_vett.get("annodist").getText();    								
    							else if (param.equalsIgnoreCase("RIGACORPOPROG"))
    								valore = String.valueOf(dati.getRow());

    						}
    						else
    							valore = ConvColumn.convIntValues(param, dati.getString(param)); 


    						// coordi_type 1 sends the value to the fixed-area map vettdf; every
    						// other type sends it to the cyclic-area map vettdc.
    						if (rs_coordi.getInt("coordi_type") == 1)
    							export.vettdf.put(param, valore);
    						else    							
    							export.vettdc.put(param, valore);
    					}
    					rs_coordi.next();
    				}

    			} catch (SQLException e) {
    				Globs.gest_errore(context, e, true, false);
    			}
    		}    				
    	}

    	MyTask taskprint = new MyTask();
    	
    	// execute() is scheduled on the event thread and this method returns true straight away;
    	// the document is completed later in done().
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
