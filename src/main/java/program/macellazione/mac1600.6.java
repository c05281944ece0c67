package program.macellazione;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * Print program: runs the configured query, writes each row as text, HTML or a laid-out document,
 * and stamps ANACAP_ATTMAC on every printed row when the numbering type is global.
 */
public class mac1600 extends Application {
	
	private String progname = "mac1600";		
	public Connection conn = null;
	private String WHERE;

    
    /**
     * Static, so these values are shared by every instance of this program in the same JVM.
     */
    private static String VAL_PDATTMACCOD = "";      // codice protocollo per il campo ANACAP_ATTMAC    
    /**
     * Grows by one every 20 printed rows when the numbering type is global, and is saved back as
     * the last protocol at the end of the print.
     */
    private static Integer VAL_PDATTMACNUM = 0;      // numero da assegnare al campo ANACAP_ATTMAC    
    
	Integer TOTCAPISPECIE = 0;
	Integer TOTCAPIGEN = 0;
	Double TOTPESOGEN = 0.0;

    String AZIENDAING = "";
    String AZIENDAUSC = "";
    
	// label

    private MyLabel lbl_allevnasc_des; 
    private MyLabel lbl_allevingr_des; 
    private MyLabel lbl_propr_des; 
    private MyLabel lbl_fiera_des; 
    private MyLabel lbl_catspec_des; 
    private MyLabel lbl_locstaz_des; 
    private MyLabel lbl_capoiniz_des; 
    private MyLabel lbl_capofine_des; 
    private MyLabel lbl_matmac_des; 
	

	public Lis_Form baseform;   // form d'uscita variabili

    private Print_Export export;  // oggetto di stampa
    
    // handler sull'evento di focus  *************************************************************
	class MyFocusListener implements FocusListener {
	    @Override
	    public void focusGained(final FocusEvent e) {
	    }

	    @Override
	    public void focusLost(final FocusEvent event) {
	    	settaText(event.getComponent());
	    	
	    	// Both codes are read before either field is cleared, so the test below sees the
	    	// values as they were when focus left the field.
	    	Integer anacap_allevnasc = ((MyTextField) txt_vett.get("anacap_allevnasc")).getInt();
	    	Integer anacap_propr = ((MyTextField) txt_vett.get("anacap_propr")).getInt();
	    	
	        if (event.getSource() instanceof MyTextField && (MyTextField) event.getSource() == txt_vett.get("anacap_allevnasc")) {
	        	if (!anacap_propr.equals(0) && !anacap_allevnasc.equals(0)) {
	        		((MyTextField) txt_vett.get("anacap_propr")).setMyText("");
	            	settaText(((MyTextField) txt_vett.get("anacap_propr")));
	        	}
            } 
	        else 
	        if (event.getSource() instanceof MyTextField && (MyTextField) event.getSource() == txt_vett.get("anacap_propr")) {
	        	if (!anacap_allevnasc.equals(0) && !anacap_propr.equals(0)) {
	        		((MyTextField) txt_vett.get("anacap_allevnasc")).setMyText("");
	            	settaText(((MyTextField) txt_vett.get("anacap_allevnasc")));
	        	}
            } 
	    
	    }
	}
	
