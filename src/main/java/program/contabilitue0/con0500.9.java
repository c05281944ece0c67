package program.contabilitue0;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import program.base.GlobsBase;
import program.db.aziendali.Clifor;
import program.db.generali.Paesi;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;

public class con0500 extends Application {

	private MyHashMap VETT_CC = null; // CAMPI da stampare
	private MyHashMap VETT_CF = null; // CONTATORI dei quadri
	private ArrayList<String> vett_filerow = new ArrayList<>(); // RIGHE per il file
	
	/**
	 * Appends this record's rows to vett_filerow and its values to VETT_CC, and bumps the quadro
	 * counter in VETT_CF. A failed check shows a message and returns RET_ERROR, but rows already
	 * appended for this record stay in vett_filerow, so the caller must not write the file after
	 * an error. A null record, or a quadro code not handled below, returns RET_OK and writes
	 * nothing.
	 */
	private String scrivi_campi(int countrec, ResultSet dati) {
		
		String myerror = Globs.RET_OK;
		
		// Nothing to write, and no error is raised for a missing record.
		if (dati == null)
			return myerror;

		ResultSet rsPaesi = null;
		
	  	try {
	  		
	  		// INFORMAZIONI necessarie
	  		String prefic = dati.getString("spesometro_codequadro") + Globs.justifyStr(String.valueOf(countrec),'0',3,4); 
	  		// Always "001" whatever the record, so the keys in VETT_CC are the same for every
	  		// record of one quadro and each put replaces what an earlier record wrote. VETT_CC
	  		// ends up holding the values of the last record written.
	  		String prefi2 = dati.getString("spesometro_codequadro") + "001";
	  		
	  		// DESCRIZIONE soggetto ...
	  		String clifor_desc = Globs.DEF_STRING;
	  		// The description is used only inside error messages, so a record with no subject code
	  		// simply gets an empty description.
	  		if (dati.getInt("clifor_code") != Globs.DEF_INT) {
	  			clifor_desc = "Cliente ";
	  			if (dati.getInt("clifor_codetype") == Clifor.TYPE_FOR)
	  				clifor_desc = " Fornitore ";
	  			clifor_desc += dati.getString("clifor_code") + " - " + dati.getString("clifor_ragsoc");
	  		}
	  		
	  		// DESCRIZIONE documento ...
	  		String documenti_desc = Globs.DEF_STRING;
	  		// Built the same way for error messages only. The document code, date and group are
	  		// each added only when present.
	  		if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  			documenti_desc = "Documento ";
	  			if (!dati.getString("spesometro_doccode").isEmpty())
	  				documenti_desc += dati.getString("spesometro_doccode");
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate")))
	  				documenti_desc += " del " + Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,dati.getString("spesometro_docdate"));
	  			documenti_desc += " num. " + dati.getInt("spesometro_docnum");
	  			if (!dati.getString("spesometro_docgroup").isEmpty())
	  				documenti_desc += " / " + dati.getString("spesometro_docgroup");
	  		}
	  		
