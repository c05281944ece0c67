package program.magazzino;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;

public class mag1400 extends Application
{
  private String progname = "mag1400";

  public Connection conn = null;

  private ArrayList<MyHashMap> vett_oldorders = null;
  
  private static int GIACMAG_RESTORE = 1;
  private static boolean ESCLMOVNOTAGCOL = false;
  
  private MyTableInput tableinput = null;
  private MyTableInputModel tableinput_model = null;

  /**
   * Applies one stock movement row to the in-memory stock list vett, creating or replacing the
   * entry for its product and warehouse, and, when the row has a size or colour, a second entry
   * for that combination. When inverso is true the movement is applied in reverse. It returns
   * false only when a SQLException was caught and reported; otherwise it returns true.
   */
  private boolean scrivi_giacenza_vett(Connection conn_giacuff, int opt_giacmag, ArrayList<MyHashMap> vett, DatabaseActions tab_giacen, MyHashMap row, boolean inverso)
  {
    boolean ret = true;

    try
    {
      String movmag_date = row.getString("movmag_date");
      String movmag_codepro = row.getString("movmag_codepro");
      String movmag_codedep = row.getString("movmag_codedep").trim();
      String movmag_codetag  = row.getString("movmag_tabtaglia").trim();
      String movmag_codecol  = row.getString("movmag_tabcolore").trim();
      Double movmag_quantita = row.getDouble("movmag_quantita");
      Double movmag_numpezzi = row.getDouble("movmag_numpezzi");
      
      // SERVE PER LA QUANTITA´ DELL'ORDINE IN CLIENTI
      Double movmag_qtaordimp = row.getDouble("movmag_quantita");
      Double movmag_pezordimp = row.getDouble("movmag_numpezzi");

      Double movmag_imponettiva = row.getDouble("movmag_imponettiva");

			// SE E´ UNA UNIT£ DI MISURA PRINCIPALE BISOGNA SOSTITUIRE LE QUANTIT 
			// CON LA QUALIT IN EQUIVALENTE...
			if (! row.getString("movmag_ummagcod").isEmpty() &&
		      	! row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE))
			{
				// With a secondary unit of measure that has a non-default conversion value, stock
				// and ordered or committed quantities are taken from movmag_ummagqta instead of
				// movmag_quantita. The piece count is left unchanged.
				movmag_quantita = row.getDouble("movmag_ummagqta"); 
				movmag_qtaordimp = row.getDouble("movmag_ummagqta");
			}      

	    // Pass 1 always updates the entry with empty size and colour, so the product and warehouse
	    // total always moves. Pass 2 repeats the same update on the entry keyed by the row's size
	    // and colour, so a sized movement is counted in both entries.
	    for(int x = 1; x <= 2; x++)
	    {
	      // il secondo passaggio serve solo se il movimento ha taglia o colore
	      if (x == 2 && Globs.checkNullEmpty(movmag_codetag) && Globs.checkNullEmpty(movmag_codecol))
	    	  break;
	      
	      String giacen_ultdtcar = Globs.DEF_DATE;
	      String giacen_ultdtscar = Globs.DEF_DATE;
	      Double giacen_ultprezacq = Globs.DEF_DOUBLE;
	      Double giacen_ultprezven = Globs.DEF_DOUBLE;
	      Double giacen_giaciniz = Globs.DEF_DOUBLE;
	      Double giacen_giacatt = Globs.DEF_DOUBLE;
	      Double giacen_giacpeziniz = Globs.DEF_DOUBLE;
	      Double giacen_giacpezatt = Globs.DEF_DOUBLE;
	      Double giacen_costoiniz = Globs.DEF_DOUBLE;
	    	Double giacen_qtaordfor = Globs.DEF_DOUBLE;
	    	Double giacen_qtaimpcli = Globs.DEF_DOUBLE;
	    	Double giacen_pezordfor = Globs.DEF_DOUBLE;
	    	Double giacen_pezimpcli = Globs.DEF_DOUBLE;
	      Double giacen_qtaacq = Globs.DEF_DOUBLE;
	      Double giacen_valacq = Globs.DEF_DOUBLE;
	      Double giacen_qtaven = Globs.DEF_DOUBLE;
	      Double giacen_valven = Globs.DEF_DOUBLE;
	      Double giacen_qtaresifor = Globs.DEF_DOUBLE;
	      Double giacen_valresifor = Globs.DEF_DOUBLE;
	      Double giacen_qtaresicli = Globs.DEF_DOUBLE;
	      Double giacen_valresicli = Globs.DEF_DOUBLE;
	      Double giacen_qtainprod = Globs.DEF_DOUBLE;
	      Double giacen_valinprod = Globs.DEF_DOUBLE;
	      Double giacen_qtadaprod = Globs.DEF_DOUBLE;
	      Double giacen_valdaprod = Globs.DEF_DOUBLE;
	      Double giacen_qtacali = Globs.DEF_DOUBLE;
	      Double giacen_valcali = Globs.DEF_DOUBLE;
	      Double giacen_qtaaumen = Globs.DEF_DOUBLE;
	      Double giacen_valaumen = Globs.DEF_DOUBLE;
	      Double giacen_qtascarti = Globs.DEF_DOUBLE;
	      Double giacen_valscarti = Globs.DEF_DOUBLE;
	      // Fresh maps are built on every pass. The values map is later stored directly into vett,
	      // so reusing one map would make the two entries share the same object.
	      tab_giacen.values = new MyHashMap();
	      tab_giacen.where = new MyHashMap();
	      tab_giacen.values.put("giacen_codepro", movmag_codepro);
	      tab_giacen.values.put("giacen_codedep", movmag_codedep);
	      if (x == 1) // inserisce sempre la prima volta
	      {
		      tab_giacen.values.put("giacen_codetag", Globs.DEF_STRING); // vuoto
		      tab_giacen.values.put("giacen_codecol", Globs.DEF_STRING); // vuoto
	      }
	      else if (x == 2)
	      {
	    	  tab_giacen.values.put("giacen_codetag", movmag_codetag);
		      tab_giacen.values.put("giacen_codecol", movmag_codecol);
	      }

	      tab_giacen.where.put("giacen_codepro", movmag_codepro);
  	    tab_giacen.where.put("giacen_codedep", movmag_codedep);
	      if (x == 1) // inserisce sempre la prima volta
	      {
		      tab_giacen.where.put("giacen_codetag", Globs.DEF_STRING); // vuoto
		      tab_giacen.where.put("giacen_codecol", Globs.DEF_STRING); // vuoto
	      }
	      else if (x == 2)
	      {
	    	  tab_giacen.where.put("giacen_codetag", movmag_codetag);
		      tab_giacen.where.put("giacen_codecol", movmag_codecol);
	      }
	      
	  	    // Linear search for an existing entry with the same key. The product code is matched
	  	    // case-sensitively, while warehouse, size and colour are matched ignoring case. So
	  	    // warehouse "a" and "A" end up in the same entry, but product "a" and "A" do not.
	  	    int trovato = -1;
	        for(int xvett = 0; xvett < vett.size(); xvett++)
	        {
	          boolean check_equals = true;
	          for(Map.Entry<String, Object> entry : tab_giacen.where.entrySet())
		        {
	          	if (entry.getKey().equalsIgnoreCase("giacen_codepro")) // PRODOTTO == CASE-SENSITIVE
	          	{
	              if (! vett.get(xvett).getString(entry.getKey()).equals((String)entry.getValue()))
	              {
	              	check_equals = false;
	              	break;
	              }
	          	}
	              else
	              {
	              	if (! vett.get(xvett).getString(entry.getKey()).equalsIgnoreCase((String)entry.getValue()))
	              	{
	              		check_equals = false;
	              		break;
	              	}
	              }
		        }
	          if (check_equals)
	          {
	            trovato = xvett;
	            break;
	          }
	        }

  	    // This is read once per pass. It is used only for the initial stock column.
  	    Integer flag_giaciniz = row.getInt("causmag_giaceiniz");
	        
	  	    if (trovato == -1)
	  	    {      
		        // When no entry exists yet, the starting values depend on the restore mode. Index
		        // 2 tries to start from a record read through conn_giacuff. Index 0, with
		        // opt_giacmag equal to GIACMAG_RESTORE, clears the stored stock for this key
		        // instead. In every other case the counters start from the defaults.
		        if (cmb_vett.get("typerestore").getSelectedIndex() == 2)
		        {
		          DatabaseActions tab_giacen2 = new DatabaseActions(context, conn_giacuff, "giacen", progname);
		          ResultSet rs_giacen = tab_giacen2.select();
		          if (rs_giacen != null)
		          {
	          		giacen_ultdtcar = rs_giacen.getString("giacen_ultdtcar");
		            giacen_ultdtscar = rs_giacen.getString("giacen_ultdtscar");

		            giacen_ultprezacq = rs_giacen.getDouble("giacen_ultprezacq");
		            giacen_ultprezven = rs_giacen.getDouble("giacen_ultprezven");

		            giacen_giaciniz = rs_giacen.getDouble("giacen_giaciniz");
		            giacen_giacatt = rs_giacen.getDouble("giacen_giacatt");

		            giacen_giacpeziniz = rs_giacen.getDouble("giacen_giacpeziniz");
		            giacen_giacpezatt = rs_giacen.getDouble("giacen_giacpezatt");

		            giacen_costoiniz = rs_giacen.getDouble("giacen_costoiniz");
		            giacen_qtaordfor = rs_giacen.getDouble("giacen_qtaordfor");
		            giacen_qtaimpcli = rs_giacen.getDouble("giacen_qtaimpcli");
		            giacen_pezordfor = rs_giacen.getDouble("giacen_pezordfor");
		            giacen_pezimpcli = rs_giacen.getDouble("giacen_pezimpcli");

		            giacen_qtaacq = rs_giacen.getDouble("giacen_qtaacq");
		            giacen_valacq = rs_giacen.getDouble("giacen_valacq");

		            giacen_qtaven = rs_giacen.getDouble("giacen_qtaven");
		            giacen_valven = rs_giacen.getDouble("giacen_valven");

		            giacen_qtaresifor = rs_giacen.getDouble("giacen_qtaresifor");
		            giacen_valresifor = rs_giacen.getDouble("giacen_valresifor");

		            giacen_qtaresicli = rs_giacen.getDouble("giacen_qtaresicli");
		            giacen_valresicli = rs_giacen.getDouble("giacen_valresicli");

		            giacen_qtainprod = rs_giacen.getDouble("giacen_qtainprod");
		            giacen_valinprod = rs_giacen.getDouble("giacen_valinprod");

		            giacen_qtadaprod = rs_giacen.getDouble("giacen_qtadaprod");
		            giacen_valdaprod = rs_giacen.getDouble("giacen_valdaprod");

		            giacen_qtacali = rs_giacen.getDouble("giacen_qtacali");
		            giacen_valcali = rs_giacen.getDouble("giacen_valcali");

		            giacen_qtaaumen = rs_giacen.getDouble("giacen_qtaaumen");
		            giacen_valaumen = rs_giacen.getDouble("giacen_valaumen");

		            giacen_qtascarti = rs_giacen.getDouble("giacen_qtascarti");
		            giacen_valscarti = rs_giacen.getDouble("giacen_valscarti");
		            
		          	tab_giacen2.close();
		          }
		        }
		        else
		        if (cmb_vett.get("typerestore").getSelectedIndex() == 0 && opt_giacmag == GIACMAG_RESTORE) // solo se azzera tutto
		        {
		        	pulisci_giacenze(conn_giacuff, tab_giacen.where);
		        }
	  	    }
	  	    else // LEGGO I VALORI DEL VETTORE DA INSERIRE
	  	    {
            // For an entry already in vett, the running totals continue from the values stored
            // there. This is how several movements for the same key accumulate.
            giacen_ultdtcar = vett.get(trovato).getString("giacen_ultdtcar");
            giacen_ultdtscar = vett.get(trovato).getString("giacen_ultdtscar");

            giacen_ultprezacq = vett.get(trovato).getDouble("giacen_ultprezacq");
            giacen_ultprezven = vett.get(trovato).getDouble("giacen_ultprezven");

            giacen_giaciniz = vett.get(trovato).getDouble("giacen_giaciniz");
            giacen_giacatt = vett.get(trovato).getDouble("giacen_giacatt");

            giacen_giacpeziniz = vett.get(trovato).getDouble("giacen_giacpeziniz");
            giacen_giacpezatt = vett.get(trovato).getDouble("giacen_giacpezatt");

            giacen_costoiniz = vett.get(trovato).getDouble("giacen_costoiniz");
            giacen_qtaordfor = vett.get(trovato).getDouble("giacen_qtaordfor");
            giacen_qtaimpcli = vett.get(trovato).getDouble("giacen_qtaimpcli");
            giacen_pezordfor = vett.get(trovato).getDouble("giacen_pezordfor");
            giacen_pezimpcli = vett.get(trovato).getDouble("giacen_pezimpcli");

            giacen_qtaacq = vett.get(trovato).getDouble("giacen_qtaacq");
            giacen_valacq = vett.get(trovato).getDouble("giacen_valacq");

            giacen_qtaven = vett.get(trovato).getDouble("giacen_qtaven");
            giacen_valven = vett.get(trovato).getDouble("giacen_valven");

            giacen_qtaresifor = vett.get(trovato).getDouble("giacen_qtaresifor");
            giacen_valresifor = vett.get(trovato).getDouble("giacen_valresifor");

            giacen_qtaresicli = vett.get(trovato).getDouble("giacen_qtaresicli");
            giacen_valresicli = vett.get(trovato).getDouble("giacen_valresicli");

            giacen_qtainprod = vett.get(trovato).getDouble("giacen_qtainprod");
            giacen_valinprod = vett.get(trovato).getDouble("giacen_valinprod");

            giacen_qtadaprod = vett.get(trovato).getDouble("giacen_qtadaprod");
            giacen_valdaprod = vett.get(trovato).getDouble("giacen_valdaprod");

            giacen_qtacali = vett.get(trovato).getDouble("giacen_qtacali");
            giacen_valcali = vett.get(trovato).getDouble("giacen_valcali");

            giacen_qtaaumen = vett.get(trovato).getDouble("giacen_qtaaumen");
            giacen_valaumen = vett.get(trovato).getDouble("giacen_valaumen");

            giacen_qtascarti = vett.get(trovato).getDouble("giacen_qtascarti");
            giacen_valscarti = vett.get(trovato).getDouble("giacen_valscarti");
	  	    }
	  	    // Last load and unload dates follow the movement type codes. Code 3 takes the movement
	  	    // date and code 4 resets to the default date. Any other code, and every reverse
	  	    // application, keeps the current date after converting it from database format.
	  	    if (! inverso) 
	  	    {
	  	      // unita con la selezione delle causali ...
	  	      if (row.getInt("causmag_ultdtcar").equals(3))
	  	        tab_giacen.values.put("giacen_ultdtcar", movmag_date);
	  	      else
	  	      if (row.getInt("causmag_ultdtcar").equals(4))
	  	        tab_giacen.values.put("giacen_ultdtcar", Globs.DEF_DATE);
	  	      else
	  	        tab_giacen.values.put("giacen_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtcar));
	        
	  	      if (row.getInt("causmag_ultdtscar").equals(3))
	  	        tab_giacen.values.put("giacen_ultdtscar", movmag_date);
	  	      else
	  	      if (row.getInt("causmag_ultdtscar").equals(4))
	  	        tab_giacen.values.put("giacen_ultdtscar", Globs.DEF_DATE);
	  	      else
	  	        tab_giacen.values.put("giacen_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtscar));
	  	    }
	  	    else
	  	    {
	    		  tab_giacen.values.put("giacen_ultdtcar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtcar));
	    		  tab_giacen.values.put("giacen_ultdtscar", Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, giacen_ultdtscar));
	  	    }
	  	    
	  	    Double movmag_preznettsco = Globs.DEF_DOUBLE; 

	     	// The net unit price is computed only when both amount and quantity differ from the
	     	// default, which also avoids dividing by a default quantity. For example, 150.00 over
	     	// 4 units gives 37.500000, rounded to 6 decimals.
	     	if (! movmag_imponettiva.equals(Globs.DEF_DOUBLE) && ! movmag_quantita.equals(Globs.DEF_DOUBLE))
	     		movmag_preznettsco = Globs.DoubleRound(movmag_imponettiva / movmag_quantita, 6);
	      
	     	Integer flag_ordfor = row.getInt("causmag_qtaordfor");
	     	Integer flag_impcli = row.getInt("causmag_qtaimpcli");
	     	// For every document type except 1, ordered and committed quantities change only when
	     	// the movement is linked to an order.
	     	if (! row.getInt("tabdoc_typedoc").equals(1))
	     	{
	    		if (row.getString("movmag_codedocorder").isEmpty())
	     		{
	    			// nessun ordine collegato: non aggiorna ordinato e impegnato
	    			flag_ordfor = 0;
	    			flag_impcli = 0;
	     		}
	     		else
	     		{
		     		// When previous order fulfilment is included and the type moves ordered or
		     		// committed stock, the quantity used becomes the fulfilled total returned by
		     		// Gest_Mag.getEvasOrd. A null result sets both quantities to null, and the
		     		// order columns are then skipped in the loop below.
		     		if (chk_vett.get("impordprec").isSelected())
		     		{
		     			if (! flag_impcli.equals(0) || ! flag_ordfor.equals(0))
		     			{
			     			MyHashMap totevaso = Gest_Mag.getEvasOrd(conn, context, gl.applic, null,
			     					row.getString("movmag_code"), row.getDateDB("movmag_date"), row.getInt("movmag_num"), row.getString("movmag_group"), 
			     					row.getInt("movmag_typesogg"), row.getInt("movmag_cliforcode"), row.getInt("movmag_riga"), inverso, true);
			     			if (totevaso != null)
			     			{
			     	    	movmag_qtaordimp = totevaso.getDouble("movmag_quantita");
			     	    	movmag_pezordimp = totevaso.getDouble("movmag_numpezzi");
			     			}
			     			else
				     		{
				     			movmag_qtaordimp = null;
				     			movmag_pezordimp = null;
				     		}
		     			}

			     		Calendar dtdociniz = Globs.chartocalendar(txt_vett.get("docdateiniz").getDateDB());
	              String movmag_dtdocorder = row.getString("movmag_dtdocorder");
	              Calendar dtdocorder = Globs.chartocalendar(movmag_dtdocorder); 
	              // Orders dated before the start date are replayed only once per order line.
	              // vett_oldorders records which lines have already been processed. It is a field,
	              // so it stays filled across calls. Deduplication relies on MyHashMap equality
	              // over the seven key values.
	              if (dtdociniz != null && dtdocorder != null && dtdocorder.before(dtdociniz))
	              {
	                MyHashMap oldord = new MyHashMap();
	                oldord.put("movmag_code", row.getString("movmag_codedocorder"));
	                oldord.put("movmag_date", row.getDateDB("movmag_dtdocorder"));
	                oldord.put("movmag_num", row.getInt("movmag_numdocorder"));
	                oldord.put("movmag_group", row.getString("movmag_groupdocorder"));
	                oldord.put("movmag_riga", row.getInt("movmag_rigadocorder"));
	                oldord.put("movmag_typesogg", row.getInt("movmag_typesogg"));
	                oldord.put("movmag_cliforcode", row.getInt("movmag_cliforcode"));
	           
	                if (vett_oldorders == null)
	                	vett_oldorders = new ArrayList<MyHashMap>();
	                if (!vett_oldorders.contains(oldord))
	                {
	                	vett_oldorders.add(oldord);
	                	// CERCA TUTTE LE QUANTITA´ GIµ SCARICATE...
	                	String query_movmag = " SELECT movmag_quantita,movmag_numpezzi,causmag_qtaordfor,causmag_qtaimpcli FROM movmag " + 
	                			" LEFT JOIN causmag ON movmag_codemov = causmag_code " +
	                			" WHERE movmag_date < ?" +
	                			" AND (" + "movmag_codedocorder" + " = ?"
	                			+ " AND " + "movmag_dtdocorder" + " = ?"	
	                			+ " AND " + "movmag_numdocorder" + " = ?"
	                			+ " AND " + "movmag_groupdocorder" + " = ?"
	                			+ " AND " + "movmag_rigadocorder" + " = ?"
	                			+ " AND " + "movmag_statusorder" + " <> " + 0
	                			+ " AND " + "movmag_statusorder" + " <> " + 1
	                			+ " AND " + "movmag_typesogg" + " = ?"
	                			+ " AND " + "movmag_cliforcode" + " = ?"	
	                			+ ")"
	                			+ " OR (" + "movmag_code" + " = ?"
	                			+ " AND " + "movmag_date" + " = ?"	
	                			+ " AND " + "movmag_num" + " = ?"
	                			+ " AND " + "movmag_group" + " = ?"
	                			+ " AND " + "movmag_riga" + " = ?"
	                			+ " AND " + "movmag_typesogg" + " = ?"
	                			+ " AND " + "movmag_cliforcode" + " = ?"	
	                			+ ")";
	                	PreparedStatement ps_movmag = conn.prepareStatement(query_movmag);
	                	// The parameter order must follow the placeholders exactly: the start
	                	// date, then seven values for the first group, then the same seven values
	                	// for the second group.
	                	int par = 1;
	                	ps_movmag.setString(par++, txt_vett.get("docdateiniz").getDateDB());
	                	ps_movmag.setString(par++, row.getString("movmag_codedocorder"));
	                	ps_movmag.setString(par++, row.getDateDB("movmag_dtdocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_numdocorder"));
	                	ps_movmag.setString(par++, row.getString("movmag_groupdocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_rigadocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_typesogg"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_cliforcode"));
	                	ps_movmag.setString(par++, row.getString("movmag_codedocorder"));
	                	ps_movmag.setString(par++, row.getDateDB("movmag_dtdocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_numdocorder"));
	                	ps_movmag.setString(par++, row.getString("movmag_groupdocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_rigadocorder"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_typesogg"));
	                	ps_movmag.setObject(par++, row.getInt("movmag_cliforcode"));
	                	ResultSet rs_movmag = ps_movmag.executeQuery();
	                	if (rs_movmag != null)
	                	{
	                		while (rs_movmag.next())
	                		{
	                			// Each movement found is applied only to the ordered or committed
	                			// columns the user has selected. Quantities come from
	                			// movmag_quantita and pieces from movmag_numpezzi, rounded to 3
	                			// decimals.
	                			for(int numrow = 0; numrow < tableinput.getRowCount(); numrow++)
	                			{
	                				MyHashMap col = tableinput_model.getRowAt(numrow);
	                				if (col != null && col.getBoolean("column_sel"))
	                				{
	                					if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaordfor"))
	                						giacen_qtaordfor = Gest_Mag.calcola_giacenza(rs_movmag.getInt("causmag_qtaordfor"), giacen_qtaordfor, rs_movmag.getDouble("movmag_quantita"), 3, inverso);
	                					else
	                						if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaimpcli"))
	                							giacen_qtaimpcli = Gest_Mag.calcola_giacenza(rs_movmag.getInt("causmag_qtaimpcli"), giacen_qtaimpcli, rs_movmag.getDouble("movmag_quantita"), 3, inverso);
	                					if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_pezordfor"))
	                						giacen_pezordfor = Gest_Mag.calcola_giacenza(rs_movmag.getInt("causmag_qtaordfor"), giacen_pezordfor, rs_movmag.getDouble("movmag_numpezzi"), 3, inverso);
	                					else
	                						if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_pezimpcli"))
	                							giacen_pezimpcli = Gest_Mag.calcola_giacenza(rs_movmag.getInt("causmag_qtaimpcli"), giacen_pezimpcli, rs_movmag.getDouble("movmag_numpezzi"), 3, inverso);
	                				}
	                			}
	                		}

	                		rs_movmag.close();
	                	}
	                	ps_movmag.close();
	                }
		     			}
	     			}
	     		}
	     	}

	     		Integer flag_giacatt = row.getInt("causmag_giacatt");
	     		Integer flag_giacpezatt = row.getInt("causmag_giacpezatt");
	     		// tipo documento 9: giacenza attuale sempre aggiornata
	     		if (row.getInt("tabdoc_typedoc").equals(9))
	     		{
	     			flag_giacatt = 1;
	     			flag_giacpezatt = 1;
	     		}
	     		
	     		// When ESCLMOVNOTAGCOL is set, a product that has size or colour tables but a
	     		// movement without size and colour changes neither current stock nor ordered or
	     		// committed quantities. ESCLMOVNOTAGCOL is static and false here, so this block is
	     		// never taken as the code stands.
	     		if (ESCLMOVNOTAGCOL && 
	     				(! Globs.checkNullEmpty(row.getString("anapro_tabtaglia")) ||
	     				 ! Globs.checkNullEmpty(row.getString("anapro_tabcolore"))) && 
	     				Globs.checkNullEmpty(movmag_codetag) &&
	     				Globs.checkNullEmpty(movmag_codecol)
	     				)
	     		{
	     			flag_giacatt = 0;
	     			flag_giacpezatt = 0;
	     			flag_ordfor = 0;
	     			flag_impcli = 0;
	     		}   
	     		
	     		// Only the columns selected in the table are written. Unselected columns are
	     		// missing from values, and because values replaces the vett entry, their earlier
	     		// values in that entry are lost. Prices and initial cost are rounded to 6
	     		// decimals, and all other columns to 3.
	     		for(int numrow = 0; numrow < tableinput.getRowCount(); numrow++)
	     		{
	     			MyHashMap col = tableinput_model.getRowAt(numrow);
	     			if (col != null && col.getBoolean("column_sel"))
	     			{
	     				if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_ultprezacq"))
	     				{
	     					// Without a net unit price, the last price is passed as both current
	     					// and new value, so the update depends only on the movement type.
	     					if (! movmag_preznettsco.equals(Globs.DEF_DOUBLE))
	     						tab_giacen.values.put("giacen_ultprezacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezacq"), giacen_ultprezacq, movmag_preznettsco, 6, inverso));
	     					else
	     						tab_giacen.values.put("giacen_ultprezacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezacq"), giacen_ultprezacq, giacen_ultprezacq, 6, inverso));
	     				}	
	     				else
	     					if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_ultprezven"))
	     					{
	     						if (! movmag_preznettsco.equals(Globs.DEF_DOUBLE))
	     							tab_giacen.values.put("giacen_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"), giacen_ultprezven, movmag_preznettsco, 6, inverso));
	     						else
	     							tab_giacen.values.put("giacen_ultprezven", Gest_Mag.calcola_giacenza(row.getInt("causmag_ultprezven"), giacen_ultprezven, giacen_ultprezven, 6, inverso));
	     					}
	     					else
	     						if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_giaciniz"))
	     						{
	     							tab_giacen.values.put("giacen_giaciniz", Gest_Mag.calcola_giacenza(flag_giaciniz, giacen_giaciniz, movmag_quantita, 3, inverso));
	     						}
	     						else
	     							if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_giacatt"))
	     								tab_giacen.values.put("giacen_giacatt", Gest_Mag.calcola_giacenza(flag_giacatt, giacen_giacatt, movmag_quantita, 3, inverso));
	     							else
	     								if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_giacpeziniz"))
	     									tab_giacen.values.put("giacen_giacpeziniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_giacpeziniz"), giacen_giacpeziniz, movmag_numpezzi, 3, inverso));
	     								else
	     									if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_giacpezatt"))
	     										tab_giacen.values.put("giacen_giacpezatt", Gest_Mag.calcola_giacenza(flag_giacpezatt, giacen_giacpezatt, movmag_numpezzi, 3, inverso));
	     									else
	     										if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_costoiniz"))
	     											tab_giacen.values.put("giacen_costoiniz", Gest_Mag.calcola_giacenza(row.getInt("causmag_costoiniz"), giacen_costoiniz, movmag_preznettsco, 6, inverso));
	     										else
	     											if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaordfor") && movmag_qtaordimp != null)
	     												tab_giacen.values.put("giacen_qtaordfor", Gest_Mag.calcola_giacenza(flag_ordfor, giacen_qtaordfor, movmag_qtaordimp, 3, inverso));
	     											else 
	     												if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaimpcli") && movmag_qtaordimp != null)
	     													tab_giacen.values.put("giacen_qtaimpcli", Gest_Mag.calcola_giacenza(flag_impcli, giacen_qtaimpcli, movmag_qtaordimp, 3, inverso));
	     												else
	     													if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_pezordfor") && movmag_pezordimp != null)
	     														tab_giacen.values.put("giacen_pezordfor", Gest_Mag.calcola_giacenza(flag_ordfor, giacen_pezordfor, movmag_pezordimp, 3, inverso));
	     													else
	     														if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_pezimpcli") && movmag_pezordimp != null)
	     															tab_giacen.values.put("giacen_pezimpcli", Gest_Mag.calcola_giacenza(flag_impcli, giacen_pezimpcli, movmag_pezordimp, 3, inverso));
	     														else
	     		            						if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaacq"))
	     		            							tab_giacen.values.put("giacen_qtaacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaacq"), giacen_qtaacq, movmag_quantita, 3, inverso));
	     		            						else
	     		            							if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valacq"))
	     		            								tab_giacen.values.put("giacen_valacq", Gest_Mag.calcola_giacenza(row.getInt("causmag_valacq"), giacen_valacq, movmag_imponettiva, 3, inverso));
	     		            							else
	     		            								if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaven"))
	     		            									tab_giacen.values.put("giacen_qtaven", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaven"), giacen_qtaven, movmag_quantita, 3, inverso));
	     		            								else
	     		            									if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valven"))
	     		            										tab_giacen.values.put("giacen_valven", Gest_Mag.calcola_giacenza(row.getInt("causmag_valven"), giacen_valven, movmag_imponettiva, 3, inverso));
	     		            									else
	     		            										if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaresifor"))
	     		            											tab_giacen.values.put("giacen_qtaresifor", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresifor"), giacen_qtaresifor, movmag_quantita, 3, inverso));
	     		            										else
	     		            											if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valresifor"))
	     		            												tab_giacen.values.put("giacen_valresifor", Gest_Mag.calcola_giacenza(row.getInt("causmag_valresifor"), giacen_valresifor, movmag_imponettiva, 3, inverso));
	     		            											else
	     		            												if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaresicli"))
	     		            													tab_giacen.values.put("giacen_qtaresicli", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaresicli"), giacen_qtaresicli, movmag_quantita, 3, inverso));
	     		            												else
	     		            													if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valresicli"))
	     		            														tab_giacen.values.put("giacen_valresicli", Gest_Mag.calcola_giacenza(row.getInt("causmag_valresicli"), giacen_valresicli, movmag_imponettiva, 3, inverso));
	     		            													else
	     		            														if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtainprod"))
	     		            															tab_giacen.values.put("giacen_qtainprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtainprod"), giacen_qtainprod, movmag_quantita, 3, inverso));
	     		            														else
	     		            															if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valinprod"))
	     		            																tab_giacen.values.put("giacen_valinprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_valinprod"), giacen_valinprod, movmag_imponettiva, 3, inverso));
	     		            															else
	     		            																if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtadaprod"))
	     		            																	tab_giacen.values.put("giacen_qtadaprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtadaprod"), giacen_qtadaprod, movmag_quantita, 3, inverso));
	     		            																else
	     		            																	if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valdaprod"))
	     		            																		tab_giacen.values.put("giacen_valdaprod", Gest_Mag.calcola_giacenza(row.getInt("causmag_valdaprod"), giacen_valdaprod, movmag_imponettiva, 3, inverso));	
	     		            																	else
	     		            																		if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtacali"))
	     		            																			tab_giacen.values.put("giacen_qtacali", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtacali"), giacen_qtacali, movmag_quantita, 3, inverso));
	     		            																		else
	     		            																			if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valcali"))
	     		            																				tab_giacen.values.put("giacen_valcali", Gest_Mag.calcola_giacenza(row.getInt("causmag_valcali"), giacen_valcali, movmag_imponettiva, 3, inverso));
	     		            																			else
	     		            																				if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtaaumen"))
	     		            																					tab_giacen.values.put("giacen_qtaaumen", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtaaumen"), giacen_qtaaumen, movmag_quantita, 3, inverso));
	     		            																				else
	     		            																					if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valaumen"))
	     		            																						tab_giacen.values.put("giacen_valaumen", Gest_Mag.calcola_giacenza(row.getInt("causmag_valaumen"), giacen_valaumen, movmag_imponettiva, 3, inverso));
	     		            																					else
	     		            																						if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_qtascarti"))
	     		            																							tab_giacen.values.put("giacen_qtascarti", Gest_Mag.calcola_giacenza(row.getInt("causmag_qtascarti"), giacen_qtascarti, movmag_quantita, 3, inverso));
	     		            																						else
	     		            																							if (col.getString("tabtit_namecol").equalsIgnoreCase("giacen_valscarti"))
	     		            																								tab_giacen.values.put("giacen_valscarti", Gest_Mag.calcola_giacenza(row.getInt("causmag_valscarti"), giacen_valscarti, movmag_imponettiva, 3, inverso));
	     			}
	     		}

	     		// The new values map takes the place of the found entry, or is appended when none
	     		// was found. Later lookups therefore match on the keys written into values, which
	     		// are the same as the where keys.
	     		if (trovato == -1)
	     			vett.add(tab_giacen.values);
	     		else
	     			vett.set(trovato, tab_giacen.values);
	    }
      	
      return ret;
    }
    catch(SQLException e)
    {
      // The error is reported to the user, and the caller receives false.
      Globs.gest_errore(context, e, true, false);

      ret = false;
    }

    return ret;
  }

}
