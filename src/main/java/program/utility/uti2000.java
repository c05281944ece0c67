/*
 * Builds a filter form for a range of documents and subjects, then runs a background check that
 * compares each document with its subject, its linked delivery documents and its accounting and
 * VAT records. The constructor opens the company database and builds the form before it wires
 * events and fills defaults. stampa validates the dates, prepares a Print_Export and starts a
 * SwingWorker. The worker calls setta_filtri to rebuild the shared WHERE field and runs the query
 * on a helper thread, so the cancel button can abort it through the shared Statement. For each
 * row, controlloDoc leaves a message in CC_ERRORE, and only rows with a message reach the layout
 * sections; a second pass over linked documents follows when the layout names one.
 */
package program.utility;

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

import program.base.GlobsBase;
import program.contabilitue0.Gest_Cont;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Ivamov;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tesdoc;
import program.effetti.Gest_Eff;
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
import program.magazzino.Gest_Mag;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

/**
 * Controllo dei documenti e dei collegamenti con la contabilità
 */
public class uti2000 extends Application {
	private static final long serialVersionUID = 1L;
	/**
	 * Program code passed to the toolbar and to every DatabaseActions instance as the caller's
	 * name.
	 */
	private String progname = "uti2000";
	/**
	 * Opened by the constructor and released by finalize; the form, the list buttons and the print
	 * task all share this connection.
	 */
	public Connection conn = null;
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * When these lists hold values, the doccodeiniz list button replaces its filters with OR
	 * groups built from them; while they stay null, no such group is added.
	 */
	private ArrayList<Integer> vett_docgen_typesogg = null;
	private ArrayList<Integer> vett_docgen_typedoc = null;
	/**
	 * Rewritten from scratch by every setta_filtri call and read by the print task when it builds
	 * its query, so the last caller decides which conditions it holds.
	 */
	private String WHERE = null;
	private MyLabel lbl_doccodeiniz_des = null;
	private MyLabel lbl_doccodefine_des = null;
	private MyLabel lbl_clifor_iniz_des = null;
	private MyLabel lbl_clifor_fine_des = null;
	/**
	 * The position of each item is the index that getOrderByCol turns into an ORDER BY column
	 * list, so the two must stay aligned.
	 */
	private String[] ORDERBY_ITEMS = {"Data Documento","Codice soggetto","Ragione Sociale", "Destinazione"}; 
	public Lis_Form baseform = null;
	/**
	 * A new instance is made for each stampa call and is then used by the background task until
	 * done() closes its result set.
	 */
	private Print_Export export = null;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	public Gest_Eff gesteff = null;
	public Gest_Provv gestprovv = null;
	
	
	/**
	 * If the connection fails, it shows an error and returns before gl is stored or the form is
	 * built. The order matters: gl and the colour manager are needed by initialize, settaeventi
	 * needs the components that initialize creates, and settaPredef needs both.
	 */
	public uti2000(Gest_Lancio gl,String args) {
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
	 * Fills defaults only into visible fields. The end date is the current date. The start date is
	 * the management year from Globs.AZIENDA, a dash, the part that Globs.getCampoData(2, …) takes
	 * from the end date, and "-01". The tolerance starts at 0.5, the value controlloDoc compares
	 * against. It finishes by resetting key data and calling settacampi in no-print mode.
	 */
	public void settaPredef() {
		String docdatefine = Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,true);
		String docdateiniz = Globs.AZIENDA.getString("azienda_annogest")+"-"+Globs.getCampoData(2,docdatefine)+"-01";		
		if (txt_vett.get("docdateiniz").isVisible()) {
			txt_vett.get("docdateiniz").setMyText(docdateiniz);
		}
		if (txt_vett.get("docdatefine").isVisible()) {
			txt_vett.get("docdatefine").setMyText(docdatefine);
		}
		if (txt_vett.get("tolleranza").isVisible()) {
			txt_vett.get("tolleranza").setMyText("0.5");
		}
		gl.setKeysData(Gest_Lancio.OPT_NULL,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		settacampi(Globs.MODE_NOPRINT, true);
	}
	
	/**
	 * Maps the printorder combo index to an ORDER BY list. Each option ends with date then number,
	 * so documents with the same subject or description keep a stable order. An index outside 0–3
	 * returns an empty string.
	 */
	public String getOrderByCol() {
		String col = "";
		if (cmb_vett.get("printorder").getSelectedIndex() == 0) {
			col = "tesdoc_date ASC,tesdoc_num ASC";
		}
		else if (cmb_vett.get("printorder").getSelectedIndex() == 1) {
			col = "tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC"; 
		}
		else if (cmb_vett.get("printorder").getSelectedIndex() == 2) {
			col = "tesdoc_clifordesc ASC,tesdoc_date ASC,tesdoc_num ASC"; 
		}
		else if (cmb_vett.get("printorder").getSelectedIndex() == 3) {
			col = "tesdoc_coddes_1 ASC,tesdoc_cliforcode ASC,tesdoc_date ASC,tesdoc_num ASC"; 
		}
		return col;
	}

	/**
	 * Makes a value fit inside a single-quoted SQL literal by doubling backslashes and then single
	 * quotes. For example, a\b'c becomes a\\b''c. A null value comes back as null, and string
	 * concatenation then writes it as the word null.
	 */
	private static String sqlString(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public void settaStato() {
		// setta lo stato dei componenti
		for(Map.Entry<String,MyLabel> entry: lbl_vett.entrySet()) {
			// Every label, text field, button and combo follows baseform.stato_dati; check boxes,
			// radios and panels are only handed on to gl.setKeysData below.
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String,MyTextField> entry: txt_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String,MyButton> entry: btn_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		for(Map.Entry<String,MyComboBox> entry: cmb_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
	}
	
	/**
	 * With a null component it refreshes all four description labels. Otherwise it refreshes only
	 * the label of the field passed in, and only if that field's text changed, so tabbing through
	 * unchanged fields causes no lookups.
	 */
	public void settaText(Component comp) {
		// aggiorna le descrizioni collegate ai campi
		if (comp == null || (comp.equals(txt_vett.get("doccodeiniz")) && txt_vett.get("doccodeiniz").isTextChanged())) {
			Tabdoc.findrecord_obj(conn,txt_vett.get("doccodeiniz"),lbl_doccodeiniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("doccodefine")) && txt_vett.get("doccodefine").isTextChanged())) {
			Tabdoc.findrecord_obj(conn,txt_vett.get("doccodefine"),lbl_doccodefine_des,Globs.STR_CAMPOFINE);
		}
		if (comp == null || (comp.equals(txt_vett.get("clifor_iniz")) && txt_vett.get("clifor_iniz").isTextChanged())) {
			// The subject lookup uses the current clifor_type index, so the same code can show a
			// different name after the type combo changes.
			Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex(),txt_vett.get("clifor_iniz"),lbl_clifor_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if (comp == null || (comp.equals(txt_vett.get("clifor_fine")) && txt_vett.get("clifor_fine").isTextChanged())) {
			Clifor.findrecord_obj(conn,cmb_vett.get("clifor_type").getSelectedIndex(),txt_vett.get("clifor_fine"),lbl_clifor_fine_des,Globs.STR_CAMPOFINE);
		}
	}
	
	/**
	 * Does nothing until baseform exists. settaStato runs in both outcomes of setOpenMode, but
	 * descriptions are reloaded only when the mode was applied.
	 */
	public void settacampi(int openmode,boolean settaval) {
		if (baseform == null) {
			return;
		}
		// imposta la modalità di apertura
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if (!ret) {
			settaStato();
			return;
		}
		settaStato();
		// setta i campi validazione dati
		settaText(null);
	}
	
	public Boolean checkChiavi() {
		// No key checks apply to this screen, so it always accepts.
		return true;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a warning, moves
	 * focus to the field at fault and returns false. Both dates must parse, the start must not be
	 * after the end, and both must fall in the same calendar year, because the check cannot span
	 * two years.
	 */
	public Boolean checkDati() {
		Calendar data_iniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getText());
		Calendar data_fine = Globs.chartocalendar(txt_vett.get("docdatefine").getText());
		if (data_iniz == null) {
			Globs.mexbox(context,"Attenzione","Data iniziale non valida!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}
		else if (data_fine == null) {
			Globs.mexbox(context,"Attenzione","Data finale non valida!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdatefine"));
			return false;
		}
		else if (data_iniz.compareTo(data_fine) > 0) {
			Globs.mexbox(context,"Attenzione","Data finale non può essere antecedente a data iniziale!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdatefine"));
			return false;
		}
		else if (data_iniz.get(Calendar.YEAR) != data_fine.get(Calendar.YEAR)) {
			Globs.mexbox(context,"Attenzione","Non è possibile eseguire il controllo dei documenti a cavallo di anni diversi!",JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("docdateiniz"));
			return false;
		}
		return true;
	}
	
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";
		WHERE = "";
		if (txt_vett.get("doccodeiniz").isVisible() && !txt_vett.get("doccodeiniz").getText().isEmpty()) {
			// When the end code field is hidden, the start code becomes an exact match instead of
			// a lower bound.
			if (!txt_vett.get("doccodefine").isVisible()) {
				tmp_where = " @AND tabdoc_code = '"+sqlString(txt_vett.get("doccodeiniz").getText())+"'";
			}
			else {
				tmp_where = " @AND tabdoc_code >= '"+sqlString(txt_vett.get("doccodeiniz").getText())+"'";
			}
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodeiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("doccodefine").isVisible() && !txt_vett.get("doccodefine").getText().isEmpty()) {
			tmp_where = " @AND tabdoc_code <= '"+sqlString(txt_vett.get("doccodefine").getText())+"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("doccodefine")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docdateiniz").isVisible() && !txt_vett.get("docdateiniz").getText().isEmpty()) {
			// Dates are compared in database form through getDateDB, not in the form shown in the
			// field.
			tmp_where = " @AND tesdoc_date >= '"+sqlString(txt_vett.get("docdateiniz").getDateDB())+"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdateiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docdatefine").isVisible() && !txt_vett.get("docdatefine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_date <= '"+sqlString(txt_vett.get("docdatefine").getDateDB())+"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docdatefine")) {
				ret_filters += tmp_where;
			}
		}
		// For numeric fields, zero means the field is unset, so a range cannot start or end at
		// number 0.
		if (txt_vett.get("docnuminiz").isVisible() && !txt_vett.get("docnuminiz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num >= "+txt_vett.get("docnuminiz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnuminiz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docnumfine").isVisible() && !txt_vett.get("docnumfine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_num <= "+txt_vett.get("docnumfine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docnumfine")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docgroupiniz").isVisible() && !txt_vett.get("docgroupiniz").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group >= '"+sqlString(txt_vett.get("docgroupiniz").getText())+"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupiniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("docgroupfine").isVisible() && !txt_vett.get("docgroupfine").getText().isEmpty()) {
			tmp_where = " @AND tesdoc_group <= '"+sqlString(txt_vett.get("docgroupfine").getText())+"'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("docgroupfine")) {
				ret_filters += tmp_where;
			}
		}
		// soggetto
		tmp_where = " @AND tesdoc_typesogg = "+cmb_vett.get("clifor_type").getSelectedIndex();
		WHERE += tmp_where;
		if (sel_filters != null && sel_filters.contains("clifor_type")) {
			ret_filters += tmp_where;
		}
		if (txt_vett.get("clifor_iniz").isVisible() && !txt_vett.get("clifor_iniz").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_cliforcode >= "+txt_vett.get("clifor_iniz").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_iniz")) {
				ret_filters += tmp_where;
			}
		}
		if (txt_vett.get("clifor_fine").isVisible() && !txt_vett.get("clifor_fine").getInt().equals(0)) {
			tmp_where = " @AND tesdoc_cliforcode <= "+txt_vett.get("clifor_fine").getInt();
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("clifor_fine")) {
				ret_filters += tmp_where;
			}
		}
		if (sel_filters != null) {
			// The two pass flags are exclusive and extend only the WHERE field, never the returned
			// filters. checkcontab keeps rows whose tabdoc_typedoc is 7 or 4.
			if (sel_filters.contains("checkcontab")) {				
				// solo i tipi documento 7 e 4
				WHERE += " @AND ("+"tabdoc_typedoc"+" = "+7+" OR "+"tabdoc_typedoc"+" = "+4+")";
			}
			else if (sel_filters.contains("checkfattddt")) {
				// Keeps only documents whose generated-document code differs from Globs.DEF_STRING
				// or whose generated-document date differs from Globs.DEF_DATE, which means
				// documents that point to another document.
				WHERE += " @AND ("+"tesdoc_gendoccode"+" <> '"+Globs.DEF_STRING+"'"+" OR "+"tesdoc_gendocdate"+" <> '"+Globs.DEF_DATE+"'"+")";
			}
		}
		if (gl.fixkeys != null) {
			// Each fixed key maps to a list of String arrays holding an operator and a value, and
			// each pair becomes "key operator 'value'". For example, key tesdoc_code with "=" and
			// "FT" adds " @AND tesdoc_code = 'FT'".
			for(Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>)entry.getValue();
				for(int x=0;x<tmp_vett.size();x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER] +" '"+sqlString(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE])+"'");
				}
			}
		}
		// Only the first placeholder becomes WHERE and the rest become AND. "@AND" has no regex
		// metacharacters, so the regex-based replace methods treat it literally.
		WHERE = WHERE.replaceFirst("@AND","WHERE"); // al primo posto
		WHERE = WHERE.replaceAll("@AND","AND");
		ret_filters = ret_filters.replaceFirst("@AND","WHERE");
		ret_filters = ret_filters.replaceAll("@AND","AND");
		return ret_filters;
	}
	
	/**
	 * Handles every toolbar button. The external-program button opens the maintenance program that
	 * matches the focused field, then gives focus back to that field. Any other button goes to the
	 * toolbar's own esegui with this program's code.
	 */
	private class TBListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("codedep_iniz")) {
					MyClassLoader.execPrg(context,"ges2500","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("codedep_fine")) {
					MyClassLoader.execPrg(context,"ges2500","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("codepro_fine")) {
					MyClassLoader.execPrg(context,"ges0400","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("doccodeiniz")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("doccodefine")) {
					MyClassLoader.execPrg(context,"ges2260","",Gest_Lancio.VISMODE_DLG);
				}
				else if (getCompFocus() == txt_vett.get("clifor_iniz")) {
					// For subject fields, the program depends on the type combo: the customer type
					// opens ges0200, the supplier type opens ges0300, and any other index opens
					// nothing.
					if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI.intValue()) {
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
					} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR.intValue()) {
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
					}
				}
				else if (getCompFocus() == txt_vett.get("clifor_fine")) {
					if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_CLI.intValue()) {
						MyClassLoader.execPrg(context,"ges0200","",Gest_Lancio.VISMODE_DLG);
					} else if (cmb_vett.get("clifor_type").getSelectedIndex() == Clifor.TYPE_FOR.intValue()) {
						MyClassLoader.execPrg(context,"ges0300","",Gest_Lancio.VISMODE_DLG);
					}
				}				
				getCompFocus().requestFocusInWindow();
			}
			else {
				baseform.getToolBar().esegui(context,conn,(JButton)event.getSource(),progname);
			}
		}
	}

	public void settaeventi() {
		// setta i focus listener sui componenti
		baseform.setDatiFocus(focusListener);
		if (baseform.tabbedpane != null) {
			baseform.tabbedpane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
				}
			});
		}
		// Lists document codes filtered only by the end code, so the chosen start cannot exceed
		// it. If vett_docgen_typedoc has values, those filters are dropped and replaced by an OR
		// group; for the list [4,7] the group is " @AND (tabdoc_typedoc = 4 OR tabdoc_typedoc =
		// 7)". vett_docgen_typesogg then appends a second group over causmag_typesogg.
		btn_vett.get("doccodeiniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodeiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doccodefine");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				// The join with causmag is needed because the subject-type group filters on
				// causmag_typesogg.
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				if (vett_docgen_typedoc != null && vett_docgen_typedoc.size() > 0) {
					lp.WHERE = "";
					for(int x=0;x<vett_docgen_typedoc.size();x++) {
						if (x == 0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("tabdoc_typedoc = "+vett_docgen_typedoc.get(x));
						if (x == vett_docgen_typedoc.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						}
						else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				if (vett_docgen_typesogg != null && vett_docgen_typesogg.size() > 0) {
					for(int x=0;x<vett_docgen_typesogg.size();x++) {
						if (x==0) {
							lp.WHERE = lp.WHERE.concat(" @AND (");
						}
						lp.WHERE = lp.WHERE.concat("causmag_typesogg = "+vett_docgen_typesogg.get(x));
						if (x==vett_docgen_typesogg.size()-1) {
							lp.WHERE = lp.WHERE.concat(")");
						}
						else {
							lp.WHERE = lp.WHERE.concat(" OR ");
						}
					}
				}
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);
				// An empty map means the user closed the list without choosing, so the field keeps
				// its value.
				if (valoresel.size() != 0) {
					txt_vett.get("doccodeiniz").setMyText(valoresel.get("tabdoc_code"));
					settaText(txt_vett.get("doccodeiniz"));
				}
			}
		});
		// Mirror of the start button, filtered by the start code. Here the description label is
		// filled straight from the chosen row instead of by a fresh lookup.
		btn_vett.get("doccodefine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("doccodefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("doccodeiniz");
				ListParams lp = new ListParams("tabdoc");
				lp.WHERE = setta_filtri(sel_filters);
				lp.JOIN = " LEFT JOIN causmag ON tabdoc_codecausmag = causmag_code";
				HashMap<String,String> valoresel = Tabdoc.lista(conn,gl.applic,"Lista",lp);
				if (valoresel.size() != 0) {
					txt_vett.get("doccodefine").setText(valoresel.get("tabdoc_code"));
					lbl_doccodefine_des.setText(valoresel.get("tabdoc_descript"));
				}
			}
		});
		// Lists documents bounded by the subject range, the code range and the current end of the
		// document range, so the pick cannot fall past the end. The chosen row fills date, number
		// and group together, because the three fields form one start key.
		btn_vett.get("btn_dociniz").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdateiniz").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("clifor_type");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdatefine");
				sel_filters.add("docnumfine");
				sel_filters.add("docgroupfine");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdateiniz";
				// tabdoc and causmag are joined so the code filters on tabdoc_code and any causmag
				// conditions resolve against this list query.
				lp.JOIN = lp.JOIN+" LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code"+
						" LEFT JOIN "+"causmag"+" ON "+"tesdoc_codmovmag"+" = "+"causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String> valoresel = Tesdoc.lista(conn,gl.applic,"Lista Documenti",null,null,lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdateiniz").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnuminiz").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupiniz").setMyText(valoresel.get("tesdoc_group"));
				}	
			}
		});
		// Mirror of the start-document button: it is bounded by the start fields and fills the
		// three end fields.
		btn_vett.get("btn_docfine").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txt_vett.get("docdatefine").requestFocusInWindow();
				ArrayList<String> sel_filters = new ArrayList<String>();
				sel_filters.add("clifor_type");
				sel_filters.add("clifor_iniz");
				sel_filters.add("clifor_fine");
				sel_filters.add("doccodeiniz");
				sel_filters.add("doccodefine");
				sel_filters.add("docdateiniz");
				sel_filters.add("docnuminiz");
				sel_filters.add("docgroupiniz");
				ListParams lp = new ListParams("tesdoc");
				lp.LISTNAME = "docdatefine";
				lp.JOIN = lp.JOIN+" LEFT JOIN "+"tabdoc"+" ON "+"tesdoc_code"+" = "+"tabdoc_code"+
						" LEFT JOIN "+"causmag"+" ON "+"tesdoc_codmovmag"+" = "+"causmag_code";
				lp.WHERE = setta_filtri(sel_filters);
				HashMap<String,String> valoresel = Tesdoc.lista(conn,gl.applic,"Lista Documenti",null,null,lp);
				if (valoresel.size() != 0) {
					txt_vett.get("docdatefine").setMyText(valoresel.get("tesdoc_date"));
					txt_vett.get("docnumfine").setMyText(valoresel.get("tesdoc_num"));
					txt_vett.get("docgroupfine").setMyText(valoresel.get("tesdoc_group"));
				}				
			}
		});
		// Both subject fields are passed to each button so the Clifor helper can see the whole
		// range and the type combo when it fills the field and its description.
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_iniz"),cmb_vett.get("clifor_type"),txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),0,lbl_clifor_iniz_des);
		Clifor.btnrecord_obj(conn,gl.applic,btn_vett.get("clifor_fine"),cmb_vett.get("clifor_type"),txt_vett.get("clifor_iniz"),txt_vett.get("clifor_fine"),1,lbl_clifor_fine_des);

		// Each code field is linked to its list button and to the toolbar's external-program
		// button through Globs.gest_event.
		Globs.gest_event(txt_vett.get("doccodeiniz"),btn_vett.get("doccodeiniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("doccodefine"),btn_vett.get("doccodefine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_iniz"),btn_vett.get("clifor_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("clifor_fine"),btn_vett.get("clifor_fine"),baseform.getToolBar().btntb_progext);
	}
	
	/**
	 * When a filter field loses focus, its description label is refreshed; settaText skips the
	 * lookup if the text is unchanged.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0) {
		}
		public void focusLost(FocusEvent arg0) {
			settaText(arg0.getComponent());
		}
	}

	/**
	 * Returns false if the dates fail validation or the export cannot be prepared. Otherwise it
	 * returns true as soon as the task is scheduled, and the outcome reaches the user later
	 * through export.end_doc in done().
	 */
	public Boolean stampa(String destin) {
		if (!checkDati()) {
			return false;
		}
		export = new Print_Export(null, context, gl);
		if (!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin)) {
			return false;
		}
		if (!export.settaFile()) {
			return false;
		}
		baseform.progress.init(0, 100, 0, true);
	    // classe per la gestione del task async
	    class MyTask extends SwingWorker<Object,Object> {
	        /**
	         * Shared with the cancel-button listener, which calls cancel on it from the event
	         * thread while a query runs.
	         */
	        private Statement st = null;
	        private String query = "";
	        /**
	         * Starts as RET_OK and becomes RET_CANCEL when the user confirms cancellation; the
	         * second pass returns it when no rows are found.
	         */
	        private String ret = Globs.RET_OK;
	        private String coordi_code;
	        private String coordi_appl;
	        /**
	         * Message of the failed check for the current row. controlloDoc resets it to
	         * Globs.DEF_STRING, and an empty value means the document passed.
	         */
	        private String CC_ERRORE;
	        /**
	         * Number of documents reported in the current pass, exposed to layouts through the
	         * CF_TOTERRORI parameter.
	         */
	        private Integer CF_TOTERRORI;
	        MyTask() {
	        	coordi_code = baseform.getToolBar().coordi_code;
	        	coordi_appl = gl.applic;
	        	CC_ERRORE = Globs.DEF_STRING;
	        	CF_TOTERRORI = Globs.DEF_INT;
	        }
	        // elaborazione in background
	        @Override
	        protected String doInBackground() {
	        	try {
	        		// IMPOSTAZIONI DOCUMENTO
	        		// filtri
	        		ArrayList<String> sel_filters = new ArrayList<String>();
    				// The returned filter string is ignored; only the WHERE field, now limited to
    				// type 7 and 4 documents, feeds the query below.
    				sel_filters.add("checkcontab");
    				setta_filtri(sel_filters);
        			// coordi
        			ResultSet coordi_gg = Coordi.findrecord(null,coordi_code,coordi_appl,0,false,0,0);
        			// query - fix column
    				ArrayList<String> fixcols = new ArrayList<String>();
    				fixcols.add("*");
        			String orderby = getOrderByCol();
        			String groupby = null;
    				// The source table comes from the layout that settaGenerali loaded into
    				// export.coordi_gg, and the order follows the printorder combo.
    				query = Coordi.getQuery(null,coordi_code,gl.applic,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,groupby,orderby);
    				System.out.println(query);
        			setMessage(1, "Esecuzione Query...");
        			// esegue la query
        			st = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
        			st.setFetchSize(100);        			
        			// gestisce i parametri di progress bar
    				for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
    					baseform.progress.btn_annulla.removeActionListener(act);
    				}
    				// Ignores presses after a cancel has already been accepted. It asks for
    				// confirmation with No as the default, then removes itself so the question is
    				// not asked twice, flags the progress form, and calls Statement.cancel to stop
    				// a query still running.
    				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
    					@Override
    					public void actionPerformed(ActionEvent e) {
    						if (baseform.progress.isCancel()) {
    			    			return;
    			    		}
    			    		Object[] opt = {"    Si    ","    No    "};
    			    		int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
    			    		if (retmsg != 0){
    			    			return;
    			    		}
    						baseform.progress.btn_annulla.removeActionListener(this);
    			    		baseform.progress.setCancel(true);
    						try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
    					}
    				});
    				// The query runs on its own thread, and this worker waits on join. SQL errors
    				// are reported inside that thread, and rs_dati is then left unassigned, which
    				// the null check below turns into RET_NODATA.
    				Thread t = new Thread(new Runnable() {
    			        public void run() {
    			            try {
    			            	export.rs_dati = st.executeQuery(query);
    			            } catch (SQLException e) {
    			            	Globs.gest_errore(context,e,true,true);
    			            }
    			        }
    			    });
    			    t.start();
    			    t.join();
        			// A cancel accepted during the query ends the task before any output is
        			// written.
        			if (baseform.progress.isCancel()) {
        				return Globs.RET_CANCEL;
        			}
        			// controlla la query
        			if (export.rs_dati == null) {
        				return Globs.RET_NODATA;
        			}
        			// This call moves to the first row. The loop below reads the row under the
        			// cursor and advances at the end of each iteration, so every path through the
        			// body must call next() once.
        			if (!export.rs_dati.next()) {
        				return Globs.RET_NODATA;
        			}
        			// imposta coordi
        			ResultSet coordi_ct = Coordi.findrecord(null,coordi_code,gl.applic,2,false,1,8);
        			ResultSet coordi_cc = Coordi.findrecord(null,coordi_code,gl.applic,3,false,1,8);
        			ResultSet coordi_cr = Coordi.findrecord(null,coordi_code,gl.applic,4,false,1,8);
        			ResultSet coordi_cf = Coordi.findrecord(null,coordi_code,gl.applic,5,false,1,8);
        			ResultSet coordi_ff = Coordi.findrecord(null,coordi_code,gl.applic,1,false,1,8);
        			// imposta i dati di testata 
        			if (coordi_ff != null) setta_dati(coordi_ff);
        			export.scrivi_fissi();
        			// imposta il contatore del ciclo
        			export.tot_row = export.rs_dati.getInt("totcount");
        			baseform.progress.init(0, export.tot_row, 0, false);
        			ResultSetMetaData rsmd = export.rs_dati.getMetaData();
        			// esegue il ciclo sulla query
        			while(!export.rs_dati.isAfterLast()) {
        				if (baseform.progress.isCancel()) {
        	    			return Globs.RET_CANCEL;
        	    		}
        	    		// conteggio vari
        				export.cur_row++;
        				baseform.progress.setval(export.cur_row);
        				// Integer percentage; for example, row 25 of 200 shows "12 %".
        				setMessage(2, (export.cur_row*100)/export.tot_row+" %");
        				setMessage(1, "Elaborazione Record "+export.cur_row+" di "+export.tot_row);
        				// Text export writes columns 1 to getColumnCount()-1, so the last column
        				// of the result is left out. The separator goes between values but not
        				// after the last one written. Column names are written once, before the
        				// first row, only when expcolcsv is set.
        				if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
        					// se è la prima riga stampa le intestazioni colonne
        					if (export.cur_row == 1 && export.expcolcsv) {
        						for(int x=1;x<rsmd.getColumnCount();x++) {
    								if (rsmd.getColumnName(x) != null) {
    									export.linetext.write(rsmd.getColumnName(x));	
    								}
    								if (x != rsmd.getColumnCount()-1) {
    									export.linetext.write(export.sepcarcsv);
    								}
    							}
    							export.linetext.newLine();
    							export.linetext.flush();
        					}
        					for(int x=1;x<rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linetext.write(export.rs_dati.getString(x));	
								}
								if (x != rsmd.getColumnCount()-1) {
									export.linetext.write(export.sepcarcsv);
								}
							}
							export.linetext.newLine();
							export.linetext.flush();
        				}
        				else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
        					if (export.cur_row == 1) {
        						export.linehtml.append("<tr>\n");
        						for(int x=1;x<rsmd.getColumnCount();x++) {
        							if (rsmd.getColumnName(x) != null) {
        								export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
        		    				} else {
        		    					export.linehtml.append("<td></td>\n");
        		    				}
        						}
        						export.linehtml.append("</tr>\n");
        						export.linehtml.flush();
        					}
        					export.linehtml.append("<tr>\n");
        					for(int x=1;x<rsmd.getColumnCount();x++) {
		    					if (export.rs_dati.getString(x) != null) {
		    						export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
		    					} else {
		    						export.linehtml.append("<td></td>\n");
		    					}
        					}
        					export.linehtml.append("</tr>\n");
    						export.linehtml.flush();
        				}
        				else {
        					// controlla soggetto, totali e registrazioni contabili del documento
        					// se ha bolle confronta i totali della fattura con le bolle e segnala l'errore se fattura inferiore 
        					controlloDoc(false);
	        				// segnalo l'eventuale errore
	    					if (CC_ERRORE.isEmpty()) {
	    						export.rs_dati.next();
	        					continue;
	    					}
	    					else if (coordi_cc != null) {
	    						setta_dati(coordi_cc);
	        					export.scrivi_ciclici(coordi_cc);
	    					}
	    					// The count rises for every failing document, even when the layout has
	    					// no section 3 to print it.
	    					CF_TOTERRORI++;
        				}
						export.rs_dati.next();
        			}
        			if (coordi_cr != null) {
    	        		setta_dati(coordi_cr);
    	            	export.scrivi_ciclici(coordi_cr);
            		}
            		if (coordi_cf != null) {
    	        		setta_dati(coordi_cf);
    	            	export.scrivi_ciclici(coordi_cf);
            		}
            		// stampa il piede
            		export.lastpage = true;
            		export.scrivi_fissi();
            		export.lastpage = false;
            		// With no linked layout code, the run ends here with RET_OK.
            		if (coordi_gg.getString("coordi_codeagg_1").isEmpty()) {
            			return Globs.RET_OK;
            		}
	        		// DOCUMENTI COLLEGATI AL PRIMO
        			CF_TOTERRORI = Globs.DEF_INT;
    				coordi_code = coordi_gg.getString("coordi_codeagg_1");
    				coordi_appl = coordi_gg.getString("coordi_applagg_1");
    				if (!export.settaGenerali(coordi_code,coordi_appl,export.PRINTYPE)) {
    	    			return Globs.RET_ERROR;
    	    		}
    				sel_filters = new ArrayList<String>();
    				// checkfattddt limits WHERE to documents that reference a generated document.
    				// Grouping on the four generated-document columns gives one row per referenced
    				// document.
    				sel_filters.add("checkfattddt");
    				setta_filtri(sel_filters);
        			// query - fix column e raggruppamento per documento generato
    				fixcols = new ArrayList<String>();
    				fixcols.add("*");
    				groupby = "tesdoc_gendoccode,tesdoc_gendocdate,tesdoc_gendocnum,tesdoc_gendocgroup";
    				orderby = getOrderByCol();
        			query = Coordi.getQuery(null,coordi_code,coordi_appl,export.coordi_gg.getString("coordi_tablegen"),fixcols,null,WHERE,groupby,orderby);
        			System.out.println(query);
        			setMessage(1, "Esecuzione Query...");
        			// esegue la query
        			st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
        			// gestisce i parametri di progress bar
    				for(ActionListener act : baseform.progress.btn_annulla.getActionListeners()) {
    					baseform.progress.btn_annulla.removeActionListener(act);
    				}
    				baseform.progress.btn_annulla.addActionListener(new ActionListener() {
    					@Override
    					public void actionPerformed(ActionEvent e) {
    						if (baseform.progress.isCancel()) {
    			    			return;
    			    		}
    			    		Object[] opt = {"    Si    ","    No    "};
    			    		int retmsg = Globs.optbox(context,"Attenzione","Confermi l'annullamento dell'operazione?",JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
    			    		if (retmsg != 0){
    			    			return;
    			    		}
    						baseform.progress.btn_annulla.removeActionListener(this);
    			    		baseform.progress.setCancel(true);
    						try {
								st.cancel();
								ret = Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
    					}
    				});
    				t = new Thread(new Runnable() {
    			        public void run() {
    			            try {
    			            	// The first pass's result set is closed before it is replaced,
    			            	// since rs_dati holds only one at a time.
    			            	if (export.rs_dati != null) {
    			            		export.rs_dati.close();
    			            	}
    			            	export.rs_dati = st.executeQuery(query);
    			            } catch (SQLException e) {
    			            	Globs.gest_errore(context,e,true,true);
    			            }
    			        }
    			    });
    			    t.start();
    			    t.join();
        			if (baseform.progress.isCancel()) {
        				return Globs.RET_CANCEL;
        			}
        			// controlla la query
        			if (export.rs_dati == null) {
        				// An empty or failed second pass still returns ret, which is RET_OK unless
        				// a cancel set it, so the first pass's output stands.
        				return ret;
        			}
        			if (!export.rs_dati.next()) {
        				return ret;
        			}
        			// imposta coordi
        			coordi_ct = Coordi.findrecord(null,coordi_code,coordi_appl,2,false,1,8);
        			coordi_cc = Coordi.findrecord(null,coordi_code,coordi_appl,3,false,1,8);
        			coordi_cr = Coordi.findrecord(null,coordi_code,coordi_appl,4,false,1,8);
        			coordi_cf = Coordi.findrecord(null,coordi_code,coordi_appl,5,false,1,8);
        			coordi_ff = Coordi.findrecord(null,coordi_code,coordi_appl,1,false,1,8);
        			// imposta i dati di testata e aggiunge la pagina
        			if (coordi_ff != null) setta_dati(coordi_ff);
        			// The second report starts on a new page of the same output instead of writing
        			// another fixed header.
        			export.add_page();
        			// imposta il contatore del ciclo
        			export.tot_row = export.rs_dati.getInt("totcount");
        			baseform.progress.init(0, export.tot_row, 0, false);
        			rsmd = export.rs_dati.getMetaData();
        			export.cur_row = 0;
        			// esegue il ciclo sulla query
        			while(!export.rs_dati.isAfterLast()) {
        				if (baseform.progress.isCancel()) {
        	    			return Globs.RET_CANCEL;
        	    		}
        	    		// conteggio vari
        				export.cur_row++;
        				baseform.progress.setval(export.cur_row);
        				setMessage(2, (export.cur_row*100)/export.tot_row+" %");
        				setMessage(1, "Elaborazione Record "+export.cur_row+" di "+export.tot_row);
        				if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
        					// se è la prima riga stampa le intestazioni colonne
        					if (export.rs_dati.isFirst() && export.expcolcsv) {
        						for(int x=1;x<rsmd.getColumnCount();x++) {
    								if (rsmd.getColumnName(x) != null) {
    									export.linetext.write(rsmd.getColumnName(x));	
    								}
    								if (x != rsmd.getColumnCount()-1) {
    									export.linetext.write(export.sepcarcsv);
    								}
    							}
    							export.linetext.newLine();
    							export.linetext.flush();
        					}
        					for(int x=1;x<rsmd.getColumnCount();x++) {
								if (export.rs_dati.getString(x) != null) {
									export.linetext.write(export.rs_dati.getString(x));	
								}
								if (x != rsmd.getColumnCount()-1) {
									export.linetext.write(export.sepcarcsv);
								}
							}
							export.linetext.newLine();
							export.linetext.flush();
        				}
        				else if (export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
        					if (export.rs_dati.isFirst()) {
        						export.linehtml.append("<tr>\n");
        						for(int x=1;x<rsmd.getColumnCount();x++) {
        							if (rsmd.getColumnName(x) != null) {
        								export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
        		    				} else {
        		    					export.linehtml.append("<td></td>\n");
        		    				}
        						}
        						export.linehtml.append("</tr>\n");
        						export.linehtml.flush();
        					}
        					export.linehtml.append("<tr>\n");
        					for(int x=1;x<rsmd.getColumnCount();x++) {
		    					if (export.rs_dati.getString(x) != null) {
		    						export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
		    					} else {
		    						export.linehtml.append("<td></td>\n");
		    					}
        					}
        					export.linehtml.append("</tr>\n");
    						export.linehtml.flush();
        				}
        				else {
        					// se bolla controlla che la fattura collegata esista
    	        			controlloDoc(true);
	        				// segnalo l'eventuale errore
	    					if (CC_ERRORE.isEmpty()) {
	    						export.rs_dati.next();
	        					continue;
	    					}
	    					else if (coordi_cc != null) {
	    						setta_dati(coordi_cc);
	        					export.scrivi_ciclici(coordi_cc);
	    					}
	    					CF_TOTERRORI++;
        				}
						export.rs_dati.next();
        			}
        			if (coordi_cr != null) {
    	        		setta_dati(coordi_cr);
    	            	export.scrivi_ciclici(coordi_cr);
            		}
            		if (coordi_cf != null) {
    	        		setta_dati(coordi_cf);
    	            	export.scrivi_ciclici(coordi_cf);
            		}
            		// stampa il piede
            		export.lastpage = true;
            		export.scrivi_fissi();
            		export.lastpage = false;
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
	        
	        // al termine della computazione in backgroud fa questo
	        @Override
	        protected void done() {
	        	// Runs on the event thread once doInBackground has returned. It closes the result
	        	// set and statement first, then passes the task's result to end_doc. An execution
	        	// error maps to RET_ERROR, and a cancellation, an interruption or a failure while
	        	// closing maps to RET_CANCEL.
	        	baseform.progress.finish();
	    		try {
	    			if (export.rs_dati != null) {
	    				export.rs_dati.close();
	    			}
	    			if (st != null) {
	    				st.close();
	    			}
	    			export.end_doc((String)get());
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
					export.end_doc(Globs.RET_CANCEL);
					Globs.gest_errore(context,e,true,false);
				}
	        }
	        
	        /**
	         * Runs one check per call on the current row of export.rs_dati. It stops at the first
	         * failed check and leaves that check's message in CC_ERRORE. With false, it checks the
	         * subject, the linked totals, the accounting entry, the VAT rows and the stored
	         * registration keys, in that order. With true, it only checks that the referenced
	         * document exists.
	         */
	        private void controlloDoc(boolean checkddtfatt) throws SQLException {
					// CONTROLLI AGGIUNTIVI
					CC_ERRORE = Globs.DEF_STRING;
					if (!checkddtfatt) {
						// controlla il soggetto del documento
						if (export.rs_dati.getInt("tesdoc_cliforcode") == Globs.DEF_INT.intValue()) {
		        			CC_ERRORE = "Documento senza soggetto intestatario.";
		        			return;
						}
						String strtypesogg = "Cliente";
						if (export.rs_dati.getInt("tesdoc_typesogg") == Clifor.TYPE_FOR.intValue()) {
							strtypesogg = "Fornitore";
						}
						// The subject record is kept because its ledger codes locate the
						// accounting movements further down.
						ResultSet clifor = Clifor.findrecord(conn,export.rs_dati.getInt("tesdoc_typesogg"),export.rs_dati.getInt("tesdoc_cliforcode"));
						if (clifor == null) {
		        			CC_ERRORE = strtypesogg+" intestatario del documento inesistente - Codice : "+
		        					export.rs_dati.getInt("tesdoc_cliforcode");
		        			return;
						}
						// controlla i totali del documenti: se fattura differenza con bolle/DdT collegati superiore a 0 segnala l'errore
						boolean check_ddt = false;
						Double totddt = Globs.DEF_DOUBLE;
						// For type 4 documents, it sums tesdoc_impdoc over documents of the same
						// subject whose generated-document fields point to this one. check_ddt
						// becomes true only when that query returns a result set, so a document
						// with no linked documents skips the total comparison.
						if (export.rs_dati.getInt("tabdoc_typedoc") == 4) {
				    		// considera solo se ci sono ddt/bolle collegati (possono essere 0)
				    		DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname,true,false,false);
				    		String where = Globs.DEF_STRING;
				    		where = where.concat(" @AND "+"tesdoc_typesogg"+" = "+export.rs_dati.getInt("tesdoc_typesogg"));
				    		where = where.concat(" @AND "+"tesdoc_cliforcode"+" = "+export.rs_dati.getInt("tesdoc_cliforcode"));
				    		where = where.concat(" @AND "+"tesdoc_gendoccode"+" = '"+sqlString(export.rs_dati.getString("tesdoc_code"))+"'");
				    		where = where.concat(" @AND "+"tesdoc_gendocdate"+" = '"+sqlString(export.rs_dati.getString("tesdoc_date"))+"'");
				    		where = where.concat(" @AND "+"tesdoc_gendocnum"+" = "+export.rs_dati.getInt("tesdoc_num"));
				    		where = where.concat(" @AND "+"tesdoc_gendocgroup"+" = '"+sqlString(export.rs_dati.getString("tesdoc_group"))+"'");
				    		where = where.replaceFirst("@AND","WHERE"); // al primo posto
				    		where = where.replaceAll("@AND","AND");
				    		String estremi_fat = export.rs_dati.getString("tesdoc_code")+" del "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,export.rs_dati.getString("tesdoc_date"))+" numero "+
				    				export.rs_dati.getInt("tesdoc_num");
				    		if (!export.rs_dati.getString("tesdoc_group").isEmpty()) {
				    			estremi_fat = estremi_fat.concat(" / "+export.rs_dati.getString("tesdoc_group"));
				    		}
				    		String query = "SELECT "+"tesdoc_code"+","+"tesdoc_date"+","+"tesdoc_num"+","+"tesdoc_group"+","+
				    				"tesdoc_impdoc"+
				    				" FROM "+"tesdoc"+where;
				    		ResultSet tesdoc = tab_tesdoc.selectQuery(query);
				    		if (tesdoc != null) {
				    			check_ddt = true;
					    	    // The loop reads from the current row before advancing, so it
					    	    // takes the result set as already positioned on its first row.
					    	    while(!tesdoc.isAfterLast()) {
					    	    	totddt = totddt + tesdoc.getDouble("tesdoc_impdoc");
					    	    	tesdoc.next();
					    	    }
					    	    tesdoc.close();
					    	}
				    		// The sum is rounded to Main.gv.decconto decimals to avoid
				    		// floating-point noise from adding many amounts.
				    		totddt = Globs.DoubleRound(totddt, Main.gv.decconto);
						}
						Double tesdoc_tot = export.rs_dati.getDouble("tesdoc_impdoc");
						if (check_ddt) {
							// The difference is the linked total minus the document total, rounded
							// to 3 decimals, and it is an error only when it is positive and above
							// the tolerance. With tolerance 0.5 and a linked total of 1000.00, a
							// document of 999.60 gives 0.4 and passes, while 999.00 gives 1.0 and
							// fails. A document larger than its linked total never fails here.
							Double diff = Globs.DoubleRound(totddt-tesdoc_tot,3);
							if (diff.compareTo(Globs.DEF_DOUBLE) > 0 &&
									diff.compareTo(txt_vett.get("tolleranza").getDouble()) > 0) {
	    	        			CC_ERRORE = "Il totale della Fattura ("+tesdoc_tot+") è inferiore al totale delle Bolle/DdT ("+totddt+")";	    	        			
	    	        			return;
							}
						}
		        		DatabaseActions check_regcon = new DatabaseActions(context,conn,"regcon",progname,true,false,false);
		        		DatabaseActions check_movcon = new DatabaseActions(context,conn,"movcon",progname,true,false,false);
		        		ResultSet regcon = null;
		        		ResultSet movcon = null;
			        	String where;
		        		// controllo registrazione contabile
		        		where = Globs.DEF_STRING;
		        		where = where.concat(" @AND "+"movcon_doccode"+" = '"+sqlString(export.rs_dati.getString("tesdoc_code"))+"'");
		        		where = where.concat(" @AND "+"movcon_docdate"+" = '"+sqlString(export.rs_dati.getString("tesdoc_date"))+"'");
		        		where = where.concat(" @AND "+"movcon_docnum"+" = "+export.rs_dati.getInt("tesdoc_num"));
		        		where = where.concat(" @AND "+"movcon_docgroup"+" = '"+sqlString(export.rs_dati.getString("tesdoc_group"))+"'");
		        		where = where.concat(" @AND "+"movcon_mastro"+" = "+clifor.getInt("clifor_mastro"));
		        		where = where.concat(" @AND "+"movcon_conto"+" = "+clifor.getInt("clifor_conto"));
		        		where = where.concat(" @AND "+"movcon_sottoconto"+" = "+clifor.getInt("clifor_code"));
		        		where = where.concat(" @AND "+"movcon_tipoconto"+" = "+clifor.getInt("clifor_codetype"));
		        		where = where.replaceFirst("@AND","WHERE"); // al primo posto
		        		where = where.replaceAll("@AND","AND");
		        		// FORCE INDEX is MySQL syntax that makes the lookup use the movcon_doc
		        		// index.
		        		this.query = "SELECT * FROM "+"movcon"+" FORCE INDEX("+"movcon_doc"+") "+where;
		        		movcon = check_movcon.selectQuery(this.query);
		        		if (movcon == null) {
		        			CC_ERRORE = "Non esistono i movimenti contabili del documento.";
		        			return;
		        		}
		        		boolean find_movcon = false;
		        		// For each movement, it looks for a registration with the same date and
		        		// number and a non-default VAT register. It accepts the first movement
		        		// whose section matches the account type and document type: type 0 needs
		        		// section 1 for document type 7 and section 0 for type 4, while type 1
		        		// needs the reverse. The break leaves movcon and regcon on the matching
		        		// rows, which the later checks read.
		        		while(!movcon.isAfterLast()) {
		        			where = Globs.DEF_STRING;
			        		where = where.concat(" @AND "+"regcon_date"+" = '"+sqlString(movcon.getString("movcon_date"))+"'");
			        		where = where.concat(" @AND "+"regcon_num"+" = "+movcon.getInt("movcon_num"));
			        		where = where.concat(" @AND "+"regcon_codregiva"+" <> '"+Globs.DEF_STRING+"'");
			        		where = where.replaceFirst("@AND","WHERE"); // al primo posto
			        		where = where.replaceAll("@AND","AND");
			        		String query = "SELECT * FROM "+"regcon"+where;
			        		regcon = check_regcon.selectQuery(query);
			        		if (regcon != null) {
			        			// verifica la sezione del movimento in base al tipo conto e al tipo documento
			        			if (movcon.getInt("movcon_tipoconto") == 0) {
			        				if (export.rs_dati.getInt("tabdoc_typedoc") == 7) {
		        						if (movcon.getInt("movcon_sezione") == 1) {
		        							find_movcon = true;
		        							break;
		        						}
			        				}
		        					else if (export.rs_dati.getInt("tabdoc_typedoc") == 4) {
		        						if (movcon.getInt("movcon_sezione") == 0) {
		        							find_movcon = true;
		        							break;
		        						}
		        					}
				        		}
				        		else if (movcon.getInt("movcon_tipoconto") == 1) {
			        				if (export.rs_dati.getInt("tabdoc_typedoc") == 7) {
		        						if (movcon.getInt("movcon_sezione") == 0) {
		        							find_movcon = true;
		        							break;
		        						}
			        				}
		        					else if (export.rs_dati.getInt("tabdoc_typedoc") == 4) {
		        						if (movcon.getInt("movcon_sezione") == 1) {
		        							find_movcon = true;
		        							break;
		        						}
		        					}	        						
			        			}
			        		}
		        			movcon.next();
		        		}
		        		if (!find_movcon) {
		        			CC_ERRORE = "Non è stata trovata la registrazione contabile del documento.";
		        			return;
		        		}
		        		else if (export.rs_dati.getInt("tesdoc_cliforcode") != movcon.getInt("movcon_sottoconto")) {
		        			CC_ERRORE = "Il codice del soggetto della registrazione contabile ("+movcon.getInt("movcon_sottoconto")+") "+
		        					"è diverso da quello registrato nella testata del documento ("+export.rs_dati.getInt("tesdoc_cliforcode")+").";
		        			return;
		        		}
		        		// controllo iva
		        		ResultSet ivamov = Ivamov.findrecord(conn,regcon.getString("regcon_codregiva"),regcon.getString("regcon_date"),
		        				regcon.getInt("regcon_numregiva"),regcon.getInt("regcon_num"),null);
		        		if (ivamov == null) {
		        			CC_ERRORE = "Non esistono i movimenti iva del documento.";
		        			return;
		        		}
		        		Double ivamov_tot = Globs.DEF_DOUBLE;
		        		Double ivamov_splitp = Globs.DEF_DOUBLE;
		        		while(!ivamov.isAfterLast()) {
		        			// A subject code of Globs.DEF_INT on a VAT row is accepted; any other
		        			// code must equal the movement's subject.
		        			if (ivamov.getInt("ivamov_cliforcode") != Globs.DEF_INT.intValue() && 
		        					ivamov.getInt("ivamov_cliforcode") != movcon.getInt("movcon_sottoconto")) {
			        			CC_ERRORE = "Il codice del soggetto della registrazione contabile ("+movcon.getInt("movcon_sottoconto")+") "+
			        					"è diverso da quello registrato nei movimenti iva ("+ivamov.getInt("ivamov_cliforcode")+").";
			        			return;
		        			}
		        			if (ivamov.getDouble("ivamov_imponibile") == Globs.DEF_DOUBLE.doubleValue()) {
			        			CC_ERRORE = "L'imponibile è uguale a zero nella riga ("+ivamov.getInt("ivamov_riga")+") dei movimenti iva.";
			        			return;
			        		}
		        			// considera anche split payment x differenza
		        			ResultSet tabiva = Tabiva.findrecord(conn,ivamov.getString("ivamov_codiva"));
		        			if (tabiva != null) {
			        			// Tax on rows whose VAT code has aliquot type 5 is collected in
			        			// ivamov_splitp, which is later subtracted from the document total
			        			// before it is compared with the movement amount.
			        			if (tabiva.getInt("tabiva_typealiq") == 5) {
		        					ivamov_splitp += ivamov.getDouble("ivamov_imposta");
			        			}
			        			// A VAT code with a non-zero rate cannot have a zero tax on its
			        			// row. The VAT-code record set is closed on both paths.
			        			if (tabiva.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE.doubleValue() && 
				        				ivamov.getDouble("ivamov_imposta") == Globs.DEF_DOUBLE.doubleValue()) {
				        			CC_ERRORE = "L'imposta non può essere a zero nella riga ("+ivamov.getInt("ivamov_riga")+") dei movimenti iva.";
				        			tabiva.close();
				        			return;
				        		}
			        			tabiva.close();
		        			}
		        			// The VAT total includes the tax of every row, including the type 5
		        			// rows also collected above.
		        			ivamov_tot = ivamov_tot + (ivamov.getDouble("ivamov_imponibile") + ivamov.getDouble("ivamov_imposta"));
		        			ivamov.next();
		        		}
		        		ivamov.close();	
		        		ivamov_splitp = Globs.DoubleRound(ivamov_splitp, Main.gv.decconto);
		        		ivamov_tot = Globs.DoubleRound(ivamov_tot, Main.gv.decconto);
		        		// After both values are rounded, Double.equals requires an exact match
		        		// with the document total. For example, rows 100+22 and 50+11 give 183.0,
		        		// so tesdoc_impdoc must also be 183.0.
		        		if (!ivamov_tot.equals(export.rs_dati.getDouble("tesdoc_impdoc"))) {
			        		CC_ERRORE = "Il totale dei movimenti iva ("+ivamov_tot.toString()+") è diverso dal totale del documento.";
		        			return;
		        		}
		        		// The type 5 tax is removed before the comparison with the movement. For
		        		// example, a document of 122.0 with 22.0 of such tax is expected to have a
		        		// movement amount of 100.0.
		        		if (!ivamov_splitp.equals(Globs.DEF_DOUBLE)) {
		        			tesdoc_tot = tesdoc_tot - ivamov_splitp;
		        			tesdoc_tot = Globs.DoubleRound(tesdoc_tot, Main.gv.decconto);
		        		}
		        		if (!tesdoc_tot.equals(movcon.getDouble("movcon_importo"))) {
	        				CC_ERRORE = "Il totale dei movimenti contabili ("+movcon.getDouble("movcon_importo")+") "+
	        						"è diverso dal totale del documento ("+tesdoc_tot+").";
		        			return;
		        		}
		        		// controllo degli estremi della registrazione contabile nel documento
		        		if (Globs.checkNullEmptyDate(export.rs_dati.getString("tesdoc_dtregcon")) ||
		        				Globs.checkNullZero(Integer.valueOf(export.rs_dati.getInt("tesdoc_numregcon")))) {
		        			CC_ERRORE = "Mancano gli estremi per il collegamento del documento con la rispettiva registrazione contabile.";
		        			return;
		        		}
		        		if (!export.rs_dati.getString("tesdoc_dtregcon").equalsIgnoreCase(regcon.getString("regcon_date")) ||
		        				export.rs_dati.getInt("tesdoc_numregcon") != regcon.getInt("regcon_num")) {
		        			CC_ERRORE = "Gli estremi della registrazione contabile del documento sono errati.";
		        			return;
		        		}
					}
					else {
						// controlla il documento collegato alla bolla
						String where = Globs.DEF_STRING;
						where = where.concat(" @AND "+"tesdoc_code"+" = '"+sqlString(export.rs_dati.getString("tesdoc_gendoccode"))+"'");
						where = where.concat(" @AND "+"tesdoc_date"+" = '"+sqlString(export.rs_dati.getString("tesdoc_gendocdate"))+"'");
						where = where.concat(" @AND "+"tesdoc_num"+" = "+export.rs_dati.getInt("tesdoc_gendocnum"));
						where = where.concat(" @AND "+"tesdoc_group"+" = '"+sqlString(export.rs_dati.getString("tesdoc_gendocgroup"))+"'");
						where = where.concat(" @AND "+"tesdoc_typesogg"+" = "+export.rs_dati.getInt("tesdoc_typesogg"));
						where = where.concat(" @AND "+"tesdoc_cliforcode"+" = "+export.rs_dati.getInt("tesdoc_cliforcode"));
						where = where.replaceFirst("@AND","WHERE"); // al primo posto
						where = where.replaceAll("@AND","AND");
						String query = "SELECT * FROM "+"tesdoc"+where;
						String estremi_fat = export.rs_dati.getString("tesdoc_gendoccode")+" del "+Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,export.rs_dati.getString("tesdoc_gendocdate"))+" numero "+
	    				export.rs_dati.getInt("tesdoc_gendocnum");
				    	if (!export.rs_dati.getString("tesdoc_gendocgroup").isEmpty()) {
				    		estremi_fat = estremi_fat.concat(" / "+export.rs_dati.getString("tesdoc_gendocgroup"));
				    	}
						DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname,true,false,false);
						ResultSet tesdoc = tab_tesdoc.selectQuery(query);
						if (tesdoc == null) {
				    		CC_ERRORE = "Documento riferito ad una fattura inesistente ("+estremi_fat+")";
							return;
				    	}
					}
	        }
	        
	        /**
	         * Reads every row of a layout section from the first and ignores objects other than 1
	         * and 2. Object 2 rows take computed values: the date range, the running row number,
	         * the current error or the error count. Object 1 rows read the column named by
	         * coordi_param from the current data row through ConvColumn. coordi_type 1 sends the
	         * value to vettdf and any other type to vettdc. An object 2 parameter that is not
	         * listed keeps Globs.DEF_STRING.
	         */
	        public void setta_dati(ResultSet rs_coordi) {
	        	try {
	        		String param=Globs.DEF_STRING;
	        		// parametri normali
	        		rs_coordi.first();
	        		while(!rs_coordi.isAfterLast()) {		        				
	        			String valore=Globs.DEF_STRING;
		    			if (rs_coordi.getInt("coordi_object") >= 1 && rs_coordi.getInt("coordi_object") <= 2) {
		    				param = rs_coordi.getString("coordi_param");
		    				if (rs_coordi.getInt("coordi_object") == 2) {
		    					if (param.equalsIgnoreCase("DATAINIZ")) {
		    						valore = txt_vett.get("docdateiniz").getText();
		    					}
		    					else if (param.equalsIgnoreCase("DATAFINE")) {
		    						valore = txt_vett.get("docdatefine").getText();
		    					}
		    					else if (param.equalsIgnoreCase("RIGACORPOPROG")) {
			        				valore = String.valueOf(export.cur_row); 
		    					}
		    					else if (param.equalsIgnoreCase("CC_ERRORE")) {
		    						valore = CC_ERRORE;
		    					}
		    					else if (param.equalsIgnoreCase("CF_TOTERRORI")) {
		    						valore = CF_TOTERRORI.toString();
		    					}
		    				}
		    				else {
		    					valore = ConvColumn.convIntValues(param,export.rs_dati.getString(param));
		    				}
		    				if (rs_coordi.getInt("coordi_type") == 1) {
		    					export.vettdf.put(param, valore);
		    				} else {
		    					export.vettdc.put(param, valore);
		    				}
		    			}
		    			rs_coordi.next();
	        		}
	        	} catch (SQLException e) {
	        		Globs.gest_errore(context,e,true,false);
	            }
	        }
	        
	        /**
	         * Modes 0 to 2 write the matching message slot of the progress form, mode 3 closes it,
	         * and any other mode is ignored.
	         */
	        public void setMessage(int mode,String str) {
	        	switch(mode) {
	        		case 0: baseform.progress.setmex(0, str); break;
	        		case 1: baseform.progress.setmex(1, str); break;
	        		case 2: baseform.progress.setmex(2, str); break;
	        		case 3: baseform.progress.finish(); break;
	        	}
	        }
	        
	    }	    
	    // crea l'oggetto
	    final MyTask taskprint = new MyTask();
	    SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				taskprint.execute();
			}
	    });		
		return true;
	}

	/**
	 * Builds three bordered panels: the document range, the subject range, and the tolerance and
	 * ordering options. Each field is stored in pnl_vett, lbl_vett, txt_vett and btn_vett under
	 * one key. Those keys are the strings that setta_filtri, settaText, settaPredef and the
	 * listeners look up, so renaming one here requires the same change there.
	 */
	public void initialize() {
		baseform = new Lis_Form(conn,progname,this,new TBListener(),gl);
		baseform.panel_corpo.add(Box.createRigidArea(new Dimension(0,20)));
		MyPanel panel_dati_tab0 = new MyPanel(baseform.panel_corpo,null,null);
		panel_dati_tab0.setLayout(new BoxLayout(panel_dati_tab0,BoxLayout.PAGE_AXIS));
		// PANEL DOCUMENTI
		pnl_vett.put("pnl_documenti",new MyPanel(panel_dati_tab0,null,"Documenti"));
		pnl_vett.get("pnl_documenti").setLayout(new BoxLayout(pnl_vett.get("pnl_documenti"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("doccodeiniz",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("doccodeiniz",new MyLabel(pnl_vett.get("doccodeiniz"),1,20,"Dal codice",null,null));
		// The format strings passed to MyTextField ("W010", "N010", "date" and the others) are
		// used as they stand; the number and code filters read these fields through getInt and
		// getText.
		txt_vett.put("doccodeiniz", new MyTextField(pnl_vett.get("doccodeiniz"),10, "W010",null));
		btn_vett.put("doccodeiniz",new MyButton(pnl_vett.get("doccodeiniz"),0,0,null,null,"Lista documenti",0));
		lbl_doccodeiniz_des = new MyLabel(pnl_vett.get("doccodeiniz"),1,45,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("doccodefine",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("doccodefine",new MyLabel(pnl_vett.get("doccodefine"),1,20,"Al codice",null,null));
		txt_vett.put("doccodefine", new MyTextField(pnl_vett.get("doccodefine"),10, "W010",null));
		btn_vett.put("doccodefine",new MyButton(pnl_vett.get("doccodefine"),0,0,null,null,"Lista documenti",0));
		lbl_doccodefine_des = new MyLabel(pnl_vett.get("doccodefine"),1,45,"",null,Globs.LBL_BORD_1);
		// dal documento al documento
		pnl_vett.put("pnl_dociniz",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("docdateiniz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docdateiniz",new MyLabel(pnl_vett.get("docdateiniz"),1,20,"Dalla data",null,null));
		txt_vett.put("docdateiniz", new MyTextField(pnl_vett.get("docdateiniz"),10, "date",null));
		pnl_vett.put("docnuminiz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docnuminiz",new MyLabel(pnl_vett.get("docnuminiz"),1,8,"Numero",Integer.valueOf(4),null));
		txt_vett.put("docnuminiz", new MyTextField(pnl_vett.get("docnuminiz"),10, "N010",null));
		pnl_vett.put("docgroupiniz",new MyPanel(pnl_vett.get("pnl_dociniz"),new FlowLayout(FlowLayout.LEFT,5,2),null));		
		lbl_vett.put("docgroupiniz",new MyLabel(pnl_vett.get("docgroupiniz"),1,8,"Alfa",Integer.valueOf(4),null));
		txt_vett.put("docgroupiniz", new MyTextField(pnl_vett.get("docgroupiniz"),15, "W025",null));
		// One list button serves date, number and group together, because those three fields form
		// the start key of the document range.
		btn_vett.put("btn_dociniz",new MyButton(pnl_vett.get("pnl_dociniz"),0,0,null,null,"Lista",0));
		pnl_vett.put("pnl_docfine",new MyPanel(pnl_vett.get("pnl_documenti"),new FlowLayout(FlowLayout.LEFT,0,0),null));
		pnl_vett.put("docdatefine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docdatefine",new MyLabel(pnl_vett.get("docdatefine"),1,20,"Alla data",null,null));
		txt_vett.put("docdatefine", new MyTextField(pnl_vett.get("docdatefine"),10, "date",null));
		pnl_vett.put("docnumfine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("docnumfine",new MyLabel(pnl_vett.get("docnumfine"),1,8,"Numero",Integer.valueOf(4),null));
		txt_vett.put("docnumfine", new MyTextField(pnl_vett.get("docnumfine"),10, "N010",null));
		pnl_vett.put("docgroupfine",new MyPanel(pnl_vett.get("pnl_docfine"),new FlowLayout(FlowLayout.LEFT,5,2),null));		
		lbl_vett.put("docgroupfine",new MyLabel(pnl_vett.get("docgroupfine"),1,8,"Alfa",Integer.valueOf(4),null));
		txt_vett.put("docgroupfine", new MyTextField(pnl_vett.get("docgroupfine"),15, "W025",null));
		btn_vett.put("btn_docfine",new MyButton(pnl_vett.get("pnl_docfine"),0,0,null,null,"Lista",0));
		// PANEL SOGGETTO
		pnl_vett.put("pnl_soggetto",new MyPanel(panel_dati_tab0,null,"Soggetto"));
		pnl_vett.get("pnl_soggetto").setLayout(new BoxLayout(pnl_vett.get("pnl_soggetto"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("clifor_type",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_type", new MyLabel(pnl_vett.get("clifor_type"),1,20,"Tipo soggetto",null,null));
		// The selected index of this combo is written as tesdoc_typesogg in the filters and
		// compared with Clifor.TYPE_CLI and Clifor.TYPE_FOR, so the order of CLIFOR_TYPE_ITEMS
		// must follow those values.
		cmb_vett.put("clifor_type", new MyComboBox(pnl_vett.get("clifor_type"),20,GlobsBase.CLIFOR_TYPE_ITEMS,true));
		pnl_vett.put("clifor_iniz",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_iniz",new MyLabel(pnl_vett.get("clifor_iniz"),1,20,"Dal codice",null,null));
		txt_vett.put("clifor_iniz", new MyTextField(pnl_vett.get("clifor_iniz"),10, "N007",null));
		btn_vett.put("clifor_iniz",new MyButton(pnl_vett.get("clifor_iniz"),0,0,null,null,"Lista soggetti",0));
		lbl_clifor_iniz_des = new MyLabel(pnl_vett.get("clifor_iniz"),1,45,"",null,Globs.LBL_BORD_1);
		pnl_vett.put("clifor_fine",new MyPanel(pnl_vett.get("pnl_soggetto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("clifor_fine",new MyLabel(pnl_vett.get("clifor_fine"),1,20,"Al codice",null,null));
		txt_vett.put("clifor_fine", new MyTextField(pnl_vett.get("clifor_fine"),10, "N007",null));
		btn_vett.put("clifor_fine",new MyButton(pnl_vett.get("clifor_fine"),0,0,null,null,"Lista soggetti",0));
		lbl_clifor_fine_des = new MyLabel(pnl_vett.get("clifor_fine"),1,45,"",null,Globs.LBL_BORD_1);
		// PANEL OPZIONI STAMPA
		pnl_vett.put("pnl_parametri",new MyPanel(panel_dati_tab0,null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"),BoxLayout.PAGE_AXIS));
		pnl_vett.put("pnl_parametri_1",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
		pnl_vett.get("pnl_parametri_1").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_1"),BoxLayout.LINE_AXIS));
		pnl_vett.put("tolleranza",new MyPanel(pnl_vett.get("pnl_parametri_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("tolleranza",new MyLabel(pnl_vett.get("tolleranza"),1,20,"Tolleranza su differenza importi",Integer.valueOf(2),null));
		// controlloDoc reads this value through getDouble when it compares invoice and linked
		// totals.
		txt_vett.put("tolleranza", new MyTextField(pnl_vett.get("tolleranza"),10, "N001.N003","Importo massimo di tolleranza entro il quale il documento non verrà stampato come errato."));
		pnl_vett.put("pnl_parametri_2",new MyPanel(pnl_vett.get("pnl_parametri"),null,null));
		pnl_vett.get("pnl_parametri_2").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri_2"),BoxLayout.LINE_AXIS));
		pnl_vett.put("printorder",new MyPanel(pnl_vett.get("pnl_parametri_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("printorder",new MyLabel(pnl_vett.get("printorder"),1,20,"Ordinamento per",Integer.valueOf(2),null));
		// The items come from ORDER BY_ITEMS, whose positions getOrderByCol maps to column lists.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"),30,ORDERBY_ITEMS,false));
	}

	/**
	 * Does nothing while the toolbar's exit button is disabled. Otherwise it closes the hosting
	 * dialog, or removes the tab when the form is not in a dialog. It then clears the toolbar and
	 * closes the connection before it drops context and baseform, because the steps before need
	 * both.
	 */
	public void finalize() {
		if (!baseform.getToolBar().btntb_exit.isEnabled()) {
			return;
		}
		System.out.println("Uscita "+gl.applic);	
		if (context.getTopLevelAncestor() instanceof JDialog) {
			((JDialog)context.getTopLevelAncestor()).dispose();
		}
		else {
			Main.tabprog.remove(context);
		}
		// svuota toolbar
		baseform.getToolBar().finalize();
		// chiude la connessione
		Globs.DB.disconnetti(conn, false);
		context = null;
		baseform = null;
	}
}
