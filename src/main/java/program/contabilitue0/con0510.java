/*
 * Builds a Swing filter form for the "spesometro" records and prints them, either as delimited
 * text, as HTML, or through layout sections with per-quadro and final totals. The constructor
 * opens the database connection and then runs initialize, settaeventi and settaPredef in that
 * order, because the listeners and defaults need baseform and the component maps that initialize
 * fills. At print time, stampa validates the form and prepares a Print_Export, then starts a
 * SwingWorker. The worker calls setta_filtri to rebuild the shared WHERE field, streams the query
 * rows, and hands each row to export. The shared state is WHERE, export and the inherited
 * component maps.
 */
package program.contabilitue0;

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
import java.util.Iterator;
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
import program.db.Database;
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
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;
import program.globs.componenti.MyTextField;
import program.vari.Main;

public class con0510 extends Application {

	private static final long serialVersionUID = 1L;

	/**
	 * Bounds for the default elaboration year set in initialize. When the management year minus
	 * one falls outside 2010–2999, the year field is left as the form created it.
	 */
	private static final int ANNOMIN = 2010;
	private static final int ANNOMAX = 2999;
	
	/**
	 * Passed to Lis_Form and to the toolbar's esegui to identify this program.
	 */
	private String progname = "con0510";
	private String tablename = "spesometro";
	/**
	 * Opened in the constructor and released in finalize. It serves the Clifor lookups and lists,
	 * and the print query.
	 */
	public Connection conn = null;
	/**
	 * Attached to the data fields through baseform.setDatiFocus, so leaving a subject field
	 * re-resolves its description.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * The complete filter text. Each setta_filtri call rebuilds it, and the print worker reads it.
	 * It is null until the first call.
	 */
	private String WHERE = null;
	
	/**
	 * Descriptions shown beside the subject range fields. Lookups and list picks fill them, and
	 * setta_dati prints them for CLIFOR_INIZ and CLIFOR_FINE.
	 */
	private MyLabel	lbl_clifor_iniz_des		= null;
	private MyLabel	lbl_clifor_fine_des		= null;
	
	/**
	 * The order of these items must match the index branches in getOrderByCol: 0 is subject code,
	 * 1 is subject name, 2 is registration date.
	 */
	private String[] ORDERBY_ITEMS	= {
			"Codice Soggetto",
			"Descrizione Soggetto",
			"Data Registrazione"};    
	/**
	 * Created in initialize. While it is null, settacampi returns without doing anything.
	 */
	public Lis_Form baseform = null;
	/**
	 * Replaced on every stampa call and shared by the worker and setta_dati.
	 */
	private Print_Export export = null;
	
