package program.contabilitue0.ivp.classi.IVP17;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java per DatiContabili_IVP_Type complex type.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * 
 * <pre>{@code
 * <complexType name="DatiContabili_IVP_Type">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="Modulo" maxOccurs="unbounded">
 *           <complexType>
 *             <complexContent>
 *               <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 <sequence>
 *                   <element name="Mese" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Mese_18_type" minOccurs="0"/>
 *                   <element name="Trimestre" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Trimest-III_type" minOccurs="0"/>
 *                   <element name="Subfornitura" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Subfornitura_type" minOccurs="0"/>
 *                   <element name="EventiEccezionali" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}EventiEccezionali_type" minOccurs="0"/>
 *                   <element name="TotaleOperazioniAttive" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
 *                   <element name="TotaleOperazioniPassive" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
 *                   <element name="IvaEsigibile" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
 *                   <element name="IvaDetratta" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
 *                   <element name="IvaDovuta" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type"/>
 *                   <element name="IvaCredito" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
 *                   <element name="DebitoPrecedente" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
 *                   <element name="CreditoPeriodoPrecedente" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
 *                   <element name="CreditoAnnoPrecedente" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
 *                   <element name="VersamentiAutoUE" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
 *                   <element name="CreditiImposta" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
 *                   <element name="InteressiDovuti" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
 *                   <element name="Acconto" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
 *                   <element name="ImportoDaVersare" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
 *                   <element name="ImportoACredito" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
 *                 </sequence>
 *               </restriction>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiContabili_IVP_Type", propOrder = {
    "modulo"
})
public class DatiContabiliIVPType {

    // This field is never replaced by a setter; the list is created lazily in getModulo. The
    // schema requires at least one Modulo, so an empty list marshals without error but produces an
    // invalid document.
    @XmlElement(name = "Modulo", required = true)
    protected List<Modulo> modulo;

