package program.magazzino;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import program.contabilitue0.Gest_Cont;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyTextField;

public class mag0150 extends Application {
	
	// Variabili
	private String save_dtdocdest = Globs.DEF_STRING;
	public Gest_Mag gestmag = null;
	public Gest_Cont gestcon = null; 
	
	/**
	 * Cattura eventi su focuslistener
	 */	
	class MyFocusListener implements FocusListener {
	
		/**
		 * Set on focus gained so focus lost can detect an edit to the number.
		 */
		private int save_numdocdest = 0;
		public void focusGained(FocusEvent event) {	
			
			MyTextField comp = null; 

			if(event.getSource() instanceof MyTextField) {

				comp = (MyTextField) event.getSource();
				
				if(comp == txt_vett.get("numdocdest")) {
					
					save_numdocdest = ((MyTextField) txt_vett.get("numdocdest")).getInt();
				}
				
			}
			
		}

		public void focusLost(FocusEvent event) {	
						
			MyTextField comp = null; 

			if(event.getSource() instanceof MyTextField) {
				
				comp = (MyTextField) event.getSource();
			
				// Data documento destinazione
				if(comp == txt_vett.get("dtdocdest")) {
					
					if(!save_dtdocdest.equalsIgnoreCase(((MyTextField) txt_vett.get("dtdocdest")).
							getDateDB())) {
																				  
						// Svuota il campo numdocdest (num. documento destinazione) se l'anno è cambiato
						// rispetto a quello precedentemente salvato	
						if(save_dtdocdest != null) {
							// Only the year part of the old and new dates is compared. A change of
							// month within the same year keeps the destination number.
							if(!Globs.getCampoData(1, save_dtdocdest).
								  equals(
								  Globs.getCampoData(1,
								  ((MyTextField) txt_vett.get("dtdocdest")).getDateDB()))) {

								((MyTextField) txt_vett.get("numdocdest")).setText(Globs.DEF_STRING);
							}
						}
					
						// Saved before the derived fields are set, so the next focus loss compares
						// against this date and skips all updates if it is unchanged.
						save_dtdocdest = ((MyTextField) txt_vett.get("dtdocdest")).getDateDB();
					
						String datecur = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE,
								                        ((MyTextField) txt_vett.get("dtdocdest")).getDateDB());
						// Data iniziale del mese per documenti origine iniziale
						String dtdocorig = Globs.getCampoData(1,datecur) + "-" + Globs.getCampoData(2,datecur) + "-01";
						
						// Data registrazione documento destinazione
						if(gestmag.pardoc == null || 
		                  !gestmag.pardoc.getBoolean("pardoc_regcondtsys")) {
							((MyTextField) txt_vett.get("dtregdocdest")).setMyText(datecur);
							((MyTextField) txt_vett.get("dtcompetenza")).setMyText(datecur);
						} 
						// Data decorrenza pagamento documento destinazione
						((MyTextField) txt_vett.get("dtdecpag")).setMyText(datecur);
						// Data registrazione IVA
						((MyTextField) txt_vett.get("dtregivadocdest")).setMyText(datecur);
						
						// Se è prevista la liquidazione IVA differita allora aggiorna la data registrazione IVA
						// spostandola al mese o al trimestre successivo secondo la liquidazione IVA dell'azienda
						if(datecur != null && gestcon != null &&
						   gestcon.tabregiva != null &&		
						   gestcon.tabregiva.getBoolean("tabregiva_liquidiff")) {
							
							
							Calendar tmpdate = Globs.chartocalendar(datecur);
							// A value of 0 moves the VAT registration date one month ahead and 1
							// moves it three months ahead. Any other value writes the document
							// date back unchanged. Calendar.add clamps the day, so 31 January
							// becomes the last day of February.
							if(Globs.AZIENDA.getInt("azienda_liqiva").equals(0)) { // Mese successivo
								tmpdate.add(Calendar.MONTH,1); // Mese successivo	
							}
							else if(Globs.AZIENDA.getInt("azienda_liqiva").equals(1)) { // Trimestre successivo
								tmpdate.add(Calendar.MONTH,3); // Trimestre successivo	
							}

							// Aggiorna il campo data registrazione iva
							if(((MyTextField) txt_vett.get("dtregivadocdest")).isVisible()) {
								((MyTextField) txt_vett.get("dtregivadocdest")).
									setMyText(Globs.calendartochar(tmpdate,Globs.DATE_DBS,Globs.TYPE_DATE));
	
							}
							
						}
						
						// Aggiorna il numero protocollo
						aggiorna_numprot();

						// Aggiorna la data documento origine iniziale con 01 del mese della data
						// di destinazione e la data documento origine finale con quella di destinazione
						// Aggiorna i dati relativi al documento origine iniziale e finale
						// solo nel caso in cui i campi sono vuoti o diversi, altrimenti
						// non aggiorno nulla
						boolean change_dtorig = true;
						// Originating dates are kept only when both date fields are filled and
						// equal and both number fields are filled and equal, meaning a single
						// originating document is selected. Every other case overwrites them.
						if(!(((MyTextField) txt_vett.get("dtdocoriginiz")).getText().isEmpty() ||
							 ((MyTextField) txt_vett.get("dtdocorigfine")).getText().isEmpty())) {
						
							if(((MyTextField) txt_vett.get("dtdocoriginiz")).getText().
							   equalsIgnoreCase(((MyTextField) txt_vett.get("dtdocorigfine")).getText())) {
									// When the dates match but either number is empty, the range
									// is treated as open and is overwritten.
									if(((MyTextField) txt_vett.get("numdocoriginiz")).getText().isEmpty() ||
										((MyTextField) txt_vett.get("numdocorigfine")).getText().isEmpty()) {
										change_dtorig = true;
									} 
									else {
										if(((MyTextField) txt_vett.get("numdocoriginiz")).getText().
										equalsIgnoreCase(((MyTextField) txt_vett.get("numdocorigfine")).getText())) {
											change_dtorig = false;
										}
									}
										
							 } 

						}
						
						if(change_dtorig) {
							((MyTextField) txt_vett.get("dtdocoriginiz")).
								setMyText(dtdocorig);
							((MyTextField) txt_vett.get("dtdocorigfine")).
								setMyText(datecur);
						}						
					}
				}
	
				else {
					// Se è stato modificato il numdocdest (numero documento) allora aggiorna
					// il numero protocollo
					if(comp == txt_vett.get("numdocdest")) {
						// The protocol number is recomputed only when the number differs from the
						// value captured on focus gained.
						if(save_numdocdest != ((MyTextField) txt_vett.get("numdocdest")).
							getInt()) {
							aggiorna_numprot();
						}				
					}
				}
			}
	
			// Runs for every component, including fields that are not MyTextField.
			settaText(event.getComponent());
		}

	}
}
