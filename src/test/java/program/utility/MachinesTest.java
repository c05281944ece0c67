/*
 * Drives the industria40 screens against servers local to the test. sacc0100 talks to a j2mod
 * Modbus TCP slave started here, whose registers the test sets to act out the machine's states.
 * pego0100 talks to the HTTP service under DbSetup's server root, which report fills with cells.
 * Each test registers its device in bilance under a ZZ code, opens the screen and connects. It
 * then polls labels and tables in 100 ms steps for up to 5 s, since the screens read the devices
 * off the test thread. Each finally block closes the screen and removes the device row.
 */
package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import program.Fixture;
import program.Forms;
import program.Http;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;

/** The factory machines (industria40). */
class MachinesTest {

	/**
	 * sacc0100: a Saccardo machine on Ethernet (a Modbus TCP server on this machine) is connected;
	 * a job order is refused while the machine is not waiting and without its lot, then two are sent:
	 * their lot, cycles and recipe reach the machine's registers 101-103, and the cycles the machine
	 * reports (registers 105-106) are written in the order's weighing row (movpes).
	 */
	@Test
	void jobOrdersAreSentToTheSaccardoMachine() throws Exception {
		// Port 0 asks the system for a free port. The socket is closed right after, so the slave
		// can bind that port.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// 120 zero registers, so that 101-106 exist. Register 105 at zero is the state the screen
		// reports as emergency.
		SimpleProcessImage regs = new SimpleProcessImage();
		for (int x = 0; x < 120; x++)
			regs.addRegister(new SimpleRegister(0));
		ModbusSlave machine = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 2, false);
		// The registers are served under unit id 1, and open starts the slave listening on
		// loopback.
		machine.addProcessImage(1, regs);
		machine.open();
		Application app = null;
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN, azi = Globs.DB.CONN_DBAZI;
		Sql.sql(gen, "DELETE FROM bilance WHERE bilance_code = 'ZZSAC'");
		Sql.sql(azi, "DELETE FROM movpes WHERE movpes_codebil = 'ZZSAC'");
		// For this connection, bilance_portname holds the host and bilance_velbauds the TCP port.
		Sql.sql(gen, "INSERT INTO bilance (bilance_code, bilance_descript, bilance_conntype, bilance_portname, bilance_velbauds, bilance_timeoutsend) VALUES ('ZZSAC', 'Saccardo di prova', 2, '127.0.0.1', ?, 2000)", port);
		try {
			app = Forms.open("sacc0100");
			Application sacc = app;
			HashMap<String, MyButton> btn = Forms.vett(app, "btn_vett");
			HashMap<String, MyLabel> lbl = Forms.vett(app, "lbl_vett");
			SwingUtilities.invokeAndWait(() -> Forms.setText(sacc, "bilcode", "ZZSAC"));
			SwingUtilities.invokeAndWait(btn.get("bilopenconn")::doClick);
			// Waits up to 50 × 100 ms for the status label to read "connesso".
			for (int x = 0; x < 50 && !"connesso".equals(lbl.get("statoconn").getText()); x++)
				Thread.sleep(100);
			assertEquals("connesso", lbl.get("statoconn").getText());
			// the machine in emergency (state 0): nothing is sent
			Thread.sleep(500);
			SwingUtilities.invokeLater(btn.get("sendcomm_invio")::doClick);
			assertEquals("La commessa non può essere inviata!\n\nStato Macchina: Macchinario in emergenza", answered());
			// With 105 set to 1, the same click gets past the state check and is refused for the
			// missing lot. The 600 ms sleep lets the screen read the new value first.
			regs.getRegister(105).setValue(1);
			Thread.sleep(600);
			SwingUtilities.invokeLater(btn.get("sendcomm_invio")::doClick);
			assertEquals("Numero lotto non valido!", answered());
			// Lot 12, 50 cycles and recipe 3 must land in registers 101, 102 and 103, and in a
			// movpes row with the same lot, pieces and packs.
			send(sacc, btn, "12", "50", "3");
			assertEquals(12, regs.getRegister(101).getValue());
			assertEquals(50, regs.getRegister(102).getValue());
			assertEquals(3, regs.getRegister(103).getValue());
			assertNotNull(Sql.await(azi, "SELECT * FROM movpes WHERE movpes_codebil = 'ZZSAC' AND movpes_group = '12' AND movpes_numpezzi = 50 AND movpes_numcolli = 3"));
			// the machine works the order: 20 cycles done, then all 50
			regs.getRegister(105).setValue(2);
			regs.getRegister(106).setValue(20);
			assertNotNull(Sql.await(azi, "SELECT * FROM movpes WHERE movpes_codebil = 'ZZSAC' AND movpes_group = '12' AND movpes_note = 'Cicli eseguiti: 20'"));
			regs.getRegister(106).setValue(50);
			assertNotNull(Sql.await(azi, "SELECT * FROM movpes WHERE movpes_codebil = 'ZZSAC' AND movpes_group = '12' AND movpes_note = 'Cicli eseguiti: 50 - (Terminata)'"));
			// Back to state 1, so the next order is accepted.
			regs.getRegister(105).setValue(1);
			Thread.sleep(600);
			send(sacc, btn, "13", "40", "4");
			assertEquals(13, regs.getRegister(101).getValue());
			assertNotNull(Sql.await(azi, "SELECT * FROM movpes WHERE movpes_codebil = 'ZZSAC' AND movpes_group = '13' AND movpes_numpezzi = 40 AND movpes_numcolli = 4"));
			Forms.shot(app, "sacc0100");
			// disconnected before the second order is done: it is written as interrupted
			SwingUtilities.invokeLater(btn.get("bilcloseconn")::doClick);
			assertEquals("La commessa corrente non è terminata, vuoi impostarla come terminata e disconnettere il macchinario?", Fixture.message(10000));
			Fixture.answer("Si");
			assertNotNull(Sql.await(azi, "SELECT * FROM movpes WHERE movpes_codebil = 'ZZSAC' AND movpes_group = '13' AND movpes_note = 'Cicli eseguiti: 0 - (Interrotta)'"));
			for (int x = 0; x < 50 && !"disconnesso".equals(lbl.get("statoconn").getText()); x++)
				Thread.sleep(100);
			assertEquals("disconnesso", lbl.get("statoconn").getText());
		} finally {
			Forms.close(app);
			machine.close();
			Sql.sql(gen, "DELETE FROM bilance WHERE bilance_code = 'ZZSAC'");
		}
	}

	/**
	 * pego0100: the cold rooms' server (the Pego web service's stand-in) at the machine's address;
	 * connected, it lists the two cells that reported their temperature; a cell's setpoint is
	 * refused outside its limits, then changed on the server; the cell's history lists what it
	 * reported today; its stock lists the two lots of the depot that names it, the other cell has none.
	 */
	@Test
	void coldRoomsAreWatchedAndSet() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		// The base-36 nanoTime stamp makes the cell ids of this run unique, so cells an earlier
		// run left on the server match none of the checks.
		String server = program.DbSetup.config("server_root") + "pego/";
		String stamp = Long.toString(System.nanoTime(), 36);
		report(server, "C1" + stamp, "Cella surgelati", "-19.5");
		report(server, "C2" + stamp, "Cella frutta", "3.2");
		Sql.sql(gen, "DELETE FROM bilance WHERE bilance_code = 'ZZPEGO'");
		// bilance_api_host points at the service's asmx endpoint under the same server root as the
		// cells list.
		Sql.sql(gen, "INSERT INTO bilance (bilance_code, bilance_descript, bilance_conntype, bilance_api_host, bilance_api_user, bilance_api_pass) VALUES ('ZZPEGO', 'Celle frigo', 3, ?, 'tecnico', 'segreta')", server + "TelenetDataService.asmx");
		Connection azi = Globs.DB.CONN_DBAZI;
		giacenze(azi, stamp);
		Application app = null;
		try {
			app = Forms.open("pego0100");
			Application pego = app;
			HashMap<String, MyButton> btn = Forms.vett(app, "btn_vett");
			HashMap<String, MyLabel> lbl = Forms.vett(app, "lbl_vett");
			SwingUtilities.invokeAndWait(() -> Forms.setText(pego, "bilcode", "ZZPEGO"));
			SwingUtilities.invokeAndWait(btn.get("bilopenconn")::doClick);
			javax.swing.JTable cells = (javax.swing.JTable) Forms.field(app, "tablecell");
			for (int x = 0; x < 50 && cells.getRowCount() < 2; x++)
				Thread.sleep(100);
			assertEquals("connesso", lbl.get("statoconn").getText());
			// The cell is found by name, since the server's listing order decides which row it
			// takes.
			int row = -1;
			for (int x = 0; x < cells.getRowCount(); x++)
				if (String.valueOf(cells.getValueAt(x, 0)).contains("Cella surgelati")) row = x;
			assertTrue(row >= 0, "cella in lista");
			// the commands need a cell
			SwingUtilities.invokeLater(btn.get("oper_comandi")::doClick);
			// Without a selected cell, the commands are refused.
			assertEquals("Selezionare una cella!", answered());
			int sel = row;
			SwingUtilities.invokeAndWait(() -> cells.setRowSelectionInterval(sel, sel));
			SwingUtilities.invokeAndWait(btn.get("oper_comandi")::doClick);
			javax.swing.JTable comm = (javax.swing.JTable) Forms.field(app, "tablecomm");
			for (int x = 0; x < 50 && comm.getRowCount() < 1; x++)
				Thread.sleep(100);
			assertEquals(1, comm.getRowCount());
			// 15 is above the cell's limit of 10 and is refused. The parameter window, still open
			// after the refusal, then gets -22.5, which is why comm is null there.
			setpoint(comm, "15");
			assertEquals("Valore non consentito!\n\nMin: -30\nMax: 10", answered());
			setpoint(null, "-22.5");
			String listed = "";
			// The service's cell list is polled until C1's entry shows the new setpoint. toList
			// turns each JSON object into a map whose text reads key=value.
			for (int x = 0; x < 50 && !listed.contains("setpoint=-22.5"); x++) {
				Thread.sleep(100);
				listed = new JSONArray(Http.get(server + "cells")).toList().stream().filter(c -> String.valueOf(c).contains("C1" + stamp)).findFirst().get().toString();
			}
			assertTrue(listed.contains("setpoint=-22.5"), listed);
			Forms.shot(app, "pego0100");
			// the cell's history of today: the temperature it reported
			SwingUtilities.invokeAndWait(btn.get("oper_storico")::doClick);
			javax.swing.JTable stor = (javax.swing.JTable) Forms.field(app, "tablestor");
			for (int x = 0; x < 50 && stor.getRowCount() < 1; x++)
				Thread.sleep(100);
			assertEquals(1, stor.getRowCount());
			String hist = "";
			// All columns of the first history row are joined, so the reported -19.5 is found
			// whatever column holds it.
			for (int c = 0; c < stor.getColumnCount(); c++)
				hist += stor.getValueAt(0, c) + "|";
			assertTrue(hist.contains("-19.5"), hist);
			Forms.shot(app, "pego0100_storico");
			// the cell's stock: the lots of the depot whose note is the cell's id
			SwingUtilities.invokeAndWait(btn.get("oper_giacenz")::doClick);
			javax.swing.JTable giac = (javax.swing.JTable) Forms.field(app, "tablegiac");
			for (int x = 0; x < 50 && giac.getRowCount() < 2; x++)
				Thread.sleep(100);
			assertEquals(2, giac.getRowCount());
			// Columns 0, 2 and 4 hold product, lot and stock. The 4 inserted by giacenze comes
			// back as the Double 4.0.
			assertEquals("ZZPG1|L1|12.5", giac.getValueAt(0, 0) + "|" + giac.getValueAt(0, 2) + "|" + giac.getValueAt(0, 4));
			assertEquals("ZZPG2|L2|4.0", giac.getValueAt(1, 0) + "|" + giac.getValueAt(1, 2) + "|" + giac.getValueAt(1, 4));
			Forms.shot(app, "pego0100_giacenze");
			// a double click lists the lot's movements in the cell
			SwingUtilities.invokeLater(() -> {
				giac.setRowSelectionInterval(0, 0);
				for (java.awt.event.MouseListener l : giac.getMouseListeners())
					l.mouseClicked(new java.awt.event.MouseEvent(giac, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 2, false));
			});
			program.magazzino.Popup_MovmagList mov = Fixture.find(program.magazzino.Popup_MovmagList.class, p -> p.isVisible(), 10000);
			assertNotNull(mov, "movimentazione");
			javax.swing.JTable movs = (javax.swing.JTable) Forms.field(mov, "table");
			for (int x = 0; x < 50 && movs.getRowCount() < 1; x++)
				Thread.sleep(100);
			assertEquals(1, movs.getRowCount());
			Forms.shot(app, "pego0100_movimenti");
			SwingUtilities.invokeAndWait(mov::dispose);
			// the other cell has no stock
			int other = row == 0 ? 1 : 0;
			SwingUtilities.invokeAndWait(btn.get("oper_storico")::doClick);
			SwingUtilities.invokeAndWait(() -> cells.setRowSelectionInterval(other, other));
			SwingUtilities.invokeLater(btn.get("oper_giacenz")::doClick);
			// The depot's note names only C1, so the other cell has no lots and is refused.
			assertEquals("Nessun prodotto in giacenza nella cella selezionata!", answered());
			SwingUtilities.invokeAndWait(btn.get("bilcloseconn")::doClick);
			for (int x = 0; x < 50 && !"disconnesso".equals(lbl.get("statoconn").getText()); x++)
				Thread.sleep(100);
		} finally {
			Forms.close(app);
			Sql.sql(gen, "DELETE FROM bilance WHERE bilance_code = 'ZZPEGO'");
			// Called with null, it only deletes the depot, lots, movements and products.
			giacenze(azi, null);
		}
	}

	/** The cell's depot (its note the cell's id) with two lots in stock; none when stamp is null. */
	private static void giacenze(Connection azi, String stamp) throws Exception {
		// The depot's rows are deleted first in every case, so a null stamp leaves nothing behind
		// and a real stamp starts clean.
		Sql.sql(azi, "DELETE FROM gialot WHERE gialot_codedep = 'ZZPG'");
		Sql.sql(azi, "DELETE FROM movmag WHERE movmag_codedep = 'ZZPG'");
		Sql.sql(azi, "DELETE FROM anapro WHERE anapro_code IN ('ZZPG1', 'ZZPG2')");
		Sql.sql(azi, "DELETE FROM tabdepos WHERE tabdepos_code = 'ZZPG'");
		if (stamp == null) return;
		// One movement of lot L1 dated CURDATE(), which is the single row the double click on
		// ZZPG1 lists.
		Sql.sql(azi, "INSERT INTO movmag (movmag_code, movmag_date, movmag_num, movmag_riga, movmag_codepro, movmag_codedep, movmag_numlotto, movmag_quantita) VALUES ('ZZPG', CURDATE(), 1, 1, 'ZZPG1', 'ZZPG', 'L1', 12.5)");
		// The depot's note equals cell C1's id, which is how pego0100 ties the depot to that cell.
		Sql.sql(azi, "INSERT INTO tabdepos (tabdepos_code, tabdepos_descript, tabdepos_note) VALUES ('ZZPG', 'Cella surgelati', ?)", "C1" + stamp);
		for (String[] p : new String[][] { { "ZZPG1", "Piselli surgelati", "L1", "12.5" }, { "ZZPG2", "Spinaci surgelati", "L2", "4" } }) {
			Sql.sql(azi, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES (?, ?)", p[0], p[1]);
			Sql.sql(azi, "INSERT INTO gialot (gialot_codepro, gialot_codedep, gialot_numlotto, gialot_giacatt) VALUES (?, 'ZZPG', ?, ?)", p[0], p[2], Double.valueOf(p[3]));
		}
	}

	/** A double click on the parameter (when comm is given), the value typed in its window and Ok. */
	private static void setpoint(javax.swing.JTable comm, String value) throws Exception {
		if (comm != null)
			SwingUtilities.invokeLater(() -> {
				// The click point is 2 px inside cell (0, 0), handed straight to each listener
				// with a click count of 2. invokeLater keeps the test thread free while the
				// parameter window opens.
				java.awt.Rectangle r = comm.getCellRect(0, 0, true);
				comm.setRowSelectionInterval(0, 0);
				for (java.awt.event.MouseListener l : comm.getMouseListeners())
					l.mouseClicked(new java.awt.event.MouseEvent(comm, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false));
			});
		// Waits up to 10 s for the parameter window, whether just opened or left open by a refused
		// value.
		program.utility.industria40.pego.Popup_ModPar pop = Fixture.find(program.utility.industria40.pego.Popup_ModPar.class, p -> true, 10000);
		assertNotNull(pop, "modifica parametro");
		// invokeLater because confirming may raise a modal message, such as the out-of-range one.
		SwingUtilities.invokeLater(() -> {
			((javax.swing.JTextField) Forms.field(pop, "txt_value")).setText(value);
			((MyButton) Forms.field(pop, "btn_conferma")).doClick();
		});
	}

	/** A cell reports its temperature to the server. */
	private static void report(String server, String id, String name, String temp) throws Exception {
		// The name is URL-encoded for the form body. Anything but HTTP 200 fails the test at once.
		assertEquals(200, Http.send(null, server + "cells", "iddevice=" + id + "&name=" + java.net.URLEncoder.encode(name, "UTF-8") + "&temp=" + temp).getResponseCode());
	}

	/** Lot, cycles and recipe typed, then Invia commessa. */
	private static void send(Application app, HashMap<String, MyButton> btn, String lotto, String cicli, String ricetta) throws Exception {
		// Typing and clicking happen in one event-thread task. invokeAndWait suits only sends that
		// raise no modal message, which would block this thread.
		SwingUtilities.invokeAndWait(() -> {
			Forms.setText(app, "sendcomm_numlotto", lotto);
			Forms.setText(app, "sendcomm_numcicli", cicli);
			Forms.setText(app, "sendcomm_numricet", ricetta);
			btn.get("sendcomm_invio").doClick();
		});
		// Gives the screen time to write the registers and the movpes row before the caller checks
		// them.
		Thread.sleep(500);
	}

	/** The message shown, answered. */
	private static String answered() throws Exception {
		// Waits up to 10 s for the message, closes it, and returns its text for the caller's
		// assertion.
		String mex = Fixture.message(10000);
		Fixture.answer(null);
		return mex;
	}
}
