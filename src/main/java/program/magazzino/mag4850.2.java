package program.magazzino;

import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Causcon;
import program.db.aziendali.Clifor;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

@SuppressWarnings({"unchecked","unused"})
public class mag4850 extends Application {

	private String progname = "mag4850";
	public Connection conn=null;
	private String DESC_CLIFOR = "Soggetto";
	private String TESDOC_CODE = "";
	private Integer TESDOC_TYPE = 2;
	
	private MyLabel    lbl_codedocdest_des = null;
	private MyLabel    lbl_cliforiniz_des = null;
	private MyLabel    lbl_codedep_iniz_des = null;
	private MyLabel    lbl_codepro_iniz_des = null;
	private MyLabel    lbl_codepro_fine_des = null;
	
	public Lis_Form   baseform = null;

	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null;
	
	public String getOrderByCol() {

		String col="";
		// Index 0 yields an empty column, meaning no explicit ordering. An index outside 0 to 2
		// also yields empty.
		if (cmb_vett.get("printorder").getSelectedIndex()==0 ) {
			col = "";
		}  
		else if (cmb_vett.get("printorder").getSelectedIndex()==1) {
			col = "tesdoc_cliforcode";					
		}  
		else if (cmb_vett.get("printorder").getSelectedIndex()==2) {
			col = "clifor_ragsoc";					
		}

		return col;
	}
	
