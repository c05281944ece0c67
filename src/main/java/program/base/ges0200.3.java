package program.base;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Map.Entry;
import program.db.aziendali.Clifor;
import program.db.aziendali.Pconti;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

public class ges0200 extends Application 
{	
	//
	//DICHIARAZIONE VARIABILI
	//----------------------------------- 
	public Connection conn = null;
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
	public Gest_Form baseform = null;
	
	@Override
	public void settaStato() 
	{
		if (baseform == null) return;
		for (Entry<String, MyLabel> entry : lbl_vett.entrySet()) 
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Entry<String, MyComboBox> entry : cmb_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		for (Entry<String, MyTextField> entry : txt_vett.entrySet()) 
		{
			// The code is a key field, so it follows stato_keys rather than stato_dati.
			if (entry.getKey().equalsIgnoreCase("clifor_code"))
				entry.getValue().setEnabled(baseform.stato_keys);
			else
				entry.getValue().setEnabled(baseform.stato_dati);
		}

		for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			entry.getValue().setEnabled(baseform.stato_dati);

		boolean statocrus = true;
		// Buttons prefixed "crus_" stay disabled while creating or duplicating a record and are
		// enabled otherwise, independent of stato_dati.
		if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) statocrus = false; 
		for (Entry<String, MyButton> entry : btn_vett.entrySet()) 
		{	
			if (entry.getKey().startsWith("crus_")) {
				entry.getValue().setEnabled(statocrus);
			} else {
				entry.getValue().setEnabled(baseform.stato_dati);
			}
		}

		for (final Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		// These buttons and read-only fields are forced on or off after the loops, overriding the
		// generic state. Every key must exist in the maps, or get returns null and this throws.
		btn_vett.get("clifor_ragpiva").setEnabled(true);
		btn_vett.get("clifor_ragcf").setEnabled(true);
		txt_vett.get("clifor_dtcreaz").setEnabled(false);

		btn_vett.get("gencliforinv").setEnabled(true);
		btn_vett.get("clifor_vismappa").setEnabled(true);
		btn_vett.get("clifor_percorso").setEnabled(true);
		btn_vett.get("gestcontatti").setEnabled(true);
		btn_vett.get("listacontatti").setEnabled(true);
		
		btn_vett.get("clifor_web").setEnabled(true);
		btn_vett.get("clifor_telefono_3").setEnabled(true);
		btn_vett.get("clifor_telefono_4").setEnabled(true);
		btn_vett.get("whatsapp_1").setEnabled(true);
		btn_vett.get("whatsapp_2").setEnabled(true);
		btn_vett.get("clifor_email_gen").setEnabled(true);
		btn_vett.get("clifor_email_prv").setEnabled(true);
		btn_vett.get("clifor_email_ord").setEnabled(true);
		btn_vett.get("clifor_email_fat").setEnabled(true);
		btn_vett.get("clifor_email_sol").setEnabled(true);
		btn_vett.get("clifor_email_pec").setEnabled(true);

		btn_vett.get("clifor_gdprinfo").setEnabled(true);
		txt_vett.get("clifor_gdprdate").setEnabled(false);
		
		btn_vett.get("clifor_fido").setEnabled(true);
		txt_vett.get("disponib").setEnabled(false);
		txt_vett.get("clifor_espcontab").setEnabled(false);
		txt_vett.get("clifor_espins").setEnabled(false);
		txt_vett.get("saldobil").setEnabled(false);
		txt_vett.get("saldobil_p").setEnabled(false);
		
		txt_vett.get("clifor_prgdare").setEnabled(false);
		txt_vett.get("clifor_prgavere").setEnabled(false);
		txt_vett.get("saldoprg").setEnabled(false);
		txt_vett.get("clifor_dtprogr").setEnabled(false);

		if (baseform.tabbedpane != null) 
		{
			for (int x = 0; x < baseform.tabbedpane.getTabCount(); x++) 
			{
				for (int y = 0; y < baseform.panel_tabs.size(); y++) 
				{
					// A tab is matched to its permission entry by name. When the user may not
					// modify it, its content is hidden in edit mode and an authorisation label is
					// shown instead; in other modes the content stays visible.
					if (baseform.tabbedpane.getComponentAt(x).getName().equals(gl.vett_tabs.get(y).getString("progra_applic"))) 
					{
						if (!gl.vett_tabs.get(y).getBoolean("accessi_modifica")) 
						{
							if (baseform.getOpenMode() == Globs.MODE_MOD) 
							{
								baseform.panel_tabs.get(y).getComponent(1).setVisible(false);
								baseform.lbl_autoriz.get(y).setVisible(true);
							} 
							else 
							{
								baseform.panel_tabs.get(y).getComponent(1).setVisible(true);
								baseform.lbl_autoriz.get(y).setVisible(false);
							}
						}
					}
				}
			}
		}

		// Runs last so the key-field rules from Gest_Lancio take precedence over the enabling
		// above.
		gl.setKeysData(Gest_Lancio.OPT_STATE,lbl_vett,txt_vett,txa_vett,btn_vett,cmb_vett,chk_vett,rad_vett,pnl_vett);
		
	}

