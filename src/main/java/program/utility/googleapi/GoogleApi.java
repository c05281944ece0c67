package program.utility.googleapi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Client del servizio di geocodifica di Google (Geocoding API, risposta JSON).
 * L'indirizzo del servizio e la chiave si leggono dai parametri ("url", "key") o, se assenti,
 * dal file di configurazione (googleapi_url, googleapi_key).
 */
public class GoogleApi {

	public static final String API_URL = "https://maps.googleapis.com/maps/api/";

	//Dichiarazione oggetto parametri
	private MyHashMap params = null;

	public GoogleApi(MyHashMap params) {
		this.params = params == null ? new MyHashMap() : params;
	}

	/**
	 * A parameter that is present but empty falls through to the config file, and an empty config
	 * value falls through to def.
	 */
	private String getParam(String key, String confkey, String def) {
		String val = params.getString(key);
		if (Globs.checkNullEmpty(val))
			val = Globs.readConfINI(Globs.CONFIG_FILENAME, confkey);
		return Globs.checkNullEmpty(val) ? def : val;
	}

	/**
	 * Geocodifica inversa: dai filtri della richiesta (ad es. latlng = "45.1234,9.5678") ritorna
	 * l'indirizzo del primo risultato, stringa vuota se il servizio non ne trova; un errore del
	 * servizio o della connessione solleva un'eccezione.
	 */
	public String getIndirizzoCoordi(MyHashMap filters) throws Exception {

		String indirizzo = Globs.DEF_STRING;
		HttpURLConnection httpConn = null;

		try {
			// parametri della richiesta
			StringBuilder url_params = new StringBuilder("?language=it");
			if (filters != null) {
				// Every filter entry becomes a query parameter as given; only the value is
				// URL-encoded, never the key.
				for (Map.Entry<String, Object> entry : filters.entrySet())
					url_params.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			String key = getParam("key", "googleapi_key", Globs.DEF_STRING);
			if (!Globs.checkNullEmpty(key))
				url_params.append("&key=").append(URLEncoder.encode(key, "UTF-8"));

			// The base must end with a slash, because geocode/json is appended directly, as with
			// the default API_URL.
			String API = getParam("url", "googleapi_url", API_URL) + "geocode/json";
			httpConn = (HttpURLConnection) (new URL(API + url_params)).openConnection();
			httpConn.setConnectTimeout(2000);
			httpConn.setReadTimeout(10000);
			httpConn.setRequestMethod("GET");
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Accept", "application/json");

			int code = httpConn.getResponseCode();
			// On a non-200 code the body is read from the error stream so its details reach the
			// exception message; that stream may be null, leaving the body empty.
			InputStream in = code == HttpURLConnection.HTTP_OK ? httpConn.getInputStream() : httpConn.getErrorStream();
			StringBuilder response = new StringBuilder();
			if (in != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String inputLine = null;
				while ((inputLine = br.readLine()) != null)
					response.append(inputLine);
				br.close();
			}
			if (code != HttpURLConnection.HTTP_OK)
				throw new Exception("getIndirizzoCoordi() - Errore HTTP: " + code + " - " + httpConn.getResponseMessage() + " \n\nDettagli: \n\n" + response.toString());

			// esito: OK con i risultati, ZERO_RESULTS senza, altrimenti errore del servizio
			JSONObject obj_main = new JSONObject(response.toString());
			// A missing status gives an empty string, which is neither OK nor ZERO_RESULTS and so
			// raises a service error.
			String status = obj_main.optString("status");
			if (status.equals("OK")) {
				JSONArray results = obj_main.optJSONArray("results");
				if (results != null && results.length() > 0)
					indirizzo = results.getJSONObject(0).optString("formatted_address");
			} else if (!status.equals("ZERO_RESULTS")) {
				throw new Exception("getIndirizzoCoordi() - Errore del servizio: " + status + " " + obj_main.optString("error_message"));
			}
		} finally {
			// Chiude la connessione
			if (httpConn != null)
				httpConn.disconnect();
		}

		return indirizzo;
	}
}
