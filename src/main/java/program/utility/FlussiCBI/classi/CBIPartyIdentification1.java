/*
 * Describes a party by an optional Nm string and a required Id. The Id chain runs CBIIdType1, then
 * OrgId, then a list of Othr entries, in that fixed element order.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPartyIdentification1", propOrder = {
    "nm",
    "id"
})
public class CBIPartyIdentification1 {

    // Nm has no required flag, so a null value omits Nm. Id can still be written on its own.
    @XmlElement(name = "Nm")
    protected String nm;
    @XmlElement(name = "Id", required = true)
    protected CBIIdType1 id;

    public String getNm() {
        return nm;
    }

    public void setNm(String value) {
        this.nm = value;
    }

    public CBIIdType1 getId() {
        return id;
    }

    public void setId(CBIIdType1 value) {
        this.id = value;
    }

}
