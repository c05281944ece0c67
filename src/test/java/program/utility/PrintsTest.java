package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.globs.Application;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;

/** The utility part's prints, from their screens in Main's tabs, to PDF with their layout of the maker's table data. */
class PrintsTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	/** uti0150_s: the structure of one table of the company database, its columns and keys; a table that doesn't exist prints nothing. */
	@Test
	void tableStructureIsPrinted() throws Exception {
		Application app = Forms.open("uti0150_s");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			SwingUtilities.invokeAndWait(() -> {
				cmb.get("typedbs").setSelectedIndex(2);
				Forms.txt0(app, "tabtit_tabell", "tabum");
			});
			String text = Forms.pdfText(Forms.export(app, 0, ".pdf"));
			assertTrue(text.contains("Struttura tabelle") && text.contains("Aziendale"), text);
			assertTrue(text.matches("(?s).*tabum_code +varchar\\(\\d+\\) +Chiave Primaria.*"), text);
			assertTrue(text.contains("tabum_descript"), text);
			Forms.shot(app, "uti0150_s");

			SwingUtilities.invokeAndWait(() -> Forms.txt0(app, "tabtit_tabell", "nessuna_tabella"));
			SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
			assertEquals("La stampa richiesta non contiene dati!", Fixture.message(30000));
			Fixture.answer(null);
		} finally {
			Forms.close(app);
		}
	}
}
