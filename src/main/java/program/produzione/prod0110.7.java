package program.produzione;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.mytableinput.MyTableInput;

public class prod0110 extends Application {
public Connection conn = null;
	
private MyTableInput table_corpo = null;	
public Prod_Form baseform = null;

private Gest_Table gest_table = null;

private Print_Export export = null;

public Gest_Prod gestprod = null;

class MyTableCorpoModel extends AbstractTableModel {
//  CORPO TABLE

 private MyTableInput TABLE = null;


 public void dupRow() {
//  DUPLICA RIGA

	 int rowIndex = TABLE.getSelectedRow();
	 // getRowCount() is never negative, so only the selection check (rowIndex >= 0) decides this
	 // branch.
	 if (TABLE.getRowCount() >= 0 && rowIndex >= 0) {
	 
	    // The limit is checked before the copy, so the row count can never go past
	    // MAX_PRODMOV_ROWS.
	    if (TABLE.getRowCount() >= Gest_Prod.MAX_PRODMOV_ROWS) {
			Globs.mexbox(context,"Attenzione","Limite massimo di righe raggiunto!",JOptionPane.WARNING_MESSAGE);
			return;		
	    }
	   MyHashMap copy = new MyHashMap();
	   copy = (MyHashMap)gestprod.vett_prodmov.get(rowIndex).clone();
	   if (copy != null)   gestprod.vett_prodmov.add(copy);
	   // The event covers every row, not only the appended one, so the table repaints all of them.
	   super.fireTableRowsInserted(0, gestprod.vett_prodmov.size()-1);
	   check_update_totals();
	   // Selects the new copy, which is always appended as the last row.
	   setSelectedCell(TABLE.getRowCount()-1,0,true);
	  
	 }
	 else {
	   Globs.mexbox(context,"Attenzione","Nessuna riga selezionata!",JOptionPane.WARNING_MESSAGE);

	   return;
	  }
 }
 

	
 public void delRow(int rowIndex) {
//  TOGLI RIGA

	 if ((rowIndex) < gestprod.vett_prodmov.size()) gestprod.vett_prodmov.remove(rowIndex);
	 super.fireTableRowsDeleted(rowIndex, rowIndex);		
	 check_update_totals();
	 // Clamps the selection after removing the last row. If the table becomes empty, the selection
	 // lands on -1.
	 if (rowIndex >= TABLE.getRowCount()) rowIndex = TABLE.getRowCount()-1;
	 setSelectedCell(rowIndex,TABLE.getSelectedColumn(),true);
	 
 }
    
 
 public void delAllRow() {
//  CANCELLA TUTTE LE RIGHE

	 gestprod.vett_prodmov = new ArrayList<MyHashMap>();
	 super.fireTableDataChanged();
	 check_update_totals();
  }


