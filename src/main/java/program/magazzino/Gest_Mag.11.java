package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.JOptionPane;
import program.db.DatabaseActions;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

/*
 * Gestione magazzino: helpers that build stock balance expressions and queries,
 * and that delete, write and track the weighing, other-data and row records
 * tied to stock movements.
 */
public class Gest_Mag {

	//------------------------------------------------------------------------------------------------------
  //CAMPI CLASSE
	//------------------------------------------------------------------------------------------------------

	private Connection conn = null;
	private Component context = null;
	public ArrayList<MyHashMap> vett_movmag = null;
	public static int MAX_FELMOVMAG_ROWS = 10;

  private Gest_Lancio gl = null;

	//------------------------------------------------------------------------------------------------------
	//METODI PUBBLICI DI CLASSE
	//------------------------------------------------------------------------------------------------------

  //Calcola la query per ottenere la giacenza
  public static String calcola_giacenza_query(Integer oper,String col,Double val,Integer decimali,boolean inverso) {
    // The value is concatenated into the SQL text as Double.toString, so example: oper 1, col
    // "qta", val 3.5, decimali 2, direct gives "qta = ROUND(qta + 3.5, 2)".
    String upd = Globs.DEF_STRING;

    // A null number of decimals falls back to Globs.DEF_INT so ROUND always receives an integer
    // argument.
    if (decimali==null) decimali = Globs.DEF_INT;

    //Query inverso
    if (inverso) {

      // With no column the result is a bare SQL expression to use as an initial value; with a
      // column it is a "col = ..." assignment for an UPDATE SET clause. Operation codes 1 and 2
      // swap sign between the inverso and direct branches, so writing a movement inverted undoes
      // the direct write. An unknown code leaves Globs.DEF_STRING.
      if (col==null) {
        //Iniziale
        if (oper.equals(1))
          upd = "ROUND(-"+val+", "+decimali+")";
        else if (oper.equals(2))
          upd = "ROUND(+"+val+", "+decimali+")";
        else if (oper.equals(3))
          upd = "ROUND("+val+", "+decimali+")";
        else if (oper.equals(4))
          upd = Globs.DEF_DOUBLE+"";
      }
      else {
        //Normale inverso
        if (oper.equals(1))
          upd = col+" = ROUND("+col+" - "+val+", "+decimali+")";
        else if (oper.equals(2))
          upd = col+" = ROUND("+col+" + "+val+", "+decimali+")";
        else if (oper.equals(3))
          upd = col+" = ROUND("+val+", "+decimali+")";
        else if (oper.equals(4))
          upd = col+" = "+Globs.DEF_DOUBLE+"";
        }

    }
    //Query diretto
    else {

      if (col==null) {
        //Iniziale
        if (oper.equals(1))
          upd = "ROUND(+"+val+", "+decimali+")";
        else if (oper.equals(2))
          upd = "ROUND(-"+val+", "+decimali+")";
        else if (oper.equals(3))
          upd = "ROUND("+val+", "+decimali+")";
        else if (oper.equals(4))
          upd = Globs.DEF_DOUBLE+"";
      }
      else {
       //Normale diretto
        if (oper.equals(1))
          upd = col+" = ROUND("+col+" + "+val+", "+decimali+")";
        else if (oper.equals(2))
          upd = col+" = ROUND("+col+" - "+val+", "+decimali+")";
        else if (oper.equals(3))
          upd = col+" = ROUND("+val+", "+decimali+")";
        else if (oper.equals(4))
          upd = col+" = "+Globs.DEF_DOUBLE+"";
      }

    }

    return upd;

  }

