/*
 * Holds an optional ChqTp element. @XmlSchemaType maps the CBIChequeType1Code enum to a plain
 * string in the XML. Leaving the field null omits ChqTp entirely.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBICheque1", propOrder = {
    "chqTp"
})
public class CBICheque1 {

    @XmlElement(name = "ChqTp")
    @XmlSchemaType(name = "string")
    protected CBIChequeType1Code chqTp;

    public CBIChequeType1Code getChqTp() {
        return chqTp;
    }

    public void setChqTp(CBIChequeType1Code value) {
        this.chqTp = value;
    }

}
