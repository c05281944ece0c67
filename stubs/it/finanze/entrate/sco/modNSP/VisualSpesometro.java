// Stand-in for the tax agency's file-checking software (it.finanze.entrate): the viewer that turns
// a diagnostic file of the spesometro check into a readable text file (.wri beside the .dgn).
package it.finanze.entrate.sco.modNSP;

import it.finanze.entrate.sco.generale2013.MainException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class VisualSpesometro {

	/**
	 * args: diagnostic file and, optionally, the kind of view (one view only here).
	 */
	public static void main(String[] args) throws MainException {
		if (args == null || args.length < 1) throw new MainException("Manca il file diagnostico");
		String dgn = args[0];
		List<String> out = new ArrayList<>();
		out.add("RISULTATO DEL CONTROLLO");
		out.add("");
		int errori = 0;
		try {
			for (String l : Files.readAllLines(Paths.get(dgn), StandardCharsets.ISO_8859_1)) {
				if (l.startsWith("RIEPILOGO=")) out.add(l.substring(10));
				else if (l.startsWith("ERRORE=")) {
					if (errori++ == 0) { out.add(""); out.add("ERRORI"); }
					out.add(l.substring(7));
				}
			}
			if (errori == 0) out.add("Nessun errore rilevato.");
			String wri = dgn.toLowerCase().endsWith(".dgn") ? dgn.substring(0, dgn.length() - 4) + ".wri" : dgn + ".wri";
			Files.write(Paths.get(wri), out, StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new MainException("Errore sul file diagnostico: " + e.getMessage());
		}
	}
}
