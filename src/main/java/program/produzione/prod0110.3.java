package program.produzione;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Prodcomp;
import program.db.aziendali.Prodfasi;
import program.db.aziendali.Tabprot;
import program.db.generali.Lang;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;

public class prod0110 extends Application {

	private String progname = "prod0110";
	public Connection conn = null;		// connessione al database
	private static int NUMFASE = 1;
	public Prod_Form baseform = null;
	public Gest_Prod gestprod = null;

@SuppressWarnings("unchecked")
@Override
public Boolean scriviDB() {
	@SuppressWarnings({ "unused", "rawtypes" })
	DatabaseActions tab;
	
	boolean ret=false;
	Integer statofase = 0;
	String responsabile = null;
	if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
		responsabile = Globs.UTENTE.getString("utenti_name");
	}

	// Controlli del numero di protocollo
	MyHashMap prodfasi = Prodfasi.findrecord(conn);
	String chiavelock = Globs.DEF_STRING;
	Integer numprot=null;
	if (baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) {
		if (prodfasi != null && !prodfasi.getString("prodfasi_codeprot").isEmpty()) {
			String numlotto = txt_vett.get("prodtes_numlotto").getText()	;
			// The protocol number is the last LEN_NUMPROT characters of the lot number, read only
			// if the lot is strictly longer than that. For example, with LEN_NUMPROT 5,
			// "2024A00017" gives 17. A shorter or equal lot leaves numprot null, so no lock is
			// taken and no protocol is updated.
			if (numlotto.length()>Gest_Prod.LEN_NUMPROT) {
				numprot = Globs.chartoint(numlotto.substring(numlotto.length()-(Gest_Prod.LEN_NUMPROT)));
			}
			if (numprot != null && !numprot.equals(Globs.DEF_INT)) {
				// Verifica blocco protocollo di numerazione
				chiavelock="tabprot"+prodfasi.getString("prodfasi_codeprot")+Globs.getCampoData(1, txt_vett.get("prodtes_dtlottoapert").getDateDB());
				MyHashMap res = Globs.DB.isLockDB(conn,chiavelock);
				// This loops until the lock is free or the user picks Cancel. Cancel returns
				// before any write, and no lock has been taken yet.
				while (res != null) {
					String mex = Lang.traduci("Il Protocollo di numerazione lotto è occupato dal seguente operatore:")+res.getString("lockrec_mexinfo")+"\n\n";
					Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
					int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
					if (retmsg != JOptionPane.YES_OPTION) {
						return false;
					}
					res = Globs.DB.isLockDB(conn,chiavelock);
				}
				// blocco protocollo
				Globs.DB.setLockDB(conn, gl.applic, chiavelock);

				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname, prodfasi.getString("prodfasi_codeprot"), Globs.getCampoData(1,txt_vett.get("prodtes_dtlottoapert").getDateDB()), null);
					if (tabprot==null) {
					// Sblocca il protocollo di numerazione
					Globs.DB.freeLockDB(conn,chiavelock);
					Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione lotto!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}

		// Prima di iniziare verifico che per la data e il numero di lotto inseriti non ci siano dei movimenti gia' scritti nel database
		tab = new DatabaseActions(context, conn, "prodmov", progname);
		tab.where.put("prodmov_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
		tab.where.put("prodmov_numlotto", txt_vett.get("prodtes_numlotto").getText());
		tab.where.put("prodmov_numfase", NUMFASE);
		tab.where.put("prodmov_numriga", 1);
		if (tab.select() != null) {
			// Sblocca il protocollo di numerazione
			Globs.DB.freeLockDB(conn,chiavelock);
			Globs.mexbox(context, "Attenzione", "Movimenti di produzione già esistenti, impossibile registrare il lotto!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	// Totali delle materie prime
	MyHashMap totmp = new MyHashMap();
	for (int x=0;x<gestprod.vett_prodmov.size();x++) {
		if (gestprod.vett_prodmov.get(x).getInt("prodmov_typemov").equals(0)) {
			totmp.put("prodtes_mpqtatot", totmp.getDouble("prodtes_mpqtatot") + gestprod.vett_prodmov.get(x).getDouble("prodmov_quantita"));
			totmp.put("prodtes_mpimptot", totmp.getDouble("prodtes_mpimptot") + gestprod.vett_prodmov.get(x).getDouble("prodmov_imponettiva"));
		}
		// Rounding happens once, on the last element: quantity to 3 decimals, amount to 2. With an
		// empty movement list nothing is summed or rounded, and both totals stay at their
		// defaults.
		if (x==gestprod.vett_prodmov.size()-1) {
			totmp.put("prodtes_mpqtatot", Globs.DoubleRound(totmp.getDouble("prodtes_mpqtatot"),3));
			totmp.put("prodtes_mpimptot", Globs.DoubleRound(totmp.getDouble("prodtes_mpimptot"),2));
		}
	}
	tab = new DatabaseActions(context, conn, "prodtes", progname);
	tab.values.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
	tab.values.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
	tab.values.put("prodtes_numfase", NUMFASE);		// scrivo la fase
	tab.values.put("prodtes_dtlottochiusp", txt_vett.get("prodtes_dtlottochiusp").getDateDB());
	tab.values.put("prodtes_dtlottochiusd", txt_vett.get("prodtes_dtlottochiusd").getDateDB());
	tab.values.put("prodtes_typelav", cmb_vett.get("prodtes_typelav").getSelectedIndex());
	tab.values.put("prodtes_cliforcode", txt_vett.get("prodtes_cliforcode").getInt());
	tab.values.put("prodtes_clifordesc", lbl_vett.get("prodtes_clifordesc").getText());
	tab.values.put("prodtes_protype", cmb_vett.get("prodtes_protype").getSelectedIndex());
	tab.values.put("prodtes_procode", txt_vett.get("prodtes_procode").getText());
	tab.values.put("prodtes_prodesc", lbl_vett.get("prodtes_prodesc").getText());
	tab.values.put("prodtes_proqta", txt_vett.get("prodtes_proqta").getDouble());
	tab.values.put("prodtes_propez", txt_vett.get("prodtes_propez").getDouble());
	tab.values.put("prodtes_mpqtatot", totmp.getDouble("prodtes_mpqtatot"));
	tab.values.put("prodtes_mpimptot", totmp.getDouble("prodtes_mpimptot"));

	// L'utente responsabile viene scritto solo se si sta aggiungendo
	if (responsabile != null) {
		tab.values.put("prodtes_responsabile", responsabile);
	}
	tab.values.put("prodtes_statofase", statofase);
	tab.values.put("prodtes_note", txa_vett.get("prodtes_note").getText());
	tab.values.put("prodtes_utlastagg", Globs.UTENTE.getString("utenti_name"));
	tab.values.put("prodtes_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
	tab.where.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
	tab.where.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
	tab.where.put("prodtes_numfase", NUMFASE);

	ret = tab.insert(Globs.DB_ALL);
	if (!ret) {
		// Sblocca il protocollo di numerazione
		Globs.DB.freeLockDB(conn,chiavelock);
		Globs.mexbox(context, "Errore", "Errore salvataggio testata di produzione!", JOptionPane.ERROR_MESSAGE);
		return ret;
	}

	// Copia dei dati di testata per le fasi successive
	MyHashMap datitest = Globs.copy_hashmap(tab.values);
	datitest.remove("prodtes_note");
	datitest.remove("prodtes_statofase");
	datitest.remove("prodtes_utlastagg");
	datitest.remove("prodtes_dtlastagg");
	// Phases 2 to 6 get copies of the phase-1 header, without notes, status and last-update
	// fields. The one datitest map is reused and only prodtes_numfase is overwritten on each pass,
	// so any field added to it shows up in every later phase.
	for (int x=2;x<=6;x++) {
		// Aggiorno la testata del lotto relativo alle fasi successive
		tab = new DatabaseActions(context, conn, "prodtes", progname);
		tab.values = datitest;
		tab.values.put("prodtes_numfase", x);		// scrivo la fase		
		tab.where.put("prodtes_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
		tab.where.put("prodtes_numlotto", txt_vett.get("prodtes_numlotto").getText());
		tab.where.put("prodtes_numfase", x);
		ret = tab.insert(Globs.DB_ALL);
		if (!ret) {
			// Sblocca il protocollo di numerazione
			Globs.DB.freeLockDB(conn,chiavelock);
			Globs.mexbox(context, "Errore", "Errore salvataggio testata di produzione per la fase "+x, JOptionPane.ERROR_MESSAGE);
			return ret;
		}
	}

	// The last protocol number is moved forward only after all six headers are written, and while
	// the lock is still held, so a failed save never uses up a number.
	if ((baseform.getToolBar().check_nuovo || baseform.getToolBar().check_duplica) && (numprot != null)) {
		// Aggiornamento protocollo di numerazione
		ret = Tabprot.setLastProt(context, conn, prodfasi.getString("prodfasi_codeprot"), Globs.getCampoData(1,txt_vett.get("prodtes_dtlottoapert").getDateDB()), numprot);
		if (!ret) {
			// Sblocca il protocollo di numerazione
			Globs.DB.freeLockDB(conn,chiavelock);
			Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione lotto!", JOptionPane.ERROR_MESSAGE);
			return ret;
		}
	}
	// Sblocca il protocollo di numerazione
	Globs.DB.freeLockDB(conn,chiavelock);

	Database.setCommit(conn, false);
		// Autocommit is off only around scrivi_prodmov, so all phase-1 movements are written as
		// one unit; the headers and the protocol update before it are already committed on their
		// own.
		ret = gestprod.scrivi_prodmov(conn, context, gl.applic, txt_vett.get("prodtes_dtlottoapert").getDateDB(), txt_vett.get("prodtes_numlotto").getText(), NUMFASE, false);
	Database.setCommit(conn, true);
	if (!ret) return ret;

	// Controllo i costi di produzione
	DatabaseActions tabx = new DatabaseActions(context, conn, "prodmov", progname, Boolean.valueOf(true), Boolean.valueOf(false), Boolean.valueOf(false));
	tabx.where.put("prodmov_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
	tabx.where.put("prodmov_numlotto", txt_vett.get("prodtes_numlotto").getText());
	tabx.where.put("prodmov_numfase", 4);
	ResultSet prodmov = tabx.select();
	if (prodmov != null) {
		// Scrivo sui movimenti della fase 4 il costo medio unitario delle materie prime
		Double totqtapf = Globs.DEF_DOUBLE;
		try {
			// The loop reads the current row before calling next(), so it relies on select()
			// returning a cursor already placed on the first row.
			while (!prodmov.isAfterLast()) {
				totqtapf += prodmov.getDouble("prodmov_quantita");
				prodmov.next();
			}
			prodmov.close();
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
		if (!totmp.getDouble("prodtes_mpimptot").equals(Globs.DEF_DOUBLE) && !totqtapf.equals(Globs.DEF_DOUBLE)) {
			tabx.values.put("prodmov_preznettiva", Globs.DoubleRound(totmp.getDouble("prodtes_mpimptot") / totqtapf, 4));
			tabx.update();
		}
	}

	// Dati per la scheda tecnica della carne
	String pronaz = Globs.DEF_STRING;
	Double carnqta= Globs.DEF_DOUBLE;
	Double varpeso= Globs.DEF_DOUBLE;
	Double carnraf= Globs.DEF_DOUBLE;
	for (int x=0;x < gestprod.vett_prodmov.size(); x++) {
		if (gestprod.vett_prodmov.get(x).getInt("prodmov_typemov").equals(0)) {
			carnqta+= gestprod.vett_prodmov.get(x).getDouble("prodmov_quantita");
			varpeso+= gestprod.vett_prodmov.get(x).getDouble("prodmov_pesovar");
		}
		if (!gestprod.vett_prodmov.get(x).getInt("prodmov_forncode").equals(Globs.DEF_INT)) {
			// Inizializzo e controllo il fornitore
			ResultSet cli = Clifor.findrecord(conn, Clifor.TYPE_FOR, gestprod.vett_prodmov.get(x).getInt("prodmov_forncode"));
			if (cli != null) {
				try {
					// Supplier nationalities are joined with commas, one per movement with a
					// supplier, so the same supplier can appear more than once. The trailing comma
					// is cut off afterwards.
					pronaz = pronaz.concat(cli.getString("clifor_ragnaz")+",");
					cli.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	if (!pronaz.isEmpty()) pronaz = pronaz.substring(0, pronaz.length()-1);
	carnraf = Globs.DoubleRound(carnqta + varpeso,3);
	Double sirperc = Globs.DEF_DOUBLE;
	Double sirqta  = Globs.DEF_DOUBLE;
	String proparte = Globs.DEF_STRING;
	ResultSet rsprodcomp = Prodcomp.findrecord(conn, txt_vett.get("prodtes_procode").getText());
	if (rsprodcomp != null) {
		try {
			sirperc = rsprodcomp.getDouble("prodcomp_percsiring");
			// Up to five anatomical parts are joined with ", ". Parts 1 to 4 always add a
			// separator, so a blank part 5 leaves a trailing ", ".
			for (int x=1;x<=5;x++) {
				if (!rsprodcomp.getString("prodcomp_parteanat_"+x).isEmpty()) {
					if (x<5) {
						proparte = proparte.concat(rsprodcomp.getString("prodcomp_parteanat_"+x)+", ");
					} else {
						proparte = proparte.concat(rsprodcomp.getString("prodcomp_parteanat_"+x));
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				rsprodcomp.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	// The syringed quantity is the chilled meat increased by the percentage. For example, 100 kg
	// at 12% gives 112. If the percentage is zero, it stays at its default.
	if (!sirperc.equals(Globs.DEF_DOUBLE)) {
		sirqta = carnraf + (carnraf*sirperc/100);
	}
	// Creo la testata della carne
	tabx = new DatabaseActions(context, conn, "prodsctec", progname, Boolean.valueOf(false), Boolean.valueOf(true), Boolean.valueOf(false));
	tabx.values.put("prodsctec_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
	tabx.values.put("prodsctec_numlotto", txt_vett.get("prodtes_numlotto").getText());
	tabx.values.put("prodsctec_prodesc", lbl_vett.get("prodtes_prodesc").getText());
	tabx.values.put("prodsctec_pronaz", pronaz);
	tabx.values.put("prodsctec_proparte", proparte);
	tabx.values.put("prodsctec_carnqta", carnqta);
	tabx.values.put("prodsctec_carnraffredd", carnraf);
	tabx.values.put("prodsctec_carnqtacaloraff", varpeso);
	tabx.values.put("prodsctec_sircarnqta", carnraf);
	tabx.values.put("prodsctec_sirperc", sirperc);
	tabx.values.put("prodsctec_sirqta", sirqta);
	tabx.where.put("prodsctec_dtlottoapert", txt_vett.get("prodtes_dtlottoapert").getDateDB());
	tabx.where.put("prodsctec_numlotto", txt_vett.get("prodtes_numlotto").getText());
	// The result of this insert is overwritten by the warehouse step below, so a failure here does
	// not stop the save.
	ret = tabx.insert(Globs.DB_ALL);

	// produzione movimentazione di magazzino
	chiavelock = "movmag"+txt_vett.get("prodtes_dtlottoapert").getDateDB()+txt_vett.get("prodtes_numlotto").getText();
	MyHashMap res = Globs.DB.isLockDB(conn,chiavelock);
	while (res != null) {
		String mex = Lang.traduci("I movimenti di magazzino sono occupati dal seguente operatore:")+res.getString("lockrec_mexinfo")+"\n\n";
		Object[] btn = {Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
		int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, btn, btn[0], false);
		if (retmsg != JOptionPane.YES_OPTION) {
			return false;
		}
		res = Globs.DB.isLockDB(conn,chiavelock);
	}
	Globs.DB.setLockDB(conn, gl.applic, chiavelock);
	ret = gestprod.scrivi_magazzino(conn, context, gl.applic, txt_vett.get("prodtes_dtlottoapert").getDateDB(), txt_vett.get("prodtes_numlotto").getText(), NUMFASE);
	if (!ret) {
		Globs.mexbox(context, "Attenzione", "Errore nel salvataggio della movimentazione di magazzino!", JOptionPane.WARNING_MESSAGE);
		Globs.DB.freeLockDB(conn, chiavelock);
		return false;
	}
	Globs.DB.freeLockDB(conn, chiavelock);
	return ret;
}

}