  //Calcola il totale giacenza
  public static Double calcola_giacenza(Integer oper,Double val1,Double val2,Integer decimali,boolean inverso) {

    // Returns Globs.DEF_DOUBLE when the operation code or either operand is null. Operation codes:
    // 1 adds val2, 2 subtracts it, 3 replaces val1 with val2, 4 resets to Globs.DEF_DOUBLE;
    // inverso swaps 1 and 2 so a movement can be reversed. Any other code returns val1 unchanged.
    // Example: oper 1, val1 10.5, val2 2.25, inverso false gives 12.75; with inverso true it gives
    // 8.25.
    if (oper==null || val1==null || val2==null) return Globs.DEF_DOUBLE;

    //Calcola al rovescio
    if (inverso) {
      if (oper.equals(1)) val1 = val1-val2;
      else if (oper.equals(2)) val1 = val1+val2;
      else if (oper.equals(3)) val1 = val2;
      else if (oper.equals(4)) val1 = Globs.DEF_DOUBLE;
    }
    //Calcola normalmente
    else {
      if (oper.equals(1)) val1 = val1+val2;
      else if (oper.equals(2)) val1 = val1-val2;
      else if (oper.equals(3)) val1 = val2;
      else if (oper.equals(4)) val1 = Globs.DEF_DOUBLE;
    }

    // Rounding is skipped when decimali is null, so the raw floating point result is returned.
    if (decimali!=null)
    	val1 = Globs.DoubleRound(val1, decimali);

    return val1;

  }

  //Annulla la scrittura dei movimenti pesate
  public static boolean annulla_movpes(Connection conn,Component context,String progname,MyHashMap keys) {

  	// Keys, document code and date must be present; without them the delete filter would match too
  	// broadly, so nothing is deleted and false is returned.
  	if (keys==null || keys.isEmpty()) {
  		Globs.mexbox(context, "Errore", "Chiavi documento non valide, impossibile cancellare i movimenti delle pesate!", JOptionPane.ERROR_MESSAGE);
  		return false;
  	}
  	if (Globs.checkNullEmpty(keys.getString("movpes_code"))) {
  		Globs.mexbox(context, "Errore", "Codice documento non valido, impossibile cancellare i movimenti delle pesate!", JOptionPane.ERROR_MESSAGE);
  		return false;
  	}
  	if (Globs.checkNullEmptyDate(keys.getDateDB("movpes_date"))) {
  		Globs.mexbox(context, "Errore", "Data documento non valida, impossibile cancellare i movimenti delle pesate!", JOptionPane.ERROR_MESSAGE);
  		return false;
  	}

 		//Cancella i vecchi movimenti
 		DatabaseActions tab = new DatabaseActions(context, conn, "movpes",progname);
 		tab.where = new MyHashMap();
 		tab.where.put("movpes_code", keys.getString("movpes_code"));
 		tab.where.put("movpes_date", keys.getDateDB("movpes_date"));
 		tab. where.put("movpes_num", keys.getInt("movpes_num"));
 		// movpes_group is matched against the value of the movpes_num key read as a string, not
 		// against a movpes_group key.
 		tab.where.put("movpes_group", keys.getString("movpes_num"));

 		if (keys.containsKey("movpes_clifortype"))
 			tab.where.put("movpes_clifortype", keys.getInt("movpes_clifortype"));
 		if (keys.containsKey("movpes_cliforcode"))
 			tab.where.put("movpes_cliforcode", keys.getInt("movpes_cliforcode"));
 		// The movement row filter applies only when a non-default row number is given; otherwise
 		// every weighing of the document is deleted regardless of row.
 		if (keys.containsKey("movpes_rigamov") && !keys.getInt("movpes_rigamov").equals(Globs.DEF_INT))
 			tab.where.put("movpes_rigamov", keys.getInt("movpes_rigamov"));

 		if (!tab.delete()) {
 			Globs.mexbox(context, "Errore", "Errore cancellazione movimenti delle pesate!", JOptionPane.ERROR_MESSAGE);
 			return false;
 		}

 		return true;

	}

