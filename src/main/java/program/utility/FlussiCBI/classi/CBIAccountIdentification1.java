/*
 * Holds a single required IBAN string element for JAXB. With field access, JAXB reads and writes
 * the iban field directly, so the getter and setter serve only program code.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIAccountIdentification1", propOrder = {
    "iban"
})
public class CBIAccountIdentification1 {

    @XmlElement(name = "IBAN", required = true)
    protected String iban;

    public String getIBAN() {
        return iban;
    }

    public void setIBAN(String value) {
        this.iban = value;
    }

}
