package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.JOptionPane;
import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Lang;
import program.fattelettr.Fattel;
import program.fattelettr.Popup_DocIntraRev;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.provvigioni.Gest_Provv;
import program.vari.Main;

/**
 * Saves an accounting registration (header, ledger movements and VAT movements). The caller must
 * set conn, context, gl, causcon and, where relevant, tabdoc and tabregiva before calling
 * salva_cont_contab. tabregiva_comp is filled by the method itself when a compensation register is
 * needed.
 */
public class Gest_Cont {

	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;
	public ArrayList<MyHashMap> vett_movcon = null;
	public ArrayList<MyHashMap> vett_ivamov = null;
	public DatabaseActions tab_regcon = null;
	public DatabaseActions tab_movcon = null;
	public DatabaseActions tab_ivamov = null;
	public MyHashMap tabdoc = null;
	public MyHashMap causcon = null;
	public MyHashMap tabregiva = null;
	public MyHashMap tabregiva_comp = null;

/**
 * Writes one registration end to end. The header key (date, number) and the VAT register numbers
 * are recomputed here and written back into regcon. Any previous content is removed first, and the
 * movcon and ivamov rows are rebuilt from vett_movcon and vett_ivamov. It returns false after
 * showing a message when a step fails. The rows in vett_movcon are filled in place with the values
 * that were saved.
 */
public boolean salva_cont_contab(MyHashMap regcon,
		ArrayList<MyHashMap> vett_movcon,
		ArrayList<MyHashMap> vett_ivamov) {

	// Set to true to print timings for each step to standard output; it has no effect on what is
	// saved.
	boolean check_time = false;

	if (check_time) {
		System.out.println("salva_cont_contab() INIZIO = "+Globs.logdf.format(new java.util.Date()));
	}

	boolean ret = true;

	// regcon_date_old holds the date the registration had before editing. When it is empty (a new
	// insert), it equals the new date, so the "date changed" checks below are false.
	String regcon_date_old = regcon.getDateDB("regcon_date_old");
	String regcon_date_new = regcon.getDateDB("regcon_date");
	if (Globs.checkNullEmptyDate(regcon_date_old)) {
		regcon_date_old = regcon_date_new;
	}
	// The number starts equal to the old one and only changes when the prima nota protocol is
	// recomputed further down.
	Integer regcon_num_old = regcon.getInt("regcon_num");
	Integer regcon_num_new = regcon_num_old;
	String regcon_codregiva_old = Globs.DEF_STRING; // se e' un nuovo inserimento
	String regcon_codregiva_new = Globs.DEF_STRING;
	String regcon_protregiva = Globs.DEF_STRING;
	Integer regcon_numregiva_old = Globs.DEF_INT; // se e' un nuovo inserimento
	Integer regcon_numregiva_new = Globs.DEF_INT;
	Integer save_clifortype = 0;
	Integer save_cliforcode = Globs.DEF_INT;
	String save_clifordesc = Globs.DEF_STRING;
	MyHashMap clifor_reg = null;
	String regcon_codregiva_comp = Globs.DEF_STRING;
	String regcon_protregiva_comp = Globs.DEF_STRING;
	Integer regcon_numregiva_comp = Globs.DEF_INT;
	MyHashMap clifor_inv = null;
	int check_regivacomp = 0;

	String chiavelock_pnota = Globs.DEF_STRING;
	String chiavelock_protiva = Globs.DEF_STRING;
	String chiavelock_protivacomp = Globs.DEF_STRING;

	if (check_time) {
		System.out.println("salva_cont_contab() passo 1 = "+Globs.logdf.format(new java.util.Date()));
	}

	// check_regivacomp selects the compensation register: 0 means none, 1 means intra (the causale
	// has causcon_abilintra set), and 2 means reverse charge (at least one VAT row has
	// ivamov_typereg 2). It is only evaluated when the main register has tabregiva_type 1.
	if (tabregiva != null && tabregiva.getInt("tabregiva_type").equals(1)) {
		if (causcon.getInt("causcon_abilintra").equals(0)) {
			if (vett_ivamov != null && vett_ivamov.size() > 0) {
				for (int count_aliqiva = 0; count_aliqiva < vett_ivamov.size(); count_aliqiva++) {
					if (vett_ivamov.get(count_aliqiva).getInt("ivamov_typereg").equals(2)) {
						check_regivacomp = 2;
						break;
					}
				}
			}
		}
		else {
			check_regivacomp = 1;
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 2 = "+Globs.logdf.format(new java.util.Date()));
	}

	// Only the year part of each date is kept. A year change forces a new prima nota number,
	// because protocols are counted per year.
	String reganno_old = Globs.getCampoData(1, regcon_date_old);
	String reganno_new = Globs.getCampoData(1, regcon_date_new);

	/*
	 * verifico se la registrazione contabile esiste gia'
	 */
	tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic, false, false, false);        
	// Looks the registration up by its old key. A hit means this is an edit, and the stored VAT
	// register references are used as the starting point.
	tab_regcon.where.put("regcon_date", regcon_date_old);
	tab_regcon.where.put("regcon_num", regcon_num_old);
	MyHashMap tmp_regcon = DatabaseActions.getMyHashMapFromRS(tab_regcon.select());
	if (tmp_regcon != null) {
		regcon_codregiva_old = tmp_regcon.getString("regcon_codregiva");
		regcon_codregiva_new = regcon_codregiva_old;
		regcon_protregiva = tmp_regcon.getString("regcon_protregiva");
		regcon_numregiva_old = tmp_regcon.getInt("regcon_numregiva");
		regcon_numregiva_new = regcon_numregiva_old;
		if (!regcon.getString("regcon_codregiva").equalsIgnoreCase(regcon_codregiva_old)) {
			regcon_codregiva_new = regcon.getString("regcon_codregiva");
		}
		// DEF_INT in the incoming header means "keep the stored VAT number". Any other value is an
		// explicit request for a new number.
		if (!regcon.getInt("regcon_numregiva").equals(Globs.DEF_INT)) {
			regcon_numregiva_new = regcon.getInt("regcon_numregiva");
		}
		// A requested VAT number is accepted only if it is free. Otherwise the protocol's current
		// value is tried, and then the last number in use. typedoc defaults to 4 when no document
		// table is set.
		if (!regcon_numregiva_new.equals(regcon_numregiva_old)) {
			int typedoc = 4;
			if (tabdoc != null) {
				typedoc = tabdoc.getInt("tabdoc_typedoc");
			}
			if (getNumIvaLibero(conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, typedoc) == false) {
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, regcon_protregiva, Globs.getCampoData(1, regcon_date_new), null);
				if (tabprot != null) {
					regcon_numregiva_new = tabprot.getInt("tabprot_currprotint");
				}
				if (getNumIvaLibero(conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, typedoc) == false) {
					regcon_numregiva_new = getLastNumIvamov(conn, regcon_codregiva_new, regcon_date_new, typedoc);
				}
			}
		}
		regcon_codregiva_comp = tmp_regcon.getString("regcon_codregivacomp");
		regcon_protregiva_comp = tmp_regcon.getString("regcon_protregivacomp");
		regcon_numregiva_comp = tmp_regcon.getInt("regcon_numregivacomp");
	}

