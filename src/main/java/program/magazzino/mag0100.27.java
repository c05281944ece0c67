package program.magazzino;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;
import program.cassa.Gest_Cassa;
import program.db.aziendali.Anapro;
import program.db.aziendali.Commen;
import program.db.aziendali.Giacen;
import program.db.aziendali.Movmagtmp;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.tagliecolori.Popup_Tagcol;
import program.vari.Main;

public class mag0100 extends Application {

	/* property variables */
	public Connection conn = null; // connessione generale
	private boolean abil_movmagtmp = true;
	private boolean flag_multiprod = false; // variabile utilizzata per l'inserimento di movimenti per più prodotti
	private MyHashMap valest = null;
	private Gest_Cassa gestcassa = null;
	private MyTextField txt_tesdoc_code = null;
	private MyTableCorpoModel table_corpo_model = null;
	private MyButton btn_corpo_lis = null;
	private MyButton btn_corpo_add = null;
	private MyTextField cell_codepro = null;
	private MyTextArea cell_descpro = null;
	private MyTableCencosContiModel table_cencos_conti_model = null;

	/* component variables */
	public Doc_Form baseform = null;
	private Gest_Mag gestmag = null;

	/***********************************
	 * modello della tabella del corpo *
	 ***********************************/
	class MyTableCorpoModel extends AbstractTableModel {

		private MyTableInput TABLE;

		/* aggiunge una riga al corpo del documento */
		public void addRow(boolean insert, Integer numrow, Integer typemov, String codepro) {

			/* inizializzazione variabili locali */
			if (typemov == null) {
				typemov = gestmag.pardoc.getInt("pardoc_typeaddrow");
			}
			boolean flagQta = true;
			ArrayList<MyHashMap> vett_tagcol = null;
			String barcode_tag = Globs.DEF_STRING;
			String barcode_col = Globs.DEF_STRING;

			ResultSet anapro = null;
			try {

				if (!Globs.checkNullEmpty(codepro)) {
					/* controllo se gestire taglia e colore */
					if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori") && (codepro.contains(GlobsMag.ETIC_SEPCHARTAG) || codepro.contains(GlobsMag.ETIC_SEPCHARCOL))) {
						if (codepro.contains(GlobsMag.ETIC_SEPCHARTAG)) {
							if (codepro.contains(GlobsMag.ETIC_SEPCHARCOL)) {
								// With both separators present, the size is the text between the
								// size separator and the colour separator, and the colour is
								// everything after the colour separator. The product code is
								// whatever comes before the first of them.
								barcode_tag = codepro.substring(codepro.indexOf(GlobsMag.ETIC_SEPCHARTAG) + 1, codepro.indexOf(GlobsMag.ETIC_SEPCHARCOL));
								barcode_col = codepro.substring(codepro.indexOf(GlobsMag.ETIC_SEPCHARCOL) + 1);
							} else {
								barcode_tag = codepro.substring(codepro.indexOf(GlobsMag.ETIC_SEPCHARTAG) + 1);
							}
							// Cut the code only after both substrings are taken, because they rely
							// on the separator positions in the untrimmed barcode.
							codepro = codepro.substring(0, codepro.indexOf(GlobsMag.ETIC_SEPCHARTAG));
						} else {
							barcode_col = codepro.substring(codepro.indexOf(GlobsMag.ETIC_SEPCHARCOL) + 1);
							codepro = codepro.substring(0, codepro.indexOf(GlobsMag.ETIC_SEPCHARCOL));
						}
					}

					/* recupero il prodotto */
					MyHashMap anapro_vett = gestmag.getAnapro(codepro, ((MyTextField) txt_vett.get("tesdoc_cliforcode")).getInt(), null);
					// An unknown code opens the product list instead of adding a row; nothing is
					// inserted in that case.
					if (anapro_vett == null) {
						btn_corpo_lis.doClick();
						return;
					}

					/* termino l'editazione in corso della cella */
					if (TABLE.getCellEditor() != null && TABLE.isEditing()) {
						TABLE.getCellEditor().stopCellEditing();
					}

					/* recupero il record del prodotto selezionato */
					anapro = Anapro.findrecord(conn, anapro_vett.getString("anapro_code"));

					/* se attivo la gestione Taglie e Colori recupero taglia e colore predefiniti dall'anagrafica */
					if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
						// A size or colour read from the barcode takes precedence; the product's
						// default size or colour only fills whatever is still empty.
						if (barcode_tag.isEmpty()) {
							barcode_tag = anapro_vett.getString("barcode_codetag");
						}
						if (barcode_col.isEmpty()) {
							barcode_col = anapro_vett.getString("barcode_codecol");
						}
					}
				}