 public void check_update_totals() {
// VERIFICA AGGIORNAMENTO EVENTUALI TOTALI DI RIGA IN BASE AI DATI CARICATI 

	if (gestprod.vett_prodmov == null)   return;
	
	aggiorna_corpo_totali();
	
 }
	
	
	@Override
	public boolean isCellEditable(int rowIndex,int columnIndex) {
// VERIFICA SE IN EDIT

	
 	Integer typemov = gestprod.vett_prodmov.get(rowIndex).getInt("prodmov_typemov");
	// A row with no prodmov_typemov value is read-only.
	if (typemov == null) return false;
	
	// A column disabled in ABIL_COLS still lets the description be edited on rows with typemov 1.
	if (!table_corpo.lp.ABIL_COLS[columnIndex])    {
		
		if (typemov == 1 &&  columnIndex == getColIndex("prodmov_prodesc")) return true;
		return false;
	}
	// Rows with typemov 1 allow editing only of the type and the description. Every other row
	// allows everything except the description and the unit of measure.
	if (typemov == 1) {
		if ( (columnIndex == getColIndex("prodmov_typemov")) || (columnIndex == getColIndex("prodmov_prodesc")) )   return true;
		else   return false;
	}
	else {
	    if ( (columnIndex == getColIndex("prodmov_prodesc")) || (columnIndex == getColIndex("prodmov_unitamis")) )   return false;
		else   return true;
		
	}
	

}

    
 public void ordinaRighe(int columnIndex) {
// RIORDINA RIGHE
	 
	 if (TABLE.lp.ORDER_COLS == null)  return;
	 
	 // Guards the ORDER_SAVE lookup and rejects columns that are not flagged as sortable.
	 if (columnIndex < 0 || columnIndex >= TABLE.lp.ORDER_COLS.length)   return;
	 if (!TABLE.lp.ORDER_COLS[columnIndex])  return;
	 
	 if (gestprod.vett_prodmov == null || gestprod.vett_prodmov.size() == 0)   return;

	 final String colname = getColName(columnIndex);
	 if (Globs.checkNullEmpty(colname))   return;
	 
	 Collections.sort(gestprod.vett_prodmov,new Comparator<MyHashMap>() {
		  
		 public int compare(MyHashMap o1,
		          MyHashMap o2) {
		   
			 int c =0;
		     // ORDINAMENTO
			 if (table_corpo.ORDER_SAVE[columnIndex].intValue() == 1) {
		      c = ( o1.getString(colname).compareTo(o2.getString(colname)) );
		     }
		     else if (table_corpo.ORDER_SAVE[columnIndex].intValue() == 2) {
			      c = ( o2.getString(colname).compareTo(o1.getString(colname)) );
			  }
		     
		     return c;
		     
		   }
	
		   
		});
	 
	 super.fireTableDataChanged();
	 
	 setSelectedCell(0,columnIndex,true);
	 
			 
 }
	
	
	/**
	 * Euclid's algorithm. gcd(x, 0) returns x.
	 */
	private int gcd(int i, int j) {
	    return (j == 0) ? i : gcd(j, i % j);
	}
	

	/**
	 * Rotates the half-open range [a, b) of v by juggling cycles: each of the gcd(size, r) cycles
	 * moves one saved element and shifts the rest in place. For example, a=2, b=7, shift=2 gives
	 * size 5, r 3 and gcd 1, so a single cycle visits all five slots.
	 */
	private void rotate(ArrayList<MyHashMap> v, int a, int b, int shift) {
	    int size = b - a;
	    int r = size - shift;

	    // The cycle count is gcd(size, r). With size 6 and r 4 there are two cycles of three slots
	    // each.
	    int g = gcd(size, r);

	    for(int i = 0; i < g; i++) {
	        int to=i;
	        MyHashMap tmp = v.get(a+to);
	        // Each step pulls the element r places ahead (mod size) into the current slot. The
	        // cycle closes when it returns to its starting index i, where the saved tmp is placed.
	        for(int from = (to + r) % size; from != i; from = (to + r) % size) {
	        	v.set(a+to,v.get(a+from));
	            to = from;
	        }
        	v.set(a+to,tmp);
	    }
	}
	
	/**
	 * Moves rows start..end (inclusive) so that the block begins at index to. A negative shift
	 * means an upward move, so the rotated span runs from to through end. Otherwise it runs from
	 * start through to + (end - start).
	 */
	public void moveRow(int start, int end, int to) {
// SPOSTA RIGHE

		 int shift = to - start;
	    int first, last;
	    if (shift < 0) {
	        first = to;
	        last = end;
	    } else {
	        first = start;
	        last = to + end - start;
	    }
	    // The exclusive bound is last + 1 because rotate works on a half-open range. Only the rows
	    // inside the span change, so an update event for first..last is enough.
	    rotate(gestprod.vett_prodmov, first, last + 1, shift);      
	    super.fireTableRowsUpdated(first, last);
	 }

 
 

} // FINE MYTABLEMODEL



