/*
 * Checks an EU VAT number against the VIES checkVat SOAP operation and reports the outcome through
 * message boxes. check normalises country and number, builds the envelope by string concatenation
 * with xml() escaping, posts it and reads the whole reply as text. tag() then pulls single
 * elements out with a regex instead of an XML parser. Every failure path shows a message and
 * returns false, so callers rely only on the boolean.
 */
package program.globs;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Verifica di una partita IVA comunitaria con il servizio web VIES (checkVat) della Commissione
 * Europea. L'indirizzo del servizio e' in URL_VIES, o in vies_url del file di configurazione.
 */
public class CheckPivaWS {

	/**
	 * Default passed to Globs.readConfURL for the vies_url key; being public and non-final, it can
	 * be reassigned at run time.
	 */
	public static String URL_VIES = "https://ec.europa.eu/taxation_customs/vies/services/checkVatService";

	/* true se il servizio riconosce valida la partita IVA della nazione */
	public static boolean check(Component context, String nazione, String piva, boolean mexinfo) {
		// Blank country or number stops here with a warning, before any network call.
		if (Globs.checkNullEmpty(nazione) || Globs.checkNullEmpty(piva)) {
			Globs.mexbox(context, "Attenzione", "Indicare la nazione e la partita IVA.", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		String codnaz = nazione.trim().toUpperCase();
		// il VIES indica la Grecia con EL
		if (codnaz.equals("GR")) codnaz = "EL";
		// Spaces, dots and hyphens are stripped, and a leading prefix is cut when it matches
		// either the VIES code or the code as typed. For nazione "gr" and piva "GR 123.456-789",
		// the number becomes "123456789" and the country "EL".
		String numero = piva.trim().toUpperCase().replaceAll("[\\s.\\-]", "");
		if (numero.startsWith(codnaz) || numero.startsWith(nazione.trim().toUpperCase()))
			numero = numero.substring(2);

		// Both values pass through xml() before being embedded, so an ampersand or angle bracket
		// in the input cannot break the envelope.
		String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:ec.europa.eu:taxud:vies:services:checkVat:types\">"
				+ "<soapenv:Header/><soapenv:Body><urn:checkVat>"
				+ "<urn:countryCode>" + xml(codnaz) + "</urn:countryCode>"
				+ "<urn:vatNumber>" + xml(numero) + "</urn:vatNumber>"
				+ "</urn:checkVat></soapenv:Body></soapenv:Envelope>";
		String response = null;
		HttpURLConnection httpConn = null;
		try {
			httpConn = (HttpURLConnection) new URL(Globs.readConfURL("vies_url", URL_VIES)).openConnection();
			// The call is synchronous, so these limits bound the caller's wait to 10 s to connect
			// and 20 s per read.
			httpConn.setConnectTimeout(10000);
			httpConn.setReadTimeout(20000);
			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			try (OutputStream out = httpConn.getOutputStream()) {
				out.write(request.getBytes(StandardCharsets.UTF_8));
			}
			// For status 400 and above the error stream is read instead, so a SOAP fault body
			// still reaches the faultstring lookup. A null stream leaves the buffer empty and
			// response "".
			InputStream in = httpConn.getResponseCode() < 400 ? httpConn.getInputStream() : httpConn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream is = in) { is.transferTo(buf); }
			}
			response = buf.toString(StandardCharsets.UTF_8);
		} catch (IOException e) {
			Globs.mexbox(context, "Errore", "Servizio di verifica delle partite IVA comunitarie (VIES) non raggiungibile.\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			// Runs on success and on failure alike, releasing the connection.
			if (httpConn != null) httpConn.disconnect();
		}

		// A missing valid element, as in an empty or fault reply, is reported as a service error,
		// with the faultstring text when one is found.
		String valid = tag(response, "valid");
		if (valid == null) {
			String fault = tag(response, "faultstring");
			Globs.mexbox(context, "Errore", "Errore nella verifica della partita IVA comunitaria" + (fault == null ? "." : ":\n" + fault), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Only "true" in any letter case passes; any other text counts as an invalid number.
		if (!valid.equalsIgnoreCase("true")) {
			Globs.mexbox(context, "Attenzione", "Partita IVA comunitaria non valida!", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (mexinfo) {
			String mex = "Partita IVA comunitaria valida!";
			String name = tag(response, "name");
			String address = tag(response, "address");
			// Name and address are appended only when present and not the placeholder "---".
			if (!Globs.checkNullEmpty(name) && !name.equals("---")) mex += "\n\n" + name;
			if (!Globs.checkNullEmpty(address) && !address.equals("---")) mex += "\n" + address;
			Globs.mexbox(context, "Informazione", mex, JOptionPane.INFORMATION_MESSAGE);
		}
		return true;
	}

	/* contenuto del primo elemento col nome indicato, con o senza prefisso */
	private static String tag(String xml, String name) {
		if (xml == null) return null;
		// Any prefix such as ns2: is accepted on either tag, and only text without '<' is
		// captured, so an element with child elements is not matched; the first match in document
		// order wins.
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
		if (!m.find()) return null;
		return m.group(1).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").trim();
	}

	private static String xml(String str) {
		// The ampersand is replaced first so the ampersands introduced by &lt; and &gt; are not
		// escaped again: "a<b" becomes "a&lt;b".
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
