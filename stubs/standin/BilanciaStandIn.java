/*
 * Stand-in for a weighing scale on the network (model 3 of table bilance, connection type 2,
 * TCP/IP), which can't be had here: the device that program.globs.bilance.Gest_Bil talks to for
 * prod4000 (its host in bilance_portname, its port in bilance_velbauds). It listens on this machine
 * and speaks the protocol as Gest_Bil writes and reads it: each command is a run of <TAG ...>
 * ending in '\0'; each answer is lines split by '\n' ending in '\0'. It answers every command with
 * its own first tag and <ERR = 0, "">, or an error number for a command it doesn't know; it keeps
 * what OPTION_CONNECTION enables and the fields that SET_READ_STRUCT = TOT_2 asks for. A weighing
 * put on it (weigh) is sent, while ENABLE_TX_TOT_2 is on, as <WEIGHT = TOT_2> with those fields;
 * the program's <WEIGHT = TOT_2><RO = 0, "OK"> acknowledges it.
 * Start: java -cp target/classes standin.BilanciaStandIn [port]
 */
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BilanciaStandIn implements Closeable {

	private static final Pattern TAG = Pattern.compile("<([^>]*)>");
	private final ServerSocket server;
	private OutputStream out;
	private boolean txTot;
	private final List<String> fields = new ArrayList<>();
	private int acknowledged;

	/** Listens on the port (0: a free one) of this machine. */
	public BilanciaStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::serve, "scale stand-in");
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws IOException {
		BilanciaStandIn scale = new BilanciaStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 5000);
		System.out.println("scale stand-in on 127.0.0.1:" + scale.getPort());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Weighings the program has acknowledged. */
	public synchronized int acknowledged() {
		return acknowledged;
	}

	/**
	 * A weighing of an article for a lot: net and tare in kg, pieces, packs, expiry ("dd mm yy").
	 * Returns false when no program is connected with TOT_2 transmission enabled.
	 */
	public synchronized boolean weigh(String article, String lot, double net, double tare, int pieces, int packs, String expiry) throws IOException {
		if (out == null || !txTot) return false;
		Map<String, String> value = new LinkedHashMap<>();
		value.put("L1", article);
		value.put("L3", "");
		value.put("L5", lot);
		value.put("L46", expiry);
		value.put("L112", String.valueOf(pieces));
		value.put("L113", String.valueOf(packs));
		value.put("L114", String.format(java.util.Locale.ROOT, "%.3f", net));
		value.put("L115", String.format(java.util.Locale.ROOT, "%.3f", tare));
		StringBuilder sb = new StringBuilder("<WEIGHT = TOT_2>\n");
		for (String f : fields)
			if (value.containsKey(f)) sb.append("<").append(f).append(" = \"").append(value.get(f)).append("\">\n");
		send(sb.append("<END_WEIGHT>").toString());
		return true;
	}

	private void send(String answer) throws IOException {
		out.write((answer + '\0').getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				synchronized (this) {
					out = s.getOutputStream();
					txTot = false;
					fields.clear();
				}
				StringBuilder command = new StringBuilder();
				int ch;
				while ((ch = in.read()) != -1) {
					if (ch != 0) { command.append((char) ch); continue; }
					answer(command.toString());
					command.setLength(0);
				}
			} catch (IOException e) {
				if (!server.isClosed()) e.printStackTrace();
			}
			synchronized (this) {
				out = null;
			}
		}
	}

	private synchronized void answer(String command) throws IOException {
		System.out.println("bilancia: " + command);
		List<String> tags = new ArrayList<>();
		Matcher m = TAG.matcher(command);
		while (m.find()) tags.add(m.group(1).trim());
		if (tags.isEmpty()) return;
		String tag = tags.get(0).split("[ =]")[0];
		int err = 0;
		if (tag.equals("WEIGHT")) { // the program's acknowledgement of a weighing
			if (tags.size() > 1 && tags.get(1).replace(" ", "").startsWith("RO=0")) acknowledged++;
			return;
		}
		if (tag.equals("OPTION_CONNECTION")) {
			for (String t : tags)
				if (t.replace(" ", "").startsWith("ENABLE_TX_TOT_2=")) txTot = t.endsWith("true");
		} else if (tag.equals("SET_READ_STRUCT")) {
			fields.clear();
			for (String t : tags.subList(1, tags.size()))
				if (t.matches("L\\d+")) fields.add(t);
		} else if (!tag.equals("NET_LOGIN")) {
			err = 1;
		}
		send("<" + tags.get(0) + ">\n<ERR = " + err + ", \"" + (err == 0 ? "" : "Comando sconosciuto") + "\">\n<END_" + tag + ">");
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
