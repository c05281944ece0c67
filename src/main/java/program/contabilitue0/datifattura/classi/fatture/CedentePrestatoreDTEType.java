package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Cedente delle fatture emesse (il soggetto della comunicazione)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CedentePrestatoreDTEType", propOrder = {
    "identificativiFiscali",
    "altriDatiIdentificativi"
})
public class CedentePrestatoreDTEType {

    // Uses the IT identifier type, so the VAT country is set from NazioneITType rather than from a
    // free string.
    @XmlElement(name = "IdentificativiFiscali", required = true)
    protected IdentificativiFiscaliITType identificativiFiscali;
    // May stay null, and then AltriDatiIdentificativi is omitted.
    @XmlElement(name = "AltriDatiIdentificativi")
    protected AltriDatiIdentificativiITType altriDatiIdentificativi;

    public void setIdentificativiFiscali( IdentificativiFiscaliITType value ) {
        this.identificativiFiscali = value;
    }

    public void setAltriDatiIdentificativi( AltriDatiIdentificativiITType value ) {
        this.altriDatiIdentificativi = value;
    }

}