  //Scrive/Aggiorna i movimenti Pesate
  public boolean scrivi_movpes(Connection conn,Component context,String progname,MyHashMap keys) {

    boolean ret = true;

    //Annulla la scrittura
    if (!annulla_movpes(conn, context, progname, keys)) return false;

    // An empty movement list still counts as success, because the old weighings were already
    // removed.
    if (vett_movmag==null || vett_movmag.size()==0) return true;

    //Scorre le righe articoli
    for(int numprod=0; numprod < vett_movmag .size(); numprod++) {

    	//Carica la riga
  		MyHashMap rowart = vett_movmag.get(numprod);

  		//Ottiene i dati delle pesate
  		ArrayList<MyHashMap> vett_movpes= (ArrayList<MyHashMap>) rowart.getArrayList("vett_movpes");
  		if (vett_movpes==null || vett_movpes.isEmpty()) continue;

  		//Scrive i dati delle pesate
  		DatabaseActions tab_movpes = new DatabaseActions(context, conn, "movpes",progname,false,true,false);

  		//Scorre le righe delle pesate
  		for(int numpes=0; numpes < vett_movpes.size(); numpes++) {

  			//Ottiene i dati delle pesate
  			MyHashMap rowpes = vett_movpes.get(numpes);

  			//Imposta i valori di registrazione
        tab_movpes.values.put("movpes_code", rowart.getString("movmag_code"));
        tab_movpes.values.put("movpes_date", rowart.getDateDB("movmag_date"));
        tab_movpes.values.put("movpes_num", rowart.getInt("movmag_num"));
        tab_movpes.values.put("movpes_group", rowart.getString("movmag_group"));
        tab_movpes.values.put("movpes_clifortype", rowart.getInt("movmag_typesogg"));
        tab_movpes.values.put("movpes_cliforcode", rowart.getInt("movmag_cliforcode"));
        tab_movpes.values.put("movpes_rigamov", rowart.getInt("movmag_riga"));

        //Imposta i dati della pesata
        tab_movpes.values.put("movpes_rigapes", numpes+1);
        tab_movpes.values.put("movpes_codebil", rowpes.getString("movpes_codebil"));
        tab_movpes.values.put("movpes_codepro", rowart.getString("movmag_codepro"));
        tab_movpes.values.put("movpes_tara", rowpes.getDouble("movpes_tara"));
        tab_movpes.values.put("movpes_pesonetto", rowpes.getDouble("movpes_pesonetto"));
        tab_movpes.values.put("movpes_pesolordo", rowpes.getDouble("movpes_pesolordo"));
        tab_movpes.values.put("movpes_numpezzi", rowpes.getDouble("movpes_numpezzi"));
        tab_movpes.values.put("movpes_numcolli", rowpes.getDouble("movpes_numcolli"));
        tab_movpes.values.put("movpes_dtscaden", rowpes.getDateDB("movpes_dtscaden"));
        tab_movpes.values.put("movpes_dtpesata", rowpes.getDatetimeDB("movpes_dtpesata"));

        //Imposta le chiavi di registrazione
   			tab_movpes.where.put("movpes_code", tab_movpes.values.getString("movpes_code"));
    		tab_movpes.where.put("movpes_date", tab_movpes.values.getDateDB("movpes_date"));
    		tab_movpes.where.put("movpes_num", tab_movpes.values.getInt("movpes_num"));
    		tab_movpes.where.put("movpes_group", tab_movpes.values.getString("movpes_group"));
    		tab_movpes.where.put("movpes_clifortype", tab_movpes.values.getInt("movpes_clifortype"));
    		tab_movpes.where.put("movpes_cliforcode", tab_movpes.values.getInt("movpes_cliforcode"));
    		tab_movpes.where.put("movpes_rigamov", tab_movpes.values.getInt("movpes_rigamov"));
    		tab_movpes.where.put("movpes_rigapes", tab_movpes.values.getInt("movpes_rigapes"));

        //Scrive la riga movimento pesata
    		ret = tab_movpes.insert(Globs.DB_INS);
    		if (!ret) {
    			Globs.mexbox(context, "Errore",
				    								"Prodotto "+rowart.getString("movmag_codepro")+" - "+rowart.getString("movmag_descpro")+"\n\n"+
				    								"Errore salvataggio riga "+tab_movpes.values.getInt("movpes_rigapes")+" dele pesate!\n\n",
				    								JOptionPane.ERROR_MESSAGE);
    			// Stops at the first failed insert; rows already written remain in the table.
    			return false;
    		}

			}	//Esce dalle pesate di un articolo

    }	// *** FINE SCORRE VETT_MOVMAG ***

    return ret;
  }

