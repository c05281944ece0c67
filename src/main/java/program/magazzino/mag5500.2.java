package program.magazzino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import javax.swing.JButton;
import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Causcon;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabregiva;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_Filter;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;

public class mag5500 extends Application {

	private String progname = "mag5500";

	public Connection conn = null;

	private String WHERE = "";

	private String DESC_CLIFOR = "Soggetto";

	private Integer TESDOC_TYPE = 2;

	private MyButton btntbpers_gendoc = null;

	public Lis_Form baseform = null;

	public Gest_Mag gestmag = null;
	
	public Gest_Cont gestcon = null;

	@Override
	public Boolean checkDati() {

		// Controllo codice documento
		if (txt_vett.get("codedocdest").getText().isEmpty()) {
			Globs.mexbox(context, "Attenzione",
					"Codice documento da generare obbligatorio!",
					2);
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		if (!gestmag.checkRequisitiDoc(false)) {
			baseform.setFocus(txt_vett.get("codedocdest"));
			return false;
		}
		
		//Controllo data documento da generare e data di registrazione contabile
		Calendar dtdocdest = Globs.chartocalendar(txt_vett.get("dtdocdest").getDateDB());
		Calendar dtregdocdest = Globs.chartocalendar(txt_vett.get("dtregdocdest").getDateDB());
		// Registration date may equal the document date but must not be earlier.
		if (dtdocdest.compareTo(dtregdocdest) > 0) {
			Globs.mexbox(
					context,
					"Data di registrazione contabile",
					"Data di registrazione contabile non può essere precedente a data documento da generare!",
					2);
			baseform.setFocus(txt_vett.get("dtregdocdest"));
			return false;			
		}

		//CONTROLLO ANNO IN CHIAVI DOCUMENTO DA GENERARE RISPETTO ALL'ANNO AZIENDA
		if (gestcon!=null && gestcon.tabregiva!=null &&
				!Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest"))) {
			if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) {
				final Object[] opt = { "    Si    ","    No    " };
				int retmsg = Globs.optbox(context, "Attenzione", "L'anno di inserimento è diverso dall'anno di gestione, Continuare comunque?", 2, 0, null, opt, opt[1]);
				if (retmsg!=0) {
					baseform.setFocus(txt_vett.get("dtregdocdest"));
					return false;					
				}
			} else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) {
				Globs.mexbox(context, "Attenzione", "Non è consentito l'inserimento di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!",
						2);
				baseform.setFocus(txt_vett.get("dtregdocdest"));
				return false;
			}
		}	

		//Controllo cliente /fornitore
		if (TESDOC_TYPE != null && !TESDOC_TYPE.equals(2) && txt_vett.get("cliforiniz").getInt().equals(0)) {
			Globs.mexbox(context, "Attenzione", "Il codice " + DESC_CLIFOR + " non può essere vuoto!" , 2);
			baseform.setFocus(txt_vett.get("cliforiniz"));
			return false;
		}

		// recupera il protocollo di numerazione del documento da generare
		MyHashMap tabprot = Tabprot.getLastCurrProt(context, conn, progname,
				gestmag.tabdoc.getString("tabdoc_codeprot"),
				Globs.getCampoData(1, txt_vett.get("dtdocdest").getDateDB()),
				gestmag.tabdoc.getString("tabdoc_code"));
		// Without a numbering protocol no expected number can be computed, so the entry is
		// stopped.
		if (tabprot == null) {
			Globs.mexbox(context, "Errore",
					"Errore ricerca protocollo di numerazione documento di destinazione!",
					0);
			return false;
		}

