/*
 * Wraps the remote messaging service's HTTP API. Every endpoint path is appended to API_URL, which
 * joins a configurable base address with the instance id. httpRequest is the shared transport: it
 * sends parameters in the query string for GET or as a form-encoded body for POST, builds them
 * with getDataFromParams, and throws on any non-200 reply. getStatus reads the account status.
 * sendMessage calls getStatus first and opens the UltraMsgQR dialog when the account is not
 * authenticated, then posts the message. getQrImage has its own connection code because it streams
 * a binary reply to a file instead of reading text.
 */
package program.utility.whatsapp.ultramsg;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import org.json.JSONException;
import org.json.JSONObject;

import program.globs.Globs;

public class UltraMsgAPI 
{
	/*
	 * WhatsApp UltraMsg API
	 * -------------------------------------------
	 * URL Base: https://api.ultramsg.com/<instance id>/
	 * 
	 * 
	 * Supported Methods
	 * -------------------------------------------
	 * 
	 * 1) Instance Status. 
	 * 	- GET /instance/status
	 * 
	 * 2) Instance QR Code. 
	 * 	- GET /instance/qr
	 * 
	 * 3) Instance QR Code Image. 
	 *  - GET /instance/qrCode
	 * 
	 * 4) Logged WhatsApp Account. 
	 *  - GET /instance/me
	 * 
	 * 5) Get Instance Settings. 
	 *  - GET /instance/settings
	 * 
	 * 6) Logout Instance. 
	 *  - POST /instance/logout
	 *  
	 * 7) Restart the Instance. 
	 *  - POST /instance/restart
	 * 
	 * 8) Update Instance Settings. 
	 *  - POST /instance/settings
	 * 
	 * 9) Clear Instance Messages. 
	 *  - POST /instance/clear
	 *  
	 * 10) Send Message. 
	 *  - POST /messages/chat
	 * 
	 */
	
	private JFrame frame = null;
	
	public static final String API_INSTANCEID = "YOUR_INSTANCE_ID";
	/**
	 * Computed once at class load. Globs.readConfURL supplies the base from the "ultramsg_url"
	 * setting or the given default, and the instance id is appended with no separator, so every
	 * endpoint constant below must start with '/'.
	 */
	public static final String API_URL = Globs.readConfURL("ultramsg_url", "https://api.ultramsg.com/")+API_INSTANCEID;
	
	public static final String INSTANCE_STATUS = "/instance/status";
	public static final String INSTANCE_QR = "/instance/qr";
	public static final String INSTANCE_QRCODE = "/instance/qrCode";
	public static final String INSTANCE_ME = "/instance/me";
	/**
	 * Same path as INSTANCE_POSTSETT; the two are told apart only by the HTTP method passed to
	 * httpRequest.
	 */
	public static final String INSTANCE_GETSETT = "/instance/settings";
	public static final String INSTANCE_LOGOUT = "/instance/logout";
	public static final String INSTANCE_RESTART = "/instance/restart";
	public static final String INSTANCE_POSTSETT = "/instance/settings";
	public static final String INSTANCE_CLEAR = "/instance/clear";
	
	public static final String MESSAGES_SEND = "/messages/chat";
	
	
	/**
	 * The frame is kept only as the parent for the QR dialog that sendMessage may open; null is
	 * accepted, as UltraMsgQR's background task passes it.
	 */
	public UltraMsgAPI(JFrame frame) {
		this.frame = frame;
	}
	
	/**
	 * Returns the accountStatus.status string from the status reply, for example "authenticated".
	 * Network and HTTP errors propagate from httpRequest. A null or empty status throws. Malformed
	 * JSON or a missing key raises JSONException, which is reported through Globs.gest_errore and
	 * leaves the method returning null.
	 */
	public String getStatus() throws Exception {
		String ret = null; 
		try {
			//Parametri richiesta
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("token", "YOUR_ULTRAMSG_TOKEN");
			
			String response = httpRequest(UltraMsgAPI.INSTANCE_STATUS, "GET", params);
			System.out.println("Risposta getStatus(): "+response);
	
			//Ricava lo stato dell'account
			JSONObject obj = null;
			try {
				obj = new JSONObject(response.toString());
				
				String str_status = Globs.DEF_STRING;
				String str_substatus = Globs.DEF_STRING;
								
				JSONObject accountStatus = obj.getJSONObject("status").getJSONObject("accountStatus");
				if(accountStatus!=null) {
					str_status = accountStatus.getString("status");
					str_substatus = accountStatus.getString("substatus");
				}
					
				if(Globs.checkNullEmpty(str_status)) {
					throw new Exception("Errore HTTP getAuthentication(): Errore lettura status!");
				}
				
				ret = str_status;
				
			} catch (JSONException e) {
				Globs.gest_errore(null, e, true, false);
			}
		} catch (Exception e) {
			ret = null;
			throw e;
		}
		return ret;
	}
	
