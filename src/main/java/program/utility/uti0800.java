/*
 * Runs a batch update of open and closed items (partite) for a range of customers or suppliers,
 * driven by a filter form. The constructor opens a connection and builds the form; the filter
 * fields hold the subject type and code range, document code/date/number/group ranges, and an
 * operation type. Pressing Elabora validates the dates and asks for confirmation. A SwingWorker
 * then selects the matching clifor rows and, for each one, groups its movcon rows by document
 * reference and calls Gest_Cont.aggiorna_partite on every group. Autocommit is off for the whole
 * run: done() commits on success and rolls back otherwise. All methods share conn and the
 * component maps filled by initialize, so initialize must run before settaeventi and the other
 * setup calls.
 */
package program.utility;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Movcon;
import program.db.aziendali.Tabdoc;
import program.globs.Application;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.Pers_Form;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Screen class whose abstract form hooks are called by the base framework, while the actual
 * processing lives in elabora.
 */
public class uti0800 extends Application
{
	// ID necessario per la serializzazione
	private static final long	serialVersionUID	= 1L;

	// Variabili generali
	private String			progname		= "uti0800";
	/**
	 * Opened in the constructor and shared by the lookups, the list dialogs and the worker's
	 * transaction; finalize releases it through Globs.DB.disconnetti.
	 */
	public Connection 	conn 		  		= null;
	
	// Definizioni dati gener
	private MyFocusListener 	focusListener = new MyFocusListener();
	
	// Definizioni varie
	private MyButton btn_elabora = null;
	/**
	 * The index order matters: elabora treats index 1 and 2 of the typepartita combo as the forced
	 * modes and index 0 as the normal recalculation.
	 */
	private String[] TYPEOPER_ITEMS = {
											"Reimpostazione Partite",
											"Apertura forzata Partite",
											"Chiusura forzata Partite"
									   };

	
	// Oggetti per la gestione del form base
	public  Pers_Form 	baseform 		  	= null;
	
////////////////////------------------------------
// Inizio sezione costruttore
////////////////////------------------------------

	public uti0800(Gest_Lancio gl, String args)
	{
		// Connessione al Database
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);

		// Without a connection no component is built.
		if (conn == null)
		{
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			// baseform is still null here, so finalize returns at its first check and nothing is
			// torn down.
			finalize();
			return;
		}	

		// Setta l'oggetto che gestisce i lanci di programmi di gPOS
		this.gl 		= gl; 
		
		// Se necessario comprimere il font i dati viene fatta la select dei dati di colori e font per l'esecuzione del programma
		gc = new Gest_Color(gl.applic);

		// Inizializzaziani generali
		initialize();
		
		// Gestisce l'effetto dei colori dei gest_mode e font sui vari componenti
		gc.setComponents(this);

		// Setta e gestisce gli eventi sugli oggetti del form
		settaeventi();
		
		// Annulla i dati di default (es:txt_codcfven)
		settacampi(Globs.MODE_VIS,true);
		
		// Setta i valori di default dei campi (es:txt_setfrequenza=1) 
		settaPredef();
	}

////////////////////------------------------------
// Fine sezione costruttore
////////////////////------------------------------