		// Number checks run only when the protocol numbering type is neither 2 nor 3.
		if (!tabprot.getInt("tabprot_typenum").equals(2)
				&& !tabprot.getInt("tabprot_typenum").equals(3)) {
			Integer checknumiva = Globs.DEF_INT;
			// Expected document number is the protocol's last issued number plus one, e.g. last 41
			// gives 42.
			Integer checknumdoc = tabprot.getInt("tabprot_lastprot") + 1;
			if (gestmag.pardoc!=null && gestmag.pardoc.getBoolean("pardoc_flagcontab")) {				
				MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn, gestmag.tabdoc.getString("tabdoc_codecauscon")));					
				if (causcon != null) {
					MyHashMap tabregiva = DatabaseActions.getMyHashMapFromRS(Tabregiva.findrecord(conn, causcon.getString("causcon_codregiva")));
					if (tabregiva != null) {	
						String codregiva = causcon.getString("causcon_codregiva");
						String protregiva = tabregiva.getString("tabregiva_protfatt");
						// Document type 7 takes its IVA protocol from the credit-note field
						// instead of the invoice field.
						if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(7)) {
							protregiva = tabregiva.getString("tabregiva_protncred");
						}					
						if (protregiva!=null && !protregiva.isEmpty()) {
							// The IVA protocol is looked up by registration date, not by document
							// date, and overwrites tabprot; from here on tabprot refers to the IVA
							// register protocol.
							tabprot = Tabprot.getLastCurrProt(context, conn, gl.applic, protregiva, Globs.getCampoData(1, txt_vett.get("dtregdocdest").getDateDB()), null);
							if (tabprot!=null) {
								checknumiva = tabprot.getInt("tabprot_currprotint");	
							}
							// If the protocol's current IVA number is not free for this register
							// and document type, the check falls back to the last number found in
							// the IVA movements.
							if (!Gest_Cont.getNumIvaLibero(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), checknumiva, gestmag.tabdoc.getInt("tabdoc_typedoc"))) {
								checknumiva = Gest_Cont.getLastNumIvamov(conn, codregiva, txt_vett.get("dtdocdest").getDateDB(), gestmag.tabdoc.getInt("tabdoc_typedoc"));
							}
						}
					}
				}
			}
			// Mismatch only if the document number differs from last+1, or an IVA number was
			// actually computed (not DEF_INT) and differs from the one typed in.
			if (!checknumdoc.equals(txt_vett.get("numdocdest").getInt()) || (!checknumiva.equals(Globs.DEF_INT) && !checknumiva.equals(txt_vett.get("numivadocdest").getInt()))) {
				String mex = "I numeri progressivi del protocollo attuale differiscono da quelli impostati:\n\n"+
							" Protocolli attuali: \n"+
							"   Protocollo documento: "+checknumdoc+" - "+
							"Protocollo iva: "+checknumiva+"\n\n"+
							" Protocolli impostati: "+"\n"+
							"   Protocollo documento: "+txt_vett.get("numdocdest").getInt()+" - "+
							"Protocollo iva: "+txt_vett.get("numivadocdest").getInt()+"\n\n"+
							"Selezionare l'azione da eseguire:\n";
				final Object[] opt = { "   Continua con i protocolli attuali   ","   Continua con i protocolli impostati   ","   Modifica   " };
				int retmsg = Globs.optbox(context, "Attenzione", mex, 2, 0, null, opt, opt[2]);
				if (retmsg==2) {
					return false;
				} else if (retmsg==0) {
					// Option 0 overwrites the fields with the current protocol numbers; option 1
					// keeps the typed ones and continues; option 2 returns to editing.
					aggiorna_numprot();
				}
			}
		}

		MyHashMap keys = new MyHashMap();
		keys.put("tesdoc_code", txt_vett.get("codedocdest").getText());
		keys.put("tesdoc_date", txt_vett.get("dtdocdest").getDateDB());
		keys.put("tesdoc_num", txt_vett.get("numdocdest").getInt());
		// The new document key is code, date, number and an empty group; check_newdoc rejects the
		// entry when it is not accepted as a new document.
		keys.put("tesdoc_group", Globs.DEF_STRING);
		if (!gestmag.check_newdoc(keys)) {
			baseform.setFocus(txt_vett.get("dtdocdest"));
			return false;
		}
		
		return true;
	}

	/***************************************************************************
	 * Setta i Filtri da utilizzare (la clausola completa va in WHERE)
	 * 
	 * @param sel_filters
	 *            Campi su cui applicare il filtro (null per nessun filtro)
	 * @return ret_filters = stringa dei filtri applicati
	 **************************************************************************/
	public String setta_filtri(ArrayList<String> sel_filters) {
		// Builds WHERE for the stock query as a side effect; the return value holds only the
		// clauses whose field names appear in sel_filters.
		String tmp_where = "";
		String ret_filters = "";
		String popfilter = null;
		WHERE = "";

		/*************************
		 * SETTA LA CLAUSOLA WHERE
		 *************************/
		if (txt_vett.get("codedep_iniz").isVisible()
				&& !txt_vett.get("codedep_iniz").getText().isEmpty()) {
			tmp_where = " @AND giacen_codedep >= '"
					+ txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("codedep_fine").isVisible()
				&& !txt_vett.get("codedep_fine").getText().isEmpty()) {
			tmp_where = " @AND giacen_codedep <= '"
					+ txt_vett.get("codedep_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("codedep_fine"))
				ret_filters += tmp_where;
		}
		popfilter = btn_vett.get("codedep_lis").getFilterWhere("tabdepos_code",
				"giacen_codedep", Popup_Filter.TYPECOL_STR);
		if (!Globs.checkNullEmpty(popfilter)) {
			// tmp_where still holds the last range clause built above (or is empty), so the popup
			// filter is appended after it and that clause is added to WHERE a second time.
			tmp_where = tmp_where.concat(popfilter);
			WHERE += tmp_where;
		}
		// Product code ranges apply only when both description bounds are empty; a description
		// range overrides the code range.
		if (txt_vett.get("descpro_iniz").getText().isEmpty()
				&& txt_vett.get("descpro_fine").getText().isEmpty()) {
			if (txt_vett.get("codepro_iniz").isVisible()
					&& !txt_vett.get("codepro_iniz").getText().isEmpty()) {
				tmp_where = " @AND giacen_codepro >= '"
						+ txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("codepro_iniz"))
					ret_filters += tmp_where;
			}
			if (txt_vett.get("codepro_fine").isVisible()
					&& !txt_vett.get("codepro_fine").getText().isEmpty()) {
				tmp_where = " @AND giacen_codepro <= '"
						+ txt_vett.get("codepro_fine").getText().replace("'", "''") + "'";
				WHERE += tmp_where;
				if (sel_filters != null && sel_filters.contains("codepro_fine"))
					ret_filters += tmp_where;
			}
			popfilter = btn_vett.get("codepro_lis").getFilterWhere(
					"anapro_code", "giacen_codepro", Popup_Filter.TYPECOL_STR);
			if (!Globs.checkNullEmpty(popfilter)) {
				// Same pattern as the deposit popup: the last product range clause, if any, is
				// repeated together with the popup filter.
				tmp_where = tmp_where.concat(popfilter);
				WHERE += tmp_where;
			}
		}
		if (txt_vett.get("descpro_iniz").isVisible()
				&& !txt_vett.get("descpro_iniz").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript >= '"
					+ txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("descpro_iniz"))
				ret_filters += tmp_where;
		}
		if (txt_vett.get("descpro_fine").isVisible()
				&& !txt_vett.get("descpro_fine").getText().isEmpty()) {
			tmp_where = " @AND anapro_descript <= '"
					+ txt_vett.get("descpro_fine").getText().replace("'", "''") + "'";
			WHERE += tmp_where;
			if (sel_filters != null && sel_filters.contains("descpro_fine"))
				ret_filters += tmp_where;
		}

		// Aggiunge le chiavi fisse di lancio
		if (gl.fixkeys != null) {
			// Each fixed key maps to a list of operator/value pairs, and each pair adds one AND
			// condition on that column.
			for (Map.Entry<String, Object> entry : gl.fixkeys.entrySet()) {
				@SuppressWarnings("unchecked")
				ArrayList<String[]> tmp_vett = (ArrayList<String[]>) entry
						.getValue();
				for (int x = 0; x < tmp_vett.size(); x++) {
					WHERE = WHERE.concat(" @AND "
							+ entry.getKey()
							+ " "
							+ tmp_vett.get(x)[Gest_Lancio.PAR_OPER]
							+ " '"
							+ tmp_vett.get(x)[Gest_Lancio.PAR_VALUE] + "'");
				}
			}
		}
		
		// filtra i prodotti per fornitore abituale
		if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1) && !txt_vett.get("cliforiniz").getInt().equals(Globs.DEF_INT)) {
			WHERE += " @AND (" + "anapro_fornabit_1" + " = " + txt_vett.get("cliforiniz").getInt() + " OR " 
									 + "anapro_fornabit_2" + " = " + txt_vett.get("cliforiniz").getInt() + ")";
		}
		
		// Every clause is appended with a leading " @AND" placeholder; the first becomes WHERE and
		// the rest AND, so clauses can be added in any order without tracking which one comes
		// first. If nothing was appended, WHERE stays empty and no filter applies.
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");
		return ret_filters;
	}

	/***************************************************************************
	 * Setta i filtri da utilizzare sui movimenti di magazzino
	 * 
	 * @return clausola WHERE dei movimenti
	 **************************************************************************/
	public String setta_filtri_movmag() {

		String tmp_where = Globs.DEF_STRING; /* Stringa dei vari filtri */

		// Controllo su Data Inizio
		tmp_where = tmp_where.concat(" @AND movmag_date >= '###DATAINIZ###'");

		// Controllo su Data Fine
		tmp_where = tmp_where.concat(" @AND movmag_date <= '###DATAFINE###'");

		// Controllo tipo movimento
		tmp_where = tmp_where.concat(" @AND movmag_typemov = 0");

		// Controllo su Codice Prodotto
		if (txt_vett.get("descpro_iniz").getText().isEmpty()
				&& txt_vett.get("descpro_fine").getText().isEmpty()) {
			if (txt_vett.get("codepro_iniz").isVisible()
					&& !txt_vett.get("codepro_iniz").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codepro >= '"
						+ txt_vett.get("codepro_iniz").getText().replace("'", "''") + "'");
			}
			if (txt_vett.get("codepro_fine").isVisible()
					&& !txt_vett.get("codepro_fine").getText().isEmpty()) {
				tmp_where = tmp_where.concat(" @AND movmag_codepro <= '"
						+ txt_vett.get("codepro_fine").getText().replace("'", "''") + "'");
			}
		}
		if (txt_vett.get("descpro_iniz").isVisible()
				&& !txt_vett.get("descpro_iniz").getText().isEmpty()) {
			tmp_where = tmp_where.concat(" @AND movmag_descpro >= '"
					+ txt_vett.get("descpro_iniz").getText().replace("'", "''") + "'");
		}
		if (txt_vett.get("descpro_fine").isVisible()
				&& !txt_vett.get("descpro_fine").getText().isEmpty()) {
			tmp_where = tmp_where.concat(" @AND movmag_descpro <= '"
					+ txt_vett.get("descpro_fine").getText().replace("'", "''") + "'");
		}

		// Controllo su codice deposito
		if (txt_vett.get("codedep_iniz").isVisible()
				&& !txt_vett.get("codedep_iniz").getText().isEmpty()) {
			tmp_where = tmp_where.concat(" @AND movmag_codedep >= '"
					+ txt_vett.get("codedep_iniz").getText().replace("'", "''") + "'");
		}
		if (txt_vett.get("codedep_fine").isVisible()
				&& !txt_vett.get("codedep_fine").getText().isEmpty()) {
			tmp_where = tmp_where.concat(" @AND movmag_codedep <= '"
					+ txt_vett.get("codedep_fine").getText().replace("'", "''") + "'");
		}

		tmp_where = tmp_where.replaceFirst("@AND", "WHERE");
		tmp_where = tmp_where.replaceAll("@AND", "AND");
		return tmp_where;
	}

	/**
	 * Toolbar dispatcher: the external-program button opens the lookup program for whichever field
	 * has focus, then gives focus back to that field.
	 */
	private class TBListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {

			if (event.getSource() == baseform.getToolBar().btntb_progext) {
				if (getCompFocus() == txt_vett.get("codedocdest")) {
					MyClassLoader.execPrg(context, "ges2260", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("numdocdest")) {
					MyClassLoader.execPrg(context, "ges2270", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("numivadocdest")) {
					MyClassLoader.execPrg(context, "ges2270", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("cliforiniz")) {
					MyClassLoader.execPrg(context, "ges0300", "",
							Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codedep_iniz")) {
					MyClassLoader.execPrg(context, "ges2500", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codedep_fine")) {
					MyClassLoader.execPrg(context, "ges2500", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepro_iniz")) {
					MyClassLoader.execPrg(context, "ges0400", "",
								Gest_Lancio.VISMODE_DLG);
				} else if (getCompFocus() == txt_vett.get("codepro_fine")) {
					MyClassLoader.execPrg(context, "ges0400", "",
								Gest_Lancio.VISMODE_DLG);
				}
				getCompFocus().requestFocusInWindow();
				
			} else if (event.getSource() == baseform.getToolBar().btntb_layout) {

				// Layout choice needs a non-empty list of layouts in the document parameters.
				if (gestmag == null || gestmag.pardoc == null || 
						gestmag.pardoc.getString("pardoc_coordilist") == null || gestmag.pardoc.getString("pardoc_coordilist").isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Non sono presenti layout di stampa nei parametri del documento!", 2);
					return;
				}

				MyHashMap valoresel = Popup_Coordilist.showDialog(conn, gl, gestmag.pardoc.getString("pardoc_coordilist"));
				if (valoresel != null && valoresel.size() != 0) {
					baseform.getToolBar().coordi_code = valoresel.getString("coordi_code");
					baseform.getToolBar().coordi_progr = valoresel.getString("coordi_progr");
					baseform.getToolBar().coordi_desc = valoresel.getString("coordi_descript");
					baseform.getToolBar().lbltb_layout.setText("<html>" + baseform.getToolBar().coordi_code + " - " + baseform.getToolBar().coordi_desc + "</html>");

					// Setta il layout in parapps
					MyHashMap values = new MyHashMap();
					values.put("parapps_layout", baseform.getToolBar().coordi_code);
					// The chosen layout is saved under the application name joined to the document
					// code to generate, so each document code keeps its own layout.
					Parapps.setRecord(context, gl.applic + "-" + ((MyTextField)txt_vett.get("codedocdest")).getText(), values);							
				}	
				
			} else if (event.getSource() == btntbpers_gendoc) {
				gendoc();

			} else {
				// Any other button falls through to the standard toolbar handling.
				baseform.getToolBar().esegui(mag5500.this, conn,
						(JButton) event.getSource(), progname);
			}
		}
	}
}
