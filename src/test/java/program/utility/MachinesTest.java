package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;

import program.Fixture;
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
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		SimpleProcessImage regs = new SimpleProcessImage();
		for (int x = 0; x < 120; x++)
			regs.addRegister(new SimpleRegister(0));
		ModbusSlave machine = ModbusSlaveFactory.createTCPSlave(InetAddress.getLoopbackAddress(), port, 2, false);
		machine.addProcessImage(1, regs);
		machine.open();
		Application app = null;
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN, azi = Globs.DB.CONN_DBAZI;
		Forms.sql(gen, "DELETE FROM bilance WHERE bilance_code = 'ZZSAC'");
		Forms.sql(azi, "DELETE FROM movpes WHERE movpes_codebil = 'ZZSAC'");
		Forms.sql(gen, "INSERT INTO bilance (bilance_code, bilance_descript, bilance_conntype, bilance_portname, bilance_velbauds, bilance_timeoutsend) VALUES ('ZZSAC', 'Saccardo di prova', 2, '127.0.0.1', ?, 2000)", port);
		try {
			app = Forms.open("sacc0100");
			Application sacc = app;
			HashMap<String, MyButton> btn = Forms.vett(app, "btn_vett");
			HashMap<String, MyLabel> lbl = Forms.vett(app, "lbl_vett");
			SwingUtilities.invokeAndWait(() -> Forms.txt0(sacc, "bilcode", "ZZSAC"));
			SwingUtilities.invokeAndWait(btn.get("bilopenconn")::doClick);
			for (int x = 0; x < 50 && !"connesso".equals(lbl.get("statoconn").getText()); x++)
				Thread.sleep(100);
			assertEquals("connesso", lbl.get("statoconn").getText());
			// the machine in emergency (state 0): nothing is sent
			Thread.sleep(500);
			SwingUtilities.invokeLater(btn.get("sendcomm_invio")::doClick);
			assertEquals("La commessa non può essere inviata!\n\nStato Macchina: Macchinario in emergenza", answered());
			regs.getRegister(105).setValue(1);
			Thread.sleep(600);
			SwingUtilities.invokeLater(btn.get("sendcomm_invio")::doClick);
			assertEquals("Numero lotto non valido!", answered());
			send(sacc, btn, "12", "50", "3");
			assertEquals(12, regs.getRegister(101).getValue());
			assertEquals(50, regs.getRegister(102).getValue());
			assertEquals(3, regs.getRegister(103).getValue());
			assertNotNull(Forms.await(azi, "SELECT * FROM movpes WHERE movpes_codebil = 'ZZSAC' AND movpes_group = '12' AND movpes_numpezzi = 50 AND movpes_numcolli = 3"));
			// the machine works the order: 20 cycles done, then all 50
			regs.getRegister(105).setValue(2);
			regs.getRegister(106).setValue(20);
			assertNotNull(Forms.await(azi, "SELECT * FROM movpes WHERE movpes_codebil = 'ZZSAC' AND movpes_group = '12' AND movpes_note = 'Cicli eseguiti: 20'"));
			regs.getRegister(106).setValue(50);
			assertNotNull(Forms.await(azi, "SELECT * FROM movpes WHERE movpes_codebil = 'ZZSAC' AND movpes_group = '12' AND movpes_note = 'Cicli eseguiti: 50 - (Terminata)'"));
			regs.getRegister(105).setValue(1);
			Thread.sleep(600);
			send(sacc, btn, "13", "40", "4");
			assertEquals(13, regs.getRegister(101).getValue());
			assertNotNull(Forms.await(azi, "SELECT * FROM movpes WHERE movpes_codebil = 'ZZSAC' AND movpes_group = '13' AND movpes_numpezzi = 40 AND movpes_numcolli = 4"));
			Forms.shot(app, "sacc0100");
			// disconnected before the second order is done: it is written as interrupted
			SwingUtilities.invokeLater(btn.get("bilcloseconn")::doClick);
			assertEquals("La commessa corrente non è terminata, vuoi impostarla come terminata e disconnettere il macchinario?", Fixture.message(10000));
			Fixture.answer("Si");
			assertNotNull(Forms.await(azi, "SELECT * FROM movpes WHERE movpes_codebil = 'ZZSAC' AND movpes_group = '13' AND movpes_note = 'Cicli eseguiti: 0 - (Interrotta)'"));
			for (int x = 0; x < 50 && !"disconnesso".equals(lbl.get("statoconn").getText()); x++)
				Thread.sleep(100);
			assertEquals("disconnesso", lbl.get("statoconn").getText());
		} finally {
			Forms.close(app);
			machine.close();
			Forms.sql(gen, "DELETE FROM bilance WHERE bilance_code = 'ZZSAC'");
		}
	}

	/** Lot, cycles and recipe typed, then Invia commessa. */
	private static void send(Application app, HashMap<String, MyButton> btn, String lotto, String cicli, String ricetta) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Forms.txt0(app, "sendcomm_numlotto", lotto);
			Forms.txt0(app, "sendcomm_numcicli", cicli);
			Forms.txt0(app, "sendcomm_numricet", ricetta);
			btn.get("sendcomm_invio").doClick();
		});
		Thread.sleep(500);
	}

	/** The message shown, answered. */
	private static String answered() throws Exception {
		String mex = Fixture.message(10000);
		Fixture.answer(null);
		return mex;
	}
}
