package program.magazzino;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JOptionPane;

import program.base.GlobsBase;
import program.cassa.Gest_Cassa;
import program.db.aziendali.Anapro;
import program.db.aziendali.Clifor;
import program.db.aziendali.Contratti;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Umproconv;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

public class mag0100 extends Application
{
	public Connection conn = null;

	private Integer TESDOC_TYPE = 2;

	private Gest_Cassa gestcassa = null;

	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;

	public Doc_Form baseform = null;
	private Gest_Mag gestmag = null;

	/**
	 * Controllo sostanziale del corpo
	 */
	public boolean check_table_corpo(boolean savedoc)
	{
		// Commit any value still in the cell editor so the row data read below includes the last
		// keystroke.
		if (table_corpo.isEditing() && table_corpo.getCellEditor() != null)
		 table_corpo.getCellEditor().stopCellEditing();

		boolean check_art = false;
		boolean check_qta = false;
		boolean check_tag = true;	// flag se presente controllo su taglie e colori attivato

		if (savedoc)
		{
			if (table_corpo_model.getRowCount() <= 0)
			{
				Globs.mexbox(context, "Attenzione", "Inserire almeno un articolo / estemporaneo!", JOptionPane.WARNING_MESSAGE);
				baseform.setFocus(table_corpo);
				return false;
			}
		}

		ArrayList<String> vett_aliqok = null;
		MyHashMap row = null;
		Double acc_impolordiva = Globs.DEF_DOUBLE;
		ArrayList<Double> vett_sconti;

		ResultSet tabiva = null;
		Integer movmag_indicontab = null;
		boolean check_ivasplit_one = false;	// flag che indica se deve esistere una sola aliquota con regime Split Payment nel documento
		boolean check_ivanorm_one = false;		// flag che indica se deve esistere una sola aliquota con regime normale nel documento
		Double scontomax, scontomax_curr;
		for (int x=0; x < table_corpo.getRowCount(); x++)
		{
			// Rows are read from gestmag.vett_movmag by table index, so that list must have the
			// same order and size as the table.
			row = gestmag.vett_movmag.get(x);
			// Only types 0 and 2 get the detail checks; the messages call type 0 an article (needs
			// a code) and type 2 an estemporaneo (needs only a description).
			if (row.getInt("movmag_typemov").equals(0) || row.getInt("movmag_typemov").equals(2))
			{
				acc_impolordiva = acc_impolordiva+row.getDouble("movmag_impolordiva");
				if (!row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE)) check_qta = true;

				if (row.getDouble("movmag_sconto_1").compareTo(100.0) > 0 || row.getDouble("movmag_sconto_2").compareTo(100.0) > 0 || row.getDouble("movmag_sconto_3").compareTo(100.0) > 0)
				{
					Globs.mexbox(context, "Attenzione", "Lo sconto non pu\u00f2 essere maggiore del 100%!", JOptionPane.ERROR_MESSAGE);
					table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_sconto_1"), true);
					return false;
				}
				if (row.getDouble("movmag_sconto_1").equals(100.0))
				{
					if (!row.getDouble("movmag_sconto_2").equals(Globs.DEF_DOUBLE) || !row.getDouble("movmag_sconto_3").equals(Globs.DEF_DOUBLE))
					{
						Globs.mexbox(context, "Attenzione", "Gli sconti 2 e 3 non possono essere maggiori di zero!", JOptionPane.ERROR_MESSAGE);
						table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_sconto_2"), true);
						return false;
					}
					else if (row.getBoolean("movmag_omaggio"))
					{
						Globs.mexbox(context, "Attenzione", "Non \u00e8 possibile inserire lo sconto del 100% assieme all'omaggio!", JOptionPane.ERROR_MESSAGE);
						table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_sconto_1"), true);
						return false;
					}
				}

				// controllo su sconto massimo
				if (gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_checkscont").equals(0))
				{
					scontomax = row.getDouble("movmag_scontomax");
					if (!scontomax.equals(Globs.DEF_DOUBLE))
					{
						scontomax_curr = Globs.DEF_DOUBLE;
						if (!row.getDouble("movmag_sconto_1").equals(Globs.DEF_DOUBLE))
						{
							vett_sconti = new ArrayList<Double>();
							vett_sconti.add(row.getDouble("movmag_sconto_1"));
							vett_sconti.add(row.getDouble("movmag_sconto_2"));
							vett_sconti.add(row.getDouble("movmag_sconto_3"));
							vett_sconti.add(row.getDouble("movmag_sconto_4"));
							// The four discounts are combined into one overall rate before
							// comparing it with the row's maximum discount.
							scontomax_curr = GlobsMag.calcola_scoeff(vett_sconti);
							if (!scontomax_curr.equals(Globs.DEF_DOUBLE) && scontomax_curr.compareTo(scontomax) > 0)
							{
								String desc = row.getString("movmag_codepro")+" - "+row.getString("movmag_descpro");
								if (row.getInt("movmag_typemov").equals(2)) desc = row.getString("movmag_descpro");
								Globs.mexbox(context, "Attenzione", "Riga n. "+(x+1)+" "+desc+"\n\n"+"Superato il limite di sconto!", JOptionPane.WARNING_MESSAGE);
								// Value 2 blocks the save; any other nonzero value only shows the
								// warning and goes on.
								if (gestmag.pardoc.getInt("pardoc_checkscont").equals(2))
								{
									table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_sconto_1"), true);
									return false;
								}
							}
						}
					}
				}

				if (row.getInt("movmag_typemov").equals(0))
				{
					ResultSet anapro = null;
					ResultSet umproconv = null;
					try
					{
						if (row.getString("movmag_codepro").isEmpty())
						{
							// A blank trailing row is dropped instead of rejected; after delRow
							// the row count shrinks, so the loop ends on the continue.
							if (x == table_corpo.getRowCount()-1)	// se l'articolo nell'ultima riga è vuoto elimino la riga
							{
								table_corpo_model.delRow(x);
								continue;
							}
							Globs.mexbox(context, "Attenzione", "Inserire un articolo!", JOptionPane.WARNING_MESSAGE);
							table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_codepro"), true);
							return false;
						}
						if (row.getString("movmag_descpro").isEmpty())
						{
							Globs.mexbox(context, "Attenzione", "Articolo non valido!", JOptionPane.WARNING_MESSAGE);
							table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_codepro"), true);
							return false;
						}

						if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_flagqtazero") == 0 && row.getDouble("movmag_quantita").equals(Globs.DEF_DOUBLE))
						{
							Globs.mexbox(context, "Attenzione", "La quantit\u00e0 non pu\u00f2 essere uguale a zero!", JOptionPane.WARNING_MESSAGE);
							table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_quantita"), true);
							return false;
						}

						if (savedoc && check_tag && Globs.AZICONF != null && Globs.AZICONF.getBoolean("aziconf_abiltagliecolori"))
						{
							if (!row.getString("anapro_tabtaglia").isEmpty() || !row.getString("anapro_tabcolore").isEmpty())
							{
								if ((!row.getString("anapro_tabtaglia").isEmpty() && row.getString("movmag_tabtaglia").isEmpty()) || (!row.getString("anapro_tabcolore").isEmpty() && row.getString("movmag_tabcolore").isEmpty()))
								{
									Object[] opt = {"    Si per tutti    ", "    Si    ", "    No    "};
									int retmsg = Globs.optbox(context, "Attenzione", "Non sono stati inseriti i dati di taglia / colore per l'articolo \""+row.getString("movmag_codepro")+"\" alla riga "+(x+1)+". \n\nSi vuole salvare comunque il documento?", JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
									// Option 0 ("Si per tutti") accepts this row and turns off the
									// prompt for the rest of the document, 1 accepts only this
									// row, 2 stops on the row.
									if (retmsg == 2)
									{
										table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_codepro"), true);
										return false;
									}
									else if (retmsg == 0)
									{
										check_tag = false;	// non farà più il controllo del salvataggio forzato
									}
								}
							}
						}

						if (!row.getString("anapro_unitamis").isEmpty() && !row.getString("movmag_unitamis").isEmpty() && !row.getString("movmag_unitamis").equalsIgnoreCase(row.getString("anapro_unitamis")))
						{
							// The first lookup, with no units, only tells whether the article has
							// any conversion at all; articles with none accept any unit.
							umproconv = Umproconv.findrecord(conn, row.getString("movmag_codepro"), null, null);
							if (umproconv != null)		// se esistono degli articoli con rapporto di conversione
							{
								umproconv.close();
								// When conversions exist, the exact pair from the article unit to
								// the row unit must be defined.
								umproconv = Umproconv.findrecord(conn, row.getString("movmag_codepro"), row.getString("anapro_unitamis"), row.getString("movmag_unitamis"));
								if (umproconv == null)	// controllo se è impostato il rapporto di conversione
								{
									Globs.mexbox(context, "Attenzione", "Per l'unit\u00e0 di misura ("+row.getString("movmag_unitamis")+") nella riga "+(x+1)+" non \u00e8 stato specificato il rapporto di conversione all'unit\u00e0 di misura di magazzino!", JOptionPane.WARNING_MESSAGE);
									table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_unitamis"), true);
									return false;
								}
							}
						}

						// controllo giacenza
						if (gestmag.pardoc.getInt("pardoc_checkgiacen").equals(2) || gestmag.pardoc.getInt("pardoc_checkgiacen").equals(4))
						{
							if (!calcola_giacen(x, true))
							{
								table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_quantita"), true);
								return false;
							}
						}

						// controllo sulla data di scadenza minima in base alla configurazione in anagrafica articolo
						if (!Globs.checkNullEmptyDate(row.getDateDB("movmag_dtscadenza")) && gestmag.pardoc != null && !gestmag.pardoc.getInt("pardoc_checkdtscad").equals(0))
						{
							anapro = Anapro.findrecord(conn, row.getString("movmag_codepro"));
							if (anapro != null && anapro.getInt("anapro_giominscad") > Globs.DEF_INT)
							{
								Calendar c = null;
								// pardoc_checkdtscad picks the reference date: 1 document date, 2
								// transport date, 3 first delivery date; with the chosen date
								// empty, no check is made.
								if (gestmag.pardoc.getInt("pardoc_checkdtscad").equals(1) && !Globs.checkNullEmptyDate(txt_vett.get("tesdoc_date").getDateDB()))
								{
									c = Globs.chartocalendar(txt_vett.get("tesdoc_date").getDateDB());
								}
								else if (gestmag.pardoc.getInt("pardoc_checkdtscad").equals(2) && !Globs.checkNullEmptyDate(txt_vett.get("tesdoc_dttrasp").getDateDB()))
								{
									c = Globs.chartocalendar(txt_vett.get("tesdoc_dttrasp").getDateDB());
								}
								else if (gestmag.pardoc.getInt("pardoc_checkdtscad").equals(3) && !Globs.checkNullEmptyDate(txt_vett.get("tesdoc_dtcons_1").getDateDB()))
								{
									c = Globs.chartocalendar(txt_vett.get("tesdoc_dtcons_1").getText());
								}
								if (c != null)
								{
									// Minimum expiry is reference date plus the article's days,
									// e.g. reference 10 March with 30 days gives 9 April; the
									// row's expiry must not be earlier.
									c.add(Calendar.DAY_OF_MONTH, anapro.getInt("anapro_giominscad"));
            						String dtscadmin = Globs.calendartochar(c, Globs.DATE_DBS, Globs.TYPE_DATE);
									// Both dates are compared as strings in the DATE_DBS format.
									if (!Globs.checkNullEmptyDate(dtscadmin) && row.getDateDB("movmag_dtscadenza").compareTo(dtscadmin) < 0)
									{
										String mex = Globs.DEF_STRING;
										mex = mex.concat("Articolo: "+row.getString("movmag_codepro")+" - "+row.getString("movmag_descpro")+"\n");
										mex = mex.concat("Riga "+row.getString("movmag_riga")+" - Data di Scadenza inserita: "+row.getDateVIS("movmag_dtscadenza")+"\n\n");
										mex = mex.concat("La data di scadenza non pu\u00f2 essere inferiore al "+Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, dtscadmin)+"\n");
										mex = mex.concat("in base ai giorni minimi impostati in anagrafica articolo ("+anapro.getInt("anapro_giominscad")+").\n\n");
										mex = mex.concat("Continuare comunque?\n");
										Object[] opt = {"    Si    ", "    No    "};
										int retmsg = Globs.optbox(context, "Attenzione", mex, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_OPTION, null, opt, opt[1]);
										// Answering yes keeps the row as is and the checks
										// continue.
										if (retmsg == 0)	// se accetta continua come se nulla fosse
										{
											;
										}
										else
										{
											table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_dtscadenza"), true);
											return false;
										}
									}
								}
							}
						}
					}
					catch (SQLException e)
					{
						Globs.gest_errore(context, e, true, false);
					}
					finally
					{
						try
						{
							// Only umproconv is closed here; anapro is left as returned by the
							// lookup.
							if (umproconv != null) umproconv.close();
						}
						catch (SQLException e)
						{
							e.printStackTrace();
						}
					}
				}
				else if (row.getInt("movmag_typemov").equals(2) && row.getString("movmag_descpro").isEmpty())
				{
					if (x == table_corpo.getRowCount()-1)	// se l'estemporaneo nell'ultima riga è vuoto elimino la riga
					{
						table_corpo_model.delRow(x);
						continue;
					}
					Globs.mexbox(context, "Attenzione", "Inserire la descrizione dell'estemporaneo!", JOptionPane.WARNING_MESSAGE);
					table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_descpro"), true);
					return false;
				}

				// vett_aliqok caches the VAT codes already found, so each code is looked up, and
				// counted for the regime flags, only once.
				if (vett_aliqok == null || !vett_aliqok.contains(row.getString("movmag_codiva")))	// controllo esistenza aliquota
				{
					tabiva = Tabiva.findrecord(conn, row.getString("movmag_codiva"));
					if (tabiva == null)
					{
						Globs.mexbox(context, "Attenzione", "Codice aliquota IVA non valido!", JOptionPane.WARNING_MESSAGE);
						table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_codiva"), true);
						return false;
					}
					if (vett_aliqok == null) vett_aliqok = new ArrayList<String>();
					vett_aliqok.add(row.getString("movmag_codiva"));
					try
					{
						// controllo che aliquote IVA sia dello stesso regime (normale o split payment)
						if (tabiva.getInt("tabiva_typealiq") != 5)
						{
							if (tabiva.getDouble("tabiva_percaliq") != Globs.DEF_DOUBLE)
							{
								check_ivanorm_one = true;
							}
						}
						else
						{
							check_ivasplit_one = true;
						}
						tabiva.close();
					}
					catch (SQLException e)
					{
						e.printStackTrace();
					}
				}

				// pardoc_checkprezz 2 rejects a zero price, 1 only warns, 0 skips the check.
				if (!gestmag.pardoc.getInt("pardoc_checkprezz").equals(0) && row.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE))
				{
					if (gestmag.pardoc.getInt("pardoc_checkprezz").equals(2))
					{
						Globs.mexbox(context, "Attenzione", "Il prezzo non pu\u00f2 essere uguale a zero!", JOptionPane.ERROR_MESSAGE);
						// Focus goes to the gross or the net price column depending on which one
						// pardoc_typepreziva makes the user type.
						if (gestmag.pardoc.getInt("pardoc_typepreziva").equals(1) || gestmag.pardoc.getInt("pardoc_typepreziva").equals(3))
						{
							table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_prezlordiva"), true);
						}
						else
						{
							table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_preznettiva"), true);
						}
						return false;
					}
					else if (gestmag.pardoc.getInt("pardoc_checkprezz").equals(1))
					{
						Globs.mexbox(context, "Attenzione", "Nella riga n. "+(x+1)+" non \u00e8 stato inserito il prezzo!", JOptionPane.WARNING_MESSAGE);
					}
				}

				if (savedoc)	// quando impostato il data set salva
				{
					// With a nonzero VAT rate and all amounts set, equal net and gross price and
					// equal net and gross amount mean VAT was not applied to the row.
					if (!row.getDouble("perciva").equals(Globs.DEF_DOUBLE) && !row.getDouble("movmag_preznettiva").equals(Globs.DEF_DOUBLE) && !row.getDouble("movmag_prezlordiva").equals(Globs.DEF_DOUBLE) && !row.getDouble("movmag_imponettiva").equals(Globs.DEF_DOUBLE) && !row.getDouble("movmag_impolordiva").equals(Globs.DEF_DOUBLE) && row.getDouble("movmag_preznettiva").equals(row.getDouble("movmag_prezlordiva")) && row.getDouble("movmag_imponettiva").equals(row.getDouble("movmag_impolordiva")))
					{
						Globs.mexbox(context, "Attenzione", "Riga documento: "+(x+1)+"\n\nE' presente un errore nel calcolo dell'importo a lordo IVA,\nsi prega di reinserire il prezzo e riprovare a salvare il documento.", JOptionPane.WARNING_MESSAGE);
						table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_quantita"), true);
						return false;
					}
				}

				// Set only for a type 0 or 2 row that passed every check above.
				check_art = true;

				if (savedoc)	// quando impostato il data set salva
				{
					if (gestcassa != null && gestcassa.opercassa != null)
					{
						// Price decimals are counted after the comma of the text value, e.g.
						// "1,2345" has 4; the limit is decconto, or 4 for register model 6.
						int maxdec_prz = Main.gv.decconto;
						if (gestcassa.opercassa.getInt("opercassa_regmodel").equals(6)) maxdec_prz = 4;
						int posdec = row.getString("movmag_prezlordiva").indexOf(',');
						if (posdec != -1)
						{
							String decimale = row.getString("movmag_prezlordiva").substring(posdec+1);
							if (decimale.length() > maxdec_prz)
							{
								Globs.mexbox(context, "Attenzione", "Nella riga n. "+(x+1)+" i decimali del prezzo ("+decimale.length()+") superano quelli consentiti dal registratore di cassa ("+maxdec_prz+")!", JOptionPane.WARNING_MESSAGE);
								table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_prezlordiva"), true);
								return false;
							}
						}

						// Register model 3 also allows at most 3 decimals in the quantity.
						if (gestcassa.opercassa.getInt("opercassa_regmodel").equals(3))
						{
							// controllo i decimali sulla quantità
							int posdecqta = row.getString("movmag_quantita").indexOf(',');
							if (posdecqta != -1)
							{
								String decimale = row.getString("movmag_quantita").substring(posdecqta+1);
								if (decimale.length() > 3)
								{
									Globs.mexbox(context, "Attenzione", "Nella riga n. "+(x+1)+" i decimali della quantit\u00e0 ("+decimale.length()+") superano quelli consentiti (3)!", JOptionPane.WARNING_MESSAGE);
									table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_quantita"), true);
									return false;
								}
							}
						}
						
						boolean exist = false;
						// The cash operator has 10 department slots, opercassa_ivarep_1 to
						// opercassa_ivarep_10; the row VAT code must match one of them, ignoring
						// case.
						for (int y=0; y < 10; y++)
						{
							if (gestcassa.opercassa.getString("opercassa_ivarep_"+(y+1)).equalsIgnoreCase(row.getString("movmag_codiva")))
							{
								exist = true;
								break;
							}
						}
						if (!exist)
						{
							Globs.mexbox(context, "Attenzione", "Codice aliquota IVA ("+row.getString("movmag_codiva")+") non associato ad un reparto della tabella operatori di cassa!", JOptionPane.WARNING_MESSAGE);
							return false;
						}
					}
				}

			}

			// Contract codes are checked against the document's customer or supplier, and only
			// when a party is set.
			if (!row.getString("movmag_contratto").isEmpty() && !txt_vett.get("tesdoc_cliforcode").getInt().equals(Globs.DEF_INT))
			{
				Integer type_clifor = Clifor.TYPE_CLI;
				// TESDOC_TYPE 1 looks up supplier contracts; any other value, such as 2 here,
				// looks up customer contracts.
				if (TESDOC_TYPE.equals(1)) type_clifor = Clifor.TYPE_FOR;
				ResultSet contratti = Contratti.findrecord(conn, type_clifor, txt_vett.get("tesdoc_cliforcode").getInt(), row.getString("movmag_contratto"));
				if (contratti == null)
				{
					Globs.mexbox(context, "Attenzione", "Codice contratto non valido!", JOptionPane.WARNING_MESSAGE);
					table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_contratto"), true);
					return false;
				}
			}

			Globs.chartocalendar(txt_vett.get("tesdoc_date").getText());

			// controllarlo solo se compilata oppure (data_cons1 POSTERIORE data_cons2)
			Calendar dtcons1 = Globs.chartocalendar(row.getString("movmag_dtcons_1"));
			Calendar dtcons2 = Globs.chartocalendar(row.getString("movmag_dtcons_2"));
			// Checked only when both delivery dates are filled; equal dates are accepted.
			if (dtcons1 != null && dtcons2 != null)
			{
				if (dtcons1.after(dtcons2))
				{
					Globs.mexbox(context, "Attenzione", "La data di consegna 2 non pu\u00f2 essere antecedente alla data di consegna 1!", JOptionPane.WARNING_MESSAGE);
					table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_dtcons_2"), true);
					return false;
				}
			}

			// CONTROLLO CONTROPARTITE
			// controlla l'indice di contabilizzazione
			// N.B. qui si effettua il controllo del piano dei conti 
			if (gestmag.pardoc != null && gestmag.pardoc.getBoolean("pardoc_flagcontab"))
			{
				if (row.getInt("movmag_typemov").intValue() == 0 || row.getInt("movmag_typemov").intValue() == 2)
				{
					// The index is typed starting at 1 and is used as a 0-based index into
					// vett_contrmerci, so 0 becomes -1 and is rejected.
					movmag_indicontab = row.getInt("movmag_indicontab")-1;
					if (movmag_indicontab.intValue() < 0)
					{
						Globs.mexbox(context, "Errore", "L'indice di contabilizzazione non pu\u00f2 essere uguale a zero!", JOptionPane.ERROR_MESSAGE);
						table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_indicontab"), true);
						return false;
					}
					else
					{
						// The account built from the chosen entry (mm-cc-ss) must exist in the
						// chart of accounts.
						if (!GlobsBase.checkPconti(conn, gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_mm"), gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_cc"), gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ss"), true) )
						{
							String message = "Errore su riga "+(x+1)+"\n\n";
							message += "Conto "+gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_mm")+"-"+gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_cc")+"-"+gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ss")+" errato all'indice di contabilizzazione numero "+gestmag.vett_contrmerci.get(movmag_indicontab).getInt("contrmerci_ic");
							Globs.mexbox(context, "Errore", message, JOptionPane.ERROR_MESSAGE);
							table_corpo_model.setSelectedCell(x, table_corpo_model.getColIndexVis("movmag_indicontab"), true);
							return false;
						}
					}
				}
			}
		}

