package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

public class Gest_Cont {

    private Connection conn = null;
    private Component context = null;
    private Gest_Lancio gl = null;
    public DatabaseActions tab_regcon = null;
    public DatabaseActions tab_movcon = null;
    public MyHashMap causcon = null;

	/**
	 * Effettua la registrazione contabile di incasso/pagamento
	 * degli effetti passati in 'vett_docs'
	 */
	public boolean incpag_eff(ArrayList<MyHashMap> vett_docs, String regcon_date, String note,
	                          String causcon_code, Integer effett_type, Double spese, 
	                          Integer contrpar_mm, Integer contrpar_cc, Integer contrpar_ss) {
		boolean ret = true;
		if (causcon_code == null) {
			Globs.mexbox(context,"Attenzione","Causale contabile non valida o inesistente!",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
		if ((causcon == null) || causcon.isEmpty()) {
			Globs.mexbox(context,"Attenzione","Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (contrpar_mm == null) contrpar_mm = 0;
		if (contrpar_cc == null) contrpar_cc = 0; 
		if (contrpar_ss == null) contrpar_ss = 0;
//		Se il conto non è specificato si prende quello della causale contabile 
		if (contrpar_mm.equals(Globs.DEF_INT) && contrpar_cc.equals(Globs.DEF_INT) && contrpar_ss.equals(Globs.DEF_INT)) {
    		if (effett_type == 0) {
    			contrpar_mm = causcon.getInt("causcon_contrdare_mm");
    			contrpar_cc = causcon.getInt("causcon_contrdare_cc");
    			contrpar_ss = causcon.getInt("causcon_contrdare_ss");
    		}
    		else if (effett_type == 1) {
    			contrpar_mm = causcon.getInt("causcon_contravere_mm");
    			contrpar_cc = causcon.getInt("causcon_contravere_cc");
    			contrpar_ss = causcon.getInt("causcon_contravere_ss");
    		}			
		}
//		Se è presente la banca di regolamento si utilizza quella		
		if ((vett_docs != null) && (vett_docs.size() > 0)) {
			String banchecc_code = vett_docs.get(0).getString("effett_bancadis");
			if (!banchecc_code.isEmpty()) {
				MyHashMap banchecc = DatabaseActions.getMyHashMapFromRS(Banchecc.findrecord(conn, banchecc_code), true);
				if (banchecc != null) {
					contrpar_mm = banchecc.getInt("banchecc_contabil_mm");
					contrpar_cc = banchecc.getInt("banchecc_contabil_cc");
					contrpar_ss = banchecc.getInt("banchecc_contabil_ss");
				}
			}
		}
		if (! GlobsBase.checkPconti(conn, contrpar_mm, contrpar_cc, contrpar_ss, true)) {
    		Globs.mexbox(context,"Attenzione","Contropartita ("+contrpar_mm+" - "+contrpar_cc+" - "+contrpar_ss+") non valida o inesistente!",JOptionPane.WARNING_MESSAGE);
    		return false;
    	}
		if (!spese.equals(Globs.DEF_DOUBLE)) {
			if (!GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrmerci_mm"), causcon.getInt("causcon_contrmerci_cc"), causcon.getInt("causcon_contrmerci_ss"), true)) {
				Globs.mexbox(context,"Attenzione","Inserire nella contropartita merci/servizi della causale contabile il conto delle spese.",JOptionPane.WARNING_MESSAGE);
				return false;
			}
		} 
// Data registrazione contabile		
		if ((regcon_date == null) || regcon_date.isEmpty()) regcon_date = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		Integer regcon_num = Globs.DEF_INT;
		Integer idxrow_movcon = Globs.DEF_INT;
		Double acc_importo = Globs.DEF_DOUBLE;
// Verifico se protocollo sezionale contabile esiste		
		String chiavelock_pnota = Globs.DEF_STRING;
		if (regcon_num.equals(Globs.DEF_INT)) {
//			###### INIZIO --> BLOCCO PROTOCOLLO SEZIONALE #################################
			chiavelock_pnota = "tabprot"+Globs.AZIENDA.getString("azienda_protnota")+Globs.getCampoData(1, regcon_date); 
			MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
			while (lock != null) {
				String mex = "";
				mex = mex + Lang.traduci("Il Protocollo prima nota è occupato dal seguente operatore: ")+lock.getString("lockrec_mexinfo")+"\n\n";
				Object btn[] = {Lang.traduci("    Riprova    ")};
				int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, 
						JOptionPane.YES_OPTION, null, btn, btn[0], false);
				if (retmsg != JOptionPane.YES_OPTION) {
					return false;
				}
				lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
			}
			Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);
			MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, Globs.AZIENDA.getString("azienda_protnota"),
					Globs.getCampoData(1, regcon_date), null);
			if (tabprot == null) {
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
	    		Globs.mexbox(context,"Attenzione","Protocollo prima nota inesistente, non verrà eseguita nessuna registrazione contabile.",JOptionPane.WARNING_MESSAGE);
				return false;
			}
			regcon_num = tabprot.getInt("tabprot_currprotint");
//			###### FINE --> BLOCCO PROTOCOLLO SEZIONALE ###################################
		}
		if (!getNumPnotaLibero(conn, regcon_date, regcon_num)) {
			regcon_num = getLastNumPnota(conn, regcon_date);
		}
	    Integer sezione_clifor = 0;
	    Integer sezione_contab = 0;
	    if (effett_type.equals(0)) {
	    	sezione_clifor = 1;
	    	sezione_contab = 0;
	    }	    
	    else if (effett_type.equals(1)) {
	    	sezione_clifor = 0;
	    	sezione_contab = 1;
	    }
	    else {
	    	Globs.mexbox(context,"Attenzione","In questo documento non è possibile eseguire nessuna registrazione contabile.",JOptionPane.WARNING_MESSAGE);
	    	Globs.DB.freeLockDB(conn, chiavelock_pnota);
	    	return false;
	    }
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
        tab_regcon.values.put("regcon_note", note);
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
//		############ BLOCCO PROTOCOLLO SEZIONALE ############################
		ret = Tabprot.setLastProt(context, conn, Globs.AZIENDA.getString("azienda_protnota"), 
				Globs.getCampoData(1, regcon_date), regcon_num, true);
        if (!ret) {
        	Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!",JOptionPane.ERROR_MESSAGE);
			Globs.DB.freeLockDB(conn, chiavelock_pnota);
        	return false;
        }
		Globs.DB.freeLockDB(conn, chiavelock_pnota);
//      ############ FINE BLOCCO PROTOCOLLO SEZIONALE #######################
        Double cli_abbuono = Globs.DEF_DOUBLE;
        Double for_abbuono = Globs.DEF_DOUBLE;
		tab_movcon = new DatabaseActions(context, conn, "movcon", gl.applic);
        for (int x = 0; x < vett_docs.size(); x++) {
        	MyHashMap roweff = vett_docs.get(x);
        	ArrayList<MyHashMap> vett_rows = new ArrayList<MyHashMap>();
//        	Se è un effetto riepilogativo prende l'insieme degli effetti elementari aggregati
        	if (roweff.getInt("effett_typeffet").equals(2)) {
    			DatabaseActions tmp_effett = new DatabaseActions(context, conn, "effett", gl.applic, false, false, false);
    			String tmp_query_sel  = "SELECT * FROM effett WHERE effett_typeffet "+"= 1"+
    		        	" AND " + "effett_docriep"+" = '" + roweff.getString("effett_code") + "'"+
    		        	" AND " + "effett_dtriep"+" = '" + roweff.getDateDB("effett_date") + "'"+
    		        	" AND " + "effett_numriep"+" = " + roweff.getInt("effett_num") +
    		        	" AND " + "effett_numratariep"+" = " + roweff.getInt("effett_numrata");
    			ArrayList<MyHashMap> vett_accu = DatabaseActions.getArrayListFromRS(tmp_effett.selectQuery(tmp_query_sel), null, true);
    			if (vett_accu == null) {
    				String mex = "Impossibile trovare le rate accumulate del seguente effetto riepilogativo: \n\n" +
    						roweff.getString("effett_code") + " del " + roweff.getString("effett_date") + " num. " +
    			        	roweff.getInt("effett_num") + " rata " + roweff.getInt("effett_numrata");
    				Globs.mexbox(context, "Errore", mex , JOptionPane.ERROR_MESSAGE);
    				return false;
    			}
    			// Salvo tutte le rate accumulate
    			for (int xaccu=0; xaccu < vett_accu.size(); xaccu++) {
    				vett_rows.add(vett_accu.get(xaccu));
    			}
        	}
        	else {
        		// Aggiungo l'effetto elementare
        		vett_rows.add(roweff);
        	}
        	for (int xrows=0; xrows < vett_rows.size(); xrows++) {
        		MyHashMap values = vett_rows.get(xrows);
	        	String movcon_noteriga = "Contabilizzazione effetto "+values.getString("effett_rifdoccode")+" n. "+
	           		 Globs.getDocNum(values.getInt("effett_rifdocnum"), values.getString("effett_rifdocgroup"), values.getInt("effett_cliforcode")) + " del "+
	           		 Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("effett_rifdocdate"))+ " rata "+
	           		 values.getString("effett_numrata") + " Scadenza "+ 
	           		 Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, values.getString("effett_dtscaden"));
	           	if (!values.getInt("effett_distinta").equals(0)) {
	           		movcon_noteriga = movcon_noteriga.concat(" - Distinta " + values.getInt("effett_distinta") + "/" + values.getInt("effett_annodistinta"));
	           	}
	        	Double effett_imprata = values.getDouble("effett_imprata");
	        	acc_importo += effett_imprata;
	        	if (!values.getDouble("effett_impabbuono").equals(Globs.DEF_DOUBLE)) {
	        		effett_imprata += values.getDouble("effett_impabbuono");
	        		if (effett_type.equals(0)) {
	        			cli_abbuono += values.getDouble("effett_impabbuono");
	        		}
	        		else if (effett_type.equals(1)) {
	        			for_abbuono += values.getDouble("effett_impabbuono");
	        		}
	        	}
	        	Double impdoc_val = Globs.DEF_DOUBLE;
				DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", gl.applic);
			    tab_clifor.where.put("clifor_codetype", effett_type);
			    tab_clifor.where.put("clifor_code", values.getInt("effett_cliforcode"));
				MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());
			    
				tab_movcon.values.put("movcon_date", regcon_date);
				tab_movcon.values.put("movcon_num", regcon_num);
				tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
				tab_movcon.values.put("movcon_dtcompetenza", regcon_date);
				tab_movcon.values.put("movcon_mastro", clifor.getInt("clifor_mastro"));
				tab_movcon.values.put("movcon_conto", clifor.getInt("clifor_conto"));
				tab_movcon.values.put("movcon_sottoconto", clifor.getInt("clifor_code"));
				tab_movcon.values.put("movcon_descsottoconto", values.getString("effett_clifordesc"));
				tab_movcon.values.put("movcon_causconta", causcon_code);
				tab_movcon.values.put("movcon_doccode", values.getString("effett_code"));
				tab_movcon.values.put("movcon_docdate", values.getDateDB("effett_date"));
				tab_movcon.values.put("movcon_docnum", values.getInt("effett_num"));
				tab_movcon.values.put("movcon_docgroup", values.getString("effett_group"));
				tab_movcon.values.put("movcon_rifdoccode", values.getString("effett_rifdoccode"));
				tab_movcon.values.put("movcon_rifdocdate", values.getDateDB("effett_rifdocdate"));
				tab_movcon.values.put("movcon_rifdocnum", values.getInt("effett_rifdocnum"));
				tab_movcon.values.put("movcon_rifdocgroup", values.getString("effett_rifdocgroup"));
				tab_movcon.values.put("movcon_importo", effett_imprata);
				tab_movcon.values.put("movcon_sezione", sezione_clifor);
				tab_movcon.values.put("movcon_typepartita", 0);
				tab_movcon.values.put("movcon_tipoconto", effett_type);
				tab_movcon.values.put("movcon_numgiornale", new Integer(0));
				tab_movcon.values.put("movcon_valcambio", impdoc_val);
				tab_movcon.values.put("movcon_noteriga", movcon_noteriga);
	            tab_movcon.where.put("movcon_date", regcon_date);
	            tab_movcon.where.put("movcon_num", regcon_num);
	            tab_movcon.where.put("movcon_riga", idxrow_movcon);
				ret = tab_movcon.insert(Globs.DB_ALL);
		        if (!ret) {
		        	Globs.mexbox(context, "Errore", "Errore salvataggio riga soggetto della registrazione contabile!",JOptionPane.ERROR_MESSAGE);
		        	return false;
		        }
				ret = Gest_Cont.aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false);
		        if (!ret) {
		        	return false;
		        }
				if (causcon.getInt("causcon_abilprovvig").equals(2) && (effett_type == Clifor.TYPE_CLI) && (sezione_clifor == 1)) {
		        	Gest_Provv.incpag_provv(conn, context, gl.applic, tab_movcon.values.getString("movcon_rifdoccode"),
							  		   		tab_movcon.values.getDateDB("movcon_rifdocdate"), tab_movcon.values.getInt("movcon_rifdocnum"), tab_movcon.values.getString("movcon_rifdocgroup"),
							  		   		regcon_date, effett_type, tab_movcon.values.getInt("movcon_sottoconto"), tab_movcon.values.getDouble("movcon_importo"));
		        }
		        aggiorna_partite(conn, context, gl.applic, effett_type, tab_movcon.values.getInt("movcon_mastro"), tab_movcon.values.getInt("movcon_conto"),
		        		tab_movcon.values.getInt("movcon_sottoconto"), tab_movcon.values.getString("movcon_rifdoccode"), tab_movcon.values.getDateDB("movcon_rifdocdate"),
		        		tab_movcon.values.getInt("movcon_rifdocnum"), tab_movcon.values.getString("movcon_rifdocgroup"), null, false);
		        // QUERY UPDATE DELL'EFFETTO
		        String query_upd = "UPDATE effett" + " SET " +
		                "effett_causcontab = '"+ tab_movcon.values.getString("movcon_causconta")+"'"+","+
		                "effett_dtcontab"+" = '" + tab_movcon.values.getDateDB("movcon_date")+"'"+","+
		                "effett_numcontab"+" = " + tab_movcon.values.getDateDB("movcon_num")+","+
		                "effett_rigcontab"+" = " + tab_movcon.values.getString("movcon_riga") +
		             " WHERE " + "effett_code"+" = '" + tab_movcon.values.getString("movcon_doccode") +"'"+
		             " AND " + "effett_date"+" = '" + tab_movcon.values.getDateDB("movcon_docdate") + "'" +
		             " AND " + "effett_num"+" = " + tab_movcon.values.getInt("movcon_docnum") +
		             " AND " + "effett_group"+" = '" + tab_movcon.values.getString("movcon_docgroup") + "'"+
		             " AND " + "effett_type"+" = " + effett_type +
		             " AND " + "effett_cliforcode"+" = " + tab_movcon.values.getInt("movcon_sottoconto")+
		             " AND " + "effett_numrata"+" = " + values.getInt("effett_numrata");
		        // SE E' UNA RATA INSOLUTA --> IMPOSTO COMUNQUE INCASSATA ED E' STATO FATTO IL MOVIMENTO DI INCASSO
		        if (values.getInt("effett_effetinsol").equals(1)) {
			        query_upd = "UPDATE effett" + " SET " +
		                "effett_effetinsol"+" = " + 2+","+
			        	"effett_dtincassins"+" = '" + tab_movcon.values.getDateDB("movcon_date")+"'"+","+
			            "effett_numincassins"+" = " + tab_movcon.values.getDateDB("movcon_num")+","+
			            "effett_rigincassins"+" = " + tab_movcon.values.getString("movcon_riga") +
			         " WHERE " + "effett_code"+" = '" + tab_movcon.values.getString("movcon_doccode") +"'"+
			         " AND " + "effett_date"+" = '" + tab_movcon.values.getDateDB("movcon_docdate") + "'" +
			         " AND " + "effett_num"+" = " + tab_movcon.values.getInt("movcon_docnum") +
			         " AND " + "effett_group"+" = '" + tab_movcon.values.getString("movcon_docgroup") + "'"+
			         " AND " + "effett_type"+" = " + effett_type +
			         " AND " + "effett_cliforcode"+" = " + tab_movcon.values.getInt("movcon_sottoconto")+
			         " AND " + "effett_numrata"+" = " + values.getInt("effett_numrata");
		        }
				DatabaseActions tmp_effett = new DatabaseActions(context, conn, "effett", gl.applic, false, false, false);
				ret = tmp_effett.insupddelQuery(query_upd);
		        if (!ret) {
		        	String err = " effetto "+ tab_movcon.values.getString("movcon_doccode")+" n. "+
		        			tab_movcon.values.getInt("movcon_docnum")+" del "+
		        			tab_movcon.values.getDateDB("movcon_docdate")+" rata "+values.getInt("effett_numrata");
		        	Globs.mexbox(context, "Errore", "Errore scrittura riferimenti: \n\n"+err, JOptionPane.ERROR_MESSAGE);
		        }	        	
        	}
        	// SE E' UN EFFETTO RIEPILOGATIVO aggiorno l'effetto
        	if (roweff.getInt("effett_typeffet").equals(2)) {
		        String query_upd = "UPDATE effett" + " SET " +
		                "effett_causcontab = '"+ causcon_code+"'"+","+
		                "effett_dtcontab"+" = '" + regcon_date+"'"+","+
		                "effett_numcontab"+" = " + regcon_num+","+
		                "effett_rigcontab"+" = " + 1 +
		             " WHERE " + "effett_code"+" = '" + roweff.getString("effett_code") +"'"+
		             " AND " + "effett_date"+" = '" + roweff.getDateDB("effett_date") + "'" +
		             " AND " + "effett_num"+" = " + roweff.getInt("effett_num") +
		             " AND " + "effett_group"+" = '" + roweff.getString("effett_group") + "'"+
		             " AND " + "effett_type"+" = " + effett_type +
		             " AND " + "effett_cliforcode"+" = " + roweff.getInt("effett_cliforcode")+
		             " AND " + "effett_numrata"+" = " + roweff.getInt("effett_numrata");
		        // SE E' UNA RATA INSOLUTA --> IMPOSTO COMUNQUE INCASSATA ED E' STATO FATTO IL MOVIMENTO DI INCASSO
		        if (roweff.getInt("effett_effetinsol").equals(1)) {
			        query_upd = "UPDATE effett" + " SET " +
		                "effett_effetinsol"+" = " + 2+","+
			        	"effett_dtincassins"+" = '" + regcon_date+"'"+","+
			            "effett_numincassins"+" = " + regcon_num+","+
			            "effett_rigincassins"+" = " + 1 +
			         " WHERE " + "effett_code"+" = '" + roweff.getString("effett_code") +"'"+
			         " AND " + "effett_date"+" = '" + roweff.getDateDB("effett_date") + "'" +
			         " AND " + "effett_num"+" = " + roweff.getInt("effett_num") +
			         " AND " + "effett_group"+" = '" + roweff.getString("effett_group") + "'"+
			         " AND " + "effett_type"+" = " + effett_type +
			         " AND " + "effett_cliforcode"+" = " + roweff.getInt("effett_cliforcode")+
			         " AND " + "effett_numrata"+" = " + roweff.getInt("effett_numrata");
		        }
				DatabaseActions tmp_effett = new DatabaseActions(context, conn, "effett", gl.applic, false, false, false);
				ret = tmp_effett.insupddelQuery(query_upd);
		        if (!ret) {
		        	String err = " effetto "+ roweff.getString("effett_code")+" n. "+
		        			roweff.getInt("effett_num")+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, roweff.getDateDB("effett_date"))+" rata "+
		        			roweff.getInt("effett_numrata");
		        	Globs.mexbox(context, "Errore", "Errore scrittura riferimenti: \n\n"+err, JOptionPane.ERROR_MESSAGE);
		        }	        	        		
        	}
        }
		// SPESE DI INCASSO
		if (!spese.equals(Globs.DEF_DOUBLE)) {
			Double spese_val = Globs.DEF_DOUBLE;
			DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
			tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contrmerci_mm"));
			tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contrmerci_cc"));
			tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contrmerci_ss"));
			MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
		    if (pconti == null) {
		    	pconti = new MyHashMap();
		    	pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
		    }
        	tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
        	tab_movcon.values.put("movcon_doccode", Globs.DEF_STRING);
        	tab_movcon.values.put("movcon_docdate", Globs.DEF_DATE);
        	tab_movcon.values.put("movcon_docnum", Globs.DEF_INT);
        	tab_movcon.values.put("movcon_docgroup", Globs.DEF_STRING);
        	tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
        	tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
        	tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
        	tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
        	tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contrmerci_mm"));
        	tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contrmerci_cc"));
        	tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contrmerci_ss"));
        	tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
        	tab_movcon.values.put("movcon_importo", spese);
        	tab_movcon.values.put("movcon_sezione", sezione_clifor);
        	tab_movcon.values.put("movcon_typepartita", 1);
        	tab_movcon.values.put("movcon_tipoconto", 2);
        	tab_movcon.values.put("movcon_valcambio", spese_val);
        	tab_movcon.values.put("movcon_noteriga", note);
	        ret = tab_movcon.insert(Globs.DB_ALL);
	        if (!ret) {
	        	Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita spese della registrazione contabile!",JOptionPane.ERROR_MESSAGE);
	        	return false;
	        }
			ret = Gest_Cont.aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false);
	        if (!ret) {
	        	return false;
	        }
		}
        // ABBUONI
        if (!cli_abbuono.equals(Globs.DEF_DOUBLE) || !for_abbuono.equals(Globs.DEF_DOUBLE)) {
        	DatabaseActions tab_pconti = null;
        	for (Integer clifor_type=0; clifor_type <= 1; clifor_type++) {
        		if ((clifor_type.equals(Clifor.TYPE_CLI) && cli_abbuono.equals(Globs.DEF_DOUBLE)) ||
        				(clifor_type.equals(Clifor.TYPE_FOR) && for_abbuono.equals(Globs.DEF_DOUBLE)))
        			continue;
        		tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
		        tab_movcon.values.put("movcon_rifdoccode", new String(Globs.DEF_STRING));
		        tab_movcon.values.put("movcon_rifdocdate", new String(Globs.DEF_DATE));
		        tab_movcon.values.put("movcon_rifdocnum", new Integer(Globs.DEF_INT));
		        tab_movcon.values.put("movcon_rifdocgroup", new String(Globs.DEF_STRING));
	        	Double abbuono = Globs.DEF_DOUBLE;
	        	if (clifor_type.equals(Clifor.TYPE_CLI)) {
	        		abbuono = Globs.DoubleRound(cli_abbuono, Main.gv.decconto);
	        	}
	        	else if (clifor_type.equals(Clifor.TYPE_FOR)) {
	        		abbuono = Globs.DoubleRound(for_abbuono, Main.gv.decconto);
	        	}
	        	Double abbuono_val = Globs.DEF_DOUBLE;
	        	if (abbuono.compareTo(Globs.DEF_DOUBLE) < 0) {
					tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
					tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contrdareabb_mm"));
					tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contrdareabb_cc"));
					tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contrdareabb_ss"));
					MyHashMap pconti_dare = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
				    if (pconti_dare == null) {
				    	pconti_dare = new MyHashMap();
				    	pconti_dare.put("pconti_descript", Lang.traduci("Conto inesistente"));
				    	Globs.mexbox(context,"Attenzione","Contropartita degli abbuoni in dare non valida o inesistente nella tabella delle causali contabili!\n\n"+
				    			"Si prega di ricontrollare la registrazione contabile.",JOptionPane.WARNING_MESSAGE);
				    }
		        	tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contrdareabb_mm"));
		        	tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contrdareabb_cc"));
		        	tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contrdareabb_ss"));
		        	tab_movcon.values.put("movcon_descsottoconto", pconti_dare.getString("pconti_descript"));
		        	tab_movcon.values.put("movcon_importo", Math.abs(abbuono));
		        	tab_movcon.values.put("movcon_sezione", 0);
	        	}
	        	else {
	        		tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
					tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contravereabb_mm"));
					tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contravereabb_cc"));
					tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contravereabb_ss"));
					MyHashMap pconti_avere = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
				    if (pconti_avere == null) {
				    	pconti_avere = new MyHashMap();
				    	pconti_avere.put("pconti_descript", Lang.traduci("Conto inesistente"));
				    	Globs.mexbox(context,"Attenzione","Contropartita degli abbuoni in avere non valida o inesistente nella tabella delle causali contabili!\n\n"+
				    			"Si prega di ricontrollare la registrazione contabile.",JOptionPane.WARNING_MESSAGE);
				    }
		        	tab_movcon.values.put("movcon_mastro", causcon.getInt("causcon_contravereabb_mm"));
		        	tab_movcon.values.put("movcon_conto", causcon.getInt("causcon_contravereabb_cc"));
		        	tab_movcon.values.put("movcon_sottoconto", causcon.getInt("causcon_contravereabb_ss"));
		        	tab_movcon.values.put("movcon_descsottoconto", pconti_avere.getString("pconti_descript"));
		        	tab_movcon.values.put("movcon_importo", abbuono);
		        	tab_movcon.values.put("movcon_sezione", 1);
	        	}
	        	tab_movcon.values.put("movcon_typepartita", 1);
	        	tab_movcon.values.put("movcon_tipoconto", 2);
	        	tab_movcon.values.put("movcon_valcambio", abbuono_val);
	        	tab_movcon.values.put("movcon_noteriga", note);
		        ret = tab_movcon.insert(Globs.DB_ALL);
		        if (!ret) {
		        	Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita abbuoni della registrazione contabile!",JOptionPane.ERROR_MESSAGE);
		        	return false;
		        }
				ret = Gest_Cont.aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false);
		        if (!ret) {
		        	return false;
		        }
        	}
        	
        }
        // CONTROPARTITA INCASSO/PAGAMENTO
		Double imppag_val = Globs.DEF_DOUBLE;
		DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
		tab_pconti.where.put("pconti_mastro", contrpar_mm);
		tab_pconti.where.put("pconti_conto", contrpar_cc);
		tab_pconti.where.put("pconti_sottoconto", contrpar_ss);
		MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
	    if (pconti == null) {
	    	pconti = new MyHashMap();
	    	pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
	    }
