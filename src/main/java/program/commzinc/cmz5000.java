/*
 * Builds a Swing form that prints or exports job orders (commesse) from the cmztes table, filtered
 * by entry date, commessa code, client code, tour type and work state, plus conditions from an
 * advanced-search panel. The constructor connects to the company database and then builds, wires
 * and presets the form. stampa checks the dates, prepares a Print_Export and starts a SwingWorker.
 * The worker calls setta_filtri to rebuild the shared WHERE field and getOrderByCol to pick the
 * sort columns. It then runs the query and writes each row as CSV text, as HTML, or as layout
 * blocks, which can include movement rows from cmzmov joined to cmzlav.
 */
package program.commzinc;

import java.awt.BorderLayout;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.commzinc.globs.GlobsCmz;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.RicAvanz;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTabbedPane;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Form class for this print program. It fills the inherited component maps (txt_vett, cmb_vett,
 * btn_vett, lbl_vett, pnl_vett). The filter, print and state methods look up fields in these maps
 * by the same string keys that initialize uses.
 */
public class cmz5000 extends Application {
  private static final long serialVersionUID = 1L;
  private String progname = "cmz5000";
  /**
   * Prefix for every filtered and sorted column; for example the entry-date filter targets
   * "cmztes_commdate".
   */
  private String tablename = "cmztes";
  /**
   * Opened in the constructor and released by finalize through Globs.DB.disconnetti.
   */
  public Connection conn = null;
  private MyFocusListener focusListener = new MyFocusListener();
  /**
   * Rebuilt from scratch on each setta_filtri call and read by the print worker when it builds the
   * query.
   */
  private String WHERE = null;
  /**
   * Shows the client description found for the start code; setta_dati also prints its text as
   * CODE3_INIZ_DES.
   */
  private MyLabel lbl_clifor_iniz_des = null;
  private MyLabel lbl_clifor_fine_des = null;
  /**
   * Created in initialize; its WHERE text is appended to WHERE, and settaPredef clears it.
   */
  private RicAvanz ricavanz = null;
  
  /**
   * The selected index decides the layout-mode output in stampa: 0 writes one block per commessa,
   * and 1 also writes its movement rows.
   */
  private String[] TIPOSTAMPA_ITEMS = new String[] {"Stampa lista delle commesse", "Stampa dettagli delle commesse", "Stampa analisi costi commesse"};
  /**
   * Index order matters: setta_filtri maps 1, 2 and 3 to conditions on the start-work and end-work
   * dates, and 0 adds no condition.
   */
  private String[] STATOCOMLAV_ITEMS = new String[] {"Tutte le commesse", "Commesse non iniziate", "Commesse in lavorazione", "Commesse terminate"};
  /**
   * Must stay aligned with getOrderByCol, which turns each index into a column list.
   */
  private String[] ORDERBY_ITEMS = new String[] {"Data e Numero Commessa", "Codice Cliente", "Denominazione Cliente", "Data Inizio Lavori", "Data Fine Lavori"};

  public Lis_Form baseform = null;
  /**
   * Created anew by every stampa call and shared with the worker, which stores the query result in
   * export.rs_dati.
   */
  private Print_Export export = null;

  private void esempio() {
  }
  /**
   * If the connection fails, the constructor shows an error and returns before the form is built,
   * so baseform stays null. Otherwise the order matters: gc needs gl, initialize must fill the
   * component maps before setComponents and settaeventi use them, and settaPredef runs last on the
   * finished form.
   */
  public cmz5000(Gest_Lancio gl, String args) {
	this.conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
    if (this.conn == null) {
		Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
		return;
	}
	this.gl = gl;
    this.gc = new Gest_Color(gl.applic);
	initialize();
	this.gc.setComponents(this);
	settaeventi();
	settaPredef();
  }

  @Override
public void settaPredef() {
	// Sets the default start date to the first day of the current month and the default end date
	// to today. For example, on the 17th the range covers the 1st through the 17th.
	Calendar dtcurr = Calendar.getInstance();
    dtcurr.set(Calendar.DAY_OF_MONTH, 1);

    String dateiniz = Globs.calendartochar(dtcurr, Globs.DATE_DBS, Globs.TYPE_DATE);
    String datefine = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE,  true);
    
    // Only visible fields get a default, matching setta_filtri, which also ignores hidden fields.
    if (txt_vett.get("commdateiniz").isVisible()) txt_vett.get("commdateiniz").setMyText(dateiniz);
    if (txt_vett.get("commdatefine").isVisible()) txt_vett.get("commdatefine").setMyText(datefine);
    if (cmb_vett.get("tipostampa").getSelectedIndex() == 0 ||
    		cmb_vett.get("tipostampa").getSelectedIndex() == 1) {
    	
    } else {
    	int rownum = cmb_vett.get("tipostampa").getSelectedIndex();
    	
    }