	/**
	 * Fills the export maps for one layout section. Only coordi_object 1 (a column from rs_dati)
	 * and 2 (a value from the form or a running total) are handled; any other row is skipped.
	 */
	public void setta_dati(ResultSet rs_coordi ) {
		try {
			String param = "";
			String valore = "";
			
			// Scrolls back to the first row, because the same layout result set is walked again
			// for every record and section.
			rs_coordi.first();
			while (!rs_coordi.isAfterLast()) {
				if (rs_coordi.getInt("coordi_object")< 1 || rs_coordi.getInt("coordi_object")> 2) {
					rs_coordi.next();
					continue;
				}
				
				param = rs_coordi.getString("coordi_param");
				// A parameter name not listed below keeps the default value.
				valore = Globs.DEF_STRING;
								
				if (rs_coordi.getInt("coordi_object") == 2 ) {
				
					if (param.equalsIgnoreCase("MATMAC_RAGSOC")) {
						valore = lbl_matmac_des.getText();
					} else
					if (param.equalsIgnoreCase("SPECIEDESC")) {
						valore = ((MyComboBox) cmb_vett.get("anacap_specie")).getSelectedItem().toString();
					} else
					if (param.equalsIgnoreCase("CODCAPOINIZ")) {
						valore = lbl_capoiniz_des.getText();
					} else
					if (param.equalsIgnoreCase("CODCAPOFINE")) {
						valore = lbl_capofine_des.getText();
					} else
					if (param.equalsIgnoreCase("DATAINIZ")) {
						valore = "";
					} else
					if (param.equalsIgnoreCase("DATAFINE")) {
						valore = "";
					} else
					if (param.equalsIgnoreCase("DTNASCINIZ")) {
						valore = ((MyTextField) txt_vett.get("dtnasciniz")).getText();
					} else
					if (param.equalsIgnoreCase("DTNASCFINE")) {
						valore = ((MyTextField) txt_vett.get("dtnascfine")).getText();
					} else
					if (param.equalsIgnoreCase("DTMORTEINIZ")) {
						valore = ((MyTextField) txt_vett.get("dtmorteiniz")).getText();
					} else
					if (param.equalsIgnoreCase("DTMORTEFINE")) {
						valore = ((MyTextField) txt_vett.get("dtmortefine")).getText();
					} else
					if (param.equalsIgnoreCase("DTINGSTAINIZ")) {
						valore = ((MyTextField) txt_vett.get("dtingstainiz")).getText();
					} else
					if (param.equalsIgnoreCase("DTINGSTAFINE")) {
						valore = ((MyTextField) txt_vett.get("dtingstafine")).getText();
					} else
					if (param.equalsIgnoreCase("DTUSCSTAINIZ")) {
						valore = ((MyTextField) txt_vett.get("dtuscstainiz")).getText();
					} else
					if (param.equalsIgnoreCase("DTUSCSTAFINE")) {
						valore = ((MyTextField) txt_vett.get("dtuscstafine")).getText();
					} else
					if (param.equalsIgnoreCase("DTMACINIZ")) {
						valore = ((MyTextField) txt_vett.get("dtmaciniz")).getText();
					} else
					if (param.equalsIgnoreCase("DTMACFINE")) {
						valore = ((MyTextField) txt_vett.get("dtmacfine")).getText();
					} else
					if (param.equalsIgnoreCase("DTRIFER")) {
						valore = ((MyTextField) txt_vett.get("dtrifer")).getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_PREMIO")) {
						valore = ((MyComboBox) cmb_vett.get("anacap_premio")).getSelectedItem().toString();
					} else
					if (param.equalsIgnoreCase("ANACAP_ALLEVNASC")) {
						valore = lbl_allevnasc_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_ALLEVINGR")) {
						valore = lbl_allevingr_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_PROPR")) {
						valore = lbl_propr_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_FIERA")) {
						valore = lbl_fiera_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_LOCSTAZ")) {
						valore = lbl_locstaz_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_CATSPEC")) {
						valore = lbl_catspec_des.getText();
					} else
					if (param.equalsIgnoreCase("ANACAP_SESSO")) {
						valore = ((MyComboBox) cmb_vett.get("anacap_sesso")).getSelectedItem().toString();
					} else
					if (param.equalsIgnoreCase("ANACAP_ATTMAC")) {
						valore = String.valueOf(VAL_PDATTMACNUM);
					} else
					if (param.equalsIgnoreCase("ABILMAC")) {
						valore = ((MyComboBox) cmb_vett.get("abilmac")).getSelectedItem().toString();
					} else
					if (param.equalsIgnoreCase("POSREGINIZ")) {
						valore = ((MyTextField) txt_vett.get("posreginiz")).getText();
					} else
					if (param.equalsIgnoreCase("POSREGFINE")) {
						valore = ((MyTextField) txt_vett.get("posregfine")).getText();
					} else
					if (param.equalsIgnoreCase("RIGACORPOPROG")) {
						// The current row number of the data, so a body printed at row 7 shows 7.
						valore = String.valueOf(export.rs_dati.getRow());
					} else
					if (param.equalsIgnoreCase("TOTCAPISPECIE")) {
						valore =  String.valueOf(TOTCAPISPECIE);
					} else
					if (param.equalsIgnoreCase("TOTCAPIGEN")) {
						valore = String.valueOf(TOTCAPIGEN);
					} else
					if (param.equalsIgnoreCase("AZIENDAING")) {
						valore = AZIENDAING;
					} else
					if (param.equalsIgnoreCase("AZIENDAUSC")) {
						valore = AZIENDAUSC;
					} 
					
					
				} else {
					// With coordi_object 1 the parameter name must be a column of rs_dati, or
					// getString throws and the rest of the section is not filled.
					valore = ConvColumnMac.convIntValues(param, export.rs_dati.getString(param));
				}
				
				// coordi_type 1 goes to the vettdf map and every other type to vettdc.
				if (rs_coordi.getInt("coordi_type") == 1) {
					export.vettdf.put(param, valore);
				} else {
					export.vettdc.put(param, valore);
				}
				
				rs_coordi.next();
			}			

		} catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
		}
	}		
	