  //Aggiunge una riga di altri dati gestionali al vettore
  public Integer add_felmovmag_row (ArrayList<MyHashMap> vett_det,boolean insert,Integer numrow,ResultSet rs,MyHashMap values) {

  	MyHashMap row = null;

  	try {

  		//Inizializza la struttura dei dati
  		row = new MyHashMap();

  		//Chiave riga altri dati gestionali
  		row.put("felmovmag_code", Globs.DEF_STRING);
  		row.put("felmovmag_date", Globs.DEF_DATE);
  		row.put("felmovmag_num", Globs.DEF_INT);
  		row.put("felmovmag_clifortype", Globs.DEF_INT);
  		row.put("felmovmag_cliforcode", Globs.DEF_INT);
  		row.put("felmovmag_rigamov", Globs.DEF_INT);
  		row.put("felmovmag_rigaprg", Globs.DEF_INT);

  		//Dati della riga
  		row.put("felmovmag_type", 0);
  		row.put("felmovmag_tipodato", Globs.DEF_STRING);
  		row.put("felmovmag_rifertesto", Globs.DEF_STRING);
  		row.put("felmovmag_rifernumer", Globs.DEF_DOUBLE);
  		row.put("felmovmag_riferdata", Globs.DEF_STRING);

  		// New rows start flagged as not already stored; values copied afterwards can override this
  		// and any default.
  		row.put("OLDROW", new Boolean(false));

  		//Popola la riga a partire da un'altra riga
  		if (values!=null && !values.isEmpty()) {
  			// Every entry of values overrides the defaults, including keys not listed above.
  			for (Map.Entry<String, Object> entry : values.entrySet())
  				row.put(entry.getKey(), entry.getValue());
  		}

  		//Aggiunge la riga al vettore
  		if (numrow==null) {
  			//Controlla se ha raggiunto il limite di righe
  			if (vett_det.size()>=MAX_FELMOVMAG_ROWS) {
  				Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
  				return null;
  			}
  			vett_det.add(row);
  			numrow = vett_det.size()-1;
  		}
  		else {
  			// Insertion at numrow is allowed from 0 up to size, where size means append; otherwise
  			// the row at numrow is replaced, which does not check the row limit.
  			if (insert && numrow!=null && numrow.intValue()>=0 && numrow.intValue()<=vett_det.size()) {
	    		//Controlla se ha raggiunto il limite di righe
	    		if (vett_det.size()>=MAX_FELMOVMAG_ROWS) {
	      		Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
	      		return null;
	    		}
	    		vett_det.add(numrow,row);
	    	}
	    	else
	    		vett_det.set(numrow,row);
  		}

  	}
  	catch (Exception e) {
  		Globs.gest_errore(context, e, true, false);
  		return null;
  	}

  	// Returns the index where the row ended up, or null on failure or when the limit is reached.
  	return numrow;

  }

  //Carica le righe di altri dati gestionali del documento da DB
  public ArrayList<MyHashMap> get_felmovmag_rs(MyHashMap movmag) {

  	ArrayList<MyHashMap> vett_det = new ArrayList<MyHashMap>();

    try {

    	//Intestazione del documento (apici raddoppiati nei valori testuali)
    	String where = Globs.DEF_STRING;
      where += " @AND felmovmag_code = '"+String.valueOf(movmag.getString("movmag_code")).replace("'", "''")+"'";
      where += " @AND felmovmag_date = '"+movmag.getDateDB("movmag_date")+"'";
      where += " @AND felmovmag_num = "+movmag.getInt("movmag_num");
      where += " @AND felmovmag_clifortype = "+movmag.getInt("movmag_typesogg");
      where += " @AND felmovmag_cliforcode = "+movmag.getInt("movmag_cliforcode");
      where += " @AND felmovmag_group = '"+String.valueOf(movmag.getString("movmag_group")).replace("'", "''")+"'";
      where += " @AND felmovmag_rigamov = "+movmag.getInt("movmag_riga");
	  where = where.replaceFirst("@AND", "WHERE");
      where =  where.replaceAll("@AND", "AND");

      // Uses gl.applic as program name, so gl must be set before this is called.
      DatabaseActions tab = new DatabaseActions(context,conn,"felmovmag",gl.applic,true,false,false);
      ResultSet rs = tab.selectQuery("SELECT * FROM felmovmag"+where+" ORDER BY "+"felmovmag_rigamov");
      if (rs!=null) {
      	vett_det = DatabaseActions.getArrayListFromRS(rs, null, true );
      	rs.close();
      }

    }
    //Errore apertura query
    catch (SQLException e ) {
    	Globs.gest_errore(context, e, true, false);
    }

    return vett_det;
  }