    public Boolean stampa(String destin) {
// STAMPA
    	
    	export = new Print_Export(null,context,gl);
	
    	// Print setup stops and returns false as soon as the general settings or the PDF target
    	// cannot be prepared.
    	if (!export.settaGenerali(baseform.getToolBar().coordi_code,baseform.getToolBar().coordi_progr,destin))   return false;

    	if (!export.settaFile(null, Popup_Export.EXP_PDF, true,null,null,null)) return false;
	
    	
    	final class MyTask extends SwingWorker<Object, Object> {
// task x elaborazione prima di modificare la ui
    	
    		private Statement st = null;
    		private String query = Globs.DEF_STRING;
    		private MyHashMap CT_VALUES = new MyHashMap();
    		private MyHashMap CC_VALUES = new MyHashMap();
    		private MyHashMap CR_VALUES = new MyHashMap();
   
            protected String doInBackground() {
// task			
            	
            	try {
            		
	                ArrayList<String> fixcols = new ArrayList<String>();
	                fixcols.add("*");
	              	
	                int[] sel_rows = gest_table.getTable().getSelectedRows();
	                
	                String coordi_code = baseform.getToolBar().coordi_code;
                    String coordi_appl = baseform.getToolBar().coordi_progr;
					String WHERE = Globs.DEF_STRING;
					int idxrow = 0;
					
                    // Each selected document is exported as its own section. A new page is added
                    // between documents but not after the last one.
                    while (idxrow < sel_rows.length) { // PER TUTTI I DOCUMENTI SELEZIONATI

                    	MyHashMap row = gest_table.getModel().getRowAt(sel_rows[idxrow]);
		            coordi_code = baseform.getToolBar().coordi_code;
                    	coordi_appl = baseform.getToolBar().coordi_progr;
                    	
                    	// apici raddoppiati per il letterale SQL
                    	String numlotto = row.getString("prodtes_numlotto");
		              // The clauses are all built with a placeholder @AND. The first one becomes
		              // WHERE and the rest become AND, so the order of the clauses never matters.
		              WHERE = new StringBuilder()
								 .append(" @AND prodtes_dtlottoapert = '").append(row.getDateDB("prodtes_dtlottoapert")).append("'")
							     .append(" @AND ").append("prodtes_numlotto").append(" = '").append(numlotto == null ? null : numlotto.replace("'", "''")).append("'")
								 .append(" @AND ").append("prodtes_numfase").append(" = ").append(row.getInt("prodtes_numfase"))
								 .toString();
		                WHERE = WHERE.replaceFirst("@AND", "WHERE");
		                WHERE = WHERE.replaceAll("@AND", "AND");
		                
		    			query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null,"prodmov_numriga");
		    			System.out.println(query);
		                
		    			setMessage(0,"Esecuzione Query...");
		    			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		    			// The query runs on its own thread so that the cancel button can interrupt
		    			// it and cancel the statement while it executes.
		    			Thread t = new Thread(new Runnable()  {
		    				
		    				public void run() { // TASK 2
		    				try {
		    				
		    				export.rs_dati = st.executeQuery(query);
		    				
		    				}
		    				catch (SQLException e) {
		    					Globs.gest_errore(context,e, true, true);
		    					
		    				}
		    				
		    				}
		    			});
		    			
		    			// gestione annulla
		    			baseform.progress.btn_annulla.addActionListener(new ActionListener() {
				           public void actionPerformed(ActionEvent e) { // premuto CANCEL
				        	   if (baseform.progress.isCancel()) {
				        		   t.interrupt();
				        		   try {
									st.cancel();
								} catch (SQLException e1) {
								}
				        		   baseform.progress.btn_annulla.removeActionListener(this);
				        	   }
				           }
				         });
		    			
		    			t.start();
		    			// The worker blocks until the query thread ends, either normally or after
		    			// a cancel.
		    			t.join();
		    			
		    		   	
		    			// Cancellation is checked before the result set, because a cancelled
		    			// statement may leave rs_dati unset or stale.
		    			if (baseform.progress.isCancel())  return Globs.RET_CANCEL;
		    			
		    			if (export.rs_dati == null) return Globs.RET_NODATA;
		    			if (!export.rs_dati.first()) return Globs.RET_NODATA;
		    					    						
		    			// ------
		    			// TESTATA
		    			// ------
						ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, false, 1, 8);
		    			// ------
		    			// CORPO
		    			// ------
		    			ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3,    false, 1, 8);
		    			ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4,    false, 1, 8);
		    			// ------
	    				// CHIUSURA
	    				// ------
    					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5,     false, 1, 8);
		    			// ------
	    				// FISSI
	    				// ------
    					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1,     false, 1, 8);

								export.npagina_docs = 1;
								
								// SETTA DATI 
								// fisso
								setta_dati(coordi_ff);
								// scrivi campi fissi
				                export.scrivi_fissi();
		
			                   	// The result set is scroll-insensitive, so last() followed by
			                   	// getRow() gives the total row count used to size the progress
			                   	// bar.
			                   	export.rs_dati.last();
				                int totrecords = export.rs_dati.getRow(); // righe
		
				                baseform.progress.init(0, totrecords, 0, false);
				                
				                export.rs_dati.first();
								String str_cur = Globs.DEF_STRING;
								String str_old = Globs.DEF_STRING;
								boolean check_write = false;
								
				                while (!export.rs_dati.isAfterLast()) { // fa tutto in unico ciclo
				                	
	                            
					               if (baseform.progress.isCancel())  return Globs.RET_CANCEL;
	
				                	baseform.progress.setval(export.rs_dati.getRow());
				                	setMessage(0,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);
				                	// Percentage uses integer arithmetic, for example row 3 of 8
				                	// gives 300/8 = 37 %. totrecords cannot be zero here, because
				                	// first() already succeeded.
				                	setMessage(1,String.valueOf((export.rs_dati.getRow()*100)/totrecords)+" %");
				                	
				                	// TESTATA "CT"
				                	if (export.rs_dati.isFirst() && (coordi_ct != null)) {
				                		
				                		// Blanks the header values before the first record,
				                		// keeping the keys so that setta_dati still finds them.
				                		for (Map.Entry<?, ?> entry : CT_VALUES.entrySet()) {
											   CT_VALUES.put((String)entry.getKey(), Globs.DEF_STRING);
								        }
				                		setta_dati(coordi_ct);
				                		export.scrivi_ciclici(coordi_ct);
				                	}
				                	// ------------
                                    // SEZ CORPO
				                	// ------------
				                	
 									if (coordi_cc!= null) {
				                		// setta cc e scrivi cc
				                		setta_dati(coordi_cc);
				                		export.scrivi_ciclici(coordi_cc);
				                	}
 									
 									// Marks that at least one body record was written, which
 									// enables the final CR and CF sections.
 									check_write = true;
 									
 									// incrementa totali
				                	CR_VALUES.put("CR_TOTQTA",CR_VALUES.getDouble("CR_TOTQTA")+export.rs_dati.getDouble("prodmov_quantita"));
				                	CR_VALUES.put("CR_VALCOMP",CR_VALUES.getDouble("CR_VALCOMP")+export.rs_dati.getDouble("prodmov_imponettiva"));
				    							
				                	export.rs_dati.next(); 
				              }
				                
				              // TEST FINALI
						      if (check_write) {
			    			   if (coordi_cr != null) {
			                		// setta cr e scrivi cr
			    				   setta_dati(coordi_cr);
					                export.scrivi_ciclici(coordi_cr);
					                }
			    			   if (coordi_cf != null) {
					          	        // setta cf e scrivi cf
				    			   setta_dati(coordi_cf);
				    			   export.scrivi_ciclici(coordi_cf);
				                }
						       }
						      
						    //*** per azzerare le proprieta
			                CT_VALUES.clear();
							CC_VALUES.clear();
							CR_VALUES.clear();
							
			    			// scrivi fissi
							export.lastpage = true;
			                export.scrivi_fissi();
			                export.lastpage = false;
			    								    			
			    			if (idxrow < sel_rows.length-1) {
			    				export.add_page(false);
			    				export.npagina_docs = 1;
			    			}
			    			
			                // A document with no body rows ends the whole export with RET_NODATA,
			                // skipping any remaining selected documents.
			                if (!check_write)  return Globs.RET_NODATA;
                            
                         idxrow++;
                    }   // fine for documenti selezionati
	                return Globs.RET_OK;
	
            	}
            	catch (SQLException e) {
					Globs.gest_errore(context,e, true, true);
					return Globs.RET_ERROR;
			
				}
            	
				catch (InterruptedException e) {
					Globs.gest_errore(context,e, true, false);
					return Globs.RET_CANCEL;
				}
            }

            //Can safely update the GUI from this method.
            protected void done() {
	        // Closes the progress popup before the document is finalized, whatever the outcome.
	        setMessage(2,null);
            	try {
            		String ret = (String) get();
            		export.end_doc(ret);
            		
                } 
		        catch (ExecutionException e) {
		            export.end_doc(Globs.RET_ERROR);
		            Globs.gest_errore(context, e,true,false);
		        } 
		        catch (CancellationException e) {
		            export.end_doc(Globs.RET_CANCEL);
		            Globs.gest_errore(context, e,true,false);
		        }   
		        catch (InterruptedException e) {
		            export.end_doc(Globs.RET_CANCEL);
		            Globs.gest_errore(context, e,true,false);
		        }   
            }
    
        public void setMessage(int mode,String str) {
// set all message in progress popup
        		
        	switch (mode) {
        	
        	case 0:
        		baseform.progress.setmex(1,str);
        	break;
        	case 1:
        		baseform.progress.setmex(2,str);
            break;
            case 2:
            	baseform.progress.finish();
            break;
            
        	}
        }
    
		public void setta_dati(ResultSet rs_coordi) {
    		
    			try {
    				String param = "";
    				String valore = "";
    				
    				
    			    rs_coordi.first();
					while (!rs_coordi.isAfterLast()) { // fa tutto in unico ciclo
					    valore = "";
					    // Only object types 1 (fixed) and 2 (cyclic) are filled. Cyclic values
					    // come from the special keys or from the CT/CC/CR maps, and fixed values
					    // come from the current data row.
					    if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2 ) { // fissi e ciclici
					    	param = rs_coordi.getString("coordi_param");
					    	if (rs_coordi.getInt("coordi_object") == 2) {
					    		// setta i ciclici 
					    		if (param.equalsIgnoreCase("VARIND_TYPE"))  valore = Globs.DEF_STRING;
					    		else if (param.equalsIgnoreCase("RIGACORPOPROG"))  valore = String.valueOf(export.rs_dati.getRow());
					    		else if (CT_VALUES.containsKey(param)) valore = CT_VALUES.get(param).toString();
					    		else if (CC_VALUES.containsKey(param)) valore = CC_VALUES.get(param).toString();
					    		else if (CR_VALUES.containsKey(param)) valore = CR_VALUES.get(param).toString();
					    	}
					    	else {
					    		valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
					    	}
					    	// *** controlla il tipo
					    	if (rs_coordi.getInt("coordi_type") == 1) {
					    		export.vettdf.put(param, valore);
					    	}
					    	else {
					    		export.vettdc.put(param, valore);	
					    	}
					    }
						
					rs_coordi.next();	
					}
						
				   
				}
			catch (SQLException e) {
					Globs.gest_errore(context,e, true, false);
				}	
	    }
		
    	} // fine tasi 	
    	

		// The worker is started on the event thread. The progress popup is initialized right
		// after, and this method returns true before the export finishes.
		final MyTask task = new MyTask();
 		
		SwingUtilities.invokeLater(new Runnable()  { 
    			  public void run() {
	   	  		    task.execute();
	    	      }
    			});
		
		baseform.progress.init(0, 100,0, false);
				
		return true;
		
    	
    }  // fine stampa	
    
  

}
