package program.contabilitue0;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map.Entry;
import javax.swing.JButton;
import javax.swing.JOptionPane;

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

public class con1500_2017 extends Application {

	private String progname = "con1500";

	public Connection conn = null;
	private String WHERE = null;
	private MyHashMap liqiva = null;
	private MyHashMap tabregiva = null;
	private MyHashMap intermed = null;
	private Calendar dateiniz = null;
	private Calendar datefine = null;

	public Lis_Form baseform = null;

	// -------------------------
	// settaStato()
	// -------------------------
	@Override
	public void settaStato() {
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		for (Entry<String, MyTextField> entry : txt_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Entry<String, MyCheckBox> entry : chk_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Entry<String, MyButton> entry : btn_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);
		
		// Index 0 of "stampaprouff" disables the register code and shows the definitive-closure
		// box; index 1 does the opposite. Any other index leaves both as they are.
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 0) {
			Globs.setPanelCompEnabled(pnl_vett.get("codregiva"), false);
			chk_vett.get("chiusuradef").setVisible(true);
		}
		else if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
			Globs.setPanelCompEnabled(pnl_vett.get("codregiva"), true);
			chk_vett.get("chiusuradef").setVisible(false);
		}

		// Runs after the loops so that whatever it sets is not overridden by the blanket enable
		// state.
		settaLiqiva();
		
		gl.setKeysData(Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, 
				chk_vett, rad_vett, pnl_vett);
	}

	// ----------------------
	// settaText
	// ----------------------
	@Override
	public void settaText(Component comp) {

		// A null component means refresh every description; otherwise only the field that changed
		// is looked up again.
		if (comp == null || (comp.equals(txt_vett.get("codregiva")) && txt_vett.get("codregiva").isTextChanged()))
			Tabregiva.findrecord_obj(conn, txt_vett.get("codregiva"), lbl_vett.get("codregiva"), null);

		if (comp == null || (comp.equals(txt_vett.get("intermediario")) && txt_vett.get("intermediario").isTextChanged())) 
			Intermed.findrecord_obj(txt_vett.get("intermediario"), lbl_vett.get("intermediario"), Globs.DEF_STRING);
	}

	// ----------------------
	// settacampi
	// ----------------------
	@Override
	public void settacampi(int openmode, boolean settaval) {

		if (baseform == null) 
			return;

		// The state is refreshed on both outcomes, but field descriptions are reloaded only when
		// the open mode was accepted.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		
		if (!ret) {
			settaStato();			
			return;
		}
		
		settaStato();

		// Imposta i valori nei componenti
		settaText(null);
	}

	// -------------------------
	// checkChiavi()
	// -------------------------
	@Override
	public Boolean checkChiavi() {
		return true;
	}

	// -------------------------
	// checkDati()
	// -------------------------
	@Override
	public Boolean checkDati() {

		if (txt_vett.get("annoliquid").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione", "Anno liquidazione iva non valido!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(txt_vett.get("annoliquid")); 
			return false;
		}

		// Selection index 1 of "tipostampa" is the quarterly print; for a year after 2017 that
		// path is refused here and must go through a separate program.
		if (cmb_vett.get("tipostampa").getSelectedIndex() == 1 && txt_vett.get("annoliquid").getInt().compareTo(2017) > 0) {
			Globs.mexbox(context, "Attenzione", "Per gli anni successivi al 2017 bisogna utilizzare l'applicazione apposita!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(txt_vett.get("annoliquid")); 
			return false;
		}

		intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(txt_vett.get("intermediario").getText())); 
		// A missing intermediary record is accepted; only a record that exists without a tax code
		// stops the check.
		if (intermed != null && intermed.getString("intermed_ragcf").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Codice fiscale dell'intermediario non valido!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(txt_vett.get("intermediario"));
			return false;
		}

		if (Globs.AZIENDA.getString("azienda_ragpiva").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Partita Iva in anagrafica azienda non valida!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}

		if (Globs.AZIENDA.getString("azienda_ragcf").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Codice fiscale in anagrafica azienda non valido!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}

		// The company's fiscal role is checked only when a role index above zero is set; the index
		// is also used to pick the role name shown in the message.
		if (Globs.AZIENDA.getInt("azienda_fiscarica") > 0 && Globs.AZIENDA.getString("azienda_fiscf").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Codice fiscale del " + GlobsBase.AZIENDA_FISCARICA_ITEM[Globs.AZIENDA.getInt("azienda_fiscarica")] + " in anagrafica azienda non valido!", JOptionPane.WARNING_MESSAGE);				
			baseform.setFocus(cmb_vett.get("predisp"));
			return false;
		}

		if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {

			// Quarterly settlement needs the interest percentage from the VAT settlement record;
			// the default value is treated as missing.
			if (liqiva.getDouble("liqiva_percint").equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context, "Attenzione", "Manca la percentuale di interessi per liquidazione trimestrale nella gestione dei versamenti e crediti iva!", JOptionPane.WARNING_MESSAGE);				
				return false;
			}

			// With quarterly VAT settlement only indexes 2, 5, 8 and 11 (the last month of each
			// quarter) or 12 and 13 pass; every other month index is refused as a period.
			if (cmb_vett.get("tipoliquid").getSelectedIndex() == 0 || cmb_vett.get("tipoliquid").getSelectedIndex() == 1 || cmb_vett.get("tipoliquid").getSelectedIndex() == 3 || cmb_vett.get("tipoliquid").getSelectedIndex() == 4 || 
					cmb_vett.get("tipoliquid").getSelectedIndex() == 6 || cmb_vett.get("tipoliquid").getSelectedIndex() == 7 || cmb_vett.get("tipoliquid").getSelectedIndex() == 9 || cmb_vett.get("tipoliquid").getSelectedIndex() == 10) {
				Globs.mexbox(context, "Attenzione", "Periodo liquidazione selezionato non valido!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(cmb_vett.get("tipoliquid"));
				return false;
			}

		}

		dateiniz = Calendar.getInstance();
		datefine = Calendar.getInstance();

		// Both dates start at 1 January of the entered year; each case below only moves month and
		// day, keeping the year.
		dateiniz.set(txt_vett.get("annoliquid").getInt(), 0, 1);
		datefine.set(txt_vett.get("annoliquid").getInt(), 0, 1);
		// If none of the branches below matches, both dates stay at 1 January of the year.
		if (cmb_vett.get("tipoliquid").getSelectedIndex() == 12) { // --- CASO ANNUALE
			dateiniz.set(Calendar.DATE, 1);
			dateiniz.set(Calendar.MONTH, 0);
			datefine.set(Calendar.DATE, 31);
			datefine.set(Calendar.MONTH, 11);
		} 
		else if (cmb_vett.get("tipoliquid").getSelectedIndex() == 13) { // --- CASO PERIODICA
			// The periodic case replaces both calendars with the free dates typed by the user, so
			// the year field does not bound this range.
			dateiniz = Globs.chartocalendar(txt_vett.get("regdateiniz").getDateDB());
			datefine = Globs.chartocalendar(txt_vett.get("regdatefine").getDateDB());
			if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
				Globs.mexbox(context, "Attenzione", "Parametro di stampa ufficiale non valido per liquidazione periodica!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(cmb_vett.get("stampaprouff"));
				return false;
			}
			if (chk_vett.get("chiusuradef").isSelected()) {
				Globs.mexbox(context, "Attenzione", "Parametro di chiusura definitiva IVA non valido per liquidazione periodica!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(chk_vett.get("chiusuradef"));
				return false;
			}
		} 
		else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0) && cmb_vett.get("tipostampa").getSelectedIndex() == 0) { // --- CASO MENSILE
			// Monthly range: the combo index is used directly as the zero-based Calendar month, so
			// index 0 is January and index 11 is December.
			dateiniz.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex());
			dateiniz.set(Calendar.DATE, 1);
			// The day is set to 1 before the month is changed so that a current day of 31 cannot
			// roll the date into the following month; the last day is then taken from the month
			// actually set.
			datefine.set(Calendar.DATE, 1);
			datefine.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex());
			datefine.set(Calendar.DATE, datefine.getActualMaximum(Calendar.DATE));
		} 
		else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1) || cmb_vett.get("tipostampa").getSelectedIndex() == 1) { // --- CASO TRIMESTRALE
			// Quarterly range: the selected month index is the quarter's last month, so the start
			// is two months earlier. Example: index 5 gives 1 April to 30 June.
			dateiniz.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex() - 2);
			dateiniz.set(Calendar.DATE, 1);
			datefine.set(Calendar.DATE, 1);
			datefine.set(Calendar.MONTH, cmb_vett.get("tipoliquid").getSelectedIndex());
			datefine.set(Calendar.DATE, datefine.getActualMaximum(Calendar.DATE));
		}

		// Official printing (index 1) needs a VAT register that has a page protocol code, and asks
		// for confirmation when the period contains entries not yet printed in the bound register.
		if (cmb_vett.get("stampaprouff").getSelectedIndex() == 1) {
			tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, txt_vett.get("codregiva").getText())); 
			
			if (tabregiva == null) {
				Globs.mexbox(context, "Attenzione", "Codice registro iva non valido!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(txt_vett.get("codregiva"));
				return false;
			}
			
			if (tabregiva.getString("tabregiva_protpage").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice protocollo fogli registro iva non valido nella tabella registri iva!", JOptionPane.WARNING_MESSAGE);				
				baseform.setFocus(txt_vett.get("codregiva"));
				return false;
			}

			DatabaseActions tab_ivamov = new DatabaseActions(context, conn, "ivamov", null, false, true, false);
			
			String query = "SELECT ivamov_stambollato FROM ivamov WHERE " +
					"ivamov_dateregiva >= '" + Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "' AND " +
					"ivamov_dateregiva <= '" + Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE) + "' AND " +
					"ivamov_stambollato = 0";			
	        ResultSet ivamov = tab_ivamov.selectQuery(query); 

	        // The warning appears whenever a result set comes back, without checking whether it
	        // holds any row.
	        if (ivamov != null) {
	    		Object[] opt = {"    Si    ", "    No    "};
	    		int retmsg = Globs.optbox(context, "Attenzione", "Nel periodo di liquidazione selezionato esistono delle registrazioni non stampate in bollato\n\nProcedere comunque?", JOptionPane.WARNING_MESSAGE, 
	    				JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
	    		// Only an explicit "Si" continues; "No" or closing the dialog cancels the run.
	    		if (retmsg != JOptionPane.YES_OPTION) {
					return false;
	    		}
	        }			
			
		}

		return true;
	}

	// ---------------------------
	// Recupera le condizioni
	// definite sugli oggetti
	// ---------------------------
	public String setta_filtri(ArrayList<String> sel_filters) {
		String tmp_where = "";
		String ret_filters = "";

		WHERE = Globs.DEF_STRING;

		// Every fixed key adds a condition with its operator and value; the first "@AND" becomes
		// WHERE and the rest become AND, so an empty key set leaves WHERE empty.
		if (gl.fixkeys != null) {
			for (Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList)entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) 
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
			}
		}

		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		// The returned string is never filled from the selected filters, so it is always empty;
		// only the WHERE field receives the fixed-key conditions.
		ret_filters = ret_filters.replaceFirst("@AND", "WHERE");
		ret_filters = ret_filters.replaceAll("@AND", "AND");

		return ret_filters;
	}

	// ----------------------------
	// CLASSE TOOLBAR LISTENER
	// ----------------------------
	private class TBListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			// The external-program button opens the table manager that matches the focused field;
			// any other field falls back to the same program used for the year field.
			if (event.getSource() == baseform.getToolBar().btntb_progext) { // -- Richiama programma di GESTIONE Tabelle dove si trova il componente 
				if (getCompFocus() == txt_vett.get("codregiva")) 
					MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("intermediario")) 
					MyClassLoader.execPrg(context, "ges0000", "", Gest_Lancio.VISMODE_DLG);
				else if (getCompFocus() == txt_vett.get("annoliquid")) 
					MyClassLoader.execPrg(context, "ges1350", "", Gest_Lancio.VISMODE_DLG);
				else 
					MyClassLoader.execPrg(context, "ges1350", "", Gest_Lancio.VISMODE_DLG);
				// Focus goes back to the field that was active before the called program opened.
				getCompFocus().requestFocusInWindow();
			} 
			else baseform.getToolBar().esegui(con1500_2017.this, conn, (JButton)event.getSource(), progname);
		}
	}

}