  //Annulla la scrittura dei movimenti altri dati gestionali
  public static boolean annulla_felmovmag(Connection conn,Component context,String progname,String doccode, String docdate, Integer docnum, String docgroup, Integer clifortype, Integer cliforcode) {

  	if (Globs.checkNullEmpty(doccode)) {
  		Globs.mexbox(context, "Errore", "Codice documento non valido, impossibile cancellare le righe di altri dati gestionali!", JOptionPane.ERROR_MESSAGE);
  		return false;
  	}
  	if (Globs.checkNullEmptyDate(docdate)) {
  		Globs.mexbox(context, "Errore", "Data documento non valida, impossibile cancellare le righe di altri dati gestionali!", JOptionPane.ERROR_MESSAGE);
  		return false;
  	}
  	// A document is rejected only when both number and group are missing; either one alone is
  	// enough to identify it.
  	if (Globs.checkNullZero(docnum) && Globs.checkNullEmpty(docgroup)) {
  		Globs.mexbox(context, "Errore", "Numero documento non valido, impossibile cancellare le righe di altri dati gestionali!", JOptionPane.ERROR_MESSAGE);
  		return false;
  	}

 		//Cancella i dati del documento
 		DatabaseActions tab = new DatabaseActions(context, conn, "felmovmag",progname,false,false,false);
 		tab.where = new MyHashMap();
 		tab.where.put("felmovmag_code", doccode);
 		tab.where.put("felmovmag_date", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate));
 		tab. where.put("felmovmag_num", docnum);
 		tab.where.put("felmovmag_group", docgroup);
 		tab.where.put("felmovmag_clifortype", clifortype);
 		tab.where.put("felmovmag_cliforcode", cliforcode);

 		if (!tab.delete()) {
 			Globs.mexbox(context, "Errore", "Errore cancellazione Altri Dati Gestionali!", JOptionPane.ERROR_MESSAGE);
 			return false;
 		}

