/*
 * Talks to a remote JSON-over-HTTP service using the host and credentials found in the parameter
 * map. A login POST stores the response body as a bearer token, and that token is then sent with
 * the machine list and machine detail queries. Each public query logs in lazily, only while TOKEN
 * is null or empty, and changeParams does not reset it, so an instance keeps reusing the first
 * token. Both queries parse a JSON array reply into a list of string-valued maps, each with an
 * added "dataparams" date text. Missing parameters and non-200 replies are thrown as exceptions
 * that quote the server's reply body.
 */
package program.utility.industria40.menci;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import program.globs.Globs;
import program.globs.MyHashMap;

public class MenciApi {	
	
	/**
	 * Path suffixes appended to the configured host; a single trailing "/" on the host is removed
	 * first, so both "x/" and "x" become "x/login".
	 */
	public static final String API_AUTHTOKEN = "/login";
	public static final String API_LISTFULL = "/listfull";
	public static final String API_DETAILS = "/details";
	
	/**
	 * Static, so every instance shares this formatter; it turns a record's epoch-seconds timestamp
	 * into local date-time text.
	 */
	private static DateFormat norm_dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * The raw login response body; null until getAuthentication succeeds, and it is the only state
	 * the requests share.
	 */
	private String TOKEN = null;
	private MyHashMap params = null;
	
	/**
	 * Nothing is validated here; the host, user and password keys are checked only when a request
	 * is made.
	 */
	public MenciApi (MyHashMap params) {
		this.params = params;
	}
	
	/**
	 * Only the map is swapped; TOKEN is kept, so later calls go to the new host with the old token
	 * and skip the login.
	 */
	public void changeParams (MyHashMap params) {
		this.params = params;
	}
	
