/*
 * Stand-in for the national cattle registry's (BDN, VetInfo) documents of accompaniment (the
 * load model, "modello 4"), which can't be had here. ServerStandIn serves it under /vetinfo/;
 * vetinfo_url in config/global.properties points at it the address that mac1590 and
 * Popup_Capidett read from a document's QR code (https://www.vetinfo.it/...).
 *  - POST mod4 (codazi, ragsoc, codfis, capi: the ear tags, comma-separated): a farm issues a
 *    document; the answer is the path of its print (mod4/stampa?id=N);
 *  - GET mod4/stampa?id=N: the document as a PDF (farm code, owner, the animals moved), 404 when
 *    there is no such document.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;

public class VetinfoStandIn {

	private final List<Map<String, String>> documents = new ArrayList<>();

	/** Answers a request under /vetinfo/ (path: what follows it) with its form parameters. */
	public synchronized void handle(HttpExchange ex, String path, Map<String, String> params) throws IOException {
		String query = ex.getRequestURI().getQuery();
		String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
		if (path.equals("mod4") && ex.getRequestMethod().equals("POST")) {
			documents.add(params);
			send(ex, 200, ("mod4/stampa?id=" + documents.size()).getBytes(StandardCharsets.UTF_8), "text/plain");
		} else if (path.equals("mod4/stampa") && id.matches("[0-9]+") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= documents.size()) {
			send(ex, 200, pdf(documents.get(Integer.parseInt(id) - 1)), "application/pdf");
		} else {
			send(ex, 404, new byte[0], "text/plain");
		}
	}

	private static byte[] pdf(Map<String, String> doc) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document pdf = new Document();
		try {
			PdfWriter.getInstance(pdf, out);
			pdf.open();
			pdf.add(new Paragraph("DOCUMENTO DI ACCOMPAGNAMENTO"));
			pdf.add(new Paragraph("Codice Aziendale:  " + doc.getOrDefault("codazi", "") + ", "));
			pdf.add(new Paragraph("PROPRIETARIO: " + doc.getOrDefault("ragsoc", "") + " CODICE FISCALE: " + doc.getOrDefault("codfis", "") + " OPERATORE: "));
			pdf.add(new Paragraph("Identificazione degli animali movimentati"));
			for (String capo : doc.getOrDefault("capi", "").split(","))
				if (!capo.trim().isEmpty()) pdf.add(new Paragraph(capo.trim()));
			pdf.close();
		} catch (DocumentException e) {
			throw new IOException(e);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}
}
