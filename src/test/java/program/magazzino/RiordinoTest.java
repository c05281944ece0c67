/*
 * Tests mag4700, which lists the stock of a deposit and generates supplier orders from the ticked
 * rows. The first test seeds three products in deposit RO, two supplied by 96701 and one by 96702,
 * plus document OF with its cause OFC. It then walks the refusals that come before generation:
 * first no deposit, then no row ticked. The orders are read back from movmag and tesdoc. The
 * second test checks the text search over the list.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Reorder (mag4700): the stock of a deposit is listed, the products ticked, and one supplier
 * order is generated for each usual supplier, its rows holding the economic lot.
 */
class RiordinoTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	/** The button sits on another tab of the screen, as the user reaches it. */
	@SuppressWarnings("unchecked")
	private static void genera(Application app) {
		// btn_genorder is taken by reflection from the screen's btn_vett map and clicked with
		// invokeLater, because generation opens modal messages that the caller must read and
		// answer.
		SwingUtilities.invokeLater(((java.util.Map<String, javax.swing.AbstractButton>) Forms.field(Application.class, app, "btn_vett")).get("btn_genorder")::doClick);
	}

	@Test
	void ordiniDiRiordino() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('RO1', 'RO2', 'RO3')");
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 1 AND clifor_code IN (96701, 96702)");
			st.execute("DELETE FROM tabdepos WHERE tabdepos_code = 'RO'");
			st.execute("DELETE FROM giacen WHERE giacen_codepro IN ('RO1', 'RO2', 'RO3')");
			st.execute("DELETE FROM causmag WHERE causmag_code = 'OFC'");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code = 'OF'");
			st.execute("DELETE FROM pardoc WHERE pardoc_code = 'OF'");
			st.execute("DELETE FROM tabprot WHERE tabprot_code = 'OF'");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code = 'OF'");
			st.execute("DELETE FROM movmag WHERE movmag_code = 'OF'");
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (1, 96701, 'Ferramenta Nord'), (1, 96702, 'Utensili Sud')");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis, anapro_fornabit_1) VALUES ('RO1', 'Chiodi', 'PZ', 96701), ('RO2', 'Martello', 'PZ', 96702), ('RO3', 'Viti', 'PZ', 96701)");
			st.execute("INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('RO', 'Magazzino ferramenta')");
			// Stock against minimum: RO1 2 of 10, RO2 1 of 5, RO3 0 of 10. The economic lots 50,
			// 20 and 30 are the quantities the order rows must carry.
			st.execute("INSERT INTO giacen (giacen_codepro, giacen_codedep, giacen_giacatt, giacen_scortamin, giacen_lottoecon) VALUES"
					+ " ('RO1', 'RO', 2, 10, 50), ('RO2', 'RO', 1, 5, 20), ('RO3', 'RO', 0, 10, 30)");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg) VALUES ('OFC', 'Ordine fornitore', 1)");
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot) VALUES ('OF', 'Ordine fornitore', 1, 'OFC', 'OF')");
			st.execute("INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('OF', 'Ordine fornitore')");
		}
		Application app = Fixture.open("mag4700");
		genera(app);
		// Generating before a deposit is chosen must be refused.
		assertEquals("Codice deposito mancante!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("giacen_codedep").setText("RO");
			app.settaText(Forms.fields(app).get("giacen_codedep"));
		});
		Forms.clickLater("Aggiorna");
		TableModel model = (TableModel) Forms.field(app, "tableins_model");
		// The lambda throws until at least three rows are listed; it is handed to ListPdf.await to
		// wait for the refresh that Aggiorna starts.
		ListPdf.await(() -> {
			if (model.getRowCount() < 3) throw new IllegalStateException("righe " + model.getRowCount());
			return null;
		});
		genera(app);
		// With rows listed but none ticked, there is nothing to order.
		assertEquals("Nessun articolo da riordinare!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < model.getRowCount(); r++)
				model.setValueAt(true, r, model.getColumnCount() - 1);
			Forms.fields(app).get("codedocdest").setText("OF");
			app.settaText(Forms.fields(app).get("codedocdest"));
			// Destination document OF with number 1; the two orders below come out numbered 1 and
			// 2.
			Forms.fields(app).get("numdocdest").setText("1");
		});
		Forms.shot("mag4700");
		genera(app);
		assertEquals("Confermi la generazione degli ordini relativi agli articoli selezionati?", Fixture.message(5000));
		Fixture.answer("Si");
		assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
		Fixture.answer(null);
		// the suppliers in descending order: one order each, with the economic lot of each product
		assertEquals("1 96702 RO2 20 RO,2 96701 RO1 50 RO,2 96701 RO3 30 RO", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT(movmag_num, ' ', movmag_cliforcode, ' ', movmag_codepro, ' ', movmag_quantita, ' ', movmag_codedep)"
				+ " ORDER BY movmag_num, movmag_codepro) FROM movmag WHERE movmag_code = 'OF'"));
		// There is one tesdoc header per order, each with its supplier's code and name.
		assertEquals("1 96702 Utensili Sud,2 96701 Ferramenta Nord", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT(tesdoc_num, ' ', tesdoc_cliforcode, ' ', tesdoc_clifordesc) ORDER BY tesdoc_num)"
				+ " FROM tesdoc WHERE tesdoc_code = 'OF' AND tesdoc_typesogg = 1"));
	}

	/** A text searched in all the columns of the list (the computed movement columns aside). */
	@Test
	void ricercaTutteLeColonne() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('RS1', 'RS2')");
			st.execute("DELETE FROM giacen WHERE giacen_codepro IN ('RS1', 'RS2')");
			st.execute("DELETE FROM tabdepos WHERE tabdepos_code = 'RS'");
			// Both products have supplier 96701 and stock in deposit RS; only RS1's description
			// contains the searched word.
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis, anapro_fornabit_1) VALUES ('RS1', 'Chiave inglese', 'PZ', 96701), ('RS2', 'Pinza', 'PZ', 96701)");
			st.execute("INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('RS', 'Magazzino attrezzi')");
			st.execute("INSERT INTO giacen (giacen_codepro, giacen_codedep, giacen_giacatt, giacen_scortamin, giacen_lottoecon) VALUES ('RS1', 'RS', 1, 5, 10), ('RS2', 'RS', 1, 5, 10)");
		}
		Application app = Fixture.open("mag4700");
		TableModel model = (TableModel) Forms.field(app, "tableins_model");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("giacen_codedep").setText("RS");
			app.settaText(Forms.fields(app).get("giacen_codedep"));
			((MyTextField) Forms.field(app, "txt_ricerca")).setText("inglese");
			((MyButton) Forms.field(app, "btn_ricerca")).doClick();
		});
		// The search must leave exactly one row, with RS1 in column 0; the lambda throws until the
		// count is one.
		assertEquals("1 RS1", ListPdf.await(() -> {
			if (model.getRowCount() != 1) throw new IllegalStateException("righe " + model.getRowCount());
			return model.getRowCount() + " " + model.getValueAt(0, 0);
		}));
	}
}