		if (savedoc)
		{
			// With zero quantities not allowed, at least one type 0 or 2 row in the document needs
			// a nonzero quantity.
			if (gestmag.pardoc != null && gestmag.pardoc.getInt("pardoc_flagqtazero").equals(0) && !check_qta)
			{
				Globs.mexbox(context, "Attenzione", "Inserire la quantit\u00e0 almeno per un articolo / estemporaneo!", JOptionPane.WARNING_MESSAGE);
				return false;
			}

			// lo storno lo possiamo fare solo su documenti di tipo 5 (scontrino)
			if (gestmag != null && gestmag.tabdoc != null && gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5))
			{
				// The date and number of the commercial document must be both filled or both
				// empty.
				if (!Globs.checkNullEmptyDate(txt_vett.get("datascontr").getDateDB()) && txt_vett.get("numscontr").getText().isEmpty())
				{
					Globs.mexbox(context, "Attenzione", "Inserire il numero del documento commerciale indicato nello scontrino!", JOptionPane.WARNING_MESSAGE);
					return false;
				}
				if (Globs.checkNullEmptyDate(txt_vett.get("datascontr").getDateDB()) && !txt_vett.get("numscontr").getText().isEmpty())
				{
					Globs.mexbox(context, "Attenzione", "Inserire la data del documento commerciale indicata nello scontrino!", JOptionPane.WARNING_MESSAGE);
					return false;
				}

				if (!Globs.checkNullEmptyDate(txt_vett.get("datascontr").getDateDB()) && !txt_vett.get("numscontr").getText().isEmpty())
				{
					if (gestcassa != null)
					{
						// Refresh the operator record before reading its serial number; either the
						// operator or the form field must supply one.
						gestcassa.aggiornaOpercassa();
						if (gestcassa.opercassa != null && gestcassa.opercassa.getString("opercassa_matricola").isEmpty() && txt_vett.get("matricola").getText().isEmpty())
						{
							Globs.mexbox(context, "Attenzione", "Il numero di matricola del registratore di cassa non \u00e8 stato impostato!", JOptionPane.WARNING_MESSAGE);
							return false;
						}
					}

					// Expected as 9 characters with a dash, e.g. "0001-0023"; only length and the
					// presence of a dash are checked.
					if (txt_vett.get("numscontr").getText().length() != 9 || !txt_vett.get("numscontr").getText().contains("-"))
					{
						Globs.mexbox(context, "Attenzione", "Il numero dello scontrino di reso non \u00e8 valido!\n\nDeve essere inserito nel formato nnnn-nnnn", JOptionPane.WARNING_MESSAGE);
						return false;
					}

					// A return must have a gross total of zero or less, so its quantities must be
					// negative.
					if (acc_impolordiva.compareTo(Globs.DEF_DOUBLE) > 0)
					{
						Globs.mexbox(context, "Attenzione", "Per il documento di reso gli articoli devono avere la quantit\u00e0 negativa!", JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
				else if (acc_impolordiva.compareTo(Globs.DEF_DOUBLE) < 0)
				{
					Globs.mexbox(context, "Attenzione", "Lo storno deve essere a seguito di una vendita e non pu\u00f2 superare l'importo della stessa!", JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
			// Normal and split payment rates cannot be mixed in one document; the flags are
			// collected across all rows in the loop.
			if (check_ivasplit_one && check_ivanorm_one)
			{
				Globs.mexbox(context, "Attenzione", "Non \u00e8 possibile utilizzare un'aliquota IVA normale e una in regime di Split Payment nello stesso documento!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// Catches documents whose rows were all removed or were neither type 0 nor type 2.
			if (!check_art)
			{
				Globs.mexbox(context, "Attenzione", "Inserire almeno un articolo / estemporaneo!", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		return true;
	}
}
