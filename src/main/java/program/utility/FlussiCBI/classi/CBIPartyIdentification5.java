/*
 * Describes a party with a required Nm and an optional Id. The Id path runs CBIIdType3, then
 * OrgId, then an Othr holding both Id and Issr strings.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPartyIdentification5", propOrder = {
    "nm",
    "id"
})
public class CBIPartyIdentification5 {

    @XmlElement(name = "Nm", required = true)
    protected String nm;
    // Leaving Id null omits the whole identification branch. Nm is then the only element written.
    @XmlElement(name = "Id")
    protected CBIIdType3 id;

    public String getNm() {
        return nm;
    }

    public void setNm(String value) {
        this.nm = value;
    }

    public CBIIdType3 getId() {
        return id;
    }

    public void setId(CBIIdType3 value) {
        this.id = value;
    }

}