				/* gestisco abilitazione alla gestione Taglie e Colori */
				if (Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori")) {
					// The dialog opens only when the barcode gave no size and no colour, and the
					// product has a size or colour table. If the dialog returns null, a single
					// plain row is added.
					if (barcode_tag.isEmpty() && barcode_col.isEmpty() && anapro != null && (!anapro.getString("anapro_tabtaglia").isEmpty() || !anapro.getString("anapro_tabcolore").isEmpty())) {
						MyHashMap values = new MyHashMap();
						values.put("anapro_code", anapro.getString("anapro_code"));
						values.put("anapro_tabtaglia", anapro.getString("anapro_tabtaglia"));
						values.put("anapro_tabcolore", anapro.getString("anapro_tabcolore"));

						values.put("tabdepos_code", gestmag.causmag.getString("causmag_deposito"));
						values.put("pardoc_abilsconto_1", gestmag.pardoc.getInt("pardoc_abilsconto_1"));
						values.put("pardoc_abilsconto_2", gestmag.pardoc.getInt("pardoc_abilsconto_2"));
						values.put("pardoc_abilsconto_3", gestmag.pardoc.getInt("pardoc_abilsconto_3"));
						values.put("pardoc_abilsconto_4", gestmag.pardoc.getInt("pardoc_abilsconto_4"));
						vett_tagcol = Popup_Tagcol.showDialog(context, conn, gl, null, Popup_Tagcol.OPTMODE_INS, values, null);
					}
				}

