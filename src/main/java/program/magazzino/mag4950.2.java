package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Catprod;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.MyLabel;

/**
 * Form that takes the lots selected by the range filters and generates a destination document,
 * checking the document code, the dates, the subject and the protocol numbers before generation.
 */
public class mag4950 extends Application  {

	private String progname = "mag4950";
	
	public Connection conn = null;
	private String WHERE = Globs.DEF_STRING; 
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = Globs.DEF_STRING;
	/**
	 * Subject type passed to Clifor lookups; with the value 2 the subject code is not required by
	 * checkDati.
	 */
	private Integer TESDOC_TYPE = 2;

	private MyLabel lbl_codedocdest_des = null;
	private MyLabel lbl_cliforiniz_des = null;
	private MyLabel lbl_codedep_iniz_des = null;
	private MyLabel lbl_codedep_fine_des = null;
	private MyLabel lbl_codepro_iniz_des = null;
	private MyLabel lbl_codepro_fine_des = null;
	private MyLabel lbl_catpro_1_iniz_des = null;
	private MyLabel lbl_catpro_1_fine_des = null;

	public Lis_Form baseform = null;
	public Gest_Mag gestmag = null; 
	public Gest_Cont gestcon = null;
	
	/**
	 * Presenta a video i dati relativi al testo contenuto nei campi
	 * passati al parametro. Quando il parametro viene passato a 'null'
	 * le informazioni vengono presentate in tutti i campi.
	 */
	public void settaText(Component comp) {

	  	// && binds tighter than ||, so a null component refreshes every field, otherwise only the
	  	// changed field is refreshed.
	  	if (comp == null || comp.equals(txt_vett.get("codedocdest")) && txt_vett.get("codedocdest").isTextChanged()) {
	  		if (!txt_vett.get("codedocdest").getText().isEmpty()) {
	  			// The document class, state and protocol numbers are reloaded only when the code
	  			// really changes, ignoring case.
	  			if (TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase(txt_vett.get("codedocdest").getText())) {
	 	  			TESDOC_CODE = txt_vett.get("codedocdest").getText();
	 	  			setGestClass();
	 	  			settaStato();
 					aggiorna_numprot();
	 	  			// If the requirements of the document fail, the code is cleared so checkDati
	 	  			// later stops on the empty field.
	 	  			if (gestmag != null && gestmag.checkRequisitiDoc(true)) {
	 	  				txt_vett.get("codedocdest").setText(TESDOC_CODE);
	 	  				lbl_codedocdest_des.setText(gestmag.tabdoc.getString("tabdoc_descript"));
		  			}
		  			else {
		  				TESDOC_CODE = "";
		  				txt_vett.get("codedocdest").setText("");
		  				lbl_codedocdest_des.setText("");
		  			}
	 	  		}
	  		}
	  		else {
	  			lbl_codedocdest_des.setText("");
	  		}
	  	}
		
	  	if (comp == null || comp.equals(txt_vett.get("cliforiniz")) && txt_vett.get("cliforiniz").isTextChanged()) {
	 		Clifor.findrecord_obj(conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, null);
	  	}
		
	  	if (comp == null || comp.equals(txt_vett.get("codedep_iniz")) && txt_vett.get("codedep_iniz").isTextChanged()) {
	 		Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ);
	  	}

	  	if (comp == null || comp.equals(txt_vett.get("codedep_fine")) && txt_vett.get("codedep_fine").isTextChanged()) {
	 		Tabdepos.findrecord_obj(conn, txt_vett.get("codedep_fine"), lbl_codedep_fine_des, Globs.STR_CAMPOFINE);
	  	}
		        	        
	  	if (comp == null || comp.equals(txt_vett.get("codepro_iniz")) && txt_vett.get("codepro_iniz").isTextChanged()) {
	 		Anapro.findrecord_obj(conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ);
	  	}

	  	if (comp == null || comp.equals(txt_vett.get("codepro_fine")) && txt_vett.get("codepro_fine").isTextChanged()) {
	 		Anapro.findrecord_obj(conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE);
	  	}

	  	if (comp == null || comp.equals(txt_vett.get("catpro_1_iniz")) && txt_vett.get("catpro_1_iniz").isTextChanged()) {
	 		Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_iniz"), lbl_catpro_1_iniz_des, Globs.STR_CAMPOINIZ);
	  	}

