/*
 * Stand-in for the two WhatsApp gateways' web APIs (UltraMsg and Wassenger;
 * program.utility.whatsapp.ultramsg.UltraMsgAPI and wassenger.WassengerAPI build their addresses on
 * ultramsg_url and wassenger_url in config/global.properties), which can't be had here.
 * ServerStandIn serves them under /ultramsg/ and /wassenger/. No phone is linked: every instance
 * or device counts as linked, and the messages are kept, per instance or per token, for listing:
 *  - UltraMsg, /ultramsg/INSTANCE/...: GET instance/status (token): the instance's status; POST
 *    messages/chat (token, to, body): a text message; GET messages (token): those sent;
 *  - Wassenger, /wassenger/... with the Token header: GET devices/DEVICE/health: the device's
 *    status; POST messages (JSON phone, message): a text message; GET messages: those sent.
 * A request without its token gets HTTP 401; a message without its number or text, or to a number
 * that is not one, HTTP 400.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class WhatsAppStandIn {

	private final Map<String, List<JSONObject>> sent = new HashMap<>();

	/** Answers a request under /ultramsg/ (path: what follows it) with its form or query parameters. */
	public synchronized void ultraMsg(HttpExchange ex, String path, Map<String, String> params) throws IOException {
		query(ex, params);
		String[] parts = path.split("/", 2);
		String token = params.get("token");
		if (parts.length < 2 || token == null || token.isEmpty()) {
			send(ex, 401, new JSONObject().put("error", "Wrong token").toString());
			return;
		}
		List<JSONObject> msgs = sent.computeIfAbsent("ultramsg/" + parts[0], k -> new ArrayList<>());
		if (parts[1].equals("instance/status")) {
			send(ex, 200, new JSONObject().put("status", new JSONObject().put("accountStatus", new JSONObject().put("status", "authenticated").put("substatus", "connected"))).toString());
		} else if (parts[1].equals("messages/chat") && ex.getRequestMethod().equals("POST")) {
			JSONObject msg = message(params.get("to"), params.get("body"), msgs);
			if (msg == null) send(ex, 400, new JSONObject().put("error", "to or body are not valid").toString());
			else send(ex, 200, new JSONObject().put("sent", "true").put("message", "ok").put("id", msg.getInt("id")).toString());
		} else if (parts[1].equals("messages")) {
			send(ex, 200, new JSONObject().put("messages", new JSONArray(msgs)).toString());
		} else {
			send(ex, 404, new JSONObject().put("error", "not found").toString());
		}
	}

	/** Answers a request under /wassenger/ (path: what follows it), its JSON body as it came. */
	public synchronized void wassenger(HttpExchange ex, String path, String body) throws IOException {
		String token = ex.getRequestHeaders().getFirst("Token");
		if (token == null || token.isEmpty()) {
			send(ex, 401, new JSONObject().put("message", "Unauthorized").toString());
			return;
		}
		List<JSONObject> msgs = sent.computeIfAbsent("wassenger/" + token, k -> new ArrayList<>());
		if (path.matches("devices/[^/]+/health")) {
			send(ex, 200, new JSONObject().put("status", "online").put("device", path.split("/")[1]).toString());
		} else if (path.equals("messages") && ex.getRequestMethod().equals("POST")) {
			JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			JSONObject msg = message(req.optString("phone", null), req.optString("message", null), msgs);
			if (msg == null) send(ex, 400, new JSONObject().put("message", "phone or message are not valid").toString());
			else send(ex, 201, msg.put("status", "queued").toString());
		} else if (path.equals("messages")) {
			send(ex, 200, new JSONArray(msgs).toString());
		} else {
			send(ex, 404, new JSONObject().put("message", "not found").toString());
		}
	}

	/** Keeps a message to a number (digits, a leading + allowed) with its text; null when either is wrong. */
	private static JSONObject message(String phone, String text, List<JSONObject> msgs) {
		if (phone == null || !phone.replace(" ", "").matches("\\+?[0-9]{6,15}") || text == null || text.isEmpty()) return null;
		JSONObject msg = new JSONObject().put("id", msgs.size() + 1).put("to", phone.replace(" ", "")).put("body", text).put("created", Instant.now().toString());
		msgs.add(msg);
		return msg;
	}

	private static void query(HttpExchange ex, Map<String, String> params) {
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
	}

	private static void send(HttpExchange ex, int code, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
