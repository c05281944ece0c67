package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.util.HashMap;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Looks up the counterpart subject of a registration: for a customer, the supplier with the same
 * VAT number, and vice versa.
 */
public class Gest_Cont {

	private Connection conn = null;
	private Component context = null;
	private Gest_Lancio gl = null;

	/* Ottiene il clifor inverso a quello di input
	 */
	private MyHashMap getCliforInverso(Integer clifortype, Integer cliforcode, Integer typereg) {
		MyHashMap clifor_dest = null;
		
		// Individua il cliente/fornitore associato alla registrazione
		MyHashMap clifor_orig = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, clifortype, cliforcode));
		if (clifor_orig != null) {
			
			DatabaseActions tab_clifor = new DatabaseActions(context, conn, "clifor", gl.applic);
			// Cerca il tipo opposto: fornitore se cliente, altrimenti cliente
			if (clifortype.equals(Clifor.TYPE_CLI)) {
				tab_clifor.where.put("clifor_codetype", Clifor.TYPE_FOR);
			}
			else {
				tab_clifor.where.put("clifor_codetype", Clifor.TYPE_CLI);
			}
			
			// An empty VAT number stops here, before any lookup, because matching on it would pair
			// unrelated subjects; null means no compensation movements.
			if (clifor_orig.getString("clifor_ragpiva").isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Partita IVA non valida nell'anagrafica del soggetto, pertanto i movimenti iva del registro di compensazione non saranno registrati.", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			
			tab_clifor.where.put("clifor_ragpiva", clifor_orig.getString("clifor_ragpiva"));
			// Only the first matching row is used when several subjects share the VAT number.
			clifor_dest = DatabaseActions.getMyHashMapFromRS(tab_clifor.select(), true);
			if (clifor_dest == null) {
				Globs.mexbox(context, "Attenzione", "Non \u00e8 stato trovato un soggetto con la partita iva uguale a quello della registrazione, pertanto sar\u00e0 creato automaticamente", JOptionPane.WARNING_MESSAGE);
				// Se non trova partita iva uguale
				//     Duplica clifor e seleziona clifor
				clifor_dest = GlobsBase.duplicaClifor(conn, context, gl, clifor_orig, true);
				if (clifor_dest == null) {
					Globs.mexbox(context, "Attenzione", "Errore creazione automatica del nuovo soggetto.\n\nPremere ok per selezionare un soggetto dalla lista.", JOptionPane.WARNING_MESSAGE);
					
					// The list is filtered by the opposite type already stored in the where
					// clause, so the user can only pick a valid counterpart.
					HashMap<String, String> valoresel = program.db.aziendali.Clifor.lista(conn, gl.applic, "Lista", tab_clifor.where.getInt("clifor_codetype"), null);
					if (valoresel != null && valoresel.size()>0) {
						// Memorizza il clifor selezionato
						clifor_dest = DatabaseActions.getMyHashMapFromRS(Clifor.findrecord(conn, Globs.chartoint(valoresel.get("clifor_codetype")), Globs.chartoint(valoresel.get("clifor_code"))));
					}
					// Reaching here with null means the registration cannot be saved until a
					// subject is chosen.
					if (clifor_dest == null)
						Globs.mexbox(context, "Attenzione", "Finch\u00e8 non si seleziona un soggetto valido la registrazione non pu\u00f2 essere salvata.", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		else {
			Globs.mexbox(context, "Errore", "Errore nella ricerca del soggetto della registrazione.", JOptionPane.ERROR_MESSAGE);
		}
		
		// Null when the original is missing, has no VAT number, or no counterpart was found,
		// created or selected.
		return clifor_dest;
	}

}
