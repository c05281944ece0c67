package program.commesselav;

import java.sql.Connection;
import java.util.Calendar;
import program.contabilitue0.Gest_Cont;
import program.db.aziendali.Tabprot;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.magazzino.Gest_Mag;

public class cml0150 extends Application {
	private String progname = "cml0150";
	public Connection conn = null;
	private String DESC_CLIFOR	= "Soggetto";
	
	public Lis_Form baseform = null;
	private Gest_Mag gestmag = null;
	private Gest_Cont gestcon = null;
	
	public void settacampi(int openmode, boolean settaval) {
		
		if (baseform == null)
			return;
	
		// When the form rejects the open mode, only the state is refreshed and the field texts are
		// left untouched.
		boolean ret = baseform.setOpenMode(openmode, settaval);
		if (!ret){
			settaStato();
			return;
		}
		
		settaStato();
		
		settaText(null);
	}
	

	/**
	 * No key fields are validated for this program.
	 */
	public Boolean checkChiavi() {
	
		return true;
	}
	
	public Boolean checkDati() {

		// The code and number of the document to generate are required. An unset number reads as
		// DEF_INT.
		if (txt_vett.get("codedocdest").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione","Codice documento da generare obbligatorio!", 2);
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		
		if (txt_vett.get("numdocdest").getInt().equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione","Numero documento da generare obbligatorio!", 2);
			baseform.setFocus(txt_vett.get("numdocdest"));
			return false;
		}
		
		// checkRequisitiDoc reports its own message; focus goes back to the document code.
		if (!gestmag.checkRequisitiDoc(false)) {
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		
		/**
		 * Controllo sull'anno del documento rispetto all'anno di gestione indicato in anagrafica azienda
		 */
		if (! Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB())
					.equals(Globs.AZIENDA.getString("azienda_annogest"))) {

			// paramazi_blocannogest 1 asks for confirmation, 2 blocks outright. Any other value,
			// or no PARAMAZI, falls through to the year range check only.
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(1)) {
					Object[] opt = {"    Si    ","    No    "};
					int retmsg =  Globs.optbox(context,"Attenzione"
							,"L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?",2, 0, null, opt, opt[1]);
					if (retmsg != 0) {
						baseform.setFocus(txt_vett.get("dtdocdest"));
						return false;
					}
			}
			else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannogest").equals(2)) {
					Globs.mexbox(context,"Attenzione"
							,"Non è consentito l'inserimento di documenti con l'anno diverso dall'anno di gestione in anagrafica azienda!",2);
						baseform.setFocus(txt_vett.get("dtdocdest"));
						return false;
			}
				
			// Only a year later than the management year plus one is rejected. With management
			// year 2023, 2024 passes and 2025 is refused. Earlier years are not refused here.
			int annoreg = Globs.chartoint(Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()));
			int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
				
