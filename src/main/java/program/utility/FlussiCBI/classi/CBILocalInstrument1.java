/*
 * Holds one required Prtry string element. A null value is omitted on marshal rather than
 * rejected, because this class does no checking.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBILocalInstrument1", propOrder = {
    "prtry"
})
public class CBILocalInstrument1 {

    @XmlElement(name = "Prtry", required = true)
    protected String prtry;

    public String getPrtry() {
        return prtry;
    }

    public void setPrtry(String value) {
        this.prtry = value;
    }

}
