package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Causcon;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Cespmov;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyProgressPanel;

public class Gest_Cont {

    private Connection conn = null;
    private Component context = null;
    private Gest_Lancio gl = null;
    public DatabaseActions tab_regcon = null;
    public DatabaseActions tab_movcon = null;
    public MyHashMap causcon = null;

    /**
     * Posts one asset depreciation entry per row of rscesp and/or copies the row's progressive
     * values back into the asset master record, depending on typecon. Returns false at the first
     * failure, after showing a message; earlier rows stay written, since no rollback is done here.
     */
    public boolean contabil_cespiti(ResultSet rscesp, 
    								String regcon_date,
    								/*0=tutto (Contabilizzazione + Aggiornamento in anagrafica),
    								  1=solo Contabilizzazione, 
    								  2=solo Aggiornamento in anagrafica)*/
    								int typecon,
    								MyProgressPanel progress
    								) {
    	boolean ret = true;
    	
    	try {
    		
    		//Controllo Abilitazioni per Causali Contabili
    		ArrayList<MyHashMap> abilcaus = Abilcaus.getCausAut(gl.applic);
    		
    		String causcon_code = Globs.DEF_STRING;
    		Integer regcon_num = Globs.DEF_INT;
    		DatabaseActions upd_cespanagr = null;
    		DatabaseActions upd_cespmov = null;
    		
    		// The cursor must already be positioned on the first row: the loop reads the current
    		// row before ever calling next(), and stops only once the cursor is past the last row.
    		// If the result set is empty and the cursor is not past the last row, the first read
    		// fails and is handled by the SQLException catch.
    		while (!rscesp.isAfterLast()) {

    			String strcesp = "Cespite: " + rscesp.getString("cespanagr_codecatfisc") + 
    					" - " + rscesp.getString("cespanagr_codecespite") + 
    					" - " + rscesp.getString("cespanagr_desccespite"); 
    			// The allocation code and description are appended only when the allocation
    			// description is non-empty; a null value here throws NullPointerException, which
    			// the SQLException catch does not handle.
    			if (!rscesp.getString("cespanagr_descdotaz").isEmpty())
    				strcesp = strcesp.concat(" / " + 
    						rscesp.getString("cespanagr_codedotaz") + 
	    					" - " + rscesp.getString("cespanagr_descdotaz"));
    			
    			String strcatgrp = "Gruppo fiscale = " + Globs.AZIENDA.getString("azienda_gruppocesp") + "\n" + 
    					"Categoria fiscale = " + rscesp.getString("cespanagr_codecatfisc") + "\n\n";
    			// cespmov_typeamm is used directly as an array index, so it must lie within the
    			// bounds of CESPMOV_TYPEAMM_ITEMS, otherwise ArrayIndexOutOfBoundsException is
    			// thrown.
    			String strtypeamm = GlobsBase.CESPMOV_TYPEAMM_ITEMS[rscesp.getInt("cespmov_typeamm")] + "\n\n";

    			if (typecon == 0 || typecon == 1) {

    				if (progress != null)
    					progress.setmex(1, "Contabilizzazione " + strcesp + "...");
    				
	    			//reperisce la causale contabile in base al tipo di ammortamento
    				causcon_code = null;
	    			ResultSet cespcatfisc = Cespcatfisc.findrecord(conn, rscesp.getString("cespmov_codecatfisc"));
	    			if (cespcatfisc == null) {
	    				Globs.mexbox(context, "Errore", "Categoria fiscale non valida o inesistente!\n\n" + strcesp + strcatgrp, JOptionPane.WARNING_MESSAGE);
	    				return false;
	    			}
	    			// The posting causal is chosen from the fiscal category according to the
	    			// depreciation type; any type that matches no branch leaves the code null and
	    			// stops the run below.
	    			if (rscesp.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_NORM) {
	    				causcon_code = cespcatfisc.getString("cespcatfisc_causamm_norma");
	    			}
	    			else if (rscesp.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_ANTIC) {
	    				causcon_code = cespcatfisc.getString("cespcatfisc_causamm_antic");
	    			}
	    			else if (rscesp.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_ANTIC) {
	    				causcon_code = cespcatfisc.getString("cespcatfisc_causamm_ritar");
	    			}
	    			else if (rscesp.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_ANTIC) {
	    				causcon_code = cespcatfisc.getString("cespcatfisc_causamm_accel");
	    			}
	    			else if (rscesp.getInt("cespmov_typeamm") == Cespmov.TYPEAMM_ANTIC) {
	    				causcon_code = cespcatfisc.getString("cespcatfisc_causamm_altro");
	    			}
	    			cespcatfisc.close();
	    			if (Globs.checkNullEmpty(causcon_code)) {
	    				Globs.mexbox(context, "Errore", "Causale contabile non valida o inesistente!\n\n" + strcatgrp + strtypeamm, JOptionPane.ERROR_MESSAGE);
	    				return false;
	    			}
	        		// The causal authorisation check runs only when the application has an
	        		// authorisation list.
	        		if (abilcaus != null && !Abilcaus.checkAut(context, causcon_code, abilcaus, "abilcaus_causaut_ins", true))
	        			return false;
	        		causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
	    			if (causcon == null) { //Manca il record della causale
	    				Globs.mexbox(context, "Errore", "Causale contabile non valida o inesistente!\n\n" + strcatgrp + strtypeamm, JOptionPane.ERROR_MESSAGE);
	    				return false;
	    			}
	            
	    			//Controlla che i conti di Dare-Avere della causale siano validi o esistenti
	    			if (!GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrdare_mm"), causcon.getInt("causcon_contrdare_cc"), causcon.getInt("causcon_contrdare_ss"), true)) {
	    				Globs.mexbox(context, "Errore", "Contropartita Dare (" +  
	    							causcon.getInt("causcon_contrdare_mm") + " - " + 
	    							causcon.getInt("causcon_contrdare_cc") + " - " + 
	    							causcon.getInt("causcon_contrdare_ss") + ") della causale contabile " +
	    							causcon.getString("causcon_code") + " non valida o inesistente!" + "\n\n" + strcatgrp + strtypeamm, JOptionPane.ERROR_MESSAGE);
	    				return false;
	    			}
	    			if (!GlobsBase.checkPconti(conn, causcon.getInt("causcon_contravere_mm"), causcon.getInt("causcon_contravere_cc"), causcon.getInt("causcon_contravere_ss"), true)) {
	    				Globs.mexbox(context, "Errore", "Contropartita Avere (" + 
	    						causcon.getInt("causcon_contravere_mm") + " - " +
	    						causcon.getInt("causcon_contravere_cc") + " - " + 
	    						causcon.getInt("causcon_contravere_ss") + ") della causale contabile " +
	    						causcon.getString("causcon_code") + " non valida o inesistente!" + "\n\n" + strcatgrp + strtypeamm, JOptionPane.ERROR_MESSAGE);
	    				return false;
	    			}
	            
	    			// An empty or null date falls back to today; because the parameter itself is
	    			// reassigned, every following row uses that same date.
	    			if (regcon_date == null || regcon_date.isEmpty())
	    				regcon_date = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
	                      
	        		//Lock del record di Prot Nota per protNota + Data
	            	String chiavelock_pnota = Globs.DEF_STRING;
	            	// The lock key combines the prima nota protocol code with a date part, so only
	            	// postings on the same protocol and the same date field contend for this lock.
	            	chiavelock_pnota = "tabprot" +
	                			Globs.AZIENDA.getString("azienda_protnota") +
	                			Globs.getCampoData(1, regcon_date);
	            	MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
	            	// Waits until the other operator frees the lock: the dialog offers only
	            	// "Riprova", and any other result, such as closing the dialog, aborts the
	            	// whole run.
	            	while (lock != null) {
	        		  	String mex = Lang.traduci("Il Protocollo prima nota è occupato dal seguente operatore: ") +
	 						lock.getString("lockrec_mexinfo") + "\n\n";
	    				Object options[] = {Lang.traduci("    Riprova    ")};
	    				int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),
	    						mex,
	    						JOptionPane.WARNING_MESSAGE,
	    						JOptionPane.YES_NO_OPTION,
	    						null,
	    						options, options[0],
	    						false);
	    				if (retmsg != 0)
	    					return false;
	        		  	lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
	    			}
	            	// From here until freeLockDB every exit path must free the lock; otherwise the
	            	// protocol stays blocked for other operators.
	            	Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);
	        		
	               	regcon_num = Globs.DEF_INT;
	               	MyHashMap tabprot = Tabprot.getLastCurrProt(context,
	               												conn,
	               												gl.applic,
	               												Globs.AZIENDA.getString("azienda_protnota"),
	               												Globs.getCampoData(1, regcon_date),
	               												null);
	               	if (tabprot == null) {
	    				Globs.DB.freeLockDB(conn, chiavelock_pnota);
	               		Globs.mexbox(context, "Attenzione", "Protocollo prima nota inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
	               		return false;
	               	}
					// Starts from the protocol's current number; if that number is already taken
					// on this date, it falls back to the number returned by getLastNumPnota.
					regcon_num = tabprot.getInt("tabprot_currprotint");
					if (!getNumPnotaLibero(conn, regcon_date, regcon_num)) {
						regcon_num = getLastNumPnota(conn, regcon_date);
					}
        			// Header row of the entry: every document, VAT and currency reference is
        			// explicitly null, because this is a pure depreciation posting, and the note
        			// records the depreciation type.
        			tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic);
        			tab_regcon.values.put("regcon_date", regcon_date);
        			tab_regcon.values.put("regcon_num", regcon_num);
        			tab_regcon.values.put("regcon_dtcompetenza", regcon_date);
        			tab_regcon.values.put("regcon_causconta", causcon_code);
        			tab_regcon.values.put("regcon_doccode", null);
        			tab_regcon.values.put("regcon_docdate", null);
        			tab_regcon.values.put("regcon_docnum", null);
        			tab_regcon.values.put("regcon_docgroup", null);
        			tab_regcon.values.put("regcon_rifdoccode", null);
        			tab_regcon.values.put("regcon_rifdocdate", null);
        			tab_regcon.values.put("regcon_rifdocnum", null);
        			tab_regcon.values.put("regcon_rifdocgroup", null);
        			tab_regcon.values.put("regcon_codregiva", null);
        			tab_regcon.values.put("regcon_protregiva", null);
        			tab_regcon.values.put("regcon_numregiva", null);
        			tab_regcon.values.put("regcon_valutadoc", null);
        			tab_regcon.values.put("regcon_valcambiodoc", null);
        			tab_regcon.values.put("regcon_dtvalutadoc", null);
        			tab_regcon.values.put("regcon_note", GlobsBase.CESPMOV_TYPEAMM_ITEMS[rscesp.getInt("cespmov_typeamm")]);
        			tab_regcon.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
        			tab_regcon.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
        			tab_regcon.where.put("regcon_date", regcon_date);
        			tab_regcon.where.put("regcon_num", regcon_num);
        			ret = tab_regcon.insert(Globs.DB_ALL); 
        			if (!ret) {
        				Globs.mexbox(context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
        				Globs.DB.freeLockDB(conn, chiavelock_pnota);
        				return false;
        			}
        			// The protocol counter is saved only after the header insert succeeds, so a
        			// failed insert does not use up a number.
        			ret = Tabprot.setLastProt(context, conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date), regcon_num, true);
        			if (!ret ) {
        				Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
        				Globs.DB.freeLockDB(conn, chiavelock_pnota);
        				return false;
        			}
    				// The lock is released before the detail rows are written; the entry number is
    				// already reserved by the header and the protocol update.
    				Globs.DB.freeLockDB(conn, chiavelock_pnota);
        			
        			//+ Insert del record nel Dettaglio
        			Integer idxrow_movcon = Globs.DEF_INT;
        			// Writes exactly two lines, 0 = Dare (debit) and 1 = Avere (credit), both for
        			// the same amount cespmov_impoquota, so the entry balances. Row numbers run 1
        			// and 2.
        			for (int sezione = 0; sezione <= 1; sezione++) {
        				
        				int pconti_mm = causcon.getInt("causcon_contrdare_mm");
        				int pconti_cc = causcon.getInt("causcon_contrdare_cc");
        				int pconti_ss = causcon.getInt("causcon_contrdare_ss");
        				if (sezione == 1) {
        					pconti_mm = causcon.getInt("causcon_contravere_mm");
                    		pconti_cc = causcon.getInt("causcon_contravere_cc");
                    		pconti_ss = causcon.getInt("causcon_contravere_ss");
        				}
        				
        				//Dettaglio
        				String pconti_descript = Lang.traduci("Conto inesistente");
        				// When the account is not found, the line is still written, using the
        				// translated "Conto inesistente" description; the accounts were already
        				// validated above with checkPconti.
        				DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
    					tab_pconti.where.put("pconti_mastro", pconti_mm);
    					tab_pconti.where.put("pconti_conto", pconti_cc);
    					tab_pconti.where.put("pconti_sottoconto", pconti_ss);
    					ResultSet pconti = tab_pconti.select();
    					if (pconti != null) {
							pconti_descript = pconti.getString("pconti_descript");
							pconti.close();
						}
    					tab_movcon = new DatabaseActions(context, conn, "movcon", gl.applic);
    					tab_movcon.values.put("movcon_date", tab_regcon.values.getDateDB("regcon_date"));
    					tab_movcon.values.put("movcon_num", tab_regcon.values.getInt("regcon_num"));
    					// The counter is incremented before it is stored, so it goes from the
    					// DEF_INT starting value to that value plus 1 for the first line.
    					tab_movcon.values.put("movcon_riga", idxrow_movcon = idxrow_movcon + 1);
    					tab_movcon.values.put("movcon_dtcompetenza", tab_regcon.values.getDateDB("regcon_dtcompetenza"));
    					tab_movcon.values.put("movcon_mastro", pconti_mm);
    					tab_movcon.values.put("movcon_conto", pconti_cc);
    					tab_movcon.values.put("movcon_sottoconto", pconti_ss);
    					tab_movcon.values.put("movcon_descsottoconto", pconti_descript);
    					tab_movcon.values.put("movcon_causconta", tab_regcon.values.getString("regcon_causconta"));
    					tab_movcon.values.put("movcon_doccode", Globs.DEF_STRING);
    					tab_movcon.values.put("movcon_docdate", Globs.DEF_DATE);
    					tab_movcon.values.put("movcon_docnum", Globs.DEF_INT);
    					tab_movcon.values.put("movcon_docgroup", Globs.DEF_STRING);
    					tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
    					tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
    					tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
    					tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
    					tab_movcon.values.put("movcon_importo", rscesp.getDouble("cespmov_impoquota"));
    					tab_movcon.values.put("movcon_sezione", sezione);
    					tab_movcon.values.put("movcon_typepartita", 1); //nessun’altra partita
    					tab_movcon.values.put("movcon_tipoconto", 2); //Partitario
    					tab_movcon.values.put("movcon_valcambio", Globs.DEF_DOUBLE); //Valore Cambio
    					// The asset description goes only on the debit line, truncated to the
    					// first 127 characters; for example, a 150-character text keeps characters
    					// 0–126.
    					if (sezione == 0) {
    						if (strcesp.length() > 127) {
    	    					tab_movcon.values.put("movcon_noteriga", strcesp.substring(0, 127)); //Solo in Dare
    						}
    						else {
        						tab_movcon.values.put("movcon_noteriga", strcesp); //Solo in Dare
    						}
    					}
    					else if (sezione == 1) {
    						tab_movcon.values.put("movcon_noteriga", Globs.DEF_STRING); //Solo in Dare
    					}
    					tab_movcon.where.put("movcon_date", tab_movcon.values.getDateDB("movcon_date"));
    					tab_movcon.where.put("movcon_num", tab_movcon.values.getInt("movcon_num"));
    					tab_movcon.where.put("movcon_riga", tab_movcon.values.getInt("movcon_riga"));
    					ret = tab_movcon.insert(Globs.DB_ALL);
    					if (!ret) {
    						if (sezione == 0)
    							Globs.mexbox(context, "Errore", "Errore salvataggio contropartita dare della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
    						else if (sezione == 1)
    							Globs.mexbox(context, "Errore", "Errore salvataggio contropartita avere della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
    						return false;
    					}
    					// The ledger running totals are updated after each line is inserted; a
    					// failure here stops the run with the entry already partly written.
    					if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false)) //progressivi
    	        			return false; 
        			}
        			//Fine Dettaglio
    			    			
					//Aggiorna in cespmov("cespmov_regconcaus")
					upd_cespmov = new DatabaseActions(context, conn, "cespmov", gl.applic);
					// Links the movement row back to the entry through causal, date and number;
					// the where clause repeats the full key of the cespmov row.
					upd_cespmov.values.put("cespmov_regconcaus", tab_regcon.values.getString("regcon_causconta"));
					upd_cespmov.values.put("cespmov_regcondate", tab_regcon.values.getDateDB("regcon_date"));
					upd_cespmov.values.put("cespmov_regconnum", tab_regcon.values.getInt("regcon_num"));
					upd_cespmov.where.put("cespmov_codecatfisc", rscesp.getString("cespmov_codecatfisc"));
					upd_cespmov.where.put("cespmov_codecespite", rscesp.getString("cespmov_codecespite"));
					upd_cespmov.where.put("cespmov_codedotaz", rscesp.getString("cespmov_codedotaz"));
					upd_cespmov.where.put("cespmov_dtoper", rscesp.getString("cespmov_dtoper"));
					upd_cespmov.where.put("cespmov_typemov", rscesp.getInt("cespmov_typemov"));
					upd_cespmov.where.put("cespmov_typeamm", rscesp.getInt("cespmov_typeamm"));
					boolean aggrifcont = upd_cespmov.update();
					if (!aggrifcont) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti contabili della movimentazione del cespite!" + strcesp, JOptionPane.ERROR_MESSAGE);
						return false;
					}
					
    			}

    			// It runs after posting when typecon is 0, and on its own when typecon is 2. In
    			// that case, if regcon_date was passed as null, the date fields stored below are
    			// null.
    			if (typecon == 0 || typecon == 2) {

    				if (progress != null)
    					progress.setmex(1, "Aggiornamento Anagrafica " + strcesp + "...");
    				
        			//con typecon == 0 || typecon == 2 (Aggiornamento in anagrafica)
        			//aggiorna in cespanagr i contatori in continuita con
        			//l’ultima riga di cespmov elaborata attivando in cespmov il campo booleano cespmov_aggcespite 
					upd_cespanagr = new DatabaseActions(context, conn, "cespanagr", gl.applic);
					// Only the fiscal or the civil set of progressive fields is updated, chosen by
					// the movement type; with any other type only the where clause is set.
					if (rscesp.getInt("cespmov_typemov") == Cespmov.TYPEMOV_FIS) {						
						upd_cespanagr.values.put("cespanagr_valcespite_fis", rscesp.getDouble("cespmov_valcespite"));
						upd_cespanagr.values.put("cespanagr_fondoammort_fis", rscesp.getDouble("cespmov_fondoammort"));
						upd_cespanagr.values.put("cespanagr_residammort_fis", rscesp.getDouble("cespmov_residammort"));
						upd_cespanagr.values.put("cespanagr_dtaggammort_fis", regcon_date);
					}
					else if (rscesp.getInt("cespmov_typemov") == Cespmov.TYPEMOV_CIV) {
						upd_cespanagr.values.put("cespanagr_valcespite_civ", rscesp.getDouble("cespmov_valcespite"));
						upd_cespanagr.values.put("cespanagr_fondoammort_civ", rscesp.getDouble("cespmov_fondoammort"));
						upd_cespanagr.values.put("cespanagr_residammort_civ", rscesp.getDouble("cespmov_residammort"));
						upd_cespanagr.values.put("cespanagr_dtaggammort_civ", regcon_date);
					}
					upd_cespanagr.where.put("cespanagr_codecatfisc", rscesp.getString("cespmov_codecatfisc"));
					upd_cespanagr.where.put("cespanagr_codecespite", rscesp.getString("cespmov_codecespite"));
					upd_cespanagr.where.put("cespanagr_codedotaz", rscesp.getString("cespmov_codedotaz"));
					boolean aggcespanagr = upd_cespanagr.update();
					if (!aggcespanagr) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento progressivi ammortamento in anagrafica per il cespite!" + strcesp, JOptionPane.ERROR_MESSAGE);
						return false;
					}
					
					upd_cespmov = new DatabaseActions(context, conn, "cespmov", gl.applic);
					// Marks the movement as already carried into the master record, using the same
					// six-field key as the link update above.
					upd_cespmov.values.put("cespmov_aggcespite", true);
					upd_cespmov.where.put("cespmov_codecatfisc", rscesp.getString("cespmov_codecatfisc"));
					upd_cespmov.where.put("cespmov_codecespite", rscesp.getString("cespmov_codecespite"));
					upd_cespmov.where.put("cespmov_codedotaz", rscesp.getString("cespmov_codedotaz"));
					upd_cespmov.where.put("cespmov_dtoper", rscesp.getString("cespmov_dtoper"));
					upd_cespmov.where.put("cespmov_typemov", rscesp.getInt("cespmov_typemov"));
					upd_cespmov.where.put("cespmov_typeamm", rscesp.getInt("cespmov_typeamm"));
					boolean aggrifcont = upd_cespmov.update();
					if (!aggrifcont) {
						Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti contabili della movimentazione del cespite!" + strcesp, JOptionPane.ERROR_MESSAGE);
						return false;
					}
    				
    			}
     			
            	// The cursor moves forward only after both phases are done for the current row.
            	rscesp.next();
    		}
   		
    		return true;
    		
    	}
    	catch (SQLException ex) {
    		Globs.gest_errore(context, ex, true, true);
    		return false;
    	}
    	
    }
    
}
