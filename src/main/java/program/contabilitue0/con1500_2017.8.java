package program.contabilitue0;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.SwingUtilities;
import program.db.DatabaseActions;
import program.db.aziendali.Tabregiva;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Lis_Form;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;

public class con1500_2017 extends Application {

	// variabili globali modulo
	private String progname = "con1500";
	public Connection conn = null; // connessione globale modulo
	
	private MyHashMap liqiva = null; // contiene il record della liquidazione iva corrisponente al mese di stampa
		
	private static Double MAX_DEBIVAPREC=25.82;
	private static Double MAX_ACCONTVP13=103.29;
	
	private MyHashMap FF_VALUES = null;
	private MyHashMap CT_VALUES = null;
	private MyHashMap CC_VALUES = null;
	private MyHashMap CR_VALUES = null;
	private MyHashMap CF_VALUES = null;
	
	public Lis_Form baseform = null;
	
	private Print_Export export = null;
	
	/* ********************************** MY FOCUS LISTENER ******************** */
	class MyFocusListener implements FocusListener {
		
		@Override
        public void focusGained(FocusEvent arg0) {
			
        }
		
		@Override
        public void focusLost(FocusEvent arg0) {
			
			if (arg0.getSource() instanceof MyTextField) {
				
				MyTextField txt = (MyTextField)arg0.getSource();
				
				if (txt==null) {
					return;
				}
				
				// Leaving the year field reloads the liquidation record; leaving the start date
				// recomputes the other dates from it.
				if (txt.equals(txt_vett.get("annoliquid"))) {					
					settaLiqiva();
				}
				else if (txt.equals(txt_vett.get("regdateiniz"))) {
					setRegdateValues(((MyTextField)txt_vett.get("regdateiniz")).getDateDB());					
				}
			} 
						
			// This runs for every component, whether or not it is a MyTextField.
			settaText(arg0.getComponent());

        }
    }
	
