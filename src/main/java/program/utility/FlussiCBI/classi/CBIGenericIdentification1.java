package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifier of a party with its issuer (for example CBI for the CUC code, ADE for the VAT
 * number or tax code); Id is required, Issr optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIGenericIdentification1", propOrder = {
    "id",
    "issr"
})
public class CBIGenericIdentification1 {

    // A null id omits Id, leaving the identification without a value unless the marshaller
    // validates.
    @XmlElement(name = "Id", required = true)
    protected String id;
    // Null leaves out Issr. Id is written first either way.
    @XmlElement(name = "Issr")
    protected String issr;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getIssr() {
        return issr;
    }

    public void setIssr(String value) {
        this.issr = value;
    }

}
