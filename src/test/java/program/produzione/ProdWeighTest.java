/*
 * Checks that prod4000 turns weighings from a scale connected over TCP into lot movements,
 * weighing rows and stock loads. The test seeds an open lot TL8 with six phase heads, registers
 * scale TB1 on the port the scale object listens on, and waits for the connection label. It sends
 * three weighings: two finished products and one unknown code. Afterwards it compares the phase-4
 * movements, the movpes rows and the movmag rows with the first two weighings, and expects the
 * unknown code to be refused with a message. The connection is closed before the window is
 * finalized. clean() runs before the test and after all windows are closed.
 */
package program.produzione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import standin.BilanciaStandIn;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.vari.Main;

/**
 * The weighings list (prod4000) behind the licence: connected to a scale (stand-in) named in table
 * bilance, two weighings of finished products of an open lot become its phase-4 movements and
 * weighing rows and load their stock; a weighing of an unknown product is refused.
 */
class ProdWeighTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void weighingsBecomeLotMovements() throws Exception {
		Fixture.behindLicence();
		clean();
		try (BilanciaStandIn scale = new BilanciaStandIn(0)) {
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.bilance (bilance_code, bilance_descript, bilance_bilmodel, bilance_conntype, bilance_typericerec, bilance_portname, bilance_velbauds, bilance_timeoutrice)"
					+ " VALUES ('TB1', 'Bilancia prova', 3, 2, 1, '127.0.0.1', ?, 2000)", scale.getPort());
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('TPF8', 'Salame'), ('TPF9', 'Coppa')");
			// TPW unloads from TMW and has TPX as its additional reason; TPX loads into TMW. The
			// finished products' movements are checked below under TPX.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_deposito, causmag_giacatt, causmag_causagg) VALUES"
					+ " ('TPW', 'Scarico produzione', 0, 2, 'TMW', 2, 'TPX'), ('TPX', 'Carico prodotti finiti', 0, 1, 'TMW', 1, '')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('TMW', 'Magazzino pesate')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript) VALUES ('TPW', 2026, 'Produzione')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES ('TPW', 'Produzione', 0, 'TPW', 'TPW', '40-10-8')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (40, 10, 8, 'Prodotti finiti')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('TPW', 'Produzione')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodfasi (prodfasi_code, prodfasi_doccode, prodfasi_responsabile) VALUES ('0', 'TPW', 'admin')");
			// Six phase heads for lot TL8, all for TPF8 with quantity 50.
			for (int f = 1; f <= 6; f++)
				Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodtes (prodtes_dtlottoapert, prodtes_numlotto, prodtes_numfase, prodtes_procode, prodtes_prodesc, prodtes_proqta, prodtes_responsabile)"
						+ " VALUES ('2026-07-10', 'TL8', ?, 'TPF8', 'Salame', 50, 'admin')", f);
			if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
			prod4000 app = (prod4000) Fixture.open("prod4000");
			SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("bilcode").setMyText("TB1"));
			MyButton open = Forms.get(app, "btn_vett", "bilopenconn");
			SwingUtilities.invokeAndWait(open::doClick);
			MyLabel state = Forms.get(app, "lbl_vett", "statoconn");
			// Polls the connection label for up to 50 × 100 ms, that is 5 s.
			for (int i = 0; i < 50 && !state.getText().equals("Bilancia connessa"); i++) Thread.sleep(100);
			assertEquals("Bilancia connessa", state.getText());
			// The third and fourth numbers are the net weight and the tare, 12.5 and 0.5. The
			// fifth is the piece count, 3.
			assertTrue(scale.weigh("TPF8", "TL8", 12.5, 0.5, 3, 1, "31 08 26"));
			// An accepted weighing brings up no message, so a null result within 1.5 s is
			// expected.
			assertEquals(null, Fixture.message(1500));
			assertTrue(scale.weigh("TPF9", "TL8", 8.25, 0.25, 2, 1, "31 08 26"));
			// A fixed wait in place of a message check, so the second weighing is stored before
			// the next one is sent.
			Thread.sleep(1500);
			// TXX9 is not in anapro, so this weighing must be refused with a message.
			assertTrue(scale.weigh("TXX9", "TL8", 5, 0, 1, 1, "31 08 26"));
			assertTrue(Fixture.message(10000).startsWith("Prodotto TXX9 inesistente!"));
			Fixture.answer(null);
			// Every weighing is acknowledged, including the refused one: 3 in all.
			assertEquals(3, scale.acknowledged());
			Forms.shot(app, "prod4000");
			// Only the two known products become phase-4 movements, with their net weights and
			// piece counts.
			assertEquals("TPF8 12.5 3|TPF9 8.25 2", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', prodmov_procode, 0 + prodmov_quantita, 0 + prodmov_numpezzi) ORDER BY prodmov_procode SEPARATOR '|')"
					+ " FROM prodmov WHERE prodmov_numlotto = 'TL8' AND prodmov_numfase = 4"));
			// Gross weight is net plus tare: 12.5 + 0.5 = 13 and 8.25 + 0.25 = 8.5. Rows are
			// ordered by net weight, largest first.
			assertEquals("TB1 12.5 13|TB1 8.25 8.5", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', movpes_codebil, 0 + movpes_pesonetto, 0 + movpes_pesolordo) ORDER BY movpes_pesonetto DESC SEPARATOR '|')"
					+ " FROM movpes WHERE movpes_group = 'TL8'"));
			// The loads are stored under document code TPW with movement reason TPX.
			assertEquals("TPX TPF8 12.5|TPX TPF9 8.25", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', movmag_codemov, movmag_codepro, 0 + movmag_quantita) ORDER BY movmag_codepro SEPARATOR '|')"
					+ " FROM movmag WHERE movmag_code = 'TPW'"));
			MyButton shut = Forms.get(app, "btn_vett", "bilcloseconn");
			// The connection is closed first. The sleep lets it close before the window is
			// finalized.
			SwingUtilities.invokeAndWait(shut::doClick);
			Thread.sleep(1000);
			SwingUtilities.invokeAndWait(() -> app.finalize());
		}
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.bilance WHERE bilance_code = 'TB1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movpes WHERE movpes_group = 'TL8'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodmov WHERE prodmov_numlotto = 'TL8'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodtes WHERE prodtes_numlotto = 'TL8'");
		// Every prodfasi row is deleted, not only the one this test inserts.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodfasi");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('TPF8', 'TPF9')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'TPW'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM giacen WHERE giacen_codepro IN ('TPF8', 'TPF9')");
		for (String t : new String[] { "tabdoc", "pardoc", "tabprot", "causmag" })
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM " + t + " WHERE " + t + "_code = 'TPW'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causmag WHERE causmag_code = 'TPX'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdepos WHERE tabdepos_code = 'TMW'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 40 AND pconti_conto = 10 AND pconti_sottoconto = 8");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod4000'");
	}
}
