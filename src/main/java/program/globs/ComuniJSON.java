/*
 * Rebuilds the paesi table from a UTF-8 JSON array of municipalities. aggiornaComuni parses the
 * file, has contenutoValido check the whole structure, then deletes the existing rows and inserts
 * one row per postcode of each municipality, with country fixed to IT and the region code
 * translated by getCodReg. Read and parse errors are passed to Globs.gest_errore and give false. A
 * failed insert asks the user whether to go on.
 */
package program.globs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import program.db.DatabaseActions;

public class ComuniJSON {
	
	/**
	 * Legge il JSON dei comuni e ricarica la tabella paesi
	 * 
	 * @param filepath
	 * @return true se l'aggiornamento è completato
	 */
	public static boolean aggiornaComuni(String filepath) {

		JSONParser parser = new JSONParser();

		try
		{
			Object obj = parser.parse(new InputStreamReader(new FileInputStream(filepath), Charset.forName("UTF-8")));
			
			// Returning here happens before the DELETE, so a malformed file leaves the table as it
			// was.
			if (obj == null || !contenutoValido(obj)) return false;
			
			String query = "";
			DatabaseActions tab = new DatabaseActions(null,
														Globs.DB.CONN_DBGEN, 
														"paesi", 
														"aggiornaComuni", 
														true, 
														false, 
														false);
			// Every row is removed except the one whose paesi_codcom equals Globs.DEF_STRING.
			query = "DELETE FROM paesi WHERE paesi_codcom <> '"+Globs.DEF_STRING+"'";
			tab.insupddelQuery(query);

			// The root and every item have already been checked by contenutoValido before the delete.
			JSONArray array = (JSONArray) obj;

			Iterator<?> iterator = array.iterator();
			while (iterator.hasNext()) 
			{
			    JSONObject com = (JSONObject) iterator.next();
			    System.out.println("Nome: " + com.get("nome"));
			    System.out.println("codcom: " + com.get("codice"));

				// The same values and where maps are reused for every record, with each key
				// overwritten for the current municipality and postcode.
				tab.values.put("paesi_codnaz", "IT");
				JSONObject reg = (JSONObject) com.get("regione");
				if (reg != null) tab.values.put("paesi_codreg", getCodReg(reg.get("codice").toString()));
				tab.values.put("paesi_codprv", com.get("sigla").toString());
				tab.values.put("paesi_codcom", com.get("codice").toString());
				tab.values.put("paesi_descript", com.get("nome").toString());
				tab.values.put("paesi_codfis", com.get("codiceCatastale").toString());
				tab.values.put("paesi_popolaz", Globs.chartoint(com.get("popolazione").toString()));
				tab.where.put("paesi_codcom", com.get("codice").toString());
				// un record per ogni CAP del comune
				JSONArray vettcap = (JSONArray) com.get("cap");
				// One insert per entry of cap: a municipality listing two postcodes gives two rows
				// that differ only in paesi_codcap.
				int numcap = 0;
				while (numcap<vettcap.size()) {
				    tab.values.put("paesi_codcap", vettcap.get(numcap).toString());
					tab.where.put("paesi_codcap", vettcap.get(numcap).toString());
					System.out.println("Values: " + tab.values);
					System.out.println("Where: " + tab.where);
					boolean ret = tab.insert(Globs.DB_ALL);
					// Any answer other than YES_OPTION returns false at once. Rows already deleted
					// or inserted stay as they are, because nothing here undoes them.
					if (!ret) {
						Object[] opt = {"    Si    ", "    No    "};
						int retmsg=Globs.optbox(null,
			         						    "Attenzione", 
			         						    "Errore in aggiornamento record. Continuare con i record successivi?",
			         						    JOptionPane.WARNING_MESSAGE,
			         						    JOptionPane.YES_NO_OPTION,
			         						    null,
			         						    opt,
			         						    opt[1]);
						if (retmsg != JOptionPane.YES_OPTION) return false;
					}
					
					numcap++;
				}
			}
			
			return true;
		}
		catch(FileNotFoundException e)
		{
			Globs.gest_errore(null, e, true, true);
			return false;
		}
		catch(IOException e)
		{
			Globs.gest_errore(null, e, true, true);
			return false;
		}
		catch(ParseException e)
		{
			Globs.gest_errore(null, e, true, true);
			return false;
		}
	}

	/**
	 * Verifica che il JSON sia un array di comuni con tutti i campi letti dall'aggiornamento
	 */
	private static boolean contenutoValido(Object obj) {
		if (!(obj instanceof JSONArray)) return false;
		for (Object o : (JSONArray) obj) {
			if (!(o instanceof JSONObject)) return false;
			JSONObject com = (JSONObject) o;
			Object reg = com.get("regione");
			if (reg != null && (!(reg instanceof JSONObject) || ((JSONObject) reg).get("codice") == null)) return false;
			if (com.get("sigla") == null || com.get("codice") == null || com.get("nome") == null
					|| com.get("codiceCatastale") == null || com.get("popolazione") == null
					|| !(com.get("cap") instanceof JSONArray) || ((JSONArray) com.get("cap")).contains(null)) return false;
		}
		return true;
	}

	/**
	 * Compares against the two-digit strings "01" to "20" and returns the matching three-letter
	 * code. Null, empty or any other value, for example "3" without the leading zero, gives
	 * Globs.DEF_STRING.
	 */
	private static String getCodReg(String codreg) {
		String retcodreg = Globs.DEF_STRING;
		if (Globs.checkNullEmpty(codreg)) return retcodreg;
		if (codreg.equalsIgnoreCase("01")) { retcodreg = "PIE";
		} else if (codreg.equalsIgnoreCase("02")) { retcodreg = "VAL";
		} else if (codreg.equalsIgnoreCase("03")) { retcodreg = "LOM";
		} else if (codreg.equalsIgnoreCase("04")) { retcodreg = "TRE";
		} else if (codreg.equalsIgnoreCase("05")) { retcodreg = "VEN";
		} else if (codreg.equalsIgnoreCase("06")) { retcodreg = "FRI";
		} else if (codreg.equalsIgnoreCase("07")) { retcodreg = "LIG";
		} else if (codreg.equalsIgnoreCase("08")) { retcodreg = "EMI";
		} else if (codreg.equalsIgnoreCase("09")) { retcodreg = "TOS";
		} else if (codreg.equalsIgnoreCase("10")) { retcodreg = "UMB";
		} else if (codreg.equalsIgnoreCase("11")) { retcodreg = "MAR";
		} else if (codreg.equalsIgnoreCase("12")) { retcodreg = "LAZ";
		} else if (codreg.equalsIgnoreCase("13")) { retcodreg = "ABR";
		} else if (codreg.equalsIgnoreCase("14")) { retcodreg = "MOL";
		} else if (codreg.equalsIgnoreCase("15")) { retcodreg = "CAM";
		} else if (codreg.equalsIgnoreCase("16")) { retcodreg = "PUG";
		} else if (codreg.equalsIgnoreCase("17")) { retcodreg = "BAS";
		} else if (codreg.equalsIgnoreCase("18")) { retcodreg = "CAL";
		} else if (codreg.equalsIgnoreCase("19")) { retcodreg = "SIC";
		} else if (codreg.equalsIgnoreCase("20")) { retcodreg = "SAR";
		}
		return retcodreg;
	}

}
