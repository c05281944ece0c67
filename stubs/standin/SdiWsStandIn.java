/*
 * Stand-in for the web service of the SdI intermediary (program.fattelettr.genesys.GenesysWS posts its
 * requests to felparams_sdiws_url), which can't be had here. ServerStandIn serves it under /sdiws/.
 * Each account (its user, with the AES key and IV in base64 that it shares with the program) has a box
 * of the e-orders (NSO) that the ordering network delivered to it:
 *  - POST /sdiws/ordini (user, key, iv, nomefile, idordine, mittente, base64): an order delivered to the
 *    account's box; the account is made on its first order;
 *  - POST /sdiws/ (an HSREQ request, RICHIESTA RX-SCAORD): the account's orders. The request's RX-SCAORD
 *    holds, encrypted, quali (0: the orders not yet downloaded, 1: all) and idordine; the answer's
 *    RX-SCAORD holds, encrypted with the same key, an ORDINE (nomefile, idordine, mittente, base64) for each.
 * An unknown account, or another request, gets ESITO ERRORE with its DESCRIZIONE.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class SdiWsStandIn {

	private final Map<String, String[]> accounts = new HashMap<>();
	private final Map<String, List<Map<String, String>>> orders = new HashMap<>();

	/** Answers a request under /sdiws/ (path: what follows it) with its body or form parameters. */
	public synchronized String answer(String path, String body, Map<String, String> params) {
		try {
			if (path.equals("ordini")) {
				accounts.put(params.get("user"), new String[] { params.get("key"), params.get("iv") });
				Map<String, String> order = new HashMap<>(params);
				order.put("scaricato", "0");
				orders.computeIfAbsent(params.get("user"), u -> new ArrayList<>()).add(order);
				return "OK";
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document req = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
			String user = text(req, "USER");
			String[] account = accounts.get(user);
			if (account == null) return error("Utente " + user + " non abilitato al servizio");
			if (!"RX-SCAORD".equals(text(req, "RICHIESTA"))) return error("Richiesta non gestita: " + text(req, "RICHIESTA"));
			Document dati = factory.newDocumentBuilder().parse(new ByteArrayInputStream(
					("<dati>" + crypt(Cipher.DECRYPT_MODE, account, text(req, "RX-SCAORD")) + "</dati>").getBytes(StandardCharsets.UTF_8)));
			boolean all = "1".equals(text(dati, "quali"));
			String id = text(dati, "idordine");
			StringBuilder out = new StringBuilder();
			for (Map<String, String> order : orders.getOrDefault(user, new ArrayList<>())) {
				if ((!all && order.get("scaricato").equals("1")) || (!id.isEmpty() && !id.equals(order.get("idordine")))) continue;
				order.put("scaricato", "1");
				out.append("<ORDINE><nomefile>").append(order.get("nomefile")).append("</nomefile><idordine>").append(order.get("idordine"))
						.append("</idordine><mittente>").append(order.get("mittente")).append("</mittente><base64>").append(order.get("base64"))
						.append("</base64></ORDINE>");
			}
			return "<HSRESP><ESITO>OK</ESITO><RX-SCAORD>" + crypt(Cipher.ENCRYPT_MODE, account, out.toString()) + "</RX-SCAORD></HSRESP>";
		} catch (Exception e) {
			return error(String.valueOf(e.getMessage()));
		}
	}

	private static String text(Document doc, String tag) {
		return doc.getElementsByTagName(tag).getLength() > 0 ? doc.getElementsByTagName(tag).item(0).getTextContent().trim() : "";
	}

	private static String error(String desc) {
		return "<HSRESP><ESITO>ERRORE</ESITO><DESCRIZIONE>" + desc.replace("&", "&amp;").replace("<", "&lt;") + "</DESCRIZIONE></HSRESP>";
	}

	private static String crypt(int mode, String[] account, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(account[0]), "AES"), new IvParameterSpec(Base64.getDecoder().decode(account[1])));
		if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
