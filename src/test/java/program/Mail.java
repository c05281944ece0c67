package program;

import java.net.ServerSocket;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import program.globs.Globs;

/** GreenMail's SMTP server for the tests that send mail, and the account of the general database (tabmail) that points at it, given to the user. */
public final class Mail {

	private Mail() {
	}

	/** The server started on a free port, the account made for it and given to the user as its address. */
	public static GreenMail server(String address, String descript) throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the socket is closed so GreenMail can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// Any earlier row for the address is deleted first, so only one account is left for it.
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM tabmail WHERE tabmail_address = ?", address);
		// No authentication and a 10000 timeout, pointing at the local server's port.
		Sql.sql(Globs.DB.CONN_DBGEN, "INSERT INTO tabmail (tabmail_address, tabmail_descript, tabmail_smtpname, tabmail_smtpport, tabmail_smtpauth, tabmail_smtptime) VALUES (?, ?, '127.0.0.1', ?, 0, 10000)", address, descript, port);
		Globs.UTENTE.put("utenti_email", address);
		return smtp;
	}

	/** The server stopped, its account deleted, and the user's own address given back. */
	public static void stop(GreenMail smtp, String address, String userAddress) throws Exception {
		smtp.stop();
		// The user's address is given back before the account is deleted.
		Globs.UTENTE.put("utenti_email", userAddress);
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM tabmail WHERE tabmail_address = ?", address);
	}
}
