/*
 * Builds a filter form for listing the tabprovv table and produces a printed or exported report
 * from it. The constructor opens a company database connection, builds the form in initialize, and
 * then wires colours, events and default values. The user sets a start/end code range, a validity
 * date or the option to ignore dated rows, and an ordering. Toolbar actions go through TBListener
 * to the toolbar's esegui. stampa runs a SwingWorker that turns the form into a WHERE clause with
 * setta_filtri, runs the query returned by Coordi.getQuery, and writes each row through the shared
 * export object, using setta_dati to fill layout values.
 */
package program.provvigioni;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import java.util.Map;
import java.util.Set;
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
import program.db.aziendali.Tabprovv;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class lis2800 extends Application {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Passed to Lis_Form and to the toolbar's esegui, which identify this form by it.
	 */
	private String progname			= "lis2800";
	/**
	 * Prefixes every column name used in the filters and in the ORDER BY clause.
	 */
	private String tablename		= "tabprovv";

	
    /**
     * Opened in the constructor and used by the lookups and the report query; finalize releases
     * it.
     */
    public Connection  	conn 			= null;
    private MyFocusListener focusListener	= new MyFocusListener();
    /**
     * Rebuilt from scratch by each setta_filtri call; the print worker reads it right after
     * calling setta_filtri.
     */
    private String WHERE;
    /**
     * Items of the printorder combo; getOrderByCol maps index 0 to an ORDER BY column list.
     */
    private String ORDERBY_ITEMS[] = {"Codice provvigione"};
    public Lis_Form  baseform         = null;
    /**
     * Replaced on each stampa call; setta_dati and the worker read its rs_dati cursor and write
     * into its value maps.
     */
    private Print_Export export		= null;
	
	private void esempio() {
	}
	
	/**
	 * If the connection fails, the constructor returns before gl is set and initialize runs, so
	 * baseform stays null. initialize must come before gc.setComponents and settaeventi, because
	 * both use baseform and the component maps it fills.
	 */
	public lis2800(Gest_Lancio gl, String args) {

		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if ( conn == null ) {
	    	Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
	    	return;
		}		
		this.gl = gl;		
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents (this);
		settaeventi();
		settaPredef();
		
	}
		
	/**
	 * Puts the form into no-print mode with values reset, then registers all component maps with
	 * gl under OPT_NULL.
	 */
	public void settaPredef() {
		settacampi(Globs.MODE_NOPRINT,true);
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}	

	/**
	 * Index 0 gives "tabprovv_codepro,tabprovv_codecli". Any other index, including -1 when
	 * nothing is selected, gives an empty string.
	 */
	public String getOrderByCol() {
		String col = "";
		if ( cmb_vett.get("printorder").getSelectedIndex() == 0 )
			col = tablename+"_codepro,"+tablename+"_codecli";
		return col;
	}
	
	/**
	 * Enables or disables labels, text fields, buttons and combos together according to
	 * baseform.stato_dati. Checkboxes and panels are left unchanged.
	 */
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
	}

	/**
	 * Because && binds tighter than ||, a null comp refreshes both description labels. A real
	 * component refreshes one only when it is the code1 field of that pair and its text changed.
	 * Leaving a code2 field triggers no lookup.
	 */
	public void settaText(Component comp) {
		
		if ( comp == null || comp.equals (txt_vett.get("tabprovv_code1_iniz")) && txt_vett.get("tabprovv_code1_iniz").isTextChanged() ) {
			Tabprovv.findrecord_obj(conn, null, txt_vett.get("tabprovv_code1_iniz"), txt_vett.get("tabprovv_code2_iniz"), lbl_vett.get("tabprovv_code_iniz_des"), Globs.STR_CAMPOINIZ);			
		}
		if ( comp == null || comp.equals (txt_vett.get("tabprovv_code1_fine")) && txt_vett.get("tabprovv_code1_fine").isTextChanged() ) {
			Tabprovv.findrecord_obj(conn, null, txt_vett.get("tabprovv_code1_fine"), txt_vett.get("tabprovv_code2_fine"), lbl_vett.get("tabprovv_code_fine_des"), Globs.STR_CAMPOINIZ);			
		}
		
    }	
	
	public void settacampi(int openmode, boolean settaval) {
		
		if ( baseform == null )
			return;
		
    	// When setOpenMode fails, enabled states are still refreshed, but the description lookups
    	// are skipped.
    	boolean	ret = baseform.setOpenMode(openmode,settaval);
		if ( ! ret ) {
			settaStato();
			return;
		}		
		
		settaStato();
		settaText(null);	
		
		
    }
	
	public Boolean checkChiavi() {
		
		// Always passes; the form has no key validation.
		return true;
		
	}
	
	public Boolean checkDati() {
		
		// Always passes, so stampa never stops at this check.
		return true;
		
	}
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		
		String tmp_where  = "";
		String ret_filters = "";
		WHERE = "";

		// The start bound applies only while its row panel is visible and at least one of the two
		// parts is filled. The two parts are joined and compared as a single string.
		if ( pnl_vett.get("tabprovv_code_iniz").isVisible() ) {
			if ( (!txt_vett.get("tabprovv_code1_iniz").getText().isEmpty() || !txt_vett.get("tabprovv_code2_iniz").getText().isEmpty()) ) {
				String tmpkey = txt_vett.get("tabprovv_code1_iniz").getText()+txt_vett.get("tabprovv_code2_iniz").getText();
				// apici raddoppiati per non interrompere la stringa SQL
				tmp_where = " @AND CONCAT("+tablename+"_codepro,"+tablename+"_codecli) >= '"+tmpkey.replace("'", "''")+"'";
				WHERE += tmp_where;
				if ( sel_filters != null && sel_filters.contains("tabprovv_code1_iniz") ) 
					ret_filters += tmp_where;
			}	
		}
		// Same as the start bound, with <=. An empty code2 makes the bound just the code1 text.
		if ( pnl_vett.get("tabprovv_code_fine").isVisible() ) {
			if ( (!txt_vett.get("tabprovv_code1_fine").getText().isEmpty() || !txt_vett.get("tabprovv_code2_fine").getText().isEmpty()) ) {
				String tmpkey = txt_vett.get("tabprovv_code1_fine").getText()+txt_vett.get("tabprovv_code2_fine").getText();
				tmp_where = " @AND CONCAT("+tablename+"_codepro,"+tablename+"_codecli) <= '"+tmpkey.replace("'", "''")+"'";
				WHERE += tmp_where;
				if ( sel_filters != null && sel_filters.contains("tabprovv_code1_fine") ) 
					ret_filters += tmp_where;
			}	
		}
		
		// When unchecked and a date is entered, the filter keeps rows whose validity period
		// contains that date. When checked, it keeps only rows whose start and end dates both
		// equal Globs.DEF_DATE, and any entered date is ignored.
		if ( ! chk_vett.get("dtvalidchk").isSelected() ) {
			if ( txt_vett.get("dtvalidiniz").isVisible() && !txt_vett.get("dtvalidiniz").getText().isEmpty() ) {
				tmp_where =   " @AND "+tablename+"_dtinizval <= '"+txt_vett.get("dtvalidiniz").getDateDB()+"'"+
						 	  " @AND "+tablename+"_dtfineval"  +" >= '"+txt_vett.get("dtvalidiniz").getDateDB()+"'";
				WHERE += tmp_where;
				if ( sel_filters != null && sel_filters.contains("dtvalidiniz") ) 
					ret_filters += tmp_where;
			}
		} else {
			tmp_where =   " @AND "+tablename+"_dtinizval = '"+Globs.DEF_DATE+"'"+
					 	  " @AND "+tablename+"_dtfineval"  +" = '"+Globs.DEF_DATE+"'";
			WHERE += tmp_where;
			if ( sel_filters != null && sel_filters.contains("dtvalidchk") ) 
				ret_filters += tmp_where;
		}
		
		
		// Each fixkeys entry maps a column to a list of String[] pairs (operator, value). These
		// are added to WHERE only, never to the returned filters.
		if ( gl.fixkeys != null ) {
	        Set<Map.Entry<String,Object>> set = gl.fixkeys.entrySet();
		    for ( Map.Entry<String,Object> entry: set ) {
		    	ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
			    for ( int x=0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+
							tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
			    }       
	    	}		
		}
		
		// With no conditions, WHERE stays empty and the query has no WHERE clause. The first
		// placeholder becomes WHERE and the rest become AND.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
		
	}
	
    /**
     * Handles every toolbar button of baseform. btntb_progext opens ges2800 as a dialog only while
     * a code field has focus; every other button is passed to the toolbar's esegui with this form,
     * its connection and progname.
     */
    private class TBListener implements ActionListener {
	
		public void actionPerformed(ActionEvent event)  {
			
			
			if ( event.getSource() == baseform.getToolBar().btntb_progext ) {
				
				if ( getCompFocus() == txt_vett.get("tabprovv_code1_iniz") || getCompFocus() == txt_vett.get("tabprovv_code2_iniz") ||
					 getCompFocus() == txt_vett.get("tabprovv_code1_fine") || getCompFocus() == txt_vett.get("tabprovv_code2_fine") 	) {
					
					MyClassLoader.execPrg(context,"ges2800","",Gest_Lancio.VISMODE_DLG);
					
				}

				// Focus is returned to the previously focused component whether or not ges2800 was
				// opened.
				getCompFocus().requestFocusInWindow();

			} else {
				baseform.getToolBar().esegui(lis2800.this, conn, (JButton)event.getSource(),progname);			
			}
			
		}
		
    }

	/**
	 * The lookup buttons fill code1 from tabprovv_codepro and code2 from tabprovv_codecli. This
	 * matches the CONCAT(codepro,codecli) order in setta_filtri. gest_event ties each code field
	 * to its row's button and to the toolbar's progext button.
	 */
	public void settaeventi() {
		
		// Registers the focus listener on the data fields, so leaving a field calls settaText.
		baseform.setDatiFocus (focusListener);
	    
		Tabprovv.btnrecord_obj(conn, gl.applic,null,btn_vett.get("tabprovv_code_iniz"),tablename+"_codecli",tablename+"_codepro",txt_vett.get("tabprovv_code2_iniz"),txt_vett.get("tabprovv_code1_iniz"),lbl_vett.get("tabprovv_code_iniz_des"));		
		Tabprovv.btnrecord_obj(conn, gl.applic,null,btn_vett.get("tabprovv_code_fine"),tablename+"_codecli",tablename+"_codepro",txt_vett.get("tabprovv_code2_fine"),txt_vett.get("tabprovv_code1_fine"),lbl_vett.get("tabprovv_code_fine_des"));		
		
   	  	Globs.gest_event(txt_vett.get("tabprovv_code1_iniz"), btn_vett.get("tabprovv_code_iniz"), baseform.getToolBar().btntb_progext); 
   	  	Globs.gest_event(txt_vett.get("tabprovv_code2_iniz"), btn_vett.get("tabprovv_code_iniz"), baseform.getToolBar().btntb_progext); 
   	  	Globs.gest_event(txt_vett.get("tabprovv_code1_fine"), btn_vett.get("tabprovv_code_fine"), baseform.getToolBar().btntb_progext); 
   	  	Globs.gest_event(txt_vett.get("tabprovv_code2_fine"), btn_vett.get("tabprovv_code_fine"), baseform.getToolBar().btntb_progext); 
		
	}

    /**
     * Only focus loss matters: it refreshes the description of the field just left.
     */
    class MyFocusListener implements FocusListener {
        
	    public void focusGained(FocusEvent e) {

	    }

	    public void focusLost(FocusEvent e) {
	    	settaText(e.getComponent());
	    }
	    
	}
	
	/**
	 * Scans the layout rows from the first one and handles only coordi_object 1 or 2. Object 2
	 * takes form values or the current data row number. Object 1 reads the column named by
	 * coordi_param from the current export.rs_dati row, so that cursor must be on a row.
	 * coordi_type 1 goes to vettdf, anything else to vettdc.
	 */
	public void setta_dati(ResultSet rs_coordi) {
				
	  	try  {	

		  	String param 		= "";
		  	String valore 	= "";

		  	// first() rewinds the cursor, so the same layout result set can be processed again for
		  	// every data row.
		  	rs_coordi.first();
		  	while ( ! rs_coordi.isAfterLast() ) {		  		

			  	if ( rs_coordi.getInt("coordi_object") >= 1 && 
			  		 rs_coordi.getInt("coordi_object") <= 2 ) {
			  		
			  		param  = rs_coordi.getString("coordi_param");
				  	
			  		if ( rs_coordi.getInt("coordi_object") == 2 ) {
			  			
			  			if ( param.equalsIgnoreCase("CODE1_INIZ_DES") )
			  				valore = lbl_vett.get("tabprovv_code_iniz_des").getText();
			  			else if ( param.equalsIgnoreCase("CODE1_FINE_DES") )
			  				valore = lbl_vett.get("tabprovv_code_fine_des").getText();	
			  			else if ( param.equalsIgnoreCase("RIGACORPOPROG") )
			  				valore = String.valueOf(export.rs_dati.getRow());
			  			
			  		} else {
			  			
			  			valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
			  			
			  		}
			  			  		
				  	if ( rs_coordi.getInt("coordi_type") == 1 )
				  		export.vettdf.put(param,valore);
				  	else
				  		export.vettdc.put(param,valore);			  	
				  	
			  	}
		  		rs_coordi.next();
		  	
		  	}  	
			
	  	} catch ( SQLException err ) {
			// An SQL error is reported and stops the scan; values already placed in the maps
			// remain.
			Globs.gest_errore(context,err,true,false);
	   	}

	}	
	
	/**
	 * Returns true as soon as the worker is scheduled, not when the report is done. The final
	 * outcome goes to export.end_doc in done(). It returns false only when checkDati or the export
	 * setup fails.
	 */
	public Boolean stampa(String destin) {
		
		if ( ! checkDati() )
			return false;
		
		export = new Print_Export(null,context,gl);
		if ( ! export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin) )
			return false;		
		if ( ! export.settaFile() )
			return false;
		
        // Temporary range; it is reset to the real record count once the query returns.
        baseform.progress.init(0,100,0,true);

		class MyTask extends SwingWorker<Object, Object> {

			private Statement st     = null;
			private String query 	= "";
			/**
			 * Starts as RET_OK. The cancel handler changes it to RET_CANCEL, and it is returned
			 * when no earlier return occurs.
			 */
			private String ret   	= Globs.RET_OK;
			
			protected String doInBackground() {

	        	try {
	        		
	        		// Called only to refresh WHERE; the returned selected filters are discarded.
	        		setta_filtri(null);
	        		ArrayList<String> fixcols = new ArrayList<String>();
	        		String coordi_code = baseform.getToolBar().coordi_code;
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), 
			                                fixcols, null, WHERE, null, getOrderByCol());
					
					System.out.println(query);
										
					setMessage(1,"Esecuzione Query...");
					// A scroll-insensitive cursor is needed because the rows are counted with
					// last/getRow and then read again from first.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			        // Listeners left from earlier runs are removed so they cannot cancel this
			        // run's statement.
			        for ( ActionListener act : baseform.progress.btn_annulla.getActionListeners() )
			        	baseform.progress.btn_annulla.removeActionListener(act);
			        // Runs on the event thread. Only the first option ("Si", index 0) confirms,
			        // and No is the default. The handler removes itself, sets the cancel flag, and
			        // calls st.cancel to abort a query that is still running.
			        baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if ( baseform.progress.isCancel() )
								return;
					    	Object[] opt = {"    Si    ","    No    "};
					    	int retmsg = Globs.optbox(context,"Attenzione", "Confermi l'annullamento dell'operazione?",
					    			JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
					    	if ( retmsg != 0 )
					    		return;
					    	baseform.progress.btn_annulla.removeActionListener(this);
					    	baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null,e1,true,false);
							}
						}
					});
			        // The query runs on its own thread while the worker waits in join. An SQL
			        // error there is reported and leaves rs_dati null, which becomes RET_NODATA
			        // unless the run was cancelled.
			        Thread t = new Thread(new Runnable() {
			            public void run() {
			    			try {
			    				export.rs_dati = st.executeQuery(query);
			    			} catch ( SQLException e ) {
			    				Globs.gest_errore(context,e,true,true);
			    			}
			             }
			        });
			        t.start();
			        t.join();
			        //*************************************	
					if ( baseform.progress.isCancel() )
						return Globs.RET_CANCEL;
					//*************************************									
					if ( export.rs_dati == null )
						return Globs.RET_NODATA;
					// An empty result returns RET_NODATA; otherwise the cursor stays on row 1 for
					// the steps that follow.
					if ( ! export.rs_dati.first() )
						return Globs.RET_NODATA;
			        
			        // Each findrecord call loads one group of layout rows for the same
			        // coordi_code; a null group is skipped at its use site.
			        ResultSet coordi_cc = null, coordi_cr = null, coordi_cf = null, coordi_ff = null;

		         	Coordi.findrecord(null, coordi_code, gl.applic, 2, false,1,8);
		        	coordi_cc = Coordi.findrecord(null, coordi_code, gl.applic, 3, false,1,8);
		        	coordi_cr = Coordi.findrecord(null, coordi_code, gl.applic, 4, false,1,8);
		        	coordi_cf = Coordi.findrecord(null, coordi_code, gl.applic, 5, false,1,8);
		        	coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false,1,8);
		        	// These values are computed while rs_dati is on the first record, so column
		        	// values come from that row.
		        	if (coordi_ff != null) setta_dati(coordi_ff);		  	
		        	
		        	export.scrivi_fissi();
					
				    export.rs_dati.last();
		        	// Example: 250 rows give totrecords 250, and row 50 shows 50*100/250 = 20 %.
		        	// Integer division rounds down, so row 1 of 3 shows 33 %.
		        	int totrecords = export.rs_dati.getRow();
					baseform.progress.init(0,totrecords,0,false);
		        	export.rs_dati.first();			        			        
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
		        	
					while ( ! export.rs_dati.isAfterLast() ) {

						//*************************************	
						if ( baseform.progress.isCancel() )
							return Globs.RET_CANCEL;
						//*************************************	
				        baseform.progress.setval(export.rs_dati.getRow());	
				        //*************************************	
				        setMessage(2,String.valueOf(export.rs_dati.getRow()*100/totrecords)+" %");
						setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);					        
		  			     	// Text export writes a header of column names before the first row
		  			     	// only when expcolcsv is set. Both loops stop at getColumnCount()-1,
		  			     	// so for 4 columns only 1 to 3 are written. The separator goes between
		  			     	// written values, and a null value leaves its field empty.
		  			     	if ( export.PRINTYPE.equalsIgnoreCase (Print_Export.EXP_TEXT) )  { 					     		
								if ( export.rs_dati.isFirst() && export.expcolcsv ) {
									for ( int x=1; x < rsmd.getColumnCount(); x++ ) {
										if ( rsmd.getColumnName(x) != null )					
											export.linetext.write(rsmd.getColumnName(x)); 
										if ( x != (rsmd.getColumnCount()-1) )
											export.linetext.write(export.sepcarcsv); 
									}
									export.linetext.newLine();
									export.linetext.flush();
								}							
								for ( int x=1; x < rsmd.getColumnCount(); x++ ) { 
									if ( export.rs_dati.getString(x) != null )					
										export.linetext.write(export.rs_dati.getString(x));
									if ( x != (rsmd.getColumnCount()-1) )
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
				     		} else if ( export.PRINTYPE.equalsIgnoreCase (Print_Export.EXP_HTML) ) {
								if ( export.rs_dati.isFirst() ) {
									export.linehtml.append("<tr>\n");							
									for ( int x=1; x < rsmd.getColumnCount(); x++ ) { 
										if ( rsmd.getColumnName(x) != null )										
											export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
										else
											export.linehtml.append("<td></td>\n");
									}
									export.linehtml.append("</tr>\n");
									export.linehtml.flush();							
								}
								export.linehtml.append("<tr>\n");
								for ( int x=1; x < rsmd.getColumnCount(); x++ ) { 
									if ( export.rs_dati.getString(x) != null )												
										export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}						
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
				     		} else {
				     			// Layout output: the cc group is written for every record, and the
				     			// cr group is added after it only on the last record.
				     			if ( coordi_cc != null ) {
				     				setta_dati(coordi_cc);
				     				export.scrivi_ciclici(coordi_cc);
				     			}
						        if ( export.rs_dati.isLast() && coordi_cr != null ) {
						        	setta_dati(coordi_cr);
						        	export.scrivi_ciclici(coordi_cr);
						        }
				     		}
				     		
						// Moves to the next record; the loop ends once the cursor passes the last
						// row.
						export.rs_dati.next();
						
					}

					// The cf group is written once after all records, while the cursor is past the
					// last row.
					if ( coordi_cf != null ) {										
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					
					// Marks the last page so the second scrivi_fissi call writes the closing fixed
					// parts.
					export.lastpage = true;
		        	export.scrivi_fissi();
		        	
	        	} catch ( SQLException err ) {
			    	Globs.gest_errore(context,err,true,false);
			    	// SQL and IO errors are reported and end the run with RET_ERROR.
			    	return Globs.RET_ERROR;	
	        	} catch (IOException e) {
			    	Globs.gest_errore(context,e,true,false);
			    	return Globs.RET_ERROR;	
				} catch (InterruptedException e) {
			    	Globs.gest_errore(context,e,true,false);
			    	// An interrupted join counts as a cancellation.
			    	return Globs.RET_CANCEL;	
				}

	        	return ret;

	      	}
			//**********************************************************
			protected void done() {
				
		        // Runs on the event thread. The worker's return code, or ERROR/CANCEL when get()
		        // throws, always reaches end_doc.
		        baseform.progress.finish();
		        try {
					export.end_doc((String) get());
		        } catch (ExecutionException e) {
		            export.end_doc(Globs.RET_ERROR);
		            Globs.gest_errore(context,e,true,false);
		        } catch (CancellationException e) {
		            export.end_doc(Globs.RET_CANCEL);
		            Globs.gest_errore(context,e,true,false);
				} catch (InterruptedException e) {
		            export.end_doc(Globs.RET_CANCEL);
		            Globs.gest_errore(context,e,true,false);
				}

			}
			//**********************************************************
			public void setMessage(int mode, String str){
				//**************************************************************
				// Gestito messaggio progress bar
				// 0=descrizione pop-down , 1=stato statusbar , 2=percentuale , 3=chiusura
				//**************************************************************		
				switch ( mode ) {
			      	case 0:
			      		// Called from the worker thread; each mode passes the text directly to
			      		// setmex. Modes outside 0 to 3 are ignored.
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
			//**********************************************************

		}
		
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater( new Runnable() {

            public void run() {
    			// execute is queued on the event thread, so the worker starts after stampa has
    			// already returned true.
    			taskprint.execute();
            }
 
        });

		return true;	

	}
	
	public void initialize() {

		// Must be created first: every panel attaches to baseform.panel_corpo, and the toolbar
		// listener is fixed here. The map keys set below are the names read by setta_filtri,
		// settaText, settaeventi and setta_dati, so any rename must be made in all of them.
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
		
		// Adds a fixed 100-pixel vertical space above the filter panels.
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,100)));
		 		
		// ---------------------------------------------------------------------

		pnl_vett.put("pnl_tabprovv_code",new MyPanel(baseform.panel_corpo,
                null, "Codici"));
		
		pnl_vett.get("pnl_tabprovv_code").setLayout(new BoxLayout(pnl_vett.get("pnl_tabprovv_code"), BoxLayout.PAGE_AXIS));
				
		// Row for the start codes; its visibility controls whether setta_filtri applies the start
		// bound.
		pnl_vett.put("tabprovv_code_iniz",new MyPanel(pnl_vett.get("pnl_tabprovv_code"),
                new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		
		lbl_vett.put("tabprovv_code_iniz", new MyLabel(pnl_vett.get("tabprovv_code_iniz"), 1, 20, "Dal Codice", null, null) );														
		
		// code1 of the start key; it is joined before code2 in the filter.
		txt_vett.put("tabprovv_code1_iniz",new MyTextField(pnl_vett.get("tabprovv_code_iniz"),10,"W010",null));

		txt_vett.put("tabprovv_code2_iniz",new MyTextField(pnl_vett.get("tabprovv_code_iniz"),10,"W010",null));

		btn_vett.put("tabprovv_code_iniz", new MyButton (pnl_vett.get("tabprovv_code_iniz"), 0, 0, null, null, "Lista Tabella Provvigioni", 10));
		
		lbl_vett.put("tabprovv_code_iniz_des", new MyLabel(pnl_vett.get("tabprovv_code_iniz"), 1, 50, "", null, null) );														
		
		// Row for the end codes; its visibility controls the end bound.
		pnl_vett.put("tabprovv_code_fine",new MyPanel(pnl_vett.get("pnl_tabprovv_code"),
                new FlowLayout(FlowLayout.LEFT, 5, 5), null));
		
		lbl_vett.put("tabprovv_code_fine", new MyLabel(pnl_vett.get("tabprovv_code_fine"), 1, 20, "Al Codice", null, null) );														
		
		txt_vett.put("tabprovv_code1_fine",new MyTextField(pnl_vett.get("tabprovv_code_fine"),10,"W010",null));

		txt_vett.put("tabprovv_code2_fine",new MyTextField(pnl_vett.get("tabprovv_code_fine"),10,"W010",null));

		btn_vett.put("tabprovv_code_fine", new MyButton (pnl_vett.get("tabprovv_code_fine"), 0, 0, null, null, "Lista Tabella Provvigioni", 10));
		
		lbl_vett.put("tabprovv_code_fine_des", new MyLabel(pnl_vett.get("tabprovv_code_fine"), 1, 50, "", null, null) );															
		
		
		// ---------------------------------------------------------------------

		pnl_vett.put("pnl_dtvalid", new MyPanel(baseform.panel_corpo, null, "Data Validit\u00e0"));
		
		pnl_vett.get("pnl_dtvalid").setLayout(new BoxLayout(pnl_vett.get("pnl_dtvalid"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("dtvalidiniz", new MyPanel(pnl_vett.get("pnl_dtvalid"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
		
		lbl_vett.put("dtvalidiniz", new MyLabel(pnl_vett.get("dtvalidiniz"), 1, 20, "Data Riferimento", null, null) );														
		
		// Date field read through getDateDB when the validity filter is built.
		txt_vett.put("dtvalidiniz",new MyTextField(pnl_vett.get("dtvalidiniz"),10,"date",null));

		lbl_vett.put("dtvalidchk", new MyLabel(pnl_vett.get("dtvalidiniz"), 1, 5, "", Integer.valueOf(2), null) );														
		
		// Unchecked by default, so an entered date filters by validity period.
		chk_vett.put("dtvalidchk",new MyCheckBox(pnl_vett.get("dtvalidiniz"),1,0,"Ignora le tabelle con le date di validit\u00e0",false));
   		
		// -------------------------------------------

       	pnl_vett.put("pnl_parametri", new MyPanel(baseform.panel_corpo, null, "Parametri stampa"));
       	pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));

       	pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"), BoxLayout.LINE_AXIS));
    	
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));		
   		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 25, "Ordinamento per", null, null) );
   		// Filled from ORDERBY_ITEMS; its selected index drives getOrderByCol.
   		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));

   		
		// ---------------------------------------------------------------------		
	}		

	/**
	 * Does nothing while the exit button is disabled. Otherwise it closes the hosting dialog or
	 * removes the tab, finalizes the toolbar, releases the connection, and clears context and
	 * baseform.
	 */
	public void finalize() {

		if ( ! baseform.getToolBar().btntb_exit.isEnabled() ) 
			return;
		
  		System.out.println("Uscita "+gl.applic);

		if ( context.getTopLevelAncestor() instanceof JDialog )
			((JDialog)context.getTopLevelAncestor()).dispose();
		else
  			Main.tabprog.remove(context);
		
  		baseform.getToolBar().finalize();

		// Released only after the toolbar is finalized.
		Globs.DB.disconnetti(conn,false);
		
		context = null;
		baseform = null;
		
	}

}
