/*
 * Computes, for the fixed assets of the company's fiscal group, the deductible share of
 * maintenance and repair expenses, shows it in a table with totals, and prints a report of the
 * same data. The constructor checks the connection and the group code, then builds the form, wires
 * its events and fills defaults. setta_filtri rebuilds the shared WHERE clause that
 * calcola_ammortamento, stampa and MyTableModel.addRows all read, so it runs before each of their
 * queries. calcola_ammortamento refills table_model and the result labels; stampa runs it again
 * inside a SwingWorker before streaming rows into a Print_Export. The background tasks share the
 * progress panel's cancel flag.
 */
package program.cespiti;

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
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Cespanagr;
import program.db.aziendali.Cespgrpfisc;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * Form components live in maps that are not declared here (lbl_vett, txt_vett, cmb_vett, btn_vett,
 * pnl_vett and others), keyed by names such as "datecalc", "spesemanuali" and "tipostampa" that
 * initialize registers and the other methods look up; a key not registered in initialize would
 * make get return null.
 */
public class ces0640 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Program code passed to Lis_Form, to the toolbar's esegui and to the table's ListParams.
	 */
	private String progname = "ces0640";
	/**
	 * Main connection opened by the constructor; it stays null when a startup check fails, serves
	 * stampa's report statement and addRows, and is closed in finalize.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Rebuilt on each setta_filtri call; afterwards it begins with " WHERE" and is appended
	 * directly to the queries in calcola_ammortamento, stampa and addRows.
	 */
	private String WHERE = null;
	private String OLD_WHERE = "";
	/**
	 * Passed as the action argument of calcola_ammortamento: ACTION_PRINT from stampa, ACTION_CALC
	 * from the "elabora" button.
	 */
	private static int ACTION_PRINT = 0;
	private static int ACTION_CALC = 1;
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	private MyTableInputColumns table_model_col = null;
	private MyLabel lbl_countlista = null;
	/**
	 * Entries of the "tipostampa" combo; index 0 is the selection under which calcola_ammortamento
	 * does its work and setta_dati fills DATAINIZ and DATAFINE.
	 */
	private String[] TIPOSTAMPA_ITEMS = {"Calcolo manutenzioni / riparazioni"};
	/**
	 * Entries of the "typecont" combo, shown next to the expense amount field.
	 */
	private String[] TYPESPESE_ITEMS = {"Immissione manuale delle spese","Ricerca le spese dalla contabilità"};
	/**
	 * Entry order matches the indexes tested in getOrderByCol: 0 sorts by codes, 1 by
	 * descriptions.
	 */
	private String[] ORDERBY_ITEMS = {"Codice cespite","Descrizione cespite"};
	
	public Lis_Form baseform = null;
	private Print_Export export = null;
	
  /**
   * Each failed check shows an error and returns early with conn null, before gl is assigned and
   * before the form exists; azienda_gruppocesp must be non-empty and must be found by
   * Cespgrpfisc.findrecord.
   */
  public ces0640(Gest_Lancio gl,String args) {
		this.conn = Globs.DB.connetti(Database.DBAZI,true);
		if (conn == null){
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (Globs.checkNullEmpty(Globs.AZIENDA.getString("azienda_gruppocesp"))){
			Globs.mexbox(context,"Errore","Codice gruppo fiscale cespiti in anagrafica azienda non valido!",JOptionPane.ERROR_MESSAGE);
			this.conn = null;
			return;
		}

		if (Cespgrpfisc.findrecord(conn,Globs.AZIENDA.getString("azienda_gruppocesp")) == null){
			Globs.mexbox(context,"Errore","Codice gruppo fiscale cespiti in anagrafica azienda non valido!",JOptionPane.ERROR_MESSAGE);
			this.conn = null;
			return;
		}

		// gl and gc are assigned before initialize because initialize passes them to Lis_Form and
		// MyTableInput; settaeventi and settaPredef then need the baseform and component maps that
		// initialize created, and table_model.init sizes the columns only after the column model
		// exists.
		this.gl = gl;		
		this.gc = new Gest_Color(gl.applic);
		this.initialize();
		this.gc.setComponents(this);
		this.settaeventi();
		this.settaPredef();
		table_model.init();
  }

	/**
	 * Defaults the calculation date to azienda_annogest followed by "-12-31" when the date field
	 * is visible, lets gl apply its key data with OPT_NULL, then puts the form in MODE_NOPRINT
	 * with values set.
	 */
	public void settaPredef(){
		String datecalcinizio = Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
		String datecalcfine = Globs.AZIENDA.getString("azienda_annogest") + "-12-31";
		
		datecalcinizio = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		if (txt_vett.get("datecalc").isVisible()){
			txt_vett.get("datecalc").setMyText(datecalcfine);
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);

		this.settacampi(Globs.MODE_NOPRINT,true);
	}
	
	/**
	 * Both orderings start with cespanagr_codecatfisc, which keeps each fiscal category
	 * contiguous; stampa's layout branch relies on that to detect a category change by comparing
	 * adjacent rows. An index other than 0 or 1 yields Globs.DEF_STRING.
	 */
	public String getOrderByCol(){
		String col = Globs.DEF_STRING;
		
		if (cmb_vett.get("printorder").getSelectedIndex() == 0){
			col = "cespanagr_codecatfisc ASC,cespanagr_codecespite ASC,cespanagr_codedotaz ASC";
		} else if (cmb_vett.get("printorder").getSelectedIndex() == 1){
			col = "cespanagr_codecatfisc ASC,cespanagr_desccespite ASC,cespanagr_descdotaz ASC";
		}

		return col;
	}

	/**
	 * Enables or disables every label, text field, button and combo together according to
	 * baseform.stato_dati.
	 */
	public void settaStato(){
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())  {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())  {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())  {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())  {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// Called after the loops, so whatever gl applies with OPT_STATE to these maps is not
		// overwritten by the blanket enable above.
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	
	public void settaText(Component comp){
	}
	
	/**
	 * Does nothing before baseform exists; settaStato runs whatever setOpenMode returns, while
	 * settaText runs only when setOpenMode succeeds.
	 */
	public void settacampi(int openmode,boolean settaval){
		if (this.baseform == null) return;
		boolean ret = this.baseform.setOpenMode(openmode,settaval);
		if (!ret){
			this.settaStato();
			return;
		}
		this.settaStato();
		this.settaText(null);
	}
	
	public Boolean checkChiavi(){
		return true;
	}

	/**
	 * Checks run in order, date first; on the first failure a warning is shown, focus moves to the
	 * offending field and false is returned. An expense amount equal to Globs.DEF_DOUBLE counts as
	 * missing.
	 */
	public Boolean checkDati(){
		Calendar datacalc = Globs.chartocalendar(txt_vett.get("datecalc").getText());
		if (datacalc == null){
			Globs.mexbox(context,"Attenzione","Data di calcolo non valida!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("datecalc"));
			return false;
		}

		if (txt_vett.get("spesemanuali").getDouble().equals(Globs.DEF_DOUBLE)){
			Globs.mexbox(context,"Attenzione","Importo delle spese di manutenzione non valido!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("spesemanuali"));
			return false;
		}
		
		return true;
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";

		//costruzione della query o della query filtro
		this.WHERE = "";
		// The part of the calculation date that Globs.getCampoData extracts with argument 1 is
		// kept in annocalc and joined with "-01-01" below.
		String annocalc = Globs.getCampoData(1,txt_vett.get("datecalc").getDateDB());
        // Selected rows need a maintenance percentage above Globs.DEF_DOUBLE,
        // cespanagr_typecespite equal to Cespanagr.TYPECESPITE_MATER, and both
        // cespanagr_contrassist and cespanagr_leasing equal to 0.
        this.WHERE = this.WHERE.concat(" @AND cespanagr_percmanrip_fis > " + Globs.DEF_DOUBLE);
        this.WHERE = this.WHERE.concat(" @AND cespanagr_typecespite = " + Cespanagr.TYPECESPITE_MATER);
        this.WHERE = this.WHERE.concat(" @AND cespanagr_contrassist = 0");
        this.WHERE = this.WHERE.concat(" @AND cespanagr_leasing = 0");
		// Only assets whose cespanagr_acqregdate lies before the first day of annocalc qualify.
		this.WHERE = this.WHERE.concat(" @AND cespanagr_acqregdate < '" + annocalc + "-01-01" + "'");
        // An asset stays in the list when cespanagr_venfattdt equals Globs.DEF_DATE or lies after
        // the calculation date; the date is compared in its database form from getDateDB.
        this.WHERE = this.WHERE.concat(" @AND (cespanagr_venfattdt = '" + Globs.DEF_DATE + "'" +
								 " OR " + "cespanagr_venfattdt" + " > '" + txt_vett.get("datecalc").getDateDB() + "')"); 
		
		// Every key of gl.fixkeys adds one condition per operator/value pair; the value is quoted
		// and escaped, the column name and operator are inserted as given.
		if (gl.fixkeys != null){
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0;x<tmp_vett.size();x++){
					this.WHERE = this.WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + escapeSqlLiteral(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'"); 
				}
			}
		}		
		// Example: " @AND a > 0 @AND b = 1" becomes " WHERE a > 0 AND b = 1"; the first
		// placeholder must be replaced before replaceAll turns the rest into AND.
		this.WHERE = this.WHERE.replaceFirst("@AND","WHERE");
		this.WHERE = this.WHERE.replaceAll("@AND","AND");
		
		ret_filters = ret_filters.replaceFirst("@AND","WHERE");
		ret_filters = ret_filters.replaceAll("@AND","AND");
		return ret_filters;

	}

	/**
	 * Doubles backslashes first, then single quotes, so a value like l'auto becomes l''auto inside
	 * the quoted literal; null passes through unchanged.
	 */
	private static String escapeSqlLiteral(String value) {
		if (value == null) return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	/**
	 * The btntb_progext button only moves focus to getCompFocus(); every other toolbar button is
	 * handed to the toolbar's esegui with this form's connection and program code.
	 */
	private class TBListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			if (event.getSource() == baseform.getToolBar().btntb_progext){
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(),progname);
			}
		}
	}
	
	/**
	 * baseform.setDatiFocus installs MyFocusListener on the data fields; the "elabora" button
	 * starts the calculation in a SwingWorker after checkDati passes.
	 */
	public void settaeventi(){
		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null){
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
	       	public void stateChanged(ChangeEvent e) {
					if (baseform.tabbedpane.getSelectedIndex() == 0){
					}
					else if (baseform.tabbedpane.getSelectedIndex() == 1){
					}
					else if (baseform.tabbedpane.getSelectedIndex() == 2){
					}
	       	}
			});
		}

		btn_vett.get("elabora").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (!checkDati()) return;

				baseform.progress.init(0,100,0,true);
				// Runs calcola_ammortamento off the event thread and reports the outcome from
				// done.
				class MyTask extends SwingWorker<Object, Object> {
	    		private String ret = Globs.RET_OK;
					/**
					 * Field initializer, so this separate connection is opened when the task is
					 * constructed, on the event thread, and closed in done.
					 */
					private Connection conn_uff = Globs.DB.connetti(Database.DBAZI,true);

					@Override
	        protected String doInBackground() {
		    		try {
		    			// ascolta il bottone di annulla
							for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
					      baseform.progress.btn_annulla.removeActionListener(act);
					    }
							
							// Earlier listeners are removed first so that a listener left by a
							// previous task cannot act on this one; the new listener asks for
							// confirmation with "No" as the default option.
							baseform.progress.btn_annulla.addActionListener(new ActionListener() {
			           public void actionPerformed(ActionEvent e) {
									// Ignores clicks once cancellation has already been requested.
									if (baseform.progress.isCancel()) return;
	
									Object[] opt = {"    Si    ","    No    "};
					      	int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					      	if (retmsg != 0) return;
			           	
					      	// Removing itself prevents a second confirmation dialog; the cancel
					      	// flag set next is what calcola_ammortamento polls before each asset
					      	// row, returning RET_CANCEL.
					      	baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
			            MyTask.this.ret = Globs.RET_CANCEL;
								}
			       	});

			    	 	String ret = Globs.RET_OK;
			    	 	
			    	 	// Any result other than RET_OK, including RET_NODATA or RET_CANCEL, is
			    	 	// returned immediately as the task's value.
			    	 	ret = calcola_ammortamento(conn_uff,ACTION_CALC);
			    	 	if (!ret.equals(Globs.RET_OK)) return ret;

		    		} catch (SQLException e) {
		    			// Errors are reported here, so done shows no further message for
		    			// RET_ERROR.
		    			Globs.gest_errore(context,e,true,true);
		    			return Globs.RET_ERROR;
		    		}
		        return ret;
	        }
	        
	        // codice eseguito al termine del task
	        @Override
	        protected void done() {
		    		// The progress panel is finished and the task's connection released before the
		    		// result is read, so both happen even when get throws.
		    		baseform.progress.finish();
		    		
		        try {
		        	Globs.DB.disconnetti(conn_uff,false);
	
		        	// Only RET_OK and RET_NODATA produce a message; RET_CANCEL and RET_ERROR end
		        	// silently here.
		        	String ret = (String) get();
		        	
		        	if (ret.equals(Globs.RET_OK)){
		        		Globs.mexbox(context,"Informazione","Elaborazione terminata correttamente!",JOptionPane.INFORMATION_MESSAGE);
		        	} else if (ret.equals(Globs.RET_NODATA)){
		        		Globs.mexbox(context,"Calcolo manutenzioni","L'elaborazione richiesta non contiene dati!",JOptionPane.ERROR_MESSAGE);
		        	}
		          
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
				}

	 	 		// execute is queued with invokeLater, so the listener returns right after creating
	 	 		// the task.
	 	 		final MyTask taskprint = new MyTask();
	 	 		SwingUtilities.invokeLater(new Runnable() {
	 	 			public void run() {
	 	 				taskprint.execute();
	 	 			}
	 	 		});
			}
		});
	}
	
	/**
	 * Installed on the data fields by settaeventi; losing focus passes the component to settaText.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}
	
	/**
	 * Returns false when the data checks or the Print_Export setup (settaGenerali, settaFile)
	 * fail; true only means the print task was queued, its outcome is passed to export.end_doc in
	 * done.
	 */
	public Boolean stampa(String destin){		
		if (!checkDati()) return false;
		export = new Print_Export(null,this.context,this.gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false;
		if (!export.settaFile()) return false;

		baseform.progress.init(0,100,0,true);
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * Layout code and application are read when the task is created, so changing the
			 * toolbar's layout afterwards does not affect a running print.
			 */
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
	  	private  Statement st = null;
	  	private String query = Globs.DEF_STRING;
	  	private String ret = Globs.RET_OK;
	  	private ArrayList<String> fixcols = null;
			private Connection conn_uff = Globs.DB.connetti(Database.DBAZI,true);
			private ResultSet coordi_ff = null;
			private ResultSet coordi_ct = null;
			private ResultSet coordi_cc = null;
			private ResultSet coordi_cr = null;
			private ResultSet coordi_cf = null;
			/**
			 * Values that setta_dati substitutes for the coordi_param names of the same spelling:
			 * CT_ fields are reset for each row, CC_ fields describe the current asset, CR_ totals
			 * cover the current category and are reset by scrivi_riepil, CF_ totals cover the
			 * whole report.
			 */
			private String CT_VAR_1 = Globs.DEF_STRING;
			private String CT_VAR_2 = Globs.DEF_STRING;
			private String CT_VAR_3 = Globs.DEF_STRING;
			private String CC_DESCESDOT = Globs.DEF_STRING;
			private Double CC_TOTDEDUCIB = Globs.DEF_DOUBLE;
			private Double CR_IMPOQUOTA = Globs.DEF_DOUBLE;
			private Double CR_TOTAMMORT = Globs.DEF_DOUBLE;
			private Double CR_TOTDEDUCIB = Globs.DEF_DOUBLE;
			private Double CF_TOTDEDUCIB = Globs.DEF_DOUBLE;
			private Double CF_VALECCEDENZA = Globs.DEF_DOUBLE;
			private Double CF_VALSPESEMANRIP = Globs.DEF_DOUBLE;

	      @Override
	      protected String doInBackground() {
	      	try {
	  				// Recomputes WHERE before the report query is built from it.
	  				setta_filtri(null);
	  				// Kept in a field so the cancel listener can call st.cancel() on it and done
	  				// can close it; the cursor only moves forward, so the loop below reads each
	  				// row once with next().
	  				st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	  				st.setFetchSize(Integer.MIN_VALUE);
	  				
						// ascolta il bottone di annulla
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
				      baseform.progress.btn_annulla.removeActionListener(act);
				    }
						
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
		           public void actionPerformed(ActionEvent e) {
								if (baseform.progress.isCancel()) return;

								Object[] opt = {"    Si    ","    No    "};
				      	int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				      	if (retmsg != 0) return;
		           	
				      	baseform.progress.btn_annulla.removeActionListener(this);
								baseform.progress.setCancel(true);
								try {
									// Cancelling the statement interrupts a query still running in
									// the thread started below.
									st.cancel();
									MyTask.this.ret = Globs.RET_CANCEL;
								} catch (SQLException e1) {
									Globs.gest_errore(context,e1,true,false);
								}
							}
		       	});

	      		// Refills the on-screen table and totals with the same filters before printing; a
	      		// non-OK result ends the task with that value.
	      		String ret = calcola_ammortamento(conn_uff,ACTION_PRINT);
	      		if (!ret.equals(Globs.RET_OK)) return ret;

		  			fixcols = new ArrayList<String>();
		  			// "*" asks Coordi.getQuery for all columns of the layout's table, which the
		  			// text and HTML branches list column by column.
		  			fixcols.add("*");
		  			String orderby = getOrderByCol();
		  			String groupby = Globs.DEF_STRING;
		  			boolean abil_totcount = true;
		  			// abil_totcount is passed as false for index 0; the "totcount" column is read
		  			// only in the branch for other indexes below.
		  			if (cmb_vett.get("tipostampa").getSelectedIndex() == 0){
		  				abil_totcount = false;
		  			}
		  			query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,groupby,orderby,abil_totcount);
