/*
 * Wraps one required FinInstnId element holding a CBIFinancialInstitutionIdentification1. That
 * type in turn holds ClrSysMmbId and then MmbId, so the identifier sits three levels below this
 * class.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIBranchAndFinancialInstitutionIdentification1", propOrder = {
    "finInstnId"
})
public class CBIBranchAndFinancialInstitutionIdentification1 {

    // required=true only marks the element in the schema mapping. A null field is left out of the
    // marshalled XML rather than rejected here.
    @XmlElement(name = "FinInstnId", required = true)
    protected CBIFinancialInstitutionIdentification1 finInstnId;

    public CBIFinancialInstitutionIdentification1 getFinInstnId() {
        return finInstnId;
    }

    public void setFinInstnId(CBIFinancialInstitutionIdentification1 value) {
        this.finInstnId = value;
    }

}
