/*
 * Holds one required Othr element of type CBIGenericIdentification2, which carries Id and Issr. It
 * is reached from CBIPartyIdentification5 through CBIIdType3 and OrgId.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIOrganisationIdentification4", propOrder = {
    "othr"
})
public class CBIOrganisationIdentification4 {

    @XmlElement(name = "Othr", required = true)
    protected CBIGenericIdentification2 othr;

    public CBIGenericIdentification2 getOthr() {
        return othr;
    }

    public void setOthr(CBIGenericIdentification2 value) {
        this.othr = value;
    }

}
