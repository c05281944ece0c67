package program.contabilitue0.ivp.classi.IVP17;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java per anonymous complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * 
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="Intestazione" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Intestazione_IVP_Type"/>
 *         <element name="Comunicazione" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Comunicazione_IVP_Type"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "intestazione",
    "comunicazione"
})
@XmlRootElement(name = "Fornitura")
public class Fornitura {

    // This is the root element's first child; propOrder places Intestazione before Comunicazione.
    // Both are declared required, but neither is checked before marshalling.
    @XmlElement(name = "Intestazione", required = true)
    protected IntestazioneIVPType intestazione;
    @XmlElement(name = "Comunicazione", required = true)
    protected ComunicazioneIVPType comunicazione;

    /**
     * Recupera il valore della proprietà intestazione.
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
     * Imposta il valore della proprietà intestazione.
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
     * Recupera il valore della proprietà comunicazione.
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
     * Imposta il valore della proprietà comunicazione.
     * 
     * @param value
     *     allowed object is
     *     {@link ComunicazioneIVPType }
     *     
     */
    public void setComunicazione(ComunicazioneIVPType value) {
        this.comunicazione = value;
    }

}
