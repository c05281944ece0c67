/*
 * Seeds two products and one cost row for PC1, then opens prod0070 behind Main. It waits until the
 * list shows that row with the product description Pancetta joined in. It then creates a second
 * cost row for PC2 through the toolbar and checks what was stored. close removes the screen's lock
 * rows after every window is closed.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The production costs of a product (prod0070): its list joins the product's description; a cost
 * row typed in its fields is saved, the product code required first.
 */
class ProdCostiTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0070'");
		}
	}

	@Test
	void costoSalvatoEListato() throws Exception {
		Fixture.behindLicence();
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('PC1', 'PC2')");
			st.execute("DELETE FROM prodcosti WHERE prodcosti_code = 'PC'");
			st.execute("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0070'");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('PC1', 'Pancetta'), ('PC2', 'Coppa')");
			st.execute("INSERT INTO prodcosti (prodcosti_code, prodcosti_codepro, prodcosti_descpript, prodcosti_costolavdir) VALUES ('PC', 'PC1', 'Costi pancetta', 1.5)");
		}
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		prod0070 app = (prod0070) Fixture.open("prod0070");
		assertNull(Fixture.message(2000), "apertura senza errori");
		// The empty task on the event thread lets the list finish its pending work. The check
		// throws while the list is still empty, and the first row must carry the joined
		// description.
		assertTrue(ListPdf.await(() -> {
			SwingUtilities.invokeAndWait(() -> {});
			if (((program.globs.Gest_Table) Forms.field(Application.class, app, "gest_table")).getModel().getRowCount() == 0) throw new IllegalStateException("lista vuota");
			return "Pancetta".equals(((program.globs.Gest_Table) Forms.field(Application.class, app, "gest_table")).getModel().getRowAt(0).getString("anapro_descript"));
		}));

		Map<String, MyTextField> txt = Forms.fields(app);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		// Enter on the product code while it is still empty gives the required-field message.
		SwingUtilities.invokeLater(() -> {
			txt.get("prodcosti_code").setText("PC");
			Forms.enter(txt.get("prodcosti_codepro"));
		});
		assertEquals("Campo Obbligatorio", Fixture.message(5000));
		Fixture.answer(null);
		// PC2 has no cost row with code PC yet, so the screen offers to insert it, and Si accepts.
		SwingUtilities.invokeLater(() -> {
			txt.get("prodcosti_codepro").setText("PC2");
			Forms.enter(txt.get("prodcosti_codepro"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			txt.get("prodcosti_descpript").setText("Costi coppa");
			// The cost is typed with a decimal comma; the database value read back is 2.25.
			txt.get("prodcosti_costolavdir").setText("2,25");
		});
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// No message may appear within 3 seconds of saving.
		assertNull(Fixture.message(3000));
		assertEquals("Costi coppa/2.25", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(prodcosti_descpript, '/', prodcosti_costolavdir) FROM prodcosti WHERE prodcosti_code = 'PC' AND prodcosti_codepro = 'PC2'"));
	}
}
