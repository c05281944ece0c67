/*
 * Wraps an HTTP SMS service in two provider modes, chosen by the configured forn value (0 or 1),
 * with host, credentials, sender alias and default quality read from the company configuration
 * when the object is built. Each public call logs in before its request. Mode 0 gets a user key
 * and session key from a login endpoint and keeps them in static fields shared by every instance;
 * mode 1 sends Basic authentication with each request. invio logs in, checks remaining credit
 * through getCredito, builds and posts the message, then records each answered send as a row in
 * the arcsms table through a DatabaseActions created on first use. Failures are shown as message
 * boxes on the context component and returned to callers as null or false.
 */
package program.utility.sms;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Base64;
import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.MyHashMap;

public class SmsAPI {

	/**
	 * Parent component passed to every message box and error report raised by this class.
	 */
	private Component context = null;
	private Connection conn = null;
	/**
	 * Created on the first saveArcsms call and reused afterwards, so each insert overwrites every
	 * field of the same values map before inserting.
	 */
	private DatabaseActions tab_arcsms = null;
	
	/**
	 * Provider mode: 0 uses the session-key REST endpoints, 1 uses the Basic-auth endpoints; with
	 * any other value doLogin returns true but getCredito and invio run neither branch.
	 */
	private Integer forn = null;
	private String alias = null;
	private String host = null;
	private String user = null;
	private String pass = null;
	/**
	 * Index into QUALITY_ITEMS order (0 to 3), turned into a message type code by invio when the
	 * caller passes no quality.
	 */
	private Integer quality = null;
	
	/**
	 * Labels for the quality setting, positioned to match the index kept in the quality field.
	 */
	public static String[] QUALITY_ITEMS = { "Standard", "Media", "Alta", "Estero" };
	/**
	 * Static, so a session obtained by one SmsAPI object is reused by later ones; checkSession
	 * treats an empty key as no session.
	 */
	public static String USER_KEY = Globs.DEF_STRING;
	public static String SESSION_KEY = Globs.DEF_STRING;
	
	/**
	 * Configuration is read only when Globs.AZICONF is set; otherwise every parameter stays null
	 * and checkParams rejects the missing host.
	 */
	public SmsAPI(Component context, Connection conn) {
		// Passo il componente grafico chiamante e la connessione al database.
		this.context = context;
		this.conn = conn;
		if (Globs.AZICONF != null) {
			this.forn = Globs.AZICONF.getInt("aziconf_smsforn");
			this.alias = Globs.AZICONF.getString("aziconf_smsalias");
			this.host = Globs.AZICONF.getString("aziconf_smshost");
			this.user = Globs.AZICONF.getString("aziconf_smsuser");
			this.pass = Globs.AZICONF.getString("aziconf_smspass");
			this.quality = Globs.AZICONF.getInt("aziconf_smsquality");
		}
		// Guarantees a trailing slash so endpoint paths can be appended directly, e.g. host "srv"
		// becomes "srv/" and the login URL "srv/API/v1.0/REST/login".
		if (!Globs.checkNullEmpty(this.host) && !this.host.endsWith("/")) {
			this.host = this.host.concat("/");
		}
	}
	
