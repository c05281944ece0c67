/*
 * Stand-in for a cash register (fiscal printer) on the network, which can't be had here: the
 * device that program.cassa.Gest_Cassa sends its receipts and display lines to for models 1 and 2
 * over TCP (operator's opercassa row: connection type 3, the register's address in
 * opercassa_printername, its port in opercassa_portname). It listens on this machine, takes what
 * each connection sends until it is closed as one command, keeps the commands in their order and
 * prints them; it answers nothing, as Gest_Cassa reads no answer. A connection that sends nothing
 * (Gest_Cassa's reachability check) leaves no command.
 * Start: java -cp target/classes standin.CassaStandIn [port]
 */
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CassaStandIn implements Closeable {

	private final ServerSocket server;
	private final List<String> commands = new ArrayList<>();

	/** Listens on the port (0: a free one) of this machine. */
	public CassaStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::serve, "cassa stand-in");
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws IOException {
		CassaStandIn cassa = new CassaStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
		System.out.println("cash register stand-in on 127.0.0.1:" + cassa.getPort());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The commands received so far, in their order. */
	public synchronized List<String> commands() {
		return new ArrayList<>(commands);
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				String command = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				if (command.isEmpty()) continue;
				synchronized (this) {
					commands.add(command);
				}
				System.out.println("cassa: " + command);
			} catch (IOException e) {
				if (!server.isClosed()) e.printStackTrace();
			}
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