    // Applies the no-print open mode, which re-enables the fields and refreshes both client
    // descriptions through settaText(null).
    settacampi(Globs.MODE_NOPRINT, true);
    gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett,
    		txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
    
    // A reset also drops any conditions entered in the advanced-search panel.
    if (ricavanz != null) ricavanz.clearWhere();
  }
  
  /**
   * Turns the "printorder" combo index into a comma-separated ORDER BY list. For example, index 2
   * gives "cmztes_clifordesc,cmztes_commdate,cmztes_commcode". Any index outside 0–4 returns an
   * empty string.
   */
  public String getOrderByCol() {
	  String col = "";
	  
	  if (cmb_vett.get("printorder").getSelectedIndex() == 0) col = "cmztes_commdate,cmztes_commcode";
	  else if (cmb_vett.get("printorder").getSelectedIndex() == 1) col = "cmztes_cliforcode,cmztes_commdate,cmztes_commcode";
	  else if (cmb_vett.get("printorder").getSelectedIndex() == 2) col = "cmztes_clifordesc,cmztes_commdate,cmztes_commcode";
	  else if (cmb_vett.get("printorder").getSelectedIndex() == 3) col = "cmztes_dateinizlav";
	  else if (cmb_vett.get("printorder").getSelectedIndex() == 4) col = "cmztes_datefinelav";
	  
	  return col;
  }

  @Override
public void settaStato() {
	  // Enables or disables every label, text field, button and combo according to
	  // baseform.stato_dati. Text areas, checkboxes and radios are not touched in this loop.
	  for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
	  for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
	  for (Map.Entry<String, MyButton> entry : btn_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
	  for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet()) entry.getValue().setEnabled(baseform.stato_dati);
	  
	  // Runs after the loops, so whatever Gest_Lancio applies in OPT_STATE mode takes precedence
	  // over the blanket enable.
	  gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett,
      		txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
  }

  @Override
