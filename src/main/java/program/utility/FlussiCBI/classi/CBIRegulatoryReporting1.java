/*
 * Regulatory reporting block: a required indicator code followed by optional structured details,
 * written in that order.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIRegulatoryReporting1", propOrder = {
    "dbtCdtRptgInd",
    "dtls"
})
public class CBIRegulatoryReporting1 {

    // Takes the enum's only constant, DEBT, and writes it as its name text.
    @XmlElement(name = "DbtCdtRptgInd", required = true)
    @XmlSchemaType(name = "string")
    protected CBIRegulatoryReportingType1Code dbtCdtRptgInd;
    // Optional; when it is null, only the DbtCdtRptgInd indicator is written and the Dtls element
    // is left out.
    @XmlElement(name = "Dtls")
    protected CBIStructuredRegulatoryReporting1 dtls;

    public CBIRegulatoryReportingType1Code getDbtCdtRptgInd() {
        return dbtCdtRptgInd;
    }

    public void setDbtCdtRptgInd(CBIRegulatoryReportingType1Code value) {
        this.dbtCdtRptgInd = value;
    }

    public CBIStructuredRegulatoryReporting1 getDtls() {
        return dtls;
    }

    public void setDtls(CBIStructuredRegulatoryReporting1 value) {
        this.dtls = value;
    }

}
