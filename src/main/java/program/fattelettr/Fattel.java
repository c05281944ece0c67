package program.fattelettr;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Arcfel;
import program.db.aziendali.Clifor;
import program.fattelettr.adapters.DateAdapter;
import program.fattelettr.classi.fattura.ModalitaPagamentoType;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

// Funzioni comuni del modulo fatturazione elettronica
public class Fattel {

	// Cartelle del modulo (quelle per azienda sono impostate da Login)
	public static String PATH_FATTEL = Globs.PATH_CURDIR + "fattel" + Globs.PATH_SEP;
	public static String PATH_FATTEL_XSL = PATH_FATTEL + "xsl" + Globs.PATH_SEP;
	public static String PATH_FATTEL_FRM = null;
	public static String PATH_FATTEL_RIC = null;
	public static String PATH_FATTEL_TMP = null;
	public static String PATH_FATTEL_WSC = null;
	public static String PATH_FATTEL_XML = null;
	public static String PATH_FATTEL_NSO = null;

	// Partita iva convenzionale per i soggetti esteri senza identificativo
	public static final String PIVA_EST = "99999999999";
	// Lunghezza massima della descrizione di una riga (campo Descrizione del tracciato)
	public static final int MAXLEN_DESCPRO = 1000;
	// Data dalla quale si avvisa per i codici documento del tracciato 1.6
	public static final String DTAVVIS_XML16 = "2020-12-31";

	// Adattatore delle date del tracciato (yyyy-MM-dd, come le date del db)
	public static DateAdapter dateadp = new DateAdapter(null);

	// Indici come Felparams.XMLAUTOGEN_ON / XMLAUTOGEN_OFF
	public static String[] XMLAUTOGEN_ITEMS = {"Abilitata","Disabilitata"};
	public static String[] LOTTOMODE_ITEMS = GlobsBase.LOTTOMODE_ITEMS;
	// Indici come lotto_siglapos di GlobsBase.genLottoCode: 0 sinistra, 1 destra
	public static String[] LOTTOSIGLAPOS_ITEMS = {"A sinistra","A destra"};

	// Stati del documento in archivio (check_arcfel)
	public static final int STATUS_NOARC = 0;		// non registrato in archivio
	public static final int STATUS_NOSEND = 1;		// non ancora trasmesso
	public static final int STATUS_SCARTO = 2;		// scartato da SdI / rifiutato da PA
	public static final int STATUS_ATTESA = 3;		// trasmesso, in attesa di notifica
	public static final int STATUS_OK = 4;			// trasmesso e accettato
	public static final int STATUS_ERRSEND = 5;		// invio sospeso per errore
	public static final int STATUS_DISAB = 6;		// invio disabilitato

	// Identificativi SdI convenzionali scritti in arcfel_sdixmlidfat
	public static final String IDFAT_DISAB = "-1";
	public static final String IDFAT_ERRSEND = "-2";

