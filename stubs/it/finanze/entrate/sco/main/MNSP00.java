// Stand-in for the tax agency's file-checking software (it.finanze.entrate): the check of the
// spesometro file. It checks the record structure only (record types, order, equal lengths),
// writes the diagnostic file and the checked copy (dcm); the agency's field rules are not rebuilt.
package it.finanze.entrate.sco.main;

import it.finanze.entrate.sco.generale2013.MainException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MNSP00 {

	/** 0 file corretto, 1 file con errori, 2 controllo annullato */
	private static int esito = 0;
	private static String mainException = null;
	private static Integer percentuale = 0;
	private static String riepilogo = "";
	private static Boolean annulla = false;
	private static Boolean autentica = false;

	/**
	 * args: file da controllare, file diagnostico, file controllato (dcm); the last two are optional.
	 */
	public void elaboraFile(String[] args) throws MainException {
		if (args == null || args.length < 1) throw new MainException("Manca il file da controllare");
		mainException = null;
		percentuale = 0;
		List<String> righe;
		try {
			righe = Files.readAllLines(Paths.get(args[0]), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new MainException("File non leggibile: " + args[0]);
		}
		Map<Character, Integer> conta = new LinkedHashMap<>();
		for (char t : "ABCDEZ".toCharArray()) conta.put(t, 0);
		List<String> errori = new ArrayList<>();
		int lung = righe.isEmpty() ? 0 : righe.get(0).length();
		esito = 0;
		for (int i = 0; i < righe.size(); i++) {
			if (annulla) { esito = 2; break; }
			String r = righe.get(i);
			char tipo = r.isEmpty() ? ' ' : r.charAt(0);
			if (!conta.containsKey(tipo)) errori.add("Riga " + (i + 1) + ": tipo record '" + tipo + "' non previsto");
			else conta.put(tipo, conta.get(tipo) + 1);
			if (r.length() != lung) errori.add("Riga " + (i + 1) + ": lunghezza " + r.length() + " diversa da " + lung);
			if (i == 0 && tipo != 'A') errori.add("Riga 1: il primo record deve essere di tipo A");
			if (i == righe.size() - 1 && tipo != 'Z') errori.add("Riga " + (i + 1) + ": l'ultimo record deve essere di tipo Z");
			if (i > 0 && i < righe.size() - 1 && (tipo == 'A' || tipo == 'Z')) errori.add("Riga " + (i + 1) + ": record " + tipo + " fuori posizione");
			percentuale = (i + 1) * 100 / righe.size();
		}
		if (righe.isEmpty()) errori.add("File vuoto");
		if (esito != 2) esito = errori.isEmpty() ? 0 : 1;
		StringBuilder sb = new StringBuilder();
		sb.append("File: ").append(args[0]).append('\n');
		sb.append("Esito: ").append(esito == 0 ? "file corretto" : esito == 1 ? "file con errori" : "controllo annullato").append('\n');
		for (Map.Entry<Character, Integer> e : conta.entrySet()) sb.append("Record ").append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		riepilogo = sb.toString();
		try {
			if (args.length > 1) {
				List<String> dgn = new ArrayList<>();
				dgn.add("ESITO=" + esito);
				for (String l : riepilogo.split("\n")) dgn.add("RIEPILOGO=" + l);
				for (String l : errori) dgn.add("ERRORE=" + l);
				Files.write(Paths.get(args[1]), dgn, StandardCharsets.ISO_8859_1);
			}
			if (args.length > 2) Files.write(Paths.get(args[2]), righe, StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			mainException = sw.toString();
			throw new MainException("Errore nella scrittura dei file di esito: " + e.getMessage());
		}
	}

	public static int getEsito() {
		return esito;
	}

	public static String getMainException() {
		return mainException;
	}

	public static Integer getPercentuale() {
		return percentuale;
	}

	public static String restituisciRiepilogo() {
		return riepilogo;
	}

	public static void setAnnulla(Boolean value) {
		annulla = value != null && value;
	}

	/** The PEC authentication flag is kept; the structural check does not depend on it. */
	public static void setAutentica(Boolean value) {
		autentica = value != null && value;
	}
}
