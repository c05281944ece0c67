package program.contabilitue0.ivp.classi.IVP18;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *         Si utilizza l'elemento Fornitura come elemento radice del file XML. Tale elemento e' composto
 *         dalle seguenti parti:
 *         - Intestazione
 *         - Comunicazione
 *         - Signature (opzionale)
 *      
 * 
 * <p>Java class anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "intestazione",
    "comunicazione",
    "signature"
})
@XmlRootElement(name = "Fornitura", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")
public class Fornitura {

    // Fornitura is the only root element among these classes, so marshalling must start from a
    // Fornitura instance. Its children use the ivp namespace explicitly because the class type is
    // anonymous.
    @XmlElement(name = "Intestazione", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp", required = true)
    protected IntestazioneIVPType intestazione;
    @XmlElement(name = "Comunicazione", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp", required = true)
    protected ComunicazioneIVPType comunicazione;
    // Signature has no namespace attribute and is optional. A null signature omits the element
    // entirely.
    @XmlElement(name = "Signature")
    protected SignatureType signature;

    /**
     * Gets the value of the intestazione property.
     * 
     * @return
     *     possible object is
     *     {@link IntestazioneIVPType }
     *     
     */
    public IntestazioneIVPType getIntestazione() {
        return intestazione;
    }

    /**
     * Sets the value of the intestazione property.
     * 
     * @param value
     *     allowed object is
     *     {@link IntestazioneIVPType }
     *     
     */
    public void setIntestazione(IntestazioneIVPType value) {
        this.intestazione = value;
    }

    /**
     * Gets the value of the comunicazione property.
     * 
     * @return
     *     possible object is
     *     {@link ComunicazioneIVPType }
     *     
     */
    public ComunicazioneIVPType getComunicazione() {
        return comunicazione;
    }

    /**
     * Sets the value of the comunicazione property.
     * 
     * @param value
     *     allowed object is
     *     {@link ComunicazioneIVPType }
     *     
     */
    public void setComunicazione(ComunicazioneIVPType value) {
        this.comunicazione = value;
    }

    /**
     * Gets the value of the signature property.
     * 
     * @return
     *     possible object is
     *     {@link SignatureType }
     *     
     */
    public SignatureType getSignature() {
        return signature;
    }

    /**
     * Sets the value of the signature property.
     * 
     * @param value
     *     allowed object is
     *     {@link SignatureType }
     *     
     */
    public void setSignature(SignatureType value) {
        this.signature = value;
    }

}
