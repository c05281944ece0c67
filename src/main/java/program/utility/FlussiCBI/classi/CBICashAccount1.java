/*
 * Wraps an account as one required Id element of type CBIAccountIdentification1. The IBAN text
 * therefore sits two levels down, first Id and then IBAN, in the marshalled XML.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBICashAccount1", propOrder = {
    "id"
})
public class CBICashAccount1 {

    @XmlElement(name = "Id", required = true)
    protected CBIAccountIdentification1 id;

    public CBIAccountIdentification1 getId() {
        return id;
    }

    public void setId(CBIAccountIdentification1 value) {
        this.id = value;
    }

}
