package program.contabilitue0.ivp.classi.IVP18;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *        Formato della comunicazione per le liquidazioni iva periodiche
 *      
 * 
 * <p>Java class for Comunicazione_IVP_Type complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Comunicazione_IVP_Type", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp", propOrder = {
    "frontespizio",
    "datiContabili"
})
public class ComunicazioneIVPType
    extends DocumentoType
{

    // Element names here carry no namespace attribute, so they take the package default. With
    // elementFormDefault QUALIFIED that puts them in the namespace of this class's XmlType.
    // Required only marks the element in a generated schema; a null field is left out when
    // marshalling rather than rejected.
    @XmlElement(name = "Frontespizio", required = true)
    protected FrontespizioIVPType frontespizio;
    // Marshalled after Frontespizio because propOrder fixes the element sequence, whatever the
    // field order in the class.
    @XmlElement(name = "DatiContabili", required = true)
    protected DatiContabiliIVPType datiContabili;

    /**
     * Gets the value of the frontespizio property.
     * 
     * @return
     *     possible object is
     *     {@link FrontespizioIVPType }
     *     
     */
    public FrontespizioIVPType getFrontespizio() {
        return frontespizio;
    }

    /**
     * Sets the value of the frontespizio property.
     * 
     * @param value
     *     allowed object is
     *     {@link FrontespizioIVPType }
     *     
     */
    public void setFrontespizio(FrontespizioIVPType value) {
        this.frontespizio = value;
    }

    /**
     * Gets the value of the datiContabili property.
     * 
     * @return
     *     possible object is
     *     {@link DatiContabiliIVPType }
     *     
     */
    public DatiContabiliIVPType getDatiContabili() {
        return datiContabili;
    }

    /**
     * Sets the value of the datiContabili property.
     * 
     * @param value
     *     allowed object is
     *     {@link DatiContabiliIVPType }
     *     
     */
    public void setDatiContabili(DatiContabiliIVPType value) {
        this.datiContabili = value;
    }

}
