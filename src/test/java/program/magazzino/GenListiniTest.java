/*
 * Exercises mag2600, which writes a new price list either from an origin list or from products.
 * Each test prepares anapro and listin rows and fills the form on the event thread. It clicks
 * Genera Listino, types OK into the confirmation popup found by its window type, clicks Ok and
 * waits for the completion message. It then reads the listin rows that were written. Windows close
 * after every test, so each one opens mag2600 afresh.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * A price list made from another one raised by ten per cent (mag2600); the same list as origin and
 * destination is refused.
 */
class GenListiniTest {

	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void listinoDaAltroListino() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('GL1', 'GL2')");
			st.execute("DELETE FROM listin WHERE listin_code IN ('G1', 'G2')");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('GL1', 'Pasta di semola'), ('GL2', 'Passata di pomodoro')");
			// Each list has a header row with an empty listin_pro and price 0, plus one row per
			// product: GL1 at 10 and GL2 at 2.5.
			st.execute("INSERT INTO listin (listin_code, listin_type, listin_clifor, listin_pro, listin_descript, listin_prezatt) VALUES"
					+ " ('G1', 0, 0, '', 'Listino base', 0), ('G1', 0, 0, 'GL1', 'Listino base', 10), ('G1', 0, 0, 'GL2', 'Listino base', 2.5)");
		}
		Application app = Fixture.open("mag2600");
		SwingUtilities.invokeAndWait(() -> {
			// With tipostampa at index 0 the origin list code is filled in. Origin and destination
			// are both G1, so the first click must be refused.
			Forms.cmb(app).get("tipostampa").setSelectedIndex(0);
			Forms.fields(app).get("listinorig_code").setText("G1");
			Forms.fields(app).get("listinnew_code").setText("G1");
		});
		Forms.clickLater("Genera Listino");
		// The generation stops at this check because code, type and subject all match the origin.
		assertEquals("Almeno uno dei campi tra codice, tipo e soggetto del listino da generare deve essere diverso da quello del listino di origine!", Fixture.message(5000));
		Fixture.answer(null);

		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("listinnew_code").setText("G2");
			Forms.fields(app).get("listinnew_desc").setText("Listino rincarato");
			// modprezz is both a combo and a text field: index 1 picks the kind of change and the
			// text carries the value 10.
			Forms.cmb(app).get("modprezz").setSelectedIndex(1);
			Forms.fields(app).get("modprezz").setText("10");
			// listin_arrotond is set to 2, and the prices checked below have at most two decimals.
			Forms.fields(app).get("listin_arrotond").setText("2");
		});
		Forms.clickLater("Genera Listino");
		// The popup's field is located by its window ancestor being a Popup_ConfMulti, with a wait
		// of up to five seconds.
		MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
		assertNotNull(conf);
		SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
		Forms.clickLater("Ok");
		assertEquals("Elaborazione terminata correttamente!", Fixture.message(30000));
		Fixture.answer(null);
		// A ten per cent raise turns 10 into 11 and 2.5 into 2.75. The header row has an empty
		// product, so it sorts first and keeps 0, which is where the leading space comes from.
		assertEquals(" 0 Listino rincarato, GL1 11 Listino rincarato, GL2 2.75 Listino rincarato", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT(listin_pro, ' ',"
				+ " listin_prezatt, ' ', listin_descript) ORDER BY listin_pro SEPARATOR ', ') FROM listin WHERE listin_code = 'G2'"));
	}

	/** From the products, in force from tomorrow: the destination list keeps its current price. */
	@Test
	void listinoFuturoDaiProdotti() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val();
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM anapro WHERE anapro_code = 'GL3'");
			st.execute("DELETE FROM listin WHERE listin_code = 'G3'");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('GL3', 'Olio di oliva')");
			st.execute("INSERT INTO listin (listin_code, listin_type, listin_clifor, listin_pro, listin_descript, listin_prezatt) VALUES"
					+ " ('G3', 0, 0, '', 'Listino oli', 0), ('G3', 0, 0, 'GL3', 'Listino oli', 8.5)");
		}
		Application app = Fixture.open("mag2600");
		SwingUtilities.invokeAndWait(() -> {
			// With tipostampa at index 1 the source is the product range GL3 to GL3 rather than an
			// origin list.
			Forms.cmb(app).get("tipostampa").setSelectedIndex(1);
			Forms.fields(app).get("codepro_iniz").setText("GL3");
			Forms.fields(app).get("codepro_fine").setText("GL3");
			Forms.fields(app).get("listinnew_code").setText("G3");
			Forms.fields(app).get("listinnew_desc").setText("Listino oli");
			// The start date is tomorrow, formatted dd/MM/yyyy for the field.
			Calendar domani = Calendar.getInstance();
			domani.add(Calendar.DATE, 1);
			Forms.fields(app).get("datevig").setText(new SimpleDateFormat("dd/MM/yyyy").format(domani.getTime()));
		});
		Forms.clickLater("Genera Listino");
		MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
		// Fixture.message(0) serves only as the failure text, showing whatever message appeared
		// instead of the popup.
		assertNotNull(conf, Fixture.message(0));
		SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
		Forms.clickLater("Ok");
		assertEquals("Elaborazione terminata correttamente!", Fixture.message(30000));
		Fixture.answer(null);
		// G3 already held 8.5 for GL3, and that price must still be the current one after
		// generation.
		assertEquals("8.5", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(listin_prezatt) FROM listin WHERE listin_code = 'G3' AND listin_pro = 'GL3'"));
	}
}
