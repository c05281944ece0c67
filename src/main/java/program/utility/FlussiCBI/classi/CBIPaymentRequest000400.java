/*
 * Top-level content of the CBIPaymentRequest.00.04.00 type: a GrpHdr element followed by a PmtInf
 * block, in that order as propOrder requires. A request is built by setting both through the
 * setters.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPaymentRequest.00.04.00", propOrder = {
    "grpHdr",
    "pmtInf"
})
public class CBIPaymentRequest000400 {

    @XmlElement(name = "GrpHdr", required = true)
    protected CBIGroupHeader grpHdr;
    // A single instruction rather than a list, so each request carries exactly one PmtInf element.
    @XmlElement(name = "PmtInf", required = true)
    protected CBIPaymentInstructionInformation pmtInf;

    public CBIGroupHeader getGrpHdr() {
        return grpHdr;
    }

    public void setGrpHdr(CBIGroupHeader value) {
        this.grpHdr = value;
    }

    public CBIPaymentInstructionInformation getPmtInf() {
        return pmtInf;
    }

    public void setPmtInf(CBIPaymentInstructionInformation value) {
        this.pmtInf = value;
    }

}
