/*
 * Describes a party with four elements, none marked required: Nm, PstlAdr, Id and CtryOfRes.
 * propOrder writes them in that order, and any null field is simply left out.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPartyIdentification2", propOrder = {
    "nm",
    "pstlAdr",
    "id",
    "ctryOfRes"
})
public class CBIPartyIdentification2 {

    @XmlElement(name = "Nm")
    protected String nm;
    @XmlElement(name = "PstlAdr")
    protected CBIPostalAddress6 pstlAdr;
    // Id uses CBIIdType2, which leads to a single Othr value. CBIPartyIdentification4 uses the
    // same type.
    @XmlElement(name = "Id")
    protected CBIIdType2 id;
    // CtryOfRes is stored and written as a plain string with no checks. Whatever the caller sets
    // appears unchanged in the XML.
    @XmlElement(name = "CtryOfRes")
    protected String ctryOfRes;

    public String getNm() {
        return nm;
    }

    public void setNm(String value) {
        this.nm = value;
    }

    public CBIPostalAddress6 getPstlAdr() {
        return pstlAdr;
    }

    public void setPstlAdr(CBIPostalAddress6 value) {
        this.pstlAdr = value;
    }

    public CBIIdType2 getId() {
        return id;
    }

    public void setId(CBIIdType2 value) {
        this.id = value;
    }

    public String getCtryOfRes() {
        return ctryOfRes;
    }

    public void setCtryOfRes(String value) {
        this.ctryOfRes = value;
    }

}
