package program.magazzino;
import static program.globs.Globs.*;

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
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.db.generali.Paesi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class mag2700 extends Application
{
	  public Connection conn=null;
	  
	  private Integer TESDOC_TYPE=null;
	  private MyLabel lbl_codepro_iniz_des=null;
	  private MyLabel lbl_codepro_fine_des=null;
	  private MyLabel lbl_clifor_iniz_des=null;
	  private MyLabel lbl_clifor_fine_des=null;
	  private MyLabel lbl_catpro_1_iniz_des=null;
	  private MyLabel lbl_catpro_1_fine_des=null;
	  private MyLabel lbl_categ_1_iniz_des=null;
	  private MyLabel lbl_categ_1_fine_des=null;
	  private MyLabel lbl_zona_1_iniz_des=null;
	  private MyLabel lbl_zona_1_fine_des=null;
	  private MyLabel lbl_agenteiniz_des=null;
	  private MyLabel lbl_agentefine_des=null;
	  
	 public Lis_Form baseform=null;
	 
	  private Print_Export export=null;
	
  @Override
  public Boolean stampa(String destin)
  {
	if (!checkDati()) return false;
	
	// The lock key is per user, because the fatturato table holds rows for each user, keyed by
	// fatturato_username. Every return after setLockDB must free it, and done() frees it once the
	// worker has started.
	String chiavelock="fatturato"+Globs.UTENTE.getString("utenti_name");
	MyHashMap lock=Globs.DB.isLockDB(conn, chiavelock);
	if (lock!=null)
	{
		String mex=Lang.traduci("La tabella fatturato è occupata dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
		Object[] btn={"    Ok    "};
		Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,btn,btn[0],false);
		return false;
	}
	Globs.DB.setLockDB(conn, gl.applic, chiavelock);
	  
	//////////////////////////////////////////////////////////////////
	// INIZIALIZZO OGGETTI E VARIABILI COMUNI A TUTTI I TIPI DI 	//
	// STAMPA														// 
	//////////////////////////////////////////////////////////////////
	export=new Print_Export(null, context, gl);

	// The lock is released on each early exit before the worker starts, because done() never runs
	// on these paths.
	if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) 
	{
		Globs.DB.freeLockDB(conn, chiavelock);
		return false; // RET_CANCEL=RET_ERROR=false per questa funzione
	}
	
	if (!export.settaFile())
	{
		Globs.DB.freeLockDB(conn, chiavelock);
		return false;
	}

  	// The progress bar starts indeterminate and is reset to the real row count once the query
  	// returns its totcount.
  	baseform.progress.init(0, 100, 0, true);
  		  
	class MyTask extends SwingWorker<Object, Object> 
	{
		private Statement st=null;
	  	private String query="";
	  	private Connection conn_query=null;
	  	private Statement st_temp=null;
		private ResultSet rs_temp=null;
		private String ret=RET_OK;
		
	  	// Query Global Var
		private String coordi_code=baseform.getToolBar().coordi_code;
	  	private String coordi_appl=gl.applic;
	  	private String CT_VAR_1=DEF_STRING;
	  	private String CT_VAR_2=DEF_STRING;
	  	private String CT_VAR_3=DEF_STRING;
	  	private String CC_DESCRIGA=DEF_STRING;
	  	private MyHashMap CC_TOTALS=new MyHashMap();
	  	private MyHashMap CR_TOTALS=new MyHashMap();
	  	private MyHashMap CF_TOTALS=new MyHashMap();
			  	
	  	MyTask()
	  	{
	  		super();	  		
	  	}
	  	
	  	@Override
		protected String doInBackground() 
		{
	  		try
	  		{
	  			// SETTO FILTRI
	    		setta_filtri(null);
	    		
	    		final ArrayList<String> fixcols=new ArrayList<String>();
	  			fixcols.add("*");
	  			
	  			/**
	  			 * Inizio Codice comune a tutte le stampe
	  			 */
	  			
	  			setMessage(1, "Esecuzione Query...");
	  		  	conn_query=Globs.DB.connetti(Database.DBAZI, true);
	  		  	if (conn_query==null) return RET_ERROR;
	  		  	st=conn_query.createStatement(
	  					ResultSet.TYPE_FORWARD_ONLY,
	  			        ResultSet.CONCUR_READ_ONLY);
	  			// For a forward-only, read-only statement, a fetch size of Integer.MIN_VALUE asks
	  			// the MySQL driver to stream rows instead of loading the whole result into memory.
	  			st.setFetchSize(Integer.MIN_VALUE);

	  			// Old listeners from a previous run are removed, so one press of Cancel does not
	  			// fire several confirm dialogs.
	  			for (final ActionListener act : baseform.progress.btn_annulla.getActionListeners())
	  			{
	  				baseform.progress.btn_annulla.removeActionListener(act);
	  			}
	  			baseform.progress.btn_annulla.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						if (baseform.progress.isCancel()) return;
						Object[] opt={"    Si    ","    No    "};
						int retmsg=Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_OPTION,null,opt,opt[1]);
						if (retmsg!=JOptionPane.YES_OPTION) return;
						baseform.progress.btn_annulla.removeActionListener(this);
						baseform.progress.setCancel(true);
						try 
						{
							// Cancelling the running statement ends a blocked executeQuery. ret is
							// set so that doInBackground reports the run as cancelled.
							st.cancel();
							ret=RET_CANCEL;
						} 
						catch (SQLException e1) {
							gest_errore(null, e, true, false);
						}
					}
				});
	  			
	  			String err_1=RET_ERROR;
	  			
	  			// Indexes 0 (clients) and 2 (client balances) both build from the VAT movements.
	  			// Index 1 builds from the warehouse movements.
	  			if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==0 || ((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==2)
	  			{
	  				// Fatturato Clienti
	  				err_1=scriviFatturatoClienti();
	  			}
	  			else if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==1)
	  			{
	  				// Fatturato Prodotti
	  				err_1=scriviFatturatoProdotti();
	  			}
	  			
	  			if (!err_1.equalsIgnoreCase(RET_OK)) return err_1;
	  			
	  			// Fine Codice comune a tutte le stampe
	  			
	  			
	  	  		// Seleziono la tabella appena Importata...
	  			
	  			String joinagg=DEF_STRING; // JOIN ALLA TABELLA AGGIUNTIVA PER VISUALIZZARE ALTRI CAMPI DELLA TABELLA
	  			String groupby=DEF_STRING; // GROUP BY
	  			String orderby=getOrderByCol(); 
	  			
	  			if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==1)
	  			{
	  				// Raggruppa per mese
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					// In the detail layout the grouping key sorts first, so rows of the same
	  					// group sit together and the group breaks below can find them.
	  					orderby="fatturato_mese ASC,"+getOrderByCol();
	  				}
	  				else if (((MyComboBox)cmb_vett.get("printorder")).getSelectedIndex()>3) // Non per soggetto/prodotto
	  				{
	  					orderby="fatturato_mese ASC";
	  				}
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==2)
	  			{
	  				// Raggruppa per agente
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_agecode ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN tabage ON fatturato_agecode = tabage_code";
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==3)
	  			{
	  				// Raggruppa per zona
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_soggzonacode ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN tabzone ON fatturato_soggzonacode = tabzone_code";
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==4)
	  			{
	  				// Raggruppa per città
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_soggcom ASC,"+getOrderByCol();
	  				}
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==5)
	  			{
	  				// Raggruppa per provincia
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_soggprv ASC,"+getOrderByCol();
	  				}
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==6)
	  			{
	  				// Raggruppa per regione
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_soggreg ASC,"+getOrderByCol();
	  				}
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==7)
	  			{
	  				// Raggruppa per tipo pagamento
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_pagcode ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN tabpag ON fatturato_pagcode = tabpag_code";
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==8)
	  			{
	  				// Raggruppa per aliquota iva
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_ivacode ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN tabiva ON fatturato_ivacode = tabiva_code";
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==9)
	  			{
	  				// Raggruppa per gruppo 1 soggetto
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_sogggrupp_1 ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN grpclifor AS grpclifor1 ON fatturato_sogggrupp_1 = grpclifor1.grpclifor_code";
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==10)
	  			{
	  				// Raggruppa per categoria 1 Soggetto
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_soggcateg_1 ASC,"+getOrderByCol();
					}
					joinagg=" LEFT JOIN catclifor AS catclifor1 ON fatturato_soggcateg_1 = catclifor1.catclifor_code";
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==11)
	  			{
	  				// Raggruppa per prodotto
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_procode ASC,"+getOrderByCol();
	  				}
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==12)
	  			{
	  				// Raggruppa per deposito
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_prodep ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN tabdepos ON fatturato_prodep = tabdepos_code";
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==13)
	  			{
	  				// Raggruppa per gruppo prodotto
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_progruppo ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN grpprod ON fatturato_progruppo = grpprod_code";
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==14)
	  			{
	  				// Raggruppa per categoria prodotto
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_procateg_1 ASC,fatturato_procateg_2 ASC,fatturato_procateg_3 ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN catprod AS catpro1 ON fatturato_procateg_1 = catpro1.catprod_code"+
	  								   " LEFT JOIN catprod AS catpro2 ON fatturato_procateg_2 = catpro2.catprod_code"+
	  								   " LEFT JOIN catprod AS catpro3 ON fatturato_procateg_3 = catpro3.catprod_code";
	  			}
	  			else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==15)
	  			{
	  				// Raggruppa per categoria prodotto 1
	  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0)
	  				{
	  					orderby="fatturato_procateg_1 ASC,"+getOrderByCol();
	  				}
	  				joinagg=" LEFT JOIN catprod AS catpro1 ON fatturato_procateg_1 = catpro1.catprod_code";
	  			}
  			
	  			String where=DEF_STRING;
	  			where=where.concat(" @AND fatturato_username = '"+Globs.UTENTE.getString("utenti_name")+"'");
	  			
	  			if (!((MyTextField)txt_vett.get("fattmin")).getDouble().equals(DEF_DOUBLE))
	  			{
	  				where=where.concat(" @AND fatturato_imponib_1 >= "+((MyTextField)txt_vett.get("fattmin")).getDouble());
	  			}
	  			if (!((MyTextField)txt_vett.get("fattmax")).getDouble().equals(DEF_DOUBLE))
	  			{
	  				where=where.concat(" @AND fatturato_imponib_1 <= "+((MyTextField)txt_vett.get("fattmax")).getDouble());
	  			}
	  			where=where.concat(" @AND ("+
  						"fatturato_imponib_1"+" <> "+DEF_DOUBLE+" OR "+
  						"fatturato_imponib_2"+" <> "+DEF_DOUBLE+" OR "+
  						"fatturato_imponib_3"+" <> "+DEF_DOUBLE+" OR "+
  						"fatturato_imponib_4"+" <> "+DEF_DOUBLE+" OR "+
  						"fatturato_imponib_5"+" <> "+DEF_DOUBLE+")");
	  			if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==2)
	  			{
	  				// Saldi clienti
	  				where=where.concat(" @AND ("+
	  						"fatturato_salinizcred"+" <> "+DEF_DOUBLE+" OR "+
	  						"fatturato_salfinecred"+" <> "+DEF_DOUBLE+")");
	  				
	  			}
	  			
	  			where=where.replaceFirst("@AND", "WHERE");
	  			where=where.replaceAll("@AND", "AND");
  			
	  			query=Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, joinagg, where, groupby, orderby);

	  			setMessage(1, "Esecuzione Query...");
	  			Thread t=new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						try
						{
							export.rs_dati=st.executeQuery(query);
						}
						catch (SQLException e) 
						{
							gest_errore(context, e, true, true);
						}
					}
				});
				t.start();
				t.join();
	  			
	  			if (baseform.progress.isCancel()) return RET_CANCEL;
	  			if (export.rs_dati==null) return RET_NODATA;
	  			// The cursor is moved to the first row here, so the loop below starts by handling
	  			// a row before calling next().
	  			if (!export.rs_dati.next()) return RET_NODATA;
	  			
	  			ResultSet coordi_ct=Coordi.findrecord(null, coordi_code, gl.applic,2,false, 1, 8);
	  			ResultSet coordi_cc=Coordi.findrecord(null, coordi_code, gl.applic,3,false, 1, 8);
	  			ResultSet coordi_cr=Coordi.findrecord(null, coordi_code, gl.applic,4,false, 1, 8);
	  			ResultSet coordi_cf=Coordi.findrecord(null, coordi_code, gl.applic,5,false, 1, 8);
	  			ResultSet coordi_ff=Coordi.findrecord(null, coordi_code, gl.applic,1,false, 1, 8);
	  			
	  			// Impostazione Variabili @Dati
	  			setta_dati(coordi_ff);
	  			export.scrivi_fissi();
	  			
	  			// totcount must be a column of the generated query. It sets the range of the
	  			// progress bar and the percentage shown.
	  			export.tot_row=export.rs_dati.getInt("totcount");
	  			baseform.progress.init(0, export.tot_row, 0, false);
	  			ResultSetMetaData rsmd=export.rs_dati.getMetaData();
	  			
	  			String save_change=DEF_STRING;
	  			
	  			while (!export.rs_dati.isAfterLast())
	  			{
	  				if (baseform.progress.isCancel()) return RET_CANCEL;
	  				export.cur_row++;
	  				baseform.progress.setval(export.cur_row);
	  				// Integer percentage, for example row 37 of 200 shows 18 %.
	  				setMessage(2,((export.cur_row*100)/export.tot_row)+" %");
	  				setMessage(1,"Elaborazione Record "+export.cur_row+" di "+export.tot_row);
	  				// The per-row figures are reset for every year before they are recalculated,
	  				// so stale values never carry over from the previous row.
	  				for (int anni=1;anni<=5;anni++)
	  				{
	  					CC_TOTALS.put("CC_PERCINCID_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_PERCINCIDL_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_PERCVARIA_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_PERCVARIAL_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_PREZMED_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_PREZMEDL_"+anni, DEF_DOUBLE);
	  					CC_TOTALS.put("CC_SCOPREMIO_"+anni,DEF_DOUBLE);
	  					if (export.rs_dati.getDouble("fatturato_imponib_"+anni)!=DEF_DOUBLE)
	  					{
	  						if (!CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anni).equals(DEF_DOUBLE)) CC_TOTALS.put("CC_PERCINCID_"+anni, (export.rs_dati.getDouble("fatturato_imponib_"+anni)*100)/CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anni));
	  						if (!CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anni).equals(DEF_DOUBLE)) CC_TOTALS.put("CC_PERCINCIDL_"+anni, (export.rs_dati.getDouble("fatturato_impotot_"+anni)*100)/CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anni));
	  						// This is the change of the current year against year n. For n=1 it is
	  						// always 0. Example: 120 this year against 100 gives 20 %.
	  						CC_TOTALS.put("CC_PERCVARIA_"+anni, ((export.rs_dati.getDouble("fatturato_imponib_1")-export.rs_dati.getDouble("fatturato_imponib_"+anni))*100)/export.rs_dati.getDouble("fatturato_imponib_"+anni));
	  						if (export.rs_dati.getDouble("fatturato_impotot_"+anni)!=DEF_DOUBLE) CC_TOTALS.put("CC_PERCVARIAL_"+anni, ((export.rs_dati.getDouble("fatturato_impotot_1")-export.rs_dati.getDouble("fatturato_impotot_"+anni))*100)/export.rs_dati.getDouble("fatturato_impotot_"+anni));
	  						if (export.rs_dati.getDouble("fatturato_quantit_"+anni)!=DEF_DOUBLE)
	  						{
	  							CC_TOTALS.put("CC_PREZMED_"+anni, export.rs_dati.getDouble("fatturato_imponib_"+anni)/export.rs_dati.getDouble("fatturato_quantit_"+anni));
	  							CC_TOTALS.put("CC_PREZMEDL_"+anni, export.rs_dati.getDouble("fatturato_impotot_"+anni)/export.rs_dati.getDouble("fatturato_quantit_"+anni));
	  						}
	  						try
	  						{
	  							// If the joined query has no clifor_scontopremio column, the
	  							// reading fails quietly and the premium discount stays at the
	  							// default.
	  							CC_TOTALS.put("CC_SCOPREMIO_"+anni, export.rs_dati.getDouble("fatturato_imponib_1")*export.rs_dati.getDouble("clifor_scontopremio")/100);
	  						}catch (SQLException e){}
	  					}
	  				}
	  				CC_TOTALS.put("CC_INDROTCRED", DEF_DOUBLE);
	  				CC_TOTALS.put("CC_INDROTGIOR", DEF_INT);
	  				/******************************************************************************************************+
	  				 * INDICE DI ROTAZIONE CREDITI
	  				 ******************************************************************************************************/
	  				if (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()==2)
	  				{
	  					Double totsaldo=export.rs_dati.getDouble("fatturato_salinizcred")+
			  					 		export.rs_dati.getDouble("fatturato_salfinecred");
	  					if (!totsaldo.equals(DEF_DOUBLE))
	  					{
	  						if (export.rs_dati.getDouble("fatturato_salinizcred")!=DEF_DOUBLE)
	  						{
	  							// The turnover index is the gross total divided by the average of
	  							// the opening and closing credit. Example: 10000 / ((3000+2000)/2)
	  							// gives 4.
	  							CC_TOTALS.put("CC_INDROTCRED", (export.rs_dati.getDouble("fatturato_impotot_1"))/(totsaldo/2));
	  							if (!CC_TOTALS.getDouble("CC_INDROTCRED").equals(DEF_DOUBLE))
	  							{
	  								// Indice Rotazione Giornaliera
	  								int giorni=Globs.getDiffDate(Calendar.DATE, ((MyTextField)txt_vett.get("docdateiniz")).getDateDB(), ((MyTextField)txt_vett.get("docdatefine")).getDateDB());
	  								// Two days are added to a positive day count before it is
	  								// divided by the index. Example: 363 days plus 2 makes 365,
	  								// divided by an index of 4 gives 91 days.
	  								if (giorni>0) giorni+=2;
	  								giorni=(int) (giorni/CC_TOTALS.getDouble("CC_INDROTCRED"));
	  								CC_TOTALS.put("CC_INDROTGIOR", Math.abs(giorni));
	  							}
	  						}
	  						else
	  						{
	  							// Without an opening balance the whole closing balance is used as
	  							// the divisor, and the days are counted from the first invoice.
	  							CC_TOTALS.put("CC_INDROTCRED", export.rs_dati.getDouble("fatturato_impotot_1")/(totsaldo));
	  							if (!CC_TOTALS.getDouble("CC_INDROTCRED").equals(DEF_DOUBLE) && !checkNullEmptyDate(export.rs_dati.getString("fatturato_dtfirstfatt")))
	  							{
	  								// Indice Rotazione Giornaliera
	  								int giorni=Globs.getDiffDate(Calendar.DATE, export.rs_dati.getString("fatturato_dtfirstfatt"), ((MyTextField)txt_vett.get("docdatefine")).getDateDB());
	  								if (giorni>0) giorni+=2;
	  								giorni=(int) (giorni/CC_TOTALS.getDouble("CC_INDROTCRED"));
	  								CC_TOTALS.put("CC_INDROTGIOR", Math.abs(giorni));
	  							}
	  						}
	  					}
	  					else
	  					{
	  						CC_TOTALS.put("CC_INDROTCRED", DEF_DOUBLE);
		  					CC_TOTALS.put("CC_INDROTGIOR", DEF_INT);
	  					}
	  				}
	  				/******************************************************************************************************+
	  				 * FINE INDICE DI ROTAZIONE CREDITI
	  				 ******************************************************************************************************/
	  				
	  				///////////////////////////////////////////////////////////////
		  			//																	
		  			// 					SCRITTURA RECORD
		  			// 
		  			///////////////////////////////////////////////////////////////
		  			
	  				if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT))
		  			{
		  				if (export.cur_row==1 && export.expcolcsv)
		  				{
	  						// The last column is left out of both the header and the data row. The
	  						// check against getColumnCount()-1 stops a separator from being
	  						// written after it.
	  						for (int x=1;x<rsmd.getColumnCount();x++)
	  						{
	  							if (rsmd.getColumnName(x)!=null) export.linetext.write(rsmd.getColumnName(x));
	  							if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
	  						}
	  						export.linetext.newLine();
	  						export.linetext.flush();
	  					}
	  					for (int x=1;x<rsmd.getColumnCount();x++)
		  				{
		  					if (export.rs_dati.getString(x)!=null) export.linetext.write(export.rs_dati.getString(x));
		  					if (x!=rsmd.getColumnCount()-1) export.linetext.write(export.sepcarcsv);
		  				}
						export.linetext.newLine();
						export.linetext.flush();
		  			}
		  			else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))
		  			{
		  				if (export.cur_row==1)
		  				{
		  					export.linehtml.append("<tr>\n");
		  					for (int x=1;x<rsmd.getColumnCount();x++)
		  					{
		  						if (rsmd.getColumnName(x)!=null) export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
				  				else export.linehtml.append("<td></td>\n");
		  					}
		  					export.linehtml.append("</tr>\n");
		  					export.linehtml.flush();
		  				}
		  				
			  			export.linehtml.append("<tr>\n");
			  			for (int x=1;x<rsmd.getColumnCount();x++)
			  			{
			  				if (export.rs_dati.getString(x)!=null) export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
			  				else export.linehtml.append("<td></td>\n");
			  			}
			  			export.linehtml.append("</tr>\n");
			  			export.linehtml.flush();
		  			}
		  			else 
		  			{
		  				boolean change=false;
		  				CT_VAR_1=DEF_STRING;
		  				CT_VAR_2=DEF_STRING;
		  				CT_VAR_3=DEF_STRING;
		  				
		  				// CC_DESCRIGA is read before the grouping checks, so every data row shows
		  				// its own subject.
		  				CC_DESCRIGA=export.rs_dati.getString("fatturato_soggcode")+" - "+export.rs_dati.getString("fatturato_soggdesc");
		  				String curcode=DEF_STRING; // in base al report (zona, agente, ecc.) 
		  				
		  				if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()>0)
		  				{
		  					// Controllo se il raggruppamento è cambiato
		  					if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==1)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_mese")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_mese");
		  							CT_VAR_1=Globs.getDateNames(1, export.rs_dati.getInt("fatturato_mese"));
		  						}
		  						else CT_VAR_1="Mese non specificato";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==2)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_agecode")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_agecode");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_agecode")+" - "+export.rs_dati.getString("tabage_ragsoc");
		  						}
		  						else CT_VAR_1="Agente non specificato";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==3)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_soggzonacode")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_soggzonacode");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_soggzonacode")+" - "+export.rs_dati.getString("tabzone_descript");
		  						}
		  						else CT_VAR_1="Zona non specificata";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==4)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_soggcom")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_soggcom");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_soggcom");
		  						}
		  						else CT_VAR_1="Città non specificata";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==5)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_soggprv")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_soggprv");
		  							ResultSet prv=Paesi.findrecord(null, null, curcode, DEF_STRING);
		  							if (prv!=null)
		  							{
		  								CT_VAR_1=export.rs_dati.getString("fatturato_soggprv")+" - "+prv.getString("paesi_descript");
		  								prv.close();
		  							}
		  							else CT_VAR_1=export.rs_dati.getString("fatturato_soggprv");
		  						}
		  						else CT_VAR_1="Provincia non specificata";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==6)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_soggreg")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_soggreg");
		  							ResultSet reg=Paesi.findrecord(null, curcode, DEF_STRING, DEF_STRING);
		  							if (reg!=null)
		  							{
		  								CT_VAR_1=export.rs_dati.getString("fatturato_soggreg")+" - "+reg.getString("paesi_descript");
		  								reg.close();
		  							}
		  							else CT_VAR_1=export.rs_dati.getString("fatturato_soggreg");
		  						}
		  						else CT_VAR_1="Regione non specificata";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==7)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_pagcode")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_pagcode");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_pagcode")+" - "+export.rs_dati.getString("tabpag_descript");
		  						}
		  						else CT_VAR_1="Pagamento non specificato";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==8)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_ivacode")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_ivacode");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_ivacode")+" - "+export.rs_dati.getString("tabiva_descript");
		  						}
		  						else CT_VAR_1="Aliquota iva non specificata";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==9)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_sogggrupp_1")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_sogggrupp_1");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_sogggrupp_1")+" - "+export.rs_dati.getString("grpclifor1.grpclifor_descript");
		  						}
		  						else CT_VAR_1="Gruppo 1 soggetto non specificato";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==10)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_soggcateg_1")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_soggcateg_1");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_soggcateg_1")+" - "+export.rs_dati.getString("catclifor1.catclifor_descript");
		  						}
		  						else CT_VAR_1="Categoria 1 soggetto non specificata";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==11)
		  					{
		  						if (export.rs_dati.getString("fatturato_procode")!=null)
		  						{
		  							curcode=export.rs_dati.getString("fatturato_procode");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_procode")+" - "+export.rs_dati.getString("fatturato_prodesc");
		  						}
		  						else CT_VAR_1="Prodotto non specificato";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==12)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_prodep")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_prodep");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_prodep")+" - "+export.rs_dati.getString("tabdepos_descript");
		  						}
		  						else CT_VAR_1="Deposito non specificato";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==13)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_progruppo")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_progruppo");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_progruppo")+" - "+export.rs_dati.getString("grpprod_descript");
		  						}
		  						else CT_VAR_1="Gruppo non specificato";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==14)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_procateg_1")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_procateg_1")+export.rs_dati.getString("fatturato_procateg_2")+export.rs_dati.getString("fatturato_procateg_3");
		  							if (!checkNullEmpty(export.rs_dati.getString("fatturato_procateg_1"))) CT_VAR_1=export.rs_dati.getString("fatturato_procateg_1")+" - "+export.rs_dati.getString("catpro1.catprod_descript");
		  							if (!checkNullEmpty(export.rs_dati.getString("fatturato_procateg_2"))) CT_VAR_2=export.rs_dati.getString("fatturato_procateg_2")+" - "+export.rs_dati.getString("catpro2.catprod_descript");
		  							if (!checkNullEmpty(export.rs_dati.getString("fatturato_procateg_3"))) CT_VAR_3=export.rs_dati.getString("fatturato_procateg_3")+" - "+export.rs_dati.getString("catpro3.catprod_descript");
		  						}
		  						else CT_VAR_1="Categoria prodotto non specificata";
		  					}
		  					else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==15)
		  					{
		  						if (!checkNullEmpty(export.rs_dati.getString("fatturato_procateg_1")))
		  						{
		  							curcode=export.rs_dati.getString("fatturato_procateg_1");
		  							CT_VAR_1=export.rs_dati.getString("fatturato_procateg_1")+" - "+export.rs_dati.getString("catpro1.catprod_descript");
		  						}
		  						else CT_VAR_1="Categoria prodotto non specificata";
		  					}
		  					
		  					// A group change also fires on the first row, so the first group title
		  					// is printed. An empty grouping value produces an empty curcode and is
		  					// treated as a group of its own.
		  					if ((export.cur_row==1 && save_change.isEmpty()) || 
		  							!save_change.equals(curcode))
		  					{
		  						save_change=curcode;
		  						change=true; 
		  					}
		  				}
		  				
		  				///////////////////////////////////////////////
		  				// Totale del raggruppamento precedente
		  				///////////////////////////////////////////////
		  				if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()>0 && ((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0 && coordi_cr!=null && change && export.cur_row>1)
		  				{
		  					for (Map.Entry<?, ?> entry : CR_TOTALS.entrySet()) 
		  					{
		  						// Rounding happens in place, but only on existing keys, so the
		  						// entry set is not changed structurally while it is being
		  						// iterated.
		  						CR_TOTALS.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(), Main.gv.decconto));
		  					}
		  					setta_dati(coordi_cr);
		  					export.scrivi_ciclici(coordi_cr);
		  					
		  					CR_TOTALS.clear();
		  				}
		  				
		  				if (coordi_ct!=null && change)
		  				{
		  					setta_dati(coordi_ct);
		  					export.scrivi_ciclici(coordi_ct);
		  				}
		  				
		  				if (coordi_cc!=null)
		  				{
		  					setta_dati(coordi_cc);
		  					export.scrivi_ciclici(coordi_cc);
		  				}
		  				
		  				////////////////////////////////
		  				// incremento variabili Totali
		  				////////////////////////////////
		  				for (int anni=1;anni<=5;anni++)
		  				{
		  					// The group (CR) and final (CF) totals are added up only in the print
		  					// layouts. The text and HTML exports do not fill them.
		  					CR_TOTALS.put("CR_IMPONIB_"+anni, CR_TOTALS.getDouble("CR_IMPONIB_"+anni)+export.rs_dati.getDouble("fatturato_imponib_"+anni));
		  					CR_TOTALS.put("CR_IMPOSTA_"+anni, CR_TOTALS.getDouble("CR_IMPOSTA_"+anni)+export.rs_dati.getDouble("fatturato_imposta_"+anni));
		  					CR_TOTALS.put("CR_IMPOTOT_"+anni, CR_TOTALS.getDouble("CR_IMPOTOT_"+anni)+export.rs_dati.getDouble("fatturato_impotot_"+anni));
		  					CR_TOTALS.put("CR_QUANTIT_"+anni, CR_TOTALS.getDouble("CR_QUANTIT_"+anni)+export.rs_dati.getDouble("fatturato_quantit_"+anni));

		  					if (!CR_TOTALS.getDouble("CR_IMPONIB_"+anni).equals(DEF_DOUBLE))
		  					{
		  						CR_TOTALS.put("CR_PERCVARIA_"+anni, ((CR_TOTALS.getDouble("CR_IMPONIB_1")-CR_TOTALS.getDouble("CR_IMPONIB_"+anni))*100)/CR_TOTALS.getDouble("CR_IMPONIB_"+anni));
		  						CR_TOTALS.put("CR_PREZMED_"+anni, CR_TOTALS.getDouble("CR_IMPONIB_"+anni)/CR_TOTALS.getDouble("CR_QUANTIT_"+anni));
		  					}
		  					if (!CR_TOTALS.getDouble("CR_IMPOTOT_"+anni).equals(DEF_DOUBLE))
		  					{
		  						CR_TOTALS.put("CR_PERCVARIAL_"+anni, ((CR_TOTALS.getDouble("CR_IMPOTOT_1")-CR_TOTALS.getDouble("CR_IMPOTOT_"+anni))*100)/CR_TOTALS.getDouble("CR_IMPOTOT_"+anni));
		  						CR_TOTALS.put("CR_PREZMEDL_"+anni, CR_TOTALS.getDouble("CR_IMPOTOT_"+anni)/CR_TOTALS.getDouble("CR_QUANTIT_"+anni));						
		  					}
		  					
		  					CF_TOTALS.put("CF_IMPONIB_"+anni, CF_TOTALS.getDouble("CF_IMPONIB_"+anni)+export.rs_dati.getDouble("fatturato_imponib_"+anni));
		  					CF_TOTALS.put("CF_IMPOSTA_"+anni, CF_TOTALS.getDouble("CF_IMPOSTA_"+anni)+export.rs_dati.getDouble("fatturato_imposta_"+anni));
		  					CF_TOTALS.put("CF_IMPOTOT_"+anni, CF_TOTALS.getDouble("CF_IMPOTOT_"+anni)+export.rs_dati.getDouble("fatturato_impotot_"+anni));
		  					CF_TOTALS.put("CF_QUANTIT_"+anni, CF_TOTALS.getDouble("CF_QUANTIT_"+anni)+export.rs_dati.getDouble("fatturato_quantit_"+anni));

		  					CF_TOTALS.put("CF_SCOPREMIO_"+anni, CF_TOTALS.getDouble("CF_SCOPREMIO_"+anni)+CC_TOTALS.getDouble("CC_SCOPREMIO_"+anni));

		  					if (!CF_TOTALS.getDouble("CF_IMPONIB_"+anni).equals(DEF_DOUBLE))
		  					{
		  						CF_TOTALS.put("CF_PERCVARIA_"+anni, ((CF_TOTALS.getDouble("CF_IMPONIB_1")-CF_TOTALS.getDouble("CF_IMPONIB_"+anni))*100)/CF_TOTALS.getDouble("CF_IMPONIB_"+anni));
		  						CF_TOTALS.put("CF_PREZMED_"+anni, CF_TOTALS.getDouble("CF_IMPONIB_"+anni)/CF_TOTALS.getDouble("CF_QUANTIT_"+anni));
		  					}
		  					if (!CF_TOTALS.getDouble("CF_IMPOTOT_"+anni).equals(DEF_DOUBLE))
		  					{
		  						CF_TOTALS.put("CF_PERCVARIAL_"+anni, ((CF_TOTALS.getDouble("CF_IMPOTOT_1")-CF_TOTALS.getDouble("CF_IMPOTOT_"+anni))*100)/CF_TOTALS.getDouble("CF_IMPOTOT_"+anni));
		  						CF_TOTALS.put("CF_PREZMEDL_"+anni, CF_TOTALS.getDouble("CF_IMPOTOT_"+anni)/CF_TOTALS.getDouble("CF_QUANTIT_"+anni));						
		  					}
		  				}
		  			}
		  			
		  			export.rs_dati.next();
	  			}
	  			
	  			// I totali sotto al gruppo..
	  			if ((((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()>0 && ((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0) && coordi_cr!=null)
	  			{
	  				setta_dati(coordi_cr);
	  				export.scrivi_ciclici(coordi_cr);
	  				CR_TOTALS.clear();
				}
	  			// getSelectedIndex is never negative once an item is selected, so this condition
	  			// reduces to the detail layout.
	  			if ((((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()>=0 && ((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==0) && coordi_cf!=null)
	  			{
		  			setta_dati(coordi_cf);
					export.scrivi_ciclici(coordi_cf);
				}
				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()>0 && ((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==1 && coordi_cf!=null)
				{
					// In the summary layout the final totals are rounded only here. The group
					// totals are not written at all.
					for (Map.Entry<?, ?> entry : CF_TOTALS.entrySet()) 
					{
						CF_TOTALS.put((String) entry.getKey(), Globs.DoubleRound((Double)entry.getValue(), Main.gv.decconto));
					}
					setta_dati(coordi_cf);
					export.scrivi_ciclici(coordi_cf);
				}
				// lastpage makes scrivi_fissi write the closing fixed parts of the document.
				export.lastpage=true;
				export.scrivi_fissi();
	  		}
	  		catch (SQLException e) {
				gest_errore(context, e, true, true);
				return RET_ERROR;
			} 
	  		catch (IOException e) {
				gest_errore(context, e, true, true);
				return RET_ERROR;
			} catch (InterruptedException e) {
				gest_errore(context, e, true, false);
				return RET_CANCEL;
			}
	  		
	  		
			return ret;
		}
		
		@Override
		protected void done()
		{
			// done() runs on the event thread after every outcome, so the lock is freed and the
			// query connection is closed here, whether the run succeeded, failed or was cancelled.
			baseform.progress.finish();
			String chiavelock="fatturato"+Globs.UTENTE.getString("utenti_name");
			Globs.DB.freeLockDB(conn, chiavelock);
			try 
			{
				if (st!=null) st.close();
				if (st_temp!=null) st_temp.close();
				Globs.DB.disconnetti(conn_query, false);
				// get() returns the result code of doInBackground. It throws CancellationException
				// if the worker itself was cancelled.
				export.end_doc((String) get());
			}
			catch (ExecutionException e)
			{
				export.end_doc(RET_ERROR);
				gest_errore(context, e, true, false);
			} 
			catch (SQLException e) 
			{
				export.end_doc(RET_ERROR);
				gest_errore(context, e, true, false);
			} 
			catch (CancellationException e)
			{
				export.end_doc(RET_CANCEL);
				gest_errore(context, e, true, false);
			} 
			catch (InterruptedException e) 
			{
				export.end_doc(RET_CANCEL);
				gest_errore(context, e, true, false);
			}
		}

		private String scriviFatturatoClienti()
		{
			DatabaseActions tab_fatturato=new DatabaseActions(context,conn,"fatturato",gl.applic,true,false,false);
			tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			if (!tab_fatturato.delete()) return RET_ERROR;
			
			Calendar data_iniz=chartocalendar(((MyTextField)txt_vett.get("docdateiniz")).getText());
			Calendar data_fine=chartocalendar(((MyTextField)txt_vett.get("docdatefine")).getText());
			
			String str_corrisp=Lang.traduci("Corrispettivi");
			
			try 
			{
				// Ciclo per anni successivi (max 5)
				ArrayList<MyHashMap> vett=new ArrayList<>();
				st_temp=conn_query.createStatement(
						ResultSet.TYPE_FORWARD_ONLY,
				        ResultSet.CONCUR_READ_ONLY);
				st_temp.setFetchSize(Integer.MIN_VALUE);
				
				// This flag is set once, on the first year, when the range starts or ends on the
				// last day of February. The later, earlier years then move that day to the 28th or
				// 29th to match each year's length.
				boolean change_date=false; // per date di fine febbraio confrontate con anni bisestili
				
				// The combo index is zero-based, so index 0 means one year and index 4 means five
				// years. Five matches the _1.._5 columns.
				int anniconfr=((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()+1;
				
				for (int anno=1;anno<=anniconfr;anno++)
				{
					if (anno>1)
					{
						// Riduco l'anno per la query comparativa
						data_iniz.add(Calendar.YEAR, -1);
						data_fine.add(Calendar.YEAR, -1);
					}
					
  					setMessage(1,"Query fatturato anno "+data_iniz.get(Calendar.YEAR)+"...");

  					String tmp_where=setta_filtri_clifor();
  					
	  	  			String str_datainiz=calendartochar(data_iniz, DATE_DBS, TYPE_DATE);
	  	  			String str_datafine=calendartochar(data_fine, DATE_DBS, TYPE_DATE);
	  	  			
	  	  			// anniconfr is always at least 1 here, so this branch always runs.
	  	  			if (anniconfr>0)
	  	  			{
	  	  				if (anno==1)
	  	  				{
	  	  					// The leap test uses the start year. A range that crosses into a
	  	  					// different year for its end date still uses the start year's rule.
	  	  					if (checkAnnoBisestile(data_iniz.get(Calendar.YEAR)))
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-29") || str_datafine.endsWith("-02-29")) change_date=true;
	  	  					}
	  	  					else 
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-28") || str_datafine.endsWith("-02-28")) change_date=true;
	  	  					}
	  	  				}
	  	  				else if (anno>1 && change_date)
	  	  				{
	  	  					if (checkAnnoBisestile(data_iniz.get(Calendar.YEAR)))
	  	  					{
	  	  						// Example: with 2024-02-29 as the end date, the second year (2023)
	  	  						// gives Calendar 2023-02-28, which stays as it is. Going further
	  	  						// back to the leap year 2020 turns 02-28 back into 02-29.
	  	  						if (str_datainiz.endsWith("-02-28")) str_datainiz=data_iniz.get(Calendar.YEAR)+"-02-29";
	  	  						if (str_datafine.endsWith("-02-28")) str_datafine=data_fine.get(Calendar.YEAR)+"-02-29";
	  	  					}
	  	  					else
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-29")) str_datainiz=data_iniz.get(Calendar.YEAR)+"-02-28";
	  	  						if (str_datafine.endsWith("-02-29")) str_datafine=data_fine.get(Calendar.YEAR)+"-02-28";
	  	  					}
	  	  				}
	  	  			}
	  	  			tmp_where=tmp_where.replace("###DATAINIZ###", str_datainiz);
	  	  			tmp_where=tmp_where.replace("###DATAFINE###", str_datafine);
	  			
	  	  			String query="SELECT * FROM ivamov"+
	  	  					" LEFT JOIN clifor ON clifor_codetype = (CASE WHEN "+"ivamov_type"+" = "+0+" THEN "+Clifor.TYPE_CLI+" WHEN "+"ivamov_type"+" = "+1+" THEN "+Clifor.TYPE_FOR+" ELSE 0 END)"+" AND "+"ivamov_cliforcode"+" = "+"clifor_code"+
	  	  					" LEFT JOIN "+"tesdoc"+" ON "+"ivamov_doccode"+" = "+"tesdoc_code"+
	  	  						" AND "+"ivamov_docdate"+" = "+"tesdoc_date"+
	  	  						" AND "+"ivamov_docnum"+" = "+"tesdoc_num"+
	  	  						" AND "+"ivamov_docgroup"+" = "+"tesdoc_group"+
	  	  						" AND "+"ivamov_type"+" = "+"tesdoc_typesogg"+
	  	  						" AND "+"ivamov_cliforcode"+" = "+"tesdoc_cliforcode"+
	  	  					" LEFT JOIN "+"tabdoc"+" ON "+"ivamov_doccode"+" = "+"tabdoc_code"+
	  	  					tmp_where;
	  	  			
	  	  			System.out.println("Query fatturato anno "+data_iniz.get(Calendar.YEAR)+" = "+query);
	  	  			
	  	  			// The query runs on a separate thread that is joined at once. The worker still
	  	  			// blocks, but the cancel button can call cancel on the running statement. A
	  	  			// failure leaves rs_temp as it was, so a stale result from the previous year
	  	  			// may be read again.
	  	  			Thread t=new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							try
							{
								rs_temp=st_temp.executeQuery(query);
							}
							catch (SQLException e) 
							{
								gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
		  			if (rs_temp!=null)
		  			{
			  			tab_fatturato=new DatabaseActions(context,conn,"fatturato",gl.applic,false,false,false);
			  			// Auto-commit is turned off for the whole per-year loop. The rows go into
			  			// the database only at the final insert loop and commit, and a cancel or
			  			// error rolls them back.
			  			Database.setCommit(conn, false);
			  			int count=0;
			  			while (rs_temp.next())
			  			{
			  				// A cancel closes st_temp and rolls back the insert transaction before
			  				// it returns.
			  				if (baseform.progress.isCancel()) 
			  				{
			  					Database.setRollback(conn);
			  					if (st_temp!=null) st_temp.close();
			  					return RET_CANCEL;
			  				}
			  				
			  				// Controllo eventuali codici soggetto inesistenti su tabella clienti/fornitori
			  				if (rs_temp.getInt("ivamov_cliforcode")!=DEF_INT && 
			  						rs_temp.getString("clifor_code")==null)
			  				{
			  					String errstr="Documento "+getDocDesc(rs_temp.getString("ivamov_doccode"), rs_temp.getString("ivamov_docdate"), rs_temp.getInt("ivamov_docnum"), rs_temp.getString("ivamov_docgroup"), rs_temp.getInt("ivamov_cliforcode"));
			  					errstr=errstr.concat("\n\nErrore ricerca codice soggetto su tabella clienti/fornitori!");
			  					errstr=errstr.concat("\n\nIl documento non sarà incluso nel calcolo del fatturato!");
			  					Globs.mexbox(context, "Attenzione", errstr, JOptionPane.WARNING_MESSAGE);
			  					continue;
			  				}
			  				count++;
			  				int soggtype=rs_temp.getInt("ivamov_type");
			  				// Mixed-type movements (type 2) that carry a subject code are counted
			  				// as client movements.
			  				if (soggtype==2 && rs_temp.getInt("ivamov_cliforcode")!=0) soggtype=0;
			  				int soggcode=rs_temp.getInt("ivamov_cliforcode");
			  				String soggdesc=rs_temp.getString("ivamov_clifordesc");
			  				// A subject code of 0 means a movement without a subject, and those
			  				// rows are labelled with the translated "Corrispettivi" text.
			  				if (rs_temp.getInt("ivamov_cliforcode")==0) soggdesc=str_corrisp;
			  				// getCampoData returns months counting from 1, so subtracting 1 stores
			  				// a zero-based month. A March date gives 2.
			  				int mese=chartoint(getCampoData(Calendar.MONTH, rs_temp.getString("ivamov_date")))-1; // mese con base zero
			  				setMessage(2, "Record "+count+"...");
			  				setMessage(1,"Elaborazione anno "+data_iniz.get(Calendar.YEAR)+": "+rs_temp.getString("ivamov_cliforcode")+" - "+soggdesc);
			  				
			  				// In the summary layout the detail subject is folded into one bucket:
			  				// all clients together and all suppliers together, or a single
			  				// "Totali" bucket when TESDOC_TYPE is set.
			  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==1)
							{
			  					if (TESDOC_TYPE==null)
			  					{
			  						soggtype=rs_temp.getInt("ivamov_type");
			  						soggcode=1;
			  						soggdesc="Totali Fornitori";
			  						if (soggtype!=1)
			  						{
			  							soggtype=0;
			  							soggcode=0;
			  							soggdesc="Totali Clienti";
			  						}
			  					}
			  					else
			  					{
			  						soggtype=0;
			  						soggcode=DEF_INT;
			  						soggdesc="Totali";
			  					}
			  				}
			  				
				  			tab_fatturato.where=new MyHashMap();
							tab_fatturato.values=new MyHashMap();
							
			  				// Agent and payment come from the client master data, but a value on
			  				// the document header takes priority.
			  				String codage=rs_temp.getString("clifor_codage"); // getString per evitare errori
			  				if (rs_temp.getString("tesdoc_codage")!=null) codage=rs_temp.getString("tesdoc_codage");
			  				String codpag=rs_temp.getString("clifor_codpag"); // getString per evitare errori
			  				if (rs_temp.getString("tesdoc_codpag")!=null) codpag=rs_temp.getString("tesdoc_codpag");

							tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			  				tab_fatturato.where.put("fatturato_soggtype", soggtype);
			  				tab_fatturato.where.put("fatturato_soggcode", soggcode);
			  				// Only the field of the chosen grouping joins the lookup key. Other
			  				// fields are stored from the first movement that creates the row.
			  				if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==1) tab_fatturato.where.put("fatturato_mese", mese);
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==2) tab_fatturato.where.put("fatturato_agecode", codage);
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==3) tab_fatturato.where.put("fatturato_soggzonacode", rs_temp.getString("clifor_zona"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==4) tab_fatturato.where.put("fatturato_soggcom", rs_temp.getString("clifor_ragcom"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==5) tab_fatturato.where.put("fatturato_soggprv", rs_temp.getString("clifor_ragprv"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==6) tab_fatturato.where.put("fatturato_soggreg", rs_temp.getString("clifor_ragreg"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==7) tab_fatturato.where.put("fatturato_pagcode", codpag);
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==8) tab_fatturato.where.put("fatturato_ivacode", rs_temp.getString("ivamov_codiva"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==9) tab_fatturato.where.put("fatturato_sogggrupp_1", rs_temp.getString("clifor_gruppo_1"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==10) tab_fatturato.where.put("fatturato_soggcateg_1", rs_temp.getString("clifor_categ_1"));
				  			
							/*****************************************
			  				 * Cerco se è già stato inserito il record
			  				 *****************************************/
			  				int trovato=-1;
			  				// This is a linear scan over every row built so far, so the cost grows
			  				// with rows times distinct keys. The key is the user, the subject and
			  				// the active grouping field.
			  				for (int xvett=0;xvett<vett.size();xvett++)
			  				{
			  					boolean check_equals=true;
				  				for (Map.Entry<String, Object> entry : tab_fatturato.where.entrySet()) 
				  				{
				  					// The key values are compared with equals on the stored
				  					// objects, so a null value in vett (for example a null
				  					// clifor_zona) throws here. The product variant compares
				  					// strings instead.
				  					if (!vett.get(xvett).get(entry.getKey()).equals(entry.getValue()))
				  					{
				  						check_equals=false;
				  						break;
				  					}
				  				}
				  				if (check_equals) 
				  				{
				  					trovato=xvett;
				  					break;
				  				}
			  				}
			  				if (trovato==-1)
			  				{
			  					tab_fatturato.values=initFatturatoRow(tab_fatturato.values);
			  					tab_fatturato.values.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			  					tab_fatturato.values.put("fatturato_soggtype", soggtype);
			  					tab_fatturato.values.put("fatturato_soggcode", soggcode);
			  					tab_fatturato.values.put("fatturato_soggdesc", soggdesc);
			  					tab_fatturato.values.put("fatturato_mese", mese);
			  					tab_fatturato.values.put("fatturato_ivacode", rs_temp.getString("ivamov_codiva"));
			  					
			  					if (rs_temp.getInt("ivamov_cliforcode")!=0)
								{
			  						if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==1)
			  						{
			  							if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==2) tab_fatturato.values.put("fatturato_agecode", codage);
						  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==3) tab_fatturato.values.put("fatturato_soggzonacode", rs_temp.getString("clifor_zona"));
						  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==4) tab_fatturato.values.put("fatturato_soggcom", rs_temp.getString("clifor_ragcom"));
						  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==5) tab_fatturato.values.put("fatturato_soggprv", rs_temp.getString("clifor_ragprv"));
						  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==6) tab_fatturato.values.put("fatturato_soggreg", rs_temp.getString("clifor_ragreg"));
						  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==7) tab_fatturato.values.put("fatturato_pagcode", codpag);
						  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==9) tab_fatturato.values.put("fatturato_sogggrupp_1", rs_temp.getString("clifor_gruppo_1"));
						  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==10) tab_fatturato.values.put("fatturato_soggcateg_1", rs_temp.getString("clifor_categ_1"));
			  						}
			  						else
			  						{
			  							tab_fatturato.values.put("fatturato_agecode", codage);
						  				tab_fatturato.values.put("fatturato_soggzonacode", rs_temp.getString("clifor_zona"));
						  				tab_fatturato.values.put("fatturato_soggcom", rs_temp.getString("clifor_ragcom"));
						  				tab_fatturato.values.put("fatturato_soggprv", rs_temp.getString("clifor_ragprv"));
						  				tab_fatturato.values.put("fatturato_soggreg", rs_temp.getString("clifor_ragreg"));
						  				tab_fatturato.values.put("fatturato_pagcode", codpag);
						  				tab_fatturato.values.put("fatturato_sogggrupp_1", rs_temp.getString("clifor_gruppo_1"));
						  				tab_fatturato.values.put("fatturato_sogggrupp_2", rs_temp.getString("clifor_gruppo_2"));
						  				tab_fatturato.values.put("fatturato_soggcateg_1", rs_temp.getString("clifor_categ_1"));
						  				tab_fatturato.values.put("fatturato_soggcateg_2", rs_temp.getString("clifor_categ_2"));
			  						}
								}
			  					
			  					tab_fatturato.values.put("fatturato_dtfirstfatt", rs_temp.getString("ivamov_date"));
			  					// tabdoc_typedoc 7 is stored with its sign flipped, so those
			  					// documents reduce the totals instead of adding to them.
			  					if (rs_temp.getInt("tabdoc_typedoc")==7)
			  					{
			  						tab_fatturato.values.put("fatturato_imponib_"+anno, -rs_temp.getDouble("ivamov_imponibile"));
				  					tab_fatturato.values.put("fatturato_imposta_"+anno, -rs_temp.getDouble("ivamov_imposta"));
				  					tab_fatturato.values.put("fatturato_impotot_"+anno, -Globs.DoubleRound(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta"),Main.gv.decconto));
			  					}
			  					else
			  					{
			  						tab_fatturato.values.put("fatturato_imponib_"+anno, rs_temp.getDouble("ivamov_imponibile"));
				  					tab_fatturato.values.put("fatturato_imposta_"+anno, rs_temp.getDouble("ivamov_imposta"));
				  					tab_fatturato.values.put("fatturato_impotot_"+anno, Globs.DoubleRound(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta"),Main.gv.decconto));
			  					}
			  					
			  					// This runs only when a row is first created. The credit balances
			  					// therefore reflect the subject's ledger once, and later movements
			  					// do not change them.
			  					calcola_rotazcred(tab_fatturato.values);
			  					/********************
				  				 * AGGIUNGO RECORD
				  				 ********************/
					  			vett.add(tab_fatturato.values);
			  				}
			  				/**********************
			  				 * AGGIORNO RECORD
			  				 **********************/
			  				else
			  				{
			  					// Aggiornamento data prima fattura
			  					Calendar dt_fat=Globs.chartocalendar(vett.get(trovato).getDateDB("fatturato_dtfirstfatt"));
			  					// The date of the first invoice keeps the earliest ivamov_date
			  					// seen for this row, across every year that was compared.
			  					if (dt_fat!=null)
			  					{
			  						Calendar dt_iva=Globs.chartocalendar(rs_temp.getString("ivamov_date"));
			  						if (dt_iva!=null && dt_iva.compareTo(dt_fat)<0) vett.get(trovato).put("fatturato_dtfirstfatt", rs_temp.getString("ivamov_date"));
			  					}
			  					
			  					// Same sign rule as on insert: typedoc 7 subtracts from the
			  					// accumulated year column and the other types add to it.
			  					if (rs_temp.getInt("tabdoc_typedoc")==7)
			  					{
			  						vett.get(trovato).put("fatturato_imponib_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imponib_"+anno) -
			  								rs_temp.getDouble("ivamov_imponibile"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_imposta_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imposta_"+anno) -
						  					rs_temp.getDouble("ivamov_imposta"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_impotot_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_impotot_"+anno) -
						  					(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta")), Main.gv.decconto));
			  					}
			  					else
			  					{
			  						vett.get(trovato).put("fatturato_imponib_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imponib_"+anno) +
			  								rs_temp.getDouble("ivamov_imponibile"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_imposta_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imposta_"+anno) +
						  					rs_temp.getDouble("ivamov_imposta"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_impotot_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_impotot_"+anno) +
						  					(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta")), Main.gv.decconto));
			  					}
					  			
					  			vett.set(trovato, vett.get(trovato));
			  				}
			  				
			  				// incremento totali per le percentuali di incidenza
			  				if (rs_temp.getInt("tabdoc_typedoc")==7)
			  				{
			  					CC_TOTALS.put("CC_TOTIMPONIB_"+anno,CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anno)-rs_temp.getDouble("ivamov_imponibile"));
			  					CC_TOTALS.put("CC_TOTIMPOTOT_"+anno,CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anno)-(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta")));
			  				}
			  				else
			  				{
			  					CC_TOTALS.put("CC_TOTIMPONIB_"+anno,CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anno)+rs_temp.getDouble("ivamov_imponibile"));
			  					CC_TOTALS.put("CC_TOTIMPOTOT_"+anno,CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anno)+(rs_temp.getDouble("ivamov_imponibile")+rs_temp.getDouble("ivamov_imposta")));
			  				}
			  			}
		  			}
		  			else if (anno==0) return RET_NODATA;
				}
	  			
	  			// Only in the summary layout with no TESDOC_TYPE set do client and supplier totals
	  			// coexist in vett, so only then can a client-minus-supplier row be built.
	  			if (TESDOC_TYPE==null 
	  					&& ((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==1)
	  			{
	  				// CALCOLO DIFFERENZA IMPONIBILE CLIENTI/FORNITORI
					tab_fatturato.values=initFatturatoRow(tab_fatturato.values);
					tab_fatturato.values.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
					// soggtype 2 with soggcode 2 marks the synthetic difference row, so it never
					// collides with a real client (type 0) or supplier (type 1) key.
					tab_fatturato.values.put("fatturato_soggtype", 2); // 0 Cliente 1 fornitore 2 misto
					tab_fatturato.values.put("fatturato_soggcode", 2); // CODICE 2
	  				tab_fatturato.values.put("fatturato_soggdesc", "Differenza Clienti / Fornitori");
	  				// clienti sommati, fornitori sottratti
					for (int x=0;x<vett.size();x++)
	  				{
						// Type 0 rows are added and every other type is subtracted, so the
						// supplier total row (type 1) lowers the difference.
						if (vett.get(x).getInt("fatturato_soggtype").equals(0))
						{
							for (int anno=1;anno<=5;anno++)
							{
								tab_fatturato.values.put("fatturato_imponib_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_imponib_"+anno) +
										vett.get(x).getDouble("fatturato_imponib_"+anno), Main.gv.decconto) );
								tab_fatturato.values.put("fatturato_imposta_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_imposta_"+anno) +
										vett.get(x).getDouble("fatturato_imposta_"+anno), Main.gv.decconto) );
								tab_fatturato.values.put("fatturato_impotot_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_impotot_"+anno) +
										vett.get(x).getDouble("fatturato_impotot_"+anno), Main.gv.decconto) );
							}
						}
						else
						{
							for (int anno=1;anno<=5;anno++)
							{
								tab_fatturato.values.put("fatturato_imponib_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_imponib_"+anno) -
										vett.get(x).getDouble("fatturato_imponib_"+anno), Main.gv.decconto) );
								tab_fatturato.values.put("fatturato_imposta_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_imposta_"+anno) -
										vett.get(x).getDouble("fatturato_imposta_"+anno), Main.gv.decconto) );
								tab_fatturato.values.put("fatturato_impotot_"+anno, DoubleRound(tab_fatturato.values.getDouble("fatturato_impotot_"+anno) -
										vett.get(x).getDouble("fatturato_impotot_"+anno), Main.gv.decconto) );
							}
						}
	  				}
					vett.add(tab_fatturato.values);
	  			}
	  			
	  			// All rows are inserted only after every year has been gathered. Any failed insert
	  			// rolls back the whole batch.
	  			for (int xvett=0;xvett<vett.size();xvett++)
				{
	  				tab_fatturato.values=vett.get(xvett);
	  				if (!tab_fatturato.insert(Globs.DB_INS)) 
		  			{
		  				Database.setRollback(conn);
		  				if (st_temp!=null) st_temp.close();
		  				return RET_ERROR;
		  			}
				}
	  			Database.setCommit(conn, true);
	  			
			} catch (SQLException e)
			{
				gest_errore(context, e, true, true);
				Database.setRollback(conn);
				return RET_ERROR;
			} catch (InterruptedException e) 
			{
				gest_errore(context, e, true, false);
				Database.setRollback(conn);
				return RET_CANCEL;
			}
			return RET_OK;
		}
		
		
		private String scriviFatturatoProdotti()
		{
			DatabaseActions tab_fatturato=new DatabaseActions(context,conn,"fatturato",gl.applic,true,false,false);
			tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			if (!tab_fatturato.delete()) return RET_ERROR;
			
			Calendar data_iniz=chartocalendar(((MyTextField)txt_vett.get("docdateiniz")).getText());
			Calendar data_fine=chartocalendar(((MyTextField)txt_vett.get("docdatefine")).getText());
			
			String str_estemp=Lang.traduci("Estemporanei");
			
			try 
			{
				// Ciclo per anni successivi (max 5)
				ArrayList<MyHashMap> vett=new ArrayList<>();
				st_temp=conn_query.createStatement(
						ResultSet.TYPE_FORWARD_ONLY,
				        ResultSet.CONCUR_READ_ONLY);
				st_temp.setFetchSize(Integer.MIN_VALUE);
				
				// The subject type filter lives in the join condition and not in WHERE. Movements
				// whose subject belongs to the other type still come back, but with null clifor
				// columns.
				String filtro_type="clifor_codetype = 0";
				if (((MyComboBox)cmb_vett.get("causmag_typesogg")).getSelectedIndex()==Clifor.TYPE_FOR)
				{
					filtro_type="clifor_codetype = 1";
				}
				
				boolean change_date=false; // per date di fine febbraio confrontate con anni bisestili
				int anniconfr=((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()+1;
				for (int anno=1;anno<=anniconfr;anno++)
				{
					if (anno>1)
					{
						// Riduco l'anno per la query comparativa
						data_iniz.add(Calendar.YEAR, -1);
						data_fine.add(Calendar.YEAR, -1);
					}
					
					setMessage(1,"Query fatturato anno "+data_iniz.get(Calendar.YEAR)+"...");
					
					String tmp_where=setta_filtri_anapro();
					tmp_where=tmp_where.concat(setta_filtri_clifor());
					// Both filter builders may begin with WHERE. Only the first one is kept, and
					// later ones become AND.
					tmp_where=tmp_where.replaceAll(" WHERE ", " @WHERE@ ");
					tmp_where=tmp_where.replaceFirst(" @WHERE@ ", " WHERE ");
					tmp_where=tmp_where.replaceAll(" @WHERE@ ", " AND ");

					String str_datainiz=calendartochar(data_iniz, DATE_DBS, TYPE_DATE);
					String str_datafine=calendartochar(data_fine, DATE_DBS, TYPE_DATE);
					
					if (anniconfr>0)
	  	  			{
	  	  				if (anno==1)
	  	  				{
	  	  					if (checkAnnoBisestile(data_iniz.get(Calendar.YEAR)))
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-29") || str_datafine.endsWith("-02-29")) change_date=true;
	  	  					}
	  	  					else 
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-28") || str_datafine.endsWith("-02-28")) change_date=true;
	  	  					}
	  	  				}
	  	  				else if (anno>1 && change_date)
	  	  				{
	  	  					if (checkAnnoBisestile(data_iniz.get(Calendar.YEAR)))
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-28")) str_datainiz=data_iniz.get(Calendar.YEAR)+"-02-29";
	  	  						if (str_datafine.endsWith("-02-28")) str_datafine=data_fine.get(Calendar.YEAR)+"-02-29";
	  	  					}
	  	  					else
	  	  					{
	  	  						if (str_datainiz.endsWith("-02-29")) str_datainiz=data_iniz.get(Calendar.YEAR)+"-02-28";
	  	  						if (str_datafine.endsWith("-02-29")) str_datafine=data_fine.get(Calendar.YEAR)+"-02-28";
	  	  					}
	  	  				}
	  	  			}
					tmp_where=tmp_where.replace("###DATAINIZ###", str_datainiz);
					tmp_where=tmp_where.replace("###DATAFINE###", str_datafine);
	  			
	  	  			String query="SELECT * FROM movmag"+
	  	  					" LEFT JOIN tesdoc ON movmag_codemov = tesdoc_codmovmag"+
		  							" AND movmag_code = tesdoc_code"+
		  							" AND movmag_date = tesdoc_date"+
		  							" AND movmag_num = tesdoc_num"+
		  							" AND movmag_group = tesdoc_group"+
		  							" AND movmag_typesogg = tesdoc_typesogg"+
		  							" AND movmag_cliforcode = tesdoc_cliforcode"+
	  	  					" LEFT JOIN clifor ON "+filtro_type+" AND "+"movmag_cliforcode"+" = "+"clifor_code"+
	  	  					" LEFT JOIN "+"anapro"+" ON "+"movmag_codepro"+" = "+"anapro_code"+
	  	  					" LEFT JOIN "+"tabdoc"+" ON "+"movmag_code"+" = "+"tabdoc_code"+
	  	  					tmp_where;
	  	  			Thread t=new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							try
							{
								rs_temp=st_temp.executeQuery(query);
							}
							catch (SQLException e) 
							{
								gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();
		  			if (rs_temp!=null)
		  			{
						// Documenti/movimenti in errore gia' segnalati
						ArrayList<String> vett_err=new ArrayList<String>();
						
			  			tab_fatturato=new DatabaseActions(context,conn,"fatturato",gl.applic,false,false,false);
			  			Database.setCommit(conn, false);
			  			int count=0;
			  			while (rs_temp.next())
			  			{
			  				if (baseform.progress.isCancel()) 
			  				{
			  					Database.setRollback(conn);
			  					if (st_temp!=null) st_temp.close();
			  					return RET_CANCEL;
			  				}
			  				
			  				// dockey joins the document key fields, so each faulty document is
			  				// reported once even when it has many movement lines.
			  				String dockey=rs_temp.getString("movmag_code")+rs_temp.getString("movmag_date")+rs_temp.getString("movmag_num")+
	  								rs_temp.getString("movmag_group")+rs_temp.getString("movmag_typesogg")+rs_temp.getString("movmag_cliforcode");
							
							// Movements whose document type cannot be found in tabdoc are skipped,
							// because the typedoc 7 sign rule cannot be worked out without it.
							if (rs_temp.getString("tabdoc_code")==null)
							{
								if (!vett_err.contains(dockey))
								{
									vett_err.add(dockey);
									String errstr="Documento "+getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));
									errstr=errstr.concat("\n\nErrore ricerca codice documento su tabella documenti!");
				  					errstr=errstr.concat("\n\nIl documento non sarà incluso nel calcolo del fatturato!");
				  					Globs.mexbox(context, "Attenzione", errstr, JOptionPane.WARNING_MESSAGE);
								}
				  				continue;
							}
			  				
			  				// Type 0 movements need a matching product. Other movement types, such
			  				// as type 2, go through even without one.
			  				if (rs_temp.getInt("movmag_typemov")==0 && rs_temp.getString("anapro_code")==null)
			  				{
			  					if (!vett_err.contains(dockey))
			  					{
			  						vett_err.add(dockey);
			  						String errstr="Documento "+getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));
			  						errstr=errstr.concat("\n\nErrore ricerca codice articolo su tabella prodotti!");
				  					errstr=errstr.concat("\n\nIl movimento non sarà incluso nel calcolo del fatturato!");
				  					Globs.mexbox(context, "Attenzione", errstr, JOptionPane.WARNING_MESSAGE);
			  					}
								continue;
			  				}

			  				if (rs_temp.getInt("movmag_cliforcode")!=DEF_INT && 
			  						rs_temp.getString("clifor_code")==null)
			  				{
			  					if (!vett_err.contains(dockey))
			  					{
			  						vett_err.add(dockey);
			  						String errstr="Documento "+getDocDesc(rs_temp.getString("movmag_code"), rs_temp.getString("movmag_date"), rs_temp.getInt("movmag_num"), rs_temp.getString("movmag_group"), rs_temp.getInt("movmag_cliforcode"));
			  						errstr=errstr.concat("\n\nErrore ricerca codice soggetto su tabella clienti/fornitori!");
			  						errstr=errstr.concat("\n\nIl documento non sarà incluso nel calcolo del fatturato!");
				  					Globs.mexbox(context, "Attenzione", errstr, JOptionPane.WARNING_MESSAGE);
			  					}
								continue;
			  				}
			  				
			  				count++;
			  				int soggtype=rs_temp.getInt("movmag_typesogg");
			  				int soggcode=rs_temp.getInt("movmag_cliforcode");
			  				String soggdesc=rs_temp.getString("tesdoc_clifordesc");
			  				
			  				String procode=rs_temp.getString("movmag_codepro");
			  				String prodesc=rs_temp.getString("movmag_descpro");
			  				// Type 2 movements lose their product code and all group under the
			  				// translated "Estemporanei" label.
			  				if (rs_temp.getInt("movmag_typemov")==2)
			  				{
			  					procode=DEF_STRING;
			  					prodesc=str_estemp;
			  				}

			  				int mese=chartoint(getCampoData(Calendar.MONTH, rs_temp.getString("movmag_date")))-1; // mese con base zero
			  				
			  				setMessage(2, "Record "+count+"...");
			  				setMessage(1,"Elaborazione anno "+data_iniz.get(Calendar.YEAR)+": "+rs_temp.getString("movmag_cliforcode")+" - "+soggdesc);
			  				
			  				if (((MyComboBox)cmb_vett.get("print_analsint")).getSelectedIndex()==1)
							{
			  					soggtype=0;
			  					soggcode=DEF_INT;
			  					soggdesc="Totali";
			  				}
			  				
				  			tab_fatturato.where=new MyHashMap();
							tab_fatturato.values=new MyHashMap();
							
							tab_fatturato.where.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			  				tab_fatturato.where.put("fatturato_soggtype", soggtype);
			  				tab_fatturato.where.put("fatturato_soggcode", soggcode);
			  				if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==1) tab_fatturato.where.put("fatturato_mese", mese);
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==2) tab_fatturato.where.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==3) tab_fatturato.where.put("fatturato_soggzonacode", rs_temp.getString("clifor_zona"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==4) tab_fatturato.where.put("fatturato_soggcom", rs_temp.getString("clifor_ragcom"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==5) tab_fatturato.where.put("fatturato_soggprv", rs_temp.getString("clifor_ragprv"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==6) tab_fatturato.where.put("fatturato_soggreg", rs_temp.getString("clifor_ragreg"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==7) tab_fatturato.where.put("fatturato_pagcode", rs_temp.getString("tesdoc_codpag"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==8) tab_fatturato.where.put("fatturato_ivacode", rs_temp.getString("movmag_codiva"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==9) tab_fatturato.where.put("fatturato_sogggrupp_1", rs_temp.getString("clifor_gruppo_1"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==10) tab_fatturato.where.put("fatturato_soggcateg_1", rs_temp.getString("clifor_categ_1"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==11) tab_fatturato.where.put("fatturato_procode", rs_temp.getString("movmag_codepro"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==12) tab_fatturato.where.put("fatturato_prodep", rs_temp.getString("movmag_codedep"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==13) tab_fatturato.where.put("fatturato_progruppo", rs_temp.getString("anapro_gruppo"));
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==14) 
			  				{
			  					tab_fatturato.where.put("fatturato_procateg_1", rs_temp.getString("anapro_categ_1"));
			  					tab_fatturato.where.put("fatturato_procateg_2", rs_temp.getString("anapro_categ_2"));
			  					tab_fatturato.where.put("fatturato_procateg_3", rs_temp.getString("anapro_categ_3"));
			  				}
			  				else if (((MyComboBox)cmb_vett.get("printraggr")).getSelectedIndex()==15) tab_fatturato.where.put("fatturato_procateg_1", rs_temp.getString("anapro_categ_1"));
			  				
							/*****************************************
			  				 * Cerco se è già stato inserito il record
			  				 *****************************************/
			  				int trovato=-1;
			  				for (int xvett=0;xvett<vett.size();xvett++)
			  				{
			  					boolean check_equals=true;
			  					
				  				for (Map.Entry<String, Object> entry : tab_fatturato.where.entrySet()) 
				  				{
				  					// The values are compared as strings, and only the product
				  					// code is compared case-insensitively, so "ab1" and "AB1" fall
				  					// into the same row.
				  					String cur_val=entry.getValue().toString();
									String old_val=vett.get(xvett).getString(entry.getKey());
									
				  					if (entry.getKey().equalsIgnoreCase("fatturato_procode")) 
				  					{
				  						cur_val=cur_val.toLowerCase();
				  						old_val=old_val.toLowerCase();
				  					}
				  					
				  					if (!old_val.equals(cur_val))
				  					{
				  						check_equals=false;
				  						break;
				  					}
				  				}
				  				if (check_equals) 
				  				{
				  					trovato=xvett;
				  					break;
				  				}
			  				}
			  				if (trovato==-1)
			  				{
			  					tab_fatturato.values=initFatturatoRow(tab_fatturato.values);
			  					tab_fatturato.values.put("fatturato_username", Globs.UTENTE.getString("utenti_name"));
			  					tab_fatturato.values.put("fatturato_soggtype", soggtype);
			  					tab_fatturato.values.put("fatturato_soggcode", soggcode);
			  					tab_fatturato.values.put("fatturato_soggdesc", soggdesc);
			  					tab_fatturato.values.put("fatturato_mese", mese);
			  					tab_fatturato.values.put("fatturato_ivacode", rs_temp.getString("movmag_codiva"));
			  					
			  					if (rs_temp.getInt("movmag_cliforcode")!=0)
								{
			  						tab_fatturato.values.put("fatturato_soggzonacode", rs_temp.getString("clifor_zona"));
			  						tab_fatturato.values.put("fatturato_soggprv", rs_temp.getString("clifor_ragprv"));
			  						tab_fatturato.values.put("fatturato_soggcom", rs_temp.getString("clifor_ragcom"));
			  						tab_fatturato.values.put("fatturato_soggreg", rs_temp.getString("clifor_ragreg"));
			  						tab_fatturato.values.put("fatturato_agecode", rs_temp.getString("tesdoc_codage"));
					  				tab_fatturato.values.put("fatturato_pagcode", rs_temp.getString("tesdoc_codpag"));
					  				
			  						tab_fatturato.values.put("fatturato_sogggrupp_1", rs_temp.getString("clifor_gruppo_1"));
			  						tab_fatturato.values.put("fatturato_sogggrupp_2", rs_temp.getString("clifor_gruppo_2"));
			  						tab_fatturato.values.put("fatturato_soggcateg_1", rs_temp.getString("clifor_categ_1"));
			  						tab_fatturato.values.put("fatturato_soggcateg_2", rs_temp.getString("clifor_categ_2"));
								}
			  					tab_fatturato.values.put("fatturato_procode", procode);
			  					tab_fatturato.values.put("fatturato_prodesc", prodesc);
			  					
				  				tab_fatturato.values.put("fatturato_prodep", rs_temp.getString("movmag_codedep"));
				  				
				  				if (rs_temp.getString("anapro_code")!=null)
			  					{
				  					tab_fatturato.values.put("fatturato_progruppo", rs_temp.getString("anapro_gruppo"));
					  				tab_fatturato.values.put("fatturato_procateg_1", rs_temp.getString("anapro_categ_1"));
					  				tab_fatturato.values.put("fatturato_procateg_2", rs_temp.getString("anapro_categ_2"));
					  				tab_fatturato.values.put("fatturato_procateg_3", rs_temp.getString("anapro_categ_3"));
			  					}

			  					if (rs_temp.getInt("tabdoc_typedoc")==7)
			  					{
			  						tab_fatturato.values.put("fatturato_imponib_"+anno, -rs_temp.getDouble("movmag_imponettiva"));
									// The tax is derived as gross minus net. Example: 122.00 gross
									// and 100.00 net give 22.00 tax.
									tab_fatturato.values.put("fatturato_imposta_"+anno, -DoubleRound(rs_temp.getDouble("movmag_impolordiva")-rs_temp.getDouble("movmag_imponettiva"),Main.gv.decconto));
									tab_fatturato.values.put("fatturato_impotot_"+anno, -rs_temp.getDouble("movmag_impolordiva"));
									tab_fatturato.values.put("fatturato_quantit_"+anno, -rs_temp.getDouble("movmag_quantita"));
			  					}
			  					else
			  					{
									tab_fatturato.values.put("fatturato_imponib_"+anno, rs_temp.getDouble("movmag_imponettiva"));
									tab_fatturato.values.put("fatturato_imposta_"+anno, DoubleRound(rs_temp.getDouble("movmag_impolordiva")-rs_temp.getDouble("movmag_imponettiva"),Main.gv.decconto));
									tab_fatturato.values.put("fatturato_impotot_"+anno, rs_temp.getDouble("movmag_impolordiva"));
									tab_fatturato.values.put("fatturato_quantit_"+anno, rs_temp.getDouble("movmag_quantita"));
			  					}
					  			
					  			vett.add(tab_fatturato.values);
			  				}
			  				/**********************
			  				 * AGGIORNO RECORD
			  				 **********************/
			  				else
			  				{
			  					if (rs_temp.getInt("tabdoc_typedoc")==7)
			  					{
			  						vett.get(trovato).put("fatturato_imponib_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imponib_"+anno) -
			  								rs_temp.getDouble("movmag_imponettiva"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_imposta_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imposta_"+anno) -
						  					(rs_temp.getDouble("movmag_impolordiva")-rs_temp.getDouble("movmag_imponettiva")), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_impotot_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_impotot_"+anno) -
						  					rs_temp.getDouble("movmag_impolordiva"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_quantit_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_quantit_"+anno) -
						  					rs_temp.getDouble("movmag_quantita"), Main.gv.decconto));
			  					}
			  					else
			  					{
			  						vett.get(trovato).put("fatturato_imponib_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imponib_"+anno) +
			  								rs_temp.getDouble("movmag_imponettiva"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_imposta_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_imposta_"+anno) +
						  					(rs_temp.getDouble("movmag_impolordiva")-rs_temp.getDouble("movmag_imponettiva")), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_impotot_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_impotot_"+anno) +
						  					rs_temp.getDouble("movmag_impolordiva"), Main.gv.decconto));
						  			vett.get(trovato).put("fatturato_quantit_"+anno, DoubleRound(vett.get(trovato).getDouble("fatturato_quantit_"+anno) +
						  					rs_temp.getDouble("movmag_quantita"), Main.gv.decconto));
			  					}
					  			
					  			vett.set(trovato, vett.get(trovato));
			  				}
			  				
			  				// incremento totali per le percentuali di incidenza
			  				if (rs_temp.getInt("tabdoc_typedoc")==7)
			  				{
			  					CC_TOTALS.put("CC_TOTIMPONIB_"+anno,CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anno)-rs_temp.getDouble("movmag_imponettiva"));
			  					CC_TOTALS.put("CC_TOTIMPOTOT_"+anno,CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anno)-rs_temp.getDouble("movmag_impolordiva"));
			  				}
			  				else
			  				{
			  					CC_TOTALS.put("CC_TOTIMPONIB_"+anno,CC_TOTALS.getDouble("CC_TOTIMPONIB_"+anno)+rs_temp.getDouble("movmag_imponettiva"));
			  					CC_TOTALS.put("CC_TOTIMPOTOT_"+anno,CC_TOTALS.getDouble("CC_TOTIMPOTOT_"+anno)+rs_temp.getDouble("movmag_impolordiva"));
			  				}
			  			}
		  			}
		  			else if (anno==0) return RET_NODATA;
				}
	  			
	  			for (int xvett=0;xvett<vett.size();xvett++)
				{
	  				tab_fatturato.values=vett.get(xvett);
	  				if (!tab_fatturato.insert(Globs.DB_INS)) 
		  			{
		  				Database.setRollback(conn);
		  				if (st_temp!=null) st_temp.close();
		  				return RET_ERROR;
		  			}
				}
	  			Database.setCommit(conn, true);
			} catch (SQLException e)
			{
				gest_errore(context, e, true, true);
				Database.setRollback(conn);
				return RET_ERROR;
			} catch (InterruptedException e) 
			{
				gest_errore(context, e, true, false);
				Database.setRollback(conn);
				return RET_CANCEL;
			}

			return RET_OK;
		}
		
		/**
		 * Always builds and returns a fresh map; the argument is overwritten, so callers must use
		 * the return value. Every numeric column starts at DEF_DOUBLE so the per-year accumulators
		 * can add to it without null checks.
		 */
		private MyHashMap initFatturatoRow(MyHashMap row)
		{
			row=new MyHashMap();
			row.put("fatturato_username", DEF_STRING);
			row.put("fatturato_soggtype", DEF_INT);
			row.put("fatturato_soggcode", DEF_INT);
			row.put("fatturato_soggdesc", DEF_STRING);
			row.put("fatturato_soggzonacode", DEF_STRING);
			row.put("fatturato_sogggrupp_1", DEF_STRING);
			row.put("fatturato_sogggrupp_2", DEF_STRING);
			row.put("fatturato_soggcateg_1", DEF_STRING);
			row.put("fatturato_soggcateg_2", DEF_STRING);
			row.put("fatturato_soggprv", DEF_STRING);
			row.put("fatturato_soggcom", DEF_STRING);
			row.put("fatturato_soggreg", DEF_STRING);
			row.put("fatturato_mese", DEF_INT);
			row.put("fatturato_agecode", DEF_STRING);
			row.put("fatturato_pagcode", DEF_STRING);
			row.put("fatturato_ivacode", DEF_STRING);
			row.put("fatturato_procode", DEF_STRING);
			row.put("fatturato_prodesc", DEF_STRING);
			row.put("fatturato_prodep", DEF_STRING);
			row.put("fatturato_progruppo", DEF_STRING);
			row.put("fatturato_procateg_1", DEF_STRING);
			row.put("fatturato_procateg_2", DEF_STRING);
			row.put("fatturato_procateg_3", DEF_STRING);
			row.put("fatturato_salinizcred", DEF_DOUBLE);
			row.put("fatturato_salfinecred", DEF_DOUBLE);
			row.put("fatturato_dtfirstfatt", DEF_DATE);
			row.put("fatturato_imponib_1", DEF_DOUBLE);
			row.put("fatturato_imposta_1", DEF_DOUBLE);
			row.put("fatturato_impotot_1", DEF_DOUBLE);
			row.put("fatturato_quantit_1", DEF_DOUBLE);
			row.put("fatturato_imponib_2", DEF_DOUBLE);
			row.put("fatturato_imposta_2", DEF_DOUBLE);
			row.put("fatturato_impotot_2", DEF_DOUBLE);
			row.put("fatturato_quantit_2", DEF_DOUBLE);
			row.put("fatturato_imponib_3", DEF_DOUBLE);
			row.put("fatturato_imposta_3", DEF_DOUBLE);
			row.put("fatturato_impotot_3", DEF_DOUBLE);
			row.put("fatturato_quantit_3", DEF_DOUBLE);
			row.put("fatturato_imponib_4", DEF_DOUBLE);
			row.put("fatturato_imposta_4", DEF_DOUBLE);
			row.put("fatturato_impotot_4", DEF_DOUBLE);
			row.put("fatturato_quantit_4", DEF_DOUBLE);
			row.put("fatturato_imponib_5", DEF_DOUBLE);
			row.put("fatturato_imposta_5", DEF_DOUBLE);
			row.put("fatturato_impotot_5", DEF_DOUBLE);
			row.put("fatturato_quantit_5", DEF_DOUBLE);
			
			return row;
		}
		
		/**
		 * Calcola i saldi crediti iniziale e finale del cliente, usati per l'indice di rotazione crediti
		 * @param  row
		 */
		private void calcola_rotazcred(MyHashMap row)
		{
			// Credit balances are only needed for the client balances report (tipostampa 2).
			if ( (((MyComboBox)cmb_vett.get("tipostampa")).getSelectedIndex()!=2) ) return;
			
			// Rows without a subject and supplier rows are skipped, because the turnover index
			// applies to client accounts only.
			if (row==null || row.isEmpty() || 
					row.getInt("fatturato_soggcode").equals(DEF_INT) || 
					row.getInt("fatturato_soggtype").equals(Clifor.TYPE_FOR)) return;
			
			DatabaseActions tab_movcon=new DatabaseActions(context,conn,"movcon",null,true,false,false);
			try
			{
				Calendar data_inizio=chartocalendar(((MyTextField)txt_vett.get("docdateiniz")).getDateDB());
				Calendar data_apebil=chartocalendar(((MyTextField)txt_vett.get("dateapebil")).getDateDB());
				Calendar data_cred=chartocalendar(((MyTextField)txt_vett.get("dateapebil")).getDateDB());
				Calendar data_movcon=null;
				
				// When the period starts after the opening date, the starting credit is taken on
				// the day before the start.
				if (data_inizio.compareTo(data_apebil)>0)
				{
					// credito iniziale al giorno precedente l'apertura
					data_cred.add(Calendar.DATE, -1);
				}
				
				String where=DEF_STRING;
				if (!((MyTextField)txt_vett.get("dateapebil")).getText().isEmpty()) where=where.concat(" @AND movcon_date >= '"+((MyTextField)txt_vett.get("dateapebil")).getDateDB()+"'");
	    		if (!((MyTextField)txt_vett.get("docdatefine")).getText().isEmpty()) where=where.concat(" @AND movcon_date <= '"+((MyTextField)txt_vett.get("docdatefine")).getDateDB()+"'");
				where=where.concat(" @AND movcon_tipoconto = 0");
				where=where.concat(" @AND movcon_mastro = "+rs_temp.getInt("clifor_mastro"));
				where=where.concat(" @AND movcon_conto = "+rs_temp.getInt("clifor_conto"));								
				where=where.concat(" @AND movcon_sottoconto = "+row.getInt("fatturato_soggcode"));
				where=where.replaceFirst("@AND", "WHERE");
	    		where=where.replaceAll("@AND", "AND");
	    		
				String query="SELECT * FROM movcon"+where+" ORDER BY "+"movcon_date"+","+"movcon_num";
				ResultSet movcon=tab_movcon.selectQuery(query);
				
				if (movcon==null) return;
				Double totcred_i=DEF_DOUBLE;
				Double totcred_f=DEF_DOUBLE;

				movcon.beforeFirst();
				while (movcon.next())
				{
					data_movcon=Globs.chartocalendar(movcon.getString("movcon_date"));
					if (data_movcon==null) continue;
					
					// When data_cred equals the opening date, the starting balance counts only
					// movements posted with the opening reason (causapebil). Every other movement
					// on or before that date goes only into the closing balance.
					if (!data_cred.equals(data_apebil))
					{
						// movimenti fino alla data del credito iniziale
						if (data_movcon.compareTo(data_cred) <= 0)
						{
							if (movcon.getInt("movcon_sezione")==0) // dare
							{
								// A negative amount moves the balance the opposite way, so a
								// negative debit lowers the credit like a plain credit would.
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_i+=movcon.getDouble("movcon_importo");
									totcred_f+=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_i-=Math.abs(movcon.getDouble("movcon_importo"));
									totcred_f-=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
							else if (movcon.getInt("movcon_sezione")==1) // avere
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_i-=movcon.getDouble("movcon_importo");
									totcred_f-=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_i+=Math.abs(movcon.getDouble("movcon_importo"));
									totcred_f+=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
						}
						else
						{
							// movimenti successivi: solo credito di fine periodo
							if (movcon.getInt("movcon_sezione")==0) // dare
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_f+=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_f-=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
							else if (movcon.getInt("movcon_sezione")==1) // avere
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_f-=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_f+=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
							
						}
					}
					else
					{
						// movimenti fino alla data di apertura: il credito iniziale considera solo la causale di apertura
						if (data_movcon.compareTo(data_cred) <= 0)
						{
							if (movcon.getInt("movcon_sezione")==0) // dare
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									if (movcon.getString("movcon_causconta").equalsIgnoreCase(((MyTextField)txt_vett.get("causapebil")).getText())) totcred_i+=movcon.getDouble("movcon_importo");
									totcred_f+=movcon.getDouble("movcon_importo");
								}
								else
								{
									if (movcon.getString("movcon_causconta").equalsIgnoreCase(((MyTextField)txt_vett.get("causapebil")).getText())) totcred_i-=Math.abs(movcon.getDouble("movcon_importo"));
									totcred_f-=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
							else if (movcon.getInt("movcon_sezione")==1) // avere
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									if (movcon.getString("movcon_causconta").equalsIgnoreCase(((MyTextField)txt_vett.get("causapebil")).getText())) totcred_i-=movcon.getDouble("movcon_importo");
									totcred_f-=movcon.getDouble("movcon_importo");
								}
								else
								{
									if (movcon.getString("movcon_causconta").equalsIgnoreCase(((MyTextField)txt_vett.get("causapebil")).getText())) totcred_i+=Math.abs(movcon.getDouble("movcon_importo"));
									totcred_f+=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
						}
						else
						{
							// movimenti successivi: solo credito di fine periodo
							if (movcon.getInt("movcon_sezione")==0) // dare
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_f+=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_f-=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
							else if (movcon.getInt("movcon_sezione")==1) // avere
							{
								if (movcon.getDouble("movcon_importo")>=DEF_DOUBLE)
								{
									totcred_f-=movcon.getDouble("movcon_importo");
								}
								else
								{
									totcred_f+=Math.abs(movcon.getDouble("movcon_importo"));
								}
							}
						}
					}
				}
				row.put("fatturato_salinizcred", DoubleRound(totcred_i, Main.gv.decconto));
				row.put("fatturato_salfinecred", DoubleRound(totcred_f, Main.gv.decconto));
			} catch (SQLException e) {
				gest_errore(context, e, true, true);
			}
			catch (Exception e) {
				gest_errore(context, e, true, true);
			}
		}
		
		public void setta_dati(ResultSet rs_coordi)
		{
			try 
			{
				Calendar data_iniz=chartocalendar(((MyTextField)txt_vett.get("docdateiniz")).getText());
				
				String param=DEF_STRING;
				String valore=DEF_STRING;
				
				// first() needs a scrollable result set. Only rows of object type 1 (data columns)
				// and 2 (calculated variables) fill the export maps. coordi_type 1 goes into
				// vettdf and the rest into vettdc.
				rs_coordi.first();
				while (!rs_coordi.isAfterLast())
				{
					if (rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2)
					{
						param=rs_coordi.getString("coordi_param");
						valore=DEF_STRING;
						
						if (rs_coordi.getInt("coordi_object")==2) // Variabili calcolate
						{
							if (param.equalsIgnoreCase("DATAINIZ")) valore=convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField)txt_vett.get("docdateiniz")).getText());
							else if (param.equalsIgnoreCase("DATAFINE")) valore=convdate(Globs.DATE_VIS, Globs.TYPE_DATE, ((MyTextField)txt_vett.get("docdatefine")).getText());
							else if (param.equalsIgnoreCase("CODE1_INIZ_DES")) valore=((MyTextField)txt_vett.get("codepro_iniz")).getText()+" - "+lbl_codepro_iniz_des.getText();
							else if (param.equalsIgnoreCase("CODE1_FINE_DES")) valore=((MyTextField)txt_vett.get("codepro_fine")).getText()+" - "+lbl_codepro_fine_des.getText();
							else if (param.equalsIgnoreCase("CODE2_INIZ_DES"))
							{
								valore=DEF_STRING;
							}
							else if (param.equalsIgnoreCase("CODE2_FINE_DES")) 
							{
								valore=DEF_STRING;
							}
							else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) valore=((MyTextField)txt_vett.get("clifor_iniz")).getText()+" - "+lbl_clifor_iniz_des.getText();
							else if (param.equalsIgnoreCase("CODE3_FINE_DES")) valore=((MyTextField)txt_vett.get("clifor_fine")).getText()+" - "+lbl_clifor_fine_des.getText();
							else if (param.equalsIgnoreCase("CATPRO_1_INIZ")) valore=((MyTextField)txt_vett.get("catpro_1_iniz")).getText()+" - "+lbl_catpro_1_iniz_des.getText();
							else if (param.equalsIgnoreCase("CATPRO_1_FINE")) valore=((MyTextField)txt_vett.get("catpro_1_fine")).getText()+" - "+lbl_catpro_1_fine_des.getText();
							else if (param.equalsIgnoreCase("ZONA_1_INIZ")) valore=((MyTextField)txt_vett.get("zona_1_iniz")).getText()+" - "+lbl_zona_1_iniz_des.getText();
							else if (param.equalsIgnoreCase("ZONA_1_FINE")) valore=((MyTextField)txt_vett.get("zona_1_fine")).getText()+" - "+lbl_zona_1_fine_des.getText();
							else if (param.equalsIgnoreCase("AGENTE_INIZ")) valore=((MyTextField)txt_vett.get("agenteiniz")).getText()+" - "+lbl_agenteiniz_des.getText();
							else if (param.equalsIgnoreCase("AGENTE_FINE")) valore=((MyTextField)txt_vett.get("agentefine")).getText()+" - "+lbl_agentefine_des.getText();
							else if (param.equalsIgnoreCase("CATEG_1_INIZ")) valore=((MyTextField)txt_vett.get("categ_1_iniz")).getText()+" - "+lbl_categ_1_iniz_des.getText();
							else if (param.equalsIgnoreCase("CATEG_1_FINE")) valore=((MyTextField)txt_vett.get("categ_1_fine")).getText()+" - "+lbl_categ_1_fine_des.getText();
							else if (param.equalsIgnoreCase("DOCTYPE")) valore=((MyComboBox)cmb_vett.get("doctype")).getSelectedItem().toString();
							else if (param.equalsIgnoreCase("PRINTRAGGR")) valore=((MyComboBox)cmb_vett.get("printraggr")).getSelectedItem().toString();
							else if (param.equalsIgnoreCase("PRINTORDER")) valore=((MyComboBox)cmb_vett.get("printorder")).getSelectedItem().toString();
							else if (param.equalsIgnoreCase("ANNOFATT_1")) valore=String.valueOf(data_iniz.get(Calendar.YEAR));
							else if (param.equalsIgnoreCase("ANNOFATT_2") && ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>0) valore=String.valueOf(data_iniz.get(Calendar.YEAR)-1);
							else if (param.equalsIgnoreCase("ANNOFATT_3") && ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>1) valore=String.valueOf(data_iniz.get(Calendar.YEAR)-2);
							else if (param.equalsIgnoreCase("ANNOFATT_4") && ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>2) valore=String.valueOf(data_iniz.get(Calendar.YEAR)-3);
							else if (param.equalsIgnoreCase("ANNOFATT_5") && ((MyComboBox)cmb_vett.get("anniconfr")).getSelectedIndex()>3) valore=String.valueOf(data_iniz.get(Calendar.YEAR)-4);
							else if (param.equalsIgnoreCase("CT_VAR_1")) valore=CT_VAR_1;
							else if (param.equalsIgnoreCase("CT_VAR_2")) valore=CT_VAR_2;
							else if (param.equalsIgnoreCase("CT_VAR_3")) valore=CT_VAR_3;
							else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore=String.valueOf(export.cur_row);
							else if (param.equalsIgnoreCase("CC_DESCRIGA")) valore=CC_DESCRIGA;
							
							else if (CC_TOTALS.containsKey(param)) valore=CC_TOTALS.get(param).toString();
							else if (CR_TOTALS.containsKey(param)) valore=CR_TOTALS.getDouble(param).toString();
							else if (CF_TOTALS.containsKey(param)) valore=CF_TOTALS.getDouble(param).toString();
						}
						else
						{
							// Non-calculated parameters are column names read from the current
							// rs_dati row.
							valore=ConvColumn.convIntValues(param, export.rs_dati.getString(param));
						}
						if (rs_coordi.getInt("coordi_type")==1)
						{
							export.vettdf.put(param, valore);
						}
						else
						{
							export.vettdc.put(param, valore);
						}
					}
					rs_coordi.next();
				}
			}
			catch (SQLException e) {
				gest_errore(context, e, true, false);
			}
		}
		
		public void setMessage(int mode, String str)
		{
			switch (mode)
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
	};
	
	final MyTask taskprint=new MyTask();
	// The worker starts on the event thread. stampa returns true at once, and the real outcome is
	// reported through end_doc in done().
	SwingUtilities.invokeLater(new Runnable() 
	{
		@Override
		public void run()
		{
			taskprint.execute();
		}
	});
		
	return true;
  }
  
}
