package program.contabilitue0;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import javax.swing.JButton;
import program.db.DatabaseActions;
import program.db.aziendali.Clifor;
import program.db.aziendali.Coordi;
import program.db.generali.Intermed;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Pers_Form;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

public class con0500 extends Application {

  // riferimenti utili alla classe
  private String progname = "con0500";
  public Connection conn = null;
  private boolean check_add = false;
  private boolean check_mod = false;
  
  private MyTextField txt_annoelab = null;
  private ListaDati listaDati = null;
  
  private String coordi_code = Globs.DEF_STRING;
  private String coordi_progr = Globs.DEF_STRING;
  private MyLabel lbltb_layout = null;
  private MyButton btntb_layout = null;
  
  private MyButton btntb_preview = null;
  private MyButton btntb_print2 = null;    // stampa diretta
  private MyButton btntb_genpdf = null;

  private MyHashMap intermed = null;

  public Pers_Form baseform = null;

	/************************************************************************* 
	 * Verifica la correttezza dei dati
	 */
	@Override
	public Boolean checkDati() {
		String codquadro = this.getPanelQuadro();
		if (codquadro == null) {
			Globs.mexbox(context, "Attenzione", "Codice quadro non valido!", 2);
			return false;
		}
		
		// Quadro F0 is the only one validated on the intermediary alone; every other quadro goes
		// through the subject, registration-date and amount checks in the else branch.
		if (codquadro.equalsIgnoreCase("F0")) {
			// verifico la presenza dell'intermediario
			if (!txt_vett.get("spesometro_intermcode").getText().isEmpty()) {
				MyHashMap intermed = DatabaseActions.getMyHashMapFromRS(Intermed.findrecord(txt_vett.get("spesometro_intermcode").getText()));
				if (intermed == null) {
					Globs.mexbox(context, "Attenzione", "Codice intermediario non valido!", 2);
					baseform.setFocus(txt_vett.get("spesometro_intermcode"));
					return false;
				}
				if (intermed.getString("intermed_ragcf").isEmpty()) {
					Globs.mexbox(context, "Attenzione", "Codice fiscale dell'intermediario non valido!", 2);
					baseform.setFocus(txt_vett.get("spesometro_intermcode"));
					return false;
				}
			}
		}
		else {
			// codice cliente/fornitore
			if (txt_vett.get("spesometro_cliforcode").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Codice soggetto non valido!", 2);
				baseform.setFocus(txt_vett.get("spesometro_cliforcode"));
				return false;
			}
			// The subject is looked up under the type returned by getTypeSogg(), so the same code
			// can match a client or a supplier depending on the selected type.
			ResultSet clifor = Clifor.findrecord(conn, getTypeSogg(), txt_vett.get("spesometro_cliforcode").getInt());
			if (clifor == null) {
				Globs.mexbox(context, "Attenzione", "Codice soggetto non valido!", 2);
				baseform.setFocus(txt_vett.get("spesometro_cliforcode"));
				return false;
			}
			// Only when editing: if the subject code differs from the one in the selected list
			// row, the user must confirm the change before validation continues.
			if (check_mod) {
				// chiedo conferma per la modifica del soggetto
				MyHashMap row = listaDati.table_model.getRowAt(listaDati.table.getSelectedRow());
				// A null row, meaning no selected row or no match for it, skips the confirmation
				// entirely.
				if (row != null && !row.getInt("spesometro_cliforcode").equals(txt_vett.get("spesometro_cliforcode").getInt())) {
					try {
						String strmex;
						String desc_old = Globs.DEF_STRING;
						String desc_new = clifor.getString("clifor_ragsoc");
						ResultSet clifor_old = Clifor.findrecord(conn, getTypeSogg(), row.getInt("spesometro_cliforcode"));
						if (clifor_old != null) {
							desc_old = clifor_old.getString("clifor_ragsoc");
							clifor_old.close();
						}
						// The prompt shows old and new subject side by side, for example
						// "Precedente = 12 - ..." and "Corrente = 15 - ..."; the old description
						// stays empty when the old code no longer resolves.
						strmex = "\n\n  Precedente = "+row.getInt("spesometro_cliforcode")+" - "+desc_old + "\n";
						strmex+= "  Corrente = "+txt_vett.get("spesometro_cliforcode").getInt()+" - "+desc_new + "\n\n";
						Object opt[] = {"    Si    ", "    No    "};
						// The default option is "No", so dismissing the dialog or answering
						// anything but "Si" (index 0) rejects the change.
						int retmsg = Globs.optbox(context, "Attenzione", "Confermi la modifica del soggetto nel documento?" + strmex, 2, 0, null, opt, opt[1]);
						if (retmsg != 0) {
							baseform.setFocus(txt_vett.get("spesometro_cliforcode"));
							return false;
						}
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					}
				}
			}
			if (txt_vett.get("spesometro_docdtreg").getText().isEmpty()) {
				Globs.mexbox(context, "Attenzione", "Data di registrazione non valida!", 2);
				baseform.setFocus(txt_vett.get("spesometro_docdtreg"));
				return false;
			}
			// The year taken from the registration date must match the processing-year field as
			// text, so a date in another year is rejected even when it is otherwise valid.
			String datereg_anno = Globs.getCampoData(1, txt_vett.get("spesometro_docdtreg").getDateDB());
			if (!datereg_anno.equalsIgnoreCase(txt_annoelab.getText())) {
				Globs.mexbox(context, "Attenzione", "La data di registrazione deve essere compresa nell'anno corrente di elaborazione! ("+txt_annoelab.getText()+")", 2);
				baseform.setFocus(txt_vett.get("spesometro_docdtreg"));
				return false;
			}
			DatabaseActions tab = new DatabaseActions(context, conn, "spesometro", progname);
			// The duplicate-document check runs only for FE, FR, NE and NR, and only while adding
			// or editing.
			if ((codquadro.equalsIgnoreCase("FE") || 
					 codquadro.equalsIgnoreCase("FR") ||
					 codquadro.equalsIgnoreCase("NE") ||
					 codquadro.equalsIgnoreCase("NR")) &&
					 (check_add || check_mod)) {
				// cerco un eventuale documento già registrato (stesso quadro, anno, tipo doc, data, n.doc, gruppo)
				String where = Globs.DEF_STRING;
				where = where.concat(" @AND spesometro_codequadro = '"+codquadro+"'");
				where = where.concat(" @AND spesometro_annorif = '"+txt_annoelab.getText().replace("'", "''")+"'");
				where = where.concat(" @AND spesometro_doccode = '"+txt_vett.get("spesometro_doccode").getText().replace("'", "''")+"'");
				where = where.concat(" @AND spesometro_docdate = '"+txt_vett.get("spesometro_docdate").getDateDB()+"'");
				where = where.concat(" @AND spesometro_docnum = "+txt_vett.get("spesometro_docnum").getInt());
				where = where.concat(" @AND spesometro_docgroup = '"+txt_vett.get("spesometro_docgroup").getText().replace("'", "''")+"'");
				// When editing, the record's own id is excluded, otherwise the record would always
				// find itself as a duplicate.
				if (check_mod)
					where = where.concat(" @AND spesometro_id <> "+txt_vett.get("spesometro_id").getInt());
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				String query = "SELECT spesometro_id FROM spesometro"+where;
				ResultSet spesometro = tab.selectQuery(query);
				// A non-null result from selectQuery is treated as "a matching record exists".
				if (spesometro != null) {
					Globs.mexbox(context, "Attenzione", "Il documento che si sta registrando esiste già!", 0);
					baseform.setFocus(txt_vett.get("spesometro_docdate"));
					return false;
				}
			}
			// For every quadro except DF, at least one of taxable amount and tax must differ from
			// the default value; DF has its own minimum-amount rule below.
			if (!codquadro.equalsIgnoreCase("DF") &&
					 txt_vett.get("spesometro_imponib").getDouble().equals(Globs.DEF_DOUBLE) &&
					 txt_vett.get("spesometro_imposta").getDouble().equals(Globs.DEF_DOUBLE)) {
				Globs.mexbox(context, "Attenzione", "Compilare almeno un campo tra imponibile e imposta!", 0);
				baseform.setFocus(txt_vett.get("spesometro_imponib"));
				return false;
			}
			// In FE, self-invoice excludes both summary document and rental (any rental index
			// above 0), and a document number is mandatory.
			if (codquadro.equalsIgnoreCase("FE")) {
				if (chk_vett.get("spesometro_autofatt").isSelected() && chk_vett.get("spesometro_docriep").isSelected()) {
					Globs.mexbox(context, "Attenzione", "Autofattura e Documento riepilogativo non possono essere entrambi valorizzati!", 0);
					baseform.setFocus(txt_vett.get("spesometro_docnum"));
					return false;
				}
				if (chk_vett.get("spesometro_autofatt").isSelected() && cmb_vett.get("spesometro_noleggio").getSelectedIndex() > 0) {
					Globs.mexbox(context, "Attenzione", "Autofattura e Noleggio non possono essere entrambi valorizzati!", 0);
					baseform.setFocus(txt_vett.get("spesometro_docnum"));
					return false;
				}
				if (txt_vett.get("spesometro_docnum").getInt().equals(Globs.DEF_INT)) {
					Globs.mexbox(context, "Attenzione", "Numero documento obbligatorio!", 0);
					baseform.setFocus(txt_vett.get("spesometro_docnum"));
					return false;
				}
			}
			else if (codquadro.equalsIgnoreCase("FR")) {
				if (chk_vett.get("spesometro_autofatt").isSelected() && chk_vett.get("spesometro_revcharge").isSelected()) {
					Globs.mexbox(context, "Attenzione", "Autofattura e Reverse Charge non possono essere entrambi valorizzati!", 0);
					baseform.setFocus(txt_vett.get("spesometro_docnum"));
					return false;
				}
			}
			else if (codquadro.equalsIgnoreCase("NE")) {
				if (txt_vett.get("spesometro_docnum").getInt().equals(Globs.DEF_INT)) {
					Globs.mexbox(context, "Attenzione", "Numero documento obbligatorio!", 0);
					baseform.setFocus(txt_vett.get("spesometro_docnum"));
					return false;
				}
			}
			else if (codquadro.equalsIgnoreCase("NR")) {
				
			}
			else if (codquadro.equalsIgnoreCase("DF")) {
				// cerco un eventuale record uguale già registrato (stesso cliente e data doc)
				String where = Globs.DEF_STRING;
				where = where.concat(" @AND spesometro_codequadro = '"+codquadro+"'");
				where = where.concat(" @AND spesometro_annorif = '"+txt_annoelab.getText().replace("'", "''")+"'");
				where = where.concat(" @AND spesometro_cliforcode = "+txt_vett.get("spesometro_cliforcode").getInt());
				where = where.concat(" @AND spesometro_docdtreg = '"+txt_vett.get("spesometro_docdtreg").getDateDB()+"'");
				if (check_mod)
					where = where.concat(" @AND spesometro_id <> "+txt_vett.get("spesometro_id").getInt());
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				String query = "SELECT spesometro_id FROM spesometro"+where;
				ResultSet spesometro = tab.selectQuery(query);
				if (spesometro != null) {
					Globs.mexbox(context, "Attenzione", "La registrazione del cliente esiste già!", 0);
					baseform.setFocus(txt_vett.get("spesometro_docdate"));
					return false;
				}
				// l'importo non deve essere inferiore a 3600 euro
				if (txt_vett.get("spesometro_imponib").getDouble().compareTo(3600.0d) < 0) {
					Globs.mexbox(context, "Attenzione", "Importo non valido perchè inferiore a 3600 euro!", 0);
					baseform.setFocus(txt_vett.get("spesometro_imponib"));
					return false;
				}
			}
			else if (codquadro.equalsIgnoreCase("FN")) {
				
			}
			else if (codquadro.equalsIgnoreCase("SE")) {
				
			}
			else if (codquadro.equalsIgnoreCase("TU")) {
				
			}
		}
		return true;
	}