System.out.println(query);
		  			setMessage(1,"Esecuzione Query...");
		  			
		  			// The query runs in its own thread while this worker waits in join; an
		  			// SQLException there is reported inside the thread and leaves rs_dati null,
		  			// which becomes RET_NODATA below.
		  			Thread t = new Thread(new Runnable() {
		  			  public void run() {
		  	  			try{
		  	  				export.rs_dati = st.executeQuery(query);
		  	  			}catch (SQLException e) {
		  		  			Globs.gest_errore(context,e,true,true);
		  		  		}
		  			  }
		  			});
		
		  			t.start();
		  			t.join();

	      		// Checked after join because a cancelled statement may leave rs_dati set or null.
	      		if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	  				
	      		if (export.rs_dati == null) return Globs.RET_NODATA;
	      		// This next() moves onto the first row; the loop below processes the current row
	      		// and advances only at its end, so that first row is not skipped.
	      		if (!export.rs_dati.next()) return Globs.RET_NODATA;
	      		
	      		// Layout sections by number as the code below uses them: 1 fixed data written by
	      		// scrivi_fissi, 2 at each category change, 3 once per asset row, 4 after each
	      		// category, 5 once after all rows.
	      		coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
	      		coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
	    			coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
	    			coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
	    			coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
	    			
	    			// Section 1 is filled from the first data row before the fixed part is
	    			// written.
	    			if (coordi_ff != null) setta_dati(coordi_ff);    					
	    			export.scrivi_fissi();
	    			
	      		// With index 0 tot_row is 0, so the progress messages below show the asset being
	      		// processed instead of a percentage.
	      		if (cmb_vett.get("tipostampa").getSelectedIndex() == 0){
							export.tot_row = 0;					
							baseform.progress.init(0,export.tot_row,0,true);
						} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 || cmb_vett.get("tipostampa").getSelectedIndex() == 2){
							export.tot_row = export.rs_dati.getInt("totcount");
							baseform.progress.init(0,export.tot_row,0,false);
						}
	      		
	    			ResultSetMetaData rsmd = export.rs_dati.getMetaData();
	    			String strdoc = "";
	    			String save_ct = Globs.DEF_STRING;
	    			String curr_ct = Globs.DEF_STRING;
		      	
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						// cur_row counts from 1, which is what the first-row checks for header
						// lines and category detection expect.
						export.cur_row++;
						strdoc = "Cespite: " + export.rs_dati.getString("cespanagr_codecatfisc") + " - " + export.rs_dati.getString("cespanagr_codecespite") + " - " + export.rs_dati.getString("cespanagr_desccespite"); 
	    			if (!export.rs_dati.getString("cespanagr_descdotaz").isEmpty()){
							strdoc = strdoc.concat(" / " + export.rs_dati.getString("cespanagr_codedotaz") + " - " + export.rs_dati.getString("cespanagr_descdotaz"));
						}
						baseform.progress.setval(export.cur_row);

		    		if (export.tot_row > 0){
		    			// Integer division: row 25 of 200 gives 25*100/200 = 12 %, and row 3 of 8
		    			// gives 37 %.
		    			setMessage(2,(export.cur_row*100 / export.tot_row) + " %");
		    			setMessage(1,"Elaborazione Record " + export.cur_row + " di " + export.tot_row);
		    		} else {
		    			setMessage(2,"Attendere...");
		    			setMessage(1,"Elaborazione " + strdoc);
		    		}

		    		// With an empty cespanagr_codedotaz the text is "code - description";
		    		// otherwise it becomes "asset code / dotazione code - dotazione description".
		    		CC_DESCESDOT = export.rs_dati.getString("cespanagr_codecespite") + " - " + export.rs_dati.getString("cespanagr_desccespite"); 
	    			if (!export.rs_dati.getString("cespanagr_codedotaz").isEmpty()){
							CC_DESCESDOT = export.rs_dati.getString("cespanagr_codecespite") + " / " + export.rs_dati.getString("cespanagr_codedotaz") + " - " + export.rs_dati.getString("cespanagr_descdotaz");
						}
						
		    		// Plain text export writes the raw query columns separated by
		    		// export.sepcarcsv, with a header line of column names on the first row when
		    		// expcolcsv is set.
		    		if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)){
	  					if (export.cur_row == 1){
	  						// scrive la prima riga con i nomi della query
	  						if (export.expcolcsv){
	  							// The loop stops before the last column: with 6 columns, columns 1
	  							// to 5 are written with separators after 1 to 4 only.
	  							for (int x=1;x<rsmd.getColumnCount();x++){
  									if (rsmd.getColumnName(x) != null) export.linetext.write(rsmd.getColumnName(x));
  	  							if (x != (rsmd.getColumnCount()-1)) export.linetext.write(export.sepcarcsv);
  	  						}//for
	  		  				export.linetext.newLine();
  							export.linetext.flush();
  						}
	  					}//if row=1

  						// scrive i dati della query
  						for (int x=1;x<rsmd.getColumnCount();x++){
  							// A null value writes nothing, leaving two adjacent separators.
  							if (export.rs_dati.getString(x) != null) export.linetext.write(export.rs_dati.getString(x));
  							if (x != (rsmd.getColumnCount()-1)) export.linetext.write(export.sepcarcsv);
  						}//for
  						export.linetext.newLine();
  						export.linetext.flush();
		    		} else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)){
		    			// stampa di tipo HTML (stampa normale con i dati disposti su righe e colonne)
	  					if (export.cur_row == 1){
	  						// HTML export writes one table row of column names before the first
	  						// data row; like the text branch, it stops before the last column.
	  						export.linehtml.append("<tr>\n");
  	  					for (int x=1;x<rsmd.getColumnCount();x++){
  	  						if (rsmd.getColumnName(x) != null){
  	  							export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
  	  						}else{
  	  							export.linehtml.append("<td></td>\n");
  	  						}
  	  					}
  	  					export.linehtml.append("</tr>\n");
  	  					export.linehtml.flush();
  	  				}
	  					
  	  				// scrive i dati della query
  	  				export.linehtml.append("<tr>\n");
  	  				for (int x=1;x<rsmd.getColumnCount();x++){
  	  					if (export.rs_dati.getString(x) != null){
  	  						export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
  	  					}else{
  	  						export.linehtml.append("<td></td>\n");
  	  					}
  	  				}
  	  				export.linehtml.append("</tr>\n");
  	  				export.linehtml.flush();
  	  			}else{
		    			// controllo cambio categoria fiscale
		    			CT_VAR_1 = Globs.DEF_STRING;
		    			CT_VAR_2 = Globs.DEF_STRING;
		    			CT_VAR_3 = Globs.DEF_STRING;
		    			// Rows arrive sorted by category first (see getOrderByCol), so a value
		    			// different from save_ct marks the start of a new category.
		    			curr_ct = export.rs_dati.getString("cespanagr_codecatfisc");
		    			if ((export.cur_row == 1 && save_ct.isEmpty()) || !save_ct.equals(curr_ct)){
		    				save_ct = curr_ct;
		    				// Before the first category there is nothing to summarise; later
		    				// changes first close the previous category with its totals, then
		    				// write the new category header.
		    				if (export.cur_row > 1){
			    				scrivi_riepil();
		    				}
		    				if (coordi_ct != null){
			    				setta_dati(coordi_ct);    					
			    				export.scrivi_ciclici(coordi_ct);		   
		    				}
		    			}

		    			// Example: amortizable value 10000 at 5 % gives 10000*5/100 = 500, rounded
		    			// to Main.gv.decconto decimals; a value equal to Globs.DEF_DOUBLE keeps
		    			// the default.
		    			CC_TOTDEDUCIB = Globs.DEF_DOUBLE;
		    			if (export.rs_dati.getDouble("cespanagr_valammort_fis") != Globs.DEF_DOUBLE.doubleValue()){
			    			CC_TOTDEDUCIB = Globs.DoubleRound((export.rs_dati.getDouble("cespanagr_valammort_fis") * export.rs_dati.getDouble("cespanagr_percmanrip_fis") / 100),Main.gv.decconto);
							}
	 	    			
			    		// The category totals are reset by scrivi_riepil; the CF_ total is never
			    		// reset, so it covers all rows.
			    		CR_TOTAMMORT = CR_TOTAMMORT + export.rs_dati.getDouble("cespanagr_valammort_fis");
	    				CR_TOTDEDUCIB = CR_TOTDEDUCIB + CC_TOTDEDUCIB;
	    				CF_TOTDEDUCIB = CF_TOTDEDUCIB + CC_TOTDEDUCIB;
			    		
				    	// The row section is filled after CC_TOTDEDUCIB and the running totals are
				    	// updated, so it can print them for this asset.
				    	if (coordi_cc != null){
				    		setta_dati(coordi_cc);    					
		    				export.scrivi_ciclici(coordi_cc);
				    	}
		    		}//else if
			   		
	    			// Advancing here, at the end of the body, lets isAfterLast end the loop after
	    			// the last row has been written.
	    			export.rs_dati.next();
					}//while
					
					// ultimo riepilogo
					if (coordi_cr != null){
						// The last category's summary is written without the reset in
						// scrivi_riepil, since no category follows.
						setta_dati(coordi_cr);    					
	    			export.scrivi_ciclici(coordi_cr);
					}

					// imposta i dati fissi con i totali generali
					CF_VALSPESEMANRIP = txt_vett.get("spesemanuali").getDouble();
					// Example: expenses 1200 against a total deductible of 900 give an excess of
					// 300; expenses of 900 or less leave CF_VALECCEDENZA at Globs.DEF_DOUBLE.
					if (txt_vett.get("spesemanuali").getDouble().compareTo(CF_TOTDEDUCIB) > 0){
						CF_VALECCEDENZA = Globs.DoubleRound(txt_vett.get("spesemanuali").getDouble() - CF_TOTDEDUCIB,Main.gv.decconto);
					}
					
	    			// scrive i totali finali
	    			if (coordi_cf != null){
	    				setta_dati(coordi_cf);    					
	    				export.scrivi_ciclici(coordi_cf);		   
	    			}
	    			// lastpage is set before the final scrivi_fissi call so that call writes the
	    			// fixed part as the closing page.
	    			export.lastpage = true;
	    			export.scrivi_fissi();
	      	} catch (SQLException e) {
	  			Globs.gest_errore(context,e,true,true);
	  			return Globs.RET_ERROR;
	      	} catch (IOException e) {
	  			Globs.gest_errore(context,e,true,true);
	  			return Globs.RET_ERROR;
	      	} catch (InterruptedException e) {
	          Globs.gest_errore(context,e,true,false);
	          return Globs.RET_CANCEL;
	      	}
	      	return ret;
	      }
	      
	      // codice eseguito al termine del task
	      @Override
	      protected void done() {
    			// Connection, result set and statement are released before the outcome is read;
    			// end_doc then receives the task's own result string, or RET_ERROR or RET_CANCEL
    			// when get throws.
    			baseform.progress.finish();
    			
	      	try {
		        Globs.DB.disconnetti(conn_uff,false);
	      		if (export.rs_dati != null) export.rs_dati.close();
	      		if (st != null) st.close();

	      		String ret = (String) get();
	      		export.end_doc(ret);

					} catch (ExecutionException e) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context,e,true,false);
					} catch (CancellationException e) {
						export.end_doc(Globs.RET_CANCEL);
	        	Globs.gest_errore(context,e,true,false);
	        } catch (InterruptedException e) {
	        	export.end_doc(Globs.RET_CANCEL);
          	Globs.gest_errore(context,e,true,false);
					} catch (SQLException e) {
						export.end_doc(Globs.RET_ERROR);
						Globs.gest_errore(context,e,true,false);
					}
	      }
	      
	      /**
	       * Writes the summary section for the category just finished and zeroes the category
	       * totals so the next category starts from Globs.DEF_DOUBLE.
	       */
	      private void scrivi_riepil(){
					// scrive ciclicamente il riepilogo dati
    			if (coordi_cr != null){
    				setta_dati(coordi_cr);    					
    				export.scrivi_ciclici(coordi_cr);		   
    			}
    			
    			CR_TOTAMMORT = Globs.DEF_DOUBLE;
    			CR_TOTDEDUCIB = Globs.DEF_DOUBLE;
	      }
	      
	   		/**
	   		 * Walks every row of a layout section and stores a value for each parameter in
	   		 * export.vettdf or export.vettdc; SQL errors are reported here and not thrown, so a
	   		 * print goes on with whatever values were stored.
	   		 */
	   		public void setta_dati(ResultSet rs_coordi){
	    		try {
	    			String param = "";
	    			// first() rewinds the section, which setta_dati reads again for every data
	    			// row; it needs a result set that can move backwards.
	    			rs_coordi.first();
	    			while (!rs_coordi.isAfterLast()){
	    				String valore = "";
	    				// Only objects 1 and 2 carry values; others are skipped, and next() must
	    				// run before continue or the loop would not advance.
	    				if (rs_coordi.getInt("coordi_object") < 1 || rs_coordi.getInt("coordi_object") > 2){
	  						rs_coordi.next();
	  						continue;
	    				}

	    				param = rs_coordi.getString("coordi_param");
	    				
	    				// Object 2 parameters are computed values matched by name,
	    				// case-insensitively; a name not listed leaves valore as "".
	    				if (rs_coordi.getInt("coordi_object") == 2){
	    					if (param.equalsIgnoreCase("DATAINIZ")){
	    						if (cmb_vett.get("tipostampa").getSelectedIndex() == 0){
	    							valore = txt_vett.get("datecalc").getText(); 
	    						}
	    					} else if (param.equalsIgnoreCase("DATAFINE")){
	    						if (cmb_vett.get("tipostampa").getSelectedIndex() == 0){
	    							valore = Globs.DEF_STRING; 
	    						}
	    					} else if (param.equalsIgnoreCase("CT_VAR_1")){
	    						valore = CT_VAR_1;
	    					} else if (param.equalsIgnoreCase("CT_VAR_2")){
	    						valore = CT_VAR_2;
	    					} else if (param.equalsIgnoreCase("CT_VAR_3")){
	    						valore = CT_VAR_3;
	    					} else if (param.equalsIgnoreCase("RIGACORPOPROG")){
	    						valore = String.valueOf(export.cur_row);
	    					} else if (param.equalsIgnoreCase("CC_DESCESDOT")){
	    						valore = CC_DESCESDOT;
	    					} else if (param.equalsIgnoreCase("CC_TOTDEDUCIB")){
	    						valore = CC_TOTDEDUCIB.toString();
	    					} else if (param.equalsIgnoreCase("CR_IMPOQUOTA")){
	    						valore = CR_IMPOQUOTA.toString();
	    					} else if (param.equalsIgnoreCase("CR_TOTAMMORT")){
	    						valore = CR_TOTAMMORT.toString();
	    					} else if (param.equalsIgnoreCase("CR_TOTDEDUCIB")){
	    						valore = CR_TOTDEDUCIB.toString();
	    					} else if (param.equalsIgnoreCase("CF_TOTDEDUCIB")){
	    						valore = CF_TOTDEDUCIB.toString();
	    					} else if (param.equalsIgnoreCase("CF_VALECCEDENZA")){
	    						valore = CF_VALECCEDENZA.toString();
	    					} else if (param.equalsIgnoreCase("CF_VALSPESEMANRIP")){
	    						valore = CF_VALSPESEMANRIP.toString();
	    					}
	    				} else {
		    				// Object 1 parameters are column names read from the current data row
		    				// and converted by ConvColumn.convIntValues.
		    				valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
	    				}

	    				// coordi_type 1 goes to the fixed-data map, any other type to the
	    				// cyclic-data map.
	    				if (rs_coordi.getInt("coordi_type") == 1){
	    					export.vettdf.put(param,valore);
	    				} else {
	    					export.vettdc.put(param,valore);    					
	    				}
	      			rs_coordi.next();
	    			}//while
	    			
	    		} catch (SQLException e) {
	    			Globs.gest_errore(context,e,true,false);
	    		}
	      }//setta dati
	   		
	      /**
	       * Modes 0 to 2 set the matching message slot of the progress panel; mode 3 finishes it;
	       * any other mode does nothing.
	       */
	      public void setMessage(int mode,String str){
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

 		// The print task is queued on the event thread, so stampa returns true before any data has
 		// been read.
 		final MyTask taskprint = new MyTask();
 		SwingUtilities.invokeLater(new Runnable() {
 			public void run() {
 				taskprint.execute();
 			}
 		});

		return true;
	}
	
	/**
	 * Fills table_model with one row per asset that has an amortizable value, computes total
	 * value, deductible amount and excess, and writes them into the result labels. Returns RET_OK,
	 * RET_NODATA when the total value stays at Globs.DEF_DOUBLE, RET_CANCEL when the cancel flag
	 * is seen, or RET_ERROR after reporting an SQLException; SQLExceptions raised while closing in
	 * finally are thrown to the caller.
	 */
	private String calcola_ammortamento(Connection conn_uff,int action) throws SQLException {
		// calcola il piano di ammortamento
		if (cmb_vett.get("tipostampa").getSelectedIndex() != 0) return Globs.RET_OK;

		baseform.progress.setmex(1,"Calcolo quote di ammortamento...");
		baseform.progress.setmex(2,"Attendere...");

		Connection conn_calc = null;
		Statement st_calc = null;
		ResultSet cespanagr = null;
		try {
			// Table and labels are cleared first, so a later early return leaves them empty rather
			// than showing the previous results.
			table_model.delAllRow();
			lbl_countlista.setText("Numero cespiti: " + table_model.getRowCount()); 
			lbl_vett.get("valtotcesp").setText(Globs.convDouble(Globs.DEF_DOUBLE,"###,##0.00",true));
			lbl_vett.get("valdeducibile").setText(Globs.convDouble(Globs.DEF_DOUBLE,"###,##0.00",true));
			lbl_vett.get("valeccedenza").setText(Globs.convDouble(Globs.DEF_DOUBLE,"###,##0.00",true));
			
			// Refreshes WHERE; the fixed ordering by category, asset and dotazione is independent
			// of the "printorder" choice.
			setta_filtri(null);
			String query_cesp = "SELECT * FROM cespanagr" + WHERE + 
			                    " ORDER BY " + 
					    "cespanagr_codecatfisc ASC,cespanagr_codecespite ASC,cespanagr_codedotaz ASC";
			System.out.println("Query cespiti = " + query_cesp);
			
			// A separate connection of its own, closed in finally together with the statement and
			// the result set, also on the early returns.
			conn_calc = Globs.DB.connetti(Database.DBAZI,true);
			st_calc = conn_calc.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			st_calc.setFetchSize(Integer.MIN_VALUE);
			cespanagr = st_calc.executeQuery(query_cesp);
			
			if (cespanagr == null) return Globs.RET_NODATA;

			boolean check_err = true;
		  Double valtotcesp = Globs.DEF_DOUBLE;
			Double valdeducibile = Globs.DEF_DOUBLE;
			Double valeccedenza = Globs.DEF_DOUBLE;
			Double rowdeducibile = Globs.DEF_DOUBLE;
			MyHashMap row = null; 
			
			while (cespanagr.next()) {
	    		// Polled once per row, so a cancellation takes effect before the next asset is
	    		// read.
	    		if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
	    		
					String strcesp = "Cespite: " + cespanagr.getString("cespanagr_codecatfisc") + " - " + cespanagr.getString("cespanagr_codecespite") + " - " + cespanagr.getString("cespanagr_desccespite"); 
		    	if (!cespanagr.getString("cespanagr_descdotaz").isEmpty()){
						strcesp = strcesp.concat(" / " + cespanagr.getString("cespanagr_codedotaz") + " - " + cespanagr.getString("cespanagr_descdotaz"));
					}
		    	baseform.progress.setmex(1,"Elaborazione " + strcesp);

		    	String messaggio = "\n\n" +
						"Gruppo fiscale = " + Globs.AZIENDA.getString("azienda_gruppocesp") + "\n" +
						"Categoria fiscale = " + cespanagr.getString("cespanagr_codecatfisc") + "\n\n";

		    	// Every selected asset counts toward the total value, but only those whose value
		    	// differs from Globs.DEF_DOUBLE produce a table row. Example: 10000 at 5 % and
		    	// 4000 at 10 % give a total of 14000 and a deductible of 500 + 400 = 900.
		    	valtotcesp = valtotcesp + cespanagr.getDouble("cespanagr_valammort_fis");
		    	
		    	if (cespanagr.getDouble("cespanagr_valammort_fis") != Globs.DEF_DOUBLE){
			    	rowdeducibile = Globs.DoubleRound((cespanagr.getDouble("cespanagr_valammort_fis") * cespanagr.getDouble("cespanagr_percmanrip_fis") / 100),Main.gv.decconto);
		    		valdeducibile = valdeducibile + rowdeducibile;
		    		
		    		row = new MyHashMap();
		    		// The row keeps all asset columns and adds "estremicespite" and
		    		// "impodeducibile", the extra keys named in the table's DATA_COLS.
		    		row.putRowRS(cespanagr,false);
		    		String estremicespite = row.getString("cespanagr_codecespite") + " - " + row.getString("cespanagr_desccespite"); 
		    		if (!row.getString("cespanagr_codedotaz").isEmpty()){
		    			estremicespite = row.getString("cespanagr_codecespite") + " - " + row.getString("cespanagr_desccespite") + " / " + row.getString("cespanagr_codedotaz") + " - " + row.getString("cespanagr_descdotaz");
						}		    		
		    		row.put("estremicespite",estremicespite);
		    		row.put("impodeducibile",rowdeducibile);

		    		table_model.addRow(row);
		    	}
			}//while cespiti
			// No assets, or assets whose values sum to Globs.DEF_DOUBLE, give RET_NODATA; the
			// table and labels then stay as cleared above.
			if (valtotcesp.equals(Globs.DEF_DOUBLE)) return Globs.RET_NODATA;
			
			// The excess is computed only when something is deductible and the entered expenses
			// exceed it: with 900 deductible, expenses of 1200 leave an excess of 300.
			if (!valdeducibile.equals(Globs.DEF_DOUBLE)){
				if (txt_vett.get("spesemanuali").getDouble().compareTo(valdeducibile) > 0){
					valeccedenza = Globs.DoubleRound(txt_vett.get("spesemanuali").getDouble() - valdeducibile,Main.gv.decconto);
				}
			}

			lbl_countlista.setText("Numero cespiti: " + table_model.getRowCount()); 
			lbl_vett.get("valtotcesp").setText(Globs.convDouble(valtotcesp,"###,##0.00",true));
			lbl_vett.get("valdeducibile").setText(Globs.convDouble(valdeducibile,"###,##0.00",true));
			lbl_vett.get("valeccedenza").setText(Globs.convDouble(valeccedenza,"###,##0.00",true));
	  } catch (SQLException e) {
			Globs.gest_errore(context,e,true,false);
			return Globs.RET_ERROR;
	  } finally{
			if (cespanagr != null) cespanagr.close();
			if (st_calc != null) st_calc.close();
			Globs.DB.disconnetti(conn_calc,false);
	  }
		return Globs.RET_OK;
  }

