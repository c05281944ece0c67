/*
 * Builds, archives, transmits, receives and displays SdI electronic invoices, working on the
 * company connection passed to the constructor. scrivi_arcfel reads a document's header and has
 * creaXml build the JAXB tree from its rows and instalments. marshallXml then serialises the tree,
 * and scrivi_arcfel writes the arcfel row and an optional attachment; getArcfelXml rebuilds a
 * missing file before sending by PEC or web service. Received replies are parsed and each invoice
 * is filed through importaDoc. The instance keeps a report map of counters and a list of
 * downloaded NSO orders for callers to read afterwards; static helpers give archive status,
 * deletion and reminders.
 */
package program.fattelettr;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Arcfel;
import program.db.aziendali.Clifor;
import program.db.aziendali.Felparams;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tesdoc;
import program.db.generali.Intermed;
import program.fattelettr.adapters.BigDecimal2Adapter;
import program.fattelettr.adapters.StringAdapter;
import program.fattelettr.classi.fattura.*;
import program.fattelettr.genesys.GenesysWS;
import program.fattelettr.adapters.DateAdapter;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyProgressPanel;
import program.utility.sendemail.SendEmail;

// Funzioni comuni del modulo fatturazione elettronica
public class Fattel {

	// Cartelle del modulo (quelle per azienda sono impostate da Login)
	public static String PATH_FATTEL = Globs.PATH_CURDIR + "fattel" + Globs.PATH_SEP;
	/**
	 * Computed once when the class loads, from PATH_FATTEL's first value, so reassigning
	 * PATH_FATTEL later leaves this path where it was.
	 */
	public static String PATH_FATTEL_XSL = PATH_FATTEL + "xsl" + Globs.PATH_SEP;
	/**
	 * The per-company folders start null and the constructor skips null entries, so they must be
	 * set before a Fattel is created for their folders to be made.
	 */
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
	/**
	 * Refers to the same array object as GlobsBase.LOTTOMODE_ITEMS, so changing an element here
	 * changes it there too.
	 */
	public static String[] LOTTOMODE_ITEMS = GlobsBase.LOTTOMODE_ITEMS;
	// Indici come lotto_siglapos di GlobsBase.genLottoCode: 0 sinistra, 1 destra
	public static String[] LOTTOSIGLAPOS_ITEMS = {"A sinistra","A destra"};

	// Stati del documento in archivio (check_arcfel)
	public static final int STATUS_NOARC = 0;		// non registrato in archivio
	/**
	 * The numeric order matters: scrivi_arcfel deletes an old copy only up to STATUS_NOSEND and
	 * leaves rows from STATUS_SCARTO up untouched except ERRSEND and DISAB, so a new state must be
	 * numbered with those comparisons in mind.
	 */
	public static final int STATUS_NOSEND = 1;		// non ancora trasmesso
	public static final int STATUS_SCARTO = 2;		// scartato da SdI / rifiutato da PA
	public static final int STATUS_ATTESA = 3;		// trasmesso, in attesa di notifica
	public static final int STATUS_OK = 4;			// trasmesso e accettato
	public static final int STATUS_ERRSEND = 5;		// invio sospeso per errore
	public static final int STATUS_DISAB = 6;		// invio disabilitato

	// Identificativi SdI convenzionali scritti in arcfel_sdixmlidfat
	public static final String IDFAT_DISAB = "-1";
	/**
	 * Stored in arcfel_sdixmlidfat in place of a real SdI id; invio_SDIPec writes IDFAT_ERRSEND
	 * after a failed send and clears it after a good one.
	 */
	public static final String IDFAT_ERRSEND = "-2";

	// Indirizzo PEC del Sistema di Interscambio per il primo invio (i successivi vanno all'indirizzo assegnato da SdI)
	public static final String SDI_PEC = "sdi01@pec.fatturapa.it";
	// Namespace del tracciato 1.2
	public static final String NS_FATTURA = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2";

	/**
	 * context can be replaced by visExpXmlPdf's owner, and then serves every later message of this
	 * instance.
	 */
	private Component context = null;
	private Connection conn = null;
	/**
	 * gl may be null: progname() then uses the class's simple name, and cancella_arcfel passes a
	 * null program name.
	 */
	private Gest_Lancio gl = null;
	// Riepilogo dell'ultima elaborazione: docnum trovati, docimp elaborati, docerr in errore, docblk bloccati, docskip saltati
	private MyHashMap report = new MyHashMap();
	private Print_Export export = null;
	// Ordini NSO scaricati dall'ultima ricezione
	private ArrayList<MyHashMap> vettnso = new ArrayList<MyHashMap>();

	/**
	 * Static so the static builder indirizzo can use stradp as well; both adapters are shared by
	 * every instance.
	 */
	private static final StringAdapter stradp = new StringAdapter();
	private static final BigDecimal2Adapter bd2adp = new BigDecimal2Adapter();

	public Fattel(Component context, Connection conn, Gest_Lancio gl) {
		this.context = context;
		this.conn = conn;
		this.gl = gl;
		// Missing module folders are created right away, so later Files.write calls into them find
		// a directory; null paths, and every path while Globs.PATH_CURDIR is null, are skipped.
		for (String path : new String[] {PATH_FATTEL, PATH_FATTEL_XSL, PATH_FATTEL_FRM, PATH_FATTEL_RIC, PATH_FATTEL_TMP, PATH_FATTEL_WSC, PATH_FATTEL_XML, PATH_FATTEL_NSO}) {
			if (path != null && Globs.PATH_CURDIR != null && !new File(path).exists()) new File(path).mkdirs();
		}
	}

	/**
	 * Returns the live map, not a copy; nothing in this class clears it, so counters added by
	 * addReport accumulate across runs on one instance, while docnum is overwritten by each batch.
	 */
	public MyHashMap getReport() {
		return report;
	}

	public Print_Export getPrintExport() {
		return export;
	}

	/**
	 * Holds the rows from the last ricev_ordnso_SDI_ws call, which empties it first.
	 */
	public ArrayList<MyHashMap> getVettNSO() {
		return vettnso;
	}

	private String progname() {
		return (gl != null) ? gl.applic : this.getClass().getSimpleName();
	}

	/**
	 * For a key not yet present the count starts from whatever getInt returns, the value
	 * importaXML compares with Globs.DEF_INT.
	 */
	private void addReport(String key) {
		report.put(key, report.getInt(key) + 1);
	}

	// Legge il documento XML (anche firmato p7m, in chiaro o in base64) nelle classi del tracciato
	public Object unmarshallXml(byte[] xml) {
		// null and empty input return null quietly, without reaching the error handler.
		if (xml == null || xml.length == 0) return null;
		try {
			// Signed or base64 input is reduced to plain XML first, so the same call serves files
			// from disk, web-service downloads and the arcfel blob.
			byte[] plain = getPlainXml(xml);
			JAXBContext jc = JAXBContext.newInstance(ObjectFactory.class);
			// Unmarshalling to a declared type yields a JAXBElement whose value is the invoice;
			// the instanceof check also lets a bare object through.
			Object obj = jc.createUnmarshaller().unmarshal(new StreamSource(new ByteArrayInputStream(plain)), FatturaElettronicaType.class);
			return (obj instanceof JAXBElement) ? ((JAXBElement<?>) obj).getValue() : obj;
		} catch (Exception e) {
			// Any failure is shown to the user and becomes null.
			Globs.gest_errore(context, e, true, true);
			return null;
		}
	}

	// Contenuto XML di un file eventualmente firmato (CAdES p7m)
	private byte[] getPlainXml(byte[] file) {
		// Leading whitespace and the UTF-8 byte-order-mark bytes EF BB BF are skipped; if the next
		// byte is '<' the input is plain XML and comes back unchanged, BOM included.
		int pos = 0;
		while (pos < file.length && (Character.isWhitespace(file[pos]) || (file[pos] & 0xFF) == 0xEF || (file[pos] & 0xFF) == 0xBB || (file[pos] & 0xFF) == 0xBF)) pos++;
		if (pos < file.length && file[pos] == '<') return file;
		byte[] signed = file;
		// The bytes are read with the platform charset and trimmed, which removes line breaks
		// around base64 text before the validity test.
		String text = new String(file).trim();
		// Base64 text is decoded with the MIME decoder, which tolerates line separators, before
		// the signature envelope is removed.
		if (Firma.isValidBase64(text)) signed = Base64.getMimeDecoder().decode(text);
		// When Firma cannot extract the content, the original bytes are returned unchanged.
		byte[] plain = new Firma(context, conn, gl).getUnsignedFile(signed);
		return plain != null ? plain : file;
	}

	/**
	 * Wraps the tree in the ObjectFactory root element and writes indented UTF-8; these bytes are
	 * what scrivi_arcfel saves to disk and to arcfel_xmlfile.
	 */
	public byte[] marshallXml(FatturaElettronicaType docxml) throws Exception {
		JAXBContext jc = JAXBContext.newInstance(ObjectFactory.class);
		Marshaller m = jc.createMarshaller();
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		m.marshal(new ObjectFactory().createFatturaElettronica(docxml), os);
		return os.toByteArray();
	}

	// Registra il documento nell'archivio fatture elettroniche e, con generazione automatica abilitata, ne crea il file XML.
	// keys: chiavi arcfel del documento; facoltativi arcfel_doctype, arcfel_cliforcode_old (soggetto precedente da eliminare),
	// arcfel_regdate/arcfel_regnum (registrazione contabile), arcfelalleg_allegfile (File da allegare)
	public boolean scrivi_arcfel(MyHashMap keys, MyProgressPanel progress) {
		// Public entry with force false: the XML is built only when the parameters enable
		// automatic generation for the document's date.
		return scrivi_arcfel(keys, progress, false);
	}