	/**
	 * Requests INSTANCE_QR with params in the query string and writes the raw reply bytes to
	 * qrcode_wa.png under Globs.PATH_STAMPE, overwriting any earlier file, then returns that path.
	 * It throws if params is null or the status is not 200, putting the error body in the message.
	 */
	public String getQrImage(LinkedHashMap<String, String> params) throws Exception {
		String response = null;
		HttpURLConnection httpConn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if(params==null) throw new Exception("getQrImage() - Errore: parametri mancanti!");
			
			String getParams = getDataFromParams("GET", params);
			
			URL url = new URL(UltraMsgAPI.API_URL+UltraMsgAPI.INSTANCE_QR+getParams);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setConnectTimeout(2000); // 2 sec time out
			httpConn.setRequestMethod("GET");
			httpConn.setUseCaches(false);
	
			httpConn.setRequestProperty("User-Agent", Globs.APP_NAME+"_"+Globs.APP_VERS);
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			httpConn.setRequestProperty("Accept", "application/x-www-form-urlencoded;charset=UTF-8");

			if(httpConn.getResponseCode()!=HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
				StringBuffer strbuf = new StringBuffer();
				String inputLine = null;
				while ((inputLine = br.readLine()) != null) {
					strbuf.append(inputLine);
				}
				throw new Exception("getQrImage() - Errore HTTP: "+httpConn.getResponseCode()+" - "+httpConn.getResponseMessage()+
						" \n\nDettagli: \n\n"+strbuf.toString()+"\n\n");
			}
			
			//Salva l'immagine su file
			is = httpConn.getInputStream();
			if (is != null) {
				fos = new FileOutputStream(Globs.PATH_STAMPE+"qrcode_wa.png");
			
				int c = -1;
				byte[] buff = new byte[1024];
			    // read returns how many bytes it actually filled, so only buff[0..c) is written;
			    // the last chunk is usually shorter than 1024.
			    while ((c = is.read(buff)) != -1) {
			        fos.write(buff, 0, c);
			    }
			    
			    response = Globs.PATH_STAMPE+"qrcode_wa.png";
			}
			
			if(Globs.checkNullEmpty(response)) {
				throw new Exception("getQrImage() - Errore HTTP: Errore lettura risposta del Server!");
			}
		} catch (Exception e) {
			throw e;
		} finally {	
			// The file stream is closed before the path is returned, so UltraMsgQR reads a fully
			// written image.
			if (fos != null) fos.close();
			if (is != null) is.close();
			if(httpConn!=null) httpConn.disconnect();
		}
		return response;
	}
	
	/**
	 * Returns true once the message has been posted; every failure is rethrown rather than
	 * reported through the return value. params must already hold the token and message fields
	 * that MESSAGES_SEND expects, since they are passed on as given.
	 */
	public boolean sendMessage(LinkedHashMap<String, String> params) throws Exception {
		boolean ret = true;
		try {
			if(params==null) throw new Exception("sendMessage() - Errore: parametri mancanti!");
			
			//Controlla la connessione
			String status = getStatus();
			// equalsIgnoreCase is called on the literal, so a null status also counts as not
			// authenticated. The QR dialog is modal and blocks here until it is closed.
			if(!"authenticated".equalsIgnoreCase(status)) {
				//Connessione a WhatsApp fallita o non connesso
				boolean check = UltraMsgQR.showDialog(frame, "con0000");
				if(!check) throw new Exception("sendMessage() - Errore: qr code non valido e non letto!");
			}
			
			String response = httpRequest(UltraMsgAPI.MESSAGES_SEND, "POST", params);
			System.out.println("Risposta sendMessage(): "+response);
		} catch (Exception e) {
			ret = false;
			throw e;
		} 
		return ret;
	}
	
	/**
	 * Sends one request and returns the reply body with its line breaks removed, because readLine
	 * drops them and the lines are appended directly. Only "GET" and "POST" place params anywhere;
	 * any other method sends them nowhere. The connection is disconnected in finally on every
	 * path.
	 */
	private String httpRequest(String apifunct, String requestMethod, LinkedHashMap<String, String> params) throws Exception {
		BufferedReader br = null;
		String response = null;
		HttpURLConnection httpConn = null;
		StringBuffer strbuf = null;
		try {
			if(Globs.checkNullEmpty(apifunct)) throw new Exception("Errore: parametro funzione mancante!");
			if(requestMethod==null) throw new Exception(apifunct+" - Errore: requestMethod mancante!");
			if(params==null) throw new Exception(apifunct+" - Errore: parametri mancanti!");
			
			//Solo se è richiesta un'API GET aggiunge i parametri alla URL
			String getParams = Globs.DEF_STRING;
			if(requestMethod.equals("GET")) {
				getParams = getDataFromParams(requestMethod, params);
			}
			
			URL url = new URL(UltraMsgAPI.API_URL+apifunct+getParams);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setConnectTimeout(2000); // 2 sec time out
			httpConn.setRequestMethod(requestMethod);
			httpConn.setUseCaches(false);
	
			httpConn.setRequestProperty("User-Agent", Globs.APP_NAME+"_"+Globs.APP_VERS);
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			httpConn.setRequestProperty("Accept", "application/x-www-form-urlencoded;charset=UTF-8");

			//Solo se POST aggiunge i parametri nel corpo della richiesta
			if(requestMethod.equals("POST")) {
				httpConn.setDoOutput(true);
				byte[] requestData = getDataFromParams(requestMethod, params).getBytes(StandardCharsets.UTF_8);
				// Fixed-length mode has to be set before getOutputStream, and it takes the UTF-8
				// byte count rather than the string length.
				httpConn.setFixedLengthStreamingMode(requestData.length);
				OutputStream outputStream = httpConn.getOutputStream();
				outputStream.write(requestData);
				outputStream.flush();
				outputStream.close();
			}	
			
			//Legge come arriva la risposta
			br = null;
			// On a non-200 status the body comes from the error stream, so the server's
			// explanation can go into the exception thrown below.
			if(httpConn.getResponseCode()!=HttpURLConnection.HTTP_OK) {
				br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
			} else {
				br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
			}
			
			strbuf = new StringBuffer();
			String inputLine = null;
			while ((inputLine = br.readLine()) != null) {
				strbuf.append(inputLine);
			}
			br.close();
			
			if(strbuf!=null) {
				response = strbuf.toString();
			}
			
			if(httpConn.getResponseCode()!=HttpURLConnection.HTTP_OK) {
				throw new Exception(apifunct+" - Errore HTTP: "+httpConn.getResponseCode()+" - "+httpConn.getResponseMessage()+
						" \n\nDettagli: \n\n"+response+"\n\n");
			}
			
			if(Globs.checkNullEmpty(response)) {
				throw new Exception(apifunct+" - Errore HTTP: Errore lettura risposta del Server!");
			}
		} catch (Exception e) {
			throw e;
		} finally {	
			if(httpConn!=null) httpConn.disconnect();
		}
		return response;
	}
	
	/**
	 * Joins the entries in insertion order as key=value pairs separated by '&', URL-encoding only
	 * the values as UTF-8; GET output starts with '?'. Starting from an empty string, {token=abc,
	 * body=a b} gives "?token=abc&body=a+b" for GET and "token=abc&body=a+b" for POST. A null or
	 * empty map returns Globs.DEF_STRING unchanged.
	 */
	private String getDataFromParams(String requestMethod, LinkedHashMap<String, String> params) {
		String data = Globs.DEF_STRING;
		if(params!=null && !params.isEmpty()) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (!data.isEmpty()) {
						data = data.concat("&");
					} else { //Primo parametro
						if(requestMethod.equals("GET")) data = data.concat("?"); 
					}

				    data = data.concat(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8")); 
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}		
		}
		return data;
	}
}