	@Override
	public Boolean scriviDB() {
		boolean ret = false;
		
		String codquadro = this.getPanelQuadro();
		if (codquadro == null) {
			Globs.mexbox(context, "Attenzione", "Codice quadro non valido!", 2);
			return false;
		}
		DatabaseActions tab = new DatabaseActions(context, conn, "spesometro", progname);
		// A null id together with a null where key marks a new record; otherwise the current id
		// identifies the row to update.
		if (check_add)	tab.values.put("spesometro_id", null);
		else						tab.values.put("spesometro_id", txt_vett.get("spesometro_id").getInt());
		tab.values.put("spesometro_codequadro", codquadro);
		tab.values.put("spesometro_annorif", txt_annoelab.getText());
		
		// F0 stores only the communication header fields; all other quadri store the subject and
		// document fields, so each record carries one set or the other.
		if (codquadro.equalsIgnoreCase("F0")) {
			tab.values.put("spesometro_typecom", cmb_vett.get("spesometro_typecom").getSelectedIndex());
			tab.values.put("spesometro_protcom", txt_vett.get("spesometro_protcom").getText());
			tab.values.put("spesometro_protdoc", txt_vett.get("spesometro_protdoc").getText());
			tab.values.put("spesometro_typeformat", cmb_vett.get("spesometro_typeformat").getSelectedIndex());
			tab.values.put("spesometro_soggpredisp", cmb_vett.get("spesometro_soggpredisp").getSelectedIndex());
			tab.values.put("spesometro_intermcode", txt_vett.get("spesometro_intermcode").getText());
			tab.values.put("spesometro_dtimpegno", txt_vett.get("spesometro_dtimpegno").getDateDB());
		}
		else {
			tab.values.put("spesometro_clifortype", getTypeSogg());
			tab.values.put("spesometro_cliforcode", txt_vett.get("spesometro_cliforcode").getInt());
			tab.values.put("spesometro_docdtreg", txt_vett.get("spesometro_docdtreg").getDateDB());
			tab.values.put("spesometro_docnumreg", txt_vett.get("spesometro_docnumreg").getInt());
			tab.values.put("spesometro_doccode", txt_vett.get("spesometro_doccode").getText());
			tab.values.put("spesometro_docdate", txt_vett.get("spesometro_docdate").getDateDB());
			tab.values.put("spesometro_docnum", txt_vett.get("spesometro_docnum").getInt());
			tab.values.put("spesometro_docgroup", txt_vett.get("spesometro_docgroup").getText());
			tab.values.put("spesometro_imponib", txt_vett.get("spesometro_imponib").getDouble());
			tab.values.put("spesometro_imposta", txt_vett.get("spesometro_imposta").getDouble());
			tab.values.put("spesometro_autofatt", chk_vett.get("spesometro_autofatt").isSelected());
			tab.values.put("spesometro_docriep", chk_vett.get("spesometro_docriep").isSelected());
			tab.values.put("spesometro_ivanoesp", chk_vett.get("spesometro_ivanoesp").isSelected());
			tab.values.put("spesometro_noleggio", cmb_vett.get("spesometro_noleggio").getSelectedIndex());
			tab.values.put("spesometro_revcharge", chk_vett.get("spesometro_revcharge").isSelected());
		}
    if (check_add)	tab.where.put("spesometro_id", null);
    else						tab.where.put("spesometro_id", txt_vett.get("spesometro_id").getInt());
    // insert is called for both add and edit, and the where map tells the two apart.
    ret = tab.insert(Globs.DB_ALL);
    
		// A confirmation message is shown only after a successful add, not after an edit.
		if (ret && check_add)
			Globs.mexbox(context, "Informazione", "Salvataggio eseguito correttamente!", 1);

    return ret;
	}
	
