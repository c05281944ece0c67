/*
 * Deletes production lots with everything booked against them, and prints or exports the same
 * selection of lots, both driven by one filter form. initialize builds the form, settaeventi wires
 * its buttons, and setta_filtri turns the field values into the shared WHERE string. The deletion
 * task and the print task each rebuild that string before running their query. Deletion runs in a
 * SwingWorker that locks each lot and removes its rows on conn; done() then commits when the task
 * ends with RET_OK and rolls back otherwise. Printing streams the rows into a Print_Export as
 * text, HTML or a layout.
 */
package program.produzione;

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
import java.util.HashMap;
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

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.aziendali.Prodtes;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.magazzino.Gest_Mag;
import program.vari.Main;

public class prod9900 extends Application{
	
	/** generatore seriale di default */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Program code handed to Lis_Form, to the toolbar's esegui and to DatabaseActions.
	 */
	private String         progname        = "prod9900";
	/**
	 * Main connection to the company database; locks, deletions, commit and rollback all run on
	 * it, and finalize disconnects it.
	 */
	public Connection 	   conn 		   = null;
	/**
	 * One listener instance, handed to every data field by settaeventi.
	 */
	private MyFocusListener		focusListener 	= new MyFocusListener();
	
	/**
	 * Built by setta_filtri and read by both worker tasks right after they call it; null until the
	 * first call, afterwards it always starts with " WHERE " because the phase condition is
	 * appended on every call.
	 */
	private String   WHERE       = null;
	/**
	 * The selected position is what getOrderByCol turns into ORDER BY columns; only index 0 is
	 * defined.
	 */
	private String[] ORDERBY_ITEMS = { "Data e numero lotto" };
	
	/**
	 * Index 0 adds no filter, 1 keeps lots whose prodtes_dtlottochiusd differs from
	 * Globs.DEF_DATE, 2 keeps lots where it equals Globs.DEF_DATE; see setta_filtri.
	 */
	private String[] TIPOLOTTO_ITEMS = { "Tutti i lotti","Lotti con data chiusura definitiva","Lotti senza data chiusura definitiva"};

	public Lis_Form baseform = null;
	
	/**
	 * Replaced on each stampa call and shared with that call's worker task and its done().
	 */
	private Print_Export   export = null;
	
	/**
	 * The connection is opened first; when that fails, the error is shown and the constructor
	 * returns before gl, baseform and the components are set, which is why settacampi checks
	 * baseform for null. initialize must come before settaeventi and settaPredef, since both look
	 * up components that it puts in the maps.
	 */
	public prod9900(Gest_Lancio gl, String args) {
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn==null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl  = gl;
		gc       = new Gest_Color(gl.applic);
		
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}
	
	@Override
	public void settaPredef() {	
		// Default range runs from January 1 of the company's business year to today: the year from
		// azienda_annogest is followed by "-01-01". Each value is written only into a field that
		// is visible.
		String dtlottoiniz = Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		String dtlottofine = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE,true);
				
		if (txt_vett.get("dtlottoiniz").isVisible()) txt_vett.get("dtlottoiniz").setMyText(dtlottoiniz);
		if (txt_vett.get("dtlottofine").isVisible()) txt_vett.get("dtlottofine").setMyText(dtlottofine);
		// Puts the form in no-print mode; settacampi then refreshes enabled states through
		// settaStato.
		settacampi(Globs.MODE_NOPRINT,true);
    	
