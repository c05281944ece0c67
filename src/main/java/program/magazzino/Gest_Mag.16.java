package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Felparams;
import program.db.generali.Lang;
import program.fattelettr.Fattel;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyProgressPanel;
import program.vari.Main;

public class Gest_Mag
{
	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;
	public ArrayList<MyHashMap> vett_movmag = null;
	public MyHashMap causmag = null;
	
	//--------------------------------------------------------------------------
	public void sendFattelSdi(Application app, MyProgressPanel progress, MyHashMap vettdoc)
	{
		ArrayList<MyHashMap> vettsel = null;
		
		// se sono stati passati dati
		if (vettdoc != null && ! vettdoc.isEmpty())
		{
			// chiedo all'utente
			String tit_mess = "Attenzione";
			Object opt[] = {"    Si    ", "    No    "};
			int retmsg = Globs.optbox(context, tit_mess, "Confermi la trasmissione al Sistema di Interscambio (SdI) del file XML del documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, opt, opt[1]);
			// se richiesto annullamento
			if (retmsg != 0) return;
			
			vettsel = new ArrayList<MyHashMap>();
			vettsel.add(vettdoc);
			
			progress.init(0, 100, 0, true);
			
			class MyTask extends SwingWorker<Object, Object>
			{
				ArrayList<MyHashMap> vettsel = null;
				Fattel fattel = null;
				String chiavelock = Globs.DEF_STRING;
				
				public MyTask(ArrayList<MyHashMap> vettsel)
				{
					this.vettsel = vettsel;
					// The report is cleared at construction so the summary in done() reflects only
					// this sending.
					fattel = new Fattel(context, conn, gl);
					fattel.getReport().clear();
				}
				@Override
				protected String doInBackground()
				{
					boolean ret = true;
					
					//-----------------------------------------------------------------
					// controllo se gia' in esecuzione per altro utente
					//-----------------------------------------------------------------
					chiavelock = "arcfel##FTELSENDSDI##";
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					int retmsg = 0;
					// Keeps asking until the lock disappears or the user chooses Annulla; the
					// check and the later setLockDB are separate calls, so two users can still
					// pass the check at the same moment.
					while (lock != null)
					{
						String mex = Lang.traduci("L'invio dei messaggi a SdI è già in esecuzione dal seguente operatore:");
						mex += lock.getString("lockrec_mexinfo") + "\n\n";

						Object btn[] = {Lang.traduci("    Riprova    "), Lang.traduci("    Annulla    ")};
						retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
						// se richiesto annullamento
						if (retmsg != 0) return(Globs.RET_CANCEL);
						
						lock = Globs.DB.isLockDB(conn, chiavelock);
					}
					// setto il lock
					Globs.DB.setLockDB(conn, gl.applic, chiavelock);

					MyHashMap felparams = DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(conn));
					if (felparams == null)
					{
						Globs.mexbox(context, "Errore", "Errore su ricerca tabella parametri fattura elettronica!", JOptionPane.ERROR_MESSAGE);
						return(Globs.RET_ERROR);
					}
					
					// canale non specificato
					if (felparams.getInt("felparams_sdicanaletype").equals(0))
					{
						Globs.mexbox(context, "Attenzione", "Modalità di Comunicazione non specificata nei parametri fattura elettronica!", JOptionPane.WARNING_MESSAGE);
						ret = false;
					}
					else if (felparams.getInt("felparams_sdicanaletype").equals(1))
					{
						ret = fattel.invio_SDIPec(vettsel, progress);
					}
					else if (felparams.getInt("felparams_sdicanaletype").equals(2))
					{
						Globs.mexbox(context, "Attenzione", "Servizio FTP non attivo!", JOptionPane.WARNING_MESSAGE);
						ret = false;
					}
					else if (felparams.getInt("felparams_sdicanaletype").equals(3))
					{
						ret = fattel.invio_SDI_ws(vettsel, progress);
					}
					// se errore
					if (! ret) return(Globs.RET_ERROR);
					
					return(Globs.RET_OK);
				}
				@Override
				protected void done()
				{
					progress.finish();
					String ret = null;
					try
					{
						// get() returns what doInBackground returned; the cast to String matches
						// the RET_* constants used there.
						ret = (String) get();
						// se non e' stata annullata
						if (! ret.equals(Globs.RET_CANCEL))
						{
							int icomex = JOptionPane.INFORMATION_MESSAGE;
							String strmex = "Elaborazione terminata correttamente!";
							if (fattel.getReport() != null && ! fattel.getReport().isEmpty())
							{
								// The report counts only hold when the report map is not empty; a
								// docerr different from DEF_INT switches the final box to a
								// warning.
								if (! fattel.getReport().getInt("docerr").equals(Globs.DEF_INT))
								{
									icomex = JOptionPane.WARNING_MESSAGE;
									strmex = "Elaborazione terminata con errori!";
								}
								strmex = strmex.concat("<br>");
								strmex = strmex.concat("<br><nobr>" + "Documenti selezionati:&nbsp;&nbsp;" + fattel.getReport().getInt("docnum") + "</nobr>");
								strmex = strmex.concat("<br>" + "Documenti inviati con successo:&nbsp;&nbsp;" + fattel.getReport().getInt("docimp") + "</nobr>");
								if (fattel.getReport().getInt("docerr").equals(Globs.DEF_INT))
									strmex = strmex.concat("<br>" + "Documenti con errori di invio:&nbsp;&nbsp;" + fattel.getReport().getInt("docerr") + "</nobr>");
								else
									strmex = strmex.concat("<br><strong><font color=\"red\">" + "Documenti con errori di invio:&nbsp;&nbsp;" + fattel.getReport().getInt("docerr") + "</font></strong></nobr>");
								strmex = strmex.concat("<br><br>");
							}

							Globs.mexbox(context, "Informazione", "<HTML>" + strmex + "</HTML>", icomex);
						}
					}
					catch (ExecutionException e)
					{
						Globs.gest_errore(context, e, true, false);
					}
					catch (CancellationException e)
					{
						Globs.gest_errore(context, e, true, false);
					}
					catch (InterruptedException e)
					{
						Globs.gest_errore(context, e, true, false);
					}
					finally
					{
						// The lock is freed only when the task ended with a result other than
						// RET_CANCEL: a cancel comes from the retry loop, before this task set its
						// own lock, so freeing it would drop the lock held by the other operator.
						// A null result (exception from get) also leaves the lock set.
						if (ret != null && ! ret.equalsIgnoreCase(Globs.RET_CANCEL))
							Globs.DB.freeLockDB(conn, chiavelock);
					}
				}
			}

			final MyTask task = new MyTask(vettsel);
			// execute() is posted to the event thread so the worker starts after the current event
			// has finished, once the progress panel has been initialised.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					task.execute();
				}
			});
		}
		else
		{
			Globs.mexbox(context, "Attenzione", "Dati documento non validi!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		return;
	}
	//--------------------------------------------------------------------------
	// Scrive movimenti di magazzino per produzione
	//--------------------------------------------------------------------------
	public boolean scrivi_magazzino_prod(Connection conn, Component context, String progname, String codedoc, String datedoc, Integer numdoc, String groupdoc, boolean check_zeroprez, boolean scrivi_giac)
	{
		boolean ret = true;
		MyHashMap row = null;
		MyHashMap tesdoc = new MyHashMap();

		tesdoc.put("tesdoc_code", codedoc);
		tesdoc.put("tesdoc_date", datedoc);
		tesdoc.put("tesdoc_num", numdoc);
		tesdoc.put("tesdoc_group", groupdoc);
		tesdoc.put("tesdoc_typesogg", null);
		// Without a causmag the subject type stays null, both in the header passed to
		// scrivi_giacenza and in the deletion keys.
		if (causmag != null)
			tesdoc.put("tesdoc_typesogg", causmag.getInt("causmag_typesogg"));
		tesdoc.put("tesdoc_cliforcode", Globs.DEF_INT);

		//---------------------------------------------------------------------
		// scrivo giacenza
		//---------------------------------------------------------------------
		// se devo scrivere la giacenza
		if (scrivi_giac)
		{
			// The stock write with true runs before the old rows are deleted and the one with
			// false after the new rows are committed, so scrivi_giacenza sees both the old and the
			// new movements.
			ret = scrivi_giacenza(conn, context, progname, tesdoc, true);
			// se ret è false
			if (! ret) return(false);
		}
		//---------------------------------------------------------------------
		// annullo e rigenero tutti i movmag
		//---------------------------------------------------------------------
		MyHashMap keys = new MyHashMap();
		keys.put("movmag_code", codedoc);
		keys.put("movmag_date", datedoc);
		keys.put("movmag_num", numdoc);
		keys.put("movmag_group", groupdoc);
		keys.put("movmag_typesogg", null);
		if (causmag != null)
			keys.put("movmag_typesogg", causmag.getInt("causmag_typesogg"));
		keys.put("movmag_cliforcode", Globs.DEF_INT);

		// The existing rows are deleted outside the insert transaction, so if the inserts below
		// fail the document is left with no movements.
		ret = annulla_magazzino(conn, context, progname, keys, false);
		// se ret è false
		if (! ret) return(false);
		//---------------------------------------------------------------------
		// se non ci sono righe
		//---------------------------------------------------------------------
		if (vett_movmag == null || vett_movmag.size() == 0) return(true);
		//---------------------------------------------------------------------
		// registro le nuove righe
		//---------------------------------------------------------------------
		DatabaseActions tab_movmag = new DatabaseActions(context, conn, "movmag", progname, true, true, false);

		try
		{
			conn.setAutoCommit(false);
			for (int count = 0; count < vett_movmag.size(); count++)
			{
				row = (MyHashMap) vett_movmag.get(count);
				
				row.put("movmag_code", codedoc);
				row.put("movmag_date", datedoc);
				row.put("movmag_num", numdoc);
				row.put("movmag_group", groupdoc);
				// Subject type and customer/supplier code are kept from each row, not taken from
				// the header keys used for the deletion.
				row.put("movmag_typesogg", row.getInt("movmag_typesogg"));
				row.put("movmag_cliforcode", row.getInt("movmag_cliforcode"));

				vett_movmag.set(count, row);
				
				tab_movmag.values.put("movmag_codemov", row.getString("movmag_codemov"));
				tab_movmag.values.put("movmag_code", row.getString("movmag_code"));
				tab_movmag.values.put("movmag_date", row.getDateDB("movmag_date"));
				tab_movmag.values.put("movmag_num", row.getInt("movmag_num"));
				tab_movmag.values.put("movmag_group", row.getString("movmag_group"));
				// Row numbers are renumbered from 1 in list order, whatever movmag_riga the
				// incoming rows carried.
				tab_movmag.values.put("movmag_riga", count + 1);
				tab_movmag.values.put("movmag_typesogg", row.getInt("movmag_typesogg"));
				tab_movmag.values.put("movmag_cliforcode", row.getInt("movmag_cliforcode"));
				tab_movmag.values.put("movmag_typemov", row.getInt("movmag_typemov"));
				tab_movmag.values.put("movmag_codepro", row.getString("movmag_codepro"));
				tab_movmag.values.put("movmag_descpro", row.getString("movmag_descpro"));
				tab_movmag.values.put("movmag_codedep", row.getString("movmag_codedep"));
				tab_movmag.values.put("movmag_codiva", row.getString("movmag_codiva"));
				tab_movmag.values.put("movmag_numlotto", row.getString("movmag_numlotto"));
				tab_movmag.values.put("movmag_unitamis", row.getString("movmag_unitamis"));
				tab_movmag.values.put("movmag_quantita", row.getDouble("movmag_quantita"));
				tab_movmag.values.put("movmag_pesonetto", Globs.DoubleRound(row.getDouble("movmag_pesonetto"), 3));
				tab_movmag.values.put("movmag_pesolordo", Globs.DoubleRound(row.getDouble("movmag_pesolordo"), 3));
				tab_movmag.values.put("movmag_numpezzi", Globs.DoubleRound(row.getDouble("movmag_numpezzi"), 3));
				tab_movmag.values.put("movmag_numcolli", Globs.DoubleRound(row.getDouble("movmag_numcolli"), 3));
				tab_movmag.values.put("movmag_coefmoltip", row.getDouble("movmag_coefmoltip"));
				tab_movmag.values.put("movmag_preznettiva", row.getDouble("movmag_preznettiva"));
				tab_movmag.values.put("movmag_imponettiva", Globs.DoubleRound(row.getDouble("movmag_imponettiva"), Main.gv.decconto));
				tab_movmag.values.put("movmag_prezlordiva", row.getDouble("movmag_prezlordiva"));
				tab_movmag.values.put("movmag_impolordiva", Globs.DoubleRound(row.getDouble("movmag_impolordiva"), Main.gv.decconto));
				tab_movmag.values.put("movmag_omaggio", row.getBoolean("movmag_omaggio"));
				tab_movmag.values.put("movmag_tabscontopro", row.getString("movmag_tabscontopro"));
				tab_movmag.values.put("movmag_tabscontoclf", row.getString("movmag_tabscontoclf"));
				tab_movmag.values.put("movmag_sconto_1", row.getDouble("movmag_sconto_1"));
				tab_movmag.values.put("movmag_sconto_2", row.getDouble("movmag_sconto_2"));
				tab_movmag.values.put("movmag_sconto_3", row.getDouble("movmag_sconto_3"));
				tab_movmag.values.put("movmag_sconto_4", row.getDouble("movmag_sconto_4"));
				tab_movmag.values.put("movmag_scontomax", row.getDouble("movmag_scontomax"));
				tab_movmag.values.put("movmag_imposconto", Globs.DoubleRound(row.getDouble("movmag_imposconto"), Main.gv.decconto));
				tab_movmag.values.put("movmag_ummagcod", row.getString("movmag_ummagcod"));
				tab_movmag.values.put("movmag_ummagrpc", row.getDouble("movmag_ummagrpc"));
				tab_movmag.values.put("movmag_ummagqta", row.getDouble("movmag_ummagqta"));
				tab_movmag.values.put("movmag_tabprovvpro", row.getString("movmag_tabprovvpro"));
				tab_movmag.values.put("movmag_tabprovvclf", row.getString("movmag_tabprovvclf"));
				tab_movmag.values.put("movmag_percprovv", row.getDouble("movmag_percprovv"));
				tab_movmag.values.put("movmag_impoprovv", row.getDouble("movmag_impoprovv"));
				tab_movmag.values.put("movmag_dtscadenza", row.getDateDB("movmag_dtscadenza"));

				// Empties data is written only when consigned or returned quantity is non-zero;
				// otherwise the code and both quantities are reset to defaults.
				if (row.getDouble("movmag_vuoticons").equals(Globs.DEF_DOUBLE) && row.getDouble("movmag_vuotiresi").equals(Globs.DEF_DOUBLE))
				{
					tab_movmag.values.put("movmag_vuoticode", Globs.DEF_STRING);
					tab_movmag.values.put("movmag_vuoticons", Globs.DEF_DOUBLE);
					tab_movmag.values.put("movmag_vuotiresi", Globs.DEF_DOUBLE);
				}
				else
				{
					tab_movmag.values.put("movmag_vuoticode", row.getString("movmag_vuoticode"));
					tab_movmag.values.put("movmag_vuoticons", row.getDouble("movmag_vuoticons"));
					tab_movmag.values.put("movmag_vuotiresi", row.getDouble("movmag_vuotiresi"));
				}
				tab_movmag.values.put("movmag_impvuoticons", row.getDouble("movmag_impvuoticons"));
				tab_movmag.values.put("movmag_impvuotiresi", row.getDouble("movmag_impvuotiresi"));
				tab_movmag.values.put("movmag_statusorder", row.getInt("movmag_statusorder"));
				tab_movmag.values.put("movmag_codedocorder", row.getString("movmag_codedocorder"));
				tab_movmag.values.put("movmag_dtdocorder", row.getDateDB("movmag_dtdocorder"));
				tab_movmag.values.put("movmag_numdocorder", row.getInt("movmag_numdocorder"));
				tab_movmag.values.put("movmag_groupdocorder", row.getString("movmag_groupdocorder"));
				tab_movmag.values.put("movmag_rigadocorder", row.getInt("movmag_rigadocorder"));
				tab_movmag.values.put("movmag_origdoccode", row.getString("movmag_origdoccode"));
				tab_movmag.values.put("movmag_origdocdate", row.getDateDB("movmag_origdocdate"));
				tab_movmag.values.put("movmag_origdocnum", row.getInt("movmag_origdocnum"));
				tab_movmag.values.put("movmag_origdocgroup", row.getString("movmag_origdocgroup"));
				tab_movmag.values.put("movmag_origdocriga", row.getInt("movmag_origdocriga"));
				tab_movmag.values.put("movmag_dtcons_1", row.getDateDB("movmag_dtcons_1"));
				tab_movmag.values.put("movmag_dtcons_2", row.getDateDB("movmag_dtcons_2"));
				tab_movmag.values.put("movmag_indicontab", row.getInt("movmag_indicontab"));
				tab_movmag.values.put("movmag_codelistin", row.getString("movmag_codelistin"));
				tab_movmag.values.put("movmag_statusgiac", row.getBoolean("movmag_statusgiac"));
				tab_movmag.values.put("movmag_tabtaglia", row.getString("movmag_tabtaglia"));
				tab_movmag.values.put("movmag_tabcolore", row.getString("movmag_tabcolore"));
				tab_movmag.values.put("movmag_assortpro", row.getString("movmag_assortpro"));
				tab_movmag.values.put("movmag_contratto", row.getString("movmag_contratto"));
				tab_movmag.values.put("movmag_numerosal", row.getInt("movmag_numerosal"));
				tab_movmag.values.put("movmag_noteriga", row.getString("movmag_noteriga"));

				// where
				tab_movmag.where.put("movmag_codemov", tab_movmag.values.getString("movmag_codemov"));
				tab_movmag.where.put("movmag_code", tab_movmag.values.getString("movmag_code"));
				tab_movmag.where.put("movmag_date", tab_movmag.values.getDateDB("movmag_date"));
				tab_movmag.where.put("movmag_num", tab_movmag.values.getInt("movmag_num"));
				tab_movmag.where.put("movmag_group", tab_movmag.values.getString("movmag_group"));
				tab_movmag.where.put("movmag_riga", tab_movmag.values.getInt("movmag_riga"));
				tab_movmag.where.put("movmag_typesogg", tab_movmag.values.getInt("movmag_typesogg"));
				tab_movmag.where.put("movmag_cliforcode", tab_movmag.values.getInt("movmag_cliforcode"));
				//-------------------------------------------------------------
				// salvo dati
				//-------------------------------------------------------------
				tab_movmag.insertBatch(Globs.DB_INS, true, false);
				//-------------------------------------------------------------
				// recupero dati generati per la lettura successiva
				//-------------------------------------------------------------
				vett_movmag.get(count).put("movmag_code", tab_movmag.values.getString("movmag_code"));
				vett_movmag.get(count).put("movmag_date", tab_movmag.values.getDateDB("movmag_date"));
				vett_movmag.get(count).put("movmag_num", tab_movmag.values.getInt("movmag_num"));
				vett_movmag.get(count).put("movmag_group", tab_movmag.values.getString("movmag_group"));
				vett_movmag.get(count).put("movmag_riga", tab_movmag.values.getInt("movmag_riga"));
				vett_movmag.get(count).put("movmag_typesogg", tab_movmag.values.getInt("movmag_typesogg"));
				vett_movmag.get(count).put("movmag_cliforcode", tab_movmag.values.getInt("movmag_cliforcode"));
				//-------------------------------------------------------------
				
				// se richiesto controllo sul prezzo a zero
				if (check_zeroprez && ! tab_movmag.values.getInt("movmag_typemov").equals(1) && tab_movmag.values.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE))
				{
					String mex = "Nella riga " + tab_movmag.values.getInt("movmag_riga") + " del documento " + tab_movmag.values.getString("movmag_code") + " numero " + tab_movmag.values.getInt("movmag_num") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tab_movmag.values.getDateDB("movmag_date")) + " \n non è presente il prezzo unitario!";
					Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
				}
			}

			int[] log = tab_movmag.insertBatch(Globs.DB_INS, true, true);
			// The final insertBatch call with its last flag true runs the rows queued in the loop;
			// each entry of the returned array is a per-statement JDBC result, so a single
			// EXECUTE_FAILED rolls back every row written since autocommit was turned off.
			for (int nlog = 0; nlog < log.length; nlog++)
			{
				if (log[nlog] == Statement.EXECUTE_FAILED)
				{
					// A result array whose length differs from the number of rows means the
					// failing index cannot be mapped to a document row, so only a generic size
					// message is shown.
					if (log.length != vett_movmag.size())
						Globs.mexbox(context, "Errore", "Errore dimensione vettore batch!", JOptionPane.ERROR_MESSAGE);
					else
						Globs.mexbox(context, "Errore", "Errore salvataggio riga " + (nlog + 1) + "!", JOptionPane.ERROR_MESSAGE);
					Database.setRollback(conn);
					return(false);
				}
			}
			
			conn.commit();
		}
		catch (Exception e)
		{
			// Any exception rolls back the whole batch; the finally restores autocommit in every
			// case, including the early return after a failed batch entry.
			try { conn.rollback(); } catch (SQLException e1) { e1.printStackTrace(); }
			Globs.gest_errore(context, e, true, true);
			return(false);
		}
		finally
		{
			try { conn.setAutoCommit(true); } catch (SQLException e) { e.printStackTrace(); }
		}
		//---------------------------------------------------------------------
		// scrivo giacenza
		//---------------------------------------------------------------------
		// se devo scrivere la giacenza
		if (scrivi_giac)
		{
			ret = scrivi_giacenza(conn, context, progname, tesdoc, false);
			// se ret è false
			if (! ret) return(false);
		}

		return(ret);
	}
	//--------------------------------------------------------------------------
}