  /*************************************************
   * classe listener toolbar
   */
  private class TBListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      // The external-program button opens the lookup form that matches the field holding focus.
      if (event.getSource() == baseform.getToolBar().btntb_progext) {
        if (getCompFocus() == txt_vett.get("spesometro_intermcode")) {
        	MyClassLoader.execPrg(context, "ges0000", "", Gest_Lancio.VISMODE_DLG);
        }
        else if (getCompFocus() == txt_vett.get("docautofatt")) {
        	MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
        } 
        else if (getCompFocus() == txt_vett.get("spesometro_cliforcode")) {
        	String param = Globs.DEF_STRING;
          Integer soggtype = getTypeSogg();
          // Without a subject type, no form can be chosen, so the action stops here.
          if (soggtype == null) return;
        	// A code of 0 opens the form with no preset keys; otherwise the type is fixed and the
        	// code is passed as the starting key.
        	if (!txt_vett.get("spesometro_cliforcode").getInt().equals(0))
        		param = Gest_Lancio.PAR_FIXKEYS + "=" + "clifor_codetype" + "=" + soggtype + " " +
        						Gest_Lancio.PAR_TMPKEYS + "=" + "clifor_code" + "=" + txt_vett.get("spesometro_cliforcode").getText();
        	if (soggtype.equals(Clifor.TYPE_CLI)) {
        		MyClassLoader.execPrg(context, "ges0200", param, Gest_Lancio.VISMODE_DLG);
        	}
        	else {
        		MyClassLoader.execPrg(context, "ges0300", param, Gest_Lancio.VISMODE_DLG);
        	}
        }
        // Focus goes back to the field that opened the external form, so that field can pick up
        // the chosen value.
        getCompFocus().requestFocusInWindow();
      }
      else if (event.getSource() == baseform.getToolBar().btntb_print) {
        if (gl.stampa) {
        	String codequadro = getPanelQuadro();
        	String param = Gest_Lancio.PAR_TMPDATA+"="+"spesometro_annorif"+"="+txt_annoelab.getText();
        	if (codequadro != null) {
	        	// The quadro code is turned into a 1–8 position for the print program; an
	        	// unrecognised code stays at 0 and no quadro filter is passed.
	        	int index = 0;
	        	if (codequadro.equalsIgnoreCase("FE"))			index = 1;
	        	else if (codequadro.equalsIgnoreCase("FR"))	index = 2;
	        	else if (codequadro.equalsIgnoreCase("NE"))	index = 3;
	        	else if (codequadro.equalsIgnoreCase("NR"))	index = 4;
	        	else if (codequadro.equalsIgnoreCase("DF"))	index = 5;
	        	else if (codequadro.equalsIgnoreCase("FN"))	index = 6;
	        	else if (codequadro.equalsIgnoreCase("SE"))	index = 7;
	        	else if (codequadro.equalsIgnoreCase("TU"))	index = 8;
	        	if (index > 0) {
	        		param = param.concat("~spesometro_codequadro=" + index);
	        	}
        	}
        	MyClassLoader.execPrg(context, "con0510", param, Gest_Lancio.VISMODE_DLG);
        }
        else {
        	Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
        }
      }
      else if (event.getSource() == btntb_preview) {
        if (gl.stampa)
        	stampa(Print_Export.EXP_PREVIEW);
        else Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
      }
      else if (event.getSource() == btntb_print2) {
        if (gl.stampa)
        	stampa(Print_Export.EXP_DIRETTA);
        else Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
      }
      else if (event.getSource() == btntb_genpdf) {
      	if (gl.exporta)
          stampa("EXPORT");
          else Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", 2);
      }
      else if (event.getSource() == btntb_layout) {
        // visualizzo la lista di possibili layout di stampa
	      ListParams lp = new ListParams("coordi");
	      // The list shows layouts of this user or with an empty user, for this application and of
	      // type 0.
	      lp.WHERE = " @AND coordi_utente = '"+Globs.UTENTE.getString("utenti_name").replace("'", "''")+"'" + " OR coordi_utente = ''" + " @AND coordi_progr = '"+gl.applic.replace("'", "''")+"'" + " @AND coordi_type = "+0;
	      lp.LARGCOLS = new Integer[] {100, 500, 80};
	      lp.NAME_COLS = new String[] {"Codice Layout", "Descrizione"};
	      lp.DB_COLS = new String[] {"coordi_code", "coordi_descript"};
	      
	      // - seleziono il layout per la stampa
	      HashMap<String, String> valoresel = Coordi.lista(null, gl.applic, "Lista Layout per "+gl.titolo, null, lp);
	      // An empty map means no layout was picked, and the current layout is kept.
	      if (valoresel.size() != 0) {
	        coordi_code = valoresel.get("coordi_code");
	        coordi_progr = valoresel.get("coordi_progr");
	        lbltb_layout.setText(valoresel.get("coordi_code")+" - "+valoresel.get("coordi_descript"));
	        MyHashMap values = new MyHashMap();
	        values.put("parapps_layout", coordi_code);
	        // The chosen layout code is saved as the application parameter.
	        Parapps.setRecord(null, gl.applic, values);
	      }
      }
      else {
      	// Any other toolbar button goes to the toolbar's standard handler.
      	baseform.getToolBar().esegui(context, conn, (JButton) event.getSource(), progname);
      }
    }
  }

}
