/*
 * Each test first calls products, which deletes and reinserts the three products LP01 to LP03. So
 * every test starts from the same rows, whatever order the tests run in. The prints are read back
 * as text through ListPdf.pdfText and checked for the rows in range and for the absence of those
 * outside it. close deletes the products again.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Globs;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;

/**
 * The product prints behind the licence, each with its layout 1 from the maker's table data: the
 * product list (lis0400) over a range of codes, and a range that selects nothing; the labels
 * (lis0550) of a range; a price list (lis5500).
 */
class ProductListTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('LP01', 'LP02', 'LP03')");
	}

	@Test
	void productsInTheRangeArePrinted() throws Exception {
		products();
		lis0400 app = (lis0400) Fixture.open("lis0400");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		SwingUtilities.invokeAndWait(() -> {
			txt.get("codepro_iniz").setText("LP01");
			txt.get("codepro_fine").setText("LP02");
		});
		// The range LP01–LP02 leaves out LP03, which the third check confirms.
		String text = ListPdf.pdfText(app);
		assertTrue(text.contains("Anagrafica prodotti"), text);
		assertTrue(text.contains("LP01 Bullone M8 PZ 22") && text.contains("LP02 Rondella M8 PZ 22"), text);
		assertTrue(!text.contains("LP03"), text);

		SwingUtilities.invokeAndWait(() -> {
			// The range LP09–LP10 must select nothing. The preview is requested directly, and its
			// message is answered.
			txt.get("codepro_iniz").setText("LP09");
			txt.get("codepro_fine").setText("LP10");
		});
		SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
		assertEquals("La stampa richiesta non contiene dati!", Fixture.message(30000));
		Fixture.answer(null);
	}

	@Test
	void labelsOfTheRangeArePrinted() throws Exception {
		products();
		// the products come in with a purchase, one row each
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code = 'CAE'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'CAE'");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode) VALUES ('CAE', ?, 1, 1, 5)", oggi);
		// LP02 comes in with quantity 2 and LP03 with quantity 1, both in document CAE, while LP01
		// has no row.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode, movmag_typemov, movmag_codepro, movmag_descpro, movmag_quantita)"
				+ " VALUES ('ACQ', 'CAE', ?, 1, 1, 1, 5, 0, 'LP02', 'Rondella M8', 2), ('ACQ', 'CAE', ?, 1, 2, 1, 5, 0, 'LP03', 'Olio motore', 1)", oggi, oggi);
		lis0550 app = (lis0550) Fixture.open("lis0550");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		SwingUtilities.invokeAndWait(() -> {
			txt.get("codepro_iniz").setText("LP02");
			txt.get("codepro_fine").setText("LP03");
		});
		String text = ListPdf.pdfText(app);
		// The purchase rows are removed right after printing, before any assertion can fail.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code = 'CAE'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'CAE'");
		// a label for each piece, one a page
		assertEquals(2, text.split("LP02 Rondella M8", -1).length - 1, text);
		assertTrue(text.contains("LP03 Olio motore") && !text.contains("LP01"), text);
	}

	@Test
	void priceListIsPrinted() throws Exception {
		products();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM listin WHERE listin_code = 'LV1'");
		// Price list LV1 holds only LP01 and LP03, so LP02 must not appear.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO listin (listin_code, listin_type, listin_pro, listin_prezatt) VALUES ('LV1', 0, 'LP01', 0.35), ('LV1', 0, 'LP03', 7.9)");
		try {
			lis5500 app = (lis5500) Fixture.open("lis5500");
			HashMap<String, MyTextField> txt = Forms.fields(app);
			SwingUtilities.invokeAndWait(() -> txt.get("listin_code").setText("LV1"));
			String text = ListPdf.pdfText(app);
			assertTrue(text.contains("LV1 LP01 Bullone M8 0.35") && text.contains("LV1 LP03 Olio motore 7.9") && !text.contains("LP02"), text);
		} finally {
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM listin WHERE listin_code = 'LV1'");
		}
	}

	private static void products() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('LP01', 'LP02', 'LP03')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis, anapro_iva) VALUES"
				+ " ('LP01', 'Bullone M8', 'PZ', '22'), ('LP02', 'Rondella M8', 'PZ', '22'), ('LP03', 'Olio motore', 'LT', '22')");
	}
}