	/*
	 * se e' un nuovo inserimento o se e' cambiato l'anno di registrazione
	 * ricalcolo il numero di prima nota
	 */
	if (tmp_regcon == null || (tmp_regcon != null && (!reganno_old.equalsIgnoreCase(reganno_new)))) {
		if (Globs.AZIENDA.getString("azienda_protnota").isEmpty()) {
			Globs.mexbox(context, "Attenzione", "Protocollo prima nota non specificato in anagrafica azienda, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// lock
		chiavelock_pnota = "tabprot"+Globs.AZIENDA.getString("azienda_protnota")+Globs.getCampoData(1, regcon_date_new);
		int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);
		// Keeps trying to take the lock. The dialog offers only a retry button, and any answer
		// other than OK leaves the method.
		while (isLock == Database.LOCK_SI) {
			MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_pnota);
			if (lock != null) {
				String mex = Lang.traduci("Il Protocollo prima nota è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
				Object[] btn = {Lang.traduci("    Riprova    ")};
				int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, btn, btn[0], false);
				if (retmsg != JOptionPane.OK_OPTION) {
					return false;
				}
			}
			isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_pnota);
		}
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, regcon_date_new), null);
		if (tabprot == null) {
			Globs.DB.freeLockDB(conn, chiavelock_pnota);
			Globs.mexbox(context, "Attenzione", "Protocollo prima nota inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// On a year change of an existing registration, the old number is kept when the protocol
		// has tabprot_protprec set. Otherwise the current protocol value is taken, or the last
		// number if that one is already used.
		if (tmp_regcon == null || (tabprot.getBoolean("tabprot_protprec") == false)) {
			regcon_num_new = tabprot.getInt("tabprot_currprotint");
			if (getNumPnotaLibero(conn, regcon_date_new, regcon_num_new) == false) {
				regcon_num_new = getLastNumPnota(conn, regcon_date_new);
			}
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 3 = "+Globs.logdf.format(new java.util.Date()));
	}

	// Fills in the VAT register references when the stored header lacks any of them. The existing
	// ivamov rows of the old registration are used first, and the default register in tabregiva is
	// the fallback.
	if (tabregiva != null && tabdoc != null && (Globs.checkNullEmpty(regcon_codregiva_old) || Globs.checkNullEmpty(regcon_protregiva) || 
			(regcon_numregiva_old == null || regcon_numregiva_old.equals(Globs.DEF_INT)))) {
		ArrayList<MyHashMap> tmp_regiva = getRegivadaPnota(conn, regcon_date_old, regcon_num_old, false);
		if (tmp_regiva != null && tmp_regiva.size() > 0) {
			regcon_codregiva_old = tmp_regiva.get(0).getString("ivamov_codregiva");
			regcon_codregiva_new = tmp_regiva.get(0).getString("ivamov_codregiva");
			regcon_protregiva = tabregiva.getString("tabregiva_protfatt");
			// Document type 7 uses the register's credit-note protocol instead of the invoice
			// protocol. The same rule applies to the compensation register below.
			if (tabdoc.getInt("tabdoc_typedoc").equals(7)) {
				regcon_protregiva = tabregiva.getString("tabregiva_protncred");
			}
			if (regcon_protregiva == null || regcon_protregiva.isEmpty()) {
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			regcon_numregiva_old = tmp_regiva.get(0).getInt("ivamov_numregiva");
			regcon_numregiva_new = regcon_numregiva_old;
		}
		else {
			regcon_codregiva_old = tabregiva.getString("tabregiva_code");
			regcon_codregiva_new = tabregiva.getString("tabregiva_code");
			regcon_protregiva = tabregiva.getString("tabregiva_protfatt");
			if (tabdoc.getInt("tabdoc_typedoc").equals(7)) {
				regcon_protregiva = tabregiva.getString("tabregiva_protncred");
			}
			if (regcon_protregiva == null || regcon_protregiva.isEmpty()) {
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				Globs.mexbox(context, "Attenzione", "Protocollo registro iva inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// With no stored VAT rows, the number comes from the incoming header. The protocol
			// lock is taken only if that number is not free and a new one must be drawn.
			regcon_numregiva_old = regcon.getInt("regcon_numregiva");
			regcon_numregiva_new = regcon_numregiva_old;
			if (getNumIvaLibero(conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, tabdoc.getInt("tabdoc_typedoc")) == false) {
				// lock
				chiavelock_protiva = "tabprot"+regcon_protregiva+Globs.getCampoData(1, regcon_date_new);
				int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_protiva);
				while (isLock == Database.LOCK_SI) {
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_protiva);
					if (lock != null) {
						String mex = Lang.traduci("Il Protocollo registro iva è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
						Object[] btn = {Lang.traduci("    Riprova    ")};
						int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, btn, btn[0], false);
						if (retmsg != JOptionPane.OK_OPTION) {
							return false;
						}
					}
					isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_protiva);
				}
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, regcon_protregiva, Globs.getCampoData(1, regcon_date_new), null);
				if (tabprot != null) {
					regcon_numregiva_new = tabprot.getInt("tabprot_currprotint");
				}
				if (getNumIvaLibero(conn, regcon_codregiva_new, regcon_date_new, regcon_numregiva_new, tabdoc.getInt("tabdoc_typedoc")) == false) {
					regcon_numregiva_new = getLastNumIvamov(conn, regcon_codregiva_new, regcon_date_new, tabdoc.getInt("tabdoc_typedoc"));
				}
			}
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 4 = "+Globs.logdf.format(new java.util.Date()));
	}

	// The compensation register also needs code, protocol and number. They are reused from the
	// stored header when all three are present. Otherwise they come from existing compensation
	// ivamov rows, or from a new protocol number.
	if (check_regivacomp != 0) {
		if (Globs.checkNullEmpty(regcon_codregiva_comp) || Globs.checkNullEmpty(regcon_protregiva_comp) || (regcon_numregiva_comp == null || regcon_numregiva_comp.equals(Globs.DEF_INT))) {
			ArrayList<MyHashMap> tmp_regivacomp = getRegivadaPnota(conn, regcon_date_old, regcon_num_old, true);
			if (tmp_regivacomp != null && tmp_regivacomp.size() > 0) {
				regcon_codregiva_comp = tmp_regivacomp.get(0).getString("ivamov_codregiva");
				if (!Globs.checkNullEmpty(regcon_codregiva_comp)) {
					tabregiva_comp = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, regcon_codregiva_comp));
				}
				if (tabregiva_comp == null) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.mexbox(context, "Errore", "Codice registro iva di compensazione non valido, non verrà eseguita nessuna registrazione contabile!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				regcon_protregiva_comp = tabregiva_comp.getString("tabregiva_protfatt");
				if (tabdoc.getInt("tabdoc_typedoc").equals(7)) {
					regcon_protregiva_comp = tabregiva_comp.getString("tabregiva_protncred");
				}
				if (Globs.checkNullEmpty(regcon_protregiva_comp)) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.mexbox(context, "Attenzione", "Protocollo registro iva di compensazione inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				regcon_numregiva_comp = tmp_regivacomp.get(0).getInt("ivamov_numregiva");
			}
			else {
				// The register code is configured on the main register: tabregiva_regcompintra for
				// intra, and tabregiva_regcomprevch for reverse charge (check_regivacomp 2).
				regcon_codregiva_comp = tabregiva.getString("tabregiva_regcompintra");
				if (check_regivacomp == 2) {
					regcon_codregiva_comp = tabregiva.getString("tabregiva_regcomprevch");
				}
				if (!Globs.checkNullEmpty(regcon_codregiva_comp)) {
					tabregiva_comp = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, regcon_codregiva_comp));
				}                    
				if (tabregiva_comp == null) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.mexbox(context, "Errore", "Codice registro iva di compensazione non valido, non verrà eseguita nessuna registrazione contabile!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				regcon_protregiva_comp = tabregiva_comp.getString("tabregiva_protfatt");
				if (tabdoc.getInt("tabdoc_typedoc").intValue() == 7) {
					regcon_protregiva_comp = tabregiva_comp.getString("tabregiva_protncred");
				}
				if (regcon_protregiva_comp == null || regcon_protregiva_comp.isEmpty()) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.mexbox(context, "Attenzione", "Protocollo registro iva di compensazione inesistente, non verrà eseguita nessuna registrazione contabile.", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				// lock
				chiavelock_protivacomp = "tabprot"+regcon_protregiva_comp+Globs.getCampoData(1, regcon_date_new);
				int isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_protivacomp);
				while (isLock == Database.LOCK_SI) {
					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock_protivacomp);
					if (lock != null) {
						String mex = Lang.traduci("Il Protocollo registro iva di compensazione è occupato dal seguente operatore: ")+lock.getString("lockrec_mexinfo")+"\n\n";
						Object[] btn = {Lang.traduci("    Riprova    ")};
						int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_OPTION, null, btn, btn[0], false);
						if (retmsg != JOptionPane.OK_OPTION) {
							return false;
						}
					}
					isLock = Globs.DB.setLockDB(conn, gl.applic, chiavelock_protivacomp);
				}
				MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, regcon_protregiva_comp, Globs.getCampoData(1, regcon_date_new), null);
				if (tabprot != null) {
					regcon_numregiva_comp = tabprot.getInt("tabprot_currprotint");
				}
				if (getNumIvaLibero(conn, regcon_codregiva_comp, regcon_date_new, regcon_numregiva_comp, tabdoc.getInt("tabdoc_typedoc")) == false) {
					regcon_numregiva_comp = getLastNumIvamov(conn, regcon_codregiva_comp, regcon_date_new, tabdoc.getInt("tabdoc_typedoc"));
				}
			}
		}
		else {
			// All three references are already stored, so only the register record is loaded; its
			// type is needed when writing the rows.
			tabregiva_comp = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, regcon_codregiva_comp));
			if (tabregiva_comp == null) {
				Globs.DB.freeLockDB(conn, chiavelock_pnota);
				Globs.DB.freeLockDB(conn, chiavelock_protiva);
				Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
				Globs.mexbox(context, "Errore", "Codice registro iva di compensazione non valido, non verrà eseguita nessuna registrazione contabile!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 5 = "+Globs.logdf.format(new java.util.Date()));
	}

	// The customer/supplier of the registration is taken from the first movement whose tipoconto
	// is not 2. Later rows are not looked at. If every row has tipoconto 2, save_clifortype stays
	// 0 and save_cliforcode stays DEF_INT.
	for (int idxrow_movcon = 0; idxrow_movcon < vett_movcon.size(); idxrow_movcon++) {
		if (vett_movcon.get(idxrow_movcon).getInt("movcon_tipoconto").equals(2)) {                
			continue;
		}
		save_clifortype = vett_movcon.get(idxrow_movcon).getInt("movcon_tipoconto");
		save_cliforcode = vett_movcon.get(idxrow_movcon).getInt("movcon_sottoconto");
		save_clifordesc = vett_movcon.get(idxrow_movcon).getString("movcon_descsottoconto");
		DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", gl.applic, false, false, false);
		tab_clifor.where.put("clifor_codetype", save_clifortype);
		tab_clifor.where.put("clifor_code", save_cliforcode);
		clifor_reg = DatabaseActions.getMyHashMapFromRS(tab_clifor.select());
		break;
	}

	// Compensation rows are booked on the opposite-side counterpart of the customer/supplier. Mode
	// 2 is used for reverse charge and mode 1 for intra. With no counterpart, nothing is saved.
	if (check_regivacomp != 0) {
		if (causcon.getInt("causcon_abilintra").equals(0)) {
			clifor_inv = getCliforInverso(save_clifortype, save_cliforcode, 2);
		}
		else {
			clifor_inv = getCliforInverso(save_clifortype, save_cliforcode, 1);
		}
		if (clifor_inv == null) {
			Globs.DB.freeLockDB(conn, chiavelock_pnota);
			Globs.DB.freeLockDB(conn, chiavelock_protiva);
			Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
			return false;
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 6 = "+Globs.logdf.format(new java.util.Date()));
	}

	// Checks the new date and number against the stamped (bollato) journal before anything is
	// deleted or written.
	ret = check_dtnummovconbollato(conn, context, gl.applic, regcon_date_new, regcon_num_new, true);
	if (!ret) {
		Globs.DB.freeLockDB(conn, chiavelock_pnota);
		Globs.DB.freeLockDB(conn, chiavelock_protiva);
		Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
		return true;
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 7 = "+Globs.logdf.format(new java.util.Date()));
	}

	/*
	 * verifico l'esistenza di una vecchia registrazione (nel caso di una modifica) per eliminare il vecchio contenuto
	 */
	if (regcon_num_old != null && !regcon_num_old.equals(Globs.DEF_INT)) {
		ret = annulla_cont(conn, context, gl, regcon_date_old, regcon_num_old, regcon_codregiva_old, regcon_numregiva_old, true, true, false, false);
	}
	if (!ret) {
		Globs.DB.freeLockDB(conn, chiavelock_pnota);
		Globs.DB.freeLockDB(conn, chiavelock_protiva);
		Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
		return false;
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 8 = "+Globs.logdf.format(new java.util.Date()));
	}

	/*
	 * salvo la testata
	 */
	Double valcambio = regcon.getDouble("regcon_valcambiodoc");
	Integer decimali = Main.gv.decconto;

	// imposto i riferimenti a quelli calcolati
	regcon.put("regcon_date", regcon_date_new);
	regcon.put("regcon_num", regcon_num_new);

	tab_regcon = new DatabaseActions(context, conn, "regcon", gl.applic);
	tab_regcon.values.put("regcon_date", regcon_date_new);
	tab_regcon.values.put("regcon_num", regcon_num_new);
	tab_regcon.values.put("regcon_dtcompetenza", regcon.getDateDB("regcon_dtcompetenza"));
	tab_regcon.values.put("regcon_causconta", this.causcon.getString("causcon_code"));
	tab_regcon.values.put("regcon_doccode", regcon.getString("regcon_doccode"));
	tab_regcon.values.put("regcon_docdate", regcon.getDateDB("regcon_docdate"));
	tab_regcon.values.put("regcon_docnum", regcon.getInt("regcon_docnum"));
	tab_regcon.values.put("regcon_docgroup", regcon.getString("regcon_docgroup"));
	tab_regcon.values.put("regcon_rifdoccode", regcon.getString("regcon_rifdoccode"));
	tab_regcon.values.put("regcon_rifdocdate", regcon.getDateDB("regcon_rifdocdate"));
	tab_regcon.values.put("regcon_rifdocnum", regcon.getInt("regcon_rifdocnum"));
	tab_regcon.values.put("regcon_rifdocgroup", regcon.getString("regcon_rifdocgroup"));
	tab_regcon.values.put("regcon_codregiva", regcon_codregiva_new);
	tab_regcon.values.put("regcon_protregiva", regcon_protregiva);
	tab_regcon.values.put("regcon_numregiva", regcon_numregiva_new);
	tab_regcon.values.put("regcon_codregivacomp", regcon_codregiva_comp);
	tab_regcon.values.put("regcon_protregivacomp", regcon_protregiva_comp);        
	tab_regcon.values.put("regcon_numregivacomp", regcon_numregiva_comp);        
	tab_regcon.values.put("regcon_valutadoc", regcon.getString("regcon_valutadoc"));
	tab_regcon.values.put("regcon_valcambiodoc", regcon.getDouble("regcon_valcambiodoc"));
	tab_regcon.values.put("regcon_dtvalutadoc", null);
	tab_regcon.values.put("regcon_note", regcon.getString("regcon_note"));

	tab_regcon.values.put("regcon_utlastagg", Globs.UTENTE.getString("utenti_name"));
	tab_regcon.values.put("regcon_dtlastagg", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));

	// The where clause repeats the new key for the insert with Globs.DB_ALL.
	tab_regcon.where.put("regcon_date", tab_regcon.values.getDateDB("regcon_date"));
	tab_regcon.where.put("regcon_num", tab_regcon.values.getInt("regcon_num"));

	ret = tab_regcon.insert(Globs.DB_ALL);
	if (!ret) {
		Globs.DB.freeLockDB(conn, chiavelock_pnota);
		Globs.DB.freeLockDB(conn, chiavelock_protiva);
		Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
		Globs.mexbox(context, "Errore", "Errore salvataggio testata registrazione contabile!", JOptionPane.ERROR_MESSAGE);
		return false;
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 9 = "+Globs.logdf.format(new java.util.Date()));
	}

	// Only a new registration advances the prima nota protocol, and the document numbering
	// protocol if the document has a date and number. An edit keeps the protocol values it already
	// had.
	if (tmp_regcon == null) {
		ret = Tabprot.setLastProt(context, conn, Globs.AZIENDA.getString("azienda_protnota"), Globs.getCampoData(1, tab_regcon.values.getDateDB("regcon_date")), tab_regcon.values.getInt("regcon_num"), true);
		if (!ret) {
			Globs.DB.freeLockDB(conn, chiavelock_pnota);
			Globs.DB.freeLockDB(conn, chiavelock_protiva);
			Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
			Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo registrazione contabile!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (tabdoc != null && regcon != null && !Globs.checkNullEmptyDate(regcon.getDateDB("regcon_docdate"))
				&& !regcon.getInt("regcon_docnum").equals(Globs.DEF_INT)) {
			ret = Tabprot.setLastProt(context, conn, tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1, regcon.getDateDB("regcon_docdate")), regcon.getInt("regcon_docnum"));
			if (ret == false) {
				Globs.mexbox(context, "Errore", "Errore aggiornamento protocollo di numerazione documento!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}
	else {
		// When the date changes, documents (tesdoc), collection/payment references and electronic
		// invoices (arcfel) that point to the old key are moved to the new one. The select only
		// tests whether any row exists; the update then uses the same where clause.
		if (!regcon_date_old.equalsIgnoreCase(regcon_date_new)) {
			DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic, false, false, false);
			tab_tesdoc.where.put("tesdoc_dtregcon", regcon_date_old);
			tab_tesdoc.where.put("tesdoc_numregcon", regcon_num_old);
			ResultSet tesdoc = tab_tesdoc.select();
			if (tesdoc != null) {
				try {
					tesdoc.close();
				} catch (SQLException e) {        				
					e.printStackTrace();
				}
				tab_tesdoc.values.put("tesdoc_dtregcon", tab_regcon.values.getDateDB("regcon_date"));        			
				tab_tesdoc.values.put("tesdoc_dtcompetenza", tab_regcon.values.getDateDB("regcon_dtcompetenza"));        			
				tab_tesdoc.values.put("tesdoc_numregcon", tab_regcon.values.getInt("regcon_num"));
				ret = tab_tesdoc.update();
				if (ret == false) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
					Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti della registrazione contabile nella testata del documento!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			// Collection/payment references are moved only for registrations without a VAT
			// register.
			if (tabregiva == null) {
				tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic, false, false, false);            	
				tab_tesdoc.where.put("tesdoc_dtregconinc", regcon_date_old);
				tab_tesdoc.where.put("tesdoc_numregconinc", regcon_num_old);
				tesdoc = tab_tesdoc.select();
				if (tesdoc != null) {
					try {
						tesdoc.close();
					} catch (SQLException e) {        				
						e.printStackTrace();
					}
					tab_tesdoc.values.put("tesdoc_dtregconinc", tab_regcon.values.getDateDB("regcon_date"));
					tab_tesdoc.values.put("tesdoc_numregconinc", tab_regcon.values.getInt("regcon_num"));
					ret = tab_tesdoc.update();
					if (ret == false) {
						Globs.DB.freeLockDB(conn, chiavelock_pnota);
						Globs.DB.freeLockDB(conn, chiavelock_protiva);
						Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
						Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti della registrazione contabile di incasso / pagamento nella testata del documento!", JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
			DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, false, false, false);   
			tab_arcfel.where.put("arcfel_regdate", regcon_date_old);
			tab_arcfel.where.put("arcfel_regnum", regcon_num_old);
			ResultSet arcfel = tab_arcfel.select();
			if (arcfel != null) {
				try {
					arcfel.close();
				} catch (SQLException e) {        				
					e.printStackTrace();
				}
				tab_arcfel.values.put("arcfel_regdate", tab_regcon.values.getDateDB("regcon_date"));
				tab_arcfel.values.put("arcfel_regnum", tab_regcon.values.getInt("regcon_num"));
				ret = tab_arcfel.update();
				if (ret == false) {
					Globs.DB.freeLockDB(conn, chiavelock_pnota);
					Globs.DB.freeLockDB(conn, chiavelock_protiva);
					Globs.DB.freeLockDB(conn, chiavelock_protivacomp);
					Globs.mexbox(context, "Errore", "Errore aggiornamento riferimenti della registrazione contabile nella fattura elettronica!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		// arcdocs rows follow the key and the document references. Only the fields that actually
		// changed are updated.
		if (!regcon_date_old.equalsIgnoreCase(regcon_date_new) || 
				!tmp_regcon.getString("regcon_doccode").equalsIgnoreCase(regcon.getString("regcon_doccode")) ||
				!tmp_regcon.getDateDB("regcon_docdate").equalsIgnoreCase(regcon.getDateDB("regcon_docdate")) ||
				!tmp_regcon.getInt("regcon_docnum").equals(regcon.getInt("regcon_docnum")) ||
				!tmp_regcon.getString("regcon_docgroup").equalsIgnoreCase(regcon.getString("regcon_docgroup"))) {
			DatabaseActions tab_arcdocs = new DatabaseActions(context, conn, "arcdocs", gl.applic, false, false, false);
			tab_arcdocs.where.put("arcdocs_regdate", regcon_date_old);
			tab_arcdocs.where.put("arcdocs_regnum", regcon_num_old);
			if (!regcon_date_old.equalsIgnoreCase(regcon_date_new)) {
				tab_arcdocs.values.put("arcdocs_regdate", tab_regcon.values.getDateDB("regcon_date"));
			}
			if (!tmp_regcon.getString("regcon_doccode").equalsIgnoreCase(regcon.getString("regcon_doccode")) ||
					!tmp_regcon.getDateDB("regcon_docdate").equalsIgnoreCase(regcon.getDateDB("regcon_docdate")) ||
					!tmp_regcon.getInt("regcon_docnum").equals(regcon.getInt("regcon_docnum")) ||
					!tmp_regcon.getString("regcon_docgroup").equalsIgnoreCase(regcon.getString("regcon_docgroup"))) {
				tab_arcdocs.values.put("arcdocs_doccode", tab_regcon.values.getString("regcon_doccode"));       
				tab_arcdocs.values.put("arcdocs_docdate", tab_regcon.values.getDateDB("regcon_docdate"));
				tab_arcdocs.values.put("arcdocs_docnum", tab_regcon.values.getInt("regcon_docnum"));
				tab_arcdocs.values.put("arcdocs_docgroup", tab_regcon.values.getString("regcon_docgroup"));
			}
			tab_arcdocs.update();
		}
	}

	if (check_time) {
		System.out.println("salva_cont_contab() passo 10 = "+Globs.logdf.format(new java.util.Date()));
	}

	// All held locks are released once the header and the protocol numbers are stored. Movements
	// are written after this point without locks.
	Globs.DB.freeLockDB(conn, chiavelock_pnota);        
	Globs.DB.freeLockDB(conn, chiavelock_protiva);
	Globs.DB.freeLockDB(conn, chiavelock_protivacomp);

	if (check_time) {
		System.out.println("salva_cont_contab() passo 11 = "+Globs.logdf.format(new java.util.Date()));
	}

	/*
	 * salvo i movimenti contabili
	 */
	try {
		tab_movcon = null;
		Statement st_batch = null;

        // The movements, progressives, open items and commissions are written in one manual
        // transaction. Autocommit is restored in finally.
        conn.setAutoCommit(false);

        for (int idxrow_movcon = 0; idxrow_movcon < vett_movcon.size(); idxrow_movcon++) {
			MyHashMap row = vett_movcon.get(idxrow_movcon);
			if (row != null) {
				if (tab_movcon == null) {
					tab_movcon = new DatabaseActions(context, conn, "movcon", gl.applic);
				}
				tab_movcon.values.put("movcon_date", tab_regcon.values.getDateDB("regcon_date"));
				tab_movcon.values.put("movcon_num", tab_regcon.values.getInt("regcon_num"));
				// The row number is the list index plus one. Null entries are skipped but still
				// use up their number, so gaps can appear.
				tab_movcon.values.put("movcon_riga", idxrow_movcon + 1);
				tab_movcon.values.put("movcon_dtcompetenza", tab_regcon.values.getDateDB("regcon_dtcompetenza"));
				tab_movcon.values.put("movcon_mastro", row.getInt("movcon_mastro"));
				tab_movcon.values.put("movcon_conto", row.getInt("movcon_conto"));					
				tab_movcon.values.put("movcon_sottoconto", row.getInt("movcon_sottoconto"));
				tab_movcon.values.put("movcon_descsottoconto", row.getString("movcon_descsottoconto"));
				tab_movcon.values.put("movcon_causconta", this.causcon.getString("causcon_code"));
				tab_movcon.values.put("movcon_doccode", tab_regcon.values.getString("regcon_doccode"));
				tab_movcon.values.put("movcon_docdate", tab_regcon.values.getDateDB("regcon_docdate"));
				tab_movcon.values.put("movcon_docnum", tab_regcon.values.getInt("regcon_docnum"));
				tab_movcon.values.put("movcon_docgroup", tab_regcon.values.getString("regcon_docgroup"));
				tab_movcon.values.put("movcon_rifdoccode", Globs.DEF_STRING);
				tab_movcon.values.put("movcon_rifdocdate", Globs.DEF_DATE);
				tab_movcon.values.put("movcon_rifdocnum", Globs.DEF_INT);
				tab_movcon.values.put("movcon_rifdocgroup", Globs.DEF_STRING);
				// Rows with tipoconto 2 always keep empty document references. Other rows use
				// their own references if both code and date are set, and otherwise inherit the
				// header's references.
				if (!row.getInt("movcon_tipoconto").equals(2)) {
					if (Globs.checkNullEmpty(row.getString("movcon_rifdoccode")) ||
							Globs.checkNullEmptyDate(row.getString("movcon_rifdocdate"))) {             
						tab_movcon.values.put("movcon_rifdoccode", tab_regcon.values.getString("regcon_rifdoccode"));
						tab_movcon.values.put("movcon_rifdocdate", tab_regcon.values.getDateDB("regcon_rifdocdate"));
						tab_movcon.values.put("movcon_rifdocnum", tab_regcon.values.getInt("regcon_rifdocnum"));
						tab_movcon.values.put("movcon_rifdocgroup", tab_regcon.values.getString("regcon_rifdocgroup"));
					}
					else {
						tab_movcon.values.put("movcon_rifdoccode", row.getString("movcon_rifdoccode"));
						tab_movcon.values.put("movcon_rifdocdate", row.getDateDB("movcon_rifdocdate"));
						tab_movcon.values.put("movcon_rifdocnum", row.getInt("movcon_rifdocnum"));
						tab_movcon.values.put("movcon_rifdocgroup", row.getString("movcon_rifdocgroup"));            	
					}
				}
				// The default is the avere section (1) with importo_avere. A non-zero importo_dare
				// switches the row to the dare section (0) with that amount, so dare wins if both
				// amounts are filled.
				tab_movcon.values.put("movcon_importo", Globs.DoubleRound(row.getDouble("importo_avere"), decimali));
				tab_movcon.values.put("movcon_sezione", 1);
				if (!row.getDouble("importo_dare").equals(Globs.DEF_DOUBLE)) {
					tab_movcon.values.put("movcon_importo", Globs.DoubleRound(row.getDouble("importo_dare"), decimali));
					tab_movcon.values.put("movcon_sezione", 0);
				}
				// typepartita 1 is used for tipoconto 2 rows and for zero amounts, and 0
				// otherwise. On an edit, a row already marked 2 keeps the 2.
				tab_movcon.values.put("movcon_typepartita", 0);
				if (row.getInt("movcon_tipoconto").equals(2)) {
					tab_movcon.values.put("movcon_typepartita", 1);
				}
				else {
					if (tab_movcon.values.getDouble("movcon_importo").equals(Globs.DEF_DOUBLE)) {
						tab_movcon.values.put("movcon_typepartita", 1);
					}
				}
				if (tmp_regcon != null) {
					if (!row.getInt("movcon_tipoconto").equals(2)) {
						if (row.getInt("movcon_typepartita").equals(2)) {
							tab_movcon.values.put("movcon_typepartita", 2);
						}
					}
				}
				tab_movcon.values.put("movcon_tipoconto", row.getInt("movcon_tipoconto"));
				tab_movcon.values.put("movcon_numgiornale", row.getInt("movcon_numgiornale"));
				// A new registration starts with no journal number. An edit carries over the one
				// in the row.
				if (tmp_regcon == null) {
					tab_movcon.values.put("movcon_numgiornale", Globs.DEF_INT);
				}
				tab_movcon.values.put("movcon_valcambio", row.getDouble("movcon_valcambio"));
				// With a document exchange rate, the currency value is recomputed as amount /
				// rate, rounded to decconto. Example: 122.00 / 1.22 = 100.00. With a zero amount
				// or zero rate, the row's own value is kept.
				if (!tab_movcon.values.getDouble("movcon_importo").equals(Globs.DEF_DOUBLE) && !valcambio.equals(Globs.DEF_DOUBLE)) {
					tab_movcon.values.put("movcon_valcambio", Globs.DoubleRound((tab_movcon.values.getDouble("movcon_importo") / valcambio), decimali));
				}
				tab_movcon.values.put("movcon_noteriga", row.getString("movcon_noteriga"));
				if (tab_movcon.values.getString("movcon_noteriga").isEmpty()) {
					tab_movcon.values.put("movcon_noteriga", tab_regcon.values.getString("regcon_note"));
				}
				// Only queues the insert. The progressives are accumulated on st_batch per row,
				// and the row is refreshed with what was saved.
				tab_movcon.insertBatch(Globs.DB_INS, true, false);
				if (st_batch == null) {
					st_batch = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				}
				aggiorna_progrcont(conn, context, gl.applic, st_batch, false, tab_movcon.values, false);
				row.putAll(tab_movcon.values);
			}
        }

        if (check_time) {
        	System.out.println("salva_cont_contab() passo 11.1 = "+Globs.logdf.format(new java.util.Date()));
        }

        // Runs the queued inserts. If any statement reports EXECUTE_FAILED, the whole transaction
        // is rolled back.
        int[] log = tab_movcon.insertBatch(Globs.DB_INS, true, true);
    	for (int nlog = 0; nlog < log.length; nlog++) {
    		if (log[nlog] == Statement.EXECUTE_FAILED) {
    			Globs.mexbox(context, "Errore", "Errore salvataggio movimenti contabili!", JOptionPane.ERROR_MESSAGE);
    			conn.rollback();
    			return false;
    		}
    	}
        conn.commit();

        if (check_time) {
        	System.out.println("salva_cont_contab() passo 11.2 = "+Globs.logdf.format(new java.util.Date()));
        }

        // Flushes the accumulated progressive updates. This comes after the movement commit so the
        // totals match the rows written.
        if (st_batch != null) {
    		aggiorna_progrcont(conn, context, gl.applic, st_batch, true, null, false);
        }
        conn.commit();

        if (check_time) {
        	System.out.println("salva_cont_contab() passo 11.3 = "+Globs.logdf.format(new java.util.Date()));
        }

        // aggiorno le partite
        for (int idxrow_movcon = 0; idxrow_movcon < vett_movcon.size(); idxrow_movcon++) {
    		MyHashMap row = vett_movcon.get(idxrow_movcon);
    		if (row != null && !row.getInt("movcon_tipoconto").equals(2)) {
    			if (!Globs.checkNullEmpty(row.getString("movcon_rifdoccode")) && !Globs.checkNullEmptyDate(row.getDateDB("movcon_rifdocdate"))) {
    				if (!row.getInt("movcon_typepartita").equals(2)) {
    					aggiorna_partite(conn, context, gl.applic, 
                				row.getInt("movcon_tipoconto"), row.getInt("movcon_mastro"), row.getInt("movcon_conto"), row.getInt("movcon_sottoconto"), 
                				row.getString("movcon_rifdoccode"), row.getDateDB("movcon_rifdocdate"), row.getInt("movcon_rifdocnum"), row.getString("movcon_rifdocgroup"), 
                				1, false);
    				}
    			}
    		}
        }
        conn.commit();

        if (check_time) {
        	System.out.println("salva_cont_contab() passo 11.4 = "+Globs.logdf.format(new java.util.Date()));
        }

        // provvigioni
        if (causcon.getInt("causcon_abilprovvig").equals(2)) {
            for (int idxrow_movcon = 0; idxrow_movcon < vett_movcon.size(); idxrow_movcon++) {
        		MyHashMap row = vett_movcon.get(idxrow_movcon);
        		if (row != null && row.getInt("movcon_tipoconto").equals(0) && row.getInt("movcon_sezione").equals(1)) {
        			Gest_Provv.incpag_provv(conn, context, gl.applic,
        					row.getString("movcon_rifdoccode"), row.getDateDB("movcon_rifdocdate"), row.getInt("movcon_rifdocnum"), row.getString("movcon_rifdocgroup"), 
        					tab_regcon.values.getDateDB("regcon_date"), 
        					row.getInt("movcon_tipoconto"), row.getInt("movcon_sottoconto"), 
        					row.getDouble("movcon_importo"));
        		}
            }
        }
        conn.commit();
    }
    catch (Exception e) {
		try {
			conn.rollback();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		Globs.gest_errore(context, e, true, true);
		return false;
	}
    finally {
    	// Restores autocommit on every path, so later calls on the shared connection commit
    	// normally.
    	try {
			conn.setAutoCommit(true);
		} catch (SQLException e) {        				
			e.printStackTrace();
		}
    }

	if (check_time) {
		System.out.println("salva_cont_contab() passo 12 = "+Globs.logdf.format(new java.util.Date()));        
	}

	/*
	 * salvo i movimenti iva
	 */
	if (tabdoc != null && tabregiva != null && (vett_ivamov != null && vett_ivamov.size() > 0)) {
		// A register of type 3 is rejected. The ledger part is already saved, and only the VAT
		// rows are skipped.
		if (tabregiva.getInt("tabregiva_type").equals(3)) {
			Globs.mexbox(context, "Errore", "Tipo di registro iva errato, i movimenti iva non verranno registrati!", JOptionPane.ERROR_MESSAGE);
		}
		else {
			boolean check_liquid = false;
			// An explicit ivamov_dateregiva in the header is checked against the VAT settlement.
			// Without one, the check uses the register and the registration key.
			if (regcon.containsKey("ivamov_dateregiva") && !Globs.checkNullEmptyDate(regcon.getDateDB("ivamov_dateregiva"))) {
				check_liquid = check_ivamovliquid(conn, context, gl.applic, null, null, null, regcon.getDateDB("ivamov_dateregiva"), false);
			}
			else {
				check_liquid = check_ivamovliquid(conn, context, gl.applic, regcon_codregiva_new, tab_regcon.values.getDateDB("regcon_date"), tab_regcon.values.getInt("regcon_num"), null, false);        			
			}
			if (!check_liquid) {
				if (!check_ivamovbollato(conn, context, gl.applic, regcon_codregiva_new, tab_regcon.values.getDateDB("regcon_date"), tab_regcon.values.getInt("regcon_num"))) {
	        		if (check_dtnumivamovbollato(conn, context, gl.applic, tab_regcon.values.getDateDB("regcon_date"), regcon_codregiva_new, regcon_numregiva_new, false)) {
	    				Double acc_iva = Globs.DEF_DOUBLE;
    					tab_ivamov = new DatabaseActions(context, conn, "ivamov", gl.applic);
	    				for (int count_aliqiva = 0; count_aliqiva < vett_ivamov.size(); count_aliqiva++) {
	    					MyHashMap row = vett_ivamov.get(count_aliqiva);
	    					if (row != null) {
	    						// Running total of tax, rounded at every step. It is used later to
	    						// decide on the San Marino check.
	    						acc_iva = acc_iva + row.getDouble("ivamov_imposta");
	    						acc_iva = Globs.DoubleRound(acc_iva, Main.gv.decconto);
	    						tab_ivamov.values.put("ivamov_codregiva", regcon_codregiva_new);
	    						tab_ivamov.values.put("ivamov_date", tab_regcon.values.getDateDB("regcon_date"));
	    						tab_ivamov.values.put("ivamov_numregiva", regcon_numregiva_new);        						
	    						tab_ivamov.values.put("ivamov_numregcon", tab_regcon.values.getInt("regcon_num"));
	    						tab_ivamov.values.put("ivamov_riga", count_aliqiva + 1);
	    						if (regcon.containsKey("ivamov_dateregiva") && !Globs.checkNullEmptyDate(regcon.getDateDB("ivamov_dateregiva"))) {
	    							tab_ivamov.values.put("ivamov_dateregiva", regcon.getDateDB("ivamov_dateregiva"));
	    						}
	    						else {
	    							// Deferred settlement moves the VAT date forward: one month
	    							// when azienda_liqiva is 0 and three months when it is 1.
	    							// Example: the 10th of a month becomes the 10th of the
	    							// following month for value 0. For other values the date is
	    							// unchanged.
	    							if (tabregiva.getBoolean("tabregiva_liquidiff")) {
	    								Calendar tmpdate = Globs.chartocalendar(tab_regcon.values.getDateDB("regcon_date"));
	    								if (tmpdate != null) {
	    	        						if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) {
	    	    								tmpdate.add(Calendar.MONTH, 1);
	    	        						}
	    	        						else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) {
	    	    								tmpdate.add(Calendar.MONTH, 3);
	    	        						}
	    	    							tab_ivamov.values.put("ivamov_dateregiva", Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
	    								}
	    							}
	    							else {
	    								tab_ivamov.values.put("ivamov_dateregiva", tab_regcon.values.getDateDB("regcon_date"));
	    							}
	    						}
	    						tab_ivamov.values.put("ivamov_type", tabregiva.getInt("tabregiva_type"));
	    						tab_ivamov.values.put("ivamov_cliforcode", save_cliforcode);
	    						tab_ivamov.values.put("ivamov_clifordesc", save_clifordesc);        						
	    						tab_ivamov.values.put("ivamov_doccode", tab_regcon.values.getString("regcon_doccode"));
	    						tab_ivamov.values.put("ivamov_docdate", tab_regcon.values.getDateDB("regcon_docdate"));
	    						tab_ivamov.values.put("ivamov_docnum", tab_regcon.values.getInt("regcon_docnum"));
	    						tab_ivamov.values.put("ivamov_docgroup", tab_regcon.values.getString("regcon_docgroup"));
	    						tab_ivamov.values.put("ivamov_codiva", row.getString("ivamov_codiva"));
	    						tab_ivamov.values.put("ivamov_imponibile", Globs.DoubleRound(row.getDouble("ivamov_imponibile"), Main.gv.decconto));
	    						tab_ivamov.values.put("ivamov_imposta", Globs.DoubleRound(row.getDouble("ivamov_imposta"), Main.gv.decconto));
	    						tab_ivamov.values.put("ivamov_impdoc", Globs.DoubleRound(row.getDouble("ivamov_impdoc"), Main.gv.decconto));
	    						tab_ivamov.values.put("ivamov_stambollato", false);
	    						tab_ivamov.values.put("ivamov_ivasospesa", causcon.getInt("causcon_abilfatsosp"));
	    						tab_ivamov.values.put("ivamov_dtincass", Globs.DEF_DATE);
	    						tab_ivamov.values.put("ivamov_typeoper", row.getInt("ivamov_typeoper"));
	    						tab_ivamov.values.put("ivamov_typereg", row.getInt("ivamov_typereg"));
	    						tab_ivamov.values.put("ivamov_compreg", row.getBoolean("ivamov_compreg"));
	    						tab_ivamov.where.put("ivamov_codregiva", tab_ivamov.values.getString("ivamov_codregiva"));
	    						tab_ivamov.where.put("ivamov_date", tab_ivamov.values.getDateDB("ivamov_date"));
	    						tab_ivamov.where.put("ivamov_numregiva", tab_ivamov.values.getInt("ivamov_numregiva"));
	    						tab_ivamov.where.put("ivamov_numregcon", tab_ivamov.values.getInt("ivamov_numregcon"));
	    						tab_ivamov.where.put("ivamov_riga", tab_ivamov.values.getInt("ivamov_riga"));
	    						// A row with no taxable amount and no tax is only warned about; it
	    						// is still inserted.
	    						if (tab_ivamov.values.getDouble("ivamov_imponibile").equals(Globs.DEF_DOUBLE) &&
	    								tab_ivamov.values.getDouble("ivamov_imposta").equals(Globs.DEF_DOUBLE)) {
	    							Globs.mexbox(context, "Attenzione", "Nella riga n. "+tab_ivamov.values.getInt("ivamov_riga")+" dei movimenti iva non risultano inseriti imponibile e/o imposta.", JOptionPane.WARNING_MESSAGE);
	    						}
	    						ret = tab_ivamov.insert(Globs.DB_ALL);
	    						if (ret == false) {
	    							Globs.mexbox(context, "Errore", "Errore salvataggio riga "+tab_ivamov.values.getInt("ivamov_riga")+" dei movimenti iva!", JOptionPane.ERROR_MESSAGE);
	    							return false;
	    						}
	    					}
	    				}
	    				// Advances the VAT protocol to the number used, for the year of the
	    				// registration date.
	    				ret = Tabprot.setLastProt(context, conn, regcon_protregiva, Globs.getCampoData(1, tab_regcon.values.getDateDB("regcon_date")), regcon_numregiva_new);
	    				if (ret == false) {
	    					Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo movimenti iva!", JOptionPane.ERROR_MESSAGE);
	    					return false;
	    				}	    				
	    				if (check_regivacomp != 0) {
	    					// For a supplier with clifor_ragnaz "SM" and non-zero tax, an
	    					// electronic invoice already stored for the same document with a type
	    					// other than TD_28 means no self-invoice document is prepared. The
	    					// compensation rows then keep the registration's own document
	    					// references.
	    					boolean regftint = true;
	    					if (clifor_reg != null && clifor_reg.getInt("clifor_codetype").equals(Clifor.TYPE_FOR)) {
	    						if (clifor_reg.getString("clifor_ragnaz").equalsIgnoreCase("SM")) {
	    							if (!acc_iva.equals(Globs.DEF_DOUBLE)) {
			    						String query = "SELECT * FROM arcfel" +
			    									   " WHERE arcfel_doctype <> ?" +
			    									   " AND "+"arcfel_doccode"+" = ?" +
			    									   " AND "+"arcfel_docdate"+" = ?" +
			    									   " AND "+"arcfel_docnum"+" = ?" +
			    									   " AND "+"arcfel_docgroup"+" = ?" +
			    									   " AND "+"arcfel_clifortype"+" = "+Clifor.TYPE_FOR +
			    									   " AND "+"arcfel_cliforcode"+" = ?";
			    						try (PreparedStatement ps_arcfel = conn.prepareStatement(query)) {
			    							ps_arcfel.setString(1, TipoDocumentoType.TD_28.value());
			    							ps_arcfel.setString(2, tab_regcon.values.getString("regcon_doccode"));
			    							ps_arcfel.setString(3, tab_regcon.values.getDateDB("regcon_docdate"));
			    							ps_arcfel.setInt(4, tab_regcon.values.getInt("regcon_docnum"));
			    							ps_arcfel.setString(5, tab_regcon.values.getString("regcon_docgroup"));
			    							ps_arcfel.setInt(6, save_cliforcode);
			    							try (ResultSet arcfel = ps_arcfel.executeQuery()) {
			    								if (arcfel.next()) {
			    									regftint = false;
			    								}
			    							}
			    						} catch (SQLException e) {        				
			    							e.printStackTrace();
			    						}
	    							}
	    						}
	    					}
	    					
	    					MyHashMap rifdoc = new MyHashMap();
	    					rifdoc.put("ivamov_doccode", tab_regcon.values.getString("regcon_doccode"));
	    					rifdoc.put("ivamov_docdate", tab_regcon.values.getDateDB("regcon_docdate"));
	    					rifdoc.put("ivamov_docnum", tab_regcon.values.getInt("regcon_docnum"));
	    					rifdoc.put("ivamov_docgroup", tab_regcon.values.getString("regcon_docgroup"));
	    					
	    					// Looks for a self-invoice already linked to this registration. If
	    					// there is none, the dialog prepares a new one. If one exists, it is
	    					// deleted first, and the dialog is opened with its references. The
	    					// compensation rows take the document chosen in the dialog.
	    					if (regftint == true) {
	    						String query = "SELECT * FROM arcfel WHERE arcfel_regdate = '"+tab_regcon.values.getDateDB("regcon_date")+"'" +
	    												" AND " +
	    												"arcfel_regnum"+" = "+tab_regcon.values.getInt("regcon_num")+
	    												" AND " +
	    												"(" +
	    												"arcfel_doctype"+" = '"+TipoDocumentoType.TD_16.value()+"'" +
	    												" OR " +
	    												"arcfel_doctype"+" = '"+TipoDocumentoType.TD_17.value()+"'" +
	    												" OR " +
	    												"arcfel_doctype"+" = '"+TipoDocumentoType.TD_18.value()+"'" +
	    												" OR " +
	    												"arcfel_doctype"+" = '"+TipoDocumentoType.TD_19.value()+"'" +
	    												" OR " +                        							
	    												"arcfel_doctype"+" = '"+TipoDocumentoType.TD_28.value()+"'" +
	    												")";
		    					DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", gl.applic, true, false, false);    						
	    						ResultSet arcfel = tab_arcfel.selectQuery(query);
	    						if (arcfel == null) {
	    							String docnum = Globs.getDocNum(tab_regcon.values.getInt("regcon_docnum"), tab_regcon.values.getString("regcon_docgroup"), save_cliforcode);
	    							MyHashMap values = new MyHashMap();
    								values.put("tesdoc_code", null);
    								values.put("tesdoc_date", tab_regcon.values.getDateDB("regcon_docdate"));
    								values.put("tesdoc_num", tab_regcon.values.getInt("regcon_docnum"));
    								values.put("tesdoc_group", tab_regcon.values.getString("regcon_docgroup"));
    								values.put("tesdoc_typesogg", 1);
    								values.put("tesdoc_cliforcode", save_cliforcode);
    								values.put("tesdoc_rifdoccode", tab_regcon.values.getDateDB("regcon_doccode"));
    								values.put("tesdoc_rifdocdate", tab_regcon.values.getDateDB("regcon_docdate"));
    								values.put("tesdoc_rifdocgroup", docnum);
    								values.put("movmag_descpro", "Riferimento documento num. "+docnum+" del "+tab_regcon.values.getDateVIS("regcon_docdate"));
    								values.put("arcfel_regdate", tab_regcon.values.getDateDB("regcon_date"));
    								values.put("arcfel_regnum", tab_regcon.values.getInt("regcon_num"));
    								values.put("causcon_abilintra", causcon.getInt("causcon_abilintra"));
    								values.put("vett_ivamov", vett_ivamov);
	    							Popup_DocIntraRev popup = Popup_DocIntraRev.showDialog(conn, context, gl, null, values);
	    							if (popup.getRet()) {
	    								MyHashMap docintrch = popup.getVal();
		    							if (docintrch != null) {
		    			        			rifdoc.put("ivamov_doccode", docintrch.getString("tesdoc_code"));
		    			        			rifdoc.put("ivamov_docdate", docintrch.getDateDB("tesdoc_date"));
		    			        			rifdoc.put("ivamov_docnum", docintrch.getInt("tesdoc_num"));
		    			        			rifdoc.put("ivamov_docgroup", docintrch.getString("tesdoc_group"));
		    							}
	    							}
	    						}
	    						else {
	    							try {
	    								MyHashMap keys = new MyHashMap();
	    								keys.putRowRS(arcfel, true);
	    			        			rifdoc.put("ivamov_doccode", arcfel.getString("arcfel_doccode"));
	    			        			rifdoc.put("ivamov_docdate", arcfel.getString("arcfel_docdate"));
	    			        			rifdoc.put("ivamov_docnum", arcfel.getInt("arcfel_docnum"));
	    			        			rifdoc.put("ivamov_docgroup", arcfel.getString("arcfel_docgroup"));
	    			        			arcfel.close();
			        					boolean checkdel = Fattel.cancella_arcfel(context, conn, gl, keys, true, false);
			        					if (checkdel) {	    								
			    							String docnum = Globs.getDocNum(tab_regcon.values.getInt("regcon_docnum"), tab_regcon.values.getString("regcon_docgroup"), save_cliforcode);
			    							MyHashMap values = new MyHashMap();
		    								values.put("tesdoc_code", keys.getString("arcfel_doccode"));
		    								values.put("tesdoc_date", keys.getDateDB("arcfel_docdate"));
		    								values.put("tesdoc_num", keys.getInt("arcfel_docnum"));
		    								values.put("tesdoc_group", keys.getString("arcfel_docgroup"));
		    								values.put("tesdoc_typesogg", 1);
		    								values.put("tesdoc_cliforcode", save_cliforcode);
		    								values.put("tesdoc_rifdoccode", tab_regcon.values.getDateDB("regcon_doccode"));
		    								values.put("tesdoc_rifdocdate", tab_regcon.values.getDateDB("regcon_docdate"));
		    								values.put("tesdoc_rifdocgroup", docnum);
		    								values.put("movmag_descpro", "Riferimento documento num. "+docnum+" del "+tab_regcon.values.getDateVIS("regcon_docdate"));
		    								values.put("arcfel_regdate", tab_regcon.values.getDateDB("regcon_date"));
		    								values.put("arcfel_regnum", tab_regcon.values.getInt("regcon_num"));
		    								values.put("causcon_abilintra", causcon.getInt("causcon_abilintra"));
		    								values.put("vett_ivamov", vett_ivamov);
			    							Popup_DocIntraRev popup = Popup_DocIntraRev.showDialog(conn, context, gl, null, values);
			    							if (popup.getRet()) {
			    								MyHashMap docintrch = popup.getVal();
				    							if (docintrch != null) {
				    			        			rifdoc.put("ivamov_doccode", docintrch.getString("tesdoc_code"));
				    			        			rifdoc.put("ivamov_docdate", docintrch.getDateDB("tesdoc_date"));
				    			        			rifdoc.put("ivamov_docnum", docintrch.getInt("tesdoc_num"));
				    			        			rifdoc.put("ivamov_docgroup", docintrch.getString("tesdoc_group"));
				    							}
			    							}

			        					}
	    							} catch (SQLException e) {
	    								Globs.gest_errore(context, e, true, false);
	    							}
	    						}	    							
	    					}
	    					
	    					// Intra rows keep their original row numbers. Reverse-charge rows take
	    					// only the typereg 2 rows and number them consecutively. Example: with
	    					// rows 1 to 3 where rows 2 and 3 are typereg 2, they are saved as rows
	    					// 1 and 2.
	    					int riga_revcharge = 0;
	    					for (int count_aliqiva = 0; count_aliqiva < vett_ivamov.size(); count_aliqiva++) {
	        					MyHashMap row = vett_ivamov.get(count_aliqiva);
	    						if (row != null) {
	    							if (causcon.getInt("causcon_abilintra").equals(0) && !row.getInt("ivamov_typereg").equals(2)) {
	    								continue;
	    							}
	    							tab_ivamov.values.put("ivamov_codregiva", regcon_codregiva_comp);
	    							tab_ivamov.values.put("ivamov_date", tab_regcon.values.getDateDB("regcon_date"));
	    							tab_ivamov.values.put("ivamov_numregiva", regcon_numregiva_comp);        						
	    							tab_ivamov.values.put("ivamov_numregcon", tab_regcon.values.getInt("regcon_num"));
	    							if (!causcon.getInt("causcon_abilintra").equals(0)) {
	    								tab_ivamov.values.put("ivamov_riga", count_aliqiva + 1);       								
	    							}
	    							else {
	    								tab_ivamov.values.put("ivamov_riga", ++riga_revcharge);
	    							}
	    							if (regcon.containsKey("ivamov_dateregiva") && !Globs.checkNullEmptyDate(regcon.getDateDB("ivamov_dateregiva"))) {
	    								tab_ivamov.values.put("ivamov_dateregiva", regcon.getDateDB("ivamov_dateregiva"));
	    							}
	    							else {
	    								tab_ivamov.values.put("ivamov_dateregiva", tab_regcon.values.getDateDB("regcon_date"));
	    							}
	    							// Compensation rows carry the compensation register's type and
	    							// the counterpart customer/supplier, and are always marked
	    							// ivamov_compreg.
	    							tab_ivamov.values.put("ivamov_type", tabregiva_comp.getInt("tabregiva_type"));
	    							tab_ivamov.values.put("ivamov_cliforcode", clifor_inv.getInt("clifor_code"));
	    							tab_ivamov.values.put("ivamov_clifordesc", clifor_inv.getString("clifor_ragsoc"));        						
	    							tab_ivamov.values.put("ivamov_doccode", rifdoc.getString("ivamov_doccode"));
	    							tab_ivamov.values.put("ivamov_docdate", rifdoc.getDateDB("ivamov_docdate"));
	    							tab_ivamov.values.put("ivamov_docnum", rifdoc.getInt("ivamov_docnum"));
	    							tab_ivamov.values.put("ivamov_docgroup", rifdoc.getString("ivamov_docgroup"));
	    							tab_ivamov.values.put("ivamov_codiva", row.getString("ivamov_codiva"));
	    							tab_ivamov.values.put("ivamov_imponibile", Globs.DoubleRound(row.getDouble("ivamov_imponibile"), Main.gv.decconto));
	    							tab_ivamov.values.put("ivamov_imposta", Globs.DoubleRound(row.getDouble("ivamov_imposta"), Main.gv.decconto));
	    							tab_ivamov.values.put("ivamov_impdoc", Globs.DoubleRound(row.getDouble("ivamov_impdoc"), Main.gv.decconto));
	    							tab_ivamov.values.put("ivamov_stambollato", false);
	    							tab_ivamov.values.put("ivamov_ivasospesa", causcon.getInt("causcon_abilfatsosp"));
	    							tab_ivamov.values.put("ivamov_dtincass", Globs.DEF_DATE);
	    							tab_ivamov.values.put("ivamov_typeoper", row.getInt("ivamov_typeoper"));
	    							tab_ivamov.values.put("ivamov_typereg", row.getInt("ivamov_typereg"));
	    							tab_ivamov.values.put("ivamov_compreg", true);
	    							tab_ivamov.where.put("ivamov_codregiva", tab_ivamov.values.getString("ivamov_codregiva"));
	    							tab_ivamov.where.put("ivamov_numregiva", tab_ivamov.values.getInt("ivamov_numregiva"));
	    							tab_ivamov.where.put("ivamov_riga", tab_ivamov.values.getInt("ivamov_riga"));
	    							ret = tab_ivamov.insert(Globs.DB_ALL);
	    							if (ret == false) {
	    								Globs.mexbox(context, "Errore", "Errore salvataggio riga "+tab_ivamov.values.getInt("ivamov_riga")+" dei movimenti iva nel registro di compensazione!", JOptionPane.ERROR_MESSAGE);
	    								return false;
	    							}
	    						}
	    					}
							// Advances the compensation protocol to the number used, for the year
							// of the registration date.
							ret = Tabprot.setLastProt(context, conn, regcon_protregiva_comp, Globs.getCampoData(1, tab_regcon.values.getDateDB("regcon_date")), regcon_numregiva_comp);
	    					if (ret == false) {    						
	    						Globs.mexbox(context, "Errore", "Errore salvataggio numero protocollo movimenti iva del registro di compensazione!", JOptionPane.ERROR_MESSAGE);
	    						return false;
	    					}
	    					Globs.mexbox(context, "Informazione", "Salvataggio movimenti iva nel registro di compensazione eseguito correttamente!", JOptionPane.INFORMATION_MESSAGE);
	    				}
	    			}
				}
			}
		}
	}
	
	if (check_time) {
		System.out.println("salva_cont_contab() FINE = "+Globs.logdf.format(new java.util.Date()));        
	}

	return ret;
}

}
