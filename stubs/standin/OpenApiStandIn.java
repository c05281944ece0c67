/*
 * Stand-in for the OpenAPI company-data service ("Imprese", with its token service), which
 * program.utility.openapi.OpenApi calls at openapi_url and openapi_oauth_url in
 * config/global.properties; it can't be had here. ServerStandIn serves it under /openapi/:
 *  - POST oauth/token (HTTP Basic user and API key, JSON scopes): a token for those scopes;
 *  - GET imprese/base/{piva} (Bearer token with a "GET:.../base" scope): the company of that VAT
 *    number as its register holds it ({"data": {...}}), HTTP 404 when the register has none;
 *  - PUT imprese/base/{piva} (a company's JSON record): files the company in the register.
 * The register starts empty. A request without its user and key, or without a token of the
 * scope, gets HTTP 401.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class OpenApiStandIn {

	private final Map<String, JSONArray> tokens = new HashMap<>();
	private final Map<String, JSONObject> register = new HashMap<>();

	/** Answers a request under /openapi/ (path: what follows it) with its body. */
	public synchronized void handle(HttpExchange ex, String path, String body) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (path.equals("oauth/token") && ex.getRequestMethod().equals("POST")) {
			String account = auth != null && auth.startsWith("Basic ") ? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8) : ":";
			if (account.startsWith(":") || account.endsWith(":")) {
				send(ex, 401, new JSONObject().put("success", false).put("message", "Invalid credentials"));
				return;
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			JSONArray scopes = body.isEmpty() ? new JSONArray() : new JSONObject(body).optJSONArray("scopes");
			tokens.put(token, scopes == null ? new JSONArray() : scopes);
			send(ex, 200, new JSONObject().put("success", true).put("token", token).put("scopes", tokens.get(token)));
		} else if (path.startsWith("imprese/base/") && ex.getRequestMethod().equals("PUT")) {
			String piva = path.substring(13);
			register.put(piva, new JSONObject(body).put("piva", piva));
			send(ex, 200, new JSONObject().put("success", true).put("data", register.get(piva)));
		} else if (path.startsWith("imprese/base/")) {
			JSONArray scopes = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
			boolean allowed = false;
			for (int i = 0; scopes != null && i < scopes.length(); i++)
				allowed |= scopes.optString(i).startsWith("GET:") && scopes.optString(i).endsWith("/base");
			JSONObject company = register.get(path.substring(13));
			if (!allowed) send(ex, 401, new JSONObject().put("success", false).put("message", "Unauthorized"));
			else if (company == null) send(ex, 404, new JSONObject().put("success", false).put("message", "Company not found").put("data", new JSONArray()));
			else send(ex, 200, new JSONObject().put("success", true).put("data", company));
		} else {
			send(ex, 404, new JSONObject().put("success", false).put("message", "Not found"));
		}
	}

	private static void send(HttpExchange ex, int code, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
