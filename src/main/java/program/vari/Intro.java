package program.vari;

import java.io.File;
import java.sql.SQLException;

import javax.swing.SwingUtilities;

import program.db.Database;
import program.globs.Globs;

/**
 * Avvio dell'applicativo: imposta i percorsi, legge il file di configurazione,
 * prepara il database generale (al primo avvio lo crea con il suo utente e le
 * sue tabelle) e apre la finestra di login.
 */
public class Intro {

	public static void main(String[] args) {
		// Exit code 1 when the start fails; Login is then never opened.
		if (!avvio()) System.exit(1);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new Login();
			}
		});
	}

	/**
	 * Imposta percorsi e configurazione e prepara il database generale.
	 */
	public static boolean avvio() {
		Globs.PATH_SEP = File.separator;
		// Every folder hangs off the working directory, so the program must be started from its
		// own folder. Each path ends with the separator, so file names can be appended directly.
		Globs.PATH_CURDIR = System.getProperty("user.dir") + Globs.PATH_SEP;
		Globs.PATH_CONFIG = Globs.PATH_CURDIR + "config" + Globs.PATH_SEP;
		Globs.PATH_LIBS = Globs.PATH_CURDIR + "libs" + Globs.PATH_SEP;
		Globs.PATH_IMAGES = Globs.PATH_CURDIR + "images" + Globs.PATH_SEP;
		Globs.PATH_SOUNDS = Globs.PATH_CURDIR + "sounds" + Globs.PATH_SEP;
		Globs.PATH_STAMPE = Globs.PATH_CURDIR + "spool" + Globs.PATH_SEP;
		Globs.PATH_FLUSSI = Globs.PATH_CURDIR + "flussi" + Globs.PATH_SEP;
		Globs.PATH_TABUPD = Globs.PATH_CURDIR + "tabupd" + Globs.PATH_SEP;
		Globs.PATH_PLUGINS = Globs.PATH_CURDIR + "plugins" + Globs.PATH_SEP;
		Globs.PATH_NOTEAGG = Globs.PATH_CURDIR + "noteagg" + Globs.PATH_SEP;
		// mkdirs leaves folders that already exist as they are.
		for (String path : new String[] {Globs.PATH_CONFIG, Globs.PATH_LIBS, Globs.PATH_IMAGES, Globs.PATH_SOUNDS, Globs.PATH_STAMPE,
										 Globs.PATH_FLUSSI, Globs.PATH_TABUPD, Globs.PATH_PLUGINS, Globs.PATH_NOTEAGG})
			new File(path).mkdirs();

		// Indirizzo del server degli aggiornamenti e indirizzi che ne derivano.
		String serveroot = Globs.readConfINI(Globs.CONFIG_FILENAME, "server_root");
		// Without server_root in the configuration, the SERVER* addresses keep the values they
		// already had.
		if (!Globs.checkNullEmpty(serveroot)) {
			Globs.SERVEROOT = serveroot;
			Globs.SERVERWS = Globs.SERVEROOT + "jcomet/ws_api.php";
			Globs.SERVERWS_TEST = Globs.SERVEROOT + "jcomet/ws_api_test.php";
			Globs.SERVERAGG = Globs.SERVEROOT + "jcomet/.updates/";
			Globs.SERVERLIC = Globs.SERVEROOT + "jcomet/.licenze/";
			Globs.SERVERMAN = Globs.SERVEROOT + "jcomet/.manuale/";
		}

		Globs.DB = new Database();
		Database.SERVER = Globs.readConfINI(Globs.CONFIG_FILENAME, "db_server");
		Database.DBUSER = Globs.readConfINI(Globs.CONFIG_FILENAME, "db_user");
		Database.DBPASS = Globs.readConfINI(Globs.CONFIG_FILENAME, "db_pass");
		return initDB();
	}

	/**
	 * Connette il database generale; al primo avvio crea il database generale,
	 * l'utente dell'applicativo e le tabelle.
	 */
	public static boolean initDB() {
		// The first connection is as root with no database, because the general database may not
		// exist yet. Until it does, CONN_DBGEN points to this same connection, so the calls below
		// work through it.
		Globs.DB.CONN_DBALL = Globs.DB.connetti(null, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
		if (Globs.DB.CONN_DBALL == null) return false;
		Globs.DB.CONN_DBGEN = Globs.DB.CONN_DBALL;
		if (Globs.DB.firstIntro()) {
			try {
				// User, then database, then tables. The first failure stops the chain, and the
				// steps before it stay done.
				if (!Globs.DB.creaUserDB(Database.DBUSER, Database.DBPASS) || !Globs.DB.creaDB(Database.DBGEN_NAME) ||
					!Globs.DB.creaTabelle(Database.DBGEN_NAME, null)) return false;
			} catch (SQLException e) {
				Globs.gest_errore(null, e, true, true);
				return false;
			}
		}
		// Once the general database exists, CONN_DBGEN is replaced by a connection to it;
		// CONN_DBALL stays open.
		Globs.DB.CONN_DBGEN = Globs.DB.connetti(Database.DBGEN, true);
		return Globs.DB.CONN_DBGEN != null;
	}

}
