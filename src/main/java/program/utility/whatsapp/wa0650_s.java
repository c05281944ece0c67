/*
 * Builds a Swing form for choosing the filters and sort order of a list of archived WhatsApp
 * messages, then exports the matching rows. The constructor opens a database connection, then must
 * call initialize, settaeventi and settaPredef in that order, because the later two read baseform
 * and the component maps that initialize fills. The form fields are the only input: setta_filtri
 * turns them into the WHERE field, and stampa combines it with getOrderByCol and the Coordi layout
 * into a query. A SwingWorker runs that query and writes each row as CSV text, HTML or layout
 * sections through Print_Export. Leaving a code field or changing the subject type calls
 * settaText, which refreshes the subject descriptions.
 */
package program.utility.whatsapp;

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
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import program.base.GlobsBase;
import program.db.Database;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Selezione parametri Lista WHATSAPP 
 */

public class wa0650_s extends Application {

	
	private static final long serialVersionUID = 1L;
	/**
	 * Program identifier passed to Lis_Form and to the toolbar's esegui, so both work on behalf of
	 * this form.
	 */
	private String progname="wa0650_s";
	
	/**
	 * Opened in the constructor, shared by the subject lookups and the export query, and released
	 * by finalize through Globs.DB.disconnetti.
	 */
	public Connection conn=null;
	
	/**
	 * Registered on the data fields by baseform.setDatiFocus, so losing focus on any of them
	 * triggers a description refresh.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	

	private ArrayList<Integer> vett_docgen_typesogg= null;
	private ArrayList<Integer> vett_docgen_typedoc= null;

	/**
	 * Rebuilt from scratch on every setta_filtri call and holds every active condition, not only
	 * the selected ones; stampa's query reads it directly.
	 */
	private String WHERE=null;
	
	// componenti grafici
	private MyLabel lbl_clifor_iniz_des=null;
	/**
	 * Description of the ending subject code, filled by Clifor.findrecord_obj or cleared by
	 * settaText; it is not in lbl_vett, so settaStato never toggles it.
	 */
	private MyLabel lbl_clifor_fine_des=null;
	
	/**
	 * Positions must stay aligned with getOrderByCol: 0 sorts by send time, 1 by subject code, 2
	 * by subject name.
	 */
	private String [] ORDERBY_ITEMS = {"Data e Ora Messaggio","Codice soggetto","Denominazione soggetto"};

	/**
	 * Created in initialize and null before that; settacampi returns early while it is null.
	 */
	public Lis_Form baseform=null;

	/**
	 * Replaced with a new instance on each stampa call and shared with that call's worker, which
	 * stores the result set and writer state in it.
	 */
	private Print_Export export=null;
	
	
	/**
	 * Costruttore completo
	 */
	public wa0650_s(Gest_Lancio gl,String args) {
		 
		 // If the connection fails, the constructor returns before gl, gc and baseform are set, so
		 // the form is left without its components.
		 conn=Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		 if (conn==null) {
			 Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
		     return;
		 }
		
		 this.gl=gl;
		 // The colour manager is created here but applied only after initialize, because the
		 // components must exist first.
		 gc=new Gest_Color(gl.applic);
		 
		 initialize(); // inizializzazioni 
		 gc.setComponents(this); // set colori componenti
			
		 settaeventi(); // eventi
		 settaPredef(); // preimposta dati
	}// chiude il costruttore
	

	public void settaPredef() { // preimposta
			// imposta valori di default
				String docdatefine=Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
				// Start date is the company's management year followed by "-01-01", which is the
				// first day of that year; the end date is the current date in display format.
				String docdateiniz=Globs.AZIENDA.getString("azienda_annogest") + "-01-01";
				txt_vett.get("dtwa_iniz").setMyText(docdateiniz);
				txt_vett.get("dtwa_fine").setMyText(docdatefine);


				// Passes every component map to the launcher with OPT_NULL; settaStato later makes
				// the same call with OPT_STATE.
				gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett); 
			
