/*
 * Java binding for an XML element with two children, read and written by JAXB through the fields.
 * The required IdentificativiFiscali child always comes before the optional
 * AltriDatiIdentificativi child, as propOrder sets.
 */
package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CessionarioCommittenteDTRType", propOrder = {
    "identificativiFiscali",
    "altriDatiIdentificativi"
})
public class CessionarioCommittenteDTRType {

    // The setter does not reject null, and JAXB leaves a null field out of the XML, so a valid
    // document needs a value set here.
    @XmlElement(name = "IdentificativiFiscali", required = true)
    protected IdentificativiFiscaliITType identificativiFiscali;
    // Optional child: it stays null when the parsed XML has no such element.
    @XmlElement(name = "AltriDatiIdentificativi")
    protected AltriDatiIdentificativiITType altriDatiIdentificativi;

    public IdentificativiFiscaliITType getIdentificativiFiscali() {
        return this.identificativiFiscali;
    }

    public void setIdentificativiFiscali( IdentificativiFiscaliITType value ) {
        this.identificativiFiscali = value;
    }

    public AltriDatiIdentificativiITType getAltriDatiIdentificativi() {
        return this.altriDatiIdentificativi;
    }

    public void setAltriDatiIdentificativi( AltriDatiIdentificativiITType value ) {
        this.altriDatiIdentificativi = value;
    }

}
