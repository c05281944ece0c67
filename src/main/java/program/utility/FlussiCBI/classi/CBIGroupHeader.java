/*
 * Holds the header values that describe a whole payment request; JAXB writes them from its fields
 * in propOrder sequence. NbOfTxs and CtrlSum are plain stored values and nothing here derives them
 * from the transactions. The code that builds the request therefore has to set them to match the
 * transfers it adds.
 */
package program.utility.FlussiCBI.classi;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Group header of the request: message id, creation date and time, number of transactions and
 * their control sum, then the initiating party and the optional forwarding agent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIGroupHeader", propOrder = {
    "msgId",
    "creDtTm",
    "nbOfTxs",
    "ctrlSum",
    "initgPty",
    "fwdgAgt"
})
public class CBIGroupHeader {

    @XmlElement(name = "MsgId", required = true)
    protected String msgId;
    // Bound as xs:dateTime, so the calendar's date, its time and any timezone it holds are written
    // in lexical form.
    @XmlElement(name = "CreDtTm", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creDtTm;
    // Stored as a String, not a number: for two transfers, set "2".
    @XmlElement(name = "NbOfTxs", required = true)
    protected String nbOfTxs;
    // The sum of the transfer amounts; for example, 100.00 and 25.50 give 125.50. BigDecimal keeps
    // its scale, so 125.5 and 125.50 are different values.
    @XmlElement(name = "CtrlSum", required = true)
    protected BigDecimal ctrlSum;
    @XmlElement(name = "InitgPty", required = true)
    protected CBIPartyIdentification1 initgPty;
    // Optional; when it is null, FwdgAgt is omitted.
    @XmlElement(name = "FwdgAgt")
    protected CBIBranchAndFinancialInstitutionIdentification1 fwdgAgt;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String value) {
        this.msgId = value;
    }

    public XMLGregorianCalendar getCreDtTm() {
        return creDtTm;
    }

    public void setCreDtTm(XMLGregorianCalendar value) {
        this.creDtTm = value;
    }

    public String getNbOfTxs() {
        return nbOfTxs;
    }

    public void setNbOfTxs(String value) {
        this.nbOfTxs = value;
    }

    public BigDecimal getCtrlSum() {
        return ctrlSum;
    }

    public void setCtrlSum(BigDecimal value) {
        this.ctrlSum = value;
    }

    public CBIPartyIdentification1 getInitgPty() {
        return initgPty;
    }

    public void setInitgPty(CBIPartyIdentification1 value) {
        this.initgPty = value;
    }

    public CBIBranchAndFinancialInstitutionIdentification1 getFwdgAgt() {
        return fwdgAgt;
    }

    public void setFwdgAgt(CBIBranchAndFinancialInstitutionIdentification1 value) {
        this.fwdgAgt = value;
    }

}
