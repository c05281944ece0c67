/*
 * Stand-in for the GPS tracking web API of the vehicles (Moox; program.trasporti.mooxapi.MooxApi
 * builds its addresses on mooxapi_url in config/global.properties), which can't be had here.
 * ServerStandIn serves it under /mooxapi/. Each account (the HTTP Basic user and password, or
 * the session's email and password) has its own devices:
 *  - POST positions (uniqueId, latitude, longitude, altitude, speed): a tracker reports where it
 *    is; its device is made on its first report;
 *  - GET devices: the account's devices (id, uniqueId, name);
 *  - GET positions: the last position of each device, or with deviceId, from and to those of one
 *    device in that time (ISO times);
 *  - GET/POST session: a token for the account.
 * An account without its password gets HTTP 401.
 */
package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class MooxStandIn {

	private final Map<String, List<JSONObject>> devices = new HashMap<>();
	private final Map<String, List<JSONObject>> positions = new HashMap<>();

	/** Answers a request under /mooxapi/ (path: what follows it) with its form or query parameters. */
	public synchronized void handle(HttpExchange ex, String path, Map<String, String> params) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
			}
		String account = account(ex, params);
		if (account == null) {
			send(ex, 401, "{\"message\":\"Unauthorized\"}");
			return;
		}
		List<JSONObject> devs = devices.computeIfAbsent(account, k -> new ArrayList<>());
		List<JSONObject> poss = positions.computeIfAbsent(account, k -> new ArrayList<>());
		if (path.equals("session")) {
			send(ex, 200, new JSONObject().put("id", Integer.toHexString(account.hashCode())).put("token", Integer.toHexString(account.hashCode())).put("email", account.split(":")[0]).toString());
		} else if (path.equals("devices")) {
			send(ex, 200, new JSONArray(devs).toString());
		} else if (path.equals("positions") && ex.getRequestMethod().equals("POST")) {
			JSONObject dev = null;
			for (JSONObject d : devs)
				if (d.getString("uniqueId").equals(params.get("uniqueId"))) dev = d;
			if (dev == null) {
				dev = new JSONObject().put("id", devs.size() + 1).put("uniqueId", params.get("uniqueId")).put("name", params.get("uniqueId"));
				devs.add(dev);
			}
			JSONObject pos = new JSONObject().put("id", poss.size() + 1).put("deviceId", dev.getInt("id")).put("deviceTime", Instant.now().toString())
					.put("latitude", Double.parseDouble(params.get("latitude"))).put("longitude", Double.parseDouble(params.get("longitude")))
					.put("altitude", Double.parseDouble(params.getOrDefault("altitude", "0"))).put("speed", Double.parseDouble(params.getOrDefault("speed", "0")))
					.put("address", JSONObject.NULL);
			poss.add(pos);
			send(ex, 200, pos.toString());
		} else if (path.equals("positions")) {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject pos : poss) {
				String dev = String.valueOf(pos.getInt("deviceId"));
				if (params.containsKey("deviceId")) {
					if (dev.equals(params.get("deviceId")) && pos.getString("deviceTime").compareTo(params.getOrDefault("from", "")) >= 0
							&& pos.getString("deviceTime").compareTo(params.getOrDefault("to", "9")) <= 0) out.add(pos);
				} else {
					out.removeIf(p -> String.valueOf(p.getInt("deviceId")).equals(dev));
					out.add(pos);
				}
			}
			send(ex, 200, new JSONArray(out).toString());
		} else {
			send(ex, 404, "{\"message\":\"Not found\"}");
		}
	}

	/** "user:password" from the Basic header or the form's email and password, null when either is missing. */
	private static String account(HttpExchange ex, Map<String, String> params) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String account = null;
		if (auth != null && auth.startsWith("Basic ")) account = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
		else if (params.containsKey("email")) account = params.get("email") + ":" + params.getOrDefault("password", "");
		return account == null || account.startsWith(":") || account.endsWith(":") ? null : account;
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