//---------------------------------------------------------------------------------------------------------------------
// Classe MyTableModel: modello dati della tabella (MyTableInput) con l'elenco dei cespiti calcolati
// ---------------------------------------------------------------------------------------------------------------------

class MyTableModel extends AbstractTableModel {
    /**
     * Rows come from VETT, columns from the table's ListParams: NAME_COLS gives headers and count,
     * DATA_COLS gives the key read from each row, LARGCOLS the widths.
     */
    private static final long serialVersionUID = 1L;
  	/**
  	 * Caps addRows both through the LIMIT added to its query and through its loop condition.
  	 */
  	private static final int ROW_LIMIT = 2000;  	
    private MyTableInput TABLE = null;
    /**
     * Each row is a MyHashMap keyed by DATA_COLS names; addRows and delAllRow replace the list
     * rather than clearing it.
     */
    public ArrayList<MyHashMap> VETT = null;
 
    /**
     * Registers itself as the table's model before installing a MyTableInputColumns column model
     * and creating columns from this model, one per NAME_COLS entry.
     */
    public MyTableModel(MyTableInput table) {
		super();
		VETT = new ArrayList<MyHashMap>();
		this.TABLE = table;
	    if (this.TABLE != null){
	    	this.TABLE.setModel(this);
	    }
	    	
	    // --------------------------------------------------------------------------------------------------------
	    // Setta il ColumnModel della tabella e basato essa sulla classe MyTableInputColumns
	    // --------------------------------------------------------------------------------------------------------
	    table_model_col = new MyTableInputColumns();
		TABLE.setColumnModel(table_model_col);
		TABLE.createDefaultColumnsFromModel();
	}
    
