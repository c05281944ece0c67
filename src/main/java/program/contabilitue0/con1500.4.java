package program.contabilitue0;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import javax.swing.JButton;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Tabregiva;
import program.db.generali.Intermed;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class con1500 extends Application {

	private String progname = "con1500";
	public Connection conn = null;
	private String WHERE = null;
	private MyHashMap liqiva = null;
	private MyHashMap tabregiva = null;
	private MyHashMap intermed = null;
	private Calendar dateiniz = null;
	private Calendar datefine = null;

	public Lis_Form baseform = null;

	
	public String getOrderByCol() {
		String col = "tabregiva_code";
		return col;
	}
	
	@Override
	public void settaStato() {
		
		// Every field follows the form's data state first. The stampaprouff-driven rules below
		// then override the register panel and the closing checkbox.
		for (Map.Entry<String,MyLabel> entry : lbl_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String,MyTextField> entry : txt_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String,MyCheckBox> entry : chk_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String,MyButton> entry : btn_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		for (Map.Entry<String,MyComboBox> entry : cmb_vett.entrySet()) { entry.getValue().setEnabled(baseform.stato_dati); }
		
		// Index 0 disables the register panel and shows definitive closing. Index 1 does the
		// reverse.
		if (cmb_vett.get("stampaprouff").getSelectedIndex()==0) {
			Globs.setPanelCompEnabled(pnl_vett.get("codregiva"), false);
			chk_vett.get("chiusuradef").setVisible(true);
		}
		else if (cmb_vett.get("stampaprouff").getSelectedIndex()==1) {
			Globs.setPanelCompEnabled(pnl_vett.get("codregiva"), true);
			chk_vett.get("chiusuradef").setVisible(false);
		}
		
		settaLiqiva();
		
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		
	}
	
	@Override
	public void settaText(Component comp) {
		
		// A null component refreshes both descriptions. Otherwise a lookup runs only for the field
		// that lost focus with changed text.
		if (comp == null || (comp.equals(txt_vett.get("codregiva")) && txt_vett.get("codregiva").isTextChanged())) {			
			Tabregiva.findrecord_obj(conn,txt_vett.get("codregiva"),lbl_vett.get("codregiva"),null);			
    	}
		
		if (comp == null || (comp.equals(txt_vett.get("intermediario")) && txt_vett.get("intermediario").isTextChanged())) {
			Intermed.findrecord_obj(txt_vett.get("intermediario"),lbl_vett.get("intermediario"),Globs.DEF_STRING);
    	}
				
	}
	
	@Override
	public void settacampi(int openmode,boolean settaval) {	
			
		if (baseform == null) { return; }
		
		boolean ret = baseform.setOpenMode(openmode,settaval);
		
		// settaStato() runs even when the open mode is refused, so the enable state always matches
		// the form.
		if (!ret) { settaStato(); return; }
		
		settaStato();	
		
		settaText(null);
		
	}
	
	@Override
	public Boolean checkChiavi() {
										
		return true;
		
	}
	
	@Override
	public Boolean checkDati() {

		if (txt_vett.get("annoliquid").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context,"Attenzione","Anno liquidazione IVA non valido!",2);
			baseform.setFocus(txt_vett.get("annoliquid"));
			return false;
		}

		// Index 1 of tipostampa only takes years from 2018 onward.
		if (cmb_vett.get("tipostampa").getSelectedIndex()==1 && txt_vett.get("annoliquid").getInt().compareTo(2018)<0) {
			Globs.mexbox(context,"Attenzione","Per gli anni antecedenti al 2018 bisogna utilizzare l'applicazione apposita!",2);
			baseform.setFocus(txt_vett.get("annoliquid"));
			return false;
		}
		
		// The intermediary is optional. Only a record that exists but has no tax code blocks the
		// check.
		intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(txt_vett.get("intermediario").getText()));
		
		if (intermed!=null && intermed.getString("intermed_ragcf").isEmpty()) {
			Globs.mexbox(context,"Attenzione","Codice fiscale dell'intermediario non valido!",2);
			baseform.setFocus(txt_vett.get("intermediario"));
			return false;
		}

		if (Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
			Globs.mexbox(context,"Attenzione","Partita Iva in anagrafica azienda non valida!",2);
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}
		
		if (Globs.AZIENDA.getString("azienda_ragcf").isEmpty()) {
			Globs.mexbox(context,"Attenzione","Codice fiscale in anagrafica azienda non valido!",2);
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}
		
		// A fiscal role greater than 0 also needs that person's tax code. The value is used as an
		// index into AZIENDA_FISCARICA_ITEM.
		if (Globs.AZIENDA.getInt("azienda_fiscarica")>0 && Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
			Globs.mexbox(context,"Attenzione","Codice fiscale del "+GlobsBase.AZIENDA_FISCARICA_ITEM[Globs.AZIENDA.getInt("azienda_fiscarica")]+" in anagrafica azienda non valido!",2);
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}
		
		// Liquidazione trimestrale
		if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
			// liqiva is filled by settaLiqiva() inside settaStato(), so settaStato() must have run
			// before this check.
			if (liqiva.getDouble("liqiva_percint").equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context,"Attenzione","Manca la percentuale di interessi per liquidazione trimestrale nella gestione dei versamenti e crediti IVA!",2);
				return false;
			}
			// Solo le voci di fine trimestre sono ammesse
			if (cmb_vett.get("tipoliquid").getSelectedIndex()==0 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==1 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==3 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==4 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==6 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==7 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==9 ||
					cmb_vett.get("tipoliquid").getSelectedIndex()==10) {
				Globs.mexbox(context,"Attenzione","Periodo liquidazione selezionato non valido!",2);
				baseform.setFocus(cmb_vett.get("tipoliquid"));
				return false;
			}
		}
		
		// The dates are built only after all field checks pass. Both start on January 1 of the
		// settlement year, and each branch below only changes month and day.
		dateiniz = Calendar.getInstance();
		datefine = Calendar.getInstance();
		
		dateiniz.set(txt_vett.get("annoliquid").getInt(),Calendar.JANUARY,1);
		datefine.set(txt_vett.get("annoliquid").getInt(),Calendar.JANUARY,1);
		
		// Index 12 covers the whole year, January 1 to December 31, in whichever of the two modes
		// applies.
		if (cmb_vett.get("tipoliquid").getSelectedIndex()==12) {
			dateiniz.set(Calendar.DAY_OF_MONTH,1);
			dateiniz.set(Calendar.MONTH, 0);
			datefine.set(Calendar.DAY_OF_MONTH,31);
			datefine.set(Calendar.MONTH, 11);
		}
		else if (cmb_vett.get("tipoliquid").getSelectedIndex()==13) {
			dateiniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getDateDB());
			datefine = Globs.chartocalendar(txt_vett.get("regdatefine").getDateDB());
			if (chk_vett.get("chiusuradef").isSelected()) {
				Globs.mexbox(context, "Attenzione", "Parametro di chiusura definitiva IVA non valido per liquidazione periodica!", 2);
				baseform.setFocus(chk_vett.get("chiusuradef"));
				return false;
			}
		}
		else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) && cmb_vett.get("tipostampa").getSelectedIndex()==0) {
			// Monthly mode: the combo index maps straight to Calendar.MONTH (0 = January). The end
			// date is then clamped to that month's real last day.
			dateiniz.set(Calendar.MONTH,cmb_vett.get("tipoliquid").getSelectedIndex());
			dateiniz.set(Calendar.DAY_OF_MONTH,1);
			// The day is reset to 1 before the month changes, so a day like 31 cannot roll the
			// month over (31 January moved to February would become March).
			datefine.set(Calendar.DAY_OF_MONTH,1);
			datefine.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex());
			datefine.set(Calendar.DAY_OF_MONTH,datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) || cmb_vett.get("tipostampa").getSelectedIndex()==1) {
			// Quarterly mode: the index is the last month of the quarter, so the start is two
			// months earlier. Example: index 5 (June) gives April 1 to June 30.
			dateiniz.set(Calendar.MONTH,cmb_vett.get("tipoliquid").getSelectedIndex()-2);
			dateiniz.set(Calendar.DAY_OF_MONTH,1);
			datefine.set(Calendar.DAY_OF_MONTH,1);
			datefine.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex());
			datefine.set(Calendar.DAY_OF_MONTH,datefine.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		
		// Index 1 of stampaprouff needs a VAT register with a page protocol. This is the same
		// choice that enables the codregiva panel in settaStato().
		if (cmb_vett.get("stampaprouff").getSelectedIndex()==1) {
			
			tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn,txt_vett.get("codregiva").getText()));
			
			if (tabregiva==null) {
				Globs.mexbox(context, "Attenzione", "Codice registro IVA non valido!", 2);
				baseform.setFocus(txt_vett.get("codregiva"));
				return false;
			}
			
			if (tabregiva.getString("tabregiva_protpage").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice protocollo fogli registro IVA non valido nella tabella registri IVA!", 2);
				baseform.setFocus(txt_vett.get("codregiva"));
				return false;
			}
			
			DatabaseActions tab_ivamov = new DatabaseActions(context,conn,"ivamov",null,false,true,false);
			String query = "SELECT ivamov_stambollato FROM ivamov WHERE ivamov_dateregiva >= '"+Globs.calendartochar(dateiniz,Globs.DATE_DBS,Globs.TYPE_DATE)+"'"+
						   " AND "+"ivamov_dateregiva"+" <= '"+Globs.calendartochar(datefine,Globs.DATE_DBS,Globs.TYPE_DATE)+
						   "'"+" AND "+"ivamov_stambollato"+" = "+0;
			
			ResultSet ivamov = tab_ivamov.selectQuery(query);
			
			// A non-null result set is treated as unprinted registrations in the period. Answering
			// anything but "Si" (option 0) stops the run.
			if (ivamov!=null) {
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox(context,"Attenzione","Nel periodo di liquidazione selezionato esistono delle registrazioni non stampate in bollato\n\nProcedere comunque?",2,0,null,opt,opt[1]);
				if (retmsg!=0) { return false; }
			}
			
		}
	
		return true;
	}
	
	// Inserimento dei filtri per l'interrogazione del DB
	public String setta_filtri(ArrayList<String> sel_filters) {
				
		String tmp_where = "", ret_filters = "";
		

		// WHERE is rebuilt on each call from the fixed keys only. Every clause gets an "@AND"
		// prefix, so the first becomes WHERE and the rest become AND.
		WHERE = Globs.DEF_STRING;

		if (gl.fixkeys!=null) {
			for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x=0;x<tmp_vett.size();x++) {
					WHERE = WHERE.concat(" @AND "+entry.getKey()+" "+tmp_vett.get(x)[Gest_Lancio.PAR_OPER]+" '"+tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]+"'");
				}
			}
		}
		
		WHERE = WHERE.replaceFirst("@AND","WHERE");
		WHERE = WHERE.replaceAll("@AND","AND");
		
		// ret_filters is returned, while the filters built from the fixed keys are kept in the
		// WHERE field.
		ret_filters = ret_filters.replaceFirst("@AND","WHERE");
		ret_filters = ret_filters.replaceAll("@AND","AND");

		return ret_filters;

	}

	private class TBListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent event) {
			
			// The external-program button opens the maintenance program for the field that has
			// focus. Focus then goes back to that field. Any other button goes to the toolbar's
			// standard handler.
			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("codregiva")) {
					
					MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == txt_vett.get("intermediario")) {
									
					MyClassLoader.execPrg(context, "ges0000", "", Gest_Lancio.VISMODE_DLG);
					
				} else if (getCompFocus() == txt_vett.get("annoliquid")) {
					
					MyClassLoader.execPrg(context, "ges1350", "", Gest_Lancio.VISMODE_DLG);
					
				} else {
					
					MyClassLoader.execPrg(context, "ges1350", "", Gest_Lancio.VISMODE_DLG);
					
				}
				
				getCompFocus().requestFocusInWindow();
			} else {
				baseform.getToolBar().esegui(con1500.this,conn,(JButton)event.getSource(),progname);
			}
			
		}
	}
		
		
}
