/*
 * Builds a printable balance sheet on the CEE schema from the pconti accounts table, inside a
 * Swing form based on Lis_Form. The constructor connects to the company database and builds the
 * form, where a checkbox decides whether each account also gets its own detail row under its
 * deepest schema node. stampa, the print hook of the toolbar section, prepares a Print_Export and
 * starts a SwingWorker. The worker builds the condition through setta_filtri and runs the query,
 * then files every account into one row list per section (1 to 5), keyed by macroclasse, classe,
 * voce and sottovoce. It then adds totals and hands each list row by row to the export, using
 * layout records read from Coordi. The fields WHERE, export and baseform are shared between these
 * steps, so setta_filtri must run before the query is built, and finalize releases the connection.
 */
package program.contabilitue0;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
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

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Coordi;
import program.db.generali.Lang;
import program.db.generali.Tabcee;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Needed for the unchecked cast of each gl.fixkeys value to a list of String arrays in
 * setta_filtri.
 */
@SuppressWarnings("unchecked")
public class con0050 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Program code passed to Lis_Form and to the toolbar's esegui, so that both identify this
	 * program.
	 */
	private String								progname = "con0050";
	private String 								tablename = "pconti";						// Tabella su cui basare la consultazione
	/**
	 * Company database connection opened in the constructor; it stays null when connecting fails,
	 * and finalize hands it back to Globs.DB.disconnetti.
	 */
	public Connection 							conn = null;					// Puntatore su connessione DB
	private MyFocusListener 					focusListener = new MyFocusListener();
	/**
	 * Query condition rebuilt on every setta_filtri call and read by the print worker when it asks
	 * Coordi for the query, so the two must run in that order.
	 */
	private String WHERE;
	/**
	 * Placeholder labels used when Tabcee has no description for a sezione, macroclasse, classe,
	 * voce or sottovoce; being static, they are translated through Lang.traduci once, when the
	 * class loads.
	 */
	private static String ERR_SEZIONE = Lang.traduci("**** Sezione non inserita ****");
	private static String ERR_MACROCLASSE = Lang.traduci("**** Macroclasse non inserita ****");
	private static String ERR_CLASSE = Lang.traduci("**** Classe non inserita ****");
	private static String ERR_VOCE = Lang.traduci("**** Voce non inserita ****");
	private static String ERR_SOTTOVOCE = Lang.traduci("**** Sottovoce non inserita ****");

	/**
	 * Shared form holding the toolbar, the progress bar and the body panel; it is null until
	 * initialize runs and is set back to null by finalize, which is why settacampi checks it.
	 */
	public Lis_Form baseform = null;
	/**
	 * Print and export engine created anew by each stampa call; the worker stores the query result
	 * in its rs_dati and fills its vettdf and vettdc maps.
	 */
	private Print_Export export = null;
	
	private void esempio() {
	}

	
	/** Costruttore classe
	 * @param gl = Gestore del lancio del programma
	 */
	public con0050(Gest_Lancio gl, String args) {

		// Connetto il database
		this.conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// Se la connessione è fallita esco
		if (this.conn == null) {
			// If the connection fails, the form is never built, so baseform stays null and none of
			// the later setup runs.
			Globs.mexbox(super.context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The order matters: the colour manager needs gl.applic, setComponents can only colour
		// what initialize has created, and settaeventi and settaPredef both use baseform.
		this.gl = gl;
		this.gc = new Gest_Color(gl.applic);	// Setto il gestore dei colori
	    this.initialize();						// Compongo la form
	    this.gc.setComponents(this);			// Coloro i componenti della form
	    this.settaeventi();						// Setto i gestori di eventi
	    this.settaPredef();						// Setto i valori predefiniti
	}
	
	/**
	 * Puts the form into its starting no-print state through settacampi, then registers every
	 * component map with the launcher under OPT_NULL; settaStato later re-applies them with
	 * OPT_STATE.
	 */
	@Override
	public void settaPredef(){
		// Form in stato iniziale
		this.settacampi(Globs.MODE_NOPRINT, true);
		this.gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, 
				btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		new StringBuilder(String.valueOf(Globs.AZIENDA.getString("azienda_annogest"))).append("-01-01").toString();
		Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, true);
	}
	/**
	 * Sort order of the query, following the CEE hierarchy from sezione down to sottovoce.
	 * Accounts of one sezione and macroclasse therefore arrive together, so the rows of each
	 * macroclasse form one contiguous run in the section list, which the per-macroclasse totals in
	 * the print worker rely on.
	 */
	public String getOrderByCol() {
		return "pconti_sezione,pconti_macroclasse,pconti_classe,pconti_voce,pconti_sottovoce";
	}

	/**
	 * Enables or disables labels, text fields, buttons and combo boxes together according to
	 * baseform.stato_dati, then lets the launcher apply its own key-field state.
	 */
	@Override
	public void settaStato() {
		for(Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) {
		    entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) {
		    entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String, MyButton> entry : btn_vett.entrySet()) {
		    entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
		    entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett,
				btn_vett,cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settaText(Component comp){
		
	}
	/**
	 * Returns at once when the form was never built. Otherwise asks Lis_Form to switch to the
	 * requested open mode; settaStato runs in both outcomes, while settaText runs only when the
	 * switch succeeded.
	 */
	@Override
	public void settacampi(int openmode, boolean settaval){
		if (baseform == null)
			return;
		// Imposto la modalità di apertura della form
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if(!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);		// Setto i testi del programma
	}
	/**
	 * This form has no key fields to check, so it always reports success.
	 */
	@Override
	public Boolean checkChiavi() {
		return true;
	}
	/**
	 * Nothing to validate here; stampa calls this first and would stop on false.
	 */
	@Override
	public Boolean checkDati() {
		return true;
	}


	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";		
		this.WHERE = Globs.DEF_STRING;
		
		// conti diversi da GA e GP
		this.WHERE = this.WHERE.concat(" @AND (pconti_typeco = 1 OR pconti_typeco = 2 OR pconti_sottoconto <> 0)");
		// conti con valori
		this.WHERE = this.WHERE.concat(" @AND (pconti_bildare <> 0 OR pconti_bilavere <> 0 OR pconti_bildare_p <> 0 OR pconti_bilavere_p <> 0)");

		// Set clausole where fisse provenienti dall'esterno
	    if(gl.fixkeys != null) {
	    	// Each fixed key maps to a list of string arrays from the launcher. Every array adds
	    	// "key operator 'value'", taking the entries at PAR_OPER and PAR_VALUE, so a key
	    	// listed with two arrays yields two ANDed conditions on the same column.
	    	for(Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
	    		ArrayList<String[]> tmp_vett = ((ArrayList<String[]>)entry.getValue()); 
	    		for(int x = 0; x < tmp_vett.size(); x++) {
    				this.WHERE = this.WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
		    	}
		    }
	    }
	    // replaceFirst must run before replaceAll; in the reverse order every marker would become
	    // AND and no WHERE would remain.
	    this.WHERE = this.WHERE.replaceFirst("@AND", "WHERE");
	    this.WHERE = this.WHERE.replaceAll("@AND", "AND");	
	    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
	    ret_filters = ret_filters.replaceAll("@AND", "AND");	
		return ret_filters;
	}
	
	/**
	 * Toolbar listener given to Lis_Form. The btntb_progext button only returns focus to the
	 * component that getCompFocus reports; every other button goes to the toolbar's esegui
	 * together with this program, its connection and its code.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			if(event.getSource() == baseform.getToolBar().btntb_progext) {
				getCompFocus().requestFocusInWindow();
			} else { 
				baseform.getToolBar().esegui(con0050.this, conn, (JButton) event.getSource(),progname);
			}
		}
	}     	
	/**
	 * Installs the shared focus listener on the form's data fields through Lis_Form; it runs after
	 * initialize because it uses baseform.
	 */
	@Override
	public void settaeventi() {
		// Gestori eventi della form di testata
		baseform.setDatiFocus(focusListener);
	}

	/**
	 * On focus loss, calls settaText for the component that lost focus; settaText has an empty
	 * body in this program.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent arg0) {
		}
		@Override
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());		// Scrittura su component
		}
	}
	
	/***************************** Interazione con la toolbar **********************************/
	// Funzioni di collegamento col programma di stampa della form
	@Override
	public Boolean stampa(final String destin){

	    // Returns true as soon as the worker is queued, before any page is produced; the real
	    // outcome reaches the export through end_doc in done(). It returns false only when
	    // checkDati fails or the export cannot set its general data or its output file.
	    if(!this.checkDati())
	    	return false;	    
	    
		// Istanzio la classe che si occupa della stampa
		this.export = new Print_Export(null, super.context, this.gl);
		if(!this.export.settaGenerali(this.baseform.getToolBar().coordi_code, this.gl.applic, destin))
			return false;
		if(!this.export.settaFile())
			return false;
		// Starts the progress bar on a 0 to 100 scale until the worker knows the record count and
		// re-initialises it.
		this.baseform.progress.init(0, 100,0,true);
		// ================= Thread di stampa =================
		// ====================================================
		class MyTask extends SwingWorker<Object, Object> {
			/**
			 * MyTask is the local worker that runs the query, the grouping, the totals and the
			 * writing off the event thread. fixcols asks Coordi for every column.
			 */
			private ArrayList<String> fixcols = null;
			/**
			 * The statement is kept as a field so that the Annulla listener, which runs on the
			 * event thread, can cancel the query it is executing.
			 */
			private Statement st = null;
			/**
			 * ret is what doInBackground returns when it reaches its end; the Annulla listener
			 * sets it to RET_CANCEL.
			 */
			private String query = Globs.DEF_STRING, ret = Globs.RET_OK;
			/**
			 * Layout code and application are captured when the worker is created and reused for
			 * every Coordi lookup.
			 */
			private String coordi_code = baseform.getToolBar().coordi_code;
			private String coordi_appl = gl.applic;
			/**
			 * Layout records per band: ct, cc, cr, cf and ff are read with codes 2, 3, 4, 5 and 1,
			 * labelled totals, body, summaries, footer and head beside those lookups.
			 */
			private ResultSet coordi_ct = null;
			private ResultSet coordi_cc = null;
			private ResultSet coordi_cr = null;
			private ResultSet coordi_cf = null;
			private ResultSet coordi_ff = null;
			
			/**
			 * Each is taken from the first account whose calculation date is set, and setta_dati
			 * writes it into the layout parameter of the same name.
			 */
			private String FF_ANNOBILCURR = Globs.DEF_STRING;
			private String FF_ANNOBILPREC = Globs.DEF_STRING;
			// Main task. Executed in background thread.
			
			@Override
			protected String doInBackground(){
				// Runs in the background thread and returns one of the Globs.RET_ codes, which
				// done() passes to end_doc. An SQL error is reported and returns RET_ERROR; an
				// interrupted wait returns RET_CANCEL.
				try {
					setMessage(2,"Attendere prego...");
					String destin = export.PRINTYPE;
					if(!export.settaGenerali(coordi_code, coordi_appl, destin))
						return Globs.RET_ERROR;
					
					// preparazione dal query
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					// Cancello i precedenti ActionListener
		    		for(ActionListener act: baseform.progress.btn_annulla.getActionListeners())
		            	baseform.progress.btn_annulla.removeActionListener(act);

		    		// Aggiunto actionLister per analizzare il comportamento al click sul tasto "Annulla" della barra di progresso
		    		baseform.progress.btn_annulla.addActionListener(new ActionListener() {
		               // Listeners left from earlier print runs are removed just before this one
		               // is added, so a click asks only once and cancels only this run's
		               // statement. On confirmation the listener detaches itself, raises the
		               // progress cancel flag that the loops below poll, and cancels the statement
		               // so that a query still running is interrupted.
		               @Override
		               public void actionPerformed(ActionEvent e) {
		            	   // Stampa già annullata
		            	   if (baseform.progress.isCancel())
		            		   return;
		            	   // Richiedo conferma di cancellazione
		            	   Object[] opt = {"    Si    ", "    No    "};
		            	   // opt[1] ("No") is passed as the initial choice, so the default keeps
		            	   // the print going.
		            	   int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE,
		           				   JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
		            	   if(retmsg != JOptionPane.YES_OPTION) 
		            		   return;
		            	   // Rendo non più possibile il click sul bottone
		            	   baseform.progress.btn_annulla.removeActionListener(this);
		            	   // The flag is raised before the statement is cancelled, so the worker
		            	   // stops at its next check even when cancel() fails.
		            	   baseform.progress.setCancel(true);
		            	   try {	
		            		   st.cancel();
		            		   ret = Globs.RET_CANCEL;
		            	   } catch (SQLException e1) {
		            		   // A failure to cancel is only reported; the cancel flag stays set.
		            		   Globs.gest_errore(null, e1, true, false);
		            	   }
		               } 
		            });
		    		// preparo la query da eseguire
		    		setta_filtri(null);
		    		// "*" as the only fixed column makes the query return every pconti column,
		    		// which the grouping then reads by name.
		    		fixcols = new ArrayList<String>();
			    	fixcols.add("*");
			    	String groupby = null;
			    	String orderby = getOrderByCol();
			    	// Coordi builds the SQL from the layout's table, the WHERE field set just
			    	// above and the hierarchical order; no grouping is used.
			    	query = Coordi.getQuery(null, coordi_code, coordi_appl, export.coordi_gg.getString("coordi_tablegen"),
			    			fixcols, null,
			    			WHERE, groupby, orderby);
			    	
			    	System.out.println(query);
			    	setMessage(1, "Esecuzione Query...");
		        	// The query runs in its own thread while this worker waits in join(). An SQL
		        	// error there is only reported and rs_dati is not assigned, so a null result
		        	// set becomes RET_NODATA below. An interruption of the wait lands in the
		        	// InterruptedException handler as RET_CANCEL.
		        	Thread t = new Thread(new Runnable() {
		        		@Override
		            	public void run() {
		        			try {
		        				export.rs_dati = st.executeQuery(query);
		        			} catch (SQLException e) {
		        				Globs.gest_errore(context, e, true, true);
		        			}
		        		}});
					t.start();t.join();
					// Checked before the data, so a cancel during the query reports RET_CANCEL
					// rather than RET_NODATA.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if(export.rs_dati == null)
						return Globs.RET_NODATA;
					// An empty result set also counts as no data.
					if(!export.rs_dati.first())
						return Globs.RET_NODATA;
					
					// The layout bands are fetched once per run and reused for every section.
					coordi_ct = Coordi.findrecord(null, coordi_code, coordi_appl, 2, 
						false, 1, 8); // Totali
					
					coordi_cc = Coordi.findrecord(null, coordi_code, coordi_appl, 3, 
							false, 1, 8); // Corpo
					
					coordi_cr = Coordi.findrecord(null, coordi_code, coordi_appl, 4, 
							false, 1, 8); // Riepiloghi
					
					coordi_cf = Coordi.findrecord(null, coordi_code, coordi_appl, 5, 
							false, 1, 8); // Piè pagina
					
					// The scrollable cursor created for the statement is what allows last(),
					// getRow() and first() to count the rows and rewind; a forward-only cursor
					// would not allow this.
					export.rs_dati.last();
					int totrecords = export.rs_dati.getRow();
					// From here on the bar counts records. The percentage shown is row*100/total
					// in integer arithmetic, so row 37 of 150 shows 24 %.
					baseform.progress.init(0, totrecords, 0, false);
					
					
					// One list per section. vett_pconti points at the list of the current
					// account's section, and the same list objects are walked again for printing.
					ArrayList<MyHashMap> vett_att = new ArrayList<MyHashMap>();
					
					ArrayList<MyHashMap> vett_pas = new ArrayList<MyHashMap>();
					ArrayList<MyHashMap> vett_eco = new ArrayList<MyHashMap>();
					ArrayList<MyHashMap> vett_ordatt = new ArrayList<MyHashMap>();
					ArrayList<MyHashMap> vett_ordpas = new ArrayList<MyHashMap>();
					
					ArrayList<MyHashMap> vett_pconti = new ArrayList<MyHashMap>();
					
					// Read once from the form's checkbox. When set, each account also gets its own
					// P.d.C. row, flagged CC_CHECKPDC, under its deepest node, and every total
					// below leaves those rows out.
					Boolean checkpdc = chk_vett.get("checkpdc").isSelected();
					// Cleared by "Ignora tutti", so that later accounts without a section are
					// skipped without asking.
					Boolean check_err = true;
					
					String strconto;
					export.rs_dati.first();
					// Walks the result in query order; each path through the body either calls
					// next() before continuing, reaches the next() at its end, or returns.
					while (!export.rs_dati.isAfterLast()) {
						// Polled once per account, so Annulla takes effect between records.
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						setMessage(2,((export.rs_dati.getRow()*100)/totrecords)+" %");
						setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);		
						/************************* Scrittura dati del ciclo dei conti per il bilancio ***********************************/
						
						strconto = export.rs_dati.getInt("pconti_mastro") + " - " + export.rs_dati.getInt("pconti_conto") + " - " + export.rs_dati.getInt("pconti_sottoconto") + " - " + export.rs_dati.getString("pconti_descript");
						
						// Vettore di appoggio per la sezione
						if (export.rs_dati.getInt("pconti_sezione") == 1) {
							// Sections 1 to 5 map to the lists printed in the order ATT, PASS,
							// COR, ORDATT, ORDPASS, as named at the printing loop.
							vett_pconti = vett_att;
						} else if (export.rs_dati.getInt("pconti_sezione") == 2) {
							vett_pconti = vett_pas;
						} else if (export.rs_dati.getInt("pconti_sezione") == 3) {
							vett_pconti = vett_eco;
						} else if (export.rs_dati.getInt("pconti_sezione") == 4) {
							vett_pconti = vett_ordatt;
						} else if (export.rs_dati.getInt("pconti_sezione") == 5) {
							vett_pconti = vett_ordpas;
						} else {
							// An account outside sections 1 to 5 stops the print when it has a
							// segno. With segno 0 the user chooses: Continua skips this account,
							// Ignora tutti skips it and every later one like it without asking,
							// and Annulla ends the run with RET_CANCEL.
							if (export.rs_dati.getInt("pconti_segno") != 0) {
								Globs.mexbox(context, "Errore", "Il conto: "+strconto+" non è collegato alla sezione della struttura cee!", JOptionPane.ERROR_MESSAGE);
								return Globs.RET_ERROR;
							} else {
								if (!check_err) {
									export.rs_dati.next();
									continue;
								}
								String mex = "Nel conto: "+strconto+" il trattamento importi della struttura cee non è specificato!";
								mex += "\n\nContinuare comunque?";
								mex += "\n";
								Object[] btn = {Lang.traduci("    Continua    "), Lang.traduci("    Ignora tutti    "), Lang.traduci("    Annulla    ")};
								int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex,JOptionPane.WARNING_MESSAGE, 
										JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
								if(!(retmsg == JOptionPane.YES_OPTION || retmsg == JOptionPane.NO_OPTION)) {
									if(retmsg == JOptionPane.CANCEL_OPTION) 
										return Globs.RET_CANCEL;
								} else {
									if(retmsg == JOptionPane.NO_OPTION)
										check_err = false;
									export.rs_dati.next();
									continue;
								}
							}
						}

						// From here on the account has a section; it must also have a macroclasse
						// and a non-zero segno, otherwise the whole print stops with RET_ERROR.
						if (export.rs_dati.getString("pconti_macroclasse").isEmpty()) {
							Globs.mexbox(context, "Errore", "Il conto: "+strconto+" non è collegato alla macroclasse della struttura cee!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						if (export.rs_dati.getInt("pconti_segno") == 0) {
							Globs.mexbox(context, "Errore", "Il conto: "+strconto+" è incompleto, verificare il trattamento importi della struttura cee!", JOptionPane.ERROR_MESSAGE);
							return Globs.RET_ERROR;
						}
						
						String cc_sezione = Globs.DEF_STRING;
						String cc_macroclasse = Globs.DEF_STRING;
						String cc_classe = Globs.DEF_STRING;
						String cc_voce = Globs.DEF_STRING;
						String cc_sottovoce = Globs.DEF_STRING;
						Double impocurr = Globs.DEF_DOUBLE;
						Double impoprec = Globs.DEF_DOUBLE;
						
						// Amounts are net balances, dare minus avere, for the current (curr) and
						// previous (prec) year. Section 2 and the listed section 3 items flip to
						// avere minus dare; for example, dare 100 and avere 300 give -200 in
						// section 1 but 200 in section 2.
						impocurr = export.rs_dati.getDouble("pconti_bildare")-export.rs_dati.getDouble("pconti_bilavere");
						impoprec = export.rs_dati.getDouble("pconti_bildare_p")-export.rs_dati.getDouble("pconti_bilavere_p");
						// Passivo. Rovescio impocurr e impoprec
						if (export.rs_dati.getInt("pconti_sezione") == 2) {
							impocurr = export.rs_dati.getDouble("pconti_bilavere")-export.rs_dati.getDouble("pconti_bildare");
							impoprec = export.rs_dati.getDouble("pconti_bilavere_p")-export.rs_dati.getDouble("pconti_bildare_p");
						// Costi e Ricavi: rovescio per A e per alcune voci di C, D, E
						} else if (export.rs_dati.getInt("pconti_sezione") == 3) {
							// In section 3 the flip applies to all of macroclasse A, to voci 15
							// and 16 of C, to voce 18 of D and to voce 20 of E; every other item
							// keeps dare minus avere.
							if(export.rs_dati.getString("pconti_macroclasse").equalsIgnoreCase("A")) {
								impocurr = export.rs_dati.getDouble("pconti_bilavere")-export.rs_dati.getDouble("pconti_bildare");
								impoprec = export.rs_dati.getDouble("pconti_bilavere_p")-export.rs_dati.getDouble("pconti_bildare_p");
							}else if(export.rs_dati.getString("pconti_macroclasse").equalsIgnoreCase("C")) {
								if(export.rs_dati.getInt("pconti_voce") == 15 || export.rs_dati.getInt("pconti_voce") == 16) {
									impocurr = export.rs_dati.getDouble("pconti_bilavere")-export.rs_dati.getDouble("pconti_bildare");
									impoprec = export.rs_dati.getDouble("pconti_bilavere_p")-export.rs_dati.getDouble("pconti_bildare_p");
								}
							}else if(export.rs_dati.getString("pconti_macroclasse").equalsIgnoreCase("D")) {
								if(export.rs_dati.getInt("pconti_voce") == 18) {
									impocurr = export.rs_dati.getDouble("pconti_bilavere")-export.rs_dati.getDouble("pconti_bildare");
									impoprec = export.rs_dati.getDouble("pconti_bilavere_p")-export.rs_dati.getDouble("pconti_bildare_p");
								}
							}else if(export.rs_dati.getString("pconti_macroclasse").equalsIgnoreCase("E")) {
								if(export.rs_dati.getInt("pconti_voce") == 20) {
									impocurr = export.rs_dati.getDouble("pconti_bilavere")-export.rs_dati.getDouble("pconti_bildare");
									impoprec = export.rs_dati.getDouble("pconti_bilavere_p")-export.rs_dati.getDouble("pconti_bildare_p");
								}
							}
						}
						// Salto i conti senza importi
						if (export.rs_dati.getInt("pconti_sezione") != Globs.DEF_INT && impocurr.equals(Globs.DEF_DOUBLE) && impoprec.equals(Globs.DEF_DOUBLE)) {
							// A net zero in both years, such as dare 500 and avere 500, leaves
							// nothing to print, even though the query let the account through on
							// its non-zero columns.
							export.rs_dati.next();
							continue;
						}
						
						// Recupero date calcolo bilancio
						if (FF_ANNOBILCURR.isEmpty() && !Globs.checkNullEmptyDate(export.rs_dati.getString("pconti_dtcalcbil"))) {
							// Only the first dated account of the run sets each year, so later
							// accounts with another date do not change it. getCampoData(1, ...)
							// takes the same part of the date that initialize shows under "Anno
							// corrente".
							FF_ANNOBILCURR = Globs.getCampoData(1, export.rs_dati.getString("pconti_dtcalcbil"));
						}
						if (FF_ANNOBILPREC.isEmpty() && !Globs.checkNullEmptyDate(export.rs_dati.getString("pconti_dtcalcbil_p"))) {
							FF_ANNOBILPREC = Globs.getCampoData(1, export.rs_dati.getString("pconti_dtcalcbil_p"));
						}
						
						ResultSet tabcee = null;
						MyHashMap row = null;
						
						// #001 Check sezione
						int trovato = -1;
						// Steps #001 to #005 find or create one node per level along the account's
						// path. A node is matched on all five keys, with the lower levels at their
						// defaults, and the first match wins. Nodes are appended before any P.d.C.
						// row that shares their keys, so the search lands on the node.
						for (int x = 0; x < vett_pconti.size(); x++) {
							if ((vett_pconti.get(x).getInt("pconti_sezione").equals(export.rs_dati.getInt("pconti_sezione"))) && vett_pconti.get(x).getString("pconti_macroclasse").equalsIgnoreCase(Globs.DEF_STRING)
									&& (vett_pconti.get(x).getInt("pconti_classe").equals(Globs.DEF_INT)) && (vett_pconti.get(x).getInt("pconti_voce").equals(Globs.DEF_INT)) 
									&& (vett_pconti.get(x).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING))) {
									trovato = x;
									break;
							}
						}
						// The section heading row carries a description from Tabcee, or
						// ERR_SEZIONE, together with zero amounts.
						if (trovato == -1) {
							cc_sezione = ERR_SEZIONE;
							tabcee = Tabcee.findrecord(export.rs_dati.getInt("pconti_sezione"), Globs.DEF_STRING, Globs.DEF_INT, Globs.DEF_INT, Globs.DEF_STRING);
							if (tabcee != null) {
								cc_sezione = tabcee.getString("tabcee_descript");
								tabcee.close();
							}
							row = new MyHashMap();
							row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
							row.put("pconti_macroclasse", Globs.DEF_STRING);
							row.put("pconti_classe", Globs.DEF_INT);
							row.put("pconti_voce", Globs.DEF_INT);
							row.put("pconti_sottovoce", Globs.DEF_STRING);
							row.put("CC_SEZIONE", cc_sezione);
							row.put("CC_MACROCLASSE", Globs.DEF_STRING);
							row.put("CC_CLASSE", Globs.DEF_STRING);
							row.put("CC_VOCE", Globs.DEF_STRING);
							row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
							row.put("CC_IMPOCURR", Globs.DEF_DOUBLE);
							row.put("CC_IMPOPREC", Globs.DEF_DOUBLE);
							// The heading is created for the first account of a section, while its
							// list is still empty, so each section list starts with it.
							vett_pconti.add(row);
						}

						// #002 Check macroclasse
						trovato = -1;
						for (int x = 0; x < vett_pconti.size(); x++) {
							if ((vett_pconti.get(x).getInt("pconti_sezione").equals(export.rs_dati.getInt("pconti_sezione"))) 
									&& vett_pconti.get(x).getString("pconti_macroclasse").equalsIgnoreCase(export.rs_dati.getString("pconti_macroclasse"))
									&& (vett_pconti.get(x).getInt("pconti_classe").equals(Globs.DEF_INT)) && (vett_pconti.get(x).getInt("pconti_voce").equals(Globs.DEF_INT)) 
									&& (vett_pconti.get(x).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING))) {
									trovato = x;
									break;
							}
						}
						// Existing node: segno 1 adds the signed amount, and segno 2 subtracts its
						// absolute value. From 500, an amount of -120 gives 380 under either
						// segno, while +120 gives 620 under segno 1 and 380 under segno 2. Any
						// other segno leaves the node unchanged. The class, voce and sottovoce
						// levels repeat this rule.
						if (trovato != -1) {
							if (export.rs_dati.getInt("pconti_segno") == 1) {
								vett_pconti.get(trovato).put("CC_IMPOCURR", vett_pconti.get(trovato).getDouble("CC_IMPOCURR")+impocurr);
								vett_pconti.get(trovato).put("CC_IMPOPREC", vett_pconti.get(trovato).getDouble("CC_IMPOPREC")+impoprec);
							}else if (export.rs_dati.getInt("pconti_segno") == 2) {
								vett_pconti.get(trovato).put("CC_IMPOCURR", vett_pconti.get(trovato).getDouble("CC_IMPOCURR")-Math.abs(impocurr));
								vett_pconti.get(trovato).put("CC_IMPOPREC", vett_pconti.get(trovato).getDouble("CC_IMPOPREC")-Math.abs(impoprec));
							}
						} else {
							// A new macroclasse node starts from this account's amounts as they
							// are, without the segno rule. It is framed by two empty maps that
							// print as blank lines.
							cc_macroclasse = ERR_MACROCLASSE;
							// The label reads "letter) description", or ERR_MACROCLASSE when
							// Tabcee has no record.
							tabcee = Tabcee.findrecord(export.rs_dati.getInt("pconti_sezione"), export.rs_dati.getString("pconti_macroclasse"), Globs.DEF_INT, Globs.DEF_INT, Globs.DEF_STRING);
							if (tabcee != null) {
								cc_macroclasse = export.rs_dati.getString("pconti_macroclasse")+") "+tabcee.getString("tabcee_descript");
								tabcee.close();
							}
							// macroclasse
							row = new MyHashMap();
							vett_pconti.add(row);
							
							row = new MyHashMap();
							row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
							row.put("pconti_macroclasse", export.rs_dati.getString("pconti_macroclasse"));
							row.put("pconti_classe", Globs.DEF_INT);
							row.put("pconti_voce", Globs.DEF_INT);
							row.put("pconti_sottovoce", Globs.DEF_STRING);
							row.put("CC_SEZIONE", Globs.DEF_STRING);
							row.put("CC_MACROCLASSE", cc_macroclasse);
							row.put("CC_CLASSE", Globs.DEF_STRING);
							row.put("CC_VOCE", Globs.DEF_STRING);
							row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
							row.put("CC_IMPOCURR", Globs.DEF_DOUBLE);
							row.put("CC_IMPOPREC", Globs.DEF_DOUBLE);
							// These later puts replace the zero defaults just above, so the new
							// node holds the account's amounts.
							row.put("CC_IMPOCURR", impocurr);
							row.put("CC_IMPOPREC", impoprec);
							vett_pconti.add(row);
							
							row = new MyHashMap();
							vett_pconti.add(row);
						}

						// #003 Check classe
						// Se Classe
						if (export.rs_dati.getInt("pconti_classe") != Globs.DEF_INT) {
							// #003 runs only for accounts with a classe; the class node
							// accumulates the same way as the macroclasse node.
							trovato = -1;
							for (int x = 0; x < vett_pconti.size(); x++) {
								if ((vett_pconti.get(x).getInt("pconti_sezione").equals(export.rs_dati.getInt("pconti_sezione"))) 
										&& vett_pconti.get(x).getString("pconti_macroclasse").equalsIgnoreCase(export.rs_dati.getString("pconti_macroclasse"))
										&& vett_pconti.get(x).getInt("pconti_classe").equals(export.rs_dati.getInt("pconti_classe")) 
										&& (vett_pconti.get(x).getInt("pconti_voce").equals(Globs.DEF_INT)) 
										&& (vett_pconti.get(x).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING))) {
										trovato = x;
										break;
								}
							}
							if (trovato != -1) {
								if (export.rs_dati.getInt("pconti_segno") == 1) {
									vett_pconti.get(trovato).put("CC_IMPOCURR", vett_pconti.get(trovato).getDouble("CC_IMPOCURR")+impocurr);
									vett_pconti.get(trovato).put("CC_IMPOPREC", vett_pconti.get(trovato).getDouble("CC_IMPOPREC")+impoprec);
								}else if (export.rs_dati.getInt("pconti_segno") == 2) {
									vett_pconti.get(trovato).put("CC_IMPOCURR", vett_pconti.get(trovato).getDouble("CC_IMPOCURR")-Math.abs(impocurr));
									vett_pconti.get(trovato).put("CC_IMPOPREC", vett_pconti.get(trovato).getDouble("CC_IMPOPREC")-Math.abs(impoprec));
								}
								if (checkpdc) {
									// Se non esiste voce, non sottovoce c'è il PDC senza
									if (export.rs_dati.getInt("pconti_voce") == Globs.DEF_INT && export.rs_dati.getString("pconti_sottovoce").isEmpty()) {
										// An account whose deepest level is the classe, with no
										// voce and no sottovoce, gets a detail row that carries
										// the same keys as the class node plus CC_CHECKPDC.
										row = new MyHashMap();
										row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
										row.put("pconti_macroclasse", export.rs_dati.getString("pconti_macroclasse"));
										row.put("pconti_classe", export.rs_dati.getInt("pconti_classe"));
										row.put("pconti_voce", Globs.DEF_INT);
										row.put("pconti_sottovoce", Globs.DEF_STRING);
										row.put("CC_SEZIONE", Globs.DEF_STRING);
										row.put("CC_MACROCLASSE", Globs.DEF_STRING);
										row.put("CC_CLASSE", "    P.d.C.  "+export.rs_dati.getInt("pconti_mastro")+"-"+export.rs_dati.getInt("pconti_conto")+"-"+export.rs_dati.getInt("pconti_sottoconto")+" - "+export.rs_dati.getString("pconti_descript"));
										row.put("CC_VOCE", Globs.DEF_STRING);
										row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
										row.put("CC_IMPOCURR", Globs.DEF_DOUBLE);
										row.put("CC_IMPOPREC", Globs.DEF_DOUBLE);
										row.put("CC_IMPOCURR", impocurr);
										row.put("CC_IMPOPREC", impoprec);
										row.put("CC_CHECKPDC", true);
										vett_pconti.add(row);
									}
								}
							} else {
								// New class node: its label comes from Tabcee with the class
								// number passed through Globs.convIntNumRomano, or ERR_CLASSE when
								// no record is found. Like the macroclasse node, it starts from
								// the raw amounts.
								cc_classe = ERR_CLASSE;
								tabcee = Tabcee.findrecord(export.rs_dati.getInt("pconti_sezione"), export.rs_dati.getString("pconti_macroclasse"), export.rs_dati.getInt("pconti_classe"), Globs.DEF_INT, Globs.DEF_STRING);
								if (tabcee != null) {
									cc_classe = Globs.convIntNumRomano(export.rs_dati.getInt("pconti_classe"))+" - "+tabcee.getString("tabcee_descript");
									tabcee.close();
								}
								// classe
								row = new MyHashMap();
								row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
								row.put("pconti_macroclasse", export.rs_dati.getString("pconti_macroclasse"));
								row.put("pconti_classe", export.rs_dati.getInt("pconti_classe"));
								row.put("pconti_voce", Globs.DEF_INT);
								row.put("pconti_sottovoce", Globs.DEF_STRING);
								row.put("CC_SEZIONE", Globs.DEF_STRING);
								row.put("CC_MACROCLASSE", Globs.DEF_STRING);
								row.put("CC_CLASSE", cc_classe);
								row.put("CC_VOCE", Globs.DEF_STRING);
								row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
								row.put("CC_IMPOCURR", impocurr);
								row.put("CC_IMPOPREC", impoprec);
								vett_pconti.add(row);
								
								// PDC
								if (checkpdc) {
									// Se non esiste voce, non sottovoce c'è il PDC senza
									if (export.rs_dati.getInt("pconti_voce") == Globs.DEF_INT && export.rs_dati.getString("pconti_sottovoce").isEmpty()) {
										row = new MyHashMap();
										row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
										row.put("pconti_macroclasse", export.rs_dati.getString("pconti_macroclasse"));
										row.put("pconti_classe", export.rs_dati.getInt("pconti_classe"));
										row.put("pconti_voce", Globs.DEF_INT);
										row.put("pconti_sottovoce", Globs.DEF_STRING);
										row.put("CC_SEZIONE", Globs.DEF_STRING);
										row.put("CC_MACROCLASSE", Globs.DEF_STRING);
										row.put("CC_CLASSE", "    P.d.C.  "+export.rs_dati.getInt("pconti_mastro")+"-"+export.rs_dati.getInt("pconti_conto")+"-"+export.rs_dati.getInt("pconti_sottoconto")+" - "+export.rs_dati.getString("pconti_descript"));
										row.put("CC_VOCE", Globs.DEF_STRING);
										row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
										row.put("CC_IMPOCURR", Globs.DEF_DOUBLE);
										row.put("CC_IMPOPREC", Globs.DEF_DOUBLE);
										row.put("CC_IMPOCURR", impocurr);
										row.put("CC_IMPOPREC", impoprec);
										row.put("CC_CHECKPDC", true);
										vett_pconti.add(row);
									}
								}
							}
						}

						// #004 Check voce
						// Se voce
						if (export.rs_dati.getInt("pconti_voce") != Globs.DEF_INT) {
							// #004 follows the same pattern at the voce level; here the P.d.C. row
							// is added only when the account has no sottovoce.
							trovato = -1;
							for (int x = 0; x < vett_pconti.size(); x++) {
								if ((vett_pconti.get(x).getInt("pconti_sezione").equals(export.rs_dati.getInt("pconti_sezione"))) 
										&& vett_pconti.get(x).getString("pconti_macroclasse").equalsIgnoreCase(export.rs_dati.getString("pconti_macroclasse"))
										&& vett_pconti.get(x).getInt("pconti_classe").equals(export.rs_dati.getInt("pconti_classe")) 
										&& vett_pconti.get(x).getInt("pconti_voce").equals(export.rs_dati.getInt("pconti_voce"))
										&& (vett_pconti.get(x).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING))) {
										trovato = x;
										break;
								}
							}
							if (trovato != -1) {
								if (export.rs_dati.getInt("pconti_segno") == 1) {
									vett_pconti.get(trovato).put("CC_IMPOCURR", vett_pconti.get(trovato).getDouble("CC_IMPOCURR")+impocurr);
									vett_pconti.get(trovato).put("CC_IMPOPREC", vett_pconti.get(trovato).getDouble("CC_IMPOPREC")+impoprec);
								}else if (export.rs_dati.getInt("pconti_segno") == 2) {
									vett_pconti.get(trovato).put("CC_IMPOCURR", vett_pconti.get(trovato).getDouble("CC_IMPOCURR")-Math.abs(impocurr));
									vett_pconti.get(trovato).put("CC_IMPOPREC", vett_pconti.get(trovato).getDouble("CC_IMPOPREC")-Math.abs(impoprec));
								}
								// PDC
								if (checkpdc) {
									// Se non esiste sottovoce c'è il PDC senza	
									if (export.rs_dati.getString("pconti_sottovoce").isEmpty()) {
										row = new MyHashMap();
										row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
										row.put("pconti_macroclasse", export.rs_dati.getString("pconti_macroclasse"));
										row.put("pconti_classe", export.rs_dati.getInt("pconti_classe"));
										row.put("pconti_voce", export.rs_dati.getInt("pconti_voce"));
										row.put("pconti_sottovoce", Globs.DEF_STRING);
										row.put("CC_SEZIONE", Globs.DEF_STRING);
										row.put("CC_MACROCLASSE", Globs.DEF_STRING);
										row.put("CC_CLASSE", Globs.DEF_STRING);
										row.put("CC_VOCE", "    P.d.C.  "+export.rs_dati.getInt("pconti_mastro")+"-"+export.rs_dati.getInt("pconti_conto")+"-"+export.rs_dati.getInt("pconti_sottoconto")+" - "+export.rs_dati.getString("pconti_descript"));
										row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
										row.put("CC_IMPOCURR", Globs.DEF_DOUBLE);
										row.put("CC_IMPOPREC", Globs.DEF_DOUBLE);
										row.put("CC_IMPOCURR", impocurr);
										row.put("CC_IMPOPREC", impoprec);
										row.put("CC_CHECKPDC", true);
										vett_pconti.add(row);
									}
								}
							} else {
								// A new voce node is labelled "number) description", or ERR_VOCE
								// when Tabcee has no record.
								cc_voce = ERR_VOCE;
								tabcee = Tabcee.findrecord(export.rs_dati.getInt("pconti_sezione"), export.rs_dati.getString("pconti_macroclasse"), export.rs_dati.getInt("pconti_classe"), export.rs_dati.getInt("pconti_voce"), Globs.DEF_STRING);
								if (tabcee != null) {
									cc_voce = export.rs_dati.getInt("pconti_voce")+") "+tabcee.getString("tabcee_descript");
									tabcee.close();
								}
								// voce
								row = new MyHashMap();
								row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
								row.put("pconti_macroclasse", export.rs_dati.getString("pconti_macroclasse"));
								row.put("pconti_classe", export.rs_dati.getInt("pconti_classe"));
								row.put("pconti_voce", export.rs_dati.getInt("pconti_voce"));
								row.put("pconti_sottovoce", Globs.DEF_STRING);
								row.put("CC_SEZIONE", Globs.DEF_STRING);
								row.put("CC_MACROCLASSE", Globs.DEF_STRING);
								row.put("CC_CLASSE", Globs.DEF_STRING);
								row.put("CC_VOCE", cc_voce);
								row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
								row.put("CC_IMPOCURR", impocurr);
								row.put("CC_IMPOPREC", impoprec);
								vett_pconti.add(row);
								
								// PDC
								if (checkpdc) {
									// Se non esiste sottovoce c'è il PDC senza
									if (export.rs_dati.getString("pconti_sottovoce").isEmpty()) {
										row = new MyHashMap();
										row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
										row.put("pconti_macroclasse", export.rs_dati.getString("pconti_macroclasse"));
										row.put("pconti_classe", export.rs_dati.getInt("pconti_classe"));
										row.put("pconti_voce", export.rs_dati.getInt("pconti_voce"));
										row.put("pconti_sottovoce", Globs.DEF_STRING);
										row.put("CC_SEZIONE", Globs.DEF_STRING);
										row.put("CC_MACROCLASSE", Globs.DEF_STRING);
										row.put("CC_CLASSE", Globs.DEF_STRING);
										row.put("CC_VOCE", "    P.d.C.  "+export.rs_dati.getInt("pconti_mastro")+"-"+export.rs_dati.getInt("pconti_conto")+"-"+export.rs_dati.getInt("pconti_sottoconto")+" - "+export.rs_dati.getString("pconti_descript"));
										row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
										row.put("CC_IMPOCURR", Globs.DEF_DOUBLE);
										row.put("CC_IMPOPREC", Globs.DEF_DOUBLE);
										row.put("CC_IMPOCURR", impocurr);
										row.put("CC_IMPOPREC", impoprec);
										row.put("CC_CHECKPDC", true);
										vett_pconti.add(row);
									}
								}
							}
						}

						// #005 Check sottovoce
						// Se sottovoce
						if (!export.rs_dati.getString("pconti_sottovoce").isEmpty()) {
							// #005: at the sottovoce level the account always gets a P.d.C. row
							// when checkpdc is set, since no level lies below it.
							trovato = -1;
							for (int x = 0; x < vett_pconti.size(); x++) {
								if ((vett_pconti.get(x).getInt("pconti_sezione").equals(export.rs_dati.getInt("pconti_sezione"))) 
										&& vett_pconti.get(x).getString("pconti_macroclasse").equalsIgnoreCase(export.rs_dati.getString("pconti_macroclasse"))
										&& vett_pconti.get(x).getInt("pconti_classe").equals(export.rs_dati.getInt("pconti_classe")) 
										&& vett_pconti.get(x).getInt("pconti_voce").equals(export.rs_dati.getInt("pconti_voce")) 
										&& (vett_pconti.get(x).getString("pconti_sottovoce").equalsIgnoreCase(export.rs_dati.getString("pconti_sottovoce")))) {
										trovato = x;
										break;
								}
							}
							if (trovato != -1) {
								if (export.rs_dati.getInt("pconti_segno") == 1) {
									vett_pconti.get(trovato).put("CC_IMPOCURR", vett_pconti.get(trovato).getDouble("CC_IMPOCURR")+impocurr);
									vett_pconti.get(trovato).put("CC_IMPOPREC", vett_pconti.get(trovato).getDouble("CC_IMPOPREC")+impoprec);
								}else if (export.rs_dati.getInt("pconti_segno") == 2) {
									vett_pconti.get(trovato).put("CC_IMPOCURR", vett_pconti.get(trovato).getDouble("CC_IMPOCURR")-Math.abs(impocurr));
									vett_pconti.get(trovato).put("CC_IMPOPREC", vett_pconti.get(trovato).getDouble("CC_IMPOPREC")-Math.abs(impoprec));
								}
								// PDC
								if (checkpdc) {
									// Se ESISTE sottovoce c'è il PDC
									row = new MyHashMap();
									row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
									row.put("pconti_macroclasse", export.rs_dati.getString("pconti_macroclasse"));
									row.put("pconti_classe", export.rs_dati.getInt("pconti_classe"));
									row.put("pconti_voce", export.rs_dati.getInt("pconti_voce"));
									row.put("pconti_sottovoce", export.rs_dati.getString("pconti_sottovoce"));
									row.put("CC_SEZIONE", Globs.DEF_STRING);
									row.put("CC_MACROCLASSE", Globs.DEF_STRING);
									row.put("CC_CLASSE", Globs.DEF_STRING);
									row.put("CC_VOCE", Globs.DEF_STRING);
									row.put("CC_SOTTOVOCE", "    P.d.C.  "+export.rs_dati.getInt("pconti_mastro")+"-"+export.rs_dati.getInt("pconti_conto")+"-"+export.rs_dati.getInt("pconti_sottoconto")+" - "+export.rs_dati.getString("pconti_descript"));
									row.put("CC_IMPOCURR", Globs.DEF_DOUBLE);
									row.put("CC_IMPOPREC", Globs.DEF_DOUBLE);
									row.put("CC_IMPOCURR", impocurr);
									row.put("CC_IMPOPREC", impoprec);
									row.put("CC_CHECKPDC", true);
									vett_pconti.add(row);
								}
							} else {
								cc_sottovoce = ERR_SOTTOVOCE;
								tabcee = Tabcee.findrecord(export.rs_dati.getInt("pconti_sezione"), export.rs_dati.getString("pconti_macroclasse"), export.rs_dati.getInt("pconti_classe"), export.rs_dati.getInt("pconti_voce"), export.rs_dati.getString("pconti_sottovoce"));
								if (tabcee != null) {
									cc_sottovoce = export.rs_dati.getString("pconti_sottovoce")+") "+tabcee.getString("tabcee_descript");
									tabcee.close();
								}
								// sottovoce
								row = new MyHashMap();
								row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
								row.put("pconti_macroclasse", export.rs_dati.getString("pconti_macroclasse"));
								row.put("pconti_classe", export.rs_dati.getInt("pconti_classe"));
								row.put("pconti_voce", export.rs_dati.getInt("pconti_voce"));
								row.put("pconti_sottovoce", export.rs_dati.getString("pconti_sottovoce"));
								row.put("CC_SEZIONE", Globs.DEF_STRING);
								row.put("CC_MACROCLASSE", Globs.DEF_STRING);
								row.put("CC_CLASSE", Globs.DEF_STRING);
								row.put("CC_VOCE", Globs.DEF_STRING);
								row.put("CC_SOTTOVOCE", cc_sottovoce);
								row.put("CC_IMPOCURR", impocurr);
								row.put("CC_IMPOPREC", impoprec);
								vett_pconti.add(row);
								
								// PDC
								if (checkpdc) {
									// Se ESISTE sottovoce c'è il PDC
									row = new MyHashMap();
									row.put("pconti_sezione", export.rs_dati.getInt("pconti_sezione"));
									row.put("pconti_macroclasse", export.rs_dati.getString("pconti_macroclasse"));
									row.put("pconti_classe", export.rs_dati.getInt("pconti_classe"));
									row.put("pconti_voce", export.rs_dati.getInt("pconti_voce"));
									row.put("pconti_sottovoce", export.rs_dati.getString("pconti_sottovoce"));
									row.put("CC_SEZIONE", Globs.DEF_STRING);
									row.put("CC_MACROCLASSE", Globs.DEF_STRING);
									row.put("CC_CLASSE", Globs.DEF_STRING);
									row.put("CC_VOCE", Globs.DEF_STRING);
									row.put("CC_SOTTOVOCE", "    P.d.C.  "+export.rs_dati.getInt("pconti_mastro")+"-"+export.rs_dati.getInt("pconti_conto")+"-"+export.rs_dati.getInt("pconti_sottoconto")+" - "+export.rs_dati.getString("pconti_descript"));
									row.put("CC_IMPOCURR", Globs.DEF_DOUBLE);
									row.put("CC_IMPOPREC", Globs.DEF_DOUBLE);
									row.put("CC_IMPOCURR", impocurr);
									row.put("CC_IMPOPREC", impoprec);
									row.put("CC_CHECKPDC", true);
									vett_pconti.add(row);
								}
							}
						}
						
						export.rs_dati.next();
					}
					// The head layout is filled from rs_dati and written once before the first
					// section.
					coordi_ff = Coordi.findrecord(null, coordi_code, coordi_appl, 1, 
							false, 1, 8); // Testa
					if (coordi_ff != null)
						setta_dati(coordi_ff, export.rs_dati);
					export.scrivi_fissi();
					
					// Each section list is finished and printed in turn. A section with no rows is
					// skipped entirely: no page, totals, footer or head.
					for (int sez = 1; sez <= 5; sez++) { // ATT, PASS, COR, ORDATT, ORDPASS
						if (sez == 1) vett_pconti = vett_att;
						else if (sez == 2) vett_pconti = vett_pas;
						else if (sez == 3) vett_pconti = vett_eco;
						else if (sez == 4) vett_pconti = vett_ordatt;
						else if (sez == 5) vett_pconti = vett_ordpas;
						if (vett_pconti != null && vett_pconti.size() > 0) {
							
							// Azzero gli importi dei nodi che hanno righe di dettaglio
							for (int x = 0; x < vett_pconti.size(); x++) {
								// Zeroes a node's own amounts as soon as anything deeper exists
								// under it, including P.d.C. rows, so that only the deepest rows
								// carry money and summing rows never counts an account twice. For
								// example, macroclasse B holding 150 from class I (100) and class
								// II (50) becomes 0, and the sums below still reach 150 through
								// the two classes. P.d.C. rows are never zeroed.
								if (!vett_pconti.get(x).getBoolean("CC_CHECKPDC")) {
									// macroclasse
									if (!vett_pconti.get(x).getString("pconti_macroclasse").equalsIgnoreCase(Globs.DEF_STRING) && vett_pconti.get(x).getInt("pconti_classe").equals(Globs.DEF_INT)
										&& vett_pconti.get(x).getInt("pconti_voce").equals(Globs.DEF_INT) && vett_pconti.get(x).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING)){
										for (int y = 0; y < vett_pconti.size(); y++) {
											// The match is on macroclasse alone, which is enough
											// because each list holds a single section.
											if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase(vett_pconti.get(x).getString("pconti_macroclasse"))
													&& (!vett_pconti.get(y).getInt("pconti_classe").equals(Globs.DEF_INT) || !vett_pconti.get(y).getInt("pconti_voce").equals(Globs.DEF_INT)
													|| !vett_pconti.get(y).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING))){
													vett_pconti.get(x).put("CC_IMPOCURR", Globs.DEF_DOUBLE);
													vett_pconti.get(x).put("CC_IMPOPREC", Globs.DEF_DOUBLE);
												break;
											}
										}
									}
									// classe 
									if (!vett_pconti.get(x).getString("pconti_macroclasse").equalsIgnoreCase(Globs.DEF_STRING) && !vett_pconti.get(x).getInt("pconti_classe").equals(Globs.DEF_INT)
										&& vett_pconti.get(x).getInt("pconti_voce").equals(Globs.DEF_INT) && vett_pconti.get(x).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING)){
										for (int y = 0; y < vett_pconti.size(); y++) {
											if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase(vett_pconti.get(x).getString("pconti_macroclasse")) 
												&& vett_pconti.get(y).getInt("pconti_classe").equals(vett_pconti.get(x).getInt("pconti_classe")) 
												&& (!vett_pconti.get(y).getInt("pconti_voce").equals(Globs.DEF_INT) || !vett_pconti.get(y).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING))){
													vett_pconti.get(x).put("CC_IMPOCURR", Globs.DEF_DOUBLE);
													vett_pconti.get(x).put("CC_IMPOPREC", Globs.DEF_DOUBLE);
												break;
											}
										}
									}
									// voce
									if (!vett_pconti.get(x).getString("pconti_macroclasse").equalsIgnoreCase(Globs.DEF_STRING) && (!vett_pconti.get(x).getInt("pconti_classe").equals(Globs.DEF_INT)
											|| !vett_pconti.get(x).getInt("pconti_voce").equals(Globs.DEF_INT)) && vett_pconti.get(x).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING)){
											// The voce test also admits class nodes; for those it
											// looks for sottovoce rows of the same class with the
											// voce at its default.
											for (int y = 0; y < vett_pconti.size(); y++) {
												if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase(vett_pconti.get(x).getString("pconti_macroclasse")) 
														&& vett_pconti.get(y).getInt("pconti_classe").equals(vett_pconti.get(x).getInt("pconti_classe")) 
														&& vett_pconti.get(y).getInt("pconti_voce").equals(vett_pconti.get(x).getInt("pconti_voce"))
														&& !vett_pconti.get(y).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING)){
													vett_pconti.get(x).put("CC_IMPOCURR", Globs.DEF_DOUBLE);
													vett_pconti.get(x).put("CC_IMPOPREC", Globs.DEF_DOUBLE);
												break;
											}
										}
									}
								}
							}
							
							// totale attivo
							if (sez == 1) {
								// Totale attivo, and Totale passivo below, sum every non-P.d.C.
								// row after the zeroing, that is the leaf amounts only. The row is
								// appended at the end of the list, and its distinct macroclasse
								// marker ends the last run in the macroclasse pass.
								Double totattivo_curr = Globs.DEF_DOUBLE; 
								Double totattivo_prec = Globs.DEF_DOUBLE;
								for (int y = 0; y < vett_pconti.size(); y++) {
									if (!vett_pconti.get(y).getBoolean("CC_CHECKPDC")) {
										totattivo_curr += vett_pconti.get(y).getDouble("CC_IMPOCURR");
										totattivo_prec += vett_pconti.get(y).getDouble("CC_IMPOPREC");
									}
								}
								MyHashMap row = new MyHashMap();
								row.put("pconti_sezione", Globs.DEF_INT);
								row.put("pconti_macroclasse", "***TOTATTIVO***");
								row.put("pconti_classe", Globs.DEF_INT);
								row.put("pconti_voce", Globs.DEF_INT);
								row.put("pconti_sottovoce", Globs.DEF_STRING);
								row.put("CC_SEZIONE", "Totale attivo");
								row.put("CC_MACROCLASSE", Globs.DEF_STRING);
								row.put("CC_CLASSE", Globs.DEF_STRING);
								row.put("CC_VOCE", Globs.DEF_STRING);
								row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
								row.put("CC_IMPOCURR", totattivo_curr);
								row.put("CC_IMPOPREC", totattivo_prec);
								vett_pconti.add(row);
							// totale passivo	
							} else if (sez == 2) {
								Double totpassivo_curr = Globs.DEF_DOUBLE; 
								Double totpassivo_prec = Globs.DEF_DOUBLE;
								for (int y = 0; y < vett_pconti.size(); y++) {
									if (!vett_pconti.get(y).getBoolean("CC_CHECKPDC")) {
										totpassivo_curr += vett_pconti.get(y).getDouble("CC_IMPOCURR");
										totpassivo_prec += vett_pconti.get(y).getDouble("CC_IMPOPREC");
									}
								}
								MyHashMap row = new MyHashMap();
								row.put("pconti_sezione", Globs.DEF_INT);
								row.put("pconti_macroclasse", "***TOTPASSIVO***");
								row.put("pconti_classe", Globs.DEF_INT);
								row.put("pconti_voce", Globs.DEF_INT);
								row.put("pconti_sottovoce", Globs.DEF_STRING);
								row.put("CC_SEZIONE", "Totale passivo");
								row.put("CC_MACROCLASSE", Globs.DEF_STRING);
								row.put("CC_CLASSE", Globs.DEF_STRING);
								row.put("CC_VOCE", Globs.DEF_STRING);
								row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
								row.put("CC_IMPOCURR", totpassivo_curr);
								row.put("CC_IMPOPREC", totpassivo_prec);
								vett_pconti.add(row);
							}
							// Totali di classe per attivo e passivo
							if (sez == 1 || sez == 2) {
								// Class totals for sections 1 and 2: for each class node with
								// deeper rows, those rows are summed with P.d.C. rows skipped, and
								// a "Totale" row is inserted just after the last of them. The
								// inserted row's macroclasse is DEF_STRING, so the class-node test
								// fails for it.
								for (int x = 0; x < vett_pconti.size(); x++) {
									// classe
									if (!vett_pconti.get(x).getString("pconti_macroclasse").equalsIgnoreCase(Globs.DEF_STRING) && !vett_pconti.get(x).getInt("pconti_classe").equals(Globs.DEF_INT)
										&& vett_pconti.get(x).getInt("pconti_voce").equals(Globs.DEF_INT) && vett_pconti.get(x).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING)){
		
										int lastelem = -1;
										Double totclasse_curr = Globs.DEF_DOUBLE;
										Double totclasse_prec = Globs.DEF_DOUBLE;
										for (int y = 0; y < vett_pconti.size(); y++) {
											if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase(vett_pconti.get(x).getString("pconti_macroclasse")) 
													&& vett_pconti.get(y).getInt("pconti_classe").equals(vett_pconti.get(x).getInt("pconti_classe")) 
													&& (!vett_pconti.get(y).getInt("pconti_voce").equals(Globs.DEF_INT) || !vett_pconti.get(y).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING))){
												lastelem = y;
												if (!vett_pconti.get(y).getBoolean("CC_CHECKPDC")) {
													totclasse_curr += vett_pconti.get(y).getDouble("CC_IMPOCURR");
													totclasse_prec += vett_pconti.get(y).getDouble("CC_IMPOPREC");
												}
											}
										}
										// A class without deeper rows keeps its own amount on its
										// line and gets no total line.
										if (lastelem != -1) {
											MyHashMap row = new MyHashMap();
											
											row.put("pconti_sezione", Globs.DEF_INT);
											row.put("pconti_macroclasse", Globs.DEF_STRING);
											row.put("pconti_classe", "***TOTCLASSE"+vett_pconti.get(x).getInt("pconti_classe")+"***");
											row.put("pconti_voce", Globs.DEF_INT);
											row.put("pconti_sottovoce", Globs.DEF_STRING);
											row.put("CC_SEZIONE", Globs.DEF_STRING);
											row.put("CC_MACROCLASSE", Globs.DEF_STRING);
											row.put("CC_CLASSE", "Totale");
											row.put("CC_VOCE", Globs.DEF_STRING);
											row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
											row.put("CC_IMPOCURR", totclasse_curr);
											row.put("CC_IMPOPREC", totclasse_prec);
											
											vett_pconti.add(lastelem+1, row);
										}
									}
								}
							} 
							

							// Totali di macroclasse e risultati del conto economico
							String currkey_macroclasse = Globs.DEF_STRING;
							// Pass over sections 1 to 3 that reads the rows as runs of one
							// macroclasse. currkey follows the last non-empty macroclasse seen,
							// savekey names the run being summed, and the _macroclasse amounts
							// hold that run's non-P.d.C. sum. When the key changes, or the last
							// row is reached, the finished run is closed by inserting its total
							// rows, and each insertion is followed by x++ to keep the index in
							// step with the shifted list.
							String savekey_macroclasse = Globs.DEF_STRING;
							Double impocurr_macroclasse = Globs.DEF_DOUBLE;
							Double impoprec_macroclasse = Globs.DEF_DOUBLE;
							
							// Totals of macroclassi A to E and of single voci in section 3,
							// combined as follows: C = 15 + 16 - 17, D = 18 - 19, E = 20 - 21,
							// result before taxes = A - B + C + D + E, voce 23 = that result - 22,
							// and the final line = 23 + 24 + 25.
							Double totA_curr = Globs.DEF_DOUBLE;
							Double totA_prec = Globs.DEF_DOUBLE;
							Double totB_curr = Globs.DEF_DOUBLE;
							Double totB_prec = Globs.DEF_DOUBLE;
							Double totC_curr = Globs.DEF_DOUBLE;
							Double totC_prec = Globs.DEF_DOUBLE;
							Double totD_curr = Globs.DEF_DOUBLE;
							Double totD_prec = Globs.DEF_DOUBLE;
							Double totE_curr = Globs.DEF_DOUBLE;
							Double totE_prec = Globs.DEF_DOUBLE;
							Double totABCDE_curr = Globs.DEF_DOUBLE;
							Double totABCDE_prec = Globs.DEF_DOUBLE;
							
							Double tot15_curr = Globs.DEF_DOUBLE;
							Double tot15_prec = Globs.DEF_DOUBLE;
							Double tot16_curr = Globs.DEF_DOUBLE;
							Double tot16_prec = Globs.DEF_DOUBLE;
							Double tot17_curr = Globs.DEF_DOUBLE;
							Double tot17_prec = Globs.DEF_DOUBLE;
	
							Double tot18_curr = Globs.DEF_DOUBLE;
							Double tot18_prec = Globs.DEF_DOUBLE;
							Double tot19_curr = Globs.DEF_DOUBLE;
							Double tot19_prec = Globs.DEF_DOUBLE;
	
							Double tot20_curr = Globs.DEF_DOUBLE;
							Double tot20_prec = Globs.DEF_DOUBLE;
							Double tot21_curr = Globs.DEF_DOUBLE;
							Double tot21_prec = Globs.DEF_DOUBLE;
							Double tot22_curr = Globs.DEF_DOUBLE;
							Double tot22_prec = Globs.DEF_DOUBLE;
							Double tot23_curr = Globs.DEF_DOUBLE;
							Double tot23_prec = Globs.DEF_DOUBLE;
							Double tot24_curr = Globs.DEF_DOUBLE;
							Double tot24_prec = Globs.DEF_DOUBLE;
							Double tot25_curr = Globs.DEF_DOUBLE;
							Double tot25_prec = Globs.DEF_DOUBLE;
							
							for (int x = 0; x < vett_pconti.size(); x++) {
								MyHashMap row = null;
								if (!vett_pconti.get(x).getString("pconti_macroclasse").isEmpty()) {
									currkey_macroclasse = vett_pconti.get(x).getString("pconti_macroclasse");
								}
								// Stato/Costi/Ricavi
								if ((sez == 1 || sez == 2 || sez == 3) && !vett_pconti.get(x).getString("pconti_macroclasse").isEmpty()) {
									// Se chiave diversa oppure ultimo elemento
									if (!currkey_macroclasse.equalsIgnoreCase(savekey_macroclasse) || x == vett_pconti.size()-1) {
										// Nothing is closed before the first run, while savekey is
										// still empty.
										if (!savekey_macroclasse.isEmpty()) {
											// Costi e Ricavi
											if (sez == 3 && savekey_macroclasse.equalsIgnoreCase("C")) {
												// Sommo voci di C come indicato +15 +16 -17
												for (int y = 0; y < vett_pconti.size(); y++) {
													// Closing C: voci 15, 16 and 17 are summed over the
													// whole list, not just over the run. Voce nodes and
													// sottovoce rows both count, since nodes with deeper
													// rows were zeroed earlier.
													if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase("C") && !vett_pconti.get(y).getBoolean("CC_CHECKPDC")) {
														if (vett_pconti.get(y).getInt("pconti_voce").equals(15)) {
															tot15_curr = tot15_curr+vett_pconti.get(y).getDouble("CC_IMPOCURR");
															tot15_prec = tot15_prec+vett_pconti.get(y).getDouble("CC_IMPOPREC");
														}else if (vett_pconti.get(y).getInt("pconti_voce").equals(16)) {
															tot16_curr = tot16_curr+vett_pconti.get(y).getDouble("CC_IMPOCURR");
															tot16_prec = tot16_prec+vett_pconti.get(y).getDouble("CC_IMPOPREC");
														}else if (vett_pconti.get(y).getInt("pconti_voce").equals(17)) {
															tot17_curr = tot17_curr+vett_pconti.get(y).getDouble("CC_IMPOCURR");
															tot17_prec = tot17_prec+vett_pconti.get(y).getDouble("CC_IMPOPREC");
														}
													}
												}
												// separatore
												row = new MyHashMap();
												// The blank line and then the total go one position
												// before x, or are appended when x is the last
												// index.
												if (x == vett_pconti.size()-1) {
													vett_pconti.add(row);
													x++;
												} else{
													vett_pconti.add(x-1, row);
													x++;
												}
												
												// Totale macroclasse C
												totC_curr = Globs.DoubleRound(tot15_curr+tot16_curr-tot17_curr, Main.gv.decconto);
												totC_prec = Globs.DoubleRound(tot15_prec+tot16_prec-tot17_prec, Main.gv.decconto);
												row = new MyHashMap();
												row.put("pconti_sezione", Globs.DEF_INT);
												row.put("pconti_macroclasse", "***TOT151617***");
												row.put("pconti_classe", Globs.DEF_INT);
												row.put("pconti_voce", Globs.DEF_INT);
												row.put("pconti_sottovoce", Globs.DEF_STRING);
												row.put("CC_SEZIONE", Globs.DEF_STRING);
												row.put("CC_MACROCLASSE", "Totale (15 + 16 - 17)");
												row.put("CC_CLASSE", Globs.DEF_STRING);
												row.put("CC_VOCE", Globs.DEF_STRING);
												row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
												row.put("CC_IMPOCURR", totC_curr);
												row.put("CC_IMPOPREC", totC_prec);
												if (x == vett_pconti.size()-1) {
													vett_pconti.add(row);
													x++;
												} else{
													vett_pconti.add(x-1, row);
													x++;
												}
												
											// Costi e Ricavi
											} else if (sez == 3 && savekey_macroclasse.equalsIgnoreCase("D")) {
												// Sommo voci di D come indicato +18 -19
												for (int y = 0; y < vett_pconti.size(); y++) {
													// Closing D works the same way with voci 18 and 19,
													// giving D = 18 - 19.
													if (!vett_pconti.get(y).getBoolean("CC_CHECKPDC") && vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase("D")) {
														if (vett_pconti.get(y).getInt("pconti_voce").equals(18)) {
															tot18_curr = tot18_curr+vett_pconti.get(y).getDouble("CC_IMPOCURR");
															tot18_prec = tot18_prec+vett_pconti.get(y).getDouble("CC_IMPOPREC");
														}else if (vett_pconti.get(y).getInt("pconti_voce").equals(19)) {
															tot19_curr = tot19_curr+vett_pconti.get(y).getDouble("CC_IMPOCURR");
															tot19_prec = tot19_prec+vett_pconti.get(y).getDouble("CC_IMPOPREC");
														}
													}
												}
												
												// separatore
												row = new MyHashMap();
												if (x == vett_pconti.size()-1) {
													vett_pconti.add(row);
													x++;
												} else{
													vett_pconti.add(x-1, row);
													x++;
												}
												
												// Totale macroclasse D
												totD_curr = Globs.DoubleRound(tot18_curr-tot19_curr, Main.gv.decconto);
												totD_prec = Globs.DoubleRound(tot18_prec-tot19_prec, Main.gv.decconto);
												row = new MyHashMap();
												row.put("pconti_sezione", Globs.DEF_INT);
												row.put("pconti_macroclasse", "***TOT1819***");
												row.put("pconti_classe", Globs.DEF_INT);
												row.put("pconti_voce", Globs.DEF_INT);
												row.put("pconti_sottovoce", Globs.DEF_STRING);
												row.put("CC_SEZIONE", Globs.DEF_STRING);
												row.put("CC_MACROCLASSE", "Totale delle rettifiche di valore di attività finanziarie (18 - 19)");
												row.put("CC_CLASSE", Globs.DEF_STRING);
												row.put("CC_VOCE", Globs.DEF_STRING);
												row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
												row.put("CC_IMPOCURR", totD_curr);
												row.put("CC_IMPOPREC", totD_prec);
												if (x == vett_pconti.size()-1) {
													vett_pconti.add(row);
													x++;
												} else{
													vett_pconti.add(x-1, row);
													x++;
												}
											// Costi e Ricavi
											} else if (sez == 3 && savekey_macroclasse.equalsIgnoreCase("E")) {
												for (int y = 0; y < vett_pconti.size(); y++) {
													if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase("E")) {
														if (vett_pconti.get(y).getInt("pconti_voce").equals(20)) {
															// anche sottovoci
															if (!vett_pconti.get(y).getBoolean("CC_CHECKPDC")) {
																tot20_curr = tot20_curr+vett_pconti.get(y).getDouble("CC_IMPOCURR");
																tot20_prec = tot20_prec+vett_pconti.get(y).getDouble("CC_IMPOPREC");
															}
														}else if (vett_pconti.get(y).getInt("pconti_voce").equals(21)) {
															// anche sottovoci
															if (!vett_pconti.get(y).getBoolean("CC_CHECKPDC")) {
																tot21_curr = tot21_curr+vett_pconti.get(y).getDouble("CC_IMPOCURR");
																tot21_prec = tot21_prec+vett_pconti.get(y).getDouble("CC_IMPOPREC");
															}
															
															// A row ends voce 21 when it is the last of the list
															// or the next row has another voce.
															if (y+1 == vett_pconti.size() || vett_pconti.get(y+1).getInt("pconti_voce") != 21) {
																y++;
																totE_curr = Globs.DoubleRound(tot20_curr-tot21_curr, Main.gv.decconto);
																totE_prec = Globs.DoubleRound(tot20_prec-tot21_prec, Main.gv.decconto);
																
																// separatore per diff 20 - 21
																row = new MyHashMap();
																vett_pconti.add(y, row);
																y++;
																x++;
																
																row = new MyHashMap();
																row.put("pconti_sezione", Globs.DEF_INT);
																row.put("pconti_macroclasse", "***TOT2021***");
																row.put("pconti_classe", Globs.DEF_INT);
																row.put("pconti_voce", Globs.DEF_INT);
																row.put("pconti_sottovoce", Globs.DEF_STRING);
																row.put("CC_SEZIONE", Globs.DEF_STRING);
																row.put("CC_MACROCLASSE", "Totale delle partite straordinarie (20 - 21)");
																row.put("CC_CLASSE", Globs.DEF_STRING);
																row.put("CC_VOCE", Globs.DEF_STRING);
																row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
																row.put("CC_IMPOCURR", totE_curr);
																row.put("CC_IMPOPREC", totE_prec);
																vett_pconti.add(y, row);
																y++;
																x++;
																
																// Example: A 1000, B 800, C 15, D 0 and E 5 give
																// 1000 - 800 + 15 + 0 + 5 = 220.
																totABCDE_curr = Globs.DoubleRound(totA_curr-totB_curr+totC_curr+totD_curr+totE_curr, Main.gv.decconto);
																totABCDE_prec = Globs.DoubleRound(totA_prec-totB_prec+totC_prec+totD_prec+totE_prec, Main.gv.decconto);
																// separatore per TOTABCDE
																row = new MyHashMap();
																vett_pconti.add(y, row);
																y++;
																x++;
																
																row = new MyHashMap();
																row.put("pconti_sezione", Globs.DEF_INT);
																row.put("pconti_macroclasse", "***TOTABCDE***");
																row.put("pconti_classe", Globs.DEF_INT);
																row.put("pconti_voce", Globs.DEF_INT);
																row.put("pconti_sottovoce", Globs.DEF_STRING);
																row.put("CC_SEZIONE", Globs.DEF_STRING);
																row.put("CC_MACROCLASSE", "Risultato prima delle imposte (A - B +/- C +/- D +/- E)");
																row.put("CC_CLASSE", Globs.DEF_STRING);
																row.put("CC_VOCE", Globs.DEF_STRING);
																row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
																row.put("CC_IMPOCURR", totABCDE_curr);
																row.put("CC_IMPOPREC", totABCDE_prec);
																vett_pconti.add(y, row);
																y++;
																x++;
																
																// separatore
																row = new MyHashMap();
																vett_pconti.add(y, row);
																y++;
																x++;
															}
														}
													}
												}
												
												// Calcolo totABCDE se non ancora calcolato
												if (totABCDE_curr.equals(Globs.DEF_DOUBLE)) {
													totABCDE_curr = Globs.DoubleRound(totA_curr-totB_curr+totC_curr+totD_curr+totE_curr, Main.gv.decconto);
												}
												if (totABCDE_prec.equals(Globs.DEF_DOUBLE)) {
													totABCDE_prec = Globs.DoubleRound(totA_prec-totB_prec+totC_prec+totD_prec+totE_prec, Main.gv.decconto);
												}
												
												// E voce 22
												for (int y = 0; y < vett_pconti.size(); y++) {
													// After the last voce 22 row, the voce 23 line is
													// inserted as the result minus 22; for example, 220
													// - 70 = 150.
													if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase("E") && vett_pconti.get(y).getInt("pconti_voce").equals(22)) {
														if (!vett_pconti.get(y).getBoolean("CC_CHECKPDC")) {
															tot22_curr = tot22_curr+vett_pconti.get(y).getDouble("CC_IMPOCURR");
															tot22_prec = tot22_prec+vett_pconti.get(y).getDouble("CC_IMPOPREC");
														}
														
														if (y+1 == vett_pconti.size() || vett_pconti.get(y+1).getInt("pconti_voce") != 22) {
															
															// Risultato dell'esercizio dopo l'ultimo elemento della voce 22
															y++;
															
															String cc_voce = "*** Voce del risultato dell'esercizio non trovata ***";
															// The voce 23 label is looked up in Tabcee for
															// section 3, macroclasse E; the fixed text stays
															// when nothing is found.
															ResultSet tabcee = Tabcee.findrecord(3, "E", null, 23, Globs.DEF_STRING);
															if (tabcee != null) {
																cc_voce = "23) "+tabcee.getString("tabcee_descript");
																tabcee.close();
															}
															
															tot23_curr = Globs.DoubleRound(totABCDE_curr-tot22_curr, Main.gv.decconto);
															tot23_prec = Globs.DoubleRound(totABCDE_prec-tot22_prec, Main.gv.decconto);
															row = new MyHashMap();
															row.put("pconti_sezione", Globs.DEF_INT);
															row.put("pconti_macroclasse", Globs.DEF_STRING);
															row.put("pconti_classe", Globs.DEF_INT);
															row.put("pconti_voce", 23);
															row.put("pconti_sottovoce", Globs.DEF_STRING);
															row.put("CC_SEZIONE", Globs.DEF_STRING);
															row.put("CC_MACROCLASSE", Globs.DEF_STRING);
															row.put("CC_CLASSE", Globs.DEF_STRING);
															row.put("CC_VOCE", cc_voce);
															row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
															row.put("CC_IMPOCURR", tot23_curr);
															row.put("CC_IMPOPREC", tot23_prec);
															
															vett_pconti.add(y, row);
															y++;
															x++;
														}
													}
												}
												
												// Without voce 22 amounts, voce 23 equals the result
												// before taxes; on the previous-year side this
												// happens when its voce 23 is still zero.
												if (tot22_curr.equals(Globs.DEF_DOUBLE)) {
													tot23_curr = totABCDE_curr;
												}
												if (tot23_prec.equals(Globs.DEF_DOUBLE)) {
													tot23_prec = totABCDE_prec;
												}
												
												// E voci 24 e 25
												for (int y = 0; y < vett_pconti.size(); y++) {
													// Voci 24 and 25 are only summed here; they enter
													// the final line after the runs.
													if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase("E") && !vett_pconti.get(y).getBoolean("CC_CHECKPDC")) {
														if (vett_pconti.get(y).getInt("pconti_voce").equals(24)) {
															tot24_curr = tot24_curr+vett_pconti.get(y).getDouble("CC_IMPOCURR");
															tot24_prec = tot24_prec+vett_pconti.get(y).getDouble("CC_IMPOPREC");
															
														}else if (vett_pconti.get(y).getInt("pconti_voce").equals(25)) {
															tot25_curr = tot25_curr+vett_pconti.get(y).getDouble("CC_IMPOCURR");
															tot25_prec = tot25_prec+vett_pconti.get(y).getDouble("CC_IMPOPREC");
														}
													}
												}
											} else {
												// Any other macroclasse: its node is looked up by
												// its keys with P.d.C. rows skipped, and the search
												// ends at the first node found, whether or not a
												// total is written.
												for(int y = 0; y < vett_pconti.size(); y++) {
													if (vett_pconti.get(y).getBoolean("CC_CHECKPDC")) continue;
													if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase(savekey_macroclasse) 
															&& vett_pconti.get(y).getInt("pconti_classe").equals(Globs.DEF_INT) && vett_pconti.get(y).getInt("pconti_voce").equals(Globs.DEF_INT)
															&& vett_pconti.get(y).getString("pconti_sottovoce").equalsIgnoreCase(Globs.DEF_STRING)) {
														// Totale solo se la macroclasse ha righe di dettaglio (importo azzerato)
														if (vett_pconti.get(y).getDouble("CC_IMPOCURR").equals(Globs.DEF_DOUBLE) && vett_pconti.get(y).getDouble("CC_IMPOPREC").equals(Globs.DEF_DOUBLE)) {

															String macroclasse_desc = Globs.DEF_STRING;
															ResultSet tabcee = Tabcee.findrecord(vett_pconti.get(y).getInt("pconti_sezione"), vett_pconti.get(y).getString("pconti_macroclasse"), Globs.DEF_INT, Globs.DEF_INT, Globs.DEF_STRING);
															if (tabcee != null) {
																macroclasse_desc = tabcee.getString("tabcee_descript");
																tabcee.close();
															}
															
															// When the list's last row starts another block, a
															// separator is added first so the total does not
															// stick to that row; a last row of this block goes
															// into its total, which follows it.
															if (x == vett_pconti.size()-1) {
																if (currkey_macroclasse.equalsIgnoreCase(savekey_macroclasse) && !vett_pconti.get(x).getBoolean("CC_CHECKPDC")) {
																	impocurr_macroclasse = impocurr_macroclasse+vett_pconti.get(x).getDouble("CC_IMPOCURR");
																	impoprec_macroclasse = impoprec_macroclasse+vett_pconti.get(x).getDouble("CC_IMPOPREC");
																} else if (!currkey_macroclasse.equalsIgnoreCase(savekey_macroclasse))
																	vett_pconti.add(x, new MyHashMap());
																x++;
															}
															// riga totale macroclasse
															row = new MyHashMap();
															row.put("pconti_sezione", Globs.DEF_INT);
															row.put("pconti_macroclasse", "***TOTMACROCLASSE"+vett_pconti.get(y).getString("pconti_macroclasse")+"***");
															row.put("pconti_classe", Globs.DEF_INT);
															row.put("pconti_voce", Globs.DEF_INT);
															row.put("pconti_sottovoce", Globs.DEF_STRING);
															row.put("CC_SEZIONE", Globs.DEF_STRING);
															// The label is the Tabcee description in lower case
															// followed by the letter; a description "ABC" for B
															// gives "Totale abc (B)".
															row.put("CC_MACROCLASSE", "Totale "+macroclasse_desc.toLowerCase()+" ("+vett_pconti.get(y).getString("pconti_macroclasse")+")");
															row.put("CC_CLASSE", Globs.DEF_STRING);
															row.put("CC_VOCE", Globs.DEF_STRING);
															row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
															row.put("CC_IMPOCURR", impocurr_macroclasse);
															row.put("CC_IMPOPREC", impoprec_macroclasse);
															vett_pconti.add(x, row);
															x++;
															// separatore
															row = new MyHashMap();
															vett_pconti.add(x, row);
															x++;
														
															// In section 3 the A and B totals are kept for the
															// later results. After B, a blank line and the A - B
															// difference are each inserted at x-1, ahead of the
															// blank line written after the B total, which
															// normally gives: B total, blank, A - B, blank, next
															// run.
															if (sez == 3) {
																// A
																if (savekey_macroclasse.equalsIgnoreCase("A")) {
																	totA_curr = impocurr_macroclasse;
																	totA_prec = impoprec_macroclasse;
																	
																// B
																} else if (savekey_macroclasse.equalsIgnoreCase("B")) {
																	totB_curr = impocurr_macroclasse;
																	totB_prec = impoprec_macroclasse;
																	// separatore
																	row = new MyHashMap();
																	if (x == vett_pconti.size()-1) {
																		vett_pconti.add(row);
																		x++;
																	} else{
																		vett_pconti.add(x-1, row);
																		x++;
																	}
																	
																	// Riga diff A - B
																	row = new MyHashMap();
																	row.put("pconti_sezione", Globs.DEF_INT);
																	row.put("pconti_macroclasse", "***DIFFVALCOS***");
																	row.put("pconti_classe", Globs.DEF_INT);
																	row.put("pconti_voce", Globs.DEF_INT);
																	row.put("pconti_sottovoce", Globs.DEF_STRING);
																	row.put("CC_SEZIONE", Globs.DEF_STRING);
																	row.put("CC_MACROCLASSE", "Differenza tra valore e costi della produzione (A - B)");
																	row.put("CC_CLASSE", Globs.DEF_STRING);
																	row.put("CC_VOCE", Globs.DEF_STRING);
																	row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
																	row.put("CC_IMPOCURR", Globs.DoubleRound(totA_curr-totB_curr, Main.gv.decconto));
																	row.put("CC_IMPOPREC", Globs.DoubleRound(totA_prec-totB_prec, Main.gv.decconto));
																	if (x == vett_pconti.size()-1) {
																		vett_pconti.add(row);
																		x++;
																	} else{
																		vett_pconti.add(x-1, row);
																		x++;
																	}
																}
															}
														}
														
														break;
													}
												}
											}
										}
										// Reset for the next run; savekey moves to the run that
										// has just begun.
										impocurr_macroclasse = Globs.DEF_DOUBLE;
										impoprec_macroclasse = Globs.DEF_DOUBLE;
										savekey_macroclasse = currkey_macroclasse;
									}
									// After insertions x may run past the end of the list; P.d.C.
									// rows are never summed into a run.
									if (x >= vett_pconti.size() || vett_pconti.get(x).getBoolean("CC_CHECKPDC")) continue;
									// The current row is added after the closing step, so it
									// counts toward the new run rather than the one just closed.
									impocurr_macroclasse = impocurr_macroclasse+vett_pconti.get(x).getDouble("CC_IMPOCURR");
									impoprec_macroclasse = impoprec_macroclasse+vett_pconti.get(x).getDouble("CC_IMPOPREC");
								}
							}
							
							// Costi e Ricavi
							if (sez == 3) {
								// After the runs, section 3 gets its closing lines.
								// numvoce_imposte ends as the last index with macroclasse E, no
								// classe and voce 22, and the search stops early if a
								// result-before-taxes row already exists.
								int numvoce_imposte = -1;
								Boolean check_exist = false;
								// E voce 22
								for (int y = 0; y < vett_pconti.size(); y++) {
									if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase("E") 
											&& vett_pconti.get(y).getInt("pconti_classe").equals(Globs.DEF_INT) && vett_pconti.get(y).getInt("pconti_voce").equals(22)) {
										numvoce_imposte = y;
									}
									if (vett_pconti.get(y).getString("pconti_macroclasse").equalsIgnoreCase("***TOTABCDE***")) {
										check_exist = true;
										break;
									}
								}
								
								// When no such row was inserted during the E run, it is added now
								// with two blank lines. Whether all three go to the same index or
								// are appended, they end up as blank, result, blank, placed just
								// before the row found above or at the end of the list when there
								// is none.
								if (!check_exist) {
									totABCDE_curr = Globs.DoubleRound(totA_curr-totB_curr+totC_curr+totD_curr+totE_curr, Main.gv.decconto);
									totABCDE_prec = Globs.DoubleRound(totA_prec-totB_prec+totC_prec+totD_prec+totE_prec, Main.gv.decconto);
									
									MyHashMap row = new MyHashMap();
									if (numvoce_imposte == -1) vett_pconti.add(row);
									else vett_pconti.add(numvoce_imposte, row);
									
									row = new MyHashMap();
									row.put("pconti_sezione", Globs.DEF_INT);
									row.put("pconti_macroclasse", "***TOTABCDE***");
									row.put("pconti_classe", Globs.DEF_INT);
									row.put("pconti_voce", Globs.DEF_INT);
									row.put("pconti_sottovoce", Globs.DEF_STRING);
									row.put("CC_SEZIONE", Globs.DEF_STRING);
									row.put("CC_MACROCLASSE", "Risultato prima delle imposte (A - B +/- C +/- D +/- E)");
									row.put("CC_CLASSE", Globs.DEF_STRING);
									row.put("CC_VOCE", Globs.DEF_STRING);
									row.put("CC_SOTTOVOCE", Globs.DEF_STRING);
									row.put("CC_IMPOCURR", totABCDE_curr);
									row.put("CC_IMPOPREC", totABCDE_prec);
									if (numvoce_imposte == -1) vett_pconti.add(row);
									else vett_pconti.add(numvoce_imposte, row);
									
									// separatore
									row = new MyHashMap();
									if (numvoce_imposte == -1) vett_pconti.add(row);
									else vett_pconti.add(numvoce_imposte, row);
								}
								
								// Voce 23 falls back to the result minus 22 when it is still zero.
								if (tot23_curr.equals(Globs.DEF_DOUBLE)) {
									tot23_curr = totABCDE_curr-tot22_curr;
								}
								if (tot23_prec.equals(Globs.DEF_DOUBLE)) {
									tot23_prec = totABCDE_prec-tot22_prec;
								}
								
								String cc_voce = "*** Voce del Utile (Perdita) dell'esercizio non trovata ***";
								ResultSet tabcee = Tabcee.findrecord(3, "E", null, 26, Globs.DEF_STRING);
								if (tabcee != null) {
									cc_voce = "26) "+tabcee.getString("tabcee_descript");
									tabcee.close();
								}
								// separatore
								MyHashMap lastrow = new MyHashMap();
								// The final voce 26 line is appended last, after a blank line, as
								// 23 + 24 + 25; for example, 150 + 0 + 0 = 150. Its label comes
								// from Tabcee, or the fixed text when nothing is found.
								vett_pconti.add(lastrow);
								// Totale finale (23 + 24 + 25)
								lastrow = new MyHashMap();
								lastrow.put("pconti_sezione", Globs.DEF_INT);
								lastrow.put("pconti_macroclasse", "***TOT26***");
								lastrow.put("pconti_classe", Globs.DEF_INT);
								lastrow.put("pconti_voce", 26);
								lastrow.put("pconti_sottovoce", Globs.DEF_STRING);
								lastrow.put("CC_SEZIONE", Globs.DEF_STRING);
								lastrow.put("CC_MACROCLASSE", cc_voce);
								lastrow.put("CC_CLASSE", Globs.DEF_STRING);
								lastrow.put("CC_VOCE", Globs.DEF_STRING);
								lastrow.put("CC_SOTTOVOCE", Globs.DEF_STRING);
								lastrow.put("CC_IMPOCURR", Globs.DoubleRound(tot23_curr+tot24_curr+tot25_curr, Main.gv.decconto));
								lastrow.put("CC_IMPOPREC", Globs.DoubleRound(tot23_prec+tot24_prec+tot25_prec, Main.gv.decconto));
								vett_pconti.add(lastrow);
							}
							
							// Sections after the first start a new page, whatever the earlier
							// sections printed.
							if (sez > 1) {
								// Ogni sezione successiva alla prima su nuova pagina
								export.add_page(true);
							}
							// The bar is re-scaled to the rows of this section list.
							totrecords = vett_pconti.size();
							baseform.progress.init(0, totrecords, 0, false);
							
							for (int x = 0; x < vett_pconti.size(); x++) {
								if (baseform.progress.isCancel())
									return Globs.RET_CANCEL;
								MyHashMap row = vett_pconti.get(x);
	
								baseform.progress.setval(x);
								setMessage(2,((x*100)/totrecords)+" %");
								setMessage(1,"Elaborazione Record "+x+" di "+totrecords);
								
								// Righe del corpo non scritte per export testo e html
								if(!(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT) || export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML))) {
									if(coordi_cc != null) {
										setta_dati(coordi_cc, null);
										// descrizione della riga
										if (!row.getString("CC_SEZIONE").isEmpty()) {
											// CC_DESCRIPT takes the first non-empty of the five
											// label columns, from section down to sottovoce, so
											// each row prints the label of its own level.
											export.vettdc.put("CC_DESCRIPT", row.getString("CC_SEZIONE"));
										}else if (!row.getString("CC_MACROCLASSE").isEmpty()) {
											export.vettdc.put("CC_DESCRIPT", row.getString("CC_MACROCLASSE"));
										}else if (!row.getString("CC_CLASSE").isEmpty()) {
											export.vettdc.put("CC_DESCRIPT", row.getString("CC_CLASSE"));
										}else if (!row.getString("CC_VOCE").isEmpty()) {
											export.vettdc.put("CC_DESCRIPT", row.getString("CC_VOCE"));
										}else if (!row.getString("CC_SOTTOVOCE").isEmpty()) {
											export.vettdc.put("CC_DESCRIPT", row.getString("CC_SOTTOVOCE"));
										}
	
										// param
										export.vettdc.put("CC_SEZIONE", row.getString("CC_SEZIONE"));
										export.vettdc.put("CC_MACROCLASSE", row.getString("CC_MACROCLASSE"));
										export.vettdc.put("CC_CLASSE", row.getString("CC_CLASSE"));
										export.vettdc.put("CC_VOCE", row.getString("CC_VOCE"));
										export.vettdc.put("CC_SOTTOVOCE", row.getString("CC_SOTTOVOCE"));
										// Amounts reach the layout as Double.toString text, for
										// example "1234.5".
										export.vettdc.put("CC_IMPOCURR", row.getDouble("CC_IMPOCURR").toString());
										export.vettdc.put("CC_IMPOPREC", row.getDouble("CC_IMPOPREC").toString());
										
										// scrivi_ciclici writes one body line from the vettdc
										// values just set.
										export.scrivi_ciclici(coordi_cc);
									}
								}
							}
							// After the body, the summary and footer bands are written once per
							// section, then the head band again, with lastpage raised while it is
							// written and lowered afterwards.
							if (coordi_cr != null) {
								setta_dati(coordi_cr, null);
								export.scrivi_ciclici(coordi_cr);
							}
							
							if (coordi_cf != null) {
								setta_dati(coordi_cf, null);
								export.scrivi_ciclici(coordi_cf);
							}
							
							export.lastpage = true;
							if (coordi_ff != null)
								setta_dati(coordi_ff, export.rs_dati);
							export.scrivi_fissi();
							
							export.lastpage = false;
						}
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, true);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}
				// This is RET_OK, or RET_CANCEL when the Annulla listener set it during the run.
				return ret;
		    }
		 
		    // Can safely update the GUI from this method.
		    @Override
			protected void done() {
		    	// Runs on the event thread after doInBackground. It closes the progress bar and
		    	// passes the result code to end_doc. When get() throws because of an execution
		    	// error, a cancellation or an interruption, end_doc still runs, with RET_ERROR or
		    	// RET_CANCEL, and the error is reported.
		    	baseform.progress.finish();
		    	String ret;
				try {
					ret = (String) get();
					export.end_doc(ret);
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
		 
		   	/************************* Modifica ProgressBar da SwingWorker ***************************/
			public void setMessage(int mode, final String str) {
				// Routes to the progress bar: modes 0, 1 and 2 set the message slot of the same
				// number (2 carries the percentage), mode 3 closes the bar, and other modes do
				// nothing.
				switch(mode) {
				case 0: // Inizializza
					baseform.progress.setmex(0,str);break;
				case 1: // Scrive label
					baseform.progress.setmex(1,str);break;
				case 2: // Progress Bar
					baseform.progress.setmex(2,str);break;
				case 3: // Chiudi
					baseform.progress.finish();break;
				default:
					break;
				}
			}
			/**
			 * Copies layout parameters into the export maps. For a record with coordi_object 1,
			 * the value is the column named by coordi_param, read from dati and converted by
			 * ConvColumn.convIntValues. With coordi_object 2, FF_ANNOBILCURR and FF_ANNOBILPREC
			 * give the stored years, RIGACORPOPROG gives the current row of dati, and any other
			 * name gives an empty value. coordi_type 1 goes to vettdf, every other type to vettdc.
			 * An SQL error is reported and skips the remaining records.
			 */
			public void setta_dati(ResultSet rs_coordi, ResultSet dati) {
				try {
					String param = "", valore = "";
					for(rs_coordi.first(); !rs_coordi.isAfterLast(); rs_coordi.next()) {
						valore = "";
						if(rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							param = rs_coordi.getString("coordi_param");
							if(rs_coordi.getInt("coordi_object") == 2) {
								if (param.equalsIgnoreCase("FF_ANNOBILCURR")) {
									valore = FF_ANNOBILCURR;
								}else if (param.equalsIgnoreCase("FF_ANNOBILPREC")) {
									valore = FF_ANNOBILPREC;
								}else if(param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(dati.getRow());
							}
							else
								valore = ConvColumn.convIntValues(param, dati.getString(param));
							if(rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}

		// ================= Thread di stampa =================
		// ====================================================
		final MyTask taskprint = new MyTask();
		// Eseguo il task
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// execute() is started on the event thread; stampa returns without waiting for it.
				taskprint.execute();
			}});
		return true;
	}		
	/********************************************* FINE Interazione con la toolbar *********************************************/


	@Override
	public void initialize() {
		// Pannello condiviso
		baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);
		
		/************************************** Area centrale *************************************************/
		// Aggiungo lo spazio sopra alla riga info
		this.baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));
		// initialize builds the shared Lis_Form with this program's toolbar listener, then the
		// body: a titled panel holding an information label with the two calculation years and the
		// checkpdc checkbox.
		pnl_vett.put("pnl_registrazioni", new MyPanel(this.baseform.panel_corpo, null, "Bilancio conforme a IV Direttiva CEE"));
		pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"), BoxLayout.PAGE_AXIS));

		String annocurr = Globs.DEF_STRING;
		String annoprec = Globs.DEF_STRING;
		
		// The highest calculation dates over all accounts give the years shown. A date that
		// checkNullEmptyDate rejects leaves the year unset, and checkNullEmpty then swaps in "Non
		// calcolato".
		String tmp_query_sel = "SELECT MAX(pconti_dtcalcbil), MAX(pconti_dtcalcbil_p) FROM pconti";
		DatabaseActions tab = new DatabaseActions(super.context, this.conn, "pconti",
				this.gl.applic, false,false,false);
		// The result is read at once with getString(1) and getString(2), so selectQuery must
		// return it already positioned on its single row.
		ResultSet rs = tab.selectQuery(tmp_query_sel);
		
		if(rs != null) {
			try {
				if (!Globs.checkNullEmptyDate(rs.getString(1))) {
					annocurr = Globs.getCampoData(1, rs.getString(1));
				}
				if (!Globs.checkNullEmptyDate(rs.getString(2))) {
					annoprec = Globs.getCampoData(1, rs.getString(2));
				}
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (Globs.checkNullEmpty(annocurr)) {
			annocurr = "Non calcolato";
		}
		if (Globs.checkNullEmpty(annoprec)) {
			annoprec = "Non calcolato";
		}
		
		// The HTML text lets the label centre the two years in heading-sized type.
		String strinfo = "<HTML><CENTER>Anno corrente <H2>"+annocurr+"</H2>"
				+ "<BR>"
				+ "Anno precedente "
				+ "<H2>"+annoprec+"</H2>"
				+ "<BR>"
				+ "</CENTER>"
				+ "</HTML>";
		pnl_vett.put("pnl_info", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.CENTER,5,5), null));
    	lbl_vett.put("lbl_info", new MyLabel(pnl_vett.get("pnl_info"),10,50, strinfo, 0, null));
		
		pnl_vett.put("checkpdc", new MyPanel(pnl_vett.get("pnl_registrazioni"), new FlowLayout(FlowLayout.LEFT,5,5), null));
    	// The key "checkpdc" is the one the print worker reads; the box starts unchecked.
    	chk_vett.put("checkpdc", new MyCheckBox(pnl_vett.get("checkpdc"),1,0,"Includi il piano dei conti per verifica importi", false));
	}

	/** Funzione di uscita dal programma
	 */
	@Override
	public void finalize(){
		// Leaves at once while the toolbar's exit button is disabled. Otherwise it closes the
		// hosting dialog or removes the program's tab, releases the toolbar and the connection,
		// and sets context and baseform to null, so later calls that reach baseform find it null.
		if(!baseform.getToolBar().btntb_exit.isEnabled())
			return;
	    System.out.println("Uscita "+gl.applic);
	    if(super.context.getTopLevelAncestor() instanceof JDialog) {
	    	((JDialog)super.context.getTopLevelAncestor()).dispose();
	    }
		else {
			Main.tabprog.remove(super.context);
		}
	    baseform.getToolBar().finalize();
	    Globs.DB.disconnetti(conn,false);
		this.context = null;
		this.baseform = null;
		return;
	}
}
