/*
 * Sets up the web-service channel in felparams with a fresh account, posts two orders to the
 * intermediary's ordini endpoint, then presses the download button of fel5000. The first press,
 * with no document code, is refused. With ONS and the all-new option, the second press reports two
 * orders found and two imported, writes them under the NSO folder and fills the list table. A
 * third press finds none. close resets the channel fields and removes ONS.
 */
package program.fattelettr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.DbSetup;
import program.Fixture;
import program.Forms;
import program.Http;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.vari.Main;

/**
 * The e-orders (fel5000): two NSO orders that the ordering network delivered to the company's box at
 * the SdI intermediary, downloaded through its web service (stand-in) into their files and listed;
 * refused without the document type that registers them.
 */
class FelNsoTest {

	/**
	 * Key and IV are the Base64 forms of two 16-byte strings. deliver posts them, and felparams
	 * stores the same values, so the posted orders and the client's account share them.
	 */
	private static final String KEY = Base64.getEncoder().encodeToString("chiave-di-prova!".getBytes());
	private static final String IV = Base64.getEncoder().encodeToString("vettore-iniziale".getBytes());

	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE felparams SET felparams_sdicanaletype = 0, felparams_sdiws_url = '', felparams_sdiws_user = '', felparams_sdiws_prvkey = '', felparams_sdiws_vettiv = ''");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'ONS'");
	}

	/** The network delivers an order to the account's box at the intermediary. */
	private static void deliver(String user, String name, String id, String xml) throws Exception {
		// Only key, iv and the order are URL-encoded; user, file name and order id here hold just
		// letters, digits, dots and a dash. The order XML is Base64-encoded from UTF-8 first.
		String form = "user=" + user + "&key=" + URLEncoder.encode(KEY, "UTF-8") + "&iv=" + URLEncoder.encode(IV, "UTF-8") + "&nomefile=" + name + "&idordine=" + id
				+ "&mittente=Ospedale&base64=" + URLEncoder.encode(Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8");
		// The endpoint must answer "OK" for each delivered order, or the test stops here.
		assertEquals("OK", Http.request("POST", DbSetup.config("server_root") + "sdiws/ordini", form));
	}

	@Test
	void ordersAreDownloadedFromTheIntermediary() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'ONS'");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('ONS', 'Ordine NSO', 1)");
		// the web-service channel of the parameters, with the account's key
		String user = "ditta" + System.nanoTime();
		// felparams is emptied first, so the only row read is code '0' with channel type 3 and the
		// endpoint's base URL.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM felparams");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO felparams (felparams_code, felparams_sdicanaletype, felparams_sdiws_url, felparams_sdiws_user, felparams_sdiws_prvkey, felparams_sdiws_vettiv)"
				+ " VALUES ('0', 3, ?, ?, ?, ?)", DbSetup.config("server_root") + "sdiws/", user, KEY, IV);
		// Both paths are set on the Fattel statics under the company database's folder and created
		// before the download writes into them.
		String dir = Fattel.PATH_FATTEL + Globs.DB.DBAZI_NAME + Globs.PATH_SEP;
		Fattel.PATH_FATTEL_WSC = dir + "wsc" + Globs.PATH_SEP;
		Fattel.PATH_FATTEL_NSO = dir + "nso" + Globs.PATH_SEP;
		new File(Fattel.PATH_FATTEL_WSC).mkdirs();
		new File(Fattel.PATH_FATTEL_NSO).mkdirs();
		// the signature libraries, as an earlier download left them
		new File(Globs.PATH_LIBS).mkdirs();
		// Copies the jar holding CMSSignedData from the test classpath into the library folder as
		// bcpkix-jdk15on-152.jar, replacing any earlier copy.
		Files.copy(Paths.get(org.bouncycastle.cms.CMSSignedData.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				Paths.get(Globs.PATH_LIBS, "bcpkix-jdk15on-152.jar"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		deliver(user, "ORD-501.xml", "501", "<Order><ID>501</ID></Order>");
		deliver(user, "ORD-502.xml", "502", "<Order><ID>502</ID></Order>");

		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("fel5000");
		MyButton scarica = Forms.get(app, "btn_vett", "gendocmag");
		// The click is queued with invokeLater, so the test thread stays free to read the message
		// it raises, waiting up to 5000 ms.
		SwingUtilities.invokeLater(scarica::doClick);
		assertEquals("Selezionare un codice documento valido!", Fixture.message(5000));
		Fixture.answer(null);
		Forms.set(app, "tesdoc_code", "ONS");
		javax.swing.JRadioButton nuovi = Forms.get(app, "rad_vett", "order_allnew");
		SwingUtilities.invokeAndWait(() -> nuovi.setSelected(true));
		SwingUtilities.invokeLater(scarica::doClick);
		// "Si" confirms the download; the summary that follows is read with a wait of up to 15000
		// ms.
		Fixture.answer("Si");
		String mex = Fixture.message(15000);
		Fixture.answer(null);
		assertTrue(mex.contains("Documenti trovati:</td><td align=\"right\">2") && mex.contains("Documenti importati:</td><td align=\"right\">2"), mex);
		Forms.shot("fel5000");
		assertEquals("<Order><ID>502</ID></Order>", Files.readString(Paths.get(Fattel.PATH_FATTEL_NSO, "ORD-502.xml")));
		JTable rows = (JTable) Forms.field(app, "tableins");
		// the list is filled once the message is answered
		for (int x = 0; x < 50 && rows.getRowCount() < 2; x++) Thread.sleep(100);
		assertEquals(2, rows.getRowCount());
		// once downloaded, they are no longer new
		SwingUtilities.invokeLater(scarica::doClick);
		Fixture.answer("Si");
		mex = Fixture.message(15000);
		Fixture.answer(null);
		assertTrue(mex.contains("Documenti trovati:</td><td align=\"right\">0"), mex);
	}
}
