/*
 * Wraps HTTP calls to a remote messaging device API whose base URL comes from configuration, with
 * the token and device id held as constants. Most public methods build a LinkedHashMap of
 * parameters and hand it to httpRequest. httpRequest opens an HttpURLConnection, sends the map as
 * a JSON body for POST, reads the whole response text and throws on any status other than 200 or
 * 201. getQrImage builds its own GET connection with a query string instead. It pulls a base64 PNG
 * out of an HTML img tag in the reply and writes it to a file under Globs.PATH_STAMPE.
 */
package program.utility.whatsapp.wassenger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import program.globs.Globs;

public class WassengerAPI {

	private JFrame frame = null;

	/**
	 * Resolved once at class load by Globs.readConfURL under the key wassenger_url, with the given
	 * URL passed as the second argument; every endpoint path below is appended to it.
	 */
	public static final String API_URL = Globs.readConfURL("wassenger_url", "https://api.wassenger.com/v1");
	public static final String API_TOKEN = "YOUR_API_TOKEN";
	public static final String API_DEVID = "YOUR_DEVICE_ID";
	
	// Chiamate API
	public static final String INSTANCE_STATUS = "/devices/" + API_DEVID + "/health";
	/**
	 * These paths are concatenated with API_DEVID during class initialization, so they always
	 * embed the device id held in that constant.
	 */
	public static final String INSTANCE_SYNC = "/devices/" + API_DEVID + "/sync";
	public static final String INSTANCE_RESET = "/devices/" + API_DEVID + "/reset";
	public static final String INSTANCE_QRIMAGE = "/devices/" + API_DEVID + "/scan";
	
	public static final String MESSAGES_SEND = "/messages";
	
	public WassengerAPI(JFrame frame) {
		super();
		this.frame = frame;		
	}

