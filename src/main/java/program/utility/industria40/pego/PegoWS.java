/*
 * Wraps one SOAP-over-HTTP service behind a single object. TryLogin has to succeed first. It sends
 * a login call, then a configuration call, and records both outcomes in flags that every other
 * public method checks before it does anything. Each call follows the same path: build a SOAP
 * envelope as a DOM document with the credentials in both header and body, write it to a request
 * file under Globs.PATH_STAMPE, and stream that file to the host URL as an HTTP POST. The reply is
 * saved to a response file, parsed back into a DOM, and its elements are copied into MyHashMap
 * rows. Errors inside a call are handed to Globs.gest_errore and turned into a false or null
 * return rather than thrown.
 */
package program.utility.industria40.pego;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * One instance holds the session state for one machine's parameter row. Create it, call TryLogin,
 * then use the data methods; the flags below stay set for the life of the object.
 */
public class PegoWS {
	
	/**
	 * Component passed to Globs.gest_errore whenever a call fails, so error reporting is tied to
	 * the caller's UI.
	 */
	private Component context = null;
	/**
	 * Machine parameters; each call reads the keys bilance_api_host, bilance_api_user and
	 * bilance_api_pass from it. Only host and user are checked for null or empty, so an empty
	 * password is sent as is.
	 */
	private MyHashMap params = null;
	
	/**
	 * Set once the login reply carries a non-empty TryLoginResult. It is never reset, so a later
	 * failure does not force a new login on its own.
	 */
	private boolean retLogin = false;
	/**
	 * Set only after the configuration reply has all of GetConfigurationInfoResult, REFRESH_TIME
	 * and LANGUAGE. The data methods refuse to run unless both this and retLogin are true.
	 */
	private boolean retConfig = false;
	/**
	 * Built by TryLogin. It can hold abil_monitor and abil_command booleans from the login result,
	 * plus REFRESH_TIME as an int and LANGUAGE as text from the configuration reply. getTPC reads
	 * LANGUAGE from it.
	 */
	private MyHashMap config = null;
	