				/* esegue l'inserimento delle righe in base al numero di taglie e colori */
				int vett_tagcol_size = 1;
				if (vett_tagcol != null) {
					vett_tagcol_size = vett_tagcol.size();
					// Quantities already come from each size/colour entry, so the default-quantity
					// step and the stock check further down must not overwrite them.
					flagQta = false;
				}
				// Runs once with no size/colour selection, or once per entry returned by the
				// size/colour dialog; each entry becomes its own document row.
				for (int numtc = 0; numtc < vett_tagcol_size; numtc++) {
					/* costruisco l'hashmap per l'inserimento del record */
					MyHashMap values = new MyHashMap();
					values.put("movmag_code", txt_tesdoc_code.getText());
					values.put("movmag_date", ((MyTextField) txt_vett.get("tesdoc_date")).getText());
					values.put("movmag_num", ((MyTextField) txt_vett.get("tesdoc_num")).getInt());
					values.put("movmag_cliforcode", ((MyTextField) txt_vett.get("tesdoc_cliforcode")).getInt());
					values.put("movmag_dtcons_1", ((MyTextField) txt_vett.get("tesdoc_dtcons_1")).getText());
					values.put("movmag_dtcons_2", ((MyTextField) txt_vett.get("tesdoc_dtcons_2")).getText());

					values.put("movmag_codelistin", ((MyTextField) txt_vett.get("clifor_codlis")).getText());
					values.put("movmag_tabprovvclf", ((MyTextField) txt_vett.get("clifor_codprovvig")).getText());
					values.put("movmag_tabscontoclf", ((MyTextField) txt_vett.get("clifor_codsco")).getText());
					values.put("movmag_sconto_1", ((MyTextField) txt_vett.get("clifor_sconto_1")).getDouble());
					values.put("movmag_sconto_2", ((MyTextField) txt_vett.get("clifor_sconto_2")).getDouble());
					values.put("movmag_sconto_3", ((MyTextField) txt_vett.get("clifor_sconto_3")).getDouble());

					values.put("movmag_codiva", ((MyTextField) txt_vett.get("tesdoc_codesivadoc")).getText());
					/* inserisco il codice del contratto */
					values.put("movmag_contratto", ((MyTextField) txt_vett.get("contratto")).getText());

					values.put("movmag_tabtaglia", Globs.DEF_STRING);
					values.put("movmag_tabcolore", Globs.DEF_STRING);
					// Values from the dialog apply only when the barcode carried no size or
					// colour. With a barcode variant the row keeps the barcode values, and the
					// quantity is left to later steps.
					if (barcode_tag.isEmpty() && barcode_col.isEmpty()) {
						if (vett_tagcol != null) {
							values.put("movmag_tabtaglia", vett_tagcol.get(numtc).getString("codetag"));
							values.put("movmag_tabcolore", vett_tagcol.get(numtc).getString("codecol"));
							values.put("movmag_quantita", vett_tagcol.get(numtc).getDouble("tagcolqta"));
						}
					} else {
						values.put("movmag_tabtaglia", barcode_tag);
						values.put("movmag_tabcolore", barcode_col);
					}

					/* accoda la nuova riga alla tabella vett_movmag */
					Integer ret = gestmag.add_movmag_row(insert, numrow, typemov, anapro, values);
					// A null row index means the row was not added, so the method stops here.
					// Focus, totals for the current row and the cassa display are not updated.
					if (ret == null) {
						return;
					}

					/* se è stata gestita la taglia e colore applico prezzo e sconti impostati */
					if (vett_tagcol != null) {
						/* aggiorno il prezzo utilizzato per la riga */
						if (!vett_tagcol.get(numtc).getDouble("tagcol_prezunit").equals(Globs.DEF_DOUBLE)) {
							if (gestmag.pardoc != null && (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))) {
								gestmag.vett_movmag.get(ret).put("movmag_prezlordiva", vett_tagcol.get(numtc).getDouble("tagcol_prezunit"));
							} else {
								gestmag.vett_movmag.get(ret).put("movmag_preznettiva", vett_tagcol.get(numtc).getDouble("tagcol_prezunit"));
							}
						}
						/* controllo se è stato impostato uno sconto al tagliocolore */
						if (!vett_tagcol.get(numtc).getDouble("tagcol_sconto_1").equals(Globs.DEF_DOUBLE) && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_abilsconto_1").equals(0)) {
							gestmag.vett_movmag.get(ret).put("movmag_sconto_1", vett_tagcol.get(numtc).getDouble("tagcol_sconto_1"));
						}
						if (!vett_tagcol.get(numtc).getDouble("tagcol_sconto_2").equals(Globs.DEF_DOUBLE) && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_abilsconto_2").equals(0)) {
							gestmag.vett_movmag.get(ret).put("movmag_sconto_2", vett_tagcol.get(numtc).getDouble("tagcol_sconto_2"));
						}
						if (!vett_tagcol.get(numtc).getDouble("tagcol_sconto_3").equals(Globs.DEF_DOUBLE) && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_abilsconto_3").equals(0)) {
							gestmag.vett_movmag.get(ret).put("movmag_sconto_3", vett_tagcol.get(numtc).getDouble("tagcol_sconto_3"));
						}
						/* dopo aver caricato le nuove info del tagliocolore ricalcolo prezzo, importo, iva e provvigioni */
						if (!vett_tagcol.get(numtc).getDouble("tagcol_preznettiva").equals(Globs.DEF_DOUBLE) || !vett_tagcol.get(numtc).getDouble("tagcol_sconto_1").equals(Globs.DEF_DOUBLE) || !vett_tagcol.get(numtc).getDouble("tagcol_sconto_2").equals(Globs.DEF_DOUBLE) || !vett_tagcol.get(numtc).getDouble("tagcol_sconto_3").equals(Globs.DEF_DOUBLE)) {
							gestmag.calcola_prezzo(ret, null);
							gestmag.calcola_importo_riga(gestmag.vett_movmag, ret);
							gestmag.calcola_iva_riga(gestmag.vett_movmag, ret, null);
							gestmag.calcola_provvig_riga(ret, true, true);
						}
					}

