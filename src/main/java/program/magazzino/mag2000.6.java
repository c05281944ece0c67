package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.base.Popup_FlusDoc;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Arcmail;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag2000 extends Application {

    private String progname  = "mag2000";
	
	public Connection conn  = null;  

	private JMenuItem popup_funzdoc_docmod  = null;
	private JMenuItem popup_funzdoc_fatmod  = null;
	private JMenuItem popup_funzdoc_rifmod  = null;
	private JMenuItem popup_funzdoc_arcmail = null;
	private JMenuItem popup_funzdoc_flusdoc = null;
	
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}
		@Override
		public void focusLost(FocusEvent e) {
			settaText(e.getComponent());
		}
	}
	  
	private class PopupListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (! (e.getSource() instanceof JMenuItem)) return;
			if (table.getSelectedRow() < 0) {
				Globs.mexbox(context,"Attenzione","Selezionare un documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (table.getSelectedRows().length > 1) {
				Globs.mexbox(context,"Attenzione","L'operazione può essere eseguita solo per un singolo documento!", JOptionPane.WARNING_MESSAGE);
				return;
			}
			int rowsel = table.getSelectedRow();
			if (table_model.VETT == null) return;
			if (rowsel >= table_model.VETT.size()) return;
			String doc_code = table_model.VETT.get(rowsel).getString("tesdoc_code");
			String doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_date");
			String doc_num = table_model.VETT.get(rowsel).getString("tesdoc_num");
			String doc_group = table_model.VETT.get(rowsel).getString("tesdoc_group");
			JMenuItem menuItem = (JMenuItem) e.getSource();
			if (menuItem == popup_funzdoc_docmod || menuItem == popup_funzdoc_fatmod || menuItem == popup_funzdoc_rifmod) {
				if (menuItem == popup_funzdoc_fatmod) {
					if (table_model.VETT.get(rowsel).getString("tesdoc_gendoccode").isEmpty()) return;
					doc_code = table_model.VETT.get(rowsel).getString("tesdoc_gendoccode");
					doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_gendocdate");
					doc_num = table_model.VETT.get(rowsel).getString("tesdoc_gendocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_gendocgroup");
				} else if (menuItem == popup_funzdoc_rifmod) {
					doc_code = table_model.VETT.get(rowsel).getString("tesdoc_rifdoccode");
					doc_date = table_model.VETT.get(rowsel).getDateDB("tesdoc_rifdocdate");
					doc_num = table_model.VETT.get(rowsel).getString("tesdoc_rifdocnum");
					doc_group = table_model.VETT.get(rowsel).getString("tesdoc_rifdocgroup");
				}
				String parametri = Gest_Lancio.PAR_FIXKEYS + "=";
  			    	   parametri +=	    "tesdoc_code" + "=" + doc_code + "~";
  			    	   parametri += 	 "tesdoc_date" + "=" + doc_date + "~";
  			    	   parametri +=     "tesdoc_num" + "=" + doc_num + "~";
  			    	   parametri +=    "tesdoc_group" + "=" + doc_group + "~";
   					   parametri +=     "tesdoc_typesogg" + "="  + table_model.VETT.get(rowsel).getString("tesdoc_typesogg") + "~";
   					   parametri +=     "tesdoc_cliforcode" + "="  + table_model.VETT.get(rowsel).getString("tesdoc_cliforcode"); 
      		   	MyClassLoader.execPrg(context, "mag0100", parametri, Gest_Lancio.VISMODE_DLG);
			} else if (menuItem == popup_funzdoc_arcmail) {
				if (table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid").equals(Globs.DEF_INT)) {
					Globs.mexbox(context,"Attenzione","Il documento selezionato non è registrato nell'archivio email!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				ResultSet rs = Arcmail.findrecord(conn, table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid"), Globs.UTENTE.getString("utenti_name"), table_model.VETT.get(rowsel).getDatetimeDB("tesdoc_sendmaildt"),null);
				if (rs == null) {
					Globs.mexbox(context,"Attenzione","Il documento selezionato non è registrato nell'archivio email dell'utente corrente!", JOptionPane.WARNING_MESSAGE);
					return;
				}
				try { rs.close(); } catch (SQLException e1) { 	e1.printStackTrace(); }
				String parametri = Gest_Lancio.PAR_FIXKEYS + "=";
	 		       parametri +=	 "arcmail_id" + "=" + table_model.VETT.get(rowsel).getInt("tesdoc_sendmailid") + "~";
	 		       parametri += 	 "arcmail_utente" + "=" + Globs.UTENTE.getString("utenti_name") + "~";
	 		       parametri += 	"arcmail_dtmail"  + "=" + table_model.VETT.get(rowsel).getDatetimeDB("tesdoc_sendmaildt"); 
				MyClassLoader.execPrg(context, "uti0600", parametri, Gest_Lancio.VISMODE_DLG);
			} else if (menuItem == popup_funzdoc_flusdoc) {
				Popup_FlusDoc.showDialog(conn, gl,  null, table_model.VETT.get(rowsel));
			}
			return;
		}
	}
	
	private String WHERE = null;
				
	
	//documenti abilitati
	private ArrayList<MyHashMap> abildocs_doc = null;
	
	private MyTableInput table = null;
	private MyTableModel table_model = null;
	
	public Lis_Form baseform = null;

	/**
	 * Ripristina i D.d.T. sospesi: azzera tesdoc_raggrddt sui documenti che rispettano i filtri impostati
	 */
	public Boolean ripristino_ddtsosp() {
	    if (!checkDati()) return false; 
	    //creo il processo con una classe interna all'oggetto principale
	    baseform.progress.init(0, 100,0,true);
	    class MyTask extends SwingWorker<Object, Object> { 
	    	private Statement st = null;
	    	private ResultSet rs_dati = null;
	    	private String ret = Globs.RET_OK;
	    	private String dt_start = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
	    	private String dt_end = Globs.DEF_STRING;
	    	private Connection conn2 = Globs.DB.connetti(Database.DBAZI, true);
	    	private String chiavelock = Globs.DEF_STRING;
	    	private int count_del = 0; //numero di documenti modificati
			@Override
		    protected String doInBackground() {
		    	try {
		    		setta_filtri(null);
		    		String join = " LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code"; 
		    	           join += " LEFT JOIN causmag ON tesdoc_codmovmag = causmag_code";
		    		String orderby = Globs.DEF_STRING;
		    		String groupby = Globs.DEF_STRING;
		    		final String query = "SELECT * FROM tesdoc" + join + WHERE  + groupby + orderby; 
		    		System.out.println(query);
		    		//scarica i dati dal database
		       		setMessage(2, "Attendere...");
		       		setMessage(1, "Esecuzione Query...");
		       		st = conn2.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY); 
		       		st.setFetchSize(Integer.MIN_VALUE);
		       		for(ActionListener act : baseform.progress.btn_annulla.getActionListeners() ) {
		       			baseform.progress.btn_annulla.removeActionListener( act );
		       		}         
		       		baseform.progress.btn_annulla.addActionListener(new ActionListener() {						
		       			@Override
		       			public void actionPerformed(ActionEvent e) {
		       				if (baseform.progress.isCancel()) return;
		       				Object[] opt = {"    Si    ", "    No    "};
		       				int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);				
		       				if (retmsg != JOptionPane.YES_OPTION) return; 
		       				baseform.progress.btn_annulla.removeActionListener(this);
	       					baseform.progress.setCancel(true); 
	       					setMessage(1, "Annullamento operazione in corso...");
	       					try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
		       			}
		       		});                              	
		       		Thread t = new Thread(new Runnable() {
		       			public void run()  {
		       				try { 
		       					rs_dati = st.executeQuery(query); 
		       				} catch (SQLException e) {
		       					Globs.gest_errore(context, e, true, true);
		       				}
		       			}
		       		});    
		       		t.start();
		       		t.join();
		       		if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		       		if (rs_dati == null) return Globs.RET_NODATA;
		       		baseform.progress.init(0, 0, 0, true); //segnalo lo stato di indeterminazione
		        	Database.setCommit(conn, false);
		        	DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname, false, true, false); 
		        	
		        	int actionerr = -1;
		        	ArrayList<String> name_keys = Globs.DB.getTableKeys("tesdoc");
		        	while (rs_dati.next()) {
		        		if (baseform.progress.isCancel()) return Globs.RET_CANCEL;
		        		chiavelock = "tesdoc";
	        			for (int i=0; i < name_keys.size() ; i++) {
	        				chiavelock += rs_dati.getString(name_keys.get(i));
	        			}
	        			String name_record = rs_dati.getString("tesdoc_code") + Lang.traduci(" del ") +  Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs_dati.getString("tesdoc_date")) + Lang.traduci(" numero ") +  rs_dati.getInt("tesdoc_num");
			        	if (! rs_dati.getString("tesdoc_group").isEmpty()) {
			        		name_record += " " + rs_dati.getString("tesdoc_group");
		        	    }
		        		baseform.progress.setmex(1,"Attendere prego...");
 	        			baseform.progress.setmex(1,"Elaborazione : " + name_record); 			        		
	        			//controllo in base ai documenti abilitati
		        		if ((abildocs_doc == null) || (Abildocs.checkDocAut(context, rs_dati.getString("tesdoc_code"), abildocs_doc,null, false))) {
		        			//controllo in base al blocco dei pagamenti
		        			if (GlobsMag.check_block_pag(conn, rs_dati.getString("tesdoc_codpag"), (MyComboBox) cmb_vett.get("docpagtype"),(MyTextField) txt_vett.get("docpaginiz"),(MyTextField) txt_vett.get("docpagfine"))) {
		        				continue;
		        			}
		        			//controllo in base ai controlli sui documenti
		        			if (check_ctrldocs(conn,rs_dati)) {
		        				continue;
		        			}
		        		} else {
		        			continue;
		        		}
		        		int retmsg = 0;
		        		MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
		        		//continua a verificare fin che sono nel loop e il lock è presente
		        		while ((retmsg == 0) && (lock != null)) { 
			 		        String mex = Lang.traduci("Il documento \n\n") + name_record  + Lang.traduci("\n\n è occupato dal seguente operatore:") + lock.getString("lockrec_mexinfo") + "\n\n";
		        			Object[] btn = {Lang.traduci("    Riprova    "), Lang.traduci("    Salta    "), Lang.traduci("    Annulla    ")};
			    			retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,btn,btn[0],false);
			    			if (retmsg != 0) break;
			 				lock = Globs.DB.isLockDB(conn, chiavelock);
			    		}
		        		if (retmsg == JOptionPane.NO_OPTION) continue; //salta il record
		        		if (retmsg == JOptionPane.CANCEL_OPTION) return Globs.RET_CANCEL;
		        		Globs.DB.setLockDB(conn, gl.applic,chiavelock);
		        		String strerr = Globs.DEF_STRING;
		        		tab_tesdoc.values.put("tesdoc_raggrddt", 0);
		        		tab_tesdoc.where.put("tesdoc_code", rs_dati.getString("tesdoc_code")); 
						tab_tesdoc.where.put("tesdoc_date", rs_dati.getString("tesdoc_date")); 
						tab_tesdoc.where.put("tesdoc_num", rs_dati.getInt("tesdoc_num")); 
					    tab_tesdoc.where.put("tesdoc_group", rs_dati.getString("tesdoc_group"));  
					    tab_tesdoc.where.put("tesdoc_typesogg", rs_dati.getInt("tesdoc_typesogg")); 
					    tab_tesdoc.where.put("tesdoc_cliforcode", rs_dati.getInt("tesdoc_cliforcode"));
		        		if (!tab_tesdoc.update()) {
		        			strerr = "Errore riprisino D.d.T. sospeso!\n\n" + name_record;
		        		}
		        		Globs.DB.freeLockDB(conn, chiavelock);
		        		if (!strerr.isEmpty()) {
		        			if (actionerr != JOptionPane.OK_OPTION) {
		        				Object[] opt = {"    Si tutti    ","    Si    ", "    No    "};
		        				actionerr = Globs.optbox(context, "Attenzione", strerr + "\n\nDesideri continuare l'elaborazione degli articoli successivi?\n" , JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
 		        				if (actionerr != JOptionPane.CANCEL_OPTION) continue;
		        				return Globs.RET_CANCEL;
		        			} 
		        			continue;
		        		}
		        		count_del++;
		        	}
		        	if (count_del == 0) return Globs.RET_NODATA;
		    	} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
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
				Globs.DB.freeLockDB(conn, chiavelock);
				String ret = null;
				try {
					if (rs_dati != null) rs_dati.close();
					if (st != null) st.close();
		    		Globs.DB.disconnetti(conn2,false);
		    		ret = (String) get();
		    		dt_end = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATETIME, false);
		    		if (ret.equals(Globs.RET_OK)) {
		    			Database.setCommit(conn, true);
		    			String tmpstr = "Documenti modificati = " + count_del + "\n";
		    			Globs.mexbox(context, "Informazione", "Elaborazione terminata con successo!\n\nInizio = " + dt_start + "\nFine = " + dt_end + "\n\n" + tmpstr , JOptionPane.INFORMATION_MESSAGE);
		    		} else if (ret.equals(Globs.RET_NODATA)) {
		    			Database.setRollback(conn);
		    			Globs.mexbox(context, "Errore", "Nessun dato da elaborare!", JOptionPane.INFORMATION_MESSAGE);
			    	} else {
		    			Database.setRollback(conn);
		    		}
				} catch (InterruptedException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context, e, true, true);
				} catch (ExecutionException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context, e, true, true);
				} catch (SQLException e) {
					Database.setRollback(conn);
					Globs.gest_errore(context, e, true, true);
				}
			}
			
			public void setMessage(int mode, String str) {
				switch (mode) {
				  case 0 : baseform.progress.setmex(0,str); break;
				  case 1 : baseform.progress.setmex(1,str); break;
				  case 2 : baseform.progress.setmex(2,str); break;
				  case 3 : baseform.progress.finish(); break;
				} 
			}       
	    }
	    final MyTask taskprint = new MyTask();
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run() {
	    		taskprint.execute();
	    	}
	    });
	    return true;
	}

}
