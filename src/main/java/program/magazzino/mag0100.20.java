package program.magazzino;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import program.cassa.Gest_Cassa;
import program.contabilitue0.Gest_Cont;
import program.db.DatabaseActions;
import program.db.aziendali.Anapro;
import program.db.aziendali.Causcon;
import program.db.aziendali.Feldatigestcorr;
import program.db.aziendali.Movmagtmp;
import program.db.aziendali.Pardoc;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.fattelettr.classi.fattura.AltriDatiGestionaliType;
import program.fattelettr.classi.fattura.CodiceArticoloType;
import program.fattelettr.classi.fattura.DettaglioLineeType;
import program.fattelettr.classi.fattura.FatturaElettronicaBodyType;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.fattelettr.classi.fattura.ScontoMaggiorazioneType;
import program.fattelettr.classi.fattura.TipoScontoMaggiorazioneType;
import program.globs.Application;
import program.globs.Doc_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;

/**
 * Magazzino document form. setNewDocData prepares a new document: it fills the
 * rows from a loaded electronic invoice or recovers pending stock movements, then
 * sets the footer, discounts, notes, payments and the initial tab.
 */
public class mag0100 extends Application {
	
	public Connection conn = null;
	
	private Integer TESDOC_TYPE = 2;
	
	private boolean BLOCK_CHANGESOGG = false;
	
	private boolean abil_movmagtmp = true;
	
	private MyHashMap arcfel = null;
	private Fattel fattel = null;
	private FatturaElettronicaType docxml = null;
	
	private Gest_Cassa gestcassa = null;
	
	private MyTextField txt_tesdoc_code = null;
	private MyTextField txt_dateregiva = null;
	
	private MyTableInput table_corpo = null;
	private MyTableCorpoModel table_corpo_model = null;
	
	private Integer save_objsconto = null;
	private Double save_imposconto = Globs.DEF_DOUBLE;
	private Double save_percsconto = Globs.DEF_DOUBLE;
	private MyTableInput table_effetti = null;
	
	public Doc_Form baseform = null;
	
	private Gest_Table gest_table = null;
	private Gest_Mag gestmag = null;
	private Gest_Cont gestcon = null;
	private Gest_Eff gesteff = null;
	
