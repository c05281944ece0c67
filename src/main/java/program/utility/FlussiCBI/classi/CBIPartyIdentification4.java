/*
 * Describes a party with a required Nm, then optional PstlAdr, Id and CtryOfRes, in that element
 * order. It matches CBIPartyIdentification2 field for field, except that Nm is marked required
 * here.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPartyIdentification4", propOrder = {
    "nm",
    "pstlAdr",
    "id",
    "ctryOfRes"
})
public class CBIPartyIdentification4 {

    @XmlElement(name = "Nm", required = true)
    protected String nm;
    @XmlElement(name = "PstlAdr")
    protected CBIPostalAddress6 pstlAdr;
    // Id uses CBIIdType2, leading through OrgId to a single CBIGenericIdentification1 Othr. A null
    // value omits the whole Id branch.
    @XmlElement(name = "Id")
    protected CBIIdType2 id;
    // CtryOfRes is a plain string with no length or format check in this class. It is always
    // written after Id when present.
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
