/*
 * Presents a filter form over the movpes table (lot range, date range, sort order) and exports the
 * matching rows to a text/CSV file, an HTML table, or a layout-driven document through
 * Print_Export. The constructor opens a connection and builds the form; a toolbar action
 * eventually leads to stampa, which starts a SwingWorker. The worker calls setta_filtri to rebuild
 * the shared WHERE and WHERE_PARAMS fields, runs the query on a separate thread so the cancel
 * button can stop it, then walks the scrollable result row by row. Placeholders in WHERE and
 * entries in WHERE_PARAMS must stay in the same order. finalize releases the connection opened in
 * the constructor.
 */
package program.utility.industria40.saccardo;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.db.Database;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class sacc1000 extends Application 
{
	private static final long   serialVersionUID    = 1L;
	private String				progname 			= "sacc1000";
	private String				tablename 			= "movpes";
	/**
	 * Opened in the constructor and shared by the form, the toolbar actions and the export query;
	 * released only in finalize.
	 */
	public Connection 			conn 				= null;										
	private MyFocusListener 	focusListener 		= new MyFocusListener(); 					
	/**
	 * Rebuilt on every setta_filtri call; each '?' in it is bound, in order, to the matching entry
	 * of WHERE_PARAMS.
	 */
	private String 				WHERE 				= null;
	private ArrayList<String> 	WHERE_PARAMS 		= new ArrayList<String>();
	/**
	 * Index 0 maps to descending and index 1 to ascending in getOrderByCol, so adding entries here
	 * needs a matching branch there.
	 */
	private String ORDERBY_ITEMS[] = new String[] {"Data e ora (dalla pi\u00f9 recente)", "Data e ora (dalla pi\u00f9 lontana)"};
	public Lis_Form 			baseform 			= null;
	/**
	 * Recreated on each stampa call and read by the worker, including its result set rs_dati.
	 */
	private Print_Export 		export				= null;
	

	public sacc1000(Gest_Lancio gl, String args)
	{
		// On a failed connection the constructor returns before initialize, leaving baseform null;
		// settacampi checks for that.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		
		if (conn == null)
		{
      		Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);
		// initialize must run first because the colour setup, defaults and focus listener all use
		// the component maps and baseform that it fills.
		this.initialize();
		this.gc.setComponents(this);
		this.settaPredef();
		this.settaeventi();
		this.settaText(null);
	}
  
	public void settaPredef()
	{
		// For a management year Y the start date becomes "Y-01-01"; the end date is the current
		// date in display format.
		String dateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		String datecurr = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		
		if (txt_vett.get("dtpesata_iniz").isVisible())
			txt_vett.get("dtpesata_iniz").setMyText(dateiniz);
		if (txt_vett.get("dtpesata_fine").isVisible())
			txt_vett.get("dtpesata_fine").setMyText(datecurr);
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	/**
	 * Returns an empty column when the combo has no selection or an index other than 0 or 1.
	 */
	public String getOrderByCol()
	{
		String col = "";
		
		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col = tablename+"_dtpesata DESC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col = tablename+"_dtpesata ASC";
		
		return col;
	}
	
	/**
	 * Labels, text fields, buttons and combos are switched together from baseform.stato_dati.
	 */
	public void settaStato()
	{
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
     
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
     
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
		
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);
  
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}
  
	public void settaText(Component comp)
	{
		;
	}

	/**
	 * When setOpenMode reports failure only the enabled state is refreshed; otherwise settaText
	 * also runs.
	 */
	public void settacampi(int openmode, boolean settaval)
	{
		if (baseform == null)
			return;
		
		boolean ret = baseform.setOpenMode(openmode, settaval);
		
		if (!ret)
		{
			this.settaStato();	
			return;
		}

		this.settaStato();
		this.settaText(null);
	}

	/**
	 * Always true, so nothing is blocked by key checks.
	 */
	public Boolean checkChiavi()
	{
		return true;
	}

	/**
	 * Always true, so stampa never stops at this check.
	 */
	public Boolean checkDati()
	{
		return true;
	}
	
	public String setta_filtri(ArrayList<String> sel_filters)
	{
		String tmp_where = Globs.DEF_STRING;
		String ret_filters = Globs.DEF_STRING;
		String pop_filters = Globs.DEF_STRING;
		 
		WHERE = Globs.DEF_STRING;
		WHERE_PARAMS.clear();

		if (txt_vett.get("dtpesata_iniz").isVisible() && ! txt_vett.get("dtpesata_iniz").getText().isEmpty())
		{
			// Date bounds are written as literals from getDateDB and add no entry to WHERE_PARAMS.
			tmp_where = " @AND "+ tablename+"_date >= '" + txt_vett.get("dtpesata_iniz").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtpesata_iniz"))
				ret_filters = ret_filters + tmp_where;
		}

		if (txt_vett.get("dtpesata_fine").isVisible()&& ! txt_vett.get("dtpesata_fine").getText().isEmpty())
		{
			tmp_where = " @AND "+ tablename+"_date <= '" + txt_vett.get("dtpesata_fine").getDateDB() + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("dtpesata_fine"))
				ret_filters = ret_filters + tmp_where;
		}

		
		if (txt_vett.get("numlotto_iniz").isVisible()&& ! txt_vett.get("numlotto_iniz").getText().isEmpty())
		{
			String numlotto = txt_vett.get("numlotto_iniz").getText();
			WHERE = WHERE + " @AND "+ tablename+"_group >= ?";
			WHERE_PARAMS.add(numlotto);
			if (sel_filters != null && sel_filters.contains("numlotto_iniz"))
				ret_filters = ret_filters + " @AND "+ tablename+"_group >= '" + numlotto.replace("'", "''") + "'";
		}

		if (txt_vett.get("numlotto_fine").isVisible()&& ! txt_vett.get("numlotto_fine").getText().isEmpty())
		{
			String numlotto = txt_vett.get("numlotto_fine").getText();
			WHERE = WHERE + " @AND "+ tablename+"_group <= ?";
			WHERE_PARAMS.add(numlotto);
			if (sel_filters != null && sel_filters.contains("numlotto_fine"))
				ret_filters = ret_filters + " @AND "+ tablename+"_group <= '" + numlotto.replace("'", "''") + "'";
		}


		/***
		 *   elabora eventuali filtri storati in
		 *       "gl.fixkeys"
		 */
		if (gl.fixkeys != null)
		{
			// Each key is a column name and each String[] in its list adds one condition using the
			// operator at PAR_OPER, with the value at PAR_VALUE bound as a parameter; two arrays
			// for one key give two ANDed conditions.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) 
			{
			   @SuppressWarnings("unchecked")
			   ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
			   
			   for (int x = 0; x < tmp_vett.size(); x++)
			   {
					WHERE = WHERE.concat(" @AND"
							+" "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" ?");
					WHERE_PARAMS.add(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]);
			   }
			}
		}

		// replaceFirst must run before replaceAll, or every marker would become AND and the clause
		// would have no WHERE.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}


	
	/**
	 * The progext button only returns focus to the form; every other toolbar button is handed to
	 * the toolbar's esegui along with this form, the connection and progname.
	 */
	private class TBListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			if (event.getSource() == baseform.getToolBar().btntb_progext)
			{
				getCompFocus().requestFocusInWindow();
				return;
			}
				
			baseform.getToolBar().esegui(sacc1000.this, conn, (JButton) event.getSource(), progname);
		}
	}



	public void settaeventi()
	{
		baseform.setDatiFocus(focusListener);
	}
	
	
	/**
	 * settaText has an empty body, so losing focus currently changes nothing.
	 */
	class MyFocusListener implements FocusListener
	{
		public void focusGained(FocusEvent arg0)
		{
		}
    	
		public void focusLost(FocusEvent arg0)
		{
			sacc1000.this.settaText(arg0.getComponent());
		}
		
	}
	
	
	/**
	 * Returns false if the check or the Print_Export setup fails; otherwise returns true as soon
	 * as the worker is scheduled, and the real outcome reaches end_doc in done.
	 */
	@Override
	public Boolean stampa(String destin)
	{
		if (!checkDati())
			return false;
		
		export = new Print_Export(null, context, gl);
		
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))
			return false;
		
		if (!export.settaFile())
			return false;

		// Set up before the query; re-initialised with the row count once the result is known.
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object>
		{
			private Statement  st    			= null;
			private String     query 			= "";
			/**
			 * Starts as RET_OK and is switched to RET_CANCEL by the cancel button after a
			 * successful statement cancel.
			 */
			private String     ret 				= Globs.RET_OK;

			/**
			 * Lookup sources for setta_dati, searched in the order FF, CT, CC, CR, CF; only
			 * CC_VALUES is cleared per row.
			 */
			private MyHashMap  FF_VALUES 		= new MyHashMap();
			private MyHashMap  CT_VALUES 		= new MyHashMap();
			private MyHashMap  CC_VALUES 		= new MyHashMap();
			private MyHashMap  CR_VALUES 		= new MyHashMap();
			private MyHashMap  CF_VALUES 		= new MyHashMap();
			
			@Override
			protected String doInBackground()
			{
				try
				{
					// Refreshes WHERE and WHERE_PARAMS from the current field values; the returned
					// string is not needed here.
					setta_filtri(null);
					
					ArrayList<String> fixcols = new ArrayList<String>();
				    String coordi_code = baseform.getToolBar().coordi_code;
				    fixcols.add("*");
					String join_agg = Globs.DEF_STRING;

	    			// "*" selects all columns of the table named in the layout's coordi_tablegen.
	    			query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join_agg, WHERE, null, getOrderByCol(), false);
					
					System.out.println(query);

					setMessage(1, "Esecuzione Query...");
					// A scrollable result is required because the loop uses last, first, getRow
					// and isLast.
					PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					// JDBC parameters are 1-based, so entry i is bound to placeholder i+1.
					for (int i = 0; i < WHERE_PARAMS.size(); i++)
						ps.setString(i + 1, WHERE_PARAMS.get(i));
					st = ps;
					
					// Listeners left from earlier runs would refer to their own statements, so all
					// are removed before adding the new one.
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							// After confirmation the listener removes itself, sets the cancel flag
							// and cancels the running statement, which ends the executeQuery call
							// in the query thread.
							if (baseform.progress.isCancel())
								return;
							
							Object [] opt = {"    Si    ", "    No    "};
							
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]); 
							if (retmsg != JOptionPane.YES_OPTION)
								return;
		
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							
							try 
							{
								st.cancel();
								ret = Globs.RET_CANCEL;
							}
							catch (SQLException e1) 
							{
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// la query gira in un thread separato per poterla annullare con st.cancel()
					Thread t = new Thread(new Runnable() 
					{
						public void run()
						{
							try
							{
								export.rs_dati = ((PreparedStatement) st).executeQuery();
							}
							catch(SQLException se)
							{
								Globs.gest_errore(context, se, true, true);
							}
						}
						
					});
					
					t.start();
					// Blocks the worker until the query ends or is cancelled; an interrupt here
					// leads to RET_CANCEL.
					t.join();
					
					// Checked after join so a query cancelled mid-run is not processed.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
				
					
					
					if (export.rs_dati == null)
						return Globs.RET_NODATA;

					// An empty result or a failed query yields RET_NODATA.
					if (!export.rs_dati.first())
						return Globs.RET_NODATA;
					
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					// Layout rows used so far: coordi_cc per data row, coordi_cr on the last row,
					// coordi_cf after the loop, and this set for the fixed parts.
					ResultSet coordi_fixed_test = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					
					// Fixed parts are written here before the rows and again at the end with
					// lastpage set.
					if(coordi_fixed_test != null)
					{
						setta_dati(coordi_fixed_test);
						export.scrivi_fissi();
					}
					
					// spostati su max
					export.rs_dati.last();
					// The row count comes from the last row's number; with 250 rows, row 50 shows
					// 50*100/250 = 20 %. totrecords is at least 1 because first() succeeded.
					int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
						
				    while (!export.rs_dati.isAfterLast())
					{
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
		
						baseform.progress.setval(export.rs_dati.getRow ());
						setMessage(2, (export.rs_dati.getRow () * 100 / totrecords) + " %");
						setMessage(1, "Elaborazione Record "+export.rs_dati.getRow() + " di " + totrecords);
						
					    /** 
					     * Se si stampa su file di testo
					     **/						
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
						{
					   		if (export.rs_dati.isFirst())
							{
				   				// Column headers are written once, before the first data row, and
				   				// only when expcolcsv is set.
				   				if (export.expcolcsv)
								{
									// The separator is skipped after the last column.
									for (int x = 1; x <= rsmd.getColumnCount(); x++)
									{
										if (rsmd.getColumnName(x) != null)
											export.linetext.write(rsmd.getColumnName(x));

										if (x != rsmd.getColumnCount())
											export.linetext.write(export.sepcarcsv);
									}
									export.linetext.newLine();
									export.linetext.flush();
								}
							}
					   		
					   		for (int x = 1; x <= rsmd.getColumnCount(); x++)
							{
								// A null value writes nothing, so with separator S and a null
								// middle column the line reads aSSc.
								if (export.rs_dati.getString(x) != null)
									export.linetext.write(export.rs_dati.getString(x));

								if (x != rsmd.getColumnCount())
									export.linetext.write(export.sepcarcsv);
							}
					   		export.linetext.newLine();
					   		export.linetext.flush();
						}
					    /** 
					     * Se si stampa su file html
					     **/						
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
						{
					   		if (export.rs_dati.isFirst())
							{
								export.linehtml.append("<tr>\n");
					   			
								// Same range as the text export, for the header row and the
								// data rows.
								for (int x = 1; x <= rsmd.getColumnCount(); x++)
								{
									if (rsmd.getColumnName(x) != null)
										export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
					   			
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
					   		
					   		export.linehtml.append("<tr>\n");
					   		
							for (int x = 1; x <= rsmd.getColumnCount(); x++)
							{
								if (export.rs_dati.getString(x) != null)
									export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}

					   		export.linehtml.append("</tr>\n");
					   		export.linehtml.flush();
						}
						else
						{					    
					   		// Cleared per row so values from the previous row are not reused.
					   		CC_VALUES.clear();
					    	
							// lettura coordi_cc
							if (coordi_cc != null)
							{
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}

					    	// lettura coordi_cr
							if (export.rs_dati.isLast() && coordi_cr != null)
							{
								setta_dati(coordi_cr);
								export.scrivi_ciclici(coordi_cr);
							}
						}
						
						// Advancing past the last row makes isAfterLast true and ends the loop.
						export.rs_dati.next();	
					}

					// lettura coordi_cf
					if (coordi_cf != null)
					{
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					
				   	// Set before the second scrivi_fissi so it can write the final fixed part.
				   	export.lastpage = true;
					export.scrivi_fissi();
				}    
				
				catch (SQLException se)
				{
					Globs.gest_errore(context, se, true, false);
					return Globs.RET_ERROR;
				}
				catch (IOException ie)
				{
					Globs.gest_errore( context, ie, true, false);
					return Globs.RET_ERROR;
				}    
				catch (InterruptedException e)
				{
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				    
			    return ret;
			}

			/**
			 * Runs on the event thread; get() returns the code from doInBackground, and exceptions
			 * are mapped to RET_ERROR or RET_CANCEL before being reported.
			 */
			protected void done()
			{
				baseform.progress.finish();

			    try 
			    {
					export.end_doc((String)get());
				}
			    catch (ExecutionException e) 
			    {
				    export.end_doc(Globs.RET_ERROR);
			    	Globs.gest_errore(context, e, true, false);
				}
				catch (CancellationException e) 
				{
				    export.end_doc(Globs.RET_CANCEL);
			    	Globs.gest_errore(context, e, true, false);
				} 
				catch (InterruptedException e) 
				{
				    export.end_doc(Globs.RET_CANCEL);
			    	Globs.gest_errore(context, e, true, false);
				} 
			}
  
			/**
			 * 
			 * @param mode                   0= titolo, 1= sottotitolo, 2 =  progresso,  3 = chiusura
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
			

			/**
			 * Walks every layout row and handles only those with coordi_object 1 or 2. Object 2
			 * takes its value from the filter fields, the row number or the value maps; object 1
			 * reads the current data row's column named by coordi_param and converts it with
			 * ConvColumn. coordi_type 1 stores into vettdf, any other type into vettdc.
			 */
			public void setta_dati(ResultSet rs_coordi)
			{
				try
				{
			    	String param = "";
					String valore = "";
					
			    	rs_coordi.first();
			   		while (!rs_coordi.isAfterLast())
					{
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2)
						{
							param = rs_coordi.getString("coordi_param");
							
							if (rs_coordi.getInt("coordi_object") == 2)
							{
								// Filter names are matched ignoring case and checked before any
								// map lookup.
								if (param.equalsIgnoreCase("FF_DTPESATA_INIZ"))
									valore = txt_vett.get("dtpesata_iniz").getText();
								else if (param.equalsIgnoreCase("FF_DTPESATA_FINE"))
									valore = txt_vett.get("dtpesata_fine").getText();
								else if (param.equalsIgnoreCase("FF_NUMLOTTO_INIZ"))
									valore = txt_vett.get("numlotto_iniz").getText();
								else if (param.equalsIgnoreCase("FF_NUMLOTTO_FINE"))
									valore = txt_vett.get("numlotto_fine").getText();
								else if (FF_VALUES.containsKey(param))
									valore = FF_VALUES.getString(param);
								else if (param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.rs_dati.getRow());
								else if (CT_VALUES.containsKey(param))
									valore = CT_VALUES.getString(param);
								else if (CC_VALUES.containsKey(param))
									valore = CC_VALUES.getString(param);
								else if (CR_VALUES.containsKey(param))
									valore = CR_VALUES.getString(param);
								else if (CF_VALUES.containsKey(param))
									valore = CF_VALUES.getString(param);
							}
							else
							{
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							}
							
							if (rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}

						rs_coordi.next();
					}
				}
				catch (SQLException se)
				{
					Globs.gest_errore(context, se, true, false);
				}
			
			}

		}
		
		final MyTask taskprint = new MyTask();
		
		// The worker starts from the event thread, after stampa has already returned.
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run()
			{
				taskprint.execute();
			}
		});	
		
		return true;
	}
	
	
	

	/**
	 * Inizializzazione del FORM
	 */
	
	public void initialize()
	{
		// The map keys created here are the same names read by settaPredef, setta_filtri,
		// getOrderByCol and setta_dati.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

		baseform.panel_corpo.add(Box.createVerticalStrut(50));
		
		pnl_vett.put("pnl_filtrigen_1", new MyPanel(baseform.panel_corpo, null, "Filtri generali"));
		pnl_vett.get("pnl_filtrigen_1").setLayout(new BoxLayout(pnl_vett.get("pnl_filtrigen_1"), BoxLayout.PAGE_AXIS));

			pnl_vett.put("pnl_numlotto", new MyPanel(pnl_vett.get("pnl_filtrigen_1"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
				lbl_vett.put("numlotto_iniz", new MyLabel(pnl_vett.get("pnl_numlotto"), 1, 20, "Dal lotto", null, null));
				txt_vett.put("numlotto_iniz", new MyTextField(pnl_vett.get("pnl_numlotto"), 10, "N005", null));

				lbl_vett.put("numlotto_fine", new MyLabel(pnl_vett.get("pnl_numlotto"), 1, 15, "Al lotto", 4, null));
				txt_vett.put("numlotto_fine", new MyTextField(pnl_vett.get("pnl_numlotto"), 10, "N005", null));
				

			pnl_vett.put("pnl_dtreg", new MyPanel(pnl_vett.get("pnl_filtrigen_1"), new FlowLayout(FlowLayout.LEFT, 5, 5),  null));
				lbl_vett.put("dtpesata_iniz", new MyLabel(pnl_vett.get("pnl_dtreg"), 1, 20, "Dalla data", null, null));
				txt_vett.put("dtpesata_iniz", new MyTextField(pnl_vett.get("pnl_dtreg"), 10, "date", null));

				lbl_vett.put("dtpesata_fine", new MyLabel(pnl_vett.get("pnl_dtreg"), 1, 15, "Alla data", 4, null));
				txt_vett.put("dtpesata_fine", new MyTextField(pnl_vett.get("pnl_dtreg"), 10, "date", null));

				
		baseform.panel_corpo.add(Box.createVerticalStrut(20));
		
		pnl_vett.put("printorder", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 5),  "Ordinamento Stampa"));
			lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null, null));
			cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 30, ORDERBY_ITEMS, false));
		
	}

	/**
	 * Does nothing while the exit button is disabled. Otherwise it closes the enclosing dialog or
	 * tab, finalizes the toolbar, disconnects and clears context and baseform, so later calls that
	 * use baseform fail.
	 */
	public void finalize()
	{
		if(!baseform.getToolBar().btntb_exit.isEnabled())
			return;
    	
		System.out.println("Uscita "+gl.applic);
    	if(context.getTopLevelAncestor() instanceof JDialog)
    		((JDialog)context.getTopLevelAncestor()).dispose();
    	else
    		Main.tabprog.remove(context);
    	
    	baseform.getToolBar().finalize();

		Globs.DB.disconnetti(conn,false);

		context = null;
    	baseform = null;
	}
	
}
