/*
 * Seeds two products, deposit RF with its final stock data for the current year, and a
 * rectification reason, document type, parameters and protocol. It then drives mag4850. With
 * destination document RT and no deposit, it refuses to generate. With deposit RF, it asks for
 * confirmation and generates. The outcome is read from the database: the document number, its
 * movements, and the final rows marked with the generated document code.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.vari.Main;

/**
 * The rectification of the stock counted (mag4850): from the final stock data of a deposit, a
 * document with the differences between real and book stock.
 */
class RettificheTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void rettificaDaDatiFinali() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		// The first four characters of the date in database format: the year the final data are
		// stored under.
		String anno = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false).substring(0, 4);
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('RF1', 'RF2')");
			st.execute("DELETE FROM tabdepos WHERE tabdepos_code = 'RF'");
			st.execute("DELETE FROM datfinmag WHERE datfinmag_codedep = 'RF'");
			st.execute("DELETE FROM causmag WHERE causmag_code = 'RTC'");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code = 'RT'");
			st.execute("DELETE FROM pardoc WHERE pardoc_code = 'RT'");
			st.execute("DELETE FROM tabprot WHERE tabprot_code = 'RT'");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code = 'RT'");
			st.execute("DELETE FROM movmag WHERE movmag_code = 'RT'");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis) VALUES ('RF1', 'Vernice bianca', 'PZ'), ('RF2', 'Pennello piatto', 'PZ')");
			st.execute("INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('RF', 'Colorificio')");
			// Book, real and difference for each product: RF1 has 10, 8 and -2; RF2 has 4, 5 and
			// 1.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO datfinmag (datfinmag_codedep, datfinmag_anno, datfinmag_codepro, datfinmag_descpro, datfinmag_giaccont, datfinmag_giacreal, datfinmag_giacdiff) VALUES"
					+ " ('RF', ?, 'RF1', 'Vernice bianca', 10, 8, -2), ('RF', ?, 'RF2', 'Pennello piatto', 4, 5, 1)", anno, anno);
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_giacatt) VALUES ('RTC', 'Rettifica inventariale', 2, 1)");
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES ('RT', 'Rettifica di magazzino', 9, 'RTC', 'RT', '0-0-0')");
			st.execute("INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('RT', 'Rettifica di magazzino')");
		}
		Application app = Fixture.open("mag4850");
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("codedocdest").setText("RT");
			app.settaText(Forms.fields(app).get("codedocdest"));
		});
		// Setting the destination document type must show no message within 2 seconds.
		assertEquals(null, Fixture.message(2000));
		Forms.clickLater("Genera");
		assertEquals("Codice deposito obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("codedep_iniz").setText("RF"));
		Forms.clickLater("Genera");
		assertEquals("Confermi l'elaborazione con i dati selezionati?\n", Fixture.message(10000));
		Fixture.answer("Si");
		// the document with the differences, and the final data marked with the document made
		assertEquals("1/RF1 -2,RF2 1/RT,RT", ListPdf.await(() -> {
			String doc = Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(IFNULL((SELECT GROUP_CONCAT(tesdoc_num) FROM tesdoc WHERE tesdoc_code = 'RT'), '-'), '/',"
					+ " IFNULL((SELECT GROUP_CONCAT(CONCAT(movmag_codepro, ' ', movmag_quantita) ORDER BY movmag_riga) FROM movmag WHERE movmag_code = 'RT'), '-'), '/',"
					+ " (SELECT GROUP_CONCAT(datfinmag_gendoccode ORDER BY datfinmag_codepro) FROM datfinmag WHERE datfinmag_codedep = 'RF'))");
			// The check throws until both final rows carry RT, so the value is taken only after
			// the generation has marked them.
			if (!doc.endsWith("RT,RT")) throw new IllegalStateException("in corso: " + doc);
			return doc;
		}));
	}
}
