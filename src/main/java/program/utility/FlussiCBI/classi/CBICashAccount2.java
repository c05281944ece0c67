/*
 * Wraps the account identifier as a single Id child. JAXB binds the field directly, and a null id
 * is left out of the output even though the schema requires it.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Debtor account, identified by the required Id (the IBAN).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBICashAccount2", propOrder = {
    "id"
})
public class CBICashAccount2 {

    @XmlElement(name = "Id", required = true)
    protected CBIAccountIdentification1 id;

    public CBIAccountIdentification1 getId() {
        return id;
    }

    public void setId(CBIAccountIdentification1 value) {
        this.id = value;
    }

}