	// force: file XML generato anche senza generazione automatica (invio richiesto dall'utente)
	private boolean scrivi_arcfel(MyHashMap keys, MyProgressPanel progress, boolean force) {
		// The header is read by the seven arcfel key values; without it nothing is archived and
		// false is returned after an error message.
		MyHashMap tesdoc = DatabaseActions.getMyHashMapFromRS(Tesdoc.findrecord(conn, keys.getString("arcfel_doccode"), keys.getDateDB("arcfel_docdate"),
				keys.getInt("arcfel_docnum"), keys.getString("arcfel_docgroup"), keys.getInt("arcfel_clifortype"), keys.getInt("arcfel_cliforcode")));
		if (tesdoc == null) {
			Globs.mexbox(context, "Errore", "Documento non trovato per l'archivio fatture elettroniche!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, tesdoc.getString("tesdoc_code")));
		// An explicit arcfel_doctype in keys wins over the type's tabdoc_ftelcodedoc; without a
		// tabdoc row the type falls back to Globs.DEF_STRING.
		String doctype = keys.containsKey("arcfel_doctype") ? keys.getString("arcfel_doctype") : (tabdoc != null ? tabdoc.getString("tabdoc_ftelcodedoc") : Globs.DEF_STRING);
		// A document whose type has no e-invoice code is skipped with true, so callers see success
		// while nothing is written.
		if (Globs.checkNullEmpty(doctype)) return true;

		// cambio del soggetto: il documento registrato sul soggetto precedente viene eliminato
		if (keys.containsKey("arcfel_cliforcode_old")) {
			// The clone keeps the caller's keys intact while the copy's customer code is swapped
			// for the old one.
			MyHashMap oldkeys = (MyHashMap) keys.clone();
			oldkeys.put("arcfel_doctype", doctype);
			oldkeys.put("arcfel_cliforcode", keys.getInt("arcfel_cliforcode_old"));
			// Only an old copy still unarchived or unsent is deleted with its attachments and
			// receipts; one already sent stays under the previous customer.
			if (check_arcfel(context, conn, gl, oldkeys) <= STATUS_NOSEND) cancella_arcfel(context, conn, gl, oldkeys, true, false);
		}

		MyHashMap arckeys = (MyHashMap) keys.clone();
		arckeys.put("arcfel_doctype", doctype);
		// This status decides whether the row may be rewritten and, further down, whether it is
		// updated or inserted.
		int status = check_arcfel(context, conn, gl, arckeys);
		// documento già trasmesso: l'archivio non si tocca
		if (status >= STATUS_SCARTO && status != STATUS_ERRSEND && status != STATUS_DISAB) return true;

		// A missing parameter row leaves autogen false, so the document is archived without a file
		// even when forced.
		MyHashMap felparams = DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(conn));
		DatabaseActions tab = new DatabaseActions(context, conn, "arcfel", progname(), true, false, false);
		tab.values.put("arcfel_doctype", doctype);
		tab.values.put("arcfel_doccode", tesdoc.getString("tesdoc_code"));
		tab.values.put("arcfel_docdate", tesdoc.getDateDB("tesdoc_date"));
		tab.values.put("arcfel_docnum", tesdoc.getInt("tesdoc_num"));
		tab.values.put("arcfel_docgroup", tesdoc.getString("tesdoc_group"));
		// The key values are taken from the header just read, not from keys.
		tab.values.put("arcfel_clifortype", tesdoc.getInt("tesdoc_typesogg"));
		tab.values.put("arcfel_cliforcode", tesdoc.getInt("tesdoc_cliforcode"));
		tab.values.put("arcfel_imptotdoc", tesdoc.getDouble("tesdoc_impdoc"));
		tab.values.put("arcfel_utente", Globs.UTENTE != null ? Globs.UTENTE.getString("utenti_name") : Globs.DEF_STRING);
		if (keys.containsKey("arcfel_regdate")) {
			tab.values.put("arcfel_regdate", keys.getDateDB("arcfel_regdate"));
			tab.values.put("arcfel_regnum", keys.getInt("arcfel_regnum"));
		}
		// Only a real File object counts as an attachment; any other value under that key is
		// ignored.
		File allegfile = (keys.get("arcfelalleg_allegfile") instanceof File) ? (File) keys.get("arcfelalleg_allegfile") : null;

		// Operator precedence gives force OR (generation ON AND (no start date OR document date
		// not before it)). A document dated before the start date gets no file unless forced; the
		// date strings compare as text, which orders correctly for yyyy-MM-dd values.
		boolean autogen = felparams != null && (force || felparams.getInt("felparams_xmlautogen").equals(Felparams.XMLAUTOGEN_ON)
				&& (Globs.checkNullEmptyDate(felparams.getDateDB("felparams_xmlgendate")) || tesdoc.getDateDB("tesdoc_date").compareTo(felparams.getDateDB("felparams_xmlgendate")) >= 0));
		if (autogen) {
			if (progress != null) progress.setmex(1, "Generazione file XML del documento...");
			try {
				FatturaElettronicaType docxml = creaXml(tesdoc, tabdoc, doctype, allegfile);
				// creaXml returns null after its own message when company or subject data are
				// missing.
				if (docxml == null) return false;
				// The progressive is taken and saved before the file is written, so a failure
				// after this line still consumes a number.
				String progr = nextProgressivo(felparams);
				// The name is country code, transmitter id, underscore and progressive: IT,
				// 01234567890 and 00012 give IT01234567890_00012.xml.
				String xmlname = docxml.getFatturaElettronicaHeader().getDatiTrasmissione().getIdTrasmittente().getIdPaese()
						+ docxml.getFatturaElettronicaHeader().getDatiTrasmissione().getIdTrasmittente().getIdCodice() + "_" + progr + ".xml";
				// The progressive enters the tree only now, after creaXml, and before marshalling
				// so the file carries it.
				docxml.getFatturaElettronicaHeader().getDatiTrasmissione().setProgressivoInvio(progr);
				byte[] xml = marshallXml(docxml);
				// Files.write creates or truncates, so a file of the same name in PATH_FATTEL_XML
				// is replaced.
				Files.write(new File(PATH_FATTEL_XML + xmlname).toPath(), xml);
				tab.values.put("arcfel_xmlname", xmlname);
				tab.values.put("arcfel_xmlfile", xml);
				// The transmission format stored here later selects the preview stylesheet in
				// xmlToHtml.
				tab.values.put("arcfel_xmlform", docxml.getVersione().value());
				tab.values.put("arcfel_sdiprogr", progr);
				tab.values.put("arcfel_sdidestmail", docxml.getFatturaElettronicaHeader().getDatiTrasmissione().getPECDestinatario() != null
						? docxml.getFatturaElettronicaHeader().getDatiTrasmissione().getPECDestinatario() : Globs.DEF_STRING);
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
				return false;
			}
		}
		// Any status other than STATUS_NOARC updates the existing row on its seven key columns;
		// STATUS_NOARC inserts a new one.
		if (status != STATUS_NOARC) {
			for (String key : new String[] {"doctype", "doccode", "docdate", "docnum", "docgroup", "clifortype", "cliforcode"})
				tab.where.put("arcfel_" + key, tab.values.get("arcfel_" + key));
			if (!tab.update()) return false;
		} else if (!tab.insert(Globs.DB_INS)) return false;

		if (allegfile != null && allegfile.exists()) {
			DatabaseActions tab_all = new DatabaseActions(context, conn, "arcfelalleg", progname(), true, false, false);
			for (String key : new String[] {"doctype", "doccode", "docdate", "docnum", "docgroup", "clifortype", "cliforcode"})
				tab_all.values.put("arcfelalleg_" + key, tab.values.get("arcfel_" + key));
			// The attachment row always has numprogr 1, so every call addresses the same
			// attachment key of the document.
			tab_all.values.put("arcfelalleg_numprogr", 1);
			tab_all.values.put("arcfelalleg_allegname", allegfile.getName());
			tab_all.values.put("arcfelalleg_allegdesc", "Copia del documento");
			tab_all.values.put("arcfelalleg_allegfile", Globs.filetoblob(allegfile));
			if (!tab_all.replace()) return false;
		}
		return true;
	}

	// Progressivo di invio (5 caratteri): sigla dei parametri seguita dal numero, che viene incrementato
	private String nextProgressivo(MyHashMap felparams) {
		// Spaces around the prefix are dropped, so they take no digit positions.
		String car = felparams.getString("felparams_progfilecar").trim();
		// The counter is raised and saved before the code is built, and the saved value is put
		// back in felparams so a second call with the same map continues from it.
		int num = felparams.getInt("felparams_progfilenum") + 1;
		DatabaseActions tab = new DatabaseActions(context, conn, "felparams", progname(), true, false, false);
		tab.values.put("felparams_progfilenum", num);
		tab.where.put("felparams_code", Felparams.DEF_CODE);
		tab.update();
		felparams.put("felparams_progfilenum", num);
		// Digits fill the five positions left by the prefix, at least one, keeping only the
		// rightmost: prefix AB and stored count 41 give 042, so AB042; count 1234 gives 1235, cut
		// to 235, so AB235.
		int len = Math.max(1, 5 - car.length());
		String strnum = String.format("%0" + len + "d", num);
		return (car + strnum.substring(Math.max(0, strnum.length() - len))).toUpperCase();
	}

	/**
	 * new BigDecimal(double) keeps the exact binary value before HALF_UP rounding: 2.675 is stored
	 * as 2.67499... and becomes 2.67; null counts as 0.
	 */
	private static BigDecimal bd(Double val, int scale) {
		return new BigDecimal(val == null ? 0D : val).setScale(scale, RoundingMode.HALF_UP);
	}

	// Importo con 2-8 decimali (prezzi unitari e quantità)
	private static BigDecimal bd8(Double val) {
		// String.valueOf uses the double's shortest decimal form, so 2.675 stays 2.675 here,
		// unlike in bd; trailing zeros are then stripped.
		BigDecimal ret = new BigDecimal(String.valueOf(val == null ? 0D : val)).stripTrailingZeros();
		// Scale is clamped to 2..8: 100.0 strips to 1E+2 and becomes 100.00, 1.5 becomes 1.50, and
		// 0.123456789 rounds to 0.12345679.
		return ret.setScale(Math.min(8, Math.max(2, ret.scale())), RoundingMode.HALF_UP);
	}

	private static XMLGregorianCalendar xmldate(String datedb) throws Exception {
		// Only the first 10 characters are used, so a datetime string loses its time part; a
		// string shorter than 10 characters throws.
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(datedb.substring(0, 10));
	}

	private static IdFiscaleType idfiscale(String paese, String codice) {
		IdFiscaleType id = new IdFiscaleType();
		id.setIdPaese(paese);
		id.setIdCodice(codice);
		return id;
	}

	private static IndirizzoType indirizzo(String ind, String num, String cap, String com, String prv, String naz) {
		IndirizzoType sede = new IndirizzoType();
		sede.setIndirizzo(stradp.unmarshal(ind));
		sede.setNumeroCivico(stradp.unmarshal(num));
		// An empty nation counts as Italy; any other nation gets CAP 00000, no province and its
		// code upper-cased.
		boolean italia = Globs.checkNullEmpty(naz) || naz.equalsIgnoreCase("IT");
		sede.setCAP(italia ? stradp.unmarshal(cap) : "00000");
		sede.setComune(stradp.unmarshal(com));
		sede.setProvincia(italia ? stradp.unmarshal(prv) : null);
		sede.setNazione(italia ? "IT" : naz.toUpperCase());
		return sede;
	}

	// Crea il documento del tracciato dalla testata, dalle righe, dalle rate e dalle anagrafiche
	public FatturaElettronicaType creaXml(MyHashMap tesdoc, MyHashMap tabdoc, String doctype, File allegfile) throws Exception {
		// The company comes from the global Globs.AZIENDA and the subject from clifor by the
		// header's type and code.
		MyHashMap azi = Globs.AZIENDA;
		MyHashMap clifor = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, tesdoc.getInt("tesdoc_typesogg"), tesdoc.getInt("tesdoc_cliforcode")));
		if (azi == null || clifor == null) {
			Globs.mexbox(context, "Errore", "Dati anagrafici dell'azienda o del soggetto mancanti per la fattura elettronica!", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// felparams may be null here; the company is then its own transmitter.
		MyHashMap felparams = DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(conn));
		// Autofatture (TD16-TD19, TD28): il documento è emesso per conto del fornitore, cedente è il fornitore
		boolean autofatt = doctype.equals(TipoDocumentoType.TD_16.value()) || doctype.equals(TipoDocumentoType.TD_17.value()) || doctype.equals(TipoDocumentoType.TD_18.value())
				|| doctype.equals(TipoDocumentoType.TD_19.value()) || doctype.equals(TipoDocumentoType.TD_28.value());

		FatturaElettronicaType docxml = new FatturaElettronicaType();
		FatturaElettronicaHeaderType header = new FatturaElettronicaHeaderType();
		docxml.setFatturaElettronicaHeader(header);

		// Trasmittente: l'intermediario dei parametri oppure l'azienda
		DatiTrasmissioneType datitrasm = new DatiTrasmissioneType();
		// The transmitter id is the company's fiscal code, or its VAT number when that is empty;
		// an intermediary named in the parameters replaces it when it has a fiscal code.
		String trasmcf = azi.getString("azienda_ragcf").isEmpty() ? azi.getString("azienda_ragpiva") : azi.getString("azienda_ragcf");
		if (felparams != null && !felparams.getString("felparams_trasmittcode").isEmpty()) {
			MyHashMap intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(felparams.getString("felparams_trasmittcode")));
			if (intermed != null && !intermed.getString("intermed_ragcf").isEmpty()) trasmcf = intermed.getString("intermed_ragcf");
		}
		datitrasm.setIdTrasmittente(idfiscale("IT", trasmcf.toUpperCase()));
		String coddest = clifor.getString("clifor_ftelcode").trim().toUpperCase();
		boolean estero = !clifor.getString("clifor_ragnaz").isEmpty() && !clifor.getString("clifor_ragnaz").equalsIgnoreCase("IT");
		// A six-character recipient code selects FPA_12 and any other length FPR_12; the format is
		// chosen before an empty code is filled in below, so an empty code never selects FPA_12.
		boolean pa = coddest.length() == 6;
		docxml.setVersione(pa ? FormatoTrasmissioneType.FPA_12 : FormatoTrasmissioneType.FPR_12);
		datitrasm.setFormatoTrasmissione(docxml.getVersione());
		// An empty code becomes XXXXXXX for a foreign subject and 0000000 otherwise; only 0000000
		// carries the subject's PEC address.
		if (coddest.isEmpty()) coddest = estero ? "XXXXXXX" : "0000000";
		datitrasm.setCodiceDestinatario(coddest);
		if (coddest.equals("0000000")) datitrasm.setPECDestinatario(stradp.unmarshal(clifor.getString("clifor_ftelpec")));
		header.setDatiTrasmissione(datitrasm);

