/*
 * Builds a filter screen for production movement reports and prints them through a background
 * worker. The constructor opens a connection, lays out the tabs and fields, wires the lookup
 * buttons and sets a default date range, and any focus loss refreshes the description labels
 * beside the code fields. On print, checkDati validates the lot-opening dates, setta_filtri
 * rebuilds the shared WHERE text from every visible non-empty field, and a SwingWorker runs the
 * query from Coordi.getQuery and walks the result with a scrollable cursor. Each row is written as
 * plain text or HTML, or costed per lot by scrivi_righe or per month by scrivi_riepmens. Those
 * values reach the layout through setta_dati and the CC_VALUES and CF_VALUES maps, and finalize
 * releases the screen and the connection.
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
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import program.base.GlobsBase;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Prodcosti;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Prodtes;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabscon;
import program.globs.Application;
import program.globs.ConvColumn;
import program.globs.Gest_Color;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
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
 * Report screen over the prodmov table. It keeps its widgets in the inherited lbl_vett, txt_vett,
 * btn_vett, cmb_vett and pnl_vett maps, keyed by the same strings that setta_filtri, settaText,
 * settaeventi and setta_dati look up. Renaming a key in initialize without renaming it everywhere
 * makes those get calls return null.
 */
public class prod5100 extends Application {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Program name handed to Lis_Form, to the toolbar's esegui call and to every DatabaseActions
	 * built during printing.
	 */
	private String progname="prod5100";
	/**
	 * Table name handed to RicAvanz, so the custom filters tab offers prodmov columns.
	 */
	private String tablename="prodmov";

	/**
	 * Opened in the constructor and closed in finalize. The description lookups, the lookup
	 * buttons, the print worker and the extra query thread inside the worker all share it.
	 */
	public Connection conn=null;
	/**
	 * A single listener instance registered on the data fields by settaeventi. Every focus loss
	 * calls settaText(null), which repeats every description lookup.
	 */
	private MyFocusListener focusListener = new MyFocusListener();
	/**
	 * Complete filter clause, either empty or starting with " WHERE", rebuilt from scratch by each
	 * setta_filtri call. scrivi_riepmens appends " AND ..." to it, which is valid because
	 * setta_filtri always adds at least the phase condition.
	 */
	private String WHERE=null;

	/**
	 * Description labels paired with the iniz and fine code fields. settaText fills them through
	 * the findrecord_obj lookups, and settaeventi hands them to the list buttons so a pick from a
	 * list can fill them too.
	 */
	private MyLabel lbl_profincode_iniz_des=null;
	private MyLabel lbl_profincode_fine_des=null;
	private MyLabel lbl_catpro_1_iniz_des=null;
	private MyLabel lbl_catpro_1_fine_des=null;
	private MyLabel lbl_catpro_2_iniz_des=null;
	private MyLabel lbl_catpro_2_fine_des=null;
	private MyLabel lbl_catpro_3_iniz_des=null;
	private MyLabel lbl_catpro_3_fine_des=null;
	private MyLabel lbl_gruppo_pro_iniz_des=null;
	private MyLabel lbl_gruppo_pro_fine_des=null;
	private MyLabel lbl_fornabit_1_iniz_des=null;
	private MyLabel lbl_fornabit_1_fine_des=null;
	private MyLabel lbl_fornabit_2_iniz_des=null;
	private MyLabel lbl_fornabit_2_fine_des=null;
	private MyLabel lbl_sconto_pro_iniz_des=null;
	private MyLabel lbl_sconto_pro_fine_des=null;
	private MyLabel lbl_provv_pro_iniz_des=null;
	private MyLabel lbl_provv_pro_fine_des=null;
	private MyLabel lbl_codiva_pro_iniz_des=null;
	private MyLabel lbl_codiva_pro_fine_des=null;
		
	/**
	 * Custom filter panel built in initialize. Its getWhere text is appended to WHERE, and
	 * settaPredef clears it.
	 */
	private RicAvanz ricavanz = null;
	
	/**
	 * The selected index drives three choices during printing. Index 0 groups by lot, phase and
	 * product and costs each row in scrivi_righe. Index 1 groups by product and builds the monthly
	 * summary in scrivi_riepmens. Index 2 switches the phase filter from 4 to 5, adds no group-by
	 * and also uses scrivi_righe.
	 */
	private String[] TIPOSTAMPA_ITEMS = {"Stampa periodica di produzione per lotto","Riepilogo Mensile costi di produzione",
			"Stampa periodica di termoformatura"};
	/**
	 * Single ordering choice. getOrderByCol maps index 0 to product code, then lot date, then lot
	 * number.
	 */
	private String[] ORDERBY_ITEMS = {"Codice prodotto"};
	/**
	 * In the monthly summary, index 0 prints raw-material codes in the month columns and index 1
	 * prints their descriptions.
	 */
	private String[] STMATPRIME_ITEMS = {"Codice","Descrizione"};

	/**
	 * Form frame created in initialize and set to null in finalize. settacampi returns at once
	 * while it is null.
	 */
	public Lis_Form baseform = null;
	/**
	 * Replaced by a new Print_Export on every stampa call. It carries the result set rs_dati and
	 * the output writers that the worker fills.
	 */
	private Print_Export export = null;

	private void esempio() {
	}
	