////////////////////------------------------------
// Inizio sezione per l'implementazione dei metodi astratti: _settaPredef _settaText _settaStato _scriviDB _settacampi _checkDati 
////////////////////------------------------------

	// Setta i valori di default dei campi (es.: txt_codice.setText("0");)
	public void settaPredef()
	{
		// Imposta il periodo
		String docdateiniz 	= Globs.AZIENDA.getString("azienda_annogest")+"-01-01";
		// The start date is 1 January of the company's management year, so a management year Y
		// gives Y-01-01; the end date is the current date in display format.
		String docdatefine 	= Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
		// The date fields are filled only when visible, so a layout that hides them keeps whatever
		// value they already had.
		if (txt_vett.get("docdateiniz").isVisible())
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if (txt_vett.get("docdatefine").isVisible())
			txt_vett.get("docdatefine").setMyText(docdatefine);
	}

	// Valorizza i campi decodificati (es.: txt_dest_riferim2.setText(UTILITY.TABCAT.DECOD(conn,txt_codice,lbl_vett.get("desc"))))
	public void settaText(Component comp)
	{			
		// Refreshes all four description labels every time, whatever field triggered the call,
		// using the subject type currently selected in the combo to decide which register to look
		// codes up in.
		Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex(),txt_vett.get("clifor_iniz"),lbl_vett.get("clifor_iniz"),Globs.STR_CAMPOINIZ);
		Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex(),txt_vett.get("clifor_fine"),lbl_vett.get("clifor_fine"),Globs.STR_CAMPOFINE);
		Tabdoc.findrecord_obj(conn,txt_vett.get("doccodeiniz"),lbl_vett.get("doccodeiniz"),Globs.STR_CAMPOINIZ);
		Tabdoc.findrecord_obj(conn,txt_vett.get("doccodefine"),lbl_vett.get("doccodefine"),Globs.STR_CAMPOFINE);
	}

	// Setta lo stato di editabilita' dei controlli in funzione dello stato di gest_mode (es. Add,Edit o multiselect)
	public void settaStato()
	{
		// Compongo lo stato dei campi vett per la gestione del gest_mode
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);		
	}	

	// Cancella e o setta i campi relativi al DB (es:txt_setcode = "0")
	public void settacampi(int openmode,boolean modeedit)
	{

	}

	// Controlla che tutti i codici chiave siano presenti (es:txt_setcode) mode -> SEARCH o "" (vuoto) in base al tipo di controllo da fare
	public Boolean checkChiavi()
	{
		// The screen edits no keyed record, so there are no key fields to check.
		return true;
	
	}
	
	// Controllo i dati gestiti nella finestra
	public Boolean checkDati()
	{
		// msg is assigned but not read by the checks below.
		String msg = "Campo Obbligatorio";
		// chartocalendar gives null for text it cannot parse, and each null is reported and
		// focused before the range check runs.
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());

		if (data_iniz == null)
		{
    		Globs.mexbox(context,"Attenzione","Data iniziale non valida!",JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("docdateiniz"));
            return false;
		}

		if (data_fine == null)
		{
    		Globs.mexbox(context,"Attenzione","Data finale non valida!",JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("docdatefine"));
            return false;
		}

		// Only a start after the end is rejected; equal dates pass, so a single-day range is
		// valid.
		if (data_iniz.compareTo(data_fine) > 0)
		{
    		Globs.mexbox(context,"Attenzione","Data finale non può essere antecedente a data iniziale!",JOptionPane.WARNING_MESSAGE);
            baseform.setFocus(txt_vett.get("docdatefine"));
            return false;
		}				

		return true;
	}

	// Salva i dati nel DB
	public Boolean scriviDB()
	{
		// The form has no record of its own to save; all database writes happen inside elabora's
		// worker.
		return false;

	}
////////////////////------------------------------
// Fine sezione per l'implementazione dei metodi astratti: _settaPredef _settaText _settaStato _scriviDB _settacampi _checkDati 
////////////////////------------------------------


