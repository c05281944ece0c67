package program.contabilitue0.ivp.classi.IVP18;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Documento_Type complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Documento_Type", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:common")
@XmlSeeAlso({
    // XmlSeeAlso registers the subclass with the JAXB context. A context built from DocumentoType
    // alone can still bind ComunicazioneIVPType.
    ComunicazioneIVPType.class
})
public class DocumentoType {

    // Written as an XML attribute, not a child element. The attribute is unqualified even though
    // elements are QUALIFIED, because elementFormDefault does not apply to attributes.
    @XmlAttribute(name = "identificativo", required = true)
    protected String identificativo;

    /**
     * Gets the value of the identificativo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIdentificativo() {
        return identificativo;
    }

    /**
     * Sets the value of the identificativo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIdentificativo(String value) {
        this.identificativo = value;
    }

}
