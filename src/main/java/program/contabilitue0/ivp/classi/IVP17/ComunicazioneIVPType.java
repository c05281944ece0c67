package program.contabilitue0.ivp.classi.IVP17;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java per Comunicazione_IVP_Type complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * 
 * <pre>{@code
 * <complexType name="Comunicazione_IVP_Type">
 *   <complexContent>
 *     <extension base="{urn:www.agenziaentrate.gov.it:specificheTecniche:common}Documento_Type">
 *       <sequence>
 *         <element name="Frontespizio" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Frontespizio_IVP_Type"/>
 *         <element name="DatiContabili" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}DatiContabili_IVP_Type"/>
 *       </sequence>
 *     </extension>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Comunicazione_IVP_Type", propOrder = {
    "frontespizio",
    "datiContabili"
})
public class ComunicazioneIVPType
    extends DocumentoType
{

    // Marshalled before DatiContabili because the propOrder on this class fixes the element
    // sequence, and the inherited identificativo attribute is written on the same element. JAXB
    // does not enforce required = true on marshal, so a null value here is simply left out of the
    // output.
    @XmlElement(name = "Frontespizio", required = true)
    protected FrontespizioIVPType frontespizio;
    // The schema makes this element mandatory, but nothing in this class checks it. Callers must
    // set it before marshalling or the document will fail schema validation.
    @XmlElement(name = "DatiContabili", required = true)
    protected DatiContabiliIVPType datiContabili;

    /**
     * Recupera il valore della proprietà frontespizio.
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
     * Imposta il valore della proprietà frontespizio.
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
     * Recupera il valore della proprietà datiContabili.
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
     * Imposta il valore della proprietà datiContabili.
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