	/**
	 * Only stores the references; no network or parameter check happens until TryLogin.
	 */
	public PegoWS(Component _context, MyHashMap _params) {
		
		context = _context;
		params = _params;
		
	}
	/**
	 * Returns the map TryLogin filled, or null if TryLogin has not yet got past the login reply.
	 * Each TryLogin run that reaches that point replaces the map with a new one.
	 */
	public MyHashMap getConfiguration() {
		return config;
	}
	/**
	 * Runs two requests in sequence: TryLogin, then GetConfigurationInfo. It returns true only if
	 * both replies are valid. Any failure is reported through Globs.gest_errore and gives false;
	 * it is not thrown. If login succeeds but configuration fails, retLogin stays true and
	 * retConfig false, so the next call repeats both requests.
	 */
	public boolean TryLogin() throws Exception {
		
		boolean ret = false;
		
		// Short-circuits repeat calls, so once both steps have succeeded no further network
		// traffic happens here.
		if (retLogin && retConfig) return true;
		
		HttpURLConnection httpConn = null;
		
		try {
			
			// These checks sit inside the try, so missing parameters end up as a reported error
			// and a false return, not an exception to the caller.
			if (params == null) throw new Exception("TryLogin() - Errore: parametri macchinario mancanti nella relativa tabella!");
			if (Globs.checkNullEmpty(params.getString("bilance_api_host")) || Globs.checkNullEmpty(params.getString("bilance_api_user"))) throw new Exception("TryLogin() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
			
			
			
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			// Blocca DTD ed entità esterne nelle risposte del server
			docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// The same builder is used later to parse the server's reply, so the DOCTYPE
			// restriction set above applies to the response. A reply that contains a DOCTYPE makes
			// parse throw and is reported as an error.
			DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
			
			Document doc = docbuilder.newDocument();
			
			// The factory is not namespace-aware here. The prefixed names are passed literally,
			// and the xmlns declarations are added as plain attributes so the serialized text is a
			// normal SOAP 1.1 envelope.
			Element soapEnvelope = doc.createElement("soap:Envelope");
			soapEnvelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			soapEnvelope.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			soapEnvelope.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
			doc.appendChild(soapEnvelope);
			
			Element soapHeader = doc.createElement("soap:Header");

			// The header block carries the user and password; every request in this class repeats
			// it. The default xmlns attribute puts Username and Password in the service namespace.
			Element wtSoapHeader = doc.createElement("wtSoapHeader");
			wtSoapHeader.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element Username = doc.createElement("Username");
			Username.appendChild(doc.createTextNode(params.getString("bilance_api_user")));
			wtSoapHeader.appendChild(Username);
			
			Element Password = doc.createElement("Password");
			Password.appendChild(doc.createTextNode(params.getString("bilance_api_pass")));
			wtSoapHeader.appendChild(Password);

			soapHeader.appendChild(wtSoapHeader);
			soapEnvelope.appendChild(soapHeader);
			
			Element soapBody = doc.createElement("soap:Body");
			
			// The body repeats the same credentials as sName and sPwd, because the login operation
			// takes them as its own arguments as well as in the header.
			Element TryLogin = doc.createElement("TryLogin");
			TryLogin.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element sName = doc.createElement("sName");
			sName.appendChild(doc.createTextNode(params.getString("bilance_api_user")));
			TryLogin.appendChild(sName);
			
			Element sPwd = doc.createElement("sPwd");
			sPwd.appendChild(doc.createTextNode(params.getString("bilance_api_pass")));
			TryLogin.appendChild(sPwd);
			
			soapBody.appendChild(TryLogin);
			soapEnvelope.appendChild(soapBody);
			
			// Serializes the envelope to disk first; the file, not the DOM, is what gets streamed
			// to the server. The declared UTF-8 output matches the charset in the Content-Type
			// header set below.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			File sendFile = new File(Globs.PATH_STAMPE + "pego_TryLogin_request.xml");
			// Deleting first means the file always holds only the latest request of this kind. The
			// response file below is handled the same way.
			if (sendFile.exists()) sendFile.delete();
			
			StreamResult result = new StreamResult(sendFile);
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);
			
			//Apertura connessione HTTP
			URL calledUrl = new URL(params.getString("bilance_api_host"));
			// The host parameter is the full endpoint URL; every operation posts to it and is told
			// apart only by the SOAPAction header. The connect timeout is 2000 ms.
			httpConn = (HttpURLConnection)calledUrl.openConnection();
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The SOAPAction value must name the operation that matches the body element, here
			// TryLogin; each method below sets its own.
			httpConn.setRequestProperty("SOAPAction", "http://localhost/TelenetDataService.asmx/TryLogin");
			
			//Invio messaggio di richiesta
			OutputStream outputStream = httpConn.getOutputStream();
		    // Copies the request file to the connection in 4096-byte chunks until read returns -1.
		    FileInputStream inputStream = new FileInputStream(sendFile);
		    byte[] buffer = new byte[4096];
		    int bytesRead = -1;
		    while ((bytesRead = inputStream.read(buffer)) != -1) {
		    	outputStream.write(buffer, 0, bytesRead);
		    }
		    outputStream.flush();
		    outputStream.close();
		    inputStream.close();
		    
		    //Verifica errore HTTP
		    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
		    	// Any status other than 200 becomes an exception whose message carries the code
		    	// and reason phrase, and it is reported in the catch below.
		    	throw new Exception("TryLogin() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + "\n\n");
		    }
		    // The reply body is saved to a per-operation file and then parsed from disk.
		    File respFile = new File(Globs.PATH_STAMPE + "pego_TryLogin_response.xml");
		    if (respFile.exists()) respFile.delete();
		    outputStream = new FileOutputStream(respFile);
		    buffer = new byte[4096];
		    bytesRead = -1;
		    // Copies the HTTP response body into the file until end of stream.
		    while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
		    	outputStream.write(buffer, 0, bytesRead);
		    }
		    outputStream.close();
		    // An empty file means the server returned no body; that case is turned into an error
		    // before parse is attempted.
		    if (!respFile.exists() || respFile.length() == 0) throw new Exception("TryLogin() - Errore HTTP: Errore lettura risposta del Server!");
		    
		    // Same builder as for the request, so the DOCTYPE restriction applies here too.
		    Document respDoc = docbuilder.parse(respFile);
			
			String esito = null;
			// The login outcome is the text of the first TryLoginResult element. An absent element
			// leaves esito null, and that is treated below like an empty result.
			if (respDoc.getElementsByTagName("TryLoginResult").item(0) != null) esito = respDoc.getElementsByTagName("TryLoginResult").item(0).getTextContent();
			
			// A missing or empty result is the only login failure detected here. The inner check
			// puts a generic message in place of a null or empty result before throwing.
			if (Globs.checkNullEmpty(esito)) {
				
				if (Globs.checkNullEmpty(esito)) esito = "Errore lettura risposta del server!";
				
				throw new Exception("TryLogin() - Errore: " + esito);
				
			}
			
			// Any non-empty result counts as a successful login, even one that the mapping below
			// does not recognise.
			retLogin = true;
			
			config = new MyHashMap();
			// The result is compared case-insensitively. RC enables both flags, R only
			// abil_monitor, and C only abil_command. Any other non-empty value leaves the map with
			// neither key, so getBoolean-style lookups by callers see no entry.
			if (esito.equalsIgnoreCase("RC")) {
				
				config.put("abil_monitor", true);
				config.put("abil_command", true);
				
			} else if (esito.equalsIgnoreCase("R")) {
				
				config.put("abil_monitor", true);
				config.put("abil_command", false);
				
			} else if (esito.equalsIgnoreCase("C")) {
				
				config.put("abil_monitor", false);
				config.put("abil_command", true);
				
			}
			
			
			// Esegue richiesta parametri di configurazione...
			
			doc = docbuilder.newDocument();
			
			// Second request on the same builder: a fresh document with the same header, asking
			// for configuration parameters.
			soapEnvelope = doc.createElement("soap:Envelope");
			soapEnvelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			soapEnvelope.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			soapEnvelope.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
			doc.appendChild(soapEnvelope);
			
			soapHeader = doc.createElement("soap:Header");

			wtSoapHeader = doc.createElement("wtSoapHeader");
			wtSoapHeader.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Username = doc.createElement("Username");
			Username.appendChild(doc.createTextNode(params.getString("bilance_api_user")));
			wtSoapHeader.appendChild(Username);
			
			Password = doc.createElement("Password");
			Password.appendChild(doc.createTextNode(params.getString("bilance_api_pass")));
			wtSoapHeader.appendChild(Password);

			soapHeader.appendChild(wtSoapHeader);
			soapEnvelope.appendChild(soapHeader);
			
			soapBody = doc.createElement("soap:Body");
			
			// GetConfigurationInfo takes no arguments; the body holds only the empty operation
			// element.
			Element GetConfigurationInfo = doc.createElement("GetConfigurationInfo");
			GetConfigurationInfo.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			soapBody.appendChild(GetConfigurationInfo);
			soapEnvelope.appendChild(soapBody);
			
			transformer = TransformerFactory.newInstance().newTransformer();
			source = new DOMSource(doc);
			sendFile = new File(Globs.PATH_STAMPE + "pego_GetConfigurationInfo_request.xml");
			if (sendFile.exists()) sendFile.delete();
			
			result = new StreamResult(sendFile);
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);
			
			//Apertura connessione HTTP
			calledUrl = new URL(params.getString("bilance_api_host"));
			// A new connection is opened for this request. The httpConn variable now points to it,
			// so the finally block disconnects only this second connection.
			httpConn = (HttpURLConnection)calledUrl.openConnection();
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpConn.setRequestProperty("SOAPAction", "http://localhost/TelenetDataService.asmx/GetConfigurationInfo");
			
			//Invio messaggio di richiesta
			outputStream = httpConn.getOutputStream();
			inputStream = new FileInputStream(sendFile);
		    buffer = new byte[4096];
		    bytesRead = -1;
		    while ((bytesRead = inputStream.read(buffer)) != -1) {
		    	outputStream.write(buffer, 0, bytesRead);
		    }
		    outputStream.flush();
		    outputStream.close();
		    inputStream.close();
		    
