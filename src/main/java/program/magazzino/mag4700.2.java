package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import program.db.DatabaseActions;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.componenti.MyTextField;

public class mag4700 extends Application {

    public Connection conn = null;
    public Pers_Form baseform = null;

	
	/**
	 ***************************************************************************************************
	 * CREA NUOVI DOCUMENTI SELEZIONANDO I DOCUMENTI ESISTENTI
	 *
	 */
	class TaskGendoc extends SwingWorker<Object, Object> {
		
		private Gest_Mag gestmag = null;
		
		
		
        /***********************************************************************************************
         * GENERA E SCRIVE IL NUOVO DOCUMENTO NELLA TABELLA
         */
        public String scrivi_documento(MyHashMap new_tesdoc, MyHashMap spese) {
        	
        	boolean ret = true;
        	
        	setMessage(1, "Generazione documento "+new_tesdoc.getString("tesdoc_code")+" numero "+
        			      new_tesdoc.getInt("tesdoc_num")+
        			      " del "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, new_tesdoc.getDateDB("tesdoc_date"))+"...");

 
        	/**
        	 * EFFETTUO IL CALCOLO DEL VALORE DEL PIEDE
        	 */
        	gestmag.calcola_piede_doc();
        	
        	
        	
        	/**
        	 * SE RICHIESTO AGGIUNGO LE SPESE FISSE DI INCASSO DEL PAGAMENTO
        	 */
        	if (new_tesdoc.getBoolean("tesdoc_addspedoc")) {
        		
        		ResultSet tabpag = Tabpag.findrecord(conn, new_tesdoc.getString("tesdoc_codpag"));
        		try {
					// The fixed charge is copied only when the payment record exists and its value
					// differs from DEF_DOUBLE; otherwise any speseincasso already in the map is
					// kept.
					if (tabpag != null && 
						tabpag.getDouble("tabpag_spefisse") != Globs.DEF_DOUBLE) {
						spese.put("tesdoc_speseincasso", tabpag.getDouble("tabpag_spefisse")); 
					}
				
				} catch (SQLException e) {
					e.printStackTrace();
				}
        	}
        	
 
        	// Spese must be complete before this call: the payment's fixed collection charge is
        	// merged into the map just above, so running this earlier would leave it out of the
        	// footer totals.
        	gestmag.calcola_piede_spese(spese);
        	
        	Double impiva = gestmag.calcola_piede_totiva();
			Double impdoc = gestmag.calcola_piede_netpag(true);

        	/**
			 * CALCOLO LE SOMME DEI TOTALI
			 */
			MyHashMap totali = gestmag.calcola_totali_tesdoc();

