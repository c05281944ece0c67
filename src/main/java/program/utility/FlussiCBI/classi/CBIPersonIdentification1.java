/*
 * Person identification made of a single Othr element, which the schema requires. setOthr is the
 * only way to give an instance content.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPersonIdentification1", propOrder = {
    "othr"
})
public class CBIPersonIdentification1 {

    @XmlElement(name = "Othr", required = true)
    protected CBIGenericIdentification1 othr;

    public CBIGenericIdentification1 getOthr() {
        return othr;
    }

    public void setOthr(CBIGenericIdentification1 value) {
        this.othr = value;
    }

}