	@Override
	public synchronized void settacampi(int openmode, boolean settaval) 
	{
		if (baseform == null) return;

		// When setOpenMode refuses the change, only the component state is refreshed and no field
		// is loaded.
		boolean ret = baseform.setOpenMode(openmode, settaval);			
		if (ret == false) {settaStato(); return;}		
		try 
		{
			// With no selected row the form is cleared; otherwise every field is filled from the
			// row using its component key as the column name.
			MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
			if (row == null)
				baseform.puli = true;

			for (Entry<String, MyTextField> entry : txt_vett.entrySet()) {
				// Balance and availability fields are not stored in the row, so they keep whatever
				// value was last set instead of being loaded or cleared here.
				if (entry.getKey().equals("saldobil") || entry.getKey().equals("saldoprg") || entry.getKey().equals("disponib")) {
					continue;
				} else if (!baseform.puli) {
					entry.getValue().setMyText(row.getString(entry.getKey()));					
				} else {
					entry.getValue().setText("");
				}				
			}

			for (Entry<String, MyComboBox> entry : cmb_vett.entrySet()) {
				// The language combo is filled from the row further down by mapping the stored
				// code to its display label, not by index.
				if (entry.getKey().equals("clifor_language")) {
					continue;
				} else if (!baseform.puli) {
					entry.getValue().setSelectedIndex(row.getInt(entry.getKey()));
				} else {
					entry.getValue().setSelectedIndex(0);
				}				
			}

			for (Entry<String, MyCheckBox> entry : chk_vett.entrySet()) {
				if (!baseform.puli) {
					entry.getValue().setSelected(row.getBoolean(entry.getKey()));
				} else {
					entry.getValue().setSelected(false);
				}				
			}

			for (Entry<String, MyTextArea> entry : txa_vett.entrySet())
			{
				if (!baseform.puli) {
					entry.getValue().setText(row.getString(entry.getKey()));
				} else {
					entry.getValue().setText("");
				}				
			}   

			if (!baseform.puli)
			{
				// Falls back to the first display label when the stored code is empty or matches
				// none of the entries in Lang.LANGDB_ITEMS.
				String langvis = Lang.LANGVIS_ITEMS[0];
				
				if (!row.getString("clifor_language").isEmpty()) 
				{
					for (int x=0; x<Lang.LANGDB_ITEMS.length; x++) 
					{
						if (row.getString("clifor_language").equalsIgnoreCase(Lang.LANGDB_ITEMS[x])) 
						{
							langvis = Lang.LANGVIS_ITEMS[x];
							break;
						}
					}
				}
				cmb_vett.get("clifor_language").setSelectedItem(langvis);
			}
		
			// Text refresh and state update run after loading, so the derived values and enabling
			// reflect the new record.
			settaText(null);
			settaStato();
		} 
		catch (Exception e) {Globs.gest_errore(context, e, true, true); settaStato();}

	}

	@Override
	public Boolean checkChiavi() 
	{
		// DEF_INT marks an empty or non-numeric code, so a blank code is rejected before the
		// duplicate check.
		if (txt_vett.get("clifor_code").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione", "Codice non valido!", 2);
			txt_vett.get("clifor_code").requestFocusInWindow();
			return false;
		}

		ArrayList<String> val_keys = new ArrayList<String>();		
		// Records are keyed by type plus code, so the same code can exist once for customers and
		// once for suppliers.
		val_keys.add(TYPE_CLIFOR.toString());		
		val_keys.add(txt_vett.get("clifor_code").getText());
		baseform.getToolBar().esegui(context, conn, baseform.getToolBar().btntb_checknew, gest_table, val_keys); 

		return true;
	}