			DatabaseActions tab_tesdoc_new = new DatabaseActions(context, conn, "tesdoc", 
																    			 gl.applic, true, true, false);
			tab_tesdoc_new.values = new_tesdoc;
			tab_tesdoc_new.values.put("tesdoc_impiva", impiva);
			tab_tesdoc_new.values.put("tesdoc_impdoc", impdoc);
			// Amount paid and footer discounts are always reset to DEF_DOUBLE on the new document,
			// whatever the source values held.
			tab_tesdoc_new.values.put("tesdoc_imppag", Globs.DEF_DOUBLE);
			tab_tesdoc_new.values.put("tesdoc_scpiedeperc", Globs.DEF_DOUBLE);
			tab_tesdoc_new.values.put("tesdoc_scpiedeimpo", Globs.DEF_DOUBLE);
			tab_tesdoc_new.values.put("tesdoc_speseincasso", spese.getDouble("tesdoc_speseincasso"));
			tab_tesdoc_new.values.put("tesdoc_spesetrasp", spese.getDouble("tesdoc_spesetrasp"));
			tab_tesdoc_new.values.put("tesdoc_speseassic", spese.getDouble("tesdoc_speseassic"));
			tab_tesdoc_new.values.put("tesdoc_speseescl", spese.getDouble("tesdoc_speseescl"));
			tab_tesdoc_new.values.put("tesdoc_spesecontras", spese.getDouble("tesdoc_spesecontras"));
			tab_tesdoc_new.values.put("tesdoc_spesevarie", spese.getDouble("tesdoc_spesevarie"));
			tab_tesdoc_new.values.put("tesdoc_totomaggi", gestmag.calcola_piede_omaggi());
			// Packages, pieces and weights are written only when totals were computed; with null
			// they stay as they were in new_tesdoc.
			if (totali != null) {
				tab_tesdoc_new.values.put("tesdoc_totcolli", totali.getDouble("tesdoc_totcolli"));
				tab_tesdoc_new.values.put("tesdoc_totpezzi", totali.getDouble("tesdoc_totpezzi"));
				tab_tesdoc_new.values.put("tesdoc_totpesonetto", totali.getDouble("tesdoc_totpesonetto"));
				tab_tesdoc_new.values.put("tesdoc_totpesolordo", totali.getDouble("tesdoc_totpesolordo"));
			}
			
			
			// The header row is inserted only after every footer figure is in values; the row
			// lines written next belong to this header, so a failed insert returns before any of
			// them are written.
			ret = tab_tesdoc_new.insert(Globs.DB_INS);
			if (!ret) {
				
				Globs.mexbox(context, "Errore", "Errore salvataggio testata documento!", JOptionPane.ERROR_MESSAGE);
				return Globs.RET_ERROR;
			}

			
        	
        	/**
        	 * SCRIVO LE RIGHE DEL DOCUMENTO IN MAGAZZINO
        	 */
			ret = gestmag.scrivi_magazzino(conn, context, gl.applic, new_tesdoc, false, true);
			if (!ret) {
				return Globs.RET_ERROR;

			}

        	
        	return Globs.RET_OK;
        	
        }
        /*****************************************************************************************************
         * LIBERA IL BLOCCO SUL PROTOCOLLO DEL DOCUMENTO DI DESTINAZIONE
         */
        private void freeLockProt() {
        	// The lock name is built from "tabprot", the destination document code and a date
        	// field of the destination date, so it must match the name used when the protocol lock
        	// was taken.
        	MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, ((MyTextField) txt_vett.get("codedocdest")).getText()));
   			if (tabdoc != null) {
   				Globs.DB.freeLockDB(conn, "tabprot"+tabdoc.getString("tabdoc_code")+
   										Globs.getCampoData(1, ((MyTextField) txt_vett.get("dtdocdest")).getDateDB()));			
   			}
  
        }
        /**
         *****************************************************************************************************
         * AGGIORNA I MESSAGGI DELLA BARRA DI AVANZAMENTO
         */
		public void setMessage(int mode, String str) {
			
			// Modes 0 to 2 pick the progress bar message line; 3 closes the bar; any other mode
			// does nothing.
			switch (mode) {
				case 0:
					baseform.progress.setmex(0, str);
					break;
				case 1:
					baseform.progress.setmex(1, str);
					break;
				case 2:
					baseform.progress.setmex(2, str);
					break;
				case 3:
					baseform.progress.finish();
					break;
			}
			
		}

	}

	
	
	
	/**
	 ***************************************************************************************************
	 * FUNZIONE PER VISUALIZZARE I DOCUMENTI PER POTERLI SELEZIONARE
	 *
	 */
	class TaskLista extends SwingWorker<Object, Object> {

		private String query = "";
		private String ret = Globs.RET_OK;
		private DatabaseActions tab = null;
		private ResultSet rs = null;
		private Statement st = null;

		private int checkgior = 0;
		
		public TaskLista() {
			
			// Gap in days between the start and end dates of the selection, computed once when the
			// task is created.
			checkgior = Globs.getDiffDate(Calendar.DAY_OF_MONTH, ((MyTextField) txt_vett.get("dateiniz")).getDateDB(), ((MyTextField) txt_vett.get("datefine")).getDateDB());
			
		}

        

	}

}