		// Anagrafiche azienda e soggetto
		DatiAnagraficiCedenteType anaazi = new DatiAnagraficiCedenteType();
		// The company's VAT id takes its country from the legal-address nation, IT when empty.
		anaazi.setIdFiscaleIVA(idfiscale(azi.getString("azienda_legnaz").isEmpty() ? "IT" : azi.getString("azienda_legnaz").toUpperCase(), azi.getString("azienda_ragpiva")));
		anaazi.setCodiceFiscale(stradp.unmarshal(azi.getString("azienda_ragcf")));
		AnagraficaType anagazi = new AnagraficaType();
		// A natural person with a surname is written as first and last name, anyone else by
		// company name; the subject below follows the same rule.
		if (azi.getBoolean("azienda_fispers") && !azi.getString("azienda_fiscognome").isEmpty()) {
			anagazi.setNome(stradp.unmarshal(azi.getString("azienda_fisnome")));
			anagazi.setCognome(stradp.unmarshal(azi.getString("azienda_fiscognome")));
		} else anagazi.setDenominazione(stradp.unmarshal(azi.getString("azienda_ragsoc")));
		anaazi.setAnagrafica(anagazi);
		anaazi.setRegimeFiscale(regimeFiscale(azi.getString("azienda_regfisc")));
		IndirizzoType sedeazi = indirizzo(azi.getString("azienda_legind"), azi.getString("azienda_legnum"), azi.getString("azienda_legcap"),
				azi.getString("azienda_legcom"), azi.getString("azienda_legprv"), azi.getString("azienda_legnaz"));

		String nazsog = estero ? clifor.getString("clifor_ragnaz").toUpperCase() : "IT";
		String pivasog = clifor.getString("clifor_ragpiva").trim();
		IdFiscaleType idsog = null;
		// The subject's VAT number loses its own country prefix: nation DE and VAT DE123 give
		// IdPaese DE and IdCodice 123. Without a VAT number, foreign subjects get PIVA_EST and
		// Italian ones no VAT id at all.
		if (!pivasog.isEmpty()) idsog = idfiscale(nazsog, pivasog.replaceFirst("^" + nazsog, ""));
		else if (estero) idsog = idfiscale(nazsog, PIVA_EST);
		AnagraficaType anagsog = new AnagraficaType();
		if (clifor.getBoolean("clifor_ragfisica") && !clifor.getString("clifor_cognome").isEmpty()) {
			anagsog.setNome(stradp.unmarshal(clifor.getString("clifor_nome")));
			anagsog.setCognome(stradp.unmarshal(clifor.getString("clifor_cognome")));
		} else anagsog.setDenominazione(stradp.unmarshal(clifor.getString("clifor_ragsoc")));
		IndirizzoType sedesog = indirizzo(clifor.getString("clifor_ragind"), clifor.getString("clifor_ragnum"), clifor.getString("clifor_ragcap"),
				clifor.getString("clifor_ragcom"), clifor.getString("clifor_ragprv"), clifor.getString("clifor_ragnaz"));

		CedentePrestatoreType cedente = new CedentePrestatoreType();
		CessionarioCommittenteType cessionario = new CessionarioCommittenteType();
		DatiAnagraficiCessionarioType anacess = new DatiAnagraficiCessionarioType();
		// For ordinary documents the company sells and the subject buys; for self-invoices the
		// roles swap, with the subject as seller under its own tax regime and the company as
		// buyer.
		if (!autofatt) {
			cedente.setDatiAnagrafici(anaazi);
			cedente.setSede(sedeazi);
			anacess.setIdFiscaleIVA(idsog);
			// The fiscal code is sent only when the subject has no VAT id.
			anacess.setCodiceFiscale(idsog == null ? stradp.unmarshal(clifor.getString("clifor_ragcf")) : null);
			anacess.setAnagrafica(anagsog);
			cessionario.setSede(sedesog);
		} else {
			DatiAnagraficiCedenteType anaforn = new DatiAnagraficiCedenteType();
			// The self-invoice seller always gets a VAT id, PIVA_EST even for an Italian subject
			// without one.
			anaforn.setIdFiscaleIVA(idsog != null ? idsog : idfiscale(nazsog, PIVA_EST));
			anaforn.setAnagrafica(anagsog);
			anaforn.setRegimeFiscale(regimeFiscale(clifor.getString("clifor_regfisc")));
			cedente.setDatiAnagrafici(anaforn);
			cedente.setSede(sedesog);
			anacess.setIdFiscaleIVA(anaazi.getIdFiscaleIVA());
			anacess.setCodiceFiscale(anaazi.getCodiceFiscale());
			anacess.setAnagrafica(anagazi);
			cessionario.setSede(sedeazi);
			// l'autofattura si trasmette a sé stessi
			datitrasm.setCodiceDestinatario("0000000");
			// Clearing the PEC undoes any subject address set above for code 0000000.
			datitrasm.setPECDestinatario(null);
		}
		cessionario.setDatiAnagrafici(anacess);
		header.setCedentePrestatore(cedente);
		header.setCessionarioCommittente(cessionario);

		// Corpo: dati generali
		FatturaElettronicaBodyType body = new FatturaElettronicaBodyType();
		// Exactly one body is built here, while importaDoc accepts files with several.
		docxml.getFatturaElettronicaBody().add(body);
		DatiGeneraliType datigen = new DatiGeneraliType();
		DatiGeneraliDocumentoType datidoc = new DatiGeneraliDocumentoType();
		datidoc.setTipoDocumento(TipoDocumentoType.fromValue(doctype));
		// Only a three-character currency code is used, upper-cased; anything else becomes EUR.
		datidoc.setDivisa(tesdoc.getString("tesdoc_valutadoc").length() == 3 ? tesdoc.getString("tesdoc_valutadoc").toUpperCase() : "EUR");
		datidoc.setData(xmldate(tesdoc.getDateDB("tesdoc_date")));
		// Number 125 with group A is written 125/A, and with no group just 125.
		datidoc.setNumero(tesdoc.getInt("tesdoc_num") + (tesdoc.getString("tesdoc_group").isEmpty() ? "" : "/" + tesdoc.getString("tesdoc_group")));
		datigen.setDatiGeneraliDocumento(datidoc);
		body.setDatiGenerali(datigen);

