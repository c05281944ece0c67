// Stand-in for the Modbus client library whose classes stood in program.utility.modbus (not served
// by Maven Central): a small working Modbus TCP client (read holding registers, write multiple
// registers) for one device at an address and port.
package program.utility.modbus.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import program.utility.modbus.exceptions.ModbusException;

public class ModbusClient {

	private final String ipAddress;
	private final int port;
	private final int timeout;
	private Socket socket = null;
	private int transactionId = 0;
	private final byte unitIdentifier = 1;

	public ModbusClient(String ipAddress, int port, int timeout) {
		this.ipAddress = ipAddress;
		this.port = port;
		this.timeout = timeout;
	}

	/** true if a TCP connection to the device's address and port opens within timeout ms. */
	public boolean Available(int timeout) {
		try (Socket probe = new Socket()) {
			probe.connect(new InetSocketAddress(ipAddress, port), timeout);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void Connect() throws IOException {
		socket = new Socket();
		socket.connect(new InetSocketAddress(ipAddress, port), timeout);
		socket.setSoTimeout(timeout);
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public void Disconnect() throws IOException {
		if (socket != null) socket.close();
		socket = null;
	}

	/** Function 3: quantity registers from startingAddress, each as an unsigned 16 bit value. */
	public int[] ReadHoldingRegisters(int startingAddress, int quantity) throws ModbusException, IOException {
		byte[] pdu = { 3, (byte) (startingAddress >> 8), (byte) startingAddress, (byte) (quantity >> 8), (byte) quantity };
		byte[] resp = request(pdu);
		int count = resp[1] & 0xFF;
		if (count != quantity * 2 || resp.length < 2 + count) throw new ModbusException("Risposta Modbus di lunghezza errata");
		int[] values = new int[quantity];
		for (int i = 0; i < quantity; i++)
			values[i] = ((resp[2 + i * 2] & 0xFF) << 8) | (resp[3 + i * 2] & 0xFF);
		return values;
	}

	/** Function 16: writes values to the registers from startingAddress on. */
	public void WriteMultipleRegisters(int startingAddress, int[] values) throws ModbusException, IOException {
		byte[] pdu = new byte[6 + values.length * 2];
		pdu[0] = 16;
		pdu[1] = (byte) (startingAddress >> 8);
		pdu[2] = (byte) startingAddress;
		pdu[3] = (byte) (values.length >> 8);
		pdu[4] = (byte) values.length;
		pdu[5] = (byte) (values.length * 2);
		for (int i = 0; i < values.length; i++) {
			pdu[6 + i * 2] = (byte) (values[i] >> 8);
			pdu[7 + i * 2] = (byte) values[i];
		}
		request(pdu);
	}

	/** Sends one PDU in an MBAP frame and returns the answer's PDU; an exception answer throws. */
	private synchronized byte[] request(byte[] pdu) throws ModbusException, IOException {
		if (!isConnected()) throw new SocketException("Connessione Modbus non aperta");
		transactionId = (transactionId + 1) & 0xFFFF;
		byte[] frame = new byte[7 + pdu.length];
		frame[0] = (byte) (transactionId >> 8);
		frame[1] = (byte) transactionId;
		frame[4] = (byte) ((pdu.length + 1) >> 8);
		frame[5] = (byte) (pdu.length + 1);
		frame[6] = unitIdentifier;
		System.arraycopy(pdu, 0, frame, 7, pdu.length);
		OutputStream out = socket.getOutputStream();
		out.write(frame);
		out.flush();

		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] header = new byte[7];
		in.readFully(header);
		int length = ((header[4] & 0xFF) << 8) | (header[5] & 0xFF);
		if (length < 2) throw new ModbusException("Risposta Modbus non valida");
		byte[] resp = new byte[length - 1];
		in.readFully(resp);
		if ((resp[0] & 0x80) != 0)
			throw new ModbusException("Eccezione Modbus " + (resp.length > 1 ? resp[1] & 0xFF : 0) + " sulla funzione " + (resp[0] & 0x7F));
		if (resp[0] != pdu[0]) throw new ModbusException("Risposta Modbus a una funzione diversa");
		return resp;
	}
}
