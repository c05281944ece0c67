package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JOptionPane;
import program.db.DatabaseActions;
import program.db.aziendali.Tabprot;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Gest_Mag {

	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;

	public MyHashMap pardoc = null;
	public MyHashMap tabdoc = null;
	public MyHashMap causmag = null;

    /**
     * <p>Check new document</p>
     * @param dockeys chiavi del documento da registrare
     * @return true se il documento può essere registrato
     */
    public boolean check_newdoc(MyHashMap dockeys) {

    	if (dockeys == null || dockeys.isEmpty())
    		return false;

		if (!Globs.getCampoData(1,dockeys.getDateDB("tesdoc_date")).
				equals(Globs.AZIENDA.getString("azienda_annogest"))) {
			// A value of 1 lets the user confirm, 2 refuses outright. Any other value, or a
			// missing PARAMAZI, goes straight to the range check below.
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
			// Only a year more than one ahead of the management year is blocked. For example, with
			// management year 2023, a 2024 date passes and a 2025 date is refused. Earlier years
			// are never refused by this test.
			if (annoreg > (annoges + 1)) {
				Globs.mexbox(context, "Attenzione",
						"Non è consentita la registrazione di documenti nell'anno specificato! ("+String.valueOf(annoreg)+")"+
						"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", 0);
				return false;
			}
		}
		// CONTROLLA DATA DOCUMENTO RISPETTO ALLA DATA CORRENTE
		if (Globs.PARAMAZI != null && Globs.PARAMAZI.getBoolean("paramazi_checkdtinsdoc") && 
				!pardoc.getInt("pardoc_checkdtdoc").equals(0)) {
			String dtcur = Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATE,false);
			String dtdoc = dockeys.getDateDB("tesdoc_date");
			// Both dates are compared as DB-format strings, so any day other than today triggers
			// the check.
			if (!dtcur.equalsIgnoreCase(dtdoc)) {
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

    	if (!Globs.checkNullEmpty(dockeys.getString("tesdoc_group")))
    		if (!Globs.checkStrOneNumber(dockeys.getString("tesdoc_group"))) {
    			Globs.mexbox(context, "Attenzione", "Il campo alfa deve contenere almeno un numero!", JOptionPane.WARNING_MESSAGE);
    			return false;
    		}

    	ResultSet tesdoc = null;
    	if (tabdoc == null) {
    		Globs.mexbox(context, "Errore", "Errore ricerca tabella documenti per controllo progressione numerazione!", 0);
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

			// Protocol types 2 and 3 skip every later check, including the accounting lookup and
			// all duplicate and sequence checks.
			if (typenum.equals(2) || typenum.equals(3)) {
				return true;
			}
			if (pardoc != null && pardoc.getBoolean("pardoc_flagcontab") == true)
				if (check_doccontab(conn, context, gl.applic, dockeys)) {
					Globs.mexbox(context, "Attenzione", "Il documento risulta registrato in contabilità, pertanto non può essere inserito!", JOptionPane.WARNING_MESSAGE);
					return false;
				}

			// The year range covers the document's calendar year. For a date in 2024 the range is
			// 2024-01-01 through 2024-12-31.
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
		    	tesdoc = selectQuery(conn, query_sel, tabdoc.getString("tabdoc_ftelcodedoc"), date1, date2,
		    			dockeys.getInt("tesdoc_num"), dockeys.getString("tesdoc_group"));
		    	if (tesdoc != null) {
		    		// The cursor starts on the first row because selectQuery already advanced it,
		    		// so next() is called at the bottom of each pass.
		    		while(!tesdoc.isAfterLast()) {
		    			String docdesc = Globs.getDocDesc(tesdoc.getString("tesdoc_code"),tesdoc.getString("tesdoc_date"),
		    					tesdoc.getInt("tesdoc_num"),tesdoc.getString("tesdoc_group"),tesdoc.getInt("tesdoc_cliforcode"));
		    			// A match on the same date is always refused. A match on a different date
		    			// is tolerated only when azienda_art73numdoc is enabled.
		    			if (dockeys.getDateDB("tesdoc_date").equals(tesdoc.getString("tesdoc_date"))) {
		    				mex = "Esiste già un documento con la data e il numero impostati.\n\n"+docdesc+
		    				"\n\nPer la corretta trasmissione delle fatture elettroniche è necessario"+
		    				"\nimpostare una numerazione alfanumerica nella tabella dei protocolli.";
		    				Globs.mexbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE);
		    				return false;
		    			}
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

	    	query_sel = 
	    		"SELECT tesdoc_code,tesdoc_date,tesdoc_num,tesdoc_group,tesdoc_typesogg,tesdoc_cliforcode,tabdoc_codeprot FROM tesdoc"+
	    		" LEFT JOIN tabdoc ON tesdoc_code = tabdoc_code WHERE tabdoc_codeprot = ?"+
				" AND tesdoc_date >= ?"+" AND tesdoc_date <= ?"+" AND tesdoc_num <> "+Globs.DEF_INT+
				" ORDER BY tesdoc_date DESC,tesdoc_num DESC";

	    	tesdoc = selectQuery(conn, query_sel, tabdoc.getString("tabdoc_codeprot"), date1, date2);
	    	if (tesdoc != null) {
				// CONTROLLA ESISTENZA STESSO NUMERO DOCUMENTO
				while(!tesdoc.isAfterLast()) {
					// When the number matches and the group matches, ignoring case, the document
					// is refused. When only the number matches, the user may accept it.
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
				// This closes whichever result set is still open when a check returns early.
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

    	boolean ret = false;

		DatabaseActions tab_regcon = new DatabaseActions(context, conn, "regcon", progname, true, false, false);;
		// Only accounting entries with a VAT register code different from Globs.DEF_STRING are
		// considered.
		String query_sel = "SELECT * FROM regcon LEFT JOIN movcon ON regcon_date = movcon_date AND regcon_num = movcon_num "+
			"WHERE regcon_codregiva <> '"+Globs.DEF_STRING+"'"+
			" AND regcon_doccode = ?"+
			" AND regcon_docdate = ?"+
			" AND regcon_docnum = ?"+
			" AND regcon_docgroup = ?";
		Object[] params;
		// For subject type 1 the match is narrowed to ledger movements whose account type and
		// subaccount equal the subject type and the client or supplier code.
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
    	if (rs != null) {
    		try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
    		// Any matching row means the document is already registered in accounting.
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

    	boolean ret = false;
    	return ret;
    }

    /**
     * Runs a parameterized query and returns the result set already on its first row, or null when
     * no row matches. Callers therefore test for null instead of calling next() first, and read
     * the current row before advancing. The cursor is scrollable and read-only; the statement
     * closes itself when the returned set is closed.
     */
    private static ResultSet selectQuery(Connection conn, String query, Object... params) throws SQLException {
    	PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    	for (int i = 0; i < params.length; i++)
    		ps.setObject(i + 1, params[i]);
    	ResultSet rs = ps.executeQuery();
    	ps.closeOnCompletion();
    	// Advancing here is what lets callers loop with isAfterLast() and read the first row
    	// without a preceding next().
    	if (rs.next())
    		return rs;
    	rs.close();
    	return null;
    }

}
