/*
 * Stand-in for the two WhatsApp gateways' web APIs (UltraMsg and Wassenger;
 * program.utility.whatsapp.ultramsg.UltraMsgAPI and wassenger.WassengerAPI build their addresses on
 * ultramsg_url and wassenger_url in config/global.properties), which can't be had here.
 * ServerStandIn serves them under /ultramsg/ and /wassenger/. It knows the accounts of ACCOUNTS
 * (an UltraMsg instance with its status, a Wassenger token with its device and the device's
 * status), and keeps the messages, per instance or per token, for listing:
 *  - UltraMsg, /ultramsg/INSTANCE/...: GET instance/status (token): the instance's status; POST
 *    messages/chat (token, to, body): a text message; GET messages (token): those sent;
 *  - Wassenger, /wassenger/... with the Token header: GET devices/DEVICE/health: the device's
 *    status; POST messages (JSON phone, message): a text message; GET messages: those sent.
 * A request without its token, or with a token it doesn't know, gets HTTP 401; one for an instance
 * or a device it doesn't know, HTTP 404; a message without its number or text, or to a number that
 * is not one, HTTP 400.
 * Also WhatsApp Web (program.utility.whatsapp.selenium.SeleniumWA drives it in a browser at
 * whatsappweb_url), under /whatsappweb/: its page, with the elements that SeleniumWA looks for,
 * shows a QR code until a phone links its number (POST link, phone; an empty one signs out, GET
 * link tells whether one is linked), then the chats: the profile with the linked number, the
 * menu with the page's version in its help, the search that opens a number's chat, the message
 * box and its send button, which posts the message (POST messages, JSON to and body; HTTP 401
 * with no phone linked); GET messages: those sent, with the number that sent them.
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

	/**
	 * The accounts known, those that the program's API classes name (UltraMsgAPI.API_INSTANCEID,
	 * WassengerAPI.API_TOKEN and API_DEVID): "ultramsg/INSTANCE" with the status of its WhatsApp
	 * session, "wassenger/TOKEN" with its device and the device's status.
	 */
	private static final Map<String, String[]> ACCOUNTS = Map.of("ultramsg/YOUR_INSTANCE_ID", new String[] { "authenticated", "connected" },
			"wassenger/YOUR_API_TOKEN", new String[] { "YOUR_DEVICE_ID", "online" });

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
		String[] account = ACCOUNTS.get("ultramsg/" + parts[0]);
		if (account == null) {
			send(ex, 404, new JSONObject().put("error", "Instance not found").toString());
			return;
		}
		List<JSONObject> msgs = sent.computeIfAbsent("ultramsg/" + parts[0], k -> new ArrayList<>());
		if (parts[1].equals("instance/status")) {
			send(ex, 200, new JSONObject().put("status", new JSONObject().put("accountStatus", new JSONObject().put("status", account[0]).put("substatus", account[1]))).toString());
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
		String[] account = token == null ? null : ACCOUNTS.get("wassenger/" + token);
		if (account == null) {
			send(ex, 401, new JSONObject().put("message", "Unauthorized").toString());
			return;
		}
		List<JSONObject> msgs = sent.computeIfAbsent("wassenger/" + token, k -> new ArrayList<>());
		if (path.matches("devices/[^/]+/health") && !path.split("/")[1].equals(account[0])) {
			send(ex, 404, new JSONObject().put("message", "Device not found").toString());
		} else if (path.matches("devices/[^/]+/health")) {
			send(ex, 200, new JSONObject().put("status", account[1]).put("device", account[0]).toString());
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

	/** Answers a request under /whatsappweb/ (path: what follows it): the page, the phone's link, the messages. */
	public synchronized void web(HttpExchange ex, String path, Map<String, String> params, String body) throws IOException {
		List<JSONObject> msgs = sent.computeIfAbsent("whatsappweb", k -> new ArrayList<>());
		boolean post = ex.getRequestMethod().equals("POST");
		if (path.equals("link")) {
			String phone = post ? params.getOrDefault("phone", "").replace(" ", "") : "";
			if (!phone.isEmpty() && !phone.matches("\\+?[0-9]{6,15}")) {
				send(ex, 400, new JSONObject().put("error", "phone is not valid").toString());
				return;
			}
			if (post) webPhone = phone.isEmpty() ? null : phone;
			send(ex, 200, new JSONObject().put("linked", webPhone != null).toString());
		} else if (path.equals("messages") && post) {
			JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			JSONObject msg = webPhone == null ? null : message(req.optString("to", null), req.optString("body", null), msgs);
			if (msg == null) send(ex, webPhone == null ? 401 : 400, new JSONObject().put("error", webPhone == null ? "no phone linked" : "to or body are not valid").toString());
			else send(ex, 201, msg.put("from", webPhone).toString());
		} else if (path.equals("messages")) {
			send(ex, 200, new JSONArray(msgs).toString());
		} else if (path.isEmpty()) {
			// the number as the profile shows it, in groups: +39 000 111 2226
			String page = webPhone == null ? WEB_QR : WEB_CHATS.replace("@PHONE@", webPhone.replaceFirst("^(\\+\\d{2})(\\d{3})(\\d{3})", "$1 $2 $3 "));
			byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>WhatsApp</title><style>body{font-family:sans-serif;background:#eee}"
					+ "[contenteditable]{border:1px solid #888;background:#fff;min-height:1.4em;margin:6px;padding:4px}</style></head><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, html.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(html);
			}
		} else {
			send(ex, 404, new JSONObject().put("error", "not found").toString());
		}
	}

	private String webPhone;

	/** The page before a phone is linked: the QR code (app/div/div/div[3]/div[1]/div/div/div[2]/div), which asks every half second whether one is. */
	private static final String WEB_QR = "<div id=\"app\"><div><div><div></div><div></div><div><div><div><div><div>Collega un dispositivo</div><div>"
			+ "<div style=\"width:264px;height:264px;border:8px solid #fff;background:repeating-conic-gradient(#000 0 25%,#fff 0 50%) 0 0/24px 24px\"></div>"
			+ "</div></div></div></div></div></div></div></div>"
			+ "<script>setInterval(function(){fetch('link').then(function(r){return r.json()}).then(function(j){if(j.linked)location.reload()})},500)</script>";

	/** The page's version, which its help shows. */
	private static final String WEB_VERSION = "1.0";

	/** The chats of the linked phone: profile and menu (settings, help, version), search, profile panel and results, the open chat (app/div/div/div[4]). */
	private static final String WEB_CHATS = "<div id=\"app\"><div><div>"
			+ "<div><div role=\"button\" class=\"x1n2onr6 x14yjl9h xudhj91 x18nykt9 xww2gxu\" data-tab=\"2\" tabindex=\"-1\" onclick=\"show('profile',true)\">Profilo</div>"
			+ "<div data-testid=\"menu-bar-menu\" onclick=\"show('menu',true)\">Menu</div><div id=\"menu\" hidden><div data-testid=\"chatlist-dropdown-item-settings\" onclick=\"show('menu',false);show('settings',true)\">Impostazioni</div></div>"
			+ "<div id=\"settings\" hidden><div role=\"button\" tabindex=\"0\" data-testid=\"li-help\" onkeydown=\"if(event.key=='Enter')show('help',true)\">Aiuto</div><div id=\"help\" hidden>"
			+ "<div data-testid=\"version\" class=\"o2es7gts f8jlpxt4 r5qsrrlp pm5hny62 qfejxiq4 _11JPr selectable-text copyable-text\">Versione " + WEB_VERSION + "</div></div></div></div>"
			+ "<div><div id=\"search\" class=\"x1hx0egp x6ikm8r x1odjw0f x6prxxf x1k6rcq7 x1whj5v\" role=\"textbox\" contenteditable=\"true\"></div></div>"
			+ "<div><div id=\"profile\" hidden><div role=\"button\" tabindex=\"0\" aria-label=\"Indietro\" class=\"x1okw0bk xoj7uri x16dsc37 x1ypdohk xeq5yr9\" onclick=\"show('profile',false)\">Indietro</div>"
			+ "<span class=\"xdod15v _ao3e selectable-text copyable-text\">@PHONE@</span></div>"
			+ "<div id=\"results\" aria-label=\"Risultati della ricerca.\" role=\"grid\" aria-rowcount=\"1\" hidden></div></div>"
			+ "<div id=\"chat\" hidden><div id=\"msgs\"></div><div id=\"text\" class=\"x1hx0egp x6ikm8r x1odjw0f x1k6rcq7 x6prxxf\" contenteditable=\"true\" role=\"textbox\" spellcheck=\"true\" title=\"Scrivi un messaggio\"></div>"
			+ "<button aria-label=\"Invia\" class=\"x1c4vz4f x2lah0s xdl72j9 xfect85 x1iy03kw x1lfpgzf\" onclick=\"send()\">Invia</button></div></div></div></div>"
			+ "<script>var to=null;function el(id){return document.getElementById(id)}function show(id,on){el(id).hidden=!on}"
			+ "document.addEventListener('keydown',function(e){if(e.key=='Escape')['menu','settings','help'].forEach(function(id){show(id,false)})});"
			+ "el('search').addEventListener('input',function(){show('results',false)});"
			+ "el('search').addEventListener('keydown',function(e){if(e.key!='Enter')return;e.preventDefault();to=el('search').innerText.trim();"
			+ "el('results').innerText=to;el('msgs').innerHTML='';show('results',true);show('chat',true)});"
			+ "el('text').addEventListener('keydown',function(e){if(e.key=='Enter'&&!e.shiftKey){e.preventDefault();send()}});"
			+ "function send(){var body=el('text').innerText.trim();if(!to||!body)return;el('text').innerText='';"
			+ "fetch('messages',{method:'POST',body:JSON.stringify({to:to,body:body})}).then(function(r){if(r.ok){var p=document.createElement('p');p.innerText=body;el('msgs').appendChild(p)}})}</script>";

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