	public void init(){
		sizeColumns();
	}

	/**
	 * Minimum, current and preferred width all come from LARGCOLS at the same index, so LARGCOLS
	 * needs at least as many entries as there are columns (five each in initialize).
	 */
	public void sizeColumns(){
	    for (int x=0;x<TABLE.getColumnModel().getColumnCount();x++){
	    	TABLE.getColumnModel().getColumn(x).setMinWidth(TABLE.lp.LARGCOLS[x]);
	    	TABLE.getColumnModel().getColumn(x).setWidth(TABLE.lp.LARGCOLS[x]);
	    	TABLE.getColumnModel().getColumn(x).setPreferredWidth(TABLE.lp.LARGCOLS[x]);
	    }
	}
	
	public int getColumnCount() {
		return (TABLE.lp.NAME_COLS == null ? 0 : TABLE.lp.NAME_COLS.length);
    }
	
 	public int getRowCount() {
		return (VETT == null ? 0 : VETT.size());
    }
  
    /**
     * Translates a data column name into its position in the column model via table_model_col; the
     * name must be in DATA_COLS, since -1 from getColIndex is passed straight to getColumn.
     */
    public Integer getColIndexView(String columnName){
    	int columnIndex = -1;
    	
				columnIndex = table_model_col.getColumnIndex(TABLE.getColumnModel().getColumn(getColIndex(columnName)),true);
		
		return columnIndex;
	}
    
