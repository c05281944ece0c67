/*
 * Stand-in for the maker's server (Globs.SERVEROOT and the addresses built on it), which can't
 * be had here. It listens on this machine only and serves:
 *  - jcomet/.licenze/... : the licence endpoints, which always refuse (HTTP 403);
 *  - jcomet/.updates/... : the files under stubs/server/updates (program and table-data
 *    updates); an image that isn't there is drawn as a plain placeholder icon;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServerStandIn {

	private final Path root;

	public ServerStandIn(Path root) {
		this.root = root.toAbsolutePath().normalize();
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
			ex.getRequestBody().readAllBytes();
			if (path.startsWith("/jcomet/.licenze/")) {
				send(ex, 403, "KO|licenza rifiutata".getBytes(StandardCharsets.UTF_8));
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
