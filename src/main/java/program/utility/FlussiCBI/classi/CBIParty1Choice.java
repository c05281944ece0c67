/*
 * Holds two optional alternatives, OrgId and PrvtId, written in that order. The class itself does
 * not limit which one is filled: each non-null field is marshalled and each null one is omitted.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIParty1Choice", propOrder = {
    "orgId",
    "prvtId"
})
public class CBIParty1Choice {

    // Neither setter clears the other field. Setting OrgId after PrvtId therefore leaves both
    // present in the output.
    @XmlElement(name = "OrgId")
    protected CBIOrganisationIdentification2 orgId;
    @XmlElement(name = "PrvtId")
    protected CBIPersonIdentification1 prvtId;

    public CBIOrganisationIdentification2 getOrgId() {
        return orgId;
    }

    public void setOrgId(CBIOrganisationIdentification2 value) {
        this.orgId = value;
    }

    public CBIPersonIdentification1 getPrvtId() {
        return prvtId;
    }

    public void setPrvtId(CBIPersonIdentification1 value) {
        this.prvtId = value;
    }

}