					/* imposto i prezzi nel caso di un documento di cassa */
					if (anapro != null && gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5) && !Globs.UTENTE.getString("utenti_opercassa").isEmpty()) {

						int maxdec_prz = Main.gv.decconto;
						// Gross prices are rounded to the account decimals, or to 4 decimals when
						// opercassa_regmodel is 6. The row is then recalculated from the rounded
						// price.
						if (gestcassa.opercassa.getInt("opercassa_regmodel").equals(6)) {
							maxdec_prz = 4;
						}

						gestmag.vett_movmag.get(ret).put("movmag_prezlordiva", Globs.DoubleRound(gestmag.vett_movmag.get(ret).getDouble("movmag_prezlordiva"), maxdec_prz));
						gestmag.calcola_prezzo(ret, null);
						gestmag.calcola_importo_riga(gestmag.vett_movmag, ret);
						gestmag.calcola_iva_riga(gestmag.vett_movmag, ret, null);
						gestmag.calcola_provvig_riga(ret, true, true);
					}

					/* esegue il fireTableRowsInserted solo se non utilizzo i tag cols */
					if (vett_tagcol == null) {
						// Replacing an existing row fires an update for that row only. Every other
						// insert fires over the whole table range.
						if (numrow != null && !insert) {
							super.fireTableRowsUpdated(numrow, numrow);
						} else {
							super.fireTableRowsInserted(0, gestmag.vett_movmag.size() - 1);
						}
						/* salvo la riga su tb Movmagtmp */
						if (abil_movmagtmp && baseform != null && baseform.getOpenMode() == Globs.MODE_MOD) {
							/* controllo se la riga è editabile */
							boolean check_row = true;
							// A product row without a code, or a descriptive row without text, is
							// an empty placeholder and is not saved.
							if (gestmag.vett_movmag.get(ret).getInt("movmag_typemov").equals(0) && gestmag.vett_movmag.get(ret).getString("movmag_codepro").isEmpty()) {
								check_row = false;
							} else if (gestmag.vett_movmag.get(ret).getInt("movmag_typemov").equals(2) && gestmag.vett_movmag.get(ret).getString("movmag_descpro").isEmpty()) {
								check_row = false;
							}
							if (check_row) {
								gestmag.vett_movmag.get(ret).put("movmag_code", txt_tesdoc_code.getText());
								gestmag.vett_movmag.get(ret).put("movmag_date", ((MyTextField) txt_vett.get("tesdoc_date")).getDateDB());
								gestmag.vett_movmag.get(ret).put("movmag_num", ((MyTextField) txt_vett.get("tesdoc_num")).getInt());
								gestmag.vett_movmag.get(ret).put("movmag_group", ((MyTextField) txt_vett.get("tesdoc_group")).getText());
								Movmagtmp.scrivi_movimenti(context, conn, gl, 0, gestmag.vett_movmag.get(ret), null);
							}
						}
					} else { /* se ho gestito la taglia e colore inserisco subito la quantità */
						super.fireTableRowsInserted(ret, ret);
						// Passing the quantity through setValueAt runs the same recalculation as a
						// manual edit of that cell.
						setValueAt(gestmag.vett_movmag.get(ret).getDouble("movmag_quantita"), ret, getColIndex("movmag_quantita"));
						// Clearing numrow after the first size/colour row makes every later
						// iteration append a new row instead of overwriting the row the caller
						// passed in.
						numrow = null; /* sbianco la variabile per ogni iterazione alle variazione numrow ossia non sostituisco alla riga già in uso ma ogni volta ne creo una nuova */
					}

