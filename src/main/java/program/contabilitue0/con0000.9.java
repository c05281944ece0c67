package program.contabilitue0;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import program.archiviazione.Gest_Arcdocs;
import program.base.GlobsBase;
import program.db.DatabaseActions;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Arcfel;
import program.db.aziendali.Clifor;
import program.db.aziendali.Felregcon;
import program.db.aziendali.Pconti;
import program.db.aziendali.Regcon;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.generali.Lang;
import program.db.generali.Parapps;
import program.effetti.Gest_Eff;
import program.fattelettr.Fattel;
import program.fattelettr.Popup_FelDocImp;
import program.fattelettr.classi.fattura.DatiCassaPrevidenzialeType;
import program.fattelettr.classi.fattura.DatiRiepilogoType;
import program.fattelettr.classi.fattura.DatiRitenutaType;
import program.fattelettr.classi.fattura.EsigibilitaIVAType;
import program.fattelettr.classi.fattura.FatturaElettronicaBodyType;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.fattelettr.classi.fattura.NaturaType;
import program.fattelettr.classi.fattura.TipoDocumentoType;
import program.globs.Application;
import program.globs.Check_Delete;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableComboEditor;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableInputColumns;
import program.vari.Main;

/**
 * Contabilita': registrazione contabile (regcon, movcon, ivamov)
 */

public class con0000 extends Application
{
	private String progname = "con0000";				// Nome del programma

	public  Connection conn = null;						// Connessione al DB
	/**
	 * A null list means no causale authorization checks. The first entry also holds the user's
	 * default causale.
	 */
	private ArrayList<MyHashMap> abilcaus = null;
	/**
	 * Kept across Duplicate and reset on New.
	 */
	private String EFFETT_CODPAG = Globs.DEF_STRING;

	private MyHashMap regcon = null;					// Registrazione contabile salvata (usata dopo il salvataggio in nuovo o duplica)
	private MyHashMap save_doc_old = null;				// Riferimenti del documento prima della modifica
	private String SAVE_LASTDATE = Globs.DEF_STRING;	// Ultima data salvata, riproposta nelle registrazioni successive
	private MyHashMap arcfel = null;					// Fatture Elettroniche: record arcfel selezionato
	private Fattel fattel = null;						// Fatture Elettroniche: gestione
	private FatturaElettronicaType docxml = null;		// Fatture Elettroniche: documento xml caricato


	private MyTableInput table_movcon = null;
	public MyTableCorpoModel table_movcon_model = null;		// Modello dati della tabella "movcon"
	public MyTableInputColumns table_movcon_model_col = null;


	private MyTableInput table_ivamov = null;
	public MyTableIvamovModel table_ivamov_model = null;	// Modello dati della tabella "ivamov"

	private MyTextField txt_iva_totreg = null;

	private MyTextField cell_codiva = null;
	boolean check_ivabollato = false;					// Movimenti iva liquidati, stampati in bollato o gia' trasmessi

	boolean check_titposs = false;						// Presenza di titoli in possesso collegati alla registrazione

	private MyTableInput table_effetti = null;

	private MyTableInput table_cencos = null;
	private MyTableCencosModel table_cencos_model = null;	// Modello dati della tabella "cencosmov"

	private MyTableInput table_casrit = null;
	private MyTableCasritModel table_casrit_model= null;	// Modello dati della tabella "casritmov"

