/*
 * Wraps one required OrgId element of type CBIOrganisationIdentification4. That type's single Othr
 * is a CBIGenericIdentification2 carrying both Id and Issr strings.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIIdType3", propOrder = {
    "orgId"
})
public class CBIIdType3 {

    @XmlElement(name = "OrgId", required = true)
    protected CBIOrganisationIdentification4 orgId;

    public CBIOrganisationIdentification4 getOrgId() {
        return orgId;
    }

    public void setOrgId(CBIOrganisationIdentification4 value) {
        this.orgId = value;
    }

}