	/**
	 * Prepares the form for a new document. The order matters: the customer code, dates and IVA
	 * register are set before the rows are built, because each row copies the customer, dates and
	 * price-list fields from the header. The payment schedule is built only after every row and
	 * footer discount is in place, so that it is computed on the final totals.
	 */
	private void setNewDocData() {		
		if (baseform.getToolBar().check_nuovo) {
			gestmag.pulisci_vett();
		}
		
		if (gestcassa != null) {
			gestcassa.pulisciBuffer();
			gestcassa.scriviDisplay(null,null);
		}
		
		Integer cliforcode = null;
		
		// A fixed holder code from pardoc is the starting value. A temporary launch value replaces
		// it, and a loaded electronic invoice replaces both. Whichever is assigned last wins.
		if (!gestmag.pardoc.getInt("pardoc_intestdoccode").equals(Globs.DEF_INT)) {
			cliforcode = gestmag.pardoc.getInt("pardoc_intestdoccode");
			// When pardoc_cambiosogg is 2, the holder is locked for this document. The state is
			// refreshed and focus moves past the holder field.
			if (gestmag!=null && gestmag.pardoc!=null && gestmag.pardoc.getInt("pardoc_cambiosogg").equals(2)) {
				BLOCK_CHANGESOGG = true;
				settaStato();
				baseform.setNextDatoFocus();
			}
		}	
		
		// Controllo se esiste un valore predefinito per il cliente/fornitore
		String tmpcliforcode = Gest_Lancio.getTmpFixValue(gl.tmpkeys,"tesdoc_cliforcode",Gest_Lancio.PAR_VALUE);
		if (tmpcliforcode!=null && !tmpcliforcode.isEmpty()) {
			cliforcode = Globs.chartoint(tmpcliforcode);
		}

		if (arcfel != null) {
			cliforcode = arcfel.getInt("arcfel_cliforcode");
		}
		
		// Globs.DEF_INT means no code, so the holder field is left untouched in that case. A code
		// can also come from the invoice record.
		if (cliforcode!=null && !cliforcode.equals(Globs.DEF_INT)) {
			txt_vett.get("tesdoc_cliforcode").setText(cliforcode.toString());
		}
		
		// For document type 1, the order and both delivery dates start from the document date. The
		// order date is copied only when the company parameter asks for it.
		if (gestmag.tabdoc.getInt("tabdoc_typedoc").equals(1)) {
			if (Globs.PARAMAZI != null &&
				Globs.PARAMAZI.getBoolean("paramazi_dtconforddoc")) {
				txt_vett.get("tesdoc_dtconford").setMyText(txt_vett.get("tesdoc_date").getText());
			}
			txt_vett.get("tesdoc_dtcons_1").setMyText(txt_vett.get("tesdoc_date").getText());
			txt_vett.get("tesdoc_dtcons_2").setMyText(txt_vett.get("tesdoc_date").getText());
		}
		
		txt_vett.get("tesdoc_dtvalid").setText(Globs.DEF_STRING);
		// The validity date is the document date plus pardoc_numgiovalid days, and only when its
		// panel is visible. For example, a date of 10 March with 30 days gives 9 April. An
		// unparsable document date leaves the field empty.
		if (pnl_vett.get("pnl_dtvalid").isVisible() && 
			!gestmag.pardoc.getInt("pardoc_numgiovalid").equals(Globs.DEF_INT)) {
			Calendar tmpcal = Globs.chartocalendar(txt_vett.get("tesdoc_date").getText());
			if (tmpcal!=null) {
				tmpcal.add(Calendar.DATE,gestmag.pardoc.getInt("pardoc_numgiovalid"));
				txt_vett.get("tesdoc_dtvalid").setMyText(Globs.calendartochar(tmpcal,Globs.DATE_DBS,Globs.TYPE_DATE));
			}
		}
		
		// The accounting registration date is either the current system date or the document date.
		// The competence date and the IVA register date then follow it.
		if (gestmag.pardoc.getBoolean("pardoc_regcondtsys")) {
			txt_vett.get("tesdoc_dtregcon").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,0,true));
		}
		else {
			txt_vett.get("tesdoc_dtregcon").setMyText(txt_vett.get("tesdoc_date").getText());
		}
		txt_vett.get("tesdoc_numregcon").setMyText("");
		txt_vett.get("tesdoc_dtcompetenza").setMyText(txt_vett.get("tesdoc_dtregcon").getText());
		if (gestcon!=null && gestcon.causcon!=null) {
			txt_vett.get("tesdoc_codregiva").setMyText(gestcon.causcon.getString("causcon_codregiva"));
		}
		// gestcon is dereferenced here without a null check, unlike the guard just above it.
		gestcon.setTabregiva(txt_vett.get("tesdoc_codregiva").getText());
		txt_dateregiva.setMyText(txt_vett.get("tesdoc_dtregcon").getDateDB());
		
		// The protocol number is recalculated after the register code and date are set, since it
		// depends on both.
		aggiorna_numprotiva(true);
		
		// By default the document refers to itself: code, date, number and group.
		txt_vett.get("tesdoc_rifdoccode").setText(txt_tesdoc_code.getText());
		txt_vett.get("tesdoc_rifdocdate").setMyText(txt_vett.get("tesdoc_date").getText());
		txt_vett.get("tesdoc_rifdocnum").setText(txt_vett.get("tesdoc_num").getText());
		txt_vett.get("tesdoc_rifdocgroup").setText(txt_vett.get("tesdoc_group").getText());
		
		// Resetto i campi se sono di cassa
		if (gestmag!=null &&
			gestmag.tabdoc!=null &&
			gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5)) {
				
			// Cash documents (type 5) carry no self reference and no receipt date or number.
			txt_vett.get("tesdoc_rifdoccode").setText(Globs.DEF_STRING);
			txt_vett.get("tesdoc_rifdocdate").setMyText(Globs.DEF_STRING);
			txt_vett.get("tesdoc_rifdocnum").setText(Globs.DEF_STRING);
			txt_vett.get("tesdoc_rifdocgroup").setText(Globs.DEF_STRING);
			txt_vett.get("datascontr").setText(Globs.DEF_STRING);
			txt_vett.get("numscontr").setText(Globs.DEF_STRING);
		}
		
		// The notes are set later on the event thread. The comment runnables queued in the loop
		// below run after this one, so a comment with position 0 or 1 overwrites the matching
		// default note.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				// Sistemo tutti i messaggi
				((MyTextArea) txa_vett.get("tesdoc_annotazioni_1")).setText(gestmag.pardoc.getString("pardoc_annotazioni_1"));
				((MyTextArea) txa_vett.get("tesdoc_annotazioni_2")).setText(gestmag.pardoc.getString("pardoc_annotazioni_2"));
			}
		});
		
		for (int xcomm = 1; xcomm<=2; xcomm++) {
			String commcode =gestmag.pardoc.getString("pardoc_commcode_"+xcomm);
			int commtype = gestmag.pardoc.getInt("pardoc_commtype_"+xcomm);
			int commpos = gestmag.pardoc.getInt("pardoc_commpos_"+xcomm);
			// Only comments of a type other than 1, at position 0 (first note) or 1 (second note),
			// go into the header notes here. Position 2 is handled after the rows are loaded. The
			// 127 limits the comment length for the note fields.
			if (!commcode.isEmpty() && commtype!=1 &&
				(commpos==0 || commpos==1)) {
				
				String commen = Pardoc.getCommenPardoc(conn,context, commcode, commtype, 0,txt_tesdoc_code.getText(),127);
				
				// The copies are final so that the runnable below can capture them.
				final String FINAL_commen = commen;
				final int FINAL_commpos = commpos;
				if (!Globs.checkNullEmpty(commen)) {
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							if (FINAL_commpos==0) {
								((MyTextArea) txa_vett.get("tesdoc_annotazioni_1")).setText(FINAL_commen);
							}
							else {
								((MyTextArea) txa_vett.get("tesdoc_annotazioni_2")).setText(FINAL_commen);
							}
						}
					});
				}
			}
		}
		
		// ==========================================================================
		// Numero copie del documento
		// ==========================================================================
		if (baseform.getOpenMode()==Globs.MODE_MOD && 
			!gestmag.pardoc.getInt("pardoc_copiedoc").equals(Globs.DEF_INT)) {			
			// The copy count from pardoc applies only when the form is open in modification mode.
			txt_vett.get("tesdoc_copiedoc").setText(gestmag.pardoc.getInt("pardoc_copiedoc").toString());
		}
	    
		// ==========================================================================
		// Controllo se si tratta di una nuova promo 
		// ==========================================================================
		boolean check_promo = gestmag.setPromo(null, txt_tesdoc_code.getText(), txt_vett.get("tesdoc_date").getDateDB());
		// If a promotion is active for this document code and date, its code is stored on the
		// header.
		if (check_promo) {
			txt_vett.get("tesdoc_promocode").setMyText(gestmag.promo.getString("promocamp_promocode"));
		}
		
		//========================================================================================================
		// Imposto la matricola dell'operatore di cassa
		// =======================================================================================================		
		if (gestmag!=null &&
			gestmag.tabdoc!=null &&
			gestmag.tabdoc.getInt("tabdoc_typedoc").equals(5) &&
			!Globs.UTENTE.getString("utenti_opercassa").isEmpty() &&
			gestcassa!=null && gestcassa.isActive() &&
			gestcassa.opercassa!=null &&
			!gestcassa.opercassa.getString("opercassa_matricola").isEmpty()) {
			
			// For cash documents, the operator serial number comes from the active register's
			// operator. The user must also have a cash operator configured.
			txt_vett.get("matricola").setText(gestcassa.opercassa.getString("opercassa_matricola"));
		}
		
		// docxml is reset each time, so a form that previously loaded an invoice does not reuse
		// stale XML.
		docxml = null;
		if (arcfel!=null) {
			docxml = (FatturaElettronicaType)fattel.unmarshallXml(arcfel.getBytes("arcfel_xmlfile"));			
		}
		
		if (docxml != null) {
			FatturaElettronicaBodyType fattbody = null;
			// A file with several bodies is matched to the archived record by date, and by number
			// or group. If nothing matches, fattbody stays null, and the line loop below then
			// fails with a NullPointerException.
			if (docxml.getFatturaElettronicaBody().size()>1) {
				for (int x=0; x<docxml.getFatturaElettronicaBody().size(); x++){
					String fteldat = Globs.DEF_DATE;
					// A failed date conversion keeps Globs.DEF_DATE, so that body simply does not
					// match.
					try {
						fteldat = Fattel.dateadp.marshal(
									docxml.getFatturaElettronicaBody().get(x).getDatiGenerali()
										  .getDatiGeneraliDocumento().getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
					String ftelnum = docxml.getFatturaElettronicaBody().get(x).getDatiGenerali()
						      .getDatiGeneraliDocumento().getNumero();
					if (fteldat.equals(arcfel.getDateDB("arcfel_docdate")) &&
						(ftelnum.equals(arcfel.getString("arcfel_docnum")) ||
						 ftelnum.equals(arcfel.getString("arcfel_docgroup")))) {
						fattbody = (FatturaElettronicaBodyType)docxml.getFatturaElettronicaBody().get(x);
						break;
						
					}
				}
			}
			else {
				fattbody = (FatturaElettronicaBodyType)docxml.getFatturaElettronicaBody().get(0);
			}
			
			// chk_saveall remembers the product popup's "save all" choice between rows.
			// chk_ignoreall, once set, suppresses the popup for every remaining row.
			boolean chk_saveall = false;
			boolean chk_ignoreall = false;
			for (int numriga = 0; numriga<fattbody.getDatiBeniServizi().getDettaglioLinee().size(); numriga++){
				DettaglioLineeType dettrow = fattbody.getDatiBeniServizi().getDettaglioLinee().get(numriga);
				
				if (dettrow!=null) {
					ResultSet anapro = null;
					// typemov starts at 1 for a plain description row. It becomes 2 for a priced
					// row with no product, and 0 once a product record is found.
					Integer movmag_typemov = 1;
					String movmag_descpro = dettrow.getDescrizione();
					Double movmag_qta = Globs.DEF_DOUBLE;
					if (dettrow.getQuantita()!=null) {
						movmag_qta = dettrow.getQuantita().doubleValue();	
					}
					String codiva = Globs.DEF_STRING;
					Double movmag_perciva = Globs.DEF_DOUBLE;
					if (dettrow.getAliquotaIVA()!=null) {
						movmag_perciva = dettrow.getAliquotaIVA().doubleValue();
					}
					MyHashMap sconti = new MyHashMap();
					Double movmag_preznettiva = Globs.DEF_DOUBLE;
					if (dettrow.getPrezzoUnitario()!=null) {
						movmag_preznettiva = dettrow.getPrezzoUnitario().doubleValue();
						// A negative unit price is turned positive, and the sign moves to the
						// quantity. For example, price -5 with quantity 2 becomes price 5 with
						// quantity -2. A zero quantity stays zero.
						if (movmag_preznettiva.compareTo(Globs.DEF_DOUBLE)<0) {
							movmag_preznettiva = movmag_preznettiva*-1;
							if (!movmag_qta.equals(Globs.DEF_DOUBLE)) {
								movmag_qta = movmag_qta*-1;
							}
						}
					}
					
					// A priced line with no quantity counts as one unit.
					if (movmag_qta.equals(Globs.DEF_DOUBLE) &&
						!movmag_preznettiva.equals(Globs.DEF_DOUBLE)) {
						movmag_qta = 1.00;	
					}
					
					// Only a line with both a quantity and a price becomes a priced row. Rows that
					// carry only a description skip the IVA, product and discount lookups.
					if (!movmag_qta.equals(Globs.DEF_DOUBLE) && !movmag_preznettiva.equals(Globs.DEF_DOUBLE)) {
						movmag_typemov = 2;
						// Recupero il codice dell'IVA
						codiva = txt_vett.get("tesdoc_codesivadoc").getText();
						
						DatabaseActions tab = new DatabaseActions(context, conn, "tabiva", gl.applic, true, false, false);
						tab.where.put("tabiva_percaliq", movmag_perciva);
						if (dettrow.getNatura()!=null) {
							tab.where.put("tabiva_naturaiva", dettrow.getNatura().value());	
						}
						else {
							tab.where.put("tabiva_naturaiva", Globs.DEF_STRING);
						}
						ResultSet tabiva = tab.select();
						
						if (tabiva!=null) {
							try {
								codiva = tabiva.getString("tabiva_code");							
								tabiva.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						else {
							// No match only warns the user. The row keeps the document's default
							// IVA code.
							Globs.mexbox(context, "Attenzione", 
										"Non è stato trovato un codice IVA per una riga della fattura elettronica.\n\n"+
										"Percentuale IVA: "+movmag_perciva+"%\n"+
										"Natura: "+(dettrow.getNatura()!=null ? dettrow.getNatura().value() : Globs.DEF_STRING)+"\n\n"+
										"Controllare la riga "+(numriga+1)+".", JOptionPane.WARNING_MESSAGE);
						}
						
						// recupero l'anagrafica di magazzino
						if (dettrow.getCodiceArticolo()!=null && dettrow.getCodiceArticolo().size()>0) {
							
							// The first non-empty article code that finds a product by barcode for
							// this holder wins.
							for (int numcod=0; numcod<dettrow.getCodiceArticolo().size(); numcod++) {
								String codepro = dettrow.getCodiceArticolo().get(numcod).getCodiceValore();
								if (Globs.checkNullEmpty(codepro)) {
									continue;
								}
								
								anapro = Anapro.findProBarcode(context, conn, gl.applic, codepro,TESDOC_TYPE,txt_vett.get("tesdoc_cliforcode").getInt());
								if (anapro!=null) {
									movmag_typemov = 0;
									break;
								}
							}
							
							// The popup is filled from the first article code, even when the
							// search above skipped that code because it was empty.
							if (!chk_ignoreall && anapro==null) {
								MyHashMap params = new MyHashMap();
								params.put("clifor_codetype", TESDOC_TYPE);
								params.put("clifor_code", txt_vett.get("tesdoc_cliforcode").getInt());
								
								params.put("CodiceTipo", dettrow.getCodiceArticolo().get(0).getCodiceTipo());
								params.put("CodiceValore", dettrow.getCodiceArticolo().get(0).getCodiceValore());
								params.put("Descrizione", movmag_descpro);
								params.put("UnitaMisura", dettrow.getUnitaMisura());
								params.put("tabiva_code", codiva);
								params.put("chk_saveall", chk_saveall);
								
								MyHashMap valoresel = Popup_ProdSave.showDialog(context, conn ,gl, null,params);
								if (valoresel!=null) {
									// Choosing the "cancel all" button stops every later popup.
									// Otherwise the product is searched again using the code the
									// user confirmed.
									if (valoresel.containsKey("btn_anntutt") && valoresel.getBoolean("btn_anntutt")) {
										chk_ignoreall = true;
									}
									else {
										chk_saveall = valoresel.getBoolean("chk_saveall");
										
										anapro = Anapro.findProBarcode(context, conn, gl.applic, valoresel.getString("CodiceValore"), TESDOC_TYPE,txt_vett.get("tesdoc_cliforcode").getInt());
										if (anapro!=null) {
											movmag_typemov = 0;
										}
									}
								}
							}
						}
						
						boolean check_imposconto = false;
						sconti.put("movmag_sconto_1", Globs.DEF_DOUBLE);
						sconti.put("movmag_sconto_2", Globs.DEF_DOUBLE);
						sconti.put("movmag_sconto_3", Globs.DEF_DOUBLE);
						
						if (dettrow.getScontoMaggiorazione().size()>0) {
							ArrayList<Double> vett_sconti = new ArrayList<>();							
							for (int numsco=0; numsco<dettrow.getScontoMaggiorazione().size(); numsco++) {
								
								ScontoMaggiorazioneType dettsco = dettrow.getScontoMaggiorazione().get(numsco);
								// Only SC (discount) entries are used. MG (surcharge) entries are
								// ignored.
								if (dettsco.getTipo().equals(TipoScontoMaggiorazioneType.SC)) {
									if (dettsco.getPercentuale()!=null &&
										dettsco.getPercentuale().doubleValue()!=Globs.DEF_DOUBLE) {
										
										vett_sconti.add(dettsco.getPercentuale().doubleValue());
									}
									else if (dettsco.getImporto()!=null &&
											 dettsco.getImporto().doubleValue()!=Globs.DEF_DOUBLE) {
										
										// A fixed-amount discount cannot map to a percentage field
										// directly. It is converted below from the line totals.
										check_imposconto = true;
									}
								}
								else if (dettsco.getTipo().equals(TipoScontoMaggiorazioneType.MG)) {
									
								}
							}
							
							// Any amount discount replaces all percentage discounts on the line.
							// The percentage is (unit price × quantity − line total) × 100 / (unit
							// price × quantity). For example, 10 × 3 = 30 against a total of 27
							// gives 10%. getQuantita can be null here, because the quantity
							// fallback above only changed the local value.
							if (check_imposconto) {
								Double impotot = dettrow.getPrezzoUnitario().doubleValue()*dettrow.getQuantita().doubleValue();
								Double diff = impotot - dettrow.getPrezzoTotale().doubleValue();
								
								Double perc = Globs.DEF_DOUBLE;
								if (diff.compareTo(Globs.DEF_DOUBLE)>0 && impotot.compareTo(Globs.DEF_DOUBLE)>0) {
									perc = (diff*100)/impotot;
								}
								
								if (perc.compareTo(Globs.DEF_DOUBLE)>0) {
									sconti.put("movmag_sconto_1", perc);
								}
							}
							else {
								if (vett_sconti.size()>0) {
									// The row holds three discount fields. With more than three
									// percentages they are merged into one effective discount in
									// the first field. With three or fewer, they fill the fields
									// in order.
									if (vett_sconti.size()>3) {
										Double scontoeff = GlobsMag.calcola_scoeff(vett_sconti);
										if (!scontoeff.equals(Globs.DEF_DOUBLE)) {
											sconti.put("movmag_sconto_1", scontoeff);
											sconti.put("movmag_sconto_2", Globs.DEF_DOUBLE);
											sconti.put("movmag_sconto_3", Globs.DEF_DOUBLE);
										}
									}
									else {
										for (int numsco=1; numsco<=vett_sconti.size(); numsco++) {
											sconti.put("movmag_sconto_"+(numsco), vett_sconti.get((numsco-1)));
										}
									}
								}
							}							
						}						
					}
					
					MyHashMap values = new MyHashMap();
					values.put("movmag_code", txt_tesdoc_code.getText());
					values.put("movmag_date", txt_vett.get("tesdoc_date").getText());
					values.put("movmag_num", txt_vett.get("tesdoc_num").getInt());
					values.put("movmag_cliforcode", txt_vett.get("tesdoc_cliforcode").getInt());
					values.put("movmag_descpro", movmag_descpro);
					values.put("movmag_quantita", movmag_qta);
					values.put("movmag_dtcons_1", txt_vett.get("tesdoc_dtcons_1").getText());
					values.put("movmag_dtcons_2", txt_vett.get("tesdoc_dtcons_2").getText());
					values.put("movmag_codelistin", txt_vett.get("clifor_codlis").getText());
					values.put("movmag_tabprovvclf", txt_vett.get("clifor_codprovvig").getText());
					values.put("movmag_tabscontoclf", txt_vett.get("clifor_codsco").getText());
					values.put("movmag_sconto_1", sconti.getDouble("movmag_sconto_1"));
					values.put("movmag_sconto_2", sconti.getDouble("movmag_sconto_2"));
					values.put("movmag_sconto_3", sconti.getDouble("movmag_sconto_3"));
					values.put("movmag_codiva",codiva);
					values.put("movmag_contratto", txt_vett.get("contratto").getText());
					
					Integer numrow = gestmag.add_movmag_row(false,null,movmag_typemov,anapro,values);
					// The limit is checked after the row is added, so the row that reaches
					// MAX_MOVMAG_ROWS is kept, but its extra data and price are never set.
					if (gestmag.vett_movmag.size()>=Gest_Mag.MAX_MOVMAG_ROWS) {
						Globs.mexbox(context, "Attenzione", "Limite massimo di righe raggiunto!", JOptionPane.WARNING_MESSAGE);
						break;
					}
					
					// A null row index from add_movmag_row is taken to mean the row was appended
					// at the end.
					if (numrow==null) {
						numrow = gestmag.vett_movmag.size()-1;
					}
					
					// Extra management data is mapped to row columns. The holder-specific mappings
					// are applied first, then the generic ones (holder Globs.DEF_INT), which
					// overwrite any column both sets share. typecol 0 stores text, 1 a number as
					// Double, and 2 a date in display format, or an empty string when the date is
					// missing.
					if (dettrow.getAltriDatiGestionali().size()>0) {
						try {
							ResultSet rs = Feldatigestcorr.findrecord(conn, TESDOC_TYPE, txt_vett.get("tesdoc_cliforcode").getInt(), 1);
							if (rs!=null) {
								// The ResultSet is walked with next() until it is past the last
								// row. This assumes findrecord returns it already positioned on
								// its first row.
								while (!rs.isAfterLast()) {
									for (int numdg=0; numdg<dettrow.getAltriDatiGestionali().size(); numdg++) {
										if (!Globs.checkNullEmpty(dettrow.getAltriDatiGestionali().get(numdg).getTipoDato()) &&
											dettrow.getAltriDatiGestionali().get(numdg).getTipoDato().equalsIgnoreCase(rs.getString("feldatigestcorr_tipodato"))) {
											
											if ( rs.getInt("feldatigestcorr_typecol")==0) {
												if (dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoTesto()!=null) {
													gestmag.vett_movmag.get(numrow).put(rs.getString("feldatigestcorr_colname"), dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoTesto());	
												}
											}
											else if ( rs.getInt("feldatigestcorr_typecol")==1) {
												if (dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoNumero()!=null) {
													gestmag.vett_movmag.get(numrow).put(rs.getString("feldatigestcorr_colname"), dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoNumero().doubleValue());
												}
											}
											else if ( rs.getInt("feldatigestcorr_typecol")==2) {
												String strdate = Globs.DEF_STRING;
												if (dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoData()!=null) {
													strdate = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, Fattel.dateadp.marshal(dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoData()));
												}
												gestmag.vett_movmag.get(numrow).put(rs.getString("feldatigestcorr_colname"), strdate);
											}
										}
									}
									rs.next();
								}
								rs.close();
							}
							
							rs = Feldatigestcorr.findrecord(conn, TESDOC_TYPE, Globs.DEF_INT, 1);
							if (rs!=null) {
								while (!rs.isAfterLast()) {
									for (int numdg=0; numdg<dettrow.getAltriDatiGestionali().size(); numdg++) {
										if (!Globs.checkNullEmpty(dettrow.getAltriDatiGestionali().get(numdg).getTipoDato()) &&
											dettrow.getAltriDatiGestionali().get(numdg).getTipoDato().equalsIgnoreCase(rs.getString("feldatigestcorr_tipodato"))) {
											
											if ( rs.getInt("feldatigestcorr_typecol")==0) {
												if (dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoTesto()!=null) {
													gestmag.vett_movmag.get(numrow).put(rs.getString("feldatigestcorr_colname"), dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoTesto());	
												}
											}
											else if ( rs.getInt("feldatigestcorr_typecol")==1) {
												if (dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoNumero()!=null) {
													gestmag.vett_movmag.get(numrow).put(rs.getString("feldatigestcorr_colname"), dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoNumero().doubleValue());
												}
											}
											else if ( rs.getInt("feldatigestcorr_typecol")==2) {
												String strdate = Globs.DEF_STRING;
												if (dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoData()!=null) {
													strdate = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, Fattel.dateadp.marshal(dettrow.getAltriDatiGestionali().get(numdg).getRiferimentoData()));
												}
												gestmag.vett_movmag.get(numrow).put(rs.getString("feldatigestcorr_colname"), strdate);
											}
										}
									}
									rs.next();
								}
								rs.close();
							}
						
						} catch (SQLException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// The net price is set last, and then price, amount and IVA are recalculated
					// in this order, because each step uses the previous one.
					gestmag.vett_movmag.get(numrow).put("movmag_preznettiva", movmag_preznettiva);					
					
					gestmag.calcola_prezzo(numrow,null);
					gestmag.calcola_importo_riga(gestmag.vett_movmag, numrow);
					gestmag.calcola_iva_riga(gestmag.vett_movmag, numrow,null);
				}				
			}
			
			// Totals are refreshed once, after all rows are in.
			table_corpo_model.fireTableDataChanged();
			table_corpo_model.check_update_totals();
		}
		else {
						
			// =================================================================================================
			// recupero i movimenti da tabella temporanea
			// =================================================================================================		
			if (abil_movmagtmp) {
				// Without an invoice, a new document first checks for pending temporary movements
				// left by this user for this document code, such as after a crash. A duplicate
				// instead copies the source document's movements into the temporary table.
				if (!baseform.getToolBar().check_duplica) {
					MyHashMap keys = new MyHashMap();
					keys.put("movmagtmp_utente", Globs.UTENTE.getString("utenti_name"));
					keys.put("movmag_code", txt_tesdoc_code.getText());
										
					ResultSet rs = Movmagtmp.findrecord(context, conn, gl, keys);
					if (rs!=null) {
						try {
							// Moving to the last row makes getRow() the number of pending rows
							// shown in the message. rs.first() rewinds before loading.
							rs.last();
							String mex = "<html><body><center><img height='25' width='35' src=\""+new File(Globs.PATH_IMAGES+"warning.png").toURI()+"\">"+
									     "<font color=red size=\"6\">&nbsp;&nbsp;<B>ATTENZIONE</B></font></center>"+
									     "<BR><font size=\"4\">A seguito di una chiusura forzata dell'applicativo o di uno spegnimento anomalo del PC risultano dei movimenti<BR>"+
									     "di magazzino in sospeso, pertanto è possibile recuperarli nel documento corrente.<BR><BR>"+
									     "I movimenti sono relativi al documento: "+Globs.getDocDesc(rs.getString("movmag_code"), rs.getString("movmag_date"), rs.getInt("movmag_num"), rs.getString("movmag_group"), null)+"<BR>"+
									     "Numero righe da recuperare: "+rs.getRow()+"<BR><BR>"+
									     "Si desidera recuperare tali movimenti nel documento corrente?<BR></font>"+
									     "<small><BR><B>N.B.</B><BR>"+
									     "scegliendo si i movimenti verranno recuperati ma è obbligatorio salvare il documento.<BR>"+
									     "scegliendo no i movimenti verranno cancellati e non potranno più essere recuperati.<BR></small></body></html>";
							boolean rep = true;
							// The question repeats until a choice sticks. "No" takes effect only
							// after the confirmation popup, and the pending rows are then dropped,
							// as the message says. "Cancel" abandons the new document, releases
							// the lock and returns to view mode.
							while (rep) {
								Object[] opt = {"    Si    ", "    No    ", "    Annulla    "};
			            		int retmsg = Globs.optbox(context,"Attenzione", mex, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, opt, opt[0]);
					
					    		if (retmsg==JOptionPane.YES_OPTION) {
		            				rep = false;
		            				if (rs.first()) {
		            					gestmag.add_movmag_RS(rs, false, true, false, null, null, null, null, null, null, null, false);
		            					table_corpo_model.fireTableDataChanged();
		            					table_corpo_model.check_update_totals();
		            					
		            					// The last recovered row is selected so the user can
		            					// continue from it.
		            					table_corpo_model.setSelectedCell((table_corpo.getRowCount()-1), 0, true);
		            				}	
					    		}
					    		else {
					    			if (retmsg==JOptionPane.NO_OPTION) {
					    				if (Popup_ConfMulti.showDialog(conn, gl.applic, null)) {
					    					rep = false;
					    				}
					    			}
					    			else {
					    				// Annullamento: esco dal nuovo documento senza proseguire
					    				baseform.getToolBar().check_nuovo = false;
					    				baseform.getToolBar().check_duplica = false;
						    			
						    			Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
						    			settacampi(Globs.MODE_VIS, true);
						    			rep = false;
						    			// The finally block still closes rs on this return path.
						    			return;
					    			}
					    		}
							}							
						} catch (SQLException e) {
							Globs.gest_errore(context, e, true, false);
						}
						finally {
			    			try {
								rs.close();
							} catch (SQLException e) {
								e.printStackTrace();
							}
			    		}
					}
				}
				else {
					// For a duplicate, the source document's key is read from the row selected in
					// the list table.
					MyHashMap row = gest_table.getModel().getRowAt(gest_table.getTable().getSelectedRow());
					if (row!=null && !row.isEmpty()) {
						MyHashMap keys = new MyHashMap();
						keys.put("movmag_codemov",row.getString("tesdoc_codmovmag"));
						keys.put("movmag_code",row.getString("tesdoc_code"));
						keys.put("movmag_date",row.getDateDB("tesdoc_date"));
						keys.put("movmag_num",row.getInt("tesdoc_num"));
						keys.put("movmag_group",row.getString("tesdoc_group"));
						keys.put("movmag_typesogg",row.getInt("tesdoc_typesogg"));
						keys.put("movmag_cliforcode",row.getInt("tesdoc_cliforcode"));
						
						boolean ret = Movmagtmp.copia_movmag(context, conn, gl, keys);
						if (ret) {
							MyHashMap vals = new MyHashMap();
							vals.put("movmag_code", txt_tesdoc_code.getText());
							vals.put("movmag_date", txt_vett.get("tesdoc_date").getDateDB());
							vals.put("movmag_num", txt_vett.get("tesdoc_num").getInt());
							vals.put("movmag_group", txt_vett.get("tesdoc_group").getText());
						
							// The copied movements are re-keyed to the new document's code, date,
							// number and group. A failure only warns, because the document can
							// still be edited, though it cannot be recovered after a crash.
							ret = Movmagtmp.scrivi_movimenti(context, conn, gl, 1, vals, keys);
							if (!ret) {
								Globs.mexbox(context, "Attenzione", "Errore aggiornamento movimenti di magazzino su tabella temporanea!\n\n"+
									"In caso di chiusura anomala dell'applicativo o interruzione di corrente i movimenti non potranno essere recuperati.", JOptionPane.WARNING_MESSAGE);
							}
						}
						else {
							Globs.mexbox(context, "Attenzione", "Errore duplica movimenti di magazzino su tabella temporanea!\n\n"+
									"In caso di chiusura anomala dell'applicativo o interruzione di corrente i movimenti non potranno essere recuperati.", JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			}
		}
				
		for (int xcomm = 1; xcomm<=2; xcomm++){
			String commcode =gestmag.pardoc.getString("pardoc_commcode_"+xcomm);
			int commtype = gestmag.pardoc.getInt("pardoc_commtype_"+xcomm);
			int commpos = gestmag.pardoc.getInt("pardoc_commpos_"+xcomm);
			
			// Comments at position 2 become a description row at the end of the body, with length
			// up to 8191. The open cell editor is stopped first, so that it does not overwrite the
			// text that is set.
			if (!commcode.isEmpty() && commtype!=1 && commpos==2) {
				String commen = Pardoc.getCommenPardoc(conn, context, commcode, commtype, 0,txt_tesdoc_code.getText(),8191);
				
				if (!Globs.checkNullEmpty(commen)) {
					table_corpo_model.addRow(false, null, 1, null);
					if (table_corpo.getCellEditor()!=null) {
						table_corpo.getCellEditor().stopCellEditing();
					}
					table_corpo_model.setValueAt(commen, (gestmag.vett_movmag.size()-1), table_corpo_model.getColIndexMod("movmag_descpro"));
				
					baseform.setFirstDatoFocus(null);
				}
			}
		}
		
		// A duplicate does not inherit the collected amount or the collection registration.
		if (baseform.getToolBar().check_duplica) {
			txt_vett.get("tesdoc_imppag").setText(Globs.DEF_STRING);
			txt_vett.get("tesdoc_dtregconinc").setText(Globs.DEF_STRING);
			txt_vett.get("tesdoc_numregconinc").setText(Globs.DEF_STRING);
			lbl_vett.get("estremireginc").setText(Globs.DEF_STRING);
		}
		
		if (gestmag.tabdoc!=null) {
			// The collection account defaults to the document table's account. If the accounting
			// cause has an IVA register and a linked cause, the linked cause's debit account is
			// used, or its credit account when the debit one is empty. An IVA cause with no linked
			// cause leaves the collection cause field unset.
			String mm = gestmag.tabdoc.getString("tabdoc_contrincass_mm");
			String cc = gestmag.tabdoc.getString("tabdoc_contrincass_cc");
			String ss = gestmag.tabdoc.getString("tabdoc_contrincass_ss");
			
			MyHashMap causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn,gestmag.tabdoc.getString("tabdoc_codecauscon")));
			if (causcon!=null && !causcon.getString("causcon_codregiva").isEmpty()) {
				if (!causcon.getString("causcon_causcoll").isEmpty()) {
					causcon = DatabaseActions.getMyHashMapFromRS(Causcon.findrecord(conn,causcon.getString("causcon_causcoll")));
					
					if (causcon!=null) {
						mm = causcon.getString("causcon_contrdare_mm");
						cc = causcon.getString("causcon_contrdare_cc");
						ss = causcon.getString("causcon_contrdare_ss");
						
						if (mm.isEmpty()) {
							mm = causcon.getString("causcon_contravere_mm");
							cc = causcon.getString("causcon_contravere_cc");
							ss = causcon.getString("causcon_contravere_ss");
						}
					}
				}
				else {
					causcon = null;
				}
			}
			
			if (causcon!=null) {
				txt_vett.get("tesdoc_causcontainc").setText(causcon.getString("causcon_code"));
			}
			txt_vett.get("tesdoc_imppag_mm").setText(mm);
			txt_vett.get("tesdoc_imppag_cc").setText(cc);
			txt_vett.get("tesdoc_imppag_ss").setText(ss);
			// The footer discount account depends on the discount type: index 0 uses the discount
			// account, otherwise the total discount account.
			if (cmb_vett.get("tesdoc_scpiedetype").getSelectedIndex()==0) {
				txt_vett.get("tesdoc_scpiede_mm").setText(gestmag.tabdoc.getString("tabdoc_contrsconti_mm"));
				txt_vett.get("tesdoc_scpiede_cc").setText(gestmag.tabdoc.getString("tabdoc_contrsconti_cc"));
				txt_vett.get("tesdoc_scpiede_ss").setText(gestmag.tabdoc.getString("tabdoc_contrsconti_ss"));							
			}
			else {
				txt_vett.get("tesdoc_scpiede_mm").setText(gestmag.tabdoc.getString("tabdoc_contrscotot_mm"));
				txt_vett.get("tesdoc_scpiede_cc").setText(gestmag.tabdoc.getString("tabdoc_contrscotot_cc"));
				txt_vett.get("tesdoc_scpiede_ss").setText(gestmag.tabdoc.getString("tabdoc_contrscotot_ss"));
			}
		}
		
		// The same body match as above is done again to read the document-level discounts, which
		// are applied after the rows exist.
		if (docxml!=null) {
			FatturaElettronicaBodyType fattbody = null;
			if (docxml.getFatturaElettronicaBody().size()>1) {
				for (int x=0; x<docxml.getFatturaElettronicaBody().size(); x++){
					String fteldat = Globs.DEF_DATE;
					try {
						fteldat = Fattel.dateadp.marshal(
									docxml.getFatturaElettronicaBody().get(x).getDatiGenerali()
										  .getDatiGeneraliDocumento().getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
					String ftelnum = docxml.getFatturaElettronicaBody().get(x).getDatiGenerali()
						      .getDatiGeneraliDocumento().getNumero();
					if (fteldat.equals(arcfel.getDateDB("arcfel_docdate")) &&
						(ftelnum.equals(arcfel.getString("arcfel_docnum")) ||
						 ftelnum.equals(arcfel.getString("arcfel_docgroup")))) {
						fattbody = (FatturaElettronicaBodyType)docxml.getFatturaElettronicaBody().get(x);
						break;
						
					}
				}
			}
			else {
				fattbody = (FatturaElettronicaBodyType)docxml.getFatturaElettronicaBody().get(0);
			}
			
			if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getScontoMaggiorazione()!=null &&
				fattbody.getDatiGenerali().getDatiGeneraliDocumento().getScontoMaggiorazione().size()>0) {
				List<ScontoMaggiorazioneType> vettsconti = fattbody.getDatiGenerali().getDatiGeneraliDocumento().getScontoMaggiorazione();
				// A single SC discount goes to the percentage field or the amount field.
				// save_objsconto records which one, 0 for percentage and 1 for amount.
				if (vettsconti.size()==1) {
					ScontoMaggiorazioneType dettsco = vettsconti.get(0);
					if (dettsco.getTipo().equals(TipoScontoMaggiorazioneType.SC)) {
						if (dettsco.getPercentuale()!=null &&
							dettsco.getPercentuale().doubleValue()!=Globs.DEF_DOUBLE) {
							
							txt_vett.get("tesdoc_scpiedeperc").setMyText(String.valueOf(dettsco.getPercentuale().doubleValue()));
							save_objsconto = 0;
							save_percsconto = txt_vett.get("tesdoc_scpiedeperc").getDouble();									
						}
						else if (dettsco.getImporto()!=null &&
								 dettsco.getImporto().doubleValue()!=Globs.DEF_DOUBLE) {
							
							txt_vett.get("tesdoc_scpiedeimpo").setMyText(String.valueOf(dettsco.getImporto().doubleValue()));
							save_objsconto = 1;
							save_imposconto = txt_vett.get("tesdoc_scpiedeimpo").getDouble();
						}
					}
				}
				else if (vettsconti.size()>1) {
					ArrayList<Double> vett_sconti = new ArrayList<>();
					Double acc_imposconti = Globs.DEF_DOUBLE;
					for (int numsco=0; numsco<vettsconti.size(); numsco++) {
						
						ScontoMaggiorazioneType dettsco = vettsconti.get(numsco);
						if (dettsco.getTipo().equals(TipoScontoMaggiorazioneType.SC)) {
							if (dettsco.getPercentuale()!=null &&
								dettsco.getPercentuale().doubleValue()!=Globs.DEF_DOUBLE) {
								
								vett_sconti.add(dettsco.getPercentuale().doubleValue());
							}
							else if (dettsco.getImporto()!=null &&
									 dettsco.getImporto().doubleValue()!=Globs.DEF_DOUBLE) {
								
								acc_imposconti = acc_imposconti + dettsco.getImporto().doubleValue(); 
							}
						}
					}
					
					if (vett_sconti.size()>0) {
						Double scontoeff = GlobsMag.calcola_scoeff(vett_sconti);
						if (!scontoeff.equals(Globs.DEF_DOUBLE)) {
							txt_vett.get("tesdoc_scpiedeperc").setMyText(String.valueOf(scontoeff));
							save_objsconto = 0;
							save_percsconto = txt_vett.get("tesdoc_scpiedeperc").getDouble();
						}
					}
					if (!acc_imposconti.equals(Globs.DEF_DOUBLE)) {
						if (!txt_vett.get("tesdoc_scpiedeimpo").getDouble().equals(Globs.DEF_DOUBLE)) {
							acc_imposconti = acc_imposconti + txt_vett.get("tesdoc_scpiedeimpo").getDouble();
						}
						txt_vett.get("tesdoc_scpiedeimpo").setMyText(String.valueOf(acc_imposconti));
						save_objsconto = 1;
						save_imposconto = txt_vett.get("tesdoc_scpiedeimpo").getDouble();
					}
				}				
				// The footer totals are recomputed once the discounts are in.
				aggiorna_piede_totali(false);
			}			
		}
		
		//==================================================================================
		// Aggiorno la situazione degli effetti
		//==================================================================================
		Double impdoc = gestmag.calcola_piede_netpag(true);
		Double ivadoc = gestmag.calcola_piede_totiva();
		
		txt_vett.get("tesdoc_dtdecpag").setMyText(txt_vett.get("tesdoc_date").getDateDB());
		if (table_effetti.isEditing()) {
			if (table_effetti.getCellEditor()!=null) {
				table_effetti.getCellEditor().stopCellEditing();
			}
		}
		
		gesteff.add_effett_vett(txt_tesdoc_code.getText(),txt_vett.get("tesdoc_codpag").getText(),txt_vett.get("tesdoc_dtdecpag").getText(), impdoc, ivadoc);
		aggiorna_effetti_totali(true);
		
		if (gestmag.pardoc!=null) {
			txt_vett.get("tesdoc_traspcaus").setText(gestmag.pardoc.getString("pardoc_traspcaus"));
			txt_vett.get("tesdoc_conducen").setText(gestmag.pardoc.getString("pardoc_conducen"));
			txt_vett.get("tesdoc_aspettobeni").setText(gestmag.pardoc.getString("pardoc_aspettobeni"));
			// For pardoc_dttrasp and pardoc_dtritmerce, 0 leaves the date alone, 1 uses the
			// document date, and 2 uses today. The time is the current time whenever the value is
			// not 0.
			if (!gestmag.pardoc.getInt("pardoc_dttrasp").equals(0)) {
				if (gestmag.pardoc.getInt("pardoc_dttrasp").equals(1)) {
					txt_vett.get("tesdoc_dttrasp").setMyText(txt_vett.get("tesdoc_date").getText());
				}
				else if (gestmag.pardoc.getInt("pardoc_dttrasp").equals(2)){
					txt_vett.get("tesdoc_dttrasp").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false));
				}
				txt_vett.get("tesdoc_timetrasp").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_TIME,false));
			}
			if (!gestmag.pardoc.getInt("pardoc_dtritmerce").equals(0)) {
				if (gestmag.pardoc.getInt("pardoc_dtritmerce").equals(1)) {
					txt_vett.get("tesdoc_dtritmerce").setMyText(txt_vett.get("tesdoc_date").getText());
				}
				else if (gestmag.pardoc.getInt("pardoc_dtritmerce").equals(2)){
					txt_vett.get("tesdoc_dtritmerce").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_DATE,false));
				}
				txt_vett.get("tesdoc_timeritmerce").setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,Globs.TYPE_TIME,false));
			}
		}
		
		if (baseform.getToolBar().check_duplica && gestmag.pardoc!=null && !gestmag.pardoc.getString("pardoc_dupdatipuli").isEmpty()) {
			// The list of fields to clear on a duplicate is separated by "~". The -1 keeps empty
			// trailing items. tesdoc names are cleared in the header controls. movmag names are
			// reset in each row according to the type of the current value: through the model when
			// the column is visible, otherwise directly in the row.
			String[] datipuli = gestmag.pardoc.getString("pardoc_dupdatipuli").split("~", -1);
			if (datipuli.length > 0) {
				for (int datIndex = 0; datIndex < datipuli.length; datIndex++) {
					String colname = datipuli[datIndex];
					
					if (colname.startsWith("tesdoc")) {
						if (txt_vett.containsKey(colname)) {
							txt_vett.get(colname).setText(Globs.DEF_STRING);
						}
						else if (txa_vett.containsKey(colname)) {
							txa_vett.get(colname).setText(Globs.DEF_STRING);
						}
						else if (cmb_vett.containsKey(colname)) {
							cmb_vett.get(colname).setSelectedIndex(Globs.DEF_INT);
						}
						else if (chk_vett.containsKey(colname)) {
							chk_vett.get(colname).setSelected(false);
						}
					}
					else if (colname.startsWith("movmag")) {
						for (int rowIndex = 0; rowIndex < table_corpo.getRowCount(); rowIndex++) {
							// This reads the value's class before checking that the key exists, so
							// a column missing from a row raises a NullPointerException.
							if (gestmag.vett_movmag.get(rowIndex).get(colname).getClass().equals(Double.class)) {
								if (table_corpo_model.getColIndexMod(colname) > -1) {
									table_corpo_model.setValueAt(Globs.DEF_DOUBLE, rowIndex, table_corpo_model.getColIndexMod(colname));
								}
								else if (gestmag.vett_movmag.get(rowIndex).containsKey(colname)) {
									gestmag.vett_movmag.get(rowIndex).put(colname, Globs.DEF_DOUBLE);
								}
							}
							else if (gestmag.vett_movmag.get(rowIndex).get(colname).getClass().equals(Integer.class)) {
								if (table_corpo_model.getColIndexMod(colname) > -1) {
									table_corpo_model.setValueAt(Globs.DEF_INT, rowIndex, table_corpo_model.getColIndexMod(colname));
								}
								else if (gestmag.vett_movmag.get(rowIndex).containsKey(colname)) {
									gestmag.vett_movmag.get(rowIndex).put(colname, Globs.DEF_INT);
								}
							}
							else if (gestmag.vett_movmag.get(rowIndex).get(colname).getClass().equals(Boolean.class)) {
								if (table_corpo_model.getColIndexMod(colname) > -1) {
									table_corpo_model.setValueAt(Globs.DEF_BOOL, rowIndex, table_corpo_model.getColIndexMod(colname));
								}
								else if (gestmag.vett_movmag.get(rowIndex).containsKey(colname)) {
									gestmag.vett_movmag.get(rowIndex).put(colname, Globs.DEF_BOOL);
								}
							}
							else {
								if (table_corpo_model.getColIndexMod(colname) > -1) {
									table_corpo_model.setValueAt(Globs.DEF_STRING, rowIndex, table_corpo_model.getColIndexMod(colname));
								}
								else if (gestmag.vett_movmag.get(rowIndex).containsKey(colname)) {
									gestmag.vett_movmag.get(rowIndex).put(colname, Globs.DEF_STRING);
								}
							}
						}
					}
				}
			}
		}
		
		settaText(null);
		
		// An optional configured start tab is opened if it is in range. On tab 2 an empty row is
		// added, ready for input.
		String tmptabindex = Gest_Lancio.getTmpFixValue(gl.confapp,"DEFTABINDEX",Gest_Lancio.PAR_VALUE);
		if (tmptabindex!=null && !tmptabindex.isEmpty()) {
			int tabindex = Globs.chartoint(tmptabindex);
			if (tabindex>=0 && tabindex < baseform.tabbedpane.getTabCount()) {
				baseform.tabbedpane.setSelectedIndex(tabindex);
				
				if (tabindex == 2) {
					table_corpo_model.addRow(false,null,null,null);
				}
			}
		}		
	}
	
}