 		return true;

	}

	//Scrive/Aggiorna i dati aggiuntivi del documento
	public boolean scrivi_felmovmag(Connection conn,Component context,String progname,String doccode, String docdate, Integer docnum, String docgroup, boolean check_zeroprez) {

		boolean ret = true;

		// Unlike scrivi_movpes, an empty movement list returns false.
		if (vett_movmag==null || vett_movmag.size()==0) return false;

   	//Scrive i dati del documento
   	DatabaseActions tab = new DatabaseActions(context, conn, "felmovmag",progname,true,false,false);

   	//Scorre i movimenti
   	for (int nummov=0; nummov<vett_movmag.size(); nummov++) {

   		//Ottiene i dati del documento
   		MyHashMap rowmov = vett_movmag.get(nummov);

			//Ottiene i dati aggiuntivi
 			ArrayList<MyHashMap> vett_dett = (ArrayList<MyHashMap>) rowmov.getArrayList("vett_altrdatigest");
 			if (vett_dett==null || vett_dett.isEmpty()) continue;

 			//Scorre le righe
 			for(int numdet=0; numdet < vett_dett.size(); numdet++) {

 				//Carica la riga
 				MyHashMap rowdet = vett_dett.get(numdet);

        //Imposta i valori di registrazione
 				tab.values.put("felmovmag_code", rowmov.getString("movmag_code"));
 				tab.values.put("felmovmag_date", rowmov.getDateDB("movmag_date"));
 				tab.values.put("felmovmag_num", rowmov.getInt("movmag_num"));
 				tab.values.put("felmovmag_group", rowmov.getString("movmag_group"));
 				tab.values.put("felmovmag_clifortype", rowmov.getInt("movmag_typesogg"));
 				tab.values.put("felmovmag_cliforcode", rowmov.getInt("movmag_cliforcode"));
 				tab.values.put("felmovmag_rigamov", rowmov.getInt("movmag_riga"));
 				// Extra data rows are numbered from 1 within each movement row, in list order.
 				tab.values.put("felmovmag_rigaprg", numdet+1);

 				tab.values.put("felmovmag_type", rowdet.getInt("felmovmag_type"));
 				tab.values.put("felmovmag_tipodato", rowdet.getString("felmovmag_tipodato"));
 				tab.values.put("felmovmag_rifertesto", rowdet.getString("felmovmag_rifertesto"));
 				tab.values.put("felmovmag_rifernumer", rowdet.getDouble("felmovmag_rifernumer"));
 				tab.values.put("felmovmag_riferdata", rowdet.getDateDB("felmovmag_riferdata"));

 				//Imposta le chiavi di registrazione
 				tab.where.put("felmovmag_code", tab.values.getString("felmovmag_code"));
 				tab.where.put("felmovmag_date", tab.values.getDateDB("felmovmag_date"));
 				tab.where.put("felmovmag_num", tab.values.getInt("felmovmag_num"));
 				tab.where.put("felmovmag_clifortype", tab.values.getInt("felmovmag_clifortype"));
 				tab.where.put("felmovmag_cliforcode", tab.values.getInt("felmovmag_cliforcode"));
 				tab.where.put("felmovmag_group", tab.values.getString("felmovmag_group"));
 				tab.where.put("felmovmag_rigamov", tab.values.getInt("felmovmag_rigamov"));
 				tab.where.put("felmovmag_rigaprg", tab.values.getInt("felmovmag_rigaprg"));

 				//Scrive la riga di altri dati gestionali
 				ret = tab.insert(Globs.DB_INS);
				if (!ret) {
					Globs.mexbox(context, "Errore",
			    								"TipoDato "+rowdet.getString("felmovmag_tipodato")+"\n\n"+
												"Errore salvataggio riga "+tab.values.getInt("felmovmag_rigaprg")+" di Altri Dati Gestionali!\n\n",
												JOptionPane.ERROR_MESSAGE);
					return false;
				}

				//Corregge le chiavi della riga salvata nel vettore dei dati aggiuntivi
				vett_dett.get(numdet).put("felmovmag_code", tab.values.getString("felmovmag_code"));
				vett_dett.get(numdet).put("felmovmag_date", tab.values.getDateDB("felmovmag_date"));
				vett_dett.get(numdet).put("felmovmag_num", tab.values.getInt("felmovmag_num"));
				vett_dett.get(numdet).put("felmovmag_group", tab.values.getString("felmovmag_group"));
				vett_dett.get(numdet).put("felmovmag_clifortype", tab.values.getInt("felmovmag_clifortype"));
				vett_dett.get(numdet).put("felmovmag_cliforcode", tab.values.getInt("felmovmag_cliforcode"));
				vett_dett.get(numdet).put("felmovmag_rigamov", tab.values.getInt("felmovmag_rigamov"));
				vett_dett.get(numdet).put("felmovmag_rigaprg", tab.values.getInt("felmovmag_rigaprg"));

 			}	//Esce dal vettore dei dati aggiuntivi

 			//Si riposiziona sulla riga nel vettore dei movimenti
 			vett_movmag.get(nummov).put("vett_altrdatigest", vett_dett);

		}	// *** FINE SCORRE vett_movmag

   	return ret;

  }

  public void set_oldrow(Integer numrow,boolean state) {

  	if (vett_movmag==null) return;
  	MyHashMap row = null;

  	int start = 0;
  	int end = vett_movmag.size();

  	//Numero di riga specificata
  	if (numrow!=null) {
  		start = numrow.intValue();
  		end = start+1;
  	}

  	//Scorre le righe
  	for (int count=start; count<end; count++) {
    	// A numrow outside the list throws IndexOutOfBoundsException, because no range check is
    	// done.
    	row = (MyHashMap) vett_movmag.get(count);
    	row.put("OLDROW", state);
    	vett_movmag.set(count, row);
    }
  }

}