			// Refreshes the enabled state and the subject descriptions once the defaults are in
			// place.
			settacampi(Globs.MODE_NOPRINT ,true);
	
	}			

	
	/**
	 * Maps the sort combo index to an ORDER BY clause; any other index, such as -1 when nothing is
	 * selected, yields an empty string.
	 */
	public String getOrderByCol() {
		String col="";
		
		if (cmb_vett.get("printorder").getSelectedIndex()==0) {
			col="whatsapparc_dtsend ASC";
		}
		else if (cmb_vett.get("printorder").getSelectedIndex()==1) {
			col="whatsapparc_cliforcode ASC";
		}
		else if (cmb_vett.get("printorder").getSelectedIndex()==2) {
			col="clifor_ragsoc ASC";
		}
		
		
		return col;
	}
	
	
	/**
	 * Only labels, text fields, buttons and combos follow baseform.stato_dati here; the remaining
	 * maps are only handed to setKeysData.
	 */
	public void settaStato() {
		for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	
	/**
	 * Combo index 0 means no subject type: the code fields and descriptions are then cleared.
	 * Index n greater than 0 looks codes up as type n-1. With comp null, both codes are looked up;
	 * otherwise only the field that lost focus is looked up, and only if its text changed.
	 */
	public void settaText(Component comp) { // ricerca le descrizioni in base al campo che ha focus
		if (cmb_vett.get("clifor_type").getSelectedIndex()>0) {
			if (comp==null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {
				// Subtracting one turns the combo position into the Clifor type, and STR_CAMPOINIZ
				// marks this field as the start of the range.
				Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex()-1,txt_vett.get("clifor_iniz"),lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
			}
			if (comp==null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
				Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex()-1,txt_vett.get("clifor_fine"),lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
			}
		} else {
			txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
			lbl_clifor_iniz_des.setText(Globs.DEF_STRING);
			txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
			lbl_clifor_fine_des.setText(Globs.DEF_STRING);
		}
	}
		
    /**
     * When setOpenMode fails, only the enabled state is refreshed and the description lookup is
     * skipped.
     */
    public void settacampi(int openmode,boolean settaval) { // apre in nuovo oppure visualizza records
    	if (baseform==null) return;
    	
    	boolean ret=baseform.setOpenMode(openmode,settaval);
  	  	// se l'impostazione della modalità non è riuscita aggiorna solo lo stato ed esce
  	  	if (ret==false) {
  	  		settaStato();
  	  		return;
  	  	}    	

			settaStato();
			// A null component makes settaText refresh both range descriptions.
			settaText(null);  		
    }
	
	
	/**
	 * Accepts every key combination.
	 */
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Always passes; stampa stops before exporting only when this returns false.
	 */
	public Boolean checkDati() { // controlli formali
	return true;
	}
	

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where="";
		String ret_filters="";
		
		// in tmp_where scrivo il valore del filtro attuale, viene usato alla fine per impostare l'intera WHERE,
		// se il filtro attuale è presente in sel_filters lo concateno a ret_filters che sarà ritornato
		WHERE="";
		
		if (!txt_vett.get("wa_utente").getText().isEmpty()) {
			// Single quotes are doubled so the typed text stays inside the SQL string literal.
			tmp_where=" @AND whatsapparc_utente = '" + txt_vett.get("wa_utente").getText().replace("'","''") + "'";
			WHERE=WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("wa_utente")) ret_filters=ret_filters + tmp_where;
		}
		
		
		// Fields that are hidden or empty contribute no condition.
		if (txt_vett.get("dtwa_iniz").isVisible() && !txt_vett.get("dtwa_iniz").getText().isEmpty()) {
			// The time suffixes widen the range to whole days: midnight on the start date through
			// 23:59:59 on the end date.
			tmp_where=" @AND whatsapparc_dtsend >= '" + txt_vett.get("dtwa_iniz").getDateDB() + " 00:00:00" + "'";
			WHERE=WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtwa_iniz")) ret_filters=ret_filters + tmp_where;
		}
		
		if (txt_vett.get("dtwa_fine").isVisible() && !txt_vett.get("dtwa_fine").getText().isEmpty()) {
			tmp_where=" @AND whatsapparc_dtsend <= '" + txt_vett.get("dtwa_fine").getDateDB() + " 23:59:59" + "'";
			WHERE=WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtwa_fine")) ret_filters=ret_filters + tmp_where;
		}
		
		if (txt_vett.get("wa_dest").isVisible() && !txt_vett.get("wa_dest").getText().isEmpty()) {
			tmp_where=" @AND whatsapparc_numdest = '" + txt_vett.get("wa_dest").getText().replace("'","''") + "'";
			WHERE=WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("wa_dest")) ret_filters=ret_filters + tmp_where;
		}
		
		
		if (cmb_vett.get("clifor_type").getSelectedIndex()>0) {
			// The subject type is stored as combo index minus one, and the code bounds apply only
			// when a type is chosen.
			tmp_where=" @AND whatsapparc_clifortype = " + (cmb_vett.get("clifor_type").getSelectedIndex()-1);
			WHERE=WHERE + tmp_where;
			if (sel_filters!=null && sel_filters.contains("clifor_type")) ret_filters=ret_filters + tmp_where;
			// A code of 0 means no bound, so a start of 0 and an end of 150 produce only "<= 150".
			if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
				tmp_where=" @AND whatsapparc_cliforcode >= " + txt_vett.get("clifor_iniz").getInt();
				WHERE=WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("clifor_iniz")) ret_filters=ret_filters + tmp_where;
			}
			if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
				tmp_where=" @AND whatsapparc_cliforcode <= " + txt_vett.get("clifor_fine").getInt();
				WHERE=WHERE + tmp_where;
				if (sel_filters!=null && sel_filters.contains("clifor_fine")) ret_filters=ret_filters + tmp_where;
			}
		}
		
		
		// Each launcher fixed key names a column and maps to a list of operator/value pairs. Each
		// pair adds a quoted condition to WHERE only, never to the returned filters.
		if (gl.fixkeys!=null)
			for(Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett=((ArrayList<String[]>) entry.getValue() );
				for (int x=0;x<tmp_vett.size();x++) {
					WHERE=WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
				}
			}
		
		
		
		
		// The first placeholder becomes WHERE and the rest become AND; with no conditions the
		// string stays empty, so the query gets no filter.
		WHERE=WHERE.replaceFirst("@AND","WHERE");
		WHERE=WHERE.replaceAll("@AND","AND");
		
		ret_filters=ret_filters.replaceFirst("@AND","WHERE");
		ret_filters=ret_filters.replaceAll("@AND","AND");
		
		return ret_filters;
	}
	
	/**
	 * For the external-program button, when focus is on either code field and a type is chosen,
	 * the program for TYPE_CLI or TYPE_FOR opens as a dialog. Every other toolbar button is
	 * delegated to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			
			if (event.getSource() == baseform.getToolBar().btntb_progext) { // richiamo finestra esterna
				if ((getCompFocus()==txt_vett.get("clifor_iniz") || getCompFocus()==txt_vett.get("clifor_fine")) && cmb_vett.get("clifor_type").getSelectedIndex()>0) {
					
					if (getCompFocus()==txt_vett.get("clifor_iniz")) {
						// The start and end fields take identical branches; only the focused field
						// decides whether any program opens.
						if (cmb_vett.get("clifor_type").getSelectedIndex()-1==Clifor.TYPE_CLI) {
								MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
						}
						else if (cmb_vett.get("clifor_type").getSelectedIndex()-1==Clifor.TYPE_FOR) {
								MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
						}
					}
					else
					if (getCompFocus()==txt_vett.get("clifor_fine")) {
						if (cmb_vett.get("clifor_type").getSelectedIndex()-1==Clifor.TYPE_CLI) {
								MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
						}
						else if (cmb_vett.get("clifor_type").getSelectedIndex()-1==Clifor.TYPE_FOR) {
								MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
						}
					}
			

				}
				
				// Focus goes back to the component that had it, whether or not a program was
				// opened.
				getCompFocus().requestFocusInWindow();
			}

			else {
				// Non-lookup buttons run through the shared toolbar logic with this form's
				// connection and program name.
				baseform.getToolBar().esegui(context,conn,(JButton)event.getSource(),progname);
			}
		}
	} // listener toolbar
	
	// setta listeners
	public void settaeventi() {
		// Attaches the shared focus listener to the data fields, which drives settaText on focus
		// loss.
		baseform.setDatiFocus(focusListener);
		
		if (baseform.tabbedpane!=null)
		baseform.tabbedpane.addChangeListener(new ChangeListener() {
	           public void stateChanged(ChangeEvent e) {
	        	   
	           }
	       });
		
		// A type change re-runs settaText(null): index 0 clears both codes, while any other index
		// re-reads both descriptions under the new type.
		cmb_vett.get("clifor_type").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				settaText(null);
		}});
		
		
		// Both buttons get the combo and both code fields; the 0 or 1 argument and their own
		// description label tell the start button from the end button.
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_iniz"), cmb_vett.get("clifor_type"), txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), 0,lbl_clifor_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_fine"), cmb_vett.get("clifor_type"), txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), 1,lbl_clifor_fine_des);
	
		Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"),btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
		
		
		
		
	}

	// listeners per i dati
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent event) {
			
		}
			
		/**
		 * Passes the component that lost focus, so settaText looks up only that field and only
		 * when its text changed.
		 */
		public void focusLost(FocusEvent event) {
     	    settaText(event.getComponent());
		}		
	}
	
	// processi di stampa ----------------------------------------------------------------------------------- 
	
	public Boolean stampa(String destin) {
		// Validation runs before any export object is created, so a failure leaves no side
		// effects.
		if (!checkDati()) return false;   

		export=new Print_Export(null,context,gl);
		// The layout code comes from the toolbar; if general settings or the output file cannot be
		// prepared, the worker is never started.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false;
		if (!export.settaFile()) return false;
		
		baseform.progress.init(0,100,0,true);
		  
		// ----------------------------------------------
		 class MyTask extends SwingWorker<Object,Object> {
			 /**
			  * Created in doInBackground and closed in done; the cancel listener also calls cancel
			  * on it to stop a running query.
			  */
			 private Statement st=null;
			 private String query=Globs.DEF_STRING;
			 /**
			  * Starts as RET_OK and becomes RET_CANCEL only when the user confirms cancellation;
			  * doInBackground returns it at the end.
			  */
			 private String ret=Globs.RET_OK;
			 private String coordi_code;
			 /**
			  * Value maps that setta_dati can read for fixed layout fields; they are created only
			  * after the query returns data.
			  */
			 private MyHashMap CC_VALUES;
			 private MyHashMap CR_VALUES;
			 private MyHashMap CF_VALUES;
			 
			 
			 MyTask() {
				 coordi_code=baseform.getToolBar().coordi_code;
				 CC_VALUES=null;
				 CR_VALUES=null;
		   		 CF_VALUES=null;
			 }
			 
			 @Override
			 protected String doInBackground() {
				 
			     try {
			     
			    	 // imposta filtri query
			    	 ArrayList<String> sel_filters=new ArrayList<String>();
			    	 // No filter key in setta_filtri is "checkcontab", so the returned string is
			    	 // empty and only the WHERE field it sets matters here.
			    	 sel_filters.add("checkcontab");
			    	 setta_filtri(sel_filters);
			    	 
			    	 Coordi.findrecord(null,coordi_code,gl.applic,0,false,0,0);
						
					 ArrayList<String> fixcols=new ArrayList<String>();
					 // "*" asks the layout query for every column of the table.
					 fixcols.add("*");
				     
				     String orderby=getOrderByCol();			      
				     String groupby=null;
			      
				     // The query joins the layout's table name with the WHERE field and the chosen
				     // sort, and it must expose a totcount column, which is read later.
				     query=Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,groupby,orderby);
				     System.out.println(query);
				     
				     setMessage(1,"Esecuzione Query...");
				     // A forward-only statement fetches rows in batches of 100, which keeps memory
				     // low for long lists.
				     st=conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
				     st.setFetchSize(100);
					 
				     // aggiunge ascoltatore al pulsante annulla
				     for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) baseform.progress.btn_annulla.removeActionListener(act);
				     baseform.progress.btn_annulla.addActionListener(new ActionListener () {
	        	        public void actionPerformed(ActionEvent e) {
	        	        	// A repeated click after cancellation is ignored; otherwise the user
	        	        	// must confirm, and the default option is No.
	        	        	if (baseform.progress.isCancel()) return; // se già premuto annulla
	        	        	
	        	        	Object[] opt={"    Si    ","    No    "};
	        	        	int retmsg=Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
	        	    				JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
	   					 	if (retmsg!=JOptionPane.YES_OPTION) return;
					            
					 	    // annulla il task
	   					 	baseform.progress.btn_annulla.removeActionListener(this);
	   					 	baseform.progress.setCancel(true);
	   					 	
	   					 	try {
	   					 		// Cancelling the statement interrupts the query still running in
	   					 		// the helper thread below.
	   					 		st.cancel();	
	   					 		ret=Globs.RET_CANCEL;
	   					 	}
	   						catch (SQLException e1) {
	   							Globs.gest_errore(null,e1,true,false);
	   						}
	   					 	
					    }
	        	      });
				     
	        	     // The query runs on its own thread and this worker waits for it with join,
	        	     // while the cancel button can still act on the event thread. On SQLException
	        	     // the error is reported and rs_dati is not assigned here.
	        	     Thread t=new Thread(new Runnable() {
						 public void run() {
							 try {
								export.rs_dati=st.executeQuery(query);		
							}
							catch (SQLException e) {
								Globs.gest_errore(context,e,true,true);
							}
							}});
		        	 t.start();
		        	 t.join();
		        	 
		        	 // The checks run in order: cancellation, no result set, then no first row;
		        	 // next() also puts the cursor on the first row for the totcount read.
		        	 if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
				     if (export.rs_dati==null) return Globs.RET_NODATA;
				     if (!export.rs_dati.next()) return Globs.RET_NODATA;
				     
				     // -----------------------------------------------  
				     
				     CC_VALUES=new MyHashMap();
			   		 CR_VALUES=new MyHashMap();
			   		 CF_VALUES=new MyHashMap();
			   		 
			   		 
			   		 // CICLICI
					 Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
					 ResultSet coordi_cc=Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
					 ResultSet coordi_cr=Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
					 ResultSet coordi_cf=Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
					 
					 // PAGINA SINGOLA  (dati fissi)
					 ResultSet coordi_ff=Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
				  
					 // area fissa iniziale
					 if (coordi_ff != null) setta_dati(coordi_ff);
					 export.scrivi_fissi();
					 
					 // The total comes from the first row's totcount column and sets the progress
					 // range to 0 through that total.
					 export.tot_row=export.rs_dati.getInt("totcount");
					 baseform.progress.init(0,export.tot_row,0,false);
								  
					 ResultSetMetaData rsmd=export.rs_dati.getMetaData();
					 // CORPO
					 while(!export.rs_dati.isAfterLast()) { // ciclo delle righe
				      if (baseform.progress.isCancel()) return Globs.RET_CANCEL; // controlla pressione bottone interrompi
				      
					  export.cur_row++;
					  baseform.progress.setval(export.cur_row);
					  // The percentage uses integer arithmetic: row 25 of 200 gives 2500/200 = 12
					  // %.
					  setMessage(2,((export.cur_row*100)/export.tot_row) + " %");
					  setMessage(1,"Elaborazione Record " + export.cur_row + " di " + export.tot_row);
			       
					 if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
				    	 
				    	 // The header line is written once, on the first row, and only when CSV
				    	 // column names are enabled.
				    	 if (export.cur_row==1 && export.expcolcsv) {
				    		 // Columns run from 1 to count-1, so with 5 columns, columns 1 to 4
				    		 // are written with three separators and none at the end; null values
				    		 // become empty fields.
				    		 for (int x=1;x<rsmd.getColumnCount();x++) {
				    			 if (rsmd.getColumnName(x)!=null) export.linetext.write(rsmd.getColumnName(x));
					    		 if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
				    		 }
				    		 export.linetext.newLine();
				    		 export.linetext.flush();
				    	 }
				    	 
				    	 for (int x=1;x<rsmd.getColumnCount();x++) {
				    		if (export.rs_dati.getString(x)!=null) export.linetext.write(export.rs_dati.getString(x));
				    		if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
				    	 }
				    	 export.linetext.newLine();
				    	 export.linetext.flush();
				    	 
				     } else
				     if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
				    	 
				    	 // Column names form an HTML header row once; null names and null values
				    	 // become empty cells.
				    	 if (export.cur_row==1) {
				    		 export.linehtml.append("<tr>\n");
				    		 for (int x=1;x<rsmd.getColumnCount();x++) {				    			 
				    			 if (rsmd.getColumnName(x)!=null) export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
				    			 else export.linehtml.append("<td></td>\n");
				    		 }
				    		 export.linehtml.append("</tr>\n");
					    	 export.linehtml.flush();
				    	 }
				    	 
				    	 
				    	 export.linehtml.append("<tr>\n");
				    	 for (int x=1;x<rsmd.getColumnCount();x++) {
					    	if (export.rs_dati.getString(x)!=null) export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
					    	else export.linehtml.append("<td></td>\n");
					    	
					     }
				    	 export.linehtml.append("</tr>\n");
				    	 export.linehtml.flush();
				     }
				     else {  // stampa tramite coordinate
				     		      
					  // cicli-------------------------------------------------------	
					  if (coordi_cc!=null) {
						// Cicli C.C.
						setta_dati(coordi_cc);
						export.scrivi_ciclici(coordi_cc);
					  }
					  
					  CF_VALUES.put("CF_NUMROWS",CF_VALUES.getInt("CF_NUMROWS")+1);
					  
					 } 
					  // Advances the cursor for every output mode, which is what ends the row
					  // loop.
					  export.rs_dati.next();
					 }
			       
			    				       
				     // CONTROLLA PIE PAGINA E FINE FOGLIO
				     if (coordi_cr!=null) {
				    	// Cicli C.R.
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					  }

				     if (coordi_cf!=null) {
						// Cicli C.F.
						setta_dati(coordi_cf);
						
						export.scrivi_ciclici(coordi_cf);
					  }
					  
					 // carica la morfologia finale
					 export.lastpage=true;
					 export.scrivi_fissi();
					 export.lastpage=false;
				    
			    } // GENERAZIONE
			    // ---------------------------------
			    
				catch (SQLException e) {
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				}
				catch (IOException e) {
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				}
				
				return ret;
			   
			 }
			
			@Override
			protected void done() {
				// Runs on the event thread: it stops the progress bar, closes the result set and
				// statement, and hands the worker's result code to end_doc. When get() throws,
				// end_doc receives an error or cancel code instead.
				baseform.progress.finish();
				
				try {
					if (export.rs_dati!=null) export.rs_dati.close();
					if (st!=null) st.close();
					export.end_doc((String) get());
				}
				catch(ExecutionException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context,e,true,false);
				} 
				catch (CancellationException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);		
				} 
				catch (InterruptedException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				}
				catch (SQLException e) {
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				}
				
			}
			
			
			// setta i valori documento a form
			public void setta_dati(ResultSet rs_coordi) {
					try {
						String param=Globs.DEF_STRING;
						rs_coordi.first();
						while(!rs_coordi.isAfterLast()) { // ciclo delle righe
							String valore=Globs.DEF_STRING;
						
							if (rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2) { // filtro valore fissi e ciclici
								 param=rs_coordi.getString("coordi_param");
								 if (rs_coordi.getInt("coordi_object")==2) { // elaborazione per campi fissi
									 if (param.equalsIgnoreCase("DATAINIZ")) {
										 valore=txt_vett.get("dtwa_iniz").getText();
									 }
									 else if (param.equalsIgnoreCase("DATAFINE")) {
										 valore=txt_vett.get("dtwa_fine").getText();
									 }
									
									
									
									
									// This check runs even after a date match; when a parameter
									// matches nothing here, the date value set above is kept.
									if (param.equalsIgnoreCase("RIGACORPOPROG")) { // prossimo numero corpo documento
										valore=String.valueOf(export.cur_row);
									}
									else 
									if  (CC_VALUES.containsKey(param)) {
										valore=String.valueOf(CC_VALUES.get(param));
									}
									else
									if  (CR_VALUES.containsKey(param)) {
										valore=String.valueOf(CR_VALUES.get(param));
									}
									else
									if  (CF_VALUES.containsKey(param)) {
										valore=String.valueOf(CF_VALUES.get(param));
									}
								 }
								 else {
									 //valori ciclici
									valore=ConvColumn.convIntValues(param,export.rs_dati.getString(param));	
								 }
								 
		
								 if (rs_coordi.getInt("coordi_type")==1) { // variabile fissa
									 export.vettdf.put(param,valore);
								 }
								 else  { // variabile ciclica
									 export.vettdc.put(param,valore);
								 }
								 
							}
							rs_coordi.next();
						}
						
						
					} catch (SQLException e) {
						Globs.gest_errore(context,e,true,false);
					}
					
			}
			
			
			/**
			 * Modes 0 to 2 set the progress text with the same index, mode 3 finishes the
			 * progress, and other values are ignored.
			 */
			public void setMessage(int mode,String str) {
				switch (mode) {
				case 0: // titolo
					baseform.progress.setmex(0,str);
					break;
				case 1: // testo
					baseform.progress.setmex(1,str);
					break;
				case 2: // percentuale
					baseform.progress.setmex(2,str);
					break;
				case 3: // finita!
					baseform.progress.finish();
				}
				
			}

		}; // end SwingWorker
		 
		// -------------------------------------------------------
		// Lancio del Task
		 
		 MyTask taskprint=new MyTask();
		 // Execution is queued on the event thread, so stampa returns true before the export has
		 // done any work.
		 SwingUtilities.invokeLater(new Runnable() {
		     public void run() {
		    	 taskprint.execute();
		     }
		 });
		
		 return true;
	}

	
	// costruisce i componenti grafici per le generali---------------------------------------------------------------------------------
	public void initialize() {
		
		// Lis_Form provides the body panel, the toolbar wired to TBListener, and the progress
		// panel that stampa uses.
		baseform=new Lis_Form(conn,progname,this,new TBListener(),gl);
		
		
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		
		
		//TAB 0
				MyPanel panel_dati_tab0=new MyPanel(baseform.panel_corpo,null,null);  
				panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));
				
				
				///***********************************DATI WHATSAPP
				pnl_vett.put("pnl_datiwhatsapp",new MyPanel(panel_dati_tab0,null,"WhatsApp"));
				pnl_vett.get("pnl_datiwhatsapp").setLayout(new BoxLayout(pnl_vett.get("pnl_datiwhatsapp"),BoxLayout.PAGE_AXIS));
				
				
				//Data iniziale
				pnl_vett.put("dtwa_iniz",new MyPanel(pnl_vett.get("pnl_datiwhatsapp"),new FlowLayout(FlowLayout.LEFT,5,2),null));
				lbl_vett.put("dtwa_iniz",new MyLabel(pnl_vett.get("dtwa_iniz"),1,20,"Dalla data",null,null));
				txt_vett.put("dtwa_iniz",new MyTextField(pnl_vett.get("dtwa_iniz"),12,"date",null));
				
				//Data finale
				pnl_vett.put("dtwa_fine",new MyPanel(pnl_vett.get("pnl_datiwhatsapp"),new FlowLayout(FlowLayout.LEFT,5,2),null));
				lbl_vett.put("dtwa_fine",new MyLabel(pnl_vett.get("dtwa_fine"),1,20,"Alla data",null,null));
				txt_vett.put("dtwa_fine",new MyTextField(pnl_vett.get("dtwa_fine"),12,"date",null));
				
				//Numero destinatario
				pnl_vett.put("wa_dest",new MyPanel(pnl_vett.get("pnl_datiwhatsapp"),new FlowLayout(FlowLayout.LEFT,5,2),null));
				lbl_vett.put("wa_dest",new MyLabel(pnl_vett.get("wa_dest"),1,20,"Telefono Destinatario",null,null));
				txt_vett.put("wa_dest",new MyTextField(pnl_vett.get("wa_dest"),20,"W020",null));
				
				pnl_vett.put("wa_utente",new MyPanel(pnl_vett.get("pnl_datiwhatsapp"),new FlowLayout(FlowLayout.LEFT,5,2),null));
				lbl_vett.put("wa_utente",new MyLabel(pnl_vett.get("wa_utente"),1,20,"Utente WhatsApp",null,null));
				txt_vett.put("wa_utente",new MyTextField(pnl_vett.get("wa_utente"),40,"W040",null));
			
				// The user panel is hidden here, so its field cannot be edited from this form.
				Globs.setPanelCompVisible(pnl_vett.get("wa_utente"),false);
				
				// -------------------------------------------------------------  FINE DATI WHATSAPP
				
				
				//***********************************SOGGETTO
				pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0,null,"Soggetto"));
				pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"),BoxLayout.PAGE_AXIS));		
				
				// tipo soggetto (per ricerche)
				pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
				lbl_vett.put("clifor_type",new MyLabel(pnl_vett.get("clifor_type"),1,20,"Tipo soggetto",null,null));
				// Index 0 of this combo is treated as no type by settaText, setta_filtri and
				// TBListener, which subtract one for every other index.
				cmb_vett.put("clifor_type",new MyComboBox(pnl_vett.get("clifor_type"),15,GlobsBase.CLIFOR_TYPE2_ITEMS,true));
				
				// codice soggetto iniz
				pnl_vett.put("clifor_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
				lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1,20,"Dal codice",null,null));
				txt_vett.put("clifor_iniz",new MyTextField(pnl_vett.get("clifor_iniz"),10,"N007",null));
				btn_vett.put("clifor_iniz",new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista soggetti",10));
				lbl_clifor_iniz_des=new MyLabel(pnl_vett.get("clifor_iniz"),1,60,"",null,null);

				// codice soggetto fine
				pnl_vett.put("clifor_fine",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
				lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"),1,20,"Al codice",null,null));
				txt_vett.put("clifor_fine",new MyTextField(pnl_vett.get("clifor_fine"),10,"N007",null));
				btn_vett.put("clifor_fine",new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista soggetti",10));
				lbl_clifor_fine_des=new MyLabel(pnl_vett.get("clifor_fine"),1,60,"",null,null);
				

				pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
				pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));
				
				pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
				pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"),BoxLayout.LINE_AXIS));		
				
				//Ordinamento di stampa **************************************************************************************
				pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
				lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",Integer.valueOf(2),null));
				
				// The item order must match getOrderByCol's index branches.
				cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
		
	}

	/**
	 * Does nothing while the exit button is disabled. Otherwise it closes the dialog or removes
	 * the tab, finalizes the toolbar and releases the connection, then clears context and
	 * baseform.
	 */
	public void finalize() {
			
			if (baseform.getToolBar().btntb_exit.isEnabled()==false) {
				return;
			}
			
			System.out.println("Uscita " + gl.applic);
			if (context.getTopLevelAncestor() instanceof JDialog) {
			    
			        JDialog dialog = (JDialog) context.getTopLevelAncestor();
			        dialog.dispose();   	
			}
			else {
				Main.tabprog.remove(context );
			}
			
		    baseform.getToolBar().finalize();
		    Globs.DB.disconnetti(conn,false);
		    context=null;
		    baseform=null;
			
		}

}
