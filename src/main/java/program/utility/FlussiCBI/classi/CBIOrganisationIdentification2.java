/*
 * Holds the creditor's organisation identifier as one required Othr child, whose Id and optional
 * issuer carry the value. JAXB binds the field directly and drops Othr from the output when it is
 * null.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Organisation identification of the creditor, with a single required Othr.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIOrganisationIdentification2", propOrder = {
    "othr"
})
public class CBIOrganisationIdentification2 {

    @XmlElement(name = "Othr", required = true)
    protected CBIGenericIdentification1 othr;

    public CBIGenericIdentification1 getOthr() {
        return othr;
    }

    public void setOthr(CBIGenericIdentification1 value) {
        this.othr = value;
    }

}
