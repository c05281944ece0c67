package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Causmag;
import program.db.aziendali.Tabdoc;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Updates stock tables (giacen, gialot, giavuo) from the warehouse movements (movmag) of one
 * document, through a single JDBC transaction fed by batched statements.
 */
public class Gest_Mag
{		
	public MyHashMap causmag = null;
	
	/**
	 * Scrive le giacenze
	 * @param conn la connessione al Database
	 * @param context il componente o JFrame che ha generato l'errore
	 * @param progname il nome del programma utilizzato che ha richiesto la scrittura della giacenza
	 * @param dockeys {@code MyHashMap} chiave di ricerca del documento (tesdoc)
	 * @param inverso se deve essere aggiornata in considerazione di un ripristino del documento
	 * @return true se l'aggiornamento delle giacenze è riuscito
	 */
	public static boolean scrivi_giacenza(Connection conn, Component context, String progname, MyHashMap dockeys, boolean inverso)
	{		
		// Stays true unless an SQLException is caught. Failures found while checking batch results
		// return false directly.
		boolean ret = true;

		// Queued statements are sent every 500 entries. vett_batch gets one entry per addBatch
		// call, so position nlog in the result array points to the same entry in vett_batch. That
		// mapping holds only while the two are filled and cleared together.
		final int BATCH_LIMIT = 500;		  
		Statement st = null;
		ResultSet rs_movmag = null;
		ArrayList<MyHashMap> vett_batch = new ArrayList<MyHashMap>();
		
		// The document type is checked before any write. Returning false here leaves nothing to
		// roll back, because autocommit has not been turned off yet.
		MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, dockeys.getString("tesdoc_code")));
		if (tabdoc == null)
		{
			Globs.mexbox(context, "Errore", "Codice non trovato nella tabella documenti, pertanto non è possibile aggiornare le giacenze", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The document type must name a valid warehouse reason (causale). Without one, no column
		// could be chosen for update.
		MyHashMap causmag_std = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn, tabdoc.getString("tabdoc_codecausmag")));
		if (causmag_std == null)
		{
			Globs.mexbox(context, "Errore", "Causale di magazzino non valida, pertanto non è possibile aggiornare le giacenze", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MyHashMap causmag_agg = null;
		// The linked reason is optional: an empty causmag_causagg means only the standard reason
		// applies. A code that is present but not found stops the whole update.
		if (!causmag_std.getString("causmag_causagg").isEmpty())
		{
			causmag_agg = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn, causmag_std.getString("causmag_causagg")));
			if (causmag_agg == null)
			{
				Globs.mexbox(context, "Errore", "Causale di magazzino collegata non valida, pertanto non è possibile aggiornare le giacenze", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		try
		{								
			// se ci sono errori di elaborazione la funzione esegue il rollback altrimenti esegue il commit dei dati
			DatabaseActions tab_movmag = new DatabaseActions(context, conn, "movmag", progname);
			tab_movmag.where.put("movmag_code",dockeys.getString("tesdoc_code"));
			tab_movmag.where.put("movmag_date",dockeys.getDateDB("tesdoc_date"));
			tab_movmag.where.put("movmag_num",dockeys.getInt("tesdoc_num"));
			tab_movmag.where.put("movmag_group",dockeys.getString("tesdoc_group"));
			tab_movmag.where.put("movmag_typesogg",dockeys.getInt("tesdoc_typesogg"));
			// When reversing, the old customer/supplier code is used if one was supplied and is
			// not the default. Movements written under a previous counterpart can then still be
			// found and undone.
			if (inverso && dockeys.containsKey("tesdoc_cliforcode_old") && !dockeys.getInt("tesdoc_cliforcode_old").equals(Globs.DEF_INT))
				tab_movmag.where.put("movmag_cliforcode",dockeys.getInt("tesdoc_cliforcode_old"));
			else
				tab_movmag.where.put("movmag_cliforcode",dockeys.getInt("tesdoc_cliforcode"));			  			
			// A null result means no query was run. The method then returns true without opening a
			// transaction.
			rs_movmag = tab_movmag.select();			  
			if (rs_movmag != null)   
			{
				// Every statement of this call goes through this one Statement. Its batch and
				// vett_batch grow in step.
				st = conn.createStatement();
				// disattiva l'autocommit: tutte le scritture vengono confermate insieme alla fine
				Database.setCommit(conn, false);
				
				// scorre il recordset
				while (!rs_movmag.isAfterLast())
				{   
					// salta i movimenti con typemov diverso da zero
					if (rs_movmag.getInt("movmag_typemov") != 0)
					{
						// The cursor must advance before continue, or the loop would read the same
						// row forever.
						rs_movmag.next();
						continue;
					}
					MyHashMap row = new MyHashMap();
					// The row is copied into a map so its fields can be read by name below. The
					// cursor itself moves only at the end of each pass.
					row.putRowRS(rs_movmag, false);
					if (row.getString("movmag_codepro").isEmpty()) // salta le righe senza codice prodotto
					{
						// A movement without a product code updates nothing: not giacen, gialot or
						// giavuo.
						rs_movmag.next(); 
						continue; 
					}

					MyHashMap causmag = null;
					// Each row is matched to the standard or the linked reason by movement code,
					// ignoring case. That reason supplies every update flag used for the row.
					if (causmag_std != null && causmag_std.getString("causmag_code").equalsIgnoreCase(rs_movmag.getString("movmag_codemov")))
						causmag = causmag_std;
					else if (causmag_agg != null && causmag_agg.getString("causmag_code").equalsIgnoreCase(rs_movmag.getString("movmag_codemov")))
						causmag = causmag_agg;

					String movmag_codemov = row.getString("movmag_codemov");
					String movmag_codedep = row.getString("movmag_codedep").trim();
					String movmag_codetag = row.getString("movmag_tabtaglia").trim();
					String movmag_codecol = row.getString("movmag_tabcolore").trim();
					Integer movmag_typesogg = row.getInt("movmag_typesogg");
					Integer movmag_cliforcode = row.getInt("movmag_cliforcode");
					Double movmag_imponettiva = row.getDouble("movmag_imponettiva");
					Double movmag_quantita = row.getDouble("movmag_quantita");
					Double movmag_numpezzi = row.getDouble("movmag_numpezzi");
					// Stays at the default unless both amount and quantity are set. When it stays
					// at the default, price-based columns are skipped.
					Double movmag_preznettsco = Globs.DEF_DOUBLE;

					// gestisce i prodotti con codice unita di misura magazzino
					if (!row.getString("movmag_ummagcod").isEmpty() && !row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE))
						movmag_quantita = row.getDouble("movmag_ummagqta");

					// inizio aggiornamento tabella GIACEN
					if (!movmag_codedep.isEmpty())
					{
						// By default, ordered/committed quantities move by the full row quantity.
						// This is changed below when the row fulfils an order.
						Double qtaordimp = movmag_quantita;
						Double pezordimp = movmag_numpezzi;
						
						Integer flag_ordfor = causmag.getInt("causmag_qtaordfor");
						Integer flag_impcli = causmag.getInt("causmag_qtaimpcli");
						// Document type 1 keeps the reason's order flags as they are. A row with
						// no reference order never touches ordered or committed quantities. A row
						// linked to an order uses the quantities from getEvasOrd instead.
						if (tabdoc == null || tabdoc.getInt("tabdoc_typedoc").equals(1))
						{
							;
						}
						else if (row.getString("movmag_codedocorder").isEmpty())
						{
							flag_ordfor = 0;
							flag_impcli = 0;
						}
						else
						{
							if (flag_impcli.equals(0) && flag_ordfor.equals(0))
								;
							else
							{
								// Only called when at least one order flag is active, so rows that
								// need no order data skip the extra query.
								MyHashMap totevaso = Gest_Mag.getEvasOrd(conn, context, progname, null, row.getString("movmag_code"), 
										row.getDateDB("movmag_date"), row.getInt("movmag_num"), 
										row.getString("movmag_group"), row.getInt("movmag_typesogg"), row.getInt("movmag_cliforcode"),
										row.getInt("movmag_riga"), inverso, false);
								if (totevaso != null)
								{
									qtaordimp = totevaso.getDouble("movmag_quantita");
									pezordimp = totevaso.getDouble("movmag_numpezzi");
								}
								else
								{
									// Null marks "no fulfilment data". The qtaordfor, qtaimpcli,
									// pezordfor and pezimpcli columns are then left out of the
									// statement.
									qtaordimp = null;
									pezordimp = null;
								}
							}
						}
						
						// Pass 1 writes the product/deposit summary row with empty size and
						// colour. Pass 2 writes the row for the specific size/colour. Both passes
						// add the same amounts.
						for (int x=1; x<=2; x++) // ciclo duplicato per scrivere le giacenze sulla tabella principale (cod deposito, def_string, def_string) e sulla riga dettaglio (cod deposito, taglia, colore)
						{
							// se taglia e colore sono entrambi vuoti la seconda scrittura si salta
							if (x == 2 && Globs.checkNullEmpty(movmag_codetag) && Globs.checkNullEmpty(movmag_codecol))
								continue;
							
							String cols = Globs.DEF_STRING;
							String vals = Globs.DEF_STRING;
							String updvals = Globs.DEF_STRING;
							
							cols = cols.concat("giacen_codepro" + ",");
							vals = vals.concat(sqlString(row.getString("movmag_codepro")) + ",");	
							// codice deposito
							cols = cols.concat("giacen_codedep" + ",");
							vals = vals.concat(sqlString(movmag_codedep) + ",");
							
							// colore e taglia
							cols = cols.concat("giacen_codetag" + ",");
							// The empty literal is what makes pass 1 hit the summary key and not a
							// size/colour key.
							if (x == 1)
								vals = vals.concat("'" + Globs.DEF_STRING + "'" + ",");	
							else if (x == 2)
								vals = vals.concat(sqlString(movmag_codetag) + ",");
							
							cols = cols.concat("giacen_codecol" + ",");
							if (x == 1)
								vals = vals.concat("'" + Globs.DEF_STRING + "'" + ",");
							else if (x == 2)
								vals = vals.concat(sqlString(movmag_codecol) + ",");

							// Last load/unload dates are written only in the forward direction. A
							// reversal leaves them as they are.
							if (!inverso)
							{
								// Value 3 sets the date to the movement date. Value 4 resets it to
								// the default date. Any other value leaves the column out.
								if (causmag.getInt("causmag_ultdtcar").equals(3))
								{
									cols = cols.concat("giacen_ultdtcar" + ",");
									vals = vals.concat("'" + row.getDateDB("movmag_date") + "'" + ",");
									updvals = updvals.concat("giacen_ultdtcar" + " = " + "'" + row.getDateDB("movmag_date") + "'" + ",");
								}
								else if (causmag.getInt("causmag_ultdtcar").equals(4))
								{
									cols = cols.concat("giacen_ultdtcar" + ",");
									vals = vals.concat("'" + Globs.DEF_DATE + "'" + ",");
									updvals = updvals.concat("giacen_ultdtcar" + " = " + "'" + Globs.DEF_DATE + "'" + ",");
								}
								if (causmag.getInt("causmag_ultdtscar").equals(3))
								{
									cols = cols.concat("giacen_ultdtscar" + ",");
									vals = vals.concat("'" + row.getDateDB("movmag_date") + "'" + ",");
									updvals = updvals.concat("giacen_ultdtscar" + " = " + "'" + row.getDateDB("movmag_date") + "'" + ",");
								}
								else if (causmag.getInt("causmag_ultdtscar").equals(4))
								{
									cols = cols.concat("giacen_ultdtscar" + ",");
									vals = vals.concat("'" + Globs.DEF_DATE + "'" + ",");
									updvals = updvals.concat("giacen_ultdtscar" + " = " + "'" + Globs.DEF_DATE + "'" + ",");
								}
							}
							// Unit price is amount divided by quantity, rounded to 6 decimals. For
							// example, 100.00 / 8 = 12.500000. Both must be non-default, so a
							// default quantity never reaches the division.
							if (!movmag_imponettiva.equals(Globs.DEF_DOUBLE) && !movmag_quantita.equals(Globs.DEF_DOUBLE))
								movmag_preznettsco = Globs.DoubleRound((movmag_imponettiva / movmag_quantita), 6);
							if (!movmag_preznettsco.equals(Globs.DEF_DOUBLE))
							{
								if (!causmag.getInt("causmag_ultprezacq").equals(0))
								{
									cols = cols.concat("giacen_ultprezacq" + ",");
									// Each reason flag is passed to calcola_giacenza_query. With a
									// null column name it builds the value for a new row. With the
									// column name it builds the expression applied to an existing
									// row. Prices use 6 decimals; quantities and values use 3.
									vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_ultprezacq"), null, movmag_preznettsco, 6, inverso) + ",");
									updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_ultprezacq"), "giacen_ultprezacq", movmag_preznettsco, 6, inverso) + ",");
								}
								if (!causmag.getInt("causmag_ultprezven").equals(0))
								{
									cols = cols.concat("giacen_ultprezven" + ",");
									vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_ultprezven"), null, movmag_preznettsco, 6, inverso) + ",");
									updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_ultprezven"), "giacen_ultprezven", movmag_preznettsco, 6, inverso) + ",");
								}
							}
							if (!causmag.getInt("causmag_giaceiniz").equals(0))
							{
								cols = cols.concat("giacen_giaciniz" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_giaceiniz"), null, movmag_quantita, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_giaceiniz"), "giacen_giaciniz", movmag_quantita, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_giacatt").equals(0))
							{
								cols = cols.concat("giacen_giacatt" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_giacatt"), null, movmag_quantita, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_giacatt"), "giacen_giacatt", movmag_quantita, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_giacpeziniz").equals(0))
							{
								cols = cols.concat("giacen_giacpeziniz" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_giacpeziniz"), null, movmag_numpezzi, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_giacpeziniz"), "giacen_giacpeziniz", movmag_numpezzi, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_giacpezatt").equals(0))
							{
								cols = cols.concat("giacen_giacpezatt" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_giacpezatt"), null, movmag_numpezzi, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_giacpezatt"), "giacen_giacpezatt", movmag_numpezzi, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_costoiniz").equals(0))
							{
								cols = cols.concat("giacen_costoiniz" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_costoiniz"), null, movmag_preznettsco, 6, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_costoiniz"), "giacen_costoiniz", movmag_preznettsco, 6, inverso) + ",");
							}
							// qtaordimp e pezordimp sono nulli quando getEvasOrd non restituisce dati
							if (qtaordimp != null && !flag_ordfor.equals(0))
							{
								cols = cols.concat("giacen_qtaordfor" + ",");
								vals = vals.concat(calcola_giacenza_query(flag_ordfor, null, qtaordimp, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(flag_ordfor, "giacen_qtaordfor", qtaordimp, 3, inverso) + ",");
							}
							if (qtaordimp != null && !flag_impcli.equals(0))
							{
								cols = cols.concat("giacen_qtaimpcli" + ",");
								vals = vals.concat(calcola_giacenza_query(flag_impcli, null, qtaordimp, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(flag_impcli, "giacen_qtaimpcli", qtaordimp, 3, inverso) + ",");
							}
							if (pezordimp != null && !flag_ordfor.equals(0))
							{
								cols = cols.concat("giacen_pezordfor" + ",");
								vals = vals.concat(calcola_giacenza_query(flag_ordfor, null, pezordimp, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(flag_ordfor, "giacen_pezordfor", pezordimp, 3, inverso) + ",");
							}
							if (pezordimp != null && !flag_impcli.equals(0))
							{
								cols = cols.concat("giacen_pezimpcli" + ",");
								vals = vals.concat(calcola_giacenza_query(flag_impcli, null, pezordimp, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(flag_impcli, "giacen_pezimpcli", pezordimp, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_qtaacq").equals(0))
							{
								cols = cols.concat("giacen_qtaacq" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtaacq"), null, movmag_quantita, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtaacq"), "giacen_qtaacq", movmag_quantita, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_valacq").equals(0))
							{
								cols = cols.concat("giacen_valacq" + ",");
								// Value columns (val*) take the row's net taxable amount, not the
								// unit price.
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_valacq"), null, movmag_imponettiva, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_valacq"), "giacen_valacq", movmag_imponettiva, 3, inverso) + ",");
							}

							if (!causmag.getInt("causmag_qtaven").equals(0))
							{
								cols = cols.concat("giacen_qtaven" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtaven"), null, movmag_quantita, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtaven"), "giacen_qtaven", movmag_quantita, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_valven").equals(0))
							{
								cols = cols.concat("giacen_valven" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_valven"), null, movmag_imponettiva, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_valven"), "giacen_valven", movmag_imponettiva, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_qtaresifor").equals(0))
							{
								cols = cols.concat("giacen_qtaresifor" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtaresifor"), null, movmag_quantita, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtaresifor"), "giacen_qtaresifor", movmag_quantita, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_valresifor").equals(0))
							{
								cols = cols.concat("giacen_valresifor" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_valresifor"), null, movmag_imponettiva, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_valresifor"), "giacen_valresifor", movmag_imponettiva, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_qtaresicli").equals(0))
							{
								cols = cols.concat("giacen_qtaresicli" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtaresicli"), null, movmag_quantita, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtaresicli"), "giacen_qtaresicli", movmag_quantita, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_valresicli").equals(0))
							{
								cols = cols.concat("giacen_valresicli" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_valresicli"), null, movmag_imponettiva, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_valresicli"), "giacen_valresicli", movmag_imponettiva, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_qtainprod").equals(0))
							{
								cols = cols.concat("giacen_qtainprod" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtainprod"), null, movmag_quantita, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtainprod"), "giacen_qtainprod", movmag_quantita, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_valinprod").equals(0))
							{
								cols = cols.concat("giacen_valinprod" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_valinprod"), null, movmag_imponettiva, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_valinprod"), "giacen_valinprod", movmag_imponettiva, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_qtacali").equals(0))
							{
								cols = cols.concat("giacen_qtacali" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtacali"), null, movmag_quantita, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtacali"), "giacen_qtacali", movmag_quantita, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_valcali").equals(0))
							{
								cols = cols.concat("giacen_valcali" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_valcali"), null, movmag_imponettiva, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_valcali"), "giacen_valcali", movmag_imponettiva, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_qtaaumen").equals(0))
							{
								cols = cols.concat("giacen_qtaaumen" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtaaumen"), null, movmag_quantita, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtaaumen"), "giacen_qtaaumen", movmag_quantita, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_valaumen").equals(0))
							{
								cols = cols.concat("giacen_valaumen" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_valaumen"), null, movmag_imponettiva, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_valaumen"), "giacen_valaumen", movmag_imponettiva, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_qtascarti").equals(0))
							{
								cols = cols.concat("giacen_qtascarti" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtascarti"), null, movmag_quantita, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtascarti"), "giacen_qtascarti", movmag_quantita, 3, inverso) + ",");
							}
							if (!causmag.getInt("causmag_valscarti").equals(0))
							{
								cols = cols.concat("giacen_valscarti" + ",");
								vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_valscarti"), null, movmag_imponettiva, 3, inverso) + ",");
								updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_valscarti"), "giacen_valscarti", movmag_imponettiva, 3, inverso) + ",");
							}
													
							// rimuove le virgole finali
							if (cols.endsWith(","))
								cols = cols.substring(0, cols.length() - 1);
							if (vals.endsWith(","))
								vals = vals.substring(0, vals.length() - 1);
							if (updvals.endsWith(","))
								updvals = updvals.substring(0, updvals.length() - 1);
							
							// The key columns are only in cols and vals, never in updvals. An
							// empty updvals means no stock column applies, so no statement is
							// queued.
							if (!Globs.checkNullEmpty(updvals))
							{
								// scrive solo se il prodotto esiste in anagrafica con anapro_giacen = 0
								String query = "INSERT INTO giacen" + "(" + cols + ")" + " SELECT " + vals + 
										" FROM anapro" + " WHERE anapro_code" +
										" = " + sqlString(row.getString("movmag_codepro")) + " AND anapro_giacen" + " = 0" + 
										" ON DUPLICATE KEY UPDATE " + updvals;
								
								// Statements are queued, not run. They are sent when the limit is
								// reached and after the last row.
								st.addBatch(query);
								
								// memorizza tabella, prodotto e riga per l'eventuale messaggio d'errore
								MyHashMap batch = new MyHashMap();
								batch.put("tabname", "giacen");
								batch.put("codepro", row.getString("movmag_codepro"));
								// The row number is stored so a failure report can point to the
								// document line.
								batch.put("numriga", row.getInt("movmag_riga"));
								vett_batch.add(batch);
								
								// se l'array ha raggiunto la dimensione massima di elaborazione batch
								if (vett_batch.size() >= BATCH_LIMIT)
								{
									// eseguo il batch
									int[] log = st.executeBatch();
									
									// verifico se ci sono stati degli errori
									for (int nlog = 0; nlog < log.length ; nlog++)
									{
										// One failed statement rolls back everything sent so far
										// in this call. That includes earlier batches, since
										// autocommit is off.
										if (log[nlog] == Statement.EXECUTE_FAILED)
										{
											// If the driver returns fewer results than queued
											// entries, nlog cannot be trusted to point to the
											// right entry, so only a general message is shown.
											if (log.length != vett_batch.size())
												Globs.mexbox(context, "Errore", "Errore dimensione vettore batch!", JOptionPane.ERROR_MESSAGE);
											else
												Globs.mexbox(context, "Errore tabella " + vett_batch.get(nlog).getString("tabname"), "Errore salvataggio giacenza del prodotto " + vett_batch.get(nlog).getString("codepro") + " - riga " + vett_batch.get(nlog).getInt("numriga"), JOptionPane.ERROR_MESSAGE);
												
											// esegue il rollback		
											Database.setRollback(conn);
											return false;
										}
									}
									
									// Cleared right after a successful send, so the next batch
									// starts again at index 0 in both lists.
									vett_batch.clear(); // resetto l'array batch	
								}
							}
							
						}
					}
					// fine aggiornamento tabella GIACEN

					// inizio aggiornamento tabella GIALOT
					if (!movmag_codedep.isEmpty() && !row.getString("movmag_numlotto").isEmpty())
					{
						String cols = Globs.DEF_STRING;
						String vals = Globs.DEF_STRING;
						String updvals = Globs.DEF_STRING;
						
						cols = cols.concat("gialot_codepro" + ",");
						vals = vals.concat(sqlString(row.getString("movmag_codepro")) + ",");	
						// codice deposito
						cols = cols.concat("gialot_codedep" + ",");
						vals = vals.concat(sqlString(movmag_codedep) + ",");
						
						// numero lotto
						cols = cols.concat("gialot_numlotto" + ",");
						vals = vals.concat(sqlString(row.getString("movmag_numlotto")) + ",");
						
						if (!inverso)
						{
							if (causmag.getInt("causmag_ultdtcar").equals(3))
							{
								cols = cols.concat("gialot_ultdtcar" + ",");
								vals = vals.concat("'" + row.getDateDB("movmag_date") + "'" + ",");
								updvals = updvals.concat("gialot_ultdtcar" + " = " + "'" + row.getDateDB("movmag_date") + "'" + ",");
							}
							else if (causmag.getInt("causmag_ultdtcar").equals(4))
							{
								cols = cols.concat("gialot_ultdtcar" + ",");
								vals = vals.concat("'" + Globs.DEF_DATE + "'" + ",");
								updvals = updvals.concat("gialot_ultdtcar" + " = " + "'" + Globs.DEF_DATE + "'" + ",");
							}
							if (causmag.getInt("causmag_ultdtscar").equals(3))
							{
								cols = cols.concat("gialot_ultdtscar" + ",");
								vals = vals.concat("'" + row.getDateDB("movmag_date") + "'" + ",");
								updvals = updvals.concat("gialot_ultdtscar" + " = " + "'" + row.getDateDB("movmag_date") + "'" + ",");
							}
							else if (causmag.getInt("causmag_ultdtscar").equals(4))
							{
								cols = cols.concat("gialot_ultdtscar" + ",");
								vals = vals.concat("'" + Globs.DEF_DATE + "'" + ",");
								updvals = updvals.concat("gialot_ultdtscar" + " = " + "'" + Globs.DEF_DATE + "'" + ",");
							}
							
							// scadenza
							cols = cols.concat("gialot_scadenza" + ",");
							vals = vals.concat("'" + row.getDateDB("movmag_dtscadenza") + "'" + ",");
							updvals = updvals.concat("gialot_scadenza" + " = " + "'" + row.getDateDB("movmag_dtscadenza") + "'" + ",");
						}
						if (!causmag.getInt("causmag_lotqtainiz").equals(0))
						{
							cols = cols.concat("gialot_giaciniz" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_lotqtainiz"), null, movmag_quantita, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_lotqtainiz"), "gialot_giaciniz", movmag_quantita, 3, inverso) + ",");
						}
						if (!causmag.getInt("causmag_lotqtaatt").equals(0))
						{
							cols = cols.concat("gialot_giacatt" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_lotqtaatt"), null, movmag_quantita, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_lotqtaatt"), "gialot_giacatt", movmag_quantita, 3, inverso) + ",");
						}
						// The piece flags come from the same reason fields used for giacen, so
						// lots and the main stock move pieces together.
						if (!causmag.getInt("causmag_giacpeziniz").equals(0))
						{
							cols = cols.concat("gialot_giacpeziniz" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_giacpeziniz"), null, movmag_numpezzi, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_giacpeziniz"), "gialot_giacpeziniz", movmag_numpezzi, 3, inverso) + ",");
						}
						if (!causmag.getInt("causmag_giacpezatt").equals(0))
						{
							cols = cols.concat("gialot_giacpezatt" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_giacpezatt"), null, movmag_numpezzi, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_giacpezatt"), "gialot_giacpezatt", movmag_numpezzi, 3, inverso) + ",");
						}

						// The reason's movement type decides which lot counter grows with the
						// current-stock flag: 1 sends the quantity to gialot_qtaentrata, 2 to
						// gialot_qtauscita.
						if (!causmag.getInt("causmag_lotqtaatt").equals(0) && causmag.getInt("causmag_typemov").equals(1))
						{
							cols = cols.concat("gialot_qtaentrata" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_lotqtaatt"), null, movmag_quantita, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_lotqtaatt"), "gialot_qtaentrata", movmag_quantita, 3, inverso) + ",");
						}
						if (!causmag.getInt("causmag_lotqtaatt").equals(0) && causmag.getInt("causmag_typemov").equals(2))
						{
							cols = cols.concat("gialot_qtauscita" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_lotqtaatt"), null, movmag_quantita, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_lotqtaatt"), "gialot_qtauscita", movmag_quantita, 3, inverso) + ",");
						}

						if (cols.endsWith(","))
							cols = cols.substring(0, cols.length() - 1);
						if (vals.endsWith(","))
							vals = vals.substring(0, vals.length() - 1);
						if (updvals.endsWith(","))
							updvals = updvals.substring(0, updvals.length() - 1);
						
						if (!Globs.checkNullEmpty(updvals))
						{
							// scrive solo se il prodotto esiste in anagrafica con anapro_giacen = 0
							String query = "INSERT INTO gialot" + "(" + cols + ")" + " SELECT " + vals + 
									" FROM anapro" + " WHERE anapro_code" +
									" = " + sqlString(row.getString("movmag_codepro")) + " AND anapro_giacen" + " = 0" + 
									" ON DUPLICATE KEY UPDATE " + updvals;
							
							st.addBatch(query);
							
							// memorizza tabella, prodotto e riga per l'eventuale messaggio d'errore
							MyHashMap batch = new MyHashMap();
							batch.put("tabname", "gialot");
							batch.put("codepro", row.getString("movmag_codepro"));
							batch.put("numriga", row.getInt("movmag_riga"));
							vett_batch.add(batch);
							
							// se l'array ha raggiunto la dimensione massima di elaborazione batch
							if (vett_batch.size() >= BATCH_LIMIT)
							{
								// eseguo il batch
								int[] log = st.executeBatch();
								
								// verifico se ci sono stati degli errori
								for (int nlog = 0; nlog < log.length ; nlog++)
								{
									if (log[nlog] == Statement.EXECUTE_FAILED)
									{
										if (log.length != vett_batch.size())
											Globs.mexbox(context, "Errore", "Errore dimensione vettore batch!", JOptionPane.ERROR_MESSAGE);
										else
											Globs.mexbox(context, "Errore tabella " + vett_batch.get(nlog).getString("tabname"), "Errore salvataggio giacenza del prodotto " + vett_batch.get(nlog).getString("codepro") + " - riga " + vett_batch.get(nlog).getInt("numriga"), JOptionPane.ERROR_MESSAGE);
											
										// esegue il rollback		
										Database.setRollback(conn);
										return false;
									}
								}
								
								vett_batch.clear(); // resetto l'array batch	
							}
						}
					}
					// fine aggiornamento tabella GIALOT
					
					// inizio aggiornamento tabella GIAVUO
					Double movmag_vuoticons = row.getDouble("movmag_vuoticons");
					Double movmag_vuotiresi = row.getDouble("movmag_vuotiresi");
					Double movmag_prezvuoticons = row.getDouble("movmag_impvuoticons");
					Double movmag_prezvuotiresi = row.getDouble("movmag_impvuotiresi");
					Double movmag_impvuoticons = Globs.DEF_DOUBLE;
					Double movmag_impvuotiresi = Globs.DEF_DOUBLE;
					// Only rows whose code matches the chosen reason, which have an empty code, a
					// counterpart code other than the default, and a subject type other than 2,
					// update giavuo.
					if (movmag_codemov.equalsIgnoreCase(causmag.getString("causmag_code")) && 
					    !row.getString("movmag_vuoticode").isEmpty() &&
						!movmag_typesogg.equals(2) &&
						!movmag_cliforcode.equals(Globs.DEF_INT))
					{
						String cols = Globs.DEF_STRING;
						String vals = Globs.DEF_STRING;
						String updvals = Globs.DEF_STRING;
						
						// tipologia anagrafica (cliente - fornitore)
						cols = cols.concat("giavuo_codetype" + ",");
						// Subject type and counterpart code are numbers, so they go in without
						// quotes.
						vals = vals.concat(movmag_typesogg + "" + ",");	
						
						// codice anagrafica (cliente - fornitore)
						cols = cols.concat("giavuo_cliforcode" + ",");
						vals = vals.concat(movmag_cliforcode + "" + ",");	
												
						// codice vuoto
						cols = cols.concat("giavuo_codepro" + ",");
						vals = vals.concat(sqlString(row.getString("movmag_vuoticode")) + ",");
						// date ultima movimentazione
						if (!inverso)
						{
							// la data viene aggiornata solo se piu' recente di quella memorizzata
							if (!movmag_vuoticons.equals(Globs.DEF_DOUBLE))
							{
								cols = cols.concat("giavuo_ultdtcons" + ",");
								vals = vals.concat("'" + row.getDateDB("movmag_date") + "'" + ",");
								updvals = updvals.concat("giavuo_ultdtcons" + " = " + "CASE WHEN " + "giavuo_ultdtcons" + " < '" + row.getDateDB("movmag_date") + "' THEN '" + row.getDateDB("movmag_date") + "'"+ " ELSE " + "giavuo_ultdtcons" + " END" + ",");
							}
							if (!movmag_vuotiresi.equals(Globs.DEF_DOUBLE))
							{
								cols = cols.concat("giavuo_ultdtreso" + ",");
								vals = vals.concat("'" + row.getDateDB("movmag_date") + "'" + ",");
								updvals = updvals.concat("giavuo_ultdtreso" + " = " + "CASE WHEN " + "giavuo_ultdtreso" + " < '" + row.getDateDB("movmag_date") + "' THEN '" + row.getDateDB("movmag_date") + "'"+ " ELSE " + "giavuo_ultdtreso" + " END" + ",");
							}
						}

						// Value is price times quantity, rounded to 6 decimals. For example, 0.50
						// × 12 = 6.000000. If either is the default, the value stays at the
						// default.
						if (!movmag_vuoticons.equals(Globs.DEF_DOUBLE) && !movmag_prezvuoticons.equals(Globs.DEF_DOUBLE))
							movmag_impvuoticons = Globs.DoubleRound((movmag_prezvuoticons * movmag_vuoticons), 6);
						if (!movmag_vuotiresi.equals(Globs.DEF_DOUBLE) && !movmag_prezvuotiresi.equals(Globs.DEF_DOUBLE))
							movmag_impvuotiresi = Globs.DoubleRound((movmag_prezvuotiresi * movmag_vuotiresi), 6);

						if (!causmag.getInt("causmag_giaceiniz").equals(0))
						{
							cols = cols.concat("giavuo_giaciniz" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_giaceiniz"), null, movmag_quantita, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_giaceiniz"), "giavuo_giaciniz", movmag_quantita, 3, inverso) + ",");
						}
						if (!causmag.getInt("causmag_qtavuoticons").equals(0))
						{
							// Current empties stock moves by consumed minus returned. For example,
							// 10 consumed and 4 returned gives 6.
							Double diff = (movmag_vuoticons - movmag_vuotiresi);
							cols = cols.concat("giavuo_giacatt" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtavuoticons"), null, diff, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtavuoticons"), "giavuo_giacatt", diff, 3, inverso) + ",");
						}
						if (!causmag.getInt("causmag_qtavuoticons").equals(0))
						{
							cols = cols.concat("giavuo_qtacons" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtavuoticons"), null, movmag_vuoticons, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtavuoticons"), "giavuo_qtacons", movmag_vuoticons, 3, inverso) + ",");
						}
						if (!causmag.getInt("causmag_valvuoticons").equals(0))
						{
							cols = cols.concat("giavuo_valcons" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_valvuoticons"), null, movmag_impvuoticons, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_valvuoticons"), "giavuo_valcons", movmag_impvuoticons, 3, inverso) + ",");
						}						
						if (!causmag.getInt("causmag_qtavuotiresi").equals(0))
						{
							cols = cols.concat("giavuo_qtareso" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtavuotiresi"), null, movmag_vuotiresi, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_qtavuotiresi"), "giavuo_qtareso", movmag_vuotiresi, 3, inverso) + ",");
						}
						if (!causmag.getInt("causmag_valvuotiresi").equals(0))
						{
							cols = cols.concat("giavuo_valreso" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_valvuotiresi"), null, movmag_impvuotiresi, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_valvuotiresi"), "giavuo_valreso", movmag_impvuotiresi, 3, inverso) + ",");
						}
						
						if (!causmag.getInt("causmag_ultprezacq").equals(0))
						{
							cols = cols.concat("giavuo_ultprezacq" + ",");
							// For empties, the price columns take the consumed-empties unit price,
							// with 3 decimals.
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_ultprezacq"), null, movmag_prezvuoticons, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_ultprezacq"), "giavuo_ultprezacq", movmag_prezvuoticons, 3, inverso) + ",");
						}
						if (!causmag.getInt("causmag_ultprezven").equals(0))
						{
							cols = cols.concat("giavuo_ultprezven" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_ultprezven"), null, movmag_prezvuoticons, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_ultprezven"), "giavuo_ultprezven", movmag_prezvuoticons, 3, inverso) + ",");
						}						
						if (!causmag.getInt("causmag_cauzvuoti").equals(0))
						{
							cols = cols.concat("giavuo_cauzione" + ",");
							vals = vals.concat(calcola_giacenza_query(causmag.getInt("causmag_cauzvuoti"), null, movmag_prezvuoticons, 3, inverso) + ",");
							updvals = updvals.concat(calcola_giacenza_query(causmag.getInt("causmag_cauzvuoti"), "giavuo_cauzione", movmag_prezvuoticons, 3, inverso) + ",");
						}
						
						if (cols.endsWith(","))
							cols = cols.substring(0, cols.length() - 1);
						if (vals.endsWith(","))
							vals = vals.substring(0, vals.length() - 1);
						if (updvals.endsWith(","))
							updvals = updvals.substring(0, updvals.length() - 1);
						
						if (!Globs.checkNullEmpty(updvals))
						{
							// scrive solo se il vuoto esiste in anagrafica con anapro_giacen = 0
							String query = "INSERT INTO giavuo" + "(" + cols + ")" + " SELECT " + vals + 
									" FROM anapro" + " WHERE anapro_code" +
									" = " + sqlString(row.getString("movmag_vuoticode")) + " AND anapro_giacen" + " = 0" + 
									" ON DUPLICATE KEY UPDATE " + updvals;
							
							st.addBatch(query);

							// memorizza tabella, prodotto e riga per l'eventuale messaggio d'errore
							MyHashMap batch = new MyHashMap();
							batch.put("tabname", "giavuo");
							// The empty's code is stored so the error message names the item the
							// failed statement was about.
							batch.put("codepro", row.getString("movmag_vuoticode"));
							batch.put("numriga", row.getInt("movmag_riga"));
							vett_batch.add(batch);
							
							// se l'array ha raggiunto la dimensione massima di elaborazione batch
							if (vett_batch.size() >= BATCH_LIMIT)
							{
								// eseguo il batch
								int[] log = st.executeBatch();
								
								// verifico se ci sono stati degli errori
								for (int nlog = 0; nlog < log.length ; nlog++)
								{
									if (log[nlog] == Statement.EXECUTE_FAILED)
									{
										if (log.length != vett_batch.size())
											Globs.mexbox(context, "Errore", "Errore dimensione vettore batch!", JOptionPane.ERROR_MESSAGE);
										else
											Globs.mexbox(context, "Errore tabella " + vett_batch.get(nlog).getString("tabname"), "Errore salvataggio giacenza del prodotto " + vett_batch.get(nlog).getString("codepro") + " - riga " + vett_batch.get(nlog).getInt("numriga"), JOptionPane.ERROR_MESSAGE);
											
										// esegue il rollback		
										Database.setRollback(conn);
										return false;
									}
								}
								
								vett_batch.clear(); // resetto l'array batch	
							}
							
						}
					}
					// fine aggiornamento tabella GIAVUO
					
					
					rs_movmag.next(); // -------------- next
				
				}

				// esegue le istruzioni rimaste nel batch
				int[] log = st.executeBatch();
				
				// verifico se ci sono stati degli errori
				for (int nlog = 0; nlog < log.length ; nlog++)
				{
					if (log[nlog] == Statement.EXECUTE_FAILED)
					{
						if (log.length != vett_batch.size())
							Globs.mexbox(context, "Errore", "Errore dimensione vettore batch!", JOptionPane.ERROR_MESSAGE);
						else
							Globs.mexbox(context, "Errore tabella " + vett_batch.get(nlog).getString("tabname"), "Errore salvataggio giacenza del prodotto " + vett_batch.get(nlog).getString("codepro") + " - riga " + vett_batch.get(nlog).getInt("numriga"), JOptionPane.ERROR_MESSAGE);
							
						// esegue il rollback		
						Database.setRollback(conn);
						return false;
					}
				}
				
				// Turning autocommit back on commits all batches written by this call as one unit.
				Database.setCommit(conn, true);  // dati memorizzati!   			      
			} // rs_movmag != null
		}
		catch (SQLException e)
		{
			// Any SQL error shows a message and rolls back every write made by this call.
			Globs.gest_errore(context, e, true, true);
			// in caso di errore esegue il rollback
			Database.setRollback(conn);
			ret = false;
		}
		finally
		{											
			// The recordset is closed on every path that reaches the try, including error returns
			// from inside it.
			try 
			{
				// chiude il recordset
				if (rs_movmag != null) rs_movmag.close(); 
			}
			catch (SQLException e) { e.printStackTrace(); }
		}

		// False also after an SQLException, when the rollback has already been done.
		return ret;
	}

	/**
	 * Restituisce il valore come letterale stringa SQL tra apici
	 * @param value il valore da inserire nella query
	 * @return il letterale stringa con apici e backslash raddoppiati
	 */
	private static String sqlString(String value)
	{
		// Doubles backslashes and single quotes so the value stays one SQL string literal. For
		// example, a'b becomes 'a''b', and a\b becomes 'a\\b'. Because of String.valueOf, null
		// becomes the text 'null'.
		return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
	}

}
