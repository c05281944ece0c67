/*
 * Coded service level used by CBIPaymentTypeInformation1. It holds one Cd element whose value is a
 * CBIServiceLevel1Code constant, written as that constant's name.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIServiceLevel1", propOrder = {
    "cd"
})
public class CBIServiceLevel1 {

    // Required in the schema, but setCd accepts null, and then the Cd element is not written.
    @XmlElement(name = "Cd", required = true)
    @XmlSchemaType(name = "string")
    protected CBIServiceLevel1Code cd;

    public CBIServiceLevel1Code getCd() {
        return cd;
    }

    public void setCd(CBIServiceLevel1Code value) {
        this.cd = value;
    }

}
