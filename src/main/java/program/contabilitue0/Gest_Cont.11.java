package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Cont 
{
	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;
	public DatabaseActions tab_regcon = null;
	public DatabaseActions tab_movcon = null;
	public MyHashMap causcon = null;

	// --------------------------------------------------------------------------------------
	// Rilevo insoluto
	// --------------------------------------------------------------------------------------
	public boolean rilevinsol_eff(ArrayList<MyHashMap> vett_docs, String regcon_date, String note, String causcon_code, 
			Integer effett_type, Double spese, Integer contrpar_mm, Integer contrpar_cc, Integer contrpar_ss)
	{
		boolean ret = true;

		if (causcon_code == null)
		{
			Globs.mexbox(context, "Attenzione", "Causale contabile non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Contropartita delle spese
		int contrparspe_mm = Globs.DEF_INT, contrparspe_cc = Globs.DEF_INT, contrparspe_ss = Globs.DEF_INT;
		// A missing causale leads to the else branch at the end. Nothing is written in that case.
		causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, causcon_code));
		if (causcon != null)
		{
			if (contrpar_mm == null)
				contrpar_mm = 0;
			if (contrpar_cc == null)
				contrpar_cc = 0;
			if (contrpar_ss == null)
				contrpar_ss = 0;
			// Zero and null are treated as "not given", assuming DEF_INT is the zero default. In
			// that case the contra account comes from the causale: the credit contra for type 0,
			// the debit contra for type 1.
			if (contrpar_mm.equals(Globs.DEF_INT) && contrpar_cc.equals(Globs.DEF_INT) && contrpar_ss.equals(Globs.DEF_INT))
			{
				if (effett_type != null && effett_type.equals(0))
				{
					contrpar_mm = causcon.getInt("causcon_contravere_mm");
					contrpar_cc = causcon.getInt("causcon_contravere_cc");
					contrpar_ss = causcon.getInt("causcon_contravere_ss");
				}
				else
				if (effett_type != null && effett_type.equals(1))
				{
					contrpar_mm = causcon.getInt("causcon_contrdare_mm");
					contrpar_cc = causcon.getInt("causcon_contrdare_cc");
					contrpar_ss = causcon.getInt("causcon_contrdare_ss");
				}
			}

			// The contra account is checked before any lock is taken or anything is written. A
			// failed check only warns.
			if (!GlobsBase.checkPconti(conn, contrpar_mm, contrpar_cc, contrpar_ss, true))
			{
				Globs.mexbox(context, "Attenzione", "Contropartita ("+contrpar_mm+" - "+contrpar_cc+" - "+contrpar_ss+") non valida o inesistente!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// The expense account uses the opposite side of the causale from the one used for the
			// contra account. For any other type it uses the merci account.
			if (effett_type != null && effett_type.equals(0))
			{
				contrparspe_mm = causcon.getInt("causcon_contrdare_mm");
				contrparspe_cc = causcon.getInt("causcon_contrdare_cc");
				contrparspe_ss = causcon.getInt("causcon_contrdare_ss");
			}
			else
			if (effett_type != null && effett_type.equals(1))
			{
				contrparspe_mm = causcon.getInt("causcon_contravere_mm");
				contrparspe_cc = causcon.getInt("causcon_contravere_cc");
				contrparspe_ss = causcon.getInt("causcon_contravere_ss");
			}
			else
			{
				contrparspe_mm = causcon.getInt("causcon_contrmerci_mm");
				contrparspe_cc = causcon.getInt("causcon_contrmerci_cc");
				contrparspe_ss = causcon.getInt("causcon_contrmerci_ss");
			}

			// The expense account is required only when expenses are given. spese must not be null
			// here.
			if (!spese.equals(Globs.DEF_DOUBLE))
			{
				if (!GlobsBase.checkPconti(conn, contrparspe_mm, contrparspe_cc, contrparspe_ss, true))
				{
					Globs.mexbox(context, "Attenzione", "Inserire nella contropartita dare/avere o merci della causale contabile il conto delle spese.", JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}

			if (regcon_date == null || regcon_date.isEmpty())
				regcon_date = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
			Integer regcon_num = Globs.DEF_INT;
			Integer idxrow_movcon = Globs.DEF_INT;
			Double acc_importo = Globs.DEF_DOUBLE;

			String chiavelock_pnota = Globs.DEF_STRING;

			// Controllo che non sia gia' stato fornito un numero di prima nota
			if (regcon_num.equals(Globs.DEF_INT))
			{
				// Calcolo il numero di prima nota dal protocollo, bloccandolo durante l'operazione
				chiavelock_pnota = "tabprot"+Globs.AZIENDA.getString("azienda_protnota")+Globs.getCampoData(1, regcon_date);
				MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
				// The dialog offers only a retry button, so the loop waits until the other
				// operator frees the lock. Any other dialog result leaves without writing and
				// without taking the lock.
				while (lock != null)
				{
					String mex = Lang.traduci("Il Protocollo prima nota è occupato dal seguente operatore: ")+lock.getString("lockrec_mexinfo")+"\n\n";
					Object[] btn = {Lang.traduci("    Riprova    ")};
					int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, btn, btn[0], false);
					if (retmsg == JOptionPane.OK_OPTION)
					{
						lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
					}
					else
					{
						return false;
					}
				}
				// The lock is taken before the protocol is read and held until setLastProt has
				// stored the used number. Two sessions therefore cannot both take the same number.
				Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);

				// Leggo il protocollo prima nota
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date), null);
				// Every exit between setLockDB and the release further down must call freeLockDB
				// first, or the protocol stays locked for other operators.
				if (tabprot == null)
				{
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.mexbox(context, "Attenzione", "Protocollo prima nota inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				regcon_num = tabprot.getInt("tabprot_currprotint");
			}
			// Controllo se il numero di registrazione prima nota è libero
			if (!getNumPnotaLibero(conn, regcon_date, regcon_num))
			{
				regcon_num = getLastNumPnota(conn, regcon_date);
			}


			Integer sezione_clifor = 0;
			Integer sezione_contab = 0;
			// Only 0 and 1 are accepted here: for 0 the customer/supplier rows go in section 0 and
			// the contra row in section 1, for 1 the reverse. Any other type ends the method
			// without writing, after the protocol lock is released. A null type fails before this
			// point.
			if (effett_type.equals(0))
			{
				sezione_clifor = 0;
				sezione_contab = 1;
			}
			else
			if (effett_type.equals(1))
			{
				sezione_clifor = 1;
				sezione_contab = 0;
			}
			else
			{
				Globs.mexbox(context, "Attenzione", "In questo documento non è possibile eseguire nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				return false;
			}


			// Inserisco la testata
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
			if (!ret)
			{
				Globs.mexbox(context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				return false;
			}

			// Aggiorno il numero di registrazione
			ret = Tabprot.setLastProt(context, conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date), regcon_num, true);
			if (!ret)
			{
				Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				return false;
			}
			// The lock is released here, before the detail rows. A failure on a later row returns
			// false while the header and the protocol number are already written.
			Globs.DB.freeLockDB(conn, chiavelock_pnota);


			// Inserisco le righe contabili
			tab_movcon = new DatabaseActions(context, conn, "movcon", gl.applic);
			DatabaseActions tmp_effett = new DatabaseActions(context, conn, "effett", gl.applic, false, false, false);
			Double speseins_unit = Globs.DEF_DOUBLE;
			if (!Globs.checkNullZero(spese))
				speseins_unit = Globs.DoubleRound(spese/vett_docs.size(), Main.gv.decconto);

			// Righe dei soggetti
			for (int x=0; x < vett_docs.size(); x++)
			{
				MyHashMap roweff = vett_docs.get(x);

				String movcon_noteriga = "Registrazione insoluto ";
				if (!roweff.getInt("effett_distinta").equals(Globs.DEF_INT))
					movcon_noteriga = movcon_noteriga+"distinta "+roweff.getInt("effett_distinta")+"/"+roweff.getInt("effett_annodistinta")+" - ";
				movcon_noteriga = movcon_noteriga+"Scadenza "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, roweff.getDateDB("effett_dtscaden"));
				// This accumulates every bill instalment, so the contra row balances the sum of
				// the customer/supplier rows.
				acc_importo += roweff.getDouble("effett_imprata");
				Double impdoc_val = Globs.DEF_DOUBLE;

				DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", gl.applic);
				tab_clifor.where.put("clifor_codetype", effett_type);
				tab_clifor.where.put("clifor_code", roweff.getInt("effett_cliforcode"));
				// The lookup uses effett_type as clifor_codetype, so a customer or supplier is
				// looked up to match the bill type. clifor must be found for this row's account
				// fields to be filled.
				MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());

				tab_movcon.values.put("movcon_date", regcon_date);
				tab_movcon.values.put("movcon_num", regcon_num);
				// Row numbers start from DEF_INT and are pre-incremented, so each row, including
				// the expense and contra rows, gets the next number in order under the same date
				// and number.
				tab_movcon.values.put("movcon_riga", ++idxrow_movcon);
				tab_movcon.values.put("movcon_dtcompetenza", regcon_date);
				tab_movcon.values.put("movcon_mastro", clifor.getInt("clifor_mastro"));
				tab_movcon.values.put("movcon_conto", clifor.getInt("clifor_conto"));
				tab_movcon.values.put("movcon_sottoconto", clifor.getInt("clifor_code"));
				tab_movcon.values.put("movcon_descsottoconto", roweff.getString("effett_clifordesc"));
				tab_movcon.values.put("movcon_causconta", causcon_code);
				tab_movcon.values.put("movcon_doccode", roweff.getString("effett_code"));
				tab_movcon.values.put("movcon_docdate", roweff.getDateDB("effett_date"));
				tab_movcon.values.put("movcon_docnum", roweff.getInt("effett_num"));
				tab_movcon.values.put("movcon_docgroup", roweff.getString("effett_group"));
				tab_movcon.values.put("movcon_rifdoccode", roweff.getString("effett_rifdoccode"));
				tab_movcon.values.put("movcon_rifdocdate", roweff.getDateDB("effett_rifdocdate"));
				tab_movcon.values.put("movcon_rifdocnum", roweff.getInt("effett_rifdocnum"));
				tab_movcon.values.put("movcon_rifdocgroup", roweff.getString("effett_rifdocgroup"));
				tab_movcon.values.put("movcon_importo", roweff.getDouble("effett_imprata"));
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
				if (!ret)
				{
					Globs.mexbox(context, "Errore", "Errore salvataggio riga soggetto della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				// Aggiorno il progressivo contabile
				if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false))
				{
					return false;
				}

				// Aggiorno le partite
				aggiorna_partite(conn, context, gl.applic, effett_type, tab_movcon.values.getInt("movcon_mastro"), tab_movcon.values.getInt("movcon_conto"), tab_movcon.values.getInt("movcon_sottoconto"), 
						tab_movcon.values.getString("movcon_rifdoccode"), tab_movcon.values.getDateDB("movcon_rifdocdate"), tab_movcon.values.getInt("movcon_rifdocnum"), tab_movcon.values.getString("movcon_rifdocgroup"), 
						null, 
						false);

				// Aggiorno l'effetto inserendo le informazioni della registrazione d'insoluto
				String query_upd = 	"UPDATE effett SET effett_effetinsol = 1,"+
							"effett_dtreginsol = ?"+","+
							"effett_numreginsol"+" = "+tab_movcon.values.getDateDB("movcon_num")+","+
							"effett_rigreginsol"+" = "+tab_movcon.values.getString("movcon_riga")+","+
							"effett_speseinsol"+" = "+speseins_unit+
							" WHERE "+"effett_dtreginsol"+" = '"+Globs.DEF_DATE+"'"+
							" AND "+"effett_numreginsol"+" = "+Globs.DEF_INT+
							" AND "+"effett_rigreginsol"+" = "+Globs.DEF_INT+
							" AND "+"effett_dtincassins"+" = '"+Globs.DEF_DATE+"'"+
							" AND "+"effett_numincassins"+" = "+Globs.DEF_INT+
							" AND "+"effett_rigincassins"+" = "+Globs.DEF_INT+
							" AND "+"effett_code"+" = ?"+
							" AND "+"effett_date"+" = ?"+
							" AND "+"effett_num"+" = "+roweff.getInt("effett_num")+
							" AND "+"effett_group"+" = ?"+
							" AND "+"effett_type"+" = "+effett_type+
							" AND "+"effett_cliforcode"+" = "+roweff.getInt("effett_cliforcode")+
							" AND "+"effett_numrata"+" = "+roweff.getInt("effett_numrata");
				try (PreparedStatement ps_upd = conn.prepareStatement(query_upd))
				{
					ps_upd.setObject(1, tab_movcon.values.getDateDB("movcon_date"));
					ps_upd.setObject(2, roweff.getString("effett_code"));
					ps_upd.setObject(3, roweff.getDateDB("effett_date"));
					ps_upd.setObject(4, roweff.getString("effett_group"));
					ps_upd.executeUpdate();
					ret = true;
				}
				catch (SQLException e)
				{
					ret = false;
				}
				// A failed bill update shows a message but does not stop the loop. The accounting
				// rows already written stay.
				if (!ret)
				{
					String err = " effetto "+roweff.getString("effett_code")+" n. "+roweff.getInt("effett_num")+
							" del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, roweff.getDateDB("effett_date"))+
							" rata "+roweff.getInt("effett_numrata");
					Globs.mexbox(context, "Errore", "Errore aggiornamento estremi insoluto: \n\n"+err, JOptionPane.ERROR_MESSAGE);
				}
			}

			
			// Se sono state riportate le spese -> riga relativa alle spese
			if (!Globs.checkNullZero(spese))
			{
				Double spese_val = Globs.DEF_DOUBLE;

				// Riga del conto delle spese
				DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
				tab_pconti.where.put("pconti_mastro", contrparspe_mm);
				tab_pconti.where.put("pconti_conto", contrparspe_cc);
				tab_pconti.where.put("pconti_sottoconto", contrparspe_ss);
				MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
				if (pconti == null)
				{
					pconti = new MyHashMap();
					pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
				}

				// The expense row sits in the same section as the party rows. The contra row below
				// carries the expenses too, so the entry balances.
				tab_movcon.values.put("movcon_riga", ++idxrow_movcon);
				tab_movcon.values.put("movcon_doccode", Globs.DEF_STRING);
				tab_movcon.values.put("movcon_docdate", Globs.DEF_DATE);
				tab_movcon.values.put("movcon_docnum", Globs.DEF_INT);
				tab_movcon.values.put("movcon_docgroup", Globs.DEF_STRING);
				tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
				tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
				tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
				tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
				tab_movcon.values.put("movcon_mastro", contrparspe_mm);
				tab_movcon.values.put("movcon_conto", contrparspe_cc);
				tab_movcon.values.put("movcon_sottoconto", contrparspe_ss);
				tab_movcon.values.put("movcon_descsottoconto", pconti.getString("pconti_descript"));
				tab_movcon.values.put("movcon_importo", spese);
				// The expense row reuses the party section, but its where clause keeps the
				// previous row's number. Any change here must keep the key consistent.
				tab_movcon.values.put("movcon_sezione", sezione_clifor);
				tab_movcon.values.put("movcon_typepartita", 1);
				tab_movcon.values.put("movcon_tipoconto", 2);
				tab_movcon.values.put("movcon_valcambio", spese_val);
				tab_movcon.values.put("movcon_noteriga", note);

				ret = tab_movcon.insert(Globs.DB_ALL);
				if (!ret)
				{
					Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita spese della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// Aggiorno il progressivo contabile
				if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false))
				{
					return false;
				}
			}

			
			// Riga della contropartita insoluto
			Double imppag_val = Globs.DEF_DOUBLE;

			DatabaseActions tab_pconti = new DatabaseActions(context, conn, "pconti", gl.applic);
			tab_pconti.where.put("pconti_mastro", contrpar_mm);
			tab_pconti.where.put("pconti_conto", contrpar_cc);
			tab_pconti.where.put("pconti_sottoconto", contrpar_ss);
			MyHashMap pconti = DatabaseActions.getMyHashMapFromRS(tab_pconti.select());
			if (pconti == null)
			{
				pconti = new MyHashMap();
				pconti.put("pconti_descript", Lang.traduci("Conto inesistente"));
			}

			// Se ho valorizzato le spese
			if (!spese.equals(Globs.DEF_DOUBLE))
				acc_importo += spese;

			// The total is rounded to the accounting decimals so that it matches the rounding used
			// on the posted amounts.
			acc_importo = Globs.DoubleRound(acc_importo, Main.gv.decconto);

			tab_movcon.values.put("movcon_date", regcon_date);
			tab_movcon.values.put("movcon_num", regcon_num);
			tab_movcon.values.put("movcon_riga", ++idxrow_movcon);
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
			if (!ret)
			{
				Globs.mexbox(context, "Errore", "Errore salvataggio riga contropartita insoluto della registrazione contabile!", JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Aggiorno il progressivo contabile
			if (!aggiorna_progrcont(conn, context, gl.applic, null, false, tab_movcon.values, false))
			{
				return false;
			}

		}
		else
		{
			Globs.mexbox(context, "Attenzione", "Causale contabile inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}
}
