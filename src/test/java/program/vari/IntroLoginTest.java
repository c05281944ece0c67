/*
 * Drives the program's start against a database server emptied of its company databases, then
 * answers the Login window in a fixed order. The first test builds the general database and opens
 * Login. The later tests log in with a wrong password, with the right one, and as a user whose
 * password must be changed twice. All four share one Login window and the JVM's global state, so
 * each test relies on what the one before it left, and the @Order values must keep that sequence.
 */
package program.vari;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import program.DbSetup;
import program.Fixture;
import program.db.Database;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyTextField;

/** The start: a first start on an empty server, then the Login window's answers. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IntroLoginTest {

	/**
	 * Runs once after all four tests, so the Login window and its dialogs stay shared between them
	 * until the end.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	@Order(1)
	void firstStartCreatesGeneralDatabaseAndOpensLogin() throws Exception {
		Fixture.standin();
		Fixture.reset();
		// Database.SERVER is set first, and then a new Database replaces the global one; the rest
		// of this file reaches the server through Globs.DB.
		Database.SERVER = DbSetup.config("db_server");
		Globs.DB = new Database();
		// the lists of screens that earlier tests left open refresh themselves on a timer: stopped before their tables go
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				for (Component c : Fixture.all(w))
					if (c instanceof Gest_Table) ((Gest_Table) c).finalize();
		});
		// A root connection drops every database whose name starts with azienda, the general one
		// included, so Intro.main below meets a server with none of them.
		try (Statement st = Globs.DB.connetti(null, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true).createStatement()) {
			ResultSet rs = st.executeQuery("SHOW DATABASES LIKE 'azienda%'");
			while (rs.next()) st.getConnection().createStatement().executeUpdate("DROP DATABASE `" + rs.getString(1) + "`");
		}
		Intro.main(null);
		try (Statement st = Globs.DB.CONN_DBALL.createStatement();
			 ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'azienda' AND table_name IN ('utenti', 'progra', 'menu', 'lockrec', 'licenze')")) {
			rs.next();
			// Five names are asked for and four are expected: the message names utenti, progra,
			// menu and lockrec, so licenze is not among the tables this start leaves.
			assertEquals(4, rs.getInt(1), "utenti, progra, menu and lockrec in the general database");
		}
		assertNotNull(Fixture.find(Login.class, w -> true, 10000), "the Login window");
		assertTrue(DbSetup.firstUser());
	}

	@Test
	@Order(2)
	void wrongPasswordIsRefused() throws Exception {
		login(DbSetup.USER, "sbagliata");
		assertEquals("Dati di autenticazione errati.", Fixture.message(10000));
		Fixture.answer(null);
	}

	@Test
	@Order(3)
	void rightPasswordEndsAtLicenceRefusal() throws Exception {
		login(DbSetup.USER, DbSetup.PASS);
		// the activation dialog asks for the licence, which the maker's server (its stand-in) refuses
		Popup_Licenza popup = Fixture.find(Popup_Licenza.class, w -> true, 10000);
		assertNotNull(popup, "the licence activation dialog");
		// The two text fields are taken in the order the content pane holds them; the first gets
		// the first value, the second the other.
		MyTextField[] fields = Fixture.all(popup.getContentPane()).stream().filter(c -> c instanceof MyTextField).toArray(MyTextField[]::new);
		MyButton ok = Fixture.find(MyButton.class, b -> SwingUtilities.getWindowAncestor(b) == popup && "Ok".equals(b.getText()), 1000);
		// invokeLater, not invokeAndWait: the click ends in a modal message, and this thread must
		// stay free to read and answer it.
		SwingUtilities.invokeLater(() -> {
			fields[0].setText("01234567890");
			fields[1].setText("ABC-1234567-123456");
			ok.doClick();
		});
		assertEquals("Licenza non valida!", Fixture.message(10000));
		Fixture.answer(null);
		MyButton annulla = Fixture.find(MyButton.class, b -> SwingUtilities.getWindowAncestor(b) == popup && "Annulla".equals(b.getText()), 1000);
		// Cancelling after the refusal gives the second message, and licenze must still have no
		// row after both steps.
		SwingUtilities.invokeLater(annulla::doClick);
		assertEquals("Licenza non attivata. Contattare il rivenditore del software.", Fixture.message(10000));
		Fixture.answer(null);
		try (ResultSet rs = Globs.DB.CONN_DBALL.createStatement().executeQuery("SELECT COUNT(*) FROM azienda.licenze")) {
			rs.next();
			assertEquals(0, rs.getInt(1), "no licence row");
		}
	}

	/** A password changed at login to a complex one and then, being expired, changed again: the second asks for the new one. */
	@Test
	@Order(4)
	void passwordChangedTwiceAtLogin() throws Exception {
		java.sql.Connection gen = Globs.DB.CONN_DBALL;
		// Any row left by an earlier run is removed first, so the query at the end can only find
		// this insert's user.
		program.Sql.sql(gen, "DELETE FROM azienda.utenti WHERE utenti_name = 'zzscad'");
		// The user needs a complex password and has a password date one day in the past, in the
		// fixture's group, company database and menu, so Login first refuses the simple password
		// and then asks for a change again.
		program.Sql.sql(gen, "INSERT INTO azienda.utenti (utenti_name, utenti_password, utenti_abil, utenti_passcomplex, utenti_passdate, utenti_gruppo, utenti_dbazienda, utenti_menu)"
				+ " VALUES ('zzscad', 'semplice', 1, 1, CURDATE() - INTERVAL 1 DAY, ?, ?, ?)", DbSetup.GROUP, DbSetup.DBAZI, DbSetup.MENU);
		try {
			login("zzscad", "semplice");
			assertTrue(Fixture.message(10000).startsWith("La password deve contenere"));
			Fixture.answer(null);
			// The first change replaces the simple password; the second answers the dialog that
			// opens again, and the row must end up holding the last password given.
			changePassword("semplice", "Nuova#2026");
			changePassword("Nuova#2026", "Altra#2027");
			Popup_Licenza popup = Fixture.find(Popup_Licenza.class, w -> true, 10000);
			assertNotNull(popup, "the login goes on to the licence");
			MyButton annulla = Fixture.find(MyButton.class, b -> SwingUtilities.getWindowAncestor(b) == popup && "Annulla".equals(b.getText()), 1000);
			SwingUtilities.invokeLater(annulla::doClick);
			assertEquals("Licenza non attivata. Contattare il rivenditore del software.", Fixture.message(10000));
			Fixture.answer(null);
			assertNotNull(program.Sql.await(gen, "SELECT * FROM azienda.utenti WHERE utenti_name = 'zzscad' AND utenti_password = 'Altra#2027'"));
		} finally {
			program.Sql.sql(gen, "DELETE FROM azienda.utenti WHERE utenti_name = 'zzscad'");
		}
	}

	/** The password dialog that Login opens: old, new and its confirmation, then Conferma. */
	private static void changePassword(String oldpass, String newpass) throws Exception {
		// Only a showing dialog counts, so one left hidden by the previous change is not picked up
		// again.
		program.globs.Popup_Password pop = Fixture.find(program.globs.Popup_Password.class, w -> w.isShowing(), 10000);
		assertNotNull(pop, "the password dialog");
		MyPassField[] fields = Fixture.all(pop.getContentPane()).stream().filter(c -> c instanceof MyPassField).toArray(MyPassField[]::new);
		MyButton conferma = program.Forms.field(pop, "btn_conferma");
		SwingUtilities.invokeLater(() -> {
			fields[0].setText(oldpass);
			fields[1].setText(newpass);
			fields[2].setText(newpass);
			conferma.doClick();
		});
		// Waits up to 100 × 100 ms, about ten seconds, for the dialog to close, so the next call
		// finds a new dialog rather than this one.
		for (int i = 0; i < 100 && pop.isShowing(); i++) Thread.sleep(100);
	}

	private static void login(String user, String pass) throws Exception {
		// a message that a screen of an earlier test showed when its database went away
		Fixture.answerAll(500);
		Login login = Fixture.find(Login.class, w -> true, 10000);
		MyTextField username = Fixture.find(MyTextField.class, f -> SwingUtilities.getWindowAncestor(f) == login, 1000);
		MyPassField password = Fixture.find(MyPassField.class, f -> SwingUtilities.getWindowAncestor(f) == login, 1000);
		// Only an enabled LOGIN button of this window is taken, waiting up to five seconds for
		// one.
		MyButton accedi = Fixture.find(MyButton.class, b -> SwingUtilities.getWindowAncestor(b) == login && "LOGIN".equals(b.getText()) && b.isEnabled(), 5000);
		SwingUtilities.invokeAndWait(() -> {
			username.setText(user);
			password.setText(pass);
			accedi.doClick();
		});
	}
}
