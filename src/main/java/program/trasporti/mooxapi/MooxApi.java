/*
 * Wraps a remote JSON web service whose base address comes from configuration. Two session methods
 * call its "session" endpoint and keep a returned string in the instance. Two list methods call
 * "devices" and "positions" with HTTP Basic authentication built from the email and password in
 * the parameter map. Each call opens its own HttpURLConnection, reads the whole body, and
 * disconnects in finally. Before any network work, each request method checks that the parameter
 * map and both credential keys are set.
 */
package program.trasporti.mooxapi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Instances keep the parameter map and the last session token between calls, so the session and
 * list methods share this mutable state.
 */
public class MooxApi {

    public static final boolean API_TEST = false;

    //Dichiarazione oggetto parametri
    private MyHashMap params = null;

    /**
     * Set only by getSession or postSession after a 200 reply with a non-empty "token". Either
     * method resets it to null whenever it throws.
     */
    private String TOKEN = null;

    // indirizzo del servizio: mooxapi_url nel file di configurazione, altrimenti quello pubblico
    private static String apiUrl() {
        // The default base ends with "/", so endpoint names are appended directly, giving the
        // default address plus "session", "devices" or "positions".
        return Globs.readConfURL("mooxapi_url", "https://app.moox.it/api/");
    }

    /**
     * Only the reference is kept, and null is accepted here. The failure is deferred to the first
     * request method, which throws before opening any connection.
     */
    public MooxApi(MyHashMap params) {
        this.params = params;
    }

    /**
     * Takes effect on the next request; TOKEN is left as it was, so a token from the old
     * credentials survives the swap.
     */
    public void changeParams(MyHashMap params) {
        this.params = params;
    }

