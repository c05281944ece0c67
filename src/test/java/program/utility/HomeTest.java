/*
 * Opens Main's home tab and drives its appointment popup and its address book. It checks the
 * appointments in the general database (CONN_DBGEN) and the rows the address book shows. Test rows
 * carry the prefix ZZ or the codes 98451 and 98452 and are removed before and after each test. The
 * second test builds Main again with the address book parameter switched on, and finally puts back
 * the saved value.
 */
package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.utility.home.Popup_Appunt;
import program.utility.home.RubricaPanel;
import program.utility.home.hometab;
import program.vari.Main;

/**
 * The home tab (hometab): from Main's Home button, two appointments typed in its list of
 * appointments are saved for the user; one that ends before it starts is refused first.
 */
class HomeTest {

	@Test
	void appointmentsAreSavedFromTheHomeTab() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM appuntamenti WHERE appuntamenti_descript LIKE 'ZZ %'");
		try {
			if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
			SwingUtilities.invokeAndWait(Main.tb.btntb_home::doClick);
			assertNotNull(Fixture.find(hometab.class, h -> true, 10000), "home");
			String today = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
			// A start of 10:00 with an end of 09:00 is refused, and the same popup is then kept to
			// fix the end time and save again.
			Popup_Appunt pop = newAppointment("ZZ Visita cliente", today, "10:00", "09:00");
			assertEquals("L'ora di inizio appuntamento non può essere maggiore di quella finale!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> {
				// Only the end time changes, to 11:30, which the saved row must then show as
				// 11:30:00.
				txt(pop, "appuntamenti_finetime").setText("11:30");
				((MyButton) Forms.field(pop, "btn_salva")).doClick();
			});
			newAppointment("ZZ Consegna merce", today, "15:00", "16:00");
			// The saved start date must be today's date in database form, and the row must belong
			// to the logged-in user.
			String day = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
			MyHashMap row = Sql.await(gen, "SELECT * FROM appuntamenti WHERE appuntamenti_descript = 'ZZ Visita cliente'");
			assertEquals(day, row.getString("appuntamenti_inizdate"));
			assertEquals("11:30:00", row.getString("appuntamenti_finetime"));
			assertEquals(Globs.UTENTE.getString("utenti_name"), row.getString("appuntamenti_utente"));
			assertNotNull(Sql.await(gen, "SELECT * FROM appuntamenti WHERE appuntamenti_descript = 'ZZ Consegna merce' AND appuntamenti_iniztime = '15:00:00'"));
			// The main window is enlarged and given half a second to lay out before the whole
			// screen is captured to target/shots/hometab.png.
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(Main.tabprog).setBounds(0, 0, 1600, 1000));
			Thread.sleep(500);
			new java.io.File("target/shots").mkdirs();
			javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize())), "png", new java.io.File("target/shots/hometab.png"));
		} finally {
			Fixture.closeAll();
			Sql.sql(gen, "DELETE FROM appuntamenti WHERE appuntamenti_descript LIKE 'ZZ %'");
		}
	}

	/** The home's address book (Rubrica), searched with "Inizia per": only the name that starts with the text. */
	@Test
	void addressBookSearchStartsWith() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM clifor WHERE clifor_code IN (98451, 98452)");
		Sql.sql(azi, "DELETE FROM varind WHERE varind_cliforcode = 98452");
		Sql.sql(azi, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_telefono_3) VALUES (0, 98451, 'ZZR Rossi', '3331234567'), (0, 98452, 'Bianchi ZZR', '3337654321')");
		// two contacts of the second: only the one whose name starts with the text
		Sql.sql(azi, "INSERT INTO varind (varind_type, varind_cliforcode, varind_code, varind_ragsoc, varind_telefono_3) VALUES (6, 98452, 'ZZ1', 'ZZR Neri', '3330000001'), (6, 98452, 'ZZ2', 'Verdi ZZR', '3330000002')");
		// The current value is kept so that finally can restore it.
		Object abil = Globs.PARAMAZI.get("paramazi_abilhomerubr");
		try {
			Fixture.closeAll();
			// The parameter is set before Main is built again, so the new Main and its home tab
			// start with the setting on.
			Globs.PARAMAZI.put("paramazi_abilhomerubr", true);
			SwingUtilities.invokeAndWait(() -> new Main());
			SwingUtilities.invokeAndWait(Main.tb.btntb_home::doClick);
			RubricaPanel rubrica = Forms.field(Fixture.find(hometab.class, h -> true, 10000), "rubricaPanel");
			assertNotNull(rubrica, "rubrica");
			loaded(rubrica);
			// Search mode index 1 is "Inizia per". ZZR matches the customer ZZR Rossi and the
			// contact ZZR Neri of Bianchi ZZR, but not Bianchi ZZR itself or Verdi ZZR.
			SwingUtilities.invokeAndWait(() -> {
				((MyComboBox) Forms.field(rubrica, "cmb_ricoper")).setSelectedIndex(1);
				((MyTextField) Forms.field(rubrica, "txt_ricerca")).setText("ZZR");
				((MyButton) Forms.field(rubrica, "btn_ricerca")).doClick();
			});
			loaded(rubrica);
			List<String> names = new ArrayList<>();
			for (MyHashMap row : rubrica.getTableModel().getVett(false)) names.add(row.getString("clifor_ragsoc"));
			// The contact is shown after its customer's name, joined by " - ".
			assertEquals(List.of("Bianchi ZZR - ZZR Neri", "ZZR Rossi"), names);
		} finally {
			Globs.PARAMAZI.put("paramazi_abilhomerubr", abil);
			Fixture.closeAll();
			Sql.sql(azi, "DELETE FROM clifor WHERE clifor_code IN (98451, 98452)");
			Sql.sql(azi, "DELETE FROM varind WHERE varind_cliforcode = 98452");
		}
	}

	/** Waits for the address book's search to end and its rows to be shown. */
	private static void loaded(RubricaPanel rubrica) throws Exception {
		// Polls tasklist up to 200 times, 100 ms apart, for about 20 seconds in all, until it
		// exists and is done. It then waits 300 ms and runs an empty task on the event thread, so
		// updates queued before that task are applied.
		for (int i = 0; i < 200; i++) {
			javax.swing.SwingWorker<?, ?> task = Forms.field(rubrica, "tasklist");
			if (task != null && task.isDone()) break;
			Thread.sleep(100);
		}
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** "Nuovo Appuntamento", its fields typed, "Salva e Chiudi". */
	private static Popup_Appunt newAppointment(String text, String day, String from, String to) throws Exception {
		// The button is found by its tooltip, and the click is posted because it opens the popup
		// the test then waits for.
		MyButton btn = Fixture.find(MyButton.class, b -> "Nuovo Appuntamento".equals(b.getToolTipText()), 10000);
		SwingUtilities.invokeLater(btn::doClick);
		Popup_Appunt pop = Fixture.find(Popup_Appunt.class, p -> true, 10000);
		assertNotNull(pop, "nuovo appuntamento");
		Thread.sleep(300);
		// The fields are filled and Salva is pressed on the event thread, posted so that a refusal
		// message cannot block this thread. The popup is returned so that a refused appointment
		// can be fixed.
		SwingUtilities.invokeLater(() -> {
			txt(pop, "appuntamenti_descript").setText(text);
			txt(pop, "appuntamenti_inizdate").setText(day);
			txt(pop, "appuntamenti_iniztime").setText(from);
			txt(pop, "appuntamenti_finedate").setText(day);
			txt(pop, "appuntamenti_finetime").setText(to);
			((MyButton) Forms.field(pop, "btn_salva")).doClick();
		});
		return pop;
	}

	@SuppressWarnings("unchecked")
	private static MyTextField txt(Popup_Appunt pop, String name) {
		// txt_vett maps column names to the popup's text fields, and the cast to that map is
		// unchecked.
		return ((HashMap<String, MyTextField>) Forms.field(pop, "txt_vett")).get(name);
	}
}
