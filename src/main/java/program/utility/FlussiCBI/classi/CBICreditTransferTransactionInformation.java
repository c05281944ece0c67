/*
 * Models one credit transfer as a JAXB bean whose fields map one to one to child elements. The
 * children are written in propOrder sequence, whatever order the setters run in. A caller sets
 * single children through setters and fills the repeating RgltryRptg through the live list that
 * getRgltryRptg returns. Nothing here validates content, so the schema rules are kept only by the
 * code that builds the object.
 */
package program.utility.FlussiCBI.classi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One credit transfer of a payment instruction block: identification, payment type, amount,
 * creditor with its account and agent, regulatory reporting and remittance information.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBICreditTransferTransactionInformation", propOrder = {
    "pmtId",
    "pmtTpInf",
    "amt",
    "chqInstr",
    "ultmtDbtr",
    "cdtrAgt",
    "cdtr",
    "cdtrAcct",
    "ultmtCdtr",
    "rgltryRptg",
    "rltdRmtInf",
    "rmtInf"
})
public class CBICreditTransferTransactionInformation {

    // PmtId, Amt, Cdtr and CdtrAcct are the required children. JAXB omits any null field, required
    // or not, so leaving one of them unset produces output the schema rejects.
    @XmlElement(name = "PmtId", required = true)
    protected PaymentIdentification1 pmtId;
    @XmlElement(name = "PmtTpInf")
    protected CBIPaymentTypeInformation2 pmtTpInf;
    @XmlElement(name = "Amt", required = true)
    protected CBIAmountType1 amt;
    @XmlElement(name = "ChqInstr")
    protected CBICheque1 chqInstr;
    // Ultimate debtor and ultimate creditor share one party type but sit on either side of the
    // creditor block in the output order.
    @XmlElement(name = "UltmtDbtr")
    protected CBIPartyIdentification2 ultmtDbtr;
    @XmlElement(name = "CdtrAgt")
    protected CBIBranchAndFinancialInstitutionIdentification3 cdtrAgt;
    @XmlElement(name = "Cdtr", required = true)
    protected CBIPartyIdentification3 cdtr;
    @XmlElement(name = "CdtrAcct", required = true)
    protected CBICashAccount1 cdtrAcct;
    @XmlElement(name = "UltmtCdtr")
    protected CBIPartyIdentification2 ultmtCdtr;
    // Repeating element: each list entry becomes one RgltryRptg, in list order, and a null or
    // empty list writes none.
    @XmlElement(name = "RgltryRptg")
    protected List<CBIRegulatoryReporting1> rgltryRptg;
    @XmlElement(name = "RltdRmtInf")
    protected CBIRemittanceLocation1 rltdRmtInf;
    @XmlElement(name = "RmtInf")
    protected RemittanceInformation5 rmtInf;

    public PaymentIdentification1 getPmtId() {
        return pmtId;
    }

    public void setPmtId(PaymentIdentification1 value) {
        this.pmtId = value;
    }

    public CBIPaymentTypeInformation2 getPmtTpInf() {
        return pmtTpInf;
    }

    public void setPmtTpInf(CBIPaymentTypeInformation2 value) {
        this.pmtTpInf = value;
    }

    public CBIAmountType1 getAmt() {
        return amt;
    }

    public void setAmt(CBIAmountType1 value) {
        this.amt = value;
    }

    public CBICheque1 getChqInstr() {
        return chqInstr;
    }

    public void setChqInstr(CBICheque1 value) {
        this.chqInstr = value;
    }

    public CBIPartyIdentification2 getUltmtDbtr() {
        return ultmtDbtr;
    }

    public void setUltmtDbtr(CBIPartyIdentification2 value) {
        this.ultmtDbtr = value;
    }

    public CBIBranchAndFinancialInstitutionIdentification3 getCdtrAgt() {
        return cdtrAgt;
    }

    public void setCdtrAgt(CBIBranchAndFinancialInstitutionIdentification3 value) {
        this.cdtrAgt = value;
    }

    public CBIPartyIdentification3 getCdtr() {
        return cdtr;
    }

    public void setCdtr(CBIPartyIdentification3 value) {
        this.cdtr = value;
    }

    public CBICashAccount1 getCdtrAcct() {
        return cdtrAcct;
    }

    public void setCdtrAcct(CBICashAccount1 value) {
        this.cdtrAcct = value;
    }

    public CBIPartyIdentification2 getUltmtCdtr() {
        return ultmtCdtr;
    }

    public void setUltmtCdtr(CBIPartyIdentification2 value) {
        this.ultmtCdtr = value;
    }

    // Creates the list on the first call and returns the field itself, so callers add to it in
    // place. There is no setter, and JAXB fills this same field when reading.
    public List<CBIRegulatoryReporting1> getRgltryRptg() {
        if (rgltryRptg == null) {
            rgltryRptg = new ArrayList<CBIRegulatoryReporting1>();
        }
        return this.rgltryRptg;
    }

    public CBIRemittanceLocation1 getRltdRmtInf() {
        return rltdRmtInf;
    }

    public void setRltdRmtInf(CBIRemittanceLocation1 value) {
        this.rltdRmtInf = value;
    }

    public RemittanceInformation5 getRmtInf() {
        return rmtInf;
    }

    public void setRmtInf(RemittanceInformation5 value) {
        this.rmtInf = value;
    }

}
