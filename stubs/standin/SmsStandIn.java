/*
 * Stand-in for the SMS gateways' web APIs (program.utility.sms.SmsAPI calls them at the address
 * typed in the company settings, aziconf_smshost), which can't be had here. ServerStandIn serves
 * them under /sms/. Accounts are opened with POST accounts (user, password, sms: the SMS bought);
 * a text uses one of them for each recipient (a text over 160 characters, one for each 153), and
 * the money left is what those left are worth (0.05 each):
 *  - provider 0, API/v1.0/REST/...: GET login (HTTP Basic user and password): "user_key;session_key";
 *    GET checksession (headers user_key, Session_key): "true" or "false"; GET status: the money
 *    and the SMS left ({"money", "sms": [{"type": "N", "quantity"}]}); POST sms (JSON message_type,
 *    message, recipient, sender): an order of those recipients, of that type, 201 {"result": "OK",
 *    "order_id"}; GET sms/ORDER: each recipient's destination, status and delivery_date
 *    (yyyyMMddHHmmss);
 *  - provider 1, rest/api/... with HTTP Basic: GET user: the money and the SMS left ("credit",
 *    "italysms"); POST sms/send (form from, to: numbers with commas, text): an order, answered
 *    with transactionId, smsInserted and smsNotInserted.
 * A recipient with a number (+ and 7 to 16 digits) and SMS enough is DELIVERED when the order
 * comes, any other is REJECTED. A wrong user or password, or an unknown session, gets HTTP 401; an
 * order without text or without one recipient accepted, HTTP 400. GET messages lists the orders.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

public class SmsStandIn {

	private final Map<String, JSONObject> accounts = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final List<JSONObject> orders = new ArrayList<>();

	/** Answers a request under /sms/ (path: what follows it) with its form parameters and body. */
	public synchronized void handle(HttpExchange ex, String path, Map<String, String> params, String body) throws IOException {
		boolean post = ex.getRequestMethod().equals("POST");
		if (path.equals("accounts") && post) {
			accounts.put(params.get("user"), new JSONObject().put("user", params.get("user")).put("password", params.get("password")).put("sms", Integer.parseInt(params.getOrDefault("sms", "0"))));
			send(ex, 200, accounts.get(params.get("user")).toString());
			return;
		}
		if (path.equals("messages")) {
			send(ex, 200, new JSONArray(orders).toString());
			return;
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String[] cred = auth != null && auth.startsWith("Basic ") ? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2) : new String[] { "" };
		JSONObject acc = accounts.get(cred[0]);
		if (acc != null && (cred.length < 2 || !acc.getString("password").equals(cred[1]))) acc = null;
		if (path.startsWith("API/v1.0/REST/")) {
			path = path.substring(14);
			if (path.equals("login")) {
				if (acc == null) send(ex, 401, "Utente o password errati");
				else {
					String session = UUID.randomUUID().toString();
					sessions.put(session, acc.getString("user"));
					send(ex, 200, acc.getString("user") + ";" + session);
				}
				return;
			}
			String user = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("Session_key")));
			acc = user != null && user.equals(ex.getRequestHeaders().getFirst("user_key")) ? accounts.get(user) : null;
			if (path.equals("checksession")) send(ex, 200, String.valueOf(acc != null));
			else if (acc == null) send(ex, 401, "Sessione non valida");
			else if (path.equals("status")) send(ex, 200, new JSONObject().put("money", money(acc)).put("sms", new JSONArray().put(new JSONObject().put("type", "N").put("quantity", String.valueOf(acc.getInt("sms"))))).toString());
			else if (path.equals("sms") && post) {
				JSONObject req = new JSONObject(body);
				JSONObject order = order(acc, req.optString("sender"), req.optString("message"), req.getJSONArray("recipient").toList().toArray(new Object[0]));
				if (order == null) send(ex, 400, "Messaggio senza testo o senza destinatari validi");
				else {
					order.put("message_type", req.optString("message_type"));
					send(ex, 201, new JSONObject().put("result", "OK").put("order_id", order.getString("order_id")).toString());
				}
			} else {
				for (JSONObject o : orders)
					if (path.equals("sms/" + o.getString("order_id")) && o.getString("user").equals(user)) {
						send(ex, 200, new JSONObject().put("recipients", o.getJSONArray("recipients")).toString());
						return;
					}
				send(ex, 404, "Ordine inesistente");
			}
		} else if (acc == null) {
			send(ex, 401, new JSONObject().put("error", "Unauthorized").toString());
		} else if (path.equals("rest/api/user")) {
			send(ex, 200, new JSONObject().put("credit", money(acc)).put("italysms", String.valueOf(acc.getInt("sms"))).toString());
		} else if (path.equals("rest/api/sms/send") && post) {
			JSONObject order = order(acc, params.get("from"), params.get("text"), params.getOrDefault("to", "").split(","));
			if (order == null) send(ex, 400, new JSONObject().put("error", "text or to are not valid").toString());
			else send(ex, 200, new JSONObject().put("transactionId", order.getString("order_id")).put("smsInserted", String.valueOf(order.getInt("inserted")))
					.put("smsNotInserted", String.valueOf(order.getJSONArray("recipients").length() - order.getInt("inserted"))).toString());
		} else {
			send(ex, 404, new JSONObject().put("error", "not found").toString());
		}
	}

	/** Files an order of the text to the numbers, each charged to the account; null when none is accepted. */
	private JSONObject order(JSONObject acc, String sender, String text, Object[] numbers) {
		if (text == null || text.isEmpty()) return null;
		int parts = text.length() <= 160 ? 1 : (text.length() + 152) / 153, inserted = 0;
		JSONArray rcpt = new JSONArray();
		for (Object n : numbers) {
			String num = String.valueOf(n).trim();
			boolean ok = num.matches("\\+[0-9]{7,16}") && acc.getInt("sms") >= parts;
			if (ok) {
				acc.put("sms", acc.getInt("sms") - parts);
				inserted++;
			}
			rcpt.put(new JSONObject().put("destination", num).put("status", ok ? "DELIVERED" : "REJECTED").put("delivery_date", ok ? LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) : ""));
		}
		if (inserted == 0) return null;
		JSONObject order = new JSONObject().put("order_id", UUID.randomUUID().toString()).put("user", acc.getString("user")).put("sender", String.valueOf(sender))
				.put("message", text).put("recipients", rcpt).put("inserted", inserted);
		orders.add(order);
		return order;
	}

	private static String money(JSONObject acc) {
		return String.format(java.util.Locale.ROOT, "%.2f", acc.getInt("sms") * 0.05);
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}
}
