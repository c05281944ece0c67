/*
 * Stand-in for the maker's server (Globs.SERVEROOT and the addresses built on it), which can't
 * be had here. It listens on this machine only and serves:
 *  - jcomet/.licenze/... : the licence endpoints, which always refuse (HTTP 403);
 The stand-in's own tables (the update lists, the messages to customers...) are an H2 database
 * in MySQL mode loaded from stubs/server/ws/*.sql; "@SERVERAGG@" in a value stands for this
 * stand-in's own updates address.
 *  - jcomet/.updates/updates.php : the rows of an update list (POST tabell = version_app or
 *    tabdata_upd, codlic), one row a line as "col = val|col = val";
 *  - jcomet/.updates/updates_actions.php : a query on the update lists (POST query=), rows
 *    answered as "col~val|col~val" (a version's notes in Base64), or "KO|message";
 *  - jcomet/ws_api.php : the web-service API (POST query=SELECT...) on the stand-in's tables,
 *    answered as rows "col = val|col = val", or "KO|message";
 *  - jcomet/.updates/... : the files under stubs/server/updates (program and table-data
 *    updates); an image that isn't there is drawn as a plain placeholder icon;
 *  - mooxapi/... : the GPS tracking web API of the vehicles (MooxStandIn);
 *  - ultramsg/..., wassenger/..., whatsappweb/ : the WhatsApp gateways' web APIs and WhatsApp Web's
 *    page (WhatsAppStandIn);
 *  - pego/... : the cold rooms' web service (PegoStandIn);
 *  - sms/... : the SMS gateways' web APIs (SmsStandIn);
 *  - vies/checkVatService : the VIES VAT-number check (see ViesStandIn);
 *  - googleapi/geocode/json : the reverse geocoding of a vehicle's position (GeocodeStandIn);
 *  - openapi/... : the company-data service OpenAPI and its tokens (OpenApiStandIn);
 *  - vetinfo/... : the cattle registry's documents of accompaniment (VetinfoStandIn);
 *  - sdiws/... : the web service of the e-invoices' SdI intermediary (SdiWsStandIn);
 *  - anything else under stubs/server as a plain file, or 404.
 * Start: java -cp target/classes standin.ServerStandIn [port] [folder]
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServerStandIn {

	private final Path root;
	private final Connection ws;
	private final MooxStandIn moox = new MooxStandIn();
	private final OpenApiStandIn openapi = new OpenApiStandIn();
	private final VetinfoStandIn vetinfo = new VetinfoStandIn();
	private final WhatsAppStandIn whatsapp = new WhatsAppStandIn();
	private final PegoStandIn pego = new PegoStandIn();
	private final SmsStandIn sms = new SmsStandIn();
	private final SdiWsStandIn sdiws = new SdiWsStandIn();

	public ServerStandIn(Path root) throws IOException {
		this.root = root.toAbsolutePath().normalize();
		try {
			ws = DriverManager.getConnection("jdbc:h2:mem:ws" + System.identityHashCode(this) + ";MODE=MySQL;DB_CLOSE_DELAY=-1");
			Path dir = this.root.resolve("ws");
			if (Files.isDirectory(dir)) {
				try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.sql"); Statement st = ws.createStatement()) {
					for (Path file : files)
						for (String sql : new String(Files.readAllBytes(file), StandardCharsets.UTF_8).split(";\\s*\n"))
							if (!sql.trim().isEmpty()) st.execute(sql);
				}
			}
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path root = Paths.get(args.length > 1 ? args[1] : "stubs/server");
		start(port, root);
		System.out.println("server stand-in on 127.0.0.1:" + port + ", folder " + root);
	}

	public static HttpServer start(int port, Path root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ServerStandIn standin = new ServerStandIn(root);
		server.createContext("/", standin::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8.name());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> params = form(body);
			if (path.equals("/vies/checkVatService")) {
				// A fault from ViesStandIn goes out with HTTP 200 here. SOAP 1.1, which VIES uses,
				// sends a fault with HTTP 500.
				send(ex, 200, ViesStandIn.answer(body));
				return;
			}
			if (path.equals("/googleapi/geocode/json")) {
				send(ex, 200, GeocodeStandIn.answer(ex.getRequestURI().getRawQuery()));
				return;
			}
			if (path.startsWith("/jcomet/.licenze/")) {
				send(ex, 403, "KO|licenza rifiutata".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/sdiws/")) {
				send(ex, 200, sdiws.answer(path.substring(7), body, params).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/mooxapi/")) {
				moox.handle(ex, path.substring(9), params);
				return;
			}
			if (path.startsWith("/openapi/")) {
				openapi.handle(ex, path.substring(9), body);
				return;
			}
			if (path.startsWith("/vetinfo/")) {
				vetinfo.handle(ex, path.substring(9), params);
				return;
			}
			if (path.startsWith("/ultramsg/")) {
				whatsapp.ultraMsg(ex, path.substring(10), params);
				return;
			}
			if (path.startsWith("/pego/")) {
				pego.handle(ex, path.substring(6), params, body);
				return;
			}
			if (path.startsWith("/sms/")) {
				sms.handle(ex, path.substring(5), params, body);
				return;
			}
			if (path.startsWith("/whatsappweb/")) {
				whatsapp.web(ex, path.substring(13), params, body);
				return;
			}
			if (path.startsWith("/wassenger/")) {
				whatsapp.wassenger(ex, path.substring(11), body);
				return;
			}
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/jcomet/.updates/";
			if (path.equals("/jcomet/.updates/updates.php")) {
				String tabell = params.get("tabell");
				String rows = "tabdata_upd".equals(tabell) || "version_app".equals(tabell)
						? query("SELECT * FROM " + tabell + " WHERE codlic = ?", params.get("codlic"), " = ") : "";
				send(ex, 200, rows.replace("@SERVERAGG@", base).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.equals("/jcomet/.updates/updates_actions.php")) {
				// a quote escaped as MySQL reads it (upd0100 writes the notes so) is doubled for H2
				send(ex, 200, query(params.get("query").replace("\\'", "''"), null, "~").replace("@SERVERAGG@", base).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.equals("/jcomet/ws_api.php")) {
				send(ex, 200, query(params.get("query"), null, " = ").getBytes(StandardCharsets.UTF_8));
				return;
			}
			Path file = root.resolve(path.replaceFirst("^/+(jcomet/\\.)?", "")).normalize();
			if (file.startsWith(root) && Files.isRegularFile(file)) {
				send(ex, 200, Files.readAllBytes(file));
			} else if (file.startsWith(root) && path.startsWith("/jcomet/.updates/images/") && path.toLowerCase().endsWith(".png")) {
				send(ex, 200, placeholder());
			} else {
				send(ex, 404, new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Runs a statement on the stand-in's tables, with one value as its parameter where given: the
	 * rows of a query one a line as "col SEP val|col SEP val", nothing for an update.
	 */
	private synchronized String query(String sql, String value, String sep) {
		StringBuilder out = new StringBuilder();
		try (PreparedStatement st = ws.prepareStatement(sql)) {
			if (value != null) st.setString(1, value);
			if (!st.execute()) return "";
			try (ResultSet rs = st.getResultSet()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					for (int col = 1; col <= md.getColumnCount(); col++) {
						String val = rs.getString(col);
						// the update lists' actions give a version's notes in Base64, as upd0100 reads them
						if ("~".equals(sep) && val != null && "noteagg".equalsIgnoreCase(md.getColumnLabel(col))) val = java.util.Base64.getEncoder().encodeToString(val.getBytes(StandardCharsets.UTF_8));
						out.append(col > 1 ? "|" : "").append(md.getColumnLabel(col).toLowerCase()).append(sep).append(val == null ? "" : val);
					}
					out.append("\n");
				}
			}
		} catch (SQLException | RuntimeException e) {
			return "KO|" + e.getMessage() + "\n";
		}
		return out.toString();
	}

	/** The fields of a form-encoded request body; the clients send the query text unencoded. */
	private static Map<String, String> form(String body) {
		Map<String, String> params = new HashMap<>();
		if (body.startsWith("query=")) {
			params.put("query", body.substring(6));
			return params;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/** A plain icon for an image the stand-in doesn't hold. */
	private static byte[] placeholder() throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x07b0e9));
		g.fillRoundRect(2, 2, 28, 28, 8, 8);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}
}
