package program.base;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Lang;
import program.db.generali.Tabtit;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;

/**
 * Record form for the clifor table, fixed to the customer type: every key it reads and writes
 * carries clifor_codetype equal to TYPE_CLIFOR.
 */
public class ges0200 extends Application {
	
	/* costanti*/
	private String progname = "ges0200";
	
	/* variabili */
	public Connection conn = null;
	/**
	 * Snapshot of the record as loaded, used to detect changes to mastro, conto and fido; null
	 * means there is nothing to compare, so those checks are skipped.
	 */
	private MyHashMap orig_clifor = null;
	private Integer TYPE_CLIFOR = Clifor.TYPE_CLI;
	public Gest_Form baseform = null;
	

	/**
	 * Saves the form. One record (new, duplicate, or at most one selected row) is written with
	 * insert(Globs.DB_ALL); more than one selected row is updated field by field with only the
	 * values that differ from the selected row. Returns false when the user declines or when a
	 * multi-edit touches a protected field.
	 */
	@Override
	public Boolean scriviDB() {
		
		boolean ret = false;
		DatabaseActions tab = new DatabaseActions(context, conn, "clifor", progname);
	    tab.values.put("clifor_codetype", TYPE_CLIFOR);
	    tab.values.put("clifor_code", txt_vett.get("clifor_code").getInt());
	    tab.values.put("clifor_ragsoc", txt_vett.get("clifor_ragsoc").getText());
	    tab.values.put("clifor_ragind", txt_vett.get("clifor_ragind").getText());
	    tab.values.put("clifor_ragnum", txt_vett.get("clifor_ragnum").getText());
	    tab.values.put("clifor_ragcap", txt_vett.get("clifor_ragcap").getText());
	    tab.values.put("clifor_ragcom", txt_vett.get("clifor_ragcom").getText());
	    tab.values.put("clifor_ragprv", txt_vett.get("clifor_ragprv").getText());
	    tab.values.put("clifor_ragreg", txt_vett.get("clifor_ragreg").getText());
	    tab.values.put("clifor_ragnaz", txt_vett.get("clifor_ragnaz").getText().trim());
	    tab.values.put("clifor_ragfisica", chk_vett.get("clifor_ragfisica").isSelected());
	    tab.values.put("clifor_ragprivat", chk_vett.get("clifor_ragprivat").isSelected());
	    tab.values.put("clifor_ragpiva", txt_vett.get("clifor_ragpiva").getText());
	    tab.values.put("clifor_ragcf", txt_vett.get("clifor_ragcf").getText().trim());
	    tab.values.put("clifor_ftelsogg", cmb_vett.get("clifor_ftelsogg").getSelectedIndex());
	    tab.values.put("clifor_ftelcode", txt_vett.get("clifor_ftelcode").getText().trim());
	    tab.values.put("clifor_ftelpec", txt_vett.get("clifor_ftelpec").getText().trim());
	    tab.values.put("clifor_ftelcontr", txt_vett.get("clifor_ftelcontr").getText().trim());
	    tab.values.put("clifor_regfisc", txt_vett.get("clifor_regfisc").getText());
	    tab.values.put("clifor_ftelalleg", chk_vett.get("clifor_ftelalleg").isSelected());
	    tab.values.put("clifor_ftelemail", chk_vett.get("clifor_ftelemail").isSelected());
	    tab.values.put("clifor_ftelregmagaz", chk_vett.get("clifor_ftelregmagaz").isSelected());
	    tab.values.put("clifor_codeori", txt_vett.get("clifor_codeori").getText());
	    tab.values.put("clifor_telefono_1", txt_vett.get("clifor_telefono_1").getText());
	    tab.values.put("clifor_telefono_2", txt_vett.get("clifor_telefono_2").getText());
	    tab.values.put("clifor_telefono_3", txt_vett.get("clifor_telefono_3").getText());
	    tab.values.put("clifor_telefono_4", txt_vett.get("clifor_telefono_4").getText());
	    tab.values.put("clifor_fax_1", txt_vett.get("clifor_fax_1").getText());
	    tab.values.put("clifor_fax_2", txt_vett.get("clifor_fax_2").getText());
	    tab.values.put("clifor_email_gen", txt_vett.get("clifor_email_gen").getText().trim());
	    tab.values.put("clifor_email_prv", txt_vett.get("clifor_email_prv").getText().trim());
	    tab.values.put("clifor_email_ord", txt_vett.get("clifor_email_ord").getText().trim());
	    tab.values.put("clifor_email_fat", txt_vett.get("clifor_email_fat").getText().trim());
	    tab.values.put("clifor_email_sol", txt_vett.get("clifor_email_sol").getText().trim());
	    tab.values.put("clifor_email_pec", txt_vett.get("clifor_email_pec").getText().trim());
	    tab.values.put("clifor_web", txt_vett.get("clifor_web").getText());
	    tab.values.put("clifor_rifazi", txt_vett.get("clifor_rifazi").getText());
	    tab.values.put("clifor_oldcode", txt_vett.get("clifor_oldcode").getText());
	    tab.values.put("clifor_gdprinfo", chk_vett.get("clifor_gdprinfo").isSelected());
	    tab.values.put("clifor_gdprdate", txt_vett.get("clifor_gdprdate").getDateDB());
	    tab.values.put("clifor_categ_1", txt_vett.get("clifor_categ_1").getText());
	    tab.values.put("clifor_categ_2", txt_vett.get("clifor_categ_2").getText());
	    tab.values.put("clifor_gruppo_1", txt_vett.get("clifor_gruppo_1").getText());
	    tab.values.put("clifor_gruppo_2", txt_vett.get("clifor_gruppo_2").getText());
	    tab.values.put("clifor_zona", txt_vett.get("clifor_zona").getText());
	    tab.values.put("clifor_zonasub", txt_vett.get("clifor_zonasub").getText());
	    tab.values.put("clifor_tabucc128", txt_vett.get("clifor_tabucc128").getText());
	    // These columns are always written as null from this form, so a save clears any value held
	    // in them.
	    tab.values.put("clifor_geolat", null);
	    tab.values.put("clifor_geolon", null);
	    tab.values.put("clifor_timezone", null);
	    // The combo index is used directly as an index into Lang.LANGDB_ITEMS, so the combo
	    // entries must stay in the same order and count as that array.
	    tab.values.put("clifor_language", Lang.LANGDB_ITEMS[cmb_vett.get("clifor_language").getSelectedIndex()]);
	    tab.values.put("clifor_dtultric", txt_vett.get("clifor_dtultric").getDateDB());
	    tab.values.put("clifor_dtprosric", txt_vett.get("clifor_dtprosric").getDateDB());
	    tab.values.put("clifor_ricevgg_1", cmb_vett.get("clifor_ricevgg_1").getSelectedIndex());
	    tab.values.put("clifor_ricevgg_2", cmb_vett.get("clifor_ricevgg_2").getSelectedIndex());
	    tab.values.put("clifor_ricevgg_3", cmb_vett.get("clifor_ricevgg_3").getSelectedIndex());
	    tab.values.put("clifor_ricevorain_1", txt_vett.get("clifor_ricevorain_1").getMyText());
	    tab.values.put("clifor_ricevorain_2", txt_vett.get("clifor_ricevorain_2").getMyText());
	    tab.values.put("clifor_ricevorain_3", txt_vett.get("clifor_ricevorain_3").getMyText());
	    tab.values.put("clifor_ricevorafi_1", txt_vett.get("clifor_ricevorafi_1").getMyText());
	    tab.values.put("clifor_ricevorafi_2", txt_vett.get("clifor_ricevorafi_2").getMyText());
	    tab.values.put("clifor_ricevorafi_3", txt_vett.get("clifor_ricevorafi_3").getMyText());
	    tab.values.put("clifor_chiusura", cmb_vett.get("clifor_chiusura").getSelectedIndex());
	    tab.values.put("clifor_lastordgg", txt_vett.get("clifor_lastordgg").getInt());
	    tab.values.put("clifor_codage", txt_vett.get("clifor_codage").getText().trim());
	    tab.values.put("clifor_codesiva", txt_vett.get("clifor_codesiva").getText().trim());
	    tab.values.put("clifor_letesiva", txt_vett.get("clifor_letesiva").getText());
	    tab.values.put("clifor_dtesiva", txt_vett.get("clifor_dtesiva").getDateDB());
	    tab.values.put("clifor_codpag", txt_vett.get("clifor_codpag").getText().trim());
	    tab.values.put("clifor_escpag_1", cmb_vett.get("clifor_escpag_1").getSelectedIndex());
	    tab.values.put("clifor_escpag_2", cmb_vett.get("clifor_escpag_2").getSelectedIndex());
	    tab.values.put("clifor_codpor", txt_vett.get("clifor_codpor").getText());
	    tab.values.put("clifor_codspe", txt_vett.get("clifor_codspe").getText());
	    tab.values.put("clifor_valuta", txt_vett.get("clifor_valuta").getText().trim());
	    tab.values.put("clifor_codlis", txt_vett.get("clifor_codlis").getText().trim());
	    tab.values.put("clifor_codvet_1", txt_vett.get("clifor_codvet_1").getText());
	    tab.values.put("clifor_codvet_2", txt_vett.get("clifor_codvet_2").getText());
	    tab.values.put("clifor_coddes", txt_vett.get("clifor_coddes").getText());
	    tab.values.put("clifor_codprovvig", txt_vett.get("clifor_codprovvig").getText());
	    tab.values.put("clifor_domfis", txt_vett.get("clifor_domfis").getText());
	    tab.values.put("clifor_rapprfisc", txt_vett.get("clifor_rapprfisc").getText());
	    tab.values.put("clifor_stabilorg", txt_vett.get("clifor_stabilorg").getText());
	    tab.values.put("clifor_codsco", txt_vett.get("clifor_codsco").getText());
	    tab.values.put("clifor_sconto_1", txt_vett.get("clifor_sconto_1").getDouble());
	    tab.values.put("clifor_sconto_2", txt_vett.get("clifor_sconto_2").getDouble());
	    tab.values.put("clifor_sconto_3", txt_vett.get("clifor_sconto_3").getDouble());
	    tab.values.put("clifor_scontopremio", txt_vett.get("clifor_scontopremio").getDouble());
	    tab.values.put("clifor_abi", txt_vett.get("clifor_abi").getText().trim());
	    tab.values.put("clifor_cab", txt_vett.get("clifor_cab").getText().trim());
	    tab.values.put("clifor_banca", txt_vett.get("clifor_banca").getText().trim());
	    tab.values.put("clifor_mastro", txt_vett.get("clifor_mastro").getInt());
	    tab.values.put("clifor_conto", txt_vett.get("clifor_conto").getInt());
	    tab.values.put("clifor_contrpar_mm", txt_vett.get("clifor_contrpar_mm").getInt());
	    tab.values.put("clifor_contrpar_cc", txt_vett.get("clifor_contrpar_cc").getInt());
	    tab.values.put("clifor_contrpar_ss", txt_vett.get("clifor_contrpar_ss").getInt());
	    tab.values.put("clifor_addspe", chk_vett.get("clifor_addspe").isSelected());
	    // The value is put only when the field differs from Globs.DEF_INT, so an unset field
	    // leaves the column out of the values map.
	    if (!txt_vett.get("clifor_copiedoc").getInt().equals(Globs.DEF_INT))
	    	tab.values.put("clifor_copiedoc", txt_vett.get("clifor_copiedoc").getInt());
	    tab.values.put("clifor_raggrord", cmb_vett.get("clifor_raggrord").getSelectedIndex());
	    tab.values.put("clifor_raggrddt", cmb_vett.get("clifor_raggrddt").getSelectedIndex());
	    tab.values.put("clifor_docdaord", txt_vett.get("clifor_docdaord").getText());
	    tab.values.put("clifor_docdaddt", txt_vett.get("clifor_docdaddt").getText());
	    tab.values.put("clifor_fattperiodo", cmb_vett.get("clifor_fattperiodo").getSelectedIndex());
	    tab.values.put("clifor_coordipers", txt_vett.get("clifor_coordipers").getText());
	    tab.values.put("clifor_alliva", chk_vett.get("clifor_alliva").isSelected());
	    tab.values.put("clifor_soggrit", chk_vett.get("clifor_soggrit").isSelected());
	    tab.values.put("clifor_dtcalcbil", txt_vett.get("clifor_dtcalcbil").getDateDB());
	    tab.values.put("clifor_bildare", txt_vett.get("clifor_bildare").getDouble());
	    tab.values.put("clifor_bilavere", txt_vett.get("clifor_bilavere").getDouble());
	    tab.values.put("clifor_dtcalcbil_p", txt_vett.get("clifor_dtcalcbil_p").getDateDB());
	    tab.values.put("clifor_bildare_p", txt_vett.get("clifor_bildare_p").getDouble());
	    tab.values.put("clifor_bilavere_p", txt_vett.get("clifor_bilavere_p").getDouble());
	    // The progressive date and totals are always written as null on save.
	    tab.values.put("clifor_dtprogr", null);
	    tab.values.put("clifor_prgdare", null);
	    tab.values.put("clifor_prgavere", null);
	    tab.values.put("clifor_status", cmb_vett.get("clifor_status").getSelectedIndex());
	    tab.values.put("clifor_blocco_1", chk_vett.get("clifor_blocco_1").isSelected());
	    tab.values.put("clifor_blocco_2", chk_vett.get("clifor_blocco_2").isSelected());
	    tab.values.put("clifor_blocco_3", chk_vett.get("clifor_blocco_3").isSelected());
	    tab.values.put("clifor_blocco_4", chk_vett.get("clifor_blocco_4").isSelected());
	    tab.values.put("clifor_blocco_5", chk_vett.get("clifor_blocco_5").isSelected());
	    tab.values.put("clifor_blocco_6", chk_vett.get("clifor_blocco_6").isSelected());
	    tab.values.put("clifor_blocco_7", chk_vett.get("clifor_blocco_7").isSelected());
	    // Blocks 8 to 10 have no control on this form and are written as null.
	    tab.values.put("clifor_blocco_8", null);
	    tab.values.put("clifor_blocco_9", null);
	    tab.values.put("clifor_blocco_10", null);
	    tab.values.put("clifor_fido", txt_vett.get("clifor_fido").getDouble());
	    tab.values.put("clifor_espord", txt_vett.get("clifor_espord").getDouble());
	    tab.values.put("clifor_espddt", txt_vett.get("clifor_espddt").getDouble());
	    tab.values.put("clifor_espfat", null);
	    tab.values.put("clifor_espcontab", null);
	    tab.values.put("clifor_espscad", null);
	    tab.values.put("clifor_espins", null);
	    tab.values.put("clifor_espaltri", txt_vett.get("clifor_espaltri").getDouble());
	    tab.values.put("clifor_dtesp", txt_vett.get("clifor_dtesp").getDateDB());
	    tab.values.put("clifor_titolo", txt_vett.get("clifor_titolo").getText());
	    tab.values.put("clifor_cognome", txt_vett.get("clifor_cognome").getText());
	    tab.values.put("clifor_nome", txt_vett.get("clifor_nome").getText());
	    tab.values.put("clifor_sesso", cmb_vett.get("clifor_sesso").getSelectedIndex());
	    tab.values.put("clifor_dtnasc", txt_vett.get("clifor_dtnasc").getDateDB());
	    tab.values.put("clifor_capnasc", txt_vett.get("clifor_capnasc").getText());
	    tab.values.put("clifor_citnasc", txt_vett.get("clifor_citnasc").getText());
	    tab.values.put("clifor_pvnasc", txt_vett.get("clifor_pvnasc").getText());
	    tab.values.put("clifor_naznasc", txt_vett.get("clifor_naznasc").getText());
	    tab.values.put("clifor_docidtype", cmb_vett.get("clifor_docidtype").getSelectedIndex());
	    tab.values.put("clifor_docidnumero", txt_vett.get("clifor_docidnumero").getText());
	    tab.values.put("clifor_docidrilasc", txt_vett.get("clifor_docidrilasc").getText());
	    tab.values.put("clifor_docidinizdt", txt_vett.get("clifor_docidinizdt").getDateDB());
	    tab.values.put("clifor_docidfinedt", txt_vett.get("clifor_docidfinedt").getDateDB());
	    tab.values.put("clifor_dtcreaz", txt_vett.get("clifor_dtcreaz").getDateDB());
	    tab.values.put("clifor_note", txa_vett.get("clifor_note").getText());
	    tab.values.put("clifor_macazi", txt_vett.get("clifor_macazi").getText());
	    tab.values.put("clifor_macasl", txt_vett.get("clifor_macasl").getText());
	    tab.values.put("clifor_macdistr", txt_vett.get("clifor_macdistr").getText());
	    
	    // Single-record path. New and duplicate always take it, whatever the table selection.
	    if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica || 
	    		baseform.gest_table.getTable().getSelectedRowCount() <= 1) {
			
		    // se esiste una relazione con i movimenti, non modifica i valori mastro e conto (ripristina quelli originali)
		    if (orig_clifor != null && (!txt_vett.get("clifor_mastro").getInt().equals(orig_clifor.getInt("clifor_mastro")) ||
		    		!txt_vett.get("clifor_conto").getInt().equals(orig_clifor.getInt("clifor_conto")))) {
		    	
		    	// A change of mastro or conto is allowed only when no movcon row refers to the
		    	// original account key (type, mastro, conto, code). Any row found puts the
		    	// original pair back into the values before the write.
		    	DatabaseActions tab_movcon = new DatabaseActions(context, conn, "movcon", progname);
		    	tab_movcon.where.put("movcon_tipoconto", orig_clifor.getInt("clifor_codetype"));
		    	tab_movcon.where.put("movcon_mastro", orig_clifor.getInt("clifor_mastro"));
		    	tab_movcon.where.put("movcon_conto", orig_clifor.getInt("clifor_conto"));
		    	tab_movcon.where.put("movcon_sottoconto", orig_clifor.getInt("clifor_code"));
		    	ResultSet tmprs = tab_movcon.select();
		    	// A non-null ResultSet is taken to mean that movements exist. The user is warned,
		    	// but the save still goes ahead with the other fields.
		    	if (tmprs != null) {
	
		    		String mex = "Esistono delle registrazioni associate al conto " + orig_clifor.getInt("clifor_mastro") + 
		    				" - " + orig_clifor.getInt("clifor_conto") + " - " + orig_clifor.getInt("clifor_code") + 
		    				" pertanto i relativi codici non verranno modificati!";
		    		tab.values.put("clifor_mastro", orig_clifor.getInt("clifor_mastro"));
		    		tab.values.put("clifor_conto", orig_clifor.getInt("clifor_conto"));
		    		Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
		    		
		    		try {
						tmprs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
		    	}
		    }
		    
		    // The record key is the customer type plus the code in the form, so with DB_ALL the
		    // record under that key is the one written.
		    tab.where.put("clifor_codetype", TYPE_CLIFOR);
		    tab.where.put("clifor_code", txt_vett.get("clifor_code").getInt());
	    	ret = tab.insert(Globs.DB_ALL);
	    	
	    	// se il fido viene modificato inserisce il movimento nella tabella di movimentazione 
	    	if (ret && orig_clifor != null && 
	    			!txt_vett.get("clifor_fido").getDouble().equals(orig_clifor.getDouble("clifor_fido"))) {
	    		DatabaseActions tabmovfido = new DatabaseActions(context, conn, "tabmovfido", progname);
	    		tabmovfido.values.put("tabmovfido_utente", Globs.UTENTE.getString("utenti_name"));
	    		tabmovfido.values.put("tabmovfido_dtfido", Globs.getCurrDateTime(Globs.DATE_DBS, 
	    				Globs.TYPE_DATETIME, false));
	    		tabmovfido.values.put("tabmovfido_clifortype", TYPE_CLIFOR);
	    		tabmovfido.values.put("tabmovfido_cliforcode", txt_vett.get("clifor_code").getInt());
	    		tabmovfido.values.put("tabmovfido_oldfido", orig_clifor.getDouble("clifor_fido"));
	    		tabmovfido.values.put("tabmovfido_newfido", txt_vett.get("clifor_fido").getDouble());
	    		// ret now follows the log insert, so a failed log makes the whole save report
	    		// false even though clifor was already written.
	    		ret = tabmovfido.insert(Globs.DB_INS);
	    	}
	    	
	    } else { // in caso di Multimodifica
	    	// controlla che siano stati modificati dei campi
		    MyHashMap changeval = null;
	    	// Multi-edit compares against the row returned by getSelected(), not against each
	    	// selected row. A field counts as changed when it differs from that one row.
	    	MyHashMap oldvett = baseform.gest_table.getSelected();

		    for (Map.Entry<String, Object> entry : oldvett.entrySet()) {
		    	boolean diverso = false;
		    	// Keys with a null form value are never treated as changed, so multi-edit cannot
		    	// clear a column to null.
		    	if (tab.values.containsKey(entry.getKey()) && tab.values.get(entry.getKey()) != null) {
		    	   
		    		// Boolean controls are compared with Boolean values, or with Integer values
		    		// passed through Globs.inttobool. Any other stored type leaves the field
		    		// marked unchanged.
		    		if (tab.values.get(entry.getKey()) instanceof Boolean) {
		    			if (entry.getValue() instanceof Boolean) 
		    				diverso = !(tab.values.get(entry.getKey()).equals(entry.getValue()));
		    			else if (entry.getValue() instanceof Integer)
			    			diverso = !(tab.values.get(entry.getKey()).equals(Globs.inttobool((Integer) entry.getValue())));
		    		} else {
		    			// A non-boolean value is compared with equals, so the type must match as
		    			// well. For example, an Integer 5 against a stored Long 5 counts as a
		    			// change.
		    			if (!(tab.values.get(entry.getKey()).equals(entry.getValue())))		    			
		    				diverso = true;
		    		}
		    	}
		    	
		    	if (diverso) {
		    		if (changeval == null) changeval = new MyHashMap();
		    		changeval.put(entry.getKey(), tab.values.get(entry.getKey()));
		    	}
		    }

		    // Finding nothing to change is not an error. The method returns true after the
		    // message, and nothing is written.
		    if (changeval == null || changeval.isEmpty()) {
		    	Globs.mexbox(context, "Attenzione", "Nessun campo modificato!", JOptionPane.INFORMATION_MESSAGE);
		    	ret = true;
		    } else if (changeval.containsKey("clifor_mastro") || changeval.containsKey("clifor_conto")) {
		    	Globs.mexbox(context, "Attenzione", "Non è possibile modificare i campi Mastro / Conto in Multimodifica!", JOptionPane.WARNING_MESSAGE);
		    	return false;
		    } else if (changeval.containsKey("clifor_fido")) {
		    	Globs.mexbox(context, "Attenzione", "Non è possibile modificare il campo Fido in Multimodifica!", JOptionPane.WARNING_MESSAGE);
		    	return false;
		    } else {
		    	// ottiene l'elenco campi da modificare in Multimodifica
		    	ArrayList<MyHashMap> vett_tabtit = DatabaseActions.getArrayListFromRS(Tabtit.findtabtit("clifor", null), null, false);
		    	String strchange = Globs.DEF_STRING;
		    	
				for (Map.Entry<String, Object> entry : changeval.entrySet()) {

					String strcol = entry.getKey();
					
					// sostituisce il nome della colonna con la sua descrizione, se presente
					if (vett_tabtit != null) {
						for (int x=0; x<vett_tabtit.size(); x++) {
							if (vett_tabtit.get(x).getString("tabtit_namecol").equalsIgnoreCase(strcol) && 
									!vett_tabtit.get(x).getString("tabtit_descript").isEmpty()) {
								strcol = vett_tabtit.get(x).getString("tabtit_descript");
								break;
							}
						}
					}
					strchange = strchange.concat(" - " + strcol + "\n");
				}
				
				String mex = "Campi da modificare: \n\n" + strchange +
						"\nConfermi la modifica dei campi per tutti i record selezionati nella lista?";
				Object[] opt = {"    Si    ", "    No    "};
				// The default button is opt[1], "No", so pressing Enter cancels the multi-edit.
				int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, 
						null, opt, opt[1]);
				
				if (retmsg == JOptionPane.YES_OPTION) {
					
					// richiede la conferma della Multimodifica
					if (!Popup_ConfMulti.showDialog(conn, gl.applic, null)) return false;
					else {
						/** aggiorna in modalità Multimodifica i dati nel DB */
						tab.values = new MyHashMap();

						// The values map is rebuilt from changeval alone, so update() writes only
						// the changed columns and leaves every other column of each selected
						// record as it is.
						tab.values.putAll(changeval);
						
						// effettua la multimodifica sui record selezionati
						int[] selrows = baseform.gest_table.getTable().getSelectedRows();
						for (int numrow=0; numrow<selrows.length; numrow++) {
					    	// The where keys are overwritten on each pass. Only the type and the
					    	// row's code select the record to update.
					    	tab.where.put("clifor_codetype", TYPE_CLIFOR);
					    	// Rows are read through the model with the view indices from
					    	// getSelectedRows. This matches the right record only while the view
					    	// and the model share the same row order.
					    	tab.where.put("clifor_code", baseform.gest_table.getModel().getRowAt(selrows[numrow]).getString("clifor_code"));
					    	ret = tab.update();
					    	if (!ret)
								Globs.mexbox(context, "Errore", "Errore modifica record!\n\nCodice: " + tab.where.getString("clifor_code"),
										JOptionPane.WARNING_MESSAGE);
								
						}
				    	// A failed row is reported but does not stop the loop, and the method
				    	// still returns true.
				    	ret = true;
					}
				} else return false;
		    }
	    }
		// The snapshot is cleared on every path that reaches here, so the next save compares only
		// against a freshly loaded record. The early returns skip this step.
		orig_clifor = null;
	    return ret;
	}

}
