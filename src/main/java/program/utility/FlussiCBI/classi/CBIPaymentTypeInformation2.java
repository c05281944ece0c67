/*
 * Payment type block with an optional service level, local instrument and category purpose,
 * written in propOrder order. Unlike CBIPaymentTypeInformation1, its service level is
 * CBIServiceLevel2, which carries a free-text Prtry instead of an enum code. It also has CtgyPurp
 * where the other class has InstrPrty.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPaymentTypeInformation2", propOrder = {
    "svcLvl",
    "lclInstrm",
    "ctgyPurp"
})
public class CBIPaymentTypeInformation2 {

    @XmlElement(name = "SvcLvl")
    protected CBIServiceLevel2 svcLvl;
    @XmlElement(name = "LclInstrm")
    protected CBILocalInstrument1 lclInstrm;
    @XmlElement(name = "CtgyPurp")
    protected CategoryPurpose1Choice ctgyPurp;

    public CBIServiceLevel2 getSvcLvl() {
        return svcLvl;
    }

    public void setSvcLvl(CBIServiceLevel2 value) {
        this.svcLvl = value;
    }

    public CBILocalInstrument1 getLclInstrm() {
        return lclInstrm;
    }

    public void setLclInstrm(CBILocalInstrument1 value) {
        this.lclInstrm = value;
    }

    public CategoryPurpose1Choice getCtgyPurp() {
        return ctgyPurp;
    }

    public void setCtgyPurp(CategoryPurpose1Choice value) {
        this.ctgyPurp = value;
    }

}
