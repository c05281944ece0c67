package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

// Identificativo IVA: codice del paese e codice
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdFiscaleType", propOrder = {
    "idPaese",
    "idCodice"
})
public class IdFiscaleType {

    // Nothing checks the length or case of the country code; whatever is set is written.
    @XmlElement(name = "IdPaese", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String idPaese;
    // When read, tabs and line breaks become spaces; the value is never trimmed or otherwise
    // checked.
    @XmlElement(name = "IdCodice", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String idCodice;

    public String getIdPaese() {
        return this.idPaese;
    }

    public void setIdPaese( String value ) {
        this.idPaese = value;
    }

    public String getIdCodice() {
        return this.idCodice;
    }

    public void setIdCodice( String value ) {
        this.idCodice = value;
    }

}
