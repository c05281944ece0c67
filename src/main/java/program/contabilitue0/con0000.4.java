package program.contabilitue0;

import java.awt.Component;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import program.db.DatabaseActions;
import program.db.aziendali.Azisedi;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Causcon;
import program.db.aziendali.Cespanagr;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabregiva;
import program.db.generali.Abicab;
import program.effetti.Popup_IncPagRate;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.globs.componenti.mytableinput.MyTableInput;

public class con0000 extends Application {
	public Connection conn = null;
	private String EFFETT_CODPAG = Globs.DEF_STRING;
	private MyTableInput table_movcon = null;
	public MyTableCorpoModel table_movcon_model = null;
	private MyLabel lbl_banca_desc = null;
	private MyLabel lbl_iban_desc = null;
	private MyLabel lbl_abicab_desc = null;
	private MyLabel lbl_effetti_descpag = null; 
	public Gest_Form baseform = null;

	private Gest_Cont gestcon = null;

	public void check_effetti_pagalter(){
	}	
	
	/**
	 * @param selrow indice della riga in gestcon.vett_movcon
	 */
	private void lista_effetti(int selrow) {
		// Rows with account type 2, and rows without a sottoconto below, cannot be linked to
		// effects.
		Integer movcon_tipoconto = gestcon.vett_movcon.get(selrow).getInt("movcon_tipoconto");
		if (movcon_tipoconto.equals(2)) {
			Globs.mexbox(context, "Attenzione","Operazione non consentita per la riga selezionata!",2);
			return;			
		}
		Integer movcon_mastro = gestcon.vett_movcon.get(selrow).getInt("movcon_mastro");
		Integer movcon_conto = gestcon.vett_movcon.get(selrow).getInt("movcon_conto");
		Integer movcon_sottoconto = gestcon.vett_movcon.get(selrow).getInt("movcon_sottoconto");
		if (movcon_sottoconto.equals(Globs.DEF_INT)) {
			Globs.mexbox(context, "Attenzione","Operazione non consentita per la riga selezionata!",2);
			return;
		}
		Calendar datareg_fine = Globs.chartocalendar(txt_vett.get("regcon_date").getDateDB());
		Calendar datareg_iniz = (Calendar) datareg_fine.clone();
		// The search window runs from two months before the registration date up to it, inclusive;
		// a registration on the 15th of May looks at due dates from the 15th of March to the 15th
		// of May.
		datareg_iniz.add(Calendar.MONTH, -2);
		String WHERE = Globs.DEF_STRING;
		if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0)) {
			//PRENDO I CLIENTI PER TUTTI GLI INSOLUTI ASSOCIATI ALLA REGISTRAZIONE IN ESAME
			if (movcon_tipoconto.equals(0)) {
				// Customer insoluti: only effects that are in a distinta, are already posted to
				// the accounts and are not yet marked as insoluto.
				WHERE = WHERE.concat(" @AND " + "effett_type" + " = " + movcon_tipoconto) +
					   " @AND " + "effett_cliforcode" + " = " + movcon_sottoconto +
					   " @AND "	+ "effett_distinta" + " <> " + Globs.DEF_INT +
					   " @AND "	+ "effett_annodistinta" + " <> " + Globs.DEF_INT + 
					   " @AND "	+ "effett_dtscaden" + " >= " + "'" + Globs.calendartochar(datareg_iniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "'" +
					   " @AND "	+ "effett_dtscaden" + " <= " + "'" + Globs.calendartochar(datareg_fine, Globs.DATE_DBS, Globs.TYPE_DATE) + "'" +
					   " @AND "	+ "effett_causcontab" + " <> " + "'" + Globs.DEF_STRING + "'" +
					   " @AND "	+ "effett_dtcontab" + " <> " + "'" + Globs.DEF_DATE + "'" +
					   " @AND "	+ "effett_numcontab" + " <> " + Globs.DEF_INT +
					   " @AND "	+ "effett_rigcontab" + " <> " + Globs.DEF_INT +
					   " @AND "	+ "effett_effetinsol" + " = " + 0 +
					   " @AND "	+ "effett_dtreginsol" + " = " + "'" + Globs.DEF_DATE + "'"; 
			} else if (movcon_tipoconto.equals(1)) {
				// Supplier insoluti: same posted, not yet insoluto rule, with no distinta check,
				// limited by document type.
				WHERE = WHERE.concat(" @AND " + "effett_type" + " = " + movcon_tipoconto) +
				       " @AND " + "effett_cliforcode" + " = " + movcon_sottoconto +
				  	   " @AND "	+ "effett_dtscaden" + " >= " + "'" + Globs.calendartochar(datareg_iniz, Globs.DATE_DBS, Globs.TYPE_DATE) + "'" +
				       " @AND "	+ "effett_dtscaden" + " <= " + "'" + Globs.calendartochar(datareg_fine, Globs.DATE_DBS, Globs.TYPE_DATE) + "'" +
				       " @AND "	+ "effett_causcontab" + " <> " + "'" + Globs.DEF_STRING + "'" +
				       " @AND "	+ "effett_dtcontab" + " <> " + "'" + Globs.DEF_DATE + "'" +
					   " @AND "	+ "effett_numcontab" + " <> " + Globs.DEF_INT +
					   " @AND "	+ "effett_rigcontab" + " <> " + Globs.DEF_INT +			     
				       " @AND "	+ "effett_effetinsol" + " = " + 0 +
				       " @AND "	+ "effett_dtreginsol" + " = " + "'" + Globs.DEF_DATE + "'" + 
				       " @AND " + "tabdoc_typedoc" + " = " + 55;
			}	
		} else {
			//PRENDO I CLIENTI E FORNITORI NORMALMENTE
			WHERE = WHERE.concat(" @AND " + "effett_type" + " = " + movcon_tipoconto) +
 		   		   " AND " + "effett_cliforcode" + " = " + movcon_sottoconto +
				   " AND " +
					"(" + "(" + "effett_effetinsol" + " = " + 0 + " AND " + "effett_dtcontab" + " = '" + Globs.DEF_DATE + "')" +
					" OR " + "(" + "effett_effetinsol" + " = " + 1 + " AND " + "effett_dtincassins" + " = '" + Globs.DEF_DATE + "')" 
					+ ")";
		}
		// Every clause starts with the "@AND" marker so the first one can become WHERE and the
		// rest AND, whichever branch built the string; a new clause must use the marker or a plain
		// " AND ".
		WHERE = WHERE.replaceFirst("@AND", "WHERE");
		WHERE = WHERE.replaceAll("@AND", "AND");

		String estremidoc = "CONCAT ("
				+ "effett_code"
				+ ",' - '"
				+ ",DATE_FORMAT(effett_date, '%d/%m/%Y')"
				+ ",' - '"
				+ ",effett_num"
				+ ",' '"
				+ ",effett_group"
				+ ") AS estremidoc";
		String query = "SELECT *, "
				+ estremidoc
				+ " FROM " + "effett"
				+ " LEFT JOIN " + "tabdoc" + " ON " + "effett_typepag"
				+ " = " + "tabdoc_code"
				+ WHERE + " ORDER BY " + "effett_dtscaden";
		DatabaseActions tab = new DatabaseActions(context, conn, "effett", gl.applic);
		ArrayList<MyHashMap> vett_effett = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), null, false);
		if (vett_effett == null || vett_effett.size() == 0) {
			Globs.mexbox(context, "Attenzione","Non sono stati trovati effetti!",2);
			baseform.setFocus(table_movcon);
			return;
		}
		
		/**
		 * MATCH TRA QUELLI USATI NELLE VARIE RIGHE E QUELLI VISUALIZZATI
		 * LI ELIMINO DAI VISUALIZZATI
		 */
		effetti:
		for (int x = vett_effett.size()-1; x >= 0; x--) {
			vett_effett.get(x).put("effett_incpagsel", false);
			for (int y = 0; y < gestcon.vett_movcon.size(); y++) {
				if (gestcon.vett_movcon.get(y).getArrayList("vett_effett") != null) {
					for (int z = 0; z < gestcon.vett_movcon.get(y).getArrayList("vett_effett").size(); z++) {
						MyHashMap curr_eff = (MyHashMap) gestcon.vett_movcon.get(y).getArrayList("vett_effett").get(z);
						// An effect counts as already used when code, date, number, group and
						// instalment number all match an effect attached to any movement row, so
						// the same instalment cannot be picked twice in one registration.
						if (curr_eff.get("effett_code").equals(vett_effett.get(x).get("effett_code")) 
							&& curr_eff.get("effett_date").equals(vett_effett.get(x).get("effett_date"))
							&& curr_eff.get("effett_num").equals(vett_effett.get(x).get("effett_num"))
							&& curr_eff.get("effett_group").equals(vett_effett.get(x).get("effett_group"))
							&& curr_eff.get("effett_numrata").equals(vett_effett.get(x).get("effett_numrata"))) {
							vett_effett.remove(x);
							continue effetti;
						}						
					}					
				}	
			}
		}
		
		vett_effett = Popup_IncPagRate.showDialog(conn, gl, null, vett_effett, Popup_IncPagRate.OPT_RATESEL);

		// A cancelled popup or one with nothing returned leaves the table as it was, since no row
		// has been deleted yet.
		if (vett_effett == null || vett_effett.size() == 0) {
			return;
		}
		
		// The selected row is replaced by one new row for each effect ticked in the popup; each
		// new row holds a one-element list with its own effect.
		table_movcon_model.delRow(table_movcon.getSelectedRow());
		for (int x = 0; x < vett_effett.size(); x++) {
			if (vett_effett.get(x).getBoolean("effett_incpagsel")) {
				ArrayList<MyHashMap> tmp_effett = new ArrayList<MyHashMap>();
				MyHashMap row_eff = Globs.copy_hashmap(vett_effett.get(x));
				tmp_effett.add(row_eff);
				/**
				 * AGGIUNGO LA RIGA
				 */
				table_movcon_model.addRow(false, null, movcon_tipoconto, null);
				String noteriga = Globs.DEF_STRING;
				// The distinta number is added to the note only when the effect has one.
				if (!vett_effett.get(x).getInt("effett_distinta").equals(Globs.DEF_INT)) {
					noteriga = noteriga.concat("distinta " + vett_effett.get(x).getInt("effett_distinta") + "/" + vett_effett.get(x).getInt("effett_annodistinta") + " - ");
				}
				noteriga = noteriga.concat("Scadenza " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_effett.get(x).getDateDB("effett_dtscaden")));
				if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0)) {
					noteriga = "Registrazione insoluto " + noteriga;
				} else {
					String str_insoluto = Globs.DEF_STRING;
					if (vett_effett.get(x).getInt("effett_effetinsol").equals(1)) {
						str_insoluto = "insoluto ";
					}
					if (movcon_tipoconto.equals(1)) {
						noteriga = "Pagato effetto " + str_insoluto + noteriga;
					} else {
						noteriga = "Incassato effetto " + str_insoluto + noteriga;
					}
				}
				MyHashMap row = table_movcon_model.getRowAt(table_movcon_model.getRowCount()-1);
				row.put("vett_effett", tmp_effett);
				row.put("movcon_mastro", movcon_mastro);
				row.put("movcon_conto", movcon_conto);
				row.put("movcon_sottoconto", movcon_sottoconto);
				row.put("movcon_descsottoconto", vett_effett.get(x).getString("effett_clifordesc"));
				row.put("movcon_noteriga", noteriga);
				row.put("movcon_rifdoccode", vett_effett.get(x).getString("effett_rifdoccode"));
				row.put("movcon_rifdocdate", Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vett_effett.get(x).getDateDB("effett_rifdocdate")));				
				row.put("movcon_rifdocnum", vett_effett.get(x).getInt("effett_rifdocnum"));
				row.put("movcon_rifdocgroup", vett_effett.get(x).getString("effett_rifdocgroup"));					
				row.put("movcon_importo", vett_effett.get(x).getDouble("effett_imprata"));
				// Side rule for a positive amount: with insoluti enabled a customer goes to dare
				// and a supplier to avere; otherwise a customer goes to avere and a supplier to
				// dare. A negative amount takes the other side as its absolute value, e.g. a
				// customer instalment of -100 with insoluti off gives dare 100, avere 0.
				if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0)) {
					if (movcon_tipoconto.equals(0)) {
						if (row.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0) {
							row.put("importo_dare", row.getDouble("movcon_importo"));
							row.put("importo_avere", Globs.DEF_DOUBLE);
						} else {
							row.put("importo_dare", Globs.DEF_DOUBLE);
							row.put("importo_avere", Math.abs(row.getDouble("movcon_importo")));
						}
					} else {
						if (row.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0) {
							row.put("importo_dare", Globs.DEF_DOUBLE);
							row.put("importo_avere", row.getDouble("movcon_importo"));
						} else {
							row.put("importo_dare", Math.abs(row.getDouble("movcon_importo")));
							row.put("importo_avere", Globs.DEF_DOUBLE);
						}
					}					
				} else {
					if (movcon_tipoconto.equals(0)) {
						if (row.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0) {
							row.put("importo_dare", Globs.DEF_DOUBLE);
							row.put("importo_avere", row.getDouble("movcon_importo"));
						} else {
							row.put("importo_dare", Math.abs(row.getDouble("movcon_importo")));
							row.put("importo_avere", Globs.DEF_DOUBLE);
						}
					} else {
						if (row.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) >= 0) {
							row.put("importo_dare", row.getDouble("movcon_importo"));
							row.put("importo_avere", Globs.DEF_DOUBLE);
						} else {
							row.put("importo_dare", Globs.DEF_DOUBLE);
							row.put("importo_avere", Math.abs(row.getDouble("movcon_importo")));
						}
					}
				}
				// This runs only after dare and avere are set, because those tests read the sign;
				// from here on the stored amount is never negative.
				if (row.getDouble("movcon_importo").compareTo(Globs.DEF_DOUBLE) < 0) {
					row.put("movcon_importo", Math.abs(row.getDouble("movcon_importo")));
				}
				table_movcon_model.setRowAt(table_movcon_model.getRowCount()-1, row);
			}	
		}
		// Totals are recomputed once, after all the new rows are in place.
		table_movcon_model.check_update_totals();
		return;
	}

	@Override
	public void settaText(Component comp) {
		try {
			//per il dettaglio movimento:
			ResultSet tabpag = null;
			ResultSet bancheap = null;
			ResultSet abicab = null;
				// A null component refreshes every lookup; otherwise only the lookups fed by the
				// changed field run.
				if(
				   comp == null || 
				   comp.equals(txt_vett.get("regcon_causconta")) && txt_vett.get("regcon_causconta").isTextChanged()){
					   Causcon.findrecord_obj(conn, txt_vett.get("regcon_causconta"), lbl_vett.get("regcon_causconta"), null);
				}
				if(
				   comp == null || 
				   comp.equals(txt_vett.get("regcon_doccode")) && txt_vett.get("regcon_doccode").isTextChanged()){
					   Tabdoc.findrecord_obj(conn, txt_vett.get("regcon_doccode"), lbl_vett.get("regcon_doccode"), null);
				}
				if(
				   comp == null || 
				   comp.equals(txt_vett.get("regcon_rifdoccode")) && txt_vett.get("regcon_rifdoccode").isTextChanged()){
					   Tabdoc.findrecord_obj(conn, txt_vett.get("regcon_rifdoccode"), lbl_vett.get("regcon_rifdoccode"), null);
				}
				if(
				   comp == null || 
				   comp.equals(txt_vett.get("regcon_codregiva")) && txt_vett.get("regcon_codregiva").isTextChanged()){
					   Tabregiva.findrecord_obj(conn, txt_vett.get("regcon_codregiva"), lbl_vett.get("regcon_codregiva"), null);
				}
			    if(comp == null || comp.equals(txt_vett.get("effett_codpag")) && txt_vett.get("effett_codpag").isTextChanged()){
					if (!txt_vett.get("effett_codpag").getText().isEmpty()) {
						// EFFETT_CODPAG holds the last payment code looked up, so the lookup and
						// the effects table rebuild happen only when the code really changes,
						// ignoring case.
						if (EFFETT_CODPAG.isEmpty() || !EFFETT_CODPAG.equalsIgnoreCase(txt_vett.get("effett_codpag").getText())) {
							EFFETT_CODPAG = txt_vett.get("effett_codpag").getText();
							tabpag = Tabpag.findrecord(conn, EFFETT_CODPAG);
							// The no-data text is set first, so it stays when the code is not
							// found.
							lbl_effetti_descpag.setText(Globs.STR_NODATA);
							if (tabpag != null) {
								// The effects table is rebuilt only in modify mode.
								if (baseform.getOpenMode() == Globs.MODE_MOD) {
									setTabEffetti(null, true, false);
								}
								lbl_effetti_descpag.setText(tabpag.getString("tabpag_descript"));
							}
						}	
					} else {
						// Clearing the field also clears the cached code, so entering the same
						// code again triggers a new lookup.
						EFFETT_CODPAG = Globs.DEF_STRING;
						lbl_effetti_descpag.setText(Globs.DEF_STRING);
					}
				}					
				// Both labels are cleared first so an old bank description and IBAN do not stay
				// after the code is emptied or not found.
				if (comp == null || comp.equals(txt_vett.get("effett_bancaapp")) && txt_vett.get("effett_bancaapp").isTextChanged()) {
					lbl_banca_desc.setText(Globs.DEF_STRING);
					lbl_iban_desc.setText(Globs.DEF_STRING);
					if (!txt_vett.get("effett_bancaapp").getText().isEmpty()) {
						bancheap = Bancheap.findrecord(conn, txt_vett.get("effett_bancaapp").getText());
						lbl_banca_desc.setText(Globs.STR_NODATA);
						if (bancheap != null) {
							lbl_banca_desc.setText(bancheap.getString("bancheap_descript"));
							lbl_iban_desc.setText(bancheap.getString("bancheap_iban"));
						}
					}
				}				
				// A change to either ABI or CAB refreshes the label: with a CAB it shows the bank
				// and branch, with only ABI just the bank, with empty ABI nothing.
				if(
						comp == null ||	
						comp.equals(txt_vett.get("effett_abi")) && txt_vett.get("effett_abi").isTextChanged() ||
						comp.equals(txt_vett.get("effett_cab")) && txt_vett.get("effett_cab").isTextChanged()
				){					
					lbl_abicab_desc.setText(Globs.DEF_STRING);
					if (!txt_vett.get("effett_abi").getText().isEmpty()) {
						String abicab_desc = Globs.DEF_STRING;
						if (!txt_vett.get("effett_cab").getText().isEmpty()) {
							abicab = Abicab.findrecord(txt_vett.get("effett_abi").getText(), txt_vett.get("effett_cab").getText());
							if (abicab != null) {
								abicab_desc = abicab.getString("abicab_ragsoc") + " - " + abicab.getString("abicab_ragfil");
							}
						} else {
							abicab = Abicab.findrecord(txt_vett.get("effett_abi").getText(), null);
							if (abicab != null) {
								abicab_desc = abicab.getString("abicab_ragsoc");
							}
						}
						lbl_abicab_desc.setText(abicab_desc);
					}
				}					
				
				// The asset description depends on category and asset code, so a change to either
				// refreshes it.
				if(
						comp == null ||	
						comp.equals(txt_vett.get("cespanagr_codecatfisc")) && txt_vett.get("cespanagr_codecatfisc").isTextChanged() ||
						comp.equals(txt_vett.get("cespanagr_codecespite")) && txt_vett.get("cespanagr_codecespite").isTextChanged()
				){
					Cespanagr.findrecord_obj(conn, txt_vett.get("cespanagr_codecatfisc"), txt_vett.get("cespanagr_codecespite"), null,0,txt_vett.get("cespanagr_desccespite"),Globs.DEF_STRING);
				}
				// The item description depends on category, asset and item code together.
				if(
						comp == null ||	
						comp.equals(txt_vett.get("cespanagr_codecatfisc")) && txt_vett.get("cespanagr_codecatfisc").isTextChanged() ||
						comp.equals(txt_vett.get("cespanagr_codecespite")) && txt_vett.get("cespanagr_codecespite").isTextChanged() ||
						comp.equals(txt_vett.get("cespanagr_codedotaz")) && txt_vett.get("cespanagr_codedotaz").isTextChanged()
				){
					Cespanagr.findrecord_obj(conn, txt_vett.get("cespanagr_codecatfisc"), txt_vett.get("cespanagr_codecespite"), txt_vett.get("cespanagr_codedotaz"),1,txt_vett.get("cespanagr_descdotaz"),Globs.DEF_STRING);
				}
				if(
						comp == null ||	
						comp.equals(txt_vett.get("cespanagr_codecatfisc")) && txt_vett.get("cespanagr_codecatfisc").isTextChanged()
				){
					Cespcatfisc.findrecord_obj(conn, txt_vett.get("cespanagr_codecatfisc"), lbl_vett.get("cespanagr_codecatfisc"),Globs.DEF_STRING);
				}
				if(
						comp == null ||	
						comp.equals(txt_vett.get("cespanagr_codesede")) && txt_vett.get("cespanagr_codesede").isTextChanged()
				){
					Azisedi.findrecord_obj(conn, txt_vett.get("cespanagr_codesede"), lbl_vett.get("cespanagr_codesede"),Globs.DEF_STRING);
				}
				if(
						comp == null ||	
						comp.equals(txt_vett.get("cespanagr_altcatfisc")) && txt_vett.get("cespanagr_altcatfisc").isTextChanged()
				){
					Cespcatfisc.findrecord_obj(conn, txt_vett.get("cespanagr_altcatfisc"), lbl_vett.get("cespanagr_altcatfisc"),Globs.DEF_STRING);
				}
			// The result sets are closed only after all lookups are done.
			if (tabpag != null) {
				tabpag.close();
			}
			if (bancheap != null) {
				bancheap.close();
			}
			if (abicab != null) {
				abicab.close();
			}			
		} catch (SQLException e) {
			Globs.gest_errore(context, e, true, false);
		}
	}
}