public void settaText(Component comp) {
	// Because && binds tighter than ||, a null component refreshes both descriptions. A real
	// component refreshes only when it is that client field and its text has changed since the
	// last check, which avoids a database lookup on every focus change.
	if (comp == null || comp.equals(txt_vett.get("clifor_iniz")) && 
			txt_vett.get("clifor_iniz").isTextChanged())
		Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, 
				txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
	if (comp == null || comp.equals(txt_vett.get("clifor_fine")) && 
			txt_vett.get("clifor_fine").isTextChanged())
		Clifor.findrecord_obj(conn, Clifor.TYPE_CLI, 
				txt_vett.get("clifor_fine"), lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
  }

  @Override
public void settacampi(int openmode, boolean settaval) {
    /* Setta lo stato dei campi a seconda di come ci si trova
     *  settaval: (true = setta lo stato)
     */

    if (baseform == null) return;

    /* Setta lo stato del form */
    boolean ret = baseform.setOpenMode(openmode, settaval);
    if (!ret) {
      settaStato();
      return;
    }

    settaStato();
    settaText(null);
  }

  @Override
public Boolean checkChiavi() {
    // No key fields exist on a print form, so this check always passes.
    return true;
  }

  @Override
public Boolean checkDati() {
	// Both dates go through the database date format before comparison. Calendar.after is strict,
	// so equal start and end dates pass.
	Calendar date1 = Globs.chartocalendar(txt_vett.get("commdateiniz").getDateDB());
	Calendar date2 = Globs.chartocalendar(txt_vett.get("commdatefine").getDateDB());
	
	if (date1.after(date2)) {
		Globs.mexbox(context, "Attenzione", "Data iniziale non può essere successiva alla data finale!", JOptionPane.WARNING_MESSAGE);
		// Returns focus to the start date so the user can correct the range, and the print is
		// aborted by the false result.
		baseform.setFocus(txt_vett.get("commdateiniz"));
		return false;
	}

	return true;
  }
  
  public String setta_filtri(ArrayList<String> sel_filters) {
	String tmp_where = "";
	String ret_filters = "";
	String popfilter = null;
	
    // Cleared first so repeated prints do not pile up conditions from earlier runs.
    WHERE = "";

    if (txt_vett.get("commdateiniz").isVisible()) {
    	if (!txt_vett.get("commdateiniz").getText().isEmpty()) {
      	  tmp_where = " @AND " + tablename + "_commdate >= '" + txt_vett.get("commdateiniz").getDateDB() + "'";
        
      	  WHERE += tmp_where;
      	  ret_filters += tmp_where;

        }
    }
    
    if (txt_vett.get("commdatefine").isVisible()) {
    	if (!txt_vett.get("commdatefine").getText().isEmpty()) {
      	  tmp_where = " @AND " + tablename + "_commdate <= '" + txt_vett.get("commdatefine").getDateDB() + "'";
        
      	  WHERE += tmp_where;
      	  ret_filters += tmp_where;
      	  
        }
    }

    if (txt_vett.get("commcodeiniz").isVisible()) {
    	if (!txt_vett.get("commcodeiniz").getText().isEmpty()) {
    		// Doubling single quotes keeps a quote typed in the code inside the SQL string
    		// literal.
    		tmp_where = " @AND " + tablename + "_commcode >= '" + txt_vett.get("commcodeiniz").getText().replace("'", "''") + "'";
          
    		WHERE += tmp_where;
    		ret_filters += tmp_where;

        }
    }
    
    if (txt_vett.get("commcodefine").isVisible()) {
    	if (!txt_vett.get("commcodefine").getText().isEmpty()) {
      	  tmp_where = " @AND "+ tablename + "_commcode <= '" + txt_vett.get("commcodefine").getText().replace("'", "''") + "'";
        
      	  WHERE += tmp_where;
      	  ret_filters += tmp_where;
      	  
        }
    }
    
    if (txt_vett.get("clifor_iniz").isVisible()) {
    	if (!txt_vett.get("clifor_iniz").getText().isEmpty()) {
      	  tmp_where = " @AND " + tablename + "_cliforcode >= '" + txt_vett.get("clifor_iniz").getText().replace("'", "''") + "'";
        
      	  WHERE += tmp_where;
      	  ret_filters += tmp_where;
        }
    }
    
    if (txt_vett.get("clifor_fine").isVisible()) {
    	if (!txt_vett.get("clifor_fine").getText().isEmpty()) {
      	  tmp_where = " @AND " + tablename + "_cliforcode <= '" + txt_vett.get("clifor_fine").getText().replace("'", "''") + "'";
        
      	  WHERE += tmp_where;
      	  ret_filters += tmp_where;
        }
    }
    
    // Index 0 means no tour-type condition, index 1 requires girotype 0 and index 2 requires
    // girotype 1.
    if (cmb_vett.get("girotype").getSelectedIndex() > 0) {
    	if (cmb_vett.get("girotype").getSelectedIndex() == 1) {
    		tmp_where = " @AND " + tablename + "_girotype = 0";
    	} else if (cmb_vett.get("girotype").getSelectedIndex() == 2) {
    		tmp_where = " @AND " + tablename + "_girotype = 1";
    	}
    	
  	    WHERE += tmp_where;
  	    ret_filters += tmp_where;
    }

    if (cmb_vett.get("statocomlav").getSelectedIndex() > 0) {
    	if (cmb_vett.get("statocomlav").getSelectedIndex() == 1) {
    		// Globs.DEF_DATE serves as the "no date" value. Not started means the start-work date
    		// equals it, in progress means the start is set and the end is not, and finished means
    		// both are set.
    		tmp_where = " @AND " + tablename + "_dateinizlav = '" + Globs.DEF_DATE + "'";
    	} else if (cmb_vett.get("statocomlav").getSelectedIndex() == 2) {
    		tmp_where = " @AND " + tablename + "_dateinizlav <> '" + Globs.DEF_DATE + "'" +
    				" @AND " + tablename + "_datefinelav" + " = '" + Globs.DEF_DATE + "'";
    	} else if (cmb_vett.get("statocomlav").getSelectedIndex() == 3) {
    		tmp_where = " @AND " + tablename + "_dateinizlav <> '" + Globs.DEF_DATE + "'" +
    				" @AND " + tablename + "_datefinelav" + " <> '" + Globs.DEF_DATE + "'";
    	}
    	
  	    WHERE += tmp_where;
  	    ret_filters += tmp_where;
    }
    
    // Advanced-search and fixkeys conditions go only into WHERE. The returned string therefore
    // lists only the form's own filters.
    if (ricavanz != null && !ricavanz.getWhere().isEmpty()) {
    	WHERE = WHERE.concat(ricavanz.getWhere());
    }
    
    if (gl.fixkeys != null) {
    	// carica i filtri associati ai fixkeys (se ce ne sono)
    	for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
    		// Each fixkeys value is cast to a list of String[], and each element adds one
    		// condition built from its operator slot and its value slot, both under the entry's
    		// key as the column.
    		ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
    		for (int x = 0; x < tmp_vett.size(); x++) {
    			WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
    		}
    	}
    }

    // replaceFirst must run before replaceAll, otherwise no "WHERE" would remain. Both take
    // regular expressions, and "@AND" contains no special characters, so it matches literally,
    // including tokens that came from the appended advanced-search text.
    WHERE = WHERE.replaceFirst("@AND", "WHERE");
    WHERE = WHERE.replaceAll("@AND", "AND");
    
    ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
    ret_filters = ret_filters.replaceAll("@AND", "AND");
    
    return ret_filters;
  }

  /**
   * Routes toolbar clicks. The external-program button opens the lookup program for the field that
   * has focus: cmz0100 for the commessa code fields and ges0200 for the client code fields. Focus
   * then returns to that field. Every other button goes to the toolbar's generic esegui handler.
   */
  private class TBListener implements ActionListener {

    @Override
	public void actionPerformed(ActionEvent e) {
      if (e.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("commcodeiniz")) {
          MyClassLoader.execPrg(context, "cmz0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("commcodefine")) {
          MyClassLoader.execPrg(context, "cmz0100", "", Gest_Lancio.VISMODE_DLG);
        } else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
			MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
		} else if (getCompFocus() == txt_vett.get("clifor_fine")) {
			MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
		} 
        getCompFocus().requestFocusInWindow();
      } else baseform.getToolBar().esegui(cmz5000.this, conn, (JButton) e.getSource(), progname);
    }
  }
  @Override
