package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JTable;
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
 * The orders of a day to fulfil by destination zone (mag5710): only orders whose destination lies
 * in the zone are listed, the invoiced ones only on request, and an invoiced order cannot be
 * invoiced again; a document type that is not an order is refused.
 */
class EvasioneZonaTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void ordiniPerZona() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code IN (96801, 96802)");
			st.execute("DELETE FROM varind WHERE varind_type = 0 AND varind_cliforcode IN (96801, 96802)");
			st.execute("DELETE FROM causmag WHERE causmag_code = 'EZC'");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code IN ('EZ', 'EB')");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code = 'EZ'");
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 96801, 'Pizzeria Vesuvio'), (0, 96802, 'Osteria del Ponte')");
			// Destination D1 lies in zone Z7 and D2 in Z6. With Z7 as the filter, order 2
			// (destination D2) is never listed.
			st.execute("INSERT INTO varind (varind_type, varind_cliforcode, varind_code, varind_ragind, varind_zona) VALUES (0, 96801, 'D1', 'Via Mare', 'Z7'), (0, 96802, 'D2', 'Via Monte', 'Z6')");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg) VALUES ('EZC', 'Ordine cliente', 0)");
			// EZ has tabdoc_typedoc 1 and is accepted as an order. EB has 0 and is refused.
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag) VALUES ('EZ', 'Ordine cliente', 1, 'EZC'), ('EB', 'Bolla', 0, 'EZC')");
			// the list sorts by the name on the order: order 3's comes after order 1's
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_coddes_1, tesdoc_codmovmag, tesdoc_dtcons_1, tesdoc_gendoccode, tesdoc_gendocdate, tesdoc_gendocnum) VALUES"
					+ " ('EZ', ?, 1, 0, 96801, 'Pizzeria Vesuvio', 'D1', 'EZC', ?, '', '0000-00-00', 0),"
					+ " ('EZ', ?, 2, 0, 96802, 'Osteria del Ponte', 'D2', 'EZC', ?, '', '0000-00-00', 0),"
					+ " ('EZ', ?, 3, 0, 96801, 'Pizzeria Vesuvio (banchetti)', 'D1', 'EZC', ?, 'DT', ?, 5)", oggi, oggi, oggi, oggi, oggi, oggi, oggi);
		}
		Application app = Fixture.open("mag5710");
		// invokeLater is used because settaText raises a message that would hold the event thread.
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("tesdoc_code").setText("EB");
			app.settaText(Forms.fields(app).get("tesdoc_code"));
		});
		assertEquals("Tipo di documento non valido!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("tesdoc_code").setText("EZ");
			Forms.fields(app).get("zonadest").setText("Z7");
		});
		JTable table = (JTable) Forms.field(app, "table_orig");
		// Order 3 already has a document generated from it (DT number 5), so it is hidden until
		// invoiced orders are asked for.
		ordini(table, "(EZ) n. 1");
		// The box that shows invoiced orders is taken from the screen's chk_vett map by its name.
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JCheckBox) ((java.util.Map<?, ?>) Forms.field(Application.class, app, "chk_vett")).get("visordfattddt")).setSelected(true));
		ordini(table, "(EZ) n. 1,(EZ) n. 3");
		Forms.shot("mag5710");
		// Row 1 is order 3, the invoiced one, so generating a document from it is refused.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
		Forms.clickLater("D.d.T / Fattura");
		assertEquals("Ordine già Fatturato / Bollettato!", Fixture.message(5000));
		Fixture.answer(null);
	}

	/**
	 * The list refreshed as the user does, read back as the orders' numbers once it shows them. Aggiorna
	 * is clicked once the last search is over: while one runs the screen's buttons are off.
	 */
	private static void ordini(JTable table, String attesi) throws Exception {
		AbstractButton aggiorna = Forms.button("Aggiorna", true, 5000);
		// Waits for Aggiorna to be enabled again. A click while a search runs would be lost.
		ListPdf.await(() -> {
			if (!aggiorna.isEnabled()) throw new IllegalStateException("ricerca in corso");
			return null;
		});
		SwingUtilities.invokeLater(aggiorna::doClick);
		ListPdf.await(() -> {
			StringBuilder sb = new StringBuilder();
			for (int r = 0; r < table.getRowCount(); r++)
				sb.append(r == 0 ? "" : ",").append(String.valueOf(table.getModel().getValueAt(r, 0)).replaceAll(" del [0-9/]*", ""));
			if (!sb.toString().equals(attesi)) throw new IllegalStateException(sb.toString());
			return null;
		});
	}
}
