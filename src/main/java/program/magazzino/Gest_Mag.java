/*
 * Keeps the lines of one stock document in memory and derives from them list prices, promotions,
 * discounts, line amounts, VAT, commissions and the VAT footer, then checks the numbering and
 * writes the lines and their stock balances to the database. The constructor loads tabdoc, causmag
 * and pardoc for one document code, and most instance methods read them. Lines live in
 * vett_movmag. calcola_piede_doc rebuilds vett_aliqiva and vett_indcont from them, and
 * calcola_piede_spese must run after it. scrivi_magazzino reverses the stored balances, deletes
 * the stored lines, inserts the in-memory lines in one transaction and then reapplies the
 * balances; the static helpers serve the same tables.
 */
package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Causmag;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Tabdoc;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import program.db.aziendali.Tabprot;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import program.db.aziendali.Promocamp;
import program.db.aziendali.Promofiltri;
import program.globs.Application;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Listin;
import program.db.aziendali.Promocard;
import program.vari.Main;
import program.db.aziendali.Umproconv;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import program.db.aziendali.Felmovmag;
import program.db.aziendali.Movpes;
import program.db.aziendali.Tabiva;
import program.db.generali.Lang;
import program.promozioni.Gest_Promo;
import program.db.Database;
import java.sql.Statement;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabprovv;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import program.db.aziendali.Felparams;
import program.fattelettr.Fattel;
import program.globs.componenti.MyProgressPanel;

/**
 * Each instance is bound to one connection, one owner component for dialogs and one launch
 * context. The document settings are loaded only in the constructor (tabdoc can also be reloaded
 * by aggiorna_tabdoc), so a different document code needs a new instance.
 */
public class Gest_Mag {

	/**
	 * Connection used by every instance method; the static methods take their own connection
	 * argument instead.
	 */
	private Connection conn = null;
	/**
	 * Parent component for every message box; it is also handed to DatabaseActions and Fattel.
	 */
	private Component context = null;
	/**
	 * Launch context. Its applic name tags DatabaseActions objects and database locks, and its
	 * confapp can name a fallback pardoc code for the constructor.
	 */
	private Gest_Lancio gl = null;
	
	/**
	 * One MyHashMap per document line, keyed by movmag column names plus working keys: perciva,
	 * impoiva, OLDROW and listin_prezmin, and the child lists vett_movpes, vett_altrdatigest and
	 * vett_macmov. The list index is the line position, and the writers renumber movmag_riga as
	 * index + 1.
	 */
	public ArrayList<MyHashMap> vett_movmag = null;
	/**
	 * Footer rows, one per VAT code, keyed by piede_ names. calcola_piede_doc rebuilds it from
	 * vett_movmag; calcola_piede_spese then adds charges and cash-fund amounts and recomputes tax
	 * and totals.
	 */
	public ArrayList<MyHashMap> vett_aliqiva = null;
	/**
	 * Net and gross totals per movmag_indicontab value, each with the mm-cc-ss account taken from
	 * vett_contrmerci; rebuilt by calcola_piede_doc.
	 */
	public ArrayList<MyHashMap> vett_indcont = null;
	/**
	 * Abildocs record of the launching application, read once in the constructor.
	 */
	public MyHashMap abildocs_app = null;
	/**
	 * Document codes enabled for the application; when this is null, checkRequisitiDoc skips the
	 * authorisation check.
	 */
	public ArrayList<MyHashMap> abildocs_doc = null;
	/**
	 * Document parameters. calcola_prezzo (when no price type is passed), calcola_iva_riga,
	 * calcola_piede_doc, calcola_piede_spese and check_newdoc read it without a null test, so they
	 * need the constructor to have found a record.
	 */
	public MyHashMap pardoc = null;
	/**
	 * Document type record for the code given to the constructor; null when that code was empty or
	 * not found.
	 */
	public MyHashMap tabdoc = null;
	/**
	 * Main stock causal of the document type. Every line written by scrivi_magazzino gets its code
	 * in the first pass, and scrivi_giacenza reads its settings.
	 */
	public MyHashMap causmag = null;
	/**
	 * Optional second causal named by causmag_causagg. When it is set, scrivi_magazzino writes
	 * every line a second time under it, using the deposit of this causal.
	 */
	public MyHashMap causmag_agg = null;
	/**
	 * Footer charges and the vett_casrit list used by the calcola_piede_ methods. pulisci_vett
	 * sets it to an empty map, and calcola_piede_spese replaces it with a copy of its argument.
	 */
	public MyHashMap spese = null;
	/**
	 * Campaign chosen by setPromo: the promocamp columns plus docsabil (allowed document codes)
	 * and vett_filtri (its filter rows). When it is null or empty, no promotion applies to any
	 * line.
	 */
	public MyHashMap promo = null;
	/**
	 * Counterpart accounts by accounting index: in calcola_piede_doc, entry n - 1 serves a line
	 * whose movmag_indicontab is n.
	 */
	public ArrayList<MyHashMap> vett_contrmerci = null;
	/**
	 * Price-list helper built with the document's tabdoc_typeprez. calcola_listino uses it, and so
	 * does setPromoArt for price-list promotions.
	 */
	public Gest_Listin gestlis = null;
	
	/**
	 * add_movmag_row and add_movmag_RS refuse a new line once the list holds this many, so these
	 * two methods never grow the list past 5001 lines.
	 */
	public static int MAX_MOVMAG_ROWS = 5001; 
	/**
	 * The same kind of cap, applied by add_felmovmag_row to each line's list of other management
	 * data.
	 */
	public static int MAX_FELMOVMAG_ROWS = 10; 
	/**
	 * Written into movmag_origdocgroup by add_movmag_RS in place of the origin group whenever
	 * grouping by product is requested.
	 */
	public static String RAGGRARTCODE = "#RAGGRART#"; // codice particolare di articolo