		// Righe e riepiloghi per aliquota
		DatiBeniServiziType beni = new DatiBeniServiziType();
		body.setDatiBeniServizi(beni);
		// The TreeMap orders summary blocks by key text, so 10.00| comes before 4.00| in the
		// output.
		TreeMap<String, DatiRiepilogoType> riepiloghi = new TreeMap<String, DatiRiepilogoType>();
		// Rows follow movmag_riga; the LEFT JOIN keeps description rows whose VAT code matches no
		// tabiva row.
		PreparedStatement ps = conn.prepareStatement("SELECT * FROM movmag LEFT JOIN tabiva ON tabiva_code = movmag_codiva"
				+ " WHERE movmag_code = ? AND movmag_date = ? AND movmag_num = ? AND movmag_group = ? AND movmag_typesogg = ? AND movmag_cliforcode = ?"
				+ " ORDER BY movmag_riga");
		ps.setString(1, tesdoc.getString("tesdoc_code"));
		ps.setString(2, tesdoc.getDateDB("tesdoc_date"));
		ps.setInt(3, tesdoc.getInt("tesdoc_num"));
		ps.setString(4, tesdoc.getString("tesdoc_group"));
		ps.setInt(5, tesdoc.getInt("tesdoc_typesogg"));
		ps.setInt(6, tesdoc.getInt("tesdoc_cliforcode"));
		ResultSet rs = ps.executeQuery();
		MyHashMap lastiva = null;
		int numlinea = 0;
		while (rs.next()) {
			MyHashMap row = new MyHashMap();
			row.putRowRS(rs, true);
			// A row without a VAT code is a description line; it takes the VAT data of the last
			// priced row before it, or its own empty join columns when none came before.
			boolean descr = row.getString("movmag_codiva").isEmpty();
			if (!descr) lastiva = row;
			DettaglioLineeType linea = new DettaglioLineeType();
			linea.setNumeroLinea(++numlinea);
			if (!row.getString("movmag_codepro").isEmpty()) {
				CodiceArticoloType codart = new CodiceArticoloType();
				codart.setCodiceTipo("INTERNO");
				codart.setCodiceValore(row.getString("movmag_codepro"));
				linea.getCodiceArticolo().add(codart);
			}
			String desc = row.getString("movmag_descpro").trim();
			// An empty description becomes '.', and a longer one is cut at MAXLEN_DESCPRO
			// characters.
			linea.setDescrizione(desc.isEmpty() ? "." : desc.substring(0, Math.min(desc.length(), MAXLEN_DESCPRO)));
			if (!descr) {
				// Quantity and unit are written only for a quantity other than Globs.DEF_DOUBLE,
				// and the quantity always as its absolute value.
				if (!row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) {
					linea.setQuantita(bd8(Math.abs(row.getDouble("movmag_quantita"))));
					linea.setUnitaMisura(stradp.unmarshal(row.getString("movmag_unitamis")));
				}
				// The quantity's sign moves onto the unit price: quantity -2 at net price 10 gives
				// Quantita 2.00 and PrezzoUnitario -10.00; a zero quantity keeps the price's own
				// sign.
				linea.setPrezzoUnitario(bd8(row.getDouble("movmag_preznettiva") * Math.signum(row.getDouble("movmag_quantita") == 0 ? 1 : row.getDouble("movmag_quantita"))));
				for (int x = 1; x <= 4; x++) {
					// Up to four discount fields are read; a field equal to Globs.DEF_DOUBLE adds
					// no element.
					if (row.getDouble("movmag_sconto_" + x).equals(Globs.DEF_DOUBLE)) continue;
					ScontoMaggiorazioneType sconto = new ScontoMaggiorazioneType();
					// Positive percentages become SC and negative ones MG, written as absolute
					// values: -5 gives MG 5.00.
					sconto.setTipo(row.getDouble("movmag_sconto_" + x) > 0 ? TipoScontoMaggiorazioneType.SC : TipoScontoMaggiorazioneType.MG);
					sconto.setPercentuale(bd(Math.abs(row.getDouble("movmag_sconto_" + x)), 2));
					linea.getScontoMaggiorazione().add(sconto);
				}
				// The line total is the stored net amount, not recomputed from quantity, price and
				// discounts.
				linea.setPrezzoTotale(bd8(row.getDouble("movmag_imponettiva")));
			} else {
				linea.setPrezzoUnitario(bd(0D, 2));
				linea.setPrezzoTotale(bd(0D, 2));
			}
			MyHashMap iva = lastiva != null ? lastiva : row;
			linea.setAliquotaIVA(bd(iva.getDouble("tabiva_percaliq"), 2));
			// Natura is set only for a zero rate with a nature code; a positive rate never carries
			// one.
			NaturaType natura = iva.getString("tabiva_naturaiva").isEmpty() || iva.getDouble("tabiva_percaliq") > 0 ? null : NaturaType.fromValue(iva.getString("tabiva_naturaiva"));
			linea.setNatura(natura);
			beni.getDettaglioLinee().add(linea);

			// Rows are grouped by rate and nature: rate 22 without nature gives key 22.00|, and a
			// zero rate with a nature gives 0.00| followed by its code.
			String keyiva = linea.getAliquotaIVA().toPlainString() + "|" + (natura == null ? "" : natura.value());
			DatiRiepilogoType riep = riepiloghi.get(keyiva);
			if (riep == null) {
				riep = new DatiRiepilogoType();
				riep.setAliquotaIVA(linea.getAliquotaIVA());
				riep.setNatura(natura);
				riep.setImponibileImporto(bd(0D, 2));
				// A nature block carries the VAT description as its legal reference; a taxed block
				// is marked with chargeability I.
				if (natura != null) riep.setRiferimentoNormativo(stradp.unmarshal(iva.getString("tabiva_descript")));
				else riep.setEsigibilitaIVA(EsigibilitaIVAType.I);
				riepiloghi.put(keyiva, riep);
			}
			// Description lines add zero, so they open a block only when their borrowed rate and
			// nature are new.
			riep.setImponibileImporto(riep.getImponibileImporto().add(bd(descr ? 0D : row.getDouble("movmag_imponettiva"), 2)));
		}
		rs.close();
		ps.close();
		BigDecimal totale = BigDecimal.ZERO.setScale(2);
		for (DatiRiepilogoType riep : riepiloghi.values()) {
			// Tax per block is taxable times rate divided by 100 before bd2adp.marshal: 100.00 at
			// 22.00 gives 22.0000. Dividing by 100 always ends in a finite decimal, so divide
			// without a MathContext cannot throw here.
			riep.setImposta(bd2adp.marshal(riep.getImponibileImporto().multiply(riep.getAliquotaIVA()).divide(new BigDecimal(100))));
			totale = totale.add(riep.getImponibileImporto()).add(riep.getImposta());
			beni.getDatiRiepilogo().add(riep);
		}
		// The header's stored total wins; the computed sum is used only when tesdoc_impdoc equals
		// Globs.DEF_DOUBLE.
		datidoc.setImportoTotaleDocumento(tesdoc.getDouble("tesdoc_impdoc").equals(Globs.DEF_DOUBLE) ? totale : bd(tesdoc.getDouble("tesdoc_impdoc"), 2));

		// Pagamento: rate del documento con la modalità del tipo documento di pagamento
		DatiPagamentoType datipag = new DatiPagamentoType();
		// Instalments are joined to their payment document type through effett_typepag, which
		// supplies the payment method code.
		ps = conn.prepareStatement("SELECT * FROM effett LEFT JOIN tabdoc ON tabdoc_code = effett_typepag"
				+ " WHERE effett_code = ? AND effett_date = ? AND effett_num = ? AND effett_group = ? AND effett_type = ? AND effett_cliforcode = ?"
				+ " ORDER BY effett_numrata");
		ps.setString(1, tesdoc.getString("tesdoc_code"));
		ps.setString(2, tesdoc.getDateDB("tesdoc_date"));
		ps.setInt(3, tesdoc.getInt("tesdoc_num"));
		ps.setString(4, tesdoc.getString("tesdoc_group"));
		ps.setInt(5, tesdoc.getInt("tesdoc_typesogg"));
		ps.setInt(6, tesdoc.getInt("tesdoc_cliforcode"));
		rs = ps.executeQuery();
		while (rs.next()) {
			// Instalments whose payment type has no method code are left out of the XML.
			if (Globs.checkNullEmpty(rs.getString("tabdoc_ftelcodepag"))) continue;
			DettaglioPagamentoType rata = new DettaglioPagamentoType();
			rata.setModalitaPagamento(ModalitaPagamentoType.fromValue(rs.getString("tabdoc_ftelcodepag")));
			if (!Globs.checkNullEmptyDate(rs.getString("effett_dtscaden"))) rata.setDataScadenzaPagamento(xmldate(rs.getString("effett_dtscaden")));
			rata.setImportoPagamento(bd(rs.getDouble("effett_imprata"), 2));
			rata.setABI(stradp.unmarshal(rs.getString("effett_abi")));
			rata.setCAB(stradp.unmarshal(rs.getString("effett_cab")));
			datipag.getDettaglioPagamento().add(rata);
		}
		rs.close();
		ps.close();
		if (!datipag.getDettaglioPagamento().isEmpty()) {
			// More than one instalment gives TP_01 and exactly one gives TP_02; with none, no
			// payment block is written.
			datipag.setCondizioniPagamento(datipag.getDettaglioPagamento().size() > 1 ? CondizioniPagamentoType.TP_01 : CondizioniPagamentoType.TP_02);
			body.getDatiPagamento().add(datipag);
		}

