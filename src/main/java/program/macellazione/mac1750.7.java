package program.macellazione;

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
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;

/**
 * Report task that walks the query rows and, for each row of the base table, sums the costs and
 * sales of its lot (grouped by anacap_mod4car) into the PARTITECAPI_* fields read by setta_dati.
 */
public class mac1750 extends Application { 

	public Connection conn = null; 
	private String WHERE;

	Integer RIGACORPOPROG = 0;
    Integer TOTCAPISPECIE = 0;
    Integer TOTCAPIGEN = 0;
    Double  TOTPESOGEN = 0.00;
    
	String COSTI_DATATIP = "";
	String COSTI_DATARIF = "";
	Double PARTITECAPI_ENTRATA = Globs.DEF_DOUBLE;
	Double PARTITECAPI_USCITA = Globs.DEF_DOUBLE;
	String PARTITECAPI_STATO = "";
	Double PARTITECAPI_MARGINE = Globs.DEF_DOUBLE;
	Double PARTITECAPI_TOTACQ = Globs.DEF_DOUBLE;
	Double PARTITECAPI_TOTVEN = Globs.DEF_DOUBLE;
	Double CF_TOTPESO = Globs.DEF_DOUBLE;
	Double CF_TOTCOSTO = Globs.DEF_DOUBLE;
	Double CF_TOTVENDITA = Globs.DEF_DOUBLE;
	Double CF_TOTRICAVO = Globs.DEF_DOUBLE;
	
	public Lis_Form baseform;
	private Print_Export export;


