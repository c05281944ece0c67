package program.magazzino;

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
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;

public class mag5300 extends Application {

	public Connection conn = null;
	private String WHERE = null;
	
	public Lis_Form baseform = null;
	
	private Print_Export export=null;
	 
	@Override
	public Boolean stampa(String destin)
	{
		if (!checkDati())
		return false;
		
		export=new Print_Export(null,context,gl);

    	if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin))
    		return false;
        
        if (!export.settaFile())
    		return false;

        baseform.progress.init(0,100,0,true);

        class MyTask extends SwingWorker<Object, Object>
        {     
            private Statement st = null;
            private String query = Globs.DEF_STRING;
        	private String ret = Globs.RET_OK;
        	
        	private String coordi_code =baseform.getToolBar().coordi_code;
        	private String coordi_appl=gl.applic;
        	
        	private ResultSet rs_ordrows=null;
        	
        	private MyHashMap CT_VALUES = new MyHashMap();
        	private MyHashMap CC_VALUES = new MyHashMap();
        	private MyHashMap CR_VALUES = new MyHashMap();
        	private MyHashMap CF_VALUES = new MyHashMap();
      	  
        	@Override
            protected String doInBackground() {
                
            	try {
            		
            		setta_filtri(null);
            		
            		ArrayList<String> fixcols = new ArrayList<String>();
            		fixcols.add("*");

            		String orderby=Globs.DEF_STRING;
            		String groupby=null;
            		
            		query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null, WHERE, groupby, orderby);
            
            		System.out.println(query);
            		
        			setMessage(1, "Esecuzione Query...");
        			 st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
        			 // The cancel listener calls st.cancel() from the event thread while the query
        			 // runs, so st must be assigned before the listener is attached.
        			 st.setFetchSize(100);
        			
        			//the cancel button cancels the running statement
      				for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
      					baseform.progress.btn_annulla.removeActionListener(act);           				
      				
      				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
    		         @Override
    		         public void actionPerformed(ActionEvent e) {
    		         	if (baseform.progress.isCancel())
    		         		return;
    		         	Object[] opt = {"    Si    ", "    No    "};
    	 			 	int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
    			 				2, 0, null, opt, opt[1]);
    	 			 	if (retmsg!=0)
    	 			 		return;
      		         	baseform.progress.btn_annulla.removeActionListener(this);
      		         	baseform.progress.setCancel(true);
      		         	setMessage(1, "Annullamento operazione in corso...");
    		             try {
    		            	 st.cancel();
    		            	 ret=Globs.RET_CANCEL;
    					} catch (SQLException e1) {
    						Globs.gest_errore(null, e1, true, false);
    					}
    		         }
      		         });
        			//la query gira in un thread separato, così il bottone annulla può interromperla
        			  Thread t = new Thread(new Runnable() {
        					public void run() { 
        						try {
									// If the query fails or is cancelled, rs_dati stays null and
									// the task returns RET_NODATA below.
									export.rs_dati = st.executeQuery(query);
								} catch (SQLException e) {
									Globs.gest_errore(context,e, true, true);
								}  
        					}
        				  });
        			  t.start();
        			  // The worker waits here; the query thread ends either with a result set or
        			  // after st.cancel() makes executeQuery throw.
        			  t.join();

        		    // Checked before rs_dati, because a cancelled query may still have left a
        		    // result set.
        		    if (baseform.progress.isCancel())
        		    	return Globs.RET_CANCEL;

        		    if (export.rs_dati==null)
        		    	return Globs.RET_NODATA;
        		    
        		    // The cursor is moved to the first row here, so the loop starts on a valid
        		    // row, and getInt("totcount") below reads from that row.
        		    if (!export.rs_dati.next())
        		    	return Globs.RET_NODATA;
        		    
        		    // The result of this lookup is not kept; only levels 1, 3, 4 and 5 are used
        		    // below.
        		    Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
       			ResultSet coordi_cc=Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
                ResultSet coordi_cr=Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
                ResultSet coordi_cf=Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
                ResultSet coordi_ff=Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
       			setta_dati(coordi_ff,export.rs_dati);
       			export.scrivi_fissi();
                
       			// The total row count is read from the "totcount" column of the first row, not
       			// counted by walking the cursor.
       			export.tot_row=export.rs_dati.getInt("totcount");
        			
       			// The progress bar is set up again with the real total in place of the 0 to 100
       			// range used while the query ran.
       			baseform.progress.init(0,export.tot_row,0,false);
        			
        	    ResultSetMetaData rsmd = export.rs_dati.getMetaData();
        	    
        	    boolean check_write=false;
        	    // Every branch of the loop body ends in next(), continue, return or break; a
        	    // branch without one would loop forever on the same row.
        	    while (true) {
        	    	
        	    	//ciclo su dati...
        	    	if (export.rs_dati.isAfterLast()) {
        	    		// If every row was skipped by check_delordine, nothing was written, so no
        	    		// footer is printed and the result is RET_NODATA.
        	    		if (!check_write)
        	    			return Globs.RET_NODATA;
        	    		//siamo all'ultima riga
    	                if (coordi_cr!=null)
                        {
                        	setta_dati(coordi_cr,export.rs_dati);
				            export.scrivi_ciclici(coordi_cr);
                        }
   	                if (coordi_cf!=null)
                        {
	                    	setta_dati(coordi_cf,export.rs_dati);
				            export.scrivi_ciclici(coordi_cf);
                        }

	        				//serve per la stampa piede all'ultima pagina
   	                export.lastpage=true;
   	                export.scrivi_fissi();
   	                export.lastpage=false;
   	                break; //esci da while (true)
  	                
    	        	  }
    	        	  
        	        if (baseform.progress.isCancel())
        	        	return Globs.RET_CANCEL;

        	        export.cur_row++;
        	        baseform.progress.setval(export.cur_row);
        	        // Integer percent, for example row 37 of 200 gives 3700/200 = 18 %. A totcount
        	        // of 0 would make this divide by zero.
        	        setMessage(2, (export.cur_row*100/(export.tot_row))+" %");
        	        setMessage(1, "Elaborazione Record "+(export.cur_row)+" di "+export.tot_row );
        	        
        	        ArrayList<MyHashMap> vett_ordcurr=null;
        	        try {
						vett_ordcurr = check_delordine(export.rs_dati);
						//se check_delordine restituisce null passo al record successivo
						if (vett_ordcurr==null) {
							// A null from check_delordine skips the row: it does not count toward
							// check_write and is not added to CF_TOTDOC.
							export.rs_dati.next();
							continue;
						}
					} catch (Exception e) {
						// An error in check_delordine is reported and that row is skipped, instead
						// of stopping the export.
						Globs.gest_errore(context,e, true, true);
						export.rs_dati.next();
						continue;
					}
        	        
        	        CC_VALUES.put("CC_DOCNUM",Globs.getDocNum(
        		    			export.rs_dati.getInt("tesdoc_num"),
        		    			export.rs_dati.getString("tesdoc_group"),
        		    			export.rs_dati.getInt("tesdoc_cliforcode")));
        	        CC_VALUES.put("CC_DOCDESC",Globs.getDocDesc(
        		    			export.rs_dati.getString("tesdoc_code"),
        		    			export.rs_dati.getString("tesdoc_date"),
        		    			export.rs_dati.getInt("tesdoc_num"),
        		    			export.rs_dati.getString("tesdoc_group"),
        		    			export.rs_dati.getInt("tesdoc_cliforcode")));

        	        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
        	        	// The CSV header is written once, before the first row, and only when
        	        	// expcolcsv is set.
        	        	if (export.rs_dati.isFirst()&&export.expcolcsv) {
        	        		// The loop stops at getColumnCount()-1, so the last column is never
        	        		// written. The separator test matches that bound, so no separator
        	        		// trails the last field.
        	        		for (int x = 1; x < rsmd.getColumnCount(); x++) {
        	        			if (rsmd.getColumnName(x)!=null)
           	        		       export.linetext.write(rsmd.getColumnName(x));
        	        			if (x!=(rsmd.getColumnCount()-1))
        	        				export.linetext.write(export.sepcarcsv);
        	        		}
        	        		export.linetext.newLine();
        	        		export.linetext.flush();
        	        	}
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
 	        			    if (export.rs_dati.getString(x)!=null)
        	        		    export.linetext.write(export.rs_dati.getString(x));
        	        		if (x!=(rsmd.getColumnCount()-1))
        	        			export.linetext.write(export.sepcarcsv);
        	        	}
						export.linetext.newLine();
						export.linetext.flush();
					} else
        	        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
        	        	// isFirst() puts the HTML header row before the first data row.
        	        	if (export.rs_dati.isFirst()) {
        	        		export.linehtml.append("<tr>\n");
        	        		for (int x = 1; x < rsmd.getColumnCount(); x++) {
     	        			    if (rsmd.getColumnName(x)!=null) {
        	        		       export.linehtml.append("<td>"+rsmd.getColumnName(x) +"</td>\n");
     	        			    } else
     	        			    	 export.linehtml.append("<td></td>\n"); 
        	        		}
        	        		export.linehtml.append("</tr>\n");
        	        		export.linehtml.flush();
        	        	}
        	        	export.linehtml.append("<tr>\n");
						for (int x = 1; x < rsmd.getColumnCount(); x++) {
     	        			    if (export.rs_dati.getString(x)!=null) {
        	        		       export.linehtml.append("<td>"+export.rs_dati.getString(x) +"</td>\n");
     	        			    } else
     	        			    	export.linehtml.append("<td></td>\n"); 

						}
						export.linehtml.append("</tr>\n");
						export.linehtml.flush();
					} else    
						{
                    	//scrivi il ciclico principale
        				if (coordi_cc!=null)
                        {
        					setta_dati(coordi_cc,export.rs_dati);
				            export.scrivi_ciclici(coordi_cc);
                        }
    	        	}    
            	  
        	        // Keeps a running document total across rows, starting from whatever CF_VALUES
        	        // holds; the footer written by setta_dati(coordi_cf) reads it from here.
        	        CF_VALUES.put("CF_TOTDOC",export.rs_dati.getDouble("tesdoc_impdoc")+CF_VALUES.getDouble("CF_TOTDOC"));
        	        check_write=true;
        			export.rs_dati.next(); // vai al prossimo record
        			
        	    } //fine while (true)

            	} catch(SQLException e) {
    				Globs.gest_errore(context,e, true, true);
    				return Globs.RET_ERROR;
    			} catch (IOException e) {
    				Globs.gest_errore(context,e, true, true);
    				return Globs.RET_ERROR;
    			} catch (InterruptedException e) {
      	 			Globs.gest_errore(context,e, true, false);
      	 			// An interrupt during t.join() is treated as a cancel, not as an error.
      	 			return Globs.RET_CANCEL;
      	 		}

                return ret;
            }

            @Override
            protected void done() {
            	baseform.progress.finish();
                final String risultato;
                try {
                	// Both are closed before get(), so they are released even when get() throws.
                	if (export.rs_dati!=null) //serve perché quando si annulla è null
                		export.rs_dati.close();
                	if (st!=null)
                		st.close();
                    // get() returns the doInBackground result; end_doc is called exactly once on
                    // every path.
                    risultato=(String) get();
                    export.end_doc(risultato);
                } catch (ExecutionException e) {
                	    export.end_doc(Globs.RET_ERROR);
                		Globs.gest_errore(context, e, true, false);
                    } catch(CancellationException e2) {
                    	export.end_doc(Globs.RET_CANCEL);
                		Globs.gest_errore(context, e2, true, false);
                    } catch (InterruptedException e) {
                    	export.end_doc(Globs.RET_CANCEL);
              	 		Globs.gest_errore(context, e, true, false);
                    } catch (SQLException e) {
                    	export.end_doc(Globs.RET_CANCEL);
              	 		Globs.gest_errore(context, e, true, false);
					}            
		          }
          
		   /**
		    * Copies each layout row with coordi_object 1 or 2 into vettdf (coordi_type 1) or
		    * vettdc (any other type). Object 2 takes its value from the special names or the CT,
		    * CC, CR and CF maps, in that order; object 1 reads the column of the same name from
		    * rs_dati.
		    */
		   public void setta_dati(ResultSet rs_coordi,
				   ResultSet rs_dati) {
			  try {
               String param=Globs.DEF_STRING;
          		String valore=Globs.DEF_STRING;
          		// first() needs a scrollable result set; the layout set is read again for every
          		// data row.
          		rs_coordi.first();
          		while (!rs_coordi.isAfterLast()) {
          			valore=Globs.DEF_STRING;
          			// Rows with any other coordi_object are skipped, but the cursor still moves on
          			// through next() below.
          			if (rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2) {
          				param = rs_coordi.getString("coordi_param");
          				if (rs_coordi.getInt("coordi_object")==2) {
                  			if (param.equalsIgnoreCase("DATAINIZ")) 
            					valore="";
                  			else
                  			if (param.equalsIgnoreCase("DATAFINE"))
            					valore="";
                  			else
                  			if (param.equalsIgnoreCase("RIGACORPOPROG"))
            					valore=String.valueOf(export.cur_row);
                  			else
                  			if (CT_VALUES.containsKey(param))
            					valore=String.valueOf(CT_VALUES.get(param));
                  			else
                  			if (CC_VALUES.containsKey(param))
            					valore=String.valueOf(CC_VALUES.get(param));
                  			else
                  			if (CR_VALUES.containsKey(param))
            					valore=String.valueOf(CR_VALUES.get(param));
                  			else
                  			if (CF_VALUES.containsKey(param))
            					valore=String.valueOf(CF_VALUES.get(param));
          				} else
          					if (rs_dati!=null)
        					valore=ConvColumn.convIntValues(param,rs_dati.getString(param));
          				// A value is stored even when no source matched, in which case it stays
          				// DEF_STRING.
          				if (rs_coordi.getInt("coordi_type")==1)//fissi
        					export.vettdf.put(param,valore);
        				else
            				export.vettdc.put(param,valore);
          			}
        			rs_coordi.next();
          		}
          		 
			  } catch (SQLException e) {
					// An SQL error stops the fill partway; keys already put into vettdf or vettdc
					// stay there.
					Globs.gest_errore(context,e, true, false);
		  }
		} 
        
          /**
           * Modes 0 to 2 set the matching progress message line; mode 3 closes the progress bar;
           * any other mode does nothing.
           */
          public void setMessage(int mode,String str)
         {
        	  switch (mode)
        	  {
        	  case 0 :
        		  baseform.progress.setmex(0,str);
        		  break;
        	  case 1 :	 
        		  baseform.progress.setmex(1,str);
        		  break;
        	  case 2 :	 
        		  baseform.progress.setmex(2,str);
        		  break;
        	  case 3 :
        		  baseform.progress.finish();
        		  break;
        	  }
         }
        } /* classe MyTask */        	
        
        final MyTask taskprint=new MyTask ();
       
        // avvio dello SwingWorker dall'EDT
        SwingUtilities.invokeLater(new Runnable() {
		 public void run() {
			 taskprint.execute ();
		 }
		});   	
       
		// true only means the export was started; the real result is given later in done() through
		// end_doc.
		return true;
		
	}

}	//fine classe principale