					/* aggiorno i totali */
					check_update_totals();
				}

				TABLE.requestFocusInWindow();
				// After size/colour rows, or with no row given, the last table row is the one that
				// was just added.
				if (numrow == null) {
					numrow = TABLE.getRowCount() - 1;
				}

				/* nessun prodotto indicato: posiziono il cursore sulla cella da editare */
				if (anapro == null && Globs.checkNullEmpty(codepro)) {
					TABLE.setRowSelectionInterval(numrow, numrow);
					if (typemov.equals(0)) {
						TABLE.setColumnSelectionInterval(getColIndex("movmag_codepro"), getColIndex("movmag_codepro"));
						TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
						TABLE.editCellAt(numrow, getColIndex("movmag_codepro"));
						cell_codepro.requestFocusInWindow();
					} else if (typemov.equals(1) || typemov.equals(2)) {
						TABLE.setColumnSelectionInterval(getColIndex("movmag_descpro"), getColIndex("movmag_descpro"));
						TABLE.scrollRectToVisible(TABLE.getCellRect(numrow, 0, false));
						TABLE.editCellAt(numrow, getColIndex("movmag_descpro"));
						cell_descpro.requestFocusInWindow();
					}
					return;
				}

				/* aggiungo il commento automatico del prodotto */
				if (gestmag.pardoc != null && !gestmag.pardoc.getString("pardoc_commprodauto").isEmpty()) {
					ResultSet commen = null;
					try {
						commen = Commen.findrecord(conn, gestmag.pardoc.getString("pardoc_commprodauto"), 3, anapro.getString("anapro_code"));
						if (commen != null && !commen.getString("commen_testo").isEmpty()) {
							// The product comment is added as a separate type-1 row right after
							// the product. This is a recursive call with a null code, so it
							// returns early once the cell is in edit mode.
							table_corpo_model.addRow(false, null, 1, null);
							if (TABLE.getCellEditor() != null) {
								TABLE.getCellEditor().stopCellEditing();
							}
							table_corpo_model.setValueAt(commen.getString("commen_testo"), gestmag.vett_movmag.size() - 1, table_corpo_model.getColIndex("movmag_descpro"));
						}
					} catch (SQLException e) {
						Globs.gest_errore(context, e, true, false);
					} finally {
						try {
							if (commen != null) {
								commen.close();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}

				/* imposto la quantità predefinita in base ai parametri del documento */
				if (flagQta && gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_gestqta").compareTo(0) > 0 && gestmag.vett_movmag.get(numrow).getInt("movmag_typemov").equals(0) && !gestmag.vett_movmag.get(numrow).getString("movmag_codepro").isEmpty() && anapro != null) {
					try {
						Double quantita = Globs.DEF_DOUBLE;
						if (gestmag.pardoc.getInt("pardoc_gestqta").equals(0)) {
							quantita = anapro.getDouble("anapro_numpezzi");
						} else if (gestmag.pardoc.getInt("pardoc_gestqta").equals(1)) {
							quantita = anapro.getDouble("anapro_numcolli");
						} else if (gestmag.pardoc.getInt("pardoc_gestqta").equals(2)) {
							quantita = anapro.getDouble("anapro_pesonetto");
						} else if (gestmag.pardoc.getInt("pardoc_gestqta").equals(3)) {
							quantita = anapro.getDouble("anapro_pesolordo");
						} else if (gestmag.pardoc.getInt("pardoc_gestqta").equals(4)) {
							quantita = anapro.getDouble("anapro_pesolordo") * anapro.getDouble("anapro_numpezzi");
						} else if (gestmag.pardoc.getInt("pardoc_gestqta").equals(5)) {
							quantita = anapro.getDouble("anapro_pesolordo") * anapro.getDouble("anapro_numpezzi");
						} else if (gestmag.pardoc.getInt("pardoc_gestqta").equals(6)) {
							quantita = anapro.getDouble("anapro_volume");
						} else if (gestmag.pardoc.getInt("pardoc_gestqta").equals(8)) {
							quantita = 1.0;
						} else if (gestmag.pardoc.getInt("pardoc_gestqta").equals(9)) {
							/* lotto economico se la giacenza disponibile è sotto la scorta minima */
							ResultSet giacen = Giacen.findrecord(conn, gestmag.vett_movmag.get(numrow).getString("movmag_codepro"), gestmag.vett_movmag.get(numrow).getString("movmag_codedep"), gestmag.vett_movmag.get(numrow).getString("movmag_tabtaglia"), gestmag.vett_movmag.get(numrow).getString("movmag_tabcolore"));
							if (giacen != null) {
								// A minimum stock left at the default value disables the
								// economic-lot rule, and the quantity stays at the default.
								if (giacen.getDouble("giacen_scortamin") != Globs.DEF_DOUBLE.doubleValue()) {
									// Available stock is on hand plus ordered from suppliers minus
									// the absolute client commitments, for example 10 + 5 - |8| =
									// 7. The economic lot is proposed only when this is at or
									// below the minimum stock.
									Double giacen_giacdis = giacen.getDouble("giacen_giacatt") + giacen.getDouble("giacen_qtaordfor") - Math.abs(giacen.getDouble("giacen_qtaimpcli"));
									if (giacen_giacdis.compareTo(giacen.getDouble("giacen_scortamin")) <= 0) {
										quantita = giacen.getDouble("giacen_lottoecon");
									}
								}
								giacen.close();
							}
						}
						setValueAt(Globs.DoubleRound(quantita, 7), numrow, getColIndex("movmag_quantita"));
						flagQta = false;
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				// With pardoc_gestpezzi 4 the piece count of a product row is reset to the
				// default.
				if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_gestpezzi").equals(4) && gestmag.vett_movmag.get(numrow).getInt("movmag_typemov").equals(0) && !gestmag.vett_movmag.get(numrow).getString("movmag_codepro").isEmpty()) {
					setValueAt(Globs.DEF_DOUBLE, numrow, getColIndex("movmag_numpezzi"));
				}

				TABLE.setColumnSelectionInterval(getColIndexVis("movmag_quantita"), getColIndexVis("movmag_quantita"));
				// The stock check runs only when no quantity has been set automatically.
				if (flagQta) {
					calcola_giacen(numrow, true);
				}

				/* applico i valori esterni alla riga */
				if (valest != null && anapro != null && numrow != null) {
					setValueAt(valest.getDouble("movmag_quantita"), numrow, getColIndex("movmag_quantita"));
					setValueAt(valest.getDouble("movmag_preznettiva"), numrow, getColIndex("movmag_preznettiva"));
					setValueAt(valest.getDouble("movmag_sconto_1"), numrow, getColIndex("movmag_sconto_1"));
					setValueAt(valest.getDouble("movmag_sconto_2"), numrow, getColIndex("movmag_sconto_2"));
					setValueAt(valest.getDouble("movmag_sconto_3"), numrow, getColIndex("movmag_sconto_3"));
					setValueAt(valest.getDouble("movmag_sconto_4"), numrow, getColIndex("movmag_sconto_4"));
					setValueAt(valest.getDouble("movmag_numpezzi"), numrow, getColIndex("movmag_numpezzi"));
					setValueAt(valest.getDouble("movmag_numcolli"), numrow, getColIndex("movmag_numcolli"));
					valest = null;
				}

				/* mostro la riga sul display di cassa */
				if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5) && !Globs.UTENTE.getString("utenti_opercassa").isEmpty() && gestcassa != null) {
					String testo1 = gestmag.vett_movmag.get(numrow).getString("movmag_descpro");
					String testo2 = "EURO: " + Globs.convDouble(gestmag.vett_movmag.get(numrow).getDouble("movmag_impolordiva"), "###,##0.00", true);
					gestcassa.scriviDisplay(testo1, testo2);
				}

				table_cencos_conti_model.aggiornaCencos(numrow);

				// A new empty line is opened automatically unless several products are being
				// inserted in one pass.
				if (!flag_multiprod && gestmag != null && gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagnewline")) {
					btn_corpo_add.doClick();
				}

			} catch (SQLException e) {
				Globs.gest_errore(context, e, true, false);
			} finally {
				// The product result set is closed on every path, including the early returns
				// inside the try.
				try {
					if (anapro != null) {
						anapro.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
