/*
 * Client for an XML-over-HTTP web service that handles electronic invoices. Each public method
 * builds an HSREQ request holding the service user from felparams, a RICHIESTA operation code and
 * a payload element of the same name. The payload text is the caller's field map rendered as XML,
 * AES-encrypted and Base64-encoded. The request is written to a log file under
 * Fattel.PATH_FATTEL_WSC, POSTed to felparams_sdiws_url, and the reply is saved next to it. A
 * reply's ESITO decides the outcome: any non-empty value other than ERRORE is success, and
 * DESCRIZIONE carries the error text. Results go to the arcfel and arcfelricev tables, to the
 * shared report map or to files, and decrypt_doc reverses the payload encryption of a logged file.
 */
package program.fattelettr.genesys;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import program.db.DatabaseActions;
import program.db.aziendali.Arcfelricev;
import program.fattelettr.Fattel;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyProgressPanel;

public class GenesysWS {

  /**
   * Parallel arrays that pair each XML special character with its entity at the same index. For
   * example, index 1 pairs < with &lt;, so both arrays must keep the same length and order.
   */
  private static final String[] decoded = {"&", "<", ">", "\"", "\'"};
  private static final String[] encoded = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};

  /**
   * JDBC connection handed to every DatabaseActions built here; the methods shown only pass it
   * along and never open or close it.
   */
  private Connection conn = null;
  /**
   * Parameter row read for the service user, the URL, the Base64 AES key and the Base64 IV; every
   * request method reads the same four keys from it.
   */
  private MyHashMap felparams = null;
  /**
   * Caller-owned map that the methods write into: the counters docnum, docimp and docerr, the file
   * paths pathman and pathdic, or the account fields returned by get_risorse. The caller reads it
   * once a call returns.
   */
  private MyHashMap report = null;

  /**
   * Keeps the three references as given. Nothing checks them for null, so a null felparams or
   * report fails inside a method and is reported through its generic exception handler.
   */
  public GenesysWS(Connection conn, MyHashMap felparams, MyHashMap report) {
    this.conn = conn;
    this.felparams = felparams;
    this.report = report;
  }

  /**
   * Asks the service to check a document with operation RX-VERFAT. Returns Globs.RET_OK when ESITO
   * is non-empty and not ERRORE, the server's DESCRIZIONE when it is ERRORE, or Globs.RET_ERROR
   * after any exception. On success it shows an information box naming the document from the
   * arcfel_ entries of dati. When the server reports an error, no box is shown here and the text
   * goes back to the caller.
   */
  public String verifica_doc(Component ownerform, LinkedHashMap<String, String> dati) {

    // Starts as success and is overwritten only by the error branch or by a catch handler.
    String ret = Globs.RET_OK;
    // Declared outside the try so that finally can disconnect it; it stays null when the failure
    // happens before the URL is opened.
    HttpURLConnection httpConn = null;

    try {

      //Creazione del documento
      DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
      // Rejects any DOCTYPE in documents parsed with this builder, which also parses the server
      // reply below; a reply that carries a DOCTYPE raises SAXException and ends in RET_ERROR.
      docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
      Document doc = docbuilder.newDocument();

      //Elemento radice
      Element rootElement = doc.createElement("HSREQ");
      // The element comes from createElement, not createElementNS, so these namespace declarations
      // are written as ordinary attributes with the exact names and values given here.
      rootElement.setAttribute("xmlns:x", "urn:gif:pdc:hsreq");
      rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      rootElement.setAttribute("xsi:schemaLocation", "urn:gif:pdc:hsreq ./xsd/hsreq.xsd");
      doc.appendChild(rootElement);

      //Elemento USER
      Element user = doc.createElement("USER");
      // The service user travels as plain element text; only the payload element further down is
      // encrypted.
      user.appendChild(doc.createTextNode(this.felparams.getString("felparams_sdiws_user")));
      rootElement.appendChild(user);

      //Elemento RICHIESTA
      Element richiesta = doc.createElement("RICHIESTA");
      // The operation code placed in RICHIESTA is the same name used for the element that carries
      // the payload.
      richiesta.appendChild(doc.createTextNode("RX-VERFAT"));
      rootElement.appendChild(richiesta);

      // Set to true right here, so the encrypted branch below is the one that runs.
      boolean crypt = true;

      if (crypt) {
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> entry : dati.entrySet()) {
          // Keys beginning with arcfel identify the local document: they stay out of the payload
          // and are read only after the exchange, here for the dialog text.
          if (!entry.getKey().startsWith("arcfel")) {
            // Each remaining entry becomes one element named after its key, in the map's insertion
            // order, one per line. For example, key piva with value 123 yields <piva>123</piva>
            // followed by the platform line separator. Values are inserted exactly as they are.
            sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">" + System.lineSeparator());
          }
        }
        // The whole fragment is encrypted in one piece with the key and IV from felparams. The
        // result is Base64, so it needs no escaping as element text.
        String cryptStr = encryptString(sb.toString(), this.felparams.getString("felparams_sdiws_prvkey"),
                                        this.felparams.getString("felparams_sdiws_vettiv"));

        //Elemento RX-VERFAT
        Element fattura = doc.createElement("RX-VERFAT");
        // setTextContent stores the Base64 string as the single text child of the payload element.
        fattura.setTextContent(cryptStr);
        rootElement.appendChild(fattura);
      }
      else {
        //Elemento RX-VERFAT (dati doc.)
        StringBuilder sb = new StringBuilder();
        // Plain form: the fields are wrapped in an RX-VERFAT root so the fragment parses as one
        // well-formed document. A value containing a bare & or < makes parse throw SAXException.
        sb.append("<RX-VERFAT>");
        for (Entry<String, String> entry : dati.entrySet()) {
          if (!entry.getKey().startsWith("arcfel")) {
            sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">");
          }
        }
        sb.append("</RX-VERFAT>");
        Document parsedDoc = docbuilder.parse(new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8"))));
        Element parsedRoot = parsedDoc.getDocumentElement();

        // A node parsed into another Document cannot be appended directly; importNode with deep
        // set to true copies the whole subtree into doc first.
        rootElement.appendChild(doc.importNode(parsedRoot, true));
      }

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      DOMSource source = new DOMSource(doc);

      //Log dei dati inviati
      File sendFile = new File(Fattel.PATH_FATTEL_WSC + "ws_verfat_send.xml");
      // Logs from an earlier call are removed first, so a reply file left behind by a previous run
      // cannot be taken for this call's reply.
      if (sendFile.exists()) {
        sendFile.delete();
      }
      File respFile = new File(Fattel.PATH_FATTEL_WSC + "ws_verfat_resp.xml");
      if (respFile.exists()) {
        respFile.delete();
      }

      // The request is serialized into the log file, and that file, not the DOM, is streamed to
      // the service below, so the logged bytes and the sent bytes are the same.
      StreamResult result = new StreamResult(sendFile);
      // UTF-8 output matches the encoding the transformer declares in the XML header; INDENT only
      // adds whitespace between elements.
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(source, result);

      //Connessione al WS
      URL calledUrl = new URL(this.felparams.getString("felparams_sdiws_url"));
      httpConn = (HttpURLConnection) calledUrl.openConnection();
      // Limits only the connection attempt to 2000 ms; if it is exceeded, a SocketTimeoutException
      // is raised and handled below.
      httpConn.setConnectTimeout(2000);
      httpConn.setRequestMethod("POST");
      // Output must be enabled before getOutputStream is called, otherwise the POST body cannot be
      // written.
      httpConn.setDoOutput(true);
      httpConn.setUseCaches(false);

      //Invio dei dati al WS
      OutputStream outputStream = httpConn.getOutputStream();
      // getOutputStream, called just above, opens the connection, so a timeout or an unknown host
      // surfaces there, before the log file is even read.
      FileInputStream inputStream = new FileInputStream(sendFile);

      // Copies the file in 4096-byte chunks. A 10000-byte request is written as 4096, 4096 and
      // 1808 bytes, then read returns -1 and the loop ends.
      byte[] buffer = new byte[4096];
      int bytesRead = -1;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      // Flushing and closing the output stream completes the request body; the response is read
      // only after this point.
      outputStream.flush();
      outputStream.close();
      inputStream.close();

      //Ricezione della ricevuta di verifica
      outputStream = new FileOutputStream(respFile);
      // The same variable now holds a file stream, and the reply is copied into the response log
      // with the same 4096-byte loop.
      buffer = new byte[4096];
      bytesRead = -1;
      // For an HTTP error status getInputStream throws IOException, so an error page is never
      // saved as the reply and the method returns RET_ERROR.
      while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.close();

      // The reply is parsed from the saved file with the same DOCTYPE-rejecting builder used to
      // create the request.
      Document respDoc = docbuilder.parse(respFile);

      // A reply without ESITO makes item(0) return null; the resulting NullPointerException
      // reaches the generic handler and yields RET_ERROR.
      String esito = respDoc.getElementsByTagName("ESITO").item(0).getTextContent();
      // Text used in the success dialog; it keeps this value when dati is null or empty.
      String strdoc = "non specificato";
      if ((dati != null) && (!dati.isEmpty())) {
        // For example, code FT, a date reformatted by Globs.convdate for display, number 12 and
        // group A give 'FT del <date> num. 12/A'.
        strdoc = dati.get("arcfel_doccode") + " del " +
            Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, dati.get("arcfel_docdate")) +
            " num. " + dati.get("arcfel_docnum");
        // When dati is non-empty it must contain arcfel_docgroup, since isEmpty is called on its
        // value; the slash and group are appended only for a non-empty group.
        if (!dati.get("arcfel_docgroup").isEmpty()) {
          strdoc = strdoc.concat("/" + dati.get("arcfel_docgroup"));
        }
      }
      // Any non-empty ESITO other than ERRORE, compared ignoring case, counts as a passed check.
      if (!Globs.checkNullEmpty(esito) && !esito.equalsIgnoreCase("ERRORE")) //Verifica completata
      {

        // Only the success path talks to the user here; the error path hands its text back through
        // ret.
        Globs.mexbox(ownerform, "Informazione", "Esito della verifica del documento " + strdoc + "\n\n" +
                     "File XML Corretto!", JOptionPane.INFORMATION_MESSAGE);

      }
      else //Verifica con errori
      {

        //Lettura del messaggio di errore
        String desc = respDoc.getElementsByTagName("DESCRIZIONE").item(0).getTextContent();
        // An error reply must contain DESCRIZIONE, otherwise the generic handler takes over. An
        // empty text is replaced by a fixed message, so the caller never receives an empty error
        // string.
        if (Globs.checkNullEmpty(desc)) {
          desc = "Errore lettura risposta del server!";
        }
        // The caller receives the server description at its full length.
        ret = desc;
        if (desc.length() > 512) {
          desc = desc.substring(0, 511);
        }

      }

    } catch (ParserConfigurationException e) {
      // Every handler reports through Globs.gest_errore with the owner form and returns RET_ERROR.
      // SocketTimeoutException and UnknownHostException are subclasses of IOException, so their
      // catches must stay above the IOException catch, or the compiler rejects them.
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (TransformerException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (SocketTimeoutException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (UnknownHostException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (IOException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (SAXException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (Exception e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } finally {
      // Runs on every exit path, including a failure before the connection was opened, which is
      // why the null check is needed.
      if (httpConn != null) {
        httpConn.disconnect();
      }
    }

    return ret;

  }

  /**
   * Sends a document with operation TX-FATEL and records the outcome in the arcfel row picked by
   * the seven arcfel_ keys of dati. Before the reply is read, the row is marked as an interrupted
   * send. It is then overwritten with the returned upload id, invoice id and key on success, or
   * with the error text on failure. report docimp or docerr is incremented accordingly. Returns
   * RET_OK, an error message, or RET_ERROR after an exception.
   */
  public String invio_fattura(Component ownerform, LinkedHashMap<String, String> dati) {

    String ret = Globs.RET_OK;
    HttpURLConnection httpConn = null;

    try {

      //Creazione del documento
      DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
      docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
      Document doc = docbuilder.newDocument();

      //Elemento radice
      Element rootElement = doc.createElement("HSREQ");
      rootElement.setAttribute("xmlns:x", "urn:gif:pdc:hsreq");
      rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      rootElement.setAttribute("xsi:schemaLocation", "urn:gif:pdc:hsreq ./xsd/hsreq.xsd");
      doc.appendChild(rootElement);

      //Elemento USER
      Element user = doc.createElement("USER");
      user.appendChild(doc.createTextNode(this.felparams.getString("felparams_sdiws_user")));
      rootElement.appendChild(user);

      //Elemento RICHIESTA
      Element richiesta = doc.createElement("RICHIESTA");
      // Operation code for an invoice send; the payload element below carries the same name.
      richiesta.appendChild(doc.createTextNode("TX-FATEL"));
      rootElement.appendChild(richiesta);

      boolean crypt = true;

      if (crypt) {
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> entry : dati.entrySet()) {
          if (!entry.getKey().startsWith("arcfel")) {
            String value = entry.getValue();
            // Only the key nominativo, matched ignoring case, is wrapped in a CDATA section, so
            // characters such as & or < in the name stay literal text for whoever parses the
            // decrypted fields.
            if (entry.getKey().equalsIgnoreCase("nominativo")) { //Escape del campo nominativo
              value = "<![CDATA[" + value + "]]>";
            }
            // Same one-element-per-line layout as the other requests; decrypt_doc relies on it
            // when it wraps the decrypted text in a single root.
            sb.append("<" + entry.getKey() + ">" + value + "</" + entry.getKey() + ">" + System.lineSeparator());
          }
        }
        // The CDATA markers are part of the plaintext, so they are encrypted along with the values
        // and appear again only after decryption.
        String cryptStr = encryptString(sb.toString(), this.felparams.getString("felparams_sdiws_prvkey"), this.felparams.getString("felparams_sdiws_vettiv"));

        //Elemento TX-FATEL
        Element fattura = doc.createElement("TX-FATEL");
        fattura.setTextContent(cryptStr);
        rootElement.appendChild(fattura);
      }
      else {
        //Elemento TX-FATEL (dati doc.)
        StringBuilder sb = new StringBuilder();
        sb.append("<TX-FATEL>");
        for (Entry<String, String> entry : dati.entrySet()) {
          if (!entry.getKey().startsWith("arcfel")) {
            String value = entry.getValue();
            if (entry.getKey().equalsIgnoreCase("nominativo")) { //Escape del campo nominativo
              value = "<![CDATA[" + value + "]]>";
            }
            sb.append("<" + entry.getKey() + ">" + value + "</" + entry.getKey() + ">");
          }
        }
        sb.append("</TX-FATEL>");
        Document parsedDoc = docbuilder.parse(new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8"))));
        Element parsedRoot = parsedDoc.getDocumentElement();

        rootElement.appendChild(doc.importNode(parsedRoot, true));
      }

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      DOMSource source = new DOMSource(doc);

      //Log dei dati inviati
      File sendFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatel_send.xml");
      // File names are fixed per operation, so each send replaces the send and reply logs left by
      // the previous one.
      if (sendFile.exists()) {
        sendFile.delete();
      }
      File respFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatel_resp.xml");
      if (respFile.exists()) {
        respFile.delete();
      }

      StreamResult result = new StreamResult(sendFile);
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(source, result);

      //Connessione al WS
      URL calledUrl = new URL(this.felparams.getString("felparams_sdiws_url"));
      httpConn = (HttpURLConnection) calledUrl.openConnection();
      httpConn.setConnectTimeout(2000);
      httpConn.setRequestMethod("POST");
      httpConn.setDoOutput(true);
      httpConn.setUseCaches(false);

      //Invio dei dati al WS
      OutputStream outputStream = httpConn.getOutputStream();
      FileInputStream inputStream = new FileInputStream(sendFile);

      byte[] buffer = new byte[4096];
      int bytesRead = -1;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.flush();
      outputStream.close();
      inputStream.close();

      //Memorizzazione dei dati di inoltro su db (in precedenza)
      //per poter sempre intercettare e gestire un documento elaborato.
      DatabaseActions tab_arcfel = new DatabaseActions(ownerform, conn, "arcfel",
                                   this.getClass().getSimpleName(), true, false, false);
      // The seven arcfel_ keys from dati select the document row, so all seven must be present.
      // arcfel_docnum arrives as text and is converted with Globs.chartoint. The same key set is
      // repeated for both later updates and must stay identical in all three places.
      tab_arcfel.where.put("arcfel_doctype", dati.get("arcfel_doctype"));
      tab_arcfel.where.put("arcfel_doccode", dati.get("arcfel_doccode"));
      tab_arcfel.where.put("arcfel_docdate", dati.get("arcfel_docdate"));
      tab_arcfel.where.put("arcfel_docnum", Globs.chartoint(dati.get("arcfel_docnum")));
      tab_arcfel.where.put("arcfel_docgroup", dati.get("arcfel_docgroup"));
      tab_arcfel.where.put("arcfel_clifortype", dati.get("arcfel_clifortype"));
      tab_arcfel.where.put("arcfel_cliforcode", dati.get("arcfel_cliforcode"));
      // Pessimistic state: sent to the intermediary but not confirmed. intmexok is false, a fixed
      // text describes an interrupted send, sdixmlsend is false and sdixmlidfat is set to "-2".
      tab_arcfel.values.put("arcfel_intxmlsend", true);
      tab_arcfel.values.put("arcfel_intmexok", false);
      tab_arcfel.values.put("arcfel_intmextext",
                            "Errore - anomalia invio documento (probabile interruzione in esecuzione)");
      // Timestamp in the database date-time format, marking when this attempt was made.
      tab_arcfel.values.put("arcfel_intmexdate",
                            Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
      tab_arcfel.values.put("arcfel_sdixmlsend", false);
      tab_arcfel.values.put("arcfel_sdixmlidfat", "-2");
      tab_arcfel.values.put("arcfel_utente", Globs.UTENTE.getString("utenti_name"));
      // Runs after the body has been sent and before the reply is read, so a reply that never
      // arrives, or an exception while reading it, leaves the row in the interrupted state just
      // written.
      tab_arcfel.update();

      //Ricezione della ricevuta di avvenuto invio
      outputStream = new FileOutputStream(respFile);
      // The reply is copied into ws_fatel_resp.xml with the same chunked loop, and that file is
      // later stored in the row as a blob.
      buffer = new byte[4096];
      bytesRead = -1;
      while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.close();

      // Parsing uses the DOCTYPE-rejecting builder created at the start of the method.
      Document respDoc = docbuilder.parse(respFile);

      // ESITO decides between the success update and the error update below; a missing ESITO ends
      // in the generic handler with the pessimistic row left in place.
      String esito = respDoc.getElementsByTagName("ESITO").item(0).getTextContent();
      if (!Globs.checkNullEmpty(esito) && !esito.equalsIgnoreCase("ERRORE")) //Invio riuscito
      {

        // Each id defaults to Globs.DEF_STRING and is replaced only when its tag exists in the
        // reply, so a reply without idupload still updates the row.
        String idupload = Globs.DEF_STRING;
        String idfattura = Globs.DEF_STRING;
        String key = Globs.DEF_STRING;

        // item(0) is checked before it is read, which makes these three reply tags optional,
        // unlike ESITO.
        if ((respDoc.getElementsByTagName("idupload") != null) &&
            (respDoc.getElementsByTagName("idupload").item(0) != null)) {

          idupload = respDoc.getElementsByTagName("idupload").item(0).getTextContent();

        }
        if ((respDoc.getElementsByTagName("idfattura") != null) &&
            (respDoc.getElementsByTagName("idfattura").item(0) != null)) {

          idfattura = respDoc.getElementsByTagName("idfattura").item(0).getTextContent();

        }
        if ((respDoc.getElementsByTagName("key") != null) &&
            (respDoc.getElementsByTagName("key").item(0) != null)) {

          key = respDoc.getElementsByTagName("key").item(0).getTextContent();

        }

        // Rebuilt on the same seven keys; the values below replace the interrupted-send state
        // written before the reply was read.
        tab_arcfel = new DatabaseActions(ownerform, conn, "arcfel",
                                         this.getClass().getSimpleName(), true, false, false);
        tab_arcfel.where.put("arcfel_doctype", dati.get("arcfel_doctype"));
        tab_arcfel.where.put("arcfel_doccode", dati.get("arcfel_doccode"));
        tab_arcfel.where.put("arcfel_docdate", dati.get("arcfel_docdate"));
        tab_arcfel.where.put("arcfel_docnum", Globs.chartoint(dati.get("arcfel_docnum")));
        tab_arcfel.where.put("arcfel_docgroup", dati.get("arcfel_docgroup"));
        tab_arcfel.where.put("arcfel_clifortype", dati.get("arcfel_clifortype"));
        tab_arcfel.where.put("arcfel_cliforcode", dati.get("arcfel_cliforcode"));
        tab_arcfel.values.put("arcfel_intxmlsend", true);
        tab_arcfel.values.put("arcfel_intxmlidup", idupload);
        tab_arcfel.values.put("arcfel_intxmlidft", idfattura);
        tab_arcfel.values.put("arcfel_intxmlkey", key);
        tab_arcfel.values.put("arcfel_intmexok", true);
        tab_arcfel.values.put("arcfel_intmexname", respFile.getName());
        // The whole reply file is kept in the row as a blob together with its name, so it survives
        // the next send, which deletes the log file.
        tab_arcfel.values.put("arcfel_intmexfile", Globs.filetoblob(respFile));
        // On success the ESITO text itself is stored as the message text.
        tab_arcfel.values.put("arcfel_intmextext", esito);
        tab_arcfel.values.put("arcfel_intmexdate",
                              Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
        tab_arcfel.values.put("arcfel_sdixmlsend", true);
        // These two lines read back values put just above: the service send date equals
        // intmexdate, and sdixmlidfat becomes the returned idfattura in place of "-2". They must
        // stay after those puts.
        tab_arcfel.values.put("arcfel_sdixmldate", tab_arcfel.values.getString("arcfel_intmexdate"));
        tab_arcfel.values.put("arcfel_sdixmlidfat", tab_arcfel.values.getString("arcfel_intxmlidft"));
        // Only a failed write of this success record changes the outcome: the document counts in
        // docerr and the caller gets an archive error message, even though the service accepted
        // the invoice.
        boolean retupd = tab_arcfel.update();
        if (!retupd) {

          ret = "Errore aggiornamento dati di invio in archivio fatture elettroniche!";
          this.report.put("docerr", this.report.getInt("docerr") + 1);

        }
        else //Invio riuscito
        {

          // Counts a send that the service accepted and that was recorded in arcfel.
          this.report.put("docimp", this.report.getInt("docimp") + 1);

        }

      }
      else //Errore in invio
      {

        // An error reply is counted before the row is touched, so the counter does not depend on
        // whether the update below succeeds.
        this.report.put("docerr", this.report.getInt("docerr") + 1);

        //Lettura del messaggio di errore
        String desc = respDoc.getElementsByTagName("DESCRIZIONE").item(0).getTextContent();
        if (Globs.checkNullEmpty(desc)) {
          desc = "Errore lettura risposta del server!";
        }
        // The caller receives the full description; the stored copy is the one that gets
        // shortened.
        ret = desc;
        // A description of, say, 600 characters keeps its first 511 characters. It is then trimmed
        // and prefixed with "Errore - " before being stored.
        if (desc.length() > 512) {
          desc = desc.substring(0, 511);
        }

        tab_arcfel = new DatabaseActions(ownerform, conn, "arcfel",
                                         this.getClass().getSimpleName(), true, false, false);
        tab_arcfel.where.put("arcfel_doctype", dati.get("arcfel_doctype"));
        tab_arcfel.where.put("arcfel_doccode", dati.get("arcfel_doccode"));
        tab_arcfel.where.put("arcfel_docdate", dati.get("arcfel_docdate"));
        tab_arcfel.where.put("arcfel_docnum", Globs.chartoint(dati.get("arcfel_docnum")));
        tab_arcfel.where.put("arcfel_docgroup", dati.get("arcfel_docgroup"));
        tab_arcfel.where.put("arcfel_clifortype", dati.get("arcfel_clifortype"));
        tab_arcfel.where.put("arcfel_cliforcode", dati.get("arcfel_cliforcode"));
        // On failure intxmlsend keeps the value written before the reply was read, and sdixmlidfat
        // goes to Globs.DEF_STRING, which replaces the "-2" marker.
        tab_arcfel.values.put("arcfel_intmexok", false);
        tab_arcfel.values.put("arcfel_intmexname", respFile.getName());
        tab_arcfel.values.put("arcfel_intmexfile", Globs.filetoblob(respFile));
        tab_arcfel.values.put("arcfel_intmextext", "Errore - " + desc.trim());
        tab_arcfel.values.put("arcfel_intmexdate",
                              Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
        tab_arcfel.values.put("arcfel_sdixmlsend", false);
        tab_arcfel.values.put("arcfel_sdixmlidfat", Globs.DEF_STRING);
        tab_arcfel.update();

      }

    } catch (ParserConfigurationException e) {
      // Same handling as verifica_doc. An exception raised after the pre-send update leaves the
      // arcfel row with the interrupted-send text and "-2" marker.
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (TransformerException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (SocketTimeoutException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (UnknownHostException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (IOException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (SAXException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } catch (Exception e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = Globs.RET_ERROR;
    } finally {
      if (httpConn != null) {
        httpConn.disconnect();
      }
    }

    return ret;

  }

  /**
   * Sends a TX-FATATT request built from dati and saves the raw reply as ws_fatelattdw_resp.xml
   * under Fattel.PATH_FATTEL_WSC; that saved file is what this method produces. The reply is not
   * parsed here, so true only means the exchange completed without an exception, whatever its
   * ESITO says. Any failure is reported through Globs.gest_errore and returns false.
   */
  public boolean ricev_fattatt(Component ownerform, LinkedHashMap<String, String> dati) {

    boolean ret = true;
    HttpURLConnection httpConn = null;

    try {

      //Creazione del documento
      DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
      Document doc = docbuilder.newDocument();

      //Elemento radice
      Element rootElement = doc.createElement("HSREQ");
      rootElement.setAttribute("xmlns:x", "urn:gif:pdc:hsreq");
      rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      rootElement.setAttribute("xsi:schemaLocation", "urn:gif:pdc:hsreq ./xsd/hsreq.xsd");
      doc.appendChild(rootElement);

      //Elemento USER
      Element user = doc.createElement("USER");
      user.appendChild(doc.createTextNode(this.felparams.getString("felparams_sdiws_user")));
      rootElement.appendChild(user);

      //Elemento RICHIESTA
      Element richiesta = doc.createElement("RICHIESTA");
      // Operation code for this request; the payload element below has the same name.
      richiesta.appendChild(doc.createTextNode("TX-FATATT"));
      rootElement.appendChild(richiesta);

      boolean crypt = true;

      if (crypt) {
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> entry : dati.entrySet()) {
          // As in the other requests, arcfel-prefixed keys are left out of the encrypted payload.
          if (!entry.getKey().startsWith("arcfel")) {
            sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">" + System.lineSeparator());
          }
        }
        String cryptStr = encryptString(sb.toString(), this.felparams.getString("felparams_sdiws_prvkey"), this.felparams.getString("felparams_sdiws_vettiv"));

        //Elemento TX-FATATT
        Element messaggio = doc.createElement("TX-FATATT");
        messaggio.setTextContent(cryptStr);
        rootElement.appendChild(messaggio);
      }
      else {
        //Elemento TX-FATATT (dati doc.)
        StringBuilder sb = new StringBuilder();
        sb.append("<TX-FATATT>");
        for (Entry<String, String> entry : dati.entrySet()) {
          if (!entry.getKey().startsWith("arcfel")) {
            sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">");
          }
        }
        sb.append("</TX-FATATT>");
        Document parsedDoc = docbuilder.parse(new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8"))));
        Element parsedRoot = parsedDoc.getDocumentElement();

        rootElement.appendChild(doc.importNode(parsedRoot, true));
      }

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      DOMSource source = new DOMSource(doc);

      //Log invio dati
      File sendFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatelattdw_send.xml");
      // The old send and reply logs are deleted before writing, so after a successful call the
      // reply file always belongs to this exchange.
      if (sendFile.exists()) {
        sendFile.delete();
      }
      File respFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatelattdw_resp.xml");
      if (respFile.exists()) {
        respFile.delete();
      }

      StreamResult result = new StreamResult(sendFile);
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(source, result);

      //Connessione al WS
      URL calledUrl = new URL(this.felparams.getString("felparams_sdiws_url"));
      httpConn = (HttpURLConnection) calledUrl.openConnection();
      httpConn.setConnectTimeout(2000);
      httpConn.setRequestMethod("POST");
      httpConn.setDoOutput(true);
      httpConn.setUseCaches(false);

      //Invio dei dati al WS
      OutputStream outputStream = httpConn.getOutputStream();
      FileInputStream inputStream = new FileInputStream(sendFile);

      byte[] buffer = new byte[4096];
      int bytesRead = -1;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.flush();
      outputStream.close();
      inputStream.close();

      //Ricezione della risposta
      outputStream = new FileOutputStream(respFile);
      buffer = new byte[4096];
      bytesRead = -1;
      // The saved reply is the only output; no element of it is checked in this method.
      while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.close();

    } catch (ParserConfigurationException e) {
      // Each handler reports through Globs.gest_errore and returns false; the specific network
      // catches must stay above IOException.
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (TransformerException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SocketTimeoutException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (UnknownHostException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (IOException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SAXException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (Exception e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } finally {
      if (httpConn != null) {
        httpConn.disconnect();
      }
    }

    return ret;

  }

  /**
   * Sends a TX-FATELPASS request built from dati and saves the reply as ws_fatelpass_resp.xml
   * without parsing it. Between sending and reading, it sets felparams_sdiws_error to 1 on the
   * felparams row whose code is "0". Returns true when the whole exchange completes without an
   * exception, false after a reported failure.
   */
  public boolean ricev_fattura(Component ownerform, LinkedHashMap<String, String> dati) {

    boolean ret = true;
    HttpURLConnection httpConn = null;

    try {

      //Creazione del documento
      DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
      Document doc = docbuilder.newDocument();

      //Elemento radice
      Element rootElement = doc.createElement("HSREQ");
      rootElement.setAttribute("xmlns:x", "urn:gif:pdc:hsreq");
      rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      rootElement.setAttribute("xsi:schemaLocation", "urn:gif:pdc:hsreq ./xsd/hsreq.xsd");
      doc.appendChild(rootElement);

      //Elemento USER
      Element user = doc.createElement("USER");
      user.appendChild(doc.createTextNode(this.felparams.getString("felparams_sdiws_user")));
      rootElement.appendChild(user);

      //Elemento RICHIESTA
      Element richiesta = doc.createElement("RICHIESTA");
      // Operation code for this request; the payload element has the same name.
      richiesta.appendChild(doc.createTextNode("TX-FATELPASS"));
      rootElement.appendChild(richiesta);

      boolean crypt = true;

      if (crypt) {
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> entry : dati.entrySet()) {
          if (!entry.getKey().startsWith("arcfel")) {
            sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">" + System.lineSeparator());
          }
        }
        String cryptStr = encryptString(sb.toString(), this.felparams.getString("felparams_sdiws_prvkey"), this.felparams.getString("felparams_sdiws_vettiv"));

        //Elemento TX-FATELPASS
        Element messaggio = doc.createElement("TX-FATELPASS");
        messaggio.setTextContent(cryptStr);
        rootElement.appendChild(messaggio);
      }
      else {
        //Elemento TX-FATELPASS (dati doc.)
        StringBuilder sb = new StringBuilder();
        sb.append("<TX-FATELPASS>");
        for (Entry<String, String> entry : dati.entrySet()) {
          if (!entry.getKey().startsWith("arcfel")) {
            sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">");
          }
        }
        sb.append("</TX-FATELPASS>");
        Document parsedDoc = docbuilder.parse(new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8"))));
        Element parsedRoot = parsedDoc.getDocumentElement();

        rootElement.appendChild(doc.importNode(parsedRoot, true));
      }

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      DOMSource source = new DOMSource(doc);

      //Log invio dati
      File sendFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatelpass_send.xml");
      // Fixed log names, so each call replaces the files left by the previous one.
      if (sendFile.exists()) {
        sendFile.delete();
      }
      File respFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatelpass_resp.xml");
      if (respFile.exists()) {
        respFile.delete();
      }

      StreamResult result = new StreamResult(sendFile);
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(source, result);

      //Connessione al WS
      URL calledUrl = new URL(this.felparams.getString("felparams_sdiws_url"));
      httpConn = (HttpURLConnection) calledUrl.openConnection();
      httpConn.setConnectTimeout(2000);
      httpConn.setRequestMethod("POST");
      httpConn.setDoOutput(true);
      httpConn.setUseCaches(false);

      //Invio dei dati al WS
      OutputStream outputStream = httpConn.getOutputStream();
      FileInputStream inputStream = new FileInputStream(sendFile);

      byte[] buffer = new byte[4096];
      int bytesRead = -1;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.flush();
      outputStream.close();
      inputStream.close();

      //Aggiornamento tabella param. fatt.
      DatabaseActions tab_felparams = new DatabaseActions(ownerform, conn, "felparams",
                                          this.getClass().getSimpleName(), true, false, false);
      // Written after the request body is sent and before the reply is read, so the flag is stored
      // even when reading the reply then fails. It targets only the felparams row with code "0".
      tab_felparams.values.put("felparams_sdiws_error", 1);
      tab_felparams.where.put("felparams_code", "0");
      tab_felparams.update();

      //Ricezione della risposta
      outputStream = new FileOutputStream(respFile);
      buffer = new byte[4096];
      bytesRead = -1;
      // Reply bytes go straight to the log file; nothing from them is read back here.
      while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.close();

    } catch (ParserConfigurationException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (TransformerException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SocketTimeoutException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (UnknownHostException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (IOException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SAXException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (Exception e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } finally {
      if (httpConn != null) {
        httpConn.disconnect();
      }
    }

    return ret;

  }

  /**
   * Downloads notification messages with operation TX-FATELMSG, or processes an already saved
   * reply when chkResp is given, skipping the exchange. Each MESSAGGIO becomes an arcfelricev row
   * whose text and ok flag come from its tipologia. The row is tied to the arcfel invoice with the
   * same idfattura when one exists, and may become that invoice's current message reference.
   * report receives docnum, docimp and docerr, and problems are shown in dialogs. Returns false on
   * an ERRORE reply or an exception, and true otherwise, including the no-message case.
   */
  public boolean ricev_messaggi(Component ownerform, MyProgressPanel progress,
                                LinkedHashMap<String, String> dati, File chkResp) {

    boolean ret = true;
    HttpURLConnection httpConn = null;

    try {

      // Both stay null when chkResp is supplied; respFile is then taken from chkResp before
      // parsing.
      File sendFile = null;
      File respFile = null;
      DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
      // DOCTYPE declarations are rejected for the reply, for a supplied chkResp file and for each
      // decoded message payload parsed with this builder.
      docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder docbuilder = docfactory.newDocumentBuilder();

      // With no saved reply given, the request is built, logged and sent exactly as in the other
      // methods.
      if (chkResp == null) {

        //Creazione del documento
        Document doc = docbuilder.newDocument();

        //Elemento radice
        Element rootElement = doc.createElement("HSREQ");
        rootElement.setAttribute("xmlns:x", "urn:gif:pdc:hsreq");
        rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        rootElement.setAttribute("xsi:schemaLocation", "urn:gif:pdc:hsreq ./xsd/hsreq.xsd");
        doc.appendChild(rootElement);

        //Elemento USER
        Element user = doc.createElement("USER");
        user.appendChild(doc.createTextNode(this.felparams.getString("felparams_sdiws_user")));
        rootElement.appendChild(user);

        //Elemento RICHIESTA
        Element richiesta = doc.createElement("RICHIESTA");
        richiesta.appendChild(doc.createTextNode("TX-FATELMSG"));
        rootElement.appendChild(richiesta);

        // Set to true here, so the encrypted payload is always the one built.
        boolean crypt = true;

        if (crypt) {
          StringBuilder sb = new StringBuilder();
          for (Entry<String, String> entry : dati.entrySet()) {
            if (!entry.getKey().startsWith("arcfel")) {
              sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">" + System.lineSeparator());
            }
          }
          String cryptStr = encryptString(sb.toString(), this.felparams.getString("felparams_sdiws_prvkey"), this.felparams.getString("felparams_sdiws_vettiv"));

          //Elemento TX-FATELMSG
          Element messaggio = doc.createElement("TX-FATELMSG");
          messaggio.setTextContent(cryptStr);
          rootElement.appendChild(messaggio);
        }
        else {
          //Elemento TX-FATELMSG (dati doc.)
          StringBuilder sb = new StringBuilder();
          sb.append("<TX-FATELMSG>");
          for (Entry<String, String> entry : dati.entrySet()) {
            if (!entry.getKey().startsWith("arcfel")) {
              sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">");
            }
          }
          sb.append("</TX-FATELMSG>");
          Document parsedDoc = docbuilder.parse(new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8"))));
          Element parsedRoot = parsedDoc.getDocumentElement();

          rootElement.appendChild(doc.importNode(parsedRoot, true));
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);

        //Log invio dati
        sendFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatelmsg_send.xml");
        // Old logs are removed first, so respFile names this call's reply when it is parsed below.
        if (sendFile.exists()) {
          sendFile.delete();
        }
        respFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatelmsg_resp.xml");
        if (respFile.exists()) {
          respFile.delete();
        }

        StreamResult result = new StreamResult(sendFile);
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(source, result);

        //Connessione al WS
        URL calledUrl = new URL(this.felparams.getString("felparams_sdiws_url"));
        httpConn = (HttpURLConnection) calledUrl.openConnection();
        httpConn.setConnectTimeout(2000);
        httpConn.setRequestMethod("POST");
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false);

        //Invio dei dati al WS
        OutputStream outputStream = httpConn.getOutputStream();
        FileInputStream inputStream = new FileInputStream(sendFile);

        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();

        //Ricezione della risposta
        outputStream = new FileOutputStream(respFile);
        buffer = new byte[4096];
        bytesRead = -1;
        while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
          outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.close();

      }

      // A supplied file replaces respFile, so its name is stored in arcfelricev_sdimexname unless
      // a NomeFile tag overrides it.
      if (chkResp != null) { //caricamento del file di risposta indicato
        respFile = chkResp;
      }

      // The reply, whether downloaded or supplied, is parsed with the same builder.
      Document respDoc = docbuilder.parse(respFile);

      // A reply without ESITO ends in the generic handler and the method returns false.
      String esito = respDoc.getElementsByTagName("ESITO").item(0).getTextContent();
      if (!Globs.checkNullEmpty(esito) && !esito.equalsIgnoreCase("ERRORE")) {
        //Messaggi correttamente scaricati

        if (esito.equalsIgnoreCase("NOMESSAGE")) {
          // NOMESSAGE is a successful ESITO with nothing to import: an information box is shown
          // and the method returns true at once, leaving report untouched; finally still runs.
          Globs.mexbox(ownerform, "Informazione", "Non sono presenti messaggi da scaricare dall'SdI!",
                       JOptionPane.INFORMATION_MESSAGE);
          return true;
        }

        // docnum receives the count of MESSAGGIO elements anywhere in the reply before any row is
        // written; docimp and docerr then count per message.
        this.report.put("docnum", respDoc.getElementsByTagName("MESSAGGIO").getLength());

        //Lettura messaggi
        for (int numdoc = 0; numdoc < respDoc.getElementsByTagName("MESSAGGIO").getLength(); numdoc++) {

          // The NodeList is looked up again on each pass; it is a live list over a reply that does
          // not change, so index numdoc addresses the same message every time.
          Element mex = (Element) respDoc.getElementsByTagName("MESSAGGIO").item(numdoc);
          if (mex != null) {

            // Progress text is updated only when a panel is given and dati asks for quali "0".
            if (progress != null) {
              // When dati is non-null it must carry quali, since equals is called on its value. A
              // missing key throws NullPointerException, which stops the whole loop through the
              // generic handler.
              if ((dati != null) && (dati.get("quali").equals("0"))) {
                progress.setmex(2, "Attendere...");
                progress.setmex(1, "Download ricevuta " + (numdoc + 1) + " di " +
                                respDoc.getElementsByTagName("MESSAGGIO").getLength());
              }
            }

            //Lettura del messaggio
            DatabaseActions tab_arcfelricev = new DatabaseActions(ownerform, conn, "arcfelricev",
                                                  this.getClass().getSimpleName(), true, false, false);
            // The row starts from the message ids with sdimexok false and a generic
            // invalid-receipt text; the tipologia checks below override both for known types.
            tab_arcfelricev.values.put("arcfelricev_utente", Globs.UTENTE.getString("utenti_name"));
            tab_arcfelricev.values.put("arcfelricev_xmlidfat", mex.getElementsByTagName("idfattura").item(0).
                                       getTextContent());
            tab_arcfelricev.values.put("arcfelricev_xmlidmex", mex.getElementsByTagName("IDmessaggio").item(0).
                                       getTextContent());
            tab_arcfelricev.values.put("arcfelricev_sdiprogr", mex.getElementsByTagName("identificativoSDI").item(0).
                                       getTextContent());
            tab_arcfelricev.values.put("arcfelricev_sdimexok", false);
            tab_arcfelricev.values.put("arcfelricev_sdimexname", respFile.getName());
            // The base64 element holds the notification document itself. It is decoded to bytes,
            // stored as the row's file, and parsed again further down to read its name.
            tab_arcfelricev.values.put("arcfelricev_sdimexfile", Base64.getDecoder().decode(mex.getElementsByTagName("base64").
                item(0).
                getTextContent()));
            tab_arcfelricev.values.put("arcfelricev_sdimextext", "Ricevuta non valida!");
            // dataora is converted by Globs.convdate into the database date-time format; later
            // this value is compared with the date of the receipt the invoice currently
            // references.
            tab_arcfelricev.values.put("arcfelricev_sdimexdate",
                                       Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATETIME,
                                                      mex.getElementsByTagName("dataora").item(0).getTextContent()));
            tab_arcfelricev.values.put("arcfelricev_sdimextype", mex.getElementsByTagName("tipologia").item(0).
                                       getTextContent());
            // Outcome by tipologia, ignoring case: RC is ok with Consegnata, NS not ok with
            // Scartata, MC ok with Mancata consegna, and DT and AT ok with their own texts. NE is
            // decided by its notifica. Any other type keeps the defaults set above.
            if (tab_arcfelricev.values.getString("arcfelricev_sdimextype").equalsIgnoreCase("RC")) { //RC
              tab_arcfelricev.values.put("arcfelricev_sdimexok", true);
              tab_arcfelricev.values.put("arcfelricev_sdimextext", "Consegnata");
            }
            else if (tab_arcfelricev.values.getString("arcfelricev_sdimextype").
                     equalsIgnoreCase("NS")) { //NS
              tab_arcfelricev.values.put("arcfelricev_sdimexok", false);
              tab_arcfelricev.values.put("arcfelricev_sdimextext", "Scartata");
            }
            else if (tab_arcfelricev.values.getString("arcfelricev_sdimextype").
                     equalsIgnoreCase("MC")) { //MC
              tab_arcfelricev.values.put("arcfelricev_sdimexok", true);
              tab_arcfelricev.values.put("arcfelricev_sdimextext", "Mancata consegna");
            }
            else if (tab_arcfelricev.values.getString("arcfelricev_sdimextype").
                     equalsIgnoreCase("NE")) { //NE

              // NE first gets a generic text while sdimexok stays false. Only a notifica starting
              // with EC01 or EC02 after upper-casing gives a definite result; for example,
              // "ec01..." becomes ok with Accettata.
              tab_arcfelricev.values.put("arcfelricev_sdimextext", "Notifica di esito (Visualizzare la notifica per controllare l'esito).");
              if ((mex.getElementsByTagName("notifica") != null) &&
                  (mex.getElementsByTagName("notifica").item(0) != null)) {
                if (mex.getElementsByTagName("notifica").item(0).getTextContent().toUpperCase().startsWith("EC01")) { //EC01-Accettata
                  tab_arcfelricev.values.put("arcfelricev_sdimexok", true);
                  tab_arcfelricev.values.put("arcfelricev_sdimextext", "Accettata");
                }
                else if (mex.getElementsByTagName("notifica").item(0).getTextContent().toUpperCase().startsWith("EC02")) { //EC02-Rifiutata
                  tab_arcfelricev.values.put("arcfelricev_sdimexok", false);
                  tab_arcfelricev.values.put("arcfelricev_sdimextext", "Rifiutata");
                }
              }

            }
            else if (tab_arcfelricev.values.getString("arcfelricev_sdimextype").
                     equalsIgnoreCase("DT")) { //DT
              tab_arcfelricev.values.put("arcfelricev_sdimexok", true);
              tab_arcfelricev.values.put("arcfelricev_sdimextext", "Decorrenza termini");
            }
            else if (tab_arcfelricev.values.getString("arcfelricev_sdimextype").
                     equalsIgnoreCase("AT")) { //AT
              tab_arcfelricev.values.put("arcfelricev_sdimexok", true);
              tab_arcfelricev.values.put("arcfelricev_sdimextext", "Impossibilità di recapito");
            }

            // Parses the stored payload bytes as XML. A payload that is not XML throws
            // SAXException, which ends the whole method, not just this message.
            Document messDoc = docbuilder.parse(new ByteArrayInputStream(tab_arcfelricev.values.getBytes(
                "arcfelricev_sdimexfile")));
            // The payload must contain NomeFile; the text of its first occurrence replaces the
            // reply file name as the stored name.
            if (messDoc.getElementsByTagName("NomeFile") != null) {
              tab_arcfelricev.values.put("arcfelricev_sdimexname",
                                         messDoc.getElementsByTagName("NomeFile").item(0).
                                         getTextContent());
            }

            //Verifica presenza fattura
            DatabaseActions tab_arcfel = new DatabaseActions(ownerform, conn, "arcfel",
                                             this.getClass().getSimpleName(), true, false, false);
            // Looks up the invoice whose service id equals the message's idfattura; the where is
            // also kept for the invoice update further down.
            tab_arcfel.where.put("arcfel_sdixmlidfat", mex.getElementsByTagName("idfattura").item(0).
                                 getTextContent());
            // A null result is handled as no matching invoice, which selects between the two
            // branches below.
            ResultSet arcfel = tab_arcfel.select();

            if (arcfel != null) { //ID presente

              //Dati della fattura
              tab_arcfelricev.values.put("arcfelricev_doctype", arcfel.getString("arcfel_doctype"));
              tab_arcfelricev.values.put("arcfelricev_doccode", arcfel.getString("arcfel_doccode"));
              tab_arcfelricev.values.put("arcfelricev_docdate", arcfel.getString("arcfel_docdate"));
              tab_arcfelricev.values.put("arcfelricev_docnum", arcfel.getInt("arcfel_docnum"));
              tab_arcfelricev.values.put("arcfelricev_docgroup", arcfel.getString("arcfel_docgroup"));
              tab_arcfelricev.values.put("arcfelricev_clifortype", arcfel.getInt("arcfel_clifortype"));
              tab_arcfelricev.values.put("arcfelricev_cliforcode", arcfel.getInt("arcfel_cliforcode"));

              //Verifica che le condizioni presenti in archivio ricevute
              {

                //si presentino la prima volta
                tab_arcfelricev.where.put("arcfelricev_xmlidfat", tab_arcfelricev.values.
                                          getString("arcfelricev_xmlidfat"));
                tab_arcfelricev.where.put("arcfelricev_xmlidmex", tab_arcfelricev.values.
                                          getString("arcfelricev_xmlidmex"));
                tab_arcfelricev.where.put("arcfelricev_sdiprogr", tab_arcfelricev.values.
                                          getString("arcfelricev_sdiprogr"));
              }
              // The triple idfattura, IDmessaggio and identificativoSDI identifies a receipt; a
              // non-null result means this message was imported before.
              ResultSet arcfelricev = tab_arcfelricev.select();
              boolean ret2 = true;
              if (arcfelricev != null) { //condizioni presenti
                // An already imported message keeps its numprogr, so the insert below reuses the
                // existing progressive instead of taking a new one.
                tab_arcfelricev.values.put("arcfelricev_numprogr", arcfelricev.getInt(
                    "arcfelricev_numprogr"));
                arcfelricev.close();
                // Guided reading means quali "1" together with a timestamp key. In that mode a
                // known message is skipped entirely: no insert, no counter and no reference
                // update.
                if ((dati != null) && (dati.get("quali").equals("1")) &&
                    (dati.containsKey("timestamp"))) { //lettura guidata dei messaggi
                  // The invoice result set is closed before continue, because the close at the end
                  // of this branch is not reached on that path.
                  arcfel.close();
                  continue; //salta l'inserimento in archivio dei messaggi già presenti
                }

              }
              else { //condizioni non presenti
                // A new message gets the document's highest progressive plus one; for example, if
                // findlastprogr returns 3 for this invoice, the row is numbered 4.
                tab_arcfelricev.values.
                put("arcfelricev_numprogr", Arcfelricev.findlastprogr(conn, arcfel.
                    getString("arcfel_doctype"), arcfel.getString("arcfel_doccode"), arcfel.getString(
                        "arcfel_docdate"), arcfel.getInt("arcfel_docnum"), arcfel.getString("arcfel_docgroup"), arcfel.
                    getInt("arcfel_clifortype"), arcfel.getInt("arcfel_cliforcode")) + 1);
              }

              //Inserimento in archivio dei messaggi
              ret2 = tab_arcfelricev.insert(Globs.DB_ALL);
              // A successful insert counts in docimp; a failed one counts in docerr and shows a
              // dialog with the three ids.
              if (ret2) {

                this.report.put("docimp", this.report.getInt("docimp") + 1);

                //Valutazione RC
                boolean scrivi_rif = true; //record associato vuoto
                // The invoice's current reference is compared only when all three of its reference
                // fields are non-empty. Otherwise scrivi_rif stays true and the new message
                // becomes the reference.
                if (!arcfel.getString("arcfel_sdixmlidfat").isEmpty() &&
                    !arcfel.getString("arcfel_sdixmlidmex").isEmpty() &&
                    !arcfel.getString("arcfel_sdiprogr").isEmpty()) { //solo se i dati al contorno sono valorizzati

                  // Reads the receipt that the invoice currently points to. A null result leaves
                  // scrivi_rif true, so the new message is written as the reference.
                  ResultSet tmp_ricev = Arcfelricev.findrecord(conn, arcfel.getString("arcfel_sdixmlidfat"),
                                            arcfel.getString("arcfel_sdixmlidmex"), arcfel.getString("arcfel_sdiprogr"));
                  if (tmp_ricev != null) { //record associato

                    // The comparison is between strings: the new row's database date-time against
                    // the stored sdimexdate text. Both must share that format for string order to
                    // match time order. A new message dated earlier than the referenced one leaves
                    // the invoice untouched, so an older notice downloaded later does not replace
                    // a newer reference.
                    if (tab_arcfelricev.values.getDatetimeDB("arcfelricev_sdimexdate").
                        compareTo(tmp_ricev.getString("arcfelricev_sdimexdate")) < 0) {
                      scrivi_rif = false; //record da riferire è più vecchio del record associato
                    }

                    tmp_ricev.close();
                  }
                }

                // The new message becomes the invoice reference when no comparable reference
                // exists or when it is not older than the current one.
                if (scrivi_rif) { //il record non più vecchio di quello associato viene riferito nella fattura
                  // tab_arcfel still holds the where on sdixmlidfat from the select above, so this
                  // update targets the invoice just found.
                  tab_arcfel.values.put("arcfel_sdixmlsend", true);
                  tab_arcfel.values.put("arcfel_sdixmlidmex", tab_arcfelricev.values.
                                        getString("arcfelricev_xmlidmex"));
                  tab_arcfel.values.put("arcfel_sdiprogr", tab_arcfelricev.values.
                                        getString("arcfelricev_sdiprogr"));
                  ret2 = tab_arcfel.update();
                  // A failed invoice update only shows a dialog; the receipt stays inserted and
                  // has already been counted in docimp.
                  if (!ret2) { //Errore aggiornamento fattura

                    Globs.mexbox(ownerform, "Errore", "Errore aggiornamento ID Messaggio su archivio fatture elettroniche." +
                                 "\n\nID Fattura: " +
                                 tab_arcfelricev.values.getString("arcfelricev_xmlidfat") + "\n" +
                                 "ID Messaggio: " +
                                 tab_arcfelricev.values.getString("arcfelricev_xmlidmex") + "\n" +
                                 "Progressivo SdI: " +
                                 tab_arcfelricev.values.getString("arcfelricev_sdiprogr"), JOptionPane.ERROR_MESSAGE);

                  }
                }

              }
              else {

                this.report.put("docerr", this.report.getInt("docerr") + 1);

                Globs.mexbox(ownerform, "Errore", "Errore inserimento messaggio su archivio ricevute fatture elettroniche." +
                             "\n\nID Fattura: " + tab_arcfelricev.values.getString("arcfelricev_xmlidfat") + "\n" +
                             "ID Messaggio: " + tab_arcfelricev.values.getString("arcfelricev_xmlidmex") + "\n" +
                             "Progressivo SdI: " + tab_arcfelricev.values.getString("arcfelricev_sdiprogr"),
                             JOptionPane.ERROR_MESSAGE);

              }

              // Closed on every path through this branch except the guided-reading skip, which
              // closes it itself before continue.
              arcfel.close();

            }
            else { //ID non presente

              // No invoice carries this idfattura, so the receipt can only be refreshed if it was
              // archived before; this branch never inserts.
              tab_arcfelricev.where.put("arcfelricev_xmlidfat", tab_arcfelricev.values.
                                        getString("arcfelricev_xmlidfat"));
              tab_arcfelricev.where.put("arcfelricev_xmlidmex", tab_arcfelricev.values.
                                        getString("arcfelricev_xmlidmex"));
              tab_arcfelricev.where.put("arcfelricev_sdiprogr", tab_arcfelricev.values.
                                        getString("arcfelricev_sdiprogr"));
              // Same triple lookup as in the invoice branch, this time only to find a row to
              // refresh.
              ResultSet arcfelricev = tab_arcfelricev.select();
              boolean ret2 = true;
              // A found receipt is refreshed with the new message values unless guided reading is
              // active.
              if (arcfelricev != null) {
                //Aggiornamento della ricevuta SdI già presente,
                //solo se non è stata indicata la lettura guidata dei messaggi

                if ((dati != null) && (dati.get("quali").equals("1")) &&
                    (dati.containsKey("timestamp"))) { //lettura guidata dei messaggi
                  // Guided reading leaves archived receipts as they are; the result set is closed
                  // before continue because the close below is skipped.
                  arcfelricev.close();
                  continue; //salta l'aggiornamento in archivio dei messaggi già presenti
                }

                // Adding numprogr from the found row narrows the update to exactly that receipt
                // within the triple.
                tab_arcfelricev.where.put("arcfelricev_numprogr", arcfelricev.getInt(
                    "arcfelricev_numprogr"));
                ret2 = tab_arcfelricev.update();
                // A successful refresh counts in docimp. A failed update only shows a dialog and,
                // unlike a failed insert, does not touch docerr.
                if (!ret2) {

                  Globs.mexbox(ownerform, "Errore", "Errore aggiornamento Ricevuta SdI su archivio ricevute fatture elettroniche." +
                               "\n\nID Fattura: " + tab_arcfelricev.values.getString("arcfelricev_xmlidfat") + "\n" +
                               "ID Messaggio: " +
                               tab_arcfelricev.values.getString("arcfelricev_xmlidmex") + "\n" +
                               "Progressivo SdI: " +
                               tab_arcfelricev.values.getString("arcfelricev_sdiprogr"), JOptionPane.ERROR_MESSAGE);

                }
                else {

                  this.report.put("docimp", this.report.getInt("docimp") + 1);

                }
                arcfelricev.close();

              }
              else {

                // A message for an unknown invoice that is not already archived is reported in a
                // dialog, not stored, and counts in neither docimp nor docerr.
                Globs.mexbox(ownerform, "Errore", "Errore ricerca Ricevuta su archivio ricevute fatture elettroniche." +
                             "\n\nID Fattura: " + tab_arcfelricev.values.getString("arcfelricev_xmlidfat") + "\n" +
                             "ID Messaggio: " +
                             tab_arcfelricev.values.getString("arcfelricev_xmlidmex") + "\n" +
                             "Progressivo SdI: " +
                             tab_arcfelricev.values.getString("arcfelricev_sdiprogr"), JOptionPane.ERROR_MESSAGE);

              }

            }
          }
        }

      }
      else {

        //Lettura del messaggio di errore
        String desc = respDoc.getElementsByTagName("DESCRIZIONE").item(0).getTextContent();
        // The error text from the service is shown in a dialog, with the request's context
        // appended when dati asks for quali "1".
        if (Globs.checkNullEmpty(desc)) {
          desc = "Errore lettura risposta del server!";
        }
        // Descriptions over 512 characters are cut to their first 511 characters before the
        // request context is appended.
        if (desc.length() > 512) {
          desc = desc.substring(0, 511);
        }
        // With quali "1" the message names what was requested: an idfattura if one was given,
        // otherwise a time range if timestamp is non-empty, otherwise the document keys if
        // arcfel_docdate is present.
        if ((dati != null) && (dati.get("quali").equals("1"))) { //estrai quali messaggi
          if ((dati.containsKey("idfattura")) || (dati.containsKey("timestamp"))) { //id. fattura o data
            // An idfattura whose Globs.chartoint value differs from Globs.DEF_INT is reported;
            // otherwise dati must contain timestamp, since isEmpty is called on its value.
            if (Globs.chartoint(dati.get("idfattura")) != Globs.DEF_INT) { //id. fattura
              desc = desc.concat("\n\nId Fattura: " + dati.get("idfattura"));
            }
            else if (!dati.get("timestamp").isEmpty()) { //data
              // timestamp and timestampfine are in seconds and are multiplied by 1000 for Date;
              // for example, 60 becomes 60000 ms. Both are shown as dd/MM/yyyy HH:mm:ss, so
              // timestampfine must be present whenever timestamp is non-empty.
              desc = desc.concat("\n\nDocumenti dalla data: " +
                                 new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(Globs.chartolong(
                  dati.get("timestamp")) * 1000)));
              desc = desc.concat(" alla data: " +
                                 new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(Globs.chartolong(
                  dati.get("timestampfine")) * 1000)));
            }
          }
          else if (dati.containsKey("arcfel_docdate")) { //documento
            // The document is described by code, display-formatted date, number and group,
            // separated by spaces.
            desc = desc.concat("\n\nDocumento: " + dati.get("arcfel_doccode") + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
                dati.
                get("arcfel_docdate")) +
                               " num. " + dati.get("arcfel_docnum") + " " +
                               dati.get("arcfel_docgroup"));
          }
        }
        // The dialog is shown here rather than returned, because this method returns only a
        // boolean.
        Globs.mexbox(ownerform, "Errore", desc, JOptionPane.ERROR_MESSAGE);

        ret = false;

      }

    } catch (ParserConfigurationException e) {
      // There is no TransformerException handler here; a failure while writing the request log
      // reaches the generic Exception handler with the same result.
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SocketTimeoutException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (UnknownHostException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (IOException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SAXException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (Exception e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } finally {
      if (httpConn != null) {
        httpConn.disconnect();
      }
    }

    return ret;

  }

  /**
   * Sends an RX-SCAORD request built from dati and saves the reply as ws_ordnsodw_resp.xml under
   * Fattel.PATH_FATTEL_WSC. The reply is not parsed here, so true only says that the request was
   * sent and the reply saved without an exception. Every failure goes through Globs.gest_errore
   * and returns false.
   */
  public boolean ricev_ordnso(Component ownerform, LinkedHashMap<String, String> dati) {

    boolean ret = true;
    HttpURLConnection httpConn = null;

    try {

      //Creazione del documento
      DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
      Document doc = docbuilder.newDocument();

      //Elemento radice
      Element rootElement = doc.createElement("HSREQ");
      rootElement.setAttribute("xmlns:x", "urn:gif:pdc:hsreq");
      rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      rootElement.setAttribute("xsi:schemaLocation", "urn:gif:pdc:hsreq ./xsd/hsreq.xsd");
      doc.appendChild(rootElement);

      //Elemento USER
      Element user = doc.createElement("USER");
      user.appendChild(doc.createTextNode(this.felparams.getString("felparams_sdiws_user")));
      rootElement.appendChild(user);

      //Elemento RICHIESTA
      Element richiesta = doc.createElement("RICHIESTA");
      // Operation code for this request; the encrypted payload sits in an element of the same
      // name.
      richiesta.appendChild(doc.createTextNode("RX-SCAORD"));
      rootElement.appendChild(richiesta);

      boolean crypt = true;

      if (crypt) {
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> entry : dati.entrySet()) {
          if (!entry.getKey().startsWith("arcfel")) {
            sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">" + System.lineSeparator());
          }
        }
        String cryptStr = encryptString(sb.toString(), this.felparams.getString("felparams_sdiws_prvkey"), this.felparams.getString("felparams_sdiws_vettiv"));

        //Elemento RX-SCAORD
        Element messaggio = doc.createElement("RX-SCAORD");
        messaggio.setTextContent(cryptStr);
        rootElement.appendChild(messaggio);
      }
      else {
        //Elemento RX-SCAORD (dati doc.)
        StringBuilder sb = new StringBuilder();
        sb.append("<RX-SCAORD>");
        for (Entry<String, String> entry : dati.entrySet()) {
          if (!entry.getKey().startsWith("arcfel")) {
            sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">");
          }
        }
        sb.append("</RX-SCAORD>");
        Document parsedDoc = docbuilder.parse(new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8"))));
        Element parsedRoot = parsedDoc.getDocumentElement();

        rootElement.appendChild(doc.importNode(parsedRoot, true));
      }

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      DOMSource source = new DOMSource(doc);

      //Log invio dati
      File sendFile = new File(Fattel.PATH_FATTEL_WSC + "ws_ordnsodw_send.xml");
      // The previous logs are deleted so that the saved reply always comes from this call.
      if (sendFile.exists()) {
        sendFile.delete();
      }
      File respFile = new File(Fattel.PATH_FATTEL_WSC + "ws_ordnsodw_resp.xml");
      if (respFile.exists()) {
        respFile.delete();
      }

      StreamResult result = new StreamResult(sendFile);
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(source, result);

      //Connessione al WS
      URL calledUrl = new URL(this.felparams.getString("felparams_sdiws_url"));
      httpConn = (HttpURLConnection) calledUrl.openConnection();
      httpConn.setConnectTimeout(2000);
      httpConn.setRequestMethod("POST");
      httpConn.setDoOutput(true);
      httpConn.setUseCaches(false);

      //Invio dei dati al WS
      OutputStream outputStream = httpConn.getOutputStream();
      FileInputStream inputStream = new FileInputStream(sendFile);

      byte[] buffer = new byte[4096];
      int bytesRead = -1;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.flush();
      outputStream.close();
      inputStream.close();

      //Ricezione della risposta
      outputStream = new FileOutputStream(respFile);
      buffer = new byte[4096];
      bytesRead = -1;
      // An HTTP error status makes getInputStream throw IOException, so no reply file is left and
      // the method returns false.
      while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.close();

    } catch (ParserConfigurationException e) {
      // Same reporting as the other methods; the network-specific catches must stay above
      // IOException.
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (TransformerException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SocketTimeoutException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (UnknownHostException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (IOException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SAXException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (Exception e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } finally {
      if (httpConn != null) {
        httpConn.disconnect();
      }
    }

    return ret;

  }

  /**
   * Downloads documents with operation RX-MANC, or reads a saved reply when chkResp is given. For
   * each MESSAGGIO it decodes the Base64 manuale and dichiarazione elements into PDF files under
   * Globs.PATH_NOTEAGG and puts their paths in report as pathman and pathdic. An ERRORE reply
   * shows its description and returns false; NOMESSAGE shows an information box and returns true.
   */
  public boolean ricev_mancons(Component ownerform, MyProgressPanel progress,
                               LinkedHashMap<String, String> dati, File chkResp) {

    boolean ret = true;
    HttpURLConnection httpConn = null;

    try {

      File sendFile = null;
      File respFile = null;
      DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
      docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder docbuilder = docfactory.newDocumentBuilder();

      // Only without a supplied reply is a request built, logged and sent.
      if (chkResp == null) {

        //Creazione del documento
        Document doc = docbuilder.newDocument();

        //Elemento radice
        Element rootElement = doc.createElement("HSREQ");
        rootElement.setAttribute("xmlns:x", "urn:gif:pdc:hsreq");
        rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        rootElement.setAttribute("xsi:schemaLocation", "urn:gif:pdc:hsreq ./xsd/hsreq.xsd");
        doc.appendChild(rootElement);

        //Elemento USER
        Element user = doc.createElement("USER");
        user.appendChild(doc.createTextNode(this.felparams.getString("felparams_sdiws_user")));
        rootElement.appendChild(user);

        //Elemento RICHIESTA
        Element richiesta = doc.createElement("RICHIESTA");
        // Operation code for this request; the payload element carries the same name.
        richiesta.appendChild(doc.createTextNode("RX-MANC"));
        rootElement.appendChild(richiesta);

        boolean crypt = true;

        if (crypt) {
          StringBuilder sb = new StringBuilder();
          for (Entry<String, String> entry : dati.entrySet()) {
            if (!entry.getKey().startsWith("arcfel")) {
              sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">" + System.lineSeparator());
            }
          }
          String cryptStr = encryptString(sb.toString(), this.felparams.getString("felparams_sdiws_prvkey"), this.felparams.getString("felparams_sdiws_vettiv"));

          //Elemento RX-MANC
          Element messaggio = doc.createElement("RX-MANC");
          messaggio.setTextContent(cryptStr);
          rootElement.appendChild(messaggio);
        }
        else {
          //Elemento RX-MANC (dati doc.)
          StringBuilder sb = new StringBuilder();
          sb.append("<RX-MANC>");
          for (Entry<String, String> entry : dati.entrySet()) {
            if (!entry.getKey().startsWith("arcfel")) {
              sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">");
            }
          }
          sb.append("</RX-MANC>");
          Document parsedDoc = docbuilder.parse(new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8"))));
          Element parsedRoot = parsedDoc.getDocumentElement();

          rootElement.appendChild(doc.importNode(parsedRoot, true));
        }

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);

        //Log invio dati
        sendFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatelmanc_send.xml");
        if (sendFile.exists()) {
          sendFile.delete();
        }
        respFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatelmanc_resp.xml");
        // Old logs are removed so the parsed reply file always comes from this exchange.
        if (respFile.exists()) {
          respFile.delete();
        }

        StreamResult result = new StreamResult(sendFile);
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(source, result);

        //Connessione al WS
        URL calledUrl = new URL(this.felparams.getString("felparams_sdiws_url"));
        httpConn = (HttpURLConnection) calledUrl.openConnection();
        httpConn.setConnectTimeout(2000);
        httpConn.setRequestMethod("POST");
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false);

        //Invio dei dati al WS
        OutputStream outputStream = httpConn.getOutputStream();
        FileInputStream inputStream = new FileInputStream(sendFile);

        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();

        //Ricezione della risposta
        outputStream = new FileOutputStream(respFile);
        buffer = new byte[4096];
        bytesRead = -1;
        while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
          outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.close();

      }
      else { //caricamento del file di risposta indicato
        // A supplied reply is parsed directly; no request is sent and httpConn stays null, so
        // finally does nothing.
        respFile = chkResp;
      }

      // The reply is parsed with the DOCTYPE-rejecting builder, whichever source it came from.
      Document respDoc = docbuilder.parse(respFile);

      String esito = respDoc.getElementsByTagName("ESITO").item(0).getTextContent();
      if (!Globs.checkNullEmpty(esito) && !esito.equalsIgnoreCase("ERRORE")) {

        // The check for no documents comes before docnum is written, so report is untouched in
        // that case.
        if (esito.equalsIgnoreCase("NOMESSAGE")) {
          Globs.mexbox(ownerform, "Informazione", "Non sono presenti manuali da scaricare dall'intermediario della conservazione!",
                       JOptionPane.INFORMATION_MESSAGE);
          return true;
        }

        //Messaggi correttamente scaricati
        this.report.put("docnum", respDoc.getElementsByTagName("MESSAGGIO").getLength());

        //Lettura messaggi
        for (int numdoc = 0; numdoc < respDoc.getElementsByTagName("MESSAGGIO").getLength(); numdoc++) {

          Element mex = (Element) respDoc.getElementsByTagName("MESSAGGIO").item(numdoc);
          if (mex != null) {

            //Lettura del manuale
            File man = Globs.blobtofile(new ByteArrayInputStream(Base64.getDecoder().
                                                                 decode(mex.
                getElementsByTagName("manuale").
                item(0).getTextContent())),
                                        Globs.PATH_NOTEAGG + "conservazione_manuale.pdf");
            // Both documents go to fixed names under Globs.PATH_NOTEAGG, so with several MESSAGGIO
            // elements each one overwrites the previous files and report keeps the last paths. The
            // file's existence after Globs.blobtofile is the only success test.
            if (!man.exists()) {
              Globs.mexbox(ownerform, "Errore",
                           "Errore salvataggio manuale della conservazione!",
                           JOptionPane.ERROR_MESSAGE);
            }
            else {
              // The path is recorded only when the file exists, so a failed save leaves any
              // earlier pathman value in report.
              this.report.put("pathman", man.getAbsolutePath());
            }

            //Lettura della dichiarazione
            File dic = Globs.blobtofile(new ByteArrayInputStream(Base64.getDecoder().
                                                                 decode(mex.
                getElementsByTagName("dichiarazione").
                item(0).getTextContent())),
                                        Globs.PATH_NOTEAGG + "conservazione_dichiarazione.pdf");
            // Same existence test for the second document; a failure here does not stop the first
            // one from being reported.
            if (!dic.exists()) {
              Globs.mexbox(ownerform, "Errore",
                           "Errore salvataggio dichiarazione della conservazione!",
                           JOptionPane.ERROR_MESSAGE);
            }
            else {
              this.report.put("pathdic", dic.getAbsolutePath());
            }

          }
        }

      }
      else { //Messaggio di errore

        //Lettura del messaggio di errore
        String desc = respDoc.getElementsByTagName("DESCRIZIONE").item(0).getTextContent();
        if (Globs.checkNullEmpty(desc)) {
          desc = "Errore lettura risposta del server!";
        }
        if (desc.length() > 512) {
          desc = desc.substring(0, 511);
        }
        // The error is shown to the user here, and the method itself returns only false.
        Globs.mexbox(ownerform, "Errore", desc, JOptionPane.ERROR_MESSAGE);

        ret = false;

      }

    } catch (ParserConfigurationException e) {
      // A missing manuale or dichiarazione tag raises NullPointerException, which reaches the
      // generic handler below and returns false.
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SocketTimeoutException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (UnknownHostException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (IOException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SAXException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (Exception e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } finally {
      if (httpConn != null) {
        httpConn.disconnect();
      }
    }

    return ret;

  }

  /**
   * Sends an RX-RISORSE request and, on a successful ESITO, copies sixteen account fields, plus
   * key when present, from the reply into report as text. An ERRORE reply shows its description
   * and returns false, and any exception is reported and returns false.
   */
  public boolean get_risorse(Component ownerform, LinkedHashMap<String, String> dati) {

    boolean ret = true;
    HttpURLConnection httpConn = null;

    try {

      //Creazione del documento
      DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
      docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
      Document doc = docbuilder.newDocument();

      //Elemento radice
      Element rootElement = doc.createElement("HSREQ");
      rootElement.setAttribute("xmlns:x", "urn:gif:pdc:hsreq");
      rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      rootElement.setAttribute("xsi:schemaLocation", "urn:gif:pdc:hsreq ./xsd/hsreq.xsd");
      doc.appendChild(rootElement);

      //Elemento USER
      Element user = doc.createElement("USER");
      user.appendChild(doc.createTextNode(this.felparams.getString("felparams_sdiws_user")));
      rootElement.appendChild(user);

      //Elemento RICHIESTA
      Element richiesta = doc.createElement("RICHIESTA");
      // Operation code for this request; the payload element has the same name.
      richiesta.appendChild(doc.createTextNode("RX-RISORSE"));
      rootElement.appendChild(richiesta);

      boolean crypt = true;

      if (crypt) {
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> entry : dati.entrySet()) {
          if (!entry.getKey().startsWith("arcfel")) {
            sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">" + System.lineSeparator());
          }
        }
        String cryptStr = encryptString(sb.toString(), this.felparams.getString("felparams_sdiws_prvkey"), this.felparams.getString("felparams_sdiws_vettiv"));

        //Elemento RX-RISORSE
        Element messaggio = doc.createElement("RX-RISORSE");
        messaggio.setTextContent(cryptStr);
        rootElement.appendChild(messaggio);
      }
      else {
        //Elemento RX-RISORSE (dati doc.)
        StringBuilder sb = new StringBuilder();
        sb.append("<RX-RISORSE>");
        for (Entry<String, String> entry : dati.entrySet()) {
          if (!entry.getKey().startsWith("arcfel")) {
            sb.append("<" + entry.getKey() + ">" + entry.getValue() + "</" + entry.getKey() + ">");
          }
        }
        sb.append("</RX-RISORSE>");
        Document parsedDoc = docbuilder.parse(new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8"))));
        Element parsedRoot = parsedDoc.getDocumentElement();

        rootElement.appendChild(doc.importNode(parsedRoot, true));
      }

      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      DOMSource source = new DOMSource(doc);

      //Log invio dati
      File sendFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatelrisorse_send.xml");
      if (sendFile.exists()) {
        sendFile.delete();
      }
      File respFile = new File(Fattel.PATH_FATTEL_WSC + "ws_fatelrisorse_resp.xml");
      if (respFile.exists()) {
        respFile.delete();
      }

      StreamResult result = new StreamResult(sendFile);
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(source, result);

      //Connessione al WS
      URL calledUrl = new URL(this.felparams.getString("felparams_sdiws_url"));
      httpConn = (HttpURLConnection) calledUrl.openConnection();
      httpConn.setConnectTimeout(2000);
      httpConn.setRequestMethod("POST");
      httpConn.setDoOutput(true);
      httpConn.setUseCaches(false);

      //Invio dei dati al WS
      OutputStream outputStream = httpConn.getOutputStream();
      FileInputStream inputStream = new FileInputStream(sendFile);

      byte[] buffer = new byte[4096];
      int bytesRead = -1;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.flush();
      outputStream.close();
      inputStream.close();

      //Ricezione della risposta
      outputStream = new FileOutputStream(respFile);
      buffer = new byte[4096];
      bytesRead = -1;
      while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }
      outputStream.close();

      // The reply is parsed only after it has been fully written to ws_fatelrisorse_resp.xml.
      Document respDoc = docbuilder.parse(respFile);

      String esito = respDoc.getElementsByTagName("ESITO").item(0).getTextContent();
      if (!Globs.checkNullEmpty(esito) && !esito.equalsIgnoreCase("ERRORE")) {

        // All sixteen fields are required in a successful reply. A missing one makes item(0) null,
        // the exception returns false, and the fields copied before it stay in report.
        this.report.put("cliente", respDoc.getElementsByTagName("cliente").item(0).getTextContent());
        this.report.put("scadenza", respDoc.getElementsByTagName("scadenza").item(0).getTextContent());
        this.report.put("mb_p", respDoc.getElementsByTagName("mb_p").item(0).getTextContent());
        this.report.put("mb_u", respDoc.getElementsByTagName("mb_u").item(0).getTextContent());
        this.report.put("doc_p", respDoc.getElementsByTagName("doc_p").item(0).getTextContent());
        this.report.put("doc_u", respDoc.getElementsByTagName("doc_u").item(0).getTextContent());
        this.report.put("invii_p", respDoc.getElementsByTagName("invii_p").item(0).getTextContent());
        this.report.put("invii_u", respDoc.getElementsByTagName("invii_u").item(0).getTextContent());
        this.report.put("aziende_p", respDoc.getElementsByTagName("aziende_p").item(0).getTextContent());
        this.report.put("aziende_u", respDoc.getElementsByTagName("aziende_u").item(0).getTextContent());
        this.report.put("utenti_p", respDoc.getElementsByTagName("utenti_p").item(0).getTextContent());
        this.report.put("utenti_u", respDoc.getElementsByTagName("utenti_u").item(0).getTextContent());
        this.report.put("pda_p", respDoc.getElementsByTagName("pda_p").item(0).getTextContent());
        this.report.put("pda_u", respDoc.getElementsByTagName("pda_u").item(0).getTextContent());
        this.report.put("crea_p", respDoc.getElementsByTagName("crea_p").item(0).getTextContent());
        this.report.put("crea_u", respDoc.getElementsByTagName("crea_u").item(0).getTextContent());
        // key is optional: it is copied only when present, so an earlier value in report survives
        // a reply without it.
        if ((respDoc.getElementsByTagName("key") != null) &&
            (respDoc.getElementsByTagName("key").item(0) != null)) {

          this.report.put("key", respDoc.getElementsByTagName("key").item(0).getTextContent());

        }

      }
      else { //Messaggio di errore

        //Lettura del messaggio di errore
        String desc = respDoc.getElementsByTagName("DESCRIZIONE").item(0).getTextContent();
        if (Globs.checkNullEmpty(desc)) {
          desc = "Errore lettura risposta del server!";
        }
        if (desc.length() > 512) {
          desc = desc.substring(0, 511);
        }
        // Errors are shown in a dialog, and the method returns only false.
        Globs.mexbox(ownerform, "Errore", desc, JOptionPane.ERROR_MESSAGE);

        ret = false;

      }

    } catch (ParserConfigurationException e) {
      // TransformerException has no handler of its own here and is caught by the generic Exception
      // handler.
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SocketTimeoutException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (UnknownHostException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (IOException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (SAXException e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } catch (Exception e) {
      Globs.gest_errore(ownerform, e, true, true);
      ret = false;
    } finally {
      if (httpConn != null) {
        httpConn.disconnect();
      }
    }

    return ret;

  }

  /**
   * Loads filepath plus filename, decrypts the text of the first tagcrypt element with the given
   * Base64 key and IV, and replaces that element with the decrypted fields. The result is written
   * next to the input with _decrypt inserted before the extension, and the input file is only
   * read. Returns false for any null or empty argument, a missing tag, or any exception, showing a
   * dialog in the last two cases.
   */
  public boolean decrypt_doc(Component ownerform, String filepath,
                             String filename, String tagcrypt,
                             String key, String iv) {

    //Controllo dati obbligatori
    if (Globs.checkNullEmpty(filepath) ||
        Globs.checkNullEmpty(filename) ||
        Globs.checkNullEmpty(tagcrypt) ||
        Globs.checkNullEmpty(key) ||
        Globs.checkNullEmpty(iv)
        ) {
      // Null or empty arguments return false without any dialog.
      return false;
    }

    try {

      DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
      docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder docbuilder = docfactory.newDocumentBuilder();

      // A folder given without a trailing separator gets Globs.PATH_SEP appended, so the
      // concatenations below form valid paths.
      if (!filepath.endsWith(Globs.PATH_SEP)) {
        filepath = filepath.concat(Globs.PATH_SEP);
      }

      Document doc = docbuilder.parse(filepath + filename);

      // The list and its first item are both checked; a document without the tag gets a dialog and
      // false.
      if (doc.getElementsByTagName(tagcrypt) == null) {

        Globs.mexbox(ownerform, "Errore",
                     "Il TAG <" + tagcrypt + "> non è presente nel documento!",
                     JOptionPane.ERROR_MESSAGE);
        return false;

      }
      else if (doc.getElementsByTagName(tagcrypt).item(0) == null) {

        Globs.mexbox(ownerform, "Errore",
                     "Il TAG <" + tagcrypt + "> non è presente nel documento!",
                     JOptionPane.ERROR_MESSAGE);
        return false;

      }

      // Only the first element with this name is decrypted; any later ones are left as they are.
      String strCrypt = doc.getElementsByTagName(tagcrypt).item(0).getTextContent();

      // The element text is the Base64 string that the sending methods stored with setTextContent.
      if (strCrypt != null) {

        // Uses the key and IV passed in, not felparams, so the caller chooses which parameters to
        // decrypt with.
        String strDecrypt = decryptString(strCrypt, key, iv);
        // The decrypted text is a sequence of sibling field elements, as the sending methods build
        // it, so it is wrapped in tagcrypt to give parse the single root it needs. For example,
        // <a>1</a><b>2</b> becomes <TX-FATEL><a>1</a><b>2</b></TX-FATEL>.
        strDecrypt = "<" + tagcrypt + ">" + strDecrypt + "</" + tagcrypt + ">";
        Element node = docbuilder.parse(new ByteArrayInputStream(strDecrypt.getBytes())).getDocumentElement();
        // The encrypted element must be a direct child of the document's first child, which is
        // HSREQ in the logged requests. Anywhere else replaceChild throws DOMException, which the
        // generic handler turns into false.
        doc.getFirstChild().replaceChild(doc.importNode(node, true), doc.getElementsByTagName(tagcrypt).item(0));

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);

        // For example, ws_fatel_send.xml becomes ws_fatel_send_decrypt.xml. Only the last dot
        // counts, so a.b.xml becomes a.b_decrypt.xml, and a name without a dot simply gets
        // _decrypt appended.
        String filename_decrypt = filename;
        if (filename.lastIndexOf(".") != -1) {
          filename_decrypt = filename.substring(0, filename.lastIndexOf("."));
          filename_decrypt = filename_decrypt.concat("_decrypt" + filename.substring(
              filename.lastIndexOf(".")));
        }
        else {
          filename_decrypt = filename_decrypt.concat("_decrypt");
        }

        //Salvataggio del documento decifrato
        File sendFile = new File(filepath + filename_decrypt);

        // The decrypted document replaces any existing file with the same name.
        StreamResult result = new StreamResult(sendFile);
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(source, result);

      }

    } catch (ParserConfigurationException e) {
      Globs.gest_errore(ownerform, e, true, true);
      return false;
    } catch (SAXException e) {
      Globs.gest_errore(ownerform, e, true, true);
      return false;
    } catch (IOException e) {
      Globs.gest_errore(ownerform, e, true, true);
      return false;
    } catch (Exception e) {
      Globs.gest_errore(ownerform, e, true, true);
      return false;
    }

    return true;

  }

  /**
   * Encrypts the UTF-8 bytes of str with AES in CBC mode with PKCS5 padding, using the
   * Base64-decoded key and IV, and returns the ciphertext as Base64. The decoded key length
   * selects the AES size, and init throws for any length other than 16, 24 or 32 bytes, or for an
   * IV that does not decode to 16 bytes. Padding rounds up to whole 16-byte blocks: 30 bytes of
   * text give 32 bytes, or 44 Base64 characters, and exactly 32 bytes give 48.
   */
  private String encryptString(String str, String key, String iv) throws NoSuchAlgorithmException,
      NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

    // Key and IV arrive as Base64 text. Invalid Base64 makes decode throw
    // IllegalArgumentException, which the calling method's generic handler reports.
    SecretKey secretKey = new SecretKeySpec(Base64.getDecoder().decode(key), "AES");
    IvParameterSpec ivParameterSpec = new IvParameterSpec(Base64.getDecoder().decode(iv));

    // decryptString must use the same transformation, key and IV; in CBC mode every block depends
    // on the previous one and the first on the IV.
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
    byte[] encrypted = cipher.doFinal(str.getBytes(Charset.forName("UTF-8")));

    // Base64 output uses only letters, digits, +, / and =, so it can be placed in an XML text node
    // without escaping.
    return new String(Base64.getEncoder().encode(encrypted));


  }

  /**
   * Inverse of encryptString: it Base64-decodes str, decrypts with the same AES/CBC/PKCS5Padding
   * setup and key and IV, and turns the plaintext bytes into a String. A wrong key usually
   * surfaces as BadPaddingException, and a ciphertext whose length is not a multiple of 16 bytes
   * as IllegalBlockSizeException; both propagate to decrypt_doc.
   */
  private String decryptString(String str, String key, String iv) throws Exception {

    SecretKey secretKey = new SecretKeySpec(Base64.getDecoder().decode(key), "AES");
    IvParameterSpec ivParameterSpec = new IvParameterSpec(Base64.getDecoder().decode(iv));

    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
    // The Base64 text is decoded first; doFinal then decrypts it, checks the padding and removes
    // it from the result.
    byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(str.getBytes()));

    return new String(decrypted);


  }

}