	// Function 1: requests the health status of the device.
	public String getStatus() throws Exception {
		
		String response = null;
		
		try {
			
			LinkedHashMap<String, String>params = new LinkedHashMap<String, String>();
			// The token also travels in the Token header set by httpRequest; for GET no body is
			// written, so this map only has to be non-null to pass httpRequest's check.
			params.put("token", API_TOKEN);
			
			response = httpRequest(INSTANCE_STATUS, "GET", params);
	
			System.out.println("Risposta " + "getStatus(): " + response);
			return response;
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	// Function 2: requests a sync of the device.
	public String getSync() throws Exception {
		
		String response = null;
		
		try {
			
			LinkedHashMap<String, String>params = new LinkedHashMap<String, String>();
			params.put("token", API_TOKEN);
			
			response = httpRequest(INSTANCE_SYNC, "GET", params);
	
			System.out.println("Risposta " + "getSync(): " + response);
			return response;
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	// Function 3: resets the current session.
	public String getResetSession() throws Exception {
		
		String response = null;
		
		try {
			
			LinkedHashMap<String, String>params = new LinkedHashMap<String, String>();
			params.put("token", API_TOKEN);
			// For POST these become JSON string fields in insertion order, so the booleans are
			// sent as text, giving a body ending in "data": "false","wait": "false","emptyQueue":
			// "true"}.
			params.put("data", "false");
			params.put("wait", "false");
			params.put("emptyQueue", "true");
			
			response = httpRequest(INSTANCE_RESET, "POST", params);
			
			System.out.println("Risposta " + "getResetSession(): " + response);
			return response;
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	// Function 4: requests the device QR code image, saves it to file and returns its path.
	public String getQrImage() throws Exception {
		
		String response = null;
		
		HttpURLConnection httpConn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			
			LinkedHashMap<String, String>params = new LinkedHashMap<String, String>();
			params.put("token", API_TOKEN);
			params.put("force", "true");
			
			// Type 0 with GET produces a query string that starts with '?' and joins pairs with
			// '&', each value URL-encoded, e.g. ?token=...&force=true.
			String data = getDataFromParams(0, "GET", params);
			
			httpConn = (HttpURLConnection) new URL(API_URL + INSTANCE_QRIMAGE + data).openConnection();
			// Only connecting is bounded, at 2000 ms; reading the reply has no timeout set here.
			httpConn.setConnectTimeout(2000); // In millisecondi
			httpConn.setRequestMethod("GET");
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("User-Agent", Globs.APP_NAME + "_" + Globs.APP_VERS);
			httpConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			httpConn.setRequestProperty("Accept", "application/json;charset=UTF-8");
			
			// Only 200 counts as success here, while httpRequest also accepts 201; the error body
			// is collected so the exception can carry the server's details.
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
	
				// - Recupera risposta da errore...
				BufferedReader br = new BufferedReader(new InputStreamReader((httpConn.getErrorStream())));
				
				StringBuffer strbuf = new StringBuffer();
				String inputLine = null;
				
				while ((inputLine = br.readLine()) != null) {
					strbuf.append(inputLine);
				}
				
				throw new Exception("getQrImage()" + " - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + " \n\nDettagli: \n\n" + strbuf.toString() + "\n\n");
			}
	
			// - Recupera risposta...
			is = httpConn.getInputStream();
			
			if (is != null) {
				
				// Reads the whole body in 1024-byte chunks into memory before decoding it as
				// UTF-8, so the search below sees the complete text.
				ByteArrayOutputStream buff = new ByteArrayOutputStream();
				
	            int nRead = -1;
	            byte[] data2 = new byte[1024];
	            while ((nRead = is.read(data2, 0, data2.length)) != -1) {
	                buff.write(data2, 0, nRead);
	            }
	            
	            buff.flush();
	            response = new String(buff.toByteArray(), StandardCharsets.UTF_8);
			}
			
			// Fails when Globs.checkNullEmpty rejects the decoded body, including when no input
			// stream was obtained and response is still null.
			if (Globs.checkNullEmpty(response)) throw new Exception("getQrImage()" + " - Errore HTTP: " + "Errore lettura risposta del Server!");
			
			// - Estrae l'immagine base64 dal tag img
			String search = "<img src=\"data:image/png;base64,";
			// The body is expected to hold the image as an HTML img tag with a PNG data URI; iniz
			// points just past that prefix, at the first base64 character.
			int iniz = response.indexOf(search) + search.length(); // eliminata dichiarazione iniziale
			int fine = response.indexOf("\"", iniz+search.length()); // eliminata dichiarazione finale
			
			// The result must be plain base64: Base64.getDecoder() throws IllegalArgumentException
			// on characters outside the basic alphabet, and that exception reaches the caller.
			response = response.substring(iniz, fine);
			
			// Every call overwrites the same fixed file name, and the method returns that path
			// rather than the image bytes.
			fos = new FileOutputStream(Globs.PATH_STAMPE + "wassenger_qrcode.png");
			fos.write(Base64.getDecoder().decode(response));
			fos.flush();
			response = Globs.PATH_STAMPE + "wassenger_qrcode.png";

		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on success and failure alike; the file, then the stream, then the connection
			// are released.
			if (fos != null) fos.close();
			if (is != null) is.close();
			if (httpConn != null) httpConn.disconnect();
		}

		return response;
	}
	
	// Function 5: sends a message with the given parameters.
	public boolean sendMessage(LinkedHashMap<String, String> params) throws Exception {
		
		// Callers learn of failure by the rethrown exception: whenever the method returns
		// normally, ret is true.
		boolean ret = true;
		
		try {
			
			if (params == null) throw new Exception("sendMessage()" + " - Errore: parametri mancanti!");
			
			// Here the caller supplies the whole body: each key of params becomes a JSON field
			// name, in the map's insertion order.
			String response = httpRequest(MESSAGES_SEND, "POST", params);
			System.out.println("Risposta " + "sendMessage(): " + response);
			
		} catch (Exception e) {
			ret = false;
			throw e;
		}
		
		return ret;
	}
	
	/**
	 * Sends one request to API_URL + apifunct and returns the body as a single string without line
	 * breaks, because readLine drops them. It throws when Globs.checkNullEmpty rejects apifunct,
	 * when requestMethod or params is null, when the status is neither 200 nor 201, or when the
	 * body is rejected as empty.
	 */
	private String httpRequest(String apifunct, String requestMethod, LinkedHashMap<String, String> params) throws Exception {
		
		String response = null;
		
		HttpURLConnection httpConn = null;

		try {
			
			if (Globs.checkNullEmpty(apifunct)) throw new Exception("Errore: parametro funzione mancante!");
			
			if (requestMethod == null) throw new Exception(apifunct + " - Errore: requestMethod mancante!");
			if (params == null) throw new Exception(apifunct + " - Errore: parametri mancanti!");
			
			httpConn = (HttpURLConnection) new URL(API_URL + apifunct).openConnection();
			httpConn.setConnectTimeout(2000); // In millisecondi
			httpConn.setRequestMethod(requestMethod);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("User-Agent", Globs.APP_NAME + "_" + Globs.APP_VERS);
			httpConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			httpConn.setRequestProperty("Accept", "application/json;charset=UTF-8");
			// Authentication rides in this header on every request, whatever the params map holds.
			httpConn.setRequestProperty("Token", API_TOKEN);
			
			// - Scrive parametri...
			if (requestMethod.equals("POST")) {
				
				httpConn.setDoOutput(true);
				
				// setFixedLengthStreamingMode needs the UTF-8 byte count, not the character count:
				// an accented letter in a message counts as two bytes.
				byte[] requestData = getDataFromParams(1, requestMethod, params).getBytes(StandardCharsets.UTF_8);
				httpConn.setFixedLengthStreamingMode(requestData.length);
				OutputStream outputStream = httpConn.getOutputStream();
				outputStream.write(requestData);
	            outputStream.flush();
	            outputStream.close();
	            
			}
			
			BufferedReader br = null;
			// getResponseCode waits for the server's answer. The error stream is read only when
			// the connection offers one. Otherwise getInputStream is used, which throws
			// IOException for an error status.
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK && httpConn.getResponseCode() != HttpURLConnection.HTTP_CREATED && httpConn.getErrorStream() != null) {
				// - Recupera risposta da errore...
				br = new BufferedReader(new InputStreamReader((httpConn.getErrorStream())));
			} else {
				// - Recupera risposta da successo...
				br = new BufferedReader(new InputStreamReader((httpConn.getInputStream())));
			}

			StringBuffer strbuf = new StringBuffer();
			String inputLine = null;
			
			while ((inputLine = br.readLine()) != null) {
				strbuf.append(inputLine);
			}
			
			br.close();
			
			if (strbuf != null) response = strbuf.toString();
			
			// The status is checked only after the body is read, so the exception message can
			// include the server's reply.
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK && httpConn.getResponseCode() != HttpURLConnection.HTTP_CREATED) throw new Exception(apifunct + " - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + " \n\nDettagli: \n\n" + response + "\n\n");
			if (Globs.checkNullEmpty(response)) throw new Exception(apifunct + " - Errore HTTP: Errore lettura risposta del Server!");
	
		} catch (Exception e) {
			throw e;			
		} finally {
			if (httpConn != null) httpConn.disconnect();	
		}
		
		return response;
	}
	
	// Parametri in formato QueryString o in formato JSON
	private String getDataFromParams(int type, String requestMethod, LinkedHashMap<String, String> params) {
		
		String data = Globs.DEF_STRING;
		
		try {
			
			if (params == null || params.isEmpty()) return data;
			
			if (type == 0) { // - QueryString...
				for (Map.Entry<String, String> entry : params.entrySet()) {
		            if (!data.isEmpty()) {
		            	data = data.concat("&");
		            } else if (requestMethod.equals("GET")) {
		            	data = data.concat("?");
		            }
		            data = data.concat(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
		        }
			} else if (type == 1) { // - JSON...
				
				data = data.concat("{");
				
				for (Map.Entry<String, String> entry : params.entrySet()) {
					data = data.concat("\"" + entry.getKey() + "\": \"" + escapeJSON(entry.getValue()) + "\",");
				}
				
				if (data.endsWith(",")) data = data.substring(0, data.length()-1);
				
				data = data.concat("}");
			}
			
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on a standard JVM; should the exception occur, the string
			// built so far is returned.
			e.printStackTrace();
		}
		
	 	return data;
	}
	
	/**
	 * Backslash is replaced first, so the backslashes added by the later replacements are not
	 * doubled again; other control characters pass through unchanged.
	 */
	private String escapeJSON(String str) {
		str = str.replace("\\", "\\\\");
		str = str.replace("\"", "\\\"");
		str = str.replace("\b", "\\b");
		str = str.replace("\f", "\\f");
		str = str.replace("\n", "\\n");
		str = str.replace("\r", "\\r");
		str = str.replace("\t", "\\t");
		return str;
	}
	
}
