/*
 * Wraps one required OrgId element of type CBIOrganisationIdentification1. That type holds a list
 * of Othr entries, so this path can carry any number of identifiers.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIIdType1", propOrder = {
    "orgId"
})
public class CBIIdType1 {

    @XmlElement(name = "OrgId", required = true)
    protected CBIOrganisationIdentification1 orgId;

    public CBIOrganisationIdentification1 getOrgId() {
        return orgId;
    }

    public void setOrgId(CBIOrganisationIdentification1 value) {
        this.orgId = value;
    }

}