	/**
	 * Restituisce il codice quadro selezionato, null se nessuno.
	 */
	private String getCodeQuadro() {
		
		String codequadro = null;
		
		// Index 0 means no quadro and yields null. Indexes 1–8 map in order to fixed two-letter
		// codes, so index 3 gives "NE". Any index above 8 also leaves null, and setta_filtri then
		// adds no quadro filter.
		if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() > 0) {
			if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 1)
				codequadro = "FE";
			else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 2)
				codequadro = "FR";
			else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 3)
				codequadro = "NE";
			else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 4)
				codequadro = "NR";
			else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 5)
				codequadro = "DF";
			else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 6)
				codequadro = "FN";
			else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 7)
				codequadro = "SE";
			else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 8)
				codequadro = "TU";			
		}
				
		return codequadro;
	}
	
	/**
	 * Runs on each action of the quadro combo. It forces the subject-type combo to match the
	 * quadro: index 0 gives type 0, indexes 1, 3, 5, 6 and 8 give type 1, and indexes 2, 4 and 7
	 * give type 2. It then clears the subject range.
	 */
	private void setCodeQuadro() {
		
		if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 0)
			cmb_vett.get("spesometro_clifortype").setSelectedIndex(0);
		else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 1)
			cmb_vett.get("spesometro_clifortype").setSelectedIndex(1);
		else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 2)
			cmb_vett.get("spesometro_clifortype").setSelectedIndex(2);
		else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 3)
			cmb_vett.get("spesometro_clifortype").setSelectedIndex(1);
		else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 4)
			cmb_vett.get("spesometro_clifortype").setSelectedIndex(2);
		else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 5)
			cmb_vett.get("spesometro_clifortype").setSelectedIndex(1);
		else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 6)
			cmb_vett.get("spesometro_clifortype").setSelectedIndex(1);
		else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 7)
			cmb_vett.get("spesometro_clifortype").setSelectedIndex(2);
		else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 8)
			cmb_vett.get("spesometro_clifortype").setSelectedIndex(1);
				
		// Both range fields are cleared because settaText looks codes up within the selected type,
		// so a code kept from the other type would resolve against the wrong subject list.
		txt_vett.get("clifor_iniz").setMyText(Globs.DEF_STRING);
		txt_vett.get("clifor_fine").setMyText(Globs.DEF_STRING);
		// Passing each field makes settaText refresh that field's label only when the field
		// reports changed text. With type 0, settaText instead resets both fields and labels.
		settaText(txt_vett.get("clifor_iniz"));
		settaText(txt_vett.get("clifor_fine"));
	}	
	

	/**
	 * If the connection fails, the method shows an error and returns before initialize, so
	 * baseform stays null and no form or listeners exist. gc.setComponents runs after initialize
	 * so that it sees the created components.
	 */
	public con0510(Gest_Lancio gl, String args) {
		
		conn = Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		if (conn == null) {
			Globs.mexbox(context,"Errore","Errore nella connessione al Database!",JOptionPane.ERROR_MESSAGE);
			return;
		}
			
		this.gl = gl;
		gc = new Gest_Color(gl.applic);
		initialize();
		gc.setComponents(this);
		settaeventi();
		settaPredef();
	}

	
	/**
	 * Sends the key data to the launcher with OPT_NULL, then applies the no-print open mode with
	 * value setting, which also refreshes the enabled state and the subject descriptions.
	 */
	public void settaPredef() {

		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		
		String datain = txt_vett.get("spesometro_annorif").getText()+"-01-01";
		String datafi = txt_vett.get("spesometro_annorif").getText()+"-12-31";
		// setta lo stato di lbl, txt, cmb
		settacampi(Globs.MODE_NOPRINT,true);		
	}	


	/**
	 * Every choice sorts by spesometro_codequadro first, so rows of one quadro arrive together.
	 * The layout print depends on this to close each quadro with its summary when the code
	 * changes. An index above 2 returns an empty string.
	 */
	public String getOrderByCol() {
		
		String col = "";
		
		if (cmb_vett.get("printorder").getSelectedIndex() == 0)
			col = "spesometro_codequadro"+" ASC,"+
				  "spesometro_cliforcode"+" ASC,"+
				  "spesometro_docdtreg"+" ASC,"+
				  "spesometro_docnumreg"+" ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1)
			col = "spesometro_codequadro"+" ASC,"+
				  "clifor_ragsoc"+" ASC,"+
				  "spesometro_cliforcode"+" ASC,"+
				  "spesometro_docdtreg"+" ASC,"+
				  "spesometro_docnumreg"+" ASC";
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2)
			col = "spesometro_codequadro"+" ASC,"+
				  "spesometro_docdtreg"+" ASC,"+
				  "spesometro_docnumreg"+" ASC,"+
				  "spesometro_cliforcode"+" ASC";		
		
		return col;
	}
	
	/**
	 * Enables or disables every label, text field, button and combo according to
	 * baseform.stato_dati, then reports the state to the launcher with OPT_STATE. Text areas,
	 * check boxes, radios and panels are only passed to setKeysData.
	 */
	public void settaStato() {

		Iterator<Map.Entry<String,MyLabel>> iter = lbl_vett.entrySet().iterator();
        while ( iter.hasNext() ) {
        		Map.Entry<String,MyLabel> entry = iter.next();
                entry.getValue().setEnabled(baseform.stato_dati);
        }			
		
        Iterator<Map.Entry<String,MyTextField>> iter1 = txt_vett.entrySet().iterator();
        while ( iter1.hasNext() ) {
        		Map.Entry<String,MyTextField> entry = iter1.next();
                entry.getValue().setEnabled(baseform.stato_dati);
        }			
		
        Iterator<Map.Entry<String,MyButton>> iter2 = btn_vett.entrySet().iterator();
        while ( iter2.hasNext() ) {
        		Map.Entry<String,MyButton> entry = iter2.next();
                entry.getValue().setEnabled(baseform.stato_dati);
        }			
		
        Iterator<Map.Entry<String,MyComboBox>> iter3 = cmb_vett.entrySet().iterator();
        while ( iter3.hasNext() ) {
        		Map.Entry<String,MyComboBox> entry = iter3.next();
                entry.getValue().setEnabled(baseform.stato_dati);
        }			
		
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}

	
	/**
	 * A null comp refreshes both subject descriptions. A specific component refreshes only its own
	 * field, and only when its text changed. The combo index minus one is the stored subject type,
	 * so index 1 looks up type 0. With no type chosen, both fields and labels go back to their
	 * placeholders.
	 */
	public void settaText(Component comp) {
		
		if (cmb_vett.get("spesometro_clifortype").getSelectedIndex() > 0) { 
			if (comp == null || ( comp.equals(txt_vett.get("clifor_iniz")) && 
					txt_vett.get("clifor_iniz").isTextChanged())) {
				Clifor.findrecord_obj(conn, cmb_vett.get("spesometro_clifortype").getSelectedIndex()-1, txt_vett.get("clifor_iniz"), lbl_clifor_iniz_des, null);
			}
			if (comp == null || ( comp.equals(txt_vett.get("clifor_fine")) &&
					txt_vett.get("clifor_fine").isTextChanged())) {
				Clifor.findrecord_obj(conn, cmb_vett.get("spesometro_clifortype").getSelectedIndex()-1, txt_vett.get("clifor_fine"), lbl_clifor_fine_des, null);
			}			
		}
		else {
			txt_vett.get("clifor_iniz").setText(Globs.DEF_STRING);
			txt_vett.get("clifor_fine").setText(Globs.DEF_STRING);
			lbl_clifor_iniz_des.setText(Globs.STR_CAMPOINIZ);
			lbl_clifor_fine_des.setText(Globs.STR_CAMPOFINE);			
		}

	}

	
	public void settacampi(int openmode,boolean settaval) {

		// Null when the constructor stopped on a failed connection.
		if (baseform == null)
			return;

		// If the open mode cannot be set, the component state is still applied, but the subject
		// descriptions are not refreshed.
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret)
			{ settaStato(); return; }// ChiavePrimaria errata (non sono riuscito a settare)
		
		//-------------------------------

		settaStato();
		settaText(null);
		
	}

	
	public Boolean checkChiavi() {
		
		return true;
	}

	public Boolean checkDati() {
			
		// controlla anno di elaborazione
		if (txt_vett.get("spesometro_annorif").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context,"Attenzione","Anno di Elaborazione Obbligatorio!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("spesometro_annorif"));
			return false;
		}
		
		return true;
	}

	/**
	 * Costruisce la WHERE della stampa e restituisce i soli filtri richiesti in sel_filters.
	 */
	@SuppressWarnings("unchecked")
	public String setta_filtri(ArrayList<String> sel_filters) {
		
		// Every clause is written with a leading " @AND " marker, so no branch has to know whether
		// it comes first. For example, year 2023 with subject-type index 1 becomes " @AND
		// spesometro_annorif = '2023' @AND spesometro_clifortype = 0", and the replacements at the
		// end turn this into " WHERE spesometro_annorif = '2023' AND spesometro_clifortype = 0".
		String tmp_where  = "";
		String ret_filters = "";
		// Reset on every call, so clauses from an earlier print do not pile up in the shared
		// field.
		WHERE = "";
		
		// controlli
		if (txt_vett.get("spesometro_annorif").isVisible() && !txt_vett.get("spesometro_annorif").getText().isEmpty()) {
			// A clause reaches ret_filters only when the caller lists its key in sel_filters.
			// WHERE always receives it.
			tmp_where = " @AND "+"spesometro_annorif"+" = '"+txt_vett.get("spesometro_annorif").getText()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null && sel_filters.contains("spesometro_annorif"))
				ret_filters+=tmp_where;
		}
		// A chosen quadro adds an equality clause. With no choice, the quadri F0 and TA are
		// excluded instead, and those two exclusions are never returned in ret_filters.
		if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() > 0) {
			String codequadro = getCodeQuadro();
			if (codequadro != null) {
				tmp_where = " @AND "+"spesometro_codequadro"+" = '"+codequadro+"'";
				WHERE+=tmp_where;
				if (sel_filters != null && sel_filters.contains("spesometro_codequadro"))
					ret_filters+=tmp_where;
			}			
		}
		else if (cmb_vett.get("spesometro_codequadro").getSelectedIndex() == 0) {
			WHERE = WHERE.concat(" @AND "+"spesometro_codequadro <> 'F0'");
			WHERE = WHERE.concat(" @AND "+"spesometro_codequadro <> 'TA'");
		}
		if (txt_vett.get("regdateiniz").isVisible() && !txt_vett.get("regdateiniz").getText().isEmpty()) {
			tmp_where = " @AND "+"spesometro_docdtreg"+" >= '"+txt_vett.get("regdateiniz").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null && sel_filters.contains("regdateiniz"))
				ret_filters+=tmp_where;
		}
		if (txt_vett.get("regdatefine").isVisible() && !txt_vett.get("regdatefine").getText().isEmpty()) {
			tmp_where = " @AND "+"spesometro_docdtreg"+" <= '"+txt_vett.get("regdatefine").getDateDB()+"'";
			WHERE+=tmp_where;
			if (sel_filters != null && sel_filters.contains("regdatefine"))
				ret_filters+=tmp_where;
		}
		// The subject code range is applied only together with a subject type, because codes are
		// looked up per type. A bound whose value is 0 adds no clause.
		if (cmb_vett.get("spesometro_clifortype").isVisible() && cmb_vett.get("spesometro_clifortype").getSelectedIndex() > 0) {
			tmp_where = " @AND "+"spesometro_clifortype"+" = "+(cmb_vett.get("spesometro_clifortype").getSelectedIndex()-1);
			WHERE+=tmp_where;
			if (sel_filters != null && sel_filters.contains("spesometro_clifortype"))
				ret_filters+=tmp_where;
			if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
				tmp_where = " @AND "+"spesometro_cliforcode"+" >= "+txt_vett.get("clifor_iniz").getInt();
				WHERE+=tmp_where;
				if (sel_filters != null && sel_filters.contains("clifor_iniz"))
					ret_filters+=tmp_where;
			}
			if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
				tmp_where = " @AND "+"spesometro_cliforcode"+" <= "+txt_vett.get("clifor_fine").getInt();
				WHERE+=tmp_where;
				if (sel_filters != null && sel_filters.contains("clifor_fine"))
					ret_filters+=tmp_where;
			}			
		}
		//-----------------------
		if (cmb_vett.get("spesometro_autofatt").isVisible() && cmb_vett.get("spesometro_autofatt").getSelectedIndex() > 0) {
			if (cmb_vett.get("spesometro_autofatt").getSelectedIndex() == 1)
				tmp_where = " @AND "+"spesometro_autofatt"+" = 1";
			else if (cmb_vett.get("spesometro_autofatt").getSelectedIndex() == 2)
				tmp_where = " @AND "+"spesometro_autofatt"+" = 0";
			WHERE+=tmp_where;
			if (sel_filters != null && sel_filters.contains("soggprivato")) 
				ret_filters+=tmp_where;
		}		
		if (cmb_vett.get("spesometro_autofatt").isVisible() && cmb_vett.get("spesometro_autofatt").getSelectedIndex() > 0) {
			if (cmb_vett.get("spesometro_autofatt").getSelectedIndex() == 1)
				tmp_where = " @AND "+"spesometro_autofatt"+" = 1";
			else if (cmb_vett.get("spesometro_autofatt").getSelectedIndex() == 2)
				tmp_where = " @AND "+"spesometro_autofatt"+" = 0";
			WHERE+=tmp_where;
			if (sel_filters != null && sel_filters.contains("spesometro_autofatt"))
				ret_filters+=tmp_where;
		}		
		if (cmb_vett.get("spesometro_docriep").isVisible() && cmb_vett.get("spesometro_docriep").getSelectedIndex() > 0) {
			if (cmb_vett.get("spesometro_docriep").getSelectedIndex() == 1)
				tmp_where = " @AND "+"spesometro_docriep"+" = 1";
			else if (cmb_vett.get("spesometro_docriep").getSelectedIndex() == 2)
				tmp_where = " @AND "+"spesometro_docriep"+" = 0";
			WHERE+=tmp_where;
			if (sel_filters != null && sel_filters.contains("spesometro_docriep")) 
				ret_filters+=tmp_where;
		}
		if (cmb_vett.get("spesometro_ivanoesp").isVisible() && cmb_vett.get("spesometro_ivanoesp").getSelectedIndex() > 0) {
			if (cmb_vett.get("spesometro_ivanoesp").getSelectedIndex() == 1)
				tmp_where = " @AND "+"spesometro_ivanoesp"+" = 1";
			else if (cmb_vett.get("spesometro_ivanoesp").getSelectedIndex() == 2)
				tmp_where = " @AND "+"spesometro_ivanoesp"+" = 0";
			WHERE+=tmp_where;
			if (sel_filters != null && sel_filters.contains("spesometro_ivanoesp")) 
				ret_filters+=tmp_where;
		}		
		if (cmb_vett.get("spesometro_revcharge").isVisible() && cmb_vett.get("spesometro_revcharge").getSelectedIndex() > 0) {
			if (cmb_vett.get("spesometro_revcharge").getSelectedIndex() == 1)
				tmp_where = " @AND "+"spesometro_revcharge"+" = 1";
			else if (cmb_vett.get("spesometro_revcharge").getSelectedIndex() == 2)
				tmp_where = " @AND "+"spesometro_revcharge"+" = 0";
			WHERE+=tmp_where;
			if (sel_filters != null && sel_filters.contains("spesometro_revcharge")) 
				ret_filters+=tmp_where;
		}		
		// Index 7 selects any non-zero rental value. Any other index n requires the value n-1, so
		// index 3 gives "spesometro_noleggio = 2".
		if (cmb_vett.get("spesometro_noleggio").isVisible() && cmb_vett.get("spesometro_noleggio").getSelectedIndex() > 0) {
			if (cmb_vett.get("spesometro_noleggio").getSelectedIndex() == 7)
				tmp_where = " @AND "+"spesometro_noleggio"+" <> 0"; // Tutti noleggi
			else
				tmp_where = " @AND "+"spesometro_noleggio"+" = "+(cmb_vett.get("spesometro_noleggio").getSelectedIndex()-1);
			WHERE+=tmp_where;
			if (sel_filters != null && sel_filters.contains("spesometro_noleggio")) 
				ret_filters+=tmp_where;
		}		
		
		// inserire fixkeys
		if (gl.fixkeys != null) {			
			// Each launcher fixed key maps to a list of String[] pairs holding an operator and a
			// value at PAR_OPER and PAR_VALUE. The value is quoted, and these clauses go only into
			// WHERE.
			for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
					for (int x=0;x < tmp_vett.size();x++) {
						WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
					}
			}
		}
		//--------------
		
		WHERE = WHERE.replaceFirst("@AND","WHERE");
		WHERE = WHERE.replaceAll("@AND","AND");
		ret_filters = ret_filters.replaceFirst("@AND","WHERE");
		ret_filters = ret_filters.replaceAll("@AND","AND");
		
		// Returns only the requested clauses, already in WHERE/AND form. It is an empty string
		// when sel_filters is null, as in the print worker.
		return ret_filters;		
	}	

	
	/**
	 * For the external-program toolbar button, the program opened depends on the focused field:
	 * con0000 for either date field, and ges0200 or ges0300 for the subject fields depending on
	 * subject-type index 1 or 2. Every other button goes to the toolbar's esegui.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("regdateiniz")) 
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("regdatefine")) 
					MyClassLoader.execPrg(context, "con0000", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("clifor_iniz") || getCompFocus() == txt_vett.get("clifor_fine")) {
					if (cmb_vett.get("spesometro_clifortype").getSelectedIndex() > 0) {
						if (cmb_vett.get("spesometro_clifortype").getSelectedIndex() == 1)
							MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
						else if (cmb_vett.get("spesometro_clifortype").getSelectedIndex() == 2)
							MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
					}
				}
				// Focus returns to the field that was active before the external program opened.
				getCompFocus().requestFocusInWindow();
			}
			else
				baseform.getToolBar().esegui(con0510.this,conn,(JButton)event.getSource(),progname);
		}
	} 
	
	
	public void settaeventi() {

		baseform.setDatiFocus(focusListener);
		
		// Focus is moved to the start field first. With no subject type, no list opens. The list
		// is limited to the chosen type and, when an end code exists, to codes up to that end. An
		// empty result map means nothing was picked.
		btn_vett.get("clifor_iniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_iniz").requestFocusInWindow();			
				if (cmb_vett.get("spesometro_clifortype").getSelectedIndex() == 0)
					return;
				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = "+(cmb_vett.get("spesometro_clifortype").getSelectedIndex()-1);
				if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0))
					lp.WHERE+=" @AND "+"clifor_code"+" <= "+txt_vett.get("clifor_fine").getInt();
				lp.LISTNAME = "clifor_iniz";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",null,lp);						
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_iniz").setText(valoresel.get("clifor_code"));
					lbl_clifor_iniz_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});
		
		// Mirrors the start-field list. Here a filled start code sets the lower limit, so the list
		// offers codes from that start upward.
		btn_vett.get("clifor_fine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("clifor_fine").requestFocusInWindow();			
				if (cmb_vett.get("spesometro_clifortype").getSelectedIndex() == 0)
					return;
				ListParams lp = new ListParams("clifor");
				lp.WHERE = " @AND clifor_codetype = "+(cmb_vett.get("spesometro_clifortype").getSelectedIndex()-1);
				if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0))
					lp.WHERE+=" @AND "+"clifor_code"+" >= "+txt_vett.get("clifor_iniz").getInt();
				lp.LISTNAME = "clifor_fine";
				lp.ORDERBY = " ORDER BY clifor_code";
				HashMap<String,String> valoresel = Clifor.lista(conn,gl.applic,"Lista",null,lp);						
				if (valoresel.size() != 0) {
					txt_vett.get("clifor_fine").setText(valoresel.get("clifor_code"));
					lbl_clifor_fine_des.setText(valoresel.get("clifor_ragsoc"));
				}
			}
		});	
		
		// A quadro change implies a subject type, so setCodeQuadro resets the type and clears the
		// subject range.
		cmb_vett.get("spesometro_codequadro").addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				setCodeQuadro();
			}
		});
		
		
		Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext); 
		Globs.gest_event(txt_vett.get("clifor_fine"),btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);  
		
	}

	/**
	 * Only focus loss matters: it re-resolves the description of the field that lost focus.
	 */
	class MyFocusListener implements FocusListener {
        public void focusGained(FocusEvent arg0) {
        }
        public void focusLost(FocusEvent arg0) {
        	settaText(arg0.getComponent());
        }
	}	
	
	
	/**
	 * Returns false when validation, export setup or file setup fails. Otherwise it returns true
	 * as soon as the worker is scheduled, not when printing ends. The final result reaches
	 * export.end_doc in done().
	 */
	public Boolean stampa(String destin) {
		
		if (!checkDati())
			return false;
		
		export = new Print_Export(null,context,gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin))
			return false;
		if (!export.settaFile())
			return false;
		
		baseform.progress.init(0,100,0,true);
		
		// Holds the layout sections and running totals for one print. CR_ totals cover the current
		// quadro and are reset after each quadro summary. CF_ totals run across all rows for the
		// final summary. CC_CHECKPIVA holds the check message for the current row.
		class MyTask extends SwingWorker<Object,Object> {
			
			/**
			 * Reads the toolbar's layout code and the application name when stampa creates the
			 * task, so the background run uses the values set when printing started.
			 */
			MyTask() {
				coordi_code = baseform.getToolBar().coordi_code;
				coordi_appl = gl.applic;
				coordi_ct = null;
				coordi_cc = null;
				coordi_cr = null;
				coordi_cf = null;
				coordi_ff = null;
				CC_CHECKPIVA = Globs.DEF_STRING;
				CR_TOTIMPON = Globs.DEF_DOUBLE;
				CR_TOTIMPOS = Globs.DEF_DOUBLE;
				CF_TOTIMPON = Globs.DEF_DOUBLE;
				CF_TOTIMPOS = Globs.DEF_DOUBLE;
			}
			
			private ArrayList<String> fixcols = null;
			private Statement st = null;
			private String query = Globs.DEF_STRING;
			/**
			 * Stays RET_OK unless the cancel handler switches it to RET_CANCEL. It is returned
			 * when the loop completes.
			 */
			private String ret = Globs.RET_OK;

			private String coordi_code;
			private String coordi_appl;
			private ResultSet coordi_ct;
			private ResultSet coordi_cc;
			private ResultSet coordi_cr;
			private ResultSet coordi_cf;
			private ResultSet coordi_ff;
			
			private String CC_CHECKPIVA;
			private Double CR_TOTIMPON;
			private Double CR_TOTIMPOS;
			private Double CF_TOTIMPON;
			private Double CF_TOTIMPOS;
			
			protected String doInBackground() {
				
				try {
					
					// Called with null only to rebuild WHERE. The returned subset is not needed
					// here.
					setta_filtri(null);

					// prende i dati stampati della testata
					Coordi.findrecord(null,coordi_code,coordi_appl,0,false,0,0);

					// definisce query principale
					fixcols = new ArrayList<String>();
					fixcols.add("*");
					String joinagg = null;
					String groupby = null;
					String orderby = getOrderByCol();
					// The table comes from export.coordi_gg's coordi_tablegen. All columns are
					// selected, then the current WHERE and the quadro-first order are applied.
					query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,joinagg,WHERE,groupby,orderby);
					System.out.println(query);
					
					setMessage(1,"Esecuzione Query...");
					
					// A forward-only, read-only statement with fetch size Integer.MIN_VALUE is the
					// streaming request for drivers that honour it, such as MySQL Connector/J.
					// Rows are then read as the loop advances.
					st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					st.setFetchSize(Integer.MIN_VALUE); // Cursore
					 
					// bottone di annullamento operazione
					for (ActionListener act : baseform.progress.btn_annulla.getActionListeners())
						baseform.progress.btn_annulla.removeActionListener(act);
					// The loop just above removed listeners left on the shared cancel button by
					// earlier prints. This handler ignores clicks once cancelled and asks for
					// confirmation with "No" as the default. On "Yes" it removes itself, sets the
					// cancel flag and calls st.cancel to abort the running query.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (baseform.progress.isCancel())
								return ;
							Object options[] = {"    Si    ","    No    "};
							int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,options,options[1]);
							if (retmsg != JOptionPane.YES_OPTION)
								return ;
							baseform.progress.btn_annulla.removeActionListener(this);
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							}catch(SQLException e1) { Globs.gest_errore(null,e1,true,false); }
						}
					});
						
					// esegue la query
					Thread t = new Thread(new Runnable() {
	    				public void run() {
	    					try { export.rs_dati = st.executeQuery(query); }
	    					catch(SQLException e) { Globs.gest_errore(context,e,true,true); }
	    				}
	    			});
					// The query runs on its own thread while the worker waits in join. This keeps
					// the Statement available to the cancel handler, which can call st.cancel
					// during execution. An interrupted join is caught below as a cancel.
					t.start();
					t.join();
					// Cancellation is checked before the result is used, because a cancelled query
					// may have left no result set.
					if (baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					
					// controlli
					if (export.rs_dati == null)
						return Globs.RET_NODATA;
					// Moves to the first row, which the loop processes before advancing. An empty
					// result ends the print as RET_NODATA.
					if (!export.rs_dati.next())
						return Globs.RET_NODATA;
					
					// tracciati
					coordi_ct = Coordi.findrecord(null,coordi_code,coordi_appl,2,false,1,8);
					coordi_cc = Coordi.findrecord(null,coordi_code,coordi_appl,3,false,1,8);
					coordi_cr = Coordi.findrecord(null,coordi_code,coordi_appl,4,false,1,8);
					coordi_cf = Coordi.findrecord(null,coordi_code,coordi_appl,5,false,1,8);
					coordi_ff = Coordi.findrecord(null,coordi_code,coordi_appl,1,false,1,8);

					// stampa la testata
					if (coordi_ff != null) setta_dati(coordi_ff);
					export.scrivi_fissi();

					// setta progressbar
					export.tot_row = export.rs_dati.getInt("totcount");
					baseform.progress.init(0,export.tot_row,0,false);

					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					String save_quadro = Globs.DEF_STRING;
					while (!export.rs_dati.isAfterLast()) {
						if (baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						export.cur_row++;

						baseform.progress.setval(export.cur_row);
						// Integer percentage: row 37 of 200 gives 3700 / 200 = 18 %.
						setMessage(2,export.cur_row*100/export.tot_row+" %");
						setMessage(1,"Elaborazione Record "+export.cur_row+" di "+export.tot_row);
	
						// Reset for each row. Subjects that are neither private nor natural
						// persons get a VAT-number check. The others, unless the document is a
						// summary one, need a tax code exactly 16 characters long.
						CC_CHECKPIVA = Globs.DEF_STRING;
						if (!export.rs_dati.getBoolean("clifor_ragprivat") && !export.rs_dati.getBoolean("clifor_ragfisica")) {
							if (!GlobsBase.checkPI(export.rs_dati.getString("clifor_ragpiva")))
								CC_CHECKPIVA = "## Partita Iva Errata ##";
						}
						else {
							if (!export.rs_dati.getBoolean("spesometro_docriep")) {
								if (export.rs_dati.getString("clifor_ragcf").length() != 16) 
									CC_CHECKPIVA = "## Codice Fiscale Errato ##";	
							}
						}
						
						// Text and HTML exports write raw columns. Any other print type goes
						// through the layout sections.
						if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							// stampa intestazione
							if (export.cur_row == 1 && export.expcolcsv) {
								// Columns run from 1 to count-1, so the last column is not
								// written. A separator goes between columns but not after them:
								// with 5 columns, columns 1–4 are written with separators after 1,
								// 2 and 3. The header is written only on the first row and only
								// when expcolcsv is set.
								for (int x=1;x < rsmd.getColumnCount();x++) {			    			
					    			if (rsmd.getColumnName(x) != null)
					    				export.linetext.write(rsmd.getColumnName(x));
				    				if (x != rsmd.getColumnCount()-1)
				    					export.linetext.write(export.sepcarcsv);				    		   	
					    	   	}				
								export.linetext.newLine();
								export.linetext.flush();
							}
							// stampa dati
							for (int x=1;x < rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x) != null)
				    				export.linetext.write(export.rs_dati.getString(x));
			    				if (x != rsmd.getColumnCount()-1)
			    					export.linetext.write(export.sepcarcsv);
				    	   	}
							export.linetext.newLine();
							export.linetext.flush();							
						}
						else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							// stampa intestazione
							if (export.cur_row == 1) {
								// The header row comes from the result metadata and is written
								// once, before the first data row. It uses the same column range
								// as the data.
								export.linehtml.append("<tr>\n");
								for (int x=1;x < rsmd.getColumnCount();x++) {
					    			if (rsmd.getColumnName(x) != null)
					    				export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
				    				else
				    					export.linehtml.append("<td></td>\n");
				    		   	}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							// stampa dati
							export.linehtml.append("<tr>\n");
							for (int x=1;x < rsmd.getColumnCount();x++) {
			    				if (export.rs_dati.getString(x) != null)
			    					export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
			    				else
			    					export.linehtml.append("<td></td>\n");
				    	   	}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						else { // stampa con i tracciati, riepilogo a ogni cambio quadro
							// save_quadro starts at DEF_STRING, so the first row opens a quadro.
							// On each change, the previous quadro's summary prints only from the
							// second row on, and its totals reset afterwards.
							if (!save_quadro.equalsIgnoreCase(export.rs_dati.getString("spesometro_codequadro"))) {
								save_quadro = export.rs_dati.getString("spesometro_codequadro");
								if (coordi_cr != null && export.cur_row > 1) {
									setta_dati(coordi_cr);
									export.scrivi_ciclici(coordi_cr);
									CR_TOTIMPON = Globs.DEF_DOUBLE;
									CR_TOTIMPOS = Globs.DEF_DOUBLE;
								}
								if (coordi_ct != null) {
									setta_dati(coordi_ct);
									export.scrivi_ciclici(coordi_ct);
								}
								
							}
							// One detail entry per row, printed after any quadro summary and
							// header.
							if (coordi_cc != null) {
								setta_dati(coordi_cc);
								export.scrivi_ciclici(coordi_cc);
							}
						}
						// Totals are added after the row is printed, so a summary printed at a
						// quadro change excludes the new row. For quadri A, A, B, the summary
						// printed at the third row holds rows 1–2, and row 3 then starts the new
						// totals.
						CR_TOTIMPON += export.rs_dati.getDouble("spesometro_imponib");
						CR_TOTIMPOS += export.rs_dati.getDouble("spesometro_imposta");
						CF_TOTIMPON += export.rs_dati.getDouble("spesometro_imponib");
						CF_TOTIMPOS += export.rs_dati.getDouble("spesometro_imposta");
						
						// Advancing at the end of the loop pairs with the next() done before the
						// loop and the isAfterLast test at its start.
						export.rs_dati.next();
					}
					
					// Closes the last quadro, which has no following change to trigger its
					// summary, then prints the grand totals.
					if (coordi_cr != null) {
						setta_dati(coordi_cr);
						export.scrivi_ciclici(coordi_cr);
					}
					if (coordi_cf != null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}					
					
					//--------
					// stampa i dati fissi dell'ultima pagina
					export.lastpage = true;
					// The fixed part is written again with lastpage set, then the flag is cleared.
					export.scrivi_fissi();
					export.lastpage = false;
					//--------				
					
				}
				catch(SQLException e) {
					// Query and layout errors are reported and end the print as RET_ERROR. An
					// interrupted join ends it as RET_CANCEL.
					Globs.gest_errore(context,e,true,true);
					return Globs.RET_ERROR;
				}
				catch(IOException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_ERROR;
				}
				catch(InterruptedException e) {
					Globs.gest_errore(context,e,true,false);
					return Globs.RET_CANCEL;
				}
				return ret;
			}
			
			/**
			 * Runs on the event thread after doInBackground. It closes the result set and
			 * statement, then passes the worker's result code to end_doc. Failures of get or of
			 * closing map to RET_ERROR or RET_CANCEL and are reported.
			 */
			protected void done() {
				
				baseform.progress.finish();
			
				try {
					
					if (export.rs_dati != null)
						export.rs_dati.close();
					if (st != null)
						st.close();
					
					export.end_doc((String)get());
				}
				catch (ExecutionException e) {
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
			 * Modes 0–2 write the three progress message slots, mode 3 finishes the progress bar,
			 * and any other mode does nothing.
			 */
			public void setMessage(int mode, String str) {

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
					default:
						break;
				}				
			}

			
			// sostituisce ai campi #xxx valori
			public void setta_dati(ResultSet rs_coordi) {
				
				try {
				
					String  param = Globs.DEF_STRING;
					String valore = Globs.DEF_STRING;
		    
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						valore = Globs.DEF_STRING;
						if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
							
							param = rs_coordi.getString("coordi_param");
						
							if (rs_coordi.getInt("coordi_object") == 2) {
								
								if (param.equalsIgnoreCase("ANNOLIQUID"))
									valore = txt_vett.get("spesometro_annorif").getText();
								else if (param.equalsIgnoreCase("CODEQUADRO")) 
									valore = cmb_vett.get("spesometro_codequadro").getSelectedItem().toString();
								else if (param.equalsIgnoreCase("REGDATEINIZ")) {
									if (txt_vett.get("regdateiniz").getText().isEmpty())
										valore = Globs.STR_CAMPOINIZ;
									else
										valore = txt_vett.get("regdateiniz").getText();
								}
								else if (param.equalsIgnoreCase("REGDATEFINE")) {
									if (txt_vett.get("regdatefine").getText().isEmpty())
										valore = Globs.STR_CAMPOFINE;
									else
										valore = txt_vett.get("regdatefine").getText();
								}
								else if (param.equalsIgnoreCase("CLIFOR_INIZ")) {
									if (txt_vett.get("clifor_iniz").getInt().equals(0))
										valore = Globs.STR_CAMPOINIZ;
									else
										valore = lbl_clifor_iniz_des.getText();
								}
								else if (param.equalsIgnoreCase("CLIFOR_FINE")) {
									if (txt_vett.get("clifor_fine").getInt().equals(0))
										valore = Globs.STR_CAMPOFINE;
									else
										valore = lbl_clifor_fine_des.getText();
								}
								else if (param.equalsIgnoreCase("RIGACORPOPROG")) 
									valore = String.valueOf(export.cur_row);
								else if (param.equalsIgnoreCase("CC_CHECKPIVA")) 
									valore = CC_CHECKPIVA;
								else if (param.equalsIgnoreCase("CR_TOTIMPON")) 
									valore = String.valueOf(CR_TOTIMPON);
								else if (param.equalsIgnoreCase("CR_TOTIMPOS")) 
									valore = String.valueOf(CR_TOTIMPOS);
								else if (param.equalsIgnoreCase("CF_TOTIMPON")) 
									valore = String.valueOf(CF_TOTIMPON);
								else if (param.equalsIgnoreCase("CF_TOTIMPOS")) 
									valore = String.valueOf(CF_TOTIMPOS);
							}
							else {
								valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
							}
							
							// Layout type 1 stores into the fixed map vettdf. Every other type
							// stores into the cyclic map vettdc, and an existing entry for the
							// same param is overwritten.
							if (rs_coordi.getInt("coordi_type") == 1) // fissi
								export.vettdf.put(param,valore);
							else // ciclici
								export.vettdc.put(param,valore);					
						}
						rs_coordi.next();
					}
					
				} catch (SQLException e) {
					// An SQL error is reported, and the maps keep whatever values were set before
					// it.
					Globs.gest_errore(context,e,true,false);
				}
				
			}			
			
		}

		MyTask taskprint = new MyTask();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The worker is started from the event thread, after stampa has already returned
				// true.
				taskprint.execute();
			}
		});
		
		return true;
	}
	

	/**
	 * Panel
	 */	
	public void initialize() {
		
		// Must come first, because every panel attaches to baseform.panel_corpo and the toolbar
		// listener reads baseform.
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
		
		//-------
		// spazio
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,50)));
		
		//-------
		// anno di elaborazione
		pnl_vett.put("spesometro_gen",new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,0,0),"Dati Spesometro"));
		pnl_vett.put("spesometro_annorif",new MyPanel(pnl_vett.get("spesometro_gen"),new FlowLayout(FlowLayout.CENTER,5,5),null));
		new MyLabel(pnl_vett.get("spesometro_annorif"),1,20,"Anno di elaborazione",null,null);
		txt_vett.put("spesometro_annorif",new MyTextField(pnl_vett.get("spesometro_annorif"),8,"Z004",null));
		
		// Setta anno elaborazione
		int annoelab = Globs.AZIENDA.getInt("azienda_annogest")-1;
		if (annoelab >= ANNOMIN && annoelab <= ANNOMAX) 
			txt_vett.get("spesometro_annorif").setText(String.valueOf(annoelab));
	
		//-------
		// codequadro
		pnl_vett.put("spesometro_codequadro",new MyPanel(pnl_vett.get("spesometro_gen"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("spesometro_codequadro",new MyLabel(pnl_vett.get("spesometro_codequadro"),1,15,"Codice quadro",Integer.valueOf(4),null));
		// getCodeQuadro, setCodeQuadro and setta_filtri rely on this list's order: index 0 means
		// no quadro, and indexes 1–8 are the quadri.
		cmb_vett.put("spesometro_codequadro",new MyComboBox(pnl_vett.get("spesometro_codequadro"),35,GlobsBase.SPESOMETRO_QUADRI_ANALIT,false));
		
		
		//-------
		// data registrazioni
		pnl_vett.put("pnl_registrazioni",new MyPanel(baseform.panel_corpo,null,"Data Registrazione"));
		pnl_vett.get("pnl_registrazioni").setLayout(new BoxLayout(pnl_vett.get("pnl_registrazioni"),BoxLayout.PAGE_AXIS));
		// dalla data
		pnl_vett.put("pnl_reginiz",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("regdateiniz",new MyPanel(pnl_vett.get("pnl_reginiz"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("regdateiniz",new MyLabel(pnl_vett.get("regdateiniz"),1,20,"Dalla data",null,null));
		txt_vett.put("regdateiniz",new MyTextField(pnl_vett.get("regdateiniz"),10,"date",null));
		// alla data
		pnl_vett.put("pnl_regfine",new MyPanel(pnl_vett.get("pnl_registrazioni"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("regdatefine",new MyPanel(pnl_vett.get("pnl_regfine"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("regdatefine",new MyLabel(pnl_vett.get("regdatefine"),1,20,"Alla data",null,null));
		txt_vett.put("regdatefine",new MyTextField(pnl_vett.get("regdatefine"),10,"date",null));

		//-------
		// clifor
		pnl_vett.put("pnl_soggetto",new MyPanel(baseform.panel_corpo,null,"Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"),BoxLayout.PAGE_AXIS));
		// tipo soggetto
		pnl_vett.put("spesometro_clifortype",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("spesometro_clifortype",new MyLabel(pnl_vett.get("spesometro_clifortype"),1,20,"Tipo di soggetto",Integer.valueOf(2),null));
		// Index 0 means no type. Every other index minus one is the stored subject type used in
		// filters, lookups and lists.
		cmb_vett.put("spesometro_clifortype",new MyComboBox(pnl_vett.get("spesometro_clifortype"),20,GlobsBase.CLIFOR_TYPE2_ITEMS,false));
		// dal soggetto
		pnl_vett.put("clifor_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1,20,"Dal Soggetto",null,null));
		txt_vett.put("clifor_iniz",new MyTextField(pnl_vett.get("clifor_iniz"),10,"N006",null));
		btn_vett.put("clifor_iniz",new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista Soggetti",10));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"),1,60,"",null,null);		
		// al soggetto
		pnl_vett.put("clifor_fine",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"),1,20,"Al Soggetto",null,null));
		txt_vett.put("clifor_fine",new MyTextField(pnl_vett.get("clifor_fine"),10,"N006",null));
		btn_vett.put("clifor_fine",new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista Soggetti",10));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"),1,60,"",null,null);		
	
		//-------
		pnl_vett.put("pnl_opzioni",new MyPanel(baseform.panel_corpo,null,"Opzioni di stampa"));
		pnl_vett.get("pnl_opzioni").setLayout(new BoxLayout(pnl_vett.get("pnl_opzioni"),BoxLayout.PAGE_AXIS));
				
		// ordinamento documenti per...
		pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_opzioni"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",Integer.valueOf(2),null));
		cmb_vett.put("printorder",new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
				
		//-------
		pnl_vett.put("pnl_opzioni_2",new MyPanel(pnl_vett.get("pnl_opzioni"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("spesometro_autofatt",new MyPanel(pnl_vett.get("pnl_opzioni_2"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("spesometro_autofatt",new MyLabel(pnl_vett.get("spesometro_autofatt"),1,20,"Autofatture",Integer.valueOf(2),null));
		cmb_vett.put("spesometro_autofatt",new MyComboBox(pnl_vett.get("spesometro_autofatt"),30,GlobsBase.SPESOMETRO_AUTOFATT_ITEMS,false));
		pnl_vett.put("spesometro_docriep",new MyPanel(pnl_vett.get("pnl_opzioni_2"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("spesometro_docriep",new MyLabel(pnl_vett.get("spesometro_docriep"),1,20,"Documenti Riepilogativi",Integer.valueOf(4),null));
		cmb_vett.put("spesometro_docriep",new MyComboBox(pnl_vett.get("spesometro_docriep"),30,GlobsBase.SPESOMETRO_DOCRIEP_ITEMS,false));

		//-------
		pnl_vett.put("pnl_opzioni_3",new MyPanel(pnl_vett.get("pnl_opzioni"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("spesometro_ivanoesp",new MyPanel(pnl_vett.get("pnl_opzioni_3"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("spesometro_ivanoesp",new MyLabel(pnl_vett.get("spesometro_ivanoesp"),1,20,"Iva non Esposta",Integer.valueOf(2),null));
		cmb_vett.put("spesometro_ivanoesp",new MyComboBox(pnl_vett.get("spesometro_ivanoesp"),30,GlobsBase.SPESOMETRO_IVANOESP_ITEMS,false));
		pnl_vett.put("spesometro_revcharge",new MyPanel(pnl_vett.get("pnl_opzioni_3"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("spesometro_revcharge",new MyLabel(pnl_vett.get("spesometro_revcharge"),1,20,"Reverse Charge",Integer.valueOf(4),null));
		cmb_vett.put("spesometro_revcharge",new MyComboBox(pnl_vett.get("spesometro_revcharge"),30,GlobsBase.SPESOMETRO_REVCHARGE_ITEMS,false));
		
		//-------
		pnl_vett.put("pnl_opzioni_4",new MyPanel(pnl_vett.get("pnl_opzioni"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("spesometro_noleggio",new MyPanel(pnl_vett.get("pnl_opzioni_4"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("spesometro_noleggio",new MyLabel(pnl_vett.get("spesometro_noleggio"),1,20,"Noleggio",Integer.valueOf(2),null));
		// setta_filtri treats index 7 of this list as any rental and every other index n above 0
		// as value n-1.
		cmb_vett.put("spesometro_noleggio",new MyComboBox(pnl_vett.get("spesometro_noleggio"),30,GlobsBase.SPESOMETRO_NOLEGGIO2_ITEMS,false));		
		
	}
	
	public void finalize() {
		
		// Does nothing while the toolbar's exit button is disabled.
		if (!baseform.getToolBar().btntb_exit.isEnabled())
			return;
		System.out.println("Uscita "+gl.applic);
		
		// Inside a dialog, the dialog is disposed. Otherwise the form is removed from the main tab
		// panel.
		if (context.getTopLevelAncestor() instanceof JDialog) 
			((JDialog)context.getTopLevelAncestor()).dispose();
		else 
			Main.tabprog.remove(context); 

		baseform.getToolBar().finalize();
		// The connection opened in the constructor is released here, after the toolbar is
		// finalized.
		Globs.DB.disconnetti(conn,false);
		context = null;
		baseform = null;
	}	
		
}
