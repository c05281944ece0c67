/*
 * Manages the link to one weighing scale whose settings come from a database record looked up by
 * code. The constructor loads that record into bilparams; connect then opens either a serial port
 * or a TCP socket according to bilance_conntype. Afterwards, sendCommand writes text over the
 * socket, getSockRead collects one reply, and getReadValues turns a reply into a MyHashMap of
 * named values. The connection objects and the active flag are shared by these methods, so connect
 * must succeed before sending or reading, and disconnect releases whatever connect opened.
 */
package program.globs.bilance;

import com.fazecast.jSerialComm.SerialPort;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Connection;

import javax.swing.JOptionPane;

import program.db.DatabaseActions;
import program.db.generali.Bilance;
import program.globs.Globs;
import program.globs.MyHashMap;

public class Gest_Bil {
	private Connection conn = null;
	private Container context = null;
	private String bilcode = null;
	private boolean active = false;
	/**
	 * Row of scale settings loaded by setBilParams; null when the lookup fails, which connect
	 * reports as an error before doing anything else.
	 */
	private MyHashMap bilparams = null;
	public static String LIBSERIAL_NAME = "jSerialComm-1.3.11.jar";
	/**
	 * serPort is set only by the serial branch; sock, bufw and bufr only by the TCP branch.
	 */
	private SerialPort serPort = null;
	private Socket sock = null;
	private PrintWriter bufw = null;
	private BufferedReader bufr = null;

	//TIPI MISURE
	public static int PESO_STAB = 0;
	/**
	 * Values stored under the STATO key by getReadValues.
	 */
	public static int PESO_INST = 1;
	public static int PESO_CENT = 2;
	public static int PESO_OVER = 3;
	public static int PESO_BELOW = 4;
	
	//TIPI RIGA 'TYPEROW' BILANCE VENUS
	public static int VENUS_TYPEROW_ARC = 0;
	/**
	 * Values stored under TYPEROW by the VENUS parser, chosen from the tag on the reply's first
	 * line; -1 means no tag matched.
	 */
	public static int VENUS_TYPEROW_STC = 1;
	public static int VENUS_TYPEROW_EVT = 2;
	public static int VENUS_TYPEROW_WGH = 3;

	/**
	 * The result of setBilParams is ignored here, so a failed lookup only shows up later through
	 * the null check in connect.
	 */
	public Gest_Bil(Connection conn, Container context, String bilcode) {
		this.conn = conn;
		this.context = context;
		this.bilcode = bilcode;
		setBilParams(bilcode);
	}
	

	/**
	 * Replaces any previously loaded parameters; returns false when getMyHashMapFromRS gives back
	 * null.
	 */
	public boolean setBilParams(String code) {
		bilparams = DatabaseActions.getMyHashMapFromRS(Bilance.findrecord(code));
		if(bilparams == null) return false;
		return true;
	}
	
	public MyHashMap getBilParams() {
		return bilparams;
	}
	
	public String getBilCode() {
		return bilcode;
	}
	
	public boolean isActive() {
		return active;
	}

	public SerialPort getSerialPort() {
		return serPort;
	}
	
	public Socket getSocket() {
		return sock;
	}
	
	public BufferedReader getSocketReader() {
		return bufr;
	}
	