	/**
	 * Checks host, then user, then password, and reports only the first one missing; the alias is
	 * not checked here.
	 */
	private boolean checkParams() {
		// Controllo se i parametri sono stati impostati.
		if (Globs.checkNullEmpty(this.host)) {
			Globs.mexbox(this.context, "Attenzione", "Host di accesso al servizio SMS non valido nella tabella parametri generali azienda!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullEmpty(this.user)) {
			Globs.mexbox(this.context, "Attenzione", "Utente di accesso al servizio SMS non valido nella tabella parametri generali azienda!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullEmpty(this.pass)) {
			Globs.mexbox(this.context, "Attenzione", "Password di accesso al servizio SMS non valida nella tabella parametri generali azienda!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * In mode 0 returns true at once when checkSession confirms the stored keys; otherwise asks
	 * the login endpoint for new keys and replaces the static ones on success.
	 */
	public boolean doLogin() {

		boolean ret = true;
		
		if (this.forn.equals(0)) {
			// Se la sessione corrente è ancora valida non serve un nuovo login.
			if (checkSession()) return ret;
	
			HttpURLConnection conn = null;
			try {
				URL url = new URL(this.host + "API/v1.0/REST/login");
				conn = (HttpURLConnection) url.openConnection();
				// Basic authentication: "user:pass" encoded as UTF-8 bytes, then Base64.
				conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((this.user + ":" + this.pass).getBytes("UTF-8")));
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(2000);
	
				// On a non-200 answer the error body is shown with the code and false is returned,
				// leaving any previously stored keys untouched.
				if (conn.getResponseCode() != 200) {
					String error = Globs.DEF_STRING;
					BufferedReader errorbuffer = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
					String output;
					while ((output = errorbuffer.readLine()) != null) {
						error += output;
					}
					Globs.mexbox(this.context, "Errore", "HTTP error code: " + conn.getResponseCode() + "\n\nMessage: " + error + "\n\n", JOptionPane.WARNING_MESSAGE);
					return false;
				}
	
				// Stream per la lettura della risposta.
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String response = Globs.DEF_STRING;
				String output = null;
				while ((output = br.readLine()) != null) {
					response += output;
				}
	
				// The body is expected as "userkey;sessionkey": "abc;xyz" sets USER_KEY to abc and
				// SESSION_KEY to xyz, parts after the second are ignored, and a body without ";"
				// gives one part and returns false.
				String[] parts = response.split(";");
				if (parts != null && parts.length >= 2) {
					SmsAPI.USER_KEY = parts[0];
					SmsAPI.SESSION_KEY = parts[1];
				}
				else {
					return false;
				}
			}
			catch (Exception e) {
				// Any exception, including a missing error stream, is printed and turns the result
				// into false; the finally block still disconnects.
				e.printStackTrace();
				ret = false;
			}
			finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		else if (this.forn.equals(1)) {
			// Nessuna operazione di login necessaria.
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns true only when both static keys are non-empty and the checksession endpoint answers
	 * 200 with the body "true" in any letter case; every other outcome is false, and a non-200
	 * answer also shows a dialog.
	 */
	private boolean checkSession() {

		// Controllo se esistono i parametri di sessione attivi.
		if (Globs.checkNullEmpty(SmsAPI.USER_KEY) || Globs.checkNullEmpty(SmsAPI.SESSION_KEY)) return false;
	
		HttpURLConnection conn = null;
		try {
			URL url = new URL(this.host + "API/v1.0/REST/checksession");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("user_key", SmsAPI.USER_KEY);
			conn.setRequestProperty("Session_key", SmsAPI.SESSION_KEY);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(2000);
	
			if (conn.getResponseCode() != 200) {
				String error = Globs.DEF_STRING, output = null;
				BufferedReader errorbuffer = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
				while ((output = errorbuffer.readLine()) != null) {
					error += output;
				}
				Globs.mexbox(this.context, "Errore", "HTTP error code: " + conn.getResponseCode() + "\n\nMessage: " + error + "\n\n", JOptionPane.WARNING_MESSAGE);
				return false;
			}
	
			// Stream per la lettura della risposta.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String response = Globs.DEF_STRING;
			String output = null;
			while ((output = br.readLine()) != null) {
				response += output;
			}
			
			if (response.equalsIgnoreCase("true")) {
				return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return false;
	}
	
	/**
	 * Returns a map with "money" as a double and "quantity" as an int, using the same keys for
	 * both modes, or null when parameters, login, HTTP status or JSON parsing fail.
	 */
	public MyHashMap getCredito() {
		
		if (!this.checkParams()) return null;
		
		boolean login = this.doLogin();
		if (!login) {
			Globs.mexbox(this.context, "Attenzione", "Errore nella procedura di Login al servizio SMS!", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		MyHashMap credito = null;
		
		if (this.forn.equals(0)) {
			
			HttpURLConnection conn = null;
			try {
				// Asks the status endpoint to include the money balance and the alias types.
				URL url = new URL(this.host + "API/v1.0/REST/status?getMoney=TRUE&typeAliases=TRUE");
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("user_key", SmsAPI.USER_KEY);
				conn.setRequestProperty("Session_key", SmsAPI.SESSION_KEY);
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(2000);
	
				if (conn.getResponseCode() != 200) {
					String error = Globs.DEF_STRING;
					String output = null;
					BufferedReader errorbuffer = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
					while ((output = errorbuffer.readLine()) != null) {
						error += output;
					}
					Globs.mexbox(this.context, "Errore", "HTTP error code: " + conn.getResponseCode() + "\n\nMessage: " + error + "\n\n", JOptionPane.WARNING_MESSAGE);
					return null;
				}
	
				// Stream per la lettura della risposta.
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String response = Globs.DEF_STRING;
				String output = null;
				while ((output = br.readLine()) != null) {
					response += output;
				}
	
				JSONObject obj = null;
				try {
					obj = new JSONObject(response);
					
					credito = new MyHashMap();
					credito.put("money", Globs.chartodouble(obj.getString("money")));
					
					// Quantity comes from the first entry of the "sms" array whose type is "N";
					// when none matches, the map holds no "quantity" key.
					JSONArray vett = obj.getJSONArray("sms");
					for (int x = 0; x < vett.length(); x++) {
						if (vett.getJSONObject(x).getString("type").equals("N")) {
							credito.put("quantity", Globs.chartoint(vett.getJSONObject(x).getString("quantity")));
							break;
						}
					}
				}
				catch (JSONException e) {
					Globs.gest_errore(this.context, e, true, false);
					return null;
				}
			}
			catch (Exception e) {
				// Exceptions other than JSON ones are reported, then the method falls through and
				// returns credito as it stands at that point.
				Globs.gest_errore(this.context, e, true, false);
			}
			finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		else if (this.forn.equals(1)) {

			HttpURLConnection conn = null;
			try {
				// Mode 1 reads credit from the user endpoint with Basic authentication on this
				// very request, asking for a JSON answer.
				URL url = new URL(this.host + "rest/api/user");
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((this.user + ":" + this.pass).getBytes("UTF-8")));
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(2000);
	
				if (conn.getResponseCode() != 200) {
					String error = Globs.DEF_STRING;
					BufferedReader errorbuffer = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
					String output;
					while ((output = errorbuffer.readLine()) != null) {
						error += output;
					}
					Globs.mexbox(this.context, "Errore", "HTTP error code: " + conn.getResponseCode() + "\n\nMessage: " + error + "\n\n", JOptionPane.WARNING_MESSAGE);
					return null;
				}
	
				// Stream per la lettura della risposta.
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String response = Globs.DEF_STRING;
				String output = null;
				while ((output = br.readLine()) != null) {
					response += output;
				}
	
				JSONObject obj = null;
				try {
					obj = new JSONObject(response);
					
					credito = new MyHashMap();
					// The provider fields "credit" and "italysms" are stored under "money" and
					// "quantity" so callers read both modes alike.
					credito.put("money", Globs.chartodouble(obj.getString("credit")));
					credito.put("quantity", Globs.chartoint(obj.getString("italysms")));
				}
				catch (JSONException e) {
					Globs.gest_errore(this.context, e, true, false);
					return null;
				}
			}
			catch (Exception e) {
				Globs.gest_errore(this.context, e, true, false);
			}
			finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		
		return credito;
	}
	
	/**
	 * rcpt is one number or a comma-separated list, data the message text, quality a message type
	 * code or null for the configured default; returns the stored outcome text, or null when
	 * nothing was recorded.
	 */
	public String invio(String rcpt, String data, String quality) {
		
		boolean login = this.doLogin();
		if (!login) {
			Globs.mexbox(this.context, "Attenzione", "Errore nella procedura di Login al servizio SMS!", JOptionPane.WARNING_MESSAGE);
			return null;
		}

		// getCredito performs the parameter check, so an incomplete configuration stops the send
		// here after the login attempt.
		MyHashMap credito = this.getCredito();
		if (credito == null) {
			Globs.mexbox(this.context, "Attenzione", "Errore controllo credito residuo!", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		else if (credito.getInt("quantity").equals(Globs.DEF_INT)) {
			Globs.mexbox(this.context, "Attenzione", "Credito insufficiente!", JOptionPane.WARNING_MESSAGE);
			return null;
		}

		if (quality == null) {
			// Configured index 0 gives "LL", 1 "L", 2 "N", 3 "EE"; any other index leaves quality
			// null.
			if (this.quality.equals(0))
				quality = "LL";
			else if (this.quality.equals(1))
				quality = "L";
			else if (this.quality.equals(2))
				quality = "N";
			else if (this.quality.equals(3))
				quality = "EE";
		}

		MyHashMap values = null;
		
		if (this.forn.equals(0)) {
			
			// The limit is 6 * 153 = 918 characters, measured on the raw text before escaping.
			if (data.length() > (6 * 153)) {
				Globs.mexbox(this.context, "Errore", "Il testo del messaggio non può superare i " + (6 * 153) + " caratteri!", JOptionPane.ERROR_MESSAGE);
				return null;
			}
	
			if (rcpt.contains(",")) {
				// A negative limit keeps trailing empty entries, so "111,222," counts as three
				// recipients against the 140 limit.
				String[] dest = rcpt.split(",", -1);
				if (dest.length > 140) {
					Globs.mexbox(this.context, "Errore", "Non sono ammessi più di 140 destinatari per singola spedizione!", JOptionPane.ERROR_MESSAGE);
					return null;
				}
				if (!rcpt.contains("\"")) {
					// When no number is quoted yet, each one is wrapped in quotes for the JSON
					// array: 111,222 becomes "111","222".
					String[] tmp = rcpt.split(",", -2);
					for (int x = 0; x < tmp.length; x++) {
						if (x == 0) rcpt = Globs.DEF_STRING;
						if (x < tmp.length-1)
							rcpt = rcpt.concat("\"" + tmp[x] + "\"" + ",");
						else
							rcpt = rcpt.concat("\"" + tmp[x] + "\"");
					}
				}
			}
			else if (!rcpt.contains("\"")) {
				// A single recipient is quoted unless the caller already put quotes in it.
				rcpt = "\"" + rcpt + "\"";
			}
			
			// Gestione codici di escape user per il text.
			data = data.replace("\\", "\\\\");
			data = data.replace("\"", "\\\"");
			data = data.replace("\b", "\\b");
			data = data.replace("\f", "\\f");
			data = data.replace("\n", "\\n");
			data = data.replace("\r", "\\r");
			data = data.replace("\t", "\\t");
	
			HttpURLConnection conn = null;
			try {
	
				URL url = new URL(this.host + "API/v1.0/REST/sms");
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("user_key", SmsAPI.USER_KEY);
				conn.setRequestProperty("Session_key", SmsAPI.SESSION_KEY);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestProperty("Content-type", "application/json");
				conn.setDoOutput(true);
	
				// The JSON body is assembled by hand from message_type, the escaped message, the
				// quoted recipient list and the sender alias.
				String payload = "{ "
						+ "   \"message_type\": \"" + quality + "\", "
						+ "    \"message\": \"" + data + "\", "
						+ "    \"recipient\": [" + rcpt + "],"
						+ "    \"sender\": \"" + this.alias + "\"}";
				
				OutputStream os = conn.getOutputStream();
				os.write(payload.getBytes());
				os.flush();
	
				// This endpoint signals success with 201, unlike the 200 checked elsewhere.
				if (conn.getResponseCode() != 201) {
					String error = Globs.DEF_STRING;
					String output = null;
					BufferedReader errorbuffer = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
					while ((output = errorbuffer.readLine()) != null) {
						error += output;
					}
					Globs.mexbox(this.context, "Errore", "HTTP error code: " + conn.getResponseCode() + "\n\nMessage: " + error + "\n\n", JOptionPane.WARNING_MESSAGE);
					return null;
				}
	
				// Stream per la lettura della risposta.
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String response = Globs.DEF_STRING;
				String output = null;
				while ((output = br.readLine()) != null) {
					response += output;
				}
				
				// An empty body records nothing, so values stays null and invio returns null.
				if (!Globs.checkNullEmpty(response)) {
	
					values = new MyHashMap();
					values.put("user", this.user);
					values.put("pass", this.pass);
					// Recipients are archived without quotes ("111","222" back to 111,222), while
					// the text is archived in its escaped form.
					values.put("rcpt", rcpt.replaceAll("\"", Globs.DEF_STRING));
					values.put("data", data);
					values.put("sender", this.alias);
					values.put("qty", quality);
					values.put("operation", "TEXT"); // Rimapp successivamente per default.
					// The 160 threshold is measured on the escaped text, so a 158-character text
					// with two line breaks (160 escaped characters) stays TEXT, while one with
					// three (161) becomes MULTITEXT.
					if (data.length() > 160) values.put("operation", "MULTITEXT");
	
					// Trasformo la stringa json di ritorno in un oggetto.
					JSONObject obj = null;
					try {
						obj = new JSONObject(response);
						// The provider result becomes the outcome; order_id is kept only when the
						// result is OK, and getStatus later queries by it.
						values.put("arcsms_esito", obj.getString("result"));
						if (obj.getString("result").equalsIgnoreCase("OK"))
							values.put("arcsms_idsped", obj.getString("order_id"));
					}
					catch (JSONException e) {
						Globs.gest_errore(this.context, e, true, true);
						return null;
					}
					this.saveArcsms(values);
				}
			}
			catch (Exception e) {
				Globs.gest_errore(this.context, e, true, true);
				return null;
			}
			finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		else if (this.forn.equals(1)) {

			if (data.length() > (6 * 153)) {
				Globs.mexbox(this.context, "Errore", "Il testo del messaggio non può superare i " + (6 * 153) + " caratteri!", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			
			// numdest is used only to word the KO message; text keeps the unescaped message
			// because form encoding below does its own escaping, and the escaped data is only
			// archived.
			int numdest = 1;
			String text = data;
			if (rcpt.contains(",")) {
				String[] dest = rcpt.split(",", -1);
				if (dest.length > 140) {
					Globs.mexbox(this.context, "Errore", "Non sono ammessi più di 140 destinatari per singola spedizione!", JOptionPane.ERROR_MESSAGE);
					return null;
				}
				numdest = dest.length;
			}
			
			// Gestione codici di escape user per il text.
			data = data.replace("\\", "\\\\");
			data = data.replace("\"", "\\\"");
			data = data.replace("\b", "\\b");
			data = data.replace("\f", "\\f");
			data = data.replace("\n", "\\n");
			data = data.replace("\r", "\\r");
			data = data.replace("\t", "\\t");
			
			HttpURLConnection conn = null;
			try {
				
				URL url = new URL(this.host + "rest/api/sms/send");
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((this.user + ":" + this.pass).getBytes("UTF-8")));
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(2000);
				conn.setDoOutput(true);

					String urlParameters = Globs.DEF_STRING;
					// Form body of from, to and text, each URL-encoded as UTF-8; the recipient
					// list goes as the comma-separated string given.
					urlParameters = urlParameters.concat("from=" + URLEncoder.encode(this.alias, "UTF-8"));
					urlParameters = urlParameters.concat("&to=" + URLEncoder.encode(rcpt, "UTF-8"));
					urlParameters = urlParameters.concat("&text=" + URLEncoder.encode(text, "UTF-8"));
					
					byte[] requestData = urlParameters.getBytes(StandardCharsets.UTF_8);
					// The fixed length is the UTF-8 byte count, which exceeds the character count
					// whenever the text has non-ASCII characters.
					conn.setFixedLengthStreamingMode(requestData.length);

					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(requestData);
					outputStream.flush();
					outputStream.close();

					if (conn.getResponseCode() != 200) {
						String error = Globs.DEF_STRING;
						String output = null;
						BufferedReader errorbuffer = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
						while ((output = errorbuffer.readLine()) != null) {
							error += output;
						}
						System.out.println("Proc: invioSMS() - HTTP error code : " + conn.getResponseCode() + ", Body message : " + error);
						Globs.mexbox(this.context, "Errore", "HTTP error code: " + conn.getResponseCode() + "\n\nMessage: " + error + "\n\n", JOptionPane.WARNING_MESSAGE);
						return null;
					}

					// Stream per la lettura della risposta.
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String response = Globs.DEF_STRING;
					String output = null;
					while ((output = br.readLine()) != null) {
						response += output;
					}

					if (!Globs.checkNullEmpty(response)) {
						
						values = new MyHashMap();
						values.put("rcpt", rcpt);
						values.put("data", data);
						values.put("sender", this.alias);
						values.put("qty", quality);
						values.put("operation", "TEXT"); // Rimapp successivamente per default.
						if (data.length() > 160) values.put("operation", "MULTITEXT");

						// Trasformo la stringa json di ritorno in un oggetto.
						JSONObject obj = null;
						try {
							obj = new JSONObject(response);
									values.put("arcsms_idsped", obj.getString("transactionId"));

									// OK only when some SMS were inserted and none failed; e.g.
									// three recipients with smsInserted 2 and smsNotInserted 1
									// give a KO text reporting "Spediti: 2 - Errori: 1", while a
									// single recipient gets the generic KO text.
									int sendok = Globs.chartoint(obj.getString("smsInserted"));
									int sendko = Globs.chartoint(obj.getString("smsNotInserted"));
									if (sendok > 0 && sendko == 0) {
										values.put("arcsms_esito", "OK");
									}
									else {
										if (numdest == 1) {
											values.put("arcsms_esito", "KO - Errore spedizione SMS, controllare lo stato dell' invio nel portale di gestione SMS.");
										}
										else {
											values.put("arcsms_esito", "KO - Alcuni SMS potrebbero non essere stati spediti (Spediti: " + sendok + " - Errori: " + sendko + "), controllare lo stato degli invii nel portale di gestione SMS.");
										}
									}
						}
						catch (JSONException e) {
							Globs.gest_errore(this.context, e, true, true);
							return null;
						}
						this.saveArcsms(values);
					}
					
					if (values == null) return null;
			}
			catch (Exception e) {
				Globs.gest_errore(this.context, e, true, true);
				return null;
			}
			finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		
		// values is null when the response body was empty or when forn matched neither mode.
		if (values == null) return null;
		
		return values.getString("arcsms_esito");
	}

	/**
	 * Always uses the mode-0 session endpoints and static keys, whatever forn is; order_id is the
	 * arcsms_idsped saved after a send, and the result holds one descriptive line per recipient.
	 */
	public ArrayList<String> getStatus(String order_id) {
		
		ArrayList<String> vett = null;
		
		if (!this.checkParams()) return null;
		
		boolean login = this.doLogin();
		if (!login) {
			Globs.mexbox(this.context, "Attenzione", "Errore nella procedura di Login al servizio SMS!", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		HttpURLConnection conn = null;
		try {
			
			URL url = new URL(this.host + "API/v1.0/REST/sms/" + order_id);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("user_key", SmsAPI.USER_KEY);
			conn.setRequestProperty("Session_key", SmsAPI.SESSION_KEY);
			conn.setRequestMethod("GET");

			if (conn.getResponseCode() != 200) {
				String error = Globs.DEF_STRING;
				String output = null;
				BufferedReader errorbuffer = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
				while ((output = errorbuffer.readLine()) != null) {
					error += output;
				}
				Globs.mexbox(this.context, "Errore", "HTTP error code: " + conn.getResponseCode() + "\n\nMessage: " + error + "\n\n", JOptionPane.WARNING_MESSAGE);
				return null;
			}

			// Stream per la lettura della risposta.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			
			String response = Globs.DEF_STRING;
			String output = null;
			while ((output = br.readLine()) != null) {
				response += output;
			}

			// Trasformo la stringa json di ritorno in un oggetto.
			JSONObject obj = null;
			try {
				
				obj = new JSONObject(response);
				
				vett = new ArrayList<String>();
				
				JSONArray jsonvett = obj.getJSONArray("recipients");
				for (int x = 0; x < jsonvett.length(); x++) {
					String dtsped = Globs.DEF_STRING;
					// delivery_date is used only when it has exactly 14 characters, read as
					// YYYYMMDDhhmmss and rewritten as DD/MM/YYYY hh:mm:ss; any other length leaves
					// the sent time empty.
					if (!Globs.checkNullEmpty(jsonvett.getJSONObject(x).getString("delivery_date")) && jsonvett.getJSONObject(x).getString("delivery_date").length() == 14) {
						dtsped = jsonvett.getJSONObject(x).getString("delivery_date").substring(6, 8) + "/" + jsonvett.getJSONObject(x).getString("delivery_date").substring(4, 6) + "/" + jsonvett.getJSONObject(x).getString("delivery_date").substring(0, 4) + " " + jsonvett.getJSONObject(x).getString("delivery_date").substring(8, 10) + ":" + jsonvett.getJSONObject(x).getString("delivery_date").substring(10, 12) + ":" + jsonvett.getJSONObject(x).getString("delivery_date").substring(12);
					}
					String str = Globs.DEF_STRING;
					str = str.concat("Destinatario: " + jsonvett.getJSONObject(x).getString("destination"));
					str = str.concat(" - Stato: " + jsonvett.getJSONObject(x).getString("status"));
					str = str.concat(" - Spedito: " + dtsped);
					vett.add(str);
				}
			}
			catch (JSONException e) {
				Globs.gest_errore(this.context, e, true, false);
				return null;
			}
		}
		catch (Exception e) {
			// Non-JSON exceptions are only printed; vett is returned as it stands, null if the
			// failure came before parsing.
			e.printStackTrace();
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return vett;
	}

	/**
	 * Inserts one arcsms row from the send details, stamped with the current date and time and the
	 * logged user's name; returns false without inserting when there is no database connection or
	 * the map is empty.
	 */
	private boolean saveArcsms(MyHashMap reprow) {
		
		boolean ret = false;
		
		if (this.conn == null || reprow == null || reprow.isEmpty()) return ret;
		
		if (this.tab_arcsms == null) {
			this.tab_arcsms = new DatabaseActions(this.context, this.conn, "arcsms", "SmsApp", true, false, false);
		}
		
		this.tab_arcsms.values.put("arcsms_idsped", reprow.getString("arcsms_idsped"));
		this.tab_arcsms.values.put("arcsms_dtsped", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
		this.tab_arcsms.values.put("arcsms_utente", Globs.UTENTE.getString("utenti_name"));
		this.tab_arcsms.values.put("arcsms_alias", reprow.getString("sender"));
		this.tab_arcsms.values.put("arcsms_destin", reprow.getString("rcpt"));
		this.tab_arcsms.values.put("arcsms_quality", reprow.getString("qty"));
		this.tab_arcsms.values.put("arcsms_operation", reprow.getString("operation"));
		this.tab_arcsms.values.put("arcsms_testo", reprow.getString("data"));
		this.tab_arcsms.values.put("arcsms_esito", reprow.getString("arcsms_esito"));
		
		ret = this.tab_arcsms.insert(Globs.DB_INS);
		
		return ret;
	}

	@Override
	public void finalize() {
		// Drops the references to the component and the configuration values when the object is
		// collected.
		this.context = null;
		this.forn = null;
		this.alias = null;
		this.host = null;
		this.user = null;
		this.pass = null;
	}
	
}
