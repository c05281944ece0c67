/*
 * Holds one required Othr element of type CBIGenericIdentification1. Unlike
 * CBIOrganisationIdentification1, it holds a single value with a setter instead of a list.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIOrganisationIdentification3", propOrder = {
    "othr"
})
public class CBIOrganisationIdentification3 {

    @XmlElement(name = "Othr", required = true)
    protected CBIGenericIdentification1 othr;

    public CBIGenericIdentification1 getOthr() {
        return othr;
    }

    public void setOthr(CBIGenericIdentification1 value) {
        this.othr = value;
    }

}