	public boolean connect() {
		if(bilparams == null) {
			Globs.mexbox(context, "Errore", "Errore ricerca tabella parametri bilance!", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if(bilparams.getInt("bilance_conntype").equals(0)) { //CONNESSIONE TIPO SERIALE
			SerialPort[] ports = SerialPort.getCommPorts();
			if(ports == null || ports.length == 0) {
				Globs.mexbox(context, "Attenzione", "Porte seriali non trovate nel sistema!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			if(bilparams.getString("bilance_portname").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Nome della porta di collegamento non impostato!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			serPort = null;
			// The loop does not stop at the first match, so if more than one port matches
			// (case-insensitively), the last one wins.
			for(int x=0; x < ports.length; x++) {
				if(bilparams.getString("bilance_portname").equalsIgnoreCase(ports[x].getSystemPortName()))
					{ serPort = ports[x]; }
			}
			if(serPort == null) {
				Globs.mexbox(context, "Attenzione", "La porta specificata non è stata trovata nel sistema! ("+bilparams.getString("bilance_portname")+")", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			// The port is opened before it is configured; on failure the method returns with
			// serPort still set and active false.
			active = serPort.openPort();
			System.out.println("\nOpening " + serPort.getSystemPortName() + ": " +serPort.getDescriptivePortName()+ ": " + active);
			if(!active) {
				Globs.mexbox(context, "Attenzione", "Errore apertura connessione della porta! ("+bilparams.getString("bilance_portname")+")", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// bilance_velbauds is the baud rate here but the TCP port number in the socket branch,
			// just as bilance_portname is a port name here and a host there.
			serPort.setBaudRate(bilparams.getInt("bilance_velbauds"));
			serPort.setNumDataBits(bilparams.getInt("bilance_bitdata"));
			// Stop bits are compared as Double values 1, 1.5 and 2; any other value leaves the
			// port's stop-bit setting unchanged.
			if(bilparams.getDouble("bilance_bitstop").equals(1d))
				serPort.setNumStopBits(SerialPort.ONE_STOP_BIT);
			else if(bilparams.getDouble("bilance_bitstop").equals(1.5d))
				serPort.setNumStopBits(SerialPort.ONE_POINT_FIVE_STOP_BITS);
			else if(bilparams.getDouble("bilance_bitstop").equals(2d))
				serPort.setNumStopBits(SerialPort.TWO_STOP_BITS);
			// Parity codes map 0 to none, 1 to even, 2 to odd, 3 to mark and 4 to space; other
			// codes leave the parity unchanged.
			if(bilparams.getInt("bilance_parity").equals(0))
				serPort.setParity(SerialPort.NO_PARITY);
			else if(bilparams.getInt("bilance_parity").equals(1))
				serPort.setParity(SerialPort.EVEN_PARITY);
			else if(bilparams.getInt("bilance_parity").equals(2))
				serPort.setParity(SerialPort.ODD_PARITY);
			else if(bilparams.getInt("bilance_parity").equals(3))
				serPort.setParity(SerialPort.MARK_PARITY);
			else if(bilparams.getInt("bilance_parity").equals(4))
				serPort.setParity(SerialPort.SPACE_PARITY);
			// Flow control is disabled first, so it stays disabled unless a later branch sets it.
			serPort.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED); //default
			if(bilparams.getInt("bilance_flowctrl").equals(1)) {
				
			}
			else if(bilparams.getInt("bilance_flowctrl").equals(2)) {
				
			}
		}
		else if(bilparams.getInt("bilance_conntype").equals(1)) { //CONNESSIONE TIPO USB
			
		}
		else if(bilparams.getInt("bilance_conntype").equals(2)) { //CONNESSIONE TIPO TCP/IP
			try {
				// Socket.connect takes its timeout in milliseconds, so a bilance_timeoutrice of
				// 3000 waits up to three seconds before SocketTimeoutException.
				sock = new Socket();
				sock.connect(new InetSocketAddress(bilparams.getString("bilance_portname"), bilparams.getInt("bilance_velbauds")), bilparams.getInt("bilance_timeoutrice"));
				active = sock.isConnected();
				if(active) {
					System.out.println("Apertura socket: ok");
					// Auto-flush is off, which is why sendCommand calls flush after each print.
					bufw = new PrintWriter(sock.getOutputStream(), false);
					bufr = new BufferedReader(new InputStreamReader(sock.getInputStream()));
				}
				else
					return false;
			}
			catch(SocketTimeoutException ste) {
				// disconnect clears active and closes whatever part of the socket was created
				// before the failure.
				disconnect();
				Globs.gest_errore(context, "Errore di connessione alla bilancia!", true, true);
				return false;
			}
			catch(IOException ioe) {
				disconnect();
				Globs.gest_errore(context, ioe, true, true);
				return false;
			}
		}
		return true;
	}
	
	public boolean disconnect() {
		boolean close = true;
		// active is cleared first, whatever the close calls report.
		active = false;
		if(bilparams.getInt("bilance_conntype").equals(0)) { //CONNESSIONE TIPO SERIALE
			// Nothing was opened, so this counts as a successful close.
			if(serPort == null) // porta bilancia già scollegata
				return true;
			close = serPort.closePort();
			System.out.println("\n\nClosing " + serPort.getDescriptivePortName() + ": " + close);
		}
		else if(bilparams.getInt("bilance_conntype").equals(1)) { //CONNESSIONE TIPO USB
		
		}
		else if(bilparams.getInt("bilance_conntype").equals(2)) { //CONNESSIONE TIPO TCP/IP
		
		// The socket is closed before its writer and reader; an IOException is only logged and
		// leaves close true, so this branch returns true.
		try {
			if(sock != null)
				sock.close();
			if(bufw != null)
				bufw.close();
			if(bufr != null)
				bufr.close();
			System.out.println("Chiusura socket: ok");
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
			System.out.println("Chiusura socket: error");
		}
		}
		return close;
	}
	
	/**
	 * Only model 3 with a TCP link actually writes the command. Every other model returns true
	 * without sending, and model 3 returns false only when the port or socket is missing or the
	 * write throws.
	 */
	public boolean sendCommand(String command) {
		boolean err = true;
		if(bilparams.getInt("bilance_bilmodel").equals(1)) { //MODALITA' MODELLO PAYPER (POS. INIZ. REC.)
			
		}
		else if(bilparams.getInt("bilance_bilmodel").equals(2)) { //MODALITA' MODELLO BCI (KSC)
			
		}
		else if(bilparams.getInt("bilance_bilmodel").equals(3)) { //MODALITA' MODELLO VENUS 2009
			if(bilparams.getInt("bilance_conntype").equals(0)) { //CONNESSIONE TIPO SERIALE
				if(serPort == null) // porta bilancia già scollegata
					return false;
			}
			else if(bilparams.getInt("bilance_conntype").equals(1)) { //CONNESSIONE TIPO USB
			
			}
			else if(bilparams.getInt("bilance_conntype").equals(2)) { //CONNESSIONE TIPO TCP/IP
				if(sock == null || sock.isConnected() == false)
					return false;
				try {
					bufw.print(command);
					bufw.flush();
				}
				catch(Exception e) {
					Globs.gest_errore(context, e, true, true);
					return false;
				}
			}
		}
		return err;
	}
	
	/**
	 * Blocks reading characters until a NUL or the end of the stream; the NUL is dropped. For a
	 * stream "AB\0CD", the first call returns "AB". The result is null when nothing was read, when
	 * the socket is missing or closed, or on an IOException.
	 */
	public String getSockRead() {
		String ret = null;
		if(sock != null && sock.isClosed() == false && bufr != null) {
			try {
				StringBuilder builder = new StringBuilder();
				int ch;
				//lettura fino al terminatore '\0' o alla fine dello stream
				while((ch = bufr.read()) != -1 && ch != '\0') {
				    builder.append((char)ch);
				}
				if(!builder.toString().isEmpty()) {
					ret = builder.toString();
				}
			}
			catch(IOException ioe) {
				Globs.gest_errore(context, ioe, true, false);
				return null;
			}
		}
		return ret;
	}
	
	/**
	 * Chooses the parser from bilance_bilmodel and, for models 1 and 2, from bilance_typericerec;
	 * returns null for empty input, for a wrong frame length or for a mode with no parser.
	 */
	public MyHashMap getReadValues(String data) {
		MyHashMap readval = null;
		if(data == null || data.length() == 0) return null;
		System.out.println("Read = "+data);
		System.out.println("Read data.length() = "+data.length());
		if(bilparams.getInt("bilance_bilmodel").equals(1)) { //MODALITA' MODELLO PAYPER (POS. INIZ. REC.)
			if(bilparams.getInt("bilance_typericerec").equals(0)) { //MODALITA' DI RICEZIONE PER PESO
				// Fixed layout: char 0 is the scale number, char 1 the state, then four
				// 7-character numeric fields at offsets 2, 9, 16 and 23 for tare, net, PMU and
				// pieces.
				if(data.length() != 30) return null; //errore lettura
				readval = new MyHashMap();
				readval.put("BILANCIA", Globs.chartoint(data.substring(0, 1)));
				int tmpstato = Globs.chartoint(data.substring(1, 2));
				// Any state code other than 0, 2 or 3 leaves STATO absent from the map.
				if(tmpstato == 0) //peso instabile
					readval.put("STATO", PESO_INST);
				else if(tmpstato == 2) //peso stabile
					readval.put("STATO", PESO_STAB);
				else if(tmpstato == 3) //peso centrato
					readval.put("STATO", PESO_CENT);
				readval.put("TARA", Globs.chartodouble(data.substring(2, 9)));
				readval.put("NETTO", Globs.chartodouble(data.substring(9, 16)));
				readval.put("PMU", Globs.chartodouble(data.substring(16, 23)));
				readval.put("PEZZI", Globs.chartodouble(data.substring(23)));
				return readval;
			}
			else if(bilparams.getInt("bilance_typericerec").equals(1)) { //MODALITA' DI RICEZIONE A SOGLIA
				
			}
			else if(bilparams.getInt("bilance_typericerec").equals(2)) { //MODALITA' DI RICEZIONE A PARAMETRO
				
			}
		}
		else if(bilparams.getInt("bilance_bilmodel").equals(2)) { //MODALITA' MODELLO BCI (KSC)
			if(bilparams.getInt("bilance_typericerec").equals(0)) { //MODALITA' DI RICEZIONE PER PESO
				// Char 3 carries the stability flag and chars 5 to 14 the weight; only the net
				// weight is read, and the other fields are set to defaults.
				if(data.length() != 21) return null; //errore lettura
				readval = new MyHashMap();
				readval.put("BILANCIA", 1); //impostato unico record
				String tmpstato = data.substring(3, 4);
				if(tmpstato.equalsIgnoreCase(" "))
					readval.put("STATO", PESO_STAB);
				else if(tmpstato.equalsIgnoreCase("?"))
					readval.put("STATO", PESO_INST);
				else if(tmpstato.equalsIgnoreCase("^"))
					readval.put("STATO", PESO_OVER);
				else if(tmpstato.equalsIgnoreCase("V"))
					readval.put("STATO", PESO_BELOW);
				String tmppeso = data.substring(5, 15);
				// All spaces and square brackets are removed, so " [ 12.5]  " becomes "12.5"
				// before conversion.
				tmppeso = tmppeso.trim().replaceAll(" ", "");
				if(tmppeso.indexOf("[") != -1)
					tmppeso = tmppeso.replaceAll("\\[", "");
				if(tmppeso.indexOf("]") != -1)
					tmppeso = tmppeso.replaceAll("\\]", "");
				readval.put("TARA", Globs.DEF_DOUBLE);
				readval.put("NETTO", Globs.chartodouble(tmppeso));
				readval.put("PMU", Globs.DEF_DOUBLE);
				readval.put("PEZZI", Globs.DEF_DOUBLE);
			}
			// readval is still null here when bilance_typericerec is not 0.
			return readval;
		}
		else if(bilparams.getInt("bilance_bilmodel").equals(3)) { //MODALITA' MODELLO VENUS 2009
			// The limit -1 keeps trailing empty strings; those lines are skipped by the isEmpty
			// check below.
			String[] strlines = data.split("\\n", -1);
			if(strlines.length == 0) return null; //errore lettura
			readval = new MyHashMap();
			readval.put("BILANCIA", 1); //impostato unico record
			readval.put("TYPEROW", -1);
			for(int x=0; x < strlines.length; x++) {
				String line = strlines[x];
				if(line.isEmpty()) continue;
				// If the first line is empty it is skipped, TYPEROW stays -1, and the next
				// non-empty line ends parsing at the break below.
				if(x == 0) {
					if(line.startsWith("<READ_ARC"))
						readval.put("TYPEROW", VENUS_TYPEROW_ARC);
					else if(line.startsWith("<SET_READ_STRUCT"))
						readval.put("TYPEROW", VENUS_TYPEROW_STC);
					else if(line.startsWith("<EVENT"))
						readval.put("TYPEROW", VENUS_TYPEROW_EVT);
					else if(line.startsWith("<WEIGHT"))
						readval.put("TYPEROW", VENUS_TYPEROW_WGH);
				}
				else {
					if(readval.getInt("TYPEROW").equals(-1)) break;
					// Angle brackets are stripped so lines can be split into key and value.
					line = line.replaceAll(">", "").replaceAll("<", "");
					if(readval.getInt("TYPEROW").equals(VENUS_TYPEROW_ARC)) {
						// The second line carries the status as "name=number,message":
						// "RES=5,fail" gives ERRNUM 5 and ERRMEX "fail". Parsing stops when ERRNUM
						// differs from Globs.DEF_INT.
						if(x == 1) {
							String[] tmp = line.split(",", -1);
							if(tmp.length != 2) continue;
							readval.put("ERRNUM", Globs.chartoint(tmp[0].substring(tmp[0].indexOf("=")+1).trim()));
							readval.put("ERRMEX", tmp[1].replaceAll("\\\\", ""));
							if(!readval.getInt("ERRNUM").equals(Globs.DEF_INT)) break;
						}
						else {
							// Lines that do not split into exactly two parts on '=' are skipped;
							// quotes are removed, so KEY = "12.3" stores 12.3 under KEY.
							String[] tmp = line.split("=", -1);
							if(tmp.length != 2) continue;
							readval.put(tmp[0].trim(), tmp[1].trim().replaceAll("\"", ""));
						}
					}
					else if(readval.getInt("TYPEROW").equals(VENUS_TYPEROW_STC)) {
						// For this row type only the status line is read; later lines are ignored.
						if(x == 1) {
							String[] tmp = line.split(",", -1);
							if(tmp.length != 2) continue;
							readval.put("ERRNUM", Globs.chartoint(tmp[0].substring(tmp[0].indexOf("=")+1).trim()));
							readval.put("ERRMEX", tmp[1].replaceAll("\\\\", ""));
							if(!readval.getInt("ERRNUM").equals(Globs.DEF_INT)) break;
						}
					}
					else if(readval.getInt("TYPEROW").equals(VENUS_TYPEROW_EVT)) {
						// Every key=value line after the first is stored, with quotes removed.
						String[] tmp = line.split("=", -1);
						if(tmp.length != 2) continue;
						readval.put(tmp[0].trim(), tmp[1].trim().replaceAll("\"", ""));
					}
					else if(readval.getInt("TYPEROW").equals(VENUS_TYPEROW_WGH)) {
						String[] tmp = line.split("=", -1);
						if(tmp.length != 2) continue;
						readval.put(tmp[0].trim(), tmp[1].trim().replaceAll("\"", ""));
					}
				}
			}
			return readval;
		}
		// Reached for model 1 with a receive mode other than 0 (returning null) and for unknown
		// models.
		return readval;
	}
	
}