	@Override
	public void settaStato() {
		// Tutti i campi di testo
		for ( Map.Entry<String, MyTextField> entry : txt_vett.entrySet() ){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Tutti i bottoni
		for ( Map.Entry<String, MyButton> entry : btn_vett.entrySet() ){
			entry.getValue().setEnabled(baseform.stato_dati);
		}
		// Tutte le Combobox
		for ( Map.Entry<String, MyComboBox> entry : cmb_vett.entrySet() ){
			entry.getValue().setEnabled(baseform.stato_dati);
		}

		
		// Codice cliente / fornitore iniziale
		if ( TESDOC_TYPE == null || TESDOC_TYPE == 2) {
			txt_vett.get("cliforiniz").setEnabled( false );
			btn_vett.get("cliforiniz").setEnabled( false );
		} 
		
		// This is called last so the launcher's key data can override the enabling done above.
		gl.setKeysData( Gest_Lancio.OPT_STATE, lbl_vett, txt_vett, txa_vett, btn_vett, cmb_vett, chk_vett, rad_vett, pnl_vett );
	}
	
	@Override
	public void settaText(Component comp) {

		if ( comp == null || (comp.equals( txt_vett.get("codedocdest") ) && txt_vett.get("codedocdest").isTextChanged() ) ) {
			if ( !txt_vett.get("codedocdest").getText().isEmpty() ) {
				// The document setup is reloaded only when the code actually changes, ignoring
				// case. Re-entering the same code keeps the current protocol numbers.
				if ( TESDOC_CODE.isEmpty() || !TESDOC_CODE.equalsIgnoreCase( txt_vett.get("codedocdest").getText() ) ) {
					TESDOC_CODE = txt_vett.get("codedocdest").getText();
					// setGestClass must run before settaStato and aggiorna_numprot, which depend
					// on the newly chosen document class.
					setGestClass();
					settaStato();
					
					aggiorna_numprot();
					// If the document class cannot be built or its requirements fail, every trace
					// of the code is cleared, so a later checkDati stops on the empty code.
					if ( gestmag == null || !gestmag.checkRequisitiDoc(true) ) {
						TESDOC_CODE = "";
						txt_vett.get("codedocdest").setText("");
						lbl_codedocdest_des.setText("");
					} else {
						txt_vett.get("codedocdest").setText( TESDOC_CODE );
						lbl_codedocdest_des.setText( gestmag.tabdoc.getString("tabdoc_descript") );
					}
				}
			} else {
				lbl_codedocdest_des.setText("");
			}
		} 
		
		if ( comp == null || (comp.equals( txt_vett.get("cliforiniz") ) && 
				txt_vett.get("cliforiniz").isTextChanged() )        ) {
			// The lookup uses TESDOC_TYPE to choose clients or suppliers, so it must run after the
			// document code has updated that type.
			Clifor.findrecord_obj( conn, TESDOC_TYPE, txt_vett.get("cliforiniz"), lbl_cliforiniz_des, null );
		} 
		
		if ( comp == null || (comp.equals( txt_vett.get("codedep_iniz") ) && txt_vett.get("codedep_iniz").isTextChanged() ) ) {
			Tabdepos.findrecord_obj( conn, txt_vett.get("codedep_iniz"), lbl_codedep_iniz_des, Globs.STR_CAMPOINIZ );
		} 
		
		if ( comp == null || (comp.equals( txt_vett.get("codepro_iniz") ) && txt_vett.get("codepro_iniz").isTextChanged() ) ) {
			Anapro.findrecord_obj( conn, txt_vett.get("codepro_iniz"), lbl_codepro_iniz_des, Globs.STR_CAMPOINIZ );
		}
		
		if ( comp == null || (comp.equals( txt_vett.get("codepro_fine") ) && txt_vett.get("codepro_fine").isTextChanged() ) ) {
			Anapro.findrecord_obj( conn, txt_vett.get("codepro_fine"), lbl_codepro_fine_des, Globs.STR_CAMPOFINE );
		}
	}
	
	@Override
	public void settacampi(int openmode, boolean settaval) {

		if ( baseform == null ){
			return;
		}
		boolean ret = baseform.setOpenMode( openmode, settaval );
		// If the open mode is refused, only field states are refreshed, and descriptions are not
		// reloaded.
		if ( !ret ) {
			settaStato();
			return;
		}
		
		// Aggiorno lo stato dei campi
		settaStato();
		
		// A null component refreshes every lookup description at once.
		settaText(null);
	}

	@Override
	public Boolean checkChiavi() {

		return true;
	}
	
	@Override
	public Boolean checkDati () {

		// Codice documento
		if ( txt_vett.get("codedocdest").getText().isEmpty() ) {
			Globs.mexbox(context, "Attenzione", "Codice documento da generare obbligatorio!", 2);
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		
		// Data documento
		if ( txt_vett.get("dtdocdest").getText().isEmpty() ) {
			Globs.mexbox(context, "Attenzione", "Data del documento da generare obbligatoria!", 2);
			baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
		
		// Numero documento
		if ( txt_vett.get("numdocdest").getInt().equals( Globs.DEF_INT ) ) {
			Globs.mexbox(context, "Attenzione", "Numero del documento da generare obbligatorio!", 2);
			baseform.setFocus(txt_vett.get("numdocdest"));
			return false;
		}
		
		// Codice deposito
		if ( txt_vett.get("codedep_iniz").getText().isEmpty() ) {
			Globs.mexbox(context, "Attenzione", "Codice deposito obbligatorio!", 2);
			baseform.setFocus(txt_vett.get("codedep_iniz"));
			return false;
		}
		
		
		// gestmag is set by setGestClass when a document code is entered. It is dereferenced here
		// and below without a null check, so the code field must have passed settaText first.
		if ( !gestmag.checkRequisitiDoc( false ) ){
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		

		// Input dalla flusso ASCII
		if ( chk_vett.get("ascii_abil").isSelected() ) {
			
			if ( lbl_vett.get("ascii_flusso").getText().isEmpty() ) {
				Globs.mexbox(context, "Attenzione", "Tracciato di importazione obbligatorio!", 2);
				return false;
			}
			if ( lbl_vett.get("ascii_pathfile").getText().isEmpty() ) {
				Globs.mexbox(context, "Attenzione", "Percorso file da importare obbligatorio!", 2);
				return false;
			}
		}
		
		// Controllo date di registrazione contabile 
		
		// Confronto che la data di registrazione contabile non sia precedente alla data del documento da generare
		Calendar dtdocdest = Globs.chartocalendar( txt_vett.get("dtdocdest").getDateDB() );
		Calendar dtregdocdest = Globs.chartocalendar( txt_vett.get("dtregdocdest").getDateDB() );
		// Rejects a registration date earlier than the document date; equal dates pass.
		if ( dtdocdest.compareTo( dtregdocdest ) > 0 ) {
			Globs.mexbox(context, "Data di registrazione contabile", "Data di registrazione contabile non può essere precedente a data documento da generare!", 2);
			baseform.setFocus(txt_vett.get("dtregdocdest"));
			return false;
		} 

		// Controllo sull'anno della data di registrazione che sia uguale all'anno di gestione
		if ( gestcon != null && gestcon.tabregiva != null && !Globs.getCampoData( 1, txt_vett.get("dtregdocdest").getDateDB() ).equals( Globs.AZIENDA.getString("azienda_annogest") ) ) {

			// Controllo se l'inserimento e' consentito con anno diverso da anno di gestione
			if ( Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1) ) {
				Object[] opt = { "    Si    ", "    No    " };
				int retmsg = Globs.optbox( context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", 2, 0, null, opt, opt[1]);
				if ( retmsg != 0 ) {
					baseform.setFocus( txt_vett.get("dtregdocdest") );
					return false;
				}	

			} else if ( Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2) ) {
				Globs.mexbox(context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", 2);
				baseform.setFocus( txt_vett.get("dtregdocdest") );
				return false;
			}
		}

		// Codice cliente / fornitore iniziale ( obbligatorio se non è indifferenziato!!! )
		if ( TESDOC_TYPE != null && !TESDOC_TYPE.equals(2) ) {
			if ( txt_vett.get("cliforiniz").getInt().equals(0)) {
				Globs.mexbox(context, "Attenzione", "Il codice " + DESC_CLIFOR + " non può essere vuoto!", 2);
				baseform.setFocus(txt_vett.get("cliforiniz"));
				return false;
			}
		}

		// Eseguo il controllo del protocollo di stampa del documento finale e del protocollo iva se serve
		// Se c'e' differenza di numero invito l'operatore a intervenire
		MyHashMap tabprot = Tabprot.getLastCurrProt( context, conn, progname, gestmag.tabdoc.getString("tabdoc_codeprot"), Globs.getCampoData( 1, txt_vett.get("dtdocdest").getDateDB() ),  gestmag.tabdoc.getString("tabdoc_code") );
		if ( tabprot == null ) {
			Globs.mexbox(context, "Errore", "Errore ricerca protocollo di numerazione documento di destinazione!", 0);
			return false;
		} 
		// The next-number comparison runs only for protocol types other than 2 and 3. For those
		// two types the typed numbers are accepted as they are.
		if ( !tabprot.getInt("tabprot_typenum").equals(2) && !tabprot.getInt("tabprot_typenum").equals(3) ) {
			Integer checknumiva = Globs.DEF_INT;
			// Expected next document number is the last one issued plus one, for example lastprot
			// 41 gives 42.
			Integer checknumdoc = tabprot.getInt("tabprot_lastprot") + 1;
			if ( gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab") ) {
				MyHashMap causcon = DatabaseActions.getMyHashMapFromRS( Causcon.findrecord( conn, gestmag.tabdoc.getString("tabdoc_codecauscon") ) );
				if ( causcon != null ) {
					MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS( Tabregiva.findrecord( conn, causcon.getString("causcon_codregiva") ) );
					if ( tabregiva != null ) {
						String codregiva = causcon.getString("causcon_codregiva");
						String protregiva = tabregiva.getString("tabregiva_protfatt");
						// Document type 7 takes the register's credit-note protocol instead of the
						// invoice protocol.
						if ( gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7) ) {
							protregiva = tabregiva.getString("tabregiva_protncred"); 
						}
						if ( protregiva != null && !protregiva.isEmpty() ) {
							// The VAT protocol year comes from the registration date, while the
							// document protocol above uses the document date's year.
							tabprot = Tabprot.getLastCurrProt( context, conn, gl.applic, protregiva, Globs.getCampoData( 1, txt_vett.get("dtregdocdest").getDateDB() ),  null );
							if ( tabprot != null  ) {
								checknumiva = tabprot.getInt("tabprot_currprotint");
							}
							// If the current VAT counter is already used for this register and
							// date, fall back to the last number actually recorded in the VAT
							// movements.
							if ( !Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(),  checknumiva, gestmag.tabdoc.getInt("tabdoc_typedoc") ) ) {
								checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc") );
							}
						} 

					}
				}
			} 

			// Se i protocolli attuali differiscono da quelli impostati chiedo all'operatore come procedere
			if ( !checknumdoc.equals( txt_vett.get("numdocdest").getInt() ) || !checknumiva.equals( Globs.DEF_INT ) && !checknumiva.equals(txt_vett.get("numivadocdest").getInt()) ) {
				String mex = "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n" +
						" Protocolli attuali: \n" +
						"   Protocollo documento: " + checknumdoc + " - "  +
						"Protocollo iva: " + checknumiva + "\n\n" +
						" Protocolli impostati: " + "\n"  +
						"   Protocollo documento: " + txt_vett.get("numdocdest").getInt() + " - "  +
						"Protocollo iva: " + txt_vett.get("numivadocdest").getInt() + "\n\n" +
						"Selezionare l'azione da eseguire:\n";
				
				Object[] opt = { "   Continua con i protocolli attuali   ", "   Continua con i protocolli impostati   " , "   Modifica   " };
				int retmsg = Globs.optbox( context, "Attenzione", mex , 2, 0, null, opt, opt[2] );
				// Option 2 ("Modifica") aborts so the operator can edit. Option 0 reloads the
				// current counters into the fields. Option 1 keeps the typed numbers. Closing the
				// dialog returns a value that is none of these, so validation continues.
				if ( retmsg == 2 ) {
					return false;
				} else if ( retmsg == 0 ) {
					aggiorna_numprot();	
				}
			}
		}
		
		// Controllo di doppia numerazione del documento da generare
		MyHashMap keys = new MyHashMap();
		keys.put("tesdoc_code", txt_vett.get("codedocdest").getText() );
		keys.put("tesdoc_date", txt_vett.get("dtdocdest").getDateDB() );
		keys.put("tesdoc_num", txt_vett.get("numdocdest").getInt()  );
		keys.put("tesdoc_group", Globs.DEF_STRING );
		// This last check guards against creating a second document with the same code, date and
		// number.
		if ( !gestmag.check_newdoc( keys ) ) {
			baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
			
		
		return true;
	}
	
	public String setta_filtri ( ArrayList<String> sel_filters  ) {

		
		String tmp_where = Globs.DEF_STRING;

		
		String popfilter = null;
		
	  // Deposito di partenza
	  if ( txt_vett.get("codedep_iniz").isVisible() && !txt_vett.get("codedep_iniz").getText().isEmpty() ) {
		  // Single quotes are doubled so the typed value stays inside the SQL string literal. The
		  // year is derived from the date field, not typed, and is appended without this step.
		  tmp_where = tmp_where.concat (" @AND datfinmag_codedep = '" + txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'" );  
	  }
	  
	  String anno = Globs.getCampoData( 1, txt_vett.get("dtdocdest").getDateDB() );
	  if ( !anno.isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND datfinmag_anno = '" + anno + "'" );
	  }
	  
	  
	// Codice
  	if ( txt_vett.get("descpro_iniz").getText().isEmpty() && txt_vett.get("descpro_fine").getText().isEmpty() ) {
	  if ( txt_vett.get("codepro_iniz").isVisible() && !txt_vett.get("codepro_iniz").getText().isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND datfinmag_codepro >= '" + txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'" );  
	  }
	  if ( txt_vett.get("codepro_fine").isVisible() && !txt_vett.get("codepro_fine").getText().isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND datfinmag_codepro <= '" + txt_vett.get("codepro_fine").getText().replace("'", "''") + "'" );  
	  }
	  
		  popfilter = btn_vett.get("codepro_lis").getFilterWhere( "anapro_code", "giacen_codepro", Popup_Filter.TYPECOL_STR );
		  if ( !Globs.checkNullEmpty(popfilter) ) {
			  tmp_where = tmp_where.concat ( popfilter );  
		  }
		  
  	}

	  // Descrizine
	  if ( txt_vett.get("descpro_iniz").isVisible() && !txt_vett.get("descpro_iniz").getText().isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND anapro_descript >= '" + txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'" );  
	  }
	  if ( txt_vett.get("descpro_fine").isVisible() && !txt_vett.get("descpro_fine").getText().isEmpty() ) {
		  tmp_where = tmp_where.concat (" @AND anapro_descript <= '" + txt_vett.get("descpro_fine").getText().replace("'", "''") + "'" );  
	  }
	  
	  // Considero solo le righe che non hanno documento generato
	  tmp_where = tmp_where.concat (" @AND datfinmag_gendoccode = '" + Globs.DEF_STRING + "'" );  
	  
	  
	  // Every filter is appended as " @AND ..."; the first marker becomes WHERE and the rest
	  // become AND. This only works while no filter value itself contains "@AND", because the
	  // replace runs on the whole string, user text included. If no filter was added the result is
	  // an empty string, not a bare WHERE.
	  tmp_where = tmp_where.replaceFirst( "@AND" , "WHERE" );
	  tmp_where = tmp_where.replaceAll( "@AND" , "AND" );
	  return tmp_where;
	}

	
}
