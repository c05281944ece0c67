package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import program.Fixture;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Export;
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
		sql("DELETE FROM anapro WHERE anapro_code IN ('LP01', 'LP02', 'LP03')");
	}

	@Test
	void productsInTheRangeArePrinted() throws Exception {
		products();
		lis0400 app = (lis0400) Fixture.open("lis0400");
		HashMap<String, MyTextField> txt = fields(app);
		SwingUtilities.invokeAndWait(() -> {
			txt.get("codepro_iniz").setText("LP01");
			txt.get("codepro_fine").setText("LP02");
		});
		String text = pdfText(app, () -> app.baseform.getToolBar().btntb_exit.isEnabled());
		assertTrue(text.contains("Anagrafica prodotti"), text);
		assertTrue(text.contains("LP01 Bullone M8 PZ 22") && text.contains("LP02 Rondella M8 PZ 22"), text);
		assertTrue(!text.contains("LP03"), text);

		SwingUtilities.invokeAndWait(() -> {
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
		sql("DELETE FROM tesdoc WHERE tesdoc_code = 'CAE'");
		sql("DELETE FROM movmag WHERE movmag_code = 'CAE'");
		sql("INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode) VALUES ('CAE', '" + oggi + "', 1, 1, 5)");
		sql("INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode, movmag_typemov, movmag_codepro, movmag_descpro, movmag_quantita)"
				+ " VALUES ('ACQ', 'CAE', '" + oggi + "', 1, 1, 1, 5, 0, 'LP02', 'Rondella M8', 2), ('ACQ', 'CAE', '" + oggi + "', 1, 2, 1, 5, 0, 'LP03', 'Olio motore', 1)");
		lis0550 app = (lis0550) Fixture.open("lis0550");
		HashMap<String, MyTextField> txt = fields(app);
		SwingUtilities.invokeAndWait(() -> {
			txt.get("codepro_iniz").setText("LP02");
			txt.get("codepro_fine").setText("LP03");
		});
		String text = pdfText(app, () -> app.baseform.getToolBar().btntb_exit.isEnabled());
		sql("DELETE FROM tesdoc WHERE tesdoc_code = 'CAE'");
		sql("DELETE FROM movmag WHERE movmag_code = 'CAE'");
		// a label for each piece, one a page
		assertEquals(2, text.split("LP02 Rondella M8", -1).length - 1, text);
		assertTrue(text.contains("LP03 Olio motore") && !text.contains("LP01"), text);
	}

	@Test
	void priceListIsPrinted() throws Exception {
		products();
		sql("DELETE FROM listin WHERE listin_code = 'LV1'");
		sql("INSERT INTO listin (listin_code, listin_type, listin_pro, listin_prezatt) VALUES ('LV1', 0, 'LP01', 0.35), ('LV1', 0, 'LP03', 7.9)");
		try {
			lis5500 app = (lis5500) Fixture.open("lis5500");
			HashMap<String, MyTextField> txt = fields(app);
			SwingUtilities.invokeAndWait(() -> txt.get("listin_code").setText("LV1"));
			String text = pdfText(app, () -> app.baseform.getToolBar().btntb_exit.isEnabled());
			assertTrue(text.contains("LV1 LP01 Bullone M8 0.35") && text.contains("LV1 LP03 Olio motore 7.9") && !text.contains("LP02"), text);
		} finally {
			sql("DELETE FROM listin WHERE listin_code = 'LV1'");
		}
	}

	private static void products() throws Exception {
		Fixture.behindLicence();
		sql("DELETE FROM anapro WHERE anapro_code IN ('LP01', 'LP02', 'LP03')");
		sql("INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis, anapro_iva) VALUES"
				+ " ('LP01', 'Bullone M8', 'PZ', '22'), ('LP02', 'Rondella M8', 'PZ', '22'), ('LP03', 'Olio motore', 'LT', '22')");
	}

	static String pdfText(Application app, java.util.function.BooleanSupplier idle) throws Exception {
		HashMap<String, Long> before = new HashMap<>();
		for (File f : new File(Globs.PATH_STAMPE).listFiles())
			before.put(f.getName(), f.lastModified());
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		@SuppressWarnings("rawtypes")
		JComboBox cmb = Fixture.find(JComboBox.class, c -> c.getItemCount() == Popup_Export.exp_items.length && Popup_Export.exp_items[0].equals(c.getItemAt(0)), 10000);
		assertNotNull(cmb, "finestra di esportazione");
		SwingUtilities.invokeAndWait(() -> cmb.setSelectedIndex(0));
		click("Salva il File in Cartella");
		click("Ok");
		return await(() -> {
			File found = null;
			for (File f : new File(Globs.PATH_STAMPE).listFiles())
				if (f.getName().endsWith(".pdf") && f.length() > 0 && !Long.valueOf(f.lastModified()).equals(before.get(f.getName()))) found = f;
			if (found == null || !idle.getAsBoolean()) throw new IllegalStateException("stampa in corso");
			PdfReader reader = new PdfReader(java.nio.file.Files.readAllBytes(found.toPath()));
			try {
				StringBuilder text = new StringBuilder();
				for (int page = 1; page <= reader.getNumberOfPages(); page++)
					text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
				return text.toString();
			} finally {
				reader.close();
			}
		});
	}

	private static void click(String text) throws Exception {
		AbstractButton btn = Fixture.find(AbstractButton.class, b -> b.isShowing() && text.equals(b.getText() == null ? null : b.getText().trim()), 5000);
		assertNotNull(btn, text);
		SwingUtilities.invokeAndWait(() -> btn.doClick());
	}

	private static <T> T await(Callable<T> read) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				return read.call();
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(250);
			}
		}
	}

	@SuppressWarnings("unchecked")
	static HashMap<String, MyTextField> fields(Application app) throws Exception {
		Field f = Application.class.getDeclaredField("txt_vett");
		f.setAccessible(true);
		return (HashMap<String, MyTextField>) f.get(app);
	}

	private static void sql(String sql) throws Exception {
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.executeUpdate(sql);
		}
	}
}
