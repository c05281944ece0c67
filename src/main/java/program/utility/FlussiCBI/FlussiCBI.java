/*
 * Builds a CBI bank-transfer request XML file, in the CBIPaymentRequest.00.04.00 format, from a
 * list of payment records. creaBonifico first makes sure the output folders exist and fetches the
 * XSD schema. It then checks the presenting bank, which is read from the first record, and builds
 * one group header and one payment block for the company as debtor. Next it adds one credit
 * transfer per record, updating the header's transaction count and control sum as it goes. Last,
 * it marshals the tree with schema validation into the given file. Any missing data or exception
 * is shown in a dialog and makes the method return false.
 */
package program.utility.FlussiCBI;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

import program.db.DatabaseActions;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Banchecc;
import program.fattelettr.adapters.BigDecimal2Adapter;
import program.fattelettr.adapters.DateAdapter;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyProgressPanel;
import program.utility.FlussiCBI.classi.ActiveOrHistoricCurrencyAndAmount;
import program.utility.FlussiCBI.classi.AddressType2Code;
import program.utility.FlussiCBI.classi.CBIAccountIdentification1;
import program.utility.FlussiCBI.classi.CBIAmountType1;
import program.utility.FlussiCBI.classi.CBIBranchAndFinancialInstitutionIdentification2;
import program.utility.FlussiCBI.classi.CBICashAccount1;
import program.utility.FlussiCBI.classi.CBICashAccount2;
import program.utility.FlussiCBI.classi.CBIChargeBearerTypeCode;
import program.utility.FlussiCBI.classi.CBIClearingSystemMemberIdentification1;
import program.utility.FlussiCBI.classi.CBICreditTransferTransactionInformation;
import program.utility.FlussiCBI.classi.CBIFinancialInstitutionIdentification3;
import program.utility.FlussiCBI.classi.CBIGenericIdentification1;
import program.utility.FlussiCBI.classi.CBIGroupHeader;
import program.utility.FlussiCBI.classi.CBIIdType1;
import program.utility.FlussiCBI.classi.CBIIdType2;
import program.utility.FlussiCBI.classi.CBIOrganisationIdentification1;
import program.utility.FlussiCBI.classi.CBIOrganisationIdentification2;
import program.utility.FlussiCBI.classi.CBIOrganisationIdentification3;
import program.utility.FlussiCBI.classi.CBIParty1Choice;
import program.utility.FlussiCBI.classi.CBIPartyIdentification1;
import program.utility.FlussiCBI.classi.CBIPartyIdentification3;
import program.utility.FlussiCBI.classi.CBIPartyIdentification4;
import program.utility.FlussiCBI.classi.CBIPaymentInstructionInformation;
import program.utility.FlussiCBI.classi.CBIPaymentRequest000400;
import program.utility.FlussiCBI.classi.CBIPaymentTypeInformation1;
import program.utility.FlussiCBI.classi.CBIPaymentTypeInformation2;
import program.utility.FlussiCBI.classi.CBIPersonIdentification1;
import program.utility.FlussiCBI.classi.CBIPostalAddress6;
import program.utility.FlussiCBI.classi.CBIServiceLevel1;
import program.utility.FlussiCBI.classi.CBIServiceLevel1Code;
import program.utility.FlussiCBI.classi.CategoryPurpose1Choice;
import program.utility.FlussiCBI.classi.ObjectFactory;
import program.utility.FlussiCBI.classi.PaymentIdentification1;
import program.utility.FlussiCBI.classi.PaymentMethod3Code;
import program.utility.FlussiCBI.classi.Priority2Code;
import program.utility.FlussiCBI.classi.RemittanceInformation5;
import program.vari.Main;

/**
 * Holds the Swing parent used for dialogs and the JDBC connection used for the bank lookups and
 * the summary query; both come from the constructor and are used unchanged by creaBonifico.
 */
public class FlussiCBI {

	private Component context = null;
	private Connection conn = null;
	
