/*
 * Inserts two customer orders of document code OV, dated today, with their stock rows. It then
 * reads the text of the loading list that mag5600 prints for the range OV..OV. Pieces are summed
 * per order from movmag_numpezzi. Gross weight takes the quantity as it stands for a row in KG,
 * and the quantity times the row's gross weight otherwise. The total adds up the weights of all
 * orders.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
 * The loading list of the orders to carry (mag5600): each order with its pieces and gross weight
 * summed from its rows (a weight in kilos as it stands, pieces by their weight), and the total.
 */
class DistintaCaricoTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void distintaOrdini() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			// its own customers: the print reads them with the orders
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code IN (906, 907)");
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 906, 'Lido Azzurro'), (0, 907, 'Hotel Bellavista')");
			st.execute("DELETE FROM causmag WHERE causmag_code = 'OVC'");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code = 'OV'");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code = 'OV'");
			st.execute("DELETE FROM movmag WHERE movmag_code = 'OV'");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_qtaimpcli) VALUES ('OVC', 'Ordine cliente', 0, 1)");
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag) VALUES ('OV', 'Ordine da consegnare', 1, 'OVC')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_codmovmag, tesdoc_dttrasp) VALUES"
					+ " ('OV', ?, 1, 0, 906, 'Lido Azzurro', 'OVC', ?), ('OV', ?, 2, 0, 907, 'Hotel Bellavista', 'OVC', ?)", oggi, oggi, oggi, oggi);
			String mov = "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode, movmag_codepro,"
					+ " movmag_unitamis, movmag_quantita, movmag_numpezzi, movmag_pesolordo) VALUES ";
			// Order 1: pieces 5 + 10 = 15, weight 25 (KG as it stands) + 10 × 1.5 = 40. Order 2: 8
			// pieces and 40 KG. Total weight 40 + 40 = 80.
			Sql.sql(Globs.DB.CONN_DBAZI, mov + "('OVC', 'OV', ?, 1, 1, 0, 906, 'OV1', 'KG', 25, 5, 0), ('OVC', 'OV', ?, 1, 2, 0, 906, 'OV2', 'PZ', 10, 10, 1.5),"
					+ " ('OVC', 'OV', ?, 2, 1, 0, 907, 'OV1', 'KG', 40, 8, 0)", oggi, oggi, oggi);
		}
		Application app = Fixture.open("mag5600");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("doccodeiniz").setText("OV");
			Forms.fields(app).get("doccodefine").setText("OV");
		});
		String pdf = ListPdf.pdfText(app);
		// The printed date is in display format, not the database format used for the inserts.
		String data = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, oggi);
		// The whole text is passed as the failure message, so a mismatch shows what was printed.
		assertTrue(pdf.contains("OV del " + data + " n. 1 Lido Azzurro 15.0 40.0\nOV del " + data + " n. 2 Hotel Bellavista 8.0 40.0\nTotale peso lordo 80.0"), pdf);
	}
}