////////////////////------------------------------
// Inizio sezione per l'implementazione dei metodi astratti di sistema: _initialize _settaeventi 
////////////////////------------------------------

	class MyFocusListener implements FocusListener
	{
		/**
		 * Nothing happens on focus gain; descriptions are refreshed only when a field is left.
		 */
		public void focusGained(FocusEvent event)
		{
		}
	
		public void focusLost(FocusEvent event)
		{
			// Passing null is fine because settaText ignores its argument and redecodes every code
			// field.
			settaText(null);
		}
	}
	
	// Listener per i singoli bottoni della ToolBar
	private class TBListener implements ActionListener
	{
			/**
			 * Handles toolbar presses; the program-launch button opens the master-data screen that
			 * fits the focused field, and every other button goes to the toolbar's own handling.
			 */
			public void actionPerformed(ActionEvent event)
			{
				// Richiamo le procedure associate ai singoli pulsanti
				if (event.getSource() == baseform.getToolBar().btntb_progext)
				{
					// Both subject code fields open the customer or supplier screen according to
					// the type combo; any other type index opens nothing.
					if (getCompFocus() == (txt_vett.get("clifor_iniz")) || getCompFocus() == txt_vett.get("clifor_fine"))
					{
						if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI)
							MyClassLoader.execPrg(context, "ges0200","",Gest_Lancio.VISMODE_DLG);
						else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR)
							MyClassLoader.execPrg(context, "ges0300","",Gest_Lancio.VISMODE_DLG);
					}
					else if (getCompFocus() == txt_vett.get("doccodeiniz"))
						MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
					else if (getCompFocus() == txt_vett.get("doccodefine"))
						MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
					
					// Riporta il focus sull'oggetto chiamante
					getCompFocus().requestFocusInWindow();
					// Returning here keeps the launch button from also going through the generic
					// toolbar handling.
					return;
				}

				// Generic toolbar actions receive this screen's connection and program name.
				baseform.getToolBar().esegui(context,conn,(JButton) event.getSource(), progname);
			}
	}

	// Tutti gli eventi collegati ai bottoni o alle operazioni specifiche vengono settati con questo metodo
	public void settaeventi()
	{
		// Setta i listener per il focus gained dei campi di testo
		baseform.setDatiFocus(focusListener);
		
		// Gestione bottoni lista
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_iniz"),cmb_vett.get("clifor_type"),txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),0,lbl_vett.get("clifor_iniz"));
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_fine"),cmb_vett.get("clifor_type"),txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),1,lbl_vett.get("clifor_fine"));
		Tabdoc.btnrecord_obj(conn,gl.applic,btn_vett.get("doccodeiniz"),txt_vett.get("doccodeiniz"),txt_vett.get("doccodefine"),0,lbl_vett.get("doccodeiniz"));
		Tabdoc.btnrecord_obj(conn,gl.applic,btn_vett.get("doccodefine"),txt_vett.get("doccodefine"),txt_vett.get("doccodeiniz"),0,lbl_vett.get("doccodefine"));
		
		// Riferimento iniziale
		btn_vett.get("docgroupiniz").addActionListener(new java.awt.event.ActionListener()
		{
			// Opens a list of document references from movcon, filtered by the current subject
			// range, and copies the chosen reference into the start fields.
			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				ListParams lp = new ListParams("movcon");
				lp.LISTNAME 		= "docgroupiniz";
				lp.LARGCOLS			= new Integer[]{70,100,80,120,300,120};
				lp.NAME_COLS 		= new String[] {"Codice","Data","Numero","Alfa","Descrizione","Importo"};		
				lp.DB_COLS			= new String[] {"movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_rifdocgroup","movcon_descsottoconto","movcon_importo"};
				// The LEFT JOIN keeps movcon rows that have no matching ivamov row, and the ivamov
				// side is limited to row 1.
				lp.JOIN				= " LEFT JOIN ivamov ON movcon_date = ivamov_date AND" +
									  " movcon_num = ivamov_numregcon AND movcon_rifdoccode = ivamov_doccode AND"+
								      " movcon_rifdocdate = ivamov_docdate AND movcon_rifdocnum = ivamov_docnum AND"+
									  " movcon_rifdocgroup = ivamov_docgroup AND movcon_tipoconto = ivamov_type AND"+
								      " movcon_sottoconto = ivamov_cliforcode AND ivamov_riga = 1"; 
				// The @AND markers are appended to the list's existing WHERE; the selected combo
				// index is used directly as the movcon_tipoconto value.
				lp.WHERE			+= " @AND movcon_tipoconto = "+cmb_vett.get("clifor_type").getSelectedIndex();
				// Globs.DEF_INT is the value of an empty numeric field, so each bound is added
				// only when the user typed a code.
				if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT))
					lp.WHERE += " @AND movcon_sottoconto"+" >= "+txt_vett.get("clifor_iniz").getText();
				if (!txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT))
					lp.WHERE += " @AND movcon_sottoconto"+" <= "+txt_vett.get("clifor_fine").getText();
				// Grouping by the four reference columns shows each document reference once, not
				// once per movement line.
				lp.GROUPBY 			= " GROUP BY movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum,movcon_rifdocgroup";
					
				HashMap<String,String> valoresel = Movcon.lista(conn, gl.applic, "Lista riferimenti", null, null, null, lp);
				
				// An empty map means the user closed the list without choosing, and the fields are
				// left as they were.
				if (valoresel.size() != 0)
				{
					txt_vett.get("doccodeiniz").setText(valoresel.get("movcon_doccode"));
					txt_vett.get("docdateiniz").setMyText(valoresel.get("movcon_docdate"));
					txt_vett.get("docnuminiz").setText(valoresel.get("movcon_docnum"));
					txt_vett.get("docgroupiniz").setText(valoresel.get("movcon_docgroup"));
				}
			}
		});
		
		// Riferimento finale
		btn_vett.get("docgroupfine").addActionListener(new java.awt.event.ActionListener()
		{
			// Same list as for the start reference, but the chosen reference fills the end fields.
			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				ListParams lp = new ListParams("movcon");
				lp.LISTNAME 		= "docgroupfine";
				lp.LARGCOLS			= new Integer[]{70,100,80,120,300,120};
				lp.NAME_COLS 		= new String[] {"Codice","Data","Numero","Alfa","Descrizione","Importo"};		
				lp.DB_COLS			= new String[] {"movcon_rifdoccode","movcon_rifdocdate","movcon_rifdocnum","movcon_rifdocgroup","movcon_descsottoconto","movcon_importo"};
				lp.JOIN				= " LEFT JOIN ivamov ON movcon_date = ivamov_date AND" +
									  " movcon_num = ivamov_numregcon AND movcon_rifdoccode = ivamov_doccode AND"+
								      " movcon_rifdocdate = ivamov_docdate AND movcon_rifdocnum = ivamov_docnum AND"+
									  " movcon_rifdocgroup = ivamov_docgroup AND movcon_tipoconto = ivamov_type AND"+
								      " movcon_sottoconto = ivamov_cliforcode AND ivamov_riga = 1"; 
				lp.WHERE			+= " @AND movcon_tipoconto = "+cmb_vett.get("clifor_type").getSelectedIndex();
				if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT))
					lp.WHERE += " @AND movcon_sottoconto"+" >= "+txt_vett.get("clifor_iniz").getText();
				if (!txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT))
					lp.WHERE += " @AND movcon_sottoconto"+" <= "+txt_vett.get("clifor_fine").getText();
				lp.GROUPBY 			= " GROUP BY movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum,movcon_rifdocgroup";
				
				HashMap<String,String> valoresel = Movcon.lista(conn, gl.applic, "Lista riferimenti", null, null, null, lp);
				
				if (valoresel.size() != 0)
				{
					txt_vett.get("doccodefine").setText(valoresel.get("movcon_doccode"));
					txt_vett.get("docdatefine").setMyText(valoresel.get("movcon_docdate"));
					txt_vett.get("docnumfine").setText(valoresel.get("movcon_docnum"));
					txt_vett.get("docgroupfine").setText(valoresel.get("movcon_docgroup"));
				}
			}
		});		
					
		// Elabora le operazioni selezionate
		btn_elabora.addActionListener(new java.awt.event.ActionListener()
		{
			// The date check comes before the confirmation popup, so invalid input never reaches
			// the dialog; processing starts only if both pass.
			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				if (!checkDati())
					return;
				if (!Popup_ConfMulti.showDialog(conn,progname,null))
					return;

				// Richiama la procedura di elaborazione
				elabora();
			}
		});

		// Eventi Gestione listiner su textfield, bottoni, listini, metodi ecc.
		Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"),btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
	}

	// - Elabora le aperture e o chiusura delle partite
	private void elabora()
	{
		// Worker that does the whole update off the event thread and reports through the progress
		// panel; the fields below are shared with the cancel handler and the query thread.
		class MyTask extends SwingWorker<Object, Object>
		{
			private Statement		st				= null;
			private ResultSet		rs				= null;
			private String			query			= null;	
			/**
			 * Starts as RET_OK and is set to RET_CANCEL by the cancel button handler; it is
			 * returned only if the loop finishes.
			 */
			private String 			ret				= Globs.RET_OK;
			private DatabaseActions tab_movcon		= null;

	        /**
	         * Returns a status code rather than throwing, because done() turns the code into a
	         * commit or rollback and a message.
	         */
	        protected String doInBackground()
	        {
	        	// Messaggio di attesa
	            setMessage(2,"Attendere..."); 
	        	setMessage(1,"Inizio elaborazione...");	        		            
				try
				{
					setMessage(1,"Esecuzione Query..."); 

					// The conditions are appended with @AND markers and then turned into SQL: for
					// type 1 and start code 5, " @AND clifor_codetype = 1 @AND clifor_code >= 5"
					// becomes " WHERE clifor_codetype = 1 AND clifor_code >= 5".
					String where = Globs.DEF_STRING;
					where = where.concat(" @AND clifor_codetype = "+cmb_vett.get("clifor_type").getSelectedIndex());
					if (!txt_vett.get("clifor_iniz").getInt().equals(Globs.DEF_INT))
						where = where.concat(" @AND clifor_code >= "+txt_vett.get("clifor_iniz").getInt());
					if (!txt_vett.get("clifor_fine").getInt().equals(Globs.DEF_INT))
						where = where.concat(" @AND clifor_code <= "+txt_vett.get("clifor_fine").getInt());
					
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					
					// Ordering by code makes the progress messages run through subjects in code
					// order.
					String orderby = " ORDER BY clifor_code";
					
					// Seleziona i soggetti da elaborare
					query = "SELECT * FROM clifor"+where+orderby;
					// A scrollable result set is needed because the code jumps to the last row to
					// count rows and then back to the first.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					
					// Rimuove tutti gli action listener esistenti dal bottone annulla
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
	
					// Aggiunge un nuovo action listener al bottone annulla
					baseform.progress.btn_annulla.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// A second press after cancelling has started is ignored.
							if (baseform.progress.isCancel())
								return;
							Object opt[] 	= {"    Si    ","    No    "};
	                        int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
		                    if (retmsg != JOptionPane.YES_OPTION)
		                    	return;
		                    
		                    // Setta il flag di cancel e annulla la select precedentemente eseguita
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							// Cancelling the statement stops a query that is still running, and
							// the loop also stops at its next per-row check of the cancel flag.
							try {st.cancel();ret = Globs.RET_CANCEL;} catch (SQLException e1) {Globs.gest_errore(null, e1, true, false);}
						}
					});
	
					// Esegue le Query sul database in un Thread diverso dall'EDT. In tal modo la barra di avanzamento funziona regolarmente.
					// (se we fossimo all'interno dell'EDT la finestra di avanzamento non aggiornerebbe la grafica)
					Thread t = new Thread(new Runnable() {public void run() {try {rs = st.executeQuery(query);}catch (SQLException e) {Globs.gest_errore(context, e, true, true);}}});
					// join makes the worker wait for the query; if executeQuery failed or was
					// cancelled, rs stays null.
					t.start();
					t.join(); 
					
					// Si sposta sull'ultima riga della select per recuperarne il numero 
					int tot_row = Globs.DEF_INT; 			
					// A null rs, from a failed or cancelled query, returns RET_NODATA and not
					// RET_CANCEL.
					if (rs == null)
						return Globs.RET_NODATA;
					// getRow on the last row gives the row count, for example 8 for 8 subjects;
					// with no rows tot_row keeps DEF_INT and first() then returns false.
					if (rs.last())
						tot_row = rs.getRow();
					if (!rs.first())
						return Globs.RET_NODATA;
					
					// The movcon helper is created and autocommit is turned off only once there is
					// data; the early returns above still lead to a rollback in done().
					tab_movcon = new DatabaseActions(context,conn,"movcon",progname,true,false,false);
					Database.setCommit(conn, false);

					// Reinizializza la progress bar per la lettura dati
					baseform.progress.init(0, tot_row, 0, false);
					// The outer loop walks the subjects with next() at the end of each pass,
					// including the pass that skips a subject.
					while(!rs.isAfterLast())
					{
						// Cancelling returns RET_CANCEL, so done() rolls back every update made so
						// far.
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
			
						////////////-- Setta gli attributi del DB
						String strprog = rs.getString("clifor_code")+" - "+rs.getString("clifor_ragsoc");

						baseform.progress.setval(rs.getRow());
						// Integer percentage: row 3 of 8 gives 300/8 = 37 %.
						setMessage(2,""+((rs.getRow()*100)/tot_row)+" %"); 
						setMessage(1,"Aggiornamento partite: "+strprog+" ("+rs.getRow()+" di "+tot_row+")"); 	        

						// Each subject's movements are matched on its full account key: mastro,
						// conto, sottoconto and account type.
						String where_movcon = Globs.DEF_STRING;
						where_movcon += " @AND movcon_mastro = "+rs.getInt("clifor_mastro");
						where_movcon += " @AND movcon_conto = "+rs.getInt("clifor_conto");
						where_movcon += " @AND movcon_sottoconto = "+rs.getInt("clifor_code");
						where_movcon += " @AND movcon_tipoconto = "+rs.getInt("clifor_codetype");
						
						// Documento
						if (!txt_vett.get("doccodeiniz").getText().isEmpty() || !txt_vett.get("doccodefine").getText().isEmpty())
						{
							// With either document code bound set, only the given bounds apply;
							// with both empty, any movement with a non-default reference code
							// qualifies.
							if (!txt_vett.get("doccodeiniz").getText().isEmpty())
								where_movcon += " @AND movcon_rifdoccode >= '"+txt_vett.get("doccodeiniz").getText().replace("'", "''")+"'";
							if (!txt_vett.get("doccodefine").getText().isEmpty())
								where_movcon += " @AND movcon_rifdoccode <= '"+txt_vett.get("doccodefine").getText().replace("'", "''")+"'";
						}
						else
							where_movcon += " @AND movcon_rifdoccode <> '"+Globs.DEF_STRING+"'";
						
						// Data
						where_movcon += " @AND movcon_rifdocdate <> '"+Globs.DEF_DATE+"'";
						// Movements with the default reference date are always excluded, and the
						// date bounds apply in database format through getDateDB.
						if (!txt_vett.get("docdateiniz").getText().equals(Globs.DEF_STRING))
							where_movcon += " @AND movcon_rifdocdate >= '"+txt_vett.get("docdateiniz").getDateDB()+"'";
						if (!txt_vett.get("docdatefine").getText().equals(Globs.DEF_STRING))
							where_movcon += " @AND movcon_rifdocdate <= '"+txt_vett.get("docdatefine").getDateDB()+"'";
 
						// Numero
						if (!txt_vett.get("docnuminiz").getText().equals(Globs.DEF_STRING))
							where_movcon += " @AND movcon_rifdocnum >= "+txt_vett.get("docnuminiz").getText();
						// Number bounds are inserted unquoted as numbers, while the code and group
						// bounds are quoted with single quotes doubled.
						if (!txt_vett.get("docnumfine").getText().equals(Globs.DEF_STRING))
							where_movcon += " @AND movcon_rifdocnum <= "+txt_vett.get("docnumfine").getText();
						
						// Riferimento
						if (!txt_vett.get("docgroupiniz").getText().equals(Globs.DEF_STRING))
							where_movcon += " @AND movcon_rifdocgroup >= '"+txt_vett.get("docgroupiniz").getText().replace("'", "''")+"'";
						if (!txt_vett.get("docgroupfine").getText().equals(Globs.DEF_STRING))
							where_movcon += " @AND movcon_rifdocgroup <= '"+txt_vett.get("docgroupfine").getText().replace("'", "''")+"'";
						
						// As in the subject query, the first marker becomes WHERE and the rest
						// become AND.
						where_movcon = where_movcon.replaceFirst("@AND", "WHERE");
						where_movcon = where_movcon.replaceAll("@AND", "AND");
																								
						// Grouping by the four reference columns gives one row per document
						// reference, so each reference is updated once per subject.
						String query_movcon = "SELECT * FROM movcon"+where_movcon+" GROUP BY "+"movcon_rifdoccode"+","+"movcon_rifdocdate"+","+"movcon_rifdocnum"+","+"movcon_rifdocgroup";
						ResultSet rs_movcon = tab_movcon.selectQuery(query_movcon);
						// A null result skips this subject and moves the cursor on, so the loop
						// still ends.
						if (rs_movcon == null)
						{
							rs.next();
							continue;
						}
						boolean force = false;
						Integer typepartita = null;
						// Index 0 passes force=false and a null type; index 1 passes force=true
						// with 0; index 2 passes force=true with 2.
						if (cmb_vett.get("typepartita").getSelectedIndex() == 1)
						{
							force 			= true;
							typepartita 	= 0;
						}
						else if (cmb_vett.get("typepartita").getSelectedIndex() == 2)
						{
							force 			= true;
							typepartita 	= 2;
						}
						
						// Every reference group of the subject goes to aggiorna_partite with the
						// account key and reference taken from the grouped row.
						while(!rs_movcon.isAfterLast())
						{							
							// Runs on the same connection as the open transaction, so its changes
							// are committed or rolled back together in done().
							Gest_Cont.aggiorna_partite(conn,context,progname,rs_movcon.getInt("movcon_tipoconto"),rs_movcon.getInt("movcon_mastro"),rs_movcon.getInt("movcon_conto"),rs_movcon.getInt("movcon_sottoconto"),
														     rs_movcon.getString("movcon_rifdoccode"),rs_movcon.getString("movcon_rifdocdate"),rs_movcon.getInt("movcon_rifdocnum"),rs_movcon.getString("movcon_rifdocgroup"),typepartita,force);
							rs_movcon.next();
						}
						// Advancing the subject cursor here is what ends the outer loop.
						rs.next();
					}
				}
				catch (SQLException e)		
				{
					// SQL errors and any other exception become RET_ERROR, which leads to a
					// rollback.
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				catch (InterruptedException e) 
				{
					// An interrupt while waiting on the query thread counts as a cancellation.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				catch (Exception e)
				{
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				}
				finally
				{
					// The subject result set and statement are closed on every exit path, early
					// returns included.
					try
					{
						if (rs != null) rs.close();
						if (st != null) st.close();
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
				}
				// Reached only when the loop ran to the end; ret is RET_OK unless the cancel
				// handler changed it.
				return ret;
			}

			/**
			 * Runs on the event thread after doInBackground; it closes the progress panel,
			 * re-enables Elabora, and ends the transaction according to the returned code.
			 */
			protected void done() 
			{
				try 
				{
					setMessage(3,null);
					btn_elabora.setEnabled(true);
				
					// Recupera il valore di ritorno della procedura
					String ret = (String) get(); 
					// Any code other than RET_OK rolls back, and RET_NODATA, RET_CANCEL and
					// RET_ERROR each get their own message.
					if (!ret.equals(Globs.RET_OK))
					{
						Database.setRollback(conn);
						if (ret.equals(Globs.RET_NODATA))
							Globs.mexbox(context, "Errore","L'elaborazione richiesta non contiene dati!!", JOptionPane.ERROR_MESSAGE);
						else if (ret.equals(Globs.RET_CANCEL))
							Globs.mexbox(context, "Errore","Elaborazione annullata!", JOptionPane.ERROR_MESSAGE);
						else if (ret.equals(Globs.RET_ERROR))
							Globs.mexbox(context, "Errore","Elaborazione terminata con errori!", JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						// Turning autocommit back on commits the pending updates.
						Database.setCommit(conn, true);
						Globs.mexbox(context, "Informazione","Elaborazione terminata con successo!", JOptionPane.INFORMATION_MESSAGE);						
					}
				} 
				catch (InterruptedException e) 
				{
					// get() failing still rolls back, so a failed run leaves no partial updates.
					e.printStackTrace();
					setMessage(2, null);
					Database.setRollback(conn);
				} 
				catch (ExecutionException e) 
				{
					e.printStackTrace();
					setMessage(2, null);
					Database.setRollback(conn);
				}
			}
			
	        /**
	         * Modes 0 to 2 write the matching message line of the progress panel, and mode 3
	         * closes it; other modes do nothing.
	         */
	        public void setMessage(int mode,String str) 
	        {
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
		}

		// Crea l'oggetto per l'elaborazione
		final MyTask task = new MyTask();
		// Esegue la procedura in un Thread diverso dall'EDT
		SwingUtilities.invokeLater(new Runnable() {public void run() {task.execute();}});

		// Disabilita il bottone di elaborazione
		btn_elabora.setEnabled(false);
		// Disabilita il bottono per l'annullamento dell'operazione
		baseform.progress.setCancelEnabled(false);
		// Inizializza la progress bar
		baseform.progress.init(0,100,0,true);
	}
	
	// Operazioni di default da eseguire all'attivazione dell'oggetto
	public void initialize()
	{
		// Imposta il layout di default della classe
		context.setLayout(new BoxLayout(context,BoxLayout.PAGE_AXIS));
		
		// Ricrea il form 
		baseform = new Pers_Form(context,conn,progname,this,new TBListener(),gl,false);
		
		// Imposta uno spazio fra 2 pannelli del corpo
		baseform.panel_corpo.add(Box.createVerticalStrut(30));
		
		// Panel soggetto
		pnl_vett.put("pnl_soggetto", new MyPanel(baseform.panel_corpo,null,"Soggetto"));
		// The subject panel stacks its rows vertically, each row being a left-aligned flow panel.
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"),BoxLayout.PAGE_AXIS));
		
		// .Tipo
		pnl_vett.put("clifor_type", new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_type", new MyLabel(pnl_vett.get("clifor_type"),1,20, "Tipo soggetto",null,null));
		// Its selected index is used directly as the subject type in the lookups and in both SQL
		// filters.
		cmb_vett.put("clifor_type", new MyComboBox(pnl_vett.get("clifor_type"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true));		
		
		// .Codice iniziale
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_iniz_des", new MyLabel(pnl_vett.get("clifor_iniz"),1,20, "Dal codice",null,null));
		// The subject code fields are read with getInt and compared with Globs.DEF_INT to decide
		// whether a bound is set.
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"),10,"N007", null));
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista soggetti",10));
	    // The bordered label after each code shows the description that settaText decodes.
	    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"),1,45,"",null,Globs.LBL_BORD_1));
	    
	    // .Codice finale
		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_fine_des", new MyLabel(pnl_vett.get("clifor_fine"),1,20, "Al codice",null,null));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"),10,"N007", null));
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista soggetti",10));
	    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"),1,45,"",null,Globs.LBL_BORD_1));
		
		// Panel documenti
		pnl_vett.put("pnl_documenti", new MyPanel(baseform.panel_corpo,null,"Documenti"));
		// The document panel holds the code range rows and two rows each with date, number and
		// group.
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"),BoxLayout.PAGE_AXIS));

		// .Codice iniziale
		pnl_vett.put("doccodeiniz", new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("doccodeiniz_des", new MyLabel(pnl_vett.get("doccodeiniz"),1,20, "Dal codice",null,null));
		// Document code bounds are compared as quoted text in the movcon filter.
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"),10,"W010", null));
		btn_vett.put("doccodeiniz", new MyButton(pnl_vett.get("doccodeiniz"),0,0,null,null,"Lista documenti",0));
	    lbl_vett.put("doccodeiniz", new MyLabel(pnl_vett.get("doccodeiniz"),1,45,"",null,Globs.LBL_BORD_1));

	    // .Codice finale
		pnl_vett.put("doccodefine", new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("doccodefine_des", new MyLabel(pnl_vett.get("doccodefine"),1,20, "Al codice",null,null));
		txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"),10,"W010", null));
		btn_vett.put("doccodefine", new MyButton(pnl_vett.get("doccodefine"),0,0,null,null,"Lista documenti",0));
	    lbl_vett.put("doccodefine", new MyLabel(pnl_vett.get("doccodefine"),1,45,"",null,Globs.LBL_BORD_1));
		
	    // .Data iniziale
		pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"),1,20, "Dalla data",null,null));
		// The date fields are parsed by checkDati and converted with getDateDB when building the
		// filter.
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"),10,"date", null));
		lbl_vett.put("docnuminiz", new MyLabel(pnl_vett.get("docdateiniz"),1,8, "Numero",4,null));
		txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docdateiniz"),10,"N008", null));
		lbl_vett.put("docgroupiniz", new MyLabel(pnl_vett.get("docdateiniz"),1,8, "Alfa",4,null));
		txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docdateiniz"),20,"W025", null));
		// Opens the reference list that fills the whole start row: code, date, number and group.
		btn_vett.put("docgroupiniz", new MyButton(pnl_vett.get("docdateiniz"),0,0,null,null,"Lista documenti",0));
		
		// .Data finale
		pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"),1,20, "Alla data",null,null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"),10,"date", null));
		lbl_vett.put("docnumfine", new MyLabel(pnl_vett.get("docdatefine"),1,8, "Numero",4,null));
		txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docdatefine"),10,"N008", null));
		lbl_vett.put("docgroupfine", new MyLabel(pnl_vett.get("docdatefine"),1,8, "Alfa",4,null));
		txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docdatefine"),20,"W025", null));
		// Fills the whole end row in the same way.
		btn_vett.put("docgroupfine", new MyButton(pnl_vett.get("docdatefine"),0,0,null,null,"Lista documenti",0));

		// Panel opzioni
		pnl_vett.put("pnl_opzioni", new MyPanel(baseform.panel_corpo,null,"Opzioni"));
		// The options panel holds only the operation type.
		pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"),BoxLayout.PAGE_AXIS));

		// Tipo operazione
		String typepartita_info = "<html><BR><strong><font color=red>Informazioni sul tipo di operazione:</strong></font><BR>" + 
								       "<BR><strong>- Reimpostazione partite:</strong><BR>" + 
								      "&emsp;&emsp;La procedura apre o chiude le partite in base al saldo finale delle operazioni.<BR>" + 
								      "&emsp;&emsp;Le partite chiuse forzatamente non vengono riaperte.<BR>" +  
								      "<strong>- Apertura forzata partite:</strong><BR>"+
								      "&emsp;&emsp;La procedura apre tutte le partite, sia quelle chiuse forzatamente che quelle con il saldo finale uguale a zero.<BR>" +  
								      "<strong>- Chiusura forzata partite:</strong><BR>"+
								      "&emsp;&emsp;La procedura chiude tutte le partite e fa in modo che non si riaprano alla modifica o all'eliminazione di una registrazione.<BR>" +  
								      "&emsp;&emsp;In questo caso per riaprire le partite sar\u00e0 necessario eseguire la procedura di apertura forzata partite.<BR><BR></html>";
		
		pnl_vett.put("typepartita", new MyPanel(pnl_vett.get("pnl_opzioni"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("typepartita", new MyLabel(pnl_vett.get("typepartita"),1,20, "Tipo operazione",null,null));
		cmb_vett.put("typepartita", new MyComboBox(pnl_vett.get("typepartita"),25,TYPEOPER_ITEMS,false));	
		// The HTML tooltip explains each of the three operation types to the user.
		cmb_vett.get("typepartita").setToolTipText(typepartita_info);
		
		// Panel bottone di elaborazione
		pnl_vett.put("pnl_elabora", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.CENTER,5,15),null));
		// Created separately from the maps because settaeventi and the worker enable and disable
		// it directly.
		btn_elabora = new MyButton(pnl_vett.get("pnl_elabora"),1,14,"toolbar\\ok_verde.png","Elabora","Elabora le operazioni selezionate",0);
	}

	/**
	 * Closes the screen: it removes the panel from its dialog or tab, frees the toolbar and table
	 * helpers, and disconnects the database.
	 */
	@Override
	public void finalize()
	{
		// Esce dal metodo se il bottone di exit del programma risulta disabilitato (elaborazione attiva) 
		if (baseform == null || !baseform.getToolBar().btntb_exit.isEnabled())
			return;
		
		// Finalizza la classe Application. Distrugge il pannello e lo toglie dal tabulatore mettendo il panelempty.
		// Disconnette il database
		System.out.println("Uscita " + gl.applic);
		// A screen opened as a dialog disposes its window; otherwise its panel is removed from the
		// main tab pane.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog) context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		
		if (gest_table != null)
			gest_table.finalize();
		baseform.getToolBar().finalize();  
		// Setting context and baseform to null afterwards makes any later call return at the first
		// check.
		Globs.DB.disconnetti(conn, false);
		context 	= null;
		baseform 	= null;
	}
}
