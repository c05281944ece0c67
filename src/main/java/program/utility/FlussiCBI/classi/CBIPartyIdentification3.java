/*
 * Describes a party with a required Nm, then optional PstlAdr, Id and CtryOfRes, in that order.
 * Unlike its siblings, Id is a CBIParty1Choice, so it can carry an OrgId or a PrvtId.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPartyIdentification3", propOrder = {
    "nm",
    "pstlAdr",
    "id",
    "ctryOfRes"
})
public class CBIPartyIdentification3 {

    // Only Nm is marked required. Even so, a null value is omitted on marshal rather than rejected
    // by this class.
    @XmlElement(name = "Nm", required = true)
    protected String nm;
    @XmlElement(name = "PstlAdr")
    protected CBIPostalAddress6 pstlAdr;
    // The choice object may hold OrgId, PrvtId or both, as CBIParty1Choice puts no limit on that.
    // Whatever it holds is written inside Id.
    @XmlElement(name = "Id")
    protected CBIParty1Choice id;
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

    public CBIParty1Choice getId() {
        return id;
    }

    public void setId(CBIParty1Choice value) {
        this.id = value;
    }

    public String getCtryOfRes() {
        return ctryOfRes;
    }

    public void setCtryOfRes(String value) {
        this.ctryOfRes = value;
    }

}
