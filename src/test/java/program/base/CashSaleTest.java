/*
 * Runs a complete counter sale and checks what reaches the cash register. It prepares the database
 * rows that a cash document needs and points the user's cash operator at a CassaStandIn listening
 * on a port. It then drives mag0100 to type and save a two-row document and pays it in
 * Popup_CassaFine. It checks the stored document and movements, then the commands the register
 * received. Finally it calls Gest_Cassa.stampaCorpo directly for two register models that are fed
 * by a file. Every setting changed on the company and the user is restored in the finally block.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.CassaStandIn;

import program.DbSetup;
import program.Fixture;
import program.Forms;
import program.Screen;
import program.Sql;
import program.cassa.Gest_Cassa;
import program.cassa.Popup_CassaFine;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.magazzino.mag0100;
import program.vari.Main;

/**
 * A counter sale on the cash register (program.cassa): the user is the cash operator of a
 * register on the network (the stand-in), a cash document with two rows typed in mag0100, its
 * closing refused without a payment, then paid in cash: the document saved with its receipt
 * flag, the receipt with its rows, department and payment sent to the register.
 */
class CashSaleTest {

	@Test
	@Timeout(120)
	void cashSaleSentToTheRegister() throws Exception {
		Fixture.behindLicence();
		// The company currency and the user's cash operator are read first so the finally block
		// can put them back.
		String valconto = Globs.AZIENDA.getString("azienda_valconto");
		String opercassa = Globs.UTENTE.getString("utenti_opercassa");
		int year = LocalDate.now().getYear();
		// The try-with-resources closes the register listener even when the test fails. getPort()
		// supplies its port to the cash operator row below.
		try (CassaStandIn cassa = new CassaStandIn(0)) {
			// Each row is deleted before it is inserted, so a rerun does not clash with rows left
			// by an earlier run. The lockrec rows are cleared so mag0100 finds no lock left over.
			for (String s : new String[] {
					"DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mag0100'",
					"DELETE FROM tesdoc WHERE tesdoc_code = 'SCB'", "DELETE FROM movmag WHERE movmag_code = 'SCB'",
					"DELETE FROM giacen WHERE giacen_codepro IN ('PANE1', 'LATTE1')",
					"DELETE FROM azienda.valute WHERE valute_code = 'EUR'",
					"INSERT INTO azienda.valute (valute_code, valute_descript, valute_moneta, valute_cambioeur, valute_decimali) VALUES ('EUR', 'Euro', 'EUR', 1, 2)",
					"DELETE FROM tabiva WHERE tabiva_code = '22'", "INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('22', 'IVA 22', 22)",
					"DELETE FROM tabdepos WHERE tabdepos_code = 'MG1'", "INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('MG1', 'Magazzino sede')",
					"DELETE FROM causmag WHERE causmag_code = 'VBA'",
					"INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_deposito, causmag_giacatt, causmag_qtaven, causmag_valven)"
							+ " VALUES ('VBA', 'Vendita al banco', 0, 2, 'MG1', 2, 1, 1)",
					"DELETE FROM pconti WHERE pconti_mastro = 40 AND pconti_conto = 10 AND pconti_sottoconto = 1",
					"INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (40, 10, 1, 'Merci')",
					"DELETE FROM tabprot WHERE tabprot_code = 'SB'",
					"DELETE FROM pardoc WHERE pardoc_code = 'SCB'", "INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('SCB', 'Scontrino al banco')",
					"DELETE FROM tabdoc WHERE tabdoc_code = 'SCB'",
					"INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES"
							+ " ('SCB', 'Scontrino al banco', 5, 'VBA', 'SB', '40-10-1')",
					"DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 73",
					"INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 73, 'Cliente al banco')",
					"DELETE FROM anapro WHERE anapro_code IN ('PANE1', 'LATTE1')",
					"INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis, anapro_iva) VALUES ('PANE1', 'Pane', 'KG', '22'), ('LATTE1', 'Latte', 'LT', '22')",
					"DELETE FROM azienda.opercassa WHERE opercassa_code = 'CB1'",
					"UPDATE azienda SET azienda_valconto = 'EUR'" })
				Sql.sql(Globs.DB.CONN_DBAZI, s);
			// The protocol row is made for the current year.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript) VALUES ('SB', ?, 'Scontrini')", year);
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.opercassa (opercassa_code, opercassa_descript, opercassa_matricola, opercassa_regmodel, opercassa_conntype, opercassa_printername,"
							+ " opercassa_portname, opercassa_timeoutsend, opercassa_abilpag_contanti, opercassa_printdescart, opercassa_visdescart, opercassa_ivarep_1)"
							+ " VALUES ('CB1', 'Cassa banco', '99MEX001', 1, 3, '127.0.0.1', ?, 3000, 1, 1, 1, '22')", cassa.getPort());
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda.utenti SET utenti_opercassa = 'CB1' WHERE utenti_name = ?", DbSetup.USER);
			// Globs.UTENTE and Globs.AZIENDA are changed as well as the database, so code that
			// reads these maps sees the same cash operator and currency.
			Globs.UTENTE.put("utenti_opercassa", "CB1");
			Globs.AZIENDA.put("azienda_valconto", "EUR");
			if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
			// Rebuilt after the currency change, and again in finally after the restore.
			Main.gv = new Gest_Val();

			mag0100 app = (mag0100) Screen.open("mag0100").app;
			HashMap<String, MyTextField> txt = Forms.fields(app);
			MyTableInput table = (MyTableInput) Forms.field(mag0100.class, app, "table_corpo");
			MyButton add = (MyButton) Forms.field(mag0100.class, app, "btn_corpo_add");
			// Entering SCB in the document-code field picks the document type before Nuovo.
			Forms.enterAndWait((MyTextField) Forms.field(mag0100.class, app, "txt_tesdoc_code"), "SCB");
			Thread.sleep(1000);
			SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
			// Waits up to five seconds until the date field is enabled and holds ten characters,
			// which shows that Nuovo has filled it in.
			for (int x = 0; x < 50 && !(txt.get("tesdoc_date").isEnabled() && txt.get("tesdoc_date").getText().length() == 10); x++)
				Thread.sleep(100);
			Thread.sleep(500);
			// Number 1 does not exist yet, so the screen asks whether to insert it.
			Forms.enterAndWait(txt.get("tesdoc_num"), "1");
			assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
			Fixture.answer("Si");
			Thread.sleep(1000);
			SwingUtilities.invokeLater(() -> {
				// The client code is typed and its focus-lost listeners are called on the event
				// thread, so the client is looked up as if the user had left the field.
				txt.get("tesdoc_cliforcode").setText("73");
				for (FocusListener l : txt.get("tesdoc_cliforcode").getFocusListeners())
					l.focusLost(new FocusEvent(txt.get("tesdoc_cliforcode"), FocusEvent.FOCUS_LOST));
			});
			Thread.sleep(1000);
			SwingUtilities.invokeLater(add::doClick);
			Thread.sleep(500);
			// Model columns 1, 7 and 9 take the product, quantity and price, the decimals typed
			// with a comma. Enter on the product cell runs its lookup, and the other cells are
			// committed by leaving them.
			Forms.cell(table, 0, 1, "PANE1", true);
			Forms.cell(table, 0, 7, "2", false);
			Forms.cell(table, 0, 9, "1,5", false);
			SwingUtilities.invokeLater(add::doClick);
			Thread.sleep(500);
			Forms.cell(table, 1, 1, "LATTE1", true);
			Forms.cell(table, 1, 7, "1", false);
			Forms.cell(table, 1, 9, "1,2", false);
			SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
			// Salva opens the closing window; it is waited for up to fifteen seconds.
			Popup_CassaFine pop = Fixture.find(Popup_CassaFine.class, w -> true, 15000);
			MyTextField contanti = (MyTextField) Forms.field(Popup_CassaFine.class, pop, "txt_impcontanti");
			Thread.sleep(500);
			Forms.shot("cassa_closing");
			// the closing with no payment
			SwingUtilities.invokeAndWait(() -> contanti.setText(""));
			Forms.clickLater("Stampa scontrino", 5000);
			assertEquals("Inserire almeno un importo!", Fixture.message(5000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> contanti.setText("10"));
			Forms.clickLater("Stampa scontrino", 5000);
			// Polls the database up to 50 times, 200 ms apart, until the document is stored with
			// its receipt flag set.
			for (int x = 0; x < 50 && Sql.row(Globs.DB.CONN_DBAZI, "SELECT 1 FROM tesdoc WHERE tesdoc_code = 'SCB' AND tesdoc_checkscontrino = 1") == null; x++)
				Thread.sleep(200);
			Forms.shot("cassa_saved");
			// Worked totals: 2 × 1.5 + 1 × 1.2 = 4.2 net, and 22% of that is 0.924, stored as
			// 0.92. The document total 4.2 + 0.924 = 5.124 is stored as 5.12.
			assertEquals("73 5.12 0.92 1", Sql.row(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', tesdoc_cliforcode, tesdoc_impdoc, tesdoc_impiva, tesdoc_checkscontrino) AS v FROM tesdoc"
					+ " WHERE tesdoc_code = 'SCB' AND tesdoc_num = 1").get("v"));
			assertEquals("PANE1 2 1.5|LATTE1 1 1.2", Sql.row(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', movmag_codepro, movmag_quantita, movmag_preznettiva) ORDER BY movmag_riga SEPARATOR '|') AS v"
					+ " FROM movmag WHERE movmag_code = 'SCB'").get("v"));
			// the total on the register's display, then the receipt: rows at their price with VAT, department 1, 10.00 in cash
			assertTrue(cassa.commands().contains("\"\"1%\"      TOT.EURO: 5.12\"2%"), cassa.commands().toString());
			// Each price here includes VAT: 1.5 × 1.22 = 1.83 and 1.2 × 1.22 = 1.464, written as
			// 1.46. Then 2 × 1.83 + 1.46 = 5.12 again matches the document total.
			assertTrue(cassa.commands().contains("\"Pane\"2.0*1.83H1R\"Latte\"1.0*1.46H1R10.00H1T"), cassa.commands().toString());
			// the same receipt on the registers fed by a file (models 5 and 6), its rows printed with no description: the empty description keeps its field
			File file = File.createTempFile("scontrino", ".txt");
			// Only the cash amount of 10 is passed as the payment, matching what was typed in the
			// closing window.
			MyHashMap paid = new MyHashMap();
			paid.put("impcontanti", 10.0);
			for (String[] m : new String[][] { { "5", "3/S///2.0/1.83/1/" }, { "6", "1021;1;;1;;;;1,83;2,00;" } }) {
				// Each pass switches the operator to one register model and points its send path
				// at the temporary file. Descriptions are turned off so the expected fragment
				// shows an empty description field.
				Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda.opercassa SET opercassa_regmodel = ?, opercassa_scpathsend = ?, opercassa_printdescart = 0 WHERE opercassa_code = 'CB1'",
						m[0], file.getPath());
				// Called directly on the saved header and its rows in row order, outside the
				// screen. It must return true, and the file it writes must hold the fragment for
				// that model.
				assertTrue(new Gest_Cassa(Globs.DB.CONN_DBAZI, null).stampaCorpo(Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM tesdoc WHERE tesdoc_code = 'SCB' AND tesdoc_num = 1"),
						new ArrayList<>(Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM movmag WHERE movmag_code = 'SCB' ORDER BY movmag_riga")), paid));
				String receipt = Files.readString(file.toPath());
				assertTrue(receipt.contains(m[1]), receipt);
			}
			file.delete();
			// The screen is closed through its own exit on the event thread before the finally
			// block closes the remaining windows.
			SwingUtilities.invokeAndWait(() -> app.finalize());
		} finally {
			Fixture.closeAll();
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_valconto = ?", valconto);
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda.utenti SET utenti_opercassa = ? WHERE utenti_name = ?", opercassa, DbSetup.USER);
			// Clears any lock that mag0100 may have left on the document, so later runs can open
			// it.
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mag0100'");
			Globs.AZIENDA.put("azienda_valconto", valconto);
			Globs.UTENTE.put("utenti_opercassa", opercassa);
			// Rebuilt after the original currency has been restored, so the program goes on with
			// the company's own currency.
			Main.gv = new Gest_Val();
		}
	}
}