	  		// DESCRIZIONE registrazione ...
	  		String registrazio_desc = Globs.DEF_STRING;
	  		// Used only by the DF amount message.
	  		if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) 
	  			registrazio_desc = "Registrazione del " + 
	  				Globs.convdate(Globs.DATE_VIS,Globs.TYPE_DATE,dati.getString("spesometro_docdtreg"));
	  		
	  		//
	  		// quadro FA
	  		//
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("FA")) 
	  			VETT_CF.put("TA001001", VETT_CF.getInt("TA001001") + 1);
	  		
	  		//
	  		// quadro SA
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("SA"))
	  			VETT_CF.put("TA002001", VETT_CF.getInt("TA002001") + 1);
	  		
	  		//
	  		// quadro BL
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("BL")) {
	  			// nessun campo da scrivere
	  		}
	  		
	  		//
	  		// quadro FE
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("FE")) {
	  			// check riepilogativo
	  			if (dati.getBoolean("spesometro_docriep") == false) {
		  			// check privato
	  				if (dati.getBoolean("clifor_ragprivat")) {
	  					// check auto fattura ...
	  					if (dati.getBoolean("spesometro_autofatt")) {
	  						// Self-invoices carry the company's own tax code in field 002 instead
	  						// of the private customer's.
	  						vett_filerow.add(prefic + "002" + Globs.justifyStr(Globs.AZIENDA.getString("azienda_ragcf"), (char) 32, 16, 2));
	  				 		VETT_CC.put(prefi2 + "002", Globs.AZIENDA.getString("azienda_ragcf"));
	  					} else {
	  						// codice fiscale ...
	  						if (dati.getString("clifor_ragcf").isEmpty() || dati.getString("clifor_ragcf").length() != 16) {
	  							// codice fiscale errato ...
	  							Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	  								"Codice fiscale errato!\n\n" + clifor_desc, 0);
	  							// Returning here leaves rows already added for earlier records
	  							// untouched, and nothing yet for this one.
	  							return Globs.RET_ERROR;
	  						}
	  						vett_filerow.add(prefic + "002" + Globs.justifyStr(dati.getString("clifor_ragcf"), (char) 32, 16, 2));
					  		VETT_CC.put(prefi2 + "002", dati.getString("clifor_ragcf"));
	  					}
	  				} else if (!dati.getString("clifor_ragpiva").startsWith("8") &&
	  						!dati.getString("clifor_ragpiva").startsWith("9")) {
	  					if (GlobsBase.checkPI(dati.getString("clifor_ragpiva")) == false) {
	  						// piva errata ...
	  						Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	  							"Partita iva errata!\n\n" + clifor_desc, 0);
	  						return Globs.RET_ERROR;
	  					}
	  					// check auto fattura ...
	  					if (dati.getBoolean("spesometro_autofatt") == false) {
	  						// partita iva ...
	  						vett_filerow.add(prefic + "001" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
					  		// Self-invoices use the company VAT number in field 001, but only
					  		// after the subject's own VAT number has passed the check above.
					  		VETT_CC.put(prefi2 + "001", dati.getString("clifor_ragpiva"));	    		  		
	  					} else {
	  						vett_filerow.add(prefic + "001" + Globs.justifyStr(Globs.AZIENDA.getString("azienda_ragpiva"), (char) 32, 16, 2));
					  		VETT_CC.put(prefi2 + "001", Globs.AZIENDA.getString("azienda_ragpiva"));
	  					}
	  				} else {
	  					// codice fiscale ...
	  					vett_filerow.add(prefic + "002" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
				  		VETT_CC.put(prefi2 + "002", dati.getString("clifor_ragpiva"));
	  				}
	  				// Counts non-summary FE documents. Summary documents use the second counter in
	  				// the else branch.
	  				VETT_CF.put("TA004001", VETT_CF.getInt("TA004001") + 1);
				} else {
					// documenti riepilogativi
					VETT_CF.put("TA004002", VETT_CF.getInt("TA004002") + 1);
					// Summary flag; the file gets "1" while VETT_CC gets "X". Every flag field
					// below uses the same pair of values.
					vett_filerow.add(prefic + "003" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "003", "X");
				}
	  			// check d.n.i. 
	  			if (dati.getBoolean("spesometro_ivanoesp")) {
					// VAT-not-shown flag, checked for both summary and non-summary documents.
					vett_filerow.add(prefic + "004" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "004", "X");
	  			}
	  			// noleggio auto
	  			setNoleggio(prefic+"005", prefi2+"005", dati.getInt("spesometro_noleggio"));
	  			// auto fattura
	  			if (dati.getBoolean("spesometro_autofatt")) {
	  				vett_filerow.add(prefic + "006" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "006", "X");
	  			}
	  			// data documento
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
	  				// Dates are reformatted to ddMMyyyy for the file, while VETT_CC keeps the
	  				// value as read from the database.
	  				vett_filerow.add(prefic + "007" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2,
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "007", dati.getString("spesometro_docdate"));
	  			}
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "008" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2,
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "008", dati.getString("spesometro_docdtreg"));
	  			}
	  			// protocollo da ...
	  			if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  				// The protocol number is written only when the document number differs from
	  				// DEF_INT.
	  				vett_filerow.add(prefic + "009" + Globs.justifyStr(dati.getString("spesometro_docnum"), (char) 32, 16, 2));
					VETT_CC.put(prefi2 + "009", dati.getString("spesometro_docnum"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			// An amount equal to DEF_INT is treated as absent and no row is written for it.
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "010" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "010", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "011" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "011", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, 0);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "012" + Globs.justifyStr("1", (char) 32, 16, 4));
	  		}
	  		
	  		//
	  		// quadro FR
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("FR")) {
	  			// check riepilogativo
	  			if (dati.getBoolean("spesometro_docriep") == false) {
		  			// check privato
	  				if (dati.getBoolean("clifor_ragprivat") == false) {
	  					// partita iva ...
	  					if (GlobsBase.checkPI(dati.getString("clifor_ragpiva")) == false) {
	  						// piva errata ...
	                        Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                        	"Partita iva errata!\n\n" + clifor_desc, 0);
	  						// A non-private supplier must always have a valid VAT number, even for
	  						// self-invoices, where the company VAT number is written instead.
	  						return Globs.RET_ERROR;
						}
	  					// check auto fattura ...
						if (dati.getBoolean("spesometro_autofatt") == false) {
 		  					vett_filerow.add(prefic + "001" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
				    		VETT_CC.put(prefi2 + "001", dati.getString("clifor_ragpiva"));	    		  		
	  					} else {
  		  					vett_filerow.add(prefic + "001" + Globs.justifyStr(Globs.AZIENDA.getString("azienda_ragpiva"), (char) 32, 16, 2));
				    		VETT_CC.put(prefi2 + "001", Globs.AZIENDA.getString("azienda_ragpiva"));
	  					}
					} else {
	  					// check auto fattura ...
	  					if (dati.getBoolean("spesometro_autofatt") == false && dati.getBoolean("spesometro_docriep") == false) {
	  						// il documento deve essere autofattura o riepilogativo ...
	                        Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                        	"Il documento deve essere impostato come autofattura o riepilogativo!\n\n" + 
	                        	clifor_desc + "\n" + documenti_desc, 0);
	  						return Globs.RET_ERROR;
	  					}
	  				}
	  				// Counts non-summary FR documents.
	  				VETT_CF.put("TA005001", VETT_CF.getInt("TA005001") + 1);
				} else {
					// documenti riepilogativi
					VETT_CF.put("TA005002", VETT_CF.getInt("TA005002") + 1);
					// FR numbers its fields differently from FE: summary is 002 here, and the
					// dates shift to 003 and 004.
					vett_filerow.add(prefic + "002" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "002", "X");	    		
				}
	  			// data documento
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
	  				vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2,
						"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "003", dati.getString("spesometro_docdate"));
	  			}
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "004" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2,
						"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "004", dati.getString("spesometro_docdtreg"));
	  			}
	  			// check d.n.i. 
	  			if (dati.getBoolean("spesometro_ivanoesp")) {
					vett_filerow.add(prefic + "005" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "005", "X");
	  			}
	  			// reverse charge
	  			if (dati.getBoolean("spesometro_revcharge")) {
					vett_filerow.add(prefic + "006" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "006", "X");
	  			}
	  			// auto fattura
	  			if (dati.getBoolean("spesometro_autofatt")) {
	  				vett_filerow.add(prefic + "007" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "007", "X");
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "008" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "008", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "009" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "009", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, 0);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "010" + Globs.justifyStr("1", (char) 32, 16, 4));
	  		}
	  		
	  		//
	  		// quadro NE
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("NE")) {
	  			// check privato
	  			if (dati.getBoolean("clifor_ragprivat")) {
					// codice fiscale ...
	  				if (dati.getString("clifor_ragcf").isEmpty() || dati.getString("clifor_ragcf").length() != 16) {
						// codice fiscale errato ...
		                Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		                	"Codice fiscale errato!\n\n" + clifor_desc, 0);
						return Globs.RET_ERROR;
					}
	  				vett_filerow.add(prefic + "002" + Globs.justifyStr(dati.getString("clifor_ragcf"), (char) 32, 16, 2));
	  			    VETT_CC.put(prefi2 + "002", dati.getString("clifor_ragcf"));
	  			} else {
	  				// partita iva ...
	  				if (dati.getString("clifor_ragpiva").startsWith("8") || 
	  					dati.getString("clifor_ragpiva").startsWith("9")) {
  	   					// codice fiscale ...
	  		  			vett_filerow.add(prefic + "002" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
		  				VETT_CC.put(prefi2 + "002", dati.getString("clifor_ragpiva"));
	  				} else {
	  		  			// check partita iva
	  	  				if (GlobsBase.checkPI(dati.getString("clifor_ragpiva")) == false) {
	  	  					// partita iva deve essere valida ...
	  	                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	  	                    	"Partita iva errata!\n\n" + clifor_desc, 0);
	  	  					return Globs.RET_ERROR;
	  	  				}
						vett_filerow.add(prefic + "001" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
				  		VETT_CC.put(prefi2 + "001", dati.getString("clifor_ragpiva"));
	  				}
	  			}
	  			// data documento
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
	  				vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "003", dati.getString("spesometro_docdate"));
	  			}
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "004" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "004", dati.getString("spesometro_docdtreg"));
	  			}
	  			// protocollo da ...
	  			if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "005" + Globs.justifyStr(dati.getString("spesometro_docnum"), (char) 32, 16, 2));
					VETT_CC.put(prefi2 + "005", dati.getString("spesometro_docnum"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "006" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "006", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "007" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "007", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, 0);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "008" + Globs.justifyStr("1", (char) 32, 16, 4));
	  			// NE has no summary variant, so only one counter exists and it is bumped only
	  			// after every check has passed.
	  			VETT_CF.put("TA006001", VETT_CF.getInt("TA006001") + 1);
	  		}
	  		
	  		//
	  		// quadro NR
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("NR")) {
				// partita iva
  	  			if (dati.getBoolean("clifor_ragprivat") == false) {
					if (GlobsBase.checkPI(dati.getString("clifor_ragpiva")) == false) {
						// piva errata ...
			            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
			            	"Partita iva errata!\n\n" + clifor_desc, 0);
						return Globs.RET_ERROR;
					}
				} else {
					// partita iva obbligatoria ...
		            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		            	"Partita iva obbligatoria!\n\n" + clifor_desc + "\n" + documenti_desc, 0);
					return Globs.RET_ERROR;
				}
  	  			// Reached only with a checked VAT number.
  	  			vett_filerow.add(prefic + "001" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
		  		VETT_CC.put(prefi2 + "001", dati.getString("clifor_ragpiva"));
	  			// data documento
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
	  				vett_filerow.add(prefic + "002" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "002", dati.getString("spesometro_docdate"));
	  			}
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "003", dati.getString("spesometro_docdtreg"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "004" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "004", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "005" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "005", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, 0);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "006" + Globs.justifyStr("1", (char) 32, 16, 4));
	  			// Bumped only after the amount check passes.
	  			VETT_CF.put("TA007001", VETT_CF.getInt("TA007001") + 1);
	  		}

	  		//
	  		// quadro DF
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("DF")) {
	  			// check privato
	  			if (dati.getBoolean("clifor_ragprivat") == false) {
	 	            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                	"Il soggetto della registrazione non è un cliente privato!\n\n" + clifor_desc, 0);
	 				return Globs.RET_ERROR;
	 			}
				// codice fiscale ...
  				if (dati.getString("clifor_ragcf").isEmpty() || dati.getString("clifor_ragcf").length() != 16) {
					// codice fiscale errato ...
	                Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                	"Codice fiscale errato!\n\n" + clifor_desc, 0);
					return Globs.RET_ERROR;
				}
  				vett_filerow.add(prefic + "001" + Globs.justifyStr(dati.getString("clifor_ragcf"), (char) 32, 16, 2));
		    	VETT_CC.put(prefi2 + "001", dati.getString("clifor_ragcf"));	    		  		
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "002" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "002", dati.getString("spesometro_docdtreg"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			// The 3600 limit applies only when an amount is present: 3599 is rejected, 3600 is
	  			// accepted. A DEF_INT amount skips both the check and the row.
	  			if (imponibile != Globs.DEF_INT) {
	  				// importo maggiore di euro 3.600 ...
	  				if (imponibile < 3600) {
	                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                    	"Importo errato perchè inferiore a 3600 euro!\n\n" + clifor_desc + "\n\n" + registrazio_desc, 0);
	                    return Globs.RET_ERROR;
	  				}
	  				vett_filerow.add(prefic + "003" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "003", String.valueOf(imponibile));
	  			}
	  			// noleggio auto
	  			setNoleggio(prefic+"004", prefi2+"004", dati.getInt("spesometro_noleggio"));
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "005" + Globs.justifyStr("1", (char) 32, 16, 4));
		  		VETT_CF.put("TA008001", VETT_CF.getInt("TA008001") + 1);
	  		}
	  		
	  		//
	  		// quadro FN
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("FN")) {
  				// check codice stato ...
	  			if (dati.getString("clifor_ragnaz").isEmpty()) {
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato mancante in anagrafica!\n\n" + clifor_desc, 0);
	                return Globs.RET_ERROR;
  				}
	  			// rsPaesi is closed in the finally block, on every path including the early error
	  			// returns.
	  			rsPaesi = Paesi.findrecord(dati.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
  				if (rsPaesi == null) {
 		            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato errato in anagrafica!\n\n" + clifor_desc, 0);
	                return Globs.RET_ERROR;
  				}
	  			// check persona fisica
	  			if (dati.getBoolean("clifor_ragfisica")) {
	  				// check dati persona fisica
	  				if (dati.getString("clifor_cognome").isEmpty() || dati.getString("clifor_nome").isEmpty() || 
	  					Globs.checkNullEmptyDate(dati.getString("clifor_dtnasc")) || dati.getString("clifor_citnasc").isEmpty()) {
	  					String datiobblig = "Dati obbligatori:\n - Cognome persona fisica\n - Nome persona fisica\n - Data di nascita persona fisica\n - Città di nascita persona fisica\n";
	  					Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                      	"Dati anagrafici persona fisica incompleti!\n\n" + clifor_desc + "\n\n" + datiobblig, 0);
	  					return Globs.RET_ERROR;
	  				}
		  			// provincia di nascita obbligatoria per lo stato IT ...
		  			if (rsPaesi.getString("paesi_codnaz").startsWith("IT") && dati.getString("clifor_pvnasc").isEmpty()) {
		  				Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		                     "Provincia di nascita obbligatoria!\n\n" + clifor_desc, 0);
		  				return Globs.RET_ERROR;
		  			}
	  				// anagrafica cognome & nome & dtnasc & cittanasc ...
	  				addmultiriga(prefic,"001",dati.getString("clifor_cognome"),(char) 32,2);
		  			VETT_CC.put(prefi2+"001",dati.getString("clifor_cognome"));
	  				addmultiriga(prefic,"002",dati.getString("clifor_nome"),(char) 32,2);
		  			VETT_CC.put(prefi2+"002",dati.getString("clifor_nome"));
		  			vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("clifor_dtnasc"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
		  	    	VETT_CC.put(prefi2+"003", dati.getString("clifor_dtnasc"));
		  	    	addmultiriga(prefic,"004",dati.getString("clifor_citnasc"),(char) 32,2);
		    		VETT_CC.put(prefi2+"004",dati.getString("clifor_citnasc"));
		  	    	if (rsPaesi.getString("paesi_codnaz").startsWith("IT")) {
			  			vett_filerow.add(prefic + "005" + Globs.justifyStr(dati.getString("clifor_pvnasc"), (char) 32, 16, 2));
			  	    	VETT_CC.put(prefi2+"005", dati.getString("clifor_pvnasc"));
		  	    	} else {
			  			vett_filerow.add(prefic + "005" + Globs.justifyStr("EE", (char) 32, 16, 2));
			  	    	VETT_CC.put(prefi2+"005", "EE");
		  	    	}
		  			// The country's unique code is optional; its field is skipped when empty.
		  			if (!rsPaesi.getString("paesi_codunico").isEmpty()) {
		  				vett_filerow.add(prefic + "006" + Globs.justifyStr(rsPaesi.getString("paesi_codunico"), (char) 32, 16, 4));
						VETT_CC.put(prefi2+"006", rsPaesi.getString("paesi_codunico"));	  
		  			}
	  			} else {
		  			// check denominazione & comune residenza 
		  			if (dati.getString("clifor_ragsoc").isEmpty() || dati.getString("clifor_ragcom").isEmpty() || dati.getString("clifor_ragind").isEmpty()) {
                        Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		                          "Denominazione, indirizzo o città di residenza del soggetto incompleti!\n\n" + clifor_desc, 0);
		  				return Globs.RET_ERROR;
		  			}
	  				addmultiriga(prefic,"007",dati.getString("clifor_ragsoc"),(char) 32,2);
		  			VETT_CC.put(prefi2+"007",dati.getString("clifor_ragsoc"));
	  				addmultiriga(prefic,"008",dati.getString("clifor_ragcom"),(char) 32,2);
		  			VETT_CC.put(prefi2+"008",dati.getString("clifor_ragcom"));
		  			if (!rsPaesi.getString("paesi_codunico").isEmpty()) {
		  				vett_filerow.add(prefic + "009" + Globs.justifyStr(rsPaesi.getString("paesi_codunico"), (char) 32, 16, 4));
						VETT_CC.put(prefi2+"009", rsPaesi.getString("paesi_codunico"));	  
		  			}
	  				addmultiriga(prefic,"010",dati.getString("clifor_ragind"),(char) 32,2);
		  			VETT_CC.put(prefi2+"010",dati.getString("clifor_ragind"));
	  			}
	  			// data documento
 	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
 	  				vett_filerow.add(prefic + "011" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2, 
 	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
	  			    VETT_CC.put(prefi2+"011", dati.getString("spesometro_docdate"));
 	  			}
 	  			// data registrazione
 	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
 	  				vett_filerow.add(prefic + "012" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
 	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2+"012", dati.getString("spesometro_docdtreg"));
 	  			}
	  			// protocollo da ...
	  			if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "013" + Globs.justifyStr(dati.getString("spesometro_docnum"), (char) 32, 16, 2));
					VETT_CC.put(prefi2 + "013", dati.getString("spesometro_docnum"));
	  			}
	  			// noleggio auto
	  			setNoleggio(prefic+"014", prefi2+"014", dati.getInt("spesometro_noleggio"));
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "015" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "015", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "016" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "016", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, 0);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "017" + Globs.justifyStr("1", (char) 32, 16, 4));
	  			// Reached only after the amount check passes.
	  			VETT_CF.put("TA009001", VETT_CF.getInt("TA009001") + 1);
	  		}
	  		
	  		//
	  		// quadro SE
	  		//
	  		else
	  		if (dati.getString("spesometro_codequadro").equalsIgnoreCase("SE")) {
  				// check codice stato ...
	  			if (dati.getString("clifor_ragnaz").isEmpty()) {
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato mancante in anagrafica!\n\n" + clifor_desc, 0);
	                return Globs.RET_ERROR;
  				}
	  			rsPaesi = Paesi.findrecord(dati.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
  				if (rsPaesi == null) {
 		            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato errato in anagrafica!\n\n" + clifor_desc, 0);
	                return Globs.RET_ERROR;
  				}
	  			// check persona fisica
	  			if (dati.getBoolean("clifor_ragfisica")) {
	  				// check dati persona fisica
	  				if (dati.getString("clifor_cognome").isEmpty() || dati.getString("clifor_nome").isEmpty() || 
	  					Globs.checkNullEmptyDate(dati.getString("clifor_dtnasc")) || dati.getString("clifor_citnasc").isEmpty()) {
	  					String datiobblig = "Dati obbligatori:\n - Cognome persona fisica\n - Nome persona fisica\n - Data di nascita persona fisica\n - Città di nascita persona fisica\n";
	  					Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                      	"Dati anagrafici persona fisica incompleti!\n\n" + clifor_desc + "\n\n" + datiobblig, 0);
	  					return Globs.RET_ERROR;
	  				}
		  			// provincia di nascita obbligatoria per lo stato IT ...
		  			if (rsPaesi.getString("paesi_codnaz").startsWith("IT") && dati.getString("clifor_pvnasc").isEmpty()) {
		  				Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		                     "Provincia di nascita obbligatoria!\n\n" + clifor_desc, 0);
		  				return Globs.RET_ERROR;
		  			}
	  				// anagrafica cognome & nome & dtnasc & cittanasc ...
	  				addmultiriga(prefic,"001",dati.getString("clifor_cognome"),(char) 32,2);
		  			VETT_CC.put(prefi2+"001",dati.getString("clifor_cognome"));
	  				addmultiriga(prefic,"002",dati.getString("clifor_nome"),(char) 32,2);
		  			VETT_CC.put(prefi2+"002",dati.getString("clifor_nome"));
		  			vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("clifor_dtnasc"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
		  	    	VETT_CC.put(prefi2+"003", dati.getString("clifor_dtnasc"));
		  	    	addmultiriga(prefic,"004",dati.getString("clifor_citnasc"),(char) 32,2);
		    		VETT_CC.put(prefi2+"004",dati.getString("clifor_citnasc"));
		  	    	if (rsPaesi.getString("paesi_codnaz").startsWith("IT")) {
			  			vett_filerow.add(prefic + "005" + Globs.justifyStr(dati.getString("clifor_pvnasc"), (char) 32, 16, 2));
		  	    		VETT_CC.put(prefi2+"005", dati.getString("clifor_pvnasc"));
		  	    	} else {
			  			vett_filerow.add(prefic + "005" + Globs.justifyStr("EE", (char) 32, 16, 2));
			  	    	VETT_CC.put(prefi2+"005", "EE");
		  	    	}
		  			if (!rsPaesi.getString("paesi_codunico").isEmpty()) {
		  				vett_filerow.add(prefic + "006" + Globs.justifyStr(rsPaesi.getString("paesi_codunico"), (char) 32, 16, 4));
						VETT_CC.put(prefi2+"006", rsPaesi.getString("paesi_codunico"));	  
		  			}
	  			} else {
		  			// check denominazione & comune residenza 
		  			if (dati.getString("clifor_ragsoc").isEmpty() || dati.getString("clifor_ragcom").isEmpty() || dati.getString("clifor_ragind").isEmpty()) {
                        Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
		                          "Denominazione, indirizzo o città di residenza del soggetto incompleti!\n\n" + clifor_desc, 0);
		  				return Globs.RET_ERROR;
		  			}
	  				addmultiriga(prefic,"007",dati.getString("clifor_ragsoc"),(char) 32,2);
		  			VETT_CC.put(prefi2+"007",dati.getString("clifor_ragsoc"));
	  				addmultiriga(prefic,"008",dati.getString("clifor_ragcom"),(char) 32,2);
		  			VETT_CC.put(prefi2+"008",dati.getString("clifor_ragcom"));
		  			if (!rsPaesi.getString("paesi_codunico").isEmpty()) {
		  				vett_filerow.add(prefic + "009" + Globs.justifyStr(rsPaesi.getString("paesi_codunico"), (char) 32, 16, 4));
						VETT_CC.put(prefi2+"009", rsPaesi.getString("paesi_codunico"));	  
		  			}
	  				addmultiriga(prefic,"010",dati.getString("clifor_ragind"),(char) 32,2);
		  			VETT_CC.put(prefi2+"010",dati.getString("clifor_ragind"));
	  			}
	  			//
	  			// codice operatore
	  			//
	  			if (rsPaesi.getString("paesi_codnaz").startsWith("SM")) {
	  				vett_filerow.add(prefic + "011" + Globs.justifyStr(dati.getString("clifor_ragpiva"), (char) 32, 16, 2));
			    	VETT_CC.put(prefi2+"011", dati.getString("clifor_ragpiva"));
	  			}
	  			// data documento
 	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
 	  				vett_filerow.add(prefic + "012" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2, 
 	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
	  			    VETT_CC.put(prefi2+"012", dati.getString("spesometro_docdate"));
 	  			}
 	  			// data registrazione
 	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
 	  				vett_filerow.add(prefic + "013" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
 	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2+"013", dati.getString("spesometro_docdtreg"));
 	  			}
	  			// protocollo da ...
	  			if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "014" + Globs.justifyStr(dati.getString("spesometro_docnum"), (char) 32, 16, 2));
					VETT_CC.put(prefi2 + "014", dati.getString("spesometro_docnum"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "015" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "015", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "016" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "016", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile == 0 && imposta == 0) {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, 0);
                    return Globs.RET_ERROR;
	  			}
	  			// flag importo oltre 999999
	  			if (imponibile > 999999)
		  			vett_filerow.add(prefic + "017" + Globs.justifyStr("1", (char) 32, 16, 4));
				// Bumped only after every SE check has passed.
				VETT_CF.put("TA010001", VETT_CF.getInt("TA010001") + 1);
	  		}
		
	  		//
	  		// quadro TU
	  		//
 	  		else {
	  			// The final else catches every code not matched above. Only TU goes on; any other
	  			// code, including BL-like codes with no fields, ends here with RET_OK and no rows.
	  			if (dati.getString("spesometro_codequadro").equalsIgnoreCase("TU") == false)
	  				return myerror = Globs.RET_OK;
  				// check codice stato ...
	  			if (dati.getString("clifor_ragnaz").isEmpty()) {
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato mancante in anagrafica!\n\n" + clifor_desc, 0);
	                return Globs.RET_ERROR;
  				}
	  			rsPaesi = Paesi.findrecord(dati.getString("clifor_ragnaz"), Globs.DEF_STRING, Globs.DEF_STRING, Globs.DEF_STRING);
  				if (rsPaesi == null) {
 		            Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                 	"Codice dello Stato errato in anagrafica!\n\n" + clifor_desc, 0);
	                return Globs.RET_ERROR;
  				}
  				// check dati persona fisica ...
 				if (dati.getString("clifor_cognome").isEmpty() || dati.getString("clifor_nome").isEmpty() || 
 					Globs.checkNullEmptyDate(dati.getString("clifor_dtnasc")) || dati.getString("clifor_citnasc").isEmpty() || 
 					dati.getString("clifor_ragcom").isEmpty() || dati.getString("clifor_ragind").isEmpty()) {
 					String datiobblig = "Dati obbligatori:\n - Cognome persona fisica\n - Nome persona fisica\n - Data di nascita persona fisica\n - Città di nascita persona fisica\n - Città di residenza\n - Indirizzo di residenza\n";
 					Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
  	                     "Dati anagrafici soggetto incompleti!\n\n" + clifor_desc + "\n\n" + datiobblig, 0);
 					return Globs.RET_ERROR;
 				}
	  			// provincia di nascita obbligatoria per lo stato IT ...
	  			if (rsPaesi.getString("paesi_codnaz").startsWith("IT") && dati.getString("clifor_pvnasc").isEmpty()) {
	  				Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
	                     "Provincia di nascita obbligatoria!\n\n" + clifor_desc, 0);
	  				return Globs.RET_ERROR;
	  			}
	  			// anagrafica cognome & nome & dtnasc & cittanasc
 				addmultiriga(prefic,"001",dati.getString("clifor_cognome"),(char) 32,2);
	  			VETT_CC.put(prefi2+"001",dati.getString("clifor_cognome"));
				addmultiriga(prefic,"002",dati.getString("clifor_nome"),(char) 32,2);
	  			VETT_CC.put(prefi2+"002",dati.getString("clifor_nome"));
	  			vett_filerow.add(prefic + "003" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("clifor_dtnasc"),2, 
					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
	  	    	VETT_CC.put(prefi2+"003", dati.getString("clifor_dtnasc"));
	  	    	addmultiriga(prefic,"004",dati.getString("clifor_citnasc"),(char) 32,2);
	    		VETT_CC.put(prefi2+"004",dati.getString("clifor_citnasc"));
	  	    	if (rsPaesi.getString("paesi_codnaz").startsWith("IT")) {
		  			vett_filerow.add(prefic + "005" + Globs.justifyStr(dati.getString("clifor_pvnasc"), (char) 32, 16, 2));
		  	    	VETT_CC.put(prefi2+"005", dati.getString("clifor_pvnasc"));
	  	    	} else {
		  			vett_filerow.add(prefic + "005" + Globs.justifyStr("EE", (char) 32, 16, 2));
		  	    	VETT_CC.put(prefi2+"005", "EE");
	  	    	}
	  			// The residence city is written before the country code, and the address after it,
	  			// giving field order 006, 007, 008.
	  			addmultiriga(prefic,"006",dati.getString("clifor_ragcom"),(char) 32,2);
		    	VETT_CC.put(prefi2+"006",dati.getString("clifor_ragcom"));
	  			if (!rsPaesi.getString("paesi_codunico").isEmpty()) {
	  				vett_filerow.add(prefic + "007" + Globs.justifyStr(rsPaesi.getString("paesi_codunico"), (char) 32, 16, 4));
					VETT_CC.put(prefi2+"007", rsPaesi.getString("paesi_codunico"));	  
	  			}
 				addmultiriga(prefic,"008",dati.getString("clifor_ragind"),(char) 32,2);
	  			VETT_CC.put(prefi2+"008",dati.getString("clifor_ragind"));
	  			// data documento
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdate"))) {
	  				vett_filerow.add(prefic + "009" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdate"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2+"009", dati.getString("spesometro_docdate"));
	  			}
	  			// data registrazione
	  			if (!Globs.checkNullEmptyDate(dati.getString("spesometro_docdtreg"))) {
	  				vett_filerow.add(prefic + "010" + Globs.justifyStr(Popup_Flussi.setformat(dati.getString("spesometro_docdtreg"),2, 
	  					"ddMMyyyy", Globs.DEF_STRING, false), (char) 32, 16, 4));
					VETT_CC.put(prefi2+"010", dati.getString("spesometro_docdtreg"));
	  			}
	  			// protocollo da ...
	  			if (dati.getInt("spesometro_docnum") != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "011" + Globs.justifyStr(dati.getString("spesometro_docnum"), (char) 32, 16, 2));
					VETT_CC.put(prefi2 + "011", dati.getString("spesometro_docnum"));
	  			}
	  			// imponibile
	  			int imponibile = (int) dati.getDouble("spesometro_imponib");
	  			if (imponibile != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "012" + Globs.justifyStr(String.valueOf(imponibile), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "012", String.valueOf(imponibile));
	  			}
	  			// imposta
	  			int imposta = (int) dati.getDouble("spesometro_imposta");
	  			if (imposta != Globs.DEF_INT) {
	  				vett_filerow.add(prefic + "013" + Globs.justifyStr(String.valueOf(imposta), (char) 32, 16, 4));
					VETT_CC.put(prefi2 + "013", String.valueOf(imposta));
	  			}
	  			// check imponibile + imposta > zero
	  			if (imponibile != 0 || imposta != 0) {
		  			// flag importo oltre 999999
		  			if (imponibile > 999999)
			  			vett_filerow.add(prefic + "014" + Globs.justifyStr("1", (char) 32, 16, 4));
					VETT_CF.put("TA011001", VETT_CF.getInt("TA011001") + 1);
	  			} else {
	  				// almeno un valore maggiore di zero ...
                    Globs.mexbox(context, "Quadro " + dati.getString("spesometro_codequadro"), 
                    	"Almeno un valore tra imponibile e imposta deve essere maggiore di zero!\n\n" + 
                    	clifor_desc + "\n" + documenti_desc, 0);
                    return Globs.RET_ERROR;
	  			}
	  		}
	  	} catch(SQLException errore) {
	  		// An SQL error is reported here, and the method then goes on to the final return
	  		// below.
	  		Globs.gest_errore(context, errore, true, false);
	  	} finally {
	  		// Closes the Paesi lookup whichever branch opened it. Only FN, SE and TU ever set
	  		// rsPaesi.
	  		if (rsPaesi != null)
	  			try { rsPaesi.close(); } catch (SQLException e) { e.printStackTrace(); }
	  	}
	  	
		// Reached after every successful quadro, and also after an SQL error handled above.
		return myerror = Globs.RET_OK;
	}

}