public void settaeventi() {
	// Registers the focus listener so that leaving a client field refreshes its description. Each
	// client field is linked to its list button, its partner range field and its description
	// label. Each code field is tied to its button and to the external-program toolbar button.
	baseform.setDatiFocus(focusListener);
	Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_iniz"), Clifor.TYPE_CLI, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), 0, lbl_clifor_iniz_des);
	Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("clifor_fine"), Clifor.TYPE_CLI, txt_vett.get("clifor_fine"), txt_vett.get("clifor_iniz"), 1, lbl_clifor_fine_des);
	Globs.gest_event(txt_vett.get("commcodeiniz"), btn_vett.get("commcodeiniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("commcodefine"), btn_vett.get("commcodefine"), baseform.getToolBar().btntb_progext);
	Globs.gest_event(txt_vett.get("clifor_iniz"), btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
    Globs.gest_event(txt_vett.get("clifor_fine"), btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
  
  }
  /**
   * Only focusLost does anything, passing the component that lost focus to settaText.
   */
  class MyFocusListener implements FocusListener {
    public MyFocusListener() {
    }

    @Override
	public void focusGained(FocusEvent e) {
    }

    @Override
	public void focusLost(FocusEvent e) {
      settaText(e.getComponent());
    }
  }
  
  @Override
public Boolean stampa(String destin) {
    if (!checkDati()) return false;
    
	export = new Print_Export(null, context, gl);
	if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) return false;
    if (!export.settaFile()) return false;
    
	baseform.progress.init(0, 100, 0, true);
	
	// Worker that builds the query, reads the result and writes the output without blocking the
	// Swing event thread. Its four maps hold computed values that layout parameters can reference
	// by name, such as the commessa counter CF_NUMCOMM and the per-commessa movement counter
	// CR_NUMLAV.
	class MyTask extends SwingWorker<Object, Object> {
		private Statement st = null;
		private String query = "";
		/**
		 * Starts as RET_OK; the cancel listener switches it to RET_CANCEL when the running
		 * statement is cancelled, and doInBackground returns it at the end.
		 */
		private String ret = Globs.RET_OK;
		private MyHashMap CT_VALUES = new MyHashMap();
		private MyHashMap CR_VALUES = new MyHashMap();
		private MyHashMap CC_VALUES = new MyHashMap();
		private MyHashMap CF_VALUES = new MyHashMap();
		
		@Override
		protected String doInBackground() {
			try {
				// Setta il WHERE + eventuali filtri dei fixkeys
			    setta_filtri(null);
			    
			    // Setta le colonne che si vuole estrarre
			    ArrayList<String> fixcols = new ArrayList<String>();
				// "*" asks getQuery for every column of the layout's generating table.
				fixcols.add("*");
				
				String coordi_code = baseform.getToolBar().coordi_code;
				String orderby = getOrderByCol();
				String groupby = null;
	      	    
	      	    // estrae le righe interessate
		        query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), 
		        		fixcols, null, WHERE, groupby, orderby);
		        
		        System.out.println(query);

				setMessage(1, "Esecuzione Query...");
		        // A scrollable cursor is required because the loop below calls first(), last(),
		        // getRow() and isAfterLast() on the result.
		        st = conn.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
		      	
		        // The listener removes itself at the first click that is not already
		        // cancelled; if the user answers No, it is added back.
		        baseform.progress.btn_annulla.addActionListener(new ActionListener() {

				  @Override
				  public void actionPerformed(ActionEvent e) {
					if (baseform.progress.isCancel()) return;
					baseform.progress.btn_annulla.removeActionListener(this);

					Object[] opt = { "    Si    ", "    No    " };
					int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
					if (retmsg != JOptionPane.YES_OPTION) { baseform.progress.btn_annulla.addActionListener(this); return; }
						  
					baseform.progress.setCancel(true);
				    try {
						st.cancel();
						ret = Globs.RET_CANCEL;
					} catch (SQLException exc) {
						Globs.gest_errore(null, exc, true, false);
					}
				  }
		        });

				// The query runs on its own thread while the worker waits in join. Meanwhile the
				// cancel listener can call st.cancel on the same Statement. If executeQuery
				// throws, the error is reported and no result is assigned by this thread.
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							export.rs_dati = st.executeQuery(query);
						} catch (SQLException exc) {
							Globs.gest_errore(context, exc, true, true);
						}
					}
		        });
				t.start();
				t.join();
		      	
		      	// Cancellation is checked before the result, so a query aborted by the user
		      	// reports a cancel rather than missing data.
		      	if (baseform.progress.isCancel()) { return Globs.RET_CANCEL; }
		      	if (export.rs_dati == null) return Globs.RET_NODATA;
		      	
		      	// first() returns false on an empty result, which ends the print with RET_NODATA.
		      	if (!export.rs_dati.first()) return Globs.RET_NODATA;

		      	/* Data layer */
	          	ResultSet coordi_ct = Coordi.findrecord(null, coordi_code, 
	          			gl.applic, 2, false, 1, 8);
	          	ResultSet coordi_cc = Coordi.findrecord(null, coordi_code, 
	          			gl.applic, 3, false, 1, 8);
	          	ResultSet coordi_cr = Coordi.findrecord(null, coordi_code, 
	          			gl.applic, 4, false, 1, 8);
	          	ResultSet coordi_cf = Coordi.findrecord(null, coordi_code, 
	          			gl.applic, 5, false, 1, 8);
	          	
	          	/* Tracciato record */
	          	ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, 
	          			gl.applic, 1, false, 1, 8);
				
				/* Legge i parametri del tracciato record e li inserisce nella HashMap vettdf */
	          	setta_dati(coordi_ff, export.rs_dati);
		      	
        		export.scrivi_fissi();
		      	
		      	// Counts the rows by jumping to the last one and reading its row number, for
		      	// example 250, then rewinds. That count rescales the progress bar and feeds the
		      	// percentage messages.
		      	export.rs_dati.last();
		      	int totrecords = export.rs_dati.getRow();
		      	baseform.progress.init(0, totrecords, 0, false);
		      	export.rs_dati.first();
		      	ResultSetMetaData rsmd = export.rs_dati.getMetaData();
		      	
		      	String currkey = Globs.DEF_STRING;
		      	// One DatabaseActions on cmzmov is created before the loop and reused to fetch the
		      	// movements of every commessa.
		      	DatabaseActions tab_cmzmov = new DatabaseActions(context, conn, "cmzmov", gl.applic, false, false, false);
		      	
		      	while (!export.rs_dati.isAfterLast()) {
		      		
			    	if (baseform.progress.isCancel()) { return Globs.RET_CANCEL; }
		            baseform.progress.setval(export.rs_dati.getRow());
		            // Multiplies before dividing so integer arithmetic still gives a percentage;
		            // row 50 of 200 shows "25 %".
		            setMessage(2, (export.rs_dati.getRow() * 100 / totrecords) + " %");
		            setMessage(1, "Elaborazione Record " + export.rs_dati.getRow() + " di " + totrecords);
		            
		            // Text export writes delimited lines, HTML export writes table rows, and any
		            // other print type fills layout blocks through setta_dati and scrivi_ciclici.
		            if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
		            	// The header line with column names is written only for the first row and
		            	// only when column headers are enabled for CSV.
		            	if (export.rs_dati.isFirst() && export.expcolcsv) {
		            		for (int x = 1; x < rsmd.getColumnCount(); x++) {
		            			if (rsmd.getColumnName(x) != null)
		            				export.linetext.write(rsmd.getColumnName(x));
		            			if (x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
		            		}
		            		export.linetext.newLine();
		            		export.linetext.flush();
		            	}
		            	
		            	// Writes columns 1 through count-1, putting sepcarcsv between them and
		            	// none after the last one written. Null values become empty fields.
		            	for (int x = 1; x < rsmd.getColumnCount(); x++) {
		            		if (export.rs_dati.getString(x) != null)
		            			export.linetext.write(export.rs_dati.getString(x));
		            		if (x != rsmd.getColumnCount() - 1) export.linetext.write(export.sepcarcsv);
		            	}
		            	export.linetext.newLine();
		            	export.linetext.flush();
		            } else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
		            	// On the first row, the HTML output first gets a header row holding the
		            	// column names.
		            	if (export.rs_dati.isFirst()) {
		            		export.linehtml.append("<tr>\n");
		            		for (int x = 1; x < rsmd.getColumnCount(); x++) {
		            			if (rsmd.getColumnName(x) != null)
		            				export.linehtml.append("<td>" + rsmd.getColumnName(x) + "</td>\n");
		            			else
		            				export.linehtml.append("<td></td>\n");
		            		}
		            		export.linehtml.append("</tr>\n");
		            		export.linehtml.flush();
		            	}
		            	
		            	export.linehtml.append("<tr>\n");
		            	for (int x = 1; x < rsmd.getColumnCount(); x++) {
		            		if (export.rs_dati.getString(x) != null)
		            			export.linehtml.append("<td>" + export.rs_dati.getString(x) + "</td>\n");
		            		else
		            			export.linehtml.append("<td></td>\n");
		            	}
	            		export.linehtml.append("</tr>\n");		            	
		            	export.linehtml.flush();
		            } else {
		            	// CC_VALUES is cleared for each commessa so values computed for one record
		            	// do not carry over to the next.
		            	CC_VALUES.clear();
		            	
		            	if (cmb_vett.get("tipostampa").getSelectedIndex() == 0
		            		) {
				        	/* Senza blocco RECORD CORPO */
		            		
				        	if (coordi_ct != null) {
				            	setta_dati(coordi_ct, export.rs_dati);		            
					            export.scrivi_ciclici(coordi_ct);
				            }
				        	// Counts the commesse written, so the final block can print the total
				        	// through CF_NUMCOMM.
				        	CF_VALUES.put("CF_NUMCOMM", CF_VALUES.getInt("CF_NUMCOMM") + 1);
		            	} else if (cmb_vett.get("tipostampa").getSelectedIndex() == 1
		            			) {
				        	/* Con blocco RECORD CORPO */
		            		
				        	if (coordi_ct != null) {
				            	setta_dati(coordi_ct, export.rs_dati);
					            export.scrivi_ciclici(coordi_ct);
				            }

				        	if (coordi_cc != null) {
					        	// Fetches the movement rows of the current commessa joined to
					        	// their cmzlav entry and sorted by lavidxord. Each row fills and
					        	// writes the cc block, and CR_NUMLAV counts the rows.
					        	String where = Globs.DEF_STRING;
					        	where = where.concat(" @AND cmzmov_commcode = '" + export.rs_dati.getString(tablename + "_commcode") + "'"); 
					        	where = where.replaceFirst("@AND", "WHERE");
					        	where = where.replaceAll("@AND", "AND");
					        	String query = "SELECT * FROM cmzmov LEFT JOIN cmzlav ON cmzlav_lavcode = cmzmov_lavcode"; 
					        	query += where;
					        	query += " ORDER BY cmzmov_lavidxord";
					        	ResultSet cmzmov = tab_cmzmov.selectQuery(query);
					        	if (cmzmov != null) {
					        		CR_VALUES.clear();
					        		while (!cmzmov.isAfterLast()) {
					                	setta_dati(coordi_cc, cmzmov);
					            		export.scrivi_ciclici(coordi_cc);
					        	        CR_VALUES.put("CR_NUMLAV", CR_VALUES.getInt("CR_NUMLAV") + 1);

					        	        cmzmov.next();
					        		}
					        		cmzmov.close();
					        	}
				            }
				        	// The cr block is written after the movements. CR_VALUES is then
				        	// cleared so the movement counter starts again from nothing for the
				        	// next commessa.
				        	if (coordi_cr != null) {
				            	setta_dati(coordi_cr, export.rs_dati);		            
					            export.scrivi_ciclici(coordi_cr);
				        	    CR_VALUES.clear();
				            	export.add_rigacorpo(0);
				            }
				        	CF_VALUES.put("CF_NUMCOMM", CF_VALUES.getInt("CF_NUMCOMM") + 1);
		            	}
		            }
		      		// Moves to the next commessa; the loop ends when the cursor passes the last
		      		// row.
		      		export.rs_dati.next();
		      	}
		      	
		      	// The final block is written once, after every record has been processed.
		      	if (coordi_cf != null) {
	            	setta_dati(coordi_cf, export.rs_dati);
		            export.scrivi_ciclici(coordi_cf);
				}
		      	
		      	// lastpage is set before the second scrivi_fissi call so the fixed parts are
		      	// written as the closing page.
		      	export.lastpage = true;
		      	export.scrivi_fissi();
		      	
			} catch (SQLException exc) {
				Globs.gest_errore(context, exc, true, false);
				return Globs.RET_ERROR;
			} catch (IOException exc) {
				Globs.gest_errore(context, exc, true, false);
				return Globs.RET_ERROR;
			} catch (InterruptedException exc) {
				Globs.gest_errore(context, exc, true, false);
				return Globs.RET_CANCEL;
			}
			return ret;
		}
		
		/**
		 * Walks every layout row and handles only object types 1 and 2. Type 1 reads the data
		 * column named by coordi_param through ConvColumn.convIntValues. Type 2 takes a computed
		 * value: filter texts, client descriptions, the current row number, or the first match in
		 * CT, CC, CR and then CF. coordi_type 1 stores the value in vettdf and any other type in
		 * vettdc. Nothing happens when either result set is null.
		 */
		private void setta_dati(ResultSet rs_coordi, ResultSet dati) {
			if (rs_coordi != null && dati != null) try {
	          	String param = Globs.DEF_STRING;
	          	String valore = Globs.DEF_STRING;
	          	
	          	// Rewinds first because the same layout result set is scanned again for every data
	          	// row.
	          	rs_coordi.first();
	          	while (!rs_coordi.isAfterLast()) {
		        	// Both values are reset for each layout row, so an unmatched type-2 parameter
		        	// stores DEF_STRING rather than the previous value.
		        	param = Globs.DEF_STRING;
		          	valore = Globs.DEF_STRING;
		          	if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
		        		param = rs_coordi.getString("coordi_param");
		        	    if (rs_coordi.getInt("coordi_object") == 2) {
		        	    	if (param.equalsIgnoreCase("CODE1_INIZ_DES")) valore = txt_vett.get("commdateiniz").getText();
		        	    	else if (param.equalsIgnoreCase("CODE1_FINE_DES")) valore = txt_vett.get("commdatefine").getText();
		        	    	else if (param.equalsIgnoreCase("CODE2_INIZ_DES")) valore = txt_vett.get("commcodeiniz").getText();
		        	    	else if (param.equalsIgnoreCase("CODE2_FINE_DES")) valore = txt_vett.get("commcodefine").getText();
		        	    	else if (param.equalsIgnoreCase("CODE3_INIZ_DES")) valore = lbl_clifor_iniz_des.getText();
		        	    	else if (param.equalsIgnoreCase("CODE3_FINE_DES")) valore = lbl_clifor_fine_des.getText();
		        	    	else if (param.equalsIgnoreCase("RIGACORPOPROG")) valore = String.valueOf(dati.getRow());
		        	    	else if (CT_VALUES.containsKey(param)) valore = CT_VALUES.get(param).toString();
		        	    	else if (CC_VALUES.containsKey(param)) valore = CC_VALUES.get(param).toString();
		        	    	else if (CR_VALUES.containsKey(param)) valore = CR_VALUES.get(param).toString();
		        	    	else if (CF_VALUES.containsKey(param)) valore = CF_VALUES.get(param).toString();
		        	    } else {
		      	        	valore = ConvColumn.convIntValues(param, dati.getString(param));
		        	    }
		        	    
		        	    // inserisce nel vettore dati il valore
		        	    if (rs_coordi.getInt("coordi_type") == 1) {
		          		  export.vettdf.put(param, valore);
		          		} else {
		          		  export.vettdc.put(param, valore);
		          		}
		        	}
		        	rs_coordi.next();
		        }
			} catch (SQLException exc) {
				Globs.gest_errore(context, exc, true, false);
			}
		}

		@Override
		protected void done() {
        	baseform.progress.finish();
        	try {
				export.end_doc((String) get());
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
		
		/**
		 * Modes 0–2 write the matching progress message slot, mode 3 finishes the progress
		 * display, and any other mode is ignored.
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
      
	// execute is scheduled through invokeLater, so the worker starts from the event thread after
	// stampa has already returned true.
	final MyTask taskprint = new MyTask();
    SwingUtilities.invokeLater(new Runnable() {
        @Override
		public void run() {
        	taskprint.execute();
        }
    });
    return true;
  }
  @Override
public void initialize() {
    baseform = new Lis_Form(conn, progname, this, new TBListener(), gl);

    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati, BorderLayout.CENTER, javax.swing.SwingConstants.TOP, false, false, false);
    baseform.creapaneltabs(0, null, "Filtri Generali");
    baseform.creapaneltabs(1, null, "Filtri Personalizzati");
    
    MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0), null, null);
    panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));
    MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1), null, null);
    panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

    // The print-type combo sits in the form's main body, outside the tabs, so it stays visible
    // whichever tab is open.
    pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo, new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1, 20, "Tipo operazione", 2, null));
    cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"), 30, TIPOSTAMPA_ITEMS));

    panel_tab0.add(Box.createRigidArea(new Dimension(0, 50)));
    pnl_vett.put("pnl_commessa", new MyPanel(panel_tab0, null, "Filtri Commessa"));
    pnl_vett.get("pnl_commessa").setLayout(new BoxLayout(pnl_vett.get("pnl_commessa"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("pnl_comminiz", new MyPanel(pnl_vett.get("pnl_commessa"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("commdateiniz", new MyLabel(pnl_vett.get("pnl_comminiz"), 1, 20, "Dalla data inserimento", null, null));
    txt_vett.put("commdateiniz", new MyTextField(pnl_vett.get("pnl_comminiz"), 10, "date", null));
    
    pnl_vett.put("commcodeiniz", new MyPanel(pnl_vett.get("pnl_comminiz"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("commcodeiniz", new MyLabel(pnl_vett.get("pnl_comminiz"), 1, 15, "Dal numero commessa", 4, null));
    txt_vett.put("commcodeiniz", new MyTextField(pnl_vett.get("pnl_comminiz"), 15, "W020", null));
    btn_vett.put("commcodeiniz", new MyButton(pnl_vett.get("pnl_comminiz"), 0, 0, null, null, "Lista", 0));

    pnl_vett.put("pnl_commfine", new MyPanel(pnl_vett.get("pnl_commessa"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("commdatefine", new MyLabel(pnl_vett.get("pnl_commfine"), 1, 20, "Alla data inserimento", null, null));
    txt_vett.put("commdatefine", new MyTextField(pnl_vett.get("pnl_commfine"), 10, "date", null));
    
    pnl_vett.put("commcodefine", new MyPanel(pnl_vett.get("pnl_commfine"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("commcodefine", new MyLabel(pnl_vett.get("pnl_commfine"), 1, 15, "Al numero commessa", 4, null));
    txt_vett.put("commcodefine", new MyTextField(pnl_vett.get("pnl_commfine"), 15, "W020", null));
    btn_vett.put("commcodefine", new MyButton(pnl_vett.get("pnl_commfine"), 0, 0, null, null, "Lista", 0));
    
    pnl_vett.put("girotype", new MyPanel(pnl_vett.get("pnl_commessa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("girotype", new MyLabel(pnl_vett.get("girotype"), 1, 20, "Tipo Giro", null, null));
    cmb_vett.put("girotype", new MyComboBox(pnl_vett.get("girotype"), 20, GlobsCmz.CMZTES_GIROTYPE2_ITEMS, false));
    
    pnl_vett.put("statocomlav", new MyPanel(pnl_vett.get("pnl_commessa"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("statocomlav", new MyLabel(pnl_vett.get("statocomlav"), 1, 20, "Stato lavoro", null, null));
    cmb_vett.put("statocomlav", new MyComboBox(pnl_vett.get("statocomlav"), 25, STATOCOMLAV_ITEMS, false));
    
    int btn_height = 15;
    int btn_width = 15;
    
    pnl_vett.put("pnl_soggetto", new MyPanel(panel_tab0, null, "Cliente"));
    pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 17, "Dal codice", null, null));
    btn_vett.put("clifor_lis", new MyButton(pnl_vett.get("clifor_iniz"), 14, 14, "listmulti.png", null, "Selezione multipla", 0));
	// Limits the multi-select client list to clifor rows of the client type, using the same @AND
	// placeholder style as setta_filtri.
	ListParams lp = new ListParams("clifor");
	lp.WHERE = lp.WHERE.concat(" @AND clifor_codetype = " + Clifor.TYPE_CLI);
	btn_vett.get("clifor_lis").setFilterQuery(conn, gl, lp, "clifor", "clifor_lis");

    txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null));
    btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 50, "", null, Globs.LBL_BORD_1);

    pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 17, "Al codice", null, null));
    btn_vett.put("clifor_clr", new MyButton(pnl_vett.get("clifor_fine"), 14, 14, "clean.png", null, "Pulisci i filtri impostati", 0));

    txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null));
    btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10));
    lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 50, "", null, Globs.LBL_BORD_1);
    // The clear button empties both client range fields.
    btn_vett.get("clifor_clr").setFilterClear(context, txt_vett.get("clifor_iniz"), txt_vett.get("clifor_fine"), null, null, null, null);

    pnl_vett.put("pnl_parametri", new MyPanel(panel_tab0, null, "Parametri stampa"));
    pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
    
    pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 5), null));
    lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null, null));
    cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"), 25, ORDERBY_ITEMS, false));
    
    pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"), new FlowLayout(FlowLayout.LEFT, 5, 2), null));
    lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", 2, null));
    cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"), 15, GlobsBase.STANALSINT_ITEMS, false));
    
    panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
    MyPanel panel_dati_tab1 = new MyPanel(panel_tab1, null, null);
    panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));
    
    // Works on the same table as the fixed filters, so its conditions combine with them in WHERE.
    ricavanz = new RicAvanz(context, gl, gc, tablename, null);
    panel_dati_tab1.add(ricavanz.getRootPanel());
  }

  @Override
public void finalize() {
    if (!baseform.getToolBar().btntb_exit.isEnabled()) {
      return;
    }
    System.out.println("Uscita " + gl.applic);
    
    if (context.getTopLevelAncestor() instanceof JDialog) {
        ((JDialog) context.getTopLevelAncestor()).dispose();
    } else {
    	Main.tabprog.remove(context);
    }
    
    baseform.getToolBar().finalize();
    
	Globs.DB.disconnetti(conn, false);

    context = null;
    baseform = null;
  }
}
