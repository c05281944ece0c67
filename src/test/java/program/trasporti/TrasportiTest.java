package program.trasporti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Http;
import program.ListPdf;
import program.Registry;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The fleet's vehicles (trasp0100), refused without a code, two typed with their GPS trackers and
 * one with its works (Popup_Traspmezzilav), one work deleted; their position (trasp1000) from the
 * GPS tracking service (its stand-in), where the two trackers report; their print (trasp5000), all
 * and the active ones, the second laid up; without the company's tracking account the list's update
 * says what is missing. Two more with two works in April each, one with a third in May: the works'
 * print (trasp5000's second) for April lists each one's works of April and their totals.
 */
class TrasportiTest {

	private static MyHashMap aziconf;

	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		Globs.AZICONF = aziconf;
		clean();
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM traspmezzi WHERE traspmezzi_code IN ('9101', '9102', '9103', '9104')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM traspmezzilav WHERE traspmezzilav_codemezzo IN ('9101', '9102', '9103', '9104')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'trasp0100'");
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
		JSONObject pos2 = report("IMEI-002", "41.9028", "12.4964");
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());

		// the fleet: each vehicle with its tracker's id
		Application mezzi = Fixture.open("trasp0100");
		assertTrue(Forms.loaded(mezzi), "lista caricata");
		Map<String, String> data = new LinkedHashMap<>();
		data.put("traspmezzi_descript", "Furgone Iveco");
		data.put("traspmezzi_targa", "AB123CD");
		data.put("traspmezzi_gps_deviceid", String.valueOf(pos.getInt("deviceId")));
		data.put("traspmezzi_revisione_date", "10/03/2026");
		data.put("traspmezzi_revisione_mesi", "24");
		Registry.typeNew(mezzi, Map.of("traspmezzi_code", "9101"), "traspmezzi_code", data, "traspmezzi_code", "Campo Obbligatorio");
		Registry.typeNew(mezzi, Map.of("traspmezzi_code", "9102"), "traspmezzi_code",
				Map.of("traspmezzi_descript", "Trattore Scania", "traspmezzi_targa", "CD456EF", "traspmezzi_gps_deviceid", String.valueOf(pos2.getInt("deviceId"))), null, null);
		Registry.change(mezzi, "traspmezzi_code", "9102", "traspmezzi_targa", "CD456EG");
		// 9102 laid up: its status picked in its combo
		Forms.edit(mezzi, "traspmezzi_code", "9102");
		Forms.set(mezzi, "traspmezzi_status", "1");
		assertEquals(null, Forms.save(mezzi));
		// 9101 shown, its works added in their window; the second deleted
		Registry.change(mezzi, "traspmezzi_code", "9101", "traspmezzi_matricola", "ZCF123");
		work(mezzi, "Cambio olio", "120", "1", "15/04/2026");
		work(mezzi, "Cambio gomme", "480", "2", "15/04/2026");
		MyTable works = (MyTable) Forms.field(mezzi, "lavTable");
		assertEquals(2, works.getRowCount());
		SwingUtilities.invokeAndWait(() -> works.setRowSelectionInterval(1, 1));
		SwingUtilities.invokeLater(((MyButton) Forms.field(mezzi, "btn_lav_del"))::doClick);
		assertEquals("Confermi la cancellazione della lavorazione selezionata?", Fixture.message(5000));
		Fixture.answer("Si");
		for (int x = 0; x < 50 && works.getRowCount() != 1; x++)
			Thread.sleep(100);
		Forms.shot(mezzi, "trasp0100");
		List<MyHashMap> rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM traspmezzi WHERE traspmezzi_code IN ('9101', '9102') ORDER BY traspmezzi_code");
		assertEquals("AB123CD 2026-03-10 24 1 ZCF123", rows.get(0).get("traspmezzi_targa") + " " + rows.get(0).get("traspmezzi_revisione_date") + " "
				+ rows.get(0).get("traspmezzi_revisione_mesi") + " " + rows.get(0).get("traspmezzi_revisione_notif") + " " + rows.get(0).get("traspmezzi_matricola"));
		assertEquals("CD456EG " + pos2.getInt("deviceId") + " 1", rows.get(1).get("traspmezzi_targa") + " " + rows.get(1).get("traspmezzi_gps_deviceid") + " " + rows.get(1).get("traspmezzi_status"));
		rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM traspmezzilav WHERE traspmezzilav_codemezzo IN ('9101', '9102')");
		assertEquals(1, rows.size());
		assertEquals("Cambio olio 120.0", rows.get(0).get("traspmezzilav_descript") + " " + rows.get(0).get("traspmezzilav_costolav"));

		Application app = Fixture.open("trasp1000");
		MyTableInput table = Fixture.find(MyTableInput.class, t -> SwingUtilities.isDescendingFrom(t, app) && t.getRowCount() >= 2, 15000);
		assertTrue(table != null, "posizioni");
		String[] found = new String[4];
		// the rows are there before the background load has given them their vehicle, IMEI and address
		for (long end = System.currentTimeMillis() + 15000; (found[0] == null || found[2] == null || !found[3].contains(",")) && System.currentTimeMillis() < end; Thread.sleep(200))
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < table.getRowCount(); r++)
					if ("IMEI-001".equals(String.valueOf(table.getValueAt(r, 8)))) {
						found[0] = String.valueOf(table.getValueAt(r, 1));
						found[1] = String.valueOf(table.getValueAt(r, 4));
						found[3] = String.valueOf(table.getValueAt(r, 3));
					} else if ("IMEI-002".equals(String.valueOf(table.getValueAt(r, 8)))) found[2] = String.valueOf(table.getValueAt(r, 1));
			});
		Forms.shot("trasp1000");
		assertEquals("Furgone Iveco", found[0]);
		assertTrue(found[1].startsWith("45"), found[1]);
		// the address of its position, from the geocoding service (its stand-in)
		assertEquals("Piazza del Duomo, 20122 Milano MI, Italia", found[3]);
		assertEquals("Trattore Scania", found[2]);

		// the print of the fleet
		Application lis = Fixture.open("trasp5000");
		Forms.set(lis, "mezzo_iniz", "9101", "mezzo_fine", "9102");
		String pdf = ListPdf.pdfTextOrNothing(lis);
		assertTrue(pdf.contains("Mezzi") && pdf.contains("9101 Furgone Iveco AB123CD " + pos.getInt("deviceId"))
				&& pdf.contains("9102 Trattore Scania CD456EG " + pos2.getInt("deviceId")), pdf);
		// the active ones only
		Forms.set(lis, "statomezzo", "1");
		pdf = ListPdf.pdfTextOrNothing(lis);
		assertTrue(pdf.contains("9101 Furgone Iveco") && !pdf.contains("9102"), pdf);

		// a company without its account
		Globs.AZICONF = null;
		MyButton aggiorna = Forms.get(app, "btn_vett", "btn_agglista");
		SwingUtilities.invokeLater(aggiorna::doClick);
		String mex = Fixture.message(10000);
		assertTrue(mex != null && mex.contains("dati di autenticazione API mancanti"), mex);
		Fixture.answer(null);
	}

	/** Two vehicles with two works in April each, one with a third in May: their works' print for April (trasp5000's second, on its works' layout), each vehicle with its works of April and their count, hours and cost. */
	@Test
	void worksOfTheVehiclesArePrinted() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application mezzi = Fixture.open("trasp0100");
		assertTrue(Forms.loaded(mezzi), "lista caricata");
		Registry.typeNew(mezzi, Map.of("traspmezzi_code", "9103"), "traspmezzi_code", Map.of("traspmezzi_descript", "Furgone Fiat", "traspmezzi_targa", "EF789GH"), null, null);
		work(mezzi, "Cambio olio", "150,50", "3", "10/04/2026");
		work(mezzi, "Freni", "89,75", "2", "15/04/2026");
		Registry.typeNew(mezzi, Map.of("traspmezzi_code", "9104"), "traspmezzi_code", Map.of("traspmezzi_descript", "Trattore Volvo", "traspmezzi_targa", "GH012IL"), null, null);
		work(mezzi, "Tagliando", "60,40", "1", "10/04/2026");
		work(mezzi, "Gomme", "520,30", "4", "15/04/2026");
		work(mezzi, "Carrozzeria", "700", "6", "20/05/2026");

		trasp5000 lis = (trasp5000) Fixture.open("trasp5000");
		Forms.set(lis, "mezzo_iniz", "9103", "mezzo_fine", "9104", "lavdateiniz", "01/04/2026", "lavdatefine", "30/04/2026");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(lis).get("tipostampa").setSelectedIndex(1);
			lis.baseform.getToolBar().coordi_code = "2"; // the works' layout, as the toolbar's list picks it
		});
		Forms.shot(lis, "trasp5000-lavorazioni");
		String pdf = ListPdf.pdfText(lis);
		// each vehicle's heading, its works of April in date order and their count, hours and cost
		assertTrue(pdf.contains("9103 Furgone Fiat EF789GH\n2026-04-10 Cambio olio 3.0 150.5\n2026-04-15 Freni 2.0 89.75\nTotale lavorazioni 2 5.0 240.25\n")
				&& pdf.contains("9104 Trattore Volvo GH012IL\n2026-04-10 Tagliando 1.0 60.4\n2026-04-15 Gomme 4.0 520.3\nTotale lavorazioni 2 5.0 580.7\n") && !pdf.contains("Carrozzeria"), pdf);
	}

	/** A work of the vehicle shown, typed in its window and saved. */
	@SuppressWarnings("unchecked")
	private static void work(Application app, String descript, String cost, String hours, String date) throws Exception {
		SwingUtilities.invokeLater(((MyButton) Forms.field(app, "btn_lav_add"))::doClick);
		Popup_Traspmezzilav pop = Fixture.find(Popup_Traspmezzilav.class, p -> true, 10000);
		SwingUtilities.invokeAndWait(() -> {
			((HashMap<String, MyTextArea>) Forms.field(pop, "txa_vett")).get("traspmezzilav_descript").setText(descript);
			HashMap<String, MyTextField> txt = (HashMap<String, MyTextField>) Forms.field(pop, "txt_vett");
			txt.get("traspmezzilav_dtlavoraz").setText(date);
			txt.get("traspmezzilav_meccanico").setText("Officina Rossi");
			txt.get("traspmezzilav_costolav").setText(cost);
			txt.get("traspmezzilav_orelavoraz").setText(hours);
			((HashMap<String, MyButton>) Forms.field(pop, "btn_vett")).get("btn_conferma").doClick();
		});
		for (int x = 0; x < 100 && pop.isShowing(); x++)
			Thread.sleep(100);
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** A tracker's report to the tracking service, with the company's account. */
	private static JSONObject report(String imei, String lat, String lon) throws Exception {
		return new JSONObject(Http.request("POST", Globs.readConfINI(Globs.CONFIG_FILENAME, "mooxapi_url") + "positions", "uniqueId=" + imei + "&latitude=" + lat + "&longitude=" + lon + "&speed=50",
				"Authorization", "Basic " + Base64.getEncoder().encodeToString("flotta@prova.it:segreta".getBytes(StandardCharsets.UTF_8))));
	}
}