	/**
	 * Public, non-final statics built from Globs paths when the class loads; the XSD folder is
	 * nested inside the CBI folder.
	 */
	public static String PATH_CBI = Globs.PATH_FLUSSI + "cbi" + Globs.PATH_SEP;
	public static String PATH_CBI_XSD = PATH_CBI + "xsd" + Globs.PATH_SEP;
	/**
	 * Must match both the name fetched at download time and the file loaded for validation before
	 * marshalling.
	 */
	public static String XSD_NAME = "CBIPaymentRequest.00.04.00.xsd";

	
	public FlussiCBI(Component context, Connection conn) {
		this.context = context;
		this.conn = conn;
	}

	/**
	 * Every record is assumed to belong to the same distinta: the presenting bank, year and
	 * distinta number are all taken from the first entry. Returns true only when the XML has been
	 * written; progress may be null.
	 */
	public boolean creaBonifico(ArrayList<MyHashMap> vett_effett, File filexml, MyProgressPanel progress) {
		boolean ret = true;

		// Null or empty input returns false without any message.
		if (vett_effett == null || vett_effett.size() == 0)
			return false;
		
		// Both folders are created if absent, so the download and the later file writes have a
		// destination.
		File file = new File(PATH_CBI);
		if (!file.exists())
			file.mkdirs();

		file = new File(PATH_CBI_XSD);
		if (!file.exists())
			file.mkdirs();
		
		if (progress != null) {
			progress.setmex(0, "Attendere...");
			progress.setmex(1, "Download delle librerie di controllo in corso...");
		}
		
		// The schema must be on disk before marshalling, because the marshaller validates against
		// this exact file.
		Globs.DownloadFile(context, Globs.SERVERAGG + "cbi/xsd/", PATH_CBI_XSD, XSD_NAME, true, true, false);
		
		if (progress != null) {
			progress.setmex(0, "Attendere...");
			progress.setmex(1, "Generazione file XML...");
		}
		
		// Only the first record's presenting bank is looked up; it becomes the debtor bank for the
		// whole file.
		MyHashMap bancadis = DatabaseActions.getMyHashMapFromRS(Banchecc.findrecord(conn, vett_effett.get(0).getString("effett_bancadis")), true);
		if (bancadis == null) {
			Globs.mexbox(context, "Attenzione", "Manca la banca di presentazione distinta!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// CUC, IBAN and ABI are checked up front because they become the initiating party id, the
		// debtor IBAN and the debtor agent's clearing member id.
		if (Globs.checkNullEmpty(bancadis.getString("banchecc_codcuc"))) {
			Globs.mexbox(context, "Attenzione", "Manca il Codice Univoco CBI (CUC) della banca di presentazione distinta!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullEmpty(bancadis.getString("banchecc_iban"))) {
			Globs.mexbox(context, "Attenzione", "Manca l'IBAN della banca di presentazione distinta!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (Globs.checkNullEmpty(bancadis.getString("banchecc_abi"))) {
			Globs.mexbox(context, "Attenzione", "Manca il codice ABI della banca di presentazione distinta!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		try {
			// The date adapter turns the formatted date strings into the XML date type, and the
			// amount adapter converts each BigDecimal before it is stored.
			DateAdapter adp_date = new DateAdapter(null);
			BigDecimal2Adapter adp_bd2 = new BigDecimal2Adapter();
			ObjectFactory of = new ObjectFactory();
			// curreff collects the document and subject of the current record, so validation
			// dialogs inside the loop can say which entry failed.
			String msgid = "";
			String curreff = "";
			String descoper = "";
			
			CBIPaymentRequest000400 PaymentRequest000400 = of.createCBIPaymentRequest000400();
			
			// ===== GroupHeader =====
			msgid = "BON-" + vett_effett.get(0).getString("effett_annodistinta") + Globs.justifyStr(vett_effett.get(0).getString("effett_distinta"), '0', 6, 4);
			// The message id is "BON-" followed by the distinta year and the distinta number
			// passed through Globs.justifyStr with '0' padding arguments; it is reused as the
			// payment block id.
			CBIGroupHeader GroupHeader = of.createCBIGroupHeader();
			GroupHeader.setMsgId(msgid);
			// The database-format date-time has its space replaced by 'T', turning "date time"
			// into the ISO form that the date adapter parses.
			GroupHeader.setCreDtTm(adp_date.unmarshal((Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false)).replace(" ", "T")));
			// The count and control sum start from Globs.DEF_INT and Globs.DEF_DOUBLE and are
			// increased once per accepted record inside the loop, so their final values add those
			// defaults to the loop totals.
			GroupHeader.setNbOfTxs(String.valueOf(Globs.DEF_INT));
			GroupHeader.setCtrlSum(adp_bd2.marshal(new BigDecimal(Globs.DEF_DOUBLE.doubleValue())));
			
			  // ===== InitgPty =====
			  CBIPartyIdentification1 PartyIdentification1 = of.createCBIPartyIdentification1();
			  // Company name is cut to 70 characters; the same limit is applied to the debtor and
			  // creditor names.
			  PartyIdentification1.setNm(Globs.substr(Globs.AZIENDA.getString("azienda_ragsoc"), 0, 70));
			  CBIIdType1 IdType1 = of.createCBIIdType1();
			  CBIOrganisationIdentification1 OrganisationIdentification1 = of.createCBIOrganisationIdentification1();
			    
			    // The initiating party carries two Othr identifiers: the bank's CUC with issuer
			    // "CBI", and the company VAT number with issuer "ADE".
			    CBIGenericIdentification1 GenericIdentification1 = of.createCBIGenericIdentification1();
			    GenericIdentification1.setId(bancadis.getString("banchecc_codcuc"));
			    GenericIdentification1.setIssr("CBI");
			    OrganisationIdentification1.getOthr().add(GenericIdentification1);
			    
				// A fresh object is created before reuse of the variable so the first identifier
				// already in the list is left unchanged.
				GenericIdentification1 = of.createCBIGenericIdentification1();
			    GenericIdentification1.setId(Globs.AZIENDA.getString("azienda_ragpiva"));
			    GenericIdentification1.setIssr("ADE");
			    OrganisationIdentification1.getOthr().add(GenericIdentification1);
			    
			  IdType1.setOrgId(OrganisationIdentification1);
			  PartyIdentification1.setId(IdType1);
			GroupHeader.setInitgPty(PartyIdentification1);
			
			PaymentRequest000400.setGrpHdr(GroupHeader);
			
			// ===== PmtInf =====
			CBIPaymentInstructionInformation PaymentInstructionInformation = of.createCBIPaymentInstructionInformation();
			// Payment block id is the same value as the message id, since the file holds exactly
			// one payment block.
			PaymentInstructionInformation.setPmtInfId(GroupHeader.getMsgId());
			PaymentInstructionInformation.setPmtMtd(PaymentMethod3Code.TRF);
			// Batch booking is requested for the whole block, with normal priority and SEPA
			// service level below.
			PaymentInstructionInformation.setBtchBookg(true);
			  CBIPaymentTypeInformation1 PaymentTypeInformation1 = of.createCBIPaymentTypeInformation1();
			  PaymentTypeInformation1.setInstrPrty(Priority2Code.NORM);
			  
			  CBIServiceLevel1 ServiceLevel1 = of.createCBIServiceLevel1();
			  ServiceLevel1.setCd(CBIServiceLevel1Code.SEPA);
			  PaymentTypeInformation1.setSvcLvl(ServiceLevel1);
			// Requested execution date is today, date part only.
			PaymentInstructionInformation.setReqdExctnDt(adp_date.unmarshal((Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false))));
			  CBIPartyIdentification4 PartyIdentification4 = of.createCBIPartyIdentification4();
			  PartyIdentification4.setNm(Globs.substr(Globs.AZIENDA.getString("azienda_ragsoc"), 0, 70));
			  CBIPostalAddress6 PostalAddress6 = of.createCBIPostalAddress6();
			  PostalAddress6.setAdrTp(AddressType2Code.ADDR);
			  // Each address part is set only when the company field is non-empty, so blank fields
			  // are omitted from the XML instead of written empty; street is cut to 70 characters
			  // and town to 35.
			  if (!Globs.AZIENDA.getString("azienda_legind").isEmpty())
				  PostalAddress6.setStrtNm(Globs.substr(Globs.AZIENDA.getString("azienda_legind"), 0, 70)); // ind
			  if (!Globs.AZIENDA.getString("azienda_legnum").isEmpty())
				  PostalAddress6.setBldgNb(Globs.AZIENDA.getString("azienda_legnum"));                      // num
			  if (!Globs.AZIENDA.getString("azienda_legcap").isEmpty())
				  PostalAddress6.setPstCd(Globs.AZIENDA.getString("azienda_legcap"));                       // cap
			  if (!Globs.AZIENDA.getString("azienda_legcom").isEmpty())
				  PostalAddress6.setTwnNm(Globs.substr(Globs.AZIENDA.getString("azienda_legcom"), 0, 35));  // com
			  if (!Globs.AZIENDA.getString("azienda_legprv").isEmpty())
				  PostalAddress6.setCtrySubDvsn(Globs.AZIENDA.getString("azienda_legprv"));                 // prv
			  if (!Globs.AZIENDA.getString("azienda_legnaz").isEmpty())
				  PostalAddress6.setCtry(Globs.AZIENDA.getString("azienda_legnaz"));                        // naz
			PartyIdentification4.setPstlAdr(PostalAddress6);
				  // Unlike the initiating party, the debtor carries a single Othr id, the company
				  // VAT number with issuer "ADE".
				  CBIIdType2 IdType2 = of.createCBIIdType2();
				  CBIOrganisationIdentification3 OrganisationIdentification3 = of.createCBIOrganisationIdentification3();
					GenericIdentification1 = of.createCBIGenericIdentification1();
				    GenericIdentification1.setId(Globs.AZIENDA.getString("azienda_ragpiva"));
				    GenericIdentification1.setIssr("ADE");
				  OrganisationIdentification3.setOthr(GenericIdentification1);
				IdType2.setOrgId(OrganisationIdentification3);
			  PartyIdentification4.setId(IdType2);
			PaymentInstructionInformation.setDbtr(PartyIdentification4);
			  CBICashAccount2 CashAccount2 = of.createCBICashAccount2();
			  CBIAccountIdentification1 AccountIdentification1 = of.createCBIAccountIdentification1();
			  // Debtor account and debtor agent both come from the presenting bank: its IBAN here
			  // and its ABI as clearing member id.
			  AccountIdentification1.setIBAN(bancadis.getString("banchecc_iban"));
			  CashAccount2.setId(AccountIdentification1);
			PaymentInstructionInformation.setDbtrAcct(CashAccount2);
			  CBIBranchAndFinancialInstitutionIdentification2 BranchAndFinancialInstitutionIdentification2 = of.createCBIBranchAndFinancialInstitutionIdentification2();
			  CBIFinancialInstitutionIdentification3 FinancialInstitutionIdentification3 = of.createCBIFinancialInstitutionIdentification3();
			  CBIClearingSystemMemberIdentification1 ClearingSystemMemberIdentification1 = of.createCBIClearingSystemMemberIdentification1();
			  ClearingSystemMemberIdentification1.setMmbId(bancadis.getString("banchecc_abi"));
			  FinancialInstitutionIdentification3.setClrSysMmbId(ClearingSystemMemberIdentification1);
			  BranchAndFinancialInstitutionIdentification2.setFinInstnId(FinancialInstitutionIdentification3);
			PaymentInstructionInformation.setDbtrAgt(BranchAndFinancialInstitutionIdentification2);
			// SLEV charge bearer applies to every transaction in the block.
			PaymentInstructionInformation.setChrgBr(CBIChargeBearerTypeCode.SLEV);
			// Payment type info is attached last, but JAXB writes elements in the order fixed by
			// the generated classes, not in the order the setters are called.
			PaymentInstructionInformation.setPmtTpInf(PaymentTypeInformation1);
			
			// ===== CdtTrfTxInf =====
			for (int numeff=0; numeff<vett_effett.size(); numeff++) {
				MyHashMap effett = vett_effett.get(numeff);
				if (effett == null)
					continue;
				
				// Documento
				curreff = "\n\nDocumento: " + effett.getString("effett_code") + " - " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, effett.getString("effett_date")) + " - " + Globs.getDocNum(effett.getInt("effett_num"), effett.getString("effett_group"), effett.getInt("effett_cliforcode"));
				// Adds the instalment number and then the subject name, so an error dialog reads
				// like "Documento: code - date - number - Rata n / Soggetto: name".
				curreff += " - Rata " + effett.getString("effett_numrata");
				// Soggetto
				curreff += "\nSoggetto: " + effett.getString("effett_clifordesc");
				
				// The beneficiary bank is looked up per record from effett_bancaapp; its IBAN
				// becomes the creditor account.
				MyHashMap bancaapp = DatabaseActions.getMyHashMapFromRS(Bancheap.findrecord(conn, effett.getString("effett_bancaapp")), true);
				if (bancaapp == null) {
					Globs.mexbox(context, "Attenzione", "Manca la banca destinataria del bonifico!" + curreff, JOptionPane.ERROR_MESSAGE);
					return false;
				}
				if (Globs.checkNullEmpty(bancaapp.getString("bancheap_iban"))) {
					Globs.mexbox(context, "Attenzione", "Manca l'IBAN della banca destinataria del bonifico!" + curreff, JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Private persons need a fiscal code, and others need a VAT number or fiscal code;
				// these checks match the id chosen for the creditor further down.
				if (effett.getBoolean("clifor_ragprivat")) {
					if (effett.getString("clifor_ragcf").isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Manca il codice fiscale nei dati anagrafici del soggetto (privato)!" + curreff, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				} else
					if (effett.getString("clifor_ragpiva").isEmpty() && effett.getString("clifor_ragcf").isEmpty()) {
						Globs.mexbox(context, "Attenzione", "Manca la partita IVA / codice fiscale nei dati anagrafici del soggetto!" + curreff, JOptionPane.ERROR_MESSAGE);
						return false;
					}
				
	
				// aggiornamento GroupHeader
				GroupHeader.setNbOfTxs(String.valueOf(Globs.chartoint(GroupHeader.getNbOfTxs()) + 1));
				// The count is kept as a string and incremented through chartoint, and the control
				// sum adds CC_IMPRATA rounded to Main.gv.decconto decimals. For example, 100.00
				// plus an instalment of 25.50 gives 125.50 with two decimals.
				GroupHeader.setCtrlSum(adp_bd2.marshal(new BigDecimal(Globs.DoubleRound(GroupHeader.getCtrlSum().doubleValue() + vett_effett.get(numeff).getDouble("CC_IMPRATA"), Main.gv.decconto))));
				
				// ===== CdtTrfTxInf =====
				// dati operazione
				CBICreditTransferTransactionInformation CreditTransferTransactionInformation = of.createCBICreditTransferTransactionInformation();
				  PaymentIdentification1 PaymentIdentification11 = of.createPaymentIdentification1();
				  // Instruction and end-to-end ids both use the just-incremented count, so each
				  // transaction gets a distinct, increasing id within the file.
				  PaymentIdentification11.setInstrId(GroupHeader.getNbOfTxs());
				  PaymentIdentification11.setEndToEndId(GroupHeader.getNbOfTxs());
				CreditTransferTransactionInformation.setPmtId(PaymentIdentification11);
				  CBIPaymentTypeInformation2 PaymentTypeInformation2 = of.createCBIPaymentTypeInformation2();
				    CategoryPurpose1Choice CategoryPurpose1Choice1 = of.createCategoryPurpose1Choice();
				    // Every transaction is tagged with category purpose SUPP.
				    CategoryPurpose1Choice1.setCd("SUPP"); // fornitore
				  PaymentTypeInformation2.setCtgyPurp(CategoryPurpose1Choice1);
				CreditTransferTransactionInformation.setPmtTpInf(PaymentTypeInformation2);
				  CBIAmountType1 CBIAmountType11 = of.createCBIAmountType1();
				    ActiveOrHistoricCurrencyAndAmount importo = of.createActiveOrHistoricCurrencyAndAmount();
				    // Currency is fixed to EUR; the amount is taken from CC_IMPRATA directly,
				    // without the DoubleRound applied to the control sum.
				    importo.setCcy("EUR");
				    importo.setValue(adp_bd2.marshal(new BigDecimal(vett_effett.get(numeff).getDouble("CC_IMPRATA"))));
				  CBIAmountType11.setInstdAmt(importo);
				CreditTransferTransactionInformation.setAmt(CBIAmountType11);
				// beneficiario bonifico
				  CBIPartyIdentification3 PartyIdentification3 = of.createCBIPartyIdentification3();
				    // Creditor name and address follow the same rules as the debtor: 70-character
				    // name, and only non-empty parts, with street and town truncated.
				    PartyIdentification3.setNm(Globs.substr(effett.getString("effett_clifordesc"), 0, 70));
				    PostalAddress6 = of.createCBIPostalAddress6();
				    PostalAddress6.setAdrTp(AddressType2Code.ADDR);
				    if (!effett.getString("clifor_ragind").isEmpty())
				    	PostalAddress6.setStrtNm(Globs.substr(effett.getString("clifor_ragind"), 0, 70)); // ind
				    if (!effett.getString("clifor_ragnum").isEmpty())
				        PostalAddress6.setBldgNb(effett.getString("clifor_ragnum")); // num
				    if (!effett.getString("clifor_ragcap").isEmpty())
				        PostalAddress6.setPstCd(effett.getString("clifor_ragcap")); // cap
				    if (!effett.getString("clifor_ragcom").isEmpty())
				        PostalAddress6.setTwnNm(Globs.substr(effett.getString("clifor_ragcom"), 0, 35)); // com
				    if (!effett.getString("clifor_ragprv").isEmpty())
				        PostalAddress6.setCtrySubDvsn(effett.getString("clifor_ragprv")); // prv
				    if (!effett.getString("clifor_ragnaz").isEmpty())
				        PostalAddress6.setCtry(effett.getString("clifor_ragnaz")); // naz
				  PartyIdentification3.setPstlAdr(PostalAddress6);
				      CBIParty1Choice Party1Choice = of.createCBIParty1Choice();
				      // A private person is identified by fiscal code as PrvtId. Anyone else is
				      // identified as OrgId by VAT number, falling back to fiscal code when the
				      // VAT number is empty; the issuer is always "ADE".
				      if (effett.getBoolean("clifor_ragprivat")) {
				          CBIPersonIdentification1 PersonIdentification1 = of.createCBIPersonIdentification1();
							GenericIdentification1 = of.createCBIGenericIdentification1();
						    GenericIdentification1.setId(effett.getString("clifor_ragcf"));
						    GenericIdentification1.setIssr("ADE");
				          PersonIdentification1.setOthr(GenericIdentification1);
				          Party1Choice.setPrvtId(PersonIdentification1);
				      } else {
				          CBIOrganisationIdentification2 OrganisationIdentification2 = of.createCBIOrganisationIdentification2();
								GenericIdentification1 = of.createCBIGenericIdentification1();
								if (!effett.getString("clifor_ragpiva").isEmpty())
								    GenericIdentification1.setId(effett.getString("clifor_ragpiva"));
								else
								    GenericIdentification1.setId(effett.getString("clifor_ragcf"));
								GenericIdentification1.setIssr("ADE");                   
				          OrganisationIdentification2.setOthr(GenericIdentification1);
				          Party1Choice.setOrgId(OrganisationIdentification2);
				      }
				  PartyIdentification3.setId(Party1Choice);
				CreditTransferTransactionInformation.setCdtr(PartyIdentification3);
				  CBICashAccount1 CashAccount1 = of.createCBICashAccount1();
				    AccountIdentification1 = of.createCBIAccountIdentification1();
				    AccountIdentification1.setIBAN(bancaapp.getString("bancheap_iban"));
				  CashAccount1.setId(AccountIdentification1);
				CreditTransferTransactionInformation.setCdtrAcct(CashAccount1);
					// Motivo del pagamento
					RemittanceInformation5 RemittanceInformation51 = of.createRemittanceInformation5();
					// Per gli effetti di tipo 2 si recupera la descrizione
					// dei documenti riepilogati
					if (effett.getInt("effett_typeffet") == 2) {
						// A type-2 record summarises others, so the query fetches the type-1
						// records whose summary code, date, number and instalment point to it;
						// single quotes in the code are doubled to keep the SQL literal intact.
						String query = "SELECT * FROM effett " +
								"WHERE effett_typeffet = 1 AND " +
								"effett_docriep = '" + effett.getString("effett_code").replace("'", "''") + "' " +
								"AND effett_dtriep = '" + effett.getDateDB("effett_date") + "' AND " +
								"effett_numriep = " + effett.getInt("effett_num") + " AND " +
								"effett_numratariep = " + effett.getInt("effett_numrata");
						DatabaseActions tab = new DatabaseActions(context, conn, "effett", null, false, false, false);
						ArrayList<MyHashMap> vettacc = DatabaseActions.getArrayListFromRS(tab.selectQuery(query), null, false);
						// Each summarised document adds one unstructured remittance line; if none
						// is found, no line is added.
						if(vettacc != null && vettacc.size() > 0 ) {
							for (int x=0; x<vettacc.size(); x++) {
								descoper = "Pagamento doc. del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, vettacc.get(x).getString("effett_date"))
											+ " n. " + Globs.getDocNum(vettacc.get(x).getInt("effett_num"), vettacc.get(x).getString("effett_group"), vettacc.get(x).getInt("effett_cliforcode"));
								RemittanceInformation51.getUstrd().add(descoper);
							}
						}
					} else {
						// A record that is not type 2 gets a single remittance line naming its own
						// document number and date.
						descoper = "Pagamento documento num. " + Globs.getDocNum(effett.getInt("effett_num"), effett.getString("effett_group"), effett.getInt("effett_cliforcode")) + " del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, effett.getString("effett_date"));
						RemittanceInformation51.getUstrd().add(descoper);
					}
					// RmtInf is attached only when it holds at least one line, so a type-2 record
					// with no matches has no remittance element.
					if (RemittanceInformation51 != null && RemittanceInformation51.getUstrd() != null && RemittanceInformation51.getUstrd().size() > 0)
						CreditTransferTransactionInformation.setRmtInf(RemittanceInformation51);
				PaymentInstructionInformation.getCdtTrfTxInf().add(CreditTransferTransactionInformation);
			}
			
			// The payment block is attached only after the loop, once all transactions and the
			// final count and sum are set.
			PaymentRequest000400.setPmtInf(PaymentInstructionInformation);
			
			// The context is built from the generated package, which holds the ObjectFactory and
			// the annotated CBI classes.
			JAXBContext jc = JAXBContext.newInstance("program.utility.FlussiCBI.classi");
			if (jc == null) {
				Globs.mexbox(context, "Errore", "Errore caricamento classe XML", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			Marshaller marsh = jc.createMarshaller();
			if (marsh == null) {
				Globs.mexbox(context, "Errore", "Errore caricamento classe XML", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// UTF-8 encoding with indented output.
			marsh.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			// With a schema set, marshal validates the tree against the downloaded XSD and throws
			// if it does not conform; the exception is handled by the catch clauses below.
			marsh.setSchema(sf.newSchema(new File(PATH_CBI_XSD + XSD_NAME)));
			// The factory wraps the request in its root element, which JAXB needs to name the
			// document root.
			JAXBElement<CBIPaymentRequest000400> root = of.createCBIPaymentRequest(PaymentRequest000400);
			if (root == null) {
				Globs.mexbox(context, "Errore", "Errore creazione file XML!", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Opening the stream creates or truncates the target file before marshalling starts.
			OutputStream os = new FileOutputStream(filexml);
			if (os != null) {
				try {
					marsh.marshal(root, os);
				} finally {
					// The stream is closed in finally, whether marshal succeeds or throws.
					os.close();
				}
			}
		} catch (SQLException e) {
			// Every failure is passed to Globs.gest_errore and makes the method return false.
			// FileNotFoundException must come before IOException, and the narrow types before
			// Exception, or the code would not compile.
			Globs.gest_errore(context, e, true, true);
			return false;
		} catch (FileNotFoundException e) {
			Globs.gest_errore(context, e, true, true);
			return false;
		} catch (JAXBException e) {
			Globs.gest_errore(context, e, true, true);
			return false;
		} catch (SAXException e) {
			Globs.gest_errore(context, e, true, true);
			return false;
		} catch (IOException e) {
			Globs.gest_errore(context, e, true, true);
			return false;
		} catch (Exception e) {
			Globs.gest_errore(context, e, true, true);
			return false;
		}
		
		// ret is never reassigned, so true is reached only after the XML has been marshalled to
		// the file.
		return ret;
	}
}