	@Override
	public Boolean checkDati() 
	{
		String msg = "Campo Obbligatorio";
		if (txt_vett.get("clifor_ragsoc").getText().isEmpty()) {
			Globs.mexbox(context, "Ragione Sociale",msg,0);		
			baseform.setFocus(txt_vett.get("clifor_ragsoc"));			
			return false;
		}
		if (txt_vett.get("clifor_ragnaz").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Nazione Obbligatoria!", 0);		
			baseform.setFocus(txt_vett.get("clifor_ragnaz"));
			return false;
		}	

		// CHECK PIVA - CF
		if (!txt_vett.get("clifor_ragpiva").getText().isEmpty()) {
			txt_vett.get("clifor_ragpiva").setText(txt_vett.get("clifor_ragpiva").getText().replaceAll(" ", ""));
		}
		// The "IT" check is case-sensitive, but the replacement is not and removes every "it"
		// anywhere in the value, not only a leading prefix.
		if (txt_vett.get("clifor_ragpiva").getText().startsWith("IT")) {
			txt_vett.get("clifor_ragpiva").setText(txt_vett.get("clifor_ragpiva").getText().replaceAll("(?i)IT","")); // rimuove eventuale prefisso (?i) = case insensitive
		}
		
		if (!check_picf(true, true, true, true)) return false;
		
		// Both mastro and conto must be non-zero before the chart of accounts is queried.
		if ((txt_vett.get("clifor_mastro").getInt().equals(0) || txt_vett.get("clifor_conto").getInt().equals(0)))
		{
			Globs.mexbox(context, "Codice Mastro/Conto",msg,0);		
			baseform.setFocus(txt_vett.get("clifor_mastro"));
			return false;
		}

		int pconti_typeco = 1;
		// Suppliers look up the chart of accounts with type 2, every other type (customers
		// included) with type 1.
		if (TYPE_CLIFOR != null && TYPE_CLIFOR.equals(Clifor.TYPE_FOR)) pconti_typeco = 2;
		// A null result means no account with this mastro/conto for the given type.
		ResultSet conti = Pconti.findrecord(conn, txt_vett.get("clifor_mastro").getInt(),txt_vett.get("clifor_conto").getInt(),Globs.DEF_INT, pconti_typeco);		
		if (conti == null) {
			Globs.mexbox(context, "Attenzione", "Codice Mastro/Conto non valido!", 2);		
			baseform.setFocus(txt_vett.get("clifor_mastro"));
			return false;
		}
		// la contropartita va indicata per intero oppure lasciata vuota
		if (!((txt_vett.get("clifor_contrpar_mm").getInt().equals(0) && 
				txt_vett.get("clifor_contrpar_cc").getInt().equals(0) && 
				txt_vett.get("clifor_contrpar_ss").getInt().equals(0))
				||
				(!txt_vett.get("clifor_contrpar_mm").getInt().equals(0) &&
				!txt_vett.get("clifor_contrpar_cc").getInt().equals(0) &&
				!txt_vett.get("clifor_contrpar_ss").getInt().equals(0))))
		{
			Globs.mexbox(context, "Attenzione", "Codice contropartita errato", 0);
			baseform.setFocus(txt_vett.get("clifor_contrpar_mm"));
			return false;
		}

		if (txt_vett.get("clifor_codpag").getText().isEmpty()) {
			Globs.mexbox(context, "Codice pagamento",msg,0);		
			baseform.setFocus(txt_vett.get("clifor_codpag"));
			return false;
		}

		if (!txt_vett.get("clifor_email_gen").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("clifor_email_gen").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email aziendale non corretto!", 0);
			baseform.setFocus(txt_vett.get("clifor_email_gen"));
			return false;
		}
		if (!txt_vett.get("clifor_email_prv").getText().isEmpty() &&  !Globs.checkEmailAddress(txt_vett.get("clifor_email_prv").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email per preventivi non corretto!", 0);
			baseform.setFocus(txt_vett.get("clifor_email_prv"));
			return false;
		}
		if (!txt_vett.get("clifor_email_ord").getText().isEmpty() &&  !Globs.checkEmailAddress(txt_vett.get("clifor_email_ord").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email per Ordini / DdT non corretto!", 0);
			baseform.setFocus(txt_vett.get("clifor_email_ord"));
			return false;
		}
		if (!txt_vett.get("clifor_email_fat").getText().isEmpty() &&  !Globs.checkEmailAddress(txt_vett.get("clifor_email_fat").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email per Fatture / Note di Credito non corretto!", 0);
			baseform.setFocus(txt_vett.get("clifor_email_fat"));
			return false;
		}
		if (!txt_vett.get("clifor_email_sol").getText().isEmpty() &&  !Globs.checkEmailAddress(txt_vett.get("clifor_email_sol").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email per Estratti/Conto e Solleciti non corretto!", 0);
			baseform.setFocus(txt_vett.get("clifor_email_sol"));
			return false;
		}
		if (!txt_vett.get("clifor_email_pec").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("clifor_email_pec").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo email PEC non corretto!", 0);
			baseform.setFocus(txt_vett.get("clifor_email_pec"));
			return false;
		}
		if (!txt_vett.get("clifor_ftelpec").getText().isEmpty() && !Globs.checkEmailAddress(txt_vett.get("clifor_ftelpec").getText())) {
			Globs.mexbox(context, "Attenzione", "Indirizzo PEC per fatturazione elettronica non corretto!", 0);
			baseform.setFocus(txt_vett.get("clifor_ftelpec"));
			return false;
		}

		// Only when the company option is on, e-invoicing address data is checked; Italian records
		// also need the postal code. The user may accept the gap and save anyway.
		if (Globs.AZICONF!=null && Globs.AZICONF.getBoolean("aziconf_cliforcheckdatift")) 
		{
			String strerr = Globs.DEF_STRING;
			if (txt_vett.get("clifor_ragnaz").getText().equalsIgnoreCase("IT")) 
			{
				if (!txt_vett.get("clifor_ragind").getText().isEmpty() &&
						!txt_vett.get("clifor_ragcap").getInt().equals(Globs.DEF_INT) &&
						!txt_vett.get("clifor_ragcom").getText().isEmpty()) 
				{
					;
				} 
				else 
				{
					strerr = "<HTML>Mancano alcuni dei dati <strong>OBBLIGATORI</strong> per la generazione delle fatture elettroniche.<BR><BR>Controllare i campi: Indirizzo - CAP - Comune - Nazione.<BR><BR>Continuare comunque?</HTML>";
				}
			} 
			else 
			{ 
				if (!txt_vett.get("clifor_ragind").getText().isEmpty() &&
						!txt_vett.get("clifor_ragcom").getText().isEmpty()) 
				{
					;
				} 
				else 
				{
					strerr = "<HTML>Mancano alcuni dei dati <strong>OBBLIGATORI</strong> per la generazione delle fatture elettroniche.<BR><BR>Controllare i campi: Indirizzo - Comune - Nazione.<BR><BR>Continuare comunque?</HTML>";
				}
			}

			if (!strerr.isEmpty()) 
			{
				Object[] opt = { "    Si    ", "    No    " };
				// opt[1] ("No") is the default choice, so only an explicit "Si" (index 0) lets the
				// save continue; closing the dialog counts as refusal.
				int retmsg = Globs.optbox(context, "Attenzione", strerr, 2, 0, null, opt, opt[1]);
				if (retmsg != 0) 
				{
					// Focus goes to the first missing field in the order address, town, postal
					// code.
					if (txt_vett.get("clifor_ragind").getText().isEmpty()) baseform.setFocus(txt_vett.get("clifor_ragind"));
					else if (txt_vett.get("clifor_ragcom").getText().isEmpty()) baseform.setFocus(txt_vett.get("clifor_ragcom"));
					else if (txt_vett.get("clifor_ragcap").getInt().equals(Globs.DEF_INT)) baseform.setFocus(txt_vett.get("clifor_ragcap"));
					return false;
				}
			}
		}

		//Controllo di validità sull'inserimento di codice SDI
		if (!txt_vett.get("clifor_ftelcode").getText().trim().isEmpty()) 
		{
			// Private recipients need a 7-character recipient code and public administrations a
			// 6-character one; for public administrations the code is also mandatory.
			if (cmb_vett.get("clifor_ftelsogg").getSelectedIndex() == Clifor.FTELSOGG_PR.intValue() && txt_vett.get("clifor_ftelcode").getText().length() != 7) 
			{
				Globs.mexbox(context, "Attenzione", "Il codice destinatario specificato contiene " + 
						txt_vett.get("clifor_ftelcode").getText().length() + " caratteri, ma per gli enti privati sono richiesti 7 caratteri.", 2);
				baseform.setFocus(txt_vett.get("clifor_ftelcode"));
				return false;
			} 
			else if (cmb_vett.get("clifor_ftelsogg").getSelectedIndex() == Clifor.FTELSOGG_PA.intValue() && txt_vett.get("clifor_ftelcode").getText().length() != 6) 
			{
				Globs.mexbox(context, "Attenzione", "Il codice destinatario specificato contiene " + 
						txt_vett.get("clifor_ftelcode").getText().length() + " caratteri, ma per gli enti pubblici sono richiesti 6 caratteri.", 2);
				baseform.setFocus(txt_vett.get("clifor_ftelcode"));
				return false;
			}
		} 
		else 
		{
			if (cmb_vett.get("clifor_ftelsogg").getSelectedIndex() == Clifor.FTELSOGG_PA.intValue()) 
			{
				Globs.mexbox(context, "Attenzione", "Il codice destinatario è obbligatorio per le pubbliche amministrazioni!", 2);
				baseform.setFocus(txt_vett.get("clifor_ftelcode"));
				return false;
			}
		}

		// A courtesy copy by email needs at least one of the invoice or general addresses;
		// blank-only text counts as empty.
		if (chk_vett.get("clifor_ftelemail").isSelected() && (txt_vett.get("clifor_email_fat").getText().trim().isEmpty() && txt_vett.get("clifor_email_gen").getText().trim().isEmpty())) 
		{
			Globs.mexbox(context, "Attenzione", "E' stata abilitata l'opzione di invio fattura di cortesia senza specificare un indirizzo mail", 2);
			baseform.setFocus(txt_vett.get("clifor_email_fat"));
			return false;
		}
		
		return true;
	}

}