		    //Verifica errore HTTP
		    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
		    	throw new Exception("GetConfigurationInfo() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + "\n\n");
		    }
		    // Stored in its own file, so the login response file from the first step is kept.
		    respFile = new File(Globs.PATH_STAMPE + "pego_GetConfigurationInfo_response.xml");
		    if (respFile.exists()) respFile.delete();
		    outputStream = new FileOutputStream(respFile);
		    buffer = new byte[4096];
		    bytesRead = -1;
		    while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
		    	outputStream.write(buffer, 0, bytesRead);
		    }
		    outputStream.close();
		    if (!respFile.exists() || respFile.length() == 0) throw new Exception("GetConfigurationInfo() - Errore HTTP: Errore lettura risposta del Server!");
		    
		    respDoc = docbuilder.parse(respFile);

		    // All three elements must be present, otherwise retConfig stays false. Because config
		    // was already replaced above, it keeps the login flags even when this check fails.
		    if (  respDoc.getElementsByTagName("GetConfigurationInfoResult").item(0) == null 
		       || respDoc.getElementsByTagName("REFRESH_TIME").item(0) == null 
		       || respDoc.getElementsByTagName("LANGUAGE").item(0) == null) {
		    	
		    	throw new Exception("GetConfigurationInfo() - Errore XML: errore lettura parametri di configurazione!");
		    }
		    
		    // From here on the data methods can run. retConfig is set before the values are
		    // copied, so a failing conversion below leaves it true.
		    retConfig = true;
		    
		    // REFRESH_TIME is stored as an int through Globs.chartoint; LANGUAGE is stored as text
		    // and later sent as the lang argument of GetTPC.
		    config.put("REFRESH_TIME", Globs.chartoint(respDoc.getElementsByTagName("REFRESH_TIME").item(0).getTextContent()));
	    	config.put("LANGUAGE", respDoc.getElementsByTagName("LANGUAGE").item(0).getTextContent());
		    
		    
			// ret becomes true only at the end of the try, so any exception above leaves the
			// method returning false.
			ret = true;
			
		} catch (Exception e) {
			
			// All failures inside the try end here. The method does not rethrow, even though its
			// signature declares Exception.
			Globs.gest_errore(context, e, true, false);
			
		} finally {
			
			// Runs on success and failure alike. It closes whichever connection httpConn last
			// held.
			if (httpConn != null) httpConn.disconnect();
			
		}
		

	    
		return ret;

	}
	/**
	 * Fetches the list of units. Each list entry is one TPC_Unit as a map: IDDEVICE, NAME and PATH
	 * as text; POSITION and ICONSTATE as ints; ENABLED as a boolean; plus numbered sub-maps for
	 * its values and icons. Returns null if the reply has no units or if any error occurs.
	 */
	public ArrayList<MyHashMap> getTPC() throws Exception {
		
		// These two checks sit outside the try, so calling before a successful TryLogin throws to
		// the caller instead of being reported through Globs.gest_errore.
		if (!retLogin) throw new Exception("getTPC() - Errore: login non effettuato!");
		if (!retConfig) throw new Exception("getTPC() - Errore: parametri di configurazione non validi!");
		
		// Stays null unless at least one unit is found. Callers must handle null both for an empty
		// list and for an error.
		ArrayList<MyHashMap> vett = null;
		HttpURLConnection httpConn = null;
		
		try {
			
			// Repeats the parameter check, because params can be null even after login if the
			// object was built with a null map.
			if (params == null) throw new Exception("getTPC() - Errore: parametri macchinario mancanti nella relativa tabella!");
			if (Globs.checkNullEmpty(params.getString("bilance_api_host")) || Globs.checkNullEmpty(params.getString("bilance_api_user"))) throw new Exception("getTPC() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
			
			
			
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			// Blocca DTD ed entità esterne nelle risposte del server
			docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
			
			Document doc = docbuilder.newDocument();
			
			Element soapEnvelope = doc.createElement("soap:Envelope");
			soapEnvelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			soapEnvelope.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			soapEnvelope.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
			doc.appendChild(soapEnvelope);
			
			Element soapHeader = doc.createElement("soap:Header");

			Element wtSoapHeader = doc.createElement("wtSoapHeader");
			wtSoapHeader.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element Username = doc.createElement("Username");
			Username.appendChild(doc.createTextNode(params.getString("bilance_api_user")));
			wtSoapHeader.appendChild(Username);
			
			Element Password = doc.createElement("Password");
			Password.appendChild(doc.createTextNode(params.getString("bilance_api_pass")));
			wtSoapHeader.appendChild(Password);

			soapHeader.appendChild(wtSoapHeader);
			soapEnvelope.appendChild(soapHeader);
			
			Element soapBody = doc.createElement("soap:Body");
			
			Element GetTPC = doc.createElement("GetTPC");
			GetTPC.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element lang = doc.createElement("lang");
			// Uses the LANGUAGE value fetched by TryLogin; that is why retConfig must be true
			// before this runs.
			lang.appendChild(doc.createTextNode(config.getString("LANGUAGE")));
			GetTPC.appendChild(lang);
			
			soapBody.appendChild(GetTPC);
			soapEnvelope.appendChild(soapBody);
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			File sendFile = new File(Globs.PATH_STAMPE + "pego_GetTPC_request.xml");
			if (sendFile.exists()) sendFile.delete();
			
			StreamResult result = new StreamResult(sendFile);
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);
			
			//Apertura connessione HTTP
			URL calledUrl = new URL(params.getString("bilance_api_host"));
			httpConn = (HttpURLConnection)calledUrl.openConnection();
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// Operation GetTPC; apart from this header and the body element, the HTTP exchange is
			// the same as in TryLogin.
			httpConn.setRequestProperty("SOAPAction", "http://localhost/TelenetDataService.asmx/GetTPC");
			
			//Invio messaggio di richiesta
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
		    
		    //Verifica errore HTTP
		    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
		    	throw new Exception("getTPC() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + "\n\n");
		    }
		    File respFile = new File(Globs.PATH_STAMPE + "pego_GetTPC_response.xml");
		    if (respFile.exists()) respFile.delete();
		    outputStream = new FileOutputStream(respFile);
		    buffer = new byte[4096];
		    bytesRead = -1;
		    while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
		    	outputStream.write(buffer, 0, bytesRead);
		    }
		    outputStream.close();
		    if (!respFile.exists() || respFile.length() == 0) throw new Exception("getTPC() - Errore HTTP: Errore lettura risposta del Server!");
		    
		    Document respDoc = docbuilder.parse(respFile);

		    // Only the presence of GetTPCResult is checked. A result with no TPC_Unit children
		    // gives a null return, not an error.
		    if (respDoc.getElementsByTagName("GetTPCResult").item(0) == null) {
		    	
		    	throw new Exception("getTPC() - Errore: errore lettura risposta del server!");
		    	
		    }
		    
		    // getElementsByTagName searches all descendants of the document, so every TPC_Unit at
		    // any depth is visited in document order.
		    for (int unit=0; unit<respDoc.getElementsByTagName("TPC_Unit").getLength(); unit++) {
		    	
		    	Element TPC_Unit = (Element)respDoc.getElementsByTagName("TPC_Unit").item(unit);
		    	
		    	if (TPC_Unit != null) {
		    		
		    		// The list is created lazily on the first unit found, which is what makes an
		    		// empty reply return null.
		    		if (vett == null) vett = new ArrayList<MyHashMap>();
		    		
		    		MyHashMap celldati = new MyHashMap();
		    		
		    		// Within a unit, getElementsByTagName also searches nested elements, so
		    		// item(0) is the first match in document order. These required fields have no
		    		// null check: a missing IDDEVICE, NAME, PATH, POSITION, ICONSTATE or ENABLED
		    		// raises an exception that aborts the whole call.
		    		celldati.put("IDDEVICE", TPC_Unit.getElementsByTagName("IDDEVICE").item(0).getTextContent());
		    		celldati.put("NAME", TPC_Unit.getElementsByTagName("NAME").item(0).getTextContent());
		    		celldati.put("PATH", TPC_Unit.getElementsByTagName("PATH").item(0).getTextContent());
		    		// POSITION and ICONSTATE go through Globs.chartoint, and ENABLED through
		    		// Globs.chartobool, so the map holds typed values rather than raw text.
		    		celldati.put("POSITION", Globs.chartoint(TPC_Unit.getElementsByTagName("POSITION").item(0).getTextContent()));
		    		celldati.put("ICONSTATE", Globs.chartoint(TPC_Unit.getElementsByTagName("ICONSTATE").item(0).getTextContent()));
		    		celldati.put("ENABLED", Globs.chartobool(TPC_Unit.getElementsByTagName("ENABLED").item(0).getTextContent()));
		    		
		    		// The value list is optional; if it is absent the unit simply has no
		    		// TPC_Value_ entries.
		    		Element LISTVALUES = (Element)TPC_Unit.getElementsByTagName("LISTVALUES").item(0);
		    		if (LISTVALUES != null) {
		    			
		    			for (int value=0; value<LISTVALUES.getElementsByTagName("TPC_Value").getLength(); value++) {
		    				
		    				Element TPC_Value = (Element)LISTVALUES.getElementsByTagName("TPC_Value").item(value);
		    				if (TPC_Value != null) {
		    	    			
		    	    			MyHashMap tpcval = new MyHashMap();
		    	    			
		    	    			tpcval.put("UOM", TPC_Value.getElementsByTagName("UOM").item(0).getTextContent());
		    	    			tpcval.put("VALUE", TPC_Value.getElementsByTagName("VALUE").item(0).getTextContent());
		    	    			tpcval.put("NAME", TPC_Value.getElementsByTagName("NAME").item(0).getTextContent());
		    	    			
		    	    			// Keys are numbered from 1 in document order. For example, a unit
		    	    			// with three TPC_Value children gets TPC_Value_1, TPC_Value_2 and
		    	    			// TPC_Value_3, each a map with UOM, VALUE and NAME.
		    	    			celldati.put("TPC_Value_" + (value + 1), tpcval);
		    	    			
		    	    		}
		    				
		    			}
		    			
		    		}
		    		
		    		// The icon list is optional too. Each TPC_Icon becomes a map of NAME text and
		    		// NRICON as an int.
		    		Element LISTICONS = (Element)TPC_Unit.getElementsByTagName("LISTICONS").item(0);
		    		if (LISTICONS != null) {
		    			
		    			for (int icon=0; icon<LISTICONS.getElementsByTagName("TPC_Icon").getLength(); icon++) {
		    				
		    				Element TPC_Icon = (Element)LISTICONS.getElementsByTagName("TPC_Icon").item(icon);
		    				if (TPC_Icon != null) {
		    	    			
		    	    			MyHashMap tpcico = new MyHashMap();
		    	    			
		    	    			tpcico.put("NAME", TPC_Icon.getElementsByTagName("NAME").item(0).getTextContent());
		    	    			tpcico.put("NRICON", Globs.chartoint(TPC_Icon.getElementsByTagName("NRICON").item(0).getTextContent()));
		    	    			
		    	    			// Numbered the same way as values: the first icon is stored under
		    	    			// TPC_Icon_1.
		    	    			celldati.put("TPC_Icon_" + (icon + 1), tpcico);
		    	    			
		    	    		}
		    				
		    			}
		    			
		    		}
		    		
		    		vett.add(celldati);
		    		
		    	}
		    	
		    }
			
		} catch (Exception e) {
			
			Globs.gest_errore(context, e, true, false);
			
		} finally {
			
			if (httpConn != null) httpConn.disconnect();
			
		}
		

	    
		// Null for no units or for a reported error; otherwise one map per unit in reply order.
		return vett;

	}
	/**
	 * Reads the parameter dataset of one device. Each Device_Dataset_Value becomes a map holding
	 * only the fields that are present. Returns null if there are no values or if an error occurs.
	 */
	public ArrayList<MyHashMap> GetDevice_Dataset(String iddevice) throws Exception {
		
		if (!retLogin) throw new Exception("GetDevice_Dataset() - Errore: login non effettuato!");
		if (!retConfig) throw new Exception("GetDevice_Dataset() - Errore: parametri di configurazione non validi!");
		
		ArrayList<MyHashMap> vett = null;
		
		HttpURLConnection httpConn = null;
		
		try {
			
			if (params == null) throw new Exception("GetDevice_Dataset() - Errore: parametri macchinario mancanti nella relativa tabella!");
			if (Globs.checkNullEmpty(params.getString("bilance_api_host")) || Globs.checkNullEmpty(params.getString("bilance_api_user"))) throw new Exception("GetDevice_Dataset() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
			
			
			
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			// Blocca DTD ed entità esterne nelle risposte del server
			docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
			
			Document doc = docbuilder.newDocument();
			
			Element soapEnvelope = doc.createElement("soap:Envelope");
			soapEnvelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			soapEnvelope.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			soapEnvelope.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
			doc.appendChild(soapEnvelope);
			
			Element soapHeader = doc.createElement("soap:Header");

			Element wtSoapHeader = doc.createElement("wtSoapHeader");
			wtSoapHeader.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element Username = doc.createElement("Username");
			Username.appendChild(doc.createTextNode(params.getString("bilance_api_user")));
			wtSoapHeader.appendChild(Username);
			
			Element Password = doc.createElement("Password");
			Password.appendChild(doc.createTextNode(params.getString("bilance_api_pass")));
			wtSoapHeader.appendChild(Password);

			soapHeader.appendChild(wtSoapHeader);
			soapEnvelope.appendChild(soapHeader);
			
			Element soapBody = doc.createElement("soap:Body");
			
			Element GetDevice_Dataset = doc.createElement("GetDevice_Dataset");
			GetDevice_Dataset.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element iddevice_el = doc.createElement("iddevice");
			// The device id is sent as given. Unlike Historical_Get, this method does not check it
			// for null or empty.
			iddevice_el.appendChild(doc.createTextNode(iddevice));
			GetDevice_Dataset.appendChild(iddevice_el);
			
			Element bAlignToStrum = doc.createElement("bAlignToStrum");
			// bAlignToStrum is always sent as the literal text "true"; callers cannot change it.
			bAlignToStrum.appendChild(doc.createTextNode("true"));
			GetDevice_Dataset.appendChild(bAlignToStrum);
			
			soapBody.appendChild(GetDevice_Dataset);
			soapEnvelope.appendChild(soapBody);
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			File sendFile = new File(Globs.PATH_STAMPE + "pego_GetDevice_Dataset_request.xml");
			if (sendFile.exists()) sendFile.delete();
			
			StreamResult result = new StreamResult(sendFile);
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);
			
			//Apertura connessione HTTP
			URL calledUrl = new URL(params.getString("bilance_api_host"));
			httpConn = (HttpURLConnection)calledUrl.openConnection();
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpConn.setRequestProperty("SOAPAction", "http://localhost/TelenetDataService.asmx/GetDevice_Dataset");
			
			//Invio messaggio di richiesta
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
		    
		    //Verifica errore HTTP
		    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
		    	throw new Exception("GetDevice_Dataset() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + "\n\n");
		    }
		    File respFile = new File(Globs.PATH_STAMPE + "pego_GetDevice_Dataset_response.xml");
		    if (respFile.exists()) respFile.delete();
		    outputStream = new FileOutputStream(respFile);
		    buffer = new byte[4096];
		    bytesRead = -1;
		    while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
		    	outputStream.write(buffer, 0, bytesRead);
		    }
		    outputStream.close();
		    if (!respFile.exists() || respFile.length() == 0) throw new Exception("GetDevice_Dataset() - Errore HTTP: Errore lettura risposta del Server!");
		    
		    Document respDoc = docbuilder.parse(respFile);

		    // Validity is judged by the LIST_PARAMETERS element. Its absence is an error; its
		    // presence with no values gives a null return.
		    if (respDoc.getElementsByTagName("LIST_PARAMETERS").item(0) == null) {
		    	
		    	throw new Exception("GetDevice_Dataset() - Errore: errore lettura risposta del server!");
		    	
		    }
		    
		    // Collects every Device_Dataset_Value in the document, in document order.
		    for (int numpar=0; numpar<respDoc.getElementsByTagName("Device_Dataset_Value").getLength(); numpar++) {
		    	
		    	Element Dataset_Value = (Element)respDoc.getElementsByTagName("Device_Dataset_Value").item(numpar);
		    	
		    	if (Dataset_Value != null) {
		    		
		    		if (vett == null) vett = new ArrayList<MyHashMap>();
		    		
		    		MyHashMap celldati = new MyHashMap();
		    		
		    		// Each field is copied only when present, so callers must expect missing keys.
		    		// Everything except EXISTLIMIT stays as raw text, including numeric fields
		    		// such as DECIMAL, STEP, MAX and MIN.
		    		if (Dataset_Value.getElementsByTagName("IDPAR").item(0) != null) celldati.put("IDPAR", Dataset_Value.getElementsByTagName("IDPAR").item(0).getTextContent());
		    		if (Dataset_Value.getElementsByTagName("VALUETYPE").item(0) != null) celldati.put("VALUETYPE", Dataset_Value.getElementsByTagName("VALUETYPE").item(0).getTextContent());
		    		if (Dataset_Value.getElementsByTagName("NAME").item(0) != null) celldati.put("NAME", Dataset_Value.getElementsByTagName("NAME").item(0).getTextContent());
		    		if (Dataset_Value.getElementsByTagName("UOM").item(0) != null) celldati.put("UOM", Dataset_Value.getElementsByTagName("UOM").item(0).getTextContent());
		    		if (Dataset_Value.getElementsByTagName("VALUE").item(0) != null) celldati.put("VALUE", Dataset_Value.getElementsByTagName("VALUE").item(0).getTextContent());
		    		if (Dataset_Value.getElementsByTagName("DECIMAL").item(0) != null) celldati.put("DECIMAL", Dataset_Value.getElementsByTagName("DECIMAL").item(0).getTextContent());
		    		if (Dataset_Value.getElementsByTagName("STEP").item(0) != null) celldati.put("STEP", Dataset_Value.getElementsByTagName("STEP").item(0).getTextContent());
		    		// EXISTLIMIT is the only converted field here; it is stored as a boolean
		    		// through Globs.chartobool.
		    		if (Dataset_Value.getElementsByTagName("EXISTLIMIT").item(0) != null) celldati.put("EXISTLIMIT", Globs.chartobool(Dataset_Value.getElementsByTagName("EXISTLIMIT").item(0).getTextContent()));
		    		if (Dataset_Value.getElementsByTagName("MAX").item(0) != null) celldati.put("MAX", Dataset_Value.getElementsByTagName("MAX").item(0).getTextContent());
		    		if (Dataset_Value.getElementsByTagName("MIN").item(0) != null) celldati.put("MIN", Dataset_Value.getElementsByTagName("MIN").item(0).getTextContent());
		    		
		    		vett.add(celldati);
		    		
		    	}
		    	
		    }
			
		} catch (Exception e) {
			
			Globs.gest_errore(context, e, true, false);
			
		} finally {
			
			if (httpConn != null) httpConn.disconnect();
			
		}
		

	    
		// Null on error or when no values came back; otherwise one map per parameter.
		return vett;

	}
	/**
	 * Sends a new value for one parameter. It returns true only when the reply's RES is exactly
	 * "0", and false on any reported failure.
	 */
	public boolean UpdateDevice_Dataset(String idpar, String value) throws Exception {
		
		if (!retLogin) throw new Exception("UpdateDevice_Dataset() - Errore: login non effettuato!");
		if (!retConfig) throw new Exception("UpdateDevice_Dataset() - Errore: parametri di configurazione non validi!");
		
		boolean ret = false;
		
		HttpURLConnection httpConn = null;
		
		try {
			
			if (params == null) throw new Exception("UpdateDevice_Dataset() - Errore: parametri macchinario mancanti nella relativa tabella!");
			if (Globs.checkNullEmpty(params.getString("bilance_api_host")) || Globs.checkNullEmpty(params.getString("bilance_api_user"))) throw new Exception("UpdateDevice_Dataset() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
			
			
			
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			// Blocca DTD ed entità esterne nelle risposte del server
			docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
			
			Document doc = docbuilder.newDocument();
			
			Element soapEnvelope = doc.createElement("soap:Envelope");
			soapEnvelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			soapEnvelope.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			soapEnvelope.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
			doc.appendChild(soapEnvelope);
			
			Element soapHeader = doc.createElement("soap:Header");

			Element wtSoapHeader = doc.createElement("wtSoapHeader");
			wtSoapHeader.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element Username = doc.createElement("Username");
			Username.appendChild(doc.createTextNode(params.getString("bilance_api_user")));
			wtSoapHeader.appendChild(Username);
			
			Element Password = doc.createElement("Password");
			Password.appendChild(doc.createTextNode(params.getString("bilance_api_pass")));
			wtSoapHeader.appendChild(Password);

			soapHeader.appendChild(wtSoapHeader);
			soapEnvelope.appendChild(soapHeader);
			
			Element soapBody = doc.createElement("soap:Body");
			
			Element UpdateDevice_Dataset = doc.createElement("UpdateDevice_Dataset");
			UpdateDevice_Dataset.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element idpar_el = doc.createElement("idpar");
			// Both idpar and value are sent as text exactly as passed; no format or range check is
			// made here.
			idpar_el.appendChild(doc.createTextNode(idpar));
			UpdateDevice_Dataset.appendChild(idpar_el);
			
			Element value_el = doc.createElement("value");
			value_el.appendChild(doc.createTextNode(value));
			UpdateDevice_Dataset.appendChild(value_el);
			
			soapBody.appendChild(UpdateDevice_Dataset);
			soapEnvelope.appendChild(soapBody);
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			File sendFile = new File(Globs.PATH_STAMPE + "pego_UpdateDevice_Dataset_request.xml");
			if (sendFile.exists()) sendFile.delete();
			
			StreamResult result = new StreamResult(sendFile);
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);
			
			//Apertura connessione HTTP
			URL calledUrl = new URL(params.getString("bilance_api_host"));
			httpConn = (HttpURLConnection)calledUrl.openConnection();
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpConn.setRequestProperty("SOAPAction", "http://localhost/TelenetDataService.asmx/UpdateDevice_Dataset");
			
			//Invio messaggio di richiesta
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
		    
		    //Verifica errore HTTP
		    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
		    	throw new Exception("UpdateDevice_Dataset() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + "\n\n");
		    }
		    File respFile = new File(Globs.PATH_STAMPE + "pego_UpdateDevice_Dataset_response.xml");
		    if (respFile.exists()) respFile.delete();
		    outputStream = new FileOutputStream(respFile);
		    buffer = new byte[4096];
		    bytesRead = -1;
		    while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
		    	outputStream.write(buffer, 0, bytesRead);
		    }
		    outputStream.close();
		    if (!respFile.exists() || respFile.length() == 0) throw new Exception("UpdateDevice_Dataset() - Errore HTTP: Errore lettura risposta del Server!");
		    
		    Document respDoc = docbuilder.parse(respFile);
			
			// RES is required. Without it the reply is treated as unreadable, not as a refusal.
			if (respDoc.getElementsByTagName("RES").item(0) == null) {
		    	
		    	throw new Exception("UpdateDevice_Dataset() - Errore: errore lettura risposta del server!");
		    	
		    }
			
			// The string comparison is exact, so surrounding whitespace or a different
			// representation of zero counts as failure.
			String esito = respDoc.getElementsByTagName("RES").item(0).getTextContent();
			if (!esito.equals("0")) {
				
				esito = "Errore generico in invio comando!";
				// On a failure code, the message is the server's INFO text when present and
				// otherwise a generic text. It goes to Globs.gest_errore with the method name as
				// prefix.
				if (respDoc.getElementsByTagName("INFO").item(0) != null) esito = respDoc.getElementsByTagName("INFO").item(0).getTextContent();
				
				throw new Exception("UpdateDevice_Dataset() - " + esito);
				
			}
			
			// Reached only when RES equals "0".
			ret = true;
			
		} catch (Exception e) {
			
			Globs.gest_errore(context, e, true, false);
			
		} finally {
			
			if (httpConn != null) httpConn.disconnect();
			
		}
		

	    
		// False covers HTTP errors, unreadable replies and a non-zero RES alike; the reason
		// reaches the user only through Globs.gest_errore.
		return ret;

	}
	/**
	 * Lists the measures that have a history for one device. Each Device_InfoMeasure becomes a map
	 * of whichever of ID, NAME, UDM, DECIMAL and ISDEFAULT are present, all as text. The maps can
	 * be passed straight to Historical_Get, which reads their ID key.
	 */
	public ArrayList<MyHashMap> Historical_ListMeasures(String iddevice) throws Exception {
		
		if (!retLogin) throw new Exception("Historical_ListMeasures() - Errore: login non effettuato!");
		if (!retConfig) throw new Exception("Historical_ListMeasures() - Errore: parametri di configurazione non validi!");
		
		ArrayList<MyHashMap> vett = null;
		HttpURLConnection httpConn = null;
		
		try {
			
			if (params == null) throw new Exception("Historical_ListMeasures() - Errore: parametri macchinario mancanti nella relativa tabella!");
			if (Globs.checkNullEmpty(params.getString("bilance_api_host")) || Globs.checkNullEmpty(params.getString("bilance_api_user"))) throw new Exception("Historical_ListMeasures() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
			
			
			
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			// Blocca DTD ed entità esterne nelle risposte del server
			docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
			
			Document doc = docbuilder.newDocument();
			
			Element soapEnvelope = doc.createElement("soap:Envelope");
			soapEnvelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			soapEnvelope.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			soapEnvelope.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
			doc.appendChild(soapEnvelope);
			
			Element soapHeader = doc.createElement("soap:Header");

			Element wtSoapHeader = doc.createElement("wtSoapHeader");
			wtSoapHeader.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element Username = doc.createElement("Username");
			Username.appendChild(doc.createTextNode(params.getString("bilance_api_user")));
			wtSoapHeader.appendChild(Username);
			
			Element Password = doc.createElement("Password");
			Password.appendChild(doc.createTextNode(params.getString("bilance_api_pass")));
			wtSoapHeader.appendChild(Password);

			soapHeader.appendChild(wtSoapHeader);
			soapEnvelope.appendChild(soapHeader);
			
			Element soapBody = doc.createElement("soap:Body");
			
			Element Historical_ListMeasures = doc.createElement("Historical_ListMeasures");
			Historical_ListMeasures.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element iddevice_el = doc.createElement("iddevice");
			iddevice_el.appendChild(doc.createTextNode(iddevice));
			Historical_ListMeasures.appendChild(iddevice_el);
			
			soapBody.appendChild(Historical_ListMeasures);
			soapEnvelope.appendChild(soapBody);
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			File sendFile = new File(Globs.PATH_STAMPE + "pego_Historical_ListMeasures_request.xml");
			if (sendFile.exists()) sendFile.delete();
			
			StreamResult result = new StreamResult(sendFile);
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);
			
			//Apertura connessione HTTP
			URL calledUrl = new URL(params.getString("bilance_api_host"));
			httpConn = (HttpURLConnection)calledUrl.openConnection();
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpConn.setRequestProperty("SOAPAction", "http://localhost/TelenetDataService.asmx/Historical_ListMeasures");
			
			//Invio messaggio di richiesta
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
		    
		    //Verifica errore HTTP
		    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
		    	throw new Exception("Historical_ListMeasures() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + "\n\n");
		    }
		    File respFile = new File(Globs.PATH_STAMPE + "pego_Historical_ListMeasures_response.xml");
		    if (respFile.exists()) respFile.delete();
		    outputStream = new FileOutputStream(respFile);
		    buffer = new byte[4096];
		    bytesRead = -1;
		    while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
		    	outputStream.write(buffer, 0, bytesRead);
		    }
		    outputStream.close();
		    if (!respFile.exists() || respFile.length() == 0) throw new Exception("Historical_ListMeasures() - Errore HTTP: Errore lettura risposta del Server!");
		    
		    Document respDoc = docbuilder.parse(respFile);

		    // Only the wrapper element is required. A result with no Device_InfoMeasure children
		    // returns null.
		    if (respDoc.getElementsByTagName("Historical_ListMeasuresResult").item(0) == null) {
		    	
		    	throw new Exception("Historical_ListMeasures() - Errore: errore lettura risposta del server!");
		    	
		    }
		    
		    // Walks every Device_InfoMeasure in the document in order; the list is created on the
		    // first one.
		    for (int num=0; num<respDoc.getElementsByTagName("Device_InfoMeasure").getLength(); num++) {
		    	
		    	Element Device_InfoMeasure = (Element)respDoc.getElementsByTagName("Device_InfoMeasure").item(num);
		    	
		    	if (Device_InfoMeasure != null) {
		    		
		    		if (vett == null) vett = new ArrayList<MyHashMap>();
		    		
		    		MyHashMap celldati = new MyHashMap();
		    		
		    		// All fields are optional and kept as raw text. ISDEFAULT is not converted to
		    		// a boolean, unlike the flags in getTPC.
		    		if (Device_InfoMeasure.getElementsByTagName("ID").item(0) != null) celldati.put("ID", Device_InfoMeasure.getElementsByTagName("ID").item(0).getTextContent());
		    		if (Device_InfoMeasure.getElementsByTagName("NAME").item(0) != null) celldati.put("NAME", Device_InfoMeasure.getElementsByTagName("NAME").item(0).getTextContent());
		    		if (Device_InfoMeasure.getElementsByTagName("UDM").item(0) != null) celldati.put("UDM", Device_InfoMeasure.getElementsByTagName("UDM").item(0).getTextContent());
		    		if (Device_InfoMeasure.getElementsByTagName("DECIMAL").item(0) != null) celldati.put("DECIMAL", Device_InfoMeasure.getElementsByTagName("DECIMAL").item(0).getTextContent());
		    		if (Device_InfoMeasure.getElementsByTagName("ISDEFAULT").item(0) != null) celldati.put("ISDEFAULT", Device_InfoMeasure.getElementsByTagName("ISDEFAULT").item(0).getTextContent());
		    		
		    		vett.add(celldati);
		    		
		    	}
		    	
		    }
			
		} catch (Exception e) {
			
			Globs.gest_errore(context, e, true, false);
			
		} finally {
			
			if (httpConn != null) httpConn.disconnect();
			
		}
		

	    
		// Null when no measures came back or an error was reported.
		return vett;

	}
	/**
	 * Fetches history for the chosen measures between two bounds and pivots it into one row per
	 * timestamp. Each row map holds DATE plus one key per measure ID with that measure's value at
	 * that time. Returns an empty list if the reply holds no records, and null on any error.
	 */
	public ArrayList<MyHashMap> Historical_Get(String iddevice, String dateiniz, String datefine, ArrayList<MyHashMap> measures) throws Exception {
		
		if (!retLogin) throw new Exception("Historical_Get() - Errore: login non effettuato!");
		if (!retConfig) throw new Exception("Historical_Get() - Errore: parametri di configurazione non validi!");
		
		ArrayList<MyHashMap> vett = null;
		HttpURLConnection httpConn = null;
		
		try {
			
			// Unlike the other methods, the call arguments are checked. Null or empty device or
			// bounds, or a null or empty measures list, are reported as an error and give a null
			// return.
			if (Globs.checkNullEmpty(iddevice) || Globs.checkNullEmpty(dateiniz) || Globs.checkNullEmpty(datefine) || measures == null || measures.size() == 0) throw new Exception("Historical_Get() - Errore: parametri procedura non validi!");
			if (params == null) throw new Exception("Historical_Get() - Errore: parametri macchinario mancanti nella relativa tabella!");
			if (Globs.checkNullEmpty(params.getString("bilance_api_host")) || Globs.checkNullEmpty(params.getString("bilance_api_user"))) throw new Exception("Historical_Get() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
			
			
			
			DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
			// Blocca DTD ed entità esterne nelle risposte del server
			docfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
			
			Document doc = docbuilder.newDocument();
			
			Element soapEnvelope = doc.createElement("soap:Envelope");
			soapEnvelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			soapEnvelope.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
			soapEnvelope.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
			doc.appendChild(soapEnvelope);
			
			Element soapHeader = doc.createElement("soap:Header");

			Element wtSoapHeader = doc.createElement("wtSoapHeader");
			wtSoapHeader.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element Username = doc.createElement("Username");
			Username.appendChild(doc.createTextNode(params.getString("bilance_api_user")));
			wtSoapHeader.appendChild(Username);
			
			Element Password = doc.createElement("Password");
			Password.appendChild(doc.createTextNode(params.getString("bilance_api_pass")));
			wtSoapHeader.appendChild(Password);

			soapHeader.appendChild(wtSoapHeader);
			soapEnvelope.appendChild(soapHeader);
			
			Element soapBody = doc.createElement("soap:Body");
			
			Element Historical_Get = doc.createElement("Historical_Get");
			Historical_Get.setAttribute("xmlns", "http://localhost/TelenetDataService.asmx/");
			
			Element iddevice_el = doc.createElement("iddevice");
			iddevice_el.appendChild(doc.createTextNode(iddevice));
			Historical_Get.appendChild(iddevice_el);
			
			// idmeasures is an array argument: one string child per requested measure, in the
			// order of the measures list.
			Element idmeasures_el = doc.createElement("idmeasures");
			for (int x=0; x<measures.size(); x++) {
				
				Element string_el = doc.createElement("string");
				// Each entry must carry an ID key, as the maps from Historical_ListMeasures do. An
				// entry without ID makes getString return whatever MyHashMap gives for a missing
				// key, and that is sent as is.
				string_el.appendChild(doc.createTextNode(measures.get(x).getString("ID")));
				idmeasures_el.appendChild(string_el);
				
			}
			Historical_Get.appendChild(idmeasures_el);
			
			// The bounds are sent as the caller's strings with no parsing; their format is
			// whatever the server expects.
			Element ini_el = doc.createElement("ini");
			ini_el.appendChild(doc.createTextNode(dateiniz));
			Historical_Get.appendChild(ini_el);
			
			Element end_el = doc.createElement("end");
			end_el.appendChild(doc.createTextNode(datefine));
			Historical_Get.appendChild(end_el);
			
			soapBody.appendChild(Historical_Get);
			soapEnvelope.appendChild(soapBody);
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			File sendFile = new File(Globs.PATH_STAMPE + "pego_Historical_Get_request.xml");
			if (sendFile.exists()) sendFile.delete();
			
			StreamResult result = new StreamResult(sendFile);
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);
			
			//Apertura connessione HTTP
			URL calledUrl = new URL(params.getString("bilance_api_host"));
			httpConn = (HttpURLConnection)calledUrl.openConnection();
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpConn.setRequestProperty("SOAPAction", "http://localhost/TelenetDataService.asmx/Historical_Get");
			
			//Invio messaggio di richiesta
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
		    
		    //Verifica errore HTTP
		    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
		    	throw new Exception("Historical_Get() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + "\n\n");
		    }
		    File respFile = new File(Globs.PATH_STAMPE + "pego_Historical_Get_response.xml");
		    if (respFile.exists()) respFile.delete();
		    outputStream = new FileOutputStream(respFile);
		    buffer = new byte[4096];
		    bytesRead = -1;
		    while ((bytesRead = httpConn.getInputStream().read(buffer)) != -1) {
		    	outputStream.write(buffer, 0, bytesRead);
		    }
		    outputStream.close();
		    if (!respFile.exists() || respFile.length() == 0) throw new Exception("Historical_Get() - Errore HTTP: Errore lettura risposta del Server!");
		    
		    Document respDoc = docbuilder.parse(respFile);

		    // Both the result wrapper and MONITORING must exist, and either one missing gets the
		    // same message. Unlike the list methods, a valid reply always produces a non-null
		    // list.
		    if (respDoc.getElementsByTagName("Historical_GetResult").item(0) == null) {
		    	
		    	throw new Exception("Historical_Get() - Errore: risposta del server non valida!");
		    	
		    }
		    if (respDoc.getElementsByTagName("MONITORING").item(0) == null) {
		    	
		    	throw new Exception("Historical_Get() - Errore: risposta del server non valida!");
		    	
		    }
		    
		    // Created before the loop, so a MONITORING element with no records yields an empty
		    // list rather than null.
		    if (vett == null) vett = new ArrayList<MyHashMap>();
		    
		    Element MONITORING = (Element)respDoc.getElementsByTagName("MONITORING").item(0);
		    
		    // Each Storico_Monitoraggio groups the samples of one measure: a MEASURE element
		    // naming it and a VALUES list of timestamped samples.
		    for (int x=0; x<MONITORING.getElementsByTagName("Storico_Monitoraggio").getLength(); x++) {
		    	
		    	Element Storico_Monitoraggio = (Element)MONITORING.getElementsByTagName("Storico_Monitoraggio").item(x);
		    	
		    	if (Storico_Monitoraggio != null) {
		    		
		    		Element MEASURE = (Element)Storico_Monitoraggio.getElementsByTagName("MEASURE").item(0);
		    		
		    		if (MEASURE != null) {
		    			
		    			// The measure's ID becomes the column key in every row it contributes to.
		    			// A MEASURE without an ID raises an exception that aborts the call.
		    			String idmeasure = MEASURE.getElementsByTagName("ID").item(0).getTextContent();
		    			
		    			Element VALUES = (Element)Storico_Monitoraggio.getElementsByTagName("VALUES").item(0);
		    			
		    			if (VALUES != null) {
		    				
		    				// Each sample must have DATE and VALUE; either missing throws. Samples
		    				// are merged into rows by timestamp below.
		    				for (int y=0; y<VALUES.getElementsByTagName("Storico_ValoreVariabile").getLength(); y++) {
		    					
		    					Element Storico_ValoreVariabile = (Element)VALUES.getElementsByTagName("Storico_ValoreVariabile").item(y);
		    					
		    					if (Storico_ValoreVariabile != null) {
		    						
		    						String date = Storico_ValoreVariabile.getElementsByTagName("DATE").item(0).getTextContent();
		    						String value = Storico_ValoreVariabile.getElementsByTagName("VALUE").item(0).getTextContent();
		    						
		    						// Linear search for an existing row with the same DATE,
		    						// compared case-insensitively. For example, if measure 5 has
		    						// samples at A and B and measure 7 only at A, the result is
		    						// two rows: {DATE=A, 5, 7} and {DATE=B, 5}. Each lookup scans
		    						// all rows, so the cost grows with rows times samples.
		    						int trovato = -1;
		    						for (int nvett=0; nvett<vett.size(); nvett++) {
		    							
		    							if (vett.get(nvett).getString("DATE").equalsIgnoreCase(date)) {
		    								
		    								trovato = nvett;
		    								break;
		    								
		    							}
		    							
		    						}
		    						
		    						MyHashMap map_measures = null;
		    						if (trovato != -1) {
		    							
		    							map_measures = vett.get(trovato);
		    							map_measures.put(idmeasure, value);
		    							// The set call writes back the same map object that was
		    							// just changed in place, so the list keeps one row per
		    							// timestamp.
		    							vett.set(trovato, map_measures);
		    							
		    						} else {
		    							
		    							// A timestamp not seen before starts a new row, appended
		    							// at the end. Row order therefore follows the order in
		    							// which each timestamp first appears, not a sort by date.
		    							map_measures = new MyHashMap();
		    							map_measures.put("DATE", date);
		    							map_measures.put(idmeasure, value);
		    							
		    							vett.add(map_measures);
		    							
		    						}
		    						
		    					}
		    					
		    				}
		    				
		    			}
		    			
		    		}
		    		
		    	}
		    	
		    }
		    
			
		} catch (Exception e) {
			
			Globs.gest_errore(context, e, true, false);
			
		} finally {
			
			if (httpConn != null) httpConn.disconnect();
			
		}
		

	    
		// Rows can have different key sets when measures were sampled at different times; a
		// missing key means that measure had no value at that timestamp.
		return vett;

	}

}