		// Copia del documento allegata
		if (allegfile != null && allegfile.exists()) {
			AllegatiType allegato = new AllegatiType();
			allegato.setNomeAttachment(allegfile.getName());
			// The format is the text after the last dot, upper-cased: copia.pdf gives PDF, and a
			// name without a dot gets none.
			allegato.setFormatoAttachment(allegfile.getName().contains(".") ? allegfile.getName().substring(allegfile.getName().lastIndexOf('.') + 1).toUpperCase() : null);
			allegato.setAttachment(Files.readAllBytes(allegfile.toPath()));
			body.getAllegati().add(allegato);
		}
		return docxml;
	}

	// Regime fiscale dal codice dell'anagrafica (RF01 se assente o non valido)
	private static RegimeFiscaleType regimeFiscale(String code) {
		try {
			// A null code throws on trim and is caught with the rest, so it also gives RF_01.
			return RegimeFiscaleType.fromValue(code.trim().toUpperCase());
		} catch (Exception e) {
			return RegimeFiscaleType.RF_01;
		}
	}

	// Documento d'archivio con file XML: se manca, il file viene generato
	private MyHashMap getArcfelXml(MyHashMap keys, MyProgressPanel progress) {
		// An absent or empty doctype is passed to Arcfel.findrecord as null.
		String doctype = keys.containsKey("arcfel_doctype") && !keys.getString("arcfel_doctype").isEmpty() ? keys.getString("arcfel_doctype") : null;
		MyHashMap arcfel = DatabaseActions.getMyHashMapFromRS(Arcfel.findrecord(conn, doctype, keys.getString("arcfel_doccode"), keys.getDateDB("arcfel_docdate"),
				keys.getInt("arcfel_docnum"), keys.getString("arcfel_docgroup"), keys.getInt("arcfel_clifortype"), keys.getInt("arcfel_cliforcode")));
		// A missing row, or one without file bytes, triggers a forced scrivi_arcfel and a second
		// read.
		if (arcfel == null || arcfel.getBytes("arcfel_xmlfile") == null || arcfel.getBytes("arcfel_xmlfile").length == 0) {
			if (!scrivi_arcfel(keys, progress, true)) return null;
			arcfel = DatabaseActions.getMyHashMapFromRS(Arcfel.findrecord(conn, doctype, keys.getString("arcfel_doccode"), keys.getDateDB("arcfel_docdate"),
					keys.getInt("arcfel_docnum"), keys.getString("arcfel_docgroup"), keys.getInt("arcfel_clifortype"), keys.getInt("arcfel_cliforcode")));
		}
		// After regeneration only a null file is refused, so an empty byte array passes this
		// check.
		return (arcfel == null || arcfel.getBytes("arcfel_xmlfile") == null) ? null : arcfel;
	}

	/**
	 * Returns a writer whose where holds the row's seven key columns, so values put on it change
	 * only that document; docdate goes through getDateDB.
	 */
	private DatabaseActions tabArcfel(MyHashMap arcfel) {
		DatabaseActions tab = new DatabaseActions(context, conn, "arcfel", progname(), true, false, false);
		for (String key : new String[] {"doctype", "doccode", "docdate", "docnum", "docgroup", "clifortype", "cliforcode"})
			tab.where.put("arcfel_" + key, key.equals("docdate") ? arcfel.getDateDB("arcfel_docdate") : arcfel.get("arcfel_" + key));
		return tab;
	}

	// File da trasmettere: l'XML, firmato (p7m) se i parametri prevedono la firma con dispositivo
	private File fileDaInviare(MyHashMap felparams, MyHashMap arcfel) throws Exception {
		byte[] xml = arcfel.getBytes("arcfel_xmlfile");
		String name = arcfel.getString("arcfel_xmlname");
		// Signing happens only for device signing and a name not already ending in .p7m; the
		// signed copy gets .p7m appended, so a.xml is sent as a.xml.p7m.
		if (felparams.getInt("felparams_signtype").equals(Felparams.SIGNTYPE_DISP) && !name.toLowerCase().endsWith(".p7m")) {
			Firma firma = new Firma(context, conn, gl);
			// A failed device initialisation or signature yields null, which both send methods
			// count as docerr.
			if (!firma.init(felparams.getString("felparams_signdisp_pin"))) return null;
			xml = firma.firma(xml);
			if (xml == null) return null;
			name = name + ".p7m";
		}
		File file = new File(PATH_FATTEL_XML + name);
		Files.write(file.toPath(), xml);
		return file;
	}

	// Trasmissione a SdI per PEC con l'account di posta dei parametri
	public boolean invio_SDIPec(ArrayList<MyHashMap> vettsel, MyProgressPanel progress) {
		MyHashMap felparams = DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(conn));
		if (felparams == null || felparams.getString("felparams_sdiemail_pec").isEmpty()) {
			Globs.mexbox(context, "Errore", "Indirizzo PEC di trasmissione non specificato nei parametri fattura elettronica!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// docnum is set to the number selected; each processed document then adds to docimp or
		// docerr.
		report.put("docnum", vettsel.size());
		for (int x = 0; x < vettsel.size(); x++) {
			if (progress != null) progress.setmex(1, "Invio documento " + (x + 1) + " di " + vettsel.size());
			MyHashMap arcfel = getArcfelXml(vettsel.get(x), progress);
			if (arcfel == null) {
				addReport("docerr");
				continue;
			}
			// A stored destination containing fatturapa is reused; otherwise the first-send
			// SDI_PEC address is used.
			String dest = arcfel.getString("arcfel_sdidestmail").toLowerCase().contains("fatturapa") ? arcfel.getString("arcfel_sdidestmail") : SDI_PEC;
			try {
				File file = fileDaInviare(felparams, arcfel);
				if (file == null) {
					addReport("docerr");
					continue;
				}
				SendEmail sm = new SendEmail(gl);
				// A failed account setup returns false at once, so the remaining documents are
				// neither sent nor counted.
				if (!sm.setAccount(felparams.getString("felparams_sdiemail_pec"))) return false;
				sm.mailvalues.put(SendEmail.DESTIN_A, new String[] {dest});
				sm.mailvalues.put(SendEmail.OGGETTO, file.getName());
				sm.mailvalues.put(SendEmail.TESTO, "Invio file " + file.getName());
				sm.mailvalues.put(SendEmail.ALLEGNAME, file.getAbsolutePath());
				String ret = sm.sendMessage();
				sm.dispose();
				DatabaseActions tab = tabArcfel(arcfel);
				// Success stores the send date and addresses and clears arcfel_sdixmlidfat, so an
				// earlier IDFAT_ERRSEND no longer overrides the sent flag in check_arcfel.
				if (ret.equals(Globs.RET_OK)) {
					tab.values.put("arcfel_sdixmlsend", true);
					tab.values.put("arcfel_sdixmldate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
					tab.values.put("arcfel_sdisendmail", felparams.getString("felparams_sdiemail_pec"));
					tab.values.put("arcfel_sdidestmail", dest);
					tab.values.put("arcfel_sdixmlidfat", Globs.DEF_STRING);
					tab.values.put("arcfel_utente", Globs.UTENTE != null ? Globs.UTENTE.getString("utenti_name") : Globs.DEF_STRING);
					if (tab.update()) addReport("docimp");
					else addReport("docerr");
				} else {
					// A failed send stores IDFAT_ERRSEND, which check_arcfel reports as
					// STATUS_ERRSEND and scrivi_arcfel still allows to rewrite.
					tab.values.put("arcfel_sdixmlidfat", IDFAT_ERRSEND);
					tab.update();
					addReport("docerr");
				}
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
				addReport("docerr");
			}
		}
		return true;
	}

	// Trasmissione a SdI attraverso il servizio web dei parametri
	public boolean invio_SDI_ws(ArrayList<MyHashMap> vettsel, MyProgressPanel progress) {
		MyHashMap felparams = wsParams();
		if (felparams == null) return false;
		GenesysWS gws = new GenesysWS(conn, felparams, report);
		report.put("docnum", vettsel.size());
		for (int x = 0; x < vettsel.size(); x++) {
			if (progress != null) progress.setmex(1, "Invio documento " + (x + 1) + " di " + vettsel.size());
			MyHashMap arcfel = getArcfelXml(vettsel.get(x), progress);
			if (arcfel == null) {
				addReport("docerr");
				continue;
			}
			try {
				File file = fileDaInviare(felparams, arcfel);
				if (file == null) {
					addReport("docerr");
					continue;
				}
				LinkedHashMap<String, String> dati = new LinkedHashMap<String, String>();
				for (String key : new String[] {"doctype", "doccode", "docdate", "docnum", "docgroup", "clifortype", "cliforcode"})
					dati.put("arcfel_" + key, key.equals("docdate") ? arcfel.getDateDB("arcfel_docdate") : arcfel.getString("arcfel_" + key));
				dati.put("codazi", felparams.getString("felparams_sdiws_codazi"));
				dati.put("nominativo", Globs.AZIENDA != null ? Globs.AZIENDA.getString("azienda_ragsoc") : Globs.DEF_STRING);
				dati.put("nomefile", file.getName());
				dati.put("base64", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
				// Only RET_ERROR adds docerr here; RET_OK adds nothing in this method, and any
				// other reply text is shown to the user without a count. The client was given this
				// instance's report map.
				String ret = gws.invio_fattura(context, dati);
				if (!ret.equals(Globs.RET_OK) && !ret.equals(Globs.RET_ERROR))
					Globs.mexbox(context, "Errore", "Documento " + arcfel.getString("arcfel_doccode") + " n. " + arcfel.getInt("arcfel_docnum") + ":\n" + ret, JOptionPane.ERROR_MESSAGE);
				else if (ret.equals(Globs.RET_ERROR)) addReport("docerr");
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
				addReport("docerr");
			}
		}
		return true;
	}

	// Parametri del servizio web: quelli dell'azienda, completati da quelli del servizio del produttore se mancanti
	private MyHashMap wsParams() {
		// Company parameters are read first; a missing row stops with an error message.
		MyHashMap felparams = DatabaseActions.getMyHashMapFromRS(Felparams.findrecord(conn));
		if (felparams == null) {
			Globs.mexbox(context, "Errore", "Errore su ricerca tabella parametri fattura elettronica!", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// Service values are fetched only when the company URL is empty, and putAll lets them
		// replace same-named company values.
		if (felparams.getString("felparams_sdiws_url").isEmpty()) {
			MyHashMap wsparams = getWebServiceParams(context);
			if (wsparams != null) felparams.putAll(wsparams);
		}
		// Both URL and private key must be set after the merge; otherwise the user is told and
		// null is returned.
		if (felparams.getString("felparams_sdiws_url").isEmpty() || felparams.getString("felparams_sdiws_prvkey").isEmpty()) {
			Globs.mexbox(context, "Errore", "Parametri del servizio web di trasmissione non specificati!", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return felparams;
	}

	// Risposta del servizio web: ESITO e documenti <FATTURA> (nomefile, base64, idfattura) decifrati
	private Document leggiRisposta(GenesysWS gws, MyHashMap felparams, File resp, String tagcrypt) throws Exception {
		if (resp == null || !resp.exists()) return null;
		String name = resp.getName();
		// The client decrypts the reply beside it; if a _decrypt file then exists, that file is
		// parsed instead.
		if (gws.decrypt_doc(context, resp.getParent(), name, tagcrypt, felparams.getString("felparams_sdiws_prvkey"), felparams.getString("felparams_sdiws_vettiv"))) {
			// The name is split at the last dot: ws_fatelpass_resp.xml gives
			// ws_fatelpass_resp_decrypt.xml, and a name without a dot just gets _decrypt.
			File dec = new File(resp.getParent(), name.contains(".") ? name.substring(0, name.lastIndexOf('.')) + "_decrypt" + name.substring(name.lastIndexOf('.')) : name + "_decrypt");
			if (dec.exists()) resp = dec;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// DOCTYPE declarations are refused, so no DTD or external entity in the reply is
		// processed.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(resp);
		NodeList esito = doc.getElementsByTagName("ESITO");
		// ESITO equal to ERRORE in any case shows DESCRIZIONE and returns null; a reply without
		// ESITO is accepted.
		if (esito.getLength() > 0 && esito.item(0).getTextContent().equalsIgnoreCase("ERRORE")) {
			NodeList desc = doc.getElementsByTagName("DESCRIZIONE");
			Globs.mexbox(context, "Errore", desc.getLength() > 0 ? desc.item(0).getTextContent() : "Errore lettura risposta del server!", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return doc;
	}

	private static String tagText(Element el, String tag) {
		NodeList list = el.getElementsByTagName(tag);
		return list.getLength() > 0 ? list.item(0).getTextContent().trim() : Globs.DEF_STRING;
	}

	// Scarica dal servizio web le fatture attive (vett: idfattura oppure datainiziale/datafinale, quali) o legge la risposta indicata
	public boolean ricev_fattatt_SDI_ws(MyHashMap vett, File resp, MyProgressPanel progress) {
		return ricevi(vett, resp, progress, 0);
	}

	// Scarica dal servizio web le fatture passive o legge la risposta indicata
	public boolean ricev_fattpass_SDI_ws(MyHashMap vett, File resp, MyProgressPanel progress) {
		return ricevi(vett, resp, progress, 1);
	}

	// Scarica dal servizio web gli ordini NSO (vettNSO), da registrare con il tipo documento indicato
	public boolean ricev_ordnso_SDI_ws(MyHashMap vett, String doccode, File resp, MyProgressPanel progress) {
		// The list is emptied first, so it holds only this call's orders even when the call fails.
		vettnso.clear();
		MyHashMap felparams = wsParams();
		if (felparams == null) return false;
		GenesysWS gws = new GenesysWS(conn, felparams, report);
		try {
			// With no reply file given, the download runs and its reply is then read from a fixed
			// name in PATH_FATTEL_WSC; a given file skips the download.
			if (resp == null) {
				if (!gws.ricev_ordnso(context, datiWs(vett))) return false;
				resp = new File(PATH_FATTEL_WSC + "ws_ordnsodw_resp.xml");
			}
			Document doc = leggiRisposta(gws, felparams, resp, "RX-SCAORD");
			if (doc == null) return false;
			NodeList ordini = doc.getElementsByTagName("ORDINE");
			report.put("docnum", ordini.getLength());
			for (int x = 0; x < ordini.getLength(); x++) {
				Element ord = (Element) ordini.item(x);
				String name = tagText(ord, "nomefile");
				// Entries lacking a name or content count as docskip here, whereas ricevi counts
				// the same case as docerr.
				if (name.isEmpty() || tagText(ord, "base64").isEmpty()) {
					addReport("docskip");
					continue;
				}
				File file = new File(PATH_FATTEL_NSO + name);
				// The decoded order is saved under its own name in PATH_FATTEL_NSO, replacing a
				// file of that name; nsofile keeps its full path for the list.
				Files.write(file.toPath(), Base64.getMimeDecoder().decode(tagText(ord, "base64")));
				MyHashMap row = new MyHashMap();
				// colonne della lista ordini di fel5000
				row.put("comm_selrow", false);
				row.put("xmlname", name);
				row.put("estremidoc", tagText(ord, "idordine"));
				row.put("estremisogg", tagText(ord, "mittente"));
				row.put("status", "Scaricato");
				row.put("regmag", false);
				row.put("tesdoc_code", doccode);
				row.put("nsofile", file.getAbsolutePath());
				vettnso.add(row);
				addReport("docimp");
			}
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
			return false;
		}
		return true;
	}

	/**
	 * Copies every request value as a string, in the map's key order.
	 */
	private static LinkedHashMap<String, String> datiWs(MyHashMap vett) {
		LinkedHashMap<String, String> dati = new LinkedHashMap<String, String>();
		if (vett != null) for (String key : vett.keySet()) dati.put(key, vett.getString(key));
		// quali defaults to 0 only when the caller did not set it.
		if (!dati.containsKey("quali")) dati.put("quali", "0");
		return dati;
	}

	// mode 0 fatture attive, 1 passive: ogni documento della risposta va in archivio
	private boolean ricevi(MyHashMap vett, File resp, MyProgressPanel progress, int mode) {
		MyHashMap felparams = wsParams();
		if (felparams == null) return false;
		GenesysWS gws = new GenesysWS(conn, felparams, report);
		try {
			if (resp == null) {
				// mode picks the download call here and, below, the reply file name and decryption
				// tag.
				boolean ok = (mode == 0) ? gws.ricev_fattatt(context, datiWs(vett)) : gws.ricev_fattura(context, datiWs(vett));
				if (!ok) return false;
				resp = new File(PATH_FATTEL_WSC + (mode == 0 ? "ws_fatelattdw_resp.xml" : "ws_fatelpass_resp.xml"));
			}
			Document doc = leggiRisposta(gws, felparams, resp, mode == 0 ? "RX-FATELATT" : "TX-FATELPASS");
			if (doc == null) return false;
			NodeList fatture = doc.getElementsByTagName("FATTURA");
			report.put("docnum", fatture.getLength());
			for (int x = 0; x < fatture.getLength(); x++) {
				if (progress != null) progress.setmex(1, "Importazione documento " + (x + 1) + " di " + fatture.getLength());
				Element fat = (Element) fatture.item(x);
				String name = tagText(fat, "nomefile");
				String b64 = tagText(fat, "base64");
				// Entries lacking a name or content are counted as docerr and skipped.
				if (name.isEmpty() || b64.isEmpty()) {
					addReport("docerr");
					continue;
				}
				MyHashMap extra = new MyHashMap();
				extra.put("arcfel_sdixmlidfat", tagText(fat, "idfattura"));
				extra.put("arcfel_sdiprogr", tagText(fat, "identificativoSDI"));
				// Mode 0 files under customers and mode 1 under suppliers; importaDoc counts each
				// body itself.
				importaDoc(name, Base64.getMimeDecoder().decode(b64), mode == 0 ? Clifor.TYPE_CLI : Clifor.TYPE_FOR, extra);
			}
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
			return false;
		}
		return true;
	}

	// Importa in archivio i file XML (o p7m) scelti dall'utente (files null) come fatture passive
	public boolean importaXML(File[] files, Integer clifortype, MyProgressPanel progress) {
		if (files == null) {
			javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
			fc.setMultiSelectionEnabled(true);
			fc.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Fatture elettroniche (xml, p7m)", "xml", "p7m"));
			// Cancelling the chooser returns true with nothing counted.
			if (fc.showOpenDialog(context) != javax.swing.JFileChooser.APPROVE_OPTION) return true;
			files = fc.getSelectedFiles();
		}
		report.put("docnum", files.length);
		for (int x = 0; x < files.length; x++) {
			if (progress != null) progress.setmex(1, "Importazione documento " + (x + 1) + " di " + files.length);
			try {
				// A null clifortype files the documents as supplier invoices.
				importaDoc(files[x].getName(), Files.readAllBytes(files[x].toPath()), clifortype == null ? Clifor.TYPE_FOR : clifortype, new MyHashMap());
			} catch (Exception e) {
				Globs.gest_errore(context, e, true, true);
				addReport("docerr");
			}
		}
		// True only while docerr still reads Globs.DEF_INT, so errors counted earlier on the same
		// instance also make it false.
		return report.getInt("docerr").equals(Globs.DEF_INT);
	}

	// Registra in archivio un file fattura: il soggetto si cerca per partita iva (o codice fiscale) del cedente o del cessionario
	private void importaDoc(String name, byte[] file, Integer clifortype, MyHashMap extra) throws Exception {
		// unmarshallXml returns null after its own message; that, and a file without bodies, count
		// as docerr.
		FatturaElettronicaType docxml = (FatturaElettronicaType) unmarshallXml(file);
		if (docxml == null || docxml.getFatturaElettronicaBody().isEmpty()) {
			addReport("docerr");
			return;
		}
		// For supplier documents the subject is the seller, otherwise the buyer.
		boolean passiva = clifortype.equals(Clifor.TYPE_FOR);
		IdFiscaleType idsog = passiva ? docxml.getFatturaElettronicaHeader().getCedentePrestatore().getDatiAnagrafici().getIdFiscaleIVA()
				: docxml.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getIdFiscaleIVA();
		String cfsog = passiva ? docxml.getFatturaElettronicaHeader().getCedentePrestatore().getDatiAnagrafici().getCodiceFiscale()
				: docxml.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getCodiceFiscale();
		// The subject matches by bare VAT code, by country plus code, or by a non-empty fiscal
		// code; missing identifiers bind '-', which matches only a clifor row holding that exact
		// text.
		PreparedStatement ps = conn.prepareStatement("SELECT clifor_code FROM clifor WHERE clifor_codetype = ? AND (clifor_ragpiva = ? OR clifor_ragpiva = ? OR (clifor_ragcf <> '' AND clifor_ragcf = ?))"
				+ " ORDER BY clifor_code LIMIT 1");
		ps.setInt(1, clifortype);
		ps.setString(2, idsog != null ? idsog.getIdCodice() : "-");
		ps.setString(3, idsog != null ? idsog.getIdPaese() + idsog.getIdCodice() : "-");
		ps.setString(4, cfsog != null ? cfsog : "-");
		ResultSet rs = ps.executeQuery();
		// Only the lowest matching clifor_code is used, through ORDER BY and LIMIT 1.
		Integer cliforcode = rs.next() ? rs.getInt(1) : null;
		rs.close();
		ps.close();
		if (cliforcode == null) {
			// soggetto non in anagrafica: il documento resta bloccato finché non viene inserito
			addReport("docblk");
			return;
		}
		// Each body of a multi-invoice file becomes its own arcfel row, all sharing the same file
		// bytes and name.
		for (FatturaElettronicaBodyType body : docxml.getFatturaElettronicaBody()) {
			DatiGeneraliDocumentoType datidoc = body.getDatiGenerali().getDatiGeneraliDocumento();
			String numero = datidoc.getNumero();
			DatabaseActions tab = new DatabaseActions(context, conn, "arcfel", progname(), true, false, false);
			tab.values.put("arcfel_doctype", datidoc.getTipoDocumento().value());
			tab.values.put("arcfel_doccode", Globs.DEF_STRING);
			tab.values.put("arcfel_docdate", dateadp.marshal(datidoc.getData()));
			// Numero feeds two keys: Globs.chartoint of its digits gives docnum, and the text
			// itself, cut to 25 characters, gives docgroup; FT/125/A passes 125 to chartoint and
			// keeps FT/125/A as group.
			tab.values.put("arcfel_docnum", Globs.chartoint(numero.replaceAll("[^0-9]", "")));
			tab.values.put("arcfel_docgroup", numero.length() > 25 ? numero.substring(0, 25) : numero);
			tab.values.put("arcfel_clifortype", clifortype);
			tab.values.put("arcfel_cliforcode", cliforcode);
			// A row with the same type, date, number, group and subject and an empty doccode
			// counts as docskip, and the body is not written again.
			if (Arcfel.findrecord(conn, datidoc.getTipoDocumento().value(), Globs.DEF_STRING, tab.values.getString("arcfel_docdate"), tab.values.getInt("arcfel_docnum"),
					tab.values.getString("arcfel_docgroup"), clifortype, cliforcode) != null) {
				addReport("docskip");
				continue;
			}
			tab.values.put("arcfel_imptotdoc", datidoc.getImportoTotaleDocumento() != null ? datidoc.getImportoTotaleDocumento().doubleValue() : Globs.DEF_DOUBLE);
			tab.values.put("arcfel_xmlname", name);
			tab.values.put("arcfel_xmlfile", file);
			tab.values.put("arcfel_xmlform", docxml.getVersione() != null ? docxml.getVersione().value() : Globs.DEF_STRING);
			// arcfel_sdixmlsend is true for customer documents and false for supplier ones.
			tab.values.put("arcfel_sdixmlsend", !passiva);
			tab.values.put("arcfel_sdixmldate", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
			tab.values.put("arcfel_utente", Globs.UTENTE != null ? Globs.UTENTE.getString("utenti_name") : Globs.DEF_STRING);
			// Values from extra, such as the service's idfattura and SdI identifier, are put last
			// and override earlier keys of the same name.
			for (String key : extra.keySet()) tab.values.put(key, extra.get(key));
			if (tab.insert(Globs.DB_INS)) addReport("docimp");
			else addReport("docerr");
		}
	}

	// Visualizza (mode 2: un documento; mode 0: i documenti selezionati) o esporta (mode 1) il documento leggibile
	// ottenuto dal file XML con il foglio di stile del tracciato; ritorna i documenti elaborati, -1 in errore
	public int visExpXmlPdf(Component owner, MyHashMap arcfel, int mode, MyProgressPanel progress) {
		ArrayList<MyHashMap> vett = new ArrayList<MyHashMap>();
		vett.add(arcfel);
		return visExpXmlPdf(owner, vett, mode, progress);
	}

	public int visExpXmlPdf(Component owner, ArrayList<MyHashMap> vettsel, int mode, MyProgressPanel progress) {
		// A non-null owner replaces context for this and every later message of the instance.
		if (owner != null) context = owner;
		int num = 0;
		for (MyHashMap keys : vettsel) {
			// A row already carrying arcfel_xmlfile is used as it is; others are loaded or
			// generated.
			MyHashMap arcfel = keys.containsKey("arcfel_xmlfile") ? keys : getArcfelXml(keys, progress);
			// The first failure returns -1 even when earlier documents were already opened.
			if (arcfel == null || arcfel.getBytes("arcfel_xmlfile") == null) return -1;
			File html = xmlToHtml(arcfel);
			if (html == null) return -1;
			// Mode 1 leaves the HTML file written without opening it.
			if (mode != 1) Globs.apriFile(html);
			num++;
		}
		return num;
	}

	private File xmlToHtml(MyHashMap arcfel) {
		// The FPA_12 format selects the public-administration stylesheet; any other value, empty
		// included, selects the ordinary one.
		String xslname = arcfel.getString("arcfel_xmlform").equalsIgnoreCase(FormatoTrasmissioneType.FPA_12.value()) ? "fatturapa_v1.2.1.xsl" : "fatturaordinaria_v1.2.1.xsl";
		// The stylesheet is requested from Globs.SERVERAGG before each preview; if it is still not
		// on disk afterwards, the preview stops with a warning.
		Globs.DownloadFile(context, Globs.SERVERAGG + "fattel/xsl/", PATH_FATTEL_XSL, xslname, true, false, false);
		File xslfile = new File(PATH_FATTEL_XSL + xslname);
		if (!xslfile.exists()) {
			Globs.mexbox(context, "Attenzione", "File XSL per anteprima fattura elettronica non trovato!", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		// Without a stored file name the HTML is named after the number: fattura_125.html.
		String name = arcfel.getString("arcfel_xmlname").isEmpty() ? "fattura_" + arcfel.getInt("arcfel_docnum") : arcfel.getString("arcfel_xmlname");
		File file = new File(PATH_FATTEL_TMP + name + ".html");
		try (FileOutputStream os = new FileOutputStream(file)) {
			TransformerFactory factory = TransformerFactory.newInstance();
			// Setting ACCESS_EXTERNAL_DTD to an empty string lets the transformer load no external
			// DTD.
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			Transformer transformer = factory.newTransformer(new StreamSource(xslfile));
			// Signed files are unwrapped with getPlainXml first, so p7m archives preview like
			// plain XML.
			transformer.transform(new StreamSource(new ByteArrayInputStream(getPlainXml(arcfel.getBytes("arcfel_xmlfile")))), new StreamResult(os));
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
			return null;
		}
		return file;
	}

	// Apre il file di una colonna blob del documento d'archivio (XML leggibile per il file fattura)
	public void apriFiles(MyHashMap docrow, String colname, MyProgressPanel progress) {
		// The row is read again by its seven keys, so docrow needs only those keys and not the
		// blobs.
		MyHashMap arcfel = DatabaseActions.getMyHashMapFromRS(Arcfel.findrecord(conn, docrow.getString("arcfel_doctype"), docrow.getString("arcfel_doccode"), docrow.getDateDB("arcfel_docdate"),
				docrow.getInt("arcfel_docnum"), docrow.getString("arcfel_docgroup"), docrow.getInt("arcfel_clifortype"), docrow.getInt("arcfel_cliforcode")));
		if (arcfel == null || arcfel.getBytes(colname) == null || arcfel.getBytes(colname).length == 0) {
			Globs.mexbox(context, "Attenzione", "Nessun file!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The invoice file itself is shown as HTML through the stylesheet rather than opened raw.
		if (colname.equals("arcfel_xmlfile")) {
			File html = xmlToHtml(arcfel);
			if (html != null) Globs.apriFile(html);
			return;
		}
		// A column ending in file maps to the same name ending in name; replace changes every
		// occurrence of file in the column name.
		String name = colname.replace("file", "name");
		// With an empty name column the column name itself becomes the file name.
		File file = new File(PATH_FATTEL_TMP + (arcfel.getString(name).isEmpty() ? colname : arcfel.getString(name)));
		try {
			Files.write(file.toPath(), arcfel.getBytes(colname));
			Globs.apriFile(file);
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
		}
	}

	// Stato di un documento nell'archivio fatture elettroniche
	public static int check_arcfel(Component context, Connection conn, Gest_Lancio gl, MyHashMap keys) {
		// When keys lacks arcfel_doctype, null is passed and the lookup is left to
		// Arcfel.findrecord.
		ResultSet arcfel = Arcfel.findrecord(conn,
				keys.containsKey("arcfel_doctype") ? keys.getString("arcfel_doctype") : null,
				keys.getString("arcfel_doccode"), keys.getDateDB("arcfel_docdate"), keys.getInt("arcfel_docnum"),
				keys.getString("arcfel_docgroup"), keys.getInt("arcfel_clifortype"), keys.getInt("arcfel_cliforcode"));
		if (arcfel == null) return STATUS_NOARC;
		try {
			String idfat = arcfel.getString("arcfel_sdixmlidfat");
			// The two markers are checked before the sent flag, so a row marked -1 or -2 reports
			// DISAB or ERRSEND whatever arcfel_sdixmlsend says.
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
			// A sent document with no receipt yet stays STATUS_ATTESA.
			int ret = STATUS_ATTESA;
			if (ricev.next()) {
				String type = ricev.getString("arcfelricev_sdimextype");
				// The latest receipt by message date, then progressive, decides: NS, SE, or NE not
				// ok give SCARTO; RC, MC, DT, AT, or NE ok give OK; other types such as EC or MT
				// leave ATTESA.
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
			// An SQL error reports STATUS_NOARC, which scrivi_arcfel treats as a missing row and
			// answers with an insert.
			return STATUS_NOARC;
		} finally {
			// The finally block closes the archive result set on every return path.
			try {arcfel.close();} catch (SQLException e) {e.printStackTrace();}
		}
	}

	// Elimina un documento dall'archivio, con allegati e ricevute
	public static boolean cancella_arcfel(Component context, Connection conn, Gest_Lancio gl, MyHashMap keys, boolean errabil, boolean logabil) {
		String progname = (gl != null) ? gl.applic : null;
		// Child tables go first and arcfel last; the first failure returns false, and tables
		// already processed stay deleted.
		String[] tables = {"arcfelalleg", "arcfelricev", "arcfel"};
		for (String table : tables) {
			DatabaseActions tab = new DatabaseActions(context, conn, table, progname, errabil, logabil, false);
			for (String key : new String[] {"doctype", "doccode", "docdate", "docnum", "docgroup", "clifortype", "cliforcode"}) {
				// Only key values present in keys enter where, renamed per table: arcfel_docnum
				// becomes arcfelricev_docnum for the receipts table.
				if (keys.containsKey("arcfel_" + key))
					tab.where.put(table + "_" + key, key.equals("docdate") ? keys.getDateDB("arcfel_docdate") : keys.get("arcfel_" + key));
			}
			// An empty where returns false instead of deleting every row of the table.
			if (tab.where.isEmpty() || !tab.delete(false)) return false;
		}
		return true;
	}

	// Avvisi sui documenti da inviare, senza ricevuta, scartati o da registrare
	// action: 0 all'accesso, 1 all'uscita del programma
	public static void checkSendRegArcfel(Component context, Connection conn, Integer action) {
		// Without company parameters or a connection no reminder is checked.
		if (Globs.PARAMAZI == null || conn == null) return;
		// The first %s is the red centred title and the second the message line.
		String fmt = "<HTML>"
				+ "<h2><font color=red><strong><center>%s</center><BR></strong></font></h2>"
				+ "<h3>%s  &nbsp;&nbsp;&nbsp;<BR></h3>"
				+ "<BR>"
				+ "</HTML>";
		// fatture attive non inviate
		if (checkAvviso("paramazi_ftelatt_avvinv", action)) {
			// Counts unsent customer documents dated at least giorit days ago: with 3, those dated
			// on or before three days back; a negative setting is raised to 0.
			int num = countArcfel(context, conn, "arcfel_clifortype = ? AND arcfel_sdixmlsend = 0"
					+ " AND arcfel_docdate <= DATE_ADD(CURDATE(), INTERVAL -? DAY)", Clifor.TYPE_CLI, Math.max(0, Globs.PARAMAZI.getInt("paramazi_ftelatt_giorit")));
			if (num > 0) Globs.mexbox(context, "PROMEMORIA", String.format(fmt, "FATTURE ELETTRONICHE",
					"Fatture attive non ancora inviate a SdI: " + num), JOptionPane.INFORMATION_MESSAGE);
		}
		// fatture attive inviate senza ricevuta
		if (checkAvviso("paramazi_ftelatt_avvric", action)) {
			// Counts customer documents sent at least gioric days ago that have no receipt row
			// with the same seven keys.
			int num = countArcfel(context, conn, "arcfel_clifortype = ? AND arcfel_sdixmlsend = 1"
					+ " AND arcfel_sdixmldate <= DATE_ADD(NOW(), INTERVAL -? DAY)"
					+ " AND NOT EXISTS (SELECT 1 FROM arcfelricev WHERE arcfelricev_doctype = arcfel_doctype AND arcfelricev_doccode = arcfel_doccode"
					+ " AND arcfelricev_docdate = arcfel_docdate AND arcfelricev_docnum = arcfel_docnum AND arcfelricev_docgroup = arcfel_docgroup"
					+ " AND arcfelricev_clifortype = arcfel_clifortype AND arcfelricev_cliforcode = arcfel_cliforcode)",
					Clifor.TYPE_CLI, Math.max(0, Globs.PARAMAZI.getInt("paramazi_ftelatt_gioric")));
			if (num > 0) Globs.mexbox(context, "PROMEMORIA", String.format(fmt, "FATTURE ELETTRONICHE",
					"Fatture attive inviate senza ricevuta SdI: " + num), JOptionPane.INFORMATION_MESSAGE);
		}
		// fatture attive scartate
		if (checkAvviso("paramazi_ftelatt_avvsca", action)) {
			// Counts sent customer documents with any NS receipt, whether or not a later receipt
			// exists.
			int num = countArcfel(context, conn, "arcfel_clifortype = ? AND arcfel_sdixmlsend = 1"
					+ " AND EXISTS (SELECT 1 FROM arcfelricev WHERE arcfelricev_doctype = arcfel_doctype AND arcfelricev_doccode = arcfel_doccode"
					+ " AND arcfelricev_docdate = arcfel_docdate AND arcfelricev_docnum = arcfel_docnum AND arcfelricev_docgroup = arcfel_docgroup"
					+ " AND arcfelricev_clifortype = arcfel_clifortype AND arcfelricev_cliforcode = arcfel_cliforcode"
					+ " AND arcfelricev_sdimextype = 'NS')", Clifor.TYPE_CLI);
			if (num > 0) Globs.mexbox(context, "PROMEMORIA", String.format(fmt, "FATTURE ELETTRONICHE",
					"Fatture attive scartate da SdI: " + num), JOptionPane.INFORMATION_MESSAGE);
		}
		// fatture passive non contabilizzate
		if (checkAvviso("paramazi_ftelpas_avvreg", action)) {
			// Counts supplier documents with arcfel_regnum 0 dated at least giorit days ago.
			int num = countArcfel(context, conn, "arcfel_clifortype = ? AND arcfel_regnum = 0"
					+ " AND arcfel_docdate <= DATE_ADD(CURDATE(), INTERVAL -? DAY)", Clifor.TYPE_FOR, Math.max(0, Globs.PARAMAZI.getInt("paramazi_ftelpas_giorit")));
			if (num > 0) Globs.mexbox(context, "PROMEMORIA", String.format(fmt, "FATTURE ELETTRONICHE",
					"Fatture passive non ancora contabilizzate: " + num), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	// Avviso abilitato per l'azione (Paramazi.FTELAVVISO_*: 1 sempre, 2 all'accesso, 3 all'uscita)
	private static boolean checkAvviso(String param, Integer action) {
		// avv 1 fires at both moments, 2 only at access (action 0) and 3 only at exit (action 1);
		// zero or less never fires, and with any other action a positive avv always fires.
		int avv = Globs.PARAMAZI.getInt(param);
		if (avv <= 0) return false;
		if (action.equals(0)) return avv == 1 || avv == 2;
		if (action.equals(1)) return avv == 1 || avv == 3;
		return true;
	}

	// Documenti dell'archivio che rispondono alla condizione, con i suoi valori (?) nell'ordine
	private static int countArcfel(Component context, Connection conn, String where, Object... values) {
		// Each ? in where is bound from values in order with setObject, so the placeholder count
		// must equal the number of values.
		try (PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM arcfel WHERE " + where)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ResultSet rs = ps.executeQuery();
			// Errors count as 0, so a failing query shows no reminder.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
			return 0;
		}
	}

	// Tipo documento (pagamento) collegato alla modalità di pagamento del tracciato
	public static MyHashMap finddocdamp(Component context, Connection conn, ModalitaPagamentoType mpcode) {
		if (mpcode == null || conn == null) return null;
		try {
			// Among matching payment types, the one with the lowest tabdoc_code is returned.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM tabdoc WHERE tabdoc_typedoc >= 12 AND tabdoc_ftelcodepag = ?"
					+ " ORDER BY tabdoc_code LIMIT 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, mpcode.value());
			ResultSet rs = ps.executeQuery();
			// first() needs the scroll-insensitive type; the row is read into a map before rs and
			// ps are closed.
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
		// The type is upper-cased first, so rc and RC choose the same stylesheet; unknown types
		// give Globs.DEF_STRING, as null does.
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
		// Needs the company record, whose VAT number selects the row asked for.
		if (Globs.AZIENDA == null) return null;
		HttpURLConnection httpConn = null;
		MyHashMap ret = null;
		try {
			httpConn = (HttpURLConnection) new URL(Globs.SERVERWS).openConnection();
			// Connecting gives up after 2000 ms; no read timeout is set, so a slow reply is waited
			// for.
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			// Single quotes in the VAT number are doubled, so it stays one SQL literal inside the
			// query text sent as the POST body.
			String query = "SELECT * FROM felwsparams WHERE felwsparams_codlic = '" + Globs.AZIENDA.getString("azienda_ragpiva").replace("'", "''") + "'";
			PrintWriter requestWriter = new PrintWriter(httpConn.getOutputStream(), true);
			requestWriter.print("query=" + query);
			requestWriter.close();
			// Any status other than 200 returns null; the finally block still disconnects.
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
			String receivedLine = null;
			while ((receivedLine = responseReader.readLine()) != null) {
				// A line starting with KO| stops reading; fields read from earlier lines are kept.
				if (receivedLine.startsWith("KO|")) break;
				// Fields are split on |, and the negative limit keeps trailing empty fields. Only
				// fields of the form key = value whose key starts with felparams_sdiws_ are kept:
				// felparams_sdiws_url = x stores x under felparams_sdiws_url.
				for (String field : receivedLine.split("\\|", -2)) {
					int pos = field.indexOf(" = ");
					if (pos == -1) continue;
					String key = field.substring(0, pos);
					if (!key.startsWith("felparams_sdiws_")) continue;
					if (ret == null) ret = new MyHashMap();
					// Escaped \n pairs in the text become real line breaks.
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
		// ret stays null when no felparams_sdiws_ field arrived, and wsParams then merges nothing.
		return ret;
	}
}
