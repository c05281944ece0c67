package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.Forms;
import program.Screen;
import program.Sql;
import program.db.Database;
import program.db.aziendali.Coordi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Lista;
import program.globs.componenti.MyTable;

/**
 * The registries' prints on lis0100, the generic table print, which takes its table from the
 * default layout of the code that opened it: ges1200's print button opens lis1200 on the activity
 * codes, its range limiting the rows; ges0200's "Stampa comunicazioni con il soggetto" opens
 * lis0280 on the subjects' notes, a table without a _code/_descript pair, limited to the subject
 * shown and its type. Every print code on lis0100 has a default layout on a table that holds the
 * columns lis0100 reads as its code and description and those that the layout prints.
 */
@Timeout(180)
class RegistryPrintsTest {

	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	@AfterAll
	static void clean() throws Exception {
		// Activity codes live on the general database, the other tables on the company one.
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM codatt WHERE codatt_code LIKE 'ZQ%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifornote WHERE clifornote_cliforcode IN (9791, 9792)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabage WHERE tabage_code LIKE 'ZQ%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabum WHERE tabum_code LIKE 'ZQ%'");
		// lis0100 on its default layout, as for a user who has picked none
		Sql.sql(Globs.DB.CONN_DBGEN, "UPDATE parapps SET parapps_layout = '' WHERE parapps_applic = 'lis0100'");
	}

	@Test
	void activityCodesFromTheirRegistry() throws Exception {
		Fixture.behindLicence();
		// Clearing first keeps ZQ rows of an earlier run out of the range.
		clean();
		Sql.sql(Globs.DB.CONN_DBGEN, "INSERT INTO codatt (codatt_code, codatt_descript) VALUES ('ZQ1', 'Coltivazione di prova'), ('ZQ2', 'Allevamento di prova'), ('ZQ3', 'Pesca di prova')");
		Screen s = Screen.open("ges1200");
		Screen lis = print(s.bar().btntb_print);
		lis.set("code1_iniz", "ZQ1", "code1_fine", "ZQ2");
		String text = lis.pdfText();
		assertTrue(text.contains("Elenco codici attivita") && text.contains("Codice Descrizione"), text);
		assertTrue(text.contains("ZQ1 Coltivazione di prova") && text.contains("ZQ2 Allevamento di prova"), text);
		// ZQ3 lies outside ZQ1 to ZQ2 and must not be printed.
		assertFalse(text.contains("ZQ3"), text);
	}