    /**
     * Linear search of DATA_COLS; returns -1 when the name is absent.
     */
    public Integer getColIndex(String columnName){
    	int columnIndex = -1;
    	
			for (int x=0;x<TABLE.lp.DATA_COLS.length;x++){
				if (TABLE.lp.DATA_COLS[x].equals(columnName)){
					columnIndex = x;
					break;
				}
			}
		
		return columnIndex;
	}
    
	/**
	 * Out-of-range indexes return "", which getValueAt and setValueAt then use as the row key.
	 */
	public String getColName(int columnIndex){
		if (columnIndex >= 0 && columnIndex < TABLE.lp.DATA_COLS.length){
			return TABLE.lp.DATA_COLS[columnIndex];
		}
		
		return "";
	}
  
	/**
	 * The class is taken from the first row's value, e.g. a Double under "impodeducibile" gives
	 * Double; an empty list, a missing key or a null value give Object.
	 */
	@SuppressWarnings("unchecked")
	public Class getColumnClass(int columnIndex){
    	if (VETT == null) return Object.class;
	 	if (VETT.size() > 0 && VETT.get(0).containsKey(TABLE.lp.DATA_COLS[columnIndex])){
	 		if (VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]) == null){
	 			return Object.class;
	 		}else{
	 			return (Class) VETT.get(0).get(TABLE.lp.DATA_COLS[columnIndex]).getClass();
	 		}
	 	}
      	
	 	return Object.class;
    }  
  
	public String getColumnName(int columnIndex){
    	return  TABLE.lp.NAME_COLS[columnIndex];
    }

    /**
     * Rows or columns outside the table are ignored; otherwise the cell is selected and scrolled
     * into view, with focus moved to the table only on request.
     */
    public void setSelectedCell(int row,int col,boolean focustable){
   		if (row < 0 || row >= TABLE.getRowCount()) return;
   		if (col < 0 || col >= TABLE.getColumnCount()) return;

      if (focustable) TABLE.requestFocusInWindow();
   		TABLE.setRowSelectionInterval(row,row);
   		TABLE.setColumnSelectionInterval(col,col);
   		TABLE.scrollRectToVisible(TABLE.getCellRect(row,col,false));
    }
    
	/**
	 * Case-insensitive search for the literal text, started on the row after the current selection
	 * and wrapping to row 0. Example with 5 rows and row 1 selected: rows 2, 3, 4, 0 and 1 are
	 * tried in turn, and the method returns without selecting anything if none matches.
	 */
	public void searchText(String text){
		if (TABLE.getRowCount() == 0) return;
	  	boolean trovato = false;
	  	int rowIndex = TABLE.getSelectedRow();
	  	if (rowIndex == -1) rowIndex = 0;
	  	if ((rowIndex+1) < TABLE.getRowCount()){
	  		rowIndex++;
	  	} else {
	  		rowIndex = 0;
	  	}
	  	
	  	int findrow = rowIndex;
	  	int findcol = 0;
	  	while (!trovato){
	  		for (findcol=0;findcol<TABLE.getColumnCount();findcol++){
				  String strtable = String.valueOf(TABLE.getValueAt(findrow, findcol));
		  		// Pattern.quote makes characters such as "." or "*" in the search text match
		  		// themselves.
		  		Pattern p = Pattern.compile(Pattern.quote(text),Pattern.CASE_INSENSITIVE);
		  		if (strtable != null && (p.matcher(strtable).find())){
						trovato = true;
						break;
		  		}
				}
				if (trovato) break;
				findrow++;
				if (findrow == TABLE.getRowCount()) findrow = 0;
				if (findrow == rowIndex) return;
	  	}

	  	// findcol still holds the column where the loop broke, so the matching cell itself is
	  	// selected.
	  	setSelectedCell(findrow,findcol,false);
    }

    /**
     * Values are looked up by DATA_COLS name, so row maps may hold extra keys that are never
     * shown.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
    	Object ret = null;
    	if (VETT == null || VETT.size() == 0) return ret;
    	ret = VETT.get(rowIndex).get(getColName(columnIndex));
    	return ret;
    }
    
    /**
     * A row index past the list stores nothing, but the update event is still fired.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	if (rowIndex < VETT.size()){
    		VETT.get(rowIndex).put(getColName(columnIndex), aValue);
    	}
        super.fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * Loads up to ROW_LIMIT asset rows into VETT in a SwingWorker, using the layout query built by
     * Coordi.getQuery with the shared WHERE, grouping by category, asset and dotazione and the
     * chosen ordering.
     */
    public void addRows(){
      baseform.progress.init(0,100,0,true);
		  class MyTask extends SwingWorker<Object, Object> {
		  	private  String query = Globs.DEF_STRING;
		  	private String ret = Globs.RET_OK;
		  	private ResultSet rs = null;

        @Override
        protected String doInBackground() {
        	// VETT is replaced at the start, so the table is empty while the query runs.
        	VETT = new ArrayList<MyHashMap>();
	  				setta_filtri(null);
		    		ArrayList<String> fixcols = new ArrayList<String>();
		    		fixcols.add("*");
		    		String groupby = "cespanagr_codecatfisc,cespanagr_codecespite,cespanagr_codedotaz";
		    		String orderby = getOrderByCol();
		    		query = Coordi.getQuery(null,baseform.getToolBar().coordi_code,gl.applic,"cespanagr",fixcols,null,WHERE,groupby,orderby);
		    		
		    		query = query.concat(" LIMIT " + ROW_LIMIT);
		    		setMessage(1,"Esecuzione Query...");
	
		    		final DatabaseActions tab = new DatabaseActions(context,conn,"cespanagr",gl.applic);
						for (ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
				      baseform.progress.btn_annulla.removeActionListener(act);
				    }
						
						baseform.progress.btn_annulla.addActionListener(new ActionListener() {
		           public void actionPerformed(ActionEvent e) {
									if (baseform.progress.isCancel()) return;

									Object[] opt = {"    Si    ","    No    "};
					      	int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					      	if (retmsg != 0) return;
			           	
					      	baseform.progress.btn_annulla.removeActionListener(this);
									baseform.progress.setCancel(true);
									try {
										// Cancelling the prepared statement of DatabaseActions
										// interrupts the query running in the thread below.
										tab.ps_query.cancel();
										MyTask.this.ret = Globs.RET_CANCEL;
									} catch (SQLException e1) {
										Globs.gest_errore(null,e1,true,false);
									}
								}
			       	});

		    		Thread t = new Thread(new Runnable() {
		    			public void run() {
		  					rs = tab.selectQuery(query);
		    			}
		    		});
	
		    		t.start();
		    		try {
							t.join();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							return Globs.RET_CANCEL;
						}
	    		
	      		if (baseform.progress.isCancel()) return Globs.RET_CANCEL;

		      	try {
			      	if (rs == null) return Globs.RET_NODATA;
			      	MyHashMap row = null;
			      	
		      	  // Stops at ROW_LIMIT even if the result set holds more rows; each row gets the
		      	  // same "estremicespite" text that calcola_ammortamento builds.
		      	  while (!rs.isAfterLast() && (VETT.size() < ROW_LIMIT)){
			    			row = new MyHashMap();
			    			row.putRowRS(rs,false);
			    			
			    			String estremicespite = row.getString("cespanagr_codecespite") + " - " + row.getString("cespanagr_desccespite"); 
			    			if (!row.getString("cespanagr_codedotaz").isEmpty()){
			    				estremicespite = row.getString("cespanagr_codecespite") + " - " + row.getString("cespanagr_desccespite") + " / " + row.getString("cespanagr_codedotaz") + " - " + row.getString("cespanagr_descdotaz");
									}
			    			
			    			row.put("estremicespite",estremicespite);
			    			VETT.add(row);
			    			rs.next();
			    		}
		      	  rs.close();
	      	  } catch (SQLException e) {
			  			Globs.gest_errore(context,e,true,false);
			  		}

          return ret;
	      }
	      
	      // codice eseguito al termine del task
	      @Override
	      protected void done() {
	    		// Mode 3 of setMessage finishes the progress panel before the result is read.
	    		setMessage(3,null);
	    		
	        try {
	        	String ret = (String) get();

	        	if (VETT == null) VETT = new ArrayList<MyHashMap>();
	  				
		    		// Fired on the outer table_model field, which initialize set to this model
		    		// instance; the label shows the rows actually loaded.
		    		table_model.fireTableDataChanged();
		    		if (VETT != null){
		    			lbl_countlista.setText("Totale records visualizzati: " + VETT.size()); 
		    		} else {
		    			lbl_countlista.setText("Totale records visualizzati: 0"); 
		    		}
          } catch (InterruptedException e) {
          	Globs.gest_errore(null,e,true,false);
          } catch (ExecutionException e) {
          	Globs.gest_errore(null,e,true,false);
          } catch (IllegalArgumentException e) {
          	Globs.gest_errore(null,e,true,false);
					}
        }

        public void setMessage(int mode,String str){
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

		  final MyTask task = new MyTask();
		  SwingUtilities.invokeLater(new Runnable() {
			  public void run() {
				  task.execute();
			  }
		  });
    }

    /**
     * Null rows are ignored; each added row fires an insert event so the table repaints as
     * calcola_ammortamento adds rows one by one.
     */
    public void addRow(MyHashMap row){
    	if (row == null) return;

    	VETT.add(row);
        super.fireTableRowsInserted(VETT.size(),VETT.size());
    }
    
    /**
     * A null index fires an insert event over the whole list, otherwise an update for that single
     * row.
     */
    public void addRow(Integer numrow){
    	if (numrow == null){
    		super.fireTableRowsInserted(0,VETT.size());
    	} else {
    		super.fireTableRowsUpdated(numrow,numrow);
    	}
    }
    
    public void dupRow(){
    }
    
    public void delRow(int rowIndex){
	}

    public void delAllRow(){
    	// The list is replaced before the delete event is fired.
    	VETT = new ArrayList<MyHashMap>();
		super.fireTableRowsDeleted(0,TABLE.getRowCount());
    }
    
    /**
     * Every cell is read-only.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	return false;
  	}
}
//---------------------------------------------------------------------------------------------------------------------
// Fine classe MyTableModel 
//---------------------------------------------------------------------------------------------------------------------
@Override
	public void initialize() {
		// Lis_Form receives this form, the TBListener and gl, and provides panel_corpo, the
		// toolbar, the progress panel and stato_dati used throughout.
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);

		// corpo del programma
		/* PANNELLO CONTENENTE I DATI */
		baseform.panel_corpo.add(Box.createVerticalStrut(30));
		MyPanel panel_dati_tab0 = new MyPanel(baseform.panel_corpo,null,null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));

		// Each group of fields is a titled MyPanel whose name is also registered in pnl_vett, so
		// gl.setKeysData can reach the panels as well as their fields.
		pnl_vett.put("tipostampa",new MyPanel(panel_dati_tab0,new FlowLayout(1,5,5),"Operazione da Eseguire"));
		lbl_vett.put("tipostampa",new MyLabel(pnl_vett.get("tipostampa"),1,0,"Scelta operazione",Integer.valueOf(2),null));
		cmb_vett.put("tipostampa",new MyComboBox(pnl_vett.get("tipostampa"),35,TIPOSTAMPA_ITEMS,false));

		pnl_vett.put("pnl_calcolo",new MyPanel(panel_dati_tab0,null,"Data Calcolo"));
		pnl_vett.get("pnl_calcolo").setLayout(new BoxLayout(pnl_vett.get("pnl_calcolo"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_calcolo_1",new MyPanel(pnl_vett.get("pnl_calcolo"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("datecalc",new MyLabel(pnl_vett.get("pnl_calcolo_1"),1,20,"Data di calcolo",null,null));
		txt_vett.put("datecalc",new MyTextField(pnl_vett.get("pnl_calcolo_1"),10,"date",null));
		// The "elabora" button's action is attached in settaeventi, which must run after this
		// method.
		btn_vett.put("elabora",new MyButton(pnl_vett.get("pnl_calcolo_1"),1,20,"toolbar\\ok_verde.png","Calcolo","Calcola il piano di ammortamento per le spese di manutenzione/riparazione.",-20));

		pnl_vett.put("pnl_spesemanrip",new MyPanel(panel_dati_tab0,null,"Spese di Manutenzione / Riparazione"));
		pnl_vett.get("pnl_spesemanrip").setLayout(new BoxLayout(pnl_vett.get("pnl_spesemanrip"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_spesemanrip_1",new MyPanel(pnl_vett.get("pnl_spesemanrip"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("typecont",new MyLabel(pnl_vett.get("pnl_spesemanrip_1"),1,20,"Scegli come inserire le spese",Integer.valueOf(2),null));
		cmb_vett.put("typecont",new MyComboBox(pnl_vett.get("pnl_spesemanrip_1"),35,TYPESPESE_ITEMS));
		lbl_vett.put("spesemanuali",new MyLabel(pnl_vett.get("pnl_spesemanrip_1"),1,20,"Importo delle spese",Integer.valueOf(4),null));
		// The field's format string includes Main.gv.decconto, the same decimal count used to
		// round the deductible amounts.
		txt_vett.put("spesemanuali",new MyTextField(pnl_vett.get("pnl_spesemanrip_1"),12,"N008.N00"+Main.gv.decconto,null));

		pnl_vett.put("pnl_risultato",new MyPanel(panel_dati_tab0,null,null));
		pnl_vett.get("pnl_risultato").setLayout(new BoxLayout(pnl_vett.get("pnl_risultato"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_risultato_1",new MyPanel(pnl_vett.get("pnl_risultato"),null,"Valori calcolati"));
		pnl_vett.get("pnl_risultato_1").setLayout(new BoxLayout(pnl_vett.get("pnl_risultato_1"),BoxLayout.PAGE_AXIS));

		pnl_vett.put("pnl_listacesp",new MyPanel(pnl_vett.get("pnl_risultato_1"),null,null));
		pnl_vett.get("pnl_listacesp").setLayout(new BoxLayout(pnl_vett.get("pnl_listacesp"),BoxLayout.PAGE_AXIS));
		final MyPanel panel_tastilista = new MyPanel(pnl_vett.get("pnl_listacesp"),null,null);
		panel_tastilista.setLayout(new BoxLayout(panel_tastilista,BoxLayout.LINE_AXIS));
		final MyPanel panel_infolista = new MyPanel(panel_tastilista,new FlowLayout(FlowLayout.RIGHT,5,5),null);
		lbl_countlista = new MyLabel(panel_infolista,1,0,"Numero cespiti: 0",null,null);

		int anno_gest = Globs.AZIENDA.getInt("azienda_annogest");
		
		// DATA_COLS must match the keys of the rows built by calcola_ammortamento, and LARGCOLS
		// and NAME_COLS must have as many entries as DATA_COLS.
		ListParams lp_table2 = new ListParams(null);
		lp_table2.PRG_NAME = progname;
		lp_table2.LISTNAME = "table_cespsel";
		lp_table2.LARGCOLS = new Integer[] {110,250,130,80,130};
		lp_table2.NAME_COLS = new String[] {"Categoria Fiscale","Cespite / Dotazione","Valore Ammortizz.","% Man./Rip.","Importo Deducibile"};
		lp_table2.DATA_COLS = new String[] {"cespanagr_codecatfisc","estremicespite","cespanagr_valammort_fis","cespanagr_percmanrip_fis","impodeducibile"};
  	table = new MyTableInput(gl,gc,lp_table2);
  	// The model is created here so that table_model exists before the constructor calls
  	// table_model.init and before calcola_ammortamento fills it.
  	table_model = new MyTableModel(table);
  	table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane panel_scroll_table = new JScrollPane(table);
		panel_scroll_table.setPreferredSize(new Dimension(500,200));
		pnl_vett.get("pnl_listacesp").add(panel_scroll_table);		
		final MyPanel panel_fondolista = new MyPanel(pnl_vett.get("pnl_listacesp"),null,null);
		panel_fondolista.setLayout(new BoxLayout(panel_fondolista,BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_risultato_1_1",new MyPanel(pnl_vett.get("pnl_risultato_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("valtotcesp",new MyLabel(pnl_vett.get("pnl_risultato_1_1"),1,25,"Valore complessivo cespiti",null,null));
		// Reusing the key replaces the caption label in the map with the value label, so
		// lbl_vett.get("valtotcesp") refers to the label that calcola_ammortamento writes; the
		// same holds for "valdeducibile" and "valeccedenza".
		lbl_vett.put("valtotcesp",new MyLabel(pnl_vett.get("pnl_risultato_1_1"),1,15,"0.00",Integer.valueOf(4),Globs.LBL_BORD_1));
		
		pnl_vett.put("pnl_risultato_1_2",new MyPanel(pnl_vett.get("pnl_risultato_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("valdeducibile",new MyLabel(pnl_vett.get("pnl_risultato_1_2"),1,25,"Spese deducibili nell'anno corrente",null,null));
		lbl_vett.put("valdeducibile",new MyLabel(pnl_vett.get("pnl_risultato_1_2"),1,15,"0.00",Integer.valueOf(4),Globs.LBL_BORD_1));
		
		pnl_vett.put("pnl_risultato_1_3",new MyPanel(pnl_vett.get("pnl_risultato_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("valeccedenza",new MyLabel(pnl_vett.get("pnl_risultato_1_3"),1,25,"Eccedenza da ammortizzare",null,null));
		lbl_vett.put("valeccedenza",new MyLabel(pnl_vett.get("pnl_risultato_1_3"),1,15,"0.00",Integer.valueOf(4),Globs.LBL_BORD_1));
		
		pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",Integer.valueOf(2),null));
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
	}

	@Override
	public void finalize(){
		// Leaves the form open when the toolbar's exit button is disabled; otherwise it closes the
		// hosting dialog or removes the tab, releases the toolbar and the main connection, and
		// drops the references to context and baseform.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;

		System.out.println("Uscita " + gl.applic);
		if (context.getTopLevelAncestor() instanceof JDialog){
			((JDialog) context.getTopLevelAncestor()).dispose();
		} else {
			Main.tabprog.remove(context);
		}
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}
}
