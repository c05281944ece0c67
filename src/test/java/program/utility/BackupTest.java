/*
 * Opens the backup form from the information window and checks that a plain file is refused as the
 * target. It then writes both databases to a temporary folder and reads their dump files back. The
 * folder and its files are removed in finally even when an assertion fails. The backup date is
 * then read from tabdbs and compared with what uti0550 shows, and the lock rows of both forms are
 * removed after all tests.
 */
package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.vari.Main;
import program.vari.Popup_MainInfo;

/**
 * The backup (uti9800), opened by "Backup Dati" of the information window behind the licence: a
 * folder that is no folder is refused; the two databases of tabdbs (the general one and the
 * company's) are written to a folder, their files read back, and each one's backup date is the
 * one uti0550 shows.
 */
class BackupTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic IN ('uti9800', 'uti0550')");
	}

	@Test
	void databasesAreWrittenToTheFolder() throws Exception {
		Fixture.behindLicence();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		File dir = Files.createTempDirectory("backup").toFile();
		// A regular file has this name, so the path is not a folder and the first backup is
		// refused.
		File notDir = new File(dir, "note.txt");
		Files.write(notDir.toPath(), "x".getBytes());
		SwingUtilities.invokeLater(() -> Popup_MainInfo.showDialog("Main"));
		Forms.click("Backup Dati");
		uti9800 app = Fixture.find(uti9800.class, a -> true, 10000);
		// The button is searched for only inside the uti9800 window, so a "Backup" button in
		// another window is never clicked.
		javax.swing.AbstractButton backup = Fixture.find(javax.swing.AbstractButton.class, b -> "Backup".equals(b.getText()) && SwingUtilities.isDescendingFrom(b, app), 5000);
		try {
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "folder", notDir.getPath()));
			// The click is posted with invokeLater because the result is a modal message that this
			// thread reads.
			SwingUtilities.invokeLater(backup::doClick);
			assertEquals("La cartella " + notDir.getPath() + " non esiste o non è scrivibile!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "folder", dir.getPath()));
			SwingUtilities.invokeLater(backup::doClick);
			assertEquals("Backup eseguito correttamente in " + dir.getPath() + ".", Fixture.message(60000));
			Forms.shot(app, "uti9800");
			Fixture.answer(null);
			// one file for each database, its tables and rows
			File[] files = dir.listFiles((d, n) -> n.endsWith(".sql"));
			// Arrays.sort orders the files by path, which puts the company's file, azienda_01_,
			// first; each name ends with fourteen digits.
			Arrays.sort(files);
			assertEquals(2, files.length);
			assertTrue(files[0].getName().matches("azienda_01_\\d{14}\\.sql"), files[0].getName());
			assertTrue(files[1].getName().matches("azienda_\\d{14}\\.sql"), files[1].getName());
			String azi = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
			String gen = new String(Files.readAllBytes(files[1].toPath()), StandardCharsets.UTF_8);
			// On failure only the first 300 characters are shown, which is enough to see how the
			// dump starts.
			assertTrue(gen.contains("USE `azienda`;") && gen.contains("CREATE TABLE `tabdbs`") && gen.contains("INSERT INTO `tabdbs` VALUES ('azienda_01', "), gen.substring(0, 300));
			assertTrue(gen.contains("INSERT INTO `utenti` VALUES ('admin', "));
			assertTrue(azi.contains("USE `azienda_01`;") && azi.contains("CREATE TABLE `anapro`") && azi.contains("INSERT INTO `azienda` VALUES ("), azi.substring(0, 300));
		} finally {
			Forms.close(app);
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
		// the date of the backup, where uti0550 shows it
		String stamp = Sql.row(Globs.DB.CONN_DBGEN, "SELECT * FROM tabdbs WHERE tabdbs_name = ?", "azienda_01").getString("tabdbs_datebck");
		// The first ten characters of tabdbs_datebck are its date, compared with today's date in
		// DATE_DBS form; the general database must hold the very same stamp.
		assertEquals(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false), stamp.substring(0, 10));
		assertEquals(stamp, Sql.row(Globs.DB.CONN_DBGEN, "SELECT * FROM tabdbs WHERE tabdbs_name = ?", "azienda").getString("tabdbs_datebck"));
		Application dbs = Forms.open("uti0550");
		try {
			Forms.select(dbs, "tabdbs_name", "azienda_01");
			// uti0550 shows the stamp's date in DATE_VIS form and, in its time field, characters
			// 11 to 16 of the stamp.
			assertEquals(Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, stamp.substring(0, 10)), Forms.txt(dbs, "datebck_date").getText());
			assertEquals(stamp.substring(11, 16), Forms.txt(dbs, "datebck_time").getText());
			Forms.shot(dbs, "uti0550_backup");
		} finally {
			Forms.close(dbs);
		}
	}
}