	@Test
	void subjectNotesFromTheCustomersPopup() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifornote (clifornote_clifortype, clifornote_cliforcode, clifornote_dtreg, clifornote_note) VALUES "
				+ "(0, 9791, '2026-05-06 10:00:00', 'Telefonata al cliente'), (0, 9792, '2026-05-07 10:00:00', 'Visita a un altro cliente'), "
				+ "(1, 9791, '2026-05-08 10:00:00', 'Ordine al fornitore')");
		Screen s = Screen.open("ges0200");
		s.set("clifor_code", "9791");
		JPopupMenu popup = Forms.field(s.app, "popup_clifornote");
		AbstractButton notes = s.vett("btn_vett", "crus_clifornote");
		// the button's page chosen, the button pressed: its popup
		SwingUtilities.invokeAndWait(() -> {
			// Selects every tab on the way up from the button, so the popup shows on a component
			// that is visible.
			for (Container c = notes; c.getParent() != null; c = c.getParent())
				if (c.getParent() instanceof JTabbedPane) ((JTabbedPane) c.getParent()).setSelectedComponent(c);
			popup.show(notes, 0, 0);
		});
		Screen lis = print(Forms.field(s.app, "popup_clifornote_print"));
		// The print's range is filled with the subject shown.
		assertEquals("9791", lis.txt("code1_fine").getText());
		String text = lis.pdfText();
		assertTrue(text.contains("Soggetto Tipo Data Nota") && text.contains("9791 0 2026-05-06 10:00:00 Telefonata al cliente"), text);
		// The other subject's note and 9791's type 1 note are both left out, because the print is
		// limited to the subject and its type.
		assertFalse(text.contains("Visita") || text.contains("Ordine"), text);
	}

	/** ges0100's print opens lis0100 itself, on its default layout: the agents, their range limiting them; its "Uscita" closes it. */
	@Test
	void agentsFromTheirRegistry() throws Exception {
		Screen lis = agentsPrint();
		lis.set("code1_iniz", "ZQ1", "code1_fine", "ZQ2");
		String text = lis.pdfText();
		assertTrue(text.contains("Elenco agenti") && text.contains("ZQ1 Agente Nord Srl") && text.contains("ZQ2 Agente Sud Snc"), text);
		assertFalse(text.contains("ZQ3"), text);
		// closed with its own "Uscita", as a user does: an exception in the button's listener fails here
		SwingUtilities.invokeAndWait(((lis0100) lis.app).baseform.getToolBar().btntb_exit::doClick);
		assertFalse(lis.app.isShowing());
	}

	/** The units' layout picked in the toolbar's "Ricerca Layout" of the agents' open print: it prints the units, their range on their codes. */
	@Test
	void layoutPickedInTheOpenPrintPrintsItsTable() throws Exception {
		Screen lis = agentsPrint();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabum (tabum_code, tabum_descript) VALUES ('ZQ1', 'Metri di prova'), ('ZQ2', 'Grammi di prova'), ('ZQ3', 'Litri di prova')");
		// Sent with invokeLater, so the test can go on and find the list while the click is still
		// being handled.
		SwingUtilities.invokeLater(((lis0100) lis.app).baseform.getToolBar().btntb_layout::doClick);
		// Waits up to 10 s for a list of layouts with more than one row.
		MyTable list = Fixture.find(MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_Lista && t.getRowCount() > 1, 10000);
		SwingUtilities.invokeAndWait(() -> {
			for (int x = 0; x < list.getRowCount(); x++)
				if ("Elenco unita di misura".equals(String.valueOf(list.getValueAt(x, 1)).trim())) list.setRowSelectionInterval(x, x);
			Forms.enter(list);
		});
		lis.set("code1_iniz", "ZQ1", "code1_fine", "ZQ2");
		lis.shot("lis0100_layout_picked");
		String text = lis.pdfText();
		assertTrue(text.contains("Elenco unita di misura") && text.contains("ZQ1 Metri di prova") && text.contains("ZQ2 Grammi di prova"), text);
		assertFalse(text.contains("ZQ3"), text);
	}

	@Test
	void everyPrintOnLis0100HasItsTable() throws Exception {
		Fixture.behindLicence();
		List<String> codes = new ArrayList<>();
		try (Statement st = Globs.DB.CONN_DBGEN.createStatement();
			 ResultSet rs = st.executeQuery("SELECT progra_applic FROM progra WHERE progra_program = 'lis0100' AND progra_applic <> 'lis0100'")) {
			while (rs.next())
				codes.add(rs.getString(1));
		}
		// Requires the two codes this class prints, so an empty result cannot pass the check
		// below.
		assertTrue(codes.contains("lis1200") && codes.contains("lis0280"), codes.toString());
		// Faults are collected, one line each, so a single run lists every missing column.
		StringBuilder faults = new StringBuilder();
		for (String code : codes) {
			ResultSet layout = Coordi.findpredef(null, code);
			assertNotNull(layout, code + ": layout predefinito");
			String table = layout.getString("coordi_tablegen");
			String number = layout.getString("coordi_code");
			layout.close();
			Set<String> columns = columns(table);
			List<String> used = new ArrayList<>();
			// The coordi_type 3 rows of the default layout give the columns it prints, in
			// coordi_param.
			try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT coordi_param FROM coordi WHERE coordi_progr = ? AND coordi_code = ? AND coordi_type = 3")) {
				ps.setString(1, code);
				ps.setString(2, number);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next())
						used.add(rs.getString(1));
				}
			}
			Application app = Fixture.open(code);
			// The code and description columns that lis0100 reads, taken from its fields.
			used.add(Forms.field(app, "COORDI_TABLECODE"));
			used.add(Forms.field(app, "COORDI_TABLEDESC"));
			// Each print is closed on the event thread before the next code is opened.
			SwingUtilities.invokeAndWait(app::finalize);
			for (String column : used)
				if (!columns.contains(column)) faults.append(code).append(" (").append(table).append("): ").append(column).append('\n');
		}
		assertEquals("", faults.toString());
	}

	/** Three agents, ZQ1 to ZQ3, and the print that ges0100's print button opens. */
	private static Screen agentsPrint() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabage (tabage_code, tabage_ragsoc) VALUES ('ZQ1', 'Agente Nord Srl'), ('ZQ2', 'Agente Sud Snc'), ('ZQ3', 'Agente Centro Spa')");
		return print(Screen.open("ges0100").bar().btntb_print);
	}

	/** The print opened by the button, in its own window: lis0100 under the button's code. */
	private static Screen print(AbstractButton button) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		// Takes the first lis0100 found within 10 s; when none is found, the message shown is
		// reported.
		lis0100 lis = Fixture.find(lis0100.class, x -> true, 10000);
		assertNotNull(lis, "lis0100: " + Fixture.message(0));
		return new Screen(lis);
	}

	private static Set<String> columns(String table) throws Exception {
		// The column set is read through the connection of the database that holds the table.
		Connection conn = Globs.DB.getConnType(table) == Database.DBGEN ? Globs.DB.CONN_DBGEN : Globs.DB.CONN_DBAZI;
		Set<String> out = new HashSet<>();
		try (ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, table, null)) {
			while (rs.next())
				out.add(rs.getString("COLUMN_NAME"));
		}
		return out;
	}
}
