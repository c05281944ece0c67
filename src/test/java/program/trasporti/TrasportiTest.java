package program.trasporti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.cespiti.Form;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The vehicles' position (trasp1000) from the GPS tracking service (its stand-in): two trackers
 * report where they are, one on a vehicle of the fleet, which trasp5000 prints; without the
 * company's tracking account the list's update says what is missing.
 */
class TrasportiTest {

	private static MyHashMap aziconf;

	@AfterAll
	static void close() throws Exception {
		Form.closeAll();
		Globs.AZICONF = aziconf;
		Form.sql("DELETE FROM traspmezzi WHERE traspmezzi_code = '9101'");
	}

	@Test
	void positionsOfTheTrackersAreListed() throws Exception {
		Fixture.behindLicence();
		aziconf = Globs.AZICONF;
		// the company's tracking account, as its configuration screen sets it
		Globs.AZICONF = aziconf == null ? new MyHashMap() : Globs.copy_hashmap(aziconf);
		Globs.AZICONF.put("aziconf_mooxapi_email", "flotta@prova.it");
		Globs.AZICONF.put("aziconf_mooxapi_passw", "segreta");
		JSONObject pos = report("IMEI-001", "45.4642", "9.19");
		report("IMEI-002", "41.9028", "12.4964");
		Form.sql("DELETE FROM traspmezzi WHERE traspmezzi_code = '9101'");
		Form.sql("INSERT INTO traspmezzi (traspmezzi_code, traspmezzi_descript, traspmezzi_targa, traspmezzi_gps_deviceid) VALUES ('9101', 'Furgone Iveco', 'AB123CD', ?)",
				String.valueOf(pos.getInt("deviceId")));
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("trasp1000");
		MyTableInput table = Fixture.find(MyTableInput.class, t -> SwingUtilities.isDescendingFrom(t, app) && t.getRowCount() >= 2, 15000);
		Form.shot("trasp1000");
		assertTrue(table != null, "posizioni");
		String[] found = new String[2];
		// the rows are there before the background load has given them their vehicle and IMEI
		for (long end = System.currentTimeMillis() + 15000; found[0] == null && System.currentTimeMillis() < end; Thread.sleep(200))
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < table.getRowCount(); r++)
					if ("IMEI-001".equals(String.valueOf(table.getValueAt(r, 8)))) {
						found[0] = String.valueOf(table.getValueAt(r, 1));
						found[1] = String.valueOf(table.getValueAt(r, 4));
					}
			});
		assertEquals("Furgone Iveco", found[0]);
		assertTrue(found[1].startsWith("45"), found[1]);

		// the print of the fleet
		Application lis = Fixture.open("trasp5000");
		Form.set(lis, "mezzo_iniz", "9101", "mezzo_fine", "9101");
		String pdf = Form.pdf(lis);
		assertTrue(pdf.contains("Mezzi") && pdf.contains("9101 Furgone Iveco AB123CD " + pos.getInt("deviceId")), pdf);

		// a company without its account
		Globs.AZICONF = null;
		MyButton aggiorna = Form.get(app, "btn_vett", "btn_agglista");
		SwingUtilities.invokeLater(aggiorna::doClick);
		String mex = Fixture.message(10000);
		assertTrue(mex != null && mex.contains("dati di autenticazione API mancanti"), mex);
		Fixture.answer(null);
	}

	/** A tracker's report to the tracking service, with the company's account. */
	private static JSONObject report(String imei, String lat, String lon) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(Globs.readConfINI(Globs.CONFIG_FILENAME, "mooxapi_url") + "positions").openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("flotta@prova.it:segreta".getBytes(StandardCharsets.UTF_8)));
		try (OutputStream out = http.getOutputStream()) {
			out.write(("uniqueId=" + imei + "&latitude=" + lat + "&longitude=" + lon + "&speed=50").getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
