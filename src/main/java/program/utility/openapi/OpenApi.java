package program.utility.openapi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Client del servizio OpenAPI "Imprese" (dati anagrafici di un'azienda italiana dalla partita iva).
 * Utente e chiave del servizio si passano nei parametri ("openapi_user", "openapi_apikey");
 * gli indirizzi del servizio e del rilascio del token si leggono dai parametri ("url", "oauth_url")
 * o, se assenti, dal file di configurazione (openapi_url, openapi_oauth_url).
 */
public class OpenApi {

	/**
	 * Default service address, used when neither the "url" parameter nor openapi_url in the
	 * configuration file is set.
	 */
	public static final String API_URL = "https://imprese.openapi.it/";
	public static final String OAUTH_URL = "https://oauth.openapi.it/";

	//Dichiarazione oggetto parametri
	private MyHashMap params = null;

	public OpenApi(MyHashMap params) {
		this.params = params == null ? new MyHashMap() : params;
	}

	private String getParam(String key, String confkey, String def) {
		String val = params.getString(key);
		if (Globs.checkNullEmpty(val))
			val = Globs.readConfINI(Globs.CONFIG_FILENAME, confkey);
		if (Globs.checkNullEmpty(val))
			val = def;
		return val.endsWith("/") ? val : val.concat("/");
	}

	/**
	 * Dati di base dell'impresa con la partita iva data (con o senza il prefisso IT): denominazione,
	 * indirizzo, civico, cap, comune, provincia, cf, codice_destinatario, stato_attivita.
	 * Denominazione e stato che il servizio non dà valgono "null", gli altri valori mancanti sono vuoti
	 * (il codice fiscale mancante è la partita iva); mappa vuota se l'impresa non è trovata.
	 * Un errore del servizio o della connessione solleva un'eccezione.
	 */
	public MyHashMap getImpreseBase(String piva) throws Exception {

		MyHashMap dati = new MyHashMap();
		// The prefix test ignores case, so "it01234567890" also becomes "01234567890".
		if (piva != null && piva.toUpperCase().startsWith("IT"))
			piva = piva.substring(2);

		// token di accesso per la sola lettura dei dati di base
		String base = getParam("url", "openapi_url", API_URL);
		JSONObject req = new JSONObject();
		// The scope is built from the host of the service address in use, so a configured address
		// gets a token for its own /base path; with API_URL this is "GET:imprese.openapi.it/base".
		req.put("scopes", new JSONArray().put("GET:" + new URL(base).getHost() + "/base"));
		String auth = "Basic " + Base64.getEncoder().encodeToString((params.getString("openapi_user") + ":" + params.getString("openapi_apikey")).getBytes(StandardCharsets.UTF_8));
		JSONObject obj_token = new JSONObject(call(getParam("oauth_url", "openapi_oauth_url", OAUTH_URL) + "token", "POST", auth, req.toString()));
		String token = obj_token.optString("token");
		if (Globs.checkNullEmpty(token))
			throw new Exception("getImpreseBase() - Token non rilasciato: " + obj_token.optString("message"));

		JSONObject obj_main = new JSONObject(call(base + "base/" + URLEncoder.encode(piva, "UTF-8"), "GET", "Bearer " + token, null));
		JSONObject data = obj_main.optJSONObject("data");
		// The service may return data as an object or as an array; for an array only the first
		// element is used.
		if (data == null) {
			JSONArray arr = obj_main.optJSONArray("data");
			if (arr != null && arr.length() > 0)
				data = arr.optJSONObject(0);
		}
		// No data (including a 404, which call turns into "{}") gives an empty map rather than an
		// error.
		if (data == null)
			return dati;

		// i dati di dettaglio (ad es. codice destinatario), dove presenti, completano quelli di base
		JSONObject dett = data.optJSONObject("dettaglio");
		for (String key : new String[] { "denominazione", "indirizzo", "civico", "cap", "comune", "provincia", "cf", "codice_destinatario", "stato_attivita" }) {
			Object val = data.opt(key);
			// A key that is missing or JSON null at the top level is looked up in dettaglio.
			if ((val == null || val == JSONObject.NULL) && dett != null)
				val = dett.opt(key);
			if (val != null && val != JSONObject.NULL)
				dati.put(key, String.valueOf(val));
			else
				dati.put(key, key.equals("denominazione") || key.equals("stato_attivita") ? "null" : Globs.DEF_STRING);
		}
		// optString gives "" when piva is also absent, so cf can stay empty.
		if (Globs.checkNullEmpty(dati.getString("cf")))
			dati.put("cf", data.optString("piva"));
		return dati;
	}

	private String call(String address, String method, String auth, String body) throws Exception {

		HttpURLConnection httpConn = null;
		try {
			httpConn = (HttpURLConnection) (new URL(address)).openConnection();
			httpConn.setConnectTimeout(5000);
			httpConn.setReadTimeout(20000);
			httpConn.setRequestMethod(method);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Accept", "application/json");
			httpConn.setRequestProperty("Authorization", auth);
			if (body != null) {
				httpConn.setDoOutput(true);
				httpConn.setRequestProperty("Content-Type", "application/json");
				OutputStream os = httpConn.getOutputStream();
				os.write(body.getBytes(StandardCharsets.UTF_8));
				os.close();
			}

			int code = httpConn.getResponseCode();
			// Error bodies come from getErrorStream, which can be null, hence the check below; the
			// body goes into the exception text.
			InputStream in = code < 300 ? httpConn.getInputStream() : httpConn.getErrorStream();
			StringBuilder response = new StringBuilder();
			if (in != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String inputLine = null;
				while ((inputLine = br.readLine()) != null)
					response.append(inputLine);
				br.close();
			}
			// impresa non trovata: nessun dato
			if (code == HttpURLConnection.HTTP_NOT_FOUND && method.equals("GET"))
				return "{}";
			if (code >= 300)
				throw new Exception("OpenApi - Errore HTTP: " + code + " - " + httpConn.getResponseMessage() + " \n\nDettagli: \n\n" + response.toString());
			// An empty body becomes "{}" so the JSONObject parsing in the caller does not fail.
			return response.length() == 0 ? "{}" : response.toString();
		} finally {
			// Chiude la connessione
			if (httpConn != null)
				httpConn.disconnect();
		}
	}
}