	// Stato di un documento nell'archivio fatture elettroniche
	public static int check_arcfel(Component context, Connection conn, Gest_Lancio gl, MyHashMap keys) {
		ResultSet arcfel = Arcfel.findrecord(conn,
				keys.containsKey("arcfel_doctype") ? keys.getString("arcfel_doctype") : null,
				keys.getString("arcfel_doccode"), keys.getDateDB("arcfel_docdate"), keys.getInt("arcfel_docnum"),
				keys.getString("arcfel_docgroup"), keys.getInt("arcfel_clifortype"), keys.getInt("arcfel_cliforcode"));
		if (arcfel == null) return STATUS_NOARC;
		try {
			String idfat = arcfel.getString("arcfel_sdixmlidfat");
			if (IDFAT_ERRSEND.equals(idfat)) return STATUS_ERRSEND;
			if (IDFAT_DISAB.equals(idfat)) return STATUS_DISAB;
			if (!arcfel.getBoolean("arcfel_sdixmlsend")) return STATUS_NOSEND;
			// l'ultima ricevuta SdI decide l'esito
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM arcfelricev"
					+ " WHERE arcfelricev_doctype = ? AND arcfelricev_doccode = ? AND arcfelricev_docdate = ?"
					+ " AND arcfelricev_docnum = ? AND arcfelricev_docgroup = ?"
					+ " AND arcfelricev_clifortype = ? AND arcfelricev_cliforcode = ?"
					+ " ORDER BY arcfelricev_sdimexdate DESC, arcfelricev_numprogr DESC LIMIT 1");
			ps.setString(1, arcfel.getString("arcfel_doctype"));
			ps.setString(2, arcfel.getString("arcfel_doccode"));
			ps.setString(3, arcfel.getString("arcfel_docdate"));
			ps.setInt(4, arcfel.getInt("arcfel_docnum"));
			ps.setString(5, arcfel.getString("arcfel_docgroup"));
			ps.setInt(6, arcfel.getInt("arcfel_clifortype"));
			ps.setInt(7, arcfel.getInt("arcfel_cliforcode"));
			ResultSet ricev = ps.executeQuery();
			int ret = STATUS_ATTESA;
			if (ricev.next()) {
				String type = ricev.getString("arcfelricev_sdimextype");
				if (type.equalsIgnoreCase("NS") || type.equalsIgnoreCase("SE")
						|| (type.equalsIgnoreCase("NE") && !ricev.getBoolean("arcfelricev_sdimexok")))
					ret = STATUS_SCARTO;
				else if (type.equalsIgnoreCase("RC") || type.equalsIgnoreCase("MC") || type.equalsIgnoreCase("NE")
						|| type.equalsIgnoreCase("DT") || type.equalsIgnoreCase("AT"))
					ret = STATUS_OK;
			}
			ricev.close();
			ps.close();
			return ret;
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			return STATUS_NOARC;
		} finally {
			try {arcfel.close();} catch (SQLException e) {e.printStackTrace();}
		}
	}

	// Elimina un documento dall'archivio, con allegati e ricevute
	public static boolean cancella_arcfel(Component context, Connection conn, Gest_Lancio gl, MyHashMap keys, boolean errabil, boolean logabil) {
		String progname = (gl != null) ? gl.applic : null;
		String[] tables = {"arcfelalleg", "arcfelricev", "arcfel"};
		for (String table : tables) {
			DatabaseActions tab = new DatabaseActions(context, conn, table, progname, errabil, logabil, false);
			for (String key : new String[] {"doctype", "doccode", "docdate", "docnum", "docgroup", "clifortype", "cliforcode"}) {
				if (keys.containsKey("arcfel_" + key))
					tab.where.put(table + "_" + key, key.equals("docdate") ? keys.getDateDB("arcfel_docdate") : keys.get("arcfel_" + key));
			}
			if (tab.where.isEmpty() || !tab.delete(false)) return false;
		}
		return true;
	}

	// Avvisi sui documenti da inviare, senza ricevuta, scartati o da registrare
	// action: 0 all'accesso, 1 all'uscita del programma
	public static void checkSendRegArcfel(Component context, Connection conn, Integer action) {
		if (Globs.PARAMAZI == null || conn == null) return;
		String fmt = "<HTML>"
				+ "<h2><font color=red><strong><center>%s</center><BR></strong></font></h2>"
				+ "<h3>%s  &nbsp;&nbsp;&nbsp;<BR></h3>"
				+ "<BR>"
				+ "</HTML>";
		// fatture attive non inviate
		if (checkAvviso("paramazi_ftelatt_avvinv", action)) {
			int num = countArcfel(context, conn, "arcfel_clifortype = " + Clifor.TYPE_CLI + " AND arcfel_sdixmlsend = 0"
					+ " AND arcfel_docdate <= DATE_ADD(CURDATE(), INTERVAL -" + Math.max(0, Globs.PARAMAZI.getInt("paramazi_ftelatt_giorit")) + " DAY)");
			if (num > 0) Globs.mexbox(context, "PROMEMORIA", String.format(fmt, "FATTURE ELETTRONICHE",
					"Fatture attive non ancora inviate a SdI: " + num), JOptionPane.INFORMATION_MESSAGE);
		}
		// fatture attive inviate senza ricevuta
		if (checkAvviso("paramazi_ftelatt_avvric", action)) {
			int num = countArcfel(context, conn, "arcfel_clifortype = " + Clifor.TYPE_CLI + " AND arcfel_sdixmlsend = 1"
					+ " AND arcfel_sdixmldate <= DATE_ADD(NOW(), INTERVAL -" + Math.max(0, Globs.PARAMAZI.getInt("paramazi_ftelatt_gioric")) + " DAY)"
					+ " AND NOT EXISTS (SELECT 1 FROM arcfelricev WHERE arcfelricev_doctype = arcfel_doctype AND arcfelricev_doccode = arcfel_doccode"
					+ " AND arcfelricev_docdate = arcfel_docdate AND arcfelricev_docnum = arcfel_docnum AND arcfelricev_docgroup = arcfel_docgroup"
					+ " AND arcfelricev_clifortype = arcfel_clifortype AND arcfelricev_cliforcode = arcfel_cliforcode)");
			if (num > 0) Globs.mexbox(context, "PROMEMORIA", String.format(fmt, "FATTURE ELETTRONICHE",
					"Fatture attive inviate senza ricevuta SdI: " + num), JOptionPane.INFORMATION_MESSAGE);
		}
		// fatture attive scartate
		if (checkAvviso("paramazi_ftelatt_avvsca", action)) {
			int num = countArcfel(context, conn, "arcfel_clifortype = " + Clifor.TYPE_CLI + " AND arcfel_sdixmlsend = 1"
					+ " AND EXISTS (SELECT 1 FROM arcfelricev WHERE arcfelricev_doctype = arcfel_doctype AND arcfelricev_doccode = arcfel_doccode"
					+ " AND arcfelricev_docdate = arcfel_docdate AND arcfelricev_docnum = arcfel_docnum AND arcfelricev_docgroup = arcfel_docgroup"
					+ " AND arcfelricev_clifortype = arcfel_clifortype AND arcfelricev_cliforcode = arcfel_cliforcode"
					+ " AND arcfelricev_sdimextype = 'NS')");
			if (num > 0) Globs.mexbox(context, "PROMEMORIA", String.format(fmt, "FATTURE ELETTRONICHE",
					"Fatture attive scartate da SdI: " + num), JOptionPane.INFORMATION_MESSAGE);
		}
		// fatture passive non contabilizzate
		if (checkAvviso("paramazi_ftelpas_avvreg", action)) {
			int num = countArcfel(context, conn, "arcfel_clifortype = " + Clifor.TYPE_FOR + " AND arcfel_regnum = 0"
					+ " AND arcfel_docdate <= DATE_ADD(CURDATE(), INTERVAL -" + Math.max(0, Globs.PARAMAZI.getInt("paramazi_ftelpas_giorit")) + " DAY)");
			if (num > 0) Globs.mexbox(context, "PROMEMORIA", String.format(fmt, "FATTURE ELETTRONICHE",
					"Fatture passive non ancora contabilizzate: " + num), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	// Avviso abilitato per l'azione (Paramazi.FTELAVVISO_*: 1 sempre, 2 all'accesso, 3 all'uscita)
	private static boolean checkAvviso(String param, Integer action) {
		int avv = Globs.PARAMAZI.getInt(param);
		if (avv <= 0) return false;
		if (action.equals(0)) return avv == 1 || avv == 2;
		if (action.equals(1)) return avv == 1 || avv == 3;
		return true;
	}

	private static int countArcfel(Component context, Connection conn, String where) {
		DatabaseActions tab = new DatabaseActions(context, conn, "arcfel", null, true, false, false);
		ResultSet rs = tab.selectQuery("SELECT COUNT(*) FROM arcfel WHERE " + where);
		if (rs == null) return 0;
		try {
			return rs.getInt(1);
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			return 0;
		} finally {
			try {rs.close();} catch (SQLException e) {e.printStackTrace();}
		}
	}

	// Tipo documento (pagamento) collegato alla modalità di pagamento del tracciato
	public static MyHashMap finddocdamp(Component context, Connection conn, ModalitaPagamentoType mpcode) {
		if (mpcode == null || conn == null) return null;
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM tabdoc WHERE tabdoc_typedoc >= 12 AND tabdoc_ftelcodepag = ?"
					+ " ORDER BY tabdoc_code LIMIT 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, mpcode.value());
			ResultSet rs = ps.executeQuery();
			MyHashMap ret = rs.first() ? DatabaseActions.getMyHashMapFromRS(rs) : null;
			rs.close();
			ps.close();
			return ret;
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			return null;
		}
	}

	// Foglio di stile per la visualizzazione di una ricevuta SdI
	public static String getXSLName(String sdimextype) {
		if (sdimextype == null) return Globs.DEF_STRING;
		switch (sdimextype.toUpperCase()) {
			case "RC": return "RicevutaConsegna_v1.1.xsl";
			case "NS": return "NotificaScarto_v1.1.xsl";
			case "MC": return "MancataConsegna_v1.1.xsl";
			case "NE": return "NotificaEsito_v1.1.xsl";
			case "EC": return "NotificaEsitoCommittente_v1.1.xsl";
			case "SE": return "ScartoEsitoCommittente_v1.1.xsl";
			case "DT": return "NotificaDecorrenzaTermini_v1.1.xsl";
			case "AT": return "AttestazioneTrasmissioneFattura_v1.1.xsl";
			case "MT": return "MetadatiInvioFile_v1.1.xsl";
			default: return Globs.DEF_STRING;
		}
	}

	// Parametri di accesso al web service SdI, dal servizio web (righe "campo = valore|...")
	public static MyHashMap getWebServiceParams(Component context) {
		if (Globs.AZIENDA == null) return null;
		HttpURLConnection httpConn = null;
		MyHashMap ret = null;
		try {
			httpConn = (HttpURLConnection) new URL(Globs.SERVERWS).openConnection();
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			String query = "SELECT * FROM felwsparams WHERE felwsparams_codlic = '" + Globs.AZIENDA.getString("azienda_ragpiva").replace("'", "''") + "'";
			PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
			requestWriter.print("query=" + query);
			requestWriter.close();
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
			String receivedLine = null;
			while ((receivedLine = responseReader.readLine()) != null) {
				if (receivedLine.startsWith("KO|")) break;
				for (String field : receivedLine.split("\\|", -2)) {
					int pos = field.indexOf(" = ");
					if (pos == -1) continue;
					String key = field.substring(0, pos);
					if (!key.startsWith("felparams_sdiws_")) continue;
					if (ret == null) ret = new MyHashMap();
					ret.put(key, field.substring(pos + 3).replaceAll("\\\\n", "\n"));
				}
			}
			responseReader.close();
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, false);
			return null;
		} finally {
			if (httpConn != null) httpConn.disconnect();
		}
		return ret;
	}
}