	@Override
	public Boolean stampa (String destin) {
	
		if (!checkDati()) {
			return false;
		}
		export = new Print_Export(null, context, gl);
		
		// If any of these setup steps fails, printing stops before the progress bar or the
		// background task is started.
		if (!export.settaGenerali(baseform.getToolBar().coordi_code, gl.applic, destin)) {
			return false;
		}
		
		if (!export.settaFile()) {
			return false;
		}

		baseform.progress.init(0,100,0,true);
		
		final MyTaskPrint taskprint = new MyTaskPrint(false);
		// avvio il task che gestisce la stampa
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() { 
		    	taskprint.execute();
		    }
		});
		
		return true;
	}
	
	private String calcola_comliqiva(ResultSet tabregiva, Calendar dateiniz, Calendar datefine, Integer mese, boolean check_err) {
		
		String err = Globs.RET_OK;
		
		try {
			
			Double tmp_imponib;
			Double tmp_imposta; 
			// A missing register or date gives RET_ERROR before any totals are cleared, so the
			// previous figures stay in place.
			if ((tabregiva==null) || (dateiniz==null) || (datefine==null)) {
				return Globs.RET_ERROR;
			}
			
			// reset values
			CT_VALUES.clear();
			CC_VALUES.clear();
			CR_VALUES.clear();
			CF_VALUES.clear();
									
			// The register cursor must be scrollable because it is rewound here before it is
			// walked; an empty register ends the calculation with RET_ERROR.
			if (!tabregiva.first()) {
				return Globs.RET_ERROR;
			}
			while (!tabregiva.isAfterLast()) {
				
				if (tabregiva.getBoolean("tabregiva_ventilaz")) {
					ArrayList<MyHashMap> vett_vent = Gest_Cont.calcola_ventilazione(conn, context, gl.applic, tabregiva.getString("tabregiva_code"), dateiniz, datefine);
					if ((vett_vent != null) && (vett_vent.size() > 0)) {
						for (int x=0; x<vett_vent.size(); x++) {
							CC_VALUES.put("CC_VP2", CC_VALUES.getDouble("CC_VP2") + vett_vent.get(x).getDouble("CC_IMPONREG"));
							CC_VALUES.put("CC_VP4", CC_VALUES.getDouble("CC_VP4") + vett_vent.get(x).getDouble("CC_IMPOSREG"));
						}
					}
				}
				else {
					String where = Globs.DEF_STRING;
		    		where += " @AND "+"ivamov_codregiva"+" = '"+tabregiva.getString("tabregiva_code")+"'";
		    		where += " @AND "+"ivamov_dateregiva"+" >= '"+Globs.calendartochar(dateiniz, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";		    		
		    		where += " @AND "+"ivamov_dateregiva"+" <= '"+Globs.calendartochar(datefine, Globs.DATE_DBS, Globs.TYPE_DATE)+"'";
		    		where = where.replaceFirst("@AND","WHERE");
		    		where = where.replaceAll("@AND","AND");
		    		
			    	String tmp_query = "SELECT * FROM ivamov";
					   tmp_query += " LEFT JOIN tabiva ON ivamov_codiva = tabiva_code";
					   tmp_query += " LEFT JOIN tabdoc ON ivamov_doccode = tabdoc_code";
					   tmp_query += where;
					   tmp_query += " ORDER BY "+"ivamov_codiva";
					   
					DatabaseActions tab = new DatabaseActions(context, conn,"ivamov", progname, false,false,false);					   
					ResultSet ivamov = tab.selectQuery(tmp_query);
					
					if (ivamov != null) {
					
						// The cursor is assumed to be already on its first row when selectQuery
						// returns, since the loop reads before it calls next().
						while (!ivamov.isAfterLast()) {
							
							tmp_imponib = Globs.DEF_DOUBLE;
							tmp_imposta = Globs.DEF_DOUBLE;
							
							// For document type 7 both amounts are forced to zero or below, so
							// these rows always reduce the totals whatever sign they were stored
							// with.
							if (ivamov.getInt("tabdoc_typedoc")==7) {
								if (ivamov.getDouble("ivamov_imponibile")<=Globs.DEF_DOUBLE) {
									tmp_imponib = tmp_imponib+ivamov.getDouble("ivamov_imponibile");
								}
								else {
									tmp_imponib = tmp_imponib+(ivamov.getDouble("ivamov_imponibile")*-1);
								}
								if (ivamov.getDouble("ivamov_imposta")<=Globs.DEF_DOUBLE) {
									tmp_imposta = tmp_imposta+ivamov.getDouble("ivamov_imposta");
								}
								else {
									tmp_imposta = tmp_imposta+(ivamov.getDouble("ivamov_imposta")*-1);	
								}
							}
							else {
								tmp_imponib = ivamov.getDouble("ivamov_imponibile");
								tmp_imposta = ivamov.getDouble("ivamov_imposta");
							}
							
							// Rows with rate type 4 are skipped completely, so they neither count
							// towards the totals nor go through the row check.
							if (ivamov.getInt("tabiva_typealiq")!=4) {
							
								// verifica correttezza ivamov
								if (check_err) {
									boolean check = checkIvamovRow(ivamov);
									if (!check) {
										// Returning here leaves the ivamov cursor open and the
										// totals partly built.
										return Globs.RET_ERROR;
									}
								}
								// end verifica correttezza ivamov
								
								if (ivamov.getInt("ivamov_type")==1) { // acquisti
								
									CC_VALUES.put("CC_VP3", CC_VALUES.getDouble("CC_VP3")+tmp_imponib);
									if (ivamov.getInt("tabiva_typealiq")!=2) { // se non è NONIMP
										CC_VALUES.put("CC_VP5", CC_VALUES.getDouble("CC_VP5")+tmp_imposta); 
									}						
								}
								else { // vendite								
									
									if (!ivamov.getBoolean("ivamov_compreg")) {
										CC_VALUES.put("CC_VP2", CC_VALUES.getDouble("CC_VP2")+tmp_imponib);
									}
									if (ivamov.getInt("tabiva_typealiq")!=2 && ivamov.getInt("tabiva_typealiq")!=5) { // se non è NONIMP o E.
										CC_VALUES.put("CC_VP4", CC_VALUES.getDouble("CC_VP4")+tmp_imposta);
									}
									// The flat-rate agricultural amount is collected only for
									// sales that are not flagged compreg and that have a non-zero
									// agricultural percentage.
									if ((Globs.AZIENDA.getBoolean("azienda_liqagricoli")) && (!ivamov.getBoolean("ivamov_compreg")) && (ivamov.getDouble("tabiva_percagri") != Globs.DEF_DOUBLE.doubleValue())) {
										CF_VALUES.put("CF_IMPOAGRPROFOR", CF_VALUES.getDouble("CF_IMPOAGRPROFOR")+(tmp_imponib*ivamov.getDouble("tabiva_percagri")/100));
									}								
								}							
							}
							ivamov.next();
						}
						ivamov.close();
					}
				}
				tabregiva.next();
			}
		
			if (Globs.AZIENDA.getBoolean("azienda_liqagricoli")) {
				// With agricultural liquidation, CC_VP5 is replaced by the flat-rate total built
				// from the sales rows, and the input VAT added up above is dropped.
				CC_VALUES.put("CC_VP5", CF_VALUES.getDouble("CF_IMPOAGRPROFOR"));
			}
			else if (Globs.AZIENDA.getBoolean("azienda_liqprorata")) {
				CC_VALUES.put("CC_VP5", CC_VALUES.getDouble("CC_VP5")*Globs.AZIENDA.getDouble("azienda_percprorata")/100);
			}
			else if (Globs.AZIENDA.getBoolean("azienda_liqforfett")) {
				// With the forfettario regime, output VAT is cut to the given percentage and input
				// VAT is not counted at all.
				CC_VALUES.put("CC_VP4", CC_VALUES.getDouble("CC_VP4")*Globs.AZIENDA.getDouble("azienda_percforfet")/100);
				CC_VALUES.put("CC_VP5", Globs.DEF_DOUBLE);
			}
					
		// CALCOLO DELLE IMPOSTE DA VERSARE
			CC_VALUES.put("CC_VP6_1", Globs.DEF_DOUBLE);
			CC_VALUES.put("CC_VP6_2", Globs.DEF_DOUBLE);
			
			// Exactly one of CC_VP6_1 and CC_VP6_2 can become non-zero; when the two sides are
			// equal, CC_VP6_2 is set to zero.
			if (CC_VALUES.getDouble("CC_VP4").compareTo(CC_VALUES.getDouble("CC_VP5"))>0) {
				CC_VALUES.put("CC_VP6_1", CC_VALUES.getDouble("CC_VP4")-CC_VALUES.getDouble("CC_VP5"));
			}
			else {
				CC_VALUES.put("CC_VP6_2", CC_VALUES.getDouble("CC_VP5")-CC_VALUES.getDouble("CC_VP4"));
			}
		// end CALCOLO DELLE IMPOSTE DA VERSARE
			
			if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) { // CASO LIQ MENSILE	
				
			// DEBITO / CREDITO DEL PERIODO PRECEDENTE
				if (mese>0) { // solo per i mesi da Febbraio in poi
					// Only a small credit carried over from the previous month, between
					// -MAX_DEBIVAPREC and zero, is written to CC_VP7; any positive balance goes to
					// CC_VP8, and a larger credit or an exact zero sets neither.
					if (liqiva.getDouble("liqiva_liqimpo_"+mese) >= -MAX_DEBIVAPREC && liqiva.getDouble("liqiva_liqimpo_"+mese) < 0) {
						CC_VALUES.put("CC_VP7", Math.abs(liqiva.getDouble("liqiva_liqimpo_"+mese).doubleValue()));
					}
					else if ((liqiva.getDouble("liqiva_liqimpo_"+mese)>0)) {
						CC_VALUES.put("CC_VP8", liqiva.getDouble("liqiva_liqimpo_"+mese));
					}
				}						
				
			// VP9 (Crediti compens. con modd. F24)
				for (int x=1; x<=30; x++) {
					// il +1 perché nel tabregiva_ si referenzia ad un mese 0-11, mentre qui il mese è 1-12									
					if (liqiva.getInt("liqiva_compcredtype_"+x) ==  (mese+1)) {
						CC_VALUES.put("CC_VP9", CC_VALUES.getDouble("CC_VP9") + liqiva.getDouble("liqiva_compcredimpo_"+x));
					}
				}
				
			// VP10 (Liquidazioni ai fini UE)
				if (!liqiva.getDouble("liqiva_liqautoue_"+(mese+1)).equals(Globs.DEF_DOUBLE)) {
					CC_VALUES.put("CC_VP10", liqiva.getDouble("liqiva_liqautoue_"+(mese+1)));
				}
				
			// VP11 (Crediti acquistati per compensazione)
				if (!liqiva.getDouble("liqiva_liqcred_"+(mese+1)).equals(Globs.DEF_DOUBLE)) {
					CC_VALUES.put("CC_VP11", liqiva.getDouble("liqiva_liqcred_"+(mese+1)));
				}
				
			// VP13
				// il versamento è dovuto solo nella misura in cui l'importo complessivo delle liquidazioni periodiche effettuate fino al mese di novembre comprensivo è uguale o superiore a 103,29 euro							 
				if (datefine.get(Calendar.MONTH)==Calendar.DECEMBER && liqiva.getDouble("liqiva_liqimpo_13").compareTo(MAX_ACCONTVP13) >= 0) { 
					CC_VALUES.put("CC_VP13", liqiva.getDouble("liqiva_liqimpo_13"));
				}
				
			// TOTALE DEBITO E/O CREDITO
				Double tmpvp14 = CC_VALUES.getDouble("CC_VP6_1") + CC_VALUES.getDouble("CC_VP7") -
								(CC_VALUES.getDouble("CC_VP6_2") + CC_VALUES.getDouble("CC_VP8") + CC_VALUES.getDouble("CC_VP9") + CC_VALUES.getDouble("CC_VP10") + CC_VALUES.getDouble("CC_VP11") + CC_VALUES.getDouble("CC_VP13"));
				// A balance of exactly zero falls to the credit side, and CC_VP14C is set to 0.
				if (tmpvp14.compareTo(Globs.DEF_DOUBLE)>0) { // D				
					CC_VALUES.put("CC_VP14D", tmpvp14);					
				}
				else { // C
					CC_VALUES.put("CC_VP14C", Math.abs(tmpvp14));
				}
			}
			else if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) { // CASO LIQ TRIMESTRALE

				int ivadiff = Tabregiva.findLiqivaDiff(conn);
				
			// MESE DI SELEZIONE => VALORIZZAZIONE DEL TRIMESTRE
				if (datefine.get(Calendar.MONTH)==Calendar.MARCH) {
					FF_VALUES.put("FF_TRIM", 1);
				}
				else if (datefine.get(Calendar.MONTH)==Calendar.JUNE) {
					FF_VALUES.put("FF_TRIM", 2);
				}
				else if (datefine.get(Calendar.MONTH)==Calendar.SEPTEMBER) {
					FF_VALUES.put("FF_TRIM", 3);
				}
				else if (datefine.get(Calendar.MONTH)==Calendar.DECEMBER) { // quarto trimestre
					// In December the quarter code is 5, or 4 when findLiqivaDiff returns 2.
					FF_VALUES.put("FF_TRIM", 5); // se non c'è il differimento
					if (ivadiff==2) { // gestione liquidazione differita per imprese produttrici							
						FF_VALUES.put("FF_TRIM", 4);
					}
				}						
				if (datefine.get(Calendar.MONTH)>Calendar.MARCH) {
					// Calendar months are 0-based, so for June (5) this reads slot 3, the one for
					// March, and for December (11) it reads slot 9, the one for September.
					int meseprec = datefine.get(Calendar.MONTH)-2; // prende i valori del mese -2													
					if (liqiva.getDouble("liqiva_liqimpo_"+meseprec) >= -MAX_DEBIVAPREC && liqiva.getDouble("liqiva_liqimpo_"+meseprec) < 0) {					
						CC_VALUES.put("CC_VP7", Math.abs(liqiva.getDouble("liqiva_liqimpo_"+meseprec).doubleValue()));
					}
					else if (liqiva.getDouble("liqiva_liqimpo_"+meseprec) > 0) {
						CC_VALUES.put("CC_VP8", liqiva.getDouble("liqiva_liqimpo_"+meseprec));
					}
				}
				
			// VP9 (Crediti compens. con modd. F24)	
				for (int x=1; x<=30; x++) {
					// il +1 perché nel tabregiva_ si referenzia ad un mese 0-11, mentre qui il mese è 1-12									
					if (liqiva.getInt("liqiva_compcredtype_"+x)>=(dateiniz.get(Calendar.MONTH)+1) && liqiva.getInt("liqiva_compcredtype_"+x)<=(datefine.get(Calendar.MONTH)+1)) {
						CC_VALUES.put("CC_VP9", CC_VALUES.getDouble("CC_VP9") + liqiva.getDouble("liqiva_compcredimpo_"+x));
					}							
				}														
			// VP10 (Liquidazioni ai fini UE)
				if (!liqiva.getDouble("liqiva_liqautoue_"+(datefine.get(Calendar.MONTH)+1)).equals(Globs.DEF_DOUBLE)) {
					CC_VALUES.put("CC_VP10", liqiva.getDouble("liqiva_liqautoue_"+(datefine.get(Calendar.MONTH)+1)));
				}
				
			// VP11 (Crediti acquistati per compensazione)
				if (!liqiva.getDouble("liqiva_liqcred_"+(datefine.get(Calendar.MONTH)+1)).equals(Globs.DEF_DOUBLE)) {
					CC_VALUES.put("CC_VP11", liqiva.getDouble("liqiva_liqcred_"+(datefine.get(Calendar.MONTH)+1)));
				}
				
			// VP13
				// il versamento è dovuto solo nella misura in cui l'importo complessivo delle liquidazioni periodiche effettuate fino al mese di novembre comprensivo è uguale o superiore a 103,29 euro
				if (datefine.get(Calendar.MONTH)==Calendar.DECEMBER && liqiva.getDouble("liqiva_liqimpo_13").compareTo(MAX_ACCONTVP13) >= 0) { 
					CC_VALUES.put("CC_VP13", liqiva.getDouble("liqiva_liqimpo_13"));
				}	
				
			// INTERESSI
				Double tmpvp14 = Globs.DEF_DOUBLE;				
				// This first total leaves out CC_VP12 and is used only to decide whether interest
				// is due; the total after it includes the interest.
				tmpvp14 = CC_VALUES.getDouble("CC_VP6_1") + CC_VALUES.getDouble("CC_VP7") -
						  (CC_VALUES.getDouble("CC_VP6_2") + CC_VALUES.getDouble("CC_VP8") + CC_VALUES.getDouble("CC_VP9") + CC_VALUES.getDouble("CC_VP10") + CC_VALUES.getDouble("CC_VP11") + CC_VALUES.getDouble("CC_VP13"));

				// se non è differito e il totale e > 0 calcolo gli interessi con la percentuale della liquidazione
				if (ivadiff == 0 && tmpvp14.compareTo(Globs.DEF_DOUBLE)>0) { // VP12 solo nel caso di esercizio non differito
					// The interest is a percentage of the net balance: a balance of 1000.00 with
					// liqiva_percint 1 adds 10.00 to CC_VP12, which is then included in the final
					// total.
					CC_VALUES.put("CC_VP12", tmpvp14 * liqiva.getDouble("liqiva_percint")/100); 
				}
				
			// TOTALE DEBITO E/O CREDITO		
				tmpvp14 = CC_VALUES.getDouble("CC_VP6_1") + CC_VALUES.getDouble("CC_VP7") + CC_VALUES.getDouble("CC_VP12") -
				(CC_VALUES.getDouble("CC_VP6_2") + CC_VALUES.getDouble("CC_VP8") + CC_VALUES.getDouble("CC_VP9") + CC_VALUES.getDouble("CC_VP10") + CC_VALUES.getDouble("CC_VP11") + CC_VALUES.getDouble("CC_VP13"));
				if (tmpvp14.compareTo(Globs.DEF_DOUBLE)>0) { // D				
					CC_VALUES.put("CC_VP14D", tmpvp14);					
				}
				else { // C
					CC_VALUES.put("CC_VP14C", Math.abs(tmpvp14));
				}
			}
		}
		catch (SQLException e) {
			// An SQL failure is reported, but err is still RET_OK, so the caller receives success
			// together with partial values.
			Globs.gest_errore(context, e, true, false);
		}
		
		return err;
	}
}
