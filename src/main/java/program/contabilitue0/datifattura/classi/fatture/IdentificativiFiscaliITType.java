package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

// Identificativi fiscali italiani: partita IVA e codice fiscale
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentificativiFiscaliITType", propOrder = {
    "idFiscaleIVA",
    "codiceFiscale"
})
public class IdentificativiFiscaliITType {

    // Uses IdFiscaleITType, whose country is an enum, not a string.
    @XmlElement(name = "IdFiscaleIVA", required = true)
    protected IdFiscaleITType idFiscaleIVA;
    // May stay null, and then the CodiceFiscale element is omitted. When read, tabs and line
    // breaks become spaces.
    @XmlElement(name = "CodiceFiscale")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String codiceFiscale;

    public void setIdFiscaleIVA( IdFiscaleITType value ) {
        this.idFiscaleIVA = value;
    }

    public void setCodiceFiscale( String value ) {
        this.codiceFiscale = value;
    }

}
