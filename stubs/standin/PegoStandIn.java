/*
 * Stand-in for the cold rooms' web service (Pego, the SOAP service that
 * program.utility.industria40.pego.PegoWS calls at the address of the machine's record,
 * bilance_api_host), which can't be had here. ServerStandIn serves it under /pego/: the SOAP
 * operations on TelenetDataService.asmx, the operation named by the SOAPAction header, and the
 * cells' own reports:
 *  - POST cells (iddevice, name, temp): a cell reports its temperature; the cell is made on its
 *    first report, with a setpoint of -18 (limits -30 and 10); GET cells lists them;
 *  - TryLogin (Username, Password): "RC" (monitor and commands) for a user with a password;
 *    GetConfigurationInfo: the refresh time and language;
 *  - GetTPC: the cells with their last temperature and setpoint;
 *  - GetDevice_Dataset (iddevice): the cell's setpoint parameter (IDPAR iddevice.SET);
 *    UpdateDevice_Dataset (idpar, value): sets it, refused (RES 1) outside its limits;
 *  - Historical_ListMeasures (iddevice): the temperature; Historical_Get (iddevice, ini, end as
 *    yyyyMMdd): the temperatures the cell reported in those days.
 * A request without user and password gets a SOAP fault (HTTP 500).
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;

public class PegoStandIn {

	private final Map<String, JSONObject> cells = new LinkedHashMap<>();
	private final Map<String, List<String[]>> history = new LinkedHashMap<>();

	/** Answers a request under /pego/ (path: what follows it) with its form parameters and body. */
	public synchronized void handle(HttpExchange ex, String path, Map<String, String> params, String body) throws IOException {
		if (path.equals("cells")) {
			if (ex.getRequestMethod().equals("POST")) {
				String id = params.get("iddevice");
				JSONObject cell = cells.computeIfAbsent(id, k -> new JSONObject().put("iddevice", k).put("setpoint", "-18.0"));
				cell.put("name", params.getOrDefault("name", id)).put("temp", params.get("temp"));
				history.computeIfAbsent(id, k -> new ArrayList<>()).add(new String[] { LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), params.get("temp") });
			}
			send(ex, 200, "application/json", new JSONArray(cells.values()).toString());
			return;
		}
		Document req;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			req = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			send(ex, 400, "text/plain", "bad request");
			return;
		}
		String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction"));
		String op = action.substring(action.lastIndexOf('/') + 1).replace("\"", "");
		if (text(req, "Username").isEmpty() || text(req, "Password").isEmpty()) {
			send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Credenziali mancanti</faultstring></soap:Fault>"));
			return;
		}
		StringBuilder out = new StringBuilder();
		JSONObject cell = cells.get(text(req, "iddevice"));
		switch (op) {
		case "TryLogin":
			out.append("<TryLoginResult>RC</TryLoginResult>");
			break;
		case "GetConfigurationInfo":
			out.append("<GetConfigurationInfoResult><REFRESH_TIME>5</REFRESH_TIME><LANGUAGE>it</LANGUAGE></GetConfigurationInfoResult>");
			break;
		case "GetTPC":
			out.append("<GetTPCResult>");
			int pos = 0;
			for (JSONObject c : cells.values())
				out.append("<TPC_Unit><IDDEVICE>").append(esc(c.getString("iddevice"))).append("</IDDEVICE><NAME>").append(esc(c.getString("name")))
						.append("</NAME><PATH>/</PATH><POSITION>").append(++pos).append("</POSITION><ICONSTATE>8</ICONSTATE><ENABLED>true</ENABLED><LISTVALUES>")
						.append(value("Temperatura", c.optString("temp"))).append(value("Setpoint", c.getString("setpoint")))
						.append("</LISTVALUES><LISTICONS></LISTICONS></TPC_Unit>");
			out.append("</GetTPCResult>");
			break;
		case "GetDevice_Dataset":
			out.append("<GetDevice_DatasetResult><LIST_PARAMETERS>");
			if (cell != null)
				out.append("<Device_Dataset_Value><IDPAR>").append(esc(cell.getString("iddevice"))).append(".SET</IDPAR><VALUETYPE>N</VALUETYPE><NAME>Setpoint</NAME><UOM>°C</UOM><VALUE>")
						.append(cell.getString("setpoint")).append("</VALUE><DECIMAL>1</DECIMAL><STEP>0.1</STEP><EXISTLIMIT>true</EXISTLIMIT><MAX>10</MAX><MIN>-30</MIN></Device_Dataset_Value>");
			out.append("</LIST_PARAMETERS></GetDevice_DatasetResult>");
			break;
		case "UpdateDevice_Dataset":
			String idpar = text(req, "idpar");
			JSONObject target = cells.get(idpar.replaceFirst("\\.SET$", ""));
			double val;
			try {
				val = Double.parseDouble(text(req, "value"));
			} catch (NumberFormatException e) {
				val = Double.NaN;
			}
			if (target == null || !idpar.endsWith(".SET")) out.append("<RES>1</RES><INFO>Parametro inesistente</INFO>");
			else if (!(val >= -30 && val <= 10)) out.append("<RES>1</RES><INFO>Valore fuori dai limiti</INFO>");
			else {
				target.put("setpoint", String.valueOf(val));
				out.append("<RES>0</RES>");
			}
			out.insert(0, "<UpdateDevice_DatasetResult>").append("</UpdateDevice_DatasetResult>");
			break;
		case "Historical_ListMeasures":
			out.append("<Historical_ListMeasuresResult>");
			if (cell != null) out.append("<Device_InfoMeasure><ID>T</ID><NAME>Temperatura</NAME><UDM>°C</UDM><DECIMAL>1</DECIMAL><ISDEFAULT>true</ISDEFAULT></Device_InfoMeasure>");
			out.append("</Historical_ListMeasuresResult>");
			break;
		case "Historical_Get":
			out.append("<Historical_GetResult><MONITORING><Storico_Monitoraggio><MEASURE><ID>T</ID></MEASURE><VALUES>");
			String ini = text(req, "ini"), end = text(req, "end");
			for (String[] h : history.getOrDefault(text(req, "iddevice"), new ArrayList<>())) {
				String day = h[0].substring(0, 10).replace("-", "");
				if (day.compareTo(ini) >= 0 && day.compareTo(end) <= 0)
					out.append("<Storico_ValoreVariabile><DATE>").append(h[0]).append("</DATE><VALUE>").append(esc(h[1])).append("</VALUE></Storico_ValoreVariabile>");
			}
			out.append("</VALUES></Storico_Monitoraggio></MONITORING></Historical_GetResult>");
			break;
		default:
			send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Operazione sconosciuta</faultstring></soap:Fault>"));
			return;
		}
		send(ex, 200, "text/xml; charset=utf-8", envelope("<" + op + "Response xmlns=\"http://localhost/TelenetDataService.asmx/\">" + out + "</" + op + "Response>"));
	}

	private static String value(String name, String val) {
		return "<TPC_Value><NAME>" + name + "</NAME><UOM>°C</UOM><VALUE>" + esc(val) + "</VALUE></TPC_Value>";
	}

	private static String text(Document doc, String tag) {
		return doc.getElementsByTagName(tag).getLength() == 0 ? "" : doc.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