	/**
	 * Setup order matters: initialize must create baseform before gc.setComponents, settaeventi
	 * and settaPredef use it.
	 */
	public prod5100(Gest_Lancio gl, String args ) {
		
		// The connection comes first because initialize passes it to Lis_Form and settaeventi
		// hands it to every lookup button.
		conn=Globs.DB.connetti(Database.DBAZI,Database.multiConn);
		// Without a connection the constructor stops after the message, so gl is not set and
		// baseform stays null. Any later settacampi call then returns immediately.
		if(conn==null) {
			Globs.mexbox(context,"Errore", "Errore nella connessione al Database!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		this.gl=gl;
		
		gc = new Gest_Color(gl.applic);

		// Creates baseform and all widget maps. Everything below reads them.
		initialize();
		gc.setComponents(this);

		// Must run after initialize, because it binds buttons and listeners to the fields that
		// initialize put in the maps.
		settaeventi();
		
		// Runs last so the default dates and the description refresh act on fully wired fields.
		settaPredef();
	}

	@Override
	public void settaPredef() {
		Calendar dtcurr = Calendar.getInstance();
		// Moving the calendar to day 1 turns "now" into the first of the month while month and
		// year stay the same.
		dtcurr.set(Calendar.DATE, 1);	
		String dtlottoapert_iniz = Globs.calendartochar(dtcurr,Globs.DATE_DBS,Globs.TYPE_DATE);
		String dtlottoapert_fine = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,true);
		if(txt_vett.get("dtlottoapert_iniz").isVisible())
			txt_vett.get("dtlottoapert_iniz").setMyText(dtlottoapert_iniz);
		if(txt_vett.get("dtlottoapert_fine").isVisible())
			txt_vett.get("dtlottoapert_fine").setMyText(dtlottoapert_fine);

		// Puts the form in no-print mode and refreshes the enable state and every description
		// label.
		settacampi(Globs.MODE_NOPRINT,true);
		gl.setKeysData(Gest_Lancio.OPT_NULL, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
		// Clears any custom condition left from a previous run so it does not leak into the next
		// WHERE.
		if(ricavanz!=null)
			ricavanz.clearWhere();
	}
	
	/**
	 * Returns the ORDER BY column list for the print query, or an empty string for any index other
	 * than 0. Product code comes first, which the summary-mode look-ahead in the print loop
	 * depends on to find product changes.
	 */
	public String getOrderByCol() {
		String col="";
		if(cmb_vett.get("printorder").getSelectedIndex()==0)
			col="prodmov_procode,prodmov_dtlottoapert,prodmov_numlotto";
		return col;
	}

	@Override
	public void settaStato() {
		for (Map.Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		for (Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett);
	}

	@Override
	public void settaText(Component comp) {
		if(comp==null || comp.equals(txt_vett.get("profincode_iniz"))) {
			if(comp!=null && !txt_vett.get("profincode_iniz").isTextChanged())
				return;
			// Anapro lookup for the starting product code. The same call with STR_CAMPOFINE
			// handles the ending code below.
			Anapro.findrecord_obj(conn, txt_vett.get("profincode_iniz"),lbl_profincode_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if(comp==null || comp.equals(txt_vett.get("profincode_fine"))) {
			if(comp!=null && !txt_vett.get("profincode_fine").isTextChanged())
				return;
			Anapro.findrecord_obj(conn, txt_vett.get("profincode_fine"),lbl_profincode_fine_des,Globs.STR_CAMPOFINE);
		}
		if(comp==null || comp.equals(txt_vett.get("catpro_1_iniz"))) {
			if(comp!=null && !txt_vett.get("catpro_1_iniz").isTextChanged())
				return;
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"),lbl_catpro_1_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if(comp==null || comp.equals(txt_vett.get("catpro_1_fine"))) {
			if(comp!=null && !txt_vett.get("catpro_1_fine").isTextChanged())
				return;
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"),lbl_catpro_1_fine_des,Globs.STR_CAMPOFINE);
		}
		if(comp==null || comp.equals(txt_vett.get("catpro_2_iniz"))) {
			if(comp!=null && !txt_vett.get("catpro_2_iniz").isTextChanged())
				return;
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_iniz"),lbl_catpro_2_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if(comp==null || comp.equals(txt_vett.get("catpro_2_fine"))) {
			if(comp!=null && !txt_vett.get("catpro_2_fine").isTextChanged())
				return;
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_2_fine"),lbl_catpro_2_fine_des,Globs.STR_CAMPOFINE);
		}
		if(comp==null || comp.equals(txt_vett.get("catpro_3_iniz"))) {
			if(comp!=null && !txt_vett.get("catpro_3_iniz").isTextChanged())
				return;
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_iniz"),lbl_catpro_3_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if(comp==null || comp.equals(txt_vett.get("catpro_3_fine"))) {
			if(comp!=null && !txt_vett.get("catpro_3_fine").isTextChanged())
				return;
			Catprod.findrecord_obj(conn, txt_vett.get("catpro_3_fine"),lbl_catpro_3_fine_des,Globs.STR_CAMPOFINE);
		}
		if(comp==null || comp.equals(txt_vett.get("gruppo_pro_iniz"))) {
			if(comp!=null && !txt_vett.get("gruppo_pro_iniz").isTextChanged())
				return;
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_iniz"),lbl_gruppo_pro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if(comp==null || comp.equals(txt_vett.get("gruppo_pro_fine"))) {
			if(comp!=null && !txt_vett.get("gruppo_pro_fine").isTextChanged())
				return;
			Grpprod.findrecord_obj(conn, txt_vett.get("gruppo_pro_fine"),lbl_gruppo_pro_fine_des,Globs.STR_CAMPOFINE);
		}
		if(comp==null || comp.equals(txt_vett.get("fornabit_1_iniz"))) {
			if(comp!=null && !txt_vett.get("fornabit_1_iniz").isTextChanged())
				return;
			// Supplier ranges are looked up with Clifor.TYPE_FOR, so only that kind of Clifor
			// record is searched.
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,txt_vett.get("fornabit_1_iniz"),lbl_fornabit_1_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if(comp==null || comp.equals(txt_vett.get("fornabit_1_fine"))) {
			if(comp!=null && !txt_vett.get("fornabit_1_fine").isTextChanged())
				return;
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,txt_vett.get("fornabit_1_fine"),lbl_fornabit_1_fine_des,Globs.STR_CAMPOFINE);
		}
		if(comp==null || comp.equals(txt_vett.get("fornabit_2_iniz"))) {
			if(comp!=null && !txt_vett.get("fornabit_2_iniz").isTextChanged())
				return;
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,txt_vett.get("fornabit_2_iniz"),lbl_fornabit_2_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if(comp==null || comp.equals(txt_vett.get("fornabit_2_fine"))) {
			if(comp!=null && !txt_vett.get("fornabit_2_fine").isTextChanged())
				return;
			Clifor.findrecord_obj(conn, Clifor.TYPE_FOR,txt_vett.get("fornabit_2_fine"),lbl_fornabit_2_fine_des,Globs.STR_CAMPOFINE);
		}
		if(comp==null || comp.equals(txt_vett.get("sconto_pro_iniz"))) {
			if(comp!=null && !txt_vett.get("sconto_pro_iniz").isTextChanged())
				return;
			// Tabscon is queried with TYPEDESC_PRO and a null fourth argument, matching how
			// settaeventi binds its list button.
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_iniz"),null, lbl_sconto_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if(comp==null || comp.equals(txt_vett.get("sconto_pro_fine"))) {
			if(comp!=null && !txt_vett.get("sconto_pro_fine").isTextChanged())
				return;
			Tabscon.findrecord_obj(conn, Tabscon.TYPEDESC_PRO, txt_vett.get("sconto_pro_fine"),null, lbl_sconto_pro_fine_des, Globs.STR_CAMPOFINE);
		}
		if(comp==null || comp.equals(txt_vett.get("provv_pro_iniz"))) {
			if(comp!=null && !txt_vett.get("provv_pro_iniz").isTextChanged())
				return;
			// Tabprovv gets the same text field in two argument positions, both for the start code
			// and, below, for the end code.
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_iniz"),txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des, Globs.STR_CAMPOINIZ);
		}
		if(comp==null || comp.equals(txt_vett.get("provv_pro_fine"))) {
			if(comp!=null && !txt_vett.get("provv_pro_fine").isTextChanged())
				return;
			Tabprovv.findrecord_obj(conn, Tabprovv.TYPEDESC_PRO, txt_vett.get("provv_pro_fine"),txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des, Globs.STR_CAMPOFINE);
		}
		if(comp==null || comp.equals(txt_vett.get("codiva_pro_iniz"))) {
			if(comp!=null && !txt_vett.get("codiva_pro_iniz").isTextChanged())
				return;
			// Tabiva lookups take only the field, label and range tag, like the Anapro and Catprod
			// ones.
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_iniz"),lbl_codiva_pro_iniz_des,Globs.STR_CAMPOINIZ);
		}
		if(comp==null || comp.equals(txt_vett.get("codiva_pro_fine"))) {
			if(comp!=null && !txt_vett.get("codiva_pro_fine").isTextChanged())
				return;
			Tabiva.findrecord_obj(conn, txt_vett.get("codiva_pro_fine"),lbl_codiva_pro_fine_des,Globs.STR_CAMPOFINE);
		}
	}

	@Override
	public void settacampi(int openmode,boolean settaval) {
		if(baseform==null) 
			return;
		boolean ret = baseform.setOpenMode(openmode,settaval);
		if(!ret) {
			settaStato();
			return;
		}
		settaStato();
		settaText(null);
	}

	@Override
	public Boolean checkChiavi() {
		return true;
	}

	@Override
	public Boolean checkDati() {
		Calendar date1 = Globs.chartocalendar(txt_vett.get("dtlottoapert_iniz").getDateDB());
		Calendar date2 = Globs.chartocalendar(txt_vett.get("dtlottoapert_fine").getDateDB());
		if(date1==null || date2==null) {
			Globs.mexbox(context,"Attenzione", "Data non valida!",
					JOptionPane.WARNING_MESSAGE);
			if(date1==null)
				baseform.setFocus(txt_vett.get("dtlottoapert_iniz"));
			else
				baseform.setFocus(txt_vett.get("dtlottoapert_fine"));
			return false;
		}
		// Calendar.after is strict, so a one-day range such as start equal to end is accepted.
		if(date1.after(date2)) {
			Globs.mexbox(context,"Attenzione", "Data apertura lotto iniziale non può essere successiva alla data di apertura lotto finale!",
					JOptionPane.WARNING_MESSAGE);
			baseform.setFocus(txt_vett.get("dtlottoapert_iniz"));
			return false;
		}
		return true;
	}

	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where="";
		String ret_filters="";

		// WHERE is reset here, so every call produces a fresh clause and never adds to the
		// previous one.
		WHERE="";

		// Date filters use getDateDB, the database form of the field, while the code filters below
		// use the raw getText.
		if(txt_vett.get("dtlottoapert_iniz").isVisible() && !txt_vett.get("dtlottoapert_iniz").getText().isEmpty()) {
			tmp_where = " @AND prodmov_dtlottoapert >= '"+txt_vett.get("dtlottoapert_iniz").getDateDB()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("dtlottoapert_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("dtlottoapert_fine").isVisible() && !txt_vett.get("dtlottoapert_fine").getText().isEmpty()) {
			tmp_where = " @AND prodmov_dtlottoapert <= '"+txt_vett.get("dtlottoapert_fine").getDateDB()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("dtlottoapert_fine"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("numlotto_iniz").isVisible() && !txt_vett.get("numlotto_iniz").getText().isEmpty()) { 
			tmp_where = " @AND prodmov_numlotto >= '"+txt_vett.get("numlotto_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("numlotto_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("numlotto_fine").isVisible() && !txt_vett.get("numlotto_fine").getText().isEmpty()) { 
			tmp_where = " @AND prodmov_numlotto <= '"+txt_vett.get("numlotto_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("numlotto_fine"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("profincode_iniz").isVisible() && !txt_vett.get("profincode_iniz").getText().isEmpty()) { 
			tmp_where = " @AND prodmov_procode >= '"+txt_vett.get("profincode_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("profincode_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("profincode_fine").isVisible() && !txt_vett.get("profincode_fine").getText().isEmpty()) { 
			tmp_where = " @AND prodmov_procode <= '"+txt_vett.get("profincode_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("profincode_fine"))
				ret_filters+=tmp_where;
		}
		// Index 0 adds nothing. Index 1 keeps lots whose prodtes_dtlottochiusd still equals
		// Globs.DEF_DATE, and index 2 keeps those where it differs. The condition names a prodtes
		// column, so any query that uses WHERE must join prodtes.
		if(cmb_vett.get("lotto_stato").getSelectedIndex()>0) {
			if(cmb_vett.get("lotto_stato").getSelectedIndex()==1)
				tmp_where = " @AND prodtes_dtlottochiusd = '"+Globs.DEF_DATE+"'";
			else if(cmb_vett.get("lotto_stato").getSelectedIndex()==2)
				tmp_where = " @AND prodtes_dtlottochiusd <> '"+Globs.DEF_DATE+"'";
			WHERE+=tmp_where;			
		}
		// The product filters from here on name anapro columns, so the consuming query must make
		// anapro columns available, as the monthly summary query does with its explicit join.
		if(txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) { 
			tmp_where = " @AND anapro_categ_1 >= '"+txt_vett.get("catpro_1_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("catpro_1_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) { 
			tmp_where = " @AND anapro_categ_1 <= '"+txt_vett.get("catpro_1_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("catpro_1_fine"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("catpro_2_iniz").isVisible() && !txt_vett.get("catpro_2_iniz").getText().isEmpty()) { 
			tmp_where = " @AND anapro_categ_2 >= '"+txt_vett.get("catpro_2_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("catpro_2_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("catpro_2_fine").isVisible() && !txt_vett.get("catpro_2_fine").getText().isEmpty()) { 
			tmp_where = " @AND anapro_categ_2 <= '"+txt_vett.get("catpro_2_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("catpro_2_fine"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("catpro_3_iniz").isVisible() && !txt_vett.get("catpro_3_iniz").getText().isEmpty()) { 
			tmp_where = " @AND anapro_categ_3 >= '"+txt_vett.get("catpro_3_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("catpro_3_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("catpro_3_fine").isVisible() && !txt_vett.get("catpro_3_fine").getText().isEmpty()) { 
			tmp_where = " @AND anapro_categ_3 <= '"+txt_vett.get("catpro_3_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("catpro_3_fine"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("gruppo_pro_iniz").isVisible() && !txt_vett.get("gruppo_pro_iniz").getText().isEmpty()) { 
			tmp_where = " @AND anapro_gruppo >= '"+txt_vett.get("gruppo_pro_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("gruppo_pro_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("gruppo_pro_fine").isVisible() && !txt_vett.get("gruppo_pro_fine").getText().isEmpty()) { 
			tmp_where = " @AND anapro_gruppo <= '"+txt_vett.get("gruppo_pro_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("gruppo_pro_fine"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("fornabit_1_iniz").isVisible() && !txt_vett.get("fornabit_1_iniz").getText().isEmpty()) { 
			tmp_where = " @AND anapro_fornabit_1 >= '"+txt_vett.get("fornabit_1_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("fornabit_1_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("fornabit_1_fine").isVisible() && !txt_vett.get("fornabit_1_fine").getText().isEmpty()) { 
			tmp_where = " @AND anapro_fornabit_1 <= '"+txt_vett.get("fornabit_1_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("fornabit_1_fine"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("fornabit_2_iniz").isVisible() && !txt_vett.get("fornabit_2_iniz").getText().isEmpty()) { 
			tmp_where = " @AND anapro_fornabit_2 >= '"+txt_vett.get("fornabit_2_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("fornabit_2_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("fornabit_2_fine").isVisible() && !txt_vett.get("fornabit_2_fine").getText().isEmpty()) { 
			tmp_where = " @AND anapro_fornabit_2 <= '"+txt_vett.get("fornabit_2_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("fornabit_2_fine"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("sconto_pro_iniz").isVisible() && !txt_vett.get("sconto_pro_iniz").getText().isEmpty()) { 
			tmp_where = " @AND anapro_sconto >= '"+txt_vett.get("sconto_pro_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("sconto_pro_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("sconto_pro_fine").isVisible() && !txt_vett.get("sconto_pro_fine").getText().isEmpty()) { 
			tmp_where = " @AND anapro_sconto <= '"+txt_vett.get("sconto_pro_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("sconto_pro_fine"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("provv_pro_iniz").isVisible() && !txt_vett.get("provv_pro_iniz").getText().isEmpty()) { 
			tmp_where = " @AND anapro_tabprovv >= '"+txt_vett.get("provv_pro_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("provv_pro_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("provv_pro_fine").isVisible() && !txt_vett.get("provv_pro_fine").getText().isEmpty()) { 
			tmp_where = " @AND anapro_tabprovv <= '"+txt_vett.get("provv_pro_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("provv_pro_fine"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("codiva_pro_iniz").isVisible() && !txt_vett.get("codiva_pro_iniz").getText().isEmpty()) { 
			tmp_where = " @AND anapro_iva >= '"+txt_vett.get("codiva_pro_iniz").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("codiva_pro_iniz"))
				ret_filters+=tmp_where;
		}
		if(txt_vett.get("codiva_pro_fine").isVisible() && !txt_vett.get("codiva_pro_fine").getText().isEmpty()) { 
			tmp_where = " @AND anapro_iva <= '"+txt_vett.get("codiva_pro_fine").getText()+"'";
			WHERE+=tmp_where;			
			if(sel_filters!=null && sel_filters.contains("codiva_pro_fine"))
				ret_filters+=tmp_where;
		}
		// The RicAvanz text is appended as it comes, before the marker replacement below, so any
		// "@AND" it contains is resolved like the others.
		if(ricavanz!=null && !ricavanz.getWhere().isEmpty())
			WHERE+=ricavanz.getWhere();
		// Always adds a phase condition: phase 5 for print type 2, phase 4 otherwise. WHERE is
		// therefore never empty after this method, which scrivi_riepmens depends on.
		if(cmb_vett.get("tipostampa").getSelectedIndex()==2)
			WHERE+=" @AND prodmov_numfase = 5";
		else
			WHERE+=" @AND prodmov_numfase = 4";
		
		// Each fixed key is a column name whose value is a list of String arrays. Every array adds
		// one "column operator 'value'" condition, read at the PAR_OPER and PAR_VALUE positions.
		if(gl.fixkeys!=null) {
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for(int x=0; x<tmp_vett.size(); x++)
					WHERE+=" @AND "+entry.getKey().toString()+" "+
							tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'";
			}
		}
		
		// The first marker becomes WHERE and all the rest become AND. For example " @AND a >= 'x'
		// @AND b <= 'y'" turns into " WHERE a >= 'x' AND b <= 'y'". The marker holds no regex
		// metacharacters, so replaceFirst and replaceAll match it literally.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		// The returned subset gets the same treatment, so it also begins with WHERE whenever it
		// holds any condition.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");
		
		return ret_filters;
	}

	/**
	 * Handles toolbar clicks. The program-launch button opens ges0400 as a dialog when the focus
	 * is on either product code field and then gives focus back to the focused component. Every
	 * other button goes to the toolbar's generic esegui with this screen, the connection and the
	 * program name.
	 */
	private class TBListener implements ActionListener  {
		public void actionPerformed(ActionEvent event)  {
			if(event.getSource()==baseform.getToolBar().btntb_progext) {
				if(getCompFocus()==txt_vett.get("profincode_iniz"))
					MyClassLoader.execPrg(context, "ges0400","",Gest_Lancio.VISMODE_DLG);
				else if(getCompFocus()==txt_vett.get("profincode_fine"))
					MyClassLoader.execPrg(context, "ges0400","",Gest_Lancio.VISMODE_DLG);
				// Runs whichever field had focus, so focus returns after ges0400 closes or
				// straight away when no product field was focused.
				getCompFocus().requestFocusInWindow();	
			}
			else  {
				baseform.getToolBar().esegui(prod5100.this,conn,(JButton)event.getSource(),progname);
			}
		}
	}
	
	@Override
	public void settaeventi() {
		baseform.setDatiFocus(focusListener);

		// Both lot-number buttons pass 0 as the integer argument and a date field as the last
		// argument instead of a description label, unlike the other lookups.
		Prodtes.btnrecord_obj(conn, gl.applic, btn_vett.get("numlotto_iniz"), txt_vett.get("numlotto_iniz"),txt_vett.get("numlotto_fine"), 0, txt_vett.get("dtlottoapert_iniz"));
		Prodtes.btnrecord_obj(conn, gl.applic, btn_vett.get("numlotto_fine"), txt_vett.get("numlotto_fine"),txt_vett.get("numlotto_iniz"), 0, txt_vett.get("dtlottoapert_fine"));
		// The other start-of-range buttons pass 0 and their end-of-range buttons pass 1 as the
		// integer argument.
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("profincode_iniz"), txt_vett.get("profincode_iniz"),txt_vett.get("profincode_fine"), 0, lbl_profincode_iniz_des);
		Anapro.btnrecord_obj(conn, gl.applic, btn_vett.get("profincode_fine"), txt_vett.get("profincode_fine"),txt_vett.get("profincode_iniz"), 1, lbl_profincode_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_iniz"), txt_vett.get("catpro_1_iniz"),txt_vett.get("catpro_1_fine"), 0, lbl_catpro_1_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_1_fine"), txt_vett.get("catpro_1_fine"),txt_vett.get("catpro_1_iniz"), 1, lbl_catpro_1_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_iniz"), txt_vett.get("catpro_2_iniz"),txt_vett.get("catpro_2_fine"), 0, lbl_catpro_2_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_2_fine"), txt_vett.get("catpro_2_fine"),txt_vett.get("catpro_2_iniz"), 1, lbl_catpro_2_fine_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_iniz"), txt_vett.get("catpro_3_iniz"),txt_vett.get("catpro_3_fine"), 0, lbl_catpro_3_iniz_des);
		Catprod.btnrecord_obj(conn, gl.applic, btn_vett.get("catpro_3_fine"), txt_vett.get("catpro_3_fine"),txt_vett.get("catpro_3_iniz"), 1, lbl_catpro_3_fine_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_iniz"), txt_vett.get("gruppo_pro_iniz"),txt_vett.get("gruppo_pro_fine"), 0, lbl_gruppo_pro_iniz_des);
		Grpprod.btnrecord_obj(conn, gl.applic, btn_vett.get("gruppo_pro_fine"), txt_vett.get("gruppo_pro_fine"),txt_vett.get("gruppo_pro_iniz"), 1, lbl_gruppo_pro_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_iniz"),txt_vett.get("fornabit_1_fine"), 0,lbl_fornabit_1_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_1_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_1_fine"),txt_vett.get("fornabit_1_iniz"), 1,lbl_fornabit_1_fine_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_iniz"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_iniz"),txt_vett.get("fornabit_2_fine"), 0,lbl_fornabit_2_iniz_des);
		Clifor.btnrecord_obj(conn, gl.applic, btn_vett.get("fornabit_2_fine"), Clifor.TYPE_FOR, txt_vett.get("fornabit_2_fine"),txt_vett.get("fornabit_2_iniz"), 1,lbl_fornabit_2_fine_des);
		// Discount and commission lists are bound by the tabscon_codepro and tabprovv_codepro
		// column names, with null in the other optional positions.
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_iniz"),null, "tabscon_codepro", null, txt_vett.get("sconto_pro_iniz"), lbl_sconto_pro_iniz_des);
		Tabscon.btnrecord_obj(conn, gl.applic, Tabscon.TYPEDESC_PRO, btn_vett.get("sconto_pro_fine"),null, "tabscon_codepro", null, txt_vett.get("sconto_pro_fine"), lbl_sconto_pro_fine_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_iniz"),null, "tabprovv_codepro", null, txt_vett.get("provv_pro_iniz"), lbl_provv_pro_iniz_des);
		Tabprovv.btnrecord_obj(conn, gl.applic, Tabprovv.TYPEDESC_PRO, btn_vett.get("provv_pro_fine"),null, "tabprovv_codepro", null, txt_vett.get("provv_pro_fine"), lbl_provv_pro_fine_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_iniz"), txt_vett.get("codiva_pro_iniz"),txt_vett.get("codiva_pro_fine"), 0, lbl_codiva_pro_iniz_des);
		Tabiva.btnrecord_obj(conn, gl.applic, btn_vett.get("codiva_pro_fine"), txt_vett.get("codiva_pro_fine"),txt_vett.get("codiva_pro_iniz"), 1, lbl_codiva_pro_fine_des);

		// gest_event ties each code field to its list button and to the toolbar's program-launch
		// button.
		Globs.gest_event(txt_vett.get("profincode_iniz"), btn_vett.get("profincode_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("profincode_fine"), btn_vett.get("profincode_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_iniz"), btn_vett.get("catpro_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_1_fine"), btn_vett.get("catpro_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_iniz"), btn_vett.get("catpro_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_2_fine"), btn_vett.get("catpro_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_iniz"), btn_vett.get("catpro_3_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("catpro_3_fine"), btn_vett.get("catpro_3_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_iniz"), btn_vett.get("gruppo_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("gruppo_pro_fine"), btn_vett.get("gruppo_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_iniz"), btn_vett.get("fornabit_1_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_1_fine"), btn_vett.get("fornabit_1_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_iniz"), btn_vett.get("fornabit_2_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("fornabit_2_fine"), btn_vett.get("fornabit_2_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_iniz"), btn_vett.get("sconto_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("sconto_pro_fine"), btn_vett.get("sconto_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_iniz"), btn_vett.get("provv_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("provv_pro_fine"), btn_vett.get("provv_pro_fine"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_iniz"), btn_vett.get("codiva_pro_iniz"),baseform.getToolBar().btntb_progext);
		Globs.gest_event(txt_vett.get("codiva_pro_fine"), btn_vett.get("codiva_pro_fine"),baseform.getToolBar().btntb_progext);
	}

	/**
	 * Only focus loss does anything. It refreshes every description label through settaText(null),
	 * which runs the lookups whether or not the text changed.
	 */
	class MyFocusListener implements FocusListener {
		public void focusGained(FocusEvent arg0)  {
		}

		public void focusLost(FocusEvent arg0) {
			settaText(null);
		}
	}

	@Override
	public Boolean stampa(String destin) {
		if(!checkDati())
			return false;
		// A new exporter is built on every print, so no result set or writer carries over from an
		// earlier run.
		export = new Print_Export(null,context,gl);
		if(!export.settaGenerali(baseform.getToolBar().coordi_code,gl.applic,destin))
			return false;
		if(!export.settaFile()) 
			return false;

		// Progress is first shown as 0 to 100. The worker switches the range to the real row count
		// once the query has returned.
		baseform.progress.init(0,100,0,true);
		final SwingWorker<Object, Object> taskprint = new SwingWorker<Object, Object>() {
			// Shared by doInBackground and the cancel listener, which calls cancel on it from the
			// button's event thread.
			private Statement st = null;
			private String query = "";
			// Final status for done. It stays RET_OK unless the cancel listener sets RET_CANCEL,
			// while the early returns pass their own codes.
			private String ret = Globs.RET_OK;
			// setta_dati resolves layout parameters in these maps in the order CT, CC, CR, CF, and
			// the first map holding the name wins. CC_VALUES holds the current printed row and
			// CF_VALUES holds the footer totals.
			private MyHashMap CT_VALUES = new MyHashMap();
			private MyHashMap CR_VALUES = new MyHashMap();
			private MyHashMap CC_VALUES = new MyHashMap();
			private MyHashMap CF_VALUES = new MyHashMap();

			// Builds and runs the query, writes the fixed parts, then walks every row once and
			// routes it by export type and print type. It ends with the footer and the closing
			// fixed part. Cancellation is checked after the query and on every row.
			protected String doInBackground() {
				try {
					// Refreshes the WHERE field, and the returned subset is not needed here. The
					// lot-state and custom conditions only ever go into WHERE.
					setta_filtri(null);
					
					ArrayList<String> fixcols = new ArrayList<String>();
					fixcols.add("*");
					String coordi_code = baseform.getToolBar().coordi_code;
					// Joins the lot header on lot date, lot number and phase, so the
					// prodtes_dtlottochiusd condition from setta_filtri has a column to test.
					String join_agg =  " LEFT JOIN prodtes ON prodmov_dtlottoapert = prodtes_dtlottoapert "+
							"AND prodmov_numlotto = prodtes_numlotto AND prodmov_numfase = prodtes_numfase";
					String groupby = Globs.DEF_STRING;
					String orderby = getOrderByCol();
					// Print type 0 groups per lot, phase and product, and type 1 groups per
					// product. Type 2 keeps the default group-by value.
					if(cmb_vett.get("tipostampa").getSelectedIndex()==0) 
						groupby = "prodmov_dtlottoapert,prodmov_numlotto,prodmov_numfase,prodmov_procode";
					else if(cmb_vett.get("tipostampa").getSelectedIndex()==1) 
						groupby = "prodmov_procode";
					query = Coordi.getQuery(null, coordi_code, gl.applic, export.coordi_gg.getString("coordi_tablegen"), fixcols, join_agg, WHERE, groupby, orderby);
					System.out.println(query);

					setMessage(1,"Esecuzione Query...");
					// A scrollable cursor is required because the loop calls first, last, previous
					// and getRow.
					st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

					// Lets the cancel button stop a running query. The listener removes itself
					// while the confirmation box is open so repeated clicks do not open more
					// boxes, and puts itself back if the user answers no. Yes sets the cancel
					// flag, which the loop checks, and calls cancel on the statement so a running
					// query is aborted.
					baseform.progress.btn_annulla.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if(baseform.progress.isCancel()) return;
							baseform.progress.btn_annulla.removeActionListener(this);
							Object[] opt = { "    Si    ", "    No    " };
							int retmsg = Globs.optbox(context, "Attenzione", "Confermi l'annullamento dell'operazione?",
									   JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION, null, opt,opt[1]);
							if(retmsg!=JOptionPane.YES_OPTION) { baseform.progress.btn_annulla.addActionListener(this); return; }
							baseform.progress.setCancel(true);
							try {
								st.cancel();
								ret=Globs.RET_CANCEL;
							} catch (SQLException e1) {
								Globs.gest_errore(null, e1, true, false);
							}
						}
					});

					// The query runs on its own thread while the worker waits in join. A SQL error
					// is reported there and leaves rs_dati as it was, so the null check below then
					// returns RET_NODATA.
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								export.rs_dati = st.executeQuery(query);
							} catch (SQLException e) {
								Globs.gest_errore(context, e, true, true);
							}
						}
					});
					t.start();
					t.join();

					// A cancel confirmed during the query wins over any partial result.
					if(baseform.progress.isCancel())
						return Globs.RET_CANCEL;
					if(export.rs_dati==null) return Globs.RET_NODATA;
					// first returns false on an empty result, which is reported as no data.
					if(!export.rs_dati.first()) return Globs.RET_NODATA;

					// Layout sections are read by number. Section 1 is applied before the first
					// fixed output, section 3 is used for each body line and section 5 for the
					// footer. The results of sections 2 and 4 are not kept.
					Coordi.findrecord(null, coordi_code,gl.applic, 2, false,1,8);
					ResultSet coordi_cc = Coordi.findrecord(null, coordi_code,gl.applic, 3, false,1,8);
					Coordi.findrecord(null, coordi_code,gl.applic, 4, false,1,8);
					ResultSet coordi_cf = Coordi.findrecord(null, coordi_code,gl.applic, 5, false,1,8);
					ResultSet coordi_ff = Coordi.findrecord(null, coordi_code,gl.applic, 1, false,1,8);
					if(coordi_ff != null) setta_dati(coordi_ff);

					export.scrivi_fissi();
					// Counts the rows by jumping to the last one and reading its number, then
					// rewinds. With 250 rows the progress bar runs from 0 to 250.
					export.rs_dati.last();
					int totrecords= export.rs_dati.getRow();

					baseform.progress.init(0,totrecords,0,false);
					export.rs_dati.first();
					ResultSetMetaData rsmd = export.rs_dati.getMetaData();
					String currkey=Globs.DEF_STRING;
					while (!export.rs_dati.isAfterLast()){ 
						if(baseform.progress.isCancel())
							return Globs.RET_CANCEL;
						baseform.progress.setval(export.rs_dati.getRow());
						// Integer percentage. Row 1 of 3 shows 1*100/3 = 33 %, and the last row
						// always shows 100 %.
						setMessage(2,export.rs_dati.getRow()*100/totrecords+" %");
						setMessage(1,"Elaborazione Record "+export.rs_dati.getRow()+" di "+totrecords);

						// Plain-text export writes separator-joined values, with a header line of
						// column names before the first row when expcolcsv is set. A null value
						// leaves its slot empty but keeps the separator.
						if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_TEXT)) {
							if(export.rs_dati.isFirst() && export.expcolcsv) {
								for(int x=1; x<rsmd.getColumnCount(); x++) {
									if(rsmd.getColumnName(x)!=null)
										export.linetext.write(rsmd.getColumnName(x));
									if(x!=rsmd.getColumnCount()-1)
										export.linetext.write(export.sepcarcsv);
								}
								export.linetext.newLine();
								export.linetext.flush();
							}
							for(int x=1; x<rsmd.getColumnCount(); x++) {
								if(export.rs_dati.getString(x)!=null) 
									export.linetext.write(export.rs_dati.getString(x));
								if(x!=rsmd.getColumnCount()-1)
									export.linetext.write(export.sepcarcsv);
							}
							export.linetext.newLine();
							export.linetext.flush();
						}
						else if(export.PRINTYPE.equalsIgnoreCase(Print_Export.EXP_HTML)) {
							if(export.rs_dati.isFirst()) {
								export.linehtml.append("<tr>\n");
								for(int x=1; x<rsmd.getColumnCount(); x++) {
									if(rsmd.getColumnName(x)!=null) 
										export.linehtml.append("<td>"+rsmd.getColumnName(x)+"</td>\n");
									else
										export.linehtml.append("<td></td>\n");
								}
								export.linehtml.append("</tr>\n");
								export.linehtml.flush();
							}
							export.linehtml.append("<tr>\n");
							for(int x=1; x<rsmd.getColumnCount(); x++) {
								if(export.rs_dati.getString(x)!=null) 
									export.linehtml.append("<td>"+export.rs_dati.getString(x)+"</td>\n");
								else
									export.linehtml.append("<td></td>\n");
							}
							export.linehtml.append("</tr>\n");
							export.linehtml.flush();
						}
						else {
							// Kept to spot a product change when the summary mode looks one row
							// ahead.
							currkey = export.rs_dati.getString("prodmov_procode");
							if(cmb_vett.get("tipostampa").getSelectedIndex()==0 || cmb_vett.get("tipostampa").getSelectedIndex()==2) {
								scrivi_righe(coordi_cc);
								// Summary mode: scrivi_righe has only added this row to CC_VALUES,
								// and the line is written when the next row has another product
								// code or there is no next row. After a failed next the cursor is
								// after the last row, so previous brings it back to the last row.
								// The product-first ordering from getOrderByCol keeps all lots of
								// one product together.
								if(cmb_vett.get("print_analsint").getSelectedIndex()==1) {
									boolean change=false;
									if(export.rs_dati.next()) {
										if(!currkey.equals(export.rs_dati.getString("prodmov_procode")))
											change=true;
										export.rs_dati.previous();
									}
									else {
										export.rs_dati.previous();
										change=true;
									}
									if(change) {
										if(coordi_cc!=null) {
											setta_dati(coordi_cc);
											export.scrivi_ciclici(coordi_cc);
										}
										// Clearing after writing starts the next product's running
										// totals from nothing.
										CC_VALUES.clear();
									}
								}
							}
							else if(cmb_vett.get("tipostampa").getSelectedIndex()==1)
								scrivi_riepmens(coordi_cc);
						}
						// Moves to the next row. The loop ends once the cursor is after the last
						// row, which also holds after the summary look-ahead because it always
						// steps back.
						export.rs_dati.next();
					}
					// The footer is filled from CF_VALUES, which collects totals across all body
					// lines.
					if(coordi_cf!=null) {
						setta_dati(coordi_cf);
						export.scrivi_ciclici(coordi_cf);
					}
					// Setting lastpage before the second scrivi_fissi call lets the exporter write
					// the closing fixed part.
					export.lastpage=true;
					export.scrivi_fissi();
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				} catch (InterruptedException e) {
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_CANCEL;
				}	
				return ret;
			}

			// Costs the current result row, one product in one lot. It sums the lot's phase 1, 2
			// and 4 movements, takes the product's cost sheet for the lot date and spreads the
			// lot's raw materials by this product's share of the phase 4 quantity. In detail mode
			// it writes one line per raw material. In summary mode it only adds to CC_VALUES for
			// the caller to write.
			private void scrivi_righe(ResultSet coordi_cc) throws SQLException {
				// Detail mode starts every row from empty values, while summary mode keeps adding
				// until the caller sees a product change.
				if(cmb_vett.get("print_analsint").getSelectedIndex()==0)
					CC_VALUES.clear();

				Double importocompmp = Globs.DEF_DOUBLE;	// MP compatibili e non (costo)
				// Phase 1 movements of the lot. Only typemov 2 amounts are summed into
				// importocompmp, and typemov 0 rows are read later as the raw materials.
				ResultSet prodmov1 = Prodmov.findrecord(conn,export.rs_dati.getString("prodmov_dtlottoapert"), export.rs_dati.getString("prodmov_numlotto"), 1, null);
				if(prodmov1!=null) {
					while (!prodmov1.isAfterLast()) {
						if(prodmov1.getInt("prodmov_typemov")==2) 
							importocompmp+=prodmov1.getDouble("prodmov_imponettiva");
						prodmov1.next();
					}
					prodmov1.close();
				}
				
				Double importosaline = Globs.DEF_DOUBLE;	// Saline (costo)
				// Every phase 2 movement of the lot is summed, with no typemov test.
				ResultSet  prodmov2 = Prodmov.findrecord(conn,export.rs_dati.getString("prodmov_dtlottoapert"), export.rs_dati.getString("prodmov_numlotto"), 2, null);
				if(prodmov2!=null) {
					while (!prodmov2.isAfterLast()) {
						importosaline+=prodmov2.getDouble("prodmov_imponettiva");
					prodmov2.next();
					}
					prodmov2.close();
				}

				Double totqtapf = Globs.DEF_DOUBLE;	// Quantita fase finale
				Double totqtacurrpf = Globs.DEF_DOUBLE;	// Quantita fase finale prodotto corrente
				// Phase 4 quantities are read for both print types 0 and 2. totqtapf sums all
				// products of the lot and totqtacurrpf only the current one. For example 400 in
				// total, 300 of them for this product.
				ResultSet prodmov4 = Prodmov.findrecord(conn,export.rs_dati.getString("prodmov_dtlottoapert"), export.rs_dati.getString("prodmov_numlotto"), 4, null);
				if(prodmov4!=null) {
					while (!prodmov4.isAfterLast()) {
						totqtapf+=prodmov4.getDouble("prodmov_quantita");
						if(export.rs_dati.getString("prodmov_procode").equals(prodmov4.getString("prodmov_procode")))
							totqtacurrpf+=prodmov4.getDouble("prodmov_quantita");
						prodmov4.next();
					}
					prodmov4.close();
				}

				Double totcostoind1 = Globs.DEF_DOUBLE;
				Double totcostoind2 = Globs.DEF_DOUBLE;
				// Without a cost sheet both unit costs keep their default value.
				ResultSet prodcosti = Prodcosti.findrecord(conn, null, export.rs_dati.getString("prodmov_procode"), export.rs_dati.getString("prodmov_dtlottoapert"));
				if(prodcosti!=null) {
					// Unit cost starts from the row's net price plus direct labour, indirect
					// labour and adjustment costs. Lot-level amounts are then turned into per-unit
					// figures. Compatible raw materials and saline are divided by the total phase
					// 4 quantity, for example 120 / 400 = 0.3, and each falls back as the comments
					// state. The packaging cost is divided by this product's own quantity.
					totcostoind1 = export.rs_dati.getDouble("prodmov_preznettiva") + prodcosti.getDouble("prodcosti_costolavdir") +
							   prodcosti.getDouble("prodcosti_costolavindir") + prodcosti.getDouble("prodcosti_costorettif");
					// Materie compatibili dal totale della fase finale
					if(!importocompmp.equals(Globs.DEF_DOUBLE) && !totqtapf.equals(Globs.DEF_DOUBLE))
						totcostoind1+=Globs.DoubleRound(importocompmp/totqtapf,4);
					// Saline dal totale della fase finale, altrimenti dal costo in anagrafica
					if(!importosaline.equals(Globs.DEF_DOUBLE) && !totqtapf.equals(Globs.DEF_DOUBLE))
						totcostoind1+=Globs.DoubleRound(importosaline/totqtapf,4);
					else
						totcostoind1+=prodcosti.getDouble("prodcosti_costosaline");
					// Costo confezionamento dal costo diretto del lotto, altrimenti dal costo in anagrafica
					if(export.rs_dati.getDouble("prodmov_compcosto")!=Globs.DEF_DOUBLE && !totqtacurrpf.equals(Globs.DEF_DOUBLE))
						totcostoind1+=export.rs_dati.getDouble("prodmov_compcosto")/totqtacurrpf;
					else
						totcostoind1+=prodcosti.getDouble("prodcosti_costoconfez");
					// totcostoind2 starts as a copy of the unit cost and then gets the margin,
					// fixed, commercial and other costs on top.
					totcostoind2 = totcostoind1;
					Double margperc = Globs.DEF_DOUBLE;
					// The margin is added as a percentage of the selling price, not of the cost.
					// With cost 6 and marginperc 25 it is 6/(100-25)*100 - 6 = 2, giving a price
					// of 8.
					if(prodcosti.getDouble("prodcosti_marginperc")!=Globs.DEF_DOUBLE)
						margperc=(totcostoind1/(100-prodcosti.getDouble("prodcosti_marginperc")))*100-totcostoind1;
					totcostoind2+=margperc+prodcosti.getDouble("prodcosti_costifissi")+prodcosti.getDouble("prodcosti_costicomm")+
							   prodcosti.getDouble("prodcosti_costialtri");
					prodcosti.close();
				}
				
				// Share of the lot's phase 4 output that belongs to this product, rounded to 3
				// decimals. 300 of 400 gives 75.0. It stays at the default when either quantity is
				// missing.
				Double percmp = Globs.DEF_DOUBLE;
				if(!totqtacurrpf.equals(Globs.DEF_DOUBLE) && !totqtapf.equals(Globs.DEF_DOUBLE))
					percmp = Globs.DoubleRound((totqtacurrpf/totqtapf)*100,3);

				// Reads the lot's phase 1 rows with typemov 0, the raw materials, in numriga order
				// so the last row can carry the product totals.
				DatabaseActions tab = new DatabaseActions(context,conn, "prodmov",progname,true,false,false);
				String queryfase1 = "SELECT * FROM prodmov WHERE prodmov_dtlottoapert = '"+export.rs_dati.getString("prodmov_dtlottoapert")+"'"+
								    " AND prodmov_numlotto"+" = '"+export.rs_dati.getString("prodmov_numlotto")+"'"+
								    " AND prodmov_numfase"+" = 1"+
								    " AND prodmov_typemov"+" = "+0+		  
								    " ORDER BY prodmov_numriga";	
				prodmov1 = tab.selectQuery(queryfase1);
				if(prodmov1!=null) {
					Double acc_mpqtalord = Globs.DEF_DOUBLE;
					Double acc_mpqtanett = Globs.DEF_DOUBLE;
					while (!prodmov1.isAfterLast()) {		
						// Each raw material is scaled by the product's share. 200 at 75 % gives a
						// gross 150. The net quantity adds the weight variation scaled the same
						// way.
						Double mpqtalorda=Globs.DoubleRound(prodmov1.getDouble("prodmov_quantita")*percmp/100,4);
						Double mpvarpeso=Globs.DoubleRound(prodmov1.getDouble("prodmov_pesovar")*percmp/100,4);
						Double mpqtanetta = mpqtalorda+mpvarpeso;
						// Detail mode: every raw material gets its own line with its scaled
						// quantity, price and amount. The net quantity is 0 on every line except
						// the last one, which shows the sum for the lot and product.
						if(cmb_vett.get("print_analsint").getSelectedIndex()==0) {
							CC_VALUES.put("CC_MPPROCODE", prodmov1.getString("prodmov_procode"));
							CC_VALUES.put("CC_MPPRODESC", prodmov1.getString("prodmov_prodesc"));
							CC_VALUES.put("CC_MPQTALORD", mpqtalorda);
							CC_VALUES.put("CC_MPQTANETT", Globs.DEF_DOUBLE);
							CC_VALUES.put("CC_MPPREUNIT", prodmov1.getDouble("prodmov_preznettiva"));
							CC_VALUES.put("CC_MPIMPORTO", CC_VALUES.getDouble("CC_MPQTALORD")*prodmov1.getDouble("prodmov_preznettiva"));
							CC_VALUES.put("CC_MPVARPESO", Globs.DoubleRound(prodmov1.getDouble("prodmov_pesovar")*percmp/100,4));
							acc_mpqtalord+=mpqtalorda;
							acc_mpqtanett+=mpqtanetta;
							// Product figures are put on the last raw-material line only. The resa
							// is output over scaled gross input, as a percentage: 300 out of 250
							// gives (300-250)/250*100 = 20.
							if(prodmov1.isLast()) {
								CC_VALUES.put("CC_MPQTANETT", acc_mpqtanett);
								if(!acc_mpqtalord.equals(Globs.DEF_DOUBLE)) 
									CC_VALUES.put("CC_PFRESAPOL", ((totqtacurrpf-acc_mpqtalord)/acc_mpqtalord)*100);
								CC_VALUES.put("CC_PFQUANTIT", totqtacurrpf);
								CC_VALUES.put("CC_PFCOSTO", totcostoind1);
								CC_VALUES.put("CC_PFCOSTOIND", totcostoind1*totqtacurrpf);
								CC_VALUES.put("CC_PFCOSTOFIN", totcostoind2);
								CC_VALUES.put("CC_TOTCOMPL", totcostoind2*totqtacurrpf);
							}
							if(coordi_cc!=null) {
								setta_dati(coordi_cc);
								// From the second raw material on, the product code and
								// description are blanked after setta_dati has filled them, so
								// they print once per lot and product.
								if(prodmov1.getRow()>1) {
									export.vettdc.put("prodmov_procode", Globs.DEF_STRING);
									export.vettdc.put("prodmov_prodesc", Globs.DEF_STRING);
								}
								export.scrivi_ciclici(coordi_cc);
							}
							
							// Footer totals are added from the line just written. The product
							// figures are only put into CC_VALUES on the last raw-material line of
							// the call.
							CF_VALUES.put("CF_MPQTALORD",CF_VALUES.getDouble("CF_MPQTALORD")+CC_VALUES.getDouble("CC_MPQTALORD"));
							CF_VALUES.put("CF_MPQTANETT",CF_VALUES.getDouble("CF_MPQTANETT")+CC_VALUES.getDouble("CC_MPQTANETT"));
							CF_VALUES.put("CF_MPIMPORTO",CF_VALUES.getDouble("CF_MPIMPORTO")+CC_VALUES.getDouble("CC_MPIMPORTO"));
							CF_VALUES.put("CF_PFQUANTIT",CF_VALUES.getDouble("CF_PFQUANTIT")+CC_VALUES.getDouble("CC_PFQUANTIT"));
							CF_VALUES.put("CF_PFCOSTOIND",CF_VALUES.getDouble("CF_PFCOSTOIND")+CC_VALUES.getDouble("CC_PFCOSTOIND"));
							CF_VALUES.put("CF_TOTCOMPL",CF_VALUES.getDouble("CF_TOTCOMPL")+CC_VALUES.getDouble("CC_TOTCOMPL"));
						}
						else {
							CC_VALUES.put("CC_MPPROCODE", Globs.DEF_STRING);
							CC_VALUES.put("CC_MPPRODESC", Globs.DEF_STRING);
							CC_VALUES.put("CC_MPQTALORD", CC_VALUES.getDouble("CC_MPQTALORD")+mpqtalorda);
							CC_VALUES.put("CC_MPQTANETT", CC_VALUES.getDouble("CC_MPQTANETT")+mpqtanetta);
							CC_VALUES.put("CC_MPIMPORTO", CC_VALUES.getDouble("CC_MPIMPORTO")+(mpqtalorda*prodmov1.getDouble("prodmov_preznettiva")));
							if(!CC_VALUES.getDouble("CC_MPIMPORTO").equals(Globs.DEF_DOUBLE) && !CC_VALUES.getDouble("CC_MPQTALORD").equals(Globs.DEF_DOUBLE)) 
								CC_VALUES.put("CC_MPPREUNIT", Globs.DoubleRound(CC_VALUES.getDouble("CC_MPIMPORTO")/CC_VALUES.getDouble("CC_MPQTALORD"),4));
							CC_VALUES.put("CC_MPVARPESO", CC_VALUES.getDouble("CC_MPVARPESO")+Globs.DoubleRound(prodmov1.getDouble("prodmov_pesovar")*percmp/100,4));
							// On the lot's last raw material the product totals move forward, and
							// the unit costs are recomputed as weighted averages, the running cost
							// total divided by the running quantity.
							if(prodmov1.isLast()) {
								CC_VALUES.put("CC_PFQUANTIT", CC_VALUES.getDouble("CC_PFQUANTIT")+totqtacurrpf);
								if(!CC_VALUES.getDouble("CC_MPQTALORD").equals(Globs.DEF_DOUBLE)) 
									CC_VALUES.put("CC_PFRESAPOL", ((CC_VALUES.getDouble("CC_PFQUANTIT")-CC_VALUES.getDouble("CC_MPQTALORD"))/CC_VALUES.getDouble("CC_MPQTALORD"))*100);
								CC_VALUES.put("CC_PFCOSTOIND", CC_VALUES.getDouble("CC_PFCOSTOIND")+totcostoind1*totqtacurrpf);
								if(!CC_VALUES.getDouble("CC_PFQUANTIT").equals(Globs.DEF_DOUBLE)) 
									CC_VALUES.put("CC_PFCOSTO", CC_VALUES.getDouble("CC_PFCOSTOIND")/CC_VALUES.getDouble("CC_PFQUANTIT"));
								CC_VALUES.put("CC_TOTCOMPL", CC_VALUES.getDouble("CC_TOTCOMPL")+totcostoind2*totqtacurrpf);
								if(!CC_VALUES.getDouble("CC_PFQUANTIT").equals(Globs.DEF_DOUBLE)) 
									CC_VALUES.put("CC_PFCOSTOFIN", CC_VALUES.getDouble("CC_TOTCOMPL")/CC_VALUES.getDouble("CC_PFQUANTIT"));
							}
							
							// Footer totals are added from this lot's own increments, not from
							// CC_VALUES, which already holds running totals and would count
							// earlier lots again.
							CF_VALUES.put("CF_MPQTALORD",CF_VALUES.getDouble("CF_MPQTALORD")+mpqtalorda);
							CF_VALUES.put("CF_MPQTANETT",CF_VALUES.getDouble("CF_MPQTANETT")+mpqtanetta);
							CF_VALUES.put("CF_MPIMPORTO",CF_VALUES.getDouble("CF_MPIMPORTO")+(mpqtalorda*prodmov1.getDouble("prodmov_preznettiva")));
							if(prodmov1.isLast()) {
								CF_VALUES.put("CF_PFQUANTIT",CF_VALUES.getDouble("CF_PFQUANTIT")+totqtacurrpf);
								CF_VALUES.put("CF_PFCOSTOIND",CF_VALUES.getDouble("CF_PFCOSTOIND")+totcostoind1*totqtacurrpf);
								CF_VALUES.put("CF_TOTCOMPL",CF_VALUES.getDouble("CF_TOTCOMPL")+totcostoind2*totqtacurrpf);
							}
						}
	
						prodmov1.next();
					}
					prodmov1.close();
				}
			}

			// Builds the monthly block for the current product. It reads all of that product's
			// movements allowed by WHERE, which includes the phase 4 condition, sorts them into
			// month columns 1 to 12, then writes a header line, up to ten raw-material lines and
			// the cost, resa, first-cost and final-cost lines, followed by an empty line.
			private void scrivi_riepmens(ResultSet coordi_cc) throws SQLException {
				CC_VALUES.clear();

				DatabaseActions tab = new DatabaseActions(context,conn, "prodmov",progname,true,false,false);
				// One map per raw material and month, with values under keys that end in the month
				// number.
				ArrayList<MyHashMap> vettmp = new ArrayList<MyHashMap>();		// vettore che accumula i conti per ogni mese
				// Month totals for the product. Average-type costs are kept as VAL sums and NUM
				// counts and divided when printed.
				MyHashMap rowpf = new MyHashMap();								// riga accumulata finale di un singolo conto
				// legge i movimenti dei prodotti finiti del prodotto corrente
				String queryfase4 = "SELECT * FROM prodmov"+
								    " LEFT JOIN prodtes ON prodmov_dtlottoapert = prodtes_dtlottoapert"+
								    " AND prodmov_numlotto = prodtes_numlotto AND prodmov_numfase = prodtes_numfase"+
								    " LEFT JOIN anapro ON prodmov_procode = anapro_code"+WHERE+
								    " AND prodmov_procode = '"+export.rs_dati.getString("prodmov_procode")+"'"+
								    " ORDER BY prodmov_dtlottoapert";	
				ResultSet prodmov4 = tab.selectQuery(queryfase4);
				if(prodmov4!=null) {
					while (!prodmov4.isAfterLast()) {
						// Only the month is kept, so a range crossing a year boundary adds lots
						// from both years into the same month column.
						Calendar tmpcal = Globs.chartocalendar(prodmov4.getString("prodmov_dtlottoapert"));
						int mese = tmpcal.get(Calendar.MONTH)+1;
						// Resets this month's figures on every existing material row before adding
						// the current lot. The vettmp values then hold just this lot, and the loop
						// further down can add them into rowpf without counting earlier lots
						// again.
						for(int x=0; x<vettmp.size(); x++) {
							vettmp.get(x).put("CC_MPQUANTIT_"+mese,Globs.DEF_DOUBLE);
							vettmp.get(x).put("CC_MPQTANETT_"+mese,Globs.DEF_DOUBLE);
							vettmp.get(x).put("CC_MPIMPORTO_"+mese,Globs.DEF_DOUBLE);
						}

						Double importocompmp = Globs.DEF_DOUBLE;	// MP compatibili e non (costo)
						ResultSet prodmov1 = Prodmov.findrecord(conn,prodmov4.getString("prodmov_dtlottoapert"), prodmov4.getString("prodmov_numlotto"), 1, null);
						MyHashMap rowmp = null;
						if(prodmov1!=null) {
							while (!prodmov1.isAfterLast()) {			
								// typemov 0 rows are raw materials, merged by code within the same
								// month. A material met in another month is looked up under that
								// month's key, so it gets a row of its own.
								if(prodmov1.getInt("prodmov_typemov")==0) {					
									int trovato = -1;
									for(int x=0; x<vettmp.size(); x++) {
										if(vettmp.get(x).getString("CC_MPCODE_"+mese).equals(prodmov1.getString("prodmov_procode"))) {
											trovato=x;
											break;
										}
									}
									if(trovato!=-1) {
										rowmp = vettmp.get(trovato);
										rowmp.put("CC_MPQUANTIT_"+mese,rowmp.getDouble("CC_MPQUANTIT_"+mese)+prodmov1.getDouble("prodmov_quantita"));
										rowmp.put("CC_MPQTANETT_"+mese,rowmp.getDouble("CC_MPQTANETT_"+mese)+(prodmov1.getDouble("prodmov_quantita")+
																	   prodmov1.getDouble("prodmov_pesovar")));
										rowmp.put("CC_MPIMPORTO_"+mese,rowmp.getDouble("CC_MPIMPORTO_"+mese)+prodmov1.getDouble("prodmov_imponettiva"));
										vettmp.set(trovato,rowmp);
									}
									else {
										rowmp = new MyHashMap();
										rowmp.put("CC_MPCODE_"+mese,prodmov1.getString("prodmov_procode"));
										rowmp.put("CC_MPDESC_"+mese,prodmov1.getString("prodmov_prodesc"));
										rowmp.put("CC_MPQUANTIT_"+mese,prodmov1.getDouble("prodmov_quantita"));
										rowmp.put("CC_MPQTANETT_"+mese,prodmov1.getDouble("prodmov_quantita")+prodmov1.getDouble("prodmov_pesovar"));
										rowmp.put("CC_MPIMPORTO_"+mese,prodmov1.getDouble("prodmov_imponettiva"));
										vettmp.add(rowmp);
									}
								}
								else if(prodmov1.getInt("prodmov_typemov")==2) 
									importocompmp+=prodmov1.getDouble("prodmov_imponettiva");
								prodmov1.next();
							}
							prodmov1.close();
						}
						
						Double importosaline = Globs.DEF_DOUBLE;	// Saline (costo)
						ResultSet  prodmov2 = Prodmov.findrecord(conn,prodmov4.getString("prodmov_dtlottoapert"), prodmov4.getString("prodmov_numlotto"), 2, null);
						if(prodmov2!=null) {
							while (!prodmov2.isAfterLast()) {
								importosaline+=prodmov2.getDouble("prodmov_imponettiva");
							prodmov2.next();
							}
							prodmov2.close();
						}
		
						Double totqtapf = Globs.DEF_DOUBLE;	// Quantita fase finale
						Double totqtacurrpf = Globs.DEF_DOUBLE;	// Quantita fase finale prodotto corrente
						// The current product is taken from rs_dati, the product of the summary
						// row. It matches the code of the movement being read, because the query
						// is limited to that product.
						ResultSet prodmov4lott = Prodmov.findrecord(conn,prodmov4.getString("prodmov_dtlottoapert"), prodmov4.getString("prodmov_numlotto"), 4, null);
						if(prodmov4lott!=null) {
							while (!prodmov4lott.isAfterLast()) {
								totqtapf+=prodmov4lott.getDouble("prodmov_quantita");
								if(export.rs_dati.getString("prodmov_procode").equals(prodmov4lott.getString("prodmov_procode")))
									totqtacurrpf+=prodmov4lott.getDouble("prodmov_quantita");
								prodmov4lott.next();
							}
							prodmov4lott.close();
						}

						// Adds this lot's raw-material figures into the product's month totals.
						for(int x=0; x<vettmp.size(); x++) {
							rowpf.put("CC_MPQUANTIT_"+mese, rowpf.getDouble("CC_MPQUANTIT_"+mese)+vettmp.get(x).getDouble("CC_MPQUANTIT_"+mese));
							rowpf.put("CC_MPQTANETT_"+mese, rowpf.getDouble("CC_MPQTANETT_"+mese)+vettmp.get(x).getDouble("CC_MPQTANETT_"+mese));
							rowpf.put("CC_MPIMPORTO_"+mese, rowpf.getDouble("CC_MPIMPORTO_"+mese)+vettmp.get(x).getDouble("CC_MPIMPORTO_"+mese));
						}
						// Running cost per unit of raw material for the month. An amount of 600
						// over a quantity of 400 gives 1.5.
						rowpf.put("CC_MPCOSTOPF_"+mese, Globs.DoubleRound(rowpf.getDouble("CC_MPIMPORTO_"+mese)/rowpf.getDouble("CC_MPQUANTIT_"+mese),4));

						rowpf.put("CC_PFQUANTIT_"+mese, rowpf.getDouble("CC_PFQUANTIT_"+mese)+prodmov4.getDouble("prodmov_quantita"));
						Double mpqtanett = Globs.DEF_DOUBLE;
						for(int x=0; x<vettmp.size(); x++)
							mpqtanett+=vettmp.get(x).getDouble("CC_MPQTANETT_"+mese);
						// Expected output of the lot: net raw-material quantity times the
						// movement's prodmov_percmpsupf percentage. A net 500 at 60 gives 300.
						rowpf.put("CC_PFQTARESA_"+mese, rowpf.getDouble("CC_PFQTARESA_"+mese)+(mpqtanett*prodmov4.getDouble("prodmov_percmpsupf")/100));
												
						// Averaged costs keep a sum and a count, and only non-default values are
						// counted. Prices 2.0 and 2.4 give VAL 4.4 and NUM 2, averaged later to
						// 2.2.
						if(prodmov4.getDouble("prodmov_preznettiva")!=Globs.DEF_DOUBLE) {
							rowpf.put("CC_VALPREZZOUN_"+mese, rowpf.getDouble("CC_VALPREZZOUN_"+mese)+prodmov4.getDouble("prodmov_preznettiva"));
							rowpf.put("CC_NUMPREZZOUN_"+mese, rowpf.getInt("CC_NUMPREZZOUN_"+mese)+1);
						}
						ResultSet prodcosti = Prodcosti.findrecord(conn, null, prodmov4.getString("prodmov_procode"), prodmov4.getString("prodmov_dtlottoapert"));
						if(prodcosti!=null) {
							if(prodcosti.getDouble("prodcosti_costolavdir")!=Globs.DEF_DOUBLE) {
								rowpf.put("CC_VALCOSTOLAVDIR_"+mese, rowpf.getDouble("CC_VALCOSTOLAVDIR_"+mese)+prodcosti.getDouble("prodcosti_costolavdir"));
								rowpf.put("CC_NUMCOSTOLAVDIR_"+mese, rowpf.getInt("CC_NUMCOSTOLAVDIR_"+mese)+1);
							}
							if(prodcosti.getDouble("prodcosti_costolavindir")!=Globs.DEF_DOUBLE) {
								rowpf.put("CC_VALCOSTOLAVINDIR_"+mese, rowpf.getDouble("CC_VALCOSTOLAVINDIR_"+mese)+prodcosti.getDouble("prodcosti_costolavindir"));
								rowpf.put("CC_NUMCOSTOLAVINDIR_"+mese, rowpf.getInt("CC_NUMCOSTOLAVINDIR_"+mese)+1);
							}
							// Saline cost comes from the lot's phase 2 total over the phase 4
							// quantity when both exist, otherwise from the cost sheet.
							if(!importosaline.equals(Globs.DEF_DOUBLE) && !totqtapf.equals(Globs.DEF_DOUBLE)) {
								rowpf.put("CC_VALCOSTOSALINE_"+mese, rowpf.getDouble("CC_VALCOSTOSALINE_"+mese)+importosaline/totqtapf);
								rowpf.put("CC_NUMCOSTOSALINE_"+mese, rowpf.getInt("CC_NUMCOSTOSALINE_"+mese)+1);
							}
							else if(prodcosti.getDouble("prodcosti_costosaline")!=Globs.DEF_DOUBLE) {
								rowpf.put("CC_VALCOSTOSALINE_"+mese, rowpf.getDouble("CC_VALCOSTOSALINE_"+mese)+prodcosti.getDouble("prodcosti_costosaline"));
								rowpf.put("CC_NUMCOSTOSALINE_"+mese, rowpf.getInt("CC_NUMCOSTOSALINE_"+mese)+1);
							}
							if(!importocompmp.equals(Globs.DEF_DOUBLE) && !totqtapf.equals(Globs.DEF_DOUBLE)) {
								rowpf.put("CC_VALCOSTOMPCOMP_"+mese, rowpf.getDouble("CC_VALCOSTOMPCOMP_"+mese)+importocompmp/totqtapf);
								rowpf.put("CC_NUMCOSTOMPCOMP_"+mese, rowpf.getInt("CC_NUMCOSTOMPCOMP_"+mese)+1);
							}
							// Packaging cost comes from the lot's compcosto over this product's
							// quantity when possible, otherwise from the cost sheet.
							if(prodmov4.getDouble("prodmov_compcosto")!=Globs.DEF_DOUBLE && !totqtacurrpf.equals(Globs.DEF_DOUBLE)) {
								rowpf.put("CC_VALCOSTOCONFEZ_"+mese, rowpf.getDouble("CC_VALCOSTOCONFEZ_"+mese)+prodmov4.getDouble("prodmov_compcosto")/totqtacurrpf);
								rowpf.put("CC_NUMCOSTOCONFEZ_"+mese, rowpf.getInt("CC_NUMCOSTOCONFEZ_"+mese)+1);
							}
							else if(prodcosti.getDouble("prodcosti_costoconfez")!=Globs.DEF_DOUBLE) {
								rowpf.put("CC_VALCOSTOCONFEZ_"+mese, rowpf.getDouble("CC_VALCOSTOCONFEZ_"+mese)+prodcosti.getDouble("prodcosti_costoconfez"));
								rowpf.put("CC_NUMCOSTOCONFEZ_"+mese, rowpf.getInt("CC_NUMCOSTOCONFEZ_"+mese)+1);
							}
							if(prodcosti.getDouble("prodcosti_costorettif")!=Globs.DEF_DOUBLE) {
								rowpf.put("CC_VALCOSTORETTIF_"+mese, rowpf.getDouble("CC_VALCOSTORETTIF_"+mese)+prodcosti.getDouble("prodcosti_costorettif"));
								rowpf.put("CC_NUMCOSTORETTIF_"+mese, rowpf.getInt("CC_NUMCOSTORETTIF_"+mese)+1);
							}
							if(prodcosti.getDouble("prodcosti_costifissi")!=Globs.DEF_DOUBLE) {
								rowpf.put("CC_VALCOSTIFISSI_"+mese, rowpf.getDouble("CC_VALCOSTIFISSI_"+mese)+prodcosti.getDouble("prodcosti_costifissi"));
								rowpf.put("CC_NUMCOSTIFISSI_"+mese, rowpf.getInt("CC_NUMCOSTIFISSI_"+mese)+1);
							}
							if(prodcosti.getDouble("prodcosti_costicomm")!=Globs.DEF_DOUBLE) {
								rowpf.put("CC_VALCOSTICOMM_"+mese, rowpf.getDouble("CC_VALCOSTICOMM_"+mese)+prodcosti.getDouble("prodcosti_costicomm"));
								rowpf.put("CC_NUMCOSTICOMM_"+mese, rowpf.getInt("CC_NUMCOSTICOMM_"+mese)+1);
							}
							if(prodcosti.getDouble("prodcosti_costialtri")!=Globs.DEF_DOUBLE) {
								rowpf.put("CC_VALCOSTIALTRI_"+mese, rowpf.getDouble("CC_VALCOSTIALTRI_"+mese)+prodcosti.getDouble("prodcosti_costialtri"));
								rowpf.put("CC_NUMCOSTIALTRI_"+mese, rowpf.getInt("CC_NUMCOSTIALTRI_"+mese)+1);
							}
							if(prodcosti.getDouble("prodcosti_marginperc")!=Globs.DEF_DOUBLE) {
								rowpf.put("CC_VALMARGINPERC_"+mese, rowpf.getDouble("CC_VALMARGINPERC_"+mese)+prodcosti.getDouble("prodcosti_marginperc"));
								rowpf.put("CC_NUMMARGINPERC_"+mese, rowpf.getInt("CC_NUMMARGINPERC_"+mese)+1);
							}
							prodcosti.close();
						}					
						prodmov4.next();
					}
					prodmov4.close();
				}
					
				// Header line of the block, showing the product code and description.
				CC_VALUES.put("CC_DESCRIPT",export.rs_dati.getString("prodmov_procode")+" - "+export.rs_dati.getString("prodmov_prodesc"));
				if(coordi_cc!=null) {
					setta_dati(coordi_cc);
					export.scrivi_ciclici(coordi_cc);
				}

				// Raw-material lines, at most ten. For each month the last unused material in
				// vettmp is placed in that month's column and removed from the list, so each line
				// shows at most one material per month. A line is written only if some column got
				// a value.
				for(int riga=1; riga<=10; riga++) {
					CC_VALUES.clear();
					CC_VALUES.put("CC_DESCRIPT",Globs.DEF_STRING);
					if(riga==1) CC_VALUES.put("CC_DESCRIPT","    Materie Prime");
					for(int mese=1; mese<=12; mese++) {
						for(int x=vettmp.size()-1; x>=0; x--) {
							if(CC_VALUES.getString("CC_MESE_"+mese).isEmpty() && !vettmp.get(x).getString("CC_MPDESC_"+mese).isEmpty()) {
								if(cmb_vett.get("print_matprime").getSelectedIndex()==0)
									CC_VALUES.put("CC_MESE_"+mese, vettmp.get(x).getString("CC_MPCODE_"+mese));
								else
									CC_VALUES.put("CC_MESE_"+mese, vettmp.get(x).getString("CC_MPDESC_"+mese));
								vettmp.remove(x);
							}
						}
					}
					boolean check=false;
					for (Map.Entry<String, Object> entry : CC_VALUES.entrySet()) {
						if(entry.getKey().startsWith("CC_MESE_") && !entry.getValue().toString().isEmpty()) {
							check=true;
							break;
						}
					}
					if(check) {
						if(coordi_cc!=null) {
							setta_dati(coordi_cc);
							export.scrivi_ciclici(coordi_cc);
						}
					}
					else if(riga==1) {
						CC_VALUES.put("CC_DESCRIPT","    ### Errore Ricerca Materie Prime ###");
					}						
				}	
				
				// The raw-material cost line shows the month's cost per unit, or blank where it is
				// the default.
				CC_VALUES.clear();
				CC_VALUES.put("CC_DESCRIPT","    Costo Materia Prima");
				for(int mese=1; mese<=12; mese++) {
					if(rowpf.getDouble("CC_MPCOSTOPF_"+mese).equals(Globs.DEF_DOUBLE))
						CC_VALUES.put("CC_MESE_"+mese, Globs.DEF_STRING);
					else
						CC_VALUES.put("CC_MESE_"+mese, rowpf.getString("CC_MPCOSTOPF_"+mese));
				}
				if(coordi_cc!=null) {
					setta_dati(coordi_cc);
					export.scrivi_ciclici(coordi_cc);
				}
				
				// Resa per month is actual output over expected output, as a percentage. 330
				// against 300 gives 10.000. Months missing either value stay blank.
				CC_VALUES.clear();
				CC_VALUES.put("CC_DESCRIPT","    Resa su Prod. Finito");
				for(int mese=1; mese<=12; mese++) {
					Double resa = Globs.DEF_DOUBLE;
					if(!rowpf.getDouble("CC_PFQUANTIT_"+mese).equals(Globs.DEF_DOUBLE) &&
					   !rowpf.getDouble("CC_PFQTARESA_"+mese).equals(Globs.DEF_DOUBLE)) {
						resa=((rowpf.getDouble("CC_PFQUANTIT_"+mese)-rowpf.getDouble("CC_PFQTARESA_"+mese))/rowpf.getDouble("CC_PFQTARESA_"+mese))*100;
					}
					if(resa.equals(Globs.DEF_DOUBLE))
						CC_VALUES.put("CC_MESE_"+mese, Globs.DEF_STRING);
					else
						CC_VALUES.put("CC_MESE_"+mese, Globs.DoubleRound(resa,3));
				}
				if(coordi_cc!=null) {
					setta_dati(coordi_cc);
					export.scrivi_ciclici(coordi_cc);
				}
				
				// First cost adds each averaged unit cost times the month's quantity, stores that
				// total in rowpf for the margin step, then prints it per unit. With an average
				// price of 2.2, labour of 0.5 and a quantity of 100 the total is 270 and 2.7 is
				// printed.
				CC_VALUES.clear();
				CC_VALUES.put("CC_DESCRIPT","    Primo Costo");
				for(int mese=1; mese<=12; mese++) {
					Double primocosto = Globs.DEF_DOUBLE;
					if(!rowpf.getDouble("CC_VALPREZZOUN_"+mese).equals(Globs.DEF_DOUBLE) && 
					   !rowpf.getInt("CC_NUMPREZZOUN_"+mese).equals(Globs.DEF_INT))
						primocosto+=(rowpf.getDouble("CC_VALPREZZOUN_"+mese)/rowpf.getInt("CC_NUMPREZZOUN_"+mese))*rowpf.getDouble("CC_PFQUANTIT_"+mese);
					
					if(!rowpf.getDouble("CC_VALCOSTOLAVDIR_"+mese).equals(Globs.DEF_DOUBLE) && 
					   !rowpf.getInt("CC_NUMCOSTOLAVDIR_"+mese).equals(Globs.DEF_INT))
						primocosto+=(rowpf.getDouble("CC_VALCOSTOLAVDIR_"+mese)/rowpf.getInt("CC_NUMCOSTOLAVDIR_"+mese))*rowpf.getDouble("CC_PFQUANTIT_"+mese);

					if(!rowpf.getDouble("CC_VALCOSTOLAVINDIR_"+mese).equals(Globs.DEF_DOUBLE) &&
					   !rowpf.getInt("CC_NUMCOSTOLAVINDIR_"+mese).equals(Globs.DEF_INT))
						primocosto+=(rowpf.getDouble("CC_VALCOSTOLAVINDIR_"+mese)/rowpf.getInt("CC_NUMCOSTOLAVINDIR_"+mese))*rowpf.getDouble("CC_PFQUANTIT_"+mese);

					if(!rowpf.getDouble("CC_VALCOSTOSALINE_"+mese).equals(Globs.DEF_DOUBLE) &&
					   !rowpf.getInt("CC_NUMCOSTOSALINE_"+mese).equals(Globs.DEF_INT))
						primocosto+=(rowpf.getDouble("CC_VALCOSTOSALINE_"+mese)/rowpf.getInt("CC_NUMCOSTOSALINE_"+mese))*rowpf.getDouble("CC_PFQUANTIT_"+mese);

					if(!rowpf.getDouble("CC_VALCOSTOMPCOMP_"+mese).equals(Globs.DEF_DOUBLE) &&
					   !rowpf.getInt("CC_NUMCOSTOMPCOMP_"+mese).equals(Globs.DEF_INT))
						primocosto+=(rowpf.getDouble("CC_VALCOSTOMPCOMP_"+mese)/rowpf.getInt("CC_NUMCOSTOMPCOMP_"+mese))*rowpf.getDouble("CC_PFQUANTIT_"+mese);

					if(!rowpf.getDouble("CC_VALCOSTOCONFEZ_"+mese).equals(Globs.DEF_DOUBLE) &&
					   !rowpf.getInt("CC_NUMCOSTOCONFEZ_"+mese).equals(Globs.DEF_INT))
						primocosto+=(rowpf.getDouble("CC_VALCOSTOCONFEZ_"+mese)/rowpf.getInt("CC_NUMCOSTOCONFEZ_"+mese))*rowpf.getDouble("CC_PFQUANTIT_"+mese);

					if(!rowpf.getDouble("CC_VALCOSTORETTIF_"+mese).equals(Globs.DEF_DOUBLE) &&
					   !rowpf.getInt("CC_NUMCOSTORETTIF_"+mese).equals(Globs.DEF_INT))
						primocosto+=(rowpf.getDouble("CC_VALCOSTORETTIF_"+mese)/rowpf.getInt("CC_NUMCOSTORETTIF_"+mese))*rowpf.getDouble("CC_PFQUANTIT_"+mese);

					// The total before division is stored because the final-cost line bases its
					// margin on it.
					rowpf.put("CC_PRIMOCOSTO_"+mese, primocosto);
					if(!primocosto.equals(Globs.DEF_DOUBLE) && !rowpf.getDouble("CC_PFQUANTIT_"+mese).equals(Globs.DEF_DOUBLE))
						primocosto=primocosto/rowpf.getDouble("CC_PFQUANTIT_"+mese);
					if(primocosto.equals(Globs.DEF_DOUBLE))
						CC_VALUES.put("CC_MESE_"+mese, Globs.DEF_STRING);
					else
						CC_VALUES.put("CC_MESE_"+mese, Globs.DoubleRound(primocosto,4));
				}
				if(coordi_cc!=null) {
					setta_dati(coordi_cc);
					export.scrivi_ciclici(coordi_cc);
				}

				// Final cost adds the fixed, commercial and other averages times quantity, the
				// margin on the stored first-cost total and that total itself, then divides by
				// quantity. With a first cost of 270, a margin of 10 % and fixed costs of 20, the
				// margin is 270/90*100 - 270 = 30, so 320/100 = 3.2 is printed.
				CC_VALUES.clear();
				CC_VALUES.put("CC_DESCRIPT","    Costo Finale");
				for(int mese=1; mese<=12; mese++) {
					Double costofinale = Globs.DEF_DOUBLE;
					if(!rowpf.getDouble("CC_VALCOSTIFISSI_"+mese).equals(Globs.DEF_DOUBLE) &&
					   !rowpf.getInt("CC_NUMCOSTIFISSI_"+mese).equals(Globs.DEF_INT))
						costofinale+=(rowpf.getDouble("CC_VALCOSTIFISSI_"+mese)/rowpf.getInt("CC_NUMCOSTIFISSI_"+mese))*rowpf.getDouble("CC_PFQUANTIT_"+mese);

					if(!rowpf.getDouble("CC_VALCOSTICOMM_"+mese).equals(Globs.DEF_DOUBLE) &&
					   !rowpf.getInt("CC_NUMCOSTICOMM_"+mese).equals(Globs.DEF_INT))
						costofinale+=(rowpf.getDouble("CC_VALCOSTICOMM_"+mese)/rowpf.getInt("CC_NUMCOSTICOMM_"+mese))*rowpf.getDouble("CC_PFQUANTIT_"+mese);
					
					if(!rowpf.getDouble("CC_VALCOSTIALTRI_"+mese).equals(Globs.DEF_DOUBLE) &&
					   !rowpf.getInt("CC_NUMCOSTIALTRI_"+mese).equals(Globs.DEF_INT))
						costofinale+=(rowpf.getDouble("CC_VALCOSTIALTRI_"+mese)/rowpf.getInt("CC_NUMCOSTIALTRI_"+mese))*rowpf.getDouble("CC_PFQUANTIT_"+mese);

					Double margperctmp = Globs.DEF_DOUBLE;
					if(!rowpf.getDouble("CC_VALMARGINPERC_"+mese).equals(Globs.DEF_DOUBLE) &&
					   !rowpf.getInt("CC_NUMMARGINPERC_"+mese).equals(Globs.DEF_INT))
						margperctmp = rowpf.getDouble("CC_VALMARGINPERC_"+mese)/rowpf.getInt("CC_NUMMARGINPERC_"+mese);
					Double margperc = Globs.DEF_DOUBLE;
					if(margperctmp!=Globs.DEF_DOUBLE)
						margperc=(rowpf.getDouble("CC_PRIMOCOSTO_"+mese)/(100-margperctmp))*100-rowpf.getDouble("CC_PRIMOCOSTO_"+mese);
					
					costofinale+=margperc+rowpf.getDouble("CC_PRIMOCOSTO_"+mese);

					if(!costofinale.equals(Globs.DEF_DOUBLE) && !rowpf.getDouble("CC_PFQUANTIT_"+mese).equals(Globs.DEF_DOUBLE))
						costofinale=costofinale/rowpf.getDouble("CC_PFQUANTIT_"+mese);
					if(costofinale.equals(Globs.DEF_DOUBLE))
						CC_VALUES.put("CC_MESE_"+mese, Globs.DEF_STRING);
					else
						CC_VALUES.put("CC_MESE_"+mese, Globs.DoubleRound(costofinale,4));
				}
				if(coordi_cc!=null) {
					setta_dati(coordi_cc);
					export.scrivi_ciclici(coordi_cc);
				}

				// Writes one more line with CC_VALUES empty after each product's block.
				CC_VALUES.clear();
				if(coordi_cc!=null) {
					setta_dati(coordi_cc);
					export.scrivi_ciclici(coordi_cc);
				}
			}

			// Copies values into the exporter for every layout record of the given section.
			// Records of object 1 take the named column of the current rs_dati row through
			// ConvColumn.convIntValues. Records of object 2 take a named parameter: the filter
			// fields, the row number, or a value from the CT, CC, CR and CF maps. Other objects
			// are skipped. Type 1 goes to vettdf and every other type to vettdc.
			private void setta_dati(ResultSet rs_coordi) {
				try {
					String param=Globs.DEF_STRING;
					String valore=Globs.DEF_STRING;
					// Rewinds first, so the same layout result set can be replayed for every line.
					rs_coordi.first();
					while (!rs_coordi.isAfterLast()) {
						param=Globs.DEF_STRING;
						valore=Globs.DEF_STRING;
						if((rs_coordi.getInt("coordi_object")>=1 && rs_coordi.getInt("coordi_object")<=2)) {
							param=rs_coordi.getString("coordi_param");
							if(rs_coordi.getInt("coordi_object")==2) {
								// Parameters without a match keep the empty default value and are
								// still stored.
								if(param.equalsIgnoreCase("CODE1_INIZ_DES"))
									valore=txt_vett.get("numlotto_iniz").getText();
								else if(param.equalsIgnoreCase("CODE1_FINE_DES"))
									valore=txt_vett.get("numlotto_fine").getText();
								else if(param.equalsIgnoreCase("CODE2_INIZ_DES"))
									valore=txt_vett.get("dtlottoapert_iniz").getText();
								else if(param.equalsIgnoreCase("CODE2_FINE_DES"))
									valore=txt_vett.get("dtlottoapert_fine").getText();
								else if(param.equalsIgnoreCase("RIGACORPOPROG"))
									valore=String.valueOf(export.rs_dati.getRow());
								else if(CT_VALUES.containsKey(param))
									valore=CT_VALUES.get(param).toString();
								else if(CC_VALUES.containsKey(param))
									valore=CC_VALUES.get(param).toString();
								else if(CR_VALUES.containsKey(param))
									valore=CR_VALUES.get(param).toString();
								else if(CF_VALUES.containsKey(param))
									valore=CF_VALUES.get(param).toString();
							}
							else
								valore=ConvColumn.convIntValues(param,export.rs_dati.getString(param));

							if(rs_coordi.getInt("coordi_type")==1)
								export.vettdf.put(param,valore);
							else
								export.vettdc.put(param,valore);
						}
						rs_coordi.next();
					}	
				} catch (SQLException e) {
					// A SQL error is reported and ends the copy, leaving the values already stored
					// in place.
					Globs.gest_errore(context, e, true, false);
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

			// Modes 0 to 2 set the matching progress message slot and mode 3 closes the progress
			// display. Any other mode does nothing.
			public void setMessage(int mode,String str) {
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
				}
		    }
		};

		// The worker is started through invokeLater, so stampa has already returned true before
		// any work begins.
		SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
	        	taskprint.execute();
	        }
		});
		
		return true;
	}
	
	@Override
	public void initialize() {
		baseform = new Lis_Form(conn, progname, this,new TBListener(),gl);
	
	    baseform.tabbedpane = new MyTabbedPane(baseform.panel_dati,"Center",JTabbedPane.TOP,false,false,false);
	    baseform.creapaneltabs(0, null,"Filtri Generali");
		baseform.creapaneltabs(1, null, "Filtri prodotti");
		baseform.creapaneltabs(2, null, "Filtri Personalizzati");

		MyPanel panel_tab0 = new MyPanel(baseform.panel_tabs.get(0),null,null);
		panel_tab0.setLayout(new BoxLayout(panel_tab0, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab1 = new MyPanel(baseform.panel_tabs.get(1),null,null);
		panel_tab1.setLayout(new BoxLayout(panel_tab1, BoxLayout.PAGE_AXIS));

		MyPanel panel_tab2 = new MyPanel(baseform.panel_tabs.get(2),null,null);
		panel_tab2.setLayout(new BoxLayout(panel_tab2, BoxLayout.PAGE_AXIS));

		// ------------------------
		// Pannello tipo Stampa
		pnl_vett.put("tipostampa", new MyPanel(baseform.panel_corpo,new FlowLayout(FlowLayout.LEFT,5,2),null));
		// Shown above the tabs because the print type changes grouping, the phase filter and the
		// routine that builds each row.
		lbl_vett.put("tipostampa", new MyLabel(pnl_vett.get("tipostampa"), 1,20, "Tipo operazione",JLabel.LEFT,null));
		cmb_vett.put("tipostampa", new MyComboBox(pnl_vett.get("tipostampa"),30,TIPOSTAMPA_ITEMS));
		
		// -------------------------
		// Pannello lotto Produzione 
		panel_tab0.add(Box.createRigidArea(new Dimension(0, 50)));
		pnl_vett.put("pnl_lotto", new MyPanel(panel_tab0,null,"Lotto di Produzione"));
		pnl_vett.get("pnl_lotto").setLayout(new BoxLayout(pnl_vett.get("pnl_lotto"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("numlotto_iniz", new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("numlotto_iniz", new MyLabel(pnl_vett.get("numlotto_iniz"), 1, 14, "Dal codice",null,null));
		// Each lot-range row also holds the date field for the same end of the range, which the
		// lot list button receives in settaeventi.
		txt_vett.put("numlotto_iniz", new MyTextField(pnl_vett.get("numlotto_iniz"), 20, "W020",null));
		btn_vett.put("numlotto_iniz",new MyButton(pnl_vett.get("numlotto_iniz"),0, 0, null, null, "Lista lotti",10));
		lbl_vett.put("dtlottoapert_iniz", new MyLabel(pnl_vett.get("numlotto_iniz"), 1,20, "Dalla data apertura",JLabel.RIGHT,null));
		txt_vett.put("dtlottoapert_iniz", new MyTextField(pnl_vett.get("numlotto_iniz"), 10, "date",null));
		pnl_vett.put("numlotto_fine", new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("numlotto_fine", new MyLabel(pnl_vett.get("numlotto_fine"), 1, 14, "Al codice",null,null));
		txt_vett.put("numlotto_fine", new MyTextField(pnl_vett.get("numlotto_fine"), 20, "W020",null));
		btn_vett.put("numlotto_fine",new MyButton(pnl_vett.get("numlotto_fine"),0, 0, null, null, "Lista lotti",10));
		lbl_vett.put("dtlottoapert_fine", new MyLabel(pnl_vett.get("numlotto_fine"), 1,20, "Alla data apertura",JLabel.RIGHT,null));
		txt_vett.put("dtlottoapert_fine", new MyTextField(pnl_vett.get("numlotto_fine"), 10, "date",null));
		pnl_vett.put("lotto_stato", new MyPanel(pnl_vett.get("pnl_lotto"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("lotto_stato", new MyLabel(pnl_vett.get("lotto_stato"), 1, 14, "Stato lavorazione",null,null));
		// Index 1 and 2 of this combo are turned into the open and closed lot conditions by
		// setta_filtri.
		cmb_vett.put("lotto_stato", new MyComboBox(pnl_vett.get("lotto_stato"),20,GlobsProd.PRODTES_STATOLOTT_ITEMS,false));

		// -------------------------------
		// Pannello Prodotti iniziali/finali
		pnl_vett.put("pnl_profin", new MyPanel(panel_tab0,null,"Dati Prodotti"));
		pnl_vett.get("pnl_profin").setLayout(new BoxLayout(pnl_vett.get("pnl_profin"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("profincode_iniz", new MyPanel(pnl_vett.get("pnl_profin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("profincode_iniz", new MyLabel(pnl_vett.get("profincode_iniz"), 1, 20, "Dal codice prodotto",null,null));
		txt_vett.put("profincode_iniz", new MyTextField(pnl_vett.get("profincode_iniz"), 15, "W025",null));
		btn_vett.put("profincode_iniz",new MyButton(pnl_vett.get("profincode_iniz"),0, 0, null, null, "Lista Prodotti",10));
		lbl_profincode_iniz_des = new MyLabel(pnl_vett.get("profincode_iniz"), 1, 45, "",null,Globs.LBL_BORD_1);
		pnl_vett.put("profincode_fine", new MyPanel(pnl_vett.get("pnl_profin"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("profincode_fine", new MyLabel(pnl_vett.get("profincode_fine"), 1, 20, "Al codice prodotto",null,null));
		txt_vett.put("profincode_fine", new MyTextField(pnl_vett.get("profincode_fine"), 15, "W025",null));
		btn_vett.put("profincode_fine",new MyButton(pnl_vett.get("profincode_fine"),0, 0, null, null, "Lista Prodotti",10));
		lbl_profincode_fine_des = new MyLabel(pnl_vett.get("profincode_fine"), 1, 45, "",null,Globs.LBL_BORD_1);

		// -------------------------------
		// Pannello parametri stampa
		pnl_vett.put("pnl_parametri", new MyPanel(panel_tab0,null,"Parametri stampa"));
		pnl_vett.get("pnl_parametri").setLayout(new BoxLayout(pnl_vett.get("pnl_parametri"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("printorder", new MyPanel(pnl_vett.get("pnl_parametri"),new FlowLayout(FlowLayout.LEFT,5,5),null));
		lbl_vett.put("printorder", new MyLabel(pnl_vett.get("printorder"), 1, 20, "Ordinamento per", null,null));
		// Only one ordering exists, and getOrderByCol maps it to the product-first order.
		cmb_vett.put("printorder", new MyComboBox(pnl_vett.get("printorder"),25,ORDERBY_ITEMS,false));		
		pnl_vett.put("print_analsint", new MyPanel(pnl_vett.get("pnl_parametri"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("print_analsint", new MyLabel(pnl_vett.get("print_analsint"), 1, 20, "Stampa analitica / sintetica", JLabel.LEFT, null));
		// Index 0 is printed as one line per raw material per row, and index 1 as per-product
		// totals written on each product change.
		cmb_vett.put("print_analsint", new MyComboBox(pnl_vett.get("print_analsint"),15, GlobsBase.STANALSINT_ITEMS,false));		
		pnl_vett.put("print_matprime", new MyPanel(pnl_vett.get("pnl_parametri"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("print_matprime", new MyLabel(pnl_vett.get("print_matprime"), 1, 20, "Stampa Materie Prime", JLabel.LEFT, null));
		// Read only by scrivi_riepmens, to choose between codes and descriptions in the month
		// columns.
		cmb_vett.put("print_matprime", new MyComboBox(pnl_vett.get("print_matprime"),15, STMATPRIME_ITEMS,false));		
		
		// -------------------------
		// Contenuto pannello filtri prodotti
		panel_tab1.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab1 = new MyPanel(panel_tab1,null,null);
		panel_dati_tab1.setLayout(new BoxLayout(panel_dati_tab1, BoxLayout.PAGE_AXIS));

		pnl_vett.put("filtriprod", new MyPanel(panel_dati_tab1,null,null));
		pnl_vett.get("filtriprod").setLayout(new BoxLayout(pnl_vett.get("filtriprod"), BoxLayout.PAGE_AXIS));
		
		pnl_vett.put("pnl_catprod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		pnl_vett.get("pnl_catprod").setLayout(new BoxLayout(pnl_vett.get("pnl_catprod"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_catpro_1", new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 1 Prodotto"));
		pnl_vett.get("pnl_catpro_1").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("catpro_1_iniz", new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_1_iniz", new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 15, "Dalla categoria",null,null));
		txt_vett.put("catpro_1_iniz", new MyTextField(pnl_vett.get("catpro_1_iniz"), 10, "W010",null));
		btn_vett.put("catpro_1_iniz",new MyButton(pnl_vett.get("catpro_1_iniz"),0, 0, null, null, "Lista",10));
		lbl_catpro_1_iniz_des = new MyLabel(pnl_vett.get("catpro_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		pnl_vett.put("catpro_1_fine", new MyPanel(pnl_vett.get("pnl_catpro_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_1_fine", new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 15, "Alla categoria",null,null));
		txt_vett.put("catpro_1_fine", new MyTextField(pnl_vett.get("catpro_1_fine"), 10, "W010",null));
		btn_vett.put("catpro_1_fine",new MyButton(pnl_vett.get("catpro_1_fine"),0, 0, null, null, "Lista",10));
		lbl_catpro_1_fine_des = new MyLabel(pnl_vett.get("catpro_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_catpro_2", new MyPanel(pnl_vett.get("pnl_catprod"),null,"Categoria 2 Prodotto"));
		pnl_vett.get("pnl_catpro_2").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("catpro_2_iniz", new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_2_iniz", new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 15, "Dalla categoria",null,null));
		txt_vett.put("catpro_2_iniz", new MyTextField(pnl_vett.get("catpro_2_iniz"), 10, "W010",null));
		btn_vett.put("catpro_2_iniz",new MyButton(pnl_vett.get("catpro_2_iniz"),0, 0, null, null, "Lista",10));
		lbl_catpro_2_iniz_des = new MyLabel(pnl_vett.get("catpro_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		pnl_vett.put("catpro_2_fine", new MyPanel(pnl_vett.get("pnl_catpro_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_2_fine", new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 15, "Alla categoria",null,null));
		txt_vett.put("catpro_2_fine", new MyTextField(pnl_vett.get("catpro_2_fine"), 10, "W010",null));
		btn_vett.put("catpro_2_fine",new MyButton(pnl_vett.get("catpro_2_fine"),0, 0, null, null, "Lista",10));
		lbl_catpro_2_fine_des = new MyLabel(pnl_vett.get("catpro_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);

		pnl_vett.put("pnl_gruppo_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		pnl_vett.get("pnl_gruppo_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_prod"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_catpro_3", new MyPanel(pnl_vett.get("pnl_gruppo_prod"),null,"Categoria 3 Prodotto"));
		pnl_vett.get("pnl_catpro_3").setLayout(new BoxLayout(pnl_vett.get("pnl_catpro_3"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("catpro_3_iniz", new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_3_iniz", new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 15, "Dalla categoria",null,null));
		txt_vett.put("catpro_3_iniz", new MyTextField(pnl_vett.get("catpro_3_iniz"), 10, "W010",null));
		btn_vett.put("catpro_3_iniz",new MyButton(pnl_vett.get("catpro_3_iniz"),0, 0, null, null, "Lista",10));
		lbl_catpro_3_iniz_des = new MyLabel(pnl_vett.get("catpro_3_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		pnl_vett.put("catpro_3_fine", new MyPanel(pnl_vett.get("pnl_catpro_3"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("catpro_3_fine", new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 15, "Alla categoria",null,null));
		txt_vett.put("catpro_3_fine", new MyTextField(pnl_vett.get("catpro_3_fine"), 10, "W010",null));
		btn_vett.put("catpro_3_fine",new MyButton(pnl_vett.get("catpro_3_fine"),0, 0, null, null, "Lista",10));
		lbl_catpro_3_fine_des = new MyLabel(pnl_vett.get("catpro_3_fine"), 1, 30, "",null,Globs.LBL_BORD_1);

		pnl_vett.put("pnl_gruppo_pro", new MyPanel(pnl_vett.get("pnl_gruppo_prod"),null,"Gruppo Prodotto"));
		pnl_vett.get("pnl_gruppo_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_gruppo_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("gruppo_pro_iniz", new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_pro_iniz", new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 15, "Dal gruppo",null,null));
		txt_vett.put("gruppo_pro_iniz", new MyTextField(pnl_vett.get("gruppo_pro_iniz"), 10, "W010",null));
		btn_vett.put("gruppo_pro_iniz",new MyButton(pnl_vett.get("gruppo_pro_iniz"),0, 0, null, null, "Lista",10));
		lbl_gruppo_pro_iniz_des = new MyLabel(pnl_vett.get("gruppo_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		pnl_vett.put("gruppo_pro_fine", new MyPanel(pnl_vett.get("pnl_gruppo_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("gruppo_pro_fine", new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 15, "Al gruppo",null,null));
		txt_vett.put("gruppo_pro_fine", new MyTextField(pnl_vett.get("gruppo_pro_fine"), 10, "W010",null));
		btn_vett.put("gruppo_pro_fine",new MyButton(pnl_vett.get("gruppo_pro_fine"),0, 0, null, null, "Lista",10));
		lbl_gruppo_pro_fine_des = new MyLabel(pnl_vett.get("gruppo_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);

		// -----------------------------
		// Pannello Fornitore abituale 1 e 2
		pnl_vett.put("pnl_fornabit", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		pnl_vett.get("pnl_fornabit").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_fornabit_1", new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 1"));
		pnl_vett.get("pnl_fornabit_1").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_1"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("fornabit_1_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("fornabit_1_iniz", new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 15, "Dal codice",null,null));
		txt_vett.put("fornabit_1_iniz", new MyTextField(pnl_vett.get("fornabit_1_iniz"), 10, "W010",null));
		btn_vett.put("fornabit_1_iniz",new MyButton(pnl_vett.get("fornabit_1_iniz"),0, 0, null, null, "Lista",10));
		lbl_fornabit_1_iniz_des = new MyLabel(pnl_vett.get("fornabit_1_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		pnl_vett.put("fornabit_1_fine", new MyPanel(pnl_vett.get("pnl_fornabit_1"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("fornabit_1_fine", new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 15, "Al codice",null,null));
		txt_vett.put("fornabit_1_fine", new MyTextField(pnl_vett.get("fornabit_1_fine"), 10, "W010",null));
		btn_vett.put("fornabit_1_fine",new MyButton(pnl_vett.get("fornabit_1_fine"),0, 0, null, null, "Lista",10));
		lbl_fornabit_1_fine_des = new MyLabel(pnl_vett.get("fornabit_1_fine"), 1, 30, "",null,Globs.LBL_BORD_1);
		
		pnl_vett.put("pnl_fornabit_2", new MyPanel(pnl_vett.get("pnl_fornabit"),null,"Fornitore abituale 2"));
		pnl_vett.get("pnl_fornabit_2").setLayout(new BoxLayout(pnl_vett.get("pnl_fornabit_2"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("fornabit_2_iniz", new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("fornabit_2_iniz", new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 15, "Dal codice",null,null));
		txt_vett.put("fornabit_2_iniz", new MyTextField(pnl_vett.get("fornabit_2_iniz"), 10, "W010",null));
		btn_vett.put("fornabit_2_iniz",new MyButton(pnl_vett.get("fornabit_2_iniz"),0, 0, null, null, "Lista",10));
		lbl_fornabit_2_iniz_des = new MyLabel(pnl_vett.get("fornabit_2_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		pnl_vett.put("fornabit_2_fine", new MyPanel(pnl_vett.get("pnl_fornabit_2"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("fornabit_2_fine", new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 15, "Al codice",null,null));
		txt_vett.put("fornabit_2_fine", new MyTextField(pnl_vett.get("fornabit_2_fine"), 10, "W010",null));
		btn_vett.put("fornabit_2_fine",new MyButton(pnl_vett.get("fornabit_2_fine"),0, 0, null, null, "Lista",10));
		lbl_fornabit_2_fine_des = new MyLabel(pnl_vett.get("fornabit_2_fine"), 1, 30, "",null,Globs.LBL_BORD_1);

		pnl_vett.put("pnl_sconto_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		pnl_vett.get("pnl_sconto_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_prod"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_sconto_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella degli Sconti"));
		pnl_vett.get("pnl_sconto_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_sconto_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("sconto_pro_iniz", new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("sconto_pro_iniz", new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 15, "Dal codice",null,null));
		txt_vett.put("sconto_pro_iniz", new MyTextField(pnl_vett.get("sconto_pro_iniz"), 10, "W010",null));
		btn_vett.put("sconto_pro_iniz",new MyButton(pnl_vett.get("sconto_pro_iniz"),0, 0, null, null, "Lista",10));
		lbl_sconto_pro_iniz_des = new MyLabel(pnl_vett.get("sconto_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		pnl_vett.put("sconto_pro_fine", new MyPanel(pnl_vett.get("pnl_sconto_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("sconto_pro_fine", new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 15, "Al codice",null,null));
		txt_vett.put("sconto_pro_fine", new MyTextField(pnl_vett.get("sconto_pro_fine"), 10, "W010",null));
		btn_vett.put("sconto_pro_fine",new MyButton(pnl_vett.get("sconto_pro_fine"),0, 0, null, null, "Lista",10));
		lbl_sconto_pro_fine_des = new MyLabel(pnl_vett.get("sconto_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);

		pnl_vett.put("pnl_provv_pro", new MyPanel(pnl_vett.get("pnl_sconto_prod"),null,"Tabella delle Provvigioni"));
		pnl_vett.get("pnl_provv_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_provv_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("provv_pro_iniz", new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("provv_pro_iniz", new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 15, "Dal codice",null,null));
		txt_vett.put("provv_pro_iniz", new MyTextField(pnl_vett.get("provv_pro_iniz"), 10, "W010",null));
		btn_vett.put("provv_pro_iniz",new MyButton(pnl_vett.get("provv_pro_iniz"),0, 0, null, null, "Lista",10));
		lbl_provv_pro_iniz_des = new MyLabel(pnl_vett.get("provv_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		pnl_vett.put("provv_pro_fine", new MyPanel(pnl_vett.get("pnl_provv_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("provv_pro_fine", new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 15, "Al codice",null,null));
		txt_vett.put("provv_pro_fine", new MyTextField(pnl_vett.get("provv_pro_fine"), 10, "W010",null));
		btn_vett.put("provv_pro_fine",new MyButton(pnl_vett.get("provv_pro_fine"),0, 0, null, null, "Lista",10));
		lbl_provv_pro_fine_des = new MyLabel(pnl_vett.get("provv_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);

		pnl_vett.put("pnl_codiva_prod", new MyPanel(pnl_vett.get("filtriprod"),null,null));
		pnl_vett.get("pnl_codiva_prod").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_prod"), BoxLayout.LINE_AXIS));

		pnl_vett.put("pnl_codiva_pro", new MyPanel(pnl_vett.get("pnl_codiva_prod"),null,"Codice Iva"));
		pnl_vett.get("pnl_codiva_pro").setLayout(new BoxLayout(pnl_vett.get("pnl_codiva_pro"), BoxLayout.PAGE_AXIS));
		pnl_vett.put("codiva_pro_iniz", new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("codiva_pro_iniz", new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 15, "Dal codice",null,null));
		txt_vett.put("codiva_pro_iniz", new MyTextField(pnl_vett.get("codiva_pro_iniz"), 10, "W010",null));
		btn_vett.put("codiva_pro_iniz",new MyButton(pnl_vett.get("codiva_pro_iniz"),0, 0, null, null, "Lista",10));
		lbl_codiva_pro_iniz_des = new MyLabel(pnl_vett.get("codiva_pro_iniz"), 1, 30, "",null,Globs.LBL_BORD_1);
		pnl_vett.put("codiva_pro_fine", new MyPanel(pnl_vett.get("pnl_codiva_pro"),new FlowLayout(FlowLayout.LEFT,5,2),null));
		lbl_vett.put("codiva_pro_fine", new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 15, "Al codice",null,null));
		txt_vett.put("codiva_pro_fine", new MyTextField(pnl_vett.get("codiva_pro_fine"), 10, "W010",null));
		btn_vett.put("codiva_pro_fine",new MyButton(pnl_vett.get("codiva_pro_fine"),0, 0, null, null, "Lista",10));
		lbl_codiva_pro_fine_des = new MyLabel(pnl_vett.get("codiva_pro_fine"), 1, 30, "",null,Globs.LBL_BORD_1);


		// -------------------------
		// Contenuto pannello filtri
		panel_tab2.add(Box.createRigidArea(new Dimension(0, 20)));
		MyPanel panel_dati_tab2 = new MyPanel(panel_tab2,null,null);
		panel_dati_tab2.setLayout(new BoxLayout(panel_dati_tab2, BoxLayout.PAGE_AXIS));
		// Built on prodmov, and its root panel fills the third tab. Its WHERE text is merged by
		// setta_filtri.
		ricavanz = new RicAvanz(context,gl,gc,tablename,null);
		panel_dati_tab2.add(ricavanz.getRootPanel());
	}

	@Override
	public void finalize() {
		
		if(!baseform.getToolBar().btntb_exit.isEnabled()) return; // Previene uscite multiple  
		System.out.println("Uscita "+gl.applic);
		
		if(context.getTopLevelAncestor() instanceof JDialog)
			((JDialog)context.getTopLevelAncestor()).dispose();
		else
			Main.tabprog.remove(context);
		
		baseform.getToolBar().finalize();
		Globs.DB.disconnetti(conn, false);

		context=null;
		baseform=null;
	}

}
