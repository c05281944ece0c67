/*
 * Wraps one required FinInstnId element. This suffix-3 class holds a
 * CBIFinancialInstitutionIdentification2, whose only content is a required BIC string.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIBranchAndFinancialInstitutionIdentification3", propOrder = {
    "finInstnId"
})
public class CBIBranchAndFinancialInstitutionIdentification3 {

    // A null value here is left out of the marshalled XML. The required flag only shapes the
    // schema mapping and is not checked by this class.
    @XmlElement(name = "FinInstnId", required = true)
    protected CBIFinancialInstitutionIdentification2 finInstnId;

    public CBIFinancialInstitutionIdentification2 getFinInstnId() {
        return finInstnId;
    }

    public void setFinInstnId(CBIFinancialInstitutionIdentification2 value) {
        this.finInstnId = value;
    }

}