	  	if (comp == null || comp.equals(txt_vett.get("catpro_1_fine")) && txt_vett.get("catpro_1_fine").isTextChanged()) {
	 		Catprod.findrecord_obj(conn, txt_vett.get("catpro_1_fine"), lbl_catpro_1_fine_des, Globs.STR_CAMPOFINE);
	  	}
		
	}

	public void settacampi(int openmode, boolean settaval) {      

		// Nothing can be set before the base form exists.
		if (baseform == null) return;
		
		// When the open mode is refused only the state is refreshed; the field descriptions are
		// left as they are.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret) {
			settaStato();
			return;
		}

		settaStato();
		settaText(null);
		return;
		
	}

	/**
	 * There are no keys to check on this form, so the check always passes.
	 */
	public Boolean checkChiavi() {
		return true;
	}

	/**
	 * Controllo dei dati prima della generazione del documento
	 */
	public Boolean checkDati() {

		if (txt_vett.get("codedocdest").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Codice documento da generare obbligatorio!", 2);
			baseform.setFocus(txt_vett.get("codedocdest"));
 			return false;
		}
		// Same requirements as in settaText, checked here without the flag passed there.
		if (!gestmag.checkRequisitiDoc(false)) {
			baseform.setFocus(txt_vett.get("codedocdest"));
 			return false;
		}

		/*
 		 * Controllo validità della data documento da generare!
		 */
	  	Calendar dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
	   	Calendar dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());
 		// The registration date must not be earlier than the document date; equal dates pass.
 		if (dtdocdest.compareTo(dtregdocdest) > 0) {
 			Globs.mexbox(context, "Data di registrazione contabile", "Data di registrazione contabile non pu\u00f2 essere precedente a data documento da generare!", 2);
			baseform.setFocus(txt_vett.get("dtregdocdest"));
 			return false;
		}
 		
 		/*
 		 * Controllo variabili di ambiente per consentire o no inserimenti in 
 		 * un anno contabile diverso da quello di gestione...
 		 */
		if (gestcon != null && gestcon.tabregiva != null) {
			// Only the year of the registration date is compared with the management year;
			// parameter 1 lets the user confirm, parameter 2 refuses, any other value lets it
			// through.
			if (!Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
				if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
					Object[] opt={"    Si    ","    No    "};
		        	int retmsg = Globs.optbox(context, "Attenzione", "L'anno di inserimento \u00e8 diverso dall'anno di gestione, Continuare comunque?", 2, 0, null, opt, opt[1]);
		        	if (retmsg != 0) {
		        		baseform.setFocus(txt_vett.get("dtregdocdest"));
						return false;
		        	}
				}
				else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
					Globs.mexbox(context, "Attenzione", "Non \u00e8 consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", 2);
					baseform.setFocus(txt_vett.get("dtregdocdest"));
					return false;
				}
			}
		}

		/*
 		 * Controllo il soggetto...
		 */
		if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2) && txt_vett.get("cliforiniz").getInt().equals(0)) {
	 		Globs.mexbox(context, "Attenzione", "Il codice " + DESC_CLIFOR + " non pu\u00f2 essere vuoto!", 2);
	 		baseform.setFocus(txt_vett.get("cliforiniz"));
	 		return false;
		}

		// Looks up the document protocol for the year of the document date; without it generation
		// cannot go on.
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), 
				Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()), gestmag.tabdoc.getString("tabdoc_code"));  
		if (tabprot == null) {
			Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione documento di destinazione!", 0);
			return false;
		}
		
		/*
		 * Il controllo dei numeri di protocollo non si applica ai tipi di numerazione 2 e 3.
		 */
		if (!tabprot.getInt("tabprot_typenum").equals(2) && !tabprot.getInt("tabprot_typenum").equals(3)) {
		
			/*
			 * Controllo che il num del protocollo attuale corrisponda a quello stampato nella maschera...gestito come 
			 * messaggio di avviso con scelta da parte dell'utente...
			 */
			Integer checknumiva = Globs.DEF_INT;
			// The expected document number follows the last one used, e.g. last protocol 41 gives
			// 42.
			Integer checknumdoc = tabprot.getInt("tabprot_lastprot")+1;

			/*
			 * Controllo i protocolli di PARDOC... 
			 */
			if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
				MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));
				if (causcon != null) {
					MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
					if (tabregiva != null) {
						String codregiva = causcon.getString("causcon_codregiva");
						String protregiva = tabregiva.getString("tabregiva_protfatt");
						// Document type 7 draws its VAT number from the credit note protocol of
						// the register instead of the invoice one.
						if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
							protregiva = tabregiva.getString("tabregiva_protncred");
						}
						if (protregiva != null && !protregiva.isEmpty()) {
							// Here the protocol is read for the year of the registration date, not
							// of the document date.
							tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, 
									Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
							if (tabprot != null) { 
								checknumiva = tabprot.getInt("tabprot_currprotint");
							}
							// When the protocol number is already taken in the register, the last
							// number found in the VAT movements is used instead.
							if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), checknumiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
								checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
							}
						}
					}
				}
			}
			
			/*
			 * Caso i protocolli attuali differiscono da quelli impostati
			 */
			if (!checknumdoc.equals(txt_vett.get("numdocdest").getInt()) || (!checknumiva.equals(Globs.DEF_INT) && !checknumiva.equals(txt_vett.get("numivadocdest").getInt()))) {
	 			String mex = "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n" + 
						" Protocolli attuali: \n" + 
						"   Protocollo documento: " + checknumdoc + " - " + "Protocollo iva: " + checknumiva + "\n\n" +
						" Protocolli impostati: " + "\n" + 
						"   Protocollo documento: " + txt_vett.get("numdocdest").getInt() + " - " + "Protocollo iva: " + txt_vett.get("numivadocdest").getInt() + "\n\n" + 
						"Selezionare l'azione da eseguire:\n";
	 			Object[] opt={"   Continua con i protocolli attuali   ", "   Continua con i protocolli impostati   ", "   Modifica   "};
	 			// 0 refreshes the numbers from the protocols, 1 keeps the numbers typed in, 2
	 			// stops; the default button is 2.
	 			int retmsg = Globs.optbox(context, "Attenzione", mex, 2, 0, null, opt, opt[2]);
	 			if (retmsg == 2) {
	 				return false;
	 			}
	 			if (retmsg == 0) {
	 				aggiorna_numprot();
	 			}
			}
		}
		
		
		/*
		 * Controllo se il documento di destinazione esiste già...
		 */
		MyHashMap keys = new MyHashMap();
		// The destination document is identified by code, date, number and an empty group.
		keys.put("tesdoc_code" , txt_vett.get("codedocdest").getText());
		keys.put("tesdoc_date" , txt_vett.get("dtdocdest").getDateDB());
		keys.put("tesdoc_num" , txt_vett.get("numdocdest").getInt());
		keys.put("tesdoc_group" , Globs.DEF_STRING);
		if (!gestmag.check_newdoc(keys)) {
	 		baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
				 
		return true;
	}
	
	public String setta_filtri(ArrayList<String> sel_filters, boolean filtrolotto) {

		String tmp_where = "";
		String ret_filters = "";
	   	String popfilter = null;
	   	
		// WHERE is rebuilt from scratch on each call; the return value holds only the filters
		// named in sel_filters.
		WHERE = "";
		if (txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty()) {
			// Apostrophes are doubled so the text stays one SQL literal, e.g. O'B becomes O''B.
			tmp_where = " @AND gialot_codedep >= '" + txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_iniz")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
		if (txt_vett.get("codedep_fine").isVisible() && !txt_vett.get("codedep_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_codedep <= '" + txt_vett.get("codedep_fine").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_fine")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
	
		popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code", "gialot_codedep", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}
		
		if (txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty()) {
			tmp_where = " @AND gialot_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codepro_iniz")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
		if (txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("codepro_fine")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
	
		popfilter = btn_vett.get("codepro_lis").getFilterWhere("anapro_code", "gialot_codepro", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			tmp_where = tmp_where.concat(popfilter);
			WHERE = WHERE + tmp_where;
		}

		if (txt_vett.get("catpro_1_iniz").isVisible() && !txt_vett.get("catpro_1_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 >= '" + txt_vett.get("catpro_1_iniz").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_iniz")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
		if (txt_vett.get("catpro_1_fine").isVisible() && !txt_vett.get("catpro_1_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_categ_1 <= '" + txt_vett.get("catpro_1_fine").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("catpro_1_fine")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}

		popfilter = btn_vett.get("catpro_1_lis").getFilterWhere("catprod_code", "anapro_categ_1", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			WHERE = WHERE.concat(popfilter);
		}
		
		if (txt_vett.get("numlotto_iniz").isVisible() && !txt_vett.get("numlotto_iniz").getText().isEmpty()) {
			tmp_where = " @AND gialot_numlotto >= '" + txt_vett.get("numlotto_iniz").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("numlotto_iniz")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
		if (txt_vett.get("numlotto_fine").isVisible() && !txt_vett.get("numlotto_fine").getText().isEmpty()) {
			tmp_where = " @AND gialot_numlotto <= '" + txt_vett.get("numlotto_fine").getText().replace("'", "''") + "'";
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("numlotto_fine")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}
		
		// Each lot in the popup list carries product, warehouse and lot number, all three matched
		// together.
		if (filtrolotto) {
			ArrayList<MyHashMap> vett = btn_vett.get("numlotto_lis").getFilterVett(); 
			if (vett != null && vett.size() > 0) {
				String where_inc = Globs.DEF_STRING;
				String where_esc = Globs.DEF_STRING;
				for (int x = 0; x < vett.size(); x++) {	
					// flagincesc 0 marks a lot to include, 1 a lot to exclude.
					if (vett.get(x).getInt("flagincesc").equals(0)) {
						where_inc = where_inc.concat(" @AND (" 
								+ "gialot_codepro" + " = '" + quoteSqlValue(vett.get(x).getString("gialot_codepro")) + "'" 
								+ " AND " 
								+ "gialot_codedep" + " = '" + quoteSqlValue(vett.get(x).getString("gialot_codedep")) + "'" 
								+ " AND " 
								+ "gialot_numlotto" + " = '" + quoteSqlValue(vett.get(x).getString("gialot_numlotto")) + "')");
					}
				}
				// The included lots are joined with OR under one condition: " @AND (a) @AND (b)"
				// plus ")" becomes " OR (a) OR (b))" and then " @AND ((a) OR (b))".
				if (!where_inc.isEmpty()) {
					where_inc = where_inc.concat(")");
					where_inc = where_inc.replaceAll(" @AND ", " OR ");
					where_inc = where_inc.replaceFirst(" OR ", " @AND (");
				}
				for (int x = 0; x < vett.size(); x++) {	
					if (vett.get(x).getInt("flagincesc").equals(1)) {
						where_inc = where_inc.concat(" @AND (" 
								+ "gialot_codepro" + " <> '" + quoteSqlValue(vett.get(x).getString("gialot_codepro")) + "'" 
								+ " AND " 
								+ "gialot_codedep" + " <> '" + quoteSqlValue(vett.get(x).getString("gialot_codedep")) + "'" 
								+ " AND " 
								+ "gialot_numlotto" + " <> '" + quoteSqlValue(vett.get(x).getString("gialot_numlotto")) + "')");
					}
				}
				if (!where_esc.isEmpty()) {
					where_esc = where_esc.concat(")");
					where_esc = where_esc.replaceAll(" @AND ", " AND ");
					where_esc = where_esc.replaceFirst(" AND ", " @AND (");
				}
	
				tmp_where = where_inc + where_esc;
				WHERE = WHERE + tmp_where;
			}
		}
		
		if (cmb_vett.get("typecol").isVisible()) {
			// Index 0 keeps lots with any stock left, 1 those with quantity, 2 those with pieces.
			if (cmb_vett.get("typecol").getSelectedIndex() == 0) {
				tmp_where = " @AND (gialot_giacatt <> 0 OR gialot_giacpezatt <> 0)";
		    }
			else if (cmb_vett.get("typecol").getSelectedIndex() == 1) {
				tmp_where = " @AND gialot_giacatt <> 0";
		    }
			else if (cmb_vett.get("typecol").getSelectedIndex() == 2) {
				tmp_where = " @AND gialot_giacpezatt <> 0";
		    }
			WHERE = WHERE + tmp_where;
			if (sel_filters != null && sel_filters.contains("descpro_fine")) {
				ret_filters = ret_filters + tmp_where;
			} 
		}

		// Each fixed key maps to a list of operator and value pairs, each added as a further
		// condition.
		if (gl.fixkeys != null) {
			for (Map.Entry<String,Object> entry : gl.fixkeys.entrySet()) {
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND " + entry.getKey() + " " + tmp_vett.get(x)[Gest_Lancio.PAR_OPER] + " '" + quoteSqlValue(tmp_vett.get(x)[Gest_Lancio.PAR_VALUE]) + "'");
				}
			}
		}
		

		// Every fragment starts with the @AND marker: the first becomes WHERE and the rest AND,
		// e.g. " @AND x >= '1' @AND y <= '9'" becomes " WHERE x >= '1' AND y <= '9'".
		WHERE = WHERE.replaceFirst("@AND", "WHERE"); 
		WHERE = WHERE.replaceAll("@AND", "AND"); 
		return ret_filters;
	}

	private static String quoteSqlValue(String value) {
		// A null value stays null and is not quoted.
		return value == null ? null : value.replace("'", "''");
	}
	
}
