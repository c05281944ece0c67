package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

// Testata: progressivo di invio, dichiarante, sistema che trasmette
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiFatturaHeaderType", propOrder = {
    "progressivoInvio",
    "dichiarante",
    "idSistema"
})
public class DatiFatturaHeaderType {

    // Kept as a string rather than a number. When read, tabs and line breaks inside it become
    // spaces.
    @XmlElement(name = "ProgressivoInvio")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String progressivoInvio;
    // A null value leaves the Dichiarante element out.
    @XmlElement(name = "Dichiarante")
    protected DichiaranteType dichiarante;
    // Follows the same normalization rule as progressivoInvio.
    @XmlElement(name = "IdSistema")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String idSistema;

    public void setProgressivoInvio( String value ) {
        this.progressivoInvio = value;
    }

    public void setDichiarante( DichiaranteType value ) {
        this.dichiarante = value;
    }

    public void setIdSistema( String value ) {
        this.idSistema = value;
    }

}
