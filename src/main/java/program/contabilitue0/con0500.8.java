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
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Spesometro;
import program.db.generali.Intermed;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;

@SuppressWarnings("serial")
public class con0500 extends Application {

	public Connection conn 								= null;
	
	private MyTextField txt_annoelab		 			= null;

	private String coordi_code							= Globs.DEF_STRING;
	private MyHashMap VETT_FF							= null;
	private MyHashMap VETT_CC							= null;
	private MyHashMap VETT_CF							= null;
	private Integer SPESOM_PROGRMOD						= Globs.DEF_INT;
	private MyHashMap intermed							= null;
	
	public Pers_Form baseform							= null;
	private Print_Export export							= null;

	
	
	
	@Override
	public Boolean stampa(String destin) {
		
		// Stops before any output is set up if the telematic data check fails.
		if (!checkDatiTelem()) return false;
		
		export = new Print_Export(null, context, gl);
		
		if (!export.settaGenerali(coordi_code, gl.applic, destin)) return false;
		if (!export.settaFile()) return false;
		
		baseform.progress.init(0, 100, 0, true);

		class MyTask extends SwingWorker<Object, Object> {

	        private ArrayList<String>  fixcols		= null;
	        private Statement st 					= null;
	        private String query 					= Globs.DEF_STRING;
	        private String ret 						= Globs.RET_OK;
	        
	        private ResultSet coordi_ct 			= null;
	        private ResultSet coordi_cc			 	= null;
	        private ResultSet coordi_cr				= null;
	        private ResultSet coordi_cf				= null;
	        private ResultSet coordi_ff				= null;
	        
	        @Override
	        protected String doInBackground() {

        	
	        	try {
	        		
	        		fixcols = new ArrayList<String>();
					fixcols.add("*");
	    			
					setMessage(1, "Aggiornamento dati...");
					// The summary data must be refreshed before the F0 query. If the refresh
					// fails, the worker stops with an error and exports nothing.
					boolean err_ta = aggiorna_TA(null, txt_annoelab.getText());
					if (!err_ta) {
						return Globs.RET_ERROR;
					}
					int x;
					String groupby = null;
					String join = Globs.DEF_STRING;
					String where = Globs.DEF_STRING;
					String orderby = Globs.DEF_STRING;

					where = where.concat(" @AND spesometro_codequadro = 'F0'");
					where = where.concat(" @AND spesometro_annorif = '" + txt_annoelab.getText().replace("'", "''") + "'");

					where = where.replaceFirst("@AND", "WHERE");
			        where = where.replaceAll("@AND", "AND");
			        
					query = "SELECT * FROM spesometro" + join + where + orderby;
					
					System.out.println(query);
					
					setMessage(1, "Esecuzione Query...");
					
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					
			        // rimuove tutti gli action precedenti
			        ActionListener [] actionListeners = baseform.progress.btn_annulla.getActionListeners();
			        for (ActionListener act: actionListeners)
			        	baseform.progress.btn_annulla.removeActionListener(act);
			        baseform.progress.btn_annulla.addActionListener(new ActionListener() {
			            @Override
						public void actionPerformed(ActionEvent e) {
			            	// A click after cancellation is already set is ignored, and cancelling
			            	// needs a "Si" answer. opt[1] ("No") is the default button.
			            	if (baseform.progress.isCancel()) return;
			            	Object [] opt = {"    Si    ", "    No    "};
			            	int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", 
			            			JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			            	if (retmsg != 0) return;
			            	// Si
			            	baseform.progress.btn_annulla.removeActionListener(this);
		            		baseform.progress.setCancel(true);
			            	try {
								st.cancel();
			           			// ret is set only if st.cancel() did not throw. If it did throw,
			           			// the worker then relies on the isCancel() checks alone.
			           			ret = Globs.RET_CANCEL;
			            	}
			            	catch (SQLException e1) {
			            		Globs.gest_errore(null, e1, true, false);
			            	}
			            }
			        });
			        
			        // The query runs on its own thread so the cancel button can call st.cancel()
			        // on the shared statement. join() makes this worker wait until the query
			        // finishes or is cancelled.
			        Thread t = new Thread(new Runnable() {
			            @Override
			            public void run() {
			            	try {
					        	export.rs_dati = st.executeQuery(query);
								}
							catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
			            }
			        });
			        
			        t.start();
			        t.join();
			        
			        // Cancellation is checked before the result set, because a cancelled query may
			        // leave rs_dati null or partial.
			        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					
					// No F0 row for the chosen year means there is nothing to export. Only the
					// first F0 row fills the common data.
					if (!export.rs_dati.first()) return Globs.RET_NODATA;
						
					VETT_FF 							= new MyHashMap();
					VETT_CC								= new MyHashMap();
					VETT_CF								= new MyHashMap();
					
					intermed							= null;
					// check se ci sono records nei vari quadri
					if(Spesometro.checkquadro(conn, "FA", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_FA", "X");
					}
					if(Spesometro.checkquadro(conn, "SA", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_SA", "X");
					}
					if(Spesometro.checkquadro(conn, "BL", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_BL", "X");
					}
					if(Spesometro.checkquadro(conn, "FE", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_FE", "X");
					}
					if(Spesometro.checkquadro(conn, "FR", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_FR", "X");
					}
					if(Spesometro.checkquadro(conn, "NE", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_NE", "X");
					}
					if(Spesometro.checkquadro(conn, "NR", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_NR", "X");
					}
					if(Spesometro.checkquadro(conn, "DF", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_DF", "X");
					}
					if(Spesometro.checkquadro(conn, "FN", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_FN", "X");
					}
					if(Spesometro.checkquadro(conn, "SE", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_SE", "X");
					}
					if(Spesometro.checkquadro(conn, "TU", txt_annoelab.getText(), true)) {
						VETT_FF.put("SPESOM_QUADRICOMP_TU", "X");
					}
					
					// carica i coordinati in oggetti
					coordi_ct = Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					
					setta_dati_comuni(0, coordi_ff, export.rs_dati);
			        
			        export.scrivi_fissi();

					// The cursor goes to the last row so the total can be read, then back to the
					// first row. This relies on the statement having been created with
					// TYPE_SCROLL_INSENSITIVE.
					export.rs_dati.last();
			        int totrecords = export.rs_dati.getRow();
			        baseform.progress.init(0, totrecords, 0, false);
					export.rs_dati.first();
					
					while(!export.rs_dati.isAfterLast()) {

						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
    					baseform.progress.setval(export.rs_dati.getRow());
						// The percentage uses integer division: on row 3 of 8 it shows 37 %.
						setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
						setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

						// esportazione testo o html non gestita
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							return Globs.RET_ERROR;
			    		}
			    		
			    		if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							return Globs.RET_ERROR;
			    		}
	    				
			    		// verifica se c'e' bisogno di caricare anche l'intermediario
			    		if (!export.rs_dati.getString("spesometro_intermcode").isEmpty()) {
			    			intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(export.rs_dati.getString("spesometro_intermcode")));
			    		}
			    		// For each record, the extra pages of a layout with coordi_pagenum greater
			    		// than 1 are added from page 2 onward, with the common data refreshed
			    		// before each page.
			    		if (export.coordi_gg.getInt("coordi_pagenum") > 1) {
			    			for(x = 2; x <= export.coordi_gg.getInt("coordi_pagenum"); x++) {
				    			setta_dati_comuni(0, coordi_ff, export.rs_dati);
					            export.add_page(true);
			    			}
			    		} 

			    		export.rs_dati.next();
			    		
					}
					
					// quadri secondari
					String coordi_code = Globs.DEF_STRING;
					String coordi_applic = Globs.DEF_STRING;
					// carica le stampe di altri documenti se presenti
	    			while (!export.coordi_gg.getString("coordi_codeagg_" + 1).isEmpty() && !export.coordi_gg.getString("coordi_applagg_" + 1).isEmpty()) {
						coordi_code = export.coordi_gg.getString("coordi_codeagg_" + 1);
						coordi_applic = export.coordi_gg.getString("coordi_applagg_" + 1);
						
			    		if (!export.settaGenerali(coordi_code, coordi_applic, export.PRINTYPE)) return Globs.RET_ERROR;
			    		export.print_posyabs_endpage = false;
			    		export.setImages();

						// carica i coordinati in oggetti
			    		coordi_ff = Coordi.findrecord(null, coordi_code, coordi_applic, 1, false, 1, 8);
						coordi_ct = Coordi.findrecord(null, coordi_code, coordi_applic, 2, false, 1, 8);
						coordi_cc = Coordi.findrecord(null, coordi_code, coordi_applic, 3, false, 1, 8);
						coordi_cr = Coordi.findrecord(null, coordi_code, coordi_applic, 4, false, 1, 8);
						coordi_cf = Coordi.findrecord(null, coordi_code, coordi_applic, 5, false, 1, 8);

						// The section code is the text after the first underscore in the
						// application name. If there is no underscore, indexOf returns -1 and the
						// whole name is used.
						String codequadro = coordi_applic.substring(coordi_applic.indexOf("_") + 1);

						VETT_FF = new MyHashMap();
						VETT_CC = new MyHashMap();
						SPESOM_PROGRMOD = 1;
						join = Globs.DEF_STRING;
						where = Globs.DEF_STRING;
						orderby = Globs.DEF_STRING;

						join = " LEFT JOIN clifor ON spesometro_clifortype = clifor_codetype AND spesometro_cliforcode = clifor_code";
						where = where.concat(" @AND spesometro_codequadro = '" + codequadro + "'");
						where = where.concat(" @AND spesometro_annorif = '" + txt_annoelab.getText().replace("'", "''") + "'");
						where = where.replaceFirst("@AND", "WHERE");
				        where = where.replaceAll("@AND", "AND");
				        orderby = "spesometro_cliforcode ASC,spesometro_docdtreg ASC";
				        

				        query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join, where, groupby, orderby);
						
						System.out.println(query);
						
						setMessage(1, "Esecuzione Query...");

				        t = new Thread(new Runnable() {
				            @Override
				            public void run() {
				            	try {
						        	export.rs_dati = st.executeQuery(query);
									}
								catch (SQLException e) {
									Globs.gest_errore(context, e, true, true);
								}
				            }
				        });
						
						t.start();
						t.join();
						
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						
						// An empty or failed query for one section skips only that section. The
						// loop then moves on to the next linked document.
						if (export.rs_dati == null) continue;
						
						if (!export.rs_dati.first()) continue;

						setta_dati_comuni(0, coordi_ff, export.rs_dati);
				        
						// Nel quadro NE la prima pagina e' fissa
						if (codequadro.equalsIgnoreCase("NE")) {
							export.add_page(false);
				            export.scrivi_fissi(1);
				        }
						else {
							export.add_page(true);
						}
				        
						export.rs_dati.last();
				        totrecords = export.rs_dati.getRow();
				        baseform.progress.init(0, totrecords, 0, false);
						export.rs_dati.first();

						int countrec = 0;
						
						int count_NE = 0;
						int cpage_NE = 1;
						int repxnum = 0;
						int repynum = 0;
						
						while(!export.rs_dati.isAfterLast()) {

							if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	    					baseform.progress.setval(export.rs_dati.getRow());
							setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
							setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);

							// esportazione testo o html non gestita
							if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
								return Globs.RET_ERROR;
				    		}
				    		if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
								return Globs.RET_ERROR;
				    		}

				    		countrec++;
				    		
				    		VETT_CC.clear();
				    		
				    		// TA records are not written field by field. Their values are unpacked
				    		// from spesometro_datiriep and printed once per record.
				    		if (!codequadro.equalsIgnoreCase("TA")) {
				    			String ret1 = scrivi_campi(countrec, export.rs_dati);
				    			if (!ret1.equals(Globs.RET_OK)) return ret1;
					    		
				    			if (export.repxnum != 0 && export.repynum != 0) {
					    			
					    			// n riquadri in orizzontale o verticale a seconda del tipo di quadro
					    			if (codequadro.equalsIgnoreCase("NE")) {

	// Nel quadro NE la prima pagina e' fissa:
	// dopo 9 righe sulla prima pagina si passa alla seconda, dopo 1 riga sulla seconda si torna alla prima
					    				
										export.repxdim = export.repxdim_fix * repxnum;
										export.repydim = export.repydim_fix * repynum;
					    				
					    				if (coordi_cc != null) { 
						            		setta_dati_comuni(0, coordi_cc, export.rs_dati);
							            	export.scrivi_ciclici(coordi_cc);
						            	}

					    				count_NE++;
										repynum++;

					    				// On the first NE page, the ninth record switches to the
					    				// second fixed page (scrivi_fissi(2)). The second page
					    				// holds only one record, and then a new module starts on
					    				// page 1.
					    				if (cpage_NE == 1 && count_NE == 9) {
											repynum = 0;
											repxnum = 0;
				
											export.repxdim = 0;
											export.repydim = 0;

											count_NE = 0;
											cpage_NE = 2;
					
											setta_dati_comuni(0, coordi_ff, export.rs_dati);
									        export.add_page(false);
								            export.scrivi_fissi(2);
								            
								        }
					    				else if (cpage_NE == 2 && count_NE == 1) {
											repynum = 0;
											repxnum = 0;
				
											export.repxdim = 0;
											export.repydim = 0;
											
											count_NE = 0;
											cpage_NE = 1;
											// SPESOM_PROGRMOD counts modules. It goes up only when
											// the NE cycle returns to page 1, so both NE pages
											// share one module number.
											SPESOM_PROGRMOD++;
					
											setta_dati_comuni(0, coordi_ff, export.rs_dati);
									        export.add_page(false);
								            export.scrivi_fissi(1);
								            
									    }
					    				
					    			}
					    			else {
					    				
						    			export.repxdim = export.repxdim_fix * repxnum;
										export.repydim = export.repydim_fix * repynum;

						    			if (coordi_cc != null) {
						            		setta_dati_comuni(0, coordi_cc, export.rs_dati);
							            	export.scrivi_ciclici(coordi_cc);
						            	}
				
										// Boxes fill left to right and then move down a row. With
										// export.repxnum 3, the counter goes 0,1,2 and then resets
										// to 0 while repynum grows by one.
										if ((export.repxnum == 1) || (repxnum == export.repxnum - 1)) {
											repxnum = 0;
											repynum++;
										}
										else {
											repxnum++;
										}
										
										// When every row of boxes on the page is used, the offsets
										// go back to zero so the next record starts at the
										// top-left box of a new page.
										if (repynum == export.repynum) {

											repxnum = 0;
				
											repynum = 0; 
				
											export.repxdim = 0;
											export.repydim = 0;

											if (export.rs_dati.next()) {
												// se esiste un record successivo torna indietro lasciando
												// il puntatore inalterato
												export.rs_dati.previous();
												// Aggiunge una pagina solo se esiste un altro record
												SPESOM_PROGRMOD++;
									            setta_dati_comuni(0, coordi_ff, export.rs_dati);
									            export.add_page(true);
											}

										}
								        
								    }
				         		}
						    }
							else {
								if (!export.rs_dati.getString("spesometro_datiriep").isEmpty()) {
									// The split limit of -1 keeps trailing empty pieces. Only
									// pieces exactly 14 characters long are used: characters 0-5
									// become the field code after "TA", and character 7 onward is
									// the value, so character 6 is skipped.
									String[] vett_ta = export.rs_dati.getString("spesometro_datiriep").split("TA", -1);
									for(x = 0; x < vett_ta.length; x++)
						    		{
										if (vett_ta[x].length() == 14) {
											String codcampo = "TA" + vett_ta[x].substring(0,6);
											String valcampo = vett_ta[x].substring(7);
											// Only codes that already exist in txt_vett are copied
											// into VETT_CC, so unknown codes in
											// spesometro_datiriep are dropped.
											if (txt_vett.get(codcampo) != null) VETT_CC.put(codcampo, valcampo);
											}
						    		}

									if (coordi_cc != null) {
					            		setta_dati_comuni(0, coordi_cc, export.rs_dati);
						            	export.scrivi_ciclici(coordi_cc);
					            	}
									
				         		}
				    		}
							
				    		export.rs_dati.next();
				    		
						}
						
					}
					
	        	} 
				catch (SQLException e) {
					// Any SQL error stops the whole export, including every secondary section, and
					// returns an error result.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} 
				catch (InterruptedException e) {
		        	// errore lanciato quando il thread viene interrotto, entra in cancel
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
	            // Tell the controlling thread we're done, return the result
	            return ret;
	        }

	        @Override
			protected void done() {
	        	baseform.progress.finish();
	            
	        	try {
	            	// end_doc always receives a result. Failures and cancellations are mapped to
	            	// RET_ERROR or RET_CANCEL, so the document is closed in every case.
	            	String ret = (String) get();
	            	export.end_doc((String) get());
	            } 
	            catch (ExecutionException e) {
	            	export.end_doc(Globs.RET_ERROR);
	            	Globs.gest_errore(context, e, true, false);
	            } 
	            catch (CancellationException e) {
	            	export.end_doc(Globs.RET_CANCEL);
	            	Globs.gest_errore(context, e, true, false);
	            }
	            catch (InterruptedException e) {
	            	export.end_doc(Globs.RET_CANCEL);
	            	Globs.gest_errore(context, e, true, false);
	            }
	        }
	        
	        public void setMessage(int mode, String str){
		    	switch(mode)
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
	        
	    	public void setta_dati(ResultSet rs_coordi, ResultSet dati)
	    	{
	    		try
	    		{
	    			String param = "";
	        		String valore = "";
	        		rs_coordi.first();
					while(!rs_coordi.isAfterLast())
					{
						valore = "";
						// Only object types 1 and 2 are handled. Type 2 supplies the row number
						// for RIGACORPOPROG, and type 1 converts the column that has the same name
						// as the parameter.
						if (!(rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2))
						{
		        			param = rs_coordi.getString("coordi_param");
		        			if (rs_coordi.getInt("coordi_object") == 2)
		        			{
		        				if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(dati.getRow());
		        			}
		        			else 
		        				valore = ConvColumn.convIntValues(param, dati.getString(param));
		        			// Type 1 parameters go to the fixed-data map and all other types go to
		        			// the cyclic-data map.
		        			if (rs_coordi.getInt("coordi_type") == 1)
			        			export.vettdf.put(param, valore);
		        			else
		    	    			export.vettdc.put(param, valore);
						}

						rs_coordi.next();
					}
	        	}
	        	catch(SQLException e) {
	        		Globs.gest_errore(context, e, true, false);
	        	}
	    	}
	    	
	    }

		// An instance of the private subclass of the SwingWorker class 
	    MyTask taskprint = new MyTask();
		
		// Use the event dispatch thread to start the SwingWorker.
	    SwingUtilities.invokeLater(new Runnable() {
	        @Override
			public void run() {
	        	taskprint.execute();
	        }
		});

		return true;
	}

}
