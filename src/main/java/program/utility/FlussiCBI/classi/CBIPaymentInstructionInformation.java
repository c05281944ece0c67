/*
 * Binds one payment instruction block to XML through JAXB field access. Each protected field maps
 * to the element named in its annotation, and propOrder fixes the order in which those elements
 * are written, from PmtInfId through the repeated CdtTrfTxInf entries. CBIPaymentRequest000400
 * holds exactly one instance of this class as its PmtInf. Callers fill the scalar and nested parts
 * through the setters, but reach the transaction list only through its getter and fill it in
 * place. A field left null is not written.
 */
package program.utility.FlussiCBI.classi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPaymentInstructionInformation", propOrder = {
    "pmtInfId",
    "pmtMtd",
    "btchBookg",
    "pmtTpInf",
    "reqdExctnDt",
    "dbtr",
    "dbtrAcct",
    "dbtrAgt",
    "ultmtDbtr",
    "chrgBr",
    "chrgsAcct",
    "cdtTrfTxInf"
})
public class CBIPaymentInstructionInformation {

    @XmlElement(name = "PmtInfId", required = true)
    protected String pmtInfId;
    // The string schema type makes the enum appear as its constant's text rather than as a nested
    // structure.
    @XmlElement(name = "PmtMtd", required = true)
    @XmlSchemaType(name = "string")
    protected PaymentMethod3Code pmtMtd;
    // A Boolean wrapper rather than a boolean, so that null can stand for the optional BtchBookg
    // element being left out.
    @XmlElement(name = "BtchBookg")
    protected Boolean btchBookg;
    @XmlElement(name = "PmtTpInf")
    protected CBIPaymentTypeInformation1 pmtTpInf;
    // Mapped to xsd:date and marked required in the schema, though the setter does not reject
    // null.
    @XmlElement(name = "ReqdExctnDt", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar reqdExctnDt;
    @XmlElement(name = "Dbtr", required = true)
    protected CBIPartyIdentification4 dbtr;
    @XmlElement(name = "DbtrAcct", required = true)
    protected CBICashAccount2 dbtrAcct;
    @XmlElement(name = "DbtrAgt", required = true)
    protected CBIBranchAndFinancialInstitutionIdentification2 dbtrAgt;
    @XmlElement(name = "UltmtDbtr")
    protected CBIPartyIdentification2 ultmtDbtr;
    @XmlElement(name = "ChrgBr")
    @XmlSchemaType(name = "string")
    protected CBIChargeBearerTypeCode chrgBr;
    @XmlElement(name = "ChrgsAcct")
    protected CBICashAccount1 chrgsAcct;
    // Repeated element, written as one CdtTrfTxInf per list entry in list order. It has no setter,
    // so getCdtTrfTxInf is the only way to change it.
    @XmlElement(name = "CdtTrfTxInf", required = true)
    protected List<CBICreditTransferTransactionInformation> cdtTrfTxInf;

    public String getPmtInfId() {
        return pmtInfId;
    }

    public void setPmtInfId(String value) {
        this.pmtInfId = value;
    }

    public PaymentMethod3Code getPmtMtd() {
        return pmtMtd;
    }

    public void setPmtMtd(PaymentMethod3Code value) {
        this.pmtMtd = value;
    }

    // Returns the wrapper itself, so unboxing it to boolean throws NullPointerException when the
    // value was never set or was absent from the input.
    public Boolean isBtchBookg() {
        return btchBookg;
    }

    public void setBtchBookg(Boolean value) {
        this.btchBookg = value;
    }

    public CBIPaymentTypeInformation1 getPmtTpInf() {
        return pmtTpInf;
    }

    public void setPmtTpInf(CBIPaymentTypeInformation1 value) {
        this.pmtTpInf = value;
    }

    public XMLGregorianCalendar getReqdExctnDt() {
        return reqdExctnDt;
    }

    public void setReqdExctnDt(XMLGregorianCalendar value) {
        this.reqdExctnDt = value;
    }

    public CBIPartyIdentification4 getDbtr() {
        return dbtr;
    }

    public void setDbtr(CBIPartyIdentification4 value) {
        this.dbtr = value;
    }

    public CBICashAccount2 getDbtrAcct() {
        return dbtrAcct;
    }

    public void setDbtrAcct(CBICashAccount2 value) {
        this.dbtrAcct = value;
    }

    public CBIBranchAndFinancialInstitutionIdentification2 getDbtrAgt() {
        return dbtrAgt;
    }

    public void setDbtrAgt(CBIBranchAndFinancialInstitutionIdentification2 value) {
        this.dbtrAgt = value;
    }

    public CBIPartyIdentification2 getUltmtDbtr() {
        return ultmtDbtr;
    }

    public void setUltmtDbtr(CBIPartyIdentification2 value) {
        this.ultmtDbtr = value;
    }

    public CBIChargeBearerTypeCode getChrgBr() {
        return chrgBr;
    }

    public void setChrgBr(CBIChargeBearerTypeCode value) {
        this.chrgBr = value;
    }

    public CBICashAccount1 getChrgsAcct() {
        return chrgsAcct;
    }

    public void setChrgsAcct(CBICashAccount1 value) {
        this.chrgsAcct = value;
    }

    // Creates the list on first call, so it never returns null. Entries the caller adds to the
    // returned list are the same ones stored in the field, and they are the ones marshalled.
    public List<CBICreditTransferTransactionInformation> getCdtTrfTxInf() {
        if (cdtTrfTxInf == null) {
            cdtTrfTxInf = new ArrayList<CBICreditTransferTransactionInformation>();
        }
        return this.cdtTrfTxInf;
    }

}