	public Gest_Form baseform = null;					// Form di gestione
	private Gest_Cont gestcon = null;
/**
 * Listener dei bottoni della toolbar
 */

private class TBListener implements ActionListener
{ 	
  /**
   * Pending cell edits are closed first so the table models hold the typed values before any
   * action reads them.
   */
  @Override
  public void actionPerformed(ActionEvent event) 
	{
	  // Se sta editando una cella chiude l'editor
	  if (table_movcon.isEditing() &&  table_movcon.getCellEditor() != null) 
	  {
		  // A combo editor is cancelled, which discards its pending choice. Other editors are
		  // stopped, which commits their value.
		  if (table_movcon.getCellEditor() instanceof MyTableComboEditor)
			  table_movcon.getCellEditor().cancelCellEditing();
		  else
		  {
			  table_movcon.getCellEditor().stopCellEditing();
		  }	  
	  }
	  // The other tables are stopped whenever they have an editor, not only while editing.
	  if (table_ivamov.getCellEditor() != null)
		  table_ivamov.getCellEditor().stopCellEditing();
	  if (table_effetti.getCellEditor() != null)
		  table_effetti.getCellEditor().stopCellEditing();
	  if (table_cencos.getCellEditor() != null)
		  table_cencos.getCellEditor().stopCellEditing();
	  
	  // A new or duplicated registration has no printed VAT rows or linked securities, so both
	  // flags start false.
	  if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers || event.getSource() == baseform.getToolBar().btntb_duplica_pers)
	  {
		  check_ivabollato = false;
		  check_titposs = false;
		  
		  ((MyTextField)txt_vett.get("regcon_date")).setMyText(Globs.getCurrDateTime(Globs.DATE_VIS,0,true));
		  if (!SAVE_LASTDATE.isEmpty())  ((MyTextField)txt_vett.get("regcon_date")).setMyText(SAVE_LASTDATE);

		  
		  // Duplicate clears the number so the copy does not carry the source one.
		  if (event.getSource() == baseform.getToolBar().btntb_duplica_pers) ((MyTextField)txt_vett.get("regcon_num")).setMyText("");
		  
		  // The payment code is reset only on New. Duplicate keeps it.
		  if (event.getSource() == baseform.getToolBar().btntb_nuovo_pers)  EFFETT_CODPAG = Globs.DEF_STRING;
		  
		  // Preimposta la causale: da fatture elettroniche (felregcon) oppure quella predefinita dell'utente
		  if (arcfel != null)
		  {
			  	// The causale comes from the felregcon mapping for the invoice's subject and
			  	// document type. Without a mapping the field is left as it is.
			  	MyHashMap felregcon = DatabaseActions.getMyHashMapFromRS(Felregcon.findrecord(conn, arcfel.getInt("arcfel_clifortype"), arcfel.getInt("arcfel_cliforcode"), arcfel.getString("arcfel_doctype")));
				if (felregcon != null)
					((MyTextField)txt_vett.get("regcon_causconta")).setText(felregcon.getString("felregcon_causcon"));
		  }
		  else
		  if (abilcaus != null && !Globs.checkNullEmpty(abilcaus.get(0).getString("abilcaus_causpredef")))
		  {
			  ((MyTextField)txt_vett.get("regcon_causconta")).setText(abilcaus.get(0).getString("abilcaus_causpredef"));
		  }  
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_checknew_pers)
	  {
		  try
		  {
			  // docxml is rebuilt from the stored XML bytes on every pass. A parse error goes to
			  // the general catch below.
			  docxml = null;
			  if (arcfel != null)
			  {
				  docxml = (FatturaElettronicaType) fattel.unmarshallXml(arcfel.getBytes("arcfel_xmlfile"));
			  }
			  if (!baseform.getToolBar().check_duplica) // Se è in duplica ha già settato i campi
			  {
				  ((MyTextField)txt_vett.get("regcon_dtcompetenza")).setMyText(((MyTextField)txt_vett.get("regcon_date")).getDateDB());
				  ((MyTextField)txt_vett.get("ivamov_dateregiva")).setMyText(((MyTextField)txt_vett.get("regcon_date")).getDateDB());
				  
				  // Se è una fattura elettronica mette la data dell'sdi
				  if (arcfel != null)
				  {
					  // Only the first 10 characters are kept, the date part of a date-time value.
					  // A null or empty date leaves the VAT date equal to the registration date.
					  String sdixmldate = arcfel.getDateDB("arcfel_sdixmldate");
					  if (sdixmldate != null) sdixmldate = sdixmldate.substring(0, 10);
					  if (!Globs.checkNullEmptyDate(sdixmldate))
						  ((MyTextField)txt_vett.get("ivamov_dateregiva")).setMyText(sdixmldate);
				  }
				  
				  // A non-zero causcon_abildoc enables the document fields. With an e-invoice,
				  // document date, number and group come from arcfel and are copied into the
				  // reference fields. Otherwise the document date is the registration date and the
				  // number is proposed for the code.
				  if (!gestcon.causcon.getInt("causcon_abildoc").equals(0))
				  {
					  ((MyTextField)txt_vett.get("regcon_doccode")).setMyText(gestcon.causcon.getString("causcon_doccode"));
					  if (docxml != null && arcfel != null)
					  {  
						  ((MyTextField)txt_vett.get("regcon_docdate")).setMyText(arcfel.getString("arcfel_docdate"));
					  	  ((MyTextField)txt_vett.get("regcon_docnum")).setText(arcfel.getString("arcfel_docnum"));
					  	  ((MyTextField)txt_vett.get("regcon_docgroup")).setText(arcfel.getString("arcfel_docgroup"));
					  	  
					  	  ((MyTextField)txt_vett.get("regcon_rifdocdate")).setMyText(((MyTextField)txt_vett.get("regcon_docdate")).getText());
					  	  ((MyTextField)txt_vett.get("regcon_rifdocnum")).setText(((MyTextField)txt_vett.get("regcon_docnum")).getText());
					  	  ((MyTextField)txt_vett.get("regcon_rifdocgroup")).setText(((MyTextField)txt_vett.get("regcon_docgroup")).getText());
					  }
					  else
					  {
						  ((MyTextField)txt_vett.get("regcon_docdate")).setMyText(((MyTextField)txt_vett.get("regcon_date")).getDateDB());
						  aggiorna_numprotdoc(((MyTextField)txt_vett.get("regcon_doccode")).getText(), ((MyTextField)txt_vett.get("regcon_docdate")).getDateDB(), (MyTextField)txt_vett.get("regcon_docnum"), false);
					  }
				  }
	  
				  if (!gestcon.causcon.getInt("causcon_abilrifdoc").equals(0))
					  ((MyTextField)txt_vett.get("regcon_rifdoccode")).setMyText(((MyTextField)txt_vett.get("regcon_doccode")).getText());
				   
				  ((MyTextField)txt_vett.get("regcon_codregiva")).setMyText(gestcon.causcon.getString("causcon_codregiva"));
	  			  aggiorna_numprotdoc(((MyTextField)txt_vett.get("regcon_codregiva")).getText(), ((MyTextField)txt_vett.get("regcon_date")).getDateDB(), (MyTextField)txt_vett.get("regcon_numregiva"), false);
	  			   			
				  // Movimenti predefiniti dalla causale
				  if (gestcon != null && gestcon.causcon != null)
				  {
					  try
					  {
						  // Default journal rows are appended in a fixed order: debit account,
						  // credit account, subject, goods counterpart, then the document's goods
						  // counterparts. Later steps depend on this order. The first row that is
						  // not an account (tipoconto 2) is taken as the subject row, and the row
						  // flagged "check_merci" is where the pension fund contribution is taken
						  // off. Globs.DEF_INT in the mastro field means "no account".
						  if (!gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT))
						  {
							  ResultSet pconti = Pconti.findrecord(conn, gestcon.causcon.getInt("causcon_contrdare_mm"), gestcon.causcon.getInt("causcon_contrdare_cc"), gestcon.causcon.getInt("causcon_contrdare_ss"), null);
							  if (pconti != null)
							  {  
								  table_movcon_model.addRow(false, null, 2, pconti); // tipo 2 = conto
								  pconti.close();
							  }
						  }
						  if (!gestcon.causcon.getInt("causcon_contravere_mm").equals(Globs.DEF_INT))
						  {
							  ResultSet pconti = Pconti.findrecord(conn, gestcon.causcon.getInt("causcon_contravere_mm"), gestcon.causcon.getInt("causcon_contravere_cc"), gestcon.causcon.getInt("causcon_contravere_ss"), null);
							  if (pconti != null)
							  {  
								  table_movcon_model.addRow(false, null, 2, pconti); // tipo 2 = conto
								  pconti.close();
							  }  
						  }
						  boolean check_contrmerci = false; // contropartita merci presa dal soggetto
						  if (!gestcon.causcon.getInt("causcon_typesogg").equals(0) && !gestcon.causcon.getInt("causcon_cliforcode").equals(Globs.DEF_INT))
						  {
							  // causcon_typesogg 2 maps to tipoconto 1. Any other non-zero value
							  // maps to 0. The same value is used both to look up the clifor
							  // record and as the row type.
							  Integer movcon_tipoconto = 0;
							  if (gestcon.causcon.getInt("causcon_typesogg") == 2) movcon_tipoconto = 1;
							  // Soggetto indicato dalla causale contabile
							  ResultSet clifor = Clifor.findrecord(conn, movcon_tipoconto, gestcon.causcon.getInt("causcon_cliforcode"));
							  if (clifor != null)
							  {
								  table_movcon_model.addRow(false, null, movcon_tipoconto, clifor);
								  // Contropartita merci del soggetto (se definita)
								  if (clifor.getInt("clifor_contrpar_mm") != 0)
								  {
									  ResultSet pconti = Pconti.findrecord(conn, clifor.getInt("clifor_contrpar_mm"), clifor.getInt("clifor_contrpar_cc"), clifor.getInt("clifor_contrpar_ss"), null);
									  if (pconti != null)
									  {
										  table_movcon_model.addRow(false, null, 2, pconti);
										  // This relies on addRow appending to
										  // gestcon.vett_movcon, so the last element is the row
										  // just added. The flag is read later to find the goods
										  // counterpart row.
										  gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("check_merci", true); // marco la riga di contropartita merci
										  check_contrmerci = true;
										  pconti.close();
									  }
								  }  
								  clifor.close();
							  }
						  }  
						  
						  // The causale's own goods counterpart is used only when the subject
						  // supplied none, so at most one of the two is added and flagged.
						  if (!check_contrmerci && !gestcon.causcon.getInt("causcon_contrmerci_mm").equals(0)) // Contropartita merci della causale
						  {  
							  ResultSet pconti = Pconti.findrecord(conn, gestcon.causcon.getInt("causcon_contrmerci_mm"), gestcon.causcon.getInt("causcon_contrmerci_cc"), gestcon.causcon.getInt("causcon_contrmerci_ss"), null);
							  if (pconti != null)
							  {
								  table_movcon_model.addRow(false, null, 2, pconti);
								  gestcon.vett_movcon.get(gestcon.vett_movcon.size() - 1).put("check_merci", true); // marco la riga di contropartita merci
								  pconti.close();
							  }  
						  }
						  
						  // Senza registro iva aggiunge le contropartite merci del documento
						  if (gestcon.tabregiva == null && gestcon.tabdoc != null)
						  {
							  ArrayList<MyHashMap> vett_contrmerci = GlobsBase.getContrMerci(conn, gestcon.tabdoc);
							  if (vett_contrmerci != null)
							  {
								  for (int x=0;x<vett_contrmerci.size();x++)
								  {	
									  if (!vett_contrmerci.get(x).getInt("contrmerci_mm").equals(0))
									  {
										  ResultSet pconti = Pconti.findrecord(conn, vett_contrmerci.get(x).getInt("contrmerci_mm"), vett_contrmerci.get(x).getInt("contrmerci_cc"), vett_contrmerci.get(x).getInt("contrmerci_ss"), null);
										  if (pconti != null)
										  {
											  table_movcon_model.addRow(false, null, 2, pconti);
											  pconti.close();
										  }  
									  }	  
								  }	  
							  }	  			
						  }
					  } 
					  catch (SQLException e)
					  {
						  // SQL errors are only printed. The form keeps whatever default rows were
						  // already added.
						  e.printStackTrace();
					  }	  			  
				  }
			  }
			  settaText(null);
				
			  if (gestcon.tabregiva != null) 
			  {  
				  // With deferred settlement (tabregiva_liquidiff) the VAT date moves forward 1
				  // month when azienda_liqiva is 0 and 3 months when it is 1. Other values keep
				  // the registration date. Calendar.add clamps to month end, so January 31 plus
				  // one month gives the last day of February.
				  if (gestcon.tabregiva.getBoolean("tabregiva_liquidiff"))
				  { 
					   	Calendar tmpdate = Globs.chartocalendar(((MyTextField)txt_vett.get("regcon_date")).getDateDB());
						if (tmpdate != null)
						{  
							if (Globs.AZIENDA.getInt("azienda_liqiva").equals(0))
								tmpdate.add(Calendar.MONTH, 1);
							else
							if (Globs.AZIENDA.getInt("azienda_liqiva").equals(1))
								tmpdate.add(Calendar.MONTH, 3);
							((MyTextField)txt_vett.get("ivamov_dateregiva")).setMyText(Globs.calendartochar(tmpdate, Globs.DATE_DBS, Globs.TYPE_DATE));
						}	
				  }
				  // Focus is placed only when no e-invoice is loaded. With one, the rows are
				  // filled below.
				  if (docxml == null)
				  {	  
					  if (!gestcon.causcon.getInt("causcon_abildoc").equals(0))
					  {
						  if (((MyTextField)txt_vett.get("regcon_doccode")).getText().isEmpty())
							  baseform.setFocus((Component)txt_vett.get("regcon_doccode"));
						  else
							  baseform.setFocus((Component)txt_vett.get("regcon_docdate"));
					  }
					  else
					  if (!gestcon.causcon.getInt("causcon_abilrifdoc").equals(0) && ((MyTextField)txt_vett.get("regcon_rifdocnum")).getInt().equals(Globs.DEF_INT))
						  baseform.setFocus((Component)txt_vett.get("regcon_rifdocnum"));
					  else
						  baseform.setFocus(txt_iva_totreg); // va sulla registrazione IVA
				  }  
			  }
			  else
			  {	  
				  // Without a VAT register, focus goes to the first empty required number.
				  // Otherwise it goes to the amount column of row 0 that matches the account the
				  // causale fills.
				  if (!gestcon.causcon.getInt("causcon_abildoc").equals(0) && ((MyTextField)txt_vett.get("regcon_docnum")).getInt().equals(Globs.DEF_INT))
					  baseform.setFocus((Component)txt_vett.get("regcon_docnum"));
				  else
				  if (!gestcon.causcon.getInt("causcon_abilrifdoc").equals(0) && ((MyTextField)txt_vett.get("regcon_rifdocnum")).getInt().equals(Globs.DEF_INT))
					  baseform.setFocus((Component)txt_vett.get("regcon_rifdocnum"));
				  else
				  if (!gestcon.causcon.getInt("causcon_contrdare_mm").equals(Globs.DEF_INT)) // Conto del Dare compilato: va sulla colonna dare
					  table_movcon_model.setSelectedCell(0, table_movcon_model.getColIndex("importo_dare"), true);
				  else
				  if (!gestcon.causcon.getInt("causcon_contravere_mm").equals(Globs.DEF_INT)) // Conto dell'Avere compilato: va sulla colonna avere
					  table_movcon_model.setSelectedCell(0, table_movcon_model.getColIndex("importo_avere"), true);
			  }  
			  
			  // Fatture Elettroniche: importi totali, righe iva, ritenute e casse previdenziali
			  if (docxml != null)
			  {	  
				  // Se il file xml ha più di un body, prende quello con data e numero (o gruppo) del documento
				  FatturaElettronicaBodyType fattbody = null;
				  // With several bodies in the file, the first body whose date matches
				  // arcfel_docdate and whose number matches either arcfel_docnum or
				  // arcfel_docgroup is used.
				  if (docxml.getFatturaElettronicaBody().size() > 1)
				  {	  
					  for (int x=0;x<docxml.getFatturaElettronicaBody().size();x++)
					  {
						  // The XML date is formatted with Fattel.dateadp so it compares as text
						  // with the DB form returned by getDateDB.
						  String fteldat = Fattel.dateadp.marshal(docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getData());
						  String ftelnum = docxml.getFatturaElettronicaBody().get(x).getDatiGenerali().getDatiGeneraliDocumento().getNumero();
						  
						  if (fteldat.equals(arcfel.getDateDB("arcfel_docdate")) && 
							 (ftelnum.equals(arcfel.getString("arcfel_docnum"))   || 
					          ftelnum.equals(arcfel.getString("arcfel_docgroup"))   ))
						  {
							fattbody = docxml.getFatturaElettronicaBody().get(x);
							break;
						  }	 
					  }	  
				  }
				  else
				  {
					  fattbody = docxml.getFatturaElettronicaBody().get(0);
				  }	  
				  
				  // Two totals are kept. imptotdoc is shown to the operator and is made positive
				  // for TD_04 credit notes. imptotdoc_sign keeps the sign from the XML and
				  // decides, further on, whether VAT row amounts are flipped.
				  Double imptotdoc = Globs.DEF_DOUBLE; 			// importo totale documento (senza segno per le note di credito)
				  Double imptotdoc_sign = Globs.DEF_DOUBLE; 	// importo totale documento con segno
				  
				  // Without ImportoTotaleDocumento the total is rebuilt from the summary lines:
				  // taxable amount plus tax, except that tax with EsigibilitaIVA S is left out.
				  // Example: 100 + 22 ordinary and 50 + 11 split payment give 100 + 22 + 50 = 172.
				  if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento() == null)
				  {	  
					  // Importo totale documento calcolato dai riepiloghi
					  for (int numriep=0;numriep<fattbody.getDatiBeniServizi().getDatiRiepilogo().size();numriep++)
					  {	 
						  Double imponib = (fattbody.getDatiBeniServizi().getDatiRiepilogo().get(numriep).getImponibileImporto()).doubleValue();
						  Double imposta = (fattbody.getDatiBeniServizi().getDatiRiepilogo().get(numriep).getImposta()).doubleValue();
						  
						  imptotdoc = imptotdoc + imponib;
						  imptotdoc_sign = imptotdoc_sign + imponib;
						  
						  // Con esigibilità split payment l'imposta non entra nel totale
						  if (fattbody.getDatiBeniServizi().getDatiRiepilogo().get(numriep).getEsigibilitaIVA() != EsigibilitaIVAType.S)
						  {
							  imptotdoc = imptotdoc + imposta;
							  imptotdoc_sign = imptotdoc_sign + imposta;
						  }	  	  
					  }	  
				  }
				  else
				  {  
					  imptotdoc = fattbody.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento().doubleValue();
					  imptotdoc_sign = fattbody.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento().doubleValue();
					  // For a TD_04 with a negative declared total, only the unsigned total is
					  // flipped. Example: -122 gives imptotdoc 122 and imptotdoc_sign -122.
					  if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento().equals(TipoDocumentoType.TD_04) && fattbody.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento().doubleValue() < 0D) 
						  imptotdoc = imptotdoc * -1D; // senza segno se è una nota di credito
				  }	  	  
				  
				  // This second check covers totals rebuilt from the summaries. A total already
				  // flipped above is positive, so it is not flipped back.
				  if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento().equals(TipoDocumentoType.TD_04) && imptotdoc.compareTo(Globs.DEF_DOUBLE) < 0) 
					  imptotdoc = imptotdoc * -1D; // senza segno se è una nota di credito
				  
				  txt_iva_totreg.setText(String.valueOf(imptotdoc));
				  
