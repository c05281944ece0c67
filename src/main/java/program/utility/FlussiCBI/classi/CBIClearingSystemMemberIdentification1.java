/*
 * Holds one required MmbId string. It is the innermost element that both
 * CBIFinancialInstitutionIdentification1 and CBIFinancialInstitutionIdentification3 reach through
 * their ClrSysMmbId fields.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIClearingSystemMemberIdentification1", propOrder = {
    "mmbId"
})
public class CBIClearingSystemMemberIdentification1 {

    @XmlElement(name = "MmbId", required = true)
    protected String mmbId;

    public String getMmbId() {
        return mmbId;
    }

    public void setMmbId(String value) {
        this.mmbId = value;
    }

}
