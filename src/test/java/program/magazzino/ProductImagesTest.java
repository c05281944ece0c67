/*
 * Drives the image screen ges0410 from Main. For each of two products it presses New, types the
 * code, picks a freshly written PNG through the screen's file chooser and saves, then compares the
 * stored length with the file's length. IMG2 is then deleted through Registry and saved again with
 * no image, to show the form carries none of the earlier picture into the new record. Product rows
 * are reset before the inserts, and the imgpro and lockrec rows are removed after all tests.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Registry;
import program.Sql;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Product images (ges0410): an image file chosen for each of two products is saved with its
 * bytes, a product without its code refused; one record deleted, then saved again without images.
 */
class ProductImagesTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM imgpro WHERE imgpro_code IN ('IMG1', 'IMG2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0410'");
	}

	@Test
	void imagesOfTwoProductsSaved() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM imgpro WHERE imgpro_code IN ('IMG1', 'IMG2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('IMG1', 'IMG2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('IMG1', 'Vaso in cotto'), ('IMG2', 'Sottovaso')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges0410 app = (ges0410) Fixture.open("ges0410");
		assertTrue(Forms.loaded(app), "lista caricata");
		Gest_Form form = (Gest_Form) Forms.field(ges0410.class, app, "baseform");
		MyTextField code = Forms.fields(app).get("imgpro_code");
		MyButton add = (MyButton) Forms.field(ges0410.class, app, "btn_image_1_add");
		for (int n = 1; n <= 2; n++) {
			File img = File.createTempFile("vaso", ".png");
			img.deleteOnExit();
			// A width of 10*n gives two images of different sizes, 10x10 and 20x10, so each
			// record's byte length is checked against its own file.
			ImageIO.write(new BufferedImage(10 * n, 10, BufferedImage.TYPE_INT_RGB), "png", img);
			SwingUtilities.invokeAndWait(() -> form.getToolBar().btntb_nuovo.doClick());
			// The refusal of an empty code is checked on the first round only.
			if (n == 1) {
				// Enter on an empty code
				Forms.enterAndWait(code, "");
				assertEquals("Campo Obbligatorio", Fixture.message(5000));
				Fixture.answer(null);
			}
			Forms.enterAndWait(code, "IMG" + n);
			assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
			Fixture.answer("Si");
			// The add button opens a modal file chooser, so it is clicked with invokeLater, and
			// the chooser is then looked up from the test thread with Fixture.find.
			SwingUtilities.invokeLater(add::doClick);
			JFileChooser fc = Fixture.find(JFileChooser.class, c -> true, 10000);
			assertNotNull(fc, "scelta del file");
			SwingUtilities.invokeAndWait(() -> {
				fc.setSelectedFile(img);
				fc.approveSelection();
			});
			SwingUtilities.invokeLater(() -> form.getToolBar().btntb_salva.doClick());
			Thread.sleep(1000);
			// The stored blob's LENGTH must equal the file length, so the bytes were saved whole.
			assertEquals(String.valueOf(img.length()), Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT LENGTH(imgpro_image_1) FROM imgpro WHERE imgpro_code = 'IMG" + n + "'"));
		}
		Forms.shot(app, "ges0410");
		Registry.delete(app, "imgpro_code", "IMG2");
		assertEquals("0", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT COUNT(*) FROM imgpro WHERE imgpro_code = 'IMG2'"));
		// IMG1 keeps its image after IMG2 is deleted.
		assertNotNull(Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT imgpro_image_1 FROM imgpro WHERE imgpro_code = 'IMG1'"));
		// a new record without images gets none of the previous record's
		SwingUtilities.invokeAndWait(() -> form.getToolBar().btntb_nuovo.doClick());
		Forms.enterAndWait(code, "IMG2");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		SwingUtilities.invokeLater(() -> form.getToolBar().btntb_salva.doClick());
		Thread.sleep(1000);
		// COALESCE turns a NULL image into 0, so both a missing and an empty blob pass, while any
		// bytes carried over from IMG1 would fail.
		assertEquals("0", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT COALESCE(LENGTH(imgpro_image_1), 0) FROM imgpro WHERE imgpro_code = 'IMG2'"));
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}
}
