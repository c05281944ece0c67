package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

// Indirizzo di una sede
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndirizzoType", propOrder = {
    "indirizzo",
    "numeroCivico",
    "cap",
    "comune",
    "provincia",
    "nazione"
})
public class IndirizzoType {

    // When read, tabs and line breaks in the street become spaces; when written, the value goes
    // out as set.
    @XmlElement(name = "Indirizzo", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String indirizzo;
    @XmlElement(name = "NumeroCivico")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String numeroCivico;
    // CAP, Provincia and Nazione have no normalizing adapter, so their whitespace is read back
    // unchanged.
    @XmlElement(name = "CAP")
    protected String cap;
    @XmlElement(name = "Comune", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String comune;
    @XmlElement(name = "Provincia")
    protected String provincia;
    // Required, yet a plain string with no length or format check here.
    @XmlElement(name = "Nazione", required = true)
    protected String nazione;

    public void setIndirizzo( String value ) {
        this.indirizzo = value;
    }

    public void setNumeroCivico( String value ) {
        this.numeroCivico = value;
    }

    // The setter is named after the CAP element, while the field is lowercase cap.
    public void setCAP( String value ) {
        this.cap = value;
    }

    public void setComune( String value ) {
        this.comune = value;
    }

    public void setProvincia( String value ) {
        this.provincia = value;
    }

    public void setNazione( String value ) {
        this.nazione = value;
    }

}
