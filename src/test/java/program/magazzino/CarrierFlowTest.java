package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.vari.Main;

/**
 * The carriers' file of documents (mag2020): the delivery notes of one code written by the user's
 * own flow (table flussi) to a CSV file, read back; the transfer asked for with no carrier named
 * is refused; with the carrier, whose notes name its FTP server (Apache FtpServer on this machine),
 * the file reaches the server; on port 22 by SFTP (Apache MINA SSHD), refused while the server's
 * host key is not in the user's known_hosts, sent once the user has added it there.
 */
class CarrierFlowTest {

	/**
	 * Removes the flow and the carrier from the general database after all tests. The documents
	 * and customers in the company database are cleared at the start of the test instead.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		try (Statement st = Globs.DB.CONN_DBGEN.createStatement()) {
			st.execute("DELETE FROM flussi WHERE flussi_code = 'VETCSV'");
			st.execute("DELETE FROM tabvett WHERE tabvett_code = 'VF1'");
		}
	}

	@Test
	void notesWrittenToTheCarriersFile() throws Exception {
		Fixture.behindLicence();
		// Created only when null, so an instance left by an earlier test is kept.
		if (Main.gv == null) Main.gv = new Gest_Val();
		// Today's date in database format is given to every document.
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			// Any other flow marked as default for mag2020 is removed too, so the one inserted
			// below with flussi_predefinito = 1 is the only default.
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'VETCSV' OR (flussi_applic = 'mag2020' AND flussi_predefinito = 1)");
			gen.execute("DELETE FROM parapps WHERE parapps_applic LIKE 'mag2020%'");
			// Row numprog 0 is the flow's header: it reads tesdoc joined to clifor, tabdoc and
			// causmag, and writes spedizioni.csv with ';' as the separator.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_tablegen, flussi_tablejoin, flussi_predefinito,"
					+ " flussi_descript, flussi_filename, flussi_typefluss, flussi_sepcarcsv) VALUES ('VETCSV', 'mag2020', 0, 0, 0, 'tesdoc',"
					+ " ' LEFT JOIN clifor ON clifor_codetype = tesdoc_typesogg AND clifor_code = tesdoc_cliforcode LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code LEFT JOIN causmag ON causmag_code = tesdoc_codmovmag', 1, 'Spedizioni in CSV', 'spedizioni.csv', 0, ';')");
			// Three field rows at positions 1 to 3 give each line as number;company name;packages.
			// Document VD 1 of customer 83 becomes "1;Forno Bianchi;4.0".
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos) VALUES"
					+ " ('VETCSV', 'mag2020', 1, 1, 2, 'tesdoc_num', 1), ('VETCSV', 'mag2020', 2, 1, 2, 'clifor_ragsoc', 2), ('VETCSV', 'mag2020', 3, 1, 2, 'tesdoc_totcolli', 3)");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code IN ('VD', 'VX')");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code IN ('VD', 'VX')");
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code IN (83, 84)");
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 83, 'Forno Bianchi'), (0, 84, 'Bar Centrale')");
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('VD', 'Documento di trasporto', 3), ('VX', 'Altro DDT', 3)");
			// All three documents name carrier VF1. The VX one, with 9 packages, lies outside the
			// VD..VD range and must not reach the file.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_totcolli, tesdoc_codvett_1) VALUES"
					+ " ('VD', ?, 1, 0, 83, 4, 'VF1'), ('VD', ?, 2, 0, 84, 1, 'VF1'), ('VX', ?, 1, 0, 83, 9, 'VF1')", oggi, oggi, oggi);
			// the carrier's FTP server, in its notes as the program reads them
			gen.execute("DELETE FROM tabvett WHERE tabvett_code = 'VF1'");
			// The notes are key = value lines separated by newlines. Server, port, user, password
			// and path here match the servers started below.
			gen.execute("INSERT INTO tabvett (tabvett_code, tabvett_descript, tabvett_note) VALUES ('VF1', 'Corriere di prova',"
					+ " 'server = 127.0.0.1\nport = 21\nuser = vettore\npass = segreta\npath = /arrivi')");
		}
		File out = new File(Globs.PATH_FLUSSI, "spedizioni.csv");
		out.getParentFile().mkdirs();
		// Deleting the old file keeps the first run from asking to overwrite it; later runs do
		// ask, at 332 and 370.
		out.delete();
		Application app = Fixture.open("mag2020");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("doccodeiniz").setText("VD");
			Forms.fields(app).get("doccodefine").setText("VD");
			((JCheckBox) ((Map<?, ?>) Forms.field(Application.class, app, "chk_vett")).get("filesendftp")).setSelected(true);
		});
		Forms.shot("mag2020");
		Forms.clickLater("Genera File ASCII");
		Forms.clickLater("Ok");
		assertEquals("Operazione eseguita correttamente.", Fixture.message(30000));
		Fixture.answer(null);
		// Carriage returns are stripped so the check holds whatever line ending is written. The
		// package count comes out as 4.0, not 4.
		assertEquals("1;Forno Bianchi;4.0\n2;Bar Centrale;1.0\n", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replace("\r", ""));
		// the transfer by FTP asked for, with no carrier to read its server from
		assertEquals("Si vuole trasmettere il file generato via FTP?", Fixture.message(10000));
		Fixture.answer("Si");
		// The carrier field is still empty, so there is no server to read.
		assertEquals("Nessun vettore specificato per l'invio del file via FTP!", Fixture.message(5000));
		Fixture.answer(null);

		// the carrier's notes name its FTP server: the file is sent there
		File home = Files.createTempDirectory("ftp").toFile();
		new File(home, "arrivi").mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		// Address, port, user, password and path match the carrier's notes written at 288.
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("vettore");
		user.setPassword("segreta");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without write permission the upload into arrivi would be refused.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer ftp = factory.createServer();
		ftp.start();
		try {
			// The carrier range now names VF1, so the program can read the FTP server from its
			// notes.
			SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("vettore_1_iniz").setText("VF1"));
			Forms.clickLater("Genera File ASCII");
			Forms.clickLater("Ok");
			assertEquals("Il file selezionato esiste già, vuoi sostituirlo?", Fixture.message(10000));
			Fixture.answer("Si");
			assertEquals("Operazione eseguita correttamente.", Fixture.message(30000));
			Fixture.answer(null);
			assertEquals("Si vuole trasmettere il file generato via FTP?", Fixture.message(10000));
			Fixture.answer("Si");
			assertEquals("File trasmesso con successo!", Fixture.message(10000));
			Fixture.answer(null);
			// path = /arrivi in the notes maps to the arrivi folder under the FTP user's home.
			assertEquals("1;Forno Bianchi;4.0\n2;Bar Centrale;1.0\n", new String(Files.readAllBytes(new File(home, "arrivi/spedizioni.csv").toPath()), StandardCharsets.UTF_8).replace("\r", ""));
		} finally {
			// Stopping in finally frees port 21 even when an assertion above fails.
			ftp.stop();
		}

		// port 22: SFTP, the host key checked against known_hosts in the user's home (a temporary one here)
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement()) {
			// Only the port changes; server, user, password and path stay as they were.
			gen.execute("UPDATE tabvett SET tabvett_note = REPLACE(tabvett_note, 'port = 21', 'port = 22') WHERE tabvett_code = 'VF1'");
		}
		File root = Files.createTempDirectory("sftp").toFile(), userHome = Files.createTempDirectory("home").toFile();
		new File(root, "arrivi").mkdirs();
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(22);
		// The host key is generated into a file in the temporary home, so its public key can be
		// written to known_hosts later.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(userHome, "hostkey").toPath()));
		sshd.setPasswordAuthenticator((u, p, s) -> "vettore".equals(u) && "segreta".equals(p));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// The SFTP root is the temporary folder, so /arrivi resolves to root/arrivi.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();
		String realHome = System.getProperty("user.home");
		// The transfer looks for known_hosts under user.home, so pointing it at an empty temporary
		// home makes the host unknown on the first pass.
		System.setProperty("user.home", userHome.getAbsolutePath());
		try {
			// The first pass, with trusted false, has no known_hosts and must fail. The second
			// writes the server's key first and must succeed.
			for (boolean trusted : new boolean[] {false, true}) {
				if (trusted) {
					new File(userHome, ".ssh").mkdirs();
					// The known_hosts line is the host followed by the server's public key, in the
					// form PublicKeyEntry.toString gives it.
					Files.write(new File(userHome, ".ssh/known_hosts").toPath(), ("127.0.0.1 " + PublicKeyEntry.toString(
							sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n").getBytes(StandardCharsets.UTF_8));
				}
				Forms.clickLater("Genera File ASCII");
				Forms.clickLater("Ok");
				// Asked on both passes, since the file exists from the FTP run.
				assertEquals("Il file selezionato esiste già, vuoi sostituirlo?", Fixture.message(10000));
				Fixture.answer("Si");
				assertEquals("Operazione eseguita correttamente.", Fixture.message(30000));
				Fixture.answer(null);
				assertEquals("Si vuole trasmettere il file generato via FTP?", Fixture.message(10000));
				Fixture.answer("Si");
				if (!trusted) {
					// A refused host shows the error detail first, then the general failure
					// message.
					assertTrue(Fixture.message(15000).startsWith("Errore: UnknownHostKey: 127.0.0.1."));
					Fixture.answer(null);
					assertEquals("Errore nella trasmissione del file via FTP!", Fixture.message(10000));
				} else assertEquals("File trasmesso con successo!", Fixture.message(15000));
				Fixture.answer(null);
			}
			// Only the trusted pass can have written this file.
			assertEquals("1;Forno Bianchi;4.0\n2;Bar Centrale;1.0\n", new String(Files.readAllBytes(new File(root, "arrivi/spedizioni.csv").toPath()), StandardCharsets.UTF_8).replace("\r", ""));
		} finally {
			System.setProperty("user.home", realHome);
			sshd.stop();
		}
	}
}
