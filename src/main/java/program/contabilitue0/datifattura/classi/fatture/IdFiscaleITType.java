package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

// Partita IVA italiana
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdFiscaleITType", propOrder = {
    "idPaese",
    "idCodice"
})
public class IdFiscaleITType {

    // An enum type, so only its constants can be set, unlike the free string in IdFiscaleType.
    @XmlElement(name = "IdPaese", required = true)
    protected NazioneITType idPaese;
    // When read, tabs and line breaks in the code become spaces; when written, it goes out as set.
    @XmlElement(name = "IdCodice", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String idCodice;

    public void setIdPaese( NazioneITType value ) {
        this.idPaese = value;
    }

    public void setIdCodice( String value ) {
        this.idCodice = value;
    }

}