//		Le spese si sommano all'importo della contropartita
		if (!spese.equals(Globs.DEF_DOUBLE)) {
			acc_importo += spese;
			
		}
		acc_importo = Globs.DoubleRound(acc_importo, Main.gv.decconto);
    	tab_movcon.values.put("movcon_date", regcon_date);
    	tab_movcon.values.put("movcon_num", regcon_num);
    	tab_movcon.values.put("movcon_riga", idxrow_movcon += 1);
    	tab_movcon.values.put("movcon_doccode", Globs.DEF_STRING);
    	tab_movcon.values.put("movcon_docdate", Globs.DEF_DATE);
    	tab_movcon.values.put("movcon_docnum", Globs.DEF_INT);
    	tab_movcon.values.put("movcon_docgroup", Globs.DEF_STRING);
    	tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
    	tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
    	tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
    	tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
    	tab_movcon.values.put("movcon_mastro", contrpar_mm);
    	tab_movcon.values.put("movcon_conto", contrpar_cc);
    	tab_movcon.values.put("movcon_sottoconto", contrpar_ss);
    	tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
    	tab_movcon.values.put("movcon_importo", acc_importo);
    	tab_movcon.values.put("movcon_sezione", sezione_contab);
    	tab_movcon.values.put("movcon_typepartita", 1);
    	tab_movcon.values.put("movcon_tipoconto", 2);
    	tab_movcon.values.put("movcon_valcambio", imppag_val);
    	tab_movcon.values.put("movcon_noteriga", note);
	    tab_movcon.where.put("movcon_date", regcon_date);
	    tab_movcon.where.put("movcon_num", regcon_num);
	    tab_movcon.where.put("movcon_riga", idxrow_movcon);
        ret = tab_movcon.insert(Globs.DB_ALL);
        if (!ret) {
        	Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita incasso/pagamento della registrazione contabile!",JOptionPane.ERROR_MESSAGE);
        	return false;
        }
		ret = Gest_Cont.aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false);
        if (!ret) {
        	return false;
        }		
		return true;
	}
	
}
