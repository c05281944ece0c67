/*
 * Stand-in for the European Commission's VIES VAT-number check (SOAP checkVat), which
 * program.globs.CheckPivaWS calls at the address that vies_url in config/global.properties names.
 * It has no registry of companies: a number is valid when it has its country's VIES form and, for
 * Italy and Germany, its check digit; name and address are unknown ("---"), as VIES gives them for
 * countries that don't share them. An unknown country is answered with VIES's INVALID_INPUT fault.
 * ServerStandIn serves it at /vies/checkVatService.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ViesStandIn {

	private static final Map<String, String> FORMS = new HashMap<>();

	static {
		String[] forms = { "AT", "U[0-9]{8}", "BE", "[0-9]{9,10}", "BG", "[0-9]{9,10}", "CY", "[0-9]{8}[A-Z]", "CZ", "[0-9]{8,10}",
				"DE", "[0-9]{9}", "DK", "[0-9]{8}", "EE", "[0-9]{9}", "EL", "[0-9]{9}", "ES", "[0-9A-Z][0-9]{7}[0-9A-Z]", "FI", "[0-9]{8}",
				"FR", "[0-9A-Z]{2}[0-9]{9}", "HR", "[0-9]{11}", "HU", "[0-9]{8}", "IE", "[0-9]{7}[A-Z0-9]{1,2}", "IT", "[0-9]{11}",
				"LT", "[0-9]{9}([0-9]{3})?", "LU", "[0-9]{8}", "LV", "[0-9]{11}", "MT", "[0-9]{8}", "NL", "[0-9]{9}B[0-9]{2}",
				"PL", "[0-9]{10}", "PT", "[0-9]{9}", "RO", "[0-9]{2,10}", "SE", "[0-9]{12}", "SI", "[0-9]{8}", "SK", "[0-9]{10}" };
		for (int i = 0; i < forms.length; i += 2)
			FORMS.put(forms[i], forms[i + 1]);
	}

	private ViesStandIn() {
	}

	/** The checkVat answer to a checkVat request. */
	static byte[] answer(String request) {
		String country = tag(request, "countryCode");
		String number = tag(request, "vatNumber");
		String body;
		if (country == null || number == null || !FORMS.containsKey(country)) {
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>INVALID_INPUT</faultstring></soap:Fault>";
		} else {
			boolean valid = number.matches(FORMS.get(country)) && checkDigit(country, number);
			body = "<ns2:checkVatResponse xmlns:ns2=\"urn:ec.europa.eu:taxud:vies:services:checkVat:types\">"
					+ "<ns2:countryCode>" + country + "</ns2:countryCode><ns2:vatNumber>" + number + "</ns2:vatNumber>"
					+ "<ns2:requestDate>" + java.time.LocalDate.now() + "</ns2:requestDate><ns2:valid>" + valid + "</ns2:valid>"
					+ "<ns2:name>---</ns2:name><ns2:address>---</ns2:address></ns2:checkVatResponse>";
		}
		return ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body + "</soap:Body></soap:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** Italy's (Luhn-like) and Germany's (ISO 7064 MOD 11,10) check digit; the other countries' form only. */
	private static boolean checkDigit(String country, String n) {
		if (country.equals("IT")) {
			int sum = 0;
			for (int i = 0; i < 10; i++) {
				int d = n.charAt(i) - '0';
				if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
				sum += d;
			}
			return (10 - sum % 10) % 10 == n.charAt(10) - '0';
		}
		if (country.equals("DE")) {
			int product = 10;
			for (int i = 0; i < 8; i++) {
				int sum = (n.charAt(i) - '0' + product) % 10;
				product = (2 * (sum == 0 ? 10 : sum)) % 11;
			}
			int check = 11 - product;
			return (check == 10 ? 0 : check) == n.charAt(8) - '0';
		}
		// Other countries pass on form alone. A number with a wrong check digit can be valid here,
		// while VIES answers false for it because no such number is registered.
		return true;
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : null;
	}
}
