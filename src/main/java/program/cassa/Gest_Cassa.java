/*
 * Builds command strings for a cash register and sends them, using the operator record that
 * aggiornaOpercassa loads for the current user. The constructor reads opercassa_regmodel and
 * opercassa_conntype, checks the matching printer, socket or file settings and sets the active
 * flag. sendCommand is the single output path and routes by model: models 1 and 2 go to a print
 * service or to a TCP socket opened for each command, model 3 writes a file and then opens the
 * driver file, and models 4 to 6 write a file. stampaCorpo, scriviDisplay, apriCassetto,
 * pulisciBuffer and prova each build a model-specific string and pass it to sendCommand. All of
 * them share the opercassa map and the active flag, and connectSock can also change active.
 */
package program.cassa;

import java.awt.Container;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;
import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.generali.Opercassa;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

public class Gest_Cassa {

	/**
	 * Used only to read the customer record through Clifor.findrecord when stampaCorpo writes a
	 * VAT number or a tax code.
	 */
	private Connection conn = null;
	/**
	 * Parent component for every error dialog raised through Globs.mexbox and Globs.gest_errore.
	 */
	private Container context = null;
	/**
	 * Set only for models 1 and 2 with conntype 0; sendCommand creates a new print job on it for
	 * each command.
	 */
	private PrintService printservice = null;
	/**
	 * Opened through Globs.apriFile after each model 3 command is written; the constructor does
	 * not activate the register when this file does not exist.
	 */
	private File driverfile = null;
	/**
	 * sendCommand checks this flag through isActive. The constructor sets it, and connectSock
	 * overwrites it with the result of each connection attempt, so after a failed connect
	 * sendCommand returns false at its first check.
	 */
	private boolean active = false;
	/**
	 * Operator record loaded by aggiornaOpercassa; every model switch and print option in this
	 * class reads from it.
	 */
	public MyHashMap opercassa = null;

	/**
	 * The socket, writer and reader exist only between a connectSock and the matching
	 * disconnectSock; for conntype 3, sendCommand opens and closes them around each command.
	 */
	private Socket sock = null;
	private InetSocketAddress sockAddress = null;
	private PrintWriter bufw = null;
	private BufferedReader bufr = null;
	/**
	 * Output file for models 3 to 6, taken from opercassa_scpathsend; sendCommand deletes it and
	 * writes it again for each command.
	 */
	private File scontrfile = null;


   	/**
   	 * Returns early with active false when any check fails, so callers must test isActive before
   	 * use. The record has to be loaded first because every later check reads opercassa.
   	 */
   	public Gest_Cassa(Connection conn, Container context) {
		this.conn = conn;
		this.context = context;
        // aggiornaOpercassa returns false when no operator record is found; opercassa then stays
        // null and the object stays inactive.
        if (!aggiornaOpercassa()) {
        	Globs.mexbox(context, "Errore", "Errore ricerca tabella degli operatori di cassa!", JOptionPane.ERROR_MESSAGE);
        	this.active = false;
        	return;
        }
   		// getInt returns a boxed Integer, so the model is compared with equals. A model outside 1
   		// to 6 skips every check and still reaches the line that sets active to true.
   		if (opercassa.getInt("opercassa_regmodel").equals(1) || opercassa.getInt("opercassa_regmodel").equals(2)) {
   			if (opercassa.getInt("opercassa_conntype").equals(0)) {
       	        // Every installed print service is scanned, and the first one whose lowercased
       	        // name starts with the lowercased opercassa_printername is kept. For example, a
       	        // configured name kas matches a service named KAS-01 but not one named MYKAS.
       	        PrintService[] printServices = PrinterJob.lookupPrintServices();
       	        for (PrintService ps : printServices) {
       				if (ps.getName().toLowerCase().startsWith(opercassa.getString("opercassa_printername").toLowerCase())) {
       					printservice = ps;
       					break;
       				}
       	        }
   	        	// Without a matching name there is no printer to send to, so the register is
   	        	// marked inactive.
   	        	if (printservice == null) {
                	Globs.mexbox(this.context, "Errore", "Cassa inattiva o non configurata correttamente!", JOptionPane.ERROR_MESSAGE);
                	this.active = false;
                	return;
   	        	}
   			}
   			else if (opercassa.getInt("opercassa_conntype").equals(1)) {
               	Globs.mexbox(this.context, "Errore", "Tipo di collegamento Seriale non supportato!", JOptionPane.ERROR_MESSAGE);
               	this.active = false;
               	return;
   			}

   			else if (opercassa.getInt("opercassa_conntype").equals(2)) {
               	Globs.mexbox(this.context, "Errore", "Tipo di collegamento USB non supportato!", JOptionPane.ERROR_MESSAGE);
               	this.active = false;
               	return;
			}

   			else if (opercassa.getInt("opercassa_conntype").equals(3)) {
   				// For the TCP link, opercassa_printername holds the host and opercassa_portname
   				// holds the port, which Globs.chartoint turns into an int.
   				sockAddress = new InetSocketAddress(opercassa.getString("opercassa_printername"), Globs.chartoint(opercassa.getString("opercassa_portname")));
   				// Opens a connection and closes it at once as a reachability test. connectSock
   				// shows its own dialog on a timeout or an I/O failure, and sendCommand opens the
   				// socket again for each command.
   				connectSock();
   				disconnectSock();
			}

  	   	}
   		else if (opercassa.getInt("opercassa_regmodel").equals(3)) {

   			// Model 3 needs both a driver path and an output file path; if either is empty,
   			// activation stops before any File is created.
   			if (opercassa.getString("opercassa_drivername").isEmpty()) {
   	        	Globs.mexbox(this.context, "Errore", "Path del driver rch non valida nella tabella degli operatori di cassa!", JOptionPane.ERROR_MESSAGE);
   	        	this.active = false;
   	        	return;
   			}
   			if (opercassa.getString("opercassa_scpathsend").isEmpty()) {
   	        	Globs.mexbox(this.context, "Errore", "Path del file scontrino.inp non valida nella tabella degli operatori di cassa!", JOptionPane.ERROR_MESSAGE);
   	        	this.active = false;
   	        	return;
   			}
   			// Only the driver has to exist at this point; sendCommand creates the output file
   			// later.
   			driverfile = new File(opercassa.getString("opercassa_drivername"));
   			if (!driverfile.exists()) {
   	        	Globs.mexbox(this.context, "Errore", "Driver RCH non trovato!", JOptionPane.ERROR_MESSAGE);
   	        	this.active = false;
   	        	return;
   			}
   			this.scontrfile = new File(opercassa.getString("opercassa_scpathsend"));
   		}

   		else if (opercassa.getInt("opercassa_regmodel").equals(4) || opercassa.getInt("opercassa_regmodel").equals(5) || opercassa.getInt("opercassa_regmodel").equals(6)) {
			// Models 4, 5 and 6 reach the register only through the output file, so this path is
			// the only setting checked for them.
			if (opercassa.getString("opercassa_scpathsend").isEmpty()) {
	        	Globs.mexbox(this.context, "Errore", "Path del file scontrino non valida nella tabella degli operatori di cassa!", JOptionPane.ERROR_MESSAGE);
	        	this.active = false;
	        	return;
			}
			this.scontrfile = new File(opercassa.getString("opercassa_scpathsend"));
		}

		// Reached when no check above has returned; this overwrites any value that connectSock set
		// during the socket test.
		this.active = true;
   	}


	/**
	 * Apre il socket con il registratore
	 * @return  	true, se riesce ad aprirlo
	 */
	public boolean connectSock() {
   			try {
   	   			// Only conntype 3 builds sockAddress, so for every other configuration the call
   	   			// does nothing and returns false.
   	   			if (sockAddress == null) {
   	   				return false;
   	   			}
   				// A new Socket is created on each call because disconnectSock closes the previous
   				// one, and a closed Socket cannot connect again.
   				sock = new Socket();
   				// opercassa_timeoutsend is the connect timeout in milliseconds, and a value of 0
   				// means no timeout for Socket.connect. When the timeout expires, a
   				// SocketTimeoutException is raised and handled below.
   				sock.connect(sockAddress, opercassa.getInt("opercassa_timeoutsend"));
   				// The shared active flag takes the result of the connect, so sendCommand refuses
   				// later commands while it is false.
   				active = sock.isConnected();
   	   			if (!active) {
   	   				return false;
   	   			}
				// Auto-flush is off, so sendCommand must call flush after print. Otherwise nothing
				// reaches the register before disconnectSock closes the socket.
				bufw = new PrintWriter(sock.getOutputStream(), false);
				bufr = new BufferedReader(new InputStreamReader(sock.getInputStream()));
   				return true;
   			}
   			catch (SocketTimeoutException exc1) {
   				this.active = false;
   				disconnectSock();
               	Globs.mexbox(this.context, "Errore", "Cassa inattiva o non configurata correttamente!", JOptionPane.ERROR_MESSAGE);
               	return false;
   			}
   			catch (IOException exc) {
   	        	this.active = false;
   	        	disconnectSock();
   	        	Globs.gest_errore(this.context, exc, true, true);
   	        	return false;
   			}
	}


	/**
	 * Chiude il socket con il registratore
	 * ritorna true, se riesce a chiuderlo
	 */
	public boolean disconnectSock() {
   		// The socket is closed before its writer and reader, and closing the socket already closes
   		// its streams. The fields keep their references, so a second call closes the same objects
   		// again.
   		try {
   			if (sock != null) {
   				sock.close();
   			}
   			if (bufw != null) {
   				bufw.close();
   			}
   			if (bufr != null) {
   				bufr.close();
   			}
       		return true;
   		} catch (IOException e) {
   			e.printStackTrace();
   			System.out.println("Chiusura socket: error");
   			return false;
   		}
	}


	/**
	 * Ricarica dal database il record dell'operatore di cassa associato all'utente.
	 * @return true se riesce, false altrimenti
	 */
	public boolean aggiornaOpercassa() {
		// The key is the cash-operator code stored in Globs.UTENTE. Calling this again refreshes
		// the map but does not repeat the constructor's checks or rebuild the printer, socket or
		// file settings.
		opercassa = DatabaseActions.getMyHashMapFromRS(Opercassa.findrecord(Globs.UTENTE.getString("utenti_opercassa")));
		if (opercassa == null) {
			return false;
		}
		return true;
	}


	public boolean isActive() {
		return this.active;
	}