	/**
	 * Loads the application rights and, for a non-empty document code, tabdoc, the counterpart
	 * accounts, the causal and its companion, pardoc and the price-list helper. Each of these
	 * stays null when its lookup fails, and checkRequisitiDoc reports the first one missing.
	 */
	public Gest_Mag(Connection conn,Component context,Gest_Lancio gl,String tesdoc_code) {
		
		this.conn = conn;
		this.context = context;
		this.gl = gl;
		
		vett_movmag = new ArrayList<MyHashMap>();
		vett_aliqiva = new ArrayList<MyHashMap>();
		vett_indcont = new ArrayList<MyHashMap>();
		abildocs_app = DatabaseActions.getMyHashMapFromRS(Abildocs.findrecord(conn,this.gl.applic));
		abildocs_doc = Abildocs.getDocAut(conn, this.gl.applic);

		// Without a document code only the line lists and the application rights are set; tabdoc,
		// causmag, pardoc and gestlis stay null.
		if (tesdoc_code != null && !tesdoc_code.isEmpty()) {
			tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn,tesdoc_code));
			if (tabdoc != null) {
				vett_contrmerci = GlobsBase.getContrMerci(conn, tabdoc);
				causmag = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn,tabdoc.getString("tabdoc_codecausmag")));
				if (causmag != null) {
					if (!causmag.getString("causmag_causagg").isEmpty())
						causmag_agg = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn,causmag.getString("causmag_causagg")));
					// pardoc is searched in up to three steps and the first hit wins: the document
					// code itself, then the first code listed under docgen_pardoc in the
					// application configuration, then the default code GlobsBase derives from the
					// causal's subject type and the document type.
					pardoc = Pardoc.findrecordutigrp(conn,tesdoc_code);
					if (pardoc == null) {
						String pardoc_code = null;
						if (gl.confapp != null && gl.confapp.containsKey("docgen_pardoc")) {
							// The configuration entry is a list of string arrays; only element 0
							// of the first array is used as a code.
							ArrayList<String[]> tmp_vett = (ArrayList<String[]>)gl.confapp.get("docgen_pardoc");
							if (tmp_vett != null && tmp_vett.size() > 0)
								pardoc_code = tmp_vett.get(0)[0];
							if (pardoc_code != null && !pardoc_code.isEmpty())
								pardoc = Pardoc.findrecordutigrp(conn,pardoc_code);
						}
						if (pardoc == null) {
							pardoc_code = GlobsBase.getPardocDefaultCode(causmag.getInt("causmag_typesogg"),tabdoc.getInt("tabdoc_typedoc"));
							if (pardoc_code != null)
								pardoc = Pardoc.findrecordutigrp(conn,pardoc_code);
						}
					}
				}
				// The helper is created whenever tabdoc exists, even when the causal lookup
				// failed.
				gestlis = new Gest_Listin(conn,tabdoc.getInt("tabdoc_typeprez"));
			}
		}
	}

	/**
	 * Starts a new document. The three lists are replaced by new empty ones rather than cleared,
	 * so a caller still holding an old list keeps its contents. The charges are reset to an empty
	 * map.
	 */
	public void pulisci_vett() {
		vett_movmag = new ArrayList<MyHashMap>();
		vett_aliqiva = new ArrayList<MyHashMap>();
		vett_indcont = new ArrayList<MyHashMap>();
		spese = new MyHashMap();
	}
	
	/**
	 * Re-reads tabdoc by its own code; when the lookup returns null the previous values are kept.
	 * causmag, pardoc and gestlis are not reloaded.
	 */
	public void aggiorna_tabdoc() {
		if (tabdoc == null)
			return;
		ResultSet rs = Tabdoc.findrecord(conn,tabdoc.getString("tabdoc_code"));
		if (rs != null) {
			tabdoc = DatabaseActions.getMyHashMapFromRS(rs);
		}
	}
	
	/**
	 * The checks run in a fixed order and stop at the first failure, each with its own message:
	 * document, causal, parameters, numbering protocol, user rights, counterpart list and then,
	 * only with check_contrpar, every counterpart account.
	 */
	public boolean checkRequisitiDoc(boolean check_contrpar) {
		
		if (tabdoc == null) {
			Globs.mexbox(context,"Attenzione","Documento inesistente!",JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (causmag == null) {
			Globs.mexbox(context,"Attenzione","Causale di magazzino inesistente!",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (pardoc == null) {
			Globs.mexbox(context,"Attenzione","Parametri del documento inesistenti!",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (tabdoc.getString("tabdoc_codeprot").isEmpty()) {
			Globs.mexbox(context,"Attenzione","Protocollo numerazione documento inesistente!",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// Runs only when the enabled-document list was loaded.
		if (abildocs_doc != null && !Abildocs.checkDocAut(context,tabdoc.getString("tabdoc_code"),abildocs_doc,null,true))
			return false;

		// Reached when GlobsBase.getContrMerci gave null for this document type; an empty list
		// passes this check.
		if (vett_contrmerci == null) {
			Globs.mexbox(context,"Errore","Contropartite merci errate nella tabella dei documenti!",JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Accounts are checked by their three-part code, first one per accounting index and then
		// seven document-level counterparts: gifts, discounts, ancillary charges, transport,
		// excluded charges, collections and withholding tax. Each failure shows its own message
		// and returns false.
		if (check_contrpar) {
			// esistenza dei conti di contropartita delle merci
			for (int x=0; x < vett_contrmerci.size(); x++) {
				// The message names the first failing account as mm-cc-ss followed by its index;
				// for example, account 4-1-2 at index 3 reads "Conto 4-1-2 errato all'indice di
				// contabilizzazione numero 3".
				if (!GlobsBase.checkPconti(conn,vett_contrmerci.get(x).getInt("contrmerci_mm"),vett_contrmerci.get(x).getInt("contrmerci_cc"),vett_contrmerci.get(x).getInt("contrmerci_ss"),false)) {
					String message = "Conto "+vett_contrmerci.get(x).getInt("contrmerci_mm")+"-"+vett_contrmerci.get(x).getInt("contrmerci_cc")+"-"+vett_contrmerci.get(x).getInt("contrmerci_ss")+
							         " errato all'indice di contabilizzazione numero "+vett_contrmerci.get(x).getInt("contrmerci_ic");
					Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}

			// esistenza del conto di contropartita per gli omaggi
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contromaggi_mm"),tabdoc.getInt("tabdoc_contromaggi_cc"),tabdoc.getInt("tabdoc_contromaggi_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contromaggi_mm")+"-"+tabdoc.getInt("tabdoc_contromaggi_cc")+"-"+tabdoc.getInt("tabdoc_contromaggi_ss")+
						         " errato per la contropartita degli omaggi";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// esistenza del conto di contropartita per gli sconti
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrsconti_mm"),tabdoc.getInt("tabdoc_contrsconti_cc"),tabdoc.getInt("tabdoc_contrsconti_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrsconti_mm")+"-"+tabdoc.getInt("tabdoc_contrsconti_cc")+"-"+tabdoc.getInt("tabdoc_contrsconti_ss")+
						         " errato per la contropartita degli sconti";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// esistenza del conto di contropartita per le spese accessorie
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrspeacc_mm"),tabdoc.getInt("tabdoc_contrspeacc_cc"),tabdoc.getInt("tabdoc_contrspeacc_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrspeacc_mm")+"-"+tabdoc.getInt("tabdoc_contrspeacc_cc")+"-"+tabdoc.getInt("tabdoc_contrspeacc_ss")+
						         " errato per la contropartita delle spese accessorie";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// esistenza del conto di contropartita per le spese di trasporto
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrspetra_mm"),tabdoc.getInt("tabdoc_contrspetra_cc"),tabdoc.getInt("tabdoc_contrspetra_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrspetra_mm")+"-"+tabdoc.getInt("tabdoc_contrspetra_cc")+"-"+tabdoc.getInt("tabdoc_contrspetra_ss")+
						         " errato per la contropartita delle spese di trasporto";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// esistenza del conto di contropartita per le spese escluse
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrspeesc_mm"),tabdoc.getInt("tabdoc_contrspeesc_cc"),tabdoc.getInt("tabdoc_contrspeesc_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrspeesc_mm")+"-"+tabdoc.getInt("tabdoc_contrspeesc_cc")+"-"+tabdoc.getInt("tabdoc_contrspeesc_ss")+
						         " errato per la contropartita delle spese escluse";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// esistenza del conto di contropartita per i pagamenti/incassi
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrincass_mm"),tabdoc.getInt("tabdoc_contrincass_cc"),tabdoc.getInt("tabdoc_contrincass_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrincass_mm")+"-"+tabdoc.getInt("tabdoc_contrincass_cc")+"-"+tabdoc.getInt("tabdoc_contrincass_ss")+
						         " errato per la contropartita dei pagamenti/incassi";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// esistenza del conto di contropartita per la ritenuta d'acconto
			if (!GlobsBase.checkPconti(conn,tabdoc.getInt("tabdoc_contrritacc_mm"),tabdoc.getInt("tabdoc_contrritacc_cc"),tabdoc.getInt("tabdoc_contrritacc_ss"),false)) {
				String message = "Conto "+tabdoc.getInt("tabdoc_contrritacc_mm")+"-"+tabdoc.getInt("tabdoc_contrritacc_cc")+"-"+tabdoc.getInt("tabdoc_contrritacc_ss")+
						         " errato per la contropartita della ritenuta d'acconto";
				Globs.mexbox(context,"Errore",message,JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// Every account exists. Without check_contrpar the method also returns true below.
			return true;
		}
		
		return true;
	}

    /**
     * <p>Check new document</p>
     * @param dockeys chiavi del documento da registrare
     * @return true se il documento può essere registrato
     */
    public boolean check_newdoc(MyHashMap dockeys) {

    	// A new document can be saved only when all of these pass: the year against the management
    	// year, the date against today, the alphanumeric group, no earlier accounting
    	// registration, and the numbering order within the protocol and year. Null or empty keys
    	// are rejected at once.
    	if (dockeys == null || dockeys.isEmpty())
    		return false;

		// The year of tesdoc_date is compared as text with azienda_annogest. The
		// paramazi_blocannogest rules and the next-year limit apply only when the two differ.
		if (!Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date")).
				equals(Globs.AZIENDA.getString("azienda_annogest"))) {
			// Setting 1 asks and lets the user continue. Setting 2 refuses outright. Any other
			// value falls through to the year limit below.
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(1)) {
				Object[] opt = {"    Si    ","    No    "};
				int retmsg = Globs.optbox(context, "Attenzione",
						"L'anno della data del documento è diverso dall'anno di gestione, Continuare comunque?",
						JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
				if (retmsg != JOptionPane.YES_OPTION) {
					return false;
				}
			} else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(2)) { 
				Globs.mexbox(context, "Attenzione",
						"Non è consentita la registrazione di documenti con l'anno diverso dall'anno di gestione in anagrafica azienda!", 	JOptionPane.WARNING_MESSAGE);
				return false;
			}
			int annoreg = Globs.chartoint(Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date")));
			int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
			// Even after the user confirms, a year more than one past the management year is
			// refused: with management year Y, a document dated in Y + 1 passes and one in Y + 2
			// is refused. Earlier years are not limited here.
			if (annoreg > (annoges + 1)) {
				Globs.mexbox(context, "Attenzione",
						"Non è consentita la registrazione di documenti nell'anno specificato! ("+String.valueOf(annoreg)+")"+
						"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		// CONTROLLA DATA DOCUMENTO RISPETTO ALLA DATA CORRENTE
		if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_checkdtinsdoc") && 
				!pardoc.getInt("pardoc_checkdtdoc").equals(0)) {
			// Today's date in database format, compared as text with the document's database date,
			// so any difference in day, month or year triggers the rule.
			String dtcur = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
			String dtdoc = dockeys.getDateDB("tesdoc_date");
			if (!dtcur.equalsIgnoreCase(dtdoc)) {
				// pardoc_checkdtdoc 1 asks for confirmation and 2 refuses; the outer test has
				// already left out 0.
				if (pardoc.getInt("pardoc_checkdtdoc").equals(1)) {
					Object[] opt = {"    Si    ","    No    "};
					int retmsg = Globs.optbox(context, "Attenzione",
							"La data del documento è diversa dalla data del giorno corrente, Continuare comunque?",
							JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					if (retmsg != JOptionPane.YES_OPTION) {
						return false;
					}
				} else if (pardoc.getInt("pardoc_checkdtdoc").equals(2)) {
					Globs.mexbox(context, "Attenzione",
							"La data del documento è diversa dalla data del giorno corrente", JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}

    	// A non-empty group must contain at least one digit; an empty group is accepted.
    	if (!Globs.checkNullEmpty(dockeys.getString("tesdoc_group")))
    		if (!Globs.checkStrOneNumber(dockeys.getString("tesdoc_group"))) {
    			Globs.mexbox(context, "Attenzione", "Il campo alfa deve contenere almeno un numero!", JOptionPane.WARNING_MESSAGE);
    			return false;
    		}

    	ResultSet tesdoc = null;
    	if (tabdoc == null) {
    		Globs.mexbox(context, "Errore", "Errore ricerca tabella documenti per controllo progressione numerazione!", JOptionPane.ERROR_MESSAGE);
    		return false;
    	}

		try {

			String date1 = null;
			String date2 = null;
			String mex = null;
	    	String query_sel = null;
			Integer typenum = 0;
			MyHashMap tabprot = null;

			// CONTROLLA TIPO PROTOCOLLO NUMERAZIONE
			tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date")),null);
			if (tabprot != null)
				typenum = tabprot.getInt("tabprot_typenum");

			// Protocol types 2 and 3 end the checks here with success, so the accounting check and
			// every duplicate and order check below are skipped for them.
			if (typenum.equals(2) || typenum.equals(3)) {
				return true;
			}
			// When the parameters say the document is posted to accounting, a document already
			// found in regcon with the same keys cannot be entered again.
			if (pardoc != null && pardoc.getBoolean("pardoc_flagcontab") == true)
				if (check_doccontab(conn, context, gl.applic, dockeys)) {
					Globs.mexbox(context, "Attenzione", "Il documento risulta registrato in contabilità, pertanto non può essere inserito!", JOptionPane.WARNING_MESSAGE);
					return false;
				}

			// The search window is the whole calendar year of the document, built as the year
			// followed by -01-01 and -12-31, with both bounds included.
			date1 = Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date"))+"-01-01";
			date2 = Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date"))+"-12-31";

			DatabaseActions tab_tesdoc = new DatabaseActions(context, conn, "tesdoc", gl.applic, true, false, false);

			// CONTROLLA DUPLICATI DEL NUMERO PER CODICE DOCUMENTO FATTURA ELETTRONICA
			if (!tabdoc.getString("tabdoc_ftelcodedoc").isEmpty() && causmag.getInt("causmag_typesogg").equals(0)) {
		    	query_sel = 
					"SELECT tesdoc_code,tesdoc_date,tesdoc_num,tesdoc_group,tesdoc_cliforcode,"+
					"tabdoc_ftelcodedoc,tabdoc_codecausmag,causmag_typesogg FROM tesdoc"+
					" LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code LEFT JOIN causmag ON "+
					"tabdoc_codecausmag = causmag_code "+
					"WHERE tabdoc_ftelcodedoc = ?"+
					" AND causmag_typesogg = "+0+
					" AND tesdoc_date >= ?"+" AND tesdoc_date <= ?"+
					" AND tesdoc_num = ?"+
					" AND tesdoc_group = ?"+
					" ORDER BY tesdoc_date DESC,tesdoc_num DESC";
		    	// The bind order follows the five placeholders: e-invoice code, year start, year
		    	// end, number, group. selectQuery returns the cursor on its first row, or null
		    	// when nothing matches.
		    	tesdoc = selectQuery(conn, query_sel, tabdoc.getString("tabdoc_ftelcodedoc"), date1, date2,
		    			dockeys.getInt("tesdoc_num"), dockeys.getString("tesdoc_group"));
		    	if (tesdoc != null) {
		    		while(!tesdoc.isAfterLast()) {
		    			String docdesc = Globs.getDocDesc(tesdoc.getString("tesdoc_code"),tesdoc.getString("tesdoc_date"),
		    					tesdoc.getInt("tesdoc_num"),tesdoc.getString("tesdoc_group"),tesdoc.getInt("tesdoc_cliforcode"));
		    			// A match with the same date always blocks.
		    			if (dockeys.getDateDB("tesdoc_date").equals(tesdoc.getString("tesdoc_date"))) {
		    				mex = "Esiste già un documento con la data e il numero impostati.\n\n"+docdesc+
		    				"\n\nPer la corretta trasmissione delle fatture elettroniche è necessario"+
		    				"\nimpostare una numerazione alfanumerica nella tabella dei protocolli.";
		    				Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
		    				return false;
		    			}
		    			// A match with another date in the same year blocks unless the company
		    			// enables the article 73 option for repeated numbers.
		    			if (!Globs.AZIENDA.getBoolean("azienda_art73numdoc")) {
		    				mex = "Esiste già un documento con lo stesso numero nell'anno "+Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date"))+".\n\n"+ docdesc+
		    				"\n\nPer la corretta trasmissione delle fatture elettroniche con lo stesso numero in date diverse"+
		    				"\nè necessario abilitare l'opzione \"Documenti emessi ai sensi dell'articolo 73 del DPR 633/72\""+
		    				"\nnella scheda dati fiscali in \"Gestione anagrafica azienda\" o in alternativa "+
		    				"\nimpostare una numerazione alfanumerica nella tabella dei protocolli.";
		    				Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
		    				return false;
		    			}
		    			tesdoc.next();
		    		}
		    		tesdoc.close();
		    	}
			}

	    	// Every numbered document of the same protocol in the year, newest first; documents
	    	// whose number is Globs.DEF_INT are left out.
	    	query_sel = 
	    		"SELECT tesdoc_code,tesdoc_date,tesdoc_num,tesdoc_group,tesdoc_typesogg,tesdoc_cliforcode,tabdoc_codeprot FROM tesdoc"+
	    		" LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code WHERE tabdoc_codeprot = ?"+
				" AND tesdoc_date >= ?"+" AND tesdoc_date <= ?"+" AND tesdoc_num <> "+Globs.DEF_INT+
				" ORDER BY tesdoc_date DESC,tesdoc_num DESC";

	    	tesdoc = selectQuery(conn, query_sel, tabdoc.getString("tabdoc_codeprot"), date1, date2);
	    	if (tesdoc != null) {
				// CONTROLLA ESISTENZA STESSO NUMERO DOCUMENTO
				while(!tesdoc.isAfterLast()) {
					// The same number in the same group (compared ignoring case) is a duplicate
					// and blocks. The same number in another group only asks for confirmation.
					if (dockeys.getInt("tesdoc_num").equals(tesdoc.getInt("tesdoc_num"))) {
					    if (dockeys.getString("tesdoc_group").equalsIgnoreCase(tesdoc.getString("tesdoc_group"))) {
							mex = "Documento "+tesdoc.getString("tesdoc_code")+
							" numero "+Globs.getDocNum(tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_cliforcode"))+
							" emesso in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date"));
							Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
							return false;
					    }
						mex = "Documento "+tesdoc.getString("tesdoc_code")+
						" numero "+Globs.getDocNum(tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_cliforcode"))+
						" emesso in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date"))+
						"\n\nIl documento che si sta registrando dovrebbe seguire la stessa numerazione del documento trovato."+
						"\n\nRegistrare comunque il documento con lo stesso numero?";
						Object[] opt = {"    Si    ","    No    "};
						int retmsg = Globs.optbox(context, "Attenzione",
								mex,
								JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
						if (retmsg != JOptionPane.YES_OPTION) {
							return false;
						}
					}
					// CONTROLLA ESISTENZA DOCUMENTO SUCCESSIVO CON NUMERO INFERIORE
					if (dockeys.getInt("tesdoc_num").compareTo(tesdoc.getInt("tesdoc_num")) > 0 &&
							dockeys.getDateDB("tesdoc_date").compareTo(tesdoc.getString("tesdoc_date")) < 0) {
						mex = "Documento precedente "+tesdoc.getString("tesdoc_code")+
						" numero "+Globs.getDocNum(tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_cliforcode"))+
						" emesso in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date"));
						Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
						return false;
					}
					// CONTROLLA ESISTENZA DOCUMENTO PRECEDENTE CON NUMERO MAGGIORE
					if (dockeys.getInt("tesdoc_num").compareTo(tesdoc.getInt("tesdoc_num")) < 0 &&
							dockeys.getDateDB("tesdoc_date").compareTo(tesdoc.getString("tesdoc_date")) > 0) {
						mex = "Documento successivo "+tesdoc.getString("tesdoc_code")+
						" numero "+Globs.getDocNum(tesdoc.getInt("tesdoc_num"), tesdoc.getString("tesdoc_group"), tesdoc.getInt("tesdoc_cliforcode"))+
						" emesso in data "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tesdoc.getString("tesdoc_date"));
						Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
						return false;
					}
					tesdoc.next();
				}

				// CONTROLLA SE IL NUMERO INSERITO SUPERA IL PROTOCOLLO CORRENTE
				if (dockeys.getInt("tesdoc_num").compareTo(tabprot.getInt("tabprot_currprotint")) > 0) {
					Object[] opt = {"    Si    ","    No    "};
					int retmsg = Globs.optbox(context, "Attenzione",
							"L'ultimo protocollo di numerazione documento è "+tabprot.getInt("tabprot_lastprot")+", Continuare comunque?",
							JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,opt,opt[1]);
					if (retmsg != JOptionPane.YES_OPTION) {
						return false;
					}
				}
	        }

			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			} finally {
				// Closes the cursor in every case, including an early return from inside the
				// loops.
				try{if (tesdoc != null)tesdoc.close();} catch (SQLException e) {e.printStackTrace();}
			}

        return true;
    }

    /**
     * <p>Check doc in contabilità</p>
     * @param conn
     * @param context
     * @param progname
     * @param dockeys
     * @return true se il documento risulta registrato in contabilità
     */
    public static boolean check_doccontab(Connection conn, Component context, String progname, MyHashMap dockeys) {

    	// Looks for accounting registrations that have a VAT register and whose document reference
    	// matches code, date, number and group. Returns true when at least one row exists; an SQL
    	// error is printed and counts as not found.
    	boolean ret = false;

		DatabaseActions tab_regcon = new DatabaseActions(context, conn, "regcon", progname, true, false, false);;
		// regcon is joined to movcon by registration date and number, so with the extra subject
		// filter only registrations that carry a line for that account qualify.
		String query_sel = "SELECT * FROM regcon LEFT JOIN movcon ON regcon_date = movcon_date AND regcon_num = movcon_num "+
			"WHERE regcon_codregiva <> '"+Globs.DEF_STRING+"'"+
			" AND regcon_doccode = ?"+
			" AND regcon_docdate = ?"+
			" AND regcon_docnum = ?"+
			" AND regcon_docgroup = ?";
		Object[] params;
		// For subject type 1, the movcon account type and sub-account must equal the subject type
		// and code. The params array follows the placeholder order, so these two values come last.
		if (dockeys.getInt("tesdoc_typesogg").equals(1)) {
			query_sel += 
				" AND movcon_tipoconto = ?"+
				" AND movcon_sottoconto = ?";
			params = new Object[] {dockeys.getString("tesdoc_code"), dockeys.getDateDB("tesdoc_date"),
					dockeys.getInt("tesdoc_num"), dockeys.getString("tesdoc_group"),
					dockeys.getInt("tesdoc_typesogg"), dockeys.getInt("tesdoc_cliforcode")};
		} else {
			params = new Object[] {dockeys.getString("tesdoc_code"), dockeys.getDateDB("tesdoc_date"),
					dockeys.getInt("tesdoc_num"), dockeys.getString("tesdoc_group")};
		}
    	ResultSet rs = null;
    	try {
    		rs = selectQuery(conn, query_sel, params);
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	// The cursor only shows that a row exists, so it is closed at once.
    	if (rs != null) {
    		try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
    		ret = true;
	    }
    	return ret;
    }

    /**
     * <p>Check doc in incassi/pagamenti</p>
     * @param conn
     * @param context
     * @param progname
     * @param dockeys
     * @return sempre false
     */
    public static boolean check_docincpag(Connection conn, Component context, String progname, MyHashMap dockeys) {

    	// Returns false for every input; none of its parameters is read.
    	return false;
    }

    /**
     * Shared helper for parameterised reads. It binds each value with setObject in order, starting
     * at index 1, and returns a scrollable read-only cursor already positioned on its first row.
     * An empty result is closed and null is returned.
     */
    private static ResultSet selectQuery(Connection conn, String query, Object... params) throws SQLException {
    	PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    	for (int i = 0; i < params.length; i++)
    		ps.setObject(i + 1, params[i]);
    	ResultSet rs = ps.executeQuery();
    	// The statement closes itself when the returned cursor is closed, so callers only need to
    	// close the ResultSet.
    	ps.closeOnCompletion();
    	// Callers loop with while(!rs.isAfterLast()) starting from the current row, which is why
    	// the cursor is moved onto the first row before it is returned.
    	if (rs.next())
    		return rs;
    	rs.close();
    	return null;
    }

	//-------------
	//check_docprot
	//-------------
	public static boolean check_docprot(Connection conn,Application context, String progname,MyHashMap dockeys) {
		boolean ret = false;
		ResultSet tabdoc = null;
		ResultSet tesdoc = null;

		try {
			//verifica se è stato impostato un protocollo su definizione documenti (tabdoc)
			//perchè altrimenti non prevede la gestione del protocollo
			tabdoc = Tabdoc.findrecord(conn,dockeys.getString("tesdoc_code"));
			// The tabdoc cursor stays open for the field reads below and is closed in the finally
			// block.
			if(tabdoc == null) {
				//Errore ricerca su tabella documenti
				Globs.mexbox(context,"Errore","Errore ricerca su tabella documenti!",JOptionPane.ERROR_MESSAGE);
				return ret;
			}
			if(tabdoc.getString("tabdoc_codeprot").isEmpty()) {
				//Codice protocollo non valido nella tabella documenti
				Globs.mexbox(context,"Errore","Codice protocollo non valido nella tabella documenti!",JOptionPane.ERROR_MESSAGE);
				return ret;
			}
			//ottiene i dati del protocollo
			MyHashMap tabprot = Tabprot.getLastCurrProt(context,conn,progname,tabdoc.getString("tabdoc_codeprot"),Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date")),dockeys.getString("tesdoc_code"));
			// Unlike check_newdoc, which passes null, this call passes the document code as the
			// last argument of getLastCurrProt.
			if(tabprot == null) {
				//Codice protocollo non valido nella tabella protocolli
				Globs.mexbox(context,"Errore","Codice protocollo non valido nella tabella documenti!",JOptionPane.ERROR_MESSAGE);
				return ret;
			}
			//
			//get iniziale/finale dell'anno di protocollazione ricavandolo dalla data documento
			String dateiniz = Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date")) + "-01-01";
			String datefine = Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date")) + "-12-31";
			//
			String query_sel = "SELECT * FROM tesdoc LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code" +
							   " WHERE tabdoc_codeprot = '" + tabprot.getString("tabprot_code") + "'"+
					           " AND " + "tesdoc_date" + " >= '" + dateiniz + "'" +
					           " AND " + "tesdoc_date" + " <= '" + datefine + "'" +
					           " AND " + "tesdoc_num" + " = " + dockeys.getInt("tesdoc_num");
			// Protocol type 2 numbers by series: the group and, for subject type 1, the subject
			// type and code are added to the filter. Other types match on protocol, year and
			// number only.
			if(tabprot.getInt("tabprot_typenum").equals(2)) {
				//filtro per serie
				query_sel += " AND tesdoc_group = "+sqlString(dockeys.getString("tesdoc_group"));
				if(dockeys.getInt("tesdoc_typesogg").equals(1)) {
					query_sel += " AND tesdoc_typesogg = "+dockeys.getInt("tesdoc_typesogg")+
							 " AND tesdoc_cliforcode = "+dockeys.getInt("tesdoc_cliforcode");
				}
			}
			DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname,true,false,false);
			tesdoc = tab_tesdoc.selectQuery(query_sel);
			// Any non-null result from DatabaseActions.selectQuery is taken as a match.
			if(tesdoc != null) {
				//trovato documento
				ret = true;
			}
		}
		catch(SQLException e) {
			Globs.gest_errore(context,e,true,false);
		}
		finally {
			try 
			{
				if(tabdoc != null) {
					tabdoc.close();
				}
				if(tesdoc != null) {
					tesdoc.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	//-------------
	//check_docfatt
	//-------------
	public static boolean check_docfatt(Connection conn, Application context, String progname,MyHashMap keys,boolean mex) {
		boolean ret = false;
		DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname,true,false,false);
		// Each clause starts with the marker @AND. The first marker becomes WHERE and the rest
		// become AND; for example, " @AND a = 1 @AND b = 2" becomes " WHERE a = 1 AND b = 2".
		String where = Globs.DEF_STRING;
		where += " @AND tesdoc_code = "+sqlString(keys.getString("tesdoc_code"));
		where += " @AND tesdoc_date = '"+keys.getDateDB("tesdoc_date")+"'";
		where += " @AND tesdoc_num = "+keys.getInt("tesdoc_num");
		where += " @AND tesdoc_group = "+sqlString(keys.getString("tesdoc_group"));
		where += " @AND tesdoc_typesogg = "+keys.getInt("tesdoc_typesogg");
		where += " @AND tesdoc_cliforcode = "+keys.getInt("tesdoc_cliforcode");
		where = where.replaceFirst("@AND", "WHERE");
		where = where.replaceAll("@AND", "AND");
		//cerca il documento e verifica se risulta collegato a un documento generato
		ResultSet tesdoc = null;
		try {
			tesdoc = tab_tesdoc.selectQuery("SELECT * FROM tesdoc"+where);
			// Only the first matching row is read.
			if(tesdoc != null && !tesdoc.getString("tesdoc_gendoccode").isEmpty()) {
				ret = true;
				if(mex) {
					String estremi = "\n\nDocumento "+tesdoc.getString("tesdoc_code")+" del "+
					                 Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,tesdoc.getString("tesdoc_date"))+" numero "+
					                 Globs.getDocNum(tesdoc.getInt("tesdoc_num"),tesdoc.getString("tesdoc_group"),tesdoc.getInt("tesdoc_cliforcode"));
						Globs.mexbox(context,"Attenzione","Sono presenti fatture generate da questo documento pertanto la modifica non è consentita!"+estremi,JOptionPane.WARNING_MESSAGE);	
				}
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			ret = false;
		}
		finally {
	        try {
	        	if(tesdoc != null) {
					tesdoc.close();
				}
			}
	        catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	//---------------
	//check_docgenaut
	//---------------
	public static boolean check_docgenaut(Connection conn, Application context, String progname,MyHashMap keys,boolean mex) {
		boolean ret = false; 
		DatabaseActions tab_tesdoc = new DatabaseActions(context,conn,"tesdoc",progname,true,false,false);
		String where = Globs.DEF_STRING;
		where += " @AND tesdoc_typesogg = "+keys.getInt("tesdoc_typesogg");
		where += " @AND tesdoc_cliforcode = "+keys.getInt("tesdoc_cliforcode");
		where += " @AND tesdoc_gendoccode = '"+keys.getString("tesdoc_code")+"'";
		where += " @AND tesdoc_gendocdate = '"+keys.getDateDB("tesdoc_date")+"'";
		where += " @AND tesdoc_gendocnum = "+keys.getInt("tesdoc_num");
		where += " @AND tesdoc_gendocgroup = '"+keys.getString("tesdoc_group")+"'";
		where = where.replaceFirst("@AND", "WHERE");
		where = where.replaceAll("@AND", "AND");

		String estremi1 = Globs.DEF_STRING;
		String estremi2 = Globs.DEF_STRING;

		//costruisce gli estremi completi del primo documento in questione
		estremi1 = keys.getString("tesdoc_code")+" del "+
	               Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,keys.getString("tesdoc_date"))+
	               " numero "+keys.getInt("tesdoc_num");
		// The group is appended after a slash only when it is present: number 15 with group A
		// reads "numero 15 / A".
		if(!keys.getString("tesdoc_group").isEmpty()) {
			estremi1 += " / "+keys.getString("tesdoc_group");
		}
		//si cerca il documento che ha generato quello in questione
		String query = "SELECT tesdoc_code,"+
		                         "tesdoc_date,"+
		                         "tesdoc_num,"+
		                         "tesdoc_group FROM tesdoc"+where+" LIMIT 1";
		// LIMIT 1 keeps a single such document.
		ResultSet tesdoc = tab_tesdoc.selectQuery(query);
		try {
			//mex esplicativo se documento generato autom.
			if(tesdoc != null) {
				//costruisce gli estremi completi del doc generante
				estremi2 = tesdoc.getString("tesdoc_code")+" del "+
		                   Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,tesdoc.getString("tesdoc_date"))+
		                   " numero "+tesdoc.getInt("tesdoc_num");
				if(!tesdoc.getString("tesdoc_group").isEmpty()) {
					estremi2 += " / "+tesdoc.getString("tesdoc_group");
				}
				if(mex) {
						Globs.mexbox(context,"Attenzione","Il documento "+estremi1+" è stato generato automaticamente da: \n\n"+estremi2+"\n\n pertanto non sarà possibile modificare l'intestatario.",JOptionPane.WARNING_MESSAGE);	
				}
				ret = true;
			}
		}
		catch(SQLException e) {
			e.printStackTrace();
			ret = false;
		}
		finally {
	        try {
	        	if(tesdoc != null) {
					tesdoc.close();
				}
			}
	        catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	//----------------
	//check_scadprec
	//----------------
	//cerca nell'ultimo anno un movimento di entrata dello stesso prodotto e soggetto
	//con data scadenza successiva a quella del movimento
	public static MyHashMap check_scadprec(Connection conn,Component context,String progname,MyHashMap values) {
		MyHashMap ultscad = null;
		//costruisce data -1anno
		Calendar tmp = Globs.chartocalendar(values.getString("movmag_date"));
		// A movement date that cannot be read gives null without running a query.
		if(tmp == null) {
			return ultscad;
		}
		// The window starts one calendar year before the movement date and ends on it, with both
		// bounds included.
		tmp.add(Calendar.YEAR,-1);
		//
		DatabaseActions tab = new DatabaseActions(context,conn,"movmag",progname,true,false,false);
		//
		String col = "CONCAT(movmag_code,movmag_date,movmag_num,movmag_group)";
		// The current document is excluded by comparing the concatenation of code, date, number
		// and group with the same values built in Java. Sorting by expiry descending puts the
		// latest expiry on the first row, which is the row used.
		String query = "SELECT * FROM movmag"+
				       " WHERE "+col+" <> '"+values.getString("movmag_code")+values.getDateDB("movmag_date")+values.getString("movmag_num")+values.getString("movmag_group")+"'"+
				       " AND movmag_date >= '"+Globs.calendartochar(tmp,Globs.DATE_DBS,Globs.TYPE_DATE)+"'"+
				       " AND movmag_date <= '"+values.getDateDB("movmag_date")+"'"+
				       " AND movmag_typesogg = "+values.getInt("movmag_typesogg")+
				       " AND movmag_cliforcode = "+values.getInt("movmag_cliforcode")+
				       " AND movmag_typemov = "+0+
				       " AND movmag_codepro = '"+values.getString("movmag_codepro")+"'"+
				       " AND movmag_dtscadenza > '"+values.getDateDB("movmag_dtscadenza")+"'"+
				       " ORDER BY movmag_dtscadenza DESC";
		ultscad = DatabaseActions.getMyHashMapFromRS(tab.selectQuery(query));
		//
		if(ultscad != null && Globs.checkNullEmptyDate(ultscad.getString("movmag_dtscadenza"))) {
			// A movement found with an empty expiry date does not count.
			ultscad = null;
		}
		//
		return ultscad;
	}
	
	//-------------------------
	//setPromo
	//carica la prima campagna promozionale abilitata
	//per codice promozione, tipo documento e data documento
	//-------------------------
	public boolean setPromo(String codepromo,String doccode,String docdate) {
		boolean ret = false;
		this.promo = null;
		//
		if(Globs.checkNullEmpty(codepromo) && Globs.checkNullEmpty(doccode) && Globs.checkNullEmptyDate(docdate))
			return ret;
		//
		ResultSet promocamp = null, promofiltri = null;
		try {
			// Promocamp.findrecord may return several campaigns, and they are tried in cursor
			// order.
			promocamp = Promocamp.findrecord(this.conn,codepromo,docdate);
			if(promocamp != null) {
				while(!promocamp.isAfterLast()) {
					boolean abilpromo = true;
					//
					//senza codice promozione e con data documento:
					//si escludono campagne sospese o non valide nel giorno della settimana
					if(Globs.checkNullEmpty(codepromo) && !Globs.checkNullEmptyDate(docdate)) {
						// The suspension and weekday rules apply only when the lookup uses a date
						// without an explicit promotion code; an explicit code bypasses them.
						if(promocamp.getBoolean("promocamp_flagsospesa")) { //campagna sospesa
							abilpromo = false;
						}
						if(abilpromo) {
							//get calendario e giorno settimana
							Calendar c = Globs.chartocalendar(docdate);
							if(c != null) {
								String colday = Globs.DEF_STRING;
								// DAY_OF_WEEK picks one of seven flag columns; for example, a
								// Wednesday reads promocamp_flagval_mer. The campaign is kept only
								// if that flag is true.
								if(c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
									colday = "promocamp_flagval_lun";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
									colday = "promocamp_flagval_mar";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
									colday = "promocamp_flagval_mer";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
									colday = "promocamp_flagval_gio";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
									colday = "promocamp_flagval_ven";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
									colday = "promocamp_flagval_sab";
								else if(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
									colday = "promocamp_flagval_dom";
								//solo se impostato e valido
								if(colday.isEmpty() || !promocamp.getBoolean(colday))
									abilpromo = false;
								//
							}
						}
					}
					//
					MyHashMap docsabil = null;
					//se il tipo documento non è nullo
					if(!Globs.checkNullEmptyDate(doccode) && abilpromo) {
						//get vettore tipidoc abilitati
						String vett_docsabil[] = promocamp.getString("promocamp_docsabil").split("~",-2);
						//se il vettore è vuoto oppure il primo forzatamente
						//settato a vuoto
						if(vett_docsabil.length == 0 || Globs.checkNullEmpty(vett_docsabil[0])) {
							// The allowed-document list must not be empty; an empty first element
							// disables the campaign for every document.
							abilpromo = false;
						} else {
							//ottiene tipi documento ammessi
							docsabil = new MyHashMap();
	            			// Each "~" token is a document code followed by one trailing character
	            			// kept as its sign: token "FATX" gives code "FAT" and sign "X". Tokens
	            			// whose code or sign is empty are dropped. The split limit -2 keeps
	            			// trailing empty tokens.
	            			for(int x = 0;x<vett_docsabil.length;x++) {
	            				String code = vett_docsabil[x].substring(0,vett_docsabil[x].length()-1);
	            				String sign = vett_docsabil[x].substring(vett_docsabil[x].length()-1);
	            				if(!Globs.checkNullEmpty(code) && !Globs.checkNullEmpty(sign))
	               					docsabil.put(code,sign);
	            			}
	            			//verifica che il tipo documento sia tra quelli ammessi
            				boolean check_doc = false;
		            		// The document code must equal one of the allowed codes, ignoring
		            		// case; the sign is not tested here.
		            		for (Iterator iterator = docsabil.entrySet().iterator(); iterator.hasNext();) {
        	                	Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
			            		if(entry.getKey().equalsIgnoreCase(doccode)) {
				            		check_doc = true;
        	                   		break;
            					}
			            	}
		            		if(!check_doc) {
		            			abilpromo = false;
		            		}
						}
					}
					//
					//emissione promo
					if(abilpromo) {
						//campi promocamp
						this.promo = new MyHashMap();
						// All promocamp columns of the current row are copied before the extra
						// docsabil and vett_filtri entries are added.
						this.promo.putRowRS(promocamp,true);
						//array ammessi
						this.promo.put("docsabil", docsabil);
						//get vettori condizioni -> array
						promofiltri = Promofiltri.findrecord(this.conn,promocamp.getString("promocamp_promocode"));
						if(promofiltri != null) {
							this.promo.put("vett_filtri", DatabaseActions.getArrayListFromRS(promofiltri,null,true));
						}
						//
						break;
					}
					// Reached only for rejected campaigns; the break above stops at the first
					// accepted one.
					promocamp.next();
				}
			}
			//esito
			if(this.promo != null && !this.promo.isEmpty())
				ret = true;
		} catch(SQLException e) {
			Globs.gest_errore(this.context,e,true,false);
		} finally {
			try {
				if(promocamp != null) {
					promocamp.close();
				}
				if(promofiltri != null) {
					promofiltri.close();
				}
			} catch(SQLException e) {
				Globs.gest_errore(this.context,e,true,false);
			}
		}
		//
		return ret;
	}
	
	// =======================================================================
	// se ho passato un movimento con promozione imposto i valori delle promo
	// =======================================================================
	public void setPromoArt(Integer numrow, MyHashMap movmag, MyHashMap listin, boolean solopunti) {

		MyHashMap anapro = null;
		MyHashMap clifor = null;
		MyHashMap promocard = null;
		String val_dest = null;
		String val_orig = null;
		
		boolean check = false;
	
		if (movmag == null) return;
		
		// The promo fields are reset before any test, so a line that no longer matches loses an
		// earlier promotion.
		movmag.put("promocalc", false);
		movmag.put("movmag_promocode", Globs.DEF_STRING);
		movmag.put("movmag_promotype", 0);
		movmag.put("movmag_promopunti", Globs.DEF_INT);
		movmag.put("promopun_num", Globs.DEF_DOUBLE);
		movmag.put("promopun_imp", Globs.DEF_DOUBLE);
		
		if (promo == null || promo.isEmpty()) {
			return;
		}
		anapro = DatabaseActions.getMyHashMapFromRS(Anapro.findrecord(conn, movmag.getString("movmag_codepro")), true);
		// Lines with subject type 2 or without a subject code skip the subject lookup, so subject
		// filters cannot match them.
		if (! movmag.getInt("movmag_typesogg").equals(2) && ! movmag.getInt("movmag_cliforcode").equals(Globs.DEF_INT)) {
			clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, movmag.getInt("movmag_typesogg"), movmag.getInt("movmag_cliforcode")), true);
		}
		// Card filters can match only when promo carries a non-empty tesdoc_promocard.
		if (promo.containsKey("tesdoc_promocard") && ! Globs.checkNullEmpty(promo.getString("tesdoc_promocard"))) {
			promocard = DatabaseActions.getMyHashMapFromRS(Promocard.findrecord(conn, promo.getString("tesdoc_promocard"), null, false), true);
		}
		ArrayList<MyHashMap> vett_filtri = (ArrayList<MyHashMap>) promo.getArrayList("vett_filtri");
		if (vett_filtri != null) {
			for (int x=0; x<vett_filtri.size(); x++) {
				val_orig = null;
				val_dest = vett_filtri.get(x).getString("promofiltri_filterval");
				// filtertab picks the record (0 product, 1 subject, 2 card) and filtercol names
				// the column whose value is tested. A filter whose record was not loaded is
				// skipped.
				if (anapro != null && vett_filtri.get(x).getInt("promofiltri_filtertab").equals(0)) {
					val_orig = anapro.getString(vett_filtri.get(x).getString("promofiltri_filtercol")); 
				} else if (clifor != null && vett_filtri.get(x).getInt("promofiltri_filtertab").equals(1)) {
					val_orig = clifor.getString(vett_filtri.get(x).getString("promofiltri_filtercol")); 
				} else if (promocard != null && vett_filtri.get(x).getInt("promofiltri_filtertab").equals(2)) {
					val_orig = promocard.getString(vett_filtri.get(x).getString("promofiltri_filtercol")); 
				}
				if (val_orig != null) {
					// The comparison ignores case except for the product code: a description
					// "Acqua" matches the filter value "acqua" with mode 0.
					if (! vett_filtri.get(x).getString("promofiltri_filtercol").equals("anapro_code")) {
						val_orig = val_orig.toLowerCase();
						val_dest = val_dest.toLowerCase();
					}
					// Modes 6 to 9 compare strings by character order, not as numbers: mode 6 with
					// value "10" against filter "9" is true because '1' sorts before '9'.
					if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(0)) {
						// UGUALE A
						check = val_orig.equals(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(1)) {
						// DIVERSO DA
						check = ! val_orig.equals(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(2)) {
						// INIZIA
						check = val_orig.startsWith(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(3)) {
						// NON INIZIA
						check = ! val_orig.startsWith(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(4)) {
						// CONTIENE
						check = val_orig.contains(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(5)) {
						// NON CONTIENE
						check = ! val_orig.contains(val_dest);
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(6)) {
						// MINORE DI
						check = val_orig.compareTo(val_dest) < 0;
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(7)) {
						// MAGGIORE DI
						check = val_orig.compareTo(val_dest) > 0;
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(8)) {
						// MINORE UGUALE
						check = val_orig.compareTo(val_dest) <= 0;
					} else if (vett_filtri.get(x).getInt("promofiltri_filtermod").equals(9)) {
						// MAGGIORE UGUALE
						check = val_orig.compareTo(val_dest) >= 0;
					}
					if (check) {
						// Type 0 replaces the four list discounts with one percentage, type 1 sets
						// the list price and clears the discounts, and type 2 switches to another
						// price list. All three are skipped when solopunti is set.
						if (! solopunti && vett_filtri.get(x).getInt("promofiltri_promotype").equals(0)) { // SCONTO % ATTIVO 4 SCONTI
							movmag.put("promocalc", true);
							movmag.put("movmag_promocode", promo.getString("promocamp_promocode"));
							if (listin != null) {
								listin.put("listin_scontoatt_1", vett_filtri.get(x).getDouble("promofiltri_promoval_dec"));
								listin.put("listin_scontoatt_2", Globs.DEF_DOUBLE);
								listin.put("listin_scontoatt_3", Globs.DEF_DOUBLE);
								listin.put("listin_scontoatt_4", Globs.DEF_DOUBLE);
							}
						} else if (! solopunti && vett_filtri.get(x).getInt("promofiltri_promotype").equals(1)) { // PREZZO ATTIVO
							movmag.put("promocalc", true);
							movmag.put("movmag_promocode", promo.getString("promocamp_promocode"));
							if (listin != null) {
								listin.put("listin_prezatt", vett_filtri.get(x).getDouble("promofiltri_promoval_dec"));
								listin.put("listin_scontoatt_1", Globs.DEF_DOUBLE);
								listin.put("listin_scontoatt_2", Globs.DEF_DOUBLE);
								listin.put("listin_scontoatt_3", Globs.DEF_DOUBLE);
								listin.put("listin_scontoatt_4", Globs.DEF_DOUBLE);
							}
						} else if (! solopunti && vett_filtri.get(x).getInt("promofiltri_promotype").equals(2)) { // LISTINO
							movmag.put("promocalc", true);
							movmag.put("movmag_promocode", promo.getString("promocamp_promocode"));
							// The other list is read only when it differs from the current one,
							// and its values are merged over listin so that later pricing uses
							// them.
							if (listin != null && ! listin.getString("listin_code").equalsIgnoreCase(vett_filtri.get(x).getString("promofiltri_promoval_str"))) {
								movmag.put("movmag_codelistin", vett_filtri.get(x).getString("promofiltri_promoval_str"));
								MyHashMap listin_promo = gestlis.getValues(movmag.getString("movmag_codelistin"), movmag.getString("movmag_date"), movmag.getInt("movmag_typesogg"),
										movmag.getInt("movmag_cliforcode"), movmag.getString("movmag_codepro"), movmag.getString("movmag_codedep"), movmag.getString("movmag_tabtaglia"),
										movmag.getString("movmag_tabcolore"), movmag.getDouble("movmag_quantita"), movmag.getString("movmag_tabscontopro"), movmag.getString("movmag_tabscontoclf"));
								if (listin_promo != null && ! listin_promo.isEmpty()) {
									listin.putAll(listin_promo);
								}
							}
						}
						// Points apply whenever both the points per threshold and the threshold
						// amount are set, including alongside a price promotion from the same
						// filter.
						if (! Globs.checkNullZero(vett_filtri.get(x).getDouble("promofiltri_promopun_num")) && ! Globs.checkNullZero(vett_filtri.get(x).getDouble("promofiltri_promopun_imp"))) { // PUNTI
							movmag.put("promocalc", true);
							movmag.put("movmag_promocode", promo.getString("promocamp_promocode"));
							movmag.put("movmag_promotype", 1);
							movmag.put("promopun_num", vett_filtri.get(x).getDouble("promofiltri_promopun_num"));
							movmag.put("promopun_imp", vett_filtri.get(x).getDouble("promofiltri_promopun_imp"));
						}
						// Only the first matching filter is applied; later filters are never
						// examined for this line.
						return; // ritorno il primo che ha optato per questo articolo
					}
				}
			}
		}
	}

	/**
	 * Sums movmag_promopunti over the lines of the given promotion type and rounds to the
	 * accounting decimals.
	 */
	public Double calcola_totpunti(int promotype) {
		
		Double totpunti = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count++) { // calcolo un totale generale dei punti
			if (vett_movmag.get(count).getInt("movmag_promotype").equals(promotype)) {
				totpunti += vett_movmag.get(count).getDouble("movmag_promopunti");
			}
		}
		return Globs.DoubleRound(totpunti, Main.gv.decconto);
		
	}
	
	/**
	 * Resolves a typed code to a non-obsolete product record, using the lookup order chosen by
	 * typericprod, then drops it if the document's price list must contain it and does not. When
	 * the product was found by barcode, the returned map also carries that barcode's size and
	 * colour.
	 */
	public MyHashMap getAnapro(String codepro, Integer cliforcode, Integer typericprod) {
		MyHashMap vett = null;
		MyHashMap barcode = null;
		MyHashMap felprod = null;
		ResultSet anapro = null;
		DatabaseActions tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);

		// A null search type falls back to the document parameters.
		if (typericprod == null && pardoc != null) {
			typericprod = pardoc.getInt("pardoc_typericprod");
		}
		// Values 0 and 1 use the plain search in the else branch and value 2 uses the longer
		// search. Any other non-null value runs no search, so null is returned.
		if (typericprod != null && ! typericprod.equals(0) && ! typericprod.equals(1)) {
			// Order for value 2: supplier reference, internal code, barcode, alternative code from
			// felprod, then old code 1 and old code 2. The first hit wins.
			if (typericprod.equals(2)) { // cerco in base all'anagrafica fornitore
				// 1) riforn
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
					tab.where.put("anapro_riforn", codepro);
					tab.where.put("anapro_obsoleto", false);
					anapro = tab.select(DatabaseActions.AND, "anapro_riforn");
				}
				// 2) art interno
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
					tab.where.put("anapro_code", codepro);
					tab.where.put("anapro_obsoleto", false);
					anapro = tab.select();
				}
				// 3) ricerca codice a barre
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "barcode", gl.applic, true, false, false);
					tab.where.put("barcode_barcode", codepro);
					barcode = DatabaseActions.getMyHashMapFromRS(tab.select());
					if (barcode != null) {
						tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
						tab.where.put("anapro_code", barcode.getString("barcode_code"));
						tab.where.put("anapro_obsoleto", false);
						anapro = tab.select();
					}
				}	
				// 4) ricerca codice alternativo
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "felprod", gl.applic, true, false, false);
					tab.where.put("felprod_codealtern", codepro);
					felprod = DatabaseActions.getMyHashMapFromRS(tab.select());
					if (felprod != null) {
						tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
						tab.where.put("anapro_code", felprod.getString("felprod_codeintern"));
						tab.where.put("anapro_obsoleto", false);
						anapro = tab.select();
					}
				}
				
				// 5) ricerca codice di conversione
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
					tab.where.put("anapro_oldcode_1", codepro);
					tab.where.put("anapro_obsoleto", false);
					anapro = tab.select();		
				}
				if (anapro == null) {
					tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
					tab.where.put("anapro_oldcode_2", codepro);
					tab.where.put("anapro_obsoleto", false);
					anapro = tab.select();		
				}

			}
		} else {
			// Plain order: internal code, then old code 1, then old code 2.
			if (anapro == null) { // gestisco la ricerca di anapro
				// 1) art interno
				tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
				tab.where.put("anapro_code", codepro);
				tab.where.put("anapro_obsoleto", false);
				anapro = tab.select();
			}
			if (anapro == null) {
				// 2) ricerca codice di conversione
				tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
				tab.where.put("anapro_oldcode_1", codepro);	
				tab.where.put("anapro_obsoleto", false);
				anapro = tab.select();				
			}
			if (anapro == null) {
				// 3) ricerca codice di conversione 2
				tab = new DatabaseActions(context, conn, "anapro", gl.applic, true, false, false);
				tab.where.put("anapro_oldcode_2", codepro);		
				tab.where.put("anapro_obsoleto", false);				
				anapro = tab.select();				
			}
		}

		// =========================================================================================
		// controllo l'esistenza dell'articolo nel listino del documento se quest'ultimo è presente
		// =========================================================================================
		if (anapro != null && pardoc != null && ! pardoc.getInt("pardoc_artlistin").equals(Globs.DEF_INT)) {
			// Finds the price list for the document and subject. When none is found, no check is
			// made.
			String codlis = Gest_Listin.getListinDoc(context, conn, tabdoc.getString("tabdoc_code"), causmag.getInt("causmag_typesogg"), cliforcode);
			if (! Globs.checkNullEmpty(codlis)) {
				try {
					// Price-list entry for the product; when it is missing, the product is
					// rejected and null is returned.
					ResultSet listin = Listin.findrecord(conn, codlis, 0, Globs.DEF_INT, anapro.getString("anapro_code"));
					if (listin == null) {
						anapro.close();
						anapro = null;
					} else {
						listin.close();
					}
				} catch (SQLException e) {
					Globs.gest_errore(context, e, true, false);
				}
			}
		}
		if (anapro != null) {
			vett = DatabaseActions.getMyHashMapFromRS(anapro, true);
			// Set only when the product was reached through a barcode.
			if (barcode != null) { // aggiungo il codice tg/col
				vett.put("barcode_codetag", barcode.getString("barcode_codetag"));
				vett.put("barcode_codecol", barcode.getString("barcode_codecol"));
			}
		}
		return vett;
	}

	/**
	 * Builds or updates a line and places it in vett_movmag: with anapro null it is a comment line
	 * with default values, otherwise a product line from the article record. A null numrow
	 * appends; with insert the line goes in at numrow; without insert the line at numrow is
	 * replaced. Returns the list index, or null when the line limit is hit or an SQL error occurs.
	 */
	public Integer add_movmag_row(boolean insert, Integer numrow, Integer typemov, ResultSet anapro, MyHashMap values) {

		MyHashMap row = null;

		try {

			// SE E' ROW DI COMMENTO
			if (anapro==null) {
				// For typemov 2, when company settings exist, the VAT code comes from values or
				// the configured default and the unit from the configured unit; other types keep
				// empty values.
				String codiva = Globs.DEF_STRING;
				String unimis = Globs.DEF_STRING;
				if (typemov.equals(2) && Globs.AZICONF!=null) {
					if (Globs.checkNullEmpty(values.getString("movmag_codiva")))
						codiva = Globs.AZICONF.getString("aziconf_estcodiva");
					else codiva = values.getString("movmag_codiva");
					unimis = Globs.AZICONF.getString("aziconf_estunimis");
				}
				row = new MyHashMap();
				row.put("movmag_code", values.getString("movmag_code"));
				row.put("movmag_date", values.getDateDB("movmag_date"));
				row.put("movmag_num", values.getInt("movmag_num"));
				// A provisional 1-based line number; the writers renumber lines on save.
				if (numrow==null)
					row.put("movmag_riga", vett_movmag.size()+1);
				else
					row.put("movmag_riga", numrow+1);
				row.put("movmag_typemov", typemov);
				row.put("movmag_typesogg", causmag.getInt("causmag_typesogg"));
				row.put("movmag_cliforcode", values.getInt("movmag_cliforcode"));
				row.put("movmag_codepro", Globs.DEF_STRING);
				row.put("movmag_descpro", values.getString("movmag_descpro"));
				// Only typemov 0 takes the causal's deposit.
				if (typemov.equals(0))
					row.put("movmag_codedep", causmag.getString("causmag_deposito"));
				else row.put("movmag_codedep", Globs.DEF_STRING);
				row.put("movmag_codiva", codiva);
				row.put("perciva", Globs.DEF_DOUBLE);
				row.put("impoiva", Globs.DEF_DOUBLE);
				row.put("movmag_numlotto", Globs.DEF_STRING);
				row.put("movmag_unitamis", unimis);
				// Types other than 0 and 2 carry no quantity. For 0 and 2, an unset quantity
				// becomes 1.
				if (!typemov.equals(0) && !typemov.equals(2))
					row.put("movmag_quantita", Globs.DEF_DOUBLE);
				else if (!values.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE))
					row.put("movmag_quantita", values.getDouble("movmag_quantita"));
				else row.put("movmag_quantita", new Double(1.0));				
				row.put("movmag_pesonetto", Globs.DEF_DOUBLE);
				row.put("movmag_pesolordo", Globs.DEF_DOUBLE);
				row.put("movmag_numpezzi", Globs.DEF_DOUBLE);
				row.put("movmag_numcolli", Globs.DEF_DOUBLE);
				row.put("movmag_coefmoltip", Globs.DEF_DOUBLE);
				row.put("movmag_preznettiva", Globs.DEF_DOUBLE);
				row.put("movmag_imponettiva", Globs.DEF_DOUBLE);
				row.put("movmag_prezlordiva", Globs.DEF_DOUBLE);
				row.put("movmag_impolordiva", Globs.DEF_DOUBLE);
				row.put("movmag_omaggio", false);
				row.put("movmag_tabscontopro", Globs.DEF_STRING);
				row.put("movmag_tabscontoclf", Globs.DEF_STRING);
				row.put("movmag_sconto_1", Globs.DEF_DOUBLE);
				row.put("movmag_sconto_2", Globs.DEF_DOUBLE);
				row.put("movmag_sconto_3", Globs.DEF_DOUBLE);
				row.put("movmag_sconto_4", Globs.DEF_DOUBLE);
				// Comment lines of types 0 and 2 keep the discounts passed in; the others keep the
				// defaults set just above.
				if (typemov.equals(0) || typemov.equals(2)) {
					row.put("movmag_sconto_1", values.getDouble("movmag_sconto_1"));
					row.put("movmag_sconto_2", values.getDouble("movmag_sconto_2"));
					row.put("movmag_sconto_3", values.getDouble("movmag_sconto_3"));
					row.put("movmag_sconto_4", values.getDouble("movmag_sconto_4"));
				}
				row.put("movmag_imposconto", Globs.DEF_DOUBLE);
				row.put("movmag_ummagcod", Globs.DEF_STRING);
				row.put("movmag_ummagrpc", Globs.DEF_DOUBLE);
				row.put("movmag_ummagqta", Globs.DEF_DOUBLE);
				row.put("movmag_tabprovvpro", Globs.DEF_STRING);
				row.put("movmag_tabprovvclf", Globs.DEF_STRING);
				row.put("movmag_percprovv", Globs.DEF_DOUBLE);
				row.put("movmag_impoprovv", Globs.DEF_DOUBLE);
				row.put("movmag_dtscadenza", Globs.DEF_DATE);
				row.put("movmag_vuoticode", Globs.DEF_STRING);
				row.put("movmag_vuoticons", Globs.DEF_DOUBLE);
				row.put("movmag_vuotiresi", Globs.DEF_DOUBLE);
				row.put("movmag_impvuoticons", Globs.DEF_DOUBLE);
				row.put("movmag_impvuotiresi", Globs.DEF_DOUBLE);
				row.put("movmag_statusorder", 0);
				row.put("movmag_codedocorder", Globs.DEF_STRING);
				row.put("movmag_dtdocorder", Globs.DEF_DATE);
				row.put("movmag_numdocorder", Globs.DEF_INT);
				row.put("movmag_groupdocorder", Globs.DEF_STRING);
				row.put("movmag_rigadocorder", Globs.DEF_INT);
				row.put("movmag_origdoccode", Globs.DEF_STRING);
				row.put("movmag_origdocdate", Globs.DEF_DATE);				
				row.put("movmag_origdocnum", Globs.DEF_INT);
				row.put("movmag_origdocgroup", Globs.DEF_STRING);
				row.put("movmag_origdocriga", Globs.DEF_INT);
				// typemov 1 lines never carry delivery dates.
				if (!typemov.equals(1)) {
					row.put("movmag_dtcons_1", values.getDateDB("movmag_dtcons_1"));
					row.put("movmag_dtcons_2", values.getDateDB("movmag_dtcons_2"));
				}
				else {
					row.put("movmag_dtcons_1", Globs.DEF_DATE);
					row.put("movmag_dtcons_2", Globs.DEF_DATE);
				}
				row.put("movmag_indicontab", new Integer(1));
				row.put("movmag_codelistin", Globs.DEF_STRING);
				row.put("movmag_statusgiac", new Boolean(false));
				row.put("movmag_tabtaglia", Globs.DEF_STRING);
				row.put("movmag_tabcolore", Globs.DEF_STRING);
				row.put("movmag_assortpro", Globs.DEF_STRING);
				row.put("movmag_contratto", values.getString("movmag_contratto"));
				row.put("movmag_numerosal", Globs.DEF_INT);
				row.put("movmag_promocode", Globs.DEF_STRING);
				row.put("movmag_promopunti", Globs.DEF_DOUBLE);
				row.put("listin_prezmin", Globs.DEF_DOUBLE);
				// New lines are marked as not loaded from the database, so calcola_listino and
				// calcola_provvig_riga treat them as editable.
				row.put("OLDROW", new Boolean(false));
			}

			//SE E' ROW COMPLETA
			else {

				// When updating in place, the existing map is reused, so keys not overwritten
				// below survive, such as the weighing or other-data lists.
				if (numrow!=null && !insert)
					row = vett_movmag.get(numrow);
				else row = new MyHashMap();
				// Pieces default to the article's pieces, and quantity defaults to pieces; each is
				// overridden when values has the key. An article with 6 pieces and no quantity
				// given yields quantity 6.
				Double movmag_numpezzi = anapro.getDouble("anapro_numpezzi");
				if (values.containsKey("movmag_numpezzi"))
					movmag_numpezzi = values.getDouble("movmag_numpezzi");
				Double movmag_quantita = movmag_numpezzi;
				if (values.containsKey("movmag_quantita"))
					movmag_quantita = values.getDouble("movmag_quantita");
				Double movmag_preznettiva = Globs.DEF_DOUBLE;
				Double movmag_imponettiva = Globs.DEF_DOUBLE;
				Double movmag_prezlordiva = Globs.DEF_DOUBLE;
				Double movmag_impolordiva = Globs.DEF_DOUBLE;
				Double movmag_imposconto = Globs.DEF_DOUBLE;
				Double movmag_percprovv = Globs.DEF_DOUBLE;
				Double movmag_impoprovv = Globs.DEF_DOUBLE;

				row.put("movmag_code", values.getString("movmag_code"));
				row.put("movmag_date", values.getString("movmag_date"));
				row.put("movmag_num", values.getInt("movmag_num"));
				// An existing line number is kept; a missing number or one equal to Globs.DEF_INT
				// becomes size + 1.
				if (!row.containsKey("movmag_riga")||row.getInt("movmag_riga").equals(Globs.DEF_INT))
					row.put("movmag_riga", vett_movmag.size()+1);
				row.put("movmag_typesogg", causmag.getInt("causmag_typesogg"));
				row.put("movmag_cliforcode", values.getInt("movmag_cliforcode"));
				// Product lines are always typemov 0.
				row.put("movmag_typemov", 0);
				row.put("movmag_codepro", anapro.getString("anapro_code"));
				row.put("movmag_descpro", anapro.getString("anapro_descript"));
				row.put("movmag_codedep", causmag.getString("causmag_deposito"));
				// deposito passato in input, se presente
				if (!values.getString("movmag_codedep").isEmpty()) {
					// Deposit, VAT code and lot from values take priority over the causal and
					// article defaults when they are non-empty.
					row.put("movmag_codedep", values.getString("movmag_codedep"));
				}
				row.put("movmag_codiva", anapro.getString("anapro_iva"));
				// codice iva passato in input, se presente
				if (!values.getString("movmag_codiva").isEmpty()) {
					row.put("movmag_codiva", values.getString("movmag_codiva"));
				}
				row.put("perciva", Globs.DEF_DOUBLE);
				row.put("impoiva", Globs.DEF_DOUBLE);
				row.put("movmag_numlotto", Globs.DEF_STRING);
				// lotto passato in input, se presente
				if (!values.getString("movmag_numlotto").isEmpty()) {
					row.put("movmag_numlotto", values.getString("movmag_numlotto"));
				}
				row.put("movmag_quantita", movmag_quantita);
				row.put("movmag_pesonetto", anapro.getDouble("anapro_pesonetto"));
				row.put("movmag_pesolordo", anapro.getDouble("anapro_pesolordo"));
				row.put("movmag_numpezzi", movmag_numpezzi);
				row.put("movmag_numcolli", anapro.getDouble("anapro_numcolli"));
				if (values.containsKey("movmag_numcolli"))
					row.put("movmag_numcolli", values.getDouble("movmag_numcolli"));
				row.put("movmag_coefmoltip", anapro.getDouble("anapro_coefmoltip"));
				row.put("movmag_preznettiva", movmag_preznettiva);
				row.put("movmag_imponettiva", movmag_imponettiva);
				row.put("movmag_prezlordiva", movmag_prezlordiva);
				row.put("movmag_impolordiva", movmag_impolordiva);
				row.put("movmag_omaggio", new Boolean(false));
				row.put("movmag_tabscontopro", anapro.getString("anapro_sconto"));
				row.put("movmag_tabscontoclf", values.getString("movmag_tabscontoclf"));
				row.put("movmag_sconto_1", values.getDouble("movmag_sconto_1"));
				row.put("movmag_sconto_2", values.getDouble("movmag_sconto_2"));
				row.put("movmag_sconto_3", values.getDouble("movmag_sconto_3"));
				row.put("movmag_sconto_4", values.getDouble("movmag_sconto_4"));
				row.put("movmag_imposconto", movmag_imposconto);
				row.put("movmag_unitamis", anapro.getString("anapro_unitamis"));
				row.put("anapro_unitamis", anapro.getString("anapro_unitamis"));
				// Document unit: the sale unit for subject type 0, the purchase unit for type 1,
				// otherwise the stock unit.
				if (causmag.getInt("causmag_typesogg").equals(0) && !anapro.getString("anapro_umven").isEmpty()) row.put("movmag_unitamis", anapro.getString("anapro_umven"));
				else if (causmag.getInt("causmag_typesogg").equals(1) && !anapro.getString("anapro_umacq").isEmpty()) row.put("movmag_unitamis", anapro.getString("anapro_umacq"));
				// IMPOSTA IL RAPPORTO DI CONVERSIONE CON L'UNITA' DI MISURA DI MAGAZZINO
				row.put("movmag_ummagcod", Globs.DEF_STRING);
				row.put("movmag_ummagrpc", Globs.DEF_DOUBLE);
				row.put("movmag_ummagqta", Globs.DEF_DOUBLE);
				// When the document unit differs from the stock unit and a conversion exists, the
				// quantity in stock units is stored too: 3 boxes with ratio 12 give 36.
				if (!Globs.checkNullEmpty(anapro.getString("anapro_unitamis")) &&
						!Globs.checkNullEmpty(row.getString("movmag_unitamis")) &&
						!row.getString("movmag_unitamis").equalsIgnoreCase(anapro.getString("anapro_unitamis"))) {
					ResultSet umproconv = Umproconv.findrecord(this.conn, anapro.getString("anapro_code"), anapro.getString("anapro_unitamis"), row.getString("movmag_unitamis"));
					if (umproconv!=null) {
						row.put("movmag_ummagcod", anapro.getString("anapro_unitamis"));
						row.put("movmag_ummagrpc", umproconv.getDouble("umproconv_rappconv_1"));
						row.put("movmag_ummagqta", movmag_quantita*umproconv.getDouble("umproconv_rappconv_1"));
						umproconv.close();
					}
				}
				row.put("movmag_tabprovvpro", anapro.getString("anapro_tabprovv"));
				row.put("movmag_tabprovvclf", values.getString("movmag_tabprovvclf"));
				row.put("movmag_percprovv", movmag_percprovv);
				row.put("movmag_impoprovv", movmag_impoprovv);
				row.put("movmag_dtscadenza", Globs.DEF_DATE);
				row.put("movmag_vuoticode", anapro.getString("anapro_vuoti"));
				// quantita' vuoti da consegnare: se "pardoc_flagvuoticonsqta" e' attivo e il prodotto
				// ha un codice vuoti, vale la quantita' del movimento
				row.put("movmag_vuoticons", Globs.DEF_DOUBLE);
				// With pardoc_flagvuoticonsqta, the empties delivered equal the quantity when the
				// article has an empties code.
				if (pardoc!=null && pardoc.getBoolean("pardoc_flagvuoticonsqta").booleanValue()) {
					if (anapro.getString("anapro_vuoti").isEmpty()) row.put("movmag_vuoticons", new Double(Globs.DEF_DOUBLE.doubleValue()));
					else	row.put("movmag_vuoticons", movmag_quantita);
				}
				row.put("movmag_vuotiresi", Globs.DEF_DOUBLE);
				row.put("movmag_impvuoticons", Globs.DEF_DOUBLE);
				row.put("movmag_impvuotiresi", Globs.DEF_DOUBLE);
				row.put("movmag_statusorder", 0);
				row.put("movmag_codedocorder", Globs.DEF_STRING);
				row.put("movmag_dtdocorder", Globs.DEF_DATE);
				row.put("movmag_numdocorder", Globs.DEF_INT);
				row.put("movmag_groupdocorder", Globs.DEF_STRING);
				row.put("movmag_rigadocorder", Globs.DEF_INT);
				row.put("movmag_origdoccode", Globs.DEF_STRING);
				row.put("movmag_origdocdate", Globs.DEF_DATE);							
				row.put("movmag_origdocnum", Globs.DEF_INT);
				row.put("movmag_origdocgroup", Globs.DEF_STRING);
				row.put("movmag_origdocriga", Globs.DEF_INT);
				row.put("movmag_dtcons_1", values.getDateDB("movmag_dtcons_1"));
				row.put("movmag_dtcons_2", values.getDateDB("movmag_dtcons_2"));
				// The article's accounting index later selects the counterpart account in
				// calcola_piede_doc.
				row.put("movmag_indicontab", anapro.getInt("anapro_indicontab"));
				row.put("movmag_codelistin", values.getString("movmag_codelistin"));
				row.put("movmag_statusgiac", new Boolean(false));
				row.put("movmag_tabtaglia", values.getString("movmag_tabtaglia"));
				row.put("movmag_tabcolore", values.getString("movmag_tabcolore"));
				row.put("anapro_tabtaglia", anapro.getString("anapro_tabtaglia"));
				row.put("anapro_tabcolore", anapro.getString("anapro_tabcolore"));
				row.put("movmag_assortpro", Globs.DEF_STRING);
				row.put("movmag_contratto", values.getString("movmag_contratto"));
				row.put("movmag_numerosal", Globs.DEF_INT);
				row.put("movmag_promocode", Globs.DEF_STRING);
				row.put("movmag_promopunti", Globs.DEF_DOUBLE);
				row.put("listin_prezmin", Globs.DEF_DOUBLE);
				row.put("OLDROW", new Boolean(false));
			}
	
		// CALCOLA COEFFICIENTE SCONTO MASSIMO
		Double scontomax = Globs.DEF_DOUBLE;
	    // The maximum discount is the value GlobsMag.calcola_scoeff returns for the four
	    // discounts, computed only when the first discount is set.
	    if (!row.getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE)) {
	    	ArrayList<Double> vett_sconti = new ArrayList<Double>();
	    	vett_sconti.add(row.getDouble("movmag_sconto_1"));
	    	vett_sconti.add(row.getDouble("movmag_sconto_2"));
	    	vett_sconti.add(row.getDouble("movmag_sconto_3"));
	    	vett_sconti.add(row.getDouble("movmag_sconto_4"));
	    	scontomax = GlobsMag.calcola_scoeff(vett_sconti);
	    }
	    row.put("movmag_scontomax", scontomax);

		// SE NUMROW == null AGGIUNGE UNA NUOVA RIGA, ALTRIMENTI INSERISCE O AGGIORNA LA RIGA CON NUMERO DI RIGA PASSATO IN INPUT
		if (numrow==null) {

			// CONTROLLA SE RAGGIUNTO IL LIMITE MASSIMO DI RIGHE
			if (vett_movmag.size()>=MAX_MOVMAG_ROWS) {
				Globs.mexbox(this.context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			// AGGIUNGE LA RIGA IN FONDO AL VETTORE DI MOVIMENTI MAGAZZINO
			vett_movmag.add(row);
			// RIPRENDE LA POSIZIONE DELLA RIGA INSERITA
			numrow = vett_movmag.size() - 1;

		} 
		else {
			// An insert at a position from 0 to size shifts the later lines down and is subject to
			// the cap; every other call with a numrow replaces the line at that index.
			if (!insert || numrow==null || (numrow.intValue()<0 || numrow.intValue()>vett_movmag.size())) {
				// AGGIORNA IL RECORD SOSTITUENDOLO ALLA RIGA CON NUMERO DI RIGA PASSATO IN INPUT
				vett_movmag.set(numrow, row);
			}
			else {
				// CONTROLLA SE RAGGIUNTO IL LIMITE MASSIMO DI RIGHE
				if (vett_movmag.size()>=MAX_MOVMAG_ROWS) {
					Globs.mexbox(this.context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
					return null;
				}
				// AGGIUNGE LA NUOVA RIGA ALLA POSIZIONE INDICATA
				vett_movmag.add(numrow.intValue(), row);
			}
		}

		// RICALCOLA I VALORI DELLA RIGA DI PRODOTTO
		if (anapro!=null) {
			// CALCOLA IL LISTINO
			calcola_listino(numrow, true, false);
			// CALCOLA IL PREZZO
			calcola_prezzo(numrow, null);
			// CALCOLA L'IMPORTO DI RIGA
			calcola_importo_riga(vett_movmag, numrow);
			// CALCOLA L'IVA DI RIGA
			calcola_iva_riga(vett_movmag, numrow, null);
			// CALCOLA LA PROVVIGIONE DI RIGA
			calcola_provvig_riga(numrow, true, true);
		}
		
		// Product lines have by now been recomputed in the order listing, price, amount, VAT and
		// commission, because each step reads what the previous one wrote; comment lines skip all
		// of it.
		return numrow;
		
		} catch (SQLException e) {
			Globs.gest_errore(this.context, e, true, false);
		}

		// Reached only after an SQL error, which has already been reported.
		return null;
	}

	/**
	 * Copies movement rows from a cursor into vett_movmag. It can re-key them for a new document,
	 * link them to their origin, merge equal products and attach weighing, other-data and macmov
	 * child rows. Document-level data is read once from the first row's keys, so the cursor must
	 * hold a single document.
	 */
	public void add_movmag_RS(ResultSet rs,boolean deleterows,boolean addqtazero,boolean addqtaprod,String newcode,String newdate,
			Integer newnum,String newgroup,String newdepos,Integer typesogg,Integer cliforcode,boolean estdocorig)
	{
		// Without deleterows, the copied lines are added after the existing ones.
		if(deleterows)
			vett_movmag=new ArrayList<MyHashMap>();
		
		boolean check_time=false;
		
		ArrayList<MyHashMap> vett_aliq=null;
		ArrayList<MyHashMap> vett_movpes=null;
		ArrayList<MyHashMap> vett_datigest=null;
		ArrayList<MyHashMap> vett_macmov=null;
		
		try 
		{
			if(rs!=null)
			if(rs.first()==true)
			{
				Integer typedoc_orig=null;
				Integer typedoc_dest=null;
				
				// Both document types are known only when a new code is given, and they drive the
				// order-link rules below.
				if(newcode!=null && !newcode.isEmpty())
				{
					ResultSet tabdoc=Tabdoc.findrecord(conn,rs.getString("movmag_code"));
					if(tabdoc!=null)
						typedoc_orig=tabdoc.getInt("tabdoc_typedoc");
					tabdoc=Tabdoc.findrecord(conn,newcode);
					if(tabdoc!=null)
						typedoc_dest=tabdoc.getInt("tabdoc_typedoc");
				}
				
				// All VAT rates are read once, so calcola_iva_riga can use the list instead of
				// running a query per line.
				ResultSet tabiva=Tabiva.findrecord(conn,null);
				if(tabiva!=null)
				{
					vett_aliq=DatabaseActions.getArrayListFromRS(tabiva,null,true);
					tabiva.close();
				}
				
				ResultSet movpes=Movpes.findrecord(conn,rs.getString("movmag_code"),rs.getString("movmag_date"),rs.getInt("movmag_num"),rs.getString("movmag_group"),rs.getInt("movmag_typesogg"),rs.getInt("movmag_cliforcode"),null,null);
				if(movpes!=null)
				{
					vett_movpes=DatabaseActions.getArrayListFromRS(movpes,null,true);
					movpes.close();
				}
				
				ResultSet felmovmag=Felmovmag.findrecord(conn,rs.getString("movmag_code"),rs.getString("movmag_date"),rs.getInt("movmag_num"),rs.getString("movmag_group"),rs.getInt("movmag_typesogg"),rs.getInt("movmag_cliforcode"),null,null);
				if(felmovmag!=null)
				{
					vett_datigest=DatabaseActions.getArrayListFromRS(felmovmag,null,true);
					felmovmag.close();
				}
				
				// macmov rows, with descriptions from anacap, maccatspe and clifor, are read only
				// for subject type 1.
				if(rs.getInt("movmag_typesogg")==1)
				{
					String desc_catspe=", CASE WHEN maccatspe_descript IS NOT NULL THEN CONCAT(maccatspe_codecatspe, ' - ', maccatspe_descript) ELSE '' END AS desc_anacap_catspec";
					String desc_allevnasc=", CASE WHEN allevnasc.clifor_ragsoc IS NOT NULL THEN CONCAT(allevnasc.clifor_ragsoc, ' (', allevnasc.clifor_ragnaz, ' )') ELSE '' END AS desc_anacap_allevnasc";
					String desc_allevingr=", CASE WHEN allevingr.clifor_ragsoc IS NOT NULL THEN CONCAT(allevingr.clifor_ragsoc, ' (', allevingr.clifor_ragnaz, ' )') ELSE '' END AS desc_anacap_allevingr";
					String query="SELECT *"+desc_catspe+desc_allevnasc+desc_allevingr+
							" FROM macmov"+
							" LEFT JOIN anacap"+
							" ON anacap_specie = macmov_specie"+
							" AND anacap_codcapo = macmov_codcapo"+
							" AND anacap_anno = macmov_anno"+
							" AND anacap_numint = macmov_numint"+
							" LEFT JOIN maccatspe"+
							" ON maccatspe_codespecie = anacap_specie"+
							" AND maccatspe_codecatspe = anacap_catspec"+
							" LEFT JOIN clifor AS allevnasc"+
							" ON allevnasc.clifor_codetype = "+Clifor.TYPE_FOR+
							" AND allevnasc.clifor_code = anacap_allevnasc"+
							" LEFT JOIN clifor AS allevingr"+
							" ON allevingr.clifor_codetype = "+Clifor.TYPE_FOR+
							" AND allevingr.clifor_code = anacap_allevingr"+
							" WHERE macmov_codemov = ?"+
							" AND macmov_code = ?"+
							" AND macmov_date = ?"+
							" AND macmov_num = ?"+
							" AND macmov_group = ?"+
							" AND macmov_type = ?"+
							" AND macmov_cliforcode = ?"+
							" ORDER BY macmov_riga ASC,macmov_sottoriga ASC";
					try
					{
						PreparedStatement ps=conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
						ps.setString(1,rs.getString("movmag_codemov"));
						ps.setString(2,rs.getString("movmag_code"));
						ps.setString(3,rs.getString("movmag_date"));
						ps.setInt(4,rs.getInt("movmag_num"));
						ps.setString(5,rs.getString("movmag_group"));
						ps.setInt(6,rs.getInt("movmag_typesogg"));
						ps.setInt(7,rs.getInt("movmag_cliforcode"));
						ResultSet macmov = ps.executeQuery();
						if(macmov!=null)
						{
							vett_macmov=DatabaseActions.getArrayListFromRS(macmov,null,true);
							macmov.close();
						}
						ps.close();
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
				}
				
				int num=1;
				
				MyHashMap row=null;
				
				while(rs.isAfterLast()==false)
				{
					if(check_time==true)
						System.out.println("copia su vettore record "+(num++)+" = "+Globs.logdf.format(new Date()));
					
					// typemov 0 rows whose quantity is unset are skipped unless addqtazero is
					// true.
					if(addqtazero==false && rs.getInt("movmag_typemov")==0 && rs.getDouble("movmag_quantita")==Globs.DEF_DOUBLE.doubleValue())
					{
						rs.next();
						continue;
					}
					
					row=new MyHashMap();
					row.putRowRS(rs,true);
					// Re-keyed lines take the code, date, number, group and subject given by the
					// caller.
					if(newcode!=null && !newcode.isEmpty())
					{
						row.put("movmag_code",newcode);
						row.put("movmag_date",newdate);
						row.put("movmag_num",newnum);
						row.put("movmag_group",newgroup);
						row.put("movmag_typesogg",typesogg);
						row.put("movmag_cliforcode",cliforcode);
					}
					if(!Globs.checkNullEmpty(newdepos))
					{
						row.put("movmag_codedep",newdepos);
					}
					// When the origin document type is not 1, order references already on the line
					// are cleared.
					if(typedoc_orig!=null && typedoc_dest!=null)
					{
						if(!typedoc_orig.equals(1))
						if(!row.getString("movmag_codedocorder").isEmpty())
						{
							//azzera i riferimenti all'ordine
							row.put("movmag_statusorder",0);
							row.put("movmag_codedocorder",Globs.DEF_STRING);
							row.put("movmag_dtdocorder",Globs.DEF_DATE);
							row.put("movmag_numdocorder",Globs.DEF_INT);
							row.put("movmag_groupdocorder",Globs.DEF_STRING);
							row.put("movmag_rigadocorder",Globs.DEF_INT);
						}
					}
					if(estdocorig==true)
					{
						if(typedoc_orig!=null && typedoc_dest!=null)
						{
							// With estdocorig, copying from a type-1 document into another type
							// links each line to its source row with statusorder 3.
							if(typedoc_orig.equals(1) && !typedoc_dest.equals(1))
							{
								//collega la riga al documento d'origine
								row.put("movmag_statusorder",3);
								row.put("movmag_codedocorder",rs.getString("movmag_code"));
								row.put("movmag_dtdocorder",rs.getString("movmag_date"));
								row.put("movmag_numdocorder",rs.getInt("movmag_num"));
								row.put("movmag_groupdocorder",rs.getString("movmag_group"));
								row.put("movmag_rigadocorder",rs.getInt("movmag_riga"));
							}
						}
						if(typedoc_orig!=null)
						{
							// Origin types 2 and 3 store the source document reference instead.
							if(typedoc_orig.equals(2) || typedoc_orig.equals(3))
							{
								row.put("movmag_origdoccode",rs.getString("movmag_code"));
								row.put("movmag_origdocdate",rs.getString("movmag_date"));
								row.put("movmag_origdocnum",rs.getInt("movmag_num"));
								
								if(addqtaprod==true)
									row.put("movmag_origdocgroup",RAGGRARTCODE);
								else
									row.put("movmag_origdocgroup",rs.getString("movmag_group"));
								
								row.put("movmag_origdocriga",rs.getInt("movmag_riga"));
							
								// With pardoc_flagqtanettresi, returned empties are taken off the
								// quantity (quantity 10 with 2 returned becomes 8), and the
								// amounts are recomputed without rounding.
								if(pardoc!=null)
									if(pardoc.getBoolean("pardoc_flagqtanettresi")==true)
										if(row.getDouble("movmag_quantita").compareTo(Globs.DEF_DOUBLE)>0)
											if(row.getDouble("movmag_vuotiresi").compareTo(Globs.DEF_DOUBLE)>0)
											{
												Double diffqta=row.getDouble("movmag_quantita")-row.getDouble("movmag_vuotiresi");
												row.put("movmag_quantita",diffqta);
												row=calcola_importo(row,false);
											}
							}
						}
					}
					// OLDROW true marks lines loaded from the database, so calcola_listino with
					// check_oldrow keeps their prices and discounts.
					row.put("listin_prezmin",Globs.DEF_DOUBLE);
					row.put("OLDROW",new Boolean(true));
					Integer find=null;
					//raggruppa le righe con stesso articolo, iva, omaggio e deposito
					if(addqtaprod==true)
					{
						// Grouping key: same product (exact match), VAT code, gift flag and
						// deposit (ignoring case). The first matching line absorbs the new one.
						for(int x=0;x<vett_movmag.size();x++)
						{
							if(vett_movmag.get(x).getString("movmag_codepro").equals(row.getString("movmag_codepro")))
							if(vett_movmag.get(x).getString("movmag_codiva").equalsIgnoreCase(row.getString("movmag_codiva")))
							if(vett_movmag.get(x).getBoolean("movmag_omaggio").equals(row.getBoolean("movmag_omaggio")))
							if(vett_movmag.get(x).getString("movmag_codedep").equalsIgnoreCase(row.getString("movmag_codedep")))
							{
								find=x;
								break;
							}
						}
					}
					
					if(find!=null)
					{
						MyHashMap oldrow=vett_movmag.get(find);
						// A merged line sums quantity (3 decimals), amounts, weights, empties,
						// pieces and packages, and loses its discounts because its unit prices are
						// then rebuilt as averages.
						oldrow.put("movmag_quantita",Globs.DoubleRound(oldrow.getDouble("movmag_quantita")+row.getDouble("movmag_quantita"),3));
						oldrow.put("movmag_sconto_1",Globs.DEF_DOUBLE);
						oldrow.put("movmag_sconto_2",Globs.DEF_DOUBLE);
						oldrow.put("movmag_sconto_3",Globs.DEF_DOUBLE);
						oldrow.put("movmag_sconto_4",Globs.DEF_DOUBLE);
						oldrow.put("movmag_imponettiva",oldrow.getDouble("movmag_imponettiva")+row.getDouble("movmag_imponettiva"));
						oldrow.put("movmag_impolordiva",oldrow.getDouble("movmag_impolordiva")+row.getDouble("movmag_impolordiva"));
						oldrow.put("movmag_pesonetto",oldrow.getDouble("movmag_pesonetto")+row.getDouble("movmag_pesonetto"));
						oldrow.put("movmag_pesolordo",oldrow.getDouble("movmag_pesolordo")+row.getDouble("movmag_pesolordo"));
						oldrow.put("movmag_vuoticons",oldrow.getDouble("movmag_vuoticons")+row.getDouble("movmag_vuoticons"));
						oldrow.put("movmag_vuotiresi",oldrow.getDouble("movmag_vuotiresi")+row.getDouble("movmag_vuotiresi"));
						oldrow.put("movmag_numpezzi",oldrow.getDouble("movmag_numpezzi")+row.getDouble("movmag_numpezzi"));
						oldrow.put("movmag_numcolli",oldrow.getDouble("movmag_numcolli")+row.getDouble("movmag_numcolli"));
						
						vett_movmag.set(find,oldrow);
						// Trace: 2 units worth 20 net merged with 3 units worth 36 give 5 units
						// worth 56, so the net unit price becomes 11.2.
						calcola_prezmedio_riga(vett_movmag,find);
						calcola_iva_riga(vett_movmag,find,vett_aliq);
					}
					else
					{
						// The limit check returns, leaving the lines already copied in place.
						if(vett_movmag.size()>=MAX_MOVMAG_ROWS)
						{
							Globs.mexbox(context,"Attenzione","Limite massimo di righe raggiunto!",JOptionPane.WARNING_MESSAGE);
							return;
						}
						
						if(vett_movpes!=null && vett_movpes.size()>0)
						{
							ArrayList<MyHashMap> tmpvett=null;
							
							// Child rows are matched by the source line number and removed as they
							// are taken. The scan runs backwards so that removals do not shift
							// entries not yet visited. Merged lines receive no children.
							for(int x=vett_movpes.size()-1;x>=0;x--)
							{
								if(vett_movpes.get(x).getInt("movpes_rigamov").equals(rs.getInt("movmag_riga")))
								{
									if(tmpvett==null)
										tmpvett=new ArrayList<MyHashMap>();
									tmpvett.add(Globs.copy_hashmap(vett_movpes.get(x)));
									vett_movpes.remove(x);
								}
							}
							
							if(tmpvett!=null)
								row.put("vett_movpes",tmpvett);
						}
						if(vett_datigest!=null && vett_datigest.size()>0)
						{
							ArrayList<MyHashMap> tmpvett=null;
							
							for(int x=vett_datigest.size()-1;x>=0;x--)
							{
								if(vett_datigest.get(x).getInt("felmovmag_rigamov").equals(rs.getInt("movmag_riga")))
								{
									if(tmpvett==null)
										tmpvett=new ArrayList<MyHashMap>();
									tmpvett.add(Globs.copy_hashmap(vett_datigest.get(x)));
									vett_datigest.remove(x);
								}
							}
							
							if(tmpvett!=null)
								row.put("vett_altrdatigest",tmpvett);
						}
						// macmov children are also sorted by macmov_sottoriga ascending before
						// they are attached.
						if(vett_macmov!=null && vett_macmov.size()>0)
						{
							ArrayList<MyHashMap> tmpvett=null;
							
							for(int x=vett_macmov.size()-1;x>=0;x--)
							{
								if(vett_macmov.get(x).getInt("macmov_riga").equals(rs.getInt("movmag_riga")))
								{
									if(tmpvett==null)
										tmpvett=new ArrayList<MyHashMap>();
									tmpvett.add(Globs.copy_hashmap(vett_macmov.get(x)));
									vett_macmov.remove(x);
								}
							}
							
							if(tmpvett!=null)
							Collections.sort(tmpvett,new Comparator<MyHashMap>()
									{
							       @Override
							       public int compare(MyHashMap o1, MyHashMap o2) 
							       {
							    	   return o1.getInt("macmov_sottoriga").compareTo(o2.getInt("macmov_sottoriga"));
							       }
									});
							
							if(tmpvett!=null)
								row.put("vett_macmov",tmpvett);
						}
						
						vett_movmag.add(row);
						// New lines get rounded amounts and VAT from the cached rates.
						calcola_importo_riga(vett_movmag,vett_movmag.size()-1);
						calcola_iva_riga(vett_movmag,vett_movmag.size()-1,vett_aliq);
					}
					
					rs.next();
				}
			}
		} 
		catch (SQLException e) 
		{
			// SQL errors are only printed; the lines copied so far remain.
			e.printStackTrace();
		}
	}

	// Scrive il rischio finanziario del cliente / fornitore gestito
	public static boolean scrivi_rischioclifor(Connection conn, Component context, String progname,
	    String doccode, String docdate, Integer docnum, String docgroup,
	    Integer clifortype, Integer cliforcode, boolean inverso)
	{
	  // Updates the subject's order and delivery-note exposure for one document while holding a
	  // database lock on the subject; inverso reverses the effect. Documents with subject type 2
	  // or raggrddt 2 are skipped and return true.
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
					  // The lock key is "clifor" followed by the subject type and code; type 0
					  // with code 125 gives "clifor0125".
					  chiavelock = "clifor" + tesdoc.getInt("tesdoc_typesogg") +
      	  		  tesdoc.getInt("tesdoc_cliforcode");
				  	MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					  // A lock held by another user offers only Retry; retrying reads the lock
					  // again, and any other answer returns false. A lock held by the same user
					  // shows a warning and the update goes on.
					  while (lock != null) {
							String strsogg = "cliente";
							if (tesdoc.getInt("tesdoc_typesogg") == 1) strsogg = "fornitore";
			  	    if (!Globs.UTENTE.getString("utenti_name").equalsIgnoreCase(lock.getString("lockrec_utente")))
			  	  	{
			  	  	  String mex = Lang.traduci("Il "+strsogg)+" "+tesdoc.getInt("tesdoc_cliforcode")+" - "+tesdoc.getString("tesdoc_clifordesc")+"\n"
						  	  	   + Lang.traduci(" è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
			  	  	  Object[] btn = { Lang.traduci("    Riprova    ") };
				  	    int retmsg = Globs.optbox(context, Lang.traduci("Attenzione"), mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, btn, btn[0], false);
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
          // The subject row is read through the clifor DatabaseActions object whose values are
          // filled below and then written by update().
          tab_clifor.where.put("clifor_codetype", tesdoc.getInt("tesdoc_typesogg"));
          tab_clifor.where.put("clifor_code", tesdoc.getInt("tesdoc_cliforcode"));
          clifor = tab_clifor.select();
	  			if (clifor != null)
	  			{
	  				// Recupero i parametri per il documento coinvolto
	  				tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, doccode));
				  	if (tabdoc != null)
  			  	{
  				  	// Document parameters: the document-specific record first, then the default
  				  	// code for the subject type and document type.
  				  	pardoc = Pardoc.findrecordutigrp(conn, doccode);
	  			  	if (pardoc == null)
		  		  	{
			  		  	String pardoc_code = GlobsBase.getPardocDefaultCode(tesdoc.getInt("tesdoc_typesogg"),tabdoc.getInt("tabdoc_typedoc"));
				  		  if (pardoc_code != null) pardoc = Pardoc.findrecordutigrp(conn, pardoc_code);
		  		  	}
  			  	}

					  // Both failures release the lock themselves before returning false.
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

	  		    // For documents other than type 1, the order exposure uses the fulfilled-order
	  		    // total from getEvasOrd. When that total is null or its gross amount is unset, the
	  		    // order exposure is left unchanged.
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
              	  // Differences under 1 count as rounding. Trace: impdoc 100.40 against 100.00
              	  // fulfilled differs by 0.40, so the header amount is used; 120.00 against 100.00
              	  // uses the fulfilled 100.00.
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
				  		// Type-1 documents use the header amount directly. The delivery-note
				  		// exposure below always uses the header amount with pardoc_espddt.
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
        // The lock key is freed on every exit that passes through this block.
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
	 * oper 1 adds the document total minus the paid amount, oper 2 subtracts it, inverso swaps the
	 * two, and any other value leaves the exposure unchanged. Trace: exposure 500, total 200, paid
	 * 50 gives 650 with oper 1 and 350 with inverso.
	 */
	public static Double calcola_rischioclifor(int oper, Double value, Double totdoc, Double imppag, boolean inverso)
	{
	  if (inverso)
	  {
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

	  // The result is rounded to the accounting decimals when it is not null.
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
    // For an order document, points every fulfilling line of the same product back to the order
    // line's number. Returns true also when nothing applies, and false when the last update
    // failed.
    boolean ret = true;
    int typedoc;
		// Nothing happens without a code, a date and a number.
		if (!Globs.checkNullEmpty(code) && !Globs.checkNullEmptyDate(date) && num != null)
		{
			try
			{
        ResultSet tabdoc = Tabdoc.findrecord(conn, code);
        if (tabdoc == null) return ret;
        // Only document type 1 goes on; any other type returns true.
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
				// Selects every line that references this order with statusorder above 1 and is
				// dated on or after the order, using the movmag_riforder index. The binds use the
				// first order row's keys, which are the same for every row of the document.
				String queryevas = "SELECT * FROM movmag FORCE INDEX (movmag_riforder) WHERE " +
						"movmag_date" + " >= ?" +
						" AND " + "movmag_typesogg" + " = ?" +
						" AND " + "movmag_cliforcode" + " = ?" +
            " AND " + "movmag_codedocorder" + " = ?" +
						" AND " + "movmag_dtdocorder" + " = ?" +
						" AND " + "movmag_numdocorder" + " = ?" +
						" AND " + "movmag_groupdocorder" + " = ?" +
            " AND " + "movmag_statusorder" + " > " + 1;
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
          while(!rs_order.isAfterLast())
          {
          	// The fulfilling cursor is rewound for each order line.
          	rs_evasi.first();
            while (!rs_evasi.isAfterLast())
            {
            	// A fulfilling line is rewritten when its product matches and it points to another
            	// line number. When two order lines share a product, each pass re-points the
            	// matching lines, so they end on the number of the last such order line read.
            	if (rs_order.getString("movmag_codepro").equals(rs_evasi.getString("movmag_codepro")) && 
            			rs_evasi.getInt("movmag_statusorder") != 0 &&
	            		rs_evasi.getInt("movmag_statusorder") != 1 &&
			            rs_order.getInt("movmag_riga") != rs_evasi.getInt("movmag_rigadocorder"))
            	{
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
	              // Each failed update shows its own message naming the order; ret keeps the
	              // outcome of the most recent update.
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
				Globs.gest_errore(context, e, true, false);
			}
		}
		return ret;
	}
	/**
	 * Same contract as selectQuery, but first() positions the cursor.
	 */
	private static ResultSet selectParams(Connection conn,String query,Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++) ps.setObject(i+1,params[i]);
		ResultSet rs = ps.executeQuery();
		ps.closeOnCompletion();
		if (!rs.first()) {
			rs.close();
			return null;
		}
		return rs;
	}
	/**
	 * Totals what a document's lines fulfil against their order lines: quantity and pieces always,
	 * and net and gross amounts only when pardoc is given with a non-zero pardoc_espord (otherwise
	 * null). riga limits the work to one line; inverso and ripristino decide how the current line
	 * counts. Returns null when no line has a statusorder other than 0 and 1.
	 */
	public static MyHashMap getEvasOrd(Connection conn,Component context,String progname,MyHashMap pardoc,String code,String date,Integer num,String group,Integer clifortype,Integer cliforcode,Integer riga,boolean inverso,boolean ripristino) {
		MyHashMap totevaso = null;
		/*
		 * Cerco i movimenti del documento
		 */
		DatabaseActions tab = new DatabaseActions(context,conn,"movmag",null,true,false,false);
		tab.where.put("movmag_code",code);
		tab.where.put("movmag_date",date);
		tab.where.put("movmag_num",num);
		tab.where.put("movmag_group",group);
		tab.where.put("movmag_typesogg",clifortype);
		tab.where.put("movmag_cliforcode",cliforcode);
		if (riga != null) tab.where.put("movmag_riga",riga);
		ResultSet movmag = tab.select();
		if (movmag != null) {
			try {
				while (!movmag.isAfterLast()) {
					//Ignoro i movimenti con status 0 o 1
					if (movmag.getInt("movmag_statusorder") != 0 &&
						movmag.getInt("movmag_statusorder") != 1) {
						// Lines with statusorder 0 or 1 are ignored.
						if (totevaso == null) totevaso = new MyHashMap(); 
						//Cerco l'ordine dei movimenti riportati
						String queryord = " SELECT movmag_quantita,movmag_numpezzi,movmag_impolordiva,movmag_imponettiva FROM movmag"+
								" WHERE movmag_code = ?"+
								" AND movmag_date = ?"+
								" AND movmag_num = ?"+
								" AND movmag_group = ?"+
								" AND movmag_riga = ?"+		
								" AND movmag_typesogg = ?"+
								" AND movmag_cliforcode = ?";
						MyHashMap tmp = new MyHashMap();
						tmp.put("qta_order",Globs.DEF_DOUBLE); //Quanta quantita' era stata ordinata
						tmp.put("pez_order",Globs.DEF_DOUBLE); //Quanti pezzi erano stati ordinati
						tmp.put("imn_order",Globs.DEF_DOUBLE); //Imponibile netto ordinato
						tmp.put("iml_order",Globs.DEF_DOUBLE); //Imponibile lordo ordinato
						// Ordered figures of the referenced order line; they stay unset when that
						// line no longer exists.
						ResultSet rs_order = selectParams(conn,queryord,
								movmag.getString("movmag_codedocorder"),
								movmag.getString("movmag_dtdocorder"),
								movmag.getInt("movmag_numdocorder"),
								movmag.getString("movmag_groupdocorder"),
								movmag.getInt("movmag_rigadocorder"),
								movmag.getInt("movmag_typesogg"),
								movmag.getInt("movmag_cliforcode"));
						if (rs_order != null) {
							tmp.put("qta_order",rs_order.getDouble("movmag_quantita"));
							tmp.put("pez_order",rs_order.getDouble("movmag_numpezzi"));			
							tmp.put("imn_order",rs_order.getDouble("movmag_imponettiva"));
							tmp.put("iml_order",rs_order.getDouble("movmag_impolordiva"));
							rs_order.close();
						}
						//Cerco i movimenti che evadono la riga d'ordine
						String queryevas = "SELECT * FROM movmag FORCE INDEX (movmag_riforder)"+
								" WHERE movmag_date >= ?"+ //Prendo tutti a partire dalla data documento ordine
								" AND movmag_typesogg = ?"+
				 				" AND movmag_cliforcode = ?"+
								" AND movmag_codedocorder = ?"+
								" AND movmag_dtdocorder = ?"+
								" AND movmag_numdocorder = ?"+
								" AND movmag_groupdocorder = ?"+
								" AND movmag_rigadocorder = ?"+
								" AND movmag_statusorder > "+1;
						
						tmp.put("qta_conti",Globs.DEF_DOUBLE); //Totale conti 
						tmp.put("pez_conti",Globs.DEF_DOUBLE); //Totale conti
						tmp.put("imn_conti",Globs.DEF_DOUBLE); //Totale conti netti
						tmp.put("iml_conti",Globs.DEF_DOUBLE); //Totale conti lordi
						tmp.put("qta_saldo",Globs.DEF_DOUBLE); //Totale saldo 
						tmp.put("pez_saldo",Globs.DEF_DOUBLE); //Totale saldo
						tmp.put("imn_saldo",Globs.DEF_DOUBLE); //Saldo netto
						tmp.put("iml_saldo",Globs.DEF_DOUBLE); //Saldo lordo
						tmp.put("qta_final",Globs.DEF_DOUBLE); //Quantita' effettiva evasa
						tmp.put("pez_final",Globs.DEF_DOUBLE); //Pezzi effettivi evasi
						tmp.put("imn_final",Globs.DEF_DOUBLE); //Imponibile netto effettivo 
						tmp.put("iml_final",Globs.DEF_DOUBLE); //Imponibile lordo effettivo
						tmp.put("qta_curcon",Globs.DEF_DOUBLE); //Totale quantita' conto attuale
						tmp.put("pez_curcon",Globs.DEF_DOUBLE); //Totale pezzi conto attuale
						tmp.put("imn_curcon",Globs.DEF_DOUBLE); //Imponibile netto conto attuale
						tmp.put("iml_curcon",Globs.DEF_DOUBLE); //Imponibile lordo conto attuale
						tmp.put("qta_cursal",Globs.DEF_DOUBLE); //Totale quantita' saldo attuale
						tmp.put("pez_cursal",Globs.DEF_DOUBLE); //Totale pezzi saldo attuale
						tmp.put("imn_cursal",Globs.DEF_DOUBLE); //Imponibile netto saldo attuale
						tmp.put("iml_cursal",Globs.DEF_DOUBLE); //Imponibile lordo saldo attuale
						boolean check_saldo = false;
						// Every line fulfilling the same order line, this one included.
						ResultSet rs_evasi = selectParams(conn,queryevas,
								movmag.getString("movmag_dtdocorder"),
								movmag.getInt("movmag_typesogg"),
								movmag.getInt("movmag_cliforcode"),
								movmag.getString("movmag_codedocorder"),
								movmag.getString("movmag_dtdocorder"),
								movmag.getInt("movmag_numdocorder"),
								movmag.getString("movmag_groupdocorder"),
								movmag.getInt("movmag_rigadocorder"));
						if (rs_evasi != null) {
							rs_evasi.first();
							//Cerco il primo movimento di saldo
							while (!rs_evasi.isAfterLast()) {
								// A status 3 line marks the order line as settled.
								if (rs_evasi.getInt("movmag_statusorder") == 3) { //Saldo, il saldo e' il totale ordinato
									check_saldo = true;
									tmp.put("qta_saldo",tmp.getDouble("qta_order"));
									tmp.put("pez_saldo",tmp.getDouble("pez_order"));
									tmp.put("imn_saldo",tmp.getDouble("imn_order"));
									tmp.put("iml_saldo",tmp.getDouble("iml_order"));
									break;
								}
								rs_evasi.next();
							}
							rs_evasi.first();
							while (!rs_evasi.isAfterLast()) {
								if (rs_evasi.getInt("movmag_statusorder") == 2) { //Conto, sommo se ottengo dei conti
									tmp.put("qta_conti",tmp.getDouble("qta_conti")+rs_evasi.getDouble("movmag_quantita")); //Sommo totale dei conti
									tmp.put("pez_conti",tmp.getDouble("pez_conti")+rs_evasi.getDouble("movmag_numpezzi"));
									tmp.put("imn_conti",tmp.getDouble("imn_conti")+rs_evasi.getDouble("movmag_imponettiva"));
									tmp.put("iml_conti",tmp.getDouble("iml_conti")+rs_evasi.getDouble("movmag_impolordiva"));
								}
								// The line itself is found among them by its full key, and its
								// values become the current partial figures (status 2) or the
								// current settling figures (status 3).
								if (rs_evasi.getString("movmag_code").equalsIgnoreCase(movmag.getString("movmag_code")) &&
									rs_evasi.getString("movmag_date").equalsIgnoreCase(movmag.getString("movmag_date")) &&
									rs_evasi.getInt("movmag_num") == movmag.getInt("movmag_num") &&
									rs_evasi.getString("movmag_group").equalsIgnoreCase(movmag.getString("movmag_group")) &&
									rs_evasi.getInt("movmag_riga") == movmag.getInt("movmag_riga") &&
									rs_evasi.getInt("movmag_statusorder") == 2) { //Conto attuale
									tmp.put("qta_curcon",rs_evasi.getDouble("movmag_quantita"));
									tmp.put("pez_curcon",rs_evasi.getDouble("movmag_numpezzi"));
									tmp.put("imn_curcon",rs_evasi.getDouble("movmag_imponettiva"));
									tmp.put("iml_curcon",rs_evasi.getDouble("movmag_impolordiva"));
								}
								if (rs_evasi.getString("movmag_code").equalsIgnoreCase(movmag.getString("movmag_code")) &&
									rs_evasi.getString("movmag_date").equalsIgnoreCase(movmag.getString("movmag_date")) &&
									rs_evasi.getInt("movmag_num") == movmag.getInt("movmag_num") &&
									rs_evasi.getString("movmag_group").equalsIgnoreCase(movmag.getString("movmag_group")) &&
									rs_evasi.getInt("movmag_riga") == movmag.getInt("movmag_riga") &&
									rs_evasi.getInt("movmag_statusorder") == 3) { //Saldo attuale
									tmp.put("qta_cursal",rs_evasi.getDouble("movmag_quantita"));
									tmp.put("pez_cursal",rs_evasi.getDouble("movmag_numpezzi"));
									tmp.put("imn_cursal",rs_evasi.getDouble("movmag_imponettiva"));
									tmp.put("iml_cursal",rs_evasi.getDouble("movmag_impolordiva"));
								}
								rs_evasi.next();
							}
							// With a settlement: reversing a partial counts nothing, restoring
							// re-applies the partial, otherwise the figure is settling minus
							// partial. Without a settlement, the current partial counts in full.
							// Trace: a settling line of 4 with no partial on the same line counts
							// 4.
							if (check_saldo) {
								if (!tmp.getDouble("qta_curcon").equals(Globs.DEF_DOUBLE) && inverso) {
									//Azzero i valori effettivi
									tmp.put("qta_final",Globs.DEF_DOUBLE);
									tmp.put("pez_final",Globs.DEF_DOUBLE);
									tmp.put("imn_final",Globs.DEF_DOUBLE);
									tmp.put("iml_final",Globs.DEF_DOUBLE);
								}
								else if (!tmp.getDouble("qta_curcon").equals(Globs.DEF_DOUBLE) && !inverso && ripristino) {
									//Ripristino il conto attuale
									tmp.put("qta_final",tmp.getDouble("qta_curcon"));
									tmp.put("pez_final",tmp.getDouble("pez_curcon"));
									tmp.put("imn_final",tmp.getDouble("imn_curcon"));
									tmp.put("iml_final",tmp.getDouble("iml_curcon"));
								}
								else {
									//Saldo attuale meno conto attuale
									tmp.put("qta_final",tmp.getDouble("qta_cursal")-tmp.getDouble("qta_curcon"));
									tmp.put("pez_final",tmp.getDouble("pez_cursal")-tmp.getDouble("pez_curcon"));
									tmp.put("imn_final",tmp.getDouble("imn_cursal")-tmp.getDouble("imn_curcon"));
									tmp.put("iml_final",tmp.getDouble("iml_cursal")-tmp.getDouble("iml_curcon"));
								}
							}
							else {
								//Senza saldo vale il conto attuale
								tmp.put("qta_final",tmp.getDouble("qta_curcon"));
								tmp.put("pez_final",tmp.getDouble("pez_curcon"));
								tmp.put("imn_final",tmp.getDouble("imn_curcon"));
								tmp.put("iml_final",tmp.getDouble("iml_curcon"));
							}
							rs_evasi.close();
						}
						// Quantity and pieces add up over every counted line.
						totevaso.put("movmag_quantita",totevaso.getDouble("movmag_quantita")+tmp.getDouble("qta_final"));
						totevaso.put("movmag_numpezzi",totevaso.getDouble("movmag_numpezzi")+tmp.getDouble("pez_final"));
						//Tengo conto del tipo di esposizione, modifico solo in base a quello
						if (pardoc != null && !pardoc.getInt("pardoc_espord").equals(0)) {
							totevaso.put("movmag_imponettiva",Globs.DoubleRound(totevaso.getDouble("movmag_imponettiva")+tmp.getDouble("imn_final"),Main.gv.decconto));
							totevaso.put("movmag_impolordiva",Globs.DoubleRound(totevaso.getDouble("movmag_impolordiva")+tmp.getDouble("iml_final"),Main.gv.decconto));
						}
						else {
							// Without pardoc or pardoc_espord, both amounts are set to null.
							totevaso.put("movmag_imponettiva",null);
							totevaso.put("movmag_impolordiva",null);
						}
					}
					movmag.next();
				}
			} 
			catch (SQLException e) {
				Globs.gest_errore(context,e,true,false);
			}
			finally {
				try {
					if (movmag != null) movmag.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return totevaso;
	}
	/**
	 * Deletes every movement line of the document key, then its other-data rows and loyalty-card
	 * movements. Only a missing key or a failed movement delete returns false.
	 */
	public static boolean annulla_magazzino(Connection conn,Component context,String progname,MyHashMap keys,boolean deletedoc) {
		if (keys == null || keys.isEmpty()) {
			Globs.mexbox(context,"Errore","Chiavi documento non valide, impossibile cancellare i movimenti di magazzino!",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (keys.getString("movmag_code").isEmpty()) {
			Globs.mexbox(context,"Errore","Codice documento non valido, impossibile cancellare i movimenti di magazzino!",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		DatabaseActions tab_movmag = new DatabaseActions(context,conn,"movmag",progname,true,deletedoc,false);
		tab_movmag.where = new MyHashMap();
		tab_movmag.where.put("movmag_code",keys.getString("movmag_code"));
		tab_movmag.where.put("movmag_date",keys.getDateDB("movmag_date"));
		tab_movmag.where.put("movmag_num",keys.getInt("movmag_num"));
		tab_movmag.where.put("movmag_group",keys.getString("movmag_group"));
		tab_movmag.where.put("movmag_typesogg",keys.getInt("movmag_typesogg"));
		tab_movmag.where.put("movmag_cliforcode",keys.getInt("movmag_cliforcode"));
		if (!tab_movmag.delete()) {
			Globs.mexbox(context,"Errore","Errore cancellazione movimenti di magazzino!",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// The results of these two clean-ups do not change the returned value.
		Gest_Mag.annulla_felmovmag(conn,context,progname,keys.getString("movmag_code"),keys.getDateDB("movmag_date"),keys.getInt("movmag_num"),
				keys.getString("movmag_group"),keys.getInt("movmag_typesogg"),keys.getInt("movmag_cliforcode"));
		Gest_Promo.annulla_cardmov(conn,context,progname,null,null,keys.getString("movmag_code"),keys.getDateDB("movmag_date"),keys.getInt("movmag_num"),keys.getString("movmag_group"));
		return true;
	}

	/**
	 * Rewrites the document's movement lines from vett_movmag: optionally reverses the stock
	 * balances, deletes the stored lines, inserts all lines in one transaction (twice when there
	 * is a companion causal), records last prices and reapplies the balances. Returns false on
	 * invalid keys or on any failure.
	 */
	public boolean scrivi_magazzino(Connection conn, Component context, String progname, MyHashMap tesdoc, boolean check_zeroprez, boolean scrivi_giac) {
		
		boolean ret = true;
		boolean check_time = false;
		DatabaseActions tab_movmag = null;
		DatabaseActions tab_ultprezdoc = null;
		
		int countcausmag;
		countcausmag = 0;
		
		int count = 0;
		String mex = "";
		MyHashMap keys = null;
		
		int[] log = null;
		
		Integer cliforcode = 0;

		if(check_time)
			System.out.println("scrivi_magazzino INIZIO = "+Globs.logdf.format(new Date()));
		
		// Needs a code, a date, and either a number or a group.
		if(tesdoc==null || tesdoc.isEmpty())
			return false;
		else if(Globs.checkNullEmpty(tesdoc.getString("tesdoc_code")) || Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_date")) ||
				(tesdoc.getInt("tesdoc_num").equals(Globs.DEF_INT) && Globs.checkNullEmpty(tesdoc.getString("tesdoc_group"))) )
			return false;
		
		// When the subject has changed, stored lines are found under the old subject code, while
		// new lines are written with tesdoc_cliforcode.
		if(tesdoc.containsKey("tesdoc_cliforcode_old") && !tesdoc.getInt("tesdoc_cliforcode_old").equals(Globs.DEF_INT)) {
			cliforcode = tesdoc.getInt("tesdoc_cliforcode_old");
		}
		else {
			cliforcode = tesdoc.getInt("tesdoc_cliforcode");
		}

		if(check_time)
			System.out.println("scrivi_magazzino passo 1 = "+Globs.logdf.format(new Date()));
		
		// Balances are reversed from the lines still stored, so this must run before
		// annulla_magazzino deletes them.
		if(scrivi_giac && !scrivi_giacenza(conn, context, progname, tesdoc, true)) {
			return false;
		}

		if(check_time)
			System.out.println("scrivi_magazzino passo 2 = "+Globs.logdf.format(new Date()));
		
		keys = new MyHashMap();

		keys.put("movmag_code", tesdoc.getString("tesdoc_code"));
		keys.put("movmag_date", tesdoc.getDateDB("tesdoc_date"));
		keys.put("movmag_num", tesdoc.getInt("tesdoc_num"));
		keys.put("movmag_group", tesdoc.getString("tesdoc_group"));
		keys.put("movmag_typesogg", tesdoc.getInt("tesdoc_typesogg"));
		keys.put("movmag_cliforcode", cliforcode);

		// Annulla i movimenti di magazzino già presenti per il documento
		if(!annulla_magazzino(conn, context, progname, keys, false)) {
			return false;
		}
		
		if(check_time)
			System.out.println("scrivi_magazzino passo 3 = "+Globs.logdf.format(new Date()));

		try {
			
			// Inserts and last-price updates are committed together, and any exception rolls them
			// back.
			conn.setAutoCommit(false);
			
			// Primo passaggio con la causale principale, secondo con quella aggiuntiva se presente
			while(countcausmag<2) {
				
				// Pass 0 writes every line under the main causal. Pass 1 repeats every line under
				// the companion causal and runs only when that causal exists.
				if(countcausmag==1 && causmag_agg==null)
					break;

				for(count = 0 ; count < vett_movmag.size() ; count++) {
					
					MyHashMap row = vett_movmag.get(count);

					// One DatabaseActions object collects the batch for both passes.
					if(tab_movmag == null)
						tab_movmag = new DatabaseActions(context, conn, "movmag", progname, true, scrivi_giac, false);

					if(countcausmag==1)
						tab_movmag.values.put("movmag_codemov", causmag_agg.getString("causmag_code"));
					else
						tab_movmag.values.put("movmag_codemov", causmag.getString("causmag_code"));

					tab_movmag.values.put("movmag_code", tesdoc.getString("tesdoc_code"));
					tab_movmag.values.put("movmag_date", tesdoc.getDateDB("tesdoc_date"));
					tab_movmag.values.put("movmag_num", tesdoc.getInt("tesdoc_num"));
					tab_movmag.values.put("movmag_group", tesdoc.getString("tesdoc_group"));
					tab_movmag.values.put("movmag_riga", count+1);
					tab_movmag.values.put("movmag_typesogg", tesdoc.getInt("tesdoc_typesogg"));
					tab_movmag.values.put("movmag_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
					
					// The keys are written back to the in-memory line, so later writers of child
					// rows use the same line numbers (index + 1).
					row.put("movmag_codemov", tab_movmag.values.getString("movmag_codemov"));
					row.put("movmag_code", tab_movmag.values.getString("movmag_code"));
					row.put("movmag_date", tab_movmag.values.getDateDB("movmag_date"));
					row.put("movmag_num", tab_movmag.values.getInt("movmag_num"));
					row.put("movmag_group", tab_movmag.values.getString("movmag_group"));
					row.put("movmag_riga", tab_movmag.values.getInt("movmag_riga"));
					row.put("movmag_typesogg", tab_movmag.values.getInt("movmag_typesogg"));
					row.put("movmag_cliforcode", tab_movmag.values.getInt("movmag_cliforcode"));
					
					vett_movmag.set(count, row);
					
					tab_movmag.values.put("movmag_typemov", row.getInt("movmag_typemov"));

					tab_movmag.values.put("movmag_codepro", row.getString("movmag_codepro"));
					tab_movmag.values.put("movmag_descpro", row.getString("movmag_descpro"));

					// The companion pass always uses its causal's deposit; the main pass prefers
					// the line's own deposit.
					if(countcausmag==1)
						tab_movmag.values.put("movmag_codedep", causmag_agg.getString("causmag_deposito"));
					else {
						if(row.getString("movmag_codedep")!=null && !row.getString("movmag_codedep").isEmpty())
							tab_movmag.values.put("movmag_codedep", row.getString("movmag_codedep"));
						else
							tab_movmag.values.put("movmag_codedep", causmag.getString("causmag_deposito"));
					}

					tab_movmag.values.put("movmag_codiva", row.getString("movmag_codiva").trim());
					tab_movmag.values.put("movmag_numlotto", row.getString("movmag_numlotto"));

					tab_movmag.values.put("movmag_unitamis", row.getString("movmag_unitamis"));

					tab_movmag.values.put("movmag_quantita", row.getDouble("movmag_quantita"));
					tab_movmag.values.put("movmag_quantita2", row.getDouble("movmag_quantita2"));
					tab_movmag.values.put("movmag_pesonetto", Globs.DoubleRound(row.getDouble("movmag_pesonetto"), 3));
					tab_movmag.values.put("movmag_pesolordo", Globs.DoubleRound(row.getDouble("movmag_pesolordo"), 3));

					tab_movmag.values.put("movmag_numpezzi", Globs.DoubleRound(row.getDouble("movmag_numpezzi"), 3));
					tab_movmag.values.put("movmag_numpezzi2", Globs.DoubleRound(row.getDouble("movmag_numpezzi2"), 3));
					tab_movmag.values.put("movmag_numcolli", Globs.DoubleRound(row.getDouble("movmag_numcolli"), 3));

					tab_movmag.values.put("movmag_coefmoltip", row.getDouble("movmag_coefmoltip"));

					tab_movmag.values.put("movmag_preznettiva", row.getDouble("movmag_preznettiva"));
					tab_movmag.values.put("movmag_imponettiva", Globs.DoubleRound(row.getDouble("movmag_imponettiva"), Main.gv.decconto));
					tab_movmag.values.put("movmag_prezlordiva", row.getDouble("movmag_prezlordiva"));
					tab_movmag.values.put("movmag_impolordiva", Globs.DoubleRound(row.getDouble("movmag_impolordiva"), Main.gv.decconto));

					tab_movmag.values.put("movmag_omaggio", row.getBoolean("movmag_omaggio"));
					tab_movmag.values.put("movmag_tabscontopro", row.getString("movmag_tabscontopro").trim());
					tab_movmag.values.put("movmag_tabscontoclf", row.getString("movmag_tabscontoclf").trim());

					tab_movmag.values.put("movmag_sconto_1", row.getDouble("movmag_sconto_1"));
					tab_movmag.values.put("movmag_sconto_2", row.getDouble("movmag_sconto_2"));
					tab_movmag.values.put("movmag_sconto_3", row.getDouble("movmag_sconto_3"));
					tab_movmag.values.put("movmag_sconto_4", row.getDouble("movmag_sconto_4"));

					tab_movmag.values.put("movmag_scontomax", row.getDouble("movmag_scontomax"));
					tab_movmag.values.put("movmag_imposconto", Globs.DoubleRound(row.getDouble("movmag_imposconto"), Main.gv.decconto));

					tab_movmag.values.put("movmag_ummagcod", row.getString("movmag_ummagcod"));
					tab_movmag.values.put("movmag_ummagrpc", row.getDouble("movmag_ummagrpc"));
					tab_movmag.values.put("movmag_ummagqta", row.getDouble("movmag_ummagqta"));

					tab_movmag.values.put("movmag_tabprovvpro", row.getString("movmag_tabprovvpro").trim());
					tab_movmag.values.put("movmag_tabprovvclf", row.getString("movmag_tabprovvclf").trim());
					tab_movmag.values.put("movmag_percprovv", row.getDouble("movmag_percprovv"));
					tab_movmag.values.put("movmag_impoprovv", row.getDouble("movmag_impoprovv"));

					tab_movmag.values.put("movmag_dtscadenza", row.getDateDB("movmag_dtscadenza"));

					// The empties code is dropped when neither delivered nor returned empties are
					// set.
					if(row.getDouble("movmag_vuoticons").equals(Globs.DEF_DOUBLE) &&
							row.getDouble("movmag_vuotiresi").equals(Globs.DEF_DOUBLE) ) {
						tab_movmag.values.put("movmag_vuoticode", Globs.DEF_STRING);
						tab_movmag.values.put("movmag_vuoticons", Globs.DEF_DOUBLE);
						tab_movmag.values.put("movmag_vuotiresi", Globs.DEF_DOUBLE);
					}
					else {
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
					// Lines without delivery dates take the header dates, except typemov 1 lines.
					if(Globs.checkNullEmptyDate(row.getDateDB("movmag_dtcons_1")) && !Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_dtcons_1")) && !row.getInt("movmag_typemov").equals(1) ) {
						tab_movmag.values.put("movmag_dtcons_1", tesdoc.getDateDB("tesdoc_dtcons_1"));
					}
					
					tab_movmag.values.put("movmag_dtcons_2", row.getDateDB("movmag_dtcons_2"));
					if(Globs.checkNullEmptyDate(row.getDateDB("movmag_dtcons_2")) && !Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_dtcons_2")) && !row.getInt("movmag_typemov").equals(1) ) {
						tab_movmag.values.put("movmag_dtcons_2", tesdoc.getDateDB("tesdoc_dtcons_2"));
					}

					tab_movmag.values.put("movmag_indicontab", row.getInt("movmag_indicontab"));

					tab_movmag.values.put("movmag_codelistin", row.getString("movmag_codelistin").trim());

					tab_movmag.values.put("movmag_statusgiac", row.getBoolean("movmag_statusgiac"));
					
					tab_movmag.values.put("movmag_tabtaglia", row.getString("movmag_tabtaglia").trim());
					tab_movmag.values.put("movmag_tabcolore", row.getString("movmag_tabcolore").trim());
					tab_movmag.values.put("movmag_assortpro", row.getString("movmag_assortpro"));
					
					tab_movmag.values.put("movmag_contratto", row.getString("movmag_contratto").trim());
					tab_movmag.values.put("movmag_numerosal", row.getInt("movmag_numerosal"));

					tab_movmag.values.put("movmag_promocode", row.getString("movmag_promocode"));
					tab_movmag.values.put("movmag_promotype", row.getInt("movmag_promotype"));
					tab_movmag.values.put("movmag_promopunti", row.getDouble("movmag_promopunti"));

					tab_movmag.values.put("movmag_noteriga", row.getString("movmag_noteriga"));

					// The full primary key is set for each queued insert.
					tab_movmag.where.put("movmag_codemov", tab_movmag.values.getString("movmag_codemov"));
					tab_movmag.where.put("movmag_code", tab_movmag.values.getString("movmag_code"));
					tab_movmag.where.put("movmag_date", tab_movmag.values.getDateDB("movmag_date"));
					tab_movmag.where.put("movmag_num", tab_movmag.values.getInt("movmag_num"));
					tab_movmag.where.put("movmag_group", tab_movmag.values.getString("movmag_group"));
					tab_movmag.where.put("movmag_riga", tab_movmag.values.getInt("movmag_riga"));
					tab_movmag.where.put("movmag_typesogg", tab_movmag.values.getInt("movmag_typesogg"));
					tab_movmag.where.put("movmag_cliforcode", tab_movmag.values.getInt("movmag_cliforcode"));
					
					// Queues the line; the call with true at the end of each pass runs the batch.
					tab_movmag.insertBatch(Globs.DB_INS, true, false);
					
					// A missing net price only warns; the line is still written.
					if (check_zeroprez == true && !tab_movmag.values.getInt("movmag_typemov").equals(1)) {
						if (tab_movmag.values.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE)) {
							mex = "";
							mex += "Nella riga ";
							mex += tab_movmag.values.getInt("movmag_riga");
							mex += " del documento ";
							mex += tab_movmag.values.getString("movmag_code");
							mex += " numero ";
							mex += tab_movmag.values.getInt("movmag_num");
							mex += " del ";
							mex += Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, tab_movmag.values.getDateDB("movmag_date"));
							mex += " \n non è presente il prezzo unitario!";
							Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
						}
					}
					
					// Last price per subject and product, recorded in the main pass only, for
					// typemov 0 lines that have a price and a subject type other than 2.
					if (countcausmag==0 && tab_movmag.values.getInt("movmag_typemov").equals(0) && !tab_movmag.values.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE) 
							 && !tab_movmag.values.getInt("movmag_typesogg").equals(2) ) {
							if(tab_ultprezdoc == null)
								tab_ultprezdoc = new DatabaseActions(context, conn, "ultprezdoc", progname, true, false, false);
								
							tab_ultprezdoc.values.put("ultprezdoc_prezzo", tab_movmag.values.getDouble("movmag_preznettiva"));
							tab_ultprezdoc.values.put("ultprezdoc_sconto_1", tab_movmag.values.getDouble("movmag_sconto_1"));
							tab_ultprezdoc.values.put("ultprezdoc_sconto_2", tab_movmag.values.getDouble("movmag_sconto_2"));
							tab_ultprezdoc.values.put("ultprezdoc_sconto_3", tab_movmag.values.getDouble("movmag_sconto_3"));
							tab_ultprezdoc.values.put("ultprezdoc_sconto_4", tab_movmag.values.getDouble("movmag_sconto_4"));
							tab_ultprezdoc.where.put("ultprezdoc_clifortype", tab_movmag.values.getInt("movmag_typesogg"));
							tab_ultprezdoc.where.put("ultprezdoc_cliforcode", tab_movmag.values.getInt("movmag_cliforcode"));
							tab_ultprezdoc.where.put("ultprezdoc_procode", tab_movmag.values.getString("movmag_codepro"));
							tab_ultprezdoc.insupdBatch(false);
					}
					
				}
				
				if(tab_movmag != null) {
					// Runs the queued inserts of this pass; -3 is the value of
					// Statement.EXECUTE_FAILED.
					log = tab_movmag.insertBatch(Globs.DB_INS, true, true);
					
					for(int nlog = 0 ; nlog < log.length ; nlog++) {
						// One failed line rolls back the whole transaction. The message names the
						// line when the result count equals the number of lines.
						if(log[nlog] == -3) {
							if(log.length != vett_movmag.size() )
								Globs.mexbox(context, "Errore", "Errore dimensione vettore batch!", JOptionPane.ERROR_MESSAGE);
							else
								Globs.mexbox(context, "Errore", "Errore salvataggio riga "+(nlog+1)+"!", JOptionPane.ERROR_MESSAGE);
							
							Database.setRollback(conn);
							return false;
						}
					}
				}
				
				countcausmag++;
			}
			
			if(check_time)
				System.out.println("scrivi_magazzino passo 4 = "+Globs.logdf.format(new Date()));
			
			// Last-price updates run after both passes, inside the same transaction.
			if(tab_ultprezdoc != null)
				tab_ultprezdoc.insupdBatch(true);
			
			conn.commit();
		}
		catch(Exception e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			Globs.gest_errore(context, e, true, true);
			return false;
		}
		finally {

			try {
				// Autocommit is switched back on whatever the outcome.
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
		if(check_time)
			System.out.println("scrivi_magazzino passo 5 = "+Globs.logdf.format(new Date()));
		
		// Giacenza
		if(scrivi_giac) {
			// Balances are applied from the lines just committed.
			ret = scrivi_giacenza(conn, context, progname, tesdoc, false);
			if(!ret) {
				return false;
			}
		}

		if(check_time)
			System.out.println("scrivi_magazzino FINE = "+Globs.logdf.format(new Date()));
		
		return ret;

	}
	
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
		// Applies, or with inverso reverses, the stock effect of the document's stored typemov 0
		// product lines on giacen, gialot and giavuo. It uses batched INSERT ... SELECT ... ON
		// DUPLICATE KEY UPDATE statements that are committed together. Which columns change, and
		// how, comes from the causal each line was written under.
		boolean ret = true;

		// Statements are run every 500 queued entries.
		final int BATCH_LIMIT = 500;		  
		Statement st = null;
		ResultSet rs_movmag = null;
		// Runs parallel to the statement batch: entry n describes statement n, so a failed index
		// can name the table, product and line. It is cleared after each run to stay aligned.
		ArrayList<MyHashMap> vett_batch = new ArrayList<MyHashMap>();
		
		MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, dockeys.getString("tesdoc_code")));
		if (tabdoc == null)
		{
			Globs.mexbox(context, "Errore", "Codice non trovato nella tabella documenti, pertanto non è possibile aggiornare le giacenze", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MyHashMap causmag_std = DatabaseActions.getMyHashMapFromRS(Causmag.findrecord(conn, tabdoc.getString("tabdoc_codecausmag")));
		if (causmag_std == null)
		{
			Globs.mexbox(context, "Errore", "Causale di magazzino non valida, pertanto non è possibile aggiornare le giacenze", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MyHashMap causmag_agg = null;
		// A configured companion causal must exist, since lines written under it are processed
		// too.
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
			// Reversing a document whose subject changed reads its lines under the old subject
			// code.
			if (inverso && dockeys.containsKey("tesdoc_cliforcode_old") && !dockeys.getInt("tesdoc_cliforcode_old").equals(Globs.DEF_INT))
				tab_movmag.where.put("movmag_cliforcode",dockeys.getInt("tesdoc_cliforcode_old"));
			else
				tab_movmag.where.put("movmag_cliforcode",dockeys.getInt("tesdoc_cliforcode"));			  			
			rs_movmag = tab_movmag.select();			  
			if (rs_movmag != null)   
			{
				// When the document has no stored lines, true is returned without any change.
				st = conn.createStatement();
				// disattiva l'autocommit: tutte le scritture vengono confermate insieme alla fine
				Database.setCommit(conn, false);
				
				// scorre il recordset
				while (!rs_movmag.isAfterLast())
				{   
					// salta i movimenti con typemov diverso da zero
					if (rs_movmag.getInt("movmag_typemov") != 0)
					{
						rs_movmag.next();
						continue;
					}
					MyHashMap row = new MyHashMap();
					row.putRowRS(rs_movmag, false);
					if (row.getString("movmag_codepro").isEmpty()) // salta le righe senza codice prodotto
					{
						rs_movmag.next(); 
						continue; 
					}

					MyHashMap causmag = null;
					// The causal is chosen by the code each line was written under.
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
					// With a stock-unit conversion, the quantity in stock units replaces the
					// document quantity.
					Double movmag_quantita = row.getDouble("movmag_quantita");
					Double movmag_numpezzi = row.getDouble("movmag_numpezzi");
					Double movmag_preznettsco = Globs.DEF_DOUBLE;

					// gestisce i prodotti con codice unita di misura magazzino
					if (!row.getString("movmag_ummagcod").isEmpty() && !row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE))
						movmag_quantita = row.getDouble("movmag_ummagqta");

					// inizio aggiornamento tabella GIACEN
					if (!movmag_codedep.isEmpty())
					{
						// Ordered and committed quantities start as the line quantity.
						Double qtaordimp = movmag_quantita;
						Double pezordimp = movmag_numpezzi;
						
						Integer flag_ordfor = causmag.getInt("causmag_qtaordfor");
						Integer flag_impcli = causmag.getInt("causmag_qtaimpcli");
						// Order documents keep both flags with the full quantity. Lines of other
						// documents that have no order link change neither figure.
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
							// Linked lines with either flag set use the fulfilled figures of this
							// line from getEvasOrd; a null result skips the four order columns.
							if (flag_impcli.equals(0) && flag_ordfor.equals(0))
								;
							else
							{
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
									qtaordimp = null;
									pezordimp = null;
								}
							}
						}
						
						// Pass 1 writes the totals row with empty size and colour. Pass 2 writes
						// the size-and-colour row and is skipped when both are empty.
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
							if (x == 1)
								vals = vals.concat("'" + Globs.DEF_STRING + "'" + ",");	
							else if (x == 2)
								vals = vals.concat(sqlString(movmag_codetag) + ",");
							
							cols = cols.concat("giacen_codecol" + ",");
							if (x == 1)
								vals = vals.concat("'" + Globs.DEF_STRING + "'" + ",");
							else if (x == 2)
								vals = vals.concat(sqlString(movmag_codecol) + ",");

							// Last-load and last-unload dates: causal value 3 writes the movement
							// date and 4 resets the date to Globs.DEF_DATE. Neither is touched
							// when reversing.
							if (!inverso)
							{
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
							// Net unit price after discounts, as amount over quantity with 6
							// decimals: 56 over 5 gives 11.2.
							if (!movmag_imponettiva.equals(Globs.DEF_DOUBLE) && !movmag_quantita.equals(Globs.DEF_DOUBLE))
								movmag_preznettsco = Globs.DoubleRound((movmag_imponettiva / movmag_quantita), 6);
							if (!movmag_preznettsco.equals(Globs.DEF_DOUBLE))
							{
								if (!causmag.getInt("causmag_ultprezacq").equals(0))
								{
									cols = cols.concat("giacen_ultprezacq" + ",");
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
							// Every balance column follows the same pattern: a causal setting
							// other than 0 adds the column with an insert value and an update
							// expression from calcola_giacenza_query. Quantities use 3 decimals
							// and prices 6.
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
								// The supplier-order and customer-commitment columns use the
								// quantity worked out above, not the raw line quantity.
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
							
							// A statement is queued only when at least one column would be
							// updated.
							if (!Globs.checkNullEmpty(updvals))
							{
								// scrive solo se il prodotto esiste in anagrafica con anapro_giacen = 0
								String query = "INSERT INTO giacen" + "(" + cols + ")" + " SELECT " + vals + 
										" FROM anapro" + " WHERE anapro_code" +
										" = " + sqlString(row.getString("movmag_codepro")) + " AND anapro_giacen" + " = 0" + 
										" ON DUPLICATE KEY UPDATE " + updvals;
								
								// The row comes from a SELECT on anapro, so nothing is written
								// when the product is missing or its anapro_giacen is not 0, and
								// an existing balance row is updated instead. Trace for giacatt
								// with setting 1 and quantity 5: the insert value is ROUND(+5.0,
								// 3) and the update is giacen_giacatt = ROUND(giacen_giacatt +
								// 5.0, 3).
								st.addBatch(query);
								
								// memorizza tabella, prodotto e riga per l'eventuale messaggio d'errore
								MyHashMap batch = new MyHashMap();
								batch.put("tabname", "giacen");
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
										// Any failed statement rolls back the work and returns
										// false.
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
					}
					// fine aggiornamento tabella GIACEN

					// inizio aggiornamento tabella GIALOT
					if (!movmag_codedep.isEmpty() && !row.getString("movmag_numlotto").isEmpty())
					{
						// Lot balances need both a deposit and a lot number. The expiry is written
						// only when applying, not when reversing.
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

						// Lot incoming and outgoing totals follow causmag_typemov 1 and 2.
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
					// Empties balances are kept per subject and empties code, and need an empties
					// code, a subject code and a subject type other than 2.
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
								// Last delivery and return dates only move forward: the CASE keeps
								// the stored date when it is not earlier.
								updvals = updvals.concat("giavuo_ultdtcons" + " = " + "CASE WHEN " + "giavuo_ultdtcons" + " < '" + row.getDateDB("movmag_date") + "' THEN '" + row.getDateDB("movmag_date") + "'"+ " ELSE " + "giavuo_ultdtcons" + " END" + ",");
							}
							if (!movmag_vuotiresi.equals(Globs.DEF_DOUBLE))
							{
								cols = cols.concat("giavuo_ultdtreso" + ",");
								vals = vals.concat("'" + row.getDateDB("movmag_date") + "'" + ",");
								updvals = updvals.concat("giavuo_ultdtreso" + " = " + "CASE WHEN " + "giavuo_ultdtreso" + " < '" + row.getDateDB("movmag_date") + "' THEN '" + row.getDateDB("movmag_date") + "'"+ " ELSE " + "giavuo_ultdtreso" + " END" + ",");
							}
						}

						// Empties values are unit price times count, with 6 decimals.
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
							// Empties held by the subject change by delivered minus returned: 10
							// delivered and 4 returned give 6.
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
						
						// Written only when the empties code exists in anapro with anapro_giacen
						// 0.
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
					// Runs what remains in the batch and checks the results the same way.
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
				
				Database.setCommit(conn, true);  // dati memorizzati!   			      
			} // rs_movmag != null
		}
		catch (SQLException e)
		{
			// On an SQL error the work is rolled back and false is returned.
			Globs.gest_errore(context, e, true, true);
			// in caso di errore esegue il rollback
			Database.setRollback(conn);
			ret = false;
		}
		finally
		{											
			try 
			{
				// chiude il recordset
				if (rs_movmag != null) rs_movmag.close(); 
			}
			catch (SQLException e) { e.printStackTrace(); }
		}

		return ret;
	}

	/**
	 * Restituisce il valore come letterale stringa SQL tra apici
	 * @param value il valore da inserire nella query
	 * @return il letterale stringa con apici e backslash raddoppiati
	 */
	private static String sqlString(String value)
	{
		// Quotes a value as an SQL string literal, doubling backslashes and single quotes: a'b\c
		// becomes 'a''b\\c'. A null value becomes the quoted text null.
		return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
	}

/*
 * Gestione magazzino: helpers that build stock balance expressions and queries,
 * and that delete, write and track the weighing, other-data and row records
 * tied to stock movements.
 */
	//------------------------------------------------------------------------------------------------------
	//METODI PUBBLICI DI CLASSE
	//------------------------------------------------------------------------------------------------------

  //Calcola la query per ottenere la giacenza
  public static String calcola_giacenza_query(Integer oper,String col,Double val,Integer decimali,boolean inverso) {
    // Returns the SQL fragment for one balance column: with col null, the value for a new row;
    // otherwise "col = expression" for ON DUPLICATE KEY UPDATE. oper 1 adds, 2 subtracts, 3 sets
    // and 4 resets to Globs.DEF_DOUBLE; inverso swaps adding and subtracting, so reversing undoes
    // applying. Any other oper gives an empty string.
    String upd = Globs.DEF_STRING;

    // Missing decimals fall back to Globs.DEF_INT inside ROUND.
    if (decimali==null) decimali = Globs.DEF_INT;

    //Query inverso
    if (inverso) {

      // Reverse trace with val 5.0 and decimals 3: oper 1 gives ROUND(-5.0, 3) for a new row and
      // col = ROUND(col - 5.0, 3) for an existing one.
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

      // Direct trace with val 5.0 and decimals 3: oper 1 gives ROUND(+5.0, 3) for a new row and
      // col = ROUND(col + 5.0, 3) for an existing one.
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

    // The same rules applied in memory to a known balance val1 with a movement val2. Trace:
    // balance 10 and movement 3 with oper 1 give 13, or 7 with inverso. Any null argument gives
    // Globs.DEF_DOUBLE.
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

    // The result is rounded only when decimals are given.
    if (decimali!=null)
    	val1 = Globs.DoubleRound(val1, decimali);

    return val1;

  }

  //Annulla la scrittura dei movimenti pesate
  public static boolean annulla_movpes(Connection conn,Component context,String progname,MyHashMap keys) {

  	// Deletes weighing rows of a document; a code and a date are required. Subject and line
  	// filters are added only when keys contains them, so without them every weighing of the
  	// document matches.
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
 		// movpes_group is matched against the value of the movpes_group key.
 		tab.where.put("movpes_group", keys.getString("movpes_group"));

 		if (keys.containsKey("movpes_clifortype"))
 			tab.where.put("movpes_clifortype", keys.getInt("movpes_clifortype"));
 		if (keys.containsKey("movpes_cliforcode"))
 			tab.where.put("movpes_cliforcode", keys.getInt("movpes_cliforcode"));
 		// A line number equal to Globs.DEF_INT means all lines.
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

    // Replaces the stored weighings of the document with the lists attached to each line. The keys
    // are read from the in-memory lines, so those must already carry the saved keys, as
    // scrivi_magazzino leaves them.
    boolean ret = true;

    //Annulla la scrittura
    if (!annulla_movpes(conn, context, progname, keys)) return false;

    // With no lines there is nothing to write after the delete.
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
        // Weighings of a line are numbered from 1 in list order, and the product comes from the
        // parent line.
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
    		// A failed insert stops at once; weighings already inserted remain.
    		if (!ret) {
    			Globs.mexbox(context, "Errore",
				    								"Prodotto "+rowart.getString("movmag_codepro")+" - "+rowart.getString("movmag_descpro")+"\n\n"+
				    								"Errore salvataggio riga "+tab_movpes.values.getInt("movpes_rigapes")+" dele pesate!\n\n",
				    								JOptionPane.ERROR_MESSAGE);
    			return false;
    		}

			}	//Esce dalle pesate di un articolo

    }	// *** FINE SCORRE VETT_MOVMAG ***

    return ret;
  }

  //Aggiunge una riga di altri dati gestionali al vettore
  public Integer add_felmovmag_row (ArrayList<MyHashMap> vett_det,boolean insert,Integer numrow,ResultSet rs,MyHashMap values) {

  	// Builds an other-data row with default keys and fields, overlays every entry of values, then
  	// appends, inserts or replaces it in vett_det as add_movmag_row does, capped at
  	// MAX_FELMOVMAG_ROWS. Returns the index, or null.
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

  		// Marks the row as not loaded from the database.
  		row.put("OLDROW", new Boolean(false));

  		//Popola la riga a partire da un'altra riga
  		if (values!=null && !values.isEmpty()) {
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
  			// An insert at a position from 0 to size shifts later rows down; any other numrow
  			// replaces the row at that index.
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

  	return numrow;

  }

  //Carica le righe di altri dati gestionali del documento da DB
  public ArrayList<MyHashMap> get_felmovmag_rs(MyHashMap movmag) {

  	// Reads the other-data rows of one movement line by its full key; returns an empty list when
  	// there are none or on error.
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

      DatabaseActions tab = new DatabaseActions(context,conn,"felmovmag",gl.applic,true,false,false);
      // Uses the same @AND marker technique as check_docfatt; quotes in the code and group are
      // doubled.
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

  	// Requires a code, a date, and a number or a group; the date is converted to database format
  	// before every row of the document is deleted.
  	if (Globs.checkNullEmpty(doccode)) {
  		Globs.mexbox(context, "Errore", "Codice documento non valido, impossibile cancellare le righe di altri dati gestionali!", JOptionPane.ERROR_MESSAGE);
  		return false;
  	}
  	if (Globs.checkNullEmptyDate(docdate)) {
  		Globs.mexbox(context, "Errore", "Data documento non valida, impossibile cancellare le righe di altri dati gestionali!", JOptionPane.ERROR_MESSAGE);
  		return false;
  	}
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

		// Inserts each line's other-data list, numbering the entries from 1 within each line. It
		// does not delete first, so stored rows must be removed beforehand, as annulla_magazzino
		// does. Returns false when there are no lines.
		boolean ret = true;

		if (vett_movmag==null || vett_movmag.size()==0) return false;

   	//Scrive i dati del documento
   	DatabaseActions tab = new DatabaseActions(context, conn, "felmovmag",progname,true,false,false);

   	//Scorre i movimenti
   	for (int nummov=0; nummov<vett_movmag.size(); nummov++) {

   		//Ottiene i dati del documento
   		MyHashMap rowmov = vett_movmag.get(nummov);

			//Ottiene i dati aggiuntivi
 			ArrayList<MyHashMap> vett_dett = (ArrayList<MyHashMap>) rowmov.getArrayList("vett_altrdatigest");
 			// Lines without other data are skipped.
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
				// Stops at the first failed insert; earlier inserts remain.
				if (!ret) {
					Globs.mexbox(context, "Errore",
			    								"TipoDato "+rowdet.getString("felmovmag_tipodato")+"\n\n"+
												"Errore salvataggio riga "+tab.values.getInt("felmovmag_rigaprg")+" di Altri Dati Gestionali!\n\n",
												JOptionPane.ERROR_MESSAGE);
					return false;
				}

				//Corregge le chiavi della riga salvata nel vettore dei dati aggiuntivi
				vett_dett.get(numdet).put("felmovmag_code", tab.values.getString("felmovmag_code"));
				// The saved keys are copied back into the in-memory entries so they match the
				// database.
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

  /**
   * Sets OLDROW on one line, or on all lines when numrow is null; numrow must be a valid index.
   */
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
    	row = vett_movmag.get(count);
    	row.put("OLDROW", state);
    	vett_movmag.set(count, row);
    }
  }

  /* Aggiorna Clifor su movimenti */
  public void aggiorna_clifor_movmag(ResultSet clifor) {
    // Moves every line other than typemov 1 to a new subject: the subject code, its first three
    // discounts and, for typemov 0, its discount and commission tables. The VAT code follows the
    // subject's special code, or is restored when only the old subject had one.
    if (vett_movmag == null || vett_movmag.size() == 0)
      return;

    if (clifor == null)
      return;

    try {
      ResultSet oldclifor = null;
      for (int count=0; count < vett_movmag.size(); count++) {
        if (!vett_movmag.get(count).getInt("movmag_typemov").equals(1)) {
          // The previous subject is read once, from the first line with a subject code and a
          // subject type other than 2.
          if (oldclifor == null && !vett_movmag.get(count).getInt("movmag_cliforcode").equals(Globs.DEF_INT) && !vett_movmag.get(count).getInt("movmag_typesogg").equals(2))
            oldclifor = Clifor.findrecord(conn, vett_movmag.get(count).getInt("movmag_typesogg"),
                    vett_movmag.get(count).getInt("movmag_cliforcode"));

          // A special VAT code on the new subject wins. Otherwise a special code on the old
          // subject is undone by restoring the product VAT (typemov 0) or the configured default
          // (typemov 2).
          if (!clifor.getString("clifor_codesiva").isEmpty())
            vett_movmag.get(count).put("movmag_codiva", clifor.getString("clifor_codesiva"));
          else if (oldclifor != null && !oldclifor.getString("clifor_codesiva").isEmpty()) {
            if (vett_movmag.get(count).getInt("movmag_typemov").equals(0)) {
              ResultSet anapro = Anapro.findrecord(conn, vett_movmag.get(count).getString("movmag_codepro"));
              if (anapro != null) {
                vett_movmag.get(count).put("movmag_codiva", anapro.getString("anapro_iva"));
                anapro.close();
              }
            }
            else if (vett_movmag.get(count).getInt("movmag_typemov").equals(2)) {
              if (Globs.AZICONF != null && !Globs.checkNullEmpty(Globs.AZICONF.getString( "aziconf_estcodiva" )))
                vett_movmag.get(count).put("movmag_codiva", Globs.AZICONF.getString("aziconf_estcodiva"));
            }
          }

          vett_movmag.get(count).put("movmag_cliforcode", clifor.getInt("clifor_code"));
          vett_movmag.get(count).put("movmag_sconto_1", clifor.getString("clifor_sconto_1"));
          vett_movmag.get(count).put("movmag_sconto_2", clifor.getString("clifor_sconto_2"));
          vett_movmag.get(count).put("movmag_sconto_3", clifor.getString("clifor_sconto_3"));
          // The fourth discount is cleared.
          vett_movmag.get(count).put("movmag_sconto_4", Globs.DEF_DOUBLE);
          if (vett_movmag.get(count).getInt("movmag_typemov").equals(0)) {
            vett_movmag.get(count).put("movmag_tabscontoclf", clifor.getString("clifor_codsco"));
            vett_movmag.get(count).put("movmag_tabprovvclf", clifor.getString("clifor_codprovvig"));
          }
        }
      }

      if (oldclifor != null)
        oldclifor.close();
    }
    catch(SQLException e) {
      Globs.gest_errore(context,e,true, false);
    }
  }

  /* Calcola tabelle sconti in base Cliente+Articolo */
  public void calcola_tabsconti(Integer numrow) {
    // Fills discounts from the product/customer discount table for one line or all, but only for
    // lines with no manual discounts that were not loaded from the database.
    MyHashMap row = null;
    String tabscontopro = Globs.DEF_STRING;
    String tabscontoclf = Globs.DEF_STRING;
    Double sconto_1 = Globs.DEF_DOUBLE;
    Double sconto_2 = Globs.DEF_DOUBLE;
    Double sconto_3 = Globs.DEF_DOUBLE;
    Double sconto_4 = Globs.DEF_DOUBLE;
    Boolean oldrow = false;
    String daterif = Globs.DEF_DATE;

    /* Se posso aggiornare tutta la tabella o soltanto una riga */
    int start = 0;
    int end = vett_movmag.size();
    if (numrow != null) {
      start = numrow;
      end = start+1;
    }

    for (int count=start; count < end; count++) {
      row = vett_movmag.get(count);

      tabscontopro = row.getString("movmag_tabscontopro");
      tabscontoclf = row.getString("movmag_tabscontoclf");
      sconto_1 = row.getDouble("movmag_sconto_1");
      sconto_2 = row.getDouble("movmag_sconto_2");
      sconto_3 = row.getDouble("movmag_sconto_3");
      sconto_4 = row.getDouble("movmag_sconto_4");
      oldrow = row.getBoolean("OLDROW");
      daterif = row.getDateDB("movmag_date");

      boolean scofissi = false;
      if (!sconto_1.equals(Globs.DEF_DOUBLE) || !sconto_2.equals(Globs.DEF_DOUBLE) ||
          !sconto_3.equals(Globs.DEF_DOUBLE) || !sconto_4.equals(Globs.DEF_DOUBLE))
        scofissi = true;

      // Both discount table codes are required.
      if (!scofissi && !oldrow && tabscontopro != null && !tabscontopro.isEmpty() &&
              tabscontoclf != null && !tabscontoclf.isEmpty()) {
        ResultSet rs = Tabscon.findrecord(conn, tabscontopro,tabscontoclf, daterif);
        if (rs != null) {
          try {
            // When the extra steps 5 and 6 are unset, the four steps are copied; otherwise the
            // single effective discount goes into step 1 and the others are cleared.
            if (rs.getDouble("tabscon_percscont_5")==Globs.DEF_DOUBLE.doubleValue() &&
                rs.getDouble("tabscon_percscont_6")==Globs.DEF_DOUBLE.doubleValue()) {
              row.put("movmag_sconto_1", rs.getDouble("tabscon_percscont_1"));
              row.put("movmag_sconto_2", rs.getDouble("tabscon_percscont_2"));
              row.put("movmag_sconto_3", rs.getDouble("tabscon_percscont_3"));
              row.put("movmag_sconto_4", rs.getDouble("tabscon_percscont_4"));
            }
            else {
              row.put("movmag_sconto_1", rs.getDouble("tabscon_sconteffet"));
              row.put("movmag_sconto_2", Globs.DEF_DOUBLE);
              row.put("movmag_sconto_3", Globs.DEF_DOUBLE);
              row.put("movmag_sconto_4", Globs.DEF_DOUBLE);
            }
            // In both cases the table's effective discount becomes the maximum discount.
            row.put("movmag_scontomax", rs.getDouble("tabscon_sconteffet"));
            rs.close();
          } catch (SQLException e) {
            Globs.gest_errore(context, e, true, false);
          }
        }
        vett_movmag.set(count, row);
      }
    }
  }

  /* Calcola prezzo su listino per articolo su tutta la tabella, quindi controlla anche tabelle sconti */
  public void calcola_listino(Integer numrow, boolean check_oldrow, boolean change_qta) {
    // Applies price-list values to one line or all: promotions, unit-converted prices, discounts,
    // maximum discount, minimum price and empties prices. Lines loaded from the database are left
    // alone when check_oldrow is set, except for points promotions.
    MyHashMap row = null;

    /* Se posso aggiornare tutta la tabella o soltanto una riga */
    int iniz = 0;
    int fine = vett_movmag.size();
    if (numrow != null) {
      iniz = numrow;
      fine = iniz+1;
    }

    MyHashMap values;
    boolean aggprez;
    for (int count=iniz; count < fine; count++) {
      row = vett_movmag.get(count);

      // Loaded lines only get points promotions, and only when none has been set yet.
      if (check_oldrow && row.getBoolean("OLDROW")) {
        // Prezzi/sconti / promo
        if (row.getDouble("promopun_num").equals(Globs.DEF_DOUBLE) &&
                row.getDouble("promopun_imp").equals(Globs.DEF_DOUBLE))
          setPromoArt(count, row, null, true);
      }
      else if (!row.getString("movmag_codepro").isEmpty()) {

        values = gestlis.getValues(row.getString("movmag_codelistin"), row.getString("movmag_date"),
                row.getInt("movmag_typesogg"), row.getInt("movmag_cliforcode"), row.getString("movmag_codepro"),
                row.getString("movmag_codedep"), row.getString("movmag_tabtaglia"), row.getString("movmag_tabcolore"),
                row.getDouble("movmag_quantita"), row.getString("movmag_tabscontopro"), row.getString("movmag_tabscontoclf"));

        if (values != null) {
          // change_qta recalculates only when the price depends on quantity: take/pay offers
          // differ (take 3 pay 2) or some quantity break has a discount. Otherwise the line,
          // empties prices included, is left as it is.
          if (change_qta) {
            /* Ricalcolo su quantità solo se c'è qualche fascia di prezzo/sconto */
            aggprez = false;

            if (!values.getInt("listin_prendi").equals(values.getInt("listin_paghi")))
              aggprez = true;
            else if (!values.getDouble("listin_qtascon_1").equals(Globs.DEF_DOUBLE) && !values.getDouble("listin_sconqta_1").equals(Globs.DEF_DOUBLE))
              aggprez = true;
            else if (!values.getDouble("listin_qtascon_2").equals(Globs.DEF_DOUBLE) && !values.getDouble("listin_sconqta_2").equals(Globs.DEF_DOUBLE))
              aggprez = true;
            else if (!values.getDouble("listin_qtascon_3").equals(Globs.DEF_DOUBLE) && !values.getDouble("listin_sconqta_3").equals(Globs.DEF_DOUBLE))
              aggprez = true;
            else if (!values.getDouble("listin_qtascon_4").equals(Globs.DEF_DOUBLE) && !values.getDouble("listin_sconqta_4").equals(Globs.DEF_DOUBLE))
              aggprez = true;
            if (!aggprez)
              continue;
          }

          row.put("movmag_codelistin", values.getString("listin_code"));

          // Promotions run before the prices are read, so a price, discount or list promotion
          // replaces the list values used below.
          setPromoArt(count, row, values, false);

          // With a stock-unit conversion, list prices per stock unit are multiplied by the ratio
          // (2.00 per piece with ratio 12 gives 24.00) and then rounded to listin_arrotond
          // decimals, unless that setting is 10.
          if (!row.getString("movmag_ummagcod").isEmpty() && !row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE)) {
            values.put("listin_prezatt", values.getDouble("listin_prezatt")*row.getDouble("movmag_ummagrpc"));
            values.put("listin_prezmin", values.getDouble("listin_prezmin")*row.getDouble("movmag_ummagrpc"));

            if (!values.getInt("listin_arrotond").equals(10)) {
              values.put("listin_prezatt", Globs.DoubleRound(values.getDouble("listin_prezatt"), values.getInt("listin_arrotond")));
              values.put("listin_prezmin", Globs.DoubleRound(values.getDouble("listin_prezmin"), values.getInt("listin_arrotond")));
            }
          }
          else if (!Globs.checkNullEmpty(values.getString("listin_unitamis")))
            row.put("movmag_unitamis", values.getString("listin_unitamis"));

          // Gross lists set the gross price and derive the net one; net lists do the reverse.
          if (values.getBoolean("listin_lordiva")) {
            row.put("movmag_prezlordiva", values.getDouble("listin_prezatt"));
            calcola_prezzo(count, 1);
          }
          else {
            row.put("movmag_preznettiva", values.getDouble("listin_prezatt"));
            calcola_prezzo(count, 0);
          }

          /* Scrive soltanto se i valori non sono stati inseriti */
          if (!check_oldrow || row.getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE)) {
            // List discounts are written only for new lines or lines without a first discount, and
            // only where they are set, rounded to 2 decimals.
            if (!values.getDouble("listin_scontoatt_1").equals(Globs.DEF_DOUBLE))
              row.put("movmag_sconto_1", Globs.DoubleRound(values.getDouble("listin_scontoatt_1"),2));
            if (!values.getDouble("listin_scontoatt_2").equals(Globs.DEF_DOUBLE))
              row.put("movmag_sconto_2", Globs.DoubleRound(values.getDouble("listin_scontoatt_2"),2));
            if (!values.getDouble("listin_scontoatt_3").equals(Globs.DEF_DOUBLE))
              row.put("movmag_sconto_3", Globs.DoubleRound(values.getDouble("listin_scontoatt_3"),2));
            if (!values.getDouble("listin_scontoatt_4").equals(Globs.DEF_DOUBLE))
              row.put("movmag_sconto_4", Globs.DoubleRound(values.getDouble("listin_scontoatt_4"),2));
          }

          Double scontomax = Globs.DEF_DOUBLE;
          if (!row.getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE)) {
            ArrayList<Double> vett_sconti = new ArrayList<>();
            vett_sconti.add(row.getDouble("movmag_sconto_1"));
            vett_sconti.add(row.getDouble("movmag_sconto_2"));
            vett_sconti.add(row.getDouble("movmag_sconto_3"));
            vett_sconti.add(row.getDouble("movmag_sconto_4"));
            scontomax = GlobsMag.calcola_scoeff(vett_sconti);
          }
          row.put("movmag_scontomax", scontomax);
          row.put("listin_prezmin", values.getDouble("listin_prezmin"));
          vett_movmag.set(count, row);
        }
        else
          calcola_tabsconti(count);

        // The empties price comes from the empties code's own list entry; when the empties code
        // equals the product code, the product values are reused.
        if (!row.getString("movmag_vuoticode").isEmpty()) {
          /* Se vuoto in articolo è lo stesso */
          if (!row.getString("movmag_codepro").equalsIgnoreCase(row.getString("movmag_vuoticode"))) {
            values = gestlis.getValues(row.getString("movmag_codelistin"), row.getString("movmag_date"),
                    row.getInt("movmag_typesogg"), row.getInt("movmag_cliforcode"), row.getString("movmag_vuoticode"),
                    row.getString("movmag_codedep"), row.getString("movmag_tabtaglia"), row.getString("movmag_tabcolore"),
                    row.getDouble("movmag_quantita"), row.getString("movmag_tabscontopro"), row.getString("movmag_tabscontoclf"));
            if (values != null) {
              row.put("movmag_impvuoticons", values.getDouble("listin_prezatt"));
              row.put("movmag_impvuotiresi", values.getDouble("listin_prezatt"));
              vett_movmag.set(count, row);
            }
          }
          else if (values != null) {
            row.put("movmag_impvuoticons", values.getDouble("listin_prezatt"));
            row.put("movmag_impvuotiresi", values.getDouble("listin_prezatt"));
            vett_movmag.set(count, row);
          }
        }
      }
      else
        calcola_tabsconti(count);
    }
  }

  /* Calcola Prezzo Netto/Lordo a seconda del listino */
  public void calcola_prezzo(Integer numrow, Integer typeprez) {
    // Keeps net and gross unit prices consistent using the line's VAT rate, for one line or all;
    // typeprez chooses which price is the source. A null typeprez is taken from
    // pardoc_typepreziva: 1 or 3 means gross, anything else net.
    MyHashMap row = null;

    /* Se posso aggiornare tutta la tabella o soltanto una riga */
    int start = 0;
    int end = vett_movmag.size();
    if (numrow != null) {
      start = numrow;
      end = start+1;
    }

    for (int count=start; count < end; count++) {
      row = vett_movmag.get(count);

      ResultSet rs_iva = null;
      Double perciva = Globs.DEF_DOUBLE;
      Double preznettiva = row.getDouble("movmag_preznettiva");
      Double prezlordiva = row.getDouble("movmag_prezlordiva");
      // Lines with neither price set are left untouched.
      if (!preznettiva.equals(Globs.DEF_DOUBLE) || !prezlordiva.equals(Globs.DEF_DOUBLE) ) {
        try {
          rs_iva = Tabiva.findrecord(conn, row.getString("movmag_codiva"));
          if (rs_iva != null)
            perciva = rs_iva.getDouble("tabiva_percaliq");
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
        finally {
          try {
            if (rs_iva != null)
              rs_iva.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }

        if (typeprez == null) {
          if (pardoc.getInt("pardoc_typepreziva").equals(1) || pardoc.getInt("pardoc_typepreziva").equals(3))
            typeprez = 1;
          else
            typeprez = 0;
        }

        // typeprez equal to Globs.DEF_INT derives gross from net: net 10 at 22 percent gives 12.2.
        // Other values derive net from gross through GlobsBase.scorporo.
        if (typeprez.equals(Globs.DEF_INT)) {
          if (!preznettiva.equals(Globs.DEF_DOUBLE))
            prezlordiva = (preznettiva + ((preznettiva*perciva)/100));
          else
            prezlordiva = Globs.DEF_DOUBLE;
        }
        else {
          if (!prezlordiva.equals(Globs.DEF_DOUBLE))
            preznettiva = GlobsBase.scorporo(prezlordiva, perciva);
          else
            preznettiva = Globs.DEF_DOUBLE;
        }

        // Both prices are rounded to 6 decimals.
        row.put("movmag_prezlordiva", Globs.DoubleRound(prezlordiva,6));
        row.put("movmag_preznettiva", Globs.DoubleRound(preznettiva,6));
        vett_movmag.set(count, row);
      }
    }
  }

  /* Calcola Totale Iva su Vettore Documento */
  public Double calcola_iva_tot() {
    // Sums the line VAT amounts, rounded to 2 decimals.
    Double totiva = Globs.DEF_DOUBLE;
    for (int count=0; count < vett_movmag.size(); count++)
      totiva = (totiva + vett_movmag.get(count).getDouble("impoiva"));
    totiva = Globs.DoubleRound(totiva, 2);
    return totiva;
  }

  /* Calcola Totale Iva per riga, oppure su tutti i righi */
  public void calcola_iva_riga(ArrayList<MyHashMap> vett, Integer numrow, ArrayList<MyHashMap> vett_aliq) {
    // Stores the rate and VAT amount on one line or all; a non-null vett_aliq is searched instead
    // of querying the VAT table for each line.
    MyHashMap row = null;

    /* Se posso aggiornare tutta la tabella o soltanto una riga */
    int start = 0;
    int end = vett.size();
    if (numrow != null) {
      start = numrow;
      end = start+1;
    }

    for (int count=start; count < end; count++) {
      row = vett.get(count);

      ResultSet rs_iva = null;
      Double perciva = Globs.DEF_DOUBLE;
      Double impoiva = Globs.DEF_DOUBLE;

      /* Recupero aliquota se diversa dal vuoto */
      if (!row.getString("movmag_codiva").isEmpty()) {
        if (vett_aliq != null) {
          for (int x=0; x < vett_aliq.size(); x++) {
            if (vett_aliq.get(x).getString("tabiva_code").equalsIgnoreCase(row.getString("movmag_codiva"))) {
              perciva = vett_aliq.get(x).getDouble("tabiva_percaliq");
              break;
            }
          }
        }
        else {
          try {
            rs_iva = Tabiva.findrecord(conn, row.getString("movmag_codiva"));
            if (rs_iva != null)
              perciva = rs_iva.getDouble("tabiva_percaliq");
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
          finally {
            try {
              if (rs_iva != null)
                rs_iva.close();
            } catch (SQLException e) {
              e.printStackTrace();
            }
          }
        }
      }

      /* Calcola Totale Iva */
      if (!perciva.equals(Globs.DEF_DOUBLE)) {
        // Gross-price documents extract VAT from the gross amount (122 at 22 percent gives 22),
        // net documents apply the rate to the net amount (100 gives 22); both round to 2 decimals.
        if (pardoc.getInt("pardoc_typepreziva").equals(1) || pardoc.getInt("pardoc_typepreziva").equals(3)) {
          if (!row.getDouble("movmag_impolordiva").equals(Globs.DEF_DOUBLE))
            impoiva = Globs.DoubleRound(((row.getDouble("movmag_impolordiva")*perciva)/(100+perciva)),2);
        }
        else {
          if (!row.getDouble("movmag_imponettiva").equals(Globs.DEF_DOUBLE))
            impoiva = Globs.DoubleRound(((row.getDouble("movmag_imponettiva")*perciva)/100),2);
        }
      }

      // A line with no code or an unknown code keeps the starting rate and VAT values.
      row.put("perciva", perciva);
      row.put("impoiva", impoiva);
      vett.set(count, row);
    }
  }

  /* Calcola Totale Importo su Vettore Documento */
  public Double calcola_importo_tot(Integer type) {
    // type 0 sums net amounts and any other value sums gross amounts, rounded to 2 decimals.
    Double totimporto = Globs.DEF_DOUBLE;
    for (int count=0; count < vett_movmag.size(); count++) {
      if (type.equals(0))
        totimporto = (totimporto + vett_movmag.get(count).getDouble("movmag_imponettiva"));
      else
        totimporto = (totimporto + vett_movmag.get(count).getDouble("movmag_impolordiva"));
    }
    totimporto = Globs.DoubleRound(totimporto, 2);
    return totimporto;
  }

	// metodo che calcola importi per le righe nelle persecuzioni della quantita' x il prezzo 
	public void calcola_importo_riga(ArrayList<MyHashMap> vett, Integer numrow) {
		// Recomputes the amounts, the stock-unit quantity (7 decimals) and the promotion points
		// for one line or all.
		MyHashMap row = null;
		int start = 0;
		int end = vett.size();
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}
		int count = start;
		while (count < end) {
			row = vett.get(count);			
			row = calcola_importo(row, true);
			if (! row.getString("movmag_ummagcod").isEmpty() && ! row.getDouble("movmag_ummagrpc").equals(Globs.DEF_DOUBLE)) {
				row.put("movmag_ummagqta", Globs.DoubleRound((row.getDouble("movmag_quantita") * row.getDouble("movmag_ummagrpc")), 7));
			}
			// Trace: gross 57.50 with 1 point for every 10 gives 5 points.
			if (row.getInt("movmag_promotype") == 1) {
				row.put("movmag_promopunti", Globs.DEF_DOUBLE);
				if (! row.getDouble("movmag_impolordiva").equals(Globs.DEF_DOUBLE) && ! row.getDouble("promopun_num").equals(Globs.DEF_DOUBLE) && ! row.getDouble("promopun_imp").equals(Globs.DEF_DOUBLE)) {
					// i punti maturano solo per ogni soglia di importo raggiunta per intero
					row.put("movmag_promopunti", Globs.DoubleRound(((int) (row.getDouble("movmag_impolordiva") / row.getDouble("promopun_imp")) * row.getDouble("promopun_num")), 2));
				}
			}
			vett.set(count, row);
			count ++;
		}
	}
	/**
	 * Applies the four discounts in cascade to the net and gross unit prices and multiplies by
	 * quantity; with round, the amounts use the accounting decimals. The same map is changed and
	 * returned.
	 */
	public static MyHashMap calcola_importo(MyHashMap row, boolean round) {
		Double quantita = row.getDouble("movmag_quantita");
		Double preznettiva = row.getDouble("movmag_preznettiva");
		Double prezlordiva = row.getDouble("movmag_prezlordiva");		
		Double sconto_1 = row.getDouble("movmag_sconto_1");
		Double sconto_2 = row.getDouble("movmag_sconto_2");
		Double sconto_3 = row.getDouble("movmag_sconto_3");
		Double sconto_4 = row.getDouble("movmag_sconto_4");
		Double imponettiva = Globs.DEF_DOUBLE;
		Double impolordiva = Globs.DEF_DOUBLE;
		Double imposconto = Globs.DEF_DOUBLE;
		Double imponettsco = Globs.DEF_DOUBLE;		
		// The undiscounted net amount is kept, so the discount amount can be derived.
		if (! preznettiva.equals(Globs.DEF_DOUBLE)) {
			if (! quantita.equals(Globs.DEF_DOUBLE)) {
				imponettsco = (quantita * preznettiva);
			}
			// Cascade trace: price 100 with 10 then 5 percent gives 90 then 85.5, not 85.
			if (! sconto_1.equals(Globs.DEF_DOUBLE)) {
				preznettiva = (preznettiva - ((preznettiva * sconto_1) / 100)); 
			}
			if (! sconto_2.equals(Globs.DEF_DOUBLE)) {
				preznettiva = (preznettiva - ((preznettiva * sconto_2) / 100)); 		
			}
			if (! sconto_3.equals(Globs.DEF_DOUBLE)) {
				preznettiva = (preznettiva - ((preznettiva * sconto_3) / 100)); 					
			}
			if (! sconto_4.equals(Globs.DEF_DOUBLE)) {
				preznettiva = (preznettiva - ((preznettiva * sconto_4) / 100)); 					
			}
		}
		// The discounted unit price is rounded to 7 decimals before the multiplication.
		if (! quantita.equals(Globs.DEF_DOUBLE) && ! preznettiva.equals(Globs.DEF_DOUBLE)) {
			imponettiva = (quantita * Globs.DoubleRound(preznettiva, 7));  			
		} 
		if (round) {
			imponettiva = Globs.DoubleRound(imponettiva, Main.gv.decconto);
		}
		// The discount amount is undiscounted minus discounted net: 2 units at 100 with 10 percent
		// give 200 - 180 = 20.
		if (! imponettsco.equals(Globs.DEF_DOUBLE)) {
			imposconto = (imponettsco - imponettiva);
		}
		row.put("movmag_imponettiva", imponettiva);
		row.put("movmag_imposconto", imposconto);
		// Gross values follow the same cascade, but no discount amount is kept for them.
		if (! prezlordiva.equals(Globs.DEF_DOUBLE)) {
			if (! sconto_1.equals(Globs.DEF_DOUBLE)) {
				prezlordiva = (prezlordiva - ((prezlordiva * sconto_1) / 100)); 
			}
			if (! sconto_2.equals(Globs.DEF_DOUBLE)) {
				prezlordiva = (prezlordiva - ((prezlordiva * sconto_2) / 100)); 		
			}
			if (! sconto_3.equals(Globs.DEF_DOUBLE)) {
				prezlordiva = (prezlordiva - ((prezlordiva * sconto_3) / 100)); 					
			}
			if (! sconto_4.equals(Globs.DEF_DOUBLE)) {
				prezlordiva = (prezlordiva - ((prezlordiva * sconto_4) / 100)); 					
			}
		}
		if (! quantita.equals(Globs.DEF_DOUBLE) && ! prezlordiva.equals(Globs.DEF_DOUBLE)) {
			impolordiva = (quantita * prezlordiva);  			
		} 
		if (round) {
			impolordiva = Globs.DoubleRound(impolordiva, Main.gv.decconto);
		}
		row.put("movmag_impolordiva", impolordiva);
		return row;
	}
	
	/**
	 * Sets the unit prices to amount over quantity with 6 decimals; add_movmag_RS calls it after
	 * merging lines.
	 */
	public void calcola_prezmedio_riga(ArrayList<MyHashMap> vett, Integer numrow) {
		MyHashMap row = null;
		Double quantita = Globs.DEF_DOUBLE;
		Double imponettiva = Globs.DEF_DOUBLE;
		Double impolordiva = Globs.DEF_DOUBLE;
		Double prezmedionett = Globs.DEF_DOUBLE;
		Double prezmediolord = Globs.DEF_DOUBLE;
		int start = 0;
		int end = vett.size();
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}
		int count = start;
		while (count < end) {
			row = vett.get(count);			
			quantita = row.getDouble("movmag_quantita");
			imponettiva = row.getDouble("movmag_imponettiva");
			impolordiva = row.getDouble("movmag_impolordiva");
			if (quantita != 0 && imponettiva != 0) {
				prezmedionett = Globs.DoubleRound((imponettiva / quantita), 6);
			}
			if (quantita != 0 && impolordiva != 0) {
				prezmediolord = Globs.DoubleRound((impolordiva / quantita), 6);
			}
			row.put("movmag_preznettiva", prezmedionett);			
			row.put("movmag_prezlordiva", prezmediolord);			
			vett.set(count, row);
			count ++;
		}
	}

	// metodo che calcola totale sconti di riga
	public Double calcola_totimpscorig() {
		// Sums the line discount amounts, rounded to the accounting decimals.
		Double totsco = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count ++) {
			totsco = totsco + vett_movmag.get(count).getDouble("movmag_imposconto"); 
		}
		return Globs.DoubleRound(totsco, Main.gv.decconto);
	}

	// metodo che calcola totale importi resi
	public Double calcola_totimpresi() {
		// Value of returned empties: each line adds gross amount times returned count over
		// quantity, so 50 gross, 10 units and 2 returned add 10.
		Double totimpresi = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count ++) {
			totimpresi = totimpresi + ((! vett_movmag.get(count).getDouble("movmag_vuotiresi").equals(Globs.DEF_DOUBLE) && ! vett_movmag.get(count).getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) ? (((vett_movmag.get(count).getDouble("movmag_impolordiva") * vett_movmag.get(count).getDouble("movmag_vuotiresi")) / vett_movmag.get(count).getDouble("movmag_quantita"))) : Globs.DEF_DOUBLE);
		}
		return Globs.DoubleRound(totimpresi, Main.gv.decconto);
	}

	// metodo che calcola quantita totali dai movim di magazzino
	public Double calcola_totqta() {
		// Total quantity over all lines whatever their unit, rounded to 3 decimals.
		Double totqta = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count ++) {
			totqta = totqta + vett_movmag.get(count).getDouble("movmag_quantita");
		}
		return Globs.DoubleRound(totqta, 3);
	}

	// metodo che calcola totali per tesdoc
	public MyHashMap calcola_totali_tesdoc() {
		// Header totals of weights, pieces and packages over lines other than typemov 1; null when
		// there are no lines.
		MyHashMap totali = null;
		if (vett_movmag == null || vett_movmag.size() == 0) {
			return totali;
		}
		Double movmag_pesonetto_tot = Globs.DEF_DOUBLE;
		Double movmag_pesolordo_tot = Globs.DEF_DOUBLE;
		Double movmag_numpezzi_tot = Globs.DEF_DOUBLE;
		Double movmag_numcolli_tot = Globs.DEF_DOUBLE;
		for (int x = 0; x < vett_movmag.size(); x++) {
			if (! vett_movmag.get(x).getInt("movmag_typemov").equals(1)) {  
				// For weight units the quantity is the weight itself and is added to both totals
				// as it stands, with no conversion between these units.
				if (vett_movmag.get(x).getString("movmag_unitamis").equalsIgnoreCase("GR") || vett_movmag.get(x).getString("movmag_unitamis").equalsIgnoreCase("HG") || vett_movmag.get(x).getString("movmag_unitamis").equalsIgnoreCase("KG") || vett_movmag.get(x).getString("movmag_unitamis").equalsIgnoreCase("QL") || vett_movmag.get(x).getString("movmag_unitamis").equalsIgnoreCase("TN")) {
		    		movmag_pesolordo_tot = movmag_pesolordo_tot + vett_movmag.get(x).getDouble("movmag_quantita");
		    		movmag_pesonetto_tot = movmag_pesonetto_tot + vett_movmag.get(x).getDouble("movmag_quantita");
		    	} else {
		    		// Other units multiply the unit weights by quantity: 4 units weighing 0.5 each
		    		// add 2.
		    		movmag_pesolordo_tot = movmag_pesolordo_tot + (vett_movmag.get(x).getDouble("movmag_pesolordo") * vett_movmag.get(x).getDouble("movmag_quantita"));
		    		movmag_pesonetto_tot = movmag_pesonetto_tot + (vett_movmag.get(x).getDouble("movmag_pesonetto") * vett_movmag.get(x).getDouble("movmag_quantita"));
		    	}
				movmag_numpezzi_tot = movmag_numpezzi_tot + vett_movmag.get(x).getDouble("movmag_numpezzi");
				movmag_numcolli_tot = movmag_numcolli_tot + vett_movmag.get(x).getDouble("movmag_numcolli");
			}
		}
		// Arrotondamento su 3 decimali
		totali = new MyHashMap();
		// All four totals are rounded to 3 decimals.
		totali.put("tesdoc_totpesonetto", Globs.DoubleRound(movmag_pesonetto_tot,3));
		totali.put("tesdoc_totpesolordo", Globs.DoubleRound(movmag_pesolordo_tot,3));
		totali.put("tesdoc_totpezzi", Globs.DoubleRound(movmag_numpezzi_tot,3));
		totali.put("tesdoc_totcolli", Globs.DoubleRound(movmag_numcolli_tot,3));	
		return totali;
	}

	// metodo che calcola provvigioni per colonne totimp..di riga
	public void calcola_provvig_riga(Integer numrow, boolean check_oldrow, boolean change_sconto) {
		// Sets the commission percent and amount, and the area-manager percent and amount, on one
		// line or all.
		MyHashMap row = null;
		Double imponettiva = Globs.DEF_DOUBLE;
		Double percprovv = Globs.DEF_DOUBLE;
		Double percprovv_ca = Globs.DEF_DOUBLE;
		Double impoprovv = Globs.DEF_DOUBLE;
		String daterif = Globs.DEF_DATE;
		int start = 0;
		int end = vett_movmag.size();
		if (numrow != null) {
			start = numrow;
			end = start + 1;
		}
		int count = start;
		while (count < end) {
			row = vett_movmag.get(count);
			daterif = row.getDateDB("movmag_date");
			imponettiva = row.getDouble("movmag_imponettiva");
			percprovv = row.getDouble("movmag_percprovv"); 
			percprovv_ca = row.getDouble("provvperc_capoarea");  
			impoprovv = Globs.DEF_DOUBLE;
			// The condition lets every line through except loaded lines when check_oldrow is set.
			if ((check_oldrow && ! row.getBoolean("OLDROW")) || (! check_oldrow && ! row.getBoolean("OLDROW")) || (! check_oldrow && row.getBoolean("OLDROW"))) {
				// The table is read when change_sconto is set or no percent is stored yet, and
				// both commission table codes exist.
				if ((change_sconto || row.getDouble("movmag_percprovv").equals(Globs.DEF_DOUBLE)) && ! row.getString("movmag_tabprovvpro").isEmpty() && ! row.getString("movmag_tabprovvclf").isEmpty()) {
					ResultSet rs = Tabprovv.findrecord(conn, row.getString("movmag_tabprovvpro"), row.getString("movmag_tabprovvclf"), daterif);
					if (rs != null) {
						try {
							// con sconti presenti la percentuale provvigione va cercata nella fascia dello sconto effettivo
							if (! row.getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE) || ! row.getDouble("movmag_sconto_2").equals(Globs.DEF_DOUBLE) || ! row.getDouble("movmag_sconto_3").equals(Globs.DEF_DOUBLE) || ! row.getDouble("movmag_sconto_4").equals(Globs.DEF_DOUBLE)) {
								ArrayList<Double> vett_sconti = new ArrayList<Double>();
								vett_sconti.add(row.getDouble("movmag_sconto_1"));
								vett_sconti.add(row.getDouble("movmag_sconto_2"));
								vett_sconti.add(row.getDouble("movmag_sconto_3"));
								vett_sconti.add(row.getDouble("movmag_sconto_4"));
								Double scontoeff = GlobsMag.calcola_scoeff(vett_sconti);
								Double tmp_percprovv = Globs.DEF_DOUBLE;
								Double tmp_limsconto = Globs.DEF_DOUBLE;
								// Bands 1 to 9 are scanned for the first whose limit is unset or
								// not below the effective discount: a discount of 12 with limits
								// 5, 10 and 15 picks band 3.
								for (int x = 1; x <= 9; x++) {
									tmp_percprovv = rs.getDouble("tabprovv_percprovv_"+x); 
									tmp_limsconto = rs.getDouble("tabprovv_limsconto_"+x);   
									if ((tmp_limsconto.equals(Globs.DEF_DOUBLE)) || (scontoeff.compareTo(tmp_limsconto) <= 0)) {
										break;
									}
								}
								// oltre l'ultima fascia resta la percentuale della nona
								percprovv = tmp_percprovv; 
							} else {
								percprovv = rs.getDouble("tabprovv_percprovv_1");
							}
							// Column 10 holds the area-manager percent.
							percprovv_ca = rs.getDouble("tabprovv_percprovv_10"); 
							} catch (SQLException e) {
								e.printStackTrace();
							} finally {
							try {
								rs.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// Trace: net 200 at 5 percent gives a commission of 10.
			if (! percprovv.equals(Globs.DEF_DOUBLE) && ! imponettiva.equals(Globs.DEF_DOUBLE)) {
				impoprovv = ((imponettiva * percprovv) / 100);
			}
			row.put("movmag_percprovv", percprovv);
			row.put("movmag_impoprovv", Globs.DoubleRound(impoprovv, Main.gv.decconto));
			row.put("provvperc_capoarea", percprovv_ca);
			row.put("provvimpo_capoarea", Globs.DEF_DOUBLE);
			if (! percprovv_ca.equals(Globs.DEF_DOUBLE) && ! imponettiva.equals(Globs.DEF_DOUBLE)) {
				row.put("provvimpo_capoarea", Globs.DoubleRound((imponettiva * percprovv_ca) / 100, Main.gv.decconto));
			}
			vett_movmag.set(count, row);
			count ++;
		}
	}
	
	// metodo che calcola totale provvigioni maturate
	public Double calcola_provvig_maturate(int type) {
		// type 0 sums standard commissions and type 1 area-manager commissions; any other type
		// returns the starting default.
		Double totprovv = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count ++) {
			if (type == 0) {  // standard
				totprovv = totprovv + vett_movmag.get(count).getDouble("movmag_impoprovv"); 
			} else if (type == 1) {  // capoarea
				totprovv = totprovv + vett_movmag.get(count).getDouble("provvimpo_capoarea");
			}
		}
		return Globs.DoubleRound(totprovv, Main.gv.decconto);
	}
	
	// metodo che calcola totale imponibile base delle provvigioni
	public Double calcola_provvig_impbase(int type) {
		// The base is the net amount of the lines that have a percent of the requested type.
		Double impbase = Globs.DEF_DOUBLE;
		for (int count = 0; count < vett_movmag.size(); count ++) {
			if (type == 0) {  // standard
				if (! vett_movmag.get(count).getDouble("movmag_percprovv").equals(Globs.DEF_DOUBLE)) {
					impbase = impbase + vett_movmag.get(count).getDouble("movmag_imponettiva");
				}
			} else if (type == 1) {  // capoarea
				if (! vett_movmag.get(count).getDouble("provvperc_capoarea").equals(Globs.DEF_DOUBLE)) {
					impbase = impbase + vett_movmag.get(count).getDouble("movmag_imponettiva");
				}
			}
		}
		return Globs.DoubleRound(impbase, Main.gv.decconto);
	}
	
	// metodo che riporta i dati di ivamov sui dati piede
	public void set_piede_ivamov(ResultSet ivamov) {
		// Copies the operation type of each stored VAT movement onto the footer rows with the same
		// code; the cursor is read from its current row and then closed.
		if (vett_aliqiva == null || vett_aliqiva.size() == 0) {
			return;
		}
		try {
			if (ivamov != null) {
				while (! ivamov.isAfterLast()) {
					for (int x = 0; x < vett_aliqiva.size(); x++) {
						MyHashMap row_aliqiva = vett_aliqiva.get(x);
						if (row_aliqiva.getString("piede_aliqiva").equalsIgnoreCase(ivamov.getString("ivamov_codiva"))) {
							row_aliqiva.put("piede_typeoper", ivamov.getInt("ivamov_typeoper"));
							vett_aliqiva.set(x, row_aliqiva);
						}
					}
					ivamov.next();
				}
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (ivamov != null) {
					ivamov.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}		
	}

  /**
   * Rebuilds the footer rows per VAT code and the accounting-index totals from vett_movmag,
   * leaving out typemov 1 lines. It then balances the index totals against the taxable total and
   * restores the VAT attributes saved beforehand.
   */
  public void calcola_piede_doc() {
    // locals
    Double movmag_importo = Globs.DEF_DOUBLE;
    Double movmag_imponettiva = Globs.DEF_DOUBLE;
    Double movmag_impolordiva = Globs.DEF_DOUBLE;
    Double movmag_omaggi = Globs.DEF_DOUBLE;
    Double movmag_totale = Globs.DEF_DOUBLE;
    Double movmag_perciva = Globs.DEF_DOUBLE;
    Double movmag_impoiva = Globs.DEF_DOUBLE;
    String movmag_codiva = "";
    MyHashMap row_aliqiva = null;
    MyHashMap row_indcont = null;
    Integer movmag_typemov = 0;
    // Carried across lines: a line whose index is Globs.DEF_INT uses the previous line's index, or
    // 1 when no earlier line set one.
    Integer movmag_indicontab = new Integer(1);
    Integer postemp = -1;
    // locals salvataggio iva documento se aggiornamento
    ArrayList<MyHashMap> vett_saveiva = null;
    // Operation type, rate type, reverse charge and nature already on the footer are saved per
    // code and put back at the end.
    if(vett_aliqiva != null && vett_aliqiva.size() > 0) {
      vett_saveiva = new ArrayList<MyHashMap>();
      for(int x = 0; x < vett_aliqiva.size(); x++) {
        MyHashMap row = new MyHashMap();
        row.put("piede_aliqiva",vett_aliqiva.get(x).getString("piede_aliqiva"));
        row.put("piede_typeoper",vett_aliqiva.get(x).getInt("piede_typeoper"));
        row.put("piede_typealiq",vett_aliqiva.get(x).getInt("piede_typealiq"));
        row.put("piede_revcharge",vett_aliqiva.get(x).getBoolean("piede_revcharge"));
        row.put("piede_naturaiva",vett_aliqiva.get(x).getString("piede_naturaiva"));
        vett_saveiva.add(row);
      }
    }
    // azzeramento vettori iva e contratti merce
    vett_aliqiva = new ArrayList<MyHashMap>();
    vett_indcont = new ArrayList<MyHashMap>();
    // ciclo sui movimenti
    MyHashMap row = null;
    for(int count_movmag = 0; count_movmag < vett_movmag.size(); count_movmag++) {
      row = vett_movmag.get(count_movmag);
      // info locale - type movimento e contrattomerci
      movmag_typemov = row.getInt("movmag_typemov");
      movmag_imponettiva = row.getDouble("movmag_imponettiva");
      movmag_impolordiva = row.getDouble("movmag_impolordiva");
      movmag_perciva = row.getDouble("perciva");
      movmag_impoiva = row.getDouble("impoiva");
      movmag_codiva = row.getString("movmag_codiva");
      if(!row.getInt("movmag_indicontab").equals(Globs.DEF_INT)) {
        movmag_indicontab = row.getInt("movmag_indicontab");
      }
      // esclusi i movimenti con typemov 1
      if(movmag_typemov != null && (!movmag_typemov.equals(1))) {
        // prezzi al netto iva
        if(!pardoc.getInt("pardoc_typepreziva").equals(1) &&
            !pardoc.getInt("pardoc_typepreziva").equals(3)) {
          // Net documents use the net amount, and net plus VAT as the total; gross documents use
          // the gross amount for both, and the VAT is extracted later.
          movmag_importo = movmag_imponettiva;
          movmag_totale = movmag_imponettiva + movmag_impoiva; 
        }
        // prezzi ivati - scorporo a fine ciclo
        else {
          movmag_importo = movmag_impolordiva;
          movmag_totale = movmag_impolordiva;
        }
        // vettore iva - ricerca codice
        if(vett_aliqiva.size() != 0) {
          postemp = -1;
          for(int count_aliqiva = 0; count_aliqiva < vett_aliqiva.size(); count_aliqiva++) {
            row_aliqiva = vett_aliqiva.get(count_aliqiva);
            if(((vett_aliqiva.get(count_aliqiva)).getString("piede_aliqiva")).equalsIgnoreCase(movmag_codiva)) {
              postemp = count_aliqiva;
              break;
            }
          }
          // An existing code accumulates amounts and gift value, and its discount fields are
          // reset.
          if(!postemp.equals(-1)) {
            // aggiorna
            row_aliqiva.put("piede_impocorpo",row_aliqiva.getDouble("piede_impocorpo") + movmag_importo);
            row_aliqiva.put("piede_imponibile",row_aliqiva.getDouble("piede_imponibile") + movmag_importo);
            row_aliqiva.put("piede_imposta",row_aliqiva.getDouble("piede_imposta") + movmag_impoiva);
            row_aliqiva.put("piede_totale",row_aliqiva.getDouble("piede_totale") + movmag_totale);
            if(row.getBoolean("movmag_omaggio")) {
              row_aliqiva.put("piede_omaggi",row_aliqiva.getDouble("piede_omaggi") + movmag_importo);
            }            
            // altre info
            row_aliqiva.put("piede_typesconto",0);
            row_aliqiva.put("piede_imposconto",Globs.DEF_DOUBLE);
            row_aliqiva.put("piede_percsconto",Globs.DEF_DOUBLE);
            vett_aliqiva.set(postemp, row_aliqiva);
          }
          // vettore iva - codice non trovato
          else {
            row_aliqiva = new MyHashMap();
            row_aliqiva.put("piede_impocorpo",movmag_importo);
            row_aliqiva.put("piede_imponibile",movmag_importo);
            row_aliqiva.put("piede_imposta",movmag_impoiva);
            row_aliqiva.put("piede_totale",movmag_totale);
            if(row.getBoolean("movmag_omaggio")) {
              row_aliqiva.put("piede_omaggi",movmag_importo);
            }
            else {
              row_aliqiva.put("piede_omaggi",Globs.DEF_DOUBLE);
            }
            // altre info
            row_aliqiva.put("piede_typesconto",0);
            row_aliqiva.put("piede_imposconto",Globs.DEF_DOUBLE);
            row_aliqiva.put("piede_percsconto",Globs.DEF_DOUBLE);            
            // info iva
            row_aliqiva.put("piede_perciva",movmag_perciva);
            row_aliqiva.put("piede_aliqiva",movmag_codiva);
            row_aliqiva.put("piede_ivadescript",Globs.DEF_STRING);
            row_aliqiva.put("piede_typeoper",0);
            row_aliqiva.put("piede_typealiq",0);
            row_aliqiva.put("piede_revcharge",false);
            row_aliqiva.put("piede_naturaiva",Globs.DEF_STRING);
            vett_aliqiva.add(row_aliqiva);
          }
        }
        // vettore iva - primo record
        else {
          row_aliqiva = new MyHashMap();
          if(row.getBoolean("movmag_omaggio")) {
            movmag_omaggi = movmag_importo; 
          }
          else {
            movmag_omaggi = Globs.DEF_DOUBLE;
          }
          row_aliqiva.put("piede_impocorpo",movmag_importo);
          row_aliqiva.put("piede_imponibile",movmag_importo);
          row_aliqiva.put("piede_imposta",movmag_impoiva);
          row_aliqiva.put("piede_totale",movmag_totale);
          row_aliqiva.put("piede_omaggi",movmag_omaggi);
          // altre info
          row_aliqiva.put("piede_typesconto",0);
          row_aliqiva.put("piede_imposconto",Globs.DEF_DOUBLE);
          row_aliqiva.put("piede_percsconto",Globs.DEF_DOUBLE);            
          // info iva
          row_aliqiva.put("piede_perciva",movmag_perciva);
          row_aliqiva.put("piede_aliqiva",movmag_codiva);
          row_aliqiva.put("piede_ivadescript",Globs.DEF_STRING);
          row_aliqiva.put("piede_typeoper",0);
          row_aliqiva.put("piede_typealiq",0);
          row_aliqiva.put("piede_revcharge",false);
          row_aliqiva.put("piede_naturaiva",Globs.DEF_STRING);
          vett_aliqiva.add(row_aliqiva);
        }
        // indici per i contratti merci
        if(vett_contrmerci != null) {
          // contratti unici - ricerca contrattomerci
          if(vett_indcont.size() != 0) {
            postemp = -1;
            for(int count_indcont = 0; count_indcont < vett_indcont.size(); count_indcont++) {
              row_indcont = vett_indcont.get(count_indcont);
              if(row_indcont.getInt("movmag_indicontab").equals(movmag_indicontab)) {
                postemp = count_indcont;
                break;
              }
            }
            if(!postemp.equals(-1)) {
              // aggiorna
              row_indcont.put("movmag_imponettiva",row_indcont.getDouble("movmag_imponettiva") + movmag_imponettiva);
              row_indcont.put("movmag_impolordiva",row_indcont.getDouble("movmag_impolordiva") + movmag_impolordiva);
              vett_indcont.set(postemp, row_indcont);
            }
            // contrattomerci non trovato
            else {
              row_indcont = new MyHashMap();
              row_indcont.put("movmag_indicontab",movmag_indicontab);
              row_indcont.put("movmag_imponettiva",movmag_imponettiva);
              row_indcont.put("movmag_impolordiva",movmag_impolordiva);
              // Index n takes its account from vett_contrmerci entry n - 1, so indices must lie
              // between 1 and the list size.
              row_indcont.put("contrmerci_mm",vett_contrmerci.get(movmag_indicontab-1).getInt("contrmerci_mm"));
              row_indcont.put("contrmerci_cc",vett_contrmerci.get(movmag_indicontab-1).getInt("contrmerci_cc"));
              row_indcont.put("contrmerci_ss",vett_contrmerci.get(movmag_indicontab-1).getInt("contrmerci_ss"));
              vett_indcont.add(row_indcont);
            }
          }
          // vettore contratti - primo record
          else {
            row_indcont = new MyHashMap();
            row_indcont.put("movmag_indicontab",movmag_indicontab);
            row_indcont.put("movmag_imponettiva",movmag_imponettiva);
            row_indcont.put("movmag_impolordiva",movmag_impolordiva);
            row_indcont.put("contrmerci_mm",vett_contrmerci.get(movmag_indicontab-1).getInt("contrmerci_mm"));
            row_indcont.put("contrmerci_cc",vett_contrmerci.get(movmag_indicontab-1).getInt("contrmerci_cc"));
            row_indcont.put("contrmerci_ss",vett_contrmerci.get(movmag_indicontab-1).getInt("contrmerci_ss"));
            vett_indcont.add(row_indcont);
          }
        }
      }
    }
    // arrotondamenti e round dei valori totali - merce
    if(vett_aliqiva != null && vett_aliqiva.size() > 0) {
      for(int x = 0; x < vett_aliqiva.size(); x++) {
        // se era lordo scorporo iva - poi arrotondo tutti i valori
        if(pardoc.getInt("pardoc_typepreziva").equals(1) ||
            pardoc.getInt("pardoc_typepreziva").equals(3)) {
          // Gross documents extract VAT from the taxable and gift totals of each rate.
          vett_aliqiva.get(x).put("piede_imponibile",
              GlobsBase.scorporo(vett_aliqiva.get(x).getDouble("piede_imponibile"),vett_aliqiva.get(x).getDouble("piede_perciva")));
          vett_aliqiva.get(x).put("piede_omaggi",
              GlobsBase.scorporo(vett_aliqiva.get(x).getDouble("piede_omaggi"),vett_aliqiva.get(x).getDouble("piede_perciva")));
        }
        vett_aliqiva.get(x).put("piede_impocorpo",
            Globs.DoubleRound(vett_aliqiva.get(x).getDouble("piede_impocorpo"),Main.gv.decconto));
        vett_aliqiva.get(x).put("piede_imponibile",
            Globs.DoubleRound(vett_aliqiva.get(x).getDouble("piede_imponibile"),Main.gv.decconto));
        vett_aliqiva.get(x).put("piede_imposta",
            Globs.DoubleRound(vett_aliqiva.get(x).getDouble("piede_imposta"),Main.gv.decconto));
        vett_aliqiva.get(x).put("piede_totale",
            Globs.DoubleRound(vett_aliqiva.get(x).getDouble("piede_totale"),Main.gv.decconto));
      }
    }
    // quadratura dei contratti con il totale merce
    Double totmerce = Globs.DEF_DOUBLE;
    for(int x = 0; x < vett_aliqiva.size(); x++) {
      totmerce = totmerce + vett_aliqiva.get(x).getDouble("piede_imponibile");
    }
    Double totindcont = Globs.DEF_DOUBLE;
    for(int x = 0; x < vett_indcont.size(); x++) {
      totindcont = totindcont + vett_indcont.get(x).getDouble("movmag_imponettiva");
    }
    Double diff = totmerce - totindcont;
    // Trace: footer taxable 100.00 against index totals of 99.99 leaves 0.01, which is added to
    // the first index so the two totals agree.
    if(!totmerce.equals(Globs.DEF_DOUBLE) && !diff.equals(Globs.DEF_DOUBLE) && vett_indcont.size() > 0) {
      // al primo record cumulo la differenza
      vett_indcont.get(0).put("movmag_imponettiva", Globs.DoubleRound(vett_indcont.get(0).getDouble("movmag_imponettiva") + diff,Main.gv.decconto));
    }
    // aggiornamento documento - inserisco vecchi valori iva
    if(vett_saveiva != null && vett_saveiva.size() > 0) { 
      for(int x = 0; x < vett_aliqiva.size(); x++) {
        row_aliqiva = vett_aliqiva.get(x);
        for(int y = 0; y < vett_saveiva.size(); y++) {
          if(row_aliqiva.getString("piede_aliqiva").equalsIgnoreCase(vett_saveiva.get(y).getString("piede_aliqiva"))) {
            row_aliqiva.put("piede_typeoper",vett_saveiva.get(y).getInt("piede_typeoper"));
            row_aliqiva.put("piede_typealiq",vett_saveiva.get(y).getInt("piede_typealiq"));
            row_aliqiva.put("piede_revcharge",vett_saveiva.get(y).getBoolean("piede_revcharge"));
            row_aliqiva.put("piede_naturaiva",vett_saveiva.get(y).getString("piede_naturaiva"));
            vett_aliqiva.set(x, row_aliqiva);
          }
        }
      }
    }
  }


    /**
     * Calcola spese da piede
     **/
    @SuppressWarnings("unchecked")
    public void calcola_piede_spese(MyHashMap par_spese) {
        // Adds the footer charges to the footer rows and recomputes tax and totals. Taxable values
        // restart from the body amounts on each call, so repeated calls do not pile up charges.
        if (par_spese != null) {
            this.spese = Globs.copy_hashmap(par_spese);
        }
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return;
        }
        Double speseincasso = this.spese.getDouble("tesdoc_speseincasso");
        Double spesetrasp = this.spese.getDouble("tesdoc_spesetrasp");
        Double speseassic = this.spese.getDouble("tesdoc_speseassic");
        Double speseescl = this.spese.getDouble("tesdoc_speseescl");
        Double spesecontras = this.spese.getDouble("tesdoc_spesecontras");
        Double spesevarie = this.spese.getDouble("tesdoc_spesevarie");
        MyHashMap row_aliqiva = null;
        Double max_perciva = Globs.DEF_DOUBLE;
        Integer riga_ivamax = 0;
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            row_aliqiva = this.vett_aliqiva.get(count);
            Double perciva = row_aliqiva.getDouble("piede_perciva");
            // The row with the highest rate receives the discount and the charges; with equal
            // rates the first one wins.
            if (perciva.compareTo(max_perciva) > 0) {
                max_perciva = perciva;
                riga_ivamax = count;
            }
            if (this.pardoc.getInt("pardoc_typepreziva").equals(1)
                    || this.pardoc.getInt("pardoc_typepreziva").equals(3)) {
                row_aliqiva.put("piede_imponibile", GlobsBase.scorporo(row_aliqiva.getDouble("piede_impocorpo"), row_aliqiva.getDouble("piede_perciva")));
            } else {
                row_aliqiva.put("piede_imponibile", row_aliqiva.getDouble("piede_impocorpo"));
            }
            this.vett_aliqiva.set(count, row_aliqiva);
        }
        row_aliqiva = this.vett_aliqiva.get(riga_ivamax);
        Double piede_imponibile = row_aliqiva.getDouble("piede_imponibile");
        Double piede_imposta = Globs.DEF_DOUBLE;
        Double piede_perciva = Globs.DEF_DOUBLE;
        String piede_aliqiva = Globs.DEF_STRING;
        String piede_ivadescript = Globs.DEF_STRING;
        Integer piede_typeoper = 0;
        Integer piede_typealiq = 0;
        boolean piede_revcharge = false;
        String piede_naturaiva = Globs.DEF_STRING;
        Double piede_totale = Globs.DEF_DOUBLE;
        ResultSet rs_iva = null;
        // The footer discount set by calcola_piede_scontoimpo or calcola_piede_scontoperc is
        // subtracted, after VAT extraction on gross documents.
        if (!row_aliqiva.getDouble("piede_imposconto").equals(Globs.DEF_DOUBLE)) {
            Double imposconto = row_aliqiva.getDouble("piede_imposconto");
            if (this.pardoc.getInt("pardoc_typepreziva").equals(1)
                    || this.pardoc.getInt("pardoc_typepreziva").equals(3)) {
                imposconto = GlobsBase.scorporo(row_aliqiva.getDouble("piede_imposconto"), row_aliqiva.getDouble("piede_perciva"));
            }
            piede_imponibile = piede_imponibile - imposconto;
        }
        // Trace: charges of 10 for transport and 5 for collection add 15 to the highest-rate row.
        piede_imponibile = piede_imponibile + (speseincasso + spesetrasp + speseassic + spesecontras + spesevarie);
        row_aliqiva.put("piede_imponibile", piede_imponibile);
        this.vett_aliqiva.set(riga_ivamax, row_aliqiva);
        // Excluded charges go to the VAT code in tabdoc_ivaspeesc: a new row when that code is
        // absent and the charge is set, otherwise added to that row, which is dropped when nothing
        // remains on it.
        if (!this.tabdoc.getString("tabdoc_ivaspeesc").isEmpty()) {
            Integer riga_ivaspeseesc = -1;
            for (int count = 0; count < this.vett_aliqiva.size(); count++) {
                row_aliqiva = this.vett_aliqiva.get(count);
                piede_aliqiva = row_aliqiva.getString("piede_aliqiva");
                if (piede_aliqiva.equalsIgnoreCase(this.tabdoc.getString("tabdoc_ivaspeesc"))) {
                    riga_ivaspeseesc = count;
                }
            }
            if (riga_ivaspeseesc.equals(-1)) {
                if (!speseescl.equals(Globs.DEF_DOUBLE)) {
                    row_aliqiva = new MyHashMap();
                    row_aliqiva.put("piede_impocorpo", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_imponibile", speseescl);
                    row_aliqiva.put("piede_imposta", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_totale", speseescl);
                    row_aliqiva.put("piede_omaggi", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_imposconto", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_percsconto", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_perciva", Globs.DEF_DOUBLE);
                    row_aliqiva.put("piede_aliqiva", this.tabdoc.getString("tabdoc_ivaspeesc"));
                    row_aliqiva.put("piede_ivadescript", Globs.DEF_STRING);
                    row_aliqiva.put("piede_typeoper", piede_typeoper);
                    row_aliqiva.put("piede_typealiq", piede_typealiq);
                    row_aliqiva.put("piede_revcharge", piede_revcharge);
                    row_aliqiva.put("piede_naturaiva", piede_naturaiva);
                    this.vett_aliqiva.add(row_aliqiva);
                }
            } else {
                Double piede_impocorpo = Globs.DEF_DOUBLE;
                row_aliqiva = this.vett_aliqiva.get(riga_ivaspeseesc);
                piede_impocorpo = row_aliqiva.getDouble("piede_impocorpo");
                piede_imponibile = row_aliqiva.getDouble("piede_imponibile");
                piede_imponibile = piede_imponibile + speseescl;
                if (!piede_imponibile.equals(Globs.DEF_DOUBLE) || !piede_impocorpo.equals(Globs.DEF_DOUBLE)) {
                    row_aliqiva.put("piede_imponibile", piede_imponibile);
                    this.vett_aliqiva.set(riga_ivaspeseesc, row_aliqiva);
                } else {
                    this.vett_aliqiva.remove(riga_ivaspeseesc.intValue());
                }
            }
        }
        if (this.spese.containsKey("vett_casrit") && this.spese.getArrayList("vett_casrit") != null && this.spese.getArrayList("vett_casrit").size() > 0) {
            for (int numcass = 0; numcass < this.spese.getArrayList("vett_casrit").size(); numcass++) {
                MyHashMap rowcass = (MyHashMap) this.spese.getArrayList("vett_casrit").get(numcass);
                // Cash-fund entries (typemov other than 0) with a VAT code and an amount are added
                // to that code's row in the same way; withholding entries (typemov 0) are not.
                if (rowcass != null && !rowcass.getInt("casritmov_typemov").equals(0) && !rowcass.getString("casritmov_aliqiva").isEmpty() && !rowcass.getDouble("casritmov_importo").equals(Globs.DEF_DOUBLE)) {
                    Integer riga_ivacass = -1;
                    for (int count = 0; count < this.vett_aliqiva.size(); count++) {
                        row_aliqiva = this.vett_aliqiva.get(count);
                        piede_aliqiva = row_aliqiva.getString("piede_aliqiva");
                        if (piede_aliqiva.equalsIgnoreCase(rowcass.getString("casritmov_aliqiva"))) {
                            riga_ivacass = count;
                        }
                    }
                    if (riga_ivacass.equals(-1)) {
                        row_aliqiva = new MyHashMap();
                        row_aliqiva.put("piede_impocorpo", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_imponibile", rowcass.getDouble("casritmov_importo"));
                        row_aliqiva.put("piede_imposta", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_totale", rowcass.getDouble("casritmov_importo"));
                        row_aliqiva.put("piede_omaggi", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_imposconto", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_percsconto", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_perciva", Globs.DEF_DOUBLE);
                        row_aliqiva.put("piede_aliqiva", rowcass.getString("casritmov_aliqiva"));
                        row_aliqiva.put("piede_ivadescript", Globs.DEF_STRING);
                        row_aliqiva.put("piede_typeoper", piede_typeoper);
                        row_aliqiva.put("piede_typealiq", piede_typealiq);
                        row_aliqiva.put("piede_revcharge", piede_revcharge);
                        row_aliqiva.put("piede_naturaiva", piede_naturaiva);
                        this.vett_aliqiva.add(row_aliqiva);
                    } else {
                        row_aliqiva = this.vett_aliqiva.get(riga_ivacass);
                        piede_imponibile = row_aliqiva.getDouble("piede_imponibile");
                        piede_imponibile = piede_imponibile + rowcass.getDouble("casritmov_importo");
                        if (piede_imponibile.equals(Globs.DEF_DOUBLE)
                                && row_aliqiva.getDouble("piede_impocorpo").equals(Globs.DEF_DOUBLE)) {
                            this.vett_aliqiva.remove(riga_ivacass.intValue());
                        } else {
                            row_aliqiva.put("piede_imponibile", piede_imponibile);
                            this.vett_aliqiva.set(riga_ivacass, row_aliqiva);
                        }
                    }
                }
            }
        }
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            row_aliqiva = this.vett_aliqiva.get(count);
            piede_imponibile = row_aliqiva.getDouble("piede_imponibile");
            piede_imposta = row_aliqiva.getDouble("piede_imposta");
            piede_perciva = row_aliqiva.getDouble("piede_perciva");
            piede_aliqiva = row_aliqiva.getString("piede_aliqiva");
            piede_ivadescript = row_aliqiva.getString("piede_ivadescript");
            piede_typeoper = row_aliqiva.getInt("piede_typeoper");
            piede_typealiq = row_aliqiva.getInt("piede_typealiq");
            piede_revcharge = row_aliqiva.getBoolean("piede_revcharge");
            piede_naturaiva = row_aliqiva.getString("piede_naturaiva");
            piede_totale = row_aliqiva.getDouble("piede_totale");
            // Description, rate type, reverse charge and nature come from the VAT table when the
            // row has no description yet.
            if (piede_ivadescript == null || piede_ivadescript.isEmpty()) {
                rs_iva = Tabiva.findrecord(this.conn, piede_aliqiva);
                if (rs_iva != null) {
                    try {
                        piede_ivadescript = rs_iva.getString("tabiva_descript");
                        piede_typealiq = rs_iva.getInt("tabiva_typealiq");
                        piede_revcharge = rs_iva.getBoolean("tabiva_revcharge");
                        piede_naturaiva = rs_iva.getString("tabiva_naturaiva");
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            rs_iva.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Tax is recomputed from the taxable amount: 115 at 22 percent gives 25.30, for a
            // total of 140.30.
            piede_imposta = piede_imponibile * piede_perciva / 100;
            piede_totale = piede_imponibile + piede_imposta;
            row_aliqiva.put("piede_imponibile", Globs.DoubleRound(piede_imponibile, Main.gv.decconto));
            row_aliqiva.put("piede_imposta", Globs.DoubleRound(piede_imposta, Main.gv.decconto));
            row_aliqiva.put("piede_totale", Globs.DoubleRound(piede_totale, Main.gv.decconto));
            row_aliqiva.put("piede_ivadescript", piede_ivadescript);
            row_aliqiva.put("piede_typeoper", piede_typeoper);
            row_aliqiva.put("piede_typealiq", piede_typealiq);
            row_aliqiva.put("piede_revcharge", piede_revcharge);
            row_aliqiva.put("piede_naturaiva", piede_naturaiva);
            this.vett_aliqiva.set(count, row_aliqiva);
        }
    }


    /**
     * Calcola piede ritenuta acconto
     * - ritorna l'importo della ritenuta d'acconto da piede
     * - Ritorna 0 se non ci sono ritenute
     **/
    @SuppressWarnings("unchecked")
    public Double calcola_piede_ritacconto() {
        // Total of the typemov 0 entries in vett_casrit; the default when there are none.
        if (this.spese == null || this.spese.size() == 0) {
            return Globs.DEF_DOUBLE;
        }
        ArrayList vett = this.spese.getArrayList("vett_casrit");
        if (vett == null || vett.isEmpty()) {
            return Globs.DEF_DOUBLE;
        }
        Double totrit = Globs.DEF_DOUBLE;
        for (int x = 0; x < vett.size(); x++) {
            if (((MyHashMap) vett.get(x)).getInt("casritmov_typemov").equals(0)) {
                totrit = totrit + ((MyHashMap) vett.get(x)).getDouble("casritmov_importo");
            }
        }
        return Globs.DoubleRound(totrit, Main.gv.decconto);
    }


    /**
     * Calcola piede Cassa Previdenziale
     * - ritorna l'importo della cassa previdenziale  da piede
     * - Ritorna 0 se non ci sono movimenti di cassa previdenziale
     **/
    @SuppressWarnings("unchecked")
    public Double calcola_piede_cassaprev() {
        if (this.spese == null || this.spese.size() == 0) {
            return Globs.DEF_DOUBLE;
        }
        ArrayList vett = this.spese.getArrayList("vett_casrit");
        if (vett == null || vett.isEmpty()) {
            return Globs.DEF_DOUBLE;
        }
        Double totcas = Globs.DEF_DOUBLE;
        for (int x = 0; x < vett.size(); x++) {
            // Total of the typemov 1 entries in vett_casrit.
            if (((MyHashMap) vett.get(x)).getInt("casritmov_typemov").equals(1)) {
                totcas = totcas + ((MyHashMap) vett.get(x)).getDouble("casritmov_importo");
            }
        }
        return Globs.DoubleRound(totcas, Main.gv.decconto);
    }


    /**
     * Calcola piede merce omaggiata
     * - ritorna il valore della merce omaggiata da piede
     * - ritorna 0 se non esistono righe di merce omaggiata
     **/
    public Double calcola_piede_omaggi() {
        // Gift value summed over the footer rows.
        Double totomaggi = Globs.DEF_DOUBLE;
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return totomaggi;
        }
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            totomaggi = totomaggi + this.vett_aliqiva.get(count).getDouble("piede_omaggi");
        }
        return Globs.DoubleRound(totomaggi, Main.gv.decconto);
    }


    /**
     * Calcola piede sconto a importo
     * - se typesco = 0 l'importo viene ricavato dalla percentuale secondo il totale merce
     * - altrimenti la percentuale viene azzerata
     * - i valori vengono memorizzati sulla riga con l'aliquota iva piu' alta
     * - ritorna l'importo sconto
     **/
    public Double calcola_piede_scontoimpo(int typesco, Double percscontopiede) {
        // The merchandise total is gross for gross documents and net otherwise. With typesco 0 the
        // amount is derived (200 at 5 percent gives 10); otherwise both values are cleared. The
        // values are stored on the highest-rate row for calcola_piede_spese.
        Double totmerce = Globs.DEF_DOUBLE;
        if (this.pardoc != null && (this.pardoc.getInt("pardoc_typepreziva").equals(1)
                || this.pardoc.getInt("pardoc_typepreziva").equals(3))) {
            totmerce = this.calcola_importo_tot(1);
        } else {
            totmerce = this.calcola_importo_tot(0);
        }
        Double imposcontopiede = Globs.DEF_DOUBLE;
        if (typesco == 0) {
            imposcontopiede = Globs.DoubleRound((totmerce * percscontopiede) / 100, Main.gv.decconto);
        } else {
            percscontopiede = Globs.DEF_DOUBLE;
        }
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return imposcontopiede;
        }
        Double max_perciva = Globs.DEF_DOUBLE;
        Integer riga_ivamax = 0;
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            if (this.vett_aliqiva.get(count).getDouble("piede_perciva").compareTo(max_perciva) > 0) {
                max_perciva = this.vett_aliqiva.get(count).getDouble("piede_perciva");
                riga_ivamax = count;
            }
        }
        MyHashMap row_aliqiva = this.vett_aliqiva.get(riga_ivamax);
        row_aliqiva.put("piede_typesconto", 0);
        row_aliqiva.put("piede_percsconto", percscontopiede);
        row_aliqiva.put("piede_imposconto", imposcontopiede);
        this.vett_aliqiva.set(riga_ivamax, row_aliqiva);
        return imposcontopiede;
    }


    /**
     * Calcola piede sconto percentuale
     * - se typesco = 0 la percentuale viene ricavata dall'importo secondo il totale merce
     * - altrimenti l'importo viene azzerato
     * - i valori vengono memorizzati sulla riga con l'aliquota iva piu' alta
     * - ritorna la percentuale sconto
     **/
    public Double calcola_piede_scontoperc(int typesco, Double imposcontopiede) {
        Double totmerce = Globs.DEF_DOUBLE;
        if (this.pardoc.getInt("pardoc_typepreziva").equals(1)
                || this.pardoc.getInt("pardoc_typepreziva").equals(3)) {
            totmerce = this.calcola_importo_tot(1);
        } else {
            totmerce = this.calcola_importo_tot(0);
        }
        Double percscontopiede = Globs.DEF_DOUBLE;
        // The percent is derived from the amount: 10 over 200 gives 5.0. With no merchandise, or
        // typesco not 0, both values are cleared.
        if (typesco == 0 && !totmerce.equals(Globs.DEF_DOUBLE)) {
            percscontopiede = Globs.DoubleRound((imposcontopiede / totmerce) * 100, Main.gv.decconto);
        } else {
            imposcontopiede = Globs.DEF_DOUBLE;
        }
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return percscontopiede;
        }
        Double max_perciva = Globs.DEF_DOUBLE;
        Integer riga_ivamax = 0;
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            if (this.vett_aliqiva.get(count).getDouble("piede_perciva").compareTo(max_perciva) > 0) {
                max_perciva = this.vett_aliqiva.get(count).getDouble("piede_perciva");
                riga_ivamax = count;
            }
        }
        MyHashMap row_aliqiva = this.vett_aliqiva.get(riga_ivamax);
        // Type 1 marks a discount driven by its percent.
        row_aliqiva.put("piede_typesconto", 1);
        row_aliqiva.put("piede_percsconto", percscontopiede);
        row_aliqiva.put("piede_imposconto", imposcontopiede);
        this.vett_aliqiva.set(riga_ivamax, row_aliqiva);
        return percscontopiede;
    }


    /**
     * Calcola piede TOTALE IMPONIBILE
     * - ritorna il totale importo imponibile del piede
     **/
    public Double calcola_piede_totimp(boolean omaggi) {
        Double totimp = Globs.DEF_DOUBLE;
        Double totomaggi = Globs.DEF_DOUBLE;
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return totimp;
        }
        MyHashMap row_aliqiva = null;
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            row_aliqiva = this.vett_aliqiva.get(count);
            totimp = totimp + row_aliqiva.getDouble("piede_imponibile");
            totomaggi = totomaggi + row_aliqiva.getDouble("piede_omaggi");
        }
        // With omaggi, the gift value is subtracted.
        if (omaggi) {
            totimp = totimp - totomaggi;
        }
        return Globs.DoubleRound(totimp, Main.gv.decconto);
    }


    /**
     * Calcola piede TOTALE IVA
     * - ritorna il totale importo iva del piede
     **/
    public Double calcola_piede_totiva() {
        Double totiva = Globs.DEF_DOUBLE;
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return totiva;
        }
        MyHashMap row_aliqiva = null;
        for (int count = 0; count < this.vett_aliqiva.size(); count++) {
            row_aliqiva = this.vett_aliqiva.get(count);
            // Reverse-charge rows add no VAT.
            if (!row_aliqiva.getBoolean("piede_revcharge")) {
                totiva = totiva + row_aliqiva.getDouble("piede_imposta");
            }
        }
        return Globs.DoubleRound(totiva, Main.gv.decconto);
    }


    /**
     * Calcola piede TOTALE DOCUMENTO
     * - ritorna il totale documento del piede
     **/
    public Double calcola_piede_totdoc(boolean omaggi) {
        Double totdoc = Globs.DEF_DOUBLE;
        if (this.vett_aliqiva == null || this.vett_aliqiva.size() == 0) {
            return totdoc;
        }
        totdoc = this.calcola_piede_totimp(omaggi) + calcola_piede_totiva();
        return Globs.DoubleRound(totdoc, Main.gv.decconto);
    }


    /**
     * Calcola piede NETTO A PAGARE
     * - ritorna il netto a pagare del piede (l'iva non viene sommata se la 1° aliquota iva e' di tipo 5)
     * - (al totale vengono sottratti ritenuta d'acconto e importo pagato, applicati sconto a piede e arrotondamento)
     **/
    public Double calcola_piede_netpag(boolean omaggi) {
        // Net to pay: taxable plus VAT, minus withholding, minus a type 1 discount or plus a type
        // 2 one, plus rounding, minus the amount already paid. Trace: taxable 100, VAT 22,
        // withholding 20 and paid 50 give 52.
        Double netpag = this.calcola_piede_totimp(omaggi);
        if (this.vett_aliqiva != null && this.vett_aliqiva.size() > 0) {
            // VAT is left out when the first footer row has rate type 5.
            if (!this.vett_aliqiva.get(0).getInt("piede_typealiq").equals(5)) {
                netpag = netpag + this.calcola_piede_totiva();
            }
        }
        netpag = netpag - this.calcola_piede_ritacconto();
        if (this.spese != null && !this.spese.getDouble("tesdoc_scpiedeimpo").equals(Globs.DEF_DOUBLE)) {
            if (this.spese.getInt("tesdoc_scpiedetype").equals(1)) {
                netpag = netpag - this.spese.getDouble("tesdoc_scpiedeimpo");
            } else if (this.spese.getInt("tesdoc_scpiedetype").equals(2)) {
                netpag = netpag + this.spese.getDouble("tesdoc_scpiedeimpo");
            }
        }
        if (this.spese != null && !this.spese.getDouble("tesdoc_arrotdoc").equals(Globs.DEF_DOUBLE)) {
            netpag = netpag + this.spese.getDouble("tesdoc_arrotdoc");
        }
        if (this.spese != null && !this.spese.getDouble("tesdoc_imppag").equals(Globs.DEF_DOUBLE)) {
            netpag = netpag - this.spese.getDouble("tesdoc_imppag");
        }
        return Globs.DoubleRound(netpag, Main.gv.decconto);
    }
	
	//--------------------------------------------------------------------------
	public void sendFattelSdi(Application app, MyProgressPanel progress, MyHashMap vettdoc)
	{
		// Asks for confirmation, then sends the document's XML through the channel set in
		// felparams on a SwingWorker, holding a lock shared by all users, and reports the counts
		// when it ends.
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
			
			// Progress runs from 0 to 100 and is finished in done().
			progress.init(0, 100, 0, true);
			
			class MyTask extends SwingWorker<Object, Object>
			{
				ArrayList<MyHashMap> vettsel = null;
				Fattel fattel = null;
				String chiavelock = Globs.DEF_STRING;
				
				public MyTask(ArrayList<MyHashMap> vettsel)
				{
					this.vettsel = vettsel;
					// Each task gets a new Fattel with a cleared report, so the counts cover only
					// this send.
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
					// A held lock offers Retry or Cancel; Cancel returns RET_CANCEL without taking
					// the lock.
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
						// Channel 0 (not configured) and channel 2 only show a warning and end
						// with RET_ERROR; 1 and 3 call Fattel's two send methods. Any other value
						// returns RET_OK.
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
						ret = (String) get();
						// se non e' stata annullata
						if (! ret.equals(Globs.RET_CANCEL))
						{
							// A report with errors turns the message into a warning and shows the
							// error count in red.
							int icomex = JOptionPane.INFORMATION_MESSAGE;
							String strmex = "Elaborazione terminata correttamente!";
							if (fattel.getReport() != null && ! fattel.getReport().isEmpty())
							{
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
						// The lock is freed unless the user cancelled while waiting, since in that
						// case it was never taken.
						if (ret != null && ! ret.equalsIgnoreCase(Globs.RET_CANCEL))
							Globs.DB.freeLockDB(conn, chiavelock);
					}
				}
			}

			final MyTask task = new MyTask(vettsel);
			// The task is started from the event thread.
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
		// Rewrites the production movements of a document from vett_movmag in the same order as
		// scrivi_magazzino: reverse balances, delete, insert in one transaction, reapply balances.
		// There is no companion-causal pass and no last-price update, and each line keeps its own
		// movmag_codemov.
		boolean ret = true;
		MyHashMap row = null;
		// Minimal header with the causal's subject type and subject code Globs.DEF_INT;
		// scrivi_giacenza uses it to find the stored lines.
		MyHashMap tesdoc = new MyHashMap();

		tesdoc.put("tesdoc_code", codedoc);
		tesdoc.put("tesdoc_date", datedoc);
		tesdoc.put("tesdoc_num", numdoc);
		tesdoc.put("tesdoc_group", groupdoc);
		tesdoc.put("tesdoc_typesogg", null);
		if (causmag != null)
			tesdoc.put("tesdoc_typesogg", causmag.getInt("causmag_typesogg"));
		tesdoc.put("tesdoc_cliforcode", Globs.DEF_INT);

		//---------------------------------------------------------------------
		// scrivo giacenza
		//---------------------------------------------------------------------
		// se devo scrivere la giacenza
		if (scrivi_giac)
		{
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

		// Stored lines are deleted even when no new lines follow.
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
			// All inserts are committed together, and any failure rolls them back.
			conn.setAutoCommit(false);
			for (int count = 0; count < vett_movmag.size(); count++)
			{
				row = vett_movmag.get(count);
				
				row.put("movmag_code", codedoc);
				row.put("movmag_date", datedoc);
				row.put("movmag_num", numdoc);
				row.put("movmag_group", groupdoc);
				row.put("movmag_typesogg", row.getInt("movmag_typesogg"));
				row.put("movmag_cliforcode", row.getInt("movmag_cliforcode"));

				vett_movmag.set(count, row);
				
				tab_movmag.values.put("movmag_codemov", row.getString("movmag_codemov"));
				tab_movmag.values.put("movmag_code", row.getString("movmag_code"));
				tab_movmag.values.put("movmag_date", row.getDateDB("movmag_date"));
				tab_movmag.values.put("movmag_num", row.getInt("movmag_num"));
				tab_movmag.values.put("movmag_group", row.getString("movmag_group"));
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

				// Empties fields are cleared when neither count is set.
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
				// The keys are copied back so later writers use the saved line numbers.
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
			for (int nlog = 0; nlog < log.length; nlog++)
			{
				// A failed statement rolls back the work and returns false.
				if (log[nlog] == Statement.EXECUTE_FAILED)
				{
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
			// Balances are applied from the committed lines.
			ret = scrivi_giacenza(conn, context, progname, tesdoc, false);
			// se ret è false
			if (! ret) return(false);
		}

		return(ret);
	}
}