// Funzione principale per la stampa
	@Override
	public Boolean stampa(String destin) {
		
		
		if (!checkDati()) {
			return false;
		}
    	
    	// Totals are reset here because they are fields and would otherwise carry over from the
    	// previous print.
    	TOTCAPISPECIE = 0;
    	TOTCAPIGEN = 0;
    	TOTPESOGEN = Globs.DEF_DOUBLE;
    	
		// preparo programma per stampa 
    	export = new Print_Export(null, context, gl);
    	if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin))  {
    		return false;
    	}
    	if (!export.settaFile()) {
    		return false;
    	}
    	
    	baseform.progress.init(0, 100, 0, true);
    	
   	// The query and the writing of rows run off the event thread, so the progress bar and the
   	// cancel button keep working.
   	class MyTask extends SwingWorker<Object, Object> {

			private Statement st = null;
			private String query = "";
			private String ret = Globs.RET_OK;
			private String coordi_code; 
			private String coordi_appl; 
	    			
		MyTask() {
			coordi_code = baseform.getToolBar().coordi_code;
			coordi_appl = gl.applic; 
		}
			@Override
	        protected String doInBackground()  {
				try {
					// Crea il filtro SQL
					setta_filtri(null);
					ArrayList<String> fixcols = new ArrayList<String>();

					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, getOrderByCol());
					
					System.out.println(query);
					
	    	        setMessage(1,"Esecuzione Query...");
	    			// A scrollable result set is needed because the code jumps to last() to count
	    			// the rows and then back to first().
	    			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	
	    			// sistemo il cancel su st e dentro lanciare il thread con execute query 
	    			for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
	    				baseform.progress.btn_annulla.removeActionListener(act);
	    			}
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
	    				if (baseform.progress.isCancel()) {
	    					return;
	    				}
	     	       		   final Object[] opt = {"    Si    ","    No    "};
	      	       		   // Any answer other than the first option ("Si") leaves the print
	      	       		   // running.
	      	       		   int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
							                                                     JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, 
							                                                     null, opt, opt[1]);
	      	       		   if (retmsg != 0) {
	      	       			   return;
	      	       		   }
						// The listener removes itself, so the question is not asked a second time.
						baseform.progress.btn_annulla.removeActionListener(this );
						baseform.progress.setCancel(true);
						try {
							// Cancels the running SQL from the event thread while the worker is
							// blocked in join.
							st.cancel();
							ret = Globs.RET_CANCEL;
						} catch (SQLException e1) {
							Globs.gest_errore(null, e1, true, false);
						}	    					

					}
	    			});

					// executeQuery runs on its own thread and the worker waits for it. This leaves
					// st free to be cancelled by the button.
					Thread t = new Thread(new Runnable() {
	                    @Override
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
	    			
	    			// A cancel during the query ends the run before any output is written.
	    			if (baseform.progress.isCancel()) {
	    				return Globs.RET_CANCEL;
	    			}
	    			// rs_dati stays null when executeQuery failed. That error has already been
	    			// reported by the query thread.
	    			if (export.rs_dati == null) {
	    				return Globs.RET_NODATA;
	    			}
	
					if ( !export.rs_dati.first()) {
						return Globs.RET_NODATA;
					}

				      // The number passed to findrecord picks the layout section: 1 fixed parts, 2
				      // header, 3 body, 4 footer, 5 end of document. Only the body section is
				      // required.
				      ResultSet coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);      // testata sessione
				      ResultSet coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);      // corpo sessione
				      if (coordi_cc == null) {
				    	  return Globs.RET_ERROR;
				      }
				      ResultSet coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);      // piede sessione
				      ResultSet coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);      // fine documento
				      ResultSet coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);          // componenti fissi
	
					  setta_dati(coordi_ff);
					  
					  export.scrivi_fissi();

					  // Moves to the last row only to get the row count for the progress bar.
					  export.rs_dati.last();
					  int totrecords = export.rs_dati.getRow();
					  baseform.progress.init(0, totrecords, 0, false);
	    			  export.rs_dati.first();

	    			  String strspecie = "";
	    			  ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					  
					  // Counts the rows written on the current page. A new page starts after 20
					  // rows.
					  int block_venti = 0;
	    			  
					while (true) {
						if (export.rs_dati.isAfterLast()) {
							break;
						}
						
						if (baseform.progress.isCancel()) {
							return Globs.RET_CANCEL;
						}
						
						baseform.progress.setval(export.rs_dati.getRow());

						// Integer percentage, for example row 7 of 20 gives 7*100/20 = 35 %.
						setMessage(2, export.rs_dati.getRow() * 100 / totrecords + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
						
	    		        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
	    		        	
	    		        	
	    		        	// colonne su prima riga
	    		        	if (export.rs_dati.isFirst() && export.expcolcsv) {
	    		        		// The loop stops at getColumnCount()-1, so the last column is
	    		        		// never written, and no separator follows the last column that is
	    		        		// written.
	    		        		for (int x = 1; x < rsmd.getColumnCount(); x++) {
		    		        		if (rsmd.getColumnName(x) != null) {
		    		        			export.linetext.write(rsmd.getColumnName(x));
		    		        		}
		    		        		if (x != (rsmd.getColumnCount()-1)) {
		    		        			export.linetext.write(export.sepcarcsv);
		    		        		}
		    		        	}
	    		        		export.linetext.newLine();
	    		            	export.linetext.flush();
	    		        		
	    		        	}
	    		        	for (int x = 1; x < rsmd.getColumnCount(); x++) {
	    		        		if (export.rs_dati.getString(x) != null) {
	    		        			export.linetext.write(export.rs_dati.getString(x));
	    		        		}
	    		        		if (x != (rsmd.getColumnCount()-1)) {
	    		        			export.linetext.write(export.sepcarcsv);
	    		        		}
	    		        	}
		    		        export.linetext.newLine();
	    		            export.linetext.flush();
	    		            
	    		            
	    		            
	    		        } else 
	    		        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {

	    		        	  if (export.rs_dati.isFirst()) {
	    		        		  // scrivo intestazione 
	    		        		  export.linehtml.append("<tr>\n");
	    		        		  // Like the text export, the last column is left out of the
	    		        		  // header and the rows.
	    		        		  for (int x = 1; x < rsmd.getColumnCount(); x++) {
	    		        			  if (rsmd.getColumnName(x) != null) {
	    		        				  export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
	    		        			  } else {
	    		        				  export.linehtml.append("<td></td>\n");
	    		        			  }	    		        			  
	    		        		  }
	    		        		  export.linehtml.append("</tr>\n");
	    		        		  export.linehtml.flush();
	    		        	  }
	    		        	  
		    		          export.linehtml.append("<tr>\n");
		    		          for (int x = 1; x < rsmd.getColumnCount(); x++) {
		    		        	  if (export.rs_dati.getString(x) != null) {
		    		        		  export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
		    		        	  } else {
		    		        		  export.linehtml.append("<td></td>\n");
		    		        	  }	    		        			  
		    		          }
		    		          export.linehtml.append("</tr>\n");
	    		              export.linehtml.flush();
	    		            
	    		        } else {
	    		        	
	    		        	
	    		        	// Checked before the row is written, so the first page holds rows 1–20
	    		        	// and row 21 opens the second page.
	    		        	if (block_venti == 20) {
		    		        	

	    		        		
	    		        		// blocco dei 20 record per memorizzare il ANACAP_ATTMAC
	    		        		
	    		        		if (((MyComboBox) cmb_vett.get("anacap_attmac_type")).getSelectedIndex() == 0) {
	    		        			// Global numbering: each page of 20 gets the next number, and
	    		        			// the fixed parts are filled again so the new page shows it.
	    		        			VAL_PDATTMACNUM = VAL_PDATTMACNUM + 1;
	    		        			setta_dati(coordi_ff);	// riesegesco poi passo al foglio dopo
	    		        		}
	    		
	    		        		// azzeramento block_venti
	    						block_venti = 0;
		    					export.add_page();
	    		        	}
	    						        	
						
	    					try {
	        					TOTCAPIGEN = TOTCAPIGEN + export.rs_dati.getInt("anacap_numcapi");
	    					} catch (SQLException e) {
	    					}
	
	    					try {
	    						TOTPESOGEN = TOTPESOGEN + export.rs_dati.getDouble("anacap_carcpeso");
	    					} catch (SQLException e) {
	    					}

	    					// A change of species closes the previous group with its footer and
	    					// opens a new header. Rows must come sorted by species for the groups
	    					// to be right.
	    					if (!strspecie.equalsIgnoreCase(export.rs_dati.getString("anacap_specie"))) {
	    						// There is no footer before the first group. The species total is
	    						// cleared only after the footer has been filled with it.
	    						if (!strspecie.isEmpty() && coordi_cr != null) {
	    	    					setta_dati(coordi_cr);
	    							export.scrivi_ciclici(coordi_cr);
	    							TOTCAPISPECIE = 0;
	    						}
	    						if (coordi_ct != null) {
	    	    					setta_dati(coordi_ct);
	    							export.scrivi_ciclici(coordi_ct);
	    						}
	    						strspecie = export.rs_dati.getString("anacap_specie");
	    					} 
	    						
	    					
	    					// The body is filled before this row's head count is added, so
	    					// TOTCAPISPECIE in the body covers only the rows before this one.
	    					setta_dati(coordi_cc);
	    					export.scrivi_ciclici(coordi_cc);

	    					try {
	    						TOTCAPISPECIE = TOTCAPISPECIE + export.rs_dati.getInt("anacap_numcapi");
	    					} catch (SQLException e) {
	    					}
		    		        
	    					// The last row closes its group with a footer, because no later change
	    					// of species will do it.
	    					if (export.rs_dati.isLast() && coordi_cr != null) {
		    					setta_dati(coordi_cr);
		    					export.scrivi_ciclici(coordi_cr);  	
			    				TOTCAPISPECIE = 0;
	    					}
	    		        }
	    		        
	    		        
	    		        	// aggiornamento campo ANACAP_ATTMAC se tipo globale
	    		        	
   		        		if (((MyComboBox) cmb_vett.get("anacap_attmac_type")).getSelectedIndex() == 0) {
   	    		        	
   		        			DatabaseActions tab = new DatabaseActions(context, conn,"anacap", progname);
           	        	
	 			            tab.values.put("anacap_codcapo", export.rs_dati.getString("anacap_codcapo"));
	 			            tab.values.put("anacap_anno", export.rs_dati.getString("anacap_anno"));
	 			            tab.values.put("anacap_numint", export.rs_dati.getString("anacap_numint"));
	 			            tab.values.put("anacap_attann", Globs.AZIENDA.getString("azienda_annogest"));
	 			            tab.values.put("anacap_attmac", VAL_PDATTMACNUM);
	 			            
		    		        tab.where.put("anacap_codcapo",export.rs_dati.getString("anacap_codcapo"));
		   		        	tab.where.put("anacap_anno",export.rs_dati.getString("anacap_anno"));
		   		        	tab.where.put("anacap_numint",export.rs_dati.getString("anacap_numint"));
		   		        	
		   		        	tab.update();
   	    		        }
   		        		
   		        		
		        		// Counted for every export type, although pages are only changed in the
		        		// laid-out branch.
		        		block_venti = block_venti + 1;
	    		        
	    		        
	    				export.rs_dati.next();
	    			
					}
					
 		        	
 		        	
 		        	
 		            if (coordi_cf != null) {
    					setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
 		            }
				    
 		            // lastpage must be set before the last call to scrivi_fissi, so the closing
 		            // fixed parts are the ones written.
 		            export.lastpage = true;
 		        	export.scrivi_fissi();

 		        	
 		        	// aggiornamento ultimo protocollo con VAL_PDATTMACNUM
 		        	
            	
 		        	Tabprot.setLastProt(context, conn, VAL_PDATTMACCOD, Globs.AZIENDA.getString("azienda_annogest"), VAL_PDATTMACNUM); 
 		        	
				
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
				// This stays RET_OK unless the cancel button changed it.
				return ret;
	        }
	 
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					// get() gives back the status string from doInBackground. Each exception is
					// turned into an error or cancel status so end_doc is always called.
					export.end_doc((String) get());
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
							
			/**
			 * Modes 0 to 2 set a progress message line. Mode 3 closes the progress bar.
			 */
			public void setMessage(int mode, String message) {
				switch(mode) {
				case 0: 
					baseform.progress.setmex(0, message);
					break;
				case 1: 
					baseform.progress.setmex(1, message);
					break;
				case 2: 
					baseform.progress.setmex(2, message);
					break;
				case 3: 
					baseform.progress.finish();
					break;
				}
			}
	    			
	    }
    	
	   	final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {				
			  @Override
			  public void run() {
    		    taskprint.execute();
    		    }
			  });
    	
		return true;
    	
	}


}