	/**
	 * Sends one complete command string on the channel chosen by opercassa_regmodel and
	 * opercassa_conntype. Returns false when the register is inactive, when the command is
	 * rejected, or when the chosen channel fails. A model or link type without a branch below
	 * returns true without sending anything.
	 */
	public boolean sendCommand(String command) {
		if (!isActive()) return false;

		if (Globs.checkNullEmpty(command)) return false;

   		if (opercassa.getInt("opercassa_regmodel").equals(1) || opercassa.getInt("opercassa_regmodel").equals(2)) {
   			if (opercassa.getInt("opercassa_conntype").equals(0)) {
				try {
				    // The bytes go to the print service as UTF-8 with the AUTOSENSE flavor and no
				    // print attributes.
				    DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
				    Doc doc = new SimpleDoc(command.getBytes("UTF8"), flavor, null);
				    DocPrintJob printjob = printservice.createPrintJob();
				    if (printjob != null) {
				    	// The watcher has to be attached before print is called; otherwise an
				    	// event fired during print would be missed and waitForDone could keep
				    	// waiting.
				    	PrintJobWatcher pjw = new PrintJobWatcher(printjob);
				    	printjob.print(doc, null);
				    	// Blocks the calling thread until the job completes, fails, is cancelled
				    	// or reports no more events, so two commands sent one after the other do
				    	// not overlap.
				    	pjw.waitForDone();
				    }
				} catch (PrintException e) {
					Globs.gest_errore(context, e, true, false);
					return false;
				} catch (IOException e) {
					Globs.gest_errore(context, e, true, false);
					return false;
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, false);
					return false;
				}
   			}
   			else if (opercassa.getInt("opercassa_conntype").equals(3)) {
   				// Each command uses its own connection. A failed connect has already reported its
   				// error, and the extra disconnect releases anything left half open.
   				if (!connectSock()) {
   					disconnectSock();
   					return false;
   				}
   				try {
   					// print adds no line terminator, so the command goes out exactly as built;
   					// flush is needed because the writer has no auto-flush.
   					bufw.print(command);
   					bufw.flush();
				} catch (Exception e) {
					Globs.gest_errore(context, e, true, true);
					disconnectSock();
					return false;
				}
				finally {
   					// The finally block also closes the connection after a successful send; on
   					// failure the socket is closed twice, and a second Socket.close does nothing.
   					disconnectSock();
				}
			}
		}

   		else if (opercassa.getInt("opercassa_regmodel").equals(3)) {

			// The old file is removed first because RandomAccessFile in rw mode writes from the
			// start without truncating, so a shorter command would keep the tail of the previous
			// one.
			if (this.scontrfile != null && this.scontrfile.exists()) {
				this.scontrfile.delete();
			}
			// After a successful delete, the File is rebuilt from opercassa_scpathsend, so a path
			// changed through aggiornaOpercassa takes effect on the next command.
			if (this.scontrfile == null || !this.scontrfile.exists()) {
				this.scontrfile = new File(opercassa.getString("opercassa_scpathsend"));
			}

   			try {
				// Four setup lines come before the command: the port digit, the serial settings, a
				// fixed 1 and =K, each ended by Globs.LINEFEED. The command follows with no
				// terminator added.
				RandomAccessFile raf = new RandomAccessFile(scontrfile, "rw");

		   		String parity = "N";
		   		// opercassa_parity values 1 to 4 are written as the same digit; any other value,
		   		// including 0, gives N.
		   		if (opercassa.getInt("opercassa_parity").equals(1)) parity = "1";
		   		else if (opercassa.getInt("opercassa_parity").equals(2)) parity = "2";
		   		else if (opercassa.getInt("opercassa_parity").equals(3)) parity = "3";
		   		else if (opercassa.getInt("opercassa_parity").equals(4)) parity = "4";

				// Only the last character of opercassa_portname is written, so a port name COM2
				// gives 2. An empty port name makes substring throw
				// StringIndexOutOfBoundsException.
				raf.writeBytes(opercassa.getString("opercassa_portname").substring(opercassa.getString("opercassa_portname").length()-1) + Globs.LINEFEED);
				// The line is baud,databits,parity,stopbits: with 9600 baud, 8 data bits, parity 0
				// and 1 stop bit it reads 9600,8,N,1.
				raf.writeBytes(opercassa.getString("opercassa_velbauds") + "," + opercassa.getString("opercassa_bitdata") + "," + parity + "," + opercassa.getInt("opercassa_bitstop") + Globs.LINEFEED);
				raf.writeBytes("1"  + Globs.LINEFEED);
				raf.writeBytes("=K" + Globs.LINEFEED);
				raf.writeBytes(command);
				raf.close();
		   		// The driver is opened only after raf.close, so the file is complete by then; an
		   		// exception while writing skips opening the driver.
		   		Globs.apriFile(driverfile);
			} catch (FileNotFoundException e) {
				Globs.gest_errore(context, e, true, true);
				return false;
			} catch (IOException e) {
				Globs.gest_errore(context, e, true, true);
				return false;

			}
		}

   		else if (opercassa.getInt("opercassa_regmodel").equals(4) || opercassa.getInt("opercassa_regmodel").equals(5) || opercassa.getInt("opercassa_regmodel").equals(6)) {
			// Same delete-and-rewrite step as model 3, for the same reason: rw mode does not
			// truncate an existing file.
			if (this.scontrfile != null && this.scontrfile.exists()) {
				this.scontrfile.delete();
			}
			if (this.scontrfile == null || !this.scontrfile.exists()) {
				this.scontrfile = new File(opercassa.getString("opercassa_scpathsend"));
			}

   			RandomAccessFile raf = null;

   			try {
   				raf = new RandomAccessFile(scontrfile, "rw");
   				// Models 4 to 6 get only the command, without the serial setup lines that model 3
   				// writes. writeBytes stores one byte per character, keeping only the low eight
   				// bits.
   				raf.writeBytes(command);
			}
   			catch (FileNotFoundException e) {
				Globs.gest_errore(context, e, true, true);
				return false;
   			}
   			catch (IOException e) {
				Globs.gest_errore(context, e, true, true);
				return false;
			}
   			finally {
				// The file is closed whether or not the write failed; a failed close is only
				// printed, so the result decided above still stands.
				try {
	   				if (raf != null) {
	   					raf.close();
	   	   			}
				} catch (IOException e) {
					e.printStackTrace();
				}
   			}
		}

