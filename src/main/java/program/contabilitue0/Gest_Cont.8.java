package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

/**
 * Posts offsetting accounting entries for customer and supplier documents; relies on conn, context
 * and gl being set before compclifor_doc runs.
 */
public class Gest_Cont {

	private Connection conn = null;
	private Component  context = null;
	private Gest_Lancio gl = null;
	
	public DatabaseActions tab_regcon = null;
	public DatabaseActions tab_movcon = null;
	public MyHashMap causcon = null;
  

	/**
  * compensazione dei documenti clienti/fornitori con registrazione contabile
  */
	public boolean compclifor_doc(ArrayList<MyHashMap> vett_clidocs, ArrayList<MyHashMap> vett_fordocs, String regcon_date, String note, String causcon_code, Integer contrpar_mm, Integer contrpar_cc, Integer contrpar_ss, boolean aggriftesdoc) {
  
    // Returns false on the first validation or insert failure; rows already inserted before that
    // point stay written.
    boolean ret = true;
  
		if (causcon_code == null) {
      Globs.mexbox(context,"Attenzione","Causale contabile non valida o inesistente!",JOptionPane.WARNING_MESSAGE);
      return false;
    }
  
    if (vett_clidocs == null || vett_clidocs.isEmpty()) {
      Globs.mexbox(context,"Attenzione","Nessun documento selezionato per il cliente!",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    
    if (vett_fordocs == null || vett_fordocs.isEmpty()) {
      Globs.mexbox(context,"Attenzione","Nessun documento selezionato per il fornitore!",JOptionPane.WARNING_MESSAGE);
      return false;
    }

    Double saldo_cli = Globs.DEF_DOUBLE;
    Double saldo_for = Globs.DEF_DOUBLE;
    boolean check_abbuono = false;
    boolean check_seldocs = false;
    // saldo_cli sums incpag_saldo of selected customer documents only; unselected rows are ignored
    // here and in the posting loop.
    for(int x = 0; x < vett_clidocs.size(); x++) {
    
      if (vett_clidocs.get(x).getBoolean("incpag_seldoc") == true) { 
        saldo_cli = saldo_cli + vett_clidocs.get(x).getDouble("incpag_saldo");
        check_seldocs = true;
        
        if (vett_clidocs.get(x).getBoolean("incpag_abbuono") == true)
          check_abbuono = true;

      }  
    
    }
 
    // A non-empty list with nothing selected is rejected the same way as an empty list.
    if (check_seldocs == false) {
      Globs.mexbox(context,"Attenzione","Nessun documento selezionato per il cliente!",JOptionPane.WARNING_MESSAGE);
      return false;
    }
     
    // check_seldocs is reused for the supplier pass, so it must be reset; check_abbuono is not
    // reset and stays true if any document on either side has an abbuono.
    check_seldocs = false;
    for(int x = 0; x < vett_fordocs.size(); x++) {
    
      if (vett_fordocs.get(x).getBoolean("incpag_seldoc") == true) {
        saldo_for = saldo_for + vett_fordocs.get(x).getDouble("incpag_saldo");
        check_seldocs = true;
        
        if (vett_fordocs.get(x).getBoolean("incpag_abbuono") == true)
          check_abbuono = true;

      }  
  
    }
  
    if (check_seldocs == false) {
      Globs.mexbox(context,"Attenzione","Nessun documento selezionato per il fornitore!",JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // The local causcon shadows the public field of the same name; the field is never assigned
    // here.
    MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
    if (causcon == null) {
      Globs.mexbox(context,"Attenzione","Causale contabile inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.",JOptionPane.WARNING_MESSAGE);
	    return false;
    }

    // Null account parts are normalised to DEF_INT so the "no account given" test below can
    // compare all three uniformly.
    if (contrpar_mm == null)
      contrpar_mm = Globs.DEF_INT;
    
    if (contrpar_cc == null)
      contrpar_cc = Globs.DEF_INT;

    if (contrpar_ss == null)
      contrpar_ss = Globs.DEF_INT;

    // The counterpart account is taken from the causale only when the caller gave none: customer
    // balance higher uses the dare counterpart, supplier balance higher uses the avere
    // counterpart; with equal balances it stays at DEF_INT.
    if (contrpar_mm.equals(Globs.DEF_INT) && contrpar_cc.equals(Globs.DEF_INT) && contrpar_ss.equals(Globs.DEF_INT)) {
      if (saldo_cli.compareTo(saldo_for) > 0) {
        contrpar_mm = causcon.getInt("causcon_contrdare_mm");
        contrpar_cc = causcon.getInt("causcon_contrdare_cc");
        contrpar_ss = causcon.getInt("causcon_contrdare_ss");
      }
      else if (saldo_cli.compareTo(saldo_for) < 0) {
        contrpar_mm = causcon.getInt("causcon_contravere_mm");
        contrpar_cc = causcon.getInt("causcon_contravere_cc");
        contrpar_ss = causcon.getInt("causcon_contravere_ss");
      }
    }

    // The counterpart is checked only when balances differ, because with equal balances no
    // counterpart row is posted.
    if (!saldo_cli.equals(saldo_for) && !GlobsBase.checkPconti(conn, contrpar_mm, contrpar_cc, contrpar_ss, true)) {
      Globs.mexbox(context,"Attenzione",new StringBuilder("Contropartita (").append(contrpar_mm).append(" - ").append(contrpar_cc).append(" - ").append(contrpar_ss).append(") non valida o inesistente!").toString(),JOptionPane.WARNING_MESSAGE);
      return false;
    }

    // Both abbuono accounts are validated up front, before any row is written, because the sign of
    // each abbuono is known only during posting.
    if (check_abbuono == true) {
    
      if (!GlobsBase.checkPconti(conn, causcon.getInt("causcon_contrdareabb_mm"), causcon.getInt("causcon_contrdareabb_cc"), causcon.getInt("causcon_contrdareabb_ss"), true)) {
        Globs.mexbox(context,"Attenzione","Contropartita degli abbuoni in dare non valida o inesistente nella tabella delle causali contabili.",JOptionPane.WARNING_MESSAGE);
        return false;
      }

      if (!GlobsBase.checkPconti(conn, causcon.getInt("causcon_contravereabb_mm"), causcon.getInt("causcon_contravereabb_cc"), causcon.getInt("causcon_contravereabb_ss"), true)) {
        Globs.mexbox(context,"Attenzione","Contropartita degli abbuoni in avere non valida o inesistente nella tabella delle causali contabili.",JOptionPane.WARNING_MESSAGE);
        return false;
      }
    
    }
    
    // A missing date falls back to today, in database date format.
    if (regcon_date == null || regcon_date.isEmpty()) {
      regcon_date =  Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
    }
  
		Integer regcon_num = Globs.DEF_INT;
    Integer idxrow_movcon = Globs.DEF_INT;
    Double cli_abbuono = Globs.DEF_DOUBLE;
    Double for_abbuono = Globs.DEF_DOUBLE;
    
   	String chiavelock_pnota = Globs.DEF_STRING;

    // regcon_num was just set to DEF_INT, so this block always runs.
    if (regcon_num.equals(Globs.DEF_INT)) {
   	
    	/*
			 * gestione del protocollo
    	 */
    	chiavelock_pnota = new StringBuilder("tabprot").append(Globs.AZIENDA.getString("azienda_protnota")).append(Globs.getCampoData(1, regcon_date)).toString();
    	
    	// Waits on the prima nota protocol lock for this protocol and year; the only button is
    	// Retry, and any other dialog result cancels the whole operation.
    	MyHashMap lock = Globs.DB.isLockDB(conn,chiavelock_pnota);
    	while (lock != null) {
    	
    		String mex = new StringBuilder(String.valueOf(Lang.traduci("Il Protocollo prima nota \u00e8 occupato dal seguente operatore: "))).append(lock.getString("lockrec_mexinfo")).append("\n\n").toString();
    		
        Object[] btn = {Lang.traduci("    Riprova    ")};
        int retmsg = Globs.optbox(context,Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[0],false);
        if (retmsg != JOptionPane.OK_OPTION)
        	return false;
    		
    		lock = Globs.DB.isLockDB(conn,chiavelock_pnota);
    		
    	}

    	// The lock is taken here and must be freed on every exit path up to the protocol update.
    	Globs.DB.setLockDB(conn,gl.applic,chiavelock_pnota);
    	
      // Reads the current protocol number for the year; on failure the lock is released before
      // returning.
      MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,gl.applic,Globs.AZIENDA.getString("azienda_protnota"),Globs.getCampoData(1, regcon_date),null);
      if (tabprot == null) {
      	Globs.DB.freeLockDB(conn,chiavelock_pnota);
        Globs.mexbox(context,"Attenzione","Protocollo prima nota inesistente, non verr\u00e0 eseguita nessuna registrazione contabile.",JOptionPane.WARNING_MESSAGE);
	      return false;
      }
  
      regcon_num = tabprot.getInt("tabprot_currprotint");
    }
    
    // If the protocol number is already used for this date, the last free number from
    // getLastNumPnota is used instead.
    if (!getNumPnotaLibero(conn, regcon_date, regcon_num)) 
    	regcon_num = getLastNumPnota(conn, regcon_date); 

    // Section codes: 1 for the customer side and 0 for the supplier side; sezione_contab is the
    // opposite of whichever side has the larger balance, and null when they are equal.
    Integer sezione_cli = 1;
    Integer sezione_for = 0;
    Integer sezione_contab = null;
    
    if (saldo_cli.compareTo(saldo_for) > 0)
      sezione_contab = 0;
    else if (saldo_cli.compareTo(saldo_for) < 0)
      sezione_contab = 1;

    // Notes longer than 128 characters are cut to their first 127.
    if (!Globs.checkNullEmpty(note) && note.length() > 128)
      note = note.substring(0, 127);
    
		 tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic);
		         
		 tab_regcon.values.put("regcon_date", regcon_date);
		 tab_regcon.values.put("regcon_num", regcon_num);
		 tab_regcon.values.put("regcon_dtcompetenza", regcon_date);

     tab_regcon.values.put("regcon_causconta",causcon_code);
     
     tab_regcon.values.put("regcon_doccode",null);
     tab_regcon.values.put("regcon_docdate",null);
     tab_regcon.values.put("regcon_docnum",null);
     tab_regcon.values.put("regcon_docgroup",null);

     tab_regcon.values.put("regcon_rifdoccode",null);
     tab_regcon.values.put("regcon_rifdocdate",null);
     tab_regcon.values.put("regcon_rifdocnum",null);
     tab_regcon.values.put("regcon_rifdocgroup",null);

     tab_regcon.values.put("regcon_codregiva",null);
     tab_regcon.values.put("regcon_protregiva",null);
     tab_regcon.values.put("regcon_numregiva",null);

     tab_regcon.values.put("regcon_valutadoc", null);
     tab_regcon.values.put("regcon_valcambiodoc", null);
     tab_regcon.values.put("regcon_dtvalutadoc", null);

     tab_regcon.values.put("regcon_note", note);

		 tab_regcon.values.put("regcon_utlastagg",Globs.UTENTE.getString("utenti_name"));
		 tab_regcon.values.put("regcon_dtlastagg",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));

		 // The where keys match the values, so the insert is keyed on date and number.
		 tab_regcon.where.put("regcon_date", regcon_date);
		 tab_regcon.where.put("regcon_num", regcon_num);
		 ret = tab_regcon.insert(Globs.DB_ALL);
  
		 if (ret == false) {

		 	// Releases the protocol lock before reporting the header insert failure.
		 	Globs.DB.freeLockDB(conn,chiavelock_pnota);

		  Globs.mexbox(context,"Errore","Errore salvataggio testata registrazione contabile!",0);
		  return false;
		 }
  
     /*
      *  aggiornamento numero protocollo
      */
     ret = Tabprot.setLastProt(context,conn,Globs.AZIENDA.getString("azienda_protnota"),Globs.getCampoData(1, regcon_date),regcon_num,true);
  
     if (ret == false) {

     	Globs.DB.freeLockDB(conn,chiavelock_pnota);

      Globs.mexbox(context,"Errore","Errore salvataggio numero protocollo registrazione contabile!",0);
      return false;
     }

   	 // The lock is released only after the header and the new protocol number are both stored;
   	 // later failures leave both in place.
   	 Globs.DB.freeLockDB(conn,chiavelock_pnota);
     
     // One DatabaseActions is reused for every movcon row, so fields set for one row stay in
     // values unless a later row overwrites them.
     tab_movcon = new DatabaseActions(context,conn,"movcon",gl.applic);

     Integer clifor_type = 0;

     // clifor_type 0 walks the customer documents and 1 the supplier documents; this assumes
     // TYPE_CLI and TYPE_FOR are 0 and 1.
     while (clifor_type <= 1)  {
     
       ArrayList<MyHashMap> vett = null; 
       if (clifor_type.equals(Clifor.TYPE_CLI))
         vett = vett_clidocs;
       else if (clifor_type.equals(Clifor.TYPE_FOR))
         vett = vett_fordocs;

       for(int x = 0; x < vett.size(); x++) {
    
        MyHashMap values = vett.get(x);
      
        if (values.getBoolean("incpag_seldoc") == true) {
  
    	     // Abbuono is the gap between the balance being closed and the document amount: for
    	     // customers saldo minus importo, for suppliers importo minus saldo, e.g. saldo 100
    	     // and importo 98 for a customer gives 2.
    	     if (values.containsKey("incpag_abbuono") && values.getBoolean("incpag_abbuono") == true) {
    	
      	     if (clifor_type.equals(Clifor.TYPE_CLI))
               cli_abbuono = cli_abbuono + (values.getDouble("incpag_saldo") - values.getDouble("movcon_importo"));
             else if (clifor_type.equals(Clifor.TYPE_FOR))
               for_abbuono = for_abbuono + (values.getDouble("movcon_importo") - values.getDouble("incpag_saldo"));
        
    	     }
      	
           String str_compdoc = new StringBuilder("Compensazione ").append(values.getString("movcon_rifdoccode")).append(" n. ").append(Globs.getDocNum(values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"),values.getInt("movcon_sottoconto"))).append(" del ").append(Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,values.getString("movcon_rifdocdate"))).toString();

           Double impdoc_val = Globs.DEF_DOUBLE;
      	
           tab_movcon.values.put("movcon_date",regcon_date);			
           tab_movcon.values.put("movcon_num",regcon_num);			
      			
           // Row numbers start at 1 and grow by one per inserted row across all sections of the
           // registration.
           tab_movcon.values.put("movcon_riga",idxrow_movcon = idxrow_movcon + 1);

      			// The effetti entries are changed in place in the caller's maps; nothing here
      			// writes them to the database.
      			ArrayList<MyHashMap> vett_effett = (ArrayList<MyHashMap>) values.getArrayList("vett_effett");
      
      			if (vett_effett != null) {
      			
        			for(int y = 0; y < values.getArrayList("vett_effett").size(); y++) {
        				
          			// With insoluti enabled by the causale, each effetto is marked unpaid;
          			// otherwise state 0 records posting and state 1 turns into 2 with the
          			// collection reference.
          			if (!causcon.getInt("causcon_abilinsoluti").equals(0)) {		

            			vett_effett.get(y).put("effett_effetinsol",1);       
            			vett_effett.get(y).put("effett_dtreginsol",regcon_date);       
            			vett_effett.get(y).put("effett_numreginsol",regcon_num);       
            			vett_effett.get(y).put("effett_rigreginsol",idxrow_movcon);       
            
          			} else {
            			if (vett_effett.get(y).getInt("effett_effetinsol").equals(0)) {
            				
              			vett_effett.get(y).put("effett_dtcontab",regcon_date);       
              			vett_effett.get(y).put("effett_numcontab",regcon_num);       
              			vett_effett.get(y).put("effett_rigcontab",idxrow_movcon);       
              			
            			} else if (vett_effett.get(y).getInt("effett_effetinsol").equals(1)) {
            			
              			vett_effett.get(y).put("effett_effetinsol",2);       
              			vett_effett.get(y).put("effett_dtincassins",regcon_date);       
              			vett_effett.get(y).put("effett_numincassins",regcon_num);       
              			vett_effett.get(y).put("effett_rigincassins",idxrow_movcon);       
              			
            			}
          			}
        			}
        			
      			}

      			tab_movcon.values.put("movcon_dtcompetenza",regcon_date);			
      
           tab_movcon.values.put("movcon_mastro",values.getInt("movcon_mastro"));
           tab_movcon.values.put("movcon_conto",values.getInt("movcon_conto"));
           tab_movcon.values.put("movcon_sottoconto",values.getInt("movcon_sottoconto"));
           tab_movcon.values.put("movcon_descsottoconto",values.getString("movcon_descsottoconto"));
   	
           tab_movcon.values.put("movcon_causconta",causcon_code);
   				
           tab_movcon.values.put("movcon_doccode",values.getString("movcon_doccode"));
           tab_movcon.values.put("movcon_docdate",values.getDateDB("movcon_docdate"));
           tab_movcon.values.put("movcon_docnum",values.getInt("movcon_docnum"));
           tab_movcon.values.put("movcon_docgroup",values.getString("movcon_docgroup"));

           tab_movcon.values.put("movcon_rifdoccode",values.getString("movcon_rifdoccode"));
           tab_movcon.values.put("movcon_rifdocdate",values.getDateDB("movcon_rifdocdate"));
           tab_movcon.values.put("movcon_rifdocnum",values.getInt("movcon_rifdocnum"));
           tab_movcon.values.put("movcon_rifdocgroup",values.getString("movcon_rifdocgroup"));

    	     // A document with an abbuono posts its full document amount; otherwise it posts the
    	     // selected balance. Both are made positive, and the sign is carried by the section.
    	     if (values.containsKey("incpag_abbuono") && values.getBoolean("incpag_abbuono") == true) {
    	     	tab_movcon.values.put("movcon_importo",Math.abs(values.getDouble("movcon_importo")));	    	     	
    	     } else {
    	
      	     tab_movcon.values.put("movcon_importo",Math.abs(values.getDouble("incpag_saldo")));
        
    	     }

      		  // The section follows the sign of the document amount: positive customer amounts go
      		  // to 1 and positive supplier amounts go to 0; negative amounts swap sides.
      		  if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
      			   tab_movcon.values.put("movcon_sezione", sezione_cli);
      	   else if (clifor_type.equals(Clifor.TYPE_CLI) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
      			   tab_movcon.values.put("movcon_sezione", sezione_for);
      	   else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0)
      			   tab_movcon.values.put("movcon_sezione", sezione_for);
      	   else if (clifor_type.equals(Clifor.TYPE_FOR) && values.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0)
      			   tab_movcon.values.put("movcon_sezione", sezione_cli);
      	   else
                 tab_movcon.values.put("movcon_sezione",sezione_contab);
   				
           tab_movcon.values.put("movcon_typepartita",0);
           tab_movcon.values.put("movcon_tipoconto",clifor_type);

           tab_movcon.values.put("movcon_numgiornale", new Integer(0));

           tab_movcon.values.put("movcon_valcambio",impdoc_val);
    	
           // Row notes are capped like the header notes; without a note, a generated
           // "Compensazione <doc> n. <num> del <date>" text is used.
           if (values.containsKey("movcon_noteriga") && !values.getString("movcon_noteriga").isEmpty()) {
             String noteriga = Globs.DEF_STRING;
             if (values.getString("movcon_noteriga").length() > 128)
               noteriga = values.getString("movcon_noteriga").substring(0, 127);
             else
               noteriga = values.getString("movcon_noteriga");
      			   tab_movcon.values.put("movcon_noteriga", noteriga);
      	   } else {
      			   tab_movcon.values.put("movcon_noteriga", str_compdoc);
      	   }
    	
           tab_movcon.where.put("movcon_date",regcon_date);
           tab_movcon.where.put("movcon_num",regcon_num);
           tab_movcon.where.put("movcon_riga",idxrow_movcon);
           ret = tab_movcon.insert(Globs.DB_ALL);

           if (ret == false) {
            Globs.mexbox(context,"Errore","Errore salvataggio riga soggetto della registrazione contabile!",0);           
    	      return false;
           }
           
           // Account balances are updated after each row, so a later failure leaves earlier rows
           // and their balances already applied.
           if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values,false))
             return false;

      		// Commissions are updated only for customer rows in section 1 when the causale sets
      		// abilprovvig to 2.
      		if (causcon.getInt("causcon_abilprovvig").equals(2) && clifor_type.equals(Clifor.TYPE_CLI) && tab_movcon.values.getInt("movcon_sezione").equals(1))
       			Gest_Provv.incpag_provv(conn, context, gl.applic, values.getString("movcon_rifdoccode"), values.getDateDB("movcon_rifdocdate"), values.getInt("movcon_rifdocnum"), values.getString("movcon_rifdocgroup"), regcon_date, clifor_type, values.getInt("movcon_sottoconto"), values.getDouble("incpag_saldo"));
    	
           aggiorna_partite(conn,context,gl.applic,clifor_type,values.getInt("movcon_mastro"),values.getInt("movcon_conto"),values.getInt("movcon_sottoconto"),values.getString("movcon_rifdoccode"),values.getDateDB("movcon_rifdocdate"),values.getInt("movcon_rifdocnum"),values.getString("movcon_rifdocgroup"),null,false);

           if (aggriftesdoc == true) {
              DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",gl.applic);
              tab_tesdoc.values.put("tesdoc_causconta",causcon_code);
              tab_tesdoc.values.put("tesdoc_codregiva",Globs.DEF_STRING);
              tab_tesdoc.values.put("tesdoc_dtregcon",regcon_date);
              tab_tesdoc.values.put("tesdoc_numregcon",regcon_num);
             
              tab_tesdoc.where.put("tesdoc_code",values.getString("movcon_doccode"));
              tab_tesdoc.where.put("tesdoc_date",values.getDateDB("movcon_docdate"));
              tab_tesdoc.where.put("tesdoc_num",values.getInt("movcon_docnum"));
              tab_tesdoc.where.put("tesdoc_group",values.getString("movcon_docgroup"));
              // movcon_tipoconto is read from the caller's document map, not from clifor_type.
              tab_tesdoc.where.put("tesdoc_typesogg",values.getInt("movcon_tipoconto"));
              tab_tesdoc.where.put("tesdoc_cliforcode",values.getInt("movcon_sottoconto"));
              ret = tab_tesdoc.update();
           
              // A failed document header update is reported, but posting continues and the method
              // can still return true.
              if (ret == false) {
                Globs.mexbox(context,"Errore","Errore salvataggio estremi contabili nella testata del documento!",0);           
              }
           }

        }

      }

      clifor_type ++;
      
    }
    
    // abbuoni
    
    if (!cli_abbuono.equals(Globs.DEF_DOUBLE) || !for_abbuono.equals(Globs.DEF_DOUBLE)) {
    
      DatabaseActions tab_pconti = null;
 
      tab_pconti = new DatabaseActions(context,conn,"pconti",gl.applic);
      tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contrdareabb_mm"));
      tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contrdareabb_cc"));
      tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contrdareabb_ss"));
      // A missing account row is replaced by a placeholder description so the posting can still go
      // ahead.
      MyHashMap pconti_dare = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti_dare == null) {
        pconti_dare = new MyHashMap();
        pconti_dare.put("pconti_descript",Lang.traduci("Conto inesistente"));
      }
      
      tab_pconti = new DatabaseActions(context,conn,"pconti",gl.applic);
      tab_pconti.where.put("pconti_mastro", causcon.getInt("causcon_contravereabb_mm"));
      tab_pconti.where.put("pconti_conto", causcon.getInt("causcon_contravereabb_cc"));
      tab_pconti.where.put("pconti_sottoconto", causcon.getInt("causcon_contravereabb_ss"));
      MyHashMap pconti_avere = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
      if (pconti_avere == null) {
        pconti_avere = new MyHashMap();
        pconti_avere.put("pconti_descript",Lang.traduci("Conto inesistente"));
      }

      clifor_type = 0;

      while (clifor_type <= 1)  {

        if ((clifor_type.equals(Clifor.TYPE_CLI) && cli_abbuono.equals(Globs.DEF_DOUBLE)) || (clifor_type.equals(Clifor.TYPE_FOR) && for_abbuono.equals(Globs.DEF_DOUBLE))) {
          clifor_type ++;
          continue;
        }
      
        Double abbuono_val = Globs.DEF_DOUBLE;
        
        // These rows do not set where keys; the insert depends on the where keys left from the
        // last document row, with only the row number changed here.
        tab_movcon.values.put("movcon_riga",idxrow_movcon = idxrow_movcon + 1);

        tab_movcon.values.put("movcon_rifdoccode",new String(Globs.DEF_STRING));
        tab_movcon.values.put("movcon_rifdocdate",new String(Globs.DEF_DATE));
        tab_movcon.values.put("movcon_rifdocnum",new Integer(Globs.DEF_INT));
        tab_movcon.values.put("movcon_rifdocgroup",new String(Globs.DEF_STRING));


       Double abbuono = Globs.DEF_DOUBLE;
       if (clifor_type.equals(Clifor.TYPE_CLI))
        abbuono = Globs.DoubleRound(cli_abbuono,Main.gv.decconto);
       else if (clifor_type.equals(Clifor.TYPE_FOR))
        abbuono = Globs.DoubleRound(for_abbuono,Main.gv.decconto);

       // A negative rounded abbuono posts its absolute value in dare (0) on the dare abbuono
       // account; zero or positive posts in avere (1) on the avere abbuono account.
       if (abbuono.compareTo(Globs.DEF_DOUBLE) < 0) {
    	
          tab_movcon.values.put("movcon_mastro",causcon.getInt("causcon_contrdareabb_mm"));
          tab_movcon.values.put("movcon_conto",causcon.getInt("causcon_contrdareabb_cc"));
          tab_movcon.values.put("movcon_sottoconto",causcon.getInt("causcon_contrdareabb_ss"));
          tab_movcon.values.put("movcon_descsottoconto",pconti_dare.getString("pconti_descript"));
        	tab_movcon.values.put("movcon_importo",Math.abs(abbuono));
        	tab_movcon.values.put("movcon_sezione",0);
        
        } else {
    	
          tab_movcon.values.put("movcon_mastro",causcon.getInt("causcon_contravereabb_mm"));
          tab_movcon.values.put("movcon_conto",causcon.getInt("causcon_contravereabb_cc"));
          tab_movcon.values.put("movcon_sottoconto",causcon.getInt("causcon_contravereabb_ss"));
          tab_movcon.values.put("movcon_descsottoconto",pconti_avere.getString("pconti_descript"));
        	tab_movcon.values.put("movcon_importo",abbuono);
        	tab_movcon.values.put("movcon_sezione",1);
        
        }
      
        tab_movcon.values.put("movcon_typepartita",1);
        // Type 2 marks a general ledger account row, and typepartita 1 sets it apart from the
        // document rows, which use 0.
        tab_movcon.values.put("movcon_tipoconto",2);
  
        tab_movcon.values.put("movcon_valcambio",abbuono_val);
      			   
      	tab_movcon.values.put("movcon_noteriga", note);
    	
        ret = tab_movcon.insert(Globs.DB_ALL);

        if (ret == false) {
          Globs.mexbox(context,"Errore","Errore salvataggio riga contropartita abbuoni della registrazione contabile!",0);           
    	    return false;
        }
        
        if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values,false))
          return false;

        clifor_type ++;
        
      }
    
    }

 		// recupero contropartita incasso/pagamento
    
 		Double diffcomp = Globs.DEF_DOUBLE;
    
 		// The difference is always positive, e.g. customers 150 and suppliers 100 give 50; the
 		// side is carried by sezione_contab.
 		if (saldo_cli.compareTo(saldo_for) > 0)
 		  diffcomp = Globs.DoubleRound((saldo_cli - saldo_for),Main.gv.decconto);
 		else if (saldo_cli.compareTo(saldo_for) < 0)
 		  diffcomp = Globs.DoubleRound((saldo_for - saldo_cli),Main.gv.decconto);
			
    // With equal balances the compensation is already even and no counterpart row is written.
    if (!diffcomp.equals(Globs.DEF_DOUBLE)) {

      Double imppag_val = Globs.DEF_DOUBLE;
    
      DatabaseActions tab_pconti = new DatabaseActions(context, conn,"pconti",gl.applic);
    
       tab_pconti.where.put("pconti_mastro", contrpar_mm);
       tab_pconti.where.put("pconti_conto", contrpar_cc);
       tab_pconti.where.put("pconti_sottoconto", contrpar_ss);
       
       // If the counterpart account is not found, a placeholder description is used.
       MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
       if (pconti == null) {
        pconti = new MyHashMap();
        pconti.put("pconti_descript",Lang.traduci("Conto inesistente"));
       }
    
      tab_movcon.values.put("movcon_date",regcon_date);			
      tab_movcon.values.put("movcon_num",regcon_num);			
      
      tab_movcon.values.put("movcon_riga",idxrow_movcon = idxrow_movcon + 1);

      tab_movcon.values.put("movcon_rifdoccode",new String(""));
      tab_movcon.values.put("movcon_rifdocdate",new String(Globs.DEF_DATE));
      tab_movcon.values.put("movcon_rifdocnum",new Integer(0));
      tab_movcon.values.put("movcon_rifdocgroup",new String(""));
      
      tab_movcon.values.put("movcon_mastro",contrpar_mm);
      tab_movcon.values.put("movcon_conto",contrpar_cc);
      tab_movcon.values.put("movcon_sottoconto",contrpar_ss);
      
      tab_movcon.values.put("movcon_descsottoconto",pconti.getString("pconti_descript"));

      tab_movcon.values.put("movcon_importo",diffcomp);

      tab_movcon.values.put("movcon_sezione",sezione_contab);

      tab_movcon.values.put("movcon_typepartita",1);
      tab_movcon.values.put("movcon_tipoconto",2);
  
      tab_movcon.values.put("movcon_valcambio",imppag_val);

      tab_movcon.values.put("movcon_noteriga", note);
    			
      // The where keys are set again so this insert is keyed on the new row number.
      tab_movcon.where.put("movcon_date",regcon_date);
      tab_movcon.where.put("movcon_num",regcon_num);
      tab_movcon.where.put("movcon_riga",idxrow_movcon);

      ret = tab_movcon.insert(Globs.DB_ALL);

      if (ret == false) {
        Globs.mexbox(context,"Errore","Errore salvataggio riga contropartita incasso/pagamento della registrazione contabile!",0);           
    	  return false;
      }
       
      if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false))
        return false;
      
    }

    return true;
  
	}

}
