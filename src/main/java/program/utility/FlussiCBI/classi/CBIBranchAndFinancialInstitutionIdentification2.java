/*
 * Wraps one required FinInstnId element. Unlike its sibling wrappers, this suffix-2 class holds a
 * CBIFinancialInstitutionIdentification3, which carries an optional BIC followed by a required
 * ClrSysMmbId.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIBranchAndFinancialInstitutionIdentification2", propOrder = {
    "finInstnId"
})
public class CBIBranchAndFinancialInstitutionIdentification2 {

    // The wrapped type's suffix, 3, differs from this class's suffix, 2. Pick the wrapper by the
    // field type, not by matching numbers.
    @XmlElement(name = "FinInstnId", required = true)
    protected CBIFinancialInstitutionIdentification3 finInstnId;

    public CBIFinancialInstitutionIdentification3 getFinInstnId() {
        return finInstnId;
    }

    public void setFinInstnId(CBIFinancialInstitutionIdentification3 value) {
        this.finInstnId = value;
    }

}
