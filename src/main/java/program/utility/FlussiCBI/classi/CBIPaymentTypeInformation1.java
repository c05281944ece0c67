/*
 * Binds the PmtTpInf block of a payment instruction. Its three elements are instruction priority,
 * a coded service level and a local instrument. Each is optional and is written in propOrder order
 * only when non-null.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPaymentTypeInformation1", propOrder = {
    "instrPrty",
    "svcLvl",
    "lclInstrm"
})
public class CBIPaymentTypeInformation1 {

    // The string schema type makes the priority enum appear as its constant's text.
    @XmlElement(name = "InstrPrty")
    @XmlSchemaType(name = "string")
    protected Priority2Code instrPrty;
    @XmlElement(name = "SvcLvl")
    protected CBIServiceLevel1 svcLvl;
    @XmlElement(name = "LclInstrm")
    protected CBILocalInstrument2 lclInstrm;

    public Priority2Code getInstrPrty() {
        return instrPrty;
    }

    public void setInstrPrty(Priority2Code value) {
        this.instrPrty = value;
    }

    public CBIServiceLevel1 getSvcLvl() {
        return svcLvl;
    }

    public void setSvcLvl(CBIServiceLevel1 value) {
        this.svcLvl = value;
    }

    public CBILocalInstrument2 getLclInstrm() {
        return lclInstrm;
    }
	
	
    public void setLclInstrm(CBILocalInstrument2 value) {
        this.lclInstrm = value;
    }

}