    	gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);    	
    	settaText(null);
	
	}
	
	/**
	 * Index 0, the only entry, sorts by opening date and then by lot number, both ascending; any
	 * other index yields an empty string, which stampa passes on to Coordi.getQuery unchanged.
	 */
	public String getOrderByCol() {
        String col="";
    	if (cmb_vett.get("printorder").getSelectedIndex()==0) col = "prodtes_dtlottoapert ASC,prodtes_numlotto ASC";
    
    	return col;
    }
	
	@Override
	public void settaStato() {
		// Labels, text fields, buttons and combos follow baseform.stato_dati together; the check
		// boxes are not in these loops and reach only gl.setKeysData.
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
	 * Empty here, so the focus listener and settacampi change nothing through it.
	 */
	@Override
    public void settaText(Component comp){
    }
	
	@Override
    public void settacampi(int openmode, boolean settaval) {
		// Nothing to do before initialize has created baseform.
		if (baseform==null) return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		// settaStato runs whether setOpenMode succeeds or not; settaText runs only on success.
		if (!ret) {
			settaStato();
			return;
		}
		
		settaStato();
		settaText(null);
    }
	
	@Override
    public Boolean checkChiavi() {			
		// This form has no key fields to validate.
		return true;
	}

	@Override
	public Boolean checkDati() {
				
		// Every input is accepted, so neither the elabora button nor stampa is ever stopped by
		// this check.
		String msg="Dato obbligatorio!";
				
		return true;
    }
	
	/** Escapes a user-entered value for use inside a quoted SQL literal */
	private String escapeSql(String value) {
		// Backslashes are doubled and each single quote becomes two, e.g. L'1\ becomes L''1\\, so
		// the value cannot close the surrounding quotes.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		// Reset on every call, so WHERE reflects only the current field values.
		WHERE = "";
		
		if (txt_vett.get("numlottoiniz").isVisible() && !txt_vett.get("numlottoiniz").getText().isEmpty()) {
			tmp_where=" @AND prodtes_numlotto >= '"+escapeSql(txt_vett.get("numlottoiniz").getText())+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("numlottoiniz")) ret_filters+=tmp_where;
		}
		
		if (txt_vett.get("numlottofine").isVisible() && !txt_vett.get("numlottofine").getText().isEmpty()) {
			tmp_where=" @AND prodtes_numlotto <= '"+escapeSql(txt_vett.get("numlottofine").getText())+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("numlottofine")) ret_filters+=tmp_where;
		}
		
		if (txt_vett.get("dtlottoiniz").isVisible() && !txt_vett.get("dtlottoiniz").getText().isEmpty()) {
			// Date filters go into the SQL through getDateDB, the field's database form, not
			// through the displayed text.
			tmp_where=" @AND prodtes_dtlottoapert >= '"+txt_vett.get("dtlottoiniz").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtlottoiniz")) ret_filters+=tmp_where;
		}
		
		if (txt_vett.get("dtlottofine").isVisible() && !txt_vett.get("dtlottofine").getText().isEmpty()) {
			tmp_where=" @AND prodtes_dtlottoapert <= '"+txt_vett.get("dtlottofine").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("dtlottofine")) ret_filters+=tmp_where;
		}
		
		// Index 0 means all lots and adds nothing; only indexes 1 and 2 build a condition.
		if (cmb_vett.get("tipolotto").isVisible() && cmb_vett.get("tipolotto").getSelectedIndex()>0) {
			if (cmb_vett.get("tipolotto").getSelectedIndex()==1) {
				tmp_where=" @AND prodtes_dtlottochiusd <> '"+Globs.DEF_DATE+"'";
			}else if (cmb_vett.get("tipolotto").getSelectedIndex()==2) {
				tmp_where=" @AND prodtes_dtlottochiusd = '"+Globs.DEF_DATE+"'";
			}
			
			WHERE+=tmp_where;
			if (sel_filters!=null && sel_filters.contains("tipolotto")) ret_filters+=tmp_where;
		}
		
		// Added to WHERE on every call but never to the returned subset, which is why the Lista
		// buttons append it themselves.
		WHERE+=" @AND "+"prodtes_numfase"+" = 1";
		
		// Each fixkeys entry maps a column name to a list of operator and value pairs; every pair
		// adds one condition on that column, so two pairs on the same column both apply.
		if (gl.fixkeys!=null) {
		 	for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
		 		ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
		 		for (int x=0;x<tmp_vett.size();x++) {
		 			WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+escapeSql(String.valueOf(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]))+"'");
		 		}
		 	}
	    }

		
		// Example: start lot A1 with lot type index 2 gives " @AND prodtes_numlotto >= 'A1' @AND
		// prodtes_dtlottochiusd = 'Globs.DEF_DATE' @AND prodtes_numfase = 1", which becomes "
		// WHERE prodtes_numlotto >= 'A1' AND ... AND prodtes_numfase = 1".
		WHERE=WHERE.replaceFirst("@AND","WHERE");
		WHERE=WHERE.replaceAll("@AND","AND");
		
		// Same conversion for the subset; with no selected condition it stays empty, the case the
		// Lista buttons test for.
		ret_filters=ret_filters.replaceFirst("@AND","WHERE");
		ret_filters=ret_filters.replaceAll("@AND","AND");
		
		return ret_filters;
		
	}
	
	/**
	 * Toolbar handler. When the external-program button is pressed and focus is in one of the four
	 * lot or date fields, prod0110 opens as a dialog. Every other button goes to the toolbar's
	 * esegui with this program's connection and code.
	 */
	private class TBListener implements ActionListener{
	    public void actionPerformed(ActionEvent event){
	    	if (event.getSource()==baseform.getToolBar().btntb_progext) {
	    		if (getCompFocus()==txt_vett.get("numlottoiniz")) MyClassLoader.execPrg(context, "prod0110","", Gest_Lancio.VISMODE_DLG);
	    		else if (getCompFocus()==txt_vett.get("numlottofine")) MyClassLoader.execPrg(context, "prod0110","", Gest_Lancio.VISMODE_DLG);
	    		else if (getCompFocus()==txt_vett.get("dtlottoiniz")) MyClassLoader.execPrg(context, "prod0110","", Gest_Lancio.VISMODE_DLG);
	    		else if (getCompFocus()==txt_vett.get("dtlottofine")) MyClassLoader.execPrg(context, "prod0110","", Gest_Lancio.VISMODE_DLG);
	    		
	    		// Focus goes back to the component getCompFocus reports, also when none of the
	    		// four fields held it.
	    		getCompFocus().requestFocusInWindow();
	    	}else baseform.getToolBar().esegui(context,conn,(JButton)event.getSource(),progname);
	    }
	}
	
	public void settaeventi() {
		/* setta gli eventi per * tutti * i campi dati */
		baseform.setDatiFocus(focusListener);
		
		if (!(baseform.tabbedpane==null)) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
		    	public void stateChanged(ChangeEvent e) {
		    		baseform.tabbedpane.getSelectedIndex();
		    	}
		    }); 
		}
		
		// The checks run in order: the deletion right in gl.cancellazione, then checkDati, then
		// the confirmation dialog. Only after all three pass does the deletion task start.
		btn_vett.get("elabora").addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent arg0) {
				if (!gl.cancellazione) {
					Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.",JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (!checkDati()) return;
				if (!Popup_ConfMulti.showDialog(conn,gl.applic,null)) return;
				
				elimina_documenti();
			}
		});
		
		// The start-lot list is filtered only by the lot type combo and by phase 1. A chosen row
		// fills both the start lot number and its opening date.
		btn_vett.get("numlottoiniz").addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("numlottoiniz").requestFocusInWindow();
				
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("tipolotto");
				
				ListParams lp = new ListParams("prodtes");
				lp.LISTNAME = "numlottoiniz";
				lp.WHERE = setta_filtri(sel_filters);
				if (lp.WHERE.isEmpty()) lp.WHERE+=" WHERE "+"prodtes_numfase"+" = 1";
				else lp.WHERE+=" AND "+"prodtes_numfase"+" = 1";
							
				HashMap<String, String> valoresel = Prodtes.lista(conn,gl.applic,"Lista Lotti",null,lp);				
				// An empty map is treated as no choice, so the fields stay as they were.
				if (valoresel.size()!=0) {
					txt_vett.get("numlottoiniz").setMyText(valoresel.get("prodtes_numlotto"));
					txt_vett.get("dtlottoiniz").setMyText(valoresel.get("prodtes_dtlottoapert"));
				}
			}
		});
		
		// Same as the start list, except that the start lot is also in sel_filters, so only lots
		// numbered at or above the chosen start are offered.
		btn_vett.get("numlottofine").addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("numlottofine").requestFocusInWindow();
				
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("tipolotto");sel_filters.add("numlottoiniz");
				
				ListParams lp = new ListParams("prodtes");
				lp.LISTNAME = "numlottofine";
				lp.WHERE = setta_filtri(sel_filters);
				if (lp.WHERE.isEmpty()) lp.WHERE+=" WHERE "+"prodtes_numfase"+" = 1";
				else lp.WHERE+=" AND "+"prodtes_numfase"+" = 1";
				
				HashMap<String, String> valoresel = Prodtes.lista(conn,gl.applic,"Lista Lotti",null,lp);				
				if (valoresel.size()!=0) {
					txt_vett.get("numlottofine").setMyText(valoresel.get("prodtes_numlotto"));
					txt_vett.get("dtlottofine").setMyText(valoresel.get("prodtes_dtlottoapert"));
				}
			}
		});
		
		// Globs.gest_event ties each lot field to its Lista button and to the toolbar's
		// external-program button.
		Globs.gest_event(txt_vett.get("numlottoiniz"), btn_vett.get("numlottoiniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("numlottofine"), btn_vett.get("numlottofine"), baseform.getToolBar().btntb_progext);
	}
	
	/**
	 * On focus loss it calls settaText, which is empty here, so leaving a field has no effect in
	 * this class.
	 */
	class MyFocusListener implements FocusListener {
	    public void focusGained(FocusEvent arg0) {}
	    public void focusLost(FocusEvent arg0) {
	    	settaText(arg0.getComponent());
	    }
	}
		
	/**
	 * Starts the deletion task and returns true at once; the outcome is reported later by the
	 * task's done(), so the return value says nothing about success.
	 */
	public Boolean elimina_documenti() {
		
		baseform.progress.init(0,100,0,true);
		
		// Runs the deletion off the event thread. Its field initializers run when the task is
		// built, so conn2 is opened and dt_start recorded on the calling thread before execute.
		class MyTask extends SwingWorker<Object, Object> {
			  
			 private Statement st 			 = null;
			 private ResultSet rs_dati 		 = null;
			 private String ret        		 = Globs.RET_OK;
			 private String coordi_code 	 = baseform.getToolBar().coordi_code;
			 private String coordi_appl 	 = gl.applic;
			 private String dt_start         = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME,false);
		     private String dt_end           = Globs.DEF_STRING;
		     /**
		      * Used only to read the lots to delete; locks, deletions and the transaction stay on
		      * conn, and done() disconnects this one.
		      */
		     private Connection conn2 		 = Globs.DB.connetti(Database.DBAZI,true);
		     
		     /**
		      * Key of the lock taken for the current lot, kept in a field so that done() frees it
		      * again after the loop has ended.
		      */
		     private String chiavelock = Globs.DEF_STRING;
		     
		     /**
		      * Counts lots whose steps all succeeded; zero at the end turns the result into
		      * RET_NODATA, and done() then rolls back.
		      */
		     private int count_del = 0;
		     
			 @Override
		     protected String doInBackground() {
		        try {
		        	
		        	// Only the rebuilt WHERE is needed here, not the returned subset.
		        	setta_filtri(null);
		        			        	
		        	final String join 	  = Globs.DEF_STRING;
		        	
		        	final String orderby  = Globs.DEF_STRING;
		        	
		        	final String groupby  = Globs.DEF_STRING;
		        					
		        	// join, groupby and orderby are DEF_STRING, so the query is the prodtes select
		        	// followed by WHERE.
		        	final String query = "SELECT * FROM prodtes"+join+WHERE+groupby+orderby;
		        	System.out.println(query);
				    setMessage(1,"Esecuzione Query...");
				    
				    st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				    // Forward-only, read-only statement with a fetch size of Integer.MIN_VALUE;
				    // the loop below reads its rows one at a time.
				    st.setFetchSize(Integer.MIN_VALUE);
				    
				    // Listeners left over from an earlier run are removed first, so their cancel
				    // handler cannot act on this task.
				    for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
			    		baseform.progress.btn_annulla.removeActionListener(act);
			    	}
		    		
					// Cancel asks for confirmation, marks the progress as cancelled and calls
					// st.cancel(), which stops a query still running on the helper thread. The row
					// loop checks isCancel before each lot.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = { "    Si    ", "    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0) {
								return;
							}
							
							// Removing itself keeps a second press from asking again; the isCancel
							// check at the top also guards repeats.
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							setMessage(1,"Annullamento operazione in corso...");
														
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null,e1,true,false);
							}
						}
					});
				    
				    // The query runs on its own thread while this worker waits in join, so the
				    // cancel button can still reach st; a failed query leaves rs_dati null.
				    Thread t = new Thread(new Runnable () {
				    	public void run() {
				    		try {
				    			rs_dati = st.executeQuery(query);
				    		}catch(SQLException e) {
				    			Globs.gest_errore(context,e,true,true);
				    		}
				    	}
				    });
				    
				    t.start();
				    t.join();
				    
				    // Cancellation is checked before rs_dati, so a query stopped by st.cancel()
				    // reports RET_CANCEL rather than RET_NODATA.
				    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
					if (rs_dati==null) return Globs.RET_NODATA;
					
					baseform.progress.init(0,0,0,true);
					
					// From here on the deletions on conn wait for done(), which calls
					// Database.setCommit(conn,true) on RET_OK and Database.setRollback(conn) for
					// any other result.
					Database.setCommit(conn,false);
					
					// A single DatabaseActions serves every lot; its where map is overwritten with
					// the current lot's keys before each delete.
					DatabaseActions tab_prodtes = new DatabaseActions(context,conn, "prodtes", progname,false,true,false); 
					
					// Holds the answer to the error dialog: -1 before any error; 0 after "Si
					// tutti", which lets later failures pass without asking again.
					int actionerr = -1;
					while (rs_dati.next()) {
						if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
						
						boolean errbool = false;
						String name_record = "Lotto "+rs_dati.getString("prodtes_numlotto")+" del "+rs_dati.getString("prodtes_dtlottoapert");
						
						baseform.progress.setmex(2,"Attendere prego...");
				    	baseform.progress.setmex(1,"Elaborazione documento: "+name_record);
				    	
			        	// Lock key is "prodtes" plus lot number plus opening date, e.g. lot L12
			        	// gives "prodtesL12" followed by the date string.
			        	chiavelock = "prodtes"+rs_dati.getString("prodtes_numlotto")+rs_dati.getString("prodtes_dtlottoapert");
						int retmsg=0;
						MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock);
						if (lock!=null) {
							// Retry (0) re-reads the lock and asks again while it is still held;
							// Skip (1) and Cancel (2) leave the loop.
							while (retmsg==0 && lock!=null) {
			    				String mex = Lang.traduci("Il documento \n\n")+name_record+Lang.traduci("\n\n è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
			    				Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
								retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
			    				
			    				if (retmsg==0) lock = Globs.DB.isLockDB(conn,chiavelock);
			    				else break;
			    			}
						}
						
						// Skip moves on to the next lot without locking or deleting it; Cancel
						// ends the task with RET_CANCEL, and done() rolls back every lot deleted
						// so far.
						if (retmsg==1) continue;
						else if (retmsg==2) return Globs.RET_CANCEL;
						
						// The lock is taken before any delete and freed after the last step below,
						// whatever the outcome.
						Globs.DB.setLockDB(conn, gl.applic, chiavelock);
					
						// Stays empty while the steps succeed. The first failing step fills it,
						// and every later step is skipped, since each one runs only while it is
						// empty.
						String del_strerr = Globs.DEF_STRING;
						
						/** ELIMINAZIONE PESATE */
						MyHashMap keys = new MyHashMap(); 
						// Weighings are keyed by the fixed code "#PROD#", with the opening date as
						// date, the phase as number and the lot number as group; the phase is 1
						// here because WHERE requires prodtes_numfase = 1.
						keys.put("movpes_code","#PROD#");
						keys.put("movpes_date",rs_dati.getString("prodtes_dtlottoapert"));
						keys.put("movpes_num",rs_dati.getInt("prodtes_numfase"));
						keys.put("movpes_group",rs_dati.getString("prodtes_numlotto"));
						
						errbool = Gest_Prod.annulla_movpes(conn, context, gl.applic, keys);
						if (!errbool) del_strerr = "Errore eliminazione pesate del lotto!\n\n"+name_record;
								
						//### ELIMINA RIGHE PRODMOVCOMP
						if (del_strerr.isEmpty()) {
							errbool = Gest_Prod.annulla_prodmovcomp(conn,context,gl.applic,rs_dati.getString("prodtes_dtlottoapert"),rs_dati.getString("prodtes_numlotto"),null);
							if (!errbool) {
								del_strerr = "Errore eliminazione movimentazione dei componenti del lotto!\n\n"+name_record;
							}
						}
						
						//### ELIMINA RIGHE PRODMOV
						if (del_strerr.isEmpty()) {
							errbool = Gest_Prod.annulla_prodmov(conn,context,gl.applic,rs_dati.getString("prodtes_dtlottoapert"),rs_dati.getString("prodtes_numlotto"),null);
							if (!errbool) {
								del_strerr = "Errore eliminazione movimenti del lotto!\n\n"+name_record;
							}
						}
						
						//### RIPRISTINA LE GIACENZE
						if (del_strerr.isEmpty() && chk_vett.get("delete_giacen").isSelected()) {
							MyHashMap tesdoc = new MyHashMap();
							tesdoc.put("tesdoc_code",rs_dati.getString("prodtes_doccode"));
							tesdoc.put("tesdoc_date",rs_dati.getString("prodtes_docdate"));
							tesdoc.put("tesdoc_num",rs_dati.getInt("prodtes_docnum"));
							tesdoc.put("tesdoc_group",rs_dati.getString("prodtes_docgroup"));
							tesdoc.put("tesdoc_typesogg", null);
							tesdoc.put("tesdoc_cliforcode",Globs.DEF_INT);
							
							errbool = Gest_Mag.scrivi_giacenza(conn, context, gl.applic, tesdoc, true);
							if (!errbool) del_strerr = "Errore ripristino giacenze del documento!\n\n"+name_record;	
						}
						
						//### ELIMINA RIGHE DI MAGAZZINO DEL LOTTO 
						if (del_strerr.isEmpty() && chk_vett.get("delete_movmag").isSelected()) {
							// A lot without a linked document code skips this step with no error.
							if (!Globs.checkNullEmpty(rs_dati.getString("prodtes_doccode"))){
								MyHashMap keys_mag = new MyHashMap();
								keys_mag.put("movmag_code", rs_dati.getString("prodtes_doccode"));
								keys_mag.put("movmag_date", rs_dati.getString("prodtes_docdate"));
								keys_mag.put("movmag_num", rs_dati.getInt("prodtes_docnum"));
								keys_mag.put("movmag_group", rs_dati.getString("prodtes_docgroup"));
								keys_mag.put("movmag_typesogg", null);
								keys_mag.put("movmag_cliforcode",Globs.DEF_INT);
								errbool = Gest_Mag.annulla_magazzino(conn, context, gl.applic, keys_mag, true);
								if (!errbool) del_strerr = "Errore eliminazione righe di magazzino del documento!\n\n"+name_record;
							
							}
						}
						
						//### ELIMINA TESTATA PRODTES
						if (del_strerr.isEmpty()) {
							tab_prodtes.where.put("prodtes_dtlottoapert",rs_dati.getString("prodtes_dtlottoapert"));
							tab_prodtes.where.put("prodtes_numlotto",rs_dati.getString("prodtes_numlotto"));
							errbool = tab_prodtes.delete();
							if (!errbool) del_strerr = "Errore eliminazione testata del lotto di produzione!\n\n"+name_record;
						}
											
						// Freed before the error dialog, so the lot is no longer locked while the
						// dialog waits for an answer.
						Globs.DB.freeLockDB(conn, chiavelock);
						if (!del_strerr.isEmpty()) {
							// After "Si tutti", later failures are passed over without a dialog.
							if (actionerr==0) continue;
							
							Object[] opt = { "    Si tutti    ", "    Si    ","    No    "};
							// 0 (Si tutti) and 1 (Si) go on to the next lot, as does any other
							// answer except 2; 2 (No) cancels the run, and the rollback in done()
							// then undoes every lot.
							actionerr = Globs.optbox(context, "Attenzione", del_strerr+"\n\nDesideri continuare l'elaborazione dei lotti successivi?\n", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if (actionerr == 1) continue;
							else if (actionerr != 2) continue;
							else return Globs.RET_CANCEL;
						}else {
							count_del++;
						}
					}
					
				    // When every lot failed or was skipped, nothing is committed and the user sees
				    // the no-data message.
				    if (count_del==0) return Globs.RET_NODATA;
				    
				}catch (SQLException e) {
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				}catch (InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				}
				// RET_OK unless the cancel button set RET_CANCEL after the query had already
				// returned.
				return ret;
			}
			 
			/**
			 * Runs on the event thread. It frees the last lock, closes the reading statement and
			 * conn2, then commits on RET_OK or rolls back on any other result or exception, and
			 * reports start time, end time and the deleted count.
			 */
			protected void done() {
				baseform.progress.finish();
				Globs.DB.freeLockDB(conn, chiavelock);
				String ret = null;
				try {
					if (rs_dati!=null) rs_dati.close();
					if (st!=null) st.close();
					Globs.DB.disconnetti(conn2,false);
					
					// An exception thrown inside doInBackground reaches the ExecutionException
					// branch below and rolls back.
					ret = (String)get();
					
					dt_end = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATETIME, false);
			         
					if (ret.equals(Globs.RET_OK)) {
						Database.setCommit(conn,true);
						Globs.mexbox(context,"Informazione","Elaborazione terminata con successo!"
				        		+"\n\nInizio = "+dt_start+"\n"+"Fine = "+dt_end+"\n\n"
				        		+"Record eliminati = "+count_del+"\n",JOptionPane.INFORMATION_MESSAGE);
					}else if (ret.equals(Globs.RET_NODATA)) {
						Database.setRollback(conn);
						Globs.mexbox(context,"Errore","Nessun dato da elaborare!",JOptionPane.INFORMATION_MESSAGE);
					}else if (ret.equals(Globs.RET_CANCEL)) {
						Database.setRollback(conn);
						Globs.mexbox(context,"Errore","Operazione annullata!",JOptionPane.INFORMATION_MESSAGE);
					}else Database.setRollback(conn); 
					
				} catch (InterruptedException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				} catch (ExecutionException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				} catch (SQLException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context,e,true,true);
				}
			}
			/**
			 * Modes 0 to 2 write the matching message line of the progress panel, 3 closes the
			 * panel, and any other mode does nothing.
			 */
			public void setMessage(int mode, String str) {
				switch (mode) {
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
		};
		
		//Instances of javax.swing.SwingWorker are not reusuable, so
	    //we create new instances as needed.
	    final MyTask taskprint = new MyTask();
	    // execute is called on the event thread; the work itself then runs on a SwingWorker
	    // background thread.
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	    		taskprint.execute();
	        }
	    });
		
		return true;
	}
	
	@Override
	public Boolean stampa(String destin) { 
		
		// On any false from checkDati, settaGenerali or settaFile, stampa returns false before a
		// task is created.
		if (!checkDati()) return false;
		
		export = new Print_Export(null,context,gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) return false;
		if (!export.settaFile()) return false;
		
   	    baseform.progress.init(0,100,0,true);
		
		class MyTask extends SwingWorker<Object, Object> {
			 private Connection tmpconn       = null;
	         private Statement st = null;
			 private String query = "";
			 private String ret = Globs.RET_OK;
			 private String coordi_code = baseform.getToolBar().coordi_code;
			 private String coordi_appl = gl.applic;
			 /**
			  * Counts rows written through the layout branch; setta_dati exposes the running value
			  * under the parameter name CC_COUNTDELETE.
			  */
			 private Integer CC_COUNTDELETE = Globs.DEF_INT;
			 
			 @Override
		     protected String doInBackground() {
		        try {  
		        	
		        	// The query uses the layout's table from coordi_tablegen, all columns, the
		        	// rebuilt WHERE and the order from getOrderByCol.
		        	setta_filtri(null);
			            	        	
		        	ArrayList<String> fixcols = new ArrayList<String>();
		        	fixcols.add("*");

		        	String orderby = getOrderByCol();
		        			
		        	query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),
		        		fixcols,null,WHERE,null,orderby);
		        	
		        	System.out.println(query);
				    setMessage(1,"Esecuzione Query...");
				    
				    // Unlike the deletion task, this task reads the data on conn itself.
				    st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				    st.setFetchSize(Integer.MIN_VALUE);
				    
				    for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
			    		baseform.progress.btn_annulla.removeActionListener(act);
			    	}
		    		
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel()) return;
							Object[] opt = { "    Si    ", "    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",
									JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
							if (retmsg != 0) {
								return;
							}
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
				    
				    // Same pattern as the deletion task: the query runs on a helper thread so the
				    // cancel button can call st.cancel() while the worker waits in join.
				    Thread t = new Thread(new Runnable () {
				    	public void run() {
				    		try {
				    			export.rs_dati = st.executeQuery(query);
				    		}catch(SQLException e) {
				    			Globs.gest_errore(context,e,true,true);
				    		}
				    	}
				    });
				    
				    t.start();
				    t.join();
				    
				    if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
				    
					if (export.rs_dati==null) return Globs.RET_NODATA;
					// Moves to the first row before the loop, so each pass starts on an unread row
					// and calls next() at its end; no rows means RET_NODATA.
					if (!export.rs_dati.next()) return Globs.RET_NODATA;
					
					ResultSet coordi_cc = null;
					ResultSet coordi_cr = null;
		        	ResultSet coordi_cf = null;
		        	ResultSet coordi_ff = null;
					// Layout sections for this code: ff fills the fixed parts written by
					// scrivi_fissi, cc is written once per row in the layout branch, and cr and
					// then cf are written once after the loop. The second assignment replaces the
					// first, so cc holds the set read with 3.
					coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
					coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
					coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
					coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
					coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
					
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi();
					// totcount is read from the first row and used as the total for both the
					// progress bar and the percentage.
					export.tot_row = export.rs_dati.getInt("totcount");
					
					baseform.progress.init(0,export.tot_row,0,false);
				    
				    tmpconn = Globs.DB.connetti(Database.DBAZI,true);
				    
				    ResultSetMetaData rsmd = export.rs_dati.getMetaData();
				    boolean check_write = false;
				    // Loops until next() moves past the last row; cancellation is checked on every
				    // row.
				    while (!export.rs_dati.isAfterLast()) {
				        if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
				        export.cur_row++;
				        baseform.progress.setval(export.cur_row);
				        // Integer percentage, e.g. row 3 of 8 gives 300/8 = 37 %.
				        setMessage(2,String.valueOf((export.cur_row*100)/export.tot_row)+" %");
				        setMessage(1,"Elaborazione Record "+export.cur_row+" di "+export.tot_row);
				        if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
				        	// With expcolcsv, a header of column names is written once, on the
				        	// first row. Columns run from 1 to count-1: with 4 columns, names 1, 2
				        	// and 3 are written with a separator after the first two, and the
				        	// final column is left out.
				        	if (export.cur_row==1 && export.expcolcsv) {
				        		for (int x=1;x<rsmd.getColumnCount();x++) {
				    	        	if (rsmd.getColumnName(x)!=null) export.linetext.write(rsmd.getColumnName(x));
				    	        	if (x!=rsmd.getColumnCount()-1) {
				    	        		export.linetext.write(export.sepcarcsv);
				    	        	}
				    	        }
				        		export.linetext.newLine();
				        		export.linetext.flush();
				        	}
				        	
				        	for (int x=1;x<rsmd.getColumnCount();x++) {
			    	        	// A null value writes nothing, leaving two separators next to each
			    	        	// other.
			    	        	if (export.rs_dati.getString(x)!=null) export.linetext.write(export.rs_dati.getString(x));
			    	        	if (x!=rsmd.getColumnCount()-1) {
			    	        		export.linetext.write(export.sepcarcsv);
			    	        	}
			    	        }
			    	        export.linetext.newLine();
			    	        export.linetext.flush();
				        	
			    	    }else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
			        		// On the first row, a header row of column names is added; a null name
			        		// becomes an empty cell.
			        		if (export.cur_row==1) {
			    	        	export.linehtml.append("<tr>\n");
			    	        	for (int x=1;x<rsmd.getColumnCount();x++) {
			    	        		if (rsmd.getColumnName(x)!=null) {
			    	        			export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
			            	        }else export.linehtml.append("<td></td>\n");
			    	        	}
			    	        	export.linehtml.append("</tr>\n");
			    	        	export.linehtml.flush();
			    	        }
			        		export.linehtml.append("<tr>\n");
			        		for (int x=1;x<rsmd.getColumnCount();x++) {
		    	        		// Null values become empty cells, so every row keeps the same
		    	        		// number of cells.
		    	        		if (export.rs_dati.getString(x)!=null) {
		    	        			export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
		            	        }else export.linehtml.append("<td></td>\n");
		    	        	}
		    	        	export.linehtml.append("</tr>\n");
		    	        	export.linehtml.flush();

			        	}else {
			        		// Only the layout-driven branch counts rows.
			        		CC_COUNTDELETE++;
			        		
				        	// The row's values are copied into the layout's body fields and then
				        	// written as one cyclic block.
				        	if (coordi_cc!=null) {
				        		setta_dati(coordi_cc);
				        		export.scrivi_ciclici(coordi_cc);
				        	}
			        	}
			        	// Set after any row in any format; if it was never set, the task reports
			        	// no data and skips the closing fixed parts.
			        	check_write=true;
				        
				        export.rs_dati.next();
				        				        
				    }
				    	
			        // Sections cr and cf are written once each after the loop, cr first.
			        if (coordi_cr!=null) {
			        	setta_dati(coordi_cr);
				        export.scrivi_ciclici(coordi_cr);
				    }
			        if (coordi_cf!=null) {
			        	setta_dati(coordi_cf);
				        export.scrivi_ciclici(coordi_cf);
				    }
			        
			        if (!check_write) return Globs.RET_NODATA;
				        
			        // The fixed parts are written a second time, with lastpage set, after all body
			        // rows.
			        export.lastpage=true;
			        export.scrivi_fissi();
					
		        }catch (SQLException e) {
		            Globs.gest_errore(context,e,true,false);
		            return Globs.RET_ERROR;
		        }catch (IOException e) {
		        	Globs.gest_errore(context,e,true,false);
		        	return Globs.RET_ERROR;
		        } catch (InterruptedException e) {
		        	Globs.gest_errore(context,e,true,false);
		        	return Globs.RET_CANCEL;
				}
		        return ret;
		    }
		 
		    // Can safely update the GUI from this method.
		    protected void done() {
		         baseform.progress.finish();
		         try {
		            Globs.DB.disconnetti(tmpconn,false);
		        	if (st!=null) st.close();
		            export.end_doc((String)get());
		         } catch (ExecutionException e) {
		        	 export.end_doc(Globs.RET_ERROR);
		        	 Globs.gest_errore(context,e,true,false);
		         }catch (SQLException e) {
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
		    
		    /**
		     * Walks the given layout rows and fills export.vettdf (coordi_type 1) or export.vettdc
		     * (any other type) with one value per parameter. Object code 1 takes the data column
		     * named by coordi_param, converted by ConvColumn.convIntValues; object code 2 is a
		     * computed value; rows with other object codes are skipped.
		     */
		    public void setta_dati(ResultSet rs_coordi) {
		    	
		    	try {

		        	String param="",valore="";
		        	//loppa su coordi per settare i campi
			        rs_coordi.first();
			        while (!rs_coordi.isAfterLast()) {
			        	param=Globs.DEF_STRING; valore=Globs.DEF_STRING;
			        	if (rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2) {
			               	param = rs_coordi.getString("coordi_param");
			               	// Computed parameters: DATAINIZ and DATAFINE are empty, RIGACORPOPROG
			               	// is the current row number of the data result set, CC_COUNTDELETE is
			               	// the running counter, and any other name keeps Globs.DEF_STRING.
			               	if (rs_coordi.getInt("coordi_object")==2) {
			               		if (param.equalsIgnoreCase("DATAINIZ")) {
			           				valore = "";
			           			}
			           			else if (param.equalsIgnoreCase("DATAFINE")) {
			           				valore = "";
			           			}else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
			           				valore = String.valueOf(export.rs_dati.getRow());
			           			}else if (param.equalsIgnoreCase("CC_COUNTDELETE")) {
			           				valore = String.valueOf(CC_COUNTDELETE);
			           			}
			               	}else valore=ConvColumn.convIntValues(param,export.rs_dati.getString(param));
			               	if (rs_coordi.getInt("coordi_type") == 1) export.vettdf.put(param,valore);
			               	else export.vettdc.put(param,valore);
			        	}
			        	rs_coordi.next();
			        }
		    	}catch(SQLException e) {
		    		Globs.gest_errore(context,e,true,false);
		    	}
		    }
		    
		    /**
		     * Modes 0 to 2 write the matching progress message line, 3 closes the panel, and any
		     * other mode is ignored.
		     */
		    public void setMessage(int mode, String str) {
		    	switch (mode) {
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
		}
		
		//Instances of javax.swing.SwingWorker are not reusuable, so
	    //we create new instances as needed.
	    final MyTask taskprint = new MyTask();
	    // execute is called on the event thread; doInBackground then runs on a worker thread.
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
        		taskprint.execute();
	        }
	    });
	    
		return true;
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	public void initialize() {
		// Lis_Form supplies the toolbar, the progress panel and panel_corpo, and receives the
		// TBListener for toolbar presses. Every component is stored in the inherited maps under
		// the keys that settaeventi, setta_filtri and settaPredef look up, so those keys must stay
		// in step.
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0, 20)));
		
		MyPanel panel_dati_tab0 = new MyPanel(baseform.panel_corpo,null,null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("elabora", new MyPanel(panel_dati_tab0, new FlowLayout(FlowLayout.CENTER,5,2), null));
		// Starts the deletion; its listener is attached in settaeventi.
		btn_vett.put("elabora", new MyButton(pnl_vett.get("elabora"), 1, 15, "toolbar\\ok_verde.png", "Elabora", "Esegue le operazioni sui documenti in base ai filtri impostati",0));
		
		pnl_vett.put("pnl_lotto", new MyPanel(panel_dati_tab0,null,"Selezione lotti"));
		pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_lotto_iniz", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("numlottoiniz", new MyLabel(pnl_vett.get("pnl_lotto_iniz"),1,20,"Dal Lotto",2,null));
		// Lot numbers are compared with prodtes_numlotto as quoted strings in setta_filtri.
		txt_vett.put("numlottoiniz", new MyTextField(pnl_vett.get("pnl_lotto_iniz"),10, "W020", null));
		btn_vett.put("numlottoiniz", new MyButton(pnl_vett.get("pnl_lotto_iniz"), 0, 0, null, null, "Lista",0));
		lbl_vett.put("dtlottoiniz", new MyLabel(pnl_vett.get("pnl_lotto_iniz"),1,17,"Dalla data apertura",4,null));
		// Opening-date bounds; settaPredef fills them, and setta_filtri reads them through
		// getDateDB.
		txt_vett.put("dtlottoiniz", new MyTextField(pnl_vett.get("pnl_lotto_iniz"),10, "date", null));
		
		pnl_vett.put("pnl_lotto_fine", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("numlottofine", new MyLabel(pnl_vett.get("pnl_lotto_fine"),1,20,"Al Lotto",2,null));
		txt_vett.put("numlottofine", new MyTextField(pnl_vett.get("pnl_lotto_fine"),10, "W020", null));
		btn_vett.put("numlottofine", new MyButton(pnl_vett.get("pnl_lotto_fine"), 0, 0, null, null, "Lista",0));
		lbl_vett.put("dtlottofine", new MyLabel(pnl_vett.get("pnl_lotto_fine"),1,17,"alla data apertura",4,null));
		txt_vett.put("dtlottofine", new MyTextField(pnl_vett.get("pnl_lotto_fine"),10, "date", null));
		
		pnl_vett.put("tipolotto", new MyPanel(pnl_vett.get("pnl_lotto"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("tipolotto", new MyLabel(pnl_vett.get("tipolotto"),1,20,"Tipo di Lotto",2,null));
		// The combo index picks the closing-date condition in setta_filtri.
		cmb_vett.put("tipolotto", new MyComboBox(pnl_vett.get("tipolotto"),30,TIPOLOTTO_ITEMS,false));		
		
		pnl_vett.put("pnl_parametri", new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_parametri_1", new MyPanel(pnl_vett.get("pnl_parametri"), null, null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"),BoxLayout.LINE_AXIS));
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri_1"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",null,null));
		// Read only by stampa, through getOrderByCol.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
		
		pnl_vett.put("pnl_deletepar", new MyPanel(panel_dati_tab0,null,"Parametri eliminazione"));
		pnl_vett.get("pnl_deletepar").setLayout(new BoxLayout(pnl_vett.get("pnl_deletepar"),BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_delete1", new MyPanel(pnl_vett.get("pnl_deletepar"), new FlowLayout(FlowLayout.LEFT,5,5), null));
		// Both deletion options start unticked; the task reads them for every lot, and ticking
		// them adds the warehouse-row and stock steps.
		chk_vett.put("delete_movmag", new MyCheckBox(pnl_vett.get("pnl_delete1"),1,30,"Elimina i Movimenti di Magazzino",false));
		chk_vett.put("delete_giacen", new MyCheckBox(pnl_vett.get("pnl_delete1"),1,30,"Ripristino delle giacenze",false));
			
	}
	
	/**
	 * finalize
	 * 
	 * lista di cose da fare quando viene chiuso
	 */
	public void finalize() {
		// Does nothing while the toolbar's exit button is disabled; otherwise it closes the window
		// or tab, shuts the toolbar, disconnects conn and drops the form references.
		if (!baseform.getToolBar().btntb_exit.isEnabled()) return;
		System.out.println("Uscita "+gl.applic);
		// When the program runs in a dialog, that dialog is disposed; otherwise its panel is
		// removed from the main tab pane.
		if (context.getTopLevelAncestor() instanceof JDialog) ((JDialog) context.getTopLevelAncestor()).dispose();
		else Main.tabprog.remove(context);
		
		baseform.getToolBar().finalize();
		
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}

}