	/**
	 * Posts the JSON credentials to host + API_AUTHTOKEN and caches the whole reply body in TOKEN.
	 * Every failure is reported by throwing, and finally disconnects the connection on both
	 * success and failure.
	 */
	private boolean getAuthentication () throws Exception {
		
		boolean ret = true;
		HttpURLConnection httpConn = null;
		try {
			
			if (params==null)
				throw new Exception ("getAuthentication() - Errore: parametri macchinario mancanti nella relativa tabella!");
			
			if (Globs.checkNullEmpty(params.getString("bilance_api_host")) || Globs.checkNullEmpty(params.getString("bilance_api_user")) || Globs.checkNullEmpty(params.getString("bilance_api_pass")))
				throw new Exception ("getAuthentication() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
			
			String url = params.getString("bilance_api_host");
			if (url.endsWith("/"))
				url = url.substring (0, url.length()-1).concat(API_AUTHTOKEN);
			else
				url = url.concat(API_AUTHTOKEN);
			httpConn = (HttpURLConnection) new URL(url).openConnection();
			// Only a connect timeout of 2000 ms is set on this connection.
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			httpConn.setRequestProperty("Accept", "application/json;charset=UTF-8");
			
			// credentials are JSON-quoted so special characters stay valid
			String userpass = new StringBuilder ("{").
					append("\"username\": ").append(JSONObject.quote(params.getString("bilance_api_user"))).append(",").
					append("\"password\": ").append(JSONObject.quote(params.getString("bilance_api_pass"))).
					append("}").toString();
			byte[] requestData = new String(userpass).getBytes(StandardCharsets.UTF_8);
			// The declared length is the UTF-8 byte count, not the character count; a password
			// containing "è" adds two bytes for that one character.
			httpConn.setFixedLengthStreamingMode(requestData.length);
			OutputStream outputStream = httpConn.getOutputStream();
			outputStream.write (requestData);
			outputStream.flush();
			outputStream.close();
			
			BufferedReader br = null;
			// getResponseCode sends the request and waits for the status; on a non-200 status the
			// body comes from the error stream so it can be placed in the exception text.
			if (httpConn.getResponseCode()!=HttpURLConnection.HTTP_OK)
				br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
			else 
				br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
	        StringBuffer response = new StringBuffer();
	        String inputLine = null;
	        // readLine drops line breaks, so a multi-line body is joined into one string.
	        while ((inputLine = br.readLine()) != null) {
	        	response.append(inputLine);
	        }
	        br.close();
	        
	        if (httpConn.getResponseCode()!=HttpURLConnection.HTTP_OK) {
	        	throw new Exception (new StringBuilder (
	        			"getAuthentication() - Errore HTTP: ").
	        			append(httpConn.getResponseCode()).
	        			append(" - ").
	        			append(httpConn.getResponseMessage()).
	        			append(" \n\nDettagli: \n\n").
	        			append(response.toString()).
	        			append("\n\n").toString()
	        			);
	        }
	        
			if (Globs.checkNullEmpty(response.toString())) {
				ret = false;
				throw new Exception ("getAuthentication() - Errore HTTP: Errore lettura risposta del Server!");
			}
			
			// The body is taken verbatim, including any quotes or JSON wrapping, and later sent
			// after "Bearer ".
			this.TOKEN = response.toString();
			
			return ret;
		}
		catch (Exception e ) {
			ret = false;
			throw e;
		} 
		finally {
			if (httpConn!=null)
				httpConn.disconnect();
		}
	}
	
	/**
	 * Logs in if needed, POSTs with no body to host + API_LISTFULL and converts the JSON array
	 * reply into one map per element. Returns null when no element produced a map or when parsing
	 * fails before the first map is added.
	 */
	public ArrayList<MyHashMap> getListaMacchine () throws Exception {
		
		if (Globs.checkNullEmpty (TOKEN)) {
			boolean ret = getAuthentication();
			if (!ret)
				return null;
		}
		
		ArrayList<MyHashMap> vett = null;
		MyHashMap values = null;
		JSONArray arr = null;
		JSONObject obj_comm = null;
		HttpURLConnection httpConn = null;
		try {
			
			if (params==null)
				throw new Exception ("getListaMacchine() - Errore: parametri macchinario mancanti nella relativa tabella!");
			
			if (Globs.checkNullEmpty(params.getString("bilance_api_host")))
				throw new Exception ("getListaMacchine() - Errore: dati di connessione / autenticazione mancanti nella tabella dei parametri!");
			
			String url = params.getString("bilance_api_host");
			if (url.endsWith("/"))
				url = url.substring (0, url.length()-1).concat(API_LISTFULL);
			else
				url = url.concat(API_LISTFULL);
			httpConn = (HttpURLConnection) new URL(url).openConnection();
			httpConn.setConnectTimeout(2000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			// The cached token is sent as-is; a rejected token surfaces as a non-200 exception and
			// is not renewed here.
			httpConn.setRequestProperty("Authorization", "Bearer "+this.TOKEN);
			httpConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			httpConn.setRequestProperty("Accept", "application/json;charset=UTF-8");
			
			BufferedReader br = null;
			if (httpConn.getResponseCode()!=HttpURLConnection.HTTP_OK)
				br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
			else 
				br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
	        StringBuffer response = new StringBuffer();
	        String inputLine = null;
	        while ((inputLine = br.readLine()) != null) {
	        	response.append(inputLine);
	        }
	        br.close();
	        
	        if (httpConn.getResponseCode()!=HttpURLConnection.HTTP_OK)
	        	throw new Exception (new StringBuilder (
	        			"getListaMacchine() - Errore HTTP: ").
	        			append(httpConn.getResponseCode()).
	        			append(" - ").
	        			append(httpConn.getResponseMessage()).
	        			append(" \n\nDettagli: \n\n").
	        			append(response.toString()).
	        			append("\n\n").toString()
	        			);
	        
			if (Globs.checkNullEmpty(response.toString()))
				throw new Exception ("Errore HTTP getListaMacchine(): Risposta del server non valida!");
			
			try {		
						
				// A body that is not a JSON array throws JSONException, which is handled by the
				// catch below instead of propagating.
				arr = new JSONArray(response.toString());
				
				for (int num=0; num<arr.length();num++) {
					
					// getJSONObject throws for an element that is not an object, which ends the
					// whole loop through the catch; maps added before that point are still
					// returned.
					obj_comm = arr.getJSONObject(num);
					
					if (obj_comm==null)
						continue;
					
					values = new MyHashMap();
					Iterator<String> keys = obj_comm.keys();
					while (keys.hasNext()) {
						String key = keys.next().toString();
						if (Globs.checkNullEmpty(key))
							continue;
						// Non-string values (numbers, booleans) are stored as their text form.
						values.put(key, obj_comm.get(key).toString());
					}
					
					// An element with no usable keys is skipped, so it gets no "dataparams" entry.
					if (values.isEmpty())
						continue;
					
					// timestamp is in seconds
					values.put("dataparams", norm_dtf.format(new Date (values.getLong("timestamp")*1000)));
					
					// The list is created lazily, so callers receive null rather than an empty
					// list.
					if (vett==null)
						vett = new ArrayList<MyHashMap>();
					vett.add(values);
				}
			}
			catch (JSONException e) {
				// Parse errors are passed to Globs.gest_errore and not rethrown, so the caller
				// gets whatever was collected up to that point.
				Globs.gest_errore(null, e, true, false);
			}			
			                                       
			return vett;
			
		}
		catch (Exception e ) {
			throw e;
		} 
		finally {
			if (httpConn!=null)
				httpConn.disconnect();
		}
	}
	
	/**
	 * Requires a machine id and start and end date texts. The dates become epoch seconds sent as
	 * the id, from and to query parameters of a GET to host + API_DETAILS. The reply is parsed
	 * exactly as in getListaMacchine.
	 */
	public ArrayList<MyHashMap> getDettagliMacchina (String idmacc, String datainiz, String datafine) throws Exception {
		
		if (Globs.checkNullEmpty(idmacc) || Globs.checkNullEmpty(datainiz) || Globs.checkNullEmpty(datafine))
			throw new Exception ("Errore - parametri obbligatori mancanti (id macchina / data inizio / data fine)");
		
		if (Globs.checkNullEmpty (TOKEN)) {
			boolean ret = getAuthentication();
			if (!ret)
				return null;
		}
		
		// Division by 1000 truncates to whole seconds; for example 1500 ms becomes "1".
		datainiz = String.valueOf (Globs.chartocalendar(datainiz).getTimeInMillis()/1000);
		datafine = String.valueOf (Globs.chartocalendar(datafine).getTimeInMillis()/1000);
		
		ArrayList<MyHashMap> vett = null;
		MyHashMap values = null;
		JSONArray arr = null;
		JSONObject obj_comm = null;
		HttpURLConnection httpConn = null;
		try {
			
			if (this.params==null)
				throw new Exception ("getDettagliMacchina() - Errore: parametri macchinario mancanti nella relativa tabella!");
			
			if (Globs.checkNullEmpty(this.params.getString("bilance_api_host")))
				throw new Exception ("getDettagliMacchina() - Errore: dati di connessione / autenticazione mancanti nella tabella dei parametri!");
			
			String url = this.params.getString("bilance_api_host");
			if (url.endsWith("/"))
				url = url.substring (0, url.length()-1).concat(API_DETAILS);
			else
				url = url.concat(API_DETAILS);
			// This local variable shadows the field, which is why the field is read as this.params
			// above; each value is URL-encoded as UTF-8.
			String params = new StringBuilder (
					"?id=").append(URLEncoder.encode(idmacc, "UTF-8")).append(
					"&from=").append(URLEncoder.encode(datainiz, "UTF-8")).append(
					"&to=").append(URLEncoder.encode(datafine, "UTF-8")).toString();
			
			httpConn = (HttpURLConnection) new URL(url+params).openConnection();
			httpConn.setConnectTimeout(2000);
			// A GET with no body, so unlike the POST calls no Content-Type or Accept header is
			// set.
			httpConn.setRequestMethod("GET");
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Authorization", "Bearer "+this.TOKEN);
			
			BufferedReader br = null;
			if (httpConn.getResponseCode()!=HttpURLConnection.HTTP_OK)
				br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
			else 
				br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
	        StringBuffer response = new StringBuffer();
	        String inputLine = null;
	        while ((inputLine = br.readLine()) != null) {
	        	response.append(inputLine);
	        }
	        br.close();
	        
	        if (httpConn.getResponseCode()!=HttpURLConnection.HTTP_OK) {
	        	throw new Exception (new StringBuilder (
	        			"getDettagliMacchina() - Errore HTTP: ").
	        			append(httpConn.getResponseCode()).
	        			append(" - ").
	        			append(httpConn.getResponseMessage()).
	        			append(" \n\nDettagli: \n\n").
	        			append(response.toString()).
	        			append("\n\n").toString()
	        			);
	        }
	        
			if (Globs.checkNullEmpty(response.toString()))
				throw new Exception ("Errore HTTP getDettagliMacchina(): Risposta del server non valida!");
			
			try {		
						
				arr = new JSONArray(response.toString());
				
				for (int num=0; num<arr.length();num++) {
					
					obj_comm = arr.getJSONObject(num);
					
					if (obj_comm==null)
						continue;
					
					values = new MyHashMap();
					Iterator<String> keys = obj_comm.keys();
					while (keys.hasNext()) {
						String key = keys.next().toString();
						if (Globs.checkNullEmpty(key))
							continue;
						values.put(key, obj_comm.get(key).toString());
					}
					
					if (values.isEmpty())
						continue;
					
					// timestamp is in seconds
					values.put("dataparams", norm_dtf.format(new Date (values.getLong("timestamp")*1000)));
					
					if (vett==null)
						vett = new ArrayList<MyHashMap>();
					vett.add(values);
				}
			}
			catch (JSONException e) {
				Globs.gest_errore(null, e, true, false);
			}			
			
			return vett;
			
		}
		catch (Exception e ) {
			throw e;
		} 
		finally {
			if (httpConn!=null)
				httpConn.disconnect();
		}
	}
}
