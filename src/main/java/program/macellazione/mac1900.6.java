package program.macellazione;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.generali.Flussi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;

/**
 * Generazione del file telematico a partire dai dati estratti dalla query.
 */
@SuppressWarnings("serial")
public class mac1900 extends Application  
{     
	public  Connection          conn         = null;
	private String              WHERE        = null;
	public  Lis_Form            baseform     = null;
	private Popup_Flussi        pop_flussi   = null;
		
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent event)
		{}

		public void focusLost(FocusEvent event)
		{
		    settaText(event.getComponent());
		}
	}
	
	@SuppressWarnings(value = "unchecked")
	public boolean gen_telematico()
	{
		// controllo campi necessari
		if (!checkDati())
			return false;
		baseform.progress.init(0, 100, 0, true);
		pop_flussi = Popup_Flussi.showDialog(Globs.DB.CONN_DBGEN, context, gl, "Generazione File Telematico", null, null, null);
		// If the dialog returns null or ret is false, the selection was abandoned, so the progress
		// bar is closed and nothing is generated.
		if (pop_flussi == null || pop_flussi.ret == false)
		{
			baseform.progress.finish();
			return false;
		}
		
		class MyTask extends SwingWorker<Object, Object>
		{
			private String ret         = Globs.RET_OK;
			private Statement      st  = null;
			private MyHashMap CC_VALUES = new MyHashMap();
			
			@Override
			protected String doInBackground()
			{
				try 
				{
					setta_filtri(null);
			        // i campi che vorrò prendere
					ArrayList<String> fixcols = new ArrayList<String>();
		        	fixcols.add("anacap_codcapo");
		        	fixcols.add("anacap_sesso");
		        	String flussi_code       = pop_flussi.getCode();
		        	String flussi_applic     = pop_flussi.getApplic();
		        	String groupby           = Globs.DEF_STRING;
		        	String query             = Flussi.getQuery(flussi_code,flussi_applic,pop_flussi.TABNAME,fixcols,null,WHERE,groupby, getOrderByCol());
			        if (query == null) 
			        	return Globs.RET_NODATA;
					System.out.println(query);
					setMessage(1,"Esecuzione Query...");
					// A scrollable result set is required because the loop below uses first(),
					// last() and getRow() to count the rows and rewind.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// cancellare tutti gli actionlistener
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() 
					{
						public void actionPerformed(ActionEvent e) 
						{
							if (baseform.progress.isCancel()) 
								return;
							Object[] opt = { "    Si    ", "    No    " };
							if (Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 2, 0, null, opt, opt[1]) != 0)
								return;
							// The handler removes itself after the user confirms, so later clicks
							// do not ask again.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try 
							{
								st.cancel();
								ret = Globs.RET_CANCEL;
							} 
							catch (SQLException e1) 
							{
								Globs.gest_errore(null, e, true, false);
							}
						}
					});
					final Thread t = new Thread(new Runnable() 
					{
						public void run() 
						{
							try 
							{
								pop_flussi.rs_dati = st.executeQuery(query);
							}
							catch (SQLException e) 
							{
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					// The worker waits here until the query thread ends. A cancel click on the
					// event thread calls st.cancel(), which makes executeQuery return early, so
					// the cancel flag must be checked before the result is used.
					t.join();
					if (baseform.progress.isCancel()) 
						return Globs.RET_CANCEL;
					if (pop_flussi.rs_dati == null)
						return Globs.RET_NODATA;		
					
					if (!pop_flussi.rs_dati.first())
						return Globs.RET_NODATA;
					
					Flussi.findrecord(flussi_code,flussi_applic,1,1,3);
					ResultSet flussi_cc = Flussi.findrecord(flussi_code,flussi_applic,2,1,3);  // sempre necessario
					// A record layout is mandatory; without it the export stops with an error.
					if (flussi_cc == null)
						return Globs.RET_ERROR;
					Flussi.findrecord(flussi_code,flussi_applic,3,1,3);
					ResultSet flussi_cf = Flussi.findrecord(flussi_code,flussi_applic,4,1,3);  // opzionale
					ResultSet flussi_ff = Flussi.findrecord(flussi_code,flussi_applic,0,1,3);
					
					setta_flussi(flussi_ff);
					pop_flussi.scrivi_fissi();
					// totale record per la progress
					pop_flussi.rs_dati.last();
					int totrecords = pop_flussi.rs_dati.getRow();
					baseform.progress.init(0,totrecords,0,false);	
					pop_flussi.rs_dati.first();
					while(!pop_flussi.rs_dati.isAfterLast())
					{				    	
						if (baseform.progress.isCancel()) 
							return Globs.RET_CANCEL;
						// Computed values are cleared for each row so a value from one row never
						// carries over into the next.
						CC_VALUES.clear();
						baseform.progress.setval(pop_flussi.rs_dati.getRow());
						// This gives an integer percentage, for example row 3 of 12 gives 25 %.
						// totrecords is never zero here because first() already found a row.
						setMessage(0,(pop_flussi.rs_dati.getRow()*100/totrecords)+" %");
						setMessage(1,"Elaborazione Record "+pop_flussi.rs_dati.getRow()+" di "+totrecords);
						// The header line is written only once, before the first data row, and
						// only when CSV column headers are enabled. The separator is not added
						// after the last column.
						if (pop_flussi.rs_dati.isFirst() && pop_flussi.flussi_expcolcsv)
						{
							// se prima riga e richiesto, esporto l'intestazione delle colonne
							flussi_cc.first();
							while (!flussi_cc.isAfterLast())
							{
								pop_flussi.linetext.write(flussi_cc.getString("flussi_descript"));
								if (!flussi_cc.isLast())
									pop_flussi.linetext.write(pop_flussi.flussi_sepcarcsv);
								flussi_cc.next();
							}
							pop_flussi.add_rigafile();
						}
						// calcolato 
						CC_VALUES.put("BDN_SESSO","F");
						// A value of 0 maps to M; any other value keeps the default F.
						if (pop_flussi.rs_dati.getInt("anacap_sesso") == 0)
							CC_VALUES.put("BDN_SESSO","M");
						setta_flussi(flussi_cc);
						pop_flussi.scrivi_ciclici(flussi_cc);
						pop_flussi.add_rigafile();
						pop_flussi.rs_dati.next();
					}	
					
					// The trailer layout is optional and is written only when it exists.
					if (flussi_cf != null)
					{
						setta_flussi(flussi_cf);
						pop_flussi.scrivi_ciclici(flussi_cf);
					}
					// The fixed sections are written both before and after the records.
					pop_flussi.scrivi_fissi();
				} 
				catch (SQLException e) 
				{
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				catch (IOException e) 
				{
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) 
				{
					Globs.gest_errore(context, e, true, false);
					// An interrupt while waiting for the query thread is treated as a cancel, not
					// as an error.
					return Globs.RET_CANCEL;
				}
				finally
				{
					try 
					{
						// The data result set is closed on every exit path, including cancel and
						// error.
						if (pop_flussi.rs_dati != null)
							pop_flussi.rs_dati.close();
					} 
					catch (SQLException e)
					{
						e.printStackTrace();
					}
				}
				return ret;
		    }

		    protected void done() 
		    {
		    	// The progress bar is closed before the outcome is handled, whatever that outcome
		    	// is.
		    	baseform.progress.finish();
		        String retstr;
		        try 
		        {
		            retstr = (String) get();
		            pop_flussi.end_doc(retstr);
		        } 
		        catch (ExecutionException e) 
		        {
					Globs.gest_errore(context, e, true, false);
		        } 
		        catch (CancellationException e) 
		        {
					Globs.gest_errore(context, e, true, false);
		        } 
		        catch (InterruptedException e)
		        {
					Globs.gest_errore(context, e, true, false);
		        }
		    }
			
			/**
			 * mode = 0 : percentuale
			 * mode = 1 : info operazione corrente 
			 * mode = 2 : messaggio aggiuntivo
			 * mode = 3 : pulire
			 * @param mode
			 * @param text
			 */
			public void setMessage(int mode, String text)
			{
				switch (mode)
				{
					case 0 : baseform.progress.setmex(0, text);
                             break;
					case 1 : baseform.progress.setmex(1, text);
                             break;
					case 2 : baseform.progress.setmex(2, text);
             				 break;             				 
					case 3 : baseform.progress.finish();
						     break;
				}
			}

			public void setta_flussi(ResultSet rs_flussi)
			{
				if (rs_flussi == null)
					return;
				try 
				{
					rs_flussi.first();
					while (!rs_flussi.isAfterLast())
					{
						String param = Globs.DEF_STRING;
						String valore = Globs.DEF_STRING;
						// Only flussi_object 1 and 2 produce a value. With 1, the value is read
						// from the query column named by param. With 2, it is a computed value; an
						// unknown name leaves it empty.
						if (rs_flussi.getInt("flussi_object") >= 1 && rs_flussi.getInt("flussi_object") <= 2)
						{
							param = rs_flussi.getString("flussi_param");
							// fields
							if (rs_flussi.getInt("flussi_object") == 2) 
							{
								if (param.equalsIgnoreCase("DTUPBDN"))
									valore = Globs.DEF_STRING;  
								else
								if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(pop_flussi.rs_dati.getRow());  
								else
								if (CC_VALUES.containsKey(param))
									valore = CC_VALUES.get(param).toString();
							}
							else
								valore = ConvColumnMac.convIntValues(param,pop_flussi.rs_dati.getString(param));
							// flussi_type 0 stores the value in vettdf. Any other type stores it
							// in vettdc.
							if (rs_flussi.getInt("flussi_type") == 0)
								pop_flussi.vettdf.put(param,valore);
							else
								pop_flussi.vettdc.put(param,valore);
						}
						rs_flussi.next();
					}
				} 
				catch (SQLException e) 
				{
					Globs.gest_errore(context, e, true, false);
				} 
			}
			
		}; //-- end myTask

		final MyTask taskprint = new MyTask();
		// The method returns true as soon as the task is queued. The result of the export is
		// reported later in done() through end_doc.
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
