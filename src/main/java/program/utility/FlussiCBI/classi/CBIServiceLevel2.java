/*
 * Service level given as a single free-text Prtry string, which the schema requires, instead of a
 * code. CBIPaymentTypeInformation2 uses it. The value is stored and written unchecked.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIServiceLevel2", propOrder = {
    "prtry"
})
public class CBIServiceLevel2 {

    @XmlElement(name = "Prtry", required = true)
    protected String prtry;

    public String getPrtry() {
        return prtry;
    }

    public void setPrtry(String value) {
        this.prtry = value;
    }

}