	@Override
	public Boolean stampa(String destin) { 
		if (!checkDati()) return false;
		
		// The totals live in fields and persist between prints, so they are reset here on every
		// run.
		RIGACORPOPROG = 0;
		COSTI_DATATIP = "";
		COSTI_DATARIF = "";
		PARTITECAPI_ENTRATA = Globs.DEF_DOUBLE;
		PARTITECAPI_USCITA = Globs.DEF_DOUBLE;
		PARTITECAPI_STATO = "";
		PARTITECAPI_MARGINE = Globs.DEF_DOUBLE;
		CF_TOTPESO = Globs.DEF_DOUBLE;
		CF_TOTCOSTO = Globs.DEF_DOUBLE;
		CF_TOTVENDITA = Globs.DEF_DOUBLE;
		CF_TOTRICAVO = Globs.DEF_DOUBLE;

	    TOTCAPISPECIE = 0;
	    TOTCAPIGEN = 0;
	    TOTPESOGEN = Globs.DEF_DOUBLE;
	    
		
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object,Object> {
			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code;
			private String coordi_appl;
			
			MyTask () {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
			}
			
			@Override
			protected String doInBackground() {
				try {
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();
					
					fixcols.add("anacap_dtmac");
					fixcols.add("anacap_dtingsta");
					fixcols.add("anacap_dtuscsta");
					fixcols.add("anacap_costoacq");
					fixcols.add("anacap_costoalim");
					fixcols.add("anacap_costofarm");
					fixcols.add("anacap_costomac");
					fixcols.add("anacap_costorit");
					fixcols.add("anacap_costovari");
					fixcols.add("anacap_costodipe");
					fixcols.add("anacap_costoliqu");
					fixcols.add("anacap_costomort");
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"),fixcols, null, WHERE, "anacap_mod4car", getOrderByCol());
					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");

					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					
		            // Listeners from earlier runs are removed first, so one click cancels only
		            // this statement.
		            for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);	        
		            baseform.progress.btn_annulla.addActionListener(new ActionListener() {
		    			@Override
		    			public void actionPerformed(ActionEvent e) {		
		    				// A second click after cancelling is ignored, so the confirmation does
		    				// not open twice.
		    				if (baseform.progress.isCancel()) return;

		    				Object[] opt = {"    Si    ","    No    "};
    						int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, 0, null, opt, opt[1]);
    						if (retmsg != 0) return;	
		    				baseform.progress.btn_annulla.removeActionListener(this);	
		    				baseform.progress.setCancel(true);
		    				try {					
								st.cancel();
	                            ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}	    							
		    			}
	                });
	    			
					// The query runs on its own thread and is joined, so a cancel from the button
					// can call st.cancel() on the statement while it is still executing.
					Thread t = new Thread(new Runnable() {
				          public void run() {
    							try {
									export.rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
				          }
				        });
				    t.start();
				    t.join();	

				    // A cancel during the query returns here, before the possibly null result set
				    // is read.
				    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
				    
	    			if (export.rs_dati==null) return Globs.RET_NODATA;
	    			if (!export.rs_dati.first()) return Globs.RET_NODATA;

	    			// The results of the lookups for types 2 and 4 are not kept; only 3 (detail),
	    			// 5 (footer) and 1 (fixed parts) are used.
	    			Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
	    			ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
	    			if (coordi_cc == null) return Globs.RET_ERROR;

	    			Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
	    			ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
	    			
	    			ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
	    			
	    			setta_dati(coordi_ff, 0);
	    			export.scrivi_fissi();
	    			
	    			// Going to the last row gives the row count for the progress bar; the cursor
	    			// then goes back to the first row, which needs the scroll-insensitive
	    			// statement.
	    			export.rs_dati.last();
	    			int totrecords = export.rs_dati.getRow();
	    			baseform.progress.init(0, totrecords, 0, false);    			
	    			export.rs_dati.first();

	    			String strspecie = "";	    			
	    			Boolean check_stampa = false;

	    			ResultSetMetaData rsmd = export.rs_dati.getMetaData();
	    							
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;							    						

						baseform.progress.setval(export.rs_dati.getRow());
						
    					setMessage(2,(export.rs_dati.getRow()*100 / totrecords) + " %");
	    				setMessage(1,"Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);    						
	    		    	
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if ((export.rs_dati.isFirst()) && export.expcolcsv){
		    					// Loops stop before getColumnCount(), so the last column is never
		    					// exported; the separator is written between the columns that are.
		    					for (int x=1; x < rsmd.getColumnCount(); x++) { 
		    						if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
		    						if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
		    					}
		    					export.linetext.newLine();
		    					export.linetext.flush();
		    				}
		    				for (int x=1; x < rsmd.getColumnCount(); x++) {    	             	    						 
		    					if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
		    					if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
 		    				}
		    				export.linetext.newLine();
		    				export.linetext.flush();	
						}
	    				else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
	    					if (export.rs_dati.isFirst()) {
                    			export.linehtml.append("<tr>\n");
		    					for (int x=1; x < rsmd.getColumnCount(); x++) { 	
		    						if (rsmd.getColumnName(x) != null) export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
		    						else export.linehtml.append("<td></td>\n");
		    					}
		    					export.linehtml.append("</tr>\n");
		    					export.linehtml.flush();
		    				}
                			export.linehtml.append("<tr>\n");
		    				for (int x=1; x < rsmd.getColumnCount(); x++) {    		    						
		    					if (export.rs_dati.getString(x) != null) export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
		    					else export.linehtml.append("<td></td>\n");
		    				}
                			export.linehtml.append("</tr>\n");
		    				export.linehtml.flush();
	    				}						
	    				else {
		    				//------------------------------------------------
		        			//--- Leggo in tabelle correlate:
		        			//--- - i Costi per giornata economica
		        			//--- - Vendite singola partita
		        			//------------------------------------------------
	    					if (calcola_partite(export.rs_dati.getString("anacap_mod4car"))) {
			    				check_stampa = true;
	    						setta_dati(coordi_cc, 0);
	    		    			export.scrivi_ciclici(coordi_cc);   // Dettaglio
	    					}
	    				}
		    				
						export.rs_dati.next();
					} 
					
	    			// If no lot passed the filter, the report is treated as empty even though the
	    			// query returned rows.
	    			if (!check_stampa) return Globs.RET_NODATA;

	    			if (coordi_cf != null) {
	    				setta_dati(coordi_cf, 0);
		    			export.scrivi_ciclici(coordi_cf);
	    			}
	    			
	    			// lastpage must be set before the final call to scrivi_fissi.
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
			protected void done() {
				baseform.progress.finish();

				try {						            					
					// end_doc always runs, with the status string from the worker or with an error
					// or cancel code.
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
			
	        public void setMessage(int mode, String str) {
	        	switch (mode) {
	    			case 0:
	    				baseform.progress.setmex(0,str);
	    				break;
	    			case 1:
	    				baseform.progress.setmex(1,str);
	    				break;    			
	    			case 2:
	    				baseform.progress.setmex(2,str);
	    				break;    							
	    			case 3:
	    				baseform.progress.finish();
	    				break;   				
	            }
	        }
	        
		}
		
		MyTask taskprint = new MyTask();
		// execute is started on the event thread. stampa returns true right away, and the outcome
		// is reported through done().
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		         taskprint.execute();
		    }
		});		
		
		return true;
	} 
	
	public boolean calcola_partite(String mod4car) {
		boolean ret = true;
		
		PARTITECAPI_ENTRATA = Globs.DEF_DOUBLE;
		PARTITECAPI_USCITA = Globs.DEF_DOUBLE;
		PARTITECAPI_STATO = "";
		PARTITECAPI_MARGINE = Globs.DEF_DOUBLE;
		PARTITECAPI_TOTVEN = Globs.DEF_DOUBLE;
		PARTITECAPI_TOTACQ = Globs.DEF_DOUBLE;
		
		// With no lot code the fields stay reset and the row still prints, so its totals come out
		// as defaults.
		if (mod4car == null || mod4car.isEmpty()) return ret;
		
		try {
			DatabaseActions tab_anacap = new DatabaseActions(context, conn, "anacap", gl.applic);	    		 
    		tab_anacap.where.put("anacap_mod4car", mod4car);
    		ResultSet rs_anacap = tab_anacap.select();
    		if (rs_anacap != null) {
    			while (!rs_anacap.isAfterLast()) {
    				Calendar dtmac = Globs.chartocalendar(rs_anacap.getString("anacap_dtmac"));
    				Calendar dtmorte = Globs.chartocalendar(rs_anacap.getString("anacap_dtmorte"));
    				Calendar dtuscsta = Globs.chartocalendar(rs_anacap.getString("anacap_dtuscsta"));

    				//------------------------------------------------------------------------------------------------------------------------------
    				//--- Se c'è data di macellazione, di morte o di uscita dallo stabilimento => calcolo i costi
    				//------------------------------------------------------------------------------------------------------------------------------
    				if (dtmac != null || dtmorte != null || dtuscsta !=null) {
        				// These costs are added only once the head has left, by slaughter, death
        				// or exit. The slaughter cost is added further down, and only when there
        				// is a slaughter date.
        				PARTITECAPI_TOTACQ += rs_anacap.getDouble("anacap_costoacq") + rs_anacap.getDouble("anacap_costofarm") + 
        						              rs_anacap.getDouble("anacap_costorit") + rs_anacap.getDouble("anacap_costovari") + rs_anacap.getDouble("anacap_costomort");
        				COSTI_DATATIP = "Odierna";
        				COSTI_DATARIF = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);            	    								

        				//------------------------------------------------------------------------------------------------------------
        				//--- Giorni considerati per i costi: dalla data di ingresso a stabulazione alla data di macellazione,
        				//--- altrimenti alla data di morte, altrimenti alla data di uscita
        				//------------------------------------------------------------------------------------------------------------
        				int giorni = 0;

        				Calendar dtcurr = Globs.chartocalendar(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));
    					Calendar dtingsta = Globs.chartocalendar(rs_anacap.getString("anacap_dtingsta"));		        					        			    
    					if (dtingsta != null) {		        				
    						if (dtmac != null) {
        		        		// Whole days between the two dates; the millisecond difference is
        		        		// truncated. For example, 10 days and 23 hours gives 10.
        		        		giorni = (int) ((dtmac.getTime().getTime() - dtingsta.getTime().getTime())/(1000 * 60 * 60 * 24)); 			
        		    			COSTI_DATATIP = "Macellazione";
        		    			COSTI_DATARIF = rs_anacap.getString("anacap_dtmac");
        	    				PARTITECAPI_TOTACQ += rs_anacap.getDouble("anacap_costomac");
    						}
    						// Zero days counts as "not found", so an entry and slaughter on the
    						// same day falls through to the death date, then the exit date.
    						if (giorni == 0 && dtmorte != null) {
        		        		giorni = (int) ((dtmorte.getTime().getTime() - dtingsta.getTime().getTime())/(1000 * 60 * 60 * 24)); 		
        		    			COSTI_DATARIF = rs_anacap.getString("anacap_dtmorte");
        		    			COSTI_DATATIP = "Morte";
    						}
    						if (giorni == 0 && dtuscsta != null) {
        		        		giorni = (int) ((dtuscsta.getTime().getTime() - dtingsta.getTime().getTime())/(1000 * 60 * 60 * 24)); 		
        		    			COSTI_DATARIF = rs_anacap.getString("anacap_dtuscsta");	    			
        		    			COSTI_DATATIP = "Uscita";
    						}
    						// The subtraction is dtcurr minus itself, so this branch always leaves
    						// giorni at 0.
    						if (giorni == 0) 
    	        		        giorni = (int) ((dtcurr.getTime().getTime() - dtcurr.getTime().getTime())/(1000 * 60 * 60 * 24)); 									
        		    	}
    					
    					Double tot_costoalim = Globs.DEF_DOUBLE;
    					if (giorni!=0 && rs_anacap.getDouble("anacap_costoalim") != Globs.DEF_DOUBLE) tot_costoalim = giorni * rs_anacap.getDouble("anacap_costoalim");
	
    					Double tot_costodipe = Globs.DEF_DOUBLE;
    					// These two daily costs are read from the current row of the outer query,
    					// not from rs_anacap, so every head in the lot uses the rate of the row
    					// being printed.
    					if (giorni!=0 && export.rs_dati.getDouble("anacap_costodipe") != Globs.DEF_DOUBLE) tot_costodipe = giorni * export.rs_dati.getDouble("anacap_costodipe");    					

    					Double tot_costoliqu = Globs.DEF_DOUBLE;
    					if (giorni!=0 && export.rs_dati.getDouble("anacap_costoliqu") != Globs.DEF_DOUBLE) tot_costoliqu = giorni * export.rs_dati.getDouble("anacap_costoliqu");    					

    					PARTITECAPI_TOTACQ += tot_costoalim+tot_costodipe+tot_costoliqu; 
        				
        	    		PARTITECAPI_USCITA += rs_anacap.getInt("anacap_numcapi");
    				}
	        		
    				
    				// Every head counts toward the entries. Only head with a slaughter, death or
    				// exit date were added to the exits above.
    				PARTITECAPI_ENTRATA += rs_anacap.getInt("anacap_numcapi");
    				
    				rs_anacap.next();
    			}
    			rs_anacap.close();
    		}
    		
    		
			DatabaseActions tab_macmov = new DatabaseActions(context, conn, "macmov", gl.applic);	    		 
    		tab_macmov.where.put("macmov_mod4car", mod4car);
    		ResultSet rs_macmov = tab_macmov.select();
    		if (rs_macmov != null) {
    			while (!rs_macmov.isAfterLast()) {
    				// Only movements of type 0 count as sales; their taxable amounts are summed.
    				if (rs_macmov.getInt("macmov_type") == 0) PARTITECAPI_TOTVEN += rs_macmov.getDouble("macmov_imponettiva");    				
    				
    				rs_macmov.next();
    			}
    			rs_macmov.close();
    		}
    		
    		// Margin = sales - costs. For example, 1200 in sales and 950 in costs gives 250.
    		PARTITECAPI_MARGINE = PARTITECAPI_TOTVEN - PARTITECAPI_TOTACQ;
    		
    		// A lot is open while fewer head have gone out than came in. With combo index 2 only
    		// closed lots print, and with index 1 only open ones; returning false drops the row.
    		if (!PARTITECAPI_ENTRATA.equals(PARTITECAPI_USCITA)) {
    			PARTITECAPI_STATO = "Aperta";
   				if (cmb_vett.get("tipopartite").getSelectedIndex() == 2) ret = false;    		
    		}
    		else {
    			PARTITECAPI_STATO = "Chiusa";   			
   				if (cmb_vett.get("tipopartite").getSelectedIndex() == 1) ret = false;
    		}
	
		}
		catch (SQLException e) {
			e.printStackTrace();
		}

		return ret;
	}	
}