			if (annoreg > annoges+1) {
				Globs.mexbox(context, "Attenzione"
						,"Non è consentita la registrazione di operazioni nell'anno specificato! ("+String.valueOf(annoreg)+")"
						+"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", 0);
				return false;
			}
		}
		
		/**
		 * Controllo sull'anno della registrazione contabile rispetto all'anno di gestione indicato in anagrafica azienda
		 */
		if (!Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
			
			// Same year rules as above, applied to the accounting registration date with the
			// paramazi_blocannocont setting.
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
				Object[] opt = {"    Si    ","    No    "};
				int retmsg =  Globs.optbox(context,"Attenzione"
						,"L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?",2, 0, null, opt, opt[1]);
				if (retmsg != 0) {
					baseform.setFocus(txt_vett.get("dtregdocdest"));
					return false;
				}
			}
			else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {					
				Globs.mexbox(context,"Attenzione"
						,"Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!"
						,2);
				baseform.setFocus(txt_vett.get("dtregdocdest"));
				return false;
			}
			
			int annoreg = Globs.chartoint(Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()));
			int annoges = Globs.chartoint(Globs.AZIENDA.getString("azienda_annogest"));
		
			if (annoreg > annoges+1) {
				Globs.mexbox(context, "Attenzione"
						,"Non è consentita la registrazione di operazioni nell'anno specificato! ("+String.valueOf(annoreg)+")"
						+"\n\nPer effettuare la registrazione è necessario modificare l'anno di gestione in anagrafica azienda.", 0);
				return false;
			}
		}
			
		// A null Calendar below means the field held no valid date, so each one is checked before
		// any comparison uses it.
		Calendar dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
		Calendar dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());
		Calendar dtregivadocdest = Globs.chartocalendar(txt_vett.get("dtregivadocdest").getDateDB());
		Calendar dtdocoriginiz = Globs.chartocalendar(txt_vett.get("dtdocoriginiz").getDateDB());
		Calendar dtdocorigfine = Globs.chartocalendar(txt_vett.get("dtdocorigfine").getDateDB());
		
		if (dtdocdest == null) {
			Globs.mexbox(context,"Data documento da generare","Data del documento da generare non valida!", 2);
			baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
		
		if (dtregdocdest == null) {
			Globs.mexbox(context,"Data registrazione contabile","Data di registrazione contabile del documento da generare non valida!", 2);
			baseform.setFocus(txt_vett.get("dtregdocdest"));
			return false;
		}
		
		if (dtregdocdest != null) {
			// The accounting registration date may equal the document date but not precede it.
			if (dtdocdest.compareTo(dtregdocdest) > 0) {
				Globs.mexbox(context,"Data di registrazione contabile","Data di registrazione contabile non può essere precedente a data documento da generare!", 2);
				baseform.setFocus(txt_vett.get("dtregdocdest"));
				return false;
			}
		}
		
		if (dtdocoriginiz == null) {
			Globs.mexbox(context,"Data documenti di origine","Data iniziale dei documenti di origine non valida!", 2);
			baseform.setFocus(txt_vett.get("dtdocoriginiz"));
			return false;
		}
		
		if (dtdocorigfine == null) {
			Globs.mexbox(context,"Data documenti di origine","Data finale dei documenti di origine non valida!", 2);
			baseform.setFocus(txt_vett.get("dtdocorigfine"));
			return false;
		}
		
		// The origin range must lie on or before the destination document date, and its start must
		// not follow its end.
		if (dtdocoriginiz.compareTo(dtdocdest) > 0) {
			Globs.mexbox(context,"Data documenti di origine","Data iniziale dei documenti di origine non può essere successiva a data documento da generare!", 2);
			baseform.setFocus(txt_vett.get("dtdocoriginiz"));
			return false;
		}
		
		if (dtdocorigfine.compareTo(dtdocdest) > 0) {
			Globs.mexbox(context,"Data documenti di origine","Data finale dei documenti di origine non può essere successiva a data documento da generare!", 2);
			baseform.setFocus(txt_vett.get("dtdocorigfine"));
			return false;
		}
		
		if (dtdocoriginiz.compareTo(dtdocorigfine) > 0) {
			Globs.mexbox(context,"Data documenti di origine","Data di inizio non può essere successiva a data di fine!", 2);
			baseform.setFocus(txt_vett.get("dtdocoriginiz"));
			return false;
		}
		
		if (dtregivadocdest == null) {
			Globs.mexbox(context,"Data di Registrazione IVA", "Data di registrazione IVA non valida!", 2);
			baseform.setFocus(txt_vett.get("dtregivadocdest"));
			return false;
		}
		else if (gestcon != null && gestcon.tabregiva != null) {
			
			// For deferred-liquidation VAT registers, equal VAT and accounting registration dates
			// only raise a warning that the user can override.
			if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
				
				// IVA esigibilità differita
				if (txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
					
					String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center><BR>La data di registrazione IVA è uguale dalla data di registrazione contabile."
							+ "<BR><BR>Data Registrazione Contabile: "+txt_vett.get("dtregdocdest").getText()
							+ "<BR>Data Registrazione IVA: "+txt_vett.get("dtregivadocdest").getText()
							+ "<BR><BR>Per le registrazioni IVA a liquidazione differita le date non dovrebbero eesere uguali."
							+ "<BR><BR>Proseguire comunque?"+"</html>";
					Object[] opt = {"   Si   ","   No   "};
					int retmsg =  Globs.optbox(context,"Attenzione", mex, 2, 0, null, opt, opt[1]);
					if (retmsg != 0) {
						baseform.setFocus(txt_vett.get("dtregivadocdest"));
						return false;
					}
				}		
			}
			else {
				
				// IVA ordinaria
				
				if ( dtregivadocdest.get(Calendar.MONTH) > dtdocorigfine.get(Calendar.MONTH)) {
					
					String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center><BR>La data di registrazione IVA deve coincidere con il mese di effettuazione delle operazioni."
							+"<BR><BR>Proseguire comunque?</html>";
					Object[] opt = {"   Si   ","   No   "};
					int retmsg =  Globs.optbox(context,"Attenzione", mex, 2, 0, null, opt, opt[1]);
					if (retmsg != 0) {
						baseform.setFocus(txt_vett.get("dtregivadocdest"));
						return false;
					}
				}
				// For ordinary VAT, a VAT registration date different from the accounting one also
				// only warns.
				if (!txt_vett.get("dtregivadocdest").getText().equalsIgnoreCase(txt_vett.get("dtregdocdest").getText())) {
					
					String mex = "<html><center><strong><font color=red>ATTENZIONE</strong></font></center><BR>La data di registrazione IVA è diversa dalla data di registrazione contabile."
							+ "<BR><BR>Data Registrazione Contabile: "+txt_vett.get("dtregdocdest").getText()
							+ "<BR>Data Registrazione IVA: "+txt_vett.get("dtregivadocdest").getText()
							+ "<BR><BR>Proseguire comunque?"+"</html>";
					Object[] opt = {"   Si   ","   No   "};
					int retmsg =  Globs.optbox(context,"Attenzione", mex, 2, 0, null, opt, opt[1]);
					if (retmsg != 0) {
						baseform.setFocus(txt_vett.get("dtregivadocdest"));
						return false;
					}
				}
			}
		}
			
		// A code of 0 means an open bound, so the order check runs only when both bounds are set.
		if (! txt_vett.get("cliforiniz").getInt().equals(0) && ! txt_vett.get("cliforfine").getInt().equals(0)) {
			if (txt_vett.get("cliforiniz").getInt().compareTo(txt_vett.get("cliforfine").getInt()) > 0) {
				
				Globs.mexbox(context, "Attenzione", "Il codice "+DESC_CLIFOR+" iniziale non può essere maggiore di quello finale!", 2);				
				baseform.setFocus(txt_vett.get("cliforiniz"));
				return false;
			}
		}
		
		// Controllo se il numero di protocollo è lo stesso del protocollo attuale
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, 
					progname, gestmag.tabdoc.getString("tabdoc_codeprot"),
					Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
					gestmag.tabdoc.getString("tabdoc_code"));
		
		if (tabprot == null) {
			Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione documento di destinazione!", 0);
	    	return false;
		}
		
		// Protocol types 2 and 3 skip the comparison between the current protocol numbers and the
		// entered ones. Any other type checks both the document number and, when accounting
		// applies, the VAT number.
		if (! tabprot.getInt("tabprot_typenum").equals(2) && ! tabprot.getInt("tabprot_typenum").equals(3)) {
	
			// DEF_INT here means "no VAT number to check". It stays so unless an accounting setup
			// and a VAT protocol are found below, and the mismatch test ignores it.
			Integer checknumiva = Globs.DEF_INT;
			Integer checknumdoc = tabprot.getInt("tabprot_currprotint");
			
			if (gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")
					&& gestcon != null && gestcon.causcon != null && gestcon.tabregiva != null) {
				
				String    codregiva  = gestcon.causcon.getString("causcon_codregiva");
				
				// An empty register field is filled with the register from the causal. A typed
				// register takes precedence over the causal's one.
				if (txt_vett.get("codregivadocdest").getText().isEmpty()) {
					txt_vett.get("codregivadocdest").setMyText(gestcon.causcon.getString("causcon_codregiva"));
				}
				else {
					codregiva  = txt_vett.get("codregivadocdest").getText();
				}
				
				// The register table must be reloaded for the chosen code before its protocol
				// fields are read.
				gestcon.setTabregiva(codregiva);
				
				String protregiva = gestcon.tabregiva.getString("tabregiva_protfatt");
				// Document type 7 reads the register's credit-note protocol instead of the invoice
				// protocol.
				if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
					protregiva = gestcon.tabregiva.getString("tabregiva_protncred");
				}
				
				if (protregiva != null && !protregiva.isEmpty()) {
					// The VAT protocol is looked up by the year of the accounting registration
					// date, not the document date.
					tabprot = Tabprot.getLastCurrProt(context, conn, 
								gl.applic, protregiva,
								Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), 
								codregiva);
					
					if (tabprot != null) {
						checknumiva = tabprot.getInt("tabprot_currprotint");
					}
					
					// When the current VAT protocol number is already taken for this register and
					// date, the expected number becomes the one returned by getLastNumIvamov.
					if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtregdocdest").getDateDB(), checknumiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
						// ricerco il successivo libero per lo stesso codice Iva
						checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtregdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
					}
				}
			}
			
			// Options: 0 takes the current protocol numbers through aggiorna_numprot, 1 keeps the
			// typed numbers and goes on, 2 (the default button) returns false so the user can
			// edit.
			if (! checknumdoc.equals(txt_vett.get("numdocdest").getInt()) || 
				(! checknumiva.equals(Globs.DEF_INT) && ! checknumiva.equals(txt_vett.get("numivadocdest").getInt()))){
				
				String mex = "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n"
						+ " Protocolli attuali: \n"
						+ "   Protocollo documento: "+checknumdoc+" - "
						+ "Protocollo iva: "+checknumiva+"\n\n"
						+ " Protocolli impostati: "+"\n"
						+ "   Protocollo documento: "+txt_vett.get("numdocdest").getInt()+" - "
						+ "Protocollo iva: "+txt_vett.get("numivadocdest").getInt()+"\n\n"
						+ "Selezionare l'azione da eseguire:\n";
				Object[] opt = {"   Continua con i protocolli attuali   ", "   Continua con i protocolli impostati   "
						,"   Modifica   "};
				int retmsg =  Globs.optbox(context,"Attenzione", mex, 2, 0, null, opt, opt[2]);
			
				if (retmsg == 2)
					return false;
				else
				if (retmsg == 0)
					aggiorna_numprot();
			}
		}
		
		// These four fields identify the new document for check_newdoc, which refuses a document
		// that cannot be created with them.
		MyHashMap keys = new MyHashMap();
		
		keys.put("tesdoc_code", txt_vett.get("codedocdest").getText());
		keys.put("tesdoc_date", txt_vett.get("dtdocdest").getDateDB());
		keys.put("tesdoc_num" , txt_vett.get("numdocdest").getInt());
		keys.put("tesdoc_group", txt_vett.get("groupdocdest").getText());
		
		if (!gestmag.check_newdoc(keys)) {
			baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
		
		// The remaining checks run only for document types that generate an accounting entry.
		if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {
			
			// A registration dated before the last balance closing date needs explicit
			// confirmation. It is skipped when either date is empty.
			if (Globs.AZIENDA != null && ! Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) 
					&& ! Globs.checkNullEmptyDate(txt_vett.get("dtregdocdest").getDateDB())
					&& txt_vett.get("dtregdocdest").getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0) {
				
				Object[] opt = {"    Si    ","    No    "};
				int ret = Globs.optbox(context,"Attenzione"
						,"La data della registrazione del documento è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",
							2, 0, null, opt, opt[1]);
				if (ret != 0) {
					baseform.setFocus(txt_vett.get("dtregdocdest"));
					return false;
				}
			}
			
			// Controllo protocolli registrati utilizzati nelle date del nuovo movimento	
			boolean ret = Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, 
					txt_vett.get("dtregdocdest").getDateDB(), txt_vett.get("numivadocdest").getInt(), true);
			
			if (! ret)
				return false;
			
			// Controllo liquidazione IVA per la data di registrazione IVA
			ret = Gest_Cont.check_ivamovliquid(conn, context, progname, 
					null, null, null,txt_vett.get("dtregivadocdest").getDateDB(), true);
			
			if (ret)
				return false;
			
			// Controllo protocolli registrati utilizzati nelle date del nuovo movimento
			ret = Gest_Cont.check_dtnumivamovbollato(conn, context, progname, 
					txt_vett.get("dtregdocdest").getDateDB(), txt_vett.get("codregivadocdest").getText(),
					txt_vett.get("numivadocdest").getInt(), true);
			
			if (! ret)
				return false;
			
		}
		
		return true;
	}
	
}