    /**
     * Gets the value of the modulo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the modulo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModulo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Object of the following type(s) are allowed in the list
     * {@link Modulo }
     * 
     * 
     */
    public List<Modulo> getModulo() {
        // The list is created on first access so callers can always add to the result without a
        // null check. Both JAXB unmarshalling and user code fill this same list instance.
        if (modulo == null) {
            modulo = new ArrayList<Modulo>();
        }
        return this.modulo;
    }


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
     *         <element name="Mese" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Mese_18_type" minOccurs="0"/>
     *         <element name="Trimestre" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Trimest-III_type" minOccurs="0"/>
     *         <element name="Subfornitura" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Subfornitura_type" minOccurs="0"/>
     *         <element name="EventiEccezionali" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}EventiEccezionali_type" minOccurs="0"/>
     *         <element name="TotaleOperazioniAttive" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
     *         <element name="TotaleOperazioniPassive" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
     *         <element name="IvaEsigibile" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
     *         <element name="IvaDetratta" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
     *         <element name="IvaDovuta" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type"/>
     *         <element name="IvaCredito" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
     *         <element name="DebitoPrecedente" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
     *         <element name="CreditoPeriodoPrecedente" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
     *         <element name="CreditoAnnoPrecedente" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
     *         <element name="VersamentiAutoUE" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
     *         <element name="CreditiImposta" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
     *         <element name="InteressiDovuti" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}ImportoGenerico" minOccurs="0"/>
     *         <element name="Acconto" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
     *         <element name="ImportoDaVersare" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
     *         <element name="ImportoACredito" type="{urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp}Importo_type" minOccurs="0"/>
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
        "mese",
        "trimestre",
        "subfornitura",
        "eventiEccezionali",
        "totaleOperazioniAttive",
        "totaleOperazioniPassive",
        "ivaEsigibile",
        "ivaDetratta",
        "ivaDovuta",
        "ivaCredito",
        "debitoPrecedente",
        "creditoPeriodoPrecedente",
        "creditoAnnoPrecedente",
        "versamentiAutoUE",
        "creditiImposta",
        "interessiDovuti",
        "acconto",
        "importoDaVersare",
        "importoACredito"
    })
    public static class Modulo {

        // All the amount fields below are plain Strings, so no numeric format or range is checked
        // in Java. The text is written as given and only schema validation can reject a malformed
        // amount.
        @XmlElement(name = "Mese")
        protected String mese;
        @XmlElement(name = "Trimestre")
        protected String trimestre;
        // This is a boxed Byte so that null means the element is omitted. Any value outside
        // -128..127 cannot be represented and would fail on unmarshal.
        @XmlElement(name = "Subfornitura")
        protected Byte subfornitura;
        @XmlElement(name = "EventiEccezionali")
        protected String eventiEccezionali;
        @XmlElement(name = "TotaleOperazioniAttive")
        protected String totaleOperazioniAttive;
        @XmlElement(name = "TotaleOperazioniPassive")
        protected String totaleOperazioniPassive;
        @XmlElement(name = "IvaEsigibile")
        protected String ivaEsigibile;
        @XmlElement(name = "IvaDetratta")
        protected String ivaDetratta;
        // IvaDovuta is the only element in Modulo without minOccurs="0", yet the annotation does
        // not mark it required. Leaving it null yields a Modulo the schema rejects.
        @XmlElement(name = "IvaDovuta")
        protected String ivaDovuta;
        @XmlElement(name = "IvaCredito")
        protected String ivaCredito;
        @XmlElement(name = "DebitoPrecedente")
        protected String debitoPrecedente;
        @XmlElement(name = "CreditoPeriodoPrecedente")
        protected String creditoPeriodoPrecedente;
        @XmlElement(name = "CreditoAnnoPrecedente")
        protected String creditoAnnoPrecedente;
        @XmlElement(name = "VersamentiAutoUE")
        protected String versamentiAutoUE;
        @XmlElement(name = "CreditiImposta")
        protected String creditiImposta;
        @XmlElement(name = "InteressiDovuti")
        protected String interessiDovuti;
        @XmlElement(name = "Acconto")
        protected String acconto;
        @XmlElement(name = "ImportoDaVersare")
        protected String importoDaVersare;
        // The order of the fields in propOrder, not their declaration order, decides the sequence
        // of elements. Renaming a field means updating the propOrder name as well, or the JAXB
        // context fails to build.
        @XmlElement(name = "ImportoACredito")
        protected String importoACredito;

        /**
         * Recupera il valore della proprietà mese.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMese() {
            return mese;
        }

        /**
         * Imposta il valore della proprietà mese.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMese(String value) {
            this.mese = value;
        }

        /**
         * Recupera il valore della proprietà trimestre.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTrimestre() {
            return trimestre;
        }

        /**
         * Imposta il valore della proprietà trimestre.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTrimestre(String value) {
            this.trimestre = value;
        }

        /**
         * Recupera il valore della proprietà subfornitura.
         * 
         * @return
         *     possible object is
         *     {@link Byte }
         *     
         */
        public Byte getSubfornitura() {
            return subfornitura;
        }

        /**
         * Imposta il valore della proprietà subfornitura.
         * 
         * @param value
         *     allowed object is
         *     {@link Byte }
         *     
         */
        public void setSubfornitura(Byte value) {
            this.subfornitura = value;
        }

        /**
         * Recupera il valore della proprietà eventiEccezionali.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEventiEccezionali() {
            return eventiEccezionali;
        }

        /**
         * Imposta il valore della proprietà eventiEccezionali.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEventiEccezionali(String value) {
            this.eventiEccezionali = value;
        }

        /**
         * Recupera il valore della proprietà totaleOperazioniAttive.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTotaleOperazioniAttive() {
            return totaleOperazioniAttive;
        }

        /**
         * Imposta il valore della proprietà totaleOperazioniAttive.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTotaleOperazioniAttive(String value) {
            this.totaleOperazioniAttive = value;
        }

        /**
         * Recupera il valore della proprietà totaleOperazioniPassive.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTotaleOperazioniPassive() {
            return totaleOperazioniPassive;
        }

        /**
         * Imposta il valore della proprietà totaleOperazioniPassive.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTotaleOperazioniPassive(String value) {
            this.totaleOperazioniPassive = value;
        }

        /**
         * Recupera il valore della proprietà ivaEsigibile.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIvaEsigibile() {
            return ivaEsigibile;
        }

        /**
         * Imposta il valore della proprietà ivaEsigibile.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIvaEsigibile(String value) {
            this.ivaEsigibile = value;
        }

        /**
         * Recupera il valore della proprietà ivaDetratta.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIvaDetratta() {
            return ivaDetratta;
        }

        /**
         * Imposta il valore della proprietà ivaDetratta.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIvaDetratta(String value) {
            this.ivaDetratta = value;
        }

        /**
         * Recupera il valore della proprietà ivaDovuta.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIvaDovuta() {
            return ivaDovuta;
        }

        /**
         * Imposta il valore della proprietà ivaDovuta.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIvaDovuta(String value) {
            this.ivaDovuta = value;
        }

        /**
         * Recupera il valore della proprietà ivaCredito.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIvaCredito() {
            return ivaCredito;
        }

        /**
         * Imposta il valore della proprietà ivaCredito.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIvaCredito(String value) {
            this.ivaCredito = value;
        }

        /**
         * Recupera il valore della proprietà debitoPrecedente.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDebitoPrecedente() {
            return debitoPrecedente;
        }

        /**
         * Imposta il valore della proprietà debitoPrecedente.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDebitoPrecedente(String value) {
            this.debitoPrecedente = value;
        }

        /**
         * Recupera il valore della proprietà creditoPeriodoPrecedente.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCreditoPeriodoPrecedente() {
            return creditoPeriodoPrecedente;
        }

        /**
         * Imposta il valore della proprietà creditoPeriodoPrecedente.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCreditoPeriodoPrecedente(String value) {
            this.creditoPeriodoPrecedente = value;
        }

        /**
         * Recupera il valore della proprietà creditoAnnoPrecedente.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCreditoAnnoPrecedente() {
            return creditoAnnoPrecedente;
        }

        /**
         * Imposta il valore della proprietà creditoAnnoPrecedente.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCreditoAnnoPrecedente(String value) {
            this.creditoAnnoPrecedente = value;
        }

        /**
         * Recupera il valore della proprietà versamentiAutoUE.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getVersamentiAutoUE() {
            return versamentiAutoUE;
        }

        /**
         * Imposta il valore della proprietà versamentiAutoUE.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setVersamentiAutoUE(String value) {
            this.versamentiAutoUE = value;
        }

        /**
         * Recupera il valore della proprietà creditiImposta.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCreditiImposta() {
            return creditiImposta;
        }

        /**
         * Imposta il valore della proprietà creditiImposta.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCreditiImposta(String value) {
            this.creditiImposta = value;
        }

        /**
         * Recupera il valore della proprietà interessiDovuti.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getInteressiDovuti() {
            return interessiDovuti;
        }

        /**
         * Imposta il valore della proprietà interessiDovuti.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setInteressiDovuti(String value) {
            this.interessiDovuti = value;
        }

        /**
         * Recupera il valore della proprietà acconto.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAcconto() {
            return acconto;
        }

        /**
         * Imposta il valore della proprietà acconto.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAcconto(String value) {
            this.acconto = value;
        }

        /**
         * Recupera il valore della proprietà importoDaVersare.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getImportoDaVersare() {
            return importoDaVersare;
        }

        /**
         * Imposta il valore della proprietà importoDaVersare.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setImportoDaVersare(String value) {
            this.importoDaVersare = value;
        }

        /**
         * Recupera il valore della proprietà importoACredito.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getImportoACredito() {
            return importoACredito;
        }

        /**
         * Imposta il valore della proprietà importoACredito.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setImportoACredito(String value) {
            this.importoACredito = value;
        }

    }

}