		return true;
	}


	/**
	 * Attende la fine (o l'annullamento) del job di stampa
	 */
	class PrintJobWatcher {
		/**
		 * Guarded by the watcher's monitor: allDone sets it inside a synchronized block and the
		 * synchronized waitForDone reads it.
		 */
		boolean done = false;

		/**
		 * Registers a listener on the job. Cancel, completion, failure and no-more-events all end
		 * the wait in the same way, so whichever comes first releases waitForDone.
		 */
		PrintJobWatcher(DocPrintJob printjob) {
			printjob.addPrintJobListener(new PrintJobAdapter() {
				@Override
				public void printJobCanceled(PrintJobEvent pje) {
					allDone();
				}

				@Override
				public void printJobCompleted(PrintJobEvent pje) {
					allDone();
				}

				@Override
				public void printJobFailed(PrintJobEvent pje) {
					allDone();
				}

				@Override
				public void printJobNoMoreEvents(PrintJobEvent pje) {
					allDone();
				}

				// Synchronizes on the outer watcher rather than on the anonymous adapter, so
				// notify reaches the thread that waits in waitForDone.
				void allDone() {
					synchronized (PrintJobWatcher.this) {
						done = true;
						PrintJobWatcher.this.notify();
					}
				}
			});
		}

		public synchronized void waitForDone() {
			try {
				// The loop checks done again after every wake-up, so a spurious wake-up does not
				// return early. An event that arrived before the wait began makes the method
				// return at once.
				while (!done) {
					wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Only models 1 and 2 send anything, the single command K; the other model branches send
	 * nothing.
	 */
	public void pulisciBuffer() {
   		if (opercassa.getInt("opercassa_regmodel").equals(1) || opercassa.getInt("opercassa_regmodel").equals(2)) {
   			this.sendCommand("K");
   		}
   		else if (opercassa.getInt("opercassa_regmodel").equals(3)) {
   		}
   		else if (opercassa.getInt("opercassa_regmodel").equals(4)) {
   		}
   		else if (opercassa.getInt("opercassa_regmodel").equals(5)) {
   		}
   		else if (opercassa.getInt("opercassa_regmodel").equals(6)) {
   		}
	}


	/**
	 * Scrive la stringa  sul display di cassa
	 */
	public void scriviDisplay(String testo1, String testo2) {
		// The display is written only when opercassa_visdescart is set; otherwise both texts are
		// ignored.
		if (!opercassa.getBoolean("opercassa_visdescart")) return;

		// Null texts are replaced with Globs.DEF_STRING before isEmpty and length are called on
		// them below.
		if (testo1 == null) testo1 = Globs.DEF_STRING;
		if (testo2 == null) testo2 = Globs.DEF_STRING;

   		if (opercassa.getInt("opercassa_regmodel").equals(1) || opercassa.getInt("opercassa_regmodel").equals(2)) {
   			if (!testo1.isEmpty()) {
   				// Each display line is cut to 20 characters, and double quotes become single
   				// quotes because the double quote delimits the text in the command.
   				if (testo1.length() > 20) testo1 = testo1.substring(0, 20);
   				if (testo1.contains("\"")) testo1 = testo1.replaceAll("\"", "'");
   				testo1 = "\"" + testo1 + "\"" + "1%";
   			}
   			else {
   				testo1 = "\"\"1%";
   			}
   			if (!testo2.isEmpty()) {
   				if (testo2.length() > 20) testo2 = testo2.substring(0, 20);
   				if (testo2.contains("\"")) testo2 = testo2.replaceAll("\"", "'");
   				// allinea a destra la seconda riga
   				String space = Globs.DEF_STRING;
   				// Right alignment pads the left side up to 20 characters: an 8-character text such
   				// as TOT 5,00 gets 12 spaces, and a 20-character text gets none.
   				if (testo2.length() < 20) {
   					int numspaces = 20 - testo2.length();
   					for (int x = 0; x < numspaces; x++) {
   						space = space.concat(" ");
   					}
   				}
   				testo2 = "\"" + space + testo2 + "\"" + "2%";
   			}
   			else {
   				testo2 = "\"\"2%";
   			}
   			this.sendCommand(testo1 + testo2);
   		}
   		else if (opercassa.getInt("opercassa_regmodel").equals(3)) {
   			// Model 3 starts with =C1 and then adds a =D1 or =D2 line for each non-empty text, cut
   			// to 25 characters. When both texts are empty, only =C1 is sent.
   			String str = "=C1" + Globs.LINEFEED;
   			if (!Globs.checkNullEmpty(testo1)) {
   				if (testo1.length() > 25) testo1 = testo1.substring(0, 25);
   				if (testo1.contains("\"")) testo1 = testo1.replaceAll("\"", "'");
   				str = str.concat("=D1/(" + testo1 + ")" + Globs.LINEFEED);
   			}
   			if (!Globs.checkNullEmpty(testo2)) {
   				if (testo2.length() > 25) testo2 = testo2.substring(0, 25);
   				if (testo2.contains("\"")) testo2 = testo2.replaceAll("\"", "'");
   				str = str.concat("=D2/(" + testo2 + ")" + Globs.LINEFEED);
   			}
   			this.sendCommand(str);
   		}
   		else if (opercassa.getInt("opercassa_regmodel").equals(4)) {
   		}
   		else if (opercassa.getInt("opercassa_regmodel").equals(5)) {
   		}
   		else if (opercassa.getInt("opercassa_regmodel").equals(6)) {
   		}
	}


	/**
	 * Sends a fixed test receipt in the model 1 and 2 format: two header lines, sixty items at
	 * quantity 1.0 and price 0.10 in reparto 1, and a total of 6.00 closed with H3T. The send
	 * result is not passed back, and the method returns false.
	 */
	public boolean prova() {
		String command2 = Globs.DEF_STRING;

		command2 = "\"SC n. 1\"@";
		command2 = command2.concat("\"Operatore: demo_custom_eth\"@");
		for (int x = 1; x <= 60; x++) {
			// Each item is the quoted text followed by quantity*price, H, the reparto and R; for x
			// = 7 this is "PROVA 7" followed by 1.0*0.10H1R.
			command2 = command2.concat("\"PROVA " + x + "\"" + "1.0*0.10" + "H" + "1" + "R");
		}
		command2 = command2.concat("6.00" + "H" + "3" + "T");

		this.sendCommand(command2);
		return false;
	}


	/**
	 * metodo che invia il corpo dello scontrino alla cassa
	 */
	public boolean stampaCorpo(MyHashMap tesdoc, ArrayList<MyHashMap> vett_movmag, MyHashMap chiusuraval) {
		// Starts as true, so a model without a branch below returns true without sending anything.
		boolean ret = true;

		// An empty item list or an empty chiusuraval stops the method with an error dialog before
		// any command is built.
		if (vett_movmag == null || vett_movmag.size() == 0 || chiusuraval == null || chiusuraval.isEmpty()) {
			Globs.mexbox(context, "Errore", "Nessun articolo da stampare!", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The whole receipt is collected here and passed to sendCommand in a single call at the
		// end of each model branch, so one send failure loses the entire receipt.
		StringBuffer strbuf = new StringBuffer();

		// Models 1 and 2 use one continuous stream in which quoted text and numbers are followed
		// by letter suffixes such as H, R, M, T and @.
		if (opercassa.getInt("opercassa_regmodel").equals(1) || opercassa.getInt("opercassa_regmodel").equals(2)) {
			DecimalFormatSymbols fs = new DecimalFormatSymbols(Locale.getDefault());
			fs.setDecimalSeparator('.');
			// The decimal separator is forced to a dot whatever the default locale is, so 1.5 is
			// formatted as 1.50 and 12 as 12.00.
			DecimalFormat dec = new DecimalFormat("0.00", fs);
			boolean check_reso = false;

			// A return receipt is recognised when the header has no rifdoccode and a default
			// rifdocnum but does carry a rifdocdate and a rifdocgroup. Each model branch repeats
			// this test, and check_reso then changes how quantities, references or payments are
			// written.
			if (tesdoc != null && !tesdoc.isEmpty() &&
				tesdoc.getString("tesdoc_rifdoccode").isEmpty() &&
				!Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_rifdocdate")) &&
				tesdoc.getInt("tesdoc_rifdocnum").equals(Globs.DEF_INT) &&
				!tesdoc.getString("tesdoc_rifdocgroup").isEmpty()) {
				String matricola = opercassa.getString("opercassa_matricola");
				String numdoc = Globs.DEF_STRING;

				if (tesdoc.getString("tesdoc_rifdocgroup").contains("~")) {
					// rifdocgroup holds the document number, optionally followed by ~ and a
					// serial. The negative limit keeps empty trailing parts, so 0012-0034~ keeps
					// the configured serial while 0012-0034~AB12 replaces it with AB12.
					String[] vett = tesdoc.getString("tesdoc_rifdocgroup").split("~", -2);
					if (vett != null && vett.length > 0) {
						numdoc = vett[0];
						if (vett.length > 1 && !vett[1].isEmpty()) matricola = vett[1];
					}
				}
				else {
					numdoc = tesdoc.getString("tesdoc_rifdocgroup");
				}
				// The substrings assume the yyyy-MM-dd layout of getDateDB and rebuild the date as
				// dd-MM-yy with dashes.
				String datedoc = tesdoc.getDateDB("tesdoc_rifdocdate").substring(8) + "-" + tesdoc.getDateDB("tesdoc_rifdocdate").substring(5, 7) + "-" + tesdoc.getDateDB("tesdoc_rifdocdate").substring(2, 4);
				if (!tesdoc.getString("tesdoc_lotteriacode").isEmpty()) {
			  		// The return reference is number-date-serial inside quotes, followed by 104M.
			  		// A lottery code, when present, is added after a backslash inside the same
			  		// quotes.
			  		strbuf.append("\"" + numdoc + "-" + datedoc + "-" + matricola + "\\" + tesdoc.getString("tesdoc_lotteriacode") + "\"" + "104M");
				}
				else {
			  		strbuf.append("\"" + numdoc + "-" + datedoc + "-" + matricola + "\"" + "104M");
				}
				check_reso = true;
			}

			// The document and operator lines are cut to 22 characters and end with @.
			if (opercassa.getBoolean("opercassa_printnumdoc")) {
				String descdoc = tesdoc.getString("tesdoc_code") + " n. " + tesdoc.getInt("tesdoc_num");
				if (descdoc.length() > 22) descdoc = descdoc.substring(0, 22);
				strbuf.append("\"" + descdoc + "\"" + "@");
			}
			if (opercassa.getBoolean("opercassa_printdescop")) {
				String descoper = opercassa.getString("opercassa_code");
				if (descoper.length() > 22) descoper = descoper.substring(0, 22);
				strbuf.append("\"Operatore: " + descoper + "\"" + "@");
			}

			// On a return the lottery code is already inside the 104M reference, so it is written
			// on its own, with 37F, only for a sale.
			if (!check_reso) {
				if (!tesdoc.getString("tesdoc_lotteriacode").isEmpty()) {
					strbuf.append("\"" + tesdoc.getString("tesdoc_lotteriacode") + "\"@" + "37F");
				}
			}

			// scrivo la partita iva o il codice fiscale del cliente
			if (tesdoc.getInt("tesdoc_typesogg").equals(0) && !tesdoc.getInt("tesdoc_cliforcode").equals(Globs.DEF_INT)) {
				// The customer record is read only when typesogg is 0 and a customer code is set.
				// The VAT number is used unless it is empty or eleven zeros; otherwise the tax
				// code is used, and nothing is written when both are empty.
				ResultSet clifor = Clifor.findrecord(conn, Clifor.TYPE_CLI, tesdoc.getInt("tesdoc_cliforcode"));
				if (clifor != null) {
					try {
						// If a SQLException occurs, this line is left out but the receipt goes on;
						// the ResultSet is closed in every case.
						if (!clifor.getString("clifor_ragpiva").isEmpty() && !clifor.getString("clifor_ragpiva").equals("00000000000")) {
							strbuf.append("\"" + clifor.getString("clifor_ragpiva") + "\"@" + "39F");
						}
						else if (!clifor.getString("clifor_ragcf").isEmpty()) {
							strbuf.append("\"" + clifor.getString("clifor_ragcf") + "\"@" + "39F");
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					finally {
						try {
							clifor.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}

			for (int x = 0; x < vett_movmag.size(); x++) {
				MyHashMap row = vett_movmag.get(x);
				if (row != null) {
					String command = Globs.DEF_STRING;
					String descpro = Globs.DEF_STRING;

					// typemov 1 rows print only their text (see the else branch below). typemov 2
					// uses the description only when printdescart is set. typemov 0 gives
					// code-description when both printcodart and printdescart are set, and empty
					// text when neither is set.
					if (row.getInt("movmag_typemov").equals(1)) {
						descpro = row.getString("movmag_descpro");
					}
					else if (row.getInt("movmag_typemov").equals(2)) {
						if (opercassa.getBoolean("opercassa_printdescart")) descpro = row.getString("movmag_descpro");
					}
			   		else if (row.getInt("movmag_typemov").equals(0)) {
            			if (opercassa.getBoolean("opercassa_printcodart") && !opercassa.getBoolean("opercassa_printdescart")) {
            				descpro = row.getString("movmag_codepro");
            			}
            			else if (!opercassa.getBoolean("opercassa_printcodart") && opercassa.getBoolean("opercassa_printdescart")) {
            				descpro = row.getString("movmag_descpro");
            			}
            			else if (opercassa.getBoolean("opercassa_printcodart") && opercassa.getBoolean("opercassa_printdescart")) {
            				descpro = row.getString("movmag_codepro") + "-" + row.getString("movmag_descpro");
            			}
					}
					// The text is cut to 22 characters, and double quotes are then replaced so
					// they cannot end the quoted field early.
					if (descpro.length() > 22) descpro = descpro.substring(0, 22);
					if (descpro.contains("\"")) descpro = descpro.replaceAll("\"", "'");

					if (!row.getInt("movmag_typemov").equals(1)) {
			   			// Outside a return, a negative quantity becomes a 0M line that carries
			   			// only the price. In a return, or with a non-negative quantity, the
			   			// absolute quantity is written as qty*price, so quantity 2 at price 3.5
			   			// reads 2.0*3.50H.
			   			if (!check_reso && row.getDouble("movmag_quantita").compareTo(Globs.DEF_DOUBLE) < 0) {
							command = "0M";
			            	if (opercassa.getBoolean("opercassa_printcodart") || opercassa.getBoolean("opercassa_printdescart")) {
			            		command = command.concat("\"" + descpro + "\"");
			            	}
			            	else if (x == 0 && opercassa.getInt("opercassa_regmodel").equals(2)) {
			            		command = command.concat("@");
			            	}
					   		command = command.concat(dec.format(row.getDouble("movmag_prezlordiva")) + "H");
			   			}
			   			else if (check_reso || row.getDouble("movmag_quantita").compareTo(Globs.DEF_DOUBLE) >= 0) {
			            	if (opercassa.getBoolean("opercassa_printcodart") || opercassa.getBoolean("opercassa_printdescart")) {
			            		command = command.concat("\"" + descpro + "\"");
			            	}
			            	else if (x == 0 && opercassa.getInt("opercassa_regmodel").equals(2)) {
			            		command = command.concat("@");
			            	}
					   		command = command.concat(Math.abs(row.getDouble("movmag_quantita")) + "*");
					   		command = command.concat(dec.format(row.getDouble("movmag_prezlordiva")) + "H");
			   			}

					   	// attributo reparto
						int reparto = 0;
						// The item's VAT code is compared, ignoring case, with opercassa_ivarep_1
						// to opercassa_ivarep_10, and the first match gives the reparto number. A
						// code equal to opercassa_ivarep_3 therefore sends 3R.
						for (int y = 0; y < 10; y++) {
							if (opercassa.getString("opercassa_ivarep_" + (y+1)).equalsIgnoreCase(row.getString("movmag_codiva"))) {
								reparto = (y+1);
								break;
							}
						}
						// A row without a match is reported and skipped; the other rows and the
						// receipt are still sent, without that item.
						if (reparto == 0) {
			            	String mex = "Riga " + row.getInt("movmag_riga") + " - " + descpro + "\n\n" + "Articolo non associato a reparto della tabella Operatori di Cassa" + "\n\n";
			            	Globs.mexbox(context, "Errore", mex, JOptionPane.ERROR_MESSAGE);
			            	continue;
						}
						else {
					   		command = command.concat(reparto + "R");

					   		// sconti
							Double importo = Globs.DoubleRound(Math.abs(row.getDouble("movmag_quantita"))*row.getDouble("movmag_prezlordiva"), Main.gv.decconto);
							// The line difference is |qty|*price minus |impolordiva|, both rounded
							// through Globs.DoubleRound to Main.gv.decconto places. For qty 2,
							// price 5.00 and impolordiva 9.00 it is 1.00, and when it is above
							// Globs.DEF_DOUBLE it is sent as 1.00H3M.
							Double diff = Globs.DoubleRound(importo - Math.abs(row.getDouble("movmag_impolordiva")), Main.gv.decconto);
							if (diff.compareTo(Globs.DEF_DOUBLE) > 0) {
								command = command.concat(dec.format(diff) + "H" + 3 + "M");
							}
						}
					}
					else {
	            		// typemov 1 rows print only their quoted text followed by @, with no price
	            		// and no reparto.
	            		command = command.concat("\"" + descpro + "\"@");
					}
			   		strbuf.append(command);
				}
			}

			if (chiusuraval != null && !chiusuraval.isEmpty()) {
				// sconti
				if (!chiusuraval.getDouble("impsconto").equals(Globs.DEF_DOUBLE)) {
					// Closing tokens follow in a fixed order: impsconto with 4M, impassegno 2T,
					// impbancomat 3T, impgenerico 4T, impbuonopasto 5T, impcredito prefixed by =
					// with 12M, and impcontanti 1T last. Any amount equal to Globs.DEF_DOUBLE is
					// left out.
					strbuf.append(dec.format(chiusuraval.getDouble("impsconto")) + "H" + 4 + "M");
				}

				if (!chiusuraval.getDouble("impassegno").equals(Globs.DEF_DOUBLE)) {
			  		strbuf.append(dec.format(chiusuraval.getDouble("impassegno")) + "H" + 2 + "T");
				}
				if (!chiusuraval.getDouble("impbancomat").equals(Globs.DEF_DOUBLE)) {
			  		strbuf.append(dec.format(chiusuraval.getDouble("impbancomat")) + "H" + 3 + "T");
				}
				if (!chiusuraval.getDouble("impgenerico").equals(Globs.DEF_DOUBLE)) {
			  		strbuf.append(dec.format(chiusuraval.getDouble("impgenerico")) + "H" + 4 + "T");
				}
				if (!chiusuraval.getDouble("impbuonopasto").equals(Globs.DEF_DOUBLE)) {
			  		strbuf.append(dec.format(chiusuraval.getDouble("impbuonopasto")) + "H" + 5 + "T");
				}
				if (!chiusuraval.getDouble("impcredito").equals(Globs.DEF_DOUBLE)) {
		    		strbuf.append("=" + dec.format(chiusuraval.getDouble("impcredito")) + "H" + 12 + "M");
				}
				if (!chiusuraval.getDouble("impcontanti").equals(Globs.DEF_DOUBLE)) {
			  		strbuf.append(dec.format(chiusuraval.getDouble("impcontanti")) + "H" + 1 + "T");
				}
			}
			else {
		   		strbuf.append("1T");
			}

			// On failure this dialog appears in addition to any message that sendCommand has
			// already shown.
			ret = this.sendCommand(strbuf.toString());
			if (!ret) {
				Globs.mexbox(context, "Errore", "Errore invio scontrino al registratore di cassa!", JOptionPane.ERROR_MESSAGE);
			}
			return ret;
		}


		else if (opercassa.getInt("opercassa_regmodel").equals(3)) {

			// Model 3 sends one command per line, each starting with = and ending with
			// Globs.LINEFEED; sendCommand adds the serial setup lines in front.
			for (int x = 0; x < vett_movmag.size(); x++) {
				MyHashMap row = vett_movmag.get(x);
				if (row != null) {
					String command = Globs.DEF_STRING;

					// 1) stampa l'intestazione del documento
					if (x == 0) {
						// The header is built into the first row's command string, so it is
						// appended only together with that row; if row 0 is skipped for lack of a
						// reparto, the header is dropped too.
						command = command.concat("=C1" + Globs.LINEFEED);

						if (opercassa.getBoolean("opercassa_printnumdoc")) {
							// Here the document label comes from the row's movmag_code and
							// movmag_num and is written as code/num.
							String descdoc = row.getString("movmag_code") + "/" + row.getInt("movmag_num");
							if (descdoc.length() > 22) descdoc = descdoc.substring(0, 22);
							command = command.concat("=\"/(" + descdoc + ")" + Globs.LINEFEED);
						}
						if (opercassa.getBoolean("opercassa_printdescop")) {
							String descoper = opercassa.getString("opercassa_code");
							if (descoper.length() > 22) descoper = descoper.substring(0, 22);
							command = command.concat("=\"/(Operatore: " + descoper + ")" + Globs.LINEFEED);
						}
					}

					// 2) costruisce la stringa di stampa righe articoli
					String descpro = row.getString("movmag_descpro");
					// The description is cut to 22 characters, and quotes and newlines are
					// replaced, because it sits inside /( ) on a single command line.
					if (descpro.length() > 22) descpro = descpro.substring(0, 22);
					if (descpro.contains("\"")) descpro = descpro.replaceAll("\"", "'");
					if (descpro.contains("\n")) descpro = descpro.replaceAll("\n", " ");

					if (!row.getInt("movmag_typemov").equals(1)) {
						// A negative quantity adds an =r line before the item, while the item
						// itself carries the absolute quantity.
						if (row.getDouble("movmag_quantita").compareTo(Globs.DEF_DOUBLE) < 0) {
							command = command.concat("=r" + Globs.LINEFEED);
						}

						int reparto = 0;
						for (int y = 0; y < 10; y++) {
							if (opercassa.getString("opercassa_ivarep_" + (y+1)).equalsIgnoreCase(row.getString("movmag_codiva"))) {
								reparto = (y+1);
								break;
							}
						}
						if (reparto == 0) {
			            	String mex = "Riga " + row.getInt("movmag_riga") + " - " + descpro + "\n\n" + "Articolo non associato a reparto della tabella Operatori di Cassa" + "\n\n";
			            	Globs.mexbox(context, "Errore", mex, JOptionPane.ERROR_MESSAGE);
			            	continue;
						}
						else {
							command = command.concat("=R" + reparto);
							// The price is sent in cents as an integer: 1.25*100 gives 125, and
							// intValue drops any fraction left after Globs.DoubleRound.
							command = command.concat("/$" + Globs.DoubleRound(row.getDouble("movmag_prezlordiva")*100, Main.gv.decconto).intValue());
							// The quantity is rounded to three decimals and concatenated as a
							// Double, so quantity 2 appears as 2.0.
							command = command.concat("/*" + Globs.DoubleRound(Math.abs(row.getDouble("movmag_quantita")), 3));
							if (opercassa.getBoolean("opercassa_printdescart")) {
								command = command.concat("/(" + descpro +")");
							}
							command = command.concat(Globs.LINEFEED);

							// 3) stampa lo sconto
							Double importo = Globs.DoubleRound(row.getDouble("movmag_quantita")*row.getDouble("movmag_prezlordiva"), Main.gv.decconto);
							// This model uses the signed quantity and impolordiva, and a positive
							// difference goes out in cents as =V/$. For qty 2, price 5.00 and
							// impolordiva 9.00 the line is =V/$100.
							Double diff = Globs.DoubleRound(importo - row.getDouble("movmag_impolordiva"), Main.gv.decconto);
							if (diff.compareTo(Globs.DEF_DOUBLE) > 0) {
								command = command.concat("=V" + "/$" + Globs.DoubleRound(diff*100, Main.gv.decconto).intValue() + Globs.LINEFEED);
							}
						}
					}
					else {
						command = command.concat("=\"/(" + descpro + ")" + Globs.LINEFEED);
					}
					strbuf.append(command);
				}
			}

			// 4) stampa subtotale
			strbuf.append("=S" + Globs.LINEFEED);

			// 5) stampa lo sconto sul totale
			// 6) stampa registrazione del pagamento
			if (chiusuraval != null) {
				// =S is written once after the items, and a total discount adds =V/$ in cents
				// followed by a second =S. Payments follow in cents: impcontanti, impbuonopasto
				// and impgenerico use T1, impassegno uses T3 and impbancomat uses T2.
				if (!chiusuraval.getDouble("impsconto").equals(Globs.DEF_DOUBLE)) {
		    		strbuf.append("=V/$" + Globs.DoubleRound(chiusuraval.getDouble("impsconto")*100, Main.gv.decconto).intValue() + Globs.LINEFEED);
					strbuf.append("=S" + Globs.LINEFEED);
				}
				if (!chiusuraval.getDouble("impcontanti").equals(Globs.DEF_DOUBLE)) {
		    		strbuf.append("=T1/$" + Globs.DoubleRound(chiusuraval.getDouble("impcontanti")*100, Main.gv.decconto).intValue() + Globs.LINEFEED);
				}
				if (!chiusuraval.getDouble("impassegno").equals(Globs.DEF_DOUBLE)) {
		    		strbuf.append("=T3/$" + Globs.DoubleRound(chiusuraval.getDouble("impassegno")*100, Main.gv.decconto).intValue() + Globs.LINEFEED);
				}
				if (!chiusuraval.getDouble("impbancomat").equals(Globs.DEF_DOUBLE)) {
		    		strbuf.append("=T2/$" + Globs.DoubleRound(chiusuraval.getDouble("impbancomat")*100, Main.gv.decconto).intValue() + Globs.LINEFEED);
				}
				if (!chiusuraval.getDouble("impbuonopasto").equals(Globs.DEF_DOUBLE)) {
		    		strbuf.append("=T1/$" + Globs.DoubleRound(chiusuraval.getDouble("impbuonopasto")*100, Main.gv.decconto).intValue() + Globs.LINEFEED);
				}
				if (!chiusuraval.getDouble("impgenerico").equals(Globs.DEF_DOUBLE)) {
		    		strbuf.append("=T1/$" + Globs.DoubleRound(chiusuraval.getDouble("impgenerico")*100, Main.gv.decconto).intValue() + Globs.LINEFEED);
				}
			}

			ret = this.sendCommand(strbuf.toString());
			return ret;
		}

		else if (opercassa.getInt("opercassa_regmodel").equals(4)) {
			DecimalFormatSymbols fs = new DecimalFormatSymbols(Locale.getDefault());
			fs.setDecimalSeparator('.');
			DecimalFormat dec = new DecimalFormat("0.00", fs);
			boolean check_reso = false;

			if (tesdoc != null && !tesdoc.isEmpty() &&
				tesdoc.getString("tesdoc_rifdoccode").isEmpty() &&
				!Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_rifdocdate")) &&
				tesdoc.getInt("tesdoc_rifdocnum").equals(Globs.DEF_INT) &&
				!tesdoc.getString("tesdoc_rifdocgroup").isEmpty()) {
				// Model 4 writes the reference date without separators as ddMMyy, and the number
				// with its dashes removed.
				String datedoc = tesdoc.getDateDB("tesdoc_rifdocdate").substring(8) + tesdoc.getDateDB("tesdoc_rifdocdate").substring(5, 7) + tesdoc.getDateDB("tesdoc_rifdocdate").substring(2, 4);
				String matricola = opercassa.getString("opercassa_matricola");
				String numdoc = Globs.DEF_STRING;

				if (tesdoc.getString("tesdoc_rifdocgroup").contains("~")) {
					String[] vett = tesdoc.getString("tesdoc_rifdocgroup").split("~", -2);
					if (vett != null && vett.length > 0) {
						numdoc = vett[0];
						if (vett.length > 1 && !vett[1].isEmpty()) matricola = vett[1];
					}
				}
				else {
					numdoc = tesdoc.getString("tesdoc_rifdocgroup");
				}

				// A return is entered as a sequence of inp lines, one value each, ending with
				// clear; check_reso then replaces the payment lines with a bare chius.
				strbuf.append("inp term=180" + Globs.LINEFEED); 		// premo reso
				strbuf.append("inp term=145" + Globs.LINEFEED); 		// premo enter
				strbuf.append("inp alfa='" + matricola + "', term=145" + Globs.LINEFEED);  	// matricola di stampa originale
				strbuf.append("inp alfa='" + numdoc.replace("-", "") + "', term=145" + Globs.LINEFEED);  	// numero di documento senza trattini
				strbuf.append("inp num='" + datedoc + "', term=145" + Globs.LINEFEED);  	// data senza trattini
				strbuf.append("clear" + Globs.LINEFEED);

				check_reso = true;
			}

			// In this model the lottery code is sent for both sales and returns.
			if (!tesdoc.getString("tesdoc_lotteriacode").isEmpty()) {
				strbuf.append("inp term=167" + Globs.LINEFEED); 		// premo codice lotteria
				strbuf.append("inp alfa='" + tesdoc.getString("tesdoc_lotteriacode") + "', term=145" + Globs.LINEFEED);  			// inserisco codice lotteria e premo enter
			}

			for (int x = 0; x < vett_movmag.size(); x++) {
				MyHashMap row = vett_movmag.get(x);
				if (row != null) {
					String command = Globs.DEF_STRING;
					String descpro = Globs.DEF_STRING;

					// salto le righe descrittive
					if (row.getInt("movmag_typemov").equals(1)) continue;

					// typemov 1 rows were skipped above, so only 2 and 0 reach this point, with
					// the same description rules as models 1 and 2.
					if (row.getInt("movmag_typemov").equals(2)) {
						descpro = row.getString("movmag_descpro");
					}
			   		else if (row.getInt("movmag_typemov").equals(0)) {
            			if (opercassa.getBoolean("opercassa_printcodart") && !opercassa.getBoolean("opercassa_printdescart")) {
            				descpro = row.getString("movmag_codepro");
            			}
            			else if (!opercassa.getBoolean("opercassa_printcodart") && opercassa.getBoolean("opercassa_printdescart")) {
            				descpro = row.getString("movmag_descpro");
            			}
            			else if (opercassa.getBoolean("opercassa_printcodart") && opercassa.getBoolean("opercassa_printdescart")) {
            				descpro = row.getString("movmag_codepro") + "-" + row.getString("movmag_descpro");
            			}
					}
					if (descpro.length() > 22) descpro = descpro.substring(0, 22);
					// The text is cut to 22 characters before single quotes are doubled for
					// des='...', so a text containing quotes can end up longer than 22 characters.
					if (descpro.contains("'")) descpro = descpro.replaceAll("'", "''");
					if (descpro.contains("\n")) descpro = descpro.replaceAll("\n", " ");
					// The uppercase word TOTALE inside the description is rewritten as TOTAL.
					if (descpro.toUpperCase().contains("TOTALE")) descpro = descpro.replaceAll("TOTALE", "TOTAL");

					// 3) controllo riga articolo
					if (!row.getInt("movmag_typemov").equals(1)) {
						int reparto = 0;
						for (int y = 0; y < 10; y++) {
							if (opercassa.getString("opercassa_ivarep_" + (y+1)).equalsIgnoreCase(row.getString("movmag_codiva"))) {
								reparto = (y+1);
								break;
							}
						}
						if (reparto == 0) {
			            	String mex = "Riga " + row.getInt("movmag_riga") + " - " + descpro + "\n\n" + "Articolo non associato a reparto della tabella Operatori di Cassa" + "\n\n";
			            	Globs.mexbox(context, "Errore", mex, JOptionPane.ERROR_MESSAGE);
			            	continue;
						}

		            	// Each item is one vend line with reparto, dot-decimal price, absolute
		            	// quantity and, when not empty, the quoted description, for example vend
		            	// rep=2, pre=3.50, qty=2.0, des='PANE'.
		            	command = command.concat("vend rep=" + reparto);
		            	command = command.concat(", pre=" + dec.format(row.getDouble("movmag_prezlordiva")));
		            	command = command.concat(", qty=" + Globs.DoubleRound(Math.abs(row.getDouble("movmag_quantita")), 3));
		            	if (!descpro.isEmpty()) {
			            	command = command.concat(", des=" + "'" + descpro + "'");
		            	}
		            	strbuf.append(command + Globs.LINEFEED);

						// sconti/maggiorazioni
						Double importo = Globs.DoubleRound(row.getDouble("movmag_quantita")*row.getDouble("movmag_prezlordiva"), Main.gv.decconto);
						// A difference above Globs.DEF_DOUBLE becomes a Sconto val line. A
						// difference below it becomes an inp num line with the signed amount and
						// term=34.
						Double diff = Globs.DoubleRound(importo - row.getDouble("movmag_impolordiva"), Main.gv.decconto);
						if (diff.compareTo(Globs.DEF_DOUBLE) > 0) {
							strbuf.append("Sconto val=" + dec.format(diff) + Globs.LINEFEED);
						}
						else if (diff.compareTo(Globs.DEF_DOUBLE) < 0) {
							strbuf.append("inp num=" + dec.format(diff) + ", term=34" + Globs.LINEFEED);
						}
					}
				}
			}

			if (chiusuraval != null) {
				// sconto sul totale e chiusure
				if (!chiusuraval.getDouble("impsconto").equals(Globs.DEF_DOUBLE)) {
		    		// The total discount is written with ,subtot after the items. alleg on comes
		    		// before the closing lines when either the document number or the operator
		    		// line is configured.
		    		strbuf.append("Sconto val=" + dec.format(chiusuraval.getDouble("impsconto")) + ",subtot" + Globs.LINEFEED);
				}

				if (opercassa.getBoolean("opercassa_printnumdoc") || opercassa.getBoolean("opercassa_printdescop")) {
		    		strbuf.append("alleg on" + Globs.LINEFEED);
				}

				// For a sale, each amount different from Globs.DEF_DOUBLE gets its own chius line
				// with t=1 to t=5, and impcontanti and impgenerico both use t=1. A return closes
				// with a single chius without an amount.
				if (!check_reso) {
					if (!chiusuraval.getDouble("impcontanti").equals(Globs.DEF_DOUBLE)) {
			    		strbuf.append("chius t=1, imp=" + dec.format(chiusuraval.getDouble("impcontanti")) + Globs.LINEFEED);
					}
					if (!chiusuraval.getDouble("impcredito").equals(Globs.DEF_DOUBLE)) {
			    		strbuf.append("chius t=2, imp=" + dec.format(chiusuraval.getDouble("impcredito")) + Globs.LINEFEED);
					}
					if (!chiusuraval.getDouble("impassegno").equals(Globs.DEF_DOUBLE)) {
			    		strbuf.append("chius t=3, imp=" + dec.format(chiusuraval.getDouble("impassegno")) + Globs.LINEFEED);
					}
					if (!chiusuraval.getDouble("impbuonopasto").equals(Globs.DEF_DOUBLE)) {
			    		strbuf.append("chius t=4, imp=" + dec.format(chiusuraval.getDouble("impbuonopasto")) + Globs.LINEFEED);
					}
					if (!chiusuraval.getDouble("impbancomat").equals(Globs.DEF_DOUBLE)) {
			    		strbuf.append("chius t=5, imp=" + dec.format(chiusuraval.getDouble("impbancomat")) + Globs.LINEFEED);
					}
					if (!chiusuraval.getDouble("impgenerico").equals(Globs.DEF_DOUBLE)) {
			    		strbuf.append("chius t=1, imp=" + dec.format(chiusuraval.getDouble("impgenerico")) + Globs.LINEFEED);
					}
				}
				else {
		    		strbuf.append("chius" + Globs.LINEFEED);
				}
			}

			// The alleg lines come after the closing, each cut to 22 characters, and alleg fine
			// ends the block.
			if (opercassa.getBoolean("opercassa_printnumdoc") || opercassa.getBoolean("opercassa_printdescop")) {
		    	if (opercassa.getBoolean("opercassa_printnumdoc")) {
					String descdoc = tesdoc.getString("tesdoc_code") + " n. " + tesdoc.getInt("tesdoc_num");
					if (descdoc.length() > 22) descdoc = descdoc.substring(0, 22);
		    		strbuf.append("alleg riga='" + descdoc + "'" + Globs.LINEFEED);
		    	}
		    	if (opercassa.getBoolean("opercassa_printdescop")) {
					String descoper = opercassa.getString("opercassa_code");
					if (descoper.length() > 22) descoper = descoper.substring(0, 22);
		    		strbuf.append("alleg riga='Operatore: " + descoper + "'" + Globs.LINEFEED);
		    	}
		    	strbuf.append("alleg fine" + Globs.LINEFEED);
			}

			ret = this.sendCommand(strbuf.toString());
			return ret;
		}
		else if (opercassa.getInt("opercassa_regmodel").equals(5)) {
			DecimalFormatSymbols fs = new DecimalFormatSymbols(Locale.getDefault());
			fs.setDecimalSeparator('.');
			DecimalFormat dec = new DecimalFormat("0.00", fs);
			boolean check_reso = false;

			if (tesdoc != null && !tesdoc.isEmpty() &&
				tesdoc.getString("tesdoc_rifdoccode").isEmpty() &&
				!Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_rifdocdate")) &&
				tesdoc.getInt("tesdoc_rifdocnum").equals(Globs.DEF_INT) &&
				!tesdoc.getString("tesdoc_rifdocgroup").isEmpty()) {
				// Model 5 puts the whole return reference on one slash-separated line that starts
				// with -/, with the date as ddMMyyyy taken from the yyyy-MM-dd layout.
				String cmdreso = "-/";
				String datedoc = tesdoc.getDateDB("tesdoc_rifdocdate").substring(8) + tesdoc.getDateDB("tesdoc_rifdocdate").substring(5, 7) + tesdoc.getDateDB("tesdoc_rifdocdate").substring(0, 4);
				cmdreso = cmdreso.concat(datedoc + "/");
				String matricola = opercassa.getString("opercassa_matricola");
				String numdoc = Globs.DEF_STRING;

				if (tesdoc.getString("tesdoc_rifdocgroup").contains("~")) {
					String[] vett = tesdoc.getString("tesdoc_rifdocgroup").split("~", -2);
					if (vett != null && vett.length > 0) {
						numdoc = vett[0];
						if (vett.length > 1 && !vett[1].isEmpty()) matricola = vett[1];
					}
				}
				else {
					numdoc = tesdoc.getString("tesdoc_rifdocgroup");
				}

				// numdoc needs at least five characters: the first four and everything after the
				// fifth are read separately, so 0012-0034 gives 0012 and 0034 for Globs.chartoint.
				// A shorter value throws StringIndexOutOfBoundsException.
				int azz = Globs.chartoint(numdoc.substring(0, 4));
				int num = Globs.chartoint(numdoc.substring(5));

				cmdreso = cmdreso.concat(azz + "/" + num + "/");
				// The serial is written only when it differs, ignoring case, from the configured
				// one; otherwise its field is left empty so the field count stays the same.
				if (!matricola.equalsIgnoreCase(opercassa.getString("opercassa_matricola"))) {
					cmdreso = cmdreso.concat(matricola + "/");
				}
				else {
					cmdreso = cmdreso.concat("/");
				}
				if (!tesdoc.getString("tesdoc_lotteriacode").isEmpty()) {
					cmdreso = cmdreso.concat(tesdoc.getString("tesdoc_lotteriacode") + "/");
				}
				strbuf.append(cmdreso + Globs.LINEFEED);

				check_reso = true;
			}

			if (opercassa.getBoolean("opercassa_printnumdoc")) {
				String descdoc = tesdoc.getString("tesdoc_code") + " n. " + tesdoc.getInt("tesdoc_num");
				if (descdoc.length() > 32) descdoc = descdoc.substring(0, 32);
				// Header lines here allow 32 characters and use the 7/1/1/ prefix.
				strbuf.append("7/1/1/" + descdoc + "/" + Globs.LINEFEED);
			}
			if (opercassa.getBoolean("opercassa_printdescop")) {
				String descoper = opercassa.getString("opercassa_code");
				if (descoper.length() > 32) descoper = descoper.substring(0, 32);
				strbuf.append("7/1/1/Operatore: " + descoper + "/" + Globs.LINEFEED);
			}

			for (int x = 0; x < vett_movmag.size(); x++) {
				MyHashMap row = vett_movmag.get(x);
				if (row != null) {
					// An item line starts with 3/ and then N for a return or S for a sale. For a
					// sale of PANE, quantity 2, price 3.5 in reparto 1 the full line is
					// 3/S/PANE//2.0/3.50/1/.
					String command = "3/";

					if (check_reso) {
						command = command.concat("N" + "/");
					}
					else {
						command = command.concat("S" + "/");
					}

					String descpro = Globs.DEF_STRING;

					// 3) controllo riga articolo
					if (!row.getInt("movmag_typemov").equals(1)) {
						if (row.getInt("movmag_typemov").equals(2)) {
							descpro = row.getString("movmag_descpro");
						}
				   		else if (row.getInt("movmag_typemov").equals(0)) {
	            			if (opercassa.getBoolean("opercassa_printcodart") && !opercassa.getBoolean("opercassa_printdescart")) {
	            				descpro = row.getString("movmag_codepro");
	            			}
	            			else if (!opercassa.getBoolean("opercassa_printcodart") && opercassa.getBoolean("opercassa_printdescart")) {
	            				descpro = row.getString("movmag_descpro");
	            			}
	            			else if (opercassa.getBoolean("opercassa_printcodart") && opercassa.getBoolean("opercassa_printdescart")) {
	            				descpro = row.getString("movmag_codepro") + "-" + row.getString("movmag_descpro");
	            			}
						}
						// The description is cut to 20 characters and newlines become spaces; in
						// this model quotes are left unchanged.
						if (descpro.length() > 20) descpro = descpro.substring(0, 20);
						if (descpro.contains("\n")) descpro = descpro.replaceAll("\n", " ");

						int reparto = 0;
						for (int y = 0; y < 10; y++) {
							if (opercassa.getString("opercassa_ivarep_" + (y+1)).equalsIgnoreCase(row.getString("movmag_codiva"))) {
								reparto = (y+1);
								break;
							}
						}
						if (reparto == 0) {
			            	String mex = "Riga " + row.getInt("movmag_riga") + " - " + descpro + "\n\n" + "Articolo non associato a reparto della tabella Operatori di Cassa" + "\n\n";
			            	Globs.mexbox(context, "Errore", mex, JOptionPane.ERROR_MESSAGE);
			            	continue;
						}

		            	if (!descpro.isEmpty()) {
		            		command = command.concat(descpro + "/");
		            	}
		            	else {
		            		command = command.concat("/");
		            	}
		               	// The description field is always present, even when empty, so the empty
		               	// field added here keeps its place and the field count is fixed.
		               	command = command.concat("" + "/");
		               	command = command.concat(Globs.DoubleRound(Math.abs(row.getDouble("movmag_quantita")), 3) + "/");
		            	command = command.concat(dec.format(row.getDouble("movmag_prezlordiva")) + "/");
		               	command = command.concat(reparto + "/");
		               	strbuf.append(command + Globs.LINEFEED);

		               	// 4) stampa eventuale sconto/maggiorazione sull'articolo
						Double importo = Globs.DoubleRound(row.getDouble("movmag_quantita")*row.getDouble("movmag_prezlordiva"), Main.gv.decconto);
						Double diff = Globs.DoubleRound(importo - row.getDouble("movmag_impolordiva"), Main.gv.decconto);
						if (diff.compareTo(Globs.DEF_DOUBLE) > 0) {
							// A positive difference gives a 4/ Sconto line and a negative one a 4/
							// Maggiorazione line with the signed amount; their trailing fields
							// differ only in the first digit, 0 or 1.
							strbuf.append("4/" + dec.format(diff) + "/" + "Sconto" + "//0/0/1/" + Globs.LINEFEED);
						}
						else if (diff.compareTo(Globs.DEF_DOUBLE) < 0) {
							strbuf.append("4/" + dec.format(diff) + "/" + "Maggiorazione" + "//1/0/1/" + Globs.LINEFEED);
						}
					}
				}
			}

			// stampo eventuale codice lotteria
			if (!check_reso && !tesdoc.getString("tesdoc_lotteriacode").isEmpty()) {
				// The I/code/0/ lottery line is written only for sales, because a return carries
				// the code inside the -/ reference.
				strbuf.append("I/" + tesdoc.getString("tesdoc_lotteriacode") + "/" + "0" + "/" + Globs.LINEFEED);
			}

			if (chiusuraval != null) {
				if (!chiusuraval.getDouble("impsconto").equals(Globs.DEF_DOUBLE)) {
					// The total discount uses the same 4/ layout as item discounts, but its
					// trailing fields are 0/1/1 instead of 0/0/1.
					strbuf.append("4/" + dec.format(chiusuraval.getDouble("impsconto")) + "/" + "Sconto" + "//0/1/1/" + Globs.LINEFEED);
				}

				if (!check_reso) {
					if (!chiusuraval.getDouble("impcontanti").equals(Globs.DEF_DOUBLE)) {
						// Sale payments are 5/ lines: impcontanti, impassegno, impbuonopasto and
						// impgenerico use 1 with PC, impcredito uses 2 with NR, and impbancomat
						// uses 4 with PE. A return writes a single 5/1/0 line instead.
						strbuf.append("5/1/" + dec.format(chiusuraval.getDouble("impcontanti")) + "////" + "PC" + "/" + Globs.LINEFEED);
					}
					if (!chiusuraval.getDouble("impcredito").equals(Globs.DEF_DOUBLE)) {
						strbuf.append("5/2/" + dec.format(chiusuraval.getDouble("impcredito")) + "////" + "NR" + "/" + Globs.LINEFEED);
					}
					if (!chiusuraval.getDouble("impassegno").equals(Globs.DEF_DOUBLE)) {
						strbuf.append("5/1/" + dec.format(chiusuraval.getDouble("impassegno")) + "////" + "PC" + "/" + Globs.LINEFEED);
					}
					if (!chiusuraval.getDouble("impbuonopasto").equals(Globs.DEF_DOUBLE)) {
						strbuf.append("5/1/" + dec.format(chiusuraval.getDouble("impbuonopasto")) + "////" + "PC" + "/" + Globs.LINEFEED);
					}
					if (!chiusuraval.getDouble("impbancomat").equals(Globs.DEF_DOUBLE)) {
						strbuf.append("5/4/" + dec.format(chiusuraval.getDouble("impbancomat")) + "////" + "PE" + "/" + Globs.LINEFEED);
					}
					if (!chiusuraval.getDouble("impgenerico").equals(Globs.DEF_DOUBLE)) {
						strbuf.append("5/1/" + dec.format(chiusuraval.getDouble("impgenerico")) + "////" + "PC" + "/" + Globs.LINEFEED);
					}
				}
				else {
					// 5) chiudo scontrino in caso di resi
					strbuf.append("5/" + "1" + "/" + "0" + "////" + "PC" + "/" + Globs.LINEFEED);
				}
			}

			ret = this.sendCommand(strbuf.toString());
			return ret;
		}
		else if (opercassa.getInt("opercassa_regmodel").equals(6)) {
			// Model 6 uses semicolon fields and a decimal comma. decimp2 always has two decimals,
			// decimp4 two to four (1.5 gives 1,50 and 1.2345 gives 1,2345), and decqta two to
			// three (2 gives 2,00 and 0.125 gives 0,125).
			DecimalFormatSymbols fs = new DecimalFormatSymbols(Locale.getDefault());
			fs.setDecimalSeparator(',');
			DecimalFormat decimp2 = new DecimalFormat("0.00", fs);
			DecimalFormat decimp4 = new DecimalFormat("0.00##", fs);
			DecimalFormat decqta = new DecimalFormat("0.00#", fs);
			// typefunz selects which of the two command layouts below is built.
			int typefunz = 0;

			if (typefunz == 0) {
				if (opercassa.getBoolean("opercassa_printnumdoc")) {
					String descdoc = tesdoc.getString("tesdoc_code") + " n. " + tesdoc.getInt("tesdoc_num");
					if (!Globs.checkNullEmpty(descdoc)) {
						// In this layout the document line is written without being cut, as
						// 112;text;0;1;1.
						strbuf.append("112;" + descdoc + ";0;1;1" + Globs.LINEFEED);
					}
				}
				if (opercassa.getBoolean("opercassa_printdescop")) {
					String descoper = opercassa.getString("opercassa_code");
					if (!Globs.checkNullEmpty(descoper)) {
						strbuf.append("112;Operatore: " + descoper + ";0;1;1" + Globs.LINEFEED);
					}
				}

				boolean check_reso = false;
				if (tesdoc != null && !tesdoc.isEmpty() &&
					tesdoc.getString("tesdoc_rifdoccode").isEmpty() &&
					!Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_rifdocdate")) &&
					tesdoc.getInt("tesdoc_rifdocnum").equals(Globs.DEF_INT) &&
					!tesdoc.getString("tesdoc_rifdocgroup").isEmpty()) {
					// The date is written as ddMMyyyy, and the loop below strips dashes from
					// numdoc, so 0012-0034 becomes 00120034.
					String datedoc = tesdoc.getDateDB("tesdoc_rifdocdate").substring(8) + tesdoc.getDateDB("tesdoc_rifdocdate").substring(5, 7) + tesdoc.getDateDB("tesdoc_rifdocdate").substring(0, 4);
					String matricola = opercassa.getString("opercassa_matricola");
					String numdoc = Globs.DEF_STRING;

					if (tesdoc.getString("tesdoc_rifdocgroup").contains("~")) {
						String[] vett = tesdoc.getString("tesdoc_rifdocgroup").split("~", -2);
						if (vett != null && vett.length > 0) {
							numdoc = vett[0];
							if (vett.length > 1 && !vett[1].isEmpty()) matricola = vett[1];
						}
					}
					else {
						numdoc = tesdoc.getString("tesdoc_rifdocgroup");
					}

					for (int oper = 1; oper <= 2; oper++) {
						String cmdreso = "1069;";
						if (oper == 1) cmdreso = cmdreso.concat("4;");
						if (oper == 2) cmdreso = cmdreso.concat("1;");
						if (numdoc.contains("-")) numdoc = numdoc.replace("-", "");
						cmdreso = cmdreso.concat(numdoc + ";");
						cmdreso = cmdreso.concat(datedoc + ";");
						cmdreso = cmdreso.concat(";");
						cmdreso = cmdreso.concat("1;");
						cmdreso = cmdreso.concat(matricola);
						strbuf.append(cmdreso + Globs.LINEFEED);
					}

					check_reso = true;
				}

				if (check_reso) {
					strbuf.append("1020;2" + Globs.LINEFEED);
				}
				else {
					strbuf.append("1020;1" + Globs.LINEFEED);
				}

				for (int x = 0; x < vett_movmag.size(); x++) {
					MyHashMap row = vett_movmag.get(x);
					if (row != null) {
						String descpro = Globs.DEF_STRING;

						if (!row.getInt("movmag_typemov").equals(1)) {
							if (row.getInt("movmag_typemov").equals(2)) {
								descpro = row.getString("movmag_descpro");
							}
					   		else if (row.getInt("movmag_typemov").equals(0)) {
		            			if (opercassa.getBoolean("opercassa_printcodart") && !opercassa.getBoolean("opercassa_printdescart")) {
		            				descpro = row.getString("movmag_codepro");
		            			}
		            			else if (!opercassa.getBoolean("opercassa_printcodart") && opercassa.getBoolean("opercassa_printdescart")) {
		            				descpro = row.getString("movmag_descpro");
		            			}
		            			else if (opercassa.getBoolean("opercassa_printcodart") && opercassa.getBoolean("opercassa_printdescart")) {
		            				descpro = row.getString("movmag_codepro") + "-" + row.getString("movmag_descpro");
		            			}
							}
							if (descpro.contains("\n")) descpro = descpro.replaceAll("\n", " ");

							int reparto = 0;
							for (int y = 0; y < 10; y++) {
								if (opercassa.getString("opercassa_ivarep_" + (y+1)).equalsIgnoreCase(row.getString("movmag_codiva"))) {
									reparto = (y+1);
									break;
								}
							}
							if (reparto == 0) {
				            	String mex = "Riga " + row.getInt("movmag_riga") + " - " + descpro + "\n\n" + "Articolo non associato a reparto della tabella Operatori di Cassa" + "\n\n";
				            	Globs.mexbox(context, "Errore", mex, JOptionPane.ERROR_MESSAGE);
				            	continue;
							}

							// Item lines carry the absolute price and quantity, and an empty
							// description still leaves its empty field. For reparto 2, PANE, price
							// 3.5 and quantity 2 the line is 1021;1;;2;;;PANE;3,50;2,00;.
							String command = "1021;";
							command = command.concat("1;");
							command = command.concat(";");
							command = command.concat(reparto + ";");
							command = command.concat(";");
							command = command.concat(";");
							if (!descpro.isEmpty()) {
								command = command.concat(descpro + ";");
							}
							else {
								command = command.concat(";");
							}
							command = command.concat(decimp4.format(Math.abs(row.getDouble("movmag_prezlordiva"))) + ";");
							command = command.concat(decqta.format(Globs.DoubleRound(Math.abs(row.getDouble("movmag_quantita")), 3)) + ";");
							strbuf.append(command + Globs.LINEFEED);

							// sconti/maggiorazioni sull'articolo
							Double importo = Globs.DoubleRound(Math.abs(row.getDouble("movmag_quantita"))*Math.abs(row.getDouble("movmag_prezlordiva")), Main.gv.decconto);
							// All three amounts are taken as absolute values here. A positive
							// difference gives 1025;2 and a negative one 1025;4, each with the
							// amount and a euro sign in the text field.
							Double diff = Globs.DoubleRound(importo - Math.abs(row.getDouble("movmag_impolordiva")), Main.gv.decconto);
							if (diff.compareTo(Globs.DEF_DOUBLE) > 0) {
								strbuf.append("1025;2;1;Sconto " + decimp2.format(Math.abs(diff)) + "\u20ac;" + decimp2.format(Math.abs(diff)) + Globs.LINEFEED);
							}
							else if (diff.compareTo(Globs.DEF_DOUBLE) < 0) {
								strbuf.append("1025;4;1;Maggiorazione " + decimp2.format(Math.abs(diff)) + "\u20ac;" + decimp2.format(Math.abs(diff)) + Globs.LINEFEED);
							}
						}
					}
				}

				// scrivo la partita iva o il codice fiscale del cliente
				if (tesdoc.getInt("tesdoc_typesogg").equals(0) && !tesdoc.getInt("tesdoc_cliforcode").equals(Globs.DEF_INT)) {
					ResultSet clifor = Clifor.findrecord(conn, Clifor.TYPE_CLI, tesdoc.getInt("tesdoc_cliforcode"));
					if (clifor != null) {
						try {
							// Same choice between VAT number and tax code as in models 1 and 2,
							// sent as 1032;value;0.
							if (!clifor.getString("clifor_ragpiva").isEmpty() && !clifor.getString("clifor_ragpiva").equals("00000000000")) {
								strbuf.append("1032;" + clifor.getString("clifor_ragpiva") + ";0" + Globs.LINEFEED);
							}
							else if (!clifor.getString("clifor_ragcf").isEmpty()) {
								strbuf.append("1032;" + clifor.getString("clifor_ragcf") + ";0" + Globs.LINEFEED);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						finally {
							try {
								clifor.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				}

				if (!check_reso && !tesdoc.getString("tesdoc_lotteriacode").isEmpty()) {
					// The lottery code reuses 1032 with an empty second field and the code in the
					// fourth field, and is written for sales only.
					strbuf.append("1032;;0;" + tesdoc.getString("tesdoc_lotteriacode") + Globs.LINEFEED);
				}

				if (chiusuraval != null) {
					if (!chiusuraval.getDouble("impsconto").equals(Globs.DEF_DOUBLE)) {
						// A total discount writes 1332;2 before its 1025 line. The amount in the
						// text is absolute, while the last field keeps its sign.
						strbuf.append("1332;2" + Globs.LINEFEED);
						strbuf.append("1025;2;1;Sconto " + decimp2.format(Math.abs(chiusuraval.getDouble("impsconto"))) + "\u20ac;" + decimp2.format(chiusuraval.getDouble("impsconto")) + Globs.LINEFEED);
					}

					if (!check_reso) {
						if (!chiusuraval.getDouble("impcontanti").equals(Globs.DEF_DOUBLE)) {
							// Sale payments are 1030 lines numbered 1, 2, 3, 4 and 6 by amount
							// type; impgenerico uses 1 with the text ALTRO.
							strbuf.append("1030;1;1;;" + decimp2.format(chiusuraval.getDouble("impcontanti")) + Globs.LINEFEED);
						}
						if (!chiusuraval.getDouble("impassegno").equals(Globs.DEF_DOUBLE)) {
							strbuf.append("1030;2;1;;" + decimp2.format(chiusuraval.getDouble("impassegno")) + Globs.LINEFEED);
						}
						if (!chiusuraval.getDouble("impcredito").equals(Globs.DEF_DOUBLE)) {
							strbuf.append("1030;3;1;;" + decimp2.format(chiusuraval.getDouble("impcredito")) + Globs.LINEFEED);
						}
						if (!chiusuraval.getDouble("impbancomat").equals(Globs.DEF_DOUBLE)) {
							strbuf.append("1030;4;1;;" + decimp2.format(chiusuraval.getDouble("impbancomat")) + Globs.LINEFEED);
						}
						if (!chiusuraval.getDouble("impbuonopasto").equals(Globs.DEF_DOUBLE)) {
							strbuf.append("1030;6;1;;" + decimp2.format(chiusuraval.getDouble("impbuonopasto")) + Globs.LINEFEED);
						}
						if (!chiusuraval.getDouble("impgenerico").equals(Globs.DEF_DOUBLE)) {
							strbuf.append("1030;1;1;ALTRO;" + decimp2.format(chiusuraval.getDouble("impgenerico")) + Globs.LINEFEED);
						}
					}
					else {
						// A return writes one 1030;1 line with impcontanti, formatted even when it
						// equals Globs.DEF_DOUBLE.
						strbuf.append("1030;1;1;;" + decimp2.format(chiusuraval.getDouble("impcontanti")) + Globs.LINEFEED);
					}
				}

				ret = this.sendCommand(strbuf.toString());
				return ret;
			}

			// This layout differs from the first one in several ways. Header lines are cut to 32
			// characters and descriptions to 20, and an empty description leaves no field. Price
			// and differences keep their sign, and only a private customer's tax code is sent.
			// Payments are 5329 lines, and a final 1323 line follows them.
			if (typefunz == 1) {
				if (opercassa.getBoolean("opercassa_printnumdoc")) {
					String descdoc = tesdoc.getString("tesdoc_code") + " n. " + tesdoc.getInt("tesdoc_num");
					if (descdoc.length() > 32) descdoc = descdoc.substring(0, 32);
					strbuf.append("112;" + descdoc + ";0;1;1" + Globs.LINEFEED);
				}
				if (opercassa.getBoolean("opercassa_printdescop")) {
					String descoper = opercassa.getString("opercassa_code");
					if (descoper.length() > 32) descoper = descoper.substring(0, 32);
					strbuf.append("112;Operatore: " + descoper + ";0;1;1" + Globs.LINEFEED);
				}

				boolean check_reso = false;
				if (tesdoc != null && !tesdoc.isEmpty() &&
					tesdoc.getString("tesdoc_rifdoccode").isEmpty() &&
					!Globs.checkNullEmptyDate(tesdoc.getDateDB("tesdoc_rifdocdate")) &&
					tesdoc.getInt("tesdoc_rifdocnum").equals(Globs.DEF_INT) &&
					!tesdoc.getString("tesdoc_rifdocgroup").isEmpty()) {
					String datedoc = tesdoc.getDateDB("tesdoc_rifdocdate").substring(8) + tesdoc.getDateDB("tesdoc_rifdocdate").substring(5, 7) + tesdoc.getDateDB("tesdoc_rifdocdate").substring(0, 4);
					String matricola = opercassa.getString("opercassa_matricola");
					String numdoc = Globs.DEF_STRING;

					if (tesdoc.getString("tesdoc_rifdocgroup").contains("~")) {
						String[] vett = tesdoc.getString("tesdoc_rifdocgroup").split("~", -2);
						if (vett != null && vett.length > 0) {
							numdoc = vett[0];
							if (vett.length > 1 && !vett[1].isEmpty()) matricola = vett[1];
						}
					}
					else {
						numdoc = tesdoc.getString("tesdoc_rifdocgroup");
					}

					for (int oper = 1; oper <= 2; oper++) {
						String cmdreso = "1069;";
						if (oper == 1) cmdreso = cmdreso.concat("4;");
						if (oper == 2) cmdreso = cmdreso.concat("1;");
						if (numdoc.contains("-")) numdoc = numdoc.replace("-", "");
						cmdreso = cmdreso.concat(numdoc + ";");
						cmdreso = cmdreso.concat(datedoc + ";");
						cmdreso = cmdreso.concat(";");
						cmdreso = cmdreso.concat("1;");
						cmdreso = cmdreso.concat(matricola);
						strbuf.append(cmdreso + Globs.LINEFEED);
					}

					check_reso = true;
				}

				if (check_reso) {
					strbuf.append("1020;2" + Globs.LINEFEED);
				}
				else {
					strbuf.append("1020;1" + Globs.LINEFEED);
				}

				for (int x = 0; x < vett_movmag.size(); x++) {
					MyHashMap row = vett_movmag.get(x);
					if (row != null) {
						String descpro = Globs.DEF_STRING;

						if (!row.getInt("movmag_typemov").equals(1)) {
							if (row.getInt("movmag_typemov").equals(2)) {
								descpro = row.getString("movmag_descpro");
							}
					   		else if (row.getInt("movmag_typemov").equals(0)) {
		            			if (opercassa.getBoolean("opercassa_printcodart") && !opercassa.getBoolean("opercassa_printdescart")) {
		            				descpro = row.getString("movmag_codepro");
		            			}
		            			else if (!opercassa.getBoolean("opercassa_printcodart") && opercassa.getBoolean("opercassa_printdescart")) {
		            				descpro = row.getString("movmag_descpro");
		            			}
		            			else if (opercassa.getBoolean("opercassa_printcodart") && opercassa.getBoolean("opercassa_printdescart")) {
		            				descpro = row.getString("movmag_codepro") + "-" + row.getString("movmag_descpro");
		            			}
							}
							if (descpro.length() > 20) descpro = descpro.substring(0, 20);
							if (descpro.contains("\n")) descpro = descpro.replaceAll("\n", " ");

							int reparto = 0;
							for (int y = 0; y < 10; y++) {
								if (opercassa.getString("opercassa_ivarep_" + (y+1)).equalsIgnoreCase(row.getString("movmag_codiva"))) {
									reparto = (y+1);
									break;
								}
							}
							if (reparto == 0) {
				            	String mex = "Riga " + row.getInt("movmag_riga") + " - " + descpro + "\n\n" + "Articolo non associato a reparto della tabella Operatori di Cassa" + "\n\n";
				            	Globs.mexbox(context, "Errore", mex, JOptionPane.ERROR_MESSAGE);
				            	continue;
							}

							String command = "1021;";
							command = command.concat("1;");
							command = command.concat(";");
							command = command.concat(reparto + ";");
							command = command.concat(";");
							command = command.concat(";");
							if (!descpro.isEmpty()) {
								command = command.concat(descpro + ";");
							}
							command = command.concat(decimp4.format(row.getDouble("movmag_prezlordiva")) + ";");
							command = command.concat(decqta.format(Globs.DoubleRound(Math.abs(row.getDouble("movmag_quantita")), 3)) + ";");
							strbuf.append(command + Globs.LINEFEED);

							// sconti/maggiorazioni sull'articolo
							Double importo = Globs.DoubleRound(row.getDouble("movmag_quantita")*row.getDouble("movmag_prezlordiva"), Main.gv.decconto);
							Double diff = Globs.DoubleRound(importo - row.getDouble("movmag_impolordiva"), Main.gv.decconto);
							if (diff.compareTo(Globs.DEF_DOUBLE) > 0) {
								strbuf.append("1025;2;1;Sconto " + decimp2.format(Math.abs(diff)) + "\u20ac;" + decimp2.format(Math.abs(diff)) + Globs.LINEFEED);
							}
							else if (diff.compareTo(Globs.DEF_DOUBLE) < 0) {
								strbuf.append("1025;4;1;Maggiorazione " + decimp2.format(Math.abs(diff)) + "\u20ac;" + decimp2.format(Math.abs(diff)) + Globs.LINEFEED);
							}
						}
					}
				}

				// scrivo il codice fiscale del cliente privato
				if (tesdoc.getInt("tesdoc_typesogg").equals(0) && !tesdoc.getInt("tesdoc_cliforcode").equals(Globs.DEF_INT)) {
					ResultSet clifor = Clifor.findrecord(conn, Clifor.TYPE_CLI, tesdoc.getInt("tesdoc_cliforcode"));
					if (clifor != null) {
						try {
							// A 1032 line is added only when clifor_ragprivat is set and the tax
							// code is not empty; the VAT number is not used here.
							if (clifor.getBoolean("clifor_ragprivat") && !clifor.getString("clifor_ragcf").isEmpty()) {
								strbuf.append("1032;" + clifor.getString("clifor_ragcf") + ";0" + Globs.LINEFEED);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						finally {
							try {
								clifor.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
				}

				if (!check_reso && !tesdoc.getString("tesdoc_lotteriacode").isEmpty()) {
					strbuf.append("1032;;0;" + tesdoc.getString("tesdoc_lotteriacode") + Globs.LINEFEED);
				}

				if (chiusuraval != null) {
					if (!chiusuraval.getDouble("impsconto").equals(Globs.DEF_DOUBLE)) {
						strbuf.append("1332;2" + Globs.LINEFEED);
						strbuf.append("1025;2;1;Sconto " + decimp2.format(Math.abs(chiusuraval.getDouble("impsconto"))) + "\u20ac;" + decimp2.format(chiusuraval.getDouble("impsconto")) + Globs.LINEFEED);
					}

					if (!check_reso) {
						if (!chiusuraval.getDouble("impcontanti").equals(Globs.DEF_DOUBLE)) {
							// Payment lines are 5329;amount;type;text;0, where impcontanti and
							// impgenerico both use 11 and impgenerico also carries ALTRO.
							strbuf.append("5329;" + decimp2.format(chiusuraval.getDouble("impcontanti")) + ";11;;0" + Globs.LINEFEED);
						}
						if (!chiusuraval.getDouble("impassegno").equals(Globs.DEF_DOUBLE)) {
							strbuf.append("5329;" + decimp2.format(chiusuraval.getDouble("impassegno")) + ";2;;0" + Globs.LINEFEED);
						}
						if (!chiusuraval.getDouble("impcredito").equals(Globs.DEF_DOUBLE)) {
							strbuf.append("5329;" + decimp2.format(chiusuraval.getDouble("impcredito")) + ";3;;0" + Globs.LINEFEED);
						}
						if (!chiusuraval.getDouble("impbancomat").equals(Globs.DEF_DOUBLE)) {
							strbuf.append("5329;" + decimp2.format(chiusuraval.getDouble("impbancomat")) + ";4;;0" + Globs.LINEFEED);
						}
						if (!chiusuraval.getDouble("impbuonopasto").equals(Globs.DEF_DOUBLE)) {
							strbuf.append("5329;" + decimp2.format(chiusuraval.getDouble("impbuonopasto")) + ";6;;0" + Globs.LINEFEED);
						}
						if (!chiusuraval.getDouble("impgenerico").equals(Globs.DEF_DOUBLE)) {
							strbuf.append("5329;" + decimp2.format(chiusuraval.getDouble("impgenerico")) + ";11;ALTRO;0" + Globs.LINEFEED);
						}
					}
					else {
						strbuf.append("5329;" + decimp2.format(chiusuraval.getDouble("impcontanti")) + ";11;;0" + Globs.LINEFEED);
					}
					// 1323 follows the payment lines whenever chiusuraval is present, for both
					// sales and returns.
					strbuf.append("1323" + Globs.LINEFEED);
				}

				ret = this.sendCommand(strbuf.toString());
				return ret;
			}
		}

		// Reached when no branch above has returned, for example with a model outside 1 to 6; ret
		// still holds its initial true.
		return ret;
	}


	/**
	 * Apre il cassetto della cassa.
	 */
	public void apriCassetto() {
		// Each model has its own drawer command, and models 5 and 6 send nothing.
		String command = Globs.DEF_STRING;

		if (opercassa.getInt("opercassa_regmodel").equals(1) || opercassa.getInt("opercassa_regmodel").equals(2)) {
			command = command.concat("a");
			this.sendCommand(command);
   		}
   		else if (opercassa.getInt("opercassa_regmodel").equals(3)) {
   			// For model 3 the command goes through the file-and-driver path of sendCommand, so the
   			// serial setup lines are written in front of it as well.
   			command = command.concat("=C86" + Globs.LINEFEED);
   			this.sendCommand(command);
   		}
		else if (opercassa.getInt("opercassa_regmodel").equals(4)) {
			command = command.concat("inp term=37" + Globs.LINEFEED);
			this.sendCommand(command);
		}
		else if (opercassa.getInt("opercassa_regmodel").equals(5)) {
		}
		else if (opercassa.getInt("opercassa_regmodel").equals(6)) {
		}
	}


	public void annullaScontrino() {
	}
}
