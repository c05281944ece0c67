package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Tabdoc;
import program.db.generali.Lang;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Mag {

	public MyHashMap pardoc = null;
	public MyHashMap tabdoc = null;

	// Scrive il rischio finanziario del cliente / fornitore gestito
	public static boolean scrivi_rischioclifor(Connection conn, Component context, String progname,
	    String doccode, String docdate, Integer docnum, String docgroup,
	    Integer clifortype, Integer cliforcode, boolean inverso)
	{
	  boolean ret = true;
	  ResultSet tesdoc = null;
	  ResultSet clifor = null;
	  MyHashMap tabdoc = null;
	  MyHashMap pardoc = null;
	  String chiavelock = Globs.DEF_STRING;
		
    try
    {
      // Leggo la testadoc per avere i dettagli del clifor
      DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", progname);
      tab_tesdoc.where.put("tesdoc_code", doccode);
      tab_tesdoc.where.put("tesdoc_date", docdate);
      tab_tesdoc.where.put("tesdoc_num", docnum);
      tab_tesdoc.where.put("tesdoc_group", docgroup);
      tab_tesdoc.where.put("tesdoc_typesogg", clifortype);
      tab_tesdoc.where.put("tesdoc_cliforcode", cliforcode);
      tesdoc = tab_tesdoc.select();
			if (tesdoc != null)
			{
				// Esclusi i documenti con tipo soggetto 2 o raggruppamento DDT 2
				if (tesdoc.getInt("tesdoc_typesogg") != 2 &&
				    tesdoc.getInt("tesdoc_raggrddt") != 2)
				{
					// #Lock del cliente/fornitore
					{
					  // The key joins subject type and code with no separator, e.g. type 0 and
					  // code 125 give "clifor0125". It must match the key used by the other
					  // programs that lock the same subject.
					  chiavelock = "clifor" + tesdoc.getInt("tesdoc_typesogg") +
      	  		  tesdoc.getInt("tesdoc_cliforcode");
				  	MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					  // Retries while another operator holds the lock; only "Riprova" ends with 0,
					  // so closing the dialog returns false without taking the lock, and the
					  // finally block still frees chiavelock.
					  while (lock != null) {
							String strsogg = "cliente";
							if (tesdoc.getInt("tesdoc_typesogg") == 1) strsogg = "fornitore";
			  	    // A lock held under the current user's own name does not block: the user is
			  	    // warned and the loop breaks, so the same key is then locked again by this
			  	    // call.
			  	    if (!Globs.UTENTE.getString("utenti_name").equalsIgnoreCase(lock.getString("lockrec_utente")))
			  	  	{
			  	  	  String mex = Lang.traduci("Il "+strsogg)+" "+tesdoc.getInt("tesdoc_cliforcode")+" - "+tesdoc.getString("tesdoc_clifordesc")+"\n"
						  	  	   + Lang.traduci(" è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
			  	  	  Object[] btn = { Lang.traduci("    Riprova    ") };
				  	    int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, 0, null, btn, btn[0], false);
				  	    if (retmsg == 0) lock = Globs.DB.isLockDB(conn, chiavelock);
				  	    else return false;
  	      }
					    else
					    {
  		  				String mex = Lang.traduci("Il "+strsogg)+" "+tesdoc.getInt("tesdoc_cliforcode")+" - "+tesdoc.getString("tesdoc_clifordesc")+"\n"
									+ Lang.traduci(" è occupato dall'utente corrente in un'"+
								" applicazione attualmente in esecuzione.\n\nAl termine di questa operazione "+
								"è opportuno ritornare nell'applicazione e ripristinare\ni dati del record sopraccitato anzichè " +
								"salvarli."+lock.getString("lockrec_mexinfo")+"\n\n");
  					    Globs.mexbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, false);
  					    break;
					    }
					  }
					}
          // Attivo il lock
					Globs.DB.setLockDB(conn, progname, chiavelock);

					// Aggiorno il clifor di riferimento
          DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", progname, true, false, false);
          tab_clifor.where.put("clifor_codetype", tesdoc.getInt("tesdoc_typesogg"));
          tab_clifor.where.put("clifor_code", tesdoc.getInt("tesdoc_cliforcode"));
          clifor = tab_clifor.select();
	  			if (clifor != null)
	  			{
	  				// Recupero i parametri per il documento coinvolto
	  				tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, doccode));
				  	if (tabdoc != null)
  			  	{
  				  	// Looks up parameters for the document code first, then falls back to the
  				  	// default parameter code for the subject type and document type.
  				  	pardoc = Pardoc.findrecordutigrp(conn, doccode);
	  			  	if (pardoc == null)
		  		  	{
			  		  	String pardoc_code = GlobsBase.getPardocDefaultCode(tesdoc.getInt("tesdoc_typesogg"),tabdoc.getInt("tabdoc_typedoc"));
				  		  if (pardoc_code != null) pardoc = Pardoc.findrecordutigrp(conn, pardoc_code);
		  		  	}
  			  	}

					  if (tabdoc == null)
					  {
						  Globs.mexbox(context, "Errore", "Errore nella scrittura del rischio finanziario del soggetto!" +
		  			    "\n\nCodice documento inesistente nella tabella tabdoc.", JOptionPane.ERROR_MESSAGE);
						  Globs.DB.freeLockDB(conn, chiavelock);
  		        return false;
	  		  	}
					  else if (pardoc == null)
					  {
						  Globs.mexbox(context, "Errore", "Errore nella scrittura del rischio finanziario del soggetto!" +
  			  	    "\n\nCodice parametro inesistente nella tabella pardoc.", JOptionPane.ERROR_MESSAGE);
						  Globs.DB.freeLockDB(conn, chiavelock);
  	    		  return false;
		  		  }

	  		    // For documents other than type 1, the order exposure is only updated when
	  		    // getEvasOrd returns a non-default imponibile; otherwise clifor_espord is left
	  		    // unchanged while the DDT exposure is still written.
	  		    if (!tabdoc.getInt("tabdoc_typedoc").equals(1))
		  		  {
          		  MyHashMap totordevas = getEvasOrd(conn, context, progname, pardoc, doccode, docdate, docnum, docgroup,
          		      clifortype, cliforcode, null, inverso, false);
              	if (totordevas != null && !totordevas.getDouble("movmag_impolordiva").equals(Globs.DEF_DOUBLE))  
                { 
                  // Calcolo differenza tra importo calcolato con getEvasOrd e importo
                  // tesdoc per evitare di modificare quest'ultimo anche quando l'errore
                  // di arrotondamento è ininfluente
                  Double diff = Math.abs(tesdoc.getDouble("tesdoc_impdoc") - totordevas.getDouble("movmag_impolordiva"));  
              	  // Differences under 1 are treated as rounding noise, so the header amount
              	  // tesdoc_impdoc wins; at 1 or more the amount recomputed by getEvasOrd is used.
              	  // Example: header 100.40 against recomputed 100.10 gives 0.30, so the header is
              	  // used.
              	  if (diff.compareTo(1D) < 0) // Aggiornamento con importi doc. della testata
              	  {
							  	  tab_clifor.values.put("clifor_espord", calcola_rischioclifor(pardoc.getInt("pardoc_espord"),
              	               clifor.getDouble("clifor_espord"), tesdoc.getDouble("tesdoc_impdoc"), 
			  	  	                  tesdoc.getDouble("tesdoc_imppag"), inverso));
              	  }
              	  else // Aggiornamento con l'importo calcolato da getEvasOrd
              	  {
							  	  tab_clifor.values.put("clifor_espord", calcola_rischioclifor(pardoc.getInt("pardoc_espord"),
              	               clifor.getDouble("clifor_espord"), totordevas.getDouble("movmag_impolordiva"), 
			  	  	                  tesdoc.getDouble("tesdoc_imppag"), inverso));
              	  }
              	} 
					  	}
					  	else
					  	{
				  		tab_clifor.values.put("clifor_espord", calcola_rischioclifor(pardoc.getInt("pardoc_espord"),
              	     	     	      	    clifor.getDouble("clifor_espord"), tesdoc.getDouble("tesdoc_impdoc"), 
			  	  	                    tesdoc.getDouble("tesdoc_imppag"), inverso));
					  	}
						  // Rischio DDT
						  tab_clifor.values.put("clifor_espddt", calcola_rischioclifor(pardoc.getInt("pardoc_espddt"),
              	     	      	      	    clifor.getDouble("clifor_espddt"), tesdoc.getDouble("tesdoc_impdoc"), 
			  	  	                    tesdoc.getDouble("tesdoc_imppag"), inverso));

					  	// Aggiornamento data esposizione a oggi!
				  		tab_clifor.values.put("clifor_dtesp",
	      	     	      	Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false));

					  	// Salvataggio
					  	ret = tab_clifor.update();
	  	  		}
  	  		}
  			}
  		}
  		catch (SQLException e)
  		{
    		Globs.mexbox(context, "Errore",
     	  		         "Errore nella scrittura del rischio finanziario del soggetto!", JOptionPane.ERROR_MESSAGE);
    		ret = false;
  		}
  		finally
  		{
        // Frees the lock on every exit path, including the early returns and the excluded
        // documents where chiavelock stays at its default value. The explicit frees before the
        // error returns make the lock be freed twice on those paths.
        Globs.DB.freeLockDB(conn, chiavelock);
        try
        {
      		// Chiudo i resultset
          if (tesdoc != null) tesdoc.close();
          if (clifor != null) clifor.close();
  		  } catch(SQLException e) { e.printStackTrace(); }
  		}
		return ret;
  }

	/**
	 * Applies a document to a running exposure. oper 1 adds the unpaid part (totdoc - imppag),
	 * oper 2 subtracts it, and inverso reverses the sign to undo an earlier write. Any other oper
	 * leaves the value unchanged apart from rounding. Example: oper 1, value 500, totdoc 200,
	 * imppag 50 gives 650; with inverso it gives 350.
	 */
	public static Double calcola_rischioclifor(int oper, Double value, Double totdoc, Double imppag, boolean inverso)
	{
	  if (inverso)
	  {
	    // Unboxing the Double arguments throws NullPointerException when value, totdoc or imppag
	    // is null and oper is 1 or 2.
	    if (oper == 1) value = value - totdoc + imppag;
	    else if (oper == 2) value = value + totdoc - imppag;
	  }
	  else
	  {
	    if (oper == 1) value = value + totdoc - imppag;
	    else if (oper == 2) value = value - totdoc + imppag;
	  }

  	// Arrotondo ai decimali del conto
	  if (value != null) value = Globs.DoubleRound(value, Main.gv.decconto);

	  // The result is rounded to Main.gv.decconto decimals, so repeated add and undo pairs do not
	  // build up floating-point residue.
	  return value;
	}

	/**
	 * Per un documento di tipo ordine, riallinea il riferimento alla riga d'ordine
	 * (movmag_rigadocorder) delle righe di evasione con lo stesso articolo.
	 * @param conn
	 * @param context
	 * @param progname
	 * @param code
	 * @param date
	 * @param num
	 * @param group
	 * @param clifortype
	 * @param cliforcode
	 */
	public static boolean ripristinoRifOrdEvas(Connection conn, Component context, String progname, 
			final String code, final String date, final Integer num, final String group, 
			final Integer clifortype, final Integer cliforcode)
	{
    boolean ret = true;
    int typedoc;
		if (!Globs.checkNullEmpty(code) && !Globs.checkNullEmptyDate(date) && num != null)
		{
			try
			{
        ResultSet tabdoc = Tabdoc.findrecord(conn, code);
        if (tabdoc == null) return ret;
        typedoc = tabdoc.getInt("tabdoc_typedoc");
        tabdoc.close();
				// Se non si tratta di un documento origine ordine esco
	      if (typedoc != 1) return ret;
				DatabaseActions tab = new DatabaseActions(context, conn, "movmag", null, true, false, false);
				tab.where.put("movmag_code", code);
				tab.where.put("movmag_date", date);
				tab.where.put("movmag_num", num);
				tab.where.put("movmag_group", group);
		  	tab.where.put("movmag_typesogg", clifortype);
				tab.where.put("movmag_cliforcode", cliforcode);
				ResultSet rs_order = tab.select();
				if (rs_order == null) return ret;
				// Finds the fulfilment rows that point to this order by its code, date, number and
				// group, for the same subject. The movmag_date >= ? condition uses the order date,
				// since fulfilment cannot come before it, and it narrows the forced
				// movmag_riforder index. Only rows with status above 1 are read.
				String queryevas = "SELECT * FROM movmag FORCE INDEX (movmag_riforder) WHERE " +
						"movmag_date" + " >= ?" +
						" AND " + "movmag_typesogg" + " = ?" +
						" AND " + "movmag_cliforcode" + " = ?" +
            " AND " + "movmag_codedocorder" + " = ?" +
						" AND " + "movmag_dtdocorder" + " = ?" +
						" AND " + "movmag_numdocorder" + " = ?" +
						" AND " + "movmag_groupdocorder" + " = ?" +
            " AND " + "movmag_statusorder" + " > " + 1;
				// A scrollable cursor is required because rs_evasi.first() rewinds it once for
				// every order row.
				PreparedStatement ps_evasi = conn.prepareStatement(queryevas,
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps_evasi.setString(1, rs_order.getString("movmag_date"));
				ps_evasi.setInt(2, rs_order.getInt("movmag_typesogg"));
				ps_evasi.setInt(3, rs_order.getInt("movmag_cliforcode"));
				ps_evasi.setString(4, rs_order.getString("movmag_code"));
				ps_evasi.setString(5, rs_order.getString("movmag_date"));
				ps_evasi.setInt(6, rs_order.getInt("movmag_num"));
				ps_evasi.setString(7, rs_order.getString("movmag_group"));
				ResultSet rs_evasi = ps_evasi.executeQuery();
				if (!rs_evasi.first())
				{
					rs_evasi.close();
					rs_evasi = null;
				}
		    if (rs_evasi != null) 
		    {
          // This is a nested loop, so its cost is order rows times fulfilment rows. It assumes
          // rs_order is already placed on its first row by select().
          while(!rs_order.isAfterLast())
          {
          	rs_evasi.first();
            while (!rs_evasi.isAfterLast())
            {
            	// A fulfilment row is re-pointed to the first order row, in scan order, that has
            	// the same product and a different row number. Because later order rows with the
            	// same product compare against the updated value in the database, not against this
            	// cursor, one fulfilment row can be rewritten several times. The last matching
            	// order row wins.
            	if (rs_order.getString("movmag_codepro").equals(rs_evasi.getString("movmag_codepro")) && 
            			rs_evasi.getInt("movmag_statusorder") != 0 &&
	            		rs_evasi.getInt("movmag_statusorder") != 1 &&
			            rs_order.getInt("movmag_riga") != rs_evasi.getInt("movmag_rigadocorder"))
            	{
    						// The update is keyed on the fulfilment row's full primary fields, so
    						// exactly one movmag row is changed per match.
    						String updevas = " UPDATE movmag" + 
    								" SET " + "movmag_rigadocorder" + " = ?" +
    								" WHERE " + "movmag_code" + " = ?" +
    								" AND " + "movmag_date" + " = ?" +
    								" AND " + "movmag_num" + " = ?" +
    								" AND " + "movmag_group" + " = ?" +
    								" AND " + "movmag_riga" + " = ?" +
	       							" AND " + "movmag_typesogg" + " = ?" +
 		      						" AND " + "movmag_cliforcode" + " = ?"; 
    						PreparedStatement ps_upd = null;
    						try
    						{
    							ps_upd = conn.prepareStatement(updevas);
    							ps_upd.setInt(1, rs_order.getInt("movmag_riga"));
    							ps_upd.setString(2, rs_evasi.getString("movmag_code"));
    							ps_upd.setString(3, rs_evasi.getString("movmag_date"));
    							ps_upd.setInt(4, rs_evasi.getInt("movmag_num"));
    							ps_upd.setString(5, rs_evasi.getString("movmag_group"));
    							ps_upd.setInt(6, rs_evasi.getInt("movmag_riga"));
    							ps_upd.setInt(7, rs_evasi.getInt("movmag_typesogg"));
    							ps_upd.setInt(8, rs_evasi.getInt("movmag_cliforcode"));
    							ps_upd.executeUpdate();
    							// ret holds only the result of the most recent update. An earlier
    							// failure is reported through a message but can be replaced by a
    							// later success.
    							ret = true;
    						}
    						catch (SQLException eupd)
    						{
    							ret = false;
    						}
    						finally
    						{
    							if (ps_upd != null) ps_upd.close();
    						}
	              if (!ret) 
	              {
	            		String strord = "Ordine ("+rs_order.getString("movmag_code")+")"+" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, rs_order.getString("movmag_date"))+" num. "+rs_order.getInt("movmag_num");
	            		if (!rs_order.getString("movmag_group").isEmpty()) strord = strord.concat(" / "+rs_order.getString("movmag_group"));
	            		Globs.mexbox(context, "Errore", "Errore ripristino riferimenti."+
	            				"\n\n"+strord,JOptionPane.ERROR_MESSAGE);
	              }
            	}
            	rs_evasi.next();
            }
            rs_order.next();
          }
          rs_order.close();
		  		rs_evasi.close();
		    }
        else rs_order.close();
				ps_evasi.close();
			}
			catch (SQLException e)
			{
				// SQL errors are shown to the user but leave ret unchanged, so the caller still
				// receives true.
				Globs.gest_errore(context, e, true, false);
			}
		}
		return ret;
	}
}
