/*
 * Drives the promotions forms end to end through the running Swing application. Each test deletes
 * its own codes with clean, seeds what it needs straight into the company database through Sql,
 * makes sure the main window is up, opens a form by its code with Fixture.open, and then types,
 * saves and prints through the Forms and ListPdf helpers. A save is judged by the message
 * Forms.saveMessage returns, with null meaning accepted, and each refusal is answered with
 * Fixture.answer(null) before the form is touched again. Prints are checked on the PDF's text. The
 * last test holds a background load with two latches to find out which campaign's filters end up
 * on screen.
 */
package program.promozioni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyProgressPanel;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Promotions: two points of sale (prm0300), within the licence's count, two loyalty cards
 * (prm0100), one refused until its holder's tax code is typed and one whose expiry precedes its
 * activation, the points of a card printed by prm5000, and two campaigns (prm0200) printed by
 * prm5700; the card holders' letters (prm5500) and the documents with promotions (prm5600) printed.
 */
class PromozioniTest {

	/**
	 * Runs once after all tests: the forms are closed first, and the test rows are deleted
	 * afterwards.
	 */
	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
	}

	/**
	 * Deletes every row the tests write, keyed on their fixed codes: the PF- prefix catches the
	 * picker test's generated cards, P9V the document type with its head and rows, 98401 that
	 * document's customer, and the lock rows of the three maintenance forms. Running it on a
	 * database with none of these rows deletes nothing.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM promopvend WHERE promopvend_code IN ('PV-T1', 'PV-T2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM promocard WHERE promocard_code IN ('CARD-T1', 'CARD-T2', '99801', '99802') OR promocard_code LIKE 'PF-%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM promocardmov WHERE promocardmov_code IN ('CARD-T1', 'CARD-T2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM promocamp WHERE promocamp_promocode IN ('CAMP-T1', 'CAMP-T2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM promofiltri WHERE promofiltri_promocode IN ('CAMP-T1', 'CAMP-T2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code = 'P9V'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'P9V'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'P9V'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 98401");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('prm0100', 'prm0200', 'prm0300')");
	}

	@Test
	void pointsOfSaleAndCardsAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		// The main window is built on the event thread only when it is missing or hidden, so later
		// tests reuse the one already showing.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application pv = Fixture.open("prm0300");
		// Forms.nuovo starts a new record keyed by its code. The fields are then typed as name and
		// value pairs.
		Forms.nuovo(pv, "promopvend_code", "PV-T1");
		Forms.set(pv, "promopvend_descript", "Negozio centro", "promopvend_ragcom", "Milano");
		assertNull(Forms.saveMessage(pv));
		Forms.nuovo(pv, "promopvend_code", "PV-T2");
		Forms.set(pv, "promopvend_descript", "Negozio stazione");
		assertNull(Forms.saveMessage(pv));
		Forms.shot("prm0300");
		// The form's finalize runs on the event thread before the two points of sale are counted
		// in the database.
		SwingUtilities.invokeAndWait(pv::finalize);
		assertEquals(2, Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM promopvend WHERE promopvend_code IN ('PV-T1', 'PV-T2')").size());

		Application card = Fixture.open("prm0100");
		Forms.nuovo(card, "promocard_code", "CARD-T1");
		Forms.set(card, "promocard_denominazione", "Luigi Verdi");
		// Without the tax code the save is refused with the mandatory-field message. Answering it
		// with null dismisses it, so the missing fields can then be typed into the same record.
		assertEquals("Campo Obbligatorio", Forms.saveMessage(card));
		Fixture.answer(null);
		Forms.set(card, "promocard_pivacodfisc", "VRDLGU80A01F205X", "promocard_citres", "Milano");
		assertNull(Forms.saveMessage(card));
		Forms.nuovo(card, "promocard_code", "CARD-T2");
		Forms.set(card, "promocard_denominazione", "Carla Neri", "promocard_pivacodfisc", "NRECRL85B41L219Y",
				"promocard_dtattiv", "01/03/2026", "promocard_dtscaden", "01/02/2026");
		// An activation of 01/03/2026 after an expiry of 01/02/2026 is refused. Moving the expiry
		// to 28/02/2027 lets the same record save.
		assertEquals("La data di scadenza non può essere antecedente alla data di attivazione della carta!", Forms.saveMessage(card));
		Fixture.answer(null);
		Forms.set(card, "promocard_dtscaden", "28/02/2027");
		assertNull(Forms.saveMessage(card));
		Forms.shot("prm0100");
		List<MyHashMap> rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM promocard WHERE promocard_code IN ('CARD-T1', 'CARD-T2') ORDER BY promocard_code");
		assertEquals(2, rows.size());
		assertEquals("VRDLGU80A01F205X", rows.get(0).get("promocard_pivacodfisc"));
		// Ordering by code puts CARD-T1 first. The expiry comes back in year-month-day form, so
		// 28/02/2027 reads as 2027-02-28.
		assertEquals("2027-02-28", rows.get(1).get("promocard_dtscaden"));
		SwingUtilities.invokeAndWait(card::finalize);

		// the points a card gathered, as the sales with the card write them, printed by prm5000
		String anno = program.globs.Globs.AZIENDA.getString("azienda_annogest");
		// Two movements of CARD-T1 at PV-T1. The number is appended to "-01-1", so movements 1 and
		// 2 fall on January 11 and 12 of the management year at 10:00, worth 10 and 5 points.
		for (Object[] m : new Object[][] { { 1, "Acquisto scontrino 12", 10 }, { 2, "Acquisto scontrino 31", 5 } })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO promocardmov (promocardmov_code, promocardmov_numoper, promocardmov_codepv, promocardmov_dtoper, promocardmov_descoper, promocardmov_punti)"
					+ " VALUES ('CARD-T1', ?, 'PV-T1', ?, ?, ?)", m[0], anno + "-01-1" + m[0] + " 10:00:00", m[1], m[2]);
		Application mov = Fixture.open("prm5000");
		// Both ends of the card range set to CARD-T1 limit the print to that card. Each printed
		// line reads code, number, description and points.
		Forms.set(mov, "cardiniz", "CARD-T1", "cardfine", "CARD-T1");
		String movpdf = ListPdf.pdfTextOrNothing(mov);
		assertTrue(movpdf.contains("Movimenti carte fedelta") && movpdf.contains("CARD-T1 1 Acquisto scontrino 12 10")
				&& movpdf.contains("CARD-T1 2 Acquisto scontrino 31 5"), movpdf);

		// two campaigns, one refused until its end of validity is typed, and their print
		Application camp = Fixture.open("prm0200");
		Forms.nuovo(camp, "promocamp_promocode", "CAMP-T1");
		Forms.set(camp, "promocamp_promodesc", "Saldi invernali", "promocamp_dtvalidiniz", "07/01/2027");
		// With no end of validity the campaign is refused, just as the card without its tax code
		// was.
		assertEquals("Campo Obbligatorio", Forms.saveMessage(camp));
		Fixture.answer(null);
		Forms.set(camp, "promocamp_dtvalidfine", "28/02/2027");
		assertNull(Forms.saveMessage(camp));
		Forms.nuovo(camp, "promocamp_promocode", "CAMP-T2");
		Forms.set(camp, "promocamp_promodesc", "Festa della mamma", "promocamp_dtvalidiniz", "01/05/2027", "promocamp_dtvalidfine", "12/05/2027");
		// a filter whose value is still in its cell, being typed, when Salva is clicked
		MyTableInput filt = Forms.field(camp, "tablefilt");
		// On the event thread a filter row is added and the cell in model column 3 is put into
		// edit. The typed text is left in the editor, uncommitted, so "ART-01" reaches promofiltri
		// only if the save takes it from the open editor.
		SwingUtilities.invokeAndWait(() -> {
			Forms.<MyButton>get(camp, "btn_vett", "btn_tabfilt_add").doClick();
			filt.editCellAt(0, filt.convertColumnIndexToView(3));
			((MyTextField) filt.getEditorComponent()).setText("ART-01");
		});
		assertNull(Forms.saveMessage(camp));
		assertEquals("ART-01", Sql.value(Globs.DB.CONN_DBAZI, "SELECT promofiltri_filterval FROM promofiltri WHERE promofiltri_promocode = 'CAMP-T2'"));
		Forms.shot("prm0200");
		assertEquals(2, Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM promocamp WHERE promocamp_promocode IN ('CAMP-T1', 'CAMP-T2')").size());
		Application lis = Fixture.open("prm5700");
		// The range CAMP-T1 to CAMP-T2 covers both campaigns, and each is printed as its code
		// followed by its description.
		Forms.set(lis, "campiniz", "CAMP-T1", "campfine", "CAMP-T2");
		String pdf = ListPdf.pdfTextOrNothing(lis);
		assertTrue(pdf.contains("Campagne promozionali") && pdf.contains("CAMP-T1 Saldi invernali") && pdf.contains("CAMP-T2 Festa della mamma"), pdf);
	}

	@Test
	void cardPickerPagesBackFromTheLastPage() throws Exception {
		Fixture.behindLicence();
		clean();
		// cards enough for two pages of 100, the last one not full
		int n = Integer.parseInt(Sql.value(Globs.DB.CONN_DBAZI, "SELECT COUNT(*) FROM promocard"));
		// k brings the total to a number ending in 50, so the last page is half full. For example,
		// with n = 230, floorMod(-180, 100) is 20 and the total is 250. If the total would stay
		// under 150, another 100 are added for at least two pages: with n = 10, k is 40, then 140,
		// and the total is 150.
		int k = Math.floorMod(50 - n, 100);
		if (n + k < 150) k += 100;
		for (int x = 0; x < k; x++)
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO promocard (promocard_code, promocard_denominazione) VALUES (?, ?)", String.format("PF-%03d", x), "Cliente " + x);
		// The page label ends with " di " and the total number of cards.
		String tot = " di " + (n + k);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("prm5000");
		MyButton lis = Forms.get(app, "btn_vett", "card_lis");
		// The click is queued rather than awaited, and the picker is then looked for during up to
		// 10 seconds.
		SwingUtilities.invokeLater(lis::doClick);
		Popup_Filter pop = Fixture.find(Popup_Filter.class, d -> true, 10000);
		MyLabel pages = Forms.field(pop, "lbltab_pages");
		assertTrue(pagesShow(pages, "1 - 100" + tot), pages.getText());
		SwingUtilities.invokeAndWait(() -> Forms.<MyButton>field(pop, "btntab_last").doClick());
		// The last page shows the final 100 cards: with 250 cards it reads "151 - 250 di 250".
		assertTrue(pagesShow(pages, (n + k - 99) + " - " + (n + k) + tot), pages.getText());
		// back from the last page: the first page again
		SwingUtilities.invokeAndWait(() -> Forms.<MyButton>field(pop, "btntab_prev").doClick());
		assertTrue(pagesShow(pages, "1 - 100" + tot), pages.getText());
		SwingUtilities.invokeAndWait(pop::dispose);
	}

	/**
	 * Polls the label every 100 ms, up to 100 times (about 10 seconds), because the text may
	 * change after the click has returned. Returns whether the label finally matches.
	 */
	private static boolean pagesShow(MyLabel pages, String text) throws Exception {
		for (int x = 0; x < 100 && !text.equals(pages.getText()); x++)
			Thread.sleep(100);
		return text.equals(pages.getText());
	}

	@Test
	void cardHoldersGetTheirLetter() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO promocard (promocard_code, promocard_denominazione, promocard_citres) VALUES ('99801', 'Anna Bianchi', 'Como'), ('99802', 'Marco Gialli', 'Lecco')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("prm5500");
		// A start code above the end code is refused at print time. The print is queued with
		// invokeLater so that this thread can read the message shown.
		Forms.set(app, "card_code_iniz", "99802", "card_code_fine", "99801");
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		assertEquals("Il codice carta iniziale non pu\u00F2 essere maggiore di quello finale!", Fixture.message(5000));
		Fixture.answer(null);
		// one letter a holder, all the cards of the range
		Forms.set(app, "card_code_iniz", "99801", "card_code_fine", "99802");
		String pdf = ListPdf.pdfTextOrNothing(app);
		assertTrue(pdf.contains("Carta 99801") && pdf.contains("Titolare Anna Bianchi") && pdf.contains("Carta 99802") && pdf.contains("Titolare Marco Gialli"), pdf);
	}

	@Test
	void mailModeListsOnlyCardsWithAnAddress() throws Exception {
		Fixture.behindLicence();
		clean();
		// 99802 has an empty address, so e-mail mode must drop it and keep 99801.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO promocard (promocard_code, promocard_denominazione, promocard_email_1) VALUES ('99801', 'Anna Bianchi', 'anna@example.org'), ('99802', 'Marco Gialli', '')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("prm5500");
		// e-mail mode with no other filter: the list keeps the cards that have an address
		Forms.set(app, "typeprintmail", "1");
		SwingUtilities.invokeLater(() -> Forms.<javax.swing.AbstractButton>get(app, "btn_vett", "table_aggiorna").doClick());
		// The lambda throws until the list holds 99801 and not 99802. The await helper treats a
		// throw as "not yet reloaded".
		List<MyHashMap> rows = ListPdf.await(() -> {
			List<MyHashMap> vett = Forms.field(Forms.field(app, "table_model"), "VETT");
			// the list shown on opening holds every card: wait for the reload in e-mail mode
			if (vett.stream().noneMatch(r -> "99801".equals(r.getString("promocard_code")))
					|| vett.stream().anyMatch(r -> "99802".equals(r.getString("promocard_code"))))
				throw new IllegalStateException("not reloaded in e-mail mode: " + vett + " " + Fixture.message(0));
			return vett;
		});
		Forms.idle();
		assertTrue(rows.stream().noneMatch(r -> "99802".equals(r.getString("promocard_code"))), rows.toString());
	}

	@Test
	void documentsWithPromotionsArePrinted() throws Exception {
		Fixture.behindLicence();
		clean();
		String year = program.globs.Globs.AZIENDA.getString("azienda_annogest");
		// a sale with two rows of a campaign, as the sale writes them with the card's points
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98401, 'Cliente promo')");
		// Customer 98401, document type P9V and a head numbered 5, dated March 2 of the management
		// year. Its two rows carry promotion type 1 and campaign CAMP-P, worth 10 and 4 points.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('P9V', 'Vendita promo', 1)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode) VALUES ('P9V', ?, 5, 0, 98401)", year + "-03-02");
		for (Object[] r : new Object[][] { { 1, "ART-A", 2, 10 }, { 2, "ART-B", 1, 4 } })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_code, movmag_date, movmag_num, movmag_typesogg, movmag_cliforcode, movmag_riga, movmag_codepro, movmag_quantita, movmag_promotype, movmag_promocode, movmag_promopunti)"
					+ " VALUES ('P9V', ?, 5, 0, 98401, ?, ?, ?, 1, 'CAMP-P', ?)", year + "-03-02", r[0], r[1], r[2], r[3]);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("prm5600");
		Forms.set(app, "doccodeiniz", "P9V", "doccodefine", "P9V", "promocode_iniz", "ZZZ");
		// a campaign after theirs selects nothing
		assertNull(ListPdf.pdfTextOrNothing(app));
		// With the first campaign emptied the range opens from the start, so both rows print.
		// Quantities and points print as decimals, and the total is 10 + 4 = 14.0.
		Forms.set(app, "promocode_iniz", "");
		String pdf = ListPdf.pdfTextOrNothing(app);
		assertTrue(pdf.contains("Documenti con promozioni") && pdf.contains("ART-A 2.0 CAMP-P 10.0") && pdf.contains("ART-B 1.0 CAMP-P 4.0") && pdf.contains("Totale punti 14.0"), pdf);
	}

	@Test
	void campaignShowsOnlyItsOwnFilters() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO promocamp (promocamp_promocode, promocamp_promodesc) VALUES ('CAMP-T1', 'Saldi invernali'), ('CAMP-T2', 'Festa della mamma')");
		// CAMP-T1 has two filter rows and CAMP-T2 one, so the rows shown tell which campaign's
		// filters are on screen.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO promofiltri (promofiltri_promocode, promofiltri_filterord, promofiltri_filtercol) VALUES ('CAMP-T1', 1, 'anapro_code'), ('CAMP-T1', 2, 'anapro_descript'), ('CAMP-T2', 1, 'anapro_code')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("prm0200");
		assertTrue(Forms.loaded(app), "lista caricata");
		// Waits up to about 10 seconds for the opening load's worker, if there is one, to finish,
		// so that the held load is the next one started.
		for (int x = 0; x < 100 && Forms.field(app, "taskDati") != null && !Forms.<javax.swing.SwingWorker<?, ?>>field(app, "taskDati").isDone(); x++)
			Thread.sleep(100);
		Forms.idle();
		// from the campaign not shown to the one shown: the first load held on its first filter row, as a long load is, and not stopped by an interrupt
		CountDownLatch reached = new CountDownLatch(1), release = new CountDownLatch(1);
		// The form's progress panel is replaced by one whose first check off the event thread
		// signals reached and then blocks until release is counted down.
		Forms.form(app).progress = new MyProgressPanel(null) {
			private static final long serialVersionUID = 1L;
			// held makes only the first background check wait. Later checks go straight to the
			// panel's own answer.
			private boolean held = false;

			@Override
			public boolean isCancel() {
				// Only a worker thread is held. Blocking the event thread would stop the
				// selections this test makes.
				if (!held && !SwingUtilities.isEventDispatchThread()) {
					held = true;
					reached.countDown();
					// The await is looped, so a dropped InterruptedException only starts the wait
					// again, and the wait ends only when release reaches zero.
					while (release.getCount() > 0)
						try {
							release.await();
						} catch (InterruptedException e) {
							// a load reading its rows goes on
						}
				}
				return super.isCancel();
			}
		};
		// A one-element array lets the event-thread lambda hand back the code on screen.
		String[] shown = { null };
		SwingUtilities.invokeAndWait(() -> shown[0] = Forms.txt(app, "promocamp_promocode").getText());
		// last is the campaign shown at start. The test selects the other campaign, whose load is
		// held, and then selects last again while that load waits.
		String last = "CAMP-T1".equals(shown[0]) ? "CAMP-T1" : "CAMP-T2";
		selectCampaign(app, last.equals("CAMP-T1") ? "CAMP-T2" : "CAMP-T1");
		assertTrue(reached.await(10, TimeUnit.SECONDS), "load held");
		selectCampaign(app, last);
		// The stale load is let go only after the return to last. It gets a second to finish
		// before the filter rows are read.
		release.countDown();
		Thread.sleep(1000);
		Forms.idle();
		List<MyHashMap> filters = Forms.field(Forms.field(app, "tablefilt_model"), "VETT");
		// The expected list is two rows for CAMP-T1 or one for CAMP-T2, each carrying last's code.
		assertEquals(last.equals("CAMP-T1") ? List.of(last, last) : List.of(last), filters.stream().map(r -> r.getString("promofiltri_promocode")).toList());
	}

	/**
	 * On the event thread, selects every list row whose campaign code matches. With unique codes
	 * that is a single row.
	 */
	private static void selectCampaign(Application app, String code) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int x = 0; x < Forms.table(app).getModel().getRowCount(); x++)
				if (code.equals(Forms.table(app).getModel().getRowAt(x).getString("promocamp_promocode")))
					Forms.table(app).changeRowSel(x, 0, true);
		});
	}
}
