package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

// Tipo, data, numero e data di registrazione di una fattura ricevuta
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiGeneraliDTRType", propOrder = {
    "tipoDocumento",
    "data",
    "numero",
    "dataRegistrazione"
})
public class DatiGeneraliDTRType {

    @XmlElement(name = "TipoDocumento", required = true)
    protected TipoDocumentoType tipoDocumento;
    // Typed as xs:date, so the calendar is expected to carry year, month and day.
    @XmlElement(name = "Data", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar data;
    // A string, so leading zeros and separators survive. When read, tabs and line breaks become
    // spaces.
    @XmlElement(name = "Numero", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String numero;
    // A second xs:date, independent of data; nothing here compares the two dates or orders them.
    @XmlElement(name = "DataRegistrazione", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataRegistrazione;

    public TipoDocumentoType getTipoDocumento() {
        return this.tipoDocumento;
    }

    public void setTipoDocumento( TipoDocumentoType value ) {
        this.tipoDocumento = value;
    }

    public XMLGregorianCalendar getData() {
        return this.data;
    }

    public void setData( XMLGregorianCalendar value ) {
        this.data = value;
    }

    public String getNumero() {
        return this.numero;
    }

    public void setNumero( String value ) {
        this.numero = value;
    }

    // The only accessor for the registration date; no getter exists.
    public void setDataRegistrazione( XMLGregorianCalendar value ) {
        this.dataRegistrazione = value;
    }

}