				  for (int numriep=0;numriep<fattbody.getDatiBeniServizi().getDatiRiepilogo().size();numriep++)
				  {	  
					  DatiRiepilogoType rigaiva = fattbody.getDatiBeniServizi().getDatiRiepilogo().get(numriep);
					  if (rigaiva != null)
					  {	  
						  Double aliqiva = rigaiva.getAliquotaIVA().doubleValue();
						  
						  // A fresh DatabaseActions is used for each summary line so where clauses
						  // do not carry over.
						  DatabaseActions tab = new DatabaseActions(context, conn, "tabiva", gl.applic, true, false, false);
						  ResultSet tabiva = null;
						  
						  // Cerca prima l'aliquota nelle associazioni della tabella felregcon (voci "percentuale=natura=codice" separate da "~")
						  MyHashMap felregcon = DatabaseActions.getMyHashMapFromRS(Felregcon.findrecord(conn, arcfel.getInt("arcfel_clifortype"), arcfel.getInt("arcfel_cliforcode"), arcfel.getString("arcfel_doctype")));
						  if (felregcon != null)
						  {
							  // felregcon_aliqiva holds entries "percentage=natura=tabiva code"
							  // separated by "~", for example "22==C22~0=N6.3=R63". An empty
							  // middle part stands for "no natura". The -1 limit keeps trailing
							  // empty parts. The first entry that matches wins.
							  String[] aliqiva_vett = felregcon.getString("felregcon_aliqiva").split("~", -1);
							  if (aliqiva_vett.length > 0)
							  {
								  for (int x=0;x<aliqiva_vett.length;x++)
								  {  
									  String aliqiva_vals[] = aliqiva_vett[x].split("=", -1);
									  // For a natura starting with N6, only the natura text is
									  // compared (ignoring case) and the percentage is ignored.
									  // This lets a reverse-charge row at 0% pick the mapped code.
									  if (rigaiva.getNatura() != null && rigaiva.getNatura().value().startsWith(NaturaType.N_6.value()) && aliqiva_vals[1].equalsIgnoreCase(rigaiva.getNatura().value())) // Con natura N6 (reverse charge) non controlla la percentuale
									  {												  
										  tab.where.put("tabiva_code", aliqiva_vals[2]);
										  tabiva = tab.select();
										  break;
									  }
									  else
									  {	 
										  String strnatura = Globs.DEF_STRING;
										  if (rigaiva.getNatura() != null)
											  strnatura = rigaiva.getNatura().value();
										  // For other rows, both the percentage (exact Double
										  // equality after chartodouble) and the natura must
										  // match. A row with no natura matches only entries with
										  // an empty natura part.
										  if (aliqiva.equals(Globs.chartodouble(aliqiva_vals[0])) && aliqiva_vals[1].equalsIgnoreCase(strnatura))
										  {	  
											  tab.where.put("tabiva_code", aliqiva_vals[2]);
											  tabiva = tab.select();
											  break;
										  }			  
									  }	  
								  }
							  }  
						  }	  
						  
						  // Se non l'ha trovata in felregcon cerca per percentuale e natura
						  if (tabiva == null)
						  {
							  tab = new DatabaseActions(context, conn, "tabiva", gl.applic, true, false, false);
							  tab.where.put("tabiva_percaliq", aliqiva);
							  if (rigaiva.getNatura() != null)
								  tab.where.put("tabiva_naturaiva", rigaiva.getNatura().value());
							  else
								  tab.where.put("tabiva_naturaiva", Globs.DEF_STRING);
							  tabiva = tab.select();
							  
							  // Con natura N6 (reverse charge) fa scegliere all'operatore un'aliquota di natura N6
							  if (tabiva == null && rigaiva.getNatura() != null && rigaiva.getNatura().value().startsWith(NaturaType.N_6.value()))
							  {
								  ListParams lp = new ListParams("tabiva");
								  lp.WHERE = lp.WHERE.concat(" @AND tabiva_naturaiva LIKE '" + NaturaType.N_6.value() + "%'"); 
								  
								  HashMap<String, String> valoresel = Tabiva.lista(conn, gl.applic, "Seleziona un aliquota IVA di Natura N6 (Reverse Charge)", lp);
								  if (valoresel.size() != 0)
								  {
									  tab = new DatabaseActions(context, conn, "tabiva", gl.applic, true, false, false);
									  tab.where.put("tabiva_code", valoresel.get("tabiva_code"));
									  tabiva = tab.select();
								  }	  
							  }	  
						  }	

						  if (tabiva != null)
						  {	  
							  	Double imponib = rigaiva.getImponibileImporto().doubleValue();
							  	Double imposta = rigaiva.getImposta().doubleValue();
							  	
							  	// The sign is removed only on TD_04 documents whose signed total
							  	// is negative. Even then, only negative row amounts change (-100
							  	// becomes 100). Positive rows on the same document are left as
							  	// they are.
							  	if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento().equals(TipoDocumentoType.TD_04) && imptotdoc_sign.compareTo(Globs.DEF_DOUBLE) < 0) 
									if (imponib.compareTo(Globs.DEF_DOUBLE) < 0) imponib = imponib * -1D; // senza segno se è una nota di credito
							  	
							  	if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getTipoDocumento().equals(TipoDocumentoType.TD_04) && imptotdoc_sign.compareTo(Globs.DEF_DOUBLE) < 0) 
									if (imposta.compareTo(Globs.DEF_DOUBLE) < 0) imposta = imposta * -1D; // senza segno se è una nota di credito
							  	
							  	int typealiq = tabiva.getInt("tabiva_typealiq");
							  	
							  	table_ivamov_model.addRow(null, tabiva);
							  	table_ivamov_model.setValueAt(imponib, table_ivamov.getRowCount()-1, table_ivamov_model.getColIndex("ivamov_imponibile"));
							  	
							  	// Se l'imposta calcolata non coincide con quella dell'xml, mette quella dell'xml e ricalcola i movimenti
							  	if (typealiq != 2 && !((Double) table_ivamov_model.getValueAt(table_ivamov.getRowCount()-1, table_ivamov_model.getColIndex("ivamov_imposta"))).equals(imposta))
							  	{	
							  		table_ivamov_model.setValueAt(imposta, table_ivamov.getRowCount()-1, table_ivamov_model.getColIndex("ivamov_imposta"));
							  		gestcon.calcola_movcon_righeiva(arcfel, docxml);
							  	}	
						  }	
						  else
						  {
							  String natura = "Nessuna";
							  if (rigaiva.getNatura() != null) natura = rigaiva.getNatura().value();
							  Globs.mexbox(context, "Attenzione", "Non è stata trovata un aliquota IVA corrispondente alla fattura elettronica.\n\nPercentuale IVA: "+aliqiva+"%\nNatura: "+natura+"\n\nLa riga IVA dovrà essere inserita manualmente.", JOptionPane.WARNING_MESSAGE);
							  
							  // An empty VAT row is added so the count of rows still follows the
							  // XML summaries. The operator fills it in by hand.
							  table_ivamov_model.addRow(null, null); // riga vuota da compilare a mano
							  if (table_ivamov.isEditing() && table_ivamov.getCellEditor() != null) table_ivamov.getCellEditor().stopCellEditing();
						  }	  
					  }	  
				  }	  
				
				  // Only the first non-account row is treated as the subject. Its sottoconto is
				  // replaced with the invoice's clifor code. If there is none, rowsogg stays -1
				  // and the withholding is not subtracted from any subject row.
				  int rowsogg = -1; // riga del soggetto
				  for (int x=0;x<gestcon.vett_movcon.size();x++)
				  {			  
					  MyHashMap row = table_movcon_model.getRowAt(x);
					  if (!row.getInt("movcon_tipoconto").equals(2))
					  {	  
						  rowsogg = x;
						  break;
					  }	  
				  }
				  if (rowsogg != -1) table_movcon_model.setValueAt(arcfel.getInt("arcfel_cliforcode"), rowsogg, table_movcon_model.getColIndex("movcon_sottoconto")); // Metto il soggetto della fattura
				  
				  // Ritenute e casse previdenziali (solo se abilitate dalla causale)
				  if (!gestcon.causcon.getInt("causcon_abilritacc").equals(0))
				  {
					  if (fattbody.getDatiGenerali().getDatiGeneraliDocumento() != null)
					  {	  
						  List<DatiRitenutaType> vettrit = fattbody.getDatiGenerali().getDatiGeneraliDocumento().getDatiRitenuta();
						  if (vettrit != null)
						  {	  
							  for (int numrit=0;numrit<vettrit.size();numrit++)
							  {
								  // Withholding codes come from casrittab on the general database
								  // connection, not the company one. The search is first by
								  // e-invoice code and percentage, then by code alone.
								  DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "casrittab", gl.applic, true, false, false);
								  tab.where.put("casrittab_ftelcode", vettrit.get(numrit).getTipoRitenuta().value());
								  tab.where.put("casrittab_aliqimpdef", vettrit.get(numrit).getAliquotaRitenuta().doubleValue());
								  ResultSet casrittab = tab.select();
								  if (casrittab == null)
								  {
									  tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "casrittab", gl.applic, true, false, false);
									  tab.where.put("casrittab_ftelcode", vettrit.get(numrit).getTipoRitenuta().value());
									  casrittab = tab.select(); // se non lo trova per codice e percentuale, prova per solo codice
								  }
								  if (casrittab != null)
								  {
									  table_casrit_model.addRow(null, casrittab, null);
									  
									  // The XML percentage is written only when the casrittab row
									  // has none (Globs.DEF_DOUBLE). A percentage already on the
									  // code is kept.
									  if (table_casrit_model.getValueAt(table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqimp")).equals(Globs.DEF_DOUBLE)) // Percentuale non presente nella riga casrittab
										  table_casrit_model.setValueAt(vettrit.get(numrit).getAliquotaRitenuta().doubleValue(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqimp"));
									  
									  table_casrit_model.setValueAt(vettrit.get(numrit).getImportoRitenuta().doubleValue(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_importo"));
									  
									  // Causale Pagamento (Modello CU)
									  if (vettrit.get(numrit).getCausalePagamento() != null)
										  table_casrit_model.setValueAt(vettrit.get(numrit).getCausalePagamento().value(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_causpagrit"));
									  
									  
									  if (casrittab.getInt("casrittab_contrpar_ss") != Globs.DEF_INT) // Conto di contropartita della ritenuta: lo aggiunge ai movimenti contabili
									  {	  
										  ResultSet pconti = Pconti.findrecord(conn, casrittab.getInt("casrittab_contrpar_mm"), casrittab.getInt("casrittab_contrpar_cc"), casrittab.getInt("casrittab_contrpar_ss"), null);
										  if (pconti != null)
										  {  
											  table_movcon_model.addRow(false, null, 2, pconti);
											  pconti.close();
											  
											  // The withholding's counterpart column depends on
											  // the register type and on whether tabdoc_typedoc is
											  // 7. Type 1 with 7 gives debit, type 1 otherwise
											  // credit, type 0 with 7 credit, type 0 otherwise
											  // debit. The pension fund block below uses the
											  // opposite column for each case. This block reads
											  // gestcon.tabregiva and gestcon.tabdoc without null
											  // checks, so it needs both to be set when the
											  // causale enables withholdings.
											  String col = "importo_dare";
											  if (gestcon.tabregiva.getInt("tabregiva_type").equals(1) && gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
												  col = "importo_dare";
											  else
											  if (gestcon.tabregiva.getInt("tabregiva_type").equals(1) && !gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
												  col = "importo_avere";
											  else
											  if (gestcon.tabregiva.getInt("tabregiva_type").equals(0) && gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
												  col = "importo_avere";
											  else
											  if (gestcon.tabregiva.getInt("tabregiva_type").equals(0) && !gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
												  col = "importo_dare";
											  
											  table_movcon_model.setValueAt(vettrit.get(numrit).getImportoRitenuta().doubleValue(), table_movcon_model.getRowCount()-1, table_movcon_model.getColIndex(col));
											  
											  if (rowsogg != -1)
											  {	  
												  // Toglie la ritenuta dall'importo del soggetto
												  table_movcon_model.setValueAt(Globs.DoubleRound((Double) table_movcon_model.getValueAt(rowsogg, table_movcon_model.getColIndex(col)) - vettrit.get(numrit).getImportoRitenuta().doubleValue(), Main.gv.decconto), rowsogg, table_movcon_model.getColIndex(col));
												  
												  table_movcon_model.moveRow(rowsogg, rowsogg, rowsogg+1);
												  table_movcon_model.setSelectedCell(table_movcon_model.getRowCount()-1, 0, false);
											  }	  
										  }   
									  }   
									  casrittab.close();
								  }
								  else
								  {
									  Globs.mexbox(context, "Attenzione", "Non è stato trovato un codice corrispondente alla ritenuta d'acconto della fattura elettronica.\n\nTipo Ritenuta: "+vettrit.get(numrit).getTipoRitenuta().value()+"\nPercentuale: "+vettrit.get(numrit).getAliquotaRitenuta().doubleValue()+"%\nCausale Pagamento (MODCU): "+vettrit.get(numrit).getCausalePagamento().value()+"\n\nLa ritenuta dovrà essere inserita manualmente.", JOptionPane.WARNING_MESSAGE);
								  }	  
							  }	  	  
						  }	  
					 	
						  // Casse previdenziali
						  if (fattbody.getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale() != null)
						  {	  
							  for (int numcass=0;numcass<fattbody.getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale().size();numcass++)
							  {	  
								  DatiCassaPrevidenzialeType daticas = fattbody.getDatiGenerali().getDatiGeneraliDocumento().getDatiCassaPrevidenziale().get(numcass);
								  if (daticas != null)
								  {
									  DatabaseActions tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "casrittab", gl.applic, true, false, false);
									  tab.where.put("casrittab_ftelcode", daticas.getTipoCassa().value());
									  tab.where.put("casrittab_aliqimpdef", daticas.getAlCassa().doubleValue());
									  ResultSet casrittab = tab.select();
									  if (casrittab == null)
									  {
										  tab = new DatabaseActions(context, Globs.DB.CONN_DBGEN, "casrittab", gl.applic, true, false, false);
										  tab.where.put("casrittab_ftelcode", daticas.getTipoCassa().value());
										  casrittab = tab.select(); // se non lo trova per codice e percentuale, prova per solo codice
									  }
									  if (casrittab != null)
									  {
										  table_casrit_model.addRow(null, casrittab, null);
										  
										  // For pension funds the XML percentage is written
										  // whenever the row has none or a different one, so the
										  // XML value always ends up on the row.
										  if (table_casrit_model.getValueAt(table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqimp")).equals(Globs.DEF_DOUBLE) ||
												 !((Double) table_casrit_model.getValueAt(table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqimp"))).equals(daticas.getAlCassa().doubleValue()))
											  	table_casrit_model.setValueAt(daticas.getAlCassa().doubleValue(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqimp"));
										  
										  // The fund's taxable amount is preferred. The
										  // contribution amount is written only when there is no
										  // taxable amount, and a zero value counts as absent.
										  if (daticas.getImponibileCassa() != null && daticas.getImponibileCassa().doubleValue() != Globs.DEF_DOUBLE.doubleValue())
											  table_casrit_model.setValueAt(daticas.getImponibileCassa().doubleValue(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_imponib"));
										  else
										  if (daticas.getImportoContributoCassa() != null && daticas.getImportoContributoCassa().doubleValue() != Globs.DEF_DOUBLE.doubleValue())
											  table_casrit_model.setValueAt(daticas.getImportoContributoCassa().doubleValue(), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_importo"));
										  
										  {  
											  // Aliquota iva della cassa previdenziale
											  DatabaseActions tab2 = new DatabaseActions(context, conn, "tabiva", gl.applic, true, false, false);
											  // The fund's VAT code is looked up by exact
											  // percentage and natura, with Globs.DEF_STRING when
											  // there is no natura. If nothing is found, the row
											  // keeps an empty VAT code and the operator is
											  // warned.
											  tab2.where.put("tabiva_percaliq",daticas.getAliquotaIVA().doubleValue());
											  if (daticas.getNatura() != null)
												  tab2.where.put("tabiva_naturaiva", daticas.getNatura().value());
											  else
												  tab2.where.put("tabiva_naturaiva", Globs.DEF_STRING); // Senza natura iva
											  
											  ResultSet tabiva = tab2.select();
											  if (tabiva != null)
											  {	  
												  table_casrit_model.setValueAt(tabiva.getString("tabiva_code"), table_casrit_model.getRowCount()-1, table_casrit_model.getColIndex("casritmov_aliqiva"));
												  tabiva.close();
											  }
											  else
											  {
												  String natura = "Nessuna";
												  if (daticas.getNatura() != null) natura = daticas.getNatura().value();
												  Globs.mexbox(context, "Attenzione", "Non è stata trovata un aliquota IVA per la cassa previdenziale.\n\nCassa Previdenziale: "+daticas.getTipoCassa().value()+"\nPercentuale IVA: "+daticas.getAliquotaIVA().doubleValue()+"%\nNatura: "+natura+"\n\nL'aliquota IVA della cassa previdenziale dovrà essere inserita manualmente.", JOptionPane.WARNING_MESSAGE);
											  }	  
										  }	  
											  
										  // A journal row for the fund is added only when a goods
										  // counterpart row flagged "check_merci" exists. Without
										  // one, the fund appears only in the casrit table.
										  if (casrittab.getInt("casrittab_contrpar_ss") != Globs.DEF_INT.intValue()) // Conto di contropartita della cassa: lo aggiunge ai movimenti contabili
										  {	  
											  int rowmerci = -1; // riga di contropartita merci
											  for (int x=0;x<gestcon.vett_movcon.size();x++)
											  {				  
												  MyHashMap row = table_movcon_model.getRowAt(x);
												  if (row.getBoolean("check_merci"))
												  {	  
													  rowmerci = x;
													  break;
												  }	  
											  }
											  
											  if (rowmerci != -1)
											  {	  
												  ResultSet pconti = Pconti.findrecord(conn, casrittab.getInt("casrittab_contrpar_mm"), casrittab.getInt("casrittab_contrpar_cc"), casrittab.getInt("casrittab_contrpar_ss"), null);
												  if (pconti != null)
												  {  
													  table_movcon_model.addRow(false, null, 2, pconti);
													  pconti.close();
													  
													  String col = "importo_dare";
													  if (gestcon.tabregiva.getInt("tabregiva_type").equals(1) && gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
														  col = "importo_avere";
													  else
													  if (gestcon.tabregiva.getInt("tabregiva_type").equals(1) && !gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
														  col = "importo_dare";
													  else
													  if (gestcon.tabregiva.getInt("tabregiva_type").equals(0) && gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
														  col = "importo_dare";
													  else
													  if (gestcon.tabregiva.getInt("tabregiva_type").equals(0) && !gestcon.tabdoc.getInt("tabdoc_typedoc").equals(7))
														  col = "importo_avere";
													  
													  table_movcon_model.setValueAt(daticas.getImportoContributoCassa().doubleValue(), table_movcon_model.getRowCount()-1, table_movcon_model.getColIndex(col));
													  
													  // Toglie il contributo cassa dalla riga di contropartita merci
													  table_movcon_model.setValueAt(Globs.DoubleRound((Double) table_movcon_model.getValueAt(rowmerci, table_movcon_model.getColIndex(col)) - daticas.getImportoContributoCassa().doubleValue(), Main.gv.decconto), rowmerci, table_movcon_model.getColIndex(col));
													  
													  // Sposta la nuova riga subito dopo la riga di contropartita merci
													  table_movcon_model.moveRow(table_movcon_model.getRowCount()-1, table_movcon_model.getRowCount()-1, rowmerci+1);
													  table_movcon_model.setSelectedCell(table_movcon_model.getRowCount()-1, 0, false);
												  }
											  }  
										  }
										  casrittab.close();
									  }
									  else
									  {
										  Globs.mexbox(context, "Attenzione", "Non è stato trovato un codice corrispondente alla cassa previdenziale della fattura elettronica.\n\nTipo Cassa: "+daticas.getTipoCassa().value()+"\nPercentuale: "+daticas.getAlCassa().doubleValue()+"%\n\nLa cassa previdenziale dovrà essere inserita manualmente.", JOptionPane.WARNING_MESSAGE);
									  }	  
								  }	  
							  }	  	
						  }
					  }	  
				  }	
			  }	  
		  }  
		  catch (Exception e)
		  {
			  // Any error shows a message. The form keeps whatever was filled before the failure.
			  Globs.gest_errore(context, e, true, true);
		  }	   
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_modifica_pers) 
	  {		  
		  // Checks that must pass before a registration enters modify mode run off the event
		  // thread. On RET_OK the form switches state. Anything else frees baseform's record lock
		  // and goes back to view mode.
		  class MyTaskModif extends SwingWorker<Object,Object> 
		  {
			  /**
			   * Set to true to print timestamps of each step to standard output.
			   */
			  private boolean check_time = false;
			  private boolean checkfine = false;
			  
			  public MyTaskModif()
			  {
				  if (baseform.progress != null)
				  {
					  baseform.progress.init(0,100,0,true);
					  baseform.progress.setmex(2, "Attendere...");
					  baseform.progress.setmex(1, "Controllo registrazione...");
				  }
			  }
			  
			  @Override
			  protected String doInBackground()  
			  { 
				publish("Attendere, controllo registrazione...");
				if (check_time) System.out.println("MyTaskModif INIZIO = "+Globs.logdf.format(new java.util.Date()));
					
				try
				{
					if (check_time) System.out.println("MyTaskModif passo 1 = "+Globs.logdf.format(new java.util.Date()));

					if (abilcaus != null)
					{
						if (Abilcaus.checkAut(context, ((MyTextField)txt_vett.get("regcon_causconta")).getText(), abilcaus, "abilcaus_causaut_mod", true) == false) // Controllo se autorizzato alla modifica della causale contabile
							return Globs.RET_ERROR;
					}		
					
					// Controllo se risulta un anno di esercizio diverso da quello in gestione
					if (Globs.getCampoData(1, ((MyTextField)txt_vett.get("regcon_date")).getDateDB()).equals(Globs.AZIENDA.getString("azienda_annogest")) == false)
					{
						if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) // 1-Presenta un messaggio di attenzione all'operatore ma permette il salvataggio
						{  
							Object[] opt=new Object[]{"    Si    ","    No    "};
							int retmsg = Globs.optbox(context, "Attenzione","La data della registrazione è relativa a un anno diverso da quello di gestione, Continuare comunque?",
								JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
							   
							if (retmsg != 0) 
								return Globs.RET_ERROR;
						}
						else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) // 2-Non permette il salvataggio
						{
							Globs.mexbox(context, "Attenzione", "Non è consentita la modifica di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
							return Globs.RET_ERROR;
						}	
					}	
					
					// Controllo data della registrazione contabile inferiore all'ultimo bilancio (se indicato)
					if (Globs.AZIENDA != null && 
						Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) == false && 
						((MyTextField)txt_vett.get("regcon_date")).getDateDB().compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0)
					{
						Object[] opt=new Object[]{"    Si    ","    No    "};
						int retmsg = Globs.optbox(context, "Attenzione","La data della registrazione è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",
												JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
						if (retmsg != 0) return Globs.RET_ERROR;
					}
					
					if (Gest_Cont.check_magazzino(conn, context, progname, ((MyTextField)txt_vett.get("regcon_date")).getDateDB(), ((MyTextField)txt_vett.get("regcon_num")).getInt()) == true)
						return Globs.RET_ERROR;				
					
					if (gestcon.tabregiva != null)
					{
						save_doc_old = new MyHashMap();
						save_doc_old.put("regcon_doccode", ((MyTextField)txt_vett.get("regcon_doccode")).getText());
						save_doc_old.put("regcon_docdate", ((MyTextField)txt_vett.get("regcon_docdate")).getDateDB());
						save_doc_old.put("regcon_docnum", ((MyTextField)txt_vett.get("regcon_docnum")).getInt());
						save_doc_old.put("regcon_docgroup", ((MyTextField)txt_vett.get("regcon_docgroup")).getText());
					}	
					
					// The flag is reset here and set by each VAT or e-invoice warning before the
					// operator answers. Answering No makes ret false and aborts the modify.
					check_ivabollato = false;
					boolean ret = true;
					// Journal rows printed in the official book block the modify outright, with no
					// option to continue.
					ret = Gest_Cont.check_movconbollato(conn, context, gl.applic, ((MyTextField)txt_vett.get("regcon_date")).getDateDB(), ((MyTextField)txt_vett.get("regcon_num")).getInt());
					
					if (ret == true)
					{
						Globs.mexbox(context, "Attenzione", "Movimenti contabili non modificabili perchè stampati in bollato!", JOptionPane.WARNING_MESSAGE);
						ret = false;	
					}
					else
					{
						ret = Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, ((MyTextField)txt_vett.get("regcon_date")).getDateDB(), ((MyTextField)txt_vett.get("regcon_num")).getInt(), true);
						
						// Controllo liquidazione e stampa in bollato dei movimenti iva
						if (ret == true && ((MyTextField)txt_vett.get("regcon_codregiva")).getText().isEmpty() == false && ((MyTextField)txt_vett.get("regcon_numregiva")).getInt().equals(Globs.DEF_INT) == false)
						{
							if (!Globs.checkNullEmptyDate(((MyTextField)txt_vett.get("ivamov_dateregiva")).getDateDB()))
								ret = Gest_Cont.check_ivamovliquid(conn, context, progname, null, null, null, ((MyTextField)txt_vett.get("ivamov_dateregiva")).getDateDB(), false);
							else
								ret = Gest_Cont.check_ivamovliquid(conn, context, progname, ((MyTextField)txt_vett.get("regcon_codregiva")).getText(), ((MyTextField)txt_vett.get("regcon_date")).getDateDB(), ((MyTextField)txt_vett.get("regcon_num")).getInt(), null, false);

							if (ret == true)
							{
								check_ivabollato = true;
								Object[] opt=new Object[]{"    Si    ","    No    "};
								int retmsg = Globs.optbox(context, "Attenzione","Rilevata liquidazione e chiusura iva definitiva, movimenti iva non modificabili, continuando si possono creare scompensi con i movimenti contabili.\n\nProseguire comunque?",
											  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION, null, opt,opt[1]);
								   
								if (retmsg != 0) 
									ret = false;
								else
									ret = true;
							}
							else
							{
								ret = Gest_Cont.check_ivamovbollato(conn, context, progname, ((MyTextField)txt_vett.get("regcon_codregiva")).getText(), (((MyTextField)txt_vett.get("regcon_date")).getDateDB()), ((MyTextField)txt_vett.get("regcon_num")).getInt());
								if (ret == true)
								{
									check_ivabollato = true;
									Object[] opt=new Object[]{"    Si    ","    No    "};
									int retmsg = Globs.optbox(context, "Attenzione","Movimenti iva già stampati in bollato, continuando con la modifica si possono creare scompensi con i movimenti contabili.\n\nProseguire comunque?",
												  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
									   
									if (retmsg != 0) 
										ret = false;
									else
										ret = true;
								}	
								else
								{
									// Data o numero del movimento iva inferiori all'ultima stampa in bollato
									ret = Gest_Cont.check_dtnumivamovbollato(conn, context, progname, ((MyTextField)txt_vett.get("regcon_date")).getDateDB(), ((MyTextField)txt_vett.get("regcon_codregiva")).getText(), ((MyTextField)txt_vett.get("regcon_numregiva")).getInt(), false);
									// Polarity differs from the checks above:
									// check_dtnumivamovbollato returns false when the date or
									// number falls before the last printed one.
									if (ret == false)
									{
										check_ivabollato = true;
										Object[] opt=new Object[]{"    Si    ","    No    "};
										int retmsg = Globs.optbox(context, "Attenzione","Data o numero di registrazione movimento iva inferiore all'ultima data stampata in bollato, continuando con la modifica si possono creare scompensi con i movimenti contabili.\n\nProseguire comunque?",
													  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
										   
										if (retmsg != 0) 
											ret = false;
										else
											ret = true;
									}
								}
							}
						}
						
						// Fatture Elettroniche: controllo lo stato del documento trasmesso o ricevuto
						if (gestcon.tabregiva != null)
						{	
							String ftelcodedoc = null;
							MyHashMap tabdoc = DatabaseActions.getMyHashMapFromRS(Tabdoc.findrecord(conn, ((MyTextField) txt_vett.get("regcon_doccode")).getText()));
							if (tabdoc != null && !tabdoc.getString("tabdoc_ftelcodedoc").isEmpty())
								ftelcodedoc = tabdoc.getString("tabdoc_ftelcodedoc");
							
							MyHashMap keys = new MyHashMap();
							keys.put("arcfel_doctype", ftelcodedoc);
							keys.put("arcfel_doccode", ((MyTextField)txt_vett.get("regcon_doccode")).getText());
							keys.put("arcfel_docdate", ((MyTextField)txt_vett.get("regcon_docdate")).getDateDB());
							keys.put("arcfel_docnum", ((MyTextField)txt_vett.get("regcon_docnum")).getInt());
							keys.put("arcfel_docgroup", ((MyTextField)txt_vett.get("regcon_docgroup")).getText());
							
							ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
							if (clifor != null && clifor.size() > 0)
							{
								keys.put("arcfel_clifortype", clifor.get(0).getInt("clifor_codetype"));
								keys.put("arcfel_cliforcode", clifor.get(0).getInt("clifor_code"));
							}	
	
							ResultSet arcfel = Arcfel.findrecord(conn, keys.getString("arcfel_doctype"), keys.getString("arcfel_doccode"), keys.getDateDB("arcfel_docdate"), keys.getInt("arcfel_docnum"), keys.getString("arcfel_docgroup"), keys.getInt("arcfel_clifortype"), keys.getInt("arcfel_cliforcode"));
							if (arcfel != null)
							{
								try
								{
									int status = Fattel.check_arcfel(context, conn, gl, keys);
									
									if (arcfel.getInt("arcfel_clifortype") == Clifor.TYPE_CLI)
									{									
										// For customers, only status 3, 4 and 5 warn: awaiting
										// notification, accepted, and suspended, as the messages
										// state. For suppliers any positive status warns, and
										// check_ivabollato is not set.
										if (status >= 3 && status <= 5)
											{
												String strmex = Globs.DEF_STRING;
												if (status == 3)
													strmex = "Il documento è stato TRASMESSO al Sistema di Interscambio (SdI) ed è in ATTESA di una notifica, pertanto il soggetto e i movimenti iva non saranno modificabili.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";
												else
												if (status == 4)
													strmex = "Il documento è stato TRASMESSO e ACCETTATO dal Sistema di Interscambio (SdI), pertanto il soggetto e i movimenti iva non saranno modificabili.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";				
												else
												if (status == 5)
													strmex = "Il documento è in stato di SOSPENSIONE a causa di un errore di invio al Sistema di Interscambio (SdI), pertanto il soggetto e i movimenti iva non saranno modificabili.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";
												
												check_ivabollato = true;
	
												Object[] opt=new Object[]{"    Si    ","    No    "};
												int retmsg = Globs.optbox(context, "Attenzione",strmex,
															  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
												   
												if (retmsg != 0) 
													ret = false;
												else
													ret = true;
											}	
									}
									else
									if (arcfel.getInt("arcfel_clifortype") == Clifor.TYPE_FOR && status > 0)
									{
										String strmex = "Il documento è stato TRASMESSO dal Sistema di Interscambio (SdI), pertanto risulta FISCALMENTE emesso.\nProseguendo con la modifica si potrebbero creare scompensi con i movimenti contabili e/o con i dati trasmessi all' SdI.\n\nProseguire comunque?";
	
										Object[] opt=new Object[]{"    Si    ","    No    "};
										int retmsg = Globs.optbox(context, "Attenzione",strmex,
													  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
										   
										if (retmsg != 0) 
											ret = false;
										else
											ret = true;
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
										if (arcfel != null) arcfel.close();
									}
									catch (SQLException e)
									{
										e.printStackTrace();
									}
								}		
							}	
						}
					}			
					
					if (ret == false)
						return Globs.RET_ERROR;

					// Without a VAT register, linked bills are loaded onto each subject row that
					// has a reference date. With causcon_abilinsoluti set, they are matched by the
					// unpaid-registration keys. With causcon_abileffett 2, they are matched by
					// document reference. Otherwise they are matched first by collection keys,
					// then by the accounting keys.
					if (gestcon.tabregiva == null)
					{
						if (!gestcon.causcon.getInt("causcon_abilinsoluti").equals(0))
						{							
							DatabaseActions tab = null;
							// Effetti insoluti collegati alle righe della registrazione
							for (int x=0;x<gestcon.vett_movcon.size();x++)
							{
								if (gestcon.vett_movcon.get(x).getInt("movcon_tipoconto").equals(2) == false && !Globs.checkNullEmptyDate(gestcon.vett_movcon.get(x).getDateDB("movcon_rifdocdate"))) // Solo righe di soggetto con riferimento al documento
							    {
									tab = new DatabaseActions(context, conn, "effett", gl.applic);
									tab.where.put("effett_type", gestcon.vett_movcon.get(x).getInt("movcon_tipoconto"));
									tab.where.put("effett_cliforcode", gestcon.vett_movcon.get(x).getInt("movcon_sottoconto"));
									tab.where.put("effett_dtreginsol", ((MyTextField)txt_vett.get("regcon_date")).getDateDB());
									tab.where.put("effett_numreginsol", ((MyTextField)txt_vett.get("regcon_num")).getInt());
									tab.where.put("effett_rigreginsol", gestcon.vett_movcon.get(x).getInt("movcon_riga"));
									
									ArrayList<MyHashMap> vett_effett = DatabaseActions.getArrayListFromRS(tab.select(), null, true);
									if (vett_effett != null)
										gestcon.vett_movcon.get(x).put("vett_effett", vett_effett); // Effetti associati alla riga
							    }
							}
						}
						else
						{
							DatabaseActions tab = new DatabaseActions(context, conn, "effett", gl.applic, true, false, false);
							for (int x=0;x<gestcon.vett_movcon.size();x++)
			    			{
								if (gestcon.vett_movcon.get(x).getInt("movcon_tipoconto").equals(2) == false && !Globs.checkNullEmptyDate(gestcon.vett_movcon.get(x).getDateDB("movcon_rifdocdate"))) // Solo righe di soggetto con riferimento al documento
									{
										String query = null;
										ArrayList<MyHashMap> vett_effett = null;
										
										if (gestcon.causcon.getInt("causcon_abileffett").equals(2)) // Effetti cercati per riferimento al documento
										{
											if (gestcon.vett_movcon.get(x).getString("movcon_rifdoccode").isEmpty() == false)
											{
												DatabaseActions tab_rifdoc = new DatabaseActions(context, conn, "effett", gl.applic, true, false, false);
												tab_rifdoc.where.put("effett_code", gestcon.vett_movcon.get(x).getString("movcon_rifdoccode"));
												tab_rifdoc.where.put("effett_date", gestcon.vett_movcon.get(x).getDateDB("movcon_rifdocdate"));
												tab_rifdoc.where.put("effett_num", gestcon.vett_movcon.get(x).getInt("movcon_rifdocnum"));
												tab_rifdoc.where.put("effett_group", gestcon.vett_movcon.get(x).getString("movcon_rifdocgroup"));
												tab_rifdoc.where.put("effett_type", gestcon.vett_movcon.get(x).getInt("movcon_tipoconto"));
												tab_rifdoc.where.put("effett_cliforcode", gestcon.vett_movcon.get(x).getInt("movcon_sottoconto"));
												vett_effett = DatabaseActions.getArrayListFromRS(tab_rifdoc.select(), null, true);
												if (vett_effett != null)
													gestcon.vett_movcon.get(x).put("vett_effett", vett_effett); // Effetti associati alla riga
											}	
										}
										else	
										{
											// FORCE INDEX is MySQL syntax and names indexes that
											// must exist on effett.
											query = "SELECT * FROM effett FORCE INDEX (effett_incinsol) WHERE effett_dtincassins = '"+((MyTextField)txt_vett.get("regcon_date")).getDateDB()+"'"+
												" AND "+"effett_numincassins"+" = "+((MyTextField)txt_vett.get("regcon_num")).getInt()+
												" AND "+"effett_rigincassins"+" = "+gestcon.vett_movcon.get(x).getInt("movcon_riga");
								
											vett_effett = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), null, true);
											if (vett_effett == null) // Se non trova effetti incassati dalla registrazione, cerca quelli contabilizzati
		    								{
													query = "SELECT * FROM effett FORCE INDEX (effett_contab) WHERE effett_dtcontab = '"+((MyTextField)txt_vett.get("regcon_date")).getDateDB()+"'"+
														" AND "+"effett_numcontab"+" = "+((MyTextField)txt_vett.get("regcon_num")).getInt()+
														" AND "+"effett_rigcontab"+" = "+gestcon.vett_movcon.get(x).getInt("movcon_riga");
													vett_effett = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), null, true);

		    										if (vett_effett != null)
		    											gestcon.vett_movcon.get(x).put("vett_effett", vett_effett); // Effetti associati alla riga
		    								}	
											else
												gestcon.vett_movcon.get(x).put("vett_effett", vett_effett); // Effetti associati alla riga
										}
									}	
			    			}
						}
					}
					// Controllo se la registrazione ha titoli in possesso collegati
					check_titposs = false;
					DatabaseActions tab_titposs = new DatabaseActions(context, conn, "titoliposstes", progname, true, false, false);	
					tab_titposs.where.put("titoliposstes_dtcontab", ((MyTextField)txt_vett.get("regcon_date")).getDateDB());
					tab_titposs.where.put("titoliposstes_numcontab", ((MyTextField)txt_vett.get("regcon_num")).getInt());
					ResultSet titposs = tab_titposs.select();
					if (titposs != null) 
					{	
						check_titposs = true;
						titposs.close();
					}				
				} 
				catch (Exception e) 
				{
					// Any exception ends with RET_ERROR, so done() frees the record lock and
					// returns the form to view mode.
					Globs.gest_errore(context, e, true, false);
					return Globs.RET_ERROR;
				}
				
				return Globs.RET_OK; 
			  }
			  @Override
			  protected void done() 
			  {			  
				  if (baseform.progress != null)
					  baseform.progress.finish();

				  String ret=null;
				  try 
				  {
					  ret=(String) get();
					  if (ret.equals(Globs.RET_OK))
					  {
						  settaStato();
					  }	  
					  else
					  {	  
						  Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
						  settacampi(Globs.MODE_VIS, true);
					  }	  
				  } 
				  catch (InterruptedException e) 
	              {
					  Globs.gest_errore(context, e, true, false);
	              }
				  catch (ExecutionException e) 
				  {
					  Globs.gest_errore(context, e, true, false);
				  }	 
				  finally
				  {
					  if (check_time) System.out.println("MyTaskModif FINE = "+Globs.logdf.format(new java.util.Date()));
				  }	  
			  }
			  
			  @Override
			  protected void process(List<Object> messages) 
			  {
				  if (baseform != null && baseform.progress != null)
				  {
					  try 
					  { 
						  for (int num =0;num<messages.size();num++)
							  baseform.progress.setmex(1, (String) messages.get(num));
					  } 
					  catch (Exception e) 
					  {
					      Globs.gest_errore(context, e, true, false);
					  }
				  }  
			  }
		  }
		  MyTaskModif task = new MyTaskModif();
		  javax.swing.SwingUtilities.invokeLater(new Runnable() 
		  {
		      public void run() 
		      {
		          task.execute();
		      }
		  });
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_annulla_pers)
	  {
		  // The lock key concatenates the arcfel table name with doctype, doccode, docdate,
		  // docnum, docgroup, clifortype and cliforcode, in that order. It must match, character
		  // for character, the key built at import and on save; if it differs, the lock taken on
		  // the electronic invoice is never released.
		  if (arcfel != null)
			  Globs.DB.freeLockDB(conn, "arcfel"+arcfel.getString("arcfel_doctype")+arcfel.getString("arcfel_doccode")+arcfel.getString("arcfel_docdate")+arcfel.getString("arcfel_docnum")+arcfel.getString("arcfel_docgroup")+arcfel.getString("arcfel_clifortype")+arcfel.getString("arcfel_cliforcode"));
		  
		  arcfel = null;
		  docxml = null;
		  if (fattel != null && fattel.getPrintExport() != null && fattel.getPrintExport().preview != null)
			  fattel.getPrintExport().preview.dispose();
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_salva) 
	  {
		// Save in modify mode runs in the background. New and Duplicate go through checkChiavi
		// instead.
		if (baseform.getOpenMode() != Globs.MODE_NEW && baseform.getOpenMode() != Globs.MODE_DUP)
		{	
		  	class MyTask extends SwingWorker<Object, Object> 
			{
				public MyTask()
				{
			  		if (baseform.progress != null)
			  		{
			  			baseform.progress.init(0,100,0,true);
			  			baseform.progress.setmex(2, "Attendere...");
			  			baseform.progress.setmex(1, "Controllo movimenti...");
			  		}	
				}
				@Override
				protected String doInBackground() 
				{
	    			publish("Controllo movimenti...");
	    			// A failed checkDati returns RET_CANCEL and re-enables Save. A failed scriviDB
	    			// returns RET_ERROR and puts the fields back in modify mode.
	    			if (checkDati() == false) 
	    				return Globs.RET_CANCEL;
	    			
	    			publish("Salvataggio movimenti...");
			        try 
					{
						if (scriviDB() == false)
							return Globs.RET_ERROR;
					}
					catch (IllegalArgumentException e) 
					{
						e.printStackTrace();
						return Globs.RET_ERROR;
					}
			        
			        return Globs.RET_OK; 
			    }

			    @Override
			    protected void done()
			    {
			    	if (baseform.progress != null)
			    		baseform.progress.finish();
			    	
					String ret;
					try 
					{
						ret = (String) get();
		              
						if (ret.equals(Globs.RET_OK))
						{
							// Fatture Elettroniche: libera il lock del documento importato
							if (arcfel != null)
								Globs.DB.freeLockDB(conn, "arcfel"+arcfel.getString("arcfel_doctype")+arcfel.getString("arcfel_doccode")+arcfel.getString("arcfel_docdate")+arcfel.getString("arcfel_docnum")+arcfel.getString("arcfel_docgroup")+arcfel.getString("arcfel_clifortype")+arcfel.getString("arcfel_cliforcode"));
							
							arcfel = null;
							docxml = null;
							if (fattel != null && fattel.getPrintExport() != null && fattel.getPrintExport().preview != null)
								fattel.getPrintExport().preview.dispose();
							
							// regcon is set by the save. A plain modify frees the record lock and
							// reloads the current row. New or Duplicate keeps the date for the
							// next entry and reloads the list up to the saved record.
							if (regcon != null)
							{
								if (baseform.getToolBar().check_nuovo == false && baseform.getToolBar().check_duplica == false)
								{		
									Globs.DB.freeLockDB(conn, baseform.getToolBar().chiavelock);
									if (gest_table != null)
								    	gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
								}  							
								else
								{	

									SAVE_LASTDATE = regcon.getDateDB("regcon_date"); // memorizzo l'ultima data inserita
									if (gest_table != null)							
									{	
										// The count is raised for the new row. Background list
										// updates are paused while the query runs and resumed
										// after it.
										if (gest_table.countRecords != null) gest_table.countRecords++;
										gest_table.task_updlist.setPause(true);
										// The key is the DB date followed by the number with no
										// padding. Date D and number 15 give D followed by "15".
										String tmpkey = regcon.getDateDB("regcon_date")+regcon.getInt("regcon_num");
										gest_table.DB_FILTRO = " @AND CONCAT(regcon_date,regcon_num) <= '"+tmpkey+"'";
			    						gest_table.execQuery(-1, null, Globs.MODE_VIS, true, false);
			    						gest_table.task_updlist.setPause(false);
									}	
								}
								regcon = null;
							}	
							
							// The new and duplicate flags are cleared only after a successful
							// save.
							baseform.getToolBar().check_nuovo = false;
							baseform.getToolBar().check_duplica = false;
						}
						else
						if (ret.equals(Globs.RET_CANCEL))
						{
							baseform.getToolBar().btntb_salva.setEnabled(true);
						}
						else
						{
							settacampi(Globs.MODE_MOD, false); // setta i campi in modifica
						}			
					}
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					} 
					catch (ExecutionException e) 
					{
						e.printStackTrace();
					}
			    }	
			    @Override
			    protected void process(List<Object> messages) 
			    {
			    	if (baseform != null && baseform.progress != null)
			    	{  
				        try 
				        {
		    		    	for (int num =0;num<messages.size();num++)
		    		    		baseform.progress.setmex(1, (String) messages.get(num));
				        }
				        catch (Exception e) 
						{
					        Globs.gest_errore(context, e, true, false);
						}
			    	}	
			    }	
			}					    
			MyTask task = new MyTask();
			javax.swing.SwingUtilities.invokeLater(new Runnable() 
			{
			      public void run() 
			      {
			          task.execute();
			      }
			});
			// Save is disabled at once so a second click cannot start another task. It is
			// re-enabled only on RET_CANCEL.
			baseform.getToolBar().btntb_salva.setEnabled(false);
		}
		else
		{
			checkChiavi();
		}
	  }
	  else 
	  if (event.getSource() == baseform.getToolBar().btntb_delete || event.getSource() == baseform.getToolBar().btntb_delete_confmulti)
	  {

		  // Deletion needs gl.cancellazione. Deleting more than one row also needs gl.multicanc.
		  if (gl.cancellazione == false)
		  {
			  Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
			  return;
		  }
		  if (baseform.getTable().getSelectedRow() == -1)
			  return;
		  
		  final int[] selitems = baseform.getTable().getSelectedRows();
		  if (selitems.length <= 0) 
			  return;
		  else
		  {	
			  if (selitems.length > 1 && gl.multicanc == false)
			  {
				  Globs.mexbox(context, "Accesso Negato","L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);
				  return;
			  }
			  
			  if (Popup_ConfMulti.showDialog(conn, gl.applic, null) == false)
				  return;
			  
			  // Conferma della cancellazione
	          Object[] opt=new Object[]{"    Si    ","    No    "};
	          int retmsg = Globs.optbox(context,"Attenzione","Confermi la cancellazione dei dati selezionati?",JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt,opt[1]);
	          if (retmsg != 0) 
	        	  return;					  

	          class MyTask extends SwingWorker<Object, Object> 
	          {
	        	  	Connection conn;
					Component context;
					Gest_Table panel_table;
					final int[] selitems;

					public MyTask(Connection conn, Component context, Gest_Table panel_table, int[] selitems)
					{
						this.conn = conn;
						this.context = context;
						this.panel_table = panel_table;
						this.selitems = selitems;
					}
	        	  
	    		    @Override
	    		    protected String doInBackground() 
	    		    {
		        		setMessage(1,"Eliminazione dati...");
						
						String tablename = panel_table.TAB_NAME;
						ArrayList<String> name_keys = null; 
						Check_Delete check_delete = new Check_Delete(context, conn, tablename, panel_table.TAB_KEY1);
	                    
	                    // List refresh is paused for the whole batch. It is resumed in done(), or
	                    // in the catch when a row fails.
	                    panel_table.task_updlist.setPause(true);
						
					    DatabaseActions tab = null;
					    name_keys = Globs.DB.getTableKeys(tablename); // Chiavi primarie della tabella
					    String chiavelock = null;
					    String name_format = Lang.traduci("Registrazione contabile n. ")+"%d"+Lang.traduci(" del ")+"%s";
					    String name_record = name_format;
					    
					    // Each selected row is checked and deleted on its own. A failed check
					    // shows a message and moves to the next row, and finally still frees that
					    // row's lock.
					    for (int x=0;x<selitems.length;x++)
					    {
					        try
					        {   
					        	// gest_table is the same table passed in as panel_table, so
					        	// selected indexes refer to its model.
					        	MyHashMap row = gest_table.getModel().getRowAt(selitems[x]);
					        	name_record = String.format(name_format, row.getInt("regcon_num"), Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, row.getString("regcon_date")));
					            setMessage(1,"Eliminazione "+name_record+" ( "+(x+1)+" di "+selitems.length+" ) ...");
					            
								if (abilcaus != null)
								{
									if (Abilcaus.checkAut(context, row.getString("regcon_causconta"), abilcaus, "abilcaus_causaut_del", true) == false) // Controllo se autorizzato all'eliminazione della causale contabile
										continue; // salta la cancellazione del record
								}										
								
								// Controllo se risulta un anno di esercizio diverso da quello in gestione
								if (Globs.getCampoData(1, row.getDateDB("regcon_date")).equals(Globs.AZIENDA.getString("azienda_annogest")) == false)
								{
									if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(1)) // 1-Presenta un messaggio di attenzione all'operatore ma permette l'eliminazione
									{  
										Object[] opt1=new Object[]{"    Si    ","    No    "};
										int retmsg = Globs.optbox(context, "Attenzione",name_record+"\n\n"+"La data della registrazione è relativa a un anno diverso da quello di gestione, Continuare comunque?",
											JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt1,opt1[1]);
										   
										if (retmsg != 0) 
											continue; // salta la cancellazione del record
									}
									else if (Globs.PARAMAZI != null && Globs.PARAMAZI.getInt("paramazi_blocannocont").equals(2)) // 2-Non permette l'eliminazione
									{
										Globs.mexbox(context, "Attenzione",name_record+"\n\n"+"Non è consentita l'eliminazione di registrazioni contabili con l'anno diverso dall'anno di gestione in anagrafica azienda!", JOptionPane.WARNING_MESSAGE);
										continue; // salta la cancellazione del record
									}	
								}	
								
								// Controllo data della registrazione contabile inferiore all'ultimo bilancio (se indicato)
								if (Globs.AZIENDA != null && Globs.checkNullEmptyDate(Globs.AZIENDA.getDateDB("azienda_dtultbil")) == false && row.getDateDB("regcon_date").compareTo(Globs.AZIENDA.getDateDB("azienda_dtultbil")) < 0)
								{
									Object[] opt1=new Object[]{"    Si    ","    No    "};
									int retmsg = Globs.optbox(context, "Attenzione","La data della registrazione è antecedente alla data di chiusura dell'ultimo bilancio, continuare comunque?",
											JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,opt1,opt1[1]);
										   
									if (retmsg != 0) 
										continue;
								}
								
								if (Gest_Cont.check_magazzino(conn, context, gl.applic, row.getDateDB("regcon_date"), row.getInt("regcon_num")) == true)
									continue; // salta la cancellazione del record
								
								// Movimenti contabili stampati in bollato
		           				if (Gest_Cont.check_movconbollato(conn, context, gl.applic, row.getDateDB("regcon_date"), row.getInt("regcon_num")) == true)
		           				{
		           					Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè i movimenti contabili risultano stampati in bollato.", JOptionPane.WARNING_MESSAGE);
								    continue; // salta la cancellazione del record
		           				}	

								// Here false blocks, unlike check_movconbollato just above, where
								// true blocks.
								if (Gest_Cont.check_dtnummovconbollato(conn, context, gl.applic, row.getDateDB("regcon_date"), row.getInt("regcon_num"), false) == false)
		           				{
		           					Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data e/o il numero, dei movimenti contabili, risultano precedenti all'ultima registrazione stampata in bollato.", JOptionPane.WARNING_MESSAGE);
								    continue; // salta la cancellazione del record
		           				}	
								
		           				// Unlike the modify flow, every VAT check here blocks deletion
		           				// with no option to continue.
		           				if (row.getString("regcon_codregiva").isEmpty() == false && row.getInt("regcon_numregiva").equals(Globs.DEF_INT) == false)
		           				{	
									if (Gest_Cont.check_ivamovliquid(conn, context, gl.applic, row.getString("regcon_codregiva"), row.getDateDB("regcon_date"), row.getInt("regcon_num"), null, false) == true)
									{
										Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data dei movimenti iva è inferiore alla chiusura definitiva dell'iva.", JOptionPane.WARNING_MESSAGE);
										continue;
									}	
				    			
									if (Gest_Cont.check_ivamovbollato(conn, context, gl.applic, row.getString("regcon_codregiva"), row.getDateDB("regcon_date"), row.getInt("regcon_num")) == true)
				           			{
										Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè i movimenti iva risultano stampati in bollato.", JOptionPane.WARNING_MESSAGE);
										continue; // salta la cancellazione del record
				           			}	
									
                    				if (Gest_Cont.check_dtnumivamovbollato(conn, context, gl.applic, row.getDateDB("regcon_date"), row.getString("regcon_codregiva"), row.getInt("regcon_numregiva"), false) == false)
				    				{
										Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data e/o il numero, dei movimenti iva, risultano precedenti all'ultima registrazione stampata in bollato.", JOptionPane.WARNING_MESSAGE);
										continue;
				    				}	
		           				}
		           				
		           				// Controlli sui movimenti iva di compensazione
		           				if (row.getString("regcon_codregivacomp").isEmpty() == false && row.getInt("regcon_numregivacomp").equals(Globs.DEF_INT) == false)
		           				{	
									if (Gest_Cont.check_ivamovbollato(conn, context, gl.applic, row.getString("regcon_codregivacomp"), row.getDateDB("regcon_date"), row.getInt("regcon_num")) == true)
				           			{
										Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè i movimenti iva di compensazione risultano stampati in bollato.", JOptionPane.WARNING_MESSAGE);
										continue; // salta la cancellazione del record
				           			}	
				    				
                    				if (Gest_Cont.check_dtnumivamovbollato(conn, context, gl.applic, row.getDateDB("regcon_date"), row.getString("regcon_codregivacomp"), row.getInt("regcon_numregivacomp"), false) == false)
				    				{
										Globs.mexbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"La registrazione contabile non può essere annullata perchè la data e/o il numero, dei movimenti iva di compensazione, risultano precedenti all'ultima registrazione stampata in bollato.", JOptionPane.WARNING_MESSAGE);
										continue;
				    				}	
		           				}	
		           				
								// The lock key is the table name followed by every primary key
								// value in key order, and the same values form the where clause.
								tab = new DatabaseActions(context, conn, panel_table.TAB_NAME, gl.program_2);
								chiavelock = panel_table.TAB_NAME;
								
								for (int i=0;i<name_keys.size();i++)  
								{
									chiavelock = chiavelock.concat(row.getString(name_keys.get(i)));
									tab.where.put((String)name_keys.get(i), row.getString(name_keys.get(i))); 
								}	
								
								// Deletion goes on only when check_delete.check returns true.
								if (check_delete.check(tab.where)) // Controlla se il record è collegato ad altri archivi
								{	
									int retmsg = 0;
									// Retry (0) re-reads the lock. The loop ends with retmsg 0
									// when the lock disappears, which lets deletion go ahead. Any
									// other choice leaves retmsg non-zero and this record is
									// skipped.
									MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
					    			if (lock != null)
					    			do 
					    			{	
					    			    if (retmsg != 0)
					    			    	break;
					    			    lock = Globs.DB.isLockDB(conn, chiavelock); // ricerco il lock
					    			    if (lock == null)
					    			    	break;
					    			    
										String mex = name_record+Lang.traduci("\n occupata dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
					    			    Object[] btn=new Object[]{Lang.traduci("    Riprova    "),Lang.traduci("    Salta    "),Lang.traduci("    Annulla    ")};
					    			    retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[0],false);
					    			} while (retmsg == 0);

									if (retmsg == 0) // cancellazione confermata
									{
										// The full record is re-read, so the checks below use
										// stored values, not the list row.
										MyHashMap regcon = DatabaseActions.getMyHashMapFromRS(tab.select(), true);
										if (regcon != null)
										{
											// Soggetto principale (per il controllo degli effetti)
					    					Integer clifortype = Globs.DEF_INT;
					    					Integer cliforcode = Globs.DEF_INT;
					    					ArrayList<MyHashMap> clifor = table_movcon_model.getSoggetti();
					    					if (clifor != null && clifor.size() > 0)
					    					{  
					    						clifortype = clifor.get(0).getInt("clifor_codetype"); 
					    						cliforcode = clifor.get(0).getInt("clifor_code");
					    					}	

											// Payment, collection-list and summary-bill checks run
											// only when the record has a document date. Only the
											// first positive check is asked about.
											if (Globs.checkNullEmptyDate(regcon.getDateDB("regcon_docdate")) == false)
											{
					    						if (Gest_Eff.check_effetticontab(conn, context, gl.applic, regcon.getString("regcon_doccode"), regcon.getString("regcon_docdate"), regcon.getInt("regcon_docnum"), regcon.getString("regcon_docgroup"), clifortype, cliforcode) == true)
	    										{
	    											Object[] btn=new Object[]{"    Si    ","    No    "};
	    											retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"Risultano dei pagamenti riferiti al documento, annullare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[1],false);
						    			    			    if (retmsg != 0) 
						    			    			    	continue;
	    										}
	    										else
												if (Gest_Eff.check_distinta(conn, context, gl.applic, regcon.getString("regcon_doccode"), regcon.getString("regcon_docdate"), regcon.getInt("regcon_docnum"), regcon.getString("regcon_docgroup"), clifortype, cliforcode) == true)
					    						{
	    											Object[] btn=new Object[]{"    Si    ","    No    "};
	    											retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"Risultano effetti presenti in distinta riferiti al documento, annullare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[1],false);
						    			    			    if (retmsg != 0) 
						    			    			    	continue;
	    										}	
											    else
												if (Gest_Eff.check_effettiaccriep(conn, context, gl.applic, regcon.getString("regcon_doccode"), regcon.getString("regcon_docdate"), regcon.getInt("regcon_docnum"), regcon.getString("regcon_docgroup"), clifortype, cliforcode) == true)
		    									{
	    											Object[] btn=new Object[]{"    Si    ","    No    "};
	    											retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),name_record+"\n\n"+"Risultano degli effetti accumulati o riepilogativi riferiti al documento, annullare comunque?",JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[1],false);
						    			    			if (retmsg != 0) 
						    			    				continue;
		    									}	
											}	
				    						// The lock is set before the e-invoice check and the
				    						// deletion. It is released in finally on every path,
				    						// including continue.
				    						Globs.DB.setLockDB(conn, gl.applic, chiavelock);
				    						
											boolean ret = true;
											// Fatture Elettroniche: controllo lo stato del documento collegato
											if (Globs.checkNullEmptyDate(regcon.getDateDB("regcon_docdate")) == false)
											{
												MyHashMap keys = new MyHashMap();
												keys.put("arcfel_doccode", regcon.getString("regcon_doccode"));
												keys.put("arcfel_docdate", regcon.getDateDB("regcon_docdate"));
												keys.put("arcfel_docnum", regcon.getInt("regcon_docnum"));
												keys.put("arcfel_docgroup", regcon.getString("regcon_docgroup"));
												
												keys.put("arcfel_clifortype", clifortype);
												keys.put("arcfel_cliforcode", cliforcode);
												
												ResultSet arcfel = Arcfel.findrecord(conn, null, keys.getString("arcfel_doccode"), keys.getDateDB("arcfel_docdate"), keys.getInt("arcfel_docnum"), keys.getString("arcfel_docgroup"), keys.getInt("arcfel_clifortype"), keys.getInt("arcfel_cliforcode"));
												if (arcfel != null)
												{
														int status = Fattel.check_arcfel(context, conn, gl, keys);
														
														if (arcfel.getInt("arcfel_clifortype") == Clifor.TYPE_CLI)
														{														
															// For customers, status 3 to 5 blocks deletion with
															// no option. For suppliers, any positive status only
															// asks.
															if (status >= 3 && status <= 5)
															{
																String strmex = Globs.DEF_STRING;
																if (status == 3)
																	strmex = "Il documento è stato TRASMESSO al Sistema di Interscambio (SdI) ed è in ATTESA di una notifica, pertanto non può essere eliminato.";
																else
																if (status == 4)
																	strmex = "Il documento è stato TRASMESSO e ACCETTATO dal Sistema di Interscambio (SdI), pertanto non può essere eliminato.";				
																else
																if (status == 5)
																	strmex = "Il documento è in stato di SOSPENSIONE a causa di un errore di invio al Sistema di Interscambio (SdI), pertanto non può essere eliminato finchè non viene risolto il problema.";
																
																Globs.mexbox(context, "Errore", strmex, JOptionPane.ERROR_MESSAGE);
																
																arcfel.close();
																continue;
															}	
														}
														else
														if (arcfel.getInt("arcfel_clifortype") == Clifor.TYPE_FOR)
						    			    			{							
															if (status > 0)
															{													
																String strmex = "Il documento è stato TRASMESSO al Sistema di Interscambio (SdI), annullare comunque?";
	
																Object[] btn=new Object[]{"    Si    ","    No    "};
							    			    			    retmsg = Globs.optbox(context, "Attenzione", strmex,
								    									  JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[1]);
								    			                if (retmsg != 0) 
								    			                	continue;
							    			    			}	
						    			    			}	
														 arcfel.close();
												}	
											}	
										
											ret = Gest_Cont.annulla_cont(conn, context, gl, regcon.getString("regcon_date"), regcon.getInt("regcon_num"), regcon.getString("regcon_codregiva"), null, true, true, false, true);

											// After the journal is cancelled, the registration
											// references are cleared in the e-invoice archive, the
											// document archive and the held-securities archive. A
											// failed update is only reported.
											if (ret == true)
											{
					            				// Pulisce gli estremi della registrazione in archivio fatture elettroniche
					            				DatabaseActions tab_arcfel = new DatabaseActions(context, conn, "arcfel", progname, true, false, false);
					            				tab_arcfel.values.put("arcfel_regdate", Globs.DEF_DATE);
					            				tab_arcfel.values.put("arcfel_regnum", Globs.DEF_INT);
					            				tab_arcfel.where.put("arcfel_regdate", regcon.getDateDB("regcon_date"));
					            				tab_arcfel.where.put("arcfel_regnum", regcon.getInt("regcon_num"));
					            				
					            				ret = tab_arcfel.update(false);
												if (ret == false)
												{
													Globs.mexbox(context,"Errore","Errore pulizia estremi della registrazione in archivio fatture elettroniche!",JOptionPane.ERROR_MESSAGE);
												}
												
												MyHashMap where = new MyHashMap();
												where.put("arcdocs_regdate", regcon.getString("regcon_date"));
												where.put("arcdocs_regnum", regcon.getInt("regcon_num"));
												Gest_Arcdocs.annulla_arcdocs(conn, context, gl.applic, where, true, true, false);
					            				
												// Pulisce gli estremi della registrazione nell'archivio titoli in possesso
												DatabaseActions tab_titposs = new DatabaseActions(context, conn, "titoliposstes", progname, true, false, false);	
												tab_titposs.values.put("titoliposstes_dtcontab", Globs.DEF_DATE);
												tab_titposs.values.put("titoliposstes_numcontab", Globs.DEF_INT);
												tab_titposs.where.put("titoliposstes_dtcontab", regcon.getDateDB("regcon_date"));
												tab_titposs.where.put("titoliposstes_numcontab", regcon.getInt("regcon_num"));
												
												ret = tab_titposs.update(false);
												if (ret == false)
													Globs.mexbox(context,"Errore","Errore pulizia estremi della registrazione contabile in archivio titoli in possesso!",JOptionPane.ERROR_MESSAGE);
											}	
											
			    							ret = Gest_Eff.annulla_effetti(conn, context, gl.applic, regcon.getString("regcon_doccode"), regcon.getString("regcon_docdate"), regcon.getInt("regcon_docnum"), regcon.getString("regcon_docgroup"), clifortype, cliforcode, true);
				            				if (ret != true) continue;
										}
										Globs.DB.freeLockDB(conn,chiavelock);
				    				}
								}
  							}
				            catch (Exception e)
				            {
				            	// This path also resumes list refresh. The lock is freed again in
				            	// finally.
				            	Globs.DB.freeLockDB(conn,chiavelock);
								panel_table.task_updlist.setPause(false);
								
								Globs.mexbox(context,"Attenzione","Errore nella cancellazione del Record!",JOptionPane.ERROR_MESSAGE);
								Globs.gest_errore(context, e, true, false);
				            }
					        finally 
				            {
					        	Globs.DB.freeLockDB(conn,chiavelock);
				            }	
					    }

	    		    	// The task always returns RET_OK, so done() always reloads the list and
	    		    	// resumes refresh.
	    		    	return Globs.RET_OK;
	    		    }
	    		    @Override
	                protected void done() 
	                {
	    		    	try
	    		    	{
	    		    		if (get().equals(Globs.RET_OK))
	    		    		{
	    		    			panel_table.execQuery(0, null, Globs.MODE_VIS, true, false);
	    		    			panel_table.task_updlist.setPause(false);
	    		    		}	
	    		    	}	
	    		    	catch (InterruptedException e) 
	    		    	{
	    		    		e.printStackTrace();
	    		    	} 
	    		    	catch (ExecutionException e) 
	    		    	{
	    		    		e.printStackTrace();
	    		    	}
	    		    	setMessage(3,null);
	                }	
	    		    public void setMessage(int mode, String str)
					{
						switch (mode)
						{
							case 0 : baseform.progress.setmex(0, str); 
									 break; 
							case 1:  baseform.progress.setmex(1, str);
									 break;
							case 2:  baseform.progress.setmex(2, str);
									 break;
							case 3:  baseform.progress.finish();
									 break;
						}
					}
				}	 
				
				MyTask task = new MyTask(conn, context, gest_table, selitems);
				javax.swing.SwingUtilities.invokeLater(new Runnable() 
				{
				      public void run() 
				      {
				          task.execute();
				      }
				});	  			 
				// The task is queued with invokeLater, so the progress bar is initialized before
				// it starts.
				baseform.progress.init(0,100,0,true);
	   	  }
	    }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_progext)
	  { 
		  int row = -1;
		  int col = -1;
		  // row and col stay -1 unless a table has focus. The column is converted from view order
		  // to model order.
		  if (getCompFocus().getClass() == MyTableInput.class)
		  {
			  row = ((MyTableInput)getCompFocus()).getSelectedRow();
			  col = table_movcon_model_col.convColIndexMod(((MyTableInput)getCompFocus()).getSelectedColumn());
		  }
		  
		  if (getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_movcon)
		  {
			  if (table_movcon_model.getColName(col).equals("movcon_mastro") || table_movcon_model.getColName(col).equals("movcon_conto") || table_movcon_model.getColName(col).equals("movcon_sottoconto"))
			  {
				  if (table_movcon_model.getRowAt(row).getInt("movcon_tipoconto").equals(2))
					  MyClassLoader.execPrg(context, "ges1400", "", Gest_Lancio.VISMODE_DLG);
				  else
				  if (table_movcon_model.getRowAt(row).getInt("movcon_tipoconto").equals(0))
					  MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
				  else
				  if (table_movcon_model.getRowAt(row).getInt("movcon_tipoconto").equals(1))
					  MyClassLoader.execPrg(context, "ges0300", "", Gest_Lancio.VISMODE_DLG);
			  }   
		  }
		  else
		  if (getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_cencos)
		  {
			  if (table_cencos_model.getColName(col).equals("cencosmov_codecosto"))
				  MyClassLoader.execPrg(context, "cos2850", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
		  if (getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_ivamov && table_ivamov_model.getColName(col).equals("ivamov_codiva") || getCompFocus() == cell_codiva)
		  {
			  MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
		  if (getCompFocus() == txt_vett.get("regcon_causconta"))
		  {
			  MyClassLoader.execPrg(context, "ges2200", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
		  if (getCompFocus() == txt_vett.get("regcon_doccode"))
		  {
			  MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
		  if (getCompFocus() == txt_vett.get("regcon_rifdoccode"))
		  {
			  MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
		  }  
		  else
		  if (getCompFocus() == txt_vett.get("regcon_codregiva"))
		  {  
			  MyClassLoader.execPrg(context, "ges3200", "", Gest_Lancio.VISMODE_DLG);
		  }						
		  else
		  if (getCompFocus() == txt_vett.get("regcon_docnum"))
		  {
			  MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
		  if (getCompFocus() == txt_vett.get("regcon_rifdocnum"))
		  {
			  MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
		  }  
		  else
	      if (getCompFocus() == txt_vett.get("regcon_numregiva"))  
	      {
	    	  MyClassLoader.execPrg(context, "ges2270", "", Gest_Lancio.VISMODE_DLG);
	      }	
		  else
	      if (getCompFocus() == txt_vett.get("effett_codpag"))
	      {  
	    	  MyClassLoader.execPrg(context, "ges3100", "", Gest_Lancio.VISMODE_DLG);
	      }	
		  else
		  if (getCompFocus() == txt_vett.get("cespanagr_codecatfisc"))
	      {  
	    	  MyClassLoader.execPrg(context, "ges0650", "", Gest_Lancio.VISMODE_DLG);
	      }		 
		  else
		  if (getCompFocus() == txt_vett.get("cespanagr_codesede"))
	      {  
	    	  MyClassLoader.execPrg(context, "ges2005", "", Gest_Lancio.VISMODE_DLG);
	      }
	      else
	      if (getCompFocus() == txt_vett.get("cespanagr_altcatfisc"))
	      {
	    	  MyClassLoader.execPrg(context, "ges0650", "", Gest_Lancio.VISMODE_DLG);
		  }
		  else
	      if (getCompFocus().getClass() == MyTableInput.class && getCompFocus() == table_casrit)
	      {
	    	  if (table_casrit_model.getColName(col).equals("casritmov_code"))
		    	  MyClassLoader.execPrg(context, "rit0100", "", Gest_Lancio.VISMODE_DLG);
	    	  else
	    	  if (table_casrit_model.getColName(col).equals("casritmov_aliqiva")) 
				  MyClassLoader.execPrg(context, "ges2600", "", Gest_Lancio.VISMODE_DLG);
	      }
		  
		  // Focus goes back to the field after the dialog. Tables keep their own selection.
		  if (getCompFocus().getClass() != MyTableInput.class)
			  getCompFocus().requestFocusInWindow();
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_print) 
	  {
		  // Printing is available only in view mode.
		  if (baseform.getOpenMode() == Globs.MODE_VIS)
			  MyClassLoader.execPrg(context, "con0100", "", Gest_Lancio.VISMODE_DLG);
	  }
	  else
	  if (event.getSource() == baseform.getToolBar().btntb_findlist) 
	  {
		  // An empty map means nothing was chosen. Otherwise the list is filtered to that date and
		  // number.
		  HashMap<String,String> valoresel = Regcon.lista(conn, gl.applic, "Lista registrazioni", null, null, null);
		  if (valoresel.size() != 0)
		  {
			  gest_table.DB_FILTRO = " @AND regcon_date = '"+(String) valoresel.get("regcon_date")+"'"+
			  						 " @AND regcon_num = "+(String) valoresel.get("regcon_num");
			  gest_table.execQuery(0, null, Globs.MODE_VIS, true, false);
		  }
	  }
      else
      if (event.getSource() == baseform.getToolBar().btntb_ftelimp) // Importa una fattura elettronica da registrare
      {
    	  arcfel = null;
    	  docxml = null;
    	  
    	  // With licence checks on, import needs the licenze_pkg_ftelpnota module.
    	  if (Globs.LIC_CHECK == true && (Globs.GESLIC.getLicVett() == null || Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_ftelpnota") == false)) 
    	  {
    		  Globs.mexbox(context, "Attenzione", "Applicativo non abilitato nei moduli della licenza!", JOptionPane.ERROR_MESSAGE);
    		  return;
    	  }
    	  
    	  class MyTask extends SwingWorker<Object, Object> 
		  {
    		  String chiavelock = null;
    		  
    		  public MyTask()
    		  {
    			  baseform.progress.init(0,0,0,true);
    		  }
    		  
    		  @Override
    		  protected String doInBackground() 
    		  {
    			setMessage(2, "Attendere");
    			setMessage(1, "Ricerca documenti da registrare...");
    			MyHashMap valoresel = Popup_FelDocImp.showDialog(conn, gl, "Lista fatture da registrare", Popup_FelDocImp.TYPE_CON, null);
    			if (valoresel != null && !valoresel.isEmpty())
    			{	
    				setMessage(1, "Generazione anteprima del file XML in corso...");
    				arcfel = DatabaseActions.getMyHashMapFromRS(Arcfel.findrecord(conn, valoresel.getString("arcfel_doctype"), valoresel.getString("arcfel_doccode"), valoresel.getDateDB("arcfel_docdate"), valoresel.getInt("arcfel_docnum"), valoresel.getString("arcfel_docgroup"), valoresel.getInt("arcfel_clifortype"), valoresel.getInt("arcfel_cliforcode")));
    				if (arcfel != null)
    				{  
    					// This key is rebuilt identically on Cancel and after a successful save.
    					// If a field or the order changes here, change those two places as well,
    					// or the document stays locked for other operators.
    					chiavelock = "arcfel"+arcfel.getString("arcfel_doctype")+arcfel.getString("arcfel_doccode")+arcfel.getString("arcfel_docdate")+arcfel.getString("arcfel_docnum")+arcfel.getString("arcfel_docgroup")+arcfel.getString("arcfel_clifortype")+arcfel.getString("arcfel_cliforcode");
    					MyHashMap lock = Globs.DB.isLockDB(conn, chiavelock);
    					
    					int retmsg = 0;
    					// Retry re-reads the lock and loops while another operator holds it.
    					// Cancel returns RET_CANCEL without locking, so done() only shows
    					// "Operazione annullata".
    					while (lock != null)
    					{
			    			String mex = Lang.traduci("Il documento è occupato dal seguente operatore:")+lock.getString("lockrec_mexinfo")+"\n\n";
			    		    Object[] btn=new Object[]{Lang.traduci("    Riprova    "),Lang.traduci("    Annulla    ")};
			    		    retmsg = Globs.optbox(context, Lang.traduci("Attenzione"),mex,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_OPTION,null,btn,btn[0],false);
			    		    	if (retmsg != 0)
			    		    		return Globs.RET_CANCEL;
			    		    lock = Globs.DB.isLockDB(conn, chiavelock);
    					}
    					// The lock taken here stays held while the registration is filled in. It
    					// is released by Cancel, by a successful save, or by done() when the task
    					// ends with an error. A RET_CANCEL return leaves this method before the
    					// lock is set.
    					Globs.DB.setLockDB(conn, gl.applic, chiavelock);
    					
    					// -1 means the XML could not be shown. arcfel is cleared, and done() frees
    					// the lock on RET_ERROR.
    					int ret = fattel.visExpXmlPdf(context, arcfel, 2, null);

						if (ret == -1)
						{
			        		 arcfel = null;
			        		 docxml = null;
							 return Globs.RET_ERROR;
						}	
						
						// Preview position and size are restored from the Parapps entry
						// "PreviewFattel". Without one, it opens 600 pixels wide and 20 pixels
						// shorter than the menu frame. The bounds are saved again when the window
						// closes.
						if (fattel.getPrintExport().preview != null) // Posizione e dimensioni dell'anteprima salvate in Parapps
						{
							MyHashMap parapps = Parapps.findrecord("PreviewFattel");
							if (parapps != null)
								fattel.getPrintExport().preview.setBounds(parapps.getInt("parapps_dlgposx"), parapps.getInt("parapps_dlgposy"), parapps.getInt("parapps_dlgdimw"), parapps.getInt("parapps_dlgdimh"));
							else
								fattel.getPrintExport().preview.setBounds(0, 0, 600, Globs.MENUFRAME.getHeight()-20);
							
							fattel.getPrintExport().preview.setZoom(3);
							fattel.getPrintExport().preview.addWindowListener(new WindowAdapter()
							{
				                @Override
				                public void windowClosed(WindowEvent e)
				                {
				                	MyHashMap values = new MyHashMap();
				                	values.put("parapps_dlgposx", e.getComponent().getBounds().getBounds().x);
				                	values.put("parapps_dlgposy", e.getComponent().getBounds().getBounds().y);
				                	values.put("parapps_dlgdimw", e.getComponent().getBounds().getBounds().width);
				                	values.put("parapps_dlgdimh", e.getComponent().getBounds().getBounds().height);
				                	Parapps.setRecord(context, "PreviewFattel", values);
				                }
							});
							Globs.MENUFRAME.toFront();
						}	
    				}	
    			}
    			else
    				return Globs.RET_NODATA;
    			
    			return Globs.RET_OK;
    		  }
    		  
    		  public void setMessage(int mode, String str)
    		  {
    			  switch (mode)
    			  {
    			  	  case 0 : baseform.progress.setmex(0, str); 
    			  			   break; 
    			  	  case 1:  baseform.progress.setmex(1, str);
    			  			   break;
    			  	  case 2:  baseform.progress.setmex(2, str);
    			  			   break;
    			  	  case 3:  baseform.progress.finish();
    			  			   break;
    			  }
    		  }
        
    		  @Override
    		  protected void done() 
    		  {
    			  setMessage(3,null);
    			
    			  try 
    			  {
    				  String ret = (String) get();
    				  if (ret.equals(Globs.RET_OK))
	        		  {
    					  // On success the New button is clicked. The new-record flow then sees
    					  // arcfel set, takes the causale from felregcon, and fills totals and VAT
    					  // rows from the parsed XML.
    					  baseform.getToolBar().btntb_nuovo.doClick();
		    		  }
			        else
				    if (ret.equals(Globs.RET_CANCEL))
				    {	
					  Globs.mexbox(context, "Informazione", "Operazione annullata!", JOptionPane.WARNING_MESSAGE);
				    }	
				    else
			        if (!ret.equals(Globs.RET_NODATA))
				    {	
						Globs.DB.freeLockDB(conn, chiavelock);
				    		Globs.mexbox(context, "Errore", "Errori durante l'elaborazione del file XML!", JOptionPane.ERROR_MESSAGE);
				    }	
    			  }
    			  catch (InterruptedException e) 
    			  {
    				  Globs.gest_errore(context, e, true, true);
    			  } 
    			  catch (ExecutionException e) 
    			  {
    				  Globs.gest_errore(context, e, true, true);
    			  }
    		  }	
    	  }    
    		
    	  MyTask task = new MyTask();
    	  javax.swing.SwingUtilities.invokeLater(new Runnable() 
    	  {
    		  public void run() 
    		  {
    			  task.execute();
    		  }
    	  });
      }
      else
      {
       	ArrayList<String> val_keys = null;
       	if (event.getSource() == baseform.getToolBar().btntb_salva)
       	{
       		val_keys = new ArrayList<String>();
       		val_keys.add(((MyTextField)txt_vett.get("regcon_date")).getDateDB());
       		val_keys.add(((MyTextField)txt_vett.get("regcon_num")).getText());
       	}

       	// Every other button goes through the toolbar's common handling.
       	baseform.getToolBar().esegui(context, conn, (JButton)event.getSource(), gest_table, null);
      }	
    }
  }
}
