package program;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A request to a stand-in or served package over HTTP, as the programs and devices it stands in for send it. */
public final class Http {

	private Http() {
	}

	/**
	 * The request sent: a GET where body is null, else the method (POST where null) with the body;
	 * the headers as name, value pairs. Its status and answer are read from what it returns.
	 */
	public static HttpURLConnection send(String method, String url, String body, String... headers) throws Exception {
		// openConnection does not connect; the request goes out when the body's stream or the
		// answer is asked for.
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		for (int x = 0; x < headers.length; x += 2)
			http.setRequestProperty(headers[x], headers[x + 1]);
		// With no method set, HttpURLConnection turns a GET into POST once output is enabled for a
		// body.
		if (method != null) http.setRequestMethod(method);
		if (body != null) {
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		return http;
	}

	/** send(...), and the text of its answer (a status of error throws). */
	public static String request(String method, String url, String body, String... headers) throws Exception {
		// getInputStream throws IOException for a status of 400 or more, so error answers are
		// never returned as text.
		return new String(send(method, url, body, headers).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The text of a GET of the address. */
	public static String get(String url) throws Exception {
		return request(null, url, null);
	}
}