    /**
     * Sends a GET to the "session" endpoint with no body. The method either returns true after
     * storing the "token" field of a 200 reply, or clears TOKEN and rethrows.
     */
    public boolean getSession() throws Exception {

        boolean ret = true;
        HttpURLConnection httpConn = null;
        try {

            if (params == null) {
                throw new Exception("getSession() - Errore: parametri mancanti nella relativa tabella!");
            }
            // Rejects the call when either credential value fails Globs.checkNullEmpty, even
            // though this request does not transmit them.
            if(Globs.checkNullEmpty(params.getString("aziconf_mooxapi_email")) || Globs.checkNullEmpty(params.getString("aziconf_mooxapi_passw"))) {
                throw new Exception("getSession() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
            }

            String API = apiUrl() + "session";
            String url_params = Globs.DEF_STRING;

            // Invia il messaggio con una richiesta "GET"
            httpConn = (HttpURLConnection) (new URL(API + url_params)).openConnection();
            // Only the connect phase is bounded, at 2000 ms; no read timeout is set, so
            // HttpURLConnection's default of 0 lets a stalled reply block indefinitely.
            httpConn.setConnectTimeout(2000);
            httpConn.setRequestMethod("GET");
            httpConn.setDoOutput(false);  //Non ci sono contenuti da passare alla richiesta
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Atrre proprietà header
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("Accept", "application/json");

            // In caso di errore si legge lo stream di errore, se presente
            BufferedReader br = null;
            // getResponseCode performs the exchange. For status 400 and above,
            // HttpURLConnection.getInputStream throws, so the error stream is tried first to
            // capture the server's message.
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (httpConn.getErrorStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
                } else if (httpConn.getInputStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                }
            } else {
                if (httpConn.getInputStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                }
            }

            // Lines are appended without separators and decoded with the platform default charset,
            // so a multi-line JSON body becomes one line.
            StringBuffer response = new StringBuffer();

            if (br != null) {
                String inputLine = null;
                while ((inputLine = br.readLine()) != null) {
                    response.append(inputLine);
                }
                br.close();
            }

            // The status is cached after the first getResponseCode call, so this second call does
            // not resend the request.
            if (httpConn.getResponseCode() == 200) {

                //Controllo che il dato sia valido
                if (Globs.checkNullEmpty(response.toString())) {
                    throw new Exception("Errore HTTP getSession() - getToken: Risposta del server non valida!");
                }
                JSONObject obj_main = null;
                try {
                    // The org.json parser throws JSONException on malformed text, and getString
                    // throws when "token" is absent. Both land in the catch below, not in the
                    // outer one.
                    obj_main = new JSONObject(response.toString());
                    if (obj_main != null) {
                        //Controllo che il token ci sia
                        if (Globs.checkNullEmpty(obj_main.getString("token"))) {
                            // A plain Exception is not a JSONException, so it skips the inner
                            // catch and reaches the outer one, which clears TOKEN and rethrows.
                            throw new Exception("Errore getSession() - token non valido!");
                        }
                        else{

                            //Se è tutto ok allora assegno il token ad una variabile proprietà
                            TOKEN = obj_main.getString("token");
                        }
                    }
                } catch (JSONException e) {
                    // Parse and lookup failures are reported through Globs.gest_errore and not
                    // rethrown, so control reaches the normal return with ret still true.
                    Globs.gest_errore(null, e, true, false);
                }

            } else {
                // NO - errore
                httpConn.disconnect();
                // The message carries the status, the reason phrase and the body read above. For
                // example, a 401 reply gives "getSession() - Errore HTTP: 401 - Unauthorized"
                // followed by the server details.
                throw new Exception("getSession() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + " \n\nDettagli: \n\n"+response.toString());
            }
        } catch (Exception e) {
            //Svuoto il token
            TOKEN = null;
            // Setting ret has no visible effect because the exception is rethrown immediately;
            // callers see either true or an exception.
            ret = false;
            throw e;
        } finally {
            // Chiude la connessione
            if (httpConn != null) {
                // Runs on every path, including after the explicit disconnect in the non-200
                // branch.
                httpConn.disconnect();
            }
        }
        return ret;
    }

    /**
     * Posts the credentials as a form body to the "session" endpoint. It succeeds only when the
     * 200 reply is a JSON object with a non-empty "token", and otherwise clears TOKEN and
     * rethrows.
     */
    public boolean postSession() throws Exception {

        boolean ret = true;
        HttpURLConnection httpConn = null;
        try {

            if (params == null) {
                throw new Exception("postSession() - Errore: parametri mancanti nella relativa tabella!");
            }
            if(Globs.checkNullEmpty(params.getString("aziconf_mooxapi_email")) || Globs.checkNullEmpty(params.getString("aziconf_mooxapi_passw"))) {
                throw new Exception("postSession() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
            }

            String API = apiUrl() + "session";
            String url_params = Globs.DEF_STRING;

            // Invia il messaggio con una richiesta "POST"
            httpConn = (HttpURLConnection) (new URL(API + url_params)).openConnection();
            httpConn.setConnectTimeout(2000);
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Atrre proprietà header
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("Accept", "application/json");

            // URLEncoder escapes each credential so that reserved characters cannot split the
            // form. For example, a password "a&b c" is sent as "a%26b+c".
            String requestBody = new String("email=" + URLEncoder.encode(params.getString("aziconf_mooxapi_email"), "UTF-8") + "&password=" + URLEncoder.encode(params.getString("aziconf_mooxapi_passw"), "UTF-8"));
            // The length is counted in UTF-8 bytes, not characters, because Content-Length and the
            // streaming mode need bytes; "è" counts as 2.
            byte[] dati = requestBody.getBytes(StandardCharsets.UTF_8);

            // Invia le credenziali nel corpo della richiesta
            httpConn.setRequestProperty("Content-Length", Integer.toString(dati.length));
            // Fixed-length streaming sends the body without buffering and requires exactly
            // dati.length bytes to be written. It must be set before getOutputStream is called.
            httpConn.setFixedLengthStreamingMode(dati.length);

            // The body has to be written before getResponseCode below, which completes the request
            // and reads the reply.
            httpConn.getOutputStream().write(dati);


            // In caso di errore si legge lo stream di errore, se presente
            BufferedReader br = null;
            // Same stream choice as in getSession: the error stream is tried first for non-200
            // replies, because getInputStream throws there.
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (httpConn.getErrorStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
                } else if (httpConn.getInputStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                }
            } else {
                if (httpConn.getInputStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                }
            }

            StringBuffer response = new StringBuffer();

            if (br != null) {
                String inputLine = null;
                while ((inputLine = br.readLine()) != null) {
                    response.append(inputLine);
                }
                br.close();
            }

            // Only an exact 200 counts as success; other 2xx codes go to the error branch and
            // throw.
            if (httpConn.getResponseCode() == 200) {

                //Controllo che il dato sia valido
                if (Globs.checkNullEmpty(response.toString())) {
                    throw new Exception("Errore HTTP postSession(): Risposta del server non valida!");
                }
                JSONObject obj_main = null;
                try {
                    obj_main = new JSONObject(response.toString());
                    if (obj_main != null) {
                        //Controllo che il token ci sia
                        if (Globs.checkNullEmpty(obj_main.getString("token"))) {
                            // Thrown outside the JSONException handler, so it reaches the outer
                            // catch that clears TOKEN.
                            throw new Exception("Errore postSession() - token non valido!");
                        }
                        else{
                            //Se è tutto ok allora assegno l'id ad una variabile proprietà
                            TOKEN = obj_main.getString("id");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key is reported here and swallowed, so the
                    // method can still return true.
                    Globs.gest_errore(null, e, true, false);
                }

            } else {
                // NO - errore
                httpConn.disconnect();
                // The thrown message includes the raw reply body, which may hold the server's
                // explanation of a rejected login.
                throw new Exception("postSession() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + " \n\nDettagli: \n\n"+response.toString());
            }
        } catch (Exception e) {
            //Svuoto il token
            TOKEN = null;
            ret = false;
            throw e;
        } finally {
            // Chiude la connessione
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return ret;
    }

    /**
     * Fetches the "devices" list via GET with Basic authentication and the filters as query
     * parameters. Each array element becomes one MyHashMap row whose nested objects are copied one
     * level deep. Failures are reported through Globs.gest_errore and then rethrown.
     */
    public ArrayList<MyHashMap> getDevices(MyHashMap filters) throws Exception {

        ArrayList<MyHashMap> vett_values=null;
        HttpURLConnection httpConn = null;
        try {

            if (params == null) {
                throw new Exception("getDevices() - Errore: parametri mancanti nella relativa tabella!");
            }
            if(Globs.checkNullEmpty(params.getString("aziconf_mooxapi_email")) || Globs.checkNullEmpty(params.getString("aziconf_mooxapi_passw"))) {
                throw new Exception("getDevices() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
            }

            String API = apiUrl() + "devices";
            String url_params = Globs.DEF_STRING;

            // filters must not be null, because isEmpty would throw and be rethrown through the
            // outer catch. Pass an empty map to send no filters.
            if(!filters.isEmpty()){
                for(Map.Entry<String, Object> entry : filters.entrySet()) {

                    // While url_params is still empty the separator is "?", and afterwards "&".
                    // For example, {limit=10, type=a b} yields "?limit=10&type=a+b" in the map's
                    // iteration order.
                    if(url_params.isEmpty()){
                        url_params = url_params.concat("?");
                    }
                    else{
                        url_params = url_params.concat("&");
                    }
                    // Only the value is URL-encoded. String.valueOf turns a null value into the
                    // text "null".
                    url_params = url_params.concat(entry.getKey()+"="+URLEncoder.encode(String.valueOf(entry.getValue()),"UTF-8"));
                }
            }

            // Invia il messaggio con una richiesta "GET"
            httpConn = (HttpURLConnection) (new URL(API + url_params)).openConnection();
            httpConn.setConnectTimeout(2000);
            httpConn.setRequestMethod("GET");
            httpConn.setDoOutput(false);  //Non ci sono contenuti da passare alla richiesta
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Atrre proprietà header
            httpConn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((params.getString("aziconf_mooxapi_email") + ":" + params.getString("aziconf_mooxapi_passw")).getBytes("UTF-8")));
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("Accept", "application/json;charset=UTF-8");

            // In caso di errore si legge lo stream di errore, se presente
            BufferedReader br = null;
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (httpConn.getErrorStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
                } else if (httpConn.getInputStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                }
            } else {
                if (httpConn.getInputStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                }
            }

            StringBuffer response = new StringBuffer();

            if (br != null) {
                String inputLine = null;
                while ((inputLine = br.readLine()) != null) {
                    response.append(inputLine);
                }
                br.close();
            }

            // Like the session methods, only status 200 is parsed, and any other code is turned
            // into an exception.
            if (httpConn.getResponseCode() == 200) {

                //Controllo che il dato sia valido
                if (Globs.checkNullEmpty(response.toString())) {
                    throw new Exception("Errore HTTP getDevices(): Risposta del server non valida!");
                }
                JSONArray vet_main = null;
                try {
                    // The top-level reply must be a JSON array; a single object makes the
                    // constructor throw JSONException.
                    vet_main = new JSONArray(response.toString());
                    if (vet_main != null) {

                        vett_values = new ArrayList<>();
                        for (int x=0; x<vet_main.length(); x++){
                            MyHashMap values = new MyHashMap();
                            // getJSONObject throws JSONException if an element is not an object,
                            // for example a bare number.
                            JSONObject obj_device = vet_main.getJSONObject(x);

                            if(obj_device != null){

                                //Elenco tutte le chiavi dell'oggetto JSON
                                Iterator<String> keys = obj_device.keys();
                                while ( keys.hasNext() ) {
                                    String key = keys.next().toString();

                                    // Flattening goes only one level deep: an object nested two
                                    // levels down is stored as a JSONObject value inside
                                    // values_sub.
                                    if(obj_device.get(key) instanceof JSONObject) {
                                        // Gli oggetti annidati vengono copiati in una mappa di un livello
                                        MyHashMap values_sub = new MyHashMap();
                                        Iterator<String> keys_sub = ((JSONObject)obj_device.get(key)).keys();
                                        while ( keys_sub.hasNext() ) {
                                            String key_sub = keys_sub.next().toString();

                                            // Empty keys are dropped only inside nested objects;
                                            // top-level keys are copied as they come.
                                            if(!Globs.checkNullEmpty(key_sub)){
                                                values_sub.put(key_sub, ((JSONObject) obj_device.get(key)).get(key_sub));
                                            }
                                        }
                                        // An empty nested object leaves its key absent rather than
                                        // mapped to an empty map. For example, {"gps":{}} produces
                                        // a row without "gps".
                                        if (!values_sub.isEmpty()){
                                            values.put(key, values_sub);
                                        }
                                    }
                                    else {
                                        // Arrays, numbers, strings and JSONObject.NULL are stored
                                        // exactly as org.json returns them, without conversion.
                                        values.put(key, obj_device.get(key));
                                    }
                                }
                            }
                            // Exactly one row is added per array element, so list indexes match
                            // the reply's order.
                            vett_values.add(values);
                        }
                        // Returning from inside the try still runs the finally block, so the
                        // connection is closed.
                        return vett_values;
                    }
                } catch (JSONException e) {
                    // A JSONException during parsing is reported here and not rethrown, so
                    // execution continues to the final return.
                    Globs.gest_errore(null, e, true, false);
                }

            } else {
                // NO - errore
                throw new Exception("getDevices() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + " \n\nDettagli: \n\n"+response.toString()+"\n\n");
            }
        } catch (Exception e) {
            // Every other failure, including the HTTP error thrown just above, is reported and
            // then propagated, so the caller gets both the report and the exception.
            Globs.gest_errore(null, e, true, false);
            vett_values = null;
            throw e;
        } finally {
            // Chiude la connessione
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        // Reached only after the JSONException handler above; the list then holds the rows built
        // before the failure, or null if the array itself could not be parsed.
        return vett_values;
    }

    /**
     * Same flow as getDevices against the "positions" endpoint: filters become the query string,
     * Basic authentication is sent, and each array element is flattened into a MyHashMap row.
     */
    public ArrayList<MyHashMap> getPositions(MyHashMap filters) throws Exception {

        ArrayList<MyHashMap> vett_values=null;
        HttpURLConnection httpConn = null;
        try {

            if (params == null) {
                throw new Exception("getPositions() - Errore: parametri mancanti nella relativa tabella!");
            }
            if(Globs.checkNullEmpty(params.getString("aziconf_mooxapi_email")) || Globs.checkNullEmpty(params.getString("aziconf_mooxapi_passw"))) {
                throw new Exception("getPositions() - Errore: dati di autenticazione API mancanti nella tabella dei parametri!");
            }

            String API = apiUrl() + "positions";
            String url_params = Globs.DEF_STRING;

            // A null filters map throws at this check and is rethrown, so callers must pass an
            // empty map when they have no filters.
            if(!filters.isEmpty()){
                for(Map.Entry<String, Object> entry : filters.entrySet()) {

                    if(url_params.isEmpty()){
                        url_params = url_params.concat("?");
                    }
                    else{
                        url_params = url_params.concat("&");
                    }
                    // Values are encoded with URLEncoder, so a space becomes "+" and "&" becomes
                    // "%26", keeping each filter a single parameter.
                    url_params = url_params.concat(entry.getKey()+"="+URLEncoder.encode(String.valueOf(entry.getValue()),"UTF-8"));
                }
            }

            // Invia il messaggio con una richiesta "GET"
            httpConn = (HttpURLConnection) (new URL(API + url_params)).openConnection();
            // A 2000 ms limit applies to opening the connection only; reading a large position
            // list is not time-limited.
            httpConn.setConnectTimeout(2000);
            httpConn.setRequestMethod("GET");
            httpConn.setDoOutput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Atrre proprietà header
            httpConn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((params.getString("aziconf_mooxapi_email") + ":" + params.getString("aziconf_mooxapi_passw")).getBytes("UTF-8")));
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("Accept", "application/json;charset=UTF-8");

            // In caso di errore si legge lo stream di errore, se presente
            BufferedReader br = null;
            // For replies of 400 and above, the error stream supplies the body that is embedded in
            // the exception message further down.
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (httpConn.getErrorStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
                } else if (httpConn.getInputStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                }
            } else {
                if (httpConn.getInputStream() != null) {
                    br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                }
            }

            StringBuffer response = new StringBuffer();

            if (br != null) {
                String inputLine = null;
                while ((inputLine = br.readLine()) != null) {
                    response.append(inputLine);
                }
                br.close();
            }

            if (httpConn.getResponseCode() == 200) {

                //Controllo che il dato sia valido
                if (Globs.checkNullEmpty(response.toString())) {
                    throw new Exception("Errore HTTP getPositions(): Risposta del server non valida!");
                }
                JSONArray vet_main = null;
                try {
                    // The reply must be a JSON array; any other shape raises JSONException, which
                    // is handled by the inner catch.
                    vet_main = new JSONArray(response.toString());
                    if (vet_main != null) {

                        vett_values = new ArrayList<>();
                        for (int x=0; x<vet_main.length(); x++){
                            MyHashMap values = new MyHashMap();
                            JSONObject obj_device = vet_main.getJSONObject(x);

                            if(obj_device != null){

                                //Elenco tutte le chiavi dell'oggetto JSON
                                Iterator<String> keys = obj_device.keys();
                                while ( keys.hasNext() ) {
                                    String key = keys.next().toString();

                                    // Nested objects become MyHashMap values one level deep, while
                                    // deeper objects stay as JSONObject.
                                    if(obj_device.get(key) instanceof JSONObject) {
                                        // Gli oggetti annidati vengono copiati in una mappa di un livello
                                        MyHashMap values_sub = new MyHashMap();
                                        Iterator<String> keys_sub = ((JSONObject)obj_device.get(key)).keys();
                                        while ( keys_sub.hasNext() ) {
                                            String key_sub = keys_sub.next().toString();

                                            if(!Globs.checkNullEmpty(key_sub)){
                                                values_sub.put(key_sub, ((JSONObject) obj_device.get(key)).get(key_sub));
                                            }
                                        }
                                        // A nested object with no usable keys is left out of the
                                        // row entirely.
                                        if (!values_sub.isEmpty()){
                                            values.put(key, values_sub);
                                        }
                                    }
                                    else {
                                        values.put(key, obj_device.get(key));
                                    }
                                }
                            }
                            vett_values.add(values);
                        }
                        // The finally block still disconnects after this early return.
                        return vett_values;
                    }
                } catch (JSONException e) {
                    Globs.gest_errore(null, e, true, false);
                }

            } else {
                // NO - errore
                throw new Exception("getPositions() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + " \n\nDettagli: \n\n"+response.toString()+"\n\n");
            }
        } catch (Exception e) {
            // Reported here and rethrown, so a caller that also reports errors may see the same
            // failure twice.
            Globs.gest_errore(null, e, true, false);
            vett_values = null;
            throw e;
        } finally {
            // Chiude la connessione
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        // Reached only when a JSONException was handled inside the try, never after a successful
        // parse.
        return vett_values;
    }

}
