package program.commzinc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static program.macellazione.MacRegistryTest.sql;
import static program.macellazione.MacRegistryTest.value;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Registry;
import program.globs.Application;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The beams of the galvanizing plant (cmz0200) behind the licence: a new beam without code is
 * refused, two beams are saved, a third with a code already used is refused.
 */
class CmzBeamTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		sql("DELETE FROM cmztravi WHERE cmztravi_travcode LIKE 'TT%'");
	}

	@Test
	void beamsAreSaved() throws Exception {
		Fixture.behindLicence();
		sql("DELETE FROM cmztravi WHERE cmztravi_travcode LIKE 'TT%'");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cmz0200");
		Thread.sleep(1000);
		AbstractButton nuova = Fixture.find(AbstractButton.class, b -> "Nuova Trave".equals(b.getText() == null ? null : b.getText().trim()) && SwingUtilities.isDescendingFrom(b, app), 5000);
		assertNotNull(nuova);
		SwingUtilities.invokeLater(nuova::doClick);
		type("", "");
		assertEquals("Inserire il codice della trave!", Fixture.message(10000));
		Fixture.answer(null);
		type("TT1", "Trave lunga 12 m");
		Thread.sleep(1000);
		SwingUtilities.invokeLater(nuova::doClick);
		type("TT2", "Trave corta 6 m");
		Thread.sleep(1000);
		SwingUtilities.invokeLater(nuova::doClick);
		type("TT1", "Doppione");
		assertEquals("Il codice trave è già utilizzato!", Fixture.message(10000));
		Fixture.answer(null);
		Thread.sleep(1000);
		Registry.shot(app, "cmz0200");
		assertEquals("TT1 Trave lunga 12 m|TT2 Trave corta 6 m", value("SELECT GROUP_CONCAT(CONCAT_WS(' ', cmztravi_travcode, cmztravi_travdesc) ORDER BY cmztravi_travcode SEPARATOR '|')"
				+ " FROM cmztravi WHERE cmztravi_travcode LIKE 'TT%'"));
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** The new beam's window: code and description typed, OK. */
	private static void type(String code, String desc) throws Exception {
		MyTextField first = Fixture.find(MyTextField.class, t -> SwingUtilities.getAncestorOfClass(JOptionPane.class, t) != null, 10000);
		assertNotNull(first);
		JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, first);
		List<MyTextField> fields = Fixture.all(pane).stream().filter(c -> c instanceof MyTextField).map(c -> (MyTextField) c).collect(Collectors.toList());
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText(code);
			fields.get(1).setText(desc);
		});
		Fixture.answer("OK");
	}
}
