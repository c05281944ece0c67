/*
 * Wraps one required OrgId element of type CBIOrganisationIdentification3. That type holds exactly
 * one Othr value rather than a list.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIIdType2", propOrder = {
    "orgId"
})
public class CBIIdType2 {

    @XmlElement(name = "OrgId", required = true)
    protected CBIOrganisationIdentification3 orgId;

    public CBIOrganisationIdentification3 getOrgId() {
        return orgId;
    }

    public void setOrgId(CBIOrganisationIdentification3 value) {
        this.orgId = value;
    }

}
