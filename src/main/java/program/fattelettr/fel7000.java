/*
 * Builds a report form over the electronic-document archive and, on print, counts the matching
 * records into totals for a Print_Export output. The constructor opens a connection, builds the
 * Lis_Form and its fields in initialize, then wires events and fills defaults; that order matters
 * because the later steps read baseform and the component maps. setta_filtri turns the field
 * values into the shared WHERE and WHERE_PARAMS fields. stampa then runs a SwingWorker that reads
 * those fields, queries the table named by the Coordi layout, tallies each row, and maps layout
 * parameters to values before export.end_doc reports the outcome.
 */
package program.fattelettr;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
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
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.fattelettr.classi.fattura.FormatoTrasmissioneType;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class fel7000 extends Application {
	private static final long serialVersionUID = 1L;

	private String progname = "fel7000";
	/**
	 * Opened in the constructor and released in finalize; the Fattel helper, the toolbar, the list
	 * dialogs and the print query all use it.
	 */
	public Connection conn = null;
	/**
	 * Attached to the data fields in settaeventi so that leaving a subject code field refreshes
	 * its description.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	
	/**
	 * Shared between setta_filtri, which rebuilds it on every call, and the print worker, which
	 * reads it when it builds the query.
	 */
	private String WHERE = null;
	/**
	 * Values bound, in order, to the "?" placeholders that setta_filtri appends to WHERE for the
	 * launch's fixed keys.
	 */
	private ArrayList<String> WHERE_PARAMS = new ArrayList<String>();

	private String DESC_CLIFOR = "Soggetto";
	
	/**
	 * Description labels for the subject code fields, filled by Clifor.findrecord_obj or a list
	 * pick and read back by setta_dati for CLIFOR_INIZ and CLIFOR_FINE.
	 */
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	
	public Lis_Form baseform = null;

	/**
	 * Replaced on each stampa call; the worker stores the result set in it and puts the layout
	 * values into its vettdf and vettdc maps.
	 */
	private Print_Export export = null;
	
	private Fattel fattel = null;

	public fel7000(Gest_Lancio gl, String args) {

		// On failure the constructor shows an error and returns before gl, baseform or the fields
		// are set, so no form is built.
		conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context, "Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return ;
		}

		this.gl = gl;
		
		gc = new Gest_Color(gl.applic);

		// Must run before settaeventi and settaPredef, which look up baseform and the entries that
		// initialize puts into txt_vett, btn_vett and cmb_vett.
		initialize();

		fattel = new Fattel(context, conn, gl);
		
		settaeventi();
		settaPredef();

	}

	public void settaPredef() {
		
		gl.setKeysData(Gest_Lancio.OPT_NULL, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);
		
		Calendar curdate = Calendar.getInstance();
		String docdatefine = Globs.calendartochar(curdate, Globs.DATE_VIS, Globs.TYPE_DATE);
		// The start date is the text that getCampoData(1, ...) takes from today's date, followed
		// by "-01-01"; the end date is today in the display format.
		String docdateiniz = Globs.getCampoData(1, docdatefine) + "-01-01"; 
		// Hidden date fields keep their value, and setta_filtri also skips hidden fields, so a
		// hidden date never becomes a filter.
		if( this.txt_vett.get("docdateiniz").isVisible()	) this.txt_vett.get("docdateiniz").setMyText(docdateiniz);
		if( this.txt_vett.get("docdatefine").isVisible()	) this.txt_vett.get("docdatefine").setMyText(docdatefine);

		// Sets the form to its non-printing mode and then refreshes the enabled state and the
		// subject descriptions through settaStato and settaText.
		settacampi(Globs.MODE_NOPRINT, true);

		// Runs last, so the colors are applied to components that already hold their default
		// values.
		gc.setComponents(this);
	}

	/**
	 * Enables or disables every label, text field, button and combo box according to
	 * baseform.stato_dati, then passes all the component maps to gl.setKeysData with OPT_STATE.
	 */
	public void settaStato() {
		
		Iterator<Entry<String, MyLabel>> iter_lbl = this.lbl_vett.entrySet().iterator();
		while(iter_lbl.hasNext() ) {
			Map.Entry<String, MyLabel> entry = iter_lbl.next();
			((Component)entry.getValue()).setEnabled(baseform.stato_dati);
		}

		Iterator<Entry<String, MyTextField>> iter_txt = this.txt_vett.entrySet().iterator();
		while(iter_txt.hasNext() ) {
			Map.Entry<String, MyTextField> entry = iter_txt.next();
			((Component)entry.getValue()).setEnabled(baseform.stato_dati);
		}

		Iterator<Entry<String, MyButton>> iter_btn = this.btn_vett.entrySet().iterator();
		while(iter_btn.hasNext() ) {
			Map.Entry<String, MyButton> entry = iter_btn.next();
			((Component)entry.getValue()).setEnabled(baseform.stato_dati);
		}

		Iterator<Entry<String, MyComboBox>> iter_cmb = this.cmb_vett.entrySet().iterator();
		while(iter_cmb.hasNext() ) {
			Map.Entry<String, MyComboBox> entry = iter_cmb.next();
			((Component)entry.getValue()).setEnabled(baseform.stato_dati);
		}
		
		// Runs after the loops, so whatever setKeysData sets for the key fields is applied on top
		// of the general state.
		gl.setKeysData(Gest_Lancio.OPT_STATE, this.lbl_vett, this.txt_vett, this.txa_vett, this.btn_vett, this.cmb_vett, this.chk_vett, this.rad_vett, this.pnl_vett);

	}


	/**
	 * A null component refreshes both descriptions; otherwise only the field that lost focus is
	 * looked up, and only when its text changed, so tabbing through an unchanged field causes no
	 * query. The combo box index is passed as the subject type.
	 */
	public void settaText(Component comp) {
		if(comp == null || (comp.equals(this.txt_vett.get("clifor_iniz")) && this.txt_vett.get("clifor_iniz").isTextChanged()) ) {
			Clifor.findrecord_obj(this.conn, this.cmb_vett.get("arcfel_clifortype").getSelectedIndex(), this.txt_vett.get("clifor_iniz"), this.lbl_clifor_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if(comp == null || (comp.equals(this.txt_vett.get("clifor_fine")) && this.txt_vett.get("clifor_fine").isTextChanged()) ) {
			Clifor.findrecord_obj(this.conn, this.cmb_vett.get("arcfel_clifortype").getSelectedIndex(), this.txt_vett.get("clifor_fine"), this.lbl_clifor_fine_des, Globs.STR_CAMPOFINE);
		}
	}

	public void settacampi(int openmode, boolean settaval) {
		
		// Guards calls made when the constructor stopped early because the connection failed.
		if(baseform == null) return;
		
		// When setOpenMode returns false, only the enabled state is refreshed and the description
		// lookups are skipped.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if(ret == false) {
			settaStato();
			return;
		}
		
		settaStato();
		settaText(null);
		
	}

	public Boolean checkChiavi() {
		
		return true;
		
	}

	/**
	 * Always returns true, so the check at the start of stampa never stops printing.
	 */
	public Boolean checkDati() {
		
		
		return true;
		
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		
		String tmp_where = "";
		String ret_filters = "";
		WHERE = "";
		WHERE_PARAMS = new ArrayList<String>();
		
		// The date text is put straight into the SQL as the quoted value from getDateDB; only the
		// fixed-key values below go through bound parameters.
		if( this.txt_vett.get("docdateiniz").isVisible() && !this.txt_vett.get("docdateiniz").getText().isEmpty()	) {
			tmp_where = " @AND arcfel_docdate >= '"+this.txt_vett.get("docdateiniz").getDateDB()+"'";
			WHERE = WHERE + tmp_where;
			if(sel_filters != null && sel_filters.contains("docdateiniz") ) 
				ret_filters = ret_filters+ tmp_where;
		}
		if( this.txt_vett.get("docdatefine").isVisible() && !this.txt_vett.get("docdatefine").getText().isEmpty() ) {
			tmp_where = " @AND arcfel_docdate <= '"+this.txt_vett.get("docdatefine").getDateDB()+"'";
			WHERE = WHERE + tmp_where;
			if(sel_filters != null && sel_filters.contains("docdatefine") ) 
				ret_filters = ret_filters + tmp_where;
		}		

		// Added on every call with no visibility check, so the document type is always part of
		// WHERE; the combo box index 0 or 1 is the value stored in arcfel_clifortype.
		tmp_where = " @AND arcfel_clifortype = "+this.cmb_vett.get("arcfel_clifortype").getSelectedIndex();
		WHERE = WHERE + tmp_where;
		if(sel_filters != null && sel_filters.contains("arcfel_clifortype") ) 
			ret_filters = ret_filters +tmp_where;
		
		// A code of 0 means no bound. With only clifor_fine set to 50 and sel_filters holding
		// "clifor_fine", the returned string is " WHERE arcfel_cliforcode <= 50".
		if ( this.txt_vett.get("clifor_iniz").isVisible() && !this.txt_vett.get("clifor_iniz").getInt().equals(0)		 ) {
			tmp_where = " @AND arcfel_cliforcode >= "+this.txt_vett.get("clifor_iniz").getInt();
			WHERE = WHERE + tmp_where;
			if(sel_filters != null && sel_filters.contains("clifor_iniz") ) 
				ret_filters = ret_filters+ tmp_where;
		}
		if ( this.txt_vett.get("clifor_fine").isVisible() && !this.txt_vett.get("clifor_fine").getInt().equals(0)	) {
			tmp_where = " @AND arcfel_cliforcode <= "+this.txt_vett.get("clifor_fine").getInt();
			WHERE = WHERE + tmp_where;
			if(sel_filters != null && sel_filters.contains("clifor_fine") ) 
				ret_filters = ret_filters + tmp_where;
		}		

		// Fixed keys from the launch go only into WHERE, never into the returned string, and each
		// one adds a placeholder in the same order as its value in WHERE_PARAMS.
		if(gl.fixkeys != null) {
			Iterator<Entry<String, Object>> iter_fix = gl.fixkeys.entrySet().iterator();
			while(iter_fix.hasNext()) {
				Entry<String, Object> entry = iter_fix.next();
				// Each fixkeys value is treated as a list of String arrays indexed by
				// Gest_Lancio.PAR_OPER and PAR_VALUE.
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for(int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" ?"); 
					WHERE_PARAMS.add(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]);
				}
			}
		}		

		// "@AND" has no regex metacharacters, so replaceFirst and replaceAll match it literally;
		// when no condition was added, the string stays empty and no WHERE keyword is produced.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		return ret_filters;
		
	}

	/**
	 * Handles the toolbar buttons. The external-program button is handled here; every other button
	 * goes to the toolbar's own esegui with this program's name.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			
			if(event.getSource() == baseform.getToolBar().btntb_progext) {
				// The related program opens only when a subject code field has focus; the combo
				// box index is compared directly with Clifor.TYPE_CLI and TYPE_FOR, so the combo
				// box item order must match those constants.
				if (fel7000.this.getCompFocus() == fel7000.this.txt_vett.get("clifor_iniz")
						||
					fel7000.this.getCompFocus() == fel7000.this.txt_vett.get("clifor_fine")
					) {
					if ( fel7000.this.cmb_vett.get("arcfel_clifortype").getSelectedIndex() == Clifor.TYPE_CLI.intValue() )
						MyClassLoader.execPrg(fel7000.this.context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
					else if ( fel7000.this.cmb_vett.get("arcfel_clifortype").getSelectedIndex() == Clifor.TYPE_FOR.intValue() )
						MyClassLoader.execPrg(fel7000.this.context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
				}
				// Focus goes back to the component that held it, whether or not a program was
				// opened.
				fel7000.this.getCompFocus().requestFocusInWindow();
			} else
				baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), progname);

		}
	}
	
	public void settaeventi() {

		// Every data field gets the shared focus listener, whose focusLost handler calls
		// settaText.
		baseform.setDatiFocus(focusListener);
		
		this.cmb_vett.get("arcfel_clifortype").addActionListener( new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent action) {
			}
        });
		
		// Opens the subject list for the start code, filtered by the current end code through the
		// string that setta_filtri returns. Calling setta_filtri also rewrites WHERE, which stampa
		// rebuilds before it queries. An empty result map means nothing was picked, and the field
		// keeps its value.
		this.btn_vett.get("clifor_iniz").addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				fel7000.this.txt_vett.get("clifor_iniz").requestFocusInWindow();
				
				ListParams lp = new ListParams("clifor");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("clifor_fine");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "clifor_iniz";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", fel7000.this.cmb_vett.get("arcfel_clifortype").getSelectedIndex(), lp);
				if(valoresel.size() != 0) {
					fel7000.this.txt_vett.get("clifor_iniz").setText( valoresel.get("clifor_code") );
		    		fel7000.this.lbl_clifor_iniz_des.setText( valoresel.get("clifor_ragsoc") );
		    	}
			}
		});


		// Mirror of the start-code list: the list is filtered by the current start code, and a
		// pick fills the end code and its description.
		this.btn_vett.get("clifor_fine").addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				fel7000.this.txt_vett.get("clifor_fine").requestFocusInWindow();
				ListParams lp = new ListParams("clifor");
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("clifor_iniz");
				lp.WHERE = setta_filtri(sel_filters);
				lp.LISTNAME = "clifor_fine";
				HashMap<String, String> valoresel = Clifor.lista(conn, gl.applic, "Lista", fel7000.this.cmb_vett.get("arcfel_clifortype").getSelectedIndex(), lp);

				if(valoresel.size() != 0)	{
					fel7000.this.txt_vett.get("clifor_fine").setText( valoresel.get("clifor_code") );
		    		fel7000.this.lbl_clifor_fine_des.setText( valoresel.get("clifor_ragsoc") );
				}
			}
		});

		
		Globs.gest_event(this.txt_vett.get("clifor_iniz"), this.btn_vett.get("clifor_iniz"), baseform.getToolBar().btntb_progext);
		Globs.gest_event(this.txt_vett.get("clifor_fine"), this.btn_vett.get("clifor_fine"), baseform.getToolBar().btntb_progext);
		
	}
	
	class MyFocusListener implements FocusListener {

		public void focusGained(FocusEvent arg0) {
			
			
		}

		public void focusLost(FocusEvent arg0) {
			
			
			settaText(arg0.getComponent());
			
		}
		
	}
	
	/**
	 * Returns false only when checkDati fails or the export cannot set up its general data or
	 * file. Otherwise it starts the worker and returns true at once, before the query runs; the
	 * real outcome reaches export.end_doc in done.
	 */
	public Boolean stampa(String destin) {

		if( this.checkDati() == false ) return false;
		
		this.export = new Print_Export(null, this.context, this.gl);
		if(this.export.settaGenerali(baseform.getToolBar().coordi_code, this.gl.applic, destin) == false) return false;
		if(this.export.settaFile() == false) return false;

		// The progress range runs from 0 to 100, but the worker only updates its messages.
		baseform.progress.init(0, 100, 0, true);
		// Background job: doInBackground queries and counts on a worker thread, and done closes
		// the resources and reports the result on the event thread.
		class MyTask extends SwingWorker<Object, Object>
		{
			/**
			 * Kept as a field so the cancel button's listener can call cancel on the running
			 * statement.
			 */
			private Statement st = null;
			private String query = "";
			/**
			 * Starts as RET_OK and becomes RET_CANCEL when the user confirms a cancel;
			 * doInBackground returns it if the loop finishes.
			 */
			private String ret = Globs.RET_OK;
			
			private String coordi_code;
			private String coordi_appl;
			/**
			 * Counters keyed by the names that layout parameters use; setta_dati turns them into
			 * output values.
			 */
			private MyHashMap FF_VALUES;
			private MyHashMap CT_VALUES;
			private MyHashMap CC_VALUES;
			private MyHashMap CR_VALUES;
			private MyHashMap CF_VALUES;

			MyTask()
			{
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				FF_VALUES = new MyHashMap();
				CT_VALUES = new MyHashMap();
				CC_VALUES = new MyHashMap();
				CR_VALUES = new MyHashMap();
				CF_VALUES = new MyHashMap();
			}
			
			@Override
			protected String doInBackground()
			{
				try {
					
					// Rebuilds WHERE and WHERE_PARAMS from the fields as they are now, so the
					// query matches the form at print time.
					setta_filtri(null);
					
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String orderby = "arcfel_docdate ASC,arcfel_docnum ASC";
					// Selects every column of the table named by the layout's coordi_tablegen,
					// filtered by WHERE and ordered by document date and then number.
					this.query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, null, WHERE, null, orderby);
					System.out.println(query);
					this.setMessage(1, "Esecuzione Query...");

					final PreparedStatement pst = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// JDBC parameter indexes start at 1, so entry p of WHERE_PARAMS fills
					// placeholder p + 1.
					for(int p = 0; p < WHERE_PARAMS.size(); p++)
						pst.setString(p + 1, WHERE_PARAMS.get(p));
					st = pst;
					st.setFetchSize(Integer.MIN_VALUE);
					// Removes listeners from earlier runs so that one click does not fire several
					// cancel handlers.
					for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) 
						baseform.progress.btn_annulla.removeActionListener(act);
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Once a cancel is under way, further clicks do nothing; the default
							// option of the prompt is "No".
							if(baseform.progress.isCancel() == true) return;
							Object[] opt = {"    Si    ", "    No    "};
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
							if(retmsg != JOptionPane.YES_OPTION) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								// Asks the driver to stop the statement that the query thread is
								// running; ret is changed only if the cancel call does not throw.
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});
					
		            // The query runs on its own thread while this worker waits in join, so the
		            // statement reference is already set when the cancel button calls st.cancel.
		            // If executeQuery fails, the error is shown and rs_dati is not assigned here.
		            Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = pst.executeQuery();
							} catch (SQLException e) {
							    Globs.gest_errore(context, e, true, true);
							}
						}
		            });
		            t.start();
		            t.join();
					// Cancellation is checked before the result set, because a cancelled statement
					// may leave no usable rows.
					if(baseform.progress.isCancel() == true) return Globs.RET_CANCEL;
					if (export.rs_dati == null) return Globs.RET_NODATA;
					// Moves to the first row; the loop below reads the current row before it
					// advances, so this call also positions the cursor for the first pass.
					if (export.rs_dati.next() == false) return Globs.RET_NODATA;					
					
					Coordi.findrecord(null, coordi_code, gl.applic, 2, false, 1, 8);
					Coordi.findrecord(null, coordi_code, gl.applic, 3, false, 1, 8);
					Coordi.findrecord(null, coordi_code, gl.applic, 4, false, 1, 8);
					Coordi.findrecord(null, coordi_code, gl.applic, 5, false, 1, 8);
					
 					FF_VALUES.put("FF_ARCFELNUM", Globs.DEF_INT);
 					FF_VALUES.put("FF_XMLFATTPR", Globs.DEF_INT);
 					FF_VALUES.put("FF_XMLFATTPA", Globs.DEF_INT);
 					FF_VALUES.put("FF_XMLFILEGEN", Globs.DEF_INT);
 					FF_VALUES.put("FF_XMLFRMFILEGEN", Globs.DEF_INT);
 					FF_VALUES.put("FF_XMLNOTSEND", Globs.DEF_INT);
 					FF_VALUES.put("FF_INTSEND", Globs.DEF_INT);
 					FF_VALUES.put("FF_INTSENDOK", Globs.DEF_INT);
 					FF_VALUES.put("FF_INTSENDERR", Globs.DEF_INT);
 					FF_VALUES.put("FF_SDISEND", Globs.DEF_INT); 					
 					FF_VALUES.put("FF_SDISENDNOMEX", Globs.DEF_INT);
 					FF_VALUES.put("FF_SDIMEXOK", Globs.DEF_INT);
 					FF_VALUES.put("FF_SDIMEXERR", Globs.DEF_INT);
 					FF_VALUES.put("FF_SDIMEXRC", Globs.DEF_INT);  				
 					FF_VALUES.put("FF_SDIMEXNS", Globs.DEF_INT);
 					FF_VALUES.put("FF_SDIMEXMC", Globs.DEF_INT);
 					FF_VALUES.put("FF_SDIMEXNE", Globs.DEF_INT);
 					FF_VALUES.put("FF_SDIMEXEC", Globs.DEF_INT);
 					FF_VALUES.put("FF_SDIMEXSE", Globs.DEF_INT);
 					FF_VALUES.put("FF_SDIMEXDT", Globs.DEF_INT);  				
 					FF_VALUES.put("FF_SDIMEXAT", Globs.DEF_INT);
 					FF_VALUES.put("FF_SDIMEXMT", Globs.DEF_INT);
 					FF_VALUES.put("FF_DOCREGCONT", Globs.DEF_INT);
 					FF_VALUES.put("FF_DOCNOTREGCONT", Globs.DEF_INT);
 					FF_VALUES.put("FF_DOCPRINT", Globs.DEF_INT);
 					
					// One pass per row: each row increments FF_ARCFELNUM and every counter whose
					// condition it meets. Cancellation is checked at the start of each row.
					while (export.rs_dati.isAfterLast() == false) {

						if(baseform.progress.isCancel() == true) return Globs.RET_CANCEL;
						setMessage(2,"Calcolo totali..."); 
						// Shows the number of the row being processed, one more than the rows
						// already counted.
						setMessage(1, "Elaborazione Record "+(FF_VALUES.getInt("FF_ARCFELNUM")+1)+"...");
						
						FF_VALUES.put("FF_ARCFELNUM", FF_VALUES.getInt("FF_ARCFELNUM")+1);
						if(export.rs_dati.getString("arcfel_xmlform").equals(FormatoTrasmissioneType.FPR_12.value()) )
							FF_VALUES.put("FF_XMLFATTPR", FF_VALUES.getInt("FF_XMLFATTPR")+1);
						if(export.rs_dati.getString("arcfel_xmlform").equals(FormatoTrasmissioneType.FPA_12.value()) )
							FF_VALUES.put("FF_XMLFATTPA", FF_VALUES.getInt("FF_XMLFATTPA")+1);
						if( export.rs_dati.getString("arcfel_xmlname").isEmpty() == false )
							FF_VALUES.put("FF_XMLFILEGEN", FF_VALUES.getInt("FF_XMLFILEGEN")+1);
						if( export.rs_dati.getString("arcfel_xmlfrmname").isEmpty() == false )
							FF_VALUES.put("FF_XMLFRMFILEGEN", FF_VALUES.getInt("FF_XMLFRMFILEGEN")+1);
						// A row counts as not sent only when both the intermediary date and the
						// exchange-system date are null or empty according to checkNullEmptyDate.
						if( 	Globs.checkNullEmptyDate(export.rs_dati.getString("arcfel_intmexdate")) 
								&& 
								Globs.checkNullEmptyDate(export.rs_dati.getString("arcfel_sdixmldate"))
								)
							FF_VALUES.put("FF_XMLNOTSEND", FF_VALUES.getInt("FF_XMLNOTSEND")+1);
						if( !Globs.checkNullEmptyDate(export.rs_dati.getString("arcfel_intmexdate")) )
							FF_VALUES.put("FF_INTSEND", FF_VALUES.getInt("FF_INTSEND")+1);
						// FF_INTSENDOK and FF_INTSENDERR split the rows counted in FF_INTSEND by
						// arcfel_intmexok, so the two always add up to FF_INTSEND.
						if( !Globs.checkNullEmptyDate(export.rs_dati.getString("arcfel_intmexdate")) && export.rs_dati.getBoolean("arcfel_intmexok")  )
							FF_VALUES.put("FF_INTSENDOK", FF_VALUES.getInt("FF_INTSENDOK")+1);
						if( !Globs.checkNullEmptyDate(export.rs_dati.getString("arcfel_intmexdate")) && !export.rs_dati.getBoolean("arcfel_intmexok")  )
							FF_VALUES.put("FF_INTSENDERR", FF_VALUES.getInt("FF_INTSENDERR")+1);
						if( !Globs.checkNullEmptyDate(export.rs_dati.getString("arcfel_sdixmldate")) )
							FF_VALUES.put("FF_SDISEND", FF_VALUES.getInt("FF_SDISEND")+1);
						// A subset of FF_SDISEND: rows with an exchange-system date but an empty
						// message id.
						if(  !Globs.checkNullEmptyDate(export.rs_dati.getString("arcfel_sdixmldate")) && (export.rs_dati.getString("arcfel_sdixmlidmex").isEmpty())  )
							FF_VALUES.put("FF_SDISENDNOMEX", FF_VALUES.getInt("FF_SDISENDNOMEX")+1);
						// Receipt columns are examined only when arcfelricev_doccode is not null.
						// Each such row adds to exactly one of FF_SDIMEXOK or FF_SDIMEXERR, and to
						// at most one type counter; a null type, or a code not in the chain, adds
						// to none.
						if( export.rs_dati.getString("arcfelricev_doccode") != null) {
							if ( export.rs_dati.getBoolean("arcfelricev_sdimexok")  )
								FF_VALUES.put("FF_SDIMEXOK", FF_VALUES.getInt("FF_SDIMEXOK")+1);						
							else
								FF_VALUES.put("FF_SDIMEXERR", FF_VALUES.getInt("FF_SDIMEXERR")+1);						
							if( export.rs_dati.getString("arcfelricev_sdimextype") != null) {
								if ( export.rs_dati.getString("arcfelricev_sdimextype").equalsIgnoreCase("RC")  )
									FF_VALUES.put("FF_SDIMEXRC", FF_VALUES.getInt("FF_SDIMEXRC")+1);						
								else if ( export.rs_dati.getString("arcfelricev_sdimextype").equalsIgnoreCase("NS")  )
									FF_VALUES.put("FF_SDIMEXNS", FF_VALUES.getInt("FF_SDIMEXNS")+1);						
								else if ( export.rs_dati.getString("arcfelricev_sdimextype").equalsIgnoreCase("MC")  )
									FF_VALUES.put("FF_SDIMEXMC", FF_VALUES.getInt("FF_SDIMEXMC")+1);						
								else if ( export.rs_dati.getString("arcfelricev_sdimextype").equalsIgnoreCase("NE")  )
									FF_VALUES.put("FF_SDIMEXNE", FF_VALUES.getInt("FF_SDIMEXNE")+1);						
								else if ( export.rs_dati.getString("arcfelricev_sdimextype").equalsIgnoreCase("EC")  )
									FF_VALUES.put("FF_SDIMEXEC", FF_VALUES.getInt("FF_SDIMEXEC")+1);						
								else if ( export.rs_dati.getString("arcfelricev_sdimextype").equalsIgnoreCase("SE")  )
									FF_VALUES.put("FF_SDIMEXSE", FF_VALUES.getInt("FF_SDIMEXSE")+1);						
								else if ( export.rs_dati.getString("arcfelricev_sdimextype").equalsIgnoreCase("DT")  )
									FF_VALUES.put("FF_SDIMEXDT", FF_VALUES.getInt("FF_SDIMEXDT")+1);						
								else if ( export.rs_dati.getString("arcfelricev_sdimextype").equalsIgnoreCase("AT")  )
									FF_VALUES.put("FF_SDIMEXAT", FF_VALUES.getInt("FF_SDIMEXAT")+1);						
								else if ( export.rs_dati.getString("arcfelricev_sdimextype").equalsIgnoreCase("MT")  )
									FF_VALUES.put("FF_SDIMEXMT", FF_VALUES.getInt("FF_SDIMEXMT")+1);						
							}
						}
						// A document counts as registered only with a non-empty registration date
						// and a registration number different from Globs.DEF_INT.
						if( 	!Globs.checkNullEmptyDate(export.rs_dati.getString("arcfel_regdate")) 
								&&
								export.rs_dati.getInt("arcfel_regnum") != Globs.DEF_INT
								)
							FF_VALUES.put("FF_DOCREGCONT", FF_VALUES.getInt("FF_DOCREGCONT")+1);						
						// Recomputed on every row, so after the last row it holds total minus
						// registered; for example, 10 rows with 7 registered leave 3.
						FF_VALUES.put("FF_DOCNOTREGCONT", FF_VALUES.getInt("FF_ARCFELNUM") - FF_VALUES.getInt("FF_DOCREGCONT") ); 
						if( 	export.rs_dati.getInt("arcfel_docprint") > Globs.DEF_INT	)
							FF_VALUES.put("FF_DOCPRINT", FF_VALUES.getInt("FF_DOCPRINT")+1);	
						
						export.rs_dati.next();

					}

					// Reads the layout rows of level 1; when there are any, setta_dati puts their
					// values into the export maps, and scrivi_fissi writes the fixed part of the
					// output.
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code, gl.applic, 1, false, 1, 8);
					
					if(coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi();
					
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}

				// RET_OK, or RET_CANCEL if the user confirmed a cancel and the statement still
				// returned.
				return ret;
			}

			/**
			 * Runs on the event thread. It ends the progress display, closes the result set and
			 * the statement, and passes the worker's result code to end_doc. Exceptions from get
			 * become RET_ERROR or RET_CANCEL.
			 */
			@Override
			protected void done() {
				baseform.progress.finish();
				try {
					if(export.rs_dati != null) export.rs_dati.close();
					if(st != null) st.close();
					export.end_doc( (String)get() );
				} catch (SQLException e) {
					export.end_doc(Globs.RET_ERROR);
					Globs.gest_errore(context, e, true, false);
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
			 * Modes 0 to 2 set the progress message line with that index, mode 3 ends the progress
			 * display, and any other mode is ignored.
			 */
			public void setMessage(int mode, String str)
			{
				switch(mode) {
					case 0: baseform.progress.setmex(0, str); break;
					case 1: baseform.progress.setmex(1, str); break;
					case 2: baseform.progress.setmex(2, str); break;
					case 3: baseform.progress.finish(); break;
				}
			}
			
			/**
			 * Walks the layout rows from the first one and handles only coordi_object 1 and 2;
			 * other rows are skipped. A SQL error is reported and ends the walk, and the values
			 * already gathered stay in the export maps.
			 */
			public void setta_dati(ResultSet rs_coordi) {

				try {
					
					String param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
							
					rs_coordi.first();
					while(!rs_coordi.isAfterLast()) {
						
						param = Globs.DEF_STRING;
						valore = Globs.DEF_STRING;

						if( rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2 ) {
							
							param = rs_coordi.getString("coordi_param");
							// For object 2, a parameter resolves in this order: form values
							// (dates, then subject descriptions), the FF_VALUES counters, the row
							// number for RIGACORPOPROG, then the other value maps. A name that
							// matches nothing keeps Globs.DEF_STRING.
							if(rs_coordi.getInt("coordi_object") == 2) {
								
								if(param.equalsIgnoreCase("DATAINIZ"))
									valore = txt_vett.get("docdateiniz").getText();
								else if(param.equalsIgnoreCase("DATAFINE"))
									valore = txt_vett.get("docdatefine").getText();
								else if(param.equalsIgnoreCase("CLIFOR_INIZ"))
									valore = lbl_clifor_iniz_des.getText();
								else if(param.equalsIgnoreCase("CLIFOR_FINE"))
									valore = lbl_clifor_fine_des.getText();
								else if(FF_VALUES.containsKey(param) == true)
									valore = FF_VALUES.get(param).toString();
								else if(param.equalsIgnoreCase("RIGACORPOPROG"))
									valore = String.valueOf(export.rs_dati.getRow());
								else if(CT_VALUES.containsKey(param) == true)
									valore = CT_VALUES.get(param).toString();
								else if(CC_VALUES.containsKey(param) == true)
									valore = CC_VALUES.get(param).toString();
								else if(CR_VALUES.containsKey(param) == true)
									valore = CR_VALUES.get(param).toString();
								else if(CF_VALUES.containsKey(param) == true)
									valore = CF_VALUES.get(param).toString();
								
								
								
							}
							else
								valore = ConvColumn.convIntValues(param, export.rs_dati.getString(param));
							
							// Type 1 rows go to the export's vettdf map and all other types to
							// vettdc; a repeated parameter name replaces the earlier value.
							if(rs_coordi.getInt("coordi_type") == 1)
								export.vettdf.put(param, valore);
							else
								export.vettdc.put(param, valore);
						}
						rs_coordi.next();
					}
					
				} catch(SQLException err) {
					Globs.gest_errore(context, err, true, false);
				}

			}
			
		}
		
		// The task is started from the event thread after stampa has returned true.
		final MyTask taskprint = new MyTask();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				taskprint.execute();
			}
		});
		
		return true;

	}	
	
	/**
	 * Builds the Lis_Form and two bordered sections: document dates and type, and subject code
	 * range. The map keys used here, such as "docdateiniz" and "clifor_iniz", are the ones that
	 * the filter, event and layout code look up, so they must stay in step.
	 */
	public void initialize() {

		baseform = new Lis_Form(conn, progname, this, new TBListener(), this.gl);


		MyPanel panel_dati_tab0 = new MyPanel(baseform.panel_corpo, null, null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0, BoxLayout.PAGE_AXIS));
		panel_dati_tab0.add(Box.createVerticalStrut(30));

		pnl_vett.put("pnl_documenti", new MyPanel(panel_dati_tab0, null, "Documenti Elettronici") );
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("docdateiniz", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,5), null) );
		lbl_vett.put("docdateiniz", new MyLabel(pnl_vett.get("docdateiniz"), 1, 20, "Dalla data", null, null) );
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"), 10, "date", null) );
		
		pnl_vett.put("docdatefine", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,5), null) );
		lbl_vett.put("docdatefine", new MyLabel(pnl_vett.get("docdatefine"), 1, 20, "Alla data", null, null) );
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"), 10, "date", null) );
		
		pnl_vett.put("arcfel_clifortype", new MyPanel(pnl_vett.get("pnl_documenti"), new FlowLayout(FlowLayout.LEFT,5,5), null) );
		lbl_vett.put("arcfel_clifortype", new MyLabel(pnl_vett.get("arcfel_clifortype"), 1, 20, "Tipo documenti", null, null) );
		// The order of the items sets the index stored in arcfel_clifortype and compared with the
		// Clifor type constants, with "Attivi" at 0 and "Passivi" at 1.
		cmb_vett.put("arcfel_clifortype", new MyComboBox(pnl_vett.get("arcfel_clifortype"), 20, new String[]{"Attivi","Passivi"}, true) );
		
		pnl_vett.put("pnl_soggetto", new MyPanel(panel_dati_tab0, null, "Soggetto") );
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("clifor_iniz", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null) );
		lbl_vett.put("clifor_iniz", new MyLabel(pnl_vett.get("clifor_iniz"), 1, 20, "Dal codice", null, null) );
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"), 10, "N007", null) );
		btn_vett.put("clifor_iniz", new MyButton(pnl_vett.get("clifor_iniz"), 0, 0, null, null, "Lista soggetti", 10) );
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"), 1, 60, "", null, null);
		
		pnl_vett.put("clifor_fine", new MyPanel(pnl_vett.get("pnl_soggetto"), new FlowLayout(FlowLayout.LEFT,5,5), null) );
		lbl_vett.put("clifor_fine", new MyLabel(pnl_vett.get("clifor_fine"), 1, 20, "Al codice", null, null) );
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"), 10, "N007", null) );
		btn_vett.put("clifor_fine", new MyButton(pnl_vett.get("clifor_fine"), 0, 0, null, null, "Lista soggetti", 10) );
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"), 1, 60, "", null, null);

		// If this hides the subject fields, the isVisible checks in setta_filtri leave the code
		// bounds out of the query.
		Globs.setPanelCompVisible(pnl_vett.get("pnl_soggetto"), false);
		
	}
	
	/**
	 * Returns without closing while the toolbar's exit button is disabled. Otherwise it closes the
	 * enclosing dialog or removes the tab, releases the toolbar, disconnects and clears context
	 * and baseform.
	 */
	public void finalize() {

		if (baseform.getToolBar().btntb_exit.isEnabled() == false) return;
		System.out.println("Uscita "+gl.applic);

		// The form can be shown in a dialog or as a tab of the main window, and each case is
		// closed in its own way.
		if (context.getTopLevelAncestor() instanceof JDialog)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);

		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;

	}

}
